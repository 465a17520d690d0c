package apps.examples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * MsMsSpectrumScore processes a spectrum of IFVPAR (X!Tandem-like processing) and scores four
 * sequences of the same composition: the right one scores best, shuffled ones lower.
 */
class MsMsSpectrumScoreTest
{
    @Test
    void theRightSequenceScoresBest()
    {
        String out = ExampleRunner.captureOut(MsMsSpectrumScore::new);
        LinkedHashMap<String, Double> scores = new LinkedHashMap<String, Double>();
        Matcher matcher = Pattern.compile("Sequence: (\\S+)\\s+Score: (\\S+)").matcher(out);

        while (matcher.find())
            scores.put(matcher.group(1), Double.parseDouble(matcher.group(2)));
        assertEquals(4, scores.size(), out);
        assertTrue(scores.get("IFVPAR") > 0, out);
        for (String sequence : new String[] {"PARIFV", "RAPIFV", "VIFPAR"})
            assertTrue(scores.get("IFVPAR") > scores.get(sequence), out);
    }
}
