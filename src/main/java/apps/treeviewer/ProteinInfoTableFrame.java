/*
 * Hosts a ProteinInfoTable that lists protein IDs and names for the tree viewer frame, and turns
 * popup menu choices into actions on the selected rows. The tree viewer pushes rows with setList
 * and selection with setSelectedProteins, and the table panel reports user selection back to it.
 * Menu actions read the group and sample selection from the desktop's experiment frame, look up
 * proteins or peptides in the experiment for that selection, and open peptide, protein, info or
 * alignment frames. The frame starts hidden, and Close only asks the parent to hide the list.
 */
package apps.treeviewer;

import apps.mascotscan.AlignmentFrame;
import apps.mascotscan.MascotScan;
import apps.mascotscan.MascotScanConfig;
import apps.mascotscan.ProteinInfoFrame;
import apps.mascotscan.tables.PeptidesTableFrame;
import apps.mascotscan.tables.ProteinsTableFrame;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.tables.MScanTableFrame;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.tables.MScanTablePanel;

/**
 * This class represents table containing proteins IDs and names
 */
public final class ProteinInfoTableFrame extends MScanTableFrame
	implements ActionListener {

	/**
	 * experiment
	 */
	protected Experiment mExperiment = null;

	/**
	 * application configuration
	 */
	protected MascotScanConfig mConfig = null;
	
	/** 
	 * parent frame
	 */
	protected TreeViewerFrame mParentFrame = null;

	/** 
	 * proteins list
	 */
	protected Vector mProteinsList = null;

	/**
	 * table panel
	 */
	private ProteinInfoTable mTablePanel = null;

	/**
	 * create a new ProteinInfoTableFrame
	 *
	 * @param parent container
	 */
	public ProteinInfoTableFrame(TreeViewerFrame parent) {
		super(parent.mDesktop, "Proteins clusteing list",
																	    true, false, true, true);
		
		this.mParentFrame = parent;
		// mParent is inherited and cast to MascotScan here, so a parent of any other type makes
		// these two lines throw ClassCastException.
		this.mExperiment = ((MascotScan) mParent).getExperiment();
		this.mConfig = ((MascotScan) mParent).mConfig;
		
		// keep frame hidden initially
		mIsHidden = true;

		// do GUI
		doGui();
		
	}

	/**
	 * respond to user actions
	 *
	 * @param evt action event
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		// Commands are matched against the menu item labels built in setPopupMenu, so renaming an
		// item there means renaming it here too.
		if (evt.getActionCommand().equals("Proteins list")) {
			showProteinsList();
			return;
		}
		if (evt.getActionCommand().equals("Peptides list")) {
			showPeptidesList();
			return;
		}
		if (evt.getActionCommand().equals("Protein info")) {
			LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
			MsMsProteinHit protein = null;
			int[] index = null;

			// The selected protein is rebuilt from table text and carries only ID and name, so its
			// peptides for the current group and sample pair are collected from the experiment and
			// attached before the info frame opens.
			if ((protein = mTablePanel.getSelectedProtein()) != null) {
				index = mDesktop.getExperimentFrame().getSelection();
				mExperiment.getPeptides(
														peptidesHash = new LinkedHashMap(), protein,
														index[0], index[1]);
				protein.setPeptides(peptidesHash);
				new ProteinInfoFrame(mDesktop, protein);
			}
			return;
		}
		if (evt.getActionCommand().equals("Align")) {
			Vector proteinsList = null;

			// getSelectedProteins returns null when nothing is selected; alignment opens only for
			// exactly two proteins, the same count for which the table enables Align.
			if ((proteinsList = mTablePanel.getSelectedProteins()) != null) {
				if (proteinsList.size() == 2) {
					new AlignmentFrame(mDesktop, proteinsList);
				}
			}
			return;
		}
		if (evt.getActionCommand().equals("Close")) {
			// The frame is not disposed here; the parent decides whether the list is shown.
			mParentFrame.showList(false);
			return;
		}
	}
	
	/**
	 * diplays proteins list
	 */
	public void showProteinsList () {
		Vector proteinsList = null;
		MsMsProteinHit currentProtein = null;
		StringBuffer str = null;
		int[] index = null;
		String msg = null;

		// getSelection yields {group, sample}: a sample other than -1 means a sample, group -1
		// means the whole experiment, otherwise a group, e.g. {2, -1} gives "group". The word is
		// used only in the not-found message.
		index = mDesktop.getExperimentFrame().getSelection();
		if (index[1] != -1) {
			msg = "sample";
		} else if (index[0] == -1) {
			msg = "experiment";
		} else {
			msg = "group";
		}
		// With no rows selected the whole table is used. Proteins missing from the experiment for
		// this selection are removed walking backwards, so each removal leaves the indices still
		// to visit unchanged.
		if ((proteinsList = mTablePanel.getSelectedProteins()) == null) {
			proteinsList = mTablePanel.getAllProteins();
		}
		if (proteinsList != null) {
			for (int i = proteinsList.size() - 1; i >= 0; i--) {
				if (mExperiment.getProtein((MsMsProteinHit) proteinsList.get(i),
																	 index[0], index[1]) == null) {
					proteinsList.remove(i);
				}
			}
		}
		if (proteinsList == null || proteinsList.size() == 0) {
			JOptionPane.showInternalMessageDialog(mDesktop,
					"The seleceted proteins were not detected in the selected " +
					msg, "MScan",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		MScanTableFrameWorker.createTable(mParent, new ProteinsTableFrame(mDesktop, index, proteinsList,
			str == null ? null : str.toString()));
	}

	/**
	 * display peptides list
	 */
	public void showPeptidesList () {
		LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
		Vector<MsMsPeptideHit> peptidesList = null;
		Vector<MsMsProteinHit> proteinsList = null;
		MsMsProteinHit currentProtein = null;
		StringBuffer str = null;
		int[] index = null;
		String msg = null;

		if ((proteinsList = mTablePanel.getSelectedProteins()) != null) {
			index = mDesktop.getExperimentFrame().getSelection();
			if (index[1] != -1) {
				msg = "sample";
			} else if (index[0] == -1) {
				msg = "experiment";
			} else {
				msg = "group";
			}
			// For several proteins, all their peptides go into one LinkedHashMap, so a key added
			// twice keeps a single entry, and their IDs are joined for the title, e.g. "P1; P2".
			// currentProtein is cleared so the peptides frame works from the merged list.
			if (proteinsList.size() != 1) {
				str = new StringBuffer("");
				peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>(100);
				for (int i = 0; i < proteinsList.size(); i++) {
					currentProtein = proteinsList.get(i);
					mExperiment.getPeptides(peptidesHash, currentProtein,
																	index[0], index[1]);
					if (i != 0) {
						str.append("; ");	
					}
					str.append(currentProtein.getId());
				}
				peptidesList = new Vector<MsMsPeptideHit>(peptidesHash.values());
				currentProtein = null;
			} else {
				// For one protein, the experiment's own hit for this selection is passed and
				// peptidesList stays null; a null hit means it was not detected.
				currentProtein = mExperiment.getProtein(proteinsList.get(0),
																				index[0], index[1]);
			}
			if (currentProtein == null && (peptidesList == null || peptidesList.size() == 0)) {
				JOptionPane.showInternalMessageDialog(mDesktop,
						"The seleceted proteins were not detected in the selected " +
						msg, "MScan",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			MScanTableFrameWorker.createTable(mParent, new PeptidesTableFrame(mDesktop, currentProtein,
				index, peptidesList, str == null ? null : str.toString()));
		}
	}

	/**
	 * set proteins
	 *
	 * @param proteinsList proteins list
	 * @param colors colors corresponding to each row
	 */
	public void setList(Vector proteinsList, Color[] colors) {
		// A null list leaves the table as it was; the frame is resized after the rows are loaded.
		mTablePanel.setList(proteinsList, colors);
		setSize();
	}

	/**
	 * set selected proteins
	 *
	 * @param indices indices in proteins list
	 */
	public void setSelectedProteins(int[] indices) {
		// The table detaches its selection listener while applying these indices, so this call is
		// not echoed back to the tree viewer.
		mTablePanel.setSelected(indices);
	}

	/**
	 * update index
	 */
	public void updateIndex() {
	}

	/**
	 * update table
	 */
	public void updateTable() {
	}

	/**
	 * update names
	 */
	public void updateNames() {
	}

	/**
	 * find a string in the table
	 *
	 * @param str string to find
	 * @param up search direction flag
	 * @param exact exact match flag
	 * @return true on success, false otherwise
	 */
	@Override
	public boolean find(String str, boolean up, boolean exact) {
		return mTablePanel.find(str, up, exact, mDesktop);
	}

	/**
	 * get table panel
	 *
	 * @return return table panel
	 */
	@Override
	public MScanTablePanel getTablePanel() {
		return mTablePanel;
	}

	/**
	 * initialize the table gui
	 *
	 * @return true on success,false otherwise
	 */
	public boolean doGui() {
		boolean done = true;

		mTablePanel = new ProteinInfoTable(this);
		// Only when the new table already has rows are the panel, popup menu, listener and desktop
		// registration set up; otherwise none of this happens and false is returned.
		if (mTablePanel.getTable().getRowCount() == 0) {
			done = false;
		} else {
			getContentPane().add(mTablePanel);
			setPopupMenu();
			// The table shares this popup so its preparePopup can enable items by position: 0
			// Peptides list, 2 Protein info, 3 Align. Reordering items in setPopupMenu breaks that
			// mapping.
			mTablePanel.mPopupMenu = mPopupMenu;
			addComponentListener(this);
			// The window close button does nothing; the Close menu item is how the list is hidden.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			mDesktop.add(this);

		}
		return done;
	}

	/**
	 * set popup menu
	 */
	private void setPopupMenu() {
		JMenuItem menuItem = null;

		// allocate
		mPopupMenu = new JPopupMenu();

		// add items
		menuItem = new JMenuItem("Peptides list");
		menuItem.addActionListener(this);
		mPopupMenu.add(menuItem);
		menuItem = new JMenuItem("Proteins list");
		menuItem.addActionListener(this);
		mPopupMenu.add(menuItem);
		menuItem = new JMenuItem("Protein info");
		menuItem.addActionListener(this);
		mPopupMenu.add(menuItem);
		menuItem = new JMenuItem("Align");
		// Align starts disabled; the table enables it when exactly two rows are selected.
		menuItem.setEnabled(false);
		menuItem.addActionListener(this);
		mPopupMenu.add(menuItem);
		mPopupMenu.addSeparator();
		menuItem = new JMenuItem("Close");
		menuItem.addActionListener(this);
		mPopupMenu.add(menuItem);

	}

	/**
	 * set frame location
	 */
	public void setLocation() {
		// Places the frame flush with the desktop's right edge, at the top.
		super.setLocation(mDesktop.getSize().width - getSize().width, 0);
	}

	/**
	 * update look and feel
	 */
	public void updateLookAndFeel() {
		SwingUtilities.updateComponentTreeUI(this);
		// A popup menu that is not showing is outside the frame's component tree, so it needs its
		// own update.
		SwingUtilities.updateComponentTreeUI(mPopupMenu);
	}
	
}
