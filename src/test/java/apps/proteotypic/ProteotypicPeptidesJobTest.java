package apps.proteotypic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ProteotypicPeptides on a tiny v1 experiment (one sample, trypsin, one missed cleavage, queries
 * from m/z 422 to 679, so candidates between m/z 400 and 700 at charge 2 or 3): PROT1 has two
 * peptides with q-value at most 0.01 and one at 0.2, PROT2 only one peptide. The positives are the
 * two significant peptides of PROT1; the negatives are the other tryptic peptides of PROT1 in the
 * m/z window; PROT2 is neither used nor digested.
 */
class ProteotypicPeptidesJobTest
{
    @Test
    void labelsObservedAndUnobservedPeptidesOfIdentifiedProteins(@TempDir Path dir) throws Exception
    {
        Path exp = dir.resolve("proteo.exp");
        Map<String, String[]> rows = new TreeMap<String, String[]>();

        try (InputStream in = ProteotypicPeptidesJobTest.class.getResourceAsStream("proteo.exp"))
        {
            Files.copy(in, exp);
        }

        new ProteotypicPeptides(exp.toString());

        List<String> lines = Files.readAllLines(dir.resolve("proteo.features.tsv"));
        String[] header = lines.get(0).split("\t");
        assertEquals("Sequence", header[0]);
        assertEquals("POS_NEG", header[1]);
        // 16 features, the last one (201) is the count of each of the 20 residues
        assertEquals(2 + 15 + 20, header.length, lines.get(0));
        for (String line : lines.subList(1, lines.size()))
            rows.put(line.split("\t")[0], line.split("\t"));
        assertEquals("[HLLSEWAKPEGTVLNDAR, MAGEPLKTVEDLAQGR, SAPEVLTK, SAPEVLTKYNDFGR, TVEDLAQGR, "
            + "TVEDLAQGRSAPEVLTK]", rows.keySet().toString());
        assertEquals("1", rows.get("TVEDLAQGR")[1]);
        assertEquals("1", rows.get("SAPEVLTK")[1]);
        // q-value 0.2: identified, but not significant, so it is a negative
        assertEquals("0", rows.get("HLLSEWAKPEGTVLNDAR")[1]);
        assertEquals("0", rows.get("MAGEPLKTVEDLAQGR")[1]);
        int mass = List.of(header).indexOf("Monoisotopic mass");
        int length = List.of(header).indexOf("Length");
        assertEquals(987.4985, Double.parseDouble(rows.get("TVEDLAQGR")[mass]), 0.001);
        assertEquals(9.0, Double.parseDouble(rows.get("TVEDLAQGR")[length]));
        assertEquals(1.0, Double.parseDouble(rows.get("TVEDLAQGR")[List.of(header).indexOf("Q")]));
    }
}
