package ixvevo.ms.mass.envelope;

import java.util.Vector;

import ixvevo.ms.mass.Element;
import ixvevo.ms.mass.Isotope;
import ixvevo.ms.mass.MassObj;
import ixvevo.ms.mass.MassTools;

/**
	This class represents the isotopic distribution of an element or a peptide.<br>
	It contains:
		<dl>
		<dt>mLength</dt><dd>number of peaks in the distribution.</dd>
		<dt>mPeaks</dt><dd>the distribution array.</dd>
		</dl>
	
 *  @see ixvevo.ms.mass.envelope.IsotopicPeak
 *
 *	<br>
 */
public final class IsotopicDistribution {

	/**
		No relative probab.
	 */
	public static final int RELATIVE_NONE = 0;
	/**
		Relative to maximum peak.
	 */
	public static final int RELATIVE_MAX_PEAK = 1;
	/**
		Relative to first peak.
	 */
	public static final int RELATIVE_FIRST_PEAK = 2;

	//====================================================
	// VARIABLES
	//====================================================
	
	/**
		Number of peaks in the distribution.
	 */
	public int mLength = -1;

	/**
		Peaks array.
	 */
	public IsotopicPeak[] mPeaks = null;
	
	/**
	 * Passed to every peak this class builds; when true, each peak keeps a species table and the
	 * *FromSpecies getters have data to sum.
	 */
	public boolean mWithHashes = false;
	
	//====================================================
	// CONSTRUCTORS
	//====================================================

	/**
		Constructor.
		<br><br>
	 */
	public IsotopicDistribution() {
	}

	/**
		Constructor from the lenght of the distribution.<br>
		All peaks are created with mass and probability 0.
		@param peaksCount Lenght.
		@param withHashes Include isotopic species hashtables.
	 */
	public IsotopicDistribution(int peaksCount, boolean withHashes) {
		mWithHashes = withHashes;
		mLength = peaksCount;
		// A negative peaksCount throws NegativeArraySizeException here. Each peak starts with mass
		// 0, probability 0 and an all-zero composition.
		mPeaks = new IsotopicPeak[mLength];
		for (int i=0; i < mLength; i++) {
			mPeaks[i] = new IsotopicPeak(mWithHashes);
		}
	}

	/**
		Constructor from an element (or an isotope).<br>
		<b>Warnings:</b><br>
		<ul>
		<li>If <code>element</code> is <code>null</code> the object is created but not instanced.
		</ul>
		@param element Element (or Isotope).
		@param withHashes Include isotopic species hashtables.
	 */
	public IsotopicDistribution(MassObj element, boolean withHashes) {
		// With a null element, mLength stays -1 and mPeaks null. The single-peak getters then
		// return 0 or null for any non-negative index, because peak < -1 is never true.
		if (element != null) {
			
			mWithHashes = withHashes;
	
			// Length of output (1 isotope or the distrib. of an element)
			mLength = (element instanceof Isotope) ? 1 : ((Element)element).getIsotopesCount();
			mPeaks = new IsotopicPeak[mLength];
	
			if (!(element instanceof Isotope)) {
				for (int i=0; i < mLength; i++) {
					// Peak i takes isotope i's mono mass and probability, and marks slot i of its
					// composition. The element must therefore have at most 15 isotopes.
					mPeaks[i] = new IsotopicPeak( ((Element)element).getIsotope(i).getMonoMass(),
														((Element)element).getIsotope(i).getProb(),
														i, mWithHashes );
				}
			} else {
				// A single isotope gives one peak with probability 1, always marked at composition
				// slot 0.
				mPeaks[0] = new IsotopicPeak( ((Isotope)element).getMonoMass(), 1., 0, mWithHashes);
			}
		}
	}

	//====================================================
	// GET METHODS
	//====================================================

	/**
		Gets the lenght of the distribution.
		@return Lenght.
	 */
	public int length() {
		return mLength;
	}
	
	/**
		Gets the number of species for the given peak in the distribution.<br>
		<b>Warnings:</b><br>
		<ul>
		<li>If <code>peak &gt;= mLength</code> returns 0.
		</ul>
		@return Number of species.
	 */
	public int getSpeciesCount(int peak) {
		
		int speciesCount = 0;
		
		// Only the upper bound is checked; a negative index throws ArrayIndexOutOfBoundsException.
		// The same holds for the other single-peak getters.
		if (peak < mLength) {
			speciesCount = mPeaks[peak].getSpeciesCount();
		}

		return speciesCount;
	}
	
	/**
		Gets the total number of species for the distribution.<br>
		@return Number of species.
	 */
	public int getSpeciesCount() {
		
		int speciesCount = 0;
		
		for (int i=0; i < mLength; i++) {
			speciesCount += mPeaks[i].getSpeciesCount();
		}

		return speciesCount;
	}

	/**
		Gets all the species for the given peak.
		@param peak Peak index.
		@return Vector of IsotopicSpecies.
	 */
	public Vector<IsotopicSpecies> getSpecies(int peak) {
		
		Vector<IsotopicSpecies> species = null;
		// Null both for an index past the end and for a peak built without a species table.
		if (peak < mLength) {
			species = mPeaks[peak].getSpecies();
		}
		
		return species;
	}


	/**
		Gets the probability of the given peak in the distribution.<br>
		<b>Warnings:</b><br>
		<ul>
		<li>If <code>peak &gt;= mLength</code> returns 0.
		</ul>
		@return Probability.
	 */
	public double getProb(int peak) {
		
		double prob = 0;

		if (peak < mLength) {
			prob = mPeaks[peak].mProb;
		}

		return prob;
	}

	/**
		Gets the probabilities of all the peaks in the distribution.
		@return Probabilities array.
	 */
	public double[] getProbs() {
		
		double probs[] = new double[mLength];
		
		for (int i=0; i < mLength; i++) {
			probs[i] = mPeaks[i].mProb;
		}

		return probs;
	}

	/**
		Gets the relative probabilities of all the peaks in the distribution.<br>
		The probabilities can be relative to:
		<ul>
		<li>maximum peak
		<li>first peak
		<li>none (absolute)
		</ul>
		Use static fields <code>RELATIVE_[NONE | MAX_PEAK | FIRST PEAK]</code>.
		<br><br>
		@param relative Type of relative. Use static fields <code>RELATIVE_[NONE | MAX_PEAK | FIRST PEAK]</code>.
		@return Probabilities array.
	 */
	public double[] getRelativeProbs(int relative) {
		
		double probs[] = new double[mLength];
		double scaling = -1;
		
		// Example: probabilities 0.5, 0.3, 0.2 give 1.0, 0.6, 0.4 with RELATIVE_MAX_PEAK. Any
		// other value of relative leaves scaling at -1, so every result is negated.
		switch(relative) {
			// no relative (absolute probabilities: factor 1.)
			case RELATIVE_NONE:
				scaling = 1.;
				break;
			// Max peak
			case RELATIVE_MAX_PEAK:
				// Starting from 0 means all-zero probabilities give 0/0, so every entry is NaN.
				scaling = 0.;
				for (int i=0; i < mLength; i++) {
					if (mPeaks[i].mProb > scaling)
						scaling = mPeaks[i].mProb;
				}
				break;
			// First peak
			case RELATIVE_FIRST_PEAK:
				// Needs at least one peak. A zero first probability makes the divisions yield
				// Infinity or NaN.
				scaling = mPeaks[0].mProb;
				break;
		}

		for (int i=0; i < mLength; i++) {
			probs[i] = mPeaks[i].mProb / scaling;
		}

		return probs;
	}


	/**
		Gets the probability derived from isotopic species of the given peak in the distribution.<br>
		This value may not correspond to the probability stored in the isotopic peak.<br>
		<b>Warnings:</b><br>
		<ul>
		<li>This method needs that the distribution was obtained with
			 isotopic species IsotopicSpecies lists.
		<li>If <code>peak &gt;= mLength</code> returns 0.
		</ul>
		@return Probability.
	 */
	public double getProbFromSpecies(int peak) {
		
		double prob = 0;

		if (peak < mLength) {
			prob = mPeaks[peak].getProbFromSpecies();
		}

		return prob;
	}

	/**
		Gets the probabilities derived from isotopic species of all the peaks in the distribution.<br>
		This value may not correspond to the probability stored in the isotopic peak.<br>
		Use with care: a peak with no species returns 0.
		<br><br>
		@see IsotopicDistribution.getProbFromSpecies
		@return Probabilities array.
	 */
	public double[] getProbsFromSpecies() {
		
		double probs[] = new double[mLength];
		
		for (int i=0; i < mLength; i++) {
			probs[i] = mPeaks[i].getProbFromSpecies();
		}

		return probs;
	}

	
	/**
		Gets the mass of the given peak in the distribution.<br>
		<b>Warnings:</b><br>
		<ul>
		<li>If <code>peak &gt;= mLength</code> returns 0.
		</ul>
		@return Mass (D).
	 */
	public double getMass(int peak) {
		
		double mass = 0;

		if (peak < mLength) {
			mass = mPeaks[peak].mMass;
		}

		return mass;
	}
	
	/**
		Gets the masses of all the peaks in the distribution.
		@return Masses array.
	 */
	public double[] getMasses() {
		
		double masses[] = new double[mLength];
		
		for (int i=0; i < mLength; i++) {
			masses[i] = mPeaks[i].mMass;
		}

		return masses;
	}

	/**
		Gets the mass (weighted with probabilities) derived from isotopic species of the given peak in the distribution.<br>
		This value may not correspond to the mass stored in the isotopic peak.<br>
		<b>Warnings:</b><br>
		<ul>
		<li>This method needs that the distribution was obtained with
			 isotopic species IsotopicSpecies lists.
		<li>If <code>peak &gt;= mLength</code> returns 0.
		</ul>
		@return Mass (D).
	 */
	public double getMassFromSpecies(int peak) {
		
		double mass = 0;

		if (peak < mLength) {
			mass = mPeaks[peak].getMassFromSpecies();
		}

		return mass;
	}

	/**
		Gets the mass (weighted with probabilities) derived from isotopic species of all the peaks in the distribution.<br>
		This value may not correspond to the mass stored in the isotopic peak.<br>
		Use with care: a peak with no species returns 0.
		<br><br>
		@see IsotopicDistribution.getMassFromSpecies
		@return Masses array.
	 */
	public double[] getMassFromSpecies() {
		
		double masses[] = new double[mLength];
		
		for (int i=0; i < mLength; i++) {
			masses[i] = mPeaks[i].getMassFromSpecies();
		}

		return masses;
	}
	
	/**
		Gets the m/z of the given peak in the distribution.<br>
		<b>Warnings:</b><br>
		<ul>
		<li>If <code>peak &gt;= mLength</code> returns 0.
		</ul>
		@param peak Peak order in the distribution.
		@param charge Charge of the ion.
		@return m/z.
	 */
	public double getMz(int peak, byte charge) {
		
		double mz = 0;

		if (peak < mLength) {
			mz = MassTools.getMz(mPeaks[peak].mMass, charge);
		}

		return mz;
	}
	
	/**
		Gets the m/z of all the peaks in the distribution.
		@param charge Charge of the ions.
		@return m/z array.
	 */
	public double[] getMzs(byte charge) {
		
		double mzs[] = new double[mLength];
		
		for (int i=0; i < mLength; i++) {
			// Indices here are always in range, so the 0 fallback in getMz never applies.
			mzs[i] = getMz(i, charge);
		}

		return mzs;
	}

	//====================================================
	// TRANSFORMATIONS
	//====================================================
	
	/**
		Corrects all the mass of the peaks in the distribution.
		@param mass Theoretical exact mass.
	 */
	public void correctMasses(double mass) {
		// Shifts every peak by the same offset, so peak spacing is kept and mass is taken as the
		// exact mass of peak 0. Example: peak 0 at 1000.50, mass 1000.00 gives massDiff -0.50, so
		// a peak at 1001.50 moves to 1001.00. Needs at least one peak.
		double massDiff = mass - mPeaks[0].mMass;
		for (int i=0; i < mLength; i++) {
			mPeaks[i].mMass += massDiff;
		}
	}


} // end of IsotopicDistribution
