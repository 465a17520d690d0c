/*
 * Holds one iTRAQ quantitation result as four parallel arrays. For each class other than the
 * reference, they give the ratio, its spread, the p-value and the number of values behind it, so
 * each array has classesCount - 1 entries. An instance can be built empty and filled through the
 * arrays the getters return, wrapped around caller arrays, deep-copied, or parsed from the
 * tab-separated text that toString writes. isSignificant and isUpRegulated each test one class
 * entry against a threshold.
 */
package ixvevo.ms.quantitation.itraq;

import java.util.StringTokenizer;

import ixvevo.ms.quantitation.QuantitationResult;

public class iTraqResult extends QuantitationResult {
    /**
     * Number of classes including the reference; each array holds one entry fewer.
     */
    private int mClassesCount = 0;
    private double[] mRatio = null;
    private double[] mSD = null;
    private double[] mPValue = null;
    private int[] mN = null;

    /**
     * Allocates zero-filled arrays for classesCount - 1 classes; classesCount must be at least 1
     * or the array sizes go negative.
     */
    public iTraqResult(int classesCount) {
	mClassesCount = classesCount;
	mRatio = new double[classesCount - 1];
	mSD = new double[classesCount - 1];
	mPValue = new double[classesCount - 1];
	mN = new int[classesCount - 1];
    }

    /**
     * Keeps the caller's arrays by reference, so later writes on either side are shared, and
     * infers the class count from ratio's length. With a null ratio every field keeps its default:
     * count 0 and null arrays, which the two test methods treat as no data.
     */
    public iTraqResult(double[] ratio, double[] sd, double[] p, int[] n) {
	if (ratio != null) {
	    mClassesCount = ratio.length + 1;

	    mRatio = ratio;
	    mSD = sd;
	    mPValue = p;
	    mN = n;
	}
    }

    /**
     * Deep copy into new arrays of classesCount - 1 entries; all four source arrays must be
     * non-null and at least that long.
     */
    public iTraqResult(iTraqResult itraq) {
	mClassesCount = itraq.mClassesCount;

	mRatio = new double[itraq.mClassesCount - 1];
	System.arraycopy(itraq.mRatio, 0, mRatio, 0, itraq.mClassesCount - 1);
	mSD = new double[itraq.mClassesCount - 1];
	System.arraycopy(itraq.mSD, 0, mSD, 0, itraq.mClassesCount - 1);
	mPValue = new double[itraq.mClassesCount - 1];
	System.arraycopy(itraq.mPValue, 0, mPValue, 0, itraq.mClassesCount - 1);
	mN = new int[itraq.mClassesCount - 1];
	System.arraycopy(itraq.mN, 0, mN, 0, itraq.mClassesCount - 1);
    }

    /**
     * The getters return the live arrays, and iTraqTools.setITraq fills a result by writing
     * through them.
     */
    public double[] getRatios() {
	return (mRatio);
    }

    public double[] getSDs() {
	return (mSD);
    }

    public double[] getPValues() {
	return (mPValue);
    }

    public int[] getNs() {
	return (mN);
    }

    /**
     * True only when classIndex lies within the ratio array and that class's p-value is at most
     * pThreshold; a bad index or missing data gives false.
     */
    public boolean isSignificant(int classIndex, double pThreshold) {
	boolean result = false;

	if (
	        (mRatio != null) &&
	        (classIndex >= 0) &&
	        (classIndex < mRatio.length)) {
	    if (mPValue[classIndex] <= pThreshold) {
		result = true;
	    }
	}

	return (result);
    }

    /**
     * Returns 1, -1 or 0. With fcThreshold 2, a ratio of 2.5 gives 1, 0.4 gives -1 because it is
     * at most 0.5, and 1.2 or any non-positive ratio gives 0.
     */
    public int isUpRegulated(int classIndex, double fcThreshold) {
	int isUp = 0;

	if (
	        (mRatio != null) &&
	        (classIndex >= 0) &&
	        (classIndex < mRatio.length)) {
	    if (
		    (mRatio[classIndex] > 0) &&
		    (mRatio[classIndex] > fcThreshold)) {
		isUp = 1;
	    } else if (
		    (mRatio[classIndex] > 0) &&
		    (mRatio[classIndex] <= 1.0 / fcThreshold)) {
		isUp = -1;
	    }
	}

	return (isUp);
    }

    /**
     * The setters swap references without checking lengths against mClassesCount.
     */
    public void setRatios(double[] ratio) {
	mRatio = ratio;
    }

    public void setSDs(double[] sd) {
	mSD = sd;
    }

    public void setPValues(double[] p) {
	mPValue = p;
    }

    public void setNs(int[] N) {
	mN = N;
    }

    /**
     * Reads the format toString writes: groups of four tokens in the order ratio, SD, N, p-value,
     * one group per non-reference class. It returns null for null or empty input, a token count
     * that is not a multiple of four, or any unparsable number. For example, "1.5 0.2 3 0.01"
     * gives one group, so the arrays have one entry and the class count is 2.
     */
    public static iTraqResult parseResultString(String str) {
	iTraqResult result = null;
	StringTokenizer tokenizer = null;
        int classesCount = -1;
        double[] ratio = null;
        double[] sd = null;
        double[] p = null;
        int[] n = null;
        
	try {
	    if (
		    (str != null) &&
		    ((tokenizer = new StringTokenizer(str)) != null) &&
                    (tokenizer.countTokens() > 0) &&
		    (tokenizer.countTokens() % 4 == 0)) {
                // Counts groups here, which is one less than the class count the array constructor
                // derives.
                classesCount = tokenizer.countTokens() / 4;
                
                ratio = new double[classesCount];
                sd = new double[classesCount];
                p = new double[classesCount];
                n = new int[classesCount];
                
                for (int i = 0; i < classesCount; i++) {
                    ratio[i] = Double.parseDouble(tokenizer.nextToken());
                    sd[i] = Double.parseDouble(tokenizer.nextToken());
                    n[i] = Integer.parseInt(tokenizer.nextToken());
                    p[i] = Double.parseDouble(tokenizer.nextToken());
                }
                
                result = new iTraqResult(ratio, sd, p, n);
	    }
	} catch (NumberFormatException e) {
	}

	return (result);
    }

    /**
     * Rounds the ratio and SD to four decimals and the p-value to eight, so 1.23456 becomes
     * rint(12345.6) / 10000 = 1.2346. Tabs separate fields and groups, with no trailing tab; the
     * arrays must be non-null.
     */
    public String toString() {
	StringBuffer str = new StringBuffer("");

	for (int i = 0; i < mRatio.length; i++) {
	    str.append(Math.rint(mRatio[i] * 10000) / 10000);
	    str.append("\t");
	    str.append(Math.rint(mSD[i] * 10000) / 10000);
	    str.append("\t");
	    str.append(mN[i]);
	    str.append("\t");
	    str.append(Math.rint(mPValue[i] * 100000000) / 100000000);
	    if (i < mRatio.length - 1) {
		str.append("\t");
	    }
	}

	return (str.toString());
    }

}
