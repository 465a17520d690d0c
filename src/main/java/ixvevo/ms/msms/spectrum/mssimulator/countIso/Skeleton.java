/*
 * Wraps a residue string and derives from it a mass summed from AminoInfor.singleAnminoWeight per
 * character, a five-count total made by adding the aminoMatrix.amino_acid_molecular_composition
 * row chosen by Character.getNumericValue of each character, and an isotope ratio array that
 * Molecular_formula computes from that total.
 */
package ixvevo.ms.msms.spectrum.mssimulator.countIso;

public class Skeleton {
	
	public String skeleton_string;

	public Skeleton() {
		
	}
	
	public Skeleton(String ske) {
		skeleton_string = ske;
	}
	
	public double get_skeleton_mass() {
		
		double mass = 0;
		char[] pepC = skeleton_string.toCharArray();
		for(int i = 0; i < skeleton_string.length(); i++) {
			mass += AminoInfor.singleAnminoWeight(pepC[i]);
		}
		return mass;
	}
	
	public int[] get_molecular_formula() {
		
		int[] atomNo = new int[5];
		
		char[] aaA = skeleton_string.toCharArray();
		for(int i=0;i<aaA.length;i++) {
			for(int j = 0; j<5; j++) {
				atomNo[j]+=aminoMatrix.amino_acid_molecular_composition[Character.getNumericValue(aaA[i])][j];
			}
		}
		
		return atomNo;
	}
	
	public double [] get_iso_ratio(String ske) {
		
		// Replaces the stored string, so later get_skeleton_mass and get_molecular_formula calls
		// work on ske.
		skeleton_string = ske;
		int [] atomNo = new int[5];
		char [] aaA = skeleton_string.toCharArray();
		
		for(int i=0;i<aaA.length;i++) {
			for(int j = 0; j<5; j++) {
				atomNo[j]+=aminoMatrix.amino_acid_molecular_composition[Character.getNumericValue(aaA[i])][j];
			}
		}
		
		Molecular_formula MF = new Molecular_formula(atomNo);
		
		return MF.get_isotope_ratio();
	}
	
	public double get_mass2charge_ratio() {
		
		return 0;
	}

}
