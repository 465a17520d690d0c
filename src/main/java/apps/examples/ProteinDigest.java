/*
 * Digests a hard-coded protein sequence in silico with trypsin and prints every resulting peptide.
 * The constructor fills one InSilicoDigestConfig field by field and passes it, with the sequence,
 * to InSilicoDigest.digestSequence.
 */
package apps.examples;

import java.util.HashSet;

import ixvevo.MScanException;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.InSilicoDigest;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;

/**
 * Class to test InSilicoDigest.
 * 
 */
public class ProteinDigest
{
	public ProteinDigest()
	{
		String peoteinSequence =  "MAFSAZBVLKEYDRRRRMEALLLSLYYPNDRKLLDYKEWSPPRVQVECPKAPVEWNNPPSEKGLIV"
								  + "GHFSGIKYKGEKAQASEVDVNKMCCWVSKFKDAMRRYQGIQTCKIPGKVLSDLDAKIKAYZZTVZGVZ"
								  + "GFVRYSRVTKQHVAAFLKELRHSKQYENVNLIHYILTDKRVDIQHLEKDLVKDFKALVESAHRMRQGH"
								  + "MINVKYILYQLLKKHGHGPDGPDILTVKTGSKGVLYDDSFRKIYTDLGWKFTPL";
		
		try { 
			MassTools.initMaps();} 
		catch(MScanException mse) { System.out.println("Error while initalizing maps");}
		
		InSilicoDigestConfig digestConfig = new InSilicoDigestConfig();
		
		digestConfig.setEnzyme(EnzymeMap.getEnzyme("Trypsin"));
		digestConfig.mMissedCleavages = 0;
		
		// Each range is a two-element {min, max} array; an upper bound of Integer.MAX_VALUE or
		// positive infinity leaves that side open, so the limits here are at least 6 residues and
		// an m/z of 300 or more.
		digestConfig.mLengthRange = new int[] {6, Integer.MAX_VALUE};
		digestConfig.mMassRange = new double[] {0, Double.POSITIVE_INFINITY};
		digestConfig.mMzRange = new double[] {300, Double.POSITIVE_INFINITY};
		
		digestConfig.setFixedPTMs(new PTM[] {PTMMap.getPTM("Carbamidomethyl (C)")});
		digestConfig.setVariablePTMs(new PTM[] {PTMMap.getPTM("Oxidation (M)"), PTMMap.getPTM("Phospho (ST)")});
		digestConfig.mMaxSingleVarPTM = 2;
		digestConfig.mMaxTotalVarPTMs = 2;
		
		digestConfig.mBxzSequences = 1;
		digestConfig.mBxzSequencesMaxBZ = 3;
		digestConfig.mBxzSequencesMaxX = 1;
		digestConfig.mBxzSequencesWithOU = false;

		HashSet<AminoAcidSequence> sequencesSet = null;
		// The result is a HashSet, so print order is not defined and sequences that are equal
		// appear once.
		sequencesSet = InSilicoDigest.digestSequence(peoteinSequence, digestConfig);
		for(AminoAcidSequence sequence : sequencesSet)
			System.out.println(sequence);
	}
	
	public static void main(String[] args)
	{
		new ProteinDigest();
	}
}
