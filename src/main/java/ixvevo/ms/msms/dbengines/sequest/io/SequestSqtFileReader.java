package ixvevo.ms.msms.dbengines.sequest.io;

import java.io.IOException;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFile;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;

/**
 * Reads SQT lines tagged H (header), S (spectrum), M (match) and L (locus). Each M line belongs to
 * the last S line, and each L line to the last M line.
 */
public class SequestSqtFileReader extends MsMsFileReader {

	// constructors
	
	/**
	 * Creates SqtFileReader class. 
	 * @param filename
	 * @param parsingParameters
	 * @throws MScanException
	 */
	public SequestSqtFileReader( String filename, MsMsScanConfig parsingParameters) throws MScanException {
		
		super( MsMsFile.getFileFormat(7), filename, parsingParameters);
	}
	
	// methods
	
	/**
	 * Open and parse the given SQT file.
	 * @throws MScanException
	 */
	public void readFile() throws MScanException {
		
		Vector<MsMsQuery> queries = null;
		
		// open file
		openFile();
		
		// log and update worker
		if( mWorker != null) {
			mWorker.mProgress = mMinWorkerProgress;
			mWorker.updateProgress( "Loading SQT file...", (int)mWorker.mProgress);
		}
		
		try {
			// read queries
			queries = readQueries();
			
			// error check
			if( queries == null || queries.size() == 0)
				throw( new MScanException( "Sequest SQT file error (no queries in file " + mFilename + ")."));
			
			// set queries
			setQueries( queries);
			
			// update & log
			updateQueries();
			updateMerged();
			
		} catch( MScanException mte) {
			
			// throw again
			throw( mte);
			
		} finally {
			// close file
			closeFile();
			
		}
		
		
	}
	
	private Vector<MsMsQuery> readQueries() throws MScanException {
		
		Vector<MsMsQuery> queries = null;
		MsMsQuery currentQuery = null;
		MsMsAssignment currentAssignment = null;
		String line = null;
		// The counter is incremented before use, so the first query is numbered 1.
		int queriesCounter = 0;
		
		try {
		
			// Initial capacity is 300, and the vector grows by 100 at a time.
			queries = new Vector<MsMsQuery>(300,100);
			
			// read file line-by-line and parse
			while( (line = readLine()) != null) {
				
				// trim line and split
				line = line.trim();
				// Fields are split on runs of spaces or tabs, and the tag in field 0 is compared
				// case-insensitively.
				String[] lineTab = line.split("[ \t]+");
				
				// Skip header (H)
				if (lineTab.length > 0
						&& lineTab[0].toUpperCase().equals("H")) {
					// don't do anything

				} else // Get (S) scan
				if (lineTab.length > 0
						&& lineTab[0].toUpperCase().equals("S")) {
					queriesCounter++;
					currentQuery = new MsMsQuery( queriesCounter);
					queries.add( currentQuery);
					int charge = Integer.parseInt( lineTab[3]);
					// Field 3 is charge, 6 is the observed (M+H)+ and 7 is precursor intensity;
					// m/z is derived from the neutral mass (one proton less) and the charge.
					currentQuery.setCharge( charge);
					
					// compute mz
					currentQuery.setMz( MassTools.getMz(
							Double.parseDouble( lineTab[6]) - 1.007276,
							(byte) charge));
					
					// add precursor intensity
					currentQuery.setPrecursorIntensity( Double.parseDouble( lineTab[7]));
					
				}else // Get (M) assignment
				if (lineTab.length > 0
						&& lineTab[0].toUpperCase().equals("M")) {
					// peptide
					currentAssignment = new MsMsAssignment("", "",
						2);
					currentQuery.addAssignment(currentAssignment, true);
	
					// set score and delta
					currentAssignment.setScore(
							Double.parseDouble( lineTab[5]));
					// Field 5 is score, 4 is delta, and 9 is the peptide with flanking residues,
					// where "K.PEPTIDE.R" gives "PEPTIDE".
					currentAssignment.setScoreDelta(
							Double.parseDouble( lineTab[4]));
					
					// sequence between the flanking residues
					String sequence = lineTab[9].split("\\.")[1];
					currentAssignment.setSequence(sequence);
				
				} else // Get (L) locus
				if (lineTab.length > 0
						&& lineTab[0].toUpperCase().equals("L")) {
					// locus (add to current peptide)
					String proteinID = lineTab[1];
					
					// "rand" is checked first, and "DECOY" only when "rand" is absent; each
					// replaces only its first occurrence, so "rand_P1" becomes "RS_P1".
					if( proteinID.contains("rand")){
						proteinID = proteinID.replaceFirst("rand", "RS");
					}else{
						if (proteinID.contains("DECOY")) {
							proteinID = proteinID.replaceFirst("DECOY", "RS");
						}
						
					}

					MsMsProteinHit protein = new MsMsProteinHit( proteinID);
					// The protein is attached to the assignment from the most recent M line.
					currentAssignment.addProteinHit(protein, null,	null);
				}
		
			} // eof while
			
		} catch( IOException ioe) {
			
			throw new MScanException( "Mascot MGF file error (read queries). I/O in line " + mCurrentLine + ".");
			
		}
		
		// trim vector
		queries.trimToSize();
		
		return( queries);
	}

	@Override
	public String readLine() throws IOException {
		
		// Uses the same base readLine arguments as the other readers here.
		return super.readLine(true, 0.95);
		
	}
}
