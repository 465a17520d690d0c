/*
 * Triangle kernel for KernelDensityEstimator: 1 at u = 0, falling linearly to 0 at |u| = 1.
 */
package ixvevo.math.stats.distrib;

public class KernelTriangle implements Kernel
{

	@Override
	public int getType() 
	{
		return KernelDensityEstimator.KERNEL_TRIANGLE;
	}

	@Override
	public String getName() 
	{
		return KernelDensityEstimator.getKernelName( KernelDensityEstimator.KERNEL_TRIANGLE );
	}

	@Override
	public double getValue( final double u ) 
	{
		final double au = Math.abs( u );
		// For example, u = -0.25 gives 0.75, and u = 1.5 gives 0.
		return (au <= 1.0) ? ( 1.0 - au ) : 0.0;
	}

}
