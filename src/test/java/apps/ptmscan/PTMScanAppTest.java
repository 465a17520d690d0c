package apps.ptmscan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PTMScanApp on a folder holding a tiny Mascot .dat with three queries: only query 1, a
 * significant KTSPLNFK with one Phospho (ST) over two candidate sites, is scored; its spectrum
 * carries the b2 and y6 ions of the S3 site, so that placement comes first.
 */
class PTMScanAppTest
{
    @Test
    void scoresTheSitesOfSignificantPhosphopeptides(@TempDir Path dir) throws Exception
    {
        try (InputStream in = PTMScanAppTest.class.getResourceAsStream("phospho.dat"))
        {
            Files.copy(in, dir.resolve("phospho.dat"));
        }

        new PTMScanApp(dir.toString());

        String out = Files.readString(dir.resolve("phospho.out"));
        // query 2 is unmodified, query 3 scores 10 under its match threshold
        assertTrue(out.contains("Spectrum: 1"), out);
        assertFalse(out.contains("Spectrum: 2"), out);
        assertFalse(out.contains("Spectrum: 3"), out);
        String best = out.lines().filter(line -> line.startsWith("Best sequence ")).findFirst().orElseThrow();
        String other = out.lines().filter(line -> line.startsWith("Isoform 2: ")).findFirst().orElseThrow();
        assertTrue(best.startsWith("Best sequence KTSPLNFK + Phospho (ST)@2\t"), out);
        assertTrue(other.startsWith("Isoform 2: KTSPLNFK + Phospho (ST)@1\t"), out);
        double bestScore = Double.parseDouble(best.split("\t")[1]);
        double otherScore = Double.parseDouble(other.split("\t")[1]);
        assertTrue(bestScore > otherScore, out);
        assertEquals(bestScore - otherScore, Double.parseDouble(best.split("\t")[2]), 1e-6, out);
    }
}
