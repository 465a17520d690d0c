package ixvevo.ms.msparky;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.ms.exp.io.ExpV1FileReader;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;

/**
 * Some utils for MSparky file format
 */
final public class MSparkyTools {

	/**
	 * Find PTMs in sequence.
	 * @param pepList sequence 
	 * @return vector with found PTMs or null if the sequence has no modifications
	 */
	public static Vector<PTM> getPTMs (String pepList)
	{
		// Null, not an empty vector, means the text has no modification part, so callers must
		// check for null.
		Vector<PTM> ptms = null;	// result
		String sequence = null;
		
		// Modifications follow the first '+', so text without '+' is treated as unmodified.
		if (pepList.indexOf("+") != -1) {	
			sequence = getFullSequence (pepList);
			// Only the distinct PTMs are kept; the per-PTM counts are dropped here.
			ptms = new Vector<PTM>(PTMTools.getPeptidePTMs (sequence).keySet());
			ptms=ExpV1FileReader.toNewNames(ptms);
			
		}
		return ptms;
	}
	
	/**
	 * Inserts spaces around '+', after digits, after ';' and before '(' of the sequence
	 * @param pepList sequence text
	 * @return spaced sequence text
	 */
	public static String getFullSequence (String pepList)
	{
		StringBuffer strBuff = null;
		String fullSequence = null;
		
		strBuff = new StringBuffer ("");		
		// Example: "PEPTIDE+2Oxidation(M)" becomes "PEPTIDE + 2 Oxidation (M)".
		for (int i=0; i<pepList.length(); i++) {
			if (pepList.charAt(i) == '+') {
				strBuff.append (" + ");
			} else if (Character.isDigit(pepList.charAt(i))) {
				strBuff.append(pepList.charAt(i));	
				strBuff.append(" ");					
			} else if (pepList.charAt(i) == ';') {
				strBuff.append ("; ");
			} else if (pepList.charAt(i) == '(') {
				strBuff.append (" (");
			} else {
				strBuff.append(pepList.charAt(i));	
			}
		}
		fullSequence = strBuff.toString();
		return fullSequence;
	}

	/*
	 * Create sequence with modifications from text and ptms symbols
	 * @param text text sequence
	 * @param ptmSymbolsMap modification symbols 
	 * @return array with two elements: 0 - sequence without modification 1 - sequence with modifications
	 */
	public static String[] text2sequence (String text, PTMSymbolsMap ptmSymbolsMap)
	{
		LinkedHashMap<PTM, Integer> ptmsCountHash = null;
		Vector<Integer> ptmSites = null;
		Iterator<Map.Entry<PTM, Integer>> iterator = null;
		Map.Entry<PTM, Integer> entry = null;
		PTM ptm = null;
		int ptmCount=-1;
		int sequenceLength=-1;
		int ptmCounter=0;
		StringBuffer strBuff = null;
		String fullSequence=null;
		String sequence=null;
		char[] modString=null;
		  
		
		// "NA" marks an unassigned peptide, so it is returned unchanged with an empty modification
		// string.
		if (!text.equals("NA") && ((sequenceLength=text.indexOf("+"))!=-1)) {
			
			fullSequence=getFullSequence(text);
			// The '+' position from the raw text is reused on the spaced text. This only lines up
			// when nothing before the first '+' is a digit, ';' or '('.
			sequence=fullSequence.substring(0, sequenceLength);
			// One character per residue, with '0' meaning unmodified.
			modString=new char[sequenceLength];
			for (int i=0; i<sequenceLength; i++) {
				modString[i]='0';
			}
			ptmsCountHash= PTMTools.getPeptidePTMs (fullSequence);
			iterator = ptmsCountHash.entrySet().iterator();
			while (iterator.hasNext()) {
				entry = iterator.next();

				// Old PTM names are mapped to new ones so the lookup and the symbol match the
				// names registered in the header.
				if(ExpV1FileReader.checkOldName(entry.getKey())){
					ptm=PTMTools.getPTM(ExpV1FileReader.getNewName(entry.getKey().getName()));
				}else{
					ptm=PTMTools.getPTM(entry.getKey().getName());
				}
				ptmCount = entry.getValue().intValue();

				
				ptmSites = PTMTools.getPeptidePTMSites(sequence, ptm);
				ptmCounter=0;
				for (int i=0; i<ptmSites.size(); i++) {
					// A site already taken by an earlier PTM is skipped. Marking stops after the
					// PTM's count, so with two candidate sites and a count of 1 only the first
					// listed site gets the symbol.
					if (modString[ptmSites.get(i)] == '0') {
						modString[ptmSites.get(i)] = ptmSymbolsMap.getSymbol(ptm);
						ptmCounter++;
					}	
					if (ptmCounter == ptmCount) {
						break;
					}
				}	
			}				
		} else {
			return new String []{text, ""};
		}
		return new String []{sequence, new String(modString)};
	}
	
}
