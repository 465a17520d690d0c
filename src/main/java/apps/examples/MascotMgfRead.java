/*
 * Reads MS/MS queries from the MGF file named by the first command-line argument and writes a
 * plain-text report of each query and its spectrum to a file whose path comes from
 * replaceExtension(filename, "out"). Control runs from main into the constructor, then
 * readQueries, then openOutFile, then writeQuery for each query, which calls saveSpectrum, and
 * both of those call writeLine. Every write goes through the shared mOutBuffer. openOutFile must
 * run before any writeQuery, because writeLine silently writes nothing while the buffer is null.
 * The buffer is closed in a finally block whether or not writing succeeded.
 */
package apps.examples;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import ixvevo.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mascot.io.MascotMgfFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.spectrum.MsPeak;
import ixvevo.system.MScanSystemTools;

public class MascotMgfRead 
{
	// out file
	private BufferedWriter mOutBuffer = null;
	
	
	/**
	 * Constructor.
	 */
	public MascotMgfRead(String filename)
	{
		// Stays null when reading fails, in which case no output file is opened or written.
		MsMsQuery[] queries = null;

		
		try
		{			
			// Called inside the try, so a failure here is reported by the same MScanException
			// handler and no file is read or opened.
			MassTools.initMaps();
			
			// read queries
			System.out.println("Reading file: " + filename);
			// readQueries catches its own MScanException and returns null, so a failed read skips
			// all writing; the finally block still calls closeOutFile, which tolerates a null
			// buffer.
			if((queries = readQueries(filename)) != null)
			{	
				// save to out file
				System.out.println("Writing queries...");
				openOutFile(MScanSystemTools.replaceExtension(filename, "out"));
				// The 0-or-1 count from writeQuery is ignored; a null array entry simply writes
				// nothing.
				for(int i = 0; i < queries.length; i++)
					writeQuery(queries[i]);					
				try
				{
					// An explicit flush lets a buffered write error surface here as an
					// MScanException, because closeOutFile swallows any IOException raised while
					// closing.
					mOutBuffer.flush();
				}
				catch(IOException ioe)
				{
					throw new MScanException("Error while writing queries to file\n");
				}
				System.out.println("Results saved in file: " + MScanSystemTools.replaceExtension(filename, "out"));
			}
		}
		catch (MScanException mse) 
		{
			// Errors are only printed, and the constructor returns normally.
			System.out.println("ERROR: " + mse.toString());
		}
		finally
		{
			closeOutFile();	
		}
	}
	
	
	
	
	/**
	 * This method writes the most important information about
	 * given MS/MS query to the output file.
	 *  
	 * @param   query  		Query to write
	 * 
	 * @return  Number of saved queries (0 or 1)  
	 */
	private int writeQuery(MsMsQuery query) throws MScanException
	{
		// Stays 0 for a null query; it is set to 1 only after every line of the query, including
		// its spectrum, has been written.
		int saved = 0;
		StringBuffer line = null;

		
		if(query != null)
		{
			try
			{
				line = new StringBuffer("Query: ");
				line.append(query.getNr());
				writeLine(line.toString());
				
				line = new StringBuffer("Precursor experimental mass: "); 
				// Mass and m/z are rounded with MathFun.toPrecision at 5; RT and precursor
				// intensity use 3.
				line.append(MathFun.toPrecision(query.getMass(), 5));
				writeLine(line.toString());
				line = new StringBuffer("Precursor experimental m/z: ");
				line.append(MathFun.toPrecision(query.getMz(), 5));	
				writeLine(line.toString());
				line = new StringBuffer("Precursor charge state: ");
				line.append(query.getCharge());					
				writeLine(line.toString());
				line = new StringBuffer("Precursor RT: ");
				line.append(MathFun.toPrecision(query.getRt(), 3));
				writeLine(line.toString());
				line = new StringBuffer("Precursor intensity: ");
				line.append(MathFun.toPrecision(query.getPrecursorIntensity(), 3));
				writeLine(line.toString());
				
				// A query without a spectrum gets only the precursor lines.
				if(query.getSpectrum() != null)
					saveSpectrum(query.getSpectrum());
				
				// Adds a blank line after each query block, separating consecutive queries in the
				// report.
				mOutBuffer.newLine();
				
				saved = 1;
			}
			catch(IOException ioe)
			{
				// An IOException becomes an MScanException, which leaves the caller's loop and
				// skips any remaining queries.
				throw new MScanException("Error while writing queries to file\n");
			}
		}
		
		return saved;
	}
	
	

	
	
	/**
	 * Saves MS/MS spectrum of the query to output file.
	 */
	private void saveSpectrum(MsMsSpectrum spectrum) throws IOException
	{
		MsPeak peak = null;
		StringBuffer line = null;
		
		// information
		line = new StringBuffer("Spectrum points: ");
		// The m/z and intensity bounds written below are not rounded, unlike the per-peak m/z
		// values.
		line.append(spectrum.getPeaksCount());
		writeLine(line.toString());
		line = new StringBuffer("Spectrum m/z range: ");
		line.append(spectrum.getMzMin());
		line.append(",");
		line.append(spectrum.getMzMax());
		writeLine(line.toString());
		line = new StringBuffer("Spectrum intensity range: ");
		line.append(spectrum.getIntensityMin());
		line.append(",");
		line.append(spectrum.getIntensityMax());
		writeLine(line.toString());
		
		// points
		line = new StringBuffer("Spectrum: ");
		// Writes all peaks on one line as m/z:intensity pairs. For two peaks the line is
		// "Spectrum: a:x,b:y"; an empty spectrum gives just "Spectrum: ".
		for(int i = 0; i < spectrum.getPeaksCount(); i++)
		{
			peak = spectrum.getPeak(i);
			line.append(MathFun.toPrecision(peak.getMz(), 5));
			line.append(":");
			line.append(peak.getIntensity());
			// The comma is added only between peaks, so the line has no trailing separator.
			if(i < spectrum.getPeaksCount() - 1)
				line.append(",");
		}
		writeLine(line.toString());
	}
	
	


	// ----------------------------- OUT FILE -----------------------------------------------------------
	
	
	/**
	 * Opens output file.
	 */
	private void openOutFile(String filename) throws MScanException
	{
		try
		{
			// FileWriter(String) creates the file or truncates an existing one.
			mOutBuffer = new BufferedWriter(new FileWriter(filename));
		}
		catch(IOException ioe)
		{
			throw new MScanException("Error while opening file:\n " + filename);
		}
	}
	
	
	
	/**
	 * Closes output file.
	 */
	private void closeOutFile()
	{
		try
		{
			// Any IOException raised while closing is ignored, and calling this before openOutFile
			// does nothing.
			if(mOutBuffer != null)
				mOutBuffer.close();
		}
		catch(IOException ioe) {}	
	}
	

	
	
	/**
	 * Writes text line to output file.
	 */
	private void writeLine(String line) throws IOException
	{
		if(mOutBuffer != null)
		{
			mOutBuffer.write(line);
			// newLine uses the platform line separator.
			mOutBuffer.newLine();
		}
	}
	
	
	// ---------------------------------- QUERIES INPUT -------------------------------------
	/**
	 * Reads MS/MS queries from file.
	 */
	private MsMsQuery[] readQueries(String filename)
	{
		MsMsQuery[] queries = null;
		MascotMgfFileReader fileReader = null;	
		MsMsScanConfig scanConfig = null;
		ArrayList<String> msg = null;
				
		// create config
		scanConfig = new MsMsScanConfig();
		
		try
		{
			// create reader and read queries
			System.out.println("Reading queries...");
			fileReader = new MascotMgfFileReader(filename, scanConfig);
			fileReader.readFile();
			queries = fileReader.getQueries();
			// Returned queries are kept even when the reader reports errors; the messages are only
			// printed.
			System.out.println(queries.length + " queries.");
				
			// display messages
			if((msg = fileReader.getErrors()) != null && msg.size() > 0)
			{
				for(int i = 0; i < msg.size(); i++)
					System.out.println(msg.get(i));
			}
			if((msg = fileReader.getWarnings()) != null && msg.size() > 0)
			{
				for(int i = 0; i < msg.size(); i++)
					System.out.println(msg.get(i));
			}
		}
		catch(MScanException mse)
		{
			// Any MScanException thrown by the reader is printed, and the method returns null.
			System.out.println(mse.toString());
			queries = null;
		}
		
		return queries;
	}

	
	
	
	// -----------------------------------------------------------------------------
	/**
	 * Main function.
	 */
	public static void main(String args[]) 
	{
		// Only the first argument is used; with no arguments the program does nothing.
		if(args != null && args.length > 0)
			new MascotMgfRead(args[0]);
	}


}
