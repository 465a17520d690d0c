/*
 * Runs FastaRandom on a copied FASTA file, reads back the file it writes next to the input and
 * parses it into header and sequence pairs, then checks their order: each human record is followed
 * directly by its decoy. Sequences may be wrapped over several lines, so records joins them before
 * they are compared.
 */
package apps.examples;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * FastaRandom on a tiny UniProt FASTA: each human record is written followed by a decoy with the
 * RS_ id, a "Reversed sequence, was" header and the reversed sequence; other organisms are left
 * out.
 */
class FastaRandomTest
{
    @Test
    void writesEachHumanRecordAndItsReverse(@TempDir Path dir) throws Exception
    {
        Path fasta = ExampleRunner.copyResource("tiny.fasta", dir);

        new FastaRandom(fasta.toString());

        List<String[]> records = records(Files.readAllLines(dir.resolve("tiny.Homo sapiens_rev.fasta")));
        String alpha = "MVLSPADKTNVKAAWGKVGAHAGEYGAEALERMFLSFPTTKTYFPHFDLSHGSAQVKGHGKKVADALTNAVAHVDDMPNALSALSDLHAHKL";
        String beta = "MVHLTPEEKSAVTALWGKVNVDEVGGEALGRLLVVYPWTQ";

        // Two human records, each with its decoy, give four records, so any record of another
        // organism in the output makes this fail.
        assertEquals(4, records.size());
        assertEquals(">sp|P69905|HBA_HUMAN Hemoglobin subunit alpha OS=Homo sapiens GN=HBA1 PE=1 SV=2", records.get(0)[0]);
        assertEquals(alpha, records.get(0)[1]);
        assertEquals(">sp|RS_P69905|RS_HBA_HUMAN Reversed sequence, was Hemoglobin subunit alpha OS=Homo sapiens GN=HBA1 PE=1 SV=2",
                     records.get(1)[0]);
        // The decoy is the whole joined sequence reversed, so the alpha decoy starts with L, the
        // last residue of alpha.
        assertEquals(new StringBuilder(alpha).reverse().toString(), records.get(1)[1]);
        assertEquals(">sp|P68871|HBB_HUMAN Hemoglobin subunit beta OS=Homo sapiens GN=HBB PE=1 SV=2", records.get(2)[0]);
        assertEquals(">sp|RS_P68871|RS_HBB_HUMAN Reversed sequence, was Hemoglobin subunit beta OS=Homo sapiens GN=HBB PE=1 SV=2",
                     records.get(3)[0]);
        assertEquals(new StringBuilder(beta).reverse().toString(), records.get(3)[1]);
    }

    // header and joined sequence of every record
    private static List<String[]> records(List<String> lines)
    {
        List<String[]> records = new ArrayList<String[]>();

        for (String line : lines)
        {
            if (line.startsWith(">"))
            {
                records.add(new String[] {line, ""});
            }
            else if (!records.isEmpty())
            {
                // Continuation lines are trimmed and appended to the last header's sequence, and
                // lines before the first header are ignored.
                records.get(records.size() - 1)[1] += line.trim();
            }
        }
        return records;
    }
}
