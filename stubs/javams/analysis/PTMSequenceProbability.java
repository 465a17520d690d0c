// A replacement in stubs/ for the unserved package javams, written from its callers in this
// project (the phosphosite localisation scoring in ixvevo/ms/msms/ptmscoring/phosphors).
package javams.analysis;

import javams.AminoAcidSequence;

/**
 * A peptide variant with its score, its probability among the variants and the number of peaks
 * its fragments matched. Sorting puts the most probable first, then the higher score.
 */
public class PTMSequenceProbability implements Comparable<PTMSequenceProbability>
{
    private AminoAcidSequence mSequence;
    private int mMatchedPeaks;
    private float mScore;
    private float mProbability;

    /**
     * @param sequence the variant
     * @param peakDepth peak depth the score was taken at (-1 when it varies by window)
     * @param extractedPeaks number of peaks extracted (-1 when not counted)
     * @param consideredFIs number of fragment ions considered (-1 when not counted)
     * @param matchedPeaks number of peaks matched (-1 when not counted)
     * @param score score of the variant
     * @param probability probability of the variant
     */
    public PTMSequenceProbability(AminoAcidSequence sequence, int peakDepth, int extractedPeaks, int consideredFIs,
                                  int matchedPeaks, float score, float probability)
    {
        mSequence = sequence;
        mMatchedPeaks = matchedPeaks;
        mScore = score;
        mProbability = probability;
    }

    public float getScore()
    {
        return mScore;
    }

    public float getProbability()
    {
        return mProbability;
    }

    /**
     * @return number of matched peaks, -1 when not counted
     */
    public int getMatchedPeaksCount()
    {
        return mMatchedPeaks;
    }

    public AminoAcidSequence getSequence()
    {
        return mSequence;
    }

    /**
     * Higher probability first, then higher score.
     */
    @Override
    public int compareTo(PTMSequenceProbability other)
    {
        int order = Float.compare(other.mProbability, mProbability);

        return (order != 0) ? order : Float.compare(other.mScore, mScore);
    }
}
