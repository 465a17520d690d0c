// A replacement in stubs/ for the unserved package de.proteinms.xtandemparser, written from its
// callers in this project (X!Tandem result reading: ixvevo/ms/msms/dbengines/xtandem/io/XTandemFileReader).
package de.proteinms.xtandemparser.xtandem;

/**
 * A protein a spectrum matched.
 */
public class Protein
{
    private String mLabel;
    private double mSummedScore;

    Protein(String label, double summedScore)
    {
        mLabel = label;
        mSummedScore = summedScore;
    }

    /**
     * @return the protein label (identifier and description as in the database)
     */
    public String getLabel()
    {
        return mLabel;
    }

    /**
     * @return the log10 of the summed fragment intensities (protein attribute sumI)
     */
    public double getSummedScore()
    {
        return mSummedScore;
    }
}
