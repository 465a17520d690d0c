package apps.datviewer;

import ixvevo.MScanException;
import ixvevo.ms.filter.QueriesFilterConfig;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.spectrum.quality.MsMsSpectrumQuality;
import ixvevo.ui.MScanConfig;

/**
 * Settings of the DAT viewer. readConfig and saveConfig are empty, so the values live only as long
 * as the viewer; a viewer opened from MScan takes its directory and reading options from there.
 */
final class DatViewerConfig extends MScanConfig
{
    /**
     * Directory of the last result file opened; "." means the working directory.
     */
    public String mDatDir = ".";

    /**
     * Reading options of the result files. Spectra are always read and every ranked assignment is
     * kept, since the viewer shows them all.
     */
    public MsMsScanConfig mScanConfig = null;

    /**
     * Queries filter settings; its spectrum quality measure drives the quality button of the query
     * panel (grey when null).
     */
    public QueriesFilterConfig mFilterConfig = null;

    public DatViewerConfig()
    {
        super();
        mScanConfig = new MsMsScanConfig();
        mScanConfig.mReadSpectra = true;
        mScanConfig.mOnlyFirstAssignment = false;
        mFilterConfig = new QueriesFilterConfig();
        mFilterConfig.mQLT = new MsMsSpectrumQuality();
    }

    /**
     * @see MScanConfig#readConfig
     */
    public void readConfig(String filename) throws MScanException
    {
    }

    /**
     * @see MScanConfig#saveConfig
     */
    public void saveConfig(String filename) throws MScanException
    {
    }
}
