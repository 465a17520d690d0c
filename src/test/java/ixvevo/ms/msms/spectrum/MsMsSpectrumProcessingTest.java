/*
 * Runs MsMsSpectrumProcessing's static steps on small hand-built spectra. The first test chains
 * sorting, isotope removal, precursor and low-mass removal, normalisation and top-N selection. The
 * others cover isotope cleaning alone, window-based peak picking, and thinning and matching of
 * theoretical ion arrays. Steps that take a spectrum change it in place, so in the first test the
 * order of calls decides what each assertion sees.
 */
package ixvevo.ms.msms.spectrum;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import ixvevo.ms.mass.MassTools;
import ixvevo.ms.spectrum.MsPeak;

/**
 * Spectrum processing steps of the X!Tandem and MScanDb scorers.
 */
class MsMsSpectrumProcessingTest
{
    private static MsMsSpectrum spectrum (double[] mz, float[] intensity)
    {
        return new MsMsSpectrum(mz, intensity);
    }
    
    @Test
    void xTandemConditioningKeepsTheStrongestFragments()
    {
        MsMsSpectrum spectrum = spectrum(
            new double[] {600.0, 120.0, 300.0, 300.5, 301.0034, 450.0, 500.0, 501.2},
            new float[]  {50,    90,    10,    40,    20,       30,    5,     60});
        
        // The input is not in m/z order (600.0 first, 120.0 second), so it is sorted before the
        // isotope and mass steps.
        MsMsSpectrumProcessing.sortSperctrumMz(spectrum);
        // 300.0 and 300.5 are one peak: the stronger stays
        MsMsSpectrumProcessing.removeIsotopes(spectrum);
        // precursor 600.0 (2+) and the peaks below 150 go
        MsMsSpectrumProcessing.useParent(spectrum, 600.0, 2);
        // Only four of the eight peaks survive: 120.0 falls below 150, and 600.0, 300.0 and
        // 301.0034 are gone after the isotope and precursor steps.
        MsMsSpectrumProcessing.removeLowMasses(spectrum, 150);
        assertArrayEquals(new double[] {300.5, 450.0, 500.0, 501.2}, spectrum.getMzValues(), 1e-9);
        // The spectrum is still in m/z order here, so index 3 is 501.2, the peak with intensity
        // 60.
        MsMsSpectrumProcessing.normalizeIntensities(spectrum, 100);
        // the strongest peak (60) gets 100
        assertEquals(100, spectrum.getPeak(3).getIntensity(), 1e-3);
        // 501.2 is not an isotope of 500.0 (1.2 apart) and is stronger anyway
        MsMsSpectrumProcessing.cleanIsotopes(spectrum);
        MsMsSpectrumProcessing.sortSperctrumIntensity(spectrum);
        // The two kept peaks come from the front of the intensity-sorted list, so the result is in
        // descending intensity, not in m/z order.
        MsMsSpectrumProcessing.useMaxPeaks(spectrum, 2);
        assertArrayEquals(new double[] {501.2, 300.5}, spectrum.getMzValues(), 1e-9);
    }
    
    @Test
    void anIsotopePeakBelowItsMonoisotopicPeakIsCleaned()
    {
        MsMsSpectrum spectrum = spectrum(new double[] {400.0, 401.0034, 402.0}, new float[] {100, 60, 70});
        
        MsMsSpectrumProcessing.cleanIsotopes(spectrum);
        // 401.0034 is the 13C peak of 400.0; 402.0 is stronger than 401.0034 so it stays
        assertArrayEquals(new double[] {400.0, 402.0}, spectrum.getMzValues(), 1e-9);
    }
    
    @Test
    void windowsPeakPickingKeepsTheHighestPeaksOfEachWindow()
    {
        MsMsSpectrum spectrum = spectrum(
            new double[] {110, 120, 130, 150, 210, 250, 310},
            new float[]  {5,   50,  20,  40,  1,   2,   3});
        // This keeps at most 2 peaks per window of 100. Of 110, 120, 130 and 150, only 120 (50)
        // and 150 (40) survive, while the sparse peaks above 200 are all kept, although they are
        // far weaker.
        List<MsPeak> peaks = MsMsSpectrumProcessing.getHighestPeaksList2(spectrum, 2, 100);
        List<Double> mz = new ArrayList<Double>();
        
        for (MsPeak peak : peaks)
            mz.add(peak.getMz());
        // The returned list is in ascending m/z order.
        assertEquals(List.of(120.0, 150.0, 210.0, 250.0, 310.0), mz);
    }
    
    @Test
    void theoreticalIonsAreThinnedAndMatchedInPlace()
    {
        MsMsSpectrum spectrum = spectrum(new double[] {200.0, 300.1, 400.0}, new float[] {10, 20, 30});
        MsMsIonPeak[] ions = {new MsMsIonPeak(200.05, 1), new MsMsIonPeak(200.2, 1),
                              new MsMsIonPeak(300.0, 1), new MsMsIonPeak(350.0, 1)};
        MsMsIonPeak[] matched = null;
        
        // 200.2 is within 0.5 Da of 200.05
        MsMsSpectrumProcessing.removeNearPeaks(ions, 0.5, MassTools.MMD_UNIT_DA);
        // The close ion is set to null in the array itself, so the array keeps its length and
        // indices stay aligned with the input.
        assertNull(ions[1]);
        // The result is parallel to ions: each slot holds the spectrum peak within 0.5 Da, or
        // null. 200.05 takes 200.0, and 300.0 takes 300.1 with that peak's intensity of 20. 350.0
        // finds nothing, and slot 1 stays null because its ion was removed.
        matched = MsMsSpectrumProcessing.matchPeaks(spectrum, ions, 0.5, MassTools.MMD_UNIT_DA, false);
        assertEquals(200.0, matched[0].getMz(), 1e-9);
        assertNull(matched[1]);
        assertEquals(300.1, matched[2].getMz(), 1e-9);
        assertEquals(20, matched[2].getIntensity(), 1e-9);
        assertNull(matched[3]);
        assertSame(null, matched[1]);
    }
}
