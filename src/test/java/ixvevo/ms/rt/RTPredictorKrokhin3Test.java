package ixvevo.ms.rt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Krokhin version 3 orders peptides as their published hydrophobicity; the ANN method loads the
 * shipped weights and keeps the order of the peptides it was trained on.
 */
class RTPredictorKrokhin3Test
{
    // PRTC retention standards, in order of their published hydrophobicity factors
    private static final String[] ORDERED = {"GISNEGQNASIK", "IGDYAGIK", "SAAGAFGPELSR", "ELGQSGVDTYLQTK",
        "GLILVGGYGTR", "LTILEELR", "NGFILDGFPR"};

    @Test
    void ordersPeptidesByHydrophobicity()
    {
        for (int i = 1; i < ORDERED.length; i++)
        {
            assertTrue(RTPredictorKrokhin3.getRt(ORDERED[i - 1]) < RTPredictorKrokhin3.getRt(ORDERED[i]), ORDERED[i]);
        }
        // peptides shorter than 4 residues have no retention (H = 0)
        assertEquals(RTPredictorKrokhin3.getRt("GK"), RTPredictorKrokhin3.getRt("LLK"), 0);
    }

    @Test
    void annMethodUsesTheShippedWeights() throws Exception
    {
        RTPredictor predictor = new RTPredictor(RTPredictor.METHOD_ANN);

        assertTrue(predictor.getRt("GISNEGQNASIK") < predictor.getRt("LTILEELR"));
        assertTrue(predictor.getRt("SSAAPPPPPR") < 0.2);
    }
}
