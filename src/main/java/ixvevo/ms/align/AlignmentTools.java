package ixvevo.ms.align;

import java.util.HashMap;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.math.stats.clustering.DistanceMatrix;
import ixvevo.ms.align.matrix.SubstitutionMatrix;
import ixvevo.ms.align.matrix.SubstitutionMatrixLoader;
import ixvevo.ms.align.matrix.SubstitutionMatrixLoaderException;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsProteinHit;

/**
 * A set of tools for performing pairwise sequence alignments
 */
public final class AlignmentTools
{
    // Score types used when building distance/similarity matrices
    public static final int IDENTITY = 0;
    public static final int SIMILARITY = 1;

    // Numbers of possible amino acid k-mers (20^k)
    public static final int N1 = 20;
    /**
     * N1, N2 and N3 are also the place weights of the base-20 k-mer encoding in kmerDist3 and
     * kmerDist4.
     */
    public static final int N2 = 400;
    public static final int N3 = 8000;
    public static final int N4 = 160000;
    /**
     * Indexed by k, so N[k] is 20^k and sizes a k-mer count buffer: N[3] = 8000, N[4] = 160000.
     */
    public static final int [] N = { 1, N1, N2, N3, N4 };


    /**
	 * Returns alphabetical index of the proteins list.
	 * 
	 * @param proteinsList proteins list
	 * @param proteinsInfo map containing information about proteins (sequence, length, ...)
	 * @return alphabetical index
	 */
	public static int [] [] getIntSequences (Vector proteinsList, HashMap <String, Protein> proteinsInfo)
	{
		int [] [] sequences = null;
		Protein currentProteinInfo = null;
		boolean protein = true;

		// A null or empty list yields null, not an empty array.
		if ((proteinsList == null) || (proteinsList.size() == 0))
			return sequences;
		
		// Getting sequences
		sequences = new int [proteinsList.size()] [];
		// The element kind is decided by the first element only. If it is a Protein, every element
		// is cast to Protein. Otherwise every element is cast to MsMsProteinHit and looked up by
		// id in proteinsInfo, so a mixed list throws ClassCastException.
		if (proteinsList.get(0) instanceof Protein) protein = false;
		for (int i = 0; i < sequences.length; i++)
		{
			if (protein) currentProteinInfo = proteinsInfo.get(((MsMsProteinHit)proteinsList.get(i)).getId());
			else currentProteinInfo = (Protein)proteinsList.get(i);
			// A hit with no entry in proteinsInfo, or a null or empty sequence, leaves a null row.
			// The matrix builders skip null rows.
			if (currentProteinInfo != null) sequences[i] = sequence2letters(currentProteinInfo.getSequence());
			else sequences[i] = null;
		}
		
		return sequences; 
	}
	
	
	/**
	 * Returns the proteins list as array of strings.
	 * 
	 * @param proteinsList proteins list
	 * @param proteinsInfo map containing information about proteins (sequence, length, ...)
	 * @return array of sequences
	 */
	public static String [] getStringSequences (Vector proteinsList, HashMap <String, Protein> proteinsInfo)
	{
		String [] sequences = null;
		Protein currentProteinInfo = null;
		boolean protein = true;

		if ((proteinsList == null) || (proteinsList.size() == 0))
			return sequences;
		
		// Getting sequences
		sequences = new String [proteinsList.size()];
		// Same first-element rule as getIntSequences. Missing entries give null strings.
		if (proteinsList.get(0) instanceof Protein) protein = false;
		for (int i = 0; i < sequences.length; i++)
		{
			if (protein) currentProteinInfo = proteinsInfo.get(((MsMsProteinHit)proteinsList.get(i)).getId());
			else currentProteinInfo = (Protein)proteinsList.get(i);
			if (currentProteinInfo != null) sequences[i] = currentProteinInfo.getSequence();
			else sequences[i] = null;
		}
		
		return sequences; 
	}
	
	
	/**
	 * Performs local pairwise sequence alignment using the Smith-Waterman algorithm.
	 * 
	 * @param sequence1 first sequence
	 * @param sequence2 second sequence
	 * @param matrix substitution matrix
	 * @param gapOpen gap opening penalty
	 * @param gapExtend gap extension penalty
	 * @return alignment result
	 */
    public static Alignment alignLocal 
    	(Sequence sequence1, 
    	 Sequence sequence2, 
    	 SubstitutionMatrix matrix, 
    	 float gapOpen, 
    	 float gapExtend)
    {
    	return SmithWatermanGotoh.align (sequence1, sequence2, matrix, gapOpen, gapExtend);
    }
	
    
	/**
	 * Performs global pairwise sequence alignment using the Needleman-Wunsch algorithm.
	 * 
	 * @param sequence1 first sequence
	 * @param sequence2 second sequence
 	 * @param matrix substitution matrix
	 * @param gapOpen gap opening penalty
	 * @param gapExtend gap extension penalty
	 * @return alignment result
	 */
     public static Alignment alignGlobal 
     	(Sequence sequence1, 
     	 Sequence sequence2, 
   	 	 SubstitutionMatrix matrix, 
     	 float gapOpen, 
     	 float gapExtend)
     {
     	return NeedlemanWunsch.align (sequence1, sequence2, matrix, gapOpen, gapExtend);
     }
	
    
    /**
	  * Aligns two sequences
	  * @param seq1 first sequence
	  * @param id1 first sequence id
	  * @param seq2 second sequence
	  * @param id2 second sequence id
	  * @param matrix substitution matrix
	  * @param gapOpen gap opening pemalty
	  * @param gapExtend gap extension penalty
	  * @param local local vs. global alignment
	  * @param nucleic nucleic vs. aminoacidic alignment
	  * @return alignment result
	  */
     public static Alignment align
     	(String seq1, 
   		 String id1, 
  		 String seq2, 
  		 String id2, 
  		 SubstitutionMatrix matrix, 
  		 float gapOpen, 
  		 float gapExtend, 
  		 boolean local, 
  		 boolean nucleic)
     {
    	 Sequence sequence1 = null, sequence2 = null;
    	 
    	 // Loading sequences (type 0 - nucleic, 1 - aminoacidic)
    	 sequence1 = new Sequence (seq1);
    	 sequence1.setId(id1);
    	 sequence1.setType(nucleic ? 0 : 1);
    	 sequence2 = new Sequence (seq2);
    	 sequence2.setId(id2);
    	 sequence2.setType(nucleic ? 0 : 1);
    	 if (local) return SmithWatermanGotoh.align (sequence1, sequence2, matrix, gapOpen, gapExtend);
    	 else return NeedlemanWunsch.align (sequence1, sequence2, matrix, gapOpen, gapExtend);
     }
    
    
    /**
     * Builds a distance matrix by aligning sequences.
     * 
     * @param sequences a set of sequences
     * @param matrix substitution matrix
	 * @param gapOpen gap opening pemalty
	 * @param gapExtend gap extension penalty
	 * @param local local vs. global alignment
	 * @param type identity vs. similarity alignment
     * @return distance matrix
     */
    public static DistanceMatrix alignDistanceMatrix 
    	(String [] sequences, 
    	 SubstitutionMatrix matrix, 
    	 float gapOpen, 
    	 float gapExtend, 
    	 boolean local, 
    	 int type)
    {
    	DistanceMatrix distMtx = null;
    	Sequence sequence1 = null, sequence2 = null;
    	Alignment alignment = null;
    	int listLength = 0;

    	sequence1 = new Sequence ();
       	sequence2 = new Sequence ();

       	// Only pairs with j < i are aligned, so each unordered pair is aligned once and i == j
       	// never is. Rows and columns of null sequences are never set.
       	distMtx = new DistanceMatrix (listLength = sequences.length, 2, 0);
    	for (int i = 0; i < listLength; i++)
    	{
    		if (sequences[i] != null)
    		{
    			// sequence1 is set once per row and reused through the inner loop, while sequence2
    			// is overwritten for every pair.
    			sequence1.setSequence(sequences[i]);
    			for (int j = 0; j < i; j++)
    			{
    				if (sequences[j] != null)
    				{
    					sequence2.setSequence(sequences[j]);
    					alignment = local ? 
    							SmithWatermanGotoh.align (sequence1, sequence2, matrix, gapOpen, gapExtend) :
    							NeedlemanWunsch.align (sequence1, sequence2, matrix, gapOpen, gapExtend);
    					// A type other than IDENTITY or SIMILARITY sets nothing for the pair. The
    					// count is divided by the length of the first aligned sequence: 45
    					// identical positions over 50 give 1 - 0.9 = 0.1.
    					switch (type)
    					{
    					case IDENTITY: distMtx.setAt(i, j, 1 - (float)alignment.getIdentity() / alignment.getSequence1().length); break;
    					case SIMILARITY: distMtx.setAt(i, j, 1 - (float)alignment.getSimilarity() / alignment.getSequence1().length); break;
    					}
    				}
    			}
    		}
    	}
    	
    	return distMtx;
    }
    
    
    /**
     * Builds a distance matrix by aligning sequences.
     * 
     * @param sequences a set of sequences
     * @param matrix substitution matrix name
	 * @param gapOpen gap opening pemalty
	 * @param gapExtend gap extension penalty
	 * @param local local vs. global alignment
	 * @param type identity vs. similarity alignment
     * @return distance matrix
     * @throws MScanException if the substitution matrix cannot be loaded
     */
    public static DistanceMatrix alignDistanceMatrix 
    	(String [] sequences, 
    	 String matrix, 
    	 float gapOpen, 
     	 float gapExtend, 
     	 boolean local, 
     	 int type) throws MScanException
    {
    	DistanceMatrix distMtx = null;
    	
    	try
    	{
    		// A loader failure becomes an MScanException with a generic message; the loader
    		// exception is not attached.
    		distMtx = alignDistanceMatrix (sequences, SubstitutionMatrixLoader.load(matrix), gapOpen, gapExtend, local, type);
    	}
    	catch(SubstitutionMatrixLoaderException mle)
    	{
    		distMtx = null;
    		throw new MScanException ("An error occured when computing alignment");
    	}
    	
    	return distMtx;
    }
    
    
    /**
     * Builds a distance matrix of letter-index sequences using k-mers (k is limited to 3 or 4).
     * 
     * @param sequences list of letter-index sequences
     * @param k k-mer length
     * @return distance matrix
     */
    public static DistanceMatrix kmerDistanceMatrix 
    	(int [] [] sequences, int k)
    {
    	DistanceMatrix distMtx = null;
    	int [] kmerCounts1 = null, kmerCounts2 = null;
    	int listLength = 0;
    	long start = System.currentTimeMillis();
    	int i = 0, j = 0;
    	
    	// k is clamped to 3 or 4, so 2 becomes 3 and 5 becomes 4, and the buffers get 20^k
    	// entries.
    	k = Math.min(Math.max(k, 3), 4);
    	kmerCounts1 = new int [N[k]];
    	// Both buffers are shared by every pair. kmerDist3 and kmerDist4 zero them before
    	// returning, which keeps counts from carrying over between pairs.
    	kmerCounts2 = new int [N[k]];
    	
       	distMtx = new DistanceMatrix (listLength = sequences.length, 2, 0);
    	for (i = 0; i < listLength; i++)
    	{
    		if (sequences[i] != null)
    		{
    			for (j = 0; j < i; j++)
    			{
    				if (sequences[j] != null)
    				{
    					// Stored as 1 minus the shared fraction, so identical k-mer profiles give
    					// 0.
    					if (k == 3) distMtx.setAt(i, j, 1 - kmerDist3(sequences[i] , sequences[j], kmerCounts1, kmerCounts2));
    					else distMtx.setAt(i, j, 1 - kmerDist4(sequences[i] , sequences[j], kmerCounts1, kmerCounts2));    					
    				}
    			}
    		}
    	}
    	
    	// Prints the elapsed milliseconds to standard output.
    	System.out.println(System.currentTimeMillis() - start);
    	
    	return distMtx;
    }
    
    
    /**
     * Builds a similarity matrix by aligning sequences.
     * 
     * @param sequences a set of sequences
     * @param matrix substitution matrix
	 * @param gapOpen gap opening pemalty
	 * @param gapExtend gap extension penalty
	 * @param local local vs. global alignment
	 * @param type identity vs. similarity alignment
     * @return similarity matrix
     */
    public static DistanceMatrix alignSimilarityMatrix 
    	(String [] sequences, 
    	 SubstitutionMatrix matrix, 
    	 float gapOpen, 
    	 float gapExtend, 
    	 boolean local, 
    	 int type)
    {
    	DistanceMatrix distMtx = null;
    	Sequence sequence1 = null, sequence2 = null;
    	Alignment alignment = null;
    	int listLength = 0;

    	sequence1 = new Sequence ();
       	sequence2 = new Sequence ();
    			
       	// Same pair loop as alignDistanceMatrix, but the raw fraction is stored: 45 of 50 gives
       	// 0.9.
       	distMtx = new DistanceMatrix (listLength = sequences.length, -1, 1);
    	for (int i = 0; i < listLength; i++)
    	{
    		if (sequences[i] != null)
    		{
    			sequence1.setSequence(sequences[i]);
    			for (int j = 0; j < i; j++)
    			{
    				if (sequences[j] != null)
    				{
    					sequence2.setSequence(sequences[j]);
    					alignment = local ? 
    							SmithWatermanGotoh.align (sequence1, sequence2, matrix, gapOpen, gapExtend) :
    							NeedlemanWunsch.align (sequence1, sequence2, matrix, gapOpen, gapExtend);
    					switch (type)
    					{
    					case IDENTITY: distMtx.setAt(i, j, (float)alignment.getIdentity() / alignment.getSequence1().length); break;
    					case SIMILARITY: distMtx.setAt(i, j, (float)alignment.getSimilarity() / alignment.getSequence1().length); break;
    					}
    				}
    			}
    		}
    	}
    	
    	return distMtx;
    }
    
    
    /**
     * Builds a similarity matrix by aligning sequences.
     * 
     * @param sequences a set of sequences
     * @param matrix substitution matrix name
	 * @param gapOpen gap opening pemalty
	 * @param gapExtend gap extension penalty
	 * @param local local vs. global alignment
	 * @param type identity vs. similarity alignment
     * @return similarity matrix
     * @throws MScanException if the substitution matrix cannot be loaded
     */
    public static DistanceMatrix alignSimilarityMatrix 
    	(String [] sequences, 
    	 String matrix, 
    	 float gapOpen, 
     	 float gapExtend, 
     	 boolean local, 
     	 int type) throws MScanException
    {
    	DistanceMatrix distMtx = null;
    	
    	try
    	{
    		distMtx = alignSimilarityMatrix (sequences, SubstitutionMatrixLoader.load(matrix), gapOpen,gapExtend, local, type);
    	}
    	catch(SubstitutionMatrixLoaderException mle)
    	{
    		distMtx = null;
    		throw new MScanException ("An error occured when computing alignment");
    	}
    	
    	return distMtx;
    }    
    
    
    /**
     * Builds a similarity matrix of letter-index sequences using k-mers (k is limited to 3 or 4).
     * 
     * @param sequences list of letter-index sequences
     * @param k k-mer length
     * @return similarity matrix
     */
    public static DistanceMatrix kmerSimilarityMatrix 
    	(int [] [] sequences, int k)
    {
    	DistanceMatrix distMtx = null;
    	int [] kmerCounts1 = null, kmerCounts2 = null;
    	int listLength = 0;
    	long start = System.currentTimeMillis();
    	int i = 0, j = 0;
    	
    	k = Math.min(Math.max(k, 3), 4);
    	kmerCounts1 = new int [N[k]];
    	kmerCounts2 = new int [N[k]];
    	
       	distMtx = new DistanceMatrix (listLength = sequences.length, -1, 1);
    	for (i = 0; i < listLength; i++)
    	{
    		if (sequences[i] != null)
    		{
    			for (j = 0; j < i; j++)
    			{
    				if (sequences[j] != null)
    				{
    					// The raw shared fraction is stored, unlike kmerDistanceMatrix.
    					if (k == 3) distMtx.setAt(i, j, kmerDist3(sequences[i] , sequences[j], kmerCounts1, kmerCounts2));
    					else distMtx.setAt(i, j, kmerDist4(sequences[i] , sequences[j], kmerCounts1, kmerCounts2));    					
    				}
    			}
    		}
    	}
    	
    	System.out.println(System.currentTimeMillis() - start);
    	
    	return distMtx;
    }
    
    
    /**
     * Computes the fraction of shared k-mers between two sequences (k is limited to 3 or 4).
     * @param sequence1 first string sequence
     * @param sequence2 second string sequence
     * @param k k-mer length
     * @return fraction of shared k-mers
     */
    public static float kmerDist
    	(String sequence1, String sequence2, int k)
    {
    	int [] letters1 = null, letters2 = null;
    	
    	letters1 = sequence2letters(sequence1);
    	letters2 = sequence2letters(sequence2);
    	
    	return kmerDist (letters1, letters2, k);
    }
    
    
    /**
     * Computes the fraction of shared k-mers between two sequences (k is limited to 3 or 4).
     * @param letters1 first letter-index sequence
     * @param letters2 second letter-index sequence
     * @param k k-mer length
     * @return fraction of shared k-mers
     */
    public static float kmerDist
    	(int [] letters1, int [] letters2, int k)
    {
    	int [] kmerCounts1 = null, kmerCounts2 = null;
    	
    	// Fresh zeroed buffers on every call, so no caller-supplied buffer is needed.
    	k = Math.min(Math.max(k, 3), 4);
    	kmerCounts1 = new int [N[k]];
    	kmerCounts2 = new int [N[k]];
    	
    	if (k == 3) return kmerDist3 (letters1, letters2, kmerCounts1, kmerCounts2);
    	else return kmerDist4 (letters1, letters2, kmerCounts1, kmerCounts2);
    }
    
    
    /**
     * Computes the fraction of shared 3-mers between two sequences
     * @param letters1 first sequence
     * @param letters2 second sequence
     * @param kmerCounts1 work buffer for the first sequence counts (cleared on return)
     * @param kmerCounts2 work buffer for the second sequence counts (cleared on return)
     * @return fraction of shared 3-mers
     */
    public static float kmerDist3
    	(int [] letters1, int [] letters2, int [] kmerCounts1, int [] kmerCounts2)
    {
    	float kmerDist = 0;
    	int kmer = 0, lettersLength = 0, c = 0;

    	// Counting occurrences for the first sequence
    	lettersLength = letters1.length - 2;
    	// A sequence of n letters has n - 2 windows; fewer than 3 letters gives none.
    	for (int i = 0; i < lettersLength; i++)
    	{
    		// Base-20 encoding of three indices, each 0..19, so kmer falls in 0..7999: L,A,G
    		// (0,1,2) gives 0*400 + 1*20 + 2 = 22.
    		kmer = (letters1 [i] * N2) + (letters1 [i+1] * N1) + letters1 [i+2];
    		kmerCounts1 [kmer]++;
    	}

    	// Counting occurrences for the second sequence
    	lettersLength = letters2.length - 2;
    	for (int i = 0; i < lettersLength; i++)
    	{
    		kmer = (letters2 [i] * N2) + (letters2 [i+1] * N1) + letters2 [i+2];
    		kmerCounts2 [kmer]++;
    	}
    	
    	// Comparing k-mers
    	for (int i = 0; i < N3; i++)
    	{
    		// Shared count is the sum of the smaller count per k-mer. The same loop zeroes both
    		// buffers so callers can reuse them.
    		kmerDist += Math.min (kmerCounts1[i], kmerCounts2[i]);
    		kmerCounts1[i] = kmerCounts2[i] = 0;
    	}

    	// Divided by the window count of the shorter sequence: LAGL vs LAGS share only LAG, so 1 /
    	// (4 - 2) = 0.5. Both sequences need at least 3 letters for a positive divisor.
    	return kmerDist / (Math.min(letters1.length, letters2.length) - 2);
    }
    
    
    /**
     * Computes the fraction of shared 4-mers between two sequences
     * @param letters1 first sequence
     * @param letters2 second sequence
     * @param kmerCounts1 work buffer for the first sequence counts (cleared on return)
     * @param kmerCounts2 work buffer for the second sequence counts (cleared on return)
     * @return fraction of shared 4-mers
     */
    public static float kmerDist4
    	(int [] letters1, int [] letters2, int [] kmerCounts1, int [] kmerCounts2)
    {
    	// The first 4-mer of letters1 is read before the loop only when it has at least 4 letters.
    	// Both buffers must start zeroed with at least N4 entries.
    	float kmerDist = 0;
    	int kmer = 0, lettersLength = 0, c = 0;

    	// Counting occurrences for the first sequence
    	if (letters1.length > 3) kmer = (letters1 [0] * N3) + (letters1 [1] * N2) + (letters1 [2] * N1) + letters1 [3];
    	lettersLength = letters1.length - 3;
    	for (int i = 0; i < lettersLength; i++)
    	{
    		// Base-20 encoding into 0..159999: L,A,G,S (0,1,2,3) gives 0 + 1*400 + 2*20 + 3 = 443.
    		kmer = (letters1 [i] * N3) + (letters1 [i+1] * N2) + (letters1 [i+2] * N1) + letters1 [i+3];
    		kmerCounts1 [kmer]++;
    	}

    	// Counting occurrences for the second sequence
    	lettersLength = letters2.length - 3;
    	for (int i = 0; i < lettersLength; i++)
    	{
    		kmer = (letters2 [i] * N3) + (letters2 [i+1] * N2) + (letters2 [i+2] * N1) + letters2 [i+3];
    		kmerCounts2 [kmer]++;
    	}
    	
    	// Comparing k-mers
    	for (int i = 0; i < N4; i++)
    	{
    		kmerDist += Math.min (kmerCounts1[i], kmerCounts2[i]);
    		kmerCounts1[i] = kmerCounts2[i] = 0;
    	}

    	// Same normalisation as kmerDist3, with n - 3 windows per sequence.
    	return kmerDist / (Math.min(letters1.length, letters2.length) - 3);
    }
    
    
	/**
	  * Loads a substitution matrix by name and returns it
	  * @param name matrix name
	  * @return substitution matrix, or null if it cannot be loaded
	  */ 	
     public static SubstitutionMatrix loadMatrix (String name)
     { 
    	 SubstitutionMatrix matrix = null;

    	 try
    	 {
    		 matrix = SubstitutionMatrixLoader.load (name);
    		 return matrix;
    	 }
    	 catch(SubstitutionMatrixLoaderException mle)
    	 {
    		 // Failure is reported only as null, so callers must check before use.
    		 return null;
    	 }
     }
     
     
 	/**
 	  * Returns substitution matrices that are available from within the program
 	  * @param nucleic indicates if nucleic acid matrices should be returned (amino acid matrices otherwise)
 	  * @return matrices information
 	  */
 	 public static String [] getMatrices (boolean nucleic)
 	 {
 		 // The one-element seed fixes the runtime type for toArray. On loader failure, or when the
 		 // list is empty, the result is a single null element rather than an empty array.
 		 String [] matrices = new String [1];
 		 
 		 try
    	 {
 			 matrices = SubstitutionMatrixLoader.list (false, nucleic).toArray (matrices);
    	 }
    	 catch(SubstitutionMatrixLoaderException mle)
    	 {
    		 System.out.println(mle);
    	 }
    	 
 		 return matrices;
 	 }
	  
	  
    /**
	 * Maps an amino-acid sequence to alphabetical indices.
	 * 
	 * @param sequence amino-acid sequence
	 * @return alphabetical index
	 */
	 public static int [] sequence2letters (String sequence)
	 {
		 int [] letters = null;
		 int index = -1;
		 
		 // Null or empty input returns null rather than an empty array.
		 if ((sequence == null) || (sequence.length() == 0))
				 return letters;
		 
		 letters = new int [sequence.length()];
		 for (int i = 0; i < letters.length; i++)
		 {
			 letters[i] = char2letter (sequence.charAt(i));
		 }
		 
		 return letters;
	 }
	 
	 
	/**
	 * Any character not listed, including lower case, maps to 0, the same index as L. B shares D's
	 * index and Z shares E's, so every result stays in 0..19 as the k-mer encoders require.
	 */
	public static int char2letter (char c)
	{
		if (c == 'L') return 0;
		else if (c == 'A') return 1;
		else if (c == 'G') return 2;
		else if (c == 'S') return 3;
		else if (c == 'V') return 4;
		else if (c == 'E') return 5;
		else if (c == 'K') return 6;
		else if (c == 'I') return 7;
		else if (c == 'T') return 8;
		else if (c == 'R') return 9;
		else if (c == 'D') return 10;
		else if (c == 'P') return 11;
		else if (c == 'N') return 12;
		else if (c == 'F') return 13;
		else if (c == 'Q') return 14;
		else if (c == 'Y') return 15;
		else if (c == 'M') return 16;
		else if (c == 'H') return 17;
		else if (c == 'C') return 18;
		else if (c == 'W') return 19;
		// Special letters
		else if (c == 'B') return 10;
		else if (c == 'Z') return 5;
		return 0;
	}
}
