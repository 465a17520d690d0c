/*
 * Builds a peptide record file from a FASTA protein file: each protein is digested in silico, each
 * peptide becomes a one-line record, and the distinct records are written to a file named like the
 * input but with a db extension. The constructor sets up the mass maps and digest settings, then
 * calls createDb. createDb calls readProteins, then digetsProtein for each protein, then saveDb.
 * saveDb drives openOutFile, writeLine and closeOutFile, which share the writer in mOutBuffer, so
 * the file must be opened before any line is written.
 */
package apps.proteocis;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.ms.db.DBTools;
import ixvevo.ms.db.FastaRecord;
import ixvevo.ms.db.io.FastaFileReader;
import ixvevo.ms.db.io.FastaImportConfig;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.InSilicoDigest;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.dbengines.proteocis.ProteoCisScoring;
import ixvevo.ms.msms.dbengines.proteocis.ProteoCisTools;
import ixvevo.system.MScanSystemTools;

public class ProteoCisCreateDB {
    
    
    /**
     **************************************************************************************************
     *      ATTRIBUTES
     **************************************************************************************************
     */
    private String mDbFilename = "e:\\pyTandem\\aa.fasta";

    /**
     * The writer is shared by openOutFile, writeLine and closeOutFile; it stays null until
     * openOutFile succeeds, and writeLine drops lines while it is null.
     */
    private BufferedWriter mOutBuffer = null;
    

    /**
     **************************************************************************************************
     * Constructor.
     **************************************************************************************************
     */
    public ProteoCisCreateDB() {
        InSilicoDigestConfig digestConfig = null;
        
        try {
            // Mass maps are set up before any digest work; an MScanException from here or from
            // createDb is caught below and printed, so such failures end the run with a message
            // rather than an exception.
            MassTools.initMaps();
            // Digest config
            digestConfig = new InSilicoDigestConfig();
            // Trypsin peptides of length 6 to 60 with up to two missed cleavages are produced at
            // charges 2 and 3; the mass and m/z ranges start at zero and run to infinity, so they
            // impose no real limit.
            digestConfig.mLengthRange = new int[] {6, 60};              
            digestConfig.mMassRange = new double[] {0.0, Double.POSITIVE_INFINITY};
            digestConfig.mCharges = new int[] {2, 3};
            digestConfig.mMzRange = new double[] {0.0, Double.POSITIVE_INFINITY};
            digestConfig.setEnzyme(EnzymeMap.getEnzyme("Trypsin"));
            digestConfig.mMissedCleavages = 2;
            // Fixed and variable modifications are the ones ProteoCisScoring defines, and
            // mMaxTotalVarPTMs caps the variable ones at two per peptide.
            digestConfig.setFixedPTMs(ProteoCisScoring.FIXED_PTMS);
            digestConfig.setVariablePTMs(ProteoCisScoring.VARIABLE_PTMS);
            digestConfig.mMaxTotalVarPTMs = 2;
            
            // All the work runs from the constructor, so creating an instance builds the file.
            createDb(mDbFilename,
                     digestConfig);
        }
        catch(MScanException mse) {
            System.out.println("ERROR: " + mse.toString());
        }
    }
    
    
    private void createDb(String filename,
                          InSilicoDigestConfig digestConfig) throws MScanException {
        HashMap<String, Protein> proteinsHash = null;
        Iterator<Protein> proteinIterator = null;    
        Protein protein = null;
        Vector<MsMsPeptideHit> calcPeptides = null;   
        HashMap<String, String> recordsHash = null;
        String line = null;
        
        // Hash which contains the peptides
        recordsHash = new HashMap<String, String>();
        
        // proteins included in the database
        proteinsHash = readProteins(filename);

        // digest proteins
        proteinIterator = proteinsHash.values().iterator();
        // Proteins come from the HashMap values, so they are digested in hash order, not FASTA
        // order.
        while(proteinIterator.hasNext()) {
            protein = proteinIterator.next();
            
            calcPeptides = digetsProtein(protein, 
                                         digestConfig);
            for(int i=0;i<calcPeptides.size();i++) {
                line = ProteoCisTools.peptide2Record(calcPeptides.get(i));
                // Key and value are both the record string, so identical records are stored once;
                // two proteins that yield the same record string give a single output line.
                recordsHash.put(line.toString(), line.toString());
            }
        }                              

        // The file is written only after every protein is digested, so all records are held in
        // memory at once.
        saveDb(filename,
               recordsHash);
    }    
    
    
    private void saveDb(String filename,
                        HashMap<String, String> records) throws MScanException {
        Iterator<String> iterator = null;
        
        // The output name is the input filename with its extension replaced by db.
        System.out.println("Saving results to file " + MScanSystemTools.replaceExtension(filename, "db"));
        
        openOutFile(MScanSystemTools.replaceExtension(filename, "db"));
        
        // Lines come out in HashMap iteration order, not in protein or peptide order.
        iterator = records.values().iterator();
        while(iterator.hasNext()) {
            writeLine(iterator.next());
        }
        // Closing flushes the BufferedWriter; without it the last buffered lines might never reach
        // the file.
        closeOutFile();
    }
    
    
    private HashMap<String, Protein> readProteins(String filename) throws MScanException {
        HashMap<String, Protein> proteins = null;
        Protein protein = null;
        FastaImportConfig fastaConfig = null;
        FastaFileReader fastaReader = null;
        Vector<FastaRecord> fastaRecords = null;
        
        System.out.println("Reading FASTA file: " + filename);
                
        fastaConfig = new FastaImportConfig(DBTools.DB_OTHER);
        // The id is the text after '>' up to the first '|' or space, and the name is everything
        // after the first space. For example, the header ">P1|X alpha chain" gives id "P1" and
        // name "alpha chain".
        fastaConfig.mIdRegExp = ">([^\\| ]*)";
        fastaConfig.mNameRegExp = "[^ ]* (.*)";
        
        fastaReader = new FastaFileReader(filename, fastaConfig);
        
        fastaRecords = fastaReader.readRecords();

        // When the reader returns null, no map is built and null is returned.
        if (fastaRecords != null) {
            proteins = new HashMap<String, Protein>(fastaRecords.size());
            for(int i = 0; i < fastaRecords.size(); i++) {
                protein = fastaRecords.get(i).getProtein();
                // The map is keyed by protein id, so a later record with the same id replaces the
                // earlier one.
                proteins.put(protein.getId(), protein);
            }
        }

        return proteins;
    }
                
    
    /**
     **************************************************************************************************
     * Digests a protein and returns its peptides.
     *
     * @param   protein   Protein.
     * @return  Protein peptides.
     **************************************************************************************************
     */
    private Vector<MsMsPeptideHit> digetsProtein(Protein protein, 
                                                 InSilicoDigestConfig config) {
        MsMsProteinHit proteinHit = null;
        HashMap<String, MsMsPeptideHit> peptidesHash = null;

        // The digest works on an MsMsProteinHit, so the protein's id and sequence are copied into
        // a new hit first.
        proteinHit = new MsMsProteinHit(protein.getId());
        proteinHit.setSequence(protein.getSequence());
        peptidesHash = InSilicoDigest.digestProtein(proteinHit, 
                                                    config);
        // Peptides arrive keyed in a map; their values are copied into a Vector in map order, and
        // null is passed on when the digest gives none.
        if (peptidesHash != null) {
            return new Vector<MsMsPeptideHit>(peptidesHash.values());
        }
        else {
            return null;
        }
    }
    
    
    /**
     **************************************************************************************************
     * Writes a line to mOutBuffer
     *
     * @param   line   Line to be written
     **************************************************************************************************
     */    
    private void writeLine(String line) throws MScanException {
        try {
            if (mOutBuffer != null) {
                // Each record is followed by newLine, so lines end with the platform line
                // separator.
                mOutBuffer.write(line);
                mOutBuffer.newLine();
            }
        }
        catch(IOException e) {
            // Any write failure becomes an MScanException with an empty message, which stops
            // saveDb.
            throw new MScanException("");
        }
    }

    
    /**
     **************************************************************************************************
     * Opens a file as output file.
     *
     * @param   filename   File to open.
     **************************************************************************************************
     */    
    private void openOutFile(String filename) throws MScanException {         
        try {
            // FileWriter creates the file, or overwrites it if it already exists.
            mOutBuffer = new BufferedWriter(new FileWriter(filename));
        }
        catch(IOException ioe) {
            throw new MScanException("Error while opening file:\n "+filename);
        }
    }
    
    
    /**
     **************************************************************************************************
     * Close an open file.
     **************************************************************************************************
     */
    private void closeOutFile() {
        try {
            if (mOutBuffer != null) {
                mOutBuffer.close();
            }
        }
        catch(IOException e) {
        }
    }
            
    
    /**
     **************************************************************************************************
     * Main method for testing.
     **************************************************************************************************
     */    
    public static void main(String[] args) {
        // Construction alone runs the whole build; command-line arguments are not read.
        new ProteoCisCreateDB();
    }
}
