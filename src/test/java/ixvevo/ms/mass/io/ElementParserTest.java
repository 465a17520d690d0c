/*
 * Checks element loading in two ways. The built-in table must yield monoisotopic masses, average
 * masses and isotope lists, including gaps filled with zero abundance. A parser over a
 * hand-written file must reject an element whose isotope abundances do not add up to 1. The second
 * test gives the parser its own empty maps instead of the ElementMap contents.
 */
package ixvevo.ms.mass.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.MScanException;
import ixvevo.ms.mass.Element;
import ixvevo.ms.mass.ElementMap;
import ixvevo.ms.mass.Isotope;

/**
 * Elements: the monoisotopic mass is the first isotope's unless mono_mass is given, isotopes are
 * kept by index for the isotopic distributions, and abundances must sum to 1.
 */
class ElementParserTest
{
    @Test
    void defaultElementsGiveMonoisotopicMassesAndIsotopes() throws Exception
    {
        Element se = null;

        // Fills the default element and isotope tables that the lookups below read.
        ElementMap.initMap();
        assertEquals(12.0, ElementMap.getElement("C").getMonoMass(), 0);
        // Isotopes are looked up by mass number followed by the symbol, as in 13C.
        assertEquals(13.0033548378, ElementMap.getIsotope("13C").getMass(), 1e-10);
        assertEquals(1.00794, ElementMap.getElement("H").getAvgMass(), 0);
        // Se: mono_mass is 80Se, the isotopes start at 74Se and fill the missing masses with 0
        se = ElementMap.getElement("Se");
        assertEquals(79.9165213, se.getMonoMass(), 1e-7);
        // The mass number follows the monoisotopic isotope, 80, not the lightest one.
        assertEquals(80, se.getMassNumber());
        assertEquals(74, se.getIsotope(0).getMassNumber());
        // Nine slots cover mass numbers 74 through 82 inclusive, so index 1 is 75Se, which has
        // probability 0.
        assertEquals(9, se.getIsotopesCount());
        assertEquals(0.0, se.getIsotope(1).getProb(), 0);
    }

    @Test
    void rejectsAbundancesThatDoNotSumToOne(@TempDir Path dir) throws Exception
    {
        Path file = dir.resolve("elements.xml");
        MScanException e = null;

        // 0.9893 + 0.0100 = 0.9993, which is short of 1, so the parse must fail.
        Files.writeString(file, "<elements><element symbol=\"C\" name=\"Carbon\" atomic_number=\"6\">"
                          + "<isotope mass_number=\"12\" mass=\"12.0\" abundance=\"0.9893\"/>"
                          + "<isotope mass_number=\"13\" mass=\"13.0033548378\" abundance=\"0.0100\"/>"
                          + "</element></elements>");
        ElementParser parser = new ElementParser(file.toString(), false, new HashMap<String, Element>(),
                                                 new HashMap<String, Isotope>());
        e = assertThrows(MScanException.class, () -> parser.readFile("elements "));
        // The message is also passed as the assertion text, so a failure shows what was actually
        // thrown.
        assertTrue(e.getMessage().contains("isotope abundances of C"), e.getMessage());
    }
}
