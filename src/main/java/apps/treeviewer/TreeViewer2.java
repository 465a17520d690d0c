/*
 * Shows a precomputed hierarchical clustering as a dendrogram in an internal dialog, and lets the
 * user cut the tree by a percentage threshold or by a cluster count. The constructor stores the
 * clustering, matrix and leaf names, reads the view configuration, then builds the panels and
 * menus. Every cut goes through setThreshold. It stores the distance threshold in the config,
 * recomputes the per-leaf cluster indices, refreshes the panel and edits through setRoot, and
 * recolors any open similarity-matrix frame. The config object is shared state: the view toggles
 * write their flags into it before redrawing, and updateMenu copies its flags back into the check
 * items.
 */
package apps.treeviewer;

import apps.mascotscan.MascotScan;
import apps.mascotscan.plots.DistanceMatrixFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.math.MathFun;
import ixvevo.math.stats.clustering.DistanceMatrix;
import ixvevo.math.stats.clustering.HierarchicalClustering;
import ixvevo.plots.MScanPlotException;
import ixvevo.plots.io.MScanPlotFileWriter;
import ixvevo.plots.ui.MScanPlotFileChooser;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.MScanPopupMenuListener;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

/**
 * This frame shows a dendrogram.
 *
 */
public class TreeViewer2 extends MScanInternalDialogFrame {

	//-----------------------------------------------------------------------
	// Class attributes
	//-----------------------------------------------------------------------
	
	public static final Color SELECTION_COLOR = new Color(184, 207, 229);

	/**
	 * Colors used in the tree (clusters).
	 * NOTE: must not contain white (background color)
	 */
	public static final Color[] COLOR_TABLE = {new Color(1.0f, 0.0f, 0.0f),	// Red
											   new Color(0.0f, 0.0f, 1.0f),	// Blue
											   new Color(0.0f, 1.0f, 0.0f),	// Green
											   new Color(1.0f, 1.0f, 0.0f),	// Yellow
											   new Color(1.0f, 0.0f, 1.0f),	// Magenta
											   new Color(0.0f, 1.0f, 1.0f),	// Cyan
											   new Color(0.5f, 0.0f, 0.0f),
											   new Color(0.0f, 0.0f, 0.5f),
											   new Color(0.0f, 0.5f, 0.0f),
											   new Color(0.5f, 0.5f, 0.0f),
											   new Color(0.5f, 0.0f, 0.5f),
											   new Color(0.0f, 0.5f, 0.5f),
											   new Color(0.5f, 0.5f, 0.5f),
											   new Color(1.0f, 0.5f, 0.5f),
											   new Color(0.5f, 0.5f, 1.0f),
											   new Color(0.5f, 1.0f, 0.5f),
											   new Color(1.0f, 1.0f, 0.5f),
											   new Color(1.0f, 0.5f, 1.0f),
											   new Color(0.75f, 0.75f, 0.75f)   // Light gray
											  };

    //-----------------------------------------------------------------------
	// Class fields
	//-----------------------------------------------------------------------

    /** Application configuration */
    public TreeViewerConfig mConfig = null;
    /** Names of the leafs */
    public Vector<String> mProteinsList = null;
    /** Precomputed distance matrix */
    public DistanceMatrix mDistMtx = null;
    /** Precomputed hierarchical clustering */
    public HierarchicalClustering mHC = null;
    
    /**
     * Cluster index of each leaf, in leaf order, as returned by mHC.getClusters. It stays null
     * until setThreshold runs, and both setRoot and getColors read it, so a threshold must be set
     * before either is called.
     */
    private int[] mClusters = null;
    private TreePlotPanel2 mPlotPanel = null;
    private JScrollPane mScrollPanel = null;
    /**
     * Shows the cut as a percentage p = 100 - 200*t, where t is the distance threshold in the
     * config; for example, t = 0.1 is shown as 80.
     */
    private MScanNumberEdit mThresholdEdit = null;
    /**
     * Desired number of clusters; actionPerformed turns it into a distance threshold through
     * mHC.getThreshold.
     */
    private MScanNumberEdit mClustersEdit = null;
    /**
     * Read-only field holding the name of the most recently selected leaf.
     */
    private JTextField mProteinNameEdit = null;

    // data menu commands
    protected DistanceMatrixFrame mDistMtxFrame = null;
    
    /**
     * Kept as a field so updateLookAndFeel can refresh it, since the popup is not part of the
     * frame's component tree.
     */
    private JPopupMenu mPopupMenu = null;
	
	//-----------------------------------------------------------------------
	// Methods (constructors)
	//-----------------------------------------------------------------------

    public TreeViewer2(MScanDesktop desktop, HierarchicalClustering hc,
					   DistanceMatrix distMtx, Vector<String> proteinsList) {
		super(desktop, "Samples clustering", false, true, false, true, false,
			  false);
    	mHC = hc;
    	mDistMtx = distMtx;
    	mProteinsList = proteinsList;

    	// Must run before doGui, because doGui seeds the threshold edit from mConfig and
    	// updateMenu reads its plot flags.
    	readConfig();

    	// Builds the widgets but does not call setRoot, so the panel gets its tree only on the
    	// first setThreshold call.
    	doGui();
    }

    //-----------------------------------------------------------------------
	// User events
	//-----------------------------------------------------------------------

	public void actionPerformed(ActionEvent evt) {

		// toolbar/menu/popup menu actions------------------------------------
		// data tables

		if (evt.getSource() == mThresholdEdit) {
        	// The value -1 is a sentinel that tells setThreshold to read the percentage typed into
        	// the edit.
        	setThreshold(-1);						// use the value inside edit
		} else if (evt.getSource() == mClustersEdit) {
			// The cluster count is converted into the matching distance threshold, and then
			// follows the same path as a typed threshold.
			setThreshold(mHC.getThreshold((int)mClustersEdit.getValue()));
        } else if (evt.getActionCommand().equals("Save")) {
           	saveTree();
        } else if (evt.getActionCommand().equals("Image")) {
           	saveImage();
        } else if (evt.getActionCommand().equals("Clustering result")) {
           	saveList();
        } else if (evt.getActionCommand().equals("Close")) {
        	close();
        }

        // view

        else if (evt.getActionCommand().equals("Leafs")) {
			// The check state is copied into the shared config, and setRoot then redraws and
			// re-packs with the new flag; the same command comes from both the menu bar and the
			// popup.
			if (((JCheckBoxMenuItem)evt.getSource()).getState()) {
				mConfig.mPlotLabels = true;
			} else {
				mConfig.mPlotLabels = false;
			}
			setRoot();
		} else if (evt.getActionCommand().equals("Distances")) {
			if (((JCheckBoxMenuItem)evt.getSource()).getState()) {
				mConfig.mPlotDist = true;
			} else {
				mConfig.mPlotDist = false;
			}
			setRoot();
		} else if (evt.getActionCommand().equals("Threshold")) {
			if (((JCheckBoxMenuItem)evt.getSource()).getState()) {
				mConfig.mPlotThreshold = true;
			} else {
				mConfig.mPlotThreshold = false;
			}
			setRoot();
		} else if (evt.getActionCommand().equals("Clustering settings")) {
			// Consumes this command without doing anything.
			return;

		// data

    	} else if (evt.getActionCommand().equals("Similarity matrix")) {
            // A new frame is created on each request, and the field keeps only the latest one, so
            // setThreshold recolors only that frame. getColors needs mClusters to be set.
            mDistMtxFrame = new DistanceMatrixFrame(mDesktop, mDistMtx,
                                                    getColors());
            mDistMtxFrame.pack();
            mDistMtxFrame.setVisible(true);

        }

		// other---------------------------------------------------------------

		else if (evt.getActionCommand().equals("Proteins list")) {
			// Passes the popup item's check state on to showList.
			if (((JCheckBoxMenuItem)evt.getSource()).getState()) {
				showList(true);
			} else {
				showList(false);
			}
        }
	}

	//-----------------------------------------------------------------------
	// Methods
	//-----------------------------------------------------------------------
    /**
     * Reads configuration from the parent MScan window.
     */
    private void readConfig() {
        // A non-null parent is cast to MascotScan, and the viewer uses the config object held by
        // the application, so changes made here are visible there.
        if (mParent != null) {
            mConfig = ((MascotScan)mParent).mConfig.mTreeViewerConfig;
        } else {
            // Without a parent, a default config is used instead.
            mConfig = new TreeViewerConfig();
        }
    }

    /**
     * Sets mPlotPanel root Node.
     */
    private void setRoot() {

    	// The root is set again on every refresh, and the panel's current size is read right after
    	// to size the scroll viewport.
    	mPlotPanel.setRoot(mHC.getRoot());

		int width = 0;
		int height = mPlotPanel.getHeight();

		// visible width is kept between 450 and 800 pixels

		width = Math.min(Math.max(mPlotPanel.getWidth(), 450), 800);

		// The width is clamped to the range 450 to 800, so a 300-pixel panel gets 450, a
		// 1200-pixel panel gets 800, and 600 stays 600. The height gets 19 pixels on top of the
		// panel's own height.
		mScrollPanel.setPreferredSize(new Dimension(width, height + 19));

		// Resizes the dialog to the new preferred size of the scroll pane.
		pack();

		mPlotPanel.repaint();
		
		// The cluster count is the largest index plus one; for example, clusters {0,0,1,2,2} give
		// 3.
		mClustersEdit.setText(String.valueOf(MathFun.max(mClusters)+1));
		// Writes back the percentage to 3 digits of precision, so a threshold t = 0.15 is shown as
		// 70.
		mThresholdEdit.setText(String.valueOf(MathFun.toPrecision(
					100*(1.0 - 2*mConfig.mClusteringConfig.mThreshold), 3)));
    }

    /**
     * Sets a new threshold and updates the dendrogram panel.
     * @param threshold distance threshold to be used. If -1 the threshold
     * inside the mThresholdEdit widget is used.
     */
    public void setThreshold(double threshold) {
    	
    	Color[] colors = null; 
    	
    	if (threshold == -1) {
    		// This is the inverse of the display formula; for example, 70 typed in gives
    		// (100-70)/200 = 0.15.
    		mConfig.mClusteringConfig.mThreshold= (100-mThresholdEdit.getValue())/200;
    	} else {
    		mConfig.mClusteringConfig.mThreshold = threshold;
    	}

     	// getClusters takes a float, so the stored double is narrowed here.
     	mClusters = mHC.getClusters((float)mConfig.mClusteringConfig.mThreshold);
        // Clusters must be computed before setRoot, because setRoot writes the cluster count from
        // them.
        setRoot();
        
        colors = getColors();
        
        // update other frames
        if (mDistMtxFrame != null) {
        	// Keeps the similarity-matrix frame's coloring in step with the new cut.
        	mDistMtxFrame.setColors(colors);
        }
    }

    /**
     * Sets the selected leafs, given their indices.
     * @param index indices of the leafs to be selected
     */
    public void setSelectedLeafs(int[] index) {
    	// Selection is handed to the panel, then repainted so it shows at once.
    	mPlotPanel.setSelectedLeafs(index);
    	mPlotPanel.repaint();
    }

    /**
     * Sets the name of selected protein, given the protein index.
     * @param index index of the protein to be set
     */
    public void setSelectedLeafName(int index) {
    	// The index must be valid for mProteinsList. The caret is moved to 0 so a long name shows
    	// from its start.
    	mProteinNameEdit.setText(mProteinsList.get(index));
    	mProteinNameEdit.setCaretPosition(0);
    }
    
    /**
     * Assigns a color to every leaf according to its cluster.
     */
    private Color[] getColors() {
    	
    	// Leaves are scanned in order. A leaf whose cluster index differs from both neighbours is
    	// a singleton and is drawn white. Every other leaf gets COLOR_TABLE[(cluster - singletons
    	// so far) % size]. For example, {0,1,1,2,3,3} gives white, red, red, white, blue, blue.
    	Color[] colors = null;
    	int singletonesCount = 0;
    	
		// One color per leaf, in the same order as mClusters.
		colors = new Color[mClusters.length];
			
		// first leaf
			
		if (mClusters.length > 1) {
			// The first leaf has only a right neighbour to compare with.
			if (mClusters[0] != mClusters[1]) {
				colors[0] = Color.white;
				singletonesCount ++;
			} else {
				// A first leaf that is not a singleton always gets the first table color, whatever
				// its index.
				colors[0] = COLOR_TABLE[0];
			}
					
			// internal leafs

			for (int i=1; i<mClusters.length-1; i++) {
				// An internal leaf is a singleton only when it differs from both the leaf before
				// and the leaf after.
				if (mClusters[i] != mClusters[i-1]
					&& mClusters[i] != mClusters[i+1])
				{
					colors[i] = Color.white;
					singletonesCount ++;
				} else {
						// Subtracting the singletons seen so far shifts the color index down by
						// one for each white leaf before this one, and the modulo wraps it after
						// 19 colors.
						colors[i] = COLOR_TABLE[(mClusters[i]
							- singletonesCount) % COLOR_TABLE.length];
					}
				}
			
			// last leaf
			
			if (mClusters[mClusters.length-1] != mClusters[mClusters.length-2])
			{
				// The counter is not incremented here, because no later leaf reads it.
				colors[mClusters.length-1] = Color.white;
			} else {
            	colors[mClusters.length-1] = COLOR_TABLE[(mClusters[mClusters.length-1]
                    - singletonesCount) % COLOR_TABLE.length];
			}
			
		} else {
			// With a single leaf there is nothing to group it with, so it is drawn white.
			colors[0] = Color.white;		// singleton
		}
		
		return colors;
    }
    
    //-----------------------------------------------------------------------
    // Save methods
    //-----------------------------------------------------------------------
    /**
     * Saves the tree as a bitmap/vector image.
     */
    private void saveImage() {
    	MScanPlotFileChooser fileChooser = null;
        // The chooser opens in the application's image directory, which requires mParent to be a
        // MascotScan.
        fileChooser = MScanPlotFileWriter.getFileChooser(
                                ((MascotScan)mParent).mConfig.mImageDir,
	                            0);

	    if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                // Writes the plot panel to the chosen path, with the extension added, in the
                // format picked in the chooser.
                MScanPlotFileWriter.saveImage(
                                fileChooser.getSelectedFileWithExt().getPath(),
                                fileChooser.getFileFormat(), mPlotPanel);
                ((MascotScan)mParent).mConfig.mImageDir =
                            fileChooser.getSelectedFileWithExt().getParent();
            } catch (MScanPlotException mse) {
            	// A failed write only shows the exception message; the stored image directory is
            	// left unchanged.
            	JOptionPane.showMessageDialog(null, mse.getMessage(),
            								  "MScan error",
        		    						  JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    /**
     * Saves clustering result.
     */
    private void saveList() {

    }
    
    
    /**
     * Saves the clustering tree to a MATLAB text file.
     */
    private void saveTree() {

    	MScanJFileChooser fileChooser = null;
	
    	fileChooser =
	       new MScanJFileChooser(((MascotScan)mParent).mConfig.mTxtDir);
	
    	// Only .txt files are offered.
    	fileChooser.setFileFilter(new MScanJFileFilter(".txt",
    						      "MATLAB text file (*.txt)", true));

    	if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
    		try {
    			// The directory is remembered only if mHC.save returns without an IOException.
    			mHC.save(fileChooser.getSelectedFileWithExt().getPath(), 5);
    			((MascotScan)mParent).mConfig.mTxtDir =
    							   fileChooser.getSelectedFileWithExt().getParent();
    		} catch(IOException ioe) {
    			// Reports the failing file by name.
    			JOptionPane.showMessageDialog(null, "Error while writing file " +
    			        fileChooser.getSelectedFileWithExt().getName(),
    					"MScan error", JOptionPane.ERROR_MESSAGE);
    		}
    	}
    }

    /**
     * Closes the window.
     */
    public void dispose() {
    	super.dispose();
    }

    //-----------------------------------------------------------------------
    // Interface generated methods
    //-----------------------------------------------------------------------

    public void updateIndex() {
    }

    /**
     * Builds buttons panel, text fields panel and sets tree panel border.
     */
    private void doGui() {

		// tree panel----------------------------------------------------------
    	
    	JPanel plotPanel = new JPanel();
		// The tree panel stacks its content vertically.
		BoxLayout box = new BoxLayout(plotPanel, BoxLayout.Y_AXIS);
        plotPanel.setLayout(box);
        // An empty title still draws a border around the tree area.
        plotPanel.setBorder(BorderFactory.createTitledBorder(""));

		// The plot panel is given a reference to this frame.
		mPlotPanel = new TreePlotPanel2(this);
		mScrollPanel = new JScrollPane(mPlotPanel);
        // The white background matches the color of singleton leaves, which is why COLOR_TABLE
        // must not contain white.
        mScrollPanel.getViewport().setBackground(Color.white);
        plotPanel.add(mScrollPanel);

		// protein name--------------------------------------------------------

		JPanel proteinPanel = new JPanel();
		box = new BoxLayout(proteinPanel, BoxLayout.X_AXIS);
		proteinPanel.setLayout(box);

		// Rigid areas give fixed margins at the row ends.
		proteinPanel.add(Box.createRigidArea(new Dimension(5, 20)));

		JLabel label = new JLabel("Leaf:");
		// Min, preferred and max are all 80 pixels, so "Leaf:" and "Threshold:" occupy the same
		// width and the fields after them line up.
		label.setMinimumSize(new Dimension(80, 20));
		label.setPreferredSize(new Dimension(80, 20));
		label.setMaximumSize(new Dimension(80, 20));
		proteinPanel.add(label);

		mProteinNameEdit = new JTextField();
		// The field only displays the name set by setSelectedLeafName.
		mProteinNameEdit.setEditable(false);
		mProteinNameEdit.setHorizontalAlignment(JTextField.LEFT);
		proteinPanel.add(mProteinNameEdit);
		proteinPanel.add(Box.createHorizontalGlue());

		proteinPanel.add(Box.createRigidArea(new Dimension(2, 20)));

		// command panel-------------------------------------------------------

		JPanel commandPanel = new JPanel();
		box = new BoxLayout(commandPanel, BoxLayout.X_AXIS);
		commandPanel.setLayout(box);

		commandPanel.add(Box.createRigidArea(new Dimension(5, 20)));

		label = new JLabel("Threshold:");
		label.setMinimumSize(new Dimension(80, 20));
		label.setPreferredSize(new Dimension(80, 20));
		label.setMaximumSize(new Dimension(80, 20));
		commandPanel.add(label);

		// The initial value is the config threshold as a percentage, and the range is 0 to 100.
		mThresholdEdit = new MScanNumberEdit((byte) 0,
							100 - mConfig.mClusteringConfig.mThreshold*200,
							0.0, 100.0);
		mThresholdEdit.addActionListener(this);
		mThresholdEdit.setMaximumSize(new Dimension(45, 20));
		mThresholdEdit.setPreferredSize(new Dimension(45, 20));
		mThresholdEdit.setMinimumSize(new Dimension(45, 20));
		commandPanel.add(mThresholdEdit);

		label = new JLabel("%");
		label.setMinimumSize(new Dimension(20, 20));
		label.setPreferredSize(new Dimension(20, 20));
		label.setMaximumSize(new Dimension(20, 20));
		commandPanel.add(label);
		
		// -------------------------------------------------------------------
		
		label = new JLabel("Clusters count:");
		label.setMinimumSize(new Dimension(100, 20));
		label.setPreferredSize(new Dimension(100, 20));
		label.setMaximumSize(new Dimension(100, 20));
		commandPanel.add(label);

		// The range runs from 0 up to the number of leaves, and the initial value is 0.
		mClustersEdit = new MScanNumberEdit((byte) 1,
							0,
							0, mProteinsList.size());
		mClustersEdit.addActionListener(this);
		mClustersEdit.setMaximumSize(new Dimension(45, 20));
		mClustersEdit.setPreferredSize(new Dimension(45, 20));
		mClustersEdit.setMinimumSize(new Dimension(45, 20));
		commandPanel.add(mClustersEdit);
		
		// -------------------------------------------------------------------
		
		commandPanel.add(Box.createHorizontalGlue());
		
        // Sends the "Close" command to actionPerformed.
        JButton button = new JButton("Close");
        button.addActionListener(this);
        commandPanel.add(button);

        commandPanel.add(Box.createRigidArea(new Dimension(4, 20)));

        // main panel----------------------------------------------------------

        JPanel mainPanel = new JPanel();
        box = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
        mainPanel.setLayout(box);
        mainPanel.add(plotPanel);

        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(proteinPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(commandPanel);
        mainPanel.add(Box.createVerticalStrut(5));

        getContentPane().add(mainPanel);

		// Must come after mPlotPanel exists, because the popup menu attaches to it.
		setMenu();
		setFrame(false);

		setFrameIcon(MScanGuiTools.getImageIcon("tree"));
    }

    /**
     * Builds the menu bar.
     */
    private void setMenu() {
        JMenuBar menuBar = new JMenuBar();

        // file menu-----------------------------------------------------------

		JMenu menu = new JMenu("File");
		menu.setMnemonic(KeyEvent.VK_F);

		JMenuItem menuItem = new JMenuItem("Open");
		// Disabled, and actionPerformed has no branch for "Open".
		menuItem.setEnabled(false);					// disabled
		menuItem.setMnemonic(KeyEvent.VK_O);
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menuItem = new JMenuItem("Save");
		menuItem.setMnemonic(KeyEvent.VK_S);
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menu.addSeparator();

		JMenu submenu = new JMenu("Export");
		submenu.setMnemonic(KeyEvent.VK_E);

		menuItem = new JMenuItem("Image");
		menuItem.setMnemonic(KeyEvent.VK_I);
		menuItem.addActionListener(this);
		submenu.add(menuItem);

		menuItem = new JMenuItem("Clustering result");
		menuItem.setMnemonic(KeyEvent.VK_C);
		menuItem.addActionListener(this);
		submenu.add(menuItem);

		menu.add(submenu);
		menu.addSeparator();

		menuItem = new JMenuItem("Close");
		menuItem.setMnemonic(KeyEvent.VK_C);
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menuBar.add(menu);

		// view menu-----------------------------------------------------------

		menu = new JMenu("View");
		menu.setMnemonic(KeyEvent.VK_V);

		submenu = new JMenu("Labels");
		submenu.setMnemonic(KeyEvent.VK_L);

		// Item order matters: updateMenu reads "Distances" at index 0 and "Leafs" at index 1 of
		// this submenu.
		JCheckBoxMenuItem checkMenuItem = new JCheckBoxMenuItem("Distances");
		checkMenuItem.setMnemonic(KeyEvent.VK_A);
		checkMenuItem.setSelected(true);
		checkMenuItem.addActionListener(this);
		submenu.add(checkMenuItem);

		checkMenuItem = new JCheckBoxMenuItem("Leafs");
		checkMenuItem.setMnemonic(KeyEvent.VK_L);
		checkMenuItem.setSelected(true);
		checkMenuItem.addActionListener(this);
		submenu.add(checkMenuItem);

		menu.add(submenu);

		// This becomes item 1 of the View menu, after the Labels submenu, which is the index
		// updateMenu uses.
		checkMenuItem = new JCheckBoxMenuItem("Threshold");
		checkMenuItem.setMnemonic(KeyEvent.VK_T);
		checkMenuItem.setSelected(false);
		checkMenuItem.addActionListener(this);
		menu.add(checkMenuItem);

		menuBar.add(menu);

		// data menu-----------------------------------------------------------

		menu = new JMenu("Data");
		menu.setMnemonic(KeyEvent.VK_D);

		menuItem = new JMenuItem("Similarity matrix");
		menuItem.setMnemonic(KeyEvent.VK_D);
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menuBar.add(menu);

		// --------------------------------------------------------------------

        menuBar.setVisible(true);
        setJMenuBar(menuBar);

        // The popup must exist before updateMenu, which reads it from mPlotPanel.
        setPopupMenu();
        // Overwrites the setSelected defaults above with the flags from the config.
        updateMenu();
    }

    /**
     * Builds the popup menu.
     */
    private void setPopupMenu() {
        mPopupMenu = new JPopupMenu();

		JMenu submenu = new JMenu("View");

		// The popup order is Leafs, Distances, Threshold, which differs from the menu bar;
		// updateMenu indexes each one accordingly.
		JCheckBoxMenuItem checkMenuItem = new JCheckBoxMenuItem("Leafs");
		checkMenuItem.addActionListener(this);
		submenu.add(checkMenuItem);

		checkMenuItem = new JCheckBoxMenuItem("Distances");
		checkMenuItem.addActionListener(this);
		submenu.add(checkMenuItem);

		checkMenuItem = new JCheckBoxMenuItem("Threshold");
		checkMenuItem.addActionListener(this);
		submenu.add(checkMenuItem);

		mPopupMenu.add(submenu);
        mPopupMenu.addSeparator();

        // This item's state is not loaded from the config.
        checkMenuItem = new JCheckBoxMenuItem("Proteins list");
        checkMenuItem.addActionListener(this);
        mPopupMenu.add(checkMenuItem);

        // The popup is registered both as the component's popup menu and through a listener on
        // mouse events.
        mPlotPanel.setComponentPopupMenu(mPopupMenu);
   		mPlotPanel.addMouseListener(new MScanPopupMenuListener(mPopupMenu));
    }

    /**
     * Updates this window's menus.
     */
    private void updateMenu() {

    	JMenu menu = null;
    	JMenu submenu = null;
    	JPopupMenu popupMenu = null;

    	popupMenu = mPlotPanel.getComponentPopupMenu();

    	// view menu and view popup menu

    	menu = this.getJMenuBar().getMenu(1);
    	// Menu 1 is View, and its component 0 is the Labels submenu.
    	submenu = (JMenu)menu.getMenuComponent(0);

    	((JCheckBoxMenuItem)submenu.getItem(0)).setState(mConfig.mPlotDist);
    	((JCheckBoxMenuItem)submenu.getItem(1)).setState(mConfig.mPlotLabels);
    	((JCheckBoxMenuItem)menu.getItem(1)).setState(mConfig.mPlotThreshold);

    	// Component 0 of the popup is its View submenu.
    	submenu = (JMenu)popupMenu.getComponent(0);

    	((JCheckBoxMenuItem)submenu.getItem(0)).setState(mConfig.mPlotLabels);
    	((JCheckBoxMenuItem)submenu.getItem(1)).setState(mConfig.mPlotDist);
    	((JCheckBoxMenuItem)submenu.getItem(2)).setState(mConfig.mPlotThreshold);

    	// data menu

    	menu = this.getJMenuBar().getMenu(2);
    }

    public void showList(boolean show) {

    }

    /**
     * Updates this dialog after a change in look and feel.
     */
    public void updateLookAndFeel() {

		// The popup is not in the frame's component tree, so it is updated separately.
		SwingUtilities.updateComponentTreeUI(this);
		SwingUtilities.updateComponentTreeUI(mPopupMenu);

		// Re-packs because the new look and feel can change component sizes.
		pack();
    }
}
