package ixvevo.ui.threads;

import javax.swing.SwingUtilities;

/**
 * Runs a task on its own thread. construct() does the work on that thread; when it returns,
 * finished() is posted to the event dispatch thread. The thread is created by start(), so a
 * worker runs once; interrupt() asks the running task to stop.
 */
public abstract class MScanSwingWorker
{
    /**
     * Value returned by construct(), null until it has returned.
     */
    private Object mValue = null;

    /**
     * Thread running construct(), null before start() and once construct() has returned.
     */
    private Thread mThread = null;

    /**
     * Set by the first start().
     */
    private boolean mStarted = false;

    /**
     * Prepares the worker; nothing runs before start().
     */
    public MScanSwingWorker()
    {
    }

    /**
     * The work, run on the worker thread.
     *
     * @return the result, handed back by get()
     */
    public abstract Object construct();

    /**
     * Runs on the event dispatch thread after construct() has returned. Does nothing unless
     * overridden.
     */
    public void finished()
    {
    }

    /**
     * Starts the worker thread. Only the first call starts it.
     */
    public synchronized void start()
    {
        final Runnable doFinished = new Runnable()
        {
            public void run()
            {
                finished();
            }
        };

        Runnable doConstruct = new Runnable()
        {
            public void run()
            {
                try
                {
                    setValue(construct());
                }
                finally
                {
                    clearThread();
                }
                SwingUtilities.invokeLater(doFinished);
            }
        };

        if (!mStarted)
        {
            mStarted = true;
            mThread = new Thread(doConstruct);
            mThread.start();
        }
    }

    /**
     * Interrupts the worker thread, if it is still running. The task sees the request through
     * Thread.interrupted() or an InterruptedException.
     */
    public synchronized void interrupt()
    {
        if (mThread != null)
        {
            mThread.interrupt();
        }
        mThread = null;
    }

    /**
     * Waits for construct() to return and gives its value. Gives null when the calling thread is
     * interrupted while waiting.
     */
    public Object get()
    {
        Thread thread = null;

        while (true)
        {
            synchronized (this)
            {
                thread = mThread;
            }
            if (thread == null)
            {
                return getValue();
            }
            try
            {
                thread.join();
            }
            catch (InterruptedException ie)
            {
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    private synchronized Object getValue()
    {
        return mValue;
    }

    private synchronized void setValue(Object value)
    {
        mValue = value;
    }

    private synchronized void clearThread()
    {
        mThread = null;
    }
}
