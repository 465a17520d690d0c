package ixvevo.ms.exp.io;

/**
 * Replication of options and flags needed for data processing and file
 * identification.
 */
public class ExpFileConfig {

    /**Index of file format.*/
    public int mFileFormat = -1;
    /**File format revision, e.g., 2.1.*/
    public double mFileFormatRev = 0D;

    /**RT in seconds or minutes.*/
    public boolean mRtInSeconds = false;

    /**Program version.*/
    public String mCreator = null;

    /**
     * Constructor.
     * @param fileFormat File format index.
     */
    public ExpFileConfig(int fileFormat) {
	// Only the format index is set here. Revision, RT unit and creator keep their defaults until a
	// reader or writer fills them.
	mFileFormat = fileFormat;
    }


}
