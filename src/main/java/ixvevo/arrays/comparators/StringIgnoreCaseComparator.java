package ixvevo.arrays.comparators;

import java.util.Comparator;

/**
 * Orders strings alphabetically without regard to case, e.g. "acetyl" before "Oxidation" before
 * "phospho".
 */
public class StringIgnoreCaseComparator implements Comparator<String>
{
    public int compare(String str1, String str2)
    {
        return str1.compareToIgnoreCase(str2);
    }
}
