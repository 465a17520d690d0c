package ixvevo.ms.msms.dbengines.proteocis;

import java.util.Collections;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoringConfig;
import ixvevo.ms.msms.dbengines.xtandem.XTandemScoring;
import ixvevo.ms.msms.spectrum.MsMsIntegerSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

/**
 * Class providing methods for ProteoCis database peptide scoring.
 */
public class ProteoCisScoring {

	// ===================================
	// CONSTANTS
	// ===================================

	public final static PTMSymbolsMap	VARIABLE_PTMS		= new PTMSymbolsMap();
	/**
	 * Applied to every sequence before its variable modification variants are built.
	 */
	public final static PTM[]			FIXED_PTMS			= {
		new PTM("Carbamidomethyl (C)", "C", 57.0214637236)
	};

	static {
		// The letters 'a' to 'g' are the symbols used in stored PTM strings and are resolved back
		// through this map. Changing a letter breaks reading existing records.
		VARIABLE_PTMS.put(new PTM("Oxidation (M)",		   "M"	  , 15.9949146196)			  , new Character('a'));
		VARIABLE_PTMS.put(new PTM("Phospho (STY)",		   "S T Y", 79.9663305208)			  , new Character('b'));
		VARIABLE_PTMS.put(new PTM("Deamidation (NQR)",	 "N Q R", 0.98401558269)			  , new Character('c'));
		VARIABLE_PTMS.put(new PTM("Acetyl (K)",				 "K"	  , 42.0105646837)			  , new Character('d'));
		VARIABLE_PTMS.put(new PTM("Methyl (KR)",			 "K R"	  , 14.0156500641)			  , new Character('e'));
		VARIABLE_PTMS.put(new PTM("Dimethyl (KR)",		 "K R"	  , 28.0313001283)			  , new Character('f'));
		VARIABLE_PTMS.put(new PTM("Trimethyl (KR)",		 "K R"	  , 42.0469501924)			  , new Character('g'));
	}

	// ===================================
	// CONSTRUCTORS
	// ===================================

	/*
	 * Private constructor to prevent this class from instantiation.
	 */
	private ProteoCisScoring() {
	};

	// ===================================
	// OTHER METHODS
	// ===================================
	
	/*
	 * Computes scores of possible assignments, returns top hit.
	 */
	public static MsMsAssignment computeBestScore(String				   line,
																			  MsMsIntegerSpectrum intSpectrum,
																			  MsMsQuery			  query,
																			  DbEngineScoringConfig config) {

		Vector<MsMsAssignment> assignments = null;

		// The list is sorted, so its first element is the top hit. A malformed line gives null.
		if((assignments = computeScores( line,intSpectrum, query,config)) != null)
			return assignments.get(0);
		else
			return null;

	}

	/*
	 * Computes scores of possible assignments, returns scores vector.
	 */
	public static Vector<MsMsAssignment> computeScores(String				   line,
																					 MsMsIntegerSpectrum intSpectrum,
																					 MsMsQuery			 query,
																					 DbEngineScoringConfig config) {

		String   sequence = null;
		String   ptmString = null;
		String[] proteins = null;

		StringTokenizer tokenizer = null;

		// parse one line record
		tokenizer = new StringTokenizer(line, ";");

		// The record layout is mass;sequence;proteins[;ptms]. The mass field is read but not used,
		// and fewer than three fields gives null.
		if(tokenizer.countTokens() >= 3) {

			// read mass
			tokenizer.nextToken();
			// read sequence
			sequence = tokenizer.nextToken();
			// read protein ids
			proteins = tokenizer.nextToken().split(",");
			// read ptms
			if(tokenizer.hasMoreTokens())
				ptmString = tokenizer.nextToken();
			
			return computeScores(sequence, ptmString, proteins, intSpectrum, query);

		}else{

			return null;

		}

	}

	/*
	 * Computes scores of possible assignments, returns scores vector.
	 */
	public static Vector<MsMsAssignment> computeScores(String				   line,
																					 MsMsQuery			 query,
																					 DbEngineScoringConfig config) {

		// Processes the spectrum on every call. To score many lines against one query, call
		// processSpectrum once and pass its result to the other overload.
		return computeScores(line, processSpectrum(query,config), query,config);

	}

	/*
	 * Computes scores
	 */
	public static Vector<MsMsAssignment> computeScores(String				   sequence,
																					 String				   ptmString,
																					 String[]			   proteins,
																					 MsMsIntegerSpectrum intSpectrum,
																					 MsMsQuery			 query) {

		Vector<MsMsAssignment> results	  = null;
		MsMsAssignment		assignment = null;

		Vector<AminoAcidSequence> aaSequences = null;

		double score		 = Double.NaN;

		// convert into an array of amino acid sequences
		aaSequences = ProteoCisTools.toAminoAcidSequences(sequence,ptmString);

		// result vector - as many entries as many variants of modifications
		// of the current amino acid sequence
		results = new Vector<MsMsAssignment>(aaSequences.size());

		// compute
		for(AminoAcidSequence aaSequence : aaSequences) {

			// compute score
			score = computeScore(aaSequence, intSpectrum, query);

			// create assignment
			assignment = new MsMsAssignment(aaSequence.getSequence(),
					aaSequence.getPTMsString(VARIABLE_PTMS),
					1);
			// Every modification variant is scored against the same processed spectrum, and each
			// variant gets the full protein list.
			assignment.setScore(score);

			// add protein hits
			for(int j = 0; j < proteins.length; j++)
				assignment.addProteinHit(new MsMsProteinHit(proteins[j]), null, null);

			// add assignment
			results.add(assignment);

		}

		// sort assignments
		Collections.sort(results);

		// Sorted by the natural ordering of MsMsAssignment. computeBestScore relies on the best
		// entry being first.
		return results;

	}

	/*
	 * Processes spectrum.
	 */
	public static MsMsIntegerSpectrum processSpectrum(MsMsQuery			  query,
																						DbEngineScoringConfig config) {

		MsMsSpectrum		tmpSpectrum = null;
		MsMsIntegerSpectrum intSpectrum = null;

		// create spectrum copy
		tmpSpectrum = new MsMsSpectrum(query.getSpectrum());

		// process spectra similarly to X!Tandem
		intSpectrum = XTandemScoring.processSpectrum(tmpSpectrum,
				query.getMz(), query.getCharge(),config.getProcessingConfig());

		return intSpectrum;

	}

	/*
	 * Computes score for given amino acid sequence.
	 */
	public static double computeScore(AminoAcidSequence	  aaSequence,
																			  MsMsIntegerSpectrum intSpectrum,
																			  MsMsQuery			  query) {

		// The score depends only on the sequence, the processed spectrum and the query charge.
		return XTandemScoring.computeScore(intSpectrum, aaSequence, query.getCharge());

	}

}
