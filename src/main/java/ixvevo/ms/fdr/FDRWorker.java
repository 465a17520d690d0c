/*
 * Computes q-values for the samples picked by a group and sample index, stores them back on the
 * samples, and can then plot them. construct runs computeQValues, which either handles each sample
 * alone or merges them into one and calls computeSampleQValues once. Each result array is appended
 * to mQValues, and mSamplesCount records how many entries there will be. finished reads both
 * fields, so it relies on construct having run first. It then draws a count-versus-q-value line
 * plot and a log10(q-value)-versus-score scatter plot, either in one shared frame or in one frame
 * per sample.
 */
package ixvevo.ms.fdr;

import java.util.Vector;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.plots.MScanIntGenericPlotFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Worker for computing and optionally plotting q-values.
 */
public final class FDRWorker extends MScanWorker {
    /**
     * Experiment
     */
    private Experiment mExperiment=null;
    /**
     * Group index
     */
    private int mGroup=-1;
    /**
     * Sample index
     */
    private int mSample=-1;
    /**
     * FDR configuration
     */
    private FDRConfig mConfig=null;
    /**
     * Vector of q-values arrays
     */
    private Vector<double[][]> mQValues=null;
    /**
     * Total number of samples
     */
    private int mSamplesCount=-1;

    /**
     * Constructor of <code>FDRWorker</code>.
     * @param parent Parent frame
     * @param experiment Experiment
     * @param group Group index
     * @param sample Sample index
     * @param conf FDR configuration
     */
    public FDRWorker(MScanFrame parent, Experiment experiment, int group, int sample,
                     FDRConfig conf) {
        // Only stores the arguments here; no samples are read until construct runs.
        super(parent);
        mExperiment=experiment;
        mGroup=group;
        mSample=sample;
        mConfig=conf;
    }

/* ****************************** Worker methods ***************************** */

    /**
     * Computes q-values.
     * @return Result
     */
    public Object construct() {
        // The returned string is constant; the real output is left in mQValues and, unless plots
        // only is set, on the samples.
        computeQValues();
        return "Done";
    }

    /**
     * Actions to take when the computation is finished, plots data if plotting is selected.
     */
    public void finished() {
        // plot q-values
        if (mQValues!=null && mConfig.mQueriesNumberPlot) plotNumber();
        // mQValues stays null unless computeQValues got as far as allocating it, so neither plot
        // is attempted in that case.
        if (mQValues!=null && mConfig.mQueriesScorePlot) plotScore();
        // update status bar
        mGlassPanel.setWaitCursor(false);
        // The cursor and status are reset only after plotting, so the wait state covers frame
        // creation too.
        mStatusBar.resetStatus();
        // close dialog frame
        if (mDialogFrame!=null) mDialogFrame.close();
    }

/* ***************************** Private methods ***************************** */

    /**
     * Computes q-values.
     */
    private void computeQValues() {
        Sample[] samples=null;
        double sampleProgress=-1.0D;
        double[][] qValues=null;

        // get samples and initialize data
        samples=mExperiment.getSamples(mGroup,mSample);
        // Merged mode yields a single q-value array, so later plotting loops run once instead of
        // once per sample.
        mSamplesCount=(mConfig.mMergeSamples)?1:samples.length;
        mQValues=new Vector<double[][]>(mSamplesCount);
        // Merging reports progress from 0 to 20, so only the remaining 80 goes to the one merged
        // sample; unmerged, 100 is split evenly, e.g. 4 samples get 25 each.
        sampleProgress=(mConfig.mMergeSamples?80.0D:100.0D)/mSamplesCount;

        // compute q-values
        if (!mConfig.mMergeSamples) {
            for(int i=0;i<samples.length;i++) {
                // computeSampleQValues adds exactly one mQValues entry per call, null included, so
                // index i there matches samples[i] and sampleNames[i] in the plots.
                qValues=computeSampleQValues(samples[i],sampleProgress);
                // update sample (skip if plotting only)
                if (qValues!=null && !mConfig.mPlotsOnly)
                    FDRTools.setQValues(samples[i],qValues);
            }
        } else {
            // merge samples and compute q-values
            qValues=computeSampleQValues(SampleTools.mergeSamples(
                "Merged sample",samples,this,0.0D,20.0D),sampleProgress);
            // update samples (skip if plotting only)
            if (qValues!=null && !mConfig.mPlotsOnly)
                FDRTools.setQValues(samples,qValues);
        }
        // Forces the bar to 100 whatever the per-sample steps summed to.
        updateProgress("Done...",100.0D);
    }

    /**
     * Computes q-values for a given sample.
     * @param sample Sample
     * @param sampleProgress Progress per sample
     * @return Q-values
     */
    private double[][] computeSampleQValues(Sample sample, double sampleProgress) {
        MsMsQuery[] queries=null;
        double[][] qValues=null;

        updateProgressArea("Sample: "+sample.getName());
        // get queries array
        queries=sample.getQueries(true);
        if (queries!=null) {
            // set decoy
            FDRTools.setDecoy(queries,mConfig.mDecoyProteinId);
            // compute q-values
            qValues=FDRTools.computeQValues(queries,mConfig,this,sampleProgress);
            // correct merged queries, update number in the second array
            if (mConfig.mMergeSamples) correctMerged(sample,queries,qValues);
            // Added after correctMerged, so plots of a merged sample see the original query
            // indices.
            mQValues.add(qValues);
        } else {
            // keep the vector aligned with sample indices
            mQValues.add(null);
            updateProgressArea("\n  Total queries: 0");
        }
        updateProgressArea("\nDone\n");

        // Null when the sample had no queries, which makes the caller skip setQValues.
        return qValues;
    }

    /**
     * Corrects indices of merged queries, to index original queries.
     * @param sample Merged sample
     * @param queries Merged queries
     * @param qValues Q-values
     */
    private void correctMerged(Sample sample, MsMsQuery[] queries, double[][] qValues) {
        int[] mergedIndices=null;
        int queryNr=-1, originalQueryNr=-1;

        // Row 1 of the q-value array holds indices into the merged queries array; each is replaced
        // with the original query number minus one, so an entry pointing at queries[7] whose
        // original number is 3 becomes 2.
        mergedIndices=SampleTools.getIndices(sample);
        // get original query number for every merged query number, update the array
        for(int i=0;i<qValues[0].length;i++) {
            // The index is stored as a double in the shared array, so it is cast back before
            // indexing queries.
            queryNr=(int)qValues[1][i];
            originalQueryNr=SampleTools.getOriginalQueryNr(
                queries[queryNr],sample,mergedIndices);
            qValues[1][i]=originalQueryNr-1;
        }
    }
    
    /**
     * Plots number of queries with a given q-treshold vs. q-value thresholds.
     * Takes into account query peptide selection mode.
     */
    private void plotNumber() {
        double[][] QValues=null,q=null,plotValues=null;
        MScanIntGenericPlotFrame frame=null;
        int i=0,j=0,counter=0;
        String[] sampleNames=null;
        double minValue=Double.POSITIVE_INFINITY,
               maxValue=Double.NEGATIVE_INFINITY;

        // In combined mode one frame is built up front and every sample adds its curve to it; it
        // is shown after the loop.
        if (!mConfig.mSeparatePlots) {
            frame=new MScanIntGenericPlotFrame(mParent.mDesktop,
                "Number of queries vs. q-values (all samples)");
            // set axes labels
            frame.getPlot().setLabelX("q-values");
            frame.getPlot().setLabelY("N");
            // set range margin
            frame.getPlot().setRangeMarginX(0.0D);
            frame.getPlot().setRangeMarginY(0.0D);
            // grid and box
            frame.getPlot().setGrid(true);
            frame.getPlot().setBox(true);
        }

        sampleNames=mExperiment.getSamplesNames(mGroup,mSample,true);
        
        for(i=0;i<mSamplesCount;i++) {
            if (mConfig.mSeparatePlots) {
                minValue=Double.POSITIVE_INFINITY;
                maxValue=Double.NEGATIVE_INFINITY;
            }
            // get q-values
            QValues=mQValues.get(i);
            // Counts entries kept by the filter below: row 4 code 0 always, code 2 only when
            // mBothDbMethod is 1, code -1 only when mNaProtQValues is set, and row 3 q-value
            // within the plot range.
            counter=0;

            if (QValues!=null) {
                // get number of queries with q-values within the plot range
                for(j=0;j<QValues[0].length;j++) {
                    if ((QValues[4][j]==0 ||
                        (QValues[4][j]==2 && mConfig.mBothDbMethod==1) ||
                        (QValues[4][j]==-1 && mConfig.mNaProtQValues)) &&
                        QValues[3][j]>=mConfig.mPlotsMin &&
                        QValues[3][j]<=mConfig.mPlotsMax) {
                        counter++;
                        minValue=(j+1<minValue)?(double)(j+1):minValue;
                        maxValue=(j+1>maxValue)?(double)(j+1):maxValue;
                    }
                }
                if (counter>0) {
                    // Two extra slots hold padding points at the range edges; counter restarts at
                    // 1 so slot 0 is left for the leading point.
                    q=new double[2][counter+2];
                    counter=1;
                    // number of queries -> counter
                    for(j=0;j<QValues[0].length;j++) {
                        if ((QValues[4][j]==0 ||
                            (QValues[4][j]==2 && mConfig.mBothDbMethod==1) ||
                             (QValues[4][j]==-1 && mConfig.mNaProtQValues)) &&
                             QValues[3][j]>=mConfig.mPlotsMin &&
                             QValues[3][j]<=mConfig.mPlotsMax) {
                            q[1][counter]=QValues[3][j];
                            // The y value is the number of entries accepted before this one; kept
                            // q-values 0.01, 0.02, 0.05 in range 0 to 0.1 give x 0, 0.01, 0.02,
                            // 0.05, 0.1 and y 0, 0, 1, 2, 2.
                            q[0][counter]=counter-1;
                            counter++;
                        }
                    }
                    // The first and last points copy the neighbouring count, so the curve runs
                    // flat from mPlotsMin to the first kept value and from the last one to
                    // mPlotsMax.
                    q[1][0]=mConfig.mPlotsMin;
                    q[0][0]=q[0][1];
                    q[1][counter]=mConfig.mPlotsMax;
                    q[0][counter]=q[0][counter-1];

                    if (mConfig.mSeparatePlots) {
                        frame=new MScanIntGenericPlotFrame(mParent.mDesktop,
                            "Number of queries vs. q-values ("+
                            (mConfig.mMergeSamples?"Merged sample":
                            (sampleNames!=null?sampleNames[i]:""))+")");
                        // set axes labels
                        frame.getPlot().setLabelX("q-values");
                        frame.getPlot().setLabelY("N");
                        // set range margin
                        frame.getPlot().setRangeMarginX(0.0D); 
                        frame.getPlot().setRangeMarginY(0.0D);
                        // grid and box
                        frame.getPlot().setGrid(true);
                        frame.getPlot().setBox(true);
                    }

                    // x comes from row 1 of q (the q-values) and y from row 0 (the counts).
                    frame.getPlot().addLinePlot(q[1],q[0],
                        mConfig.mMergeSamples?"Merged sample":
                        (sampleNames!=null?sampleNames[i]:""));
                    
                    if (mConfig.mSeparatePlots) {
                        frame.getPlot().updatePlot();
                        frame.setFrame();
                        frame.setPopupMenu();
                        // A separate frame gets only its own curve, in slots 0 and 1 of a fresh
                        // array.
                        plotValues=new double[2*mSamplesCount][];
                        plotValues[0]=q[1];
                        plotValues[1]=q[0];
                        frame.setValues(plotValues);
                    }
                    else {
                        if (plotValues==null)
                            plotValues=new double[2*mSamplesCount][];
                        // In the shared frame each sample owns slots 2i and 2i+1, so a sample
                        // without kept entries leaves its pair null.
                        plotValues[2*i]=q[1];
                        plotValues[2*i+1]=q[0];
                    }
                }
            }
        }
        if (!mConfig.mSeparatePlots) {
            frame.getPlot().updatePlot();
            frame.setFrame();
            frame.setPopupMenu();
            frame.setValues(plotValues);
        }
    }
    
    /**
     * Plots log10(q-value) vs. score for every sample
     */
    private void plotScore() {
        double[][] QValues=null,q=null,plotValues=null;
        MScanIntGenericPlotFrame frame=null;
        int i=0,j=0,counter=0;
        String[] sampleNames=null;
        String scoreStr=null;
        double minValue=Double.POSITIVE_INFINITY,
               maxValue=Double.NEGATIVE_INFINITY;

        // The score name labels both titles and the x axis, taken from the configured score
        // method.
        scoreStr=DbEngineScoring.getScoreName(mConfig.mScoreMethod);
        if (!mConfig.mSeparatePlots) {
            frame=new MScanIntGenericPlotFrame(mParent.mDesktop,
                "q-values vs. "+scoreStr+" (all samples)");
            // set axes labels
            frame.getPlot().setLabelX(scoreStr);
            frame.getPlot().setLabelY("log10(q-value)");
            frame.getPlot().setGrid(true);
            frame.getPlot().setBox(true);
        }

        sampleNames=mExperiment.getSamplesNames(mGroup,mSample,true);
        
        for(i=0;i<mSamplesCount;i++) {
            if (mConfig.mSeparatePlots) {
                minValue=Double.POSITIVE_INFINITY;
                maxValue=Double.NEGATIVE_INFINITY;
            }
            // get q-values
            QValues=mQValues.get(i);
        
            if (QValues!=null) {
                // number of queries with positive q-values
                counter=0;
                for(j=0;j<QValues[0].length;j++) {
                    // Same filter as the count plot, plus a strictly positive q-value, since log10
                    // of zero is negative infinity.
                    if ((QValues[4][j]==0 ||                   
                        (QValues[4][j]==2 && mConfig.mBothDbMethod==1) ||
                        (QValues[4][j]==-1 && mConfig.mNaProtQValues)) &&
                         QValues[3][j]>=mConfig.mPlotsMin &&
                         QValues[3][j]<=mConfig.mPlotsMax &&
                         QValues[3][j]>0)
                        counter++;
                }
                if (counter>0) {
                    // Sized exactly to the kept entries, with no padding points unlike the count
                    // plot.
                    q=new double[2][counter];
                    counter=0;
                
                    // score vs. log10(q-value)
                    for(j=0;j<QValues[0].length;j++)
                    {
                        if ((QValues[4][j]==0 ||                   
                        (QValues[4][j]==2 && mConfig.mBothDbMethod==1) ||
                        (QValues[4][j]==-1 && mConfig.mNaProtQValues)) &&
                         QValues[3][j]>=mConfig.mPlotsMin &&
                         QValues[3][j]<=mConfig.mPlotsMax &&
                         QValues[3][j]>0) {
                            // For example a q-value of 0.001 is plotted at -3; the x value comes
                            // from row 5 of the q-value array, which is plotted against the score
                            // name.
                            q[1][counter]=Math.log10(QValues[3][j]);
                            q[0][counter++]=QValues[5][j];
                        }
                    }

                    if (mConfig.mSeparatePlots) {
                        frame=new MScanIntGenericPlotFrame(mParent.mDesktop,
                            "q-values vs. "+scoreStr+" ("+
                            (sampleNames!=null?sampleNames[i]:"")+")");
                        // set axes labels
                        frame.getPlot().setLabelX(scoreStr);
                        frame.getPlot().setLabelY("log10(q-value)");
                        // grid and box
                        frame.getPlot().setGrid(true);
                        frame.getPlot().setBox(true);
                    }
                
                    // Arguments are x then y: score in q[0], log10(q-value) in q[1].
                    frame.getPlot().addScatterPlot(q[0],q[1],
                        (sampleNames!=null?sampleNames[i]:""));
                
                    if (mConfig.mSeparatePlots) {
                        frame.getPlot().updatePlot();
                        // set frame popup menu
                        frame.setPopupMenu();
                        // make visible
                        frame.setFrame();
                        // Stored as y then x, the same slot order as the count plot.
                        plotValues=new double[2*mSamplesCount][];
                        plotValues[0]=q[1];
                        plotValues[1]=q[0];
                        frame.setValues(plotValues);
                    }
                    else {
                        if (plotValues==null)
                            plotValues=new double[2*mSamplesCount][];
                        plotValues[2*i]=q[1];
                        plotValues[2*i+1]=q[0];
                    }
                }
            }
        }
        // The shared frame is refreshed and shown once, after every sample has added its scatter
        // series.
        if (!mConfig.mSeparatePlots) {
            frame.getPlot().updatePlot();
            frame.setPopupMenu();
            frame.setFrame();
            frame.setValues(plotValues);
        }
    }
}
