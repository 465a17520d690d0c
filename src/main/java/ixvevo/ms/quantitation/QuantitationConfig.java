/*
 * Holds shared quantitation settings as public mutable fields: a score filter, peptide and protein
 * exclusion switches with their lookup collections, sample separation, threading and decoy protein
 * identifiers. By default the score method is none and every exclusion is off. iTraqConfig extends
 * it.
 */
package ixvevo.ms.quantitation;

import java.util.HashMap;
import java.util.HashSet;

import ixvevo.ms.fdr.FDRTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;

public class QuantitationConfig {

	/* score */
	public int mScoreMethod = DbEngineScoring.SCORE_NONE;
	/**
	 * Paired with the score method above, which defaults to none.
	 */
	public double mScoreThreshold = 0.0;

	/* peptides */
	public boolean mExcludeModifiedPeptides = false;
	public boolean mExcludeSharedPeptides = false;
	/**
	 * Null until a caller fills it, as is mSubsetProteinsSet.
	 */
	public HashMap<String, MsMsPeptideHit> mSharedPeptidesHash = null;
	public boolean mExcludeSubsetProteins = false;
	public HashSet<String> mSubsetProteinsSet = null;

	/* general */
	public boolean mSeparateSamples = false;

	/* other */
	public boolean mMultiThreading = true;
	public String[] mDecoyProteinId = FDRTools.DECOY_PROTEIN_ID;

	/* constructor */
	public QuantitationConfig() {

    }

}
