package ixvevo.ms.quantitation.sc;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ixvevo.MScanException;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.quantitation.sc.io.EnzymeCoeffsParser;

/*************************************************************************
* This class represents a data structure to store EnzymeCoeffs instances, which contain information about
* enzyme proteolitic digestion coefficients. The map is populated by a parser.
*************************************************************************/         
public final class EnzymeCoeffsMap
{
	public static final String DEFAULT_ENZYME_COEFFS_HOME = "ixvevo/ms/quantitation/sc/";
	public static final String DEFAULT_ENZYME_COEFFS_FILE = "enzymesRegression.xml";
	
	/**
	 * One static map shared by every caller, keyed by enzyme name. The LinkedHashMap keeps the
	 * order in which the parser adds entries, so printMap lists enzymes in that order. It stays
	 * null until initMap or updateMap runs.
	 */
	private static LinkedHashMap<String,EnzymeCoeffs> mMap = null;
	
	private EnzymeCoeffsMap()
	{
	}
	
	/**
	 * Checks whether this map is intialized.
	 */
	public static boolean isInitalized()
	{
		if(mMap != null)
			return true;
		return false;
	}

	/**
	 * Initializes an enzymes coefficients map.
	 * If the given filename is null, the default file is used.
	 * @param filename the name of the parameters file.
	 * @throws MScanException
	 */
	public static void initMap(String filename) throws MScanException
	{
		// Clearing first makes the map hold only the entries of this one file plus "None", whereas
		// updateMap merges them into the existing entries.
		mMap = null;
		updateMap(filename);
	}
	
	public static void initMap() throws MScanException
	{
		initMap(null);
	}

	/**
	 * Updates the enzymes coefficients map.
	 * Adds the enzymes read from the given file into the already contained enzymes.
	 * If the given filename is null, the default file is used.
	 * @param filename the name of the parameters file.
	 * @throws MScanException
	 */
	public static void updateMap(String filename) throws MScanException
	{
		EnzymeCoeffsParser parser = null;
		
		try
		{	
			// The map is created on demand, so updateMap also works when initMap was never called.
			if(mMap == null)
				mMap = new LinkedHashMap<String,EnzymeCoeffs>();
			
			// The default is given as a resource path built from the two constants with flag true;
			// a caller's filename is passed with flag false.
			if(filename == null)
				parser = new EnzymeCoeffsParser(EnzymeCoeffsMap.DEFAULT_ENZYME_COEFFS_HOME+EnzymeCoeffsMap.DEFAULT_ENZYME_COEFFS_FILE, true, mMap);
			else
				parser = new EnzymeCoeffsParser(filename, false, mMap);
			
			parser.readFile();
		}
		catch(Exception e)
		{
			// Any failure is rethrown with its message only. Entries the parser added before the
			// failure stay in the map.
			throw new MScanException(e.getMessage());
		}
		finally
		{ 
			// This runs on both success and failure, so a "None" entry always exists afterwards. A
			// "None" entry read from the file is kept.
			if(mMap.get("None") == null)
				mMap.put("None", new EnzymeCoeffs("None", 0, 0));
		}
	}

	/**
	 * Gets the coefficients of the given enzyme.
	 * @param enzyme the enzyme whose coefficients are returned.
	 * @return The enzyme coefficients, or null if the enzyme is null.
	 */
	public static EnzymeCoeffs getEnzyme(Enzyme enzyme)
	{
		// Lookup is by Enzyme.getName() and must match the stored key exactly; an unknown name
		// returns null. The map must already be initialized.
		if(enzyme != null)
			return mMap.get(enzyme.getName());
		else
			return null;
	}
	
	/**
	 * Prints the enzymes map (for debugging).
	 */
	public static void printMap()
	{
		Iterator<Map.Entry<String,EnzymeCoeffs>> iterator = null;
		EnzymeCoeffs currentEnzymeCoeffs = null;

		System.out.println("Number of enzymes: "+mMap.size());
		iterator = mMap.entrySet().iterator();
		while(iterator.hasNext())
		{
			currentEnzymeCoeffs = iterator.next().getValue();
			System.out.println(currentEnzymeCoeffs.toString());
		}
	}
}
