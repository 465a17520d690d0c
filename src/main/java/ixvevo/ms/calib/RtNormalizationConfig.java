package ixvevo.ms.calib;

import ixvevo.ms.msms.MsMsPeptideHit;

/**
 * Retention time normalization parameters container. The RT of each sample is fitted against a
 * reference (a sample, or the mean or median RT of the peptides of a group of samples) on the
 * peptides they have in common, and the fit corrects the sample RT.
 */
public final class RtNormalizationConfig extends CalibrationConfig {

    /** Normalization methods, indexed by mNormalizationMethod. */
    public static final String[] NORM_METHOD_STR = {"Reference sample", "Mean RT", "Median RT"};

    /**
     * Peptide RT calculations, indexed by mPeptideRtMethod, which is passed to
     * MsMsPeptideHit.getRtInSec: the RT of the best scoring query, of the most intense query or
     * the median RT of the queries.
     */
    public static final String[] PEPTIDE_RT_STR = {"Max. score", "Max. intensity", "Median"};

    /** 0: reference sample, 1: mean RT of the reference group, 2: median RT of the reference group. */
    public int mNormalizationMethod = 0;

    /** Peptide RT calculation method (MsMsPeptideHit.RT_MAX_SCORE, RT_MAX_INTENSITY, RT_MEDIAN). */
    public int mPeptideRtMethod = MsMsPeptideHit.RT_MAX_SCORE;

    /**
     * Fit domain. 0: reference RT against sample RT; 1: RT shift (sample minus reference) against
     * sample RT, which is the correction subtracted from the sample RT when normalizing.
     */
    public int mCalibDomain = 1;

    /** Fit parameters (method, minimum number of common peptides, plots). */
    public CalibrationParams mCalibParams = new CalibrationParams();

    /** Minimum number of samples with the peptide for the mean or median RT. */
    public int mMinSamples = 1;

    /** Group and sample to normalize (-1 for all). */
    public int mGroup = -1;
    public int mSample = -1;

    /** Reference group and sample (-1 for all, or none). */
    public int mRefGroup = -1;
    public int mRefSample = -1;

    @Override
    public String toString() {

        StringBuffer strBuff = new StringBuffer(super.toString());

        strBuff.append("  Normalization method: ");
        strBuff.append(NORM_METHOD_STR[mNormalizationMethod]);
        if (mNormalizationMethod != 0) {
            strBuff.append(" (min. samples = ");
            strBuff.append(mMinSamples);
            strBuff.append(")");
        }
        strBuff.append("\n");
        strBuff.append("  Peptide RT: ");
        strBuff.append(PEPTIDE_RT_STR[mPeptideRtMethod]);
        strBuff.append("\n");
        strBuff.append("  Fit method: ");
        strBuff.append(mCalibParams.toString());
        strBuff.append("\n");

        return strBuff.toString();
    }
}
