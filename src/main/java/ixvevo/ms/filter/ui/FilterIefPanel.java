/*
 * Shows an IEF filter section where a user picks a filter method, a bounded pair of values for
 * that method and an experimental pI range, then copies these to and from a PeptidesFilterConfig.
 * The method combo decides what the middle row means (range, tolerance or SD multiplier), and
 * changeGui relabels it and, after a user change, resets its values to that method's defaults.
 * Each bound has a check box; an unchecked bound is stored as an infinite value, and infinite
 * values read back as unchecked boxes. doGui must run before any other method, since it creates
 * every control the others use.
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
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

public class FilterIefPanel extends MScanPanel
{
//***** CONSTATNS *****
	private static final int MIN_WIDTH = 295;
//***** MEMBERS *****
		// IEF filter
	private JComboBox mIefCombo = null;
	private MScanNumberEdit mIefCalcLowerEdit = null;
	private MScanNumberEdit mIefCalcUpperEdit = null;
	private MScanNumberEdit mIefExpLowerEdit = null;
	private MScanNumberEdit mIefExpUpperEdit = null;
		// IEF filter - label and check
	private JCheckBox mIefCalcLowerCheck = null;
	private JCheckBox mIefCalcUpperCheck = null;
	private JLabel mIefCalcRangeLabel = null;

//*****	CONSTRUCTOR *****
	public FilterIefPanel(int panelWidth, boolean enabled)
	{
		// The width is clamped from below, so a request of 200 gives a 295-wide panel.
		super(Math.max(panelWidth, MIN_WIDTH), true, "IEF filter ", true);
		doGui(enabled);
	}

//*****	EVENTS LISTENING *****
	public void actionPerformed(ActionEvent evt)
	{
		// Toggling a bound's check box enables or disables only that bound's edit field, so its
		// value is kept for when the box is checked again.
		if(evt.getSource() == mIefCalcLowerCheck)
		{
			mIefCalcLowerEdit.setEnabled(mIefCalcLowerCheck.isSelected());
			notifyAction(evt);
		}
		else if(evt.getSource() == mIefCalcUpperCheck)
		{
			mIefCalcUpperEdit.setEnabled(mIefCalcUpperCheck.isSelected());
			notifyAction(evt);
		}
		else if(evt.getSource() == mIefCombo)
		{
			// A user change of method resets both bound values to that method's defaults.
			changeGui(true);
			notifyAction(evt);
		}
		else
		// pass the event to superclass
			super.actionPerformed(evt);
	}

//*****	GET AND SET *****
	public void getFilterConfig(PeptidesFilterConfig config)
	{
		// When the panel is disabled, only the on/off flag is written and the method, ranges and
		// parameters keep whatever the config already held.
		config.mIefFilter = isEnabled();
		if(config.mIefFilter)
		{
			config.mIefFilterMethod = mIefCombo.getSelectedIndex();
			config.mIefFilterPhRange = new double[] {mIefExpLowerEdit.getValue(), mIefExpUpperEdit.getValue()};
			config.mIefFilterParams = new double[2];
			// An unchecked bound becomes an open bound: lower unchecked and upper checked at 7.5
			// gives {-infinity, 7.5}.
			config.mIefFilterParams[0] = mIefCalcLowerCheck.isSelected() ? mIefCalcLowerEdit.getValue() : Double.NEGATIVE_INFINITY;
			config.mIefFilterParams[1] = mIefCalcUpperCheck.isSelected() ? mIefCalcUpperEdit.getValue() : Double.POSITIVE_INFINITY;
		}
	}

	public void setFilterConfig(PeptidesFilterConfig config)
	{
		// Expects mIefFilterPhRange and mIefFilterParams to hold at least two values and
		// mIefFilterMethod to be a valid combo index.
		setEnabled(config.mIefFilter);
		mIefCombo.setSelectedIndex(config.mIefFilterMethod);
		mIefExpLowerEdit.setValue(config.mIefFilterPhRange[0]);
		mIefExpUpperEdit.setValue(config.mIefFilterPhRange[1]);
		mIefCalcLowerCheck.setSelected(!Double.isInfinite(config.mIefFilterParams[0]));
		// A bound's field is editable only when both the panel and its check box are on.
		mIefCalcLowerEdit.setEnabled(isEnabled() && mIefCalcLowerCheck.isSelected());
		// An infinite (open) lower bound shows 0.0 in its disabled field, so re-checking it starts
		// from the low end of the scale.
		mIefCalcLowerEdit.setValue(	!Double.isInfinite(config.mIefFilterParams[0]) ? config.mIefFilterParams[0] : 0.0 );
		mIefCalcUpperCheck.setSelected(!Double.isInfinite(config.mIefFilterParams[1]));
		mIefCalcUpperEdit.setEnabled(isEnabled() && mIefCalcUpperCheck.isSelected());
		mIefCalcUpperEdit.setValue(	!Double.isInfinite(config.mIefFilterParams[1]) ? config.mIefFilterParams[1] : 14.0);
		// False keeps the values just loaded and only updates the row label to match the selected
		// method.
		changeGui(false);
	}

//*****	INTERNAL FUNCTIONS *****
	private void doGui(boolean enabled)
	{
		JPanel subpanel = null;
		JLabel label = null;

			// IEF filter combo
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Filter type:"), 145, 20);
		subpanel.add(label);
		mIefCombo = new JComboBox(PeptidesFilterConfig.IEF_FILTER_STR);
		MScanGuiTools.forceHeavyWeight(mIefCombo);
		MScanGuiTools.setSize(mIefCombo, 140, 20);
		mIefCombo.addActionListener(this);
		subpanel.add(mIefCombo);

			// IEF filter - calculated pI range
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		subpanel.add(mIefCalcRangeLabel = new JLabel("Range:"));
		MScanGuiTools.setSize(mIefCalcRangeLabel, 145, 20);
		mIefCalcLowerCheck = new JCheckBox();
		mIefCalcLowerCheck.addActionListener(this);
		mIefCalcLowerCheck.setSelected(true);
		MScanGuiTools.setSize(mIefCalcLowerCheck, 20, 20);
		subpanel.add(mIefCalcLowerCheck);
		mIefCalcLowerEdit = new MScanNumberEdit((byte) 0, 0, 0, 14);
		MScanGuiTools.setSize(mIefCalcLowerEdit, 40, 20);
		subpanel.add(mIefCalcLowerEdit);
		MScanGuiTools.setSize(label = new JLabel("-"), 20, 20);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		subpanel.add(label);
		mIefCalcUpperCheck = new JCheckBox("");
		mIefCalcUpperCheck.addActionListener(this);
		mIefCalcUpperCheck.setSelected(true);
		MScanGuiTools.setSize(mIefCalcUpperCheck, 20, 20);
		subpanel.add(mIefCalcUpperCheck);
		mIefCalcUpperEdit = new MScanNumberEdit((byte) 0, 14, 0, 14);
		MScanGuiTools.setSize(mIefCalcUpperEdit, 40, 20);
		subpanel.add(mIefCalcUpperEdit);

			// IEF filter - experimental pI range
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Experimental pI range:"), 145, 20);
		subpanel.add(label);
		mIefExpLowerEdit = new MScanNumberEdit((byte) 0, 0, 0, 14);
		MScanGuiTools.setSize(mIefExpLowerEdit, 60, 20);
		subpanel.add(mIefExpLowerEdit);
		MScanGuiTools.setSize(label = new JLabel("-"), 20, 20);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		subpanel.add(label);
		mIefExpUpperEdit = new MScanNumberEdit((byte) 0, 14, 0, 14);
		MScanGuiTools.setSize(mIefExpUpperEdit, 60, 20);
		subpanel.add(mIefExpUpperEdit);

		// Runs last so the enabled state covers every control created above.
		setEnabled(enabled);
	}

	/**
	 * With defValues false only the label changes; an index outside 0 to 2 changes nothing.
	 */
	private void changeGui(boolean defValues)
	{
		switch(mIefCombo.getSelectedIndex())
		{
		case 0:
			mIefCalcRangeLabel.setText("Range:");
			if(defValues)
			{
				mIefCalcLowerEdit.setValue(0.0);
				mIefCalcUpperEdit.setValue(14.0);
			}
			break;
		case 1:
			mIefCalcRangeLabel.setText("Tolerance:");
			if(defValues)
			{
				// For the tolerance method the two fields act as a lower and an upper tolerance,
				// each defaulting to 0.1.
				mIefCalcLowerEdit.setValue(0.1);
				mIefCalcUpperEdit.setValue(0.1);
			}
			break;
		case 2:
			mIefCalcRangeLabel.setText("SD multiplier:");
			if(defValues)
			{
				mIefCalcLowerEdit.setValue(1);
				mIefCalcUpperEdit.setValue(1);
			}
			break;
		}
	}
}
