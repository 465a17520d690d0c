package ixvevo.ms.msms.dbengines.sequest.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFile;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;

/**
 * Sequest SQT read through MsMsFile.getFileReader, as a sample scan does: field 6 of an S line
 * is the observed (M+H)+, so a query's neutral mass is one proton (1.007276) less and its m/z
 * is (M + z * 1.007276) / z.
 */
class SequestSqtFileReaderTest
{
    @Test
    void precursorMassesAreNeutralAndMzFollowsTheCharge(@TempDir Path dir) throws Exception
    {
        Path file = dir.resolve("test.sqt");
        MsMsFileReader reader = null;
        MsMsQuery query = null;

        MassTools.initMaps();
        try (InputStream in = getClass().getResourceAsStream("test.sqt"))
        {
            Files.copy(in, file);
        }
        reader = MsMsFile.getFileReader(MsMsFile.FORMAT_SEQUEST_SQT, file.toString(), new MsMsScanConfig());
        reader.readFile();

        assertEquals(2, reader.getQueriesCount(false));
        // LVNELTEFAK, (M+H)+ 1163.63064, 2+: M = 1162.623364, m/z = 1164.637916 / 2
        query = reader.getQuery(1);
        assertEquals("LVNELTEFAK", query.getAssignment(0).getSequence());
        assertEquals(1162.623364, query.getMass(), 1e-5);
        assertEquals(582.318958, query.getMz(), 1e-5);
        // AEFVEVTK, (M+H)+ 922.48801, 1+: M = 921.480734, m/z = (M+H)+
        query = reader.getQuery(2);
        assertEquals(921.480734, query.getMass(), 1e-5);
        assertEquals(922.48801, query.getMz(), 1e-5);
    }
}
