package ixvevo.ms.exp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsInstrument;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.msms.io.MsMsFile;
import ixvevo.ms.msms.io.MsMsFileFormat;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.io.MsMsScanInfo;
import ixvevo.ui.threads.MScanWorker;

/**
 * The Sample class contains the information of an analyzed sample, like protein
 * families, proteins, peptides, queries, etc.
 */
public final class Sample implements Comparable<Sample>, Serializable, MsMsSample {

    /**
     * Keeping this value fixed lets previously serialized samples be read back. Changing it makes
     * them unreadable.
     */
    private static final long serialVersionUID = -2752244805685291868L;
    /**
     * Each sample is associated with a file. The file is summed up in this header
     */
    private MsMsFileHeader mHeader = null;
    /**
     * Experiment with wich the sample is associated.
     */
    private Experiment mExperiment = null; // Experiment owner
    /**
     * Sample name.
     */
    private String mName = null;
    /**
     * Sample description.
     */
    private String mDescription = ""; // Description
    /**
     * Retention time range for merged samples.
     */
    private double[] mRtRange = {0, 0}; // Retention Time Range
    /**
     * Ph range for merged samples
     */
    private double[] mPhRange = {0, 14}; // Ph Range
    /**
     * Protein families hash, the key is the family id and the value is the family
     */
    private LinkedHashMap<String, MsMsProteinFamily> mFamiliesHash = null; // Families hash
    /**
     * Proteins Hash, the key is the protein id and the value is the protein
     */
    private LinkedHashMap<String, MsMsProteinHit> mProteinsHash = null; // Proteins hash
    /**
     * Peptides hash, the key is the peptide sequence key and the value is the peptide
     */
    private LinkedHashMap<String, MsMsPeptideHit> mPeptidesHash = null; // Peptides hash
    /**
     * Array with raw data
     */
    private MsMsQuery[] mQueries = null; // Queries
    /**
     * Check if hashes have been modified.
     */
    private boolean mModified = false; // Sample has been modified

    /**
     * Base constructor.
     * @param name sample identifier
     */
    public Sample(String name) {
        mHeader = new MsMsFileHeader();
        // A null name throws NullPointerException here.
        mName = new String(name);
        mFamiliesHash = new LinkedHashMap<String, MsMsProteinFamily>();
        mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
        mPeptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
    }

    /**
     * Deep copy constructor.
     * @param sample sample to copy
     */
    public Sample(Sample sample) {
        this(sample, false);
    }

    /**
     * Copy constructor.
     * @param sample sample to copy
     * @param infoOnly if true only the sample information is copied and the 3 hashes
     * are left empty; else create deep copy of sample's hashes
     */
    public Sample(Sample sample, boolean infoOnly) {
        // The header is copied, but the experiment is the same shared reference. In infoOnly mode
        // the queries are not copied either.
        mHeader = new MsMsFileHeader(sample.getHeader());
        mExperiment = sample.mExperiment;
        mName = new String(sample.mName);
        setFileName(sample.getFileName());
        setDescription(sample.mDescription);
        // Range values are copied into this sample's own arrays, so the two samples never share
        // them.
        setRtRange(sample.mRtRange);
        setPhRange(sample.mPhRange);
        if (infoOnly==true) {
                mFamiliesHash = new LinkedHashMap<String, MsMsProteinFamily>();
                mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
                mPeptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
        }
        else
            // hashes will be created now with a deep copy of sample's data
            setProteinsList(sample);
    }

    /**
     * Header of the file associated with the sample.
     * @return The sample header
     */
    public MsMsFileHeader getHeader() {
        return mHeader;
    }

    /**
     * Sample identifier.
     * @return The sample name
     */
    public String getName() {
        return mName;
    }

    /**
     * If true 2 or more samples have been merged together.
     * @return True in merge mode, otherwise False
     */
    public boolean isMerged() {
        return mHeader.isMerged();
    }

    /**
     * If the sample is the result of a comparison between several samples,
     * number of those samples.
     * @return total number of samples in comparison.
     */
    public int getMergedCount() {
        return mHeader.getMergedCount();
    }

    /**
     * If the sample is the result of a comparison between several samples, sample
     * objects to compare.
     * @return Vector with merged samples
     */
    public Vector<Sample> getMergedList() {
        return mHeader.getMergedList();
    }

    /**
     * Input file name with MS data.
     * @return The MS data file name
     */
    public String getMsDataFile() {
        return mHeader.getMsDataFile();
    }

    /**
     * Minimum and maximum Ph values for a merged sample.
     * @return Array with minimum (index 0) and maximum (index 1) Ph values
     */
    public double[] getPhRange() {
        // Returns the internal array, so writes to it change the sample.
        return mPhRange;
    }

    /**
     * Get the number of queries in the sample.
     * @param nonEmpty if true count only not null ones
     * @return The number of queries in the sample
     * @see ixvevo.ms.msms.MsMsQuery
     */
    public int getQueriesCount(boolean nonEmpty) {
        // With nonEmpty, only non-null slots are counted. Otherwise the array length is returned,
        // including slots emptied by removals. Both give 0 when there is no array. The no-argument
        // overload reads the header count instead.
        int queriesCount = 0;

        if (mQueries != null) {
            if (nonEmpty) {
                for (int i = 0; i < mQueries.length; i++)
                    if (mQueries[i] != null)
                        queriesCount++;
                return queriesCount;
            }
            queriesCount = mQueries.length;
        }
        return queriesCount;
    }

    /**
     * Experiment where the sample has been scanned.
     * @return The experiment to which the sample belongs
     * @see ixvevo.ms.exp.Experiment
     */
    public Experiment getExperiment() {
        return mExperiment;
    }

    /**
     * Sample description.
     * @return The sample description
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * File name where sample has been saved.
     * @return The sample file name
     */
    public String getFileName() {
        return mHeader.getFileName();
    }

    /**
     * Get the format of the searched file.
     * @return The sample file format
     * @see ixvevo.ms.msms.io.MsMsFileFormat
     */
    public MsMsFileFormat getFileFormat() {
        return mHeader.getFileFormat();
    }

    /**
     * Get the format of the searched file.
     * @return The name of the sample file format
     * @see ixvevo.ms.msms.io.MsMsFileFormat
     */
    public String getFileFormatName() {
        MsMsFileFormat format = null;
        String formatName = null;

        if ((format = getFileFormat()) != null) {
            formatName = format.getName();
        }
        return formatName;
    }

    /**
     * Get the format of the searched file.
     * @return The id of the sample file format
     * @see ixvevo.ms.msms.io.MsMsFileFormat
     */
    public int getFileFormatId() {
        MsMsFileFormat format = null;
        int formatId = -1;
        
        if ((format = getFileFormat()) != null) {
            formatId = format.getId();
        }
        return formatId;
    }

    /**
     * Get the database engine used to identify the sample peptides
     * @return The id of the db engine
     * @see ixvevo.ms.msms.io.MsMsFileFormat
     */
    public int getDbEngine() {
        MsMsFileFormat format = null;
        int dbEngine = -1;

        if ((format = getFileFormat()) != null) {
            dbEngine = format.getDbEngine();
        }
        return dbEngine;
    }

    /**
     * Get the retention time range.
     * @return Array with minimum (index 0) and maximum (index 1) retenton time
     */
    public double[] getRtRange() {
        // Returns the internal array, so writes to it change the sample.
        return mRtRange;
    }

    /**
     * Minimum and maximum m/zs in the sample.
     * @param round return rounded values
     * @return Array with minimum (index 0) and maximum (index 1) m/z
     * @see ixvevo.ms.msms.MsMsQuery
     */
    public double[] getExpMzRange(boolean round) {
        // Requires mQueries to be non-null. With no non-null query the result is {+infinity,
        // -infinity}. Rounding widens to whole hundreds, so 412.7 and 1587.2 become 400 and 1600.
        double[] mzRange = {Double.POSITIVE_INFINITY,
                            Double.NEGATIVE_INFINITY};
        double mz = 0;

        for (int i = 0; i < mQueries.length; i++)
            if (mQueries[i] != null) {
                if ((mz = mQueries[i].getMz()) < mzRange[0])
                    mzRange[0] = mz;
                if (mz > mzRange[1])
                    mzRange[1] = mz;
            }
        if (round) {
            mzRange[0] = 100 * Math.floor(mzRange[0] / 100);
            mzRange[1] = 100 * Math.ceil(mzRange[1] / 100);
        }
        return mzRange;
    }

    /**
     * Minimum and maximum molecular weights in the sample.
     * @param round return rounded values
     * @return Array with minimum (index 0) and maximum (index 1) mass
     * @see ixvevo.ms.msms.MsMsQuery
     */
    public double[] getExpMassRange(boolean round) {
        // Same rules as the m/z range: mQueries must be non-null, the empty result is {+infinity,
        // -infinity}, and rounding widens to whole hundreds.
        double[] massRange = {Double.POSITIVE_INFINITY,
                            Double.NEGATIVE_INFINITY};
        double mass = 0;

        for (int i = 0; i < mQueries.length; i++)
            if (mQueries[i] != null) {
                if ((mass = mQueries[i].getMass()) < massRange[0])
                    massRange[0] = mass;
                if (mass > massRange[1])
                    massRange[1] = mass;
            }
        if (round) {
            massRange[0] = 100 * Math.floor(massRange[0] / 100);
            massRange[1] = 100 * Math.ceil(massRange[1] / 100);
        }
        return massRange;
    }

    /**
     * Get the charges present in the sample, up to 20+ peptide ions.
     * @return All the charges in the sample
     * @see ixvevo.ms.msms.MsMsQuery
     */
    public int[] getExpCharges() {
        // Counts queries per charge in slot charge - 1 and skips charges above 20. The result
        // lists the distinct charges in ascending order. For example, query charges 2, 3, 3, 2
        // give {2, 3}.
        int[] tmp = null;
        int[] charges = null;
        int chargesCount = 0;
        int counter = 0;
        
        // support up to charge 20
        tmp = new int[20];
        for (int i = 0; i < mQueries.length; i++)
                if (mQueries[i] != null && mQueries[i].getCharge() >= 1 && mQueries[i].getCharge() <= 20)
                    tmp[(mQueries[i].getCharge() - 1)]++;
        for (int i = 0; i < tmp.length; i++)
            if (tmp[i] != 0)
                chargesCount++;
        charges = new int[chargesCount];
        for (int i = 0; i < tmp.length; i++)
            if (tmp[i] != 0)
                charges[counter++] = i + 1;
        return charges;
    }

    /**
     * Minimum and maximum lengths of the assigned peptide sequences in the sample.
     * @return Array with minimum (index 0) and maximum (index 1) lengths
     */
    public int[] getExpLengthRange() {
        // N/A peptides are ignored. With no other peptide the result is {Integer.MAX_VALUE,
        // Integer.MIN_VALUE}. Requires a non-null peptides hash.
        int[] lRange = {Integer.MAX_VALUE,
                        Integer.MIN_VALUE};
        int l = 0;
        Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null;
        MsMsPeptideHit peptide = null;

        iterator = getPeptidesIterator();
        while (iterator.hasNext()) {
            peptide = iterator.next().getValue();
            if (!peptide.isNA()) {
                if ((l = peptide.getSequenceLength()) < lRange[0])
                    lRange[0] = l;
                if (l > lRange[1])
                    lRange[1] = l;
            }
        }
        return lRange;
    }

    /**
     * Minimum and maximum retenton time in the sample.
     * @param index 0 for minimum value, 1 for maximum value
     * @return Minimum or maximum retention time
     */
    public double getRtRange(int index) {
        return mRtRange[index];
    }

    /**
     * Minimum or maximum Ph value for a merged sample.
     * @param index 0 for minimum value, 1 for maximum value
     * @return Minimum or maximum Ph value
     */
    public double getPhRange(int index) {
        return mPhRange[index];
    }

    /**
     * If the sample object has been modified.
     * @return modified flag
     */
    public boolean isModified() {
        return mModified;
    }

    /**
     * Total number of queries scanned in the sample.
     * @return count of queries (spectra) in the sample
     */
    public int getQueriesCount() {
        return mHeader.getScanInfo().mQueryCount;
    }

    /**
     * Get a list of all the samples used to create a merged Sample object.
     * @return String with samples
     */
    public String getMergedListString() {
        return mHeader.getMergedListString();
    }

    /**
     * Get one of the samples used to create a merged Sample object.
     * @param index index of the sample to return
     * @return Sample with that index, or null
     */
    public Sample getMergedSample(int index) {
        return mHeader.getMergedSample(index);
    }

    /**
     * Get the type of comparison between samples used to obtain the merged sample.
     * @return Type of merge
     */
    public int getMergeType() {
        return mHeader.getMergeType();
    }

    /**
     * Get the name of the post-translational modifications set as "Fixed" at the moment
     * of the scan.
     * @return String with names of all the fixed PTMs
     */
    public String[] getFixedPtmNames() {
        return mHeader.getFixedPTMNames();
    }

    /**
     * Get the fixed post-translational modifications set at the moment of the scan.
     * @return Fixed PTMs set in search
     * @see ixvevo.ms.mass.PTM
     */
    public PTM[] getFixedPtms() {
        return mHeader.getFixedPTMs();
    }

    /**
     * Get the name of the post-translational modifications set as "Variable" at the moment
     * of the scan.
     * @return String with names of all the variable PTMs
     */
    public String[] getVariablePtmNames() {
        return mHeader.getVariablePTMNames();
    }

    /**
     * Get the variable post-translational modifications set at the moment of the scan.
     * @return Variable PTMs set in search
     * @see ixvevo.ms.mass.PTM
     */
    public PTM[] getVariablePtms() {
        return mHeader.getVariablePTMs();
    }

    /**
     * Get the enzyme used for the protein digestion.
     * @return Enzyme name
     */
    public String getEnzymeName() {
        return mHeader.getEnzyme();
    }

    /**
     * Get the maximum number of missed cleavages used in protein digestion.
     * @return Max number of missed cleavages
     */
    public int getMissedCleavages() {
        return mHeader.getMissedCleavages();
    }

    /**
     * Check if the sample has queries.
     * @return If sample has been scanned
     */
    public boolean isScanned() {
        // This is based on the array length, so a sample whose queries have all been nulled still
        // reports as scanned.
        if (getQueriesCount(false) != 0)
            return true;
        return false;
    }

    /**
     * Check if sample is from a quantitative analysis.
     * @return Quantitative analysis flag
     */
    public boolean isQuantitative() {
        return mHeader.isQuantitative();
    }

    /**
     * Check if sample is from an iTRAQ analysis.
     * @return iTRAQ analysis flag
     */
    public boolean isITraq() {
        return mHeader.isITraq();
    }

    /**
     * Check if sample is from a 4-plex iTRAQ analysis.
     * @return iTRAQ analysis flag
     */
    public boolean isITraq4Plex() {
        return mHeader.isITraq4Plex();
    }

    /**
     * Check if sample is from an 8-plex iTRAQ analysis.
     * @return iTRAQ analysis flag
     */
    public boolean isITraq8Plex() {
        return mHeader.isITraq8Plex();
    }

    /**
     * Get iTRAQ type of analysis.
     * @return iTRAQ plex, -1 if is not an iTRAQ experiment
     */
    public int getITraqType() {
        int itraqType = -1;

        // 4-plex is checked first. -1 is returned when neither flag is set.
        if (isITraq4Plex())
            itraqType = 4;
        else
            if (isITraq8Plex())
                itraqType = 8;
        return itraqType;
    }

    /**
     * Setter of number of queries in the sample.
     * @param queriesCount queries count
     */
    public void setQueriesCount(int queriesCount) {
        mHeader.getScanInfo().mQueryCount = queriesCount;
    }

    /**
     * Change the experiment owner of the sample.
     * @param experiment The experiment that the sample belongs to
     */
    public void setExperiment(Experiment experiment)
    {
        mExperiment = experiment;
    }

    /**
     * Change the sample name, without overwriting the file name.
     * @param name the sample name
     */
    public void setName(String name) {
        // A null name is ignored and the current name is kept.
        if (name != null)
            mName = new String(name);
    }

    /**
     * Set the header file name.
     * @param fileName ms results file name
     */
    public void setFileName(String fileName) {
        mHeader.setFileName(fileName);
    }

    /**
     * Modify the sample description.
     * @param description the sample description
     */
    public void setDescription(String description) {
        if (description != null)
            mDescription = new String(description);
    }

    /**
     * Sets if the sample has been modified.
     * @param modified modified flag
     */
    public void setModified(boolean modified) {
        mModified = modified;
    }

    /**
     * Set the header of the sample.
     * @param header new header
     * @see ixvevo.ms.msms.io.MsMsFileHeader
     */
        public void setHeader(MsMsFileHeader header) {
        // The header is copied. null is ignored.
        if (header != null) {
            mHeader = new MsMsFileHeader(header);
        }
    }

    /**
     * Set the sample format.
     * @param format file format
     * @see ixvevo.ms.msms.io.MsMsFileFormat
     */
    public void setFileFormat(MsMsFileFormat format) {
        if (format != null)
            mHeader.setFileFormat(format);
    }

    /**
     * Set file database search title.
     * @param searchTitle search title
     */
    public void setSearchTitle(String searchTitle) {
        if (searchTitle != null)
            mHeader.setSearchTitle(new String(searchTitle));
    }

    /**
     * Set ms input file name.
     * @param msDataFile ms data file
     */
    public void setMsDataFile(String msDataFile) {
        if (msDataFile != null)
            mHeader.setMsDataFile(new String(msDataFile));
    }

    /**
     * Set input intermediate ms data file name.
     * @param intermediateFile intermediate file
     */
    public void setIntermediateFile(String intermediateFile) {
        if (intermediateFile != null)
            mHeader.setIntermediateFile(new String(intermediateFile));
    }

    /**
     * Set ms instrument meta-data of analyzed raw data.
     * @param instrumentName instrument name
     */
    public void setInstrument(String instrumentName) {
        if (instrumentName != null)
            mHeader.setInstrument(new MsMsInstrument(instrumentName));
    }

    /**
     * Set ms instrument meta-data of analyzed raw data.
     * @param instrument instrument object
     */
    public void setInstrument(MsMsInstrument instrument) {
        if (instrument != null)
            mHeader.setInstrument(instrument);
    }

    /**
     * Set type of search.
     * @param typeOfSearch search type
     */
    public void setTypeOfSearch(String typeOfSearch) {
        if (typeOfSearch != null)
            mHeader.setTypeOfSearch(new String(typeOfSearch));
    }

    /**
     * Set db used in the search.
     * @param database search db
     */
    public void setDatabase(String database) {
        if (database != null)
            mHeader.setDb(new String(database));
    }

    /**
     * Set db taxonomy.
     * @param taxonomy taxonomy id or name
     */
    public void setTaxonomy(String taxonomy) {
        if (taxonomy != null)
            mHeader.setDbTaxonomy(new String(taxonomy));
    }

    /**
     * Set user that performed the search.
     * @param user user name 
     */
    public void setUser(String user) {
        if (user != null)
            mHeader.setUser(new String(user));
    }

    /**
     * Set quantitation mode.
     * @param quantitation quantitation name
     */
    public void setQuantitation(String quantitation) {
        if (quantitation != null)
            mHeader.setQuantitation(new String(quantitation));
    }

    /**
     * Set search time stamp.
     * @param timeStamp search date/time
     */
    public void setTimeStamp(String timeStamp) {
        if (timeStamp != null)
            mHeader.setTimeStamp(new String(timeStamp));
    }

    /**
     * Set results mass values.
     * @param massValues mass values
     */
    public void setMassValues(String massValues) {
        if (massValues != null)
            mHeader.setMassValues(new String(massValues));
    }

    /**
     * Set protein mass.
     * @param proteinMass protein mass
     */
    public void setProteinMass(String proteinMass) {
        if (proteinMass != null)
            mHeader.setProteinMass(new String(proteinMass));
    }

    /**
     * Set enzyme used in the search.
     * @param enzyme name
     */
    public void setEnzyme(String enzyme) {
        if (enzyme != null)
            mHeader.setEnzyme(new String(enzyme));
    }

    /**
     * Change the retention time range. 2 values (min and max) has to be passed
     * in the "range" array.
     * @param rtRange The array containing minimum and maximum retention time
     */
    public void setRtRange(double[] rtRange) {
        // Copies exactly two values. A shorter array throws ArrayIndexOutOfBoundsException, and
        // extra values are ignored.
        if (rtRange != null)
            for (int i = 0; i < mRtRange.length; i++)
                mRtRange[i] = rtRange[i];
    }

    /**
     * Change one of the retention time range values.
     * @param index 0 to set the minimum value, 1 to set the maximum value
     * @param range The new value
     */
    public void setRtRange(int index, double range) {
        mRtRange[index] = range;
    }

    /**
     * Change the Ph range. 2 values (min and max) has to be passed
     * in the "range" array.
     * @param phRange The array containing minimum and maximum Ph
     */
    public void setPhRange(double[] phRange) {
        // Copies exactly two values into the sample's own array. A shorter array throws
        // ArrayIndexOutOfBoundsException.
        if (phRange != null)
            for (int i = 0; i < mPhRange.length; i++)
                mPhRange[i] = phRange[i];
    }

    /**
     * Change one of the Ph range values.
     * @param index 0 to set the minimum value, 1 to set the maximum value
     * @param range The new value
     */
    public void setPhRange(int index, double range) {
        mPhRange[index] = range;
    }

    /**
     * Set fixed post-translational modifications searched at the moment of the scan.
     * @param fixedMods string with names of all modifications set as "Fixed"
     * @see ixvevo.ms.mass.PTM
     */
    public void setFixedMods(String fixedMods) {
        mHeader.setFixedPTMs(fixedMods);
    }

    /**
     * Set variable post-translational modifications searched at the moment of the scan.
     * @param variableMods string with names of all modifications set as "Variable"
     * @see ixvevo.ms.mass.PTM
     */
    public void setVariableMods(String variableMods) {
        mHeader.setVariablePTMs(variableMods);
    }

    /**
     * Change the scan configuration used to create the sample.
     * @param scanConfig the scan configuration
     * @see ixvevo.ms.msms.io.MsMsScanConfig
     */
    public void setScanConfig(MsMsScanConfig scanConfig) {
        // The configuration is copied, so later changes to the caller's object do not reach the
        // header.
        mHeader.setScanConfig(new MsMsScanConfig(scanConfig));
    }

    /**
     * Set the samples used to create the merged sample.
     * @param mergedList samples vector to be set
     * @param mergeType type of comparison between samples
     */
    public void setMergedList(Vector<Sample> mergedList, int mergeType) {
        mHeader.setMergedList(mergedList, mergeType);
    }

    /**
     * Set if the sample is the result of the merging of several samples.
     * @param merged mergin flag
     * @param mergeType type of comparison between samples
     */
    public void setMerged(boolean merged, int mergeType) {
        mHeader.setMerged(merged, mergeType);
    }

    /**
     * Set the samples used to create the merged sample.
     * @param samplesString samples list string to be set
     */
    public void setMergedList(String samplesString) {
        mHeader.setMergedList(samplesString);
    }

    /**
     * Set deep copies of the passed queries as the sample queries.
     * @param queriesList queries to be set
     */
    public void setPeptideQueries(MsMsQuery[] queriesList) {
        // A null or empty array leaves the current queries unchanged. Null entries stay null so
        // that query numbers keep matching index + 1. The header query count becomes the full
        // array length, nulls included.
        if ((queriesList != null) && (queriesList.length > 0)) {
            mQueries = new MsMsQuery[queriesList.length];
            for (int i = 0; i < queriesList.length; i++) {
                if (queriesList[i] != null) {
                    mQueries[i] = new MsMsQuery(queriesList[i]);
                    mQueries[i].setSample(this);
                }
            }
            setQueriesCount(mQueries.length);
        }
    }

    /**
     * Used when a copy of a sample hash tables has to be created.
     * Hash tables are created from the passed sample proteins and peptides, with
     * all links between them, sharing references to the same peptide objects
     * @param sample sample to be copied
     */
    public void setProteinsList(Sample sample) {
        // The queries are copied first because every copied peptide is linked to mQueries[nr - 1]
        // by query number. The source must keep each query at index nr - 1. If the source has no
        // queries or no proteins, the copy gets empty hashes and its queries are left as they
        // were.
        Iterator<Map.Entry<String, MsMsProteinHit>> proteinsIterator = null;
        Iterator<Map.Entry<String, MsMsPeptideHit>> peptidesIterator = null;
        MsMsProteinHit newProtein = null;
        MsMsProteinHit currentProtein = null;
        MsMsPeptideHit newPeptide = null;
        MsMsPeptideHit currentPeptide = null;
        MsMsQuery currentQuery = null;
        String sequenceKey = null;
        
        if ((sample.mQueries != null) &&
            (sample.mQueries.length != 0) &&
            (sample.mProteinsHash != null) &&
            (sample.mProteinsHash.size() != 0)){
                // This must run before the peptide loop, which indexes into the copied queries
                // array.
                setPeptideQueries(sample.mQueries);
                // create the 2 hashes, sharing pointers to the copied peptide objects
                mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>(sample.mProteinsHash.size());
                mPeptidesHash = new LinkedHashMap<String, MsMsPeptideHit>(sample.mPeptidesHash.size());
                proteinsIterator = sample.getProteinsIterator();
                while (proteinsIterator.hasNext()) {
                    currentProtein = proteinsIterator.next().getValue();
                    // copied peptides will be linked later
                    newProtein = new MsMsProteinHit(currentProtein, true);
                    mProteinsHash.put(newProtein.getId(), newProtein);
                    peptidesIterator = currentProtein.getPeptidesIterator();
                    while (peptidesIterator.hasNext()) {
                        currentPeptide = peptidesIterator.next().getValue();
                        sequenceKey = currentPeptide.getSequenceKey();
                        // if I have not this peptide yet, create it and insert into hash
                        if ((newPeptide = mPeptidesHash.get(sequenceKey)) == null) {
                            newPeptide = new MsMsPeptideHit(currentPeptide, true);
                            mPeptidesHash.put(sequenceKey, newPeptide);
                            // Queries are linked only when the peptide copy is first created. A
                            // peptide shared by several proteins therefore does not get its
                            // queries added more than once.
                            for (int k = 0; k < currentPeptide.getQueriesCount(); k++) {
                                currentQuery = currentPeptide.getQuery(k);
                                // link copied peptides to the copied queries
                                newPeptide.getQueriesList().add(mQueries[currentQuery.getNr() - 1]);
                            }
                        }
                        // link the copied peptide and the copied protein to each other
                        newProtein.addPeptide(newPeptide);
                        // Both directions are linked for every protein, including when the peptide
                        // copy already existed from an earlier protein. This way all copied
                        // proteins share one peptide object per sequence key.
                        newPeptide.addProtein(newProtein);
                    }
                }
                // create families hash sharing the copied proteins
                setFamilies(sample.mFamiliesHash);
        }
        else {
            // copy is an empty sample
            mFamiliesHash = new LinkedHashMap<String, MsMsProteinFamily>();
            mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
            mPeptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
        }
    }

    /**
     * Return number of proteins families in the sample.
     * @return families count
     */
    public int getFamiliesCount() {
        return (mFamiliesHash == null ? 0 : mFamiliesHash.size());
    }

    /**
     * Get protein families hash table.
     * @return Families hash
     */
    public LinkedHashMap<String, MsMsProteinFamily> getFamilies() {
        return mFamiliesHash;
    }

    /**
     * Get an iterator of protein families.
     * @return families hash table iterator
     */
    public Iterator<Map.Entry<String, MsMsProteinFamily>> getFamiliesIterator()
    {
        return (mFamiliesHash == null ? null : mFamiliesHash.entrySet().iterator());
    }

    /**
     * Fill a list with all the protein families in the sample.
     * @return List with families, or null if there is nothing
     */
    public Vector<MsMsProteinFamily> getFamiliesList() {
        return (mFamiliesHash == null ? null : new Vector<MsMsProteinFamily>(mFamiliesHash.values()));
    }

    /**
     * Return true, if sample has families.
     * @return check result
     */
    public boolean checkFamilies() {
        if ((mFamiliesHash == null) || (mFamiliesHash.size() == 0))
            return false;
        return true;
    }

    /**
     * Returns the sample protein family with the same ID as the family passed as a parameter.
     * @param family family to be searched
     * @return The family found, or null
     */
    public MsMsProteinFamily getFamily(MsMsProteinFamily family) {
        return (mFamiliesHash == null ? null : mFamiliesHash.get(family.getId()));
    }

    /**
     * Obtain the family with the passed ID.
     * @param id ID to be searched
     * @return The family found, or null
     */
    public MsMsProteinFamily getFamily(String id) {
        return (mFamiliesHash == null ? null : mFamiliesHash.get(id));
    }

    /**
     * Rebuild the protein families hash from the passed hash table. Families are
     * copied and linked to the proteins of this sample with the same ID; families
     * without such proteins are not created.
     * @param familiesHash The hash table to use
     */
    public void setFamilies(LinkedHashMap<String, MsMsProteinFamily> familiesHash) {
        // Families are matched to this sample's proteins by id, so they must be set after
        // mProteinsHash is filled. Families with no matching protein are dropped. Proteins of the
        // passed hash that have no name take the name of the matching protein here. A null
        // argument leaves the sample with a null families hash, and getFamiliesIterator then
        // returns null.
        MsMsProteinFamily currentFamily = null;
        MsMsProteinFamily newFamily = null;
        MsMsProteinHit currentProtein = null;
        MsMsProteinHit newProtein = null;
        Iterator<Map.Entry<String, MsMsProteinFamily>> familiesIterator = null;
        Iterator<Map.Entry<String, MsMsProteinHit>> proteinsIterator = null;

        if (familiesHash != null) {
            mFamiliesHash = new LinkedHashMap<String, MsMsProteinFamily>();
            familiesIterator = familiesHash.entrySet().iterator();
            while (familiesIterator.hasNext()) {
                currentFamily = familiesIterator.next().getValue();
                proteinsIterator = currentFamily.getProteinsIterator();
                while (proteinsIterator.hasNext()) {
                    currentProtein = proteinsIterator.next().getValue();
                    // search in mProteinsHash the protein with the same id
                    if ((newProtein = mProteinsHash.get(currentProtein.getId())) != null) {
                        // family not found, create it
                        if ((newFamily = mFamiliesHash.get(currentFamily.getId())) == null) {
                            newFamily = new MsMsProteinFamily(currentFamily, true);
                            mFamiliesHash.put(newFamily.getId(), newFamily);
                        }
                        newFamily.addProtein(newProtein);
                        // fill in a missing name of the source protein
                        if (((currentProtein.getName() == null) || (currentProtein.getName().length() == 0)) &&
                             (newProtein.getName() != null))
                            currentProtein.setName(newProtein.getName());
                    }
                }
            }
            // Scores are reset only after all proteins have been added, on the newly built
            // families.
            familiesIterator = getFamiliesIterator();
            while (familiesIterator.hasNext()) {
                currentFamily = familiesIterator.next().getValue();
                // N/A families get score 0, the others -1
                if (currentFamily.isNA())
                    currentFamily.setScore(0);
                else
                    currentFamily.setScore(-1);
            }
        }
        else
            mFamiliesHash = null;
    }

    /**
     * Store the families hash table of current sample into the array passed as parameter.
     * @param hashMaps The array that will be modified
     * @param startIndex The index of the array where to store the hash table
     */
    public void getFamilyHashMaps(HashMap<String, MsMsProteinFamily>[] hashMaps,
                                  int startIndex) {
        // Stores the reference itself, which may be null.
        hashMaps[startIndex] = mFamiliesHash;
    }

    /**
     * Add all protein family contained in the current sample to the passed hash table.
     * These elements will be references, not copies.
     * @param familiesHash The hash table that will be filled
     */
    public void getFamilies(LinkedHashMap<String, MsMsProteinFamily> familiesHash) {
        MsMsProteinFamily currentFamily = null;
        Iterator<Map.Entry<String, MsMsProteinFamily>> familiesIterator = null;

        if (familiesHash != null) {
            familiesIterator = getFamiliesIterator();
            while (familiesIterator.hasNext()) {
                currentFamily = familiesIterator.next().getValue();
                familiesHash.put(currentFamily.getId(), currentFamily);
            }
        }
    }

    /**
     * Free memory deleting a protein family from sample.
     * @param family The family to be removed
     * @param deleteProteins Specify if the proteins contained in the family have to be
     * removed too
     */
    public void removeFamily(MsMsProteinFamily family, boolean deleteProteins) {
        MsMsProteinFamily currentFamily = null;
        MsMsProteinHit currentProtein = null;
        Iterator<Map.Entry<String, MsMsProteinHit>> proteinsIterator = null;

        // Requires a non-null families hash. Proteins are removed before the family entry itself.
        if ((currentFamily = mFamiliesHash.get(family.getId())) != null) {
            if (deleteProteins) {
                proteinsIterator = currentFamily.getProteinsIterator();
                while (proteinsIterator.hasNext()) {
                    currentProtein = proteinsIterator.next().getValue();
                    removeProtein(currentProtein);
                }
            }
            mFamiliesHash.remove(family.getId());
        }
    }

    /**
     * Return number of proteins in the sample.
     * @return number of proteins
     */
    public int getProteinsCount() {
        return (mProteinsHash != null ? mProteinsHash.size() : 0);
    }

    /**
     * Fill a list with all the proteins in the sample.
     * @return proteins list
     */
    public Vector<MsMsProteinHit> getProteinsList() {
        if (mProteinsHash != null)
            return new Vector<MsMsProteinHit>(mProteinsHash.values());
        return null;
    }

    /**
     * Check if the sample has the protein provided as a parameter. It could
     * be that the protein has not the same score, related peptides and identifications.
     * Only the ID is checked.
     * @param protein Protein to check
     * @return The result of the control (true if sample has protein)
     */
    public boolean hasProtein(MsMsProteinHit protein) {
        if (getProtein(protein) != null)
            return true;
        return false;
    }

    /**
     * Check if the sample has the protein with the ID provided as a parameter.
     * @param id id to check in proteins set
     * @return The result of the control (true if sample has protein ID)
     */
    public boolean hasProtein(String id) {
        if (getProtein(id) != null)
            return true;
        return false;
    }

    /**
     * Get the protein contained in the sample with the same ID as the protein
     * passed as a parameter.
     * @param protein the protein to be found
     * @return The result of the search
     */
    public MsMsProteinHit getProtein(MsMsProteinHit protein) {
        return mProteinsHash.get(protein.getId());
    }

    /**
     * Get the protein contained in the sample with the same ID as the input.
     * @param id protein id
     * @return The result of the search
     */
    public MsMsProteinHit getProtein(String id) {
        return mProteinsHash.get(id);
    }

    /**
     * Modify the hash with all the proteins belonging to the sample.
     * @param proteinsHash The new proteins hash
     */
    public void setProteins(LinkedHashMap<String, MsMsProteinHit> proteinsHash) {
        // The passed map is stored by reference. null becomes an empty map, so the proteins hash
        // is never left null here.
        if (proteinsHash == null)
            mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
        else
            mProteinsHash = proteinsHash;
    }

    /**
     * Get the proteins hash.
     * @return The hash containing all the proteins
     */
    public LinkedHashMap<String, MsMsProteinHit> getProteins() {
        return mProteinsHash;
    }

    /**
     * Return the iterator of current sample protein hash.
     * @return iterator of current sample protein hash
     */
    public Iterator<Map.Entry<String, MsMsProteinHit>> getProteinsIterator()
    {
        if (mProteinsHash != null)
            return mProteinsHash.entrySet().iterator();
        return null;
    }

    /**
     * Add all proteins contained in the current sample to the passed hash table.
     * These elements will be references, not copies.
     * @param proteinsHash The hash table that will be filled
     */
    public void getProteins(LinkedHashMap<String, MsMsProteinHit> proteinsHash) {
        Iterator<Map.Entry<String, MsMsProteinHit>> iterator = null;
        MsMsProteinHit currentProtein = null;

        if (proteinsHash != null) {
            iterator = getProteinsIterator();
            while (iterator.hasNext()) {
                currentProtein = iterator.next().getValue();
                // The first protein stored under an id wins. Entries are references, not copies.
                if (!proteinsHash.containsKey(currentProtein.getId()))
                    proteinsHash.put(currentProtein.getId(), currentProtein);
            }
        }
    }

    /**
     * Delete one protein from the sample.
     * @param protein The protein to be removed
     */
    public void removeProtein(MsMsProteinHit protein) {
        // Peptides are removed from the last one down. proteinDeleted keeps only the result of the
        // final call, which is the one that can empty the protein. An N/A protein, or one with no
        // peptides, stays in the hash and is reported as not deleted. mModified is set either way.
        MsMsProteinHit currentProtein = null;
        boolean proteinDeleted = false;
        Vector<MsMsPeptideHit> peptidesList = null;
        
        if ((currentProtein = mProteinsHash.get(protein.getId())) != null) {
            peptidesList = currentProtein.getPeptidesList();
            for (int i = (peptidesList.size() - 1); i >= 0; i--) {
                proteinDeleted = removePeptide(peptidesList.get(i), currentProtein);
            }
            if (!proteinDeleted)
                System.out.println("Not deleted: " + currentProtein.getId());
            mModified = true;
        }
    }

    /**
     * Compute proteins, peptides, queries identification scores.
     */
    public void setProteinScores() {
        // Scoring depends on the db engine of the file format. -1 is passed when no format is set.
        DbEngineScoring.getProteinScores(getProteinsIterator(), getDbEngine());
    }

    /**
     * Modify the hash table with all the all the peptides belonging to the sample.
     * @param peptidesHash New hash table to use
     */
    public void setPeptides(LinkedHashMap<String, MsMsPeptideHit> peptidesHash) {
        // The passed map is stored by reference. null becomes an empty map.
        if (peptidesHash == null)
            mPeptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
        else
            mPeptidesHash = peptidesHash;
    }

    /**
     * Return number of peptides in the sample.
     * @return peptides count
     */
    public int getPeptidesCount() {
        return (mPeptidesHash != null ? mPeptidesHash.size() : 0);
    }

    /**
     * Get all the peptides in the sample in a Vector.
     * @return Vector with all the peptides
     */
    public Vector<MsMsPeptideHit> getPeptidesList() {
        if (mPeptidesHash != null)
            return new Vector<MsMsPeptideHit>(mPeptidesHash.values());
        return null;
    }

    /**
     * Obtain the reference of a peptide with the same sequence key as the
     * peptide passed as a parameter.
     * @param peptide The peptide to be searched
     * @param protein Protein to which the peptide must be associated: if null is passed,
     * the peptide is searched in the sample peptides hash
     * @return The peptide found, or null
     */
    public MsMsPeptideHit getPeptide(MsMsPeptideHit peptide,
                                  MsMsProteinHit protein) {
        MsMsProteinHit currentProtein = null;

        // A protein that is not in this sample yields null. The sample-wide hash is not used in
        // that case.
        if (protein != null) {
            if ((currentProtein = getProtein(protein)) != null) {
                return currentProtein.getPeptide(peptide);
            }
        }
        else
            return mPeptidesHash.get(peptide.getSequenceKey());
        return null;
    }
    
    
    /**
     * Obtain the reference of a peptide with the same sequence key as the
     * peptide passed as a parameter.
     * @param peptide The peptide to be searched
     *
     * @return The peptide found, or null
     */
    public MsMsPeptideHit getPeptide(MsMsPeptideHit peptide) {
        return mPeptidesHash.get(peptide.getSequenceKey());
    }
    
    /**
     * Find a peptide in sample according input passed key.
     * @param peptideKey peptide key
     *
     * @return The peptide found, or null
     */
    public MsMsPeptideHit getPeptide(String peptideKey) {
        return mPeptidesHash.get(peptideKey);
    }

    /**
     * Get peptide hash.
     * @return The peptide hash table
     */
    public LinkedHashMap<String, MsMsPeptideHit> getPeptides() {
        return mPeptidesHash;
    }

    /**
     * Get an iterator of current instance peptides hash.
     * @return peptides hash iterator
     */
    public Iterator<Map.Entry<String, MsMsPeptideHit>> getPeptidesIterator()
    {
        if (mPeptidesHash != null)
            return mPeptidesHash.entrySet().iterator();
        return null;
    }

    /**
     * Add all peptide contained in the current sample, or in one of its proteins,
     * to the passed hash table.
     * @param peptidesHash The hash table that will be filled
     * @param protein protein used to get the peptides list, or null for all peptides
     * @param ignorePtms if true the keys do not include ptms
     */
    public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> peptidesHash,
                            MsMsProteinHit protein, boolean ignorePtms) {
        Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null;
        MsMsProteinHit currentProtein = null;
        MsMsPeptideHit currentPeptide = null;
        String sequenceKey = null;

        // The first peptide stored under a key wins. With ignorePtms, peptides differing only in
        // their PTMs share one key, so only the first is kept. A protein not in this sample adds
        // nothing.
        if (protein == null) {
            iterator = mPeptidesHash.entrySet().iterator();
            while (iterator.hasNext()) {
                currentPeptide = iterator.next().getValue();
                sequenceKey = currentPeptide.getSequenceKey(ignorePtms);
                if (!peptidesHash.containsKey(sequenceKey))
                    peptidesHash.put(sequenceKey, currentPeptide);
            }
        }
        else
            if ((currentProtein = getProtein(protein)) != null) {
                iterator = currentProtein.getPeptidesIterator();
                while (iterator.hasNext()) {
                    currentPeptide = iterator.next().getValue();
                    sequenceKey = currentPeptide.getSequenceKey(ignorePtms);
                    if (!peptidesHash.containsKey(sequenceKey))
                        peptidesHash.put(sequenceKey, currentPeptide);
                }
            }
    }

    /**
     * Add all peptide contained in the current sample to the passed hash table,
     * with keys including ptms.
     * @param peptidesHash The hash table that will be filled
     * @param protein protein used to get the peptides list, or null for all peptides
     */
    public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> peptidesHash,
                            MsMsProteinHit protein) {
        getPeptides(peptidesHash, protein, false);
    }

    /**
     * Add all peptide contained in a family sample to the passed hash table.
     * @param peptidesHash The hash table that will be filled
     * @param family family used to get the peptides list
     * @param ignoreMods if true specify not to use ptms
     */
    public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> peptidesHash,
                            MsMsProteinFamily family, boolean ignoreMods) {
        MsMsProteinFamily currentFamily = null;
        Iterator<Map.Entry<String, MsMsProteinHit>> proteinsIterator = null;

        if ((family != null) &&
            ((currentFamily = getFamily(family)) != null)) {
                proteinsIterator = currentFamily.getProteinsIterator();
                while (proteinsIterator.hasNext())
                    getPeptides(peptidesHash, proteinsIterator.next().getValue(),
                                ignoreMods);
        }
    }
    
    /**
     * Add all peptides contained in a family sample.
     * @param peptidesHash The hash table that will be filled
     * @param family family used to get the peptides list
     */
    public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> peptidesHash,
                            MsMsProteinFamily family) {
        getPeptides(peptidesHash, family, false);
    }

    /**
     * Move the peptides assigned only to the given protein to the N/A protein,
     * then remove the protein from the sample.
     * @param protein protein to be unassigned
     */
    public void unassignProteinPeptides(MsMsProteinHit protein) {
        MsMsProteinHit sourceProtein = null;
        MsMsProteinHit naProtein = null;

        if ((protein != null) &&
            ((sourceProtein = mProteinsHash.get(protein.getId())) != null) &&
            ((naProtein = mProteinsHash.get("N/A")) != null)) {
                // Only peptides whose sole protein is this one are handed to N/A, and this happens
                // before removeProtein unlinks them. If there is no "N/A" entry in the proteins
                // hash, nothing is moved and the protein is kept.
                for (MsMsPeptideHit peptide : sourceProtein.getPeptides().values())
                    if (peptide.getProteinsCount() == 1)
                        naProtein.addPeptide(peptide);
                removeProtein(sourceProtein);
        }
    }

    /**
     * Remove a peptide from the sample. Protein must be specified, to know which
     * peptide/protein assignment has to be deleted. All hashes containing
     * the peptide are polished. Also associations between queries and removed
     * peptide items are destroyed.
     * If the removed peptide was the last one associated to related proteins,
     * and these were N/A proteins then they are not removed
     * from proteins hash, otherwise they are also fully eliminated.
     * @param peptide The peptide to be removed
     * @param protein The protein from which the peptide is removed, or null to
     * remove the peptide from all its proteins
     * @return returns true if protein has been removed, otherwise false
     */
    public boolean removePeptide(MsMsPeptideHit peptide, MsMsProteinHit protein) {
        // Returns true only if some protein other than N/A was left without peptides and dropped
        // from the proteins hash. N/A proteins stay in the hash even when they are empty.
        boolean removeProtein = false;
        boolean removePeptide = false;
        MsMsProteinHit currentProtein = null;
        MsMsPeptideHit currentPeptide = null;
        MsMsQuery query = null;
        String sequenceKey = null;
        int proteinsCount = -1;
        Vector<MsMsProteinHit> peptideProteinsList = null;

        sequenceKey = peptide.getSequenceKey();
        // With a protein, only that one link is removed. The peptide itself is dropped from the
        // hashes and queries only when no protein is left for it.
        if (protein != null) {
            if (((currentProtein = mProteinsHash.get(protein.getId())) != null) &&
                ((currentPeptide = currentProtein.getPeptide(sequenceKey)) != null)) {
                    currentProtein.removePeptide(currentPeptide);
                    // a protein other than N/A left without peptides is deleted
                    if (!currentProtein.isNA() &&
                        currentProtein.getPeptidesCount() == 0) {
                            mProteinsHash.remove(currentProtein.getId());
                            removeProtein = true;
                    }
                    // the peptide is no longer assigned to any protein: delete it from the hashes
                    if (currentPeptide.getProteinsCount() == 0)
                        removePeptide = true;
                    else {
                        // otherwise only remove the protein from the matching query assignments
                        for (int i = 0; i < currentPeptide.getQueriesCount(); i++) {
                            query = currentPeptide.getQuery(i);
                            for (int j = (query.getAssignmentsCount() - 1); j >= 0; j--) {
                                // Only the last matching assignment of each query loses this
                                // protein.
                                if (query.getAssignment(j).getSequenceKey().equals(sequenceKey)) {
                                    query.getAssignment(j).removeProteinHit(protein);
                                    break;
                                }
                            }
                        }
                    }
                mModified = true;
            }
        }
        else {
            //  remove selected peptide, it will be removed from ALL proteins where it
            // is associated
            if ((currentPeptide = mPeptidesHash.get(sequenceKey)) != null) {
                proteinsCount = currentPeptide.getProteinsCount();
                peptideProteinsList = currentPeptide.getProteinsList();
                // Walks backwards so that, if unlinking shortens the peptide's protein list, the
                // entries not yet visited keep their index.
                for (int i = (proteinsCount - 1); i >= 0; i--) {
                    currentProtein = peptideProteinsList.get(i);
                    currentProtein.removePeptide(currentPeptide);
                    if (!currentProtein.isNA() &&
                        currentProtein.getPeptidesCount() == 0) {
                            mProteinsHash.remove(currentProtein.getId());
                            removeProtein = true;
                    }
                }
                removePeptide = true;
                mModified = true;
            }
        }
        // if here remove peptide from queries and from peptides hash
        if (removePeptide) {
            mPeptidesHash.remove(sequenceKey);
            for (int i = 0; i < currentPeptide.getQueriesCount(); i++) {
                query = currentPeptide.getQuery(i);
                for (int j = (query.getAssignmentsCount() - 1); j >= 0; j--) {
                    if (query.getAssignment(j).getSequenceKey().equals(sequenceKey)) {
                        query.removeAssignment(j);
                        break;
                    }
                }
                // if no assignment is left for the query then the query can be deleted
                if (query.getAssignmentsCount() == 0)
                    mQueries[query.getNr() - 1] = null;
            }
        }
        return removeProtein;
    }

    /**
     * Get the query at the given array index.
     * @param index index
     * @return The query at that index, or null
     */
    public MsMsQuery getQuery(int index) {
        // index is the array position, not the query number: query n is at n - 1. Out-of-range
        // indexes return null.
        MsMsQuery query = null;
        
        if ((mQueries != null) &&
            // queries numbers start from 1 -> stored in array from 0
            (index >= 0) &&
            (index < mQueries.length))
                query = mQueries[index];
        return query;
    }

    /**
     * Get all the queries in the sample.
     * N.B. the array can contain null elements
     * @return queries
     */
    public MsMsQuery[] getQueries() {
        return mQueries;
    }

    /**
     * Queries getter.
     * @param nonEmpty non empty elements flag
     * @return all the queries in the sample
     * @deprecated please use getQueries() or getQueriesList(peptidesList) methods
     */
    @Deprecated
    public MsMsQuery[] getQueries(boolean nonEmpty) {
        MsMsQuery[] queries = null;
        int queriesCount = 0;
        int counter = 0;

        // When no non-null query exists this returns null, not an empty array.
        if (nonEmpty) {
            if ((mQueries != null) &&
                ((queriesCount = getQueriesCount(true)) != 0)) {
                    queries = new MsMsQuery[queriesCount];
                    for (int i = (counter = 0); i < mQueries.length; i++) {
                        if (mQueries[i] != null)
                            queries[counter++] = mQueries[i];
                    }
                    return queries;
                }
        }
        else
            queries = getQueries();
        return queries;
    }

    /**
     * Creates list with all (not null) queries in the sample.
     * @return queries list with all not-null queries
     */
    public Vector<MsMsQuery> getQueriesList() {
        Vector<MsMsQuery> queries = null;

        // Requires mQueries to be non-null.
        queries = new Vector<MsMsQuery>(mQueries.length);
        for (int i = 0; i < mQueries.length; i++) {
            if (mQueries[i] != null) {
                queries.add(mQueries[i]);
            }
        }
        return queries;
    }

    /**
     * Creates list with all queries in the sample related to the
     * peptides passed as paramater.
     * @param peptidesList peptides list, or null for all not null queries
     * @return list with all queries in the sample related to passed
     * peptides list
     */
    public Vector<MsMsQuery> getQueriesList(Collection<MsMsPeptideHit> peptidesList) {
        // The set keeps each query once, in first-seen order, even when several peptides share it.
        // Peptides not in this sample, looked up by sequence key, are skipped.
        LinkedHashSet<MsMsQuery> queries = null;
        Vector<MsMsQuery> queriesList = null;
        MsMsPeptideHit currentPeptide = null;

        if (peptidesList != null) {
            queries = new LinkedHashSet<MsMsQuery>();
            for (MsMsPeptideHit peptide : peptidesList)
                if ((currentPeptide = getPeptide(peptide, null)) != null)
                    for (int j = 0; j < currentPeptide.getQueriesCount(); j++)
                        queries.add(currentPeptide.getQuery(j));
            queriesList = new Vector<MsMsQuery>(queries);
        }
        else
            // all not null queries
            queriesList = getQueriesList();
        return queriesList;
    }

    /**
     * Delete a query and the relative assignments to the peptides; peptides
     * left without queries are removed too.
     * @param nr The queryNr of the query to eliminate
     */
    public void removeQuery(int nr) {
        // nr is the 1-based query number. The slot must hold a query, and each of its assignments
        // must have a peptide in the hash.
        MsMsQuery query = mQueries[(nr - 1)];
        MsMsAssignment assignment = null;
        MsMsPeptideHit peptide = null;

        for (int i = 0; i < query.getAssignmentsCount(); i++) {
            assignment = query.getAssignment(i);
            peptide = mPeptidesHash.get(assignment.getSequenceKey());
            peptide.removeQuery(query);
            // A peptide left with no query is removed from all its proteins.
            if (peptide.getQueriesCount() == 0)
                removePeptide(peptide, null);
        }
        mQueries[(nr - 1)] = null;
        mModified = true;
    }

    /**
     * Set new queries and recompute hash tables.
     * @param queries New query list
     * @param update if true rebuild all hashes from the passed queries
     */
    public void setQueries(MsMsQuery[] queries, boolean update) {
        // The array is stored by reference, not copied. With update, both hashes are rebuilt from
        // it and earlier peptides and proteins are discarded. Families are left untouched. Scores,
        // counters and protein order are recomputed in that sequence.
        mQueries = queries;
        if (update) {
            mPeptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
            mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
            // rebuild hashes from the raw queries, previous information is not kept
            SampleTools.createHashes(mQueries, mPeptidesHash, mProteinsHash, null, 0, 0);
            setProteinScores();
            updateScanInfo();
            sortProteinsHash();
        }
    }

    /**
     * Count all the queries in the sample divided by different parameters:
     * queries with score over threshold, those assigned to more than one peptide,
     * those correctly assigned to only one peptide.
     */
    public void updateScanInfo() {
        // Rebuilds the header scan counters from the peptides hash. It also sets to null every
        // query that no peptide references, so afterwards mQueries can hold gaps. It needs every
        // referenced query number to lie in 1..mQueries.length. Example with 5 queries and
        // peptides A(q1,q2), B(q2) and N/A peptide C(q3), visited in that order: checkedQueries
        // becomes {1,2,1,0,0}. Assigned-to-sequence count is 2 (q1 and q2 via A; q3 only via N/A).
        // Multi-sequence count is 1 (q2). Over-threshold count is 5-2 = 3. Queries 4 and 5 are
        // nulled.
        MsMsScanInfo scanInfo = null;
        MsMsPeptideHit currentPeptide = null;
        MsMsQuery currentQuery = null;
        MsMsProteinHit naProtein = null;
        Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null;
        boolean isAssigned = false;
        int[] checkedQueries = null;

        // A fresh scan info replaces the header one even when there are no queries, so stale
        // counters never survive.
        scanInfo = new MsMsScanInfo();
        // input files can contain no query
        if ((mQueries != null) &&
            (mQueries.length > 0)) {
            scanInfo.mQueryCount = mQueries.length;
            scanInfo.mQueryOverThreshCount = (mQueries == null || mQueries.length == 0 ? 0 : scanInfo.mQueryCount);
            scanInfo.mQueryAssignedToMultSeqCount = 0;
            scanInfo.mQueryAssignedToSeqCount = 0;
            scanInfo.mPeptideCount = mPeptidesHash.size();
            scanInfo.mPeptideAssignedToProtCount = scanInfo.mPeptideCount;
            scanInfo.mProteinCount = mProteinsHash.size();
            // if the hash have the N/A protein, it hasn't to be noticed
            // in proteins count
            naProtein = new MsMsProteinHit("N/A");
            if (scanInfo.mProteinCount > 0 &&
                mProteinsHash.containsKey(naProtein.getId()))
                scanInfo.mProteinCount--;
            checkedQueries = new int[scanInfo.mQueryCount];
            
            // update mScanInfo counters
            iterator = mPeptidesHash.entrySet().iterator();
            while (iterator.hasNext()) {
                currentPeptide = iterator.next().getValue();
                if (isAssigned = !currentPeptide.isNA())
                    scanInfo.mPeptideAssignedToSeqCount++;
                // Peptides whose only protein is N/A are not counted as assigned to a protein.
                if (currentPeptide.getProteinsCount() == 1 &&
                    currentPeptide.getProtein(naProtein.getId()) != null)
                    scanInfo.mPeptideAssignedToProtCount--;
                // each query could be assigned to more than one peptide
                for (int j = 0; j < currentPeptide.getQueriesCount(); j++) {
                    currentQuery = currentPeptide.getQuery(j);
                    // A query counts as assigned only on its first visit, and only if the first
                    // peptide that reaches it is not N/A. The count therefore depends on the order
                    // of the peptides hash.
                    if (checkedQueries[currentQuery.getNr() - 1] == 0) {
                        if (isAssigned)
                            scanInfo.mQueryAssignedToSeqCount++;
                    }
                    else
                        if (checkedQueries[currentQuery.getNr() - 1] == 1)
                            scanInfo.mQueryAssignedToMultSeqCount++;
                    // After the first visit, only the visit that takes the counter from 1 to 2
                    // adds to the multi-sequence count. A query shared by three peptides is still
                    // counted once.
                    checkedQueries[currentQuery.getNr() - 1]++;
                }
            }
            // queries not assigned to any peptide are removed from the queries array
            for (int i = 0; i < scanInfo.mQueryCount; i++)
                if (checkedQueries[i] == 0) {
                    mQueries[i] = null;
                    scanInfo.mQueryOverThreshCount--;
                }
        }
        mHeader.setScanInfo(scanInfo);
    }

    /**
     * Read the sample file and save the results in the corresponding hash tables.
     * The reading of the input file is made by a specific object for the fileformat dealt.
     * @param scanConfig The scan configuration used to perform the scan
     * @param worker The MScanWorker object, responsible of the progress
     * indication while scanning
     * @param minProgress Prograss beginning
     * @param maxProgress Progress ending
     * @return A string describing the scan results and the reader warnings
     * @throws ixvevo.MScanException exception if some error occurs (e.g. fileformat
     * not supported)
     */
    public String scan(MsMsScanConfig scanConfig,
                       MScanWorker worker,
                       double minProgress,
                       double maxProgress) throws MScanException {
        MsMsFileReader reader = null;
        StringBuffer msg = new StringBuffer("");
        ArrayList<String> warnings = null;
        long start = 0;

        // The reader comes from the header's format id and file name. -1 is passed when no format
        // is set. A null reader ends the scan with an exception naming the file.
        if ((reader = MsMsFile.getFileReader(getFileFormatId(), getFileName(), scanConfig)) != null) {
            reader.setWorker(worker, minProgress, maxProgress);
            reader.readFile();
            mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
            mPeptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
            // create all the hash from reader-obtained Queries
            reader.createHashes(mProteinsHash, mPeptidesHash);
            // Queries are taken after the hashes have been built from them. Each one gets a
            // back-reference to this sample.
            mQueries = reader.getQueries();
            for (int i = 0; i < mQueries.length; i++)
                if (mQueries[i] != null)
                    mQueries[i].setSample(this);
            // The header is replaced by a copy of the reader's header. The sort flags below
            // therefore come from the configuration the reader used.
            mHeader = new MsMsFileHeader(reader.getHeader());
            
            // verify if hashes need sorting
            if (mHeader.getScanConfig().mSortProteins)
                sortProteinsHash();
            if (mHeader.getScanConfig().mSortPeptides)
                sortPeptidesHash();
                
            // Counters are recomputed after sorting and before the retention time range is
            // updated.
            updateScanInfo();
            // set min and max retention time
            SampleTools.updateRtRange(this);
            msg.append(mHeader.getScanInfo().toString(mHeader.getScanConfig()));
            warnings = reader.getWarnings();
            if (warnings.size() > 0) {
                msg.append("\n");
                // Each reader warning goes on its own line, indented by four spaces.
                for (int i = 0; i < warnings.size(); i++)
                    msg.append("\n    " + warnings.get(i));
            }
            msg.append("\nDone\n");
        } else
            throw new MScanException("Unknown file format: " + getFileName());
        return msg.toString();
    }
    
    
    /**
     * Sort proteins in current instance hash.
     */
    public void sortProteinsHash() {
        // A LinkedHashMap keeps insertion order, so the map is rebuilt in the natural order of the
        // hits. The sample gets a new map instance, and maps obtained earlier from getProteins no
        // longer follow it.
        Vector<MsMsProteinHit> proteinsList = null;
        proteinsList = new Vector<MsMsProteinHit>(mProteinsHash.values());
        Collections.sort(proteinsList);
        mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>(proteinsList.size());
        
        for(int i = 0; i < proteinsList.size(); i++)
            mProteinsHash.put(proteinsList.get(i).getId(), proteinsList.get(i));
    }
    
    
    /**
     * Sort peptides in current instance hash.
     */
    public void sortPeptidesHash() {
        // Same as for proteins: the sample gets a new map instance in sorted order, keyed by the
        // full sequence key.
        Vector<MsMsPeptideHit> peptidesList = null;
        peptidesList = new Vector<MsMsPeptideHit>(mPeptidesHash.values());
        Collections.sort(peptidesList);
        mPeptidesHash = new LinkedHashMap<String, MsMsPeptideHit>(peptidesList.size());
        
        for(int i = 0; i < peptidesList.size(); i++)
            mPeptidesHash.put(peptidesList.get(i).getSequenceKey(), peptidesList.get(i));
    }

    public boolean equals(Object obj) {
        // Samples are equal when their names are equal, matching the ordering of compareTo.
        if (!(obj instanceof Sample))
            return false;
        Sample sample = (Sample) obj;

        if (mName.equals(sample.mName))
            return true;
        return false;
    }

    @Override
    public int hashCode() {
        return mName.hashCode();
    }

    /**
     * Default compareTo behaviour: sort samples by name.
     * @param sample sample to compare with
     *
     * @return comparison result of the sample names
     */
    @Override
    public int compareTo(Sample sample) {
        return mName.compareTo(sample.mName);
    }

    @Override
    public String toString() {
        return mName;
    }
}
