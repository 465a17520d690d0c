/*
 * Orders peak arrays by ascending m/z (element 0) through repeated minimum searches, moving each
 * chosen array from the input list into the result.
 */
package ixvevo.ms.msms.spectrum.mssimulator;

import java.util.ArrayList;

public class Sort
{
	
	/**
	 * Consumes the whole input list. Equal m/z values keep their input order, because only a
	 * strictly smaller value replaces the current minimum.
	 */
	public static double[][] increase(ArrayList<double[]> needsort_list)
	{
		int peak_num=needsort_list.size();
		double[][] Re_group =new double[peak_num][2];
		int pointer=0;		
		
		for (int i=0; i < peak_num;i++)
		{
			int Min_mz_index = 0;  
			for(int j=0; j<needsort_list.size(); j++)
			{
				if(needsort_list.get(j)[0] < needsort_list.get(Min_mz_index)[0])
				{
					Min_mz_index = j;
				}		
			}
			Re_group[pointer]=needsort_list.get(Min_mz_index);
			needsort_list.remove(Min_mz_index);
			pointer++;
		}
		return Re_group;
	}
	
	/**
	 * Returns only the topNum lowest-m/z peaks and leaves the rest in the list. A topNum above the
	 * list size takes every peak.
	 */
	public static double[][] increase(ArrayList<double[]> needsort_list,int topNum)
	{
		final int peak_num = Math.min(topNum, needsort_list.size());
		double[][] Re_group =new double[peak_num][2];
		int pointer=0;		
	
		for (int i=0; i < peak_num;i++)
		{
			int Min_mz_index = 0;  
			for(int j=0;j<needsort_list.size(); j++)
			{
				if(needsort_list.get(j)[0] < needsort_list.get(Min_mz_index)[0])
				{
					Min_mz_index = j;
				}		
			}
			Re_group[pointer]=needsort_list.get(Min_mz_index);
			needsort_list.remove(Min_mz_index);
			pointer++;
		}
		return Re_group;
	}
	
	
	
	public static void main(String[] args)
	{
		ArrayList<double[]> test = new ArrayList<double[]>();
		ArrayList<double[]> testInc = new ArrayList<double[]>();
	}
}
