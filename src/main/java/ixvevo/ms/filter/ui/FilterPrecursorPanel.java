/*
 * Builds and runs a Swing panel for the precursor-ion filter: one row for the removal mode, rows
 * for mass, m/z and retention-time ranges, a row for minimum intensity, a charge selector and a
 * hidden bad-charge check box. The constructor calls doGui, which lays out the rows and ends with
 * setEnabled, which re-derives the editors' enabled states through changeGui. getFilterConfig
 * copies the widgets into a QueriesFilterConfig, and setFilterConfig does the reverse. The two
 * convert the intensity threshold between linear and log10 when the config's log flag is set.
 * Check-box and combo events go to actionPerformed, which refreshes the editors and passes the
 * event on.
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

import ixvevo.ms.filter.QueriesFilterConfig;
import ixvevo.ms.mass.ui.ChargeSelectPanel;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

public class FilterPrecursorPanel extends MScanPanel
{
	/**
	 * Each row built in doGui is 290 pixels wide (for example 3 + 147 + 60 + 20 + 60 for the mass
	 * row), so this floor keeps every row inside the panel.
	 */
	private static final int MIN_WIDTH = 295;

	//// private data
	private JComboBox mDeleteCombo = null;
	private JCheckBox mMassFilterCheck = null;
	private MScanNumberEdit mMassFilterMinEdit = null;
	private MScanNumberEdit mMassFilterMaxEdit = null;
	private JCheckBox mMzFilterCheck = null;
	private MScanNumberEdit mMzFilterMinEdit = null;
	private MScanNumberEdit mMzFilterMaxEdit = null;
	private JCheckBox mRtFilterCheck = null;
	private MScanNumberEdit mRtFilterMinEdit = null;
	private MScanNumberEdit mRtFilterMaxEdit = null;
	private JCheckBox mIntensityFilterCheck = null;
	private MScanNumberEdit mIntensityFilterEdit = null;
	private ChargeSelectPanel mChargeFilterSelectPanel = null;
	private JCheckBox mBadChargeFilterCheck = null;


	//// public interface
	/** constructor */
	public FilterPrecursorPanel(Window frame, int panelWidth, boolean enabled)
	{
		// A requested width below the floor is raised to it, so passing 200 gives a 295-wide
		// panel.
		super(Math.max(panelWidth, MIN_WIDTH), true, "Precursor ion filter ", true);
		setParentFrame(frame);
		doGui(enabled);
	}

	/** component action callback */
	public void actionPerformed(ActionEvent evt)
	{
		// The enable check box changes the whole panel's state and is handled apart from the
		// others. Events from the delete combo, the filter check boxes and the intensity field
		// refresh the editors and are forwarded to listeners.
		if (evt.getSource() == mEnableCheck) setEnabled(mEnableCheck.isSelected());
		else {
			changeGui();
			notifyAction(evt);  // fire events
		}
	}

	/** returns current filter settings */
	public void getFilterConfig(QueriesFilterConfig fcfg)
	{
		fcfg.mPrecursorFilter = isEnabled();
		// Index 0 is "matching the criteria", so delete is true when matching ions are to be
		// removed.
		fcfg.mPrecursorFilterDelete = (mDeleteCombo.getSelectedIndex() == 0);

		// Each sub-filter counts only while the panel as a whole is enabled. Its range is written
		// only when it counts, so a disabled filter leaves the old range in the config.
		fcfg.mMassFilter = (fcfg.mPrecursorFilter && isMassFilterSelected());
		if (fcfg.mMassFilter) fcfg.mMassFilterRange = getMassFilterRange();

		fcfg.mMzFilter = (fcfg.mPrecursorFilter && isMzFilterSelected());
		if (fcfg.mMzFilter) fcfg.mMzFilterRange = getMzFilterRange();

		fcfg.mRtFilter = (fcfg.mPrecursorFilter && isRtFilterSelected());
		if (fcfg.mRtFilter) fcfg.mRtFilterRange = getRtFilterRange();

		fcfg.mIntensityFilter = (fcfg.mPrecursorFilter && isIntensityFilterSelected());
		if (fcfg.mIntensityFilter) {
			fcfg.mIntensityFilterThreshold = getIntensityFilterThreshold();
			// The log flag is read from the config passed in, not set here. With the flag set, a
			// typed value of 1000 is stored as 3, and 0 becomes negative infinity because log10 of
			// 0 is undefined.
			if (fcfg.mIntensityFilterLog) fcfg.mIntensityFilterThreshold = (fcfg.mIntensityFilterThreshold == 0.0) ? Double.NEGATIVE_INFINITY : Math.log10(fcfg.mIntensityFilterThreshold);
		}

		fcfg.mChargeFilter = (fcfg.mPrecursorFilter && isChargeFilterSelected());
		if (fcfg.mChargeFilter) fcfg.mChargeFilterRange = getChargeFilterRange();

		// Unlike the other filters, this one does not depend on the panel being enabled, only on
		// the charge filter and its own check box.
		fcfg.mBadChargeFilter = isBadChargeFilterSelected();
	}

	/** mass filter check box state */
	public boolean isMassFilterSelected() { return mMassFilterCheck.isSelected(); }

	/** mass filter range */
	public double[] getMassFilterRange()
	{
		// A new two-element array of min then max is built on each call. No check is made that min
		// is less than or equal to max.
		double[] frange = {
				mMassFilterMinEdit.getValue(),
				mMassFilterMaxEdit.getValue()};
		return frange;
	}

	/** m/z filter check box state */
	public boolean isMzFilterSelected() { return mMzFilterCheck.isSelected(); }

	/** m/z filter range */
	public double[] getMzFilterRange()
	{
		double[] frange = {
				mMzFilterMinEdit.getValue(),
				mMzFilterMaxEdit.getValue()};
		return frange;
	}

	/** RT filter check box state */
	public boolean isRtFilterSelected() { return mRtFilterCheck.isSelected(); }

	/** RT filter range */
	public double[] getRtFilterRange()
	{
		double[] frange = {
				mRtFilterMinEdit.getValue(),
				mRtFilterMaxEdit.getValue()};
		return frange;
	}

	/** intensity filter check box state */
	public boolean isIntensityFilterSelected() { return mIntensityFilterCheck.isSelected(); }

	/** intensity filter threshold */
	public double getIntensityFilterThreshold() { return mIntensityFilterEdit.getValue(); }

	/** charge filter check box state */
	public boolean isChargeFilterSelected() { return mChargeFilterSelectPanel.isSelected(); }

	/** charge filter range */
	public int[] getChargeFilterRange() { return mChargeFilterSelectPanel.getSelectedCharges(); }

	/** bad charge filter check box state */
	public boolean isBadChargeFilterSelected() { return (isChargeFilterSelected() && mBadChargeFilterCheck.isSelected()); }

	/** sets panel enabled state */
	public void setEnabled(boolean flag)
	{
		// changeGui runs after the base state changes because it reads isEnabled() to decide which
		// editors may be edited.
		super.setEnabled(flag);
		notifyDisabled();
		changeGui();
	}

	/** updates panel according to the given filter settings */
	public void setFilterConfig(QueriesFilterConfig fcfg)
	{
		mDeleteCombo.setSelectedIndex(fcfg.mPrecursorFilterDelete ? 0 : 1);

		// The panel state is set before the per-filter selections. Each selection setter calls
		// changeGui, so the last call sees the final state of every check box.
		setEnabled(fcfg.mPrecursorFilter);

		setMassFilterSelected(fcfg.mMassFilter);
		setMassFilterRange(fcfg.mMassFilterRange);

		setMzFilterSelected(fcfg.mMzFilter);
		setMzFilterRange(fcfg.mMzFilterRange);

		setRtFilterSelected(fcfg.mRtFilter);
		setRtFilterRange(fcfg.mRtFilterRange);

		setIntensityFilterSelected(fcfg.mIntensityFilter);
		if (fcfg.mIntensityFilterLog) {
			// This undoes the log10 applied in getFilterConfig, turning 3 into 1000. Any value of
			// 0 or less, including the negative infinity stored for a zero threshold, comes back
			// as 0.0.
			setIntensityFilterThreshold((fcfg.mIntensityFilterThreshold <= 0) ? 0.0 : Math.pow(10.0, fcfg.mIntensityFilterThreshold));
		}else setIntensityFilterThreshold(fcfg.mIntensityFilterThreshold);

		setChargeFilterSelected(fcfg.mChargeFilter);
		setChargeFilterRange(fcfg.mChargeFilterRange);

		// This does not call changeGui, as no editor depends on this check box.
		setBadChargeFilterSelected(fcfg.mBadChargeFilter);
	}

	/** mass filter check box state */
	public void setMassFilterSelected(boolean flag)
	{
		mMassFilterCheck.setSelected(flag);
		changeGui();
	}

	/** mass filter range */
	public void setMassFilterRange(double[] range)
	{
		// The array must have at least two elements, min first and then max. Values are set as
		// given, without reordering.
		mMassFilterMinEdit.setValue(range[0]);
		mMassFilterMaxEdit.setValue(range[1]);
	}

	/** m/z filter check box state */
	public void setMzFilterSelected(boolean flag)
	{
		mMzFilterCheck.setSelected(flag);
		changeGui();
	}

	/** m/z filter range */
	public void setMzFilterRange(double[] range)
	{
		mMzFilterMinEdit.setValue(range[0]);
		mMzFilterMaxEdit.setValue(range[1]);
	}

	/** RT filter check box state */
	public void setRtFilterSelected(boolean flag)
	{
		mRtFilterCheck.setSelected(flag);
		changeGui();
	}

	/** RT filter range */
	public void setRtFilterRange(double[] range)
	{
		mRtFilterMinEdit.setValue(range[0]);
		mRtFilterMaxEdit.setValue(range[1]);
	}

	/** intensity filter check box state */
	public void setIntensityFilterSelected(boolean flag)
	{
		mIntensityFilterCheck.setSelected(flag);
		changeGui();
	}

	/** intensity filter threshold */
	public void setIntensityFilterThreshold(double thr) { mIntensityFilterEdit.setValue(thr); }

	/** charge filter check box state */
	public void setChargeFilterSelected(boolean flag)
	{
		// The charge selector keeps its own selection state, so the panel just forwards the flag
		// to it.
		mChargeFilterSelectPanel.setSelected(flag);
		changeGui();
	}

	/** charge filter range */
	public void setChargeFilterRange(int[] range) { mChargeFilterSelectPanel.setSelectedCharges(range); }

	/** bad charge filter check box state */
	public void setBadChargeFilterSelected(boolean flag) { mBadChargeFilterCheck.setSelected(flag); }


	//// private implementation
	/** creates the subcomponents of the panel */
	private void doGui(boolean enable)
	{
		// local data
		JPanel subpanel = null;
		JLabel label = null;

		// removal mode
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		// The 5-pixel strut plus the 145-pixel label and 140-pixel combo add up to the same
		// 290-pixel row width as the filter rows.
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Remove precursor ions:"), 145, 20);
		subpanel.add(label);
		String[] values = {"matching the criteria", "not matching the criteria"};
		mDeleteCombo = new JComboBox(values);
		MScanGuiTools.forceHeavyWeight(mDeleteCombo);
		MScanGuiTools.setSize(mDeleteCombo, 140, 20);
		// The combo reports to actionPerformed, so changing the removal mode fires a panel event
		// too.
		mDeleteCombo.addActionListener(this);
		subpanel.add(mDeleteCombo);

		// precursor mass filter
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		mMassFilterCheck = new JCheckBox("Allowed mass range:");
		MScanGuiTools.setSize(mMassFilterCheck, 147, 20);
		mMassFilterCheck.addActionListener(this);
		subpanel.add(mMassFilterCheck);
		// The min fields of all three ranges are built with the same arguments, and only the max
		// fields differ (4000, 2000 and 180 as the second argument).
		mMassFilterMinEdit = new MScanNumberEdit((byte) 0, 0.0, 0.0, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mMassFilterMinEdit, 60, 20);
		subpanel.add(mMassFilterMinEdit);
		MScanGuiTools.setSize(label = new JLabel("-"), 20, 20);
		label.setHorizontalAlignment(JLabel.CENTER);
		subpanel.add(label);
		mMassFilterMaxEdit = new MScanNumberEdit((byte) 0, 4000.0, 0.0, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mMassFilterMaxEdit, 60, 20);
		subpanel.add(mMassFilterMaxEdit);

		// precursor m/z filter
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		mMzFilterCheck = new JCheckBox("Allowed m/z range:");
		MScanGuiTools.setSize(mMzFilterCheck, 147, 20);
		mMzFilterCheck.addActionListener(this);
		subpanel.add(mMzFilterCheck);
		mMzFilterMinEdit = new MScanNumberEdit((byte) 0, 0.0, 0.0, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mMzFilterMinEdit, 60, 20);
		subpanel.add(mMzFilterMinEdit);
		MScanGuiTools.setSize(label = new JLabel("-"), 20, 20);
		label.setHorizontalAlignment(JLabel.CENTER);
		subpanel.add(label);
		mMzFilterMaxEdit = new MScanNumberEdit((byte) 0, 2000.0, 0.0, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mMzFilterMaxEdit, 60, 20);
		subpanel.add(mMzFilterMaxEdit);

		// precursor RT filter
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		mRtFilterCheck = new JCheckBox("Allowed RT range:");
		MScanGuiTools.setSize(mRtFilterCheck, 147, 20);
		mRtFilterCheck.addActionListener(this);
		subpanel.add(mRtFilterCheck);
		mRtFilterMinEdit = new MScanNumberEdit((byte) 0, 0.0, 0.0, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mRtFilterMinEdit, 60, 20);
		subpanel.add(mRtFilterMinEdit);
		MScanGuiTools.setSize(label = new JLabel("-"), 20, 20);
		label.setHorizontalAlignment(JLabel.CENTER);
		subpanel.add(label);
		mRtFilterMaxEdit = new MScanNumberEdit((byte) 0, 180.0, 0.0, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mRtFilterMaxEdit, 60, 20);
		subpanel.add(mRtFilterMaxEdit);

		// precursor intensity filter
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(MIN_WIDTH, 25));
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		mIntensityFilterCheck = new JCheckBox("Minimum intensity:");
		MScanGuiTools.setSize(mIntensityFilterCheck, 147, 20);
		mIntensityFilterCheck.addActionListener(this);
		subpanel.add(mIntensityFilterCheck);
		subpanel.add(Box.createRigidArea(new Dimension(80, 20)));
		mIntensityFilterEdit = new MScanNumberEdit((byte) 0, 0.0, 0.0, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mIntensityFilterEdit, 60, 20);
		// Unlike the range editors, the intensity field also reports to actionPerformed, so
		// editing it fires a panel event.
		mIntensityFilterEdit.addActionListener(this);
		subpanel.add(mIntensityFilterEdit);

		// charge filter panel
		mChargeFilterSelectPanel = new ChargeSelectPanel(mParentFrame, true, mPanelWidth, 118, 147, "Allowed charges:");
		add(mChargeFilterSelectPanel);
		// Charges 2 and 3 are the starting selection until setFilterConfig or setChargeFilterRange
		// replaces it.
		mChargeFilterSelectPanel.setSelectedCharges(new int[] {2, 3});

		// bad charge filter check box (hidden)
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		// The row is hidden, but its check box is still read by isBadChargeFilterSelected and
		// written by setFilterConfig. It has no listener, so toggling it fires no event.
		subpanel.setVisible(false);
		mBadChargeFilterCheck = new JCheckBox("Remove spectra with badly estimated charge");
		MScanGuiTools.setSize(mBadChargeFilterCheck, 285, 20);
		subpanel.add(mBadChargeFilterCheck);

		// This runs last so that changeGui finds every editor already built and sets its enabled
		// state to match the initial flag.
		setEnabled(enable);
	}

	/** updates panel's subcomponent states when the filter gets (un)selected */
	private void changeGui()
	{
		// An editor is editable only when the panel is enabled and its own filter check box is
		// ticked. For example, a ticked mass check box on a disabled panel still greys out both
		// mass fields.
		mMassFilterMinEdit.setEnabled(isEnabled() && mMassFilterCheck.isSelected());
		mMassFilterMaxEdit.setEnabled(isEnabled() && mMassFilterCheck.isSelected());
		mMzFilterMinEdit.setEnabled(isEnabled() && mMzFilterCheck.isSelected());
		mMzFilterMaxEdit.setEnabled(isEnabled() && mMzFilterCheck.isSelected());
		mRtFilterMinEdit.setEnabled(isEnabled() && mRtFilterCheck.isSelected());
		mRtFilterMaxEdit.setEnabled(isEnabled() && mRtFilterCheck.isSelected());
		mIntensityFilterEdit.setEnabled(isEnabled() && mIntensityFilterCheck.isSelected());
		// Only the panel state is passed to the charge selector, which handles its own check box.
		mChargeFilterSelectPanel.setEnabled(isEnabled());
	}
}
