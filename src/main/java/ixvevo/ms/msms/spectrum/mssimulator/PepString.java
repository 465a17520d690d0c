/*
 * Strips '*' and '#' from a peptide string and maps cleavage positions in the stripped peptide
 * back to indexes in the marked string.
 */
package ixvevo.ms.msms.spectrum.mssimulator;

import java.util.ArrayList;

public class PepString {
	private String pepStr;	
	private ArrayList<Integer> site_list;	
	private String peptide;
	
	public PepString(String pepStr)
	{
		this.pepStr=pepStr;
		pepFilt();
	}
	
	private void pepFilt()
	{
		peptide = new String();
		site_list = new ArrayList<Integer>();
		char[] char_group=pepStr.toCharArray();
		int site_index=0;
		for(char iter_char :char_group)
		{
			if(iter_char!='*' && iter_char!='#')
			{
				peptide+=iter_char;
				site_index++;
			}
			else
			{
				site_list.add(site_index);
			}
		}	
	}
	
	public String getPeptide()
	{
		return peptide;
	}
	
	/**
	 * Adds one for each mark recorded at or before i. For "AC#DE", site_list is [2], so siteMap(2)
	 * is 3 and the suffix there is "DE".
	 */
	public int siteMap(int i)
	{
		int Re = i;
		if(site_list.size()>0)
		{
			int left_modify = 0;
			for (int iter_site : site_list)
			{
				if(iter_site<=i)
				{
					left_modify++;
				}
			}
			Re+=left_modify;
		}
		return Re;
	}
	
}
