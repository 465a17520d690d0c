/*
 * Builds histograms of values drawn from MS/MS search results, split into target, decoy and
 * (optionally) not-assigned groups, as a background task reporting progress to its parent frame.
 * construct() runs createHistograms, which picks one collector by the configured histogram type
 * range: per-query (PSM) values across all samples, per-peptide values from a merged sample, or
 * per-protein values from a merged sample. Each collector fills arrays in which
 * Double.POSITIVE_INFINITY means "no value", counts the real values, and passes both to
 * getHistograms. getHistograms compacts them with getHistogramValues and builds up to three
 * Histogram objects whose bin counts come from getHistogramBinsCount. Collection moves progress up
 * to 80 and histogram building from 80 to 100; getHistograms() returns null until construct has
 * run.
 */
package ixvevo.ms.stats;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ixvevo.math.MathFun;
import ixvevo.math.stats.distrib.Histogram;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.fdr.FDRTools;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.rt.RTTools;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.threads.MScanWorker;

public final class HistogramWorker extends MScanWorker
{
	private Sample[] mSamples = null;
	private HistogramConfig mConfig = null;
	/**
	 * Result of createHistograms, always length 3 once built and indexed by StatsConfig
	 * TARGET_INDEX, DECOY_INDEX and NA_INDEX; a slot stays null when its group had no values.
	 */
	private Histogram[] mHistograms = null;
	
	public HistogramWorker(MScanFrame parent, Sample[] samples, HistogramConfig config)
	{
		super(parent);
		
		mSamples = samples;
		mConfig = config;
	}
	
	/**
	 * All computation happens here; the returned string is a fixed marker and carries no result,
	 * which callers read through getHistograms().
	 */
	public Object construct()
	{
		createHistograms();
		
		return "Done";
	}

	public void finished()
	{
		notifyFinished();
	}

	public Histogram[] getHistograms()
	{
		return mHistograms;
	}

	public HistogramConfig getConfig()
	{
		return mConfig;
	}

	public String getHistogramName()
	{
		return getHistogramName(mConfig.mHistogramType);
	}

	/**
	 * The if-chain only works because the type groups are numbered in ascending ranges; the string
	 * index is the type minus its group's first constant, so a type one above
	 * PEPTIDE_LC_HIST_FIRST gets "PSM " plus the second LC name.
	 */
	public String getHistogramName(int histogramType)
	{
		StringBuffer strBuff = new StringBuffer("");

		// Type ranges: 0-99 MS, 100-199 LC, 200-299 DB, 300-399 IEF (all PSM), 400-499 peptide, 500+ protein.
        if (histogramType < HistogramConfig.PEPTIDE_SEQ_HIST_FIRST)
			strBuff.append("PSM ");

		if (histogramType < HistogramConfig.PEPTIDE_LC_HIST_FIRST)
			strBuff.append(HistogramConfig.PEPTIDE_MS_HIST_STR[histogramType - HistogramConfig.PEPTIDE_MS_HIST_FIRST]);
		else if (histogramType < HistogramConfig.PEPTIDE_DB_HIST_FIRST)
			strBuff.append(HistogramConfig.PEPTIDE_LC_HIST_STR[histogramType - HistogramConfig.PEPTIDE_LC_HIST_FIRST]);
		else if (histogramType < HistogramConfig.PEPTIDE_IEF_HIST_FIRST)
			strBuff.append(HistogramConfig.PEPTIDE_DB_HIST_STR[histogramType - HistogramConfig.PEPTIDE_DB_HIST_FIRST]);
		else if (histogramType < HistogramConfig.PEPTIDE_SEQ_HIST_FIRST)
			strBuff.append(HistogramConfig.PEPTIDE_IEF_HIST_STR[histogramType - HistogramConfig.PEPTIDE_IEF_HIST_FIRST]);
		else if (histogramType < HistogramConfig.PROTEIN_DB_HIST_FIRST) {
			// Peptide and protein types get their own prefix instead of "PSM ".
			strBuff.append("Peptide ");
			strBuff.append(HistogramConfig.PEPTIDE_SEQ_HIST_STR[histogramType - HistogramConfig.PEPTIDE_SEQ_HIST_FIRST]);
		}
		else {
			strBuff.append("Protein ");
			strBuff.append(HistogramConfig.PROTEIN_DB_HIST_STR[histogramType - HistogramConfig.PROTEIN_DB_HIST_FIRST]);
		}
		
		return strBuff.toString();
	}
	
	private void createHistograms()
	{
		// IEF types lie between PEPTIDE_IEF_HIST_FIRST and PROTEIN_DB_HIST_FIRST, so they go to
		// the peptide collector together with the sequence types, although getHistogramName labels
		// them "PSM ".
		if (mConfig.mHistogramType < HistogramConfig.PEPTIDE_IEF_HIST_FIRST)
			mHistograms = getPsmHistogramValues();
		else if (mConfig.mHistogramType < HistogramConfig.PROTEIN_DB_HIST_FIRST)
			mHistograms = getPeptideHistogramValues(mConfig.mHistogramType);
		else
			mHistograms = getProteinHistogramValues(mConfig.mHistogramType);

		// Final message-bearing update after the collector has already set progress to 100.
		updateProgress("Done...", 100.0);
	}


	/**
	 * Get PSM histogram values.
	 * 
	 * Sets selected values into the histogram.
	 * 
	 * 
	 * @return
	 */
	private Histogram[] getPsmHistogramValues()
	{
		Histogram[] histograms = null;
		MsMsQuery[] queries = null;
		MsMsAssignment assignment = null;
		double[][] targetValues = null;
		double[][] decoyValues = null;
		double[][] naValues = null;
		double sampleProgressStep = -1;
		// Count only finite values over all samples; getHistogramValues sizes its output from
		// these counts, so each must equal the number of non-infinite entries in its arrays.
		int targetCounter = 0;
		int decoyCounter = 0;
		int naCounter = 0;
		
	
		// Set progress step size.
		sampleProgressStep = 0.8*(getMaxProgress()-getMinProgress())/mSamples.length;

		// For each sample ...
		targetValues = new double[mSamples.length][];
		decoyValues = new double[mSamples.length][];
		naValues = new double[mSamples.length][];
		for (int i = 0; i < mSamples.length; i++) {
			// A sample without queries leaves its rows null, and getHistogramValues skips null
			// rows.
			queries = mSamples[i].getQueries(true);
			if (queries != null) {
				// Mark decoy assignments using the decoy protein IDs.
				FDRTools.setDecoy(queries, mConfig.mDecoyProteinId);

				// Initialize value arrays.
				targetValues[i] = new double[queries.length];
				// Every query index j has a slot in both the target and decoy rows but only one is
				// filled; the other keeps the infinity marker and is dropped during compaction.
				MathFun.set(targetValues[i], Double.POSITIVE_INFINITY);
				decoyValues[i] = new double[queries.length];
				MathFun.set(decoyValues[i], Double.POSITIVE_INFINITY);
				// Should the not assigned PSM prameter values be included in the histogram?
				if (mConfig.mIncludeNA &&
						(mConfig.mHistogramType == HistogramConfig.PEPTIDE_LC_HIST_RT ||
						mConfig.mHistogramType == HistogramConfig.PEPTIDE_MS_HIST_CHARGE ||
						mConfig.mHistogramType == HistogramConfig.PEPTIDE_MS_HIST_MASS ||
						mConfig.mHistogramType == HistogramConfig.PEPTIDE_MS_HIST_MZ ||
						mConfig.mHistogramType == HistogramConfig.PEPTIDE_MS_HIST_INT ||
						mConfig.mHistogramType == HistogramConfig.PEPTIDE_MS_HIST_QUAL)) {
					// The N/A row exists only when mIncludeNA is set and the type is one of the
					// six that getPsmValue reads from the query alone, without the assignment's
					// calculated mass, RT or score; otherwise N/A queries are skipped below.
					naValues[i] = new double[queries.length];
					MathFun.set(naValues[i], Double.POSITIVE_INFINITY);
				}
				
				// For each query ...
				for (int j = 0; j < queries.length; j++) {
					// Only the first assignment of each query decides target/decoy/N/A and
					// supplies assignment-based values.
					assignment = queries[j].getAssignment(0);
					
					// Is this query corresponding to a target peptide?
					if (assignment.isDecoy() == FDRTools.IS_TARGET) {
						// Get argument value.
						targetValues[i][j] = getPsmValue(mSamples[i], queries[j], assignment, mConfig.mHistogramType);
						// getPsmValue returns infinity for types it does not handle and for RT
						// deltas without a calculated RT; such entries are not counted, keeping
						// the counter in step with the finite entries.
						if (targetValues[i][j] != Double.POSITIVE_INFINITY)
							targetCounter++;
					}
					// Nope, it needs to be a decoy peptide ...
					else if (assignment.isDecoy() == FDRTools.IS_DECOY) {
						// Get argument value.
						decoyValues[i][j] = getPsmValue(mSamples[i], queries[j], assignment, mConfig.mHistogramType);
						if (decoyValues[i][j] != Double.POSITIVE_INFINITY)
							decoyCounter++;
					}
					// Not assigned query ...
					else if (assignment.isDecoy() == FDRTools.IS_NASEQ) {
						// A null row means N/A values were not requested or not applicable to this
						// type.
						if (naValues[i] != null) {
							naValues[i][j] = getPsmValue(mSamples[i], queries[j], assignment, mConfig.mHistogramType);
							if (naValues[i][j] != Double.POSITIVE_INFINITY)
								naCounter++;
						}
					}
					// Each sample adds sampleProgressStep, 0.8 of the progress span divided by the
					// sample count; with a 0–100 span and 4 samples that is 20 per sample, so a
					// 1000-query sample adds 0.02 per query.
					incrementProgress(sampleProgressStep/queries.length);
				}
			}
		}
		
		
		// Update progress ...
		updateProgress(80.0);
		
		// Get histogram values.
		histograms = getHistograms(targetValues, targetCounter, decoyValues, decoyCounter, naValues, naCounter);
			
		// Update progress ...
		updateProgress(100.0);
		
		return histograms;
	}
	
	
	/**
	 * Get PSM value for the passed histogram type.
	 * 
	 * @param sample
	 * @param psm
	 * @param assignment
	 * @param histogramType
	 * @return
	 */
	private double getPsmValue(Sample sample, MsMsQuery psm, MsMsAssignment assignment, int histogramType)
	{
		// Infinity is the result for types absent from the switch, which the callers treat as "no
		// value".
		double value = Double.POSITIVE_INFINITY;
		
		switch (histogramType) {
		case HistogramConfig.PEPTIDE_MS_HIST_MZ :
			value = psm.getMz();
			break;
		case HistogramConfig.PEPTIDE_MS_HIST_CHARGE :
			value = psm.getCharge();
			break;
		case HistogramConfig.PEPTIDE_MS_HIST_MASS :
			value = psm.getMass();
			break;
		case HistogramConfig.PEPTIDE_MS_HIST_INT :
			value = psm.getPrecursorIntensity();
			break;
        case HistogramConfig.PEPTIDE_MS_HIST_QUAL :
            value = psm.getSpectrumQuality();
            break;
		case HistogramConfig.PEPTIDE_MS_HIST_DMZ_DA :
			// Observed m/z minus the m/z computed from the assignment's calculated mass at the
			// query's charge, via MassTools.getDelta.
			value = MassTools.getDelta(psm.getMz(), MassTools.getMz(assignment.getCalcMass(), psm.getCharge()));
			break;
		case HistogramConfig.PEPTIDE_MS_HIST_DMZ :
			// Same comparison as the Da case but expressed in ppm through MassTools.getDeltaPPM.
			value = MassTools.getDeltaPPM(psm.getMz(), MassTools.getMz(assignment.getCalcMass(), psm.getCharge()));
			break;
		case HistogramConfig.PEPTIDE_LC_HIST_RT :
			value = psm.getRt();
			break;
		case HistogramConfig.PEPTIDE_LC_HIST_DRT :
			// Percent RT difference relative to sample.getRtRange(1), e.g. observed 30, calculated
			// 28, range 40 gives 100*2/40 = 5; skipped when the calculated RT is RT_NA so the
			// value stays infinite.
			if (assignment.getCalcRt() != RTTools.RT_NA)
				value = 100*(psm.getRt()-assignment.getCalcRt())/sample.getRtRange(1);
			break;
		case HistogramConfig.PEPTIDE_LC_HIST_DRT_MIN :
			if (assignment.getCalcRt() != RTTools.RT_NA)
				value = psm.getRt()-assignment.getCalcRt();
			break;
		case HistogramConfig.PEPTIDE_DB_HIST_SCORE :
		case HistogramConfig.PEPTIDE_DB_HIST_SCOREMIT :
		case HistogramConfig.PEPTIDE_DB_HIST_SCOREMHT :
		case HistogramConfig.PEPTIDE_DB_HIST_SCOREMMT :
		case HistogramConfig.PEPTIDE_DB_HIST_SCORED :
		case HistogramConfig.PEPTIDE_DB_HIST_EVALUE :
		case HistogramConfig.PEPTIDE_DB_HIST_QVALUE :
		case HistogramConfig.PEPTIDE_DB_HIST_PEP :
			// The eight score types are passed as their offset from PEPTIDE_DB_HIST_FIRST, so
			// their constant order must match the score indices DbEngineScoring.getScore expects.
			value = DbEngineScoring.getScore(psm, assignment, histogramType-HistogramConfig.PEPTIDE_DB_HIST_FIRST);
			break;
		case HistogramConfig.PEPTIDE_DB_HIST_MIT :
		case HistogramConfig.PEPTIDE_DB_HIST_MHT :
		case HistogramConfig.PEPTIDE_DB_HIST_MMT :
			// Threshold index is the offset from PEPTIDE_DB_HIST_MIT, so the MIT type requests
			// index 0.
			value = psm.getScoreThreshold(histogramType-HistogramConfig.PEPTIDE_DB_HIST_MIT);
			break;
		}
		
		return value;
	}
	
	
	private Histogram[] getPeptideHistogramValues(int histogramType)
	{
		Histogram[] histograms = null;
		Sample mergedSample = null;
		double[][] targetValues = null;
		double[][] decoyValues = null;
		LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
		Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null;
		MsMsPeptideHit currentPeptide = null;
		int targetCounter = 0;
		int decoyCounter = 0;
		int isDecoy = -1;
		
		
		// When samples are not merged nothing is collected: both arrays stay null, counters stay 0
		// and getHistograms returns three null slots.
		if (mConfig.mMergeSamples) {
			// Several samples are merged with progress 0–10; a single sample is used as is.
			mergedSample = mSamples.length > 1 ?
					SampleTools.mergeSamples("Merged sample", mSamples, this, 0.0, 10.0) : // Samples are merged...
						mSamples[0]; // Only one sample ...
					updateProgress(10.0);

					// Get all peptides.
					peptidesHash = mergedSample.getPeptides();
					updateProgress(20.0);
					
					// Are there peptides in the sample?
					if (peptidesHash.size() > 0) {
						// One row sized to the peptide count; values are written compactly through
						// the counters, not by peptide position, so the unused tail keeps the
						// infinity marker.
						targetValues = new double[1][peptidesHash.size()];
						MathFun.set(targetValues[0], Double.POSITIVE_INFINITY);
						decoyValues = new double[1][peptidesHash.size()];
						MathFun.set(decoyValues[0], Double.POSITIVE_INFINITY);
						
						// Browse through sample peptides ...
						iterator = peptidesHash.entrySet().iterator();
						while (iterator.hasNext()) {
							// N/A peptides are skipped and add no progress; otherwise progress
							// climbs from 20 by 60 in total, reaching 80.
							currentPeptide = iterator.next().getValue();
							// Exclude N/A peptides from the comparison!
							if (!currentPeptide.isNA()) {
								// Are all protein IDs matched any decoy ID?
								isDecoy = FDRTools.checkDecoyProteins(currentPeptide.getProteins(), mConfig.mDecoyProteinId);
								
								// Peptides whose proteins yield neither IS_TARGET nor IS_DECOY are
								// left out of both groups.
								if (isDecoy == FDRTools.IS_TARGET)
									targetValues[0][targetCounter++] = getPeptideValue(currentPeptide, histogramType);
								else if (isDecoy == FDRTools.IS_DECOY)
									decoyValues[0][decoyCounter++] = getPeptideValue(currentPeptide, histogramType);
								
								// Update progress ...
								incrementProgress(60.0/peptidesHash.size());
							}
						}
					}
		}
		
		// Update progress ...
		updateProgress(80.0);
		
		// Get histogram values.
	    histograms = getHistograms(targetValues, targetCounter, decoyValues, decoyCounter, null, 0);
		
		// Update progress ...
		updateProgress(100.0);
		
	    return histograms;
	}
	
	
	/**
	 * Get peptide value for the passed histogram type.
	 * 
	 * @param peptide
	 * @param histogramType
	 * @return
	 */
	private double getPeptideValue(MsMsPeptideHit peptide, int histogramType)
	{
		// Types not listed here return infinity.
		double value = Double.POSITIVE_INFINITY;
		String sequence = null;
		
		switch (histogramType) {
		case HistogramConfig.PEPTIDE_IEF_HIST_PI :
			value = peptide.getCalcPi();
			break;
		case HistogramConfig.PEPTIDE_SEQ_HIST_LENGTH :
			// Length is taken from the string returned by getSequence(true).
			sequence = peptide.getSequence(true);
			value = sequence.length();
			break;
		case HistogramConfig.PEPTIDE_SEQ_HIST_QUERIES :
			value = peptide.getQueriesCount();
			break;
		case HistogramConfig.PEPTIDE_SEQ_HIST_PROTEINS :
			value = peptide.getProteinsCount();
			break;
		}
		
		return value;
	}
	
	
	/**
	 * Get Protein histogram values.
	 * 
	 * Proteins are taken from merged samples.
	 * 
	 * @param histogramType
	 * @return
	 */
	private Histogram[] getProteinHistogramValues(int histogramType)
	{
		Histogram[] histograms = null;
		Sample mergedSample = null;
		double[][] targetValues = null;
		double[][] decoyValues = null;
		LinkedHashMap<String, MsMsProteinHit> proteinsHash = null;
		Iterator<Map.Entry<String, MsMsProteinHit>> iterator = null;
		MsMsProteinHit currentProtein = null;
		int targetCounter = 0;
		int decoyCounter = 0;
		
		
		// Are samples merged?
		if (mConfig.mMergeSamples) {
			mergedSample = mSamples.length > 1 ?
					SampleTools.mergeSamples("Merged sample", mSamples, this, 0.0, 10.0) : // Samples are merged...
						mSamples[0]; // Only one sample ...
					// Merging used 0–10; the protein loop then adds 70/size per protein, so 10 +
					// 70 reaches 80.
					updateProgress(10);

					// Get all proteins.
					proteinsHash = mergedSample.getProteins();
					// Remove not assigned proteins from the list.
					proteinsHash.remove("N/A");
					
					// If there are proteins ...
					if (proteinsHash.size() > 0) {
						// Initialize array for processing and set values to infinite.
						targetValues = new double[1][proteinsHash.size()];
						// Compact one-row arrays as in the peptide path, filled through the
						// counters.
						MathFun.set(targetValues[0], Double.POSITIVE_INFINITY);
						decoyValues = new double[1][proteinsHash.size()];
						MathFun.set(decoyValues[0], Double.POSITIVE_INFINITY);
						
						iterator = proteinsHash.entrySet().iterator();
						while (iterator.hasNext()) {
							// Proteins have only two classes here: anything checkDecoyProtein does
							// not flag as decoy counts as target.
							currentProtein = iterator.next().getValue();
							// Is current protein a decoy?
							if (FDRTools.checkDecoyProtein(currentProtein, mConfig.mDecoyProteinId))
								decoyValues[0][decoyCounter++] = getProteinValue(currentProtein, histogramType);
							else
								targetValues[0][targetCounter++] = getProteinValue(currentProtein, histogramType);
							
							// Update progress ...
							incrementProgress(70.0/proteinsHash.size());
						}
					}
		}
		
		// Update progress ...
		updateProgress(80.0);
		
		histograms = getHistograms(targetValues, targetCounter, decoyValues, decoyCounter, null, 0);
		
		// Update progress ...
		updateProgress(100.0);
		
	    return histograms;
	}
	
	
	/**
	 * Get protein value for the passed histogram type.
	 * 
	 * @param protein
	 * @param histogramType
	 * @return
	 */
	private double getProteinValue(MsMsProteinHit protein, int histogramType)
	{
		// Types not listed here return infinity.
		double value = Double.POSITIVE_INFINITY;
		
		switch (histogramType) {
		case HistogramConfig.PROTEIN_DB_HIST_SCORE:
			value = protein.getScore();
			break;
		case HistogramConfig.PROTEIN_DB_HIST_PEP:
			// The PROTEIN_DB_HIST_PEP type histograms the protein's peptide count.
			value = protein.getPeptidesCount();
			break;
		case HistogramConfig.PROTEIN_DB_HIST_QUERIES:
			value = protein.getQueriesCount();
			break;
		case HistogramConfig.PROTEIN_DB_HIST_MASS:
			value = protein.getMass();
			break;
		}
		
		return value;
	}
	
	
	/**
	 * Get the histograms.
	 * 
	 * @param targetValues
	 * @param targetCounter
	 * @param decoyValues
	 * @param decoyCounter
	 * @param naValues
	 * @param naCounter
	 * @return
	 */
	private Histogram[] getHistograms(double[][] targetValues, int targetCounter, double[][] decoyValues, int decoyCounter, double[][] naValues, int naCounter)
	{
		// Slots follow StatsConfig indices; each is filled only if its counter is positive.
		Histogram[] histograms = null;
		double[] histogramValues = null;

		
		// Initialize histogram array.
		histograms = new Histogram[3];
		
		// Create target histogram, if there are target values ...
		if (targetCounter > 0) {
			histogramValues = getHistogramValues(targetValues, targetCounter);
			// The target group sets the bin count from its own values; this worker and the 80–90
			// sub-range are handed to the histogram.
			histograms[StatsConfig.TARGET_INDEX] = new Histogram(getHistogramBinsCount(histogramValues, mConfig.mHistogramType));
			histograms[StatsConfig.TARGET_INDEX].setId(StatsConfig.NAME_STR[StatsConfig.TARGET_INDEX]);
			histograms[StatsConfig.TARGET_INDEX].setWorker(this, 80.0, 90.0);
			histograms[StatsConfig.TARGET_INDEX].setValues(histogramValues);
			histograms[StatsConfig.TARGET_INDEX].setStats();
		}

		// Create decoy histogram, if there are decoy values ...
		if (decoyCounter > 0) {
			histogramValues = getHistogramValues(decoyValues, decoyCounter);
			// With a target histogram present, the decoy histogram is built from the target's
			// mBinWidth so both share the same bin width; only without target does it compute its
			// own bin count.
			if (histograms[StatsConfig.TARGET_INDEX] != null)
				histograms[StatsConfig.DECOY_INDEX] = new Histogram(histograms[StatsConfig.TARGET_INDEX].mBinWidth);
			else
				histograms[StatsConfig.DECOY_INDEX] = new Histogram(getHistogramBinsCount(histogramValues, mConfig.mHistogramType));
			histograms[StatsConfig.DECOY_INDEX].setId(StatsConfig.NAME_STR[StatsConfig.DECOY_INDEX]);
			histograms[StatsConfig.DECOY_INDEX].setWorker(this, 90.0, 95.0);
			histograms[StatsConfig.DECOY_INDEX].setValues(histogramValues);
			histograms[StatsConfig.DECOY_INDEX].setStats();
		}

		// Create N/A histogram, if there are N/A values ...
		if (naCounter > 0) {
			histogramValues = getHistogramValues(naValues, naCounter);
			// The N/A histogram always derives its own bin count from its values rather than
			// aligning with the target.
			histograms[StatsConfig.NA_INDEX] = new Histogram(getHistogramBinsCount(histogramValues, mConfig.mHistogramType));
			// Its id is "Not assigned" rather than the NAME_STR entry used for the other two.
			histograms[StatsConfig.NA_INDEX].setId("Not assigned");
			histograms[StatsConfig.NA_INDEX].setWorker(this, 95.0, 100.0);
			histograms[StatsConfig.NA_INDEX].setValues(histogramValues);
			histograms[StatsConfig.NA_INDEX].setStats();
		}
		
		return histograms;
	}
	
	
	/**
	 * Get an array containing all (not Double.INFINITE) histogram values.
	 * 
	 * @param values
	 * @param valuesCount 
	 * @return
	 */
	private double[] getHistogramValues(double[][] values, int valuesCount)
	{
		// Output length is valuesCount, so the caller's count must equal the number of finite
		// entries across the rows.
		double[] histogramValues = null;
		int counter = 0;
		
		
		// Initialize array size.
		histogramValues = new double[valuesCount];
		// Rows are copied in order, skipping null rows and infinity markers, into one flat array.
		for (int i = 0; i < values.length; i++)
			if (values[i] != null)
				for (int j = 0; j < values[i].length; j++)
					// Is value set?
					if (values[i][j] != Double.POSITIVE_INFINITY)
						histogramValues[counter++] = values[i][j];
		
		return histogramValues;
	}
	
	
	/**
	 * Get bins count for the passed values and histogram type.
	 * 
	 * @param values
	 * @param histogramType
	 * @return
	 */
	private int getHistogramBinsCount(double[] values, int histogramType)
	{
		// Default of 100 bins applies to every type not listed below, e.g. m/z, Da deltas, RT
		// deltas, E-value and PEP.
		int bins = 100;
		
		switch (histogramType) {
		case HistogramConfig.PEPTIDE_SEQ_HIST_LENGTH :
		case HistogramConfig.PEPTIDE_SEQ_HIST_QUERIES :
		case HistogramConfig.PEPTIDE_SEQ_HIST_PROTEINS :
		case HistogramConfig.PROTEIN_DB_HIST_QUERIES:
		case HistogramConfig.PROTEIN_DB_HIST_PEP:
		case HistogramConfig.PEPTIDE_MS_HIST_CHARGE :
			// Integer-valued types get one bin per unit of range, at least 1, e.g. charges 1..4
			// give 4-1 = 3 bins and lengths 7..30 give 23.
			bins = (int)Math.max(1, MathFun.max(values)-MathFun.min(values));
			break;
		case HistogramConfig.PEPTIDE_MS_HIST_DMZ :
			// One bin per ppm of span, rounded up after limiting the span to 200, e.g. a span of
			// 12.3 ppm gives 13 bins.
			bins = Math.max(1, (int)Math.ceil(Math.min(200, MathFun.max(values)-MathFun.min(values))));
			break;
		case HistogramConfig.PEPTIDE_LC_HIST_RT :
		case HistogramConfig.PEPTIDE_MS_HIST_INT :
			bins = 50;
			break;
		case HistogramConfig.PEPTIDE_DB_HIST_SCORE :
		case HistogramConfig.PEPTIDE_DB_HIST_SCOREMIT :
		case HistogramConfig.PEPTIDE_DB_HIST_SCOREMHT :
		case HistogramConfig.PEPTIDE_DB_HIST_SCOREMMT :
		case HistogramConfig.PEPTIDE_DB_HIST_SCORED :
		case HistogramConfig.PEPTIDE_DB_HIST_QVALUE :
		case HistogramConfig.PEPTIDE_DB_HIST_MIT	:
		case HistogramConfig.PEPTIDE_DB_HIST_MHT	:
			bins = 50;
			break;
		case HistogramConfig.PEPTIDE_IEF_HIST_PI :
			bins = 50;
			break;
		case HistogramConfig.PROTEIN_DB_HIST_SCORE :
			bins = 50;
			break;
		}
		
		// Never get more than 200 bins.
		bins = Math.min(bins, 200);
		
		return bins;
	}

} // HistogramWorker
