package apps.examples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * MascotDatRead on a tiny Mascot .dat with five queries: the summary written next to the input
 * holds only the target queries whose first match is significant (score at least the match
 * threshold), with their precursor, spectrum and ranked assignments.
 */
class MascotDatReadTest
{
    @Test
    void writesTheSignificantTargetQueries(@TempDir Path dir) throws Exception
    {
        Path dat = ExampleRunner.copyResource("test.dat", dir);

        new MascotDatRead(dat.toString());

        String out = Files.readString(dir.resolve("test.out"));
        // query 1: MIT 30, MHT 25, best score 65.3; query 3: MIT 20, score 40
        assertTrue(out.contains("Query: 1\n") || out.contains("Query: 1\r\n"), out);
        assertTrue(out.contains("Query: 3"), out);
        // query 2 has no match, query 4 matches a decoy (RS_) protein, query 5 scores 10 < MIT 30
        assertFalse(out.contains("Query: 2"), out);
        assertFalse(out.contains("Query: 4"), out);
        assertFalse(out.contains("Query: 5"), out);
        assertTrue(out.contains("Precursor experimental mass: 1162.62336"), out);
        assertTrue(out.contains("Precursor experimental m/z: 582.31896"), out);
        // rtinseconds=600 is 10 minutes; qintensity 100000 is kept as log10
        assertTrue(out.contains("Precursor RT: 10.0"), out);
        assertTrue(out.contains("Precursor intensity: 5.0"), out);
        assertTrue(out.contains("Spectrum points: 6"), out);
        assertTrue(out.contains("Spectrum m/z range: 175.118952,760.419945"), out);
        // both ranks of query 1, best first, and the oxidised methionine of query 3
        assertTrue(out.contains("Assignment 1: LVNELTEFAK,65.3,ALBU_BOVIN,T"), out);
        assertTrue(out.contains("Assignment 2: LVNELTEAFK,21.0,P99999,T"), out);
        assertTrue(out.contains("Assignment 1: MLSGFIPLK + Oxidation (M)"), out);
        assertEquals(3, out.split("Assignment ", -1).length - 1, out);
    }
}
