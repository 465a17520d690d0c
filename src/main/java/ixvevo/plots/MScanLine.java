package ixvevo.plots;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/********************************************************************************************************************//**
**
** A straight segment between two points given in plot units, drawn in the face color, e.g. one peak of a spectrum.
**
************************************************************************************************************************/

public final class MScanLine extends MScanPlottable
{

    /****************************************************************************************************************//**
    ** Creates a new MScanLine from (x1,y1) to (x2,y2), in plot units.
    **
    ** @param plotArea The plot area.
    ** @param x1       The x value of the start.
    ** @param y1       The y value of the start.
    ** @param x2       The x value of the end.
    ** @param y2       The y value of the end.
    ********************************************************************************************************************/

    public MScanLine(MScanPlotArea plotArea, double x1, double y1, double x2, double y2)
    {
        super(plotArea,TYPE_LINE,true);

        // The segment is kept as its start and its extent.
        mX=x1;
        mY=y1;
        mW=x2-x1;
        mH=y2-y1;
    }

    /****************************************************************************************************************//**
    ** Draws the segment.
    **
    ** @param g2d The Graphics2D to draw on.
    ********************************************************************************************************************/

    @Override public void draw(Graphics2D g2d)
    {
        g2d.setColor(mIsSelected ? mSelectedColor : mFaceColor);
        g2d.setStroke(new BasicStroke(mLineWidth,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER));
        g2d.draw(new Line2D.Double(mPlotArea.getX(mX),mPlotArea.getY(mY),mPlotArea.getX(mX+mW),mPlotArea.getY(mY+mH)));
    }

    @Override public double getMinX()
    {
        return Math.min(mX,mX+mW);
    }

    @Override public double getMaxX()
    {
        return Math.max(mX,mX+mW);
    }

    @Override public double getMinY()
    {
        return Math.min(mY,mY+mH);
    }

    @Override public double getMaxY()
    {
        return Math.max(mY,mY+mH);
    }

    /****************************************************************************************************************//**
    ** Tests whether a panel point lies within 3 pixels of the segment.
    **
    ** @param x The x coordinate in panel pixels.
    ** @param y The y coordinate in panel pixels.
    **
    ** @return Whether the point hits the segment.
    ********************************************************************************************************************/

    @Override public boolean contains(double x, double y)
    {
        return Line2D.ptSegDist(mPlotArea.getX(mX),mPlotArea.getY(mY),mPlotArea.getX(mX+mW),mPlotArea.getY(mY+mH),x,y)<=mLineWidth/2+3;
    }

}

/* ------------------------------------------------- END OF FILE -------------------------------------------------- */
