// A replacement in stubs/ for the unserved package de.proteinms.xtandemparser, written from its
// callers in this project (X!Tandem result reading: ixvevo/ms/msms/dbengines/xtandem/io/XTandemFileReader).
package de.proteinms.xtandemparser.xtandem;

/**
 * A peptide match of a spectrum within one protein.
 */
public class Domain
{
    private String mDomainKey;
    private String mProteinKey;
    private int mDomainStart;
    private int mDomainEnd;
    private double mDomainMh;
    private double mDomainExpect;
    private double mDomainHyperScore;
    private double mDomainNextScore;
    private int mMissedCleavages;
    private String mUpFlankSequence;
    private String mDownFlankSequence;
    private String mDomainSequence;

    Domain(String domainKey, String proteinKey, int start, int end, double mh, double expect, double hyperScore,
           double nextScore, int missedCleavages, String upFlank, String downFlank, String sequence)
    {
        mDomainKey = domainKey;
        mProteinKey = proteinKey;
        mDomainStart = start;
        mDomainEnd = end;
        mDomainMh = mh;
        mDomainExpect = expect;
        mDomainHyperScore = hyperScore;
        mDomainNextScore = nextScore;
        mMissedCleavages = missedCleavages;
        mUpFlankSequence = upFlank;
        mDownFlankSequence = downFlank;
        mDomainSequence = sequence;
    }

    /** Calculated peptide mass plus a proton */
    public double getDomainMh()
    {
        return mDomainMh;
    }

    public double getDomainHyperScore()
    {
        return mDomainHyperScore;
    }

    /** Hyperscore of the next best match */
    public double getDomainNextScore()
    {
        return mDomainNextScore;
    }

    /** Expectation value */
    public double getDomainExpect()
    {
        return mDomainExpect;
    }

    public int getMissedCleavages()
    {
        return mMissedCleavages;
    }

    public String getDomainSequence()
    {
        return mDomainSequence;
    }

    /** Key of the domain's modifications in the ModificationMap */
    public String getDomainKey()
    {
        return mDomainKey;
    }

    /** Number in the protein of the first residue (1-based) */
    public int getDomainStart()
    {
        return mDomainStart;
    }

    /** Number in the protein of the last residue (1-based) */
    public int getDomainEnd()
    {
        return mDomainEnd;
    }

    /** Residues before the peptide, '[' standing for the protein start */
    public String getUpFlankSequence()
    {
        return mUpFlankSequence;
    }

    /** Residues after the peptide, ']' standing for the protein end */
    public String getDownFlankSequence()
    {
        return mDownFlankSequence;
    }

    /** Key of the protein in the ProteinMap */
    public String getProteinKey()
    {
        return mProteinKey;
    }
}
