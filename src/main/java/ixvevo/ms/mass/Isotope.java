/*
 * Represents one isotope by symbol, mass number, exact mass and a probability value, usable
 * wherever a MassObj is expected: monoisotopic and average mass both return the single stored
 * mass, and its composition counts the isotope itself once. Ordering goes by mass, while equality
 * and hashing go by symbol only.
 */
package ixvevo.ms.mass;

import java.io.Serializable;

public class Isotope implements Comparable<Isotope>, MassObj, Serializable {

	private static final long serialVersionUID = -2747547131824150734L;
	
	private String mSymbol = null;
	private int mMassNumber = 0;
	private double mMass = 0;
	private double mProb = 0;
	
	@Override
	public double getMonoMass(){

		return this.mMass;
	}

	@Override
	public double getAvgMass() {

		return this.mMass;
	}
	
	@Override
	public ElementsComposition getComposition() {

		ElementsComposition composition = new ElementsComposition();
		composition.addToMap(this, 1);
		return composition;
	}
	
	@Override
	public String getSymbol(){
		
		return this.mSymbol;
	}
	
	public int getMassNumber(){
		
		return this.mMassNumber;
	}	
	
	public double getMass(){
		
		return this.mMass;
	}
	
	public double getProb(){
		
		return this.mProb;
	}
	
	/**
	 * A null symbol throws NullPointerException from the String constructor.
	 */
	public void setSymbol(String symbol){
		
		this.mSymbol = new String(symbol);
	}
	
	/**
	 * Builds the symbol as mass number then element, e.g. "C" and 13 give "13C"; null or a
	 * non-positive number leaves the symbol unchanged, and mMassNumber is not set here.
	 */
	public void setSymbol(String elementSymbol, int massNumber){

		StringBuffer symbol = null;
		
		if(elementSymbol != null && massNumber > 0){
			
			symbol = new StringBuffer( String.valueOf(massNumber) );
			symbol.append(elementSymbol);
			
			this.mSymbol = symbol.toString();
		}
	}
	
	public void setMass(double mass){
	
		this.mMass = mass;
	}
	
	public void setMassNumber(int massNumber){
		
		this.mMassNumber = massNumber;
	}
	
	public void setProb(double prob){
		
		this.mProb = prob;
	}
	
	/**
	 * Orders by mass alone, so two different symbols with the same mass compare as 0 though equals
	 * is false; NaN masses also compare as 0.
	 */
	@Override
	public int compareTo(Isotope isotope){
		
		int result = 0;

		if(this.mMass > isotope.mMass){
			result = 1;
		}
		else if(this.mMass < isotope.mMass){
			result = -1;
		}
		
		return result;
	}
	
	@Override
	public String toString(){
		
		StringBuffer str = null;
		str = new StringBuffer("");
		
		str.append(this.mSymbol);
		str.append(" ");
		str.append(this.mMassNumber);
		
		str.append(" ");
		str.append(this.mMass);
		
		str.append(" ");
		str.append(this.mProb);
		
		return str.toString();
	}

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
		Isotope other = (Isotope) obj;
		if (mSymbol == null) {
			if (other.mSymbol != null)
				return false;
		} else if (!mSymbol.equals(other.mSymbol))
			return false;
		return true;
	}
}
