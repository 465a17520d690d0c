package ixvevo.ms.db.io;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.ms.db.DBRecord;
import ixvevo.ms.db.FastaRecord;
import ixvevo.ms.db.GenericFastaRecord;
import ixvevo.ms.db.genbank.GenPeptRecord;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Runs one export in the background, either from ready-made records or from protein hits. Which
 * path runs depends only on whether a records vector was supplied.
 */
public class DBFileWriterWorker extends MScanWorker {

    /**
     * Database filename
     */
    private String mFilename = null;
    /**
     * List of the samples
     */
    private Sample[] mSamples = null;
    /**
     * Database configuration
     */
    private DBFileWriterConfig mConfig = null;
    /**
     * List of the proteins
     */
    private LinkedHashMap<String, MsMsProteinHit> mProteinsHash = null;
    /**
     * List of the FASTA records (if provided)
     */
    private Vector<DBRecord> mRecords = null;
    /**
     * How many records have been written
     */
    private int mSavedRecords = 0;

    /**
     * Default constructor (records not available)
     * @param parent the parent of this worker
     * @param filename database filename
     * @param config export configuration
     * @param proteinsHash list of the proteins (ProteinIDs, Protein)
     * @param samples list of the samples
     */
    public DBFileWriterWorker(
            MScanFrame parent,
            String filename,
            DBFileWriterConfig config,
            LinkedHashMap<String, MsMsProteinHit> proteinsHash,
            Sample[] samples) {
        // Leaves mRecords null, which selects the protein-hit path in construct. proteinsHash may
        // be null, in which case the hits are collected from the samples.
        super(parent);
        mFilename = filename;
        mConfig = config;
        mProteinsHash = proteinsHash;
        mSamples = samples;
    }

    /**
     * Alternative constructor (records available)
     * @param parent the parent of this worker
     * @param filename database filename
     * @param config export configuration
     * @param records database records
     */
    public DBFileWriterWorker(
            MScanFrame parent,
            String filename,
            DBFileWriterConfig config,
            Vector<DBRecord> records) {
        super(parent);
        mFilename = filename;
        mConfig = config;
        mRecords = records;
    }

    /**
     * Worker method
     */
    @Override
    public Object construct() {
        // A null records vector passed to the second constructor also lands in the protein-hit
        // path.
        if (mRecords == null) {
            mSavedRecords = saveProteinHits(mProteinsHash, mFilename, mConfig, mSamples);
        } else {
            mSavedRecords = saveRecords(mRecords, mFilename, mConfig);
        }
        // Failures go through notifyError, not this return value. Read the count with
        // getSavedRecordsCount.
        return "Done";
    }

    /**
     * Notify the observers
     */
    @Override
    public void finished() {
        notifyFinished();
    }

    /**
     * Get how many records have been written
     */
    public int getSavedRecordsCount() {
        // Stays 0 until construct has run.
        return mSavedRecords;
    }

    /**
     * Write records list
     * @param records list of the records
     * @param filename database filename
     * @param config export configuration
     */
    private int saveRecords(Vector<DBRecord> records, String filename, DBFileWriterConfig config) {

        DBFileWriter writer = null;
        int savedRecords = 0;
        boolean failed = false;

        try {
            writer = new DBFileWriter(filename, config);
            // Here the writer advances progress over 0 to 100 itself. saveProteinHits does not
            // call setWorker and advances progress per hit instead.
            writer.setWorker(this, 0.0, 100.0);
            writer.openFile();
            savedRecords = writer.writeRecords(records);

        } catch (MScanException mse) {
            // Returns 0 even if some records were written before the failure, because writeRecords
            // only returns its count on success.
            notifyError(mse);
            failed = true;
        } finally {
            // The file is closed on every path. A close failure is reported only when no error
            // was reported before, so it cannot replace the error already reported.
            if (writer != null) {
                try {
                    writer.closeFile();
                } catch (MScanException mse) {
                    if (!failed) {
                        savedRecords = 0;
                        notifyError(mse);
                    }
                }
            }
        }
        return savedRecords;
    }

    /**
     * Write proteins list
     * @param proteinHitsHash list of the proteins (proteinID, Protein)
     * @param filename database filename
     * @param config export config
     * @param samples list of the samples
     */
    private int saveProteinHits(LinkedHashMap<String, MsMsProteinHit> proteinHitsHash, String filename, DBFileWriterConfig config, Sample[] samples) {
        Iterator<Map.Entry<String, MsMsProteinHit>> it = null;
        MsMsProteinHit hit = null;
        DBRecord record = null;
        DBFileWriter writer = null;
        int savedRecords = 0;
        boolean failed = false;

        // With no hash supplied, the proteins are gathered from all samples.
        if (proteinHitsHash == null) {
            proteinHitsHash = SampleTools.getProteins(
                    samples);
        }

        try {
            writer = new DBFileWriter(filename, config);
            writer.openFile();
            
            it = proteinHitsHash.entrySet().iterator();

            while (it.hasNext()) {
                hit = it.next().getValue();
                record = getRecord(hit, samples, config);

                if (record != null) {
                    // The running total is kept, so a later failure still returns the records
                    // already written.
                    savedRecords += writer.writeRecord(
                            record);
                }
                // Every hit takes an equal share, including skipped ones. With 4 hits, each adds
                // 100.0 / 4 = 25.
                incrementProgress(100.0 / proteinHitsHash.size());
            }
        } catch (MScanException mse) {
            notifyError(mse);
            failed = true;
        } finally {
            if (writer != null) {
                try {
                    writer.closeFile();
                } catch (MScanException mse2) {
                    if (!failed) {
                        savedRecords = 0;
                        notifyError(mse2);
                    }
                }
            }
        }
        return savedRecords;
    }

    /**
     * Get a database record
     * @param proteinHit the protein hit
     * @param samples list of the samples
     * @param config export configuration
     */
    private DBRecord getRecord(MsMsProteinHit proteinHit, Sample[] samples, DBFileWriterConfig config) {
        Vector<MsMsPeptideHit> peptidesList = null;
        Protein protein = null;
        DBRecord record = null;

        // Hits without an entry in mProteinInfo return null and are skipped by the caller. A
        // format other than FASTA or GenPept also yields null.
        if ((protein = config.mProteinInfo.get(proteinHit.getId())) != null) {
            if (config.mFormat == DBFileWriterConfig.FORMAT_FASTA) {
                // The record starts with an empty header and is then filled from the Protein.
                record = new GenericFastaRecord("");
                ((FastaRecord) record).setProtein(
                        protein);

            } else if (config.mFormat == DBFileWriterConfig.FORMAT_GENPEPT) {
                record = new GenPeptRecord(protein);
                if (config.mGenPeptPeptides
                        || config.mGenPeptPtms
                        || config.mGenPeptCoverage) {
                    // Peptides are fetched once, and only when a peptide-based feature is enabled.
                    // Cleavage features do not use them, so peptidesList can stay null.
                    peptidesList = SampleTools.getProteinPeptidesList(
                            proteinHit,
                            samples);
                }
                if (config.mGenPeptPeptides) {
                    ((GenPeptRecord) record).setPeptideFeatures(
                            peptidesList);
                }
                if (config.mGenPeptCoverage) {
                    ((GenPeptRecord) record).setCoverageFeatures(
                            peptidesList);
                }
                // PTM features need both the flag and a non-null map.
                if (config.mGenPeptPtms
                        && config.mPtmsMap != null) {
                    ((GenPeptRecord) record).setPtmFeatures(
                            peptidesList,
                            config.mPtmsMap,
                            config.mGenPeptPtmsShortName,
                            config.mGenPeptPtmsSeparate);
                }
                if (config.mGenPeptCleavage
                        && config.mEnzymes != null) {
                    ((GenPeptRecord) record).setCleavageFeatures(
                            config.mEnzymes);
                }
            }
        }
        return record;
    }
}
