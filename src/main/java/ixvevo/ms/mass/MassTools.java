package ixvevo.ms.mass;

import ixvevo.MScanException;
import ixvevo.ms.msms.MsMsFragmentationRulesMap;
import ixvevo.ms.quantitation.sc.EnzymeCoeffsMap;
import ixvevo.system.MScanSystemTools;

/**
 * Static helpers for precursor mass/m/z conversion and mass-difference (MMD) units; a unit ID is
 * its index in MMD_UNITS.
 */
public final class MassTools {
	/**
	 * The order must match the MMD_UNIT_* constants, because getMMDUnit and getMMDUnitName use the
	 * array index as the unit ID.
	 */
	public final static String[] MMD_UNITS = new String[] {"ppm", "Da", "%", "mmu"};
	public final static int MMD_UNIT_PPM	= 0;
	public final static int MMD_UNIT_DA	 = 1;
	public final static int MMD_UNIT_PERCENT= 2;
	public final static int MMD_UNIT_MMU	= 3;

	// Returns the m/z of a precursor (1.007276 is the proton mass)
	public static double getMz(double mass, byte charge) {
		// Charge 0 returns the mass unchanged. Example: mass 1000, charge 2 gives (1000 +
		// 2.014552) / 2 = 501.007276.
		return (charge == 0) ? mass : (mass+(charge*Element.P_MASS))/charge;
	}

	// Returns the m/z of a precursor
	public static double getMz(double mass, int charge) {
		return (charge == 0) ? mass : (mass+(charge*Element.P_MASS))/charge;
	}

	// Returns the mass of a precursor
	public static double getMass(double mz, byte charge) {
		// Inverse of getMz: 501.007276 * 2 - 2.014552 = 1000. Charge 0 returns the input
		// unchanged.
		return (charge == 0) ? mz : (mz*charge)-(charge*Element.P_MASS);
	}

	// Returns the mass of a precursor
	public static double getMass(double mz, int charge) {
		return (charge == 0) ? mz : (mz*charge)-(charge*Element.P_MASS);
	}

	// Returns the precursor charge
	public static byte getCharge(double mass, double mz) {
		// Rounds to the nearest integer charge. Example: mass 1000, m/z 501.007276 gives 1000 /
		// 500 = 2.
		return (byte)Math.round((mass)/(mz-Element.P_MASS));
	}

	// Returns true if the MMD unit is "ppm" or "%", otherwise false
	public static boolean isRelativeMMDUnit(int unit) {
		return (unit == MMD_UNIT_PERCENT || unit == MMD_UNIT_PPM);
	}

	// Returns an array reporting the mass difference units
	public static String[] getMMDUnitNames() {
		// Returns the shared static array itself, so changing an entry changes unit lookup for
		// every caller.
		return MMD_UNITS;
	}

	// Returns the MMD unit ID corresponding to a specified unit name (-1 if not found)
	public static int getMMDUnit(String unitStr) {
		int unit = -1;
		
		for(int i=0; i<MMD_UNITS.length; i++) {
			// Matching ignores case ("PPM" gives 0). A null name throws NullPointerException.
			if(unitStr.toUpperCase().equals(MMD_UNITS[i].toUpperCase())) {
				unit = i;
				break;
			}
		}

		return unit;
	}
	
	// Returns the mmd unit symbol corresponding to a specified unit ID
	public static String getMMDUnitName(int unit) {
		// An out-of-range ID gives an empty string, not null.
		String unitStr = "";
		
		if(unit >= 0 && unit < MMD_UNITS.length) {
			unitStr = MMD_UNITS[unit];
		}

		return unitStr;
	}
	
	// Returns a default precision depending on a supplied MMD unit
	public static int getMMDUnitPrecision(int unit) {
		// An unknown unit falls back to 6 decimals, the same as Da.
		int precision = 6;
		
		switch(unit) {
			case MMD_UNIT_PPM:
				precision = 2;
				break;
			case MMD_UNIT_DA:
				precision = 6;
				break;
			case MMD_UNIT_PERCENT:
				precision = 5;
				break;
			case MMD_UNIT_MMU:
				precision = 3;
				break;
			default:
				break;
		}

		return precision;
	}
	
	// Converts an MMD in the given unit into an absolute MMD (Da)
	public static double getAbsoluteMMD(double mmd, int mmdUnit, double mz) {
		// Relative units scale with m/z. Example: 10 ppm at m/z 500 gives 0.005 Da, and 5 mmu
		// gives 0.005 Da. An unknown unit gives 0.
		double tolInDa = 0;
		
		switch(mmdUnit) {
			case MMD_UNIT_PPM:
				tolInDa = (mmd*mz)/1000000.0;
				break;
			case MMD_UNIT_PERCENT:
				tolInDa = (mmd*mz)/100.0;
				break;
			case MMD_UNIT_MMU:
				tolInDa = mmd/1000.0;
				break;			
			case MMD_UNIT_DA:
				tolInDa = mmd;
				break;
			default:
				break;
		}

		return tolInDa;
	}

	// Converts an MMD in the given unit into a relative MMD (ppm)
	public static double getRelativeMMD(double mmd, int mmdUnit, double mz) {
		// Example: 0.005 Da at m/z 500 gives 10 ppm, and 1 % gives 10000 ppm. An unknown unit
		// gives 0, but getDelta and applyCorrection give NaN.
		double tolInPPM = 0;

		switch(mmdUnit) {
			case MMD_UNIT_PPM:
				tolInPPM = mmd;
				break;
			case MMD_UNIT_PERCENT:
				tolInPPM = mmd*10000.0;
				break;
			case MMD_UNIT_MMU:
				tolInPPM = (mmd*1000.0)/mz;
				break;									
			case MMD_UNIT_DA:
				tolInPPM = (mmd*1000000.0)/mz;
				break;
			default:
				break;
		}

		return tolInPPM;
	}
	
	// Returns the mass difference between two values in different units
	public static double getDelta(double expMass, double calcMass, int units) {
		// An unknown unit gives NaN rather than 0.
		double deltaMz = Double.NaN;
		
		switch(units) {
			case MMD_UNIT_PPM:
				deltaMz = getDeltaPPM(expMass, calcMass);
				break;
			case MMD_UNIT_DA:
				deltaMz = getDelta(expMass, calcMass);
				break;
			case MMD_UNIT_PERCENT:
				deltaMz = getDeltaPercent(expMass, calcMass);
				break;
			case MMD_UNIT_MMU:
				deltaMz = getDeltaMMU(expMass, calcMass);
				break;					
			default:
				break;
		}
		
		return deltaMz;
	}
	
	// Returns the mass difference between two values in Da
	public static double getDelta(double expMass, double calcMass) {
		return expMass-calcMass;
	}

	// Returns the mass difference between two values in millimass unit
	public static double getDeltaMMU(double expMass, double calcMass) {
		return (expMass-calcMass)*1000.0;
	}
	
	// Returns the mass difference between two values in PPM
	public static double getDeltaPPM(double expMass, double calcMass) {
		// Relative to the calculated mass. Example: exp 500.005, calc 500 gives +10 ppm.
		return ((expMass-calcMass)*1000000.0)/calcMass;
	}

	// Returns the mass difference between two values in %
	public static double getDeltaPercent(double expMass, double calcMass) {
		return ((expMass-calcMass)*100.0)/calcMass;
	}

	// Applies a correction (expressed in appropriate units) to a mass
	public static double applyCorrection(double expMass, double correction, int units) {
		// The correction is subtracted, with the same sign convention as getDelta. Subtracting a
		// Da or mmu delta returns exactly calcMass; ppm and % scale by expMass, so they only come
		// close. An unknown unit gives NaN.
		double correctedMz = Double.NaN;
		
		switch(units) {
			case MMD_UNIT_PPM:
				correctedMz = applyCorrectionPPM(expMass, correction);
				break;
			case MMD_UNIT_DA:
				correctedMz = applyCorrection(expMass, correction);
				break;
			case MMD_UNIT_PERCENT:
				correctedMz = applyCorrectionPercent(expMass, correction);
				break;
			case MMD_UNIT_MMU:
				correctedMz = applyCorrectionMMU(expMass, correction);
				break;
			default:
				break;
		}
	
		return correctedMz;
	}
	
	// Returns true if the mass is included within the specified range, otherwise false
	public static boolean checkMassRange(double mass, double[] massRange, double[] mzRange, int[] charges) {
		boolean inRange = false;
		double mz = 0;
		
		// Check if expected mass value is in range
		if(mass >= massRange[0] && mass <= massRange[1]) {
			inRange = true;
		}
		
		if(inRange) {
			// Reset here so a mass inside massRange still fails unless some charge also passes the
			// m/z check.
			inRange = false;
			
		    for(int i=0; i<charges.length; i++) {		
				// Calculate expected m/z values given each charge state
				mz = MassTools.getMz(mass, charges[i]);
				
				// If the m/z of at least one charge state is within the m/z range, set the found flag to TRUE
				if(mz >= mzRange[0] && mz <= mzRange[1]) {
					inRange = true;
					break;
				}
			}			
		}

		return inRange;
	}
	
	// Applies a correction (Da) to a mass
	public static double applyCorrection(double expMass, double correction) {
		return expMass-correction;
	}

	// Applies a correction (mmu) to a mass
	public static double applyCorrectionMMU(double expMass, double correction) {
		return expMass - (correction/1000.0);
	}
	
	// Applies a correction (ppm) to a mass
	public static double applyCorrectionPPM(double expMass, double correction) {
		// The ppm is taken relative to expMass, not the calculated mass.
		return expMass-((expMass*correction)/1000000.0);
	}

	// Applies a correction (%) to a mass
	public static double applyCorrectionPercent(double expMass, double correction) {
		return expMass-((expMass*correction)/100.0);
	}

	// Initializes all MS data static maps
	public static void initMaps() throws MScanException {
		initMaps(false, null);
	}

	// Initializes all MS data static maps and, if required, updates them with those in the config directory
	public static void initMaps(boolean update, String configDir) throws MScanException {
		StringBuffer msg = null;
		
		// Elements map
		try {
			ElementMap.initMap();
		}
		catch(MScanException mse) {
			throw new MScanException("ELEMENTS MAP INITIALIZATION: "+mse.getMessage());
		}
		
		// Amino acids map
		try {
			AminoAcidMap.initMap();
		}
		catch(MScanException mse) {
			throw new MScanException("AMINOACIDS MAP INITIALIZATION: "+mse.getMessage());
		}
		
		// PTM map
		try {
			PTMMap.initMap();
		}
		catch(MScanException mse) {
			throw new MScanException("PTMs MAP INITIALIZATION: "+mse.getMessage());
		}		

		// Enzyme map
		try {
			EnzymeMap.initMap();
		}
		catch(MScanException mse) {
			throw new MScanException("ENZYMES MAP INITIALIZATION: "+mse.getMessage());
		}

		// Enzyme coefficients map
		try {
			EnzymeCoeffsMap.initMap();
		}
		catch(MScanException mse) {
			throw new MScanException("ENZYME COEFFS MAP INITIALIZATION: "+mse.getMessage());
		}
		
		// MSMS fragmentation rules
		try {
			MsMsFragmentationRulesMap.initMap();
		}
		catch(MScanException mse) {
			throw new MScanException("FRAGMENTATION RULES MAP INITIALIZATION: "+mse.getMessage());
		}
				
		// Update maps
		if(update && configDir != null) {
			try {
				ElementMap.updateMap(MScanSystemTools.getFilePath(configDir, "elements.xml"));
			} catch(MScanException mse) {}

			try {
				AminoAcidMap.updateMap(MScanSystemTools.getFilePath(configDir, "aminoacids.xml"));
			} catch(MScanException mse) {}

			try {
				PTMMap.updateMap(MScanSystemTools.getFilePath(configDir, "modifications.xml"));
			} catch(MScanException mse) {}

			try {
				EnzymeMap.updateMap(MScanSystemTools.getFilePath(configDir, "enzymes.xml"));
			} catch(MScanException mse) {}

			try {
				EnzymeCoeffsMap.updateMap(MScanSystemTools.getFilePath(configDir, "enzymesRegression.xml"));
			} catch(MScanException mse) {}
			
			try {
				MsMsFragmentationRulesMap.updateMap(MScanSystemTools.getFilePath(configDir, "fragmentation_rules"));
			} catch(MScanException mse) {}
		}
	}
}
