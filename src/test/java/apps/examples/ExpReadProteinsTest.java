package apps.examples;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ExpReadProteins on the experiment written from test.dat: the proteins of the experiment, then
 * those of group "Group 1" and its sample "test" with their peptide counts.
 */
class ExpReadProteinsTest
{
    @Test
    void listsTheProteinsOfTheExperimentAndOfEachSample(@TempDir Path dir) throws Exception
    {
        ExampleRunner.copyResource("test.dat", dir);
        Path exp2 = ExpFromDat.write(dir, dir.resolve("tiny.exp2"));

        String out = ExampleRunner.captureOut(() -> new ExpReadProteins(exp2.toString())).replace("\r", "");

        assertTrue(out.contains("Listing all proteins in experiment\n"
            + "Protein: ALBU_BOVIN Serum albumin 83.0\n"
            + "Protein: RS_P11111 Reversed protein 35.0\n"
            + "Protein: N/A  0.0\n"), out);
        assertTrue(out.contains("Group: Group 1\n\nSample: test\n"
            + "Protein: ALBU_BOVIN Serum albumin 83.0 3\n"
            + "Protein: RS_P11111 Reversed protein 35.0 1\n"
            + "Protein: N/A  0.0 1\n"), out);
    }
}
