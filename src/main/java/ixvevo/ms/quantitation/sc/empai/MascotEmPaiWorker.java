/*
 * Computes Mascot-style emPAI for each protein hit and stores it as an EmPaiResult. The observable
 * count is estimated from protein mass, the configured m/z range and the enzyme's cleavage value,
 * and emPAI is 10^(observed/observable) - 1. getSampleConfig copies the cleavage value into the
 * shared config, so it must run before processProtein for the enzyme's value to be used.
 */
package ixvevo.ms.quantitation.sc.empai;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountWorker;
import ixvevo.ui.MScanFrame;

/**
 * Implementation of the Re-implementation of the Mascot emPAI quantitation
 */
public class MascotEmPaiWorker extends SpectralCountWorker {
	/**
	 * Constructor
	 */
	public MascotEmPaiWorker(MScanFrame parentFrame, Sample[] samples) {
		super(parentFrame, samples);
	}
	
	/**
	 * Getters/Setters
	 */
	public void setConfig( SpectralCountConfig aConfig) {
		mEmPaiConfig = (MascotEmPaiConfig)aConfig;
	}
	public SpectralCountConfig getConfig() {
		return mEmPaiConfig;
	}
	
	/**
	 * Calculates the emPAI value of a single protein hit
	 */
	protected void processProtein(MsMsProteinHit protHit)	{

		Protein protein= null;
		double mass = 0.0d;
		int nObservable = 0;
		int nObserved = 0;
		double emPai = Double.NaN;
		
		// Mass comes from the hit first, then from the stored protein mass, then from a mass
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
		if (mass>0.0d) {
			nObservable = getObservable(	mEmPaiConfig.mDigestConfig.mMzRange[0],
											mEmPaiConfig.mDigestConfig.mMzRange[1],
											mass, 
											mEmPaiConfig.mCleavageAbundance );
		}
		// With no observable peptides emPai stays NaN; otherwise the value is passed to
		// MathFun.toPrecision with 2.
		if (nObservable!=0) {
			nObserved = getObservedCount(protHit, mEmPaiConfig);
			// calculations
			emPai = MathFun.toPrecision(Math.pow(10.0d, (double)nObserved/nObservable ) - 1.0d, 2 );
		}
		protHit.setSpectralCount( new EmPaiResult(nObservable, nObserved, emPai) );
	}
	
	protected void	getSampleConfig(Sample aSample,SpectralCountConfig config) {
		super.getSampleConfig(aSample, config);

		// Cleavage probability of the selected enzyme
		mEmPaiConfig.mCleavageAbundance = mEmPaiConfig.mDigestConfig.getEnzyme().getCleavageAbundance();
	}

	// ======================================================================
	/**
	 * Number of observable peptides for a protein of the given mass
	 */
	private int getObservable(double mzMin, double mzMax, double proteinMass, double P) {
		// Adding 0.5 before the int cast rounds a non-negative quotient half up; for example, mass
		// 55500 gives L = 500.
		int L = (int)(0.5 + proteinMass / 111);
		return getObservableL( mzMin, mzMax, L, P );
	}
	// ===========================================================
	private int getObservableL(double mzMin, double mzMax, int L, double P) {
		double observable = 0;
		int N, Nmin=0, Nmax=0;
		// The m/z bounds map to a length range in the same way; 555 to 2220 gives Nmin 5 and Nmax
		// 20.
		Nmin = (int)(0.5 + mzMin / 111);
		Nmax = (int)(0.5 + mzMax / 111);
		
		for (N=Nmin;N<=Nmax;N++) {
			// Each length below L adds its own term; once N reaches L, the final (1-P)^(L-1) term
			// is added and the loop stops.
			if (N < L) {
				observable += P * Math.pow(1 - P, N - 1 ) * ((L - N - 1) * P + 2);
			}
			else {
				observable += Math.pow( (1-P), L - 1);
				break;
			}
		}
		// round to a whole number of peptides
		observable= Math.round(observable);
		return (int)observable;
	}
	
	private MascotEmPaiConfig	mEmPaiConfig = null;
	
}
