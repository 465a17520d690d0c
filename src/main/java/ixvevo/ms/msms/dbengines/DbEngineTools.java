package ixvevo.ms.msms.dbengines;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.ms.db.DBTools;
import ixvevo.ms.db.FastaRecord;
import ixvevo.ms.db.io.FastaFileReader;
import ixvevo.ms.db.io.FastaImportConfig;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mascot.io.MascotMgfFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;

/**
 * Static helpers for a database search: reading FASTA and MGF input, checking parent mass
 * tolerance, and picking the top-scoring assignments.
 */
public class DbEngineTools {

	private DbEngineTools() {
		;
	}

	/**
	 * Returns null when the reader gives no records. Proteins keep file order, and duplicates
	 * collapse by Protein.equals.
	 */
	public static LinkedHashSet<Protein> readProteins(String filename) throws MScanException {

		LinkedHashSet<Protein> proteins = null;
		Protein protein = null;

		FastaImportConfig fastaConfig = null;
		FastaFileReader fastaReader = null;
		Vector<FastaRecord> fastaRecords = null;

		fastaConfig = new FastaImportConfig(DBTools.DB_SP);
		fastaReader = new FastaFileReader(filename, fastaConfig);

		fastaRecords = fastaReader.readRecords();

		if (fastaRecords != null) {
			proteins = new LinkedHashSet<Protein>(fastaRecords.size());

			for (int i = 0; i < fastaRecords.size(); i++) {
				protein = fastaRecords.get(i).getProtein();
				proteins.add(protein);
			}
		}

		return proteins;
	}

	public static MsMsQuery[] readQueries(String filename) throws MScanException {

		MsMsQuery[] queries = null;

		MascotMgfFileReader mgfFile = null;
		MsMsScanConfig scanConfig = null;

		scanConfig = new MsMsScanConfig();

		mgfFile = new MascotMgfFileReader(filename, scanConfig);
		mgfFile.readFile();

		queries = mgfFile.getQueries();

		// Every query returned by the reader must have an assignment at index 0 to remove.
		for (int i = 0; i < queries.length; i++) {
			queries[i].removeAssignment(0);
		}

		return queries;
	}

	/**
	 * Checks if the specified peptide sequence satisfies the parent mass
	 * tolerance constrains.
	 *
	 *
	 * @param sequence
	 *            -the peptide sequence.
	 * @param query
	 *            - the query to which the candidate will assigned.
	 * @param config
	 *            -the database search configuration.
	 * @return returns true if the peptide can be assigned to the query.
	 */
	public static boolean checkCandidateMMD(AminoAcidSequence sequence, MsMsQuery query,
			DbEngineSearchConfig config) {

		boolean inRange = false;

		double queryMass = 0.0;
		double candidateMass = 0.0;
		double mmd = 0.0;

		queryMass = query.getMass();
		candidateMass = sequence.getMonoMass();
		// Tolerance is converted to an absolute mass at the query's own mass.
		mmd = MassTools.getAbsoluteMMD(config.getParentMMD(), config.getParentMMDUnit(), queryMass);

		// Both ends are inclusive. For example, a query mass of 1000.0 with an absolute tolerance
		// of 0.5 accepts 999.5 through 1000.5.
		if ((candidateMass >= queryMass - mmd) && (candidateMass <= queryMass + mmd)) {
			inRange = true;
		}

		return inRange;
	}

	/**
	 * Computes the mass range of the queries in the specified array taking into
	 * consideration the parent MMD.
	 *
	 * @param queries
	 *            -the query array for which the range will be computed.
	 * @param config
	 *            -the database search configuration.
	 *
	 * @return returns an array containing the minimum and the maximum value of
	 *         the mass range.
	 */
	public static double[] getQueriesMassRange(MsMsQuery[] queries, DbEngineSearchConfig config) {

		// Starting at the infinities lets the first non-null query set both bounds. Null entries
		// are skipped.
		double[] massRange = { Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY };

		for (int i = 0; i < queries.length; i++) {
			if (queries[i] != null) {
				massRange[0] = Math.min(massRange[0], queries[i].getMass());
				massRange[1] = Math.max(massRange[1], queries[i].getMass());
			}
		}

		// Each end is widened by the tolerance computed at that end's own mass, so a relative unit
		// widens the upper end more.
		massRange[0] = massRange[0] - MassTools.getAbsoluteMMD(config.getParentMMD(), config.getParentMMDUnit(),
				massRange[0]);
		massRange[1] = massRange[1] + MassTools.getAbsoluteMMD(config.getParentMMD(), config.getParentMMDUnit(),
				massRange[1]);

		return massRange;
	}

	/**
	 * Replaces every assignment on the query with the top-scoring ones. An empty list leaves the
	 * query with none. After sorting, element 0 is taken as the best.
	 */
	public static void addBestAssigment(MsMsQuery query, List<MsMsAssignment> assignemntsList) {

		double score = 0.0;
		double bestScore = 0.0;
		double nextScore = 0.0;

		if (query != null) {
			query.setAssignments(null);
			if (assignemntsList.size() > 0) {
				MsMsAssignment[] assignments = assignemntsList.toArray(new MsMsAssignment[assignemntsList.size()]);

				Arrays.parallelSort(assignments);

				query.addAssignment(assignments[0], false);
				bestScore = assignments[0].getScore();

				// Every assignment tied with the best score is kept. The loop stops at the first
				// different score.
				for (int i = 1; i < assignments.length; i++) {
					score = assignments[i].getScore();
					if (score != bestScore) {
						nextScore = score;
						break;
					}
					query.addAssignment(assignments[i], false);
				}

				// The delta is the best score minus the first lower score. For scores 50, 50, 42,
				// two assignments get delta 8. If all scores tie, nextScore stays 0, so the delta
				// equals the best score.
				for (int i = 0; i < query.getAssignmentsCount(); i++) {
					query.getAssignment(i).setScoreDelta(bestScore - nextScore);
				}

			}
		}
	}

	/**
	 * Adds the best assignment among the specified array of assignments to the
	 * specified query.
	 *
	 * @param query
	 *            -the query to which the best assignment will be assigned. All
	 *            previous assignments will be removed.
	 * @param assignemnts
	 *            -the array of assignments from which the best will be added to
	 *            the query.
	 */
	public static void addBestAssigment(MsMsQuery query, MsMsAssignment[] assignemnts) {

		double score = 0.0;
		double bestScore = 0.0;
		double nextScore = 0.0;

		if (query != null) {
			query.setAssignments(null);
			if (assignemnts.length > 0) {
				// Sorts the caller's array in place.
				Arrays.parallelSort(assignemnts);

				query.addAssignment(assignemnts[0], false);
				bestScore = assignemnts[0].getScore();

				for (int i = 1; i < assignemnts.length; i++) {
					score = assignemnts[i].getScore();
					if (score != bestScore) {
						nextScore = score;
						break;
					}
					query.addAssignment(assignemnts[i], false);
				}

				for (int i = 0; i < query.getAssignmentsCount(); i++) {
					query.getAssignment(i).setScoreDelta(bestScore - nextScore);
				}
			}
		}
	}

}
