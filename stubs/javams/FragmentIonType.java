// A replacement in stubs/ for the unserved package javams, written from its callers in this
// project (the phosphosite localisation scoring in ixvevo/ms/msms/ptmscoring/phosphors).
package javams;

import java.util.ArrayList;

/**
 * A kind of fragment ion: its series (b and y from collisional activation, c and z-dot from
 * electron transfer), its charge and an optional neutral loss (water, ammonia, or the loss a
 * modification defines). Computes the m/z of a fragment and tells whether a fragment can show the
 * loss at all.
 */
public class FragmentIonType
{
    /** Monoisotopic masses */
    static final double PROTON = 1.007276466;
    static final double HYDROGEN = 1.007825032;
    static final double WATER = 18.010564684;
    static final double AMMONIA = 17.026549101;

    /** Kinds of neutral loss */
    static final int NO_LOSS = 0;
    static final int WATER_LOSS = 1;
    static final int AMMONIA_LOSS = 2;
    static final int MODIFICATION_LOSS = 3;

    private char mSeries;
    private int mCharge;
    private int mLossKind;
    private AminoAcidModification mLossModification;

    FragmentIonType(char series, int charge, int lossKind, AminoAcidModification lossModification)
    {
        mSeries = series;
        mCharge = charge;
        mLossKind = lossKind;
        mLossModification = lossModification;
    }

    /**
     * @return the types of the list that carry no neutral loss, each once, in list order
     */
    public static ArrayList<FragmentIonType> getAllBaseTypes(ArrayList<FragmentIonType> types)
    {
        ArrayList<FragmentIonType> baseTypes = new ArrayList<FragmentIonType>();

        for (FragmentIonType type : types)
        {
            if (type.mLossKind == NO_LOSS && !baseTypes.contains(type))
            {
                baseTypes.add(type);
            }
        }

        return baseTypes;
    }

    /**
     * @param water keep water losses
     * @param ammonia keep ammonia losses
     * @param modification keep the losses of modifications
     * @return the neutral-loss types of the list of the kinds asked for, each once, in list order
     */
    public static ArrayList<FragmentIonType> getAllNLTypes(boolean water, boolean ammonia, boolean modification,
                                                           ArrayList<FragmentIonType> types)
    {
        ArrayList<FragmentIonType> nlTypes = new ArrayList<FragmentIonType>();

        for (FragmentIonType type : types)
        {
            if (((type.mLossKind == WATER_LOSS && water) || (type.mLossKind == AMMONIA_LOSS && ammonia)
                 || (type.mLossKind == MODIFICATION_LOSS && modification)) && !nlTypes.contains(type))
            {
                nlTypes.add(type);
            }
        }

        return nlTypes;
    }

    /** True for b and c ions, which hold the N terminus */
    boolean isNTerminal()
    {
        return mSeries == 'b' || mSeries == 'c';
    }

    /** True for c and z ions, formed by electron transfer */
    boolean isElectronTransferType()
    {
        return mSeries == 'c' || mSeries == 'z';
    }

    /**
     * Whether the fragment made of residues from (inclusive) to (exclusive) of the sequence can
     * show this loss: water needs S, T, E or D, ammonia needs R, K, N or Q, a modification loss
     * needs a residue carrying that modification. Types without a loss fit every fragment.
     */
    boolean appliesTo(AminoAcidSequence sequence, int from, int to)
    {
        char aa = 0;

        if (mLossKind == NO_LOSS)
        {
            return true;
        }
        for (int i = from; i < to; i++)
        {
            aa = sequence.getAminoAcid(i);
            if ((mLossKind == WATER_LOSS && "STED".indexOf(aa) >= 0)
                || (mLossKind == AMMONIA_LOSS && "RKNQ".indexOf(aa) >= 0)
                || (mLossKind == MODIFICATION_LOSS && mLossModification.equals(sequence.getModification(i))))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * m/z of this ion for the fragment made of residues from (inclusive) to (exclusive), counting
     * residue modifications and the terminal modification the fragment holds.
     *
     * @throws IllegalArgumentException for a residue letter with no known mass
     */
    double getMassZ(AminoAcidSequence sequence, int from, int to)
    {
        double mass = 0.0;

        for (int i = from; i < to; i++)
        {
            mass += getResidueMass(sequence.getAminoAcid(i));
            if (sequence.getModification(i) != null)
            {
                mass += sequence.getModification(i).getMassDelta();
            }
        }
        if (from == 0 && sequence.getNTerminus() != null)
        {
            mass += sequence.getNTerminus().getMassDelta();
        }
        if (to == sequence.length() && sequence.getCTerminus() != null)
        {
            mass += sequence.getCTerminus().getMassDelta();
        }

        switch (mSeries)
        {
        case 'y':
            mass += WATER;
            break;
        case 'c':
            mass += AMMONIA;
            break;
        case 'z':
            // z-dot: y less NH2
            mass += WATER - AMMONIA + HYDROGEN;
            break;
        default:
            break;
        }

        switch (mLossKind)
        {
        case WATER_LOSS:
            mass -= WATER;
            break;
        case AMMONIA_LOSS:
            mass -= AMMONIA;
            break;
        case MODIFICATION_LOSS:
            mass -= mLossModification.getNeutralLoss();
            break;
        default:
            break;
        }

        return (mass + mCharge * PROTON) / mCharge;
    }

    @Override
    public boolean equals(Object obj)
    {
        FragmentIonType type = null;

        if (!(obj instanceof FragmentIonType))
        {
            return false;
        }
        type = (FragmentIonType)obj;

        return mSeries == type.mSeries && mCharge == type.mCharge && mLossKind == type.mLossKind
               && (mLossModification == null ? type.mLossModification == null : mLossModification.equals(type.mLossModification));
    }

    @Override
    public int hashCode()
    {
        return toString().hashCode();
    }

    /**
     * For example "y2+", "b1+-H2O" or "y1+-PhosphoLoss".
     */
    @Override
    public String toString()
    {
        String loss = "";

        switch (mLossKind)
        {
        case WATER_LOSS:
            loss = "-H2O";
            break;
        case AMMONIA_LOSS:
            loss = "-NH3";
            break;
        case MODIFICATION_LOSS:
            loss = "-" + (mLossModification.getNeutralLossAbbr() != null ? mLossModification.getNeutralLossAbbr()
                                                                           : mLossModification.getNeutralLoss());
            break;
        default:
            break;
        }

        return mSeries + String.valueOf(mCharge) + "+" + loss;
    }

    // monoisotopic residue mass of a one-letter amino acid
    private static double getResidueMass(char aa)
    {
        switch (Character.toUpperCase(aa))
        {
        case 'G': return 57.021464;
        case 'A': return 71.037114;
        case 'S': return 87.032028;
        case 'P': return 97.052764;
        case 'V': return 99.068414;
        case 'T': return 101.047679;
        case 'C': return 103.009185;
        case 'L': return 113.084064;
        case 'I': return 113.084064;
        case 'N': return 114.042927;
        case 'D': return 115.026943;
        case 'Q': return 128.058578;
        case 'K': return 128.094963;
        case 'E': return 129.042593;
        case 'M': return 131.040485;
        case 'H': return 137.058912;
        case 'F': return 147.068414;
        case 'R': return 156.101111;
        case 'Y': return 163.063329;
        case 'W': return 186.079313;
        default:
            throw new IllegalArgumentException("No mass for amino acid '" + aa + "'");
        }
    }
}
