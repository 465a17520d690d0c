// A replacement in stubs/ for the unserved package de.proteinms.xtandemparser, written from its
// callers in this project (X!Tandem result reading: ixvevo/ms/msms/dbengines/xtandem/io/XTandemFileReader).
package de.proteinms.xtandemparser.xtandem;

import java.util.ArrayList;
import java.util.HashMap;

import de.proteinms.xtandemparser.interfaces.Modification;

/**
 * The fixed modifications of a search and the modifications found on the residues of every domain.
 * A residue modification equal in residue and mass (within 0.001) to a fixed one is fixed; the
 * others are variable.
 */
public class ModificationMap
{
    private static final double MASS_TOLERANCE = 0.001;

    private ArrayList<Modification> mFixed = new ArrayList<Modification>();
    private HashMap<String, ArrayList<ResidueModification>> mDomainMods = new HashMap<String, ArrayList<ResidueModification>>();

    ModificationMap()
    {
    }

    /**
     * @return the fixed modifications of the input parameters ("residue, modification mass")
     */
    public ArrayList<Modification> getAllFixedModifications()
    {
        return new ArrayList<Modification>(mFixed);
    }

    /**
     * @return the variable modifications of the domain, in file order; empty when none
     */
    public ArrayList<Modification> getVariableModifications(String domainKey)
    {
        ArrayList<Modification> variable = new ArrayList<Modification>();
        ArrayList<ResidueModification> mods = mDomainMods.get(domainKey);

        if (mods != null)
        {
            for (ResidueModification mod : mods)
            {
                if (!isFixed(mod))
                {
                    variable.add(mod);
                }
            }
        }

        return variable;
    }

    void addFixed(ResidueModification mod)
    {
        mFixed.add(mod);
    }

    void addDomainModification(String domainKey, ResidueModification mod)
    {
        mDomainMods.computeIfAbsent(domainKey, k -> new ArrayList<ResidueModification>()).add(mod);
    }

    // whether a residue modification is one of the fixed ones
    private boolean isFixed(ResidueModification mod)
    {
        for (Modification fixed : mFixed)
        {
            if (((ResidueModification)fixed).getResidue().equals(mod.getResidue())
                && Math.abs(fixed.getMass() - mod.getMass()) <= MASS_TOLERANCE)
            {
                return true;
            }
        }

        return false;
    }
}
