package ixvevo.ms.mass;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.math.MathFun;
import ixvevo.ui.MScanGuiTools;

import org.paukov.combinatorics.Factory;
import org.paukov.combinatorics.Generator;
import org.paukov.combinatorics.ICombinatoricsVector;

/**
 * This class contains static utility methods for processing an aminoacid sequence:
 * <ul>
 *   <li>get length
 *   <li>get an aminoacid frequency within the sequence
 *   <li>get the positions of an aminoacid within the sequence
 *   <li>creates HTML prepresentation of aminoacid sequence
 *   <li>create a text version of aminoacid sequence
 * </ul>
 */
public final class AminoAcidSequenceTools
{
	/** All possible combinations for B aminoacids */
	public static ICombinatoricsVector<AminoAcid> B = null;
	/** All possible combinations for Z aminoacids */
	public static ICombinatoricsVector<AminoAcid> Z = null;
	/** All possible combinations for X aminoacids */
	public static ICombinatoricsVector<AminoAcid> X = null;
	/** All possible combinations for X aminoacids, including O and U */
	public static ICombinatoricsVector<AminoAcid> X_WITH_OU = null;

	/**
	 * Built once at class load from AminoAcidMap. The symbol order in each array fixes the order
	 * in which variants are generated.
	 */
	static
	{
		B = initBXZVector( AminoAcid.B_SYMBOLS );
		Z = initBXZVector( AminoAcid.Z_SYMBOLS );
		X = initBXZVector( AminoAcid.X_SYMBOLS );
		X_WITH_OU = initBXZVector( AminoAcid.X_WITH_OU_SYMBOLS );
	}

	/**
	 * Empty constructor - no constructor available for this class
	 */
	private AminoAcidSequenceTools()
	{
	}

	/**
	 * Returns the length of an aminoacid sequence without PTMs
	 * @param sequence a sequence string
	 * @return the length of an aminoacid sequence
	 */
	public static int getSequenceLength( String sequence )
	{
		int n = 0;

		// Null or empty input gives 0.
		if( sequence != null && sequence.length() > 0 )
		{
			// Text from the first " +" onwards is appended modification notation, so the length
			// stops there: "PEPTIDE + 1" gives 7.
			if( ( n = sequence.indexOf( " +" ) ) == -1 )
			{
				n = sequence.length();
			}
		}

		return( n );
	}

	/**
	 * Returns the number of occurences of a specified aminoacid in the sequence
	 * @param sequence a peptide or protein sequence string
	 * @param aa an aminoacid symbol character
	 * @return the number of occurences of an aminoacid in the sequence
	 */
	public static int getAminoAcidCount( String sequence, char aa )
	{
		int aaCount = 0;

		if( sequence != null && sequence.length() > 0 )
		{
			for( int i = 0; i < sequence.length(); i++ )
			{
				if( sequence.charAt( i ) == aa )
				{
					aaCount++;
				}
			}

			return( aaCount );
		}

		return( aaCount );
	}

	/**
	 * Returns the number of occurrences of specified aminoacids in the sequence
	 * @param sequence a peptide or protein sequence string
	 * @param aa a set of aminoacid symbol characters
	 * @return the number of occurences of an aminoacid in the sequence
	 */
	public static int getAminoAcidsCount( String sequence, char[] aa )
	{
		int aaCount = 0;

		if( sequence != null && sequence.length() > 0 )
		{
			// aa must be non-null for a non-empty sequence. A symbol listed twice is counted
			// twice.
			for( int i = 0; i < aa.length; i++ )
			{
				aaCount += getAminoAcidCount( sequence, aa[i] );
			}

			return( aaCount );
		}

		return( aaCount );
	}

	/**
	 * Returns a vector of positions for the specified aminoacid in a sequence
	 * @param sequence a string containing a protein or peptide sequence
	 * @param aa the aminoacid symbol
	 * @return a vector with the position in the sequence for the specified aminoacid
	 */
	public static Vector<Integer> getAminoAcidPositions( String sequence, char aa )
	{
		Vector<Integer> sites = null;

		// Positions are 0-based. Null or empty input gives null, while a sequence without the
		// residue gives an empty vector.
		if( sequence != null && sequence.length() > 0 )
		{
			sites = new Vector<Integer>();

			for( int i = 0; i < sequence.length(); i++ )
			{
				if( sequence.charAt( i ) == aa )
				{
					sites.add( new Integer( i ) );
				}
			}

			return( sites );
		}

		return( sites );
	}

	/**
	 * Computes the aminoacid frequency of aminoacids contained specified in <i>aa</i>
	 * @param sequence a peptide sequence string
	 * @param symbols the vector with aminoacids symbols
 	 * @param percent flag that indicates that the method should return percentages
	 * rather than raw number of aminoacids
	 * @return a vector containing per aminoacid counts or percentages
	 */
	public static double[] getAminoAcidsStats( String sequence, char[] symbols, boolean percent )
	{
		double[] aaStats = null;
		int aaIndex = -1;

		if( sequence != null && sequence.length() > 0 )
		{
			if( symbols == null )
			{
				// load all aminoacids
				symbols = AminoAcid.getSymbols( new char[] { 'B', 'O', 'J', 'X', 'Z', 'U' }, true );
			}

			aaStats = new double[symbols.length];

			for( int i = 0; i < sequence.length(); i++ )
			{
				// find the current aminoacid position inside the symbol array
				if( ( aaIndex = Arrays.binarySearch( symbols, sequence.charAt( i ) ) ) > -1 )
				{
					// Each matching residue adds 100/length. For example, in an 8-residue sequence
					// each hit adds 12.5, so two 'A's give 25.0.
					aaStats[aaIndex] += percent ? ( 100.0 / (double) sequence.length() ) : 1.0;
				}
			}

			return( aaStats );
		}

		return( aaStats );
	}

	/**
	 * Tells if the sequence contains at least one B replacement aminoacid
	 * @param sequence a peptide or protein sequence string
	 * @return <i>true</i> if the sequence contains at least one B replacement aminoacid,
	 * <i>false</i> otherwise
	 */
	public static boolean isB( String sequence )
	{
		// sequence must not be null, as indexOf is called on it directly.
		if( sequence.indexOf( 'B' ) != -1 )
		{
			return( true );
		}

		return( false );
	}

	/**
	 * Tells if the sequence contains at least one X replacement aminoacid
	 * @param sequence a peptide or protein sequence string
	 * @return <i>true</i> if the sequence contains at least one X replacement aminoacid,
	 * <i>false</i> otherwise
	 */
	public static boolean isX( String sequence )
	{
		if( sequence.indexOf( 'X' ) != -1 )
		{
			return( true );
		}

		return( false );
	}

	/**
	 * Tells if the sequence contains at least one Z replacement aminoacid
	 * @param sequence a peptide or protein sequence string
	 * @return <i>true</i> if the sequence contains at least one Z replacement aminoacid,
	 * <i>false</i> otherwise
	 */
	public static boolean isZ( String sequence )
	{
		if( sequence.indexOf( 'Z' ) != -1 )
		{
			return( true );
		}

		return( false );
	}

	/**
	 * Tells if the sequence contains at least one B, X, or Z replacement aminoacid
	 * @param sequence a peptide or protein sequence string
	 * @return <i>true</i> if the sequence contains at least one B, X, or Z replacement aminoacids,
	 * <i>false</i> otherwise
	 */
	public static boolean isBXZ( String sequence )
	{
		// True as soon as any one of B, X or Z occurs.
		if( !isB( sequence ) && !isX( sequence ) && !isZ( sequence ) )
		{
			return( false );
		}

		return( true );
	}

	/**
	 * Computes the number of possible BXZ variants for the specified aminoacid sequence
	 * @param aaSequence an aminoacid sequence
	 * @param withOU flag indicating that X may also be replaced by O and U
	 * @return the number of possible BXZ variants
	 */
	public static long getBXZVariantsCount( AminoAcidSequence aaSequence, boolean withOU )
	{
		long bCount = 0;
		long xCount = 0;
		long zCount = 0;

		bCount = aaSequence.getAminoAcidCount( "B" );
		// Each site multiplies the variant count: 2 per B, 2 per Z, 20 or 22 per X. One B and two
		// X without OU give 2 * 20^2 = 800. These factors are fixed here, so they must stay equal
		// to the sizes of the vectors used by createBXZVariants.
		bCount = bCount != 0 ? (long) Math.pow( 2, bCount ) : 1;

		xCount = aaSequence.getAminoAcidCount( "X" );
		// From 15 X sites without OU, 20^15 is beyond the long range, and the double-to-long cast
		// clamps the value to Long.MAX_VALUE.
		xCount = xCount != 0 ? (long) Math.pow( withOU ? 22 : 20, xCount ) : 1;

		zCount = aaSequence.getAminoAcidCount( "Z" );
		zCount = zCount != 0 ? (long) Math.pow( 2, zCount ) : 1;

		return( bCount * xCount * zCount );
	}

	/**
	 * Creates BXZ variants for the input aminoacid sequence
	 *
	 * @param aaSequence an aminoacid sequence
	 * @param withOU flag indicating that X may also be replaced by O and U
	 * @return a vector of new sequence variants
	 */
	public static Vector<AminoAcidSequence> createBXZVariants(
		AminoAcidSequence aaSequence, boolean withOU )
	{
		Vector<AminoAcidSequence> resultList = null;
		boolean isB = false;
		boolean isX = false;
		boolean isZ = false;

		resultList = new Vector<AminoAcidSequence>();

		// return just a set of vector with the original sequence if it does not contain
		// BXZ types of aminoacids
		if( aaSequence != null )
		{
			isB = aaSequence.isB();
			isZ = aaSequence.isZ();
			isX = aaSequence.isX();

			// A sequence without B, X or Z is returned as the same instance inside a one-element
			// vector, not as a copy. A null input gives an empty vector.
			if( !( isB || isZ || isX ) )
			{
				resultList.add( aaSequence );
			}
			else
			{
				// first process B aminoacids
				if( isB )
				{
					resultList = createBXZVariants( aaSequence, "B", withOU );
				}

				// then Z aminoacids
				if( isZ )
				{
					// When B was expanded first, every B variant is expanded again for Z. The
					// result is the full product rather than Z variants of the original alone.
					resultList = !isB ? createBXZVariants( aaSequence, "Z", withOU ) :
						createBXZVariants( resultList, "Z", withOU );
				}

				// then X aminoacids
				if( isX )
				{
					// X is expanded last, over whatever B and/or Z stages produced. The final size
					// equals getBXZVariantsCount for the same withOU.
					resultList = (!isB && !isZ) ? createBXZVariants( aaSequence, "X", withOU ) :
						createBXZVariants( resultList, "X", withOU );
				}
			}
		}

		return( resultList );
	}

	/**
	 * Take aminoacid sequences containing 'aa' aminoacids and generates new sequences
	 * by shuffling 'aa' aminoacids of the same sequence
	 *
	 * @param inputList a vector of aminoacid sequences
	 * @param aa the requested aminoacid
	 * @return a vector of permutations of aminoacid sequences where the aminoacid 'aa'
	 * is permuted among each other
	 */
	private static Vector<AminoAcidSequence> createBXZVariants(
		Vector<AminoAcidSequence> inputList, String aa, boolean withOU )
	{
		Vector<AminoAcidSequence> resultsList = null;

		resultsList = new Vector<AminoAcidSequence>();

		// Walks the input from the end and removes each sequence once it is expanded, so the
		// caller's vector is left empty. Removing from the tail keeps the lower indexes valid.
		for( int i = inputList.size() - 1; i >= 0; i-- )
		{
			resultsList.addAll( createBXZVariants( inputList.get( i ), aa, withOU ) );
			inputList.remove( i );
		}

		return( resultsList );
	}

	/**
	 * Creates BXZ variants of a sequence containing 'aa' aminoacids
	 *
	 * @param aaSequence an aminoacid sequence object
	 * @param aa the requested aminoacid
	 * @return a list of aminoacid variants
	 */
	private static Vector<AminoAcidSequence> createBXZVariants(
		AminoAcidSequence aaSequence, String aa, boolean withOU )
	{
		AminoAcidSequence bxzSequence = null;
		Vector<AminoAcidSequence> resultList = null;
		Vector<Integer> sites = null;
		Generator<AminoAcid> permGenerator = null;
		// Read once from the input before any residue is replaced, then set on every variant after
		// substitution.
		PTM[] fixedPTMs = aaSequence.getFixedPTMTypes();

		resultList = new Vector<AminoAcidSequence>();

		// have we found any 'aa' aminoacids? return an empty list, if not
		if( ( sites = aaSequence.getAminoAcidPositions( aa ) ) != null )
		{
			// construct aminoacid permutation generator
			permGenerator = Factory.createPermutationWithRepetitionGenerator(
				getBXZVector( aa, withOU ), sites.size() );

			// get permutations of 'aa' aminoacids
			for( Iterator iterator = permGenerator.iterator(); iterator.hasNext(); )
			{
				ICombinatoricsVector<AminoAcid> perm =
					(ICombinatoricsVector<AminoAcid>)iterator.next();

				// clone input sequence
				bxzSequence = new AminoAcidSequence( aaSequence );

				// replace 'aa' aminoacids with one of its variants
				for( int i = 0; i < sites.size(); i++ )
				{
					// The i-th value of the permutation goes to the i-th site, so the permutation
					// order follows the position order from getAminoAcidPositions.
					bxzSequence.setAminoAcid( perm.getValue( i ), sites.get( i ).intValue() );
				}

				// set fixed PTMs
				if( fixedPTMs != null )
				{
					bxzSequence.setFixedPTMs( fixedPTMs );
				}

				resultList.add( bxzSequence );
			}

			return( resultList );
		}

		return( resultList );
	}

	/**
	 * Creates an ordered list of aminoacids symbols for B, X or Z
	 * @param symbols the list of symbols
	 * @return an ordered list of aminoacid symbols for the requested aminoacid
	 */
	private static ICombinatoricsVector<AminoAcid> initBXZVector( char[] symbols )
	{
		AminoAcid[] aa = null;

		aa = new AminoAcid[symbols.length];

		for( int i = 0; i < symbols.length; i++ )
		{
			aa[i] = AminoAcidMap.getAminoAcid( symbols[i] );
		}

		return( Factory.createVector( aa ) );
	}

	/**
	 * Returns an ordered list of variant aminoacid symbols for the specified aminoacid
	 * @param aa the requested aminoacid
	 * @return an ordered list of aminoacid symbols for the requested aminoacid
	 */
	private static ICombinatoricsVector<AminoAcid> getBXZVector( String aa, boolean withOU )
	{
		// check which aminoacid has been requested
		if( aa.equals( "B" ) )
		{
			return( B );
		}
		else if( aa.equals( "Z" ) )
		{
			return( Z );
		}
		else if( aa.equals( "X" ) && !withOU )
		{
			return( X );
		}

		// Every request that is not B, Z, or X without OU falls through to X_WITH_OU. withOU only
		// affects X.
		return( X_WITH_OU );
	}

	/**
	 * Cleans sequences which might have flanking residues and appended modifications.
	 *
	 * E.g.: <code>winn.EEGILELQK.wpga + 1</code> will get
	 * <code>EEGILELQK + 1</code>
	 *
	 * @param token an unclean sequence
	 * @return a clean sequence, stripped from flanking amino acids
	 */
	public static String cleanSequence( String token )
	{
		String sequence = null;
		String modSequence = null;
		StringBuffer buffer = null;
		int index1 = -1;
		int index2 = -1;

		sequence = token.trim();

		// check for modifications denoted as EEGILELQK.wpga + 1
		if( ( index1 = token.indexOf( " +" ) ) != -1 )
		{
			// store sequence and modifications
			sequence = token.substring( 0, index1 );
			modSequence = token.substring( index1 );
		}

		// check for flanking residues separated by dots
		if( ( index1 = sequence.indexOf( "." ) ) != -1 )
		{
			// The flanks are stripped only when two distinct dots are present: "K.PEPTIDE.R" gives
			// "PEPTIDE". A single dot leaves the sequence as it is.
			if( ( index2 = sequence.lastIndexOf( "." ) ) != -1 && index2 > index1 )
			{
				// strip it from the sequence
				sequence = sequence.substring( index1 + 1, index2 );
			}
		}

		// append modifications
		if( modSequence != null )
		{
			buffer = new StringBuffer( sequence );
			buffer.append( modSequence );
			sequence = buffer.toString();
		}

		return( sequence );
	}

	/**
	 * Takes a sequence string and converts it to an HTML version of it
	 *
	 * @param sequence a string containing the aminoacid sequence
	 * @param ptmsString a string with symbols indicating positions of modifications
	 * @param terms an array containing flanking amino acids of the sequence
	 * @param withHeader indicates that the sequence must be prefixed by 'html &lt;nobr&gt;'
	 * @param bold a flag indicating that the output sequence must be in bold style
	 * @param italic a flag indicating that the output sequence must be in italic style
	 * @param fontFace a string indicating an alternative font face
	 * @param fontColor a string containing the name of an alternative font color
	 * @param ptmSymbolsMap a map of PTM symbols and their colors
	 * @return an HTML version of the input sequence
	 */
	public static String sequence2HTML( String sequence, String ptmsString, char[] terms,
		boolean withHeader, boolean bold, boolean italic, String fontFace, String fontColor,
		PTMSymbolsMap ptmSymbolsMap )
	{
		StringBuffer htmlSequence = null;
		char c = '0';
		int sequenceLength = 0;
		int modsLength = 0;
		boolean font = false;

		htmlSequence = new StringBuffer( "" );

		if( sequence != null )
		{
			if( withHeader )
			{
				htmlSequence.append( "<html><nobr>" );
			}

			// Face and color share a single font tag. The tag is closed only once, when either of
			// them was given.
			if( fontFace != null )
			{
				htmlSequence.append( "<font face=\"" );
				htmlSequence.append( fontFace );
				htmlSequence.append( "\"" );
				htmlSequence.append( " font size=\"3\"" );

				font = true;
			}

			if( fontColor != null )
			{
				if( font == false )
				{
					htmlSequence.append( "<font" );
				}

				htmlSequence.append( " color=\"" );
				htmlSequence.append( fontColor );
				htmlSequence.append( "\"" );

				font = true;
			}

			if( font )
			{
				htmlSequence.append( ">" );
			}

			if( bold )
			{
				htmlSequence.append( "<b>" );
			}

			if( italic )
			{
				htmlSequence.append( "<i>" );
			}

			if( terms != null )
			{
				// terms must hold at least two characters: terms[0] is written before the sequence
				// and terms[1] after it.
				htmlSequence.append( terms[0] );
				htmlSequence.append( '.' );
			}

			// ptmsString must not be null. Each '0' marks an unmodified residue, and any other
			// character marks a modified one.
			if( ptmsString.length() != 0 )
			{
				if( ptmSymbolsMap != null )
				{
					for( int i = 0; i < ptmsString.length(); i++ )
					{
						// This loop runs over ptmsString, so the sequence must be at least as long
						// as ptmsString. Here the PTM names are appended after " + ", so the
						// sequence is expected without its own tail.
						c = sequence.charAt( i );

						if( ptmsString.charAt( i ) == '0' )
						{
							htmlSequence.append( c );
						}
						else
						{
							if( ptmSymbolsMap != null )
							{
								htmlSequence.append( "<font color=\"" );
								htmlSequence.append( MScanGuiTools.colorToHex(
									ptmSymbolsMap.getColor( ptmsString.charAt( i ) ) ) );
								htmlSequence.append( "\">" );
							}

							htmlSequence.append( "<u>" );
							htmlSequence.append( c );
							htmlSequence.append( "</u>" );

							if( ptmSymbolsMap != null )
							{
								htmlSequence.append( "</font>" );
							}
						}
					}

					if( terms != null )
					{
						htmlSequence.append( '.' );
						htmlSequence.append( terms[1] );
					}

					htmlSequence.append( " + " );
					htmlSequence.append( PTMTools.createPeptidePTMNamesHTMLString(
						ptmsString, ptmSymbolsMap ) );
				}
				else
				{
					sequenceLength = sequence.length();
					modsLength = ptmsString.length();

					// underline the modified residues
					for( int i = 0; i < sequenceLength; i++ )
					{
						c = sequence.charAt( i );

						if( i < modsLength )
						{
							if( ptmsString.charAt( i ) == '0' )
							{
								htmlSequence.append( c );
							}
							else
							{
								htmlSequence.append( "<u>" );
								htmlSequence.append( c );
								htmlSequence.append( "</u>" );
							}
						}
						else
						{
							// append terms
							if( i == modsLength )
							{
								// In this branch the sequence can be longer than ptmsString, e.g.
								// "PEPTIDE + 1" with "0001000". At i == 7 the closing ".R" is
								// written, so the modification tail follows the flanking residue.
								if( terms != null )
								{
									htmlSequence.append( '.' );
									htmlSequence.append( terms[1] );
								}

								htmlSequence.append( c );
							}
							else
							{
								htmlSequence.append( c );
							}
						}
					}
				}
			}
			else
			{
				htmlSequence.append( sequence );

				if( terms != null )
				{
					htmlSequence.append( '.' );
					htmlSequence.append( terms[1] );
				}
			}

			if( bold )
			{
				htmlSequence.append( "</b>" );
			}

			if( italic )
			{
				htmlSequence.append( "</i>" );
			}

			if( fontFace != null || fontColor != null )
			{
				htmlSequence.append( "</font>" );
			}

			if( withHeader )
			{
				htmlSequence.append( "</nobr></html>" );
			}
		}

		return( htmlSequence.toString() );
	}

	/**
	 * Translates an array of aminoacids to a sequence string
	 * @param aminoAcids an array containing aminoacids
	 * @return a sequence string
	 */
	public static StringBuffer aa2Sequence( AminoAcid[] aminoAcids )
	{
		StringBuffer sequence = null;

		if( aminoAcids != null )
		{
			sequence = new StringBuffer( "" );

			for( int i = 0; i < aminoAcids.length; i++ )
			{
				// A null entry becomes 'X', so the output has the same length as the array. A null
				// array gives null.
				if( aminoAcids[i] != null )
				{
					sequence.append( aminoAcids[i].getSymbol() );
				}
				else
				{
					// use an X aminoacid to fill gaps
					sequence.append( "X" );
				}
			}

			return( sequence );
		}

		return( null );
	}

	/**
	 * Takes an aminoacid sequence object and converts it to an HTML version of it
	 *
	 * @param aaSequence an aminoacid sequence
	 * @param terms an array contaning flanking amino acids of the sequence
	 * @param withHeader indicates that the sequence must be prefixed by 'html &lt;nobr&gt;'
	 * @param bold a flag indicating that the output sequence must be in bold style
	 * @param italic a flag indicating that the output sequence must be in italic style
	 * @param fontFace a string indicating an alternative font face
	 * @param fontColor a string containing the name of an alternative font color
	 * @param ptmSymbolsMap a map of PTM symbols and their colors
	 * @return an HTML version of the input sequence
	 */
	public static String sequence2HTML( AminoAcidSequence aaSequence, char[] terms,
		boolean withHeader, boolean bold, boolean italic, String fontFace, String fontColor,
		PTMSymbolsMap ptmSymbolsMap )
	{
		StringBuffer htmlSequence = null;
		AminoAcid aa = null;
		PTM ptm = null;
		boolean font = false;

		htmlSequence = new StringBuffer( "" );

		if( aaSequence != null )
		{
			if( withHeader )
			{
				htmlSequence.append( "<html><nobr>" );
			}

			if( fontFace != null )
			{
				htmlSequence.append( "<font face=\"" );
				htmlSequence.append( fontFace );
				htmlSequence.append( "\"" );
				htmlSequence.append( " font size=\"3\"" );

				font = true;
			}

			if( fontColor != null )
			{
				if( font == false )
				{
					htmlSequence.append( "<font" );
				}

				htmlSequence.append( " color=\"" );
				htmlSequence.append( fontColor );
				htmlSequence.append( "\"" );

				font = true;
			}

			if( font )
			{
				htmlSequence.append( ">" );
			}

			if( bold )
			{
				htmlSequence.append( "<b>" );
			}

			if( italic )
			{
				htmlSequence.append( "<i>" );
			}

			if( terms != null )
			{
				htmlSequence.append( terms[0] );
				htmlSequence.append( '.' );
			}

			// Modified residues are underlined and colored when a map is given. The PTM names
			// follow after " + ".
			if( aaSequence.isModified( true ) )
			{
				for( int i = 0; i < aaSequence.length(); i++ )
				{
					aa = aaSequence.getAminoAcid( i );
					ptm = aaSequence.getPTM( i );

					if( ptm == null )
					{
						htmlSequence.append( aa.getSymbol() );
					}
					else
					{
						if( ptmSymbolsMap != null )
						{
							htmlSequence.append( "<font color=\"" );
							htmlSequence.append( MScanGuiTools.colorToHex(
								ptmSymbolsMap.getColor( ptm ) ) );
							htmlSequence.append( "\">" );
						}

						htmlSequence.append( "<u>" );
						htmlSequence.append( aa );
						htmlSequence.append( "</u>" );

						if( ptmSymbolsMap != null )
						{
							htmlSequence.append( "</font>" );
						}
					}
				}

				if( terms != null )
				{
					htmlSequence.append( '.' );
					htmlSequence.append( terms[1] );
				}

				htmlSequence.append( " + " );
				htmlSequence.append( PTMTools.createPeptidePTMNamesHTMLString(
					aaSequence.getPTMTypesCount( true ), ptmSymbolsMap ) );
			}
			else
			{
				// An unmodified sequence is written in a single run, with null residues shown as
				// 'X'.
				htmlSequence.append( aa2Sequence( aaSequence.getAminoAcids() ) );

				if( terms != null )
				{
					htmlSequence.append( '.' );
					htmlSequence.append( terms[1] );
				}
			}

			if( bold )
			{
				htmlSequence.append( "</b>" );
			}

			if( italic )
			{
				htmlSequence.append( "</i>" );
			}

			if( fontFace != null || fontColor != null )
			{
				htmlSequence.append( "</font>" );
			}

			if( withHeader )
			{
				htmlSequence.append( "</nobr></html>" );
			}
		}

		return( htmlSequence.toString() );
	}

	/**
	 * Takes a sequence string and converts it to a text version of it
	 *
	 * @param sequence a string containing the aminoacid sequence
	 * @param peptideModsString a string with symbols indicating positions of modifications
	 * @param modsPosition flag that forces using peptide modifications to put PTM postion indicators
	 * @param terms an array contaning flanking amino acids of the sequence
	 * @return a text version of the input sequence
	 */
	public static String sequence2text( String sequence, String peptideModsString,
		boolean modsPosition, char[] terms )
	{
		StringBuffer textSequence = null;
		int index = -1;
		boolean termsAdded = false;

		// The input is returned unchanged unless terms are given, or modsPosition is set with a
		// non-empty modification string.
		if( ( modsPosition && peptideModsString != null && peptideModsString.length() != 0 ) ||
			terms != null )
		{
			textSequence = new StringBuffer( "" );

			if( sequence != null )
			{
				// append terms, if any
				if( terms != null )
				{
					textSequence.append( terms[0] );
					textSequence.append( '.' );

					// check separator
					if( ( index = sequence.indexOf( " +" ) ) != -1 )
					{
						textSequence.append( sequence.substring( 0, index ) );
					}
					else
					{
						textSequence.append( sequence );
					}

					textSequence.append( '.' );
					textSequence.append( terms[1] );

					// append the remaining part of the string, starting from the separator
					// position
					if( index != -1 )
					{
						textSequence.append( sequence.substring( index ) );
					}

					termsAdded = true;
				}
				else
				{
					textSequence.append( sequence );
				}

				if( modsPosition && peptideModsString != null && peptideModsString.length() > 0 )
				{
					for( int i = 0; i < peptideModsString.length(); i++ )
					{
						// put modification position indicator where necessary
						if( peptideModsString.charAt( i ) != '0' )
						{
							// in terms/mods case, correct where the modification starts
							textSequence.setCharAt( termsAdded ? i + 2 : i,
								Character.toLowerCase(
									textSequence.charAt( termsAdded ? i + 2 : i ) ) );
						}
					}
				}
			}

			return( textSequence.toString() );
		}

		return( sequence );
	}

	/**
	 * Merges a peptide sequence strip from its PTMs and the corresponding PTMs string into
	 * a string key that identifies the peptide
	 * @param sequence a string containing a peptide aminoacid sequence
	 * with or without modifications
	 * @param peptideModsString a string encoding peptide PTMs positions
	 * @return a key representing the specific peptide
	 */
	public static String sequence2key( String sequence, String peptideModsString )
	{
		StringBuffer sequenceBuff = null;

		if( peptideModsString != null && peptideModsString.length() != 0 )
		{
			// The key is the PTM-free sequence followed by the modification string. Without a
			// modification string the input is returned unchanged.
			sequenceBuff = new StringBuffer( PTMTools.removePeptidePTMs( sequence ) );
			sequenceBuff.append( peptideModsString );

			return( sequenceBuff.toString() );
		}

		return( sequence );
	}

	/**
	 * Formats a sequence string to fit a number of characters per line
	 *
	 * @param sequence the input sequence string
	 * @param lineLength desired line length
	 * @param writePosition flag indicating that the position of each character must be reported
	 * at the beginning of each line
	 * @return a formatted sequence string
	 */
	public static String formatSequence( String sequence, int lineLength,
		boolean writePosition )
	{
		StringBuffer line = null;
		int segmentsCount = 0;
		int offset = 0;

		line = new StringBuffer( "" );

		if( sequence != null && sequence.length() != 0 )
		{
			// A lineLength of -1 puts the whole sequence on one line. Otherwise the length is
			// clamped to the sequence length, and it must be positive because it is used as a
			// divisor.
			lineLength = Math.min( lineLength == -1 ? sequence.length() : lineLength, sequence.length() );

			// how many lines do we want, at least?
			segmentsCount = Math.max( sequence.length() / lineLength, 1 );

			for( int i = 0; i < segmentsCount; i++ )
			{
				offset = i * lineLength;

				// Positions are 1-based.
				line.append( writePosition ? ( String.valueOf( offset + 1 ) + " " ) : "" );
				line.append( sequence.substring( offset, offset + lineLength ) );
				line.append( "\n" );
			}

			// Advances past the last full segment to check for a shorter remainder.
			if( ( offset += lineLength ) < sequence.length() )
			{
				line.append( writePosition ? ( String.valueOf( offset + 1 ) + " " ) : "" );
				line.append( sequence.substring( offset, sequence.length() ) );
				line.append( "\n" );
			}
		}

		return( line.toString() );
	}

	/**
	 * Extracts the terms of the specified peptide sequence in its parent protein
	 *
	 * @param peptideSequence a peptide sequence
	 * @param protSequence the a protein sequence
	 * @return an array with the characters of the sequence that preceds and follows the peptide.
	 * If the peptide spans the beginning/ending portion of the protein sequence, the terms are
	 * '-'. If the peptide is not found inside protSequence, the method returns null.
	 */
	public static char[] getPeptideTerms( String peptideSequence, String protSequence )
	{
		char[] terms = null;
		int index = 0;

		if( peptideSequence != null && protSequence != null )
		{
			// strip the sequence from PTMs
			peptideSequence = PTMTools.removePeptidePTMs( peptideSequence );

			// Only the first occurrence is used. '-' stands for a protein end.
			if( ( index = protSequence.indexOf( peptideSequence ) ) != -1 )
			{
				terms = new char[2];

				// find preceding sequence term
				if( index == 0 )
				{
					terms[0] = '-';
				}
				else
				{
					terms[0] = protSequence.charAt( index - 1 );
				}

				// find following sequence term
				index += peptideSequence.length();

				if( index == protSequence.length() )
				{
					terms[1] = '-';
				}
				else
				{
					terms[1] = protSequence.charAt( index );
				}
			}
		}

		return( terms );
	}

	/**
	 * This method returns the positions of a peptide sequence in the protein sequence.
	 * The peptide sequence can contain modifications, which will be cleaned before looking
	 * for it in the protein.
	 *
	 * @param peptideSequence the peptide sequence with or without modifications
	 * @param protSequence the a protein sequence
	 *
	 * @return the vector of position arrays {start position, end position} of the peptide
	 * sequence on the parent protein sequence. If the peptide sequence is not found inside
	 * the protein sequence, this method returns null.
	 */
	public static Vector<int[]> getPeptidePosition( String peptideSequence, String protSequence )
	{
		Vector<int[]> positionsList = null;
		int[] position = null;
		int start = 0;
		int end = 0;

		if( peptideSequence != null && protSequence != null )
		{
			// strip the sequence from PTMs
			peptideSequence = PTMTools.removePeptidePTMs( peptideSequence );

			if( ( start = protSequence.indexOf( peptideSequence ) ) != -1 )
			{
				do
				{
					end = start + peptideSequence.length();

					// Converts to 1-based inclusive coordinates. The exclusive 0-based end equals
					// the 1-based inclusive end, so a match at index 4 of length 7 gives {5, 11}.
					position = new int[] { start + 1, end };

					if( positionsList == null )
					{
						positionsList = new Vector<int[]>();
					}

					positionsList.add( position );
					// The search resumes past this match, so overlapping occurrences are not
					// listed.
					start = protSequence.indexOf( peptideSequence, end );
				}
				while( start != -1 );

				return( positionsList );
			}
		}

		return( positionsList );
	}

	/**
	 * This method returns the position of a peptide sequence in the protein sequence.
	 * The peptide sequence can contain modifications, which will be cleaned before looking
	 * for it in the protein.
	 *
	 * @param seq the peptide sequence with or without modifications
	 * @param protSequence the a protein sequence
	 * @return a string indicating the position of the peptide in the parent protein sequence.
	 * If the peptide sequence is not found inside the protein sequence, this method returns
	 * "0-0".
	 */
	public static String getPeptidePositionString( String seq, String protSequence )
	{
		StringBuffer positionStr = null;
		String peptideSequence = null;
		int start = 0;
		int end = 0;

		if( seq != null && protSequence != null )
		{
			// strip the sequence from PTMs
			peptideSequence = PTMTools.removePeptidePTMs( seq );

			if( ( start = protSequence.indexOf( peptideSequence ) ) != -1 )
			{
				do
				{
					end = start + peptideSequence.length();

					if( positionStr == null )
					{
						positionStr = new StringBuffer( "" );
					}
					else
					{
						positionStr.append( "; " );
					}

					// Several matches are joined with "; ", e.g. "5-11; 20-26". Null input or no
					// match gives "0-0".
					positionStr.append( String.valueOf( start + 1 ) ).append( "-" ).
						append( String.valueOf( end ) );

					start = protSequence.indexOf( peptideSequence, end );
				}
				while( start != -1 );

				return( positionStr.toString() );
			}
		}

		return( "0-0" );
	}

	/**
	 * This method returns the position of a peptide sequence in the protein sequence.
	 * The peptide sequence can contain modifications, which will be cleaned before looking
	 * for it in the protein.
	 *
	 * @param seq the peptide sequence with or without modifications
	 * @param protein the protein hit
	 * @return a string indicating the position of the peptide in the parent protein sequence.
	 * If the peptide sequence is not found inside the protein sequence, this method returns
	 * "0-0".
	 */
	public static String getPeptidePositionString( String seq, MsMsProteinHit protein )
	{
		String positionStr = null;

		if( protein != null )
		{
			// A null protein gives "0-0", like a missing match.
			positionStr = getPeptidePositionString( seq, protein.getSequence() );
		}
		else
		{
			positionStr = "0-0";
		}

		return( positionStr );
	}

	/**
	 * Creates a string indicating the peptide position in the parent protein sequence
	 *
	 * @param position the position array {start position, end position} of
	 * the peptide sequence on the parent protein sequence
	 * @param separator the separator placed between start and end position
	 * @return a string containing the peptide position in the protein sequence
	 */
	public static String getPeptidePositionString( int[] position, String separator )
	{
		StringBuffer positionStr = null;

		positionStr = new StringBuffer( "" );

		// position must hold at least two entries, start and end.
		positionStr.append( position[0] );
		positionStr.append( separator );
		positionStr.append( position[1] );

		return( positionStr.toString() );
	}

	/**
	 * Applies the peptideHitsList to a protSequence to create its coverage map (0=not covered,
	 * 1=covered by at least one peptide
	 *
	 * @param protSequence a protein sequence
	 * @param peptidesList a list of peptides confidently assigned to protSequence
	 * @return a coverage map
	 */
	public static byte[] getCoverage( String protSequence, Vector<MsMsPeptideHit> peptidesList )
	{
		MsMsPeptideHit peptide = null;
		String pepSequence = null;
		byte[] coverage = null;
		int index = 0;

		// A null or empty protein gives null. A null peptide collection gives an all-zero array of
		// protein length.
		if( protSequence != null && protSequence.length() != 0 )
		{
			coverage = new byte[protSequence.length()];

			if( peptidesList != null )
			{
				// get sequence coverage by peptides
				for( int i = 0; i < peptidesList.size(); i++ )
				{
					peptide = peptidesList.get( i );

					// do not compute coverage for NA peptides
					if( peptide.isNA() == false )
					{
						// get the sequence without modifications
						pepSequence = PTMTools.removePeptidePTMs( peptide.getSequence() );

						do
						{
							// find the indexes of the starting amino acids for each peptide
							if( ( index = protSequence.indexOf( pepSequence, index ) ) != -1 )
							{
								// mark coverage for all residues from the start position to it + peptide length
								for( int j = 0; j < pepSequence.length(); j++ )
								{
									coverage[index + j] = 1;
								}

								// pepSequence must not be empty, since index would then never
								// advance.
								index += pepSequence.length();
							}
						}
						while( index != -1 );
					}
				}

				return( coverage );
			}
		}

		return( coverage );
	}

	/**
	 * Applies the peptideHitsList to a protSequence to create its coverage map (0=not covered,
	 * 1=covered by at least one peptide
	 *
	 * @param protSequence a protein sequence
	 * @param peptidesHash a map of peptides confidently assigned to protSequence
	 * @return a coverage map
	 */
	public static byte[] getCoverage( String protSequence,
		LinkedHashMap<String, MsMsPeptideHit> peptidesHash )
	{
		Iterator<MsMsPeptideHit> iterator = null;
		MsMsPeptideHit peptide = null;
		String pepSequence = null;
		byte[] coverage = null;
		int index = 0;

		if( protSequence != null && protSequence.length() != 0 )
		{
			coverage = new byte[protSequence.length()];

			if( peptidesHash != null )
			{
				// traverse the hash of peptides
				iterator = peptidesHash.values().iterator();

				while( iterator.hasNext() )
				{
					peptide = iterator.next();

					// do not compute coverage for NA peptides
					if( peptide.isNA() == false )
					{
						// get the sequence without modifications
						pepSequence = PTMTools.removePeptidePTMs( peptide.getSequence() );

						do
						{
							// find the indexes of the starting amino acids for each peptide
							if( ( index = protSequence.indexOf( pepSequence, index ) ) != -1 )
							{
								// mark coverage for all residues from the start position to it + peptide length
								for( int j = 0; j < pepSequence.length(); j++ )
								{
									coverage[index + j] = 1;
								}

								// Same search scheme as the Vector overload: index carries over as
								// -1 into the next peptide, which indexOf treats as 0.
								index += pepSequence.length();
							}
						}
						while( index != -1 );
					}
				}

				return( coverage );
			}
		}

		return( coverage );
	}

	/**
	 * This method returns the global peptide coverage percentace for a protein. It calls
	 * the getCoverage method and computes the percentage coverage.
	 *
	 * @param protSequence the ptorein sequence
	 * @param peptidesHash a map of peptides assigned to the protein
	 * @return the percent coverage
	 */
	public static float getCoveragePercent( String protSequence,
		LinkedHashMap<String, MsMsPeptideHit> peptidesHash )
	{
		return( getCoveragePercent( getCoverage( protSequence, peptidesHash ) ) );
	}

	/**
	 * Computes the percent coverage of a coverage array (i.e. a sequence where the
	 * presence/absence of a peptide coverage is recorded)
	 * @param coverage an array containing peptide coverage of a protein sequence
	 * @return a coverage percentage (0-100)
	 */
	public static float getCoveragePercent( byte[] coverage )
	{
		int coveragePercent = 0;

		if( coverage != null && coverage.length > 0 )
		{
			// count how many residues are included in the coverage
			for( int i = 0; i < coverage.length; i++ )
			{
				if( coverage[i] != 0 )
				{
					coveragePercent++;
				}
			}

			// compute coverage percent
			return( (float)MathFun.toPrecision( 100.0 *
				( (double)coveragePercent / (double)coverage.length ), 2 ) );
		}

		// Null or empty coverage gives 0.
		return( 0.0f );
	}


	/**
	 * Creates a string with the protein ids included in the specified container
	 * @param proteinsHash a container of protein hits
	 * @return a string with the protein ids included in proteinsHash
	 */
	public static String getProteinsString(
		HashMap<String, MsMsProteinHit> proteinsHash, String separator )
	{
		// For maps, the ids are the map keys rather than the hits' getId values.
		return( getProteinIdsString( new Vector<String>( proteinsHash.keySet() ), separator ) );
	}

	/**
	 * Creates a string with the protein ids included in the specified container
	 * @param proteinsHash a container of protein hits
	 * @return a string with the protein ids included in proteinsHash
	 */
	public static String getProteinsString( HashMap<String, MsMsProteinHit> proteinsHash )
	{
		return( getProteinsString( proteinsHash, "; " ) );
	}

	/**
	 * Create a string with the protein ids included in the specified container
	 * @param proteinsList a list of protein hits
	 * @return a string with the protein ids included in the specified container
	 */
	public static String getProteinsString( Vector<MsMsProteinHit> proteinsList, String separator )
	{
		Vector<String> proteinIdsList = null;

		// create a list of ids
		proteinIdsList = new Vector<String>( proteinsList.size() );

		for( int i = 0; i < proteinsList.size(); i++ )
		{
			proteinIdsList.add( ( proteinsList.get( i ) ).getId() );
		}

		return( getProteinIdsString( proteinIdsList, separator ) );
	}

	/**
	 * Create a string with the protein ids included in the specified container
	 * @param proteinsList a list of protein hits
	 * @return a string with the protein ids included in the specified container
	 */
	public static String getProteinsString( Vector<MsMsProteinHit> proteinsList )
	{
		return( getProteinsString( proteinsList, "; " ) );
	}

	/**
	 * Creates a sorted string with the ids included in the specified container
	 * @param proteinsList a container of ids
	 * @return a string with the ids included in proteinsList
	 */
	private static String getProteinIdsString( Vector<String> proteinsList, String separator )
	{
		StringBuffer proteinsStr = new StringBuffer( "" );

		// Sorts the given vector in place. The public callers pass a freshly built vector.
		Collections.sort( proteinsList );

		for( int i = 0; i < proteinsList.size(); i++ )
		{
			proteinsStr.append( proteinsList.get( i ) );

			if( i < proteinsList.size() - 1 )
			{
				proteinsStr.append( separator );
			}
		}

		return( proteinsStr.toString() );
	}

	/**
	 * Create a string with the families included in the specified container
	 * @param familiesList a container of protein family hits
	 * @return a string with the protein family ids
	 */
	public static String getFamilesString( Vector<MsMsProteinFamily> familiesList, String
		separator )
	{
		Vector<String> familiesIdsList = null;

		if( familiesList == null )
		{
			return( "" );
		}

		// create a list of ids
		familiesIdsList = new Vector<String>( familiesList.size() );

		for( int i = 0; i < familiesList.size(); i++ )
		{
			familiesIdsList.add( ( familiesList.get( i ) ).getId() );
		}

		return( getProteinIdsString( familiesIdsList, separator ) );
	}

	/**
	 * Create a string with the families included in the specified container
	 * @param familiesList a container of protein family hits
	 * @return a string with the protein family ids
	 */
	public static String getFamilesString( Vector<MsMsProteinFamily> familiesList )
	{
		return( getFamilesString( familiesList, "; " ) );
	}

	/**
	 * Converts a numeric charge value to a charge string
	 *
	 * @param charge the charge state
	 * @return an updated string
	 */
	public static String charge2str( int charge )
	{
		StringBuffer chargeText = new StringBuffer( "" );

		// Zero gives an empty string. Positive values get '+', and negative ones keep the '-' from
		// valueOf: 3 gives "+3", -2 gives "-2".
		if( charge != 0 )
		{
			chargeText = new StringBuffer( ( charge > 0 ) ? "+" : "" );
			chargeText.append( String.valueOf( charge ) );
		}

		return( chargeText.toString() );
	}

	/**
	 * Converts a charge string to a charge numeric state
	 *
	 * @param text the charge string
 	 * @return a numeric value of charge
	 */
	public static int str2charge( String text )
	{
		int charge = Integer.MIN_VALUE;
		int index = -1;

		// '+' is looked for first and '-' only when there is no '+'. The text after a '+' is
		// parsed, so "+2" gives 2, while a '-' is kept, so "-2" gives -2.
		if( text != null && ( ( index = text.indexOf( '+' ) ) != -1 ||
			( index = text.indexOf( '-' ) ) != -1 ) )
		{
			try
			{
				charge = Integer.parseInt( text.substring( text.charAt( index ) == '-' ? index : index + 1 ) );
			}
			catch( NumberFormatException nfe )
			{
				// Integer.MIN_VALUE means no charge could be read. It is also returned when the
				// text has no sign at all, e.g. "2".
				charge = Integer.MIN_VALUE;
			}
		}

		return( charge );
	}

	/**
	 * Creates a string with a list of possible precursor charges
	 * @param charges a list of precursor charges
	 * @return a string with a list of possible precursor charges
	 */
	public static String createChargesString( int[] charges )
	{
		return( createChargesString( charges, ", " ) );
	}

	/**
	 * Creates a string with a list of possible precursor charges
	 * @param charges a list of precursor charges
	 * @return a string with a list of possible precursor charges
	 */
	public static String createChargesString( int[] charges, String separator )
	{
		StringBuffer chargesStr = new StringBuffer( "" );

		for( int i = 0; i < charges.length; i++ )
		{
			// Every entry gets a '+', and the separator goes only between entries: {2, 3} gives
			// "+2, +3".
			chargesStr.append( "+" );
			chargesStr.append( charges[i] );

			if( i < charges.length - 1 )
			{
				chargesStr.append( separator );
			}
		}

		return( chargesStr.toString() );
	}
}
