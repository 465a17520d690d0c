package ixvevo.arrays;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

/**
 * The sequence logo sorts each column's heights but the last (information content) and follows
 * the letters through the index array.
 */
class IndexedQSortTest
{
    @Test
    void sortsTheRangeAndCarriesTheIndex()
    {
        double[] values = {0.5, 0.1, 0.3, 0.1, 9.0};
        int[] index = {0, 1, 2, 3, 4};

        IndexedQSort.sort(values, index, 0, 3);

        assertArrayEquals(new double[] {0.1, 0.1, 0.3, 0.5, 9.0}, values, 0.0);
        assertArrayEquals(new int[] {2, 0, 4}, new int[] {index[2], index[3], index[4]});
        // The two equal values keep their original positions 1 and 3, in either order.
        assertArrayEquals(new int[] {1, 3}, new int[] {Math.min(index[0], index[1]), Math.max(index[0], index[1])});
    }
}
