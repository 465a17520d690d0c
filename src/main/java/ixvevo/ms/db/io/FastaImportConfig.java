package ixvevo.ms.db.io;

import java.util.LinkedHashMap;

import ixvevo.ms.db.DBTools;
import ixvevo.ms.msms.MsMsProteinHit;

/**
 * A null mFilename makes FastaImportWorker retrieve records from the web. mProteinsHash must be
 * set for both paths: the file path filters by its keys and the web path takes its ids from it.
 */
public class FastaImportConfig {

    /**
     * Filename (leave null for web retrieval)
     */
    public String mFilename = null;
    /**
     * Database code
     */
    public int mDb = DBTools.DB_OTHER;
    /**
     * Regular expression to extract the id
     */
    public String mIdRegExp = null;
    /**
     * Regular expression to extract the name
     */
    public String mNameRegExp = null;
    /**
     * Specifies the number of retries in case of web retrieval problems
     */
    public int mUrlRetry = 1;
    /**
     * Use multiple queries for web retrieval
     */
    public boolean mMultipleQueries = true;
    /**
     * List of the proteinIDs/protein to be retrieved
     */
    public LinkedHashMap<String, MsMsProteinHit> mProteinsHash = null;

    /**
     * Database code 1 selects the NCBI header layout in FastaFileReader and the code-1 fetch block
     * size in FastaImportWorker.
     */
    public FastaImportConfig(int db) {
        mDb = db;
    }
}
