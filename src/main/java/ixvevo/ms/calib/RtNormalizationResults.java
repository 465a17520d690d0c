/*
 * Holds the outcome of one retention-time normalization run and renders it as a text summary: the
 * sample id, the peptide counts and, for fitted linear methods only, the A and B coefficients
 * formatted with MathFun.toPrecision(…, 5).
 */
package ixvevo.ms.calib;

import ixvevo.math.MathFun;

public class RtNormalizationResults extends CalibrationResults {
    public RtNormalizationResults(CalibrationParams calibParams) {
        super(calibParams, 0);
    }
    
    public String toString(){
        StringBuffer strBuff = new StringBuffer("");
        strBuff.append("Sample: "+this.mId);
        strBuff.append("\n  Total number of peptides: "+this.mTotalPointsCount);
        strBuff.append("\n  Number common peptides: "+this.mPointsCount);
        // no linear coefficients without calibration (0) or for the smoothing method (4)
        if (mCalibrationMethod!= CalibrationParams.CALIB_NONE && mCalibrationMethod!= CalibrationParams.CALIB_LOESS){
            strBuff.append("\n  RT coeff. A: "+ (MathFun.toPrecision(this.mA,5)));
            strBuff.append("\n  RT coeff. B: "+ (MathFun.toPrecision(this.mB,5)));
        }
        // The trailing newline lets the worker append its "Done" line directly after each summary
        // in the progress log.
        strBuff.append("\n");
        return strBuff.toString();
    }
}
