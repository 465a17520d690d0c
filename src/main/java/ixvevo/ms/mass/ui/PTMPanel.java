/*
 * Builds a panel with two PTM pickers, one for fixed and one for variable PTMs, plus a row of two
 * number fields for the total and single counts of variable PTMs. The panel listens to both
 * pickers. When the variable picker reports an action and has a selection, any zero count is
 * raised before the event is forwarded to this panel's own listeners through notifyAction. An
 * empty count field and Integer.MAX_VALUE stand for each other in both the getters and the
 * setters. Fixed PTMs are returned flagged fixed and variable ones are not.
 */
package ixvevo.ms.mass.ui;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.panels.MScanPanel;

public class PTMPanel extends MScanPanel implements MScanPanelListener
{

	/**
	 * Lower bound on the panel width, so a requested width of 200 becomes 260 in the constructor.
	 */
	private static final int MIN_WIDTH = 260; // pixels

	private PTMSelectPanel mVariableSelectPanel = null;
	private MScanNumberEdit mVariableTotalCountEdit = null;
	private MScanNumberEdit mVariableSingleCountEdit = null;
	private PTMSelectPanel mFixedSelectPanel = null;

	public PTMPanel(Window parent, int panelWidth, boolean showFixed, boolean showVariable, boolean showPtmNumber)
	{

		super(Math.max(panelWidth, PTMPanel.MIN_WIDTH), true, "PTMs:", false);
		// doGui hands mParentFrame to both pickers, so the parent is set before the layout is
		// built.
		setParentFrame(parent);
		doGui(showFixed, showVariable, showPtmNumber);
	}

	public void actionPerformed(ActionEvent evt)
	{
		// Forwards the event unchanged to the listeners registered on this panel.
		notifyAction(evt);
	}

	// PTMSelectPanel
	public void panelAction(JPanel panel, ActionEvent evt)
	{
		// variable PTM selection panel
		if(panel == mVariableSelectPanel)
		{
			// Runs only when at least one variable PTM is selected; getVariablePTMs returns null
			// when nothing is selected.
			if(getVariablePTMs() != null)
			{
				// Example: with both fields at 0, total becomes 1 and then single becomes max(1,
				// 1) = 1; with total 3 and single 0, single becomes 3.
				if(getVariableTotalCount() == 0)
					mVariableTotalCountEdit.setValue(1);
				if(getVariableSingleCount() == 0)
					mVariableSingleCountEdit.setValue(Math.max(1, getVariableTotalCount()));
			}
		}
		// pass the event on to the PTMPanel parent
		notifyAction(evt);
	}

	// get
	public int getVariableTotalCount()
	{
		// An empty field reads as Integer.MAX_VALUE, the same value that setVariablePTMsCount
		// turns back into an empty field.
		return (mVariableTotalCountEdit.getText().equals("")) ? Integer.MAX_VALUE : (int)mVariableTotalCountEdit.getValue();
	}

	public int getVariableSingleCount()
	{
		return (mVariableSingleCountEdit.getText().equals("")) ? Integer.MAX_VALUE : (int)mVariableSingleCountEdit.getValue();
	}

	public String[] getVariablePTMNames()
	{
		// Returns the selected names as they stand, with no lookup in PTMMap.
		return mVariableSelectPanel.getSelectedEntries(false);
	}

	public PTM[] getVariablePTMs()
	{
		// Passing false marks the returned PTMs as not fixed; the result is null when nothing is
		// selected.
		return mVariableSelectPanel.getSelectedPTMs(false);
	}

	public String[] getFixedPTMNames()
	{
		return mFixedSelectPanel.getSelectedEntries(false);
	}

	public PTM[] getFixedPTMs()
	{
		// Passing true marks the returned PTMs as fixed.
		return mFixedSelectPanel.getSelectedPTMs(true);
	}

	// set
	public void setFixedPTMNames(String[] ptmNames)
	{
		mFixedSelectPanel.setSelectedEntries(ptmNames);
	}

	public void setFixedPTMs(PTM[] ptms)
	{
		// Converts the PTMs to names first, because selection works by entry name.
		mFixedSelectPanel.setSelectedEntries(PTMTools.getPTMNames(ptms));
	}

	public void setVariablePTMNames(String[] ptmNames)
	{
		mVariableSelectPanel.setSelectedEntries(ptmNames);
	}

	public void setVariablePTMs(PTM[] ptms)
	{
		mVariableSelectPanel.setSelectedEntries(PTMTools.getPTMNames(ptms));
	}

	public void setVariablePTMsCount(int count)
	{
		// Mirrors getVariableTotalCount, so a value read from the field can be written back
		// unchanged, including the empty state.
		if(count != Integer.MAX_VALUE)
			mVariableTotalCountEdit.setValue(count);
		else
			mVariableTotalCountEdit.setText("");
	}

	public void setVariableSingleCount(int count)
	{
		if(count != Integer.MAX_VALUE)
			mVariableSingleCountEdit.setValue(count);
		else
			mVariableSingleCountEdit.setText("");
	}

	// enable/disable fixed PTM panel
	public void setFixedPTMsEnabled(boolean enabled)
	{
		// Applies to all child components of the fixed picker rather than to the picker alone.
		MScanGuiTools.lockChildComponents(mFixedSelectPanel, enabled);
	}

	// enable/disable variable PTM panel
	public void setVariablePTMsEnabled(boolean enabled)
	{
		MScanGuiTools.lockChildComponents(mVariableSelectPanel, enabled);
	}

	public void setVariableTotalCountEnabled(boolean enabled)
	{
		mVariableTotalCountEdit.setEnabled(enabled);
	}

	public void setVariableSingleCountEnabled(boolean enabled)
	{
		mVariableSingleCountEdit.setEnabled(enabled);
	}

	// Private

	// create layout
	private void doGui(boolean showFixed, boolean showVariable, boolean showPtmNumber)
	{
		JPanel subpanel = null;
		JLabel label = null;

		// fixed PTMs
		mFixedSelectPanel = new PTMSelectPanel(mParentFrame, false, mPanelWidth, 158, 110, "Fixed:");
		// Replaces the picker's own "Any modification" default, so an empty selection shows blank.
		mFixedSelectPanel.setDefaultText("");
		mFixedSelectPanel.addPanelListener(this);
		add(mFixedSelectPanel);
		// The picker is created and added even when hidden, so the getters and setters work
		// whatever the show flags are.
		mFixedSelectPanel.setVisible(showFixed);

		// variable PTMs
		mVariableSelectPanel = new PTMSelectPanel(mParentFrame, false, mPanelWidth, 158, 110, "Variable:");
		mVariableSelectPanel.addPanelListener(this);
		mVariableSelectPanel.setDefaultText("");
		add(mVariableSelectPanel);
		mVariableSelectPanel.setVisible(showVariable);

		// "Total/single number:" panel
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Total/single number:"), 140, 20);
		subpanel.add(label);
		// Glue pushes the two number fields towards the right edge of the row.
		subpanel.add(Box.createHorizontalGlue());
		mVariableTotalCountEdit = new MScanNumberEdit((byte) 1, 0, 0, 1000);
		MScanGuiTools.setSize(mVariableTotalCountEdit, 50, 20);
		subpanel.add(mVariableTotalCountEdit);
		label = new JLabel("/");
		label.setHorizontalAlignment(JLabel.CENTER);
		MScanGuiTools.setSize(label, 20, 20);
		subpanel.add(label);
		mVariableSingleCountEdit = new MScanNumberEdit((byte) 1, 0, 0, 1000);
		MScanGuiTools.setSize(mVariableSingleCountEdit, 50, 20);
		subpanel.add(mVariableSingleCountEdit);
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		// The count row is shown only when the variable picker is shown and showPtmNumber is true.
		subpanel.setVisible(showVariable && showPtmNumber);
	}
}
