/*
 * Holds mutable settings for calibration: the scoring method used to select queries, its
 * threshold, two display flags and a text area for progress output. The copy constructor copies
 * every field, and toString renders only the method name and threshold as one indented line.
 */
package ixvevo.ms.calib;

import javax.swing.JTextArea;

import ixvevo.ms.msms.dbengines.DbEngineScoring;

public class CalibrationConfig {

  /** Default constructor. */
  public CalibrationConfig() {}

  /** Copy constructor. */
  public CalibrationConfig(CalibrationConfig calibConfig) {

    mScoreMethod = calibConfig.mScoreMethod;
    mScoreThreshold = calibConfig.mScoreThreshold;
    mShowLog = calibConfig.mShowLog;
    mOnlyPlots = calibConfig.mOnlyPlots;

    // Only the reference is copied, so the copy and the source share one text area.
    mProgressArea = calibConfig.mProgressArea;
  }

  /** Scoring method. */
  public int mScoreMethod = DbEngineScoring.SCORE_MMT;
  /** Scoring threshold. */
  public double mScoreThreshold = 0;

  /** Show LOG. */
  public boolean mShowLog = true;
  /** Only plots. */
  public boolean mOnlyPlots = false;

  /** Area where partial results are shown. */
  public JTextArea mProgressArea = null;

  @Override
  public String toString() {

    StringBuffer strBuff = new StringBuffer("");

    strBuff.append("  Queries selection method: ");
    // Prints the method's name rather than its integer code.
    strBuff.append(DbEngineScoring.getScoreName(mScoreMethod));
    strBuff.append(" , threshold = ");
    strBuff.append(String.valueOf(mScoreThreshold));
    strBuff.append("\n");

    return strBuff.toString();
  }
}
