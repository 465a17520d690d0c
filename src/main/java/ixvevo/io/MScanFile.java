/*
 * Holds a file path and derives its full name, base name and extension through MScanSystemTools.
 * It also keeps a worker and a progress window between a minimum and a maximum, both protected for
 * subclasses to read, plus the platform line-separator length.
 */
package ixvevo.io;

import ixvevo.system.MScanSystemTools;
import ixvevo.ui.threads.MScanWorker;

public class MScanFile {

	public static final String COMMENT = "#";

	protected String mFilename = null;

	protected long mFilesize = 0;

	protected long mSeparatorLength = 0;

	protected MScanWorker mWorker = null;

	/**
	 * Both progress bounds stay 0 until one of the setters below assigns them.
	 */
	protected double mMinWorkerProgress = 0;

	protected double mMaxWorkerProgress = 0;

	public MScanFile(String filename) {
		mFilename = filename;
		// Read from the running platform, for example 1 for "\n" and 2 for "\r\n".
		mSeparatorLength = System.getProperty("line.separator").length();
	}

	public String getPath() {
		return mFilename;
	}

	public String getName() {
		return MScanSystemTools.getFileName(mFilename, true);
	}

	public String getNoExtName() {
		return MScanSystemTools.getFileName(mFilename, false);
	}

	public String getExtension() {
		return MScanSystemTools.getExtension(mFilename);
	}

	public MScanWorker getWorker() {
		return mWorker;
	}

	/**
	 * Changes only the worker and leaves any progress window set earlier in place.
	 */
	public void setWorker(MScanWorker worker) {
		mWorker = worker;
	}

	public void setWorker(MScanWorker worker, double minWorkerProgress, double maxWorkerProgress) {
		mWorker = worker;
		mMinWorkerProgress = minWorkerProgress;
		mMaxWorkerProgress = maxWorkerProgress;
	}

	public void setWorkerProgress(double minWorkerProgress, double maxWorkerProgress) {
		mMinWorkerProgress = minWorkerProgress;
		mMaxWorkerProgress = maxWorkerProgress;
	}

	public void setMinWorkerProgress(double minWorkerProgress) {
		mMinWorkerProgress = minWorkerProgress;
	}

	public void setMaxWorkerProgress(double maxWorkerProgress) {
		mMaxWorkerProgress = maxWorkerProgress;
	}
}
