/*
 * Times one spectrum pre-processing call. Queries are read from a fixed MGF path, and the first
 * query's spectrum is taken and printed. That spectrum is processed once with
 * MScanDbScoring.processSpectrum using the config's processing settings: peak depth 5, depth
 * optimization 0 and window 0.0. The elapsed milliseconds and the processed spectrum are then
 * printed. readQueries prints the reader's errors and warnings and returns null on a read failure,
 * which skips everything after it.
 */
package apps.examples;

import java.util.ArrayList;

import ixvevo.MScanException;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoringConfig;
import ixvevo.ms.msms.dbengines.mascot.io.MascotMgfFileReader;
import ixvevo.ms.msms.dbengines.mscandb.MScanDbScoring;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

/**
 * Spectrum processing timing example.
 */
public class MsMsSpectrumScore3
{

	/**
	 * Constructor.
	 */
	public MsMsSpectrumScore3()
	{
		MsMsQuery[] queries = null;
		MsMsSpectrum spectrum = null;
		MsMsSpectrum procSpectrum = null;
		
		try
		{
			MassTools.initMaps();
			
			DbEngineScoringConfig config = new DbEngineScoringConfig();
			config.setFragmentMMD(0.02);
			config.setFragmentMMDUnit(1);
			// Only the processing config obtained here is passed to processSpectrum below.
			config.getProcessingConfig().setPeakDepthOptimization(0);
			config.getProcessingConfig().setPeakDepth(5);
			config.getProcessingConfig().setWindow(0.0);
			
			@SuppressWarnings("unused")
			AminoAcidSequence  aaSequence = new AminoAcidSequence("QGQETAVAPSLVAPALNKPK");
		
			
			// The file must yield at least one query, because the first entry is used without a
			// length check.
			if((queries = readQueries("e:\\21222sample_d_sekw_hcda.raw_F023245_F039295_q2686.mgf")) != null) {
				spectrum = queries[0].getSpectrum();
				System.out.println(spectrum);
			
				System.out.println("");
				
				// The timer wraps only the processSpectrum call, so reading and printing are not
				// counted.
				long start = System.currentTimeMillis();
				procSpectrum = MScanDbScoring.processSpectrum(spectrum, config.getProcessingConfig());
				System.out.println(System.currentTimeMillis() - start);
				System.out.println(procSpectrum);
			}
		}
		catch (MScanException mse) 
		{
			// Read failures are handled inside readQueries; this handler catches MScanExceptions
			// from map initialization and spectrum processing and prints them.
			System.out.println("ERROR: " + mse.toString());
		}
	}
	
	
	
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
			// Reader errors and warnings are printed but do not discard the queries; only an
			// MScanException from the reader makes this method return null.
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
			System.out.println(mse.toString());
			queries = null;
		}
		
		return queries;
	}

	
	
	
	
	
	
	
	/**
	 * Main function.
	 */
	public static void main(String[] args) 
	{
		new MsMsSpectrumScore3();
	}


}
