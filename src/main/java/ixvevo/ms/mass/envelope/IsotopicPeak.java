package ixvevo.ms.mass.envelope;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import ixvevo.math.MathFun;

/**
	This class represents an isotopic peak in the distribution.<br>
	It contains:
		<dl>
		<dt>mMass</dt><dd>monoisotopic mass of the peak.</dd>
		<dt>mProb</dt><dd>probability of the peak.</dd>
		<dt>mComposition</dt><dd>number of every isotope in the peak.</dd>
		<dt>mHash</dt><dd>Hashtable of isotopic species if requested.</dd>
		</dl>
	
 *  @see ixvevo.ms.mass.envelope.IsotopicDistribution
 *  @see ixvevo.ms.mass.envelope.IsotopicSpecies
 *
 */
public final class IsotopicPeak {

	//====================================================
	// VARIABLES
	//====================================================
	
	/**
		Monoisotopic mass of the peak.
	 */
	public double mMass = -1;

	/**
		Probability of the peak.
	 */
	public double mProb = -1;

	/**
		Number of every isotope in the peak.
	 */
	public double[] mComposition = null;

	/**
		Hashtable of isotopic species.
	 */
	public HashMap<String, IsotopicSpecies> mHash = null;


	//====================================================
	// CONSTRUCTORS
	//====================================================

	/**
		Constructor.
		<br><br>
	 */
	public IsotopicPeak() {
	}

	/**
		Constructor with his basic variables (all 0) and array of species available.
		<br><br>
		@param withHash Create isotopic species Hashtables.
	 */
	public IsotopicPeak(boolean withHash) {
		mMass = 0;
		mProb = 0;
		// Fixed 15 slots, matching the 15 labels in getElementsString.
		mComposition = new double[15];
		if (withHash) {
			mHash = new HashMap<String, IsotopicSpecies>();
		}
	}

	/**
		Constructor with basic information.
		Initiliaze mass and probability (from an isotope).
		<br><br>
		@param mass Monoisotopic mass.
		@param prob Probability.
		@param isotopePos Type of element to create its position in composition array.
		@param withHash Create isotopic species Hashtables.
	 */
	public IsotopicPeak(double mass, double prob, int isotopePos, boolean withHash) {
		IsotopicSpecies isoSpecies = null;
		
		mMass = mass;
		mProb = prob;
		mComposition = new double[15];
		// isotopePos must be 0..14, or this throws ArrayIndexOutOfBoundsException.
		mComposition[isotopePos] = 1;
		if (withHash) {
			mHash = new HashMap<String, IsotopicSpecies>();
			isoSpecies = new IsotopicSpecies(mMass, mProb, isotopePos);
			// The key is the species' digit string. A species with the same composition maps to
			// the same key, and put replaces the earlier entry.
			mHash.put(isoSpecies.toString(), isoSpecies);
		}
	}

	//====================================================
	// GET/SET METHODS
	//====================================================
	
	/**
		Gets the number of isotopic species of the peak.<br>
		<b>Warnings:</b><br>
		<ul>
		<li>If no list of isotopic species is available (<code>mHash</code> null)
			the method returns 0.
		</ul>
		@return Number of species.
	 */
	public int getSpeciesCount() {
		
		int speciesCount = 0;
		// 0 when the peak was built without a species table.
		if (mHash != null) {
			speciesCount = mHash.size();
		}

		return speciesCount;
	}

	
	/**
		Gets the isotopic species of the peak.
		@return Vector of IsotopicSpecies.
	 */
	public Vector<IsotopicSpecies> getSpecies() {
		
		Vector<IsotopicSpecies> species = null;
		if (mHash != null) {
			// A new Vector copy whose order follows HashMap iteration, which is unspecified.
			species = new Vector<IsotopicSpecies>(mHash.values());
		}

		return species;
	}

	/**
		Gets the probability derived from isotopic species of the peak.<br>
		This value may not correspond to the probability stored in the peak.<br>
		<b>Warnings:</b><br>
		<ul>
		<li>This method needs that the distribution was obtained with
			 isotopic species IsotopicSpecies lists.
		</ul>
		@return Probability.
	 */
	public double getProbFromSpecies() {
		
		double prob = 0;

		Set entries = null;
		Iterator iterator = null;
		Map.Entry entry = null;
		IsotopicSpecies currentSpecies = null;

		// The sum of species probabilities may differ from mProb; it is 0 when there is no table.
		if (mHash != null) {
			entries = mHash.entrySet();
			iterator = entries.iterator();
			while (iterator.hasNext()) {
				entry = (Map.Entry)iterator.next();
				currentSpecies = (IsotopicSpecies)entry.getValue();
				prob += currentSpecies.mProb;
			}
		}

		return prob;
	}

	/**
		Gets the mass (weighted with probabilities) derived from isotopic species of the peak.<br>
		This value may not correspond to the mass stored in the isotopic peak.<br>
		Use with care!
		<br><br>
		@return Masses.
	 */
	public double getMassFromSpecies() {
		
		double mass = 0;

		double prob = 0;
		Set entries = null;
		Iterator iterator = null;
		Map.Entry entry = null;
		IsotopicSpecies currentSpecies = null;

		if (mHash != null) {
			entries = mHash.entrySet();
			iterator = entries.iterator();
			while (iterator.hasNext()) {
				entry = (Map.Entry)iterator.next();
				currentSpecies = (IsotopicSpecies)entry.getValue();
				mass += (currentSpecies.mProb * currentSpecies.mMass);
				prob += currentSpecies.mProb;
			}
			// Probability-weighted mean. Example: 1000.0 with p 0.3 and 1001.0 with p 0.1 give
			// 400.1/0.4 = 1000.25. A zero total leaves the raw weighted sum.
			if (prob != 0) mass /= prob;
		}

		return mass;
	}
	
	/**
		Gets probability and mass derived from isotopic species of the peak.<br>
		This value may not correspond to the mass stored in the isotopic peak.<br>
		Use with care!
		<br><br>
		@see IsotopicPeak.getProbFromSpecies
		@see IsotopicPeak.getMassFromSpecies
		@return Probability and Mass stored in an array double[0,1]
	 */
	public double[] getProbAndMassFromSpecies() {
		
		double[] probAndMass = null;
		double mass = 0;

		double prob = 0;
		Set entries = null;
		Iterator iterator = null;
		Map.Entry entry = null;
		IsotopicSpecies currentSpecies = null;

		if (mHash != null) {
			entries = mHash.entrySet();
			iterator = entries.iterator();
			while (iterator.hasNext()) {
				entry = (Map.Entry)iterator.next();
				currentSpecies = (IsotopicSpecies)entry.getValue();
				mass += (currentSpecies.mProb * currentSpecies.mMass);
				prob += currentSpecies.mProb;
			}
			// Null when there is no table; otherwise [0] is the summed probability and [1] the
			// weighted mean mass, as in getMassFromSpecies.
			probAndMass = new double[2];
			probAndMass[0] = prob;
			probAndMass[1] = (prob != 0) ? mass / prob : mass;
		}

		return probAndMass;
	}

	//====================================================
	// CONVERSIONS
	//====================================================

	/**
		Gets the elementar composition as string.
		@param spaces Flag to insert spaces between elements.
		@param precision Number of decimals to show.
		@param format Format for elements: 0 for "[12]C" style, any other value for "C12:" style.
		@return String with the composition.
	 */
	public String getElementsString(boolean spaces, int precision, int format) {

		StringBuffer sb = null;
		String[] elementStrings1 = {"[1]H", "[2]H", "[12]C", "[13]C", "[14]N", "[15]N", "[16]O", "[17]O", "[18]O", "[31]P", "[32]S", "[33]S", "[34]S", "[35]S", "[36]S"};
		String[] elementStrings2 = {"H1:", "H2:", "C12:", "C13:", "N14:", "N15:", "O16:", "O17:", "O18:", "P31:", "S32:", "S33:", "S34:", "S35:", "S36:"};
		
		sb = new StringBuffer("");
		
		// Labels are indexed by slot, so composition must not exceed 15 entries. The space is
		// added after every nonzero slot but the last array slot, so the string can end with a
		// space.
		for (int i=0; i < mComposition.length; i++) {
			if (mComposition[i] != 0) {
				if (format == 0) {
					sb.append(elementStrings1[i]);
				} else {
					sb.append(elementStrings2[i]);
				}
				sb.append( String.valueOf(MathFun.toPrecision(mComposition[i], precision)) );
				if (spaces && i < mComposition.length-1) sb.append(" ");
			
			}
		}
		return sb.toString();
	}


} // end of IsotopicPeak
