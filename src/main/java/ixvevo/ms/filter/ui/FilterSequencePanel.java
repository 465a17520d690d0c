/*
 * Builds a bordered Swing panel of peptide sequence filters (enzyme choice, enzyme specificity,
 * missed cleavages and length range) and copies their state to and from a PeptidesFilterConfig.
 * Each filter has a checkbox that gates its own controls, and changeGui works out which controls
 * are usable from those checkboxes and the panel's enable state. The panel listens to its own
 * controls: the enable check goes through setEnabled, the enzyme combo only updates its tooltip,
 * and any other change refreshes the controls and is passed to notifyAction. setFilterConfig and
 * getFilterConfig use the same mapping between combo positions and config flags.
 */
package ixvevo.ms.filter.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ixvevo.ms.filter.PeptidesFilterConfig;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

public class FilterSequencePanel extends MScanPanel
{
	// filter controls
	private JCheckBox mLengthFilterCheck = null;
	private MScanNumberEdit mLengthFilterMinEdit = null;
	private MScanNumberEdit mLengthFilterMaxEdit = null;
	
	private JCheckBox mCleavageFilterCheck = null;
	private JComboBox mCleavageFilterCombo = null;
	private MScanNumberEdit mCleavageFilterEdit = null;
	
	private JComboBox mEnzymeFilterCombo = null;
	private JLabel mEnzymeFilterLabel = null;
	
	private JCheckBox mEnzymeSpecFilterCheck = null;
	private JComboBox mEnzymeSpecFilterDelCombo = null;
	private JComboBox mEnzymeSpecFilterTypeCombo = null;
	
	// constants
	private static final int MIN_WIDTH = 295;	// of the panel
	
	public FilterSequencePanel(int panelWidth, boolean enabled)
	{
		super(Math.max(panelWidth, MIN_WIDTH), true, "Sequence filter ", true);
		
		doGui(enabled);
	}
	
	public void actionPerformed(ActionEvent evt)
	{
		// The enzyme combo has its own branch, so picking an enzyme neither updates which controls
		// are usable nor calls notifyAction.
		if(evt.getSource() == mEnableCheck)
			setEnabled(mEnableCheck.isSelected());
		
		else if(evt.getSource() == mEnzymeFilterCombo)
		{
			Enzyme enzyme = EnzymeMap.getEnzyme((String)(mEnzymeFilterCombo.getSelectedItem()));
			
			// Only an enzyme that is found and not named "None" gets a tooltip; otherwise the
			// previous tooltip stays in place.
			if(enzyme != null && !enzyme.getName().equals("None"))
				mEnzymeFilterCombo.setToolTipText(enzyme.toHtmlString());
		}
		
		else
		{
			changeGui();
			notifyAction(evt);
		}
	}
	
	/**
	 * Fills the config from the controls. Fields under a filter that is off are not written and
	 * keep their earlier values.
	 */
	public void getFilterConfig(PeptidesFilterConfig config)
	{
		config.mSequenceFilters = isEnabled();
		
		// The enzyme is written even when the panel is disabled, looked up by the name shown in
		// the combo.
		config.mEnzyme = EnzymeMap.getEnzyme((String)(mEnzymeFilterCombo.getSelectedItem()));
		
		config.mEnzymeSpecFilter = isEnabled() && mEnzymeSpecFilterCheck.isSelected();
		
		if(config.mEnzymeSpecFilter)
		{
			// Stored as the position in ENZYME_FILTER_STR, the array the combo was built from.
			config.mEnzymeSpecFilterType = mEnzymeSpecFilterTypeCombo.getSelectedIndex();
			
			// True for "Remove with" (index 1) and false for "Leave with".
			config.mEnzymeSpecFilterDel = ((String)(mEnzymeSpecFilterDelCombo.getSelectedItem())).
					indexOf("Remove") != -1;
		}
		
		config.mLengthFilter = isEnabled() && mLengthFilterCheck.isSelected();
		
		// Min and max are copied as shown, with no check that min <= max; 7 and 25 give {7, 25}.
		if(config.mLengthFilter)
			config.mLengthFilterRange = new int[]{(int)(mLengthFilterMinEdit.getValue()),
				(int)(mLengthFilterMaxEdit.getValue())};
		
		config.mMissedCleavagesFilter = isEnabled() && mCleavageFilterCheck.isSelected();
		
		if(config.mMissedCleavagesFilter)
		{
			config.mMissedCleavagesFilterThreshold = (int)(mCleavageFilterEdit.getValue());
			// Matches only "Max. missed cleavages" (index 1), since "Min. missed cleavages" does
			// not contain "Max".
			config.mMissedCleavagesFilterDelOverTh = 
				((String)(mCleavageFilterCombo.getSelectedItem())).indexOf("Max") != -1;
		}
	}
	
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		
		notifyDisabled();
		
		changeGui();
	}
	
	/**
	 * config.mEnzyme must be non-null and mLengthFilterRange needs at least two entries. Unlike
	 * the samples panel, the checkboxes are restored exactly as stored, with no count limits.
	 */
	public void setFilterConfig(PeptidesFilterConfig config)
	{
		// For this non-editable combo, a name that is not in the list leaves the current selection
		// unchanged.
		mEnzymeFilterCombo.setSelectedItem(config.mEnzyme.getName());
		
		mEnzymeSpecFilterCheck.setSelected(config.mEnzymeSpecFilter);
		mEnzymeSpecFilterDelCombo.setSelectedIndex(config.mEnzymeSpecFilterDel ? 1 : 0);
		// Must be a valid position in ENZYME_FILTER_STR, or JComboBox throws
		// IllegalArgumentException.
		mEnzymeSpecFilterTypeCombo.setSelectedIndex(config.mEnzymeSpecFilterType);
		
		mLengthFilterCheck.setSelected(config.mLengthFilter);
		
		mLengthFilterMinEdit.setValue(config.mLengthFilterRange[0]);
		mLengthFilterMaxEdit.setValue(config.mLengthFilterRange[1]);
		
		mCleavageFilterCheck.setSelected(config.mMissedCleavagesFilter);
		mCleavageFilterEdit.setValue(config.mMissedCleavagesFilterThreshold);
		mCleavageFilterCombo.setSelectedIndex(config.mMissedCleavagesFilterDelOverTh ? 1 : 0);
		
		changeGui();
		
		// Applied last so the restored controls are enabled or disabled to match the stored panel
		// state.
		setEnabled(config.mSequenceFilters);
	}
	
	/**
	 * Builds four rows from top to bottom: enzyme, specificity, missed cleavages and length.
	 */
	private void doGui(boolean enabled)
	{
		JPanel subpanel = null;
		JLabel label = null;
		
		// first line: enzyme
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		
		MScanGuiTools.setSize(mEnzymeFilterLabel = new JLabel("Select enzyme:"), 100, 20);
		
		subpanel.add(mEnzymeFilterLabel);
		
		subpanel.add(Box.createHorizontalGlue());
		
		mEnzymeFilterCombo = new JComboBox(EnzymeMap.getNames(true));
		MScanGuiTools.setSize(mEnzymeFilterCombo, 140, 20);
		MScanGuiTools.forceHeavyWeight(mEnzymeFilterCombo);
		mEnzymeFilterCombo.addActionListener(this);
		// Runs after the listener is attached, so the action event it fires lets actionPerformed
		// set the tooltip for the first enzyme.
		mEnzymeFilterCombo.setSelectedIndex(0);
		subpanel.add(mEnzymeFilterCombo);
		
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		
		// enzyme specificity
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
				
		mEnzymeSpecFilterCheck = new JCheckBox();
		MScanGuiTools.setSize(mEnzymeSpecFilterCheck, 18, 20);
		mEnzymeSpecFilterCheck.addActionListener(this);
		subpanel.add(mEnzymeSpecFilterCheck);
		
		mEnzymeSpecFilterDelCombo = new JComboBox(new String[]{"Leave with", "Remove with"});
		MScanGuiTools.setSize(mEnzymeSpecFilterDelCombo, 120, 20);
		MScanGuiTools.forceHeavyWeight(mEnzymeSpecFilterDelCombo);
		mEnzymeSpecFilterDelCombo.addActionListener(this);
		subpanel.add(mEnzymeSpecFilterDelCombo);
		
		subpanel.add(Box.createHorizontalGlue());
		
		mEnzymeSpecFilterTypeCombo = new JComboBox(PeptidesFilterConfig.ENZYME_FILTER_STR);
		MScanGuiTools.setSize(mEnzymeSpecFilterTypeCombo, 140, 20);
		MScanGuiTools.forceHeavyWeight(mEnzymeSpecFilterTypeCombo);
		mEnzymeSpecFilterTypeCombo.addActionListener(this);
		subpanel.add(mEnzymeSpecFilterTypeCombo);
		
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		
		// cleavage
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		
		mCleavageFilterCheck = new JCheckBox("");
		MScanGuiTools.setSize(mCleavageFilterCheck, 18, 20);
		mCleavageFilterCheck.addActionListener(this);
		subpanel.add(mCleavageFilterCheck);
		
		mCleavageFilterCombo = new JComboBox(new String[]{"Min. missed cleavages", "Max. missed cleavages"});
		MScanGuiTools.setSize(mCleavageFilterCombo, 190, 20);
		MScanGuiTools.forceHeavyWeight(mCleavageFilterCombo);
		// Set before the listener is added, so defaulting to the "Max." entry does not reach
		// actionPerformed.
		mCleavageFilterCombo.setSelectedIndex(1);
		mCleavageFilterCombo.addActionListener(this);
		subpanel.add(mCleavageFilterCombo);
		
		subpanel.add(Box.createHorizontalGlue());
		
		mCleavageFilterEdit = new MScanNumberEdit((byte) 1, 1, 0, Integer.MAX_VALUE);
		MScanGuiTools.setSize(mCleavageFilterEdit, 60, 20);
		mCleavageFilterEdit.addActionListener(this);
		subpanel.add(mCleavageFilterEdit);
		
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		
		// length
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		
		mLengthFilterCheck = new JCheckBox("Length range:");
		MScanGuiTools.setSize(mLengthFilterCheck, 100, 20);
		mLengthFilterCheck.addActionListener(this);
		subpanel.add(mLengthFilterCheck);
		
		subpanel.add(Box.createHorizontalGlue());
		
		// The length fields have no action listener; their values are only read when
		// getFilterConfig runs.
		mLengthFilterMinEdit = new MScanNumberEdit((byte) 1, 0, 0, Integer.MAX_VALUE);
		MScanGuiTools.setSize(mLengthFilterMinEdit, 60, 20);
		subpanel.add(mLengthFilterMinEdit);
		
		MScanGuiTools.setSize(label = new JLabel("-"), 20, 20);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		subpanel.add(label);
		
		mLengthFilterMaxEdit = new MScanNumberEdit((byte) 1, 100, 0, Integer.MAX_VALUE);
		MScanGuiTools.setSize(mLengthFilterMaxEdit, 60, 20);
		subpanel.add(mLengthFilterMaxEdit);
		
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		
		// disable if necessary
		setEnabled(enabled);
		
		changeGui();
	}
	
	private void changeGui()
	{
		// The enzyme only matters to the missed-cleavage and specificity filters, so its combo is
		// usable only when one of them is ticked.
		mEnzymeFilterCombo.setEnabled(isEnabled() && (mCleavageFilterCheck.isSelected() ||
				mEnzymeSpecFilterCheck.isSelected()));
		
		mEnzymeSpecFilterDelCombo.setEnabled(isEnabled() && mEnzymeSpecFilterCheck.isSelected());
		mEnzymeSpecFilterTypeCombo.setEnabled(isEnabled() && mEnzymeSpecFilterCheck.isSelected());
		
		// Each remaining group is usable only while the panel is enabled and its own checkbox is
		// ticked.
		mLengthFilterMinEdit.setEnabled(isEnabled() && mLengthFilterCheck.isSelected());
		mLengthFilterMaxEdit.setEnabled(isEnabled() && mLengthFilterCheck.isSelected());
		
		mCleavageFilterCombo.setEnabled(isEnabled() && mCleavageFilterCheck.isSelected());
		mCleavageFilterEdit.setEnabled(isEnabled() && mCleavageFilterCheck.isSelected());
	}
}
