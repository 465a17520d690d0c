package ixvevo.ms.msms.spectrum;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.spectrum.MsPeak;

/**
 *
 * MS/MS spectrum definition.
 * An MS/MS spectrum contains one or more peaks, each defined by its mass to
 * charge ratio and intensity.
 */
public final class MsMsSpectrum implements Serializable {

    /** Default serial version UID */
    private static final long serialVersionUID = 910884985044715068L;

    /** MS/MS m/z ranges */
    private double[] mMzRange;

    /** MS/MS intensity ranges */
    private float[] mIntRange;

    /** MS/MS peakss count */
    private int mPeaksCount;

    /**
     * MS/MS points mass to charge ratios (m/z)
     */
    private double[] mMz;

    /**
     * MS/MS points intensities values
     */
    private float[] mInt;

    // Constructors:
    /**
     * Create an empty MS/MS spectrum (use setPeaks() in order to initialize
     * peaks)
     */
    public MsMsSpectrum() {
        // Ranges start at {0,0}, so incremental setters widen them from zero.
        this.mMzRange = new double[2];
        this.mIntRange = new float[2];
        this.mPeaksCount = 0;
        this.mMz = null;
        this.mInt = null;
    }

    public MsMsSpectrum(int peaksCount) {
        this();
        // Arrays are zero-filled; ranges stay {0,0} until set.
        setPeaksCount(peaksCount);
    }

    public MsMsSpectrum(List<MsPeak> peaks) {
        this();
        setPeaks(peaks);
    }

    public MsMsSpectrum(double[] mz, float[] intensitiy) {
        this();
        setPeaks(mz, intensitiy);
    }

    public MsMsSpectrum(MsMsSpectrum spectrum) {
        this();
        // Values are copied. An empty source has null arrays, which setPeaks ignores, so the
        // result is an empty spectrum.
        setPeaks(spectrum.mMz, spectrum.mInt);
    }

    // Info methods (Getters):
    /**
     * Access min and max values of spectrum m/z's
     *
     * @return array containing min/max m/z values: MIN_VALUE = index 0;
     * MAX_VALUE = index 1
     */
    public double[] getMzRange() {
        return this.mMzRange;
    }

    public double getMzMin() {
        return this.mMzRange[0];
    }

    public double getMzMax() {
        return this.mMzRange[1];
    }

    /**
     * Access min and max values of spectrum intensities
     *
     * @return array containing min/max intensity values: MIN_VALUE = index 0;
     * MAX_VALUE = index 1
     */
    public float[] getIntensityRange() {
        return this.mIntRange;
    }

    public float getIntensityMin() {
        return this.mIntRange[0];
    }

    public float getIntensityMax() {
        return this.mIntRange[1];
    }

    /**
     * Read spectrum local maximum intensity between specified mz values
     *
     * @return local maximum intensity between specified mz values
     */
    public float getIntensityMax(double mzMin, double mzMax) {
        // Bounds are inclusive; returns 0 when no peak lies in the window.
        float maxValue = 0;

        for (int i = 0; i < this.mPeaksCount; i++) {
            if (this.mMz[i] >= mzMin && this.mMz[i] <= mzMax) {
                if (this.mInt[i] > maxValue) {
                    maxValue = this.mInt[i];
                }
            }
        }

        return maxValue;
    }

    public float getIntensitySum() {
        float sumValue = 0;
        for (int i = 0; i < this.mPeaksCount; i++) {
            sumValue += this.mInt[i];
        }
        return sumValue;
    }

    /**
     * @return point count of last added points (0 indicate void spectrum points
     * class)
     */
    public int getPeaksCount() {
        return this.mPeaksCount;
    }

    /**
     * @return an array of peaks m/z values
     */
    public double[] getMzValues() {
        // Returns the internal array, so writing to it bypasses the range updates.
        return this.mMz;
    }

    /**
     * @return an array of peaks intensity values
     */
    public float[] getIntensityValues() {
        return this.mInt;
    }

    /**
     * @return specified point mass to charge ratio VALUE (if index is out of
     * range NaN is returned)
     */
    public double getPeakMz(int index) {
        double mz;
        mz = Double.NaN;

        if (index >= 0 && index < mPeaksCount) {
            mz = this.mMz[index];
        }

        return mz;
    }

    /**
     * @return specified point intensity VALUE (if index is out of range NaN is
     * returned)
     */
    public float getPeakIntensity(int index) {
        float intensity;
        intensity = Float.NaN;

        if (index >= 0 && index < mPeaksCount) {
            intensity = this.mInt[index];
        }

        return intensity;
    }

    /**
     * Get peak at an specified position (counting 0 onward), null if index is
     * out of range
     */
    public MsPeak getPeak(int index) {
        MsPeak peak;
        peak = null;

        if (index >= 0 && index < mPeaksCount) {
            // A new MsPeak is built on every call; changing it does not change the spectrum.
            peak = new MsPeak(this.mMz[index], this.mInt[index]);
        }
        return peak;
    }

    /**
     * @return a vector of MsPeak objects
     */
    public Vector<MsPeak> getPeaks() {
        Vector<MsPeak> peaks;
        peaks = null;

        peaks = new Vector(this.mPeaksCount);

        for (int i = 0; i < this.mPeaksCount; i++) {
            peaks.add(getPeak(i));
        }

        return peaks;
    }

    /**
     * Match an vector of MsMsIonPeak against MsMsSpectrum object list, using a mass
     * error window and using specified m/z tolerance units
     *
     * @param peaksList vector of MsMsIonPeak to match against compared MsMsSpectrum
     * object
     * @param mzTol tolerance value for deltaMZ
     * @param mzTolUnit X_AXIS_DAILTON or X_AXIS_PPM values (ixvevo.ms.mass.MassConstants)
     * @param minIntensity min intensity threshold for matched peak (0-1)
     * @return Vector of matched (when peak list is matched against MS/MS peak
     * vector) MsMsIonPeak objects if mPeaksList peak is matched, otherwise
     * mPeaksList[i] = null;
     */
    public Vector<MsMsIonPeak> matchPeaks(Vector<MsMsIonPeak> peaksList, double mzTol, int mzTolUnit, double minIntensity) {

        Vector<MsMsIonPeak> matchedPeaksList;
        MsMsIonPeak peak;
        double[] sortedMz;
        double currentMinMz;
        double currentMaxMz;
        double currentMzTol;

        int[] index;

        matchedPeaksList = null;
        peak = null;
        sortedMz = null;
        currentMinMz = -1;
        currentMaxMz = -1;
        currentMzTol = -1;
        index = null;

        // Pre-filled with nulls so the result lines up with peaksList by index; unmatched entries
        // stay null.
        matchedPeaksList = new Vector<MsMsIonPeak>(peaksList.size());
        for (int i = 0; i < peaksList.size(); i++) {
            matchedPeaksList.add(null);
        }

        if (mMz == null) {
            return matchedPeaksList;
        }

        sortedMz = new double[mMz.length];
        index = new int[mMz.length];
        // A sorted copy is matched, with index mapping each sorted position back to mInt, so mMz
        // keeps its order.
        for (int i = 0; i < mMz.length; i++) {
            sortedMz[i] = mMz[i];
            index[i] = i;
        }

        IndexedHSort.sort(sortedMz, index, 0, sortedMz.length - 1);

        for (int i = 0; i < peaksList.size(); i++) {

            // The tolerance is made absolute per query m/z, and the window is [mz - tol, mz +
            // tol], inclusive.
            currentMzTol = MassTools.getAbsoluteMMD(mzTol, mzTolUnit, peaksList.get(i).getMz());
            currentMinMz = peaksList.get(i).getMz() - currentMzTol;
            currentMaxMz = peaksList.get(i).getMz() + currentMzTol;

            for (int j = 0; j < sortedMz.length; j++) {

                // Sorted order lets the scan skip peaks below the window and stop at the first one
                // above it.
                if (sortedMz[j] < currentMinMz) {
                    continue;
                }

                if (sortedMz[j] > currentMaxMz) {
                    break;
                }

                // Within the window the most intense spectrum peak wins for this query.
                peak = matchedPeaksList.get(i);
                if (peak == null) {
                    peak = new MsMsIonPeak(peaksList.get(i));
                    peak.setMz(sortedMz[j]);
                    peak.setIntensity(mInt[index[j]]);
                    peak.setDeltaMz(MassTools.getDelta(peak.getMz(), peaksList.get(i).getMz(), mzTolUnit));

                    // min intensity is a ratio of the top intensity (0-1)
                    if (!(minIntensity > (peak.getIntensity()/mIntRange[1]))) {
                        matchedPeaksList.set(i, peak);
                    }
                }

                // A rejected peak is not stored, so the next candidate starts again from a null
                // entry; a stored peak is updated in place.
                if (mInt[index[j]] > peak.getIntensity()) {
                    peak.setMz(sortedMz[j]);
                    peak.setIntensity(mInt[index[j]]);
                    peak.setDeltaMz(MassTools.getDelta(peak.getMz(), peaksList.get(i).getMz(), mzTolUnit));

                    if (!(minIntensity > (peak.getIntensity()/mIntRange[1]))) {
                        matchedPeaksList.set(i, peak);
                    }
                }
            }
        }

        return matchedPeaksList;
    }

    /**
     * Match an vector of MsMsIonPeak against MsMsSpectrum object list, using a mass
     * error window and using specified m/z tolerance units
     *
     * @param peaksList vector of MsMsIonPeak to match against compared MsMsSpectrum
     * object
     * @param mzTol tolerance value for deltaMZ
     * @param mzTolUnit X_AXIS_DAILTON or X_AXIS_PPM values (ixvevo.ms.mass.MassConstants)
     * @return Vector of matched (when peak list is matched against MS/MS peak
     * vector) MsMsIonPeak objects if mPeaksList peak is matched, otherwise
     * mPeaksList[i] = null;
     */
    public Vector<MsMsIonPeak> matchPeaks(Vector<MsMsIonPeak> peaksList, double mzTol, int mzTolUnit) {
        return matchPeaks(peaksList, mzTol, mzTolUnit, 0.0);
    }

    /**
     * Match an array of mass-to-charge ratios MsMsSpectrum object list, using a mass
     * error window and using specified m/z tolerance units
     *
     * @param mz mass-to-charge ratios array
     * @param mzTol tolerance value for deltaMZ
     * @param mzTolUnit X_AXIS_DAILTON or X_AXIS_PPM values (ixvevo.ms.mass.MassConstants)
     * @param minIntensity matched peaks min intensity (0-1)
     * @return Vector of matched (when peak list is matched against MS/MS peak
     * vector) MsMsIonPeak objects if mPeaksList peak is matched, otherwise
     * mPeaksList[i] = null;
     */
    public Vector<MsMsIonPeak> matchPeaks(double[] mz, double mzTol, int mzTolUnit, double minIntensity) {
        Vector<MsMsIonPeak> peaks = null;
        peaks = new Vector<MsMsIonPeak>(mz.length);
        for (int i = 0; i < mz.length; i++) {
            // The query peaks get intensity 1, which is replaced by the matched intensity when a
            // match is found.
            peaks.add(new MsMsIonPeak(mz[i], 1));
        }
        return matchPeaks(peaks, mzTol, mzTolUnit, minIntensity);
    }

    /**
     * Match an array of mass-to-charge ratios MsMsSpectrum object list, using a mass
     * error window and using specified m/z tolerance units
     *
     * @param mz mass-to-charge ratios array
     * @param mzTol tolerance value for deltaMZ
     * @param mzTolUnit X_AXIS_DAILTON or X_AXIS_PPM values (ixvevo.ms.mass.MassConstants)
     * @return Vector of matched (when peak list is matched against MS/MS peak
     * vector) MsMsIonPeak objects if mPeaksList peak is matched, otherwise
     * mPeaksList[i] = null;
     */
    public Vector<MsMsIonPeak> matchPeaks(double[] mz, double mzTol, int mzTolUnit) {
        return matchPeaks(mz, mzTol, mzTolUnit, 0.0);
    }

    /**
     * Extract highest (compared to over intensities) peaks from spectrum; setting
     * max list peaks count to 1 it is possible to extract the largest peak from
     * the spectrum.
     *
     * @param N max number of peaks to be extracted: the N highest peak are
     * returned.
     * @return Vector of N highest peaks (by intensity)
     */
    public Vector<MsPeak> getHighestPeaksList(int N) {

        Vector<MsPeak> peaksList;
        double[] sortedInt;
        int[] index;
        int maxIndex;

        peaksList = null;
        sortedInt = null;
        index = null;
        maxIndex = 0;

        // return an empty list when N is not positive or spectrum is empty:
        if (N <= 0 || getPeaksCount() <= 0) {
            peaksList = new Vector<MsPeak>();
            return peaksList;
        } else if (N == 1) {
            // N == 1 skips the sort and takes the single most intense peak.
            maxIndex = MathFun.argmax(mInt);
            peaksList = new Vector<MsPeak>(1);
            peaksList.add(new MsPeak(this.mMz[maxIndex], this.mInt[maxIndex]));
            return peaksList;
        }

        // Extract highest N values (from low to great order, in order to have maximum intense peak on last array index):
        sortedInt = new double[getPeaksCount()];
        index = new int[this.getPeaksCount()];

        for (int i = 0; i < this.getPeaksCount(); i++) {
            sortedInt[i] = getPeakIntensity(i);
            index[i] = i;
        }

        // Ascending sort, so the most intense peaks sit at the end of the array.
        IndexedHSort.sort(sortedInt, index, 0, sortedInt.length - 1);

        // Limit number of compound peaks list:
        N = Math.min(N, getPeaksCount());
        peaksList = new Vector<MsPeak>(N);

        // Copy highest intensitie peaks in peaks array:
        for (int i = this.getPeaksCount() - 1; i > this.getPeaksCount() - 1 - N; i--) {
            // The intensity is read from sortedInt, which already holds the sorted value for
            // index[i].
            peaksList.add(new MsPeak(getPeakMz(index[i]), sortedInt[i]));
        }

        return peaksList;
    }

    // Modify info (Setters):
    /**
     * Dimensionize (or redimensionize) points array. Internal arrays will be
     * completed with 0 values in order to avoid array's elements nulling
     *
     * @param peaksCount peaks count for redimensionating voids arrays
     */
    public void setPeaksCount(int peaksCount) {
        // Discards all peak values but leaves both ranges unchanged.
        this.mPeaksCount = peaksCount;
        this.mMz = new double[this.mPeaksCount];
        this.mInt = new float[this.mPeaksCount];
    }

    /**
     * Set peak mass to charge ratio (mz), correctly updating object's
     * internal variables. If index is out of range no action will be performed
     */
    public void setPeakMz(int index, double mz) {
        // Set peak mz and update m/z range

        if (index >= 0 && index < this.mPeaksCount) {
            this.mMz[index] = mz;

            // Ranges only widen and never shrink when a value is overwritten. Starting from {0,0},
            // the minimum stays 0 for positive values; call setMzRange() to recompute it from the
            // data.
            if (this.mMz[index] > this.mMzRange[1]) {
                this.mMzRange[1] = this.mMz[index];
            } else if (this.mMz[index] < this.mMzRange[0]) {
                this.mMzRange[0] = this.mMz[index];
            }
        }
    }

    /**
     * Set peak intensity, correctly updating object internal variables.
     * If index is out of range no action will be performed
     */
    public void setPeakIntensity(int index, float intensity) {

        if (index >= 0 && index < this.mPeaksCount) {
            this.mInt[index] = intensity;

            // Same widening-only rule as for m/z; setIntRange() recomputes the range from the
            // data.
            if (this.mInt[index] > this.mIntRange[1]) {
                this.mIntRange[1] = this.mInt[index];
            } else if (this.mInt[index] < this.mIntRange[0]) {
                this.mIntRange[0] = this.mInt[index];
            }
        }
    }

    /**
     * Set peak, correctly updating object internal variables. If index is
     * out of range no action will be performed
     */
    public void setPeak(int index, double mz, float intensity) {
        setPeakMz(index, mz);
        setPeakIntensity(index, intensity);
    }

    /**
     * Set spectrum peaks from passed m/z and intensities arrays (values are
     * copied); null, empty or mismatched arrays are ignored
     */
    public void setPeaks(double[] mz, float[] intensity) {
        // Null, empty or mismatched arrays leave the spectrum unchanged.
        if (mz == null || intensity == null || mz.length <= 0 || mz.length != intensity.length) {
            return;
        }

        setPeaksCount(mz.length);
        for (int i = 0; i < this.mPeaksCount; i++) {
            this.mMz[i] = mz[i];
            this.mInt[i] = intensity[i];
        }
        // Ranges are recomputed from the copied values, replacing any earlier range.
        this.mMzRange = MathFun.minmax(this.mMz);
        this.mIntRange = MathFun.minmax(this.mInt);
    }

    /**
     * Set spectrum peaks from passed peaks list (values are copied); null or
     * empty lists are ignored
     */
    public void setPeaks(List<MsPeak> peaks) {

        // Null or empty lists leave the spectrum unchanged.
        if (peaks == null || peaks.size() <= 0) {
            return;
        }
        this.setPeaksCount(peaks.size());
        for (int i = 0; i < this.mPeaksCount; i++) {
            this.mMz[i] = peaks.get(i).getMz();
            // Intensities are narrowed to float.
            this.mInt[i] = (float) peaks.get(i).getIntensity();
        }
        this.mMzRange = MathFun.minmax(this.mMz);
        this.mIntRange = MathFun.minmax(this.mInt);
    }

    /**
     * Set spectrum m/z range This method allows compute spectrum m/z range
     * without peaks values, instead passing "manually" min and max spectrum m/z
     * ranges
     *
     * @param mzRange if value is null, automatically compute it from m/z data
     * peaks array, otherwise mzRange values are set
     */
    public void setMzRange(double[] mzRange) {

        // A passed array is stored as given, so later changes to it change this spectrum's range.
        this.mMzRange = mzRange == null ? MathFun.minmax(this.mMz) : mzRange;
    }

    public void setMzRange() {
        setMzRange(null);
    }

    /**
     * Set spectrum intensities range This method allows compute spectrum
     * intensities range without peaks values, instead passing "manually" min
     * and max spectrum intensities
     *
     * @param intRange if value is null, automatically compute it from
     * intensities data peaks array, otherwise intRange values are set
     */
    public void setIntRange(float[] intRange) {

        this.mIntRange = intRange == null ? MathFun.minmax(this.mInt) : intRange;
    }

    public void setIntRange() {
        setIntRange(null);
    }

    /**
     * Return string containing spectrum summary, including peaks array and more
     * as well spectrum range information
     *
     * @return String containing spectrum summary like
     * "Spectrum points: points_count\nSpectrum m/z range: minMz,maxMz\nSpectrum intensity range: minInt,maxInt\nSpectrum: p0_Mz:p0_Int,p1_Mz:p1_Int,...,pN_Mz:pN_Int"
     */
    @Override
    public String toString() {
        StringBuffer str;
        str = new StringBuffer("");

        str.append("Spectrum points: ");
        str.append(getPeaksCount());
        str.append("\nSpectrum m/z range: ");
        str.append(getMzMin());
        str.append(",");
        str.append(getMzMax());
        str.append("\nSpectrum intensity range: ");
        str.append(getIntensityMin());
        str.append(",");
        str.append(getIntensityMax());
        str.append("\nSpectrum: ");
        for (int i = 0; i < mPeaksCount; i++) {
            // m/z values are printed to 5 digits of precision; intensities are printed as stored.
            str.append(MathFun.toPrecision(mMz[i], 5));
            str.append(":");
            str.append(mInt[i]);
            if (i < mPeaksCount - 1) {
                str.append(",");
            }
        }
        return str.toString();
    }
}
