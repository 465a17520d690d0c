package apps.proteotypic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ProteotypicPeptidesTest on the v1 experiment the "sc" model was trained on (sc.exp: the peptides
 * of albumin, cytochrome c and lysozyme identified in the StatsJobs searches). It writes each
 * observed (1) and unobserved (0) peptide with its features scaled by sc.xml and the model's
 * prediction: the scaled training features lie in -1..1, every unobserved peptide is predicted 0
 * and 13 of the 16 observed ones 1.
 */
class ProteotypicPeptidesTestJobTest
{
    @Test
    void writesScModelPredictionsOfObservedAndUnobservedPeptides(@TempDir Path dir) throws Exception
    {
        Path exp = dir.resolve("sc.exp");
        Set<String> positives = new TreeSet<String>();
        int predictedPositives = 0;

        try (InputStream in = ProteotypicPeptidesTestJobTest.class.getResourceAsStream("sc.exp"))
        {
            Files.copy(in, exp);
        }

        new ProteotypicPeptidesTest(exp.toString());

        List<String> lines = Files.readAllLines(dir.resolve("sc.features.tsv"));
        String[] header = lines.get(0).split("\t");
        // Sequence, POS_NEG, the 35 features ProteotypicPeptides writes, RESULT
        assertEquals(38, header.length, lines.get(0));
        assertEquals("Net charge (pH=7)", header[2]);
        assertEquals("RESULT", header[37]);
        assertEquals(1 + 120, lines.size());
        for (String line : lines.subList(1, lines.size()))
        {
            String[] row = line.split("\t");
            for (int i = 2; i < 37; i++)
                assertTrue(Math.abs(Double.parseDouble(row[i])) <= 1.0001, line);
            double result = Double.parseDouble(row[37]);
            if (row[1].equals("1"))
            {
                positives.add(row[0]);
                predictedPositives += (int)result;
            }
            else
                assertEquals(0.0, result, 0, line);
            assertTrue(result == 0.0 || result == 1.0, line);
        }
        assertEquals("[AEFVEVTK, DLGEEHFK, EETLMEYLENPK, FESNFNTQATNR, GLVLVAFSQYLQQCPFEDHVK, "
            + "GYSLGNWVCAAK, HGLDNYR, HPYFYAPELLYYANK, LVNDLTEFAK, LVNELTEFAK, MIFAGIK, "
            + "NTDGSTDYGILQINSR, TGPNLHGLFGR, TGQAPGFTYTDANK, YLYEIAR, YLYEVAR]", positives.toString());
        assertEquals(13, predictedPositives);
    }
}
