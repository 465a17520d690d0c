package ixvevo.ms.fdr;

import ixvevo.ms.msms.dbengines.DbEngineScoring;

/**
 * Options read by FDRTools.computeQValues. The -1 defaults must be replaced before use.
 */
public class FDRConfig {

    /**
     * Every value other than DB_JOYNED, including DB_TARGET_ONLY, uses the separate-database
     * formula of decoys over targets.
     */
    public int mDatabase = -1; //database type: FDRTools.DB_JOYNED, FDRTools.DB_SEPARATE, FDRTools.DB_TARGET_ONLY
    public int mScoreMethod = -1; //queries score method
    public int mBothDbMethod = -1; //how to handle common queries: count as decoy, count as target or exclude
    public boolean mMergeSamples = false; //if true, samples are merged
    public boolean mEqualScoresCorrection = true; //if true, correction for equal scores is applied
    public boolean mProportionCorrection = false; //if true, proportion correction is applied
    public boolean mNaProtQValues = false; //if true, queries with no assignments to proteins are included
    public boolean mReranking = false; //if true, assignments re-ranking is allowed
    public boolean mPlotsOnly = false; //if true, only plots will be printed
    public boolean mSeparatePlots = false; //if true, separate plots are drawn
    public boolean mQueriesNumberPlot = false; //if true, plot of queries number will be drawn
    public boolean mQueriesScorePlot = false; //if true, plot of queries score will be drawn
    public double mPlotsMin = -1.0; //minimum value for plots
    public double mPlotsMax = -1.0; //maximum value for plots
    /**
     * This shares the DECOY_PROTEIN_ID array instead of copying it. Writing its elements changes
     * the default for every config.
     */
    public String[] mDecoyProteinId = FDRTools.DECOY_PROTEIN_ID; //array with protein identifiers for decoy database
              
    @Override
    public String toString() {

        // getDbTypeName and getBothDbMethodName index arrays directly, so the -1 defaults throw
        // ArrayIndexOutOfBoundsException here.
        StringBuffer str = new StringBuffer("");

        str.append("\nDatabase type: ");
        str.append(FDRTools.getDbTypeName(mDatabase));
        str.append("\nQueries sorted by: ");
        str.append(DbEngineScoring.getScoreName(mScoreMethod));
        str.append("\nCommon queries: ");
        str.append(FDRTools.getBothDbMethodName(mBothDbMethod));
        str.append("\nApply target/decoy proportion correction: ");
        str.append((mProportionCorrection ? "yes" : "no"));
        str.append("\nApply equal scores correction: ");
        str.append((mEqualScoresCorrection ? "yes" : "no"));
        str.append("\nAllow assignments re-ranking: ");
        str.append((mReranking ? "yes" : "no"));
        
        return str.toString();
    }
}
