package ixvevo.ms.mass.envelope;

/**
	This class represents a isotopic species composed by different isotopes.<br>
	A the species contains:
		<ul>
		<li>exact mass
		<li>Prob: probability derived from every isotopic probability
		<li>Composition: array of int with the count of every isotope.
		</ul>
		There are methods to join, merge, and format the species.
		
 *  @see ixvevo.ms.mass.Isotope
 *
 *	<br>
 */
public final class IsotopicSpecies {

	//====================================================
	// VARIABLES
	//====================================================
	
	/**
		Mass of the species.
	 */
	public double mMass = -1;
	
	/**
		Probability of the species.
	 */
	public double mProb = -1;
	
	/**
		Number of every isotope in the species.
	 */
	public int[] mComposition = null;
	

	//====================================================
	// CONSTRUCTORS
	//====================================================

	/**
		Constructor. Initliazes Composition array.
		<br><br>
	 */
	public IsotopicSpecies() {
		// Mass and probability stay at -1 until set by the caller.
		mComposition = new int[15];
	}


	/**
		Constructor with basic information.
		Initiliaze species composition araray parameters only with the isotope.<br>
		Lenght of the composition array is set to the number of isotopes.<br>
		<br><br>
		@param mass Mass.
		@param prob Probability.
		@param isotopePos Type of element to create its position in composition array.
	 */
	public IsotopicSpecies(double mass, double prob, int isotopePos) {
		mMass = mass;
		mProb = prob;
		mComposition = new int[15];
		// isotopePos must be 0..14.
		mComposition[isotopePos] = 1;
	}
	
	
	/**
		Constructor from another species.<br>
		<b>Warnings:</b><br>
		<ul>
		<li>Composition must have the same array length.
		</ul>
		@param isoSpecies Species to copy into the new object.
	 */
	public IsotopicSpecies(IsotopicSpecies isoSpecies) {
		mMass = isoSpecies.mMass;
		mProb = isoSpecies.mProb;
		// A fresh array, so later changes to either species do not affect the other.
		mComposition = new int[isoSpecies.mComposition.length];
		for (int i=0; i < mComposition.length; i++) {
			mComposition[i] = isoSpecies.mComposition[i];
		}
	}
	

	/**
		Constructor joining two species. Probabilities are multiplied (independent events).<br>
		<b>Warnings:</b><br>
		<ul>
		<li>Composition must have the same array length.
		</ul>
		@param isoSpecies1 First species.
		@param isoSpecies2 Second species.
	 */
	public IsotopicSpecies(IsotopicSpecies isoSpecies1, IsotopicSpecies isoSpecies2) {
		// Masses and counts add and probabilities multiply. Example: 0.9 and 0.8 give 0.72. The
		// length comes from the first species, so a shorter second array throws
		// ArrayIndexOutOfBoundsException.
		mMass = isoSpecies1.mMass + isoSpecies2.mMass;
		mProb = isoSpecies1.mProb * isoSpecies2.mProb;
		mComposition = new int[isoSpecies1.mComposition.length];
		for (int i=0; i < mComposition.length; i++) {
			mComposition[i] = isoSpecies1.mComposition[i] + isoSpecies2.mComposition[i];
		}
	}
	
	
	//====================================================
	// MANIPULATION
	//====================================================

	/**
		Joins the species to the object.<br>
		<b>Warnings:</b><br>
		<ul>
		<li>Composition must have the same array length.
		</ul>
		@param isoSpecies Species to join.
	 */
	public void join(IsotopicSpecies isoSpecies) {
		// Changes this object in place with the same rules as the joining constructor.
		mMass += isoSpecies.mMass;
		mProb *= isoSpecies.mProb;
		for (int i=0; i < mComposition.length; i++) {
			mComposition[i] += isoSpecies.mComposition[i];
		}
	}

	/**
		Adds potentially equivalent species to the object.<br>
		This method only adds probability. It must be used to merge species.<br>
		@param isoSpecies Species to join.
	 */
	public void add(IsotopicSpecies isoSpecies) {
		// Mass and composition are left unchanged, so the argument must describe the same
		// composition as this species.
		mProb += isoSpecies.mProb;
	}


	//====================================================
	// CONVERSIONS
	//====================================================
	
	/**
		Gets the elementar composition as string.<br>
		Format for elements composition.
		<br><br>
		@param spaces Flag to insert spaces between elements.
		@param format Format for elements: 0 for "[12]C" style, any other value for "C12:" style.
		@return String with the composition.
	 */
	public String getElementsString(boolean spaces, int format) {

		StringBuffer sb = null;
		String[] elementStrings1 = {"[1]H", "[2]H", "[12]C", "[13]C", "[14]N", "[15]N", "[16]O", "[17]O", "[18]O", "[31]P", "[32]S", "[33]S", "[34]S", "[35]S", "[36]S"};
		String[] elementStrings2 = {"H1:", "H2:", "C12:", "C13:", "N14:", "N15:", "O16:", "O17:", "O18:", "P31:", "S32:", "S33:", "S34:", "S35:", "S36:"};
		
		sb = new StringBuffer("");
		
		for (int i=0; i < mComposition.length; i++) {
			if (mComposition[i] != 0) {
				if (format == 0) {
					sb.append(elementStrings1[i]);
				} else {
					sb.append(elementStrings2[i]);
				}
				sb.append(String.valueOf(mComposition[i]));
				if (spaces && i < mComposition.length-1) sb.append(" ");
			}
		}
		return sb.toString();
	}
	
	
	/**
		Gets the species composition as String.<br>
		The string is composed with the number in a row.<br>
		It helps to compare species.
		@return String with the composition.
	 */
	@Override
	public String toString() {

		StringBuffer sb = null;
		
		sb = new StringBuffer("");
		
		for (int i=0; i < mComposition.length; i++) {
			// Counts are concatenated with no separator; IsotopicPeak uses this string as the
			// table key. Example: 2 in slot 2 and 1 in slot 3, all else 0, gives
			// "002100000000000".
			sb.append(String.valueOf(mComposition[i]));
		}
		return sb.toString();
	}

} // end of IsotopicSpecies
