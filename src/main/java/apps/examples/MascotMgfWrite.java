/*
 * Builds four synthetic MS/MS queries, each with a ten-peak spectrum, and writes them to "out.mgf"
 * in the working directory with full labels turned on in the writer config. The constructor fills
 * the array and then calls writeQueries, which opens the file, writes the queries and always
 * closes it.
 */
package apps.examples;

import ixvevo.MScanException;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mascot.io.MascotMgfFileWriter;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

/**
 * Provides sample queries and writes them to MGF format.
 */
public class MascotMgfWrite 
{
	/**
	 * Constructor.
	 */
	public MascotMgfWrite()
	{
		MsMsQuery[] queries = null;
		MsMsSpectrum spectrum = null;

		
		// -----------------------------------------------------------------------------------
		// create test queries
		queries = new MsMsQuery[4];
		// Worked values: i=0 gives query 1, m/z 700, scan 1, RT 60 s and label "Label 0"; i=3
		// gives query 4, m/z 2800, scan 4, RT 240 s and label "Label 3".
		for(int i = 0; i < queries.length; i++)
		{
			queries[i] = new MsMsQuery(i + 1);			
			queries[i].setMz((i + 1) * 700);			
			queries[i].setCharge(2);
			queries[i].setScan(i + 1);
			queries[i].setRtInSec((i + 1) * 60);
			queries[i].setPrecursorIntensity(3.0);
			queries[i].setLabel("Label " + i);
			
			// set spectrum
			spectrum = new MsMsSpectrum(10);
			// The spectrum is created with 10 peaks and then filled in place: m/z 100, 200, …
			// 1000, each at intensity 200.
			for(int j = 0; j < spectrum.getPeaksCount(); j++)
				spectrum.setPeak(j, (j + 1) * 100, 200.0F);
			queries[i].setSpectrum(spectrum);
		}
		
		
		// save queries to mgf format
		writeQueries(queries, "out.mgf");
	}
	
	
	
	

	/**
	 * Saves queries to mgf format.
	 */
	private void writeQueries(MsMsQuery[] queries, String filename)
	{
		MascotMgfFileWriter mgfFile = null;
		QueriesFileWriterConfig config = null;
		
		
		try
		{
			config = new QueriesFileWriterConfig();
			// Set directly on the public field before the config is handed to the writer.
			config.mMgfWriteFullLabel = true;
			
			mgfFile = new MascotMgfFileWriter(filename, config);
			mgfFile.openFile(false);
			// The inner finally closes the file even if writing throws, and the exception still
			// reaches the outer catch to be printed.
			try
			{
				mgfFile.writeQueries(queries);
			}
			finally
			{
				mgfFile.closeFile();
			}
		}
		catch (MScanException mse) 
		{
			System.out.println(mse.toString());
		}
	}
	
	
	
	
	// ---------------------------------------------------------------------------------------
	/**
	 * Main function.
	 */
	public static void main(String args[]) 
	{
		new MascotMgfWrite();
	}


}
