package apps.mascotscan;

import java.util.Arrays;

import javax.swing.JOptionPane;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.exp.SamplesGroup;

/**
 * Implements background worker for splitting samples.
 */

final class SampleSplitFrameWorker extends MascotScanWorker{

	/* Reference to the parent frame */

	private SampleSplitFrame mParentFrame = null;
	private String mGroupName = null;
	private Sample[] mSplittedSamples = null;
	private SamplesGroup mSplittedGroup = null;

	/**
	 * Creates a background worker for splitting samples.
	 */

	public SampleSplitFrameWorker(SampleSplitFrame parent, String groupName) {

		// The worker is bound to the main MascotScan window, reached through the desktop's root
		// pane parent.
		super((MascotScan)parent.mDesktop.getRootPane().getParent());
		mParentFrame = parent;
		mGroupName = groupName;
	}

	/**
	 * Function called in the separate thread.
	 */

	public Object construct() {

		// This runs off the event thread. The new group is added to the experiment here, while
		// tree nodes are added later in finished().
		if((mSplittedSamples = splitSample(mParentFrame.mCurrentSample)) != null) {

			mSplittedGroup = new SamplesGroup(mGroupName);

			// Add samples to the new group

			for(int i=0; i<mSplittedSamples.length; i++) {
				mSplittedGroup.addSample(mSplittedSamples[i]);
			}

			// Add group to experiment

			mParentFrame.mExperiment.addGroup(mSplittedGroup);
		}
		else {
			showInternalMessageDialog(mDesktop, "The sample has no merge information", "MScan error", JOptionPane.ERROR_MESSAGE, null);
		}

		return "Done";
	}

	/**
	 * This function is called in the event dispatch thread when the work
	 * is over.
	 */

	public void finished() {

		int[] index = null;

		// The status bar, glass panel and frame are always cleaned up, even when the sample had no
		// merge information.
		mStatusBar.resetStatus();
		mGlassPanel.deactivate(true);
		mParentFrame.close();

		if(mSplittedSamples != null) {

			// Adds the group node

			mParentFrame.mDesktop.getExperimentFrame().addNode(mSplittedGroup.getName(), new int[]{-1, -1});

			// Adds the sample nodes

			for(int i=0; i<mSplittedSamples.length; i++) {
				mParentFrame.mDesktop.getExperimentFrame().addNode(mSplittedSamples[i].getName(), new int[]{mParentFrame.mExperiment.getGroupIndex(mSplittedGroup), -1});
			}

			// Deletes the splitted sample

			if(mParentFrame.mDeleteCheck.isSelected()) {
				// The source sample is removed by the positions recorded when the split frame read
				// the selection.
				index = new int[2];
				index[0] = mParentFrame.mGroup;
				index[1] = mParentFrame.mSample;
				mParentFrame.mExperiment.getGroup(index[0]).removeSample(index[1]);
				mParentFrame.mDesktop.getExperimentFrame().removeNode(index);
				// A group left empty is removed as well. Setting index[1] to -1 addresses the
				// group's own tree node.
				if(mParentFrame.mExperiment.getGroup(index[0]).getSamplesCount() == 0) {
					mParentFrame.mExperiment.removeGroup(index[0]);
					index[1] = -1;
					mParentFrame.mDesktop.getExperimentFrame().removeNode(index);
				}
			}
			mDesktop.updateTables();
		}
	}

	/**
	 * Implements the sample splitting.
	 */

	public Sample[] splitSample(Sample mergedSample) {

		Sample[] newSamples = null;

		// The split reports progress in the 0 to 95 range, and "Done" moves it to 100.
		newSamples = SampleTools.splitSample(mergedSample, this, 0, 95);

		// No merge information, nothing to split
		if(newSamples == null) {
			return null;
		}

		// Sets families and updates protein coverage if requested

		for(int i=0; i<newSamples.length; i++) {

			newSamples[i].setFamilies(mParentFrame.mExperiment.getFamilies());
			if(mParentFrame.mCoverageCheck.isSelected()) {
				SampleTools.updateProteinsCoverage(newSamples[i], mParentFrame.mExperiment.getProteinsInfo());
			}
			// Each sample adds an equal share, so 4 samples add .125 each and .5 in all.
			mProgress += .5*(1./newSamples.length);
			updateProgress();
		}

		// Sorts samples by name

		if(mParentFrame.mSortCheck.isSelected()) {
			// The samples are sorted by their natural order, which requires Sample to be
			// Comparable.
			Arrays.sort(newSamples);
		}
		updateProgress("Done...", 100);
		return newSamples;
	}
}
