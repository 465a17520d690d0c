package ixvevo.plots;

import java.awt.Color;
import java.awt.Graphics2D;

/********************************************************************************************************************//**
**
** Base class of every object drawn on a MScanPlotArea: points, lines, letters, text labels and whole plots. A
** plottable is placed either in plot units (WCS), where it follows ranges and zooming, or in panel pixels.
**
************************************************************************************************************************/

public abstract class MScanPlottable
{

    /** Kind of a plottable that is hit as a point. */
    protected static final int TYPE_POINT=0;

    /** Kind of a plottable that is hit along a line. */
    protected static final int TYPE_LINE=1;

    /** Kind of a plottable that is hit inside an area. */
    protected static final int TYPE_AREA=2;

    /** The plot area this plottable is drawn on. */
    protected MScanPlotArea mPlotArea=null;

    /** The kind (TYPE_POINT, TYPE_LINE or TYPE_AREA); a click hitting several plottables goes to the lowest kind. */
    protected int mType=TYPE_AREA;

    /** Whether the coordinates are plot units (true) or panel pixels (false). */
    protected boolean mIsWCS=true;

    /** The position. */
    protected double mX=0;

    protected double mY=0;

    /** The size. */
    protected double mW=0;

    protected double mH=0;

    /** The index of this plottable in its MScanPlot, or in the plot area for plottables outside a plot. */
    protected int mIndex=-1;

    protected boolean mIsVisible=true;

    protected boolean mIsSelectable=false;

    protected boolean mIsSelected=false;

    protected Color mFaceColor=Color.blue;

    /** The edge color; null draws no edge. */
    protected Color mEdgeColor=null;

    protected Color mSelectedColor=Color.green;

    protected float mLineWidth=1.0f;

    protected float mAlpha=1.0f;

    /****************************************************************************************************************//**
    ** Creates a new MScanPlottable.
    **
    ** @param plotArea The plot area.
    ** @param type     The kind: 0 for points, 1 for lines, 2 for areas.
    ** @param wcs      Whether the coordinates are plot units (true) or panel pixels (false).
    ********************************************************************************************************************/

    public MScanPlottable(MScanPlotArea plotArea, int type, boolean wcs)
    {
        mPlotArea=plotArea;
        mType=type;
        mIsWCS=wcs;
    }

    /****************************************************************************************************************//**
    ** Draws the plottable.
    **
    ** @param g2d The Graphics2D to draw on.
    ********************************************************************************************************************/

    abstract public void draw(Graphics2D g2d);

    /****************************************************************************************************************//**
    ** Returns the bounds in plot units, used to compute the plot range. Only WCS plottables are asked.
    **
    ** @return The bound; NaN or an infinity leaves that bound out of the range.
    ********************************************************************************************************************/

    abstract public double getMinX();

    abstract public double getMaxX();

    abstract public double getMinY();

    abstract public double getMaxY();

    /****************************************************************************************************************//**
    ** Tests whether a point of the panel lies on this plottable as last drawn.
    **
    ** @param x The x coordinate in panel pixels.
    ** @param y The y coordinate in panel pixels.
    **
    ** @return Whether the point hits the plottable.
    ********************************************************************************************************************/

    abstract public boolean contains(double x, double y);

    /****************************************************************************************************************//**
    ** Returns the index of this plottable in its plot.
    **
    ** @return The index.
    ********************************************************************************************************************/

    public int getIndex()
    {
        return mIndex;
    }

    /****************************************************************************************************************//**
    ** Sets the index of this plottable.
    **
    ** @param index The index.
    ********************************************************************************************************************/

    void setIndex(int index)
    {
        mIndex=index;
    }

    /****************************************************************************************************************//**
    ** Sets the face (fill) color.
    **
    ** @param faceColor The color.
    ********************************************************************************************************************/

    public void setFaceColor(Color faceColor)
    {
        mFaceColor=faceColor;
    }

    /****************************************************************************************************************//**
    ** Sets the edge color; null draws no edge.
    **
    ** @param edgeColor The color.
    ********************************************************************************************************************/

    public void setEdgeColor(Color edgeColor)
    {
        mEdgeColor=edgeColor;
    }

    /****************************************************************************************************************//**
    ** Sets the color of selected items.
    **
    ** @param selectedColor The color.
    ********************************************************************************************************************/

    public void setSelectedColor(Color selectedColor)
    {
        mSelectedColor=selectedColor;
    }

    /****************************************************************************************************************//**
    ** Sets the line width in pixels.
    **
    ** @param lineWidth The width.
    ********************************************************************************************************************/

    public void setLineWidth(float lineWidth)
    {
        mLineWidth=lineWidth;
    }

    /****************************************************************************************************************//**
    ** Sets the opacity of the fill, from 0 (transparent) to 1 (opaque).
    **
    ** @param alpha The opacity.
    ********************************************************************************************************************/

    public void setAlpha(float alpha)
    {
        mAlpha=Math.max(0.0f,Math.min(1.0f,alpha));
    }

    /****************************************************************************************************************//**
    ** Sets whether a click on the plottable selects it and is reported to the plot listeners.
    **
    ** @param selectable Whether the plottable is selectable.
    ********************************************************************************************************************/

    public void setSelectable(boolean selectable)
    {
        mIsSelectable=selectable;
    }

}

/* ------------------------------------------------- END OF FILE -------------------------------------------------- */
