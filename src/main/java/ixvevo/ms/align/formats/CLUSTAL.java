package ixvevo.ms.align.formats;

import ixvevo.ms.align.Alignment;
import ixvevo.ms.align.Markups;

/**
 * CLUSTAL format: a "CLUSTAL" header line, then blocks of 60 columns, each the two named
 * sequences and the conservation line under them ('*' identical, ':' similar, ' ' otherwise).
 */
public class CLUSTAL extends Format
{
    /** Columns per block */
    private static final int sLineWidth = 60;
    /** Smallest width of the name column, names included */
    private static final int sNameWidth = 16;


    /**
     * Formats an alignment.
     *
     * @param alignment alignment
     * @return formatted alignment
     */
    public String format(Alignment alignment)
    {
        StringBuilder buffer = new StringBuilder();
        char[] sequence1 = alignment.getSequence1();
        char[] sequence2 = alignment.getSequence2();
        char[] markup = alignment.getMarkupLine();
        // Names are followed by at least one space
        int nameWidth = Math.max(sNameWidth, Math.max(alignment.getName1().length(), alignment.getName2().length()) + 1);
        String name1 = pad(alignment.getName1(), nameWidth);
        String name2 = pad(alignment.getName2(), nameWidth);
        String blank = pad("", nameWidth);
        int end = 0;

        buffer.append("CLUSTAL W multiple sequence alignment\n\n");
        for (int begin = 0; begin < sequence1.length; begin += sLineWidth)
        {
            end = Math.min(begin + sLineWidth, sequence1.length);
            buffer.append('\n');
            buffer.append(name1).append(sequence1, begin, end - begin).append('\n');
            buffer.append(name2).append(sequence2, begin, end - begin).append('\n');
            buffer.append(blank);
            for (int i = begin; i < end; i++)
            {
                if (markup[i] == Markups.IDENTITY)
                {
                    buffer.append('*');
                }
                else if (markup[i] == Markups.SIMILARITY)
                {
                    buffer.append(':');
                }
                else
                {
                    buffer.append(' ');
                }
            }
            buffer.append('\n');
        }

        return buffer.toString();
    }


    /**
     * Pads a text with spaces on the right.
     *
     * @param text text
     * @param width width
     * @return padded text
     */
    private static String pad(String text, int width)
    {
        StringBuilder buffer = new StringBuilder(text);

        while (buffer.length() < width)
        {
            buffer.append(' ');
        }
        return buffer.toString();
    }
}
