package ixvevo.ms.quantitation.sc.dnsaf;

import java.util.Iterator;
import java.util.Map;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountWorker;
import ixvevo.ui.MScanFrame;

/**
 * Calculation of dNSAF value
 * @see ixvevo.ms.quantitation.sc.SpectralCountWorker
 */
public class DNsafWorker extends SpectralCountWorker
{
	
	// Configuration for calculations
	private DNsafConfig mDNsafConfig = null; 
	
	// The denominator of the distribution factor,
	// used internally to avoid the same calculation
	// on each processProtein call
	private double mDistribFactorDenumerator = 0.0;
	
	/**
	 * Constructor with params
	 * @param parent a GUI component that will be used to display  
	 * the processing dialog and as parent for the threads that do the work
	 * @param samples the samples containing the data that must be 
	 * processed
	 */
	public DNsafWorker(MScanFrame parent, Sample[] samples) 
	{
		super(parent, samples);
	}

	public void setConfig(SpectralCountConfig config)
	{
		mDNsafConfig = (DNsafConfig)config;
	}
	
	public SpectralCountConfig getConfig() 
	{
		return mDNsafConfig;
	}

	/**
	 * Computes dNSAF = (unique + shared * df) / length, where df = unique / the sample-wide sum of
	 * unique counts. For example, unique 4, shared 2, sum 20 and length 100 give df 0.2 and dNSAF
	 * 4.4 / 100 = 0.044.
	 */
	protected void processProtein(MsMsProteinHit proteinHit)
	{
		int uniqueObservedN = 0;
		int sharedObservedN = 0;		
		int length = 0;
		double dnsaf = Double.NaN;
		double df = 0;
		Protein protein = null;
		Iterator<Map.Entry<String, MsMsPeptideHit>> pepIt = null;
		MsMsPeptideHit peptideHit = null;	
		
		// Get protein sequence length
		if((protein = mDNsafConfig.mProteinsMap.get(proteinHit.getId())) != null && protein.hasSequence()) {
			pepIt = proteinHit.getPeptidesIterator();
			while(pepIt.hasNext()) {
				// Check the peptide
				peptideHit = pepIt.next().getValue();
				if(checkPeptide(peptideHit, mDNsafConfig)) {
					// Check if the peptide is unique or shared
					if(checkUnique(peptideHit, mDNsafConfig)) {
						uniqueObservedN += getQueriesCount(peptideHit, mDNsafConfig);
					} else {
						sharedObservedN += getQueriesCount(peptideHit, mDNsafConfig);
					}
				}
			}
			// Calculate distribution factor
			df = mDistribFactorDenumerator != 0.0 ? uniqueObservedN / mDistribFactorDenumerator : 0.0; 
			length = protein.getSequence().length();
			// Calculate dNSAF
			dnsaf = (uniqueObservedN + sharedObservedN * df) / (double)length;
		}
		// Store calculation result(s) in the protein hit
		proteinHit.setSpectralCount(new DNsafResult(uniqueObservedN, sharedObservedN,
				length, df, dnsaf));					
	}

	/**
	 * Resets and recomputes the sample-wide sum of unique query counts that processProtein divides
	 * by. That sum reflects only the last sample passed here.
	 */
	protected void preProcessing(Sample sample)
	{
		int uniqueObservedN = 0;
		int sharedObservedN = 0;
		int length = 0;
		Iterator<Map.Entry<String, MsMsProteinHit>> it = null;
		Iterator<Map.Entry<String, MsMsPeptideHit>> pepIt = null;
		Protein protein = null;
		MsMsProteinHit proteinHit = null;
		MsMsPeptideHit peptideHit = null;
		// Initialize common denumerator of the distribution factor
		mDistribFactorDenumerator = 0.0;
		// Loop normalized counting queries
		it = sample.getProteinsIterator();
		while(it.hasNext()) {
			proteinHit = it.next().getValue();
			// Only proteins that pass checkProtein and have a sequence add to the denominator.
			// processProtein does not call checkProtein itself.
			if(checkProtein(proteinHit, getConfig()) && (protein = mDNsafConfig.mProteinsMap.
					get(proteinHit.getId())) != null && protein.hasSequence()) {
				uniqueObservedN = 0;
				pepIt = proteinHit.getPeptidesIterator();
				while(pepIt.hasNext()) {
					// Check the peptide
					peptideHit = pepIt.next().getValue();
					if(checkPeptide(peptideHit, mDNsafConfig)) {
						// Check if the peptide is unique or shared
						if(checkUnique(peptideHit, mDNsafConfig)) {
							uniqueObservedN += getQueriesCount(peptideHit, mDNsafConfig);
						}
					}
				}
				mDistribFactorDenumerator += uniqueObservedN;
			}
		}
	}
	
	/**
	 * Check if a peptide is valid
	 * @param peptideHit the peptide whose validity must be checked
	 * @see ixvevo.ms.quantitation.sc.dnsaf.DNsafConfig
	 */
	protected boolean checkPeptide(MsMsPeptideHit peptideHit, SpectralCountConfig config)
	{
		// Rejects peptides below the score threshold, and also modified peptides when
		// mExcludeModifiedPeptides is set.
		if(!peptideHit.isSignificant(config.mScoreMethod, config.mScoreThreshold)) {
			return false;
		} else if(config.mExcludeModifiedPeptides && peptideHit.isModified()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Checks if a peptide is unique, i.e. not among the shared peptides.
	 * @param peptideHit - the peptide to be checked
	 * @see ixvevo.ms.quantitation.sc.dnsaf.DNsafConfig
	 */
	private boolean checkUnique(MsMsPeptideHit peptideHit, SpectralCountConfig config)
	{		
		// Any entry under the sequence key marks the peptide as shared. A missing key means it is
		// unique.
		if(config.mSharedPeptidesHash.get(peptideHit.getSequenceKey()) != null) {				
			return false;					
		}		
		return true;
	}

}
