package ixvevo.ms.align.formats;

import ixvevo.ms.align.Alignment;

/**
 * Pair format: blocks of 50 columns, each the first sequence, the markup line and the second
 * sequence, with the position of the first and last residue of every sequence line.
 * <p>
 * Positions are 1-based in the unaligned sequences, so a local alignment shows where its
 * segments lie. A line holding only gaps shows the position of the last residue before it on
 * both sides.
 */
public class Pair extends Format
{
    /** Columns per block */
    private static final int sLineWidth = 50;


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
        String name1 = alignment.getName1();
        String name2 = alignment.getName2();
        int nameWidth = Math.max(name1.length(), name2.length());
        // Wide enough for the last position of either sequence
        int numberWidth = String.valueOf(Math.max(alignment.getStart1() + sequence1.length,
                                                  alignment.getStart2() + sequence2.length)).length();
        int position1 = alignment.getStart1(), position2 = alignment.getStart2();
        int end = 0;

        for (int begin = 0; begin < sequence1.length; begin += sLineWidth)
        {
            end = Math.min(begin + sLineWidth, sequence1.length);
            position1 = appendLine(buffer, name1, nameWidth, numberWidth, sequence1, begin, end, position1);
            buffer.append(pad("", nameWidth + numberWidth + 2));
            buffer.append(markup, begin, end - begin).append('\n');
            position2 = appendLine(buffer, name2, nameWidth, numberWidth, sequence2, begin, end, position2);
            buffer.append('\n');
        }

        return buffer.toString();
    }


    /**
     * Appends one sequence line: name, first position, residues and last position.
     *
     * @param buffer output
     * @param name sequence name
     * @param nameWidth width of the name column
     * @param numberWidth width of the position columns
     * @param sequence aligned sequence
     * @param begin first column of the line
     * @param end column after the last one of the line
     * @param position residues before the line
     * @return residues up to the end of the line
     */
    private static int appendLine(StringBuilder buffer, String name, int nameWidth, int numberWidth,
                                  char[] sequence, int begin, int end, int position)
    {
        int residues = 0;

        for (int i = begin; i < end; i++)
        {
            if (sequence[i] != Alignment.GAP)
            {
                residues++;
            }
        }

        buffer.append(pad(name, nameWidth)).append(' ');
        buffer.append(padLeft(String.valueOf((residues > 0) ? position + 1 : position), numberWidth)).append(' ');
        buffer.append(sequence, begin, end - begin).append(' ');
        buffer.append(padLeft(String.valueOf(position + residues), numberWidth)).append('\n');

        return position + residues;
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


    /**
     * Pads a text with spaces on the left.
     *
     * @param text text
     * @param width width
     * @return padded text
     */
    private static String padLeft(String text, int width)
    {
        StringBuilder buffer = new StringBuilder();

        while (buffer.length() + text.length() < width)
        {
            buffer.append(' ');
        }
        return buffer.append(text).toString();
    }
}
