package ixvevo.ms.exp.io;

import ixvevo.ms.exp.Experiment;

/**
 * Background worker thread for writing experimental data to text file.
 */
public final class ExpFileWriterWorker
    extends ixvevo.ui.threads.MScanWorker {

    /**Experiment object containing experimental data.*/
    private Experiment mExperiment = null;
    /**Output file name.*/
    private String mFilename = null;
    /**File format index.*/
    private int mFileFormat = -1;

    /**
     * Constructor.
     * @param parent Main UI frame.
     * @param experiment Experimental data.
     * @param filename Output file name.
     * @param fileformat File format index.
     */
    public ExpFileWriterWorker(ixvevo.ui.MScanFrame parent,
			       Experiment experiment, String filename,
			       int fileformat) {
	super(parent);
	mExperiment = experiment;
	mFilename = filename;
	mFileFormat = fileformat;
    }

    /**
     * Write experiment to text file.
     */
    public Object construct() {
	ExpFileWriter writer = null;
	try {
	    // ask factory, pass program name and version to writer
	    writer = ExpFile.getFileWriter(mFilename, mFileFormat,
					   mParent.getAppName() + " "
					   + mParent.getAppVersion());
	    writer.setWorker(this);
	    writer.setMinWorkerProgress(0D);
	    writer.setMaxWorkerProgress(100D);
	    // Errors go to notifyError and the method still returns "Done".
	    writer.writeFile(mExperiment);
	}
	catch(ixvevo.MScanException mse) {
	    notifyError(mse);
	}
	return "Done";
    }
    
    /**
     * Notify end of processing.
     */
    public void finished() {
	// call frame worker callback to process both error and success
	notifyFinished();
    }


}
