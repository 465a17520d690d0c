package ixvevo.ms.mass;

/**
 * Container class for AAIndex records, a record being an 
 * identifier, a record name, and a vector of AA-specific values
 * 
 */
class AAIndexRecord 
{
	/**
	 * The ID stays null until set, while the name defaults to an empty string.
	 */
	private String mId = null;

	private String mName = "";

	private double[] mValues = null;

	/**
	 * Return the ID of the given record
	 */
	public String getId() {
		return mId;
	}

	/**
	 * Get the name fields of the record
	 */
	public String getName() {
		return mName;
	}

	/**
	 * Return the vector of doubles of the record
	 */
	public double[] getValues() {
		return mValues;
	}

	/**
	 * Set the ID of the record (no check)
	 */
	public void setId(String id) {
		mId = id;
	}

	/**
	 * Set the name fields of the record
	 */
	public void setName(String name) {
		mName = name;
	}

	/**
	 * Set the AAIndex values for all amino acids (the array is stored as given)
	 * 
	 * @param values
	 *            values of the record
	 */
	public void setValues(double[] values) {
		// The caller's array is kept, not copied, so later changes to it show through getValues.
		mValues = values;
	}
	
} // AAIndexRecord
