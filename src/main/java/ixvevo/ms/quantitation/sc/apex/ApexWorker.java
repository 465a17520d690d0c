package ixvevo.ms.quantitation.sc.apex;

import java.util.Vector;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.mass.MassCalc;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountWorker;
import ixvevo.ui.MScanFrame;

/**
 * Calculation of protein abundance index (APEX)
 * @see ixvevo.ms.quantitation.sc.SpectralCountWorker
 */
public class ApexWorker extends SpectralCountWorker
{
	
	// Configuration for calculations
	private ApexConfig mApexConfig = null; 
	
	/**
	 * Constructor with params
	 * @param parent a GUI component that will be used to display  
	 * the processing dialog and as parent for the threads that do the work
	 * @param samples the samples containing the data that must be 
	 * processed
	 */
	public ApexWorker(MScanFrame parent, Sample[] samples) 
	{
		super(parent, samples);
	}

	public void setConfig(SpectralCountConfig config)
	{
		mApexConfig = (ApexConfig)config;
	}
	
	public SpectralCountConfig getConfig() 
	{
		return mApexConfig;
	}

	/**
	 * Computes apex = (1 - PEP) * observed / observable. For example, PEP 0.1, observed 6 and
	 * observable 2.0 give 0.9 * 3 = 2.7. A protein with no sequence or a zero observable total
	 * keeps NaN and zero counts.
	 */
	protected void processProtein(MsMsProteinHit proteinHit)
	{
		Vector<MsMsPeptideHit> calcPeptides = null;
		Protein protein = null;
		int observedN = 0;
		double observableN = 0.0;
		double apex = Double.NaN;
		Double value = null;
		String sequenceKey = null;
		
		// Get protein sequence and digest it
		if(mApexConfig.mProteinsMap != null && (protein = mApexConfig.mProteinsMap.get(proteinHit.getId())) != null
				&& protein.hasSequence()) 
		{
			// Get all peptides of the protein (not only the identified ones!)
			
			calcPeptides = digetsProtein(protein, mApexConfig);
		
			// Probabilities are cached by sequence key across proteins, so a peptide seen in
			// several proteins is predicted once. mPeptidesHash must be non-null here.
			for(int i = 0; i < calcPeptides.size(); i++) {			
				sequenceKey = calcPeptides.get(i).getSequenceKey();
				// Check if we did the calculation for this peptide
				if((value = mApexConfig.mPeptidesHash.get(sequenceKey)) == null) {
					value = new Double(mApexConfig.mPredictor.getProbability(calcPeptides.get(i).getSequence(true), 
								mApexConfig.mAPEXVersion));
					mApexConfig.mPeptidesHash.put(sequenceKey, value);
				}
				// And now calculate the observable count
				// depending if we count queries or peptides
				if(mApexConfig.mDoCount == SpectralCountConfig.COUNT_UNIQUE_PEPTIDES) {
					observableN += value;
				} else {
					observableN += calcPeptides.get(i).getQueriesCount() * value;
				}
			}
			if(observableN == 0.0) {
				System.out.println("No proteotypic peptides detected");
			}
		}
		// Get the observed count and calculate APEX value
		// only if the protein has proteotypic peptides
		if(observableN != 0.0) {
			observedN = getObservedCount(proteinHit, mApexConfig); 
			// observedN is promoted to double, so the division is fractional and not integer
			// division.
			apex = (1.0 - proteinHit.getPEP()) * (observedN / observableN);
		}
		
		// Store calculation result(s) in the protein hit
		proteinHit.setSpectralCount(new ApexResult(observableN, observedN, apex));
	}
	
	protected void getSamplesConfig(Sample[] samples, SpectralCountConfig config)
	{
		super.getSamplesConfig(samples, config);
		
		// Reads mApexConfig, so setConfig must have been called before this. Predictor feature 27
		// gets a MassCalc holding the digest's fixed PTMs.
		MassCalc mt = new MassCalc();
		mt.setFixedMods(config.mDigestConfig.mFixedPTMs);
		mApexConfig.mPredictor.getConfig().getFeatures().setFeatureValue(AminoAcidFeatures.MASS_MONO, mt);
	}

	protected void resetConfig()
	{
		super.resetConfig();
		
		// Delete the previous results			
		mApexConfig.mPeptidesHash = null;
	}

}
