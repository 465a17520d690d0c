/*
 * Round-trips one modification through PTMWriter and PTMParser. It then checks that a modification
 * with no element list takes its masses from the composition attributes, and that PTMMap.updateMap
 * rejects an unknown element symbol. The element and isotope tables are filled once beforehand,
 * because the compositions are built and parsed against them.
 */
package ixvevo.ms.mass.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.MScanException;
import ixvevo.ms.mass.ElementMap;
import ixvevo.ms.mass.NeutralLoss;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;

/**
 * PTMParser reads back what PTMWriter writes, computing the masses from the compositions
 * (elements and isotopes) and keeping the attributes only for a modification without
 * composition.
 */
class PTMParserTest
{
    @BeforeAll
    static void initElements() throws Exception
    {
        ElementMap.initMap();
    }

    @Test
    void readsBackWhatPTMWriterWrites(@TempDir Path dir) throws Exception
    {
        LinkedHashMap<String, PTM> written = new LinkedHashMap<String, PTM>();
        LinkedHashMap<String, PTM> read = new LinkedHashMap<String, PTM>();
        // The name carries the site in parentheses and is the map key both when writing and when
        // reading back.
        PTM label = new PTM("Label:13C(6) (K)");
        PTM ptm = null;
        NeutralLoss loss = new NeutralLoss();

        label.setFullName("13C(6) Silac label");
        label.setUnimodAcc(188);
        label.setHidden(true);
        // This swaps six 12C for six 13C: 6 × (13.0033548378 − 12.0) = 6.020129, the mono mass
        // asserted after reading.
        label.addToComposition(ElementMap.getElement("C"), -6);
        label.addToComposition(ElementMap.getIsotope("13C"), 6);
        label.addSite("K", false);
        // The loss H3PO4 is given with negative counts: 3 × 1.007825 + 30.973762 + 4 × 15.994915 =
        // 97.976897, which reads back as −97.976896.
        loss.addToMap(ElementMap.getElement("H"), -3);
        loss.addToMap(ElementMap.getElement("P"), -1);
        loss.addToMap(ElementMap.getElement("O"), -4);
        label.addNeutralLoss(loss);
        label.setMonoMass();
        label.setAvgMass();
        written.put(label.getName(), label);
        new PTMWriter(dir.resolve("mods.xml").toString()).writeMap(written);

        // Reading into a separate map means the checks run on parsed objects, not on the ones that
        // were written.
        new PTMParser(dir.resolve("mods.xml").toString(), false, read).readFile("modifications ");
        ptm = read.get("Label:13C(6) (K)");
        assertEquals(6.020129, ptm.getMonoMass(), 1e-6);
        assertEquals(188, ptm.getUnimodAcc());
        assertTrue(ptm.isHidden());
        assertEquals("[K]", ptm.getSites().toString());
        assertEquals(-97.976896, ptm.getNeutralLoss(0).getMonoMass(), 1e-6);
    }

    @Test
    void takesTheAttributeMassesOfAModificationWithoutComposition(@TempDir Path dir) throws Exception
    {
        LinkedHashMap<String, PTM> read = new LinkedHashMap<String, PTM>();

        // The composition has no element children, so mono_mass and avge_mass are the only mass
        // source; record_id is empty.
        Files.writeString(dir.resolve("mods.xml"), "<modifications><mod title=\"Custom (K)\" record_id=\"\" hidden=\"0\">"
                          + "<composition mono_mass=\"100.5\" avge_mass=\"100.6\"/><sites><site symbol=\"K\"/></sites>"
                          + "</mod></modifications>");
        new PTMParser(dir.resolve("mods.xml").toString(), false, read).readFile("modifications ");
        assertEquals(100.5, read.get("Custom (K)").getMonoMass(), 0);
        assertEquals(100.6, read.get("Custom (K)").getAvgMass(), 0);
    }

    @Test
    void rejectsAnUnknownElement(@TempDir Path dir) throws Exception
    {
        Path file = dir.resolve("mods.xml");

        Files.writeString(file, "<modifications><mod title=\"Bad (K)\"><composition>"
                          + "<element symbol=\"Xx\" number=\"1\"/></composition></mod></modifications>");
        // The check goes through PTMMap.updateMap rather than the parser directly, and the unknown
        // symbol must still surface as an MScanException naming Xx.
        assertTrue(assertThrows(MScanException.class, () -> PTMMap.updateMap(file.toString()))
                   .getMessage().contains("unknown element Xx"));
    }
}
