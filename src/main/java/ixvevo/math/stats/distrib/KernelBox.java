package ixvevo.math.stats.distrib;

/**
 * <b>KernelBox</b> represents the box function to weight the distributions using
 * function to estimate the density of a sample of data. A box kernel (i.e. a window) 
 * is a weighting function when computing the density estimate at a point x.
 * The uniform kernel estimator is defined by: <br> <br>
 *  K(u) = 0.5, if abs(u) &le; 1 <br> <br>
 *  K(u) = 0, if abs(u) > 1 <br>  
 *  
 * @see Kernel
 * @see KernelDensityEstimator
 *  
 */

public class KernelBox implements Kernel
{
	////////////////////////////////////////////////////////////////////////////
	/// PUBLIC FUNCTIONS
	////////////////////////////////////////////////////////////////////////////
	
	/**
	* Returns the code of the kernel
	* 
	* @return code of the box kernel
	*/
	
	public int getType() {
		
		// This code must match the one passed to getKernelName below.
		return KernelDensityEstimator.KERNEL_BOX;
	}
	
	/**
	* Returns the name of the kernel
	* 
	* @return name of the kernel
	*/
	
	public String getName() {
	
		return KernelDensityEstimator.getKernelName(KernelDensityEstimator.KERNEL_BOX);
	}
	
	/**
	 * Evaluates the kernel at a point x (i.e. x_i)
	 * 
	 * @param x the x value where the kernel is estimated
	 * 
	 * @return the evaluation of the kernel at a point x_i
	 */
	
	public double getValue(double x) {

		// Height 0.5 over [-1, 1] gives total area 1; both edges are included, and NaN gives 0
		// because the comparison fails.
		return (Math.abs(x) <= 1.0) ? 0.5 : 0.0;
	}
}//end class
