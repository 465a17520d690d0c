// A replacement in stubs/ for the unserved package de.proteinms.xtandemparser, written from its
// callers in this project (X!Tandem result reading: ixvevo/ms/msms/dbengines/xtandem/io/XTandemFileReader).
package de.proteinms.xtandemparser.xtandem;

/**
 * One spectrum of an X!Tandem result (a group of type "model").
 */
public class Spectrum
{
    private int mSpectrumId;
    private int mSpectrumNumber;
    private double mPrecursorMh;
    private int mPrecursorCharge;
    private double mSummedScore;
    private String mPrecursorRetentionTime;

    Spectrum(int spectrumId, int spectrumNumber, double precursorMh, int precursorCharge, double summedScore,
             String precursorRetentionTime)
    {
        mSpectrumId = spectrumId;
        mSpectrumNumber = spectrumNumber;
        mPrecursorMh = precursorMh;
        mPrecursorCharge = precursorCharge;
        mSummedScore = summedScore;
        mPrecursorRetentionTime = precursorRetentionTime;
    }

    /**
     * @return the id X!Tandem gave the spectrum (the group id, 1-based)
     */
    public int getSpectrumId()
    {
        return mSpectrumId;
    }

    /**
     * @return the position of the spectrum in the file (1-based), the key of its peptides and
     * support data
     */
    public int getSpectrumNumber()
    {
        return mSpectrumNumber;
    }

    /**
     * @return the precursor mass plus a proton (group attribute mh)
     */
    public double getPrecursorMh()
    {
        return mPrecursorMh;
    }

    public int getPrecursorCharge()
    {
        return mPrecursorCharge;
    }

    /**
     * @return the log10 of the summed fragment intensities (group attribute sumI)
     */
    public double getSummedScore()
    {
        return mSummedScore;
    }

    /**
     * @return the retention time text of the group (attribute rt), empty or null when absent
     */
    public String getPrecursorRetentionTime()
    {
        return mPrecursorRetentionTime;
    }
}
