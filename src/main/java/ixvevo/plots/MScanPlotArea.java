package ixvevo.plots;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import ixvevo.plots.io.ImageTools;
import ixvevo.plots.io.MScanPlotFileWriter;
import ixvevo.plots.ui.MScanPlotFileChooser;

/********************************************************************************************************************//**
**
** Abstract Swing component that draws a 2D plot into an image: axes with ticks, titles, grid and box, and a list of
** MScanPlottable objects placed in plot units. The visible range can be zoomed by dragging a rectangle with the mouse
** or from the popup menu; each zoom level is stacked so that zooming out returns to the previous one. Zooms, clicks on
** selectable plottables, resizing, popup menu actions and errors are reported to the MScanPlotListener objects.
**
** Subclasses implement plotImage, which draws the plot; updatePlot redraws the image and shows it.
**
************************************************************************************************************************/

public abstract class MScanPlotArea extends JComponent
{

    /** The default palette: 10 colors, reused in turn by the plots. */
    private static final Color[] PLOT_COLORS={Color.blue,Color.red,new Color(0,150,0),Color.magenta,Color.orange,
                                              Color.cyan,Color.black,new Color(150,150,0),Color.pink,Color.gray};

    /** The default margin added on each side of ranges computed from the plottables, as a fraction of the span. */
    private static final double RANGE_MARGIN=0.05;

    /** The smallest mouse drag, in pixels, that zooms; shorter drags count as clicks. */
    private static final int MIN_DRAG=4;

    /** The font of the axes. */
    private static final Font AXIS_FONT=new Font("SansSerif",Font.PLAIN,11);

    /** The size of the drawn plot image, in pixels. */
    protected int mPlotWidth=0;

    protected int mPlotHeight=0;

    /** The plot image and its graphics. */
    protected BufferedImage mImage=null;

    protected Graphics2D mImageG2D=null;

    /** The plottables, drawn in list order. */
    protected ArrayList<MScanPlottable> mPlottables=null;

    /** The visible range, in plot units. */
    protected double mMinX=0;

    protected double mMaxX=1;

    protected double mMinY=0;

    protected double mMaxY=1;

    /** The full (unzoomed) range, in plot units. */
    protected double mRangeMinX=0;

    protected double mRangeMaxX=1;

    protected double mRangeMinY=0;

    protected double mRangeMaxY=1;

    /** The margins added to ranges computed from the plottables, as fractions of the span. */
    protected double mRangeMarginX=RANGE_MARGIN;

    protected double mRangeMarginY=RANGE_MARGIN;

    /** The axes. */
    protected MScanPlotAxis xAxis=null;

    protected MScanPlotAxis yAxis=null;

    /** Whether grid lines and a full box are drawn. */
    protected boolean mGrid=false;

    protected boolean mBox=false;

    /** Zooming flags: x axis, y axis, and zooming by mouse drag. */
    protected boolean mZoomX=false;

    protected boolean mZoomY=false;

    protected boolean mMouseZoom=false;

    /** Whether the plot coordinates under the mouse are shown. */
    protected boolean mCursorCoordinatesVisible=false;

    /** The directory where images are saved. */
    protected String mImageDir=".";

    /** The popup menu, and whether it is the default one. */
    protected JPopupMenu mPopupMenu=null;

    protected boolean mIsDefaultPopupMenu=true;

    /** Whether actions of a user-defined popup menu are reported to the listeners. */
    protected boolean mNotifyPopupMenuActions=false;

    /** Whether the plot follows the size of the component. */
    private boolean mIsResizable=false;

    /** The stacked zoom levels, each {minX, maxX, minY, maxY}. */
    private Vector<double[]> mZoomLevels=null;

    /** The index of the current palette color. */
    private int mPlotColorIndex=0;

    /** Mouse positions: under the cursor, and the two corners of a zoom drag. */
    private Point mCursorPoint=null;

    private Point mDragStart=null;

    private Point mDragEnd=null;

    /** The zoom submenu of the default popup menu. */
    private JMenu mZoomMenu=null;

    /** The listener of the popup menu items. */
    private PopupHandler mPopupHandler=null;

    /** The plot listeners. */
    private Vector<MScanPlotListener> mListeners=null;

    /****************************************************************************************************************//**
    ** Creates a new MScanPlotArea.
    **
    ** @param plotWidth  The plot width, in pixels.
    ** @param plotHeight The plot height, in pixels.
    ** @param resizable  Whether the plot follows the component size when it is resized.
    ********************************************************************************************************************/

    public MScanPlotArea(int plotWidth, int plotHeight, boolean resizable)
    {
        MouseHandler mouseHandler=null;

        mPlotWidth=plotWidth;
        mPlotHeight=plotHeight;
        mIsResizable=resizable;

        mPlottables=new ArrayList<MScanPlottable>();
        mZoomLevels=new Vector<double[]>();
        mListeners=new Vector<MScanPlotListener>();

        // Left and bottom leave room for the tick labels and the axis titles.
        xAxis=new MScanPlotAxis(65,20);
        yAxis=new MScanPlotAxis(45,15);

        setPreferredSize(new Dimension(plotWidth,plotHeight));
        setBackground(Color.white);
        setOpaque(true);

        mouseHandler=new MouseHandler();
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);

        addComponentListener(new ResizeHandler());

        mPopupHandler=new PopupHandler();

        // The image is not drawn here: subclasses are not initialized yet. paintComponent draws it when first needed.
        setDefaultPopupMenu();
    }

    /****************************************************************************************************************//**
    ** Draws the plot.
    **
    ** @param g2d The Graphics2D to draw the image on.
    ********************************************************************************************************************/

    abstract public void plotImage(Graphics2D g2d);

    /*========================================== IMAGE ==============================================================*/

    /****************************************************************************************************************//**
    ** Redraws the plot image and repaints the component.
    ********************************************************************************************************************/

    public void updatePlot()
    {
        createImage();
        repaint();
    }

    /****************************************************************************************************************//**
    ** Creates the plot image: a cleared image on which plotImage draws.
    ********************************************************************************************************************/

    protected void createImage()
    {
        initImage();

        plotImage(mImageG2D);
    }

    /****************************************************************************************************************//**
    ** Prepares an image of the current plot size, cleared to white. A size not yet known is taken from the preferred
    ** size.
    ********************************************************************************************************************/

    protected void initImage()
    {
        if(mPlotWidth<=0 || mPlotHeight<=0)
        {
            mPlotWidth=Math.max(getPreferredSize().width,1);
            mPlotHeight=Math.max(getPreferredSize().height,1);
        }

        if(mImage==null || mImage.getWidth()!=mPlotWidth || mImage.getHeight()!=mPlotHeight)
        {
            if(mImageG2D!=null) mImageG2D.dispose();

            mImage=new BufferedImage(mPlotWidth,mPlotHeight,BufferedImage.TYPE_INT_RGB);

            mImageG2D=mImage.createGraphics();

            mImageG2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
            mImageG2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }

        mImageG2D.setTransform(new AffineTransform());
        mImageG2D.setClip(null);
        mImageG2D.setComposite(AlphaComposite.SrcOver);

        clearPlot(mImageG2D);
    }

    /****************************************************************************************************************//**
    ** Clears the whole plot to white.
    **
    ** @param g2d The Graphics2D to clear.
    ********************************************************************************************************************/

    public void clearPlot(Graphics2D g2d)
    {
        g2d.setComposite(AlphaComposite.SrcOver);
        g2d.setColor(Color.white);
        g2d.fillRect(0,0,mPlotWidth,mPlotHeight);
    }

    /****************************************************************************************************************//**
    ** Paints the plot image, then the zoom rectangle and the cursor coordinates. When printing, e.g. to a PDF file,
    ** the plot is drawn directly on the given graphics so that it stays vector graphics.
    **
    ** @param g The graphics.
    ********************************************************************************************************************/

    @Override protected void paintComponent(Graphics g)
    {
        Graphics2D g2d=null;

        g2d=(Graphics2D)g.create();

        // Set explicitly: copies made by some vector graphics, such as the PDF one, do not carry the opacity over.
        g2d.setComposite(AlphaComposite.SrcOver);

        g2d.setColor(getBackground());
        g2d.fillRect(0,0,getWidth(),getHeight());

        if(isPaintingForPrint())
        {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

            clearPlot(g2d);

            plotImage(g2d);
        }
        else
        {
            if(mImage==null) createImage();

            g2d.drawImage(mImage,0,0,null);

            paintZoomRectangle(g2d);

            paintCursorCoordinates(g2d);
        }

        g2d.dispose();
    }

    /*========================================== DRAWING ============================================================*/

    /****************************************************************************************************************//**
    ** Draws the axes: grid lines, axis lines (a full box if set), ticks, tick labels and axis titles. The margins
    ** around the axes box are cleared first, which removes whatever was drawn across the box edges before.
    **
    ** @param g2d The Graphics2D to draw on.
    ********************************************************************************************************************/

    public void plotAxes(Graphics2D g2d)
    {
        ArrayList<String> xLabels=null, yLabels=null;

        double[] xTicks=null, yTicks=null;

        Rectangle box=null;

        FontMetrics fm=null;

        AffineTransform transform=null;

        int px=0, py=0, maxLabelWidth=0;

        box=getPlotBox();

        xLabels=new ArrayList<String>();
        yLabels=new ArrayList<String>();

        // About one numeric tick every 70 pixels in x and every 40 pixels in y.
        xTicks=xAxis.getTicks(mMinX,mMaxX,box.width/70,xLabels);
        yTicks=yAxis.getTicks(mMinY,mMaxY,box.height/40,yLabels);

        g2d.setComposite(AlphaComposite.SrcOver);
        g2d.setFont(AXIS_FONT);
        fm=g2d.getFontMetrics();

        /* Margins */

        g2d.setColor(Color.white);
        g2d.fillRect(0,0,mPlotWidth,box.y);
        g2d.fillRect(0,box.y+box.height+1,mPlotWidth,mPlotHeight-box.y-box.height-1);
        g2d.fillRect(0,box.y,box.x,box.height+1);
        g2d.fillRect(box.x+box.width+1,box.y,mPlotWidth-box.x-box.width-1,box.height+1);

        /* Grid */

        if(mGrid)
        {
            g2d.setColor(new Color(220,220,220));
            g2d.setStroke(new BasicStroke(1.0f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,1.0f,new float[]{3.0f,3.0f},0.0f));

            for(int i=0;i<xTicks.length;i++)
            {
                px=(int)Math.round(getX(xTicks[i]));
                g2d.draw(new Line2D.Double(px,box.y,px,box.y+box.height));
            }

            for(int i=0;i<yTicks.length;i++)
            {
                py=(int)Math.round(getY(yTicks[i]));
                g2d.draw(new Line2D.Double(box.x,py,box.x+box.width,py));
            }
        }

        /* Axis lines */

        g2d.setColor(Color.black);
        g2d.setStroke(new BasicStroke(1.0f));

        g2d.draw(new Line2D.Double(box.x,box.y+box.height,box.x+box.width,box.y+box.height));
        g2d.draw(new Line2D.Double(box.x,box.y,box.x,box.y+box.height));

        if(mBox)
        {
            g2d.draw(new Line2D.Double(box.x,box.y,box.x+box.width,box.y));
            g2d.draw(new Line2D.Double(box.x+box.width,box.y,box.x+box.width,box.y+box.height));
        }

        /* Ticks and tick labels */

        for(int i=0;i<xTicks.length;i++)
        {
            px=(int)Math.round(getX(xTicks[i]));
            g2d.draw(new Line2D.Double(px,box.y+box.height,px,box.y+box.height+5));
            g2d.drawString(xLabels.get(i),px-fm.stringWidth(xLabels.get(i))/2,box.y+box.height+7+fm.getAscent());
        }

        for(int i=0;i<yTicks.length;i++)
        {
            py=(int)Math.round(getY(yTicks[i]));
            g2d.draw(new Line2D.Double(box.x-5,py,box.x,py));
            g2d.drawString(yLabels.get(i),box.x-8-fm.stringWidth(yLabels.get(i)),py+fm.getAscent()/2-1);
            maxLabelWidth=Math.max(maxLabelWidth,fm.stringWidth(yLabels.get(i)));
        }

        /* Axis titles */

        if(xAxis.getLabel().length()>0)
        {
            g2d.drawString(xAxis.getLabel(),box.x+(box.width-fm.stringWidth(xAxis.getLabel()))/2,
                           box.y+box.height+10+fm.getAscent()+fm.getHeight());
        }

        if(yAxis.getLabel().length()>0)
        {
            // The y title is rotated and placed left of the widest tick label, but never outside the panel.
            transform=g2d.getTransform();
            px=Math.max(fm.getAscent(),box.x-12-maxLabelWidth);
            py=box.y+(box.height+fm.stringWidth(yAxis.getLabel()))/2;
            g2d.rotate(-Math.PI/2,px,py);
            g2d.drawString(yAxis.getLabel(),px,py);
            g2d.setTransform(transform);
        }
    }

    /****************************************************************************************************************//**
    ** Draws the visible plottables in list order, clipped to the axes box.
    **
    ** @param g2d The Graphics2D to draw on.
    ********************************************************************************************************************/

    public void redrawPlottables(Graphics2D g2d)
    {
        Graphics2D g=null;

        for(int i=0;i<mPlottables.size();i++)
        {
            if(mPlottables.get(i).mIsVisible)
            {
                // Each plottable draws on its own copy, so colors, strokes and transforms it sets do not leak.
                g=(Graphics2D)g2d.create();
                g.setComposite(g2d.getComposite());
                g.clip(getPlotBox());
                mPlottables.get(i).draw(g);
                g.dispose();
            }
        }
    }

    /****************************************************************************************************************//**
    ** Paints the rectangle of a zoom drag in progress.
    **
    ** @param g2d The Graphics2D to draw on.
    ********************************************************************************************************************/

    private void paintZoomRectangle(Graphics2D g2d)
    {
        Rectangle rect=null;

        if(mDragStart!=null && mDragEnd!=null)
        {
            rect=getZoomRectangle();
            g2d.setColor(new Color(0,0,255,40));
            g2d.fill(rect);
            g2d.setColor(Color.blue);
            g2d.setStroke(new BasicStroke(1.0f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,1.0f,new float[]{4.0f,4.0f},0.0f));
            g2d.draw(rect);
        }
    }

    /****************************************************************************************************************//**
    ** Paints the plot coordinates of the cursor in the top right corner of the axes box.
    **
    ** @param g2d The Graphics2D to draw on.
    ********************************************************************************************************************/

    private void paintCursorCoordinates(Graphics2D g2d)
    {
        Rectangle box=null;

        FontMetrics fm=null;

        String text=null;

        int width=0;

        if(mCursorCoordinatesVisible && mCursorPoint!=null)
        {
            box=getPlotBox();

            text="x: "+formatCoordinate(getValueX(mCursorPoint.x),mMaxX-mMinX)+
                 "   y: "+formatCoordinate(getValueY(mCursorPoint.y),mMaxY-mMinY);

            g2d.setFont(AXIS_FONT);
            fm=g2d.getFontMetrics();
            width=fm.stringWidth(text);

            g2d.setColor(new Color(255,255,255,200));
            g2d.fillRect(box.x+box.width-width-8,box.y+1,width+7,fm.getHeight()+2);
            g2d.setColor(Color.darkGray);
            g2d.drawString(text,box.x+box.width-width-4,box.y+1+fm.getAscent());
        }
    }

    /****************************************************************************************************************//**
    ** Formats a cursor coordinate with a number of decimals that follows the visible span.
    **
    ** @param value The value.
    ** @param span  The visible span.
    **
    ** @return The text.
    ********************************************************************************************************************/

    private static String formatCoordinate(double value, double span)
    {
        int digits=0;

        // A span of 1000 gives no decimal, a span of 1 gives three.
        digits=Math.max(0,Math.min(6,(int)(3-Math.floor(Math.log10(span)))));

        return MScanPlotAxis.formatValue(value,Math.pow(10,-digits),digits);
    }

    /*========================================== PLOTTABLES =========================================================*/

    /****************************************************************************************************************//**
    ** Adds a plottable at the end of the list. The plot is not redrawn.
    **
    ** @param plottable   The plottable.
    ** @param updateRange Whether to recompute the plot range from all plottables.
    ********************************************************************************************************************/

    public void addPlottable(MScanPlottable plottable, boolean updateRange)
    {
        // Plottables outside a plot are indexed by their place in the area.
        if(!(plottable instanceof MScanPlot)) plottable.setIndex(mPlottables.size());

        mPlottables.add(plottable);

        if(updateRange) updateRanges();
    }

    /****************************************************************************************************************//**
    ** Removes all plottables and restarts the color palette. The plot is not redrawn.
    ********************************************************************************************************************/

    public void resetPlottables()
    {
        mPlottables=new ArrayList<MScanPlottable>();

        resetPlotColor();
    }

    /****************************************************************************************************************//**
    ** Clears the plot: removes all plottables, resets the zoom and redraws the empty axes.
    ********************************************************************************************************************/

    public void resetPlot()
    {
        resetPlottables();

        resetZoomLevel();

        updatePlot();
    }

    /*========================================== RANGES =============================================================*/

    /****************************************************************************************************************//**
    ** Computes the plot range from the bounds of the visible plottables in plot units, widened by the range margins.
    ** An axis for which no plottable gives a finite bound keeps its range.
    ********************************************************************************************************************/

    public void updateRanges()
    {
        MScanPlottable plottable=null;

        double minX=Double.POSITIVE_INFINITY, maxX=Double.NEGATIVE_INFINITY;

        double minY=Double.POSITIVE_INFINITY, maxY=Double.NEGATIVE_INFINITY;

        double span=0;

        for(int i=0;i<mPlottables.size();i++)
        {
            plottable=mPlottables.get(i);

            // Pixel-placed plottables, such as text boxes, do not take part.
            if(plottable.mIsWCS && plottable.mIsVisible)
            {
                minX=minFinite(minX,plottable.getMinX());
                maxX=maxFinite(maxX,plottable.getMaxX());
                minY=minFinite(minY,plottable.getMinY());
                maxY=maxFinite(maxY,plottable.getMaxY());
            }
        }

        if(!Double.isInfinite(minX) && !Double.isInfinite(maxX))
        {
            // A single value gets a span of its own size (or 1 at zero) for the margin.
            span=(maxX>minX) ? (maxX-minX) : Math.max(Math.abs(maxX),1.0);
            setRangeX(minX-mRangeMarginX*span,maxX+mRangeMarginX*span);
        }

        if(!Double.isInfinite(minY) && !Double.isInfinite(maxY))
        {
            span=(maxY>minY) ? (maxY-minY) : Math.max(Math.abs(maxY),1.0);
            setRangeY(minY-mRangeMarginY*span,maxY+mRangeMarginY*span);
        }
    }

    /****************************************************************************************************************//**
    ** Returns the smaller of a bound and a value, ignoring a value that is NaN or infinite.
    ********************************************************************************************************************/

    private static double minFinite(double bound, double value)
    {
        return (Double.isNaN(value) || Double.isInfinite(value)) ? bound : Math.min(bound,value);
    }

    /****************************************************************************************************************//**
    ** Returns the larger of a bound and a value, ignoring a value that is NaN or infinite.
    ********************************************************************************************************************/

    private static double maxFinite(double bound, double value)
    {
        return (Double.isNaN(value) || Double.isInfinite(value)) ? bound : Math.max(bound,value);
    }

    /****************************************************************************************************************//**
    ** Sets the full x range. The visible x range follows it unless the plot is zoomed in x. An empty range is widened
    ** by 0.5 on each side; a range with NaN or infinite ends is ignored.
    **
    ** @param min The lower end.
    ** @param max The upper end.
    ********************************************************************************************************************/

    public void setRangeX(double min, double max)
    {
        double[] range=null;

        if((range=checkRange(min,max))!=null)
        {
            mRangeMinX=range[0];
            mRangeMaxX=range[1];

            if(!mZoomX || mZoomLevels.isEmpty())
            {
                mMinX=mRangeMinX;
                mMaxX=mRangeMaxX;
            }
        }
    }

    /****************************************************************************************************************//**
    ** Sets the full x range.
    **
    ** @param range The range {min, max}.
    ********************************************************************************************************************/

    public void setRangeX(double[] range)
    {
        setRangeX(range[0],range[1]);
    }

    /****************************************************************************************************************//**
    ** Sets the full y range. The visible y range follows it unless the plot is zoomed in y.
    **
    ** @param min The lower end.
    ** @param max The upper end.
    ********************************************************************************************************************/

    public void setRangeY(double min, double max)
    {
        double[] range=null;

        if((range=checkRange(min,max))!=null)
        {
            mRangeMinY=range[0];
            mRangeMaxY=range[1];

            if(!mZoomY || mZoomLevels.isEmpty())
            {
                mMinY=mRangeMinY;
                mMaxY=mRangeMaxY;
            }
        }
    }

    /****************************************************************************************************************//**
    ** Sets the full x and y ranges.
    **
    ** @param rangeX The x range {min, max}.
    ** @param rangeY The y range {min, max}.
    ********************************************************************************************************************/

    public void setRange(double[] rangeX, double[] rangeY)
    {
        setRangeX(rangeX);
        setRangeY(rangeY[0],rangeY[1]);
    }

    /****************************************************************************************************************//**
    ** Checks a range.
    **
    ** @return The range in increasing order, widened by 0.5 on each side if empty, or null if an end is not finite.
    ********************************************************************************************************************/

    private static double[] checkRange(double min, double max)
    {
        if(Double.isNaN(min) || Double.isNaN(max) || Double.isInfinite(min) || Double.isInfinite(max)) return null;

        if(min==max) return new double[]{min-0.5,max+0.5};

        return new double[]{Math.min(min,max),Math.max(min,max)};
    }

    /****************************************************************************************************************//**
    ** Returns the visible x range.
    **
    ** @return The range {min, max}.
    ********************************************************************************************************************/

    public double[] getRangeX()
    {
        return new double[]{mMinX,mMaxX};
    }

    /****************************************************************************************************************//**
    ** Returns the visible y range.
    **
    ** @return The range {min, max}.
    ********************************************************************************************************************/

    public double[] getRangeY()
    {
        return new double[]{mMinY,mMaxY};
    }

    /****************************************************************************************************************//**
    ** Sets the x margin added on each side of ranges computed from the plottables.
    **
    ** @param margin The margin, as a fraction of the span (0.05 by default).
    ********************************************************************************************************************/

    public void setRangeMarginX(double margin)
    {
        mRangeMarginX=margin;
    }

    /****************************************************************************************************************//**
    ** Sets the y margin added on each side of ranges computed from the plottables.
    **
    ** @param margin The margin, as a fraction of the span (0.05 by default).
    ********************************************************************************************************************/

    public void setRangeMarginY(double margin)
    {
        mRangeMarginY=margin;
    }

    /****************************************************************************************************************//**
    ** Tells whether an interval of x values overlaps the visible x range.
    **
    ** @param startStop The interval {start, stop}.
    **
    ** @return Whether part of the interval is visible.
    ********************************************************************************************************************/

    public boolean checkVisibleRangeX(double[] startStop)
    {
        return Math.max(startStop[0],startStop[1])>=mMinX && Math.min(startStop[0],startStop[1])<=mMaxX;
    }

    /*========================================== COORDINATES ========================================================*/

    /****************************************************************************************************************//**
    ** Returns the axes box, in pixels.
    **
    ** @return The box.
    ********************************************************************************************************************/

    private Rectangle getPlotBox()
    {
        return new Rectangle(xAxis.getAxisOffset(),yAxis.getAxisMargin(),
                             Math.max(mPlotWidth-xAxis.getAxisOffset()-xAxis.getAxisMargin(),1),
                             Math.max(mPlotHeight-yAxis.getAxisOffset()-yAxis.getAxisMargin(),1));
    }

    /****************************************************************************************************************//**
    ** Converts an x value in plot units to a panel pixel.
    **
    ** @param x The value.
    **
    ** @return The pixel.
    ********************************************************************************************************************/

    public double getX(double x)
    {
        return xAxis.getAxisOffset()+getWidth(x-mMinX);
    }

    /****************************************************************************************************************//**
    ** Converts a y value in plot units to a panel pixel (pixels grow downwards).
    **
    ** @param y The value.
    **
    ** @return The pixel.
    ********************************************************************************************************************/

    public double getY(double y)
    {
        return (mPlotHeight-yAxis.getAxisOffset())-getHeight(y-mMinY);
    }

    /****************************************************************************************************************//**
    ** Converts an x length in plot units to pixels.
    **
    ** @param width The length.
    **
    ** @return The length in pixels.
    ********************************************************************************************************************/

    public double getWidth(double width)
    {
        return width*getPlotBox().width/(mMaxX-mMinX);
    }

    /****************************************************************************************************************//**
    ** Converts a y length in plot units to pixels.
    **
    ** @param height The length.
    **
    ** @return The length in pixels.
    ********************************************************************************************************************/

    public double getHeight(double height)
    {
        return height*getPlotBox().height/(mMaxY-mMinY);
    }

    /****************************************************************************************************************//**
    ** Converts a panel x pixel to plot units.
    ********************************************************************************************************************/

    private double getValueX(double px)
    {
        return mMinX+(px-xAxis.getAxisOffset())*(mMaxX-mMinX)/getPlotBox().width;
    }

    /****************************************************************************************************************//**
    ** Converts a panel y pixel to plot units.
    ********************************************************************************************************************/

    private double getValueY(double py)
    {
        return mMinY+((mPlotHeight-yAxis.getAxisOffset())-py)*(mMaxY-mMinY)/getPlotBox().height;
    }

    /****************************************************************************************************************//**
    ** Returns the width of the plot image.
    **
    ** @return The width in pixels.
    ********************************************************************************************************************/

    public int getPanelWidth()
    {
        return mPlotWidth;
    }

    /****************************************************************************************************************//**
    ** Returns the height of the plot image.
    **
    ** @return The height in pixels.
    ********************************************************************************************************************/

    public int getPanelHeight()
    {
        return mPlotHeight;
    }

    /*========================================== AXES ===============================================================*/

    /****************************************************************************************************************//**
    ** Returns the x axis.
    **
    ** @return The axis.
    ********************************************************************************************************************/

    public MScanPlotAxis getXAxis()
    {
        return xAxis;
    }

    /****************************************************************************************************************//**
    ** Returns the y axis.
    **
    ** @return The axis.
    ********************************************************************************************************************/

    public MScanPlotAxis getYAxis()
    {
        return yAxis;
    }

    /****************************************************************************************************************//**
    ** Sets the x axis title.
    **
    ** @param label The title.
    ********************************************************************************************************************/

    public void setLabelX(String label)
    {
        xAxis.setLabel(label);
    }

    /****************************************************************************************************************//**
    ** Sets the y axis title.
    **
    ** @param label The title.
    ********************************************************************************************************************/

    public void setLabelY(String label)
    {
        yAxis.setLabel(label);
    }

    /****************************************************************************************************************//**
    ** Sets whether grid lines are drawn at the ticks.
    **
    ** @param grid Whether to draw the grid.
    ********************************************************************************************************************/

    public void setGrid(boolean grid)
    {
        mGrid=grid;
    }

    /****************************************************************************************************************//**
    ** Sets whether a full box is drawn around the plot, instead of the left and bottom axes only.
    **
    ** @param box Whether to draw the box.
    ********************************************************************************************************************/

    public void setBox(boolean box)
    {
        mBox=box;
    }

    /****************************************************************************************************************//**
    ** Sets whether the plot coordinates under the mouse cursor are shown.
    **
    ** @param visible Whether to show them.
    ********************************************************************************************************************/

    public void setCursorCoordinatesVisible(boolean visible)
    {
        mCursorCoordinatesVisible=visible;
    }

    /*========================================== COLORS =============================================================*/

    /****************************************************************************************************************//**
    ** Returns the color palette.
    **
    ** @return A copy of the palette.
    ********************************************************************************************************************/

    public Color[] getPlotColors()
    {
        return PLOT_COLORS.clone();
    }

    /****************************************************************************************************************//**
    ** Returns the current palette color.
    **
    ** @return The color.
    ********************************************************************************************************************/

    public Color getPlotColor()
    {
        return PLOT_COLORS[mPlotColorIndex%PLOT_COLORS.length];
    }

    /****************************************************************************************************************//**
    ** Moves to the next palette color, going back to the first after the last.
    ********************************************************************************************************************/

    public void nextPlotColor()
    {
        mPlotColorIndex=(mPlotColorIndex+1)%PLOT_COLORS.length;
    }

    /****************************************************************************************************************//**
    ** Goes back to the first palette color.
    ********************************************************************************************************************/

    public void resetPlotColor()
    {
        mPlotColorIndex=0;
    }

    /*========================================== ZOOM ===============================================================*/

    /****************************************************************************************************************//**
    ** Sets which axes can be zoomed and whether zooming by mouse drag is on.
    **
    ** @param zoomX     Whether the x axis can be zoomed.
    ** @param zoomY     Whether the y axis can be zoomed.
    ** @param mouseZoom Whether dragging a rectangle with the mouse zooms.
    ********************************************************************************************************************/

    public void setZoomable(boolean zoomX, boolean zoomY, boolean mouseZoom)
    {
        mZoomX=zoomX;
        mZoomY=zoomY;
        mMouseZoom=mouseZoom;

        if(mZoomMenu!=null) mZoomMenu.setEnabled(isZoomable());
    }

    /****************************************************************************************************************//**
    ** Tells whether the plot can be zoomed.
    **
    ** @return Whether at least one axis can be zoomed.
    ********************************************************************************************************************/

    public boolean isZoomable()
    {
        return mZoomX || mZoomY;
    }

    /****************************************************************************************************************//**
    ** Zooms in. The current visible range is stacked, so that zoomOut(false) returns to it. Listeners are told.
    **
    ** @param range The new visible range {{minX, maxX}, {minY, maxY}}: an axis whose entry is missing, empty or not
    **              zoomable keeps its range. Null halves the visible range of the zoomable axes around its center.
    ********************************************************************************************************************/

    public void zoomIn(double[][] range)
    {
        double[] current=null, newX=null, newY=null;

        double center=0, half=0;

        current=new double[]{mMinX,mMaxX,mMinY,mMaxY};

        if(range==null)
        {
            if(mZoomX)
            {
                center=(mMinX+mMaxX)/2;
                half=(mMaxX-mMinX)/4;
                newX=new double[]{center-half,center+half};
            }

            if(mZoomY)
            {
                center=(mMinY+mMaxY)/2;
                half=(mMaxY-mMinY)/4;
                newY=new double[]{center-half,center+half};
            }
        }
        else
        {
            if(mZoomX && range.length>0 && range[0]!=null && range[0].length==2) newX=checkRange(range[0][0],range[0][1]);

            if(mZoomY && range.length>1 && range[1]!=null && range[1].length==2) newY=checkRange(range[1][0],range[1][1]);
        }

        if(newX!=null || newY!=null)
        {
            mZoomLevels.add(current);

            if(newX!=null)
            {
                mMinX=newX[0];
                mMaxX=newX[1];
            }

            if(newY!=null)
            {
                mMinY=newY[0];
                mMaxY=newY[1];
            }

            updatePlot();

            notifyZoomed();
        }
    }

    /****************************************************************************************************************//**
    ** Zooms out to the previous zoom level, or to the full range. Listeners are told.
    **
    ** @param fullRange Whether to go back to the full range.
    ********************************************************************************************************************/

    public void zoomOut(boolean fullRange)
    {
        double[] level=null;

        if(fullRange)
        {
            resetZoomLevel();
        }
        else if(!mZoomLevels.isEmpty())
        {
            level=mZoomLevels.remove(mZoomLevels.size()-1);

            // An axis that cannot be zoomed shows its full range, which may have changed since the level was stored.
            mMinX=mZoomX ? level[0] : mRangeMinX;
            mMaxX=mZoomX ? level[1] : mRangeMaxX;
            mMinY=mZoomY ? level[2] : mRangeMinY;
            mMaxY=mZoomY ? level[3] : mRangeMaxY;
        }

        updatePlot();

        notifyZoomed();
    }

    /****************************************************************************************************************//**
    ** Forgets all zoom levels and shows the full range. The plot is not redrawn.
    ********************************************************************************************************************/

    public void resetZoomLevel()
    {
        mZoomLevels.clear();

        mMinX=mRangeMinX;
        mMaxX=mRangeMaxX;
        mMinY=mRangeMinY;
        mMaxY=mRangeMaxY;
    }

    /****************************************************************************************************************//**
    ** Returns the rectangle of the current zoom drag, spanning the whole box along an axis that cannot be zoomed.
    ********************************************************************************************************************/

    private Rectangle getZoomRectangle()
    {
        Rectangle box=null, rect=null;

        box=getPlotBox();

        rect=new Rectangle(Math.min(mDragStart.x,mDragEnd.x),Math.min(mDragStart.y,mDragEnd.y),
                           Math.abs(mDragEnd.x-mDragStart.x),Math.abs(mDragEnd.y-mDragStart.y));

        if(!mZoomX)
        {
            rect.x=box.x;
            rect.width=box.width;
        }

        if(!mZoomY)
        {
            rect.y=box.y;
            rect.height=box.height;
        }

        return rect;
    }

    /*========================================== MOUSE ==============================================================*/

    /****************************************************************************************************************//**
    ** Handles a click at a panel point: the selectable plottable hit there, if any, becomes the only selected one and
    ** the listeners are told. Points win over lines and lines over areas; among equals, the last drawn wins.
    **
    ** @param point The point.
    ********************************************************************************************************************/

    private void clickPlot(Point point)
    {
        MScanPlottable plottable=null, hit=null;

        MScanPlot plot=null, hitPlot=null;

        for(int i=mPlottables.size()-1;i>=0;i--)
        {
            plottable=mPlottables.get(i);

            plot=null;

            if(!plottable.mIsVisible || !plottable.mIsSelectable) continue;

            if(plottable instanceof MScanPlot)
            {
                plot=(MScanPlot)plottable;
                plottable=plot.getPlottable(point.x,point.y);
            }
            else if(!plottable.contains(point.x,point.y))
            {
                plottable=null;
            }

            if(plottable!=null && (hit==null || plottable.mType<hit.mType))
            {
                hit=plottable;
                hitPlot=plot;
            }
        }

        if(hit!=null)
        {
            for(int i=0;i<mPlottables.size();i++)
            {
                if(mPlottables.get(i) instanceof MScanPlot) ((MScanPlot)mPlottables.get(i)).clearSelection();
                else mPlottables.get(i).mIsSelected=false;
            }

            hit.mIsSelected=true;

            updatePlot();

            for(int i=0;i<mListeners.size();i++) mListeners.get(i).plotClicked(this,hitPlot,hit);
        }
    }

    /****************************************************************************************************************//**
    ** Mouse handler: zoom drags, clicks and cursor coordinates.
    ********************************************************************************************************************/

    private final class MouseHandler extends MouseAdapter
    {

        @Override public void mousePressed(MouseEvent evt)
        {
            mDragStart=null;
            mDragEnd=null;

            if(evt.getButton()==MouseEvent.BUTTON1 && !evt.isPopupTrigger() && getPlotBox().contains(evt.getPoint()))
            {
                mDragStart=evt.getPoint();
            }
        }

        @Override public void mouseDragged(MouseEvent evt)
        {
            Rectangle box=null;

            if(mDragStart!=null && mMouseZoom && isZoomable())
            {
                box=getPlotBox();

                // The drag is kept inside the axes box.
                mDragEnd=new Point(Math.max(box.x,Math.min(box.x+box.width,evt.getX())),
                                   Math.max(box.y,Math.min(box.y+box.height,evt.getY())));
            }

            updateCursor(evt.getPoint());

            repaint();
        }

        @Override public void mouseReleased(MouseEvent evt)
        {
            Rectangle rect=null;

            double[][] range=null;

            if(mDragStart!=null)
            {
                if(mDragEnd!=null && ((mZoomX && Math.abs(mDragEnd.x-mDragStart.x)>MIN_DRAG) ||
                                      (mZoomY && Math.abs(mDragEnd.y-mDragStart.y)>MIN_DRAG)))
                {
                    rect=getZoomRectangle();

                    range=new double[][]{new double[]{}, new double[]{}};

                    if(mZoomX) range[0]=new double[]{getValueX(rect.x),getValueX(rect.x+rect.width)};

                    if(mZoomY) range[1]=new double[]{getValueY(rect.y+rect.height),getValueY(rect.y)};

                    mDragStart=null;
                    mDragEnd=null;

                    zoomIn(range);
                }
                else if(evt.getButton()==MouseEvent.BUTTON1)
                {
                    mDragStart=null;
                    mDragEnd=null;

                    clickPlot(evt.getPoint());
                }
            }

            mDragStart=null;
            mDragEnd=null;

            repaint();
        }

        @Override public void mouseMoved(MouseEvent evt)
        {
            updateCursor(evt.getPoint());
        }

        @Override public void mouseExited(MouseEvent evt)
        {
            mCursorPoint=null;

            repaint();
        }

        /************************************************************************************************************//**
        ** Stores the cursor position when the coordinates are shown and the cursor is inside the axes box.
        ****************************************************************************************************************/

        private void updateCursor(Point point)
        {
            if(mCursorCoordinatesVisible)
            {
                mCursorPoint=getPlotBox().contains(point) ? point : null;

                repaint();
            }
        }

    }

    /****************************************************************************************************************//**
    ** Resize handler: a resizable plot takes the size of the component, and the listeners are told.
    ********************************************************************************************************************/

    private final class ResizeHandler extends ComponentAdapter
    {

        @Override public void componentResized(ComponentEvent evt)
        {
            if(mIsResizable && getWidth()>0 && getHeight()>0 && (getWidth()!=mPlotWidth || getHeight()!=mPlotHeight))
            {
                mPlotWidth=getWidth();
                mPlotHeight=getHeight();

                // The preferred size follows, so that a frame packed by a listener keeps the new size.
                setPreferredSize(new Dimension(mPlotWidth,mPlotHeight));

                updatePlot();

                for(int i=0;i<mListeners.size();i++) mListeners.get(i).plotResized(MScanPlotArea.this);
            }
        }

    }

    /*========================================== POPUP MENU =========================================================*/

    /****************************************************************************************************************//**
    ** Sets a user-defined popup menu, replacing the default one. Its actions are reported to the listeners through
    ** plotPopupAction until setNotifyPopupActions(false) is called.
    **
    ** @param popupMenu The popup menu.
    ********************************************************************************************************************/

    public void setPopupMenu(JPopupMenu popupMenu)
    {
        mPopupMenu=popupMenu;
        mIsDefaultPopupMenu=false;
        mNotifyPopupMenuActions=true;
        mZoomMenu=null;

        if(popupMenu!=null) listenToMenu(popupMenu);

        setComponentPopupMenu(popupMenu);
    }

    /****************************************************************************************************************//**
    ** Sets whether actions of the popup menu are reported to the listeners.
    **
    ** @param notify Whether to report them.
    ********************************************************************************************************************/

    public void setNotifyPopupActions(boolean notify)
    {
        mNotifyPopupMenuActions=notify;
    }

    /****************************************************************************************************************//**
    ** Installs the default popup menu: zoom in, zoom out, reset zoom and save plot, all carried out by this area.
    ********************************************************************************************************************/

    private void setDefaultPopupMenu()
    {
        JMenuItem menuItem=null;

        mPopupMenu=new JPopupMenu();

        mZoomMenu=new JMenu("Zoom...");
        mZoomMenu.setIcon(ImageTools.getImageIcon("zoom"));
        mZoomMenu.setEnabled(isZoomable());
        mPopupMenu.add(mZoomMenu);

        menuItem=new JMenuItem("Zoom in",ImageTools.getImageIcon("zoomin"));
        menuItem.setActionCommand("plot_zoom_in");
        mZoomMenu.add(menuItem);

        menuItem=new JMenuItem("Zoom out",ImageTools.getImageIcon("zoomout"));
        menuItem.setActionCommand("plot_zoom_out");
        mZoomMenu.add(menuItem);

        mZoomMenu.addSeparator();

        menuItem=new JMenuItem("Reset zoom",ImageTools.getImageIcon("zoomout_full"));
        menuItem.setActionCommand("plot_zoom_reset");
        mZoomMenu.add(menuItem);

        mPopupMenu.addSeparator();

        menuItem=new JMenuItem("Save plot",ImageTools.getImageIcon("save"));
        menuItem.setActionCommand("plot_save");
        mPopupMenu.add(menuItem);

        listenToMenu(mPopupMenu);

        mIsDefaultPopupMenu=true;
        mNotifyPopupMenuActions=false;

        setComponentPopupMenu(mPopupMenu);
    }

    /****************************************************************************************************************//**
    ** Registers the popup handler on every item of a menu, submenus included.
    **
    ** @param element The menu.
    ********************************************************************************************************************/

    private void listenToMenu(MenuElement element)
    {
        Component component=null;

        for(MenuElement subElement : element.getSubElements())
        {
            component=subElement.getComponent();

            if(component instanceof JMenu)
            {
                listenToMenu(((JMenu)component).getPopupMenu());
            }
            else if(component instanceof JMenuItem)
            {
                // Removing first avoids a second registration when the same menu is set again.
                ((JMenuItem)component).removeActionListener(mPopupHandler);
                ((JMenuItem)component).addActionListener(mPopupHandler);
            }
        }
    }

    /****************************************************************************************************************//**
    ** Popup menu handler: carries out the default menu commands and reports actions to the listeners if asked.
    ********************************************************************************************************************/

    private final class PopupHandler implements ActionListener
    {

        @Override public void actionPerformed(ActionEvent evt)
        {
            if(mIsDefaultPopupMenu)
            {
                if(evt.getActionCommand().equals("plot_zoom_in")) zoomIn(null);
                else if(evt.getActionCommand().equals("plot_zoom_out")) zoomOut(false);
                else if(evt.getActionCommand().equals("plot_zoom_reset")) zoomOut(true);
                else if(evt.getActionCommand().equals("plot_save")) saveImage();
            }

            if(mNotifyPopupMenuActions)
            {
                for(int i=0;i<mListeners.size();i++) mListeners.get(i).plotPopupAction(MScanPlotArea.this,evt);
            }
        }

    }

    /*========================================== SAVING =============================================================*/

    /****************************************************************************************************************//**
    ** Sets the directory in which images are saved.
    **
    ** @param imageDir The directory.
    ********************************************************************************************************************/

    public void setImageDir(String imageDir)
    {
        mImageDir=imageDir;
    }

    /****************************************************************************************************************//**
    ** Asks for a file and saves the plot image to it. Errors go to the listeners.
    ********************************************************************************************************************/

    private void saveImage()
    {
        MScanPlotFileChooser fileChooser=null;

        fileChooser=MScanPlotFileWriter.getFileChooser(mImageDir,JFileChooser.FILES_ONLY);

        if(fileChooser.showSaveDialog(this)==JFileChooser.APPROVE_OPTION)
        {
            try
            {
                MScanPlotFileWriter.saveImage(fileChooser.getSelectedFileWithExt().getPath(),fileChooser.getFileFormat(),this);

                mImageDir=fileChooser.getSelectedFileWithExt().getParent();
            }
            catch(MScanPlotException mpe)
            {
                notifyError(mpe);
            }
        }
    }

    /*========================================== LISTENERS ==========================================================*/

    /****************************************************************************************************************//**
    ** Registers a plot listener.
    **
    ** @param listener The listener.
    ********************************************************************************************************************/

    public void addPlotListener(MScanPlotListener listener)
    {
        if(listener!=null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    /****************************************************************************************************************//**
    ** Tells the listeners that the plot was zoomed.
    ********************************************************************************************************************/

    private void notifyZoomed()
    {
        for(int i=0;i<mListeners.size();i++) mListeners.get(i).plotZoomed(this);
    }

    /****************************************************************************************************************//**
    ** Tells the listeners of an error.
    **
    ** @param mpe The error.
    ********************************************************************************************************************/

    private void notifyError(MScanPlotException mpe)
    {
        for(int i=0;i<mListeners.size();i++) mListeners.get(i).plotError(this,mpe);
    }

}

/* ------------------------------------------------- END OF FILE -------------------------------------------------- */
