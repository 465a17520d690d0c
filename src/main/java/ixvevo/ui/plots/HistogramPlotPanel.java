package ixvevo.ui.plots;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import ixvevo.math.stats.distrib.Histogram;
import ixvevo.math.stats.distrib.KernelDensityEstimator;
import ixvevo.plots.MScanPlotArea;

/**
 * Implementation of the MScan plotting panel; allows
 * to create plots of multiple histograms and their kernel density estimates (optional); uses custom plotting methods.
 * <br><br>
 * Adds capabilities to zoom in, move around and save the plot as image.
 * 
 * Plotting classes with custom plotting methods
 */
final class HistogramPlotPanel extends MScanPlotArea {


    /*---- PROTECTED VARIABLES ----*/
    
        protected static final int PLOT_WIDTH = 550;
        protected static final int PLOT_HEIGHT = 400;
        
    
    
    
    /*---- PRIVATE VARIABLES ----*/
    
        private Vector<Histogram> mHistograms;
        private Vector<KernelDensityEstimator> mKdes;    
    

    
    
    /* ----------------------- invariant part ------------------------- */

    /*---- CONSTRUCTOR ----*/
        
        public HistogramPlotPanel() {
            super(PLOT_WIDTH, PLOT_HEIGHT, true);
            
            setZoomable(true, false, true);
            setBox(true);
            setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
            setCursorCoordinatesVisible(true);
            
            mHistograms = new Vector<Histogram>();
            mKdes = new Vector<KernelDensityEstimator>();
        }


    
    
    /*---- PROTECTED METHODS ----*/
    
        /**
         * Plot the current data into the provided Graphics2D object.
         * @param g2d
         *      the Graphics2D object
         */
        public void plotImage(Graphics2D g2d) {
            double kdeScale = -1;
            
            // Restarting the colour sequence gives each index the same colour on every redraw.
            resetPlotColor();
            clearPlot(g2d);
            // Histograms and KDEs are drawn in index order, so later entries paint over earlier
            // ones.
            for (int i = 0; i < mHistograms.size(); i++) {
                // The first histogram is opaque and the others use alpha 0.65, so overlaps stay
                // visible.
                if (mHistograms.get(i) != null)
                    plotHistogram(g2d, mHistograms.get(i), getPlotColor(), (i == 0) ? 1.0f : 0.65f);
                
                // This relies on mKdes being at least as long as mHistograms, which setHistogram
                // keeps true by resizing both together.
                if (mKdes.get(i) != null) {
                    // When the histogram is not normalized, the KDE is scaled by the histogram's
                    // normalization factor so the curve lines up with the bars. Otherwise the
                    // scale is 1.
                    kdeScale = 
                        (mHistograms.get(i) != null) && !mHistograms.get(i).isNormalized() ?
                        mHistograms.get(i).getNormalizationFactor() :
                        1;
                    plotKde(g2d, mKdes.get(i), kdeScale, getPlotColor());
                }
               
                // Advances once per index even when both entries are null, so colours stay tied to
                // the index.
                nextPlotColor();
            }
            
            // Axes are drawn last so they sit on top of the bars and curves.
            plotAxes(g2d);
        }


    
    /*---- GETTERS AND SETTERS ----*/
    
        /**
         * Set the histogram and KDE objects for a given index.
         * @param histogram
         *      the histogram; can be null.
         * @param kde
         *      the kde; can be null.
         * @param index
         *      index of the plot.
         * @param refresh
         *      whether to refresh the plot.
         */
        public void setHistogram(Histogram histogram, KernelDensityEstimator kde, int index, boolean refresh) {
            // needed if the histogram object was not yet created
            if (mHistograms.size() <= index) {
                // Both vectors grow together so that an index always refers to the same pair.
                mHistograms.setSize(index + 1);
                mKdes.setSize(index + 1);
            }
            
            mHistograms.set(index, histogram);
            mKdes.set(index, kde);
            if (refresh) {
                // Order matters: the ranges are set first, the zoom is reset to them, then the
                // image is built.
                updateRanges();
                resetZoomLevel();
                createImage();
            }
        }

        /**
         * Update the plot ranges based on all stored histograms and KDEs.
         */
        public void updateRanges() {
            Histogram histogram = null;     
            KernelDensityEstimator kde = null;
            
            // Starting from infinities lets the first stored value replace them. A bound that is
            // still infinite afterwards means nothing was stored.
            double minX = Double.POSITIVE_INFINITY;
            double maxX = Double.NEGATIVE_INFINITY;
            double maxY = Double.NEGATIVE_INFINITY;
            
            for (int i = 0; i < mHistograms.size(); i++) {
                // histogram
                if ((histogram = mHistograms.get(i)) != null) {
                    if (histogram.mMaxValue > maxX) maxX = histogram.mMaxValue;
                    if (histogram.mMinValue < minX) minX = histogram.mMinValue;
                    if (histogram.mHistogramMax > maxY) maxY = histogram.mHistogramMax;
                }
                
                // kde
                if ((kde = mKdes.get(i)) != null) {                 
                    if (kde.mMaxValue > maxX) maxX = kde.mMaxValue;
                    if (kde.mMinValue < minX) minX = kde.mMinValue;
                    if (kde.mGridKdeMax > maxY) maxY = kde.mGridKdeMax;
                }
            }
            
            // prevent infinite ranges
            if (maxX == minX) maxX = minX + 1;
            // With no data, both axes fall back to 0 to 100. Otherwise y always starts at 0.
            if (Double.isInfinite(minX) || Double.isInfinite(maxX) || Double.isInfinite(maxY)) {
                setRangeX(0, 100);
                setRangeY(0, 100);
            } else {               
                setRangeX(minX, maxX);
                setRangeY(0, maxY);
            }
        }

    
    
    /*---- PRIVATE METHODS ----*/
    
        /**
         * Plot a histogram.
         * @param g2d
         *      Graphics2D object for this image.
         * @param histogram
         *      the histogram object.
         * @param color
         *      color for this plot.
         * @param alpha
         *      transparency value (1 for fully opaque).
         */
        private void plotHistogram(Graphics2D g2d, Histogram histogram, Color color, float alpha) {
            Rectangle2D.Double rectangle = null;
            double[] startStop = null;
    
            // create objects for drawing only (!) if histogram is valid
            if (histogram != null) {
                rectangle = new Rectangle2D.Double();
                startStop = new double[2];
                
                // Bin i spans mMinValue + i * mBinWidth for one bin width. For example, min 0 and
                // width 2.5 put bin 3 at 7.5 to 10.
                for (int i = 0; i < histogram.mBinsCount; i++) {
                    startStop[0] = histogram.mMinValue + i * histogram.mBinWidth;
                    startStop[1] = startStop[0] + histogram.mBinWidth;
    
                    // Only bins that pass checkVisibleRangeX are drawn.
                    if (checkVisibleRangeX(startStop)) {
                        rectangle.setRect(
                                getX(startStop[0]),
                                getY(histogram.mHistogramValues[i]),
                                getWidth(startStop[1] - startStop[0]),
                                getHeight(histogram.mHistogramValues[i]));
    
                        g2d.setColor(color);
                        // The translucent composite applies to the fill only, because the black
                        // outline is drawn after it.
                        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
                        g2d.fill(rectangle);
                        g2d.setColor(Color.black);
                        g2d.draw(rectangle);
                    }
                }
            }
            
            // Restores opaque drawing so the KDE curves and axes drawn afterwards are not
            // translucent.
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        }
        
    
        /**
         * Plot a kernel density estimate.
         * @param g2d
         *      Graphics2D object for this image.
         * @param kde
         *      the kernel density estimator object.
         * @param scale
         *      factor with which to scale the kde.
         * @param color
         *      the color of the kde.
         */
        private void plotKde(Graphics2D g2d, KernelDensityEstimator kde, double scale, Color color) {
            Line2D.Float line = null;
            double[] startStop = null;
    
            // create objects for drawing only (!) if kde is valid
            if (kde != null) {
                line = new Line2D.Float();
                startStop = new double[2];
                
                g2d.setColor(color);;
                g2d.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    
                // Starts at 1 because each segment joins grid point i - 1 to grid point i. Fewer
                // than two grid points draw nothing.
                for (int i = 1; i < kde.mGridValuesCount; i++) {
                    startStop[0] = kde.mGridValues[i - 1];
                    startStop[1] = kde.mGridValues[i];
    
                    if (checkVisibleRangeX(startStop)) {
                        line.setLine(
                                getX(startStop[0]),
                                getY(kde.mGridKde[i - 1] * scale),
                                getX(startStop[1]),
                                getY(kde.mGridKde[i] * scale));
                        g2d.draw(line);
                    }
                }
            }
        }
    
    
  
}
