/*
 * Holds the settings for merging peak lists into one data set. Public fields carry the chosen
 * directories, names, formats and numeric options. Constant tables pair display labels with index
 * constants. Each group of index constants counts from 0 and matches positions in its arrays, so
 * one int field can select a label, a file extension and, for separators, the character itself.
 */
package apps.mergelists;

import ixvevo.MScanException;
import ixvevo.ms.filter.PeptidesFilterConfig;
import ixvevo.ms.filter.ProteinsFilterConfig;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ui.MScanConfig;

/**
 * Settings for merging peak lists into a single output data set.
 */
public final class MergelistsConfig extends MScanConfig {

    public MergelistsConfig()
    {
        super();
    }

    @Override
    public void readConfig(String filename) throws MScanException
    {
    }

    @Override
    public void saveConfig(String filename) throws MScanException
    {
    }   // end of saveConfig()

    /**
     * The two arrays are parallel: IN_FORMAT_SAVE (1) picks the label "MSparky save" and the
     * extension ".save".
     */
    public static final String[] IN_FORMAT_STR    = { "MSparky list", "MSparky save"        };
    public static final String[] IN_FORMAT_EXT    = {   ".list"     ,     ".save"           };
    public static final int      IN_FORMAT_LIST   =  0;
    public static final int      IN_FORMAT_SAVE   =  1;

    /**
     * OUT_FORMAT_LISTS (3) is the last index, so an output-format index runs from 0 to 3.
     */
    public static final String[] OUT_FORMAT_STR   = {"Custom", "MStat", "Inferno", "Separate lists"};
    public static final int      OUT_FORMAT_CUSTOM= 0;
    public static final int      OUT_FORMAT_MSTAT = 1;
    public static final int      OUT_FORMAT_INFERNO=2;
    public static final int      OUT_FORMAT_LISTS = 3;

    /**
     * Three parallel arrays share one index; SEPARATOR_COMMA (1) gives the label "Comma", the
     * extension ".csv" and the character ",".
     */
    public static final String[] SEPARATOR_STR =  {"Tabulator", "Comma" };
    public static final String[] SEPARATOR_EXT =  {  ".txt",     ".csv" };
    public static final String[] SEPARATOR_CHAR = {   "\t",       "," };
    public static final int      SEPARATOR_TAB =   0;
    public static final int      SEPARATOR_COMMA = 1;

    /**
     * SCALE_STR[SCALE_LOG10] is "Log10", so the index order must stay in step with the labels.
     */
    public static final String[] SCALE_STR =     { "Linear", "Log2", "LogE", "Log10" };
    public static final int      SCALE_LIN =      0;
    public static final int      SCALE_LOG2 =     1;
    public static final int      SCALE_LOGE =     2;
    public static final int      SCALE_LOG10=     3;

    public static final String[] PROTEIN_STR =   {"Don't write", "Write in feature name", "Write as column", "Write as file"};
    public static final int      PROTEIN_NONE =   0;
    public static final int      PROTEIN_NAME =   1;
    public static final int      PROTEIN_COLUMN = 2;
    public static final int      PROTEIN_FILE =   3;

    public static final String[] FACTOR_STR =    {"Don't write", "Write as row", "Write as file"};
    public static final int      FACTOR_NONE =    0;
    public static final int      FACTOR_ROW  =    1;
    public static final int      FACTOR_FILE =    2;

    /**
     * Labels for how missing values are written; NAN_NA (2) selects "NA".
     */
    public static final String[] NAN_STR =       {"Empty string", "NaN", "NA", "null"};
    public static final int      NAN_EMPTY =      0;
    public static final int      NAN_NAN   =      1;
    public static final int      NAN_NA    =      2;
    public static final int      NAN_NULL  =      3;

    /**
     * Default prefix and extension for an output file name, e.g. "data_" joined with ".txt".
     */
    public static final String   DEF_OUT_FILENAME  = "data_";
    public static final String   DEF_OUT_EXTENSION = ".txt";

    public String  mInDirname;

    public String  mOutDirname;
    public String  mDatasetName;
    public int     mCreateExpMode;
    public int     mInFormat;
    public String  mInExtension;
    public int     mLogScale;
    public boolean mCreateOutDir;
    public int     mOutFormat;
    public int     mOutFormatProteinId;
    public int     mOutFormatFactor;
    public int     mOutFormatNaN;
    public int     mOutFormatSeparator;
    public int     mOutFormatPrecision;
    public boolean mOutFormatQuotation;
    public String  mSeparator;

    /**
     * Nested configurations for scan reading and for protein and peptide filtering, held by
     * reference.
     */
    public MsMsScanConfig           mScanConfig;
    public ProteinsFilterConfig     mProteinsFilterConfig;
    public PeptidesFilterConfig     mPeptidesFilterConfig;
}   // end of class MergelistsConfig
