package ixvevo.ms.exp.io;

import ixvevo.ms.exp.Experiment;

/**
 * Processing thread to read MS experiment.
 */
public final class ExpFileReaderWorker
    extends ixvevo.ui.threads.MScanWorker {

    /**Experiment object containing experimental data.*/
    private Experiment mExperiment = null;
    /**Input file name.*/
    private String mFilename = null;
    /**File format index.*/
    private int mFileFormat = -1;
    /**New tab for scan window.*/
    private boolean mNewTab = false;

    /**
     * Constructor.
     * @param parent Main UI frame.
     * @param filename Input file name.
     * @param fileformat File format index.
     * @param newTab Create new tab for scan window.
     */
    public ExpFileReaderWorker(ixvevo.ui.MScanFrame parent, String filename,
			       int fileformat, boolean newTab) {
	super(parent);
	mNewTab = newTab;
	mFilename = filename;
	mFileFormat = fileformat;
    }
    
    /**
     * Create Experiment object from text file.
     */
    public Object construct() {
	ExpFileReader reader = null;
	try {
	    reader = ExpFile.getFileReader(mFilename, mFileFormat);
	    reader.setWorker(this);
	    // The progress range 0 to 100 covers the whole read.
	    reader.setMinWorkerProgress(0D);
	    reader.setMaxWorkerProgress(100D);
	    reader.readFile();
	    // Left null when reading fails, so getExperiment returns null after an error.
	    mExperiment = reader.getExperiment();
	}
	catch(ixvevo.MScanException mse) {
	    notifyError(mse);
	}
	// The result is always "Done". Failures reach the frame only through notifyError.
	return "Done";
    }
    
    /**
     * Notify end of processing.
     */
    public void finished() {
	// call frame worker callback to process both error and success
	notifyFinished();
    }

    /**
     * Accessor method.
     * @return Experiment object.
     */
    public Experiment getExperiment() {
	return this.mExperiment;
    }

    /**
     * Accessor method.
     * @return New tab flag.
     */
    public boolean getNewTab() {
	return mNewTab;
    }


}
