package ixvevo.ms.msms.dbengines;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mascot.MascotScoring;
import ixvevo.ms.msms.dbengines.xtandem.XTandemScoring;

/**
 * Database engine score methods and manipulation utility functions.
 * 
 */
public final class DbEngineScoring {
	/* ---------------------------- Constants ---------------------------- */
	/** Database engine type string names. */
	private static final String DB_ENGINE_STR[] = new String[]{
		"Mascot",
		"X!Tandem",
		"Sequest",
		"MScanDb",
		"Other"
	};
	/** Undefined database engine type. */
	public static final int DB_ENGINE_NONE = -1;
	/** Mascot database engine type. */
	public static final int DB_ENGINE_MASCOT = 0;
	/** X! Tandem database engine type. */
	public static final int DB_ENGINE_XTANDEM = 1;
	/** Sequest database engine type. */
	public static final int DB_ENGINE_SEQUEST = 2;
	/** MScan internal database engine type. */
	public static final int DB_ENGINE_MSCANDB = 3;
	/** Unknown database engine type. */
	public static final int DB_ENGINE_OTHER = 4;
	
	/** Score names. */
	private static final String SCORE_STR[] = new String[]{
		"score",
		"scoreMIT",
		"scoreMHT",
		"scoreMMT",
		"score \u0394",
		"E-value",
		"q-value",
		"PEP"
	};
	/** No score defined. */
	public static final int SCORE_NONE = -1;
	/** Regular score. */
	public static final int SCORE_STANDARD = 0;
	/**
	 *  medium identity threshold (MIT) adjusted score: 
	 *  score = score - mit.
	 */
	public static final int SCORE_MIT = 1;
	/**
	 *  medium homology threshold (MHT) adjusted score:
	 *  score = score - mht. If mht == -1, score = score - mit.
	 *  If mit == -1, score = score - 0.
	 */
	public static final int SCORE_MHT = 2;
	/**
	 *   Match threshold adjusted score:
	 *   score = score - match threshold.
	 */
	public static final int SCORE_MMT = 3;
	/** Score delta. */
	public static final int SCORE_DELTA = 4;
	/** E-value (Expectation value of score). */
	public static final int SCORE_EVALUE = 5;
	/** Q-value. */
	public static final int SCORE_QVALUE = 6;
	/** Posterior Error Probability (PEP). */
	public static final int SCORE_PEP = 7;
	
	/** Scores thresholds names. */
	private static final String SCORE_THR_STR[] = new String[]{
		"MIT",
		"MHT",
		"MMT"
	};
	/** Medium identity threshold (MIT). */
	public static final int SCORE_THR_MIT = 0;
	/** Medium homology threshold (MHT). */
	public static final int SCORE_THR_MHT = 1;
	/** Match threshold (MMT). */
	public static final int SCORE_THR_MMT = 2;
	
	/** Protein score names. */
	private static final String PROT_SCORE_STR[] = new String[]{
		"score",
		"PEP"
	};
	/** No protein score defined. */
	public static final int PROT_SCORE_NONE = -1;
	/** Regular protein score. */
	public static final int PROT_SCORE_STANDARD = 0;
	/** Protein posterior Error Probability (PEP). */
	public static final int PROT_SCORE_PEP = 1;
	
	/** Error code value constant used when a score is not available. */
	public static final double NA = -100001;
	/** Error code value constant used when a score threshold parameter is not available. */
	public static final double THR_NA = -1;
	
	/** Ions not significant for all peptides. */
	public static final int IONS_NOT_SIGNIFICANT = 0;
	/** Ions significant for one or more peptides. */
	public static final int IONS_SIGNIFICANT_NOT_SCORING = 1;
	/** Ions significant and scoring for one or more peptides. */
	public static final int IONS_SIGNIFICANT_AND_SCORING = 2;
	
	/* ---------------------------- Fragment ion position constants ---------------------------- */
	public static final int A_ION = 0;
	/**
	 * The values are positions, not a dense range: 1, 4 and 7 are not used by any constant here.
	 */
	public static final int A_DOUBLE_ION = 2;
	public static final int B_ION = 3;
	public static final int B_DOUBLE_ION = 5;
	public static final int Y_ION = 6;
	public static final int Y_DOUBLE_ION = 8;
	public static final int C_ION = 9;
	public static final int C_DOUBLE_ION = 10;
	public static final int X_ION = 11;
	public static final int X_DOUBLE_ION = 12;
	public static final int Z_ION = 13;
	public static final int Z_DOUBLE_ION = 14;
	public static final int ZH_ION = 15;
	public static final int ZH_DOUBLE_ION = 16;
	public static final int ZH2_ION = 17;
	public static final int ZH2_DOUBLE_ION = 18;
	
	/* ---------------------------- Constructors ---------------------------- */
	/**
	 * Private constructor. 
	 */
	private DbEngineScoring() {
	}
	
	/* ---------------------------- Methods ---------------------------- */
	/**
	 * Returns database engine type string representation.
	 * @param dbEngine database engine type
	 * @return database engine type string representation
	 */
	public static String getDbEngineName(final int dbEngine) {
		// Null, not a placeholder name, for DB_ENGINE_NONE or any index outside the table.
		String name = null;
		
		if (dbEngine >= 0 && dbEngine < DB_ENGINE_STR.length) {
			name = DB_ENGINE_STR[dbEngine];
		} // if (dbEngine >= 0 && dbEngine < DB_ENGINE_STR.length)
		
		return name;
	}
	
	/**
	 * Returns database engine type index corresponding to given string representation.
	 * @param name database engine name string
	 * @return database engine type index, or DB_ENGINE_OTHER if 
	 * database engine type not found
	 */
	public static int getDbEngineIndex(final String name) {		
		// Starts at the last slot, so an unmatched name maps to DB_ENGINE_OTHER. This holds only
		// while "Other" stays the final entry.
		int dbEngine = DB_ENGINE_STR.length - 1;
		
		for (int i=0; i<DB_ENGINE_STR.length; i++) {
			// Matching ignores case, so "mascot" and "MASCOT" both give DB_ENGINE_MASCOT. A null
			// name throws NullPointerException.
			if (DB_ENGINE_STR[i].toLowerCase().equals(name.toLowerCase())) {
				dbEngine = i;
				
				break;				
			} // if (DB_ENGINE_STR[i].toLowerCase().equals(name.toLowerCase()))
		} // for i
		
		return dbEngine;
	}
	
	/**
	 * Returns database engine type string names.
	 * @return database engine type string names
	 */
	public static String[] getDbEngineNames() {
		// Hands out the class's own array, so a caller writing into it changes the names for every
		// later lookup.
		return DB_ENGINE_STR;
	}
	
	/**
	 * Returns score index corresponding to given string representation.
	 * @param name score string name
	 * @return score index, or SCORE_NONE if score not found
	 */
	public static int getScoreIndex(final String name) {
		// Unknown names give SCORE_NONE, which isSignificant treats as accepting every match.
		int score = SCORE_NONE;
		
		for (int i=0; i<SCORE_STR.length; i++) {
			// Case-insensitive; the delta name must include the Greek delta character to match.
			if (SCORE_STR[i].toLowerCase().equals(name.toLowerCase())) {
				score = i;
				
				break;
			} // if (SCORE_STR[i].toLowerCase().equals(name.toLowerCase()))
		} // for i
		
		return score;
	}
	
	/**
	 * Returns score name corresponding to given index.
	 * @param scoreMethod score method
	 * @return score name corresponding to given index.
	 */
	public static String getScoreName(final int scoreMethod) {
		// Null for SCORE_NONE or any out-of-range index.
		String name = null;
		
		if (scoreMethod >= 0 && scoreMethod < SCORE_STR.length) {
			name = SCORE_STR[scoreMethod];
		} // if (scoreMethod >= 0 && scoreMethod < SCORE_STR.length)
		
		return name;
	}
	
	/**
	 * Returns different score string names.
	 * @return different score string names
	 */
	public static String[] getScoreNames() {
		// Shared table, as in getDbEngineNames.
		return SCORE_STR;
	}
	
	/**
	 * Returns different score string names.
	 * @param withQValueAndPEP q-value and PEP scores included
	 * @return different score string names
	 */
	public static String[] getScoreNames(final boolean withQValueAndPEP) {
		String names[] = null;
		
		// Drops the last two entries, so q-value and PEP must stay at the end of SCORE_STR. With
		// eight names this yields the first six, "score" through "E-value".
		if (!withQValueAndPEP) {
			names = new String[SCORE_STR.length - 2];
			
			for (int i=0; i<names.length; i++) {
				names[i] = SCORE_STR[i];
			} // for i
			
			return names;
		}
		
		// The full list is the shared table itself, whereas the shortened list is a fresh array.
		names = SCORE_STR;
		
		return names;
	}
	
	/**
	 * Returns score threshold index corresponding to given string representation.
	 * @param name name score string name
	 * @return score threshold index, or SCORE_THR_MIT if not found
	 */
	public static int getScoreThresholdIndex(final String name) {
		// Unknown names fall back to MIT rather than a "none" value, so a misspelt threshold name
		// selects MIT. A null name throws.
		int scoreThr = SCORE_THR_MIT;
		
		for (int i=0; i<SCORE_THR_STR.length; i++) {
			if (SCORE_THR_STR[i].toLowerCase().equals(name.toLowerCase())) {
				scoreThr = i;
				
				break;
			} // if (SCORE_THR_STR[i].toLowerCase().equals(name.toLowerCase()))
		} // for i
		
		return scoreThr;
	}
	
	/**
	 * Returns score threshold name corresponding to given index.
	 * @param scoreThrMethod score threshold method index
	 * @return score name threshold corresponding to given index.
	 */
	public static String getScoreThresholdName(final int scoreThrMethod) {
		String name = null;
		
		if (scoreThrMethod >= 0 && scoreThrMethod < SCORE_THR_STR.length) {
			name = SCORE_THR_STR[scoreThrMethod];
		} // if (scoreThrMethod >= 0 && scoreThrMethod < SCORE_THR_STR.length)
		
		return name;
	}
	
	/**
	 * Returns different score threshold string names.
	 * @return different score threshold string names
	 */
	public static String[] getScoreThresholdNames() {
		return SCORE_THR_STR;
	}
	
	/**
	 * Returns protein score index corresponding to given string representation.
	 * @param name score string name
	 * @return protein score index, or PROT_SCORE_NONE if score not found
	 */
	public static int getProtScoreIndex(final String name) {
		// Unknown names give PROT_SCORE_NONE; a null name throws.
		int score = PROT_SCORE_NONE;
		
		for (int i=0; i<PROT_SCORE_STR.length; i++) {
			if (PROT_SCORE_STR[i].toLowerCase().equals(name.toLowerCase())) {
				score = i;
				
				break;
			} // if (PROT_SCORE_STR[i].toLowerCase().equals(name.toLowerCase()))
		} // for i
		
		return score;
	}
	
	/**
	 * Returns protein score name corresponding to given index.
	 * @param scoreMethod protein score method
	 * @return protein score name corresponding to given index.
	 */
	public static String getProtScoreName(final int scoreMethod) {
		// PROT_SCORE_STR holds one name per protein score; any other index returns null.
		String name = null;
		
		if (scoreMethod >= 0 && scoreMethod < PROT_SCORE_STR.length) {
			name = PROT_SCORE_STR[scoreMethod];
		} // if (scoreMethod >= 0 && scoreMethod < PROT_SCORE_STR.length)
		
		return name;
	}
	
	/**
	 * Returns different score string names.
	 * @return different score string names
	 */
	public static String[] getProtScoreNames() {
		return PROT_SCORE_STR;
	}
	
	/**
	 * Returns different score string names.
	 * @param withPEP PEP score included
	 * @return different score string names
	 */
	public static String[] getProtScoreNames(final boolean withPEP) {
		String names[] = null;
		
		// Drops the last entry, so PEP must stay at the end of PROT_SCORE_STR.
		if (!withPEP) {
			names = new String[PROT_SCORE_STR.length - 1];
			
			for (int i=0; i<names.length; i++) {
				names[i] = PROT_SCORE_STR[i];
			} // for i
			
			return names;
		}
		
		names = PROT_SCORE_STR;
		
		return names;
	}
	
	/**
	 * Returns true if given score is a statistics score (like PEP, q-value, E-value), 
	 * i.e., the lower the better. Returns false if other type of score.
	 * @param scoreMethod scoring method
	 * @return true if given score is a statistics score (like PEP, q-value, E-value), 
	 * i.e., the lower the better; false if other type of score
	 */
	public static boolean isStatScore(final int scoreMethod) {
		// Methods listed here are compared with <= in isSignificant; every other method uses >=.
		if (scoreMethod == SCORE_PEP || scoreMethod == SCORE_QVALUE
				|| scoreMethod == SCORE_EVALUE || scoreMethod == SCORE_MIT) {
			return true;
		} // if (scoreMethod == SCORE_PEP || ...)
		
		return false;
	}
	
	/**
	 * Returns the default significance threshold for the given score index.
	 * @param scoreMethod scoring method
	 * @return the default significance threshold for given score index
	 */
	public static double getDefaultScoreThreshold(final int scoreMethod) {
		// Unlisted methods, including SCORE_NONE, SCORE_MHT, SCORE_MMT and SCORE_DELTA, default to
		// 0. For the adjusted MHT and MMT scores, 0 means "raw score at least the threshold".
		double threshold = 0;
		
		switch (scoreMethod) {
		case SCORE_STANDARD:
			threshold = 20;
			break;
		case SCORE_MIT:
		case SCORE_EVALUE:
		case SCORE_PEP:
			threshold = 0.05;
			break;
		case SCORE_QVALUE:
			threshold = 0.01;
			break;
		default:
			break;
		} // switch (scoreMethod)
		
		return threshold;
	}
	
	/**
	 * Returns current score limits (lower and upper values).
	 * @param scoreMethod scoring method
	 * @return current score limits (lower and upper values)
	 */
	public static double[] getScoreLimits(final int scoreMethod) {
		// Unlisted methods, SCORE_NONE included, get an unbounded range.
		double[] limits = {Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY};
		
		switch (scoreMethod) {
		case SCORE_STANDARD:
		case SCORE_EVALUE:
			limits = new double[]{0.0, Double.POSITIVE_INFINITY};
			break;
		case SCORE_MIT:
		case SCORE_PEP:
		case SCORE_QVALUE:
			limits = new double[]{0.0, 1.0};
			break;
		default:
			break;
		} // switch (scoreMethod)
		
		return limits;
	}
	
	/**
	 * Returns the value of the given score method for the given query.
	 * @param query MScan query
	 * @param assignment MScan assignment
	 * @param scoreMethod scoring method
	 * @return value of the given score method for the given query
	 */
	public static double getScore(final MsMsQuery query, final MsMsAssignment assignment, final int scoreMethod) {
		// NA comes back for a null query or assignment and for an unknown method, so callers test
		// a single sentinel.
		double score = NA;
		
		if (query != null && assignment != null) {
			switch (scoreMethod) {
			case SCORE_STANDARD:
				score = assignment.getScore();
				break;
			case SCORE_MIT: // MIT adjusted score (score - MIT)
				score = assignment.getScore();
					
				// The NA check keeps the sentinel from being shifted. NA minus a threshold would
				// no longer equal NA and would pass as a real score. Example: score 45 with MIT 30
				// gives 15; with MIT at THR_NA, 45 stays 45.
				if (score != NA) {
					/* --- MIT adjusted/normalized, MIT taken as 0 if not available --- */
					score = score - (query.getMIT() != DbEngineScoring.THR_NA ? query.getMIT() : 0.0);
				} // if (score != DbEngineScoring.NA)
				
				break;
			case SCORE_MHT: // MHT adjusted score (score - MHT)
				score = assignment.getScore();
				
				// Example: score 45 with MHT 35 gives 10. With MHT at THR_NA and MIT 30 it gives
				// 15; with both at THR_NA it gives 45.
				if (score != NA) {
					/* --- MHT adjusted/normalized, falls back to MIT, then to 0 --- */
					score = score - (query.getMHT() != DbEngineScoring.THR_NA ? query.getMHT() : 
									(query.getMIT() != DbEngineScoring.THR_NA ? query.getMIT() : 0.0));
				} // if (score != DbEngineScoring.NA)
				
				break;
			case SCORE_MMT: // Match threshold adjusted score (score - MMT)
				score = assignment.getScore();
				
				if (score != NA) {
					/* --- Match threshold adjusted/normalized --- */
					score = score - query.getMMT();
				} // if (score != DbEngineScoring.NA)				
				
				break;
			case SCORE_DELTA:
				// Delta, E-value, q-value and PEP pass through unchanged, including whatever
				// sentinel the assignment holds.
				score = assignment.getScoreDelta();
				break;
			case SCORE_EVALUE:
				score = assignment.getEValue();
				break;
			case SCORE_QVALUE:
				score = assignment.getQValue();
				break;
			case SCORE_PEP:
				score = assignment.getPEP();
				break;
			default:
				break;
			} // switch (scoreMethod)
		} // if (query != null && assignment != null)
		
		return score;
	}
	
	/**
	 * Returns the value of the given score method for the given protein.
	 * @param proteinHit MScan protein hit
	 * @param scoreMethod protein scoring method
	 * @return value of the given score method for the given protein
	 */
	public static double getScore(final MsMsProteinHit proteinHit, final int scoreMethod) {
		// Takes PROT_SCORE_* constants, not SCORE_*. The same ints mean different scores in the
		// two sets: 1 is MIT for peptides but PEP for proteins.
		double score = NA;
		
		if (proteinHit != null) {
			switch (scoreMethod) {
			case PROT_SCORE_STANDARD:
				score = proteinHit.getScore();
				break;
			case PROT_SCORE_PEP:
				score = proteinHit.getPEP();
				break;
			default:
				break;
			} // switch (scoreMethod)
		} // if (proteinHit != null)
		
		return score;
	}
	
	/**
	 * Returns the score threshold for the given query.
	 * @param query MScan query
	 * @param scoreThresholdMethod score threshold method: MIT, MHT, MMT
	 * @return score threshold for the given query
	 */
	public static double getScoreThreshold(final MsMsQuery query, final int scoreThresholdMethod) {
		// THR_NA for a null query or an unknown method.
		double scoreThreshold = THR_NA;
		
		if (query != null) {
			switch (scoreThresholdMethod) {
			case SCORE_THR_MIT:
				scoreThreshold = query.getMIT();
				break;
			case SCORE_THR_MHT:
				scoreThreshold = query.getMHT();
				break;
			case SCORE_THR_MMT:
				scoreThreshold = query.getMMT();
				break;
			default:
				break;
			} // switch (scoreThresholdMethod)
		} // if (query != null)
		
		return scoreThreshold;
	}
	
	/**
	 * Returns true if the match is significant (i.e., score >= threshold score,
	 * or score <= threshold score for statistics scores).
	 * @param score score value
	 * @param scoreMethod score method
	 * @param scoreThreshold score threshold
	 * @return true if the match is significant
	 */
	public static boolean isSignificant(final double score, final int scoreMethod, final double scoreThreshold) {
		boolean result = false;
		
		// SCORE_NONE disables filtering: every match counts as significant. This is checked before
		// NA, so even an unavailable score passes.
		if (scoreMethod == SCORE_NONE) {
			result = true;
		} // if (scoreMethod == SCORE_NONE)
		else if (score == NA) {
			result = false;
		}
		else {
			if (!isStatScore(scoreMethod)) {
				// Both comparisons are inclusive. With threshold 20 a score of exactly 20 is
				// significant; with a PEP threshold of 0.05, exactly 0.05 is significant too.
				result = (score >= scoreThreshold);
			} // if (!isStatScore(scoreMethod))
			else { // --- statistics score, the lower the better ---
				result = (score <= scoreThreshold);
			} // if (!isStatScore(scoreMethod)) ... else ...
		} // if (scoreMethod == SCORE_NONE)
		
		return result;
	}
	
	/**
	 * Returns true if the match is significant (i.e., score >= threshold score).
	 * @param query MScan query
	 * @param assignment MScan assignment
	 * @param scoreMethod score method
	 * @param scoreThreshold score threshold
	 * @return true if the match is significant (i.e., score >= threshold score)
	 */
	public static boolean isSignificant(final MsMsQuery query, final MsMsAssignment assignment, 
			final int scoreMethod, final double scoreThreshold) {
		return isSignificant(getScore(query, assignment, scoreMethod), scoreMethod, scoreThreshold);
	}
	
	/**
	 * Returns true if the match is significant (i.e., score >= threshold score).
	 * @param query MScan query
	 * @param scoreMethod score method
	 * @param scoreThreshold score threshold
	 * @return true if the match is significant (i.e., score >= threshold score)
	 */
	public static boolean isSignificant(final MsMsQuery query, final int scoreMethod, final double scoreThreshold) {
		boolean result = false;
		
		MsMsAssignment assignment = null;
		
		// The query must be non-null, since it is dereferenced before any check. A query without
		// an assignment is never significant.
		if ((assignment = query.getAssignment()) != null) {
			result = isSignificant(getScore(query, assignment, scoreMethod), scoreMethod, scoreThreshold);
		} // if ((assignment = query.getAssignment()) != null)
		
		return result;
	}
	
	/**
	 * Returns true if the protein is significant (i.e., score >= threshold score).
	 * @param proteinHit MScan protein hit
	 * @param scoreMethod score method
	 * @param scoreThreshold score threshold
	 * @return true if the match is significant (i.e., score >= threshold score)
	 */
	public static boolean isSignificant(final MsMsProteinHit proteinHit, final int scoreMethod, final double scoreThreshold) {
		boolean result = false;
		
		result = isSignificant(getScore(proteinHit, scoreMethod), scoreMethod, scoreThreshold);
		
		return result;
	}
	
	/**
	 * Returns true if the peptide hit is significant (i.e., score >= threshold score).
	 * @param peptide MScan peptide hit
	 * @param scoreMethod score method
	 * @param scoreThreshold score threshold
	 * @return true if the peptide hit is significant (i.e., score >= threshold score)
	 */
	public static boolean isSignificant(final MsMsPeptideHit peptide, final int scoreMethod, final double scoreThreshold) {
		// Only the peptide's first query decides. A peptide linked to several queries is judged by
		// query 0 alone.
		if (peptide.isNA()) {
			return false;
		}
		
		return isSignificant(peptide.getQuery(0), scoreMethod, scoreThreshold);
	}
	
	/**
	 * Returns the number of significant peptides from the given peptides list.
	 * Significant peptides satisfy score >= threshold score.
	 * @param peptidesList list containing all the peptide hits assigned 
	 * to the assignments of a certain spectrum
	 * @param method score method
	 * @param threshold score threshold
	 * @return number of significant peptides from the given peptides list
	 */
	public static int getSignificantPeptidesCount(final Vector<MsMsPeptideHit> peptidesList, final int method, final double threshold) {
		int significantCount = 0;
		
		// The list and each of its entries must be non-null; isSignificant dereferences every
		// peptide.
		for (int i=0; i<peptidesList.size(); i++) {
			if (isSignificant(peptidesList.get(i), method, threshold)) {
				significantCount++;
			} // if (isSignificant(peptidesList.get(i), method, threshold))
		} // for i
		
		return significantCount;
	}
	
	/**
	 * Returns the number of significant peptides from the given peptides list.
	 * Significant peptides satisfy score >= threshold score.
	 * @param peptidesList list containing all the peptide hits assigned 
	 * to the assignments of a certain spectrum
	 * @param method score method
	 * @param threshold score threshold
	 * @return number of significant peptides from the given peptides list
	 */
	public static int getSignificantPeptidesCount(final LinkedHashMap<String, MsMsPeptideHit> peptidesList, 
			final int method, final double threshold) {
		int significantCount = 0;
				
		Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null;
		
		iterator = peptidesList.entrySet().iterator();
		
		while (iterator.hasNext()) {			
			// Counts values in insertion order; keys play no part.
			if (isSignificant(iterator.next().getValue(), method, threshold)) {
				significantCount++;
			} // if (isSignificant(iterator.next().getValue(), method, threshold))
		} // while (iterator.hasNext())
		
		return significantCount;
	}
	
	/**
	 * Returns the number of significant queries with respect to the given threshold score and score method.
	 * Null queries are ignored.
	 * @param queries MScan queries
	 * @param scoreMethod score method
	 * @param scoreThreshold score threshold
	 * @return number of significant queries with respect to the given score
	 */
	public static int getSignificantQueriesCount(final MsMsQuery queries[], final int scoreMethod, final double scoreThreshold) {
		int counter = 0;
		
		// A null array counts as zero significant queries; null entries are skipped.
		if (queries != null) {
			for (int i=0; i<queries.length; i++) {
				if (queries[i] != null && isSignificant(queries[i], scoreMethod, scoreThreshold)) {
					counter++;
				} // if (queries[i] != null && isSignificant(queries[i], scoreMethod, scoreThreshold))
			} // for i
			
			return counter;
		} // if (queries != null)

		return counter;
	}
	
	/**
	 * Returns the significant queries with respect to the given threshold score and score method.
	 * @param queries MScan queries
	 * @param scoreMethod score method
	 * @param scoreThreshold score threshold
	 * @return significant queries with respect to the given score
	 */
	public static MsMsQuery[] getSignificantQueries(final MsMsQuery queries[], final int scoreMethod, final double scoreThreshold) {
		MsMsQuery significantQueries[] = null;
		
		int significantCount = -1;
		int counter = 0;
		
		// Two passes use the same test: the first sizes the array, the second fills it. The result
		// keeps input order with no empty slots. Changing the test in only one place makes the
		// fill overrun or leave nulls.
		if ((significantCount = getSignificantQueriesCount(queries, scoreMethod, scoreThreshold)) >= 0) {
			significantQueries = new MsMsQuery[significantCount];
			
			for (int i=0; i<queries.length; i++) {
				if (queries[i] != null && isSignificant(queries[i], scoreMethod, scoreThreshold)) {
					significantQueries[counter++] = queries[i];
				} // if (queries[i] != null && isSignificant(queries[i], scoreMethod, scoreThreshold))
			} // for i
			
			return significantQueries;
		} // if ((significantCount = getSignificantQueriesCount(queries, scoreMethod, scoreThreshold)) >= 0)
		
		return significantQueries;
	}
	
	/**
	 * Returns the sum of the number of assignments for all the queries.
	 * @param queries given queries
	 * @return number of assignments for all the queries
	 */
	public static int getAssignmentsCount(final MsMsQuery[] queries) {
		int assignmentsCount = 0;
		
		// No null checks: the array and every entry in it must be non-null.
		for (int i=0; i<queries.length; i++) {
			assignmentsCount += queries[i].getAssignmentsCount();
		} // for i
		
		return assignmentsCount;
	}
	
	/**
	 * Returns the protein score for the given database engine.
	 * @param proteinHit the protein hit
	 * @param dbEngine database engine type
	 * @return protein score, or 0 if not computed
	 */
	public static double getProteinScore(final MsMsProteinHit proteinHit, final int dbEngine) {
		// Stays 0 for NA proteins and for every engine other than Mascot and X!Tandem.
		double score = 0;
		
		if (!proteinHit.isNA()) {
			// --- get the scoring function according to the database search tool ---
			if (dbEngine == DB_ENGINE_MASCOT) {
				score = MascotScoring.computeProteinScore(proteinHit);
			}
			if (dbEngine == DB_ENGINE_XTANDEM) {
				score = XTandemScoring.computeProteinScore(proteinHit);
			}
		} // if (!proteinHit.isNA())
		
		return score;
	}
	
	/**
	 * Compute score for all the proteins in the given iterator.
	 * @param iterator proteins iterator
	 * @param dbEngine database engine type
	 */
	public static void getProteinScores(final Iterator<Map.Entry<String, MsMsProteinHit>> iterator, final int dbEngine) {
		MsMsProteinHit currentProtein = null;
		
		while (iterator.hasNext()) {
			// Overwrites each protein's stored score in place and exhausts the iterator. An NA
			// protein or an unsupported engine writes 0 over any earlier score.
			currentProtein = iterator.next().getValue();
			
			currentProtein.setScore(getProteinScore(currentProtein, dbEngine));
		} // while (iterator.hasNext())
	}

} // class DbEngineScoring
