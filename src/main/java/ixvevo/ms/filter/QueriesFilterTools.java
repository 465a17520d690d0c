/*
 * Static checks that decide whether an MS/MS query should be removed under a QueriesFilterConfig.
 * queryFilter runs them in a fixed order and stops at the first check that says remove. The
 * precursor checks form one group whose result can be inverted. The mass-delta and RT-delta checks
 * prune assignments themselves and mark the query for removal only when none are left.
 * peptideFilter runs queryFilter on each query of a peptide and deletes the matching ones from its
 * list.
 */
package ixvevo.ms.filter;

import java.util.Arrays;

import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.rt.RTTools;

public final class QueriesFilterTools {

	public static boolean peptideFilter(MsMsPeptideHit peptide, QueriesFilterConfig config) {
		boolean queryRemoved = false;
		int queriesCount = -1;
		queriesCount = peptide.getQueriesCount();
		// Walks backward, so remove(i) does not shift queries that are still to be checked.
		for (int i = queriesCount - 1; i >= 0; i--) {
			if (queryFilter(peptide.getQuery(i), true, config)) {
				queryRemoved = true;
				peptide.getQueriesList().remove(i);
			}
		}
		return queryRemoved;
	}

	public static boolean queryFilter(MsMsQuery query, boolean hasSequences, QueriesFilterConfig config) {
		boolean remove = false;
		if (query != null) {
			if (config.mEmptySpectraFilter)
				remove = queryEmptySpectrumFilter(query, config);
			// The precursor group runs only when at least one of its five checks is on, so
			// inverting never applies to an empty group. For example, with range 0 to 4000, a mass
			// of 5000 is removed normally but kept when inverted, while 1000 is the reverse.
			if (!remove && config.mPrecursorFilter && (config.mIntensityFilter || config.mMassFilter
					|| config.mMzFilter || config.mRtFilter || config.mChargeFilter)) {
				if (!remove && config.mIntensityFilter)
					remove = queryIntensityFilter(query, config);
				if (!remove && config.mMassFilter)
					remove = queryMassFilter(query, config);
				if (!remove && config.mMzFilter)
					remove = queryMzFilter(query, config);
				if (!remove && config.mRtFilter)
					remove = queryRtFilter(query, config);
				if (!remove && config.mChargeFilter)
					remove = queryChargeFilter(query, config);
				if (!config.mPrecursorFilterDelete)
					remove = !remove;
			}
			// The delta check strips out-of-tolerance assignments, and the query goes only if none
			// remain; for example, with 3 assignments and 2 over the threshold, the query is kept
			// with 1.
			if (!remove && config.mMassDeltaFilter)
				if (queryMassDeltaFilter(query, config))
					remove = (query.getAssignmentsCount() == 0);
			if (!remove && config.mRtDeltaFilter)
				if (queryRtDeltaFilter(query, config))
					remove = (query.getAssignmentsCount() == 0);
			// The NA and score checks run only when the caller says queries carry sequences.
			if (!remove && hasSequences && config.mScoreFilterNA)
				remove = queryNAFilter(query, config);
			if (!remove && hasSequences && config.mScoreFilter)
				remove = queryScoreFilter(query, config);
			if (!remove && config.mQualityFilter)
				remove = queryQualityFilter(query, config);
		}
		return remove;
	}

	public static boolean queryEmptySpectrumFilter(MsMsQuery query, QueriesFilterConfig config) {
		boolean remove = false;
		remove = query.getSpectrum() == null;
		return remove;
	}

	public static boolean queryQualityFilter(MsMsQuery query, QueriesFilterConfig config) {
		boolean remove = false;
		MsMsSpectrum spectrum = null;
		if ((spectrum = query.getSpectrum()) != null) {
			// Computes the quality and stores it on the query as a side effect; a query with no
			// spectrum is kept.
			query.setSpectrumQuality(config.mQLT.getQuality(spectrum.getIntensityValues(), spectrum.getMzValues(),
					query.getMass()));
			remove = query.getSpectrumQuality() < config.mQLT.getThreshold();
		} else
			remove = false;
		return remove;
	}

	public static boolean queryScoreFilter(MsMsQuery query, QueriesFilterConfig config) {
		boolean remove = false;
		// Removes queries that are not significant under the chosen method; the reverse flag keeps
		// only insignificant ones instead.
		remove = !DbEngineScoring.isSignificant(query, config.mScoreFilterScoreMethod,
				config.mScoreFilterScoreThreshold);
		if (config.mScoreFilterReverse)
			remove = !remove;
		return remove;
	}

	public static boolean queryNAFilter(MsMsQuery query, QueriesFilterConfig config) {
		// Reads assignment 0, so the query needs at least one assignment.
		return query.getAssignment(0).isNA();
	}

	public static boolean queryMassFilter(MsMsQuery query, QueriesFilterConfig config) {
		if (query.getMass() < config.mMassFilterRange[0] || query.getMass() > config.mMassFilterRange[1])
			return true;
		return false;
	}

	public static boolean queryMzFilter(MsMsQuery query, QueriesFilterConfig config) {
		if (query.getMz() < config.mMzFilterRange[0] || query.getMz() > config.mMzFilterRange[1])
			return true;
		return false;
	}

	public static boolean queryMassDeltaFilter(MsMsQuery query, QueriesFilterConfig config) {
		boolean removed = false;
		double massDelta = -1;
		int assignmentsCount = -1;
		MsMsAssignment assignment = null;
		assignmentsCount = query.getAssignmentsCount();
		// Walks backward, so removeAssignment does not shift assignments that are still to be
		// checked.
		for (int i = assignmentsCount - 1; i >= 0; i--) {
			assignment = query.getAssignment(i);
			massDelta = Math.abs(MassTools.getDelta(query.getMass(), assignment.getCalcMass(),
					config.mMassDeltaFilterUnit));
			if (massDelta > config.mMassDeltaFilterThreshold) {
				query.removeAssignment(i);
				removed = true;
			}
		}
		return removed;
	}

	public static boolean queryRtFilter(MsMsQuery query, QueriesFilterConfig config) {
		if (query.getRt() < config.mRtFilterRange[0] || query.getRt() > config.mRtFilterRange[1])
			return true;
		return false;
	}

	public static boolean queryRtDeltaFilter(MsMsQuery query, QueriesFilterConfig config) {
		boolean removed = false;
		double rtDelta = -1;
		int assignmentsCount = -1;
		MsMsAssignment assignment = null;
		assignmentsCount = query.getAssignmentsCount();
		for (int i = assignmentsCount - 1; i >= 0; i--) {
			assignment = query.getAssignment(i);
			rtDelta = Math.abs(RTTools.getDelta(query.getRt(), assignment.getCalcRt(), 0,
					config.mRtDeltaFilterUnit, config.mRtDeltaFilterSampleRange));
			if (rtDelta > config.mRtDeltaFilterThreshold) {
				query.removeAssignment(i);
				removed = true;
			}
		}
		return removed;
	}

	public static boolean queryIntensityFilter(MsMsQuery query, QueriesFilterConfig config) {
		// Only strictly lower intensities are removed; a value equal to the threshold is kept.
		if (query.getPrecursorIntensity() < config.mIntensityFilterThreshold)
			return true;
		return false;
	}

	public static boolean queryChargeFilter(MsMsQuery query, QueriesFilterConfig config) {
		// A negative binarySearch result means the charge is not in the list; with the default {1,
		// 2, 3, 4}, charge 5 is removed.
		if (Arrays.binarySearch(config.mChargeFilterRange, query.getCharge()) < 0)
			return true;
		return false;
	}

}
