package apps.examples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * MascotMgfReadWrite reads the two-query .mgf and saves it again as test.out.mgf with the new
 * search title: the queries come back with the precursors, RTs, scans and peaks of the input.
 */
class MascotMgfReadWriteTest
{
    @Test
    void savesTheReadQueriesAgain(@TempDir Path dir) throws Exception
    {
        Path mgf = ExampleRunner.copyResource("test.mgf", dir);

        new MascotMgfReadWrite(mgf.toString());

        String out = Files.readString(dir.resolve("test.out.mgf"));
        assertEquals(2, out.split("BEGIN IONS", -1).length - 1, out);
        assertTrue(out.contains("COM=Nowa nazwa"), out);
        assertTrue(out.contains("PEPMASS=582.318956 100000.0"), out);
        assertTrue(out.contains("CHARGE=+3"), out);
        assertTrue(out.contains("RTINSECONDS=600.0"), out);
        assertTrue(out.contains("RTINSECONDS=660.0"), out);
        assertTrue(out.contains("SCANS=112"), out);
        assertTrue(out.contains("288.203016 500.0"), out);
    }
}
