package ixvevo.ms.ief.io;

import java.io.IOException;
import java.util.HashMap;
import java.util.StringTokenizer;

import ixvevo.MScanException;
import ixvevo.io.MScanTextFileReader;

/**
 * Concrete reader class for (parsing) strips data encoded in IPG files. Each
 * line of an IPG file contains: 
 * 
 * - ID 
 * - Optional notes 
 * - Lower pH 
 * - Upper pH 
 * 
 * Lines starting with '#' are skipped.
 * 
 */
public class IPGFileReader extends MScanTextFileReader 
{

	/**
	 * The file is only opened and closed inside readFile.
	 */
	public IPGFileReader(String filename) throws MScanException {
		super(filename);
	}

	/**
	 * Read the whole file and return all strips parsed (ID and pH range) into
	 * a hashmap. 
	 * 
	 * @return hashmap with pairs { IPG strip ID (String), pH range ({lower, upper}) } 
	 * 
	 * @throws MScanException
	 *             controlled error condition
	 * 
	 */
	public HashMap<String, double[]> readFile() throws MScanException 
	{
		HashMap<String, double[]> ipgHash = null;
		String line = null;
		String sampleName = null;
		StringTokenizer tokenizer = null;
		double[] phRange = null;
		int tokensCount = -1;

		/* Opening file */
		openFile("Error while opening IPG file:\n" + mFilename);

		try 
		{
			ipgHash = new HashMap<String, double[]>();
			
			while (true) 
			{
				/* Reading line */
				if ((line = readLine()) == null) {
					break;
				}
				// A line is a comment only when '#' is its very first character. A '#' after
				// leading blanks is not recognised.
				if (line.startsWith("#")) {
					continue;
				}

				/* Parsing ipg information */
				tokenizer = new StringTokenizer(line);
				tokensCount = tokenizer.countTokens();
				// Lines with fewer than three tokens, including blank lines, are skipped silently.
				// With four or more tokens, every token between the ID and the last two is
				// taken as note.
				if (tokensCount >= 3) 
				{
					/* Getting ID */
					sampleName = tokenizer.nextToken();
					
					/* Skipping optional notes, then reading pH range */
					phRange = new double[2];
					// A note may span several tokens. All tokens between the ID and the last two
					// are discarded.
					for( int i=3; i<tokensCount; i++ ) {
						tokenizer.nextToken();
					}
					phRange[0] = Double.parseDouble(tokenizer.nextToken());
					phRange[1] = Double.parseDouble(tokenizer.nextToken());
					// If an ID appears again, its later line replaces the earlier range.
					ipgHash.put(sampleName, phRange);
				}
			} // while

		} // try
		
		catch (IOException ioe) {
			throw new MScanException("IPG file error (I/O in line " + mCurrentLine + ")");
		}
		
		catch (NumberFormatException nfe) {
			throw new MScanException("IPG file error (NumberFormat in line " + mCurrentLine + ")");
		}
		
		finally {
			// Runs on parse errors too, so the file is closed whichever exception is thrown.
			closeFile("Error while closing IPG file:\n" + mFilename);
		}
		return ipgHash;
	} // readFile()

	
} // IPGFileReader
