package ixvevo.ms.rt;

import ixvevo.ms.mass.AminoAcid;
import ixvevo.ms.mass.AminoAcidFeatures;

/**
 * Static H-function RT predictor after Krokhin's sequence-specific retention calculator,
 * version 3 (Krokhin, Anal. Chem. 78 (2006) 7785; 300 A C18, TFA): position-dependent retention
 * coefficients (the first two and the last two residues have their own, and peptides shorter
 * than 10 residues use a separate set), then the corrections for small peptides, for
 * hydrophobic residues next to an internal (missed) K/R/H, for hydrophobic clusters, for proline
 * runs, for length, for high hydrophobicity (H above 38 damped as in version 1) and for a pI low
 * for the peptide mass (pI from the Bjellqvist pK values of AminoAcidFeatures). The helicity
 * corrections of the published model are not included. H is mapped to RT on the scale of version
 * 1. Not instantiable.
 */
public final class RTPredictorKrokhin3 {

    /*
     * Retention coefficients indexed by amino acid (AminoAcid.SYMBOLS order; B, J, O, U, X and Z
     * have none): internal, N-terminal 1st and 2nd, C-terminal last and second last, each for
     * peptides of 10 or more residues and then for shorter ones.
     */
    private static final double[] RC = { 1.10, 0, 0.45, 0.15, 0.95, 10.90, -0.35, -1.45, 8.00, 0, -2.05, 9.30, 6.20,
            -0.85, 0, 2.10, -0.40, -1.40, -0.15, 0.65, 0, 5.00, 12.25, 0, 4.85, 0 };

    private static final double[] RC1 = { 0.35, 0, 0.90, 0.50, 1.00, 7.50, 0.20, -0.10, 5.20, 0, -0.60, 5.55, 4.40,
            0.20, 0, 2.10, -0.70, 0.50, 0.80, 0.80, 0, 2.90, 11.10, 0, 3.70, 0 };

    private static final double[] RC2 = { 0.50, 0, 0.20, 0.40, 0.00, 9.50, 0.15, -0.20, 6.60, 0, -1.50, 7.40, 5.70,
            -0.20, 0, 2.10, -0.20, -1.10, -0.10, 0.60, 0, 3.40, 11.80, 0, 4.50, 0 };

    private static final double[] RCN = { 0.80, 0, -0.80, -0.50, 0.00, 10.50, -0.90, -1.30, 8.40, 0, -1.90, 9.70, 5.80,
            -1.20, 0, 0.20, -0.90, -1.30, -1.00, 0.40, 0, 5.00, 11.00, 0, 4.00, 0 };

    private static final double[] RCN2 = { -0.10, 0, -0.50, -0.50, -0.10, 10.30, -0.70, -1.70, 7.70, 0, -1.45, 9.30,
            6.00, -1.10, 0, 2.10, -1.10, -1.10, -0.95, 0.00, 0, 4.20, 12.10, 0, 4.40, 0 };

    private static final double[] RCS = { 0.80, 0, 0.50, 0.30, 0.50, 11.10, 0.00, -1.00, 7.70, 0, -0.20, 9.20, 6.20,
            -0.85, 0, 2.10, -0.40, -0.20, -0.15, 0.65, 0, 5.10, 12.40, 0, 5.10, 0 };

    private static final double[] RC1S = { -0.30, 0, 0.20, 0.30, 0.10, 8.10, 0.00, 0.10, 5.00, 0, -1.40, 6.00, 5.00,
            0.20, 0, 2.10, -0.80, 0.50, 0.80, 0.80, 0, 2.70, 11.60, 0, 4.20, 0 };

    private static final double[] RC2S = { 0.10, 0, -0.20, 0.70, 0.00, 9.50, 0.10, -0.20, 6.80, 0, -1.30, 7.90, 5.70,
            -0.20, 0, 2.10, -0.20, -1.10, -0.10, 0.60, 0, 3.40, 11.80, 0, 4.50, 0 };

    private static final double[] RCNS = { 0.80, 0, -0.80, -0.50, 0.00, 10.50, -0.90, -1.30, 8.40, 0, -2.20, 9.70, 5.80,
            -1.20, 0, 0.20, -0.90, -1.20, -1.00, 0.40, 0, 5.00, 11.00, 0, 4.00, 0 };

    private static final double[] RCN2S = { -0.50, 0, -0.50, -0.50, -0.10, 10.30, -0.70, -1.70, 7.70, 0, -1.45, 9.30,
            6.00, -1.10, 0, 2.10, -1.10, -1.10, -0.95, 0.00, 0, 4.20, 12.10, 0, 4.40, 0 };

    /*
     * Weight of a residue one or two positions from an internal K, R or H (missed cleavage).
     */
    private static final double[] UND_KRH = { 0, 0, 0, 0, 0, 0, 0, 0, 0.15, 0, 0, 0.30, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0.15, 0, 0, 0 };

    /*
     * Residue masses used by the isoelectric correction.
     */
    private static final double[] MASS = { 71.0370, 0, 103.0090, 115.0270, 129.0430, 147.0638, 57.0215, 137.0589,
            113.0840, 0, 128.0950, 113.0840, 131.0400, 114.0430, 0, 97.0530, 128.0590, 156.1010, 87.0320, 101.0480, 0,
            99.0680, 186.0790, 0, 163.0630, 0 };

    /*
     * Hydrophobic clusters: in the sequence flanked by '0', L, I, W and F become '5', A, M, Y and V
     * become '1' and the other residues '0'; each occurrence of a pattern subtracts its value
     * times CLUSTER_SCALE.
     */
    private static final String[] CLUSTER_PATTERNS = { "0110", "0150", "0510", "0550", "01110", "01150", "01510",
            "01550", "05110", "05150", "05510", "05550", "011110", "011150", "011510", "011550", "015110", "015150",
            "015510", "015550", "051110", "051150", "051510", "051550", "055110", "055150", "055510", "055550" };

    private static final double[] CLUSTER_VALUES = { 0.3, 0.4, 0.4, 1.3, 0.5, 0.7, 0.7, 2.1, 0.7, 2.1, 2.1, 2.8, 0.7,
            0.9, 0.9, 2.2, 0.9, 2.2, 0.9, 3.0, 0.9, 2.2, 2.2, 3.0, 2.2, 3.0, 3.0, 3.5 };

    private static final double CLUSTER_SCALE = 0.4;

    // length correction: below SHORT_LIMIT and above LONG_LIMIT residues
    private static final int SHORT_LIMIT = 8;
    private static final int LONG_LIMIT = 20;
    private static final double SHORT_FACTOR = -0.055;
    private static final double LONG_FACTOR = 0.027;

    // isoelectric correction, applied to peptides whose pI is low for their mass
    private static final double ISO_SLOPE = -0.03;
    private static final double ISO_INTERCEPT = 0.60;
    private static final double ISO_WEIGHT = 0.8;

    // linear map from H to RT, the same scale as version 1
    private static final double KROKHIN3_SLOPE = 97.2712003;
    private static final double KROKHIN3_INTERCEPT = 0.18064639848;


    private RTPredictorKrokhin3() {
        return;
    }


    public static double getRt(String sequence) {
        // Linear map from H to RT.
        return (getH(sequence) - KROKHIN3_INTERCEPT) / KROKHIN3_SLOPE;
    }

    /**
     * Hydrophobicity index H. Characters without retention coefficients add nothing but count in
     * the length; sequences shorter than 4 give 0.
     */
    private static double getH(String sequence) {
        int length = sequence.length();
        int last = length - 1;
        double h = 0.0;

        if (length < 4)
            return h;

        // position-dependent coefficients
        if (length < 10) {
            h = getCoeff(RC1S, sequence, 0) + getCoeff(RC2S, sequence, 1) + getCoeff(RCNS, sequence, last)
                    + getCoeff(RCN2S, sequence, last - 1);
            for (int i = 2; i < last - 1; ++i)
                h += getCoeff(RCS, sequence, i);
        }
        else {
            h = getCoeff(RC1, sequence, 0) + getCoeff(RC2, sequence, 1) + getCoeff(RCN, sequence, last)
                    + getCoeff(RCN2, sequence, last - 1);
            for (int i = 2; i < last - 1; ++i)
                h += getCoeff(RC, sequence, i);
        }

        // small peptides: very hydrophilic ones (mean below 0.9) gain, very hydrophobic short ones
        // (mean above 2.8) gain too
        if (length < 20 && h / length < 0.9)
            h += 3.5 * (0.9 - h / length);
        else if (length < 15 && h / length > 2.8)
            h += 2.6 * (h / length - 2.8);

        h -= getUndigested(sequence);
        h -= getClusters(sequence);

        // proline runs
        if (sequence.contains("PPPP"))
            h -= 5.0;
        else if (sequence.contains("PPP"))
            h -= 3.5;
        else if (sequence.contains("PP"))
            h -= 1.2;

        // length
        if (length < SHORT_LIMIT)
            h *= 1.0 + SHORT_FACTOR * (SHORT_LIMIT - length);
        else if (length > LONG_LIMIT)
            h *= 1.0 / (1.0 + LONG_FACTOR * (length - LONG_LIMIT));

        // damp H values above 38
        if (h > 38.0)
            h -= 0.3 * (h - 38.0);

        h += getIsoelectric(sequence, h);

        return h;
    }

    private static double getCoeff(double[] table, String sequence, int position) {
        int index = AminoAcid.getIndex(sequence.charAt(position));

        return (index >= 0) ? table[index] : 0.0;
    }

    /**
     * Sum, over the K, R and H before the last residue, of the weights of their neighbours up to
     * two positions away.
     */
    private static double getUndigested(String sequence) {
        double sum = 0.0;
        char residue = 0;

        for (int i = 0; i < sequence.length() - 1; ++i) {
            residue = sequence.charAt(i);
            if (residue == 'K' || residue == 'R' || residue == 'H') {
                for (int j = i - 2; j <= i + 2; ++j) {
                    if (j != i && j >= 0 && j < sequence.length())
                        sum += getCoeff(UND_KRH, sequence, j);
                }
            }
        }

        return sum;
    }

    private static double getClusters(String sequence) {
        StringBuffer code = new StringBuffer("0");
        String codeStr = null;
        double sum = 0.0;
        int from = 0;
        char residue = 0;

        for (int i = 0; i < sequence.length(); ++i) {
            residue = sequence.charAt(i);
            if ("LIWF".indexOf(residue) >= 0)
                code.append('5');
            else if ("AMYV".indexOf(residue) >= 0)
                code.append('1');
            else
                code.append('0');
        }
        code.append('0');
        codeStr = code.toString();

        // non-overlapping occurrences of each pattern
        for (int p = 0; p < CLUSTER_PATTERNS.length; ++p) {
            from = 0;
            while ((from = codeStr.indexOf(CLUSTER_PATTERNS[p], from)) >= 0) {
                sum += CLUSTER_VALUES[p];
                from += CLUSTER_PATTERNS[p].length();
            }
        }

        return sum * CLUSTER_SCALE;
    }

    /**
     * Correction for peptides whose pI (Bjellqvist pK values) is low for their mass.
     */
    private static double getIsoelectric(String sequence, double h) {
        double mass = 0.0;
        double delta = 0.0;

        for (int i = 0; i < sequence.length(); ++i)
            mass += getCoeff(MASS, sequence, i);
        if (mass <= 0.0)
            return 0.0;

        delta = AminoAcidFeatures.getPi(sequence, null) - 19.107 + 1.8014 * Math.log(mass);

        return (delta < 0.0) ? (h * ISO_SLOPE + ISO_INTERCEPT) * ISO_WEIGHT * delta : 0.0;
    }
}
