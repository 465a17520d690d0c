package apps.mascotscan.plots;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.UIManager;

import ixvevo.math.stats.clustering.DistanceMatrix;

/**
 *
 * Title:        DistanceMatrixPlotPanel
 *
 * This class plots as an image the array of colors describing the correlation
 * distance matrix. Labels can be added in case of a complete experiment.
 */

final class DistanceMatrixPlotPanel extends JPanel {

  /**
   * The matrix is always drawn in a 256 by 256 square, whatever its size. With labels and palette
   * shown, the image is 256+4+25+4+25+4+25 = 343 wide and 256+4+25 = 285 high.
   */
  protected static final int IMAGE_X           = 256;
  protected static final int IMAGE_Y           = 256;
  protected static final int LABELS_X          = 25;
  protected static final int LABELS_Y          = 256;
  protected static final int COLORMAP_X        = 25;
  protected static final int COLORMAP_SCALE_X  = 25;
  protected static final int COLORMAP_Y        = 256;
  protected static final int COLORMAP_SCALE_TICK = 4;

  protected static final int GAP_X              = 4;

  protected static final int FONT_SIZE         = 9;

  // data
  private DistanceMatrixFrame mParent          = null; // parent frame
  private BufferedImage     mImage           = null; // image of the plot
  private Font              mFont            = null; // font for text in image
  private int               mSizeX           = -1;   // plot size in X with border
  private int               mSizeY           = -1;   // plot size in Y with border
  private boolean           mPlotLabelColors = true; // if labels are displayed

/**
 * Creates and sets an instance of this object.
 *
 * @param parent parent window
 */

  public DistanceMatrixPlotPanel( DistanceMatrixFrame parent ) {

    Font panelFont = null;     // panel system font

    mParent = parent;
    this.setCursor( new Cursor( Cursor.CROSSHAIR_CURSOR ) );
    // Only the family of the system panel font is kept; the text is drawn bold at 9 points.
    mFont = UIManager.getFont( "Panel.font" );
    mFont = new Font( mFont.getFamily(), Font.BOLD, FONT_SIZE );
    this.setSize();
    
  }

/**
 * Returns the image plotted in the plot panel.
 *
 * @return image plotted in the plot panel
 */

  public BufferedImage getImage() {

    return mImage;

  }

/**
 * Sets the array of colors describing the correlation distance matrix.
 */

  public void setImage( DistanceMatrix distanceMatrix ) {

    Graphics2D big = null;  // 2D graphics

    // A null matrix leaves the previous image in place. The size is recomputed on each call
    // because the config may have changed.
    if( distanceMatrix != null ) {

      // size
      this.setSize();

      // buffered image
      mImage = new BufferedImage( mSizeX, mSizeY, BufferedImage.TYPE_INT_RGB );
      big = mImage.createGraphics();
      big.setFont( mFont );
      // The background takes the panel color so the gaps around the bands blend in.
      big.setPaint( (Color) UIManager.get( "Panel.background" ) );
      big.fillRect( 0, 0, mSizeX, mSizeY );

      // plot matrix
      this.setDistMtxImage( big, distanceMatrix );

      // labels
      if( mPlotLabelColors ) {
        this.setLabelImages( big );
      }

      // colormap
      if( mParent.mConfig.mPlotColormap ) {
        this.setColormapImage( big );
      }

      big.dispose();

      // repaints
      this.repaint();

    }

  }

/**
 * Sets the size of the panel.
 */

  private void setSize() {

    Dimension dimension = null; // plot panel dimension

    // border
    mPlotLabelColors = mParent.mConfig.mPlotLabelColors && (mParent.mLabelColors.length != 1 || mParent.mLabelColors[ 0 ] != Color.gray);

    // x size
    mSizeX = IMAGE_X;
    mSizeY = IMAGE_Y;
    // Labels need both the config flag and real label colors, and they add a 29 pixel band on the
    // left and on top. The palette widens the image only.
    if( mPlotLabelColors ) {
      mSizeX += GAP_X + LABELS_X;
      mSizeY += GAP_X + LABELS_X;
    }
    if( mParent.mConfig.mPlotColormap ) {
      mSizeX += GAP_X + COLORMAP_X + COLORMAP_SCALE_TICK + COLORMAP_SCALE_X;
    }

    // The sizes are fixed because the image is drawn unscaled at 0,0.
    this.setSize( dimension = new Dimension( mSizeX, mSizeY ) );
    this.setPreferredSize( dimension );
    this.setMaximumSize( dimension );
    this.setMinimumSize( dimension );

  }

/**
 * Plots the array of colors describing the correlation distance matrix.
 *
 * @param g2d drawing graphics 
 * @param distanceMatrix the distance matrix to plot
 */

  private void setDistMtxImage( Graphics2D       g2d,
                                DistanceMatrix   distanceMatrix ) {

    Rectangle2D.Float rect       = null; // rectangle to draw lines and points
    float             scale      = -1;   // size of one matrix cell
    float             offset     = 0;    // offset in X and Y
    int               value      = -1;   // pixel color value

    if( mPlotLabelColors ) {
      offset = GAP_X + LABELS_X;
    }

    // The cell size is 256 / n pixels, e.g. 25.6 for n = 10. Float cells make the grid fill the
    // whole square.
    scale = (float) IMAGE_X / (float) distanceMatrix.getSize();
    g2d.setPaint( Color.white );
    rect = new Rectangle2D.Float( offset          , offset         , (float) IMAGE_X, (float) IMAGE_Y );
    g2d.fill( rect );
    for( int i = 0; i < distanceMatrix.getSize(); i++ ) {
      // Only the lower triangle is read and each cell is mirrored, so the matrix is treated as
      // symmetric.
      for( int j = 0; j <= i; j++ ) {
        // Distances are expected in [0,1]: d = 0 gives index 255, d = 0.5 gives 127, d = 1 gives
        // 0. The cast truncates toward zero, so only d of 1 + 1/255 or more turns negative and is
        // skipped, leaving white. A d below 0 gives an index above 255.
        if( ( value = (int) ( 255 * ( 1 - distanceMatrix.getAt( i, j ) ) ) ) >= 0 ) {
          g2d.setPaint( mParent.mConfig.mColormap[ value ] );
          rect.setRect( offset + scale * (float) j, offset + scale * (float) i, scale, scale );
          g2d.fill( rect );
          rect.setRect( offset + scale * (float) i, offset + scale * (float) j, scale, scale );
          g2d.fill( rect );
        }
      }
    }

  }

/**
 * Plots bands with the label colors at the left and at the top of the
 * distance matrix image.
 *
 * @param g2d drawing graphics
 */

  private void setLabelImages( Graphics2D g2d ) {

    Rectangle2D.Float rect   = null;  // rectangle to draw label colors
    float             scale  = -1;    // scale for rectangles with same color
    float             offset = -1;    // offset of the label bands along the image

    offset = GAP_X + LABELS_X;
    rect  = new Rectangle2D.Float( 0, 0, 1, 1 );
    // The label colors share the 256 pixels evenly, e.g. 4 colors get 64 pixels each. Their count
    // need not match the matrix size.
    scale = (float) IMAGE_X / (float) mParent.mLabelColors.length;
    for( int i = 0; i < mParent.mLabelColors.length; i++ ) {
      g2d.setPaint( mParent.mLabelColors[ i ] );
      rect.setRect( 0     , offset + scale * (float) i, (float) LABELS_X, scale );
      g2d.fill( rect );
      rect.setRect( offset + scale * (float) i, 0     , scale, (float) LABELS_X );
      g2d.fill( rect );
    }

  }

/**
 * Plots colormap with colors and scale.
 *
 * @param g2d drawing graphics
 */

  private void setColormapImage( Graphics2D g2d ) {

    Rectangle2D.Float rect     = null;  // rectangle to draw colormap
    float             scale    = -1;    // scale for Y direction
    float             offsetX  = -1;    // X offset
    float             offsetY  = -1;    // Y offset

    offsetX = GAP_X + IMAGE_X;
    offsetY = 0;
    if( mPlotLabelColors ) {
      offsetX += GAP_X + LABELS_X;
      offsetY += GAP_X + LABELS_X;
    }
    scale = (float) IMAGE_Y / (float) mParent.mConfig.mColormap.length;
    rect  = new Rectangle2D.Float( 0, 0, 1, 1 );
    for( int i = 0; i < mParent.mConfig.mColormap.length; i++ ) {
      // The palette is drawn top down from index 255, so the top shows the color for distance 0,
      // labelled 100%, and the bottom shows distance 1, labelled 0%. With 256 colors each band is
      // 1 pixel high.
      g2d.setPaint( mParent.mConfig.mColormap[ 255 - i ] );
      rect.setRect( offsetX, offsetY + scale * (float) i, (float) COLORMAP_X, scale );
      g2d.fill( rect );
    }
    // Antialiasing is switched on after the bands, so it affects only the ticks and the text.
    g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
    offsetX += COLORMAP_X;
    g2d.setPaint( Color.black );
    g2d.drawLine( (int) offsetX  , (int) offsetY            , (int) offsetX  , (int) offsetY + IMAGE_Y - 1 );
    g2d.drawLine( (int) offsetX  , (int) offsetY            , (int) offsetX + COLORMAP_SCALE_TICK, (int) offsetY );
    g2d.drawLine( (int) offsetX  , (int) offsetY + IMAGE_Y / 2, (int) offsetX + COLORMAP_SCALE_TICK, (int) offsetY + IMAGE_Y / 2 );
    g2d.drawLine( (int) offsetX  , (int) offsetY + IMAGE_Y - 1, (int) offsetX + COLORMAP_SCALE_TICK, (int) offsetY + IMAGE_Y - 1 );
    offsetX += COLORMAP_SCALE_TICK + 2;
    // A baseline of FONT_SIZE - 1 keeps "100%" inside the image. The "0%" baseline sits on the
    // bottom edge of the square.
    g2d.drawString( "100%", offsetX, offsetY + FONT_SIZE - 1  );
    g2d.drawString( "50%" , offsetX, offsetY + IMAGE_Y / 2 + FONT_SIZE / 2 );
    g2d.drawString(  "0%" , offsetX, offsetY + IMAGE_Y );

  }

/**
 * Plots the image.
 *
 * @param graphics graphics object to be associated with the panel
 */

   public void paintComponent( Graphics graphics ) {

    Graphics2D g2d = null;    // 2D graphics object

    g2d = (Graphics2D) graphics;

    super.paintComponent( g2d );
    if( mImage != null ) {
      g2d.drawImage( mImage, null, 0, 0 );
    }

  }

}
