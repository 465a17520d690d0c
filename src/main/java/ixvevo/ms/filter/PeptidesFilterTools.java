package ixvevo.ms.filter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FDRTools;
import ixvevo.ms.ief.IEFTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.families.MsMsProteinFamily;

/**
 * Static helpers. Each "peptide...Filter(peptide, ...)" predicate returns true when the peptide
 * should be removed. Each "get...Hash" builds a lookup table of peptides (keyed by sequence key),
 * either returning it or storing it in the config. Criteria that do not apply to a peptide (an
 * unassigned peptide has no length, no PTMs and no pI) never remove it.
 */
public final class PeptidesFilterTools {

	private PeptidesFilterTools() {
	}

//PEPTIDE FILTERS

	/**
	 * Removes assigned peptides whose length is outside mLengthFilterRange (bounds kept).
	 */
	public static boolean peptideLengthFilter(MsMsPeptideHit peptide, PeptidesFilterConfig config) {

		int length = -1;

		if(peptide.isNA())
		{
			return false;
		}
		length = peptide.getSequenceLength();

		return length < config.mLengthFilterRange[0] || length > config.mLengthFilterRange[1];
	}

	/**
	 * Removes assigned peptides with more missed cleavages of mEnzyme than the threshold, or, when
	 * mMissedCleavagesFilterDelOverTh is off, with fewer.
	 */
	public static boolean peptideMissedCleavagesFilter(MsMsPeptideHit peptide, PeptidesFilterConfig config) {

		int count = -1;

		if(peptide.isNA() || config.mEnzyme == null)
		{
			return false;
		}
		count = peptide.getMissedCleavagesCount(config.mEnzyme);

		return config.mMissedCleavagesFilterDelOverTh ?
			count > config.mMissedCleavagesFilterThreshold :
			count < config.mMissedCleavagesFilterThreshold;
	}

	/**
	 * Removes peptides matching only decoy proteins or, when mDecoyFilterDelFromTarget is set, only
	 * target proteins. Peptides matching both, NA proteins or no protein are kept.
	 */
	public static boolean peptideDecoyFilter(MsMsPeptideHit peptide, PeptidesFilterConfig config) {

		int status = FDRTools.IS_ERROR;

		if(peptide.getProteinsCount() == 0)
		{
			return false;
		}
		status = FDRTools.checkDecoyProteins(peptide.getProteins(), config.mDecoyFilterStr);

		return config.mDecoyFilterDelFromTarget ? status == FDRTools.IS_TARGET : status == FDRTools.IS_DECOY;
	}

	/**
	 * Checks the cleavage specificity of mEnzyme on the sequences (from mProteinInfo) of the
	 * peptide proteins. A peptide has the type chosen by mEnzymeSpecFilterType when one of its
	 * proteins gives it; it is removed when it has it (mEnzymeSpecFilterDel) or when it has not.
	 * Peptides without any protein sequence cannot be judged and are kept.
	 */
	public static boolean peptideSpecificityFilter(MsMsPeptideHit peptide, PeptidesFilterConfig config) {

		Iterator<Map.Entry<String, MsMsProteinHit>> iterator = null;
		MsMsProteinHit protein = null;
		Protein info = null;
		String sequence = null;
		boolean judged = false;
		boolean hasType = false;
		boolean nTerm = false;
		boolean cTerm = false;

		if(peptide.isNA() || config.mEnzyme == null || config.mProteinInfo == null)
		{
			return false;
		}

		iterator = peptide.getProteinsIterator();
		while(iterator.hasNext() && !hasType)
		{
			protein = iterator.next().getValue();
			if(protein.isNA() || (info = config.mProteinInfo.get(protein.getId())) == null
				|| (sequence = info.getSequence()) == null || sequence.length() == 0)
			{
				continue;
			}
			// a peptide that is not in this protein sequence is not judged on it
			if(sequence.indexOf(peptide.getSequence(true)) == -1)
			{
				continue;
			}
			judged = true;
			nTerm = peptide.isNTermSpecific(config.mEnzyme, sequence);
			cTerm = peptide.isCTermSpecific(config.mEnzyme, sequence);
			switch(config.mEnzymeSpecFilterType)
			{
			case PeptidesFilterConfig.ENZYME_SEMISPECIFIC:
				hasType = nTerm != cTerm;
				break;
			case PeptidesFilterConfig.ENZYME_NTERM:
				hasType = nTerm;
				break;
			case PeptidesFilterConfig.ENZYME_CTERM:
				hasType = cTerm;
				break;
			default:
				hasType = nTerm && cTerm;
			}
		}

		if(!judged)
		{
			return false;
		}

		return config.mEnzymeSpecFilterDel ? hasType : !hasType;
	}

	/**
	 * Removes assigned peptides whose calculated pI is outside the range set by getIefRange for the
	 * sample being filtered. Peptides without pI are kept.
	 */
	public static boolean peptideIefFilter(MsMsPeptideHit peptide, PeptidesFilterConfig config) {

		double pi = peptide.getCalcPi();

		if(peptide.isNA() || config.mIefFilterCalcRange == null || !(pi > 0.0))
		{
			return false;
		}

		return pi < config.mIefFilterCalcRange[0] || pi > config.mIefFilterCalcRange[1];
	}

	/**
	 * Removes peptides carrying more of the selected PTMs (mPtmSymbols, all when null) than the
	 * threshold, or, when mPtmCountFilterDelOverTh is off, fewer.
	 */
	public static boolean peptidePtmCountFilter(MsMsPeptideHit peptide, PeptidesFilterConfig config) {

		int count = -1;

		if(peptide.isNA())
		{
			return false;
		}
		count = peptide.getPTMsCount(config.mPtmSymbols);

		return config.mPtmCountFilterDelOverTh ?
			count > config.mPtmCountFilterThreshold :
			count < config.mPtmCountFilterThreshold;
	}

	/**
	 * Listed peptides (by sequence key) are removed when delFromList is true; unlisted peptides
	 * are removed when it is false, so only listed ones are kept. A null table removes nothing.
	 */
	public static boolean peptideListFilter(MsMsPeptideHit peptide, Map<String, ?> filterHash, boolean delFromList) {

		if(filterHash == null)
		{
			return false;
		}

		return filterHash.containsKey(peptide.getSequenceKey()) ? delFromList : !delFromList;
	}

	/**
	 * A peptide with no entry in the table is removed. Otherwise, with threshold 2: if delOverTh is
	 * false, a count of 1 is removed and 2 kept; if delOverTh is true, 3 is removed and 2 kept.
	 * With ignorePtms the table must be keyed by the sequence without PTMs.
	 */
	public static boolean peptideCountFilter(MsMsPeptideHit peptide, LinkedHashMap<String, Integer> filterHash,
		int threshold, boolean delOverTh, boolean ignorePtms) {

		boolean remove = true;
		Integer n = null;

		if(filterHash == null)
		{
			return false;
		}
		if((n = filterHash.get(peptide.getSequenceKey(ignorePtms))) != null)
		{
			remove = (delOverTh && n > threshold) || (!delOverTh && n < threshold);
		}

		return remove;
	}

//SAMPLE RANGES

	/**
	 * Sets mIefFilterCalcRange, the calculated pI range accepted in the sample, after computing the
	 * peptides pI with mIefFilterPkTable (when set). Range method: the range in mIefFilterParams.
	 * Tolerance method: the sample pH range (or, when the sample has the full 0-14 default, the
	 * experimental range mIefFilterPhRange) widened by the two tolerances. SD method: the sample pI
	 * median minus and plus the two multiples of the robust pI SD. An infinite parameter leaves its
	 * side open; a sample without pI statistics gets no range (nothing is filtered).
	 */
	public static void getIefRange(Sample sample, PeptidesFilterConfig config) {

		double[] params = config.mIefFilterParams;
		double[] phRange = null;
		double lower = Double.NEGATIVE_INFINITY;
		double upper = Double.POSITIVE_INFINITY;
		double mean = Double.NaN;
		double sd = Double.NaN;

		if(config.mIefFilterPkTable != null)
		{
			IEFTools.setSamplePi(sample, config.mIefFilterPkTable);
		}

		switch(config.mIefFilterMethod)
		{
		case PeptidesFilterConfig.IEF_TOLERANCE:
			phRange = sample.getPhRange();
			if(phRange == null || (phRange[0] <= 0.0 && phRange[1] >= 14.0))
			{
				phRange = config.mIefFilterPhRange;
			}
			if(!Double.isInfinite(params[0])) lower = phRange[0] - params[0];
			if(!Double.isInfinite(params[1])) upper = phRange[1] + params[1];
			break;
		case PeptidesFilterConfig.IEF_SD:
			mean = IEFTools.getSamplePiMean(sample, true);
			sd = IEFTools.getSamplePiSD(sample, true);
			if(Double.isNaN(mean) || Double.isNaN(sd))
			{
				config.mIefFilterCalcRange = null;
				return;
			}
			if(!Double.isInfinite(params[0])) lower = mean - params[0] * sd;
			if(!Double.isInfinite(params[1])) upper = mean + params[1] * sd;
			break;
		default:
			lower = params[0];
			upper = params[1];
		}

		config.mIefFilterCalcRange = new double[] {lower, upper};
	}

	/**
	 * Sets the sample RT range length used by the RT error filter in percent units: the sample RT
	 * range when set, otherwise the span of its queries RT.
	 */
	public static void getRtRange(Sample sample, PeptidesFilterConfig config) {

		double[] rtRange = sample.getRtRange();
		MsMsQuery[] queries = null;
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		double range = 0.0;

		if(rtRange != null && rtRange.length > 1)
		{
			range = rtRange[1] - rtRange[0];
		}
		if(!(range > 0.0) && (queries = sample.getQueries()) != null)
		{
			for(int i=0; i<queries.length; i++)
			{
				if(queries[i] != null)
				{
					min = Math.min(min, queries[i].getRt());
					max = Math.max(max, queries[i].getRt());
				}
			}
			range = max - min;
		}
		if(range > 0.0)
		{
			config.mQueriesFilterConfig.mRtDeltaFilterSampleRange = range;
		}
	}

//GET FILTERS

	/**
	 * Stores in mPtmFilterHash the peptides of the selection modified with the selected PTMs at the
	 * chosen position.
	 */
	public static void getModifiedHash(Experiment experiment, int group, int sample, PeptidesFilterConfig config) {

		LinkedHashMap<String, MsMsPeptideHit> resultHash = null;
		Sample[] samples = null;
		MsMsPeptideHit peptide = null;

		resultHash = new LinkedHashMap<String, MsMsPeptideHit>();
		samples = experiment.getSamples(group, sample);
		for(int i=0; i<samples.length; i++)
		{
			if(samples[i] == null) continue;
			for(Iterator<Map.Entry<String, MsMsPeptideHit>> it = samples[i].getPeptidesIterator(); it.hasNext(); )
			{
				peptide = it.next().getValue();
				if(isModified(peptide, config) && !resultHash.containsKey(peptide.getSequenceKey()))
				{
					resultHash.put(peptide.getSequenceKey(), peptide);
				}
			}
		}

		config.mPtmFilterHash = resultHash;
	}

	/**
	 * Stores in mPtmFilterHash the peptides of the selection that come in pairs: the same sequence
	 * found both modified with the selected PTMs and not. With mPtmPairsFilterExact the two forms
	 * must carry the same other PTMs.
	 */
	public static void getModifiedPairsHash(Experiment experiment, int group, int sample, PeptidesFilterConfig config) {

		LinkedHashMap<String, LinkedHashMap<String, MsMsPeptideHit>> pairsHash = null;
		LinkedHashMap<String, MsMsPeptideHit> resultHash = null;
		LinkedHashMap<String, MsMsPeptideHit> formsHash = null;
		HashMap<String, boolean[]> flagsHash = null;
		boolean[] flags = null;
		Sample[] samples = null;
		MsMsPeptideHit peptide = null;
		String key = null;

		pairsHash = new LinkedHashMap<String, LinkedHashMap<String, MsMsPeptideHit>>();
		flagsHash = new HashMap<String, boolean[]>();
		samples = experiment.getSamples(group, sample);
		for(int i=0; i<samples.length; i++)
		{
			if(samples[i] == null) continue;
			for(Iterator<Map.Entry<String, MsMsPeptideHit>> it = samples[i].getPeptidesIterator(); it.hasNext(); )
			{
				peptide = it.next().getValue();
				if(peptide.isNA()) continue;
				key = getPairKey(peptide, config);
				if((formsHash = pairsHash.get(key)) == null)
				{
					pairsHash.put(key, formsHash = new LinkedHashMap<String, MsMsPeptideHit>());
					flagsHash.put(key, new boolean[2]);
				}
				formsHash.put(peptide.getSequenceKey(), peptide);
				flags = flagsHash.get(key);
				// 0: modified form found, 1: unmodified form found
				flags[isModified(peptide, config) ? 0 : 1] = true;
			}
		}

		resultHash = new LinkedHashMap<String, MsMsPeptideHit>();
		for(Map.Entry<String, LinkedHashMap<String, MsMsPeptideHit>> entry : pairsHash.entrySet())
		{
			flags = flagsHash.get(entry.getKey());
			if(flags[0] && flags[1])
			{
				resultHash.putAll(entry.getValue());
			}
		}

		config.mPtmFilterHash = resultHash;
	}

	/**
	 * Stores in mPsmCountFilterHash the peptides whose number of queries over the selection is
	 * above the threshold (when mPsmCountFilterDelOverTh is set, so that they are removed) or at
	 * least the threshold (otherwise, so that only they are kept).
	 */
	public static void getPsmCountHash(Experiment experiment, int group, int sample, PeptidesFilterConfig config) {

		LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
		LinkedHashMap<String, Integer> countsHash = null;
		LinkedHashMap<String, MsMsPeptideHit> resultHash = null;
		Sample[] samples = null;
		MsMsPeptideHit peptide = null;
		Integer n = null;

		peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
		countsHash = new LinkedHashMap<String, Integer>();
		samples = experiment.getSamples(group, sample);
		for(int i=0; i<samples.length; i++)
		{
			if(samples[i] == null) continue;
			for(Iterator<Map.Entry<String, MsMsPeptideHit>> it = samples[i].getPeptidesIterator(); it.hasNext(); )
			{
				peptide = it.next().getValue();
				n = countsHash.get(peptide.getSequenceKey());
				countsHash.put(peptide.getSequenceKey(), (n == null ? 0 : n.intValue()) + peptide.getQueriesCount());
				if(n == null)
				{
					peptidesHash.put(peptide.getSequenceKey(), peptide);
				}
			}
		}

		resultHash = new LinkedHashMap<String, MsMsPeptideHit>();
		for(Map.Entry<String, Integer> entry : countsHash.entrySet())
		{
			if(config.mPsmCountFilterDelOverTh ?
				entry.getValue() > config.mPsmCountFilterThreshold :
				entry.getValue() >= config.mPsmCountFilterThreshold)
			{
				resultHash.put(entry.getKey(), peptidesHash.get(entry.getKey()));
			}
		}

		config.mPsmCountFilterHash = resultHash;
	}

	/**
	 * Stores in mSampleCountFilterHash the number of selected samples containing each peptide
	 * (keyed without PTMs when mIgnorePtms is set).
	 */
	public static void getSampleCountHash(Experiment experiment, int group, int sample, PeptidesFilterConfig config) {

		config.mSampleCountFilterHash = getCountHash(experiment.getSamples(group, sample), null, config.mIgnorePtms);
	}

	/**
	 * Stores in mGroupCountFilterHash the number of groups of the whole experiment with at least
	 * one sample containing each peptide.
	 */
	public static void getGroupCountHash(Experiment experiment, PeptidesFilterConfig config) {

		LinkedHashMap<String, Integer> resultHash = null;
		int[] groupIndex = null;
		Sample[] samples = null;
		Sample[] groupSamples = null;
		int counter = 0;

		samples = experiment.getSamples(-1, -1);
		groupIndex = new int[samples.length];
		for(int g=0; g<experiment.getGroupsCount(); g++)
		{
			groupSamples = experiment.getGroup(g).getSamples();
			for(int i=0; groupSamples != null && i<groupSamples.length && counter<groupIndex.length; i++)
			{
				groupIndex[counter++] = g;
			}
		}
		resultHash = getCountHash(samples, groupIndex, config.mIgnorePtms);

		config.mGroupCountFilterHash = resultHash;
	}

	/**
	 * Stores in mSharedFilterHash the shared peptides of the selection (see getSharedHash).
	 */
	public static void getSharedHash(Experiment experiment, int group, int sample, PeptidesFilterConfig config) {

		config.mSharedFilterHash = getSharedHash(experiment.getSamples(group, sample));
	}

	/**
	 * Returns the peptides shared between different protein families: their proteins (over all the
	 * samples) belong to more than one family. A protein outside any family is a family of its own,
	 * so without families a shared peptide is one of more than one protein. NA peptides and
	 * proteins are left out.
	 */
	public static LinkedHashMap<String, MsMsPeptideHit> getSharedHash(Sample[] samples) {

		HashMap<String, String> familyIds = null;
		LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
		HashMap<String, LinkedHashSet<String>> peptideFamilies = null;
		LinkedHashMap<String, MsMsPeptideHit> resultHash = null;
		LinkedHashSet<String> families = null;
		MsMsProteinFamily family = null;
		MsMsPeptideHit peptide = null;
		MsMsProteinHit protein = null;
		String familyId = null;

		// protein ID -> family ID
		familyIds = new HashMap<String, String>();
		for(int i=0; i<samples.length; i++)
		{
			if(samples[i] == null || !samples[i].checkFamilies()) continue;
			for(Iterator<MsMsProteinFamily> it = samples[i].getFamilies().values().iterator(); it.hasNext(); )
			{
				family = it.next();
				for(Iterator<Map.Entry<String, MsMsProteinHit>> pit = family.getProteinsIterator(); pit.hasNext(); )
				{
					familyIds.put(pit.next().getValue().getId(), family.getId());
				}
			}
		}

		peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
		peptideFamilies = new HashMap<String, LinkedHashSet<String>>();
		for(int i=0; i<samples.length; i++)
		{
			if(samples[i] == null) continue;
			for(Iterator<Map.Entry<String, MsMsPeptideHit>> it = samples[i].getPeptidesIterator(); it.hasNext(); )
			{
				peptide = it.next().getValue();
				if(peptide.isNA()) continue;
				if((families = peptideFamilies.get(peptide.getSequenceKey())) == null)
				{
					peptideFamilies.put(peptide.getSequenceKey(), families = new LinkedHashSet<String>());
					peptidesHash.put(peptide.getSequenceKey(), peptide);
				}
				for(Iterator<Map.Entry<String, MsMsProteinHit>> pit = peptide.getProteinsIterator(); pit.hasNext(); )
				{
					protein = pit.next().getValue();
					if(protein.isNA()) continue;
					familyId = familyIds.get(protein.getId());
					families.add(familyId != null ? familyId : "\u0000" + protein.getId());
				}
			}
		}

		resultHash = new LinkedHashMap<String, MsMsPeptideHit>();
		for(Map.Entry<String, MsMsPeptideHit> entry : peptidesHash.entrySet())
		{
			if(peptideFamilies.get(entry.getKey()).size() > 1)
			{
				resultHash.put(entry.getKey(), entry.getValue());
			}
		}

		return resultHash;
	}

	/**
	 * Returns the peptides ambiguously assigned to a spectrum: one of their queries has another
	 * assignment, with a different sequence, sharing the top score with the peptide.
	 */
	public static LinkedHashMap<String, MsMsPeptideHit> getAmbiguousHash(Sample[] samples) {

		LinkedHashMap<String, MsMsPeptideHit> resultHash = null;
		MsMsPeptideHit peptide = null;
		MsMsQuery query = null;

		resultHash = new LinkedHashMap<String, MsMsPeptideHit>();
		for(int i=0; i<samples.length; i++)
		{
			if(samples[i] == null) continue;
			for(Iterator<Map.Entry<String, MsMsPeptideHit>> it = samples[i].getPeptidesIterator(); it.hasNext(); )
			{
				peptide = it.next().getValue();
				if(peptide.isNA() || resultHash.containsKey(peptide.getSequenceKey())) continue;
				for(int j=0; j<peptide.getQueriesCount(); j++)
				{
					query = peptide.getQuery(j);
					if(isAmbiguous(peptide, query))
					{
						resultHash.put(peptide.getSequenceKey(), peptide);
						break;
					}
				}
			}
		}

		return resultHash;
	}

//HELPERS

	// true when the query top score is shared by the peptide and an assignment of another sequence
	private static boolean isAmbiguous(MsMsPeptideHit peptide, MsMsQuery query) {

		MsMsAssignment assignment = null;
		double topScore = Double.NaN;
		boolean peptideOnTop = false;
		boolean otherOnTop = false;

		if(query == null || query.getAssignmentsCount() < 2)
		{
			return false;
		}

		topScore = query.getAssignment(0).getScore();
		for(int i=0; i<query.getAssignmentsCount(); i++)
		{
			assignment = query.getAssignment(i);
			if(assignment.isNA() || Double.compare(assignment.getScore(), topScore) != 0) continue;
			if(assignment.getSequenceKey().equals(peptide.getSequenceKey()))
			{
				peptideOnTop = true;
			}
			else
			{
				otherOnTop = true;
			}
		}

		return peptideOnTop && otherOnTop;
	}

	// true when the peptide carries one of the selected PTMs (any when none is selected) at the
	// configured position
	private static boolean isModified(MsMsPeptideHit peptide, PeptidesFilterConfig config) {

		String ptms = peptide.getPTMsString();
		int from = 0;
		int to = -1;

		if(peptide.isNA() || ptms == null || ptms.length() == 0)
		{
			return false;
		}

		to = ptms.length() - 1;
		if(config.mPtmFilterPosition == PeptidesFilterConfig.PTM_POS_NTERM)
		{
			to = 0;
		}
		else if(config.mPtmFilterPosition == PeptidesFilterConfig.PTM_POS_CTERM)
		{
			from = to;
		}

		for(int i=from; i<=to; i++)
		{
			if(isSelectedSymbol(ptms.charAt(i), config.mPtmSymbols))
			{
				return true;
			}
		}

		return false;
	}

	private static boolean isSelectedSymbol(char symbol, char[] symbols) {

		if(symbol == '0')
		{
			return false;
		}
		if(symbols == null)
		{
			return true;
		}
		for(int i=0; i<symbols.length; i++)
		{
			if(symbols[i] == symbol)
			{
				return true;
			}
		}

		return false;
	}

	// sequence without PTMs, followed (exact pairs) by the PTMs string without the selected PTMs
	private static String getPairKey(MsMsPeptideHit peptide, PeptidesFilterConfig config) {

		StringBuffer key = null;
		String ptms = null;
		boolean modified = false;
		char c = '0';

		key = new StringBuffer(peptide.getSequence(true));
		if(config.mPtmPairsFilterExact && (ptms = peptide.getPTMsString()) != null)
		{
			StringBuffer others = new StringBuffer();
			for(int i=0; i<ptms.length(); i++)
			{
				c = ptms.charAt(i);
				if(isSelectedSymbol(c, config.mPtmSymbols))
				{
					c = '0';
				}
				modified |= c != '0';
				others.append(c);
			}
			if(modified)
			{
				key.append('|').append(others);
			}
		}

		return key.toString();
	}

	// counts, for each peptide key, the samples (or, with groupIndex, the groups) containing it
	private static LinkedHashMap<String, Integer> getCountHash(Sample[] samples, int[] groupIndex, boolean ignorePtms) {

		LinkedHashMap<String, LinkedHashSet<Integer>> presenceHash = null;
		LinkedHashMap<String, Integer> resultHash = null;
		LinkedHashSet<Integer> presence = null;
		String key = null;

		presenceHash = new LinkedHashMap<String, LinkedHashSet<Integer>>();
		for(int i=0; i<samples.length; i++)
		{
			if(samples[i] == null) continue;
			for(Iterator<Map.Entry<String, MsMsPeptideHit>> it = samples[i].getPeptidesIterator(); it.hasNext(); )
			{
				key = it.next().getValue().getSequenceKey(ignorePtms);
				if((presence = presenceHash.get(key)) == null)
				{
					presenceHash.put(key, presence = new LinkedHashSet<Integer>());
				}
				presence.add(groupIndex != null ? groupIndex[i] : i);
			}
		}

		resultHash = new LinkedHashMap<String, Integer>();
		for(Map.Entry<String, LinkedHashSet<Integer>> entry : presenceHash.entrySet())
		{
			resultHash.put(entry.getKey(), entry.getValue().size());
		}

		return resultHash;
	}
}
