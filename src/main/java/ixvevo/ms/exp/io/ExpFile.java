package ixvevo.ms.exp.io;

import ixvevo.MScanException;

/**
 * Reference class for all experiment file formats.
 * This is a collection of static methods.
 */
public final class ExpFile {

    /** File format strings.*/
    private static final String[][] FORMAT_STR = {
		{ ".exp", "Experiment file v1 (*.exp)" },
		{ ".exp2", "Experiment file v2 (*.exp2)" }
	    };

    /**Experiment file versions.*/
    public static final int FORMAT_V1 = 0;
    /**
     * These constants are also row indices into FORMAT_STR, so the table rows must stay in this
     * order.
     */
    public static final int FORMAT_V2 = 1;

    /**String for 'not available' values.*/
    public static final String NA_STR = "-";

    /**
     * Private constructor, not used.
     */
    private ExpFile() {
    }

    /**
     * Reader factory method.
     * @param filename Input file name.
     * @param fileformat File format
     * @return Instance of a reader or null if format not recognized.
     * @throws MScanException if error occurs during construction.
     */
    public static ExpFileReader getFileReader(String filename, int fileformat)
        throws MScanException {
	// Stays null for any index other than FORMAT_V1 or FORMAT_V2, so callers get null rather than
	// an exception.
	ExpFileReader reader = null;
	// file format 1
	if(fileformat == FORMAT_V1) {
	    reader = new ExpV1FileReader(filename);
	}
	// file format 2
	else if(fileformat == FORMAT_V2) {
	    reader = new ExpV2FileReader(filename);
	}
	return reader;
    }

    /**
     * Writer factory method.
     * @param filename Output file name.
     * @param fileformat File format.
     * @param creator Program version and name string
     * @return Instance of a writer or null if format not recognized.
     * @throws MScanException if error occurs during construction.
     */
    public static ExpFileWriter getFileWriter(String filename,
					      int fileformat, String creator)
	throws MScanException {
	// FORMAT_V1 and unknown indices both leave this null.
	ExpFileWriter writer = null;
	// only format 2 can be written
	if(fileformat == FORMAT_V2) {
	    writer = new ExpV2FileWriter(filename, creator);
	}
	return writer;
    }

    /**
     * Return an array with the available formats and descriptions for
     * a filechooser 'show save dialog'.
     * @param v2only Use only the latest format.
     * @return Array of Strings.
     */
    public static String[][] getFileFormats(boolean v2only) {
	String[][] fileFormats = null;
	if(v2only == false) {
	    // The shared static table is handed out as is, so callers must not modify it.
	    fileFormats = FORMAT_STR;
	}
	else {
	    fileFormats = new String[1][];
	    // The single row reuses the v2 entry, giving {".exp2", "Experiment file v2 (*.exp2)"}.
	    fileFormats[0] = FORMAT_STR[FORMAT_V2];
	}
	return fileFormats;
    }

    /**
     * Get index of given extension within string array.
     * @param extension File extension.
     * @return Index or -1 if string wasn't found.
     */
    public static int getFileFormat(String extension) {
	int formatIndex = -1;
	// The leading dot is required: ".EXP2" gives 1, "exp2" gives -1. A null extension throws
	// NullPointerException.
	for(int i = 0; i < FORMAT_STR.length; i++)
	    if(extension.toLowerCase().equals(FORMAT_STR[i][0])) {
		formatIndex = i;
		break;
	    }
	return formatIndex;
    }

    /**
     * Return the default extension for given format index.
     * @param formatIndex Format index (see constants).
     * @return String or null if index is invalid.
     */
    public static String getExtension(int formatIndex) {
	String ext = null;
	// Out-of-range indices give null. Otherwise the leading dot is dropped, e.g. index 1 gives
	// "exp2".
	if(formatIndex >= 0 && formatIndex < FORMAT_STR.length)
	    ext = FORMAT_STR[formatIndex][0].substring(1);
	return ext;
    }


}
