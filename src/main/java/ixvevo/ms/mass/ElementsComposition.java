/*
 * Represents a formula as a map from mass objects to counts, where a key may be an Element or any
 * other MassObj, including another composition. Both masses are sums of each key's mass times its
 * count, so nested compositions are weighted the same way. addToMap merges counts for keys that
 * are equal by their own equals and hashCode. toString gives a plain "symbol(count)" list and
 * toHTMLString gives a formula with superscript and subscript tags.
 */
package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ElementsComposition implements MassObj, Serializable {

	private static final long serialVersionUID = 541521963767130805L;
	/**
	 * Used only as the initial HashMap capacity, not as a limit.
	 */
	public final static int DEFAULT_ELEMENTS_COUNT = 4; // default size constant of the cardinality for elements composition map
	/**
	 * Counts are doubles, so fractional and negative amounts are accepted.
	 */
	private HashMap<MassObj,Double> mCompositionMap = null; // Elements composition as <Element,Count> HashMap and also accepts other relevant composition objects
	
	public ElementsComposition (int elementsCount) {
		mCompositionMap = new HashMap<MassObj,Double>(elementsCount);
	}

	public ElementsComposition () {
		this(DEFAULT_ELEMENTS_COUNT);
	}
	
	/**
	 * Copies the map entries but shares the key objects; a null source gives an empty composition.
	 */
	public ElementsComposition (ElementsComposition source) {
		setMap((source != null) ? source.getCompositionMap() : null);
	}

	@Override
	public String getSymbol() {
		return toString();
	}

	/**
	 * For {H: 2, O: 1}, with H at 1.007825 and O at 15.994915, this gives 2 × 1.007825 + 15.994915
	 * = 18.010565, matching H2O_MASS to rounding.
	 */
	@Override
	public double getMonoMass() {
		double result = 0d;
		Iterator<Map.Entry<MassObj,Double>> iterator = null;
		Map.Entry<MassObj,Double> entry = null;
		iterator = mCompositionMap.entrySet().iterator();
		while (iterator.hasNext()) {
			entry = iterator.next();
			result += entry.getKey().getMonoMass() * entry.getValue();
		}
		return(result);
	}

	@Override
	public double getAvgMass() {
		double result = 0d;
		Iterator<Map.Entry<MassObj,Double>> iterator = null;
		Map.Entry<MassObj,Double> entry = null;
		iterator = mCompositionMap.entrySet().iterator();
		while (iterator.hasNext()) {
			entry = iterator.next();
			result += entry.getKey().getAvgMass() * entry.getValue();
		}
		return(result);
	}

	/**
	 * Returns this object, not a copy, so changes made through the result change this composition.
	 */
	@Override
	public ElementsComposition getComposition() {
		return this;
	}

	/**
	 * Returns the live map; changes made through it alter this composition.
	 */
	public HashMap<MassObj, Double> getCompositionMap() {
		return (mCompositionMap);
	}
	
	public Iterator<Map.Entry<MassObj, Double>> iterator() {
		return mCompositionMap.entrySet().iterator();
	}

	public int size() {
		return mCompositionMap.size();
	}

	public void setMap(HashMap<MassObj, Double> source) {
		mCompositionMap = (source != null) ? new HashMap<MassObj, Double>(source) : new HashMap<MassObj, Double>(DEFAULT_ELEMENTS_COUNT);
	}

	public void addToMap(MassObj target, int count) {
		addToMap(target, (double) count);
	}

	/**
	 * Adds to any existing count: adding C with 2 and then 3 leaves C at 5.0. A negative count
	 * subtracts, and an entry that reaches 0.0 stays in the map, so {C: 0.0} is not equal to an
	 * empty composition.
	 */
	public void addToMap(MassObj target, double countTemp) {

		Double count = null;

		if ((count = mCompositionMap.get(target)) == null) {
			mCompositionMap.put(target, new Double(countTemp));
		} else {
			mCompositionMap.put(target, new Double(count + countTemp));
		}

	}

	/**
	 * Merges each entry through the single-key method, so counts for shared keys add up; a null
	 * map does nothing.
	 */
	public void addToMap(HashMap<MassObj,Double> target) {

		Iterator<Map.Entry<MassObj,Double>> iterator = null;
		Map.Entry<MassObj,Double> entry = null;

		if (target != null) {
			iterator = target.entrySet().iterator();
			while (iterator.hasNext()) {
				entry = iterator.next();
				addToMap(entry.getKey(), entry.getValue().doubleValue());
			}
		}

	}
	
	/**
	 * The hash follows the current map contents, so changing a composition after using it as a key
	 * elsewhere, even as a key of another composition, changes its hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((mCompositionMap == null) ? 0 : mCompositionMap.hashCode());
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
		ElementsComposition other = (ElementsComposition) obj;
		if (mCompositionMap == null) {
			if (other.mCompositionMap != null)
				return false;
		} else if (!mCompositionMap.equals(other.mCompositionMap))
			return false;
		return true;
	}

	/**
	 * Produces text such as "C(5.0) H(12.0)" in HashMap iteration order; getSymbol returns this
	 * same text, which is how a nested composition is labelled.
	 */
	@Override
	public String toString() {

		StringBuffer str = null;
		Iterator<Map.Entry<MassObj,Double>> iterator = null;
		Map.Entry<MassObj,Double> entry = null;

		str = new StringBuffer("");

		iterator = mCompositionMap.entrySet().iterator();
		while (iterator.hasNext()) {
			entry = iterator.next();
			str.append(entry.getKey().getSymbol());
			str.append("(");
			str.append(entry.getValue());
			str.append(")");
			if (iterator.hasNext()) {
				str.append(" "); // Append only except for the last one
			}
		}

		return (str.toString());

	}

	/**
	 * Leading digits of a symbol become superscript and the count becomes a subscript truncated to
	 * an int: key "13C" with count 6.0 gives "<sup>13</sup>C<sub>6</sub>", and 1.5 is shown as 1.
	 * Entries are joined with no separator.
	 */
	public String toHTMLString(boolean withHTMLTags) {

		StringBuffer str = null;
		String symbol = null;
		Iterator<Map.Entry<MassObj,Double>> iterator = null;
		Map.Entry<MassObj,Double> entry = null;
		int i = 0;
		int k = 0;

		// The outer html, nobr and font tags are added only when asked for, so the plain variant
		// can be embedded in other markup.
		if (withHTMLTags) {
			str = new StringBuffer("<html><nobr><font size=\"2\">");
		} else {
			str = new StringBuffer("");
		}

		iterator = mCompositionMap.entrySet().iterator();
		while (iterator.hasNext()) {
			k = 0;
			entry = iterator.next();
			symbol = entry.getKey().getSymbol();
			// leading digits (isotope mass number) are rendered as superscript
			for (i = 0; i < symbol.length(); i++) {
				if (Character.isDigit(symbol.charAt(i)) == false) {
					break;
				}
				k++;
			}
			if (k != 0) {
				str.append("<sup>");
				str.append(symbol.substring(0, k));
				str.append("</sup>");
				str.append(symbol.substring(k));
			} else {
				str.append(symbol);
			}
			str.append("<sub>");
			str.append((int)(entry.getValue().doubleValue()));
			str.append("</sub>");
		}
		if (withHTMLTags) {
			str.append("</font></nobr></html>");
		}

		return (str.toString());

	}

}
