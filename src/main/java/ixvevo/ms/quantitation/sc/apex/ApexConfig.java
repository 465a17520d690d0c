/*
 * Holds the APEX spectral-count settings: a probability mode, a proteotypic predictor and a
 * concurrent cache of per-peptide probabilities keyed by peptide sequence key. The constructor
 * forces normalization on and builds a predictor with a default config.
 */
package ixvevo.ms.quantitation.sc.apex;

import java.util.concurrent.ConcurrentHashMap;

import ixvevo.MScanException;
import ixvevo.ms.proteotypic.ProteotypicPredictor;
import ixvevo.ms.proteotypic.ProteotypicPredictorConfig;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;

public class ApexConfig extends SpectralCountConfig
{
	
	/**
	 * The label order must match the index constants 0 to 2, because the panel stores the selected
	 * combo index directly as mAPEXVersion.
	 */
	public static final String[] APEX_PROBABILITY_STR =
         new String[] { "none", "only proteotypic", "all" };
	
	public static final int APEX_PROBABILITY_NONE = 0;
	public static final int APEX_PROBABILITY_PROTEOTYPIC = 1;
	public static final int APEX_PROBABILITY_ALL = 2;
	
	public int mAPEXVersion = ApexConfig.APEX_PROBABILITY_ALL;
	
	public ProteotypicPredictor mPredictor = null;
	
	public ConcurrentHashMap<String, Double> mPeptidesHash = null;
	
	
	public ApexConfig() throws MScanException
	{
		super(SpectralCountConfig.ALGORITHM_APEX);
		
		// APEX always uses normalized data
		mNormalizeValues = true;
		
		mPeptidesHash =new ConcurrentHashMap<String, Double>();
		
		mPredictor = new ProteotypicPredictor(new ProteotypicPredictorConfig());
	}
	
	
}
