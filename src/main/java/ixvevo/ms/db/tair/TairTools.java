package ixvevo.ms.db.tair;

public final class TairTools {
    
    private final static String BASE_STRING =
            "http://www.arabidopsis.org/";
    
    private final static String[] MAPPING = {"TAIR", "TAIR_ID", "b"};
    private final static String FASTA_ID = "tair|";
    
    private TairTools() {
    }
    
    public static String[] getMappingInfo() {
        return MAPPING;
    }

    public static String getFastaId() {
        return FASTA_ID;
    }
    
    /**
     * The id is appended unencoded as the gene name parameter; a null id gives null.
     */
    public static String getHttpQuery(String id) {
        
        String query = null;
        
        if (id != null) 
            query = new String(BASE_STRING + "servlets/TairObject?type=gene&name=" + id);
        
        return query;
    }
}
