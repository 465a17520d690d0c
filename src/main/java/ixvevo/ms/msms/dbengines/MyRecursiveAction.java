/*
 * Scores one query against a slice of a candidate array in a fork-join pool, splitting the slice
 * in halves until it holds at most 500 candidates and then scoring each directly. Candidates whose
 * sequence is modified are expanded into their modified variants, and each variant is scored
 * separately. Every subtask shares the same query, spectrum, scoring application and assignments
 * list, and adds one assignment to that list for each positive score.
 */
package ixvevo.ms.msms.dbengines;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ForkJoinTask;
import java.util.concurrent.RecursiveTask;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;

class MyRecursiveAction extends RecursiveTask<Long> {

	DbEngineMpTest mApp = null;

	MsMsQuery mQuery = null;
	private DbEngineCandidate[] mCandidates = null;
	private Object mSpectrum = null;
	private List<MsMsAssignment> mAssignments = null;

	private int mStart = 0;
	private int mLength = 0;

	private long workLoad = 0;

	public MyRecursiveAction(DbEngineMpTest app, MsMsQuery query, DbEngineCandidate[] candidates,
			List<MsMsAssignment> assignments, Object spectrum, int start, int length) {

		this.mApp = app;
		this.mQuery = query;
		this.mCandidates = candidates;
		this.mAssignments = assignments;
		this.mSpectrum = spectrum;
		this.mStart = start;
		this.mLength = length;
		this.workLoad = workLoad;
	}

	@Override
	protected Long compute() {

		// Split the candidate range in halves until it is small enough to score directly
		if (mLength > 500) {
			// For 1001 candidates the halves are 500 and 501; the second splits again into 250 and
			// 251, so each leaf scores at most 500.
			MyRecursiveAction subtask1 = new MyRecursiveAction(mApp, mQuery, mCandidates, mAssignments,
					mSpectrum, mStart, mLength / 2);
			MyRecursiveAction subtask2 = new MyRecursiveAction(mApp, mQuery, mCandidates, mAssignments,
					mSpectrum, mStart + mLength / 2, mLength - mLength / 2);
			ForkJoinTask.invokeAll(subtask1, subtask2);
		} else {
			computeDirectly();
		}

		// The result carries no information and is always 0; the output is the shared assignments
		// list.
		return new Long(0L);
	}

	private void computeDirectly() {
		double score = 0.0;
		DbEngineCandidate candidate = null;
		for (int i = mStart; i < mStart + mLength; i++) {
			candidate = mCandidates[i];
			// The variant count comes from the sequence's PTM type count; each variant becomes a
			// new candidate that takes the proteins of the original, so its assignment still
			// points to them.
			if (candidate.getSequence().isModified(true)) {
				Vector<AminoAcidSequence> modSequences = PTMTools.createModifiedVariants(candidate.getSequence(),
						candidate.getSequence().getPTMTypesCount(true));
				for (AminoAcidSequence sequence : modSequences) {
					DbEngineCandidate modCandidate = new DbEngineCandidate(sequence);
					modCandidate.setProteins(candidate.getProteins());
					score = mApp.computeScore(mQuery, modCandidate, mSpectrum);
					// A zero or negative score produces no assignment.
					if (score > 0.0) {
						mAssignments.add(mApp.createAssigment(modCandidate, score));
					}
				}
			} else {
				score = mApp.computeScore(mQuery, candidate, mSpectrum);
				if (score > 0.0) {
					mAssignments.add(mApp.createAssigment(candidate, score));
				}
			}
		}
	}

	/**
	 * Builds the same two halves that compute forks, returned as a list instead of invoked.
	 */
	private List<MyRecursiveAction> createSubtasks() {
		List<MyRecursiveAction> subtasks = new ArrayList<MyRecursiveAction>();

		MyRecursiveAction subtask1 = new MyRecursiveAction(mApp, mQuery, mCandidates, mAssignments, mSpectrum,
				mStart, mLength / 2);

		MyRecursiveAction subtask2 = new MyRecursiveAction(mApp, mQuery, mCandidates, mAssignments, mSpectrum,
				mStart + mLength / 2, mLength - mLength / 2);

		subtasks.add(subtask1);
		subtasks.add(subtask2);

		return subtasks;
	}

}
