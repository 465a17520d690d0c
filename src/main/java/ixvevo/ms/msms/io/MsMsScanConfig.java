/*
 * Holds reading and post-processing options as public mutable fields with defaults. MsMsFileReader
 * copies one into its header at construction and reads flags such as mOnlyFirstAssignment,
 * mUpdateMass, mDecoyProteinId, mDb and the peptide score settings. The copy constructor copies
 * every instance field; it duplicates the iTraq config but shares the decoy id array and the
 * progress text area with the source.
 */
package ixvevo.ms.msms.io;

import java.io.Serializable;

import javax.swing.JTextArea;

import ixvevo.ms.fdr.FDRTools;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.quantitation.itraq.iTraqConfig;

public class MsMsScanConfig implements Serializable
{
	public double     mProteinScoreThreshold=0;
	public boolean    mSamePeptidesSet=true;
	public boolean    mNotAssignedPeptides=true;
	public boolean    mBelowThreshPeptides=true;
	public boolean    mGetIdentity=true;
	public boolean    mGetIntensity=true;
	public boolean    mGetMerge=true;
	public boolean    mGetPTMsPos=true;
	public boolean    mGetDecoy=true;
	/**
	 * When true, updateAssignments removes later assignments that score below the first; ties are
	 * kept.
	 */
	public boolean    mOnlyFirstAssignment=true;
	public boolean    mReadProteins=true;
	public boolean    mReadSpectra=false;
	/**
	 * Passed with mPeptideScoreMethod and mNotAssignedMasses to SampleTools.createHashes when the
	 * maps are built.
	 */
	public double     mPeptideScoreThreshold=-1;
	public int        mPeptideScoreMethod=DbEngineScoring.SCORE_STANDARD;
	public boolean    mNotAssignedMasses=true;
	public boolean    mSortProteins=true;
	public boolean    mSortPeptides=false;
	public boolean    mExpandErrorTolPTMs=true;
	/**
	 * When true, updateMass recomputes each query's first assignment mass from its sequence.
	 */
	public boolean    mUpdateMass=false;
	public boolean    mUpdateIp=false;
	public boolean    mUpdateRtPred=false;
	public boolean    mGetITraq=false;
	public iTraqConfig  mITraqConfig=null;
	/**
	 * Selects the protein header parsing: 2 for "sp|" headers, 1 for bracketed organisms and
	 * RecName names, 4 for bar-separated gene and name; any other value leaves ids and names as
	 * read.
	 */
	public int        mDb=0;
	/**
	 * Handed to FDRTools.setDecoy; setting it to null turns decoy marking off in updateDecoy.
	 */
	public String[]   mDecoyProteinId=FDRTools.DECOY_PROTEIN_ID;
	public JTextArea  mProgressArea=null;
	//MSPARKY
	public int        mMSparkyValue=MSPARKY_VALUE_HEIGHT;
	public int        mMSparkyPeaks=MSPARKY_PEAK_HIGHEST;
	public boolean    mMSparkyReplaceZeros=true;	
	public boolean    mMSparkyRemoveNaNQueries=false;
	public static final String[] MSPARKY_VALUE_STR={"Peak height","Volume"};
	public static final int      MSPARKY_VALUE_HEIGHT=0;
	public static final int      MSPARKY_VALUE_VOLUME=1;
	public static final String[] MSPARKY_PEAK_STR={"First","Highest","Two highest","All peaks"};
	public static final int      MSPARKY_PEAK_FIRST=0;
	public static final int      MSPARKY_PEAK_HIGHEST=1;
	public static final int      MSPARKY_PEAK_2HIGHEST=2;	
	public static final int      MSPARKY_PEAK_ALL=3;
	public MsMsScanConfig(){}
	public MsMsScanConfig(MsMsScanConfig scanConfig)
	{
		mDb=scanConfig.mDb;
		mProteinScoreThreshold=scanConfig.mProteinScoreThreshold;
		mSamePeptidesSet=scanConfig.mSamePeptidesSet;
		mNotAssignedPeptides=scanConfig.mNotAssignedPeptides;
		mBelowThreshPeptides=scanConfig.mBelowThreshPeptides;
		mGetIdentity=scanConfig.mGetIdentity;
		mGetMerge=scanConfig.mGetMerge;
		mGetPTMsPos=scanConfig.mGetPTMsPos;
		mGetDecoy=scanConfig.mGetDecoy;
		mGetIntensity=scanConfig.mGetIntensity;
		mPeptideScoreThreshold=scanConfig.mPeptideScoreThreshold;
		mPeptideScoreMethod=scanConfig.mPeptideScoreMethod;
		mNotAssignedMasses=scanConfig.mNotAssignedMasses;
		mSortProteins=scanConfig.mSortProteins;
		mSortPeptides=scanConfig.mSortPeptides;
		mExpandErrorTolPTMs=scanConfig.mExpandErrorTolPTMs;
		mDb=scanConfig.mDb;
		mUpdateMass=scanConfig.mUpdateMass;
		mUpdateRtPred=scanConfig.mUpdateRtPred;
		mUpdateIp=scanConfig.mUpdateIp;
		mDecoyProteinId=scanConfig.mDecoyProteinId;
		mGetITraq=scanConfig.mGetITraq;
		// The iTraq config is duplicated, so the two configs do not share it, unlike
		// mDecoyProteinId and mProgressArea.
		mITraqConfig=scanConfig.mITraqConfig!=null?new iTraqConfig(scanConfig.mITraqConfig):null;
		mOnlyFirstAssignment=scanConfig.mOnlyFirstAssignment;
		mReadProteins=scanConfig.mReadProteins;
		mReadSpectra=scanConfig.mReadSpectra;
		mProgressArea=scanConfig.mProgressArea;
		mMSparkyValue=scanConfig.mMSparkyValue;
		mMSparkyPeaks=scanConfig.mMSparkyPeaks;
		mMSparkyReplaceZeros=scanConfig.mMSparkyReplaceZeros;
		mMSparkyRemoveNaNQueries=scanConfig.mMSparkyRemoveNaNQueries;
	}
}
