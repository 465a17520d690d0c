package ixvevo.ms.mass.ui;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

/**
 * Panel with an enable check box and a combo listing the hydrophobicity scale names from
 * AminoAcidFeatures.getFeatureTableNames(AminoAcidFeatures.HYDROPHOBICITY).
 */
public final class HphobPanel extends MScanPanel
{
	private JComboBox  mMethodCombo = null;
	
	
	
    //==========================================================================
    /** Constructor */
    public HphobPanel (int panelWidth, boolean enabled, String method)
    {
    	super (panelWidth,true,"Update hydrophobicity",true);

		doGui (method,enabled);
    }
    

	//==========================================================================
	/** Get the index of the selected hydrophobicity method */
	public int getMethod ()
	{
		// The index follows the order of getFeatureTableNames(HYDROPHOBICITY); JComboBox returns -1 when
		// nothing is selected.
		return mMethodCombo.getSelectedIndex();
	}


	//==========================================================================
	/** Get the selected hydrophobicity method */
	public String getMethodString ()
	{
		// Null when nothing is selected.
		return (String)mMethodCombo.getSelectedItem();
	}


	//==========================================================================
	/** Create the graphics */
	private void doGui (String method, boolean enabled)
	{
		// The label and combo below take the same initial enabled state as the check box.
		mEnableCheck.setSelected (enabled);
		
		JPanel subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25);
		add (subpanel);
		subpanel.add (Box.createRigidArea(new Dimension(5,20)));
		
		JLabel label = new JLabel ("Hphob. scale: ");
		MScanGuiTools.setSize (label,120,20);
		label.setEnabled (enabled);
		subpanel.add (label);
		subpanel.add (Box.createHorizontalGlue());
		
		mMethodCombo = new JComboBox<String>(AminoAcidFeatures.getFeatureTableNames(AminoAcidFeatures.HYDROPHOBICITY));
		MScanGuiTools.forceHeavyWeight (mMethodCombo);
		MScanGuiTools.setSize (mMethodCombo,130,20);
		// For this non-editable combo, a name not in the list leaves the first entry selected.
		mMethodCombo.setSelectedItem (method);
		mMethodCombo.setEnabled (enabled);
		// Attached after the initial selection, so setting the starting value does not fire this
		// panel's listener.
		mMethodCombo.addActionListener (this);
		subpanel.add (mMethodCombo);
			
		subpanel.add (Box.createRigidArea(new Dimension(5,20)));		
	}
}

//*****************************************************************************
