package apps.examples;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import apps.MainRunner;

/**
 * MsMsSpectrumScore3 reads the fixed file "e:\21222sample_d_sekw_hcda.raw_F023245_F039295_q2686.mgf"
 * (a relative name off Windows; here test.mgf) and picks the 5 most intense peaks of the first
 * spectrum with window 0, i.e. the whole spectrum as one window: all 3 peaks stay.
 */
class MsMsSpectrumScore3Test
{
    @Test
    void keepsTheMostIntensePeaksOfTheWholeSpectrum(@TempDir Path dir) throws Exception
    {
        Files.copy(ExampleRunner.copyResource("test.mgf", dir),
            dir.resolve("e:\\21222sample_d_sekw_hcda.raw_F023245_F039295_q2686.mgf"));

        String out = MainRunner.run(MsMsSpectrumScore3.class, dir).replace("\r", "");

        assertTrue(out.contains("2 queries."), out);
        String processed = out.substring(out.indexOf("Spectrum: 175.11895") + 1);
        processed = processed.substring(processed.indexOf("\n\n") + 2);
        assertTrue(processed.contains("Spectrum points: 3\n"), out);
        assertTrue(processed.contains("Spectrum: 175.11895:1000.0,288.20302:500.0,417.24561:800.0"), out);
    }
}
