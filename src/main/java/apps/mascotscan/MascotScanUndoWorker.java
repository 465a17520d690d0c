/*
 * Records or clears an undo snapshot of the active experiment as a background job. The constructor
 * captures the parent's active experiment, its index and the shared undo list, saves the status
 * bar text and shows an indeterminate "Creating undo..." message. construct then applies the
 * chosen command, and finished puts the saved text back and stops the indeterminate display.
 */
package apps.mascotscan;

import java.util.Vector;

import ixvevo.ms.exp.Experiment;

public class MascotScanUndoWorker extends MascotScanWorker {

	//==========================================================================
    //      Costanti
	//==========================================================================

	public static final int UNDO_SET = 0;
	public static final int UNDO_RESET = 1;

    //==========================================================================
    //      Campi
	//==========================================================================

	private Experiment mExperiment = null;
	private int mExperimentIndex = -1;
	private Vector<Experiment> mUndoExperiments = null;
	private int mCommand = -1;
	private String mText = null;

    //==========================================================================
    //      Costruttori
	//==========================================================================

	public MascotScanUndoWorker (final MascotScan parent, final int command) {

		super (parent);

		// Captured once here, so a later change of the parent's active experiment does not
		// redirect this job; the list is the parent's own Vector reference, so the set calls below
		// change the parent's list.
		mExperiment = ((MascotScan) mParent).mExperiment;
		mExperimentIndex = ((MascotScan) mParent).mExperimentIndex;
		mUndoExperiments = ((MascotScan) mParent).mUndoExperiments;
		
		mCommand = command;
		// Saved so finished can restore whatever the status bar showed before this job replaced
		// it.
		mText = mStatusBar.getText ();
		updateProgress ("Creating undo...");
		setIndeterminate (true);

	}	// MascotScanUndoWorker

    //==========================================================================
    //      Altri metodi
	//==========================================================================

	@Override
	public Object construct () {

		// A command other than UNDO_SET or UNDO_RESET does nothing.
		if (mCommand == UNDO_SET) setUndo ();
		else if (mCommand == UNDO_RESET) resetUndo ();
		return null;

	}	// construct

	//--------------------------------------------------------------------------

	@Override
	public void finished () {

		updateProgress (mText);
		setIndeterminate (false);

		notifyFinished ();

	}	// finished

	//--------------------------------------------------------------------------

	public void setUndo () {

		Experiment undoExperiment = null;	// esperimento per l'undo

		if (mConfig.mEnableUndo) {

			// With undo enabled, slot mExperimentIndex gets a new Experiment built from the
			// current one; Vector.set throws ArrayIndexOutOfBoundsException if the index is -1 or
			// not below the list size.
			undoExperiment = new Experiment (mExperiment);
			mUndoExperiments.set (mExperimentIndex, undoExperiment);

		}	// end if

	}	// setUndo

	//--------------------------------------------------------------------------

	public void resetUndo () {

		// Clearing stores null instead of removing the slot, so the other experiments keep their
		// indexes in the undo list.
		if (mConfig.mEnableUndo)
			mUndoExperiments.set (mExperimentIndex, null);

	}	// resetUndo

}	// class MascotScanUndoWorker
