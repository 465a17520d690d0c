package ixvevo.ms.ief.ui;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

/** IEF panel, to select the pK values used to update isoelectric points */
public final class IEFPanel extends MScanPanel
{
	/**
	 * The items are the pK table names, and getMethod returns the position of the selected one.
	 */
	private JComboBox mMethodCombo = null;
	
	
	/**
	 * Constructor for the IEF panel
	 * 
	 * @param panelWidth	default width for the panel
	 * 
	 * @param enabled		initial default value for the enabled field
	 * 
	 * @param method		name of the pK values table initially selected
	 * 
	 */
	public IEFPanel(int panelWidth, boolean enabled, String method)
	{
		super(panelWidth, true, "Update isoelectric point", true);
		doGui(method, enabled);
	}
	
	
	/** Get the index of the selected pK values table */
	public int getMethod() {
		// Returns -1 when nothing is selected.
		return mMethodCombo.getSelectedIndex();
	}
	
	/** Get the name of the selected pK values table */
	public String getMethodString() {
		return (String)mMethodCombo.getSelectedItem();
	}
	
	
	/* GUI stuff */
	private void doGui(String method, boolean enabled)
	{
		/* Checkbox panel */
		mEnableCheck.setSelected(enabled);
		
		/* pK method panel */
		JPanel subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25);  
		add(subpanel);
		subpanel.add( Box.createRigidArea(new Dimension(5, 20)) );
		JLabel label = new JLabel("pK values: ");
		MScanGuiTools.setSize(label, 120, 20);
		label.setEnabled(enabled);
		subpanel.add(label);
		subpanel.add( Box.createHorizontalGlue() );
		mMethodCombo = new JComboBox(AminoAcidFeatures.getFeatureTableNames(AminoAcidFeatures.PI));
		MScanGuiTools.forceHeavyWeight(mMethodCombo);
		MScanGuiTools.setSize(mMethodCombo, 130, 20);
		// A name that is not in the list leaves the current selection unchanged, normally the
		// first table.
		mMethodCombo.setSelectedItem(method);
		mMethodCombo.setEnabled(enabled);
		// Selection changes are handled by the panel itself, as an ActionListener.
		mMethodCombo.addActionListener(this);
		subpanel.add( mMethodCombo );
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		
	} // doGui(.)
	
} // IEFPanel
