/*
 * Builds a page address on a web harvester service from a protein id and a species index, and maps
 * an organism name to that species index. The index returned by getTaxonomy is the position in
 * HARVESTER_TAXONOMY that getHttpQuery expects.
 */
package ixvevo.ms.db.harvester;

public final class HarvesterTools {

    public static final String HARVESTER_BASE = "http://harvester.kit.edu/harvester/";
    public static final String[] HARVESTER_TAXONOMY = {"human", "mouse", "rat", "zebrafish", "arabidopsis"};
    public static final int HARVESTER_TAXONOMY_HUMAN = 0;
    public static final int HARVESTER_TAXONOMY_MOUSE = 1;
    public static final int HARVESTER_TAXONOMY_RAT = 2;
    public static final int HARVESTER_TAXONOMY_ZEBRAFISH = 3;
    public static final int HARVESTER_TAXONOMY_ARABIDOPSIS = 4;

    private HarvesterTools() {
    }

    public static String getHttpQuery(String id, int taxonomy) {
        String query = null;

        // Ids of 8 characters or fewer give null; the first 8 characters name the folder, e.g. id
        // "ABCDEFGHIJ" with taxonomy 0 gives base + "human/ABCDEFGH/ABCDEFGHIJ.html".
        if (id != null && id.length() > 8) {
            // taxonomy must lie in 0–4; the -1 that getTaxonomy returns for an unknown organism
            // would throw ArrayIndexOutOfBoundsException here.
            query = new String(HARVESTER_BASE + HARVESTER_TAXONOMY[taxonomy] + "/" + id.substring(0, 8) + "/" + id + ".html");
        }
        return query;
    }

    public static int getTaxonomy(String name) {
        // Matching is a case-insensitive substring test in the order below, and the first hit
        // wins; -1 means no organism matched, and a null name throws NullPointerException.
        int taxonomy = -1;

        if (name.toLowerCase().contains("homo sapiens")) {
            taxonomy = HARVESTER_TAXONOMY_HUMAN;
        } else if (name.toLowerCase().contains("mus musculus")) {
            taxonomy = HARVESTER_TAXONOMY_MOUSE;
        } else if (name.toLowerCase().contains("rattus norvegicus")) {
            taxonomy = HARVESTER_TAXONOMY_RAT;
        } else if (name.toLowerCase().contains("danio")) {
            taxonomy = HARVESTER_TAXONOMY_ZEBRAFISH;
        } else if (name.toLowerCase().contains("arabidopsis thaliana")) {
            taxonomy = HARVESTER_TAXONOMY_ARABIDOPSIS;
        }
        return taxonomy;
    }
}
