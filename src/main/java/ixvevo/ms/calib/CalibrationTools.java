/*
 * Fits a calibration function to measured points and their deviations, summarizes arrays of
 * per-segment results, and draws results on a scatter plot panel. getFit writes straight into the
 * CalibrationResults it is given (mA, mB, mS, mOutliers, mR), choosing median shift, least
 * squares, loess or iterative robust least squares from CalibrationParams. The array helpers and
 * both plotting methods skip null entries and read only entries that report isCalibrated(). The
 * plots split points into inliers and outliers by the same mOutliers flags that getFit sets.
 */
package ixvevo.ms.calib;

import java.awt.Color;

import ixvevo.math.MathFun;
import ixvevo.math.stats.regression.LMS;
import ixvevo.math.stats.regression.LS;
import ixvevo.math.stats.regression.Loess;
import ixvevo.math.stats.regression.RLS;
import ixvevo.plots.MScanLinePlot;
import ixvevo.ui.plots.MScanPlotPanel;

/**
calibration commands and auxiliary functions
*/

public final class CalibrationTools {
	/**
	 * mOutliers must hold at least mPointsCount entries; loess only sets flags to 1, the robust
	 * branch overwrites entries with its own flags, and median and least squares leave the flags
	 * untouched.
	 */
	public static void getFit(CalibrationResults calResults, CalibrationParams calParams) {
		double coeffs[] = { 1, 0 }, residuals[] = null;
		double residualsMAD = -1;
		LS ls = null;
		RLS rls = null;
		LMS lms = null;

		//check for constant points array
		if (MathFun.max(calResults.mPoints) == MathFun.min(calResults.mPoints)) {
			return;
		}

		//calibration
		switch (calParams.mCalibrationMethod) {
			case CalibrationParams.CALIB_MEDIAN:
				//constant shift (median of deltas)
				calResults.mA = 0;
				// Only an offset is fitted: with deltas {0.1, 0.3, 0.2}, B becomes 0.2 and A is 0.
				calResults.mB = MathFun.median(calResults.mPointsDelta, true);
				break;
			case CalibrationParams.CALIB_LS:
				//least squares
				ls = new LS();
				// coeffs[0] goes to mA and coeffs[1] to mB; this branch flags no outliers.
				coeffs = ls.regress(calResults.mPoints, calResults.mPointsDelta, true);
				calResults.mA = coeffs[0];
				calResults.mB = coeffs[1];
				break;
			case CalibrationParams.CALIB_LOESS:
				//loess smoothing
				calResults.mS = new Loess(calResults.mPoints, calResults.mPointsDelta, calParams.mLoessSpan, 0, calParams.mLoessNSteps, true, true, 6, calParams.mLoessLinear ? 1 : 0);
				// With robustness steps requested, the smoother's own result decides: a zero in
				// m_pdOutliers marks that point as an outlier.
				if (calParams.mLoessNSteps != 0) {
					for (int j = 0; j < calResults.mOutliers.length; j++) {
						if (calResults.mS.m_pdOutliers[j] == 0) {
							calResults.mOutliers[j] = 1;
						}
					}
				} else {
					residuals = new double[calResults.mPointsCount];
					for (int i = 0; i < calResults.mPointsCount; i++) {
						// Residual is the measured delta minus the smoothed value at the same
						// index, so m_pdSmoothData must be aligned with mPoints.
						residuals[i] = calResults.mPointsDelta[i] - calResults.mS.m_pdSmoothData[i];
					}
					residualsMAD = MathFun.mad(residuals, true);
					for (int i = 0; i < calResults.mPointsCount; i++) {
						// With MAD 0.5 the cut is 3.0, so a residual of -3.0 is flagged and 2.9 is
						// not; with MAD 0 every point meets the test.
						if (Math.abs(residuals[i]) >= 6 * residualsMAD) {
							calResults.mOutliers[i] = 1;
						}
					}
				}
				break;
			default:
				//iterative robust least squares
				rls = new RLS();
				// The flags from the iterative fit are copied index by index, so
				// calResults.mOutliers must be at least as long as rls.mOutliers.
				coeffs = rls.regressIter(calResults.mPoints, calResults.mPointsDelta, true, 10);
				calResults.mA = coeffs[0];
				calResults.mB = coeffs[1];
				for (int i = 0; i < rls.mOutliers.length; i++) {
					calResults.mOutliers[i] = rls.mOutliers[i];
				}
				break;
		}

		//R
		if (calParams.mComputeR) {
			// R runs after the fit so it sees the new flags and uses the same zero-masked arrays
			// that are plotted as inliers; squaring gives R squared, e.g. 0.9 becomes 0.81.
			calResults.mR = MathFun.corr(MathFun.zeroMask(calResults.mPoints, calResults.mOutliers), MathFun.zeroMask(calResults.mPointsDelta, calResults.mOutliers));
			calResults.mR *= calResults.mR;
		}
	}

	/**
	 * A null or empty array gives false.
	 */
	public static boolean isCalibrated(CalibrationResults[] calResults) {
		boolean isCalibrated = false;
		if (calResults != null) {
			for (int i = 0; i < calResults.length; i++) {
				if (calResults[i] != null) {
					if (calResults[i].isCalibrated()) {
						isCalibrated = true;
						break;
					}
				}
			}
		}
		return isCalibrated;
	}

	/**
	 * An empty string means no calibrated entry has an mId.
	 */
	public static String getId(CalibrationResults[] calResults) {
		String id = "";
		for (int i = 0; i < calResults.length; i++) {
			if (calResults[i] != null) {
				if (calResults[i].isCalibrated() && calResults[i].mId != null) {
					id = calResults[i].mId;
					break;
				}
			}
		}
		return id;
	}

	/**
	 * Starts from 0, so the result is never negative, and NaN values, which fail every > test, are
	 * ignored.
	 */
	public static double getMMDValue(MzCalibrationResults[] calResults) {
		double mmdval = 0;
		for (int i = 0; i < calResults.length; i++) {
			if (calResults[i] != null) {
				if (calResults[i].isCalibrated() && calResults[i].mOutputMMD > mmdval) {
					mmdval = calResults[i].mOutputMMD;
				}
			}
		}
		return mmdval;
	}

	/**
	 * Reports the unit of the first calibrated entry; 0 when none is calibrated or the array is
	 * null.
	 */
	public static int getMMDUnit(MzCalibrationResults[] calResults) {
		int mmdunit = 0;
		if (calResults != null) {
			for (int i = 0; i < calResults.length; i++) {
				if (calResults[i] != null) {
					if (calResults[i].isCalibrated()) {
						mmdunit = calResults[i].mMMDUnit;
						break;
					}
				}
			}
		}
		return mmdunit;
	}

	/**
	 * E.g. counts 10 and 7, plus an uncalibrated entry with 4, give 17.
	 */
	public static int getPointsCount(CalibrationResults[] calResults) {
		int ionsCount = 0;
		for (int i = 0; i < calResults.length; i++) {
			if (calResults[i] != null) {
				if (calResults[i].isCalibrated()) {
					ionsCount += calResults[i].mPointsCount;
				}
			}
		}
		return ionsCount;
	}

	/**
	 * isCalibrated picks the view: false plots raw deltas with the fitted function, true plots
	 * mCalibPointsDelta with no fit curve.
	 */
	public static void createSingleScatterplot(MScanPlotPanel scatterplot, CalibrationResults calResults, boolean isCalibrated, String labelX, String labelY) {
		double delta[] = null;
		double minX = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		MScanLinePlot linePlot = null;
		if (calResults != null) {
			if (calResults.isCalibrated()) {
				if ((!isCalibrated && calResults.mPointsDelta != null) || (isCalibrated && calResults.mCalibPointsDelta != null)) {
					scatterplot.setLabelX(labelX);
					scatterplot.setLabelY(labelY);
					scatterplot.setGrid(true);
					scatterplot.setBox(true);
					minX = MathFun.min(calResults.mPoints);
					maxX = MathFun.max(calResults.mPoints);
					delta = (isCalibrated ? calResults.mCalibPointsDelta : calResults.mPointsDelta);
					scatterplot.addScatterPlot(MathFun.zeroMask(calResults.mPoints, calResults.mOutliers), MathFun.zeroMask(delta, calResults.mOutliers), "Inliers", Color.blue, Color.black, true);
					if (MathFun.notZeroCount(calResults.mOutliers) != 0) {
						scatterplot.addScatterPlot(MathFun.notZeroMask(calResults.mPoints, calResults.mOutliers), MathFun.notZeroMask(delta, calResults.mOutliers), "Outliers", Color.red, Color.black, true);
					}
					if (!isCalibrated) {
						if (!Double.isNaN(calResults.mA) && !Double.isNaN(calResults.mB)) {
							// The fit line passes through the minimum, midpoint and maximum of
							// mPoints, e.g. 200, 600 and 1000; it is skipped when A or B is NaN.
							linePlot = scatterplot.addLinePlot(new double[] { minX, (minX + maxX) / 2, maxX }, calResults.mA, calResults.mB, calResults.mId + " (cal.fun.)", Color.black, true);
							linePlot.setLineWidth((float) 2.0);
						}
						// A loess fit has no A and B, so its curve comes from the stored smoothed
						// values.
						if (calResults.mS != null && calResults.mS.m_pdSmoothData != null) {
							linePlot = scatterplot.addLinePlot(calResults.mPoints, calResults.mS.m_pdSmoothData, "Cal.fun.", Color.black, true, true);
							linePlot.setLineWidth((float) 2.0);
						}
					}
					// Gray zero-deviation reference over the same x range.
					scatterplot.addLinePlot(new double[] { minX, (minX + maxX) / 2, maxX }, 0, 0, "", Color.gray, true);
					scatterplot.updatePlot();
				}
			}
		}
	}

	/**
	 * Each entry gets its own color and fit line over its own x range, while minX and maxX widen
	 * for the shared zero line; if no entry is drawn they stay infinite.
	 */
	public static void createMultipleScatterplot(MScanPlotPanel scatterplot, CalibrationResults[] calResults, boolean isCalibrated, String labelX, String labelY) {
		double delta[] = null;
		double minX = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double minCurX = Double.POSITIVE_INFINITY;
		double maxCurX = Double.NEGATIVE_INFINITY;
		MScanLinePlot linePlot = null;
		Color[] colors = null;
		int colorsCount = 0;
		if (calResults != null) {
			scatterplot.setLabelX(labelX);
			scatterplot.setLabelY(labelY);
			scatterplot.setGrid(true);
			scatterplot.setBox(true);
			colors = scatterplot.getPlotColors();
			for (int i = 0; i < calResults.length; i++) {
				if (calResults[i] != null) {
					if (calResults[i].isCalibrated()) {
						if ((!isCalibrated && calResults[i].mPointsDelta != null) || (isCalibrated && calResults[i].mCalibPointsDelta != null)) {
							minCurX = MathFun.min(calResults[i].mPoints);
							minX = (minCurX < minX ? minCurX : minX);
							maxCurX = MathFun.max(calResults[i].mPoints);
							maxX = (maxCurX > maxX ? maxCurX : maxX);
							delta = (isCalibrated ? calResults[i].mCalibPointsDelta : calResults[i].mPointsDelta);
							scatterplot.addScatterPlot(MathFun.zeroMask(calResults[i].mPoints, calResults[i].mOutliers), MathFun.zeroMask(delta, calResults[i].mOutliers), calResults[i].getSegmentId(), colors[colorsCount], Color.black, true);
							if (MathFun.notZeroCount(calResults[i].mOutliers) != 0) {
								scatterplot.addScatterPlot(MathFun.notZeroMask(calResults[i].mPoints, calResults[i].mOutliers), MathFun.notZeroMask(delta, calResults[i].mOutliers), calResults[i].getSegmentId() + " (outliers)", Color.red, Color.black, true);
							}
							if (!isCalibrated) {
								if (!Double.isNaN(calResults[i].mA) && !Double.isNaN(calResults[i].mB)) {
									linePlot = scatterplot.addLinePlot(new double[] { minCurX, (minCurX + maxCurX) / 2, maxCurX }, calResults[i].mA, calResults[i].mB, calResults[i].mId + " (cal.fun.)", Color.black, true);
									linePlot.setLineWidth((float) 2.0);
								}
								if (calResults[i].mS != null && calResults[i].mS.m_pdSmoothData != null) {
									linePlot = scatterplot.addLinePlot(calResults[i].mPoints, calResults[i].mS.m_pdSmoothData, calResults[i].mId + " (cal.fun.)", Color.black, true, true);
									linePlot.setLineWidth((float) 2.0);
								}
							}
							//next color, skipping red and black (used for outliers and fit lines)
							colorsCount++;
							// The first color is not checked, and only one extra step is taken
							// when red or black comes next.
							colorsCount %= colors.length;
							if (colors[colorsCount].equals(Color.red) || colors[colorsCount].equals(Color.black)) {
								colorsCount++;
								colorsCount %= colors.length;
							}
						}
					}
				}
			}
			scatterplot.addLinePlot(new double[] { minX, (minX + maxX) / 2, maxX }, 0, 0, "", Color.gray, true);
			scatterplot.updatePlot();
		}
	}
}
