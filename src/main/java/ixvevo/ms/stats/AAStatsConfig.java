/*
 * Holds the settings for one amino-acid statistics run: which statistic to compute (an index into
 * STATS_STR), the symbol characters and their display names, the enzyme, and a protein lookup by
 * id. Its fields are public and read directly by AAStatsWorker. Symbols, names, enzyme and
 * proteins all start null.
 */
package ixvevo.ms.stats;

import java.util.HashMap;

import ixvevo.arrays.ArrayTools;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.Protein;

/**
 * @name AAStatsConfig.java
 */
public class AAStatsConfig extends StatsConfig{

	/* Stats names string */
	public static final String [] STATS_STR = {"Sequence amino acids", 
		"N-terminal amino acids", "C-terminal amino acids",
		"N- & C-terminal specificity", "N-terminal specificity",
		"C-terminal specificity", "Missed cleavages", "PTMs", "PTMs count"};
	
	/* Stats constants */
	public static final int	STATS_AA = 0;
	/**
	 * Each constant is the position of its label in STATS_STR, e.g. STATS_CLEAVAGE 6 is "Missed
	 * cleavages".
	 */
	public static final int STATS_NTERM_AA = 1;
	public static final int STATS_CTERM_AA = 2;
	public static final int STATS_TERM_SPEC = 3;
	public static final int STATS_NTERM_SPEC = 4;
	public static final int STATS_CTERM_SPEC = 5;
	public static final int STATS_CLEAVAGE = 6;
	public static final int STATS_PTM = 7;
	public static final int STATS_PTM_COUNT = 8;	
	
	/* Peptide ms statistics histogram type number */
	public static final int	PEPTIDE_MS_HIST_FIRST = 0;
	
	/* Stats type */
	public int mStatsType;
	
	/* Symbols and their names */
	public char[] mSymbols;
	public String[] mNames;
	
	/* Enzyme */
	public Enzyme mEnzyme;
	
	/* Proteins */
	public HashMap<String, Protein> mProteinInfo;
	
	/**
	 * Constructor
	 */
	public AAStatsConfig() {
		
		super();
		
		// -1 matches no STATS constant until a caller sets a type.
		mStatsType = -1;
		mSymbols = null;
		mNames = null;
		mEnzyme = null;
		mProteinInfo = null;
	}
	
	public String[] getNames() {
		return mNames;
	}

	public char[] getSymbols() {
		return mSymbols;
	}

	/**
	 * When setNames is true, mNames is rebuilt from these symbols, replacing any names set
	 * earlier.
	 */
	public void setSymbols(char[] mSymbols, boolean setNames) {
		this.mSymbols = mSymbols;
		if (setNames)
			setNames(mSymbols);
	}

	public void setNames(String[] names) {
		mNames = names;
	}
	
	public void setNames(char[] names) {
		mNames = ArrayTools.toString(names);
	}
}
