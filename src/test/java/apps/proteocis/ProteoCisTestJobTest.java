package apps.proteocis;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import apps.MainRunner;

/**
 * ProteoCisTest scores its built-in spectrum against every record of ./candidates3.csv (here two
 * records, one with PTMs) and prints the time taken.
 */
class ProteoCisTestJobTest
{
    @Test
    void scoresEveryCandidateRecord(@TempDir Path dir) throws Exception
    {
        Files.writeString(dir.resolve("candidates3.csv"),
            "1148.51721;EDAIEHFMK;P09874;a01e01\n877.4545;GDLVAFEK;PROT2\n");

        String out = MainRunner.run(ProteoCisTest.class, dir);

        assertTrue(out.contains("spectrum->string: 6088.7484;1;73;147.10137,118.8;234.07501,92.26;"), out);
        assertTrue(out.matches("(?s).*\nTime: \\d+\\s*"), out);
    }
}
