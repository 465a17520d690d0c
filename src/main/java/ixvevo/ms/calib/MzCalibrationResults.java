/*
 * Holds calibration results for one ion type, adding to the base results the ion type and the
 * largest mass measurement deviation before and after calibration, with its unit. It also renders
 * them as indented text. The type, input value and unit are copied from MzCalibrationParams when
 * constructed, while mOutputMMD stays NaN until it is assigned. CalibrationTools.getMMDValue and
 * getMMDUnit read mOutputMMD and mMMDUnit from arrays of these objects.
 */
package ixvevo.ms.calib;

import ixvevo.math.MathFun;
import ixvevo.ms.mass.MassTools;

/**
calibration results container
*/

public final class MzCalibrationResults extends CalibrationResults{

    // ions type

    public int mIonsType = MzCalibrationParams.IONS_PARENT; // ions type (parent / fragment)

    // mass deviation values (MMD = Mass Measurement Deviation)

    public double mOutputMMD = Double.NaN; // calibrated max mass measurement deviation

    /**
     * Stays -1 with the no-argument constructor; otherwise copied from the parameters' mInputMMD.
     */
    public double mInputMMD = -1; // original max mass measurement deviation

    /**
     * Index passed to MassTools.getMMDUnitName when printing, the same index the parameters use to
     * pick an entry of mMinMMD.
     */
    public int mMMDUnit = -1; // mass measurement deviation unit


    //-----------------------------------------constructors------------------------------------------

    //no arguments constructor

    public MzCalibrationResults(){

        // empty constructor

    }

    //default constructor - set parameters and initialize data handlers

    public MzCalibrationResults(MzCalibrationParams calibParams){

        // Same as the two-argument form with an ion count of 0.
        this(calibParams, 0);

    }

    public MzCalibrationResults(MzCalibrationParams calibParams, int ionsCount){

        super(calibParams, ionsCount);

        // These are copied after the base constructor runs, so they match calibParams at creation;
        // mOutputMMD is not taken from the parameters and stays NaN.
        this.mIonsType = calibParams.mIonsType;

        mInputMMD = calibParams.mInputMMD;

        mMMDUnit = calibParams.mMMDUnit;

    }

    //--------------------------------------------main methods--------------------------------------

    public String toString(){

        // Shows coefficients and MMD lines with the two-space indent.
        return this.toString(true, true, false);

    }

    /**
     * Each line starts with a newline and two spaces, widened to four by addSpace, e.g. "\n
     * Number of significant parent ions: 12"; the two branches differ only in labels.
     */
    public String toString(boolean showParams, boolean showMMD, boolean addSpace){

        StringBuffer strBuff = new StringBuffer("");

        if (mIonsType == MzCalibrationParams.IONS_PARENT){

            strBuff.append("\n  ");
            if (addSpace)strBuff.append("  ");
            strBuff.append("Total number of parent ions: " + mTotalPointsCount);
            strBuff.append("\n  ");
            if (addSpace)strBuff.append("  ");
            strBuff.append("Number of significant parent ions: " + mPointsCount);

            if (showParams){
                strBuff.append("\n  ");
                if (addSpace)strBuff.append("  ");
                // For no calibration or loess, the A and B text is dropped but the newline and
                // indent are still written, leaving empty indented lines; values use precision 5.
                if (mCalibrationMethod != CalibrationParams.CALIB_NONE &&
                        mCalibrationMethod != CalibrationParams.CALIB_LOESS)strBuff.append("Parent ions A: " + MathFun.toPrecision(mA,5));
                strBuff.append("\n  ");
                if (addSpace)strBuff.append("  ");
                if (mCalibrationMethod != CalibrationParams.CALIB_NONE &&
                        mCalibrationMethod != CalibrationParams.CALIB_LOESS)strBuff.append("Parent ions B: " + MathFun.toPrecision(mB, 5));
            }

            if (showMMD){
                strBuff.append("\n  ");
                if (addSpace)strBuff.append("  ");
                // The original value is the one copied from the parameters at construction; the
                // calibrated one is NaN until assigned.
                strBuff.append("Original parent ions MMD: " + MathFun.toPrecision(mInputMMD, 5) + " " + MassTools.getMMDUnitName(mMMDUnit));
                strBuff.append("\n  ");
                if (addSpace)strBuff.append("  ");
                strBuff.append("Calibrated parent ions MMD: " + MathFun.toPrecision(mOutputMMD, 5) + " " + MassTools.getMMDUnitName(mMMDUnit));
            }

        }else{

            strBuff.append("\n  ");
            if (addSpace)strBuff.append("  ");
            strBuff.append("Total number of parent ions: " + mTotalPointsCount);
            strBuff.append("\n  ");
            if (addSpace)strBuff.append("  ");
            strBuff.append("Number of fragment ions: " + mPointsCount);

            if (showParams){
                strBuff.append("\n  ");
                if (addSpace)strBuff.append("  ");;
                // A and B are dropped for no calibration or loess, as in the parent branch.
                if (mCalibrationMethod != CalibrationParams.CALIB_NONE &&
                        mCalibrationMethod != CalibrationParams.CALIB_LOESS)strBuff.append("Fragment ions A: " + MathFun.toPrecision(mA,5));
                strBuff.append("\n  ");
                if (addSpace)strBuff.append("  ");
                if (mCalibrationMethod != CalibrationParams.CALIB_NONE &&
                        mCalibrationMethod != CalibrationParams.CALIB_LOESS)strBuff.append("Fragment ions B: " + MathFun.toPrecision(mB,5));
            }

            if (showMMD){
                strBuff.append("\n  ");
                if (addSpace)strBuff.append("  ");
                strBuff.append("Original fragment ions MMD: " + MathFun.toPrecision(mInputMMD,5) + " " + MassTools.getMMDUnitName(mMMDUnit));
                strBuff.append("\n  ");
                if (addSpace)strBuff.append("  ");
                strBuff.append("Calibrated fragment ions MMD: " + MathFun.toPrecision(mOutputMMD,5) + " " + MassTools.getMMDUnitName(mMMDUnit));
            }

        }

        return strBuff.toString();

    }

}
