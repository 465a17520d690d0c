/*
 * Computes an emPAI value for each MS/MS protein hit and stores it on the hit as an EmPaiResult.
 * The observable peptide count comes from digesting the protein sequence when that option is on,
 * or otherwise from a linear regression on protein mass. getSampleConfig fills in the regression
 * coefficients. The config passed to setConfig must be an EmPaiConfig, or the cast fails.
 */
package ixvevo.ms.quantitation.sc.empai;

import java.util.Vector;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.quantitation.sc.EnzymeCoeffs;
import ixvevo.ms.quantitation.sc.EnzymeCoeffsMap;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountWorker;
import ixvevo.ui.MScanFrame;

/** 
 * Worker calculates the emPAI values
 */
public final class EmPaiWorker extends SpectralCountWorker {
	
	
	/**
	 * Constructor
	 */
	public EmPaiWorker(MScanFrame parentFrame, Sample[] samples) {
		super(parentFrame, samples);
	}
	
	
	public void setConfig( SpectralCountConfig aConfig) {
		mEmPaiConfig = (EmPaiConfig)aConfig;
	}
	public SpectralCountConfig getConfig() {
		return mEmPaiConfig;
	}
	
	// ===============================================================
	/** 
	 * Overwritten method of SpectralCountWorker class
	 * @param protHit one element out of the MS/MS protein hits
	 */
	protected void processProtein(MsMsProteinHit protHit)	{

		// calculate the theoritical peptides for the digestion
		Vector<MsMsPeptideHit> peptides = null;
		Protein protein = null;
		int nObservable = 0;
		int nObserved = 0;
		double mass = 0.0d;
		double emPai = Double.NaN;
		
		// In sequence mode, a hit whose protein is missing from the map or has no sequence keeps
		// nObservable at zero, so its result is NaN.
		if (mEmPaiConfig.mUseProteinSequences) {
			if (mEmPaiConfig.mProteinsMap!=null) {
				protein = mEmPaiConfig.mProteinsMap.get( protHit.getId() );
				if (protein!=null&&protein.hasSequence()) {
					peptides = digetsProtein(protein, mEmPaiConfig);

					// Unique-peptide counting adds one for each digested peptide; any other mode
					// adds each peptide's query count.
					for (int ii=0;ii<peptides.size();ii++) {
						if (mEmPaiConfig.mDoCount==SpectralCountConfig.COUNT_UNIQUE_PEPTIDES)
							nObservable++;
						else
							nObservable += peptides.get(ii).getQueriesCount();
						}
				}
			}
		}
		else {
			// A non-positive hit mass is replaced by the stored protein mass, or by a mass
			// computed from the sequence.
			if ((mass=protHit.getMass())<=0.0d) {
				if (mEmPaiConfig.mProteinsMap!=null) {
					protein = mEmPaiConfig.mProteinsMap.get( protHit.getId() );
					if (protein!=null&&protein.hasSequence()) {
						mass = protein.getMass()>0.0d ? 
								protein.getMass() :
								getProteinMass(protein);
					}
				}
			}
			// Example with A=0.0001 and B=1: mass 50000 gives round(5+1), which is 6 observable
			// peptides.
			if (mass>0.0d) {
				nObservable = (int)Math.round(
						mEmPaiConfig.mEnzymeCoeffs.getA() * mass + 
						mEmPaiConfig.mEnzymeCoeffs.getB());
			}
		}
		// A zero observable count skips the division, so emPai stays NaN; 3 observed out of 6
		// observable gives 10^0.5 - 1, about 2.16.
		if (nObservable!=0) {
			nObserved = getObservedCount(protHit, mEmPaiConfig);
			// calculations
			emPai = Math.pow(10.0d, (double)nObserved/nObservable ) - 1.0d;
		}
		protHit.setSpectralCount( new EmPaiResult(nObservable, nObserved, emPai) );
	}
	/**
	 * Overwritten method of SpectralCountWorker
	 */
	protected void	getSampleConfig(Sample aSample,SpectralCountConfig config) {
		super.getSampleConfig(aSample, config);
		
		// Coefficients are needed only in regression mode; an enzyme that EnzymeCoeffsMap does not
		// know falls back to a default EnzymeCoeffs, so processProtein still has coefficients to
		// read.
		if (!mEmPaiConfig.mUseProteinSequences) {
			// Look up the regression coefficients of the selected enzyme
			if ((mEmPaiConfig.mEnzymeCoeffs=EnzymeCoeffsMap.getEnzyme( mEmPaiConfig.mDigestConfig.getEnzyme() )) == null) {
				// if no selected enzyme, use default parameters
				mEmPaiConfig.mEnzymeCoeffs = new EnzymeCoeffs();
			}
		}
	}
	
	// ========================================================================


	private EmPaiConfig mEmPaiConfig = null;
	
}
