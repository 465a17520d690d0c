// A replacement in stubs/ for the unserved package javams, written from its callers in this
// project (the phosphosite localisation scoring in ixvevo/ms/msms/ptmscoring/phosphors).
package javams.analysis;

/**
 * The probability that a modification sits at one residue position (0-based).
 */
public class PTMSiteProbability
{
    private int mSequencePosition;
    private float mProbability;

    public PTMSiteProbability(int sequencePosition, float probability)
    {
        mSequencePosition = sequencePosition;
        mProbability = probability;
    }

    public float getProbability()
    {
        return mProbability;
    }

    public int getSequencePosition()
    {
        return mSequencePosition;
    }
}
