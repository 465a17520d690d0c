package ixvevo.ms.mass;

import java.io.Serializable;

/**
 * A proteolytic enzyme (or chemical cleavage agent) defined by the residues it cuts after
 * (C-terminal side) or before (N-terminal side) and by the residues that block those cuts.
 * A cut between residues a and b happens when a is a cleavage-after residue and b is not a
 * restriction-before residue, or when b is a cleavage-before residue and a is not a
 * restriction-after residue. Trypsin is ("RK", "", "", "P"): after R or K, not before P.
 */
public class Enzyme implements Serializable
{
    private static final long serialVersionUID = 3188740219574316032L;

    private String mName = null;
    private String mCleavageAfter = null;       // residues after which the enzyme cuts
    private String mCleavageBefore = null;      // residues before which the enzyme cuts
    private String mRestrictionAfter = null;    // residues after which no cut happens
    private String mRestrictionBefore = null;   // residues before which no cut happens
    private boolean mIsSemispecific = false;    // peptides need only one specific terminus
    /**
     * Fraction of residues of a typical protein that are cleavage sites (the P of the emPAI
     * expected-peptide model); 0 when unknown.
     */
    private double mCleavageAbundance = 0.0;

    /**
     * @param name               enzyme name (as used by the search engines, e.g. "Trypsin")
     * @param cleavageAfter      residues after which it cuts ("" for none)
     * @param cleavageBefore     residues before which it cuts ("" for none)
     * @param restrictionAfter   residues after which it does not cut ("" for none)
     * @param restrictionBefore  residues before which it does not cut ("" for none)
     * @param semispecific       true if peptides need only one specific terminus
     */
    public Enzyme(String name, String cleavageAfter, String cleavageBefore, String restrictionAfter,
                  String restrictionBefore, boolean semispecific)
    {
        // null residue lists are taken as empty
        mName = name;
        mCleavageAfter = (cleavageAfter != null) ? cleavageAfter : "";
        mCleavageBefore = (cleavageBefore != null) ? cleavageBefore : "";
        mRestrictionAfter = (restrictionAfter != null) ? restrictionAfter : "";
        mRestrictionBefore = (restrictionBefore != null) ? restrictionBefore : "";
        mIsSemispecific = semispecific;
    }

    public String getName()
    {
        return mName;
    }

    public String getCleavageAfter()
    {
        return mCleavageAfter;
    }

    public String getCleavageBefore()
    {
        return mCleavageBefore;
    }

    public String getRestrictionAfter()
    {
        return mRestrictionAfter;
    }

    public String getRestrictionBefore()
    {
        return mRestrictionBefore;
    }

    public boolean isSemispecific()
    {
        return mIsSemispecific;
    }

    public double getCleavageAbundance()
    {
        return mCleavageAbundance;
    }

    public void setCleavageAbundance(double cleavageAbundance)
    {
        mCleavageAbundance = cleavageAbundance;
    }

    /**
     * True if the enzyme has cleavage sites, i.e. defines the termini of its peptides ("None"
     * has none).
     */
    public boolean isTermEnzyme()
    {
        return mCleavageAfter.length() > 0 || mCleavageBefore.length() > 0;
    }

    /**
     * True if the enzyme cuts the sequence between the residue at the given position and the next
     * one. The ends of the sequence are not cleavage sites: the last position, and any position
     * out of range, give false.
     *
     * @param sequence  amino acid sequence (one-letter upper-case symbols)
     * @param position  0-based index of the residue before the cut
     */
    public boolean checkCleavageSite(String sequence, int position)
    {
        if (sequence == null || position < 0 || position >= sequence.length() - 1)
        {
            return false;
        }
        return isCleavageSite(sequence.charAt(position), sequence.charAt(position + 1));
    }

    /**
     * Number of cleavage sites inside the peptide, i.e. between two of its residues.
     */
    public int getMissedCleavagesCount(String sequence)
    {
        int count = 0;

        if (sequence != null)
        {
            for (int i = 0; i < sequence.length() - 1; i++)
            {
                if (isCleavageSite(sequence.charAt(i), sequence.charAt(i + 1)))
                {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Cleavage rule between residue a and the following residue b.
     */
    private boolean isCleavageSite(char a, char b)
    {
        if (mCleavageAfter.indexOf(a) >= 0 && mRestrictionBefore.indexOf(b) < 0)
        {
            return true;
        }
        if (mCleavageBefore.indexOf(b) >= 0 && mRestrictionAfter.indexOf(a) < 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Cleavage rules as an HTML text (used as a tooltip).
     */
    public String toHtmlString()
    {
        StringBuffer str = new StringBuffer("<html><b>");

        str.append(mName);
        str.append("</b>");
        if (mCleavageAfter.length() > 0)
        {
            str.append("<br>Cleavage after: ");
            str.append(mCleavageAfter);
        }
        if (mRestrictionBefore.length() > 0)
        {
            str.append("<br>Not before: ");
            str.append(mRestrictionBefore);
        }
        if (mCleavageBefore.length() > 0)
        {
            str.append("<br>Cleavage before: ");
            str.append(mCleavageBefore);
        }
        if (mRestrictionAfter.length() > 0)
        {
            str.append("<br>Not after: ");
            str.append(mRestrictionAfter);
        }
        if (!isTermEnzyme())
        {
            str.append("<br>No cleavage sites");
        }
        if (mIsSemispecific)
        {
            str.append("<br>Semispecific");
        }
        str.append("</html>");
        return str.toString();
    }

    @Override
    public String toString()
    {
        StringBuffer str = new StringBuffer("");

        str.append(mName);
        str.append(" [after ");
        str.append(mCleavageAfter);
        str.append(", before ");
        str.append(mCleavageBefore);
        str.append(", not after ");
        str.append(mRestrictionAfter);
        str.append(", not before ");
        str.append(mRestrictionBefore);
        str.append(mIsSemispecific ? ", semispecific" : "");
        str.append("]");
        return str.toString();
    }
}
