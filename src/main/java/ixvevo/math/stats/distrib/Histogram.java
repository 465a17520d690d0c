package ixvevo.math.stats.distrib;

import ixvevo.arrays.ArrayTools;
import ixvevo.math.MathFun;
import ixvevo.math.MathObj;

/**
 * <b>Histogram</b> represents a container class to represent a simple histogram (probably, 
 * the first 'random variable analysis' performed)
 * 
 */

public final class Histogram extends MathObj
{
	////////////////////////////////////////////////////////////////////////////
	/// PUBLIC FIELDS
	////////////////////////////////////////////////////////////////////////////

	public static final String [] BINS_STR = { "Fixed" };
	/**
	 * Index of "Fixed" in BINS_STR.
	 */
	public static final int BINS_FIXED = 0;

	//histogram parameters
	public int mBinsCount = 0; //number of bins
	public int mBinsCountEstimation = BINS_FIXED; //number of bins estimation
	/**
	 * Count and width drive each other: each setter zeroes the other, and the missing one is
	 * derived from the data.
	 */
	public double mBinWidth = 0.0; //binwidth (i.e. if number of bins is known)
	private boolean mBinWidthSet = false; //true when the bin width was given rather than derived
	public boolean mNormalized = false; //normalization of the histogram

	//data
	public double[] mValues = null; //data values
	public double[] mHistogramValues = null; //histogram values

	//stats
	public double mMinValue = + Double.POSITIVE_INFINITY;  
	/**
	 * The infinite starting values hold until setValues loads data.
	 */
	public double mMaxValue = Double.NEGATIVE_INFINITY;  
	public double mMean = 0.0;
	public double mMedian = 0.0; 
	public double mSd = 0; //standard deviation  
	public double mMad = 0.0; //median absolute deviation 
	public double mSum = 0.0; //sum of elements
	public double mHistogramMax = 0.0; //max of the histogram

	////////////////////////////////////////////////////////////////////////////
	/// METHODS
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor of a Histogram object
	 * 
	 * @param binsCount the number of bins in the histogram
	 */

	public Histogram(int binsCount) {
		
		//initialize the histogram environment
		mBinsCount = binsCount;
	}
	
	/**
	 * Constructor of a Histogram object
	 * 
	 * @param binsWidth the width of individual bins in the histogram
	 */

	public Histogram(double binsWidth) {
		
		//initialize the histogram environment
		mBinWidth = binsWidth;
		mBinWidthSet = true;
	}
	
	/**
	 * Returns the number of bins of the histogram
	 * 
	 * @return number of bins of the histogram
	 */
	
	public int getBinsCount() {
		
		return mBinsCount;
	}
	
	/**
	 * Returns an estimated number of bins of the histogram
	 * 
	 * @return estimated number of bins of the histogram
	 */
	
	public int getBinsCountEstimation() {
		
		return mBinsCountEstimation;
	}
	
	/**
	 * Returns the bin width of the histogram
	 * 
	 * @return bin width of the histogram
	 */
	
	public double getBinWidth() {
		
		return mBinWidth;
	}
	
	/**
	 * Returns the normalization of the histogram
	 * 
	 * @return normalization of the histogram
	 */
	
	public boolean isNormalized() {
		
		return mNormalized;
	}
	
	/**
	 * Returns the data values of the histogram
	 * 
	 * @return data values of the histogram
	 */
	
	public double[] getValues() {
		
		return mValues;
	}
	
	/**
	 * Returns the value from the data associated with the given index
	 * 
	 * @return value from the data associated with the given index
	 */
	
	public double getValue(int index) {
		
		double value = Double.NaN;
		
		if ( mValues != null && 
				( index >= 0 && index < mValues.length ) ) {
			value = mValues[index];
		}//end if
		
		return value;
	}
	
	/**
	 * Returns the histogram values
	 * 
	 * @return histogram values
	 */
	
	public double[] getHistogramValues() {
		
		return mHistogramValues;
	}

	/**
	 * Returns the maximum of the histogram values
	 * 
	 * @return maximum of the histogram values
	 */
	
	public double getHistogramMax() {
		
		return mHistogramMax;
	}

	/**
	 * Returns the bin position at the given index
	 * 
	 * @return center of the bin at the given index
	 */
	
	public double getBin(int index) {
		
		double value = Double.NaN;
		
		// Checked against mBinsCount rather than the histogram array length.
		if ( mValues != null &&
				( index >= 0 && index < mBinsCount )) {
			// Bin center, e.g. min 0, width 2, index 1 gives 3.
			value = mMinValue + (index + 0.5) * mBinWidth;
		}//end if
		
		return value;
	}
	
	/**
	 * Returns the bins' values for which the histogram frequencies are returned
	 * 
	 * @return bins' values for which the histogram frequencies are returned
	 */
	
	public double[] getBins() {
		
		double[] bins = null;
		
		if ( mValues != null &&
				mValues.length > 0 ) {
	
			//comute bins' values
			bins = new double[mBinsCount];
			for(int i=0; i < mBinsCount; i++) {
				bins[i] = mMinValue + (i + 0.5) * mBinWidth;
			}//end for
		}//end if		
		
		return bins;
	}

	/** 
	 * Returns the histogram value at the given index
	 * 
	 * @param index the index in the histogram
	 * 
	 * @return histogram value 
	 */
	
	public double getHistogramValue(int index) {
		
		double value = Double.NaN;
		
		if ( mHistogramValues != null && 
				( index >= 0 && index < mHistogramValues.length ) ) {
			value = mHistogramValues[index];
		}//end if
		
		return value;
	}
	
	/**
	 * Returns the normalization factor of the histogram 
	 * 
	 * @return normalization factor of the histogram
	 */
	
	public double getNormalizationFactor() {
		
		double normFactor = Double.NaN;
		
		if (mValues != null) {
			// values * width makes the bar areas sum to 1, e.g. 10 values at width 0.5 give factor
			// 5.
			normFactor = (double)mValues.length * mBinWidth;
		}//end if
		
		return normFactor;
	}
	
	/**
	 * Sets the histogram number of bins
	 * 
	 * @param binsCount the histogram number of bins 
	 * @param update if this parameter is true the histogram is automatically updated
	 */

	public void setBinsCount(int binsCount, boolean update) {
		
		mBinsCount = binsCount;
		// A zero width makes setHistogram derive the width from the range.
		mBinWidth = 0.0; //Reset BinWidth parameter
		mBinWidthSet = false;
		
		//update histogram
		if (update && mValues != null) {
			setHistogram();
		}//end if
	}
	
	/**
	 * Sets the histogram bin width
	 * 
	 * @param binWidth the histogram bin width 
	 * @param update if this parameter is true the histogram is automatically updated
	 */

	public void setBinWidth(double binWidth, boolean update) {
		
		mBinWidth = binWidth;
		mBinWidthSet = true;
		// The count is derived from the width only in setValues.
		mBinsCount = 0; //Reset BinsCount parameter
		
		//update histogram
		if (update && mValues != null) {
			setValues(mValues);
		}//end if
	}
	
	/**
	 * Sets the value of the histogram. The histogram is immediately updated 
	 *  when the data are set.
	 * 
	 * @param values the data elements (i.e. a vector)
	 */

	public void setValues(double[] values) {
		
		if ( values != null &&
				values.length > 0) {
			// Keeps the caller's array by reference; null or empty input is ignored and the
			// previous data stays.
			mValues = values; //load values into the histogram object
			mMinValue = MathFun.min(values); //find out minimum value
			mMaxValue = MathFun.max(values); //find out maximum value
			if ( !mBinWidthSet ) {
				mBinWidth = 0.0; //derive the width again from the new range
			} else if ( mBinWidth > 0.0 ) { 
				// e.g. range 0..10 with width 3 gives ceil(3.33) = 4 bins; a zero range still
				// gives 1 bin.
				mBinsCount = (int) Math.max(1,Math.ceil( Math.abs(mMaxValue - mMinValue) / mBinWidth ));
			}//end if
			setHistogram(); //set the histogram
		}//end if
	}
	
	/**
	 * Sets the value of the histogram. The histogram is immediately updated 
	 *  when the data are set.
	 * 
	 * @param values the data elements (i.e. a vector)
	 */

	public void setValues(float[] values) {
		
		setValues(ArrayTools.toDouble(values)); 
	}
	
	/**
	 * Sets the value of the histogram. The histogram is immediately updated 
	 *  when the data are set.
	 * 
	 * @param values the data elements (i.e. a vector)
	 */

	public void setValues(int[] values) {
		
		setValues(ArrayTools.toDouble(values)); 
	}
	
	/**
	 * Sets the normalization of the histogram 
	 * 
	 * @param normalized enable or disable the normalization of the histogram
	 */
	
	public void setNormalized(boolean normalized) {
	
		//normalization factor
		double normFactor = -1.0;
		
		if (mValues != null) {
			
			//normalization factor
			normFactor = getNormalizationFactor();
	
			//re-scale the histogram
			for(int j=0; j < mHistogramValues.length; j++) {
	
				// Rescales only on a change of state, so repeated calls with the same flag leave
				// the values as they are.
				if (normalized && !mNormalized) {
					mHistogramValues[j] /=  normFactor;
				} else if (!normalized && mNormalized) {
					mHistogramValues[j] *=  normFactor;
				}//end if					
			}//end for	
			
			//max of the histogram
			mHistogramMax = MathFun.max(mHistogramValues);
		}//end if
		
		mNormalized = normalized;
	}
	
	/**
	 * Computes some stats given the values of the histogram
	 */
	
	public void setStats() {
		
		//compute mean and standard deviation
		mMean = MathFun.mean(mValues);
		mSd = Math.sqrt(MathFun.var(mValues, false));
		
		//median
		mMedian = MathFun.median(mValues,true);

		//median absolute deviation
		mMad = MathFun.mad(mValues,true);

		//compute the sum
		mSum = MathFun.sum(mValues); 
	}

	/**
	 * Auxiliary function computing the histogram values
	 */

	private void setHistogram() {
		
		//normalization factor
		double normFactor = -1.0;
		
		//initialization
		mHistogramValues = new double[mBinsCount];
	
		//computation of bin width
		if (mBinWidth == 0.0) {
			// All-equal data give a zero range; the width then falls back to 1.0.
			mBinWidth = (mMaxValue - mMinValue) / (double)mBinsCount; 
			if (mBinWidth == 0) { 
				mBinWidth = 1.0;
			}//end if 
		}//end if

		//initialize the progress bar
		resetProgress();

		//assignation of the data values into the respective bins of the histogram
		for(int i=0; i < mValues.length; i++) {

			// A value goes into the first bin whose upper edge is at or above it, so the minimum
			// lands in bin 0. Rounding both sides to 7 decimals keeps the maximum in the last bin
			// when count * width comes out slightly below max.
			for(int j=1; j <= mBinsCount; j++) {
				//if data are lower than or equal to the upper edge of the j-th bin
				if ( MathFun.toPrecision(mValues[i],7) <= MathFun.toPrecision(mMinValue + (double)j*mBinWidth,7) ) {
					mHistogramValues[j-1] += 1.0;
					break;
				}//end if
			}//end for

			//increment the progress bar
			incrementProgress(90.0/(double)mValues.length);
		}//end for

		//automatic normalization
		if (mNormalized) { 

			//normalization factor
			normFactor = (double)mValues.length * mBinWidth;

			// Uses the same factor as getNormalizationFactor, so a rebuild keeps the normalized
			// state consistent with setNormalized.
			for(int j=0; j < mBinsCount; j++) {
				mHistogramValues[j] /= normFactor;
			}//end for				
		}//end if

		//max of the histogram
		mHistogramMax = MathFun.max(mHistogramValues);

		//histogram updated
		mNeedUpdate = false; //false means the histogram has been built
		
		//finalize the progress bar
		finalizeProgress();
	}
}//end class
