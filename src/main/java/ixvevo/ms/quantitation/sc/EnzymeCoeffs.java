package ixvevo.ms.quantitation.sc;

/*************************************************************************
* This class represents an enzyme coefficients data structure used by Mascot emPAI
* to compute protein concentration in a sample.
*************************************************************************/
public final class EnzymeCoeffs
{
	/** The name of the enzyme. */
	private String mName = null;
	
	/** The 'A' coefficient of a linear regression model for emPAI counting. */
	private double aCoeff = 0.0;
	
	/** The 'B' coefficient of a linear regression model for emPAI counting. */
	private double bCoeff = 0.0;
	
	/**
	 * Creates an empty instance of class EnzymeCoeffs.
	 */
	public EnzymeCoeffs()
	{
	}
	
	/**
	 * Creates an instance of class EnzymeCoeffs.
	 * @param aName The name of the enzyme.
	 * @param akCoeff The regression coefficient 'A'.
	 * @param bkCoeff The regression coefficient 'B'.
	 */
	public EnzymeCoeffs(String aName, double akCoeff, double bkCoeff)
	{
		// Values are stored as given, with no range check; the "None" entry that EnzymeCoeffsMap
		// adds uses A = 0 and B = 0.
		mName = aName;
		aCoeff = akCoeff;
		bCoeff = bkCoeff;
	}
	
	/**
	 * Gets the name of the enzyme.
	 * @return The name of the enzyme.
	 */
	public String getName()
	{ return mName; }
	
	/**
	 * Gets the 'A' coefficient of the linear regression model.
	 * @return The 'A' coefficient of the linear regression model.
	 */
	public double getA()
	{ return aCoeff; }
	
	/**
	 * Gets the 'B' coefficient of the linear regression model.
	 * @return The 'B' coefficient of the linear regression model.
	 */
	public double getB()
	{ return bCoeff; }
	
	/**
	 * Sets the name of the enzyme.
	 * @param name The name of the enzyme.
	 */
	public void setName(String name)
	{ mName = name; }
	
	/**
	 * Sets the 'A' coefficient of the linear regression model.
	 * @param coeff The 'A' coefficient of the linear regression model.
	 */
	public void setA(double coeff)
	{ aCoeff = coeff; }

	/**
	 * Sets the 'B' coefficient of the linear regression model.
	 * @param coeff The 'B' coefficient of the linear regression model.
	 */
	public void setB(double coeff)
	{ bCoeff = coeff; }
	
	/**
	 * Gets a string representation of this instance.
	 * @return A string representation of this instance.
	 */
	public String toString()
	{
		// Example: ("Trypsin", 0.5, 1.2) gives "Trypsin: A= 0.5, B= 1.2". A null name is appended
		// as the text "null".
		StringBuffer buffer = null;
		
		buffer = new StringBuffer("");
		buffer.append(mName);
		buffer.append(": ");
		buffer.append("A= ");
		buffer.append(aCoeff);
		buffer.append(", B= ");
		buffer.append(bCoeff);
		
		return buffer.toString();
	}
}
