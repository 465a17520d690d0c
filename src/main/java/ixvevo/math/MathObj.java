package ixvevo.math;

import java.util.Vector;

import ixvevo.ui.threads.MScanWorker;

/**
 * Base class for all  computation done with mscan.<br>
 * Desgined to display progress status.
 *
 */

public class MathObj {
	
	/* (non-Jdoc)
	 * 
	 * Attributes
	 */

	/** Id of the object */
	protected String mId = null;
	
	/** List of MathClass observers */
	protected Vector<MathListener> mListeners = null;
	
	/** Worker */
	protected MScanWorker mWorker = null;
	
	/** Internal progress */
	protected double mProgress = 0;
	
	/** Last progress notified */
	protected double mLastNotifiedProgress = 0;	
	
	/** Useful for updating progress at a constant rate of progress (set to 10% by default) */
	protected double mProgressStep = 10;
	
	/** Minimal worker progress */
	protected double mMinWorkerProgress = 0;
	
	/** Maixmal worker progress */
	protected double mMaxWorkerProgress = 100;
		
	/** Start and stop computation time */
	protected long mStartTime = 0;
	/**
	 * Set by resetProgress and finalizeProgress; both stay 0 until those are called.
	 */
	protected long mStopTime = 0;
	
	/** Flag to indicate if update is needed or not */
	protected boolean mNeedUpdate = true;
		
	/* (non-Jdoc)
	 * 
	 * Constructor.<br>
	 */

	public MathObj() { }
	
	/* (non-Jdoc)
	 * 
	 * Methods
	 */

	/**
	 * Set id
	 * @param id
	 */
	
	public void setId(String id) { mId = id; }
	
	/**
	 * Get id
	 * @return
	 */
	
	public String getId() { return mId; }
		
	/**
	 * Set flag indicating if update on the object is needed or not.<br>
	 * @param needUpdate
	 */

	public void setNeedUpdate(boolean needUpdate) { mNeedUpdate = needUpdate; }
	
	/**
	 * Get flag indicating if update on the object is needed or not.<br>
	 * @return
	 */
		
	public boolean getNeedUpdate() { return mNeedUpdate; }
	
	/**
	 * Get computation time in milliseconds.<br>
	 * Returns last one if called during computing.<br>
	 * @return
	 */
	
	public long getComputationTime() { return mStopTime - mStartTime; }
	
	/**
	 * Set update step of the progress.<br>
	 * Listeners and worker are notified each time progress has grown by at least this value.<br>
	 * Default value is 10.<br>
	 * @param progressStep Update step
	 */
	
	public void setProgressStep(double progressStep) { mProgressStep = progressStep; }
	
	/**
	 * Get current progress
	 * @return Internal progress
	 */
	
	public double getProgress() { return mProgress; }
	
	/**
	 * Reset progression to zero and call notifyStarted.
	 * Also set internal starting time in milliseconds.
	 */
	
	public void resetProgress() {
		mProgress = 0;
		mLastNotifiedProgress = 0;
		
		// The worker starts at the low end of its assigned range.
		if (mWorker != null)
			mWorker.updateProgress(mMinWorkerProgress);
		
		notifyStarted();
		
		// The start time is taken after listeners return, so started() callbacks are not timed.
		mStartTime = System.currentTimeMillis();
	}
	
	/**
	 * Update internal progression and call notifyUpdated.<br>
	 * @param value Value between 0 and 100
	 */
	
	public void updatePorgress(double value) {		
		// Progress is stored on every call, but notices go out only after a rise of at least
		// mProgressStep; e.g. with a step of 10, calls at 4, 9 and 12 notify only at 12.
		mProgress = value;
		
		// A fall in progress never notifies until it climbs a full step above the last notice.
		if ((mProgress - mLastNotifiedProgress) >= mProgressStep) {
			mLastNotifiedProgress = mProgress;
			
			// Update worker
			if (mWorker != null)
				mWorker.updateProgress(mMinWorkerProgress + ((mMaxWorkerProgress - mMinWorkerProgress) / 100) * value);
			
			notifyUpdated();		
		}		
	}
	
	/**
	 * Incremente internal progression and call notifyUpdated
	 * @param value Value to add
	 */
	
	public void incrementProgress(double value) { updatePorgress(mProgress + value); }
	
	/**
	 * Set progress to 100, notify listeners that computation is finished and set stop time in milliseconds.
	 * 
	 */
	
	public void finalizeProgress() {
		// The stop time is taken before listeners run. The finish notice is always sent, whatever
		// the step.
		mStopTime = System.currentTimeMillis();
		
		// Set progress to 100
		mProgress = 100;
		
		// Update worker
		if (mWorker != null)
			mWorker.updateProgress(mMaxWorkerProgress);		
		
		notifyFinished();
	}
	
	/**
	 * Set worker for updating progress in GUI
	 * @param worker Worker object
	 */
	
	public void setWorker(MScanWorker worker, double minWorkerProgress, double maxWorkerProgress) { 
		// Later worker updates are scaled into [minWorkerProgress, maxWorkerProgress].
		mWorker = worker; 
		
		mMinWorkerProgress = minWorkerProgress;
		mMaxWorkerProgress = maxWorkerProgress;
	}
	
	/**
	 * Set worker for updating progress in GUI (with min and max progress 0 and 100)
	 * @param worker Worker object
	 */
	
	public void setWorker(MScanWorker worker) { 
		setWorker(worker, 0, 100); 
	}
	
	/**
	 * Get worker
	 * @return
	 */
	
	public MScanWorker getWorker() { return mWorker; }
		
	/**
	 * Add a list of math listeners.
	 * @param listeners
	 */
	
	public void addMathListeners(Vector<MathListener> listeners) {
		
		// A null list is ignored. The listener list is created on first use, and duplicates are
		// kept.
		if (listeners!= null) {
			if (mListeners == null) 
				mListeners = new Vector<MathListener> ();
			
			for (int i = 0; i < listeners.size(); i++)
				mListeners.add(listeners.get(i));
		}		
	}
	
	/**
	 * Add a listener (an observer)
	 * @param listener
	 */
	
	public void addMathListener(MathListener listener) {
		
		if (listener != null) {
			if (mListeners == null) 
				mListeners = new Vector<MathListener>();
			
			mListeners.add(listener);
		}		
	}
	
	/**
	 * Remove a listener (an observer)
	 * @param listener
	 */
	
	public void removeMathListener(MathListener listener) {
		
		// Only the first occurrence is removed, so a listener added twice still gets notices.
		if(mListeners != null && (mListeners.indexOf(listener) != -1))	
			mListeners.remove(listener);
	}	
	
	/**
	 * Notify all listeners that computation has started.<br>
	 */
	
	protected void notifyStarted() {
		
		// Listeners are called in insertion order on the calling thread.
		if (mListeners != null) 
			for (int i = 0; i < mListeners.size(); i++) 
				(mListeners.get(i)).started(this);
	}
	
	/**
	 * Notify all listeners that MathObj is updated during processing.<br>
	 */
	
	protected void notifyUpdated() {
		
		if (mListeners != null) 
			for (int i = 0; i < mListeners.size(); i++) 
				(mListeners.get(i)).updated(this);
	}
	
	/**
	 * Notify all listeners that computation is finished
	 */
	
	protected void notifyFinished() {
		
		if (mListeners != null) 
			for (int i = 0; i < mListeners.size(); i++) 
				(mListeners.get(i)).finished(this);
	}	
}
