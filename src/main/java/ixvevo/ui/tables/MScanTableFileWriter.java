/*
 * Exports the rows and columns of a JTable to a file in one of several formats, chosen by the
 * integer format code given to the constructor. writeTable dispatches on that code. HTML and the
 * plain-text forms are built here line by line through a BufferedWriter. XLS, ODS and PDF are
 * handed to the matching spreadsheet writer together with the live table. The text and HTML paths
 * share one pattern: reset worker progress to its minimum, open the file, write an optional header
 * and then one line per row while advancing progress, and close the file in a finally block,
 * turning each IOException into an MScanException that names the file.
 */
package ixvevo.ui.tables;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import ixvevo.MScanException;
import ixvevo.io.MScanSpreadsheetFileWriter;
import ixvevo.io.MScanSpreadsheetODSFileWriter;
import ixvevo.io.MScanSpreadsheetPDFFileWriter;
import ixvevo.io.MScanSpreadsheetXLSFileWriter;
import ixvevo.io.MScanTextFileWriter;
import ixvevo.text.TextTools;

public class MScanTableFileWriter extends MScanTextFileWriter {
    private JTable mTable = null;

    /**
     * Format code matched in writeTable against the MScanSpreadsheetFileWriter FORMAT_ constants;
     * any unmatched value, including the initial 0, falls to the plain-text branch.
     */
    private int mFileFormat = 0;

    private boolean mWriteHeader = true;

    /**
     * Passed only to TextTools.removeHTML when plain-text export strips HTML cell values; the HTML
     * and spreadsheet paths ignore it.
     */
    private boolean mLowerCaseMods = true;

    /**
     * Only stores the options and opens no file, so the MScanException declared here can come only
     * from the superclass constructor.
     */
    public MScanTableFileWriter(JTable table, String filename, int fileFormat, boolean writeHeader, boolean lowerCaseMods)
            throws MScanException {
        super(filename);
        mTable = table;
        mFileFormat = fileFormat;
        mWriteHeader = writeHeader;
        mLowerCaseMods = lowerCaseMods;
    }

    public void writeTable() throws MScanException {
        // 2 = HTML, 3 = XLS, 4 = ODS, 5 = PDF; otherwise plain text (1 = CSV)
        switch (mFileFormat) {
            case MScanSpreadsheetFileWriter.FORMAT_HTML:
                saveHTML(mFilename, mWriteHeader);
                break;
            case MScanSpreadsheetFileWriter.FORMAT_XLS:
                saveXLS(mFilename, mWriteHeader);
                break;
            case MScanSpreadsheetFileWriter.FORMAT_ODS:
                saveODS(mFilename, mWriteHeader);
                break;
            case MScanSpreadsheetFileWriter.FORMAT_PDF:
                savePDF(mFilename, mWriteHeader);
                break;
            default:
                // CSV and every other unmatched code land here; saveText picks a comma only for
                // FORMAT_CSV and a tab otherwise.
                saveText(mFilename, mFileFormat, mWriteHeader, mLowerCaseMods);
        }
    }

    /**
     * Guarda la tabla en el fichero como texto separado por comas (CSV) o
     * por tabuladores.
     */
    public void saveText(String fileName, int fileFormat, boolean writeHeader,
            boolean lowerCaseMods) throws MScanException {
        StringBuffer line = null;
        Object tableObject = null;
        BufferedWriter buffer = null;
        String tableString = null;
        int columnCount = 0;
        int rowCount = 0;
        char separatorChar = '\t';

        if (fileFormat == MScanSpreadsheetFileWriter.FORMAT_CSV) {
            separatorChar = ',';
        } else {
            separatorChar = '\t';
        }

        // Progress restarts at the worker minimum so that the per-row increments below end at the
        // maximum.
        if (mWorker != null) {
            mWorker.mProgress = mMinWorkerProgress;
            mWorker.updateProgress("Writing list...", (int) mWorker.mProgress);
        }

        try {
            // FileWriter truncates an existing file of the same name; an open failure is rethrown
            // before the try block, so the finally never sees a null buffer.
            buffer = new BufferedWriter(new FileWriter(fileName));
        } catch (IOException ioe) {
            throw new MScanException("Error while opening file " + fileName);
        }

        try {
            columnCount = mTable.getColumnCount();
            rowCount = mTable.getRowCount();

            // Encabezado:
            if (writeHeader) {
                // Column names are joined with the separator and no trailing separator, and are
                // written without the comma stripping that cell values get.
                line = new StringBuffer("");
                for (int i = 0; i < columnCount; i++) {
                    line.append(mTable.getColumnName(i));
                    if (i < (columnCount - 1)) {
                        line.append(separatorChar);
                    }
                }
                buffer.write(line.toString());
                buffer.newLine();
            }

            // Registro:
            for (int i = 0; i < rowCount; i++) {
                line = new StringBuffer("");
                for (int j = 0; j < columnCount; j++) {
                    tableObject = mTable.getValueAt(i, j);
                    if (tableObject != null) {
                        tableString = tableObject.toString();
                        // Values rendered as HTML are reduced to text through
                        // TextTools.removeHTML, the only place lowerCaseMods is used.
                        if (tableString.startsWith("<html>")) {
                            tableString = TextTools.removeHTML(tableObject.toString(), lowerCaseMods);
                        }
                        if (fileFormat == MScanSpreadsheetFileWriter.FORMAT_CSV) {
                            // Commas are dropped rather than quoted, so a CSV cell holding 1,234
                            // is written as 1234 and each line keeps one field per column.
                            tableString = tableString.replace(",", "");
                        }
                        line.append(tableString);
                    } else {
                        // A null cell becomes a single space, so the field is never empty.
                        line.append(" ");
                    }
                    if (j < (columnCount - 1)) {
                        line.append(separatorChar);
                    }
                }
                buffer.write(line.toString());
                buffer.newLine();
                if (mWorker != null) {
                    // Each row adds an equal share of the worker range: with min 0, max 100 and 4
                    // rows, progress rises by 25 per row and reaches 100 after the last row;
                    // rowCount is at least 1 inside this loop, so the division is defined.
                    mWorker.mProgress +=
                            ((1.0 / rowCount) * (mMaxWorkerProgress - mMinWorkerProgress));
                    mWorker.updateProgress();

                }
            }
        } catch (IOException ioe) {
            throw new MScanException("Error while writing file " + fileName);
        } finally {
            try {
                // If close fails, the MScanException thrown here replaces any write error already
                // propagating from the catch above.
                buffer.close();
            } catch (IOException ioe) {
                throw new MScanException("Error while closing file " + fileName);
            }
        }
    }

    /**
     * Writes a single HTML table whose cells copy the alignment, colours and boldness that the
     * table's renderers produce, so the file resembles what the table shows.
     */
    public void saveHTML(String fileName, boolean writeHeader) throws MScanException {
        BufferedWriter buffer = null;
        StringBuffer line = null;
        Object tableObject = null;
        String tableString = null;
        Component tableComponent = null;
        DefaultTableCellRenderer tableRenderer = null;
        int columnCount = 0;
        int rowCount = 0;
        String color = null;

        if (mWorker != null) {
            mWorker.mProgress = mMinWorkerProgress;
            mWorker.updateProgress("Writing list...", (int) mWorker.mProgress);
        }

        try {
            buffer = new BufferedWriter(new FileWriter(fileName));
        } catch (IOException ioe) {
            throw new MScanException("Error while opening file " + fileName);
        }

        try {
            columnCount = mTable.getColumnCount();
            rowCount = mTable.getRowCount();

            // Apertura de la tabla:
            line = new StringBuffer("<html><body><table border=1 "
                    + "cellspacing=0 cellpadding=5>");
            buffer.write(line.toString());
            buffer.newLine();

            // Encabezado:
            if (writeHeader) {
                line = new StringBuffer("<tr>");
                for (int i = 0; i < columnCount; i++) {
                    // The header's default renderer is fetched for every column, so all header
                    // cells share one alignment and one background colour.
                    tableRenderer = (DefaultTableCellRenderer) mTable.
                            getTableHeader().getDefaultRenderer();
                    // Only CENTER and RIGHT are mapped explicitly; every other alignment value,
                    // including LEADING and TRAILING, is written as left.
                    switch (tableRenderer.getHorizontalAlignment()) {
                        case SwingConstants.CENTER:
                            line.append("<td align=\"center\"");
                            break;
                        case SwingConstants.RIGHT:
                            line.append("<td align=\"right\"");
                            break;
                        default:
                            line.append("<td align=\"left\"");
                    }
                    // getRGB packs alpha in the top byte, so an opaque colour gives eight hex
                    // digits and dropping the first two leaves RRGGBB; opaque white gives
                    // ffffffff, written as bgcolor=#ffffff.
                    color = Integer.toHexString(tableRenderer.getBackground().getRGB());
                    line.append(" bgcolor=#"
                            + color.substring(2, color.length()) + ">");
                    line.append("<font face=\"Arial\"><b>");
                    line.append(mTable.getColumnName(i));
                    line.append("</b></font></td>");
                }
                line.append("</tr>");
                buffer.write(line.toString());
                buffer.newLine();
            }

            // Registro:
            for (int i = 0; i < rowCount; i++) {
                line = new StringBuffer("<tr>");
                for (int j = 0; j < columnCount; j++) {
                    // Alignment comes from the cell renderer itself, while colours and font come
                    // from the prepared component, which carries per-cell settings.
                    tableRenderer = (DefaultTableCellRenderer) mTable.
                            getCellRenderer(i, j);
                    switch (tableRenderer.getHorizontalAlignment()) {
                        case SwingConstants.CENTER:
                            line.append("<td align=\"center\"");
                            break;
                        case SwingConstants.RIGHT:
                            line.append("<td align=\"right\"");
                            break;
                        default:
                            line.append("<td align=\"left\"");
                    }
                    // The renderer is prepared for this exact cell, so selection highlighting and
                    // any renderer-specific colouring carry into the export.
                    tableComponent = getRendererComponent(i, j);
                    color = Integer.toHexString(tableComponent.getBackground().getRGB());
                    line.append(" bgcolor=#"
                            + color.substring(2, color.length()) + ">");
                    color = Integer.toHexString(tableComponent.getForeground().getRGB());
                    line.append("<font face=\"Arial\" color=#"
                            + color.substring(2, color.length()) + ">");
                    if (tableComponent.getFont().isBold()) {
                        line.append("<b>");
                    }
                    tableObject = mTable.getValueAt(i, j);
                    if (tableObject != null) {
                        tableString = tableObject.toString();
                        // HTML cell text is embedded as markup: the six-character <html> prefix is
                        // skipped and everything from </html> on is cut, so <html><i>x</i></html>
                        // becomes <i>x</i>.
                        if (tableString.startsWith("<html>")) {
                            tableString = tableString.
                                    substring(6, tableString.indexOf("</html>"));
                        }
                        line.append(tableString);
                    } else {
                        // A null cell shows a dash here, unlike the space used in plain text.
                        line.append("-");
                    }
                    // The closing tag uses the same isBold check as the opening one, which keeps
                    // the <b> pair balanced.
                    if (tableComponent.getFont().isBold()) {
                        line.append("</b>");
                    }
                    line.append("</font></td>");
                }
                line.append("</tr>");
                buffer.write(line.toString());
                buffer.newLine();
                if (mWorker != null) {
                    mWorker.mProgress +=
                            ((1.0 / rowCount) * (mMaxWorkerProgress - mMinWorkerProgress));
                    mWorker.updateProgress();
                }
            }

            // Cierre de la tabla:
            line = new StringBuffer("</table></body></html>");
            // Closing tags are written after all rows; after an IOException they are skipped, but
            // the file is still closed in the finally block.
            buffer.write(line.toString());
            buffer.newLine();
        } catch (IOException ioe) {
            throw new MScanException("Error while writing file " + fileName);
        } finally {
            try {
                buffer.close();
            } catch (IOException ioe) {
                throw new MScanException("Error while closing file " + fileName);
            }
        }
    }

    /**
     * PDF, ODS and XLS follow the same three-step sequence on their writer: initializeDocument,
     * createDocument with the live JTable, then saveDocument, with only IOException translated
     * into MScanException.
     */
    public void savePDF(String fileName, boolean writeHeader) throws MScanException {
        MScanSpreadsheetPDFFileWriter scribe = null;

        scribe = new MScanSpreadsheetPDFFileWriter(fileName, writeHeader);
        // The spreadsheet writer reports progress over the fixed 0 to 100 range rather than over
        // this writer's own range.
        scribe.setWorker(mWorker, 0.0, 100.0);
        try {
            scribe.initializeDocument();
            scribe.createDocument(mTable);
            scribe.saveDocument();
        } catch (IOException ioe) {
            throw new MScanException("Error while writing file " + fileName);
        }
    }

    public void saveODS(String fileName, boolean writeHeader) throws MScanException {
        MScanSpreadsheetODSFileWriter scribe = null;

        // The ODS writer receives the header flag but not lowerCaseMods, which only the plain-text
        // path uses.
        scribe = new MScanSpreadsheetODSFileWriter(fileName, writeHeader);
        scribe.setWorker(mWorker, 0.0, 100.0);
        try {
            scribe.initializeDocument();
            scribe.createDocument(mTable);
            scribe.saveDocument();
        } catch (IOException ioe) {
            throw new MScanException("Error while writing file " + fileName);
        }
    }

    public void saveXLS(String fileName, boolean writeHeader) throws MScanException {
        MScanSpreadsheetXLSFileWriter scribe = null;

        scribe = new MScanSpreadsheetXLSFileWriter(fileName, writeHeader);
        scribe.setWorker(mWorker, 0.0, 100.0);
        try {
            scribe.initializeDocument();
            scribe.createDocument(mTable);
            scribe.saveDocument();
        } catch (IOException ioe) {
            throw new MScanException("Error while writing file " + fileName);
        }
    }

    /**
     * Returns the component that the cell renderer is configured into for this row and column;
     * saveHTML reads its background, foreground and font.
     */
    protected Component getRendererComponent(int row, int column) {
        TableCellRenderer renderer = null;

        renderer = mTable.getCellRenderer(row, column);
        return mTable.prepareRenderer(renderer, row, column);
    }
}
