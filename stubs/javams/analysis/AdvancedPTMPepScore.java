// A replacement in stubs/ for the unserved package javams, written from its callers in this
// project (the phosphosite localisation scoring in ixvevo/ms/msms/ptmscoring/phosphors).
package javams.analysis;

import javams.AminoAcidSequence;

/**
 * One score for a peptide variant. Sorting puts the highest score first.
 */
public class AdvancedPTMPepScore implements Comparable<AdvancedPTMPepScore>
{
    private AminoAcidSequence mSequence;
    private float mScore;

    public AdvancedPTMPepScore(AminoAcidSequence sequence, float score)
    {
        mSequence = sequence;
        mScore = score;
    }

    public float getScore()
    {
        return mScore;
    }

    public void setScore(float score)
    {
        mScore = score;
    }

    public AminoAcidSequence getSequence()
    {
        return mSequence;
    }

    /**
     * Higher scores come first.
     */
    @Override
    public int compareTo(AdvancedPTMPepScore other)
    {
        return Float.compare(other.mScore, mScore);
    }
}
