package ixvevo.math.stats.distrib;

import ixvevo.arrays.ArrayTools;
import ixvevo.math.MathFun;
import ixvevo.math.MathObj;

/**
 * Kernel density estimator.
 */
public final class KernelDensityEstimator extends MathObj 
{
	/**
	 * Array order must match the KERNEL_* values: getKernelName indexes this array, and
	 * KernelDensityPanel returns the combo index as the kernel type.
	 */
	public static final String[] KERNEL_STR = new String[] { "Gaussian", "Box", "Triangle", "Epanechnikov" };
	
	public static final int KERNEL_GAUSS = 0;
	
	public static final int KERNEL_BOX = 1;
	
	public static final int KERNEL_TRIANGLE = 2;
	
	public static final int KERNEL_EPANECHNIKOV = 3;
	
	/**
	 * Array order must match the BANDWIDTH_* values, because KernelDensityPanel returns the combo
	 * index as the estimation code. The panel also matches the "Fixed" entry by its text.
	 */
	public static final String[] BANDWIDTH_STR = new String[] { "Simple", "Plugin", "Fixed" };
	
	public static final int BANDWIDTH_SIMPLE = 0;
	
	public static final int BANDWIDTH_PLUGIN = 1;
	
	public static final int BANDWIDTH_FIXED = 2;
	
	/** Bandwidth.<br>
	 * 0 if not set yet. */
	public double mBandwidth = 0.0;
	
	/** Bandwidth estimation algorithm. */
	public int mBandwidthEstimation = BANDWIDTH_SIMPLE;
	
	/** Kernel. */
	public Kernel mKernel = new KernelGaussian();

	/** Values. */
	public double[] mValues = null;
	
	/** Values range. */
	public double mMinValue = Double.POSITIVE_INFINITY, mMaxValue = Double.NEGATIVE_INFINITY;
	
	/** Mean. */
	public double mMean = 0.0;
	
	/** Median. */
	public double mMedian = 0.0;
	
	/** Standard deviation. */
	public double mSd = 0.0;
	
	/** Median absolute deviation. */
	public double mMad = 0.0;
	
	/** Grid points count. */
	public int mGridValuesCount = 0;
	
	/** Grid points. */
	public double[] mGridValues = null;
	
	/** Grid KDE. */
	public double[] mGridKde = null;
	
	/** Grid KDE maximum. */
	public double mGridKdeMax = 0.0;

	/**
	 * Constructor.<br>
	 * Bandwidth estimation: SIMPLE. Kernel: GAUSSIAN.
	 */
	public KernelDensityEstimator()
	{
		
	}
	
	/**
	 * Constructor.
	 * 
	 * @param bandwidth Bandwidth.
	 * @param gridPointsCount Grid points count.
	 * @param kernel Kernel. Can be null.
	 */
	public KernelDensityEstimator( final double bandwidth, final int gridPointsCount, final Kernel kernel )
	{
		// A non-positive bandwidth is not stored here; it switches the estimator to plug-in
		// estimation instead.
		setBandwidth( bandwidth );
		mGridValuesCount = gridPointsCount;
		if( kernel != null )
		{
			mKernel = kernel;
		}
	}
	
	
	/**
	 * Constructor.
	 * 
	 * @param bandwidth Bandwidth.
	 * @param gridPointsCount Grid points count.
	 * @param kernelType Kernel type.
	 */
	public KernelDensityEstimator( final double bandwidth, final int gridPointsCount, final int kernelType )
	{
		this( bandwidth, gridPointsCount, getKernel( kernelType ) );
	}
	
	/**
	 * Constructor.
	 * 
	 * @param bandwidthEstimation Bandwidth estimation algorithm.
	 * @param gridPointsCount Grid points count.
	 * @param kernel Kernel. Can be null.
	 */
	public KernelDensityEstimator( final int bandwidthEstimation, final int gridPointsCount, final Kernel kernel )
	{
		// Any code other than BANDWIDTH_PLUGIN, including BANDWIDTH_FIXED, becomes
		// BANDWIDTH_SIMPLE. The bandwidth stays 0 until setValues estimates it.
		setBandwidthEstimation( bandwidthEstimation, false );
		mGridValuesCount = gridPointsCount;
		if( kernel != null )
		{
			mKernel = kernel;
		}
	}
	
	/**
	 * Constructor.
	 * 
	 * @param bandwidthEstimation Bandwidth estimation algorithm.
	 * @param gridPointsCount Grid points count.
	 * @param kernelType Kernel type.
	 */
	public KernelDensityEstimator( final int bandwidthEstimation, final int gridPointsCount, final int kernelType )
	{
		this( bandwidthEstimation, gridPointsCount, getKernel( kernelType ) );
	}
	
	/**
	 * Sets bandwidth.
	 * 
	 * @param bandwidth Bandwidth.
	 */
	public void setBandwidth( final double bandwidth )
	{
		// Zero, negative and NaN bandwidths all fail this test and fall back to plug-in
		// estimation.
		if( bandwidth > 0 )
		{
			mBandwidth = bandwidth;
			mBandwidthEstimation = BANDWIDTH_FIXED;
		}
		else
		{
			setBandwidthEstimation( BANDWIDTH_PLUGIN, false );
		}
	}
	
	/**
	 * Sets bandwidth estimation.
	 * 
	 * @param bandwidthEstimation Bandwidth estimation algorithm.
	 * @param updateBandwidth Updates bandwidth value if estimation is not fixed.
	 */
	public void setBandwidthEstimation( final int bandwidthEstimation, boolean updateBandwidth )
	{
		// Clearing the bandwidth first means setValues will estimate it later when there are no
		// values yet or updateBandwidth is false.
		mBandwidth = 0.0;
		// A fixed mode can only be reached through setBandwidth, never through this method.
		mBandwidthEstimation = (bandwidthEstimation == BANDWIDTH_PLUGIN) ? BANDWIDTH_PLUGIN : BANDWIDTH_SIMPLE;
		if( updateBandwidth && (mValues != null) )
		{
			if( mBandwidthEstimation == BANDWIDTH_PLUGIN )
			{
				mBandwidth = estimateBandwidthPlugin( mValues );
			}
			else // mBandwidthEstimation == BANDWIDTH_SIMPLE
			{
				mBandwidth = estimateBandwidthSimple( mValues );
			}
		}
	}

	/**
	 * Sets kernel.
	 * 
	 * @param kernel Kernel to be set.
	 */
	public void setKernel( final Kernel kernel )
	{
		mKernel = kernel;
	}
	
	/**
	 * Sets kernel type.
	 * 
	 * @param kernelType One of: KERNEL_GAUSS, KERNEL_BOX, KERNEL_TRIANGLE or KERNEL_EPANECHNIKOV.
	 */
	public void setKernel( final int kernelType )
	{
		mKernel = getKernel( kernelType );
		// An unknown type code falls back to the Gaussian kernel, so mKernel is not left null.
		if( mKernel == null )
		{
			mKernel = new KernelGaussian(); 
		}
	}
	
	/**
	 * Sets values.
	 * 
	 * @param values Values.
	 */
	public void setValues( final double[] values )
	{
		// A null or empty array is ignored, and the previous values, range and grid are kept.
		if( (values != null) && (values.length > 0) )
		{
			// The caller's array is kept by reference, so later changes to it affect the
			// estimates.
			mValues = values;
			mMinValue = MathFun.min( values );
			mMaxValue = MathFun.max( values );
			// Estimation runs only while the bandwidth is 0. A bandwidth estimated for earlier
			// values is kept until setBandwidthEstimation resets it.
			if( mBandwidth <= 0 )
			{
				setBandwidthEstimation( mBandwidthEstimation, true );
			}
			if( mGridValuesCount > 0 )
			{
				setGridValuesKde();
			}
		}
	}
	
	/**
	 * Sets values.
	 * 
	 * @param values Values.
	 */
	public void setValues( final float[] values )
	{
		setValues( ArrayTools.toDouble( values ) );
	}
	
	/**
	 * Sets KDE grid values.<br>
	 * Stored values are:
	 * <ul>
	 * <li>specified number of values on the KDE grid (LINSPACE over [VMIN,VMAX])</li>
	 * <li>the KDE values stored with respect to the values on the KDE grid</li>
	 * <li>the maximum of the KDE values</li>
	 * </ul>
	 */
	public void setGridValuesKde()
	{
		if( (mValues != null) && (mGridValuesCount > 0) )
		{
			// The grid spans the data range with both ends included. For example, min 0, max 10
			// and 11 points give a step of 1.
			mGridValues = MathFun.linSpace( mMinValue, mMaxValue, mGridValuesCount );
			mGridKde = getEstimates( mGridValues );
			mGridKdeMax = MathFun.max( mGridKde );
		}
	}
	
	/**
	 * Sets stats.
	 */
	public void setStats()
	{
		// setValues does not call this method, so the statistics keep their defaults until it is
		// called after the values are set.
		mMean = MathFun.mean( mValues );
		mSd = Math.sqrt( MathFun.var( mValues, false ) );
		mMedian = MathFun.median( mValues, true );
		mMad = MathFun.mad( mValues, true );
	}
	
	/**
	 * Gets bandwidth.
	 * 
	 * @return Bandwidth.
	 */
	public double getBandwidth()
	{
		return mBandwidth;
	}
	
	/**
	 * Gets bandwidth estimation.
	 * 
	 * @return Bandwidth estimation.
	 */
	public int getBandwidthEstimation()
	{
		return mBandwidthEstimation;
	}

	/**
	 * Gets kernel.
	 * 
	 * @return Kernel.
	 */
	public Kernel getKernel()
	{
		return mKernel;
	}
	
	/**
	 * Gets KDE maximum over the grid values.
	 * 
	 * @return KDE maximum.
	 * @see {@link #setGridValuesKde()}
	 */
	public double getGridKdeMax()
	{
		return mGridKdeMax;
	}
	
	/**
	 * Gets KDE grid as an array with respect to the grid values.
	 * 
	 * @return KDE grid values.
	 */
	public double[] getGridKde()
	{
		return mGridKde;
	}
	
	/**
	 * Gets values of the KDE grid.
	 * 
	 * @return KDE grid values.
	 */
	public double[] getGridValues()
	{
		return mGridValues;
	}
	
	/** Gets estimate for a specified value.
	 * 
	 * @param x Value.
	 * @return Estimate or NaN if values are not set.
	 */
	public double getEstimate( final double x )
	{
		// The result is NaN when no values have been set.
		double value = Double.NaN;
		if( mValues != null )
		{
			value = 0;
			for( int i = 0; i < mValues.length; i++ )
			{
				// The estimate is f(x) = sum of K((x - xi)/h) / (n*h). For example, with values
				// {0, 2}, h = 1, the Epanechnikov kernel and x = 0.5: K(0.5) = 0.5625 and K(-1.5)
				// = 0, so f = 0.5625/2 = 0.28125.
				value += mKernel.getValue( (x - mValues[i]) / mBandwidth );
			}
			// This requires a positive bandwidth. A bandwidth of 0 would give an infinite or NaN
			// estimate.
			value /= ( mValues.length * mBandwidth );
		}
		return value;
	}
	
	/**
	 * Gets estimates.
	 * 
	 * @param x Values array.
	 * @return Estimates or null if values are not set.
	 */
	public double[] getEstimates( final double[] x )
	{
		double[] values = null;
		// Each point adds 100/x.length, so a complete pass reaches 100.
		resetProgress();
		if( mValues != null )
		{
			// A null x gives an empty array rather than null, as long as values are set.
			values = new double[ (x != null) ? x.length : 0 ];
			for( int i = 0; i < values.length; i++ )
			{
				values[i] = getEstimate( x[i] );
				incrementProgress( 100.0 / x.length );
			}
		}
		// The inherited update flag is cleared on every call, even when no values are set.
		mNeedUpdate = false;
		finalizeProgress();
		return values;
	}
	
	/**
	 * Simple bandwidth estimation.<br>
	 * Uses robust standard deviation instead of sd. 
	 * 
	 * @param values Values array.
	 * @return Bandwidth.
	 */
	public static double estimateBandwidthSimple( final double[] values )
	{
		double bandwidth = -1.0;
		double sigma = -1.0;
		
		sigma = MathFun.robustSD( values, true );
		// This is Silverman's rule of thumb, h = sigma * (4/(3n))^(1/5). For example, sigma = 1
		// and n = 100 give h ≈ 0.42.
		bandwidth = sigma * Math.pow( 4.0 / (3 * values.length), 0.2 );
		return bandwidth;
	}
	
	/**
	 * Plug-in bandwidth estimation.<br>
	 * Uses robust standard deviation instead of sd. 
	 * 
	 * @param values Values array.
	 * @return Bandwidth.
	 */
	public static double estimateBandwidthPlugin( final double[] values )
	{
		double sigma = -1.0;
		double bandwidth = -1.0;
		double c8 = -1.0;
		double hII = -1.0;
		double c6hII = -1.0;
		double hI = -1.0;
		double c4hI = -1.0;
		
		sigma = MathFun.robustSD( values, true );
		// The normal-reference eighth-derivative term seeds a two-stage plug-in: c8 gives hII, hII
		// gives C6, C6 gives hI, hI gives C4, and C4 gives the bandwidth. Each step needs the
		// previous result, so the order cannot change.
		c8 = 105.0 / (32.0 * Math.sqrt( Math.PI ) * Math.pow( sigma, 9.0 ));
		hII = Math.pow( 30.0 / (Math.sqrt( 2.0 * Math.PI ) * c8 * values.length), (1.0 / 9.0) );
		// The absolute value keeps the base of the fractional power positive. Math.pow returns NaN
		// for a negative base with a non-integer exponent.
		c6hII = Math.abs( countC6h( values, hII ) );
		hI = Math.pow( 6.0 / (Math.sqrt( 2.0 * Math.PI ) * c6hII * values.length), (1.0 / 7.0) );
		// The absolute value is taken for the same reason as c6hII: it keeps the next fractional
		// power from returning NaN.
		c4hI = Math.abs( countC4h( values, hI ) );
		bandwidth = Math.pow( 1.0 / (2.0 * Math.sqrt( Math.PI ) * c4hI * values.length), (1.0 / 5.0) );
		
		return bandwidth;
	}
	
	//calculate the C6 term needed for Plug-in bandwidth estimation
	private static double countC6h( final double[] values, final double h )
	{
		// The double loop covers every ordered pair, including i == j, so the cost grows with n
		// squared. For n = 10000 that is 10^8 evaluations.
		double res = 0.0;
		double tmp = 0.0;
		
		for( int i = 0; i < values.length; i++ )
		{
			for( int j = 0; j < values.length; j++ )
			{
				tmp = (values[i] - values[j]) / h;
				// The bracket is the sixth Hermite polynomial, so each term is the sixth
				// derivative of the standard normal density at tmp.
				res += Math.exp( -0.5 * tmp * tmp ) * (Math.pow( tmp, 6.0 ) - 15 * Math.pow( tmp, 4.0 ) + 45 * Math.pow( tmp, 2.0 ) - 15) / Math.sqrt( 2 * Math.PI );
			}
		}
		
		// The pair sum is scaled by n^2 * h^7.
		res /= values.length * values.length * (Math.pow( h, 7.0 ));
		return res;
	}
	
	//calculate the C4 term needed for Plug-in bandwidth estimation
	private static double countC4h( final double[] values, final double h )
	{
		// Like countC6h, the loop covers every ordered pair including i == j, so the cost grows
		// with n squared.
		double res = 0.0;
		double tmp = 0.0;
		
		for( int i = 0; i < values.length; i++ )
		{
			for( int j = 0; j < values.length; j++ )
			{
				tmp = (values[i] - values[j]) / h;
				res += Math.exp( -0.5 * tmp * tmp ) * (Math.pow( tmp, 4.0 ) - 6 * Math.pow( tmp, 2.0 ) + 3) / Math.sqrt( 2 * Math.PI );
			}
		}
		
		// The pair sum is scaled by n^2 * h^5.
		res /= values.length * values.length * Math.pow( h, 5.0 );
		return res;
	}
	
	/**
	 * Gets kernel of a specified type.
	 * 
	 * @param kernelType Kernel type (one of: KERNEL_GAUSS, KERNEL_BOX, KERNEL_TRIANGLE or KERNEL_EPANECHNIKOV).
	 * @return Kernel or null if type is not valid.
	 */
	public static Kernel getKernel( final int kernelType )
	{
		// The result is null for an unknown type. The constructors then keep the Gaussian default,
		// and setKernel(int) falls back to it.
		Kernel kernel = null;
		
		if( kernelType == KERNEL_TRIANGLE )
		{
			kernel = new KernelTriangle();
		}
		else if( kernelType == KERNEL_BOX )
		{
			kernel = new KernelBox(); 
		}
		else if( kernelType == KERNEL_EPANECHNIKOV )
		{
			kernel = new KernelEpanechnikov();
		}
		else if( kernelType == KERNEL_GAUSS )
		{
			kernel = new KernelGaussian(); 
		}
		return kernel;
	}
	
	/**
	 * Gets name of kernel.
	 * 
	 * @param index Kernel index.
	 * @return Name or null. 
	 */
	public static String getKernelName( final int index )
	{
		String kernelName = null;
		
		// An out-of-range index gives null instead of throwing.
		if( (index >= 0) && (index < KERNEL_STR.length) )
		{
			kernelName = KERNEL_STR[index];
		}
		return kernelName;
	}
}
