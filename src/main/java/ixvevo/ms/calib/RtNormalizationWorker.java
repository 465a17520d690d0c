/*
 * Runs an RT normalization as a background task. construct first obtains the reference: a stored
 * sample under method 0, or a synthetic mean or median sample built from the reference group under
 * methods 1 and 2. It then computes coefficients for each target sample and, unless only plots are
 * requested, rewrites that sample's query RTs. Results are collected per target in array order and
 * read through getCalResults after finished calls notifyFinished.
 */
package ixvevo.ms.calib;

import java.util.Vector;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.threads.MScanWorker;

public final class RtNormalizationWorker  extends MScanWorker{
    private RtNormalizationConfig mRtNormConfig = null;
    private Vector<RtNormalizationResults> mRtNormResults = null;
    private Experiment mExperiment = null;
    
    public RtNormalizationWorker(MScanFrame parent, Experiment experiment, RtNormalizationConfig config) {
        super(parent);
        mExperiment = experiment;
        this.mRtNormConfig = config;
        if (config.mShowLog)
            this.setProgressArea(config.mProgressArea);
    }
    
    public Object construct(){
        Sample refSample = null;
        Sample[] samples = null;
        RtNormalizationResults calResults = null;
        
        // 0: reference sample, 1: mean RT, 2: median RT
        if (mRtNormConfig.mNormalizationMethod==0){
            refSample = mExperiment.getSample(mRtNormConfig.mRefGroup, mRtNormConfig.mRefSample);
        }
        else if (mRtNormConfig.mNormalizationMethod==1 || 
                mRtNormConfig.mNormalizationMethod==2 ){
            refSample = RtNormalizationTools.getMeanSample(mExperiment.getSamples(mRtNormConfig.mRefGroup, -1),
                    this.mRtNormConfig, this, 0.0, 0.0);
            // The group title is appended so the log and the results show which group the
            // synthetic reference was built from.
            refSample.setName(refSample.getName() + " [" + SampleTools.getFrameTitle("", mExperiment, mRtNormConfig.mRefGroup, -1) + "]");
        }
        if (mRtNormConfig.mShowLog)
            this.updateProgressArea("  Reference sample: " + refSample.getName() +  " ("+refSample.getPeptidesCount()+" peptides)\n\n");
        
        if (refSample.getPeptidesCount()>0){
            samples = mExperiment.getSamples(mRtNormConfig.mGroup, mRtNormConfig.mSample);
            if (samples != null && samples.length>0) {
                mRtNormResults = new Vector<RtNormalizationResults>(samples.length);
                for (int i = 0; i < samples.length; i++) {
                    // This is an identity check. Under method 0 the reference can also be a
                    // target; it gets a null entry so result indices stay aligned with the samples
                    // array. A synthetic reference is a new object and never matches.
                    if (samples[i] != refSample){
                        // Each target owns an equal slice of the 0–100 progress range: with four
                        // samples, i = 2 moves progress from 50 to 75.
                        calResults = RtNormalizationTools.computeNormalizationCoeffs( 
                                refSample, samples[i], 
                                mRtNormConfig,
                                this, i*(100.0/samples.length), (i+1)*(100.0/samples.length));
                        // Only fitted results change the sample; with too few common peptides its
                        // RTs stay untouched, while the unfitted results are still recorded.
                        if (calResults != null && calResults.isCalibrated() && !mRtNormConfig.mOnlyPlots)
                            RtNormalizationTools.doSampleNormalization(samples[i], calResults);
                        mRtNormResults.add(calResults);
                        if (mRtNormConfig.mShowLog && calResults != null)
                            this.updateProgressArea(calResults.toString() + "Done\n");
                    } else {
                        mRtNormResults.add(null);
                    }
                }
            } else {
                this.updateProgressArea("  ERROR: the normalization target is empty \n Done");
            }
        } else {
             this.updateProgressArea("  ERROR: the reference sample is empty \n Done");
        }        
        this.updateProgress("Done...", 100.0);
        return "Done";
    }
    
    public void finished(){
        this.notifyFinished();
    }
    
    public Vector<RtNormalizationResults> getCalResults(){
        return this.mRtNormResults;
    }
    public RtNormalizationConfig getCalConfig(){
        return this.mRtNormConfig;
    }
}
