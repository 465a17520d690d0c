package ixvevo.ms.mass;

import com.vlkan.combination.Combination;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ui.MScanGuiTools;

import org.paukov.combinatorics.Factory;
import org.paukov.combinatorics.Generator;
import org.paukov.combinatorics.ICombinatoricsVector;

/**
 * PTM tools class.
 *
 */
public class PTMTools {

    /**
     * Get PTM by name.
     * @param name PTM name
     * @param tol Not used
     * @return PTM
     */
    public static PTM getPTM(String name, double tol) {

        PTM ptm = null;

        // Search in map
        ptm = PTMMap.getPTM(name);

        // An unknown name gets a new PTM with setMonoMass(). It is not put into PTMMap here, so
        // every call for an unknown name builds a separate instance.
        if (ptm == null) {
            // PTM not in map - create a new one
            ptm = new PTM(name);
            ptm.setMonoMass();
        }

        return ptm;
    }
    
    /**
     * Get PTM by name.
     * @param name PTM name
     * @return PTM
     */
    public static PTM getPTM(String name) {
        return getPTM(name, 0);
    }
    
    /**
     * Get PTMs by names.
     * @param names
     * @return 
     */
    public static PTM[] getPTMs(String[] names) {

        PTM[] ptms = null;

        // A null or empty input gives null, not an empty array.
        if (names != null && names.length > 0) {
            ptms = new PTM[names.length];
            for (int i=0; i<names.length; i++) {
                ptms[i] = getPTM(names[i]);
            }
        } else {
            return ptms;
        }

        return ptms;
    }

    /**
     * Get a string array of PTM names from a given PTMs array.
     * @param ptms
     * @return 
     */
    public static String[] getPTMNames(PTM[] ptms) {

        String[] names = null;

        // A null or empty input gives null, not an empty array. Null elements are not allowed.
        if (ptms != null && ptms.length > 0) {
            names = new String[ptms.length];
            for (int i=0; i<ptms.length; i++) {
                names[i] = ptms[i].getName();
            }
        } else {
            return names;
        }

        return names;
    }

    /**
     * Create names string from list of PTMs.
     * @param ptms
     * @return 
     */
    public static String createPTMNamesString(Vector<PTM> ptms, String separator, boolean alphabSorting) {

        StringBuffer ptmsStr = null;
        Vector<PTM> sortedPtms = null;

        ptmsStr = new StringBuffer("");

        if (ptms != null) {

            // Sort the PTMs
            if (alphabSorting) {
                // Sorting works on a copy. The unsorted path only reads the caller's vector.
                sortedPtms = new Vector(ptms);
                Collections.sort(sortedPtms);
            } else {
                // Do not sort - leave original order
                sortedPtms = ptms;
            }

            for (int i=0; i<ptms.size(); i++) {
                ptmsStr.append(sortedPtms.get(i).getName());
                // The separator goes only between names, as in "Acetyl, Oxidation", with none
                // trailing. A null list gives "".
                if (i < sortedPtms.size() - 1) {
                    ptmsStr.append(separator);
                }
            }    
        }

        return ptmsStr.toString();
    }
    
    /**
     * Create names string from list of PTMs.
     * @param ptms
     * @return 
     */
    public static String createPTMNamesString(Vector<PTM> ptms) {
        return PTMTools.createPTMNamesString(ptms, ", ", false);
    }

    /**
     * Split a string of PTMs into an array of PTM objects.
     * @param ptmsStr
     * @return
     */
    public static Vector<PTM> splitPTMNamesString(String ptmsStr, String delimiters) {
        
        StringTokenizer st = null;
        String ptmToken = null;
        Vector<PTM> ptmsList = null;
        int tokens = -1;
        
        if (ptmsStr != null) {

            st = new StringTokenizer(ptmsStr, delimiters);
            tokens = st.countTokens();
            
            if (tokens > 0) {
                // Null input or no tokens gives null. Tokens that are blank after trimming are
                // skipped, so "Phospho, ,Oxidation" gives two PTMs.
                ptmsList = new Vector<>(tokens);
                for (int i=0; i<tokens; i++) {
                    ptmToken = st.nextToken().trim();
                    if (ptmToken.length() > 0) {
                        ptmsList.add(PTMTools.getPTM(ptmToken));
                    }
                }
            } else {
                return ptmsList;
            }

        } else {
            return ptmsList;
        }

        return ptmsList;
    }
    
    /**
     * Split a string of PTMs into an array of PTM objects.
     * @param ptmsStr
     * @return
     */
    public static Vector<PTM> splitPTMNamesString(String ptmsStr) {
        return splitPTMNamesString(ptmsStr, ",");
    }

    /**
     * Split a string of PTM sites into instances of String class.
     * @param ptmSitesStr
     * @return
     */
    public static Vector<String> splitPTMSitesString(String ptmSitesStr, String delimiters) {

        StringTokenizer st = null;
        String siteToken = null;
        Vector<String> sitesList = null;
        int tokens = -1;

        if (ptmSitesStr != null) {

            st = new StringTokenizer(ptmSitesStr, delimiters);
            tokens = st.countTokens();

            if (tokens > 0) {
                // Same rules as splitPTMNamesString: null for no tokens, and blank tokens skipped.
                sitesList = new Vector<>(tokens);
                for (int i=0; i<tokens; i++) {
                    siteToken = st.nextToken().trim();
                    if (siteToken.length() > 0) {
                        sitesList.add(siteToken);
                    }
                }
            } else {
                return sitesList;
            }

        } else {
            return sitesList;
        }

        return sitesList;
    }

    /**
     * Split a string of PTM sites into instances of String class.
     * @param ptmSitesStr
     * @return
     */
    public static Vector<String> splitPTMSitesString(String ptmSitesStr) {
        // The default delimiter is a single space.
        return PTMTools.splitPTMSitesString(ptmSitesStr, " ");
    }

    /**
     * Create names string from list of PTMs with HTML formatting.
     * @param ptms
     * @param separator
     * @param alphabSorting
     * @param symbols
     * @return 
     */
    public static String createPTMNamesHtmlString(Vector<PTM> ptms, String separator, boolean alphabSorting, PTMSymbolsMap symbols) {

        StringBuffer htmlStr = null;
        Vector<PTM> sortedPtms = null;

        htmlStr = new StringBuffer("");

        // A null list gives "" without html tags. An empty list gives the bare wrapper.
        if (ptms != null) {

            htmlStr.append("<html><nobr>");

            // Sort the PTMs
            if (alphabSorting) {
                sortedPtms = new Vector(ptms);
                Collections.sort(sortedPtms);
            } else {
                // Do not sort - leave original order
                sortedPtms = ptms;
            }

            for (int i=0; i<ptms.size(); i++) {
                // Passing false keeps each name free of its own html wrapper, since the whole list
                // is wrapped here.
                htmlStr.append(createPTMNameHtmlString(sortedPtms.get(i), symbols, false));
                if (i < sortedPtms.size() - 1) {
                    htmlStr.append(separator);
                }
            }
            htmlStr.append("</nobr></html>");
        }

        return htmlStr.toString();
    }

    /**
     * Create a PTM name string with HTML formatting (colored name).
     * @param ptm
     * @param symbols
     * @param addStartingTags
     * @return 
     */
    public static String createPTMNameHtmlString(PTM ptm, PTMSymbolsMap symbols, boolean addStartingTags) {

        StringBuffer htmlStr = null;

        htmlStr = new StringBuffer("");

        if (ptm != null) {

            if (addStartingTags) {
                htmlStr.append("<html><nobr>");
            }

            // Without symbols only the plain name is written.
            if (symbols != null) {
                htmlStr.append("<font color=\"");
                htmlStr.append(MScanGuiTools.colorToHex(symbols.getColor(ptm)));
                htmlStr.append("\">");
            }

            htmlStr.append(ptm.getName());

            if (symbols != null) {
                htmlStr.append("</font>");
            }

            if (addStartingTags) {
                htmlStr.append("</nobr></html>");
            }
        }

        return htmlStr.toString();
    }

    /**
     * Whether a peptide has PTMs assigned to it.
     * @param ptmsStr The peptide's PTMs string.
     * @return
     */
    public static boolean isPeptideModified(String ptmsStr) {

        boolean isModified = false;

        if (ptmsStr != null && ptmsStr.length() > 0) {

            for (int i=0; i<ptmsStr.length(); i++) {
                
                // Any char other than '0' means modified. Null or empty strings give false.
                if (ptmsStr.charAt(i) != '0') {
                    // PTM found
                    isModified = true;
                    break;
                }
            }
            
        } else {
            // Modification string is empty
            return isModified;
        }

        return isModified;
    }
    
    /**
     * Whether a peptide has the PTM with the given symbol assigned to it.
     * @param ptmsStr The peptide's PTMs string.
     * @param excludeSymbol The PTM symbol to look for.
     * @return
     */
    public static boolean isPeptideModified(String ptmsStr, char excludeSymbol) {

        boolean isModified = false;

        if (ptmsStr != null && ptmsStr.length() > 0) {
            
            for (int i=0; i<ptmsStr.length(); i++) {
                
                if (ptmsStr.charAt(i) == excludeSymbol) {
                    isModified = true;
                    break;
                }
            }
            
        } else {
            // Modification string is empty
            return isModified;
        }

        return isModified;
    }

    /**
     * Whether a peptide has any of the PTMs with the given symbols assigned to it.
     * @param ptmsStr The peptide's PTMs string.
     * @param excludeSymbols The PTM symbols to look for.
     * @return
     */
    public static boolean isPeptideModified(String ptmsStr, char[] excludeSymbols) {

        boolean isModified = false;

        // A null array gives false. One symbol found is enough.
        if (excludeSymbols != null) {

            for (int i=0; i<excludeSymbols.length; i++) {

                if (isPeptideModified(ptmsStr, excludeSymbols[i])) {
                    isModified = true;
                    break;
                }
            }
        } else {
            // Symbols array is null
            return isModified;
        }

        return isModified;
    }

    /**
     * Whether a peptide is modified with a given PTM.
     * @param peptideSequence
     * @param ptm
     * @return 
     */
    public static boolean isPeptideModified(String peptideSequence, PTM ptm) {
        
        boolean isModified = false;
        LinkedHashMap<String, Integer> ptmNamesMap = null;
        
        if (peptideSequence != null && ptm != null) {
            ptmNamesMap = PTMTools.getPeptidePTMNames(peptideSequence);
            if (ptmNamesMap != null) {
                // PTMs are matched by exact name. A string without " + " yields no map and false.
                isModified = ptmNamesMap.get(ptm.getName()) != null;
            }
        }
        
        return isModified;
    }
    
    /**
     * Whether a peptide is modified with any of the given PTMs.
     * @param peptideSequence
     * @param ptms
     * @return 
     */
    public static boolean isPeptideModified(String peptideSequence, PTM[] ptms) {
        
        boolean isModified = false;
        LinkedHashMap<String, Integer> ptmNamesMap = null;

        if (peptideSequence != null && ptms != null) {

            ptmNamesMap = PTMTools.getPeptidePTMNames(peptideSequence);

            if (ptmNamesMap != null) {
                // Look for each PTM name in the list
                for (int i=0; i<ptms.length; i++) {
                    if (ptmNamesMap.get(ptms[i].getName()) != null) {
                        // PTM found
                        isModified = true;
                        break;
                    }
                }
            }
        }

        return isModified;
    }

    /**
     * Get peptide PTM count.
     * @param ptmsStr
     * @param excludeSymbols The PTM symbols to count (all PTMs if null).
     * @return
     */
    public static int getPeptidePTMsCount(String ptmsStr, char[] excludeSymbols) {

        int ptmsCount = 0;

        if (ptmsStr != null) {
            // A null symbols array counts all PTMs. Otherwise the per-symbol counts are summed, so
            // a symbol listed twice is counted twice.
            if (excludeSymbols != null) {
                for (int i=0; i<excludeSymbols.length; i++) {
                    ptmsCount += getPeptidePTMsCount(ptmsStr, excludeSymbols[i]);
                }
            } else {
                ptmsCount = getPeptidePTMsCount(ptmsStr);
            }
        }

        return ptmsCount;
    }
    
    /**
     * Get peptide PTM count.
     * @param ptmsStr
     * @param excludeSymbol The PTM symbol to count.
     * @return
     */
    public static int getPeptidePTMsCount(String ptmsStr, char excludeSymbol) {

        int ptmsCount = 0;

        if (ptmsStr != null) {
            
            for (int i=0; i<ptmsStr.length(); i++) {
                
                if (ptmsStr.charAt(i) == excludeSymbol) {
                    ptmsCount++;
                }
            }
        }

        return ptmsCount;
    }

    /**
     * Get peptide PTM count.
     * @param ptmsStr
     * @return
     */
    public static int getPeptidePTMsCount(String ptmsStr) {

        int ptmsCount = 0;

        if (ptmsStr != null) {

            for (int i=0; i<ptmsStr.length(); i++) {
                
                // Every non-'0' position counts, so "0A0A0B" gives 3.
                if (ptmsStr.charAt(i) != '0') {
                    ptmsCount++;
                }
            }
            
        } else {
            return ptmsCount;
        }

        return ptmsCount;
    }

    /**
     * Returns the number of possible PTM sites.
     * @param aminoAcids
     * @param ptm
     * @return 
     */
    public static int getPeptidePTMSitesCount(String aminoAcids, PTM ptm) {

        int ptmSitesCount = 0;

        if (aminoAcids != null && ptm != null) {

            for (int i=0; i<ptm.getSitesCount(); i++) {
                // Terminal sites count once each regardless of length. Residue sites count every
                // occurrence of the site's first character.
                if (ptm.isCTermSite(i) || ptm.isNTermSite(i)) {
                    // Can occur only once
                    ptmSitesCount++;
                } else {
                    ptmSitesCount += AminoAcidSequenceTools.getAminoAcidCount(aminoAcids, ptm.getSite(i).charAt(0));
                }
            }
        }

        return ptmSitesCount;
    }

    /**
     * Returns a list of peptide PTM sites positions - instances of Integer class.
     * @param aminoAcids
     * @param ptm
     * @return 
     */
    public static Vector<Integer> getPeptidePTMSites(String aminoAcids, PTM ptm) {

        Vector<Integer> sites = null;
        Vector<Integer> currentSites = null;

        if (aminoAcids != null && ptm != null) {

            sites = new Vector<>();
            
            for (int i=0; i<ptm.getSitesCount(); i++) {
                
                // A C-terminal site is placed at the sequence length, one past the last residue.
                // An N-terminal site is placed at -1. Residue positions come from
                // getAminoAcidPositions.
                if (ptm.isCTermSite(i)) {
                    // Can occur only once
                    sites.add(new Integer(aminoAcids.length()));
                }
                else if (ptm.isNTermSite(i)) {
                    // Can occur only once
                    sites.add(new Integer(-1));
                }
                else {
                    currentSites = AminoAcidSequenceTools.getAminoAcidPositions(aminoAcids, ptm.getSite(i).charAt(0));
                    if (currentSites != null) {
                        for (int j=0; j<currentSites.size(); j++) {
                            sites.add(currentSites.get(j));
                        }
                    }
                }
            }
        }

        return sites;
    }

    /**
     * Get the number of different PTM types assigned to the peptide.
     * @param ptmsStr
     * @return
     */
    public static int getPeptidePTMTypesCount(String ptmsStr) {

        int ptmTypesCount = 0;
        LinkedHashMap<Character, Integer> ptmsMap = null;

        ptmsMap = PTMTools.getPeptidePMTs(ptmsStr);

        if (ptmsMap != null) {
            // This is the number of distinct symbols: "0A0A0B" gives 2. A null string gives 0.
            ptmTypesCount = ptmsMap.size();
        }

        return ptmTypesCount;
    }

    /**
     * Create a map with the different PTM symbols in the PTMs string and the count of each.
     * The map is a linked hash map so keys are ordered. The order is according as they appear in the PTMs string.
     * @param ptmsStr
     * @return
     */
    public static LinkedHashMap<Character, Integer> getPeptidePMTs(String ptmsStr) {

        LinkedHashMap<Character, Integer> ptmsMap = null;
        Character ptmSymbol = null;
        Integer ptmCount = null;

        if (ptmsStr != null) {

            ptmsMap = new LinkedHashMap<>();

            for (int i=0; i<ptmsStr.length(); i++) {
                // Ignore unmodified positions
                
                if (ptmsStr.charAt(i) != '0') {
                    // For example, "0A0A0B" gives {A=2, B=1}, with keys in first-appearance order.
                    // A null string gives null, and "000" gives an empty map.
                    ptmSymbol = new Character(ptmsStr.charAt(i));
                    ptmCount = ptmsMap.get(ptmSymbol);
                    if (ptmCount == null) {
                        ptmCount = new Integer(1);
                    } else {
                        ptmCount = new Integer(ptmCount.intValue() + 1);
                    }
                    ptmsMap.put(ptmSymbol, ptmCount);
                }
            }
        }

        return ptmsMap;
    }

    /**
     * Create a map with the different PTMs in the PTMs string and the count of each.
     * The map is a linked hash map so keys are ordered. The order is according as they appear in the PTMs string.
     * @param ptmsStr
     * @param symbols
     * @return
     */
    public static LinkedHashMap<PTM, Integer> getPeptidePTMs(String ptmsStr, PTMSymbolsMap symbols) {

        LinkedHashMap<PTM, Integer> ptmsMap = null;
        PTM ptm = null;
        Integer ptmCount = null;

        if (ptmsStr != null) {

            ptmsMap = new LinkedHashMap<>();

            for (int i=0; i<ptmsStr.length(); i++) {
                // Ignore unmodified positions
                
                if (ptmsStr.charAt(i) != '0') {
                    // Each non-'0' char is resolved through symbols. Counts are keyed by the PTM
                    // found, so two symbols resolving to one PTM add up.
                    ptm = symbols.getPTM(ptmsStr.charAt(i));
                    ptmCount = ptmsMap.get(ptm);
                    if (ptmCount == null) {
                        ptmCount = new Integer(1);
                    } else {
                        ptmCount = new Integer(ptmCount.intValue() + 1);
                    }
                    ptmsMap.put(ptm, ptmCount);
                }
            }
        }

        return ptmsMap;
    }

    /**
     * Get a PTMs map from a peptide string with modifications appended after " + ".
     * @param peptidePTMString
     * @return
     */
    public static LinkedHashMap<PTM, Integer> getPeptidePTMs(String peptidePTMString) {

        LinkedHashMap<PTM, Integer> ptmsMap = null;
        StringTokenizer st = null;
        String token = null;
        int index = -1;

        // "PEPTIDE + 2 Phospho; Oxidation" gives {Phospho=2, Oxidation=1}. A string without " + "
        // gives null.
        if ((index = peptidePTMString.indexOf(" + ")) != -1) {

            st = new StringTokenizer(peptidePTMString.substring(index + 3), ";");
            ptmsMap = new LinkedHashMap<>();

            while(st.hasMoreTokens()) {
                token = st.nextToken().trim();
                // A count prefix is read only when the token starts with a digit and contains a
                // space. "2 Phospho" gives 2 and "Phospho" gives 1. A later token for the same PTM
                // replaces the earlier count.
                if (Character.isDigit(token.charAt(0)) && (index = token.indexOf(" ")) != -1) {
                    // Modification name with number
                    ptmsMap.put(getPTM(token.substring(index + 1)), new Integer(token.substring(0, index)));
                } else {
                    // Modification name alone
                    ptmsMap.put(getPTM(token), new Integer(1));
                }
            }
        }

        return ptmsMap;
    }

    /**
     * Get a PTM names map from a peptide string with modifications appended after " + ".
     * @param peptidePTMString
     * @return
     */
    public static LinkedHashMap<String, Integer> getPeptidePTMNames(String peptidePTMString) {

        LinkedHashMap<String, Integer> ptmsMap = null;
        StringTokenizer st = null;
        String token = null;
        int index = -1;

        // Same format as getPeptidePTMs(String), but keys are the raw names, so matching is by
        // exact text.
        if ((index = peptidePTMString.indexOf(" + ")) != -1) {

            st = new StringTokenizer(peptidePTMString.substring(index + 3), ";");
            ptmsMap = new LinkedHashMap<>();

            while(st.hasMoreTokens()) {
                token = st.nextToken().trim();
                // The count rule is as above. A repeated name keeps only its last count.
                if (Character.isDigit(token.charAt(0)) && (index = token.indexOf(" ")) != -1) {
                    // Modification name with number
                    ptmsMap.put(token.substring(index + 1), new Integer(token.substring(0, index)));
                } else {
                    // Modification name alone
                    ptmsMap.put(token, new Integer(1));
                }
            }
        }

        return ptmsMap;
    }

    /**
     * Remove the PTMs from a peptide sequence - cut off the modifications string.
     * @param peptide
     * @return
     */
    public static String removePeptidePTMs(String peptide) {

        int index = -1;

        // Text from the first " + " on is dropped, so "PEPTIDE + Oxidation" gives "PEPTIDE".
        // Strings without it are returned as they are.
        if ((index = peptide.indexOf(" + ")) != -1) {
            return peptide.substring(0, index);
        }

        return peptide;
    }

    /**
     * Create a string that receives the name of the PTMs as assigned to the peptide, and the count thereof.
     * Entries are separated by "; ", counts greater than one precede the name.
     * @param ptmsStr The peptide PTMs string (symbols, not names).
     * @param symbols The PTMs symbols map.
     * @return
     */
    public static StringBuffer createPeptidePTMNamesString(String ptmsStr, PTMSymbolsMap symbols) {

        StringBuffer namesStr = null;
        HashMap<PTM, Integer> ptmsMap = null;
        Iterator<Map.Entry<PTM, Integer>> iterator = null;
        Map.Entry<PTM, Integer> entry = null;
        int ptmCount = 0;

        namesStr = new StringBuffer("");

        if ((ptmsMap = getPeptidePTMs(ptmsStr, symbols)) != null) {
            iterator = ptmsMap.entrySet().iterator();
            while (iterator.hasNext()) {
                // Take next entry
                entry = iterator.next();
                // Given "0A0A0B" with A as Phospho and B as Oxidation, the result is "2 Phospho;
                // Oxidation". A count is written only when it is above 1.
                if ((ptmCount = entry.getValue().intValue()) > 1) {
                    namesStr.append(ptmCount);
                    namesStr.append(" ");
                }
                namesStr.append(entry.getKey().getName());
                if (iterator.hasNext()) {
                    // Add separation char
                    namesStr.append("; ");
                }
            }
        } else {
            // Peptide has no PTMs
            return namesStr;
        }

        return namesStr;
    }

    /**
     * Create a string that receives the name of the PTMs as assigned to the peptide, and the count thereof.
     * Entries are separated by "; ", counts greater than one precede the name.
     * Each entry is colored with an HTML font tag.
     * @param ptmsStr The peptide PTMs string (symbols, not names).
     * @param symbols The PTMs symbols map.
     * @return
     */
    public static StringBuffer createPeptidePTMNamesHTMLString(String ptmsStr, PTMSymbolsMap symbols) {

        StringBuffer htmlStr = null;
        HashMap<PTM, Integer> ptmsMap = null;
        Iterator<Map.Entry<PTM, Integer>> iterator = null;
        Map.Entry<PTM, Integer> entry = null;
        String ptmName = null;
        int ptmCount = 0;

        htmlStr = new StringBuffer("");

        if ((ptmsMap = getPeptidePTMs(ptmsStr, symbols)) != null) {

            iterator = ptmsMap.entrySet().iterator();

            while (iterator.hasNext()) {

                // Take next entry
                entry = iterator.next();
                ptmCount = entry.getValue().intValue();
                ptmName = entry.getKey().getName();

                // Start color tags
                if (symbols != null) {
                    htmlStr.append("<font color=\"");
                    // The color is looked up with a new PTM built from the name, not with the map
                    // key.
                    htmlStr.append(MScanGuiTools.colorToHex(symbols.getColor(new PTM(ptmName))));
                    htmlStr.append("\">");
                }

                // Append the amount of sites at which the PMT is assigned (if > 1)
                if (ptmCount > 1) {
                    htmlStr.append(ptmCount);
                    htmlStr.append(" ");
                }

                // Append PTM name
                htmlStr.append(ptmName);

                // End color tags
                if (symbols != null) {
                    htmlStr.append("</font>");
                }

                if (iterator.hasNext()) {
                    // Add separation char
                    htmlStr.append("; ");
                }
            }
        } else {
            // Return empty string
            return htmlStr;
        }

        return htmlStr;
    }

    /**
     * Create a string that receives the name of the PTMs as assigned to the peptide, and the count thereof.
     * Entries are separated by "; ", counts greater than one precede the name.
     * Each entry is colored with an HTML font tag.
     * @param ptmsMap The PTMs map with counts.
     * @param symbols The PTMs symbols map.
     * @return
     */
    public static StringBuffer createPeptidePTMNamesHTMLString(HashMap<PTM, Integer> ptmsMap, PTMSymbolsMap symbols) {

        StringBuffer htmlStr = null;
        Map.Entry<PTM, Integer> entry = null;
        String ptmName = null;
        int ptmCount = 0;

        htmlStr = new StringBuffer("");

        if (ptmsMap != null) {

            for (Iterator<Map.Entry<PTM, Integer>> it = ptmsMap.entrySet().iterator() ; it.hasNext() ; ) {

                // Take next entry
                entry = it.next();
                ptmCount = entry.getValue().intValue();
                ptmName = entry.getKey().getName();

                // Start color tags
                if (symbols != null) {
                    htmlStr.append("<font color=\"");
                    // Entries follow the map's iteration order, which for a plain HashMap is not
                    // the order of the PTM string.
                    htmlStr.append(MScanGuiTools.colorToHex(symbols.getColor(new PTM(ptmName))));
                    htmlStr.append("\">");
                }

                // Append the amount of sites at which the PMT is assigned (if > 1)
                if (ptmCount > 1) {
                    htmlStr.append(ptmCount);
                    htmlStr.append(" ");
                }

                // Append PTM name
                htmlStr.append(ptmName);

                // End color tags
                if (symbols != null) {
                    htmlStr.append("</font>");
                }

                if (it.hasNext()) {
                    // Add separation char
                    htmlStr.append("; ");
                }
            }
        } else {
            // Return empty string
            return htmlStr;
        }

        return htmlStr;
    }

    /**
     * Encode a PTM symbol for writing to file. Symbols with code above 126 are not standard chars
     * and are written as their numeric code in parentheses.
     * @param symbol
     * @return
     */
    public static String encodePTMSymbol(char symbol) {

        StringBuffer ptmSymbol = new StringBuffer("");

        // Same rule for one symbol: char 200 gives "(200)", while 'A' stays "A".
        if (symbol > 126) {
            // Non standard char
            ptmSymbol.append("(");
            ptmSymbol.append((int)symbol);
            ptmSymbol.append(")");
        } else {
            // Standard char
            ptmSymbol.append(symbol);
        }

        return ptmSymbol.toString();
    }

    /**
     * Decode a PTM symbol string for reading from file.
     * @param symbol
     * @return
     */
    public static char decodePTMSymbol(String symbol) {

        char ptmSymbol = 0;

        if (symbol != null) {
            // Only the "(digits)" form is decoded. Any other input, plain single chars included,
            // gives char 0, so callers holding a plain symbol take charAt(0) themselves, as
            // splitMapString does.
            if (symbol.length() >= 3 && symbol.startsWith("(") && symbol.endsWith(")")) {
                // Non standard char
                ptmSymbol = new Character((char)Integer.parseInt(symbol.substring(1, symbol.length() - 1)));
            }
            // Standard char does not need decoding
        }

        return ptmSymbol;
    }

    /**
     * Encode a PTMs string for writing to file. Symbols with code above 126 are not standard chars
     * and are written as their numeric code in parentheses.
     * @param ptmString
     * @return
     */
    public static String encodePeptidePTMsString(String ptmString) {

        StringBuffer encodedPtmString = new StringBuffer("");

        if (ptmString != null) {
            for (int i=0; i<ptmString.length(); i++) {
                // Chars above 126 are written as "(code)", so char 200 becomes "(200)". Chars of
                // 126 and below are copied as they are. A null string gives "".
                if (ptmString.charAt(i) > 126) {
                    // Non standard char
                    encodedPtmString.append("(");
                    encodedPtmString.append((int)ptmString.charAt(i));
                    encodedPtmString.append(")");
                } else {
                    // Standard char
                    encodedPtmString.append(ptmString.charAt(i));
                }
            }
        }

        return encodedPtmString.toString();
    }

    /**
     * Decode a PTM symbols string for reading from file.
     * @param ptmString
     * @return
     */
    public static String decodePeptidePTMsString(String ptmString) {

        StringBuffer decodedPtmString = new StringBuffer("");
        String ptmSymbol = null;
        int index = -1;

        if (ptmString != null) {
            for (int i=0; i<ptmString.length(); i++) {
                // Any '(' starts an encoded symbol that is read up to the next ')'. For example,
                // "0(200)0" decodes to '0', char 200, '0'.
                if (ptmString.charAt(i) != '(') {
                    // Standard char
                    decodedPtmString.append(ptmString.charAt(i));
                } else {
                    // Non standard char
                    index = ptmString.indexOf(")", i);
                    ptmSymbol = ptmString.substring(i, index + 1);
                    decodedPtmString.append(decodePTMSymbol(ptmSymbol));
                    // Setting i to the ')' lets the loop's i++ resume right after the encoded
                    // group.
                    i = index;
                }
            }
        }

        return decodedPtmString.toString();
    }

    /**
     * Get protein PTM sites from its modified peptides, sorted.
     * Peptides without PTMs are skipped.
     * @param proteinAccession
     * @param proteinSequence
     * @param clhmsList
     * @param symbols
     * @return
     */
    public static Vector<PTMSite> getProteinPTMSites(String proteinAccession,
                                                            String proteinSequence,
                                                            HashMap<String, MsMsPeptideHit> clhmsList,
                                                            PTMSymbolsMap symbols) {

        Vector<PTMSite> sitesList = null;
        HashMap<Integer, PTMSite> sitesHash = null;
        MsMsProteinHit proteinHit = null;
        PTMSite site = null;
        Integer siteIndex = null;
        Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null;
        MsMsPeptideHit peptideHit = null;
        Vector<int[]> pepPositions = null;
        String pepSequence = null;
        String pepPtmsStr = null;

        sitesHash = new HashMap<>();

        if (proteinAccession != null && proteinSequence != null && clhmsList.size() > 0) {

            proteinHit = new MsMsProteinHit(proteinAccession);

            iterator = clhmsList.entrySet().iterator();

            while (iterator.hasNext()) {

                peptideHit = iterator.next().getValue();

                // Peptides flagged unmodified, or with an empty PTM string, contribute nothing.
                if (peptideHit.isModified()) {

                    pepPtmsStr = peptideHit.getPTMsString();

                    if (pepPtmsStr != null && pepPtmsStr.length() != 0) {

                        pepPositions = AminoAcidSequenceTools.getPeptidePosition(peptideHit.getSequence(), proteinSequence);

                        if (pepPositions != null) {

                            // A peptide found at several places in the protein yields sites at
                            // each place.
                            pepSequence = peptideHit.getSequence();

                            // Peptide may occur more than once in protein
                            for (int i=0; i<pepPositions.size(); i++) {

                                // Find peptide's PTMs
                                for (int j=0; j<pepPtmsStr.length(); j++) {

                                    // The protein position is the peptide start plus offset j:
                                    // start 10 with j 3 gives 13. Sites are keyed by this
                                    // position, so peptides overlapping the same residue share one
                                    // PTMSite and each adds itself to it.
                                    if (pepPtmsStr.charAt(j) != '0') {

                                        // Add site to hash
                                        siteIndex = new Integer(pepPositions.get(i)[0] + j);
                                        site = sitesHash.get(siteIndex);

                                        if (site == null) {
                                            // The residue is taken from the peptide at offset j,
                                            // so the PTM string is expected to line up one
                                            // character per residue.
                                            site = new PTMSite(proteinHit, pepSequence.charAt(j), siteIndex);
                                            sitesHash.put(siteIndex, site);
                                        }

                                        // Add peptide hit to the PTM assignment
                                        site.addPeptide(new MsMsPeptideHit(peptideHit, true), symbols.getPTM(pepPtmsStr.charAt(j)));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Create sites vector and sort it
        sitesList = new Vector(sitesHash.values());
        // Sites are sorted by PTMSite's own ordering. With nothing qualifying, the result is an
        // empty vector, not null.
        Collections.sort(sitesList);

        return sitesList;
    }

    /**
     * Create PTMs coverage datum for all amino acids in the sequence -
     * 0 for non modified amino acids, 1 otherwise.
     * @param proteinSequence
     * @param peptidesList
     * @return
     */
    public static byte[] getProteinPTMsCoverage(String proteinSequence, Vector<MsMsPeptideHit> peptidesList) {

        MsMsPeptideHit peptide = null;
        String pepSequence = null;
        String ptmStr = null;
        byte[] ptmCover = null;
        int index = 0;

        // A null or empty protein sequence gives null.
        if (proteinSequence != null && proteinSequence.length() != 0) {

            // New bytes start at 0, so positions never covered stay 0.
            ptmCover = new byte[proteinSequence.length()];

            if (peptidesList != null) {

                for (int i=0; i<peptidesList.size(); i++) {

                    peptide = peptidesList.get(i);

                    // NA peptides are skipped even when modified.
                    if (!peptide.isNA() && peptide.isModified()) {

                        ptmStr = peptide.getPTMsString();

                        if (ptmStr != null && ptmStr.length() != 0) {

                            pepSequence = peptide.getSequence(true);

                            // Find all peptide's positions
                            index = 0;
                            // Occurrences are searched left to right, and the search resumes after
                            // the end of each match, so overlapping repeats are not found: "AA" in
                            // "AAA" is found only at 0.
                            while ((index = proteinSequence.indexOf(pepSequence, index)) != -1) {
                                for (int j=0; j < ptmStr.length(); j++) {
                                    // Offset j in the PTM string maps to protein position index +
                                    // j. A 1 only says that some PTM covers that residue.
                                    if (ptmStr.charAt(j) != '0') {
                                        // Coverage not zero
                                        ptmCover[index + j] = 1;
                                    }
                                }
                                index = index + pepSequence.length();
                            }
                        }
                    }
                }
            } else {
                // No peptides
                return ptmCover;
            }

        } else {
            
            // Protein has no sequence
            return ptmCover;
        }

        return ptmCover;
    }

    /**
     * Create PTMs coverage datum for all amino acids in the sequence -
     * 0 for non modified amino acids, 1 otherwise.
     * @param proteinSequence
     * @param peptidesHash
     * @return
     */
    public static byte[] getProteinPTMsCoverage(String proteinSequence, HashMap<String, MsMsPeptideHit> peptidesHash) {

        // Check peptides list is valid
        if (peptidesHash == null || peptidesHash.size() == 0) {
            // This overload returns null for a null or empty hash, while the Vector one returns an
            // all-zero array for a null list. Callers must handle both.
            return null;
        }

        // Get results
        return getProteinPTMsCoverage(proteinSequence, new Vector(peptidesHash.values()));
    }

    /**
     * Create a string representation of a PTMs symbols map.
     * @param ptmsMap
     * @return 
     */
    public static String createMapString(PTMSymbolsMap ptmsMap) {

        StringBuffer strBuff = null;
        Vector<PTM> ptmsList = null;
        PTM ptm = null;

        strBuff = new StringBuffer("");

        if (ptmsMap != null) {

            ptmsList = ptmsMap.getPTMsList();

            // Each entry is written as "#name!symbol!mass!flag#", e.g. "#Oxidation!B!15.9949!1#".
            // Neighbouring entries touch as "##", which splitMapString's tokenizer reads as a
            // single delimiter.
            for (int i=0; i<ptmsList.size(); i++) {

                ptm = ptmsList.get(i);

                // Write map entry
                strBuff.append("#");
                strBuff.append(ptm.getName());
                strBuff.append("!");
                // The symbol is encoded so that chars above 126 survive as "(code)" text.
                strBuff.append(PTMTools.encodePTMSymbol(ptmsMap.getSymbol(ptm).charValue()));
                strBuff.append("!");
                strBuff.append(ptm.getMonoMass());
                strBuff.append("!");
                strBuff.append(ptm.isErrorTolerant() ? "1" : "0");
                strBuff.append("#");
            }
        }

        return strBuff.toString();
    }

    /**
     * Split a string of PTMs into a PTMs symbols map.
     * @param ptmsStr The string representing the PTMs symbols map.
     * @return
     */
    public static PTMSymbolsMap splitMapString(String ptmsStr) {

        PTMSymbolsMap ptmsMap = null;
        StringTokenizer st = null;
        StringTokenizer mapStr = null;
        PTM ptm = null;
        String ptmSymbol = null;
        double ptmMass = 0.0;

        // Null or empty input, or one made only of '#', gives null rather than an empty map.
        if (ptmsStr != null && ptmsStr.length() > 0) {
            st = new StringTokenizer(ptmsStr, "#");
            if (st.countTokens() > 0) {
                ptmsMap = new PTMSymbolsMap();
                while (st.hasMoreTokens()) {
                    mapStr = new StringTokenizer(st.nextToken(), "!");
                    ptm = getPTM(mapStr.nextToken());
                    ptmSymbol = mapStr.nextToken();
                    // Symbols written in "(code)" form are decoded. Anything else is taken from
                    // its first character.
                    if (ptmSymbol.charAt(0) == '(') {
                        ptmsMap.put(ptm, decodePTMSymbol(ptmSymbol));
                    } else {
                        ptmsMap.put(ptm, new Character(ptmSymbol.charAt(0)));
                    }
                    // Mass and flag are optional, so entries with only a name and a symbol are
                    // accepted.
                    if (mapStr.hasMoreTokens()) {
                        // Optional PTM mass and error tolerant flag
                        ptmMass = Double.parseDouble(mapStr.nextToken());
                        // A stored mass only fills in a PTM whose mass is 0. A mass the PTM
                        // already has is kept.
                        if (ptm.getMonoMass() == 0) {
                            // Use the stored mass if the PTM has none
                            ptm.setMonoMass(ptmMass);
                        }
                        if (mapStr.hasMoreTokens()) {
                            // Error tolerant flag
                            ptm.setErrorTolerant(mapStr.nextToken().equals("1"));
                        }
                    }
                }
            } else {
                return ptmsMap;
            }
        } else {
            return ptmsMap;
        }

        return ptmsMap;
    }

    /**
     * Get the first available variable PTMs map of the given samples.
     * @param samples
     * @return 
     */
    public static PTMSymbolsMap getPtmSymbolsHash(Sample[] samples) {

        PTMSymbolsMap ptmsMap = null;

        if (samples != null) {
            for (int i=0; i<samples.length; i++) {
                if (samples[i] != null) {
                    // The first non-null map wins. The result is null if no sample has one.
                    ptmsMap = samples[i].getHeader().getVariablePTMsMap();
                    if (ptmsMap != null) {
                        // Take first available
                        break;
                    }
                }
            }
        } else {
            return ptmsMap;
        }

        return ptmsMap;
    }

    /**
     * Create a PTMs symbols map from the given samples.
     * @param samples
     * @return 
     */
    public static PTMSymbolsMap createPtmSymbolsHash(Sample[] samples) {

        PTMSymbolsMap ptmsMap = null;
        PTM[] ptms = null;

        // A map is always returned. Each sample's variable PTMs are merged through updateMap in
        // sample order.
        ptmsMap = new PTMSymbolsMap();

        if (samples != null) {
            for (int i=0; i<samples.length; i++) {
                if (samples[i] != null) {
                    ptms = samples[i].getVariablePtms();
                    if (ptms != null) {
                        ptmsMap.updateMap(ptms);
                    }
                }
            }
        } else {
            return ptmsMap;
        }

        return ptmsMap;
    }

    /**
     * Update the PTM strings of samples' solutions, according a new PTMs symbol map.
     * @param samples The samples to be updated.
     * @param ptmsMap The new PTMs symbol map.
     */
    public static void correctPtmStrings(Sample[] samples, PTMSymbolsMap ptmsMap) {

        for (int i=0; i<samples.length; i++){
            correctPtmStrings(samples[i], ptmsMap);
        }
    }

    /**
     * Update the PTM strings of given sample's solutions, according a new PTMs symbol map.
     * @param sample The sample to be updated.
     * @param ptmsMap The new PTMs symbol map.
     */
    public static void correctPtmStrings(Sample sample, PTMSymbolsMap ptmsMap) {

        LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
        MsMsPeptideHit peptide = null;
        MsMsProteinHit protein = null;
        Vector<MsMsProteinHit> proteinsList = null;
        PTMSymbolsMap currentMap = null;
        char[] ptmsString = null;

        // A sample that is not scanned is left untouched, header map included.
        if (!sample.isScanned()) {
            // No solutions in the given sample
            return;
        }

        currentMap = sample.getHeader().getVariablePTMsMap();

        // Nothing changes when the sample has no map or already uses an equal one. The header
        // keeps its map.
        if (currentMap == null || currentMap.equals(ptmsMap)) {
            // No need to update solutions
            return;
        }

        // Update peptides hash
        peptidesHash = new LinkedHashMap<>();
        // Go over sample peptides
        Iterator<Map.Entry<String, MsMsPeptideHit>> it = sample.getPeptidesIterator();
        // The hash is rebuilt because getSequenceKey is read only after a peptide's string is
        // corrected. Every peptide is put back, modified or not, in iteration order.
        while (it.hasNext()) {
            peptide = it.next().getValue();
            if (peptide.getPTMsString() != null && peptide.getPTMsString().length() > 0) {
                // Remove peptide from its proteins and update its PTMs string
                proteinsList = peptide.getProteinsList();
                // Remove from proteins
                for (Iterator<MsMsProteinHit> it2 = proteinsList.iterator() ; it2.hasNext() ; ) {
                    protein = it2.next();
                    // The peptide is taken out of its proteins while its PTM string still holds
                    // the old symbols, and put back after the change. Keep removePeptide before
                    // setPTMsString and addPeptide after it.
                    protein.removePeptide(peptide);
                }
                // Correct the PTMs string
                ptmsString = peptide.getPTMsString().toCharArray();
                correctPtmString(ptmsString, currentMap, ptmsMap);
                peptide.setPTMsString(new String(ptmsString));
                // Add peptide to proteins
                for (Iterator<MsMsProteinHit> it2 = proteinsList.iterator() ; it2.hasNext() ; ) {
                    protein = it2.next();
                    protein.addPeptide(peptide);
                }
                // Update assignments
                List<MsMsQuery> queries = peptide.getQueriesList();
                // Assignments on the peptide's queries carry their own PTM strings. They are
                // remapped with the same two maps so they stay in line with the peptide.
                for (MsMsQuery query : queries) {
                    for (MsMsAssignment assignemnt : query.getAssignmentsList()) {
                        if (assignemnt.getPTMsString() != null && assignemnt.getPTMsString().length() > 0) {
                            // Correct the PTMs string
                            ptmsString = assignemnt.getPTMsString().toCharArray();
                            correctPtmString(ptmsString, currentMap, ptmsMap);
                            assignemnt.setPTMsString(new String(ptmsString));
                        }
                    }
                }
            }
            // Correct hash
            peptidesHash.put(peptide.getSequenceKey(), peptide);
        }

        // Set peptide hash
        sample.setPeptides(peptidesHash);

        // Change symbols map
        sample.getHeader().setVariablePTMsMap(ptmsMap);
    }

    /**
     * Correct the given PTM string according a new PTM symbols map.
     * @param ptmsString The PTM string
     * @param currentMap Current symbols map.
     * @param correctMap The correction map.
     */
    public static void correctPtmString(char[] ptmsString, PTMSymbolsMap currentMap, PTMSymbolsMap correctMap) {

        PTM ptm = null;
        Character ptmChar = null;

        // Update the PTMs string
        for (int j=0; j<ptmsString.length; j++) {
            // '0' marks an unmodified position and is never remapped.
            if (ptmsString[j] != '0') {
                ptm = currentMap.getPTM(ptmsString[j]);
                // Symbols unknown to currentMap, and PTMs with no symbol in correctMap, keep their
                // old character. The array is changed in place.
                if (ptm != null) {
                    ptmChar = correctMap.getSymbol(ptm);
                    if (ptmChar != null) {
                        ptmsString[j] = ptmChar.charValue();
                    }
                }
            }
        }
    }

    /**
     * Get the maximum PTMs count in sample(s) peptides.
     * @param samples
     * @return 
     */
    public static int getMaxPTMsCount(Sample[] samples) {

        int missed = 0;
        int maxPtmsCount = 0;
        Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null;

        // Null samples, and samples without a peptide iterator, are skipped. The result is 0 when
        // there are no peptides.
        for (int i=0; i<samples.length; i++) {

            if (samples[i] == null) {
                continue;
            }

            iterator = samples[i].getPeptidesIterator();

            if (iterator == null) {
                // No peptides iterator
                continue;
            }

            while (iterator.hasNext()) {
                missed = iterator.next().getValue().getPTMsCount();
                if (missed > maxPtmsCount) {
                    maxPtmsCount = missed;
                }
            }
        }

        return maxPtmsCount;
    }
    
    /**
     * Checks whether the given sequence has modification sites to contain at least one more PTM.
     * @param aaSequence
     * @param ptmCounts
     * @return 
     */
    public static boolean hasModifiedVariants(AminoAcidSequence aaSequence, Map<PTM, Integer> ptmCounts) {
        
        boolean result = false;
        Map.Entry<PTM, Integer> entry = null;
        
        for (Iterator<Map.Entry<PTM, Integer>> it = ptmCounts.entrySet().iterator() ; it.hasNext() ; ) {
            entry = it.next();
            // The result is true as soon as one PTM has more sites than its current count, e.g. 3
            // sites with count 2. PTMs absent from ptmCounts are not considered.
            if (aaSequence.getPTMSitesCount(entry.getKey()) > entry.getValue()) {
                result = true;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Create the set of possible modified variants of the given amino acids sequence,
     * built from different combinations of the given PTMs applied to all possible 
     * sites in the sequence.
     * Each PTM would be applied a maximum number of times as stated by maxSinglePTM.
     * 
     * @param aaSequence
     * @param ptms
     * @param maxTotalPTMs The maximum number of PTMs that could be applied to a 
     * given sequence.
     * @param maxSinglePTM The maximum number of the same PTM that could be 
     * applied to a given sequence (0 for maxTotalPTMs).
     * @param singleVariantPerCount true to return only one (the first) variant 
     * for each type of PTM, and number of times.
     * @return 
     */
    public static Vector<AminoAcidSequence> createModifiedVariants(AminoAcidSequence aaSequence, 
                                                                    PTM[] ptms,
                                                                    int maxTotalPTMs,
                                                                    int maxSinglePTM,
                                                                    boolean singleVariantPerCount) {
        
        Vector<AminoAcidSequence> resultList = null;
        LinkedHashMap<PTM, Integer> ptmCounts = null;
        Generator<PTM> subsetsGen = null;
        Vector<PTM> ptmsList = null;
        
        // 0 means no per-PTM limit. This must run before the list is built, because the cap below
        // reads maxSinglePTM.
        if (maxSinglePTM == 0) {
            // Limited by the total count only
            maxSinglePTM = maxTotalPTMs;
        }
        
        resultList = new Vector<>();
        
        if (aaSequence == null || ptms == null || maxTotalPTMs <= 0) {
            return resultList;
        }
        
        // Build PTMs list - applying maximum allowed PTMs to accepted sites
        ptmsList = new Vector<>();
        for (int i = 0; i < ptms.length; i++) {
            // Each PTM is listed once per copy it may receive, capped by both maxSinglePTM and its
            // site count. With 3 sites and maxSinglePTM 2 it is added twice, with 1 site once, and
            // with 0 sites not at all.
            for (int j = 0, m = Math.min(maxSinglePTM, aaSequence.getPTMSitesCount(ptms[i])) ; j < m ; j++) {                
                ptmsList.add(ptms[i]);
            }
        }
        
        // Create PTM groups and add sequence variants accordingly
        if (ptmsList.size() <= 0) {
            return resultList;
        }
        
        // Every subset of ptmsList is visited, so the work doubles with each list entry: 10
        // entries give 1024 subsets. Subsets larger than maxTotalPTMs are only skipped, not
        // avoided.
        subsetsGen = Factory.createSubSetGenerator(Factory.createVector(ptmsList));
        
        for (Iterator<ICombinatoricsVector<PTM>> it = subsetsGen.iterator() ; it.hasNext() ; ) {
            
            ICombinatoricsVector<PTM> subset = it.next();
            
            // The empty subset stands for the unmodified sequence, which is not part of the
            // result.
            if (subset.getSize() == 0 || subset.getSize() > maxTotalPTMs) {
                continue;
            }
            
            // Add variant(s) to the set
            if (subset.getSize() == 1) {
                // A one-PTM subset needs no count map for all placements. The map is built only
                // for the single-variant path.
                if (singleVariantPerCount) {
                    // Add only one sequence and only one type of the modification
                    ptmCounts = new LinkedHashMap<>();
                    ptmCounts.put(subset.getValue(0), 1);
                    resultList.add(PTMTools.createModifiedVariant(aaSequence, ptmCounts));
                } else {
                    // Add all combinations of the same modification
                    resultList.addAll(PTMTools.createModifiedVariants(aaSequence, subset.getValue(0), 1));
                }
            } else {
                // Find how many times each modification applies
                ptmCounts = subset2Counts(subset, maxSinglePTM);
                // A null means some PTM occurs more than maxSinglePTM times in this subset, and
                // the subset yields nothing.
                if (ptmCounts != null) {
                    if (singleVariantPerCount) {
                        // Add only one sequence per each group of different modifications
                        resultList.add(PTMTools.createModifiedVariant(aaSequence, ptmCounts));
                    } else {
                        // Add all combinations of different modifications
                        resultList.addAll(PTMTools.createModifiedVariants(aaSequence, ptmCounts));
                    }
                }
            }
        }
        
        return resultList;
    }
    
    /**
     * Create the set of possible modified variants of the given amino acids sequence,
     * built from different combinations of the given PTMs applied to all possible 
     * sites in the sequence.
     * Each PTM would be applied a maximum number of times as stated by maxSinglePTM.
     * Only variants whose mass passes the given mass range check are created.
     * 
     * @param aaSequence
     * @param ptms
     * @param maxTotalPTMs The maximum number of PTMs that could be applied to a 
     * given sequence.
     * @param maxSinglePTM The maximum number of the same PTM that could be 
     * applied to a given sequence (0 for maxTotalPTMs).
     * @param singleVariantPerCount true to return only one (the first) variant 
     * for each type of PTM, and number of times.
     * @return 
     */
    public static Vector<AminoAcidSequence> createModifiedVariants(AminoAcidSequence aaSequence, 
                                                                    PTM[] ptms,
                                                                    int maxTotalPTMs,
                                                                    int maxSinglePTM,
                                                                    boolean singleVariantPerCount,
                                                                    double[] massRange,
                                                                    double[] mzRange,
                                                                    int[] charges) {
        
        Vector<AminoAcidSequence> resultList = null;
        LinkedHashMap<PTM, Integer> ptmCounts = null;
        Generator<PTM> subsetsGen = null;
        Vector<PTM> ptmsList = null;
        
        if (maxSinglePTM == 0) {
            // Limited by the total count only
            maxSinglePTM = maxTotalPTMs;
        }
        
        resultList = new Vector<>();
        
        if (aaSequence == null || ptms == null || maxTotalPTMs <= 0) {
            return resultList;
        }
        
        // Build PTMs list - applying maximum allowed PTMs to accepted sites
        ptmsList = new Vector<>();
        for (int i = 0; i < ptms.length; i++) {
            // Same list building as the overload without mass limits. Each PTM appears
            // min(maxSinglePTM, site count) times.
            for (int j = 0, m = Math.min(maxSinglePTM, aaSequence.getPTMSitesCount(ptms[i])) ; j < m ; j++) {                
                ptmsList.add(ptms[i]);
            }
        }
        
        // Create PTM groups and add sequence variants accordingly
        if (ptmsList.size() <= 0) {
            return resultList;
        }
        
        subsetsGen = Factory.createSubSetGenerator(Factory.createVector(ptmsList));
        
        for (Iterator<ICombinatoricsVector<PTM>> it = subsetsGen.iterator() ; it.hasNext() ; ) {
            
            ICombinatoricsVector<PTM> subset = it.next();
            
            if (subset.getSize() == 0 || subset.getSize() > maxTotalPTMs) {
                continue;
            }
            
            // The mass check runs on the subset before any variant is built. It uses the sequence
            // mass plus the summed PTM masses. All variants of one subset share that mass, so one
            // check covers them.
            if (!MassTools.checkMassRange(aaSequence.getMonoMass() + subset2Mass(subset), massRange, mzRange, charges)) {
                // Modified variant out of range - skip
                continue;
            }
            
            // Add variant(s) to the set
            if (subset.getSize() == 1) {
                if (singleVariantPerCount) {
                    // Add only one sequence and only one type of the modification
                    ptmCounts = new LinkedHashMap<>();
                    ptmCounts.put(subset.getValue(0), 1);
                    resultList.add(PTMTools.createModifiedVariant(aaSequence, ptmCounts));
                } else {
                    // Add all combinations of the same modification
                    resultList.addAll(PTMTools.createModifiedVariants(aaSequence, subset.getValue(0), 1));
                }
            } else {
                // Find how many times each modification applies
                ptmCounts = subset2Counts(subset, maxSinglePTM);
                if (ptmCounts != null) {
                    if (singleVariantPerCount) {
                        // Add only one sequence per each group of different modifications
                        resultList.add(PTMTools.createModifiedVariant(aaSequence, ptmCounts));
                    } else {
                        // Add all combinations of different modifications
                        resultList.addAll(PTMTools.createModifiedVariants(aaSequence, ptmCounts));
                    }
                }
            }
        }
        
        return resultList;
    }
    
    /**
     * Get the mass delta of the given subset of modifications.
     * @param subset A set of PTMs.
     * @return 
     */
    private static double subset2Mass(ICombinatoricsVector<PTM> subset) {
        
        double massDelta = 0;
        
        for (int i = 0; i < subset.getSize(); i++) {
            
            // Each occurrence adds its own mass, so a PTM listed twice is counted twice.
            massDelta += subset.getValue(i).getMonoMass();
        }
        
        return massDelta;
    }
    
    /**
     * Counts the number of each of the PTMs in the given subset set.
     * 
     * @param subset A set of PTMs.
     * @param maxSinglePTM The maximum number of PTMs of the same type to 
     * occur in a variant.
     * @return The number of each PTM, or null if PTM exclusion applies.
     */
    private static LinkedHashMap<PTM, Integer> subset2Counts(ICombinatoricsVector<PTM> subset, int maxSinglePTM) {
        
        LinkedHashMap<PTM, Integer> ptmCounts = null;
        boolean good = true;
        Integer count = null;
        
        ptmCounts = new LinkedHashMap<>();
        
        for (int i = 0; i < subset.getSize(); i++) {
            
            count = ptmCounts.get(subset.getValue(i));
            
            if (count == null) {
                count = 1;
            } else {
                count++;
            }
            
            // Once any PTM passes the cap, the scan stops and no partial map is returned.
            if (count > maxSinglePTM) {
                // We have too much of the same, go to the next subset
                good = false;
                break;
            }
            
            ptmCounts.put(subset.getValue(i), count);
        }
        
        if (!good) {
            // PTM exclusion applies - dont create a variant
            return null;
        }
        
        return ptmCounts;
    }
    
    /**
     * Create many modified variants of the given sequence.
     * @param aaSequence
     * @param ptmCounts
     * @return 
     */
    public static Vector<AminoAcidSequence> createModifiedVariants(AminoAcidSequence aaSequence, Map<PTM, Integer> ptmCounts) {
        
        Vector<AminoAcidSequence> resultList = null;
        Iterator<Map.Entry<PTM, Integer>> it = null;
        Map.Entry<PTM, Integer> entry = null;
        
        resultList = new Vector<>();
        
        if (aaSequence == null || ptmCounts == null || ptmCounts.size() <= 0) {
            return resultList;
        }
        
        it = ptmCounts.entrySet().iterator();
        // The first entries in iteration order seed the list: the loop moves on while an entry
        // yields no variant. Every later entry is then applied on top of each seeded variant.
        while (resultList.size() == 0 && it.hasNext()) {
            entry = it.next();
            resultList = createModifiedVariants(aaSequence, entry.getKey(), entry.getValue());
        }
        
        while (it.hasNext()) {
            entry = it.next();
            // Each later PTM is placed on every variant built so far. The result is the product of
            // the per-PTM site combinations, less any combination that lands on a site that is
            // already taken.
            resultList = createModifiedVariants(resultList, entry.getKey(), entry.getValue());
        }
        
        return resultList;
    }
    
    /**
     * Create many modified variants of the given sequence.
     * @param aaSequence
     * @param ptm
     * @param ptmCount
     * @return 
     */
    public static Vector<AminoAcidSequence> createModifiedVariants(AminoAcidSequence aaSequence, PTM ptm, int ptmCount) {
        
        Vector<AminoAcidSequence> resultList = null;
        Vector<Integer> ptmSites = null;
        Combination c = null;
        AminoAcidSequence aaSequenceNoPTM = null;
        
        resultList = new Vector<>();
        
        if (aaSequence == null || ptm == null || ptmCount <= 0) {
            return resultList;
        }
        
        // Sites and variants come from the copy built with the second argument true, not from
        // aaSequence itself.
        aaSequenceNoPTM = new AminoAcidSequence(aaSequence, true);
        
        ptmSites = aaSequenceNoPTM.getPTMSites(ptm, true);
        // A null from getPTMSites means there are no sites, and an empty list is returned.
        if (ptmSites == null) {
            // No sites found
            return resultList;
        }
        
        
        // Create a combination of the sites
        c = new Combination(ptmSites.size(), Math.min(ptmCount, ptmSites.size()));

        // The combination picks k = min(ptmCount, number of sites) of the sites. With 4 sites,
        // ptmCount 2 gives 6 index sets and ptmCount 9 gives just 1.
        resultList = createModifiedVariants(aaSequenceNoPTM, ptm, c, ptmSites);
        
        return resultList;
    }
    
    /**
     * Create many modified variants of the given sequences.
     * @param inputList
     * @param ptm
     * @param ptmCount
     * @return 
     */
    public static Vector<AminoAcidSequence> createModifiedVariants(List<AminoAcidSequence> inputList, PTM ptm, int ptmCount) {
        
        Vector<AminoAcidSequence> resultsList = null;
        AminoAcidSequence aaSequenceNoPTM = null;
        Vector<Integer> ptmSites = null;
        Combination c = null;
        
        resultsList = new Vector<>();
        
        if (ptm == null || ptmCount <= 0 || inputList == null || inputList.size() <= 0 || inputList.get(0) == null) {
            return resultsList;
        }
        
        // All sequence shoud have no such PTM and contain the same sites
        aaSequenceNoPTM = new AminoAcidSequence(inputList.get(0), true);
        
        ptmSites = aaSequenceNoPTM.getPTMSites(ptm, true);
        if (ptmSites == null) {
            // No sites found
            return resultsList;
        }
        
        
        // Create a combination of the sites
        c = new Combination(ptmSites.size(), Math.min(ptmCount, ptmSites.size()));
        
        // Iterate over (and erase) input list and create modified variants
        for (int i = inputList.size() - 1; i >= 0; i--) {
            resultsList.addAll(createModifiedVariants(inputList.get(i), ptm, c, ptmSites));
            // The caller's list is consumed here. Entries are removed from the end as they are
            // processed, so the list is empty on return. Walking backwards keeps remove(i) from
            // shifting the indices still to be visited.
            inputList.remove(i);
        }
        
        return resultsList;
    }
    
    /**
     * Create modified variants of the given sequence according to the given 
     * combinations of sites.
     * @param sequence
     * @param ptm
     * @param c
     * @param ptmSites
     * @return 
     */
    private static Vector<AminoAcidSequence> createModifiedVariants(AminoAcidSequence sequence, PTM ptm, Combination c, Vector<Integer> ptmSites) {
        
        Vector<AminoAcidSequence> resultsList = null;
        AminoAcidSequence ptmSequence = null;
        Iterator<int[]> cIt = null;
        int[] cIndex = null;
        boolean good = false;
        
        resultsList = new Vector<>();
        
        // Iterate through the combination of sites and create modified sequences
        cIt = c.iterator();
        while (cIt.hasNext()) {
            cIndex = cIt.next();
            good = true;
            // Check no PTM already installed at any of the combination's sites
            for (int i = 0; i < cIndex.length; i++) {
                // A combination that touches a site already carrying any PTM is dropped, so fewer
                // than C(n, k) variants may come back.
                if (sequence.getPTM(ptmSites.get(cIndex[i])) != null) {
                    // Site already modified - skip
                    good = false;
                    break;
                }
            }
            if (good) {
                // Each kept combination gets its own new AminoAcidSequence built from sequence.
                // The PTM is then set at every chosen site.
                ptmSequence = new AminoAcidSequence(sequence);
                // Apply the combination on the sequence
                for (int i = 0; i < cIndex.length; i++) {
                    ptmSequence.setPTM(ptm, ptmSites.get(cIndex[i]));
                }
                // Add to the resulting vector
                resultsList.add(ptmSequence);
            }
        }
        
        return resultsList;
    }
    
    /**
     * Create a modified variant of the given sequence.
     * @param aaSequence
     * @param ptmCounts
     * @return 
     */
    public static AminoAcidSequence createModifiedVariant(AminoAcidSequence aaSequence, Map<PTM, Integer> ptmCounts) {
        
        AminoAcidSequence ptmSequence = null;
        Map.Entry<PTM, Integer> entry = null;
        int index = -1;
        
        ptmSequence = new AminoAcidSequence(aaSequence);
        
        // With null or empty counts, the copy made above is returned unchanged.
        if (aaSequence == null || ptmCounts == null || ptmCounts.size() <= 0) {
            return ptmSequence;
        }
        
        for (Iterator<Map.Entry<PTM, Integer>> it = ptmCounts.entrySet().iterator() ; it.hasNext() ; ) {
            entry = it.next();
            
            for (int i = 0 ; i < entry.getValue() ; i++) {
                // Each round asks for the first site still open to this PTM and fills it. When
                // none is left the loop stops, so the variant may carry fewer copies than
                // requested, with no error.
                index = ptmSequence.getPTMFirstSite(entry.getKey(), true);
                if (index < 0) {
                    // Site not found
                    break;
                }
                ptmSequence.setPTM(entry.getKey(), index);
            }
        }
        
        return ptmSequence;
    }
    
    /**
     * Create a modified variant of the given sequence.
     * @param aaSequence
     * @param ptm
     * @param ptmCount
     * @return 
     */
    public static AminoAcidSequence createModifiedVariant(AminoAcidSequence aaSequence, PTM ptm, int ptmCount) {
        
        AminoAcidSequence ptmSequence = null;
        int index = -1;
        
        ptmSequence = new AminoAcidSequence(aaSequence);
        
        if (aaSequence == null || ptm == null || ptmCount <= 0) {
            return ptmSequence;
        }
        
        for (int i = 0 ; i < ptmCount ; i++) {
            
            // Same greedy placement as above: the first open site is filled each round, and the
            // loop stops early when none remain.
            index = ptmSequence.getPTMFirstSite(ptm, true);
            
            if (index < 0) {
                // Site not found
                break;
            }
            
            ptmSequence.setPTM(ptm, index);
        }
        
        return ptmSequence;
    }
    
    //<editor-fold defaultstate="collapsed" desc="Modifications Library handling">
    /**
     * Translate PTMs list to another PTMs list.
     * @param fromPTMsList
     * @param toPTMsList
     * @param massTollerance
     * @return 
     */
    public static Vector<PTM> translatePTMs(
                                        Vector<PTM> fromPTMsList,
                                        Vector<PTM> toPTMsList,
                                        double massTollerance) {
        
        Vector<PTM> ptmsList = null;
        PTM ptm = null;
        
        ptmsList = new Vector<>();
        
        for (int i = 0; i < fromPTMsList.size(); i++) {
            
            ptm = PTMTools.translatePTM(fromPTMsList.get(i), toPTMsList, massTollerance);
            
            if (ptm != null) {
                ptmsList.add(ptm);
            } else {
                // Unmatched PTMs are kept as they are, so the output has the same size and order
                // as the input.
                ptmsList.add(fromPTMsList.get(i));
            }
        }
        
        return ptmsList;
    }
    
    /**
     * Translate PTMs list to the PTMs from modifications library.
     * @param fromPTMsList
     * @param massTollerance
     * @return 
     */
    public static Vector<PTM> translatePTMs(
                                        Vector<PTM> fromPTMsList,
                                        double massTollerance) {
        
        return translatePTMs(fromPTMsList, PTMMap.getPTMsList(true), massTollerance);
    }
    
    /**
     * Translate PTM to another PTM.
     * @param fromPTM
     * @param toPTMsList
     * @param massTollerance
     * @return 
     */
    public static PTM translatePTM(PTM fromPTM, Vector<PTM> toPTMsList, double massTollerance) {
        
        PTM ptm = null;
        double massDelta = -1;
        double minMassDelta = -1;
        
        // Starting from the tolerance means only deltas strictly below it qualify. Each later
        // match must be closer still, so on a tie the earlier list entry wins.
        minMassDelta = massTollerance;
        
        for (int j = 0; j < toPTMsList.size(); j++) {
            
            massDelta = Math.abs(fromPTM.getMonoMass() - toPTMsList.get(j).getMonoMass());
            
            if (massDelta < minMassDelta &&
                    checkSites(fromPTM.getSites(), toPTMsList.get(j).getSites())) {
                
                ptm = toPTMsList.get(j);
                minMassDelta = massDelta;
            }
        }
        
        // The result is null when nothing in toPTMsList is within tolerance with the same sites.
        return ptm;
    }
    
    /**
     * Check whether both site lists contain the same sites (the lists are sorted in place).
     * @param sites1
     * @param sites2
     * @return 
     */
    private static boolean checkSites(Vector<String> sites1, Vector<String> sites2) {
        
        boolean result = true;
        
        // Lists of different sizes never match, and they are left unsorted.
        if (sites1.size() != sites2.size()) {
            result = false;
        } else {
            
            // Sort both lists before comparison
            Collections.sort(sites1);
            Collections.sort(sites2);
            
            for (int i = 0; i < sites1.size(); i++) {
                if (!sites1.get(i).equals(sites2.get(i))) {
                    result = false;
                    break;
                }
            }
        }
        
        return result;
    }
    //</editor-fold>
}
