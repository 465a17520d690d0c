package ixvevo.ms.spectrum.comparators;

import java.util.Comparator;

import ixvevo.ms.spectrum.MsPeak;

/**
 * @name MsPeakIntComparator.java
 */
public final class MsPeakIntComparator implements 
			Comparator<MsPeak>
{

	
	/**
	 * Compares two parameters
	 * @param o1 First parameter
	 * @param o2 Second parameter
	 */
	public int compare(MsPeak o1, MsPeak o2) {
		// Sorts by descending intensity, so the strongest peak comes first; NaN intensities
		// compare equal to every peak.
		if (o1.getIntensity() < o2.getIntensity())
			return 1;
		else if (o1.getIntensity() > o2.getIntensity())
			return -1;
		else
			return 0;
	}
	
}
