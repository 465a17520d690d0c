package ixvevo.ms.filter;

import java.util.LinkedHashMap;

import ixvevo.ms.fdr.FDRTools;

/**
 * Generic filter configuration parameters.
 */
public class FilterConfig {
    /**
     * Available 'apply to' options
     */
    public static final String[] APPLY_STR={
            "samples separately",
            "groups separately",
            "entire experiment"
        };
    /**
     * Available 'apply to' options without the entire experiment option
     */
    public static final String[] APPLY_STR_NO_EXP={
            "samples separately",
            "entier group"
        };
    /**
     * Apply filter to samples separately option
     */
    public static final int APPLY_SAMPLE=0;
    /**
     * Apply filter to groups separately option
     */
    public static final int APPLY_GROUP=1;
    /**
     * Apply filter to the entire experiment option
     */
    public static final int APPLY_EXPERIMENT=2;

    /**
     * <code>true</code> to apply decoy filter
     */
    public boolean mDecoyFilter=true;
    /**
     * Decoy filter strings
     */
    public String[] mDecoyFilterStr=FDRTools.DECOY_PROTEIN_ID;
    /**
     * <code>true</code> to delete decoy matches from target
     */
    public boolean mDecoyFilterDelFromTarget=false;
    /**
     * <code>true</code> to apply samples and groups filters
     */
    public boolean mSamplesAndGroupsFilters=true;
    /**
     * <code>true</code> to apply sample count filters
     */
    public boolean mSampleCountFilter=false;
    /**
     * Threshold for sample count filtering
     */
    public int mSampleCountFilterThreshold=1;
    /**
     * <code>true</code> to filter above sample count value,
     * <code>false</code> to filter below
     */
    public boolean mSampleCountFilterDelOverTh=false;
    /**
     * Sample count filter hashtable
     */
    public LinkedHashMap<String,Integer> mSampleCountFilterHash=null;
    /**
     * <code>true</code> to apply group count filters
     */
    public boolean mGroupCountFilter=false;
    /**
     * Threshold for group count filtering
     */
    public int mGroupCountFilterThreshold=1;
    /**
     * <code>true</code> to filter above group count value,
     * <code>false</code> to filter below
     */
    public boolean mGroupCountFilterDelOverTh=false;
    /**
     * Group count filter hashtable
     */
    public LinkedHashMap<String,Integer> mGroupCountFilterHash=null;
    /**
     * <code>true</code> to apply list filter
     */
    public boolean mListFilter=false;
    /**
     * <code>true</code> to delete proteins from the list, <code>false</code>
     * to delete all proteins that are not in the list
     */
    public boolean mListFilterDelFromList=true;
    /**
     * <code>true</code> to update families
     */
    public boolean mUpdateFamilies=true;
    /**
     * <code>true</code> to update scores
     */
    public boolean mUpdateScore=true;
    /**
     * <code>true</code> to update coverage
     */
    public boolean mUpdateCoverage=true;
    /**
     * <code>true</code> to ignore PTMs
     */
    public boolean mIgnorePtms=false;
    /**
     * Filter range
     */
    public int mFilterRange=2;
    /**
     * <code>true</code> to create undo
     */
    public boolean mCreateUndo=true;
    /**
     * Use multi-threading
     */
    public boolean mMultiThreading=true;

    /**
     * Removes references to hashtables.
     */
    public void clearHashes() {
        // Drops the sample and group count maps so they can be reclaimed once nothing else refers
        // to them. Any count filter that runs afterwards sees null here and must rebuild the map
        // first.
        mSampleCountFilterHash=null;
        // Only these two maps are cleared. mFamilyListHash in FamiliesFilterConfig is left as it
        // is.
        mGroupCountFilterHash=null;
    }
}
