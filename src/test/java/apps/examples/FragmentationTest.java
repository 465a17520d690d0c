package apps.examples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Fragmentation prints the mass of PEPTIDE phosphorylated on T and its y ions; the values are
 * checked against sums of residue masses worked out by hand.
 */
class FragmentationTest
{
    // residue monoisotopic masses
    private static final double P = 97.052764, E = 129.042593, T = 101.047678, I = 113.084064,
        D = 115.026943, WATER = 18.010565, PHOSPHO = 79.966331, PROTON = 1.007276;

    private static double value(String out, String regex)
    {
        Matcher m = Pattern.compile(regex).matcher(out);

        assertTrue(m.find(), out);
        return Double.parseDouble(m.group(1));
    }

    @Test
    void printsThePeptideMassAndItsYIons()
    {
        String out = ExampleRunner.captureOut(Fragmentation::new);
        double mass = 2 * P + 2 * E + T + I + D + WATER + PHOSPHO;

        assertEquals(879.326294, mass, 1e-5);
        assertEquals(mass, value(out, "Peptide mass: ([0-9.]+) Da"), 1e-4);
        assertEquals((mass + 2 * PROTON) / 2, value(out, "charge state \\+2\\): ([0-9.]+)"), 1e-4);
        // y1 = E + water + proton; y4 = TIDE with the phosphate
        assertEquals(E + WATER + PROTON, value(out, "ion: y1\\s+fragment: E\\s+m/z: ([0-9.]+)"), 1e-4);
        assertEquals(T + PHOSPHO + I + D + E + WATER + PROTON,
                     value(out, "ion: y4\\s+fragment: TIDE\\s+m/z: ([0-9.]+)"), 1e-4);
    }
}
