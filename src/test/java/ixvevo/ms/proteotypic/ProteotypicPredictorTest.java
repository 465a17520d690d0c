package ixvevo.ms.proteotypic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ixvevo.ms.mass.MassTools;

/**
 * The shipped models are listed (24features and sc, in the order the folder gives); the default
 * one (24features.svm and .xml) loads with its 24 features and gives probability estimates: high
 * for a typical tryptic peptide, low for a single residue.
 */
class ProteotypicPredictorTest
{
    @BeforeAll
    static void initMaps() throws Exception
    {
        MassTools.initMaps();
    }

    @Test
    void defaultModelScoresPeptides() throws Exception
    {
        ProteotypicPredictor predictor = new ProteotypicPredictor(new ProteotypicPredictorConfig());

        assertEquals(Set.of("24features", "sc"), Set.of(ProteotypicPredictor.getModelsList()));
        assertEquals(24, predictor.getConfig().getFeatureCount());
        assertTrue(predictor.getProbability("LTILEELR") > 0.5);
        assertEquals(1.0, predictor.getProbability("LTILEELR", 0), 0);
        assertTrue(predictor.getProbability("K") < 0.5);
    }
}
