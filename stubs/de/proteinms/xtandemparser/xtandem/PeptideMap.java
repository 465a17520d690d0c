// A replacement in stubs/ for the unserved package de.proteinms.xtandemparser, written from its
// callers in this project (X!Tandem result reading: ixvevo/ms/msms/dbengines/xtandem/io/XTandemFileReader).
package de.proteinms.xtandemparser.xtandem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The peptides of every spectrum, by spectrum number.
 */
public class PeptideMap
{
    private HashMap<Integer, ArrayList<Peptide>> mPeptides = new HashMap<Integer, ArrayList<Peptide>>();

    PeptideMap()
    {
    }

    /**
     * @return the peptides of the spectrum, one per protein it matched; empty when none
     */
    public ArrayList<Peptide> getAllPeptides(int spectrumNumber)
    {
        ArrayList<Peptide> peptides = mPeptides.get(spectrumNumber);

        return (peptides == null) ? new ArrayList<Peptide>() : peptides;
    }

    void add(int spectrumNumber, Peptide peptide)
    {
        mPeptides.computeIfAbsent(spectrumNumber, k -> new ArrayList<Peptide>()).add(peptide);
    }
}
