/*
 * Holds the emPAI settings: whether observable peptides come from digested protein sequences or
 * from enzyme regression coefficients.
 */
package ixvevo.ms.quantitation.sc.empai;

import ixvevo.ms.quantitation.sc.EnzymeCoeffs;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;

/**
 * Configuration class for emPAI
 */
public final class EmPaiConfig extends SpectralCountConfig {

	// =====================================================
	public boolean	mUseProteinSequences = false;
	public EnzymeCoeffs mEnzymeCoeffs = null;
	
	

	
	/** 
	 * Constructor
	 */
	public EmPaiConfig() {
		super(SpectralCountConfig.ALGORITHM_EMPAI);
		// emPAI values are left unnormalised by default.
		mNormalizeValues = false;
	}
	
}
