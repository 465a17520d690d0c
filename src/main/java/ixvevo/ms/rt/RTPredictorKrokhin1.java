/*
 * Static Krokhin (version 1) retention-time predictor. getH sums per-residue retention
 * coefficients, adds weighted N-terminal terms for the first three positions, applies a length
 * correction, and damps high values. getRt maps H linearly to a retention time.
 */
package ixvevo.ms.rt;

import ixvevo.ms.mass.AminoAcid;

/**
 * Only the static methods are used; the private constructor prevents instances.
 */
public final class RTPredictorKrokhin1 {

    /*
     * retention coefficients indexed by amino acid
     */
    private static final double[] KROKHIN1_RC = { 0.8, 0.0, -0.8, -0.5, 0.0, 10.5, -0.9, -1.3, 8.4, 0.0, -1.9, 9.6, 5.8,
            -1.2, 0.0, 0.2, -0.9, -1.3, -0.8, 0.4, 0.0, 5.0, 11.0, 0.0, 4.0, 0.0 };

    private static final double[] KROKHIN1_RCNT = { -1.5, 0.0, 4.0, 9.0, 7.0, -7.0, 5.0, 4.0, -8.0, 0.0, 4.6, -9.0,
            -5.5, 5.0, 0.0, 4.0, 1.0, 8.0, 5.0, 5.0, 0.0, -5.5, -4.0, 0.0, -3.0, 0.0 };

    /**
     * Weights for sequence positions 0, 1 and 2, applied to the N-terminal coefficient of the
     * residue in that position.
     */
    private static final double[] KROKHIN1_NT_COEFFS = { 0.42, 0.22, 0.05 };

    private static final double KROKHIN1_SLOPE = 97.2712003;

    private static final double KROKHIN1_INTERCEPT = 0.18064639848;


    private RTPredictorKrokhin1() {
        return;
    }


    public static double getRt(String sequence) {
        double rt = 0.0;
        double h = 0.0;

        h = getH(sequence);
        // Inverts the linear fit H = slope * rt + intercept.
        rt = (h - KROKHIN1_INTERCEPT) / KROKHIN1_SLOPE;

        return rt;
    }

    public static double getH(String sequence) {
        double h = 0.0;
        double kl = 1.0;
        int index = -1;
        char[] charSequence = null;

        charSequence = sequence.toCharArray();
        for(int i = 0; i < charSequence.length; ++i) {
            // Characters that AminoAcid.getIndex rejects add nothing to H, but they still count
            // toward the position and the sequence length.
            if((index = AminoAcid.getIndex(charSequence[i])) >= 0) {

                h += KROKHIN1_RC[index];

                if(i < 3)
                    h += KROKHIN1_NT_COEFFS[i] * KROKHIN1_RCNT[index];
            }
        }

        // correction for short/long peptides
        if(charSequence.length < 10)
            kl = 1.0 - 0.027 * (10 - charSequence.length);
        else if(charSequence.length > 20)
            kl = 1.0 / (1.0 + 0.015 * (charSequence.length - 20));

        h *= kl;

        // damp H values above 38
        h = h < 38.0 ? h : h - 0.3 * (h - 38.0);

        return h;
    }
}
