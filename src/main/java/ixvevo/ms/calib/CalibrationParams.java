package ixvevo.ms.calib;

/** Mass spectrometry calibration parameters. */
public class CalibrationParams {

  /** Minimum number of points for calibration. */
  public static final int MIN_POINTS_COUNT = 2;

  /** No calibration. */
  public static final int CALIB_NONE = 0;
  /** Median calibration. */
  public static final int CALIB_MEDIAN = 1;
  /** LS calibration. */
  public static final int CALIB_LS = 2;
  /** RLS calibration. */
  public static final int CALIB_RLS = 3;
  /** LOESS calibration. */
  public static final int CALIB_LOESS = 4;

  /** Calibration methods string list. */
  public static final String CALIB_METHOD[] = {
    "None", "Median", "LS", "RLS", "LOESS"};

  /** Short calibration methods string list. */
  public static final String CALIB_METHOD_SHORT[] = {
    "LS", "RLS", "LOESS"};

  /** LOESS span default value. */
  public static final double LOESS_SPAN = 0.4;
  /** LOESS number of steps default value. */
  public static final int LOESS_NSTEPS = 2;

  /** Calibration flag. */
  public boolean mCalibration = true;
  /** Selected calibration method indicator. */
  public int mCalibrationMethod = CALIB_RLS;
  /** Minimum required points for calibration. */
  public int mMinPointsCount = MIN_POINTS_COUNT;

  /** LOESS linear. */
  public boolean mLoessLinear = false;
  /** LOESS span. */
  public double mLoessSpan = LOESS_SPAN;
  /** LOESS nsteps. */
  public int mLoessNSteps = LOESS_NSTEPS;

  /** Compute R parameter. */
  public boolean mComputeR = false;

  /** Show plots. */
  public boolean mShowPlot = true;

  /**
   * Default constructor.
   */
  public CalibrationParams() {}

  /**
   * Class constructor.
   * @param calibParams Parameters to copy
   */
  public CalibrationParams(CalibrationParams calibParams) {

    mCalibrationMethod = calibParams.mCalibrationMethod;
    // The flag is copied as set on the source, independently of the method.
    mCalibration = calibParams.mCalibration;
    mMinPointsCount = calibParams.mMinPointsCount;

    mLoessLinear = calibParams.mLoessLinear;
    mLoessSpan = calibParams.mLoessSpan;
    mLoessNSteps = calibParams.mLoessNSteps;

    mComputeR = calibParams.mComputeR;

    mShowPlot = calibParams.mShowPlot;
  }

  @Override
  public String toString() {

    StringBuffer strBuff = new StringBuffer("");

    // mCalibrationMethod is used as an index into that name table, so it must be a valid index
    // even when calibration is off.
    strBuff.append(mCalibration ? MzCalibrationParams.CALIB_METHOD[mCalibrationMethod] : " None");
    // LOESS details are appended whenever that method is selected, even if mCalibration is false.
    if (mCalibrationMethod == CALIB_LOESS) {
      // With the defaults (not linear) this appends " [span = 0.4, nsteps = 2]" after the method
      // name.
      strBuff.append(" [" + (mLoessLinear ? "linear, " : "") + "span = "+ mLoessSpan + ", nsteps = "
          + mLoessNSteps + "]");
    }

    return strBuff.toString();
  }
}
