/*
 * Each test passes MascotMgfRead a peak list path and reads the summary written beside the input,
 * whose name swaps the .mgf suffix for .out, then looks for fixed substrings of it.
 */
package apps.examples;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * MascotMgfRead on a two-query .mgf: every BEGIN IONS block becomes a numbered query whose
 * precursor mass is computed from m/z and charge.
 */
class MascotMgfReadTest
{
    @Test
    void writesEveryQueryOfThePeakList(@TempDir Path dir) throws Exception
    {
        Path mgf = ExampleRunner.copyResource("test.mgf", dir);

        new MascotMgfRead(mgf.toString());

        String out = Files.readString(dir.resolve("test.out"));
        assertTrue(out.contains("Query: 1"), out);
        assertTrue(out.contains("Query: 2"), out);
        // (582.318956 - 1.007276) * 2 and (461.747641 - 1.007276) * 3
        assertTrue(out.contains("Precursor experimental mass: 1162.62336"), out);
        assertTrue(out.contains("Precursor experimental mass: 1382.2211"), out);
        // The second query is the triply charged one, and its charge is the factor in the mass
        // checked above.
        assertTrue(out.contains("Precursor charge state: 3"), out);
        // RTINSECONDS 600 and 660 are 10 min and 11 min
        assertTrue(out.contains("Precursor RT: 10.0"), out);
        assertTrue(out.contains("Precursor RT: 11.0"), out);
        // Peaks print as m/z:intensity pairs joined by commas, with m/z rounded to five decimals,
        // so 288.203016 becomes 288.20302.
        assertTrue(out.contains("Spectrum: 175.11895:1000.0,288.20302:500.0,417.24561:800.0"), out);
        assertTrue(out.contains("Spectrum: 147.1128:300.0,248.16048:200.0"), out);
    }

    @Test
    void anEmptyLineInsideAnIonsBlockIsSkipped(@TempDir Path dir) throws Exception
    {
        // The blank lines before BEGIN IONS and between the two peaks must not end the block, so
        // both peaks still appear in one query.
        Path mgf = Files.writeString(dir.resolve("blank.mgf"), "COM=blank line\n\nBEGIN IONS\n"
            + "PEPMASS=582.318956\nCHARGE=2+\n175.118952 1000\n\n288.203016 500\nEND IONS\n");

        new MascotMgfRead(mgf.toString());

        String out = Files.readString(dir.resolve("blank.out"));
        assertTrue(out.contains("Query: 1"), out);
        assertTrue(out.contains("Spectrum: 175.11895:1000.0,288.20302:500.0"), out);
    }
}
