package apps.mascotscan.plots;

import apps.mascotscan.MascotScan;
import apps.mascotscan.MascotScanWorker;

import java.util.LinkedHashMap;

import ixvevo.ms.calib.CalibrationResults;
import ixvevo.ms.calib.CalibrationTools;
import ixvevo.ms.calib.RtNormalizationConfig;
import ixvevo.ms.calib.RtNormalizationTools;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;

/**
 * RtNormalizationPlotWorker class
 */

final class RtNormalizationPlotWorker extends MascotScanWorker {

    private RtNormalizationPlotFrame mParentFrame = null;
    private RtNormalizationConfig mRtNormConfig = null;

    ///////////////////////////
    // Calculation variables //
    ///////////////////////////

    private CalibrationResults mCalResults = null;

    private Experiment mExperiment = null;
    private LinkedHashMap<String, MsMsPeptideHit[]> mCommonPeptidesHash = null;    // Common peptides assigned to reference sample

    private boolean mGetCommonPeptides = true;       // Controls whether we have to search for common peptides
    private int mRefSamplePeptidesCount = 0;
    private int mSamplePeptidesCount = 0;

    ////////////////
    // Public API //
    ////////////////

    public RtNormalizationPlotWorker(RtNormalizationPlotFrame parentFrame, boolean getCommonPeptides) {
        // The owning application window is found through the desktop's root pane.
        super((MascotScan)parentFrame.mDesktop.getRootPane().getParent());

        mParentFrame = parentFrame;
        mExperiment = mParentFrame.mExperiment;
        mRtNormConfig = mParentFrame.mRtNormConfig;
        // When no new search is run, the common peptides already held by the parent frame are used
        // as they are.
        mCommonPeptidesHash = mParentFrame.mCommonPeptidesHash;

        mGetCommonPeptides = getCommonPeptides;
    }

    /**
     * Common-peptide search reports progress 0 to 50; the rest of the work sends no progress until
     * the final 100.
     */
    public Object construct() {
        preparePlot();

        updateProgress("Done...", 100);
        return "Done";
    }

    public void finished() {
        notifyFinished();
    }

    public CalibrationResults getCalResults() {
        return mCalResults;
    }

    /**
     * Get information about how many unique significant peptides were found in reference run.
     *
     * @return the mRefSamplePeptidesCount value or -1 if common peptides have not been searched for
     */

    public int getRefSamplePeptidesCount() {
        return mGetCommonPeptides ? mRefSamplePeptidesCount : -1;
    }

    /**
     * Get information about how many unique significant peptides were found in tested run.
     *
     * @return the mSamplePeptidesCount value or -1 if common peptides have not been searched for
     */

    public int getSamplePeptidesCount() {
        return mGetCommonPeptides ? mSamplePeptidesCount : -1;
    }

    /**
     * Can return null pointer.
     */

    public LinkedHashMap<String, MsMsPeptideHit[]> getCommonPeptides() {
        return mGetCommonPeptides ? mCommonPeptidesHash : null;
    }

    ////////////////////////
    // Worker's own stuff //
    ////////////////////////

    private void preparePlot() {
        Sample[] samples              = null;
        Sample  refSample             = null;
        Sample  sample                = null;

        if (mGetCommonPeptides) {
            samples = mExperiment.getSamples();

            // An index of -1 means no sample is selected for that role.
            if (mRtNormConfig.mRefSample != -1) {
                refSample = samples[mRtNormConfig.mRefSample];
                mRefSamplePeptidesCount = DbEngineScoring.getSignificantPeptidesCount(refSample.getPeptides(), mRtNormConfig.mScoreMethod, mRtNormConfig.mScoreThreshold);
            }
            if (mRtNormConfig.mSample != -1) {
                sample = samples[mRtNormConfig.mSample];
                mSamplePeptidesCount = DbEngineScoring.getSignificantPeptidesCount(sample.getPeptides(), mRtNormConfig.mScoreMethod, mRtNormConfig.mScoreThreshold);
            }

            // When only one sample is selected, both counts take its value; with neither selected
            // both stay 0.
            mSamplePeptidesCount = (sample == null) ? mRefSamplePeptidesCount : mSamplePeptidesCount;  // Use calibration sample if Sample is not set
            mRefSamplePeptidesCount = (refSample == null) ? mSamplePeptidesCount : mRefSamplePeptidesCount;

            mCommonPeptidesHash = RtNormalizationTools.getCommonPeptidesHash(refSample, sample, mRtNormConfig.mScoreMethod, mRtNormConfig.mScoreThreshold, this, 0, 50);
        }

        // With no common peptides no fit is made and getCalResults returns null.
        if (mCommonPeptidesHash.size() != 0) {
	        
	        /* For each common peptide fetch time points and store as a lookup array */

	        mCalResults = RtNormalizationTools.getPoints(mCommonPeptidesHash, mRtNormConfig);

	        /* Get initial fit for retention time values */
	        CalibrationTools.getFit(mCalResults, mRtNormConfig.mCalibParams);

	        /* Correct the deltas by the initial fit and fit again */
            if (mRtNormConfig.mCalibParams.mCalibration) {
                double rtCorrection = 0;

                for (int i = 0; i < mCalResults.mPointsCount; i++) {
                    // Method 4 takes the predicted time from the smoothed curve at each point;
                    // other methods use a * x + b. With a = 1.1, b = -5, x = 100 the prediction is
                    // 105.
                    rtCorrection = (mCalResults.mCalibrationMethod != 4) ?
                        mCalResults.mA * mCalResults.mPoints[i] + mCalResults.mB : mCalResults.mS.m_pdSmoothData[i];
                    // In domain 1 the prediction is subtracted whole; otherwise only its offset
                    // from the point is, 5 in the example above.
                    mCalResults.mPointsDelta[i] = (mRtNormConfig.mCalibDomain == 1) ?
                        mCalResults.mPointsDelta[i] - rtCorrection : mCalResults.mPointsDelta[i] - (rtCorrection - mCalResults.mPoints[i]);
                }
                // Refit on the corrected deltas, overwriting the first fit in mCalResults.
                CalibrationTools.getFit(mCalResults, mRtNormConfig.mCalibParams);
            }
	    }
    }

}
