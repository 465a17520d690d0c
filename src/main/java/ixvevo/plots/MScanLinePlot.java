package ixvevo.plots;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.util.Arrays;
import java.util.Comparator;

/********************************************************************************************************************//**
**
** Line plot: a polyline through points, or the straight line y = a*x + b drawn across the visible x range. NaN values
** break the polyline.
**
************************************************************************************************************************/

public final class MScanLinePlot extends MScanPlot
{

    /** The points of the polyline. */
    private double[] mXValues=null;

    private double[] mYValues=null;

    /** The coefficients {a, b} of a straight line, or null for a polyline. */
    private double[] mCoeffs=null;

    /****************************************************************************************************************//**
    ** Creates a new empty MScanLinePlot.
    **
    ** @param plotArea The plot area.
    ********************************************************************************************************************/

    public MScanLinePlot(MScanPlotArea plotArea)
    {
        super(plotArea,TYPE_LINE);

        mXValues=new double[0];
        mYValues=new double[0];
    }

    /****************************************************************************************************************//**
    ** Sets the points, joined in the given order.
    **
    ** @param x The x values.
    ** @param y The y values.
    ********************************************************************************************************************/

    public void setPoints(double[] x, double[] y)
    {
        setPoints(x,y,false);
    }

    /****************************************************************************************************************//**
    ** Sets the points. x and y are paired by index; only the pairs present in both are kept. The arrays are copied.
    **
    ** @param x    The x values.
    ** @param y    The y values.
    ** @param sort Whether to join the points by increasing x instead of in the given order.
    ********************************************************************************************************************/

    public void setPoints(double[] x, double[] y, boolean sort)
    {
        Integer[] order=null;

        int count=0;

        count=Math.min(x.length,y.length);

        order=new Integer[count];

        for(int i=0;i<count;i++) order[i]=i;

        // The sort is stable, so points with equal x keep their order.
        if(sort) Arrays.sort(order,Comparator.comparingDouble(i -> x[i]));

        mXValues=new double[count];
        mYValues=new double[count];

        for(int i=0;i<count;i++)
        {
            mXValues[i]=x[order[i]];
            mYValues[i]=y[order[i]];
        }

        mCoeffs=null;
    }

    /****************************************************************************************************************//**
    ** Makes this plot the straight line y = a*x + b across the visible x range. Such a line does not take part in
    ** range computations.
    **
    ** @param a The slope.
    ** @param b The intercept.
    ********************************************************************************************************************/

    public void setCoeffs(double a, double b)
    {
        mCoeffs=new double[]{a,b};

        mXValues=new double[0];
        mYValues=new double[0];
    }

    /****************************************************************************************************************//**
    ** Draws the line.
    **
    ** @param g2d The Graphics2D to draw on.
    ********************************************************************************************************************/

    @Override public void draw(Graphics2D g2d)
    {
        Path2D.Double path=null;

        boolean penDown=false;

        g2d.setColor(mIsSelected ? mSelectedColor : mFaceColor);
        g2d.setStroke(new BasicStroke(mLineWidth,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));

        if(mCoeffs!=null)
        {
            g2d.draw(new Line2D.Double(mPlotArea.getX(mPlotArea.mMinX),mPlotArea.getY(mCoeffs[0]*mPlotArea.mMinX+mCoeffs[1]),
                                       mPlotArea.getX(mPlotArea.mMaxX),mPlotArea.getY(mCoeffs[0]*mPlotArea.mMaxX+mCoeffs[1])));
        }
        else
        {
            path=new Path2D.Double();

            for(int i=0;i<mXValues.length;i++)
            {
                if(Double.isNaN(mXValues[i]) || Double.isNaN(mYValues[i]))
                {
                    penDown=false;
                }
                else if(!penDown)
                {
                    path.moveTo(mPlotArea.getX(mXValues[i]),mPlotArea.getY(mYValues[i]));
                    penDown=true;
                }
                else
                {
                    path.lineTo(mPlotArea.getX(mXValues[i]),mPlotArea.getY(mYValues[i]));
                }
            }

            g2d.draw(path);
        }
    }

    @Override public double getMinX()
    {
        return getBound(mXValues,mYValues,false);
    }

    @Override public double getMaxX()
    {
        return getBound(mXValues,mYValues,true);
    }

    @Override public double getMinY()
    {
        return getBound(mYValues,mXValues,false);
    }

    @Override public double getMaxY()
    {
        return getBound(mYValues,mXValues,true);
    }

    /****************************************************************************************************************//**
    ** Returns a bound of values, leaving out the points with a NaN coordinate, which are not drawn.
    **
    ** @param values The values.
    ** @param others The other coordinate of the same points.
    ** @param isMax  Whether to return the largest (true) or smallest (false) value.
    **
    ** @return The bound, or NaN without points.
    ********************************************************************************************************************/

    private static double getBound(double[] values, double[] others, boolean isMax)
    {
        double bound=Double.NaN;

        for(int i=0;i<values.length;i++)
        {
            if(Double.isNaN(values[i]) || Double.isNaN(others[i])) continue;

            if(Double.isNaN(bound) || (isMax ? values[i]>bound : values[i]<bound)) bound=values[i];
        }

        return bound;
    }

    /****************************************************************************************************************//**
    ** Tests whether a panel point lies within 3 pixels of the line.
    **
    ** @param x The x coordinate in panel pixels.
    ** @param y The y coordinate in panel pixels.
    **
    ** @return Whether the point hits the line.
    ********************************************************************************************************************/

    @Override public boolean contains(double x, double y)
    {
        double tolerance=0;

        tolerance=mLineWidth/2+3;

        if(mCoeffs!=null)
        {
            return Line2D.ptSegDist(mPlotArea.getX(mPlotArea.mMinX),mPlotArea.getY(mCoeffs[0]*mPlotArea.mMinX+mCoeffs[1]),
                                    mPlotArea.getX(mPlotArea.mMaxX),mPlotArea.getY(mCoeffs[0]*mPlotArea.mMaxX+mCoeffs[1]),x,y)<=tolerance;
        }

        for(int i=1;i<mXValues.length;i++)
        {
            if(Line2D.ptSegDist(mPlotArea.getX(mXValues[i-1]),mPlotArea.getY(mYValues[i-1]),
                                mPlotArea.getX(mXValues[i]),mPlotArea.getY(mYValues[i]),x,y)<=tolerance) return true;
        }

        return false;
    }

}

/* ------------------------------------------------- END OF FILE -------------------------------------------------- */
