/*
 * Holds one Unimod specificity entry: residue, position, classification, hidden flag, spec group
 * and optional neutral losses. The parser fills it through its setters, and UnimodPTM reads it
 * when grouping sites into PTMs.
 */
package ixvevo.ms.mass.io.unimod;

import java.util.ArrayList;

import ixvevo.ms.mass.ElementsComposition;
import ixvevo.ms.mass.NeutralLoss;

public class UnimodPTMSite implements Comparable<UnimodPTMSite>
{
	private String mResidue = null;
	private String mPosition = null;
	private String mType = null;
	private boolean mIsHidden = false;
	private ArrayList<NeutralLoss> mNeutralLosses = null;
	private int mSitesGroup = 0;
	
	/**
	 * Residue and position must both be set. A terminal residue gives the position if that starts
	 * with "Protein", else the residue: ("N-term","Protein N-term") gives "Protein N-term", and
	 * ("N-term","Any N-term") gives "N-term". Other residues get a terminal position as prefix:
	 * ("Q","Any N-term") gives "Any N-term Q", while ("S","Anywhere") gives "S".
	 */
	public String getSiteName()
	{
		StringBuffer name = null;
		
		name = new StringBuffer("");
		if(mResidue.endsWith("term"))
			name.append(mPosition.startsWith("Protein")? mPosition : mResidue);
		else
		{
			if(mPosition.endsWith("term"))
				name.append(mPosition).append(" ");
		
			name.append(mResidue);
		}
		return name.toString();
	}
	
	public String getResidue()
	{
		return mResidue;
	}
	
	public String getPosition()
	{
		return mPosition;
	}
	
	public String getType()
	{
		return mType;
	}
	
	public boolean isHidden()
	{
		return mIsHidden;
	}

	public int getSitesGroup()
	{
		return mSitesGroup;
	}
	
	/**
	 * Zero when no list exists yet. The list is created only by the first addNeutralLoss or by a
	 * non-null setNeutralLosses.
	 */
	public int getNeutralLossesCount()
	{
		return mNeutralLosses != null ? mNeutralLosses.size() : 0;
	}
	
	public ArrayList<NeutralLoss> getNeutralLosses()
	{
		return mNeutralLosses;
	}
	
	/**
	 * An index outside 0..size-1 yields null rather than an exception.
	 */
	public ElementsComposition getNeutralLoss(int index)
	{
		ElementsComposition neutralLoss = null;
		
		if(index >= 0 && index < mNeutralLosses.size())
			neutralLoss = mNeutralLosses.get(index);
		
		return neutralLoss;
	}
	
	//Setters
	public void setResidue(String residue)
	{
		mResidue = new String(residue);
	}
	
	public void setPosition(String position)
	{
		mPosition = new String(position);
	}
	
	public void setType(String type)
	{
		mType = new String(type);
	}

	public void setHidden(boolean hidden)
	{
		mIsHidden = hidden;
	}

	public void setSitesGroup(int group)
	{
		mSitesGroup = group;
	}

	/**
	 * Copies the list container, so later changes to the caller's list do not reach this site, but
	 * the NeutralLoss objects themselves are shared.
	 */
	public void setNeutralLosses(ArrayList<NeutralLoss> neutralLosses)
	{
		mNeutralLosses = neutralLosses != null ? new ArrayList<NeutralLoss>(neutralLosses) : null;
	}
	
	public void addNeutralLoss(NeutralLoss neutralLoss)
	{
		if(mNeutralLosses == null)
			mNeutralLosses = new ArrayList<NeutralLoss>();
		
		mNeutralLosses.add(neutralLoss);
	}
	
	/**
	 * Orders by residue text alone, so two sites with the same residue compare as equal. UnimodPTM
	 * relies on this order both for naming and for picking each group's first site.
	 */
	@Override
	public int compareTo(UnimodPTMSite site)
	{
		return mResidue.compareTo(site.getResidue());
	}
}
