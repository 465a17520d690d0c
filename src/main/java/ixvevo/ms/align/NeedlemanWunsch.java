package ixvevo.ms.align;

import ixvevo.ms.align.matrix.SubstitutionMatrix;

/**
 * Global pairwise sequence alignment: Needleman-Wunsch dynamic programming with affine gap
 * penalties (Gotoh's three-state recurrences).
 * <p>
 * A gap of k residues costs gapOpen + (k - 1) * gapExtend. Both sequences are aligned over their
 * whole length and end gaps are penalised like inner gaps. Among equal-score paths the
 * traceback prefers a substitution, then a gap in the second sequence, then a gap in the first.
 */
public final class NeedlemanWunsch
{
    /** Traceback flag: the horizontal gap state extends the gap of the cell on the left */
    static final byte EXTEND_LEFT = 4;
    /** Traceback flag: the vertical gap state extends the gap of the cell above */
    static final byte EXTEND_UP = 8;
    /** Mask of the Directions value of a traceback cell */
    static final byte DIRECTION = 3;


    /**
     * Cannot be constructed
     */
    private NeedlemanWunsch()
    {
    }


    /**
     * Aligns two sequences over their whole length.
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
        return align(sequence1, sequence2, matrix, gapOpen, gapExtend, false);
    }


    /**
     * Fills the dynamic programming matrices of a global or a local (SmithWatermanGotoh)
     * alignment and traces the alignment back. A global alignment penalises its leading gaps and
     * ends in the last cell; a local one floors the cell scores at 0 (where the traceback stops)
     * and ends in the best-scoring cell, the first one in row order among equals.
     *
     * @param sequence1 first sequence
     * @param sequence2 second sequence
     * @param matrix substitution matrix
     * @param gapOpen gap opening penalty (cost of a gap's first residue, positive)
     * @param gapExtend gap extension penalty (cost of each further residue, positive)
     * @param local true for a local alignment
     * @return alignment result
     */
    static Alignment align(Sequence sequence1, Sequence sequence2, SubstitutionMatrix matrix,
                           float gapOpen, float gapExtend, boolean local)
    {
        String s1 = sequence1.getSequence();
        String s2 = sequence2.getSequence();
        int n = s1.length(), m = s2.length();
        // Traceback: bits 0-1 the Directions value of the best state, then the EXTEND flags.
        // In a local alignment row 0 and column 0 stay STOP.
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

        // First row: a leading gap in the first sequence, or a fresh start
        for (int j = 1; j <= m; j++)
        {
            up[j] = Float.NEGATIVE_INFINITY;
            if (!local)
            {
                previous[j] = -gapOpen - (j - 1) * gapExtend;
                traceback[0][j] = (byte)(Directions.LEFT | ((j > 1) ? EXTEND_LEFT : 0));
            }
        }

        for (int i = 1; i <= n; i++)
        {
            a = s1.charAt(i - 1);
            // First column: a leading gap in the second sequence, or a fresh start
            current[0] = 0;
            if (!local)
            {
                current[0] = -gapOpen - (i - 1) * gapExtend;
                traceback[i][0] = (byte)(Directions.UP | ((i > 1) ? EXTEND_UP : 0));
            }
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
                    flags |= EXTEND_LEFT;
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
                    flags |= EXTEND_UP;
                }
                else
                {
                    up[j] = open;
                }

                // Best state, or (local) a fresh start at 0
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
                if (local && best <= 0)
                {
                    best = 0;
                    direction = Directions.STOP;
                }
                current[j] = best;
                traceback[i][j] = (byte)(direction | flags);

                if (local && best > maxScore)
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

        if (local)
        {
            return traceback(sequence1, sequence2, traceback, maxI, maxJ, maxScore, matrix, gapOpen, gapExtend);
        }
        return traceback(sequence1, sequence2, traceback, n, m, previous[m], matrix, gapOpen, gapExtend);
    }


    /**
     * Follows the traceback from a cell back to a STOP cell (or the matrix origin) and builds
     * the alignment.
     *
     * @param sequence1 first sequence
     * @param sequence2 second sequence
     * @param traceback traceback matrix
     * @param i row of the last aligned residue of the first sequence
     * @param j column of the last aligned residue of the second sequence
     * @param score alignment score
     * @param matrix substitution matrix
     * @param gapOpen gap opening penalty
     * @param gapExtend gap extension penalty
     * @return alignment result
     */
    static Alignment traceback(Sequence sequence1, Sequence sequence2, byte[][] traceback, int i, int j,
                               float score, SubstitutionMatrix matrix, float gapOpen, float gapExtend)
    {
        String s1 = sequence1.getSequence();
        String s2 = sequence2.getSequence();
        char[] aligned1 = new char[i + j];
        char[] aligned2 = new char[i + j];
        int k = aligned1.length;
        // Current state: DIAGONAL for the best state, LEFT or UP inside a gap
        byte state = Directions.DIAGONAL;
        byte cell = 0;
        char[] result1 = null, result2 = null;

        while ((i > 0) || (j > 0))
        {
            cell = traceback[i][j];
            if (state == Directions.DIAGONAL)
            {
                state = (byte)(cell & DIRECTION);
                if (state == Directions.STOP)
                {
                    break;
                }
                if (state != Directions.DIAGONAL)
                {
                    // Enter the gap state of the same cell
                    continue;
                }
                k--;
                aligned1[k] = s1.charAt(--i);
                aligned2[k] = s2.charAt(--j);
            }
            else if (state == Directions.LEFT)
            {
                k--;
                aligned1[k] = Alignment.GAP;
                aligned2[k] = s2.charAt(--j);
                if ((cell & EXTEND_LEFT) == 0)
                {
                    state = Directions.DIAGONAL;
                }
            }
            else
            {
                k--;
                aligned1[k] = s1.charAt(--i);
                aligned2[k] = Alignment.GAP;
                if ((cell & EXTEND_UP) == 0)
                {
                    state = Directions.DIAGONAL;
                }
            }
        }

        result1 = new char[aligned1.length - k];
        result2 = new char[aligned2.length - k];
        System.arraycopy(aligned1, k, result1, 0, result1.length);
        System.arraycopy(aligned2, k, result2, 0, result2.length);

        return new Alignment(sequence1.getId(), sequence2.getId(), result1, result2, i, j, score,
                             matrix, gapOpen, gapExtend);
    }
}
