package apps.mascotscan.plots;

import ixvevo.ms.mass.AminoAcidFeatures;

/**
 * Configuration structure of the sequence logo creator.
 */

public class SequenceLogoConfig {

	/* Plot options */

	public int mSequenceType = 0;
	/**
	 * Only this field is read back from the options frame; the others always keep their defaults
	 * there.
	 */
	public int mLogoSize = 4;

    /* Labeling options */

	public int mInfoContenetType = 1;

    /* Group features */

	public int mWeightsType = 1;
	public int mFreqsType = 0;
	public double[] mFreqs = AminoAcidFeatures.FREQS_TABLE;

}
