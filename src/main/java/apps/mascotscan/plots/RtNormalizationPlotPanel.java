/*
 * Shows how retention times of one run line up against another: a zoomable scatter of point pairs,
 * a fit curve, and a label with the fit coefficients. setPoints rebuilds the whole plot on each
 * call, so the panel holds no data until it has run. Once it has, plotImage draws the axes and
 * then the stored plottables.
 */
package apps.mascotscan.plots;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;

import ixvevo.math.MathFun;
import ixvevo.plots.MScanLinePlot;
import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanScatterPlot;
import ixvevo.plots.MScanTextLabel;

final class RtNormalizationPlotPanel extends MScanPlotArea {

    /* Default plotting colors */

    private static final Color POINT_COLOR = Color.blue;
    private static final Color OUTLIER_COLOR = Color.red;
    private static final Color SELECTED_COLOR = Color.green;

    /* Plottables */

    private MScanScatterPlot mScatterPlot = null;

    //////////////////
    // Constructors //
    //////////////////

    public RtNormalizationPlotPanel(int width, int height) {
        super(width, height, false);

        // Zooming, a crosshair cursor and a live readout of cursor coordinates are set up once
        // here; setPoints does not change them.
        setZoomable(true, true, true);
        setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
        setCursorCoordinatesVisible(true);
    }

    /////////////
    // Drawing //
    /////////////

    @Override
    public void plotImage(Graphics2D g2d) {
        // Axes go first so the points, curve and label are painted over the grid and box.
        plotAxes(g2d);
        redrawPlottables(g2d);
    }

    ////////////////////
    // Plot attribues //
    ////////////////////

    public MScanScatterPlot getScatterPlot() {
        // Null until setPoints has been called at least once.
        return mScatterPlot;
    }

    /**
     * Set points on this scatter plot.
     */

    public void setPoints(double[] runTimesA, double[] runTimesB, double a, double b, double r2, double[] smData, int[] ptStatus) {
        MScanLinePlot fitPlot = null;
        MScanTextLabel fitInfoLabel = null;
        String fitInfo = null;

        // Clears the points, curve and label from any earlier call so that a new data set replaces
        // the old one instead of adding to it.
        resetPlottables();
        setGrid(true);
        setBox(true);
        setLabelX("RT [sec]");
        setLabelY("RT [sec]");

        /* Plot scatter points */
        mScatterPlot = new MScanScatterPlot(this);
        mScatterPlot.setId("Points");
        mScatterPlot.setSelectable(true);
        mScatterPlot.setFaceColor(POINT_COLOR);
        mScatterPlot.setEdgeColor(Color.black);
        mScatterPlot.setOutliersColor(OUTLIER_COLOR);
        mScatterPlot.setSelectedColor(SELECTED_COLOR);
        mScatterPlot.setPoints(runTimesA, runTimesB, ptStatus);
        addPlottable(mScatterPlot, true);

        /* Plot fit line */
        fitPlot = new MScanLinePlot(this);
        fitPlot.setLineWidth(2.0f);
        fitPlot.setFaceColor(Color.black);
        // With smoothed data the curve follows runTimesA point by point, by increasing RT;
        // otherwise it is the straight line from a and b.
        if (smData != null) {
        	fitPlot.setPoints(runTimesA, smData, true);
        }
        else {
        	fitPlot.setCoeffs(a, b);
        }
        addPlottable(fitPlot, false);

        /* Print fit coefficients on the plot */
        fitInfo = new String("a=" + MathFun.toPrecision(a, 4) + ", b=" + MathFun.toPrecision(b, 4) + ", R^2=" + MathFun.toPrecision(r2, 4));
        fitInfoLabel = new MScanTextLabel(this, fitInfo, 0.0, 0.0, false);
        fitInfoLabel.setFaceColor(new Color(0.8f, 0.8f, 1.0f));
        fitInfoLabel.setEdgeColor(new Color(0.8f, 0.8f, 1.0f));
        fitInfoLabel.setAlpha(0.2f);
        fitInfoLabel.setRound(true);
        // The label's width is known once it has its text, so it can be placed by its right edge.
        // For example, a panel 500 wide, an axis margin of 40 and a label 100 wide give x = 500 -
        // 40 - 102 = 358, which leaves a gap of 2% of the label width.
        fitInfoLabel.setPosX(getPanelWidth() - xAxis.getAxisMargin() - 1.02 * fitInfoLabel.getWidth());
        fitInfoLabel.setPosY(getPanelHeight() - yAxis.getAxisOffset() - fitInfoLabel.getHeight());
        addPlottable(fitInfoLabel, false);

        // Drops any zoom left over from the previous data so the new points are shown at their
        // full range before the repaint.
        resetZoomLevel();
        updatePlot();
    }

}
