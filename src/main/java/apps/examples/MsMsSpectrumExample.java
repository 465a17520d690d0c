/*
 * Builds an MsMsSpectrum from two parallel arrays of 15 m/z values and 15 intensities, then prints
 * the peak count, the m/z and intensity ranges, and each peak read back through getPeaks.
 */
package apps.examples;

import java.util.Vector;

import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.spectrum.MsPeak;

/**
 * Simple usage example of MsMsSpectrum. 
 */
public class MsMsSpectrumExample 
{

	/**
	 * Constructor.
	 */
	public MsMsSpectrumExample()
	{
		// The arrays below are paired by index, so mz[i] and intensity[i] form one peak, and both
		// must have the same length.
		MsMsSpectrum spectrum = null;
		Vector<MsPeak> peaks = null;
		MsPeak peak = null;
		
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
		
		System.out.println("Spectrum points: " + spectrum.getPeaksCount());
		System.out.println("Spectrum m/z range: " + spectrum.getMzMin() + ", " + spectrum.getMzMax());
		System.out.println("Spectrum intensity range: " + spectrum.getIntensityMin() + ", " + spectrum.getIntensityMax());
		System.out.print("Spectrum: ");
		
		// access spectrum peaks
		peaks = spectrum.getPeaks();
		// Peaks are printed on a single line with print, and no newline follows the last one.
		for(int i = 0; i < peaks.size(); i++)
		{
			peak = peaks.get(i);
			System.out.print(" (" + peak.getMz() + "," + peak.getIntensity() + ")");
		}
	}
	
	
	
	
	// ----------------------------------------------------------------------
	/**
	 * Main function.
	 */
	public static void main(String[] args) 
	{
		new MsMsSpectrumExample();
		
	}

}
