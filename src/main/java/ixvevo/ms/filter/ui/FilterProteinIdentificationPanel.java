/*
 * Swing panel that edits the protein identification filters of a ProteinsFilterConfig: score
 * threshold, peptide count, PSM count, decoy removal and peptide-subset handling. doGui builds one
 * row per filter, each led by a checkbox that gates the row's combo and number field. changeGui
 * keeps those controls enabled only while the panel is enabled and the row is ticked.
 * setFilterConfig pushes a config into the controls, and getFilterConfig reads them back, setting
 * each filter flag only when the panel is enabled and its row is checked. actionPerformed is
 * registered on every checkbox and combo; it re-gates the controls and passes events on through
 * notifyAction.
 */
package ixvevo.ms.filter.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import ixvevo.ms.filter.ProteinsFilterConfig;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

/**
 * Mass spectrometry protein filters identification panel
 *
 */
public class FilterProteinIdentificationPanel extends MScanPanel {
	
	// min. width
	private static final int MIN_WIDTH = 295;

	// score filter
	private JCheckBox mScoreFilterCheck = null;
	/**
	 * Its selected index is stored directly as the score method and passed to DbEngineScoring, so
	 * item order must match the indices DbEngineScoring uses.
	 */
	private JComboBox mScoreFilterMethodCombo = null;
	/**
	 * Index 0 is Min. and 1 is Max.; combined with the score type, it derives mScoreFilterReverse
	 * rather than being stored as is.
	 */
	private JComboBox mScoreFilterThresholdCombo = null;
	private MScanNumberEdit mScoreFilterThresholdEdit = null;
	
	// peptides filter
	private JCheckBox mPeptideFilterCheck = null;
	/**
	 * Index 1 (Max.) sets mPeptideCountFilterDelOverTh; index 0 (Min.) clears it.
	 */
	private JComboBox mPeptideFilterCombo = null;
	private MScanNumberEdit mPeptideFilterEdit = null;

	// PSMs filter
	private JCheckBox mPsmFilterCheck = null;
	private JComboBox mPsmFilterCombo = null;
	private MScanNumberEdit mPsmFilterEdit = null;
	
	// decoy filter
	private JCheckBox mDecoyFilterCheck = null;
	/**
	 * Index 1 (target) sets mDecoyFilterDelFromTarget; index 0 (decoy) clears it.
	 */
	private JComboBox mDecoyFilterCombo = null;
	
	// subsets filter
	private JCheckBox mSubsetsFilterCheck = null;
	/**
	 * Order is the reverse of the other combos: index 0 (Remove) sets mSubsetsFilterDel, and index
	 * 1 clears it.
	 */
	private JComboBox mSubsetsFilterCombo = null;

	/**
	 * Makes the panel
	 */
	public FilterProteinIdentificationPanel(int panelWidth, boolean enabled) {
		// The width is clamped to at least MIN_WIDTH, so a requested 200 becomes 295.
		super(Math.max(panelWidth, MIN_WIDTH), true, "Identification filter ", true);
		
		doGui(enabled);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// mEnableCheck is inherited from MScanPanel; toggling it enables or disables the whole
		// panel through setEnabled.
		if (evt.getSource() == mEnableCheck) {
			setEnabled(mEnableCheck.isSelected());
		} else if (evt.getSource() == mScoreFilterMethodCombo) {
			// set combo
			mScoreFilterThresholdCombo.setSelectedIndex(
				DbEngineScoring.isStatScore(mScoreFilterMethodCombo.getSelectedIndex())
					? 1 : 0
			);
			
			// set default threshold
			mScoreFilterThresholdEdit.setValue(
				DbEngineScoring.getDefaultScoreThreshold(
					mScoreFilterMethodCombo.getSelectedIndex()
				)
			);
			
			// Changing the score method puts the bound on Max. (index 1) for statistical scores
			// and on Min. (index 0) otherwise, and loads that method's default threshold. It skips
			// changeGui because the method does not change which controls are enabled.
			notifyAction(evt);
		} else {
			// Checkboxes, the other combos and the count fields can change which controls are
			// active, so gating is redone before listeners are notified.
			changeGui();
			notifyAction(evt);
		}
	}
		
	/**
	 * Values are copied only for active filters; fields of inactive filters keep whatever the
	 * config already held.
	 */
	public void getFilterConfig(ProteinsFilterConfig config) {
		boolean isStatScore = false;
		
		// active ?
		config.mIdentificationFilters = isEnabled();
		
		// score filter
		config.mScoreFilter = isEnabled() && mScoreFilterCheck.isSelected();
		if (config.mScoreFilter) {
			config.mScoreFilterScoreMethod = mScoreFilterMethodCombo.getSelectedIndex();
			config.mScoreFilterScoreThreshold = mScoreFilterThresholdEdit.getValue();
			
			// the threshold condition is reversed depending on the score type and the selected bound
			isStatScore = DbEngineScoring.isStatScore(config.mScoreFilterScoreMethod);
			// A statistical score with Min. (index 0) gives reverse true, and so does a
			// non-statistical score with Max. (index 1); the other two combinations give false.
			// setFilterConfig applies the inverse mapping.
			config.mScoreFilterReverse = (
				(mScoreFilterThresholdCombo.getSelectedIndex() == 0) &&
				isStatScore
			) || (
				(mScoreFilterThresholdCombo.getSelectedIndex() == 1) && 
				(!isStatScore)
			); 
		}
		
		// decoy filter
		config.mDecoyFilter = isEnabled() && mDecoyFilterCheck.isSelected();
		if (config.mDecoyFilter) {
			// Only the index 1 item contains "target", so the flag follows the combo index.
			config.mDecoyFilterDelFromTarget =  
				((String) mDecoyFilterCombo.getSelectedItem()).indexOf("target") != -1; 
		}
		
		// PRs filter (by number of peptides)
		config.mPeptideCountFilter = isEnabled() && mPeptideFilterCheck.isSelected();
		if (config.mPeptideCountFilter) {
			// The edit's value is cast to int before storing.
			config.mPeptideCountFilterThreshold = (int) mPeptideFilterEdit.getValue();
			// Only the index 1 item contains "Max", so true means the Max. bound was chosen.
			config.mPeptideCountFilterDelOverTh = (
				((String) mPeptideFilterCombo.getSelectedItem()).indexOf("Max") != -1
			);
		}

		// PRs filter (by number of PSMs)
		config.mPsmCountFilter = isEnabled() && mPsmFilterCheck.isSelected();
		if (config.mPsmCountFilter) {
			config.mPsmCountFilterThreshold = (int) mPsmFilterEdit.getValue();
			// Same text test as the peptide row: "Max" appears only in the index 1 item.
			config.mPsmCountFilterDelOverTh = (
				((String) mPsmFilterCombo.getSelectedItem()).indexOf("Max") != -1
			);
		}
		
		// subsets filter
		config.mSubsetsFilter = isEnabled() && mSubsetsFilterCheck.isSelected();
		if (config.mSubsetsFilter) {
			// Only the index 0 item contains "Remove".
			config.mSubsetsFilterDel =  
				((String) mSubsetsFilterCombo.getSelectedItem()).indexOf("Remove") != -1; 
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// changeGui reads isEnabled, so it must run after the base call has stored the new state.
		super.setEnabled(enabled);
		
		notifyDisabled();
		
		changeGui();
	}

	/**
	 * Restores every row even if the panel ends up disabled; setEnabled runs last so gating
	 * reflects the restored checkboxes.
	 */
	public void setFilterConfig(ProteinsFilterConfig config) {
		boolean isStatScore = false;
		
		// score filter
		mScoreFilterCheck.setSelected(config.mScoreFilter);
		// When the index changes, this fires actionPerformed, which overwrites the bound combo and
		// threshold with the method's defaults. The stored threshold and bound are therefore
		// applied after this line.
		mScoreFilterMethodCombo.setSelectedIndex(config.mScoreFilterScoreMethod);
		mScoreFilterThresholdEdit.setValue(config.mScoreFilterScoreThreshold);
		
		isStatScore = DbEngineScoring.isStatScore(config.mScoreFilterScoreMethod);
		// Inverse of getFilterConfig: reverse false with a non-statistical score, or reverse true
		// with a statistical one, selects Min. (0); otherwise Max. (1).
		mScoreFilterThresholdCombo.setSelectedIndex(
			(
				(config.mScoreFilterReverse == false) &&
				(isStatScore == false)
			) ||
			(
				(config.mScoreFilterReverse == true) &&
				(isStatScore == true)
			)
				? 0
				: 1
		);
		
		// decoy filter
		mDecoyFilterCheck.setSelected(config.mDecoyFilter);
		// true selects the target item (index 1).
		mDecoyFilterCombo.setSelectedIndex(config.mDecoyFilterDelFromTarget ? 1 : 0);
		
		// PRs filter (by number of peptides)
		mPeptideFilterCheck.setSelected(config.mPeptideCountFilter);
		mPeptideFilterEdit.setValue(config.mPeptideCountFilterThreshold);
		mPeptideFilterCombo.setSelectedIndex(config.mPeptideCountFilterDelOverTh ? 1 : 0);
		
		// PRs filter (by number of PSMs)
		mPsmFilterCheck.setSelected(config.mPsmCountFilter);
		mPsmFilterEdit.setValue(config.mPsmCountFilterThreshold);
		mPsmFilterCombo.setSelectedIndex(config.mPsmCountFilterDelOverTh ? 1 : 0);
		
		// subsets
		mSubsetsFilterCheck.setSelected(config.mSubsetsFilter);
		// Unlike the other rows, true selects index 0 (Remove).
		mSubsetsFilterCombo.setSelectedIndex(config.mSubsetsFilterDel ? 0 : 1);
		
		// update gui
		changeGui();
		
		// enable ?
		setEnabled(config.mIdentificationFilters);
	}

	/**
	 * Builds the panel components
	 */
	private void doGui(boolean enabled) {
		// Rows are added top to bottom as score, peptides, PSMs, decoy and subsets, each in a
		// 25-px-high horizontal box that starts with a 3-px gap.
		JPanel subpanel = null;
		
		// score filter
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		
		mScoreFilterCheck = new JCheckBox("");
        MScanGuiTools.setSize(mScoreFilterCheck, 18, 20);
		mScoreFilterCheck.addActionListener(this);
		subpanel.add(mScoreFilterCheck);
		
		// The starting selection, index 0, is Min.
		mScoreFilterThresholdCombo = new JComboBox(new String[] {"Min.", "Max."});
        MScanGuiTools.setSize(mScoreFilterThresholdCombo, 65, 20);
		MScanGuiTools.forceHeavyWeight(mScoreFilterThresholdCombo);
		mScoreFilterThresholdCombo.addActionListener(this);
		subpanel.add(mScoreFilterThresholdCombo);
		
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
				
		// The item list comes from DbEngineScoring, so the selected index is a score method id.
		mScoreFilterMethodCombo = new JComboBox(
			DbEngineScoring.getProtScoreNames()
		);
        MScanGuiTools.setSize(mScoreFilterMethodCombo, 120, 20);
		MScanGuiTools.forceHeavyWeight(mScoreFilterMethodCombo);
		mScoreFilterMethodCombo.addActionListener(this);
		subpanel.add(mScoreFilterMethodCombo);
		
		subpanel.add(Box.createRigidArea(new Dimension(20, 20)));
		
		// No action listener is attached, so typing a threshold does not reach actionPerformed;
		// the value is only read in getFilterConfig.
		mScoreFilterThresholdEdit = new MScanNumberEdit(
			(byte) 0, 
			20.0,
			Double.NEGATIVE_INFINITY,
			Double.POSITIVE_INFINITY
		);
        MScanGuiTools.setSize(mScoreFilterThresholdEdit, 60, 20);
		subpanel.add(mScoreFilterThresholdEdit);
				
		// peptides filter
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		
		mPeptideFilterCheck = new JCheckBox("");
        MScanGuiTools.setSize(mPeptideFilterCheck, 18, 20);
		mPeptideFilterCheck.addActionListener(this);
		subpanel.add(mPeptideFilterCheck);
		
		mPeptideFilterCombo = new JComboBox(
			new String[] {"Min. number of peptides", "Max. number of peptides"}
		);
        MScanGuiTools.setSize(mPeptideFilterCombo, 190, 20);
		MScanGuiTools.forceHeavyWeight(mPeptideFilterCombo);
		mPeptideFilterCombo.addActionListener(this);
		subpanel.add(mPeptideFilterCombo);
		
		subpanel.add(Box.createRigidArea(new Dimension(20, 20)));
		
		mPeptideFilterEdit = new MScanNumberEdit(
			(byte) 1, 1, 0, Integer.MAX_VALUE
		);
        MScanGuiTools.setSize(mPeptideFilterEdit, 60, 20);
		mPeptideFilterEdit.addActionListener(this);
		subpanel.add(mPeptideFilterEdit);

		// PSMs filter
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		
		mPsmFilterCheck = new JCheckBox("");
        MScanGuiTools.setSize(mPsmFilterCheck, 18, 20);
		mPsmFilterCheck.addActionListener(this);
		subpanel.add(mPsmFilterCheck);
		
		mPsmFilterCombo = new JComboBox(
			new String[] {"Min. number of PSMs", "Max. number of PSMs"}
		);
        MScanGuiTools.setSize(mPsmFilterCombo, 190, 20);
		MScanGuiTools.forceHeavyWeight(mPsmFilterCombo);
		mPsmFilterCombo.addActionListener(this);
		subpanel.add(mPsmFilterCombo);
		
		subpanel.add(Box.createRigidArea(new Dimension(20, 20)));
		
		mPsmFilterEdit = new MScanNumberEdit(
			(byte) 1, 1, 0, Integer.MAX_VALUE
		);
        MScanGuiTools.setSize(mPsmFilterEdit, 60, 20);
		mPsmFilterEdit.addActionListener(this);
		subpanel.add(mPsmFilterEdit);
		
		// decoy filter
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		
		mDecoyFilterCheck = new JCheckBox("");
        MScanGuiTools.setSize(mDecoyFilterCheck, 18, 20);
		mDecoyFilterCheck.addActionListener(this);
		subpanel.add(mDecoyFilterCheck);
		
		mDecoyFilterCombo = new JComboBox(
			new String[] {
				"Remove proteins from decoy database",
				"Remove proteins from target database"
			}
		);
        MScanGuiTools.setSize(mDecoyFilterCombo, 270, 20);
		MScanGuiTools.forceHeavyWeight(mDecoyFilterCombo);
		mDecoyFilterCombo.addActionListener(this);
		subpanel.add(mDecoyFilterCombo);
		
		// subsets filter
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		
		mSubsetsFilterCheck = new JCheckBox("");
        MScanGuiTools.setSize(mSubsetsFilterCheck, 18, 20);
		mSubsetsFilterCheck.addActionListener(this);
		subpanel.add(mSubsetsFilterCheck);
		
		mSubsetsFilterCombo = new JComboBox(
			new String[] {
				"Remove peptide subset proteins",
				"Leave only peptide subset protein"
			}
		);
        MScanGuiTools.setSize(mSubsetsFilterCombo, 270, 20);
		MScanGuiTools.forceHeavyWeight(mSubsetsFilterCombo);
		mSubsetsFilterCombo.addActionListener(this);
		subpanel.add(mSubsetsFilterCombo);
		
		// set active
		setEnabled(enabled);		
		changeGui();
	}
	
	/**
	 * Updates the GUI according to user change
	 */
	private void changeGui() {
		// Every control is enabled only when the panel is enabled and its row's checkbox is
		// selected; the checkboxes themselves are not changed here.
		mScoreFilterMethodCombo.setEnabled(
			 isEnabled() &&
			 mScoreFilterCheck.isSelected()
		);
		mScoreFilterThresholdCombo.setEnabled(
			 isEnabled() &&
			 mScoreFilterCheck.isSelected()
		);
		mScoreFilterThresholdEdit.setEnabled(
			 isEnabled() &&
			 mScoreFilterCheck.isSelected()
		);
		
		mDecoyFilterCombo.setEnabled(
			 isEnabled() &&
			 mDecoyFilterCheck.isSelected()
		);
		
		mPsmFilterCombo.setEnabled(
			 isEnabled() &&
			 mPsmFilterCheck.isSelected()
		);
		mPsmFilterEdit.setEnabled(
			 isEnabled() &&
			 mPsmFilterCheck.isSelected()
		);
		
		mPeptideFilterCombo.setEnabled(
			 isEnabled() &&
			 mPeptideFilterCheck.isSelected()
		);
		mPeptideFilterEdit.setEnabled(
			 isEnabled() &&
			 mPeptideFilterCheck.isSelected()
		);
		
		mSubsetsFilterCombo.setEnabled(
			 isEnabled() &&
			 mSubsetsFilterCheck.isSelected()
		);
	}
}
