package ixvevo.ms.quantitation.sc;

import ixvevo.ms.exp.Sample;
import ixvevo.ui.threads.MScanSyncInt;
import ixvevo.ui.threads.MScanWorker;

/*************************************************************************
* This class represents a worker thread that computes spectral count expression values for a single sample.
*************************************************************************/

final class SpectralCountSampleWorker extends MScanWorker
{
	/** The parent thread that handles the current run. */
	private SpectralCountWorker mParentThread = null;
	
	/** The sample to be processed by this thread. */
	private Sample mSample = null;

	/** The total number of proteins to be processed (used for computing the progress bar). */
	private int mProteinsCount = 0;

	/** Keeps track of the processing threads. */
	private static MScanSyncInt mFinishedThreads = null;
	
	/**
	 * threadsCount must equal the total number of sample workers started in the run, because the
	 * last worker is detected by comparing the count of finished workers against it.
	 */
	public SpectralCountSampleWorker(Sample sample, int proteinsCount, SpectralCountWorker parentThread, int threadId, int threadsCount)
	{
		super(parentThread.mParent);
		mParentThread	= parentThread;
		mSample			= sample;
		mProteinsCount	= proteinsCount;
		
		mThreadsCount	= threadsCount;
		mThreadId		= threadId;
		
		initializeThread();
	}
	
	/**
	 * Initializes the current thread.
	 */
	public synchronized void initializeThread()
	{
		// The counter is static and shared by all sample workers. The first worker built in a run
		// creates it and records the start time. The last worker sets it back to null, so the next
		// run starts again from zero.
		if(mFinishedThreads == null)
		{
			mIsFirstThread = true;
			mFinishedThreads = new MScanSyncInt(0);
			mStart = System.currentTimeMillis();
		}
	}

	/**
	 * If current thread is the last one, checks if it must reset the static fields.
	 */
	private synchronized void checkLastThread()
	{
		// Each finishing worker adds one. The worker that brings the count to mThreadsCount is
		// marked last and clears the counter.
		synchronized(SpectralCountSampleWorker.class)
		{
			mFinishedThreads.increment();
			if(mFinishedThreads.get() == mThreadsCount)
			{
				mFinishedThreads = null;
				mIsLastThread = true;
			}
		}
	}
	
	/**
	 * Computes the result for this thread (once).
	 */
	public Object construct()
	{
		// The sample is processed in this worker's thread, using the parent's shared config.
		mParentThread.processSample(mSample, mProteinsCount);
		checkLastThread();
		
		return "Done";
	}

	/** Notifies the parent thread. */
	public void finished()
	{
		// Only the last worker calls finishThread, so the config reset and the parent notification
		// happen once, after all samples are done.
		if(mIsLastThread)
		{
			mParentThread.finishThread();
			System.out.println("Computing spectral count time: "+(System.currentTimeMillis()-mStart));
		}
	}
}
