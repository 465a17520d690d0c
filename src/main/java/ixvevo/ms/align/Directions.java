package ixvevo.ms.align;

/**
 * Direction flags for pairwise sequence alignment
 */
public abstract class Directions 
{
	// Direction flags
	public static final byte STOP 		= 0;
	/**
	 * Values must stay distinct; STOP alone equals zero, Java's default byte.
	 */
	public static final byte LEFT 		= 1;
	public static final byte DIAGONAL 	= 2;
	public static final byte UP 		= 3;
}
