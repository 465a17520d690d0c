package ixvevo.ms.align.matrix;

import java.io.Serializable;

/**
 * Substitution matrix container.
 */
public class SubstitutionMatrix implements Serializable {

  private static final long serialVersionUID = 3833742170619524400L;

  /** Matrix identifier. */
  private String id = null;
  /** Matrix scoring values. */
  private float[][] scores = null;
  /** Scoring matrix symbols. */
  private char[] symbols = null;
  /** Matrix type. */
  private int type = 1;
  /** Desciption string. */
  private String description = "";

  /**
   * Constructor.
   *
   * @param id Identifier string
   * @param scores Scoring matrix
   * @param symbols Matrix symbols
   */
  public SubstitutionMatrix(String id, float[][] scores, char[] symbols) {

    // The arrays are stored as given, not copied, so later changes by the caller show up in
    // getScores, getSymbols and getScore.
    this.id = id;
    this.scores = scores;
    this.symbols = symbols;
  }

  /**
   * Get identifier.
   * @return Identifier value
   */
  public String getId() {
    return id;
  }

  /**
   * Get score matrix.
   * @return Score matrix
   */
  public float[][] getScores() {
    return scores;
  }

  /**
   * Get score matrix symbols.
   * @return Score matrix symbols
   */
  public char[] getSymbols() {
    return symbols;
  }

  /**
   * Get score for input symbol pair.
   * @param a Symbol1
   * @param b Symbols2
   * @return Scoring value
   */
  public float getScore(char a, char b) {
    // The characters are used directly as row and column indexes, and symbols is not consulted, so
    // the array must cover every character code passed in; otherwise
    // ArrayIndexOutOfBoundsException is thrown.
    return scores[a][b];
  }

  /**
   * Get matrix type.
   * @return Matrix type
   */
  public int getType() {
    return type;
  }

  /**
   * Set matrix type value.
   * @param type Matrix type
   */
  public void setType(int type) {

    this.type = type;
  }

  /**
   * Get description string.
   * @return Description string value
   */
  public String getDescription() {
    return description;
  }

  /**
   * Set description string value.
   * @param description Description string
   */
  public void setDescription(String description) {
    this.description = description;
  }
}
