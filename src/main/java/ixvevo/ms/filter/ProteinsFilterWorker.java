/*
 * Filters proteins out of one sample, one group's samples or every sample of the experiment, as a
 * background worker that runs five passes over each sample in scope. In each pass, createFilters
 * first builds shared filter data into the config, either per sample, per group or across the
 * whole experiment as mFilterRange selects. Then proteinFilter tests every protein against that
 * pass's rules and filterSampleProteins removes the ones that fail. The config's hashes are
 * cleared between passes. At the end it reports removed counts per sample, recomputes sample data
 * through SampleTools and trims the experiment's protein info.
 */
package ixvevo.ms.filter;

import java.util.Vector;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.threads.MScanWorker;

public final class ProteinsFilterWorker extends MScanWorker {

	/**
	 * Number of filter passes; it also divides the progress budget, so each protein visit in each
	 * pass adds an equal share.
	 */
	private final int PASSES = 5;
	private Experiment mExperiment = null;
	private int mSample = -1;
	private int mGroup = -1;
	protected ProteinsFilterConfig mProteinsFilterConfig = null;
	private double mSampleProgressStep = -1;

	public ProteinsFilterWorker(MScanFrame parent, Experiment experiment, int group, int sample,
			ProteinsFilterConfig config) {
		super(parent);
		mExperiment = experiment;
		mSample = sample;
		mGroup = group;
		mProteinsFilterConfig = config;
		// The progress range is split evenly across the samples in scope; for example, a range of
		// 0 to 100 over 4 samples gives 25 per sample, which filterSampleProteins then spreads
		// over passes and proteins.
		mSampleProgressStep = (double) (getMaxProgress() - getMinProgress()) / (double) mExperiment.getSamplesCount(mGroup, mSample);
	}

	public Object construct() {
		filterProteins();
		return "Done";
	}

	public void finished() {
		notifyFinished();
	}

	private void filterProteins() {
		Sample[] samples = mExperiment.getSamples(mGroup, mSample);
		// Totals are taken before any pass runs, so the report reads as removed out of the
		// original count.
		int[] totalCount = new int[samples.length];
		int[] removedCount = new int[samples.length];
		// counter is reset every pass and steps through samples in loop order, which must match
		// the order getSamples returned for removedCount to line up with totalCount.
		int counter = 0;
		for (int i = 0; i < samples.length; i++)
			totalCount[i] = samples[i].getProteinsCount();
		for (int pass = 1; pass <= PASSES; pass++) {
			counter = 0;
			// A group of -1 means the whole experiment; range 2 builds filters once per pass for
			// all samples, range 1 once per group, and range 0 just before each sample is
			// filtered.
			if (mGroup == -1) {
				// filter among all groups and samples
				if (mProteinsFilterConfig.mFilterRange == 2)
					createFilters(mExperiment, -1, -1, mProteinsFilterConfig,
							pass);
				for (int i = 0; i < mExperiment.getGroupsCount(); i++) {
					// filter among all samples in the group
					if (mProteinsFilterConfig.mFilterRange == 1)
						createFilters(mExperiment, i, -1, mProteinsFilterConfig, pass);
					for (int j = 0; j < mExperiment.getGroup(i).getSamplesCount(); j++) {
						// filter individual samples
						if (mProteinsFilterConfig.mFilterRange == 0)
							createFilters(mExperiment, i, j, mProteinsFilterConfig, pass);
						removedCount[counter++] += filterSampleProteins(mExperiment, i, j, mProteinsFilterConfig,
								pass);
					}
				}
			}
			else {
				// filter among all groups and samples
				if (mProteinsFilterConfig.mFilterRange == 2)
					createFilters(mExperiment, -1, -1, mProteinsFilterConfig, pass);
				// filter among all samples in the group
				if (mProteinsFilterConfig.mFilterRange == 1)
					createFilters(mExperiment, mGroup, -1, mProteinsFilterConfig, pass);
				// With mSample -1 this covers every sample of the group; otherwise it runs once,
				// for example j from 3 to 3 when mSample is 3.
				for (int j = (mSample == -1 ? 0 : mSample); j < (mSample == -1 ? mExperiment.getGroup(mGroup).getSamplesCount() : mSample + 1); j++) {
					// filter individual samples
					if (mProteinsFilterConfig.mFilterRange == 0)
						createFilters(mExperiment, mGroup, j, mProteinsFilterConfig, pass);
					removedCount[counter++] += filterSampleProteins(mExperiment, mGroup, j, mProteinsFilterConfig,
							pass);
				}
			}
			// Resets the config's hashes after each pass, so the next pass works from its own
			// filter data.
			mProteinsFilterConfig.clearHashes();
		}
		for (int i = 0; i < samples.length; i++)
			updateProgressArea(new StringBuilder().append("Sample: ").append(samples[i].getName()).append("\n  Removed proteins: ")
					.append(removedCount[i]).append(" of ").append(totalCount[i]).append("\nDone\n").toString());
		// Recomputes scores, families and coverage only as the config flags request, after all
		// removals are done.
		SampleTools.updateSamples(mExperiment, mGroup, mSample, mProteinsFilterConfig.mUpdateScore,
				mProteinsFilterConfig.mUpdateFamilies, mProteinsFilterConfig.mUpdateCoverage);
		mExperiment.trimProteinsInfo();
	}

	/**
	 * Applies one pass to one sample and returns how many proteins it removed or stripped of
	 * peptides.
	 */
	private int filterSampleProteins(Experiment experiment, int groupIndex, int sampleIndex,
			ProteinsFilterConfig config, int pass) {
		Vector<MsMsProteinHit> proteinsList = null;
		MsMsProteinHit protein = null;
		int proteinsCount = -1;
		int removedCount = 0;
		Sample sample = null;
		sample = experiment.getSample(groupIndex, sampleIndex);
		proteinsCount = sample.getProteinsCount();
		proteinsList = sample.getProteinsList();
		if (proteinsList != null) {
			// Walks backward, so if a removal shrinks this list, the entries still to visit keep
			// their indexes.
			for (int i = proteinsList.size() - 1; i >= 0; i--) {
				// The protein count is read before the loop, so each step stays fixed; for
				// example, a sample step of 25 over 5 passes and 50 proteins adds 0.1 per protein.
				this.incrementProgress(mSampleProgressStep / (double) (PASSES * proteinsCount));
				protein = proteinsList.get(i);
				// NA proteins are never filtered.
				if (!protein.isNA() && proteinFilter(protein, config, pass)) {
					// mDeletePeptides chooses between removing the protein outright and only
					// detaching its peptides; both count as removed.
					if (config.mDeletePeptides)
						sample.removeProtein(protein);
					else
						sample.unassignProteinPeptides(protein);
					sample.setModified(true);
					removedCount++;
				}
			}
		}
		return removedCount;
	}

	/**
	 * Builds the sets and hashes that proteinFilter reads in passes 2 to 4; pass 1 needs none. The
	 * sample count hash is built per group when the range is 1, and otherwise once over the whole
	 * experiment and only while it is null, so it is shared by every sample of that pass.
	 */
	private void createFilters(Experiment experiment, int groupIndex, int sampleIndex, ProteinsFilterConfig config,
			int pass) {
		if (pass == 2) {
			// peptide count and psm count filters
			if (config.mPeptideCountFilter)
				ProteinsFilterTools.getPeptideCountFilter(experiment, groupIndex, sampleIndex, config);
			if (config.mPsmCountFilter)
				ProteinsFilterTools.getPsmCountFilter(experiment, groupIndex, sampleIndex, config);
		} else if (pass == 3) {
			// sample count and group count filters
			if (config.mSampleCountFilter)
				if (config.mFilterRange == 1)
					ProteinsFilterTools.getSampleCountFilter(experiment, groupIndex, sampleIndex, config);
				else
				if (config.mSampleCountFilterHash == null)
					ProteinsFilterTools.getSampleCountFilter(experiment, -1, -1,
							config);
			// The group count filter always spans the whole experiment, whatever the group and
			// sample indexes are.
			if (config.mGroupCountFilter)
				ProteinsFilterTools.getGroupCountFilter(experiment, config);
		} else if (pass == 4) {
			// subsets filter
			if (config.mSubsetsFilter)
				ProteinsFilterTools.getSubsetsFilter(experiment, groupIndex, sampleIndex, config);
		}
	}

	/**
	 * Returns true when the protein should go; within a pass, later checks are skipped once one
	 * says remove, and passes 2 to 4 match against data built by createFilters in the same pass.
	 */
	private boolean proteinFilter(MsMsProteinHit protein, ProteinsFilterConfig config, int pass) {
		boolean remove = false;
		if (pass == 1) {
			// FIRST PASS: score, decoy and list filters...
			if (config.mScoreFilter)
				remove = ProteinsFilterTools.proteinScoreFilter(protein, config);
			if (!remove && config.mDecoyFilter)
				remove = ProteinsFilterTools.proteinDecoyFilter(protein, config);
			if (!remove && config.mListFilter)
				remove = ProteinsFilterTools.proteinListFilter(protein, config.mListFilterSet,
						config.mListFilterDelFromList, config.mListFilterMode);
		} else if (pass == 2) {
			// peptide count and psm count filters
			if (config.mPeptideCountFilter)
				remove = ProteinsFilterTools.proteinListFilter(protein, config.mPeptideCountFilterSet, true,
						0);
			// Both pass 2 checks look the protein up in sets built by createFilters for pass 2.
			if (!remove && config.mPsmCountFilter)
				remove = ProteinsFilterTools.proteinListFilter(protein, config.mPsmCountFilterSet, true,
						0);
		} else if (pass == 3) {
			// sample count and group count filters
			if (config.mSampleCountFilter)
				remove = ProteinsFilterTools.proteinCountFilter(protein, config.mSampleCountFilterHash,
						config.mSampleCountFilterThreshold, config.mSampleCountFilterDelOverTh);
			if (!remove && config.mGroupCountFilter)
				remove = ProteinsFilterTools.proteinCountFilter(protein, config.mGroupCountFilterHash,
						config.mGroupCountFilterThreshold, config.mGroupCountFilterDelOverTh);
		} else if (pass == 4) {
			// subsets filter
			if (config.mSubsetsFilter)
				remove = ProteinsFilterTools.proteinListFilter(protein, config.mSubsetsFilterSet,
						config.mSubsetsFilterDel, 0);
		}
		return remove;
	}

}
