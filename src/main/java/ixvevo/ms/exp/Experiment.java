/*
 * Models an experiment as an ordered list of sample groups, each holding samples, plus
 * experiment-wide settings: a database code, a search engine code, an optional iTraq
 * configuration, a map of protein families and a map of protein details keyed by protein id. An
 * experiment is built empty, built from a directory tree, or copied from another experiment. Most
 * queries take a group index and a sample index where -1 widens the scope: (-1, -1) covers every
 * group, (g, -1) one whole group and (g, s) one sample. Each scoped call forwards to the matching
 * SamplesGroup or Sample, and an out-of-range group makes it do nothing, return null or return
 * zero. Groups added here get a back reference to this experiment.
 */
package ixvevo.ms.exp;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.io.MScanFileFilter;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.io.MsMsFile;
import ixvevo.ms.msms.io.MsMsFileFormat;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.system.MScanSystemTools;

/**
 * Serializable, so every non-transient field must itself be serializable for an experiment to be
 * written out; the serialVersionUID lets saved experiments load while the field layout stays
 * compatible.
 */
public final class Experiment implements Serializable {
	private static final long serialVersionUID = -8322545694050396047L;
	
	/**
	 * Display labels indexed by the CREATE_MODE_* values below, so the array order must match
	 * those constants 0, 1 and 2.
	 */
	public static final String[] CREATE_MODE_STR = {
			"Directories and files", "Directories only", "Files only"
	};
	public static final int CREATE_MODE_DIRS_AND_FILES = 0;
	public static final int CREATE_MODE_DIRS_ONLY = 1;
	public static final int CREATE_MODE_FILES_ONLY = 2;
	
	private String mName;
	private String mFilename;
	private String mExpDirName;
	private String mDescription;
	/**
	 * Starts at -1; only createEmpty, setDb and the copy constructor change it.
	 */
	private int mDb = -1;
	private int mDbEngine = DbEngineScoring.DB_ENGINE_NONE;
	
	/**
	 * Null when the experiment is not iTraq; isITraq and both plex checks rely on that.
	 */
	private iTraqConfig mITraqConfig;
	
	/**
	 * Stays null until setFamilies or the copy constructor fills it, so readers must allow for
	 * null, as hasFamilies does.
	 */
	private LinkedHashMap<String, MsMsProteinFamily> mProteinFamilies;
	/**
	 * Protein details keyed by protein id, in insertion order; both constructors leave it
	 * non-null, which addProteinInfo(String, Protein) and removeProteinInfo rely on.
	 */
	private LinkedHashMap<String, Protein> mProteinsInfo;
	
	private Vector<SamplesGroup> mGroupsList;
	
	/**
	 * Changed only by setModified and the copy constructor; no other mutator here sets it.
	 */
	private boolean mModified;
	
	/**
	 * Leaves the families map null and the database at -1; groups and protein details start empty.
	 */
	public Experiment(String name) {
		mName = new String(name);
		mFilename = new String("");
		mExpDirName = new String("");
		mDescription = new String("");
		
		mGroupsList = new Vector<SamplesGroup>();
		
		mProteinsInfo = new LinkedHashMap<String, Protein>();
	}
	/**
	 * With infoOnly, groups are copied through SamplesGroup's infoOnly copy and the families map
	 * is copied without being handed to the groups; otherwise setFamilies also gives the new map
	 * to every copied group. Groups must be copied before families, because setFamilies walks
	 * mGroupsList, which by then has to hold the new groups.
	 */
	public Experiment(Experiment ex, boolean infoOnly) {
		mName = new String(ex.mName);
		mFilename = new String(ex.mFilename);
		mExpDirName = new String(ex.mExpDirName);
		mDescription = new String(ex.mDescription);
		
		// Goes through the setter so a new iTraqConfig is built from the source one instead of the
		// same object being kept.
		setITraqConfig(ex.mITraqConfig);
		
		mDb = ex.mDb;
		mDbEngine = ex.mDbEngine;
		mModified = ex.mModified;
		
		// setGroupsList replaces mGroupsList before adding, and addGroup points each copied group
		// back at this experiment.
		setGroupsList(ex.mGroupsList, infoOnly);
		setProteinsInfo(ex.mProteinsInfo);
		
		if(ex.mProteinFamilies != null) {
			if(infoOnly == true) {
				mProteinFamilies = new LinkedHashMap<String, MsMsProteinFamily>(ex.mProteinFamilies);
			}
			else {
				setFamilies(ex.mProteinFamilies);
			}
		}
	}
	public Experiment(Experiment ex) {
		this(ex, false);
	}
	
	/**
	 * Each subdirectory, in the order reorderFileList gives, becomes a group named after it in the
	 * two directory modes, and the files directly in dir form one more group in the two file
	 * modes. Groups with no samples are dropped. Throws MScanException when checkDirectory rejects
	 * dir; an unknown createMode yields an experiment with its directory set but no groups.
	 */
	public static Experiment createFromDir(String name, File dir,
			ArrayList<MsMsFileFormat> fileFormats, int createMode)
			throws MScanException {
		Experiment newExperiment = null;
		
		File[] subDirsList = null;
		
		SamplesGroup newSamplesGroup = null;
		
		// Counter for renaming the top-level group on a clash: the first retry is "Group 2", then
		// "Group 3", and so on.
		int newSamplesGroupNumber = 2;
		
		if(MScanSystemTools.checkDirectory(dir) == true) {
			newExperiment = new Experiment(name);
			newExperiment.mExpDirName = dir.getPath();
			
			switch(createMode) {
				case CREATE_MODE_DIRS_AND_FILES:
				case CREATE_MODE_DIRS_ONLY:
					subDirsList = dir.listFiles(new MScanFileFilter(""));
					// listFiles returns null when dir cannot be listed, so that case and an empty
					// list both add no directory groups.
					if(subDirsList != null && subDirsList.length != 0) {
						subDirsList = MScanSystemTools.reorderFileList(subDirsList);
						for(int i = 0; i < subDirsList.length; i++) {
							newSamplesGroup = SamplesGroup.createFromDir(
									subDirsList[i].getName(), subDirsList[i], fileFormats);
							if(newSamplesGroup.getSamplesCount() > 0) {
								newExperiment.addGroup(newSamplesGroup);
							}
						}
					}
					// Only the directory-only mode stops here; the directories-and-files mode
					// falls through into the files case so it also adds a group for the files in
					// dir itself.
					if(createMode == CREATE_MODE_DIRS_ONLY) {
						break;
					}
				
				case CREATE_MODE_FILES_ONLY:
					newSamplesGroup = SamplesGroup.createFromDir(
							"Group 1", dir, fileFormats);
					if(newSamplesGroup.getSamplesCount() > 0) {
						// rename the group until its name does not clash with a subdirectory group
						while(newExperiment.addGroup(newSamplesGroup) == false) {
							// Keeps the text before the first space and appends the counter, so
							// "Group 1" becomes "Group 2", then "Group 3". This needs a space in
							// the name, which the fixed starting name and every rename keep.
							newSamplesGroup.setName(
									newSamplesGroup.getName().substring(0,
											newSamplesGroup.getName().indexOf(" ")) +
									" " + String.valueOf(newSamplesGroupNumber++));
						}
					}
					break;
			}
		}
		else {
			throw new MScanException("Error while opening directory:\n" + dir.getPath());
		}
		
		return newExperiment;
	}
	/**
	 * Makes one group holding one sample whose file format is the default for dbEngine, then
	 * records db and dbEngine.
	 */
	public static Experiment createEmpty(String name, int db, int dbEngine) {
		Experiment newExperiment = null;
		
		SamplesGroup newSamplesGroup = null;
		Sample newSample = null;
		
		newExperiment = new Experiment(name);
		
		newSamplesGroup = new SamplesGroup("Group 1");
		newSample = new Sample("Sample " + String.valueOf(1));
		newSample.setFileFormat(MsMsFile.getDefaultFileFormat(dbEngine));
		newSamplesGroup.addSample(newSample);
		newExperiment.addGroup(newSamplesGroup);
		
		newExperiment.mDb = db;
		newExperiment.mDbEngine = dbEngine;
		
		return newExperiment;
	}
	
	/**
	 * Null becomes an empty string; with the constructors also setting these names, the matching
	 * getters do not return null.
	 */
	public void setName(String name) {
		mName = (name != null) ? name : "";
	}
	public void setFilename(String filename) {
		mFilename = (filename != null) ? filename : "";
	}
	public void setExpDirName(String dirname) {
		mExpDirName = (dirname != null) ? dirname : "";
	}
	public void setDescription(String desc) {
		mDescription = (desc != null) ? desc : "";
	}
	public void setDb(int db) {
		mDb = db;
	}
	public void setDbEngine(int dbEngine) {
		mDbEngine = dbEngine;
	}
	public void setModified(boolean modified) {
		mModified = modified;
	}
	/**
	 * Stores a new iTraqConfig built from config rather than config itself; null turns iTraq mode
	 * off.
	 */
	public void setITraqConfig(iTraqConfig config) {
		mITraqConfig = (config != null) ? new iTraqConfig(config) : null;
	}
	
	public String getName() {
		return mName;
	}
	public String getFilename() {
		return mFilename;
	}
	public String getDescription() {
		return mDescription;
	}
	public String getExpDirname() {
		return mExpDirName;
	}
	public int getDb() {
		return mDb;
	}
	public int getDbEngine() {
		return mDbEngine;
	}
	public boolean isModified() {
		return mModified;
	}
	/**
	 * Returns the stored config object, so changes made through it alter this experiment.
	 */
	public iTraqConfig getITraqConfig() {
		return mITraqConfig;
	}
	public boolean isITraq() {
		return (mITraqConfig != null) ? true : false;
	}
	/**
	 * Reads mClassesCount directly: 4 means 4-plex, 8 means 8-plex, and any other count matches
	 * neither check.
	 */
	public boolean isITraq4Plex() {
		return (isITraq() && mITraqConfig.mClassesCount == 4) ?
				true : false;
	}
	public boolean isITraq8Plex() {
		return (isITraq() && mITraqConfig.mClassesCount == 8) ?
				true : false;
	}
	
	/**
	 * True as soon as any group reports itself scanned; false when there are no groups.
	 */
	public boolean isScanned() {
		SamplesGroup currentGroup = null;
		
		for(int i = 0; i < mGroupsList.size(); i++) {
			currentGroup = mGroupsList.get(i);
			if(currentGroup.isScanned() == true) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns {-1, -1} for this experiment, {group, -1} for a group held here, matched by
	 * identity, and {group, sample} for a sample found in a group. Null comes back for null,
	 * another experiment, an unknown group or sample, or any other type.
	 */
	public int[] getObjectIndex(Object obj) {
		int groupIndex = -1;
		
		int[] objIndex = null;
		
		if(obj == null) {
			return objIndex;
		}
		
		if(obj instanceof Experiment &&
				(Experiment)obj == this) {
			objIndex = new int[] {-1, -1};
		}
		else if(obj instanceof SamplesGroup &&
				(groupIndex = getGroupIndex((SamplesGroup)obj)) != -1) {
			objIndex = new int[] {groupIndex, -1};
		}
		else if(obj instanceof Sample) {
			objIndex = getSampleIndex((Sample)obj);
			if(objIndex[0] == -1 && objIndex[1] == -1) { // sample not found in any group
				objIndex = null;
			}
		}
		
		return objIndex;
	}
	
	public int getGroupsCount() {
		return mGroupsList.size();
	}
	public Vector<SamplesGroup> getGroupsList() {
		return mGroupsList;
	}
	/**
	 * Linear search by exact name; the first match in list order wins, and null means none.
	 */
	public SamplesGroup getGroup(String groupName) {
		SamplesGroup currentGroup = null;
		SamplesGroup selectedGroup = null;
		
		for(int i = 0; i < mGroupsList.size(); i++) {
			currentGroup = mGroupsList.get(i);
			if(currentGroup.getName().equals(groupName) == true) {
				selectedGroup = currentGroup;
				break;
			}
		}
		
		return selectedGroup;
	}
	public SamplesGroup getGroup(int groupIndex) {
		if(groupIndex < mGroupsList.size() && groupIndex >= 0) {
			return mGroupsList.get(groupIndex);
		}
		else {
			return null;
		}
	}
	/**
	 * Compares references with ==, not equals, so a different group with the same name gives -1.
	 */
	public int getGroupIndex(SamplesGroup group) {
		int groupIndex = -1;
		
		for(int i = 0; i < mGroupsList.size(); i++) {
			if(mGroupsList.get(i) == group) {
				groupIndex = i;
				break;
			}
		}
		
		return groupIndex;
	}
	/**
	 * Each group is copied with SamplesGroup's copy constructor and added through addGroup, so a
	 * copy that contains reports as already present is dropped; null leaves an empty list.
	 */
	public void setGroupsList(Vector<SamplesGroup> groupsList, boolean infoOnly) {
		if(groupsList != null) {
			mGroupsList = new Vector<SamplesGroup>(groupsList.size());
			for(int i = 0; i < groupsList.size(); i++) {
				addGroup(new SamplesGroup(groupsList.get(i), infoOnly));
			}
		}
		else {
			mGroupsList = new Vector<SamplesGroup>();
		}
	}
	/**
	 * Rejects a group that mGroupsList.contains already reports, which compares with
	 * SamplesGroup.equals; on success the group's experiment is set to this one. createFromDir
	 * depends on the false result to rename a clashing group.
	 */
	public boolean addGroup(SamplesGroup group) {
		if(mGroupsList.contains(group) == true) {
			return false;
		}
		else {
			mGroupsList.add(group);
			group.setExperiment(this);
			return true;
		}
	}
	/**
	 * Builds a new empty group with that name and adds it under the same rule as
	 * addGroup(SamplesGroup).
	 */
	public boolean addGroup(String groupName) {
		SamplesGroup group = new SamplesGroup(groupName);
		
		if(mGroupsList.contains(group) == true) {
			return false;
		}
		else {
			mGroupsList.add(group);
			group.setExperiment(this);
			return true;
		}
	}
	public void removeGroup(String groupName) {
		// A group is removed only when SamplesGroup.equals finds it equal to a new group of that
		// name; with no match nothing changes.
		int groupIndex = mGroupsList.indexOf(new SamplesGroup(groupName));
		
		if(groupIndex != -1) {
			mGroupsList.remove(groupIndex);
		}
	}
	public void removeGroup(int groupIndex) {
		if(groupIndex < mGroupsList.size() && groupIndex >= 0) {
			mGroupsList.remove(groupIndex);
		}
	}
	/**
	 * A non-empty allStr comes first, then one name per group: groups "A" and "B" with allStr
	 * "All" give {"All", "A", "B"}, while null or empty allStr gives {"A", "B"}.
	 */
	public String[] getGroupsNames(String allStr) {
		String[] groupsList = null;
		SamplesGroup currentGroup = null;
		int itemsStart = 0;
		
		if(allStr != null && allStr.length() != 0) {
			groupsList = new String[mGroupsList.size() + 1];
			groupsList[0] = new String(allStr);
			itemsStart = 1;
		}
		else {
			groupsList = new String[mGroupsList.size()];
			itemsStart = 0;
		}
		for(int i = 0; i < mGroupsList.size(); i++) {
			currentGroup = mGroupsList.get(i);
			groupsList[i + itemsStart] = new String(currentGroup.getName());
		}
		
		return groupsList;
	}
	
	/**
	 * group -1 counts every sample, a valid group with sample -1 counts that group, and a specific
	 * sample yields 1 when its index is below the group's count and 0 otherwise; an out-of-range
	 * group gives 0.
	 */
	public int getSamplesCount(int group, int sample) {
		SamplesGroup currentGroup = null;
		int samplesCount = 0;
		
		if(group == -1) {
			samplesCount = getSamplesCount();
		}
		else if(group >= 0 && group < mGroupsList.size()) {
			currentGroup = mGroupsList.get(group);
			if(sample != -1) {
				samplesCount = (sample < currentGroup.getSamplesCount()) ? 1 : 0;
			}
			else {
				samplesCount = currentGroup.getSamplesCount();
			}
		}
		
		return samplesCount;
	}
	public int getSamplesCount(int groupIndex) {
		int samplesCount = 0;
		
		if(groupIndex >= 0 && groupIndex < mGroupsList.size()) {
			samplesCount = mGroupsList.get(groupIndex).getSamplesCount();
		}
		
		return samplesCount;
	}
	public int getSamplesCount() {
		int samplesNr = 0;
		SamplesGroup currentGroup = null;
		
		for(int i = 0; i < mGroupsList.size(); i++) {
			currentGroup = mGroupsList.get(i);
			samplesNr += currentGroup.getSamplesCount();
		}
		
		return samplesNr;
	}
	/**
	 * sampleIndex is used first when it is not -1 and then needs a valid group; otherwise
	 * groupIndex -1 lists every sample. Bad indexes give null.
	 */
	public String[] getSamplesNames(int groupIndex, int sampleIndex, boolean withGroupName) {
		String[] samplesNames = null;
		SamplesGroup currentGroup = null;
		Sample currentSample = null;
		
		if(sampleIndex != -1) {
			if((currentGroup = getGroup(groupIndex)) != null &&
					(currentSample = currentGroup.getSample(sampleIndex)) != null) {
				samplesNames = (withGroupName == true) ?
						new String[] {new String(currentGroup.getName()) + ": " +
							currentSample.getName()} :
						new String[] {currentSample.getName()};
			}
		}
		else if(groupIndex != -1) {
			if((currentGroup = getGroup(groupIndex)) != null) {
				samplesNames = currentGroup.getSamplesNames(withGroupName);
			}
		}
		else {
			samplesNames = getSamplesNames(withGroupName);
		}
		
		return samplesNames;
	}
	/**
	 * Flattens names in group order; with withGroupName each entry reads "group: sample". Returns
	 * null, not an empty array, when there are no samples, and the array is sized by
	 * getSamplesCount, so the per-group loop must agree with that total.
	 */
	public String[] getSamplesNames(boolean withGroupName) {
		String[] samplesNames = null;
		int samplesCount = 0;
		int sampleCounter = 0;
		SamplesGroup currentGroup = null;
		Sample currentSample = null;
		
		if((samplesCount = getSamplesCount()) != 0) {
			samplesNames = new String[samplesCount];
		}
		else {
			return samplesNames;
		}
		for(int i = 0; i < mGroupsList.size(); i++) {
			currentGroup = mGroupsList.get(i);
			for(int j = 0; j < currentGroup.getSamplesCount(); j++) {
				currentSample = currentGroup.getSample(j);
				if(withGroupName == true) {
					samplesNames[sampleCounter++] =
						new String(currentGroup.getName()) + ": " + currentSample.getName();
				}
				else {
					samplesNames[sampleCounter++] = currentSample.getName();
				}
			}
		}
		
		return samplesNames;
	}
	
	/**
	 * Expects {group, sample}, as getSampleIndex builds it; other lengths give null.
	 */
	public Sample getSample(int[] index) {
		Sample sample = null;
		
		if(index.length == 2) {
			sample = getSample(index[0], index[1]);
		}
		
		return sample;
	}
	public Sample getSample(int groupIndex, int sampleIndex) {
		Sample sample = null;
		SamplesGroup currentGroup = null;
		
		if(groupIndex >= 0 && groupIndex < mGroupsList.size()) {
			currentGroup = mGroupsList.get(groupIndex);
			if(sampleIndex >= 0 && sampleIndex < currentGroup.getSamplesCount()) {
				sample = currentGroup.getSample(sampleIndex);
			}
		}
		
		return sample;
	}
	/**
	 * Maps a flat index over all groups to a group and an in-group index by subtracting each
	 * group's size until the rest fits. With groups of 3 and 2 samples, index 4 leaves 1 after
	 * group 0 and lands on sample 1 of group 1. Out-of-range indexes give null.
	 */
	public Sample getSample(int sampleIndex) {
		int currentSampleIndex = sampleIndex;
		int groupIndex = 0;
		int newSampleIndex = 0;
		Sample sample = null;
		SamplesGroup currentGroup = null;
		
		if(sampleIndex >= 0 && sampleIndex < getSamplesCount()) {
			for(int i = 0; i < mGroupsList.size(); i++) {
				currentGroup = mGroupsList.get(i);
				if(currentSampleIndex - currentGroup.getSamplesCount() < 0) {
					groupIndex = i;
					newSampleIndex = currentSampleIndex;
					break;
				}
				else {
					currentSampleIndex -= currentGroup.getSamplesCount();
				}
			}
			
			sample = getSample(groupIndex, newSampleIndex);
		}
		
		return sample;
	}
	/**
	 * Always returns two elements; {-1, -1} means no group holds the sample, and the first group
	 * that does wins.
	 */
	public int[] getSampleIndex(Sample sample) {
		int[] sampleIndex = null;
		int groupIndex = -1;
		
		sampleIndex = new int[2];
		sampleIndex[0] = -1; sampleIndex[1] = -1;
		for(int i = 0; i < mGroupsList.size(); i++) {
			groupIndex = mGroupsList.get(i).getSampleIndex(sample);
			if(groupIndex != -1) {
				sampleIndex[0] = i;
				sampleIndex[1] = groupIndex;
				break;
			}
		}
		
		return sampleIndex;
	}
	/**
	 * Uses the same flat order as getSamplesNames and getSample(int), so position i here is flat
	 * index i there; null when there are no samples.
	 */
	public Sample[] getSamples() {
		Sample[] samplesList = null;
		SamplesGroup currentGroup = null;
		int samplesCount = 0, samplesCounter = 0;
		
		if((samplesCount = getSamplesCount()) != 0) {
			samplesList = new Sample[samplesCount];
		}
		else {
			return samplesList;
		}
		
		for(int i = 0; i < mGroupsList.size(); i++) {
			currentGroup = mGroupsList.get(i);
			for(int j = 0; j < currentGroup.getSamplesCount(); j++) {
				samplesList[samplesCounter++] = currentGroup.getSample(j);
			}
		}
		
		return samplesList;
	}
	/**
	 * Scope rules as in getSamplesCount(int, int); a sample index at or past the group's size
	 * gives null.
	 */
	public Sample[] getSamples(int group, int sample) {
		Sample[] samplesList = null;
		SamplesGroup currentGroup = null;
		
		if(group == -1) {
			samplesList = getSamples();
		}
		else if(group >= 0 && group < mGroupsList.size()) {
			currentGroup = mGroupsList.get(group);
			if(sample != -1) {
				samplesList = (sample < currentGroup.getSamplesCount()) ?
						new Sample[] {currentGroup.getSample(sample)} : null;
			}
			else {
				samplesList = currentGroup.getSamples();
			}
		}
		
		return samplesList;
	}
	public Sample[] getSamples(int[] sampleIndex) {
		Sample[] samplesList = null;
		
		if(sampleIndex != null && sampleIndex.length == 2) {
			samplesList = getSamples(sampleIndex[0], sampleIndex[1]);
		}
		
		return samplesList;
	}
	/**
	 * Expects {group, sample}; any other length does nothing.
	 */
	public void removeSample(int[] sampleIndex) {
		if(sampleIndex.length == 2) {
			removeSample(sampleIndex[0], sampleIndex[1]);
		}
	}
	public void removeSample(int groupIndex, int sampleIndex) {
		SamplesGroup currentGroup = null;
		
		if(groupIndex >= 0 && groupIndex < mGroupsList.size()) {
			currentGroup = mGroupsList.get(groupIndex);
			if(sampleIndex >= 0 && sampleIndex < currentGroup.getSamplesCount()) {
				currentGroup.removeSample(sampleIndex);
			}
		}
	}
	/**
	 * Removes the sample only from the first group that holds it.
	 */
	public void removeSample(Sample sample) {
		SamplesGroup currentGroup = null;
		int sampleIndex = -1;
		
		for(int i = 0; i < mGroupsList.size(); i++) {
			currentGroup = mGroupsList.get(i);
			if((sampleIndex = currentGroup.getSampleIndex(sample)) != -1) {
				currentGroup.removeSample(sampleIndex);
				break;
			}
		}
	}

	/**
	 * With group -1 the first non-null result from the groups, each asked with -1, is returned in
	 * list order.
	 */
	@Deprecated
	public String[] getFixedPtmNames(int group, int sample) {
		String[] fixedPtmNames = null;
		
		if(group == -1) {
			for(int i = 0; i < mGroupsList.size(); i++) {
				if((fixedPtmNames = mGroupsList.get(i).getFixedPtmNames(-1)) != null) {
					break;
				}
			}
		}
		else if(group >= 0 && group < mGroupsList.size()) {
			fixedPtmNames = mGroupsList.get(group).getFixedPtmNames(sample);
		}
		
		return fixedPtmNames;
	}
	/**
	 * Builds one PTMSymbolsMap from all samples together and gives that same map to every sample
	 * header, so modification symbols agree across the experiment; with no samples nothing
	 * happens.
	 */
	@Deprecated
	public void setPtmSymbolsMap() {
		Sample[] samplesList = null;
		PTMSymbolsMap ptmsHash = null;
		
		if((samplesList = getSamples()) != null) {
			ptmsHash = PTMTools.createPtmSymbolsHash(samplesList);
			for(int i = 0; i < samplesList.length; i++) {
				samplesList[i].getHeader().setVariablePTMsMap(ptmsHash);
			}
		}
	}
	/**
	 * Builds the shared symbol map the same way and lets PTMTools rewrite the samples'
	 * modification strings against it.
	 */
	public void correctPtmStrings() {
		Sample[] samplesList = null;
		PTMSymbolsMap ptmsHash = null;
		
		if((samplesList = getSamples()) != null) {
			ptmsHash = PTMTools.createPtmSymbolsHash(samplesList);
			PTMTools.correctPtmStrings(samplesList, ptmsHash);
		}
	}
	
	/**
	 * Refreshes scan info for the scope chosen by group and sample, using the same -1 rules as the
	 * other scoped methods.
	 */
	public void updateScanInfo(int group, int sample) {
		SamplesGroup currentGroup = null;
		
		if(group == -1) {
			for(int i = 0; i < mGroupsList.size(); i++) {
				currentGroup = mGroupsList.get(i);
				currentGroup.updateScanInfo();
			}
		}
		else if(group >= 0 && group < mGroupsList.size()) {
			currentGroup = mGroupsList.get(group);
			if(sample != -1) {
				if(sample < currentGroup.getSamplesCount()) {
					currentGroup.getSample(sample).updateScanInfo();
				}
			}
			else {
				currentGroup.updateScanInfo();
			}
		}
	}
	public void updateScanInfo() {
		updateScanInfo(-1, -1);
	}
	
	public boolean hasFamilies() {
		return (mProteinFamilies != null && mProteinFamilies.size() > 0) ?
				true : false;
	}
	/**
	 * Copies pFs into a new LinkedHashMap, so later puts or removes on pFs leave the stored map
	 * alone, and hands that one map to every current group; null gives an empty map. Groups added
	 * afterwards do not receive it.
	 */
	public void setFamilies(LinkedHashMap<String, MsMsProteinFamily> pFs) {
		SamplesGroup currentGroup = null;
		
		mProteinFamilies = (pFs != null) ?
			new LinkedHashMap<String, MsMsProteinFamily>(pFs) :
			new LinkedHashMap<String, MsMsProteinFamily>();
		
		for(int i = 0; i < mGroupsList.size(); i++) {
			currentGroup = mGroupsList.get(i);
			currentGroup.setFamilies(mProteinFamilies);
		}
	}
	public LinkedHashMap<String, MsMsProteinFamily> getFamilies() {
		return mProteinFamilies;
	}
	/**
	 * Fills the caller's map instead of returning one; an invalid scope leaves pFs unchanged.
	 */
	public void getFamilies(LinkedHashMap<String, MsMsProteinFamily> pFs, int group, int sample) {
		SamplesGroup currentGroup = null;
		
		if(group == -1) {
			for(int i = 0; i < mGroupsList.size(); i++) {
				currentGroup = mGroupsList.get(i);
				currentGroup.getFamilies(pFs);
			}
		}
		else if(group >= 0 && group < mGroupsList.size()) {
			currentGroup = mGroupsList.get(group);
			if(sample != -1) {
				if(sample < currentGroup.getSamplesCount()) {
					currentGroup.getSample(sample).getFamilies(pFs);
				}
			}
			else {
				currentGroup.getFamilies(pFs);
			}
		}
	}
	public void getFamilies(LinkedHashMap<String, MsMsProteinFamily> pFs) {
		getFamilies(pFs, -1, -1);
	}
	/**
	 * Stops at the first group whose checkFamilies returns true and returns true; false when none
	 * do or there are no groups.
	 */
	public boolean checkFamilies() {
		boolean familiesError = false;
		SamplesGroup currentGroup = null;
		
		for(int i = 0; i < mGroupsList.size(); i++) {
			currentGroup = mGroupsList.get(i);
			if((familiesError = currentGroup.checkFamilies()) == true) {
				break;
			}
		}
		
		return familiesError;
	}
	public void removeFamily(MsMsProteinFamily pF,
			int group, int sample, boolean deleteProteins) {
		SamplesGroup currentGroup = null;
		
		if(group == -1) {
			for(int i = 0; i < mGroupsList.size(); i++) {
				currentGroup = mGroupsList.get(i);
				currentGroup.removeFamily(pF, deleteProteins);
			}
		}
		else if(group >= 0 && group < mGroupsList.size()) {
			currentGroup = mGroupsList.get(group);
			if(sample != -1) {
				if(sample < currentGroup.getSamplesCount()) {
					currentGroup.getSample(sample).removeFamily(pF, deleteProteins);
				}
			}
			else {
				currentGroup.removeFamily(pF, deleteProteins);
			}
		}
	}
	
	/**
	 * Searches every group by the hit's id through getProtein.
	 */
	public boolean hasProtein(MsMsProteinHit pH) {
		return (getProtein(pH) != null) ?
				true : false;
	}
	public boolean hasProtein(String id) {
		return (getProtein(id) != null) ?
				true : false;
	}
	/**
	 * The first group in list order that holds the id supplies the hit; null when none does.
	 */
	public MsMsProteinHit getProtein(String id) {
		MsMsProteinHit newPH = null;
		SamplesGroup currentGroup = null;
		
		for(int i = 0; i < mGroupsList.size(); i++) {
			currentGroup = mGroupsList.get(i);
			if((newPH = currentGroup.getProtein(id)) != null) {
				break;
			}
		}
		
		return newPH;
	}
	public MsMsProteinHit getProtein(MsMsProteinHit pH) {
		return getProtein(pH.getId());
	}
	public MsMsProteinHit getProtein(String id, int group, int sample) {
		MsMsProteinHit newPH = null;
		SamplesGroup currentGroup = null;
		
		if(group == -1) {
			newPH = getProtein(id);
		}
		else if(group >= 0 && group < mGroupsList.size()) {
			currentGroup = mGroupsList.get(group);
			if(sample != -1) {
				if(sample < currentGroup.getSamplesCount()) {
					newPH = currentGroup.getSample(sample).getProtein(id);
				}
			}
			else {
				newPH = currentGroup.getProtein(id);
			}
		}
		
		return newPH;
	}
	public MsMsProteinHit getProtein(MsMsProteinHit pH, int group, int sample) {
		return getProtein(pH.getId(), group, sample);
	}
	/**
	 * Adds hits into the caller's map, group by group in list order, for the chosen scope.
	 */
	public void getProteins(LinkedHashMap<String, MsMsProteinHit> pHs, int group, int sample) {
		SamplesGroup currentGroup = null;
		
		if(group == -1) {
			for(int i = 0; i < mGroupsList.size(); i++) {
				currentGroup = mGroupsList.get(i);
				currentGroup.getProteins(pHs);
			}
		}
		else if(group >= 0 && group < mGroupsList.size()) {
			currentGroup = mGroupsList.get(group);
			if(sample != -1) {
				if(sample < currentGroup.getSamplesCount()) {
					currentGroup.getSample(sample).getProteins(pHs);
				}
			}
			else {
				currentGroup.getProteins(pHs);
			}
		}
	}
	public void getProteins(LinkedHashMap<String, MsMsProteinHit> pHs) {
		getProteins(pHs, -1, -1);
	}
	/**
	 * group -1 removes the hit from every group; otherwise only from the chosen group or sample.
	 */
	public void removeProtein(MsMsProteinHit pH, int group, int sample) {
		SamplesGroup currentGroup = null;
		
		if(group == -1) {
			removeProtein(pH);
		}
		else if(group >= 0 && group < mGroupsList.size()) {
			currentGroup = mGroupsList.get(group);
			if(sample != -1) {
				if(sample < currentGroup.getSamplesCount()) {
					currentGroup.getSample(sample).removeProtein(pH);
				}
			}
			else {
				currentGroup.removeProtein(pH);
			}
		}
	}
	public void removeProtein(MsMsProteinHit pH) {
		SamplesGroup currentGroup = null;
		
		for(int i = 0; i < mGroupsList.size(); i++) {
			currentGroup = mGroupsList.get(i);
			currentGroup.removeProtein(pH);
		}
	}
	
	public boolean hasProteinsInfo() {
		return (mProteinsInfo != null && mProteinsInfo.size() > 0) ?
				true : false;
	}
	/**
	 * Returns the live map, typed as HashMap because LinkedHashMap extends it; changes made
	 * through it act on this experiment.
	 */
	public HashMap<String, Protein> getProteinsInfo() {
		return mProteinsInfo;
	}
	/**
	 * Stores a copy in insertion order; null gives an empty map.
	 */
	public void setProteinsInfo(HashMap<String, Protein> infoList) {		
		if(infoList != null) {
			mProteinsInfo = new LinkedHashMap<String, Protein>(infoList);
		}
		else {
			mProteinsInfo = new LinkedHashMap<String, Protein>();
		}
	}
	/**
	 * Drops details for ids that no group still holds; each key costs a full scan of the groups
	 * through hasProtein. Removal goes through the iterator, which avoids a
	 * ConcurrentModificationException.
	 */
	public void trimProteinsInfo() {
		Iterator<Map.Entry<String, Protein>> iterator = null;
		
		if(hasProteinsInfo() == true) {
			iterator = mProteinsInfo.entrySet().iterator();
			while(iterator.hasNext()) {
				if(hasProtein(iterator.next().getKey()) == false) {
					iterator.remove();
				}
			}
		}
	}
	public void addProteinInfo(String proteinId, Protein pI) {
		mProteinsInfo.put(proteinId, pI);
	}
	/**
	 * Merges infoList, overwriting entries with the same id; when the map is null a copy of
	 * infoList becomes it.
	 */
	public void addProteinInfo(HashMap<String, Protein> infoList) {
		Iterator<Map.Entry<String, Protein>> iterator = null;
		Map.Entry<String, Protein> entry = null;
		
		if(mProteinsInfo != null) {
			iterator = infoList.entrySet().iterator();
			while(iterator.hasNext()) {
				entry = iterator.next();
				mProteinsInfo.put(entry.getKey(), entry.getValue());
			}
		}
		else {
			mProteinsInfo = new LinkedHashMap<String, Protein>(infoList);
		}
	}
	/**
	 * Null when the id has no entry or the map is null.
	 */
	public Protein getProteinInfo(String proteinId) {
		Protein pI = null;
		
		if(mProteinsInfo != null) {
			pI = mProteinsInfo.get(proteinId);
		}
		
		return pI;
	}
	public void removeProteinInfo(String proteinId) {
		mProteinsInfo.remove(proteinId);
	}
	
	/**
	 * group -1 returns the first match over all groups; otherwise only the chosen group or sample
	 * is asked.
	 */
	public MsMsPeptideHit getPeptide(MsMsPeptideHit pepH,
			MsMsProteinHit currentPH, int group, int sample) {
		MsMsPeptideHit newPepH = null;
		SamplesGroup currentGroup = null;
		
		if(group == -1) {
			newPepH = getPeptide(pepH, currentPH);
		}
		else if(group >= 0 && group < mGroupsList.size()) {
			currentGroup = mGroupsList.get(group);
			if(sample != -1) {
				if(sample < currentGroup.getSamplesCount()) {
					newPepH = currentGroup.getSample(sample).getPeptide(pepH, currentPH);
				}
			}
			else {
				newPepH = currentGroup.getPeptide(pepH, currentPH);
			}
		}
		
		return newPepH;
	}
	public MsMsPeptideHit getPeptide(MsMsPeptideHit pepH, MsMsProteinHit currentPH) {
		MsMsPeptideHit newPepH = null;
		SamplesGroup currentGroup = null;

		for(int i = 0; i < mGroupsList.size(); i++) {
			currentGroup = mGroupsList.get(i);
			if((newPepH = currentGroup.getPeptide(pepH, currentPH)) != null) {
				break;
			}
		}
		
		return newPepH;
	}
	/**
	 * Fills pepHs from the chosen scope and passes ignoreMods unchanged to the groups or sample.
	 * The shorter overloads below fix the scope to (-1, -1) or ignoreMods to false.
	 */
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> pepHs,
			MsMsProteinHit protein, int group, int sample, boolean ignoreMods) {
		SamplesGroup currentGroup = null;
		
		if(group == -1) {
			for(int i = 0; i < mGroupsList.size(); i++) {
				currentGroup = mGroupsList.get(i);
				currentGroup.getPeptides(pepHs, protein, ignoreMods);
			}
		}
		else if(group >= 0 && group < mGroupsList.size()) {
			currentGroup = mGroupsList.get(group);
			if(sample != -1) {
				if(sample < currentGroup.getSamplesCount()) {
					currentGroup.getSample(sample).getPeptides(pepHs, protein, ignoreMods);
				}					
			}
			else {
				currentGroup.getPeptides(pepHs, protein, ignoreMods);
			}
		}
	}
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> pepHs,
			MsMsProteinHit protein, int group, int sample) {
		getPeptides(pepHs, protein, group, sample, false);
	}
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> pepHs,
			MsMsProteinHit protein, boolean ignoreMods) {
		getPeptides(pepHs, protein, -1, -1, ignoreMods);
	}
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> pepHs, MsMsProteinHit currentPH) {
		getPeptides(pepHs, currentPH, -1, -1, false);
	}
	/**
	 * The null is cast so this call resolves to the MsMsProteinHit overload; a bare null would be
	 * ambiguous with the MsMsProteinFamily one.
	 */
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> pepHs, boolean ignoreMods) {
		getPeptides(pepHs, (MsMsProteinHit)null, -1, -1, ignoreMods);
	}
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> pepHs) {
		getPeptides(pepHs, (MsMsProteinHit)null, -1, -1, false);
	}
	/**
	 * Family-based counterpart of the protein-based getPeptides, with the same scope rules.
	 */
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> pepHs,
			MsMsProteinFamily pF, int group, int sample, boolean ignoreMods) {
		SamplesGroup currentGroup = null;
		
		if(group == -1) {
			for(int i = 0; i < mGroupsList.size(); i++) {
				currentGroup = mGroupsList.get(i);
				currentGroup.getPeptides(pepHs, pF, ignoreMods);
			}
		}
		else if(group >= 0 && group < mGroupsList.size()) {
			currentGroup = mGroupsList.get(group);
			if(sample != -1) {
				if(sample < currentGroup.getSamplesCount()) {
					currentGroup.getSample(sample).getPeptides(pepHs, pF, ignoreMods);
				}
			}
			else {
				currentGroup.getPeptides(pepHs, pF, ignoreMods);
			}
		}
	}
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> pepHs,
			MsMsProteinFamily pF, int group, int sample) {
		getPeptides(pepHs, pF, group, sample, false);
	}
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> pepHs, MsMsProteinFamily pF) {
		getPeptides(pepHs, pF, -1, -1, false);
	}
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> pepHs, MsMsProteinFamily pF,
			boolean ignoreMods) {
		getPeptides(pepHs, pF, -1, -1, ignoreMods);
	}
	/**
	 * group -1 removes the peptide from every group; otherwise only from the chosen group or
	 * sample.
	 */
	public void removePeptide(MsMsPeptideHit pepH, MsMsProteinHit currentPH, int group, int sample) {
		SamplesGroup currentGroup = null;
		
		if(group == -1) {
			removePeptide(pepH, currentPH);
		}
		else if(group >= 0 && group < mGroupsList.size()) {
			currentGroup = mGroupsList.get(group);
			if(sample != -1) {
				if(sample < currentGroup.getSamplesCount()) {
					currentGroup.getSample(sample).removePeptide(pepH, currentPH);
				}
			}
			else {
				currentGroup.removePeptide(pepH, currentPH);
			}
		}
	}
	public void removePeptide(MsMsPeptideHit pepH, MsMsProteinHit currentPH) {
		SamplesGroup currentGroup = null;
		
		for(int i = 0; i < mGroupsList.size(); i++) {
			currentGroup = mGroupsList.get(i);
			currentGroup.removePeptide(pepH, currentPH);
		}
	}
	
	/**
	 * Returns just the name, so anything that prints the experiment shows its name.
	 */
	@Override
	public String toString() {
		return mName;
	}
}
