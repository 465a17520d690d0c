package ixvevo.ms.align;

/**
 * A sequence to align: its residues, an identifier and its type (0 - nucleic, 1 - amino acid).
 * <p>
 * The aligners read the residues at alignment time, so one instance can be reused for many
 * pairs by setting a new sequence between the calls.
 */
public class Sequence
{
    /** Residues */
    private String mSequence = "";
    /** Identifier, shown as the row name of the formatted alignments */
    private String mId = "";
    /** Sequence type (0 - nucleic, 1 - amino acid) */
    private int mType = 1;


    /**
     * Constructs an empty amino acid sequence.
     */
    public Sequence()
    {
    }


    /**
     * Constructs an amino acid sequence.
     *
     * @param sequence residues (null is taken as an empty sequence)
     */
    public Sequence(String sequence)
    {
        setSequence(sequence);
    }


    /**
     * Returns the residues.
     *
     * @return residues, never null
     */
    public String getSequence()
    {
        return mSequence;
    }


    /**
     * Sets the residues.
     *
     * @param sequence residues (null is taken as an empty sequence)
     */
    public void setSequence(String sequence)
    {
        mSequence = (sequence == null) ? "" : sequence;
    }


    /**
     * Returns the identifier.
     *
     * @return identifier, never null
     */
    public String getId()
    {
        return mId;
    }


    /**
     * Sets the identifier.
     *
     * @param id identifier (null is taken as an empty identifier)
     */
    public void setId(String id)
    {
        mId = (id == null) ? "" : id;
    }


    /**
     * Sets the sequence type.
     *
     * @param type 0 - nucleic, 1 - amino acid
     */
    public void setType(int type)
    {
        mType = type;
    }
}
