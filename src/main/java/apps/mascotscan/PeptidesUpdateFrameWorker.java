/*
 * Background part of the peptide update: it reads which panels of its PeptidesUpdateFrame are
 * enabled and the two p values, then rewrites experiment data. Calculated pI and RT are recomputed
 * once per peptide at experiment level and copied, rounded to two decimals, to the matching
 * peptide of every sample. An MIT change shifts the MIT of every query in every sample and
 * rescores proteins. finished then refreshes tables, releases the glass panel and closes the
 * dialog.
 */
package apps.mascotscan;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;

final class PeptidesUpdateFrameWorker extends MascotScanWorker {
	private PeptidesUpdateFrame mParentFrame = null;
	private Experiment mExperiment = null;
	/**
	 * Set only by the MIT branch, so tables are refreshed only when MIT values were shifted.
	 */
	private boolean mUpdated = false;

	public PeptidesUpdateFrameWorker(PeptidesUpdateFrame parent) {
		// The MascotScan application is found as the parent of the desktop's root pane.
		super((MascotScan)parent.mDesktop.getRootPane().getParent());
		mExperiment = ((MascotScan)mParent).mExperiment;
		mParentFrame = parent;
	}

	@Override
	public Object construct() {
		boolean piUpdate = false;
		boolean rtUpdate = false;
		boolean idUpdate = false;
		float currentP = -1.0f;
		float newP = -1.0f;
		long start = System.currentTimeMillis();

		piUpdate = mParentFrame.mPiPanel.isEnabled();
		rtUpdate = mParentFrame.mRtPanel.isEnabled();
		// The p values are read only when the MIT panel is enabled; otherwise both stay at -1.
		if (idUpdate = mParentFrame.mMitPanel.isEnabled()) {
			currentP = (float)mParentFrame.mCurrentIdEdit.getValue();
			newP = (float)mParentFrame.mNewIdEdit.getValue();
		}
		updatePeptides(piUpdate, rtUpdate, idUpdate, currentP, newP);
		// Elapsed time in milliseconds goes to standard output.
		System.out.println(System.currentTimeMillis() - start);
		return "Done";
	}

	@Override
	public void finished() {
		if (mUpdated) {
			mDesktop.updateTables();
		}
        mStatusBar.resetStatus();
		mGlassPanel.deactivate(true);
		// The dialog is closed whether or not anything changed.
		mParentFrame.close();
	}

	private void updatePeptides(boolean piUpdate, boolean rtUpdate,
		boolean idUpdate, float currentP, float newP) {
		LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
		LinkedHashMap<String, MsMsPeptideHit> samplePeptidesHash = null;
		Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null;
		Map.Entry<String, MsMsPeptideHit> entry = null;
		Sample currentSample = null;
		MsMsPeptideHit currentPeptide = null;
		MsMsPeptideHit currentSamplePeptide = null;
		String sequenceKey = null;
		int samplesCount = -1;
		float idCorrection = 0.0f;

		samplesCount = mExperiment.getSamplesCount();
		// PI and RT updates
		if (piUpdate || rtUpdate) {
			mExperiment.getPeptides(
				peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>(), (MsMsProteinHit)null);
			updateProgress("Updating peptides...", 10.0);
			iterator = peptidesHash.entrySet().iterator();
			while (iterator.hasNext()) {
				entry = iterator.next();
				currentPeptide = entry.getValue();
				sequenceKey = entry.getKey();
				if (piUpdate) {
					// NA peptides get 0 instead of a computed value, for both pI and RT.
					currentPeptide.setCalcPi((currentPeptide.isNA() ? 0.0 :
						AminoAcidFeatures.getPi(currentPeptide.getSequence(),
						mConfig.mIpIndex)));
				}
				if (rtUpdate) {
					currentPeptide.setCalcRt((currentPeptide.isNA() ? 0.0 :
					mConfig.mRTPredictor.getRt(currentPeptide.getSequence())));
				}
				// update peptides in all samples
				for (int i = 0; i < samplesCount; i++) {
					samplePeptidesHash = mExperiment.getSample(i).getPeptides();
					if((currentSamplePeptide = samplePeptidesHash.
						get(sequenceKey)) != null) {
						if (piUpdate) {
							currentSamplePeptide.setCalcPi(
								MathFun.toPrecision(currentPeptide.getCalcPi(),
								2));
						}
						if (rtUpdate) {
							currentSamplePeptide.setCalcRt(
								MathFun.toPrecision(currentPeptide.getCalcRt(),
								2));
						}
					}
				}
				// Progress starts at 10, and each peptide adds an equal share of 80 when an MIT
				// step follows, otherwise 90, so it reaches 90 or 100. An empty map never enters
				// the loop, so this division never runs with size 0.
				incrementProgress((idUpdate ? 80.0 : 90.0)/peptidesHash.size());
			}
		}
		// MIT (ID) correction
		if (idUpdate && newP != currentP) {
			updateProgress(90);
			// The shift is floor(10 × log10(currentP/newP)). For 0.05 and 0.01 the ratio is 5 and
			// 10 × 0.699 = 6.99, so every MIT rises by 6; swapping the two values gives
			// floor(-6.99) = -7.
			idCorrection = (float) Math.floor(10.0*Math.log(currentP/newP)/Math.
				log(10.0));
			for (int i = 0; i < samplesCount; i++) {
				currentSample = mExperiment.getSample(i);
				MsMsQuery[] queries = currentSample.getQueries();
				for (int j = 0; j < queries.length; j++) {
					if (queries[j] != null) {
						// Queries whose MIT is THR_NA keep it unchanged.
						if (queries[j].getMIT() != DbEngineScoring.THR_NA) {
							queries[j].setMIT(queries[j].getMIT() +
								idCorrection);
						}
					}
				}
				// Protein scores are recomputed after the sample's MITs change.
				currentSample.setProteinScores();
				mUpdated = true;
				incrementProgress(10.0 / samplesCount);
			}
		}
		updateProgress("Done", 100.0);
	}
}
