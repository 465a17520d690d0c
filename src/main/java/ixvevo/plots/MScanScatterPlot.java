package ixvevo.plots;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;

/********************************************************************************************************************//**
**
** Scatter plot: one round marker per point. Points flagged as outliers are drawn in the outliers color and selected
** points in the selected color. When the plot is selectable, a click on a point selects it and is reported with the
** point, whose index is its position in the arrays given to setPoints.
**
************************************************************************************************************************/

public final class MScanScatterPlot extends MScanPlot
{

    /** The marker diameter, in pixels. */
    private static final double MARKER_SIZE=7.0;

    /** The markers, one per point. */
    private ArrayList<MScanScatterPoint> mPoints=null;

    /** The color of outliers. */
    private Color mOutliersColor=Color.red;

    /****************************************************************************************************************//**
    ** Creates a new empty MScanScatterPlot with black marker edges.
    **
    ** @param plotArea The plot area.
    ********************************************************************************************************************/

    public MScanScatterPlot(MScanPlotArea plotArea)
    {
        super(plotArea,TYPE_POINT);

        mEdgeColor=Color.black;

        mPoints=new ArrayList<MScanScatterPoint>();
    }

    /****************************************************************************************************************//**
    ** Sets the points. x and y are paired by index.
    **
    ** @param x The x values.
    ** @param y The y values.
    ********************************************************************************************************************/

    public void setPoints(double[] x, double[] y)
    {
        setPoints(x,y,null);
    }

    /****************************************************************************************************************//**
    ** Sets the points with their status. x, y and status are paired by index; only the pairs present in both x and y
    ** are kept.
    **
    ** @param x      The x values.
    ** @param y      The y values.
    ** @param status The status of each point: 0 for a normal point, any other value for an outlier. May be null.
    ********************************************************************************************************************/

    public void setPoints(double[] x, double[] y, int[] status)
    {
        MScanScatterPoint point=null;

        mPoints=new ArrayList<MScanScatterPoint>();

        for(int i=0;i<Math.min(x.length,y.length);i++)
        {
            point=new MScanScatterPoint(x[i],y[i],status!=null && i<status.length && status[i]!=0);
            point.setIndex(i);
            mPoints.add(point);
        }
    }

    /****************************************************************************************************************//**
    ** Sets the color of outliers.
    **
    ** @param outliersColor The color.
    ********************************************************************************************************************/

    public void setOutliersColor(Color outliersColor)
    {
        mOutliersColor=outliersColor;
    }

    /****************************************************************************************************************//**
    ** Selects points, deselecting the others. Indexes outside the points are ignored.
    **
    ** @param indexes The point indexes, or null to deselect all.
    ********************************************************************************************************************/

    public void setSelected(int[] indexes)
    {
        clearSelection();

        if(indexes!=null)
        {
            for(int i=0;i<indexes.length;i++)
            {
                if(indexes[i]>=0 && indexes[i]<mPoints.size()) mPoints.get(indexes[i]).mIsSelected=true;
            }
        }
    }

    /****************************************************************************************************************//**
    ** Draws the markers.
    **
    ** @param g2d The Graphics2D to draw on.
    ********************************************************************************************************************/

    @Override public void draw(Graphics2D g2d)
    {
        for(int i=0;i<mPoints.size();i++) mPoints.get(i).draw(g2d);
    }

    @Override public double getMinX()
    {
        return getBound(true,false);
    }

    @Override public double getMaxX()
    {
        return getBound(true,true);
    }

    @Override public double getMinY()
    {
        return getBound(false,false);
    }

    @Override public double getMaxY()
    {
        return getBound(false,true);
    }

    /****************************************************************************************************************//**
    ** Returns a bound of the points, leaving out points with a NaN coordinate.
    **
    ** @param isX   Whether to look at x (true) or y (false) values.
    ** @param isMax Whether to return the largest (true) or smallest (false) value.
    **
    ** @return The bound, or NaN without points.
    ********************************************************************************************************************/

    private double getBound(boolean isX, boolean isMax)
    {
        double bound=Double.NaN, value=0;

        for(int i=0;i<mPoints.size();i++)
        {
            // A point with a NaN coordinate is not drawn, so neither of its values counts.
            if(Double.isNaN(mPoints.get(i).mX) || Double.isNaN(mPoints.get(i).mY)) continue;

            value=isX ? mPoints.get(i).mX : mPoints.get(i).mY;

            if(Double.isNaN(bound) || (isMax ? value>bound : value<bound)) bound=value;
        }

        return bound;
    }

    @Override public boolean contains(double x, double y)
    {
        return getPlottable(x,y)!=null;
    }

    /****************************************************************************************************************//**
    ** Returns the last drawn point whose marker lies at a panel point.
    ********************************************************************************************************************/

    @Override MScanPlottable getPlottable(double x, double y)
    {
        for(int i=mPoints.size()-1;i>=0;i--) if(mPoints.get(i).contains(x,y)) return mPoints.get(i);

        return null;
    }

    @Override void clearSelection()
    {
        super.clearSelection();

        for(int i=0;i<mPoints.size();i++) mPoints.get(i).mIsSelected=false;
    }

    /****************************************************************************************************************//**
    **
    ** One point of the scatter plot.
    **
    ****************************************************************************************************************/

    private final class MScanScatterPoint extends MScanPlottable
    {

        /** Whether the point is an outlier. */
        private boolean mIsOutlier=false;

        MScanScatterPoint(double x, double y, boolean outlier)
        {
            super(MScanScatterPlot.this.mPlotArea,TYPE_POINT,true);

            mX=x;
            mY=y;
            mIsOutlier=outlier;
        }

        @Override public void draw(Graphics2D g2d)
        {
            Ellipse2D.Double marker=null;

            // NaN values have no place on the plot.
            if(Double.isNaN(mX) || Double.isNaN(mY)) return;

            marker=new Ellipse2D.Double(mPlotArea.getX(mX)-MARKER_SIZE/2,mPlotArea.getY(mY)-MARKER_SIZE/2,MARKER_SIZE,MARKER_SIZE);

            if(mIsSelected) g2d.setColor(MScanScatterPlot.this.mSelectedColor);
            else if(mIsOutlier) g2d.setColor(mOutliersColor);
            else g2d.setColor(MScanScatterPlot.this.mFaceColor);

            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,MScanScatterPlot.this.mAlpha));
            g2d.fill(marker);
            g2d.setComposite(AlphaComposite.SrcOver);

            if(MScanScatterPlot.this.mEdgeColor!=null)
            {
                g2d.setColor(MScanScatterPlot.this.mEdgeColor);
                g2d.setStroke(new BasicStroke(MScanScatterPlot.this.mLineWidth));
                g2d.draw(marker);
            }
        }

        @Override public double getMinX()
        {
            return mX;
        }

        @Override public double getMaxX()
        {
            return mX;
        }

        @Override public double getMinY()
        {
            return mY;
        }

        @Override public double getMaxY()
        {
            return mY;
        }

        @Override public boolean contains(double x, double y)
        {
            double dx=0, dy=0;

            dx=x-mPlotArea.getX(mX);
            dy=y-mPlotArea.getY(mY);

            // One pixel of tolerance around the marker.
            return dx*dx+dy*dy<=(MARKER_SIZE/2+1)*(MARKER_SIZE/2+1);
        }

    }

}

/* ------------------------------------------------- END OF FILE -------------------------------------------------- */
