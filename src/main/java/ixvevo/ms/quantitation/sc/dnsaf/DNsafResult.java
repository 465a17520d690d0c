package ixvevo.ms.quantitation.sc.dnsaf;

import java.util.StringTokenizer;

import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountResult;

/**
 * Class that holds the calculations according to dNSAF
 * @see ixvevo.ms.quantitation.sc.SpectralCountResult
 */
public class DNsafResult extends SpectralCountResult
{
	public int mUniqueObservedN = 0;
	public int mSharedObservedN = 0;
	public int mLength = 0;	
	public double mDistributionFactor = 0.0;
	public double mDNsaf = Double.NaN;
	
	/**
	 * Full constructor
	 */
	public DNsafResult(int uniqueObservedN, int sharedObservedN, int length, 
			double df, double dnsaf)
	{
		super(SpectralCountConfig.ALGORITHM_DNSAF);
		mUniqueObservedN = uniqueObservedN;
		mSharedObservedN = sharedObservedN;
		mLength = length;
		mDistributionFactor = df;
		mDNsaf = dnsaf;
	}
	
	/**
	 * Partial constructor
	 */
	public DNsafResult(double dnsaf)
	{
		// Counts, length and distribution factor stay zero.
		this(0, 0, 0, 0, dnsaf);
	}
	
	/**
	 * Basic constructor
	 */
	public DNsafResult()
	{
		// NaN marks a value that has not been calculated.
		this(0, 0, 0, 0, Double.NaN);
	}
	
	/**
	 * Gets the calculated value (dNSAF)
	 */
	public double getValue()
	{
		return mDNsaf;
	}
	
	/**
	 * Sets the calculated value (dNSAF)
	 */
	public void setValue(double value)
	{
		mDNsaf = value;
	}
	
	/**
	 * Parses a string to get the dNSAF 
	 * value, the protein observed counts, the protein length 
	 * and the distribution factor.
	 * The string should contain:
	 * 1) number of queries, 2) dNSAF value, 
	 * 3) number of observed unique peptides, 
	 * 4) number of observed shared peptides, 5) protein length
	 * 6) distribution factor
	 * @param str the string to be parsed
	 */
	public void parseString(String str)
	{
		StringTokenizer tokenizer = null;
		
		try {
			// Tokens split on any whitespace. Missing trailing fields keep their previous values.
			// A malformed number stops parsing silently, and the fields read before it stay set.
			if(str != null && (tokenizer = new StringTokenizer(str)) != null && tokenizer.countTokens() > 0) {			
				// Skip the first input which is the queries count
				tokenizer.nextToken();
				// The second value should be the calculated dNSAF
				if(tokenizer.hasMoreTokens())
					mDNsaf = Double.parseDouble(tokenizer.nextToken());
				// The third value should be the observed unique peptides
				if(tokenizer.hasMoreTokens())
					mUniqueObservedN = Integer.parseInt(tokenizer.nextToken());
				// The fourth value should be the observed shared peptides
				if(tokenizer.hasMoreTokens())
					mSharedObservedN = Integer.parseInt(tokenizer.nextToken());
				// The fifth value should be the protein length
				if(tokenizer.hasMoreTokens())
					mLength = Integer.parseInt(tokenizer.nextToken());
				// Distribution factor
				if(tokenizer.hasMoreTokens())
					mDistributionFactor = Double.parseDouble(tokenizer.nextToken());				
			}
		} catch(NumberFormatException e) {} 
	}	
	
	/**
	 * Returns a tab separated string containing the queries count,
	 * dNSAF value, number of observed unique peptides,
	 * number of observed shared peptides, protein length and the distribution factor. 
	 */
	public String toString()
	{
		StringBuffer str = new StringBuffer(super.toString());
		
		// The appended order (unique, shared, length, distribution factor) must match the order
		// parseString reads.
		str.append("\t");
		str.append(mUniqueObservedN);
		str.append("\t");
		str.append(mSharedObservedN);
		str.append("\t");
		str.append(mLength);
		str.append("\t");
		str.append(mDistributionFactor);
		
		return str.toString();
	}

}
