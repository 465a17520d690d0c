/*
 * Supplies the popup list of PTM names taken from PTMMap, either the full list or only those PTMs
 * with a given site. mHidden is passed to PTMMap in both cases.
 */
package ixvevo.ms.mass.ui;

import java.awt.event.ActionEvent;
import java.util.Vector;

import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;
import ixvevo.ui.popup.MScanPopupWindowListPanel;

final class PTMPopupPanel extends MScanPopupWindowListPanel
{

	private boolean mHidden = false;

	public PTMPopupPanel(int panelWidth, int panelHeight, boolean hidden)
	{
		super(panelWidth, panelHeight);
		// hidden modifications? (show all modifications if false)
		mHidden = hidden;
		// set entries
		setEntries();
	}

  public void actionPerformed(ActionEvent evt)
  {
    super.actionPerformed(evt);
  }

	public void setEntries()
	{
		setEntries(PTMMap.getPTMNames(mHidden, true), false);
	}

	public void setEntries(String site)
	{
		Vector<PTM> sitePtms = null;
		String[] ptmNames = null;

		// A null or empty site falls back to the full list.
		if((site == null) || (site.length() == 0))
		{
			setEntries();
			return;
		}
		// get all modifications that have 'site' specified
		sitePtms = PTMMap.getPTMsList(mHidden);
		// Walks backwards so that each removal does not shift indices that are still to be
		// checked.
		for(int i = sitePtms.size()-1; i >= 0; i--)
		{
			if(!sitePtms.get(i).hasSite(site))
				sitePtms.remove(i);
		}
		// get PTM names
		if((sitePtms != null) && (sitePtms.size() > 0))
		{
			ptmNames = new String[sitePtms.size()];
			for(int i = 0; i < sitePtms.size(); i++)
				ptmNames[i] = sitePtms.get(i).getName();
		}
		// set entries
		setEntries(ptmNames, true);
	}
}
