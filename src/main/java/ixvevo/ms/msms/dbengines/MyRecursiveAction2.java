/*
 * Scores one query against a slice of a candidate array in a fork-join pool, halving the slice
 * until it holds at most 5 candidates. Each result goes into the assignments array at the
 * candidate's own index; slices never overlap, so each slot is written by at most one leaf. The
 * array must be at least as long as the candidate range, and slots whose score is not positive are
 * left as they were.
 */
package ixvevo.ms.msms.dbengines;

import java.util.concurrent.ForkJoinTask;
import java.util.concurrent.RecursiveTask;

import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;

class MyRecursiveAction2 extends RecursiveTask<Long> {

	DbEngineMpTest mApp = null;

	MsMsQuery mQuery = null;
	private DbEngineCandidate[] mCandidates = null;
	private Object mSpectrum = null;
	private MsMsAssignment[] mAssignments = null;

	private int mStart = 0;
	private int mLength = 0;

	private long workLoad = 0;

	public MyRecursiveAction2(DbEngineMpTest app, MsMsQuery query, DbEngineCandidate[] candidates,
			MsMsAssignment[] assignments, Object spectrum, int start, int length) {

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
		if (mLength > 5) {
			// For 12 candidates the halves are 6 and 6, then 3 and 3, giving four leaves.
			MyRecursiveAction2 subtask1 = new MyRecursiveAction2(mApp, mQuery, mCandidates, mAssignments,
					mSpectrum, mStart, mLength / 2);
			MyRecursiveAction2 subtask2 = new MyRecursiveAction2(mApp, mQuery, mCandidates, mAssignments,
					mSpectrum, mStart + mLength / 2, mLength - mLength / 2);
			ForkJoinTask.invokeAll(subtask1, subtask2);
		} else {
			computeDirectly();
		}

		return new Long(0L);
	}

	private void computeDirectly() {

		double score = 0.0;

		DbEngineCandidate candidate = null;

		for (int i = mStart; i < mStart + mLength; i++) {
			candidate = mCandidates[i];
			score = mApp.computeScore(mQuery, candidate, mSpectrum);
			if (score > 0.0) {
				mAssignments[i] = mApp.createAssigment(candidate, score);
			}
		}

	}
}
