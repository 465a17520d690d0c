package ixvevo.ms.msms.spectrum;

import java.io.Serializable;

import ixvevo.io.MScanParameters;
import ixvevo.ms.mass.MassTools;

/**
 * Container for MS/MS spectrum processing parameters
 *
 */
public class MsMsSpectrumProcessingConfig implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored configs readable, so add fields with care, since the
	 * fixed ID will not flag a changed layout.
	 */
	private static final long serialVersionUID = -7022901817179558225L;

	/**
	 * Labels are indexed by the PEAK_PICKING_* values, so their order must match those constants;
	 * toString indexes this array directly.
	 */
	private static final String[] PEAK_PICKING_STR = { "Full spectrum", "Windows" };
	public static final int PEAK_PICKING_FULL = 0;
	public static final int PEAK_PICKING_WINDOW = 1;

	// peak detection

	private static final String[] PEAK_DEPTH_STR = { "None", "Global", "Local" };
	/*
	 * for this option peak depth is static
	 */
	public static final int PEAK_DEPTH_FIXED = 0;

	/*
	 * for this option peak depth is fitted as a global parameter (the same for all spectra).
	 */
	public static final int PEAK_DEPTH_OPTIM_GLOBAL = 1;

	/*
	 * for this option peak depth is optimized separately for every single spectrum
	 */
	public static final int PEAK_DEPTH_OPTIM_LOCAL = 2;


	private double mMinFragmentMz = 150.0;

	private double mNormIntensity = 100.0;
	private int mMaxPeaks = 50;
	private int mPeakBlurWidth = 1;

	private int mPeakPicking = PEAK_PICKING_WINDOW;
	/**
	 * The initializer is 4, while setParameters passes 5 to getIntValue for the same field.
	 */
	private int mPeakDepth = 4;
	private int mPeakDepthOptimization = PEAK_DEPTH_OPTIM_GLOBAL;

	/**
	 * window width used for peak picking
	 */
	private double mWindow = 100.0;
	
	/**
	 * max. mass difference in m/z or ppm (see {@linkplain MsMsSpectrumProcessingConfig#mFragmentMMDUnit})
	 * for fragment peaks to be matched to fragments of theoretical spectrum 
	 */
	private double mFragmentMMD = 0.4;

	/**
	 * specifies units of {@linkplain MsMsSpectrumProcessingConfig#mFragmentMMD}
	 */
	private int mFragmentMMDUnit = 1;

	public MsMsSpectrumProcessingConfig() {

	}

	/**
	 * Copies all ten fields one by one. A new field must be added here and in hashCode and equals,
	 * or copies and comparisons silently drop it.
	 */
	public MsMsSpectrumProcessingConfig(MsMsSpectrumProcessingConfig config) {
		this.mMinFragmentMz = config.mMinFragmentMz;
		this.mNormIntensity = config.mNormIntensity;
		this.mMaxPeaks = config.mMaxPeaks;
		this.mPeakBlurWidth = config.mPeakBlurWidth;
		this.mPeakPicking = config.mPeakPicking;
		this.mPeakDepth = config.mPeakDepth;
		this.mPeakDepthOptimization = config.mPeakDepthOptimization;
		this.mWindow = config.mWindow;
		this.mFragmentMMD = config.mFragmentMMD;
		this.mFragmentMMDUnit = config.mFragmentMMDUnit;
	}

	/**
	 * min. fragment m/z which will be considered during spectrum processing
	 * @return
	 */
	public double getMinFragmentMz() {
		return mMinFragmentMz;
	}

	/**
	 * rescaled peak intensitites will sum up to this value
	 * @return
	 */
	public double getNormIntensity() {
		return mNormIntensity;
	}

	public int getMaxPeaks() {
		return mMaxPeaks;
	}

	/**
	 * width of blur zone around peak (from each side), expressed in peaks
	 * @return
	 */
	public int getPeakBlurWidth() {
		return mPeakBlurWidth;
	}

	/**
	 * method of spectrum peak picking:<br>
	 * <li>{@linkplain #PEAK_PICKING_FULL} - &quot;Full spectrum&quot;</li>
	 * <li>{@linkplain #PEAK_PICKING_WINDOW} - &quot;Windows&quot;</li>
	 * @return
	 */
	public int getPeakPicking() {
		return mPeakPicking;
	}

	/**
	 * optimum peak depth or depth index
	 * @return
	 */
	public int getPeakDepth() {
		return mPeakDepth;
	}
	
	public int getPeakDepthOptimization() {
		return this.mPeakDepthOptimization; 
	}

	/**
	 * width of peak picking window
	 * @return
	 */
	public double getWindow() {
		return mWindow;
	}
	
	/**
	 * max. mass difference of fragment peak and peaks in theoretical spectrum for 
	 * fragment peak to be a peak match (assignment)
	 * @return
	 */
	public double getFragmentMMD() {
		return mFragmentMMD;
	}
	
	public int getFragmentMMDUnit() {
		return mFragmentMMDUnit;
	}

	public void setMinFragmentMz(double minFragmentMz) {
		mMinFragmentMz = minFragmentMz;
	}

	public void setNormIntensity(double normIntensity) {
		this.mNormIntensity = normIntensity;
	}

	public void setMaxPeaks(int maxPeaks) {
		this.mMaxPeaks = maxPeaks;
	}

	public void setPeakBlurWidth(int peakBlurWidth) {
		this.mPeakBlurWidth = peakBlurWidth;
	}

	public void setPeakPicking(int peakPicking) {
		this.mPeakPicking = peakPicking;
	}

	public void setPeakDepth(int peakDepth) {
		this.mPeakDepth = peakDepth;
	}

	public void setPeakDepthOptimization(int peakDepthOptim) {
		this.mPeakDepthOptimization = peakDepthOptim;
	}

	public void setWindow(double window) {
		this.mWindow = window;
	}
	
	public void setFragmentMMD(double mmd) {
		this.mFragmentMMD = mmd;
	}

	public void setFragmentMMDUnit(int mmdUnit) {
		this.mFragmentMMDUnit = mmdUnit;
	}
	
	/**
	 * Depth optimization is forced to PEAK_DEPTH_FIXED so the loaded depth is used as is. Only
	 * depth, window and max peaks are read; every other field keeps its current value.
	 */
	public void setParameters(MScanParameters params) {
		this.mPeakDepthOptimization = MsMsSpectrumProcessingConfig.PEAK_DEPTH_FIXED;
		this.mPeakDepth = params.getIntValue("mscandb.peak_depth", 5);
		this.mWindow = params.getDoubleValue("mscandb.window", 100.0);
		this.mMaxPeaks = params.getIntValue("xtandem.max_peaks", 50);		
	}

	/**
	 * Returns null for an index outside the label array, e.g. -1 or 2.
	 */
	public static String getPeakPickingName(int index) {
		String name = null;
		if(index >= 0 && index < PEAK_PICKING_STR.length)
			name = PEAK_PICKING_STR[index];
		return name;
	}
	
	/**
	 * Matching ignores case. A name that matches no label falls back to the last index,
	 * PEAK_PICKING_WINDOW, and a null name throws NullPointerException.
	 */
	public static int getPeakPickingIndex(String name) {
		int score = PEAK_PICKING_STR.length - 1;
		for(int i=0; i<PEAK_PICKING_STR.length; i++) {
			if(PEAK_PICKING_STR[i].toLowerCase().equals(name.toLowerCase())) {
				score = i;
				break;
			}
		}
		return score;
	}

	/**
	 * Returns the internal array, not a copy, so writing into it changes the labels toString
	 * prints.
	 */
	public static String[] getPeakPickingNames() {
		return PEAK_PICKING_STR;
	}
	
	/**
	 * Same as getPeakPickingNames: the internal array is returned.
	 */
	public static String[] getPeakDepthOptimNames() {
		return PEAK_DEPTH_STR;
	}

	public String toString() {
		return toString(true);
	}
	
	/**
	 * Window width is printed only in window mode and peak depth only when it is fixed. A mode
	 * value outside its label array throws ArrayIndexOutOfBoundsException.
	 */
	public String toString(boolean withPeakDepth) {
		StringBuffer str = new StringBuffer("");
		str.append("Peak picking: ");
		str.append(PEAK_PICKING_STR[this.mPeakPicking]);
		if(this.mPeakPicking == MsMsSpectrumProcessingConfig.PEAK_PICKING_WINDOW) {
			str.append("\nWindow width:  ");
			str.append(this.mWindow);
		}
		str.append("\nPeak matching tolerance: ");
		str.append(this.mFragmentMMD);
		str.append(" [");
		str.append(MassTools.getMMDUnitName(this.mFragmentMMDUnit));
		str.append("]\n");
		
		str.append("Peak depth optimization: ");
		// For PEAK_DEPTH_FIXED this prints "None", the same text as PEAK_DEPTH_STR[0].
		str.append(this.mPeakDepthOptimization == MsMsSpectrumProcessingConfig.PEAK_DEPTH_FIXED ? "None" : PEAK_DEPTH_STR[this.mPeakDepthOptimization]);
		if(this.mPeakDepthOptimization == MsMsSpectrumProcessingConfig.PEAK_DEPTH_FIXED) {
			str.append("\n");
			str.append("Peak depth: ");
			str.append(this.mPeakDepth);
		}
		
		str.append("\nMax peaks = ");
		str.append(this.mMaxPeaks);

		str.append("\n");
		return str.toString();
	}

	/**
	 * Hashes exactly the fields equals compares. Each double is folded as high XOR low 32 bits of
	 * its bit pattern, so configs equal under equals hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(mFragmentMMD);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + mFragmentMMDUnit;
		result = prime * result + mMaxPeaks;
		temp = Double.doubleToLongBits(mMinFragmentMz);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(mNormIntensity);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + mPeakBlurWidth;
		result = prime * result + mPeakDepth;
		result = prime * result + mPeakDepthOptimization;
		result = prime * result + mPeakPicking;
		temp = Double.doubleToLongBits(mWindow);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MsMsSpectrumProcessingConfig other = (MsMsSpectrumProcessingConfig) obj;
		// Doubles are compared by bit pattern: NaN equals NaN, but 0.0 and -0.0 differ.
		if (Double.doubleToLongBits(mFragmentMMD) != Double.doubleToLongBits(other.mFragmentMMD))
			return false;
		if (mFragmentMMDUnit != other.mFragmentMMDUnit)
			return false;
		if (mMaxPeaks != other.mMaxPeaks)
			return false;
		if (Double.doubleToLongBits(mMinFragmentMz) != Double
				.doubleToLongBits(other.mMinFragmentMz))
			return false;
		if (Double.doubleToLongBits(mNormIntensity) != Double
				.doubleToLongBits(other.mNormIntensity))
			return false;
		if (mPeakBlurWidth != other.mPeakBlurWidth)
			return false;
		if (mPeakDepth != other.mPeakDepth)
			return false;
		if (mPeakDepthOptimization != other.mPeakDepthOptimization)
			return false;
		if (mPeakPicking != other.mPeakPicking)
			return false;
		if (Double.doubleToLongBits(mWindow) != Double
				.doubleToLongBits(other.mWindow))
			return false;
		return true;
	}
	
	
	
}
