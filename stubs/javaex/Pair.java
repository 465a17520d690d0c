// A replacement in stubs/ for the unserved package javaex, written from its callers in this
// project (the phosphosite localisation scoring in ixvevo/ms/msms/ptmscoring/phosphors).
package javaex;

/**
 * Two values held together. Both fields are public and may be replaced at any time.
 *
 * @param <A> type of the first value
 * @param <B> type of the second value
 */
public class Pair<A, B>
{
    /** First value */
    public A first;

    /** Second value */
    public B second;

    public Pair(A first, B second)
    {
        this.first = first;
        this.second = second;
    }
}
