/*
 * Writes small XML files to a temporary folder and parses them with MScanXMLConfigFileReader
 * before reading its parameters. Each leaf element is keyed by its parent's tag and then its name
 * attribute or, if it has none, its own tag, joined by a dot and kept in document order. A file
 * that does not exist makes parse throw MScanException.
 */
package ixvevo.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.MScanException;

/**
 * The Jython menu and the search-engine settings are read into dotted keys, in file order.
 */
class MScanXMLConfigFileReaderTest
{
    @TempDir
    Path mDir;

    @Test
    void readsLeafElementsAsDottedKeysInOrder() throws Exception
    {
        Path file = mDir.resolve("menu.xml");
        MScanXMLConfigFileReader reader = null;

        // The spaces around true and the comma in the item text are there so the boolean and list
        // accessors are tested on them; the empty Separator1 element still gets a key.
        Files.write(file, ("<menu>\n"
            + "  <search><two_pass> true </two_pass><smp_threads>2</smp_threads></search>\n"
            + "  <scripts>\n"
            + "    <item name=\"Peptides list\">peptides_test,main</item>\n"
            + "    <Separator1/>\n"
            + "  </scripts>\n"
            + "</menu>\n").getBytes(StandardCharsets.UTF_8));
        reader = new MScanXMLConfigFileReader(file.toString());
        reader.parse();

        // List.copyOf keeps the key set's iteration order, so this compares file order across both
        // groups.
        assertEquals(List.of("search.two_pass", "search.smp_threads", "scripts.Peptides list", "scripts.Separator1"),
            List.copyOf(reader.getParameters().getMap().keySet()));
        assertEquals(true, reader.getParameters().getBooleanValue("search.two_pass", false));
        // getList splits the item text at the comma into its two parts.
        assertEquals(List.of("peptides_test", "main"), reader.getParameters().getList("scripts.Peptides list"));
        // An element with no text maps to the empty string, not to a missing key.
        assertEquals("", reader.getParameters().getValue("scripts.Separator1"));
    }

    @Test
    void missingFileFailsWithMScanException()
    {
        MScanXMLConfigFileReader reader = new MScanXMLConfigFileReader(mDir.resolve("none.xml").toString());

        assertThrows(MScanException.class, reader::parse);
    }
}
