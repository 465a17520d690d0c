/*
 * Describes one search output file format: id, engine code, display name, file extensions, and
 * whether such files carry sequences and spectra. toString returns the name, so the format
 * displays as that name in lists.
 */
package ixvevo.ms.msms.io;

public final class MsMsFileFormat {
	
	private int mId						= -1;
	private String mName				= null;
	private int mDbEngine				= 1;
	private boolean mHasSpectra		    = false;
	private boolean mHasSequences	    = false;
	
	private String[] mExtenstion	    = null;

	/**
	 * Takes hasSequences before hasSpectra, and keeps a reference to the extension array rather
	 * than a copy.
	 */
	public MsMsFileFormat(int id, int dbEngine, String name, String[] extension, boolean hasSequences, boolean hasSpectra) {
		
		mId						= id;
		mName					= name;
		mDbEngine				= dbEngine;
		mExtenstion				= extension;
		mHasSpectra				= hasSpectra;
		mHasSequences			= hasSequences;
	}
	
	public int getId() {
		return mId;
	}

	public int getDbEngine() {
		return mDbEngine;
	}

	public String getName() {
		return mName;
	}
	
	public boolean hasSpectra() {
		return mHasSpectra;
	}

	public boolean hasSequences() {
		return mHasSequences;
	}
	
	public String[] getExtenstion() {
		return mExtenstion;
	}

	public void setId(int id) {
		mId = id;
	}

	public void setDbEngine(int dbEngine) {
		mDbEngine = dbEngine;
	}
	
	/**
	 * MsMsFile keys its registry by the name given at registration, so renaming a registered
	 * format makes getFileFormatId return -1 unless the new name belongs to another format.
	 */
	public void setName(String name) {
		mName = name;
	}

	public void setHasSpectra(boolean hasSpectra) {
		mHasSpectra = hasSpectra;
	}
	
	public void setHasSequences(boolean hasSequences) {
		mHasSequences = hasSequences;
	}

	public void setExtenstion(String[] extenstion) {
		mExtenstion = extenstion;
	}

	public String toString() {
		return mName;
	}
}
