/*
 * Times MScanDbScoring. A fixed 15-peak spectrum is processed once with the processing config
 * taken from a DbEngineScoringConfig. Four sequences are then scored 1,000,000 times each, which
 * is 4,000,000 computeScore calls. The config is printed before the run, and only the elapsed
 * milliseconds are printed after it.
 */
package apps.examples;

import ixvevo.MScanException;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.dbengines.DbEngineScoringConfig;
import ixvevo.ms.msms.dbengines.mscandb.MScanDbScoring;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

/**
 * Speed test. 
 */
public class MsMsSpectrumScore2
{

	
	/**
	 * Constructor.
	 */
	public MsMsSpectrumScore2()
	{
		AminoAcidSequence aaSequence = null;
		String sequences[] = {"IFVPAR", "PARIFV", "RAPIFV", "VIFPAR"};
		double parentMz = 351.718498;
		int parentCharge = 2;
		MsMsSpectrum spectrum = null;
		// Here processSpectrum returns an MsMsSpectrum, not the integer spectrum used by the
		// XTandemScoring example.
		MsMsSpectrum intSpectrum = null;
		double score = 0;

		
		// ----------------------------------------------------------------------------------------
		// init maps
		try
		{
			MassTools.initMaps();
		}
		catch(MScanException mse)
		{
			System.out.println("Error while initalizing maps");
		}
		// --------------------------------------------------------------------------------------
		
		double[] mz = { 120.081132, 233.165196, 343.209063, 442.277482, 589.346608, 
						175.119331, 261.159935, 326.182652, 425.250671, 
						219.149411, 246.155281, 337.20071, 
						136.076114, 229.12968, 330.166258};
		
		// peaks intensity
		float[] intensity = { 22140, 31910, 39160, 41240, 44310, 
							  16680, 14790, 14750, 2694,  
							  3617, 2016, 3222, 
							  2233, 1977, 2557 };
		// create spectrum
		spectrum = new MsMsSpectrum(mz, intensity);
		
		
		// ---------------------------------------------------------------------------------------
		// create fragment peaks error config
		DbEngineScoringConfig config = new DbEngineScoringConfig();
		config.setFragmentMMD(0.02);
		config.setFragmentMMDUnit(1);
		// Ion type codes 1, 4 and 0 and fragment charges 1 and 2 go into the fragmentation config
		// held inside the scoring config, and that same config object is passed to every
		// computeScore call.
		config.getFragmentationConfig().addIonType(1);
		config.getFragmentationConfig().addIonType(4);
		config.getFragmentationConfig().addIonType(0);
		config.getFragmentationConfig().addCharge(1);
		config.getFragmentationConfig().addCharge(2);
		System.out.println(config);
		
		// can be used directly in scoring function
		intSpectrum = MScanDbScoring.processSpectrum(spectrum, config.getProcessingConfig());
		
		// ----------------------------------------------------------------------------------------
		// compute score for all sequences
		long start = System.currentTimeMillis();
		// Each inner iteration also constructs a new AminoAcidSequence, so that cost is part of
		// the measured time.
		for(int j = 0; j < 1000000; j++)
		{
			for(int i = 0; i < sequences.length; i++)
			{
				aaSequence = new AminoAcidSequence(sequences[i]);
				score = MScanDbScoring.computeScore(intSpectrum, aaSequence, parentCharge, config);
				
			}
		}
		
		// The result is wall-clock time in milliseconds from System.currentTimeMillis.
		System.out.println(System.currentTimeMillis() - start);
		
	}
	
	
	/**
	 * Main function.
	 */
	public static void main(String[] args) 
	{
		new MsMsSpectrumScore2();
	}

}
