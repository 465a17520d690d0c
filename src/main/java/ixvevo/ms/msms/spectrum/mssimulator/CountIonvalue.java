/*
 * Turns a peptide string into an ion mass by summing a fixed value per character and then adding
 * terms chosen by the ion type.
 */
package ixvevo.ms.msms.spectrum.mssimulator;

import java.util.ArrayList;

public class CountIonvalue 
{
	/*
	 * static methods for counting b, y and precursor ion m/z
	 */
	
	public static double getIonvalue(String pep,char type)
	{
		double mz =0.00;
		double total=0.00;
		ArrayList<Double> tempList = new ArrayList<Double>();
		tempList.clear();
		for(int i=0; i<pep.length(); i++)
		{
			char c =pep.charAt(i);		
			switch(c)
			{
				case 'A':
				{mz=71.0371138;break;}
				case 'R':
				{mz=156.101111;break;}
				case 'N':
				{mz=114.0429274;break;}
				case 'D':
				{mz=115.026943;break;}
				case 'C':
				{mz=160.0306482;break;}
				case 'E':
				{mz=129.0425931;break;}
				case 'Q':
				{mz=128.0585775;break;}
				
				case 'G':
				{mz=57.0214637;break;}

				case 'H':
				{mz=137.0589119;break;}

				case 'I':
				{mz=113.084064;break;}

				case 'L':
				{mz=113.084064;break;}

				case 'K':
				{mz=128.094963;break;}

				case 'M':
				{mz=131.0404846;break;}

				case 'F':
				{mz=147.0684139;break;}

				case 'P':
				{mz=97.0527639;break;}

				case 'S':
				{mz=87.0320284;break;}

				case 'T':
				{mz=101.0476785;break;}

				case 'W':
				{mz=186.079313;break;}

				case 'Y':
				{mz=163.0633285;break;}

				case 'V':
				{mz=99.0684139;break;}
				
				// modification marks
				case '*':
					{mz = 15.9949;break;}
				case '#':
					{mz = 57.02146; break;}
				case ']':
					{mz = 42.037; break;}	
				default:
				{mz=0.00;System.out.println(c+"\t"+"found no match to animo!\n");break;}
			}
			total+=mz;
		}
		// 'y' and 'p' add the same three constants, so a 'p' result equals the 'y' result for the
		// whole string, and any other type returns the bare sum. For example, "GG" with 'b' gives
		// 114.0429274 + 1.007276 = 115.0502034.
		if (type =='b')
		{
			total+=1.007276;
		}
		if(type =='y')
		{
			total =total+1.007276+17.0027397+1.007825;
		}
		if(type == 'p')
		{
			total =total+1.007276+17.0027397+1.007825;
		}
		return total;
	}
	
}
