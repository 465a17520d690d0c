// A replacement in stubs/ for the unserved package javams, written from its callers in this
// project (the phosphosite localisation scoring in ixvevo/ms/msms/ptmscoring/phosphors).
package javams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javaex.DoubleObject;
import javaex.IntegerObject;
import javaex.Pair;

/**
 * A fragment spectrum with the peptide assigned to it, and the matching of a peptide's
 * theoretical fragment ions against a peak list.
 */
public class Spectrum
{
    /** Whether neutral-loss ions are scored for electron-transfer spectra */
    public static boolean ALLOW_NL_WITH_ECD_ETD = false;

    private String mId;
    private String mFragMethod;
    private int mCharge;
    private double mPrecMassZ;
    private ArrayList<Peak> mPeaks;
    private AminoAcidSequence mSequence;

    /**
     * @param id spectrum id
     * @param fragMethod activation: "CID", "ETD", "ECD" or "HCD" (case ignored; others count as CID)
     * @param charge precursor charge
     * @param precMassZ precursor m/z, kept as given
     * @param peaks peak list; kept in m/z order
     * @param sequence peptide assigned to the spectrum
     */
    public Spectrum(String id, String fragMethod, int charge, double precMassZ, ArrayList<Peak> peaks,
                    AminoAcidSequence sequence)
    {
        mId = id;
        mFragMethod = fragMethod;
        mCharge = charge;
        mPrecMassZ = precMassZ;
        mPeaks = new ArrayList<Peak>(peaks);
        mPeaks.sort(Comparator.comparingDouble(Peak::getMassZ));
        mSequence = sequence;
    }

    public AminoAcidSequence getSequence()
    {
        return mSequence;
    }

    /**
     * @return 0 for collision-induced (CID), 1 for electron transfer or capture (ETD, ECD), 2 for
     * higher-energy collision (HCD)
     */
    public int getType()
    {
        String method = (mFragMethod == null) ? "" : mFragMethod.toUpperCase();

        if (method.equals("ETD") || method.equals("ECD"))
        {
            return 1;
        }
        if (method.equals("HCD"))
        {
            return 2;
        }

        return 0;
    }

    /**
     * The fragment ion types this spectrum's activation gives for its peptide, with the neutral
     * losses that peptide's residues and modifications allow.
     */
    public ArrayList<FragmentIonType> getAllFITs()
    {
        if (getType() == 1)
        {
            return getETDFragmentFITs(getMaxFragmentIonCharge(), mSequence.getModificationAASeqPosPairs(), mSequence);
        }

        return getCIDFragmentFITs(getMaxFragmentIonCharge(), true, mSequence.getModificationAASeqPosPairs(), mSequence);
    }

    /**
     * @return the precursor charge less one, at least 1
     */
    public int getMaxFragmentIonCharge()
    {
        return Math.max(1, mCharge - 1);
    }

    public String getFragMethod()
    {
        return mFragMethod;
    }

    public int getCharge()
    {
        return mCharge;
    }

    public double getPrecMassZ()
    {
        return mPrecMassZ;
    }

    /** Peaks in m/z order; used by the peak extractors of javams.analysis */
    public ArrayList<Peak> getPeaks()
    {
        return mPeaks;
    }

    /**
     * b and y ions of charges 1 to maxCharge. With waterAmmoniaLosses their water loss (when the
     * sequence has S, T, E or D) and ammonia loss (R, K, N or Q) are added. Every modification of
     * modPairs that defines a neutral loss adds b and y ions with that loss.
     */
    public static ArrayList<FragmentIonType> getCIDFragmentFITs(int maxCharge, boolean waterAmmoniaLosses,
                                                                ArrayList<Pair<AminoAcidModification, Integer>> modPairs,
                                                                AminoAcidSequence sequence)
    {
        ArrayList<FragmentIonType> types = new ArrayList<FragmentIonType>();
        boolean water = waterAmmoniaLosses && hasAnyOf(sequence, "STED");
        boolean ammonia = waterAmmoniaLosses && hasAnyOf(sequence, "RKNQ");

        for (int charge = 1; charge <= maxCharge; charge++)
        {
            for (char series : new char[] {'b', 'y'})
            {
                types.add(new FragmentIonType(series, charge, FragmentIonType.NO_LOSS, null));
                if (water)
                {
                    types.add(new FragmentIonType(series, charge, FragmentIonType.WATER_LOSS, null));
                }
                if (ammonia)
                {
                    types.add(new FragmentIonType(series, charge, FragmentIonType.AMMONIA_LOSS, null));
                }
                addModificationLosses(types, series, charge, modPairs);
            }
        }

        return types;
    }

    /**
     * c and z-dot ions of charges 1 to maxCharge, plus the losses of the modifications of modPairs
     * that define one.
     */
    public static ArrayList<FragmentIonType> getETDFragmentFITs(int maxCharge,
                                                                ArrayList<Pair<AminoAcidModification, Integer>> modPairs,
                                                                AminoAcidSequence sequence)
    {
        ArrayList<FragmentIonType> types = new ArrayList<FragmentIonType>();

        for (int charge = 1; charge <= maxCharge; charge++)
        {
            for (char series : new char[] {'c', 'z'})
            {
                types.add(new FragmentIonType(series, charge, FragmentIonType.NO_LOSS, null));
                addModificationLosses(types, series, charge, modPairs);
            }
        }

        return types;
    }

    /**
     * Matches every theoretical fragment ion of the sequence against the peaks. See
     * matchSequenceAdvanced; here no m/z range limits the ions.
     */
    public static void matchSequence(AminoAcidSequence sequence, ArrayList<Peak> peaks, ArrayList<FragmentIonType> types,
                                     double massTolerance, boolean tolInPpm, int spectrumType,
                                     IntegerObject outConsideredFIs, IntegerObject outMatchedPeaks,
                                     DoubleObject outAvgMassTolerance)
    {
        matchSequenceAdvanced(sequence, peaks, types, massTolerance, true, 0.0, 0.0, tolInPpm, spectrumType,
                              outConsideredFIs, outMatchedPeaks, outAvgMassTolerance);
    }

    /**
     * Builds each fragment ion of the sequence for each type (every backbone cleavage, skipping
     * losses the fragment cannot show, and for electron-transfer spectra (type 1) the c/z
     * cleavages N-terminal to proline) and counts the ions considered and the ions with a peak
     * within the tolerance.
     *
     * @param ignoreMzRange false considers only ions whose m/z lies within lowerMzBound..upperMzBound
     * @param tolInPpm true reads massTolerance in ppm of each ion's m/z, false in Th
     * @param outConsideredFIs receives the number of ions considered
     * @param outMatchedPeaks receives the number of those ions that a peak matched
     * @param outAvgMassTolerance receives the average absolute tolerance over the considered ions
     * (the tolerance itself when in Th or when no ion was considered)
     */
    public static void matchSequenceAdvanced(AminoAcidSequence sequence, ArrayList<Peak> peaks,
                                             ArrayList<FragmentIonType> types, double massTolerance,
                                             boolean ignoreMzRange, double lowerMzBound, double upperMzBound,
                                             boolean tolInPpm, int spectrumType, IntegerObject outConsideredFIs,
                                             IntegerObject outMatchedPeaks, DoubleObject outAvgMassTolerance)
    {
        double[] mzs = new double[peaks.size()];
        int considered = 0, matched = 0, from = 0, to = 0;
        double mz = 0.0, tol = 0.0, tolSum = 0.0;

        for (int i = 0; i < mzs.length; i++)
        {
            mzs[i] = peaks.get(i).getMassZ();
        }
        Arrays.sort(mzs);

        for (FragmentIonType type : types)
        {
            // cleavage between residues i-1 and i
            for (int i = 1; i < sequence.length(); i++)
            {
                if (spectrumType == 1 && type.isElectronTransferType() && Character.toUpperCase(sequence.getAminoAcid(i)) == 'P')
                {
                    continue;
                }
                from = type.isNTerminal() ? 0 : i;
                to = type.isNTerminal() ? i : sequence.length();
                if (!type.appliesTo(sequence, from, to))
                {
                    continue;
                }
                mz = type.getMassZ(sequence, from, to);
                if (!ignoreMzRange && (mz < lowerMzBound || mz > upperMzBound))
                {
                    continue;
                }
                tol = tolInPpm ? mz * massTolerance / 1e6 : massTolerance;
                considered++;
                tolSum += tol;
                if (hasPeakNear(mzs, mz, tol))
                {
                    matched++;
                }
            }
        }

        outConsideredFIs.setValue(considered);
        outMatchedPeaks.setValue(matched);
        outAvgMassTolerance.setValue(considered > 0 ? tolSum / considered : massTolerance);
    }

    // adds one type per modification of the pairs that defines a neutral loss
    private static void addModificationLosses(ArrayList<FragmentIonType> types, char series, int charge,
                                              ArrayList<Pair<AminoAcidModification, Integer>> modPairs)
    {
        FragmentIonType type = null;

        for (Pair<AminoAcidModification, Integer> pair : modPairs)
        {
            if (pair.first != null && pair.first.getNeutralLoss() > 0.0)
            {
                type = new FragmentIonType(series, charge, FragmentIonType.MODIFICATION_LOSS, pair.first);
                if (!types.contains(type))
                {
                    types.add(type);
                }
            }
        }
    }

    // whether any residue of the sequence is one of the letters
    private static boolean hasAnyOf(AminoAcidSequence sequence, String letters)
    {
        for (int i = 0; i < sequence.length(); i++)
        {
            if (letters.indexOf(Character.toUpperCase(sequence.getAminoAcid(i))) >= 0)
            {
                return true;
            }
        }

        return false;
    }

    // whether a sorted m/z array holds a value within tol of mz
    private static boolean hasPeakNear(double[] mzs, double mz, double tol)
    {
        int low = 0, high = mzs.length - 1, middle = 0;

        // first index whose m/z is at least mz - tol
        while (low <= high)
        {
            middle = (low + high) >>> 1;
            if (mzs[middle] < mz - tol)
            {
                low = middle + 1;
            }
            else
            {
                high = middle - 1;
            }
        }

        return low < mzs.length && mzs[low] <= mz + tol;
    }
}
