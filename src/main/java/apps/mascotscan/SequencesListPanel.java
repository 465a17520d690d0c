package apps.mascotscan;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JComponent;

import ixvevo.MScanException;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.mass.io.AminoAcidSequenceReader;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.tables.MScanListTable;
import ixvevo.ui.tables.MScanListTablePanel;

/**
 * Sequences list panel.
 */
final class SequencesListPanel extends MScanListTablePanel {

	/** data */
	private LinkedHashMap<String,MsMsPeptideHit> mPeptidesHash = null;
	/** utils */
	private PTMSymbolsMap mPtmSymbolsMap = null;
	
	
	/**
	 * Constructor.
	 * @param parentFrame parent frame
	 * @param panelWidth panel width
	 * @param listTable list table
	 * @param invokingComponent invoking component
	 * @param ptmSymbolsMap PTM symbols map
	 */
	public SequencesListPanel(MScanFrame parentFrame, int panelWidth, MScanListTable listTable,
							       JComponent invokingComponent, PTMSymbolsMap ptmSymbolsMap){
		
		super(parentFrame,panelWidth,listTable,invokingComponent);
		// This is fixed on for every instance of this panel.
		mXmlFormat = true;
		mPtmSymbolsMap = ptmSymbolsMap;

	}
	
	/**
	 * Prepares line to be added to the list.
	 * @param line line to be prepare
	 */
	protected String prepareLine(String line){
		
		// Every line is passed through cleanSequence before it is added to the list.
		return AminoAcidSequenceTools.cleanSequence(line);

	}

	/**
	 * Loads table data.
	 * @param fileName input file name 
	 * @param fileFormat file format (TEXT or XML)
	 * @return loaded data
	 * @exception MScanException thrown if file cannot be read
	 */
	public Vector<String> loadData(String fileName, int fileFormat) throws MScanException{

		Vector<String> data = null;							// list data
		AminoAcidSequenceReader xmlReader = null;			// XML reader
		Iterator<AminoAcidSequence> it = null;				// sequences iterator
		AminoAcidSequence sequence = null;					// amino acid sequence
		
		// Format 1 is XML. That branch sets the table directly, rebuilds the peptides hash and
		// returns the list. The text branch lets the superclass fill the table, rebuilds
		// the hash and returns null.
		if(fileFormat==1){									// XML format?
			
			xmlReader = new AminoAcidSequenceReader(fileName,false);				// creates file reader (no file validation)
			xmlReader.readFile("sequences ");											// reads file for sequences
			if((it = xmlReader.getSequencesIterator())!=null){							// get sequences iterator
				data = new Vector<String>();											// creates table data vector
				while(it.hasNext()){													// for all the sequences:
					sequence = it.next();													// get next sequence
					data.add(sequence.getSequence());										// adds sequence to the list
				}
				mListTable.setData(data);													// sets table data
				createPeptidesHash();
				return data;
			}
		}
		else{
		
			super.loadData(fileName,fileFormat);
			createPeptidesHash();
		
		}
		
		return data;
		
	}

	/**
	 * Gets peptides hash (ordered set of peptide pairs (PTM string, amino acid sequence)).
	 * @return peptides hash
	 */
	public LinkedHashMap<String,MsMsPeptideHit> getPeptidesHash(){
		
		// The hash is built from the list as it is now, so rows edited, pasted or deleted after a
		// load count. An empty table gives null.
		createPeptidesHash();
		
		return mPeptidesHash;
		
	}

	/**
	 * Creates peptides hash (ordered set of peptide pairs (PTM string, amino acid sequence)).
	 */
	private void createPeptidesHash(){

		Vector<String> data = null;								// table data
		String sequence = null;									// sequence
		MsMsPeptideHit peptide = null;								// peptide
		LinkedHashMap<PTM,Integer> ptmCounts = null;			// PTM counts
		int index = 0;											// auxiliar index
		String ptmStr = null;									// PTMs string
		AminoAcidSequence aaSequence = null;					// amino acid sequence
		Vector<AminoAcidSequence> isoforms = null;				// isoforms
		
		mPeptidesHash = null;
		data = getListTable().getData(false);
		if(data.size()>0){
			
			mPeptidesHash = new LinkedHashMap<String,MsMsPeptideHit>();				// peptides hash
			for(int i=0;i<data.size();i++){											// for all the peptides:
				sequence = data.get(i);													// gets sequence
				// Text before the first "+" is the bare sequence. The full line supplies the PTM
				// counts used to build every modified variant.
				if((index=sequence.indexOf("+"))!=-1){									// PTM?
					ptmCounts = PTMTools.getPeptidePTMs(sequence);							// gets PTMs
					isoforms = PTMTools.createModifiedVariants(new AminoAcidSequence(sequence.substring(0,index).trim())	// gets modified variants
					                                          ,ptmCounts);                               
					for(int j=0;j<isoforms.size();j++){										// for all the isoforms:
						aaSequence = isoforms.get(j);											// gets sequence
						ptmStr = aaSequence.getPTMsString(mPtmSymbolsMap);						// gets PTMs string
						// Every variant is named by the bare sequence with its PTM names appended.
						// Variants differ only in their PTM string.
						peptide = new MsMsPeptideHit(sequence.substring(0,index).trim()+" + "+		// creates peptide
															        PTMTools.createPeptidePTMNamesString(ptmStr,mPtmSymbolsMap),
							  					                  ptmStr);
						// Entries with an equal sequence key overwrite earlier ones. Because this
						// is a LinkedHashMap, the key keeps the position of its first insertion.
						mPeptidesHash.put(peptide.getSequenceKey(),peptide);					// adds peptide to the hash
					}
				}
				else{																	// unmodified peptide
					peptide = new MsMsPeptideHit(sequence);									// creates peptide
					mPeptidesHash.put(peptide.getSequenceKey(),peptide);					// adds peptide to the hash
				}
			}
			
		}
	
	}
	
}
