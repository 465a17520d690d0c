package ixvevo.ui.interfaces;

import ixvevo.MScanException;
import ixvevo.ui.threads.MScanWorker;

/**
 * <p>Interface:  MScanWorkerListener </p>
 * <p>
 * Implemented by any object that listens to an MScanWorker.
 * Classes that implement this interface must be capable of
 * handling events fired by the MScanWorker.
 */
public interface MScanWorkerListener
{

	/**
	 * This method is fired when the worker is finished.
	 *
	 * <p>
	 *
	 * @param worker The finished worker.
	 */
    public void workerFinished( MScanWorker worker );

	/**
	 * This method is fired when an error occurs during the run of the worker.
	 *
	 * <p>
	 *
	 * @param worker The worker in which the error occured.
	 * @param e The exception that caused the error.
	 */
    public void workerError( MScanWorker worker, MScanException e );

}
