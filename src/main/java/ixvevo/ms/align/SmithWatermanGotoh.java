package ixvevo.ms.align;

import ixvevo.ms.align.matrix.SubstitutionMatrix;

/**
 * Local pairwise sequence alignment: Smith-Waterman dynamic programming with Gotoh's affine gap
 * penalties.
 * <p>
 * A gap of k residues costs gapOpen + (k - 1) * gapExtend. Cell scores are floored at 0, and the
 * alignment is the path ending in the best-scoring cell (the first one in row order among
 * equals), traced back to the cell where the score started from 0. Among equal-score paths the
 * traceback prefers a substitution, then a gap in the second sequence, then a gap in the first.
 * When no residue pair scores above 0 the alignment is empty with score 0.
 */
public final class SmithWatermanGotoh
{
    /**
     * Cannot be constructed
     */
    private SmithWatermanGotoh()
    {
    }


    /**
     * Aligns the best-scoring pair of segments of two sequences.
     *
     * @param sequence1 first sequence
     * @param sequence2 second sequence
     * @param matrix substitution matrix
     * @param gapOpen gap opening penalty (cost of a gap's first residue, positive)
     * @param gapExtend gap extension penalty (cost of each further residue, positive)
     * @return alignment result
     */
    public static Alignment align(Sequence sequence1, Sequence sequence2, SubstitutionMatrix matrix,
                                  float gapOpen, float gapExtend)
    {
        String s1 = sequence1.getSequence();
        String s2 = sequence2.getSequence();
        int n = s1.length(), m = s2.length();
        // Traceback: bits 0-1 the Directions value of the best state, then the EXTEND flags.
        // Row 0 and column 0 stay STOP.
        byte[][] traceback = new byte[n + 1][m + 1];
        // Best score of the previous and current rows, and vertical gap state of each column
        float[] previous = new float[m + 1];
        float[] current = new float[m + 1];
        float[] up = new float[m + 1];
        float[] swap = null;
        float left = 0, diagonal = 0, best = 0, open = 0, extend = 0, maxScore = 0;
        int maxI = 0, maxJ = 0;
        byte direction = 0, flags = 0;
        char a = 0;

        for (int j = 0; j <= m; j++)
        {
            up[j] = Float.NEGATIVE_INFINITY;
        }

        for (int i = 1; i <= n; i++)
        {
            a = s1.charAt(i - 1);
            current[0] = 0;
            left = Float.NEGATIVE_INFINITY;

            for (int j = 1; j <= m; j++)
            {
                flags = 0;

                // Horizontal gap state (gap in the first sequence)
                open = current[j - 1] - gapOpen;
                extend = left - gapExtend;
                if (extend > open)
                {
                    left = extend;
                    flags |= NeedlemanWunsch.EXTEND_LEFT;
                }
                else
                {
                    left = open;
                }

                // Vertical gap state (gap in the second sequence)
                open = previous[j] - gapOpen;
                extend = up[j] - gapExtend;
                if (extend > open)
                {
                    up[j] = extend;
                    flags |= NeedlemanWunsch.EXTEND_UP;
                }
                else
                {
                    up[j] = open;
                }

                // Best state, or a fresh start at 0
                diagonal = previous[j - 1] + Alignment.score(matrix, a, s2.charAt(j - 1));
                best = diagonal;
                direction = Directions.DIAGONAL;
                if (up[j] > best)
                {
                    best = up[j];
                    direction = Directions.UP;
                }
                if (left > best)
                {
                    best = left;
                    direction = Directions.LEFT;
                }
                if (best <= 0)
                {
                    best = 0;
                    direction = Directions.STOP;
                }
                current[j] = best;
                traceback[i][j] = (byte)(direction | flags);

                if (best > maxScore)
                {
                    maxScore = best;
                    maxI = i;
                    maxJ = j;
                }
            }

            swap = previous;
            previous = current;
            current = swap;
        }

        return NeedlemanWunsch.traceback(sequence1, sequence2, traceback, maxI, maxJ, maxScore, matrix,
                                         gapOpen, gapExtend);
    }
}
