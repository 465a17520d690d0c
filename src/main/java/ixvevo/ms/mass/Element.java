/*
 * Describes one chemical element by name, symbol, atomic and mass numbers, and an ordered list of
 * isotopes, and acts as a MassObj whose composition is itself counted once. Masses are either set
 * directly, or the monoisotopic mass is copied from the first isotope by the no-argument
 * setMonoMass. Identity comes from the symbol alone, so two Element objects with the same symbol
 * are interchangeable as map keys in ElementsComposition. The static constants give masses for the
 * proton, the hydrogen atom and common neutral groups.
 */
package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.ArrayList;

public class Element implements MassObj, Serializable{

	private static final long serialVersionUID = 7382114644359396067L;
	/**
	 * The proton and hydrogen-atom masses differ by 0.000549, the mass of one electron.
	 */
	public final static double P_MASS = 1.007276 ;
	public final static double H_MASS = 1.007825 ;
	public final static double OH_MASS = 17.0027397;
	public final static double H2O_MASS = 18.0105647 ;
	public final static double CO_MASS = 27.994914 ;
	public final static double NH_MASS = 15.010899 ;
	public final static double NH2_MASS = 16.018724 ;
	public final static double NH3_MASS = 17.026549 ;
	private String mName = null; // Element name
	private String mSymbol = null; // Element symbol
	private int mAtomicNumber = 0; // atomic number of the Element (number of protons)
	private int mMassNumber = 0; // Element mass number (number of protons plus neutrons)
	private double mMonoMass = 0; // Element monoisotopic mass (for first isotope)
	private double mAvgMass = 0; // Element average mass
	/**
	 * Order matters: the isotope at index 0 supplies the monoisotopic mass in setMonoMass().
	 */
	private ArrayList<Isotope> mIsotopes = null; // list of isotopes for the given element

	/**
	 * Starts with an empty list so the isotope methods never see a null list; setIsotopes keeps
	 * that rule too.
	 */
	public Element() {
		mIsotopes = new ArrayList<Isotope>();
	}

	@Override
	public double getMonoMass() {
		return (mMonoMass);
	}

	@Override
	public double getAvgMass() {
		return (mAvgMass);
	}

	/**
	 * Builds a new composition on each call, mapping this element to a count of 1.0.
	 */
	@Override
	public ElementsComposition getComposition() {
		ElementsComposition result = null;
		result = new ElementsComposition();
		result.addToMap(this, 1);
		return (result);
	}

	@Override
	public String getSymbol() {
		return (mSymbol);
	}

	public String getName() {
		return (mName);
	}

	public int getAtomicNumber() {
		return (mAtomicNumber);
	}

	public int getMassNumber() {
		return (mMassNumber);
	}

	public int getIsotopesCount() {
		return (mIsotopes.size());
	}

	public ArrayList<Isotope> getIsotopes() {
		return (mIsotopes);
	}

	/**
	 * Returns null for an out-of-range index rather than throwing.
	 */
	public Isotope getIsotope(int index) {
		Isotope result = null;
		if (index >= 0 && index < mIsotopes.size()) {
			result = mIsotopes.get(index);
		}
		return (result);
	}

	public double getIsotopeProbs() {
		double result = 0d;
		for (int i = 0; i < getIsotopesCount(); i++) {
			result += getIsotope(i).getProb();
		}
		return result;
	}

	/**
	 * Rounds the summed probabilities to four decimal places before comparing with 1.0: a sum of
	 * 0.99996 becomes 9999.6, rounds to 10000 and passes, while 0.9999 stays 0.9999 and fails.
	 */
	public boolean checkIsotopeProbs() {
		double result = 0;
		result = (getIsotopeProbs()) * 10000;
		result = Math.round(result) / 10000.0;
		if (result == 1.0) {
			return true;
		}
		return false;
	}

	/**
	 * Copying through new String throws NullPointerException on a null name; setSymbol behaves the
	 * same.
	 */
	public void setName(String name) {
		mName = new String(name);
	}

	public void setSymbol(String symbol) {
		mSymbol = new String(symbol);
	}

	public void setAtomicNumber(int atomicNumber) {
		mAtomicNumber = atomicNumber;
	}

	public void setMassNumber(int massNumber) {
		mMassNumber = massNumber;
	}

	public void setMonoMass(double monoMass) {
		mMonoMass = monoMass;
	}

	/**
	 * Leaves the current monoisotopic mass unchanged when there are no isotopes.
	 */
	public void setMonoMass() {
		if (mIsotopes.size() > 0) {
			mMonoMass = mIsotopes.get(0).getMass();
		}
	}

	public void setAvgMass(double avgMass) {
		mAvgMass = avgMass;
	}

	public void setAvgMass() {
	}

	/**
	 * Copies the list, so later changes to the caller's list do not reach this element; null gives
	 * an empty list.
	 */
	public void setIsotopes(ArrayList<Isotope> isotopes) {
		mIsotopes = (isotopes != null) ? new ArrayList<Isotope>(isotopes) : new ArrayList<Isotope>();
	}

	public void addIsotope(Isotope isotope) {
		mIsotopes.add(isotope);
	}

	/**
	 * Writes name, symbol, monoisotopic mass, average mass and isotope count separated by spaces,
	 * then each isotope in square brackets.
	 */
	@Override
	public String toString() {
		StringBuffer str = null;
		str = new StringBuffer("");
		// Append all the data from the element and for all its isotopes
		str.append(mName);
		str.append(" ");
		str.append(mSymbol);
		str.append(" ");
		str.append(mMonoMass);
		str.append(" ");
		str.append(mAvgMass);
		str.append(" ");
		str.append(mIsotopes.size());
		// Append the data for all the isotopes
		for (int i = 0; i < mIsotopes.size(); i++) {
			str.append(" [");
			str.append(mIsotopes.get(i).toString());
			str.append("]");
		}
		return (str.toString());
	}

	/**
	 * Hashes on the symbol only, matching equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mSymbol == null) ? 0 : mSymbol.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Element other = (Element) obj;
		if (mSymbol == null) {
			if (other.mSymbol != null)
				return false;
		} else if (!mSymbol.equals(other.mSymbol))
			return false;
		return true;
	}

}
