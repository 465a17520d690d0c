/*
 * Holds protein-filter settings as public fields read directly by the filtering code, adding
 * protein-specific options to those inherited from FilterConfig. The count and subset sets hold
 * protein IDs built before filtering, and clearHashes drops the list set along with the inherited
 * hashes. toString renders a readable summary of only the enabled filters. The constructor
 * overrides the inherited update switches so that, by default, only protein families are
 * refreshed.
 */
package ixvevo.ms.filter;

import java.util.LinkedHashSet;

import ixvevo.ms.msms.dbengines.DbEngineScoring;

public class ProteinsFilterConfig extends FilterConfig {

//CLASS VARIABLES
	public static final String[] LIST_STR = {"ID", "Name", "Gene", "Organism"};
	/**
	 * Indexes into LIST_STR and valid values of mListFilterMode;
	 * ProteinsFilterTools.proteinListFilter picks the protein field to match from these, and any
	 * other value falls back to ID.
	 */
	public static final int LIST_ID = 0;
	public static final int LIST_NAME = 1;
	public static final int LIST_GENE = 2;
	public static final int LIST_ORGANISM = 3;

//INSTANCE VARIABLES (default values)
	//general
	public boolean mDeletePeptides = true; //delete leftover peptides from proteins list - remove identification?

	//identification
	public boolean mIdentificationFilters = true;
	public boolean mScoreFilter = false;
	public int mScoreFilterScoreMethod = 0;
	/**
	 * Compared through DbEngineScoring.isSignificant with the chosen method; mScoreFilterReverse
	 * flips the outcome so proteins that pass are removed instead.
	 */
	public double mScoreFilterScoreThreshold = 40;
	public boolean mScoreFilterReverse = false;
	public boolean mPeptideCountFilter = true;
	/**
	 * With DelOverTh false, proteins with fewer peptides than this are put in the removal set;
	 * with it true, those with more. The default 2 removes single-peptide proteins.
	 */
	public int mPeptideCountFilterThreshold = 2;
	public boolean mPeptideCountFilterDelOverTh = false;
	public LinkedHashSet<String> mPeptideCountFilterSet = null; //set of protein id to remove
	public boolean mPsmCountFilter = false;
	public int mPsmCountFilterThreshold = 2;
	public boolean mPsmCountFilterDelOverTh = false;
	public LinkedHashSet<String> mPsmCountFilterSet = null;
	public boolean mSubsetsFilter = false;
	public boolean mSubsetsFilterDel = true;
	public LinkedHashSet<String> mSubsetsFilterSet = null;

	//list filter
	public LinkedHashSet<String> mListFilterSet = null;
	public int mListFilterMode = LIST_ID; //0-ID, 1-name, 2-gene, 3-organism

//HELPER METHODS
	public void clearHashes() {

		super.clearHashes();

		mListFilterSet = null;

	}

//OVERRIDDEN METHODS
    public String toString() {

        StringBuffer str = null;
        boolean flag = false;

        str = new StringBuffer();

		// The header appears when any identification filter is on; mIdentificationFilters is not
		// consulted here.
		if(mScoreFilter || mDecoyFilter || mPeptideCountFilter || mPsmCountFilter || mSubsetsFilter)
		{
			str.append("Identification filter:\n");
			if(mScoreFilter)
			{
				str.append("  ");
				str.append(DbEngineScoring.getProtScoreName(mScoreFilterScoreMethod));
				flag = DbEngineScoring.isStatScore(mScoreFilterScoreMethod);
				// The comparison sign depends on score kind and reversal: a non-statistical score,
				// not reversed, with threshold 40 prints "name ≥ 40.0", while a statistical score
				// prints ≤ unless reversed.
				if((flag && mScoreFilterReverse) || (!flag && !mScoreFilterReverse))
				{
					str.append(" \u2265 ");
				}
				else
				{
					str.append(" \u2264 ");
				}
				str.append(mScoreFilterScoreThreshold);
				str.append("\n");
			}
			if(mPeptideCountFilter)
			{
				str.append(mPeptideCountFilterDelOverTh ? "  Max. number of peptides = " : "  Min. number of peptides = ");
				str.append(mPeptideCountFilterThreshold);
				str.append("\n");
			}
			if(mPsmCountFilter)
			{
				str.append(mPsmCountFilterDelOverTh ? "  Max. number of PSMs = " : "  Min. number of PSMs = ");
				str.append(mPsmCountFilterThreshold);
				str.append("\n");
			}
			if(mDecoyFilter)
			{
				str.append(mDecoyFilterDelFromTarget ? "  Remove proteins from target database" : "  Remove proteins from decoy database");
				str.append("\n");
			}
			if(mSubsetsFilter)
			{
				str.append(mSubsetsFilterDel ? "  Remove subest proteins\n" : "  Leave only subest proteins\n");
			}
		}

		if(mSampleCountFilter || mGroupCountFilter)
		{
			str.append("Samples & groups filter:\n");
			if(mSampleCountFilter)
			{
				str.append(mSampleCountFilterDelOverTh ? "  Max. number of samples = " : "  Min. number of samples = ");
				str.append(mSampleCountFilterThreshold);
				str.append("\n");
			}
			if(mGroupCountFilter)
			{
				str.append(mGroupCountFilterDelOverTh ? "  Max. number of groups = " : "  Min. number of groups = ");
				str.append(mGroupCountFilterThreshold);
				str.append("\n");
			}
		}

		if(mListFilter)
		{
			str.append("List filter:\n");
			str.append(mListFilterDelFromList ? "  Delete " : "  Keep ");
			// Prints 0 when the set is null, as after clearHashes.
			str.append(mListFilterSet != null ? mListFilterSet.size() : "0");
			str.append(" proteins from list\n");
		}

        return str.toString();
    }

//CONSTRUCTORS
	public ProteinsFilterConfig() {

		// Overrides the inherited defaults: score and coverage are not recomputed after filtering,
		// families are.
		mUpdateScore = false;
		mUpdateCoverage = false;
		mUpdateFamilies = true;
	}

}
