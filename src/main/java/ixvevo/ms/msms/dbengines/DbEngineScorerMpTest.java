/*
 * Per-query scoring task for DbEngineMpTest: it fetches candidates, scores them with the
 * preprocessed spectrum and then clears them, and a null candidate set skips the query.
 */
package ixvevo.ms.msms.dbengines;

import java.util.concurrent.Callable;

import ixvevo.ms.msms.MsMsQuery;

class DbEngineScorerMpTest implements Callable<Double> {

	DbEngineMpTest mApp = null;
	MsMsQuery mQuery = null;
	
	public DbEngineScorerMpTest(DbEngineMpTest app, MsMsQuery query) {
		
		mApp = app;
		mQuery = query;
		
	}

	@Override
	public Double call() throws Exception {
		
		DbEngineCandidatesSet candidates = null;

		if ((candidates = mApp.getCandidates(mQuery)) != null){
			mApp.scoreCandidates(mQuery, candidates, mApp.preprocessSpectrum(mQuery));
			mApp.clearCandidates(mQuery);
		}
		
		return null;

	}

}
