package ixvevo.math.stats.clustering;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import ixvevo.math.MathFun;

/**
 * <b>DistanceMatrix</b> is the data structure representing symmetric distance matrix.
 * 
 * Matrix coefficient access methods don't allow the user to set values 
 * in the upper triangle. As soon as the user calls getAt(int,int) the values 
 * of he corresponding coefficient in the lower triangle is returned.
 * 
 * @see HierarchicalClustering
 * 
 */

public final class DistanceMatrix
{
	/** Code for saving data in text format */
	public static final int TXT_FORMAT = 0;

	/** Code for saving data in Matlab format */	
	public static final int MATLAB_FORMAT = 1;	

	////////////////////////////////////////////////////////////////////////////
	/// PRIVATE FIELDS
	////////////////////////////////////////////////////////////////////////////
	
	private int mSize = 0;
	/**
	 * Row i holds i+1 entries, columns 0..i, so the diagonal is stored and the upper triangle is
	 * not; n vectors take n(n+1)/2 floats, e.g. 10 for n = 4.
	 */
	private float[][] mDistances = null;

	////////////////////////////////////////////////////////////////////////////
	/// METHODS
	////////////////////////////////////////////////////////////////////////////	
		
	/**
	 * Copy constructor of a distance matrix
	 * 
	 * @param distMtx a distance matrix
	 */
	
	public DistanceMatrix(DistanceMatrix distMtx) {
		
		//create empty distance matrix
		mSize = distMtx.mSize;
		// Each row is a new array, so later setAt calls on the copy or the source do not affect
		// each other.
		mDistances = new float[mSize][];
		for(int i=0; i < mSize; i++) {	
			mDistances[i] = new float[i+1];
			//fill distance matrix (only lower triangular matrix)
			for(int j=0; j < mDistances[i].length; j++) {
				mDistances[i][j] = distMtx.mDistances[i][j];
			}//end for		
		}//end for
	}
	
	/**
	 * Constructor of a distance matrix, internally creates an empty coefficient 
	 * array
	 * 
	 * @param vectorsCount number of vectors whose pairwise distances will be stored in the distance matrix
	 */

	public DistanceMatrix(int vectorsCount) {
		
		mSize = vectorsCount;
		// New float arrays start at 0, so every distance, diagonal included, is 0 until set; a
		// negative count throws NegativeArraySizeException.
		mDistances = new float[vectorsCount][]; 
		for(int i=0; i < vectorsCount; i++) {
			mDistances[i] = new float[i+1];
		}//end for		
	}

	/**
	 * Constructor of a distance matrix, internally creates coefficient array 
	 * with initial values
	 * 
	 * @param vectorsCount number of vectors whose pairwise distances will be stored in the distance matrix
	 * @param value initial value of the coefficients
	 */
	
	public DistanceMatrix(int vectorsCount, float value) {
		
		mSize = vectorsCount;
		mDistances = new float[vectorsCount][]; 
		for(int i=0; i < vectorsCount; i++) {
			mDistances[i] = new float[i+1]; //lower triangular matrix
			Arrays.fill(mDistances[i],value); //initial values
		}//end for		
	}
	
	/**
	 * Constructor of a distance matrix, internally creates coefficient array 
	 * with initial values. Diagonale coefficients are set to a given value.
	 * 
	 * @param vectorsCount number of vectors whose pairwise distances will be stored in the distance matrix
	 * @param value initial value of the coefficients
	 * @param diagValue value of the diagonal coefficients
	 */
	
	public DistanceMatrix(int vectorsCount, float value, float diagValue) {
		
		mSize = vectorsCount;
		mDistances = new float[vectorsCount][]; 
		for(int i=0; i < vectorsCount; i++) {
			mDistances[i] = new float[i+1]; //lower triangular matrix
			Arrays.fill(mDistances[i],value); //initial values
			// Must come after the fill, which would otherwise overwrite the diagonal with value.
			mDistances[i][i] = diagValue; //diagonal coefficient
		}//end for		
	}

	/**
	 * Returns the size of the distance matrix (i.e. number of coefficients on a given row/column)
	 * 
	 * @return size of the distance matrix (i.e. number of coefficients on a given row/column)
	 */

	public int getSize() {
		
		return mSize;
	}
	
	/**
	 * Returns the maximum value in the distance matrix
	 * 
	 * @return maximum value in the distance matrix
	 */

	public float getMax() {
		
		// Only entries with n < m are scanned, so the diagonal never counts; with all distances
		// negative, or size 0 or 1, the result is 0.
		int m = 0, n = 0;
		float maxVal = 0.0f;
		
		//find out max value corresponding to the largest distance 
		for (m = 0; m < mSize; m++) {
			for(n=0; n < m; n++) {
				if (mDistances[m][n] > maxVal) {
					maxVal = mDistances[m][n];
				}//end if
			}//end for
		}//end for
		
		return maxVal;
	}
	
	/**
	 * Returns an array of distance coefficients in the lower triangular 
	 * matrix from a given row (i.e. vectors)
	 * 
	 * @param m the index of the row
	 * 
	 * @return an array of real coefficients in the lower triangular 
	 * matrix from a given row (i.e. vectors)
	 */

	public float[] getAt(int m) {
		
		// Returns the stored row itself, not a copy, so writes into it change the matrix;
		// clustering leaves keep this reference.
		return mDistances[m];
	}
	
	/**
	 * Returns the distance coefficient at distance_matrix(m,n). 
	 * If m < n then it returns distance_matrix(n,m).
	 * 
	 * @param m the index row
	 * @param n the index column
	 * 
	 * @return the value of distance_matrix(m,n). If m < n then it returns distance_matrix(n,m)
	 */

	public float getAt(int m, int n) {
		
		// m == n reads the diagonal; any other pair is mapped to the stored lower cell.
		if (m >= n) { 
			return mDistances[m][n]; //distance_matrix(m,n)
		} else {
			return mDistances[n][m]; //distance_matrix(n,m) 
		}//end if
	}
	
	/**
	 * Sets the distance coefficient at distance_matrix(m,n). 
	 * If m < n then it sets distance_matrix(n,m). 
	 * 
	 * @param m the index row
	 * @param n the index column
	 * @param value the value to be stored at distance coefficient
	 */

	public void setAt(int m, int n, float value) {
		
		// setAt(m,n) and setAt(n,m) write the same cell, so the last write wins.
		if (m >= n) {
			mDistances[m][n] = value; //distance_matrix(m,n)			
		} else {
			mDistances[n][m] = value; //distance_matrix(n,m)
		}//end if
	}
	
	/**
	 * Returns the content of the distance matrix in a string format 
	 * representing a symmetric distance matrix
	 * 
	 * @return symmetric distance matrix as a string 
	 */

	public String toString() {
		
		//variables
		int i=0, j=0;
		// Prints the full n x n symmetric matrix, with a tab after every entry including the last
		// of each row.
		StringBuffer str = new StringBuffer("");
		
		for(i=0; i < mSize; i++) {
			for(j=0; j < mSize; j++) {
				str.append(getAt(i,j)+"\t");
			}//end for
			str.append("\n");
		}//end for
		return str.toString();
	}

	/**
	 * Saves the distance matrix in a file in different formats:
	 * <ul>
	 * <li> text format: a symmetric matrix saved as text data
	 * <li> Matlab format: an upper triangular matrix saved as vector
	 * </ul>
	 * 
	 * @param filename the file name to save the distance matrix
	 * @param format file format (TXT_FORMAT, MATLAB_FORMAT)
	 * @param precision the number of decimals shown for F and E formats, the maximum number of digits for G format
	 * 
	 * @throws IOException in case of I/O failures
	 */
	
	public void save(String filename, int format, int precision) throws IOException {

		//save the distance matrix
		if (format == MATLAB_FORMAT) {
			// Any format code other than MATLAB_FORMAT falls back to text.
			saveMatlab(filename, precision);
		} else {
			saveText(filename, precision);
		}//end if		
	}

	/**
	 * Saves the distance matrix in a file in text format
	 * 
	 * @param filename the file name to save the distance matrix
	 * @param precision the number of decimals shown for F and E formats, the maximum number of digits for G format
	 * 
	 * @throws IOException in case of I/O failures
	 */
	
	public void saveText(String filename, int precision) throws IOException {

		//variables
		int i = 0, j = 0;
		BufferedWriter buffer = null; 
		StringBuffer line = null; //one text line of the matrix

		//open writter stream to the file
		buffer = new BufferedWriter( new FileWriter(filename) ); 
		
		// The writer is always closed, including when a write fails; the IOException is passed on
		// to the caller.
		try {
			//scan the distance matrix
			for(i = 0; i < mSize; i++) {	
				line = new StringBuffer("");
				for(j = 0; j < mSize; j++) {	
					//append the new line with the next distance coefficient
					line.append( String.valueOf(MathFun.toPrecision(getAt(i,j),precision)) );
					// Tabs go only between columns, so unlike toString there is no trailing tab.
					if (j < mSize-1) { line.append("\t"); }
				}//end for
				//insert the new line into the buffer stream
				buffer.write(line.toString());

				//go to the new line in the buffer stream
				buffer.newLine();
			}//end for
			
		} catch (IOException ioe) { 
			throw ioe; 
		} finally { 
			//close the writer stream
			buffer.close(); 
		}//end try
	}

	/**
	 * Saves the distance matrix in a file in Matlab format
	 * 
	 * @param filename the file name to save the distance matrix
	 * @param precision the number of decimals shown for F and E formats, the maximum number of digits for G format
	 * 
	 * @throws IOException in case of I/O failures
	 */
	
	public void saveMatlab(String filename, int precision) throws IOException {

		//variables
		int i = 0, j = 0;
		BufferedWriter buffer = null; 

		//open writter stream to the file
		buffer = new BufferedWriter( new FileWriter(filename) ); 
		
		try {
			//scan the distance matrix (except the main diagonale)
			for(i = 0; i < mSize; i++) {	
				// j starts at i+1, so the strict upper triangle is written row by row, one value
				// per line: for n = 4 the order is (0,1),(0,2),(0,3),(1,2),(1,3),(2,3), which is
				// n(n-1)/2 = 6 lines.
				for(j = i+1; j < mSize; j++) {
					//append the new line with the next distance coefficient
					buffer.write( String.valueOf(MathFun.toPrecision(getAt(i,j),precision)) );
					//go to the new line in the buffer stream
					buffer.newLine();
				}//end for
			}//end for
		} catch (IOException ioe) { 
			throw ioe; 
		} finally { 
			//close the writer stream
			buffer.close(); 
		}//end try
	}
}//end class
