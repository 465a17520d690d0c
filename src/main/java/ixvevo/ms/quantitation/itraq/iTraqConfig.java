/*
 * Holds iTRAQ 4plex and 8plex quantitation settings on top of QuantitationConfig. Static tables
 * give channel labels, reporter m/z values, isotope correction matrices, modification names,
 * display colors, and option codes with their display strings. Mutable fields hold the grouping of
 * channels into classes, and the ratio, normalization, filtering and test choices. Instances come
 * from a channel count (defaults), from another config (copy), or from the one-line text that
 * toString writes.
 */
package ixvevo.ms.quantitation.itraq;

import java.awt.Color;
import java.io.Serializable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.ms.quantitation.QuantitationConfig;

public final class iTraqConfig extends QuantitationConfig implements Serializable {

	/* symbols */
	public static final String[] ITRAQ_STR = {"iTRAQ 4plex", "iTRAQ 8plex"};
	/**
	 * Constructors select the 4plex tables only for a count of 4; any other count selects the
	 * 8plex ones.
	 */
	public static final int ITRAQ4PLEX = 4;
	public static final int ITRAQ8PLEX = 8;
	public static final String[] ITRAQ4PLEX_CHANNEL_STR = {"114", "115", "116", "117"};
	public static final String[] ITRAQ8PLEX_CHANNEL_STR = {"113", "114", "115", "116", "117", "118", "119", "121"};
	/**
	 * Entries line up by index with ITRAQ4PLEX_CHANNEL_STR.
	 */
	public static final double[] ITRAQ4PLEX_MZ = {114.111228, 115.108263, 116.111618, 117.114973};
	
	/**
	 * A 4x4 matrix stored row-major, one row per channel in channel order, entry (i, j) at i*4+j,
	 * with 1 on the diagonal.
	 */
	public static final double[] ITRAQ4PLEX_CORRECTION = {
		1, 0.02, 0, 0,
		0.059, 1, 0.03, 0.001,
		0.002, 0.056, 1, 0.04,
		0, 0.001, 0.045, 1
	};
	public static final double[] ITRAQ8PLEX_MZ = {113.107873, 114.111228, 115.108263, 116.111618, 117.114973, 118.112008, 119.115363, 121.122072};
	/**
	 * An 8x8 matrix stored row-major (64 values), entry (i, j) at i*8+j; the comments mark each
	 * channel's row.
	 */
	public static final double[] ITRAQ8PLEX_CORRECTION = {
		//113
		1, 0.0094, 0, 0,
		0, 0, 0, 0,
		// 114
		0.0689, 1, 0.0188, 0,
		0, 0, 0, 0,
		// 115
		0.0024, 0.059, 1, 0.0282,
		0.0006, 0, 0, 0,
		// 116
		0, 0.0016, 0.049, 1,
		0.0377, 0.0009, 0, 0,
		// 117
		0, 0, 0.001, 0.039,
		1, 0.0471, 0.0014, 0,
		// 118
		0, 0, 0, 0.0007,
		0.0288, 1, 0.0566, 0.0027,
		// 119
		0, 0, 0, 0,
		0, 0.0191, 1, 0.0744,
		// 121
		0, 0, 0, 0,
		0, 0, 0.0087, 1
	};

	/**
	 * The outer index is one of ITRAQ_FIXED_PTMS, ITRAQ_VARIABLE_PTMS or ITRAQ_C_PTMS below.
	 */
	public static final String[][] ITRAQ4PLEX_PTMS = {
		{"iTRAQ4plex (K)", "iTRAQ4plex (N-term)"}, 
		{"iTRAQ4plex (Y)"}, 
		{"Methylthio (C)"} 
	};
	public static final String[][] ITRAQ8PLEX_PTMS = {
		{"iTRAQ8plex (K)", "iTRAQ8plex (N-term)"}, 
		{"iTRAQ8plex (Y)"}, 
		{"Methylthio (C)"} 
	};
	public static final int ITRAQ_FIXED_PTMS = 0;
	public static final int ITRAQ_VARIABLE_PTMS = 1;
	public static final int ITRAQ_C_PTMS = 2;
	/**
	 * Eight colors, one per 8plex channel index.
	 */
	public static final Color[] ITRAQ_COLORS = {
		Color.blue,
		Color.green,
		Color.red,
		Color.orange,
		Color.magenta,
		Color.gray,
		Color.cyan,
		Color.yellow
	};

	/**
	 * Each *_STR array is indexed by the int codes declared just after it.
	 */
	public static final String[] PEPTIDES_STR = {"All", "Unique"};
	public static final int PEPTIDES_ALL = 0;
	public static final int PEPTIDES_UNIQUE = 1;
	public static final String[] RATIO_STR = {"Geometric mean", "Median"};
	public static final int RATIO_GMEAN = 0;
	public static final int RATIO_MEDIAN = 1;
	public static final String[] NORM_STR = {"None", "Median", "Median (splitted)"};
	public static final int NORM_NONE = 0;
	public static final int NORM_MEDIAN = 1;
	public static final int NORM_MEDIAN_SPLIT = 2;
	public static final String[] PADJUST_STR = {"None", "FDR BH"};
	public static final int PADJUST_NONE = 0;
	public static final int PADJUST_FDR_BH = 1;
	public static final String[] TEST_STR = {"t-test", "resampling"};
	public static final int TEST_TTEST = 0;
	public static final int TEST_TTEST_RES = 1;
	public static final int TEST_WILCOXON = 2;

	/**
	 * Points at a shared static table in the count and text constructors, and at a private copy in
	 * the copy constructor.
	 */
	public double[] mCorrectionTable = null;
	
	public int mChannelsCount = ITRAQ4PLEX;

	public int mClassesCount = 0;
	/**
	 * Each entry lists the channel indices in one class, parallel to mClassNames; mReferenceClass
	 * indexes these lists.
	 */
	public Vector<int[]> mClasses = null;
	public Vector<String> mClassNames = null;
	public int mReferenceClass = 0;
	
	public int mRatio = RATIO_GMEAN;
	public double mPeakThreshold = 10.0;
	
	public int mNormMethod = NORM_MEDIAN;
	public double mNormFactor = 50;
	public double[][] mNormCoeffs = null;

	public int mPeptidesUnique = PEPTIDES_ALL;
	public int mPeptidesMinCount = 2;
	public boolean mQueriesSeparate = true;
	public int mQueriesMinCount = 2;

	public int mTest = TEST_TTEST;
	public int mTestResIterations = 10000;
	public double[][] mTestResM = null;
	public double[] mTestResS = null;

	public int mPAdjust = PADJUST_NONE;

	/**
	 * Builds one class per channel holding just that index: a count of 4 gives classes
	 * {0},{1},{2},{3} named 114 to 117, reference 0. Any other count takes names from the 8plex
	 * list, so a count above 8 throws ArrayIndexOutOfBoundsException.
	 */
	public iTraqConfig(int channelsCount) {

		mChannelsCount = channelsCount;
		mClassesCount = mChannelsCount;
		mClasses = new Vector<int[]>(mClassesCount);
		mClassNames = new Vector<String>(mClassesCount);
		for (int i = 0; i < mClassesCount; i ++) {
			mClasses.add(new int[] {i});
			mClassNames.add(mChannelsCount == ITRAQ4PLEX ? ITRAQ4PLEX_CHANNEL_STR[i] : ITRAQ8PLEX_CHANNEL_STR[i]);
		}
		mReferenceClass = 0;

		// The static array is shared, so writing into mCorrectionTable here would change it for
		// every config built this way.
		mCorrectionTable = (mChannelsCount == ITRAQ4PLEX ? ITRAQ4PLEX_CORRECTION : ITRAQ8PLEX_CORRECTION);
		
    }

	/**
	 * Copies the correction table, classes and names element by element, plus the listed settings.
	 * mNormCoeffs, mTestResM, mTestResS and the inherited exclusion, separation, threading and
	 * decoy fields keep their defaults.
	 */
	public iTraqConfig(iTraqConfig config) {

		int[] classIndex = null;
		int[] newClassIndex = null;
		
		mChannelsCount = config.mChannelsCount;

		// Copying keeps edits on this instance from reaching the source's table or a shared static
		// table.
		mCorrectionTable = new double[config.mCorrectionTable.length];
		for (int i = 0; i < config.mCorrectionTable.length; i ++) {
			mCorrectionTable[i] = config.mCorrectionTable[i];
		}

		mClassesCount = config.mClassesCount;

		mClasses = new Vector<int[]>(mClassesCount);
		mClassNames = new Vector<String>(mClassesCount);
		for (int i = 0; i < mClassesCount; i ++) {
			classIndex = config.mClasses.get(i);
			newClassIndex = new int[classIndex.length];
			for (int j = 0; j < classIndex.length; j ++) {
				newClassIndex[j] = classIndex[j];
			}
			mClasses.add(newClassIndex);
			mClassNames.add(new String(config.mClassNames.get(i)));
		}
		mReferenceClass = config.mReferenceClass;

		mPeakThreshold = config.mPeakThreshold;
		
		mNormMethod = config.mNormMethod;
		mNormFactor = config.mNormFactor;
		
		mRatio = config.mRatio;

		mScoreMethod = config.mScoreMethod;
		mScoreThreshold = config.mScoreThreshold;

		mPeptidesUnique = config.mPeptidesUnique;
		mPeptidesMinCount = config.mPeptidesMinCount;

		mQueriesSeparate = config.mQueriesSeparate;
		mQueriesMinCount = config.mQueriesMinCount;

		mTest = config.mTest;
		mTestResIterations = config.mTestResIterations;
		
		mPAdjust = config.mPAdjust;
		
	}

	public boolean isITraq4Plex() {

		if (mChannelsCount == ITRAQ4PLEX) {
			return(true);
		} else {
			return(false);
		}
		
	}

	public boolean isITraq8Plex() {

		if (mChannelsCount == ITRAQ8PLEX) {
			return(true);
		} else {
			return(false);
		}
		
	}

	/**
	 * Reads the format toString writes: channel count, class count, reference class, then for each
	 * class a name, an index count and the indices. For example "4 2 0 A 2 0 1 B 2 2 3" gives
	 * classes A{0,1} and B{2,3} with reference 0. Names cannot contain whitespace because tokens
	 * split on it. Other settings keep their defaults.
	 */
	public iTraqConfig(String line) throws java.lang.NumberFormatException,
	java.lang.IndexOutOfBoundsException,
	java.util.NoSuchElementException {

		StringTokenizer tokenizer = null;
		int[] classIndex = null;
		
		tokenizer = new StringTokenizer(line);

		mChannelsCount = Integer.parseInt(tokenizer.nextToken());
		mClassesCount = Integer.parseInt(tokenizer.nextToken());
		mReferenceClass = Integer.parseInt(tokenizer.nextToken());
		mClasses = new Vector<int[]>(mClassesCount);
		mClassNames = new Vector<String>(mClassesCount);
		for (int i = 0; i < mClassesCount; i ++) {
			mClassNames.add(tokenizer.nextToken());
			// A negative count here throws NegativeArraySizeException, which is not in the
			// declared list.
			classIndex = new int[Integer.parseInt(tokenizer.nextToken())];
			for (int j = 0; j < classIndex.length; j ++) {
				classIndex[j] = Integer.parseInt(tokenizer.nextToken());
			}
			mClasses.add(classIndex);
		}

		// Shares the static table, as in the channel-count constructor.
		mCorrectionTable = (mChannelsCount == ITRAQ4PLEX ? ITRAQ4PLEX_CORRECTION : ITRAQ8PLEX_CORRECTION);
		
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {

		// Writes only the channel count, the class grouping and the reference, space-separated
		// with a trailing space, so the String constructor can rebuild them. The default 4plex
		// config gives "4 4 0 114 1 0 115 1 1 116 1 2 117 1 3 ".
		StringBuffer line = null;
		int[] classIndex = null;
		
		line = new StringBuffer("");

		line.append(mChannelsCount);
		line.append(" ");
		line.append(mClassesCount);
		line.append(" ");
		line.append(mReferenceClass);
		line.append(" ");
		for (int i = 0; i < mClassesCount; i ++) {
			line.append(mClassNames.get(i));
			line.append(" ");
			classIndex = mClasses.get(i);
			line.append(classIndex.length);
			line.append(" ");
			for (int j = 0; j < classIndex.length; j ++) {
				line.append(classIndex[j]);
				line.append(" ");
			}
		}
		
		return(line.toString());
		
	}
	
}
