package ixvevo.ms.msms.dbengines;

import java.util.Collection;
import java.util.LinkedHashSet;

import ixvevo.ms.mass.AminoAcidSequence;

/**
 * A candidate peptide of the built-in search engine: its (possibly modified) sequence and the ids
 * of the proteins it comes from. Each protein id is kept once, in insertion order.
 */
public class DbEngineCandidate
{
    private AminoAcidSequence     mSequence = null;
    private LinkedHashSet<String> mProteins = null;

    public DbEngineCandidate(AminoAcidSequence sequence)
    {
        mSequence = sequence;
        mProteins = new LinkedHashSet<String>();
    }

    public AminoAcidSequence getSequence()
    {
        return mSequence;
    }

    /**
     * Returns the live set of protein ids.
     */
    public LinkedHashSet<String> getProteins()
    {
        return mProteins;
    }

    /**
     * Returns true if the id was not there yet; null is ignored and gives false.
     */
    public boolean addProtein(String proteinId)
    {
        if (proteinId == null)
            return false;
        return mProteins.add(proteinId);
    }

    /**
     * The ids are copied, so a variant candidate can take its parent's proteins and add its own
     * without changing the parent. Null clears the ids.
     */
    public void setProteins(Collection<String> proteins)
    {
        mProteins = proteins == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(proteins);
    }
}
