/*
 * Holds the switches and parameters that QueriesFilterTools reads to decide which MS/MS queries to
 * remove, as public fields with defaults, such as a q-value threshold of 0.01.
 */
package ixvevo.ms.filter;

import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.spectrum.quality.MsMsSpectrumQuality;

public final class QueriesFilterConfig extends FilterConfig {

	// The individual filters switches
	public boolean mFilterAllFiles = false;
	public boolean mQualityFilter = false;
	public boolean mEmptySpectraFilter = true; // if no spectra in queries
	public MsMsSpectrumQuality mQLT = null;
	public boolean mScoreFilter = true;
	public int mScoreFilterScoreMethod = DbEngineScoring.SCORE_QVALUE;
	public double mScoreFilterScoreThreshold = 0.01;
	public boolean mScoreFilterReverse = false;
	public boolean mScoreFilterNA = false; // if no-assignment
	public boolean mPrecursorFilter = true;
	/**
	 * When false, queryFilter inverts the combined precursor result, so queries inside the ranges
	 * are removed and those outside are kept.
	 */
	public boolean mPrecursorFilterDelete = true; // if false, keep the filtered
													// out (instead of deleting
													// them)
	public boolean mMassFilter = false;
	/**
	 * The bounds are inclusive: a mass below the first or above the second is filtered.
	 */
	public double[] mMassFilterRange = new double[] { 0, 4000 };
	public boolean mMzFilter = false;
	public double[] mMzFilterRange = new double[] { 0, 2000 };
	public boolean mMassDeltaFilter = false;
	public int mMassDeltaFilterUnit = 0;
	/**
	 * Compared with the absolute delta, measured in mMassDeltaFilterUnit.
	 */
	public double mMassDeltaFilterThreshold = 20;
	public boolean mRtFilter = false; // retention time range filter
	public double[] mRtFilterRange = new double[] { 0, 180 };
	public boolean mRtDeltaFilter = false;
	public int mRtDeltaFilterUnit = 0;
	public double mRtDeltaFilterSampleRange = 100;
	public double mRtDeltaFilterThreshold = 5;
	public boolean mChargeFilter = false;
	/**
	 * Must stay sorted ascending, because queryChargeFilter looks it up with binary search.
	 */
	public int[] mChargeFilterRange = new int[] { 1, 2, 3, 4 };
	public boolean mBadChargeFilter = false;
	public boolean mIntensityFilter = false;
	public boolean mIntensityFilterLog = true;
	public double mIntensityFilterThreshold = 0;
}
