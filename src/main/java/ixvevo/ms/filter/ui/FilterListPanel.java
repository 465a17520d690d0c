/*
 * Shows a list filter section whose combo chooses whether listed items are left in or deleted,
 * plus, only for protein lists, a second combo picking a mode from ProteinsFilterConfig.LIST_STR.
 * getFilterConfig and setFilterConfig copy these choices to and from a FilterConfig. Every enable
 * change, including the one at the end of construction, goes through the overriding setEnabled,
 * which also calls notifyDisabled.
 */
package ixvevo.ms.filter.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.filter.FilterConfig;
import ixvevo.ms.filter.ProteinsFilterConfig;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

public class FilterListPanel extends MScanPanel
{
//***** CONSTATNS *****
	private static final int MIN_WIDTH = 295;
//***** MEMBERS *****
	private boolean mProteins = false;
	// list filter
	private JComboBox mDeleteCombo = null;
	// protein list filter
	private JComboBox mModeCombo = null;

//*****	CONSTRUCTOR *****
	public FilterListPanel(int panelWidth, boolean enabled, boolean proteins)
	{
		super(Math.max(panelWidth, MIN_WIDTH), true, "List filter ", true);
		// Must be set before doGui, which reads it to choose combo texts and whether to build the
		// mode combo.
		mProteins = proteins;
		doGui(enabled);
	}

//*****	EVENTS LISTENING *****
	public void actionPerformed(ActionEvent evt)
	{
		// The inherited enable check drives setEnabled here, and every other control's event is
		// passed on through notifyAction.
		if(evt.getSource() == mEnableCheck)
			setEnabled(mEnableCheck.isSelected());
		else notifyAction(evt);
	}

//*****	GET AND SET *****
	public void getFilterConfig(FilterConfig config)
	{
		config.mListFilter = isEnabled();
		// Index 1 is the "Delete … from list" entry; index 0 leaves items in the list.
		config.mListFilterDelFromList = mDeleteCombo.getSelectedIndex() == 1;
		// The mProteins test also keeps the code away from mModeCombo, which is never created for
		// peptide panels.
		if(mProteins && config instanceof ProteinsFilterConfig)
			((ProteinsFilterConfig)config).mListFilterMode = mModeCombo.getSelectedIndex();
	}

	public void setFilterConfig(FilterConfig config)
	{
		mDeleteCombo.setSelectedIndex(config.mListFilterDelFromList ? 1 : 0);
		if(mProteins && config instanceof ProteinsFilterConfig)
			mModeCombo.setSelectedIndex(((ProteinsFilterConfig)config).mListFilterMode);
		// Enabling comes after the combos are set, so the notifyDisabled call inside setEnabled
		// sees the loaded selections.
		setEnabled(config.mListFilter);
	}

//***** OVERRIDDES MScanPanel *****
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		// Called on every change, whether enabling or disabling.
		notifyDisabled();
	}

//*****	INTERNAL FUNCTIONS *****
	private void doGui(boolean enabled)
	{
		JPanel subpanel = null;
		JLabel label = null;

			// remove from list / do not remove
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		mDeleteCombo = new JComboBox(mProteins ?
			new String[] {"Leave proteins from list", "Delete proteins from list"} :
			new String[] {"Leave peptides from list", "Delete peptides from list"});
		MScanGuiTools.setSize(mDeleteCombo, mProteins ? 190 : 190, 20);
		MScanGuiTools.forceHeavyWeight(mDeleteCombo);
		mDeleteCombo.addActionListener(this);
		subpanel.add(mDeleteCombo);
		subpanel.add(Box.createRigidArea(new Dimension(10, 20)));
			// protein list combo
		if(mProteins)
		{
			mModeCombo = new JComboBox(ProteinsFilterConfig.LIST_STR);
			MScanGuiTools.setSize(mModeCombo, 90, 20);
			MScanGuiTools.forceHeavyWeight(mModeCombo);
			mModeCombo.addActionListener(this);
			subpanel.add(mModeCombo);
		}

		setEnabled(enabled);
	}
}
