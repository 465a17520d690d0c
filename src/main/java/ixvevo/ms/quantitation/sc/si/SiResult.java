/*
 * Holds one protein's spectral index with the numbers it was built from (peptide count, spectrum
 * count, sequence length and summed intensity), and converts it to and from tab-separated text.
 * getValue and setValue read and write the index as the generic spectral-count value. The shorter
 * constructors zero every input, and the no-argument one leaves the index at NaN.
 */
package ixvevo.ms.quantitation.sc.si;

import java.util.StringTokenizer;

import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountResult;

public class SiResult extends SpectralCountResult {

    /**
     * Number of peptide hits on the protein.
     */
    public int mObservedN = 0;
    /**
     * Number of queries over all peptides, one per identified spectrum.
     */
    public int mSpectraN = 0;
    public int mLength = 0;
    /**
     * Sum of the spectrum intensity sums; this is the numerator of the index.
     */
    public double mSpectraIntensity = 0.0;
    public double mSI = Double.NaN;


    /*************************************************************************************************/
    /***** constructors *****/

    public SiResult(int observedN, int spectraN, int length, double spectraIntensity, double si) {
        super(SpectralCountConfig.ALGORITHM_NSI);

        mObservedN = observedN;
        mSpectraN = spectraN;
        mLength = length;
        mSpectraIntensity = spectraIntensity;
        mSI = si;

        return;
    }
    
    public SiResult(double si) {
        this(0, 0, 0, 0.0, si);
    }

    public SiResult() {
        this(0, 0, 0, 0.0, Double.NaN);
    }


    /*************************************************************************************************/
    /***** standard methods ****/

    @Override
    public double getValue() {
        return mSI;
    }

    @Override
    public void setValue(double v) {
        mSI = v;
    }

    @Override
    public void parseString(String str) {
        StringTokenizer st = null;

        // Null or blank input leaves every field unchanged.
        if(str == null || (st = new StringTokenizer(str)) == null || st.countTokens() <= 0)
            return;

        try {

            st.nextToken(); // skip the leading token

            // After the skipped token the order is index, peptide count, spectrum count, length,
            // intensity; a shorter line leaves the remaining fields unchanged.
            if(st.hasMoreTokens())
                mSI = Double.parseDouble(st.nextToken());

            if(st.hasMoreTokens())
                mObservedN = Integer.parseInt(st.nextToken());

            if(st.hasMoreTokens())
                mSpectraN = Integer.parseInt(st.nextToken());

            if(st.hasMoreTokens())
                mLength = Integer.parseInt(st.nextToken());

            if(st.hasMoreTokens())
                mSpectraIntensity = Double.parseDouble(st.nextToken());

        } catch(NumberFormatException nfe) { }

        return;
    }

    @Override
    public String toString() {
        StringBuffer str = new StringBuffer(super.toString());

        // Appends peptide count, spectrum count, length and intensity after the base text,
        // matching the order parseString reads them after the index.
        str.append("\t");
        str.append(mObservedN);

        str.append("\t");
        str.append(mSpectraN);

        str.append("\t");
        str.append(mLength);

        str.append("\t");
        str.append(mSpectraIntensity);

        return str.toString();
    }
}
