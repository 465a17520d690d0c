/*
 * Checks that AminoAcidSequenceReader turns an XML list into sequence objects in file order,
 * trimming padded text and skipping empty elements. It also checks that an absent file makes
 * readFile throw an MScanException whose message names that file. The amino acid map is filled
 * once, before any test runs.
 */
package ixvevo.ms.mass.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.MScanException;
import ixvevo.ms.mass.AminoAcidMap;
import ixvevo.ms.mass.AminoAcidSequence;

/**
 * Sequence lists of the peptide filter: one sequence element per peptide, in file order, blanks
 * skipped; a missing file is an error.
 */
class AminoAcidSequenceReaderTest
{
    /**
     * Runs once for the class, so every test sees the same filled amino acid map.
     */
    @BeforeAll
    static void initMaps() throws Exception
    {
        AminoAcidMap.initMap();
    }

    @Test
    void readsTheSequencesInFileOrder(@TempDir Path dir) throws Exception
    {
        Path file = dir.resolve("list.xml");
        // The reader is built before the file is written, because only readFile opens the path;
        // the second test relies on the same order.
        AminoAcidSequenceReader reader = new AminoAcidSequenceReader(file.toString(), false);
        ArrayList<String> sequences = new ArrayList<String>();

        // The padded " SAMPLER " must come back trimmed and the self-closing sequence element must
        // yield nothing, which leaves two entries.
        Files.writeString(file, "<sequences>\n <sequence> SAMPLER </sequence>\n <sequence/>\n"
                          + " <sequence>PEPTIDE</sequence>\n</sequences>\n");
        reader.readFile("sequences ");
        for (Iterator<AminoAcidSequence> it = reader.getSequencesIterator(); it.hasNext(); )
        {
            sequences.add(it.next().getSequence());
        }
        assertEquals("[SAMPLER, PEPTIDE]", sequences.toString());
    }

    @Test
    void missingFileIsAnError(@TempDir Path dir)
    {
        AminoAcidSequenceReader reader = new AminoAcidSequenceReader(dir.resolve("none.xml").toString(), false);

        // Only the file name is checked in the message, not its full wording.
        assertTrue(assertThrows(MScanException.class, () -> reader.readFile("sequences "))
                   .getMessage().contains("none.xml"));
    }
}
