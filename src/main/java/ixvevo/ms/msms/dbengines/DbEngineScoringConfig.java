package ixvevo.ms.msms.dbengines;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import ixvevo.io.MScanParameters;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;

/**
 * Database engine scoring configuration parameters.
 * 
 */
public class DbEngineScoringConfig implements Serializable {
	/**
	 * Changing this makes objects serialized with the old value unreadable.
	 */
	private static final long serialVersionUID = 251753222618013388L;
	/* ---------------------------- Fields ---------------------------- */
	/** Mass measurement difference of the parent ion. */
	private double mParentMMD = 5.0;
	/** Mass measurement difference units of the parent ion. */
	private int mParentMMDUnit = 0;
	/** Mass measurement difference of the fragment ion. */
	private double mFragmentMMD = 0.4;
	/** Mass measurement difference units of the fragment ion. */
	private int mFragmentMMDUnit = 1;
	/** Spectrum processing configuration parameters. */
	private MsMsSpectrumProcessingConfig mProcessingConfig = null;
	/** Fragmentation configuration parameters. */
	private MsMsFragmentationConfig mFragmentationConfig = null;
	
	/** Database engine scoring function. */
	private int mScoring = DbEngineScoring.DB_ENGINE_XTANDEM;
	
	/* ---------------------------- Constructors ---------------------------- */
	/**
	 * Default constructor.
	 */
	public DbEngineScoringConfig() {
		mProcessingConfig = new MsMsSpectrumProcessingConfig();
		mFragmentationConfig = new MsMsFragmentationConfig();
	}
	
	/**
	 * Copy constructor.
	 * @param config the source configuration to copy data from
	 */
	public DbEngineScoringConfig(final DbEngineScoringConfig config) {
		// Primitive fields are copied directly. The two sub-configurations are new objects built
		// from the source's, not shared references.
		mParentMMD = config.mParentMMD;
		mParentMMDUnit = config.mParentMMDUnit;
		mFragmentMMD = config.mFragmentMMD;
		mFragmentMMDUnit = config.mFragmentMMDUnit;
		mScoring = config.mScoring;
		
		mProcessingConfig = new MsMsSpectrumProcessingConfig(config.mProcessingConfig);
		mFragmentationConfig = new MsMsFragmentationConfig(config.mFragmentationConfig);
	}
	
	/* ---------------------------- Methods ---------------------------- */
	/**
	 * Returns the mass measurement difference of the parent ion.
	 * @return mass measurement difference of the parent ion
	 */
	public double getParentMMD() {
		return mParentMMD;
	}
	
	/**
	 * Returns the mass measurement difference units of the parent ion.
	 * @return mass measurement difference units of the parent ion
	 */
	public int getParentMMDUnit() {
		return mParentMMDUnit;
	}
	
	/**
	 * Returns the mass measurement difference of the fragment ion.
	 * @return mass measurement difference of the fragment ion
	 */
	public double getFragmentMMD() {
		return mFragmentMMD;
	}
	
	/**
	 * Returns the mass measurement difference units of the fragment ion.
	 * @return mass measurement difference units of the fragment ion
	 */
	public int getFragmentMMDUnit() {
		return mFragmentMMDUnit;
	}
	
	/**
	 * Returns the spectrum processing configuration parameters.
	 * @return spectrum processing configuration parameters
	 */
	public MsMsSpectrumProcessingConfig getProcessingConfig() {
		return mProcessingConfig;
	}
	
	/**
	 * Returns the fragmentation configuration parameters.
	 * @return fragmentation configuration parameters
	 */
	public MsMsFragmentationConfig getFragmentationConfig() {
		return mFragmentationConfig;
	}
	
	/**
	 * Returns the scoring function.
	 * @return scoring function
	 */
	public int getScoring() {
		return mScoring;
	}
	
	/**
	 * Sets the mass measurement difference of the parent ion.
	 * @param parentMMD mass measurement difference of the parent ion
	 */
	public void setParentMMD(double parentMMD) {
		mParentMMD = parentMMD;
	}
	
	/**
	 * Sets the mass measurement difference units of the parent ion.
	 * @param parentMMDUnit mass measurement difference units of the parent ion
	 */
	public void setParentMMDUnit(int parentMMDUnit) {
		mParentMMDUnit = parentMMDUnit;
	}
	
	/**
	 * Sets the mass measurement difference units of the parent ion.
	 * @param parentMMDUnit mass measurement difference units of the parent ion (string)
	 */
	public void setParentMMDUnit(String parentMMDUnit) {
		int unit = -1;
		
		// MassTools.getMMDUnit returns -1 for an unrecognised name. Such names reset the unit to
		// 0, the field default.
		if ((unit = MassTools.getMMDUnit(parentMMDUnit)) != -1) {
			mParentMMDUnit = unit;
		} // if ((unit = MassTools.getMMDUnit(parentMMDUnit)) != -1)
		else {
			mParentMMDUnit = 0;
		} // if ((unit = MassTools.getMMDUnit(parentMMDUnit)) != -1) ... else ...
	}
	
	/**
	 * Sets the mass measurement difference of the fragment ion.
	 * @param fragmentMMD mass measurement difference of the fragment ion
	 */
	public void setFragmentMMD(double fragmentMMD) {
		mFragmentMMD = fragmentMMD;
		
		// Pushes the value into the processing config so the two stay in step. The parent MMD has
		// no such counterpart.
		mProcessingConfig.setFragmentMMD(mFragmentMMD);
	}
	
	/**
	 * Sets the mass measurement difference units of the fragment ion.
	 * @param fragmentMMDUnit mass measurement difference units of the fragment ion
	 */
	public void setFragmentMMDUnit(int fragmentMMDUnit) {
		mFragmentMMDUnit = fragmentMMDUnit;
		
		// Kept in step with the processing config, like the fragment MMD.
		mProcessingConfig.setFragmentMMDUnit(mFragmentMMDUnit);
	}
	
	/**
	 * Sets the mass measurement difference units of the fragment ion.
	 * @param fragmentMMDUnit mass measurement difference units of the fragment ion (string)
	 */
	public void setFragmentMMDUnit(String fragmentMMDUnit) {
		int unit = -1;
		
		if ((unit = MassTools.getMMDUnit(fragmentMMDUnit)) != -1) {
			mFragmentMMDUnit = unit;
		} // if ((unit = MassTools.getMMDUnit(fragmentMMDUnit)) != -1)
		else {
			// Unrecognised names fall back to 1, the field default. That fallback is also pushed
			// into the processing config.
			mFragmentMMDUnit = 1;
		} // if ((unit = MassTools.getMMDUnit(fragmentMMDUnit)) != -1) ... else ...
		
		mProcessingConfig.setFragmentMMDUnit(mFragmentMMDUnit);
	}
	
	/**
	 * Sets spectrum processing configuration parameters.
	 * @param config spectrum processing configuration parameters
	 */
	public void setProcessingConfig(final MsMsSpectrumProcessingConfig config) {
		// Stores the given object itself, so later changes made through the caller's reference
		// show here. The current fragment MMD and unit are not pushed into it; it keeps its own.
		// Null installs a fresh default.
		if (config != null) {
			mProcessingConfig = config;
		}
		else {
			mProcessingConfig = new MsMsSpectrumProcessingConfig();
		}
	}
	
	/**
	 * Sets fragmentation configuration parameters.
	 * @param config fragmentation configuration parameters
	 */
	public void setFragmentationConfig(final MsMsFragmentationConfig config) {
		// Keeps the given reference; null installs a fresh default.
		if (config != null) {
			mFragmentationConfig = config;
		}
		else {
			mFragmentationConfig = new MsMsFragmentationConfig();
		}
	}
	
	/**
	 * Sets configuration parameters from the given parameters.
	 * @param params MScan parameters
	 */
	public void setParameters(final MScanParameters params) {
		// These fallbacks (10 and 0.02) differ from the field initialisers (5.0 and 0.4). A
		// default-constructed config therefore differs from one loaded from params lacking these
		// keys.
		setParentMMD(params.getDoubleValue("mass.parent", 10));
		setParentMMDUnit(params.getValue("mass.parent_unit", MassTools.getMMDUnitName(0)));
		
		// These setters run before the processing config reads params below. Any fragment settings
		// it reads for itself replace the values pushed in here.
		setFragmentMMD(params.getDoubleValue("mass.fragment", 0.02));
		setFragmentMMDUnit(params.getValue("mass.fragment_unit", MassTools.getMMDUnitName(1)));
		
		// --- preprocessing/fragmentation parameters ---
		mProcessingConfig.setParameters(params);
		mFragmentationConfig.setParameters(params);
		
		// scoring parameters
		if (params.getValue("score.name", "xtandem").equals("xtandem")) {
			mScoring = DbEngineScoring.DB_ENGINE_XTANDEM;
		}
		else {
			mScoring = DbEngineScoring.DB_ENGINE_MSCANDB;
		}
	}
	
	/* ---------------------------- Utility methods ---------------------------- */

	/**
	 * @param obj the source object
	 * @return true if the two objects are equal
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		// mScoring takes part in equality and in hashCode. Two configs that differ only in
		// scoring function compare unequal.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DbEngineScoringConfig other = (DbEngineScoringConfig) obj;
		// Doubles are compared via doubleToLongBits, so NaN equals NaN while 0.0 and -0.0 differ.
		if (Double.doubleToLongBits(mFragmentMMD) != Double
				.doubleToLongBits(other.mFragmentMMD))
			return false;
		if (mFragmentMMDUnit != other.mFragmentMMDUnit)
			return false;
		if (mFragmentationConfig == null) {
			if (other.mFragmentationConfig != null)
				return false;
		} else if (!mFragmentationConfig.equals(other.mFragmentationConfig))
			return false;
		if (Double.doubleToLongBits(mParentMMD) != Double
				.doubleToLongBits(other.mParentMMD))
			return false;
		if (mParentMMDUnit != other.mParentMMDUnit)
			return false;
		if (mScoring != other.mScoring)
			return false;
		if (mProcessingConfig == null) {
			if (other.mProcessingConfig != null)
				return false;
		} else if (!mProcessingConfig.equals(other.mProcessingConfig))
			return false;
		return true;
	}

	/**
	 * @return hash code
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		// Hashes exactly the fields equals compares, so equal configs hash equally. A new field
		// must go into both methods or neither.
		temp = Double.doubleToLongBits(mFragmentMMD);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + mFragmentMMDUnit;
		result = prime
				* result
				+ ((mFragmentationConfig == null) ? 0
						: mFragmentationConfig.hashCode());
		temp = Double.doubleToLongBits(mParentMMD);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + mParentMMDUnit;
		result = prime * result + mScoring;
		result = prime * result
				+ ((mProcessingConfig == null) ? 0 : mProcessingConfig.hashCode());
		return result;
	}

	/**
	 * @return string representation of the given object
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer str = new StringBuffer();
		
		str.append("Parent MMD: ");
		str.append(mParentMMD);
		str.append(" [");
		str.append(MassTools.getMMDUnitName(mParentMMDUnit));
		str.append("]");
		str.append("\nFragment MMD: ");
		str.append(mFragmentMMD);
		str.append(" [");
		str.append(MassTools.getMMDUnitName(mFragmentMMDUnit));
		str.append("]");
		
		str.append("\nScoring function: ");
		// Appends "null" when mScoring lies outside the engine name table.
		str.append(DbEngineScoring.getDbEngineName(mScoring));
		
		str.append("\n\nFragmentation config:\n");
		str.append(mFragmentationConfig);
		
		str.append("\n\nProcessing config:\n");
		str.append(mProcessingConfig);
		
		return str.toString();
	}
	
	/* ---------------------------- Serialization methods ---------------------------- */
	
	/**
	 * Deserialize this object directly: all the non-transient and non-static fields
	 * will be deserialized/copied from the given stream.
	 * @param aInputStream serialized stream to read this object from
	 * @throws ClassNotFoundException raised if a class is not found
	 * @throws IOException raised in case of any I/O error
	 */
	private void readObject(ObjectInputStream aInputStream) throws ClassNotFoundException, IOException {
		aInputStream.defaultReadObject(); // deserialize all non-transient / non-static fields
	}
	
	/**
	 * Serialize this object directly: all the non-transient and non-static fields
	 * will be serialized/written in the given stream.
	 * @param aOutputStream serialized stream to write this object
	 * @throws IOException raised in case of any I/O error
	 */
	private void writeObject(final ObjectOutputStream aOutputStream) throws IOException {
		// Writes every non-transient field, the two sub-configs included. Their classes must be
		// Serializable or writing throws.
		aOutputStream.defaultWriteObject(); // serialize all non-transient / non-static fields
	}

} // class DbEngineScoringConfig
