package apps.mascotscan.plots;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanPlottable;

/**
 * Draws one character stretched to fill a w-by-h box in plot units, used as a stacked letter in a
 * logo; the outline is rebuilt on each draw.
 */
final class MScanLetter extends MScanPlottable {

    private char mSymbol = 0;

    private Font mFont = null;        // Font with which the symbol should be drawn

    /* Outline of the drawn glyph */
    Shape mTextOutline = null;

    //////////////////
    // Constructors //
    //////////////////

    public MScanLetter(MScanPlotArea plotArea, char symbol, double x, double y, double w, double h) {
        super(plotArea, 2, true);

        mSymbol = symbol;
        mX = x;
        mY = y;
        mW = w;
        mH = h;
    }

    /////////////
    // Drawing //
    /////////////

    @Override
    public void draw(Graphics2D g2d) {
        Font          font       = null;
        FontRenderContext frc    = null;
        TextLayout textLayout    = null;
        Rectangle2D       b      = null;
        AffineTransform    at    = null;
        double h = 0, w = 0;

        /* Load the current font */
        if (mFont == null) {
            font = new Font("SansSerif", Font.BOLD, 50);
        }
        g2d.setFont(font);
        frc = g2d.getFontRenderContext();

        // Plot-unit width and height of the box converted to panel size, so the glyph follows
        // zoom.
        h = mPlotArea.getHeight(mH);
        w = mPlotArea.getWidth(mW);

        /* Create the glyph in tmp position */
        if (mIsVisible) {
            textLayout = new TextLayout(String.valueOf(mSymbol), font, frc);
            mTextOutline = textLayout.getOutline(null);
            b = mTextOutline.getBounds2D();
            at = new AffineTransform();
            // The outline is scaled to the box size. 'I' is narrow, so it gets only half the box
            // width: with w = 40 and a glyph 10 wide the scale is 2, not 4.
            at.scale(w / ((mSymbol == 'I' ? 2.0 : 1.0) * b.getWidth()), h / b.getHeight());
            mTextOutline = at.createTransformedShape(mTextOutline);
            b = mTextOutline.getBounds2D();
            at.setToIdentity();
            // Only x is corrected by the bounds, so the left edge lands on mX; y is placed at the
            // layout baseline, so the glyph rises from mY.
            at.translate(mPlotArea.getX(mX) - b.getX(), mPlotArea.getY(mY));
            if (mSymbol == 'I') { // HACK!
                // Centres the half-width 'I' in its box: with w = 40 and a scaled width of 20 the
                // shift is 10.
                at.translate((w - b.getWidth()) / 2.0, 0.0);
            }
            mTextOutline = at.createTransformedShape(mTextOutline);

            /* Now draw the glyph */
            g2d.setColor(mIsSelected ? mSelectedColor : mFaceColor);
            g2d.fill(mTextOutline);                            // Paint glyph outline
            if (mEdgeColor != null) {              // If line color has been set
                g2d.setStroke(new BasicStroke(mLineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                g2d.setColor(mEdgeColor);          // Use specified color
                g2d.draw(mTextOutline);                        // Draw outline
            }
            // Leaves the graphics context with an identity transform and an opaque composite for
            // the next plottable.
            at.setToIdentity();
            g2d.setTransform(at);
            if (mAlpha != 1.0f) {
                g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
            }
        }
    }

    /////////////////////////
    // bounding rectangles //
    /////////////////////////

    public double getMinX() {
        return mX;
    }

    /**
     * In plot units the letter spans mX to mX + mW and mY to mY + mH.
     */
    public double getMaxX() {
        return mX + mW;
    }

    public double getMinY() {
        return mY;
    }

    public double getMaxY() {
        return mY + mH;
    }

    /**
     * Test whether a point lies within the text glyph outline.
     *
     * @param x coordinate of the point in real WCS
     * @param y coordinate of the point in real WCS
     *
     * @return boolean
     */

    public boolean contains(double x, double y) {
        // The outline exists only after a visible draw and holds panel coordinates from that draw;
        // before then no point hits.
        if (mTextOutline != null) {
            return mTextOutline.contains(x, y);
        }
        return false;
    }

}
