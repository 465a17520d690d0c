package ixvevo.ms.msms;

import java.io.Serializable;
import java.util.Map;
import java.util.Vector;

import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.rt.RTTools;

/**
 * An MS/MS query: one precursor (mass, m/z, charge, retention time, scan), its fragment spectrum
 * and the list of peptide assignments (PSMs) a search engine gave it, best first. Peptide hits
 * point to their queries, and the assignments point to their protein hits.
 */
public class MsMsQuery implements Serializable
{
    private static final  long                       serialVersionUID = -2651849207518823304L;
    
	/* Precursor informations */
	
	private int                                      mNr;                  // Query number (1-based, 0 if not set)
	private int                                      mSubSample;           // Index of the merged data file, -1 if unknown
	private double                                   mMass;                // Experimental (neutral) mass
	private double                                   mMz;                  // Experimental m/z
	private byte                                     mCharge;              // Charge state
	private double                                   mRt;                  // Retention time in minutes (min.sec), RT_NA if unknown
	private int                                      mScan;                // Scan number, -1 if unknown
	private double                                   mPrecursorIntensity;  // Precursor intensity (log10 for Mascot files)
	private String                                   mLabel;               // Spectrum title
	
	/* Search informations */
	
	private int                                      mCandidatesCount;     // Number of candidate peptides tested
	private double                                   mMIT;                 // Medium identity threshold, THR_NA if unknown
	private double                                   mMHT;                 // Medium homology threshold, THR_NA if unknown
	private MsMsAssignment                           mValues;              // Score, E-value, q-value... set on a query without assignments
	
	/* Spectrum informations */
	
	private MsMsSpectrum                             mSpectrum;            // Fragment spectrum
	private double                                   mSpectrumQuality;     // Spectrum quality
	private double[]                                 mITraq;               // iTRAQ reporter ions intensities
	
	/* Links */
	
	private MsMsSample                               mSample;              // Sample (or file) the query belongs to
	private Vector<MsMsAssignment>                   mAssignments;         // Assignments, best first
	
	/* Constructors */
	
	public MsMsQuery ()
	{
		mNr                 = 0;
		mSubSample          = -1;
		mMass               = 0.0;
		mMz                 = 0.0;
		mCharge             = 0;
		mRt                 = RTTools.RT_NA;
		mScan               = -1;
		mPrecursorIntensity = 0.0;
		mLabel              = "";
		mCandidatesCount    = 0;
		mMIT                = DbEngineScoring.THR_NA;
		mMHT                = DbEngineScoring.THR_NA;
		mValues             = null;
		mSpectrum           = null;
		mSpectrumQuality    = 0.0;
		mITraq              = null;
		mSample             = null;
		mAssignments        = new Vector<MsMsAssignment>();
	}
	
	public MsMsQuery (int nr)
	{
		this();
		mNr = nr;
	}
	
	/**
	 * Copies the precursor, search and spectrum data; the spectrum and the iTRAQ array are copied
	 * too. The assignments, and the values set on a query without assignments, are copied: the
	 * copy's assignments read their calculated mass, RT and pI through the copy, so from the
	 * peptides of the sample the copy belongs to.
	 */
	public MsMsQuery (MsMsQuery query)
	{
		mNr                 = query.mNr;
		mSubSample          = query.mSubSample;
		mMass               = query.mMass;
		mMz                 = query.mMz;
		mCharge             = query.mCharge;
		mRt                 = query.mRt;
		mScan               = query.mScan;
		mPrecursorIntensity = query.mPrecursorIntensity;
		mLabel              = query.mLabel;
		mCandidatesCount    = query.mCandidatesCount;
		mMIT                = query.mMIT;
		mMHT                = query.mMHT;
		mValues             = query.mValues == null ? null : new MsMsAssignment(query.mValues,null);
		mSpectrum           = query.mSpectrum == null ? null : new MsMsSpectrum(query.mSpectrum);
		mSpectrumQuality    = query.mSpectrumQuality;
		setITraq(query.mITraq);
		mSample             = query.mSample;
		mAssignments        = new Vector<MsMsAssignment>();
		for (int i=0; i<query.getAssignmentsCount(); i++)
			mAssignments.add(new MsMsAssignment(query.mAssignments.get(i),this));
	}
	
	/* Modifiers */
	
	public void setNr (int nr)
	{
		mNr = nr;
	}
	
	public void setSubSample (int subSample)
	{
		mSubSample = subSample;
	}
	
	public void setMass (double mass)
	{
		mMass = mass;
	}
	
	public void setMz (double mz)
	{
		mMz = mz;
	}
	
	/**
	 * The charge is kept in a byte, so values outside -128..127 wrap.
	 */
	public void setCharge (int charge)
	{
		mCharge = (byte)charge;
	}
	
	/**
	 * Retention time in minutes (minutes.seconds, see RTTools).
	 */
	public void setRt (double rt)
	{
		mRt = rt;
	}
	
	/**
	 * RT is always stored in minutes; getRtInSec converts back to seconds.
	 */
	public void setRtInSec (double rtInSec)
	{
		mRt = RTTools.sec2min(rtInSec);
	}
	
	public void setScan (int scan)
	{
		mScan = scan;
	}
	
	public void setPrecursorIntensity (double intensity)
	{
		mPrecursorIntensity = intensity;
	}
	
	public void setLabel (String label)
	{
		mLabel = label;
	}
	
	public void setCandidatesCount (int candidatesCount)
	{
		mCandidatesCount = candidatesCount;
	}
	
	public void setMIT (double mit)
	{
		mMIT = mit;
	}
	
	public void setMHT (double mht)
	{
		mMHT = mht;
	}
	
	public void setSpectrum (MsMsSpectrum spectrum)
	{
		mSpectrum = spectrum;
	}
	
	public void setSpectrumQuality (double quality)
	{
		mSpectrumQuality = quality;
	}
	
	/**
	 * The values are copied; null clears the iTRAQ values.
	 */
	public void setITraq (double[] itraq)
	{
		if (itraq != null)
		{
			mITraq = new double[itraq.length];
			for (int i=0; i<itraq.length; i++)
				mITraq[i] = itraq[i];
		}
		else
			mITraq = null;
	}
	
	/**
	 * Allocates channelsCount iTRAQ values, all 0, replacing the previous ones.
	 */
	public void setITraq (int channelsCount)
	{
		mITraq = new double[channelsCount];
	}
	
	/**
	 * Sets one channel; ignored before setITraq(int) or when the channel is out of range.
	 */
	public void setITraq (int channel, double value)
	{
		if (mITraq != null && channel >= 0 && channel < mITraq.length)
			mITraq[channel] = value;
	}
	
	public void setSample (MsMsSample sample)
	{
		mSample = sample;
	}
	
	/**
	 * The vector is copied, keeping the given order; null leaves the query without assignments.
	 */
	public void setAssignments (Vector<MsMsAssignment> assignments)
	{
		mAssignments = assignments == null ? new Vector<MsMsAssignment>() : new Vector<MsMsAssignment>(assignments);
	}
	
	/**
	 * Appends an assignment; assignments are expected in rank order (best first). The first
	 * assignment a query gets takes the values set on the query before (score, E-value, q-value,
	 * PEP...) where it has none of its own: a reader may set the score of a query before it knows
	 * the sequence. The assignment reads its calculated mass, RT and pI through this query (see
	 * MsMsAssignment.getCalcRt).
	 * @param assignment assignment to add, null is ignored
	 * @param noDuplicates if true and an equal assignment is already there, the new one is not
	 * added and only its protein hits (with positions) are added to the existing one
	 */
	public void addAssignment (MsMsAssignment assignment, boolean noDuplicates)
	{
		int            index    = -1;
		MsMsAssignment existing = null;
		
		if (assignment == null)
			return;
		if (mAssignments == null)
			mAssignments = new Vector<MsMsAssignment>();
		if (mAssignments.size() == 0 && mValues != null)
		{
			assignment.takeValues(mValues);
			mValues = null;
		}
		assignment.setQuery(this);
		if (noDuplicates && (index=mAssignments.indexOf(assignment)) != -1)
		{
			existing = mAssignments.get(index);
			if (existing != assignment)
			{
				for (Map.Entry<MsMsProteinHit, Vector<AminoAcidSequencePosition>> entry : assignment.getPositionsMap().entrySet())
				{
					if (entry.getValue() == null || entry.getValue().size() == 0)
						existing.addProteinHit(entry.getKey(),(AminoAcidSequencePosition)null);
					else
						for (AminoAcidSequencePosition position : entry.getValue())
							existing.addProteinHit(entry.getKey(),position);
				}
			}
		}
		else
			mAssignments.add(assignment);
	}
	
	public void removeAssignment (int index)
	{
		if (index >= 0 && index < mAssignments.size())
			mAssignments.remove(index);
	}
	
	/**
	 * Sets the score of the first assignment; a query without assignments keeps it itself.
	 */
	public void setScore (double score)
	{
		getValues().setScore(score);
	}
	
	/**
	 * Sets the score delta of the first assignment; a query without assignments keeps it itself.
	 */
	public void setScoreDelta (double scoreDelta)
	{
		getValues().setScoreDelta(scoreDelta);
	}
	
	/**
	 * Sets the E-value of the first assignment; a query without assignments keeps it itself.
	 */
	public void setEValue (double eValue)
	{
		getValues().setEValue(eValue);
	}
	
	/**
	 * Sets the q-value of the first assignment; a query without assignments keeps it itself.
	 */
	public void setQValue (double qValue)
	{
		getValues().setQValue(qValue);
	}
	
	/**
	 * Sets the PEP of the first assignment; a query without assignments keeps it itself.
	 */
	public void setPEP (double pep)
	{
		getValues().setPEP(pep);
	}
	
	/**
	 * Sets the decoy flag of the first assignment; a query without assignments keeps it itself.
	 */
	public void setDecoy (int decoy)
	{
		getValues().setDecoy(decoy);
	}
	
	/**
	 * The holder of the query's values: its first assignment, or for a query without assignments
	 * an assignment without sequence that the query keeps until it gets its first one.
	 */
	private MsMsAssignment getValues ()
	{
		MsMsAssignment assignment = null;
		
		if ((assignment=getAssignment()) == null)
			assignment = mValues = new MsMsAssignment(null,null,DbEngineScoring.DB_ENGINE_NONE);
		return assignment;
	}
	
	/* Data accessors */
	
	public int getNr ()
	{
		return mNr;
	}
	
	public int getSubSample ()
	{
		return mSubSample;
	}
	
	public double getMass ()
	{
		return mMass;
	}
	
	public double getMz ()
	{
		return mMz;
	}
	
	public byte getCharge ()
	{
		return mCharge;
	}
	
	/**
	 * Retention time in minutes, RTTools.RT_NA (-1) if unknown.
	 */
	public double getRt ()
	{
		return mRt;
	}
	
	/**
	 * Retention time in seconds; negative when unknown.
	 */
	public double getRtInSec ()
	{
		return RTTools.min2sec(mRt);
	}
	
	public int getScan ()
	{
		return mScan;
	}
	
	public double getPrecursorIntensity ()
	{
		return mPrecursorIntensity;
	}
	
	public String getLabel ()
	{
		return mLabel;
	}
	
	public int getCandidatesCount ()
	{
		return mCandidatesCount;
	}
	
	public double getMIT ()
	{
		return mMIT;
	}
	
	public double getMHT ()
	{
		return mMHT;
	}
	
	/**
	 * Match threshold: the lower of the identity and homology thresholds that are known, since a
	 * score above either is significant. THR_NA (-1) when neither is known.
	 */
	public double getMMT ()
	{
		double mmt = DbEngineScoring.THR_NA;
		
		if (mMHT != DbEngineScoring.THR_NA && (mMIT == DbEngineScoring.THR_NA || mMHT < mMIT))
			mmt = mMHT;
		else if (mMIT != DbEngineScoring.THR_NA)
			mmt = mMIT;
		return mmt;
	}
	
	/**
	 * Threshold of the given method (DbEngineScoring.SCORE_THR_MIT, _MHT, _MMT), THR_NA if unknown.
	 */
	public double getScoreThreshold (int scoreThresholdMethod)
	{
		return DbEngineScoring.getScoreThreshold(this,scoreThresholdMethod);
	}
	
	public MsMsSpectrum getSpectrum ()
	{
		return mSpectrum;
	}
	
	public double getSpectrumQuality ()
	{
		return mSpectrumQuality;
	}
	
	/**
	 * Returns the live array, null when there are no iTRAQ values.
	 */
	public double[] getITraq ()
	{
		return mITraq;
	}
	
	public MsMsSample getSample ()
	{
		return mSample;
	}
	
	public int getAssignmentsCount ()
	{
		return mAssignments == null ? 0 : mAssignments.size();
	}
	
	/**
	 * Returns the live vector, so sorting it reorders the query's assignments.
	 */
	public Vector<MsMsAssignment> getAssignmentsList ()
	{
		return mAssignments;
	}
	
	/**
	 * Returns null when the index is out of range. A query without assignments answers index 0
	 * with the values set on it (score, E-value, q-value, PEP...) as an assignment without
	 * sequence, so that its score and significance are read as those of any query; it is null
	 * when no such value was set. getAssignmentsCount does not count it.
	 */
	public MsMsAssignment getAssignment (int index)
	{
		MsMsAssignment assignment = null;
		
		if (mAssignments != null && index >= 0 && index < mAssignments.size())
			assignment = mAssignments.get(index);
		else if (index == 0 && getAssignmentsCount() == 0)
			assignment = mValues;
		return assignment;
	}
	
	/**
	 * Returns the first (best) assignment, or the values of a query without assignments (see
	 * getAssignment(int)), null if there is neither.
	 */
	public MsMsAssignment getAssignment ()
	{
		return getAssignment(0);
	}
	
	/**
	 * Score of the first assignment; for a query without assignments the score set on the query,
	 * DbEngineScoring.NA if none was set.
	 */
	public double getScore ()
	{
		MsMsAssignment assignment = null;
		
		if ((assignment=getAssignment()) != null)
			return assignment.getScore();
		return DbEngineScoring.NA;
	}
	
	/**
	 * Value of the given score method (DbEngineScoring.SCORE_*) for the first assignment.
	 */
	public double getScore (int scoreMethod)
	{
		return getScore(0,scoreMethod);
	}
	
	/**
	 * Value of the given score method for the assignment at index; DbEngineScoring.NA if there is
	 * no such assignment.
	 */
	public double getScore (int index, int scoreMethod)
	{
		return DbEngineScoring.getScore(this,getAssignment(index),scoreMethod);
	}
	
	/**
	 * q-value of the first assignment, or the one set on a query without assignments.
	 */
	public double getQValue ()
	{
		MsMsAssignment assignment = null;
		
		if ((assignment=getAssignment()) != null)
			return assignment.getQValue();
		return DbEngineScoring.NA;
	}
	
	/**
	 * PEP of the first assignment, or the one set on a query without assignments.
	 */
	public double getPEP ()
	{
		MsMsAssignment assignment = null;
		
		if ((assignment=getAssignment()) != null)
			return assignment.getPEP();
		return DbEngineScoring.NA;
	}
	
	/**
	 * The first assignment is significant for the given score method and threshold.
	 */
	public boolean isSignificant (int scoreMethod, double scoreThreshold)
	{
		return DbEngineScoring.isSignificant(this,scoreMethod,scoreThreshold);
	}
	
	/**
	 * The assignment at index scores at least the match threshold (score - MMT >= 0).
	 */
	public boolean isSignificant (int index)
	{
		return DbEngineScoring.isSignificant(getScore(index,DbEngineScoring.SCORE_MMT),DbEngineScoring.SCORE_MMT,0.0);
	}
	
	/**
	 * The first assignment scores at least the match threshold.
	 */
	public boolean isSignificant ()
	{
		return isSignificant(0);
	}
	
	/**
	 * Label of the query in trees and lists (the DAT viewer tree shows queries this way): the
	 * sequence of the first assignment, e.g. "PEPTIDE" or "Not assigned: 500.25 +2", or
	 * "Query 12" when there is no assignment.
	 */
	public String toString ()
	{
		MsMsAssignment assignment = null;
		
		if ((assignment=getAssignment()) != null && assignment.getSequence() != null)
			return assignment.getSequence();
		return "Query " + mNr;
	}
}
