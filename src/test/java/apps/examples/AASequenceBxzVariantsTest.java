package apps.examples;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * AASequenceBxzVariants expands PEPTIDEBBZXC: B into N/D, Z into E/Q and X into the 20 standard
 * residues, 2 x 2 x 2 x 20 = 160 variants.
 */
class AASequenceBxzVariantsTest
{
    @Test
    void printsAllTheBxzVariants()
    {
        String out = ExampleRunner.captureOut(AASequenceBxzVariants::new);

        assertTrue(out.contains("Number of BXZ variants: 160"), out);
        // by hand: 2 P + 2 E + T + I + D + 2 N + Q + A + C + carbamidomethyl + water = 1386.5722
        assertTrue(out.contains("PEPTIDENNQAC + Carbamidomethyl (C)@11 1386.57"), out);
    }
}
