package apps.mascotscan.plots;

import apps.mascotscan.MascotScan;
import apps.mascotscan.ProteinsClusteringFrame;
import apps.treeviewer.TreeViewerConfig;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import ixvevo.MScanException;
import ixvevo.io.MScanPaletteFileReader;
import ixvevo.math.stats.clustering.DistanceMatrix;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.msms.families.ProteinsClusteringWorker;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.dialogs.MScanInternalFrame;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

/**
 *
 * Title:        DistanceMatrixFrame
 *
 * This class provides a frame that contains a DistanceMatrixPlotPanel object. It
 * takes care of the menu and additional GUI elements, if necessary. It also handles
 * all the events related to the distance matrix plot.
 *
 * A distance matrix can be added directly as a parameter of the constructor. In that
 * case it is immediately plotted. Otherwise, the user has to compute the distance
 * matrix using all the selected proteins.
 *
 */

public final class DistanceMatrixFrame extends MScanInternalFrame implements ActionListener {

  private Experiment        mExperiment    = null;           // link to experiment
  protected TreeViewerConfig mConfig        = null;           // configuration for colors and labels
  public DistanceMatrix     mDistMtx       = null;           // distance matrix
  protected Color           mLabelColors[] = { Color.gray }; // colors for labels
  public Vector             mProteinsList  = null;           // selected proteins
  private int               mGroup         = -1;             // group index
  private int               mSample        = -1;             // sample index

  private DistanceMatrixPlotPanel mPlotPanel     = null;     // panel for DistanceMatrix plot

/**
 * Creates and sets an instance of this object.
 *
 * @param desktop main MScan Java window
 * @param distMtx DistanceMatrix object
 * @param labelColors labels colors for plotting when using a complete experiment
 */

  public DistanceMatrixFrame( MScanDesktop desktop,
                              DistanceMatrix  distMtx,
                              Color     labelColors[] ) {

    super( desktop, "Proteins similarity matrix", false, true, false, true );

    // The desktop's parent must be a MascotScan. mConfig has to be set before doGui, because the
    // plot panel constructor and updateMenu both read it.
    mExperiment = ( ( MascotScan ) mParent ).mExperiment;
    mConfig     = ( ( MascotScan ) mParent ).mConfig.mTreeViewerConfig;

    // graphic user interface
    doGui();

    // label colors
    if( labelColors != null ) {
      // The plot panel reads these colors again on every setImage, so the setImage call below
      // already uses them.
      mLabelColors = labelColors;
      updateMenu();
    }

    // sets distance matrix
    mDistMtx = distMtx;
    // With no matrix given, it is computed from the proteins selected in the main window. With no
    // selection nothing is computed, setImage is never called, and the panel stays blank.
    if( distMtx == null ) {
      mProteinsList = ( ( MascotScan ) mDesktop.getRootPane().getParent() ).getSelectedProteins( true );
      if( mProteinsList != null && mProteinsList.size() != 0 ) {
        getDistMtx();
      }
    } else {
      mPlotPanel.setImage( mDistMtx );
    }

  }

/**
 * Replots the distance matrix.
 */

  public void setImage() {

    mPlotPanel.setImage( mDistMtx );

  }

  /**
   * Null restores the single Color.gray array, which marks "no label colors". setSize and
   * updateMenu compare that one element with Color.gray by reference, so a separately built gray
   * Color counts as a real label color.
   */
  public void setColors( Color labelColors[] ) {

    if( labelColors != null ) {
      mLabelColors = labelColors; 
    } else {
      mLabelColors = new Color[ 1 ];
      mLabelColors[ 0 ] = Color.gray;
    }
    updateMenu();

    mPlotPanel.setImage( mDistMtx );

  }

/**
 * Shows the clustering dialog and starts the workers computing the distance matrix.
 */

  private void getDistMtx() {

    MascotScan              parent        = null;     // MScan parent frame window handle
    ProteinsClusteringFrame dialog        = null;     // dialog for clustering configuration
    ProteinsClusteringWorker      worker        = null;     // worker for clustering protein similarity
    Vector                  indices       = null;     // vector of complex vectors of array indices for clustering worker
    int                     currentIndices[][] = null;  // array of array of indices for the current cluster

    // parent Frame
    parent = ( MascotScan ) mDesktop.getRootPane().getParent();

    // frame dialog
    dialog = new ProteinsClusteringFrame( mDesktop, mConfig.mClusteringConfig, false );
    dialog.setVisible( true );
    // getValue is read right after setVisible returns. Only a result of 1 starts the computation;
    // any other result closes both the dialog and this frame.
    if( dialog.getValue() == 1 ) {

      // The dialog is hidden, not closed, because each worker below is given it.
      dialog.setVisible( false );

      // starts worker
      parent.mGlassPanel.activate( true );
      // Progress runs from 0 to 100 and starts at 10.
      parent.mStatusBar.setRange( 0, 100 );
      parent.mStatusBar.setStatus( "Computing distances...", 10 );
      // The protein count is split by the configured CPU count, and one worker is started per
      // chunk with its position i and the total chunk count. The workers run on their own threads,
      // so this method returns at once with the glass panel still active.
      indices = ProteinsClusteringWorker.splitJob( mProteinsList.size(), parent.mConfig.mCpuCount );
      for( int i = 0; i < indices.size(); i++ ) {
        currentIndices = ( int[][] ) indices.get( i );
        worker = new ProteinsClusteringWorker( dialog,
                                               dialog.getClusteringConfig(),
                                               mProteinsList,
                                               currentIndices,
                                               this,
                                               i,
                                               indices.size() );
        worker.start();
      }

    } else {
      dialog.close();
      this.close();
    }

  }

/**
 * Actions performed on user interface.
 *
 * @param evt action event
 */

  public void actionPerformed( ActionEvent evt ) {

    String command = evt.getActionCommand();

    if( command.equals( "Save" ) && mDistMtx == null ) {

      JOptionPane.showMessageDialog( null, "The distance matrix is not available.", "MScan error", JOptionPane.ERROR_MESSAGE );

    } else if( command.equals( "Save" ) ) {

      MScanJFileChooser fileChooser = null;     // file chooser
      MScanJFileFilter txtFilter    = null;     // text file filter
      MScanJFileFilter matlabFilter = null;     // Matlab file filter

      // dialog
      fileChooser = new MScanJFileChooser( ( ( MascotScan ) mDesktop.getRootPane().getParent() ).mConfig.mTxtDir );
      // Both filters use ".txt", so the output format is told apart by which filter object is
      // selected, not by the extension. The last filter set is the preselected one, so plain text
      // is the default.
      fileChooser.setFileFilter( matlabFilter = new MScanJFileFilter( ".txt", "Matlab format text file (*.txt)", true ) );
      fileChooser.setFileFilter( txtFilter    = new MScanJFileFilter( ".txt", "Text file (*.txt)"           , true ) );
      if( fileChooser.showSaveDialog( this ) == JFileChooser.APPROVE_OPTION ) {
        try {
          // The second argument is 1 for the Matlab layout and 0 for plain text. The directory is
          // remembered only after a successful write.
          mDistMtx.save( fileChooser.getSelectedFileWithExt().getPath(),
                           fileChooser.getFileFilter() == matlabFilter ? 1 : 0,
                           7 );
          ( ( MascotScan ) mDesktop.getRootPane().getParent() ).mConfig.mTxtDir = fileChooser.getSelectedFileWithExt().getParent();
        } catch( java.io.IOException ioe ) {
          JOptionPane.showMessageDialog( null, "Error while writing file: " + fileChooser.getSelectedFileWithExt().getName(), "MScan error", JOptionPane.ERROR_MESSAGE );
        }
      }

    } else if( command.equals( "Image" ) ) {

      this.saveImage();

    } else if( command.equals( "Show palette" ) ) {

      // pack is needed because showing or hiding the palette changes the fixed size the plot panel
      // sets on itself.
      mConfig.mPlotColormap = ( (JCheckBoxMenuItem) evt.getSource() ).getState();
      mPlotPanel.setImage( mDistMtx );
      pack();

    } else if( command.equals( "blue-red" ) ) {

      // updateMenu matches the colormap against these arrays by reference, so the constant objects
      // themselves must be assigned here.
      mConfig.mColormap = MScanPaletteFileReader.BLUE_RED_PAL;
      mPlotPanel.setImage( mDistMtx );

    } else if( command.equals( "green-red" ) ) {

      mConfig.mColormap = MScanPaletteFileReader.RED_GREEN_PAL;
      mPlotPanel.setImage( mDistMtx );

    } else if( command.equals( "external" ) ) {

      MScanJFileChooser      fileChooser = null;
      MScanPaletteFileReader paletteFile = null;  // MScan palette file
      Color[]          colorMap    = null;  // color map

      // creates and displays a dialog
      fileChooser = new MScanJFileChooser( ( ( MascotScan ) mDesktop.getRootPane().getParent() ).mConfig.mTxtDir );
      fileChooser.setFileFilter( new MScanJFileFilter( ".gpl", "GIMP palette file (*.gpl)", true ) );
      fileChooser.setFileFilter( new MScanJFileFilter( ".pal", "JASC palette file (*.pal)", true ) );
      fileChooser.setFileFilter( new MScanJFileFilter( ".rpl", "RAW palette file (*.rpl)", true ) );

      if( fileChooser.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION ) {

        try {
          paletteFile = new MScanPaletteFileReader( fileChooser.getSelectedFile().getPath() );
          colorMap    = paletteFile.readPalette();
          paletteFile.close();
          paletteFile = null;
          // The plot indexes the colormap from 0 to 255 in both directions, so a palette must hold
          // exactly 256 colors. If reading fails, the previous colormap stays.
          mConfig.mColormap = colorMap;
          mPlotPanel.setImage( mDistMtx );
        } catch( MScanException mse ) {
          JOptionPane.showMessageDialog( null, mse.toString(), "MScan error", JOptionPane.ERROR_MESSAGE );
        } finally {
          if( paletteFile != null ) {
            try {
              paletteFile.close();
            } catch( Exception e ) {
            }
          }
        }

      }

      // This runs even when the chooser is cancelled or reading fails. Clicking "external" has
      // already selected that radio item, and this moves the selection back to the item matching
      // the colormap in use.
      updateMenu();

    } else if( command.equals( "Show labels" ) ) {

      // pack is needed because the label bands add to both width and height.
      mConfig.mPlotLabelColors = ( (JCheckBoxMenuItem) evt.getSource() ).getState();
      mPlotPanel.setImage( mDistMtx );
      pack();

    } else if( command.equals( "Close" ) ) {

      this.close();

    }

  }

/**
 * Saves image as png, jpeg or bmp file.
 */

  private void saveImage() {

    MScanJFileChooser   fileChooser  = null;  // file chooser
    String        fileName     = null;  // name of file to save
    int           fileFormat   = 0;     // format number
    MScanJFileFilter    fileFilters[]    = null;  // file filters
    final String  fileFormats[][]  = {     // file suffixes and filter descriptions
                                     { ".bmp", "BMP images (*.bmp)"  },
                                     { ".jpg", "JPEG images (*.jpg)" },
                                     { ".png", "PNG images (*.png)"  }
                                     };

    // creates and displays a file chooser
    fileChooser = new MScanJFileChooser( ( ( MascotScan ) mDesktop.getRootPane().getParent() ).mConfig.mImageDir );

    // inits file filter
    fileFilters = new MScanJFileFilter[ fileFormats.length ];
    for( int i = 0; i < fileFilters.length; i++ ) {
      // Filter i matches row i of fileFormats. PNG, added last, is preselected.
      fileChooser.setFileFilter( fileFilters[ i ] = new MScanJFileFilter( fileFormats[ i ][ 0 ],
                                                                            fileFormats[ i ][ 1 ],
                                                                            true ) );
    }

    if( fileChooser.showSaveDialog( this ) == JFileChooser.APPROVE_OPTION ) {

      // file path
      fileName = fileChooser.getSelectedFileWithExt().getPath();

      // format number
      for( int i = 0; i < fileFilters.length; i++ ) {
        // Filters are compared by identity. If none matches, the index stays 0 and a BMP is
        // written.
        if( fileChooser.getFileFilter() == fileFilters[ i ] ) {
          fileFormat = i;
          break;
        }
      }

      try {
        // The ImageIO format name is the suffix without its dot, e.g. ".jpg" gives "jpg".
        ImageIO.write( mPlotPanel.getImage(), fileFormats[ fileFormat ][ 0 ].substring( 1 ), new File( fileName ) );
        ( ( MascotScan ) mDesktop.getRootPane().getParent()).mConfig.mImageDir = fileChooser.getSelectedFileWithExt().getParent();
      } catch( java.io.IOException ie ) {
        JOptionPane.showMessageDialog( null, "Error while writing image " + fileName, "MScan error", JOptionPane.ERROR_MESSAGE );
      }

    }

  }

/**
 * Initiates graphical user interface.
 */

  private void doGui() {

    JPanel       plotPanel    = null;   // plot panel
    BoxLayout    box          = null;   // box layout
    JButton      button       = null;   // push buttons
    JPanel       commandPanel = null;   // panel for push buttons
    JPanel       mainPanel    = null;   // panel for layout

    // plot panel
    plotPanel = new JPanel();
    box       = new BoxLayout( plotPanel, BoxLayout.Y_AXIS );
    plotPanel.setLayout( box );
    plotPanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), "" ) );
    // This must exist before setMenu and before the constructor calls setImage. Its constructor
    // already reads mConfig and mLabelColors from this frame.
    mPlotPanel = new DistanceMatrixPlotPanel( this );
    plotPanel.add( new JScrollPane( mPlotPanel ) );

    // command panel
    commandPanel = new JPanel();
    box          = new BoxLayout( commandPanel, BoxLayout.X_AXIS );
    commandPanel.setLayout( box );
    commandPanel.add( Box.createHorizontalGlue() );
    button = new JButton( "Close" );
    button.addActionListener( this );
    commandPanel.add( button );
    commandPanel.add( Box.createHorizontalStrut( 2 ) );

    // layout
    mainPanel = new JPanel();
    box       = new BoxLayout( mainPanel, BoxLayout.Y_AXIS );
    mainPanel.setLayout( box );
    mainPanel.add( plotPanel );
    mainPanel.add( Box.createVerticalStrut( 5 ) );
    mainPanel.add( commandPanel );
    mainPanel.add( Box.createVerticalStrut( 5 ) );
    this.getContentPane().add( mainPanel );

    // menu
    setMenu();

    setFrame( false );

  }

/**
 * Creates all menu.
 */

  private void setMenu() {

    JMenuBar       menuBar       = null; // menu bar
    JMenu          menu          = null; // menu
    JMenu          submenu       = null; // submenu
    JMenuItem      menuItem      = null; // menu item
    JCheckBoxMenuItem checkMenuItem = null; // check box menu item
    JRadioButtonMenuItem radioMenuItem = null; // radio button menu item
    ButtonGroup       group        = null; // buttons group

    // top menu bar
    menuBar = new JMenuBar();

    // file menu
    menu = new JMenu( "File" );
    menu.setMnemonic( KeyEvent.VK_F );
    menuItem = new JMenuItem( "Open" );
    // It stays disabled; actionPerformed has no branch for "Open".
    menuItem.setEnabled( false );
    menuItem.setMnemonic( KeyEvent.VK_O );
    menuItem.addActionListener( this );
    menu.add( menuItem );
    menuItem = new JMenuItem( "Save" );
    menuItem.setMnemonic( KeyEvent.VK_S );
    menuItem.addActionListener( this );
    menu.add( menuItem );
    menu.addSeparator();
    submenu = new JMenu( "Export" );
    submenu.setMnemonic( KeyEvent.VK_E );
    menuItem = new JMenuItem( "Image" );
    menuItem.setMnemonic( KeyEvent.VK_I );
    menuItem.addActionListener( this );
    submenu.add( menuItem );
    menu.add( submenu );
    menu.addSeparator();
    menuItem = new JMenuItem( "Close" );
    menuItem.setMnemonic( KeyEvent.VK_C );
    menuItem.addActionListener( this );
    menu.add( menuItem );
    menuBar.add( menu );

    // view menu
    menu = new JMenu( "View" );
    // updateMenu finds these items by position. View is menu 1, Palette is its component 0, and
    // Show labels is its item 1. Inside Palette, item 0 is the check box, item 1 the separator,
    // and items 2 to 4 the radio buttons. Reordering any of them breaks updateMenu.
    menu.setMnemonic( KeyEvent.VK_V );
      submenu = new JMenu( "Palette" );
      submenu.setMnemonic( KeyEvent.VK_P );
        group = new ButtonGroup();
        checkMenuItem = new JCheckBoxMenuItem( "Show palette" );
        checkMenuItem.setMnemonic( KeyEvent.VK_L );
        checkMenuItem.addActionListener( this );
        submenu.add( checkMenuItem );
        submenu.addSeparator();
          radioMenuItem = new JRadioButtonMenuItem( "blue-red" );
          radioMenuItem.addActionListener( this );
          submenu.add( radioMenuItem );
          group.add( radioMenuItem );
          radioMenuItem = new JRadioButtonMenuItem( "green-red" );
          radioMenuItem.addActionListener( this );
          submenu.add( radioMenuItem );
          group.add( radioMenuItem );
          radioMenuItem = new JRadioButtonMenuItem( "external" );
          radioMenuItem.addActionListener( this );
          submenu.add( radioMenuItem );
          group.add( radioMenuItem );
      menu.add( submenu );
      checkMenuItem = new JCheckBoxMenuItem( "Show labels" );
      checkMenuItem.setMnemonic( KeyEvent.VK_L );
      checkMenuItem.addActionListener( this );
      menu.add( checkMenuItem );
    menuBar.add( menu );

    this.setJMenuBar( menuBar );

    updateMenu();
    menuBar.setVisible( true );

  }

/**
 * Updates the menu.
 */

  private void updateMenu() {

    JMenu menu    = null;   // menu
    JMenu submenu = null;   // submenu

    // Show labels is enabled only when real label colors exist, meaning anything but the single
    // Color.gray marker. It is checked only if the config also asks for labels.
    menu = this.getJMenuBar().getMenu( 1 );
    submenu = ( (JMenu) menu.getMenuComponent( 0 ) );
    ( (JCheckBoxMenuItem) submenu.getItem( 0 ) ).setState( mConfig.mPlotColormap );
    if( mConfig.mColormap == MScanPaletteFileReader.BLUE_RED_PAL ) {
      // The position counts the separator, so blue-red is 2, not 1.
      this.setSelectedMenuItem( submenu, 2 );
    } else if( mConfig.mColormap == MScanPaletteFileReader.RED_GREEN_PAL ) {
      this.setSelectedMenuItem( submenu, 3 );
    } else {
      this.setSelectedMenuItem( submenu, 4 );
    }
    ( (JCheckBoxMenuItem) menu.getItem( 1 ) ).setEnabled( mLabelColors.length != 1 || mLabelColors[ 0 ] != Color.gray );
    ( (JCheckBoxMenuItem) menu.getItem( 1 ) ).setState(   mConfig.mPlotLabelColors && (mLabelColors.length != 1 || mLabelColors[ 0 ] != Color.gray) );

  }

/**
 * Indicates that a menu item was selected
 *
 * @param menu the menu containing the menu item
 * @param index the index of the menu item to select
 * @return <code>true</code> if the menu item was found
 */

  private boolean setSelectedMenuItem( JMenu menu,
                                       int   index ) {

    JMenuItem menuItem = null;  // menu item

    // Only the bounds are checked. True is returned even when index points at the separator or the
    // check box, in which case every radio item is cleared.
    if( index >= 0 && index < menu.getItemCount() ) {
      for( int i = 0; i < menu.getItemCount(); i++ ) {
        // getItem returns null for the separator, so it is skipped together with non-radio items.
        if( ( menuItem = menu.getItem( i ) ) != null && menuItem instanceof JRadioButtonMenuItem ) {
          if( i == index ) {
            ( (JRadioButtonMenuItem) menuItem ).setSelected( true );
          } else {
            ( (JRadioButtonMenuItem) menuItem ).setSelected( false );
          }
        }
      }
      return true;
    }
    return false;

  }

/**
 * Given a LookAndFeel, calls the updateUI() of each UIManager-controlled component.
 */

  public void updateLookAndFeel() {

    // pack follows because a new look and feel can change component sizes.
    SwingUtilities.updateComponentTreeUI( this );
    pack();

  }

  public void updateIndex() { }

}
