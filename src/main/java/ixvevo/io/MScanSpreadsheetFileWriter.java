/*
 * Abstract base for writers that export a Swing JTable to spreadsheet-like formats, adding a
 * header flag to MScanTextFileWriter. Subclasses supply the document steps (initialize, create
 * from a table, header, rows, append, save), while the helpers give them each cell's rendered
 * component and strip simple HTML from cell text. Static helpers map between FORMAT_* numbers,
 * extensions and file-chooser filters. FORMAT_STR is stored in reverse order, so format i sits at
 * FORMAT_STR[length - i - 1].
 */
package ixvevo.io;

import java.awt.Component;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import ixvevo.MScanException;
import ixvevo.ui.io.MScanJFileChooser;

public abstract class MScanSpreadsheetFileWriter extends MScanTextFileWriter {

	/**
	 * Reversed against the constants: FORMAT_PDF (5) is entry 0 and FORMAT_TSV (0) is entry 5.
	 */
	private static final String[][] FORMAT_STR = { { ".pdf", "PDF file (*.pdf)" }, { ".ods", "OpenOffice file (*.ods)" },
			{ ".xls", "Excel file (*.xls)" }, { ".html", "HTML file (*.html)" }, { ".csv", "CSV file (*.csv)" },
			{ ".tsv", "TSV file (*.tsv)" } };

	public static final int FORMAT_TSV = 0;

	public static final int FORMAT_CSV = 1;

	public static final int FORMAT_HTML = 2;

	public static final int FORMAT_XLS = 3;

	public static final int FORMAT_ODS = 4;

	public static final int FORMAT_PDF = 5;

	protected boolean mWriteHeader = true;

	public MScanSpreadsheetFileWriter(String filename, boolean writeHeader) throws MScanException {
		super(filename);
		mWriteHeader = writeHeader;
	}

	public MScanSpreadsheetFileWriter(String filename) throws MScanException {
		this(filename, true);
	}

	public abstract void initializeDocument() throws IOException;

	public abstract void createDocument(JTable table) throws IOException;

	public abstract void saveDocument() throws IOException;

	public abstract void addHeader(Vector<String> header) throws IOException;

	public abstract void addRow(Vector<String> row) throws IOException;

	public abstract void appendTable() throws IOException;

	protected Component getRendererComponent(JTable table, int row, int column) {
		TableCellRenderer renderer = null;

		renderer = table.getCellRenderer(row, column);
		// Returns the component the table would paint for that cell, with its value and selection
		// state applied.
		return table.prepareRenderer(renderer, row, column);
	}

	protected String clearHtml(String htmlStr) {
		String str = null;
		StringBuffer strBuff = null;
		int index = -1;

		str = htmlStr.replace("&nbsp;", " ");
		str = str.replace("<html>", "");
		str = str.replace("</html>", "");
		str = str.replace("<nobr>", "");
		str = str.replace("</nobr>", "");
		str = str.replace("</font>", "");
		str = str.replace("<b>", "").replace("</b>", "");
		str = str.replace("<i>", "").replace("</i>", "");
		// Underline tags become angle brackets, so "<u>x</u>" reads "<x>".
		str = str.replace("<u>", "<");
		str = str.replace("</u>", ">");

		// Each pass removes one "<font" opening tag up to its next ">", for example "a<font
		// color=red>b" becomes "ab". If no ">" follows, everything from "<font" onward is dropped.
		while ((index = str.indexOf("<font")) != -1) {
			strBuff = index == 0 ? new StringBuffer("") : new StringBuffer(str.substring(0, index));
			if ((index = str.indexOf(">", index)) != -1) {
				strBuff.append(str.substring(index + 1));
			}
			str = strBuff.toString();
			index = str.indexOf("font color=");
		}
		return str;

	}

	/**
	 * Text-only mode returns CSV first and TSV second (entries 4 and 5), so there index 0 means
	 * CSV. The full list is the shared static array itself.
	 */
	public static String[][] getFileFormats(boolean textOnly) {
		String[][] fileFormats = null;

		if (!textOnly) {
			fileFormats = FORMAT_STR;
		} else {
			fileFormats = new String[2][];
			fileFormats[0] = FORMAT_STR[FORMAT_STR.length - FORMAT_CSV - 1];
			fileFormats[1] = FORMAT_STR[FORMAT_STR.length - FORMAT_TSV - 1];
		}
		return fileFormats;
	}

	public static MScanJFileChooser getFileChooser(String directory, boolean textOnly, int fileFormat) {
		MScanJFileChooser fileChooser = null;
		String[][] fileFormats = null;

		fileFormats = getFileFormats(textOnly);
		fileChooser = new MScanJFileChooser(directory);
		fileChooser.setFileFilters(fileFormats);
		fileChooser.setAcceptAllFileFilterUsed(false);
		// An index past the end is clamped to the last entry: format 5 with textOnly becomes 1.
		// Negative values pass through unchanged.
		fileFormat = (fileFormat < fileFormats.length) ? fileFormat : (fileFormats.length - 1);
		fileChooser.setFileFormat(fileFormat);
		return fileChooser;
	}

	public static int getFileFormat(String extension) {
		int formatIndex = -1;

		for (int i = 0; i < FORMAT_STR.length; ++i) {
			// Matching needs the dot: ".XLS" hits entry 2 and gives 6-2-1 = 3, FORMAT_XLS, while
			// "xls" gives -1. A null extension throws NullPointerException.
			if (extension.toLowerCase().equals(FORMAT_STR[i][0])) {
				formatIndex = FORMAT_STR.length - i - 1;
				break;
			}
		}
		return formatIndex;
	}

	public static String getExtension(int format) {
		// This fallback includes the dot, like the ".tsv" returned for a valid format.
		String extension = ".tsv";

		if ((format >= 0) && (format < FORMAT_STR.length)) {
			// Format 3 reads FORMAT_STR[6-3-1] = FORMAT_STR[2], which is ".xls".
			extension = FORMAT_STR[FORMAT_STR.length - format - 1][0];
		}
		return extension;
	}
}
