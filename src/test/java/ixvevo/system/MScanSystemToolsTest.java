package ixvevo.system;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File and program folders: a file named without a folder lies in the working folder, and a
 * program folder whose name holds a space is given as it is on disk.
 */
class MScanSystemToolsTest
{
    /** A class with no other class of its own, loaded once more from a copy of its class file. */
    public static final class Probe
    {
    }

    @Test
    void parentOfAFileNamedWithoutAFolderIsTheWorkingFolder()
    {
        // the test runs in the project folder, which holds pom.xml
        assertEquals(new File("").getAbsolutePath(), MScanSystemTools.getFileParent("pom.xml"));
    }

    @Test
    void appDirOfClassesInAFolderWithASpaceIsThatFolder(@TempDir Path tmp) throws Exception
    {
        Path classes = tmp.resolve("my program");
        String name = Probe.class.getName().replace('.', '/') + ".class";

        Files.createDirectories(classes.resolve(name).getParent());
        try (InputStream in = Probe.class.getClassLoader().getResourceAsStream(name))
        {
            Files.copy(in, classes.resolve(name));
        }
        try (URLClassLoader loader = new URLClassLoader(new URL[] {classes.toUri().toURL()}, null))
        {
            assertEquals(classes.toString(), MScanSystemTools.getAppDir(loader.loadClass(Probe.class.getName())));
        }
    }
}
