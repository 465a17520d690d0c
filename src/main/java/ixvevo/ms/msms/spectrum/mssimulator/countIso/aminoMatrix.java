/*
 * Static lookup tables for the isotope code, filled once when the class loads: per-element isotope
 * abundance rows and per-residue atom-count rows. Skeleton adds up five-count rows from
 * amino_acid_molecular_composition and passes the totals to Molecular_formula, while
 * isotope_ratio_array is a separate public table.
 */
package ixvevo.ms.msms.spectrum.mssimulator.countIso;

public class aminoMatrix {
	

	/**
	 * Rows follow the C, H, N, O, S labels and each row's three fractions sum to 1, e.g. oxygen
	 * 0.99756 + 0.00039 + 0.00205 = 1.00000; only oxygen and sulfur have a nonzero third column.
	 */
	public static double [][] isotope_ratio_array = new double[][] 
	{
		{0.98890,0.01110,0.00000},//C
		{0.99985,0.00015,0.00000},//H
		{0.99634,0.00366,0.00000},//N
		{0.99756,0.00039,0.00205},//O
		{0.95020,0.00750,0.04210}//S
	};
	
	// Atom counts per residue, indexed by Character.getNumericValue of the residue letter
	public static int amino_acid_molecular_composition[][] = new int [50][];
	
	static {
		// Unused slots still get a zero-filled int[5], so every index 0–49 is non-null and a
		// lookup there adds nothing instead of throwing NullPointerException in Skeleton's summing
		// loop; indices 0–9 are what Character.getNumericValue gives for digits.
		amino_acid_molecular_composition[0] = new int[5];
		amino_acid_molecular_composition[1] = new int[5];
		amino_acid_molecular_composition[2] = new int[5];
		amino_acid_molecular_composition[3] = new int[5];
		amino_acid_molecular_composition[4] = new int[5];
		amino_acid_molecular_composition[5] = new int[5];
		amino_acid_molecular_composition[6] = new int[5];
		amino_acid_molecular_composition[7] = new int[5];
		amino_acid_molecular_composition[8] = new int[5];
		amino_acid_molecular_composition[9] = new int[5];
		
		// Character.getNumericValue maps 'A' or 'a' to 10 and so on up to 35 for 'Z'; for example
		// "AG" sums rows 10 and 16 to {5,8,2,2,0}.
		amino_acid_molecular_composition[10] = new int[]{3,5,1,1,0};
		amino_acid_molecular_composition[11] = new int[5];
		
		amino_acid_molecular_composition[12] = new int[]{5,8,2,2,1};
		amino_acid_molecular_composition[13] = new int[]{4,5,1,3,0};
		amino_acid_molecular_composition[14] = new int[]{5,7,1,3,0};
		amino_acid_molecular_composition[15] = new int[]{9,9,1,1,0};
		amino_acid_molecular_composition[16] = new int[]{2,3,1,1,0};
		amino_acid_molecular_composition[17] = new int[]{6,7,3,1,0};
		amino_acid_molecular_composition[18] = new int[]{6,11,1,1,0};
		
		amino_acid_molecular_composition[19] = new int[5];
		amino_acid_molecular_composition[20] = new int[]{6,12,2,1,0};
		// Same row as index 18, so 'L' and 'I' give identical counts and therefore identical
		// isotope ratios.
		amino_acid_molecular_composition[21] = new int[]{6,11,1,1,0};
		amino_acid_molecular_composition[22] = new int[]{5,9,1,1,1};
		amino_acid_molecular_composition[23] = new int[]{4,6,2,2,0};
		
		amino_acid_molecular_composition[24] = new int[5];
		amino_acid_molecular_composition[25] = new int[]{5,7,1,1,0};
		amino_acid_molecular_composition[26] = new int[]{5,8,2,2,0};
		amino_acid_molecular_composition[27] = new int[]{6,12,4,1,0};
		amino_acid_molecular_composition[28] = new int[]{3,5,1,2,0};
		amino_acid_molecular_composition[29] = new int[]{4,7,1,2,0};
		amino_acid_molecular_composition[30] = new int[5];
		amino_acid_molecular_composition[31] = new int[]{5,9,1,1,0};
		amino_acid_molecular_composition[32] = new int[]{11,10,2,1,0};
		
		amino_acid_molecular_composition[33] = new int[5];
		amino_acid_molecular_composition[34] = new int[]{9,9,1,2,0};
		
		
		amino_acid_molecular_composition[35] = new int[5];
		amino_acid_molecular_composition[36] = new int[5];
		amino_acid_molecular_composition[37] = new int[5];
		amino_acid_molecular_composition[38] = new int[5];
		amino_acid_molecular_composition[39] = new int[5];
		amino_acid_molecular_composition[40] = new int[5];
		amino_acid_molecular_composition[41] = new int[5];
		amino_acid_molecular_composition[42] = new int[5];
		amino_acid_molecular_composition[43] = new int[5];
		amino_acid_molecular_composition[44] = new int[5];
		amino_acid_molecular_composition[45] = new int[5];
		amino_acid_molecular_composition[46] = new int[5];
		amino_acid_molecular_composition[47] = new int[5];
		amino_acid_molecular_composition[48] = new int[5];
		amino_acid_molecular_composition[49] = new int[5];	
		
	}
	

}
