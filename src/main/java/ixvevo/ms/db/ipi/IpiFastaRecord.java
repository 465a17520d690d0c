/*
 * Parses an IPI-style FASTA description into the id, name, taxonomy and gene symbol fields
 * inherited from FastaRecord, and sets mDb to 5 in both constructors. parseDescription runs four
 * independent substring parsers over mDescription, each keyed on a fixed marker ("IPI:",
 * "Gene_Symbol=", "Tax_Id="), and skips all of them when the description is null.
 * createDescription is empty, so no description is rebuilt from the fields.
 */
package ixvevo.ms.db.ipi;

import ixvevo.ms.db.FastaRecord;

public class IpiFastaRecord extends FastaRecord {
    
    public final static String IPI_REGEXPR_ID = "IPI:([^\\| .]*)";
    public final static String IPI_REGEXPR_NAME = "[^ ]* (.*)";
    
    public IpiFastaRecord(String description) {
        
        super(description);
        mDb = 5;
    }
    
    public IpiFastaRecord(FastaRecord fastaRecord) {
        
        super(fastaRecord);
        mDb = 5;
    }
    
    protected void parseDescription() {
        
        if (mDescription != null) {
            
            mId = parseId();
            mName = parseName();
            mTaxonomy = parseTaxonomy();
            mSymbol = parseGene();
        }
    }
    
    protected void createDescription() {
    }
    
    private String parseId() {
        
        String id = null;
        
        int index = 0;
        
        if ((index = mDescription.indexOf("IPI:")) != -1) {

            // The id runs from just after "IPI:" (4 characters) up to the next '|'. For example,
            // "IPI:IPI00000001.2|SWISS-PROT:..." gives "IPI00000001.2". A '|' must follow the
            // marker, or substring gets an end index of -1 and throws.
            id = mDescription.substring(index + 4, mDescription.indexOf("|", index + 4));
        }
            
        return id;
    }
    
    private String parseName() {
        
        String name = null;
        
        int index = 0;
        
        // The name is taken only when "Gene_Symbol=" is present. It is then everything after the
        // first space following that marker, trimmed. For example, "Gene_Symbol=ABC1 Some protein"
        // gives "Some protein".
        if ((index = mDescription.indexOf("Gene_Symbol=")) != -1) {
            
            name = mDescription.substring(mDescription.indexOf(" ", index)).trim();
        }
            
        return name;
    }
    
    private String parseGene() {
        
        String name = null;
        
        int index = 0;
        
        if ((index = mDescription.indexOf("Gene_Symbol=")) != -1) {
            
            // The symbol lies between "Gene_Symbol=" (12 characters) and the next space, so
            // "Gene_Symbol=ABC1 ..." gives "ABC1".
            name = mDescription.substring(index + 12,
                    mDescription.indexOf(" ", index)).trim();
        }

        // A lone "-" placeholder becomes an empty string rather than null, so callers can tell
        // "marker present but empty" apart from "marker absent".
        if (name != null && name.equals("-"))
            name = "";
        
        return name;
    }
    
    private String parseTaxonomy() {
        
        String name = null;
        
        int index = 0;
        
        if ((index = mDescription.indexOf("Tax_Id=")) != -1) {
            
            // Uses the same scheme as parseGene but with "Tax_Id=" (7 characters): "Tax_Id=9606
            // ..." gives "9606", and a "-" value becomes "".
            name = mDescription.substring(index + 7,
                    mDescription.indexOf(" ", index)).trim();
        }

        if (name != null && name.equals("-"))
            name = "";

        return name;
    }
}
