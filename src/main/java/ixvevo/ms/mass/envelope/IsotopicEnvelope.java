package ixvevo.ms.mass.envelope;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import ixvevo.ms.mass.MassTools;

/**
	This class represents the isotopic envelope.
	It uses an IsotopicDistribution as source.
	The output is slotted into an array as specified.

	<br>
*/
public final class IsotopicEnvelope {

	/**
		No peak shape.
	 */
	public static final int SHAPE_NONE = -1;

	/**
		Gaussian peak shape: f(x)=A*exp(-0.5*[(x-x0)/sigma]^2)
	 */
	public static final int SHAPE_GAUSS = 0;

	/**
		Lorentzian peak shape: f(x)=A/(1+[(x-x0)/(gamma/2)]^2)
	 */
	public static final int SHAPE_LORENZ = 1;

	//====================================================
	// VARIABLES
	//====================================================
	
	/**
		Isotopic distribution to represent.
	 */
	public IsotopicDistribution mIsoDistrib = null;
	
	/**
		Envelope values at each point.
	 */
	public double[] mEnvelope = null;

	/**
		Charge of the ion.
	 */
	public byte mCharge = -1;

	/**
		Resolution.
	 */
	public double mResolution = -1;

	/**
		Factor to change the resolution.
	 */
	public double mResolutionAt = -1;
	
	/**
		Peak shape (use constants IsotopicEnvelope.SHAPE_*)
	 */
	public int mPeakShape = SHAPE_GAUSS;

	/**
		Use isotopic species from IsotopicDistribution.
	 */
	public boolean mFromSpecies = false;
	
	/**
		Maximum value o envelope points.
	 */
	public double mEnvelopeMax = -1;

	/**
		Number of points in representation.
	 */
	public int mPointsCount = -1;

	/**
		Minimum m/z value of points in representation.
	 */
	public double mMzMin = -1;

	/**
		Maximum m/z value of points in representation.
	 */
	public double mMzMax = -1;
	
	/**
		m/z step between points in representation.
	 */
	public double mMzStep = -1;


	//====================================================
	// CONSTRUCTORS
	//====================================================

	/**
		Constructor with resolution and number of points.
		<br><br>
		@param resolution Resolution.
		@param pointsCount Number of points to represent the envelope.
	 */
	public IsotopicEnvelope(double resolution, int pointsCount) {
		// No distribution is set here. setCharge, setShape, setResolution and setRange all read
		// mIsoDistrib through getEnvelopeValues, so setIsotopicDistribution must be called first.
		mResolution = resolution;
		mPointsCount = pointsCount;
	}

	/**
		Constructor with parameter for creation of envelope.
		<br><br>
		@param isoDistrib Isotopic distribution.
		@param fromSpecies Use species from <code>isoDistrib</code>.
		@param charge Z.
		@param resolution Resolution.
		@param resolutionAt Factor to change the resolution.
		@param pointsCount Number of points to represent the envelope.
		@param peakShape Shape of the peak.
		@param mzMin Min m/z of the envelope; use -1 for automatic.
		@param mzMax Max m/z of the envelope; use -1 for automatic.
	 */
	public IsotopicEnvelope(IsotopicDistribution isoDistrib, boolean fromSpecies, byte charge,
								double resolution, double resolutionAt, int pointsCount,
								int peakShape, double mzMin, double mzMax) {

		mIsoDistrib = isoDistrib;
		mFromSpecies = fromSpecies;
		mResolution = resolution;
		mResolutionAt = resolutionAt;
		mPointsCount = pointsCount;
		mPeakShape = peakShape;
		mCharge = charge;

		// The -1 sentinel, compared exactly, means automatic: one mass unit below the first peak
		// and one above the last, converted with the charge.
		mMzMin = (mzMin == -1) ? MassTools.getMz(mIsoDistrib.mPeaks[0].mMass - 1, mCharge) : mzMin;
		mMzMax = (mzMax == -1) ? MassTools.getMz(mIsoDistrib.mPeaks[mIsoDistrib.length()-1].mMass + 1, mCharge) : mzMax;
		// The step is range / pointsCount, so the last point is mMzMax - step and mMzMax itself is
		// never sampled. Example: 1000 to 1010 with 100 points gives step 0.1 and a last point at
		// 1009.9.
		mMzStep = (mMzMax - mMzMin) / mPointsCount;

		// Computed at once, so every field above must be set before this call.
		getEnvelopeValues();

	}
	

	//====================================================
	// SET METHODS (POST CONSTRUCTION
	//====================================================
	
	/**
		Sets the isotopic dustribution.
		@param isoDistrib Isotopic distribution.
		@param charge Z.
	 */
	public void setIsotopicDistribution(IsotopicDistribution isoDistrib, byte charge) {
		mIsoDistrib = isoDistrib;
		setCharge(charge);
	}
	
	/**
		Sets the Z.
		@param charge Z.
	 */
	public void setCharge(byte charge) {
		mCharge = charge;
		// Always recomputes the automatic range, discarding any range given to the constructor or
		// to setRange.
		mMzMin = MassTools.getMz(mIsoDistrib.mPeaks[0].mMass - 1, mCharge);
		mMzMax = MassTools.getMz(mIsoDistrib.mPeaks[mIsoDistrib.length()-1].mMass + 1, mCharge);
		mMzStep = (mMzMax - mMzMin) / mPointsCount;
		getEnvelopeValues();
	}
	
	/**
		Sets the desired peak shape.
		@param shape Type of shape.
	 */
	public void setShape(int shape) {
		mPeakShape = shape;
		getEnvelopeValues();
	}

	/**
		Sets the Resolution.
		@param resolution Resolution.
		@param at Factor to change the resolution.
	 */
	public void setResolution(double resolution, double at) {
		mResolution = resolution;
		mResolutionAt = at;
		getEnvelopeValues();
	}

	/**
		Sets the MZ Range in the final envelope.
		@param mzMin Min M/Z.
		@param mzMax Max M/Z.
	 */
	public void setRange(double mzMin, double mzMax) {
		mMzMin = mzMin;
		mMzMax = mzMax;
		mMzStep = (mMzMax - mMzMin) / mPointsCount;
		getEnvelopeValues();
	}

	//====================================================
	// INTERNAL CALCULATION OF THE ENVELOPE
	//====================================================
	
	/**
		Performs the envelope calculation.
	 */
	private void getEnvelopeValues() {

		int peaksCount = -1;
		Set entries = null;
		Iterator iterator = null;
		Map.Entry entry = null;
		IsotopicSpecies currentSpecies = null;

		// Envelope array creation
		mEnvelope = new double[mPointsCount];
		// initialization
		mEnvelopeMax = 0.;

		// main loop: isotopic peaks
		peaksCount = mIsoDistrib.length();
		for (int i=0; i < peaksCount; i++) {

			// from species, if available
			if (mFromSpecies) {
				// When species are requested but a peak has no table, that peak contributes
				// nothing; there is no fallback to the peak's own mass and probability.
				if (mIsoDistrib.mPeaks[i].mHash != null) {
					entries = mIsoDistrib.mPeaks[i].mHash.entrySet();
					iterator = entries.iterator();
					while (iterator.hasNext()) {
						entry = (Map.Entry)iterator.next();
						currentSpecies = (IsotopicSpecies)entry.getValue();
						// Every species adds its own profile at its own m/z, summed into the same
						// array.
						getPeakValues( MassTools.getMz(currentSpecies.mMass, mCharge), currentSpecies.mProb );
					}
				}
			// only isotopic peaks position/probab.  MZ calc.
			} else {
				getPeakValues( MassTools.getMz(mIsoDistrib.mPeaks[i].mMass, mCharge), mIsoDistrib.mPeaks[i].mProb);
			}

		}

	}

	/**
		Peak calculation.
		Calculates the peak profile for the given MZ and the given probability.
		@param peakMz MZ to calculate peak.
		@param peakProb Probability to represent.
	 */
	private void getPeakValues(double peakMz, double peakProb) {

		double currentResolution = -1;
		double mz = -1, tmp = -1, fwmh = -1, sigma = -1;

		// With mResolutionAt 0 the resolution is constant. Otherwise mResolution applies at m/z
		// mResolutionAt and falls in proportion to m/z. Example: 10000 at 400 gives 5000 at m/z
		// 800, so fwmh = 800/5000 = 0.16.
		currentResolution = (mResolutionAt == 0) ? mResolution : mResolution * (mResolutionAt / peakMz);
		fwmh = peakMz / currentResolution;

		if (mPeakShape == SHAPE_GAUSS) {
			// Converts FWHM to sigma by dividing by about 2.3548. For example, 0.16 gives sigma ≈
			// 0.068.
			sigma = fwmh / (2 * Math.sqrt(2 * Math.log(2)));
		} else {
			// Every shape other than SHAPE_GAUSS, SHAPE_NONE included, is drawn as a Lorentzian
			// with half-width fwmh/2.
			sigma = fwmh / 2;
		}
		// Squared once here, so the point loop below works with the square directly.
		sigma *= sigma;

		// Loop for calculation
		for (int j=0; j < mPointsCount; j++) {
			// Current point M/Z
			mz = mMzMin + j * mMzStep;

			tmp = mz - peakMz;
			if (mPeakShape == SHAPE_GAUSS) {
				// The height at the centre equals peakProb; the area is not normalised.
				mEnvelope[j] += peakProb * Math.exp(-0.5 * (tmp*tmp) / sigma);
			} else {
				mEnvelope[j] += peakProb / (1 + (tmp*tmp) / sigma );
			}

			// Tracked on every addition because contributions from several peaks accumulate in the
			// same point.
			if (mEnvelope[j] > mEnvelopeMax) {
				mEnvelopeMax = mEnvelope[j];
			}
		}


	}

} // end of IsotopicEnvelope
