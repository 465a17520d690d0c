package ixvevo.ms.msms.dbengines.proteocis;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.io.MScanTextFileReader;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.spectrum.MsMsIntegerSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

/**
 * Class implementing various ProteoCis protein database related tools.
 */
public class ProteoCisTools {

	// ===================================
	// OTHER METHODS
	// ===================================

	/*
	 * Converts ProteoCis sequence and string of ptms to mScan
	 * amino acid sequence.
	 */
	public static Vector<AminoAcidSequence> toAminoAcidSequences(String sequence,String ptmString) {

		Vector<AminoAcidSequence> aaSequencesList = null;
		AminoAcidSequence		  aaSequence	   = null;
		LinkedHashMap<PTM,Integer> ptmCounts		= null;
		
		// parse protein, returns null if no protein
		if(sequence != null && sequence.length() != 0) {

			// create and initialize amino acid sequence
			aaSequence = new AminoAcidSequence(sequence);
			// Fixed PTMs are set before variants are created, so every variant carries them.
			aaSequence.setFixedPTMs(ProteoCisScoring.FIXED_PTMS);

			// parse ptm string - returns null if no ptms
			if((ptmCounts = parsePtmString(ptmString)) != null) {	

				// get modified peptides
				aaSequencesList = PTMTools.createModifiedVariants(aaSequence,ptmCounts);

			}else{

				// With no PTM string, the result is the single unmodified sequence. A null or
				// empty sequence gives null instead of a list.
				aaSequencesList = new Vector<AminoAcidSequence>();
				aaSequencesList.add(aaSequence);

			}

		}

		return aaSequencesList;

	}
	
	/*
	 * Converts attempt sequence + string of modifications
	 * to ProteoCis sequence and string of modifications.
	 */
	public static String[] toProteoCisSequence(String sequence,String ptmString) {

		String[] sequences = null;

		LinkedHashMap<Character,Integer>	 ptmCounts   = null;
		Iterator<Map.Entry<Character,Integer>> iterator = null;
		Map.Entry<Character,Integer>			 entry	 = null;
		Integer						  			 value	   = null;
		StringBuffer						   ptmsString  = null;

		if(sequence != null) {

			// array of 2 strings
			sequences = new String[2];
			// 1st - original sequence
			sequences[0] = sequence;
			// 2nd - ptm string
			// extract peptide ptms - if exist
			if((ptmCounts = PTMTools.getPeptidePMTs(ptmString)) != null) {

				ptmsString = new StringBuffer("");

				// iterate through all ptms
				iterator = ptmCounts.entrySet().iterator();
				while(iterator.hasNext()) {

					entry = iterator.next();
					ptmsString.append(entry.getKey());
					// Each count is written as at least two digits after its symbol: 3 becomes
					// "03" and 12 becomes "12". parsePtmString reads every digit that follows, so
					// counts of 100 or more also read back.
					if((value = entry.getValue()).intValue() >= 10) {
						ptmsString.append(value.intValue());
					}else{
						ptmsString.append("0");
						ptmsString.append(value.intValue());
					}

				}

				// assign ptms string
				sequences[1] = ptmsString.toString();

			}else{

				// With no PTMs, sequences[1] stays null and the PTM field is left empty in the
				// record.
				return sequences;

			}

		}

		return sequences;

	} 
				   				   
	/*
	 * Parses ProteoCis string of ptms returns hashmap of ptm counts.
	 */
	public static LinkedHashMap<PTM,Integer> parsePtmString(String ptmString) {

		LinkedHashMap<PTM,Integer> ptmCounts = null;
		PTM					   ptm	   = null;
		StringBuffer			   num		   = null;
		char					   ch		   = Character.MIN_VALUE;

		// parse ptm string - returns null if no ptms
		
		if(ptmString != null && ptmString.length() != 0) {
			
			// Insertion order keeps PTMs in the order they appear in the string. A repeated symbol
			// overwrites the earlier count.
			ptmCounts = new LinkedHashMap<PTM,Integer>();
			
			for(int i = 0; i < ptmString.length(); i++) {

				ch = ptmString.charAt(i);
				
				// if charactes is not digit
				if(!Character.isDigit(ch)) {
	
					// mScan PTM object
					ptm = ProteoCisScoring.VARIABLE_PTMS.getPTM(ch);	
					
					// travers subsequent digits
					num = new StringBuffer("");
					// Collects the digits after a symbol, for example "a02b01" gives Oxidation
					// (M)=2 and Phospho (STY)=1. A symbol with no digits after it makes parseInt
					// fail on an empty string.
					while(i < ptmString.length()-1) {
						
						ch = ptmString.charAt(++i);
						// The step back after this loop makes the for loop's increment land on the
						// symbol just read. When the string ends on a digit, it lands on a digit,
						// which is skipped.
						if(!Character.isDigit(ch)) break;
						num.append(ch);
						
					}
					
					// modification count
					ptmCounts.put(ptm,Integer.parseInt(num.toString()));
					
					// return to last non-digit
					i--;
					
				}
			
			}
		
		}
			
		return ptmCounts;

	}
	
	/*
	 * Returns ProteoCis database record from peptide object.
	 */
	public static String peptide2Record(MsMsPeptideHit peptide) {

		String[] sequence = null;

		StringBuffer					 line   = null;
		Iterator<Map.Entry<String,MsMsProteinHit>> it  = null;
		
		// convert to ProteoCis sequence and ptm string
		sequence = ProteoCisTools.toProteoCisSequence(peptide.getSequence(true),peptide.getPTMsString());

		// convert assignment
		line = new StringBuffer("");
		// mass
		line.append(MathFun.toPrecision(peptide.getCalcMass(),5));
		// Record layout is mass;sequence;ids;ptms, with the mass rounded to 5 digits. This is the
		// layout computeScores reads.
		line.append(";");
		// sequence
		line.append(sequence[0]);
		line.append(";");
		// fasta ids
		it = peptide.getProteinsIterator();
		while(it.hasNext()) {
			line.append(it.next().getValue().getId());
			if(it.hasNext()) line.append(",");
		}
		line.append(";");
		// ptm string
		if(sequence[1] != null) {
			line.append(sequence[1]);
		}
		
		return line.toString();
		
	}

	/*
	 * Returns ProteoCis database record from assignment.
	 */
	public static String assignment2Record(MsMsAssignment assignment) {

		// Layout is sequence;score;ids;ptms. It differs from the mass;sequence;ids;ptms records
		// read by computeScores.
		StringBuffer line = new StringBuffer("");
		
		Iterator<MsMsProteinHit> it = null;
		int					 counter = 0;

		// convert assignment
		// sequence
		line.append(assignment.getSequence());
		line.append(";");
		// score
		line.append(assignment.getScore());
		line.append(";");
		// fasta ids
		it = assignment.getProteinHitsIterator();
		while(it.hasNext()) {
			line.append(it.next().getId());
			// The comma placement assumes the hit count equals the number of items the iterator
			// returns.
			if(counter < assignment.getProteinHitsCount()-1) line.append(",");
			counter++;
		}
		line.append(";");
		// ptm string
		line.append(assignment.getPTMsString());
		
		return line.toString();
		
	}
	
	/*
	 * Returns ProteoCis database record from query spectrum data.
	 */
	public static String spectrum2Record(MsMsQuery query) {

		StringBuffer line		   = new StringBuffer("");
		MsMsSpectrum spectrum = null;

		double[] mzValues  = null;
		float[]  intValues = null;
		
		
		// get original spectrum
		spectrum = query.getSpectrum();
		
		// convert spectrum
		// mz
		line.append(query.getMz());
		// Layout is mz;charge;peakCount;mz,int;mz,int... For example, two peaks give
		// "500.2;2;2;100.1,5.0;200.2,7.5", which record2query reads back.
		line.append(";");
		// charge
		line.append(query.getCharge());
		line.append(";");
		// peaks
		line.append(spectrum.getPeaksCount());
		line.append(";");
		// peaks
		mzValues  = spectrum.getMzValues();
		intValues = spectrum.getIntensityValues();
		for(int i = 0; i < mzValues.length; i++) {
			line.append(mzValues[i]);
			line.append(",");
			line.append(intValues[i]);
			if(i < mzValues.length-1) line.append(";");
		}
		
		return line.toString();
		
	}

	/*
	 * Returns query record object from ProteoCis spectrum record.
	 */
	public static MsMsQuery record2query(String line) {

		MsMsQuery		query	   = null;
		MsMsSpectrum		spectrum = null;
		StringTokenizer tokenizer = null;
		String[]		   peakValues = null;
	
		tokenizer = new StringTokenizer(line, ";");
		query = new MsMsQuery();
	
		// mz
		query.setMz(Double.parseDouble(tokenizer.nextToken()));
		// charge
		query.setCharge(Integer.parseInt(tokenizer.nextToken()));
		// spectrum
		spectrum = new MsMsSpectrum();
		spectrum.setPeaksCount(Integer.parseInt(tokenizer.nextToken()));
		// Exactly peakCount pairs are read. A record with fewer pairs runs out of tokens.
		for(int i = 0; i < spectrum.getPeaksCount(); i++) {
			peakValues = tokenizer.nextToken().split(",");
			spectrum.setPeak(i, Double.parseDouble(peakValues[0]),
					Float.parseFloat(peakValues[1]));
		}
		// Ranges are recomputed only after all peaks are set.
		spectrum.setMzRange();
		spectrum.setIntRange();
		query.setSpectrum(spectrum);

		return query;
		
	}
	
	/*
	 * Converts integer numeric spectrum and query data into ProteoCis database record.
	 */
	public static String intSpectrum2Record(MsMsIntegerSpectrum intSpectrum,
														    MsMsQuery		    query) {

		StringBuffer line = new StringBuffer("");
		
		long[]	 mzValues  = null;
		float[]	 intValues = null;
		
		// convert spectrum
		// mz
		line.append(query.getMz());
		line.append(";");
		// charge
		line.append(query.getCharge());
		line.append(";");
		// normalization coefficient
		line.append(intSpectrum.getNormCoeff());
		// Unlike spectrum2Record, this has a normalization coefficient between charge and peak
		// count, so record2query cannot read it.
		line.append(";");
		// peaks
		line.append(intSpectrum.getPeaksCount());
		line.append(";");
		// peaks
		mzValues  = intSpectrum.getMzValues();
		intValues = intSpectrum.getIntValues();
		for(int i = 0; i < mzValues.length; i++) {
			line.append(mzValues[i]);
			line.append(",");
			line.append(intValues[i]);
			if(i < mzValues.length-1) line.append(";");
		}
		
		return line.toString();

	}

	/*
	 * Reads ProteoCis database lines from given file and returns them in the
	 * form of a vector object.
	 */
	public static Vector<String> readDbLines(String filename)
		throws MScanException {

		Vector<String>		   dbLines = null;
		MScanTextFileReader reader = null;

		// open reader
		reader = new MScanTextFileReader(filename);
		// Returns every line of the file as one string each, in file order.
		reader.openFile();
	  
	  // load database lines
	  dbLines = reader.readLines();
		
		reader.closeFile();

		return dbLines;
		
	}

}
