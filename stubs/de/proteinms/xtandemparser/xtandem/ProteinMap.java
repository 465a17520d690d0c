// A replacement in stubs/ for the unserved package de.proteinms.xtandemparser, written from its
// callers in this project (X!Tandem result reading: ixvevo/ms/msms/dbengines/xtandem/io/XTandemFileReader).
package de.proteinms.xtandemparser.xtandem;

import java.util.HashMap;

/**
 * The proteins of a result file by key (the protein id, for example "12.1").
 */
public class ProteinMap
{
    private HashMap<String, Protein> mProteins = new HashMap<String, Protein>();

    ProteinMap()
    {
    }

    /**
     * @return the protein of the key, null when there is none
     */
    public Protein getProtein(String proteinKey)
    {
        return mProteins.get(proteinKey);
    }

    void put(String proteinKey, Protein protein)
    {
        mProteins.put(proteinKey, protein);
    }
}
