// A replacement in stubs/ for the unserved package de.proteinms.xtandemparser, written from its
// callers in this project (X!Tandem result reading: ixvevo/ms/msms/dbengines/xtandem/io/XTandemFileReader).
package de.proteinms.xtandemparser.xtandem;

import java.util.ArrayList;

/**
 * The fragment ion mass spectrum stored with a result: its description and its peaks.
 */
public class SupportData
{
    private String mFragIonSpectrumDescription = null;
    private ArrayList<Double> mXValues = null;
    private ArrayList<Double> mYValues = null;

    SupportData()
    {
    }

    /**
     * @return the description note of the spectrum (usually the title of the input spectrum)
     */
    public String getFragIonSpectrumDescription()
    {
        return mFragIonSpectrumDescription;
    }

    /**
     * @return the m/z values, null when the file holds none
     */
    public ArrayList<Double> getXValuesFragIonMass2Charge()
    {
        return mXValues;
    }

    /**
     * @return the intensities, null when the file holds none
     */
    public ArrayList<Double> getYValuesFragIonMass2Charge()
    {
        return mYValues;
    }

    void setFragIonSpectrumDescription(String description)
    {
        mFragIonSpectrumDescription = description;
    }

    void setXValues(ArrayList<Double> values)
    {
        mXValues = values;
    }

    void setYValues(ArrayList<Double> values)
    {
        mYValues = values;
    }
}
