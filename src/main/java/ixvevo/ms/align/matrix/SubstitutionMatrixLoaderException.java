/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package ixvevo.ms.align.matrix;

public class SubstitutionMatrixLoaderException extends Exception {

  private static final long serialVersionUID = 3906364935142586680L;

  /**
   * Constructor
   * @param message Error message
   */
  public SubstitutionMatrixLoaderException(String message) {
    super(message);
  }
}
