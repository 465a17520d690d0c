/*
 * Holds one double behind synchronized accessors; increment performs its read, add and write under
 * one lock, so concurrent increments are not lost.
 */
package ixvevo.ui.threads;

public final class MScanSyncDouble
{
    public double mValue = 0.0;

    public MScanSyncDouble()
    {
        super();
    }

    public MScanSyncDouble(double d)
    {
        super();

        mValue = d;
    }

    public synchronized void set(double d)
    {
        mValue = d;
    }

    public synchronized double get()
    {
        return mValue;
    }

    public synchronized void increment(double d)
    {
        mValue += d;
    }
}
