package ixvevo.ms.rt;

/**
 * RTTools is a static class consisting of common methods and constants related to retention time. 
 * 
 */

public final class RTTools {
	/**
	 * Value marking an unavailable RT.
	 */
	public static final double RT_NA=-1;
	/**
	 * decimal places of RT.
	 */
	public static final int RT_PRECISION=2;
	/**
	 * Order must match the UNIT_ constants: index 0 is min, 1 is sec, 2 is %.
	 */
	private static final String[] UNIT_STR={"min", "sec", "%"};
	/**
	 * representation of min.
	 */
	public static final int UNIT_MINUTE=0;
	/**
	 * representation of second.
	 */
	public static final int UNIT_SECOND=1;
	/**
	 * representation of percent.
	 */
	public static final int UNIT_PERCENT=2;

	/**
	 * return string array containing unit names.
	 * 
	 * @return string array containing unit names.
	 */
	public static String[] getUnitNames(){
		// Returns the internal array, so writes by a caller change the names seen by getUnit and
		// getUnitName.
		return UNIT_STR;
	}
	
	/**
	 * return units id number for the given unit name.
	 * 
	 * @param unitStr string containing name of the unit (case insensitive).
	 * 
	 * @return units id number for the given unit name, or -1 if the name is unknown.
	 */
	public static int getUnit(String unitStr){
		int unit=-1;
		for(int i=0;i<UNIT_STR.length;i++){
			// Upper-casing both sides makes the match case insensitive. A null unitStr throws
			// NullPointerException.
			if(unitStr.toUpperCase().equals(UNIT_STR[i].toUpperCase())){
				unit=i;
				break;
			}
		}
		return unit;
	}
	
	/**
	 * return name of specified unit (represented by one of the UNIT_xxx constants).
	 * 
	 * @param unit unit id.
	 * 
	 * @return string containing name of spicified unit.
	 */
	public static String getUnitName(int unit){
		String unitStr="";
		if(unit >= 0 && unit < UNIT_STR.length){
			return UNIT_STR[unit];
		}
		return unitStr;
	}
	/**
	 * convert RT in seconds give a RT in form xx.yy (minutes.seconds).
	 */
	public static double sec2min(double rtInSec){
		double rt=0;
		// Seconds are kept in hundredths. For example, 125 s gives floor 2 plus 5/100, so 2.05
		// means 2 min 5 s, not 2.05 minutes. Negative input splits wrongly because floor rounds
		// down: -125 gives -3 + 0.55 = -2.45.
		rt=Math.floor(rtInSec/60.0);
		rt+=(rtInSec-60*rt)/100;
		return rt;
	}

	/**
	 * convert RT in form of xx.yy (minutes.seconds) into RT in seconds.
	 */
	public static double min2sec(double rt){
		double fRt=0;
		double rtInSec=0;
		fRt=Math.floor(rt);
		// Inverse of sec2min: 2.05 gives 120 + 5 = 125 s. A fraction above .59 is not rejected, so
		// 2.75 gives 195 s.
		rtInSec=60*fRt+100*(rt-fRt);
		return rtInSec;
	}
	
	/**
	 * Convert RT difference into percent of the RT range.
	 * 
	 * @param deltaRt RT to be converted in percent.
	 * @param rtRange range of observed RT (e.g. 60 min).
	 * @param inUnits define whether rtRange and deltaRt are in min/sec (xx.yy) or in seconds. Must be one of UNIT_xxx constants.
	 * 
	 * @return RT converted to percent units. 
	 */
	public static double delta2percent(double deltaRt, double rtRange, int inUnits){
		double prc=Double.NaN;
		// Every unit other than UNIT_SECOND, including UNIT_PERCENT, is read as minutes.seconds.
		// An rtRange of 0 gives an infinite or NaN result.
		if(inUnits==UNIT_SECOND)
			prc=100*deltaRt/rtRange;
		else
			prc=100*RTTools.min2sec(deltaRt)/RTTools.min2sec(rtRange);
		return prc;
	}

	/**
	 * return difference elution time. Requires that expRt and calcRt are in the same units (arg inUnits).
	 * For UNIT_PERCENT output, e.g. actual RT = 5.0 min, calculated RT = 4.5 min. RT range of HPLC is
	 * equal to 60 min, in that case 60 min = 100%. Then delta = 0.5 min ~ 1%.
	 * 
	 * @param expRt expected RT.
	 * @param calcRt calculated RT.
	 * @param inUnits unit in which expresed expRt and calcRt. Must be UNIT_MINUTE or UNIT_SECOND.
	 * @param outUnits unit in which expresed RT returned by this method. Must be UNIT_MINUTE or
	 * UNIT_SECOND or UNIT_PERCENT.
	 * @param rtRange range of observed retention time (e.g. 0 - 60 min).
	 *  
	 * @return deviation of expRt vs. calcRt in seconds or minutes or percent, depending on param outUnits,
	 * or NaN for unknown outUnits.
	 */
	public static double getDelta(double expRt, double calcRt, int inUnits, int outUnits, double rtRange){
		double deltaRt=Double.NaN;
		switch(outUnits){
			// Any other outUnits leaves NaN.
			case UNIT_MINUTE:
				deltaRt=getDelta(expRt, calcRt, inUnits);
				break;
			case UNIT_SECOND:
				deltaRt=getDeltaInSec(expRt, calcRt, inUnits);
				break;
			case UNIT_PERCENT:
				deltaRt=getDeltaInSec(expRt, calcRt, inUnits);
				if(inUnits!=UNIT_SECOND)
					rtRange=min2sec(rtRange);
				deltaRt=delta2percent(deltaRt, rtRange, UNIT_SECOND);
				break;
		}
		return deltaRt;
	}
	
	/**
	 * return difference elution time. Requires that expRt and calcRt are in the same units 
	 * (arg inUnits). RT range passed on is 0.
	 * 
	 * @param expRt expected RT.
	 * @param calcRt calculated RT.
	 * @param inUnits units in which expresed expRt and calcRt. Must be UNIT_MINUTE or UNIT_SECOND.
	 * @param outUnits unit in which expresed RT returned by this method. Must be UNIT_MINUTE or
	 * UNIT_SECOND or UNIT_PERCENT.
	 * 
	 * @return deviation of expRt vs. calcRt in seconds or minutes or percent, depending 
	 * on param outUnits.
	 */
	public static double getDelta(double expRt, double calcRt, int inUnits, int outUnits){
		// With UNIT_PERCENT output, the zero range gives an infinite or NaN result.
		return getDelta(expRt, calcRt, inUnits, outUnits, 0);
	}

	/**
	 * return difference elution time. Requires that expRt and calcRt are in the same units (arg inUnits).
	 * 
	 * @param expRt expected RT.
	 * @param calcRt calculated RT.
	 * @param inUnits units in which expresed expRt and calcRt.
	 * 
	 * @return deviation of expRt vs. calcRt in minutes and seconds.
	 */
	public static double getDelta(double expRt, double calcRt, int inUnits){
		double deltaRt=Double.NaN;
		// Any inUnits other than UNIT_SECOND is read as minutes.seconds.
		if(inUnits==UNIT_SECOND){
			deltaRt=expRt-calcRt;
		} else {
			// Values must be converted before subtracting. For example, 3.10 - 2.50 as raw numbers
			// is 0.60, but 190 - 170 s is 20 s.
			deltaRt=min2sec(expRt)-min2sec(calcRt);
		}
		// The sign is removed and restored because sec2min mis-splits negative input. For example,
		// -125 s becomes -2.05.
		if(deltaRt>0){
			deltaRt=sec2min(deltaRt);
		} else {
			deltaRt=-1*sec2min(-1*deltaRt);
		}
		return deltaRt;
	}

	/**
	 * return difference elution time. Requires that expRt and calcRt are in the same units 
	 * (arg inUnits). Result units are seconds.
	 * 
	 * @param expRt expected RT.
	 * @param calcRt calculated RT.
	 * @param inUnits units in which expresed expRt and calcRt.
	 * 
	 * @return deviation of expRt vs. calcRt in seconds.
	 */
	public static double getDeltaInSec(double expRt, double calcRt, int inUnits){
		double deltaRt=Double.NaN;
		if(inUnits==UNIT_SECOND){
			deltaRt=expRt-calcRt;
		} else {
			// Same conversion as getDelta, but the result stays in plain seconds.
			deltaRt=min2sec(expRt)-min2sec(calcRt);
		}
		return deltaRt;
	}
}
