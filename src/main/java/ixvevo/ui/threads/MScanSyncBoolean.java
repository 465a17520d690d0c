/*
 * Holds one boolean whose get and set are synchronized on the instance, so threads share its
 * latest value.
 */
package ixvevo.ui.threads;

public final class MScanSyncBoolean
{
    private boolean mValue = false;

    public MScanSyncBoolean()
    {
        super();
    }

    public MScanSyncBoolean(boolean b)
    {
        super();

        set(b);
    }

    public synchronized void set(boolean b)
    {
        mValue = b;
    }

    public synchronized boolean get()
    {
        return mValue;
    }
}
