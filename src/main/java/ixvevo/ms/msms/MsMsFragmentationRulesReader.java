package ixvevo.ms.msms;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import ixvevo.MScanException;
import ixvevo.io.MScanTextFileReader;

/**
 * Reader of collection of fragmentation rules.
 */

final class MsMsFragmentationRulesReader extends MScanTextFileReader{
	/**
	 * Map of fragmentation rules.
	 */
	LinkedHashMap<String, MsMsFragmentationRules> mMap = null;
	
	/**
	 * Reads map of fragmentation rules from specified file.
	 * @param filename Name of text file containing fragmentation rules.
	 * @param fromJar If <code>true</code>, given filename is taken as "jar" resource.
	 * @param map Map of fragmentation rules.
	 * @throws MScanException
	 */
	public MsMsFragmentationRulesReader(String filename, boolean fromJar, LinkedHashMap<String, MsMsFragmentationRules> map) throws MScanException {
		super(filename, fromJar, "fragmentation rules");
		mMap = map;
	}
	
	/**
	 * Format: "title:<name>" opens a block, and a line starting with a digit enables the 1-based
	 * rule given by its first token. "minInternalMass n" and "maxInternalMass n" set the range,
	 * and "*" stores the block. Blank lines and lines starting with "#" are skipped.
	 */
	public void readFile() throws MScanException{
		String line = null;
		String title = null;
		StringTokenizer tokenizer = null;
		MsMsFragmentationRules rules = null;
		
		openFile();
		try {
			while((line = readLine()) != null){
				line = line.trim();
				
				if(line.length() > 0 && !line.startsWith("#")){
					if(line.startsWith("title:")){
						// The name is everything after the first colon, spaces included, so
						// "title: Default" yields " Default". A new title discards any unclosed
						// block.
						title = line.substring(line.indexOf(":")+1);
						rules = new MsMsFragmentationRules(false);
					}else{
						if(Character.isDigit(line.charAt(0)) && rules != null){
							tokenizer = new StringTokenizer(line);
							if(tokenizer.countTokens() >= 1){
								// Only the first token counts, so "8 b series" enables index 7.
								// setRule ignores numbers out of range.
								rules.setRule(Integer.parseInt(tokenizer.nextToken())-1, true);
							}
						}
					}
					// internal min mass
					if(line.startsWith("minInternalMass")){
						tokenizer = new StringTokenizer(line);
						if(tokenizer.countTokens() > 1){
							tokenizer.nextToken();
							// Integer.parseInt takes whole numbers only. "700.5" throws
							// NumberFormatException, which is not caught in this method.
							rules.setMinInternalMass(Integer.parseInt(tokenizer.nextToken()));
						}
					}
					// internal max mass
					if(line.startsWith("maxInternalMass")){
						tokenizer = new StringTokenizer(line);
						if(tokenizer.countTokens() > 1){
							tokenizer.nextToken();
							rules.setMaxInternalMass(Integer.parseInt(tokenizer.nextToken()));
						}
					}
					else{
						// "*" closes the current rules block
						if(line.startsWith("*")){
							// A block not closed by "*" before end of file is never stored.
							if(title != null && rules != null){
								mMap.put(title, rules);
								title = null;
								rules = null;
							}
						}
					}
				}
			}
		}catch (IOException ioe){
			throw new MScanException(ioe.getMessage());
		}finally{
			closeFile();
		}
	}
}
