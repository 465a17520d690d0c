/*
 * Collects the results of matching peaks: a running intensity total, plus lists of mass errors,
 * ppm mass errors and matched peaks that the add methods append to in call order.
 */
package apps.percolator;

import java.util.ArrayList;

class MatchingResults {
	
	/**
	 * Sum of every value passed to addIntensity, starting from zero.
	 */
	private double intensity;
	
	private ArrayList<Double> massError;
	private ArrayList<Double> massErrorPPM;
	
	private ArrayList<Integer> matchedPeaks;
	
	public MatchingResults() {
		this.intensity = 0;
		
		this.massError = new ArrayList<Double>();
		this.massErrorPPM = new ArrayList<Double>();
		this.matchedPeaks = new ArrayList<Integer>();
	}

	public double getIntensity() {
		return intensity;
	}

	/**
	 * Returns the list itself, not a copy, so the caller sees later additions.
	 */
	public ArrayList<Double> getMassError() {
		return massError;
	}

	public ArrayList<Double> getMassErrorPPM() {
		return massErrorPPM;
	}

	public ArrayList<Integer> getMatchedPeaks() {
		return matchedPeaks;
	}
	
	public void addIntensity(double i) {
		this.intensity += i;
	}

	public void addMassError(double e) {
		this.massError.add(e);
	}

	public void addMassErrorPPM(double e) {
		this.massErrorPPM.add(e);
	}
	
	public void addMatchedPeak(int e) {
		this.matchedPeaks.add(e);
	}
	
}
