/*
 * Standard normal kernel for KernelDensityEstimator, with its type and name taken from the
 * estimator's constants and name table.
 */
package ixvevo.math.stats.distrib;

public class KernelGaussian implements Kernel
{
	/**
	 * Normalization constant sqrt(2*pi).
	 */
	private static final double P = Math.sqrt( 2.0 * Math.PI );

	/**
	 * Constructor.
	 */
	public KernelGaussian()
	{
		
	}
	
	@Override
	public int getType() 
	{
		return KernelDensityEstimator.KERNEL_GAUSS;
	}

	@Override
	public String getName() 
	{
		return KernelDensityEstimator.getKernelName( KernelDensityEstimator.KERNEL_GAUSS );
	}
	
	@Override
	public double getValue( final double u ) 
	{
		// At u = 0 this gives 1/sqrt(2*pi), about 0.399; it is never zero, so every sample adds to
		// an estimate.
		return Math.exp( -0.5 * u * u ) / P;
	}
	
}
