package apps.mascotscan.tables;

/**
 *  Table object with peptides delta.
 *
 */
public final class PeptidesTableDeltaObject {

  /***********************
   * public variables
   **/

  /** Delta value */
  public double mDelta = 0;
  /** Charge value (0 = delta value = mass) */
  public byte mCharge = 0;

  /***********************
   * constructors
   **/

  /**
   *  Constructor for empty delta object.
   */
  public PeptidesTableDeltaObject()
  {
  }

  /**
   *  Default constructor.
   *
   * @param delta Mass delta value
   */
  public PeptidesTableDeltaObject(double delta)
  {
    mDelta = delta;
    mCharge = 0;
  }

  /**
   *  Get string representation of delta.
   */
  @Override
  public String toString()
  {
    double mzDelta = 0;
    String numberString = null;

    // Rounded to 4 decimals; Math.rint rounds exact halves to even.
    if (mCharge == 0) {
      numberString = String.valueOf(Math.rint(10000 * mDelta)/10000);
    } else {
      // For example, a delta of 1.00005 at charge 2 gives 0.500025, which is shown as 0.5.
      mzDelta = mDelta / mCharge;
      numberString = String.valueOf(Math.rint(10000 * mzDelta)/10000);
    }

    return numberString;
  }

}
