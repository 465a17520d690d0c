package ixvevo.ms.quantitation.sc.empai;

import ixvevo.ms.quantitation.sc.SpectralCountConfig;

/**
 * Configuration of the re-implementation of the Mascot emPAI quantitation
 */
public class MascotEmPaiConfig  extends SpectralCountConfig {
	/**
	 * default constructor
	 */
	public MascotEmPaiConfig() {
		super(SpectralCountConfig.ALGORITHM_EMPAI_MASCOT);
		// mCleavageAbundance is replaced per sample by MascotEmPaiWorker.getSampleConfig.
		mNormalizeValues = false;
	}
	
	/**
	 * Cleavage probability from enzyme properties
	 */
	public double mCleavageAbundance = 1.056d;
}
