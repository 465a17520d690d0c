package ixvevo;

import java.awt.Dimension;

import ixvevo.ui.dialogs.MScanExternalTextFrame;
import ixvevo.ui.threads.MScanThread;

/**
 * This class represents an exception group, which catches all hanging exceptions in 
 * mscan threads.
 */

public class MScanExceptionGroup extends ThreadGroup {
	/** The thread that this group handles */
	protected MScanThread mThread = null;
	
    /**
     * Threads created in this group report their uncaught exceptions through uncaughtException
     * below.
     */
    public MScanExceptionGroup() {
        super("MScanExceptionGroup");
    }

	public MScanThread getThread() {
		return mThread;
	}

	public void setThread(MScanThread thread) {
		mThread = thread;
	}
    
    @Override
    public void uncaughtException(Thread t, Throwable e) {
    	MScanExternalTextFrame logFrame = null;
    	StackTraceElement[] stackTrace = null;
    	StringBuffer stackTraceString = null;
    	
    	// Deactivates the glass panel and resets the status bar before the error is shown. Both
    	// steps are skipped when no thread has been set.
    	if (mThread != null && mThread.getInstance().mGlassPanel != null && mThread.getInstance().mGlassPanel.isActive())
    		mThread.getInstance().mGlassPanel.deactivate();
    	
    	if (mThread != null && mThread.getInstance().mStatusBar != null)
    		mThread.getInstance().mStatusBar.resetStatus();
    	
    	stackTrace = e.getStackTrace();
    	// The report text is the exception string, a blank line, then one stack frame per line.
    	stackTraceString = new StringBuffer(e.toString());
    	stackTraceString.append("\n");
    	for (int i = 0; i < stackTrace.length; i++) {
    		stackTraceString.append("\n");
    		stackTraceString.append(stackTrace[i].toString());
    	}
		
		// ignore this error
		if (e instanceof ClassCastException && e.getMessage() != null && e.getMessage().replaceFirst("^class ", "").startsWith("sun.awt.image.BufImgSurfaceData")) {
			;
		}
		else {
			// Before any thread has been set the error window opens without a parent frame.
			logFrame = new MScanExternalTextFrame((mThread != null) ? mThread.getInstance() : null, "Error", new Dimension(500, 400));
			logFrame.setText(stackTraceString.toString());
		}
    	
    	// Runs for every exception, including the ignored one.
    	e.printStackTrace();
    }
}
