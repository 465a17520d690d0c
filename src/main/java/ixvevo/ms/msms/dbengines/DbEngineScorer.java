/*
 * Thread-pool task that scores one query's candidates on a DbEngine; it returns null because the
 * results are stored on the query itself.
 */
package ixvevo.ms.msms.dbengines;

import java.util.concurrent.Callable;

import ixvevo.ms.msms.MsMsQuery;

class DbEngineScorer implements Callable<Double> {

	DbEngine mApp = null;
	MsMsQuery mQuery = null;
	
	public DbEngineScorer(DbEngine app, MsMsQuery query) {
		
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
