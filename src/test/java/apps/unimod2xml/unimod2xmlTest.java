package apps.unimod2xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.LinkedHashMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ixvevo.ms.mass.ElementMap;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.io.PTMParser;

/**
 * unimod2xml converts the shipped UniMod extract into modifications.xml in the working folder,
 * one modification per specificity group, which PTMParser reads back.
 */
class unimod2xmlTest
{
    @BeforeAll
    static void initElements() throws Exception
    {
        ElementMap.initMap();
    }

    @Test
    void convertsTheUnimodExtractIntoAModificationsFile() throws Exception
    {
        File out = new File("modifications.xml");
        LinkedHashMap<String, PTM> map = new LinkedHashMap<String, PTM>();
        PTM phospho = null;

        assertFalse(out.exists(), "a modifications.xml is already in the working folder");
        try
        {
            unimod2xml.main(new String[0]);
            assertTrue(out.exists());
            new PTMParser(out.getPath(), false, map).readFile("modifications ");
        }
        finally
        {
            out.delete();
        }

        // S and T share a specificity group in UniMod, Y has its own
        assertNotNull(phospho = map.get("Phospho (ST)"));
        assertEquals(79.966331, phospho.getMonoMass(), 1e-5);
        assertEquals("[S, T]", phospho.getSites().toString());
        assertFalse(phospho.isHidden());
        assertNotNull(map.get("Phospho (Y)"));
        assertTrue(map.get("Phospho (H)").isHidden());
        assertEquals(144.102063, map.get("iTRAQ4plex (N-term)").getMonoMass(), 1e-5);
    }
}
