package ixvevo.ms.quantitation.sc;

import java.util.StringTokenizer;

import ixvevo.ms.quantitation.sc.apex.ApexResult;
import ixvevo.ms.quantitation.sc.dnsaf.DNsafResult;
import ixvevo.ms.quantitation.sc.empai.EmPaiResult;
import ixvevo.ms.quantitation.sc.nsaf.NsafResult;
import ixvevo.ms.quantitation.sc.si.SiResult;
import ixvevo.math.MathFun;

/*************************************************************************
* This abstract class represents a spectral count proteomics xpressions intensities result.
*************************************************************************/         
public abstract class SpectralCountResult
{
	/** One of the ALGORITHM_ constants. */
	private int mAlgorithm = SpectralCountConfig.ALGORITHM_NONE;
	
	/**
	 * Creates an empty instance of class SpectralCountResult.
	 * @param algorithm One of the ALGORITHM_ constants.
	 */
	public SpectralCountResult(int algorithm)
	{
		// getAlgorithmName uses this value as an index into ALGORITHM_STR, so it must be between 0
		// and 5 when the name is read.
		mAlgorithm = algorithm;
	}
	
	/**
	 * Gets the protein spectral count value.
	 * @return The protein spectral count value.
	 */
	public abstract double getValue();

	/**
	 * Sets the protein spectral count value.
	 * @param value The protein spectral count value.
	 */
	public abstract void setValue(double value);

	/**
	 * Parses a SpectralCountResult from a string.
	 * @param source A string containing the serialized SpectralCountResult.
	 */
	public abstract void parseString(String source);

	/**
	 * Gets the quantitation algorithm that generated the result.
	 * @return One of the ALGORITHM_ constants.
	 */
	public int getAlgorithm()
	{ return mAlgorithm; }
	
	/**
	 * Gets the quantitation algorithm name that generated the result.
	 * @return One of the ALGORITHM_STR names.
	 */
	public String getAlgorithmName()
	{ return SpectralCountConfig.ALGORITHM_STR[mAlgorithm]; }
	
	/**
	 * Sets the quantitation algorithm that generated the result.
	 * @param algorithm One of the ALGORITHM_ constants.
	 */
	public void setAlgoritym(int algorithm)
	{ mAlgorithm = algorithm; }
	
	/**
	 * Parses a SpectralCountResult from a string.
	 * @param source A string containing the serialized SpectralCountResult.
	 * @return A SpectralCountResult instance.
	 */
	public static SpectralCountResult parseResultString(String source)
	{
		SpectralCountResult result = null;
		StringTokenizer tokenizer = null;
		int algorithm = SpectralCountConfig.ALGORITHM_NONE;
		
		try
		{
			// The first whitespace-separated token is the algorithm id. A null, empty or blank
			// source, or a negative id, returns null.
			if((source != null) && ((tokenizer = new StringTokenizer(source)) != null) &&
				(tokenizer.countTokens() > 0) && ((algorithm = Integer.parseInt(tokenizer.nextToken())) >= 0))
			{
				// emPAI and Mascot emPAI are both parsed into EmPaiResult.
				if((algorithm == SpectralCountConfig.ALGORITHM_EMPAI) || (algorithm == SpectralCountConfig.ALGORITHM_EMPAI_MASCOT)) result = new EmPaiResult();
				else if(algorithm == SpectralCountConfig.ALGORITHM_NSAF) result = new NsafResult();
				else if(algorithm == SpectralCountConfig.ALGORITHM_DNSAF) result = new DNsafResult();
				else if(algorithm == SpectralCountConfig.ALGORITHM_APEX) result = new ApexResult();
				else if(algorithm == SpectralCountConfig.ALGORITHM_NSI) result = new SiResult();
				
				// The whole source, including the leading id token, is passed on, so each subclass
				// must skip that token itself.
				if(result != null)
					result.parseString(source);
			}
		}
		catch(NumberFormatException e)
		{ }
		
		return result;
	}

	/**
	 * Gets a string representation of this instance.
	 * @return A string representation of this instance.
	 */
	public String toString()
	{
		// Format: algorithm id, a tab, then the value through MathFun.toPrecision(…, 5), or the
		// literal "NaN". Example: "2\tNaN". The leading id is what parseResultString reads to
		// choose the subclass.
		StringBuffer buffer = new StringBuffer("");
		
		buffer.append(mAlgorithm);
		buffer.append("\t");
		buffer.append(Double.isNaN(getValue())? "NaN" : String.valueOf(MathFun.toPrecision(getValue(), 5)));
		
		return buffer.toString();
	}
}
