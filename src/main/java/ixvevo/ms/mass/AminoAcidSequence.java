package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Vector;

/**
 * Amino acid sequence with PTM(s) attached to the amino acids. To each amino acid,
 * there can be only one PTM attached.
 *
 */
public class AminoAcidSequence implements MassObj, Serializable {

	private static final long serialVersionUID = -2350299479137039745L;

	/** Mascot-like sequence format **/
	public static final int FORMAT_MASCOT = 0;

	/** Pyteomics-like sequence format **/
	public static final int FORMAT_PYTEOMICS = 1;

	/**
	 * The peptide AA composition. May be null if an amino
	 * acid is not in the list, but it's here when it's recognized as an aa
	 */
    private AminoAcid[] mAminoAcids = null;

    /** The peptide N term. AminoAcid.NTerm by default */
    private AminoAcid mNterm = null;

    /** The peptide C term. AminoAcid.CTerm by default */
    private AminoAcid mCterm = null;

    /** The PTM(s) that can be attached to the corresponding amino acids above.
     * Same size as mAminoAcids ! */
    private PTM[] mPtms = null;

    /** The peptide mass. Made of the amino acids + PTM(s) + N/C terms masses */
    private double mMonoMass = 0;

    /**
     * Create a simple amino acid sequence from its string symbol
     *
     * @param sequence String describing the sequence in L letters code (using 20
     *        natural amino acids symbols)
     */
    public AminoAcidSequence(String sequence) {

    	// setSequence with a null or empty string clears the terms. Setting the default terms
    	// afterwards means they are present even on an empty sequence.
    	this.setSequence(sequence);
    	this.setNterm(AminoAcid.N_TERM);
    	this.setCterm(AminoAcid.C_TERM);
    }

    /**
     * Create an amino acid sequence from its string symbol and path adding variable
     * PTMs and/or fixed PTMs.
     *
     * @param sequence The amino acid sequence in letters
     * @param ptmsString The variable PTMs as a string with the PTM specific symbols,
     *        1 character per amino acid, 0 for no PTM
     * @param variablePTMsMap PTMs symbols map, variable PTMs only
     * @param fixedPTMs The fixed PTMs
     */
    public AminoAcidSequence(String sequence, String ptmsString, PTMSymbolsMap variablePTMsMap, PTM[] fixedPTMs) {

    	this(sequence);
    	// Variable PTMs are applied before fixed ones, so where both target the same position the
    	// fixed PTM replaces the variable one.
    	this.setVariablePTMs(ptmsString, variablePTMsMap);
    	this.setFixedPTMs(fixedPTMs);
    }


    /**
     * Copy constructor
     *
     * @param aaSequence
     */
    public AminoAcidSequence(AminoAcidSequence aaSequence) {

    	// A null source leaves every field null, so length() is 0 and every mass is 0.
    	if (aaSequence != null) {

    		// Amino acids are rebuilt from the symbol string through AminoAcidMap rather than
    		// shared with the source.
    		this.setSequence(aaSequence.getSequence());
    		// Copying is skipped when the source has no PTM, so mPtms stays null here as well. A
    		// copied array shares its PTM objects with the source.
    		if (aaSequence.getPTMsCount(false) != 0) this.setPTMs(aaSequence.getPTMs());
    		this.setNterm(aaSequence.mNterm);
        	this.setCterm(aaSequence.mCterm);
    	}
    }

    /**
     * Copy constructor. Add only fixed PTMs if onlyFixed = true.
     *
     * @param aaSequence
     * @param onlyFixed If true, copies only the fixed PTMs
     */
    public AminoAcidSequence(AminoAcidSequence aaSequence, boolean onlyFixed) {

    	if (aaSequence != null) {

    		this.setSequence(aaSequence.getSequence());
    		// With onlyFixed, variable PTMs are dropped, and mPtms is set to null if no fixed PTM
    		// remains.
    		if (aaSequence.getPTMsCount(false) != 0) this.setPTMs(aaSequence.getPTMs(), onlyFixed);
    		this.setNterm(aaSequence.mNterm);
        	this.setCterm(aaSequence.mCterm);
    	}
    }

    /**
     * Return the sequence in L letters code
     *
     * @return The amino acid sequence from the N to C term in a string
     */
    public String getSequence() {

    	if (mAminoAcids != null) return AminoAcidSequenceTools.aa2Sequence(mAminoAcids).toString();
    	return null;
    }

    /**
     * Return the sequence in L letters code with PTMS in HTML
     *
     * @param terms If not null, shows the terms (N, C terms)
     * @param withHeader If false, just what is outside the HTML tag &lt;html&gt;
     *        (footer, header, body) is given
     * @param bold If true, amino acids in bold
     * @param italic If true, amino acids in italic
     * @param fontFace The font face
     * @param fontColor The font color (ex: red)
     * @param ptmSymbolsMap Map of PTMs symbols for the PTMs
     * @return
     */
    public String getSequenceHTML(char[] terms, boolean withHeader, boolean bold, boolean italic, String fontFace, String fontColor, PTMSymbolsMap ptmSymbolsMap) {

    	return AminoAcidSequenceTools.sequence2HTML(this, terms, withHeader, bold, italic, fontFace, fontColor, ptmSymbolsMap);
    }

    /**
     * Return the sequence length
     *
     * @return The amino acid number
     */
    public int length() {

    	if (mAminoAcids != null) return mAminoAcids.length;
    	return 0;
    }

    /**
     * Return the N term amino acid
     *
     * @return
     */
    public AminoAcid getNterm() {
    	return this.mNterm;
    }

    /**
     * Return the C term amino acid
     *
     * @return
     */
    public AminoAcid getCterm() {
    	return this.mCterm;
    }

    /**
     * Return the amino acid at position index in the sequence. 0 for the first
     * amino acid. -1 for the N Term, length for the C term
     *
     * @param index
     * @return The amino acid, or null if for some reason it could not be retrieved
     * or doesn't exist at index position
     */
    public AminoAcid getAminoAcid(int index) {

    	AminoAcid aa = null;

    	if (mAminoAcids != null) {

    		// Valid indexes range from -1 to length. -1 gives the N term, length gives the C term,
    		// and anything outside returns null.
    		if (index >= 0 && index < mAminoAcids.length) aa = mAminoAcids[index];
            else if (index == -1) aa = mNterm;
            else if (index == mAminoAcids.length) aa = mCterm;
    	}

    	return aa;
    }

    /**
     * Return the array of amino acids following the sequence( no N/C terms here)
     *
     * @return
     */
    public AminoAcid[] getAminoAcids() {

    	// This returns the internal array, and unrecognized letters appear in it as null.
    	return this.mAminoAcids;
    }

    /**
     * Get the number of matching amino acids in the sequence
     *
     * @param aa
     * @param excludeModified If true, exclude the possibly modified amino acids
     *        from the counting (PTM attached to the amino acid)
     * @return
     */
    public int getAminoAcidCount(AminoAcid aa, boolean excludeModified) {

    	int aaCount = 0;

    	if (mAminoAcids != null) {

    		for (int i = 0 ; i < mAminoAcids.length ; i++) {

    			if (mAminoAcids[i] != null && mAminoAcids[i].equals(aa)) {

    				// With excludeModified, a position counts only when no PTM of any type is
    				// attached to it.
    				if (!excludeModified || (excludeModified && getPTM(i) == null)) aaCount++;
    			}
    		}
    	}

    	return aaCount;
    }

    /**
     * Check if the sequence has the amino acid passed in parameter
     *
     * @param aa
     * @return
     */
    public boolean hasAminoAcid(AminoAcid aa) {

    	boolean result = false;

    	if (mAminoAcids != null) {

    		for (int i = 0 ; i < mAminoAcids.length; i++) {

    			if (mAminoAcids[i] != null && mAminoAcids[i].equals(aa)) {

    				result = true;
    				break;
    			}
    		}
    	}

    	return result;
    }

    /**
     * Check if the sequence has the amino acid with symbol _aa_.
     *
     * @param aa
     * @return
     */
    public boolean hasAminoAcid(String aa) {

    	boolean result = false;

    	if (mAminoAcids != null) {

    		for (int i = 0 ; i < mAminoAcids.length; i++) {

    			if (mAminoAcids[i] != null && mAminoAcids[i].getSymbol().equals(aa)) {

    				result = true;
    				break;
    			}
    		}
    	}

    	return result;
    }

    /**
     * Get the number of amino acids present in the sequence
     *
     * @param aa
     * @return
     */
    public int getAminoAcidCount(AminoAcid aa) {

    	return this.getAminoAcidCount(aa, false);
    }

    /**
     * Get the number of matching amino acids in the sequence
     *
     * @param aaName
     * @param excludeModified If true, exclude the possibly modified amino acids
     *        from the counting (PTM attached to the amino acid)
     * @return
     */
    public int getAminoAcidCount(String aaName, boolean excludeModified) {

    	int aaCount = 0;

    	if (mAminoAcids != null) {

    		for (int i = 0 ; i < mAminoAcids.length ; i++) {

    			if (mAminoAcids[i] != null && mAminoAcids[i].getSymbol().equals(aaName)) {
    				if (!excludeModified || (excludeModified && getPTM(i) == null)) aaCount++;
    			}
    		}
    	}

    	return aaCount;
    }

    /**
     * Get the number of amino acids present in the sequence
     *
     * @param aaName
     * @return
     */
    public int getAminoAcidCount(String aaName) {

    	return this.getAminoAcidCount(aaName, false);
    }

    /**
     * Get the positions of the matching amino acids in the sequence.
     *
     * @param aa
     * @param excludeModified If true, exclude the possibly modified amino acids
     *        from the counting (PTM attached). If you want to know the locations
     *        of the other PTM than _aa_
     * @return Vector of integers, null if no positions exist
     */
    public Vector<Integer> getAminoAcidPositions(AminoAcid aa, boolean excludeModified) {

    	Vector<Integer> aaSites = null;

    	if (mAminoAcids != null) {

    		for (int i = 0 ; i < mAminoAcids.length ; i++) {

    			if (mAminoAcids[i] != null && mAminoAcids[i].equals(aa)) {
    				if (!excludeModified || (excludeModified && getPTM(i) == null)) {

    					if (aaSites == null) aaSites = new Vector<Integer>();
    					// Indexes are 0-based and ascending. The method returns null rather than
    					// an empty vector when nothing matches.
    					aaSites.add(new Integer(i));
    				}
    			}
    		}
    	}

    	return aaSites;
    }

    /**
     * Get the positions of the amino acid passed in parameter in the sequence
     *
     * @param aa
     * @return
     */
    public Vector<Integer> getAminoAcidPositions(AminoAcid aa) {

    	return this.getAminoAcidPositions(aa, false);
    }

    /**
     * Get the positions of the matching amino acids in the sequence.
     *
     * @param aaName
     * @param excludeModified If true, exclude the possibly modified amino acids
     *        from the counting (PTM attached). If you want to know the locations
     *        of the other PTM than _aa_
     * @return Vector of integers, null if no positions exist
     */
    public Vector<Integer> getAminoAcidPositions(String aaName, boolean excludeModified) {

    	Vector<Integer> aaSites = null;

    	if (mAminoAcids != null) {

    		for (int i = 0 ; i < mAminoAcids.length ; i++) {

    			if (mAminoAcids[i] != null && mAminoAcids[i].getSymbol().equals(aaName)) {
    				if (!excludeModified || (excludeModified && getPTM(i) == null)) {

    					if (aaSites == null) aaSites = new Vector<Integer>();
    					aaSites.add(new Integer(i));
    				}
    			}
    		}
    	}

    	return aaSites;
    }

    /**
     * Get the positions of the matching amino acids in the sequence.
     *
     * @param aaName
     * @return Vector of integers, null if no positions exist
     */
    public Vector<Integer> getAminoAcidPositions(String aaName) {

    	return this.getAminoAcidPositions(aaName, false);
    }

    /**
     * Return the array of PTMs
     *
     * @return
     */
    public PTM[] getPTMs() {

    	// This returns the internal array; writes into it bypass setPTM's site check.
    	return this.mPtms;
    }

    /**
     * Return the PTM at position index in the sequence. Null if at this position
     * no PTM exists
     *
     * @param index
     * @return The PTM or null if not recognized/not in the list anymore/not found
     */
    public PTM getPTM(int index) {

    	PTM ptm = null;

    	if (mPtms != null && index >= 0 && index < mPtms.length) ptm = mPtms[index];

    	return ptm;
    }

    /**
     * Check if objet is modified by PTM ptm
     *
     * @param ptm
     * @return
     */
    public boolean isModified(PTM ptm) {

    	if (this.getPTMCount(ptm) > 0) return true;
    	return false;
    }

    /**
     * Check if the peptide has a least a PTM
     *
     * @param variableOnly If true, only variable modifications are considered
     * (non fixed PTMs)
     * @return
     */
    public boolean isModified(boolean variableOnly) {

    	boolean result = false;

    	if (mPtms != null) {

    		// Only ptms other than fixed
    		if (variableOnly) {

		    	for (int i = 0 ; i < this.length() ; i++) {

		    		if (mPtms[i] != null && !mPtms[i].isFixed()) {

		    			result = true;
		    			break;
		    		}
		    	}
    		}
    		// Don't care if fixed or not -> any PTM
    		else result = true;
    	}

    	return result;
    }

    /**
     * Check if the peptide has at least a PTM from the list passed in parameters
     *
     * @param ptms
     * @return
     */
    public boolean isModified(Vector<PTM> ptms) {

    	if (this.getPTMsCount(ptms) > 0) return true;
    	return false;
    }

    /**
     * Get the string representing the PTMs, with symbols from the symbols map
     * (considering only variable modificationss)
     *
     * @param symbolsMap
     * @return
     */
    public String getPTMsString(PTMSymbolsMap symbolsMap) {

    	StringBuffer ptmString = new StringBuffer("");

    	// A non-zero variable count guarantees mPtms is non-null before it is indexed.
    	if (symbolsMap != null && this.getPTMsCount(true) != 0) {

    		for (int i = 0 ; i < mPtms.length ; i++) {

    			// The result holds one character per position, with '0' for no PTM and also for a
    			// fixed PTM. For a 4-residue sequence with a variable PTM of symbol s at index 2,
    			// it gives "00s0". It is empty when there is no variable PTM.
    			if (mPtms[i] != null && !mPtms[i].isFixed()) ptmString.append(symbolsMap.getSymbol(mPtms[i]));
    			else ptmString.append('0');
    		}
    	}

    	return ptmString.toString();
    }

    /**
     * Get the number of PTMs found in the sequence
     *
     * @param variableOnly
     * @return
     */
    public int getPTMsCount(boolean variableOnly) {

    	int ptmsCount = 0;

    	if (mPtms != null) {

    		for (int i = 0 ; i < this.length() ; i++) {

    			if (mPtms[i] != null && (!variableOnly || (variableOnly && !mPtms[i].isFixed()))) ptmsCount++;
    		}
    	}

    	return ptmsCount;
    }

    /**
     * Get the number of PTMs from the list found in the sequence
     *
     * @param ptmsList Type of PTMs to get counts
     * @return
     */
    public int getPTMsCount(Vector<PTM> ptmsList) {

    	int ptmCount = 0;

    	if (mPtms != null && ptmsList != null) {

    		for (int i = 0 ; i < ptmsList.size() ; i++) {

    			ptmCount += this.getPTMCount(ptmsList.get(i));
    		}
    	}

    	return ptmCount;
    }
    /**
     * Get the number of PTMs corresponding to the type passed in parameters
     *
     * @param ptm
     * @return
     */
    public int getPTMCount(PTM ptm) {

    	int ptmCount = 0;

    	if (mPtms != null && ptm != null) {

    		for (int i = 0 ; i < mPtms.length ; i++) {

    			if (mPtms[i] != null && mPtms[i].equals(ptm)) ptmCount++;
    		}
    	}

    	return ptmCount;
    }

    /**
     * Get the positions of the PTM in the sequence
     *
     * @param ptm
     * @return Null if no positions exist
     */
    public Vector<Integer> getPTMPositions(PTM ptm) {

    	Vector<Integer> ptmPos = null;

    	if (mPtms != null && ptm != null) {

    		for (int i = 0 ; i < mPtms.length ; i++) {

    			if (mPtms[i] != null && mPtms[i].equals(ptm)) {

    				if (ptmPos == null) ptmPos = new Vector<Integer>();
    				ptmPos.add(new Integer(i));
    			}
    		}
    	}

    	return ptmPos;
    }

    /**
     * Get the first position of the PTM. Do not give any information about
     * absolute location
     *
     * @param ptm
     * @return -1 if no such PTM found. Sequence start position otherwise.
     */
    public int getPTMFirstPosition(PTM ptm) {

    	Vector<Integer> ptmPos = null;

    	// Positions come back in ascending order, so the first element is the lowest index. The
    	// method returns -1 when the PTM is absent, unlike getPTMFirstSite.
    	if ((ptmPos = this.getPTMPositions(ptm)) != null) return ptmPos.get(0).intValue();

    	return -1;
    }

    /**
     * Get the number of sites affected by a PTM in the sequence. Taking into
     * account multiple PTMs at the same location, or multiple amino acids
     * affected by the PTM. So the final number is not necessarily the number
     * of positions affected by the PTM
     *
     * @param ptm
     * @param excludeModified If true, exclude the possibly modified amino acids
     *        from the counting (PTM attached to the amino acid)
     * @return
     */
    public int getPTMSitesCount(PTM ptm, boolean excludeModified) {

    	int ptmSitesCount = 0;

    	if (mAminoAcids != null && ptm != null) {

    		for (int i = 0 ; i < ptm.getSitesCount() ; i++) {

    			// A term site counts as a single site
    			if (ptm.isCTermSite(i) || ptm.isNTermSite(i)) ptmSitesCount++;
    			else ptmSitesCount += this.getAminoAcidCount(ptm.getSite(i), excludeModified);
    		}
    	}

    	return ptmSitesCount;
    }

    /**
     * Get the number of sites affected by a PTM in the sequence. Taking into
     * account multiple PTMs at the same location, or multiple amino acids
     * affected by the PTM. So the final number is not necessarily the number
     * of positions affected by the PTM
     *
     * @param ptm
     * @return
     */
    public int getPTMSitesCount(PTM ptm) {

    	return this.getPTMSitesCount(ptm, false);
    }

    /**
     * Get the number of sites affected by PTMs in the sequence. Taking into
     * account multiple PTMs at the same location, or multiple amino acids
     * affected by the PTM. So the final number is not necessarily the number
     * of positions affected by the PTM
     *
     * @param ptmsList
     * @param excludeModified If true, exclude the possibly modified amino acids
     *        from the counting (PTM attached to the amino acid)
     * @return
     */
    public int getPTMsSitesCount(Vector<PTM> ptmsList, boolean excludeModified) {

    	int ptmSitesCount = 0;

    	if (mAminoAcids != null && ptmsList != null) {

    		for (int i = 0 ; i < ptmsList.size() ; i++) {

    			ptmSitesCount += this.getPTMSitesCount(ptmsList.get(i), excludeModified);
    		}
    	}

    	return ptmSitesCount;
    }

    /**
     * Get the number of sites affected by a PTMs in the sequence, excluding
     * the modified amino acids. Taking into account multiple PTMs at the same
     * location, or multiple amino acids affected by the PTM. So the final number
     * is not necessarily the number of positions affected by the PTM
     *
     * @param ptmsList
     * @return
     */
    public int getPTMsSitesCount(Vector<PTM> ptmsList) {

    	// This overload defaults excludeModified to true, unlike getPTMSitesCount(PTM), which
    	// defaults to false.
    	return this.getPTMsSitesCount(ptmsList, true);
    }

    /**
     * Get the number of unmodified sites for the variable PTM types present
     * in the sequence
     *
     * @return Number of sites, 0 if no variable PTM is present
     */
    public int getPTMsSitesCount() {

    	// getPTMTypesList returns null when mPtms is null, and the callee then returns 0.
    	return this.getPTMsSitesCount(this.getPTMTypesList(true), true);
    }

    /**
     * Get the positions in the sequence where PTM ptm can appear (all the sites).
     *
     * @param ptm
     * @param excludeModified If true, exclude the possibly modified amino acids
     *        from the counting (PTM attached to the amino acid)
     * @return
     */
    public Vector<Integer> getPTMSites(PTM ptm, boolean excludeModified) {

    	Vector<Integer> ptmSites = null;
    	Vector<Integer> aaSites = null;

    	// Positions are concatenated site by site, so they come out grouped by site rather than in
    	// ascending order. This overload does not deduplicate, unlike the Set overload.
    	for (int i = 0 ; i < ptm.getSitesCount() ; i++) {

			if ((aaSites = this.getAminoAcidPositions(ptm.getSite(i), excludeModified)) != null) {

				if (ptmSites == null) ptmSites = new Vector<Integer>();
				ptmSites.addAll(aaSites);
			}
		}

    	return ptmSites;
    }

    /**
     * Get the positions in the sequence where PTM ptm can appear (all the sites).
     *
     * @param ptm
     * @return
     */
    public Vector<Integer> getPTMSites(PTM ptm) {

    	return this.getPTMSites(ptm, false);
    }

    /**
     * @param ptms
     * @param excludeModified If true, exclude the possibly modified amino acids
     *        from the counting (PTM attached to the amino acid)
     * @return
     */
    public Vector<Integer> getPTMSites(Set<PTM> ptms, boolean excludeModified) {

    	Vector<Integer> ptmSites = null;
    	Vector<Integer> tmpSites = null;

    	for (PTM ptm : ptms) {

    		if ((tmpSites = this.getPTMSites(ptm, excludeModified)) != null) {

    			if (ptmSites == null) ptmSites = new Vector<Integer>();

    			for (int i = 0 ; i < tmpSites.size() ; i++) {

    				// Each position appears at most once even when several PTMs share a site.
    				// Order follows the set's iteration order.
    				if (!ptmSites.contains(tmpSites.get(i))) ptmSites.add(tmpSites.get(i));
    			}
    		}
    	}

    	return ptmSites;
    }

    /**
     * Get the first site in the sequence where PTM ptm can appear
     *
     * @param ptm
     * @param excludeModified If true, exclude the possibly modified amino acids
     *        from the counting (PTM attached to the amino acid)
     * @return -2 if no sites
     */
    public int getPTMFirstSite(PTM ptm, boolean excludeModified) {

    	// -2 keeps "no site" apart from -1, which getAminoAcid uses as the N-term index. Sorting
    	// makes the lowest position win even when sites are listed out of order.
    	int firstSite = -2;
    	Vector<Integer> ptmSites = null;

    	if ((ptmSites = this.getPTMSites(ptm, excludeModified)) != null) {

    		Collections.sort(ptmSites);
    		firstSite = ptmSites.get(0).intValue();
    	}

    	return firstSite;
    }

    /**
     * Get the positions in the sequence where PTMs ptmsList can appear
     * (all the sites).
     *
     * @param ptmsList
     * @param excludeModified If true, exclude the possibly modified amino acids
     *        from the counting (PTM attached to the amino acid)
     * @return
     */
    public Vector<Integer> getPTMsSites(Vector<PTM> ptmsList, boolean excludeModified) {

    	Vector<Integer> ptmSites = null;
    	Vector<Integer> tmpSites = null;

    	if (mPtms != null) {

    		// The result is an empty vector when mPtms exists but no site is found, and null when
    		// the sequence carries no PTM. A position shared by several PTMs is listed once per
    		// PTM.
    		ptmSites = new Vector<Integer>();
    		for (int i = 0 ; i < ptmsList.size() ; i++) {

    			// A PTM without any site in the sequence gives null
    			if ((tmpSites = this.getPTMSites(ptmsList.get(i), excludeModified)) != null) ptmSites.addAll(tmpSites);
    		}
    	}

    	return ptmSites;
    }

    /**
     * Get the positions in the sequence where PTMs ptmsList can appear
     * (all the sites).
     *
     * @param ptmsList
     * @return
     */
    public Vector<Integer> getPTMsSites(Vector<PTM> ptmsList) {

    	return this.getPTMsSites(ptmsList, false);
    }

    /**
     * Get the number of a specific PTM type
     *
     * @param variableOnly If true, only variable modifications are considered
     *        (non fixed PTMs)
     * @return a map of couples (PTM type, number of appearances) indexed
     * by the PTM
     */
    public LinkedHashMap<PTM, Integer> getPTMTypesCount(boolean variableOnly) {

    	LinkedHashMap<PTM, Integer> ptmsMap = null;
    	Integer ptmCount = null;

    	if (mPtms != null) {

    		// LinkedHashMap keeps PTM types in first-appearance order along the sequence. The map
    		// is null when mPtms is null and empty when only fixed PTMs are filtered out.
    		ptmsMap = new LinkedHashMap<PTM, Integer>();
	    	for (int i = 0 ; i < mPtms.length ; i++) {

	    		if (mPtms[i] != null && (!variableOnly || (variableOnly && !mPtms[i].isFixed()))) {

			  		if ((ptmCount = ptmsMap.get(mPtms[i])) == null) {

			  			ptmCount = new Integer(1);
			  		}
			  		else ptmCount = new Integer(ptmCount.intValue() + 1);

			  		ptmsMap.put(mPtms[i], ptmCount);
	    		}
	    	}
    	}

    	return ptmsMap;
    }

    /**
     * Get the list of PTM types
     *
     * @param variableOnly If true, only variable modifications are considered
     *        (non fixed PTMs)
     * @return List of PTM types
     */
    public Vector<PTM> getPTMTypesList(boolean variableOnly) {

        LinkedHashMap<PTM, Integer> ptmsMap = null;

        if ((ptmsMap = this.getPTMTypesCount(variableOnly)) != null) return new Vector<PTM>(ptmsMap.keySet());
        return null;
    }

    /**
     * Get the list of variable PTM types present in the sequence
     *
     * @return List of PTM types, empty if none was found
     */
    public Vector<PTM> getVariablePTMTypesList() {

    	HashMap<PTM, PTM> ptmsList = null;

    	// A HashMap is used for deduplication, so the order of the returned types is not defined.
    	// The result is never null, but may be empty.
    	ptmsList = new HashMap<PTM, PTM>();
    	if (mPtms != null) {

    		for (int i = 0 ; i < this.length() ; i++) {

		  		if (mPtms[i] != null && !mPtms[i].isFixed()) ptmsList.put(mPtms[i], mPtms[i]);
	    	}
    	}

    	return new Vector<PTM>(ptmsList.values());
    }

    /**
     * Get the list of variable PTM types present in the sequence
     *
     * @return Array of variable PTM types, null if no PTM was found
     */
    public PTM[] getVariablePTMTypes() {

    	Vector<PTM> ptmsList = null;

    	// Callers of the array form get null rather than an empty array when no variable PTM
    	// exists.
    	if ((ptmsList = this.getVariablePTMTypesList()) != null && ptmsList.size() > 0) {

    		return ptmsList.toArray(new PTM[ptmsList.size()]);
    	}

    	return null;
    }

    /**
     * Get the list of fixed PTM types present in the sequence
     *
     * @return List of PTM types, empty if none was found
     */
    public Vector<PTM> getFixedPTMTypesList() {

    	HashMap<PTM, PTM> ptmsList = null;

    	ptmsList = new HashMap<PTM, PTM>();
    	if (mPtms != null) {

    		for (int i = 0 ; i < this.length() ; i++) {

		  		if (mPtms[i] != null && mPtms[i].isFixed()) ptmsList.put(mPtms[i], mPtms[i]);
	    	}
    	}

    	return new Vector<PTM>(ptmsList.values());
    }

    /**
     * Get the list of fixed PTM types present in the sequence
     *
     * @return Array of fixed PTM types, null if no PTM was found
     */
    public PTM[] getFixedPTMTypes() {

    	Vector<PTM> ptmsList = null;

    	if ((ptmsList = this.getFixedPTMTypesList()) != null && ptmsList.size() > 0) {

    		return ptmsList.toArray(new PTM[ptmsList.size()]);
    	}

    	return null;
    }

    /**
     * Check if we have at least one PTM that has a neutral loss
     *
     * @return
     */
    public boolean hasPTMNeutralLoss() {

    	boolean result = false;

    	if (mPtms != null) {

    		for (int i = 0 ; i < mPtms.length ; i++) {

    			if (mPtms[i] != null && mPtms[i].getNeutralLossesCount() > 0) {

    				result = true;
    				break;
    			}
    		}
    	}

    	return result;
    }

    /**
     * @return <code>true</code> if an amino acid with symbol B is present
     */
    public boolean isB() {
        return hasAminoAcid("B");
    }

    /**
     * @return <code>true</code> if an amino acid with symbol X is present
     */
    public boolean isX() {
        return hasAminoAcid("X");
    }

    /**
     * @return <code>true</code> if an amino acid with symbol Z is present
     */
    public boolean isZ() {
        return hasAminoAcid("Z");
    }

    /**
     * @return <code>true</code> if at least amino acid B, X, or Z is present
     */
    public boolean isBXZ() {

        if (isB() || isX() || isZ()) return true;
        return false;
    }

    /**
     * Set the sequence in amino acids symbols. If the sequence is null or empty,
     * the amino acids, the PTMs and the terms are deleted
     *
     * @param sequence
     */
    public void setSequence(String sequence) {

    	// A non-empty sequence replaces mAminoAcids. mPtms is kept only when its length matches the
    	// new sequence, the terms keep their current values, and a letter that AminoAcidMap does
    	// not recognize is stored as null.
    	if (sequence != null && sequence.length() > 0) {

    		if (mPtms != null && mPtms.length != sequence.length()) mPtms = null;
    		mAminoAcids = new AminoAcid[sequence.length()];

    		// Trying to match the letters symbols with the amino acids.
    		for (int i = 0 ; i < sequence.length() ; i++) {

    			mAminoAcids[i] = AminoAcidMap.getAminoAcid(sequence.charAt(i));
    		}
    	}
    	else {

			this.mPtms = null;
			this.mAminoAcids = null;
			this.mNterm = null;
			this.mCterm = null;

		}
    }

    /**
     * Set the amino acid at position index. No check done here
     *
     * @param aa The amino acid. Can be null
     * @param index 0 for the first
     */
    public void setAminoAcid(AminoAcid aa, int index) {

    	// The PTM at this index is not rechecked against the new amino acid. An out-of-range index
    	// is ignored.
    	if (mAminoAcids != null && index >= 0 && index < mAminoAcids.length) mAminoAcids[index] = aa;
    }

    /**
     * Set the N term amino acid
     *
     * @param nTerm Can be null
     */
    public void setNterm(AminoAcid nTerm) {
    	this.mNterm = nTerm;
    }

    /**
     * Set the C term amino acid
     *
     * @param cTerm Can be null
     */
    public void setCterm(AminoAcid cTerm) {
    	this.mCterm = cTerm;
    }

    /**
     * Set a specific PTM at the position index in the sequence. If the PTM is
     * null, the corresponding site will be set to null. The PTM is set only if
     * one of its sites matches the amino acid at this position
     *
     * @param ptm Can be null if no PTM is desired
     * @param index 0 for the first position
     */
    public void setPTM(PTM ptm, int index) {

    	// Only a position whose amino acid symbol equals one of the PTM's sites receives the PTM;
    	// a non-matching PTM is dropped without notice. A null PTM clears the position instead.
    	if (index >= 0 && index < mAminoAcids.length) {

    		if (ptm != null) {

    			// The array is created only once a site matches, so mPtms stays null when no site
    			// matches. isModified(false), equals and the copy constructors read a null mPtms
    			// as "no PTM at all".

    			// Check if the appliance of the PTM is allowed
    			for (int i = 0 ; i < ptm.getSitesCount() ; i++) {

    				if (this.getAminoAcid(index) != null && ptm.getSite(i).equals(this.getAminoAcid(index).getSymbol())) {

    					if (mPtms == null) mPtms = new PTM[mAminoAcids.length];
    					mPtms[index] = ptm;
    					break;
    				}
    			}
    		}
    		else if (mPtms != null) {

    			mPtms[index] = null;

    			// If it was the last PTM
    			if (this.getPTMsCount(false) == 0) mPtms = null;
    		}
    	}
    }

    /**
     * Assign all the PTMs to the sequence (fixed, variable)
     *
     * @param ptms All the PTMs (fixed, variable)
     */
    public void setPTMs(PTM[] ptms) {

    	// A PTM array whose length differs from the sequence length is ignored entirely, leaving
    	// the current PTMs unchanged. The array is copied, but the PTM objects inside it are
    	// shared with the caller.
    	if (ptms != null && ptms.length == mAminoAcids.length) {

    		mPtms = new PTM[ptms.length];
    		// Just put them into
    		for (int i = 0 ; i < ptms.length; i++) {

    			mPtms[i] = ptms[i];
    		}
    	}
    }

    /**
     * Assign all the PTMs to the sequence
     *
     * @param ptms All the PTMs (fixed, variable)
     * @param onlyFixed If true, will have only the fixed PTMs
     */
    public void setPTMs(PTM[] ptms, boolean onlyFixed) {

    	int fixedCount = 0;

    	if (!onlyFixed) this.setPTMs(ptms);
    	else {

    		if (ptms != null && ptms.length == mAminoAcids.length) {

    			mPtms = new PTM[ptms.length];
    			// Just put them into
    			for (int i = 0 ; i < ptms.length; i++) {

    				if (ptms[i] != null && ptms[i].isFixed()) {

    					mPtms[i] = ptms[i];
    					fixedCount++;
    				}
    			}

    			// Keeps the rule that mPtms is null when no PTM is present, for example when the
    			// source holds only variable PTMs.
    			if (fixedCount == 0) mPtms = null;
    		}
    	}
    }

    /**
     * Remove PTM of type ptm from the peptide. Can be a variable or fixed PTM
     *
     * @param ptm
     */
    public void removePTMType(PTM ptm) {

    	if (ptm != null && mPtms != null) {

    		for (int i = 0 ; i < mPtms.length ; i++) {

    			// Removes both fixed and variable occurrences of this type, matched by equals.
    			if (mPtms[i] != null && mPtms[i].equals(ptm)) mPtms[i] = null;
    		}

    		// If no PTM is left
    		if (this.getPTMsCount(false) == 0) mPtms = null;
    	}
    }

    /**
     * Set the variable PTM(s) to the list. No check in here concerning the fixed PTM.
     *
     * @param ptmString The PTMs following the amino acids composition
     * @param ptmMap Map of PTMs symbols
     */
    public void setVariablePTMs(String ptmString, PTMSymbolsMap ptmMap) {

    	// A PTM string of the wrong length is ignored as a whole; it must carry exactly one
    	// character per amino acid. For "PEPTIDE" it must have 7 characters, such as "0000000".
    	if (mAminoAcids != null && ptmString != null && mAminoAcids.length == ptmString.length()) {

			for (int i = 0 ; i < ptmString.length() ; i++) {

				// Avoid that we assign a PTM when there's none
				if (ptmString.charAt(i) != '0') this.setPTM(ptmMap.getPTM(ptmString.charAt(i)), i);
			}
    	}
    }

    /**
     * Set fixed PTM(s) to the list. No check here concerning the PTMs already in the
     * list (can possibly override a PTM)
     *
     * @param ptms The fixed PTMs
     */
    public void setFixedPTMs(PTM[] ptms) {

    	if (mAminoAcids != null && ptms != null) {

    		for (int i = 0 ; i < ptms.length ; i++) {

    			for (int k = 0 ; k < mAminoAcids.length ; k++) {

    				// Every amino acid matching a site of a fixed PTM gets it. An earlier variable
    				// PTM at that position is overwritten, because setPTM assigns without checking
    				// what is already there.
    				if (mAminoAcids[k] != null && ptms[i].hasSite(mAminoAcids[k].getSymbol())) {

    					// This changes the caller's PTM object, not a copy, so every other holder
    					// of the same PTM also sees it as fixed afterwards. It is marked only when
    					// one of its sites occurs in the sequence.
    					ptms[i].setFixed(true);
    					this.setPTM(ptms[i], k);
    				}
    			}
			}
    	}
    }

    @Override
	// No common symbol for a sequence
    public String getSymbol() {

        return null;
    }

    @Override
    public double getMonoMass() {

    	double sequenceMass  = 0;
    	PTM ptm = null;

    	for (int i = 0 ; i < this.length() ; i++) {

    		// Unrecognized letters are stored as null amino acids and add no mass. A PTM at such a
    		// position is skipped as well.
    		if (this.getAminoAcid(i) != null) {

    			sequenceMass += this.getAminoAcid(i).getMonoMass();

    			if ((ptm = this.getPTM(i)) != null) sequenceMass += ptm.getMonoMass();
    		}
    	}

    	// Term masses are added once for the whole sequence. A null term, as after
    	// setSequence(null), adds nothing.
    	if (mCterm != null) sequenceMass += mCterm.getMonoMass();
    	if (mNterm != null) sequenceMass += mNterm.getMonoMass();

    	return sequenceMass;
    }

    @Override
    public double getAvgMass() {

    	double sequenceMass  = 0;
    	PTM ptm = null;

    	for (int i = 0 ; i < this.length() ; i++) {

    		if (this.getAminoAcid(i) != null) {

    			sequenceMass += this.getAminoAcid(i).getAvgMass();

    			if ((ptm = this.getPTM(i)) != null) sequenceMass += ptm.getAvgMass();
    		}
    	}

    	if (mCterm != null) sequenceMass += mCterm.getAvgMass();
    	if (mNterm != null) sequenceMass += mNterm.getAvgMass();

    	return sequenceMass;
    }

    @Override
    public ElementsComposition getComposition() {

    	ElementsComposition composition = null;
    	PTM ptm = null;

    	composition = new ElementsComposition();

    	// Follows the same rules as the mass sums: null amino acids and their PTMs are skipped,
    	// and terms are added last.
    	for (int i = 0 ; i < this.length() ; i++) {

    		if (this.getAminoAcid(i) != null) {

    			composition.addToMap(this.getAminoAcid(i).getCompositionMap());
    			if ((ptm = this.getPTM(i)) != null) composition.addToMap(ptm.getCompositionMap());
    		}
    	}

    	if (mCterm != null) composition.addToMap(mCterm.getCompositionMap());
    	if (mNterm != null) composition.addToMap(mNterm.getCompositionMap());

    	return composition;
    }

    /**
     * Terms take no part in the hash. This matches equals, where two sequences that differ only by
     * their N or C term compare equal.
     */
    @Override
	public int hashCode() {

		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(mAminoAcids);
		result = prime * result + Arrays.hashCode(mPtms);
		return result;
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		AminoAcidSequence other = (AminoAcidSequence) obj;
		// Amino acids and PTMs are compared position by position through their own equals, and
		// terms are ignored. A sequence with mPtms null is not equal to one holding an all-null
		// PTM array.
		if (!Arrays.equals(mAminoAcids, other.mAminoAcids)) return false;
		if (!Arrays.equals(mPtms, other.mPtms)) return false;
		return true;
	}

    /**
     * String representation of the sequence, without PTM symbol (no symbol
     * map required).
     *
     * @return Sequence + PTM(s) as name@position, separated by semicolons
     * @see #toString(int, PTMSymbolsMap)
     */
    @Override
	public String toString() {

        StringBuffer str = null;
        int ptmsCount = 0;

        str = new StringBuffer("");
        str.append(this.getSequence());

        // Report the PTMs by their name
        if ((ptmsCount = this.getPTMsCount(false)) != 0) {

        	str.append(" + ");
        	for (int i = 0 ; i < this.length() ; i++) {

        		if (mPtms[i] != null) {

        			str.append(mPtms[i].getName());
        			str.append("@");
        			str.append(i);
        			// The post-decrement adds a separator after every PTM except the last. For
        			// PTMs at 1 and 3 on "PEPTIDE", the result is "PEPTIDE + name@1;name@3", with
        			// 0-based positions.
        			if (ptmsCount-- > 1) str.append(";");
        		}
        	}
        }

        return str.toString();
    }

    /**
     * String representation of the sequence; for the moment Mascot-like or
     * Pyteomics-like sequence format
     *
     * @param format Either MASCOT or PY (Pyteomics)
     * @param symbolsMap The symbols of the PTM as they are presented in the MS file
     * @return
     */
    public String toString(int format, PTMSymbolsMap symbolsMap) {

        StringBuffer str = null;

        str = new StringBuffer("");

        // In Pyteomics format
        if (format == FORMAT_PYTEOMICS) {

        	String sequence = this.getSequence();

        	// For each position, the PTM symbol if any, then the amino acid
        	for (int i = 0; i < this.length(); i++) {

        		// Pyteomics output puts each PTM symbol before its amino acid and includes fixed
        		// PTMs. The Mascot branch lists only variable PTMs.
        		if (this.getPTM(i) != null) str.append(symbolsMap.getSymbol(this.getPTM(i)));
        		str.append(sequence.charAt(i));
        	}
        }
        else if (format == FORMAT_MASCOT) {

        	// Get the amino acid sequence
        	str.append(this.getSequence());

        	// PTMs if any
        	if (this.getPTMsCount(true) != 0) {

        		// Variable PTMs are written through their symbols string, so symbolsMap must know
        		// every variable PTM present.
        		str.append(" + ");
        		str.append(PTMTools.createPeptidePTMNamesString(this.getPTMsString(symbolsMap), symbolsMap));
        	}
        }

        return str.toString();
    }
}
