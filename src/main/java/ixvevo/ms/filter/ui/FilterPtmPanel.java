/*
 * Swing panel that edits the PTM filters of a PeptidesFilterConfig: a PTM selection list, a
 * keep-with/without-PTMs or pairs choice with a position, and a PTM count threshold. The
 * constructor stores the parent window before doGui so the PTMSelectPanel is built with it.
 * setFilterConfig fills the list from the config's symbol map and restores the selection;
 * getFilterConfig turns the selected names back into symbols through that same map. changeGui
 * enables each row's controls only when the panel is enabled and the row's checkbox is ticked.
 */
package ixvevo.ms.filter.ui;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.filter.PeptidesFilterConfig;
import ixvevo.ms.mass.ui.PTMSelectPanel;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

/**
 * Mass spectrometry data PTMs-filter panel
 *
 */
public class FilterPtmPanel extends MScanPanel {
	
	// min. width
	private static final int MIN_WIDTH = 295;

	// PTMs filter
	private PTMSelectPanel mPtmFilterSelectPanel = null;
	private JCheckBox mPtmFilterCheck = null;
	private JComboBox mPtmFilterCombo = null;
	private JLabel mPtmFilterPositionLabel = null;
	private JComboBox mPtmFilterPositionCombo = null;
	
	// PTMs count filter
	private JCheckBox mPtmCountFilterCheck = null;
	private JComboBox mPtmCountFilterCombo = null;
	private MScanNumberEdit mPtmCountFilterEdit = null;

	/**
	 * Makes the panel
	 */
	public FilterPtmPanel(Window parent, int panelWidth, boolean enabled) {
		super(Math.max(panelWidth, MIN_WIDTH), true, "PTMs filter ", true);
		
		// Must come before doGui, which passes mParentFrame to the PTMSelectPanel.
		setParentFrame(parent);
		
		doGui(enabled);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == mEnableCheck) {
			setEnabled(mEnableCheck.isSelected());
		} else {
			changeGui();
			notifyAction(evt);
		}
	}
	
	/**
	 * Values are copied only for active filters; inactive ones keep their previous config values.
	 */
	public void getFilterConfig(PeptidesFilterConfig config) {
		// active ?
		config.mPtmFilters = isEnabled();
		
		// PTMs filter
		config.mPtmFilter = isEnabled() && mPtmFilterCheck.isSelected() && 
							(mPtmFilterCombo.getSelectedIndex() < 2);
		// Combo index 0 keeps peptides with PTMs, and index 1 keeps those without
		// (mPtmFilterDelMod true). The position is stored only for these two choices.
		if (config.mPtmFilter) {
			config.mPtmFilterDelMod = mPtmFilterCombo.getSelectedIndex() == 1;
			config.mPtmFilterPosition = mPtmFilterPositionCombo.getSelectedIndex();
		}
		// Index 2 selects the pairs filter instead of mPtmFilter, and it is always stored as
		// exact.
		config.mPtmPairsFilter = isEnabled() && mPtmFilterCheck.isSelected() && 
			 					 (mPtmFilterCombo.getSelectedIndex() >= 2);
		if (config.mPtmPairsFilter) {
			config.mPtmPairsFilterExact = true;
		}
		
		// PTMs count filter
		config.mPtmCountFilter = isEnabled() && mPtmCountFilterCheck.isSelected(); 
		if (config.mPtmCountFilter) {
			config.mPtmCountFilterThreshold = (int) mPtmCountFilterEdit.getValue();
			// Only the index 1 item contains "Maximum", so true means Maximum was chosen.
			config.mPtmCountFilterDelOverTh = ((String) mPtmCountFilterCombo.getSelectedItem()).
				indexOf("Maximum") != -1;  
		}
		
		// PTMs to include
		String[] entries = mPtmFilterSelectPanel.getSelectedEntries(true);
		// Selected names are read even when the panel is disabled. mPtmSymbols is replaced only
		// when both the map and the selection are non-null; otherwise it keeps its previous value.
		if (config.mPtmSymbolsMap != null && entries != null) { 
			config.mPtmSymbols = config.mPtmSymbolsMap.getSymbols(entries);
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		notifyDisabled();
		
		changeGui();
	}

	/**
	 * setFilterConfig passes null here when the config has no PTM names to offer.
	 */
	public void setPtms(String[] ptmNames) {
		mPtmFilterSelectPanel.setEntries(ptmNames, false);
	}
	
	public void setFilterConfig(PeptidesFilterConfig config) {
		// The checkbox is ticked if either filter is on. When neither is on, the combo keeps its
		// current index.
		mPtmFilterCheck.setSelected(config.mPtmFilter || config.mPtmPairsFilter);
		if (config.mPtmFilter && config.mPtmFilterDelMod) {
			mPtmFilterCombo.setSelectedIndex(1);
		} else if (config.mPtmFilter) {
			mPtmFilterCombo.setSelectedIndex(0);
		} else if (config.mPtmPairsFilter) {
			mPtmFilterCombo.setSelectedIndex(2);
		}
		mPtmFilterPositionCombo.setSelectedIndex(config.mPtmFilterPosition);
		
		mPtmCountFilterCheck.setSelected(config.mPtmCountFilter);
		mPtmCountFilterCombo.setSelectedIndex(config.mPtmCountFilterDelOverTh ? 1 : 0);
		mPtmCountFilterEdit.setValue(config.mPtmCountFilterThreshold);
		
		// The list is filled with all names from the map. Saved symbols are then mapped back to
		// names so the same PTMs appear selected.
		if ((config.mPtmSymbolsMap != null) && (config.mPtmSymbolsMap.size() > 0)) {
			setPtms(config.mPtmSymbolsMap.getPTMNames(true));

			if ((config.mPtmSymbols != null) && (config.mPtmSymbols.length > 0)) {
				mPtmFilterSelectPanel.setSelectedEntries(
					config.mPtmSymbolsMap.getPTMNames(config.mPtmSymbols)
				);
			}
		} else {
			setPtms(null);
		}
		// Runs last so changeGui gates the controls from the restored checkbox states.
		setEnabled(config.mPtmFilters);
	}

	/**
	 * Builds the panel components
	 */
	private void doGui(boolean enabled) {
		// The position row starts with a 23-px gap and a 127-px label, which is 150 px in total.
		// This matches the 3-px gap and 147-px checkbox of the row above, so the two combos line
		// up.
		JPanel subpanel = null;
		
		// PTMs filter
		mPtmFilterSelectPanel = new PTMSelectPanel(
			mParentFrame,
			false,
			mPanelWidth,
			118,
			145,
			"Select PTMs:"
		);
		add(mPtmFilterSelectPanel);
		
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));

		mPtmFilterCheck = new JCheckBox("Leave only peptides");
		MScanGuiTools.setSize(mPtmFilterCheck, 147, 20);
		mPtmFilterCheck.addActionListener(this);
		subpanel.add(mPtmFilterCheck);

		mPtmFilterCombo = new JComboBox(
			new String[] {"with PTMs", "without PTMs", "with/without pairs"}
		);
		MScanGuiTools.setSize(mPtmFilterCombo, 140, 20);
		MScanGuiTools.forceHeavyWeight(mPtmFilterCombo);
		mPtmFilterCombo.addActionListener(this);
		subpanel.add(mPtmFilterCombo);
		
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		subpanel.add(Box.createRigidArea(new Dimension(23, 20)));

		mPtmFilterPositionLabel = new JLabel("at position");
		MScanGuiTools.setSize(mPtmFilterPositionLabel, 127, 20);
		subpanel.add(mPtmFilterPositionLabel);
		
		mPtmFilterPositionCombo = new JComboBox(PeptidesFilterConfig.PTM_FILTER_POS_STR);
		MScanGuiTools.setSize(mPtmFilterPositionCombo, 140, 20);
		MScanGuiTools.forceHeavyWeight(mPtmFilterPositionCombo);
		mPtmFilterPositionCombo.addActionListener(this);
		subpanel.add(mPtmFilterPositionCombo);
		
		// PTMs count filter
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		
		mPtmCountFilterCheck = new JCheckBox();
        MScanGuiTools.setSize(mPtmCountFilterCheck, 18, 20);
		mPtmCountFilterCheck.addActionListener(this);
		subpanel.add(mPtmCountFilterCheck);
		
		mPtmCountFilterCombo = new JComboBox(
			new String[] {"Minimum number of PTMs", "Maximum number of PTMs"}
		);
        MScanGuiTools.setSize(mPtmCountFilterCombo, 190, 20);
		MScanGuiTools.forceHeavyWeight(mPtmCountFilterCombo);
		mPtmCountFilterCombo.addActionListener(this);
		subpanel.add(mPtmCountFilterCombo);
		
		subpanel.add(Box.createRigidArea(new Dimension(20, 20)));
		
		// No action listener is attached; the count is only read in getFilterConfig.
		mPtmCountFilterEdit = new MScanNumberEdit(
			(byte) 1, 0, 0, Integer.MAX_VALUE
		);
        MScanGuiTools.setSize(mPtmCountFilterEdit, 60, 20);
		subpanel.add(mPtmCountFilterEdit);
		
		// set active
		setEnabled(enabled);
	}
	
	/**
	 * Updates the GUI according to user change
	 */
	private void changeGui() {		
		// The PTM list follows only the panel's enabled state, not either checkbox.
		mPtmFilterSelectPanel.setEnabled(isEnabled());
		mPtmFilterCombo.setEnabled(isEnabled() && mPtmFilterCheck.isSelected());
		mPtmFilterPositionCombo.setEnabled(isEnabled() && mPtmFilterCheck.isSelected());
		mPtmFilterPositionLabel.setEnabled(isEnabled() && mPtmFilterCheck.isSelected());
		
		mPtmCountFilterCombo.setEnabled(isEnabled() && mPtmCountFilterCheck.isSelected());
		mPtmCountFilterEdit.setEnabled(isEnabled() && mPtmCountFilterCheck.isSelected());
	}
}
