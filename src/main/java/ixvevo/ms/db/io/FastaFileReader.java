package ixvevo.ms.db.io;

import java.io.IOException;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.io.MScanTextFileReader;
import ixvevo.ms.db.DBTools;
import ixvevo.ms.db.FastaRecord;

public final class FastaFileReader extends MScanTextFileReader {

    /**
     * FASTA import configuration
     */
    private FastaImportConfig mConfig = null;

    /**
     * Default constructor
     * @param filename filename path
     * @param config FASTA import configuration
     * @throws MScanException
     */
    public FastaFileReader(
            String filename,
            FastaImportConfig config)
            throws MScanException {
        super(filename, "Missing FASTA file: " + filename);
        mConfig = config;
    }

    /**
     * Read the file
     * @throws MScanException
     */
    public Vector<FastaRecord> readRecords() throws MScanException {

        Vector<FastaRecord> recordsList = null;

        // read records (database code 1 uses the NCBI layout)
        if (mConfig.mDb == DBTools.DB_NCBI) {
            recordsList = readNcbiRecords();
        } else {
            recordsList = readStandardRecords();
        }
        return recordsList;
    }

    /**
     * Read Uniprot/Ipi records
     * @throws MScanException
     */
    public Vector<FastaRecord> readStandardRecords() throws MScanException {
        
        Vector<FastaRecord> recordsList = null;
        String line = null;
        FastaRecord fastaRecord = null;
        StringBuffer sequenceBuffer = null;
        
        // read records
        openFile();
        
        if (mBuffer != null) {
            try {
                recordsList = new Vector<FastaRecord>();

                while ((line = readLine()) != null) {
                    if (line.length() != 0 && line.charAt(0) != ';') {
                        if (line.charAt(0) == '>') {
                            // close current line records
                            if (fastaRecord != null) {
                                if (sequenceBuffer != null) {
                                    fastaRecord.setSequence(sequenceBuffer.toString());
                                }
                                sequenceBuffer = null;
                                recordsList.add(fastaRecord);
                            }
                            // new line records
                            fastaRecord = DBTools.createFastaRecord(
                                    line,
                                    mConfig.mDb,
                                    mConfig.mIdRegExp,
                                    mConfig.mNameRegExp);
                        } else if (fastaRecord != null) {
                            if (sequenceBuffer == null) {
                                sequenceBuffer = new StringBuffer("");
                            }
                            sequenceBuffer.append(line);
                        }
                    }
                }

                // close the last line record
                if (fastaRecord != null) {
                    if (sequenceBuffer != null) {
                        fastaRecord.setSequence(sequenceBuffer.toString());
                    }
                    recordsList.add(fastaRecord);
                }

            } catch (IOException ioe) {
                throw new MScanException(
                        "Error while reading file: " + mFilename + " (line: " + mCurrentLine + ")");
            } finally {
                closeFile();
            }
        } else {
            closeFile();
        }
        return recordsList;
    }

    /**
     * Read NCBI records
     * @throws MScanException
     */
    public Vector<FastaRecord> readNcbiRecords() throws MScanException {
        
        Vector<FastaRecord> recordsList = null;
        Vector<FastaRecord> currentLineRecordsList = null;
        String line = null;
        int index = -1;
        StringBuffer sequenceBuffer = null;

        // read records
        openFile();
        if (mBuffer != null) {
            try {
                recordsList = new Vector<FastaRecord>();

                while ((line = readLine()) != null) {
                    if (line.length() != 0 && line.charAt(0) != ';') {
                        if (line.charAt(0) == '>') {
                            // close current line records
                            if (currentLineRecordsList != null) {
                                for (int i = 0; i < currentLineRecordsList.size(); i++) {
                                    // append the records of the current line
                                    if (sequenceBuffer != null) {
                                        currentLineRecordsList.get(
                                                i).setSequence(
                                                sequenceBuffer.toString());
                                    }
                                    recordsList.add(
                                            currentLineRecordsList.get(
                                            i));                                    
                                }
                                sequenceBuffer = null;
                            }
                            // new line records
                            currentLineRecordsList = new Vector<FastaRecord>();
                            // the line may contain more than one record
                            while ((index = line.indexOf('\u0001')) != -1) {
                                currentLineRecordsList.add(
                                        DBTools.createFastaRecord(
                                        line.substring(0, index),
                                        mConfig.mDb,
                                        mConfig.mIdRegExp,
                                        mConfig.mNameRegExp));
                                line = line.substring(index + 1);
                            }
                            currentLineRecordsList.add(
                                    DBTools.createFastaRecord(
                                    line,
                                    mConfig.mDb,
                                    mConfig.mIdRegExp,
                                    mConfig.mNameRegExp));

                        } else if (currentLineRecordsList != null) {
                            if (sequenceBuffer == null) {
                                sequenceBuffer = new StringBuffer("");
                            }
                            sequenceBuffer.append(line);
                        }
                    }
                }
                // close the records of the last line
                if (currentLineRecordsList != null) {
                    for (int i = 0; i < currentLineRecordsList.size(); i++) {
                        // append the records of the current line
                        if (sequenceBuffer != null) {
                            currentLineRecordsList.get(
                                    i).setSequence(
                                    sequenceBuffer.toString());
                        }
                        recordsList.add(currentLineRecordsList.get(i));
                    }
                }

            } catch (IOException ioe) {
                throw new MScanException(
                        "Error while reading file: " + mFilename + " (line: " + mCurrentLine + ")");
            } finally {
                closeFile();
            }
        } else {
            closeFile();
        }
        return recordsList;
    }

    @Override
    public String readLine() throws IOException {
        return super.readLine(true, 1.0);
    }
}
