package apps.mascotscan.tables;

import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ui.tables.MScanTableObject;

/**
 * One table cell holding a protein family. Its text depends on the view mode.
 */
public final class FamiliesTableObject
    extends MScanTableObject {
  //*****************************************************************... beginning: static fields
  /**
   * The constants dealing with different views.
   */
  public static final String[] VIEW_STR = {
    "Proteins count",       // VIEW_PROTEIN
    "Peptides count",       // VIEW_PEPTIDE
    "Score",                // VIEW_SCORE
    "Pep. count + score",   // VIEW_SCORE_PEPTIDE
  };
  /**
   * The first four codes index VIEW_STR in the same order. VIEW_NAME (4) has no entry there.
   */
  public static final int VIEW_PROTEIN = 0, 
                          VIEW_PEPTIDE = 1, 
                          VIEW_SCORE = 2, 
                          VIEW_SCORE_PEPTIDE = 3, 
                          VIEW_NAME = 4;
  //*****************************************************************... end: static fields

  //*****************************************************************... beginning: instance field
  /**
   * The proteins family represented by this object.
   */
  private MsMsProteinFamily mProteinsFamily = null;
  //*****************************************************************... end: instance field

  //*****************************************************************... beginning: constructor
  /**
   * Constructor method: initializes class instance.
   *
   *
   * @param proteinsFamily the proteins family represented in this table cell.
   */
  public FamiliesTableObject (MsMsProteinFamily proteinsFamily, int viewMode) {
    super(viewMode);
    this.mProteinsFamily = proteinsFamily;
  } // end constructor
  //*****************************************************************... end: constructor

  //*****************************************************************... beginning: getters
  /**
   * Returns the current proteins family.
   *
   *
   * @return the protein family.
   */
  public MsMsProteinFamily getFamily () {
    return this.mProteinsFamily;
  } // end method getFamily
  //*****************************************************************... end: getters

  //*****************************************************************... beginning: display method
  /**
   * Returns a string representing this object value, according to the
   * current view mode.
   *
   *
   * @return a string object.
   */
  public String toString () {
    // declares stuff
    String str = null;
    StringBuffer strBuff = null;

    // A cell without a family shows "-" in every view mode.
    if(this.mProteinsFamily == null) {
      str = "-";
    }
    else {
      switch(this.mViewMode) {
      case VIEW_PROTEIN:
        str = String.valueOf(this.mProteinsFamily.getProteinCount());
        break;
      case VIEW_PEPTIDE:
        str = String.valueOf(this.mProteinsFamily.getPeptidesCount());
        break;
      case VIEW_SCORE:
        // Rounds to one decimal. For example, 12.345 becomes 123.45, then 123, then 12.3.
        str = String.valueOf(Math.round(this.mProteinsFamily.getScore() * 10.0) / 10.0);
        break;
      case VIEW_SCORE_PEPTIDE:
        // Shows the rounded score followed by the peptide count in parentheses, for example "12.3
        // (5)".
        strBuff = new StringBuffer(String.valueOf(Math.round(this.mProteinsFamily.getScore() * 10.0) / 10.0));
        strBuff.append(" (");
        strBuff.append(this.mProteinsFamily.getPeptidesCount());
        strBuff.append(")");
        str = strBuff.toString();
        break;
      case VIEW_NAME:
        str = this.mProteinsFamily.getName();
        break;
      // A view mode outside 0 to 4 leaves the result null.
      default:
        break;
      } // end switch
    } // end if-else

    // returns the result
    return str;
  } // end method toString
  //*****************************************************************... end: display method
} // end class
