package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import ixvevo.math.MathFun;

import org.paukov.combinatorics.Factory;
import org.paukov.combinatorics.Generator;
import org.paukov.combinatorics.ICombinatoricsVector;

//================
// NEUTRAL LOSSES
//================

public class NeutralLoss extends ElementsComposition implements MassObj, Serializable {

	/**
	 * Equality and hash come only from the inherited element composition; symbol, name, label,
	 * residues and the fragment flag play no part.
	 */
	private static final long serialVersionUID = -7617936063833275868L;
	public final static int NEUTRAL_LOSS_H2O  = 0;		// Water loss
	public final static int NEUTRAL_LOSS_NH3  = 1;		// Ammonia loss

	public final static int NEUTRAL_LOSS_HPO3  = 2;		// HPO3
	public final static int NEUTRAL_LOSS_H3PO4  = 3;	// Phosphoric acid
	public final static int NEUTRAL_LOSS_CH4OS  = 4;	// Metanesulfenate
	
	private String mSymbol = null;				// fragment symbol
	private String mName = null;				// fragment name
	private String mLabel = null;				// fragment label (displayed for each data point)
	private boolean mIsFragmentNl = false;		// switches between reporting NL as a NL of a precursor or as a NL of a fragment ion
	private LinkedHashSet<String> mResidues = null;		// residues involved in the NL

	/**
	 * The setters turn null strings into "", so the symbol, name and label are never null.
	 */
	public NeutralLoss(ElementsComposition composiotion, String symbol, String name, String label) {
		super(composiotion);
		setSymbol(symbol);
		setName(name);
		setLabel(label);
		// Always non-null, so hasResidue and toString can use it without a null check.
		mResidues = new LinkedHashSet<String>();
	}

	public NeutralLoss(String symbol, String name, String label) {
		this(null, symbol, name, label);
	}

	public NeutralLoss() {
		this(null, null, null, null);
	}

	// Returns the fragment symbol
	public String getSymbol() {
		return mSymbol;
	}

	// Returns the fragment name
	public String getName() {
		return mName;
	}
	
	// Returns the label displayed for each data point (the monoisotopic mass if no label is set)
	public String getLabel() {
		// Setting a null label stores "", so this length check also covers labels that were never
		// set. The fallback is the monoisotopic mass at 2 decimals.
		StringBuffer label = null;

		if(mLabel != null && mLabel.length() > 0) {
			return mLabel;
		}

		label = new StringBuffer("");
		label.append(MathFun.toPrecision(getMonoMass(), 2));

		return label.toString();
	}
	
	// Returns true if the residue is present in the residue set
	public boolean hasResidue(String residue) {
		return mResidues.contains(residue);
	}

	// Returns true if the neutral loss is a fragment ion loss
	public boolean isFragmentNl() {
		return mIsFragmentNl;
	}

	// Sets the symbol
	public void setSymbol(String symbol) {
		mSymbol = (symbol != null) ? symbol : "";
	}

	// Sets the name
	public void setName(String name) {
		mName = (name != null) ? name : "";
	}

	// Sets the label
	public void setLabel(String label) {
		mLabel = (label != null) ? label : "";
	}

	// Adds a residue to the residue set
	public void addResidue(String residue) {
		if(residue != null) {
			mResidues.add(residue);
		}
	}

	// Sets the residue set from a collection (replaces any previously set residue)
	public void addResidues(Collection<String> residues) {
		// Replaces the set rather than adding to it, despite the name. The collection is copied,
		// and null leaves an empty set.
		mResidues = (residues != null) ? new LinkedHashSet<String>(residues) : new LinkedHashSet<String>();
	}

	// Sets the isFragmentNeutralLoss value
	public void setFragmentNl(boolean fragmentNl) {
		mIsFragmentNl = fragmentNl;
	}
		
	/**
	 * Kept consistent with equals, which also delegates to the composition.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public String toString() {
		StringBuffer str = null;

		str = new StringBuffer("");
		str.append(mName);
		str.append(" ");
		str.append(mSymbol);
		str.append(" ");
		// Prints the raw label, so it is empty when none was set, unlike getLabel.
		str.append(mLabel);
		str.append(" ");
		
		if(mResidues.size() > 0) {
			str.append(" (");

			for(Iterator<String> it = mResidues.iterator(); it.hasNext(); ) {
				str.append(it.next());
				if(it.hasNext()) {
					str.append(" ");
				}
			}
			
			str.append(")");
		}
		
		str.append(" [");
		str.append(super.toString());
		str.append("]");

		return str.toString();
	}

	// Creates standard neutral losses
	public static NeutralLoss createStandardNL(int nlType) {
		// Element counts are negative, so the loss composition subtracts atoms. Example: water is
		// H -2, O -1. Elements come from ElementMap, so MassTools.initMaps should have run first.
		// An unknown type returns null.
		NeutralLoss nl = null;

		if(nlType == NEUTRAL_LOSS_H2O) {
			nl = new NeutralLoss("H2O", "Water loss", "o");
			// Water and ammonia are fragment-ion losses; the phosphate and CH4OS losses are
			// reported on the precursor.
			nl.mIsFragmentNl = true;
			nl.addToMap(ElementMap.getElement("H"), -2);
			nl.addToMap(ElementMap.getElement("O"), -1);
			nl.addResidue("S");
			nl.addResidue("T");
			nl.addResidue("E");
			nl.addResidue("D");
		}
		else if(nlType == NEUTRAL_LOSS_NH3) {
			nl = new NeutralLoss("NH3", "Ammonia loss", "*");
			nl.mIsFragmentNl = true;
			nl.addToMap(ElementMap.getElement("N"), -1);
			nl.addToMap(ElementMap.getElement("H"), -3);
			nl.addResidue("R");
			nl.addResidue("K");
			nl.addResidue("N");
			nl.addResidue("Q");
		}
		else if(nlType == NEUTRAL_LOSS_HPO3) {
			nl = new NeutralLoss("HPO3", "HPO3 loss", "^");
			nl.mIsFragmentNl = false;
			nl.addToMap(ElementMap.getElement("H"), -1);
			nl.addToMap(ElementMap.getElement("O"), -3);
			nl.addToMap(ElementMap.getElement("P"), -1);
			nl.addResidue("S");
			nl.addResidue("T");
		}
		else if(nlType == NEUTRAL_LOSS_H3PO4) {
			nl = new NeutralLoss("H3PO4", "Phosphoric acid loss", "'");
			nl.mIsFragmentNl = false;
			nl.addToMap(ElementMap.getElement("H"), -3);
			nl.addToMap(ElementMap.getElement("O"), -4);
			nl.addToMap(ElementMap.getElement("P"), -1);
			nl.addResidue("S");
			nl.addResidue("T");			
		}
		else if(nlType == NEUTRAL_LOSS_CH4OS) {
			nl = new NeutralLoss("CH4OS", "Methane sulphenate loss", "#");
			nl.mIsFragmentNl = false;
			nl.addToMap(ElementMap.getElement("C"), -1);
			nl.addToMap(ElementMap.getElement("H"), -4);
			nl.addToMap(ElementMap.getElement("O"), -1);
			nl.addToMap(ElementMap.getElement("S"), -1);
			nl.addResidue("M");			
		}
		
		return nl;
	}
	
	// Builds a map of sequence positions to the neutral loss of the PTM at that position (the last one with non-zero mass)
	public static LinkedHashMap<Integer, NeutralLoss> getNlMap(AminoAcidSequence sequence) {
		// Keeps at most one loss per position: a later non-zero loss of the same PTM overwrites an
		// earlier one. Zero-mass losses are skipped, and entries follow ascending position.
		LinkedHashMap<Integer, NeutralLoss> nlMap = null;
		PTM ptm = null;

		nlMap = new LinkedHashMap<Integer, NeutralLoss>();

		for(int i=0; i<sequence.length(); i++) {
			ptm = sequence.getPTM(i);

			if(ptm != null && ptm.getNeutralLossesCount() > 0) {
				for(NeutralLoss nl:ptm.getNeutralLosses()) {
					if(nl.getMonoMass() != 0) {
						nlMap.put(i, nl);
					}
				}
			}
		}

		return nlMap;
	}

	// Builds an NL arraylist whose elements are hashmaps, each mapping a sequence position-NL type pair
	public static ArrayList<LinkedHashMap<Integer, NeutralLoss>> getPrecursorNlVariants(AminoAcidSequence sequence) {
		// Returns null, not an empty list, when no position carries a loss. With n sites the
		// generator yields 2^n vectors of 0/1, and the all-zero one is dropped, leaving 2^n - 1
		// variants. Example: 2 sites give {a}, {b}, {a, b}. The count grows exponentially with n.
		ArrayList<LinkedHashMap<Integer, NeutralLoss>> nlVariantsList = null;
		LinkedHashMap<Integer, NeutralLoss> nlMap = null;
		LinkedHashMap<Integer, NeutralLoss> nlVariant = null;
	    Generator<Integer> permGenerator = null;
		int sitesCount = 0;
		int sitePos = 0;

		// Builds a map of modified positions in the sequence and their neutral losses
		nlMap = getNlMap(sequence);
		
		// If the peptide has PTMs with NLs
		if((sitesCount = nlMap.size()) > 0) {
			nlVariantsList = new ArrayList<LinkedHashMap<Integer, NeutralLoss>>();
			
			// Creates a Generator for permutations with repetition. This will take r elements from a set of n, where repetition is allowed (and therefore we can choose k>n)
			permGenerator = Factory.createPermutationWithRepetitionGenerator(Factory.createVector(new Integer[] {0, 1}), sitesCount);
			
			// Generates all permutations using a combination of {0,1} elements: we need to create complex maps where the number of entries can vary from 1 (a single NL is loss) to 'sitesCount' (all NL are jointly lost)
			for(ICombinatoricsVector<Integer> perm:permGenerator) {
				nlVariant = new LinkedHashMap<Integer, NeutralLoss>(sitesCount);

				// Builds a neutral loss variant map
				int i = 0;
				for(Map.Entry<Integer, NeutralLoss> entry:nlMap.entrySet()) {
					// i pairs each vector position with a site in nlMap insertion order, so the
					// vector length must equal nlMap.size().
					sitePos = perm.getValue(i++);
					if(sitePos != 0) {
						nlVariant.put(entry.getKey(), entry.getValue());
					}
				}

				// Stores the map
				if(nlVariant.size() > 0) {
					nlVariantsList.add(nlVariant);
				}
			}
		}

		return nlVariantsList;
	}	
}
