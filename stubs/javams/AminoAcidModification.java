// A replacement in stubs/ for the unserved package javams, written from its callers in this
// project (the phosphosite localisation scoring in ixvevo/ms/msms/ptmscoring/phosphors).
package javams;

import java.util.ArrayList;
import java.util.Objects;

/**
 * A residue modification: an identifier (the digit used in modification strings), names, the
 * mass it adds, an optional neutral loss and the amino acids it may sit on.
 */
public class AminoAcidModification
{
    private int mID;
    private String mName;
    private String mAbbreviation;
    private String mNeutralLossAbbr;
    private double mMassDelta;
    private double mNeutralLoss;
    private ArrayList<Character> mTargetAminoAcids;

    /**
     * @param id identifier, the character '0' + id marks the modification in a modification string
     * @param name full name
     * @param abbreviation short name
     * @param nlAbbr name of the neutral loss, null when there is none
     * @param massDelta monoisotopic mass added to the residue
     * @param neutralLoss monoisotopic mass the modified residue may lose, 0 when none
     * @param targets amino acids (one-letter codes) that may carry the modification
     */
    public AminoAcidModification(int id, String name, String abbreviation, String nlAbbr,
                                 double massDelta, double neutralLoss, ArrayList<Character> targets)
    {
        mID = id;
        mName = name;
        mAbbreviation = abbreviation;
        mNeutralLossAbbr = nlAbbr;
        mMassDelta = massDelta;
        mNeutralLoss = neutralLoss;
        mTargetAminoAcids = (targets != null) ? new ArrayList<Character>(targets) : new ArrayList<Character>();
    }

    /**
     * Parses modifications written "id:abbreviation:name:mass:nlAbbreviation:nlMass:TARGETS",
     * several separated by ';' or line breaks. A neutral-loss name "null" means no loss; every
     * character of TARGETS is one target amino acid. For example
     * "1:Phospho:Phospho (ST):79.966331:PhosphoLoss:97.976896:ST".
     *
     * @throws IllegalArgumentException when an entry does not have seven fields or a number does not parse
     */
    public static ArrayList<AminoAcidModification> parseAAMods(String text)
    {
        ArrayList<AminoAcidModification> mods = new ArrayList<AminoAcidModification>();
        ArrayList<Character> targets = null;
        String[] fields = null;
        int id = 0;

        for (String entry : text.split("[;\\r\\n]+"))
        {
            if (entry.trim().length() == 0)
            {
                continue;
            }
            fields = entry.trim().split(":", -1);
            if (fields.length != 7)
            {
                throw new IllegalArgumentException("Modification needs 7 fields separated by ':': " + entry);
            }
            try
            {
                // A single non-digit symbol stands for the id its character code gives from '0'.
                if (fields[0].length() == 1 && !Character.isDigit(fields[0].charAt(0)))
                {
                    id = fields[0].charAt(0) - '0';
                }
                else
                {
                    id = Integer.parseInt(fields[0].trim());
                }
                targets = new ArrayList<Character>();
                for (char c : fields[6].trim().toCharArray())
                {
                    targets.add(c);
                }
                mods.add(new AminoAcidModification(id, fields[2], fields[1],
                                                   fields[4].equals("null") ? null : fields[4],
                                                   Double.parseDouble(fields[3].trim()),
                                                   Double.parseDouble(fields[5].trim()), targets));
            }
            catch (NumberFormatException nfe)
            {
                throw new IllegalArgumentException("Bad number in modification: " + entry);
            }
        }

        return mods;
    }

    public int getID()
    {
        return mID;
    }

    public String getName()
    {
        return mName;
    }

    public String getAbbreviation()
    {
        return mAbbreviation;
    }

    public String getNeutralLossAbbr()
    {
        return mNeutralLossAbbr;
    }

    public double getMassDelta()
    {
        return mMassDelta;
    }

    public double getNeutralLoss()
    {
        return mNeutralLoss;
    }

    /**
     * @return the list held by this modification, not a copy
     */
    public ArrayList<Character> getTargetAminoAcids()
    {
        return mTargetAminoAcids;
    }

    /**
     * Equal when every value is equal; the class of the other object does not matter as long as it
     * is a modification.
     */
    @Override
    public boolean equals(Object obj)
    {
        AminoAcidModification mod = null;

        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof AminoAcidModification))
        {
            return false;
        }
        mod = (AminoAcidModification)obj;

        return mID == mod.mID && Double.compare(mMassDelta, mod.mMassDelta) == 0
               && Double.compare(mNeutralLoss, mod.mNeutralLoss) == 0 && Objects.equals(mName, mod.mName)
               && Objects.equals(mAbbreviation, mod.mAbbreviation)
               && Objects.equals(mNeutralLossAbbr, mod.mNeutralLossAbbr)
               && mTargetAminoAcids.equals(mod.mTargetAminoAcids);
    }

    @Override
    public int hashCode()
    {
        return toString().hashCode();
    }

    /**
     * The modification in the form parseAAMods reads, so equal modifications give equal text.
     */
    @Override
    public String toString()
    {
        StringBuilder text = new StringBuilder();

        text.append(mID).append(':').append(mAbbreviation).append(':').append(mName).append(':');
        text.append(mMassDelta).append(':').append(mNeutralLossAbbr).append(':').append(mNeutralLoss).append(':');
        for (Character target : mTargetAminoAcids)
        {
            text.append(target);
        }

        return text.toString();
    }
}
