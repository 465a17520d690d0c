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
        return NeedlemanWunsch.align(sequence1, sequence2, matrix, gapOpen, gapExtend, true);
    }
}
