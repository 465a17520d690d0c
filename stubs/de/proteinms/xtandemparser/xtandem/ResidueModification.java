// A replacement in stubs/ for the unserved package de.proteinms.xtandemparser, written from its
// callers in this project (X!Tandem result reading: ixvevo/ms/msms/dbengines/xtandem/io/XTandemFileReader).
package de.proteinms.xtandemparser.xtandem;

import de.proteinms.xtandemparser.interfaces.Modification;

/**
 * A modification read from an X!Tandem file: a fixed one of the input parameters, or one found on
 * a residue of a domain.
 */
class ResidueModification implements Modification
{
    private String mName;
    private double mMass;
    private String mLocation;
    private String mResidue;

    ResidueModification(String name, double mass, String location, String residue)
    {
        mName = name;
        mMass = mass;
        mLocation = location;
        mResidue = residue;
    }

    @Override
    public String getName()
    {
        return mName;
    }

    @Override
    public double getMass()
    {
        return mMass;
    }

    @Override
    public String getLocation()
    {
        return mLocation;
    }

    /** The residue (or terminus mark) the modification sits on */
    String getResidue()
    {
        return mResidue;
    }
}
