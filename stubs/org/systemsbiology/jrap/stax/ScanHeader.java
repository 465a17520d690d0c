// A replacement in stubs/ for the unserved package org.systemsbiology.jrap.stax, written from its
// callers in this project (spectra of SEQUEST and PeptideAtlas results: ixvevo/ms/msms/dbengines/
// sequest/io/SequestOutFileReader, ixvevo/ms/msms/dbengines/pepatlas/io/Callback).
package org.systemsbiology.jrap.stax;

/**
 * The attributes of an mzXML scan that describe its precursor and its time. Values the file does
 * not give are 0.
 */
public class ScanHeader
{
    private int mPrecursorCharge;
    private double mPrecursorIntensity;
    private double mPrecursorMz;
    private double mRetentionTime;

    ScanHeader(int precursorCharge, double precursorIntensity, double precursorMz, double retentionTime)
    {
        mPrecursorCharge = precursorCharge;
        mPrecursorIntensity = precursorIntensity;
        mPrecursorMz = precursorMz;
        mRetentionTime = retentionTime;
    }

    /** precursorCharge of the precursorMz element */
    public int getPrecursorCharge()
    {
        return mPrecursorCharge;
    }

    /** precursorIntensity of the precursorMz element */
    public double getPrecursorIntensity()
    {
        return mPrecursorIntensity;
    }

    /** Retention time of the scan in seconds */
    public double getDoubleRetentionTime()
    {
        return mRetentionTime;
    }

    /** Text of the precursorMz element */
    public double getPrecursorMz()
    {
        return mPrecursorMz;
    }
}
