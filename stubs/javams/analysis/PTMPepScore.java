// A replacement in stubs/ for the unserved package javams, written from its callers in this
// project (the phosphosite localisation scoring in ixvevo/ms/msms/ptmscoring/phosphors).
package javams.analysis;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import javaex.IntegerObject;

import javams.AminoAcidSequence;

/**
 * The scores of one peptide variant, one per peak depth.
 */
public class PTMPepScore
{
    private AminoAcidSequence mSequence;
    private TreeMap<Integer, Float> mScores;

    public PTMPepScore(AminoAcidSequence sequence)
    {
        mSequence = sequence;
        mScores = new TreeMap<Integer, Float>();
    }

    /**
     * Sets the score at a peak depth, replacing an earlier one.
     */
    public void addScoreResult(int peakDepth, float score)
    {
        mScores.put(peakDepth, score);
    }

    /**
     * @return the score at the peak depth, 0 when none was added
     */
    public float getScoreResult(int peakDepth)
    {
        Float score = mScores.get(peakDepth);

        return (score == null) ? 0f : score;
    }

    /**
     * @param outPeakDepth receives the depth of the highest score; the lowest such depth on ties
     * (unchanged when no score was added)
     * @return the highest score, 0 when none was added
     */
    public float getMaxScoreResult(IntegerObject outPeakDepth)
    {
        Map.Entry<Integer, Float> best = null;

        for (Map.Entry<Integer, Float> entry : mScores.entrySet())
        {
            if (best == null || entry.getValue() > best.getValue())
            {
                best = entry;
            }
        }
        if (best == null)
        {
            return 0f;
        }
        outPeakDepth.setValue(best.getKey());

        return best.getValue();
    }

    public AminoAcidSequence getSequence()
    {
        return mSequence;
    }

    /**
     * Sorts the list in place by the score at the peak depth, highest first; equal scores keep
     * their order.
     */
    public static void sortPTMPeptideScores(ArrayList<PTMPepScore> scores, int peakDepth)
    {
        scores.sort((a, b) -> Float.compare(b.getScoreResult(peakDepth), a.getScoreResult(peakDepth)));
    }
}
