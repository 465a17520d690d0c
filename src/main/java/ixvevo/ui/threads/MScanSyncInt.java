/*
 * Holds one int whose accessors, including increment, add and decrement, are all synchronized, so
 * each read-modify-write is atomic across threads.
 */
package ixvevo.ui.threads;

public final class MScanSyncInt
{
    private int mValue = 0;

    public MScanSyncInt()
    {
        super();
    }

    public MScanSyncInt(int i)
    {
        super();

        set(i);
    }

    public synchronized void increment()
    {
        mValue++;
    }

    public synchronized void add(int i)
    {
        mValue += i;
    }

    public synchronized void decrement()
    {
        mValue--;
    }

    public synchronized void set(int i)
    {
        mValue = i;
    }

    public synchronized int get()
    {
        return mValue;
    }

    public String toString()
    {
        // Goes through get so the value is read under the lock.
        return String.valueOf(get());
    }
}
