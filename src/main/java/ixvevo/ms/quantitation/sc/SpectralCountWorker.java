package ixvevo.ms.quantitation.sc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FDRTools;
import ixvevo.ms.filter.PeptidesFilterTools;
import ixvevo.ms.mass.InSilicoDigest;
import ixvevo.ms.mass.MassCalc;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.ms.quantitation.QuantitationWorker;
import ixvevo.ms.quantitation.sc.apex.ApexWorker;
import ixvevo.ms.quantitation.sc.dnsaf.DNsafWorker;
import ixvevo.ms.quantitation.sc.empai.EmPaiWorker;
import ixvevo.ms.quantitation.sc.empai.MascotEmPaiWorker;
import ixvevo.ms.quantitation.sc.nsaf.NsafWorker;
import ixvevo.ms.quantitation.sc.si.SiWorker;
import ixvevo.ui.MScanFrame;

/*************************************************************************
* This class represents a worker thread that computes spectral count expression values for a list of samples.
*************************************************************************/
public abstract class SpectralCountWorker extends QuantitationWorker
{
	public abstract void setConfig(SpectralCountConfig config);
	public abstract SpectralCountConfig getConfig();

	/**
	 * Processes a single protein hit (implemented in child classes).
	 * @param hit The protein hit to be processed.
	 */
	protected abstract void processProtein(MsMsProteinHit hit);

	/**
	 * Creates an instance of <code>SpectralCountWorker</code>.
	 * @param parent The parent frame.
	 * @param samples An array of samples to be processed.
	 */
	public SpectralCountWorker(MScanFrame parent, Sample[] samples)
	{
		super(parent, samples);
	}
	
	/**
	 * Computes the result for this thread (once).
	 */
	public Object construct()
	{
		long start = 0;
		
		// Timing is measured here only in single-thread mode. With multithreading, computeValues
		// returns as soon as the workers are started, and the last sample worker prints the time
		// instead.
		if(!getConfig().mMultiThreading)
			start = System.currentTimeMillis();
		computeValues();
		if(!getConfig().mMultiThreading)
			System.out.println("Computing spectral count time: "+(System.currentTimeMillis()-start));
		return "Done";
	}

	/**
	 * Notifies the parent frame.
	 */
	public void finished()
	{
		// With multithreading over shared tables, finishThread is left to the last
		// SpectralCountSampleWorker; calling it here would clear config tables that running workers still read.
		if(!getConfig().mMultiThreading || getConfig().mSeparateSamples)
			finishThread();
	}

	/**
	 * Finishes the current thread.
	 * Resets the configuration and notifies the parent frame.
	 */
	protected void finishThread()
	{
		// resetConfig must follow all sample processing, because checkPeptide and checkProtein
		// read the tables it clears.
		updateProgress("Done...", 100.0);
		resetConfig();
		notifyFinished();
	}

	/**
	 * Computes spectral count values for this run.
	 */
	protected void computeValues()
	{
		// The total over all samples sets the progress step per protein. Example: 2 samples with
		// 50 proteins each make each protein add 94/100 = 0.94%.
		int proteinsCount = 0;
		
		for(int i=0; i<mSamples.length; i++)
			proteinsCount += mSamples[i].getProteinsCount();
		
		// With mSeparateSamples, the digest config, shared-peptide hash and subset-protein set are
		// rebuilt for each sample alone; otherwise they are built once over all samples.
		if(getConfig().mSeparateSamples)
		{
			for(int i=0; i<mSamples.length; i++)
				processSamples(new Sample[] { mSamples[i] }, proteinsCount);
		}
		else
			processSamples(mSamples, proteinsCount);
	}

	/**
	 * Process the given samples.
	 * @param samples The samples to be processed.
	 * @param proteinsCount The total number of proteins.
	 */
	protected void processSamples(Sample[] samples, int proteinsCount)
	{	
		// getSamplesConfig must run before any sample is processed, since the checks read the
		// tables it fills.
		SpectralCountSampleWorker worker = null;
		
		// pre-processing
		getSamplesConfig(samples, getConfig());
		
		// process samples
		for(int i=0; i<samples.length; i++)
		{
			// pre-processing
			getSampleConfig(samples[i], getConfig());
			
			// Workers run concurrently on one shared config object, so getSampleConfig for a later
			// sample may run while earlier samples are still being processed. With mSeparateSamples
			// the tables are rebuilt per sample, so samples are processed one after another.
			if(getConfig().mMultiThreading && !getConfig().mSeparateSamples)
			{
				// The shared counter must reach mSamples.length before the last worker runs
				// finishThread.
				worker = new SpectralCountSampleWorker(samples[i], proteinsCount, this, i, mSamples.length);
				worker.start();
			}
			else
				processSample(samples[i], proteinsCount);
		}
	}
	
	/**
	 * Call processing for a single sample.
	 * @param sample The sample to be processed.
	 * @param proteinsCount The total number of proteins.
	 */
	protected void processSample(Sample sample, int proteinsCount)
	{	
		// Progress budget per sample with n samples: 2/n before, 94/total per protein, 2/n after
		// normalizing and 2/n after post-processing. Over all samples this sums to 100%.
		Iterator<Map.Entry<String, MsMsProteinHit>> it = null;
		MsMsProteinHit proteinHit = null;
		
		// pre-processing
		int processedCounter = 0;
		
		preProcessing(sample);
		
		// process proteins
		it = sample.getProteinsIterator();
		while(it.hasNext())
		{
			proteinHit = it.next().getValue();
			
			// A protein that fails the checks has its count cleared, so no value from an earlier
			// run stays attached and normalizeSample skips it.
			if(checkProtein(proteinHit, getConfig()))
			{
				processProtein(proteinHit);
				// Only proteins that end up with a non-NaN value are counted as processed.
				if((proteinHit.getSpectralCount() != null) && !Double.isNaN(proteinHit.getSpectralCount().getValue()))
					processedCounter++;
			}
			else
				proteinHit.setSpectralCount(null);
			incrementProgress(94.0/proteinsCount);
		}
		
		// post-processing
		normalizeSample(sample);
		
		incrementProgress(2.0/mSamples.length);
		postProcessing(sample);
		
		updateProgressArea("\nSample: "+sample.getName()+
						"\n  Processed proteins: "+processedCounter+" of "+(sample.getProteinsCount()-1)+
						"\nDone");
	}
	
	/**
	 * Carries out pre-processing operations on the given sample data.
	 * @param sample
	 */
	protected void preProcessing(Sample sample)
	{
		// increment progress bar (2%)
		incrementProgress(2.0/mSamples.length);
	}
	
	/**
	 * Carries out post-processing operations on the given sample data.
	 * @param sample
	 */
	protected void postProcessing(Sample sample)
	{
		// increment progress bar (2%)
		incrementProgress(2.0/mSamples.length);
	}

	/**
	 * Normalizes quantitation data for the given sample.
	 * @param sample
	 */
	protected void normalizeSample(Sample sample)
	{
		Iterator<Map.Entry<String, MsMsProteinHit>> it = null;
		MsMsProteinHit proteinHit =  null;
		SpectralCountResult result = null;
		boolean useNormDenumerator = false;
		boolean useNormNumerator = false;
		double value = 0;
		double normDenumerator = 0;
		double normNumerator = 0;

		// adjust normalization factor
		normNumerator = getConfig().mC;
		// mC equal to 0 or 1 skips the multiplication, so mC = 0 leaves values unchanged rather
		// than zeroing them.
		useNormNumerator = ((normNumerator != 0) && (normNumerator != 1))? true : false;

		if(getConfig().mNormalizeValues)
		{
			it = sample.getProteinsIterator();
			while(it.hasNext())
			{
				proteinHit = it.next().getValue();
				if((proteinHit.getSpectralCount() != null) &&
				   !Double.isNaN(value=proteinHit.getSpectralCount().getValue()))
					normDenumerator += value;
			}
		}
		// A sum of 0 (normalization off, or no values) or exactly 1 skips the division, which also
		// avoids dividing by zero. Example: values 2, 3 and 5 with mC = 100 give a sum of 10, and
		// results of 20, 30 and 50. The sum is taken before scaling.
		useNormDenumerator = ((normDenumerator != 0) && (normDenumerator != 1))? true : false;
		
		// normalize intensities values
		if(useNormNumerator || useNormDenumerator)
		{
			it = sample.getProteinsIterator();
			while(it.hasNext())
			{
				proteinHit = it.next().getValue();
				if((result = proteinHit.getSpectralCount()) != null)
				{
					// normalize intensity value
					if(useNormNumerator)
						result.setValue(normNumerator * result.getValue());
					// NaN values were left out of the sum and remain NaN after division.
					if(useNormDenumerator)
						result.setValue(result.getValue() / normDenumerator);
				}
			}
		}
	}

	/**
	 * Resets remaining spectral count fields.
	 */
	protected void resetConfig()
	{
		// Only per-run tables are released; mDigestConfig stays set.
		getConfig().mSharedPeptidesHash = null;
		getConfig().mSubsetProteinsSet = null;
		getConfig().mProteinsMap = null;
	}
	
	/**
	 * Gets samples-specific quantitation data.
	 * Override when needed.
	 * @param samples The array of samples.
	 * @param config The spectral count configuration for this run.
	 */
	protected void getSamplesConfig(Sample[] samples, SpectralCountConfig config)
	{
		// digest configuration
		config.mDigestConfig = InSilicoDigest.getConfig(samples);
		
		// shared peptides hash
		config.mSharedPeptidesHash = PeptidesFilterTools.getSharedHash(samples);
		
		// peptides-based subset proteins set
		config.mSubsetProteinsSet = MsMsProteinFamilyTools.getPeptideSubsetProteins(samples, null, 0.0, 0.0);
	}

	/**
	 * Gets sample-specific quantitation data.
	 * Override when needed.
	 * @param sample The sample.
	 * @param config The spectral count configuration for this run.
	 */
	protected void getSampleConfig(Sample sample, SpectralCountConfig config)
	{
	}
	
	/**
	 * Evaluates the given peptide hit.
	 * @param peptideHit The object containing the peptide query data.
	 * @param config The configuration parameters for quantitation
	 * @return True only if the peptide has to be processed.
	 */
	protected boolean checkPeptide(MsMsPeptideHit peptideHit, SpectralCountConfig config)
	{
		// check score threshold (-1 means no score method)
		if((config.mScoreMethod != DbEngineScoring.SCORE_NONE) && !peptideHit.isSignificant(config.mScoreMethod, config.mScoreThreshold))
			return false;

		// check peptide modifications (if PTM)
		if(config.mExcludeModifiedPeptides && peptideHit.isModified())
			return false;

		// check protein uniqueness flag
		if(config.mExcludeSharedPeptides && (config.mSharedPeptidesHash.get(peptideHit.getSequenceKey()) != null))
			return false;

		// mSharedPeptidesHash is read only when shared peptides are excluded, and it must already
		// be filled by getSamplesConfig in that case.
		return true;
	}

	/**
	 * Evaluates the given protein hit.
	 * @param hit The object containing the protein query data.
	 * @param config The configuration parameters for quantitation
	 * @return True only if the protein has to be processed (or it already was correctly processed).
	 */
	protected boolean checkProtein(MsMsProteinHit hit, SpectralCountConfig config)
	{
		// ignore NA proteins
		if(hit.isNA())
			return false;

		// check decoy protein
		if(FDRTools.checkDecoyProtein(hit, config.mDecoyProteinId))
			return false;

		// check subset proteins
		if(config.mExcludeSubsetProteins && config.mSubsetProteinsSet.contains(hit.getId()))
			return false;

		// mSubsetProteinsSet is read only when subset proteins are excluded, and it must already
		// be filled by getSamplesConfig in that case.
		return true;
	}
	
	/**
	 * Gets the observed peptides count for the protein hit.
	 * @param hit The object containing protein hit data.
	 * @param config The configuration parameters for quantitation
	 * @return The observed peptides count  for the protein hit.
	 */
	protected int getObservedCount(MsMsProteinHit hit, SpectralCountConfig config)
	{
		// Example: a peptide with significant queries at charges 2, 2 and 3 adds 1 for unique
		// peptides, 2 for unique precursors and 3 for unique spectra.
		int observedN = 0;
		MsMsPeptideHit peptideHit = null;
		Iterator<Map.Entry<String,MsMsPeptideHit>> it = null;
		
		it = hit.getPeptidesIterator();
		while(it.hasNext())
		{
			peptideHit = it.next().getValue();
			if(checkPeptide(peptideHit, config))
			{
				// Any mDoCount other than 0 or 1 counts spectra.
				if(config.mDoCount == SpectralCountConfig.COUNT_UNIQUE_PEPTIDES) observedN++;
				else if(config.mDoCount == SpectralCountConfig.COUNT_UNIQUE_PRECURSORS) observedN += getUniquePrecursorsCount(peptideHit, config);
				else observedN += getQueriesCount(peptideHit, config);
			}
		}		
		
		return observedN;
	}
	
	/**
	 * Gets the unique precursors (distinct charge states) count for a given peptide hit.
	 * @param peptideHit The object containing the peptide queries data.
	 * @param config The configuration parameters for quantitation
	 * @return The unique precursors count.
	 */
	protected int getUniquePrecursorsCount(MsMsPeptideHit peptideHit, SpectralCountConfig config)
	{
		int result = 0;
		int charge = 0;
		MsMsQuery peptideQuery = null;
		ArrayList<Integer> charges = new ArrayList<Integer>();
		
		for(int i=0; i<peptideHit.getQueriesCount(); i++)
		{
			peptideQuery = peptideHit.getQuery(i);
			// Each query is checked for significance on its own, in addition to the peptide-level
			// check in checkPeptide.
			if((config.mScoreMethod == DbEngineScoring.SCORE_NONE) || 
				((config.mScoreMethod != DbEngineScoring.SCORE_NONE) && 
				peptideQuery.isSignificant(config.mScoreMethod, config.mScoreThreshold)))
			{
				charge = peptideHit.getQuery(i).getCharge();
				// Boxed charges are compared with equals(), so each distinct charge is counted
				// once, whatever its value.
				if(!charges.contains(charge))
				{
					charges.add(charge);
					result++;
				}
			}
		}
		
		return result;
	}

	/**
	 * Gets the queries count for a given peptide hit.
	 * @param peptideHit The object containing the peptide queries data.
	 * @param config The configuration parameters for quantitation
	 * @return The peptide queries count.
	 */
	protected int getQueriesCount(MsMsPeptideHit peptideHit, SpectralCountConfig config)
	{
		int result = 0;
		
		for(int i=0; i<peptideHit.getQueriesCount(); i++)
		{
			if((config.mScoreMethod == DbEngineScoring.SCORE_NONE) || 
				((config.mScoreMethod != DbEngineScoring.SCORE_NONE) && 
				 peptideHit.getQuery(i).isSignificant(config.mScoreMethod, config.mScoreThreshold)))
				result++;
		}
		
		return result;
	}
	
	/**
	 * Generates a list of MsMsPeptideHit instances by digesting the given protein.
	 * @param protein The object containing protein data.
	 * @param config The configuration parameters for quantitation
	 * @return The list of MsMsPeptideHit instances.
	 */
	protected Vector<MsMsPeptideHit> digetsProtein(Protein protein, SpectralCountConfig config)
	{
		HashMap<String,MsMsPeptideHit> peptidesHash = null;
		MsMsProteinHit	proteinHit = null;
		
		// A temporary protein hit carries only the id and sequence needed by InSilicoDigest.
		proteinHit = new MsMsProteinHit(protein.getId());
		proteinHit.setSequence(protein.getSequence());
		peptidesHash = InSilicoDigest.digestProtein(proteinHit, config.mDigestConfig);
		
		// Never returns null; the order follows HashMap iteration, not position in the sequence.
		if(peptidesHash != null)
			return new Vector<MsMsPeptideHit>(peptidesHash.values());
		else
			return new Vector<MsMsPeptideHit>();
	}
	
	/**
	 * Gets the mass of the given protein.
	 * @param protein The object containing protein data.
	 * @return The mass of the protein.
	 */
	protected double getProteinMass(Protein protein)
	{
		double proteinMass = 0.0;
		MassCalc mc = null;
		
		if((protein != null) && protein.hasSequence())
		{
			mc = new MassCalc();
			mc.setAminoacidsSequence(protein.getSequence());
			proteinMass = mc.getSequenceMass(MassCalc.MONOISOTOPIC);
		}
		
		return proteinMass;
	}

	/**
	 * Creates a SpectralCountWorker instance.
	 * @param parent The parent (main) frame.
	 * @param samples The samples to be processed.
	 * @param algorithm One of the ALGORITHM_ constants.
	 */
	public static SpectralCountWorker createWorker(MScanFrame parent, Sample[] samples, int algorithm)
	{
		// An algorithm with no matching branch, including ALGORITHM_NONE, returns null.
		SpectralCountWorker worker = null;
		
		if(algorithm == SpectralCountConfig.ALGORITHM_EMPAI)
			worker = new EmPaiWorker(parent, samples);
		if(algorithm == SpectralCountConfig.ALGORITHM_EMPAI_MASCOT)
			worker = new MascotEmPaiWorker(parent, samples);
		else if(algorithm == SpectralCountConfig.ALGORITHM_NSAF)
			worker = new NsafWorker(parent, samples);
		else if(algorithm == SpectralCountConfig.ALGORITHM_DNSAF)
			worker = new DNsafWorker(parent, samples);
		else if(algorithm == SpectralCountConfig.ALGORITHM_NSI)
			worker = new SiWorker(parent, samples);
		else if(algorithm == SpectralCountConfig.ALGORITHM_APEX)
			worker = new ApexWorker(parent, samples);		
		
		return worker;
	}
}
