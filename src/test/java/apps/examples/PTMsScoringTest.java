package apps.examples;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * PTMsScoring places one Phospho (ST) on KTSPLNFK with three scorers: each lists both sites (T2
 * and S3) with a score, best first.
 */
class PTMsScoringTest
{
    @Test
    void everyScorerRanksBothSites()
    {
        String out = ExampleRunner.captureOut(PTMsScoring::new);

        for (String name : new String[] {"PTMScan:", "X!Tandem:", "PhosphoRS:"})
        {
            assertTrue(out.contains(name), out);
            String[] lines = out.substring(out.indexOf(name)).split("\\R");
            double first = Double.parseDouble(lines[1].substring(lines[1].lastIndexOf(' ') + 1));
            double second = Double.parseDouble(lines[2].substring(lines[2].lastIndexOf(' ') + 1));

            assertTrue(lines[1].startsWith("KTSPLNFK + Phospho (ST)@"), out);
            assertTrue(lines[2].startsWith("KTSPLNFK + Phospho (ST)@"), out);
            // two different sites, best first
            assertNotEquals(lines[1].substring(0, lines[1].lastIndexOf(' ')), lines[2].substring(0, lines[2].lastIndexOf(' ')), out);
            assertTrue(first >= second, out);
        }
    }
}
