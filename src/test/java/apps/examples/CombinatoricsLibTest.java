/*
 * Runs the main method with no arguments, captures its standard output and checks it block by
 * block. Blank lines separate four blocks, each a heading line with a count followed by one line
 * per generated object.
 */
package apps.examples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * CombinatoricsLib over {a, b, c, d}: 6 pairs, 10 pairs with repetition, 4^2 = 16 ordered pairs
 * with repetition and 2^4 = 16 subsets, each count followed by the objects.
 */
class CombinatoricsLibTest
{
    @Test
    void printsTheFourGenerators()
    {
        String out = ExampleRunner.captureOut(() -> CombinatoricsLib.main(new String[0]));
        // \R\R splits on a blank line whatever line ending is printed, and a trailing line break
        // yields no empty fifth block because split drops trailing empty strings.
        String[] blocks = out.split("\\R\\R");

        assertEquals(4, blocks.length, out);
        assertTrue(blocks[0].startsWith("Kombinacje bez powtorzen (simple combinations): 6"), out);
        assertTrue(blocks[1].startsWith("Kombinacje z powtorzeniami (combinations with repetitions): 10"), out);
        assertTrue(blocks[2].startsWith("Wariacje z powtorzeniami (permutations with repetitions): 16"), out);
        assertTrue(blocks[3].startsWith("Podzbiory (subsets): 16"), out);
        int[] counts = {6, 10, 16, 16};
        // The lines after each heading must match the count in that heading, so the subsets block
        // needs 16 object lines, one of them the empty subset.
        for (int i = 0; i < blocks.length; i++)
            assertEquals(counts[i], blocks[i].split("\\R").length - 1, blocks[i]);
        assertTrue(blocks[0].contains("CombinatoricsVector=([c, d], size=2)"), out);
        assertTrue(blocks[1].contains("CombinatoricsVector=([d, d], size=2)"), out);
        assertTrue(blocks[3].contains("CombinatoricsVector=([], size=0)"), out);
    }
}
