package ixvevo.ui.plots;

import java.util.Vector;

import ixvevo.math.stats.distrib.Histogram;
import ixvevo.math.stats.distrib.KernelDensityEstimator;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Thread worker for the histogram plot frame;
 * allows to update the histograms and KDEs.
 */
final class HistogramFrameWorker extends MScanWorker {


    /*---- PRIVATE VARIABLES ----*/

        private MScanIntHistogramPlotFrame mParentFrame;

        private Vector<Histogram> mHistograms;
        private Vector<KernelDensityEstimator> mKDEs;
        private Vector<Boolean> mVisible;

        private boolean mUpdateHistograms;
        private boolean mUpdateKDEs;
    
        

    
    /*---- CONSTRUCTOR ----*/

        public HistogramFrameWorker(MScanIntHistogramPlotFrame parentFrame, boolean updateHistograms, boolean updateKDEs) {
            // The owner is taken as the parent of the desktop's root pane, and the cast requires
            // it to be an MScanFrame.
            super((MScanFrame)parentFrame.mDesktop.getRootPane().getParent());

            mParentFrame = null;
            mHistograms = null;
            mKDEs = null;
            mVisible = null;
            mUpdateHistograms = true;
            mUpdateKDEs = true;

            mParentFrame = parentFrame;
            mUpdateHistograms = updateHistograms;
            mUpdateKDEs = updateKDEs;

            // These are the frame's own Vector objects, not copies. Results written by this worker
            // are therefore visible to the frame.
            mHistograms = mParentFrame.mHistograms;
            mKDEs = mParentFrame.mKdes;
            mVisible = mParentFrame.mVisible;
        }



    /*---- PROTECTED METHODS ----*/

        /**
         * Performs the update task in the worker thread.
         * @return
         *      after completion returns "Done".
         */
        public Object construct() {
            updateHistograms();
            return "Done";
        }

        /**
         * Stuff to do after completion of the worker thread.
         */
        public void finished() {
            // Ranges are recomputed before the redraw so the axes cover the new data.
            mParentFrame.getPlot().updateRanges();
            mParentFrame.getPlot().updatePlot();
            // Releases the UI that was blocked while the worker ran.
            mGlassPanel.setWaitCursor(false);
            mStatusBar.resetStatus();
            mGlassPanel.deactivate(true);
        }

        /**
         * Update all histograms and KDEs that need an update.
         */
        private void updateHistograms() {
            Histogram histogram = null;
            KernelDensityEstimator kde = null;

            double progressStep = -1;

            // 2 classes are updates at the same time, lower progress step size
            progressStep = (100.0 / mHistograms.size()) * ((mUpdateHistograms && mUpdateKDEs) ? 0.5 : 1.0);

            // Only objects whose getNeedUpdate is true are recomputed. Null entries are skipped.
            for (int i = 0; i < mHistograms.size(); i++) {
                histogram = mHistograms.get(i);
                kde = mKDEs.get(i);
                double start = i * progressStep * ((mUpdateHistograms && mUpdateKDEs) ? 2 : 1);

                if (mUpdateKDEs && (kde != null) && kde.getNeedUpdate()) {
                    // Index i reports progress from start on. When both classes are updated, the
                    // KDE takes the first step and the histogram at the same index the second.
                    kde.setWorker(this, start, start + progressStep);
                    // The KDE is built from the raw values stored in the histogram at the same
                    // index, or from its own values when the slot holds no histogram.
                    kde.setValues((histogram != null) ? histogram.mValues : kde.mValues);
                    // false means no redraw here; the plot is refreshed once in finished().
                    mParentFrame.setKDE(kde, i, mVisible.get(i), false);
                }

                if (mUpdateHistograms && (histogram != null) && histogram.getNeedUpdate()) {
                    double histStart = start + (mUpdateKDEs ? progressStep : 0);
                    histogram.setWorker(this, histStart, histStart + progressStep);
                    histogram.setValues(mHistograms.get(i).mValues);
                    mParentFrame.setHistogram(histogram, i, mVisible.get(i), false);
                }
            }
        }


    
}
