package ixvevo.ms.msms.spectrum.quality;

import java.io.Serializable;

import ixvevo.arrays.IndexedHSort;

/**
 * MS/MS spectrum quality: how much of the fragment intensity looks like peptide fragmentation
 * rather than noise. Two kinds of evidence are counted, each as a fraction of the total intensity:
 * <ul>
 * <li>peaks that have a complementary peak, i.e. a singly charged fragment pair (b/y-like) whose
 * m/z values add up to the precursor mass plus two protons;</li>
 * <li>peaks that lie one amino acid residue mass away from another peak (a sequence ladder).</li>
 * </ul>
 * The quality is the mean of the two fractions, from 0 (no evidence) to 1 (all intensity
 * explained). Spectra below the threshold are considered of poor quality.
 */
public class MsMsSpectrumQuality implements Serializable
{
	private static final long serialVersionUID = 6128054339711409357L;
	
	/** Proton mass, Da. */
	private static final double PROTON_MASS = 1.007276;
	/** Default quality threshold. */
	private static final double DEFAULT_THRESHOLD = 0.1;
	/** Default m/z tolerance for the pair tests. */
	private static final double DEFAULT_TOLERANCE = 0.5;
	/**
	 * Monoisotopic residue masses of the amino acids (G, A, S, P, V, T, C, L/I, N, D, Q, K, E, M, H,
	 * F, R, Y, W); L and I share one entry.
	 */
	private static final double[] RESIDUE_MASSES = {
		57.02146, 71.03711, 87.03203, 97.05276, 99.06841, 101.04768, 103.00919, 113.08406,
		114.04293, 115.02694, 128.05858, 128.09496, 129.04259, 131.04049, 137.05891, 147.06841,
		156.10111, 163.06333, 186.07931
	};
	
	private double mThreshold;   // quality threshold
	private double mTolerance;   // m/z tolerance of the pair tests
	
	public MsMsSpectrumQuality ()
	{
		mThreshold = DEFAULT_THRESHOLD;
		mTolerance = DEFAULT_TOLERANCE;
	}
	
	/**
	 * Quality threshold: spectra whose quality is below it are of poor quality.
	 */
	public double getThreshold ()
	{
		return mThreshold;
	}
	
	/**
	 * Computes the quality of a spectrum.
	 * @param intensity peaks intensities
	 * @param mz peaks m/z values (same length as intensity, any order)
	 * @param mass precursor neutral mass
	 * @return quality between 0 and 1; 0 for a spectrum without peaks or without intensity
	 */
	public double getQuality (float[] intensity, double[] mz, double mass)
	{
		double[] sortedMz     = null;
		int[]    index        = null;
		boolean[] complement  = null;
		boolean[] ladder      = null;
		double   total        = 0;
		double   complementInt= 0;
		double   ladderInt    = 0;
		double   pairSum      = mass + 2 * PROTON_MASS;
		double   delta        = 0;
		int      n            = 0;
		
		if (intensity == null || mz == null || (n = Math.min(intensity.length, mz.length)) == 0)
			return 0;
		for (int i=0; i<n; i++)
			total += intensity[i];
		if (total <= 0)
			return 0;
		// sorted copy of the m/z values; index maps back to the intensities
		sortedMz = new double[n];
		index = new int[n];
		for (int i=0; i<n; i++)
		{
			sortedMz[i] = mz[i];
			index[i] = i;
		}
		if (n > 1)
			IndexedHSort.sort(sortedMz, index, 0, n - 1);
		complement = new boolean[n];
		ladder = new boolean[n];
		for (int i=0; i<n; i++)
		{
			for (int j=i+1; j<n; j++)
			{
				delta = sortedMz[j] - sortedMz[i];
				// complementary pair: mz(i) + mz(j) = M + 2H+
				if (Math.abs(sortedMz[i] + sortedMz[j] - pairSum) <= mTolerance)
				{
					complement[i] = true;
					complement[j] = true;
				}
				// sequence ladder: one residue between the two peaks
				if (delta <= RESIDUE_MASSES[RESIDUE_MASSES.length - 1] + mTolerance && isResidueMass(delta))
				{
					ladder[i] = true;
					ladder[j] = true;
				}
			}
		}
		for (int i=0; i<n; i++)
		{
			if (complement[i])
				complementInt += intensity[index[i]];
			if (ladder[i])
				ladderInt += intensity[index[i]];
		}
		return (complementInt / total + ladderInt / total) / 2.0;
	}
	
	private boolean isResidueMass (double delta)
	{
		for (int i=0; i<RESIDUE_MASSES.length; i++)
			if (Math.abs(delta - RESIDUE_MASSES[i]) <= mTolerance)
				return true;
		return false;
	}
}
