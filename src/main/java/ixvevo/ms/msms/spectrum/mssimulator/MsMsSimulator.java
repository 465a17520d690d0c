/*
 * Batch driver. loadPep fills pep_list from a file, and generateSp writes one peak file per
 * peptide through ConstructSP. getYPeaks returns the same spectrum without isotope peaks as two
 * parallel arrays.
 */
package ixvevo.ms.msms.spectrum.mssimulator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

public class MsMsSimulator
{
	ArrayList<String> pep_list = new ArrayList<String>();
	public MsMsSimulator()
	{
	}
	
	public void loadPep(String pepFile)
	{
		try (BufferedReader infile = new BufferedReader(new FileReader(pepFile)))
		{
			String rline = new String();
			while((rline=infile.readLine())!=null)
			{
				// Only the first whitespace-separated token is kept. A blank line, or one that
				// starts with whitespace, adds an empty string, which later yields no peaks and no
				// file.
				String[] splits=rline.split("\\s+");
				pep_list.add(splits[0].trim());
			}
			infile.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static double[][] getYPeaks(String sequence)
	{
		double[][] yPeaks = null;
		
		double[][] final_peak_group = null;
		ConstructSP thero_sp = new ConstructSP(sequence,false);
	
		if (thero_sp.getPeakGroup().length > 0)
		{
			// Row 0 holds m/z and row 1 holds intensity, in ascending m/z order. The method
			// returns null when there are no peaks.
			yPeaks = new double[2][thero_sp.getPeakGroup().length];
			final_peak_group = thero_sp.getPeakGroup();
			for (int i = 0; i < final_peak_group.length; i++)
			{
				yPeaks[0][i] = final_peak_group[i][0];
				yPeaks[1][i] = final_peak_group[i][1];
			}
			
			return yPeaks;
		}		
		return yPeaks;
	}
	
	public void generateSp(String result_folder,int chargeState,boolean isoState)
	{
		for (String iter_pep : pep_list)
		{
			if(iter_pep.contains("#")||iter_pep.contains("*"))
			{
				continue;
			}
			ConstructSP  thero_sp = new ConstructSP(iter_pep,isoState);
			
			if (thero_sp.getPeakGroup().length > 0)
			{
				double precursorMZ = thero_sp.getPrecursorMZ();
				// This truncates rather than rounds, so 1234.56789 becomes 1234.567.
				precursorMZ = ((int)(precursorMZ * 1000))/1000.0;
				
				int charge = chargeState;
				
				String output_dta = result_folder+"/"+iter_pep+"."+charge+".dta";
				// Each file has a line with the precursor and charge, then one m/z and intensity
				// line per peak. A write failure is printed and the loop moves on.
				try (BufferedWriter outfile = new BufferedWriter(new FileWriter(output_dta)))
				{
					outfile.write(precursorMZ+"\t"+charge);
					outfile.newLine();
					
					for (double[] iter_peak : thero_sp.getPeakGroup())
					{
						outfile.write(iter_peak[0]+"\t"+iter_peak[1]);
						outfile.newLine();
					}
					outfile.flush();
					outfile.close();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
}
