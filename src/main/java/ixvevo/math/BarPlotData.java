package ixvevo.math;

import ixvevo.arrays.ArrayTools;
import ixvevo.math.stats.distrib.Histogram;

/**
 * Class for storing data used by BarPlot
 * 
 *
 */

public class BarPlotData extends MathObj {

	/* (non-Jdoc)
	 * 
	 * Attributes
	 */
	
	/** Values */
	private double[] mValues = null;
	
	/** Labels */
	private String[] mLabels = null;
	
	/** Max of values */
	private double mValuesMax = 0;
	
	/** Indicates if values are normalised or not */
	private boolean mNormalized = false;
	
	/** Normalization factor */
	private double mNormalizationFactor = 1.0;	
	
	/** Name of data along X */
	private String mXTitle = "";
	
	/** Name of data along Y */
	private String mYTitle = "";
	
	/** Name of data along Y when normalized */
	private String mNormalizedYTitle = "";	
	
	/** Plot labels (in X axis) in an angle */
	private boolean mRotateLabels = false;
		
	/* (non-Jdoc)
	 * 
	 * Constructors
	 */
	
	/**
	 * Main constructor
	 * @param id
	 * @param gridLabels
	 */	
	
	public BarPlotData(String id, String[] gridLabels) {
		// One value per label, all starting at zero.
		mValues = new double[gridLabels.length];			
		mLabels = gridLabels;
						
		setId(id);
	}
	
	public BarPlotData(String id, char[] gridLabels) {		
		this(id, ArrayTools.toString(gridLabels));
	}
	
	/**
	 * Constructor with values
	 * @param id
	 * @param values
	 * @param gridLabels
	 */
	
	public BarPlotData(String id, double[] values, String[] gridLabels) {
		// Labels are kept as given, while setValues copies the values. Their lengths are not
		// checked against each other.
		mLabels = gridLabels;
		
		setValues(values);
		
		setId(id);
	}	
	
	public BarPlotData(String id, double[] values, char[] gridLabels) {
		this(id, values, ArrayTools.toString(gridLabels));
	}
	
	/**
	 * Constructor getting Histogram in and returns it as BarPlotData.
	 * @param histogram A Histogram instance
	 */
	
	public BarPlotData(Histogram histogram, String xTitle) {
		double[] values = null; 
		double minValue = -1;
		double maxValue = -1;
		int i = 0;		
		int counter = 0;
	
		// One bin per integer from min to max; e.g. samples {2,3,3,5} give bins [1,2,0,1] labelled
		// "2" to "5".
		minValue = MathFun.min(histogram.mValues);
		maxValue = MathFun.max(histogram.mValues);

		values = new double[(int)(maxValue - minValue + 1)];
		
		for(i = 0; i < histogram.mValues.length; i++) {
			// The offset is truncated by the int cast, so a non-integer sample lands in the bin
			// below it.
			values[(int)(histogram.mValues[i] - minValue)]++;
			counter++;
		}
	
		setValues(values);
		
		// Set labels
		mLabels = new String[values.length];
		for (i = 0; i < values.length; i++)
			mLabels[i] = String.valueOf((int)(i + minValue));
		
		setId(histogram.getId());
		
		// Dividing by 0.01 × sample count turns counts into percentages; e.g. 4 samples give a
		// factor of 0.04, so a count of 1 becomes 25.
		setNormalizationFactor(0.01 * counter);
		setYTitle("Count", "%");
		
		if (xTitle != null)
			setXTitle(xTitle);
	}	
	
	public BarPlotData(Histogram histogram) {
		this(histogram, null);
	}
	
	/* (non-Jdoc)
	 * 
	 * Setters methods
	 */
	
	/**
	 * Set values and update mValuesMax.
	 * @param values
	 */
	
	public void setValues(double[] values) {
		// The copy means later edits to the caller's array do not affect this object.
		mValues = new double[values.length];
		System.arraycopy(values, 0, mValues, 0, values.length);
		
		mValuesMax = MathFun.max(mValues);
	}
	
	/**
	 * Set value at index.
	 * @param value
	 * @param index
	 */
	
	public void setValue(double value, int index) {
			
		// Out-of-range indices are ignored. mValuesMax is not refreshed here.
		if (mValues != null && index >= 0 && index < mValues.length)
			mValues[index] = value;
	}	
	
	/**
	 * Increment a value
	 * @param value
	 * @param index
	 */
	
	public void incrementValue(double value, int index) {
		
		if (mValues != null && index >= 0 && index < mValues.length)
			mValues[index] += value;
	}	
	
	/**
	 * Set the name of the data along X
	 * @param xTitle
	 */
	
	public void setXTitle(String xTitle) { mXTitle = xTitle; }
	
		
	/**
	 * Set the name of the data along Y
	 * @param yTitle
	 */
	
	public void setYTitle(String yTitle) { mYTitle = yTitle; }
	
	/**
	 * Set the name of the data along Y and normalized Y
	 * @param yTitle
	 * @param yNormTitle
	 */
	
	public void setYTitle(String yTitle, String yNormTitle) {
		mYTitle = yTitle;
		mNormalizedYTitle = yNormTitle;
	}
	
	/**
	 * Set the name of the normalized data along Y
	 * @param yNormTitle
	 */
	
	public void setNormalizedYTitle(String yNormTitle) { mNormalizedYTitle = yNormTitle; }		
	
	/**
	 * Rotate labels
	 * @param rotate
	 */
	
	public void setRotateLabes(boolean rotate) { 
		mRotateLabels = rotate; 
	}	
	
	/**
	 * Set normalization factor
	 * 
	 * @param normFactor
	 */
	
	public void setNormalizationFactor(double normFactor) { mNormalizationFactor = normFactor; }
	
	/**
	 * Set normalized state of values and update values accordingly
	 * @param normalized
	 */
	
	public void setNormalized(boolean normalized) {		
		
		// Values are rescaled only when the state changes, so repeating the same call leaves them
		// unchanged. Changing the factor while normalized means un-normalizing no longer restores
		// the original values.
		if (mValues != null) { 
			// Update values
			for (int j = 0; j < mValues.length; j++) {
				if (normalized && !mNormalized)
					mValues[j] = mValues[j] / mNormalizationFactor;
				else if (!normalized && mNormalized)
					mValues[j] = mValues[j] * mNormalizationFactor;
			}		
			
			mValuesMax = MathFun.max(mValues);
		}
		
		// Update mNormalized
		mNormalized = normalized;
	}
		
	/* (non-Jdoc)
	 * 
	 * Getters methods
	 */
	
	/**
	 * Get labels
	 * @return
	 */
	
	public String[] getLabels() { return mLabels; }
	
	/**
	 * Get values
	 * @return
	 */
	
	public double[] getValues() { return mValues; }
	
	/**
	 * Get number of values
	 * @return
	 */
	
	public int getValuesCount() { return mValues == null ? 0 : mValues.length; }
	
	/**
	 * Get value at index
	 * @return
	 */
	
	public double getValue(int index) { 
		// NaN marks an index outside the values or an empty object.
		double value = Double.NaN;

		if (mValues != null && index >= 0 && index < mValues.length)
			value = mValues[index];
	
		return value; 
	}	
	
	/**
	 * Get label
	 * @param index
	 * @return
	 */
	
	public String getLabel(int index) { 
		String label = null;

		if (mLabels != null && index >= 0 && index < mLabels.length)
			label = mLabels[index];
	
		return label; 
	}

	/**
	 * Get the name of the data along X
	 * @return
	 */
	
	public String getXTitle() { return mXTitle; }
	
	/**
	 * Get the name of the data along Y<br>
	 * Give depending on normalized state.
	 * @return
	 */
	
	public String getYTitle() {
		
		// The title follows the current normalized state.
		if (mNormalized) 
			return mNormalizedYTitle; 
		
		return mYTitle;
	}

	/**
	 * Get flag indicating if labels are rotated.<br>
	 * @return
	 */
		
	public boolean getRotateLabes() { return mRotateLabels; }	
}
