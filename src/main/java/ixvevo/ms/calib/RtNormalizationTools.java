/*
 * Aligns the retention times (RT) of a sample to a reference. Peptide hits are paired by sequence
 * key (getCommonPeptidesHash), and the pairs become calibration points (getPoints).
 * CalibrationTools.getFit fits those points, and the fitted line or LOESS smoothing is then
 * applied either to the points for plotting (doPointsNormalization) or to every query of the
 * sample (doSampleNormalization). computeNormalizationCoeffs runs this sequence, and
 * doSampleNormalization must only receive results that have already been fitted. getMeanSample
 * builds a synthetic reference whose per-peptide RT is the mean or median over several samples.
 */
package ixvevo.ms.calib;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.threads.MScanWorker;

public final class RtNormalizationTools {
    /**
     * Each value is a two-element array {reference hit, sample hit}, in the order the sample map
     * is iterated. With both maps present, only keys whose two hits both pass the score test are
     * kept. With one map null, every significant hit of the other map is kept and the missing
     * side's slot is null, which getPoints uses to choose its fallback. Progress moves from min to
     * max in equal steps per entry: min 0, max 50 and 200 entries add 0.25 each.
     */
    public static LinkedHashMap<String, MsMsPeptideHit[]>getCommonPeptidesHash(LinkedHashMap<String, MsMsPeptideHit> refPeptidesHash,
                            LinkedHashMap<String, MsMsPeptideHit> peptidesHash,
                            int scoreThresholdMethod, double scoreThreshold,
                            MScanWorker worker, double minWorkerProgress, double maxWorkerProgress){
        LinkedHashMap<String, MsMsPeptideHit[]> commonPeptidesHash = null;
        Iterator<Map.Entry<String,MsMsPeptideHit>> iterator = null;
        MsMsPeptideHit refPeptide = null; 
        MsMsPeptideHit peptide = null; 
        int peptidesCount = 0;
        
        if (worker != null){
            worker.mProgress = minWorkerProgress;
            worker.updateProgress();
        }
        commonPeptidesHash = new LinkedHashMap<String, MsMsPeptideHit[]>();
        if (refPeptidesHash != null && peptidesHash != null){
            peptidesCount = peptidesHash.size();
            iterator = peptidesHash.entrySet().iterator();
            while(iterator.hasNext()){
                peptide = iterator.next().getValue();
                if (DbEngineScoring.isSignificant(peptide, scoreThresholdMethod, scoreThreshold)){
                    if ((refPeptide = refPeptidesHash.get(peptide.getSequenceKey())) != null){
                        if (DbEngineScoring.isSignificant(refPeptide, scoreThresholdMethod, scoreThreshold)){
                            commonPeptidesHash.put(peptide.getSequenceKey(),
                                            new MsMsPeptideHit[]{refPeptide, peptide});
                        }
                    }
                }
                if (worker != null){
                    worker.mProgress += (maxWorkerProgress-minWorkerProgress)*(1/(double)peptidesCount);
                    worker.updateProgress();
                }
            }
        } else {
            if (peptidesHash != null){
                iterator = peptidesHash.entrySet().iterator();
                peptidesCount = peptidesHash.size();
            } else {
                iterator = refPeptidesHash.entrySet().iterator();
                peptidesCount = refPeptidesHash.size();
            }
            while(iterator.hasNext()){
                peptide = iterator.next().getValue();
                if (DbEngineScoring.isSignificant(peptide, scoreThresholdMethod, scoreThreshold)){
                    commonPeptidesHash.put(peptide.getSequenceKey(),
                        new MsMsPeptideHit[]{refPeptidesHash==null?null:peptide, peptidesHash==null?null:peptide});
                }
                if (worker != null){
                    worker.mProgress += (maxWorkerProgress-minWorkerProgress)*(1/(double)peptidesCount);
                    worker.updateProgress();
                }
            }
            
        }
        return commonPeptidesHash;
    }
    
    public static LinkedHashMap<String, MsMsPeptideHit[]>getCommonPeptidesHash(Sample refSample, Sample sample,
                            int scoreThresholdMethod, double scoreThreshold,
                            MScanWorker worker, double minWorkerProgress, double maxWorkerProgress){
        LinkedHashMap<String, MsMsPeptideHit> refPeptidesHash = null;
        LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
        
        // With neither sample there is nothing to pair, so an empty map is returned without
        // touching the worker's progress.
        if (refSample == null && sample == null)
            return new LinkedHashMap<String, MsMsPeptideHit[]>();
        if (refSample !=null)
            refPeptidesHash = refSample.getPeptides();
        if(sample != null)
            peptidesHash = sample.getPeptides();
        
        return getCommonPeptidesHash(refPeptidesHash, peptidesHash, scoreThresholdMethod, scoreThreshold, worker, minWorkerProgress, maxWorkerProgress);
    }
    
    /**
     * Builds a synthetic reference named "Mean RT" when mNormalizationMethod is 1 and "Median RT"
     * otherwise. A non-NA peptide from SampleTools.getPeptides(samples) is kept when at least
     * mMinSamples samples hold a significant hit for its key. Its copy gets one new query carrying
     * the combined RT. The worker and progress arguments are not used here.
     */
    public static Sample getMeanSample(Sample[] samples, RtNormalizationConfig config,
            MScanWorker worker, double minWorkerProgress, double maxWorkerProgress){
        Sample meanSample = null;
        LinkedHashMap<String,MsMsPeptideHit> peptideHash = null;
        Iterator<Map.Entry<String,MsMsPeptideHit>> iterator = null;
        Map.Entry<String,MsMsPeptideHit> currentEntry = null;
        String sequenceKey = null;
        double[] rtValues = null;
        MsMsPeptideHit commonPeptide = null;
        MsMsPeptideHit samplePeptide = null;
        MsMsPeptideHit currentPeptide = null;
        int sampleCounter= -1;
        
        meanSample = new Sample((config.mNormalizationMethod==1?"Mean RT":"Median RT"));
        if (samples != null && samples.length>0){
            // get the peptides hash of all samples
            peptideHash = SampleTools.getPeptides(samples);
            // One slot per sample, reused for every peptide; the inner loop rewrites every slot,
            // so no value carries over from the previous peptide.
            rtValues = new double[samples.length];
            iterator = peptideHash.entrySet().iterator();
            while(iterator.hasNext()){
                currentEntry = iterator.next();
                currentPeptide = currentEntry.getValue();
                if (!currentPeptide.isNA()){
                    sequenceKey = currentEntry.getKey();
                    // get peptides with the min required score for each sample and add them to the mean sample
                    sampleCounter = 0;
                    for (int i=0; i<samples.length; i++){
                        if (( samplePeptide = samples[i].getPeptides().get(sequenceKey)) != null ){
                            // A missing hit or one below the score threshold records 0.0, and only
                            // significant hits raise sampleCounter.
                            if (samplePeptide.isSignificant(config.mScoreMethod, config.mScoreThreshold)){
                                rtValues[i] = samplePeptide.getRtInSec(config.mPeptideRtMethod);
                                sampleCounter++;
                            }else
                                rtValues[i] = 0.0;
                        } else {
                            rtValues[i] = 0.0;
                        }
                   }
                        // generate the mean or median RT
                       if (sampleCounter>= config.mMinSamples){
                           // Example: with three samples, mMinSamples 2 and significant hits only
                           // in samples 0 and 2, rtValues is {t0, 0.0, t2}, sampleCounter is 2 and
                           // the peptide is kept.
                           commonPeptide = new MsMsPeptideHit(currentPeptide, true);
                           meanSample.getPeptides().put(sequenceKey, commonPeptide);
                           {
                           // The query gets the largest double as its score and zero for the other
                           // statistics. Its RT comes from MathFun.notZeroMean or notZeroMedian
                           // over rtValues, whose zero entries stand for samples without a usable
                           // hit.
                           MsMsQuery query;
                           query = new MsMsQuery();
                           query.setScore(Double.MAX_VALUE);
                           query.setMIT(0.0);
                           query.setMHT(0.0);
                           query.setQValue(0.0);
                           query.setPEP(0.0);
                           query.setEValue(0.0);
                           query.setRtInSec((config.mNormalizationMethod==1 ?
                                                                                MathFun.notZeroMean(rtValues):
                                                                                MathFun.notZeroMedian(rtValues)));
                           commonPeptide.addQuery(query);
                           }
                       }
                }
            }            
        }
        
        return meanSample;
    }
    
    
    /**
     * The points are fitted only when the number of common peptides reaches
     * mCalibParams.mMinPointsCount; below that, the results come back unfitted. getPoints returns
     * null when no peptide is common. doPointsNormalization runs after getFit because it reads the
     * fitted coefficients or smoothed data, and only when plots are wanted.
     */
    public static RtNormalizationResults computeNormalizationCoeffs(LinkedHashMap<String, MsMsPeptideHit> refPeptidesHash,
                                        LinkedHashMap<String, MsMsPeptideHit> peptidesHash, 
                                        RtNormalizationConfig config,
                                        MScanWorker worker, double minWorkerProgress, double maxWorkerProgress){
        RtNormalizationResults calResults = null;
        LinkedHashMap<String,MsMsPeptideHit[]> commonPeptidesHash = null;
        
        {
            commonPeptidesHash = getCommonPeptidesHash(refPeptidesHash, peptidesHash, 
                                                        config.mScoreMethod, config.mScoreThreshold, 
                                                        worker, minWorkerProgress, maxWorkerProgress);
            calResults = getPoints( commonPeptidesHash, config); 
            if (commonPeptidesHash.size()>= config.mCalibParams.mMinPointsCount){
                CalibrationTools.getFit(calResults, config.mCalibParams);
                if (config.mOnlyPlots || config.mCalibParams.mShowPlot)
                    doPointsNormalization(calResults, config);
            }
        }
        
        return calResults;
    }
    
    /* Only peptides common to refSample (reference) and sample
        are used for normalization */
    public static RtNormalizationResults computeNormalizationCoeffs(Sample refSample,
                                        Sample sample, 
                                        RtNormalizationConfig config,
                                        MScanWorker worker, double minWorkerProgress, double maxWorkerProgress){
        RtNormalizationResults calResults = null;
        LinkedHashMap<String, MsMsPeptideHit> refPeptidesHash = null;
        LinkedHashMap<String,MsMsPeptideHit> peptidesHash = null;
        
        if (refSample == null && sample == null)
            return null;
        if (refSample !=null)
            refPeptidesHash = refSample.getPeptides();
        if(sample != null)
            peptidesHash = sample.getPeptides();
        
        calResults = computeNormalizationCoeffs(refPeptidesHash, peptidesHash,  
                config, 
                worker, minWorkerProgress, maxWorkerProgress);
        // The sample's name and full peptide count are stored here; toString prints them as the
        // sample id and the total number of peptides.
        if (calResults != null && sample != null){
            calResults.setId(sample.getName());
            calResults.mTotalPointsCount = sample.getPeptidesCount();
        }
        
        return calResults;
    }
    
    /* commonPeptidesHash: values are MsMsPeptideHit arrays with the fields:
     *        0: reference peptide hit, 1: sample peptide hit */
    public static RtNormalizationResults getPoints( LinkedHashMap<String, MsMsPeptideHit[]> commonPeptidesHash, 
                                    RtNormalizationConfig config){
        RtNormalizationResults calResults = null;
        Iterator<MsMsPeptideHit[]> it = null;
        MsMsPeptideHit[] currentPeptides = null;
        
        if (commonPeptidesHash != null && commonPeptidesHash.size()>0){
            calResults = new RtNormalizationResults(config.mCalibParams);
            calResults.setPointsCount(commonPeptidesHash.size());
            it = commonPeptidesHash.values().iterator();
            // The loop length equals the map size just stored, so it.next() is called once per
            // entry.
            for (int i=0; i<calResults.mPointsCount; i++) {
                currentPeptides = it.next();
                if (currentPeptides[0]!=null && currentPeptides[1]!=null){
                    calResults.mPoints[i] = currentPeptides[1].getRtInSec(config.mPeptideRtMethod);
                    calResults.mPointsDelta[i] = currentPeptides[0].getRtInSec(config.mPeptideRtMethod);
                } else if (currentPeptides[0]==null && currentPeptides[1]!=null){
                    calResults.mPoints[i] = currentPeptides[1].getRtInSec(config.mPeptideRtMethod);
                    calResults.mPointsDelta[i] = currentPeptides[1].getCalcRtInSec();
                } else { // only the reference peptide
                    calResults.mPoints[i] = currentPeptides[0].getRtInSec(config.mPeptideRtMethod);
                    calResults.mPointsDelta[i] = currentPeptides[0].getCalcRtInSec();
                }
                // In domain 1 the y value becomes a shift: a sample RT of 1250 s and a reference
                // RT of 1200 s give a delta of 50 s.
                if (config.mCalibDomain == 1)
                // RIC calibration: correction of the peak shifts
                    calResults.mPointsDelta[i] = calResults.mPoints[i]-calResults.mPointsDelta[i];
            }
        }
        return  calResults;
    }
    
    /**
     * Fills mCalibPointsDelta with each point's residual after the fit, for plots. The correction
     * is A*x+B for linear methods, or the i-th LOESS smoothed value, which is indexed like
     * mPoints. In domain 1 the fit predicts the shift, so it is subtracted directly: delta 50 at x
     * 1250 with A 0.04 and B 0 gives a correction of 50 and a residual of 0. Otherwise the fit
     * predicts the reference RT, and fitted minus x is the shift.
     */
    public static void doPointsNormalization(RtNormalizationResults calResults, RtNormalizationConfig config){
        double rtCorrection = -1.0;
        
        for (int i=0; i<calResults.mPointsCount; i++) {
            rtCorrection = (calResults.mCalibrationMethod!=CalibrationParams.CALIB_LOESS? 
                                        (calResults.mA*calResults.mPoints[i]+calResults.mB):
                                        calResults.mS.m_pdSmoothData[i]);
            if (config.mCalibDomain == 1)
                calResults.mCalibPointsDelta[i] = calResults.mPointsDelta[i]-rtCorrection;
                else
                    calResults.mCalibPointsDelta[i] = calResults.mPointsDelta[i]-(rtCorrection-calResults.mPoints[i]);
        }
    }
    
    /**
     * Rewrites every non-null query's RT in place as round(RT − correction), giving whole seconds:
     * RT 1250, A 0.04 and B 0 yield 1200. For LOESS the smoothing is evaluated once at all query
     * RTs. counter advances only on non-null queries, matching the order getSampleRtValues used,
     * so each smoothed value lands on its own query.
     */
    public static void doSampleNormalization(Sample sample,RtNormalizationResults calResults){
        double rtCorrection = -1.0;
        double[] queryRt = null;
        double[] fullS = null;
        int counter = 0;
        MsMsQuery[] queries = null;
        
        if (calResults.mCalibrationMethod==CalibrationParams.CALIB_LOESS){
            queryRt = getSampleRtValues(sample);
            fullS = calResults.mS.smoothAgain(queryRt, null);
        }
        queries = sample.getQueries();
        for (int i=0; i<queries.length; i++) {
            if (queries[i] != null){
                rtCorrection = (calResults.mCalibrationMethod!=CalibrationParams.CALIB_LOESS? 
                                                            (calResults.mA*queries[i].getRtInSec() + calResults.mB):
                                                            fullS[counter++]);
                queries[i].setRtInSec(Math.round(queries[i].getRtInSec() - rtCorrection));
            }
        }
    }
    
    /**
     * The first pass counts non-null queries to size the array, and the second copies their RTs in
     * array order, so index k belongs to the k-th non-null query.
     */
    private static double[] getSampleRtValues(Sample sample){
        double[] rts = null;
        int queriesCount = 0;
        int counter = 0;
        MsMsQuery[] queries = null;
        queries = sample.getQueries();
        for (int i=0; i<queries.length; i++) {
            if (queries[i] != null)
                queriesCount++;
        }
        rts = new double[queriesCount];
        for (int i=0; i<queries.length; i++) {
            if (queries[i] != null)
                rts[counter++] = queries[i].getRtInSec();
        }
        return rts;
    }
}
