/*
 * Parses a TAIR-style FASTA description, whose fields are separated by '|', into id, name and gene
 * symbol. It always sets taxonomy to the Arabidopsis species name and sets mDb to 4. Each parser
 * works independently from mDescription and leaves its field null when the needed '|' separators
 * are missing. createDescription is empty.
 */
package ixvevo.ms.db.tair;

import ixvevo.ms.db.FastaRecord;

public final class TairFastaRecord extends FastaRecord {
    
    public TairFastaRecord(String description) {
        
        super(description);
        mDb = 4;
    }
    
    public TairFastaRecord(FastaRecord fastaRecord) {
        
        super(fastaRecord);
        mDb = 4;
    }

    public final static String TAIR_REGEXPR_ID = ">([^\\| ]*)";
    public final static String TAIR_REGEXPR_NAME = "[^ ]* (.*)";

    protected void parseDescription() {

        if (mDescription != null) {
            mId = parseId();
            mName = parseName();
            mSymbol = parseGene();
            mTaxonomy = "Arabidopsis thaliana";
        }
    }

    protected void createDescription() {
        
    }
    
    private String parseId() {
        
        String id = null;
        
        int index = 0;
        
        index = mDescription.indexOf("|");

        if (index != -1) {
            
            // Starts at index 1 to drop the leading character (such as '>'). For example,
            // ">AT1G01010.1 | Symbols: NAC001 | ..." gives "AT1G01010.1".
            id = mDescription.substring(1, index).trim();
        }

        return id;
    }
    
    private String parseName() {
        
        String name = null;
        String line = null;
        
        int index = 0;
        
        // The name is the third '|'-separated field. With ">ID | Symbols: X | NAC domain protein |
        // chr1..." the result is "NAC domain protein". It stays null unless a third '|' exists.
        if ((index = mDescription.indexOf("|")) != -1) {
            
            line = mDescription.substring(index + 1).trim();
            
            if ((index = line.indexOf("|")) != -1) {
                
                line = line.substring(index + 1).trim();
                
                if ((index = line.indexOf("|")) != -1) {

                    name = line.substring(0, index).trim();
                }
            }
        }

        return name;
    }
    
    private String parseGene() {

        String geneName = null;

        int index = -1;

        // Takes the text after "Symbols:" (8 characters) up to the next '|', trimmed. If no '|'
        // follows, the rest of the line is kept untrimmed, leading space included.
        if ((index = mDescription.indexOf("Symbols:")) != -1) {

            geneName = mDescription.substring(index + 8);
            
            if ((index = geneName.indexOf("|")) != -1) {

                geneName = geneName.substring(0, index).trim();
            }
        }

        return geneName;
    }
}
