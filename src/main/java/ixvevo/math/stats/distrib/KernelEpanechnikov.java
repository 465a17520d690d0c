/*
 * Epanechnikov kernel for KernelDensityEstimator: a parabola on [-1, 1] and zero outside it.
 */
package ixvevo.math.stats.distrib;

public class KernelEpanechnikov implements Kernel
{

	@Override
	public int getType() 
	{
		return KernelDensityEstimator.KERNEL_EPANECHNIKOV;
	}

	@Override
	public String getName() 
	{
		return KernelDensityEstimator.getKernelName( KernelDensityEstimator.KERNEL_EPANECHNIKOV );
	}
	
	@Override
	public double getValue( final double u ) 
	{
		// At u = 0.5: 3*(1 - 0.25)/4 = 0.5625; at |u| = 1 it is 0.
		return (Math.abs( u ) <= 1.0) ? (3.0*(1.0 - u*u) / 4.0) : 0.0;
	}

}
