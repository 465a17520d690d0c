/*
 * Produces y-ion peaks for one cleavage position. The mass comes from the marked string's suffix,
 * while the intensity comes from GetRatio ratios over the mark-free peptide. ConstructSP calls
 * getPeak once per position.
 */
package ixvevo.ms.msms.spectrum.mssimulator;

import java.util.ArrayList;

import ixvevo.ms.msms.spectrum.mssimulator.countIso.Skeleton;

public class PeakGenerate 
{
	String pepStr;
	PepString pep;
	GetRatio fetchRatio;
	String peptide;
	double Yn_Intens =1000;
	
	public PeakGenerate(String pepStr)
	{
		this.pepStr =pepStr;
		this.pep = new PepString(pepStr);
		this.peptide=pep.getPeptide();
		fetchRatio =new GetRatio(peptide);
	}
	
	public ArrayList<double[]> getPeak(int pos,boolean isoPeak)
	{
		ArrayList<double[]> peak_list = new ArrayList<double[]>();
		
		double[] peak_y = new double[2];
		
		double relative_ratio=1.0;
		// The intensity is Yn_Intens over the product of ratio[0] for sites 1 to pos-1. For
		// example, ratios 2 and 4 at pos 3 give 1000/8 = 125, and a non-positive product falls
		// back to 1.
		for(int i=1; i<pos; i++)
		{
			relative_ratio *= fetchRatio.getRatio_insite(i)[0];
		}
		if(relative_ratio <=0)    
		{
			relative_ratio=1.0;
		}
		double yIntens = Yn_Intens/relative_ratio;
		
		
		// count iso
		String y_ion_str=pepStr.substring(pep.siteMap(pos));
		double y_ion_mz=CountIonvalue.getIonvalue(y_ion_str,'y');
		
		Skeleton isoCounter = new Skeleton();					
		double[] y1_iso = isoCounter.get_iso_ratio(y_ion_str);
		
		if(pos==1)  // first cleavage site
		{
			peak_y[0]=y_ion_mz;
			peak_y[1]=100.0;
			peak_list.add(peak_y);
		}
		else if(pos==peptide.length()-1)   // last cleavage site
		{	
			peak_y[0]=y_ion_mz;
			peak_y[1]=yIntens;
			peak_list.add(peak_y);
		}
		else       // other cleavage sites
		{
			peak_y[0]=y_ion_mz;
			peak_y[1]=yIntens;
			peak_list.add(peak_y);	
			if(isoPeak)
			{
				// Peaks at +1 and +2 scale the main intensity by entries 1 and 2 of the Skeleton
				// result over entry 0. Each is added only when its entry is positive.
				if(y1_iso[1] > 0)
				{
					double[] pair = new double[2];
					pair[0] = y_ion_mz + 1.0;
					pair[1] = peak_y[1] * y1_iso[1] / y1_iso[0];
					peak_list.add(pair);
				}
				
				if(y1_iso[2] > 0)
				{
					double[] pair = new double[2];
					pair[0]  = y_ion_mz + 2.0;
					pair[1] = peak_y[1] * y1_iso[2] / y1_iso[0]; 
					peak_list.add(pair);
				}
			}
			
			
		}	
		return peak_list;
	}
}
