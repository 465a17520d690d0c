/*
 * Captures what Maps prints and searches it for fixed substrings: first that no map loading or
 * lookup error was printed, then one expected value for each of the three entries.
 */
package apps.examples;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Maps loads the default maps and prints alanine, Phospho (ST) and trypsin from them.
 */
class MapsTest
{
    @Test
    void printsAnAminoAcidAPtmAndAnEnzymeFromTheDefaultMaps()
    {
        String out = ExampleRunner.captureOut(Maps::new);

        assertFalse(out.contains("Error while initalizing maps"), out);
        assertFalse(out.contains("not present in the map"), out);
        // C3H5NO
        assertTrue(out.contains("Monoisotopic mass: 71.0371"), out);
        assertTrue(out.contains("Sites: [S, T]"), out);
        // HPO3
        assertTrue(out.contains("Monoisotopic mass: 79.9663"), out);
        // Trypsin cleaves after K and R, but not before P.
        assertTrue(out.contains("Cleavage after: KR"), out);
        assertTrue(out.contains("Restriction before: P"), out);
    }
}
