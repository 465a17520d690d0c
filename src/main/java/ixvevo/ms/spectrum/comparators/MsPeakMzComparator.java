package ixvevo.ms.spectrum.comparators;

import java.util.Comparator;

import ixvevo.ms.spectrum.MsPeak;

public final class MsPeakMzComparator implements 
			Comparator<MsPeak>
{

	/**
	 * Compares two parameters
	 * @param o1 First parameter
	 * @param o2 Second parameter
	 */
	public int compare(MsPeak o1, MsPeak o2) {
		// Sorts by ascending m/z; a NaN m/z compares equal to every peak.
		if (o1.getMz() > o2.getMz())
			return 1;
		else if (o1.getMz() < o2.getMz())
			return -1;
		else
			return 0;
	}
	
}
