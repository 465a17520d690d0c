/*
 * Builds a bordered Swing panel with two threshold filters, one on sample count and one on group
 * count, and copies their state to and from a FilterConfig. Each filter row has a checkbox, a
 * Minimum/Maximum combo and a number field. changeGui works out which controls are usable from the
 * panel's enable state, the checkboxes and the counts last passed to setFilterConfig. The panel is
 * its own listener: the enable check goes through setEnabled, and any other control change
 * refreshes the controls and is handed to notifyAction. Until setFilterConfig runs, both counts
 * are -1, so neither filter checkbox can be enabled.
 */
package ixvevo.ms.filter.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.filter.FilterConfig;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

public class FilterSamplesPanel extends MScanPanel
{
	// filter controls
	private JCheckBox mSampleFilterCheck = null;
	private JComboBox mSampleFilterCombo = null;
	private MScanNumberEdit mSampleFilterEdit = null;
	
	private JCheckBox mGroupFilterCheck = null;
	private JComboBox mGroupFilterCombo = null;
	private MScanNumberEdit mGroupFilterEdit = null;

	// counts
	private int mSamplesCount = -1, mGroupsCount = -1;
	
	// constants
	private static final int MIN_WIDTH = 295;	// of the panel
	
	/**
	 * The width passed up is at least MIN_WIDTH, so 200 becomes 295 and 400 stays 400; doGui then
	 * builds the rows inside that width from mPanelWidth.
	 */
	public FilterSamplesPanel(int panelWidth, boolean enabled)
	{
		super(Math.max(panelWidth, MIN_WIDTH), true, "Samples & groups filter ", true);
		
		doGui(enabled);
	}
	
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		// The enable check switches the whole panel through setEnabled. Events from every other
		// control first update which sub-controls are usable and are then passed to notifyAction.
		if(evt.getSource() == mEnableCheck)
			setEnabled(mEnableCheck.isSelected());
		
		else
		{
			changeGui();
			notifyAction(evt);
		}
	}
	
	/**
	 * Threshold and direction are written only when their filter is on, so with a filter off the
	 * config keeps whatever threshold and direction it held before.
	 */
	public void getFilterConfig(FilterConfig config)
	{
		config.mSamplesAndGroupsFilters = isEnabled();
		
		config.mSampleCountFilter = isEnabled() && mSampleFilterCheck.isSelected();
		
		if(config.mSampleCountFilter)
		{
			config.mSampleCountFilterThreshold = (int)(mSampleFilterEdit.getValue());
			// True only for the second combo entry, whose text contains "Maximum"; the "Minimum"
			// entry gives false.
			config.mSampleCountFilterDelOverTh = (((String)(mSampleFilterCombo.getSelectedItem())).
					indexOf("Maximum") != -1);
		}

		config.mGroupCountFilter = isEnabled() && mGroupFilterCheck.isSelected();
		
		if(config.mGroupCountFilter)
		{
			config.mGroupCountFilterThreshold = (int)(mGroupFilterEdit.getValue());
			config.mGroupCountFilterDelOverTh = (((String)(mGroupFilterCombo.getSelectedItem())).
					indexOf("Maximum") != -1);
		}
	}
	
	/**
	 * The superclass state is updated first because changeGui reads isEnabled() for every
	 * sub-control.
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		
		notifyDisabled();
		
		changeGui();
	}
	
	/**
	 * Stores the counts that bound the number fields, then restores the controls from config. A
	 * filter's checkbox can only be ticked when its count is above 1, whatever the config says.
	 */
	public void setFilterConfig(FilterConfig config, int samplesCount, int groupsCount)
	{
		mSamplesCount = samplesCount;
		mGroupsCount = groupsCount;
		
		mSampleFilterCheck.setEnabled(mSamplesCount > 1);
		mSampleFilterCheck.setSelected(mSampleFilterCheck.isEnabled() && config.mSampleCountFilter);
		// Clamps the stored threshold to 1..samplesCount: with 5 samples, a stored 0 becomes 1 and
		// a stored 8 becomes 5.
		mSampleFilterEdit.setValue(Math.min(Math.max(1, config.mSampleCountFilterThreshold), mSamplesCount));
		mSampleFilterEdit.setLimits(1, mSamplesCount);
		// Index 1 is the "Maximum" entry, matching how getFilterConfig reads the flag back.
		mSampleFilterCombo.setSelectedIndex(config.mSampleCountFilterDelOverTh ? 1 : 0);
		
		mGroupFilterCheck.setEnabled(mGroupsCount > 1);
		mGroupFilterCheck.setSelected(mGroupFilterCheck.isEnabled() && config.mGroupCountFilter);
		mGroupFilterEdit.setValue(Math.min(Math.max(1, config.mGroupCountFilterThreshold), mGroupsCount));
		mGroupFilterEdit.setLimits(1, mGroupsCount);
		mGroupFilterCombo.setSelectedIndex(config.mGroupCountFilterDelOverTh ? 1 : 0);
		
		changeGui();
		
		// Applied last so that the checkboxes and fields set above end up enabled or disabled to
		// match the stored panel state.
		setEnabled(config.mSamplesAndGroupsFilters);
	}
	
	/**
	 * Lays out one row per filter (checkbox, combo, spacer, number field), then a last row holding
	 * only a spacer. Every control uses this panel as its listener.
	 */
	private void doGui(boolean enabled)
	{
		JPanel subpanel = null;
		JLabel label = null;
		
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
				
		mSampleFilterCheck = new JCheckBox("");
		MScanGuiTools.setSize(mSampleFilterCheck, 18, 20);
		mSampleFilterCheck.addActionListener(this);
		subpanel.add(mSampleFilterCheck);
		
		mSampleFilterCombo = new JComboBox(new String[]{"Minimum number of samples",
				"Maximum number of samples"});
		MScanGuiTools.setSize(mSampleFilterCombo, 190, 20);
		MScanGuiTools.forceHeavyWeight(mSampleFilterCombo);
		mSampleFilterCombo.addActionListener(this);
		subpanel.add(mSampleFilterCombo);
		
		subpanel.add(Box.createRigidArea(new Dimension(20, 20)));
		
		mSampleFilterEdit = new MScanNumberEdit((byte) 1, 0, 0, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mSampleFilterEdit, 60, 20);
		mSampleFilterEdit.addActionListener(this);
		subpanel.add(mSampleFilterEdit);
		
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
				
		mGroupFilterCheck = new JCheckBox("");
		MScanGuiTools.setSize(mGroupFilterCheck, 18, 20);
		mGroupFilterCheck.addActionListener(this);
		subpanel.add(mGroupFilterCheck);
		
		mGroupFilterCombo = new JComboBox(new String[]{"Minimum number of groups",
				"Maximum number of groups"});
		MScanGuiTools.setSize(mGroupFilterCombo, 190, 20);
		MScanGuiTools.forceHeavyWeight(mGroupFilterCombo);
		mGroupFilterCombo.addActionListener(this);
		subpanel.add(mGroupFilterCombo);
		
		subpanel.add(Box.createRigidArea(new Dimension(20, 20)));
		
		mGroupFilterEdit = new MScanNumberEdit((byte) 1, 0, 0, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mGroupFilterEdit, 60, 20);
		mGroupFilterEdit.addActionListener(this);
		subpanel.add(mGroupFilterEdit);
		
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		
		// disable if necessary
		setEnabled(enabled);
		
		// Needs every control above to exist, since changeGui touches each of them.
		changeGui();
	}
	
	private void changeGui()
	{
		// Counts start at -1, so the checkbox stays disabled until setFilterConfig supplies more
		// than one sample.
		mSampleFilterCheck.setEnabled(isEnabled() && mSamplesCount > 1);
		// The combo and number field follow their checkbox, so unticking it greys out both.
		mSampleFilterCombo.setEnabled(isEnabled() && mSampleFilterCheck.isSelected());
		mSampleFilterEdit.setEnabled(isEnabled() && mSampleFilterCheck.isSelected());
		
		mGroupFilterCheck.setEnabled(isEnabled() && mGroupsCount > 1);
		mGroupFilterCombo.setEnabled(isEnabled() && mGroupFilterCheck.isSelected());
		mGroupFilterEdit.setEnabled(isEnabled() && mGroupFilterCheck.isSelected());
	}
}
