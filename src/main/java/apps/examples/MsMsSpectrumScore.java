/*
 * Pre-processes a fixed 15-peak spectrum once into an MsMsIntegerSpectrum with
 * XTandemScoring.processSpectrum, using parent m/z 351.718498, charge 2 and a processing config.
 * It then scores four sequences, which are permutations of the same six residues, against that
 * processed spectrum and prints each sequence with its score.
 */
package apps.examples;

import ixvevo.MScanException;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.dbengines.xtandem.XTandemScoring;
import ixvevo.ms.msms.spectrum.MsMsIntegerSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;

/**
 * Spectra pre-processing and scoring.
 */
public class MsMsSpectrumScore 
{
	
	/**
	 * Constructor.
	 */
	public MsMsSpectrumScore()
	{
		AminoAcidSequence aaSequence = null;
		String sequences[] = {"IFVPAR", "PARIFV", "RAPIFV", "VIFPAR"};
		// The parent m/z is given as a fixed value rather than computed from any of the sequences.
		double parentMz = 351.718498;
		int parentCharge = 2;
		MsMsSpectrum spectrum = null;
		MsMsIntegerSpectrum intSpectrum = null;
		double score = 0;

		
		// ----------------------------------------------------------------------------------------
		// init maps
		try
		{
			// A failure here is only printed, and scoring still runs.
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
		MsMsSpectrumProcessingConfig config = new MsMsSpectrumProcessingConfig();
		// The fragment settings are the value 0.02 and unit code 1, as used in the other scoring
		// examples.
		config.setFragmentMMD(0.02);
		config.setFragmentMMDUnit(1);
		
		// can be used directly in scoring function
		intSpectrum = XTandemScoring.processSpectrum(spectrum, parentMz, parentCharge, config);
		
		// ----------------------------------------------------------------------------------------
		// compute score for all sequences
		for(int i = 0; i < sequences.length; i++)
		{
			aaSequence = new AminoAcidSequence(sequences[i]);
			// The parent charge is narrowed to byte for computeScore; 2 fits without loss.
			score = XTandemScoring.computeScore(intSpectrum, aaSequence, (byte)parentCharge);
			
			System.out.println("Sequence: " + aaSequence);
			System.out.println("Score: " + score + "\n");
			
		}
	}
	
	
	
	
	/**
	 * Main function.
	 */
	public static void main(String[] args) 
	{
		new MsMsSpectrumScore();
	}

}
