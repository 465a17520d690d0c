// A replacement in stubs/ for the unserved package de.proteinms.xtandemparser, written from its
// callers in this project (X!Tandem result reading: ixvevo/ms/msms/dbengines/xtandem/io/XTandemFileReader).
package de.proteinms.xtandemparser.xtandem;

import java.util.ArrayList;
import java.util.List;

/**
 * The peptide element of one protein of a spectrum, with its domains.
 */
public class Peptide
{
    private ArrayList<Domain> mDomains = new ArrayList<Domain>();

    Peptide()
    {
    }

    public List<Domain> getDomains()
    {
        return mDomains;
    }

    void addDomain(Domain domain)
    {
        mDomains.add(domain);
    }
}
