/*
 * Captures the printed output and checks the point count and both ranges, then counts the peaks by
 * the occurrences of " (" in the output, which must also be 15.
 */
package apps.examples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * MsMsSpectrumExample prints the 15 peaks of its spectrum with the m/z and intensity ranges.
 */
class MsMsSpectrumExampleTest
{
    @Test
    void printsTheSpectrumPeaksAndRanges()
    {
        String out = ExampleRunner.captureOut(MsMsSpectrumExample::new);

        assertTrue(out.contains("Spectrum points: 15"), out);
        assertTrue(out.contains("Spectrum m/z range: 120.081132, 589.346608"), out);
        assertTrue(out.contains("Spectrum intensity range: 1977.0, 44310.0"), out);
        assertEquals(15, out.split(" \\(", -1).length - 1, out);
        // The peak with the highest m/z is also the most intense one.
        assertTrue(out.contains("(589.346608,44310.0)"), out);
    }
}
