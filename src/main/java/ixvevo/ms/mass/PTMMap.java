/*
 * Keeps one shared, insertion-ordered table of PTM objects keyed by name, filled by handing that
 * map to a PTMParser that reads either the default resource or a given file. initMap discards what
 * was loaded before, while updateMap adds to the current table, so several files can be layered.
 * Every query method reads the static map directly, so initMap or updateMap must have run first.
 * Queries leave out entries whose isHidden is true unless asked to include them, and names can be
 * sorted case-insensitively.
 */
package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.arrays.comparators.StringIgnoreCaseComparator;
import ixvevo.ms.mass.io.PTMParser;

public class PTMMap implements Serializable {

	private static final long serialVersionUID = 1944712965122660787L;

	public static final String DEFAULT_PTMS_HOME = "ixvevo/ms/mass/";
	public static final String DEFAULT_PTMS_FILE = "modifications.xml";

	/**
	 * Shared by all callers; null means nothing has been loaded, which is what isInitalized
	 * reports. The LinkedHashMap keeps entries in the order they were put, which is the order
	 * unsorted lists come back in.
	 */
	private static LinkedHashMap<String, PTM> mMap = null;

	/**
	 * Private, so the class is used only through its static members.
	 */
	private PTMMap() {

	}

	public static boolean isInitalized() {
		if (mMap != null) {
			return true;
		}

		return false;
	}

	public static void initMap(String filename) throws MScanException {
		// Clearing the reference first makes updateMap build a new table, so earlier entries are
		// dropped rather than merged.
		mMap = null;
		PTMMap.updateMap(filename);
	}

	public static void initMap() throws MScanException {
		// A null filename tells updateMap to use the default resource path.
		PTMMap.initMap(null);
	}

	public static void updateMap(String filename) throws MScanException {

		PTMParser parser = null;

		try {

			// Created lazily so that updateMap works without a prior initMap, and later calls keep
			// the entries already there.
			if (mMap == null) {
				mMap = new LinkedHashMap<String, PTM>();
			}


			// With no filename, the path is DEFAULT_PTMS_HOME + DEFAULT_PTMS_FILE, giving
			// "ixvevo/ms/mass/modifications.xml", and the second argument is true; a caller's file
			// is passed with false.
			if (filename == null) {
				parser = new PTMParser(DEFAULT_PTMS_HOME + DEFAULT_PTMS_FILE, true, mMap);
			} else {
				parser = new PTMParser(filename, false, mMap);
			}


			// Any exception from building the parser or reading is rethrown as MScanException
			// carrying only its message.
			parser.readFile("modifications ");
		} catch (Exception e) {
			throw new MScanException(e.getMessage());
		}

	}

	/**
	 * Returns null for a name that is not in the table.
	 */
	public static PTM getPTM(String name) {
		return mMap.get(name);
	}

	/**
	 * With hidden true, every key is returned; with false, only the getName() of PTMs that are not
	 * hidden. Sorting uses a case-insensitive comparator, so "acetyl" and "Amidated" sort by
	 * letters and not by case.
	 */
	public static Vector<String> getPTMNamesList(boolean hidden, boolean sort) {

		Iterator<Map.Entry<String, PTM>> iterator = null;
		PTM currentPtm = null;
		Vector<String> namesList = null;

		// create list of visibile ptms with only names or all ptms (incl. hidden)
		if (!hidden) {

			namesList = new Vector<String>();
			iterator = mMap.entrySet().iterator();
			while (iterator.hasNext()) {
				currentPtm = iterator.next().getValue();
				if (!currentPtm.isHidden()) {
					namesList.add(currentPtm.getName());
				}
			}

		} else { // hidden

			// The keys are copied into a new Vector, so sorting never reorders the map itself.
			namesList = new Vector<String>(mMap.keySet());

		}

		if (sort) {
			Collections.sort(namesList, new StringIgnoreCaseComparator());
		}

		return namesList;

	}  // public static Vector<String> getPTMNamesList(boolean hidden, boolean sort)

	public static String[] getPTMNames(boolean hidden, boolean sort) {

		String[] ptms = null;
		Vector<String> ptmsList = null;

		if ((ptmsList = getPTMNamesList(hidden, sort)) != null) {
			ptms = ptmsList.toArray(new String[ptmsList.size()]);
		}

		return ptms;

	} // public static String[] getPTMNames(boolean hidden, boolean sort)

	/**
	 * Same visibility filter as getPTMNamesList, but it returns the PTM objects in map order and
	 * never sorts.
	 */
	public static Vector<PTM> getPTMsList(boolean hidden) {

		Iterator<Map.Entry<String, PTM>> iterator = null;
		PTM currentPtm = null;
		Vector<PTM> ptmsList = null;

		// create list of visibile ptms or all ptms (incl. hidden)
		if (!hidden) {

			ptmsList = new Vector<PTM>();
			iterator = mMap.entrySet().iterator();
			while (iterator.hasNext()) {
				currentPtm = iterator.next().getValue();
				if (!currentPtm.isHidden()) {
					ptmsList.add(currentPtm);
				}
			}

		} else { // hidden

			ptmsList = new Vector<PTM>(mMap.values());

		}

		return ptmsList;

	} // public static Vector<PTM> getPTMsList(boolean hidden)

	public static PTM[] getPTMs(boolean hidden) {

		PTM[] ptms = null;
		Vector<PTM> ptmsList = null;

		if ((ptmsList = getPTMsList(hidden)) != null) {
			ptms = ptmsList.toArray(new PTM[ptmsList.size()]);
		}

		return ptms;

	} // public static PTM[] getPTMs(boolean hidden)

	/**
	 * Writes the entry count and each PTM's toString to standard output.
	 */
	public static void printMap() {

		Iterator<Map.Entry<String, PTM>> iterator = null;
		PTM currentModification = null;

		System.out.println("Number of modificatios: " + mMap.size());

		iterator = mMap.entrySet().iterator();
		while (iterator.hasNext()) {
			currentModification = iterator.next().getValue();
			System.out.println(currentModification.toString());
		}


	}

}
