/*
 * A thread named "Init thread" that carries string arguments and the application frame; run does
 * nothing here, so subclasses supply the work.
 */
package ixvevo.ui.threads;

import ixvevo.MScanExceptionGroup;
import ixvevo.ui.MScanFrame;

import org.simplericity.macify.eawt.DefaultApplication;

public class MScanThread extends Thread
{
    protected MScanFrame mInstance = null;
    protected MScanExceptionGroup mExceptionGroup = null;
    protected String[] mArgs = null;

    public MScanThread(ThreadGroup threadGroup, String[] args)
    {
        super(threadGroup, "Init thread");

        // The thread group must be an MScanExceptionGroup, or this cast throws ClassCastException.
        mExceptionGroup = (MScanExceptionGroup)threadGroup;
        mArgs = args;
    }

    public void setInstance(MScanFrame frame)
    {
        // Shorthand that turns on both the macify setup and the preferences flag.
        setInstance(frame, true, true);
    }

    public void setInstance(MScanFrame frame, boolean macify, boolean prefsEnabled)
    {
        mInstance = frame;

        if (macify == true)
        {
            mInstance.setMacifyApplication(new DefaultApplication(), prefsEnabled);
        }
    }

    public MScanFrame getInstance()
    {
        return mInstance;
    }
    
    public void run()
    {
    }
}
