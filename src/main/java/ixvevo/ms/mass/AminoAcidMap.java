package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ixvevo.MScanException;
import ixvevo.ms.mass.io.AminoAcidParser;

public class AminoAcidMap implements Serializable
{
	/* Generated class ID for Serialization */
	private static final long serialVersionUID = 4950730479836901158L;

	/* Path to locate the internal xml aminoacid file; that is the default
	 * aminoacids definition file */
	public static final String DEFAULT_AMINOACIDS_HOME = "ixvevo/ms/mass/";
	/**
	 * The default resource path is DEFAULT_AMINOACIDS_HOME followed by this name.
	 */
	public static final String DEFAULT_AMINOACIDS_FILE = "aminoacids.xml";
	
	
	/* Main hashmap of amino acids, using the amino acid symbol as a key. Amino acid 
	 * definition list files will internally be stored and appended to this 
	 * symbol - amino acids correspondence map */
	private static HashMap<String, AminoAcid> mSymbolMap = null;
	
	/* Hashmap for mapping by short name */
	private static HashMap<String, AminoAcid> mShortNameMap = null;

	
	/* Private constructor: No instantiation is allowed */
	private AminoAcidMap() {}
	

	/** True if the map has been initialized */
	public static boolean isInitalized() 
	{
		// A null symbol map means not initialised. The short-name map is always created alongside
		// it.
		if( mSymbolMap!=null ) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Building and initializing (overwriting previous values, if any) the 
	 * hashmaps of amino acid symbols and amino acid short names as keys mapping
	 * AminoAcid objects 
	 * 
	 * @param filename		filename of a aminoacids.xml file to be read (null
	 *                      for the default one)
	 * 
	 * @throws MScanException	error building the hashmap correctly
	 * 
	 * @see #updateMap(String)
	 * 
	 */
	public static void initMap(String filename) throws MScanException 
	{
		/* Resetting current hashmaps */
		mSymbolMap = null;
		// Both maps are cleared so updateMap rebuilds them from scratch instead of merging.
		mShortNameMap = null;
		
		/* Loading entries from path and filename */
		updateMap(filename);
		
	} // initMap(.)
	
	/** 
	 * Same as the preceding method, attempting via the default filename
	 * 
	 * @see #initMap(String)
	 * @see #DEFAULT_AMINOACIDS_HOME
	 * @see #DEFAULT_AMINOACIDS_FILE
	 */
	public static void initMap() throws MScanException {
		initMap(null);
	}
	
	/**
	 * Map updating, define a new set of entries starting from the definitions
	 * file given in 'filename', and adding their content to the already existing
	 * amino acid definitions. If a same definition has different value (e.g.
	 * mass) it will be overwritten with those new values
	 * 
	 * @param filename  filename of an aminoacids.xml file to be read (null for
	 *                  the default one)
	 * 
	 * @see #DEFAULT_AMINOACIDS_HOME
	 * @see #DEFAULT_AMINOACIDS_FILE
	 * 
	 * @throws MScanException		error building the hashmap correctly
	 */
	public static void updateMap(String filename) throws MScanException 
	{
		AminoAcidParser parser = null;
		
		try
		{
			/* Default building of the hashmap first, if necessary */
			if( mSymbolMap == null ) {
				// The element map is set up before any amino acid file is parsed.
				if( !ElementMap.isInitalized() ) {
					ElementMap.initMap();
				}
				mSymbolMap = new HashMap<String, AminoAcid>();
				mShortNameMap = new HashMap<String, AminoAcid>();
			} // if

			/* Parser reading and parsing the elements content */
			if( filename==null ) {
				parser = new AminoAcidParser(DEFAULT_AMINOACIDS_HOME + DEFAULT_AMINOACIDS_FILE, true, 
						                        mSymbolMap, mShortNameMap);
			} else {
				// Entries are parsed into the existing maps. Per the method description, a symbol
				// already present is overwritten.
				parser = new AminoAcidParser(filename, false, mSymbolMap, mShortNameMap);
			}
			parser.readFile("amino acids ");
			
			/* Extracting n- and c- terminus */
			AminoAcid.C_TERM.setComposition( getAminoAcid(AminoAcid.C_TERM_STR).getComposition() );
			AminoAcid.C_TERM.setMonoMass();
			AminoAcid.C_TERM.setAvgMass();
			AminoAcid.N_TERM.setComposition( getAminoAcid(AminoAcid.N_TERM_STR).getComposition() );
			AminoAcid.N_TERM.setMonoMass();
			AminoAcid.N_TERM.setAvgMass();

		} // try
		
		catch (Exception e) {
			throw new MScanException(e.getMessage());
		}
		
	} // updateMap(.) 

	
	/**
	 * Return the AminoAcid object corresponding to the given symbol in the
	 * internal amino acid map 
	 * 
	 * @param symbol		symbol identifying the amino acid
	 * 
	 * @return the corresponding AminoAcid object, or null if not found
	 * 
	 */
	public static AminoAcid getAminoAcid(String symbol) {
		// Throws if the map has not been initialised yet. The same applies to
		// getAminoAcidByShortName and printMap.
		return mSymbolMap.get(symbol);
	}
	
	/** Same as the preceding, using a character as the amino acid symbol */
	public static AminoAcid getAminoAcid(char symbol) {
		return mSymbolMap.get( String.valueOf(symbol) );
	}

	/**
	 * Return the AminoAcid object corresponding to the given short name in the
	 * internal amino acid map 
	 * 
	 * @param shortName		short name of the searched amino acid
	 * 
	 * @return the corresponding AminoAcid object, or null if not found
	 * 
	 */
	public static AminoAcid getAminoAcidByShortName(String shortName) {
		return mShortNameMap.get(shortName);
	}

	
	/**
	 * Return the complete symbols map for the current set of amino acids
	 * (intended for local use). N- and C-terminus are not included in the map,
	 * and each future modification of the values in the contained amino acids
	 * will not affect the main collection of amino acids
	 * 
	 * @return map with character keys (symbols) and AminoAcids newly created
	 */
	public static HashMap<Character, AminoAcid> getLocalAminoAcidsMap() 
	{
		HashMap<Character, AminoAcid> map = null;
		Iterator<Map.Entry<String, AminoAcid>> iterator = null;
		AminoAcid aminoAcid = null;
		
		/* Making a copy of each amino acid, except the termini */
		map = new HashMap<Character, AminoAcid>();
		iterator = mSymbolMap.entrySet().iterator();
		while( iterator.hasNext() )
		{
			// Termini are recognised by their symbols containing "N-term" or "C-term".
			if( !(aminoAcid = iterator.next().getValue()).isCTerm() && !aminoAcid.isNTerm() ) 
			{
				// The key is the symbol's first character only. If several symbols share that
				// character, whichever is iterated last wins, and HashMap iteration order is
				// unspecified.
				map.put( 
						new Character( aminoAcid.getSymbol().charAt(0) ), 
						new AminoAcid(aminoAcid) 
						);
			} // if
		} // while
		
		return map;
		
	} // getLocalAminoAcidsMap()

	
	/** Print the whole amino acids map (for debugging) */
	public static void printMap() 
	{
		Iterator<Map.Entry<String, AminoAcid>> iterator = null;
		AminoAcid currentAminoAcid = null;
		
		/* Generic printing header */
		System.out.println("Number of AminoAcids: " + mSymbolMap.size());
		
		/* element-specific parts */
		iterator = mSymbolMap.entrySet().iterator();
		while( iterator.hasNext() )
		{
			currentAminoAcid = iterator.next().getValue();
			System.out.println( currentAminoAcid.toString() );
		} // while
		
	} // printMap()

	
} // AminoAcidMap
