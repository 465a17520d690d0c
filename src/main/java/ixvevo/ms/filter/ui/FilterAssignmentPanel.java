/*
 * Edits the assignment filters of a PeptidesFilterConfig and its nested QueriesFilterConfig
 * through six rows built once by doGui: score, PSM count, mass error, RT error, decoy and shared
 * peptides. Each row has a checkbox that gates its other controls, and changeGui recomputes those
 * gates from the panel's enabled state and the checkboxes after each config load and each event
 * except a score-method change. setFilterConfig copies a config into the widgets and
 * getFilterConfig reads them back, with the peptide-level overloads delegating query-level fields
 * to the QueriesFilterConfig overloads. Events from the panel's own controls end in notifyAction;
 * the inherited enable checkbox goes through setEnabled instead.
 */
package ixvevo.ms.filter.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import ixvevo.ms.filter.PeptidesFilterConfig;
import ixvevo.ms.filter.QueriesFilterConfig;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.rt.RTTools;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

public final class FilterAssignmentPanel extends MScanPanel {

	// Constants
	private static final int MIN_WIDTH = 295;
	
	// GUI
	private boolean mWithQValueAndPep = true;
	
	/**
	 * A row's detail values are written to the config only while its checkbox is ticked and the
	 * whole panel is enabled.
	 */
	private JCheckBox mScoreFilterCheck = null;
	private JComboBox mScoreFilterMethodCombo = null;
	/**
	 * Index 0 is "Min." and 1 is "Max."; whether a choice counts as reversed depends on the score
	 * method, see getFilterConfig.
	 */
	private JComboBox mScoreFilterThresholdCombo = null;
	private MScanNumberEdit mScoreFilterThresholdEdit = null;
	
	private JCheckBox mPsmFilterCheck = null;
	private JComboBox mPsmFilterCombo = null;
	private MScanNumberEdit mPsmFilterEdit = null;
	
	private JCheckBox mDecoyFilterCheck = null;
	private JComboBox mDecoyFilterCombo = null;

	private JCheckBox mMassDeltaFilterCheck = null;
	private MScanNumberEdit mMassDeltaFilterEdit = null;
	private JComboBox mMassDeltaFilterCombo = null;
	
	private JCheckBox mRtDeltaFilterCheck = null;
	private MScanNumberEdit mRtDeltaFilterEdit = null;
	private JComboBox mRtDeltaFilterCombo = null;
	
	private JCheckBox mSharedFilterCheck = null;
	private JComboBox mSharedFilterCombo = null;
	
		
	// Constructor
	public FilterAssignmentPanel(int panelWidth, boolean enable, boolean withQValueAndPep) {
		// A requested width below 295 is raised to MIN_WIDTH, e.g. 250 gives 295 and 400 stays
		// 400.
		super(Math.max(panelWidth, MIN_WIDTH), true, "Assignment filter ", true);
		
		// Must be assigned before doGui, which passes it to DbEngineScoring.getScoreNames to fill
		// the method combo.
		mWithQValueAndPep = withQValueAndPep;
		
		doGui(enable);
	}
	
	
	// Methods
	public void actionPerformed(ActionEvent evt) {
		// mEnableCheck is inherited; toggling it switches the whole panel through setEnabled,
		// which also refreshes the row gates.
		if (evt.getSource() == mEnableCheck) {
			setEnabled(mEnableCheck.isSelected());
		}
		else if (evt.getSource() == mScoreFilterMethodCombo) {
			// Update the threshold combo (Min. - Max.) and numeric edit (values)
			mScoreFilterThresholdCombo.setSelectedIndex(DbEngineScoring.isStatScore(mScoreFilterMethodCombo.getSelectedIndex()) ? 1 : 0);
			// A statistical score gets "Max." (index 1) and any other gets "Min." (index 0), the
			// direction getFilterConfig reads as not reversed in both cases; the threshold then
			// resets to the method's default, replacing whatever was typed.
			mScoreFilterThresholdEdit.setValue(DbEngineScoring.getDefaultScoreThreshold(mScoreFilterMethodCombo.getSelectedIndex()));
			
			notifyAction(evt);
		}
		else {
			// Checkboxes, direction and unit combos and the number edits with listeners all land
			// here, so the gates are recomputed before listeners hear of the change.
			changeGui();
			notifyAction(evt);
		}
	}

	
	public void getFilterConfig(final PeptidesFilterConfig filterConfig) {
		// The panel's enabled state is the master switch: while it is off every filter flag below
		// is written as false whatever its checkbox shows.
		filterConfig.mAssignmentFilters = isEnabled();
		
		// Score, mass and RT settings live in the nested query config and are filled by the
		// overload below.
		getFilterConfig(filterConfig.mQueriesFilterConfig);

		// Detail fields are written only when their filter is on; otherwise the config keeps the
		// values it already held.
		filterConfig.mDecoyFilter = isEnabled() && mDecoyFilterCheck.isSelected();
		// The direction comes from the label text: only "Remove assignments from target database"
		// contains "target", so index 1 gives true and index 0 false; renaming the entries changes
		// the result.
		if (filterConfig.mDecoyFilter)
			filterConfig.mDecoyFilterDelFromTarget = ((String) mDecoyFilterCombo.getSelectedItem()).indexOf("target") != -1;
		
		filterConfig.mPsmCountFilter = isEnabled() && mPsmFilterCheck.isSelected();
		if (filterConfig.mPsmCountFilter) {
			filterConfig.mPsmCountFilterThreshold = (int) mPsmFilterEdit.getValue();
			// Only "Max. number of PSMs" contains "Max", so index 1 sets mPsmCountFilterDelOverTh
			// true and index 0 sets it false.
			filterConfig.mPsmCountFilterDelOverTh = ((String) mPsmFilterCombo.getSelectedItem()).indexOf("Max") != -1;
		}
		
		filterConfig.mSharedFilter = isEnabled() && mSharedFilterCheck.isSelected();
		// Only "Remove shared peptides" (index 0) contains "Remove" and sets mSharedFilterDel
		// true, which is why setFilterConfig maps true back to index 0.
		if (filterConfig.mSharedFilter)
			filterConfig.mSharedFilterDel = ((String) mSharedFilterCombo.getSelectedItem()).indexOf("Remove") != -1;
	}
	
	
	/**
	 * Fills only the query-level fields, applying the same master switch and the same rule that
	 * details are written only for active filters.
	 */
	public void getFilterConfig(final QueriesFilterConfig filterConfig) {
		boolean isStatScore = false;
		
		filterConfig.mScoreFilter = isEnabled() && mScoreFilterCheck.isSelected();
		if (filterConfig.mScoreFilter) {
			// The method is stored as the combo index, so it matches a scoring method only by its
			// position in the list getScoreNames returned.
			filterConfig.mScoreFilterScoreMethod = mScoreFilterMethodCombo.getSelectedIndex();
			filterConfig.mScoreFilterScoreThreshold = mScoreFilterThresholdEdit.getValue();
			isStatScore = DbEngineScoring.isStatScore(filterConfig.mScoreFilterScoreMethod);	
			
			// True when the chosen direction is the opposite of the one actionPerformed picks for
			// the method: a statistical score with "Min." gives true, a non-statistical score with
			// "Min." gives false, and "Max." gives the reverse of each.
			filterConfig.mScoreFilterReverse = 
				(mScoreFilterThresholdCombo.getSelectedIndex() == 0 && isStatScore) || 
				(mScoreFilterThresholdCombo.getSelectedIndex() == 1 && !isStatScore);
		}
		
		filterConfig.mMassDeltaFilter = isEnabled() && mMassDeltaFilterCheck.isSelected();
		if (filterConfig.mMassDeltaFilter) {
			filterConfig.mMassDeltaFilterThreshold = mMassDeltaFilterEdit.getValue();
			// Units are stored as combo indices in the order of MassTools.getMMDUnitNames; the RT
			// unit below follows RTTools.getUnitNames the same way.
			filterConfig.mMassDeltaFilterUnit = mMassDeltaFilterCombo.getSelectedIndex();
		}
		
		filterConfig.mRtDeltaFilter = isEnabled() && mRtDeltaFilterCheck.isSelected();
		if (filterConfig.mRtDeltaFilter) {
			filterConfig.mRtDeltaFilterThreshold = mRtDeltaFilterEdit.getValue();
			filterConfig.mRtDeltaFilterUnit = mRtDeltaFilterCombo.getSelectedIndex();
		}
	}
	
	
	/**
	 * super.setEnabled must run before changeGui, because changeGui reads isEnabled to gate every
	 * row.
	 */
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		notifyDisabled();
		changeGui();
	}
	
	
	public void setFilterConfig(final PeptidesFilterConfig filterConfig) {
		// Query filters
		setFilterConfig(filterConfig.mQueriesFilterConfig);

		// The nested query settings are loaded first; these setters run even for filters that are
		// off, so disabled rows still show the stored details.
		mDecoyFilterCheck.setSelected(filterConfig.mDecoyFilter);
		// Inverse of the label test in getFilterConfig: true selects index 1, the "target" entry.
		mDecoyFilterCombo.setSelectedIndex(filterConfig.mDecoyFilterDelFromTarget ? 1 : 0);
		
		mPsmFilterCheck.setSelected(filterConfig.mPsmCountFilter);
		mPsmFilterEdit.setValue(filterConfig.mPsmCountFilterThreshold);
		mPsmFilterCombo.setSelectedIndex(filterConfig.mPsmCountFilterDelOverTh ? 1 : 0);
		
		mSharedFilterCheck.setSelected(filterConfig.mSharedFilter);
		// The shared mapping is the other way round: true selects index 0, "Remove shared
		// peptides".
		mSharedFilterCombo.setSelectedIndex(filterConfig.mSharedFilterDel ? 0 : 1);		
		
		changeGui();
		
		// Runs last so the changeGui inside setEnabled sees both the loaded checkboxes and the
		// stored master switch.
		setEnabled(filterConfig.mAssignmentFilters);
	}
		
	
	public void setFilterConfig(final QueriesFilterConfig filterConfig) {
		boolean isStatScore = false;
		
		// Score
		mScoreFilterCheck.setSelected(filterConfig.mScoreFilter);
		// Selecting the method raises an action event that reaches actionPerformed and resets the
		// direction and the threshold, so both are applied after this line.
		mScoreFilterMethodCombo.setSelectedIndex(filterConfig.mScoreFilterScoreMethod);
		mScoreFilterThresholdEdit.setValue(filterConfig.mScoreFilterScoreThreshold);
		isStatScore = DbEngineScoring.isStatScore(filterConfig.mScoreFilterScoreMethod);
		
		// Same rule as getFilterConfig in reverse: "Min." (index 0) when reverse is false for a
		// non-statistical score or true for a statistical one, otherwise "Max." (index 1).
		mScoreFilterThresholdCombo.setSelectedIndex(
			((!filterConfig.mScoreFilterReverse && !isStatScore) || (filterConfig.mScoreFilterReverse && isStatScore)) ? 0 : 1);
		
		// Mass delta
		mMassDeltaFilterCheck.setSelected(filterConfig.mMassDeltaFilter);
		mMassDeltaFilterEdit.setValue(filterConfig.mMassDeltaFilterThreshold);
		// JComboBox.setSelectedIndex throws IllegalArgumentException for an index outside its
		// list, so stored method and unit indices must fit the combos doGui built.
		mMassDeltaFilterCombo.setSelectedIndex(filterConfig.mMassDeltaFilterUnit);
		
		// RT delta
		mRtDeltaFilterCheck.setSelected(filterConfig.mRtDeltaFilter);
		mRtDeltaFilterEdit.setValue(filterConfig.mRtDeltaFilterThreshold);
		mRtDeltaFilterCombo.setSelectedIndex(filterConfig.mRtDeltaFilterUnit);
		
		// Also called here so the gates are right when this overload is used on its own.
		changeGui();
	}
	
	
	/**
	 * Builds the rows top to bottom as score, PSM count, mass error, RT error, decoy and shared;
	 * every checkbox and combo reports to actionPerformed, as do the PSM, mass and RT edits, while
	 * the score threshold edit has no listener.
	 */
	private void doGui(boolean enable) {
		JPanel subpanel = null;
		
		// Panel 1: score	
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		
		mScoreFilterCheck = new JCheckBox("");
		MScanGuiTools.setSize(mScoreFilterCheck, 18, 20);
		mScoreFilterCheck.addActionListener(this);
		subpanel.add(mScoreFilterCheck);
		
		mScoreFilterThresholdCombo = new JComboBox(new String [] {"Min.", "Max."});

		MScanGuiTools.setSize(mScoreFilterThresholdCombo, 65, 20);
		MScanGuiTools.forceHeavyWeight(mScoreFilterThresholdCombo);
		mScoreFilterThresholdCombo.addActionListener(this);
		subpanel.add(mScoreFilterThresholdCombo);
		
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		
		mScoreFilterMethodCombo = new JComboBox(DbEngineScoring.getScoreNames(mWithQValueAndPep));
		MScanGuiTools.setSize(mScoreFilterMethodCombo, 120, 20);
		MScanGuiTools.forceHeavyWeight(mScoreFilterMethodCombo);
		mScoreFilterMethodCombo.addActionListener(this);
		subpanel.add(mScoreFilterMethodCombo);

		subpanel.add(Box.createRigidArea(new Dimension(20, 20)));
		
		mScoreFilterThresholdEdit = new MScanNumberEdit((byte) 0, 20.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mScoreFilterThresholdEdit, 60, 20);
		subpanel.add(mScoreFilterThresholdEdit);
		
		// Panel 2: PSM count
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		
		mPsmFilterCheck = new JCheckBox("");
		MScanGuiTools.setSize(mPsmFilterCheck, 18, 20);
		mPsmFilterCheck.addActionListener(this);
		subpanel.add(mPsmFilterCheck);
		
		mPsmFilterCombo = new JComboBox(new String [] {"Min. number of PSMs", "Max. number of PSMs"});	
		MScanGuiTools.setSize(mPsmFilterCombo, 190, 20);
		MScanGuiTools.forceHeavyWeight(mPsmFilterCombo);
		mPsmFilterCombo.addActionListener(this);
		subpanel.add(mPsmFilterCombo);
		
		subpanel.add(Box.createRigidArea(new Dimension(20, 20)));
		
		mPsmFilterEdit = new MScanNumberEdit((byte) 1, 1, 0, Integer.MAX_VALUE);
		MScanGuiTools.setSize(mPsmFilterEdit, 60, 20);
		mPsmFilterEdit.addActionListener(this);
		subpanel.add(mPsmFilterEdit);
		
		// Panel 3: Mass delta
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(MIN_WIDTH, 25));
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		
		mMassDeltaFilterCheck = new JCheckBox("Maximum mass error:");
		MScanGuiTools.setSize(mMassDeltaFilterCheck, 147, 20);
		mMassDeltaFilterCheck.addActionListener(this);
		subpanel.add(mMassDeltaFilterCheck);
		
		mMassDeltaFilterEdit = new MScanNumberEdit((byte) 0, 0.0, 0.0, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mMassDeltaFilterEdit, 60, 20);
		mMassDeltaFilterEdit.addActionListener(this);
		subpanel.add(mMassDeltaFilterEdit);
		
		subpanel.add(Box.createRigidArea(new Dimension(20, 20)));
		
		mMassDeltaFilterCombo = new JComboBox(MassTools.getMMDUnitNames());
		MScanGuiTools.setSize(mMassDeltaFilterCombo, 60, 20);
		MScanGuiTools.forceHeavyWeight(mMassDeltaFilterCombo);
		mMassDeltaFilterCombo.addActionListener(this);
		subpanel.add(mMassDeltaFilterCombo);
		
		// Panel 4: RT delta
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(MIN_WIDTH, 25));
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		
		mRtDeltaFilterCheck = new JCheckBox("Maximum RT error:");
		MScanGuiTools.setSize(mRtDeltaFilterCheck, 147, 20);
		mRtDeltaFilterCheck.addActionListener(this);
		subpanel.add(mRtDeltaFilterCheck);
		
		mRtDeltaFilterEdit = new MScanNumberEdit((byte) 0, 0.0, 0.0, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mRtDeltaFilterEdit, 60, 20);
		mRtDeltaFilterEdit.addActionListener(this);
		subpanel.add(mRtDeltaFilterEdit);
		
		subpanel.add(Box.createRigidArea(new Dimension(20, 20)));
		
		mRtDeltaFilterCombo = new JComboBox(RTTools.getUnitNames());
		MScanGuiTools.setSize(mRtDeltaFilterCombo, 60, 20);
		MScanGuiTools.forceHeavyWeight(mRtDeltaFilterCombo);
		mRtDeltaFilterCombo.addActionListener(this);
		subpanel.add(mRtDeltaFilterCombo);
		
		// Panel 5: decoy
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		
		mDecoyFilterCheck = new JCheckBox("");
		MScanGuiTools.setSize(mDecoyFilterCheck, 18, 20);
		mDecoyFilterCheck.addActionListener(this);
		subpanel.add(mDecoyFilterCheck);
		
		mDecoyFilterCombo = new JComboBox(new String [] {"Remove assignments from decoy database", "Remove assignments from target database"});
		MScanGuiTools.setSize(mDecoyFilterCombo, 270, 20);
		MScanGuiTools.forceHeavyWeight(mDecoyFilterCombo);

		mDecoyFilterCombo.addActionListener(this);
		subpanel.add(mDecoyFilterCombo);
		
		// Panel 6: shared
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		
		mSharedFilterCheck = new JCheckBox("");
		MScanGuiTools.setSize(mSharedFilterCheck, 18, 20);
		mSharedFilterCheck.addActionListener(this);
		subpanel.add(mSharedFilterCheck);
		
		mSharedFilterCombo = new JComboBox(new String [] {"Remove shared peptides", "Leave only shared peptides"});
		MScanGuiTools.setSize(mSharedFilterCombo, 270, 20);
		MScanGuiTools.forceHeavyWeight(mSharedFilterCombo);

		mSharedFilterCombo.addActionListener(this);
		subpanel.add(mSharedFilterCombo);

		// Set properties
		setEnabled(enable);
		// Every control must exist by this point, since changeGui touches each of them without
		// null checks.
		changeGui();
	}
	
	
	/**
	 * A row's detail controls are usable only when both the panel and that row's checkbox are on;
	 * e.g. with the panel enabled and only the mass box ticked, just the mass edit and unit combo
	 * become active.
	 */
	private void changeGui() {
		mScoreFilterMethodCombo.setEnabled(isEnabled() && mScoreFilterCheck.isSelected());
		mScoreFilterThresholdCombo.setEnabled(isEnabled() && mScoreFilterCheck.isSelected());
		mScoreFilterThresholdEdit.setEnabled(isEnabled() && mScoreFilterCheck.isSelected());
		
		mDecoyFilterCombo.setEnabled(isEnabled() && mDecoyFilterCheck.isSelected());
		
		mPsmFilterCombo.setEnabled(isEnabled() && mPsmFilterCheck.isSelected());
		mPsmFilterEdit.setEnabled(isEnabled() && mPsmFilterCheck.isSelected());
		
		mMassDeltaFilterCombo.setEnabled(isEnabled() && mMassDeltaFilterCheck.isSelected());
		mMassDeltaFilterEdit.setEnabled(isEnabled() && mMassDeltaFilterCheck.isSelected());
		
		mRtDeltaFilterCombo.setEnabled(isEnabled() && mRtDeltaFilterCheck.isSelected());
		mRtDeltaFilterEdit.setEnabled(isEnabled() && mRtDeltaFilterCheck.isSelected());
		
		mSharedFilterCombo.setEnabled(isEnabled() && mSharedFilterCheck.isSelected());
	}
}
