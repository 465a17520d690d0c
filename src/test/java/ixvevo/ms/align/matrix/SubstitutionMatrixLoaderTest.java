/*
 * Loads the shipped substitution matrices by name and lists them by kind, through
 * SubstitutionMatrixLoader and AlignmentTools. A loaded matrix scores symbol pairs through
 * getScore. An unknown name makes load throw, while AlignmentTools.loadMatrix returns null for it.
 */
package ixvevo.ms.align.matrix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import ixvevo.ms.align.AlignmentTools;

/**
 * Shipped matrices: read by name, listed by kind (nucleic when every symbol is a nucleotide code).
 */
class SubstitutionMatrixLoaderTest
{
    @Test
    void matricesAreListedByKind() throws Exception
    {
        List<String> amino = new ArrayList<String>(SubstitutionMatrixLoader.list(true, false));

        assertArrayEquals(new String[] {"NUC.4.4"}, AlignmentTools.getMatrices(true));
        // PAM250 sorts before PAM30 because names compare as strings, character by character ('2'
        // before '3'), not as numbers.
        assertTrue(amino.contains("BLOSUM62") && amino.contains("PAM250"));
        assertEquals(-1, amino.indexOf("NUC.4.4"));
        // sorted by name
        assertTrue(amino.indexOf("PAM250") < amino.indexOf("PAM30"));
    }

    @Test
    void scoresAreIndexedBySymbolInEitherCase() throws Exception
    {
        SubstitutionMatrix blosum62 = SubstitutionMatrixLoader.load("BLOSUM62");

        assertEquals(11f, blosum62.getScore('W', 'W'));
        // Lower-case w finds the same row as W; the W/A entry of BLOSUM62 is -3.
        assertEquals(-3f, blosum62.getScore('w', 'A'));
        // getType is 1 for the amino-acid matrix and 0 for NUC.4.4, the nucleic one.
        assertEquals(1, blosum62.getType());
        assertEquals(0, SubstitutionMatrixLoader.load("NUC.4.4").getType());
    }

    @Test
    void unknownMatrixIsAnError()
    {
        assertThrows(SubstitutionMatrixLoaderException.class, () -> SubstitutionMatrixLoader.load("BLOSUM63"));
        // load takes bare names only: a relative path that ends in a shipped matrix name still
        // throws.
        assertThrows(SubstitutionMatrixLoaderException.class, () -> SubstitutionMatrixLoader.load("../matrix/BLOSUM62"));
        // AlignmentTools.loadMatrix returns null for an unknown name instead of throwing.
        assertNull(AlignmentTools.loadMatrix("BLOSUM63"));
    }
}
