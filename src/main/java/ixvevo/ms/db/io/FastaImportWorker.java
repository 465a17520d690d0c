/*
 * Fills a map from protein id to the FASTA records found for it, either by reading a local FASTA
 * file through FastaFileReader or by querying a web database through DBTools. construct runs the
 * import on the worker thread, and finished then notifies the observers, after which
 * getRecordsHash returns the map. The config's protein map must be non-null on both paths: the
 * file path keeps only records whose id is in it, and the web path builds its queries from its
 * values. The map stays null when no records were read or no proteins were requested.
 */
package ixvevo.ms.db.io;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.JOptionPane;

import ixvevo.MScanException;
import ixvevo.ms.db.DBTools;
import ixvevo.ms.db.FastaRecord;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.threads.MScanWorker;

public final class FastaImportWorker extends MScanWorker {
    /*
     * Worker that imports a FASTA file or collect records from the web
     */

    /**
     * FASTA import configuration
     */
    private FastaImportConfig mConfig = null;
    /**
     * List of the FASTA records
     */
    private HashMap<String, Vector<FastaRecord>> mFastaRecordsHash = null;

    /**
     * Default constructor
     * @param parent the parent of this worker
     * @param config FASTA import configuration
     */
    public FastaImportWorker(
            MScanFrame parent,
            FastaImportConfig config) {
        super(parent);
        mConfig = config;
    }

    /**
     * Worker method
     */
    @Override
    public Object construct() {
        // A non-null filename selects file import; a null one means web retrieval.
        if (mConfig.mFilename != null) {
            importFromFile();
        } else {
            importFromNet();
        }
        return "Done";
    }

    /**
     * Update the parent
     */
    @Override
    public void finished() {
        notifyFinished();
    }

    /**
     * Return FASTA records hash table
     */
    public HashMap<String, Vector<FastaRecord>> getRecordsHash() {
        return mFastaRecordsHash;
    }

    /**
     * Import a FASTA file
     */
    private void importFromFile() {

        FastaFileReader reader = null;
        Vector<FastaRecord> fastaRecords = null;
        Vector<FastaRecord> currentFastaRecords = null;

        // load FASTA records
        try {
            reader = new FastaFileReader(mConfig.mFilename, mConfig);
            reader.setWorker(this);
            reader.setMinWorkerProgress(0.0);
            reader.setMaxWorkerProgress(100.0);
            // readRecords chooses the NCBI or the standard layout from mConfig.mDb, and the reader
            // reports progress between 0 and 100 through this worker.
            fastaRecords = reader.readRecords();

        } catch (MScanException mse) {
            // After a read error fastaRecords stays null, so the map stays null, yet progress is
            // still set to done below.
            notifyError(mse);
        }

        // hash records (ProteinID, Vector<FastaRecord>)
        if (fastaRecords != null && fastaRecords.size() != 0) {
            mFastaRecordsHash = new HashMap<String, Vector<FastaRecord>>(
                    fastaRecords.size());
            for (int i = 0; i < fastaRecords.size(); i++) {
                // Records whose id was not requested are dropped, so a file with matches for none
                // of the ids leaves an empty map rather than null.
                if (mConfig.mProteinsHash.containsKey(fastaRecords.get(i).getId())) {
                    // Several records can carry the same id, so each id keeps a list; requesting A
                    // and B from records A1, B1, A2 gives A → [A1, A2] and B → [B1].
                    if ((currentFastaRecords = mFastaRecordsHash.get(
                            fastaRecords.get(i).getId())) == null) {
                        currentFastaRecords = new Vector<FastaRecord>();
                        mFastaRecordsHash.put(
                                fastaRecords.get(i).getId(),
                                currentFastaRecords);
                    }
                    currentFastaRecords.add(
                            fastaRecords.get(i));
                }
            }
        }
        updateProgress("Done...", 100.0);
    }

    /**
     * Collect records from the web
     */
    private void importFromNet() {
        Vector<MsMsProteinHit> proteins = null;
        Vector<FastaRecord> fastaRecords = null;
        HashMap<String, Vector<FastaRecord>> blockRecords = null;
        int selectedOption = -1;
        int blocksCount = -1;
        int fetchBlockSize = -1;

        // get the list of the proteinIDs/proteins to be retrieved
        proteins = new Vector<MsMsProteinHit>(
                mConfig.mProteinsHash.values());

        // retrieve records
        if (proteins != null && proteins.size() != 0) {
            try {
                // The map exists before any query, so records already stored stay available after
                // a cancel or an interruption.
                mFastaRecordsHash = new HashMap<String, Vector<FastaRecord>>();

                // use single or multiple queries
                if (mConfig.mMultipleQueries) {
                    // NCBI databases use the NCBI block size; every other database code uses the
                    // DB_SP block size.
                    fetchBlockSize = mConfig.mDb == DBTools.DB_NCBI ? (DBTools.getFetchBlockSize(DBTools.DB_NCBI)) : DBTools.getFetchBlockSize(DBTools.DB_SP);
                    // One block more than the whole quotient: 250 proteins with blocks of 100 give
                    // 3 blocks (0–99, 100–199, 200–249), and 200 proteins also give 3, the last
                    // one empty, for which retrieveRecords returns null.
                    blocksCount = ((proteins.size() / fetchBlockSize) + 1);
                    for (int i = 0; i < blocksCount; i++) {
                        incrementProgress(100.0 / blocksCount);
                        // Thread.interrupted clears the flag; the thrown InterruptedException is
                        // caught after the loops and ends retrieval early, keeping what was stored
                        // so far.
                        if (Thread.interrupted()) {
                            throw new InterruptedException();
                        }
                        try {
                            blockRecords = retrieveRecords(
                                    proteins,
                                    i,
                                    fetchBlockSize);
                            // an empty block yields no records
                            if (blockRecords != null) {
                                // putAll overwrites an id that an earlier block already stored.
                                mFastaRecordsHash.putAll(blockRecords);
                            }
                        } catch (MScanException mse) {
                            // ask whether it is necessary to retry or cancel
                            if (selectedOption != 2) {
                                // Dialog choices map to 0 Retry, 1 Skip, 2 Skip all, 3 Cancel; the
                                // dialog goes in the desktop when the parent has one, otherwise
                                // over the parent frame. Once Skip all is chosen, no further
                                // dialog appears and every later failed block is skipped.
                                selectedOption = mParent.getDesktop() != null ? showInternalOptionDialog(
                                        mParent.getDesktop(),
                                        mse.toString(),
                                        mParent.getAppName(),
                                        JOptionPane.YES_NO_CANCEL_OPTION,
                                        JOptionPane.ERROR_MESSAGE,
                                        null,
                                        new String[]{"Retry", "Skip", "Skip all", "Cancel"},
                                        "Cancel")
                                        : showOptionDialog(
                                        mParent,
                                        mse.toString(),
                                        mParent.getAppName(),
                                        JOptionPane.YES_NO_CANCEL_OPTION,
                                        JOptionPane.ERROR_MESSAGE,
                                        null,
                                        new String[]{"Retry", "Skip", "Skip all", "Cancel"},
                                        "Cancel");
                                // user selected cancel
                                if (selectedOption == 3) {
                                    throw new InterruptedException();
                                } // user selected retry
                                else if (selectedOption == 0) {
                                    // Decrementing i makes the loop's i++ run the same block
                                    // again.
                                    i--;
                                }
                            }
                        }
                    }
                } else {
                    // One query per protein; a protein whose query fails and is skipped gets no
                    // entry in the map.
                    for (int i = 0; i < proteins.size(); i++) {
                        incrementProgress(100.0 / proteins.size());
                        if (Thread.interrupted()) {
                            throw new InterruptedException();
                        }
                        try {
                            if ((fastaRecords = retrieveRecord(
                                    proteins.get(
                                    i))) != null) {
                                // Keyed by the requested protein's id, so all records returned for
                                // one query sit under that id.
                                mFastaRecordsHash.put(
                                        proteins.get(
                                        i).getId(),
                                        fastaRecords);
                            }
                        } catch (MScanException mse) {
                            // ask whether it is necessary to retry or cancel
                            if (selectedOption != 2) {
                                // Same choices as in block mode: 0 retries, 2 stops all later
                                // dialogs, and 3 cancels the whole retrieval.
                                selectedOption = mParent.getDesktop() != null ? showInternalOptionDialog(
                                        mParent.getDesktop(),
                                        mse.toString(),
                                        mParent.getAppName(),
                                        JOptionPane.YES_NO_CANCEL_OPTION,
                                        JOptionPane.ERROR_MESSAGE,
                                        null,
                                        new String[]{"Retry", "Skip", "Skip all", "Cancel"},
                                        "Cancel")
                                        : showOptionDialog(
                                        mParent,
                                        mse.toString(),
                                        mParent.getAppName(),
                                        JOptionPane.YES_NO_CANCEL_OPTION,
                                        JOptionPane.ERROR_MESSAGE,
                                        null,
                                        new String[]{"Retry", "Skip", "Skip all", "Cancel"},
                                        "Cancel");
                                // user selected cancel
                                if (selectedOption == 3) {
                                    throw new InterruptedException();
                                } // user selected retry
                                else if (selectedOption == 0) {
                                    // Retries the same protein on the next pass.
                                    i--;
                                }
                            }
                        }
                    }
                }
            } catch (InterruptedException ie) {
            }
            // Reached both after a normal finish and after a cancel or interruption.
            updateProgress("Done...", 100.0);
        }
    }

    /**
     * Import records from the web (multiple query)
     * @param proteins list of the proteinIDs/proteins to be retrieved
     * @param block retrieve records according to the block number
     * @param fetchBlockSize retrieve records according to the block size
     * @throws MScanException
     */
    private HashMap<String, Vector<FastaRecord>> retrieveRecords(
            Vector<MsMsProteinHit> proteins,
            int block,
            int fetchBlockSize)
            throws MScanException {

        HashMap<String, Vector<FastaRecord>> fastaRecordsHash = null;
        Vector<String> ids = null;
        int index = -1;

        // retrieve records
        ids = new Vector<String>(
                fetchBlockSize);

        // create the list of the proteinIDs to be retrieved
        for (int i = 0; i < fetchBlockSize; i++) {
            // Block b covers indices b*size to b*size+size-1, clipped at the list end; with size
            // 100, block 2 takes indices 200–299.
            if ((index = (block * fetchBlockSize) + i) < proteins.size()) {
                ids.add(
                        proteins.get(
                        index).getId());
            }
        }

        // query the web
        if (ids.size() > 0) {
            // Makes up to mUrlRetry attempts and stops at the first success; with mUrlRetry of 0
            // or less no query runs and null is returned.
            for (int i = 1; i <= mConfig.mUrlRetry; i++) {
                try {
                    fastaRecordsHash = DBTools.retrieveFastaRecords(
                            ids,
                            mConfig.mDb);
                    break;
                } catch (MScanException mte) {
                    // error! check whether it is necessry to retry
                    if (i == mConfig.mUrlRetry) {
                        // Only the last attempt's failure reaches the caller, as a new
                        // MScanException built from that failure's text.
                        throw new MScanException(mte.toString());
                    }
                }
            }
        }
        return fastaRecordsHash;
    }

    /**
     * Retrieve a record from the web (single query)
     * @param protein protein to be retrieved
     * @throws MScanException
     */
    private Vector<FastaRecord> retrieveRecord(
            MsMsProteinHit protein)
            throws MScanException {

        Vector<FastaRecord> fastaRecords = null;

        // A null protein or a null id returns null without any query.
        if (protein != null
                && protein.getId() != null) {
            for (int i = 1; i <= mConfig.mUrlRetry; i++) {
                try {
                    fastaRecords = DBTools.retrieveFastaRecord(
                            protein.getId(),
                            mConfig.mDb);
                    break;
                } catch (MScanException mse) {
                    // error! check whether it is necessry to retry
                    if (i == mConfig.mUrlRetry) {
                        // The last failure is rethrown unchanged, which triggers the retry dialog
                        // in importFromNet.
                        throw mse;
                    }
                }
            }
        }
        return fastaRecords;
    }
}
