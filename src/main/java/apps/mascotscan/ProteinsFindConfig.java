/*
 * Holds the settings of a protein search: which field to match (an index into MODE_STR), the
 * search texts, and whether matches must be exact.
 */
package apps.mascotscan;

/**
 * Proteins find configuration.
 */
final class ProteinsFindConfig
{
  // Initialise public constants
  public static final String []MODE_STR = { "Any field", "Name", "ID", "Gene", "Organism" };
  /**
   * Each mode value is a position in MODE_STR, so MODE_GENE (3) labels as "Gene".
   */
  public static final int MODE_ALL = 0,
                          MODE_NAME = 1,
                          MODE_ID = 2,
                          MODE_GENE = 3,
                          MODE_ORGANISM = 4;

  // Initialise public members
  public int mMode = MODE_ALL;    // mode
  public String []mSequences = null;
  public boolean mExactMatches = false;
}
