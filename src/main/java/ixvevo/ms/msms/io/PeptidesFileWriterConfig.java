package ixvevo.ms.msms.io;

/**
 * Configuration object used to set options of a peptides (and proteins) list writer
 */
public class PeptidesFileWriterConfig
{
    /**
     * Indexed by the FORMAT_* constants.
     */
    public static final String[] FORMAT_STR = { "Peptides list", "MSparky list", "Proteins list" };

    public static final int FORMAT_PEPTIDES = 0;
    public static final int FORMAT_MSPARKY = 1;
    public static final int FORMAT_PROTEINS = 2;

    /**
     * Indexed by the sort mode: none, calculated mass, RT, sequence, score (highest first).
     */
    public static final String[] SORT_STR = { "None", "Mass", "RT", "Sequence", "Score" };

    // format
    public int mFormat = FORMAT_PEPTIDES;
    public int mSortMode = 0;

    // peptides selection
    public boolean mSelectedOnly = false;
    public boolean mExcludeNA = true;
    public float mScoreThreshold = 0.0f;
    public boolean mRtSubrange = false;
    public double mRtMin = 0.0;
    public double mRtMax = 120.0;
    public boolean mMzSubrange = false;
    public double mMzMin = 300.0;
    public double mMzMax = 2000.0;

    // peptides
    /**
     * One line per peptide with all its charges (true) or one line per charge (false).
     */
    public boolean mPeptideMergeCharges = true;
    /**
     * Computed and written isoelectric point.
     */
    public boolean mPeptideIp = false;
    /**
     * Predicted retention time.
     */
    public boolean mPeptideRtPred = false;
    /**
     * Retention time column.
     */
    public boolean mPeptideRt = true;

    // MSparky
    public boolean mMSparkyRemoveEqualModified = false;

    // proteins
    public boolean mProteinPeptidesList = false;
    public boolean mProteinCoverage = false;
    public boolean mProteinMergeSameSet = false;
}
