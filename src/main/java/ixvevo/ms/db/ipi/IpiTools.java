/*
 * Holds fixed IPI constants: a three-entry mapping array and the "ipi|" FASTA prefix, read through
 * static getters on a class with a private constructor.
 */
package ixvevo.ms.db.ipi;

public final class IpiTools {
    
    private final static String[] MAPPING = {"IPI", "P_IPI", "b"};
    private final static String FASTA_ID = "ipi|";
    
    private IpiTools() {
    }
    
    public static String[] getMappingInfo() {
        return MAPPING;
    }

    public static String getFastaId() {
        return FASTA_ID;
    }
}
