package apps.examples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * MascotMgfWrite builds four queries in memory and saves them as out.mgf in the working
 * directory: one BEGIN/END IONS block per query with its label, precursor, charge, RT, scan and
 * ten peaks.
 */
class MascotMgfWriteTest
{
    private static final Path OUT = Paths.get("out.mgf");

    @AfterEach
    void removeOutput() throws Exception
    {
        Files.deleteIfExists(OUT);
    }

    @Test
    void writesOneBlockPerQuery() throws Exception
    {
        new MascotMgfWrite();

        String out = Files.readString(OUT);
        assertEquals(4, out.split("BEGIN IONS", -1).length - 1, out);
        assertEquals(4, out.split("END IONS", -1).length - 1, out);
        // query 2: label "Label 1", m/z 1400, RT 120 s, scan 2, intensity 10^3
        assertTrue(out.contains("TITLE=Label 1"), out);
        assertTrue(out.contains("PEPMASS=1400.0 1000.0"), out);
        assertTrue(out.contains("CHARGE=+2"), out);
        assertTrue(out.contains("RTINSECONDS=120.0"), out);
        assertTrue(out.contains("SCANS=2"), out);
        assertTrue(out.contains("1000.0 200.0"), out);
    }
}
