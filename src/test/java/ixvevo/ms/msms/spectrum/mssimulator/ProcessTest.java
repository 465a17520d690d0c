package ixvevo.ms.msms.spectrum.mssimulator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The simulator job: a fragmentation model and a peptides list give one .dta spectrum per
 * unmodified peptide, with the y ions and their +1 and +2 isotopic peaks.
 */
class ProcessTest
{
    @Test
    void writesOneDtaPerUnmodifiedPeptideWithIsotopicPeaks(@TempDir Path dir) throws Exception
    {
        Path model = dir.resolve("model.txt");
        Path peptides = dir.resolve("peptides.txt");
        Path out = Files.createDirectory(dir.resolve("out"));
        Files.write(model, List.of(
            "log_ratio =", "1.0", "0.0", "Y = 1", "0.5", "0.001 x", "0.2 * A_100",
            "log_ratio =", "1.0", "0.0", "B = 1", "0.1", "0.0 x", "0.1 * G_99"));
        Files.write(peptides, List.of("PEPTIDEK 2", "ACDM*K"));

        Process.main(new String[] {model.toString(), peptides.toString(), out.toString()});

        // the modified peptide is skipped
        assertTrue(Files.exists(out.resolve("PEPTIDEK.2.dta")));
        assertFalse(Files.exists(out.resolve("ACDM*K.2.dta")));

        List<String> lines = Files.readAllLines(out.resolve("PEPTIDEK.2.dta"));
        assertEquals("928.462\t2", lines.get(0));
        HashMap<Double, Double> peaks = new HashMap<Double, Double>();
        for (String line : lines.subList(1, lines.size()))
        {
            String[] cells = line.split("\t");
            peaks.put(Double.valueOf(cells[0]), Double.valueOf(cells[1]));
        }
        // y2 = EK (residues C11H19N3O4): the M+1 / M ratio of a formula is the sum over its atoms
        // of the heavy / light isotope abundance ratios
        double expected = 11 * 0.0111 / 0.9889 + 19 * 0.00015 / 0.99985 + 3 * 0.00366 / 0.99634 + 4 * 0.00039 / 0.99756;
        assertEquals(expected, peaks.get(277.155) / peaks.get(276.155), 1e-4);
        // the first and last cleavage sites get no isotopic peaks
        assertFalse(peaks.containsKey(148.113));
        assertTrue(peaks.containsKey(831.409));
        assertFalse(peaks.containsKey(832.409));
    }
}
