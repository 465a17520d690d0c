package ixvevo.ms.exp.io;

import ixvevo.ms.exp.Experiment;

/**
 * Abstract root class for any experiment file reader.
 */
public abstract class ExpFileReader
    extends ixvevo.io.MScanTextFileReader {

    /**Experiment object.*/
    protected Experiment mExperiment = null;
    /**Replication of file format configuration flags.*/
    protected ExpFileConfig mConfig = null;

    /**
     * Constructor.
     * @param filename Input file name.
     * @param fileFormat File format identifier.
     * @throws ixvevo.MScanException if error occurs during construction.
     */
    public ExpFileReader(String filename, int fileFormat)
        throws ixvevo.MScanException {
	super(filename, null);
	// Holds the index chosen by the concrete subclass, which getFileFormat reports.
	mConfig = new ExpFileConfig(fileFormat);
    }

    /**
     * Abstract protected method.
     */
    protected abstract boolean readFormatInfo()
        throws Exception;

    /**
     * Abstract protected method.
     */
    protected abstract Experiment readExperiment()
        throws Exception;

    /**
     * Call initializing, parsing and closing methods, check for basic
     * file format errors.
     * @throws ixvevo.MScanException if error occurs during parsing.
     */
    public void readFile()
	throws ixvevo.MScanException {
	// Every failure leaves as an MScanException naming the file and the current line, and the
	// original message is not kept. The "unknown format" exception thrown inside is caught by the
	// first handler and reworded as well.
	try {
	    long ts = System.currentTimeMillis();
	    openFile();
	    // read file format information
	    if(!readFormatInfo())
		throw new ixvevo.MScanException
		    ("Error while reading experiment file: "
		     + mFilename + "\n (unknown format)");
	    // read data
	    mExperiment = readExperiment();
	    // Timing is printed only when both format info and data were read.
	    System.out.println("Loading EXP: "
			       + (System.currentTimeMillis() - ts));
	}
	catch(ixvevo.MScanException mse) {
	    // Java requires the specific handlers to precede the final Exception handler, so new
	    // handlers go above it.
	    throw new ixvevo.MScanException
		("Error while reading experiment file: "
		 + mFilename + "\n (line " + mCurrentLine + ", MScan Exception)");
	}
	catch(java.io.IOException ioe) {
	    throw new ixvevo.MScanException
		("Error while reading experiment file: "
		 + mFilename + "\n (line " + mCurrentLine + ", IO Exception)");
	}
	catch(java.lang.NumberFormatException nfe) {
	    throw new ixvevo.MScanException
		("Error while reading experiment file: "
		 + mFilename + "\n (line " + mCurrentLine
		 + ", Number Format Exception)");
	}
	catch(java.lang.IndexOutOfBoundsException iobe) {
	    throw new ixvevo.MScanException
		("Error while reading experiment file: "
		 + mFilename + "\n (line " + mCurrentLine
		 + ", Out of Bounds Exception)");
	}
	catch(java.util.NoSuchElementException nse) {
	    throw new ixvevo.MScanException
		("Error while reading experiment file: "
		 + mFilename + "\n (line " + mCurrentLine
		 + ", Not Such Element Exception)");
	}
	catch(Exception e) {
	    throw new ixvevo.MScanException
		("Error while reading experiment file: "
		 + mFilename + "\n (line " + mCurrentLine + ", Exception)");
	}
	finally {
	    // Runs on success and on every failure, after the rethrow is built.
	    closeFile();
	}
    }
    
    /**
     * Override line reader with fixed reading options.
     */
    public String readLine() throws java.io.IOException {
	// All subclasses reading through this override use the same fixed options.
	return super.readLine(true, 1.0d);
    }


    /**
     * Accessor method.
     * @return Experiment object.
     */
    public Experiment getExperiment() {
	return mExperiment;
    }

    /**
     * Accessor method.
     * @return File format.
     */
    public int getFileFormat() {
	return mConfig.mFileFormat;
    }


}
