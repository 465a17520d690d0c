// A replacement in stubs/ for the unserved package javams, written from its callers in this
// project (the phosphosite localisation scoring in ixvevo/ms/msms/ptmscoring/phosphors).
package javams;

import java.util.ArrayList;

/**
 * One centroid of a fragment spectrum: m/z and intensity.
 */
public class Peak
{
    private double mMassZ;
    private double mIntensity;

    Peak(double massZ, double intensity)
    {
        mMassZ = massZ;
        mIntensity = intensity;
    }

    /**
     * Parses "mz:intensity:mz:intensity...", for example "100.1:5.5:200.2:8.25" gives two peaks.
     * An empty or blank text gives no peaks.
     *
     * @throws IllegalArgumentException when the values do not come in pairs
     * @throws NumberFormatException when a value is not a number
     */
    public static ArrayList<Peak> parsePeaks(String text)
    {
        ArrayList<Peak> peaks = new ArrayList<Peak>();
        String[] values = null;

        if (text == null || text.trim().length() == 0)
        {
            return peaks;
        }
        values = text.trim().split(":");
        if (values.length % 2 != 0)
        {
            throw new IllegalArgumentException("Peaks need an m/z and an intensity each: " + text);
        }
        for (int i = 0; i < values.length; i += 2)
        {
            peaks.add(new Peak(Double.parseDouble(values[i].trim()), Double.parseDouble(values[i + 1].trim())));
        }

        return peaks;
    }

    /** Used by the peak extractors of javams.analysis */
    public double getMassZ()
    {
        return mMassZ;
    }

    /** Used by the peak extractors of javams.analysis */
    public double getIntensity()
    {
        return mIntensity;
    }
}
