// A replacement in stubs/ for the unserved package javams, written from its callers in this
// project (the phosphosite localisation scoring in ixvevo/ms/msms/ptmscoring/phosphors).
package javams;

import java.util.ArrayList;
import java.util.Objects;

import javaex.Pair;

/**
 * A peptide: residues in order, each with at most one modification, plus optional N- and C-terminal
 * modifications. Residue lists handed in and out (getUnmodifiedAASequence, getModifiedAASequence
 * and the constructors) hold one Pair per residue: the one-letter code and its modification or
 * null. Positions are 0-based.
 */
public class AminoAcidSequence
{
    private ArrayList<Pair<Character, AminoAcidModification>> mResidues;
    private AminoAcidModification mNTerminus;
    private AminoAcidModification mCTerminus;

    /**
     * @param residues one Pair (amino acid, modification or null) per residue; the pairs are copied
     */
    public AminoAcidSequence(ArrayList residues)
    {
        this(residues, null, null);
    }

    /**
     * @param residues one Pair (amino acid, modification or null) per residue; the pairs are copied
     * @param nTerm N-terminal modification or null
     * @param cTerm C-terminal modification or null
     */
    public AminoAcidSequence(ArrayList residues, AminoAcidModification nTerm, AminoAcidModification cTerm)
    {
        mResidues = copyResidues(residues);
        mNTerminus = nTerm;
        mCTerminus = cTerm;
    }

    /**
     * Builds a sequence from its letters and a modification string "n.rrrr.c": one character for
     * the N terminus, one per residue, one for the C terminus. '0' means no modification; any other
     * character c picks the modification whose id is c - '0'. An empty middle part leaves every
     * residue unmodified, so "PEPTIDE" with "0..0" is the bare peptide.
     *
     * @throws IllegalArgumentException when the string has the wrong shape or names an unknown id
     */
    public static AminoAcidSequence create(String sequence, ArrayList<AminoAcidModification> mods, String modString)
    {
        ArrayList<Pair<Character, AminoAcidModification>> residues = null;
        String[] parts = modString.split("\\.", -1);

        if (parts.length != 3 || parts[0].length() != 1 || parts[2].length() != 1
            || (parts[1].length() != 0 && parts[1].length() != sequence.length()))
        {
            throw new IllegalArgumentException("Modification string \"" + modString + "\" does not fit " + sequence);
        }

        residues = new ArrayList<Pair<Character, AminoAcidModification>>(sequence.length());
        for (int i = 0; i < sequence.length(); i++)
        {
            residues.add(new Pair<Character, AminoAcidModification>(sequence.charAt(i),
                         parts[1].length() == 0 ? null : findModification(parts[1].charAt(i), mods)));
        }

        return new AminoAcidSequence(residues, findModification(parts[0].charAt(0), mods),
                                     findModification(parts[2].charAt(0), mods));
    }

    /**
     * @return every (modification, position) of the residues, in sequence order
     */
    public ArrayList<Pair<AminoAcidModification, Integer>> getModificationAASeqPosPairs()
    {
        return getModificationAASeqPosPairs(false, null);
    }

    /**
     * @param onlyOfType true keeps only the pairs of the given modification
     * @param mod the modification kept when onlyOfType is true
     * @return (modification, position) of the modified residues, in sequence order
     */
    public ArrayList<Pair<AminoAcidModification, Integer>> getModificationAASeqPosPairs(boolean onlyOfType, AminoAcidModification mod)
    {
        ArrayList<Pair<AminoAcidModification, Integer>> pairs = new ArrayList<Pair<AminoAcidModification, Integer>>();
        AminoAcidModification residueMod = null;

        for (int i = 0; i < mResidues.size(); i++)
        {
            residueMod = mResidues.get(i).second;
            if (residueMod != null && (!onlyOfType || residueMod.equals(mod)))
            {
                pairs.add(new Pair<AminoAcidModification, Integer>(residueMod, i));
            }
        }

        return pairs;
    }

    /**
     * @return positions of the residues carrying mod, empty when there are none
     */
    public ArrayList<Integer> getPositionsOf(AminoAcidModification mod)
    {
        ArrayList<Integer> positions = new ArrayList<Integer>();

        for (int i = 0; i < mResidues.size(); i++)
        {
            if (mResidues.get(i).second != null && mResidues.get(i).second.equals(mod))
            {
                positions.add(i);
            }
        }

        return positions;
    }

    /**
     * @param targets one-letter codes of the amino acids looked for
     * @param onlyUnmodified true skips residues that already carry a modification
     * @return positions of the residues whose amino acid is among targets
     */
    public ArrayList<Integer> getPositionsOf(ArrayList targets, boolean onlyUnmodified)
    {
        ArrayList<Integer> positions = new ArrayList<Integer>();

        for (int i = 0; i < mResidues.size(); i++)
        {
            if (targets.contains(mResidues.get(i).first) && !(onlyUnmodified && mResidues.get(i).second != null))
            {
                positions.add(i);
            }
        }

        return positions;
    }

    /**
     * @return a copy of the residues with mod taken off every residue; other modifications stay
     */
    public ArrayList getUnmodifiedAASequence(AminoAcidModification mod)
    {
        ArrayList<Pair<Character, AminoAcidModification>> residues = copyResidues(mResidues);

        for (Pair<Character, AminoAcidModification> residue : residues)
        {
            if (residue.second != null && residue.second.equals(mod))
            {
                residue.second = null;
            }
        }

        return residues;
    }

    /**
     * @param residues one Pair (amino acid, modification or null) per residue
     * @param mod modification to place
     * @param positions 0-based positions (Integer) that get mod, replacing what they carried
     * @return a modified copy of residues
     */
    public static ArrayList getModifiedAASequence(ArrayList residues, AminoAcidModification mod, ArrayList positions)
    {
        ArrayList<Pair<Character, AminoAcidModification>> modified = copyResidues(residues);

        for (Object position : positions)
        {
            modified.get((Integer)position).second = mod;
        }

        return modified;
    }

    public AminoAcidModification getNTerminus()
    {
        return mNTerminus;
    }

    public AminoAcidModification getCTerminus()
    {
        return mCTerminus;
    }

    /**
     * @return true when the residue at position carries mod
     */
    public boolean hasModification(int position, AminoAcidModification mod)
    {
        return position >= 0 && position < mResidues.size() && mResidues.get(position).second != null
               && mResidues.get(position).second.equals(mod);
    }

    /** Number of residues */
    int length()
    {
        return mResidues.size();
    }

    /** One-letter code of the residue at position */
    char getAminoAcid(int position)
    {
        return mResidues.get(position).first;
    }

    /** Modification of the residue at position, null when none */
    AminoAcidModification getModification(int position)
    {
        return mResidues.get(position).second;
    }

    /**
     * Equal when residues, residue modifications and terminal modifications are all equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        AminoAcidSequence seq = null;

        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof AminoAcidSequence))
        {
            return false;
        }
        seq = (AminoAcidSequence)obj;
        if (seq.mResidues.size() != mResidues.size() || !Objects.equals(mNTerminus, seq.mNTerminus)
            || !Objects.equals(mCTerminus, seq.mCTerminus))
        {
            return false;
        }
        for (int i = 0; i < mResidues.size(); i++)
        {
            if (!mResidues.get(i).first.equals(seq.mResidues.get(i).first)
                || !Objects.equals(mResidues.get(i).second, seq.mResidues.get(i).second))
            {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        return toString().hashCode();
    }

    /**
     * The letters followed by the modification string create reads, for example
     * "PEPSTIDE 0.00010000.0".
     */
    @Override
    public String toString()
    {
        StringBuilder letters = new StringBuilder(), mods = new StringBuilder();

        mods.append(modChar(mNTerminus)).append('.');
        for (Pair<Character, AminoAcidModification> residue : mResidues)
        {
            letters.append(residue.first);
            mods.append(modChar(residue.second));
        }
        mods.append('.').append(modChar(mCTerminus));

        return letters + " " + mods;
    }

    // character standing for a modification in a modification string
    private static char modChar(AminoAcidModification mod)
    {
        return (mod == null) ? '0' : (char)('0' + mod.getID());
    }

    // modification whose id the character stands for, null for '0'
    private static AminoAcidModification findModification(char c, ArrayList<AminoAcidModification> mods)
    {
        if (c == '0')
        {
            return null;
        }
        for (AminoAcidModification mod : mods)
        {
            if (mod.getID() == c - '0')
            {
                return mod;
            }
        }
        throw new IllegalArgumentException("No modification with symbol '" + c + "'");
    }

    // copy of a residue list, with new pairs so changes to the copy do not reach the original
    private static ArrayList<Pair<Character, AminoAcidModification>> copyResidues(ArrayList residues)
    {
        ArrayList<Pair<Character, AminoAcidModification>> copy = new ArrayList<Pair<Character, AminoAcidModification>>(residues.size());
        Pair<Character, AminoAcidModification> pair = null;

        for (Object residue : residues)
        {
            pair = (Pair<Character, AminoAcidModification>)residue;
            copy.add(new Pair<Character, AminoAcidModification>(pair.first, pair.second));
        }

        return copy;
    }
}
