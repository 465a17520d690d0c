package ixvevo.ms;

import java.util.Random;

import ixvevo.ms.mass.AminoAcid;

/**
 * Random sequences with the residue composition of a given sequence, used as the background of
 * the alignment Z-score.
 */
public final class RandomizationTools
{
    /**
     * Shared generator, so sequences drawn one after the other differ.
     */
    private static final Random sRandom = new Random();

    private RandomizationTools()
    {
    }

    /**
     * Relative frequency of each residue of the sequence, indexed like AminoAcid.SYMBOLS. Case is
     * ignored and characters that are no residue symbol (gaps, '*', digits) are left out, so the
     * frequencies sum to 1 unless no residue is found, when all are 0. For "AAC" A gives 2/3 and C
     * 1/3.
     *
     * @param sequence the sequence
     * @return one frequency per entry of AminoAcid.SYMBOLS
     */
    public static double[] getAminoacidDistrib(String sequence)
    {
        double[] distrib = new double[AminoAcid.SYMBOLS.length];
        int count = 0;
        int index = -1;

        for (int i = 0; i < sequence.length(); i++)
        {
            if ((index = AminoAcid.getIndex(Character.toUpperCase(sequence.charAt(i)))) >= 0)
            {
                distrib[index]++;
                count++;
            }
        }
        for (int i = 0; count > 0 && i < distrib.length; i++)
        {
            distrib[i] /= count;
        }
        return distrib;
    }

    /**
     * Random sequence whose residues are drawn independently with the given frequencies.
     *
     * @param length  length of the sequence
     * @param distrib frequency of each residue, indexed like AminoAcid.SYMBOLS, as given by
     *                getAminoacidDistrib; the values need not sum to 1 but must not all be 0
     * @return the sequence in upper case
     */
    public static String getRandomSequence(int length, double[] distrib)
    {
        StringBuilder sequence = new StringBuilder(length);
        double total = 0;
        double draw = 0;
        int last = -1;
        int index = 0;

        for (int i = 0; i < distrib.length; i++)
        {
            total += distrib[i];
            if (distrib[i] > 0)
            {
                last = i;
            }
        }
        if (last == -1)
        {
            throw new IllegalArgumentException("Empty residue distribution");
        }
        for (int i = 0; i < length; i++)
        {
            draw = sRandom.nextDouble() * total;
            // Rounding may leave the draw above the last partial sum; the last residue with a
            // nonzero frequency then takes it.
            for (index = 0; index < last && draw >= distrib[index]; index++)
            {
                draw -= distrib[index];
            }
            sequence.append(AminoAcid.getSymbol(index));
        }
        return sequence.toString();
    }
}
