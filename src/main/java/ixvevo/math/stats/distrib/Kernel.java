package ixvevo.math.stats.distrib;

/**
 * <b>Kernel</b> represents an interface defining functions to weight the distributions using
 * function to estimate the density of a sample of data. A kernel (i.e. a window) is a weighting function
 * when computing the density estimate at a point x
 *  
 * Some possible kernel functions are:
 * <ul>
 * <li> box (or uniform) kernel
 * <li> triangle kernel
 * <li> Epanechnikov kernel
 * <li> cosine kernel
 * <li> Gaussian kernel
 * <li> Silverman's peeked Gaussian kernel
 * </ul>
 * 
 */

public interface Kernel
{		
	/**
	 * Numeric code of the kernel; KernelBox returns 1.
	 */
	public int getType();
	
	/**
	 * Display name of the kernel, as given by KernelDensityEstimator.getKernelName.
	 */
	public String getName();

	/**
	 * Evaluates the kernel in a given point x (i.e. x_i)
	 * 
	 * @param x the x value where the kernel is estimated
	 * 
	 * @return the evaluation of the kernel at a point x_i
	 */
	
	public double getValue(double x);

}//end class
