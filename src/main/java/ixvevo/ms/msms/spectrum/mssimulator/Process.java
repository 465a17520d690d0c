/*
 * Entry point taking the weight file, peptide list and output folder. Weights load first, then
 * spectra are simulated with charge 2 and isotope peaks.
 */
package ixvevo.ms.msms.spectrum.mssimulator;

public class Process 
{
	public static void main(String[] args)
	{
		GetRatio.initParameter(args[0]);
		String pepFile = args[1];
		String result_folder =args[2];
		int chargeState = 2;
		boolean isoState = true;
		MsMsSimulator simulator = new MsMsSimulator();
		
		simulator.loadPep(pepFile);
		simulator.generateSp(result_folder, chargeState,isoState);
	}
}
