/*
 * zero_pos is the table column that stands for offset zero in GetRatio lookups.
 */
package ixvevo.ms.msms.spectrum.mssimulator;

public class Paras {

	
	static int zero_pos=100;
	static int pep_len_max=200;
	
	
}
