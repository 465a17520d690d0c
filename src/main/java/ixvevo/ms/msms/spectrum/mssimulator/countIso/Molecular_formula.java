package ixvevo.ms.msms.spectrum.mssimulator.countIso;

public class Molecular_formula {
	
	/**
	 * Number of isotopic peaks computed: the monoisotopic peak, +1 and +2.
	 */
	private static final int PEAKS_COUNT = 3;
	
	/**
	 * Atom counts in the element order of aminoMatrix.isotope_ratio_array (C, H, N, O, S).
	 */
	public int[] atom_number;

	public Molecular_formula(int[] atomNo) {
		
		atom_number = atomNo;
	}
	
	/**
	 * Returns the abundances of the monoisotopic, +1 and +2 isotopic peaks of the formula, as
	 * fractions of all its molecules. Each atom adds 0, 1 or 2 neutrons with the probabilities of
	 * aminoMatrix.isotope_ratio_array, so the distribution is the convolution of the atoms ones.
	 * For example one carbon gives {0.9889, 0.0111, 0}, and no atom at all {1, 0, 0}.
	 */
	public double[] get_isotope_ratio() {
		
		double[] ratio = new double[PEAKS_COUNT];
		double[] next = new double[PEAKS_COUNT];
		double[] tmp = null;
		double[] atom = null;
		
		ratio[0] = 1.0;
		for(int e = 0; e < aminoMatrix.isotope_ratio_array.length && e < atom_number.length; e++) {
			atom = aminoMatrix.isotope_ratio_array[e];
			for(int n = 0; n < atom_number[e]; n++) {
				// convolution with one more atom, cut after the +2 peak (the lower peaks are exact)
				for(int i = 0; i < PEAKS_COUNT; i++) {
					next[i] = 0;
					for(int k = 0; k < atom.length && k <= i; k++) {
						next[i] += ratio[i - k] * atom[k];
					}
				}
				tmp = ratio;
				ratio = next;
				next = tmp;
			}
		}
		return ratio;
	}

}
