package apps.mascotscan.tables;

import ixvevo.ms.mass.MassTools;
import ixvevo.math.MathFun;

/**
 *  Table object with peptides mass/m/z.
 *
 */
public final class PeptidesTableMassObject {

  /***********************
   * private variables
   **/

  /** Mass value */
  private double mMass = 0;
  /** Charge value (0 = mz value = mass) */
  private int mCharge = 0;

  /***********************
   * constructors
   **/

  /**
   *  Constructor for empty mass object.
   */
  public PeptidesTableMassObject()
  {
  }

  /**
   *  Default constructor.
   *
   * @param mass Mass value
   */
  public PeptidesTableMassObject(double mass)
  {
    mMass = mass;
    mCharge = 0;
  }

  /**
   *  Get mass.
   */
  public double getMass()
  {
    return mMass;
  }

  /**
   *  Get charge.
   */
  public int getCharge()
  {
    return mCharge;
  }

  /**
   *  Set mass.
   */
  public void setMass(double mass)
  {
    mMass = mass;
  }

  /**
   *  Set charge.
   */
  public void setCharge(int charge)
  {
    mCharge = charge;
  }

  /**
   *  Set charge.
   */
  public void setCharge(byte charge)
  {
    mCharge = charge;
  }

  /**
   *  Get string representation of mass/m/z.
   */
  @Override
  public String toString()
  {
    // Charge 0 shows the neutral mass; any other charge shows the m/z from MassTools. Both are
    // given to 5 digits of precision.
    if (mCharge == 0) {
      return String.valueOf(MathFun.toPrecision(mMass, 5));
    } else {
      return String.valueOf(MathFun.toPrecision(MassTools.getMz(mMass, mCharge), 5));
    }
  }

}
