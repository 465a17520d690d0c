package ixvevo.ms.mass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ixvevo.ms.msms.MsMsFragmentationRulesMap;

/**
 * Masses rest on the default maps: residue compositions, termini (H and OH) and the element
 * masses; checked against values worked out by hand.
 */
class PeptideMassTest
{
    @BeforeAll
    static void initMaps() throws Exception
    {
        MassTools.initMaps();
    }

    @Test
    void monoisotopicMassAndSinglyProtonatedIonOfSampler()
    {
        // S 87.032028 + A 71.037114 + M 131.040485 + P 97.052764 + L 113.084064 + E 129.042593
        // + R 156.101111 + H2O 18.010565 = 802.400724; [M+H]+ 803.408000
        double mass = 87.032028 + 71.037114 + 131.040485 + 97.052764 + 113.084064 + 129.042593
                      + 156.101111 + 18.010565;
        AminoAcidSequence sequence = new AminoAcidSequence("SAMPLER");

        assertEquals(mass, sequence.getMonoMass(), 1e-5);
        assertEquals(mass + 1.007276, MassTools.getMz(sequence.getMonoMass(), 1), 1e-5);
        sequence.setPTM(PTMMap.getPTM("Oxidation (M)"), 2);
        assertEquals(mass + 15.994915, sequence.getMonoMass(), 1e-5);
    }

    @Test
    void defaultMapsHoldTheTerminiAveragineEnzymesAndInstruments()
    {
        assertEquals(1.007825, AminoAcidMap.getAminoAcid("N-term").getMonoMass(), 1e-6);
        assertEquals(17.002740, AminoAcidMap.getAminoAcid("C-term").getMonoMass(), 1e-6);
        // averagine unit of Senko et al.: 111.1254 average mass
        assertEquals(111.12, AminoAcidMap.getAminoAcid("Z").getAvgMass(), 0.01);
        assertEquals("Trypsin", EnzymeMap.getNames(true)[0]);
        assertTrue(MsMsFragmentationRulesMap.getRules("ETD-TRAP").getRule(15));
        assertTrue(!MsMsFragmentationRulesMap.getRules("ESI-TRAP").getRule(15));
    }
}
