package apps.proteocis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import apps.MainRunner;

/**
 * ProteoCisCreateDB digests the FASTA file "e:\pyTandem\aa.fasta" (a relative name off Windows)
 * with trypsin, up to two missed cleavages, 6-60 residues and up to two of the seven ProteoCis
 * variable PTMs, and writes each distinct record "mass;sequence;ids;ptms" once to
 * "e:\pyTandem\aa.db".
 */
class ProteoCisCreateDBJobTest
{
    @Test
    void writesOneRecordPerPeptideAndPtmCombination(@TempDir Path dir) throws Exception
    {
        Files.writeString(dir.resolve("e:\\pyTandem\\aa.fasta"), ">PROT2 Tiny protein two\nMSTGDLVAFEKWNPQR\n");

        String out = MainRunner.run(ProteoCisCreateDB.class, dir);

        assertTrue(out.contains("Saving results to file e:\\pyTandem\\aa.db"), out);
        List<String[]> records = Files.readAllLines(dir.resolve("e:\\pyTandem\\aa.db")).stream()
            .map(line -> line.split(";", -1)).collect(Collectors.toList());
        // WNPQR is too short
        assertEquals("[MSTGDLVAFEK, MSTGDLVAFEKWNPQR]",
            records.stream().map(record -> record[1]).collect(Collectors.toCollection(TreeSet::new)).toString());
        for (String[] record : records)
        {
            assertEquals(4, record.length, String.join(";", record));
            assertEquals("PROT2", record[2]);
        }
        // M (a), S or T (b), K (d, e, f, g): none, one of six, or two of a+b/d/e/f/g, b+b, b+d/e/f/g
        TreeSet<String> ptms = records.stream().filter(record -> record[1].equals("MSTGDLVAFEK"))
            .map(record -> record[3]).collect(Collectors.toCollection(TreeSet::new));
        assertEquals("[, a01, a01b01, a01d01, a01e01, a01f01, a01g01, b01, b01d01, b01e01, b01f01, "
            + "b01g01, b02, d01, e01, f01, g01]", ptms.toString());
        assertEquals(17, records.stream().filter(record -> record[1].equals("MSTGDLVAFEK")).count());
    }
}
