package apps.examples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XTandemXmlRead on a tiny X!Tandem bioml result with four spectra (ids 1, 2, 3 and 5): the
 * summary written next to the input holds only the target queries whose e-value is at most 100,
 * with their precursor, spectrum and assignments.
 */
class XTandemXmlReadTest
{
    @Test
    void writesTheSignificantTargetQueries(@TempDir Path dir) throws Exception
    {
        Path xml = ExampleRunner.copyResource("xtandem.xml", dir);

        new XTandemXmlRead(xml.toString());

        String out = Files.readString(dir.resolve("xtandem.out"));
        assertTrue(out.contains("Query: 1"), out);
        assertTrue(out.contains("Query: 2"), out);
        // spectrum 3 matches a decoy (RS_) protein, spectrum 5 has e-value 350
        assertFalse(out.contains("Query: 3"), out);
        assertFalse(out.contains("Query: 5"), out);
        // spectrum 1: mh 1163.630636 less a hydrogen, rt 600 s, sumI 5, six peaks
        assertTrue(out.contains("Precursor experimental mass: 1162.62281"), out);
        assertTrue(out.contains("Precursor RT: 10.0"), out);
        assertTrue(out.contains("Precursor intensity: 5.0"), out);
        assertTrue(out.contains("Spectrum points: 6"), out);
        assertTrue(out.contains("Spectrum m/z range: 175.118952,760.419945"), out);
        // the same peptide in two proteins is one assignment with both proteins
        assertTrue(out.contains("Assignment 1: LVNELTEFAK,65.3,ALBU_BOVIN,P99999,T"), out);
        // fixed 57.02146@C becomes Carbamidomethyl (C) on C288; the variable mod sits on S295
        assertTrue(out.contains("Assignment 1: YICDNQDTISSK + Carbamidomethyl (C)@2;"), out);
        assertTrue(out.contains("@9,40.0,ALBU_BOVIN,T"), out);
        assertEquals(2, out.split("Assignment ", -1).length - 1, out);
    }
}
