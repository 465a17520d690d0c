package ixvevo.math.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The class <code>ixvevo.math.io.MathIO</code> provides static methods to load 
 * and save numerical data that are stored in a compact text format. A data table 
 * can be loaded using a resource path and a filename, a file path, or an 
 * InputStream. To save a table, a filename or an OutputStream is needed.<br><br> 
 *
 * The file content is marked by:
 * <ul>
 * <li>Comment lines starting with: <tt>#</tt>.</li>
 * <li>Default separator when saving: <tt>\t</tt>.</li>
 * </ul>
 *
 */
public final class MathIO {


	// Constants
	// ---------

	/** The data table comment character. */
	public static final char COMMENT = '#';

	/** The data table items separator. */
	public static final String SEPARATOR = "\t";


	// Static methods
	// --------------

	/**
	 * Load a data table using a resource directory and a filename, or a file path. 
	 * It uses <code>getResourceAsStream</code> method of the class loader of 
	 * <code>MathIO</code> for resources.
	 * 
	 * @param filename - The data table filename. If this contains the 
	 *   <code>File.separatorChar</code> character then a <code>FileInputStream</code> is opened 
	 *   and <code>dir</code> is ignored, else the <code>getResourceAsStream</code> method 
	 *   of the class loader is used with a concatenation of the argument 
	 *   <code>dir</code> and the argument <code>filename</code>.
	 * @param dir - The data table resource directory. Ignored if <code>filename</code> contains the 
	 *   <code>File.separatorChar</code> character.
	 * @return The double matrix.
	 * @throws MIOException if an I/O Error occurs.
	 */
	public static double[][] loadData(String filename, String dir) throws MIOException {

		double[][] data = null;
		InputStream inputStream = null;

		// A name holding the separator character is opened as a file path; a bare name is looked
		// up as a class-loader resource named dir + filename, joined without adding a slash, so
		// dir must carry its own trailing "/".
		if(filename.indexOf(File.separatorChar) == -1) {
			// getResourceAsStream returns null when nothing matches; loadDoubleTable then fails on
			// the null stream and the error arrives here as an MIOException.
			inputStream = MathIO.class.getClassLoader().getResourceAsStream(dir + filename);
		} else {
			try {
				inputStream = new FileInputStream(filename);
			} catch(Exception e) {
				throw new MIOException("Error while opening input stream: " + e.getMessage());
			}
		}

		try {
			// Only the message of the IOException is kept; the cause is not attached.
			data = loadDoubleTable(inputStream);
		} catch(IOException ioe) {
			throw new MIOException(ioe.getMessage());
		}

		return data;
	}

	/**
	 * Loads properly formatted text into an allocated matrix and returns a reference 
	 * to that matrix. This method checks that all rows have the same number of 
	 * columns and that there are only numerical values. Each text line becomes 
	 * one row of the matrix; lines starting with the comment character and 
	 * empty lines are skipped.<br><br>
	 * 
	 * @param inputStream - The data stream source.
	 * @return A double matrix.
	 * @throws IOException if an I/O Error occurs.
	 */
	public static double[][] loadDoubleTable(InputStream inputStream) throws IOException {

		double[][] data = null;
		int m = 0, n = 0;
		String line;
		Vector<String> lines = null;
		BufferedReader buffer = null;
		StringTokenizer tokenizer = null;

		try {
			// Decodes with the platform default charset. A null stream fails here and is reported
			// as an IOException.
			buffer = new BufferedReader(new InputStreamReader(inputStream));
		} catch(Exception ioe) {
			throw new IOException("Error while opening stream: " + ioe.getMessage());
		}

		try {
			line = null;
			lines = new Vector<String>(100);

			while((line = buffer.readLine()) != null) {
				// Trimming first lets indented comment lines and whitespace-only lines be skipped.
				line = line.trim();

				if(line.length() > 0 && line.charAt(0) != COMMENT) {

					// The column count is taken from the first data line only. Every other line is
					// checked against it after all lines are read.
					if(n == 0) {
						// StringTokenizer splits on spaces, tabs and line breaks, so any mix of
						// these separates values but commas do not.
						tokenizer = new StringTokenizer(line);
						n = tokenizer.countTokens();
					}

					lines.add(line);
					m++;
				}
			}
		} catch(Exception ioe) {
			// Any failure while reading, including runtime exceptions, becomes an IOException.
			throw new IOException("Error while reading stream: " + ioe.getMessage());
		} finally {
			// The stream passed in is always closed by this method, on success or failure.
			buffer.close();
		}

		lines.trimToSize();

		// Input with no data lines, only comments or blanks, is an error rather than an empty
		// matrix.
		if(m > 0) {
			data = new double[m][n];

			for(int i = 0; i < m; i++) {
				line = lines.get(i);
				tokenizer = new StringTokenizer(line);

				// Numbers in messages count data lines from 1, not file lines. With a comment on
				// file line 1, data line 1 is file line 2.
				if(tokenizer.countTokens() != n) {
					throw new IOException("Wrong number of elements (line " + (i + 1) + ")");
				} else {
					for(int j = 0; j < n; j++) {
						try {
							// parseDouble also accepts forms such as "NaN", "Infinity" and "1e-3".
							data[i][j] = Double.parseDouble(tokenizer.nextToken());
						} catch(NumberFormatException nfe) {
							throw new IOException("Parse error (" + 
									(i + 1) + "," + (j + 1) + "): " + nfe.getMessage());
						}
					}
				}
			}
		} else {
			throw new IOException("The data table is empty.");
		}

		return data;
	}


	// -----------------------------------------------

	/**
	 * Saves a data vector to a file.
	 * 
	 * @param data - The double data vector.
	 * @param filename - The data table filename. 
	 * @param printColumnWise - Set as <code>true</code> to write the data as a column.
	 * @throws MIOException if an I/O Error occurs.
	 */
	public static void saveData(double[] data, String filename, boolean printColumnWise) 
	 throws MIOException {

		saveData(data, null, filename, printColumnWise);
	}

	/**
	 * Saves a data vector to a file.
	 * 
	 * @param data - The double data vector.
	 * @param rowNames - The names of the variables corresponding to rows of 
	 *   <code>data</code>.
	 * @param filename - The data table filename. 
	 * @param printColumnWise - Set as <code>true</code> to write the data as a column.
	 * @throws MIOException if an I/O Error occurs.
	 */		
	public static void saveData(double[] data, String[] rowNames, String filename, 
	 boolean printColumnWise) throws MIOException {

		double[][] tableData = null;

		// The vector becomes a one-row table. rowNames is then used only if it has exactly one
		// entry, and column-wise output writes one value per line.
		tableData = new double[1][]; 
		tableData[0] = data;

		saveData(tableData, rowNames, filename, printColumnWise, SEPARATOR);
	}

	/**
	 * Saves a data table to a file.
	 * 
	 * @param data - The double matrix data.
	 * @param filename - The data table filename. 
	 * @throws MIOException if an I/O Error occurs.
	 */
	public static void saveData(double[][] data, String filename) throws MIOException {
		saveData(data, null, filename, false, SEPARATOR);
	}

	/**
	 * Saves a data table to a file.
	 * 
	 * @param data - The double matrix data.
	 * @param rowNames - The names of the variables corresponding to rows of 
	 *   <code>data</code>.
	 * @param filename - The data table filename. 
	 * @throws MIOException if an I/O Error occurs.
	 */
	public static void saveData(double[][] data, String[] rowNames, String filename) throws MIOException {
		saveData(data, rowNames, filename, false, SEPARATOR);
	}

	/**
	 * Saves a data table to a file.
	 * 
	 * @param data - The double matrix data.
	 * @param filename - The data table filename. 
	 * @param printColumnWise - Set as <code>true</code> to write each row of <code>data</code> as a column.
	 * @throws MIOException if an I/O Error occurs.
	 */
	public static void saveData(double[][] data, String filename, 
	 boolean printColumnWise) throws MIOException {

		saveData(data, null, filename, printColumnWise, SEPARATOR);
	}

	/**
	 * Saves a data table to a file.
	 * 
	 * @param data - The double matrix data.
	 * @param rowNames - The names of the variables corresponding to rows of 
	 *   <code>data</code>.
	 * @param filename - The data table filename. 
	 * @param printColumnWise - Set as <code>true</code> to write each row of <code>data</code> as a column.
	 * @throws MIOException if an I/O Error occurs.
	 */
	public static void saveData(double[][] data, String[] rowNames, 
	 String filename, boolean printColumnWise) throws MIOException {

		saveData(data, rowNames, filename, printColumnWise, SEPARATOR);
	}

	/**
	 * Saves a data table to a file.
	 * 
	 * @param data - The double matrix data.
	 * @param filename - The data table filename. 
	 * @param printColumnWise - Set as <code>true</code> to write each row of <code>data</code> as a column.
	 * @param separatorType - The column separator, e.g. the <code>SEPARATOR</code> constant.
	 * @throws MIOException if an I/O Error occurs.
	 */
	public static void saveData(double[][] data, String filename, boolean printColumnWise, 
	 String separatorType) throws MIOException {

		saveData(data, null, filename, printColumnWise, separatorType);
	}

	/**
	 * Saves a data table to a file.
	 * 
	 * @param data - The double matrix data.
	 * @param rowNames - The names of the variables corresponding to rows of 
	 *   <code>data</code>.
	 * @param filename - The data table filename. 
	 * @param printColumnWise - Set as <code>true</code> to write each row of <code>data</code> as a column.
	 * @param separatorType - The column separator, e.g. the <code>SEPARATOR</code> constant.
	 * @throws MIOException if an I/O Error occurs.
	 */		
	public static void saveData(double[][] data, String[] rowNames, String filename, 
	 boolean printColumnWise, String separatorType) throws MIOException {

		OutputStream outputStream = null;

		try {
			// Opening creates or truncates the file before anything is written, so a later write
			// failure leaves a partial file.
			outputStream = new FileOutputStream(filename);
		} catch(Exception e) {
			throw new MIOException("Error while opening output stream: " + e.getMessage());
		}

		try {
			// saveDoubleTable closes the stream in every case.
			saveDoubleTable(data, rowNames, outputStream, printColumnWise, separatorType);
		} catch(IOException ioe) {
			throw new MIOException(ioe.getMessage());
		}
	}

	/**
	 * Writes a data table to an output stream and closes it.
	 * 
	 * @param data - The double matrix data.
	 * @param rowNames - The names of the variables corresponding to rows of 
	 *   <code>data</code>.
	 * @param outputStream - The data stream target.
	 * @param printColumnWise - Set as <code>true</code> to write each row of <code>data</code> as a column.
	 * @param separatorType - The column separator, e.g. the <code>SEPARATOR</code> constant.
	 * @throws IOException if an I/O Error occurs.
	 */
	public static void saveDoubleTable(double[][] data, String[] rowNames, OutputStream outputStream, 
	 boolean printColumnWise, String separatorType) throws IOException {

		StringBuffer line;
		BufferedWriter buffer;


		buffer = null;
		line = null;

		try {
			// Encodes with the platform default charset.
			buffer = new BufferedWriter(new OutputStreamWriter(outputStream));
		} catch(Exception ioe) {
			throw new IOException("Error while opening stream: " + ioe.getMessage());
		}

		try {
			if(!printColumnWise) {
				for(int i = 0; i < data.length; i++) {
					line = new StringBuffer("");

					// Names are written only when there is exactly one per row. Any other count
					// drops them without an error.
					if((rowNames != null) && (rowNames.length == data.length)) {
						line.append(rowNames[i]);
						line.append(separatorType);
					}

					for(int j = 0; j < data[i].length; j++) {
						// append(double) writes Double.toString form, e.g. 1e-5 as "1.0E-5", which
						// loadDoubleTable reads back.
						line.append(data[i][j]);

						// No separator follows the last value, so n values give n-1 separators.
						if(j < data[i].length - 1) {
							line.append(separatorType);
						}
					}

					buffer.write(line.toString());				
					buffer.newLine();
				}
				
			} else {
				// Rows may differ in length. The output has as many lines as the longest row.
				int maxLength = 0;

				for(int i = 0; i < data.length; i++) {
					maxLength = Math.max(data[i].length, maxLength);
				}

				// The names form a single header line, one name per output column.
				if((rowNames != null) && (rowNames.length == data.length)) {
					line = new StringBuffer("");

					for(int i = 0; i < data.length; i++) {
						line.append(rowNames[i]);

						if(i < data.length - 1) {
							line.append(separatorType);
						}
					}

					buffer.write(line.toString());
					buffer.newLine();
				}

				for(int i = 0; i < maxLength; i++) {
					line = new StringBuffer("");

					for(int j = 0; j < data.length; j++) {
						// A short row leaves an empty field but its separator is still written.
						// Rows {1,2,3} and {4} give "1.0\t4.0", "2.0\t", "3.0\t".
						if(i < data[j].length) {
							line.append(data[j][i]);
						}

						if(j < data.length - 1) {
							line.append(separatorType);
						}
					}

					buffer.write(line.toString());
					buffer.newLine();
				}
			}
		} catch(IOException ioe) {
			// Only IOExceptions are rewrapped here. The writer is still closed in the finally
			// block.
			throw new IOException("Error while writing stream: " + ioe.getMessage());
		} finally {
			buffer.close();
		}
	}
}
