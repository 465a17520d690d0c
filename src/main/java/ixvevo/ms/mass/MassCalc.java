package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import ixvevo.ms.mass.envelope.IsotopicDistribution;
import ixvevo.ms.mass.envelope.IsotopicSpecies;

/**
 * Computes peptide masses, elemental compositions and isotopic distributions from residue maps
 * with fixed and variable PTMs applied.
 */
public class MassCalc implements Serializable {

	private static final long serialVersionUID = -4432622629212736897L;
	// constants
	public static final int MONOISOTOPIC = 0;
	/**
	 * Any value other than AVERAGE passed as the mass-type argument selects monoisotopic masses.
	 */
	public static final int AVERAGE = 1;
	// variables
	private HashMap<Character, AminoAcid> mAminoAcidsMap = null;
	private HashMap<String, PTM> mVariablePtmsMap = null;
	private AminoAcid mNTerm = null;
	private AminoAcid mCTerm = null;
	private String mAminoAcidSequence = null;
	/**
	 * Unknown residues and PTM names met by the last mass or composition call; each such call
	 * resets it first.
	 */
	private int mErrorsCount = 0;
	
	// constructors
	public MassCalc() {
		mAminoAcidsMap = AminoAcidMap.getLocalAminoAcidsMap();
		mCTerm = new AminoAcid(AminoAcidMap.getAminoAcid("C-term"));
		mNTerm = new AminoAcid(AminoAcidMap.getAminoAcid("N-term"));
		mAminoAcidSequence = new String("");
	}
	
	// methods
	public int getErrorsCount() {
		return mErrorsCount;
	}
	
	/**
	 * The stored sequence is used by the overloads that take no sequence argument.
	 */
	public synchronized void setAminoacidsSequence(String sequence) {
		mAminoAcidSequence = new String(sequence);
	}
	
	/**
	 * Names not found in PTMMap leave a null slot, which the array overload skips.
	 */
	public synchronized void setFixedMods(String[] names) {
		PTM[] ptms = null;
		PTM ptm = null;
		
		if ((names != null) && (names.length > 0)) {
			ptms = new PTM[names.length];
			for (int i = 0; i < names.length; i++) {
				ptm = PTMMap.getPTM(names[i]);
				if (ptm != null) {
					ptms[i] = new PTM(ptm);
					ptms[i].setFixed(true);
				}
			}
		}
		setFixedMods(ptms);
	}
	
	/**
	 * Fixed mods are added to the terminus and residue entries held by this instance, so calling
	 * this twice with the same PTM adds its composition twice. For a residue site only the first
	 * character of the site is used, and residues absent from the map are skipped.
	 */
	public synchronized void setFixedMods(PTM[] ptms) {
		AminoAcid aminoAcid = null;
		String site = null;
		
		if ((ptms != null) && (ptms.length > 0)) {
			for (int i = 0; i < ptms.length; i++) {
				if (ptms[i] != null) {
					for (int j = 0; j < ptms[i].getSitesCount(); j++) {
						site = ptms[i].getSite(j);
						if (ptms[i].isNTermSite(j)) {
							mNTerm.addToComposition(ptms[i].getCompositionMap());
						} else if (ptms[i].isCTermSite(j)) {
							mCTerm.addToComposition(ptms[i].getCompositionMap());
						} else {
							aminoAcid = mAminoAcidsMap.get(new Character(site.charAt(0)));
							if (aminoAcid != null) {
								aminoAcid.addToComposition(ptms[i].getCompositionMap());
							}							
						}
					}
				}
			}
		}
	}
	
	public void setVariableMods(String[] names) {
		PTM[] ptms = null;
		PTM ptm = null;
		
		if ((names != null) && (names.length > 0)) {
			ptms = new PTM[names.length];
			for (int i = 0; i < names.length; i++) {
				ptm = PTMMap.getPTM(names[i]);
				if (ptm != null) {
					ptms[i] = new PTM(ptm);
					ptms[i].setFixed(false);
				}
			}
		}
		setVariableMods(ptms);
	}
	
	/**
	 * Replaces any earlier set; a null or empty array clears it. PTMs with the same name keep the
	 * last one.
	 */
	public void setVariableMods(PTM[] ptms) {
		if ((ptms != null) && (ptms.length > 0)) {
			mVariablePtmsMap = new HashMap<String, PTM>(ptms.length);
			for (int i = 0; i < ptms.length; i++) {
				if (ptms[i] != null) {
					mVariablePtmsMap.put(ptms[i].getName(), ptms[i]);
				}
			}
		} else {
			mVariablePtmsMap = null;
		}
	}
		
	public synchronized double getSequenceMass(int average) {
		return getSequenceMass(mAminoAcidSequence, average);
	}
	
	/**
	 * Text before the first " +" is read as residues, and PTM counts are parsed from the whole
	 * string. A variable PTM with a matching name takes precedence over the global PTMMap entry.
	 * Both termini are added once; null or empty input gives 0.0.
	 */
	public synchronized double getSequenceMass(String sequence, int average) {
		double mass = 0.0;
		int endIndex = -1;
		AminoAcid aminoAcid = null;
		LinkedHashMap<String, Integer> ptmNamesMap = null;
		Iterator<Map.Entry<String, Integer>> iterator = null;
		Map.Entry<String, Integer> entry = null;
		String ptmName = null;
		int ptmCount = 1;
		PTM ptm = null;
		
		mErrorsCount = 0;
		
		if ((sequence != null) && (sequence.length() > 0)) {
			mass = (average == AVERAGE ? mCTerm.getAvgMass() + mNTerm.getAvgMass() : mCTerm.getMonoMass() + mNTerm.getMonoMass());
			
			// get the PTM and offset if any
			if ((endIndex = sequence.indexOf(" +")) != -1) {
				ptmNamesMap = PTMTools.getPeptidePTMNames(sequence);
				iterator = ptmNamesMap.entrySet().iterator();
				while (iterator.hasNext()) {
					entry = iterator.next();
					ptmName = entry.getKey();
					ptmCount = entry.getValue().intValue();
					
					if ((mVariablePtmsMap == null) || ((ptm = mVariablePtmsMap.get(ptmName)) == null)) {
						ptm = PTMMap.getPTM(ptmName);
					}
					if (ptm != null) {
						mass += (ptmCount * (average == AVERAGE ? ptm.getAvgMass() : ptm.getMonoMass()));
					} else {
						mErrorsCount++;
					}
				}
			} else {
				endIndex = sequence.length();
			}

			for (int i = 0; i < endIndex; i++) {
				aminoAcid = mAminoAcidsMap.get(new Character(sequence.charAt(i)));
				if (aminoAcid != null) {
					mass += (average == AVERAGE ? aminoAcid.getAvgMass() : aminoAcid.getMonoMass());
				} else {
					mErrorsCount++;
				}
			}
		}
		
		return mass;
	}
	
	/**
	 * Same parsing rules as getSequenceMass; a PTM seen n times adds its composition n times.
	 * Returns null for null or empty input.
	 */
	public ElementsComposition getComposition(String sequence) {
		ElementsComposition composition = null;
		int endIndex = -1;
		AminoAcid aminoAcid = null;
		LinkedHashMap<String, Integer> ptmNamesMap = null;
		Iterator<Map.Entry<String, Integer>> iterator = null;
		Map.Entry<String, Integer> entry = null;
		String ptmName = null;
		int ptmCount = 1;
		PTM ptm = null;
		
		mErrorsCount = 0;
		
		if ((sequence != null) && (sequence.length() > 0)) {
			composition = new ElementsComposition();
			
			// add C-term and N-term first
			composition.addToMap(mCTerm.getCompositionMap());
			composition.addToMap(mNTerm.getCompositionMap());
			
			// get the PTM and offset if any
			if ((endIndex = sequence.indexOf(" +")) != -1) {
				ptmNamesMap = PTMTools.getPeptidePTMNames(sequence);
				iterator = ptmNamesMap.entrySet().iterator();
				while (iterator.hasNext()) {
					entry = iterator.next();
					ptmName = entry.getKey();
					ptmCount = entry.getValue().intValue();

					if ((mVariablePtmsMap == null) || ((ptm = mVariablePtmsMap.get(ptmName)) == null)) {
						ptm = PTMMap.getPTM(ptmName);
					}
					if (ptm != null) {
						for (int j = 0; j < ptmCount; j++) {
							composition.addToMap(ptm.getCompositionMap());
						}
					} else {
						mErrorsCount++;
					}
				}
			} else {
				endIndex = sequence.length();
			}

			for (int i = 0; i < endIndex; i++) {
				aminoAcid = mAminoAcidsMap.get(new Character(sequence.charAt(i)));
				if (aminoAcid != null) {
					composition.addToMap(aminoAcid.getCompositionMap());
				} else {
					mErrorsCount++;
				}
			}
		}
		
		return composition;
	}
	
	public String getSequenceElementsString() {
		return getSequenceElementsString(mAminoAcidSequence);
	}
	
	public String getSequenceElementsString(String sequence) {
		ElementsComposition composition = null;
		
		// A null or empty sequence gives "".
		if ((composition = getComposition(sequence)) != null) {
			return composition.toString();
		} else {
			return "";
		}
	}
	
	public String getSequenceElementsHTMLString(boolean withHeader) {
		return getSequenceElementsHTMLString(mAminoAcidSequence, withHeader);
	}
	
	public String getSequenceElementsHTMLString(String sequence, boolean withHeader) {
		ElementsComposition composition = null;
		
		if ((composition = getComposition(sequence)) != null) {
			return composition.toHTMLString(withHeader);
		} else {
			return "";
		}
	}
	
	/**
	 * Builds a composition from whole "Z" entries, then adds single hydrogens until its average
	 * mass reaches the scaled target. The result's average mass is therefore never below that
	 * target.
	 */
	public ElementsComposition getAveragineComposition(double mass) {
		ElementsComposition composition = null;
		Element h = null;
		Element o = null;
		AminoAcid averagine = null;
		double averagineCount = -1;
		
		// get the remaining mass to be explained by
		// 2Hs and the remaining number of averagines
		h = ElementMap.getElement("H");
		o = ElementMap.getElement("O");

		// remove the 2 H and 1 O to match the N-mers
		mass -= ((2 * h.getMonoMass()) + o.getMonoMass());
		
		// Now calculate the remaining N for the averagine
		mass = mass * 1.0007 + 0.029301;
		
		// calculate the number of averagines
		averagine = AminoAcidMap.getAminoAcid("Z");
		// The count is floored, and the hydrogen loop below makes up the remainder.
		averagineCount = Math.floor(mass / averagine.getAvgMass());
		
		composition = new ElementsComposition();

		// add the averagines
		for (int i = 0; i < averagineCount; i++) {
			composition.addToMap(averagine.getCompositionMap());
		}

		// add one or more hydrogens if needed
		while (composition.getAvgMass() < mass) {
			composition.addToMap(h, 1);
		}
		
		return composition;
	}
	
	// Iterative pruning and convolution algorithm for the calculation of isotopic distributions.
	// Each element distribution is repeatedly squared following the binary digits of its count,
	// and convolved into the sequence distribution where the digit is 1.
	// hashes optionally track the isotopic species contributing to each peak,
	// useful when different isotopes give the same nominal mass.
	// note: The output distributions are still centroid spectra.
	public IsotopicDistribution getIsotopicDistribution(ElementsComposition composition, double globalPruningThreshold,
														double localPruningThreshold, boolean withHashes) 
	{
		IsotopicDistribution elementDistrib = null;
		IsotopicDistribution sequenceDistrib = null;
		Iterator<Map.Entry<MassObj, Double>> iterator = null;
		Map.Entry<MassObj, Double> entry = null;
		char[] binaryElementsCount = null;
		
		if (composition != null) {
			iterator = composition.iterator();
			while (iterator.hasNext()) {
				entry = iterator.next();
				elementDistrib = new IsotopicDistribution(entry.getKey(), withHashes);
				// The count is truncated to int. Bits are read from the last character, the least
				// significant bit. For 6 ("110"): the first digit squares E to E^2, the second
				// convolves E^2 and squares to E^4, and the third convolves E^4, giving E^6.
				binaryElementsCount = Integer.toBinaryString((int)entry.getValue().doubleValue()).toCharArray();
				for (int i = (binaryElementsCount.length - 1); i >= 0; i--) {
					if (binaryElementsCount[i] == '1') {
						// The first set bit seeds the result, so an empty composition, or one with
						// only zero counts, returns null.
						if (sequenceDistrib == null) {
							// no convolution, no pruning, no offset
							sequenceDistrib = elementDistrib;
						} else {
							// one convolution by sequence element
							sequenceDistrib = convolve(sequenceDistrib, elementDistrib, localPruningThreshold);
							// pruning without offset
							sequenceDistrib = pruning(sequenceDistrib, globalPruningThreshold);
						}
					}
					// No squaring after the most significant bit, since no further digit would use
					// it.
					if (i > 0) {
						// square the element distribution for the next binary digit
						elementDistrib = convolve(elementDistrib, elementDistrib, localPruningThreshold);
						// followed by pruning
						elementDistrib = pruning(elementDistrib, globalPruningThreshold);
					}
				}
			}
			return sequenceDistrib;
		} else {
			return sequenceDistrib;
		}
	}
	
	public IsotopicDistribution getIsotopicDistribution(String sequence, double globalPruningThreshold,
														double localPruningThreshold, boolean withHashes)
	{
		if (sequence != null) {
			return getIsotopicDistribution(getComposition(sequence), globalPruningThreshold, localPruningThreshold, withHashes);
		} else {
			return null;
		}
	}
		
	public IsotopicDistribution getIsotopicDistribution(double globalPruningThreshold, double localPruningThreshold, boolean withHashes) {
		return getIsotopicDistribution(mAminoAcidSequence, globalPruningThreshold, localPruningThreshold, withHashes);
	}
	
	/**
	 * Drops trailing peaks whose relative probability is not above the threshold; leading peaks
	 * are kept. If none pass, the result has length 0.
	 */
	public IsotopicDistribution getRelativeIsotopicDistribution(IsotopicDistribution isoDistrib, double threshold, int relative) {
		IsotopicDistribution relIsoDistrib = null;
		double[] relativeProbs = null;
		double maxProb = -1.0;
		int maxPeak = -1;
		
		relativeProbs = isoDistrib.getRelativeProbs(relative);
		
		// Compute the max peak number using the threshold.
		// Use a for, for loop in case there are zero probabilities inside!
		for (maxPeak = (relativeProbs.length - 1); maxPeak >= 0; maxPeak--) {
			if (relativeProbs[maxPeak] > threshold) {
				break;
			}
		}
		
		relIsoDistrib = new IsotopicDistribution(maxPeak + 1, isoDistrib.mWithHashes);
		for (int i = 0; i < relIsoDistrib.length(); i++) {
			relIsoDistrib.mPeaks[i].mProb = relativeProbs[i];
			relIsoDistrib.mPeaks[i].mMass = isoDistrib.mPeaks[i].mMass;
			relIsoDistrib.mPeaks[i].mComposition = isoDistrib.mPeaks[i].mComposition;
			if (isoDistrib.mWithHashes) {
				relIsoDistrib.mPeaks[i].mHash = isoDistrib.mPeaks[i].mHash;
			}
		}
		
		return relIsoDistrib;
	}
	
	/**
	 * Discrete convolution: output length is n + m - 1, for example 3 and 2 peaks give 4.
	 */
	private IsotopicDistribution convolve(IsotopicDistribution in1, IsotopicDistribution in2, double localPruningThreshold) {
		IsotopicDistribution out = null;
		int signalSize = -1;
		int filterSize = -1;
		int outSize = -1;
		int r = -1;
		int k = -1;
		double prob = -1.0;
		boolean withHashes = false;
		
		// The two distributions must have been obtained with the same parameter to be convolved.
		// Therefore they must have the same type of data.
		// With all this data, we do a Logical AND
		withHashes = (in1.mWithHashes && in2.mWithHashes);

		signalSize = in1.length();
		filterSize = in2.length();
		outSize = signalSize + filterSize - 1;
		out = new IsotopicDistribution(outSize, withHashes);
		
		for (int i = 0; i < outSize; i++) {
			for (int j = 0; j < filterSize; j++) {
				if (((r = i - j) >= 0) && (r < signalSize)) {
					prob = in1.mPeaks[r].mProb * in2.mPeaks[j].mProb;
					out.mPeaks[i].mProb += prob;
					// Convolute the masses by adding each combination of masses weighted by
					// its probability.
					out.mPeaks[i].mMass += prob * (in1.mPeaks[r].mMass + in2.mPeaks[j].mMass);
					// Convolute the compositions by adding each combination of elemental composition
					// weighted by its probability.
					for (k = 0; k < out.mPeaks[i].mComposition.length; k++) {
						out.mPeaks[i].mComposition[k] += prob * (in1.mPeaks[r].mComposition[k] + in2.mPeaks[j].mComposition[k]);
					}
					// update the isotopic species of this peak
					if (withHashes) {
						out.mPeaks[i].mHash = updateSpecies(in1.mPeaks[r].mHash,
															in2.mPeaks[j].mHash,
															out.mPeaks[i].mHash,
															localPruningThreshold);
					}
				}
			}
		}

		// now do the averages
		for (int i = 0; i < outSize; i++) {
			// Accumulated sums are divided by the peak probability to give probability-weighted
			// means; a zero-probability peak gets mass and composition 0.
			out.mPeaks[i].mMass = (out.mPeaks[i].mProb != 0.0 ? out.mPeaks[i].mMass / out.mPeaks[i].mProb : 0.0);
			for (k = 0; k < out.mPeaks[i].mComposition.length; k++) {
				out.mPeaks[i].mComposition[k] = (out.mPeaks[i].mProb != 0.0 ? out.mPeaks[i].mComposition[k] / out.mPeaks[i].mProb : 0.0);
			}
		}
		
		return out;
	}
	
	// Put the isotopic species from in1 and in2 in out
	// Species with zero probability are removed from in1 and in2,
	// the others are crossed and merged into out by species name
	private HashMap updateSpecies(HashMap in1, HashMap in2, HashMap out, double localPruningThreshold) {
		Set entries1 = null;
		Set entries2 = null;
		Iterator iterator1 = null;
		Iterator iterator2 = null;
		Map.Entry entry1 = null;
		Map.Entry entry2 = null;
		IsotopicSpecies isoSpecies1 = null;
		IsotopicSpecies isoSpecies2 = null;
		IsotopicSpecies newIsoSpecies = null;
		String key = null;
		IsotopicSpecies currentIsoSpecies = null;
		
		entries1 = in1.entrySet();
		iterator1 = entries1.iterator();
		while (iterator1.hasNext()) {
			entry1 = (Map.Entry)iterator1.next();
			isoSpecies1 = (IsotopicSpecies)entry1.getValue();
			if (isoSpecies1.mProb > 0.0) {
				entries2 = in2.entrySet();
				iterator2 = entries2.iterator();
				while (iterator2.hasNext()) {
					entry2 = (Map.Entry)iterator2.next();
					isoSpecies2 = (IsotopicSpecies)entry2.getValue();
					if (isoSpecies2.mProb > 0.0) {
						newIsoSpecies = new IsotopicSpecies(isoSpecies1, isoSpecies2);
						if (newIsoSpecies.mProb > localPruningThreshold) {
							// species are keyed by their formula
							key = newIsoSpecies.toString();
							// First, get the current isotopic species for the considered key
							currentIsoSpecies = (IsotopicSpecies)out.get(key);
							if (currentIsoSpecies != null) {
								// merge the new species into the existing one
								currentIsoSpecies.add(newIsoSpecies);
								// The merged object is put back under the same key.
								out.remove(key);
								newIsoSpecies = currentIsoSpecies;
							}
							// If there is no current isotopic species, put out the new isotopic species
							out.put(key, newIsoSpecies);
						}
					} else {
						// flush it to get out the next missing isotope after this one
						// (when squaring, the outer loop flushes it from the shared map)
						if (in2 != in1) {
							iterator2.remove();
						}
					}
				}
			} else {
				// flush it to get out the next missing isotope after this one
				iterator1.remove();
			}
		}
		
		return out;
	}
	
	/**
	 * Trims peaks not above the threshold from both ends; interior low peaks stay. When maxPeak is
	 * not greater than minPeak, the input is returned unchanged. Kept peaks share their
	 * composition arrays with the input.
	 */
	private IsotopicDistribution pruning(IsotopicDistribution isoDistrib, double globalPruningThreshold) {
		IsotopicDistribution prunedIsoDistrib = null;
		int minPeak = -1;
		int maxPeak = -1;
		boolean withHashes = false;
		
		// Compute the min and max peak numbers using the pruning threshold
		// Use a for, for loop in case there are zero probabilities inside!
		for (minPeak = 0; minPeak < isoDistrib.length(); minPeak++) {
			if (isoDistrib.mPeaks[minPeak].mProb > globalPruningThreshold) {
				break;
			}
		}
		for (maxPeak = (isoDistrib.length() - 1); maxPeak >= 0; maxPeak--) {
			if (isoDistrib.mPeaks[maxPeak].mProb > globalPruningThreshold) {
				break;
			}
		}
		if (maxPeak > minPeak) {
			prunedIsoDistrib = new IsotopicDistribution((maxPeak - minPeak) + 1, isoDistrib.mWithHashes);
			for (int i = minPeak; i <= maxPeak; i++) {
				prunedIsoDistrib.mPeaks[i - minPeak].mProb = isoDistrib.mPeaks[i].mProb;
				prunedIsoDistrib.mPeaks[i - minPeak].mMass = isoDistrib.mPeaks[i].mMass;
				prunedIsoDistrib.mPeaks[i - minPeak].mComposition = isoDistrib.mPeaks[i].mComposition;	
				if (isoDistrib.mWithHashes) {
					prunedIsoDistrib.mPeaks[i - minPeak].mHash = isoDistrib.mPeaks[i].mHash;
				}
			}
		} else {
			return isoDistrib;
		}
		
		return prunedIsoDistrib;
	}
	
}
