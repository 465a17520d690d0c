package ixvevo.ms.quantitation.sc.apex;

import java.util.StringTokenizer;

import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountResult;

/**
 * Holds a protein's APEX value with the observed count and the summed observable count it was
 * derived from.
 */
public class ApexResult extends SpectralCountResult
{
	public double mObservableN = 0.0;
	public int mObservedN = 0;
	public double mApex = Double.NaN;
	
	/**
	 * Full constructor
	 */
	public ApexResult(double observableN, int observedN, double apex)
	{
		super(SpectralCountConfig.ALGORITHM_APEX);
		mObservableN = observableN;
		mObservedN = observedN;
		mApex = apex;
	}
	
	/**
	 * Partial constructor
	 */
	public ApexResult(double apex)
	{
		this(0, 0, apex);
	}
	
	/**
	 * Basic constructor
	 */
	public ApexResult()
	{
		this(0, 0, Double.NaN);
	}
	
	/**
	 * Gets the calculated value (APEX)
	 */
	public double getValue()
	{
		return mApex;
	}
	
	/**
	 * Sets the calculated value (APEX)
	 */
	public void setValue(double value)
	{
		mApex = value;
	}

	
	/**
	 * Parses a string to get the APEX 
	 * value, the protein observed count and protein observable count.
	 * The string should contain the following, tab separated, fields:
	 * number of queries, APEX value, observed number of peptides, 
	 * observable number of peptides
	 * @param str the string to be parsed
	 */
	public void parseString(String str)
	{
		StringTokenizer tokenizer = null;
		
		try {
			// Tokens split on any whitespace, not only tabs. Missing trailing fields keep their
			// previous values. A malformed number stops parsing silently, and the fields read
			// before it stay set.
			if(str != null && (tokenizer = new StringTokenizer(str)) != null && tokenizer.countTokens() > 0) {			
				// Skip the first input which is the queries count
				tokenizer.nextToken();
				// The second value should be the calculated APEX
				if(tokenizer.hasMoreTokens())
					mApex = Double.parseDouble(tokenizer.nextToken());
				// The third value should be the observed count
				if(tokenizer.hasMoreTokens())
					mObservedN = Integer.parseInt(tokenizer.nextToken());
				// The fourth value should be the observable count
				if(tokenizer.hasMoreTokens())
					mObservableN = Double.parseDouble(tokenizer.nextToken());
			}
		} catch(NumberFormatException e) {}
	}
	
	/**
	 * Returns a tab separated string containing the queries count, 
	 * APEX value, observed count and observable count. 
	 */
	public String toString()
	{
		StringBuffer str = new StringBuffer(super.toString());
		
		// The appended order, observed then observable, must match the order parseString reads.
		str.append("\t");
		str.append(mObservedN);
		str.append("\t");
		str.append(mObservableN);
		
		return str.toString();
	}

}
