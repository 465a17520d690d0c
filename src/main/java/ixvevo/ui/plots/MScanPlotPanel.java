package ixvevo.ui.plots;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.util.Arrays;
import java.util.LinkedHashMap;

import ixvevo.arrays.ArrayTools;
import ixvevo.plots.MScanLinePlot;
import ixvevo.plots.MScanPlot;
import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanScatterPlot;

/********************************************************************************************************************//**
** 
** Extended MScanPlotArea with higher level drawing methods.
**
************************************************************************************************************************/

public final class MScanPlotPanel extends MScanPlotArea{

    /**
     * These are the default plot area sizes, in pixels, used by the no-argument constructor.
     */
    protected final static int PLOT_WIDTH=550;

    protected final static int PLOT_HEIGHT=400;

    private LinkedHashMap<String,MScanPlot> mPlots=null;

    /****************************************************************************************************************//**
    ** Creates a new MScanPlotPanel with the specified size.
    **
    ** @param plotWidth  The plot width.
    ** @param plotHeight The plot height.
    ********************************************************************************************************************/

    public MScanPlotPanel(int plotWidth, int plotHeight){

        super(plotWidth,plotHeight,true);
        
        // Zooming is enabled for every panel, which lets the frame's zoom menu act on it.
        setZoomable(true,true,true);

        // A crosshair cursor is used together with the cursor coordinate readout enabled below.
        setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));

        setCursorCoordinatesVisible(true);

        mPlots=new LinkedHashMap<String,MScanPlot>();

    }

    /****************************************************************************************************************//**
    ** Creates a new MScanPlotPanel with default size.
    ********************************************************************************************************************/

    public MScanPlotPanel(){

        this(PLOT_WIDTH,PLOT_HEIGHT);

    }

    /****************************************************************************************************************//**
    ** Plots the stored MScanPlottable(s).
    **
    ** @param g2d The Graphics2D to draw the image on.
    ********************************************************************************************************************/

    public void plotImage(Graphics2D g2d){

        // Axes are drawn first so the plottables are painted over them.
        plotAxes(g2d);

        redrawPlottables(g2d);

    }

    /****************************************************************************************************************//**
    ** Adds a MScanPlot to the MScanPlotArea and redraws the plot if required.
    **
    ** @param plot        The plot.
    ** @param updateRange Whether to update the plot range.
    ********************************************************************************************************************/

    public void addPlot(MScanPlot plot, boolean updateRange){

        addPlottable(plot,updateRange);

        // When the range is updated, the zoom level is also reset so the view covers the new range
        // instead of an earlier zoom window.
        if(updateRange) resetZoomLevel();

    }

    /****************************************************************************************************************//**
    ** Creates a new MScanScatterPlot, adds it to the MScanPlotArea and redraws the plot if required
    **
    ** @param x           The x values.
    ** @param y           The y values.
    ** @param id          The plot id.
    ** @param faceColor   The face color, or null for the default.
    ** @param edgeColor   The edge color, or null for the default.
    ** @param updateRange Whether to update the plot range.
    **
    ** @return The created MScanScatterPlot.
    ********************************************************************************************************************/

    public MScanScatterPlot addScatterPlot(double[] x, double[] y, String id, Color faceColor, Color edgeColor, boolean updateRange){

        MScanScatterPlot scatterPlot=null;

        // The plot is bound to this area through its constructor argument.
        scatterPlot=new MScanScatterPlot(this);

        scatterPlot.setId(id);
        
        // A null color keeps the plot's own default; the same applies to the edge color below.
        if(faceColor!=null) scatterPlot.setFaceColor(faceColor);

        if(edgeColor!=null) scatterPlot.setEdgeColor(edgeColor);

        // x and y are paired by index, so they are expected to have the same length.
        scatterPlot.setPoints(x,y);

        addPlot(scatterPlot,updateRange);

        return scatterPlot;

    }

    /****************************************************************************************************************//**
    ** Creates a new MScanScatterPlot, adds it to the MScanPlotArea and redraws the plot
    **
    ** @param x  The x values.
    ** @param y  The y values.
    ** @param id The plot id.
    **
    ** @return The created MScanScatterPlot.
    ********************************************************************************************************************/

    public MScanScatterPlot addScatterPlot(double[] x, double[] y, String id){

        return addScatterPlot(x,y,id,null,null,true);

    }

    /****************************************************************************************************************//**
    ** Creates a new MScanLinePlot, adds it to the MScanPlotArea and redraws the plot if required
    **
    ** @param x           The x values.
    ** @param y           The y values.
    ** @param id          The plot id.
    ** @param faceColor   The face color, or null for the default.
    ** @param sort        Whether to sort the points by increasing x.
    ** @param updateRange Whether to update the plot range.
    **
    ** @return The created MScanLinePlot.
    ********************************************************************************************************************/

    public MScanLinePlot addLinePlot(double[] x, double[] y, String id, Color faceColor, boolean sort, boolean updateRange){

        MScanLinePlot fitPlot=null;

        fitPlot=new MScanLinePlot(this);

        fitPlot.setId(id);
        
        if(faceColor!=null) fitPlot.setFaceColor(faceColor);

        // When sort is true, the points are ordered by increasing x before the line is drawn
        // through them.
        fitPlot.setPoints(x,y,sort);

        addPlot(fitPlot,updateRange);

        return fitPlot;

    }

    /****************************************************************************************************************//**
    ** Creates a new MScanLinePlot, adds it to the MScanPlotArea and redraws the plot
    **
    ** @param x    The x values.
    ** @param y    The y values.
    ** @param id   The plot id.
    ** @param sort Whether to sort the points by increasing x.
    **
    ** @return The created MScanLinePlot.
    ********************************************************************************************************************/

    public MScanLinePlot addLinePlot(double[] x, double[] y, String id, boolean sort){

        return addLinePlot(x,y,id,null,sort,true);

    }

    /****************************************************************************************************************//**
    ** Creates a new MScanLinePlot, adds it to the MScanPlotArea and redraws the plot
    **
    ** @param x  The x values.
    ** @param y  The y values.
    ** @param id The plot id.
    **
    ** @return The created MScanLinePlot.
    ********************************************************************************************************************/

    public MScanLinePlot addLinePlot(double[] x, double[] y, String id){

        // Points are connected in the order given; no sorting is done.
        return addLinePlot(x,y,id,null,false,true);

    }

    /****************************************************************************************************************//**
    ** Creates a new MScanLinePlot, adds it to the MScanPlotArea and redraws the plot if required
    **
    ** @param x           The x values.
    ** @param a           The line slope.
    ** @param b           The line intercept.
    ** @param id          The plot id.
    ** @param faceColor   The face color, or null for the default.
    ** @param updateRange Whether to update the plot range.
    **
    ** @return The created MScanLinePlot.
    ********************************************************************************************************************/

    public MScanLinePlot addLinePlot(double[] x, double a, double b, String id, Color faceColor, boolean updateRange){

        double[] xSorted=null;

        double[] ySorted=null;

        /* Sort the x values and compute the line points */

        xSorted=ArrayTools.copyOf(x);

        Arrays.sort(xSorted);

        ySorted=new double[xSorted.length];

        // An empty x gives empty point arrays.
        for(int i=0;i<xSorted.length;i++) ySorted[i]=a*xSorted[i]+b;

        // sort is false here because the points are already in increasing x order.
        return addLinePlot(xSorted,ySorted,id,faceColor,false,updateRange);

    }

    /****************************************************************************************************************//**
    ** Creates a new MScanLinePlot, adds it to the MScanPlotArea and redraws the plot
    **
    ** @param x  The x values.
    ** @param a  The line slope.
    ** @param b  The line intercept.
    ** @param id The plot id.
    **
    ** @return The created MScanLinePlot.
    ********************************************************************************************************************/

    public MScanLinePlot addLinePlot(double[] x, double a, double b, String id){

        return addLinePlot(x,a,b,id,null,true);

    }

}

/* ------------------------------------------------- END OF FILE -------------------------------------------------- */
