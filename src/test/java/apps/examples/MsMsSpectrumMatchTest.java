package apps.examples;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * MsMsSpectrumMatch matches the b and y ions of IFVPAR against a spectrum made of them: the
 * precursor is computed from the sequence and the y ions are found within 0.02 Da.
 */
class MsMsSpectrumMatchTest
{
    @Test
    void matchesTheFragmentIonsOfThePeptide()
    {
        String out = ExampleRunner.captureOut(MsMsSpectrumMatch::new);

        assertTrue(out.contains("Peptide: IFVPAR"), out);
        assertTrue(out.contains("Peptide ion m/z (charge state +2): 351.7184"), out);
        // y1 (R) and y4 (VPAR) of IFVPAR are peaks of the spectrum
        assertTrue(out.contains("m/z: 175.119331"), out);
        assertTrue(out.contains("m/z: 442.277482"), out);
    }
}
