package ixvevo.ms.calib;

import ixvevo.ms.mass.MassTools;

/**
calibration parameters container
*/

public final class MzCalibrationParams extends CalibrationParams{

    // parent/fragment ions indicator

    public static final int IONS_PARENT = 0;

    public static final int IONS_FRAGMENT = 1;

    // criteria limiting the number if accurate ions

    public static final int MIN_IONS_COUNT_PARENT = 3;

    public static final int MIN_IONS_COUNT_FRAGMENT = 3;


    /**
     * Default mM for parent ions. M_FRAGMENT is the fragment default.
     */
    public static final double M_PARENT   = 3.0;

    public static final double M_FRAGMENT = 4.0;

    /**
     * Indexed by mMMDUnit, so units 0 to 3 are valid. setMinMMD copies it, so instances never
     * alter this table.
     */
    public static final double MIN_MMD_PARENT[] = { 5.0, 0.01, 0.0005, 10.0 }; //one value per MMD unit

    public static final double MIN_MMD_FRAGMENT[] = { 5.0, 0.01, 0.0005, 10.0 }; //one value per MMD unit

    // ions type

    public int mIonsType = IONS_PARENT;  // ions type (parent / fragment)

    // Mass measurement deviation estimation (MMD) parameters

    public boolean mMMD = true; //perform estimation of Mass Measurement Deviation (MMD)

    public double mM = -1; //SD multiplier (default: 3 for parent ions and 4 for fragment ions)

    public boolean mUseMinMMD = true; //use minimum MMD value

    public double[] mMinMMD = null; //minimum MMD estimates, indexed by MMD unit

    public double mInputMMD = -1; // input max mass measurement deviation

    public int mMMDUnit = -1; // mass measurement deviation unit

    // split merged flag

    public boolean mSplitMerged = false; // split merged adjacent ion (parents)


    //-----------------------------------------constructors------------------------------------------


    //default constructor

    public MzCalibrationParams(int ionsType){

        mIonsType = ionsType;

        mM = (mIonsType == IONS_PARENT ? M_PARENT : M_FRAGMENT);

        // Ion type selects mM, minimum point count and minimum MMD table together. Any value other
        // than IONS_PARENT gets the fragment defaults.
        mMinPointsCount = (mIonsType == IONS_PARENT ? MIN_IONS_COUNT_PARENT : MIN_IONS_COUNT_FRAGMENT);

        setMinMMD((mIonsType == IONS_PARENT ? MIN_MMD_PARENT : MIN_MMD_FRAGMENT));

        // Merged-ion splitting defaults on for parent ions only.
        mSplitMerged = (mIonsType == IONS_PARENT);

    }

    //copy constructor

    public MzCalibrationParams(MzCalibrationParams calibParams){

        super(calibParams); //copy base members

        this.mIonsType = calibParams.mIonsType;

        this.mSplitMerged = calibParams.mSplitMerged;

        this.mMMD = calibParams.mMMD;

        this.mM = calibParams.mM;

        this.mUseMinMMD = calibParams.mUseMinMMD;

        // The array reference is shared, not copied. An element change through either object shows
        // in the other, while setMinMMD on one replaces only its own array.
        this.mMinMMD = calibParams.mMinMMD;

        this.mInputMMD = calibParams.mInputMMD;

        this.mMMDUnit = calibParams.mMMDUnit;

    }

    //--------------------------------------------main methods--------------------------------------

    public void setMinMMD(double[] minimumMMD){

        mMinMMD = new double[minimumMMD.length];

        for (int i = 0; i < minimumMMD.length; i++){

            mMinMMD[i] = minimumMMD[i];

        }

    }


    /**
     * Returns a copy, so callers cannot change mMinMMD through it.
     */
    public double[] getMinMMD(){

        double[] returnMinimumMMD = new double[mMinMMD.length];

        for (int i = 0; i < returnMinimumMMD.length; i++){

            returnMinimumMMD[i] = mMinMMD[i];

        }

        return returnMinimumMMD;

    }

    public String toString(){

        StringBuffer strBuff = new StringBuffer("");

        strBuff.append(mIonsType == IONS_PARENT ? "  Parent ions calibration: " : "  Fragment ions calibration: ");
        strBuff.append(super.toString());
        strBuff.append(mIonsType == IONS_PARENT ? "\n  Parent ions MMD estimation: " : "\n  Fragment ions MMD estimation: ");
        if (mMMD){
            strBuff.append(" SD multiplier = ");
            strBuff.append(mM);
            strBuff.append(", minimum MMD = ");
            // mMMDUnit defaults to -1. It must be set to a valid unit before toString when mMMD is
            // true, or this index throws ArrayIndexOutOfBoundsException.
            strBuff.append(mMinMMD[mMMDUnit]);
            strBuff.append(" ");
            strBuff.append(MassTools.getMMDUnitName(mMMDUnit));
        }else{
            strBuff.append(" None");
        }
        strBuff.append("\n");

        return strBuff.toString();

    }

}
