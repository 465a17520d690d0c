// A replacement in stubs/ for the unserved package de.proteinms.xtandemparser, written from its
// callers in this project (X!Tandem result reading: ixvevo/ms/msms/dbengines/xtandem/io/XTandemFileReader).
package de.proteinms.xtandemparser.xtandem;

import java.util.HashMap;

/**
 * The input parameters of the search, read from the notes of the "input parameters" group by their
 * labels. A missing text parameter gives null, a missing or unreadable number 0, a missing flag
 * false.
 */
public class InputParams
{
    private HashMap<String, String> mValues = new HashMap<String, String>();

    InputParams()
    {
    }

    /** "spectrum, path" */
    public String getSpectrumPath()
    {
        return getText("spectrum, path");
    }

    /** "spectrum, parent monoisotopic mass error minus" */
    public double getSpectrumParentMonoIsoMassErrorMinus()
    {
        return getNumber("spectrum, parent monoisotopic mass error minus");
    }

    /** "spectrum, parent monoisotopic mass error plus" */
    public double getSpectrumParentMonoIsoMassErrorPlus()
    {
        return getNumber("spectrum, parent monoisotopic mass error plus");
    }

    /** "spectrum, parent monoisotopic mass error units": "Daltons" or "ppm" */
    public String getSpectrumParentMonoIsoMassErrorUnits()
    {
        return getText("spectrum, parent monoisotopic mass error units");
    }

    /** "spectrum, fragment monoisotopic mass error" */
    public double getSpectrumMonoIsoMassError()
    {
        return getNumber("spectrum, fragment monoisotopic mass error");
    }

    /** "spectrum, fragment monoisotopic mass error units": "Daltons" or "ppm" */
    public String getSpectrumMonoIsoMassErrorUnits()
    {
        return getText("spectrum, fragment monoisotopic mass error units");
    }

    /** "spectrum, fragment mass type": "monoisotopic" or "average" */
    public String getSpectrumFragMassType()
    {
        return getText("spectrum, fragment mass type");
    }

    /** "protein, cleavage site", for example "[RK]|{P}" */
    public String getProteinCleavageSite()
    {
        return getText("protein, cleavage site");
    }

    /** "scoring, maximum missed cleavage sites" */
    public int getScoringMissCleavageSites()
    {
        return (int)getNumber("scoring, maximum missed cleavage sites");
    }

    /** "spectrum, maximum parent charge" */
    public int getSpectrumMaxPrecursorCharge()
    {
        return (int)getNumber("spectrum, maximum parent charge");
    }

    /** "scoring, a ions" */
    public boolean isScoring_aIons()
    {
        return getFlag("scoring, a ions");
    }

    /** "scoring, b ions" */
    public boolean isScoring_bIons()
    {
        return getFlag("scoring, b ions");
    }

    /** "scoring, c ions" */
    public boolean isScoring_cIons()
    {
        return getFlag("scoring, c ions");
    }

    /** "scoring, x ions" */
    public boolean isScoring_xIons()
    {
        return getFlag("scoring, x ions");
    }

    /** "scoring, y ions" */
    public boolean isScoring_yIons()
    {
        return getFlag("scoring, y ions");
    }

    /** "scoring, z ions" */
    public boolean isScoring_zIons()
    {
        return getFlag("scoring, z ions");
    }

    /** "spectrum, minimum fragment mz" */
    public double getSpectrumMinFragMz()
    {
        return getNumber("spectrum, minimum fragment mz");
    }

    /** Text of a parameter as read, null when absent */
    String getRawValue(String label)
    {
        return mValues.get(label);
    }

    void put(String label, String value)
    {
        mValues.put(label.trim(), value.trim());
    }

    // text of a parameter, null when absent
    private String getText(String label)
    {
        return mValues.get(label);
    }

    // number of a parameter, 0 when absent or not a number
    private double getNumber(String label)
    {
        String value = mValues.get(label);

        try
        {
            return (value == null || value.length() == 0) ? 0.0 : Double.parseDouble(value);
        }
        catch (NumberFormatException nfe)
        {
            return 0.0;
        }
    }

    // flag of a parameter: true for "yes"
    private boolean getFlag(String label)
    {
        return "yes".equalsIgnoreCase(mValues.get(label));
    }
}
