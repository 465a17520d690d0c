/*
 * Writes small tab-separated inputs into a fresh temporary directory, runs dp.main on them and
 * compares the lines of each "<input>.out.tsv" with the expected text. Each test gets its own
 * directory through mDir, so no test sees the files of another. The cases cover cells that run
 * over several lines, names with and without a gene, a row with too few fields, a repeated run, a
 * missing input and an input that ends inside an open quote.
 */
package apps.diffprot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The differential-protein converter run from its main on a UniProt (SP) and an IPI list: every
 * input gets a "<input>.out.tsv" with the ids, names and genes split out and the FDR, fold change
 * and peptide count copied; rows with a wrong field count are skipped.
 */
class DpTest
{
    /**
     * Expected first line of every output, SP and IPI alike, whatever header names the input uses;
     * the input headers here have five columns and the output six, the added one being GENE.
     */
    private static final String HEADER = "\"SP ACC\"\t\"NAME\"\t\"GENE\"\t\"FDR\"\t\"FC\"\t\"PEP #\"";

    @TempDir
    Path mDir;

    @Test
    @Timeout(30)
    void convertsSpAndIpiLists() throws Exception
    {
        Path sp = mDir.resolve("diff_SP_a.tsv");
        Path ipi = mDir.resolve("diff_IPI_b.tsv");

        // A cell holding several values runs over several lines until its closing quote.
        Files.write(sp, ("\"ACC\"\t\"NAME\"\t\"FDR\"\t\"FC\"\t\"PEP\"\n"
            + "\"P60709\nP63261\"\t\"Actin 1 OS=Homo sapiens GN=ACTB\nActin 2 OS=Homo sapiens GN=ACTG1\""
            + "\t\"0.01\"\t\"2.5\"\t\"12\"\n"
            + "\"P04406\"\t\"GAPDH OS=Homo sapiens\"\t\"0.05\"\t\"-1.2\"\t\"7\"\n"
            + "\n"
            + "\"P11111\"\t\"Short row\"\t\"0.2\"\n").getBytes(StandardCharsets.UTF_8));
        Files.write(ipi, ("\"ACC\"\t\"NAME\"\t\"FDR\"\t\"FC\"\t\"PEP\"\n"
            + "\"IPI00021439\"\t\"Tax_Id=9606 Gene_Symbol=ACTB Actin, cytoplasmic 1\"\t\"0.02\"\t\"1.8\"\t\"9\"\n")
            .getBytes(StandardCharsets.UTF_8));

        dp.main(new String[] {sp.toString(), ipi.toString()});

        // The two-line cell keeps its line break, so one input row reads as four output lines.
        // "GAPDH OS=Homo sapiens" has no GN=, giving name "GAPDH" and gene "-". The blank line and
        // the three-field P11111 row leave no trace.
        assertEquals(List.of(HEADER,
            "\"P60709", "P63261\"\t\"Actin 1", "Actin 2\"\t\"ACTB", "ACTG1\"\t\"0.01\"\t\"2.5\"\t\"12\"",
            "\"P04406\"\t\"GAPDH\"\t\"-\"\t\"0.05\"\t\"-1.2\"\t\"7\""),
            Files.readAllLines(mDir.resolve("diff_SP_a.tsv.out.tsv")));
        // "Tax_Id=9606 Gene_Symbol=ACTB Actin, cytoplasmic 1" yields gene "ACTB" and the rest,
        // "Actin, cytoplasmic 1", as the name.
        assertEquals(List.of(HEADER,
            "\"IPI00021439\"\t\"Actin, cytoplasmic 1\"\t\"ACTB\"\t\"0.02\"\t\"1.8\"\t\"9\""),
            Files.readAllLines(mDir.resolve("diff_IPI_b.tsv.out.tsv")));
    }

    @Test
    @Timeout(30)
    void rerunReplacesTheOutput() throws Exception
    {
        Path sp = mDir.resolve("diff_SP_c.tsv");

        Files.write(sp, "\"ACC\"\t\"NAME\"\t\"FDR\"\t\"FC\"\t\"PEP\"\n\"P1\"\t\"A GN=G1\"\t\"1\"\t\"2\"\t\"3\"\n"
            .getBytes(StandardCharsets.UTF_8));
        dp.main(new String[] {sp.toString()});
        // The second run on the same input must leave exactly one data row, so the output file is
        // replaced rather than appended to.
        dp.main(new String[] {sp.toString()});

        assertEquals(List.of(HEADER, "\"P1\"\t\"A\"\t\"G1\"\t\"1\"\t\"2\"\t\"3\""),
            Files.readAllLines(mDir.resolve("diff_SP_c.tsv.out.tsv")));
    }

    @Test
    @Timeout(30)
    void missingInputIsReportedAndWritesNothing() throws Exception
    {
        Path missing = mDir.resolve("none_SP_.tsv");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;

        // Standard output is captured to read the message, and restored in finally even if main
        // throws.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try
        {
            dp.main(new String[] {missing.toString()});
        }
        finally
        {
            System.setOut(stdout);
        }

        assertTrue(out.toString(StandardCharsets.UTF_8).contains("Missing file: " + missing));
        assertFalse(Files.exists(mDir.resolve("none_SP_.tsv.out.tsv")));
    }

    @Test
    // a separate thread, so that a run that never ends fails the test
    @Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void unclosedLastCellAndTrailingGeneSymbolDoNotStopTheRun() throws Exception
    {
        Path ipi = mDir.resolve("diff_IPI_d.tsv");
        Path sp = mDir.resolve("diff_SP_e.tsv");

        // the gene symbol is the last word of the description
        Files.write(ipi, ("\"ACC\"\t\"NAME\"\t\"FDR\"\t\"FC\"\t\"PEP\"\n"
            + "\"IPI00021439\"\t\"Tax_Id=9606 Gene_Symbol=ACTB\"\t\"0.02\"\t\"1.8\"\t\"9\"\n")
            .getBytes(StandardCharsets.UTF_8));
        // the file ends inside a quoted cell
        Files.write(sp, ("\"ACC\"\t\"NAME\"\t\"FDR\"\t\"FC\"\t\"PEP\"\n"
            + "\"P1\"\t\"A GN=G1\"\t\"1\"\t\"2\"\t\"3\"\n\"P2\"\t\"B\"\t\"1\"\t\"2\"\t\"3\n")
            .getBytes(StandardCharsets.UTF_8));

        dp.main(new String[] {ipi.toString(), sp.toString()});

        // With the gene symbol as the last word, the name comes out as an empty cell, not the "-"
        // given for a missing SP gene.
        assertEquals(List.of(HEADER, "\"IPI00021439\"\t\"\"\t\"ACTB\"\t\"0.02\"\t\"1.8\"\t\"9\""),
            Files.readAllLines(mDir.resolve("diff_IPI_d.tsv.out.tsv")));
        assertEquals(HEADER, Files.readAllLines(mDir.resolve("diff_SP_e.tsv.out.tsv")).get(0));
        // Only the header and the complete P1 row are checked; whether the unclosed P2 row shows
        // up is left open.
        assertTrue(Files.readAllLines(mDir.resolve("diff_SP_e.tsv.out.tsv")).contains("\"P1\"\t\"A\"\t\"G1\"\t\"1\"\t\"2\"\t\"3\""));
    }
}
