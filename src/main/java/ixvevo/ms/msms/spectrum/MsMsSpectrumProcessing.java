package ixvevo.ms.msms.spectrum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import ixvevo.ms.mass.MassTools;
import ixvevo.ms.spectrum.MsPeak;
import ixvevo.ms.spectrum.comparators.MsPeakIntComparator;

/**
 * Static MS/MS spectrum processing steps used by the scorers before matching: sorting, removal of
 * isotopic, parent and low-mass peaks, intensity normalisation, peak picking, and matching of
 * theoretical ions against the peaks. Steps that change a spectrum work in place.
 */
public final class MsMsSpectrumProcessing
{
    /** Peaks closer than this (in m/z) are unresolved isotopes or noise of one peak. */
    private static final double ISOTOPES_MIN_DELTA = 0.95;
    /** Mass difference between the 13C and 12C isotopic peaks of a singly charged ion. */
    private static final double ISOTOPE_DELTA = 1.00335;
    /** Tolerance (m/z) around ISOTOPE_DELTA for cleanIsotopes. */
    private static final double ISOTOPE_TOLERANCE = 0.05;
    /** Half width (m/z, for charge 1) of the window removed around the precursor by useParent. */
    private static final double PARENT_WINDOW = 2.0;

    private MsMsSpectrumProcessing()
    {
    }

    /**
     * Sorts the peaks by ascending m/z. The m/z and intensity ranges are recomputed.
     */
    public static void sortSperctrumMz(MsMsSpectrum spectrum)
    {
        Vector<MsPeak> peaks = null;

        if (spectrum != null && spectrum.getPeaksCount() > 1)
        {
            peaks = spectrum.getPeaks();
            Collections.sort(peaks);
            spectrum.setPeaks(peaks);
        }
    }

    /**
     * Sorts the peaks by descending intensity (the most intense peak first).
     */
    public static void sortSperctrumIntensity(MsMsSpectrum spectrum)
    {
        Vector<MsPeak> peaks = null;

        if (spectrum != null && spectrum.getPeaksCount() > 1)
        {
            peaks = spectrum.getPeaks();
            Collections.sort(peaks, new MsPeakIntComparator());
            spectrum.setPeaks(peaks);
        }
    }

    /**
     * Collapses peaks closer than 0.95 m/z to one peak, keeping the most intense of them. The
     * spectrum must be sorted by m/z. Example: 500.0 (10), 500.5 (30), 501.6 (5) give 500.5 (30),
     * 501.6 (5).
     */
    public static void removeIsotopes(MsMsSpectrum spectrum)
    {
        ArrayList<MsPeak> peaks = null;
        MsPeak last = null;
        MsPeak peak = null;

        if (spectrum == null || spectrum.getPeaksCount() < 2)
            return;
        peaks = new ArrayList<MsPeak>(spectrum.getPeaksCount());
        for (int i=0; i<spectrum.getPeaksCount(); i++)
        {
            peak = spectrum.getPeak(i);
            if (last != null && peak.getMz() - last.getMz() < ISOTOPES_MIN_DELTA)
            {
                // the more intense one stays; equal intensities keep the lighter peak
                if (peak.getIntensity() > last.getIntensity())
                    peaks.set(peaks.size() - 1, last = peak);
            }
            else
                peaks.add(last = peak);
        }
        setPeaks(spectrum, peaks);
    }

    /**
     * Removes the unfragmented precursor: every peak within 2.0/charge m/z of the parent m/z (the
     * precursor and its isotopic peaks). A charge below 1 is taken as 1.
     */
    public static void useParent(MsMsSpectrum spectrum, double parentMz, int parentCharge)
    {
        ArrayList<MsPeak> peaks = null;
        MsPeak peak = null;
        double window = 0;

        if (spectrum == null || spectrum.getPeaksCount() == 0)
            return;
        window = PARENT_WINDOW / Math.max(1, parentCharge);
        peaks = new ArrayList<MsPeak>(spectrum.getPeaksCount());
        for (int i=0; i<spectrum.getPeaksCount(); i++)
        {
            peak = spectrum.getPeak(i);
            if (Math.abs(peak.getMz() - parentMz) > window)
                peaks.add(peak);
        }
        if (peaks.size() != spectrum.getPeaksCount())
            setPeaks(spectrum, peaks);
    }

    /**
     * Removes the peaks with m/z below minMz.
     */
    public static void removeLowMasses(MsMsSpectrum spectrum, double minMz)
    {
        ArrayList<MsPeak> peaks = null;
        MsPeak peak = null;

        if (spectrum == null || spectrum.getPeaksCount() == 0)
            return;
        peaks = new ArrayList<MsPeak>(spectrum.getPeaksCount());
        for (int i=0; i<spectrum.getPeaksCount(); i++)
        {
            peak = spectrum.getPeak(i);
            if (peak.getMz() >= minMz)
                peaks.add(peak);
        }
        if (peaks.size() != spectrum.getPeaksCount())
            setPeaks(spectrum, peaks);
    }

    /**
     * Scales the intensities so that the most intense peak gets normIntensity (the dynamic range of
     * X!Tandem). A spectrum whose highest intensity is 0 is left unchanged.
     */
    public static void normalizeIntensities(MsMsSpectrum spectrum, double normIntensity)
    {
        double max = 0;
        float[] intensity = null;

        if (spectrum == null || spectrum.getPeaksCount() == 0)
            return;
        intensity = spectrum.getIntensityValues();
        for (int i=0; i<spectrum.getPeaksCount(); i++)
            max = Math.max(max, intensity[i]);
        if (max == 0)
            return;
        for (int i=0; i<spectrum.getPeaksCount(); i++)
            spectrum.setPeakIntensity(i, (float)(intensity[i] * normIntensity / max));
        spectrum.setIntRange();
    }

    /**
     * Removes the peaks that sit one isotope (1.00335 +/- 0.05 m/z) above a more intense peak,
     * i.e. the 13C peaks of singly charged fragments. The spectrum must be sorted by m/z.
     */
    public static void cleanIsotopes(MsMsSpectrum spectrum)
    {
        ArrayList<MsPeak> peaks = null;
        boolean[] isotope = null;
        double delta = 0;
        int count = 0;

        if (spectrum == null || (count = spectrum.getPeaksCount()) < 2)
            return;
        isotope = new boolean[count];
        for (int i=0; i<count; i++)
        {
            for (int j=i+1; j<count; j++)
            {
                delta = spectrum.getPeakMz(j) - spectrum.getPeakMz(i);
                if (delta > ISOTOPE_DELTA + ISOTOPE_TOLERANCE)
                    break;
                if (delta >= ISOTOPE_DELTA - ISOTOPE_TOLERANCE &&
                    spectrum.getPeakIntensity(j) < spectrum.getPeakIntensity(i))
                    isotope[j] = true;
            }
        }
        peaks = new ArrayList<MsPeak>(count);
        for (int i=0; i<count; i++)
            if (!isotope[i])
                peaks.add(spectrum.getPeak(i));
        if (peaks.size() != count)
            setPeaks(spectrum, peaks);
    }

    /**
     * Keeps only the maxPeaks most intense peaks, in the order they have in the spectrum. Among
     * equal intensities the earlier peaks are kept.
     */
    public static void useMaxPeaks(MsMsSpectrum spectrum, int maxPeaks)
    {
        ArrayList<MsPeak> peaks = null;
        Vector<MsPeak> sorted = null;
        HashSet<Integer> kept = null;
        Vector<Integer> order = null;

        if (spectrum == null || maxPeaks < 0 || spectrum.getPeaksCount() <= maxPeaks)
            return;
        // indexes of the peaks by descending intensity (stable sort)
        order = new Vector<Integer>(spectrum.getPeaksCount());
        for (int i=0; i<spectrum.getPeaksCount(); i++)
            order.add(i);
        final float[] intensity = spectrum.getIntensityValues();
        Collections.sort(order, (a, b) -> Float.compare(intensity[b], intensity[a]));
        kept = new HashSet<Integer>(order.subList(0, maxPeaks));
        sorted = spectrum.getPeaks();
        peaks = new ArrayList<MsPeak>(maxPeaks);
        for (int i=0; i<sorted.size(); i++)
            if (kept.contains(i))
                peaks.add(sorted.get(i));
        setPeaks(spectrum, peaks);
    }

    /**
     * Peak picking by windows: the m/z axis is cut into windows of the given width (0-width,
     * width-2*width, ...) and the peakDepth most intense peaks of each window are kept; a width of 0
     * or less makes the whole spectrum one window. The spectrum
     * must be sorted by m/z; the returned peaks keep that order.
     */
    public static List<MsPeak> getHighestPeaksList2(MsMsSpectrum spectrum, int peakDepth, double window)
    {
        ArrayList<MsPeak> result = new ArrayList<MsPeak>();
        ArrayList<MsPeak> windowPeaks = new ArrayList<MsPeak>();
        MsPeak peak = null;
        long currentWindow = Long.MIN_VALUE;
        long peakWindow = 0;

        if (spectrum == null || spectrum.getPeaksCount() == 0 || peakDepth <= 0)
            return result;
        for (int i=0; i<spectrum.getPeaksCount(); i++)
        {
            peak = spectrum.getPeak(i);
            peakWindow = (window > 0) ? (long)Math.floor(peak.getMz() / window) : 0;
            if (peakWindow != currentWindow)
            {
                addHighestPeaks(result, windowPeaks, peakDepth);
                windowPeaks.clear();
                currentWindow = peakWindow;
            }
            windowPeaks.add(peak);
        }
        addHighestPeaks(result, windowPeaks, peakDepth);
        return result;
    }

    /**
     * Sets to null every ion closer than mmd to the previous ion kept. The ions must be sorted by
     * m/z; null entries are skipped.
     */
    public static void removeNearPeaks(MsMsIonPeak[] ions, double mmd, int mmdUnit)
    {
        MsMsIonPeak last = null;

        if (ions == null)
            return;
        for (int i=0; i<ions.length; i++)
        {
            if (ions[i] == null)
                continue;
            if (last != null && isNear(last.getMz(), ions[i].getMz(), mmd, mmdUnit))
                ions[i] = null;
            else
                last = ions[i];
        }
    }

    /**
     * Removes every ion closer than mmd to the previous ion kept. The ions must be sorted by m/z.
     */
    public static void removeNearPeaks(List<MsMsIonPeak> ions, double mmd, int mmdUnit)
    {
        MsMsIonPeak last = null;
        MsMsIonPeak ion = null;

        if (ions == null)
            return;
        for (int i=0; i<ions.size(); )
        {
            ion = ions.get(i);
            if (last != null && isNear(last.getMz(), ion.getMz(), mmd, mmdUnit))
                ions.remove(i);
            else
            {
                last = ion;
                i++;
            }
        }
    }

    /**
     * Matches the ions against the spectrum peaks: each ion takes the most intense peak within mmd.
     * @param uniquePeaks if true a spectrum peak can match one ion only (the first one that took it)
     * @return an array aligned with ions: the matched ion (with the peak m/z, intensity and delta
     * m/z) or null when the ion is null or unmatched
     */
    public static MsMsIonPeak[] matchPeaks(MsMsSpectrum spectrum, MsMsIonPeak[] ions, double mmd, int mmdUnit, boolean uniquePeaks)
    {
        MsMsIonPeak[] matched = null;
        Vector<MsMsIonPeak> ionsList = null;
        Vector<MsMsIonPeak> matchedList = null;
        int counter = 0;

        if (ions == null)
            return null;
        matched = new MsMsIonPeak[ions.length];
        ionsList = new Vector<MsMsIonPeak>(ions.length);
        for (int i=0; i<ions.length; i++)
            if (ions[i] != null)
                ionsList.add(ions[i]);
        matchedList = match(spectrum, ionsList, mmd, mmdUnit, uniquePeaks);
        for (int i=0; i<ions.length; i++)
            if (ions[i] != null)
                matched[i] = matchedList.get(counter++);
        return matched;
    }

    /**
     * Same matching as the array version.
     * @return the matched ions only, in the order of the ions list
     */
    public static List<MsMsIonPeak> matchPeaks(MsMsSpectrum spectrum, List<MsMsIonPeak> ions, double mmd, int mmdUnit, boolean uniquePeaks)
    {
        ArrayList<MsMsIonPeak> matched = new ArrayList<MsMsIonPeak>();

        if (ions == null)
            return matched;
        for (MsMsIonPeak ion : match(spectrum, new Vector<MsMsIonPeak>(ions), mmd, mmdUnit, uniquePeaks))
            if (ion != null)
                matched.add(ion);
        return matched;
    }

    /* Helpers */

    /**
     * Aligned matching through MsMsSpectrum.matchPeaks; with uniquePeaks a later ion whose peak
     * (same m/z) was already taken gets null.
     */
    private static Vector<MsMsIonPeak> match(MsMsSpectrum spectrum, Vector<MsMsIonPeak> ions, double mmd, int mmdUnit, boolean uniquePeaks)
    {
        Vector<MsMsIonPeak> matched = null;
        HashSet<Double> used = null;

        if (spectrum == null || spectrum.getPeaksCount() == 0 || ions.size() == 0)
        {
            matched = new Vector<MsMsIonPeak>(ions.size());
            for (int i=0; i<ions.size(); i++)
                matched.add(null);
            return matched;
        }
        matched = spectrum.matchPeaks(ions, mmd, mmdUnit);
        if (uniquePeaks)
        {
            used = new HashSet<Double>();
            for (int i=0; i<matched.size(); i++)
                if (matched.get(i) != null && !used.add(matched.get(i).getMz()))
                    matched.set(i, null);
        }
        return matched;
    }

    private static boolean isNear(double mz1, double mz2, double mmd, int mmdUnit)
    {
        return Math.abs(mz2 - mz1) < MassTools.getAbsoluteMMD(mmd, mmdUnit, mz2);
    }

    /**
     * Appends the peakDepth most intense peaks of one window to result, keeping their m/z order.
     */
    private static void addHighestPeaks(List<MsPeak> result, List<MsPeak> windowPeaks, int peakDepth)
    {
        ArrayList<MsPeak> sorted = null;
        Set<MsPeak> kept = null;

        if (windowPeaks.size() <= peakDepth)
        {
            result.addAll(windowPeaks);
            return;
        }
        sorted = new ArrayList<MsPeak>(windowPeaks);
        Collections.sort(sorted, new MsPeakIntComparator());
        // identity set: MsPeak equality looks at m/z only
        kept = Collections.newSetFromMap(new IdentityHashMap<MsPeak, Boolean>());
        kept.addAll(sorted.subList(0, peakDepth));
        for (MsPeak peak : windowPeaks)
            if (kept.contains(peak))
                result.add(peak);
    }

    /**
     * Replaces the peaks of the spectrum; an empty list leaves a spectrum without peaks.
     */
    private static void setPeaks(MsMsSpectrum spectrum, List<MsPeak> peaks)
    {
        if (peaks.size() == 0)
            spectrum.setPeaksCount(0);
        else
            spectrum.setPeaks(peaks);
    }
}
