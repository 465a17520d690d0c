package ixvevo.ms.align.formats;

import java.util.Collection;
import java.util.HashMap;

/**
 * <p>
 * Factory for retrieving alignment formatters by name
 * </p>
 */ 
public class FormatFactory 
{
	/**
	 * Created on the first getInstance call; every caller shares this one registry.
	 */
	private static FormatFactory instance = null;
	private HashMap formats = null;
	
	/**
	 * <p>
	 * Cannot be constructed outside of this class
	 * </p>
	 */ 
	private FormatFactory()
	{
		this.formats = new HashMap();
	}
	
	/**
	 * <p>
	 * Get an instance.
	 * </p>
	 * @return FormatFactory
	 */ 
	public static FormatFactory getInstance()
	{
		if (instance == null)
		{
			instance = new FormatFactory();
		}
		return instance;
	}
	
	/**
	 * <p>
	 * Register a new format under its id.
	 * </p>
	 * @param format the implementation of the Format class
	 */ 
	public void registerFormat(Format format)
	{
		// The key is taken from getId now. A second format with the same id replaces the first,
		// and a later setId does not move it.
		this.formats.put(format.getId(), format);
	}
	
	/**
	 * <p>
	 * Get a format by name.
	 * </p>
	 * @param id the name of registered format
	 * @return the format implementation, or null if not found
	 */ 
	public Format getFormat(String id)
	{
		return (Format)formats.get(id);
	}
	
	/**
	 * <p>
	 * Get a collection over the names of the registered formats.
	 * </p>
	 * @return the keys of all registered formats
	 */ 
	public Collection getFormats()
	{
		// A live view of the keys, so later registrations show up in it.
		return formats.keySet();
	}
}
