// A replacement in stubs/ for the unserved package de.proteinms.xtandemparser, written from its
// callers in this project (X!Tandem result reading: ixvevo/ms/msms/dbengines/xtandem/io/XTandemFileReader).
package de.proteinms.xtandemparser.interfaces;

/**
 * A residue modification of an X!Tandem result.
 */
public interface Modification
{
    /**
     * @return "mass@residue" as X!Tandem writes it, for example "15.99491@M" or "57.021464@C"
     */
    String getName();

    /**
     * @return the mass the modification adds
     */
    double getMass();

    /**
     * @return for a modification found in a domain, the number of the modified residue in the
     * protein (1-based, as the domain start); for a fixed modification of the input parameters, the
     * residue text after '@'
     */
    String getLocation();
}
