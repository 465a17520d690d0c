package ixvevo.ms.filter;

import java.util.HashMap;
import java.util.LinkedHashMap;

import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;

/**
 * Peptide filter settings. The decoy, sample-count, group-count and list switches are inherited
 * from FilterConfig; the query-level criteria (precursor, score, mass and RT errors) are kept in
 * the nested QueriesFilterConfig. The lookup tables (the *Hash fields) are built by
 * PeptidesFilterTools before each filtering pass and dropped by clearHashes.
 */
public class PeptidesFilterConfig extends FilterConfig {

//CLASS VARIABLES
	/**
	 * Enzyme specificity filter types, indexed by mEnzymeSpecFilterType: both termini specific,
	 * exactly one terminus specific, N-terminus specific, C-terminus specific.
	 */
	public static final String[] ENZYME_FILTER_STR = {"specific termini", "semi-specific termini", "specific N-term", "specific C-term"};
	public static final int ENZYME_SPECIFIC = 0;
	public static final int ENZYME_SEMISPECIFIC = 1;
	public static final int ENZYME_NTERM = 2;
	public static final int ENZYME_CTERM = 3;

	/**
	 * IEF filter methods, indexed by mIefFilterMethod: calculated pI inside a fixed range, inside
	 * the sample pH range widened by a tolerance, or inside the sample pI mean plus or minus a
	 * multiple of the pI SD.
	 */
	public static final String[] IEF_FILTER_STR = {"Calculated pI range", "pH range tolerance", "pI mean \u00b1 SD"};
	public static final int IEF_RANGE = 0;
	public static final int IEF_TOLERANCE = 1;
	public static final int IEF_SD = 2;

	/**
	 * Positions of the PTMs of the PTM filter, indexed by mPtmFilterPosition.
	 */
	public static final String[] PTM_FILTER_POS_STR = {"any", "N-terminus", "C-terminus"};
	public static final int PTM_POS_ANY = 0;
	public static final int PTM_POS_NTERM = 1;
	public static final int PTM_POS_CTERM = 2;

//INSTANCE VARIABLES (default values)
	//queries filters applied to the queries of each peptide
	public QueriesFilterConfig mQueriesFilterConfig = new QueriesFilterConfig();

	//assignment filters (decoy switches are inherited)
	public boolean mAssignmentFilters = true;
	public boolean mPsmCountFilter = false;
	public int mPsmCountFilterThreshold = 2;
	public boolean mPsmCountFilterDelOverTh = false;
	public LinkedHashMap<String, MsMsPeptideHit> mPsmCountFilterHash = null; //peptides over (or at) the threshold
	public boolean mSharedFilter = false;
	public boolean mSharedFilterDel = true;
	public LinkedHashMap<String, MsMsPeptideHit> mSharedFilterHash = null; //shared peptides

	//sequence filters
	public boolean mSequenceFilters = true;
	public Enzyme mEnzyme = null;
	public HashMap<String, Protein> mProteinInfo = null; //protein sequences for the specificity filter
	public boolean mEnzymeSpecFilter = false;
	public int mEnzymeSpecFilterType = ENZYME_SPECIFIC;
	public boolean mEnzymeSpecFilterDel = false; //true: remove the peptides of the type, false: leave only them
	public boolean mLengthFilter = false;
	public int[] mLengthFilterRange = new int[] {6, 50};
	public boolean mMissedCleavagesFilter = false;
	public int mMissedCleavagesFilterThreshold = 1;
	public boolean mMissedCleavagesFilterDelOverTh = true;

	//PTM filters
	public boolean mPtmFilters = false;
	public PTMSymbolsMap mPtmSymbolsMap = null;
	public char[] mPtmSymbols = null; //selected PTMs, null for all
	public boolean mPtmFilter = false;
	public boolean mPtmFilterDelMod = false; //true: remove the modified peptides, false: leave only them
	public int mPtmFilterPosition = PTM_POS_ANY;
	public LinkedHashMap<String, MsMsPeptideHit> mPtmFilterHash = null; //modified peptides (pass 1) or pairs (pass 4)
	public boolean mPtmPairsFilter = false;
	public boolean mPtmPairsFilterExact = true;
	public boolean mPtmCountFilter = false;
	public int mPtmCountFilterThreshold = 1;
	public boolean mPtmCountFilterDelOverTh = true;

	//IEF filter
	public boolean mIefFilter = false;
	public int mIefFilterMethod = IEF_RANGE;
	public double[] mIefFilterPhRange = new double[] {0.0, 14.0}; //experimental pI range
	public double[] mIefFilterParams = new double[] {0.0, 14.0}; //lower and upper range, tolerance or SD multiplier
	public double[][] mIefFilterPkTable = null;
	public double[] mIefFilterCalcRange = null; //accepted calculated pI range of the sample being filtered

	//list filter
	public LinkedHashMap<String, MsMsPeptideHit> mListFilterHash = null;

//HELPER METHODS
	public void clearHashes() {

		super.clearHashes();

		// The peptides list of the list filter is user input and is kept.
		mPsmCountFilterHash = null;
		mSharedFilterHash = null;
		mPtmFilterHash = null;
	}

//OVERRIDDEN METHODS
	public String toString() {

		StringBuffer str = null;

		str = new StringBuffer();

		if(mLengthFilter || mMissedCleavagesFilter || mEnzymeSpecFilter)
		{
			str.append("Sequence filter:\n");
			if(mLengthFilter)
			{
				str.append("  Length range = ");
				str.append(mLengthFilterRange[0]).append(" - ").append(mLengthFilterRange[1]).append("\n");
			}
			if(mMissedCleavagesFilter)
			{
				str.append(mMissedCleavagesFilterDelOverTh ? "  Max. missed cleavages = " : "  Min. missed cleavages = ");
				str.append(mMissedCleavagesFilterThreshold).append("\n");
			}
			if(mEnzymeSpecFilter)
			{
				str.append(mEnzymeSpecFilterDel ? "  Remove peptides with " : "  Leave peptides with ");
				str.append(ENZYME_FILTER_STR[mEnzymeSpecFilterType]);
				str.append(mEnzyme != null ? " (" + mEnzyme.getName() + ")" : "").append("\n");
			}
		}

		if(mPtmFilter || mPtmPairsFilter || mPtmCountFilter)
		{
			str.append("PTM filter:\n");
			if(mPtmFilter)
			{
				str.append(mPtmFilterDelMod ? "  Leave only peptides without PTMs" : "  Leave only peptides with PTMs");
				str.append(" (position: ").append(PTM_FILTER_POS_STR[mPtmFilterPosition]).append(")\n");
			}
			if(mPtmPairsFilter)
			{
				str.append("  Leave only peptides with/without PTMs pairs\n");
			}
			if(mPtmCountFilter)
			{
				str.append(mPtmCountFilterDelOverTh ? "  Max. number of PTMs = " : "  Min. number of PTMs = ");
				str.append(mPtmCountFilterThreshold).append("\n");
			}
		}

		if(mDecoyFilter || mPsmCountFilter || mSharedFilter)
		{
			str.append("Assignment filter:\n");
			if(mDecoyFilter)
			{
				str.append(mDecoyFilterDelFromTarget ? "  Remove assignments from target database\n" : "  Remove assignments from decoy database\n");
			}
			if(mPsmCountFilter)
			{
				str.append(mPsmCountFilterDelOverTh ? "  Max. number of PSMs = " : "  Min. number of PSMs = ");
				str.append(mPsmCountFilterThreshold).append("\n");
			}
			if(mSharedFilter)
			{
				str.append(mSharedFilterDel ? "  Remove shared peptides\n" : "  Leave only shared peptides\n");
			}
		}

		if(mIefFilter)
		{
			str.append("IEF filter:\n  ");
			str.append(IEF_FILTER_STR[mIefFilterMethod]).append(": ");
			str.append(mIefFilterParams[0]).append(" - ").append(mIefFilterParams[1]).append("\n");
		}

		if(mSampleCountFilter || mGroupCountFilter)
		{
			str.append("Samples & groups filter:\n");
			if(mSampleCountFilter)
			{
				str.append(mSampleCountFilterDelOverTh ? "  Max. number of samples = " : "  Min. number of samples = ");
				str.append(mSampleCountFilterThreshold).append("\n");
			}
			if(mGroupCountFilter)
			{
				str.append(mGroupCountFilterDelOverTh ? "  Max. number of groups = " : "  Min. number of groups = ");
				str.append(mGroupCountFilterThreshold).append("\n");
			}
		}

		if(mListFilter)
		{
			str.append("List filter:\n");
			str.append(mListFilterDelFromList ? "  Delete " : "  Keep ");
			str.append(mListFilterHash != null ? mListFilterHash.size() : "0");
			str.append(" peptides from list\n");
		}

		return str.toString();
	}
}
