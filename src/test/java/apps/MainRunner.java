package apps;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the main method of a program in a new JVM whose working directory is dir, for the programs
 * that read or write fixed relative file names.
 */
public final class MainRunner
{
    private MainRunner()
    {
    }

    /**
     * Runs mainClass with the test classpath in dir and returns what it printed (standard output
     * and error together).
     */
    public static String run(Class<?> mainClass, Path dir, String... args) throws Exception
    {
        List<String> command = new ArrayList<String>();
        Process process = null;
        String out = null;

        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(mainClass.getName());
        command.addAll(Arrays.asList(args));
        process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!process.waitFor(120, TimeUnit.SECONDS))
        {
            process.destroyForcibly();
        }
        return out;
    }
}
