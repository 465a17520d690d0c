/*
 * Holds MScan's settings as public fields with defaults and builds them at program start through
 * initConfig, which loads the mass maps and predictors, then applies the ini file and the
 * configuration file. readConfig parses key = value lines, passes each pair to setValue, and then
 * reloads the feature tables and, where the method changed, the predictors. saveConfig writes back
 * the same thirty keys that setValue reads, so only those fields survive through the configuration
 * file. setConfig copies another instance field by field: two arrays are cloned, and the other
 * objects are shared.
 */
package apps.mascotscan;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import apps.treeviewer.TreeViewerConfig;
import ixvevo.MScanException;
import ixvevo.ms.db.DBTools;
import ixvevo.ms.db.io.DBFileWriterConfig;
import ixvevo.ms.fdr.FDRTools;
import ixvevo.ms.filter.PeptidesFilterConfig;
import ixvevo.ms.filter.ProteinsFilterConfig;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.io.PeptidesFileWriterConfig;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.ms.proteotypic.ProteotypicPredictor;
import ixvevo.ms.proteotypic.ProteotypicPredictorConfig;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.rt.RTPredictor;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanConfig;

/**
 * Settings of MScan: directories, database, decoy identifiers, table views, feature tables,
 * predictors and the last used settings of the dialogs.
 */
public final class MascotScanConfig extends MScanConfig {

    /** The configuration file read at start from the program folder (config/MScan.cfg). */
    public static final String CFG_FILENAME = "MScan.cfg";

    /* ***********************************************************************
     *
     *        Directories and files.
     *
     * **********************************************************************/
    public String  mExpDir              = ".";
    /**
     * A DatViewer opened from MScan copies this as its start directory, together with a copy of
     * mScanConfig.
     */
    public String  mDatDir              = ".";
    public String  mSparkyDir           = ".";
    public String  mFastaDir            = ".";
    /** The configuration file that Preferences opens in the editor. */
    public String  mMascotScanCfg       = MScanSystemTools.getFilePath(MScanSystemTools.getFilePath(MScanSystemTools.getAppDir(), "config"), CFG_FILENAME);

    /* ***********************************************************************
     *
     *        Database and search engine.
     *
     * **********************************************************************/
    public int      mDb                 = DBTools.DB_OTHER;
    public int      mDbEngine           = DbEngineScoring.DB_ENGINE_MASCOT;
    /** If <TT>true</TT> only Mascot can be chosen as search engine. */
    public boolean  mMascotOnly         = false;
    /**
     * Stored in the file as one DecoyProteinId value joined by semicolons; setValue replaces the
     * whole array rather than editing it.
     */
    public String[] mDecoyProteinId     = FDRTools.DECOY_PROTEIN_ID;
    /** Count of retries of a network request. */
    public int      mURLRetry           = 3;
    public boolean  mMultipleQueries    = true;
    public String   mLastProteinSearch  = "";
    public String   mLastSequenceSearch = "";

    /* ***********************************************************************
     *
     *        Tables.
     *
     * **********************************************************************/
    public boolean mRememberTableView   = true;
    /** The two alternating row colours of the lists. */
    public Color[] mTableColors         = { Color.WHITE, new Color(235, 240, 250) };
    public boolean mPTMColors           = true;
    public int     mQueriesTableSort    = 0;
    public int     mQueriesTableView    = 0;
    /**
     * These score view fields, the peptides and proteins view flags below, and the samples, PTMs
     * and digest sorts have no key in setValue or saveConfig, so the configuration file neither
     * sets nor keeps them.
     */
    public int     mQueriesTableViewScore = 0;
    public int     mQueriesTableViewScoreThr = 0;
    public boolean mQueriesTableViewAssignedOnly = false;
    public boolean mQueriesTableViewTargetOnly = false;
    public int     mPeptidesTableSort   = 0;
    public int     mPeptidesTableView   = 0;
    public int     mPeptidesTableScoreView = 0;
    public boolean mPeptidesTableViewProteins = false;
    public boolean mPeptidesTableViewStartEnd = false;
    public boolean mPeptidesTableViewMass = false;
    public boolean mPeptidesTableViewRtPred = false;
    public boolean mPeptidesTableViewIp = false;
    public int     mProteinsTableSort   = 0;
    public int     mProteinsTableView   = 0;
    public boolean mProteinsTableViewFamily = false;
    public boolean mProteinsTableViewGene = false;
    public boolean mProteinsTableViewOrganism = false;
    public boolean mProteinsTableViewMass = false;
    public int     mFamiliesTableSort   = 0;
    public int     mFamiliesTableView   = 0;
    public int     mSamplesTableSort    = 0;
    public boolean mPTMsTableViewExpanded = false;
    public int     mProteinDigestTableSort = 0;
    /** Mass error above which the queries list shows the delta in red. */
    public double  mMassTollerance      = 0.5;
    /** iTRAQ thresholds of the proteins list colours. */
    public double  mPValueThreshold     = 0.05;
    public float   mOverexpressionThreshold = 2.0f;

    /* ***********************************************************************
     *
     *        Feature tables and predictors.
     *
     * **********************************************************************/
    public String     mIpIndexName      = AminoAcidFeatures.PI_TABLE_NAME;
    /**
     * Loaded again by every readConfig from the table named in mIpIndexName (key PiTable);
     * setConfig shares this array with the source instead of copying it.
     */
    public double[][] mIpIndex          = AminoAcidFeatures.PI_TABLE;
    public String     mHphobIndexName   = AminoAcidFeatures.HYDROPHOBICITY_TABLE_NAME;
    /**
     * Loaded again by every readConfig from the table named in mHphobIndexName (key
     * HydrophobicityTable), and shared by setConfig like the pI table.
     */
    public double[]   mHphobIndex       = AminoAcidFeatures.HYDROPHOBICITY_TABLE;
    public int        mRtPredMethod     = RTPredictor.METHOD_KROKHIN3;
    /**
     * Null until initConfig builds it for mRtPredMethod; readConfig builds a new one when it is
     * still null or its method differs from mRtPredMethod.
     */
    public RTPredictor mRTPredictor     = null;
    public String     mProteotypicPredMethod = ProteotypicPredictorConfig.DEFAULT_MODEL_FILE;
    /**
     * Null until initConfig builds it from mProteotypicPredMethod; readConfig replaces it when it
     * is null or its model name differs.
     */
    public ProteotypicPredictor mProteoPredictor = null;

    /* ***********************************************************************
     *
     *        Last used settings of the dialogs.
     *
     * **********************************************************************/
    public MsMsScanConfig           mScanConfig            = new MsMsScanConfig();
    public QueriesFileWriterConfig  mQueriesWriterConfig   = new QueriesFileWriterConfig();
    public PeptidesFileWriterConfig mPeptidesWriterConfig  = new PeptidesFileWriterConfig();
    public DBFileWriterConfig       mDBWriterConfig        = new DBFileWriterConfig();
    public InSilicoDigestConfig     mDigestConfig          = new InSilicoDigestConfig();
    public PeptidesFilterConfig     mPeptidesFilterConfig  = new PeptidesFilterConfig();
    public ProteinsFilterConfig     mProteinsFilterConfig2 = new ProteinsFilterConfig();
    public SpectralCountConfig      mSpectralCountConfig   = null;
    public TreeViewerConfig         mTreeViewerConfig      = new TreeViewerConfig();
    /**
     * The alignment settings, like the other dialog settings in this section, have no key in the
     * configuration file.
     */
    public String  mAlignMatrix         = "BLOSUM62";
    public float   mAlignGapOpen        = 10.0f;
    public float   mAlignGapExtend      = 0.5f;
    public boolean mAlignSummary        = false;

    public MascotScanConfig()
    {
        super();
    }

    /**
     * Creates the configuration of the program at start: loads the mass maps (with the overrides
     * of the program folder's config directory), the predictors, the recent files of the ini file
     * and, when it exists, the configuration file.
     * @return the configuration
     */
    public static MascotScanConfig initConfig()
    {
        // Each loading step below has its own try, so a failure is printed and the next step still
        // runs; the result is always a usable instance.
        MascotScanConfig config = new MascotScanConfig();

        try {
            // The mass maps are loaded first, with the overrides found in the program folder's
            // config directory.
            MassTools.initMaps(true, MScanSystemTools.getFilePath(MScanSystemTools.getAppDir(), "config"));
        } catch (MScanException mse) {
            System.out.println(mse);
        }
        try {
            // Built with the default method. If the configuration file names another method,
            // readConfig replaces this predictor; if this call failed and left it null, readConfig
            // tries again.
            config.mRTPredictor = new RTPredictor(config.mRtPredMethod);
        } catch (MScanException mse) {
            System.out.println(mse);
        }
        try {
            config.mProteoPredictor = new ProteotypicPredictor(new ProteotypicPredictorConfig(config.mProteotypicPredMethod));
        } catch (MScanException mse) {
            System.out.println(mse);
        }
        // The ini file is missing on the first start.
        if (new File(config.getInitFile(MascotScan.APP_NAME)).exists()) {
            try {
                config.readInitFile(config.getInitFile(MascotScan.APP_NAME));
            } catch (MScanException mse) {
                System.out.println(mse);
            }
        }
        // Read after the ini file. A missing file leaves the defaults. On a read error the message
        // is printed and the keys applied before the error stay set.
        if (new File(config.mMascotScanCfg).exists()) {
            try {
                config.readConfig(config.mMascotScanCfg);
            } catch (MScanException mse) {
                System.out.println(mse);
            }
        }
        return config;
    }

    /**
     * Copies every setting of another configuration into this one.
     * @param config the configuration to copy
     */
    public void setConfig(MascotScanConfig config)
    {
        // The fields inherited from MScanConfig are copied first, then this class's own fields in
        // declaration order.
        mBrowser = config.mBrowser;
        mEditor = config.mEditor;
        mUseMultiThreading = config.mUseMultiThreading;
        mLookAndFeel = config.mLookAndFeel;
        mShowToolbar = config.mShowToolbar;
        mAskOnExit = config.mAskOnExit;
        mTxtDir = config.mTxtDir;
        mTableFileFormat = config.mTableFileFormat;
        mImageDir = config.mImageDir;
        mEnableUndo = config.mEnableUndo;
        mMaxRecentFiles = config.mMaxRecentFiles;
        mRecentFiles = config.mRecentFiles;
        mLocale = config.mLocale;

        mExpDir = config.mExpDir;
        mDatDir = config.mDatDir;
        mSparkyDir = config.mSparkyDir;
        mFastaDir = config.mFastaDir;
        mMascotScanCfg = config.mMascotScanCfg;
        mDb = config.mDb;
        mDbEngine = config.mDbEngine;
        mMascotOnly = config.mMascotOnly;
        // Cloned so that later edits to one instance's array do not reach the other.
        mDecoyProteinId = config.mDecoyProteinId.clone();
        mURLRetry = config.mURLRetry;
        mMultipleQueries = config.mMultipleQueries;
        mLastProteinSearch = config.mLastProteinSearch;
        mLastSequenceSearch = config.mLastSequenceSearch;

        mRememberTableView = config.mRememberTableView;
        // The clone matters here: setValue stores TableColor1 and TableColor2 into this array in
        // place, and without it both configurations would change together.
        mTableColors = config.mTableColors.clone();
        mPTMColors = config.mPTMColors;
        mQueriesTableSort = config.mQueriesTableSort;
        mQueriesTableView = config.mQueriesTableView;
        mQueriesTableViewScore = config.mQueriesTableViewScore;
        mQueriesTableViewScoreThr = config.mQueriesTableViewScoreThr;
        mQueriesTableViewAssignedOnly = config.mQueriesTableViewAssignedOnly;
        mQueriesTableViewTargetOnly = config.mQueriesTableViewTargetOnly;
        mPeptidesTableSort = config.mPeptidesTableSort;
        mPeptidesTableView = config.mPeptidesTableView;
        mPeptidesTableScoreView = config.mPeptidesTableScoreView;
        mPeptidesTableViewProteins = config.mPeptidesTableViewProteins;
        mPeptidesTableViewStartEnd = config.mPeptidesTableViewStartEnd;
        mPeptidesTableViewMass = config.mPeptidesTableViewMass;
        mPeptidesTableViewRtPred = config.mPeptidesTableViewRtPred;
        mPeptidesTableViewIp = config.mPeptidesTableViewIp;
        mProteinsTableSort = config.mProteinsTableSort;
        mProteinsTableView = config.mProteinsTableView;
        mProteinsTableViewFamily = config.mProteinsTableViewFamily;
        mProteinsTableViewGene = config.mProteinsTableViewGene;
        mProteinsTableViewOrganism = config.mProteinsTableViewOrganism;
        mProteinsTableViewMass = config.mProteinsTableViewMass;
        mFamiliesTableSort = config.mFamiliesTableSort;
        mFamiliesTableView = config.mFamiliesTableView;
        mSamplesTableSort = config.mSamplesTableSort;
        mPTMsTableViewExpanded = config.mPTMsTableViewExpanded;
        mProteinDigestTableSort = config.mProteinDigestTableSort;
        mMassTollerance = config.mMassTollerance;
        mPValueThreshold = config.mPValueThreshold;
        mOverexpressionThreshold = config.mOverexpressionThreshold;

        mIpIndexName = config.mIpIndexName;
        mIpIndex = config.mIpIndex;
        mHphobIndexName = config.mHphobIndexName;
        mHphobIndex = config.mHphobIndex;
        mRtPredMethod = config.mRtPredMethod;
        // The predictors are shared, not rebuilt, so both configurations use the same predictor
        // objects.
        mRTPredictor = config.mRTPredictor;
        mProteotypicPredMethod = config.mProteotypicPredMethod;
        mProteoPredictor = config.mProteoPredictor;

        // The dialog settings objects are assigned by reference, so a change made through either
        // configuration is visible in both.
        mScanConfig = config.mScanConfig;
        mQueriesWriterConfig = config.mQueriesWriterConfig;
        mPeptidesWriterConfig = config.mPeptidesWriterConfig;
        mDBWriterConfig = config.mDBWriterConfig;
        mDigestConfig = config.mDigestConfig;
        mPeptidesFilterConfig = config.mPeptidesFilterConfig;
        mProteinsFilterConfig2 = config.mProteinsFilterConfig2;
        mSpectralCountConfig = config.mSpectralCountConfig;
        mTreeViewerConfig = config.mTreeViewerConfig;
        mAlignMatrix = config.mAlignMatrix;
        mAlignGapOpen = config.mAlignGapOpen;
        mAlignGapExtend = config.mAlignGapExtend;
        mAlignSummary = config.mAlignSummary;
    }

    /**
     * Reads the settings of a configuration file: one <TT>key = value</TT> per line, lines starting
     * with {@link MScanConfig#COMMENT} are comments. Unknown keys are ignored; the feature tables
     * and the predictors named in the file are loaded.
     * @param filename the configuration file
     * @throws MScanException if the file cannot be read or a value is not valid
     */
    @Override
    public void readConfig(String filename) throws MScanException
    {
        BufferedReader buffer = null;
        String line = null, key = null, value = null;
        int index = -1;

        try {
            buffer = new BufferedReader(new FileReader(filename));
            // Lines are trimmed first, so indentation and trailing spaces around keys and values
            // are accepted.
            while ((line = buffer.readLine()) != null) {
                line = line.trim();
                // Blank lines, lines starting with COMMENT and lines without '=' are skipped
                // without error.
                if ((line.length() == 0) || (line.charAt(0) == COMMENT) || ((index = line.indexOf('=')) == -1)) continue;
                // The split is at the first '=', so a value may itself contain '='. For example,
                // "DatDir = /data/a=b" gives the key DatDir and the value /data/a=b.
                key = line.substring(0, index).trim();
                value = line.substring(index + 1).trim();
                // Keys are matched exactly and case-sensitively. Unknown keys do nothing, and when
                // a key appears twice the later line wins.
                setValue(key, value);
            }
            buffer.close();
        } catch (IOException ioe) {
            // The cause is dropped; only the file name is reported.
            throw new MScanException("Error while reading configuration file: " + filename);
        } catch (NumberFormatException nfe) {
            // line still holds the trimmed text that failed to parse. Reading stops here, so the
            // keys after it and the table and predictor reload below are not applied.
            throw new MScanException("Invalid value in configuration file: " + filename + " (" + line + ")");
        } finally {
            // Closes the reader when reading throws; on the normal path it is already closed, and
            // closing a BufferedReader again has no effect.
            if (buffer != null) try { buffer.close(); } catch (IOException ioe) { }
        }
        // Both tables are reloaded on every call, even when their names did not change.
        mIpIndex = AminoAcidFeatures.loadFeatureTable2D(30, mIpIndexName);
        mHphobIndex = AminoAcidFeatures.loadFeatureTable1D(32, mHphobIndexName);
        // Building a predictor can throw MScanException, which passes to the caller; initConfig
        // catches it and prints it.
        if ((mRTPredictor == null) || (mRTPredictor.getPredictionMethod() != mRtPredMethod)) {
            mRTPredictor = new RTPredictor(mRtPredMethod);
        }
        if ((mProteoPredictor == null) || !mProteotypicPredMethod.equals(mProteoPredictor.getConfig().getModelName())) {
            mProteoPredictor = new ProteotypicPredictor(new ProteotypicPredictorConfig(mProteotypicPredMethod));
        }
    }

    /**
     * Turns one key and value into a field. The integer keys use Integer.parseInt, whose
     * NumberFormatException reaches readConfig's handler. The boolean keys use
     * Boolean.parseBoolean, which gives false for any text other than true in any case.
     */
    private void setValue(String key, String value)
    {
        StringTokenizer st = null;

        if (key.equals("ExpDir")) mExpDir = value;
        else if (key.equals("DatDir")) mDatDir = value;
        else if (key.equals("TxtDir")) mTxtDir = value;
        else if (key.equals("ImageDir")) mImageDir = value;
        else if (key.equals("SparkyDir")) mSparkyDir = value;
        else if (key.equals("FastaDir")) mFastaDir = value;
        else if (key.equals("Editor")) mEditor = value;
        else if (key.equals("Browser")) mBrowser = value;
        else if (key.equals("Db")) mDb = Integer.parseInt(value);
        else if (key.equals("DbEngine")) mDbEngine = Integer.parseInt(value);
        else if (key.equals("DecoyProteinId")) {
            // Tokens are split on ';', and StringTokenizer skips empty tokens, so "REV_;;DECOY_"
            // gives {"REV_", "DECOY_"}. A value with no tokens still gives an array of one
            // element, with one empty entry.
            st = new StringTokenizer(value, ";");
            mDecoyProteinId = new String[Math.max(st.countTokens(), 1)];
            mDecoyProteinId[0] = "";
            for (int i = 0; st.hasMoreTokens(); i++) mDecoyProteinId[i] = st.nextToken();
        }
        else if (key.equals("URLRetry")) mURLRetry = Integer.parseInt(value);
        else if (key.equals("RememberTableView")) mRememberTableView = Boolean.parseBoolean(value);
        else if (key.equals("TableColor1")) mTableColors[0] = new Color(Integer.parseInt(value));
        else if (key.equals("TableColor2")) mTableColors[1] = new Color(Integer.parseInt(value));
        else if (key.equals("QueriesTableSort")) mQueriesTableSort = Integer.parseInt(value);
        else if (key.equals("QueriesTableView")) mQueriesTableView = Integer.parseInt(value);
        else if (key.equals("PeptidesTableSort")) mPeptidesTableSort = Integer.parseInt(value);
        else if (key.equals("PeptidesTableView")) mPeptidesTableView = Integer.parseInt(value);
        else if (key.equals("ProteinsTableSort")) mProteinsTableSort = Integer.parseInt(value);
        else if (key.equals("ProteinsTableView")) mProteinsTableView = Integer.parseInt(value);
        else if (key.equals("FamiliesTableSort")) mFamiliesTableSort = Integer.parseInt(value);
        else if (key.equals("FamiliesTableView")) mFamiliesTableView = Integer.parseInt(value);
        else if (key.equals("PiTable")) mIpIndexName = value;
        else if (key.equals("HydrophobicityTable")) mHphobIndexName = value;
        else if (key.equals("RtPredictionMethod")) mRtPredMethod = Integer.parseInt(value);
        else if (key.equals("ProteotypicModel")) mProteotypicPredMethod = value;
        else if (key.equals("ShowToolbar")) mShowToolbar = Boolean.parseBoolean(value);
        else if (key.equals("AskOnExit")) mAskOnExit = Boolean.parseBoolean(value);
        else if (key.equals("EnableUndo")) mEnableUndo = Boolean.parseBoolean(value);
    }

    /**
     * Writes the settings that {@link #readConfig(String)} reads.
     * @param filename the configuration file
     * @throws MScanException if the file cannot be written
     */
    @Override
    public void saveConfig(String filename) throws MScanException
    {
        BufferedWriter buffer = null;
        // Joins the identifiers with ';' and no trailing separator, the form that setValue splits
        // back apart; {"REV_", "DECOY_"} becomes REV_;DECOY_.
        StringBuffer decoys = new StringBuffer();

        for (int i = 0; i < mDecoyProteinId.length; i++) {
            decoys.append(mDecoyProteinId[i]);
            if (i < mDecoyProteinId.length - 1) decoys.append(";");
        }
        try {
            buffer = new BufferedWriter(new FileWriter(filename));
            // The header starts with COMMENT, so readConfig skips it when it reads the file back.
            buffer.write(COMMENT + " MScan configuration");
            buffer.newLine();
            write(buffer, "ExpDir", mExpDir);
            write(buffer, "DatDir", mDatDir);
            write(buffer, "TxtDir", mTxtDir);
            write(buffer, "ImageDir", mImageDir);
            write(buffer, "SparkyDir", mSparkyDir);
            write(buffer, "FastaDir", mFastaDir);
            write(buffer, "Editor", mEditor);
            write(buffer, "Browser", mBrowser);
            write(buffer, "Db", mDb);
            write(buffer, "DbEngine", mDbEngine);
            write(buffer, "DecoyProteinId", decoys);
            write(buffer, "URLRetry", mURLRetry);
            write(buffer, "RememberTableView", mRememberTableView);
            // getRGB includes the alpha byte, so opaque colours are written as negative numbers.
            // The second default colour is written as -1314566, which setValue turns back into the
            // same colour.
            write(buffer, "TableColor1", mTableColors[0].getRGB());
            write(buffer, "TableColor2", mTableColors[1].getRGB());
            write(buffer, "QueriesTableSort", mQueriesTableSort);
            write(buffer, "QueriesTableView", mQueriesTableView);
            write(buffer, "PeptidesTableSort", mPeptidesTableSort);
            write(buffer, "PeptidesTableView", mPeptidesTableView);
            write(buffer, "ProteinsTableSort", mProteinsTableSort);
            write(buffer, "ProteinsTableView", mProteinsTableView);
            write(buffer, "FamiliesTableSort", mFamiliesTableSort);
            write(buffer, "FamiliesTableView", mFamiliesTableView);
            write(buffer, "PiTable", mIpIndexName);
            write(buffer, "HydrophobicityTable", mHphobIndexName);
            write(buffer, "RtPredictionMethod", mRtPredMethod);
            write(buffer, "ProteotypicModel", mProteotypicPredMethod);
            write(buffer, "ShowToolbar", mShowToolbar);
            write(buffer, "AskOnExit", mAskOnExit);
            write(buffer, "EnableUndo", mEnableUndo);
            buffer.close();
        } catch (IOException ioe) {
            throw new MScanException("Error while writing configuration file: " + filename);
        } finally {
            if (buffer != null) try { buffer.close(); } catch (IOException ioe) { }
        }
    }

    /**
     * The value goes through string concatenation, so numbers and booleans are written in the form
     * their parsers accept, and a null value is written as the text null.
     */
    private static void write(BufferedWriter buffer, String key, Object value) throws IOException
    {
        buffer.write(key + " = " + value);
        buffer.newLine();
    }
}
