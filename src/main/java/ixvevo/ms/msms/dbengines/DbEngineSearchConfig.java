/*
 * Holds the settings for a database search: the database, input and output file names, the
 * two-pass and multiprocessing switches, and three nested configurations for digestion, scoring
 * and the raw parameter set. The mass tolerance and spectrum processing accessors store nothing
 * here; they forward to the scoring configuration, so that object must be non-null, which both
 * constructors and setScoringConfig ensure. setPatameters fills the object from a parameter set by
 * reading its own keys and then handing the same set to the digest and scoring configurations.
 * Only the file names, the two-pass flag and the nested configurations take part in equals and
 * hashCode.
 */
package ixvevo.ms.msms.dbengines;

import java.io.Serializable;

import ixvevo.io.MScanParameters;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;
import ixvevo.system.MScanSystemTools;

public class DbEngineSearchConfig implements Serializable {

	private static final long serialVersionUID = -7626349029701575562L;

	private String mDbFilename = null;
	private String mInputFilename = null;
	private String mOutputFilename = null;

	private MScanParameters mXmlParameters = null;

	private DbEngineScoringConfig mScoringConfig = null;

	private InSilicoDigestConfig mDigestConfig = null;

	private boolean mTwoPassSearch = false;
	private boolean mSmp = true;
	/**
	 * Stays 0 after the default constructor until setSmpThreads runs, either directly or through
	 * setPatameters, and sets it to a value capped at the CPU count.
	 */
	private int mSmpThreads = 0;

	public DbEngineSearchConfig() {
		mDigestConfig = new InSilicoDigestConfig();
		mScoringConfig = new DbEngineScoringConfig();
		mXmlParameters = new MScanParameters();
	}

	/**
	 * Copies each field; the file names share the same immutable strings, while the three nested
	 * configurations are rebuilt through their own copy constructors, so setters called on the
	 * copy act on new objects.
	 */
	public DbEngineSearchConfig(DbEngineSearchConfig config) {
		mDbFilename = config.mDbFilename;
		mInputFilename = config.mInputFilename;
		mOutputFilename = config.mOutputFilename;
		mTwoPassSearch = config.mTwoPassSearch;
		mSmp = config.mSmp;
		mSmpThreads = config.mSmpThreads;
		mDigestConfig = new InSilicoDigestConfig(config.mDigestConfig);
		mScoringConfig = new DbEngineScoringConfig(config.mScoringConfig);
		mXmlParameters = new MScanParameters(config.mXmlParameters);
	}

	public InSilicoDigestConfig getDigestConfig() {
		return mDigestConfig;
	}

	public DbEngineScoringConfig getScoringConfig() {
		return mScoringConfig;
	}

	/**
	 * Forwards to the scoring configuration; the search configuration keeps no processing settings
	 * of its own.
	 */
	public MsMsSpectrumProcessingConfig getProcessingConfig() {
		return mScoringConfig.getProcessingConfig();
	}

	public MScanParameters getXmlParameters() {
		return mXmlParameters;
	}

	/**
	 * Parent and fragment tolerances and their units live in the scoring configuration; these
	 * getters and the matching setters below read and write it directly.
	 */
	public double getParentMMD() {
		return mScoringConfig.getParentMMD();
	}

	public int getParentMMDUnit() {
		return mScoringConfig.getParentMMDUnit();
	}

	public double getFragmentMMD() {
		return mScoringConfig.getFragmentMMD();
	}

	public int getFragmentMMDUnit() {
		return mScoringConfig.getFragmentMMDUnit();
	}

	public String getDbFilename() {
		return mDbFilename;
	}

	public String getInputFilename() {
		return mInputFilename;
	}

	public String getOutputFilename() {
		return mOutputFilename;
	}

	public boolean isTwoPassSearch() {
		return mTwoPassSearch;
	}

	public boolean isSmp() {
		return mSmp;
	}

	public int getSmpThreads() {
		return mSmpThreads;
	}

	/**
	 * A null argument is replaced by a fresh default configuration, which keeps the field non-null
	 * for later calls such as setPatameters that dereference it.
	 */
	public void setDigestConfig(InSilicoDigestConfig digestConfig) {
		if (digestConfig != null) {
			this.mDigestConfig = digestConfig;
		} else {
			this.mDigestConfig = new InSilicoDigestConfig();
		}
	}

	/**
	 * Follows the same null rule as setDigestConfig, and every tolerance and processing accessor
	 * here dereferences this field.
	 */
	public void setScoringConfig(DbEngineScoringConfig scoringConfig) {
		if (scoringConfig != null) {
			this.mScoringConfig = scoringConfig;
		} else {
			this.mScoringConfig = new DbEngineScoringConfig();
		}
	}

	public void setProcessingConfig(MsMsSpectrumProcessingConfig processingConfig) {
		mScoringConfig.setProcessingConfig(processingConfig);
	}

	public void setParentMMD(double parentMMD) {
		mScoringConfig.setParentMMD(parentMMD);
	}

	public void setParentMMDUnit(int parentMMDUnit) {
		mScoringConfig.setParentMMDUnit(parentMMDUnit);
	}

	public void setFragmentMMD(double fragmentMMD) {
		mScoringConfig.setFragmentMMD(fragmentMMD);
	}

	public void setFragmentMMDUnit(int fragmentMMDUnit) {
		mScoringConfig.setFragmentMMDUnit(fragmentMMDUnit);
	}

	public void setDbFilename(String dbFilename) {
		this.mDbFilename = dbFilename;
	}

	public void setInputFilename(String inputFilename) {
		this.mInputFilename = inputFilename;
	}

	public void setOutputFilename(String outputFilename) {
		this.mOutputFilename = outputFilename;
	}

	public void setTwoPassSearch(boolean twoPassSearch) {
		this.mTwoPassSearch = twoPassSearch;
	}

	public void setSmp(boolean multiProcessing) {
		this.mSmp = multiProcessing;
	}

	/**
	 * Zero or a negative count means every CPU, and a positive count is capped at the CPU count;
	 * with 8 CPUs, 0 gives 8, 4 gives 4 and 16 gives 8.
	 */
	public void setSmpThreads(int smpThreads) {
		if (smpThreads <= 0) {
			mSmpThreads = MScanSystemTools.getCpuCount();
		} else {
			mSmpThreads = Math.min(smpThreads, MScanSystemTools.getCpuCount());
		}
	}

	/**
	 * Keeps a reference to the given set rather than building a new one, so later changes to it
	 * show through getXmlParameters; a null argument fails on the getValue call right after the
	 * field is set.
	 */
	public void setPatameters(MScanParameters params) {
		mXmlParameters = params;
		mDbFilename = params.getValue("db.file");
		mTwoPassSearch = params.getBooleanValue("search.two_pass", false);
		// A missing key turns multiprocessing off, unlike the default constructor, where it starts
		// on.
		mSmp = params.getBooleanValue("search.smp", false);
		// The CPU count is the default, and the value still goes through setSmpThreads, so a value
		// of 0 or one above the CPU count is brought into range.
		setSmpThreads(params.getIntValue("search.smp_threads", MScanSystemTools.getCpuCount()));
		// The nested configurations are updated in place from the same set, not replaced.
		mDigestConfig.setParameters(params);
		mScoringConfig.setParameters(params);
	}

	/**
	 * mSmp and mSmpThreads are left out of the hash as they are out of equals, so configurations
	 * that differ only in multiprocessing settings match; 1231 and 1237 are the constants
	 * Boolean.hashCode uses.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mDbFilename == null) ? 0 : mDbFilename.hashCode());
		result = prime * result + ((mDigestConfig == null) ? 0 : mDigestConfig.hashCode());
		result = prime * result + ((mInputFilename == null) ? 0 : mInputFilename.hashCode());
		result = prime * result + ((mOutputFilename == null) ? 0 : mOutputFilename.hashCode());
		result = prime * result + ((mScoringConfig == null) ? 0 : mScoringConfig.hashCode());
		result = prime * result + (mTwoPassSearch ? 1231 : 1237);
		result = prime * result + ((mXmlParameters == null) ? 0 : mXmlParameters.hashCode());
		return result;
	}

	/**
	 * Compares the same fields as hashCode one by one with null-safe checks, delegating to the
	 * nested objects' own equals.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		DbEngineSearchConfig other = (DbEngineSearchConfig) obj;
		if (mDbFilename == null) {
			if (other.mDbFilename != null) {
				return false;
			}
		} else if (!mDbFilename.equals(other.mDbFilename)) {
			return false;
		}
		if (mDigestConfig == null) {
			if (other.mDigestConfig != null) {
				return false;
			}
		} else if (!mDigestConfig.equals(other.mDigestConfig)) {
			return false;
		}
		if (mInputFilename == null) {
			if (other.mInputFilename != null) {
				return false;
			}
		} else if (!mInputFilename.equals(other.mInputFilename)) {
			return false;
		}
		if (mOutputFilename == null) {
			if (other.mOutputFilename != null) {
				return false;
			}
		} else if (!mOutputFilename.equals(other.mOutputFilename)) {
			return false;
		}
		if (mScoringConfig == null) {
			if (other.mScoringConfig != null) {
				return false;
			}
		} else if (!mScoringConfig.equals(other.mScoringConfig)) {
			return false;
		}
		if (mTwoPassSearch != other.mTwoPassSearch) {
			return false;
		}
		if (mXmlParameters == null) {
			if (other.mXmlParameters != null) {
				return false;
			}
		} else if (!mXmlParameters.equals(other.mXmlParameters)) {
			return false;
		}
		return true;
	}

	/**
	 * Builds a multi-line summary; the thread count is printed only when multiprocessing is on,
	 * and the input and output file names and the raw parameters are left out.
	 */
	@Override
	public String toString() {

		StringBuilder str = new StringBuilder();

		str.append("General config:");
		str.append("\nDB file: ");
		str.append(mDbFilename);
		str.append("\nTwo pass search: ");
		str.append(mTwoPassSearch);
		str.append("\nMultiprocessing: ");
		str.append(mSmp);
		if (mSmp) {
			str.append(" (");
			str.append(mSmpThreads);
			str.append(" threads)");
		}
		str.append("\n\nScoring config:\n");
		str.append(mScoringConfig);
		str.append("\nDigest config:\n");
		str.append(mDigestConfig);
		str.append("\n");

		return str.toString();
	}

}
