package ixvevo.ms.calib;

/**
calibration parameters container
*/

public final class MzCalibrationConfig extends CalibrationConfig{

    // settings flags

    public boolean mCalibrateAllFiles = false;     // calibrate all files

    public boolean mRestrictIonTrapRange = false;

    // parent ions parameters settings

    public boolean mParentCalib = false;           // calibrate parent ions (flag)

    public MzCalibrationParams mParentCalibParams = null;             // parent ions parameters

    // fragment ions parameters settings

    public boolean mFragmentCalib = false;         // calibrate fragment ions (flag)

    public MzCalibrationParams mFragmentCalibParams = null;           // fragment ions parameters


    //-----------------------------------------constructors------------------------------------------

    //no arguments constructor

    public MzCalibrationConfig(){

        // empty constructor

    }


    //default constructor

    public MzCalibrationConfig(boolean calibParent, boolean calibFragment){

        // Both parameter sets are always created, whatever the flags. The no-argument constructor
        // leaves them null.
        mParentCalib = calibParent;

        mParentCalibParams = new MzCalibrationParams(MzCalibrationParams.IONS_PARENT);

        mFragmentCalib = calibFragment;

        mFragmentCalibParams = new MzCalibrationParams(MzCalibrationParams.IONS_FRAGMENT);

    }


    //copy constructor

    public MzCalibrationConfig(MzCalibrationConfig calibConf){

        super(calibConf); //copy base members

        this.mParentCalib = calibConf.mParentCalib;

        // A null parameter set stays null. Otherwise the copy gets its own MzCalibrationParams
        // instance.
        if (calibConf.mParentCalibParams != null){

            this.mParentCalibParams = new MzCalibrationParams(calibConf.mParentCalibParams);

        }

        this.mFragmentCalib = calibConf.mFragmentCalib;

        if (calibConf.mFragmentCalibParams != null){

            this.mFragmentCalibParams = new MzCalibrationParams(calibConf.mFragmentCalibParams);

        }

        this.mRestrictIonTrapRange = calibConf.mRestrictIonTrapRange;

        this.mCalibrateAllFiles = calibConf.mCalibrateAllFiles;

    }


    //--------------------------------------------main methods--------------------------------------


    public String toString(){

        StringBuffer strBuff = new StringBuffer(super.toString());

        // Appends a parameter set only when its flag is on. A flag set with null params, as after
        // the no-argument constructor, throws NullPointerException.
        if (mParentCalib)strBuff.append(mParentCalibParams.toString());

        if (mFragmentCalib)strBuff.append(mFragmentCalibParams.toString());

        return strBuff.toString();

    }

}
