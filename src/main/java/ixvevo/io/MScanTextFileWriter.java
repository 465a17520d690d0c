package ixvevo.io;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import ixvevo.MScanException;
import ixvevo.ui.threads.MScanWorker;

/**
 * Base of the line oriented text writers. It keeps the file name and the open buffer, and the
 * worker with the part of its progress range that the writing may fill.
 */
public class MScanTextFileWriter
{
    /**
     * Path of the file to write.
     */
    protected String mFilename = null;

    /**
     * Open writer, null before openFile and after closeFile.
     */
    protected BufferedWriter mBuffer = null;

    /**
     * Worker told about the writing progress, or null for none.
     */
    protected MScanWorker mWorker = null;

    /**
     * Progress of the worker when writing starts.
     */
    protected double mMinWorkerProgress = 0.0;

    /**
     * Progress of the worker when writing ends.
     */
    protected double mMaxWorkerProgress = 100.0;

    /**
     * When set, every line is flushed to the file as soon as it is written.
     */
    private boolean mAutoFlush = false;

    /**
     * Writer of the given file. Nothing is created before openFile.
     *
     * @param filename path of the file
     * @throws MScanException if no file name is given
     */
    public MScanTextFileWriter(String filename) throws MScanException
    {
        if (filename == null || filename.length() == 0)
        {
            throw new MScanException("Missing output file name");
        }
        mFilename = filename;
    }

    /**
     * Creates the file, or opens it for appending, with a generic message on failure.
     *
     * @param append true to add to the end of an existing file, false to replace it
     * @throws MScanException if the file cannot be opened
     */
    public void openFile(boolean append) throws MScanException
    {
        openFile(append, false, "Error while opening file: " + mFilename);
    }

    /**
     * Creates the file, or opens it for appending.
     *
     * @param append       true to add to the end of an existing file, false to replace it
     * @param autoFlush    true to flush every line as soon as it is written
     * @param errorMessage message of the exception thrown when the file cannot be opened
     * @throws MScanException if the file cannot be opened
     */
    public void openFile(boolean append, boolean autoFlush, String errorMessage) throws MScanException
    {
        try
        {
            mBuffer = new BufferedWriter(new FileWriter(mFilename, append));
        }
        catch (IOException ioe)
        {
            throw new MScanException(errorMessage);
        }
        mAutoFlush = autoFlush;
    }

    /**
     * Closes the file. Closing a file that is not open does nothing.
     *
     * @throws MScanException if the file cannot be closed
     */
    public void closeFile() throws MScanException
    {
        if (mBuffer != null)
        {
            try
            {
                mBuffer.close();
            }
            catch (IOException ioe)
            {
                throw new MScanException("Error while closing file: " + mFilename);
            }
            finally
            {
                mBuffer = null;
            }
        }
    }

    /**
     * Writes the text followed by the platform line end.
     *
     * @param line text of the line
     * @throws IOException if the file is not open or cannot be written
     */
    public void writeLine(String line) throws IOException
    {
        if (mBuffer == null)
        {
            throw new IOException("File not open: " + mFilename);
        }
        mBuffer.write(line);
        mBuffer.newLine();
        if (mAutoFlush)
        {
            mBuffer.flush();
        }
    }

    /**
     * Sets the worker whose progress follows the writing.
     */
    public void setWorker(MScanWorker worker)
    {
        mWorker = worker;
    }

    /**
     * Sets the worker and the part of its progress range given to this writer.
     */
    public void setWorker(MScanWorker worker, double minProgress, double maxProgress)
    {
        mWorker = worker;
        mMinWorkerProgress = minProgress;
        mMaxWorkerProgress = maxProgress;
    }

    public MScanWorker getWorker()
    {
        return mWorker;
    }

    public void setMinWorkerProgress(double minProgress)
    {
        mMinWorkerProgress = minProgress;
    }

    public void setMaxWorkerProgress(double maxProgress)
    {
        mMaxWorkerProgress = maxProgress;
    }
}
