/*
 * Parses an SGD-style FASTA description into id, name and gene symbol, always sets taxonomy to the
 * yeast species name, and sets mDb to 3. setSequence strips a single trailing '*' before passing
 * the sequence to the base class. parseDescription does nothing when the description is null.
 * createDescription is empty.
 */
package ixvevo.ms.db.sgd;

import ixvevo.ms.db.FastaRecord;

public class SgdFastaRecord extends FastaRecord {
    
    public final static String SGD_REGEXPR_ID = "SGDID:([^,]*)";
    public final static String SGD_REGEXPR_NAME = "[^ ]* (.*)";
    
    public SgdFastaRecord(String description) {
        
        super(description);
        mDb = 3;
    }
    
    public SgdFastaRecord(FastaRecord fastaRecord) {
        
        super(fastaRecord);
        mDb = 3;
    }
    
    protected void parseDescription() {
        
        if (mDescription != null) {
            
            mId = parseId();
            mName = parseName();
            mSymbol = parseGene();
            mTaxonomy = "Saccharomyces cerevisiae";
        }
    }
    
    protected void createDescription() {
    }
    
    public void setSequence(String sequence) {
        
        // Only one trailing '*' is removed: "MKT*" is stored as "MKT", and "MKT**" as "MKT*".
        if (sequence.endsWith("*"))
            super.setSequence(sequence.substring(0, sequence.length() - 1));
        else 
            super.setSequence(sequence);
    }
    
    private String parseId() {
        
        String id = null;
        
        int index = 0;
        
        if ((index = mDescription.indexOf("SGDID:")) != -1) {

            // The id runs from after "SGDID:" (6 characters) to the next comma, so
            // "SGDID:S000000001, ..." gives "S000000001". A comma must follow, or substring
            // throws.
            id = mDescription.substring(index + 6, mDescription.indexOf(",", index + 6));
        }
            
        return id;
    }
    
    private String parseName() {
        
        String name = null;
        
        int index = 0;
        
        // The name is the text between the first two double quotes. A single unmatched quote makes
        // substring throw.
        if ((index = mDescription.indexOf("\"")) != -1)
            name = mDescription.substring(index + 1,
                    mDescription.indexOf("\"", index + 1));
        
        return name;
    }
    
    private String parseGene() {
        
        String name = null;
        
        int index = 0;
        
        if ((index = mDescription.indexOf(" ")) != -1) 
            name = mDescription.substring(index,
                    mDescription.indexOf(" ", index + 1)).trim();
        
        return name;
    }
}
