package ixvevo.ms.msms;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ixvevo.MScanException;

/**
 * Auxiliary class containing map of fragmentation rules read from rules files.
 */
public final class MsMsFragmentationRulesMap {
	/**
	 * Default path to the default fragmentation rules home directory.
	 */
	public static final String DEFAULT_RULES_HOME = "ixvevo/ms/msms/";
	
	/**
	 * Default name of the default rules.
	 */
	public static final String DEFAULT_RULES_FILE = "fragmentation_rules";
	
	/**
	 * Map of fragmentation rules. Keys are names of rules and values are fragmentation rules.
	 */
	private static LinkedHashMap<String, MsMsFragmentationRules> mMap = null;
	
	/**
	 * Private, so the class is used only through its static members.
	 */
	private MsMsFragmentationRulesMap(){}
	
	/**
	 * Returns whether map of fragmentation rules was initialized. 
	 * @return <code>True</code> if map was initialized.
	 */
	public static boolean isInitalized(){
		if(mMap != null) return true;
		else return false;
	}
	/**
	 * Initializes and loads rules from given file, or from default rules file - {@link #DEFAULT_RULES_FILE} - if filename is null. 
	 * @param filename File to load rules from, or null for the default rules file.
	 * @throws MScanException
	 */
	public static void initMap(String filename) throws MScanException{
		// Drops all earlier rules before loading, whereas updateMap alone merges into them.
		mMap = null;
		updateMap(filename);
	}
	
	/**
	 * Initializes and loads default rules from default rules file - {@link #DEFAULT_RULES_FILE}. 
	 * @throws MScanException
	 */
	public static void initMap() throws MScanException{
		initMap(null);
	}
		
	/**
	 * Updates default rules from default rules file - {@link #DEFAULT_RULES_FILE}.
	 * Or, from specified file (if specified)
	 * @param filename: if != null, load rules from this file
	 * @throws MScanException
	 */
	public static void updateMap(String filename) throws MScanException{
		MsMsFragmentationRulesReader reader = null;
		
		try{
			// Blocks whose title is already in the map replace the earlier entry.
			if(mMap == null){
				mMap = new LinkedHashMap<String, MsMsFragmentationRules>();
			}
			if (filename == null){
				reader = new MsMsFragmentationRulesReader(DEFAULT_RULES_HOME + DEFAULT_RULES_FILE, true, mMap);
			}
			else{
				reader = new MsMsFragmentationRulesReader(filename, false, mMap);
			}
			reader.readFile();
		}catch (Exception e){
			// Only the message is kept; the type and stack of the cause are lost.
			throw new MScanException(e.getMessage());
		}finally{
			// Runs even when reading fails, so a "Default" entry always exists afterwards. One
			// read from the file takes precedence over the built-in defaults.
			if(mMap.get("Default") == null){
				mMap.put("Default", new MsMsFragmentationRules(true));
			}
		}
	}

	/**
	 * Returns fragmentation rules specified by its name.
	 * @param name Name of fragmentation rules to be retrived.
	 * @return Fragmentation rules specified by its name.
	 */
	public static MsMsFragmentationRules getRules(String name){
		// Requires initMap or updateMap first, since before that mMap is null and this throws
		// NullPointerException. Unknown names give null.
		return mMap.get(name);
	}
	
	/**
	 * Returns array of names of fragmentation rules.
	 * @return Array of names of fragmentation rules.
	 */
	public static String[] getNames(){
		// Names follow insertion order, which is file order, with a built-in "Default" after the
		// file entries.
		return mMap.keySet().toArray(new String[mMap.size()]);
	}
	
	/**
	 * Puts fragmentation rules to the existig map.
	 * @param name Name of fragmentation rules.
	 * @param rules Fragmentation rules to be put into the map_
	 * @param replace If value <code>false</code>, rules won't be replace existing rules with the same name. If value <code>true</code>, rules will be replaced.
	 */
	public static void putRules(String name, MsMsFragmentationRules rules, boolean replace){
		// With replace false an existing name is kept; a name mapped to null counts as absent.
		if(mMap.get(name) == null || replace){
			mMap.put(name, rules);
		}
	}
	
	/**
	 * Prints map of fragmentation rules to standard output.
	 */
	public static void printMap(){
		Iterator<Map.Entry<String, MsMsFragmentationRules>> iterator = null;
		Map.Entry<String, MsMsFragmentationRules> entry = null;
		
		System.out.println("Number of rules: " + mMap.size());
		iterator = mMap.entrySet().iterator();
		while(iterator.hasNext()){
			entry = iterator.next();
			System.out.println(entry.getKey() + ": " + entry.getValue().toString());
		}
	}
}
