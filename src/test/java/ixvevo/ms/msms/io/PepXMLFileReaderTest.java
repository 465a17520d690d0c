/*
 * Reads a bundled pepXML resource through the format factory with more than one assignment allowed
 * per query. It then checks query numbering, one query's precursor and retention data, the ranked
 * assignments with their scores and protein hits, and the header's modifications and tolerance.
 * The resource is first copied to a temporary directory because the reader takes a file path.
 */
package ixvevo.ms.msms.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;

/**
 * Sequest pepXML read through MsMsFile.getFileReader, as a sample scan does.
 */
class PepXMLFileReaderTest
{
    /**
     * Fills the mass tables once for the class, before any file is parsed.
     */
    @BeforeAll
    static void initMaps() throws Exception
    {
        MassTools.initMaps();
    }
    
    @Test
    void spectrumQueriesBecomeQueriesWithRankedAssignments(@TempDir Path dir) throws Exception
    {
        Path file = dir.resolve("test.pepXML");
        MsMsScanConfig scanConfig = new MsMsScanConfig();
        MsMsFileReader reader = null;
        MsMsQuery query = null;
        MsMsAssignment best = null;
        
        // The resource name is relative, so it is looked up in this class's package.
        try (InputStream in = getClass().getResourceAsStream("test.pepXML"))
        {
            Files.copy(in, file);
        }
        // Turned off so the reader may keep more than one assignment per query, which the count of
        // 2 below requires.
        scanConfig.mOnlyFirstAssignment = false;
        reader = MsMsFile.getFileReader(MsMsFile.FORMAT_SEQUEST_PEPXML, file.toString(), scanConfig);
        reader.readFile();
        
        // spectrum_query index 1 and 3: query 2 is a gap
        assertEquals(3, reader.getQueriesCount(false));
        // The count of 3 follows the highest index, not the two queries present, and the missing
        // index reads as null.
        assertNull(reader.getQuery(2));
        query = reader.getQuery(1);
        assertEquals(2, query.getCharge());
        // For a 2+ ion, 2 × 582.31896 − 2 × 1.007276 gives a neutral mass of 1162.623368.
        assertEquals(582.31896, query.getMz(), 1e-4);
        assertEquals(101, query.getScan());
        assertEquals(10.0, query.getRt(), 1e-9);
        assertEquals(2, query.getAssignmentsCount());
        best = query.getAssignment(0);
        assertEquals("LVNELTEFAK", best.getSequence());
        assertEquals(3.52, best.getScore(), 1e-9);
        // The delta belongs to the rank-1 assignment, which sits at index 0.
        assertEquals(0.41, best.getScoreDelta(), 1e-9);
        assertEquals(0.01, best.getPEP(), 1e-9);
        // the alternative protein is kept, renamed as a decoy (RS_) protein
        assertEquals(2, best.getProteinHitsCount());
        // Matched by id only, so the order of the two protein hits does not matter here.
        assertTrue(best.getProteinHits().stream().map(MsMsProteinHit::getId).anyMatch("RS_P99999"::equals));
        // Oxidation on the first residue of query 3, the only variable modification
        query = reader.getQuery(3);
        // The string is one '1' followed by eight '0's; '1' is the key looked up in the variable
        // PTM map on the next line.
        assertEquals("1" + "00000000", query.getAssignment(0).getPTMsString());
        assertEquals("Oxidation (M)", reader.getHeader().getVariablePTMsMap().getPTM('1').getName());
        assertEquals(1, reader.getHeader().getFixedPTMsCount());
        assertEquals(10.0, reader.getHeader().getParentMMD(), 1e-9);
    }
}
