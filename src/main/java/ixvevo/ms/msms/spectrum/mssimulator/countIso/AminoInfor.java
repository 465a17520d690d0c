package ixvevo.ms.msms.spectrum.mssimulator.countIso;

public class AminoInfor {

	/**
	 * Monoisotopic residue weight of an amino acid (one-letter code, upper case). Cysteine is
	 * carbamidomethylated (C5H8N2O2S), as in the compositions of aminoMatrix. Any other character
	 * weighs 0.
	 */
	public static double singleAnminoWeight(char amino) {
		
		double weight = 0;
		
		switch(amino) {
			case 'A': weight = 71.0371138; break;
			case 'R': weight = 156.101111; break;
			case 'N': weight = 114.0429274; break;
			case 'D': weight = 115.026943; break;
			case 'C': weight = 160.0306482; break;
			case 'E': weight = 129.0425931; break;
			case 'Q': weight = 128.0585775; break;
			case 'G': weight = 57.0214637; break;
			case 'H': weight = 137.0589119; break;
			case 'I': weight = 113.084064; break;
			case 'L': weight = 113.084064; break;
			case 'K': weight = 128.094963; break;
			case 'M': weight = 131.0404846; break;
			case 'F': weight = 147.0684139; break;
			case 'P': weight = 97.0527639; break;
			case 'S': weight = 87.0320284; break;
			case 'T': weight = 101.0476785; break;
			case 'W': weight = 186.079313; break;
			case 'Y': weight = 163.0633285; break;
			case 'V': weight = 99.0684139; break;
			default: weight = 0; break;
		}
		return weight;
	}

}
