/*
 * Runs a background export that writes the queries of one or more MS/MS samples through a
 * QueriesFileWriter configured by a QueriesFileWriterConfig. construct writes either everything
 * into mOutFile, or, when the export is not merged and there are several samples, one file per
 * sample inside the mOutFile directory, dividing the progress range evenly among them. getFile
 * builds each per-sample name and asks what to do about existing files, keeping "Overwrite all"
 * and "Skip all" in fields that last across the loop. finished then shows the counts, unless an
 * MScanException set mError.
 */
package ixvevo.ms.msms.io;

import java.io.File;

import javax.swing.JOptionPane;

import ixvevo.MScanException;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.threads.MScanWorker;

public final class QueriesFileWriterWorker extends MScanWorker {

	private QueriesFileWriterConfig mWriterConfig = null;
	private MsMsSample[] mSamples = null;
	private File mOutFile = null;
	private boolean mOverwriteAll = false;
	private boolean mSkipAll = false;
	private boolean mError = false;
	
	/**
	 * Both totals cover every sample and are computed before writing, so the summary shows them
	 * even when files are skipped.
	 */
	private int mTotalQueriesCount = 0;
	private int mTotalNonEmptyQueriesCount = 0;
	private int mSavedQueriesCount = 0;
	private int mFilesCount = 0;

	public QueriesFileWriterWorker(MScanFrame parent, MsMsSample[] samples, File outFile, QueriesFileWriterConfig writerConfig) {
		super(parent);
		
		mSamples = samples;
		mOutFile = outFile;
		mWriterConfig = writerConfig;
		}
	
	
	/**
	 * With null samples nothing is written, and finished reports all counts as zero.
	 */
	public Object construct() {
		QueriesFileWriter out = null;
		File outFile = null;
		double step = 0;

		if (mSamples != null) {

			mFilesCount = mSamples.length;

			mTotalQueriesCount = getQueriesCount(mSamples, false);
			mTotalNonEmptyQueriesCount = getQueriesCount(mSamples, true);
			
			try {		
				// A single sample takes this path even when the export is not merged, so mOutFile
				// is then used as the output file itself rather than as a directory.
				if (mWriterConfig.mMerged || mSamples.length == 1) {
					// one merged file or only one sample to write
					out = QueriesFileWriter.getFileWriter(mOutFile, mWriterConfig);
					out.setWorker(this, getMinProgress(), getMaxProgress());
					mSavedQueriesCount = out.writeQueries(mSamples);					

				} else {
					// separate files
					mFilesCount = 0;
					// Example: a progress range of 0 to 100 with four samples gives a step of 25,
					// so sample i = 2 reports progress between 50 and 75.
					step = getMaxProgress() - getMinProgress();
					step = step / (double) mSamples.length;

					for (int i = 0; i < mSamples.length; i++) {

						// get filename
						if ((outFile = getFile(mSamples[i], mOutFile, mWriterConfig)) != null) {
							out = QueriesFileWriter.getFileWriter(outFile, mWriterConfig);
							out.setWorker(this, getMinProgress() + (double) i * step, getMinProgress() + (double) (i + 1) * step);
							mSavedQueriesCount += out.writeQueries(mSamples[i]);
							mFilesCount++;

						} else if (mSkipAll) {
							// After "Skip all", the loop ends here, so the remaining samples are
							// not written even if their files do not exist yet.
							return "Done";
						}
					}
				}

			} catch (MScanException e) {
				// A failure on any sample stops all later samples. mSavedQueriesCount keeps what
				// was already written, but the summary is suppressed.
				if (mParent.hasDesktop()) {
					showInternalMessageDialog(
							mParent.getDesktop(), 
							e.toString(),
							mParent.getAppName() + " error", 
							JOptionPane.ERROR_MESSAGE,
							null);
				} else {
					showMessageDialog(
							mParent, 
							e.toString(),
							mParent.getAppName() + " error", 
							JOptionPane.ERROR_MESSAGE,
							null);
				}

				mError = true;
			}
		}
		
		return "Done";
	}
	
	
	public void finished() {
		String msg = null;

		// The status bar and glass panel are reset whether or not an error occurred.
		mStatusBar.resetStatus();
		mGlassPanel.deactivate(true);

		if (! mError) {
			msg = "Number of samples: " + mFilesCount + "\n" +			
					"Number of queries: " + mTotalQueriesCount + "\n" +
					"Number of nonempty queries: " + mTotalNonEmptyQueriesCount + "\n" +
					"Number of saved queries: " + mSavedQueriesCount;

			if (mParent.hasDesktop()) {
				JOptionPane.showInternalMessageDialog(
						mParent.getDesktop(),
						msg,
						"Queries export",
						JOptionPane.INFORMATION_MESSAGE, 
						null);

			} else {
				JOptionPane.showMessageDialog(
						mParent, msg,
						"Queries export",
						JOptionPane.INFORMATION_MESSAGE, null);
			}
		}

		if (mDialogFrame != null) {
			mDialogFrame.close();
		}
	}


	/**
	 * file is the output directory. The sample name is cut at its first ".dat", matched
	 * case-insensitively, so "run1.DAT" becomes "run1" and, with the text format, the file is
	 * "run1.txt". Returns null when the sample or directory is null, or when the user skips the
	 * file; the caller treats null as a skip.
	 */
	private File getFile(MsMsSample sample, File file, QueriesFileWriterConfig config) throws MScanException {
		File f = null;
		String sampleName = null;
		int res = -1;
		int i = -1;

		if (sample != null && file != null) {

			sampleName = sample.getName();

			// remove .dat file extension
			if ((i = sampleName.toLowerCase().indexOf(".dat")) != -1) {
				sampleName = sampleName.substring(0, i);
			}

			f = new File(file.getPath() + File.separatorChar + sampleName + "." + config.getFileExtension());

			// check if file exists
			if (f.exists() && ! mOverwriteAll) {

				if (mParent.hasDesktop()) {
					res = showInternalOptionDialog(
							mParent.getDesktop(),
							"The file " + f.getName() + " already exists!",
							mParent.getAppName(), 
							JOptionPane.YES_NO_CANCEL_OPTION, 
							JOptionPane.WARNING_MESSAGE, 
							null,
							new String[] { "Overwrite", "Overwrite all", "Skip", "Skip all" },
							"Skip");

				} else {
					res = showOptionDialog(
							mParent,
							"The file " + f.getName() + " already exists!",
							mParent.getAppName(),
							JOptionPane.YES_NO_CANCEL_OPTION,
							JOptionPane.WARNING_MESSAGE,
							null,
							new String[] { "Overwrite", "Overwrite all", "Skip", "Skip all" },
							"Skip");
				}

				// The result is the index of the chosen option: 0 Overwrite, 1 Overwrite all, 2
				// Skip, 3 Skip all. Closing the prompt (-1) is treated like Skip.
				if (res == 2 || res == JOptionPane.CLOSED_OPTION) {
					// Skip
					f = null;
				} else if (res == 1) {
					// Overwrite all
					mOverwriteAll = true;
				} else if (res == 3) {
					// Skip all
					f = null;
					mSkipAll = true;
				}
			}
		}

		// "Overwrite" (0) falls through with f unchanged. After "Overwrite all", later existing
		// files are returned without a prompt.
		return f;
	}
	
	
	/**
	 * Adds each sample's own count. nonempty is passed through, so the same loop produces both
	 * totals.
	 */
	private int getQueriesCount(MsMsSample[] samples, boolean nonempty) {
		int count = 0;
		
		for(int i = 0; i < samples.length; i++) {
			count += samples[i].getQueriesCount(nonempty);
		}
		
		return count;
	}

}
