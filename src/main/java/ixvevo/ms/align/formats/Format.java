package ixvevo.ms.align.formats;

import ixvevo.ms.align.Alignment;

/**
 * <p>
 * Base class for all client specific formatting of alignments.
 * </p>
 */ 
public abstract class Format 
{	
	/**
	 * Unset until setId; getId supplies a default.
	 */
	private String id = null;
	
	/**
	 * <p>
	 * Client implementations need to implement this method that will produce a string representation of 
	 * the alignment object passed in.
	 * </p>
	 */ 
	public abstract String format(Alignment alignment);
	
	/**
	 * <p>
	 * Set the id.
	 * </p>
	 * @param id the string that will identify the format
	 */
	public void setId(String id)
	{
		this.id = id;
	}
	
	/**
	 * <p>
	 * Get the id.
	 * </p>
	 * @return String the string identifying this format. If the id has not been set, returns the name of the class.
	 */
	public String getId()
	{
		// Falls back to the class name, so two unnamed instances of one class share one id.
		return id == null ? this.getClass().getName() : id;
	}
}
