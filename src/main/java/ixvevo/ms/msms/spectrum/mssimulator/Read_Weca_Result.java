/*
 * Parses per-position linear models into fixed-size Y and B weight tables that GetRatio reads.
 * Each record has a header, then slope, intercept, a type=position line, a base factor and an
 * N-terminal factor, then weight lines up to the next exact header. Reading stops at a line that
 * is not a header. Any exception is printed, which leaves the tables with what was filled so far
 * and zeros elsewhere.
 */
package ixvevo.ms.msms.spectrum.mssimulator;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Read_Weca_Result
{
	double[][] adjust_factor_YY = new double[10][2];
	double[][] adjust_factor_BY = new double[10][2];
	/**
	 * Indexed [position][residue code][column]. Residue codes are getNumericValue of a letter (10
	 * to 35), and columns are offset by zero_pos.
	 */
	double[][][] factors_AA_YY = new double[20][100][200];
    double[][][] factors_AA_BY = new double[20][100][200];	
    /**
     * Indexed [position][column]. 'J' and 'Z' lines fill these from a start column to the end.
     */
    double[][] factor_K_Cterm_YY = new double[20][200];
	double[][] factor_R_Cterm_YY = new double[20][200];
	
	double[][] factor_K_Cterm_BY = new double[20][200];
	double[][] factor_R_Cterm_BY = new double[20][200];
	
	double[] factor_b_YY=new double[10];
	double[] factor_Nterm_YY=new double[10];
	
	double[] factor_b_BY=new double[10];
	double[] factor_Nterm_BY=new double[10];
	
	Read_Weca_Result(String weca_result) throws FileNotFoundException{
		this(new FileInputStream(weca_result));
	}
	
	Read_Weca_Result(InputStream inputStream)
	{
		try {
			
	
			BufferedReader sq;
			
			sq = new BufferedReader(new InputStreamReader(inputStream)); 
		
			String line;
			
			line = sq.readLine();
			
			
			
			while(line!=null && line.contains("log_ratio ="))
			{
				
				line = sq.readLine();
				
				double slope = Double.parseDouble(line);
				
				line = sq.readLine();

				double intercp = Double.parseDouble(line);
				
				line = sq.readLine();
				
				String type_pos = trim_(line);
				
				String[] type_posS = type_pos.split("=");
				
				// type_posS[0] must equal Y or B exactly, so the letter must touch the '='. For
				// example, "Y=3" selects the Y tables for position 3.
				int pos = Integer.parseInt(type_posS[1].trim());
				
				if(type_posS[0].equals("Y"))
				{
					adjust_factor_YY[pos][0] =slope;
					adjust_factor_YY[pos][1] = intercp;
				
					line = sq.readLine();
				
					factor_b_YY[pos] = Double.parseDouble(trim_(line));
				
					line = sq.readLine();
					
					// Only the first space-separated token of the N-terminal line is used.
					String[] N = line.trim().split(" ");
					factor_Nterm_YY[pos] = Double.parseDouble(N[0]);
					
				
					line = sq.readLine();
					// The loop ends on a line that is exactly "log_ratio =", and the outer
					// condition then accepts that line as the next header.
					while(line!=null && !line.equals("log_ratio ="))
					{
						

						
						String para = trim_(line);
						String[] paraS = para.split(" ");
					
						double ai = Double.parseDouble(paraS[0]);
					
						// Token 0 is the weight and token 2 is letter_column, while token 1 is
						// ignored. For example, K_98 sets residue code 20, column 98.
						String[] ap = paraS[2].split("_");
					
						int AA_x = Integer.parseInt(ap[1]);
						char aa = ap[0].charAt(0);
						

						// 'J' fills the K C-terminal table from AA_x to the end, and 'Z' fills the
						// R table. A later line for the same table overwrites from its own start
						// column.
						if(aa=='J')
						{

							for(int u= AA_x; u<factor_K_Cterm_YY[pos].length;u++)
							{
								factor_K_Cterm_YY[pos][u] = ai;
							}
						}
						else if(aa=='Z')
						{
							for(int u= AA_x; u<factor_R_Cterm_YY[pos].length;u++)
							{
								factor_R_Cterm_YY[pos][u] = ai;
							}	
							
						}
						else
						{

							int AA_y = Character.getNumericValue(aa);
							factors_AA_YY[pos][AA_y][AA_x] = ai;
							
						}
					
						line =sq.readLine();
					}
				
				}
				
				// Same layout as the Y branch, writing the BY tables.
				if(type_posS[0].equals("B"))
				{
					adjust_factor_BY[pos][0] = slope;
					adjust_factor_BY[pos][1] = intercp;
				
					line = sq.readLine();
					factor_b_BY[pos] = Double.parseDouble(trim_(line));
					
					line = sq.readLine();
					
					String[] N = line.trim().split(" ");
					factor_Nterm_BY[pos] =Double.parseDouble(N[0]);
					
					line = sq.readLine();
					while(line!=null && !line.equals("log_ratio ="))
					{
						String para = trim_(line);
						String[] paraS = para.split(" ");
						
						double ai = Double.parseDouble(paraS[0]);
						
						String[] ap = paraS[2].split("_");
						
						char aa =ap[0].charAt(0);
						int AA_x = Integer.parseInt(ap[1]);
						if(aa=='J'){
							for(int u= AA_x; u<factor_K_Cterm_BY[pos].length;u++)
							{
								factor_K_Cterm_BY[pos][u] = ai;
							}
							
						}else if(aa=='Z')
						{
							for(int u= AA_x; u<factor_R_Cterm_BY[pos].length;u++)
							{
								factor_R_Cterm_BY[pos][u] = ai;
							}
						}else
						{
							int AA_y = Character.getNumericValue(aa);
							factors_AA_BY[pos][AA_y][AA_x] = ai;
						}
						
						line = sq.readLine();
					}
				}
				
			}
			
			sq.close();
			
			
		}catch(Exception e)
		{
			System.out.println("Sorry, the type of file  isn't correct");
			e.printStackTrace();
		}finally
		{
			// The stream is closed in every case, including streams passed in through
			// GetRatio.initParameter.
			if(inputStream!=null)
			{
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		for(int i=4;i<Math.min(5, factors_AA_YY.length);i++)
		{
			for(int j=1;j<factors_AA_YY[0].length;j++)
			{
				for(int k=0;k<factors_AA_YY[0][0].length;k++)
				{
				}
			}
		}

	}
	
	/**
	 * Trims the line, collapses runs of spaces and leaves one trailing space, so "  1.5   2 "
	 * becomes "1.5 2 ". Double.parseDouble accepts the trailing space.
	 */
	String trim_(String line)
	{
		String para = line.trim();
		
		StringBuffer result = new StringBuffer();
		
		String[] paraS = para.split(" ");
		
		for(int i=0;i<paraS.length;i++)
		{
			if(!paraS[i].equals(""))
			{
				result.append(paraS[i]+" ");
			}
		}
		
		return result.toString();
		
	}

}
