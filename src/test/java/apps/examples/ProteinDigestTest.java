package apps.examples;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * ProteinDigest cuts its protein with trypsin (not before P), keeps peptides of 6 residues or
 * more, fixes Carbamidomethyl (C), adds Oxidation (M) and Phospho (ST) variants and expands the
 * B/Z residues.
 */
class ProteinDigestTest
{
    @Test
    void printsTheTrypticPeptidesWithTheirPtmVariants()
    {
        String out = ExampleRunner.captureOut(ProteinDigest::new);
        List<String> lines = Arrays.asList(out.split("\\R"));

        assertFalse(out.contains("Error while initalizing maps"), out);
        assertTrue(lines.contains("MEALLLSLYYPNDR"), out);
        // "...SPPR" is not cut before P: EWSPPR ends at R, and ...PKAPVEW... stays whole
        assertTrue(lines.contains("EWSPPR"), out);
        assertTrue(lines.contains("APVEWNNPPSEK"), out);
        assertTrue(lines.contains("VQVECPK + Carbamidomethyl (C)@4"), out);
        assertTrue(lines.contains("MEALLLSLYYPNDR + Oxidation (M)@0;Phospho (ST)@6"), out);
        // MAFSAZBVLK: Z and B expanded
        assertTrue(lines.contains("MAFSAQNVLK"), out);
        // shorter than 6 residues
        assertFalse(lines.contains("LLDYK"), out);
    }
}
