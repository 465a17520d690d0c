/*
 * Reads queries from an MGF file, replaces the search title in the header the reader parsed, and
 * writes that header and all queries to a new MGF file at replaceExtension(filename, "out.mgf").
 * The constructor calls readQueries, which stores the reader in mMgfReader, then takes the header
 * from that same reader and passes it to writeQueries. The header is fetched only after
 * readQueries has returned queries, because mMgfReader is assigned inside readQueries.
 */
package apps.examples;

import ixvevo.MScanException;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mascot.io.MascotMgfFileReader;
import ixvevo.ms.msms.dbengines.mascot.io.MascotMgfFileWriter;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.system.MScanSystemTools;

/**
 * Reads and saves queries to mgf format.
 */
public class MascotMgfReadWrite 
{
	// file reader
	private MascotMgfFileReader mMgfReader = null;

	
	
	/**
	 * Constructor.
	 */
	public MascotMgfReadWrite(String filename)
	{
		MsMsQuery[] queries = null;
		MsMsFileHeader header = null;
		
		
		try
		{
			MassTools.initMaps();

			// read queries
			if((queries = readQueries(filename)) != null)
			{
				// update header title
				header = mMgfReader.getHeader();
				// The header object is changed in place before it is written, so the output
				// carries this fixed title instead of the one that was read.
				header.setSearchTitle("Nowa nazwa");
				
				// save queries to mgf format
				System.out.println("Writing queries...");
				writeQueries(queries, header, MScanSystemTools.replaceExtension(filename, "out.mgf"));			
			}
		}
		catch(MScanException mse)
		{
			System.out.println("ERROR: " + mse.toString());
		}
	}
	
	
	
	
	/**
	 * Reads queries from given file.
	 */
	private MsMsQuery[] readQueries(String filename)
	{
		MsMsQuery[] queries = null;
		MsMsScanConfig scanConfig = null;
		
		// create config
		scanConfig = new MsMsScanConfig();
		
		try
		{
			// create reader and read queries
			System.out.println("Reading queries from file " + filename + "...");
			// If readFile fails, the reader stays assigned but null is returned, so the
			// constructor never asks it for a header.
			mMgfReader = new MascotMgfFileReader(filename, scanConfig);
			mMgfReader.readFile();
			queries = mMgfReader.getQueries();
			System.out.println(queries.length + " queries.");
		}
		catch(MScanException mse)
		{
			System.out.println(mse.toString());
			queries = null;
		}
		
		return queries;
	}

	
	
	
	/**
	 * Saves queries to mgf format.
	 */
	private void writeQueries(MsMsQuery[] queries, MsMsFileHeader header, String filename)
	{
		MascotMgfFileWriter mgfWriter = null;
		QueriesFileWriterConfig config = null;
		
		
		try
		{
			config = new QueriesFileWriterConfig();
			mgfWriter = new MascotMgfFileWriter(filename, config);
			// The order is open, header, queries, close; the header is written before any query.
			mgfWriter.openFile(false);
			mgfWriter.writeHeader(header);
			mgfWriter.writeQueries(queries);
			mgfWriter.closeFile();
			System.out.println("Results saved in file: " + filename);	
		}
		catch (MScanException mse) 
		{
			System.out.println(mse.toString());
			// mgfWriter is non-null only if its constructor succeeded, so closing is attempted
			// only for a writer that exists.
			if(mgfWriter != null)
			{
				try
				{
					mgfWriter.closeFile();
				}
				catch (Exception e)
				{
					// the original write error has already been reported
				}
			}
		}
	}	
	
	
	
	
	// ----------------------------------- MAIN FUNCTION -------------------------------------------
	
	/**
	 * Main function.
	 */
	public static void main(String args[]) 
	{
		// Only the first argument is used; with no arguments the program does nothing.
		if(args != null && args.length > 0)
			new MascotMgfReadWrite(args[0]);
	}


}
