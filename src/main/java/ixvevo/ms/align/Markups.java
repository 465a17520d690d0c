package ixvevo.ms.align;

/**
 * Markup characters for pairwise sequence alignment
 */
public abstract class Markups {
	// Markups
	public static final char IDENTITY   = '|';
	/**
	 * GAP is a space, so gapped columns show blank markup.
	 */
	public static final char SIMILARITY = ':';
	public static final char GAP 		= ' ';
	public static final char MISMATCH	= '.';
}
