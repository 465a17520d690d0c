// A replacement in stubs/ for the unserved package com.vlkan.combination, written from its callers
// in this project (PTM variant enumeration: ixvevo/ms/mass/PTMTools).
package com.vlkan.combination;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Every subset of k indices taken from 0..n-1, in lexicographic order: for n = 4 and k = 2,
 * {0,1} {0,2} {0,3} {1,2} {1,3} {2,3}. k = 0 gives one empty subset, k &gt; n none.
 */
public class Combination
{
    private int mN;
    private int mK;

    public Combination(int n, int k)
    {
        mN = n;
        mK = k;
    }

    /**
     * @return a new iterator over the subsets; each subset is a new ascending array
     */
    public Iterator<int[]> iterator()
    {
        return new Iterator<int[]>()
        {
            /** Next subset to hand out, null when done */
            private int[] mNext = (mK < 0 || mK > mN) ? null : first();

            @Override
            public boolean hasNext()
            {
                return mNext != null;
            }

            @Override
            public int[] next()
            {
                int[] current = mNext;
                int i = mK - 1;

                if (current == null)
                {
                    throw new NoSuchElementException();
                }
                mNext = current.clone();
                // advance the rightmost index that still has room
                while (i >= 0 && mNext[i] == mN - mK + i)
                {
                    i--;
                }
                if (i < 0)
                {
                    mNext = null;
                }
                else
                {
                    mNext[i]++;
                    for (int j = i + 1; j < mK; j++)
                    {
                        mNext[j] = mNext[j - 1] + 1;
                    }
                }

                return current;
            }
        };
    }

    // the subset 0..k-1
    private int[] first()
    {
        int[] indices = new int[mK];

        for (int i = 0; i < mK; i++)
        {
            indices[i] = i;
        }

        return indices;
    }
}
