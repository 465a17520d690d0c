// A replacement in stubs/ for the unserved package javaex, written from its callers in this
// project (the phosphosite localisation scoring in ixvevo/ms/msms/ptmscoring/phosphors).
package javaex;

import java.util.ArrayList;

/**
 * Small numeric helpers: powers of ten, the binomial tail in log10, subsets without repetition
 * and comparison with a tolerance.
 */
public final class MathEx
{
    private MathEx()
    {
    }

    /**
     * @return 10 raised to the power x
     */
    public static double exp10(double x)
    {
        return Math.pow(10.0, x);
    }

    /**
     * log10 of the chance of at least k successes in n trials of probability p, that is
     * log10 P(X &ge; k) for X ~ Binomial(n, p). The terms are summed in log space so large n do not
     * underflow. k &le; 0 gives 0 (certain), k &gt; n gives negative infinity (impossible); p is
     * clamped to [0, 1].
     */
    public static double logOfCumulativeBinomialDistribution(int n, int k, double p)
    {
        double logP = 0.0, logQ = 0.0, maxTerm = Double.NEGATIVE_INFINITY, sum = 0.0;
        double[] terms = null;

        if (k <= 0)
        {
            return 0.0;
        }
        if (k > n)
        {
            return Double.NEGATIVE_INFINITY;
        }
        if (Double.isNaN(p) || p <= 0.0)
        {
            return Double.NEGATIVE_INFINITY;
        }
        if (p >= 1.0)
        {
            return 0.0;
        }

        logP = Math.log(p);
        logQ = Math.log1p(-p);
        terms = new double[n - k + 1];
        // natural log of C(n, i) p^i q^(n-i) for every i from k to n
        for (int i = k; i <= n; i++)
        {
            terms[i - k] = logBinomialCoefficient(n, i) + i * logP + (n - i) * logQ;
            maxTerm = Math.max(maxTerm, terms[i - k]);
        }
        for (double term : terms)
        {
            sum += Math.exp(term - maxTerm);
        }

        // The tail cannot exceed 1; rounding may give a hair more.
        return Math.min(0.0, (maxTerm + Math.log(sum)) / Math.log(10.0));
    }

    /**
     * Every subset of k elements of the given list, each as a new list keeping the list order.
     * Subsets come in lexicographic order of the element indices: for k = 2 and (a, b, c) the
     * result is (a, b), (a, c), (b, c). k = 0 gives one empty subset, k greater than the list size
     * gives none.
     */
    public static <T> ArrayList<ArrayList<T>> getCombinationsWithoutRep(int k, ArrayList<T> elements)
    {
        ArrayList<ArrayList<T>> combinations = new ArrayList<ArrayList<T>>();
        ArrayList<T> combination = null;
        int[] indices = null;
        int n = elements.size(), i = 0;

        if (k < 0 || k > n)
        {
            return combinations;
        }

        indices = new int[k];
        for (i = 0; i < k; i++)
        {
            indices[i] = i;
        }
        while (true)
        {
            combination = new ArrayList<T>(k);
            for (i = 0; i < k; i++)
            {
                combination.add(elements.get(indices[i]));
            }
            combinations.add(combination);

            // advance the rightmost index that still has room
            i = k - 1;
            while (i >= 0 && indices[i] == n - k + i)
            {
                i--;
            }
            if (i < 0)
            {
                break;
            }
            indices[i]++;
            for (int j = i + 1; j < k; j++)
            {
                indices[j] = indices[j - 1] + 1;
            }
        }

        return combinations;
    }

    /**
     * @return true when a and b differ by no more than eps
     */
    public static boolean equal(double a, double b, double eps)
    {
        return Math.abs(a - b) <= eps;
    }

    // natural log of n choose k
    private static double logBinomialCoefficient(int n, int k)
    {
        return logFactorial(n) - logFactorial(k) - logFactorial(n - k);
    }

    // natural log of n!, summed exactly for small n
    private static double logFactorial(int n)
    {
        double result = 0.0;

        for (int i = 2; i <= n; i++)
        {
            result += Math.log(i);
        }

        return result;
    }
}
