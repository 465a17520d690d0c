/*
 * Loads the default enzyme map, then checks the cleavage rules of Trypsin and Asp-N by position in
 * a sequence. checkCleavageSite(sequence, i) tests the bond after residue i.
 * getMissedCleavagesCount counts the internal sites. EnzymeTools.getCleavageSites lists the sites,
 * one array per enzyme. The last test loads a file it cannot accept and then reloads the defaults,
 * which later callers of the static map rely on.
 */
package ixvevo.ms.mass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.MScanException;

/**
 * Cleavage rules: cut after the cleavage-after residues unless the next residue restricts it, or
 * before the cleavage-before residues; the ends of a sequence are no sites.
 */
class EnzymeTest
{
    @BeforeAll
    static void initMap() throws Exception
    {
        EnzymeMap.initMap();
    }

    @Test
    void trypsinCutsAfterKAndRButNotBeforeP()
    {
        Enzyme trypsin = EnzymeMap.getEnzyme("Trypsin");

        // The K at index 1 is a site when G follows it and not when P does.
        assertTrue(trypsin.checkCleavageSite("AKGR", 1));
        assertFalse(trypsin.checkCleavageSite("AKPR", 1));
        // the C-terminal R is not a site
        assertFalse(trypsin.checkCleavageSite("AKGR", 3));
        // In AKGKPR the K at 1 is a site, the K at 3 is followed by P, and the R at 5 is the end,
        // so the count is one.
        assertEquals(1, trypsin.getMissedCleavagesCount("AKGKPR"));
        // In AKGRGR the sites are the K at 1 and the R at 3; the R at 5 ends the sequence.
        assertEquals("[[1, 3]]", Arrays.toString(EnzymeTools.getCleavageSites("AKGRGR", new Enzyme[] {trypsin})));
    }

    @Test
    void aspNCutsBeforeD()
    {
        Enzyme aspN = EnzymeMap.getEnzyme("Asp-N");

        assertTrue(aspN.checkCleavageSite("GADK", 1));
        // Cutting before the D at index 0 would split at the sequence start, so it is no site.
        assertFalse(aspN.checkCleavageSite("DAGK", 0));
        assertEquals(0, aspN.getMissedCleavagesCount("DAGK"));
        assertTrue(aspN.isTermEnzyme());
    }

    @Test
    void noneIsAlwaysPresentAndListedOnlyOnRequest(@TempDir Path dir) throws Exception
    {
        Path file = dir.resolve("enzymes.xml");

        // Parsing this file, whose enzyme has no name element, throws; afterwards the None enzyme
        // is still available.
        Files.writeString(file, "<enzymes><enzyme><cleavage_after>K</cleavage_after></enzyme></enzymes>");
        assertThrows(MScanException.class, () -> EnzymeMap.initMap(file.toString()));
        assertNotNull(EnzymeMap.getEnzyme("None"));
        assertFalse(EnzymeMap.getEnzyme("None").isTermEnzyme());

        // Reloads the default enzymes, so the static map no longer holds whatever the failed load
        // left behind.
        EnzymeMap.initMap();
        // getNames includes None only when passed true.
        assertTrue(Arrays.asList(EnzymeMap.getNames(true)).contains("None"));
        assertFalse(Arrays.asList(EnzymeMap.getNames(false)).contains("None"));
        assertTrue(EnzymeMap.getEnzyme("semiTrypsin").isSemispecific());
    }
}
