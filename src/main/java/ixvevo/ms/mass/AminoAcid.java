package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

/**
 * equals and hashCode use only the symbol, so instances with equal symbols are interchangeable as
 * map keys.
 */
public class AminoAcid implements MassObj, Serializable
{
	/* Class ID for serialization */
	private static final long serialVersionUID = -2160587733454976077L;

	/* Array of amino acids symbols */
	public static final char[] SYMBOLS = 
		new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 
		           'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
	
	/**
	 * Candidate symbols for the ambiguity code B.
	 */
	public static final char[] B_SYMBOLS = new char[]{'N', 'D'};
	public static final char[] Z_SYMBOLS = new char[]{'E', 'Q'};
	public static final char[] X_SYMBOLS = new char[]{'A', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'K', 'L', 'M', 
													  'N', 'P', 'Q', 'R', 'S', 'T', 'V', 'W', 'Y'};
	/**
	 * X_SYMBOLS plus O and U.
	 */
	public static final char[] X_WITH_OU_SYMBOLS = new char[]{'A', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'K', 'L', 'M',
		                                                      'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'Y'};
	
	/* N-term position and name */
	public static final int N_TERM_INDEX = -1;
	public static final String N_TERM_STR = "N-term";
	public static final double N_TERM_MASS = 1.007825d;
	/**
	 * A shared, mutable instance. AminoAcidMap.updateMap overwrites its composition and masses in
	 * place. Name, short name and symbol are all "N-term".
	 */
	public static final AminoAcid N_TERM = new AminoAcid(N_TERM_STR, N_TERM_STR, N_TERM_STR);
	
	/* C-term position and name */
	public static final int C_TERM_INDEX = 1;
	public static final String C_TERM_STR = "C-term";
	public static final double C_TERM_MASS = 17.0027397d;
	public static final AminoAcid C_TERM = new AminoAcid(C_TERM_STR, C_TERM_STR, C_TERM_STR);
	
	/* Fields */
	private String mName = null;
	private String mShortName = null;
	private String mSymbol = null;
	private double mMonoMass = 0d;
	private double mAvgMass = 0d;
	private double mFrequnecy = 0d;
	private ElementsComposition mComposition = null;
	
	
	/** Empty constructor */
	public AminoAcid() {
		// The composition is never null, whichever constructor is used.
		mComposition = new ElementsComposition();
	}

	/**
	 * Constructor taking the names and symbol of the amino acids. No check
	 * of the given values is applied
	 * 
	 * @param name			name of the amino acid
	 * 
	 * @param shortName		abbreviated name of the amino acid
	 * 
	 * @param symbol		IUPAC character symbol (or some other string
	 *                      representation)
	 */
	public AminoAcid(String name, String shortName, String symbol) {
		mName = name;
		mShortName = shortName;
		mSymbol = symbol;
		mComposition = new ElementsComposition();
	}

	/** Copy constructor for the AminoAcid class */
	public AminoAcid(AminoAcid aminoAcid) 
	{
		mName = aminoAcid.mName;
		mShortName = aminoAcid.mShortName;
		mSymbol = aminoAcid.mSymbol;
		mMonoMass = aminoAcid.mMonoMass;
		mAvgMass = aminoAcid.mAvgMass;
		mFrequnecy = aminoAcid.mFrequnecy;
		
		// Goes through setComposition so the copy owns its own composition rather than sharing the
		// source's.
		setComposition(aminoAcid.mComposition);
	}
	
	/* Implementation of MassObj interface */
	public double getMonoMass() {
		return mMonoMass;
	}
	public double getAvgMass() {
		return mAvgMass;
	}
	public String getSymbol() {
		return mSymbol;
	}
	public ElementsComposition getComposition() {
		return mComposition;
	}
	public HashMap<MassObj, Double> getCompositionMap() {
		return mComposition.getCompositionMap();
	}

	/** Getter for the amino acid name field */
	public String getName() {
		return mName;
	}

	/** Getter for the amino acid short name field */
	public String getShortName() {
		return mShortName;
	}

	/** True for a N-terminus dummy amino acid */
	public boolean isNTerm() {
		// A null symbol, as left by the empty constructor, throws here. Any symbol containing
		// "N-term" counts.
		return mSymbol.contains(N_TERM_STR);
	}
	
	/** True for a C-terminus dummy amino acid */
	public boolean isCTerm() {
		return mSymbol.contains(C_TERM_STR);
	}

	/** Getter for the amino acid frequency field */
	public double getFrequency() {
		return mFrequnecy;
	}

	/** Setter for the amino acid name field */
	public void setName(String name) {
		// Throws on null.
		mName = new String(name);
	}

	/** Setter for the amino acid short name field */
	public void setShortName(String shortName) {
		mShortName = new String(shortName);
	}

	/** Setter for the amino acid symbol field */
	public void setSymbol(String symbol) {
		mSymbol = new String(symbol);
	}

	/** Setter for the amino acid monoisotopic mass field */
	public void setMonoMass(double monoMass) {
		mMonoMass = monoMass;
	}
	
	/** Set the monoisotopic mass field from the composition */
	public void setMonoMass() {
		// Not recomputed automatically after setComposition or the count-based addToComposition;
		// call this afterwards.
		mMonoMass = mComposition.getMonoMass();
	}

	/** Setter for the amino acid average mass field */
	public void setAvgMass(double avgMass) {
		mAvgMass = avgMass;
	}
	
	/** Set the average mass field from the composition */
	public void setAvgMass() {
		mAvgMass = mComposition.getAvgMass();
	}
	
	/** Setter for the amino acid frequency field */
	public void setFrequency(double freq) {
		mFrequnecy = freq;
	}

	/** 
	 * Replace the current composition with a copy of the given one
	 * 
	 * @param composition	a null value will clear out the composition 
	 *                      field (it will be an empty composition)
	 * 
	 * @see #mComposition
	 * @see ElementsComposition#ElementsComposition(ElementsComposition)
	 * 
	 */
	public void setComposition(ElementsComposition composition) {
		// A copy is taken, so later changes to the given composition do not reach this amino acid.
		mComposition = composition!=null? new ElementsComposition(composition) : new ElementsComposition();
	}
	
	/** 
	 * Delegate the given map values to the internal composition field 
	 * 
	 * @param composition	map of elements and their counts
	 * 
	 * @see #mComposition
	 * @see ElementsComposition#setMap(HashMap)
	 * 
	 */
	public void setComposition(HashMap<MassObj, Double> composition) {
		// Masses are not updated here.
		mComposition.setMap(composition);
	}
	
	/**
	 * Proxy method / shortcut from the amino acid level to the 
	 * composition object level: Add some units of a 
	 * MassObj element to the amino acid composition
	 * 
	 * @param element	element being taken
	 * 
	 * @param count		number being added/substracted to the value of the
	 *                  given element
	 * 
	 */
	public void addToComposition(MassObj element, int count) {
		// Masses are not recomputed, unlike the map overload of addToComposition.
		mComposition.addToMap(element, new Double(count));
	}
	
	/**
	 * Proxy method / shortcut from the amino acid level to the 
	 * composition object level: Add some units of a 
	 * MassObj element to the amino acid composition
	 * 
	 * @param element	element being taken
	 * 
	 * @param count		number being added/substracted to the value of the
	 *                  given element
	 * 
	 */
	public void addToComposition(MassObj element, double count) {
		mComposition.addToMap(element, new Double(count));
	}
	
	/**
	 * Proxy method / shortcut from the amino acid level to the 
	 * composition object level: Add some units of MassObj elements to  
	 * the amino acid composition. After insertion, the mono and avg masses are
	 * updated
	 * 
	 * @param compositionMap	stoichiometry to be incorporated
	 * 
	 */
	public void addToComposition(HashMap<MassObj, Double> compositionMap) 
	{
		mComposition.addToMap(compositionMap);
		setMonoMass();
		setAvgMass();
	}
	

	/** Get the index of the given symbol in the array of symbols, or a negative value if not found */
	public static int getIndex(char symbol) {
		// binarySearch needs SYMBOLS kept in ascending order. For example, 'C' gives 2, and '*'
		// gives -1, meaning it is not found.
		return Arrays.binarySearch(SYMBOLS, symbol);
	}
	
	/** Get the index of the first character of the given symbol in the array of symbols, or a negative value if not found */
	public static int getIndex(String symbol) {
		// Only the first character counts, so "N-term" gives 13 and "C-term" gives 2. An empty
		// string throws.
		return Arrays.binarySearch(SYMBOLS, symbol.charAt(0));
	}

	/**
	 * Get the symbol of the amino acid at the given index in the array of
	 * symbols, or '\0' if the index is out of range
	 * 
	 * @param index		index of an amino acid in the array of symbols
	 * 
	 * @return the symbol of the amino acid for the given index ('\0' for
	 *         errors)
	 */
	public static char getSymbol(int index) 
	{
		char symbol = '\0';
		if( index>=0 && index<SYMBOLS.length ) {
			return SYMBOLS[index];
		}
		return symbol;
	}
	
	public static char[] getSymbols() {
		return getSymbols(null, true);
	}

	public static char[] getSymbols(char[] exclude) {
		return getSymbols(exclude, true);
	}

	
	/**
	 * Get the amino acid symbols, leaving out the given ones
	 * 
	 * @param exclude	symbols to leave out (null for none); the array is sorted
	 * 
	 * @param sort		true to sort the returned symbols
	 * 
	 * @return array of symbols of amino acids, or null if all of them are excluded
	 */
	public static char[] getSymbols(char[] exclude, boolean sort) 
	{
		char[] symbols = null;
		int excludedCount = 0;
		int counter = 0;
		
		/* Getting all amino acid symbols */
		if( exclude != null ) 
		{
			// Sorts the caller's array in place.
			Arrays.sort(exclude);
			// The result length assumes exclude holds distinct symbols that all appear in SYMBOLS.
			// For example, excluding {'B','Z'} leaves 24 symbols.
			excludedCount = exclude.length;
		}
		
		// Excluding 26 or more symbols returns null.
		if( SYMBOLS.length>excludedCount ) 
		{
			symbols = new char[SYMBOLS.length-excludedCount];
			for(int i=0 ; i<SYMBOLS.length ; i++)
			{
				if( exclude == null || Arrays.binarySearch(exclude, SYMBOLS[i])<0 ) {
					symbols[counter++] = SYMBOLS[i];
				}
			} // for
			if( sort ) {
				Arrays.sort(symbols); 
			}
		} // if
		return symbols;
	}
	
	
	/* Hashcode method using the symbol field only */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Matches equals, which also uses the symbol alone.
		result = prime * result + ((mSymbol == null) ? 0 : mSymbol.hashCode());
		return result;
	}

	
	/* Equals method using the symbol field only */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact classes, so a subclass instance never equals an AminoAcid.
		if (getClass() != obj.getClass())
			return false;
		final AminoAcid other = (AminoAcid) obj;
		if (mSymbol == null) {
			if (other.mSymbol != null)
				return false;
		} else if (!mSymbol.equals(other.mSymbol))
			return false;
		return true;
	}

	/** Basic toString() method for debugging */
	public String toString() {
		StringBuffer str = null;
		str = new StringBuffer("");
		str.append(mName);
		str.append(" ");
		str.append(mSymbol);
		str.append(" ");
		str.append(mMonoMass);
		str.append(" ");
		str.append(mAvgMass);
		// Brackets appear only for a non-empty composition.
		if( mComposition.size()>0 ) {
			str.append(" [");
			str.append(mComposition.toString());
			str.append("]");
		} 
		return str.toString();
	}

}
