/*
 * Wraps a popup selection list of the charge labels "+1" to "+9" and converts between int charge
 * arrays and those labels. setSelectedCharges maps each int through
 * AminoAcidSequenceTools.charge2str before handing the strings to the base class.
 * getSelectedCharges reads the popup's chosen strings back through str2charge.
 */
package ixvevo.ms.mass.ui;

import java.awt.Window;
import java.util.Vector;

import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ui.panels.MScanPopupSelectionPanel;

public final class ChargeSelectPanel extends MScanPopupSelectionPanel
{
	private static final int POPUP_WIDTH  = 70;
	private static final int POPUP_HEIGHT = 120;
	
	
	//==========================================================================
    /** Constructor */
    public ChargeSelectPanel(Window  parent, boolean checkbox,
    						 int panelWidth, int editWidth, int labelWidth, 
    						 String label)
    {
    	super (parent,checkbox,panelWidth,
    				POPUP_WIDTH,POPUP_HEIGHT,
    				editWidth,labelWidth,label,
    				"Select charge states");
    	
    	// These nine fixed labels are everything the popup offers; each one the user picks comes
    	// back from getSelectedCharges as one int, in the order the popup lists them.
    	setEntries(new String[] {"+1","+2","+3","+4","+5","+6","+7","+8","+9"},
    			   true);
	}

	//==========================================================================
	/** Select the given charge states in the popup list */
	public void setSelectedCharges (int[] charges)
	{
		String[] entries = null;
		// A null or empty array leaves entries null, and that null is what reaches
		// setSelectedEntries.
		if (charges != null && charges.length > 0)
		{
			entries = new String[charges.length];
			for (int i=0; i<charges.length; i++) {
				entries[i] = AminoAcidSequenceTools.charge2str(charges[i]);
			}
		}
		
		setSelectedEntries(entries);
	}
	
	
	//==========================================================================
	/** Get the selected charge states, or null if none are selected */
	public int[] getSelectedCharges ()
	{
		int[]            selected     = null;
		Vector<String>   selectedList = null;
		
		selectedList = getPopupPanel().getSelectedEntriesList(false);
		// A null or empty list yields null rather than an empty array, and
		// InSilicoDigestPanel.getCharges passes that null straight through.
		if (selectedList != null && selectedList.size() > 0)
		{
			selected = new int[selectedList.size()];
			for (int i=0; i<selectedList.size(); i++) {
				selected[i] = AminoAcidSequenceTools.str2charge(selectedList.get(i));
			}
		}
		
		return selected;
	}
}

//*****************************************************************************
