package ixvevo.arrays;

/**
 * This class performs indexed quicksort of arrays: the values are sorted in ascending order and
 * the index array is permuted along with them, so index[i] still names the original position of
 * the value now at i.
 */
public final class IndexedQSort extends IndexedSort
{
    private IndexedQSort()
    {
    }

    /**
     * Sorts the part of an array of doubles between two positions, both included. Values outside
     * the part are left in place.
     *
     * @param array array of doubles to be sorted
     * @param index index of sorting, permuted like the array (may be null)
     * @param left  first position of the part to sort
     * @param right last position of the part to sort
     */
    public static void sort(double[] array, int[] index, int left, int right)
    {
        int i = 0;
        int last = 0;

        while (left < right)
        {
            // The middle value is moved to the left end and used as the pivot.
            swap(array, index, left, (left + right) >>> 1);
            last = left;
            for (i = left + 1; i <= right; i++)
            {
                if (array[i] < array[left])
                {
                    swap(array, index, ++last, i);
                }
            }
            swap(array, index, left, last);
            // The smaller side is sorted by recursion and the larger one by the loop, so the
            // recursion depth stays logarithmic.
            if (last - left < right - last)
            {
                sort(array, index, left, last - 1);
                left = last + 1;
            }
            else
            {
                sort(array, index, last + 1, right);
                right = last - 1;
            }
        }
    }
}
