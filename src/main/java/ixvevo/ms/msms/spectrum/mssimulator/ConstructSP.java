/*
 * Builds one simulated spectrum for a peptide string. It computes the precursor value, collects
 * PeakGenerate peaks for positions 1 to length minus 1, sorts them by ascending m/z and rescales
 * intensities so the largest becomes STANDER. GetRatio.initParameter must already have run.
 */
package ixvevo.ms.msms.spectrum.mssimulator;

import java.util.ArrayList;

public class ConstructSP
{	
	ArrayList<double[]> peak_list;
	double[][] final_peak_group;
	double precursor_MZ;
	double STANDER = 1000;

	public ConstructSP(String pepStr,boolean isoState)
	{
		this.precursor_MZ = CountIonvalue.getIonvalue(pepStr, 'p');
		peak_list = new ArrayList<double[]>();
		PeakGenerate  peakConstruct = new PeakGenerate(pepStr);
		for (int i = 1; i < pepStr.length(); i++)
		{
			peak_list.addAll(peakConstruct.getPeak(i,isoState));
		}
		// Sort.increase empties peak_list, and final_peak_group holds the same arrays, which
		// normalize then edits in place.
		final_peak_group = Sort.increase(peak_list);
		normalize(final_peak_group);
	}

	private void normalize(double[][] final_peak_group)
	{
		double Max_intens = 0;
		for (double[] iter_peak : final_peak_group)
		{
			if (iter_peak[1] > Max_intens)
			{
				Max_intens = iter_peak[1];
			}
		}
		for (double[] iter_peak : final_peak_group)
		{
			// Both values are rounded to three decimals. For example, intensities 50 and 200
			// become 250.0 and 1000.0.
			iter_peak[1] = ((double)Math.round((iter_peak[1] * STANDER / Max_intens)*1000))/1000 ;
			iter_peak[0] = ((double)Math.round(iter_peak[0]*1000))/1000;
		}
	}
	
	public double[][] getPeakGroup()
	{
		return final_peak_group;
	}
	
	public double getPrecursorMZ()
	{
		return precursor_MZ;
	}

}
