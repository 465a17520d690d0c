package ixvevo.ui.plots;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

/********************************************************************************************************************//**
**
** General purpose class implementing a vertical label.
**
************************************************************************************************************************/

public final class MScanVerticalLabel{

    /** Default background color. */
    public static final Color BACKGROUND_DEF_COLOR=Color.white;

    /** Default foreground color. */
    public static final Color FOREGROUND_DEF_COLOR=Color.black;

    /** Default background color for selected labels. */
    public static final Color SEL_BACKGROUND_DEF_COLOR=new Color(184,207,229);

    /** Default foreground color for selected labels. */
    public static final Color SEL_FOREGROUND_DEF_COLOR=Color.black;

    /** X coordinate of the upper left corner. */
    private int mX=0;

    /** Y coordinate of the upper left corner. */
    private int mY=0;

    /** Initial width. */
    private int mWidth=0;

    /** Initial height. */
    private int mHeight=0;

    /** Text to be written on the label. */
    private String mText=null;

    /** Whether the label is selected. */
    private boolean mIsSelected=false;

    /** Background color. */
    private Color mBackground=null;

    /** Foreground color. */
    private Color mForeground=null;

    /** Selection Background color. */
    private Color mSelBackground=null;

    /** Selection Foreground color. */
    private Color mSelForeground=null;

    /** The BufferedImage on which the label text is plotted. */
    private BufferedImage mImage=null;

    /** The BufferedImage graphics. */
    private Graphics2D mGraphics=null;

    /** The image affine transform. */
    private AffineTransformOp mAffTransformOp=null;

    /** The label font. */
    private Font mFont=null;

    /****************************************************************************************************************//**
    ** Creates a new MScanVerticalLabel object with the specified upper left coordinates, width, height, font and
    ** colors.
    **
    ** @param x             The x coordinate of the upper left corner.
    ** @param y             The y coordinate of the upper left corner.
    ** @param width         The width.
    ** @param height        The height.
    ** @param labelFont     The label font.
    ** @param background    The background color.
    ** @param foreground    The foreground.
    ** @param selBackground The selected background color.
    ** @param selForeground The selected foreground.
    ********************************************************************************************************************/

    public MScanVerticalLabel(int x, int y, int width, int height, Font labelFont, Color background, Color foreground,
                              Color selBackground, Color selForeground){

        AffineTransform affTransform=null;

        /* Store geometry data */

        mX=x;

        mY=y;

        mWidth=width;

        mHeight=height;

        /* Image and graphics creation */

        mImage=new BufferedImage(mWidth,mHeight,BufferedImage.TYPE_INT_RGB);

        mGraphics=mImage.createGraphics();

        mGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

        /* Affine transform creation */

        affTransform=AffineTransform.getTranslateInstance((double)(mHeight-mWidth)/2,(double)(mWidth-mHeight)/2);

        // Under Java's y-down coordinates a negative angle turns counter-clockwise on screen, so
        // the text reads from bottom to top.
        affTransform.rotate(-Math.PI/2,mWidth/2.0,mHeight/2.0);

        mAffTransformOp=new AffineTransformOp(affTransform,AffineTransformOp.TYPE_BILINEAR);

        /* Font and color selection */

        mFont=labelFont!=null?labelFont:new Font("Dialog",Font.BOLD,mHeight-2);

        mGraphics.setFont(mFont);

        mBackground=background!=null?background:BACKGROUND_DEF_COLOR;

        mForeground=foreground!=null?foreground:FOREGROUND_DEF_COLOR;

        mSelBackground=selBackground!=null?selBackground:SEL_BACKGROUND_DEF_COLOR;

        mSelForeground=selForeground!=null?selForeground:SEL_FOREGROUND_DEF_COLOR;


    }

    /****************************************************************************************************************//**
    ** Sets the label text.
    **
    ** @param str The label text.
    ********************************************************************************************************************/

    public void setText(String str){

        mText=str;

    }

    /****************************************************************************************************************//**
    ** Sets the label selection state.
    **
    ** @param selected Whether the label is selected.
    ********************************************************************************************************************/

    public void setSelected(boolean selected){

        mIsSelected=selected;

    }

    /****************************************************************************************************************//**
    ** Returns whether the label is selected.
    **
    ** @return <CODE>true</CODE> if the label is selected or <CODE>false</CODE> otherwise.
    ********************************************************************************************************************/

    public boolean isSelected(){

        return mIsSelected;

    }

    /****************************************************************************************************************//**
    ** Returns whether the label contains the specified point.
    **
    ** @param x The x coordinate
    ** @param y The y coordinate
    **
    ** @return <CODE>true</CODE> if the label contains the specified point or false otherwise.
    ********************************************************************************************************************/

    public boolean contains(float x, float y){

        // Once drawn, the label occupies mHeight pixels horizontally and mWidth pixels vertically,
        // so the axes are swapped here. The right and bottom edges are excluded.
        if(x>=mX && x<mX+mHeight && y>=mY && y<mY+mWidth) return true;
        else return false;

    }

    /****************************************************************************************************************//**
    ** Draws the label rotated by 90 degrees.
    **
    ** @param graphics The graphical context to draw the label on.
    ********************************************************************************************************************/

    public void draw(Graphics graphics){

        Graphics2D g2d=null;

        g2d=(Graphics2D)graphics;

        // The background is repainted on every draw, so a change in selection or text fully
        // replaces the previous image.
        if(mIsSelected) mGraphics.setPaint(mSelBackground);

        else mGraphics.setPaint(mBackground);

        mGraphics.fillRect(0,0,mWidth,mHeight);

        if(mIsSelected) mGraphics.setPaint(mSelForeground);

        else mGraphics.setPaint(mForeground);

        // setText must have been called with a non-null string before draw, because drawString
        // throws NullPointerException on null.
        mGraphics.drawString(mText,0,mHeight-2);

        // The rotated image is placed with its upper left corner at (mX, mY).
        g2d.drawImage(mImage,mAffTransformOp,mX,mY);

    }

}

/* ------------------------------------------------- END OF FILE -------------------------------------------------- */
