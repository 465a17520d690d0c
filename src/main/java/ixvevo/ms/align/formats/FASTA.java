package ixvevo.ms.align.formats;

import ixvevo.ms.align.Alignment;

/**
 * FASTA format: each aligned sequence (gaps as '-') under a '>' line holding its name, 60
 * columns a line.
 */
public class FASTA extends Format
{
    /** Columns per line */
    private static final int sLineWidth = 60;


    /**
     * Formats an alignment.
     *
     * @param alignment alignment
     * @return formatted alignment
     */
    public String format(Alignment alignment)
    {
        StringBuilder buffer = new StringBuilder();

        appendRecord(buffer, alignment.getName1(), alignment.getSequence1());
        appendRecord(buffer, alignment.getName2(), alignment.getSequence2());

        return buffer.toString();
    }


    /**
     * Appends one FASTA record.
     *
     * @param buffer output
     * @param name sequence name
     * @param sequence aligned sequence
     */
    private static void appendRecord(StringBuilder buffer, String name, char[] sequence)
    {
        buffer.append('>').append(name).append('\n');
        for (int begin = 0; begin < sequence.length; begin += sLineWidth)
        {
            buffer.append(sequence, begin, Math.min(sLineWidth, sequence.length - begin)).append('\n');
        }
    }
}
