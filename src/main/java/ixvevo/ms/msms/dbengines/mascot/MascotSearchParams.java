/*
 * String constants for Mascot search parameters: each *_FIELD is a line prefix of the form KEY=,
 * which the MGF reader matches with startsWith before taking the text after the first '='. Some
 * fields are paired with an array of the values they may take. No two field prefixes are prefixes
 * of one another (TOL= and TOLU=, MODS= and IT_MODS= differ before the '='), so the order in which
 * a reader tests them does not change which one matches.
 */
package ixvevo.ms.msms.dbengines.mascot;

/**
 * Definition of constants related to parameters of Mascot search engine.
 */
public final class MascotSearchParams {    

    public static final String TYPE_OF_SEARCH_FIELD = "SEARCH=";
    /**
     * Of these two values, the MGF reader accepts only "MIS" and aborts on any other search type.
     */
    public static final String[] TYPE_OF_SEARCH_VALUES = {"PMF","MIS"};
    public static final String SEARCH_TITLE_FIELD = "COM="; // Search Title
    public static final String INSTRUMENT_FIELD = "INSTRUMENT="; // Instrument

    public static final String ENZYME_FIELD = "CLE=";

    public static final String USER_FIELD = "USERNAME=";
    public static final String USERMAIL_FIELD = "USEREMAIL=";
    
    public static final String FIXED_MODS_FIELD = "MODS=";
    public static final String VARIABLE_MODS_FIELD = "IT_MODS=";

    public static final String MASS_FIELD = "MASS=";
    /**
     * Listed in the same spelling as the value text that follows MASS=.
     */
    public static final String[] MASS_VALUES = {"Monoisotopic", "Average"};
    
    // parent mass delta
    public static final String PARENT_MMD_FIELD = "TOL=";
    // parent mass delta unit
    public static final String PARENT_MMD_UNIT_FIELD = "TOLU=";
    // fragment mass delta
    public static final String FRAGMENT_MMD_FIELD = "ITOL=";
    // fragment mass delta unit
    public static final String FRAGMENT_MMD_UNIT_FIELD = "ITOLU=";

    public static final String CHARGE_FIELD = "CHARGE=";
    /**
     * Ordered from the most negative charge to the most positive, with "Mr" (no charge) between
     * the 1- and 1+ entries.
     */
    public static final String[] CHARGE_VALUES = {
        "8-", "7-", "6-", "5-", "4-", "3-", "2-, 3- and 4-", "2- and 3-", "2-",
        "1-, 2- and 3-", "1-", "Mr", "1+", "1+, 2+ and 3+", "2+", "2+ and 3+",
        "2+, 3+ and 4+", "3+", "4+", "5+", "6+", "7+", "8+"
    };
    
    public static final String MISSED_CLEAVAGES_FIELD = "PFA=";
    /**
     * Single digits only; the reader turns the PFA= value into a number with Integer.parseInt.
     */
    public static final String[] MISSED_CLEAVAGES_VALUES = {"0","1","2","3","4","5","6","7","8","9"};
    public static final String DB_FIELD = "DB=";
    public static final String TAXONOMY_FIELD = "TAXONOMY=";
    public static final String QUANTITATION_FIELD = "QUANTITATION=";

    // quantitation values
    public static final String[] QUANTITATION_VALUES = {
        "None",
        "iTRAQ 4plex",
        "iTRAQ 8plex",
        "TMT 6plex",
        "TMT 2plex",
        "18O multiplex",
        "SILAC K+6 R+6 multiplex",
        "ICPL duplex pre-digest [MD]",
        "ICPL duplex post-digest [MD]",
        "18O corrected [MD]",
        "15N Metabolic [MD]",
        "SILAC K+6 R+10 [MD]",
        "SILAC K+6 R+6 [MD]",
        "SILAC R+6 R+10 [MD]",
        "ICAT ABI Cleavable [MD]",
        "ICAT D8 [MD]"
    };
    
    public static final String ERRORTOLERANT_FIELD = "ERRORTOLERANT=";
    public static final String SEGMENT_FIELD = "SEG=";
    /**
     * The MGF reader treats only the exact value "1" as a separate decoy search.
     */
    public static final String DECOY_FIELD = "DECOY=";
    public static final String REPTYPE_FIELD = "REPTYPE="; 
    public static final String[] REPTYPE_VALUES = {"peptide", "protein", "archive", "concise", "select", "unassigned"};
    public static final String REPORT_FIELD = "REPORT=";
    
}
