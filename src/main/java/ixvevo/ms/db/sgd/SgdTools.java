/*
 * Holds SGD constants (base address, mapping array, "sgd|" FASTA prefix) and builds a locus
 * address by appending an id to the base string.
 */
package ixvevo.ms.db.sgd;

public class SgdTools {
    
    public final static String BASE_STRING =
            "http://www.yeastgenome.org/cgi-bin/locus.fpl?dbid=";
    
    private final static String[] MAPPING = {"SGD", "SGD_ID", "b"};
    private final static String FASTA_ID = "sgd|";
    
    private SgdTools() {
    }
    
    public static String[] getMappingInfo() {
        return MAPPING;
    }

    public static String getFastaId() {
        return FASTA_ID;
    }
    
    public static String getHttpQuery(String id) {
        
        String sgdQuery = null;
        
        if (id != null) {

            sgdQuery = new String(BASE_STRING + id);
        }
        
        // A null id yields null, so callers must check the result before using it.
        return sgdQuery;
    }
}
