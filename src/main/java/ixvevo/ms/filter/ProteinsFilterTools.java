/*
 * Static helpers for protein filtering of two kinds: per-protein tests that return true when a
 * protein should be removed, and builders that scan an experiment scope given by group and sample
 * and store a lookup in ProteinsFilterConfig. Sample and group counts become maps of protein ID to
 * count, checked later by proteinCountFilter. Peptide-count, PSM-count and subset builders produce
 * sets of protein IDs. A builder must run before any test that reads the config field it fills.
 */
package ixvevo.ms.filter;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FDRTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;

public final class ProteinsFilterTools {

	public static boolean proteinMassFilter(MsMsProteinHit protein, ProteinsFilterConfig config) {

		boolean remove = false;

		return remove;
	}

	public static boolean proteinLengthFilter(MsMsProteinHit protein, ProteinsFilterConfig config) {

		boolean remove = false;

		return remove;
	}

	/**
	 * Removes proteins not significant under the configured method and threshold; with
	 * mScoreFilterReverse the result is inverted, so only significant proteins are removed.
	 */
	public static boolean proteinScoreFilter(MsMsProteinHit protein, ProteinsFilterConfig config) {

		boolean remove = false;

		remove = !DbEngineScoring.isSignificant(protein, config.mScoreFilterScoreMethod, config.mScoreFilterScoreThreshold);
		if(config.mScoreFilterReverse)
		{
			remove = !remove;
		}

		return remove;
	}

	public static boolean proteinDecoyFilter(MsMsProteinHit protein, ProteinsFilterConfig config) {

		boolean remove = false;

		remove = FDRTools.checkDecoyProtein(protein, config.mDecoyFilterStr);

		return remove;
	}

	public static boolean proteinCountFilter(
		MsMsProteinHit protein, LinkedHashMap<String, Integer> filterHash, int threshold, boolean delOverTh) {

		// Starts as true, so a protein whose ID is missing from the map is removed.
		boolean remove = true;
		Integer n = null;

		if((n = filterHash.get(protein.getId())) != null)
		{
			// Threshold 2 without delOverTh: count 1 gives remove, count 2 keeps; with delOverTh,
			// count 3 gives remove.
			remove = ( (delOverTh && n > threshold) || (!delOverTh && n < threshold) );
		}

		return remove;
	}

	public static boolean proteinListFilter(MsMsProteinHit protein, 
		Collection<String> filterHash, boolean delFromList, int listMode) {

		boolean remove = false;
		String key = null;

		// The list is matched against name, gene or organism by mode; any other mode value matches
		// on ID.
		if(listMode == ProteinsFilterConfig.LIST_NAME)
		{
			key = protein.getName();
		}
		else if(listMode == ProteinsFilterConfig.LIST_GENE)
		{
			key = protein.getGene();
		}
		else if(listMode == ProteinsFilterConfig.LIST_ORGANISM)
		{
			key = protein.getOrganism();
		}
		else
		{
			key = protein.getId();
		}

		// In the list with delFromList, or not in the list without it, means remove; the other two
		// combinations keep the protein.
		if(filterHash.contains(key))
		{
			if(delFromList)
			{
				remove = true;
			}
		}
		else if(!delFromList)
		{
			remove = true;
		}

		return remove;
	}

//GET FILTERS

	public static void getSampleCountFilter(Experiment experiment, int group, int sample, ProteinsFilterConfig config) {

		config.mSampleCountFilterHash = getSampleCountFilter(experiment, group, sample);
	}

	/**
	 * For each protein in scope, counts how many scoped samples contain it and maps its ID to that
	 * count.
	 */
	public static LinkedHashMap<String, Integer> getSampleCountFilter(Experiment experiment, int group, int sample) {

		LinkedHashMap<String, MsMsProteinHit> proteinsHash = null;
		LinkedHashMap<String, Integer> resultHash = null;
		Sample[] samples = null;
		MsMsProteinHit currentProtein = null;
		int samplesCount = 0;

		resultHash = new LinkedHashMap<String, Integer>();
		samples = experiment.getSamples(group, sample);
		experiment.getProteins((proteinsHash = new LinkedHashMap<String, MsMsProteinHit>()), group, sample);
		for(Iterator<MsMsProteinHit> it = proteinsHash.values().iterator(); it.hasNext(); )
		{
			currentProtein = it.next();
			samplesCount = 0;
			for(int i=0; i<samples.length; i++)
			{
				// Null entries in the sample array are skipped rather than counted.
				if(samples[i] == null) continue;
				if(samples[i].getProtein(currentProtein) != null)
				{
					samplesCount++;		
				}
			}
			resultHash.put(currentProtein.getId(), new Integer(samplesCount));
		}

		return resultHash;
	}

	public static void getGroupCountFilter(Experiment experiment, ProteinsFilterConfig config) {

		config.mGroupCountFilterHash = getGroupCountFilter(experiment);
	}

	/**
	 * Counts groups containing each protein across the whole experiment, treating the full sample
	 * array as laid out group after group.
	 */
	public static LinkedHashMap<String, Integer> getGroupCountFilter(Experiment experiment) {

		LinkedHashMap<String, MsMsProteinHit> proteinsHash = null;
		LinkedHashMap<String, Integer> resultHash = null;
		Sample[] samples = null;
		MsMsProteinHit currentProtein = null;
		int[] proteinGroupCounts = null;
		int groupsCount = 0;
		int counter = 0;
		int index  = -1;

		resultHash = new LinkedHashMap<String, Integer>();
		samples = experiment.getSamples(-1, -1);
		experiment.getProteins((proteinsHash = new LinkedHashMap<String, MsMsProteinHit>()));
		proteinGroupCounts = new int[experiment.getGroupsCount()];
		for(Iterator<MsMsProteinHit> it = proteinsHash.values().iterator(); it.hasNext(); )
		{
			currentProtein = it.next();
			Arrays.fill(proteinGroupCounts, 0);
			counter = 0;
			// index holds the last sample position of the current group. With groups of 3 and 2
			// samples it starts at 2; at i=2 counter becomes 1 and index 4; at i=4 counter becomes
			// 2 and index stays.
			index = experiment.getGroup(counter).getSamplesCount()-1;
			for(int i=0; i<samples.length; i++)
			{
				if(samples[i] != null && samples[i].getProtein(currentProtein) != null)
				{
					proteinGroupCounts[counter] = 1;
				}
				if(i == index) //end of group
				{
					counter++;
					if(counter < experiment.getGroupsCount()) //prevent ArrayIndexOutOfBoundException for maximum group counter
					{
						index += experiment.getGroup(counter).getSamplesCount();
					}
				}
			}
			// Each group contributes at most 1, so the sum is the number of groups holding the
			// protein, not the number of samples.
			groupsCount = MathFun.sum(proteinGroupCounts);
			resultHash.put(currentProtein.getId(), new Integer(groupsCount));
		}

		return resultHash;
	}

	public static void getPeptideCountFilter(Experiment experiment, int group, int sample, ProteinsFilterConfig config) {

		config.mPeptideCountFilterSet = 
			getPeptideCountFilter(
				experiment, group, sample, 
				config.mPeptideCountFilterThreshold, config.mPeptideCountFilterDelOverTh, config.mIgnorePtms);
	}

	/**
	 * Builds the set of non-NA protein IDs whose peptide count in scope is below the threshold, or
	 * above it when delOverTh is set.
	 */
	public static LinkedHashSet<String> getPeptideCountFilter(
		Experiment experiment, int group, int sample, int threshold, boolean delOverTh, boolean ignorePtms) {

		LinkedHashSet<String> resultSet = null;
		LinkedHashMap<String, MsMsProteinHit> proteinsHash = null;
		LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
		MsMsProteinHit currentProtein = null;
		int peptidesCount = -1;

		experiment.getProteins((proteinsHash = new LinkedHashMap<String, MsMsProteinHit>()), group, sample);
		resultSet = new LinkedHashSet<String>();
		peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
		for(Iterator<MsMsProteinHit> it = proteinsHash.values().iterator(); it.hasNext(); )
		{
			currentProtein = it.next();
			// NA proteins are skipped, so they never enter the result set.
			if(currentProtein.isNA()) continue;
			experiment.getPeptides(peptidesHash, currentProtein, group, sample);

			// With ignorePtms, peptides are counted by distinct sequence key, so modified forms of
			// one sequence count once.
			if(ignorePtms)
			{
				HashSet<String> noPtmsSet = new HashSet<String>();
				for(MsMsPeptideHit peptide : peptidesHash.values())
				{
					noPtmsSet.add(peptide.getSequenceKey());
				}
				peptidesCount = noPtmsSet.size();
			}
			else
			{
				peptidesCount = peptidesHash.size();
			}
			if( (!delOverTh && peptidesCount < threshold) || (delOverTh && peptidesCount > threshold) )
			{
				resultSet.add(currentProtein.getId());
			}
			// The reused map is cleared so the next protein's count starts from empty.
			peptidesHash.clear();
		}

		return resultSet;
	}

	public static void getPsmCountFilter(Experiment experiment, int group, int sample, ProteinsFilterConfig config) {

		config.mPsmCountFilterSet = 
			getPsmCountFilter(
				experiment, group, sample, config.mPsmCountFilterThreshold, config.mPsmCountFilterDelOverTh);
	}

	/**
	 * Same scan as the peptide-count builder, with no PTM option, so each protein's count is the
	 * number of entries getPeptides puts in the map.
	 */
	public static LinkedHashSet<String> getPsmCountFilter(Experiment experiment, int group, int sample, 
		int threshold, boolean delOverTh) {

		LinkedHashSet<String> resultSet = null;
		LinkedHashMap<String, MsMsProteinHit> proteinsHash = null;
		LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
		MsMsProteinHit currentProtein = null;
		int peptidesCount = -1;

		experiment.getProteins((proteinsHash = new LinkedHashMap<String, MsMsProteinHit>()), group, sample);
		resultSet = new LinkedHashSet<String>();
		peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
		for(Iterator<MsMsProteinHit> it = proteinsHash.values().iterator(); it.hasNext(); )
		{
			currentProtein = it.next();
			if(currentProtein.isNA()) continue;
			experiment.getPeptides(peptidesHash, currentProtein, group, sample);
			peptidesCount = peptidesHash.size();
			if( (!delOverTh && peptidesCount < threshold) || (delOverTh && peptidesCount > threshold) )
			{
				resultSet.add(currentProtein.getId());
			}
			peptidesHash.clear();
		}

		return resultSet;
	}

	public static void getSubsetsFilter(Experiment experiment, int group, int sample, ProteinsFilterConfig config) {

		config.mSubsetsFilterSet = getSubsetsFilter(experiment, group, sample);
	}

	/**
	 * Delegates to MsMsProteinFamilyTools on the scoped samples and returns its set unchanged.
	 */
	public static LinkedHashSet<String> getSubsetsFilter(Experiment experiment, int group, int sample) {

		return MsMsProteinFamilyTools.getPeptideSubsetProteins(experiment.getSamples(group, sample), null, 0, 0);
	}

}
