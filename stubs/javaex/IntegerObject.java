// A replacement in stubs/ for the unserved package javaex, written from its callers in this
// project (the phosphosite localisation scoring in ixvevo/ms/msms/ptmscoring/phosphors).
package javaex;

/**
 * A mutable int, used to hand a count back from a method (an "out" parameter).
 */
public class IntegerObject
{
    private int mValue;

    public IntegerObject(int value)
    {
        mValue = value;
    }

    public int getValue()
    {
        return mValue;
    }

    public void setValue(int value)
    {
        mValue = value;
    }
}
