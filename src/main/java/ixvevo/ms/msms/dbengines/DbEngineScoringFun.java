package ixvevo.ms.msms.dbengines;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

/**
 * Database engine scoring function interface.
 * 
 */
public interface DbEngineScoringFun {
	/* ---------------------------- Methods ---------------------------- */
	/**
	 * Compute score for given peptide and spectrum.
	 * @param spectrum query spectrum
	 * @param peptideSeq peptide sequence
	 * @param charge charge
	 * @return scoring function value
	 */
	public double computeScore(MsMsSpectrum spectrum, AminoAcidSequence peptideSeq, int charge);
	
	/**
	 * Process given spectrum to be used in scoring function.
	 * @param spectrum MS/MS spectrum
	 * @return processed spectrum
	 */
	public Object processSpectrum(MsMsSpectrum spectrum);
	
	/**
	 * Sets scoring configuration parameters.
	 * @param config scoring configuration parameters
	 */
	public void setConfig(DbEngineScoringConfig config);
	
	/**
	 * Returns scoring configuration parameters.
	 * @return scoring configuration parameters
	 */
	public DbEngineScoringConfig getConfig();
	
} // interface DbEngineScoringFun
