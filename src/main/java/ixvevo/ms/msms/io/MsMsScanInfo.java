package ixvevo.ms.msms.io;

import java.io.Serializable;

import ixvevo.ms.msms.dbengines.DbEngineScoring;

/**
 * Counters of a scanned sample: queries, peptides and proteins. The fields are public and are
 * filled by the readers (MsMsFileReader.updateScanInfo) and by Sample.updateScanInfo.
 */
public class MsMsScanInfo implements Serializable
{
	private static final long serialVersionUID=-4473319826520468131L;
	public int mQueryCount=0;                  // queries in the file (array slots, gaps included)
	public int mQueryOverThreshCount=0;        // queries kept (over the score threshold)
	public int mQueryAssignedToSeqCount=0;     // queries assigned to a sequence
	public int mQueryAssignedToMultSeqCount=0; // queries assigned to more than one sequence
	public int mPeptideCount=0;                // peptides kept (over the score threshold)
	public int mPeptideAssignedToSeqCount=0;   // peptides with a sequence (not N/A)
	public int mPeptideAssignedToProtCount=0;  // peptides assigned to a protein other than N/A
	public int mProteinCount=0;                // proteins, N/A excluded
	public MsMsScanInfo(){}
	/**
	 * Copies every counter.
	 */
	public MsMsScanInfo(MsMsScanInfo scanInfo)
	{
		mQueryCount=scanInfo.mQueryCount;
		mQueryOverThreshCount=scanInfo.mQueryOverThreshCount;
		mQueryAssignedToSeqCount=scanInfo.mQueryAssignedToSeqCount;
		mQueryAssignedToMultSeqCount=scanInfo.mQueryAssignedToMultSeqCount;
		mPeptideCount=scanInfo.mPeptideCount;
		mPeptideAssignedToSeqCount=scanInfo.mPeptideAssignedToSeqCount;
		mPeptideAssignedToProtCount=scanInfo.mPeptideAssignedToProtCount;
		mProteinCount=scanInfo.mProteinCount;
	}
	/**
	 * Scan report appended to the scan log, one indented line per group. The threshold line names
	 * the peptide score method and threshold of the scan configuration, e.g. "score >= 20.0"; it is
	 * left out when no score threshold is used (method SCORE_NONE or threshold below 0 for the
	 * standard score).
	 */
	public String toString(MsMsScanConfig scanConfig)
	{
		StringBuffer str=new StringBuffer("");
		String scoreName=null;
		if(scanConfig!=null && (scoreName=DbEngineScoring.getScoreName(scanConfig.mPeptideScoreMethod))!=null &&
		   !(scanConfig.mPeptideScoreMethod==DbEngineScoring.SCORE_STANDARD && scanConfig.mPeptideScoreThreshold<0))
		{
			str.append("\n    threshold: ");str.append(scoreName);
			str.append(DbEngineScoring.isStatScore(scanConfig.mPeptideScoreMethod)?" <= ":" >= ");
			str.append(scanConfig.mPeptideScoreThreshold);
		}
		str.append("\n    queries: ");str.append(mQueryCount);
		str.append(" (over threshold: ");str.append(mQueryOverThreshCount);
		str.append(", assigned to sequence: ");str.append(mQueryAssignedToSeqCount);
		str.append(", assigned to several sequences: ");str.append(mQueryAssignedToMultSeqCount);str.append(")");
		str.append("\n    peptides: ");str.append(mPeptideCount);
		str.append(" (assigned to sequence: ");str.append(mPeptideAssignedToSeqCount);
		str.append(", assigned to protein: ");str.append(mPeptideAssignedToProtCount);str.append(")");
		str.append("\n    proteins: ");str.append(mProteinCount);
		return str.toString();
	}
}
