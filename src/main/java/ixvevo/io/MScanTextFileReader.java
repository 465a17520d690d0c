package ixvevo.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.threads.MScanWorker;

/**
 * Base of the line oriented text readers. It keeps the file name, the open buffer and the number
 * of the last line read, reads either from disk or from a resource inside the jar, and reports
 * the share of the file already read to a worker.
 */
public class MScanTextFileReader
{
    /**
     * Path of the file on disk, or resource name in the jar when mFromJar is set.
     */
    protected String mFilename = null;

    /**
     * True when mFilename is a class-path resource rather than a file on disk.
     */
    protected boolean mFromJar = false;

    /**
     * Open reader, null before openFile and after closeFile.
     */
    protected BufferedReader mBuffer = null;

    /**
     * Number of lines read since the file was opened; the line just returned by readLine.
     */
    protected long mCurrentLine = 0;

    /**
     * Worker told about the reading progress, or null for none.
     */
    protected MScanWorker mWorker = null;

    /**
     * Progress given to the worker when reading starts.
     */
    protected double mMinWorkerProgress = 0.0;

    /**
     * Progress given to the worker when the whole file has been read.
     */
    protected double mMaxWorkerProgress = 100.0;

    /**
     * Size of the file in characters as known at opening (0 when unknown), and the characters
     * consumed so far, line ends counted as one.
     */
    private long mFileSize = 0;
    private long mReadSize = 0;

    /**
     * Reader of a file on disk.
     *
     * @param filename path of the file
     * @throws MScanException if the file does not exist or cannot be read
     */
    public MScanTextFileReader(String filename) throws MScanException
    {
        this(filename, false, null, null);
    }

    /**
     * Reader of a file on disk, with the message to give when it is missing.
     *
     * @param filename       path of the file
     * @param missingMessage message of the exception thrown when the file is missing; null gives
     *                       "Missing file: " followed by the path
     * @throws MScanException if the file does not exist or cannot be read
     */
    public MScanTextFileReader(String filename, String missingMessage) throws MScanException
    {
        this(filename, false, null, missingMessage);
    }

    /**
     * Reader of a file on disk or of a resource in the jar.
     *
     * @param filename    path of the file, or resource name when fromJar is true
     * @param fromJar     true to read the resource from the class path
     * @param description kind of file, used in the message when it is missing ("Missing
     *                    description file: name")
     * @throws MScanException if the file or resource does not exist
     */
    public MScanTextFileReader(String filename, boolean fromJar, String description) throws MScanException
    {
        this(filename, fromJar, description, null);
    }

    private MScanTextFileReader(String filename, boolean fromJar, String description, String missingMessage)
        throws MScanException
    {
        String message = null;

        if (missingMessage != null)
        {
            message = missingMessage;
        }
        else if (description != null)
        {
            message = "Missing " + description + " file: " + filename;
        }
        else
        {
            message = "Missing file: " + filename;
        }

        if (filename == null || !exists(filename, fromJar))
        {
            throw new MScanException(message);
        }

        mFilename = filename;
        mFromJar = fromJar;
    }

    /**
     * True when the resource is found on the class path, or the path names a readable file.
     */
    private static boolean exists(String filename, boolean fromJar)
    {
        File file = null;

        if (fromJar)
        {
            return MScanTextFileReader.class.getClassLoader().getResource(filename) != null;
        }
        file = new File(filename);
        return file.exists() && file.canRead() && !file.isDirectory();
    }

    /**
     * Opens the file, with a generic message on failure.
     *
     * @throws MScanException if the file cannot be opened
     */
    public void openFile() throws MScanException
    {
        openFile("Error while opening file: " + mFilename);
    }

    /**
     * Opens the file and resets the line counter and the progress.
     *
     * @param errorMessage message of the exception thrown when the file cannot be opened
     * @throws MScanException if the file cannot be opened
     */
    public void openFile(String errorMessage) throws MScanException
    {
        InputStream stream = null;

        try
        {
            stream = MScanSystemTools.getInputStream(mFilename, mFromJar);
            if (stream == null)
            {
                throw new MScanException(errorMessage);
            }
            mFileSize = mFromJar ? stream.available() : new File(mFilename).length();
            mBuffer = new BufferedReader(new InputStreamReader(stream));
        }
        catch (MScanException mse)
        {
            throw new MScanException(errorMessage);
        }
        catch (IOException ioe)
        {
            throw new MScanException(errorMessage);
        }
        mCurrentLine = 0;
        mReadSize = 0;
    }

    /**
     * Closes the file, with a generic message on failure.
     *
     * @throws MScanException if the file cannot be closed
     */
    public void closeFile() throws MScanException
    {
        closeFile("Error while closing file: " + mFilename);
    }

    /**
     * Closes the file. Closing a file that is not open does nothing.
     *
     * @param errorMessage message of the exception thrown when the file cannot be closed
     * @throws MScanException if the file cannot be closed
     */
    public void closeFile(String errorMessage) throws MScanException
    {
        if (mBuffer != null)
        {
            try
            {
                mBuffer.close();
            }
            catch (IOException ioe)
            {
                throw new MScanException(errorMessage);
            }
            finally
            {
                mBuffer = null;
            }
        }
    }

    /**
     * Reads the next line without reporting progress.
     *
     * @return the line without its end, or null at the end of the file
     * @throws IOException if the file is not open or cannot be read
     */
    public String readLine() throws IOException
    {
        return readLine(false, 1.0);
    }

    /**
     * Reads the next line and counts it.
     *
     * @param updateProgress true to move the worker's progress with the share of the file read
     * @param share          part of the worker's range that reading the whole file fills: with
     *                       range 0..100 and share 0.8, the end of the file gives 80 and the
     *                       rest is left to the work done after reading
     * @return the line without its end, or null at the end of the file
     * @throws IOException if the file is not open or cannot be read
     */
    public String readLine(boolean updateProgress, double share) throws IOException
    {
        String line = null;

        if (mBuffer == null)
        {
            throw new IOException("File not open: " + mFilename);
        }
        if ((line = mBuffer.readLine()) != null)
        {
            mCurrentLine++;
            mReadSize += line.length() + 1;
            if (updateProgress && mWorker != null && mFileSize > 0)
            {
                mWorker.updateProgress(mMinWorkerProgress + share * (mMaxWorkerProgress - mMinWorkerProgress)
                    * Math.min(1.0, (double)mReadSize / mFileSize));
            }
        }
        return line;
    }

    /**
     * Reads every remaining line of the open file through readLine().
     *
     * @return the lines in file order
     * @throws MScanException if the file cannot be read
     */
    public Vector<String> readLines() throws MScanException
    {
        Vector<String> lines = null;
        String line = null;

        lines = new Vector<String>();
        try
        {
            while ((line = readLine()) != null)
            {
                lines.add(line);
            }
        }
        catch (IOException ioe)
        {
            throw new MScanException("Error while reading file: " + mFilename + " (line: " + mCurrentLine + ")");
        }
        return lines;
    }

    /**
     * Sets the worker whose progress follows the reading.
     */
    public void setWorker(MScanWorker worker)
    {
        mWorker = worker;
    }

    /**
     * Sets the worker and the part of its progress range given to this reader.
     */
    public void setWorker(MScanWorker worker, double minProgress, double maxProgress)
    {
        mWorker = worker;
        mMinWorkerProgress = minProgress;
        mMaxWorkerProgress = maxProgress;
    }

    public void setMinWorkerProgress(double minProgress)
    {
        mMinWorkerProgress = minProgress;
    }

    public void setMaxWorkerProgress(double maxProgress)
    {
        mMaxWorkerProgress = maxProgress;
    }

    /**
     * Name of the file without its directory, e.g. "F001.dat" for "/data/F001.dat".
     */
    public String getName()
    {
        return new File(mFilename).getName();
    }

    /**
     * Name of the file without folder and extension.
     */
    public String getNoExtName()
    {
        return MScanSystemTools.getFileName(mFilename, false);
    }

    /**
     * Path of the file as given to the constructor.
     */
    public String getPath()
    {
        return mFilename;
    }
}
