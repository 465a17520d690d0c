package ixvevo.plots;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/********************************************************************************************************************//**
**
** A text in a box. The box is filled with the face color at the label opacity and outlined with the edge color if
** set; the text is black. A label placed in plot units sits centered above its point, e.g. above a peak; a label
** placed in pixels has its top left corner at the position.
**
************************************************************************************************************************/

public final class MScanTextLabel extends MScanPlottable
{

    /** The font of the text. */
    private static final Font LABEL_FONT=new Font("SansSerif",Font.PLAIN,11);

    /** The space between the text and the box edges, in pixels. */
    private static final double PADDING=3.0;

    /** The text. */
    private String mText=null;

    /** Whether the box has round corners. */
    private boolean mRound=false;

    /** The box as last drawn, in pixels. */
    private Shape mBox=null;

    /****************************************************************************************************************//**
    ** Creates a new MScanTextLabel.
    **
    ** @param plotArea The plot area.
    ** @param text     The text.
    ** @param x        The x position.
    ** @param y        The y position.
    ** @param wcs      Whether the position is in plot units (true) or pixels (false).
    ********************************************************************************************************************/

    public MScanTextLabel(MScanPlotArea plotArea, String text, double x, double y, boolean wcs)
    {
        super(plotArea,TYPE_AREA,wcs);

        mText=(text==null) ? "" : text;
        mX=x;
        mY=y;

        mFaceColor=Color.white;
        mAlpha=1.0f;
    }

    /****************************************************************************************************************//**
    ** Sets whether the box has round corners.
    **
    ** @param round Whether the corners are round.
    ********************************************************************************************************************/

    public void setRound(boolean round)
    {
        mRound=round;
    }

    /****************************************************************************************************************//**
    ** Sets the x position.
    **
    ** @param x The position, in the units given at creation.
    ********************************************************************************************************************/

    public void setPosX(double x)
    {
        mX=x;
    }

    /****************************************************************************************************************//**
    ** Sets the y position.
    **
    ** @param y The position, in the units given at creation.
    ********************************************************************************************************************/

    public void setPosY(double y)
    {
        mY=y;
    }

    /****************************************************************************************************************//**
    ** Returns the box width.
    **
    ** @return The width in pixels.
    ********************************************************************************************************************/

    public double getWidth()
    {
        return getTextBounds().getWidth()+2*PADDING;
    }

    /****************************************************************************************************************//**
    ** Returns the box height.
    **
    ** @return The height in pixels.
    ********************************************************************************************************************/

    public double getHeight()
    {
        return getTextBounds().getHeight()+2*PADDING;
    }

    /****************************************************************************************************************//**
    ** Returns the logical bounds of the text, measured without a graphics context.
    ********************************************************************************************************************/

    private Rectangle2D getTextBounds()
    {
        return LABEL_FONT.getStringBounds(mText,new FontRenderContext(null,true,true));
    }

    /****************************************************************************************************************//**
    ** Draws the box and the text.
    **
    ** @param g2d The Graphics2D to draw on.
    ********************************************************************************************************************/

    @Override public void draw(Graphics2D g2d)
    {
        Rectangle2D bounds=null;

        double x=0, y=0, width=0, height=0;

        bounds=getTextBounds();

        width=bounds.getWidth()+2*PADDING;
        height=bounds.getHeight()+2*PADDING;

        if(mIsWCS)
        {
            // Centered over the point, with the bottom 3 pixels above it.
            x=mPlotArea.getX(mX)-width/2;
            y=mPlotArea.getY(mY)-3-height;
        }
        else
        {
            x=mX;
            y=mY;
        }

        mBox=mRound ? new RoundRectangle2D.Double(x,y,width,height,8,8) : new Rectangle2D.Double(x,y,width,height);

        if(mFaceColor!=null)
        {
            g2d.setColor(mIsSelected ? mSelectedColor : mFaceColor);
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,mAlpha));
            g2d.fill(mBox);
            g2d.setComposite(AlphaComposite.SrcOver);
        }

        if(mEdgeColor!=null)
        {
            g2d.setColor(mEdgeColor);
            g2d.setStroke(new BasicStroke(mLineWidth));
            g2d.draw(mBox);
        }

        g2d.setFont(LABEL_FONT);
        g2d.setColor(Color.black);
        g2d.drawString(mText,(float)(x+PADDING-bounds.getX()),(float)(y+PADDING-bounds.getY()));
    }

    /****************************************************************************************************************//**
    ** Returns the bounds: the anchor point in plot units, or NaN for a label placed in pixels.
    ********************************************************************************************************************/

    @Override public double getMinX()
    {
        return mIsWCS ? mX : Double.NaN;
    }

    @Override public double getMaxX()
    {
        return mIsWCS ? mX : Double.NaN;
    }

    @Override public double getMinY()
    {
        return mIsWCS ? mY : Double.NaN;
    }

    @Override public double getMaxY()
    {
        return mIsWCS ? mY : Double.NaN;
    }

    /****************************************************************************************************************//**
    ** Tests whether a panel point lies in the box as last drawn.
    **
    ** @param x The x coordinate in panel pixels.
    ** @param y The y coordinate in panel pixels.
    **
    ** @return Whether the point hits the box.
    ********************************************************************************************************************/

    @Override public boolean contains(double x, double y)
    {
        return mBox!=null && mBox.contains(x,y);
    }

}

/* ------------------------------------------------- END OF FILE -------------------------------------------------- */
