package ixvevo.ms.exp;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.io.MScanFileFilter;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.io.MsMsFileFormat;
import ixvevo.system.MScanSystemTools;

/**
 * Represent a group of samples from an Experiment with a name and a description.
 */
public final class SamplesGroup implements Serializable {
	/** Class version for serialization. */
	private static final long serialVersionUID = -5117814172924531809L;

	/** The group name */
	private String mName = null;
	/** The group description */
	private String mDescription = null;
	/** The experiment that contains the group */
	private Experiment mExperiment = null;
	/** The group PH range */
	private double[] mPhRange = { 0, 14 };
	/** The group index of the desired isoelectricfocusing PH range */
	private int mPhGradient = 3;
	/** The Vector containing all the samples */
	private Vector<Sample> mSamplesList = null;

	/**
	 * Init the samples group from a name. It creates an empty list of samples.
	 * 
	 * @param name the group name
	 */
	public SamplesGroup(String name) {
		// A null name throws NullPointerException. The description starts empty rather than null
		// because the copy constructor copies it with new String.
		this.mName = new String(name);
		this.mDescription = new String("");

		// The list starts with capacity 1 and grows by one slot per added sample.
		this.mSamplesList = new Vector<Sample>(1, 1);
	}

	/**
	 * Copy constructor. It keeps the parent Experiment of the copied group.
	 * 
	 * @param group SamplesGroup to copy
	 */
	public SamplesGroup(SamplesGroup group) {
		this(group, false);
	}

	/**
	 * Copy constructor. It keeps the parent Experiment of the copied group.
	 * 
	 * @param group    SamplesGroup to copy
	 * @param infoOnly only sample information flag
	 */
	public SamplesGroup(SamplesGroup group, boolean infoOnly) {
		this.mName = new String(group.mName);

		// The experiment is shared, not copied. It must be set before setSamplesList because
		// addSample hands it to every copied sample.
		this.mExperiment = group.mExperiment;

		// group.mPhRange is never null, so this copies the values into this group's own array. The
		// null branch would read mSamplesList, which is still null at this point.
		this.setPhRange(group.mPhRange);
		this.mPhGradient = group.mPhGradient;

		this.mDescription = new String(group.mDescription);

		// Samples are copied through Sample(Sample, infoOnly). Copies that addSample sees as
		// duplicates are dropped.
		this.setSamplesList(group.mSamplesList, infoOnly);
	}

	/**
	 * Create a SamplesGroup with the file names got it the given directory
	 * checking the sample file format (extension).
	 * 
	 * @param name        group name
	 * @param directory   folder containing the sample files
	 * @param fileFormats accepted sample file formats
	 * @return generated group
	 * @throws MScanException if there are any errrors creating samples
	 */
	public static SamplesGroup createFromDir(String name, File directory, ArrayList<MsMsFileFormat> fileFormats)
			throws MScanException {

		SamplesGroup group = null;
		Sample sample = null;
		File[] samplesList = null;
		int counter = 2;
		MsMsFileFormat format = null;

		// A directory that fails the check raises MScanException instead of returning an empty
		// group.
		if (MScanSystemTools.checkDirectory(directory)) {
			// A null or empty name falls back to "Group 1".
			group = new SamplesGroup((name == null || name.length() == 0) ? "Group 1" : name);

			// Formats are scanned in list order, so files of earlier formats keep their plain
			// names when names clash.
			for (int i = 0; i < fileFormats.size(); i++) {
				format = fileFormats.get(i);
				// could be more than one sample extension
				samplesList = directory.listFiles(new MScanFileFilter(format.getExtenstion()));

				if (samplesList != null && samplesList.length != 0) {
					samplesList = MScanSystemTools.reorderFileList(samplesList);

					if (samplesList.length != 0) {
						// Then generate samples
						for (int j = 0; j < samplesList.length; j++) {
							// The sample name is the file name up to its last '.'.
							sample = new Sample(
									samplesList[j].getName().substring(0, samplesList[j].getName().lastIndexOf(".")));
							sample.setFileName(samplesList[j].getPath());
							sample.setFileFormat(format);

							// Grant unique names
							while (group.addSample(sample) == false) {
								// counter is shared by the whole group and is appended to the
								// already rejected name. With "a" and "a_2" present, a new "a"
								// tries "a_2", then "a_2_3".
								sample.setName(sample.getName() + "_" + String.valueOf(counter++));
							}
						}
					}
				}
			}
		} else {
			throw new MScanException("Error while opening directory:\n" + directory.getPath());
		}

		return group;
	}

	/**
	 * Group name setter.
	 * 
	 * @param name new group name
	 */
	public void setName(String name) {
		this.mName = new String(name);
	}

	/**
	 * Parent experiment setter.
	 * 
	 * @param experiment parent experiment
	 */
	public void setExperiment(Experiment experiment) {
		// The experiment is also pushed to every sample, so the group and its samples point to the
		// same experiment.
		this.mExperiment = experiment;

		// Update samples
		for (int i = 0; i < this.mSamplesList.size(); i++) {
			this.mSamplesList.get(i).setExperiment(experiment);
		}
	}

	/**
	 * Group description setter.
	 * 
	 * @param description new description
	 */
	public void setDescription(String description) {
		this.mDescription = new String(description);
	}

	/**
	 * Group PH range setter. If the range is null it is calculated from the
	 * samples.
	 * 
	 * @param phRange PH range
	 */
	public void setPhRange(double[] phRange) {
		int samplesCount = -1;
		Sample currentSample = null;

		// A non-null array must hold at least two values. Only indexes 0 and 1 are copied, so
		// later changes to the caller's array do not reach this group.
		if (phRange != null) {
			// Safe param values
			for (int i = 0; i < this.mPhRange.length; i++) {
				this.mPhRange[i] = phRange[i];
			}
			// Calculation of samples IEF pH range
		} else if ((samplesCount = this.mSamplesList.size()) > 0) {
			// A null range is recomputed from the samples as the lowest minimum and highest
			// maximum, e.g. [3,10] and [4,7] give [3,10]. With no samples the old range is kept.
			this.mPhRange[0] = Double.POSITIVE_INFINITY;
			this.mPhRange[1] = Double.NEGATIVE_INFINITY;

			for (int i = 0; i < samplesCount; i++) {
				currentSample = this.mSamplesList.get(i);
				if (currentSample.getPhRange(0) < this.mPhRange[0]) {
					this.mPhRange[0] = currentSample.getPhRange(0);
				}
				if (currentSample.getPhRange(1) > this.mPhRange[1]) {
					this.mPhRange[1] = currentSample.getPhRange(1);
				}
			}
		}
	}

	/**
	 * Single range value setter.
	 * 
	 * @param range   the range to set
	 * @param rangeId the range index (0 for minimum, 1 for maximum)
	 */
	public void setPhRange(int rangeId, double range) {
		// A rangeId outside 0..1 throws ArrayIndexOutOfBoundsException.
		this.mPhRange[rangeId] = range;
	}

	/**
	 * Group Isoelectrofocusing gradient index setter.
	 * 
	 * @param phGradient Isoelectrofocusing gradient index
	 */
	public void setPhGradient(int phGradient) {
		this.mPhGradient = phGradient;
	}

	/** @return the group name */
	public String getName() {
		return this.mName;
	}

	/** @return the parent experiment */
	public Experiment getExperiment() {
		return this.mExperiment;
	}

	/** @return the group description */
	public String getDescription() {
		return this.mDescription;
	}

	/** @return the IPG pH range */
	public double[] getPhRange() {
		// This returns the internal array, so writing to it changes this group.
		return this.mPhRange;
	}

	/**
	 * @param rangeId range index (0 for minimum, 1 for maximum)
	 * @return the specified IPG pH range value
	 */
	public double getPhRange(int rangeId) {
		return this.mPhRange[rangeId];
	}

	/**
	 * @return index of the desired isoelectricfocusing PH range
	 */
	public int getPhGradient() {
		return this.mPhGradient;
	}

	/** @return the number of samples */
	public int getSamplesCount() {
		return this.mSamplesList.size();
	}

	/** @return the Vector<Samples> containing all the samples */
	public Vector<Sample> getSamplesList() {
		// This returns the live list. Changes made through it skip addSample's duplicate check and
		// experiment assignment.
		return this.mSamplesList;
	}

	/**
	 * Set the whole samples list.
	 * 
	 * @param samplesList new samples list
	 * @param infoOnly    only sample information flag
	 */
	private void setSamplesList(Vector<Sample> samplesList, boolean infoOnly) {
		if (samplesList != null) {
			this.mSamplesList = new Vector<Sample>(samplesList.size());

			for (int i = 0; i < samplesList.size(); i++) {
				this.addSample(new Sample(samplesList.get(i), infoOnly));
			}

		} else {
			this.mSamplesList = new Vector<Sample>(1);
		}
	}

	/**
	 * Get the wanted sample form its name.
	 * 
	 * @param sample sample to find
	 * @return the found sample or null if it isn't found
	 */
	public Sample getSample(Sample sample) {
		int index = -1;

		// indexOf uses equals, so the stored sample is returned, which can be a different object
		// from the argument.
		if ((index = this.mSamplesList.indexOf(sample)) == -1) {
			return null;
		}

		return this.mSamplesList.get(index);
	}

	/**
	 * Get the wanted sample form its name.
	 * 
	 * @param name sample name
	 * @return the found sample or null if it isn't found
	 */
	public Sample getSample(String name) {
		int index = -1;

		// The lookup uses a probe Sample built from the name, so it matches only as far as
		// Sample.equals compares names.
		if ((index = this.mSamplesList.indexOf(new Sample(name))) == -1) {
			return null;
		}

		return this.mSamplesList.get(index);
	}

	/**
	 * Get the sample at position.
	 * 
	 * @param position sample position
	 * @return the sample at the given position
	 */
	public Sample getSample(int position) {
		if (position < this.mSamplesList.size() && position >= 0) {
			return this.mSamplesList.get(position);
		} else {
			return null;
		}
	}

	/**
	 * Copy the Sample objects to an array.
	 * 
	 * @return the Sample array
	 */
	public Sample[] getSamples() {
		Sample[] samples = null;
		int samplesCount = 0;
		int counter = 0;

		// An empty group gives null, not an empty array.
		if (((samplesCount = this.getSamplesCount()) != 0)) {
			samples = new Sample[samplesCount];

			for (int i = 0; i < this.mSamplesList.size(); i++) {
				samples[counter++] = this.mSamplesList.get(i);
			}
		}

		return samples;
	}

	/**
	 * Get sample index.
	 * 
	 * @param sample wanted sample
	 * @return sample index or -1 coulnd't be found
	 */
	public int getSampleIndex(Sample sample) {
		int index = -1;

		for (int i = 0; i < this.mSamplesList.size(); i++) {
			// This matches by identity, unlike getSample and removeSample, which use equals.
			if (this.mSamplesList.get(i) == sample) {
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * Add a sample to the samples list. It only accept sample with unique name
	 * (identical sample names in the group) so if the sample name already exists ir
	 * won't add it to the experiment.
	 * 
	 * @param sample sample to add
	 * @return false if there's another sample in experiment with the same name and
	 *         true if it's added correctly
	 */
	public boolean addSample(Sample sample) {
		// A rejected sample keeps its current experiment. An accepted one takes this group's
		// experiment.
		if (this.mSamplesList.contains(sample)) {
			return false;
		} else {
			this.mSamplesList.add(sample);

			sample.setExperiment(this.mExperiment);
			return true;
		}
	}

	/**
	 * Set a sample at the wanted position. If index position is higher than the
	 * samples count the sample is added to the samples list.
	 * 
	 * @param sample sample to set
	 * @param index  sample position
	 */
	public void setSample(Sample sample, int index) {
		// Any index at or past the end appends. Unlike addSample, no duplicate check is made. A
		// negative index makes Vector.set throw.
		if (index < this.mSamplesList.size()) {
			this.mSamplesList.set(index, sample);
		} else {
			this.mSamplesList.add(sample);
		}

		sample.setExperiment(this.mExperiment);
	}

	/**
	 * Remove a saved sample form its name.
	 * 
	 * @param sample sample to delete
	 */
	public void removeSample(Sample sample) {
		// Only the first equal sample is removed, and its experiment reference is left unchanged.
		int index = this.mSamplesList.indexOf(sample);

		if (index != -1) {
			this.mSamplesList.remove(index);
		}
	}

	/**
	 * Remove a saved sample form its name.
	 * 
	 * @param sampleName sample name
	 */
	public void removeSample(String sampleName) {
		int index = this.mSamplesList.indexOf(new Sample(sampleName));

		if (index != -1) {
			this.mSamplesList.remove(index);
		}
	}

	/**
	 * Remove a sample at position.
	 * 
	 * @param position sample position
	 */
	public void removeSample(int position) {
		if (position < this.mSamplesList.size() && position >= 0) {
			this.mSamplesList.remove(position);
		}
	}

	/**
	 * @param withGroups group name adding flag
	 * @return String array containing the samples names
	 */
	public String[] getSamplesNames(boolean withGroups) {
		String[] samplesNames = null;
		Sample currentSample = null;

		// An empty group gives null. With withGroups each entry reads "group: sample".
		if (this.mSamplesList.size() != 0) {
			samplesNames = new String[this.mSamplesList.size()];

			for (int i = 0; i < samplesNames.length; i++) {
				currentSample = this.mSamplesList.get(i);

				if (withGroups) {
					samplesNames[i] = this.mName + ": " + currentSample.getName();
				} else {
					samplesNames[i] = currentSample.getName();
				}
			}
		}

		return samplesNames;
	}

	/**
	 * Get the sample PTMs names
	 * 
	 * @param sampleIndex if it is negative get the fixed ptms from the first
	 *                    sample that has it
	 * @return fixed ptms from the sample
	 */
	public String[] getFixedPtmNames(int sampleIndex) {
		String[] fixedMods = null;
		Sample currentSample = null;

		// A negative index returns the first non-null list in sample order. An index past the end
		// gives null.
		if (sampleIndex < 0) {
			for (int i = 0; i < this.mSamplesList.size(); i++) {
				currentSample = this.mSamplesList.get(i);
				if ((fixedMods = currentSample.getFixedPtmNames()) != null) {
					break;
				}
			}
		} else if (sampleIndex < this.mSamplesList.size()) {
			fixedMods = this.mSamplesList.get(sampleIndex).getFixedPtmNames();
		}

		return fixedMods;
	}

	/**
	 * @return the number of queries in the samples
	 */
	public int countQueries() {
		Sample currentSample = null;
		int queriesCount = 0;

		for (int i = 0; i < this.mSamplesList.size(); i++) {
			currentSample = this.mSamplesList.get(i);
			// Samples with null queries add nothing to the count.
			if (currentSample.getQueries() != null) {
				queriesCount += currentSample.getQueries().length;
			}
		}

		return queriesCount;
	}

	/**
	 * @return true if any of the samples contains families
	 */
	public boolean checkFamilies() {
		boolean result = false;
		Sample currentSample = null;

		for (int i = 0; i < this.mSamplesList.size(); i++) {
			currentSample = this.mSamplesList.get(i);
			// The loop stops at the first sample that has families.
			if ((result = currentSample.checkFamilies())) {
				break;
			}
		}

		return result;
	}

	/**
	 * Save all families and templates into samples.
	 * 
	 * @param familiesList the HashMap containing all the families. Families names
	 *                     are used like keys.
	 */
	public void setFamilies(LinkedHashMap<String, MsMsProteinFamily> familiesList) {
		Sample currentSample = null;

		// For all samples ...
		for (int i = 0; i < this.mSamplesList.size(); i++) {
			currentSample = this.mSamplesList.get(i);

			// Set their families
			currentSample.setFamilies(familiesList);
		}
	}

	/**
	 * Cope all samples families into the hash map.
	 * 
	 * @param familiesHash the HashMap containing all the families. Families names
	 *                     are used like keys.
	 */
	public void getFamilies(LinkedHashMap<String, MsMsProteinFamily> familiesHash) {
		Sample currentSample = null;

		// For all samples...
		for (int i = 0; i < this.mSamplesList.size(); i++) {
			currentSample = this.mSamplesList.get(i);

			// Get all their families
			currentSample.getFamilies(familiesHash);
		}
	}

	/**
	 * Fill the families hash maps of all the samples of the group.
	 * 
	 * @param familiesHashes the samples HashMap<String,MsMsProteinFamily> used to
	 *                       save all the families
	 * @param startIndex     array position of the first sample of the group
	 */
	public void getFamilyHashMaps(HashMap<String, MsMsProteinFamily>[] familiesHashes, int startIndex) {
		int samplesCount = 0;
		int absoluteIndex = 0;
		Sample currentSample = null;

		// For all samples of group
		samplesCount = this.mSamplesList.size();
		for (int i = 0; i < samplesCount; i++) {
			currentSample = this.mSamplesList.get(i);
			// Groups are laid end to end in one array. With startIndex 2 and three samples, slots
			// 2 to 4 are used, so the array must hold at least startIndex plus the sample count.
			absoluteIndex = startIndex + i;

			// Get the families list for this sample
			currentSample.getFamilyHashMaps(familiesHashes, absoluteIndex);
		}
	}

	/**
	 * Get the given family from every sample of the group.
	 * 
	 * @param family            the wanted family
	 * @param samplesFamilyInfo array where the family of each sample is saved
	 * @param startIndex        array position of the first sample of the group
	 */
	public void getFamilyInfo(MsMsProteinFamily family, MsMsProteinFamily[] samplesFamilyInfo, int startIndex) {
		Sample currentSample = null;

		// For all samples of group
		for (int i = 0; i < this.mSamplesList.size(); i++) {
			// This uses the same layout as getFamilyHashMaps: sample i writes slot startIndex + i,
			// so the array must hold at least startIndex plus the sample count.
			currentSample = this.mSamplesList.get(i);
			// Get the family of this sample
			samplesFamilyInfo[startIndex + i] = currentSample.getFamily(family);
		}
	}

	/**
	 * Remove the family from all samples.
	 * 
	 * @param family         the wanted Family object
	 * @param deleteProteins protein deletion flag passed to every sample
	 */
	public void removeFamily(MsMsProteinFamily family, boolean deleteProteins) {
		Sample currentSample = null;

		for (int i = 0; i < this.mSamplesList.size(); i++) {
			currentSample = this.mSamplesList.get(i);
			currentSample.removeFamily(family, deleteProteins);
		}
	} // End of method removeFamily

	/**
	 * @param protein protein to find
	 * @return true if the proteins is in any of the samples
	 */
	public boolean hasProtein(MsMsProteinHit protein) {
		if (this.getProtein(protein) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @param proteinId protein id to find
	 * @return true if the proteins is in any of the samples
	 */
	public boolean hasProtein(String proteinId) {
		if (this.getProtein(proteinId) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Get the wanted MsMsProteinHit.
	 * 
	 * @param protein the MsMsProteinHit wanted to be found
	 * @return the MsMsProteinHit or null if it isn't found
	 */
	public MsMsProteinHit getProtein(MsMsProteinHit protein) {
		return this.getProtein(protein.getId());
	}

	/**
	 * Get the wanted MsMsProteinHit.
	 * 
	 * @param id the protein id of MsMsProteinHit wanted to be found
	 * @return the MsMsProteinHit or null if it isn't found
	 */
	public MsMsProteinHit getProtein(String id) {
		MsMsProteinHit newProtein = null;
		Sample currentSample = null;

		for (int i = 0; i < this.mSamplesList.size(); i++) {
			currentSample = this.mSamplesList.get(i);

			// This returns the hit from the first sample in list order that has the id. Later
			// samples are not searched.
			if ((newProtein = currentSample.getProtein(id)) != null) {
				break;
			}
		}

		return newProtein;
	}

	/**
	 * Copy all MsMsProteinHit from the samples to the LinkedHashMap<String,
	 * MsMsProteinHit>.
	 * 
	 * @param proteinsHash object were save all MsMsProteinHit (protein ids are used
	 *                     as keys)
	 */
	public void getProteins(LinkedHashMap<String, MsMsProteinHit> proteinsHash) {
		Sample currentSample = null;

		// For all samples of group
		for (int i = 0; i < this.mSamplesList.size(); i++) {
			currentSample = this.mSamplesList.get(i);
			// Add all their proteins
			currentSample.getProteins(proteinsHash);
		}
	}

	/**
	 * Delete a protein from all the samples.
	 * 
	 * @param protein MsMsProteinHit to be removed
	 */
	public void removeProtein(MsMsProteinHit protein) {
		Sample currentSample = null;

		for (int i = 0; i < this.mSamplesList.size(); i++) {
			currentSample = this.mSamplesList.get(i);
			currentSample.removeProtein(protein);
		}
	}

	/**
	 * Get the wanted peptide.
	 * 
	 * @param peptide peptide wanted to be found
	 * @param protein flag protein
	 * @return the MsMsPeptideHit or null if it isn't found
	 */
	public MsMsPeptideHit getPeptide(MsMsPeptideHit peptide, MsMsProteinHit protein) {
		MsMsPeptideHit newPeptide = null;
		Sample currentSample = null;

		for (int i = 0; i < this.mSamplesList.size(); i++) {
			currentSample = this.mSamplesList.get(i);
			// The first sample in list order that returns a peptide wins.
			if ((newPeptide = currentSample.getPeptide(peptide, protein)) != null) {
				break;
			}
		}

		return newPeptide;
	}

	/**
	 * Copy all MsMsPeptideHit from the samples to the
	 * LinkedHashMap<String,MsMsPeptideHit>.
	 * 
	 * @param peptidesHash objects were all the MsMsPeptideHit find are saved
	 * @param protein      protein passed to every sample
	 * @param removeMods   modifications flag passed to every sample
	 * 
	 */
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> peptidesHash, MsMsProteinHit protein,
			boolean removeMods) {
		for (int i = 0; i < this.mSamplesList.size(); i++) {
			this.mSamplesList.get(i).getPeptides(peptidesHash, protein, removeMods);
		}
	}

	/**
	 * Copy all MsMsPeptideHit from the samples to the
	 * LinkedHashMap<String,MsMsPeptideHit>.
	 * 
	 * @param peptidesHash objects were all the MsMsPeptideHit find are saved
	 * @param protein      protein passed to every sample
	 */
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> peptidesHash, MsMsProteinHit protein) {
		this.getPeptides(peptidesHash, protein, false);
	}

	/**
	 * Copy all MsMsPeptideHit belonging to the family from the samples into the
	 * LinkedHashMap<String, MsMsPeptideHit>.
	 * 
	 * @param peptidesHash objects were all the MsMsPeptideHit find are saved
	 * @param family       protein family
	 * @param removeMods   modifications flag passed to every sample
	 */
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> peptidesHash, MsMsProteinFamily family,
			boolean removeMods) {
		// Fill with the peptides of the family from every sample
		for (int i = 0; i < this.mSamplesList.size(); i++) {
			this.mSamplesList.get(i).getPeptides(peptidesHash, family, removeMods);
		}
	}

	/**
	 * Copy all MsMsPeptideHit belonging to the family to the
	 * LinkedHashMap<String,MsMsPeptideHit>.
	 * 
	 * @param peptidesHash objects were all the MsMsPeptideHit find are saved
	 * @param family       protein family
	 */
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> peptidesHash, MsMsProteinFamily family) {
		this.getPeptides(peptidesHash, family, false);
	}

	/**
	 * Remove a peptide from all proteins from all the samples.
	 * 
	 * @param peptide peptide to remove
	 * @param protein flag protein
	 */
	public void removePeptide(MsMsPeptideHit peptide, MsMsProteinHit protein) {
		Sample currentSample = null;

		for (int i = 0; i < this.mSamplesList.size(); i++) {
			currentSample = this.mSamplesList.get(i);
			currentSample.removePeptide(peptide, protein);
		}
	}

	/**
	 * Updates the scan information of all the samples.
	 */
	public void updateScanInfo() {
		Sample currentSample = null;

		for (int i = 0; i < this.mSamplesList.size(); i++) {
			currentSample = this.mSamplesList.get(i);
			currentSample.updateScanInfo();
		}
	}

	/** @return true if any the samples has been scanned */
	public boolean isScanned() {
		Sample currentSample = null;

		for (int i = 0; i < this.mSamplesList.size(); i++) {
			currentSample = this.mSamplesList.get(i);
			// This returns true as soon as one sample is scanned.
			if (currentSample.isScanned()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * @return the name of the group
	 */
	public String toString() {
		return this.mName;
	}

	/**
	 * Compare this Object to other object.
	 * 
	 * @param groupToCompare the other SamplesGroup to compare
	 * @return true if the name of both of them are the same
	 */
	public boolean equals(Object groupToCompare) {
		SamplesGroup group = (SamplesGroup) groupToCompare;

		// Equality is by name only. Samples, description and pH range are ignored.
		if (this.mName.equals(group.mName)) {
			return true;
		} else {
			return false;
		}
	}
} // End of class SamplesGroup
