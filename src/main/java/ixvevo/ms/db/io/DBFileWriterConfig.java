package ixvevo.ms.db.io;

import java.util.HashMap;

import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.Protein;

/**
 * The GenPept flags only matter for FORMAT_GENPEPT. mProteinInfo must be set before exporting
 * protein hits, because DBFileWriterWorker reads it without a null check. A null mPtmsMap or
 * mEnzymes skips the PTM or cleavage features.
 */
public class DBFileWriterConfig {

    /**
     * Indexed by the FORMAT_* constants, so the two must stay in the same order.
     */
    public static final String[] FORMAT_STR = {"FASTA file", "GenPept flat file"};
    public static final int FORMAT_FASTA = 0;
    public static final int FORMAT_GENPEPT = 1;
    /**
     * The default wrap width handed to each record's writeRecord.
     */
    public static final int LINE_LENGTH = 80;
    /**
     * File format (fasta, genpept)
     */
    public int mFormat = FORMAT_FASTA;
    /**
     * Append records to file
     */
    public boolean mAppend = false;
    /**
     * Line length
     */
    public int mLineLength = LINE_LENGTH;
    /**
     * Database information
     */
    public int mDb = 0;
    /**
     * Marked for export only
     */
    public boolean mSelectedOnly = false;
    /**
     * List of the proteins information
     */
    public HashMap<String, Protein> mProteinInfo = null;
    /**
     * PTMs map
     */
    public PTMSymbolsMap mPtmsMap = null;
    /**
     * Cleavage profiles
     */
    public Enzyme[] mEnzymes = null;
    /**
     * Add peptides to GenPept features table
     */
    public boolean mGenPeptPeptides = true;
    /**
     * Add coverage to GenPept features table
     */
    public boolean mGenPeptCoverage = true;
    /**
     * Add cleavage sites to GenPept features table
     */
    public boolean mGenPeptCleavage = true;
    /**
     * Add post-translational modifications to GenPept features table
     */
    public boolean mGenPeptPtms = true;
    /**
     * Use post-translational modifications short names
     */
    public boolean mGenPeptPtmsShortName = true;
    /**
     * Create a unique post-translational modifications feature to GenPept features table
     */
    public boolean mGenPeptPtmsSeparate = true;
}
