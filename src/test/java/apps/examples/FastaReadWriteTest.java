package apps.examples;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * FastaReadWrite on a tiny UniProt FASTA (two human records, one mouse, one without OS=): the new
 * file keeps only the records of other organisms, with their header and whole sequence.
 */
class FastaReadWriteTest
{
    @Test
    void keepsTheRecordsOfOtherOrganisms(@TempDir Path dir) throws Exception
    {
        Path fasta = ExampleRunner.copyResource("tiny.fasta", dir);

        new FastaReadWrite(fasta.toString());

        List<String> lines = Files.readAllLines(dir.resolve("tiny.no_Homo sapiens.fasta"));
        // the record without an organism is dropped too
        assertEquals(1, lines.stream().filter(line -> line.startsWith(">")).count(), lines.toString());
        assertEquals(">sp|P01942|HBA_MOUSE Hemoglobin subunit alpha OS=Mus musculus GN=Hba PE=1 SV=2", lines.get(0));
        assertEquals("MVLSGEDKSNIKAAWGKIGGHGAEYGAEALERMFASFPTT", String.join("", lines.subList(1, lines.size())).trim());
    }
}
