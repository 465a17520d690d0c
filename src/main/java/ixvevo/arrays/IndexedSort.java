package ixvevo.arrays;

/**
 * This class is responsible for indexed sort of arrays. It does not provide any
 * sorting method, just a universal swap method for all types of arrays.
 */
public class IndexedSort {

	/** 
	 * Swaps elements (and their indices) at given positions in an array of ints.
	 * 
	 * @param array array of ints in which the elements will be swapped
	 * @param index array which will correspond with the swaps
	 * @param i position of the first element to swap
	 * @param j position of the second element to swap
	 */ 
	protected static void swap(int[] array, int[] index, int i, int j) {
		// i and j must be valid positions in array, and also in index when index is non-null.
		// Swapping i with itself changes nothing.
		int array_tmp = array[i];
		array[i] = array[j];
		array[j] = array_tmp;
		
		if (index != null) {
			int index_tmp = index[i];
			index[i] = index[j];
			index[j] = index_tmp;            
		}
	}
    
    
	/** 
	 * Swaps elements (and their indices) at given positions in an array of chars.
	 * 
	 * @param array array of chars in which the elements will be swapped
	 * @param index array which will correspond with the swaps, only swap array elements if the array is null
	 * @param i position of the first element to swap
	 * @param j position of the second element to swap
	 */ 
	protected static void swap(char[] array, int[] index, int i, int j) {
		// Same as the int version, for chars.
		char array_tmp = array[i];
		array[i] = array[j];
		array[j] = array_tmp;
		
		if (index != null) {
			int index_tmp = index[i];
			index[i] = index[j];
			index[j] = index_tmp;
		}
	}
    
    
	/** 
	 * Swaps elements (and their indices) at given positions in an array of doubles.
	 * 
	 * @param array array of doubles in which the elements will be swapped
	 * @param index array which will correspond with the swaps
	 * @param i position of the first element to swap
	 * @param j position of the second element to swap
	 */ 
	protected static void swap(double[] array, int[] index, int i, int j) {
		// Same as the int version, for doubles.
		double array_tmp = array[i];
		array[i] = array[j];
		array[j] = array_tmp;
		
		if (index != null) {
			int index_tmp = index[i];
			index[i] = index[j];
			index[j] = index_tmp;
		}
	}
    
    
	/** 
	 * Swaps elements (and their indices) at given positions in an array of floats.
	 * 
	 * @param array array of floats in which the elements will be swapped
	 * @param index array which will correspond with the swaps
	 * @param i position of the first element to swap
	 * @param j position of the second element to swap
	 */ 
	protected static void swap(float[] array, int[] index, int i, int j) {
		// Same as the int version, for floats.
		float array_tmp = array[i];
		array[i] = array[j];
		array[j] = array_tmp;
		
		if (index != null) {
			int index_tmp = index[i];
			index[i] = index[j];
			index[j] = index_tmp;
		}
	}
    
    
	/** 
	 * Swaps elements (and their indices) at given positions in an array of Strings.
	 * 
	 * @param array array of Strings in which the elements will be swapped
	 * @param index array which will correspond with the swaps
	 * @param i position of the first element to swap
	 * @param j position of the second element to swap
	 */ 
	protected static void swap(String[] array, int[] index, int i, int j) {
		// Same as the int version; only String references are swapped, and nulls are allowed.
		String array_tmp = array[i];
		array[i] = array[j];
		array[j] = array_tmp;
		
		if (index != null) {
			int index_tmp = index[i];
			index[i] = index[j];
			index[j] = index_tmp;
		}
	}
	
}
