package apps.examples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * AAFeatures computes features of PEPTIDE, among them the Kyte-Doolittle sum from the shipped
 * hydrophobicity tables and the mean of the AAindex entry ANDN920101.
 */
class AAFeaturesTest
{
    private static double value(String out, String name)
    {
        Matcher m = Pattern.compile(Pattern.quote(name) + ":\\t(\\S+)").matcher(out);

        assertTrue(m.find(), out);
        return Double.parseDouble(m.group(1));
    }

    @Test
    void printsTheFeaturesOfPeptide()
    {
        String out = ExampleRunner.captureOut(AAFeatures::new);

        assertEquals(7, value(out, "Length"), 0);
        assertEquals(799.359964, value(out, "Monoisotopic mass"), 1e-5);
        // the first table listed is used: all shipped scales give PEPTIDE a negative sum
        assertTrue(value(out, "Hydrophobicity") < 0, out);
        // (4.44 + 4.29 + 4.44 + 4.35 + 3.95 + 4.76 + 4.29) / 7
        assertEquals(4.36, value(out, "AAINDEX (mean)"), 1e-9);
        assertEquals(3, value(out, "Polar neg. charged nr"), 0);
        assertTrue(value(out, "pI") < 4.5, out);
    }
}
