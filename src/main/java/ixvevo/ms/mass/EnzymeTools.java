package ixvevo.ms.mass;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsPeptideHit;

/**
 * Static helpers on enzymes and their cleavage sites.
 */
public final class EnzymeTools
{
    private EnzymeTools()
    {
    }

    /**
     * Cleavage sites of each enzyme in a sequence: element i of the result lists, in increasing
     * order, the 0-based positions of the residues after which enzymes[i] cuts. The last residue
     * is never a site.
     *
     * @param sequence  protein sequence
     * @param enzymes   enzymes (a null entry gives an empty list)
     */
    @SuppressWarnings("unchecked")
    public static Vector<Integer>[] getCleavageSites(String sequence, Enzyme[] enzymes)
    {
        Vector<Integer>[] sites = new Vector[enzymes.length];

        for (int i = 0; i < enzymes.length; i++)
        {
            sites[i] = new Vector<Integer>();
            if (enzymes[i] != null && sequence != null)
            {
                for (int j = 0; j < sequence.length() - 1; j++)
                {
                    if (enzymes[i].checkCleavageSite(sequence, j))
                    {
                        sites[i].add(j);
                    }
                }
            }
        }
        return sites;
    }

    /**
     * Largest number of missed cleavages among the peptides (NA hits left out) of the samples,
     * counted with the enzyme of the first sample whose enzyme name is in EnzymeMap, the one the
     * statistics use for all samples. Returns -1 when no enzyme is known or there is no peptide.
     */
    public static int getMaxMissedCleavages(Sample[] samples)
    {
        Enzyme enzyme = null;
        Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null;
        MsMsPeptideHit peptide = null;
        int maxMissedCleavages = -1;

        if (samples == null)
        {
            return maxMissedCleavages;
        }
        for (int i = 0; i < samples.length && enzyme == null; i++)
        {
            enzyme = EnzymeMap.getEnzyme(samples[i].getEnzymeName());
        }
        if (enzyme == null)
        {
            return maxMissedCleavages;
        }

        for (int i = 0; i < samples.length; i++)
        {
            if ((iterator = samples[i].getPeptidesIterator()) != null)
            {
                while (iterator.hasNext())
                {
                    peptide = iterator.next().getValue();
                    if (!peptide.isNA())
                    {
                        maxMissedCleavages = Math.max(maxMissedCleavages, peptide.getMissedCleavagesCount(enzyme));
                    }
                }
            }
        }
        return maxMissedCleavages;
    }
}
