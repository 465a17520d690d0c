package ixvevo.math;

/**
 * Interface for listeners of MathObj computations.
 *
 */

public interface MathListener {

	/**
	 * Method to be called by MathObj (or any other similar classes) when started.
	 * @param messenger
	 */
	
	public void started(MathObj messenger);
	
	/**
	 * Method to be called by MathObj (or any other similar classes) when updated during its running.
	 * @param messenger
	 */
	
	public void updated(MathObj messenger);
	
	/**
	 * Method to be called by MathObj (or any other similar classes) when finished.
	 * @param messenger
	 */
	
	public void finished(MathObj messenger);	
}
