package ixvevo.ms.msms;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import ixvevo.io.MScanParameters;
import ixvevo.ms.mass.NeutralLoss;

/**
 * Fragmentation configuration for generation fragment ions.
 *
 */

public class MsMsFragmentationConfig implements Serializable{
	private static final long serialVersionUID = -862995515713498152L;

	/**
	 * Set of ion types for fragment ions.
	 * @see MsMsFragmentationTools
	 */
	private LinkedHashSet<Integer> mIonTypes = null;
	
	/**
	 * Set of charges for fragment ions.
	 */
	private LinkedHashSet<Integer> mCharges = null;
	
	/**
	 * Minimal charge at which double peaks are to be generated.
	 */
	private int mMinChargeForDouble = 2;
	
	/**
	 * Map of sets of fragment neutral losses. Keys are ion types and values are sets of neutral losses.
	 */
	private HashMap<Integer, HashSet<NeutralLoss>> mFragmentNLs = null;
	
	/**
	 * Maximal charge for generating neutral loss peaks. If not positive, neutral losses
	 * will be created at all charges.
	 */
	private int mFragmentNLMaxCharge = -1;
	
	/**
	 * If <code>true</code> precursor peak will be created
	 */
	private boolean mPrecursorPeak = false;
	
	/**
	 * If <code>true</code> neutral loss peaks will be created for precursor
	 */
	private boolean mPrecursorNLPeaks = false;
	
	/**
	 * Maximal internal fragment m/z.
	 */
	private double mMaxInternalMz = 700;
	
	/**
	 * If <code>true</code>, full fragment info will be provided
	 */
	private boolean mFullPeaksInfo = false;
	
	/**
	 * Creates new empty fragmentation configuration.
	 */
	public MsMsFragmentationConfig(){
		// All three collections start empty rather than null, so the add and has methods work on a
		// new configuration right away.
		mCharges = new LinkedHashSet<Integer>();
		mIonTypes = new LinkedHashSet<Integer>();
		mFragmentNLs = new HashMap<Integer, HashSet<NeutralLoss>>();
	}
	
	/**
	 * Ion type and charge sets are new copies. The HashMap copy is shallow, so the per-ion-type
	 * neutral loss sets are shared with config: a loss added for an ion type already present in
	 * either one shows in both.
	 */
	public MsMsFragmentationConfig(MsMsFragmentationConfig config){
		mIonTypes = new LinkedHashSet<Integer>(config.mIonTypes);
		mCharges = new LinkedHashSet<Integer>(config.mCharges);
		mMinChargeForDouble = config.mMinChargeForDouble;
		mPrecursorPeak = config.mPrecursorPeak;
		mFragmentNLs = new HashMap<Integer, HashSet<NeutralLoss>>(config.mFragmentNLs);
		mFragmentNLMaxCharge = config.mFragmentNLMaxCharge;
		mPrecursorNLPeaks = config.mPrecursorNLPeaks;
		mMaxInternalMz = config.mMaxInternalMz;
		mFullPeaksInfo = config.mFullPeaksInfo;
	}
	
	/**
	 * Returns set of ion types for fragment ions.
	 * @return Set of ion types for fragment ions.
	 * @see MsMsFragmentationTools
	 */
	public LinkedHashSet<Integer> getIonTypes(){
		// Returns the live set, not a copy; changes made through it change this configuration.
		return mIonTypes;
	}
	
	/**
	 * Returns whether given ion type is contained in the fragmentation rule.
	 * @param ionType Ion type.
	 * @return <code>True</code> if given ion type is contained in the fragmentation rule.
	 */
	public boolean hasIonType(int ionType){
		return mIonTypes.contains(new Integer(ionType));
	}
	
	/**
	 * Returns set of charges for fragment ions.
	 * @return Set of charges for fragment ions.
	 */
	public LinkedHashSet<Integer> getCharges(){
		// Returns the live set, not a copy; changes made through it change this configuration.
		return mCharges;
	}
	
	/**
	 * Returns whether given charge is contained in the fragmentation rule.
	 * @param charge Charge.
	 * @return <code>True</code> if given charge is contained in the fragmentation rule.
	 */
	public boolean hasCharge(int charge){
		return mCharges.contains(new Integer(charge));
	}
	
	/**
	 * Returns map of sets of fragment neutral losses.
	 * @return Map of sets of fragment neutral losses.
	 */
	public HashMap<Integer, HashSet<NeutralLoss>> getFragmentNLs(){
		// Returns the live map and its live sets, not copies.
		return mFragmentNLs;
	}
	
	/**
	 * Returns whether given fragment ion and neutral loss are contained in the fragmentation rules.
	 * @param ionType Ion type.
	 * @param nlType Standard neutral loss type. See {@link NeutralLoss}. 
	 * @return <code>True</code> if given fragment ion and neutral loss are contained in the fragmentation rules.
	 */
	public boolean hasFragmentNL(int ionType, int nlType){
		NeutralLoss nl = null;
		
		// An nlType for which createStandardNL yields null counts as not contained.
		if((nl = NeutralLoss.createStandardNL(nlType)) != null){
			return hasFragmentNL(ionType, nl);
		}
		return false;
	}
	
	/**
	 * Returns whether given fragment ion and neutral loss are contained in the fragmentation rules.
	 * @param ionType Ion type.
	 * @param nl The neutral loss. 
	 * @return <code>True</code> if given fragment ion and neutral loss are contained in the fragmentation rules.
	 */
	public boolean hasFragmentNL(int ionType, NeutralLoss nl){
		boolean result = false;
		Set<NeutralLoss> ionTypeNLs = null;
		
		// An ion type with no entry in the map has no losses, so the result is false rather than
		// an exception.
		if((ionTypeNLs = mFragmentNLs.get(ionType)) != null){
			result = ionTypeNLs.contains(nl);
		}
		return result;
	}
	
	/**
	 * Returns maximal charge for generating neutral loss peaks. If not positive, neutral losses
	 * will be created at all charges.
	 * @return Maximal charge for neutral loss definition.
	 */
	public int getFragmentNLMaxCharge(){
		return mFragmentNLMaxCharge;
	}
	/**
	 * Returns whether precursor peak is generated in the fragmentation rule.
	 * @return <code>True</code> if precursor peak is generated in the fragmentation rule.
	 */
	public boolean hasPrecursorPeak(){
		return mPrecursorPeak;
	}
	
	/**
	 * Returns whether precursor neutral loss peaks are generated in the fragmentation rule.
	 * @return <code>True</code> if precursor neutral loss peaks are generated in the fragmentation rule.
	 */
	public boolean hasPrecursorNLPeaks(){
		return mPrecursorNLPeaks;
	}
	
	public int getMinChargeForDouble(){
		return mMinChargeForDouble;
	}
	
	public boolean isFullPeaksInfo(){
		return mFullPeaksInfo;
	}
	/*
	 * Setter methods.
	 */
	/**
	 * Sets set of ion types for fragment ions.
	 * @param ionTypes Set of ion types for fragment ions.
	 * @see MsMsFragmentationTools
	 */
	public void setIonTypes(LinkedHashSet<Integer> ionTypes){
		// The given set is kept by reference, not copied. Null resets to an empty set so later
		// calls never meet null.
		if(ionTypes != null){
			mIonTypes = ionTypes;
		}else{
			mIonTypes = new LinkedHashSet<Integer>();
		}
	}
	
	/**
	 * Rebuilds ion types, charges and losses from scratch, discarding previous contents. The other
	 * settings, mMaxInternalMz included, stay as they were.
	 */
	public void setFragmetationRules(MsMsFragmentationRules fragRules){
		if(fragRules != null){
			mIonTypes = new LinkedHashSet<Integer>();
			mCharges = new LinkedHashSet<Integer>();
			mFragmentNLs = new HashMap<Integer, HashSet<NeutralLoss>>();
			
			// first rule defines single charged fragments
			if(fragRules.getRule(MsMsFragmentationRules.SINGLY_CHARGED)){
				addCharge(1);
			}
			// second or third rule defines double charged fragments
			if(fragRules.getRule(MsMsFragmentationRules.DOUBLY_CHARGED_IF_2) || fragRules.getRule(MsMsFragmentationRules.DOUBLY_CHARGED_IF_3)){
				addCharge(2);
				// When both doubly charged rules are set, the result is 2. Only
				// DOUBLY_CHARGED_IF_3 gives 3. With neither, charge 2 is not added and the
				// previous value is kept.
				mMinChargeForDouble = fragRules.getRule(MsMsFragmentationRules.DOUBLY_CHARGED_IF_2) ? 2 : 3;
			}
			// more rules defined which ion series and their losses should be used
			
			// a series
			if(fragRules.getRule(MsMsFragmentationRules.A_SERIES)){
				// Ion type codes used here are a 0, b 1, c 2, x 3, y 4, z 5, z+1 6 and z+2 7.
				// Insertion order fixes the iteration order of the LinkedHashSet and so the order
				// of toString output.
				mIonTypes.add(0);
			}
			// b series
			if(fragRules.getRule(MsMsFragmentationRules.B_SERIES)){
				mIonTypes.add(1);
			}
			// c series
			if(fragRules.getRule(MsMsFragmentationRules.C_SERIES)){
				mIonTypes.add(2);
			}
			// x series
			if(fragRules.getRule(MsMsFragmentationRules.X_SERIES)){
				mIonTypes.add(3);
			}
			// y series
			if(fragRules.getRule(MsMsFragmentationRules.Y_SERIES)){
				mIonTypes.add(4);
			}
			// z series
			if(fragRules.getRule(MsMsFragmentationRules.Z_SERIES)){
				mIonTypes.add(5);
			}
			// z+1 series
			if(fragRules.getRule(MsMsFragmentationRules.Z1_SERIES)){
				mIonTypes.add(6);
			}
			// z+2 series
			if(fragRules.getRule(MsMsFragmentationRules.Z2_SERIES)){
				mIonTypes.add(7);
			}
			// the following rules define neutral losses
			
			// NH3 loss from a series
			if(fragRules.getRule(MsMsFragmentationRules.A_NH3_SERIES)){
				// Arguments are (nlType, ionType); here 1 stands for NH3 and 0 for H2O. The loss
				// is recorded even when the matching ion series rule is off.
				addFragmentNL(1, 0);
			}
			// NH3 loss from b series
			if(fragRules.getRule(MsMsFragmentationRules.B_NH3_SERIES)){
				addFragmentNL(1, 1);
			}
			// NH3 loss from y series
			if(fragRules.getRule(MsMsFragmentationRules.Y_NH3_SERIES)){
				addFragmentNL(1, 4);
			}
			// H2O loss from a series
			if(fragRules.getRule(MsMsFragmentationRules.A_H2O_SERIES)){
				addFragmentNL(0, 0);
			}
			// H2O loss from b series
			if(fragRules.getRule(MsMsFragmentationRules.B_H2O_SERIES)){
				addFragmentNL(0, 1);
			}
			// H2O loss from y series
			if(fragRules.getRule(MsMsFragmentationRules.Y_H2O_SERIES)){
				addFragmentNL(0, 4);
			}
			// immonium ions
			if(fragRules.getRule(MsMsFragmentationRules.IMMONIUM)){
				// Immonium is 10, internal yb 11 and internal ya 12. Ya is inserted before yb, so
				// it comes first in iteration.
				mIonTypes.add(10);
			}
			// internal ya fragments
			if(fragRules.getRule(MsMsFragmentationRules.INTERNAL_YA_MIN700)){
				mIonTypes.add(12);
			}
			// internal yb fragments
			if(fragRules.getRule(MsMsFragmentationRules.INTERNAL_YB_MIN700)){
				mIonTypes.add(11);
			}
		}else{
			// Null rules give an empty configuration, the same as the starting state of the
			// no-argument constructor.
			mIonTypes = new LinkedHashSet<Integer>();
			mCharges = new LinkedHashSet<Integer>();
			mFragmentNLs = new HashMap<Integer, HashSet<NeutralLoss>>();
		}
	}
	
	/**
	 * Adds one fragment ion type to the rule.
	 * @param ionType One fragment ion type to be added.
	 * @see MsMsFragmentationTools
	 */
	public void addIonType(int ionType){
		// A type already present stays at its first position in iteration order.
		Integer type = null;
		
		type = new Integer(ionType);
		if(!mIonTypes.contains(type)){
			mIonTypes.add(type);
		}
	}
	
	/**
	 * Sets charges for fragment ions.
	 * @param charges Charges for fragment ions.
	 */
	public void setCharges(LinkedHashSet<Integer> charges){
		if(charges != null){
			// Kept by reference, not copied; null becomes an empty set.
			mCharges = charges;
		}else{
			mCharges = new LinkedHashSet<Integer>();
		}
	}
	
	/**
	 * Adds one charge to the rule.
	 * @param charge One charge to be added to the rule.
	 */
	public void addCharge(int charge){
		Integer ch = null;
		
		ch = new Integer(charge);
		if(!mCharges.contains(ch)){
			mCharges.add(ch);
		}
	}
	
	/**
	 * Adds one fragment neutral loss to the rule.
	 * @param nlType Standard neutral loss type to be added to the rule. See {@link NeutralLoss}.
	 * @param ionType Fragment ion type.
	 */
	public void addFragmentNL(int nlType, int ionType){
		NeutralLoss nl = null;
		
		// Unknown nlType values, for which createStandardNL gives null, are ignored without
		// notice.
		if((nl = NeutralLoss.createStandardNL(nlType)) != null){
			addFragmentNL(nl, ionType);
		}
	}
	
	/**
	 * Adds one fragment neutral loss to the rule.
	 * @param nl Neutral loss to be added to the rule.
	 * @param ionType Fragment ion type.
	 */
	public void addFragmentNL(NeutralLoss nl, int ionType){
		HashSet<NeutralLoss> ionTypeNLs = null;
		
		// The per-ion-type set is created on first use, so an ion type appears as a key only once
		// it has at least one loss.
		if((ionTypeNLs = mFragmentNLs.get(ionType)) == null){
			ionTypeNLs = new HashSet<NeutralLoss>();
			mFragmentNLs.put(ionType, ionTypeNLs);
		}
		ionTypeNLs.add(nl);
	}
	
	/**
	 * Sets maximal charge for generating neutral loss peaks. If not positive, neutral loss peaks
	 * will be created for all charges.
	 * @param maxCharge Maximal charge for neutral loss peaks.
	 */
	public void setFragmentNLMaxCharge(int maxCharge){
		mFragmentNLMaxCharge = maxCharge;
	}
	
	/**
	 * Sets whether precursor peak is generated.
	 * @param parent Value <code>true</code> means precursor peak must be generated.
	 */
	public void setPrecursorPeak(boolean parent){
		mPrecursorPeak = parent;
	}
	
	/**
	 * Sets whether precursor peaks for neutral losses are generated.
	 * @param parentNl Value <code>true</code> means precursor neutral losses must be generated.
	 */
	public void setPrecursorNLPeaks(boolean parentNl){
		mPrecursorNLPeaks = parentNl;
	}
	
	public void setMinChargeForDouble(int minChargeForDouble){
		mMinChargeForDouble = minChargeForDouble;
	}
	
	/**
	 * Sets whether to create peaks info with ion labels and sequences.
	 * @param fullPeaksInfo Value <code>true</code> means ion labels and sequences will be available.
	 */
	public void setFullPeaksInfo(boolean fullPeaksInfo){
		mFullPeaksInfo = fullPeaksInfo;
	}

	/**
	 * Merges into the current contents rather than replacing them. Series names match
	 * case-insensitively and unknown names are skipped.
	 */
	public void setParameters(MScanParameters params){
		for(String ion: params.getList("fragment_ions.series")){
			if(ion.toLowerCase().equals("a")){
				addIonType(0);
			}else if(ion.toLowerCase().equals("b")){
				addIonType(1);
			}else if(ion.toLowerCase().equals("c")){
				addIonType(2);
			}else if(ion.toLowerCase().equals("x")){
				addIonType(3);
			}else if(ion.toLowerCase().equals("y")){
				addIonType(4);
			}else if(ion.toLowerCase().equals("z")){
				addIonType(5);
			}
		}
		// default series: a, b, y
		if(getIonTypes().size() == 0){
			addIonType(0);
			addIonType(1);
			addIonType(4);
		}
		// Integer.parseInt throws NumberFormatException on a non-numeric charge, and series
		// already added stay in place.
		for(String charge: params.getList("fragment_ions.charge_states")){
			addCharge(Integer.parseInt(charge));
		}
		if(getCharges().size() == 0){
			addCharge(1);
		}
		// Losses go to every ion type present at this point, the defaults above included, so this
		// loop has to stay after the series loop. For types {0,1,4} and "h2o", three entries with
		// nlType 0 are added.
		for(String nl: params.getList("fragment_ions.fragment_nl")){
			if(nl.toLowerCase().equals("h2o")){
				for(Integer i: getIonTypes()){
					addFragmentNL(0, i.intValue());
				}
			}
			if(nl.toLowerCase().equals("nh3")){
				for(Integer i: getIonTypes()){
					addFragmentNL(1, i.intValue());
				}
			}
		}
	}
	
	@Override
	public int hashCode() {
		// mFullPeaksInfo takes part in neither hashCode nor equals, so configurations differing
		// only in it compare equal. The values 1231 and 1237 follow Boolean.hashCode.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mCharges == null) ? 0 : mCharges.hashCode());
		result = prime * result + mFragmentNLMaxCharge;
		result = prime * result
				+ ((mFragmentNLs == null) ? 0 : mFragmentNLs.hashCode());
		result = prime * result
				+ ((mIonTypes == null) ? 0 : mIonTypes.hashCode());
		long temp;
		temp = Double.doubleToLongBits(mMaxInternalMz);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + mMinChargeForDouble;
		result = prime * result + (mPrecursorNLPeaks ? 1231 : 1237);
		result = prime * result + (mPrecursorPeak ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares the same fields that hashCode uses; keep the two in step when fields are added.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MsMsFragmentationConfig other = (MsMsFragmentationConfig) obj;
		if (mCharges == null) {
			if (other.mCharges != null)
				return false;
		} else if (!mCharges.equals(other.mCharges))
			return false;
		if (mFragmentNLMaxCharge != other.mFragmentNLMaxCharge)
			return false;
		if (mFragmentNLs == null) {
			if (other.mFragmentNLs != null)
				return false;
		} else if (!mFragmentNLs.equals(other.mFragmentNLs))
			return false;
		if (mIonTypes == null) {
			if (other.mIonTypes != null)
				return false;
		} else if (!mIonTypes.equals(other.mIonTypes))
			return false;
		if (Double.doubleToLongBits(mMaxInternalMz) != Double
				.doubleToLongBits(other.mMaxInternalMz))
			return false;
		if (mMinChargeForDouble != other.mMinChargeForDouble)
			return false;
		if (mPrecursorNLPeaks != other.mPrecursorNLPeaks)
			return false;
		if (mPrecursorPeak != other.mPrecursorPeak)
			return false;
		return true;
	}

	/**
	 * Returns string representation of fragmentation rule.
	 * @return String representation of fragmentation rule.
	 */
	@Override
	public String toString(){
		// Lists every ion type with every charge. Neutral loss labels follow a base label only
		// when mFragmentNLMaxCharge is not positive or the charge does not exceed it.
		StringBuffer str = new StringBuffer("");
		Iterator<Integer> ionIt = null;
		Iterator<Integer> chargeIt = null;
		Integer ionType = null;
		Integer ionCharge = null;
		HashSet<NeutralLoss> ionTypeNLs = null;
		int nlMaxCharge = -1;
		
		str.append("Ion series: ");
		if(mIonTypes != null && mCharges != null){
			ionIt = mIonTypes.iterator();
			while(ionIt.hasNext()){
				ionType = ionIt.next();
				chargeIt = mCharges.iterator();
				while(chargeIt.hasNext()){
					ionCharge = chargeIt.next();
					str.append(MsMsFragmentationTools.getIonLabel(ionType, (NeutralLoss) null, ionCharge));
					if(mFragmentNLs != null && (mFragmentNLMaxCharge <= 0 || ionCharge <= mFragmentNLMaxCharge)){
						if((ionTypeNLs = mFragmentNLs.get(ionType)) != null){
							for(NeutralLoss ionNl: ionTypeNLs){
								str.append(", ");
								str.append(MsMsFragmentationTools.getIonLabel(ionType, ionNl, ionCharge));
							}
						}
					}
					// A separator is added unless this is the last charge of the last ion type, so
					// there is no trailing comma. For example, 2 types and 2 charges give 4 base
					// labels with 3 separators between them.
					if( ionIt.hasNext() || chargeIt.hasNext()){
						str.append(", ");
					}
				}
			}
		}
		return str.toString();
	}
}
