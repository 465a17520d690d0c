/*
 * Holds statistics settings: slot indices and display names for the target, decoy and not-assigned
 * groups, plus merge, decoy-ID and N/A options.
 */
package ixvevo.ms.stats;

import ixvevo.ms.fdr.FDRTools;

public class StatsConfig
{
	public static final String[] NAME_STR = {"Target", "Decoy", "NA"};
	
	public static final int TARGET_INDEX = 0;
	public static final int DECOY_INDEX = 1;
	public static final int NA_INDEX = 2;
	
	public boolean mMergeSamples = true;
	public String[] mDecoyProteinId = FDRTools.DECOY_PROTEIN_ID;
	public boolean mIncludeNA = false;

} // StatsConfig
