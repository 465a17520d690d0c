package apps.examples;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Helpers of the example jobs tests: copy a test input next to the example's output and capture
 * what an example prints.
 */
final class ExampleRunner
{
    private ExampleRunner()
    {
    }

    /**
     * Copies the classpath resource apps/examples/name into dir and returns its path.
     */
    static Path copyResource(String name, Path dir) throws Exception
    {
        Path file = dir.resolve(name);

        try (InputStream in = ExampleRunner.class.getResourceAsStream(name))
        {
            Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /**
     * Runs the job and returns what it printed on the standard output.
     */
    static String captureOut(Runnable job)
    {
        PrintStream saved = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try
        {
            job.run();
        }
        finally
        {
            System.setOut(saved);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
