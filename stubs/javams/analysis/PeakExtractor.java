// A replacement in stubs/ for the unserved package javams, written from its callers in this
// project (the phosphosite localisation scoring in ixvevo/ms/msms/ptmscoring/phosphors).
package javams.analysis;

import java.util.ArrayList;
import java.util.Comparator;

import javams.Peak;
import javams.Spectrum;

/**
 * Picks the most intense peaks of a spectrum window by window. The m/z range, from the hundred
 * below the first peak to the hundred above the last, is cut into windows 100 wide; a peak depth
 * d keeps the d most intense peaks of every window. A peak lying within the mass tolerance of a
 * more intense peak already kept is passed over, so one signal is not counted twice.
 */
public class PeakExtractor
{
    /** Width of an m/z window */
    protected static final double WINDOW_WIDTH = 100.0;

    protected int mMinDepth;
    protected int mMaxDepth;
    protected double mStartMassZ;
    protected double mEndMassZ;
    /** Per window, its peaks from most to least intense */
    protected ArrayList<ArrayList<Peak>> mWindowPeaks;

    /**
     * @param spectrum spectrum whose peaks are extracted
     * @param minDepth smallest peak depth that will be asked for
     * @param maxDepth largest peak depth that will be asked for
     * @param massTolerance peaks closer than this to a more intense one of their window are passed over
     */
    public PeakExtractor(Spectrum spectrum, int minDepth, int maxDepth, double massTolerance)
    {
        ArrayList<Peak> peaks = spectrum.getPeaks();
        ArrayList<Peak> byIntensity = null;
        ArrayList<Peak> kept = null;
        int windowCount = 0, window = 0;
        boolean near = false;

        mMinDepth = minDepth;
        mMaxDepth = maxDepth;
        mWindowPeaks = new ArrayList<ArrayList<Peak>>();
        if (peaks.isEmpty())
        {
            return;
        }

        mStartMassZ = Math.floor(peaks.get(0).getMassZ() / WINDOW_WIDTH) * WINDOW_WIDTH;
        windowCount = (int)Math.floor((peaks.get(peaks.size() - 1).getMassZ() - mStartMassZ) / WINDOW_WIDTH) + 1;
        mEndMassZ = mStartMassZ + windowCount * WINDOW_WIDTH;
        for (int i = 0; i < windowCount; i++)
        {
            mWindowPeaks.add(new ArrayList<Peak>());
        }

        byIntensity = new ArrayList<Peak>(peaks);
        byIntensity.sort(Comparator.comparingDouble(Peak::getIntensity).reversed());
        for (Peak peak : byIntensity)
        {
            window = (int)Math.floor((peak.getMassZ() - mStartMassZ) / WINDOW_WIDTH);
            kept = mWindowPeaks.get(window);
            near = false;
            for (Peak other : kept)
            {
                if (Math.abs(other.getMassZ() - peak.getMassZ()) < massTolerance)
                {
                    near = true;
                    break;
                }
            }
            if (!near)
            {
                kept.add(peak);
            }
        }
    }

    /**
     * @return the peakDepth most intense peaks of every window, in m/z order
     * @throws IllegalArgumentException when peakDepth is outside the depths given at construction
     */
    public ArrayList<Peak> getExtractedPeaks(int peakDepth)
    {
        ArrayList<Peak> extracted = new ArrayList<Peak>();

        checkDepth(peakDepth);
        for (ArrayList<Peak> windowPeaks : mWindowPeaks)
        {
            extracted.addAll(windowPeaks.subList(0, Math.min(peakDepth, windowPeaks.size())));
        }
        extracted.sort(Comparator.comparingDouble(Peak::getMassZ));

        return extracted;
    }

    /**
     * @return lower bound of the first window (0 without peaks)
     */
    public double getStartMassZ()
    {
        return mStartMassZ;
    }

    /**
     * @return upper bound of the last window (0 without peaks)
     */
    public double getEndMassZ()
    {
        return mEndMassZ;
    }

    // refuses depths outside the constructor's range
    protected void checkDepth(int peakDepth)
    {
        if (peakDepth < mMinDepth || peakDepth > mMaxDepth)
        {
            throw new IllegalArgumentException("Peak depth " + peakDepth + " outside " + mMinDepth + ".." + mMaxDepth);
        }
    }
}
