package ixvevo.ms.quantitation.sc;

import java.util.HashMap;

import ixvevo.MScanException;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.quantitation.QuantitationConfig;
import ixvevo.ms.quantitation.sc.apex.ApexConfig;
import ixvevo.ms.quantitation.sc.dnsaf.DNsafConfig;
import ixvevo.ms.quantitation.sc.empai.EmPaiConfig;
import ixvevo.ms.quantitation.sc.empai.MascotEmPaiConfig;
import ixvevo.ms.quantitation.sc.nsaf.NsafConfig;
import ixvevo.ms.quantitation.sc.si.SiConfig;

/*************************************************************************
* This class represents a configuration for spectral count proteomics xpressions intensities.
*************************************************************************/         
public class SpectralCountConfig extends QuantitationConfig
{
	/**
	 * Positions in ALGORITHM_STR must match the ALGORITHM_ constants, which are used as indexes.
	 * ALGORITHM_NONE (-1) has no name. ALGORITHM_NSI maps to "SI".
	 */
	public static final String[] ALGORITHM_STR = { "emPAI", "emPAI (Mascot)", "NSAF", "dNSAF", "SI", "APEX" };
	public static final int ALGORITHM_NONE = -1;
	public static final int ALGORITHM_EMPAI = 0;
	public static final int ALGORITHM_EMPAI_MASCOT = 1;
	public static final int ALGORITHM_NSAF = 2;
	public static final int ALGORITHM_DNSAF = 3;
	public static final int ALGORITHM_NSI = 4;
	public static final int ALGORITHM_APEX = 5;
	
	/**
	 * Positions in COUNT_STR must match the COUNT_ constants, which toString uses as indexes.
	 */
	public static final String[] COUNT_STR = { "Unique peptides", "Unique precursors", "Unique spectra" };
	public static final int COUNT_UNIQUE_PEPTIDES = 0;
	public static final int COUNT_UNIQUE_PRECURSORS = 1;
	public static final int COUNT_UNIQUE_SPECTRA = 2;
	
	/** The intesity quantitation algorithm. */
	public int mAlgorithm = SpectralCountConfig.ALGORITHM_EMPAI;
	
	/** The intesity quantitation algorithm name. */
	public String mAlgorithmName = SpectralCountConfig.ALGORITHM_STR[mAlgorithm];
	
	/** Whether to count unique peptides, precursors, or spectra. */
	public int mDoCount = SpectralCountConfig.COUNT_UNIQUE_PRECURSORS;

	/** Intesity normalization factor. */
	public double mC = 1.0;

	/** If set to true, the intensities are normalized (e.g. divided by sum of intensities). */
	public boolean mNormalizeValues = true;
	
	/** Configuration for in-silico protein digestion. */
	public InSilicoDigestConfig mDigestConfig = null;
	
	/** A hashtable of protein accessions to Protein instances (valid for current run). */
	public HashMap<String,Protein> mProteinsMap = null;
	
	/**
	 * Creates an instance of class SpectralCountConfig.
	 * @param algorithm The spectral count algorithm.
	 */
	public SpectralCountConfig(int algorithm)
	{
		super();
		mAlgorithm = algorithm;
		// algorithm must be between 0 and 5, or this indexing throws
		// ArrayIndexOutOfBoundsException. The name is captured once here and does not follow later
		// changes to mAlgorithm.
		mAlgorithmName = ALGORITHM_STR[mAlgorithm];
		mDigestConfig = new InSilicoDigestConfig();
	}
	
	/**
	 * Gets a string representation of this instance.
	 * @return A string representation of this instance.
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer("");
		
		buffer.append("\n  Algorithm: ");
		buffer.append(mAlgorithmName);
		buffer.append("\n  Counting: ");
		// mDoCount must be between 0 and 2 for this lookup.
		buffer.append(COUNT_STR[mDoCount]);
		
		return buffer.toString();
	}

	/** 
	 * Creates a SpectralCountConfig instance. 
	 * @throws MScanException
	 */
	public static SpectralCountConfig createConfig(int algorithm) throws MScanException
	{
		SpectralCountConfig config = null;
		
		// An algorithm with no matching branch, including ALGORITHM_NONE, returns null.
		if(algorithm == SpectralCountConfig.ALGORITHM_EMPAI)
			config = new EmPaiConfig();
		if(algorithm == SpectralCountConfig.ALGORITHM_EMPAI_MASCOT)
			config = new MascotEmPaiConfig();
		else if(algorithm == SpectralCountConfig.ALGORITHM_NSAF)
			config = new NsafConfig();
		else if(algorithm == SpectralCountConfig.ALGORITHM_DNSAF)
			config = new DNsafConfig();
		else if(algorithm == SpectralCountConfig.ALGORITHM_NSI)
			config = new SiConfig();
		else if(algorithm == SpectralCountConfig.ALGORITHM_APEX)
			config = new ApexConfig();		
		
		return config;
	}

}
