/*
 * Holds the peptide candidates for a query, keyed by amino acid sequence, so that adding the same
 * sequence again merges protein ids instead of duplicating the candidate. The backing map is
 * created on the first add, and size, iterator and toArray treat a missing map as an empty set.
 * expandModified then splits modified candidates into one entry per PTM placement. Each new entry
 * keeps the parent's proteins.
 */
package ixvevo.ms.msms.dbengines;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.mass.Protein;

public class DbEngineCandidatesSet implements Set<DbEngineCandidate>
{
    /**
     * Created on the first add. clear sets it back to null, so the set is empty until the next
     * add.
     */
    private HashMap<AminoAcidSequence, DbEngineCandidate> mCandidatesMap =
        null;
    
    @Override
    public boolean addAll(Collection<? extends DbEngineCandidate> arg0)
    {
        return false;
    }

    @Override
    public void clear()
    {
        mCandidatesMap = null;
    }

    @Override
    public boolean contains(Object arg0)
    {
        return false;
    }

    @Override
    public boolean containsAll(Collection<?> arg0)
    {
        return false;
    }

    @Override
    public int size()
    {
        // A missing map counts as zero entries.
        return mCandidatesMap == null ? 0 : mCandidatesMap.size();
    }

    @Override
    public boolean isEmpty()
    {
        if (size() == 0)
            return true;
        else
            return false;
    }

    @Override
    public Iterator<DbEngineCandidate> iterator()
    {
        // Values come back in HashMap order, not in the order they were added.
        if (mCandidatesMap != null)
            return mCandidatesMap.values().iterator();
        return Collections.emptyIterator();
    }

    @Override
    public boolean remove(Object arg0)
    {
        return false;
    }

    @Override
    public boolean removeAll(Collection<?> arg0)
    {
        return false;
    }

    @Override
    public boolean retainAll(Collection<?> arg0)
    {
        return false;
    }

    @Override
    public Object[] toArray()
    {
        return mCandidatesMap == null ? new Object[0] : mCandidatesMap.values().toArray();
    }

    @Override
    public <T> T[] toArray(T[] array)
    {
        // With no map, the empty-list conversion still follows the array contract. A non-empty
        // argument array gets null in its first slot.
        return mCandidatesMap == null ? Collections.<T>emptyList().toArray(array) :
            mCandidatesMap.values().toArray(array);
    }

    /**
     * When the sequence is already present, the new candidate's proteins are merged into the
     * stored candidate and the new object is dropped. The method returns true only if at least one
     * protein was new. For example, with PEPTIDE stored for {P1}, adding PEPTIDE with {P1, P2}
     * adds P2 and returns true. A null candidate returns false.
     */
    @Override
    public boolean add(DbEngineCandidate candidate)
    {
        DbEngineCandidate tmpCandidate = null;
        AminoAcidSequence sequence = null;
        boolean result = false;

        if (candidate != null)
        {
            if (mCandidatesMap == null)
                mCandidatesMap = new HashMap<AminoAcidSequence, DbEngineCandidate>();

            sequence = candidate.getSequence();
            // add new protein to the current candidate
            if ((tmpCandidate = mCandidatesMap.get(sequence)) != null)
            {
                for (String protein : candidate.getProteins())
                    if (tmpCandidate.addProtein(protein))
                        result = true;
            }
            // add new candidate
            else
            {
                mCandidatesMap.put(sequence, candidate);
                result = true;
            }
        }

        return result;
    }

    /**
     * Creates a candidate for an unseen peptide and then records the protein id on it. If either
     * argument is null, the set is left unchanged.
     */
    public boolean add(AminoAcidSequence peptide, Protein protein)
    {
        DbEngineCandidate candidate = null;
        boolean result = true;

        if ((peptide != null) && (protein != null))
        {
            if (mCandidatesMap == null)
                mCandidatesMap = new HashMap<AminoAcidSequence, DbEngineCandidate>();
            if ((candidate = mCandidatesMap.get(peptide)) == null)
                mCandidatesMap.put(peptide, candidate =
                    new DbEngineCandidate(peptide));
            candidate.addProtein(protein.getId());
        }
        return result;
    }

    /**
     * Replaces each modified candidate with more than one PTM placement by one candidate per
     * variant, each with the parent's proteins. Variants are gathered first and put afterwards,
     * since during iteration the map may only change through the iterator. A set without
     * candidates is left as it is.
     */
    public void expandModified()
    {
        HashSet<DbEngineCandidate> mods = new HashSet<DbEngineCandidate>();

        if (mCandidatesMap == null)
            return;

        for (Iterator<Map.Entry<AminoAcidSequence, DbEngineCandidate> > it =
            mCandidatesMap.entrySet().iterator(); it.hasNext(); )
        {
            DbEngineCandidate candidate = it.next().getValue();
            // Unmodified candidates are left in place untouched.
            if (candidate.getSequence().isModified(true))
            {
                LinkedHashMap<PTM, Integer> ptmCounts =
                    candidate.getSequence().getPTMTypesCount(true);
                Vector<AminoAcidSequence> variants =
                    PTMTools.createModifiedVariants(candidate.getSequence(), ptmCounts);
                // more than 1 modified variant
                if (variants.size() > 1)
                {
                    // Removing through the iterator keeps the ongoing iteration valid.
                    it.remove();
                    for (AminoAcidSequence variant : variants)
                    {
                        DbEngineCandidate modCandidate = new DbEngineCandidate(
                            variant);
                        modCandidate.setProteins(candidate.getProteins());
                        mods.add(modCandidate);
                    }
                }
            }
        }

        // A variant whose sequence equals a key already in the map replaces that entry, along with
        // its protein list.
        for (DbEngineCandidate modCandidate : mods)
            mCandidatesMap.put(modCandidate.getSequence(), modCandidate);
    }
}
