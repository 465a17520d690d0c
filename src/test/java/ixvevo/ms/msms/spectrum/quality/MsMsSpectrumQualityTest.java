/*
 * Checks that MsMsSpectrumQuality scores a real fragment ladder at or above its own threshold,
 * unmatched masses below it, and an empty spectrum as exactly zero.
 */
package ixvevo.ms.msms.spectrum.quality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Spectrum quality of the queries filter: peptide fragment ladders pass the threshold, noise
 * does not.
 */
class MsMsSpectrumQualityTest
{
    @Test
    void aFragmentLadderScoresOverTheThresholdAndNoiseBelow()
    {
        MsMsSpectrumQuality quality = new MsMsSpectrumQuality();
        // y1..y4 and b2..b3 of LVNELTEFAK (neutral mass 1162.62336)
        double[] ladder = {147.11280, 218.14992, 365.21833, 494.26092, 213.15976, 327.20269};
        double[] noise = {151.3, 233.9, 377.7, 402.2, 555.5, 689.9};
        // One intensity array serves both spectra, so any score difference comes from the masses
        // alone.
        float[] intensity = {100, 80, 60, 50, 70, 40};
        double ladderQuality = quality.getQuality(intensity, ladder, 1162.62336);
        // The same precursor mass as the ladder keeps the comparison to the peak positions only.
        double noiseQuality = quality.getQuality(intensity, noise, 1162.62336);
        
        // The score is passed as the failure message so a miss shows the actual value.
        assertTrue(ladderQuality >= quality.getThreshold(), String.valueOf(ladderQuality));
        assertTrue(noiseQuality < quality.getThreshold(), String.valueOf(noiseQuality));
        // Empty arrays must give zero rather than NaN or an error.
        assertEquals(0, quality.getQuality(new float[0], new double[0], 1000), 1e-12);
    }
}
