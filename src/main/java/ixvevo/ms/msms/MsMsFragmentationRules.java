package ixvevo.ms.msms;

import java.util.StringTokenizer;

/**
 * A collection of rules for generating fragment ions.
 *
 */

public final class MsMsFragmentationRules{
	/**
	 * Count of fragmentation rules.
	 */
	public static final int RULES_COUNT = 25;
	
	
	/**
	 * Names of fragmentation rules.
	 */
	public static final String[] RULE_NAMES = {"1: singly charged",
												"2: doubly charged if precursor 2+ or higher (not internal or immonium)",
												"3: doubly charged if precursor 3+ or higher (not internal or immonium)",
												"4: immonium",
												"5: a series",
												"6: a-NH3 if a significant and fragment includes RKNQ",
												"7: a-H2O if a significant and fragment includes STED",
												"8: b series",
												"9: b-NH3 if b significant and fragment includes RKNQ",
												"10: b-H2O if b significant and fragment includes STED",
												"11: c series",
												"12: x series",
												"13: y series",
												"14: y-NH3 if y significant and fragment includes RKNQ",
												"15: y-H2O if y significant and fragment includes STED",
												"16: z series",
												"17: internal yb < 700 Da",
												"18: internal ya < 700 Da",
												"19: y or y++ must be significant",
												"20: y or y++ must be highest scoring series",
												"21: z+1 series",
												"22: d and d' series",
												"23: v series",
												"24: w and w' series",
												"25: z+2 series"
												};
												
	
	/**
	 * Fragmentation rule for single charge fragment ions.
	 */
	public static final int SINGLY_CHARGED = 0;
	
	/**
	 * Fragmentation rule for double charge fragment ions if precursor charge is 2 or higher.
	 */
	public static final int DOUBLY_CHARGED_IF_2 = 1;
	
	/**
	 * Fragmentation rule for double charge fragment ions if precursor charge is 3 or higher.
	 */
	public static final int DOUBLY_CHARGED_IF_3 = 2;
	
	/**
	 * Fragmentation rule for immonium ions.
	 */
	public static final int IMMONIUM = 3;
	
	/**
	 * Fragmentation rule for a ions.
	 */
	public static final int A_SERIES = 4;
	
	/**
	 * Fragmentation rule for a - NH3 ions.
	 * @see NeutralLoss
	 */
	public static final int A_NH3_SERIES = 5;
	
	/**
	 * Fragmentation rule for a - H2O ions.
	 * @see NeutralLoss
	 */
	public static final int A_H2O_SERIES = 6;
	
	/**
	 * Fragmentation rule for b ions.
	 */
	public static final int B_SERIES = 7;
	
	/**
	 * Fragmentation rule for b - NH3 ions.
	 * @see NeutralLoss
	 */
	public static final int B_NH3_SERIES = 8;
	
	/**
	 * Fragmentation rule for b - H2O ions.
	 * @see NeutralLoss
	 */
	public static final int B_H2O_SERIES = 9;

	/**
	 * Fragmentation rule for c ions.
	 */
	public static final int C_SERIES = 10;
	
	
	/**
	 * Fragmentation rule for x ions.
	 */
	public static final int X_SERIES = 11;
	
	
	/**
	 * Fragmentation rule for y ions.
	 */
	public static final int Y_SERIES = 12;
	
	/**
	 * Fragmentation rule for y - NH3 ions.
	 * @see NeutralLoss
	 */
	public static final int Y_NH3_SERIES = 13;
	
	/**
	 * Fragmentation rule for y - H2O ions.
	 * @see NeutralLoss
	 */
	public static final int Y_H2O_SERIES = 14;
	
	/**
	 * Fragmentation rule for z ions.
	 */
	public static final int Z_SERIES = 15;
	
	/**
	 * Rule for internal yb fragments.
	 */
	public static final int INTERNAL_YB_MIN700 = 16;
	
	/**
	 * Rule for internal ya fragments.
	 */
	public static final int INTERNAL_YA_MIN700 = 17;

	/**
	 * Rule for a Significant y series.
	 */
	public static final int Y_SIGNIFICANT = 18;
	
	/**
	 * Rule for the Highest scoring series must be y.
	 */
	public static final int Y_HIGHEST_SCORING = 19; 

	/**
	 * Fragmentation rule for z+1 ions.
	 */
	public static final int Z1_SERIES = 20;
	
	/**
	 * Fragmentation rule for d ions.
	 */
	public static final int D_SERIES = 21;

	
	/**
	 * Fragmentation rule for v ions.
	 */
	public static final int V_SERIES = 22;
	
	/**
	 * Fragmentation rule for w ions.
	 */
	public static final int W_SERIES = 23;
	
	/**
	 * Fragmentation rule for z+2 ions.
	 */
	public static final int Z2_SERIES = 24;
	
	/**
	 * Fragmentation rules. A <code>true</code> value defines that given rule is valid.
	 */
	private boolean[] mRules = null;
	
	/**
	 * Minimal internal fragment m/z.
	 */
	private double mMinInternalMass = -1.0;
	
	/**
	 * Maximal internal fragment m/z.
	 */
	private double mMaxInternalMass = -1.0;
	
	
	/**
	 * Creates new collection of fragmentation rules.
	 * @param setDefault If value <code>true</code>, default rules will be set.
	 */
	public MsMsFragmentationRules(boolean setDefault){
		// Sized from RULE_NAMES, so every index has a name for toString. All rules start false and
		// both internal masses start at -1, meaning unused.
		mRules = new boolean[RULE_NAMES.length];
		if(setDefault){
			setDefaultRules();
		}
	}
	
	/**
	 * setRules copies the array, so the copy shares no rule flags with rules.
	 */
	public MsMsFragmentationRules(MsMsFragmentationRules rules){
		setRules(rules.mRules);
		this.mMinInternalMass = rules.mMinInternalMass;
		this.mMaxInternalMass = rules.mMaxInternalMass;
	}
	
	/**
	 * Getter methods.
	 */
	
	
	/**
	 * Returns fragmentation rules in boolean array, where <code>true</code> value defines that given rule is valid.
	 * @return Fragmentation rules in boolean array, where <code>true</code> value defines that given rule is valid.
	 */
	public boolean[] getRules(){
		// Returns the live array; writes through it change these rules.
		return mRules;
	}
	
	/**
	 * Returns state of given rule.
	 * @param ruleIndex Rule which to be retrived.
	 * @return <code>True</code> if given rule is valid; <code>false</code> also for index out of range.
	 * @see MsMsFragmentationRules
	 */
	public boolean getRule(int ruleIndex){
		// Out-of-range indexes read as false instead of throwing.
		if(ruleIndex >= 0 && ruleIndex < mRules.length){
			return mRules[ruleIndex];
		}else{
			return false;
		}
	}
	
	/**
	 * Returns minimal internal fragment m/z.
	 * @return Minimal internal fragment m/z. Set to -1 if not to be used.
	 */
	public double getMinInternalMass(){
		return mMinInternalMass;
	}
	
	/**
	 * Returns maximal internal fragment m/z.
	 * @return Maximal internal fragment m/z. Set to -1 if not to be used.
	 */
	public double getMaxInternalMass(){
		return mMaxInternalMass;
	}	
	
	
	/**
	 * Setter methods.
	 */
	

	/**
	 * Sets state of all rules in single step.
	 * @param rules Fragmentation rules in boolean array, where <code>true</code> value defines that corresponding rule is valid.
	 */
	public void setRules(boolean[] rules){
		// The copy takes the length given. With a shorter array, higher rules read false and
		// setRule ignores them.
		mRules = new boolean[rules.length];
		System.arraycopy(rules, 0, mRules, 0, rules.length);
	}
	
	/**
	 * Sets rules defined by the string of 1-based rule numbers separated by commas.
	 * @param rulesStr Rules to be evaluated.
	 * @see MsMsFragmentationRules
	 */
	public void setRules(String rulesStr){
		StringTokenizer tokenizer = null;
		int rulesCount = 0;
		int rule = 0;
		
		// Numbers are 1-based, so "5,8,13" sets A_SERIES, B_SERIES and Y_SERIES (indexes 4, 7 and
		// 12). A string with tokens replaces all flags, while one without tokens leaves them
		// unchanged. Internal masses are not touched.
		tokenizer = new StringTokenizer(rulesStr, ",");
		if((rulesCount = tokenizer.countTokens()) > 0){
			mRules = new boolean[MsMsFragmentationRules.RULES_COUNT];
			for(int i = 0; i < rulesCount; i++){
				// Numbers outside 1 to RULES_COUNT are skipped. Integer.parseInt does not trim, so
				// "5, 8" throws NumberFormatException.
				if((rule = Integer.parseInt(tokenizer.nextToken())-1) >= 0 && rule < MsMsFragmentationRules.RULES_COUNT){
					mRules[rule] = true;
				}
			}
		}
	}
	
	/**
	 * Sets default rules for fragmentation rules.
	 */
	public void setDefaultRules(){
		// Only turns flags on, so rules already set stay set. In 1-based numbers this is 1, 2, 8,
		// 9, 10, 13, 14 and 15.
		mRules[SINGLY_CHARGED] = true;
		mRules[DOUBLY_CHARGED_IF_2] = true;
		mRules[B_SERIES] = true;
		mRules[B_NH3_SERIES] = true;
		mRules[B_H2O_SERIES] = true;
		mRules[Y_SERIES] = true;
		mRules[Y_NH3_SERIES] = true;
		mRules[Y_H2O_SERIES] = true;
		
		// The default internal range is 0 to 700, matching the "< 700 Da" in the internal rule
		// names.
		mMinInternalMass = 0.0;
		mMaxInternalMass = 700.0;
		
	}
	
	/**
	 * Sets given rule to given value.
	 * @param ruleIndex Rule which to be set.
	 * @param value <code>True</code> defines that given rule is valid.
	 * @see MsMsFragmentationRules
	 */
	public void setRule(int ruleIndex, boolean value){
		// Out-of-range indexes are ignored, so rule files may name numbers beyond the array.
		if(ruleIndex >= 0 && ruleIndex < mRules.length){
			mRules[ruleIndex] = value;
		}
	}
	
	/**
	 * Sets minimal internal fragment m/z.
	 * @param minInternalMass Minimal internal fragment m/z.
	 */
	public void setMinInternalMass(double minInternalMass){
		mMinInternalMass = minInternalMass;
	}
	
	/**
	 * Sets maximal internal fragment m/z.
	 * @param maxInternalMass Maximal internal fragment m/z.
	 */
	public void setMaxInternalMass(double maxInternalMass){
		mMaxInternalMass = maxInternalMass;
	}
	
	/**
	 * Sets minimal and maximal internal fragment m/z.
	 * @param minInternalMass Minimal internal fragment m/z.
	 * @param maxInternalMass Maximal internal fragment m/z.
	 */
	public void setInternalMasses(double minInternalMass, double maxInternalMass){
		mMinInternalMass = minInternalMass;
		mMaxInternalMass = maxInternalMass;
	}
	
	/**
	 * Sets minimal and maximal internal fragment m/z.<br>
	 * Input format must be: [min. internal mass], [max. internal mass]
	 * @param massesStr Minimal and maximal internal fragment m/z.
	 */
	public void setInternalMasses(String massesStr){
		StringTokenizer tokenizer = null;
		
		// Needs exactly two comma-separated values, such as "0,700"; any other count leaves both
		// masses unchanged. Double.parseDouble ignores surrounding whitespace, so "0, 700" also
		// works.
		tokenizer = new StringTokenizer(massesStr, ",");
		if(tokenizer.countTokens() == 2){
			mMinInternalMass = Double.parseDouble(tokenizer.nextToken());
			mMaxInternalMass = Double.parseDouble(tokenizer.nextToken());
		}
	}
	
	/**
	 * Returns string representation of given rules.
	 * @return String representation of given rules.
	 */
	@Override
	public String toString(){
		StringBuffer strBuff = null;
		
		strBuff = new StringBuffer("");
		// Each enabled rule name ends with a semicolon, as in "1: singly charged;8: b series;".
		for(int i = 0; i < mRules.length; i++){
			if(mRules[i]){
				strBuff
					.append(RULE_NAMES[i])
					.append(";");
			}
		}
		return strBuff.toString();
	}
	
	
	/**
	 * Returns HTML string representation of given rules.
	 * @param name Name of given rules.
	 * @return HTML string representation of given rules.
	 */
	public String toHtmlString(String name){
		StringBuffer strBuff = null;
		
		strBuff = new StringBuffer("<html><table>");
		if(name != null){
			strBuff.append("<tr><td><b><font color=#ff0000 size=2>");
			strBuff.append(name);
			strBuff.append("</font></b></td></tr></table><hr><table>");
		}
		for(int i = 0; i < mRules.length; i++){
			if(mRules[i]){
				strBuff
					.append("<tr><td><b><font color=#505050 size=2>")
					.append(RULE_NAMES[i])
					.append("</font></b></td></tr>");
			}
		}
		strBuff.append("</table>");
		
		// -1.0 marks an unused bound; the masses table appears only if at least one bound is set.
		if(mMinInternalMass != -1.0 || mMaxInternalMass != -1.0){
			strBuff.append("<hr><table>");
			if(mMinInternalMass != -1.0){
				strBuff
					.append("<tr><td><b><font color=#505050 size=2>min. internal mass:</font></b></td> <td><font size=2>")
					.append(mMinInternalMass)
					.append("</font></td></tr>");
			}
			if(mMaxInternalMass != -1.0){
				strBuff
					.append("<tr><td><b><font color=#505050 size=2>max. internal mass:</font></b></td> <td><font size=2>")
					.append(mMaxInternalMass)
					.append("</font></td></tr>");
			}
			strBuff.append("</table>");
		}
		strBuff.append("</html>");
		return strBuff.toString();
	}
}
