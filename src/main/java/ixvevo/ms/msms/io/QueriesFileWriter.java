package ixvevo.ms.msms.io;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.io.MScanTextFileWriter;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mascot.io.MascotMgfFileWriter;
import ixvevo.ms.msms.interfaces.MsMsSample;

/**
 * Base class of the queries file writers. It writes the header and the queries of one or more
 * samples, and keeps, while a sample is written, its name and the file name and pH of each of its
 * sub-samples (the files of a merged sample), which the subclasses print for every query.
 */
public abstract class QueriesFileWriter extends MScanTextFileWriter
{
    /**
     * Output settings.
     */
    protected QueriesFileWriterConfig mConfig = null;

    /**
     * Name of the sample being written, or null.
     */
    protected String mSampleName = null;

    /**
     * Data file of each sub-sample of the sample being written, indexed by the query sub-sample.
     */
    protected String[] mFiles = null;

    /**
     * Experimental pI (middle of the pH range) of each sub-sample, indexed like mFiles.
     */
    protected double[] mPhRanges = null;

    /**
     * Instantiation of a queries file writer.
     *
     * @param filename String the queries file name
     * @param config {@link QueriesFileWriterConfig QueriesFileWriterConfig} the output settings
     */
    public QueriesFileWriter(String filename, QueriesFileWriterConfig config) throws MScanException
    {
        super(filename);

        mConfig = (config != null) ? config : new QueriesFileWriterConfig();
    }


    /**
     * Returns the writer of the format chosen in the configuration (table, text, iTRAQ or MGF).
     *
     * @param file File the output file
     * @param config {@link QueriesFileWriterConfig QueriesFileWriterConfig} the output settings
     * @return the queries file writer
     * @throws MScanException if the format has no writer
     */
    public static QueriesFileWriter getFileWriter(File file, QueriesFileWriterConfig config) throws MScanException
    {
        QueriesFileWriter writer = null;

        if (file == null || config == null)
        {
            throw new MScanException("Missing queries output file or settings");
        }

        switch (config.mFormat)
        {
            case QueriesFileWriterConfig.FORMAT_TABLE:
                writer = new QueriesTableFileWriter(file.getPath(), config);
                break;
            case QueriesFileWriterConfig.FORMAT_TEXT:
                writer = new QueriesTextFileWriter(file.getPath(), config);
                break;
            case QueriesFileWriterConfig.FORMAT_ITRAQ:
                writer = new QueriesITraqFileWriter(file.getPath(), config);
                break;
            case QueriesFileWriterConfig.FORMAT_MGF:
                writer = new MascotMgfFileWriter(file.getPath(), config);
                break;
            default:
                throw new MScanException("Queries export: no writer for the format "
                    + ((config.mFormat >= 0 && config.mFormat < QueriesFileWriterConfig.FORMAT_STR.length)
                        ? QueriesFileWriterConfig.FORMAT_STR[config.mFormat]
                        : String.valueOf(config.mFormat)));
        }

        return writer;
    }


    // writes the queries file header of one sample
    public abstract void writeHeader(MsMsSample sample) throws MScanException;


    // writes the queries file header of several samples merged in one file
    public abstract void writeHeader(MsMsSample[] samples) throws MScanException;


    // writes a query, returns 1 when it was saved and 0 otherwise
    public abstract int writeQuery(MsMsQuery query) throws MScanException;


    /**
     * Writes the header (when set in the configuration) and the queries of one sample. A file that
     * is not open yet is opened (appending when set in the configuration) and closed at the end.
     *
     * @param sample the sample
     * @return the number of saved queries
     */
    public int writeQueries(MsMsSample sample) throws MScanException
    {
        int saved = 0;
        boolean opened = false;

        if (sample == null)
        {
            return 0;
        }

        try
        {
            opened = open();
            if (needsHeader(opened))
            {
                writeHeader(sample);
            }
            saved = writeSampleQueries(sample, 0, 1);
        }
        finally
        {
            if (opened)
            {
                closeFile();
            }
        }

        return saved;
    }


    /**
     * Writes the header (when set in the configuration) and the queries of several samples into
     * one file. A file that is not open yet is opened and closed at the end.
     *
     * @param samples the samples (null entries are skipped)
     * @return the number of saved queries
     */
    public int writeQueries(MsMsSample[] samples) throws MScanException
    {
        int saved = 0;
        boolean opened = false;

        if (samples == null || samples.length == 0)
        {
            return 0;
        }
        if (samples.length == 1)
        {
            return writeQueries(samples[0]);
        }

        try
        {
            opened = open();
            if (needsHeader(opened))
            {
                writeHeader(samples);
            }
            for (int i = 0; i < samples.length; i++)
            {
                if (samples[i] != null)
                {
                    saved += writeSampleQueries(samples[i], i, samples.length);
                }
            }
        }
        finally
        {
            if (opened)
            {
                closeFile();
            }
        }

        return saved;
    }


    /**
     * Writes a list of queries without header and without sample information. A file that is not
     * open yet is opened and closed at the end.
     *
     * @param queries the queries (null entries are skipped)
     * @return the number of saved queries
     */
    public int writeQueries(MsMsQuery[] queries) throws MScanException
    {
        int saved = 0;
        boolean opened = false;

        if (queries == null)
        {
            return 0;
        }

        mSampleName = null;
        mFiles = null;
        mPhRanges = null;

        try
        {
            opened = open();
            for (int i = 0; i < queries.length; i++)
            {
                if (isSelected(queries[i]))
                {
                    saved += writeQuery(queries[i]);
                }
                updateWorker(i + 1, queries.length);
            }
        }
        finally
        {
            if (opened)
            {
                closeFile();
            }
        }

        return saved;
    }


    // writes the queries of one sample; index and count place it in the worker progress range
    private int writeSampleQueries(MsMsSample sample, int index, int count) throws MScanException
    {
        MsMsQuery[] queries = null;
        int saved = 0;

        setSample(sample);

        queries = sample.getQueries();
        if (queries != null)
        {
            for (int i = 0; i < queries.length; i++)
            {
                if (isSelected(queries[i]))
                {
                    saved += writeQuery(queries[i]);
                }
                updateWorker(index * queries.length + i + 1, count * queries.length);
            }
        }

        return saved;
    }


    // sets name, sub-sample files and pH values of the sample being written
    private void setSample(MsMsSample sample)
    {
        Vector<Sample> mergedList = null;
        Sample merged = null;
        String file = null;

        mSampleName = sample.getName();

        if (sample.isMerged() && (mergedList = sample.getMergedList()) != null && mergedList.size() > 0)
        {
            mFiles = new String[mergedList.size()];
            mPhRanges = new double[mergedList.size()];
            for (int i = 0; i < mergedList.size(); i++)
            {
                merged = mergedList.get(i);
                mFiles[i] = merged.getName();
                mPhRanges[i] = getPh(merged.getPhRange());
            }
        }
        else
        {
            file = sample.getMsDataFile();
            if (file == null || file.length() == 0)
            {
                file = sample.getName();
            }
            mFiles = new String[] { file };
            mPhRanges = new double[] { getPh(sample.getPhRange()) };
        }
    }


    // middle of a pH range, NaN without range
    private static double getPh(double[] phRange)
    {
        if (phRange == null || phRange.length < 2)
        {
            return Double.NaN;
        }
        return (phRange[0] + phRange[1]) / 2.0;
    }


    // true for a query to write: not null and, with a selection, in the selected query numbers
    private boolean isSelected(MsMsQuery query)
    {
        return query != null
            && (mConfig.mQueriesList == null || Arrays.binarySearch(mConfig.mQueriesList, query.getNr()) >= 0);
    }


    // opens the file if not open yet, returns true when it was opened here
    private boolean open() throws MScanException
    {
        if (mBuffer != null)
        {
            return false;
        }
        openFile(mConfig.mAppend);
        return true;
    }


    // the header is written when set in the configuration, but not again at the end of a file
    // this writer appends to
    private boolean needsHeader(boolean opened)
    {
        File file = null;

        if (!mConfig.mWriteHeader)
        {
            return false;
        }
        if (opened && mConfig.mAppend)
        {
            file = new File(mFilename);
            // the file was just opened, so its length is that of the old content
            return file.length() == 0;
        }
        return true;
    }


    // moves the worker progress to the done part of the writer range
    private void updateWorker(int done, int total)
    {
        if (mWorker != null && total > 0)
        {
            mWorker.updateProgress(mMinWorkerProgress
                + (mMaxWorkerProgress - mMinWorkerProgress) * (double) done / (double) total);
        }
    }
}
