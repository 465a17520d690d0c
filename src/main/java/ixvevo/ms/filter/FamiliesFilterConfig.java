package ixvevo.ms.filter;

import java.util.LinkedHashMap;

/**
 * Class defining protein families filter configuration.
 */
public final class FamiliesFilterConfig extends FilterConfig {
    /**
     * Number of families filters
     */
    public static final int FAMILY_FILTERS_COUNT=5;
    /**
     * Families score
     */
    public static final int FAMILY_SCORE=0;
    /**
     * Family proteins
     */
    public static final int FAMILY_PROTEINS=1;
    /**
     * Family sample count filter
     */
    public static final int FAMILY_SAMPLE=2;
    /**
     * Family group count filter
     */
    public static final int FAMILY_GROUP=3;
    /**
     * Family list filter
     */
    public static final int FAMILY_LIST=4;

    /**
     * Family list ID filter method
     */
    public static final int FAMILY_LIST_ID=0;
    /**
     * Family list name filter method
     */
    public static final int FAMILY_LIST_NAME=1;

    /**
     * Apply family filter to samples
     */
    public boolean mFamilyFilter=false;
    /**
     * Multi-choice array determining applied filters
     */
    public boolean[] mFamilyFilters=new boolean[FAMILY_FILTERS_COUNT];

    /**
     * Family sample count threshold
     */
    public int mFamilySampleCount=1;
    /**
     * <code>true</code> to remove families above family sample count threshold
     */
    public boolean mFamilySampleMore=false;
    /**
     * Index of a group belonging to the sample
     */
    public int mFamilySampleGroup=0;
    /**
     * Family group count threshold
     */
    public int mFamilyGroupCount=1;
    /**
     * <code>true</code> to remove families above family group count threshold
     */
    public boolean mFamilyGroupMore=false;
    /**
     * Family score threshold
     */
    public float mFamilyScoreThreshold=0.0F;
    /**
     * <code>true</code> to remove families above family score threshold
     */
    public boolean mFamilyScoreAbove=false;
    /**
     * Family proteins peptides threshold
     */
    public int mProteinPeptidesThreshold=0;
    /**
     * <code>true</code> to remove proteins above family proteins threshold
     */
    public boolean mProteinPeptidesAbove=false;
    /**
     * Hashtable of family list
     */
    public LinkedHashMap mFamilyListHash=null;
    /**
     * Family list filter mode
     */
    public int mFamilyListMode=FAMILY_LIST_ID;
    /**
     * <code>true</code> to remove families from the list
     */
    public boolean mFamilyListRemoveFromList=true;
    /**
     * Separate samples flag
     */
    public boolean mFamilySeparateSamples=false;
    /**
     * Separate groups flag
     */
    public boolean mFamilySeparateGroups=false;
    /**
     * <code>true</code> to delete proteins upon removing families
     */
    public boolean mDeleteProteins=false;
    /**
     * <code>true</code> to delete peptides
     */
    public boolean mDeletePeptides=false;

    /**
     * Constructor of <code>FamiliesFilterConfig</code>.
     */
    public FamiliesFilterConfig() {
        // The thresholds and the per-filter flags in mFamilyFilters keep the defaults declared
        // above. mFamilyFilters is indexed by the FAMILY_* filter constants, so
        // FAMILY_FILTERS_COUNT must stay one greater than the largest of them.
        super();
        // Overrides FilterConfig's defaults. Families filtering changes only family membership, so
        // coverage and scores are not recomputed.
        mUpdateCoverage=false;
        // Score recalculation is likewise off by default for this filter.
        mUpdateScore=false;
        // Left on so that SampleTools.updateSamples refreshes the family data after families are
        // removed.
        mUpdateFamilies=true;
    }
}
