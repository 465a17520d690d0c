package ixvevo.ms.msms;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FDRTools;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.dbengines.mascot.MascotScoring;
import ixvevo.ms.rt.RTTools;

/**
 * One peptide sequence proposed by a search engine for a query (a peptide-spectrum match), with
 * its scores and the proteins it maps to. Each protein hit carries the positions of the peptide
 * in that protein. Proteins are keyed by hit, and hits are equal by id.
 * 
 * There is one score, one score delta, one E-value, one q-value and one PEP whatever engine
 * produced the match: the engine named setters (setMascotScore, setSequestScore...) write the
 * same values that getScore and getScoreDelta read, so the generic code sees every engine.
 * -100001 (DbEngineScoring.NA) marks a missing score, -1 a missing calculated RT or pI.
 * 
 * The calculated mass, RT and pI are the peptide's: the readers, the scan's mass update, RT
 * prediction and pI computation and the peptides update set them on the peptide hit, so once
 * the query of the assignment belongs to a sample that has the peptide, they are read there.
 */
public final class MsMsAssignment implements Comparable<MsMsAssignment>, Serializable
{
    private static final long                        serialVersionUID = 4215301783366025981L;
    
    /* Assignment informations */
    
    private String                                   mSequence;             // Sequence (with PTM names when set by the readers)
    private String                                   mPtmsString = "";      // PTMs string, one symbol per residue
    private int                                      mDbEngine;             // Search engine (DbEngineScoring.DB_ENGINE_*)
    private boolean                                  mIsErrorTolerant;      // Match of an error tolerant search
    private double                                   mCalcMass;             // Calculated mass
    private double                                   mCalcRt;               // Calculated retention time, -1 if unknown
    private double                                   mCalcPi;               // Calculated isoelectric point, -1 if unknown
    private int                                      mMissedCleavagesCount; // Missed cleavages given by the engine, -1 if unknown
    private int                                      mDecoy;                // Decoy status (FDRTools.IS_*)
    
    /* Scores */
    
    private double                                   mScore;                // Score
    private double                                   mScoreDelta;           // Difference to the next lower score
    private double                                   mEValue;               // Expectation value
    private double                                   mQValue;               // q-value
    private double                                   mPEP;                  // Posterior error probability
    
    /* Mascot match details */
    
    private int                                      mMascotIonsMatched;    // Ions matched
    private int                                      mMascotPeaksUsed1;     // Peaks used from Ions1
    private int                                      mMascotPeaksUsed2;     // Peaks used from Ions2
    private int                                      mMascotPeaksUsed3;     // Peaks used from Ions3
    private char[]                                   mMascotIonSeries;      // Ion series used
    
    /* Lists */
    
    private LinkedHashMap<MsMsProteinHit, Vector<AminoAcidSequencePosition>> mPositionsMap; // Proteins and peptide positions
    
    /* Links */
    
    private MsMsQuery                                mQuery;                // Query the assignment was last added to, null if none
    
    /* Constructors */
    
    /**
     * A null ptmsString is ignored by setPTMsString, so the PTMs string stays "". Scores start
     * at -100001, calculated RT and pI at -1, and the decoy status is FDRTools.IS_NOT_SET.
     * @param sequence peptide sequence
     * @param ptmsString PTMs string
     * @param dbEngine search engine (DbEngineScoring.DB_ENGINE_*)
     */
    public MsMsAssignment (String sequence, String ptmsString, int dbEngine)
    {
        mSequence             = sequence;
        setPTMsString(ptmsString);
        mDbEngine             = dbEngine;
        mIsErrorTolerant      = false;
        mCalcMass             = 0.0;
        mCalcRt               = RTTools.RT_NA;
        mCalcPi               = -1.0;
        mMissedCleavagesCount = -1;
        mDecoy                = FDRTools.IS_NOT_SET;
        mScore                = DbEngineScoring.NA;
        mScoreDelta           = DbEngineScoring.NA;
        mEValue               = DbEngineScoring.NA;
        mQValue               = DbEngineScoring.NA;
        mPEP                  = DbEngineScoring.NA;
        mMascotIonSeries      = null;
        mPositionsMap         = new LinkedHashMap<MsMsProteinHit, Vector<AminoAcidSequencePosition>>();
        mQuery                = null;
    }
    
    /**
     * Copy for a copy of a query: the same values and protein hits, with the positions vectors
     * copied, reading its calculated mass, RT and pI through the given query (see getPeptide).
     * @param assignment assignment to copy
     * @param query query the copy belongs to, null if none
     */
    MsMsAssignment (MsMsAssignment assignment, MsMsQuery query)
    {
        mSequence             = assignment.mSequence;
        mPtmsString           = assignment.mPtmsString;
        mDbEngine             = assignment.mDbEngine;
        mIsErrorTolerant      = assignment.mIsErrorTolerant;
        mCalcMass             = assignment.mCalcMass;
        mCalcRt               = assignment.mCalcRt;
        mCalcPi               = assignment.mCalcPi;
        mMissedCleavagesCount = assignment.mMissedCleavagesCount;
        mDecoy                = assignment.mDecoy;
        mScore                = assignment.mScore;
        mScoreDelta           = assignment.mScoreDelta;
        mEValue               = assignment.mEValue;
        mQValue               = assignment.mQValue;
        mPEP                  = assignment.mPEP;
        mMascotIonsMatched    = assignment.mMascotIonsMatched;
        mMascotPeaksUsed1     = assignment.mMascotPeaksUsed1;
        mMascotPeaksUsed2     = assignment.mMascotPeaksUsed2;
        mMascotPeaksUsed3     = assignment.mMascotPeaksUsed3;
        mMascotIonSeries      = assignment.mMascotIonSeries;
        mPositionsMap         = new LinkedHashMap<MsMsProteinHit, Vector<AminoAcidSequencePosition>>();
        for (MsMsProteinHit protein : assignment.mPositionsMap.keySet())
            setProteinHit(protein,assignment.mPositionsMap.get(protein));
        mQuery                = query;
    }
    
    /* Modifiers */
    
    public void setSequence (String sequence)
    {
        mSequence = sequence;
    }
    
    public void setPTMsString (String ptmsString)
    {
        if (ptmsString != null)
            mPtmsString = ptmsString;
    }
    
    public void setErrorTolerant (boolean et)
    {
        mIsErrorTolerant = et;
    }
    
    public void setCalcMass (double mass)
    {
        mCalcMass = mass;
    }
    
    public void setCalcRt (double calcRt)
    {
        mCalcRt = calcRt;
    }
    
    public void setCalcPi (double calcPi)
    {
        mCalcPi = calcPi;
    }
    
    public void setMissedCleavagesCount (int count)
    {
        mMissedCleavagesCount = count;
    }
    
    public void setScore (double score)
    {
        mScore = score;
    }
    
    /**
     * Sets the score for every engine at once; the not-assigned placeholders use it to blank the
     * score with -100001.
     */
    public void setScores (double score)
    {
        mScore = score;
    }
    
    public void setScoreDelta (double scoreDelta)
    {
        mScoreDelta = scoreDelta;
    }
    
    /**
     * Sets the score delta for every engine at once.
     */
    public void setScoreDeltas (double scoreDelta)
    {
        mScoreDelta = scoreDelta;
    }
    
    public void setEValue (double eValue)
    {
        mEValue = eValue;
    }
    
    /**
     * Sets the E-value for every engine at once.
     */
    public void setEValues (double eValue)
    {
        mEValue = eValue;
    }
    
    public void setQValue (double qValue)
    {
        mQValue = qValue;
    }
    
    public void setPEP (double pep)
    {
        mPEP = pep;
    }
    
    /**
     * Mascot ion score; it is the score getScore returns.
     */
    public void setMascotScore (double score)
    {
        mScore = score;
    }
    
    /**
     * Sets the Mascot ion score and the E-value it gives against the query's identity threshold:
     * pThreshold * 10^((MIT - score)/10). For example, score 40 with MIT 30 and significance 0.05
     * gives 0.005. Without an MIT (-1) the E-value is left unchanged.
     * @param score Mascot ion score
     * @param pThreshold significance level of the search
     * @param mit query identity threshold (MIT)
     */
    public void setMascotScore (double score, double pThreshold, double mit)
    {
        mScore = score;
        if (mit != DbEngineScoring.THR_NA)
            mEValue = MascotScoring.computeEValue(score,pThreshold,mit);
    }
    
    public void setMascotScoreDelta (double scoreDelta)
    {
        mScoreDelta = scoreDelta;
    }
    
    /**
     * Sequest XCorr; it is the score getScore returns.
     */
    public void setSequestScore (double score)
    {
        mScore = score;
    }
    
    /**
     * Sequest delta Cn; it is the score delta getScoreDelta returns.
     */
    public void setSequestScoreDelta (double scoreDelta)
    {
        mScoreDelta = scoreDelta;
    }
    
    public void setMascotIonsMatched (int ionsMatched)
    {
        mMascotIonsMatched = ionsMatched;
    }
    
    public void setMascotPeaksUsed1 (int peaksUsed)
    {
        mMascotPeaksUsed1 = peaksUsed;
    }
    
    public void setMascotPeaksUsed2 (int peaksUsed)
    {
        mMascotPeaksUsed2 = peaksUsed;
    }
    
    public void setMascotPeaksUsed3 (int peaksUsed)
    {
        mMascotPeaksUsed3 = peaksUsed;
    }
    
    public void setMascotIonSeries (char[] ionSeries)
    {
        mMascotIonSeries = ionSeries;
    }
    
    public void setDecoy (int decoy)
    {
        mDecoy = decoy;
    }
    
    /**
     * Set by MsMsQuery.addAssignment.
     */
    void setQuery (MsMsQuery query)
    {
        mQuery = query;
    }
    
    /**
     * Takes the scores and the decoy status of values where this assignment has none; a query
     * hands the values set on it to its first assignment this way.
     */
    void takeValues (MsMsAssignment values)
    {
        if (mScore == DbEngineScoring.NA)
            mScore = values.mScore;
        if (mScoreDelta == DbEngineScoring.NA)
            mScoreDelta = values.mScoreDelta;
        if (mEValue == DbEngineScoring.NA)
            mEValue = values.mEValue;
        if (mQValue == DbEngineScoring.NA)
            mQValue = values.mQValue;
        if (mPEP == DbEngineScoring.NA)
            mPEP = values.mPEP;
        if (mDecoy == FDRTools.IS_NOT_SET)
            mDecoy = values.mDecoy;
    }
    
    /**
     * Sets the decoy status from the protein hits: FDRTools.IS_NASEQ for a not assigned
     * sequence, otherwise FDRTools.checkDecoyProteins (IS_TARGET, IS_DECOY, IS_BOTH, IS_NAPROT,
     * or IS_ERROR when there are no proteins).
     * @param decoyProteinId prefixes marking decoy protein ids (null uses FDRTools.DECOY_PROTEIN_ID)
     */
    public void setDecoy (String[] decoyProteinId)
    {
        if (isNA())
            mDecoy = FDRTools.IS_NASEQ;
        else
            mDecoy = FDRTools.checkDecoyProteins(getProteinHits(),decoyProteinId);
    }
    
    /**
     * Adds a protein with one position of the peptide. A null position adds the protein with no
     * position. Adding a protein again (same id) appends the position to the existing entry.
     */
    public void addProteinHit (MsMsProteinHit protein, AminoAcidSequencePosition position)
    {
        Vector<AminoAcidSequencePosition> positions = null;
        
        if (protein != null)
        {
            if ((positions=mPositionsMap.get(protein)) == null)
                mPositionsMap.put(protein,positions=new Vector<AminoAcidSequencePosition>());
            if (position != null)
                positions.add(position);
        }
    }
    
    /**
     * Adds a protein with the terminal residues ({preceding, following}, '-' at a protein end)
     * and the positions ({start, end}) of the peptide in it. Either may be null and set later
     * (the Mascot reader fills the terms afterwards); when both are null, no position is added.
     */
    public void addProteinHit (MsMsProteinHit protein, char[] terms, int[] positions)
    {
        addProteinHit(protein,terms == null && positions == null ? null : new AminoAcidSequencePosition(terms,positions));
    }
    
    /**
     * Sets the protein with all its positions, replacing any positions it had. The vector is
     * copied.
     */
    public void setProteinHit (MsMsProteinHit protein, Vector<AminoAcidSequencePosition> positions)
    {
        if (protein != null)
        {
            mPositionsMap.remove(protein);
            mPositionsMap.put(protein,positions == null ? new Vector<AminoAcidSequencePosition>() : new Vector<AminoAcidSequencePosition>(positions));
        }
    }
    
    /**
     * Removes the protein with the same id, with its positions.
     */
    public void removeProteinHit (MsMsProteinHit protein)
    {
        if (protein != null)
            mPositionsMap.remove(protein);
    }
    
    /* Data accessors */
    
    /**
     * Get assignment sequence, with the PTM names when the reader appended them
     * @return
     */
    public String getSequence ()
    {
        return mSequence;
    }
    
    /**
     * Get assignment sequence
     * @param noPtms if true returns the sequence without the " +" PTM part
     * @return
     */
    public String getSequence (boolean noPtms)
    {
        int index = -1;
        
        if (noPtms && !isNA() && (index=mSequence.indexOf(" +")) != -1)
            return mSequence.substring(0,index);
        return mSequence;
    }
    
    public String getPTMsString ()
    {
        return mPtmsString;
    }
    
    /**
     * Same key as the peptide hit built from this assignment, so the sample finds that peptide
     * by it.
     */
    public String getSequenceKey ()
    {
        return AminoAcidSequenceTools.sequence2key(mSequence,mPtmsString);
    }
    
    public String getSequenceHTML (char[] terms, boolean withHeader, boolean bold, boolean italic, String fontFace, String fontColor, PTMSymbolsMap symbolsMap)
    {
        return AminoAcidSequenceTools.sequence2HTML(mSequence,mPtmsString,terms,withHeader,bold,italic,fontFace,fontColor,symbolsMap);
    }
    
    public String getSequenceText (boolean modsPosition, char[] terms)
    {
        return AminoAcidSequenceTools.sequence2text(mSequence,mPtmsString,modsPosition,terms);
    }
    
    /**
     * A not assigned query carries a placeholder sequence starting with "Not assigned" (or no
     * sequence at all).
     */
    public boolean isNA ()
    {
        return mSequence == null || mSequence.startsWith("Not ass");
    }
    
    /**
     * True if the PTMs string holds any symbol other than '0'.
     */
    public boolean isModified ()
    {
        return !isNA() && PTMTools.isPeptideModified(mPtmsString);
    }
    
    public int getPTMsCount ()
    {
        return isModified() ? PTMTools.getPeptidePTMsCount(mPtmsString) : 0;
    }
    
    public boolean isErrorTolerant ()
    {
        return mIsErrorTolerant;
    }
    
    /**
     * Calculated mass of the peptide hit (see getPeptide), else the one set on the assignment.
     */
    public double getCalcMass ()
    {
        MsMsPeptideHit peptide = null;
        
        if ((peptide=getPeptide()) != null)
            return peptide.getCalcMass();
        return mCalcMass;
    }
    
    /**
     * Calculated RT of the peptide hit (see getPeptide), else the one set on the assignment, -1
     * if unknown.
     */
    public double getCalcRt ()
    {
        MsMsPeptideHit peptide = null;
        
        if ((peptide=getPeptide()) != null)
            return peptide.getCalcRt();
        return mCalcRt;
    }
    
    /**
     * Calculated pI of the peptide hit (see getPeptide), else the one set on the assignment, -1
     * if unknown.
     */
    public double getCalcPi ()
    {
        MsMsPeptideHit peptide = null;
        
        if ((peptide=getPeptide()) != null)
            return peptide.getCalcPi();
        return mCalcPi;
    }
    
    /**
     * The peptide hit of this sequence in the sample of the query the assignment was added to,
     * found by the sequence key as Sample.removeQuery finds it; null for a not assigned sequence
     * or while there is no such peptide (the readers set the calculated values on the
     * assignment, and the peptide hit built from it takes them).
     */
    private MsMsPeptideHit getPeptide ()
    {
        if (mQuery != null && mQuery.getSample() instanceof Sample && !isNA())
            return ((Sample)mQuery.getSample()).getPeptide(getSequenceKey());
        return null;
    }
    
    /**
     * Missed cleavages given by the search engine; when the reader gave none, they are counted
     * with the enzyme on the bare sequence.
     */
    public int getMissedCleavagesCount (Enzyme enzyme)
    {
        if (mMissedCleavagesCount >= 0)
            return mMissedCleavagesCount;
        return enzyme.getMissedCleavagesCount(getSequence(true));
    }
    
    public double getScore ()
    {
        return mScore;
    }
    
    public double getMascotScore ()
    {
        return mScore;
    }
    
    public double getScoreDelta ()
    {
        return mScoreDelta;
    }
    
    public double getMascotScoreDelta ()
    {
        return mScoreDelta;
    }
    
    public double getEValue ()
    {
        return mEValue;
    }
    
    public double getQValue ()
    {
        return mQValue;
    }
    
    public double getPEP ()
    {
        return mPEP;
    }
    
    /**
     * Stored decoy status, as written to the experiment files.
     */
    public int getDecoy ()
    {
        return mDecoy;
    }
    
    /**
     * Decoy status: FDRTools.IS_TARGET (0), IS_DECOY (1), IS_BOTH (2), IS_NASEQ (-2),
     * IS_NAPROT (-1), the Mascot mirrored codes IS_DECOY_MASCOT (3) and IS_TARGET_MASCOT (4),
     * IS_ERROR, or IS_NOT_SET until a reader or setDecoy sets it.
     */
    public int isDecoy ()
    {
        return mDecoy;
    }
    
    public int getProteinHitsCount ()
    {
        return mPositionsMap.size();
    }
    
    /**
     * Iterates the protein hits in the order they were added.
     */
    public Iterator<MsMsProteinHit> getProteinHitsIterator ()
    {
        return mPositionsMap.keySet().iterator();
    }
    
    /**
     * Returns a new vector of the same protein hits, in the order they were added.
     */
    public Vector<MsMsProteinHit> getProteinHits ()
    {
        return new Vector<MsMsProteinHit>(mPositionsMap.keySet());
    }
    
    /**
     * Returns the live map of protein hits and positions. The Mascot reader sets the terms of
     * the positions through it, in map order.
     */
    public LinkedHashMap<MsMsProteinHit, Vector<AminoAcidSequencePosition>> getPositionsMap ()
    {
        return mPositionsMap;
    }
    
    /**
     * Number of positions over all the protein hits; a peptide found twice in one protein counts
     * twice.
     */
    public int getPositionsCount ()
    {
        int count = 0;
        
        for (Vector<AminoAcidSequencePosition> positions : mPositionsMap.values())
            count += positions.size();
        return count;
    }
    
    /**
     * Checks whether the N-terminus of the peptide in the given protein comes from a cleavage of
     * the enzyme. The first position of the protein gives the preceding residue and the start
     * index (0-based). A protein N-terminus ('-'), or the residue after a leading methionine
     * (preceding 'M' at start index 1), counts as specific unless strictlySpecific is set.
     * Returns false when the protein or its terms are unknown.
     */
    public boolean isNTermSpecific (MsMsProteinHit protein, Enzyme enzyme, boolean strictlySpecific)
    {
        AminoAcidSequencePosition position = null;
        String                    sequence = null;
        char                      nTerm    = 0;
        
        if ((position=getFirstPosition(protein)) == null || position.getTerms() == null ||
            (sequence=getSequence(true)) == null || sequence.length() == 0)
            return false;
        nTerm = position.getNTerm();
        if (nTerm == '-' || (nTerm == 'M' && position.getNTermPosition() == 1))
            return !strictlySpecific;
        return isCleavageSite(enzyme,nTerm,sequence.charAt(0));
    }
    
    /**
     * Checks whether the C-terminus of the peptide in the given protein comes from a cleavage of
     * the enzyme, using the residue that follows it. A protein C-terminus ('-') counts as
     * specific unless strictlySpecific is set. Returns false when the protein or its terms are
     * unknown.
     */
    public boolean isCTermSpecific (MsMsProteinHit protein, Enzyme enzyme, boolean strictlySpecific)
    {
        AminoAcidSequencePosition position = null;
        String                    sequence = null;
        char                      cTerm    = 0;
        
        if ((position=getFirstPosition(protein)) == null || position.getTerms() == null ||
            (sequence=getSequence(true)) == null || sequence.length() == 0)
            return false;
        cTerm = position.getCTerm();
        if (cTerm == '-')
            return !strictlySpecific;
        return isCleavageSite(enzyme,sequence.charAt(sequence.length()-1),cTerm);
    }
    
    private AminoAcidSequencePosition getFirstPosition (MsMsProteinHit protein)
    {
        Vector<AminoAcidSequencePosition> positions = null;
        
        if (protein == null || (positions=mPositionsMap.get(protein)) == null || positions.size() == 0)
            return null;
        return positions.get(0);
    }
    
    /**
     * True if the enzyme cuts between the two residues, by the enzyme's own cleavage rule
     * (trypsin: after K or R, not before P).
     */
    private static boolean isCleavageSite (Enzyme enzyme, char before, char after)
    {
        return enzyme != null && enzyme.checkCleavageSite(new String(new char[]{before,after}),0);
    }
    
    /**
     * Equal when the bare sequences (text before " +") and the PTMs strings are equal, as for
     * peptide hits; scores and proteins play no part. A query uses it to skip a repeated match.
     */
    @Override
    public boolean equals (Object obj)
    {
        MsMsAssignment assignment = null;
        
        if (this == obj)
            return true;
        if (!(obj instanceof MsMsAssignment))
            return false;
        assignment = (MsMsAssignment)obj;
        return String.valueOf(getSequence(true)).equals(String.valueOf(assignment.getSequence(true))) &&
               mPtmsString.equals(assignment.mPtmsString);
    }
    
    @Override
    public int hashCode ()
    {
        return 31 * String.valueOf(getSequence(true)).hashCode() + mPtmsString.hashCode();
    }
    
    /**
     * Natural order: descending score, so the best match comes first. Equal scores compare as 0,
     * and a stable sort keeps their order.
     */
    @Override
    public int compareTo (MsMsAssignment assignment)
    {
        return Double.compare(assignment.mScore,mScore);
    }
}
