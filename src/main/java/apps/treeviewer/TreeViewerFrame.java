/*
 * Shows a hierarchical clustering tree of protein hits and lets the user cut it into clusters by a
 * similarity threshold or by a cluster count. The constructor reads the shared config, builds the
 * GUI, then opens the clustering settings dialog; if it is accepted, getHC starts one
 * ProteinsClusteringWorker per job slice and passes this frame to each. setThreshold, setRoot and
 * the similarity matrix command read mHC and mDistMtx, which this class only declares, so these
 * fields must hold a clustering result before those calls. Each new threshold recomputes
 * mClusters, redraws the tree and recolors the protein list and any open matrix frame.
 */
package apps.treeviewer;

import apps.mascotscan.MascotScan;
import apps.mascotscan.ProteinsClusteringFrame;
import apps.mascotscan.plots.DistanceMatrixFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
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
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.families.ProteinsClusteringWorker;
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
* Internal frame containing tree viewer interface.
*/

public final class TreeViewerFrame extends MScanInternalDialogFrame implements
		ActionListener {

	public static final Color SELECTION_COLOR = new Color(184, 207, 229);

	/** Color table for cluster plotting. */
	public static final Color[] COLOR_TABLE = { new Color(1F, 0F, 0F),
			new Color(0F, 0F, 1F), new Color(0F, 1F, 0F), new Color(1F, 1F, 0F),
			new Color(1F, 0F, 1F), new Color(0F, 1F, 1F), new Color(0.5F, 0F, 0F),
			new Color(0F, 0F, 0.5F), new Color(0F, 0.5F, 0F),
			new Color(0.5F, 0.5F, 0F), new Color(0.5F, 0F, 0.5F),
			new Color(0F, 0.5F, 0.5F), new Color(0.5F, 0.5F, 0.5F),
			new Color(1F, 0.5F, 0.5F), new Color(0.5F, 0.5F, 1F),
			new Color(0.5F, 1F, 0.5F), new Color(1F, 1F, 0.5F),
			new Color(1F, 0.5F, 1F), new Color(.75F, .75F, .75F), };

	/** reference to configuration data */
	public TreeViewerConfig mConfig = null;

	/** reference to proteins list */
	public Vector<MsMsProteinHit> mProteinsList = null;

	/** reference to HC distance matrix */
	public DistanceMatrix mDistMtx = null;

	/** reference to HC output */
	public HierarchicalClustering mHC = null;

	/**
	 * Cluster index for each protein, in the same order as mProteinsList. saveList pairs
	 * mClusters[i] with mProteinsList.get(i), and getColors builds one color per entry.
	 */
	private int[] mClusters = null;

	private TreePlotPanel mPlotPanel = null;

	private JScrollPane mScrollPanel = null;

	private MScanNumberEdit mThresholdEdit = null;

	private MScanNumberEdit mClustersEdit = null;

	private JTextField mProteinNameEdit = null;

	private JPopupMenu mPopupMenu = null;

	/**
	 * Companion table of the proteins, colored by cluster. It is created in doGui and closed in
	 * dispose.
	 */
	protected ProteinInfoTableFrame mListFrame = null;

	/**
	 * Stays null until "Similarity matrix" is chosen. Each click creates a new frame and replaces
	 * the reference, and only the latest frame is recolored by setThreshold.
	 */
	protected DistanceMatrixFrame mDistMtxFrame = null;

	/**
	 * Creates clustering frame and launches clustering.
	 * 
	 * @param desktop
	 *            desktop to which this window is attached
	 * @param proteinsList
	 *            list of proteins to be clustered
	 */
	public TreeViewerFrame(final MScanDesktop desktop,
			Vector<MsMsProteinHit> proteinsList) {
		// The frame is opened through the super constructor before the list is checked, so an
		// empty or null list can still close it at once.
		super(desktop, "Proteins clustering", false, true, false, true, false,
				false);

		mProteinsList = proteinsList;
		// With no proteins there is nothing to cluster, so the frame closes and returns before any
		// GUI or config is set up.
		if (mProteinsList == null || mProteinsList.size() == 0) {
			close();
			return;
		}

		readConfig();

		doGui();

		// Passing true means that cancelling this first settings dialog closes the whole frame,
		// since there is no tree to fall back to.
		getHC(true);
	}

	// INTERFACE

	@Override
	public void updateIndex() {
	}

	public void actionPerformed(ActionEvent evt) {

		// The two number edits are matched by source before any action command is compared. The
		// menu items are then matched by label, so one label serves the same command from both the
		// menu bar and the popup.
		if (evt.getSource() == mThresholdEdit) {
			setThreshold(-1.0);

		} else if (evt.getSource() == mClustersEdit) {
			// The entered cluster count is turned into the matching cut height by mHC, so both
			// edits end up on the same threshold path.
			setThreshold(mHC.getThreshold((int) mClustersEdit.getValue()));

		} else if (evt.getActionCommand().equals("Save")) {
			saveTree();

		} else if (evt.getActionCommand().equals("Image")) {
			saveImage();

		} else if (evt.getActionCommand().equals("Clustering result")) {
			saveList();

		} else if (evt.getActionCommand().equals("Close")) {
			close();
		}

		else if (evt.getActionCommand().equals("Leafs")) {
			if (((JCheckBoxMenuItem) evt.getSource()).getState() == true) {
				mConfig.mPlotLabels = true;
			} else {
				mConfig.mPlotLabels = false;
			}
			// Redraws the tree with the new label setting. updateMenu then copies the state to the
			// other menu, because the menu bar and the popup each hold their own check box with
			// this label.
			setRoot();
			updateMenu();

		} else if (evt.getActionCommand().equals("Distances")) {
			if (((JCheckBoxMenuItem) evt.getSource()).getState() == true) {
				mConfig.mPlotDist = true;
			} else {
				mConfig.mPlotDist = false;
			}
			setRoot();
			updateMenu();

		} else if (evt.getActionCommand().equals("Threshold")) {
			if (((JCheckBoxMenuItem) evt.getSource()).getState() == true) {
				mConfig.mPlotThreshold = true;
			} else {
				mConfig.mPlotThreshold = false;
			}
			setRoot();
			updateMenu();

		} else if (evt.getActionCommand().equals("Clustering settings")) {
			// Passing false keeps the current tree and frame open if the user cancels the dialog.
			getHC(false);

		} else if (evt.getActionCommand().equals("Similarity matrix")) {
			// The new matrix frame gets the current cluster colors, so its coloring matches the
			// tree.
			mDistMtxFrame = new DistanceMatrixFrame(mDesktop, mDistMtx,
					getColors());
			mDistMtxFrame.pack();
			mDistMtxFrame.setVisible(true);

		} else if (evt.getActionCommand().equals("Proteins list")) {
			if (((JCheckBoxMenuItem) evt.getSource()).getState() == true) {
				showList(true);
			} else {
				showList(false);
			}
		}

	}

	// MAIN PROGRAM

	private void readConfig() {

		// The config is the parent application's object, so view toggles and thresholds changed
		// here are kept there. With no parent, defaults are used.
		if (mParent != null) {
			mConfig = ((MascotScan) mParent).mConfig.mTreeViewerConfig;
		} else {
			mConfig = new TreeViewerConfig();
		}
	}

	/**
	 * Shows the clustering settings dialog and, if it is accepted, splits the distance computation
	 * across worker threads. The workers receive this frame, the dialog and their slice position,
	 * and this method returns without waiting for them.
	 */
	private void getHC(boolean closeOnCancel) {

		ProteinsClusteringFrame dialog = null;

		ProteinsClusteringWorker worker = null;

		Vector indices = null;

		int[][] currentIndices = null;

		// ask for config data
		dialog = new ProteinsClusteringFrame(mDesktop,
				mConfig.mClusteringConfig, true);
		dialog.setVisible(true);

		// A dialog value of 1 is taken as acceptance. Any other value cancels the run.
		if (dialog.getValue() == 1) {

			dialog.setVisible(false);

			// Activates the glass panel and puts the status bar at 10 of 100 while the workers
			// run.
			mParent.mGlassPanel.activate(true);
			mParent.mStatusBar.setRange(0, 100);
			mParent.mStatusBar.setStatus("Computing distances...", 10);

			// splitJob divides the pairwise work for the protein count over the configured CPU
			// count. Each element is an int[][] block of indices, and each worker gets its block
			// index i and the total block count.
			indices = ProteinsClusteringWorker.splitJob(mProteinsList.size(),
					((MascotScan) mParent).mConfig.mCpuCount);

			for (int i = 0; i < indices.size(); i++) {
				currentIndices = (int[][]) indices.get(i);

				worker = new ProteinsClusteringWorker(dialog,
						dialog.getClusteringConfig(), mProteinsList,
						currentIndices, this, i, indices.size());

				worker.start();
			}

		} else {
			dialog.close();

			if (closeOnCancel) {
				close();
			}
		}

	}

	/**
	 * Hands the current tree root to the plot panel, resizes the scroll view to fit it, and
	 * refreshes both edits from the current clusters and threshold.
	 */
	private void setRoot() {

		int width = 0;

		mPlotPanel.setRoot(mHC.getRoot());

		mPlotPanel.getHeight();
		// Clamps the viewport width to the range 450 to 800 pixels: a 300 px wide plot gets 450,
		// and a 1000 px plot gets 800 with horizontal scrolling.
		width = Math.min(Math.max(mPlotPanel.getWidth(), 450), 800);
		// ! some hard-tuned numbers
		mScrollPanel.setPreferredSize(new Dimension(width, mPlotPanel
				.getHeight() + 19));
		pack();

		mPlotPanel.repaint();

		// Cluster ids start at 0, so the count shown is the largest id plus one. For example, ids
		// {0,1,1,2} display 3.
		mClustersEdit.setText(String.valueOf(MathFun.max(mClusters) + 1));
		// Converts the stored cut height t to the percent shown to the user as 100*(1-2t). For
		// example, t = 0.1 displays 80.
		mThresholdEdit.setText(String.valueOf(MathFun.toPrecision(100
				* (1 - 2 * mConfig.mClusteringConfig.mThreshold), 3)));
	}

	/**
	 * Sets new threshold, observes it in cluster plotter and splits protein
	 * list to clusters.
	 * 
	 * @param threshold
	 *            new threshold value. When it is -1, value is taken from
	 *            GUI.
	 */
	public void setThreshold(double threshold) {
		Color[] colors = null;

		// -1 means the value is read from the threshold edit. This is the inverse of the setRoot
		// mapping, t = (100 - p)/200: 80 % gives 0.1, and the edit range 0 to 100 maps to 0.5 down
		// to 0.
		if (threshold == -1) {
			mConfig.mClusteringConfig.mThreshold = (100 - mThresholdEdit
					.getValue()) / 200;
		} else {
			mConfig.mClusteringConfig.mThreshold = threshold;
		}

		// mClusters must be recomputed before setRoot, which reads it for the cluster count, and
		// before getColors.
		mClusters = mHC
				.getClusters((float) mConfig.mClusteringConfig.mThreshold);

		setRoot();

		colors = getColors();

		mListFrame.setList(mProteinsList, colors);

		if (mDistMtxFrame != null) {
			mDistMtxFrame.setColors(colors);
		}

	}

	/**
	 * Highlights the given leaves in the tree and repaints at once.
	 */
	public void setSelectedLeafs(int[] index) {
		mPlotPanel.setSelectedLeafs(index);
		mPlotPanel.repaint();
	}

	/**
	 * Shows "id: name" for the protein at the given list position. The caret is moved to 0 so the
	 * start of a long text stays visible.
	 */
	public void setSelectedLeafName(int index) {
		MsMsProteinHit currentProtein = null;
		StringBuffer text = null;

		currentProtein = mProteinsList.get(index);

		text = new StringBuffer(currentProtein.getId());
		text.append(": ");
		text.append(currentProtein.getName());
		mProteinNameEdit.setText(text.toString());
		mProteinNameEdit.setCaretPosition(0);
	}

	/**
	 * Returns one color per protein. The method assumes that members of a cluster sit next to each
	 * other in mClusters. An entry that differs from both neighbours is a singleton and is drawn
	 * white. Any other entry uses COLOR_TABLE at (cluster id minus singletons seen so far) modulo
	 * 19, so singletons use up no palette slot. For example, {0,1,1,2,3,3} gives white, table[0],
	 * table[0], white, table[1], table[1].
	 */
	private Color[] getColors() {
		Color[] colors = null;
		int singletonesCount = 0;

		// calculate and change colors
		colors = new Color[mClusters.length];

		if (mClusters.length > 1) {
			// The first entry has only a right neighbour. If it is not a singleton it takes
			// table[0] directly, because no singleton can come before it.
			if (mClusters[0] != mClusters[1]) {
				colors[0] = Color.white;
				singletonesCount++;
			} else {
				colors[0] = COLOR_TABLE[0];
			}

			for (int i = 1; i < mClusters.length - 1; i++) {
				if (mClusters[i] != mClusters[i - 1]
						&& mClusters[i] != mClusters[i + 1]) {
					colors[i] = Color.white;
					singletonesCount++;
				} else {
					colors[i] = COLOR_TABLE[(mClusters[i] - singletonesCount)
							% COLOR_TABLE.length];
				}
			}

			// The last entry has only a left neighbour. A singleton here needs no count increment
			// because nothing follows it.
			if (mClusters[mClusters.length - 1] != mClusters[mClusters.length - 2]) {
				colors[mClusters.length - 1] = Color.white;
			} else {
				colors[mClusters.length - 1] = COLOR_TABLE[(mClusters[mClusters.length - 1] - singletonesCount)
						% COLOR_TABLE.length];
			}
		} else {
			// A single protein is always a singleton.
			colors[0] = Color.white;
		}

		return colors;
	}

	private void saveImage() {
		MScanPlotFileChooser fileChooser = null;

		fileChooser = MScanPlotFileWriter.getFileChooser(
				((MascotScan) mParent).mConfig.mImageDir, 0);

		if (fileChooser.showSaveDialog(this) == MScanJFileChooser.APPROVE_OPTION) {
			try {
				// Renders the plot panel to the chosen file and format. The image directory is
				// remembered only if the save succeeds.
				MScanPlotFileWriter.saveImage(fileChooser
						.getSelectedFileWithExt().getPath(), fileChooser
						.getFileFormat(), mPlotPanel);

				((MascotScan) mParent).mConfig.mImageDir = fileChooser
						.getSelectedFileWithExt().getParent();
			} catch (MScanPlotException mse) {
				JOptionPane.showMessageDialog(null, mse.getMessage(),
						"MScan error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Writes one tab-separated line per protein: cluster id, protein id and protein name, in list
	 * order.
	 */
	private void saveList() {

		MScanJFileChooser fileChooser = null;

		BufferedWriter buffer = null;

		// for writing the list
		MsMsProteinHit currentProtein = null;

		// Set file chooser
		fileChooser = new MScanJFileChooser(
				((MascotScan) mParent).mConfig.mTxtDir);
		fileChooser.setFileFilter(new MScanJFileFilter(".txt",
				"Text file (*.txt)", true));

		// choose file
		if (fileChooser.showSaveDialog(this) == MScanJFileChooser.APPROVE_OPTION) {

			try {
				buffer = new BufferedWriter(new FileWriter(fileChooser
						.getSelectedFileWithExt()));
				// The inner try reports write errors and always closes the writer. The outer catch
				// reports a failure to open the file or to close it.
				try {
					for (int i = 0; i < mProteinsList.size(); i++) {
						currentProtein = mProteinsList.get(i);
						buffer
								.write(new StringBuilder(String.valueOf(mClusters[i]))
										.append("\t").append(currentProtein.getId())
										.append("\t").append(
												currentProtein.getName())
										.toString());
						buffer.newLine();
					}

					((MascotScan) mParent).mConfig.mTxtDir = fileChooser
							.getSelectedFileWithExt().getParent();

				} catch (IOException ioe) {
					JOptionPane.showMessageDialog(null,
							"Error while writing file "
									+ fileChooser.getSelectedFileWithExt().getName(),
							"MScan error", JOptionPane.ERROR_MESSAGE);

				} finally {
					buffer.close();
				}
			} catch (IOException ie) {
				JOptionPane.showMessageDialog(null, "Error creating file "
						+ fileChooser.getSelectedFileWithExt().getName(),
						"MScan error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private void saveTree() {

		MScanJFileChooser fileChooser = null;

		// Set file chooser
		fileChooser = new MScanJFileChooser(
				((MascotScan) mParent).mConfig.mTxtDir);
		fileChooser.setFileFilter(new MScanJFileFilter(".txt",
				"MATLAB text file (*.txt)", true));

		if (fileChooser.showSaveDialog(this) == MScanJFileChooser.APPROVE_OPTION) {

			try {
				// Writes the clustering tree through mHC. The directory is kept only if no
				// IOException occurs.
				mHC.save(fileChooser.getSelectedFileWithExt().getPath(), 5);

				((MascotScan) mParent).mConfig.mTxtDir = fileChooser
						.getSelectedFileWithExt().getParent();
			} catch (IOException ioe) {
				JOptionPane.showMessageDialog(null,
						"Error while writing file "
								+ fileChooser.getSelectedFileWithExt().getName(),
						"MScan error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * The protein list table is a separate frame, so it is closed here before this frame is
	 * disposed.
	 */
	public void dispose() {
		if (mListFrame != null) {
			mListFrame.close();
		}

		super.dispose();
	}

	// GUI

	private void doGui() {

		JPanel plotPanel = null;
		BoxLayout box = null;
		JLabel label = null;

		JPanel proteinPanel = null;
		JButton button;
		JPanel commandPanel = null;
		JPanel mainPanel = null;

		plotPanel = new JPanel();
		box = new BoxLayout(plotPanel, BoxLayout.Y_AXIS);
		plotPanel.setLayout(box);
		plotPanel.setBorder(BorderFactory.createTitledBorder(""));

		// mPlotPanel must exist before setMenu runs, because setPopupMenu attaches to it and
		// updateMenu reads its popup back.
		mPlotPanel = new TreePlotPanel(this);

		mScrollPanel = new JScrollPane(mPlotPanel);
		mScrollPanel.getViewport().setBackground(Color.white);
		plotPanel.add(mScrollPanel);

		proteinPanel = new JPanel();
		box = new BoxLayout(proteinPanel, BoxLayout.X_AXIS);
		proteinPanel.setLayout(box);
		proteinPanel.add(Box.createRigidArea(new Dimension(5, 20)));

		label = new JLabel("Protein:");
		label.setMinimumSize(new Dimension(80, 20));
		label.setPreferredSize(new Dimension(80, 20));
		label.setMaximumSize(new Dimension(80, 20));
		proteinPanel.add(label);

		mProteinNameEdit = new JTextField();
		mProteinNameEdit.setEditable(false);
		mProteinNameEdit.setHorizontalAlignment(JTextField.LEFT);
		proteinPanel.add(mProteinNameEdit);
		proteinPanel.add(Box.createHorizontalGlue());
		proteinPanel.add(Box.createRigidArea(new Dimension(2, 20)));

		commandPanel = new JPanel();
		box = new BoxLayout(commandPanel, BoxLayout.X_AXIS);
		commandPanel.setLayout(box);
		commandPanel.add(Box.createRigidArea(new Dimension(5, 20)));

		label = new JLabel("Threshold:");
		label.setMinimumSize(new Dimension(80, 20));
		label.setPreferredSize(new Dimension(80, 20));
		label.setMaximumSize(new Dimension(80, 20));
		commandPanel.add(label);

		mThresholdEdit = new MScanNumberEdit((byte) 0,
				(100 - mConfig.mClusteringConfig.mThreshold * 200), 0, 100);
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

		label = new JLabel("Clusters count:");
		label.setMinimumSize(new Dimension(100, 20));
		label.setPreferredSize(new Dimension(100, 20));
		label.setMaximumSize(new Dimension(100, 20));
		commandPanel.add(label);

		// The cluster count may range from 0 to the number of proteins. It is filled in by setRoot
		// once a tree exists.
		mClustersEdit = new MScanNumberEdit((byte) 1, 0, 0,
				mProteinsList.size());
		mClustersEdit.addActionListener(this);
		mClustersEdit.setMaximumSize(new Dimension(45, 20));
		mClustersEdit.setPreferredSize(new Dimension(45, 20));
		mClustersEdit.setMinimumSize(new Dimension(45, 20));
		commandPanel.add(mClustersEdit);

		commandPanel.add(Box.createHorizontalGlue());

		button = new JButton("Close");
		button.addActionListener(this);
		commandPanel.add(button);
		commandPanel.add(Box.createRigidArea(new Dimension(4, 20)));

		mainPanel = new JPanel();
		box = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
		mainPanel.setLayout(box);
		mainPanel.add(plotPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(proteinPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(commandPanel);
		mainPanel.add(Box.createVerticalStrut(5));

		getContentPane().add(mainPanel);

		setMenu();

		// The list frame is created after the menus. Before setThreshold is first called with a
		// tree, its colors are not set from here.
		mListFrame = new ProteinInfoTableFrame(this);

		setFrame(false);

		setFrameIcon(MScanGuiTools.getImageIcon("tree"));
	}

	/**
	 * updateMenu locates the items by position, so the order built here (View menu: Labels submenu
	 * holding Distances then Leafs, then Threshold; Data menu: settings, separator, Proteins list)
	 * must match the indices used there.
	 */
	private void setMenu() {
		JMenuBar menuBar = null;
		JMenu menu = null;
		JMenu submenu = null;
		JMenuItem menuItem = null;
		JCheckBoxMenuItem checkMenuItem = null;

		menuBar = new JMenuBar();
		menu = new JMenu("File");
		menu.setMnemonic(KeyEvent.VK_F);

		menuItem = new JMenuItem("Open");
		menuItem.setEnabled(false);
		menuItem.setMnemonic(KeyEvent.VK_O);
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menuItem = new JMenuItem("Save");
		menuItem.setMnemonic(KeyEvent.VK_S);
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menu.addSeparator();

		submenu = new JMenu("Export");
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

		menu = new JMenu("View");
		menu.setMnemonic(KeyEvent.VK_V);

		submenu = new JMenu("Labels");
		submenu.setMnemonic(KeyEvent.VK_L);

		checkMenuItem = new JCheckBoxMenuItem("Distances");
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

		checkMenuItem = new JCheckBoxMenuItem("Threshold");
		checkMenuItem.setMnemonic(KeyEvent.VK_T);
		checkMenuItem.setSelected(false);
		checkMenuItem.addActionListener(this);
		menu.add(checkMenuItem);

		menuBar.add(menu);

		menu = new JMenu("Data");
		menu.setMnemonic(KeyEvent.VK_D);

		menuItem = new JMenuItem("Clustering settings");
		menuItem.setMnemonic(KeyEvent.VK_S);
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menu.addSeparator();

		checkMenuItem = new JCheckBoxMenuItem("Proteins list");
		checkMenuItem.setMnemonic(KeyEvent.VK_L);
		checkMenuItem.setSelected(false);
		checkMenuItem.addActionListener(this);
		menu.add(checkMenuItem);

		menuItem = new JMenuItem("Similarity matrix");
		menuItem.setMnemonic(KeyEvent.VK_D);
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menuBar.add(menu);

		menuBar.setVisible(true);
		setJMenuBar(menuBar);

		setPopupMenu();

		updateMenu();
	}

	/**
	 * Builds a popup that repeats the view toggles and the list toggle. Its order is View submenu,
	 * separator, Proteins list, and updateMenu relies on it.
	 */
	private void setPopupMenu() {
		JMenu submenu = null;
		JCheckBoxMenuItem checkMenuItem = null;

		mPopupMenu = new JPopupMenu();

		submenu = new JMenu("View");

		checkMenuItem = new JCheckBoxMenuItem("Leafs");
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

		checkMenuItem = new JCheckBoxMenuItem("Proteins list");
		checkMenuItem.addActionListener(this);
		mPopupMenu.add(checkMenuItem);

		mPlotPanel.setComponentPopupMenu(mPopupMenu);
		// The listener shows the popup on mouse events.
		mPlotPanel.addMouseListener(new MScanPopupMenuListener(mPopupMenu));
	}

	/**
	 * Syncs every check box in the menu bar and the popup with the config flags. Items are found
	 * by position, so any change to the menu layout must be mirrored here, or the casts fail or
	 * the wrong box is set.
	 */
	private void updateMenu() {
		JMenu menu = null;
		JMenu submenu = null;
		JPopupMenu popupMenu = null;

		popupMenu = mPlotPanel.getComponentPopupMenu();

		menu = getJMenuBar().getMenu(1);
		submenu = ((JMenu) menu.getMenuComponent(0));
		((JCheckBoxMenuItem) submenu.getItem(0)).setState(mConfig.mPlotDist);
		((JCheckBoxMenuItem) submenu.getItem(1)).setState(mConfig.mPlotLabels);
		((JCheckBoxMenuItem) menu.getItem(1)).setState(mConfig.mPlotThreshold);

		// popup "View" submenu order: Leafs, Distances, Threshold
		submenu = ((JMenu) popupMenu.getComponent(0));
		((JCheckBoxMenuItem) submenu.getItem(0)).setState(mConfig.mPlotLabels);
		((JCheckBoxMenuItem) submenu.getItem(1)).setState(mConfig.mPlotDist);
		((JCheckBoxMenuItem) submenu.getItem(2)).setState(mConfig.mPlotThreshold);

		// In the Data menu the separator takes index 1, so "Proteins list" is item 2. In the
		// popup, component 2 is the same toggle.
		menu = getJMenuBar().getMenu(2);
		((JCheckBoxMenuItem) menu.getItem(2)).setState(mConfig.mListVisible);
		((JCheckBoxMenuItem) popupMenu.getComponent(2)).setState(mConfig.mListVisible);

	}

	/**
	 * Records the list visibility in the config, brings the list to the front when shown, and
	 * updates both menus to match.
	 */
	public void showList(boolean show) {
		mConfig.mListVisible = show;

		mListFrame.setVisible(show);
		if (show) {
			mListFrame.toFront();
		}
		updateMenu();
	}

	@Override
	public void updateLookAndFeel() {
		SwingUtilities.updateComponentTreeUI(this);
		// The popup menu is not part of this frame's component tree, so it is refreshed
		// separately. pack then re-fits the frame to the new look.
		SwingUtilities.updateComponentTreeUI(mPopupMenu);
		pack();
	}
}
