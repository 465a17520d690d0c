package ixvevo.ms.ief;

import java.util.Iterator;
import java.util.Map;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.msms.MsMsPeptideHit;

/** Some utility functions for the package */
public class IEFTools
{
	/* Default IEF setup parameters */
	public static final double PI_NA = -1.0d;
	/**
	 * Default number of decimal places, used by the setSamplePi overload that takes no precision.
	 */
	public static final int PI_PRECISION = 2;
	
	/* IEF gradient variables */
	public static final String GRADIENT_STR[] = {"Nonlinear 3.0 - 10.0", "Nonlinear 3.0 - 11.0", "Linear 3.5 - 4.5",
	                                             "Linear", "Constant", "From file", "From samples"};
	/**
	 * Indices into GRADIENT_STR. Each constant must equal the position of its label in that array.
	 */
	public static final int GRADIENT_NLIN_3_10 = 0;
	public static final int GRADIENT_NLIN_3_11 = 1;
	public static final int GRADIENT_LIN_35_45 = 2;
	public static final int GRADIENT_LIN = 3;
	public static final int GRADIENT_CONST = 4;
	public static final int GRADIENT_FILE = 5;
	public static final int GRADIENT_SAMPLES = 6;
	
	/**
	 * Rows are {position as a fraction of strip length, pH}, sorted by position as getStripPH
	 * requires. The first and last rows bound the usable range, so 0.0 maps to 3.2 and 1.0 to
	 * 10.6.
	 */
	public static final double[][] GRADIENT_DEF_NLIN_3_10 = { {0.00, 3.2}, {0.05, 3.5}, {0.10, 4.1}, {0.15, 4.5}, 
		{0.20, 4.8}, {0.25, 5.0}, {0.30, 5.2}, {0.35, 5.4}, {0.40, 5.6}, {0.45, 5.7}, {0.50, 5.8}, {0.55, 6.1}, 
		{0.60, 6.2}, {0.65, 6.4}, {0.70, 6.8}, {0.75, 7.4}, {0.80, 8.0}, {0.85, 8.6}, {0.90, 9.2}, {0.95, 10.2}, 
		{1.00, 10.6} };
	
	/**
	 * Uses the same 21 positions as GRADIENT_DEF_NLIN_3_10, with its own pH column.
	 */
	public static final double[][] GRADIENT_DEF_NLIN_3_11 = { {0.00, 3.52}, {0.05, 3.85}, {0.10, 4.51}, {0.15, 4.95}, 
		{0.20, 5.28}, {0.25, 5.50}, {0.30, 5.72}, {0.35, 5.94}, {0.40, 6.16}, {0.45, 6.27}, {0.50, 6.38}, {0.55, 6.71}, 
		{0.60, 6.82}, {0.65, 7.04}, {0.70, 7.48}, {0.75, 8.14}, {0.80, 8.8}, {0.85, 9.46}, {0.90, 10.12}, {0.95, 11.22}, 
		{1.00, 11.66} };

	
	/**
	 * Get the pH corresponding to the given position in a IPG strip (fraction of
	 * its length), by linear interpolation between the two surrounding points
	 * of the strip definition
	 * 
	 * @param strip			IPG strip definition: row/point array of 0 to 1 positions (first
	 *                      column, assumed to be already sorted), and pH values (second column)
	 *                      The mapping will be a function of this strip definition
	 * 
	 * @param position		position in the strip to find its corresponding pH
	 * 
	 * @return the pH corresponding to 'position', or NaN if the position is out
	 *         of the strip range
	 * 
	 */
	public static double getStripPH(double[][] strip, double position)
	{
		// Stays NaN when no segment contains the position. This covers positions outside the first
		// and last rows and strips with fewer than two rows.
		double pH = Double.NaN;
		int index = -1;
		
		/* Finding limiting positions */
		for(int i=1 ; i<strip.length ; i++)
		{
			// Both bounds are inclusive, so a position equal to an inner breakpoint is taken by
			// the earlier segment.
			if( position>=strip[i-1][0] && position<=strip[i][0] )
			{
				index = i;
				break;
			}
		} // for
		
		/* Calculating pH within range */
		if( index!=-1 )
		{
			// With GRADIENT_DEF_NLIN_3_10 and position 0.125, the segment is {0.10, 4.1} to {0.15,
			// 4.5}, giving pH 4.3.
			pH = MathFun.linearInterpolation(strip[index-1][0], strip[index][0], 
					                         strip[index-1][1], strip[index][1], 
					                         position);
		}
		return pH;
	}
	
	
	/**
	 * Set estimated isoelectric point (pI) for all non-NA peptides in the sample, 
	 * using a given table of pKa values, and a reported precision
	 * 
	 * @param sample		sample where the peptide hits belong to, and whose
	 *                      pIs are going to be reset
	 * 
	 * @param pkTable		a table of pKa values to be used for the estimation
	 *                      of the pI
	 * 
	 * @param precision		number of decimal places for the estimated pI
	 * 
	 * @see AminoAcidFeatures.getPi()
	 * 
	 */
	public static void setSamplePi(Sample sample, double[][] pkTable, int precision)
	{  
		Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null;
		MsMsPeptideHit peptide = null;
		
		/* Calculating pI for each non-NA peptide */
		iterator = sample.getPeptidesIterator();
		while( iterator.hasNext() )
		{
			peptide = iterator.next().getValue();
			// NA peptides are skipped and keep whatever calculated pI they already had.
			if( !peptide.isNA() )
			{
				// The pI is rounded before it is stored, so later mean and SD calls work on the
				// rounded values.
				peptide.setCalcPi( MathFun.toPrecision(
						AminoAcidFeatures.getPi(peptide.getSequence(), pkTable), precision) );
			}
		}
	} // setSamplePi(.,.,.)
	
	
	/**
	 * Same as the preceding, using default precision
	 * 
	 * @see #setSamplePi(Sample sample, double[][] pkTable, int precision)
	 * 
	 */
	public static void setSamplePi(Sample sample, double[][] pkTable) {
		setSamplePi(sample, pkTable, PI_PRECISION);
	}

	
	/**
	 * Calculate the mean (or median) pI of the sample's peptides, considering 
	 * only those peptides with positive estimated pI. The procedure will 
	 * generate, for each call, an array of peptides pIs with their same size
	 * and will perform the mean/median calculations. For large number of 
	 * peptides, this procedure might be slow
	 * 
	 * @param sample	sample to get the estimated pI mean of their peptides
	 * 
	 * @param robust	false for arithmetic mean, true for a robust calculation
	 *                  of the median 
	 * 
	 * @return the estimated isoelectric point (pI) mean for the sample's peptides,
	 *         or NaN if there are not positive pI peptides in the sample
	 * 
	 */
	public static double getSamplePiMean(Sample sample, boolean robust)
	{
		double m = Double.NaN;
		double ips[] = null;
		Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null;
		MsMsPeptideHit peptide = null;
		int assignedCount = 0;
		
		/* Storing positive peptides pIs */
		ips = new double[ sample.getPeptidesCount() ];
		iterator = sample.getPeptidesIterator();
		while( iterator.hasNext() )
		{
			peptide = iterator.next().getValue();
			if( !peptide.isNA() )
			{
				// Non-positive values are left out, which includes PI_NA (-1) and any uncalculated
				// pI.
				if( peptide.getCalcPi()>0d ) {
					ips[assignedCount++] = peptide.getCalcPi();
				}
			}
		} // while
		
		/* Calculating m[edian] if there is at least one assigned peptide */
		if( assignedCount>0 )
		{
			// The array is sized for every peptide, but only the first assignedCount slots are
			// filled. Passing the count keeps the unfilled zeros out of the result.
			m = robust? MathFun.median(ips, 0, assignedCount, false) : MathFun.mean(ips, 0, assignedCount);
		}
		return m;
		
	} // getSamplePiMean(.,.)
	
	
	/**
	 * Calculate the standard deviation (SD) of the pI of the sample's peptides,
	 * considering only those peptides with positive estimated pI. The procedure will 
	 * generate, for each call, an array of peptides pIs with their same size
	 * and will perform the SD calculations. For large number of peptides, this 
	 * procedure might be slow
	 * 
	 * @param sample	sample to get the estimated pI's SD of their peptides
	 * 
	 * @param robust	false for conventional SD, true for a robust calculation
	 *                  of the SD
	 * 
	 * @return the estimated isoelectric point (pI) SD for the sample's peptides,
	 *         or NaN if there are fewer than two positive pI peptides in the sample
	 * 
	 */
	public static double getSamplePiSD(Sample sample, boolean robust)
	{
		double sd= Double.NaN;
		double ips[] = null;
		Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null;
		MsMsPeptideHit peptide = null;
		int assignedCount = 0;
		
		/* Storing positive peptides pIs */
		ips = new double[ sample.getPeptidesCount() ];
		iterator = sample.getPeptidesIterator();
		while( iterator.hasNext() )
		{
			peptide = iterator.next().getValue();
			if( !peptide.isNA() )
			{
				if( peptide.getCalcPi()>0d ) {
					ips[assignedCount++] = peptide.getCalcPi();
				}
			}
		} // while
		
		/* Calculating SD if there are at least two pI values */
		if( assignedCount>1 )
		{
			// Same layout as in getSamplePiMean: only the first assignedCount slots hold pIs. A
			// single value gives NaN because at least two are needed.
			sd = robust? MathFun.robustSD(ips, 0, assignedCount, false) : MathFun.SD(ips, true, 0, assignedCount);
		}
		return sd;
		
	} // getSamplePiSD(.,.)
	
} // IEFTools
