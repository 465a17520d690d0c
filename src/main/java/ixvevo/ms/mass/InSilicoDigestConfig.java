/*
 * Holds the settings of an in-silico digest: enzymes, missed cleavages, peptide length, mass and
 * m/z windows, parent-ion charges, fixed and variable PTMs with their count limits, and a BXZ
 * sequence mode with its limits. Values arrive through the public fields, the setters, the copy
 * constructor or setParameters, which reads named keys from an MScanParameters object. The enzyme,
 * range and charge setters store copies, and the charge setters also sort ascending. Every
 * setVariablePTMs overload sets the variable PTM array and its symbol map together, and equals and
 * hashCode compare all other fields by value.
 */
package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Vector;

import ixvevo.io.MScanParameters;

public final class InSilicoDigestConfig implements Serializable{
	
	private static final long serialVersionUID = -4925107952801954779L;

	/**
	 * Values for mBxzSequences; neither setBxzSequences nor setParameters checks an int against
	 * these three, so any other number is stored as given.
	 */
	public static final int BXZ_EXCLUDE = 0;
	public static final int BXZ_EXPAND = 1;
	public static final int BXZ_KEEP = 2;
	
	// Enzyme used for digesting
	public Enzyme[] mEnzymes = { new Enzyme("Trypsin", "RK", "", "", "P", false) };
	
	// Number of allowed missed cleavages
	public int mMissedCleavages = 0;
	
	// Min an max length of peptide
	public int[] mLengthRange = { 6, 120 }; 
	
	// Precursors mass -> mass range
	public double[] mMassRange = {0, Double.POSITIVE_INFINITY};
	
	// Precursors mz -> mass range
	public double[] mMzRange = {300, 2000};
	
	// Expected precursors charges -> expected parent ion charge states
	public int[] mCharges = { 2, 3 };
	
	// Fixed PTM included in all computations
	public PTM[] mFixedPTMs = null;
	
	// All possible variable PTMs considered in the digestion -> variable PTMs
	public PTM[] mVariablePTMs = null;
	
	// Symbol map of possible variable PTMs
	public PTMSymbolsMap mVariablePTMsMap = null;
	
	// Max. total variable PTMs count
	public int mMaxTotalVarPTMs = 0;
	
	// Max. single variable PTM count 
	public int mMaxSingleVarPTM = 0;
	
	// Variants with single variable PTMs only
	public boolean mSingleVariantVarPTM = false;
	
	// BXZ sequence mode -> BXZ_EXCLUDE, BXZ_EXPAND, BXZ_KEEP
	public int mBxzSequences = BXZ_KEEP;
	
	// Max BXZ sequences allowed in the peptide
	public int mBxzSequencesMaxX = 1;
	public int mBxzSequencesMaxBZ = 3;
	public boolean mBxzSequencesWithOU = false;
	
	// Auto config flag
	public boolean mAutoConfig = false;
	
	
	/**
	 * Keeps the field defaults and gives mVariablePTMsMap an empty instance, so the map is
	 * non-null even though mVariablePTMs starts out null.
	 */
	public InSilicoDigestConfig(){
		
		this.mVariablePTMsMap = new PTMSymbolsMap();
	}
	
	/**
	 * Delegates to the no-argument constructor first so the empty symbol map is created before the
	 * flag is set.
	 */
	public InSilicoDigestConfig(boolean autoconfig){
		
		this();
		this.mAutoConfig = autoconfig;
	}
	
	/**
	 * Copies every field of config except the symbol map, which setVariablePTMs rebuilds from the
	 * variable PTMs; enzymes, ranges and charges get new arrays, while the fixed and variable PTM
	 * arrays are shared with config. A null config throws NullPointerException on the first read.
	 */
	public InSilicoDigestConfig(InSilicoDigestConfig config){
		
		this.setEnzymes(config.mEnzymes);
		this.mMissedCleavages = config.mMissedCleavages;
		this.setLengthRange(config.mLengthRange);
		this.setMassRange(config.mMassRange);
		this.setMzRange(config.mMzRange);
		this.setCharges(config.mCharges);
		this.setFixedPTMs(config.mFixedPTMs);
		this.setVariablePTMs(config.mVariablePTMs);
		this.mMaxTotalVarPTMs = config.mMaxTotalVarPTMs;
		this.mMaxSingleVarPTM = config.mMaxSingleVarPTM;
		this.mSingleVariantVarPTM = config.mSingleVariantVarPTM;
		this.mBxzSequences = config.mBxzSequences;
		this.mBxzSequencesMaxX = config.mBxzSequencesMaxX;
		this.mBxzSequencesMaxBZ = config.mBxzSequencesMaxBZ;
		this.mBxzSequencesWithOU = config.mBxzSequencesWithOU;
		this.mAutoConfig = config.mAutoConfig;
	}
		
	/**
	 * Replaces any enzyme list with a one-element array; a null enzyme gives {null}, not a null
	 * array, so getEnzyme() returns null while getEnzymes() has length one.
	 */
	public void setEnzyme(Enzyme enzyme){
		
		this.mEnzymes = new Enzyme[] {enzyme};
	}
	
	/**
	 * Stores a copy, so later edits to the caller's array do not change this config; the Enzyme
	 * objects themselves are shared.
	 */
	public void setEnzymes(Enzyme[] enzymes){
		
		if(enzymes != null){
			this.mEnzymes = Arrays.copyOf(enzymes, enzymes.length);
		}
		else{
			this.mEnzymes = null;
		}
	}
	
	public void setMissedCleavages(int missedCleavages){
		
		this.mMissedCleavages = missedCleavages;
	}
	
	public void setLengthRange(int[] lengthRange){
		
		if(lengthRange != null){
			this.mLengthRange = Arrays.copyOf(lengthRange, lengthRange.length);
		}
		else{
			this.mLengthRange = null;
		}
	}
	
	public void setMassRange(double[] massRange){
		
		if(massRange != null){
			this.mMassRange = Arrays.copyOf(massRange, massRange.length);
		}
		else{
			this.mMassRange = null;
		}
	}
	
	public void setMzRange(double[] mzRange){
		
		if(mzRange != null){
			this.mMzRange = Arrays.copyOf(mzRange, mzRange.length);
		}
		else{
			this.mMzRange = null;
		}
	}
	
	
	/**
	 * Keeps a reference to the caller's array rather than a copy, unlike the Collection overload,
	 * which builds a new array in the collection's iteration order.
	 */
	public void setFixedPTMs(PTM[] ptms){
		
		this.mFixedPTMs = ptms;
	}
	
	public void setFixedPTMs(Collection<PTM> ptms){
		
		if(ptms != null){
			this.mFixedPTMs = ptms.toArray(new PTM[ptms.size()]);
		}
		else{
			this.mFixedPTMs = null;
		}
	}
	
	/**
	 * Stores the array itself and rebuilds mVariablePTMsMap from it; null gives a null array with
	 * an empty map, so this method never leaves the map null.
	 */
	public void setVariablePTMs(PTM[] ptms){		

		if(ptms != null){
			this.mVariablePTMs = ptms;
			this.mVariablePTMsMap = new PTMSymbolsMap(this.mVariablePTMs);
		}
		else{
			this.mVariablePTMs = null;
			this.mVariablePTMsMap = new PTMSymbolsMap();
		}
	}
	
	/**
	 * Converts the collection to an array in iteration order and routes through the array overload
	 * so the map is rebuilt the same way; the cast picks that overload for null.
	 */
	public void setVariablePTMs(Collection<PTM> ptms){

		if(ptms != null)
			this.setVariablePTMs(ptms.toArray(new PTM[ptms.size()]));
		else
			this.setVariablePTMs((PTM[])null);
	}
	
	/**
	 * Here the map is the source: a new map is built from ptmsMap (or an empty one for null) and
	 * the variable PTM array is then taken from it, the reverse of the other overloads.
	 */
	public void setVariablePTMs(PTMSymbolsMap ptmsMap){
		
		this.mVariablePTMsMap = ptmsMap != null ? new PTMSymbolsMap(ptmsMap) : new PTMSymbolsMap();
		this.mVariablePTMs = this.mVariablePTMsMap.getPTMs();
	}

	public void setMaxTotalVarPTMs(int maxTotalVarPTMs) {
		
		this.mMaxTotalVarPTMs = maxTotalVarPTMs;
	}

	public void setMaxSingleVarPTM(int maxSingleVarPTM) {
		
		this.mMaxSingleVarPTM = maxSingleVarPTM;
	}

	public void setSingleVariantVarPTM(boolean singleVariantVarPTM){
		
		this.mSingleVariantVarPTM = singleVariantVarPTM;
	}

	/**
	 * Sorts a copy ascending, e.g. {3, 2, 4} becomes {2, 3, 4}; duplicates are kept, unlike
	 * addCharges.
	 */
	public void setCharges(int[] charges){
		
		if(charges != null){
			this.mCharges = Arrays.copyOf(charges, charges.length);
			Arrays.sort(this.mCharges);
		}
		else{
			this.mCharges = null;
		}
	}
	
	/**
	 * Unboxes each element in iteration order, so a null element throws NullPointerException; the
	 * result is then sorted ascending and duplicates stay.
	 */
	public void setCharges(Collection<Integer> charges){
		
		int counter = 0;
		
		if(charges != null){
			
			this.mCharges = new int[charges.size()];
			
			for(Integer charge : charges){
				this.mCharges[counter++] = charge;
			}
			
			Arrays.sort(this.mCharges);
		}
		else{
			this.mCharges = null;
		}		
	}
	
	/**
	 * Merges new charges into the current ones through a LinkedHashSet, which drops duplicates,
	 * then sorts. Example: current {2, 3} plus {3, 4, 1} gives the set {2, 3, 4, 1} and the array
	 * {1, 2, 3, 4}. A null argument leaves mCharges unchanged; if mCharges is null the result is
	 * just the deduplicated input.
	 */
	public void addCharges(int[] charges){
		
		LinkedHashSet<Integer> chargesSet = null;
		int counter = 0;
		
		if(charges != null){
			
			chargesSet = this.getChargesSet();
			
			for(int i=0; i<charges.length; i++){
			
				chargesSet.add( charges[i] );
			}
			
			this.mCharges = new int[chargesSet.size()];
			
			for(Integer charge : chargesSet){
			
				this.mCharges[counter++] = charge;
			}
			
			Arrays.sort(this.mCharges);
		}
	}
	
	public void setBxzSequences(int bxzSequences){
		
		this.mBxzSequences = bxzSequences;
	}
	
	public void setBxzSequencesMaxX(int bxzSequencesMaxX){
		
		this.mBxzSequencesMaxX = bxzSequencesMaxX;
	}
	
	public void setBxzSequencesMaxBZ(int bxzSequencesMaxBZ){
		
		this.mBxzSequencesMaxBZ = bxzSequencesMaxBZ;
	}
	
	public void setBxzSequencesWithOU(boolean bxzSequencesWithOU){
		
		this.mBxzSequencesWithOU = bxzSequencesWithOU;
	}
	
	public void setAutoConfig(boolean autoConfig){
		
		this.mAutoConfig = autoConfig;
	}
	
	/**
	 * Overwrites the digest settings from named keys in a fixed order, passing a default for most
	 * keys; mass range, m/z range and the auto-config flag are not touched. Several defaults
	 * differ from the field initializers: up to 5 single and 5 total variable PTMs, single-variant
	 * mode on, and BXZ_EXPAND.
	 */
	public void setParameters(MScanParameters params){

		ArrayList<String> ptmNames = null;
		HashSet<PTM> ptms = null;
		
		// digest.enzyme
		this.setEnzyme( EnzymeMap.getEnzyme(params.getValue("digest.enzyme", "Trypsin")) );
		
		// digest.missed
		this.mMissedCleavages = params.getIntValue("digest.missed", 0);
		
		// digest.length
		this.mLengthRange = params.getIntRange("digest.length");
		
		// mods.fixed
		ptmNames = params.getList("mods.fixed");
		// A LinkedHashSet drops a PTM equal to one already added while keeping first-seen order.
		ptms = new LinkedHashSet<PTM>();
		
		for(String p : ptmNames){
			ptms.add( PTMTools.getPTM(p) );
		}
		
		this.setFixedPTMs(ptms);
		
		// mods.variable
		ptmNames = params.getList("mods.variable");
		// Sorting the names by natural String order first makes the variable PTM order, and the
		// map built from it, the same however the names were listed.
		ptmNames.sort(null);
		ptms = new LinkedHashSet<PTM>();
		
		for(String p : ptmNames){
			ptms.add( PTMTools.getPTM(p) );
		}
		
		this.setVariablePTMs(ptms);
		
		// mods.max_single_variable
		this.mMaxSingleVarPTM = params.getIntValue("mods.max_single_variable", 5);
		
		// mods.max_total_variable
		this.mMaxTotalVarPTMs = params.getIntValue("mods.max_total_variable", 5);
		
		// mods.single_variant
		this.mSingleVariantVarPTM = params.getBooleanValue("mods.single_variant", true);

		// bxz.expand
		this.mBxzSequences = params.getIntValue("bxz.expand", BXZ_EXPAND);
		
		// bxz.max_bz
		this.mBxzSequencesMaxBZ = params.getIntValue("bxz.max_bz", 3);
		
		// bxz.max_x
		this.mBxzSequencesMaxX = params.getIntValue("bxz.max_x", 1);
		
		// bxz.ith_ou
		this.mBxzSequencesWithOU = params.getBooleanValue("bxz.ith_ou", false);
		
		// parent_ions.charge_states
		this.setCharges(params.getIntList("parent_ions.charge_states"));
	}
	
	// Getters

	public Enzyme[] getEnzymes(){

		return this.mEnzymes;
	}
	
	/**
	 * Returns null instead of throwing when the array is null or index is outside 0 to length-1.
	 */
	public Enzyme getEnzyme(int index){
		
		Enzyme enzyme = null;
		
		if(this.mEnzymes != null && index >= 0 && index < this.mEnzymes.length){
			enzyme = this.mEnzymes[index];
		}
		
		return enzyme;
	}
	
	public Enzyme getEnzyme(){
	
		return this.getEnzyme(0);
	}
	
	public int getMissedCleavages(){
		
		return this.mMissedCleavages;
	}
	
	public int[] getLengthRange(){
		
		return this.mLengthRange;
	}
	
	public double[] getMassRange(){
		
		return this.mMassRange;
	}
	
	public double[] getMzRange(){
		
		return this.mMzRange;
	}

	public PTM[] getFixedPTMs(){
	
		return this.mFixedPTMs;
	}
	
	/**
	 * Builds a new Vector in array order on each call, so adding to or removing from it does not
	 * change the config; returns null, not an empty list, when no fixed PTMs are set.
	 */
	public Vector<PTM> getFixedPTMsList(){
		
		Vector<PTM> ptmsList = null;
		
		if(this.mFixedPTMs != null){
			
			ptmsList = new Vector<PTM>(this.mFixedPTMs.length);
			
			for(int i=0; i<this.mFixedPTMs.length; i++){
				
				ptmsList.add( this.mFixedPTMs[i] );
			}
		}
		
		return ptmsList;
	}
	
	public PTM[] getVariablePTMs(){
		
		return this.mVariablePTMs;
	}
	
	/**
	 * Same as getFixedPTMsList for the variable PTMs: null when unset, otherwise a fresh Vector in
	 * array order.
	 */
	public Vector<PTM> getVariablePTMsList(){
		
		Vector<PTM> ptmsList = null;
		
		if(this.mVariablePTMs != null){
			
			ptmsList = new Vector<PTM>(this.mVariablePTMs.length);
			
			for(int i=0; i<this.mVariablePTMs.length; i++){
				
				ptmsList.add( this.mVariablePTMs[i] );
			}
		}
		
		return ptmsList;
	}
	
	public int getMaxTotalVarPTMs(){
		
		return this.mMaxTotalVarPTMs;
	}
	
	public int getMaxSingleVarPTM(){
		
		return this.mMaxSingleVarPTM;
	}
	
	public boolean getSingleVariantVarPTM(){
		
		return this.mSingleVariantVarPTM;
	}
	
	public int getBxzSequences(){
		
		return this.mBxzSequences;
	}

	public int getBxzSequencesMaxX(){
		
		return this.mBxzSequencesMaxX;
	}
	
	public int getmBxzSequencesMaxBZ(){
		
		return this.mBxzSequencesMaxBZ;
	}
	
	public boolean isBxzSequencesWithOU(){
		
		return this.mBxzSequencesWithOU;
	}
	
	public boolean isAutoConfig(){
		
		return this.mAutoConfig;
	}
	
	/**
	 * Never returns null: an unset charge array gives an empty set. Insertion order follows
	 * mCharges, ascending when set through the setters; addCharges relies on this set being a new
	 * object it can modify.
	 */
	public LinkedHashSet<Integer> getChargesSet(){
		
		LinkedHashSet<Integer> chargesHash = new LinkedHashSet<Integer>();
		
		if(this.mCharges != null){
			
			for(int i=0; i<this.mCharges.length; i++){
			
				chargesHash.add( this.mCharges[i] );
			}
		}
		
		return chargesHash;
	}
	
	/**
	 * Writes one labelled line per setting; a null array leaves an empty value after its label,
	 * and null enzyme entries are skipped.
	 */
	@Override
	public String toString(){
		
		StringBuffer str = new StringBuffer();
		
		str.append("AutoConfig: ");
		str.append(this.mAutoConfig);

		str.append("\nEnzymes: ");
		
		if(this.mEnzymes != null){
		
			for(int i=0; i<this.mEnzymes.length; i++){
				
				if(this.mEnzymes[i] != null){
					
					str.append(this.mEnzymes[i].getName());
					
					if(i < this.mEnzymes.length - 1){
						str.append(", ");
					}
				}
			}
		}
		
		str.append("\nMissed cleavages: ");
		str.append(this.mMissedCleavages);
		
		str.append("\nLength range: ");
		
		// Only the first two elements are printed, so a non-null range array must hold at least
		// two values here.
		if(this.mLengthRange != null){
			
			str.append(this.mLengthRange[0]);
			str.append(" - ");
			str.append(this.mLengthRange[1]);
		}
		
		str.append("\nMass range: ");
		
		if(this.mMassRange != null){
			
			str.append(this.mMassRange[0]);
			str.append(" - ");
			str.append(this.mMassRange[1]);
		}
		
		str.append("\nm/z range: ");
		
		if(this.mMzRange != null){
			
			str.append(this.mMzRange[0]);
			str.append(" - ");
			str.append(this.mMzRange[1]);
		}
		
		str.append("\nCharge states: ");
		
		if(this.mCharges != null){
			
			for(int i=0; i<this.mCharges.length; i++){
				
				str.append(this.mCharges[i]);
				
				if(i < this.mCharges.length - 1){
					
					str.append(", ");
				}
			}
		}
		
		str.append("\nFixed PTMs: ");
		
		if(this.mFixedPTMs != null){
		
			for(int i=0; i<this.mFixedPTMs.length; i++){
				
				str.append( this.mFixedPTMs[i].getName() );
				
				if(i < this.mFixedPTMs.length - 1){
					
					str.append(", ");
				}
			}
		}
		
		str.append("\nVariable PTMs: ");
		
		if(this.mVariablePTMs != null){
		
			for(int i=0; i<this.mVariablePTMs.length; i++){
				
				str.append( this.mVariablePTMs[i].getName() );
				
				if(i < this.mVariablePTMs.length - 1){
					
					str.append(", ");
				}
			}
		}
		
		str.append("\nMax. variable PTMs count: ");
		str.append(this.mMaxTotalVarPTMs);
		
		str.append("\nMax. single variable PTM count: ");
		str.append(this.mMaxSingleVarPTM);

		str.append("\nSingle PTMs variant: ");
		str.append(this.mSingleVariantVarPTM);

		str.append("\nBXZ: ");
		str.append(this.mBxzSequences);

		str.append("\nMax. B or Z in seq.: ");
		str.append(this.mBxzSequencesMaxBZ);

		str.append("\nMax. X in seq.: ");
		str.append(this.mBxzSequencesMaxX);
		
		return str.toString();
	}

	/**
	 * Mixes the same sixteen fields that equals compares, arrays by content, so equal configs hash
	 * alike; the booleans use 1231 and 1237 as Boolean.hashCode does.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (mAutoConfig ? 1231 : 1237);
		result = prime * result + mBxzSequences;
		result = prime * result + mBxzSequencesMaxBZ;
		result = prime * result + mBxzSequencesMaxX;
		result = prime * result + (mBxzSequencesWithOU ? 1231 : 1237);
		result = prime * result + Arrays.hashCode(mCharges);
		result = prime * result + Arrays.hashCode(mEnzymes);
		result = prime * result + Arrays.hashCode(mFixedPTMs);
		result = prime * result + Arrays.hashCode(mLengthRange);
		result = prime * result + Arrays.hashCode(mMassRange);
		result = prime * result + mMaxSingleVarPTM;
		result = prime * result + mMaxTotalVarPTMs;
		result = prime * result + mMissedCleavages;
		result = prime * result + Arrays.hashCode(mMzRange);
		result = prime * result + (mSingleVariantVarPTM ? 1231 : 1237);
		result = prime * result + Arrays.hashCode(mVariablePTMs);
		return result;
	}

	/**
	 * Compares every field except mVariablePTMsMap, arrays element by element through Enzyme and
	 * PTM equals; the getClass check makes it false against any other class.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InSilicoDigestConfig other = (InSilicoDigestConfig) obj;
		if (mAutoConfig != other.mAutoConfig)
			return false;
		if (mBxzSequences != other.mBxzSequences)
			return false;
		if (mBxzSequencesMaxBZ != other.mBxzSequencesMaxBZ)
			return false;
		if (mBxzSequencesMaxX != other.mBxzSequencesMaxX)
			return false;
		if (mBxzSequencesWithOU != other.mBxzSequencesWithOU)
			return false;
		// Charge arrays compare in order, so {2, 3} and {3, 2} differ; the setters sort, so
		// charges set through them match whatever order they arrived in.
		if (!Arrays.equals(mCharges, other.mCharges))
			return false;
		if (!Arrays.equals(mEnzymes, other.mEnzymes))
			return false;
		if (!Arrays.equals(mFixedPTMs, other.mFixedPTMs))
			return false;
		if (!Arrays.equals(mLengthRange, other.mLengthRange))
			return false;
		if (!Arrays.equals(mMassRange, other.mMassRange))
			return false;
		if (mMaxSingleVarPTM != other.mMaxSingleVarPTM)
			return false;
		if (mMaxTotalVarPTMs != other.mMaxTotalVarPTMs)
			return false;
		if (mMissedCleavages != other.mMissedCleavages)
			return false;
		if (!Arrays.equals(mMzRange, other.mMzRange))
			return false;
		if (mSingleVariantVarPTM != other.mSingleVariantVarPTM)
			return false;
		if (!Arrays.equals(mVariablePTMs, other.mVariablePTMs))
			return false;
		return true;
	}
	
	
}
