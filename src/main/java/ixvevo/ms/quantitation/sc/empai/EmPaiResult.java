package ixvevo.ms.quantitation.sc.empai;

import java.util.StringTokenizer;

import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountResult;

/**
 * Additional representation for the quantitation result
 */
public final class EmPaiResult extends SpectralCountResult {
	
	/** 
	 * Constructor 
	 */
	public EmPaiResult(int observableN, int observedN, double emPai) {
		super(SpectralCountConfig.ALGORITHM_EMPAI);
		mObservableN = observableN;
		mObservedN = observedN;
		mEmPAI = emPai;
	}
	/** 
	 * Constructor 
	 */
	public EmPaiResult(double emPai) {
		this(0,0, emPai);
	}
	/** 
	 * Default constructor 
	 */
	public EmPaiResult() {
		// NaN marks a result with no emPAI value, as when no observable peptides could be counted.
		this(0,0, Double.NaN);
	}
	
	
	public double getValue() {
		return mEmPAI;
	}
	
	public void setValue( double val) {
		mEmPAI = val;
	}
	
	// ========================================================
	/**
	 * Number of distinct observable peptides
	 */
	public int mObservableN = 0;
	/**
	 * Number of distinct observed peptides
	 */
	public int mObservedN = 0;
	/**
	 * Emperical protein abundance index
	 */
	public double mEmPAI = Double.NaN;

	// ========================================================
	/**
	 * "Overwritten" from base class implementation
	 * It parses the string event item into this object
	 * @param eventStr	string item
	 */
	public void parseString(String eventStr) {
		// The first token is skipped; then emPAI, observed count and observable count are read in
		// that order. A malformed number ends parsing silently, keeping fields already set.
		StringTokenizer st = null;
		try {
			if (eventStr!=null&&(st=new StringTokenizer(eventStr))!=null) {
				if (st.countTokens()>0) {
					st.nextToken(); // value
					if (st.hasMoreTokens())
						mEmPAI = Double.parseDouble(st.nextToken());
					if (st.hasMoreTokens())
						mObservedN =Integer.parseInt(st.nextToken());
					if (st.hasMoreTokens())
						mObservableN =Integer.parseInt(st.nextToken());
				}
			}
		}
		catch (NumberFormatException e) {;}
	}
	public String toString() {
		StringBuffer sb = new StringBuffer( super.toString() );
		// Observed is written before observable, the same order parseString reads them back.
		sb.append("\t").append(mObservedN);
		sb.append("\t").append(mObservableN);
		return sb.toString();
	}
	
	
}
