package apps.proteocis;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import apps.MainRunner;

/**
 * ProteoCisDB scores its built-in spectrum against the record "EDAIEHFMK" with one Oxidation (a)
 * and one Methyl (e): the only placement is M8 and K9, so the best assignment carries the PTM
 * string 0000000ae. It then writes the search config to ./config.ser and reads it back.
 */
class ProteoCisDBJobTest
{
    @Test
    void scoresTheRecordAndRoundTripsTheConfig(@TempDir Path dir) throws Exception
    {
        String out = MainRunner.run(ProteoCisDB.class, dir);

        assertTrue(out.contains("spectrum->string: 440.2347;2;28;159.059774,124.9;254.084283,110.1;"), out);
        assertTrue(out.contains("Best assignemnt: EDAIEHFMK;"), out);
        assertTrue(out.contains(";P09874;0000000ae"), out);
        assertTrue(out.contains("Serializing config to file config.ser"), out);
        assertTrue(out.contains("Deserializing config form file config.ser (false)"), out);
        assertFalse(out.contains("Exception"), out);
        assertTrue(Files.size(dir.resolve("config.ser")) > 0);
    }
}
