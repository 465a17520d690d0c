package ixvevo.ms.exp.io;

import ixvevo.MScanException;
import ixvevo.ms.exp.Experiment;

/**
 * Abstract root class for any experiment file writer.
 */
public abstract class ExpFileWriter
    extends ixvevo.io.MScanTextFileWriter {

    /**Experiment object.*/
    protected Experiment mExperiment = null;
    /**File format configuration flags.*/
    protected ExpFileConfig mConfig = null;


    /**
     * Constructor.
     * @param filename File name (with path).
     * @param fileFormat File format identifier.
     * @throws MScanException if error occurs during construction.
     */
    public ExpFileWriter(String filename, int fileFormat)
	throws MScanException {
	super(filename);
	mConfig = new ExpFileConfig(fileFormat);
    }

    /**
     * Abstract protected method.
     */
    protected abstract void writeFormatInfo()
        throws MScanException;

    /**
     * Abstract protected method.
     */
    protected abstract void writeExperiment(Experiment experiment)
	throws MScanException;

    /**
     * Call initializing, writing and closing methods.
     * @param experiment Experiment object containing experimental data.
     * @throws MScanException if error occurs during writing.
     */
    public void writeFile(Experiment experiment)
	throws MScanException {
	try {
	    // Stored first so the subclass and getExperiment see the experiment being written.
	    mExperiment = experiment;
	    openFile(false);

	    // The timing excludes opening the file.
	    long ts = System.currentTimeMillis();
	    // Format info precedes the data, matching the reader, which calls readFormatInfo before
	    // readExperiment.
	    writeFormatInfo();
	    writeExperiment(mExperiment);
	    System.out.println("Writing EXP: " + (System.currentTimeMillis() - ts));
	}
	catch(MScanException mse) {
	    // Rethrown unchanged; the finally block still closes the file.
	    throw mse;
	}
	finally {
	    closeFile();
	}
    }


    /**
     * Accessor method.
     * @return Experiment object.
     */
    public Experiment getExperiment() {
	return mExperiment;
    }

    /**
     * Return file format identifier.
     * @return Int.
     */
    public int getFileFormat() {
	return mConfig.mFileFormat;
    }


}
