/*
 * Keeps one process-wide registry of elements and isotopes keyed by string, filled by
 * ElementParser from an element definitions file. initMap discards both maps and loads afresh,
 * while updateMap merges a further file into whatever maps already exist. The lookup and print
 * methods dereference the maps directly, so initMap or updateMap must run first; isInitalized
 * reports whether both maps exist.
 */
package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ixvevo.MScanException;
import ixvevo.ms.mass.io.ElementParser;

public class ElementMap implements Serializable {

	private static final long serialVersionUID = -8269833903642543403L;
	/**
	 * Joined into one path and passed to the parser with the flag true; a caller-given file is
	 * passed with false.
	 */
	public final static String DEFAULT_ELEMENTS_HOME = "ixvevo/ms/mass/";
	public final static String DEFAULT_ELEMENTS_FILE = "elements.xml";
	private static HashMap<String, Element> mElementsMap = null;
	private static HashMap<String, Isotope> mIsotopesMap = null;

	/**
	 * Only static members are used, so no instances are made.
	 */
	private ElementMap() {
	};

	public static boolean isInitalized() {
		if (mElementsMap == null || mIsotopesMap == null) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Clearing both maps first makes updateMap create new, empty ones, so data from earlier loads
	 * is dropped.
	 */
	public static void initMap(String fileName) throws MScanException {
		mElementsMap = null;
		mIsotopesMap = null;
		updateMap(fileName);
	}

	public static void initMap() throws MScanException {
		initMap(null);
	}

	/**
	 * The parser is given the two map objects themselves and fills them in place, so entries from
	 * this file are added to those already present. Any failure is rethrown as MScanException
	 * carrying only the original message, not the original exception type.
	 */
	public static void updateMap(String fileName) throws MScanException {

		ElementParser parser = null;

		try {
			if (mElementsMap == null) {
				mElementsMap = new HashMap<String,Element>();
			}
			if (mIsotopesMap == null) {
				mIsotopesMap = new HashMap<String,Isotope>();
			}
			if (fileName == null) {
				// update (or populate for the first time) the elements map with the data from the default elements definition file
				parser = new ElementParser(DEFAULT_ELEMENTS_HOME + DEFAULT_ELEMENTS_FILE, true, mElementsMap, mIsotopesMap);
			} else {
				// update the elements map with the data from the given elements definition file
				parser = new ElementParser(fileName, false, mElementsMap, mIsotopesMap);
			}
			parser.readFile("elements ");
		} catch (Exception e1) {
			throw new MScanException(e1.getMessage());
		}

	}

	/**
	 * Returns null for a symbol that is not in the map.
	 */
	public static Element getElement(String symbol) {
		return mElementsMap.get(symbol);
	}

	public static Isotope getIsotope(String symbol) {
		return mIsotopesMap.get(symbol);
	}

	/**
	 * Returns the live shared map, so changes made through it are seen by every caller.
	 */
	public static HashMap<String, Element> getElementsMap() throws MScanException {
		return mElementsMap;
	}

	public static HashMap<String, Isotope> getIsotopesMap() throws MScanException {
		return mIsotopesMap;
	}

	public static void printMap() {

		printElementsMap();
		printIsotopesMap();

	}

	/**
	 * Output order follows HashMap iteration and is not fixed.
	 */
	public static void printElementsMap() {
		Iterator<Map.Entry<String, Element>> elementsIterator = null;
		Element elementTemp = null;
		System.out.println("Number of elements: " + mElementsMap.size());
		elementsIterator = mElementsMap.entrySet().iterator();
		while(elementsIterator.hasNext()) {
			elementTemp = elementsIterator.next().getValue();
			System.out.println(elementTemp.toString());
		}
	}

	public static void printIsotopesMap() {
		Iterator<Map.Entry<String, Isotope>> isotopesIterator = null;
		Isotope isotopeTemp = null;
		System.out.println("Number of isotopes: " + mIsotopesMap.size());
		isotopesIterator = mIsotopesMap.entrySet().iterator();
		while(isotopesIterator.hasNext()) {
			isotopeTemp = isotopesIterator.next().getValue();
			System.out.println(isotopeTemp.toString());
		}
	}
}
