package ixvevo.ms.calib;

import ixvevo.math.stats.regression.Loess;

/**
 * Holds the fit (mA, mB or mS) and per-point arrays, which setPointsCount allocates together at
 * one length.
 */
public class CalibrationResults {

  /** Calibration identifier. */
  public String mId = "";
  /** Segment identifier. */
  public String mSegmentId = "";

  /** Calibration method. */
  public int mCalibrationMethod = CalibrationParams.CALIB_NONE;

  /** Calibration equation a parameter. */
  public double mA = Double.NaN;
  /** Calibration equation b parameter. */
  public double mB = Double.NaN;
  /** Calibration equation R parameter. */
  public double mR = Double.NaN;

  /** LOESS smooted data. */
  public Loess mS = null;

  /** Outliers matrix. */
  public int mOutliers[] = null;

  /** Number of points. */
  public int mPointsCount = -1;
  /** Total number of points. */
  public int mTotalPointsCount = -1;

  /** Points delta. */
  public double mPointsDelta[] = null;
  /** Points calibrated delta. */
  public double mCalibPointsDelta[] = null;
  /** Points. */
  public double mPoints[] = null;

  /**
   * Class constructor.
   */
  public CalibrationResults() {}

  /**
   * Class constructor.
   * @param calibParams Calibration parameters
   */
  public CalibrationResults(CalibrationParams calibParams) {
    // A count of zero leaves the point arrays null, so isCalibrated reports false.
    this(calibParams, 0);
  }

  /**
   * Class constructor.
   * @param calibParams Calibration parameters
   * @param pointsCount Number of points
   */
  public CalibrationResults(CalibrationParams calibParams, int pointsCount) {

    this.mCalibrationMethod = calibParams.mCalibrationMethod;
    setPointsCount(pointsCount);
  }

  /**
   * Set calibration identifier.
   * @param id Calibration identifier
   */
  public void setId(String id) {

    if (id != null) {

      // A null id is ignored and the previous value is kept.
      this.mId = new String(id);
    }
  }

  /**
   * Set segment identifier.
   * @param id Segment identifier
   */
  public void setSegmentId(String id) {

    if (id != null) {

      this.mSegmentId = new String(id);
    }
  }

  /**
   * Set the number of calibration points.
   * @param pointsCount Number of points
   */
  public void setPointsCount(int pointsCount) {

    this.mPointsCount = pointsCount;
    // Zero skips allocation and keeps any earlier arrays, so mPointsCount can be smaller than
    // their length. A negative count throws NegativeArraySizeException.
    if (this.mPointsCount != 0) {
      mPoints = new double[this.mPointsCount];
      mPointsDelta = new double[this.mPointsCount];
      mCalibPointsDelta = new double[this.mPointsCount];
      mOutliers = new int[mPointsCount];
    }
  }

  /**
   * Set the total number of calibration points.
   * @param totalPointsCount Total number of points
   */
  public void setTotalPointsCount(int totalPointsCount) {

    this.mTotalPointsCount = totalPointsCount;
  }

  /**
   * Check if data have been calibrated.
   * @return Calibration done flag
   */
  public boolean isCalibrated() {

    // True once the arrays exist, even if no fit was stored and mA and mB are still NaN.
    if (mPoints != null) {
      return true;
    }
    return false;
  }

  /**
   * Get calibration identifier.
   * @return Calibration identifier
   */
  public String getId() {
    return mId;
  }

  /**
   * Get segment identifier.
   * @return Segment identifier
   */
  public String getSegmentId() {
    return mSegmentId;
  }

  /**
   * Compute calibrated points deltas.
   */
  public void correctPoints() {

    double correction = -1;

    if (mPoints != null) {

      for (int i=0; i<mPointsCount; i++) {

        // Linear example: with a = 0.002, point 500 and b = -0.3, the correction is 0.7, so a
        // delta of 1.2 becomes 0.5. For LOESS, mS must be set and hold at least mPointsCount
        // smoothed values.
        correction = mCalibrationMethod != CalibrationParams.CALIB_LOESS ?
            (mA * mPoints[i] + mB) : mS.m_pdSmoothData[i];

        mCalibPointsDelta[i] = mPointsDelta[i] - correction;
      }
    }
  }
}
