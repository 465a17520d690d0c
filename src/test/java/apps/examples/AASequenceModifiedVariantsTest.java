package apps.examples;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * AASequenceModifiedVariants places Phospho (ST), Phospho (Y) and Oxidation (M) on
 * PEPTTIDEYYMC (Carbamidomethyl (C) fixed).
 */
class AASequenceModifiedVariantsTest
{
    @Test
    void printsThePtmPlacements()
    {
        String out = ExampleRunner.captureOut(AASequenceModifiedVariants::new);

        assertTrue(out.contains("Sequence: PEPTTIDEYYMC + Carbamidomethyl (C)@11 1517.605"), out);
        // one phosphate on either T
        assertTrue(out.contains("2 modified variants:"), out);
        assertTrue(out.contains("PEPTTIDEYYMC + Phospho (ST)@4;Carbamidomethyl (C)@11 1597.571"), out);
        assertTrue(out.contains("4 modified variants:"), out);
    }
}
