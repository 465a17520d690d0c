package apps.examples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ExpReadAll on the experiment written from test.dat (queries 1 and 3-5 matched; query 4 to the
 * decoy RS_P11111, query 2 unassigned): proteins and peptides files with the query scores; the
 * protein score of ALBU_BOVIN is the sum of (score - MMT) of its significant queries plus their
 * mean MMT: (65.3 - 25) + (40 - 20) + 22.5 = 82.8, rounded to 83. With no families, no family
 * files are written.
 */
class ExpReadAllTest
{
    @Test
    void writesProteinsAndPeptidesOfTheExperiment(@TempDir Path dir) throws Exception
    {
        ExampleRunner.copyResource("test.dat", dir);
        Path exp2 = ExpFromDat.write(dir, dir.resolve("tiny.exp2"));

        new ExpReadAll(exp2.toString());

        assertEquals(String.join(System.lineSeparator(),
            "Protein id: ALBU_BOVIN",
            "Protein name: Serum albumin",
            "Protein score: 83.0",
            "Protein experimental peptides:",
            "LVNELTEFAK\t65.3",
            "MLSGFIPLK + Oxidation (M)\t40.0",
            "AEFVEVTK\t10.0",
            "",
            "Protein id: RS_P11111",
            "Protein name: Reversed protein",
            "Protein score: 35.0",
            "Protein experimental peptides:",
            "HLVDEPQNLIK\t35.0",
            "",
            "Protein id: N/A",
            "Protein name: ",
            "Protein score: 0.0",
            "Protein experimental peptides:",
            "Not assigned: 461.74764 +2\t-100001.0",
            "", ""), Files.readString(dir.resolve("tiny.proteins.txt")));
        String peptides = Files.readString(dir.resolve("tiny.peptides.txt"));
        assertEquals(5, peptides.split("Peptide sequence: ", -1).length - 1, peptides);
        assertTrue(peptides.contains(String.join(System.lineSeparator(),
            "Peptide sequence: MLSGFIPLK + Oxidation (M)",
            "Peptide sequence key: MLSGFIPLK100000000",
            "Peptide score: 40.0",
            "Peptide proteins:",
            "ALBU_BOVIN")), peptides);
        assertFalse(Files.exists(dir.resolve("tiny.families.txt")));
    }
}
