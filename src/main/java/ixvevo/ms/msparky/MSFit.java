package ixvevo.ms.msparky;

import java.util.StringTokenizer;

import ixvevo.MScanException;

/**
 * One isotopic envelope fit of an MSparky peak: the fitted m/z and retention time, the R square of
 * the m/z envelope fit and the fitted isotopic peaks (m/z, height and volume). Peaks are numbered
 * from 1 in the order of the fit (peak 1 is the first isotopic peak).
 * <p>
 * The fits of a peak come in one "fits_params" line of the save file:
 * <pre>
 * fits_params &lt;fits count&gt; { &lt;m/z&gt; &lt;RT&gt; &lt;m/z envelope R square&gt; &lt;peaks count&gt; { &lt;peak m/z&gt; &lt;height&gt; &lt;volume&gt; } }
 * </pre>
 * with all values separated by white space (or commas).
 */
public final class MSFit {

	/**
	 * Mass difference between consecutive isotopic peaks (13C - 12C).
	 */
	private static final double ISOTOPE_SPACING = 1.00335;

	private double mMz = 0.0;
	private double mRt = 0.0;
	private double mMzEnvRSquare = 0.0;
	private double[] mPeaksMz = null;
	private double[] mPeaksHeight = null;
	private double[] mPeaksVolume = null;

	/**
	 * Create a fit
	 * @param mz fitted m/z
	 * @param rt fitted retention time
	 * @param mzEnvRSquare R square of the m/z envelope fit
	 * @param peaksMz m/z of the isotopic peaks
	 * @param peaksHeight heights of the isotopic peaks
	 * @param peaksVolume volumes of the isotopic peaks
	 */
	private MSFit (double mz, double rt, double mzEnvRSquare, double[] peaksMz, double[] peaksHeight, double[] peaksVolume)
	{
		mMz = mz;
		mRt = rt;
		mMzEnvRSquare = mzEnvRSquare;
		mPeaksMz = peaksMz;
		mPeaksHeight = peaksHeight;
		mPeaksVolume = peaksVolume;
	}

	/**
	 * Parse the fits of a "fits_params" line
	 * @param line the save file line
	 * @return the fits, or null when the line holds none
	 * @throws MScanException wrong line format
	 * @throws NumberFormatException a value is not a number
	 */
	public static MSFit[] parseFits (String line) throws MScanException, NumberFormatException
	{
		StringTokenizer tokenizer = null;
		MSFit[] fits = null;
		int fitsCount = 0;
		int peaksCount = 0;
		double mz = 0.0, rt = 0.0, rSquare = 0.0;
		double[] peaksMz = null, peaksHeight = null, peaksVolume = null;

		tokenizer = new StringTokenizer (line, " \t,");
		// line key
		if (!tokenizer.hasMoreTokens() || !tokenizer.nextToken().equals("fits_params")) {
			throw new MScanException ("MSparky save file error (wrong fits line: "+line+").");
		}
		if (!tokenizer.hasMoreTokens()) {
			return null;
		}

		try {
			fitsCount = Integer.parseInt (tokenizer.nextToken());
			if (fitsCount <= 0) {
				return null;
			}
			fits = new MSFit[fitsCount];
			for (int i=0; i<fitsCount; i++) {
				mz = Double.parseDouble (tokenizer.nextToken());
				rt = Double.parseDouble (tokenizer.nextToken());
				rSquare = Double.parseDouble (tokenizer.nextToken());
				peaksCount = Integer.parseInt (tokenizer.nextToken());
				peaksMz = new double[peaksCount];
				peaksHeight = new double[peaksCount];
				peaksVolume = new double[peaksCount];
				for (int j=0; j<peaksCount; j++) {
					peaksMz[j] = Double.parseDouble (tokenizer.nextToken());
					peaksHeight[j] = Double.parseDouble (tokenizer.nextToken());
					peaksVolume[j] = Double.parseDouble (tokenizer.nextToken());
				}
				fits[i] = new MSFit (mz, rt, rSquare, peaksMz, peaksHeight, peaksVolume);
			}
		} catch (java.util.NoSuchElementException nse) {
			throw new MScanException ("MSparky save file error (incomplete fits line: "+line+").");
		}

		return fits;
	}

	public double getMz ()
	{
		return mMz;
	}

	public double getRt ()
	{
		return mRt;
	}

	public double getMzEnvRSquare ()
	{
		return mMzEnvRSquare;
	}

	public int getPeaksCount ()
	{
		return mPeaksHeight.length;
	}

	/**
	 * Height of a peak
	 * @param peak peak number (from 1)
	 * @return the height, 0 for a peak that is not in the fit
	 */
	public double getPeakHeight (int peak)
	{
		return (peak >= 1 && peak <= mPeaksHeight.length) ? mPeaksHeight[peak-1] : 0.0;
	}

	/**
	 * Volume of a peak
	 * @param peak peak number (from 1)
	 * @return the volume, 0 for a peak that is not in the fit
	 */
	private double getPeakVolume (int peak)
	{
		return (peak >= 1 && peak <= mPeaksVolume.length) ? mPeaksVolume[peak-1] : 0.0;
	}

	/**
	 * Sum of the heights of the given peaks (numbers from 1; others are skipped)
	 */
	public double sumPeakHeights (int[] peaks)
	{
		double sum = 0.0;

		for (int i=0; peaks != null && i<peaks.length; i++) {
			sum += getPeakHeight (peaks[i]);
		}
		return sum;
	}

	/**
	 * Sum of the volumes of the given peaks (numbers from 1; others are skipped)
	 */
	public double sumPeakVolumes (int[] peaks)
	{
		double sum = 0.0;

		for (int i=0; peaks != null && i<peaks.length; i++) {
			sum += getPeakVolume (peaks[i]);
		}
		return sum;
	}

	/**
	 * Find the fitted peak of an m/z: the closest peak within half the isotopic spacing at the
	 * charge.
	 * @param mz m/z of the isotopic peak
	 * @param charge precursor charge
	 * @return the peak number (from 1), or -1 when no fitted peak is close enough
	 */
	public int getPeakIndex (double mz, byte charge)
	{
		double tolerance = ISOTOPE_SPACING / (2.0 * Math.max (1, Math.abs (charge)));
		double bestDelta = Double.POSITIVE_INFINITY;
		double delta = 0.0;
		int peak = -1;

		for (int i=0; i<mPeaksMz.length; i++) {
			delta = Math.abs (mPeaksMz[i] - mz);
			if (delta < bestDelta && delta <= tolerance) {
				bestDelta = delta;
				peak = i + 1;
			}
		}
		return peak;
	}
}
