/*
 * Holds one post-translational modification: its identifiers, mono and average masses, element
 * composition, flags, target sites and neutral losses. Masses are set directly or recomputed from
 * the composition by the no-argument setters. Those setters must be called again after the
 * composition changes, because the masses are not tracked. Setters copy the sites vector, the
 * composition and the neutral-loss list into new containers; the NeutralLoss objects inside stay
 * shared. Equality, hashing and ordering use only mName, so two PTMs with the same name but
 * different masses count as equal.
 */
package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

public class PTM implements MassObj, Comparable<PTM>, Serializable {
	private static final long serialVersionUID = -8375300311530863053L;

	private int mUnimodAcc = 0;						// UniMod Identifier
	private String mName = null;
	private String mShortName = null;				// short name, also returned as symbol
	private String mFullName = null;
	/**
	 * Stays as set until setMonoMass() copies the composition's mass, so it can disagree with
	 * mComposition.
	 */
	private double mMonoMass = 0.0;
	private double mAvgMass = 0.0;
	private ElementsComposition mComposition = null;
	private boolean mIsFixed = false;
	private boolean mIsHidden = false;				// if TRUE, this PTM is marked as hidden
	private boolean mIsErrorTolerant = false;		// error tolerant (ET) mode
	/**
	 * Every constructor leaves this non-null; entries may carry "N-term" or "C-term" text, which
	 * the terminal-site checks match as substrings.
	 */
	private Vector<String> mSites = null;
	/**
	 * Stays null until addNeutralLoss or a non-null setNeutralLosses call, so getNeutralLosses may
	 * return null while getNeutralLossesCount returns 0.
	 */
	private ArrayList<NeutralLoss> mNeutralLosses = null;		// list of neutral losses for the PTM
	
	/**
	 * Names, masses and neutral losses keep their defaults (null or zero); only the composition
	 * and the sites start as empty containers.
	 */
	public PTM() {
		mComposition = new ElementsComposition();
		mSites = new Vector<String>();
	}

	public PTM(String name) {
		this();
		mName = name;
	}

	public PTM(String name, Vector<String> sitesList, double mass) {
		this();
		mName = name;
		// The sites keep the caller's order because sorting is off; the vector is copied, not
		// shared.
		setSites(sitesList, false);
		mMonoMass = mass;
	}

	public PTM(String name, String sitesStr, double mass) {
		this(name, PTMTools.splitPTMSitesString(sitesStr), mass);
	}
	
	/**
	 * This does not call this(), so setComposition and setSites are what make those fields
	 * non-null. The name is copied only when present, because setName wraps it in new String,
	 * which throws NullPointerException on null.
	 */
	public PTM(PTM ptm) {
		this.setUnimodAcc(ptm.getUnimodAcc());
		if(ptm.getName() != null) this.setName(ptm.getName());
		this.setFullName(ptm.getFullName());
		this.setShortName(ptm.getShortName());
		this.setMonoMass(ptm.getMonoMass());
		this.setAvgMass(ptm.getAvgMass());
		this.setFixed(ptm.isFixed());
		this.setHidden(ptm.isHidden());
		this.setErrorTolerant(ptm.isErrorTolerant());
		this.setComposition(ptm.getComposition());
		this.setSites(ptm.getSites(), false);
		this.setNeutralLosses(ptm.getNeutralLosses());
	}

	public double getMonoMass() { return mMonoMass; }
	public double getAvgMass() { return mAvgMass; }
	public String getSymbol() { return mShortName; }
	public ElementsComposition getComposition() { return mComposition; }
	public HashMap<MassObj, Double> getCompositionMap() { return mComposition.getCompositionMap(); }
	public int getUnimodAcc() { return mUnimodAcc; }
	public String getName() { return mName; }
	public String getFullName() { return mFullName; }
	public String getShortName() { return mShortName; }
	public boolean isFixed() { return mIsFixed; }
	public boolean isHidden() { return mIsHidden; }
	public boolean isErrorTolerant() { return mIsErrorTolerant; }
	public int getSitesCount() { return mSites.size(); }
	public Vector<String> getSites() { return mSites; }

	// Returns a site, null if the index is invalid
	public String getSite(int index) {
		String site = null;
		if(index >= 0 && index < mSites.size()) {
			site = mSites.get(index);
		}

		return site;
	}
	
	// Returns true if the site is present in the sites list, false otherwise
	public boolean hasSite(String site) {
		return mSites.contains(site);
	}
	
	// Returns true if the site is a C-terminal peptide site
	public boolean isCTermSite(int index) {
		// Any site containing "C-term" counts, for example "Protein C-term". An index outside the
		// list gives false rather than an exception.
		if(index >= 0 && index < mSites.size() && mSites.get(index).indexOf("C-term") != -1) {
			return true;
		}
		else return false;
	}

	// Returns true if the site is a N-terminal peptide site
	public boolean isNTermSite(int index) {
		if(index >= 0 && index < mSites.size() && mSites.get(index).indexOf("N-term") != -1) {
			return true;
		}
		else return false;		
	}
	
	// Returns the number of neutral losses of the PTM
	public int getNeutralLossesCount() {
		return (mNeutralLosses != null) ? mNeutralLosses.size() : 0;
	}

	// Returns the list of all neutral losses associated to a PTM
	public ArrayList<NeutralLoss> getNeutralLosses() {
		return mNeutralLosses;		
	}

	// Returns a specified neutral loss associated to a PTM (the index is relative to the neutralLosses array)
	public ElementsComposition getNeutralLoss(int index) {
		// The declared type is ElementsComposition, but any value found comes from the NeutralLoss
		// list; it is null when there are no losses or the index is out of range.
		ElementsComposition neutralLoss = null;

		if(mNeutralLosses != null && index >= 0 && index < mNeutralLosses.size()) {
			neutralLoss = mNeutralLosses.get(index);
		}

		return neutralLoss;
	}

	public void setUnimodAcc(int acc) { mUnimodAcc = acc; }
	public void setName(String name) { mName = new String(name); }
	public void setShortName(String shortName) { if(shortName != null) { mShortName = new String(shortName); }}
	public void setFullName(String fullName) { if(fullName != null) { mFullName = new String(fullName); }}
	public void setMonoMass(double monoMass) { mMonoMass = monoMass; }
	/**
	 * Recomputes the stored mass from the current composition; use it after editing the
	 * composition.
	 */
	public void setMonoMass() { mMonoMass = mComposition.getMonoMass(); }
	public void setAvgMass(double avgMass) { mAvgMass = avgMass; }
	public void setAvgMass() { mAvgMass = mComposition.getAvgMass(); }
	public void setFixed(boolean isFixed) { mIsFixed = isFixed; }
	public void setHidden(boolean isHidden) { mIsHidden = isHidden; }
	public void setErrorTolerant(boolean isEt) { mIsErrorTolerant = isEt; }
	/**
	 * Wraps the argument in a new ElementsComposition, so later changes to the argument's
	 * reference are not seen here; null gives an empty composition.
	 */
	public void setComposition(ElementsComposition composition) { mComposition = (composition != null) ? new ElementsComposition(composition) : new ElementsComposition(); }
	/**
	 * Unlike the overload above, this changes the existing composition object in place through
	 * setMap.
	 */
	public void setComposition(HashMap<MassObj, Double> composition) { mComposition.setMap(composition); }
	public void addToComposition(MassObj element, int count) { mComposition.addToMap(element, new Double(count).doubleValue()); }
	public void addToComposition(MassObj element, double count) { mComposition.addToMap(element, new Double(count).doubleValue()); }
	public void setSites(Vector<String> sites, boolean sort) { mSites = (sites != null) ? new Vector<String>(sites) : new Vector<String>(); if(sort) Collections.sort(mSites); }
	/**
	 * Duplicates are not checked, so the same site can appear twice and getSitesCount includes
	 * both.
	 */
	public void addSite(String site, boolean sort) { mSites.add(site); if(sort) Collections.sort(mSites); }
	public void setNeutralLosses(ArrayList<NeutralLoss> neutralLosses) { mNeutralLosses = (neutralLosses != null) ? new ArrayList<NeutralLoss>(neutralLosses) : null; }
	public void addNeutralLoss(NeutralLoss neutralLoss) {
		if(mNeutralLosses == null) {
			mNeutralLosses = new ArrayList<NeutralLoss>();
		}
		mNeutralLosses.add(neutralLoss);
	}
	
	@Override
	public String toString() {
		StringBuffer str = null;
		
		str = new StringBuffer("");
		// A null name or full name prints as "null", while a null short name is left out.
		str.append(mName);
		str.append(" ");
		str.append(mFullName);
		str.append(" ");
		
		if(mShortName != null) { 
			str.append(mShortName); 
		}

		str.append(" ");
		str.append(mMonoMass);
		str.append(" ");
		str.append(mAvgMass);
		
		if(mSites.size() > 0) {
			str.append(" (");
			for(int i=0; i<mSites.size(); i++) {
				str.append(getSite(i));
				if(i < mSites.size()-1) {
					str.append(" ");
				}
			}

			str.append(")");
		}

		if(mComposition.size() > 0) {
			str.append(" [");
			str.append(mComposition.toString());
			str.append("]");
		}
		
		return str.toString();
	}	

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Built only from mName to match equals, so PTMs that are equal by name hash alike.
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		PTM other = null;
		
		if(this == obj) {
			return true;
		}
		
		if(obj == null) {
			return false;
		}
			
		if(getClass() != obj.getClass()) {
			return false;
		}
		
		other = (PTM)obj;

		if(mName == null) {
			if(other.mName != null) {
				return false;
			}
		}
		else if(!mName.equals(other.mName)) {
			return false;
		}
		
		return true;
	}
	
	public int compareTo(PTM obj) {
		// Orders by name alone; both names must be non-null, or String.compareTo throws
		// NullPointerException.
		return mName.compareTo(obj.mName);
	}
}
