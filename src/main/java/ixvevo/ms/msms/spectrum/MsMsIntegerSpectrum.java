/*
 * Turns a floating-point m/z spectrum into an integer-binned lookup table so that later intensity
 * queries cost one array read. The first constructor scales each m/z by width/error, truncates it
 * to a long, and copies each peak's intensity into the 2*width+1 bins around it. It then fills a
 * dense array indexed from minMZ. The second constructor builds the same dense array from given
 * integer data without blurring. When several entries land on one bin, the bin keeps its first
 * nonzero intensity and multiplePeaks is set.
 */
package ixvevo.ms.msms.spectrum;

import java.io.Serializable;

import ixvevo.math.MathFun;

public final class MsMsIntegerSpectrum implements Serializable{
    /**
     * SVUID
     */
    private static final long serialVersionUID = -7085456132475685747L;

    private long[] mz;
    private float[] intensity;

    private float[] mzAll;
    private long minMZ;

    private double normCoeff;
    private double error;
    private int width;

    /** TRUE if multiple peaks per mz (in error range) */
    private boolean multiplePeaks;

    // Constructors:
    public MsMsIntegerSpectrum() { }

    public MsMsIntegerSpectrum(MsMsSpectrum spectrum, double error, int width) {

        MsMsSpectrumProcessing.sortSperctrumMz(spectrum);

        this.error = error;
        this.width = width;
        // Bins per m/z unit; for example, width 1 and error 0.5 give 2, so m/z 500.3 maps to bin
        // 1000.
        this.normCoeff = this.width / this.error;

        // Convert peaks into integer precision mz and blurring, store to internal spectrum:
        double[] mzs = spectrum.getMzValues();
        float[] ins = spectrum.getIntensityValues();

        // Convert normalized mz into integer precision:
        int lens = mzs.length;
        long[] mzTemp = new long[lens];
        // Compute min mz:
        minMZ = (long) (MathFun.min(mzs) * normCoeff) - width;
        for (int i = 0; i < lens; i++) {
            mzTemp[i] = (long) (mzs[i] * normCoeff);
        }

        // Blur peaks (+/- width values) before insert into internal vectors:
        int blurPeaksNum = 2 * width + 1;

        intensity = new float[blurPeaksNum * lens];
        mz = new long[blurPeaksNum * lens];
        for (int j = 0; j < lens; j++) {
            for (int k = 0; k < blurPeaksNum; k++) {
                intensity[j * blurPeaksNum + k] = ins[j];
                // Offsets run from -width to +width. For example, peaks 100.2 and 100.4 with
                // normCoeff 2 and width 1 both map to 200 and fill bins 199..201, so the second
                // peak sets multiplePeaks.
                mz[j * blurPeaksNum + k] = mzTemp[j] + (k - width);
            }
        }

        // Compute internal data spectrum matrix:
        final long maxMZ = MathFun.max(mz);
        // Covers every bin from minMZ to the highest blurred bin; the span is cast to int.
        this.mzAll = new float[(int) (maxMZ - this.minMZ) + 1];
        for (int i = 0; i < this.mz.length; i++) {
            final int index = (int) (this.mz[i] - this.minMZ);
            if (this.mzAll[index] == 0) {
                this.mzAll[index] = this.intensity[i];
            } else {
                this.multiplePeaks = true;
            }
        }
    }

    public MsMsIntegerSpectrum(long[] mz, float[] intensity) {

        this.mz = mz;
        this.intensity = intensity;

        // Compute internal data spectrum matrix:
        this.minMZ = MathFun.min(this.mz);
        final long maxMZ = MathFun.max(this.mz);

        this.mzAll = new float[(int) (maxMZ - this.minMZ) + 1];
        for (int i = 0; i < this.mz.length; i++) {
            final int index = (int) (this.mz[i] - this.minMZ);
            if (this.mzAll[index] == 0) {
                this.mzAll[index] = this.intensity[i];
            } else {
                this.multiplePeaks = true;
            }
        }
    }

    // Spectrum methods:
    public int getPeaksCount() {
        int pkCount = 0;
        if (mz != null) {
            pkCount = mz.length;
        }
        return pkCount;
    }

    // Getters:
    public long[] getMzValues() {
        return mz;
    }

    public float[] getIntValues() {
        return this.intensity;
    }

    public double getNormCoeff() {
        return this.normCoeff;
    }

    // Access & modify info
    public float getIntensity(long mz) {
        // Bins outside the dense array read as intensity 0 instead of throwing.
        final int index = (int) (mz - this.minMZ);
        if (index >= 0 && index < this.mzAll.length) {
            return this.mzAll[index];
        } else {
            return 0;
        }

    }

    public float getIntensity(double mz) {
        // Applies the same scale-and-truncate step as the constructor, so a query lands in the bin
        // its peak was stored in.
        return getIntensity((long) (mz * this.normCoeff));
    }

    public boolean isMultiplePeaks() {
        return multiplePeaks;
    }

    // Setters:

    public void setNormCoeff(double normCoeff) {
        // Changes only how getIntensity(double) scales queries, not the stored bins.
        this.normCoeff = normCoeff;
    }

}
