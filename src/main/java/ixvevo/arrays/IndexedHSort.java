package ixvevo.arrays;

import ixvevo.math.MathFun;

/**
 * This class performs indexed heapsort of arrays.
 */
public final class IndexedHSort extends IndexedSort {

    /** 
     * Obtains the calculated index of left child.
     * 
     * @param i node to calculate index of left child
     * @return index of left child
     */
    private static int leftChild(int i) {
        // Zero-based heap layout: children of i are 2i+1 and 2i+2, so node 3 has children 7 and 8.
        return 2 * i + 1;
    }
    
    
    /**
     * Sifts array[i] down a max-heap limited to the first n elements. Larger children are shifted
     * up into the hole, and the saved value and its index are written once at the end.
     */
    private static void percDown(int[] array, int[] index, int i, int n) {
        int child;
        int tmp = array[i];
        int index_tmp = index[i];
        
        for (; leftChild(i) < n; i = child) {
            child = leftChild(i);
            // child != n - 1 ensures the right child lies inside the heap before it is compared.
            if (child != n - 1 && array[child] < array[child + 1])
                child++;
            
            // Strict <, so a value equal to its larger child stops the sift.
            if (tmp < array[child]) {
                array[i] = array[child];
                index[i] = index[child];
            }
            else
				break;
        }
        
        array[i] = tmp;
        index[i] = index_tmp;
    }
    
    /**
     * Same as the int version, for chars.
     */
    private static void percDown(char[] array, int[] index, int i, int n) {
        int child;
        char tmp = array[i];
        int index_tmp = index[i];
        
        for (; leftChild(i) < n; i = child) {
            child = leftChild(i);
            if (child != n - 1 && array[child] < array[child + 1])
                child++;
            
            if (tmp < array[child]) {
                array[i] = array[child];
                index[i] = index[child];
            }
            else
				break;
        }
        
        array[i] = tmp;
        index[i] = index_tmp;
    }    
    
    
    /**
     * Same as the int version, for doubles.
     */
    private static void percDown(double[] array, int[] index, int i, int n) {
        int child;
        double tmp = array[i];
        int index_tmp = index[i];
        
        for (; leftChild(i) < n; i = child) {
            child = leftChild(i);
            if (child != n - 1 && array[child] < array[child + 1])
                child++;
            
            if (tmp < array[child]) {
                array[i] = array[child];
                index[i] = index[child];
            }
            else 
				break;
        }
        
        array[i] = tmp;
        index[i] = index_tmp;     
    }
    
    
    /**
     * Same as the int version, for floats.
     */
    private static void percDown(float[] array, int[] index, int i, int n) {
        int child;
        float tmp = array[i];
        int index_tmp = index[i];

        for (; leftChild(i) < n; i = child) {
            child = leftChild(i);
            if (child != n - 1 && array[child] < array[child + 1])
                child++;
            if (tmp < array[child]) {
                array[i] = array[child];
                index[i] = index[child];
            }
            else
                break;
        }
        
        array[i] = tmp;
        index[i] = index_tmp;     
    }

    
    /**
     * Same as the int version, ordered by compareTo. A null element throws NullPointerException.
     */
    private static void percDown(String[] array, int[] index, int i, int n) {
        int child;
        String tmp = array[i];
        int index_tmp = index[i];
        
        for (; leftChild(i) < n; i = child) {
            child = leftChild(i);
            if (child != n - 1 && array[child].compareTo(array[child + 1]) < 0)
                child++;
            
            if (tmp.compareTo(array[child]) < 0) {
                array[i] = array[child];
                index[i] = index[child];
            }
            else
				break;
        }
        
        array[i] = tmp;
        index[i] = index_tmp;          
    }
    
    
    /**
     * Same as the String version, but ordered by compareToIgnoreCase.
     */
    private static void percDownIgnoreCase(String[] array, int[] index, int i, int n) {
        int child;
        String tmp = array[i];
        int index_tmp = index[i];
        
        for (; leftChild(i) < n; i = child) {
            child = leftChild(i);
            if (child != n - 1 && array[child].compareToIgnoreCase(array[child + 1]) < 0)
                child++;
            
            if (tmp.compareToIgnoreCase(array[child]) < 0) {
                array[i] = array[child];
                index[i] = index[child];
            }
            else
				break;
        }
        
        array[i] = tmp;
        index[i] = index_tmp;        
    }
    
    
    /** 
     * Sorts an array of ints. Parameters indicating beginning and ending position
     * will be ignored in this method
     * 
     * @param array array of ints to be sorted
     * @param index index of sorting
     * @param left       do not do anything very important with parameter
     * @param right      do not do anything very important with parameter
     */ 
    public static void sort(int[] array, int[] index, int left, int right) {
        // left and right are ignored; the whole array is always sorted. An empty array throws
        // ArrayIndexOutOfBoundsException, because percDown reads array[0] before checking bounds.
        int i;

        // Builds the heap bottom-up. For length 10 this starts at 5, one above the last parent
        // (4), and that extra call does nothing.
        for (i = array.length / 2; i >= 0; i--)
            percDown(array, index, i, array.length);
        
        // Each pass moves the current maximum to position i and shrinks the heap, so positions
        // i..length-1 end up sorted ascending.
        for (i = array.length - 1; i > 0; i--) {
            swap(array, index, 0, i);
            percDown(array, index, 0, i);
        }
    }        
    

	/** 
	 * Sorts an array of ints.
	 * 
	 * @param array array of ints to be sorted
	 * @param index index of sorting
	 */ 
    public static void sort(int[] array, int[] index) {
        // The range arguments only satisfy the signature; the whole array is sorted.
        sort(array, index, 0, array.length - 1);
    }
    
    
    /** 
     * Sorts an array of chars.
     * 
     * @param array array of chars to be sorted
     * @param index index of sorting
     * @param left       do not do anything very important with parameter
	 * @param right      do not do anything very important with parameter
     */ 
    public static void sort(char[] array, int[] index, int left, int right) {
        int i;

        // Same two phases as the int version.
        for (i = array.length / 2; i >= 0; i--)
            percDown(array, index, i, array.length);
        
        for (i = array.length - 1; i > 0; i--) {
            swap(array, index, 0, i);
            percDown(array, index, 0, i);
        }
    }


	/** 
	 * Sorts an array of chars.
	 * 
	 * @param array array of chars to be sorted
	 * @param index index of sorting
	 */ 
    public static void sort(char[] array, int[] index) {
        sort(array, index, 0, array.length - 1);
    }    
    
    
    /** 
     * Sorts an array of doubles.
     * 
     * @param array array of doubles to be sorted
     * @param index index of sorting
     * @param left       do not do anything very important with parameter
     * @param right      do not do anything very important with parameter
     */ 
    public static void sort(double[] array, int[] index, int left, int right) {
        int i;

        // Same two phases as the int version.
        for (i = array.length / 2; i >= 0; i--)
            percDown(array, index, i, array.length);
        
        for (i = array.length - 1; i > 0; i--) {
            swap(array, index, 0, i);
            percDown(array, index, 0, i);
        }
    }


	/** 
	 * Sorts an array of doubles.
	 * 
	 * @param array array of doubles to be sorted
	 * @param index index of sorting
	 */ 
    public static void sort(double[] array, int[] index) {
        sort(array, index, 0, array.length - 1);
    }    
    
    
	/** 
	 * Sorts an array of floats.
	 * 
	 * @param array array of floats to be sorted
	 * @param index index of sorting
	 * @param left       do not do anything very important with parameter
	 * @param right      do not do anything very important with parameter
	 */ 
	public static void sort(float[] array, int[] index, int left, int right) {
		int i;

		// Same two phases as the int version.
		for (i = array.length / 2; i >= 0; i--)
			percDown(array, index, i, array.length);
        
		for (i = array.length - 1; i > 0; i--) {
			swap(array, index, 0, i);
			percDown(array, index, 0, i);
		}
	}


	/** 
	 * Sorts an array of floats.
	 * 
	 * @param array array of floats to be sorted
	 * @param index index of sorting
	 */ 
	public static void sort(float[] array, int[] index) {
        sort(array, index, 0, array.length - 1);
    }    
    
    
    /** 
     * Sorts an array of Strings.
     * 
     * @param array array of Strings to be sorted
     * @param index index of sorting 
     * @param left       do not do anything very important with parameter
     * @param right      do not do anything very important with parameter
     */ 
    public static void sort(String[] array, int[] index, int left, int right) {
        int i;

        // Same two phases as the int version.
        for (i = array.length / 2; i >= 0; i--)
            percDown(array, index, i, array.length);
        
        for (i = array.length - 1; i > 0; i--) {
            swap(array, index, 0, i);
            percDown(array, index, 0, i);
        }
    }


    /** 
     * Sorts an array of Strings.
     * 
     * @param array array of Strings to be sorted
     * @param index index of sorting 
     */ 
    public static void sort(String[] array, int[] index) {
        sort(array, index, 0, array.length - 1);
    }    
    
    
    
	/** 
	 * Sorts an array of Strings ignoring case.
	 * 
	 * @param array array of Strings to be sorted
	 * @param index index of sorting 
	 * @param left       do not do anything very important with parameter
	 * @param right      do not do anything very important with parameter
	 */ 
	public static void sortIgnoreCase(String[] array, int[] index, int left, int right) {
		int i;

		// Same two phases as the int version, using case-insensitive comparison.
		for (i = array.length / 2; i >= 0; i--)
			percDownIgnoreCase(array, index, i, array.length);
        
		for (i = array.length - 1; i > 0; i--) {
			swap(array, index, 0, i);
			percDownIgnoreCase(array, index, 0, i);
		}
	}


	/** 
	 * Sorts an array of Strings ignoring case.
	 * 
	 * @param array array of Strings to be sorted
	 * @param index index of sorting 
	 */ 
	public static void sortIgnoreCase(String[] array, int[] index) {
        sortIgnoreCase(array, index, 0, array.length - 1);
    }    
    
    
    /** 
     * Reorders the index according to the original values in <code>sortValues</code>. The 
     * elements with the same values in <code>sortValues</code> are reordered according to 
     * other array - <code>reorderValues</code>. Range of the indexing array and the values 
     * which will be reordered have to be the same size.
     * 
     * @param sortValues values used for previous sorting
     * @param index indexing array
     * @param reorderValues values used for reordering in the case of the same values
     */
    public static void reorderIndex(double[] sortValues, int[] index, double[] reorderValues) {
		// sortValues must already be in sorted order, so equal values are adjacent. Each run of
		// equal values has its slice of index reordered by reorderValues ascending. reorderValues
		// is read by sorted position, not by original index. Example: [1,2,2,2,5] gives one run,
		// start 1 to stop 3.
		int start = 0, stop = 0;
		
		for (int i = 0; i < sortValues.length - 1; i++) {
			// Doubles are compared with ==, so NaN values never form a run.
			if (sortValues[i] == sortValues[i + 1]) {
				start = i;
				// Moves i to the last element of the run, and the outer i++ steps past it. Runs of
				// length 1 are never reordered.
				while (i < sortValues.length - 1 && sortValues[i] == sortValues[i + 1]) {
					i++;
					stop = i;
				}					

				reorderIndex(index, reorderValues, start, stop);			
			}
		}		
    }
    
    
    /** 
     * Reorders the index according to the original values in <code>sortValues</code>. The 
     * elements with the same values in <code>sortValues</code> are reordered according to 
     * other array - <code>reorderValues</code>. Range of the indexing array and the values 
     * which will be reordered have to be the same size.
     * 
     * @param sortValues values used for previous sorting
     * @param index indexing array
     * @param reorderValues values used for reordering in the case of the same values
     */
    public static void reorderIndex(String[] sortValues, int[] index, double[] reorderValues) {
		int start = 0, stop = 0;
		
		for (int i = 0; i < sortValues.length - 1; i++) {
			// Uses equals, so a null entry throws NullPointerException.
			if (sortValues[i].equals(sortValues[i + 1])) {				
				start = i;
				while (i < sortValues.length - 1 && sortValues[i].equals(sortValues[i + 1])) {
					i++;
					stop = i;
				}					

				reorderIndex(index, reorderValues, start, stop);
			}
		}		
    }
    
    
	/**
	 * Reorders a part of an indexing array (from start to stop position) according to new values
	 * 
	 * @param index indexing array
	 * @param reorderValues values according to which the part of an indexing array will be reordered
	 * @param start starting position to reorder indices
	 * @param stop stopping position (inclusively)
	 */
	private static void reorderIndex(int[] index, double[] reorderValues, int start, int stop) {
		// Sorts a copy of the run's reorderValues together with localReorderIndex. Afterwards,
		// localReorderIndex[j] is used as an offset within the run to rearrange
		// index[start..stop].
		int[] localReorderIndex = null;
		int[] tmpIndex = null;
		
		double[] localReorderValues = null;
		
		// The run is inclusive of both ends; start 1 and stop 3 give length 3.
		localReorderIndex = MathFun.setRange(0, stop - start + 1);
		localReorderValues = new double[localReorderIndex.length];
		
		for (int j = 0; j < localReorderIndex.length; j++) 
			localReorderValues[j] = reorderValues[start + j];
		
		IndexedHSort.sort(localReorderValues, localReorderIndex, 0, localReorderIndex.length - 1);
		
		// reorder original indexing array
		tmpIndex = new int[localReorderIndex.length];
		// Gathers the entries into tmpIndex first, because writing into index directly would
		// overwrite entries still to be read.
		for (int j = 0; j < localReorderIndex.length; j++)
			tmpIndex[j] = index[start + localReorderIndex[j]];
		
		for (int j = 0; j < localReorderIndex.length; j++) 
			index[start + j] = tmpIndex[j];				
	}
}
