/*
 * Runs the merge-lists app on a thread: run installs a new Mergelists instance, then registers
 * this thread with the exception group.
 */
package apps.mergelists;

import ixvevo.ui.threads.MScanThread;

final class MergelistsThread extends MScanThread {

    public MergelistsThread(ThreadGroup exceptionThreadGroup, String[] args)
    {   super(exceptionThreadGroup, args);  }

    @Override
    public void run()
    {
        setInstance(new Mergelists(null), true, false);
        mExceptionGroup.setThread(this);
    }

}   // end of class MergelistsThread
