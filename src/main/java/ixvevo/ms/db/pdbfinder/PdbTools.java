/*
 * Builds a PDB entry viewer address by appending an id to one of two base strings, and exposes a
 * fixed three-entry mapping array through a static getter.
 */
package ixvevo.ms.db.pdbfinder;

public class PdbTools {
    
    private final static String EBI_BASE_STRING =
            "http://www.ebi.ac.uk/pdbe-srv/view/entry/";
    private final static String RCSB_BASE_STRING =
            "http://www.rcsb.org/pdb/explore/explore.do?structureId=";
    
    private final static String[] MAPPING = {"PDB", "PDB_ID", "b"};
    
    public static String[] getMappingInfo() {
        return MAPPING;
    }
    
    public static String getHttpQuery(String id, int db) {
        
        String query = null;
        
        if (id != null) {

            // 0 selects the EBI viewer, anything else the RCSB viewer
            query = new String((db == 0
                    ? EBI_BASE_STRING : RCSB_BASE_STRING) + id);
        }
        
        // A null id yields null rather than an address ending in "null".
        return query;
    }
}
