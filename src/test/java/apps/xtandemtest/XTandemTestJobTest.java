package apps.xtandemtest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XTandemTest on tiny.mgf and tiny.xml: each spectrum holds one peak, the y3 ion of LVNELTEFAK
 * (run1.1.1.2) and the y2 ion of HLVDEPQNLIK (run1.3.3.2), both with weight 3, so the recomputed
 * score is 4*log10(100*3) = 9.9 for both. The stored score of LVNELTEFAK is 9.9 (a match), that of
 * HLVDEPQNLIK 35.0 (a mismatch, written to _out.txt and _out.mgf); run1.9.9.2 has no X!Tandem
 * result and is written nowhere.
 */
class XTandemTestJobTest
{
    @Test
    void writesTheAssignmentsWhoseScoreDiffers(@TempDir Path dir) throws Exception
    {
        for (String name : new String[] {"tiny.mgf", "tiny.xml"})
        {
            try (InputStream in = XTandemTestJobTest.class.getResourceAsStream(name))
            {
                Files.copy(in, dir.resolve(name));
            }
        }

        new XTandemTest(dir.resolve("tiny.mgf").toString());

        List<String> mismatches = Files.readAllLines(dir.resolve("tiny_out.txt"));
        assertEquals(1, mismatches.size(), mismatches.toString());
        String[] fields = mismatches.get(0).split("\t");
        assertEquals("2 (2) 0", fields[0]);
        assertEquals("HLVDEPQNLIK", fields[2]);
        assertEquals("35.0", fields[3]);
        assertEquals("9.9", fields[4]);
        assertEquals("run1.3.3.2", fields[6]);
        List<String> mgf = Files.readAllLines(dir.resolve("tiny_out.mgf"));
        assertEquals(List.of("TITLE=run1.3.3.2"),
            mgf.stream().filter(line -> line.startsWith("TITLE=")).toList());
        assertEquals(1, mgf.stream().filter(line -> line.equals("260.1969 500.0")).count(), mgf.toString());
    }
}
