/*
 * Holds one protein's NSAF value together with the observed count and sequence length it came
 * from, and moves it to and from whitespace-separated text. getValue and setValue expose the NSAF
 * value as the generic spectral-count value. The no-argument and value-only constructors leave the
 * count and length at 0, and the no-argument one leaves the value at NaN.
 */
package ixvevo.ms.quantitation.sc.nsaf;

import java.util.StringTokenizer;

import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountResult;

public class NsafResult extends SpectralCountResult {

    /**
     * Spectral count used as the numerator of the NSAF value.
     */
    public int mObservedN = 0;
    /**
     * Protein sequence length used as the denominator; 0 when no sequence was available.
     */
    public int mLength = 0;
    public double mNsaf = Double.NaN;


    /*************************************************************************************************/
    /***** constructors *****/

    public NsafResult(int observedN, int length, double nsaf) {
        super(SpectralCountConfig.ALGORITHM_NSAF);

        mObservedN = observedN;
        mLength = length;
        mNsaf = nsaf;

        return;
    }

    public NsafResult(double nsaf) {
        this(0, 0, nsaf);
    }

    public NsafResult() {
        this(0, 0, Double.NaN);
    }


    /*************************************************************************************************/
    /***** standard methods ****/

    @Override
    public double getValue() {
        return mNsaf;
    }

    @Override
    public void setValue(double v) {
        mNsaf = v;
    }

    @Override
    public void parseString(String str) { 
        StringTokenizer st = null;

        // Null or blank input leaves every field as it was.
        if(str == null || (st = new StringTokenizer(str)) == null || st.countTokens() <= 0)
            return;

        try {

            st.nextToken(); // skip the leading token

            // Tokens after the skipped one are read in the order value, observed count, length;
            // missing trailing tokens leave those fields unchanged.
            if(st.hasMoreTokens())
                mNsaf = Double.parseDouble(st.nextToken());

            if(st.hasMoreTokens())
                mObservedN = Integer.parseInt(st.nextToken());

            if(st.hasMoreTokens())
                mLength = Integer.parseInt(st.nextToken());

        } catch(NumberFormatException nfe) { }

        return;
    }

    @Override
    public String toString() {
        StringBuffer str = new StringBuffer(super.toString());

        // Count and length follow the base text, tab-separated.
        str.append("\t");
        str.append(mObservedN);

        str.append("\t");
        str.append(mLength);

        return str.toString();
    }
}
