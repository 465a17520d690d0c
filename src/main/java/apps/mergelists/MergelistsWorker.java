package apps.mergelists;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import ixvevo.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.ms.msms.io.MsMsFile;
import ixvevo.ms.msms.io.MsMsFileFormat;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ui.threads.MScanWorker;

/**
 * Merges the MSparky peak lists (.list or .save) of a directory into one data set. Each file is a
 * sample and, depending on the search mode, each sub-directory a group (the factor of its samples).
 * The features are the peptides found in any sample; the value of a feature in a sample is the sum
 * of the intensities of its peaks there (height or volume, as the reading options say), on the
 * scale chosen, and missing values are written with the chosen NaN string. Proteins and factors are
 * written as the output options say:
 * <ul>
 * <li>the data file "&lt;dataset&gt;&lt;ext&gt;": a header row "Feature", ["Protein",] sample names,
 * then, with factors as a row, a row "Factor", [""], group names, and one row per feature;</li>
 * <li>with proteins as a file, "&lt;dataset&gt;_proteins&lt;ext&gt;": rows "Feature", "Protein";</li>
 * <li>with factors as a file, "&lt;dataset&gt;_factors&lt;ext&gt;": a row "Sample" with the sample names
 * and a row "Factor" with their groups;</li>
 * <li>separate lists: "data_&lt;sample&gt;&lt;ext&gt;" for each sample, rows "Feature", "Protein",
 * "Value".</li>
 * </ul>
 * Proteins of a feature are separated by ';'. Removing non-unique proteins drops the proteins whose
 * peptides are all found in another protein; removing non-unique peptides then drops the features
 * left with more than one protein.
 */
public final class MergelistsWorker extends MScanWorker
{
    /** Prefix of the protein in a feature name, e.g. "P02769|LVNELTEFAK". */
    private static final String PROTEIN_NAME_SEPARATOR = "|";

    /** Separator of the proteins of one feature. */
    private static final String PROTEINS_SEPARATOR = ";";

    private MergelistsConfig mConfig = null;

    /** Samples read, in directory order. */
    private ArrayList<Sample> mSamples = null;

    /** Group name of each sample. */
    private ArrayList<String> mFactors = null;

    /** Features by sequence key: the peptide of the first sample holding it. */
    private LinkedHashMap<String, MsMsPeptideHit> mFeatures = null;

    /** Proteins of each feature, after the filters. */
    private LinkedHashMap<String, String> mFeatureProteins = null;

    /** Values of each feature, one per sample (NaN when missing). */
    private LinkedHashMap<String, double[]> mValues = null;

    /** Output values and text fields are separated by this. */
    private String mSeparator = null;

    /** Extension of the output files. */
    private String mExtension = null;

    /**
     * @param parent the Mergelists window, whose status bar shows the progress
     * @param config the merge settings
     */
    public MergelistsWorker(Mergelists parent, MergelistsConfig config)
    {
        super(parent);
        mConfig = config;
    }

    /**
     * Reads, merges and writes; the steps are reported in the progress area. A stop request ends the
     * run between two files.
     */
    public Object construct()
    {
        String result = "Done";

        try
        {
            prepare();
            readSamples(0, 70);
            mergeSamples(70, 85);
            writeDataset(85, 100);
            updateProgressArea("Done.\n");
        }
        catch (InterruptedException ie)
        {
            updateProgressArea("Stopped.\n");
            result = "Stopped";
        }
        catch (MScanException mse)
        {
            updateProgressArea("ERROR: " + mse.getMessage() + "\n");
            notifyError(mse);
            result = mse.getMessage();
        }
        return result;
    }

    /**
     * Runs on the event dispatch thread once the work is over, stopped or failed.
     */
    public void finished()
    {
        notifyFinished();
    }

    /* ***********************************************************************
     *
     *        Steps.
     *
     * **********************************************************************/

    /**
     * Output separator and extension; unset reading options take their defaults.
     */
    private void prepare()
    {
        if (mConfig.mScanConfig == null)
        {
            mConfig.mScanConfig = new MsMsScanConfig();
        }
        mConfig.mScanConfig.mReadSpectra = false;
        mSeparator = mConfig.mSeparator != null ? mConfig.mSeparator :
            MergelistsConfig.SEPARATOR_CHAR[mConfig.mOutFormatSeparator];
        mExtension = MergelistsConfig.SEPARATOR_EXT[mConfig.mOutFormatSeparator];
    }

    /**
     * Finds the peak lists of the input directory (as groups and samples) and reads them.
     */
    private void readSamples(double minProgress, double maxProgress)
        throws MScanException, InterruptedException
    {
        ArrayList<MsMsFileFormat> fileFormats = new ArrayList<MsMsFileFormat>();
        Experiment experiment = null;
        SamplesGroup group = null;
        Sample sample = null;
        double step = 0;
        int samplesCount = 0;
        String message = null;

        fileFormats.add(MsMsFile.getFileFormat(mConfig.mInFormat == MergelistsConfig.IN_FORMAT_SAVE ?
            MsMsFile.FORMAT_MSPARKY_SAVE : MsMsFile.FORMAT_MSPARKY_LIST));
        updateProgress("Reading files...", minProgress);
        experiment = Experiment.createFromDir(mConfig.mDatasetName != null ? mConfig.mDatasetName :
            MergelistsConfig.DEF_OUT_FILENAME, new File(mConfig.mInDirname), fileFormats,
            mConfig.mCreateExpMode);
        if ((samplesCount = experiment.getSamplesCount()) == 0)
        {
            throw new MScanException("No " + MergelistsConfig.IN_FORMAT_STR[mConfig.mInFormat] +
                " files (*" + MergelistsConfig.IN_FORMAT_EXT[mConfig.mInFormat] + ") in " +
                mConfig.mInDirname);
        }
        updateProgressArea("Found " + samplesCount + " files in " + experiment.getGroupsCount() +
            " groups.\n");

        mSamples = new ArrayList<Sample>();
        mFactors = new ArrayList<String>();
        step = (maxProgress - minProgress) / samplesCount;
        for (int i = 0; i < experiment.getGroupsCount(); i++)
        {
            group = experiment.getGroup(i);
            for (int j = 0; j < group.getSamplesCount(); j++)
            {
                checkInterrupted();
                sample = group.getSamplesList().get(j);
                updateProgressArea("Reading " + sample.getFileName() + "...\n");
                message = sample.scan(mConfig.mScanConfig, this, minProgress + mSamples.size() * step,
                    minProgress + (mSamples.size() + 1) * step);
                updateProgressArea(message);
                mSamples.add(sample);
                mFactors.add(group.getName());
            }
        }
    }

    /**
     * Joins the peptides of all samples into features with their summed intensities and their
     * proteins, after the non-unique filters.
     */
    private void mergeSamples(double minProgress, double maxProgress) throws InterruptedException
    {
        LinkedHashSet<String> removedProteins = new LinkedHashSet<String>();
        Iterator<MsMsPeptideHit> peptides = null;
        MsMsPeptideHit peptide = null;
        double[] values = null;
        double value = 0;
        String key = null;
        String proteins = null;
        int sharedCount = 0;

        updateProgress("Merging lists...", minProgress);
        if (mConfig.mProteinsFilterConfig != null && mConfig.mProteinsFilterConfig.mSubsetsFilter)
        {
            removedProteins = MsMsProteinFamilyTools.getPeptideSubsetProteins(
                mSamples.toArray(new Sample[mSamples.size()]), this, minProgress,
                (minProgress + maxProgress) / 2);
            updateProgressArea("Non-unique proteins removed: " + removedProteins.size() + "\n");
        }

        mFeatures = new LinkedHashMap<String, MsMsPeptideHit>();
        mFeatureProteins = new LinkedHashMap<String, String>();
        mValues = new LinkedHashMap<String, double[]>();
        for (int i = 0; i < mSamples.size(); i++)
        {
            checkInterrupted();
            peptides = mSamples.get(i).getPeptides().values().iterator();
            while (peptides.hasNext())
            {
                if ((peptide = peptides.next()).isNA())
                {
                    continue;
                }
                key = peptide.getSequenceKey();
                if ((values = mValues.get(key)) == null)
                {
                    values = new double[mSamples.size()];
                    Arrays.fill(values, Double.NaN);
                    mValues.put(key, values);
                    mFeatures.put(key, peptide);
                    mFeatureProteins.put(key, getProteins(peptide, removedProteins));
                }
                value = getIntensity(peptide);
                if (!Double.isNaN(value))
                {
                    values[i] = Double.isNaN(values[i]) ? value : values[i] + value;
                }
            }
        }

        if (mConfig.mPeptidesFilterConfig != null && mConfig.mPeptidesFilterConfig.mSharedFilter)
        {
            for (Iterator<String> keys = mFeatureProteins.keySet().iterator(); keys.hasNext();)
            {
                key = keys.next();
                proteins = mFeatureProteins.get(key);
                if (proteins.indexOf(PROTEINS_SEPARATOR) != -1)
                {
                    keys.remove();
                    mFeatures.remove(key);
                    mValues.remove(key);
                    sharedCount++;
                }
            }
            updateProgressArea("Non-unique peptides removed: " + sharedCount + "\n");
        }
        updateProgressArea("Features: " + mFeatures.size() + " in " + mSamples.size() + " samples.\n");
        updateProgress(maxProgress);
    }

    /**
     * Writes the data set (or the separate lists) as the output format says.
     */
    private void writeDataset(double minProgress, double maxProgress)
        throws MScanException, InterruptedException
    {
        checkInterrupted();
        updateProgress("Writing files...", minProgress);
        if (mConfig.mOutFormat == MergelistsConfig.OUT_FORMAT_LISTS)
        {
            for (int i = 0; i < mSamples.size(); i++)
            {
                writeList(i);
            }
        }
        else
        {
            writeData();
            if (mConfig.mOutFormatProteinId == MergelistsConfig.PROTEIN_FILE)
            {
                writeProteins();
            }
            if (mConfig.mOutFormatFactor == MergelistsConfig.FACTOR_FILE)
            {
                writeFactors();
            }
        }
        updateProgress(maxProgress);
    }

    /* ***********************************************************************
     *
     *        Files.
     *
     * **********************************************************************/

    private void writeData() throws MScanException
    {
        ArrayList<String> lines = new ArrayList<String>();
        StringBuilder line = null;
        boolean proteinColumn = mConfig.mOutFormatProteinId == MergelistsConfig.PROTEIN_COLUMN;

        line = new StringBuilder(text("Feature"));
        if (proteinColumn)
        {
            line.append(mSeparator).append(text("Protein"));
        }
        for (int i = 0; i < mSamples.size(); i++)
        {
            line.append(mSeparator).append(text(mSamples.get(i).getName()));
        }
        lines.add(line.toString());

        if (mConfig.mOutFormatFactor == MergelistsConfig.FACTOR_ROW)
        {
            line = new StringBuilder(text("Factor"));
            if (proteinColumn)
            {
                line.append(mSeparator).append(text(""));
            }
            for (int i = 0; i < mFactors.size(); i++)
            {
                line.append(mSeparator).append(text(mFactors.get(i)));
            }
            lines.add(line.toString());
        }

        for (String key : mFeatures.keySet())
        {
            line = new StringBuilder(text(getFeatureName(key)));
            if (proteinColumn)
            {
                line.append(mSeparator).append(text(mFeatureProteins.get(key)));
            }
            for (double value : mValues.get(key))
            {
                line.append(mSeparator).append(number(value));
            }
            lines.add(line.toString());
        }
        write(getDatasetFile(""), lines);
    }

    private void writeProteins() throws MScanException
    {
        ArrayList<String> lines = new ArrayList<String>();

        lines.add(text("Feature") + mSeparator + text("Protein"));
        for (String key : mFeatures.keySet())
        {
            lines.add(text(getFeatureName(key)) + mSeparator + text(mFeatureProteins.get(key)));
        }
        write(getDatasetFile("_proteins"), lines);
    }

    private void writeFactors() throws MScanException
    {
        ArrayList<String> lines = new ArrayList<String>();
        StringBuilder samples = new StringBuilder(text("Sample"));
        StringBuilder factors = new StringBuilder(text("Factor"));

        for (int i = 0; i < mSamples.size(); i++)
        {
            samples.append(mSeparator).append(text(mSamples.get(i).getName()));
            factors.append(mSeparator).append(text(mFactors.get(i)));
        }
        lines.add(samples.toString());
        lines.add(factors.toString());
        write(getDatasetFile("_factors"), lines);
    }

    /**
     * The features found in one sample, with their proteins and values.
     */
    private void writeList(int sampleIndex) throws MScanException
    {
        ArrayList<String> lines = new ArrayList<String>();
        double value = 0;

        lines.add(text("Feature") + mSeparator + text("Protein") + mSeparator + text("Value"));
        for (String key : mFeatures.keySet())
        {
            if (!Double.isNaN(value = mValues.get(key)[sampleIndex]))
            {
                lines.add(text(mFeatures.get(key).getSequence()) + mSeparator +
                    text(mFeatureProteins.get(key)) + mSeparator + number(value));
            }
        }
        write(new File(mConfig.mOutDirname, MergelistsConfig.DEF_OUT_FILENAME +
            mSamples.get(sampleIndex).getName() + mExtension), lines);
    }

    private File getDatasetFile(String suffix)
    {
        return new File(mConfig.mOutDirname, mConfig.mDatasetName + suffix + mExtension);
    }

    private void write(File file, ArrayList<String> lines) throws MScanException
    {
        BufferedWriter buffer = null;

        updateProgressArea("Writing " + file.getPath() + "\n");
        try
        {
            buffer = new BufferedWriter(new FileWriter(file));
            for (int i = 0; i < lines.size(); i++)
            {
                buffer.write(lines.get(i));
                buffer.newLine();
            }
        }
        catch (IOException ioe)
        {
            throw new MScanException("Error while writing file " + file.getPath());
        }
        finally
        {
            try
            {
                if (buffer != null)
                {
                    buffer.close();
                }
            }
            catch (IOException ioe)
            {
                throw new MScanException("Error while closing " + file.getPath());
            }
        }
    }

    /* ***********************************************************************
     *
     *        Values.
     *
     * **********************************************************************/

    /**
     * Sum of the intensities of the peptide's peaks in its sample; NaN when none has a value.
     */
    private static double getIntensity(MsMsPeptideHit peptide)
    {
        MsMsQuery query = null;
        double sum = Double.NaN;

        for (int i = 0; i < peptide.getQueriesCount(); i++)
        {
            query = peptide.getQuery(i);
            if (!Double.isNaN(query.getPrecursorIntensity()))
            {
                sum = Double.isNaN(sum) ? query.getPrecursorIntensity() :
                    sum + query.getPrecursorIntensity();
            }
        }
        return sum;
    }

    /**
     * The peptide's proteins, without the removed ones, e.g. "P02769;P02770".
     */
    private static String getProteins(MsMsPeptideHit peptide, LinkedHashSet<String> removedProteins)
    {
        StringBuilder proteins = new StringBuilder();

        if (peptide.getProteins() != null)
        {
            for (String id : peptide.getProteins().keySet())
            {
                if (!removedProteins.contains(id))
                {
                    if (proteins.length() > 0)
                    {
                        proteins.append(PROTEINS_SEPARATOR);
                    }
                    proteins.append(id);
                }
            }
        }
        return proteins.toString();
    }

    /**
     * The feature's sequence, after its proteins when they go in the feature name.
     */
    private String getFeatureName(String key)
    {
        String sequence = mFeatures.get(key).getSequence();

        if (mConfig.mOutFormatProteinId == MergelistsConfig.PROTEIN_NAME)
        {
            return mFeatureProteins.get(key) + PROTEIN_NAME_SEPARATOR + sequence;
        }
        return sequence;
    }

    /**
     * A value on the output scale, rounded to the output precision (none when not above 0); values
     * that are missing or have no logarithm give the NaN string.
     */
    private String number(double value)
    {
        switch (mConfig.mLogScale)
        {
            case MergelistsConfig.SCALE_LOG2:
                value = value > 0 ? Math.log(value) / Math.log(2) : Double.NaN;
                break;
            case MergelistsConfig.SCALE_LOGE:
                value = value > 0 ? Math.log(value) : Double.NaN;
                break;
            case MergelistsConfig.SCALE_LOG10:
                value = value > 0 ? Math.log10(value) : Double.NaN;
                break;
            default:
                break;
        }
        if (Double.isNaN(value) || Double.isInfinite(value))
        {
            return mConfig.mOutFormatNaN == MergelistsConfig.NAN_EMPTY ? "" :
                MergelistsConfig.NAN_STR[mConfig.mOutFormatNaN];
        }
        if (mConfig.mOutFormatPrecision > 0)
        {
            value = MathFun.toPrecision(value, mConfig.mOutFormatPrecision);
        }
        return String.valueOf(value);
    }

    /**
     * A text field, quoted when asked (inner quotes doubled).
     */
    private String text(String text)
    {
        if (text == null)
        {
            text = "";
        }
        return mConfig.mOutFormatQuotation ? "\"" + text.replace("\"", "\"\"") + "\"" : text;
    }

    private static void checkInterrupted() throws InterruptedException
    {
        if (Thread.currentThread().isInterrupted())
        {
            throw new InterruptedException();
        }
    }
}
