// A replacement in stubs/ for the unserved package javams, written from its callers in this
// project (the phosphosite localisation scoring in ixvevo/ms/msms/ptmscoring/phosphors).
package javams.analysis;

import java.util.ArrayList;
import java.util.Comparator;

import javaex.Pair;

import javams.Peak;
import javams.Spectrum;

/**
 * A PeakExtractor whose depth can differ from one m/z window to the next, and that hands out the
 * peaks of a single window.
 */
public class AdvancedPeakExtractor extends PeakExtractor
{
    public AdvancedPeakExtractor(Spectrum spectrum, int minDepth, int maxDepth, double massTolerance)
    {
        super(spectrum, minDepth, maxDepth, massTolerance);
    }

    /**
     * @return the peakDepth most intense peaks of window wnd in m/z order, null when the window has
     * no peak
     */
    public ArrayList<Peak> getMostIntensePeaks(int wnd, int peakDepth)
    {
        ArrayList<Peak> windowPeaks = mWindowPeaks.get(wnd);
        ArrayList<Peak> extracted = null;

        checkDepth(peakDepth);
        if (windowPeaks.isEmpty())
        {
            return null;
        }
        extracted = new ArrayList<Peak>(windowPeaks.subList(0, Math.min(peakDepth, windowPeaks.size())));
        extracted.sort(Comparator.comparingDouble(Peak::getMassZ));

        return extracted;
    }

    /**
     * @param peakDepths one depth per window, in window order
     * @return for every window its own depth of most intense peaks, in m/z order; null when no
     * peak is picked
     */
    public ArrayList<Peak> getMostIntensePeaks(ArrayList<Integer> peakDepths)
    {
        ArrayList<Peak> extracted = new ArrayList<Peak>();
        ArrayList<Peak> windowPeaks = null;

        if (peakDepths.size() != mWindowPeaks.size())
        {
            throw new IllegalArgumentException(peakDepths.size() + " depths for " + mWindowPeaks.size() + " windows");
        }
        for (int wnd = 0; wnd < mWindowPeaks.size(); wnd++)
        {
            checkDepth(peakDepths.get(wnd));
            windowPeaks = mWindowPeaks.get(wnd);
            extracted.addAll(windowPeaks.subList(0, Math.min(peakDepths.get(wnd), windowPeaks.size())));
        }
        if (extracted.isEmpty())
        {
            return null;
        }
        extracted.sort(Comparator.comparingDouble(Peak::getMassZ));

        return extracted;
    }

    /**
     * @return the number of m/z windows (0 without peaks)
     */
    public int getMzWindowCount()
    {
        return mWindowPeaks.size();
    }

    /**
     * @return lower and upper m/z of window wnd
     */
    public Pair<Double, Double> getMzWindowBounds(int wnd)
    {
        return new Pair<Double, Double>(mStartMassZ + wnd * WINDOW_WIDTH, mStartMassZ + (wnd + 1) * WINDOW_WIDTH);
    }
}
