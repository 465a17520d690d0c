package ixvevo.ms.align;

import ixvevo.math.MathFun;
import ixvevo.ms.align.matrix.SubstitutionMatrix;

/**
 * Result of a pairwise sequence alignment: the two aligned sequences (gaps written as '-'), the
 * markup line between them, the score and the identity, similarity and gap counts.
 * <p>
 * Every column of the aligned sequences gets one markup character: IDENTITY for two equal
 * residues, SIMILARITY for two residues of positive substitution score, MISMATCH for the other
 * residue pairs and GAP where either sequence has a gap. The similarity count includes the
 * identities.
 */
public class Alignment
{
    /** Gap character of the aligned sequences */
    public static final char GAP = '-';

    /** First sequence identifier */
    private String mName1 = null;
    /** Second sequence identifier */
    private String mName2 = null;
    /** First aligned sequence */
    private char[] mSequence1 = null;
    /** Second aligned sequence */
    private char[] mSequence2 = null;
    /** Markup line */
    private char[] mMarkupLine = null;
    /** Offset of the first aligned residue in the first sequence (0 for global alignments) */
    private int mStart1 = 0;
    /** Offset of the first aligned residue in the second sequence (0 for global alignments) */
    private int mStart2 = 0;
    /** Alignment score */
    private float mScore = 0;
    /** Substitution matrix */
    private SubstitutionMatrix mMatrix = null;
    /** Gap opening penalty */
    private float mGapOpen = 0;
    /** Gap extension penalty */
    private float mGapExtend = 0;
    /** Number of identical columns */
    private int mIdentity = 0;
    /** Number of identical or similar columns */
    private int mSimilarity = 0;
    /** Number of gap columns */
    private int mGaps = 0;


    /**
     * Constructs an alignment and builds its markup line and counts.
     *
     * @param name1 first sequence identifier
     * @param name2 second sequence identifier
     * @param sequence1 first aligned sequence
     * @param sequence2 second aligned sequence, as long as the first
     * @param start1 offset of the first aligned residue in the first sequence
     * @param start2 offset of the first aligned residue in the second sequence
     * @param score alignment score
     * @param matrix substitution matrix
     * @param gapOpen gap opening penalty
     * @param gapExtend gap extension penalty
     */
    Alignment(String name1, String name2, char[] sequence1, char[] sequence2, int start1, int start2,
              float score, SubstitutionMatrix matrix, float gapOpen, float gapExtend)
    {
        char c1 = 0, c2 = 0;

        mName1 = name1;
        mName2 = name2;
        mSequence1 = sequence1;
        mSequence2 = sequence2;
        mStart1 = start1;
        mStart2 = start2;
        mScore = score;
        mMatrix = matrix;
        mGapOpen = gapOpen;
        mGapExtend = gapExtend;

        // Markup line and counts
        mMarkupLine = new char[sequence1.length];
        for (int i = 0; i < sequence1.length; i++)
        {
            c1 = sequence1[i];
            c2 = sequence2[i];
            if ((c1 == GAP) || (c2 == GAP))
            {
                mMarkupLine[i] = Markups.GAP;
                mGaps++;
            }
            else if (c1 == c2)
            {
                mMarkupLine[i] = Markups.IDENTITY;
                mIdentity++;
                mSimilarity++;
            }
            else if (score(matrix, c1, c2) > 0)
            {
                mMarkupLine[i] = Markups.SIMILARITY;
                mSimilarity++;
            }
            else
            {
                mMarkupLine[i] = Markups.MISMATCH;
            }
        }
    }


    /**
     * Returns the substitution score of two residues; characters outside the matrix score 0.
     *
     * @param matrix substitution matrix
     * @param a first residue
     * @param b second residue
     * @return substitution score
     */
    static float score(SubstitutionMatrix matrix, char a, char b)
    {
        float[][] scores = matrix.getScores();

        if ((a < scores.length) && (b < scores[a].length))
        {
            return scores[a][b];
        }
        return 0;
    }


    /**
     * Returns the first sequence identifier.
     *
     * @return identifier
     */
    public String getName1()
    {
        return mName1;
    }


    /**
     * Returns the second sequence identifier.
     *
     * @return identifier
     */
    public String getName2()
    {
        return mName2;
    }


    /**
     * Returns the first aligned sequence; its length is the alignment length.
     *
     * @return aligned sequence, gaps as '-'
     */
    public char[] getSequence1()
    {
        return mSequence1;
    }


    /**
     * Returns the second aligned sequence.
     *
     * @return aligned sequence, gaps as '-'
     */
    public char[] getSequence2()
    {
        return mSequence2;
    }


    /**
     * Returns the markup line (see Markups).
     *
     * @return one markup character per column
     */
    public char[] getMarkupLine()
    {
        return mMarkupLine;
    }


    /**
     * Returns the offset of the first aligned residue in the first sequence.
     *
     * @return 0-based offset
     */
    public int getStart1()
    {
        return mStart1;
    }


    /**
     * Returns the offset of the first aligned residue in the second sequence.
     *
     * @return 0-based offset
     */
    public int getStart2()
    {
        return mStart2;
    }


    /**
     * Returns the alignment score.
     *
     * @return score
     */
    public float getScore()
    {
        return mScore;
    }


    /**
     * Returns the number of identical columns.
     *
     * @return identity count
     */
    public int getIdentity()
    {
        return mIdentity;
    }


    /**
     * Returns the number of identical or similar (positive score) columns.
     *
     * @return similarity count
     */
    public int getSimilarity()
    {
        return mSimilarity;
    }


    /**
     * Returns the number of gap columns.
     *
     * @return gap count
     */
    public int getGaps()
    {
        return mGaps;
    }


    /**
     * Returns a text summary of the alignment, one item a line: sequences and their lengths,
     * matrix, gap penalties, alignment length, identity, similarity, gaps (count over alignment
     * length and percentage) and score.
     *
     * @param length1 length of the first (unaligned) sequence
     * @param length2 length of the second (unaligned) sequence
     * @return summary, ending with a line break
     */
    public String getSummary(int length1, int length2)
    {
        StringBuilder summary = new StringBuilder();
        int length = mSequence1.length;

        summary.append("Sequence #1: ").append(mName1).append('\n');
        summary.append("Length #1: ").append(length1).append('\n');
        summary.append("Sequence #2: ").append(mName2).append('\n');
        summary.append("Length #2: ").append(length2).append('\n');
        summary.append("Matrix: ").append(mMatrix.getId()).append('\n');
        summary.append("Gap open: ").append(mGapOpen).append('\n');
        summary.append("Gap extend: ").append(mGapExtend).append('\n');
        summary.append("Length: ").append(length).append('\n');
        summary.append("Identity: ").append(ratio(mIdentity, length)).append('\n');
        summary.append("Similarity: ").append(ratio(mSimilarity, length)).append('\n');
        summary.append("Gaps: ").append(ratio(mGaps, length)).append('\n');
        summary.append("Score: ").append(MathFun.toPrecision(mScore, 2)).append('\n');

        return summary.toString();
    }


    /**
     * Formats a count over the alignment length, e.g. "45/60 (75.0%)".
     *
     * @param count count
     * @param length alignment length
     * @return formatted ratio
     */
    private static String ratio(int count, int length)
    {
        float percent = (length == 0) ? 0 : (100f * count) / length;

        return count + "/" + length + " (" + MathFun.toPrecision(percent, 2) + "%)";
    }
}
