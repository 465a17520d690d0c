/*
 * Matches theoretical fragment ions of the sequence IFVPAR to a fixed 15-peak experimental
 * spectrum. The steps are: build the spectrum from parallel arrays, print the peptide's mass and
 * its m/z at parent charge 2, build a fragmentation config, generate the theoretical ions with
 * MsMsFragmentationTools, sort them, and pass them to the spectrum's matchPeaks. The matched,
 * non-null peaks are printed with their label, fragment, m/z, m/z error and intensity.
 */
package apps.examples;

import java.util.Collections;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

/**
 * Matches theoretical peaks of fragment ions to the experimental peaks.
 */
public class MsMsSpectrumMatch 
{
	
	/**
	 * Constructor.
	 */
	public MsMsSpectrumMatch()
	{
		MsMsSpectrum spectrum = null;
		AminoAcidSequence aaSequence = null;
		int parentCharge = 2;
		MsMsFragmentationConfig fragConfig = null;
		Vector<MsMsIonPeak> ions = null;
		Vector<MsMsIonPeak> matchedPeaks = null;
		MsMsIonPeak peak = null;
		
		
		// ----------------------------------------------------------------------------------------
		// init maps
		try
		{
			// A failure here is only printed, and the example carries on regardless.
			MassTools.initMaps();
		}
		catch(MScanException mse)
		{
			System.out.println("Error while initalizing maps");
		}
		// --------------------------------------------------------------------------------------
		
		// peaks m/z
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
		
		// get peptide sequence
		aaSequence = new AminoAcidSequence("IFVPAR");
		System.out.println("Peptide: " + aaSequence);
		System.out.println("Peptide mass: " + aaSequence.getMonoMass() + " Da");
		// The m/z comes from MassTools.getMz applied to the monoisotopic mass at the parent charge
		// of 2.
		System.out.println("Peptide ion m/z (charge state +" + parentCharge + "): " + MassTools.getMz(aaSequence.getMonoMass(), parentCharge));
		
		// create fragmentation config and select ions
		fragConfig = new MsMsFragmentationConfig();
		// Ion type codes 4 and 1 and fragment charge 1 are added to the config; the ion list below
		// is built from these selections.
		fragConfig.addIonType(4);
		fragConfig.addIonType(1);
		fragConfig.addCharge(1);
		
		// create theoretical fragment ions list
		ions = MsMsFragmentationTools.getIonsList(aaSequence, parentCharge, fragConfig);
		// The ions are sorted with MsMsIonPeak's natural ordering before they are passed to
		// matchPeaks.
		Collections.sort(ions);
		
		// match theoretical fragment ions to experimental peaks
		matchedPeaks = spectrum.matchPeaks(ions, 0.02, 1);
		
		// display matched peaks
		System.out.println("\nMatched peaks: ");
		// matchedPeaks may hold null entries; these are skipped, so only matched ions are printed.
		for(int i = 0; i < matchedPeaks.size(); i++)
		{
			peak = matchedPeaks.get(i);
			if(peak != null)
			{
				System.out.println("\nion: " + peak.getLabel());
				System.out.println("fragment: " + peak.getFragment());
				System.out.println("m/z: " + peak.getMz());
				System.out.println("m/z error: " + peak.getDeltaMz());
				System.out.println("intensity: " + peak.getIntensity());
			}
		}
	}
	
	
	// ---------------------------------------------------------------------------------------------
	/**
	 * Main function.
	 */
	public static void main(String[] args) 
	{
		new MsMsSpectrumMatch();
	}

}
