package ixvevo.ms.mass;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.proteotypic.ProteotypicPredictor;
import ixvevo.ms.rt.RTPredictor;
import ixvevo.system.MScanSystemTools;

/**
 * Peptide feature can be:
 * <ul>
 * <li>amino acid counts (int)
 * <li>isoelectric point (double) in range [0..14]
 * <li>hydrophobicity (double)
 * <li>mass (both monoisotopic and average)
 * <li>predicted retention time (double)
 * <li>net charge at pH 7 (double)
 * <li>normalized frequencies of alpha helices, beta sheets and beta turns, bulkiness
 * </ul>
 *
 */
public class AminoAcidFeatures {

    /**
     * Only static members, so no instances are made.
     */
    private AminoAcidFeatures() {
    }

    /**
     * Gets value for given peptide feature and param, where param is optional
     * and feature specific, i.e.:
     * <p>- for table based features like PI, HYDROPHOBICITY, etc. param is
     * a table; if param is null, then default table is used.
     * <p>- for masses of an AminoAcidSequence param is ignored.
     *
     * @return feature value, or NaN if it cannot be calculated
     */
    public static double getProperty(AminoAcidSequence aaSequence, int featureType,
                                     Object param) {
        double value = Double.NaN;

        // Masses come from the sequence object itself. Every other feature is computed from its
        // sequence string.
        if (featureType == MASS_MONO || featureType == MASS_AVG) {
            value = getMass(aaSequence, featureType == MASS_MONO ? MassCalc.MONOISOTOPIC : MassCalc.AVERAGE);
        } else {
            value = getProperty(aaSequence.getSequence(), featureType, param);
        }

        return value;
    }

    public static double getProperty(String sequence, int featureType,
                                     Object param) {
        double value = Double.NaN;

        // The param is cast according to the feature type, so a param of the wrong type throws
        // ClassCastException. Null selects the default for the table, mass and RT features. A
        // feature type matched by no branch leaves the value NaN.
        if (featureType == MASS_MONO) {
            value = getMass(sequence, (MassCalc) param, MassCalc.MONOISOTOPIC);
        } else if (featureType == MASS_AVG) {
            value = getMass(sequence, (MassCalc) param, MassCalc.AVERAGE);
        } else if (featureType == RT) {
            value = getRt(sequence, (RTPredictor) param);
        } else if (featureType == NET_CHARGE) {
            value = getNetCharge(sequence, 7.0, (double[][]) param);
        } else if (featureType == PI) {
            value = getPi(sequence, (double[][]) param);
        } else if (featureType == HYDROPHOBICITY) {
            value = getHydrophobicity(sequence, (double[]) param, false);
        } else if (featureType == NORM_FREQ_ALPHA_HELIX) {
            value = getAlphaHelixFreq(sequence, (double[]) param, false);
        } else if (featureType == NORM_FREQ_BETA_SHEET) {
            value = getBetaSheetFreq(sequence, (double[]) param, false);
        } else if (featureType == NORM_FREQ_BETA_TURN) {
            value = getBetaTurnFreq(sequence, (double[]) param, false);
        } else if (featureType == BULKINESS) {
            value = getBulkiness(sequence, (double[]) param, false);
        } else if (featureType == NONPOLAR_COUNT || featureType == POLAR_COUNT ||
                featureType == POLAR_CHARGED_COUNT || featureType == POLAR_NEUTRAL_COUNT
                || featureType == POLAR_CHARGED_NEG_COUNT || featureType == POLAR_CHARGED_POS_COUNT) {
            value = getPolarCount(sequence, featureType);
        } else if (featureType >= A_COUNT && featureType <= Z_COUNT) {
            // This mapping holds only while A_COUNT..Z_COUNT stay 0..25 in alphabetical order. For
            // example, featureType 10 gives 'K'.
            value = getAACount(sequence, (char) ('A' + featureType));
        } else if (featureType == LENGTH) {
            value = getLength(sequence);
        } else if (featureType == VAN_DER_WAALS) {
            value = getVanDerWaalsVol(sequence, (double[]) param, false);
        } else if (featureType == BURIED) {
            value = getBuried(sequence, (double[]) param, false);
        } else if (featureType == AA_INDEX_MEAN) {
            // The param is an AAindex record ID. mAAIndexMap is filled only by initAAIndexMap(),
            // so before that call any ID yields NaN.
            value = getAAIndexProperty(sequence, (String) param, true);
        } else if (featureType == AA_INDEX_SUM) {
            value = getAAIndexProperty(sequence, (String) param, false);
        } else if (featureType == PROTEOTYPICITY) {
            // No default predictor is made here, so the param must be a non-null
            // ProteotypicPredictor.
            value = getProteotypicity(sequence, (ProteotypicPredictor) param);
        }

        return value;
    }

    /**
     * Gets selected features for given sequence
     *
     * @param sequence
     * @param config   entries, where key is feature type and value is corresponding optional
     *                 param to pass to getProperty(). For most features the optional param
     *                 in not needed (set param to null).
     */
    public static double[] getProperties(String sequence, AminoAcidFeaturesConfig config) {
        double[] values = null;
        int counter = 0;
        Iterator<Map.Entry<Integer, Object>> it = null;
        Map.Entry<Integer, Object> e = null;

        values = new double[config.size()];
        it = config.iterator();

        while (it.hasNext()) {
            e = it.next();
            // values[i] belongs to the i-th entry in the config's iteration order. The array
            // length is config.size().
            values[counter++] = getProperty(sequence, e.getKey(), e.getValue());
        }

        return values;
    }

    /**
     * Gets monoisotopic or average mass for given sequence.
     *
     * @param type 0 for monoisotopic, otherwise average
     * @return
     */
    public static double getMass(AminoAcidSequence aaSequence, int type) {
        if (type == MassCalc.MONOISOTOPIC) return aaSequence.getMonoMass();
        else
            return aaSequence.getAvgMass();
    }

    /**
     * Gets mass for given sequence, creating a default MassCalc if massCalc is null.
     */
    public static double getMass(String sequence, MassCalc massCalc, int type) {
        // A null massCalc gets a new calculator on every call. A passed calculator is given this
        // sequence before the mass is read.
        if (massCalc == null) massCalc = new MassCalc();
        massCalc.setAminoacidsSequence(sequence);
        return massCalc.getSequenceMass(type);
    }

    /**
     * Returns binomial probability of given number of charges, where the
     * ionizable sites are the positively charged residues and the N-terminus.
     *
     * @param charge
     * @return
     */
    public static double getChargeProb(String sequence, int charge, int nPolarCharged) {
        // The N-terminus counts as one ionizable site unless the first residue is R, K or H, which
        // is already in the count. "KPEPTIDE" has 1 site; "PEPTIDEK" has 2.
        nPolarCharged++;    // N-terminus, unless first residue is already counted
        for (int i = 0; i < POLAR_CHARGED_POS_TABLE.length; i++) {
            if (sequence.charAt(0) == POLAR_CHARGED_POS_TABLE[i]) {
                nPolarCharged--;
                break;
            }
        }
        // Each site is charged with probability CHARGE_STATE_PROB. For example, 2 sites and charge
        // 2 give 0.8 * 0.8 = 0.64.
        return MathFun.binomialProb(charge, nPolarCharged, CHARGE_STATE_PROB);
    }

    public static double getChargeProb(String sequence, int charge) {
        return getChargeProb(sequence,
                charge,
                getPolarCount(sequence, AminoAcidFeatures.POLAR_CHARGED_POS_COUNT));
    }

    public static double[] getChargesProb(String sequence, int[] charges) {
        double[] probs = new double[charges.length];
        int nCount = 0;

        // The basic residues are counted once and reused for every requested charge.
        nCount = getPolarCount(sequence, AminoAcidFeatures.POLAR_CHARGED_POS_COUNT);

        for (int i = 0; i < charges.length; i++) {
            probs[i] = getChargeProb(sequence, charges[i], nCount);
        }
        return probs;
    }

    public static double getProteotypicity(String sequence, ProteotypicPredictor proteoPred) {
        return proteoPred.getProbability(sequence);
    }

    /**
     * Calculates predicted retention time (uses RTPredictor class).
     * A default predictor is created when rtPredictor is null.
     *
     * @param rtPredictor optional, pass null for default predictor
     * @return
     */
    public static double getRt(String sequence, RTPredictor rtPredictor) {
        // A null rtPredictor gets a new default predictor on every call.
        if (rtPredictor == null) {
            try {
                rtPredictor = new RTPredictor(RTPredictor.METHOD_KROKHIN3);
            } catch (MScanException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        return rtPredictor.getRt(sequence);
    }

    public static double getHydrophobicity(String sequence, double[] table, boolean average) {
        return getPropertyValue(sequence, table != null ? table : HYDROPHOBICITY_TABLE, average);
    }

    /**
     * Gets normalized alpha helix frequency for given sequence.
     *
     * @param table optional table, null for default
     * @return
     */
    public static double getAlphaHelixFreq(String sequence, double[] table, boolean average) {
        return getPropertyValue(sequence, table != null ? table : NORM_FREQ_ALPHA_HELIX_TABLE, average);
    }

    public static double getBetaSheetFreq(String sequence, double[] table, boolean average) {
        return getPropertyValue(sequence, table != null ? table : NORM_FREQ_BETA_SHEET_TABLE, average);
    }

    public static double getBetaTurnFreq(String sequence, double[] table, boolean average) {
        return getPropertyValue(sequence, table != null ? table : NORM_FREQ_BETA_TURN_TABLE, average);
    }

    public static double getBulkiness(String sequence, double[] table, boolean average) {
        return getPropertyValue(sequence, table != null ? table : BULKINESS_TABLE, average);
    }

    public static double getVanDerWaalsVol(String sequence, double[] table, boolean average) {
        return getPropertyValue(sequence, table != null ? table : VAN_DER_WAALS_TABLE, average);
    }

    public static double getBuried(String sequence, double[] table, boolean average) {
        return getPropertyValue(sequence, table != null ? table : BURIED_TABLE, average);
    }

    public static double getAAIndexProperty(String sequence, String aaIndexID, boolean average) {
        double value = Double.NaN;
        AAIndexRecord aaRecord = null;

        if ((aaRecord = mAAIndexMap.get(aaIndexID)) != null) {
            value = getPropertyValue(sequence, aaRecord.getValues(), average);

        }
        return value;
    }

    /**
     * @param sequence amino acids sequence
     * @return sequence length, i.e. number of amino acids
     */
    public static int getLength(String sequence) {
        return AminoAcidSequenceTools.getSequenceLength(sequence);
    }

    /**
     * Counts amino acids of given polarity type.
     *
     * @param featureType PARAM one of the: POLAR_CHARGED_COUNT, POLAR_CHARGED_POS_COUNT,
     *                    POLAR_CHARGED_NEG_COUNT, NONPOLAR_COUNT, POLAR_COUNT, POLAR_NEUTRAL_COUNT
     */
    public static int getPolarCount(String sequence, int featureType) {
        int aaCount = 0;

        // A feature type not listed here yields 0. The combined counts are sums of the basic
        // tables: charged is 2 + 3 residues, polar is 5 + 2 + 3.
        if (featureType == NONPOLAR_COUNT) {
            aaCount = AminoAcidSequenceTools.getAminoAcidsCount(sequence, NONPOLAR_TABLE);
        } else if (featureType == POLAR_NEUTRAL_COUNT) {
            aaCount = AminoAcidSequenceTools.getAminoAcidsCount(sequence, POLAR_NEUTRAL_TABLE);
        } else if (featureType == POLAR_CHARGED_POS_COUNT) {
            aaCount = AminoAcidSequenceTools.getAminoAcidsCount(sequence, POLAR_CHARGED_POS_TABLE);
        } else if (featureType == POLAR_CHARGED_NEG_COUNT) {
            aaCount = AminoAcidSequenceTools.getAminoAcidsCount(sequence, POLAR_CHARGED_NEG_TABLE);
        } else if (featureType == POLAR_CHARGED_COUNT) {
            aaCount = AminoAcidSequenceTools.getAminoAcidsCount(sequence, POLAR_CHARGED_NEG_TABLE);
            aaCount += AminoAcidSequenceTools.getAminoAcidsCount(sequence, POLAR_CHARGED_POS_TABLE);
        } else if (featureType == POLAR_COUNT) {
            aaCount = AminoAcidSequenceTools.getAminoAcidsCount(sequence, POLAR_NEUTRAL_TABLE);
            aaCount += AminoAcidSequenceTools.getAminoAcidsCount(sequence, POLAR_CHARGED_NEG_TABLE);
            aaCount += AminoAcidSequenceTools.getAminoAcidsCount(sequence, POLAR_CHARGED_POS_TABLE);
        }

        return aaCount;
    }

    /**
     * Counts specific amino acids.
     *
     * @param aaSymbol amino acid symbol
     * @return
     */
    public static int getAACount(String sequence, char aaSymbol) {
        return AminoAcidSequenceTools.getAminoAcidCount(sequence, aaSymbol);
    }

    /**
     * Gets isoelectric point for this sequence, using bisection over
     * the pH range [0..14] until the interval is narrower than PI_EPS
     * or PI_MAX_ITER iterations are done.
     *
     * @param table 2d pK table with rows indexed as amino acid symbols and columns:
     *              side chain, N-term, C-term (and optionally side chain at N-term and C-term);
     *              null for PI_TABLE
     * @return
     */
    public static double getPi(String sequence, double[][] table) {
        double eps = PI_EPS;
        double maxIter = PI_MAX_ITER;
        int counter = 0;
        double phL = 0.0;
        double phH = 14.0;
        double phc = 0.0;
        double netCharge = Double.POSITIVE_INFINITY;

        // Bisection on pH over [0, 14]. The loop relies on net charge falling as pH rises. Each
        // pass halves the interval: the width is 14 after the first pass and 7 after the second.
        // With PI_EPS = 0.0001 the loop stops after about 19 net-charge evaluations, because 14 /
        // 2^18 is about 0.00005, so PI_MAX_ITER is normally not reached.
        while ((phH - phL) > eps && counter < maxIter) {
            // A positive charge means the pI lies above phc, so the lower bound moves up. On the
            // first pass netCharge is still +infinity, so phL stays 0 and the first probe is pH 7.
            if (netCharge > 0) phL = phc;
            else phH = phc;
            phc = phL + ((phH - phL) / 2.0);
            netCharge = getNetCharge(sequence, phc, table);
            counter++;
        }
        // The charge from the last probe narrows the interval once more, and the returned pI is
        // the midpoint of that final interval.
        if (netCharge > 0) phL = phc;
        else phH = phc;
        phc = phL + ((phH - phL) / 2.0);
        return phc;
    }

    /**
     * @param sequence amino acids sequence, optionally followed by " + " and modifications
     */
    public static double getNetCharge(String sequence, double ph, double[][] table) {
        // pK values of phosphorylated S/T and Y
        double phosphoSTpK1 = 6.9;
        double phosphoSTpK2 = 1.2;
        double phosphoYpK1 = 6.9;
        double phosphoYpK2 = 1.2;
        int[] phosphoCount = null;  // nr of S/T and Y phospho sites
        double netCharge = Double.NaN;
        int aaIndex = -1;
        int seqLen = -1;

        if (sequence == null || sequence.length() == 0) {
            return netCharge;
        }

        if (table == null) {
            table = PI_TABLE;
        }

        // Only residues before " +" are read; the rest is a modification list.
        if ((seqLen = sequence.indexOf(" +")) == -1) {
            seqLen = sequence.length();
        } else {
            // The +3 skips the " + " separator. For "PEPTIDE + Phospho (ST)", seqLen is 7 and the
            // mod list starts at index 10.
            phosphoCount = getPhosphoCount(sequence.substring(seqLen + 3));
        }

        netCharge = 0.0;
        // seqLen now holds the index of the last residue. The inner loop runs over 1..seqLen-1, so
        // terminal residues get their side-chain charge only through the terminal calls above.
        seqLen--;

        // N-term
        if ((aaIndex = AminoAcid.getIndex(sequence.charAt(0))) >= 0) {
            // This is the positive fraction of the free amine. For example, with A at the
            // N-terminus (pK 7.59) at pH 7: 1/(1+10^-0.59) = 1/(1+0.257), about 0.796.
            netCharge += 1.0 / (1.0 + Math.pow(10.0, ph - table[aaIndex][1]));   // N-term
            // Only a 5-column table has separate terminal side-chain pKs (column 3 for N-term,
            // column 4 for C-term). With the 3-column PI_TABLE, term 0 is passed and column 0 is
            // used.
            netCharge += getCharge(aaIndex, ph, table, table[0].length == 5 ? -1 : 0);
        }

        // C-term
        if ((aaIndex = AminoAcid.getIndex(sequence.charAt(seqLen))) >= 0) {
            // This is the negative fraction of the free carboxyl. With pK 3.55 at pH 7 it is about
            // -0.9996.
            netCharge -= 1.0 / (1.0 + Math.pow(10.0, table[aaIndex][2] - ph));   // C-term
            netCharge += getCharge(aaIndex, ph, table, table[0].length == 5 ? 1 : 0);
        }

        // inner part
        for (int i = 1; i < seqLen; i++) {
            if ((aaIndex = AminoAcid.getIndex(sequence.charAt(i))) >= 0) {
                netCharge += getCharge(aaIndex, ph, table, 0);
            }
        }

        // if PTMs are included (i.e. phosphosites), then add to netCharge
        if (phosphoCount != null) {
            if (phosphoCount[0] != 0) {    // S, T
                // Each phosphosite subtracts two fractions, for pK 6.9 and pK 1.2. At pH 7 these
                // are about 0.557 and 1.000, so about -1.56 per site.
                netCharge -= phosphoCount[0] / (1.0 + (Math.pow(10.0, phosphoSTpK1 - ph)))
                        + phosphoCount[0] / (1.0 + (Math.pow(10.0, phosphoSTpK2 - ph)));
            }
            if (phosphoCount[1] != 0) {    // Y
                netCharge -= phosphoCount[1] / (1.0 + (Math.pow(10.0, phosphoYpK1 - ph)))
                        + phosphoCount[1] / (1.0 + (Math.pow(10.0, phosphoYpK2 - ph)));
            }
        }

        return netCharge;
    }

    /**
     * Gets charge of an aminoacid identified by its index, taking
     * into account its pK and pH.
     *
     * @param aaIndex PARAM
     * @param ph      PARAM
     * @param term    PARAM: -1 for N-term, 1 for C-term, 0 for middle part part
     * @return
     */
    private static double getCharge(int aaIndex, double ph,
                                    double[][] table, int term) {
        double charge = 0.0;

        // Whether a side chain is ionizable is always read from column 0 of PI_TABLE, not from the
        // passed table. Residues with 0 there (A, F, G, I, ...) add no side-chain charge even if a
        // custom table gives them a pK.
        if (PI_TABLE[aaIndex][0] != 0.0) {    // if has ionizable side chain
            if (term == -1) {   // N-term
                // PI_CHARGE_TABLE gives the sign: 1 uses the basic fraction 1/(1+10^(pH-pK)), -1
                // uses the acidic fraction -1/(1+10^(pK-pH)). For example, K at pH 7 gives
                // 1/(1+10^-3), about +0.999, and D gives -1/(1+10^-2.95), about -0.999.
                charge = PI_CHARGE_TABLE[aaIndex] == 1 ?
                        1.0 / (1.0 + Math.pow(10.0, ph - table[aaIndex][3])) :
                        -1.0 / (1.0 + Math.pow(10.0, table[aaIndex][3] - ph));
            } else if (term == 1) { // C-term
                charge = PI_CHARGE_TABLE[aaIndex] == 1 ?
                        1.0 / (1.0 + Math.pow(10.0, ph - table[aaIndex][4])) :
                        -1.0 / (1.0 + Math.pow(10.0, table[aaIndex][4] - ph));
            } else {    // middle part
                charge = PI_CHARGE_TABLE[aaIndex] == 1 ?
                        1.0 / (1.0 + Math.pow(10.0, ph - table[aaIndex][0])) :
                        -1.0 / (1.0 + Math.pow(10.0, table[aaIndex][0] - ph));
            }
        }
        return charge;
    }

    /**
     * Returns counts of S/T (index 0) and Y (index 1) phosphorylations,
     * or null if there are none.
     *
     * @param modString modifications separated by ';'
     * @return
     */
    private static int[] getPhosphoCount(String modString) {
        int[] phosphoCount = null;
        StringTokenizer strtok = null;
        String modName = null;
        int index = 0;
        int modCount = 0;

        // sequence format: <sequence>[ + <mod name>; <mod name>; ... ]
        // i.e.: ADTNKGTLVFEGGYSR + Phospho (Y); Phospho (Y)

        strtok = new StringTokenizer(modString, ";");
        while (strtok.hasMoreTokens()) {
            modName = strtok.nextToken().trim();
            modCount = 1;
            // A leading digit means the "<count> <name>" form. If the count does not parse, it
            // falls back to 1 and the name keeps its digits, so it matches neither phospho name.
            if (Character.isDigit(modName.charAt(0))) {
                // mods format <nr.> <modName>
                try {
                    // For example, "2 Phospho (ST)" gives modCount 2 and modName "Phospho (ST)".
                    modCount = Integer.parseInt(modName.substring(0, (index = modName.indexOf(" "))));
                    modName = modName.substring(index + 1);
                } catch (NumberFormatException nfe) {
                    modCount = 1;
                }
            }

            if (modName.equals("Phospho (ST)")) {
                if (phosphoCount == null) {
                    phosphoCount = new int[2];
                }
                phosphoCount[0] += modCount;
            }

            if (modName.equals("Phospho (Y)")) {
                if (phosphoCount == null) {
                    phosphoCount = new int[2];
                }
                phosphoCount[1] += modCount;
            }
        }

        return phosphoCount;
    }

    /**
     * Sums table values for all amino acids in given sequence (modifications after " +"
     * are ignored). Returns NaN if the sequence contains an unknown amino acid.
     *
     * @param average PARAM specifies whether to return mean value (true), or sum (false)
     * @return
     */
    public static double getPropertyValue(String sequence,
                                          double[] aaTable, boolean average) {
        double value = Double.NaN;
        int aaIndex = 0;
        int seqLen = -1;

        if (sequence == null || sequence.length() == 0) {
            return value;
        }
        if ((seqLen = sequence.indexOf(" +")) == -1) {
            seqLen = sequence.length();
        }

        value = 0.0;
        for (int i = 0; i < seqLen; i++) {
            // A single residue unknown to AminoAcid makes the whole result NaN. The loop stops at
            // that residue.
            if ((aaIndex = AminoAcid.getIndex(sequence.charAt(i))) < 0) {
                value = Double.NaN;
                break;
            }
            // NaN or infinite table entries add nothing but still count in the divisor when
            // averaging. The same holds for the 0.0 entries of the built-in tables.
            if (!(Double.isInfinite(aaTable[aaIndex]) || Double.isNaN(aaTable[aaIndex]))) {
                value += aaTable[aaIndex];
            }
        }

        if (average && !Double.isNaN(value)) {
            // The divisor is the number of residues before " +". For example, "AX" with
            // HYDROPHOBICITY_TABLE gives a sum of 1.8 + 0.0 and a mean of 0.9.
            value /= seqLen;
        }

        return value;
    }

    /**
     * Returns property name associated with given feature type
     */
    public static String getFeatureName(int featureType) {
        String name = "";

        // An out-of-range type gives an empty string, never null.
        if (featureType >= 0 && featureType < FEATURE_NAMES.length) {
            return FEATURE_NAMES[featureType];
        }

        return name;
    }

    /**
     * Returns feature type for given name
     */
    public static int getFeatureIndex(String name) {
        int index = -1;

        // Matching ignores case and returns the first hit, or -1 if there is none. A null name
        // throws.
        for (int i = 0; i < FEATURE_NAMES.length; i++) {
            if (name.toUpperCase().equals(FEATURE_NAMES[i].toUpperCase())) {
                index = i;
                break;
            }
        }

        return index;
    }

    public static boolean isFeature(int index) {
        if (index >= 0 && index < FEATURE_NAMES.length) {
            return true;
        }
        return false;
    }

    public static boolean isJoinedFeature(int index) {
        // Valid joined IDs are 200..203, one for each row of JOINED_FEATURES.
        if (index >= JOINED_FEATURES_MIN_INDEX &&
                index < JOINED_FEATURES_MIN_INDEX + JOINED_FEATURES.length) {
            return true;
        }
        return false;
    }

    public static int[] getJoinedFeature(int joinedIndex) {
        // Subtracting AA_COUNT works because it equals JOINED_FEATURES_MIN_INDEX. For example, 201
        // selects row 1 (the 20 standard residues).
        if (isJoinedFeature(joinedIndex)) return JOINED_FEATURES[joinedIndex - AA_COUNT];
        return null;
    }

    public static String[] getFeatureTableNames(int featureType) {
        String dir = null;
        Vector<String> namesList = null;
        String[] names = null;

        // The result is null, never an empty array, when the type is out of range, the directory
        // is empty or listing fails.
        if (featureType >= 0 && featureType < FEATURE_SYMBOLS.length) {
            dir = TABLES_DIR + FEATURE_SYMBOLS[featureType] + "/";

            try {
                namesList = MScanSystemTools.listDirectory(dir);
                if (namesList.size() > 0) {
                    names = namesList.toArray(new String[namesList.size()]);
                }
            } catch (MScanException mse) {
            }
        }

        return names;
    }

    public static void listFeatureTableNames(int featureType) {
        String[] tables = null;

        if ((tables = getFeatureTableNames(featureType)) != null) {
            System.out.print(FEATURE_NAMES[featureType] + " tables: ");
            for (int i = 0; i < tables.length; i++) {
                System.out.print(tables[i]);
                if (i < tables.length - 1) System.out.print(", ");
            }
            System.out.println("");
        }
    }

    /**
     * Reads file containg 2D table (given by featureType) into 2D double array.
     * <p>Each row of the feature table must begin with a one letter amino acid symbol
     * or a name known to AminoAcidMap.
     */
    public static double[][] loadFeatureTable2D(int featureType, String tableName) throws MScanException {
        InputStream dataIS = null;
        String path = null;

        if (featureType >= 0 && featureType < FEATURE_SYMBOLS.length) {
            path = TABLES_DIR + FEATURE_SYMBOLS[featureType] + "/";
            dataIS = AminoAcidFeatures.class.getClassLoader().
                    getResourceAsStream(path + tableName);
            try {
                return loadFeatureTable2D(dataIS);
            } finally {
                closeQuietly(dataIS);
            }
        }

        return null;
    }

    public static double[][] loadFeatureTable2D(InputStream dataIS) throws MScanException {
        double[][] table = null;
        BufferedReader br = null;
        String line = null;
        StringTokenizer strtok = null;
        String tokenStr = null;
        int aaIndex = -1;
        AminoAcid aa = null;

        br = new BufferedReader(new InputStreamReader(dataIS));
        try {
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                strtok = new StringTokenizer(line);
                // Lines holding only a symbol carry no value and are skipped.
                if (strtok.countTokens() > 1) {    // for 2D must have at least 2 tokens
                    aaIndex = -1;
                    // have line with data
                    tokenStr = strtok.nextToken();
                    if (tokenStr.length() == 1) {   // aa letter symbol
                        // Single-letter symbols are accepted in either case.
                        aaIndex = AminoAcid.getIndex(tokenStr.toUpperCase().charAt(0));

                    } else {    // three letter symbol or full name
                        if ((aa = AminoAcidMap.getAminoAcidByShortName(tokenStr)) != null) {
                            aaIndex = AminoAcid.getIndex(aa.getSymbol());
                        }
                    }

                    // rows with unknown amino acids are ignored
                    if (aaIndex > -1) {
                        if (table == null) {    // first time adding values
                            // The column count is fixed by the first accepted row. There is one
                            // row for each AminoAcid symbol, and amino acids without a line in the
                            // file keep zeros.
                            table = new double[AminoAcid.getSymbols().length][strtok.countTokens()];
                        }
                        // A later row with fewer values than the first row runs out of tokens and
                        // ends as MScanException. Extra values are ignored.
                        for (int i = 0; i < table[aaIndex].length; i++) {
                            table[aaIndex][i] = Double.parseDouble(strtok.nextToken());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Every read or parse error is rethrown as MScanException, which keeps only the
            // message.
            throw new MScanException("Error while reading from input stream: " + e.getMessage());
        }
        // The result is null when no line named a known amino acid.
        return table;
    }

    /**
     * Reads file containg 1D table (given by featureType) into 1D double array,
     * taking the first value column.
     * <p>Each row of the feature table must begin with a one letter amino acid symbol
     * or a name known to AminoAcidMap.
     */
    public static double[] loadFeatureTable1D(int featureType, String tableName) throws MScanException {
        InputStream dataIS = null;
        String path = null;

        if (featureType >= 0 && featureType < FEATURE_SYMBOLS.length) {
            path = TABLES_DIR + FEATURE_SYMBOLS[featureType] + "/";
            dataIS = AminoAcidFeatures.class.getClassLoader().
                    getResourceAsStream(path + tableName);
            try {
                return loadFeatureTable1D(dataIS);
            } finally {
                closeQuietly(dataIS);
            }
        }

        return null;
    }

    public static double[] loadFeatureTable1D(InputStream dataIS) throws MScanException {
        double[] table = null;
        double[][] table2D = null;

        if ((table2D = loadFeatureTable2D(dataIS)) != null) {
            table = new double[table2D.length];
            for (int i = 0; i < table.length; i++) {
                if (table2D[i] != null) {
                    // Only the first value column is kept.
                    table[i] = table2D[i][0];
                }
            }
        }

        return table;
    }

    public static void initAAIndexMap() {
        AAIndexRecord aaRecord = null;
        BufferedReader br = null;
        String line = null;
        String valStr = null;
        StringTokenizer strtok = null;
        int index = -1;
        int counter = -1;

        // order of amino acids in the two value lines of an aaindex record
        char[] aaOrder1 = new char[]{'A', 'R', 'N', 'D', 'C', 'Q', 'E', 'G', 'H', 'I'};
        char[] aaOrder2 = new char[]{'L', 'K', 'M', 'F', 'P', 'S', 'T', 'W', 'Y', 'V'};

        try {
            br = new BufferedReader(new InputStreamReader(
                    AminoAcidFeatures.class.getClassLoader().getResourceAsStream(
                            AminoAcidFeatures.TABLES_DIR + "aaindex1")));

            // The map is cleared first, so calling this again reloads it rather than merging.
            mAAIndexMap.clear();

            while ((line = br.readLine()) != null) {
                // An "H" line starts a new record. Its ID is the text after the first two
                // characters.
                if (line.startsWith("H")) {
                    aaRecord = new AAIndexRecord();
                    aaRecord.setId(line.substring(2).trim());
                    // Values cover every AminoAcid symbol. Residues outside the two 10-letter
                    // orders stay 0.0.
                    aaRecord.setValues(new double[AminoAcid.SYMBOLS.length]);   // init values
                }
                if (line.startsWith("D")) {
                    aaRecord.setName(line.substring(2));
                } else if (line.startsWith("I")) {
                    // The "I" line is only a header. The next two lines hold the values in
                    // aaOrder1 and then aaOrder2.
                    line = br.readLine();
                    strtok = new StringTokenizer(line);
                    counter = 0;
                    // A value line without exactly 10 tokens is skipped, so those residues stay
                    // 0.0.
                    if (strtok.countTokens() == 10) {
                        while (strtok.hasMoreTokens()) {
                            index = AminoAcid.getIndex(aaOrder1[counter++]);
                            // "NA" becomes NaN, which getPropertyValue skips when summing.
                            if ((valStr = strtok.nextToken()).equals("NA")) {
                                aaRecord.getValues()[index] = Double.NaN;
                            } else {
                                aaRecord.getValues()[index] = Double.parseDouble(valStr);
                            }
                        }
                    }
                    line = br.readLine();
                    strtok = new StringTokenizer(line);
                    counter = 0;
                    if (strtok.countTokens() == 10) {
                        while (strtok.hasMoreTokens()) {
                            index = AminoAcid.getIndex(aaOrder2[counter++]);
                            if ((valStr = strtok.nextToken()).equals("NA")) {
                                aaRecord.getValues()[index] = Double.NaN;
                            } else {
                                aaRecord.getValues()[index] = Double.parseDouble(valStr);
                            }
                        }
                    }
                } else if (line.startsWith("//")) {
                    // A record is stored only at its "//" terminator. A later record with the same
                    // ID replaces the earlier one.
                    mAAIndexMap.put(aaRecord.getId(), aaRecord);
                }
            }

            br.close();
        } catch (IOException ioe) {
        } finally {
            closeQuietly(br);
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ioe) {
            }
        }
    }

    public static String[] getAAIndexIDs(boolean sort) {
        Vector<String> ids = new Vector<String>(mAAIndexMap.keySet());
        // Unsorted IDs come in file order, because the map keeps insertion order.
        if (sort) {
            Collections.sort(ids);
        }
        return ids.toArray(new String[ids.size()]);
    }

    public static String[] getAAIndexIDs() {
        return getAAIndexIDs(true);
    }

    /**
     * The order must match the feature constants and FEATURE_SYMBOLS: 48 entries, indexes 0..47.
     */
    public static final String[] FEATURE_NAMES = new String[]{
            "A",                        // amino acid counts
            "B",
            "C",
            "D",
            "E",
            "F",
            "G",
            "H",
            "I",
            "J",
            "K",
            "L",
            "M",
            "N",
            "O",
            "P",
            "Q",
            "R",
            "S",
            "T",
            "U",
            "V",
            "W",
            "X",
            "Y",
            "Z",
            "Length",                   // length
            "Monoisotopic mass",
            "Average mass",
            "Pred. RT",                 // predicted rt
            "pI",
            "Net charge (pH=7)",
            "Hydrophobicity",
            "Norm. freq. of alpha helix",
            "Norm. freq. of beta sheet",
            "Norm. freq. of beta turn",
            "Bulkiness",
            "Non-polar nr",             // polar
            "Polar nr",
            "Polar neutral nr",
            "Polar charged nr",
            "Polar pos. charged nr",
            "Polar neg. charged nr",
            "Norm. van der Waals vol.", // van der Waals volume
            "Prop. to be buried",
            "AAINDEX (mean)",
            "AAINDEX (sum)",
            "Proteotypicity"
    };

    /**
     * Each symbol is also the subdirectory name under TABLES_DIR where feature tables are loaded
     * from.
     */
    public static final String[] FEATURE_SYMBOLS = new String[]{
            "A",                        // amino acid counts
            "B",
            "C",
            "D",
            "E",
            "F",
            "G",
            "H",
            "I",
            "J",
            "K",
            "L",
            "M",
            "N",
            "O",
            "P",
            "Q",
            "R",
            "S",
            "T",
            "U",
            "V",
            "W",
            "X",
            "Y",
            "Z",
            "length",                   // length
            "mmass",
            "amass",
            "rt",                 // predicted rt
            "pi",
            "ncharge7",
            "hphob",
            "ahelix_freq",
            "bsheet_freq",
            "bturn_freq",
            "bulk",
            "nonpolar_nr",             // polar
            "polar_nr",
            "polar_uncharged_nr",
            "polar_charged_nr",
            "polar_charged_pos_nr",
            "polar_charged_neg_nr",
            "wan_der_waals_vol", // van der Waals volume
            "buried",
            "aaindex_mean",
            "aaindex_sum",
            "proteotypicity"
    };

    // indexes, note: must match indexes in FEATURE_NAMES
    public static final int A_COUNT = 0;
    public static final int B_COUNT = 1;
    public static final int C_COUNT = 2;
    public static final int D_COUNT = 3;
    public static final int E_COUNT = 4;
    public static final int F_COUNT = 5;
    public static final int G_COUNT = 6;
    public static final int H_COUNT = 7;
    public static final int I_COUNT = 8;
    public static final int J_COUNT = 9;
    public static final int K_COUNT = 10;
    public static final int L_COUNT = 11;
    public static final int M_COUNT = 12;
    public static final int N_COUNT = 13;
    public static final int O_COUNT = 14;
    public static final int P_COUNT = 15;
    public static final int Q_COUNT = 16;
    public static final int R_COUNT = 17;
    public static final int S_COUNT = 18;
    public static final int T_COUNT = 19;
    public static final int U_COUNT = 20;
    public static final int V_COUNT = 21;
    public static final int W_COUNT = 22;
    public static final int X_COUNT = 23;
    public static final int Y_COUNT = 24;
    public static final int Z_COUNT = 25;
    public static final int LENGTH = 26;
    public static final int MASS_MONO = 27;
    public static final int MASS_AVG = 28;
    public static final int RT = 29;
    public static final int PI = 30;
    public static final int NET_CHARGE = 31;
    public static final int HYDROPHOBICITY = 32;
    public static final int NORM_FREQ_ALPHA_HELIX = 33;
    public static final int NORM_FREQ_BETA_SHEET = 34;
    public static final int NORM_FREQ_BETA_TURN = 35;
    public static final int BULKINESS = 36;
    public static final int NONPOLAR_COUNT = 37;
    public static final int POLAR_COUNT = 38;
    public static final int POLAR_NEUTRAL_COUNT = 39;
    public static final int POLAR_CHARGED_COUNT = 40;
    public static final int POLAR_CHARGED_POS_COUNT = 41;
    public static final int POLAR_CHARGED_NEG_COUNT = 42;
    public static final int VAN_DER_WAALS = 43;
    public static final int BURIED = 44;
    public static final int AA_INDEX_MEAN = 45;
    public static final int AA_INDEX_SUM = 46;
    public static final int PROTEOTYPICITY = 47;

    // joined features, begin from JOINED_FEATURES_MIN_INDEX
    // These features are formed of joined features with given indexes
    public static final int[][] JOINED_FEATURES = new int[][]{
            // unambiguous amino acids
            {A_COUNT, C_COUNT, D_COUNT, E_COUNT, F_COUNT, G_COUNT, H_COUNT,
                    I_COUNT, K_COUNT, L_COUNT, M_COUNT, N_COUNT, O_COUNT, P_COUNT,
                    Q_COUNT, R_COUNT, S_COUNT, T_COUNT, U_COUNT, V_COUNT, W_COUNT, Y_COUNT},
            // only 20
            {A_COUNT, C_COUNT, D_COUNT, E_COUNT, F_COUNT, G_COUNT, H_COUNT,
                    I_COUNT, K_COUNT, L_COUNT, M_COUNT, N_COUNT, P_COUNT,
                    Q_COUNT, R_COUNT, S_COUNT, T_COUNT, V_COUNT, W_COUNT, Y_COUNT},
            // unambiguous + ambiguous
            {A_COUNT, C_COUNT, D_COUNT, E_COUNT, F_COUNT, G_COUNT, H_COUNT,
                    I_COUNT, K_COUNT, L_COUNT, M_COUNT, N_COUNT, O_COUNT, P_COUNT,
                    Q_COUNT, R_COUNT, S_COUNT, T_COUNT, U_COUNT, V_COUNT, W_COUNT, Y_COUNT,
                    B_COUNT, X_COUNT, Z_COUNT},
            // ambiguous only
            {B_COUNT, X_COUNT, Z_COUNT}};

    /**
     * IDs of corresponding joined features, as JOINED_FEATURES,
     * but starting with JOINED_FEATURES_MIN_INDEX
     */
    public static final int JOINED_FEATURES_MIN_INDEX = 200;
    /**
     * These IDs must follow the row order of JOINED_FEATURES. 200 has 22 letters (no B, J, X, Z),
     * 201 has the 20 standard residues, 202 has 25 (all but J), and 203 has B, X and Z.
     */
    public static final int AA_COUNT = 200;
    public static final int AA_COUNT_20 = 201;
    public static final int AA_COUNT_FULL = 202;
    public static final int AA_COUNT_AMBIGUOUS = 203;

    /**
     * Files with tables for different features are stored in corresponding
     * directories. Feature symbols correspond to directory at TABLES_DIR name.
     */
    public static final String TABLES_DIR = "ixvevo/ms/mass/tables/";

    // polarity
    // 3 aa
    public static final char[] POLAR_CHARGED_POS_TABLE = new char[]{'R', 'K', 'H'};
    // 2 aa
    public static final char[] POLAR_CHARGED_NEG_TABLE = new char[]{'D', 'E'};
    // 5 aa
    public static final char[] POLAR_NEUTRAL_TABLE = new char[]{'N', 'Q', 'S', 'T', 'Y'};
    // 10 aa
    public static final char[] NONPOLAR_TABLE = new char[]{'A', 'C', 'G', 'I', 'L', 'M', 'F', 'P', 'W', 'V'};


    /**
     * frequency
     */
    public static final String FREQS_TABLE_NAME = "Uniprot";
    public static final double[] FREQS_TABLE = new double[]{
            0.0881,     // A
            0.0471,
            0.0126,     // C
            0.0541,
            0.0617,
            0.0396,     // F
            0.0711,
            0.0221,     // H
            0.0576,
            0.0,        // J
            0.0515,
            0.0984,
            0.0240,
            0.0401,
            0.0,        // O
            0.0483,
            0.0388,
            0.0560,
            0.0683,
            0.0558,
            0.0,        // U
            0.0677,
            0.0129,
            0.0499,
            0.0297,
            0.0502};

    /**
     * hydrophobicity
     */
    public static final String HYDROPHOBICITY_TABLE_NAME = "Doolittle";
    public static final double[] HYDROPHOBICITY_TABLE = new double[]{
            1.8,            // A               // Kyte, Doolittle
            0.0,            // B
            2.5,            // C
            -3.5,            // D
            -3.5,            // E
            2.8,            // F
            -0.4,            // G
            -3.2,            // H
            4.5,            // I
            0.0,            // J
            -3.9,            // K
            3.8,            // L
            1.9,            // M
            -3.5,            // N
            0.0,            // O
            -1.6,            // P
            -3.5,            // Q
            -4.5,            // R
            -0.8,            // S
            -0.7,            // T
            0.0,            // U not exist in this scale
            4.2,            // V
            -0.9,            // W
            0.0,            // X
            -1.3,            // Y
            0.0};

    // normalized frequency of alpha helices
    public static double[] NORM_FREQ_ALPHA_HELIX_TABLE = new double[]{
            1.42,    // Ala
            0.0,    // Asx
            0.7,    // Cys
            1.01,    // Asp
            1.51,    // Glu
            1.13,    // Phe
            0.57,    // Gly
            1.00,    // His
            1.08,    // Ile
            0.0,    // J
            1.16,    // Lys
            1.21,    // Leu
            1.45,    // Met
            0.67,    // Asn
            0.0,    // O
            0.57,    // Pro
            1.11,    // Gln
            0.98,    // Arg
            0.77,    // Ser
            0.83,    // Thr
            0.0,    // U
            1.06,    // Val
            1.08,    // Trp
            0.0,    // Xaa
            0.69,    // Tyr
            0.0};    // Glx

    // normalized frequency of beta sheets
    public static double[] NORM_FREQ_BETA_SHEET_TABLE = new double[]{
            0.83,    // A
            0.0,    // B
            1.19,    // C
            0.54,    // D
            1.51,    // E
            1.38,    // F
            0.75,    // G
            0.87,    // H
            1.60,    // I
            0.0,    // J
            0.74,    // K
            1.30,    // L
            1.05,    // M
            0.89,    // N
            0.0,    // O
            0.55,    // P
            1.10,    // Q
            0.93,    // R
            0.75,    // S
            1.19,    // T
            0.0,    // U
            1.70,    // V
            1.37,    // W
            0.0,    // X
            1.47,    // Y
            0.0};    // Z

    // normalized frequency of beta turns
    public static double[] NORM_FREQ_BETA_TURN_TABLE = new double[]{
            0.74,    // A
            0.0,    // B
            0.96,    // C
            1.52,    // D
            0.95,    // E
            0.66,    // F
            1.56,    // G
            0.95,    // H
            0.47,    // I
            0.0,    // J
            1.19,    // K
            0.50,    // L
            0.60,    // M
            1.46,    // N
            0.0,    // O
            1.56,    // P
            0.96,    // Q
            1.01,    // R
            1.43,    // S
            0.98,    // T
            0.0,    // U
            0.59,    // V
            0.60,    // W
            0.0,    // X
            1.14,    // Y
            0.0};    // Z


    /**
     * bulkiness
     */
    public static double[] BULKINESS_TABLE = new double[]{
            11.50,    // A
            0.0,        // B
            13.46,    // C
            11.68,    // D
            13.57,    // E
            19.80,    // F
            3.40,    // G
            13.69,    // H
            21.40,    // I
            0.0,        // J
            15.71,    // K
            21.40,    // L
            16.25,    // M
            12.82,    // N
            0.0,        // O
            17.43,    // P
            14.45,    // Q
            14.28,    // R
            9.47,    // S
            15.77,    // T
            0.0,        // U
            21.57,    // V
            21.67,    // W
            0.0,        // X
            18.03,    // Y
            0.0};

    // proportion of residues buried
    public static double[] BURIED_TABLE = new double[]{
            0.52,    // A
            0.0,    // B
            0.83,    // C
            0.37,    // D
            0.38,    // E
            0.87,    // F
            0.41,    // G
            0.70,    // H
            0.79,    // I
            0.0,    // J
            0.31,    // K
            0.77,    // L
            0.76,    // M
            0.42,    // N
            0.0,    // O
            0.35,    // P
            0.35,    // Q
            0.49,    // R
            0.49,    // S
            0.38,    // T
            0.0,    // U
            0.72,    // V
            0.86,    // W
            0.0,    // X
            0.64,    // Y
            0.0};    // Z

    // normalized van der Waals volume
    public static double[] VAN_DER_WAALS_TABLE = new double[]{
            1.00,    // A
            0.0,    // B
            2.43,    // C
            2.78,    // D
            3.78,    // E
            5.89,    // F
            0.0,    // G
            4.66,    // H
            4.00,    // I
            0.0,    // J
            4.77,    // K
            4.00,    // L
            4.43,    // M
            2.95,    // N
            0.0,    // O
            2.72,    // P
            3.95,    // Q
            6.13,    // R
            1.60,    // S
            2.60,    // T
            0.0,    // U
            3.00,    // V
            8.08,    // W
            0.0,    // X
            6.47,    // Y
            0.0};    // Z

    // isoelectric point
    public static final int PI_TABLE_AA_COLUMN = 0;
    /**
     * Column indexes into a pK table row. Columns 3 and 4 exist only in 5-column tables.
     */
    public static final int PI_TABLE_NTERM_COLUMN = 1;
    public static final int PI_TABLE_CTERM_COLUMN = 2;
    public static final int PI_TABLE_NTERM_AA_COLUMN = 3;
    public static final int PI_TABLE_CTERM_AA_COLUMN = 4;
    public static final double PI_EPS = 0.0001;
    /**
     * A cap on bisection passes. With PI_EPS it is never the limit on [0, 14].
     */
    public static final double PI_MAX_ITER = 1000;
    public static final String PI_TABLE_NAME = "BjellqvistNC";
    /**
     * Rows are in A..Z order. With only 3 columns, getNetCharge never takes the 5-column terminal
     * side-chain branch for this table. All-zero rows add nothing.
     */
    public static final double[][] PI_TABLE = new double[][]{
            // Aa, N-term, C-term
            {0, 7.59, 3.55},  // A - Ala
            {0, 0.0, 0.0},  // B - not exists
            {9, 7.5, 3.55},  // C - Cys
            {4.05, 7.5, 4.55},  // D - Asp
            {4.45, 7.7, 4.75},  // E - Glu
            {0, 7.5, 3.55},  // F - Phe
            {0, 7.5, 3.55},  // G - Gly
            {5.98, 7.5, 3.55},  // H - His
            {0, 7.5, 3.55},  // I - Ile
            {0, 0.0, 0.0},  // J - not exists
            {10, 7.5, 3.55},  // K - Lys
            {0, 7.5, 3.55},  // L - Leu
            {0, 7.0, 3.55},  // M - Met
            {0, 7.5, 3.55},  // N - Asn
            {0, 0.0, 0.0},  // O - not exists
            {0, 8.36, 3.55},  // P - Pro
            {0, 7.5, 3.55},  // Q - Gln
            {12, 7.5, 3.55},  // R - Arg
            {0, 6.93, 3.55},  // S - Ser
            {0, 6.82, 3.55},  // T - Thr
            {0, 0.0, 0.0},  // U - not exists
            {0, 7.44, 3.55},  // V - Val
            {0, 7.5, 3.55},  // W - Trp
            {0, 0.0, 0.0},  // X - not exists
            {10, 7.5, 3.55},  // Y - Tyr
            {0, 0.0, 0.0},  // Z - not exists
    };

    // sign of the side chain charge of each aminoacid
    public static final int PI_CHARGE_TABLE[] =
            new int[]{
                    1,         // A
                    1,         // B
                    -1,         // C
                    -1,         // D
                    -1,         // E
                    1,         // F
                    1,         // G
                    1,         // H
                    1,         // I
                    1,         // J
                    1,         // K
                    1,         // L
                    1,         // M
                    1,         // N
                    1,         // O
                    1,         // P
                    1,         // Q
                    1,         // R
                    1,         // S
                    1,         // T
                    1,         // U
                    1,         // V
                    1,         // W
                    -1,         // X
                    -1,         // Y
                    -1,         // Z
            };

    // probability of a single ionizable site being charged
    public static final double CHARGE_STATE_PROB = 0.8;

    /**
     * aaindex
     */
    private static final LinkedHashMap<String, AAIndexRecord> mAAIndexMap = new LinkedHashMap<String, AAIndexRecord>();
}
