package ixvevo.ms.db.io;

import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.io.MScanTextFileWriter;
import ixvevo.ms.db.DBRecord;

public class DBFileWriter extends MScanTextFileWriter {

    /**
     * Database records configuration
     */
    private DBFileWriterConfig mConfig = null;

    /**
     * Default constructor
     * @param filename database filename
     * @param config writer configuration
     * @throws MScanException
     */
    public DBFileWriter(String filename, DBFileWriterConfig config) throws MScanException {
        super(filename);
        mConfig = config;
    }

    /**
     * Open database file
     * @throws MScanException
     */
    public void openFile() throws MScanException {
        // The append flag comes from the configuration. The format name only feeds the error
        // message, and mFormat must be a valid index into FORMAT_STR.
        super.openFile(
                mConfig.mAppend,
                false,
                "Error while opening " + DBFileWriterConfig.FORMAT_STR[mConfig.mFormat] + " file");
    }

    /**
     * Write a database record
     * @param record database record
     * @throws MScanException
     */
    public int writeRecord(DBRecord record) throws MScanException {
        // Returns 1 when a record was written and 0 for a null record, so callers can add up the
        // results.
        int counter = 0;

        if (record != null) {
            record.writeRecord(this,
                    mConfig.mLineLength);
            counter = 1;
        }
        return counter;
    }

    /**
     * Write database records
     * @param records databases records
     * @throws MScanException
     */
    public int writeRecords(Vector<DBRecord> records) throws MScanException {
        int counter = 0;

        // A null vector writes nothing and returns 0.
        if (records != null) {
            for (int i = 0; i < records.size(); i++) {
                // A null element throws here, unlike writeRecord, which skips null. An exception
                // ends the loop and the partial count is not returned.
                records.get(i).writeRecord(
                        this,
                        mConfig.mLineLength);
                counter++;
                if (mWorker != null) {
                    // Each record advances progress by an equal share of the range set through
                    // setWorker.
                    mWorker.incrementProgress((mMaxWorkerProgress - mMinWorkerProgress) / records.size());
                }
            }
            return counter;
        } else {
            return counter;
        }
    }
}
