/*
 * Collects the specificity sites parsed for one Unimod modification, grouped by their spec_group
 * number, and turns each group into its own PTM. The parser calls addSite while reading; getPTMs
 * runs afterwards. getPTMs builds one PTM per group, named from the base title plus that group's
 * site names. So a modification whose sites fall into two groups yields two PTMs.
 */
package ixvevo.ms.mass.io.unimod;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import ixvevo.ms.mass.PTM;

public class UnimodPTM extends PTM
{
	/**
	 * Maps a group number to the sites in that group. A site without a spec_group attribute lands
	 * in group 0, the default in UnimodPTMSite.
	 */
	private HashMap<Integer, Vector<UnimodPTMSite>> mSiteGroups = null;
	
	public UnimodPTM()
	{
		mSiteGroups = new HashMap<Integer, Vector<UnimodPTMSite>>();
	}
	
	public void addSite(UnimodPTMSite site)
	{
		Vector<UnimodPTMSite> group = null;
		Integer groupId = null;
		
		groupId = new Integer(site.getSitesGroup());
		if((group = mSiteGroups.get(groupId)) == null)
		{
			group = new Vector<UnimodPTMSite>();
			mSiteGroups.put(groupId, group);
		}
		
		group.add(site);
	}
	
	/**
	 * Returns null, not an empty vector, when no site was ever added. Each stored group is sorted
	 * in place, so later calls and toString see residue order. The hidden flag and neutral losses
	 * come only from the first site after sorting: group [T, S] sorts to [S, T], and S supplies
	 * both.
	 */
	public Vector<PTM> getPTMs()
	{
		Vector<PTM> ptmList = null;
		PTM ptm = null;
		Iterator<Map.Entry<Integer, Vector<UnimodPTMSite>>> iterator = null;
		Vector<UnimodPTMSite> siteGroup = null;
		UnimodPTMSite site = null;
		
		if(mSiteGroups.size() > 0)
		{
			ptmList = new Vector<PTM>(mSiteGroups.size());
			iterator = mSiteGroups.entrySet().iterator();
			while(iterator.hasNext())
			{
				siteGroup = iterator.next().getValue();
				Collections.sort(siteGroup);
				
				// Each result is built from this UnimodPTM, then its name is replaced by the
				// group-specific one.
				ptm = new PTM(this);
				ptm.setName(getNameFromGroup(siteGroup));
				
				site = siteGroup.get(0);
				ptm.setHidden(site.isHidden());
				ptm.setNeutralLosses(site.getNeutralLosses());
				
				for(int i=0; i<siteGroup.size(); i++)
					ptm.addSite(siteGroup.get(i).getSiteName(), false);

				Collections.sort(ptm.getSites());
				ptmList.add(ptm);
			}
			
			return ptmList;
		}
		
		
		return ptmList;
	}
	
	/**
	 * Site names are joined with no separator, so title "Phospho" with sites S and T gives
	 * "Phospho (ST)".
	 */
	private String getNameFromGroup(Vector<UnimodPTMSite> siteGroup)
	{
		StringBuffer ptmName = null;
		
		ptmName = new StringBuffer(getName());
		ptmName.append(" (");
		for(int i=0; i<siteGroup.size(); i++)
			ptmName.append(siteGroup.get(i).getSiteName());
		ptmName.append(")");
		
		return ptmName.toString();
	}
	
	/**
	 * Appends residues, not site names, group by group, with a space between groups. Groups {S,T}
	 * and {Y} add " (ST Y)" after the base text, in HashMap order of the groups.
	 */
	@Override
	public String toString()
	{
		StringBuffer str = null;
		Iterator<Map.Entry<Integer, Vector<UnimodPTMSite>>> iterator = null;
		Vector<UnimodPTMSite> group = null;
		
		str = new StringBuffer(super.toString());
		if(mSiteGroups.size() > 0)
		{
			str.append(" (");
			iterator = mSiteGroups.entrySet().iterator();
			
			while(iterator.hasNext())
			{
				group = iterator.next().getValue();
				for(int i=0; i<group.size(); i++)
					str.append(group.get(i).getResidue());
				
				if(iterator.hasNext())
					str.append(" ");
			}
			
			str.append(")");
		}
		
		return str.toString();
	}
}
