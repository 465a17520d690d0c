// A replacement in stubs/ for the unserved package javaex, written from its callers in this
// project (the phosphosite localisation scoring in ixvevo/ms/msms/ptmscoring/phosphors).
package javaex;

/**
 * A mutable double, used to hand a value back from a method (an "out" parameter).
 */
public class DoubleObject
{
    private double mValue;

    public DoubleObject(double value)
    {
        mValue = value;
    }

    public double getValue()
    {
        return mValue;
    }

    /**
     * Used by javams.Spectrum to return the average mass tolerance of a match.
     */
    public void setValue(double value)
    {
        mValue = value;
    }
}
