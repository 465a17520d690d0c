// A replacement in stubs/ for the unserved package org.systemsbiology.jrap.stax, written from its
// callers in this project (spectra of SEQUEST and PeptideAtlas results: ixvevo/ms/msms/dbengines/
// sequest/io/SequestOutFileReader, ixvevo/ms/msms/dbengines/pepatlas/io/Callback).
package org.systemsbiology.jrap.stax;

/**
 * One scan of an mzXML file: its header and its peaks.
 */
public class Scan
{
    private ScanHeader mHeader;
    private double[][] mMassIntensityList;

    Scan(ScanHeader header, double[][] massIntensityList)
    {
        mHeader = header;
        mMassIntensityList = massIntensityList;
    }

    public ScanHeader getHeader()
    {
        return mHeader;
    }

    /**
     * @return row 0 the m/z values, row 1 the intensities, paired by index
     */
    public double[][] getMassIntensityList()
    {
        return mMassIntensityList;
    }
}
