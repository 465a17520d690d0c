package apps.percolator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PercolatorFeaturesGenerator on td.dat, a Mascot search with DECOY=1 (5 queries, so the decoy
 * twins are queries 6-10) and IT_MODS Oxidation (M). Queries 2 and 7 have no match and give no
 * line. A decoy twin takes the peaks of its target query. Features checked against the peaks:
 * query 3 (MLSGFIPLK) matches y3 357.2499 (650 of 1050), query 4 (HLVDEPQNLIK) matches y2
 * 260.1967, its only and highest peak.
 */
class PercolatorFeaturesGeneratorJobTest
{
    @Test
    void writesOneFeatureLinePerMatchedQuery(@TempDir Path dir) throws Exception
    {
        Path dat = dir.resolve("td.dat");
        Map<String, String> row = null;
        Map<String, Map<String, String>> rows = new LinkedHashMap<String, Map<String, String>>();

        try (InputStream in = PercolatorFeaturesGeneratorJobTest.class.getResourceAsStream("td.dat"))
        {
            Files.copy(in, dat);
        }

        new PercolatorFeaturesGenerator(dat.toString());

        List<String> lines = Files.readAllLines(dir.resolve("td.dat_my_features_C.txt"));
        String[] header = lines.get(0).split("\t");
        for (String line : lines.subList(1, lines.size()))
        {
            String[] fields = line.split("\t");
            row = new LinkedHashMap<String, String>();
            for (int i = 0; i < header.length; i++)
                row.put(header[i], fields[i]);
            rows.put(fields[0], row);
        }
        assertEquals("[query:1rank:1, query:3rank:1, query:4rank:1, query:5rank:1, query:6rank:1, "
            + "query:8rank:1, query:9rank:1, query:10rank:1]", rows.keySet().toString());
        assertEquals("1", rows.get("query:1rank:1").get("label"));
        assertEquals("-1", rows.get("query:6rank:1").get("label"));
        assertEquals("X.KAFETLENVL.X", rows.get("query:6rank:1").get("peptide"));
        // RS_ protein in the target section
        assertEquals("-1", rows.get("query:4rank:1").get("label"));
        assertEquals("44.3", rows.get("query:1rank:1").get("deltaScore"));
        assertEquals("0.0\t1.0", rows.get("query:1rank:1").get("charge1") + "\t" + rows.get("query:1rank:1").get("charge2"));
        row = rows.get("query:3rank:1");
        assertEquals("1", row.get("varMods"));
        assertEquals(Math.log(1050.1), Double.parseDouble(row.get("totInt")), 1e-9);
        assertEquals(Math.log(650.1), Double.parseDouble(row.get("intMatchedTot")), 1e-9);
        assertEquals("13", row.get("fracIons_series_13"));
        assertEquals("62", row.get("relIntMatched_series_13"));
        assertEquals(Math.log(500.1), Double.parseDouble(rows.get("query:4rank:1").get("intMatchedTot")), 1e-9);
        // twins 8 and 10 read the peaks of queries 3 and 5
        assertEquals(Math.log(1050.1), Double.parseDouble(rows.get("query:8rank:1").get("totInt")), 1e-9);
        assertEquals(Math.log(300.1), Double.parseDouble(rows.get("query:10rank:1").get("totInt")), 1e-9);
    }

    @Test
    void countsAPeakOnAWindowBoundaryAndThePeaksAboveIt(@TempDir Path dir) throws Exception
    {
        Path dat = dir.resolve("td.dat");

        try (InputStream in = PercolatorFeaturesGeneratorJobTest.class.getResourceAsStream("td.dat"))
        {
            // query 3: its first peak moved to m/z 200.0, where the 100 Da window 2 starts
            Files.writeString(dat, new String(in.readAllBytes()).replace("Ions1=244.165838:400,", "Ions1=200.0:400,"));
        }

        new PercolatorFeaturesGenerator(dat.toString());

        List<String> lines = Files.readAllLines(dir.resolve("td.dat_my_features_C.txt"));
        int totInt = List.of(lines.get(0).split("\t")).indexOf("totInt");
        for (String line : lines)
        {
            if (line.startsWith("query:3rank:1\t"))
            {
                // both peaks: 400 + 650 (+ 0.1)
                assertEquals(Math.log(1050.1), Double.parseDouble(line.split("\t")[totInt]), 1e-9);
                return;
            }
        }
        throw new AssertionError("no line for query 3");
    }
}
