/*
 * Groups protein hits under one family id, name and score, keeping the hits in an
 * insertion-ordered map keyed by each hit's id. Peptides are not stored but merged on demand from
 * every member protein, one per sequence key, and a score of -1 passed to setScore derives the
 * family score from that merged set through Mascot scoring. An empty or "N/A" id marks the family
 * as not assigned. Equality and hashing depend on the id alone, so two families with the same id
 * but different proteins compare equal.
 */
package ixvevo.ms.msms.families;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.dbengines.mascot.MascotScoring;

public final class MsMsProteinFamily
	implements Serializable
{

	//--------------------------------------------------------------------
	// Private fields
	//--------------------------------------------------------------------

	private String							mId;
	private String							mName;
	private double 						mScore;
	private boolean 					mIsNA;
	private LinkedHashMap<String,MsMsProteinHit> 
												mProteins;


	//--------------------------------------------------------------------
	// Constructors
	//--------------------------------------------------------------------

	public MsMsProteinFamily()
	{
		mId = "";
		mName = "";
		mScore = -1;
		mIsNA = false;
		mProteins = null;

		// Gives the family an empty map so the add, remove and lookup methods can use mProteins
		// without null checks.
		mProteins = new LinkedHashMap<String,MsMsProteinHit>();
	}

	public MsMsProteinFamily(String id)
	{
		this();
		setId(id);
	}

	public MsMsProteinFamily(int id)
	{
		this(MsMsProteinFamilyTools.createId(id));
		// The name is derived from the id that createId produced, not from the raw number.
		mName = MsMsProteinFamilyTools.createName(mId);
	}

	public MsMsProteinFamily(MsMsProteinFamily family,
		boolean infoOnly)
	{
		mId = new String(family.mId);
		mName = new String(family.mName);
		mScore = family.mScore;
		mIsNA = family.mIsNA;
		// With infoOnly the id, name, score and NA flag are copied but the family starts with no
		// proteins; otherwise setProteins builds a new map holding the same hit objects.
		if (infoOnly) mProteins = new LinkedHashMap<String,MsMsProteinHit>();
		else setProteins(family.mProteins);
	}
	
	public MsMsProteinFamily(MsMsProteinFamily family)
	{
		this(family, false);
	}

	//--------------------------------------------------------------------
	// Getters / setters
	//--------------------------------------------------------------------

	public String getId() { return mId; }

	public String getName() { return mName; }
	
	public double getScore() { return mScore; }

	public int getProteinsCount()
		{ return mProteins == null ? 0 : mProteins.size(); }
	
	public LinkedHashMap<String,MsMsProteinHit> getProteins()
		{ return mProteins; }

	public Iterator<Map.Entry<String,MsMsProteinHit>> getProteinsIterator()
		{ return mProteins == null ? null : mProteins.entrySet().iterator(); }
	
	public int getProteinCount() { return mProteins.size(); }
	
	public MsMsProteinHit getProtein(MsMsProteinHit protein)
	{ 
		if (protein != null) return mProteins.get(protein.getId());
		else return null;
	}
	
	public MsMsProteinHit getProtein(String id)
	{ 
		if (id != null) return mProteins.get(id);
		else return null;
	}

	/**
	 * Walks proteins in map order and each protein's peptides, keyed by sequence key; when two
	 * proteins share a key, the later protein's peptide replaces the earlier one but keeps the
	 * key's first position. Example: protein A with keys k1,k2 and protein B with k2,k3 give
	 * k1,k2,k3, with k2 taken from B.
	 */
	public LinkedHashMap<String,MsMsPeptideHit> getPeptides()
	{
		LinkedHashMap<String,MsMsPeptideHit> peptidesHash = null;
		Iterator<Map.Entry<String,MsMsPeptideHit>> peptidesIterator = null;
		Iterator<MsMsProteinHit> proteinsIterator = null;
		MsMsProteinHit currentProtein = null;
		MsMsPeptideHit currentPeptide = null;
		String sequenceKey = null;

		peptidesHash = new LinkedHashMap<String,MsMsPeptideHit>();

		proteinsIterator = mProteins.values().iterator();
		while (proteinsIterator.hasNext()) 
		{
			currentProtein = proteinsIterator.next();
			peptidesIterator = currentProtein.getPeptidesIterator();
			while (peptidesIterator.hasNext()) 
			{
				currentPeptide = peptidesIterator.next().getValue();
				sequenceKey = currentPeptide.getSequenceKey();
				peptidesHash.put(sequenceKey, currentPeptide);
			}
		}
		return peptidesHash;
	}

	/**
	 * Rebuilds the whole merged peptide map on each call just to count it.
	 */
	public int getPeptidesCount() { return getPeptides().size(); }

	public boolean isNA() { return mIsNA; }

	/**
	 * Stops at the first significant protein; an empty family is not significant.
	 */
	public boolean isSignificant() 
	{
		boolean result = false;
		Iterator<MsMsProteinHit> proteinsIterator = null;

		proteinsIterator = mProteins.values().iterator();
		while (proteinsIterator.hasNext()) 
		{
			if (proteinsIterator.next().isSignificant())
			{
				result = true;
				break;
			}
		}
		return result;
	}

	public void setId(String id) 
	{ 
		if (id != null) mId = new String(id);
		else mId = "";
		// An empty or "N/A" id renames the family to "Not assigned", sets the score to zero and
		// sets the NA flag; a later real id does not clear that flag.
		if (mId == null || mId.length() == 0 || mId.equals("N/A"))
		{
			setName("Not assigned");
			mScore = 0.0f;
			mIsNA = true;
		}
	}
	
	/**
	 * Unlike the String overload, this sets the id directly and skips the "N/A" handling.
	 */
	public void setId(int id) { mId = MsMsProteinFamilyTools.createId(id); }
	/**
	 * Does nothing for an empty family; otherwise uses the first protein's id, or all ids joined
	 * by commas in map order when multiple is set, e.g. P1 and P2 give "P1,P2", and passes the
	 * result through setId.
	 */
	public void setIdFromProteins(boolean multiple)
	{
		StringBuffer str = null;
		Iterator<MsMsProteinHit> it = null;

		if (getProteinCount() > 0)
		{
			it = mProteins.values().iterator();
			str = new StringBuffer(it.next().getId());
			if (multiple) while (it.hasNext()) 
				str.append(",").append(it.next().getId());
			setId(str.toString());
		}
	}

	public void setName(String name)
	{
		if (name != null) mName = new String(name);
	}
	/**
	 * Same as setIdFromProteins but builds the name from protein names, and a null name leaves the
	 * old name unchanged.
	 */
	public void setNameFromProteins(boolean multiple)
	{
		StringBuffer str = null;
		Iterator<MsMsProteinHit> it = null;

		if (getProteinCount() > 0)
		{
			it = mProteins.values().iterator();
			str = new StringBuffer(it.next().getName());
			if (multiple) while (it.hasNext()) 
				str.append(",").append(it.next().getName());
			setName(str.toString());
		}
	}
	
	public void setScore(double score)
	{
		// -1 works as a request to compute the score from the merged peptides instead of storing
		// it.
		if (score != -1) mScore = score;
		else mScore = MascotScoring.computeProteinScore(getPeptides());
	}
	
	/**
	 * Copies the given map, so later changes to the caller's map do not reach this family; null
	 * yields an empty map.
	 */
	public void setProteins(LinkedHashMap<String,MsMsProteinHit> proteins)
		 { mProteins = proteins != null ?
		 	new LinkedHashMap<String,MsMsProteinHit>(proteins) : 
		 	new LinkedHashMap<String,MsMsProteinHit>(); }

	public void addProtein(MsMsProteinHit protein)
	{
		// A hit whose id is already present replaces the old hit and keeps its position.
		if (protein != null) mProteins.put(protein.getId(), protein);
	}
	
	public void removeProtein(MsMsProteinHit protein)
	{
		if (protein != null) mProteins.remove(protein.getId());
	}
	
	public void removeProtein(String id)
	{
		if (id != null) mProteins.remove(id);
	}
	
	/**
	 * Rebuilds the map so its iteration order follows the id array as IndexedHSort leaves it; the
	 * hit objects are reused, only their order changes.
	 */
	public void reorderProteins()
	{
		LinkedHashMap<String,MsMsProteinHit> newProteins = null;
		MsMsProteinHit protein = null;
		String[] ids = null;
		int[] index = null;

		ids = new String[mProteins.size()];
		index = MathFun.setRange(0, ids.length);
		// toArray fills the pre-sized array, and the index array from setRange covers the same
		// positions 0..n-1 for the sort.
		ids = mProteins.keySet().toArray(ids);
		IndexedHSort.sort(ids, index, 0, ids.length-1);
		newProteins = new LinkedHashMap<String,MsMsProteinHit>(mProteins.size());
		for (int i=0; i<mProteins.size(); i++)
		{
			protein = mProteins.get(ids[i]);
			newProteins.put(protein.getId(), protein);
		}
		mProteins = newProteins;
	}

	//--------------------------------------------------------------------
	// Overridden methods
	//--------------------------------------------------------------------

	@Override
	public int hashCode()
	{
		// Hashes only the id, matching equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mId == null) ? 0 : mId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MsMsProteinFamily other = (MsMsProteinFamily) obj;
		if (mId == null)
		{
			if (other.mId != null)
				return false;
		}
		else if (!mId.equals(other.mId))
			return false;
		return true;
	}

}
