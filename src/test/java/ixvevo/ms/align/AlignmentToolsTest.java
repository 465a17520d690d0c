package ixvevo.ms.align;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import ixvevo.MScanException;
import ixvevo.math.stats.clustering.DistanceMatrix;
import ixvevo.ms.align.formats.CLUSTAL;
import ixvevo.ms.align.formats.FASTA;
import ixvevo.ms.align.formats.Pair;
import ixvevo.ms.align.matrix.SubstitutionMatrix;
import ixvevo.ms.align.matrix.SubstitutionMatrixLoader;

/**
 * Pairwise alignment with BLOSUM62 and affine gaps (a gap of k residues costs open + (k - 1) *
 * extend): global over both whole sequences, local over the best-scoring segments.
 */
class AlignmentToolsTest
{
    @Test
    void alignsTwoProteinsGloballyAndLocallyAndWritesEachFormat() throws Exception
    {
        // As the alignment frame does: matrix by name, open 10, extend 0.5, amino acids
        SubstitutionMatrix blosum62 = SubstitutionMatrixLoader.load("BLOSUM62");

        // -(10 + 2 * 0.5) for PPP, A/A 4 + W/W 11, -(10 + 0.5) for GG, H/H 8 + E/E 5
        Alignment global = AlignmentTools.align("PPPAWGGHE", "P1", "AWHE", "P2", blosum62, 10, 0.5f, false, false);
        assertEquals(6.5f, global.getScore());
        assertEquals("---AW--HE", new String(global.getSequence2()));

        // The local alignment leaves the PPP end out
        Alignment local = AlignmentTools.align("PPPAWGGHE", "P1", "AWHE", "P2", blosum62, 10, 0.5f, true, false);
        assertEquals(17.5f, local.getScore());
        assertEquals(4, local.getIdentity());
        assertEquals(2, local.getGaps());
        assertEquals("P1 4 AWGGHE 9\n"
                   + "     ||  ||\n"
                   + "P2 1 AW--HE 4\n\n", new Pair().format(local));
        assertEquals("CLUSTAL W multiple sequence alignment\n\n\n"
                   + "P1              AWGGHE\n"
                   + "P2              AW--HE\n"
                   + "                **  **\n", new CLUSTAL().format(local));
        assertEquals(">P1\nAWGGHE\n>P2\nAW--HE\n", new FASTA().format(local));
    }

    @Test
    void distanceMatrixIsOneMinusIdentityOverAlignmentLength() throws Exception
    {
        String[] sequences = {"AWHE", "AWGGHE", "PPPAWGGHE"};

        DistanceMatrix global = AlignmentTools.alignDistanceMatrix(sequences, "BLOSUM62", 10, 0.5f, false, AlignmentTools.IDENTITY);
        // AWGGHE / AW--HE: 4 of 6; PPPAWGGHE / ---AW--HE: 4 of 9; PPPAWGGHE / ---AWGGHE: 6 of 9
        assertEquals(1 - 4 / 6f, global.getAt(1, 0), 1e-6);
        assertEquals(1 - 4 / 9f, global.getAt(2, 0), 1e-6);
        assertEquals(1 - 6 / 9f, global.getAt(1, 2), 1e-6);
        assertEquals(0, global.getAt(1, 1));

        // Locally PPPAWGGHE meets AWHE on AWGGHE only
        DistanceMatrix local = AlignmentTools.alignDistanceMatrix(sequences, "BLOSUM62", 10, 0.5f, true, AlignmentTools.IDENTITY);
        assertEquals(1 - 4 / 6f, local.getAt(2, 0), 1e-6);

        assertThrows(MScanException.class,
                     () -> AlignmentTools.alignDistanceMatrix(sequences, "NO_SUCH_MATRIX", 10, 0.5f, false, AlignmentTools.IDENTITY));
    }

    @Test
    void gapExtensionIsChargedApartFromGapOpening() throws Exception
    {
        SubstitutionMatrix blosum62 = SubstitutionMatrixLoader.load("BLOSUM62");

        // A/A 4 + W/W 11 + H/H 8 + E/E 5 = 28, less one gap of two residues
        assertEquals(28 - 10.5f, AlignmentTools.align("AWGGHE", "1", "AWHE", "2", blosum62, 10, 0.5f, false, false).getScore());
        assertEquals(28 - 20f, AlignmentTools.align("AWGGHE", "1", "AWHE", "2", blosum62, 10, 10, false, false).getScore());
    }

    @Test
    void localAlignmentNeverScoresBelowZero() throws Exception
    {
        SubstitutionMatrix blosum62 = SubstitutionMatrixLoader.load("BLOSUM62");

        // W/P scores -4: the global alignment takes three of them, the local one nothing
        assertEquals(-12f, AlignmentTools.align("WWW", "1", "PPP", "2", blosum62, 10, 0.5f, false, false).getScore());
        Alignment local = AlignmentTools.align("WWW", "1", "PPP", "2", blosum62, 10, 0.5f, true, false);
        assertEquals(0f, local.getScore());
        assertEquals(0, local.getSequence1().length);
    }

    @Test
    void markupSimilarityCountsIdentitiesAndPositiveScores() throws Exception
    {
        // K/R 2 and I/V 3 are similar, W/W identical, A/P -1 a mismatch
        Alignment alignment = AlignmentTools.align("KIWA", "1", "RVWP", "2", SubstitutionMatrixLoader.load("BLOSUM62"), 10, 0.5f, false, false);

        assertEquals("::|.", new String(alignment.getMarkupLine()));
        assertEquals(1, alignment.getIdentity());
        assertEquals(3, alignment.getSimilarity());
    }
}
