package apps.percolator;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * PercolatorRunner passes its four arguments to the program named first as
 * "-W config -j features -r results_target -B results_decoy" and echoes the program's output;
 * "echo" stands in for the Percolator binary.
 */
class PercolatorRunnerJobTest
{
    @Test
    void passesTheArgumentsToThePercolatorProgram()
    {
        PrintStream saved = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try
        {
            PercolatorRunner.main(new String[] {"echo", "config.xml", "features.txt", "run1"});
        }
        finally
        {
            System.setOut(saved);
        }
        String out = buffer.toString(StandardCharsets.UTF_8);
        assertTrue(out.contains("stdout>-W config.xml -j features.txt -r run1_target -B run1_decoy"), out);
        assertThrows(ArrayIndexOutOfBoundsException.class,
            () -> PercolatorRunner.main(new String[] {"echo", "config.xml", "features.txt"}));
    }
}
