package ixvevo.io;

import java.awt.Component;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;

import ixvevo.MScanException;

/**
 * Class that builds an Excel 97-2003 (.xls) spreadsheet file. Rows go into the current sheet
 * until it holds 65536 rows, the most the format allows; a new sheet is then started and, when a
 * header is written, opens with the header again. Nothing reaches disk until saveDocument.
 */
public final class MScanSpreadsheetXLSFileWriter extends MScanSpreadsheetFileWriter
{
    /**
     * Rows per sheet allowed by the .xls format, header included.
     */
    private static final int MAX_ROWS = 65536;

    private HSSFWorkbook mWorkbook = null;
    private HSSFSheet mSheet = null;

    /**
     * Cell styles: header, then left, center and right aligned, each plain and bold.
     */
    private HSSFCellStyle mHeaderStyle = null;
    private HSSFCellStyle[] mCellStyles = null;
    private HSSFCellStyle[] mCellBoldStyles = null;

    /**
     * Font of the underlined parts of HTML cells.
     */
    private HSSFFont mUnderlineFont = null;

    /**
     * Rows in the current sheet, header included.
     */
    private int mCurrentRow = 0;
    private int mSheetsCount = 0;

    /**
     * Header texts kept so every overflow sheet can repeat them; null until a header is written.
     */
    private Vector<String> mHeaderData = null;

    /**
     * Constructor
     *
     * @param filename    name of the file to be generated
     * @param writeHeader <code>true</code> when a header should be written, <code>false</code>
     *                    otherwise
     * @throws MScanException when the writer cannot be created
     */
    public MScanSpreadsheetXLSFileWriter(String filename, boolean writeHeader) throws MScanException
    {
        super(filename, writeHeader);
    }

    /**
     * Creates the workbook, its styles and the first sheet. Must run before anything is added.
     */
    public void initializeDocument() throws IOException
    {
        HorizontalAlignment[] alignments = {HorizontalAlignment.LEFT, HorizontalAlignment.CENTER,
            HorizontalAlignment.RIGHT};
        HSSFFont boldFont = null;

        mWorkbook = new HSSFWorkbook();
        boldFont = mWorkbook.createFont();
        boldFont.setBold(true);
        mUnderlineFont = mWorkbook.createFont();
        mUnderlineFont.setUnderline(Font.U_SINGLE);

        mHeaderStyle = mWorkbook.createCellStyle();
        mHeaderStyle.setAlignment(HorizontalAlignment.CENTER);
        mHeaderStyle.setFont(boldFont);

        mCellStyles = new HSSFCellStyle[alignments.length];
        mCellBoldStyles = new HSSFCellStyle[alignments.length];
        for (int i = 0; i < alignments.length; i++)
        {
            mCellStyles[i] = mWorkbook.createCellStyle();
            mCellStyles[i].setAlignment(alignments[i]);
            mCellBoldStyles[i] = mWorkbook.createCellStyle();
            mCellBoldStyles[i].setAlignment(alignments[i]);
            mCellBoldStyles[i].setFont(boldFont);
        }
        setSheet();
    }

    /**
     * Starts a new, empty sheet named Sheet1, Sheet2 and so on.
     */
    private void setSheet()
    {
        mSheetsCount++;
        mSheet = mWorkbook.createSheet("Sheet" + mSheetsCount);
        mCurrentRow = 0;
    }

    /**
     * Writes the table's header (when asked) and rows. Each cell takes the alignment of its
     * renderer and the bold weight of the rendered component; a null value is written as "-".
     *
     * @param table table containing the data
     * @throws IOException when a cell cannot be rendered
     */
    public void createDocument(JTable table) throws IOException
    {
        Vector<String> header = null;
        int rowCount = -1;

        if (mWorker != null)
        {
            mWorker.mProgress = mMinWorkerProgress;
            mWorker.updateProgress("Writing list...", (int)mWorker.mProgress);
        }
        try
        {
            if (mWriteHeader)
            {
                header = new Vector<String>();
                for (int i = 0; i < table.getColumnCount(); i++)
                {
                    header.add(table.getColumnName(i));
                }
                addHeader(header);
            }
            rowCount = table.getRowCount();
            for (int i = 0; i < rowCount; i++)
            {
                addRow(table, i);
                if (mWorker != null)
                {
                    mWorker.mProgress += (0.95 * (mMaxWorkerProgress - mMinWorkerProgress) * (1.0 / rowCount));
                    mWorker.updateProgress();
                }
            }
        }
        catch (RuntimeException re)
        {
            throw new IOException("Error while creating file " + mFilename + " (" + re.getMessage() + ")");
        }
    }

    /**
     * Sheets belong to the workbook from the moment they are created, so there is nothing left to
     * attach; the method exists for the writers that build their tables apart.
     */
    public void appendTable()
    {
    }

    /**
     * Adds a bold, centred header row and keeps it for the overflow sheets. A null header writes
     * nothing.
     *
     * @param headerData header texts
     */
    public void addHeader(Vector<String> headerData)
    {
        HSSFRow row = null;
        HSSFCell cell = null;

        if (headerData != null)
        {
            mHeaderData = headerData;
            row = mSheet.createRow(mCurrentRow++);
            for (int i = 0; i < headerData.size(); i++)
            {
                cell = row.createCell(i);
                cell.setCellStyle(mHeaderStyle);
                cell.setCellValue(new HSSFRichTextString(headerData.get(i)));
            }
        }
    }

    /**
     * Adds a row of left aligned cells; a null value is written as "-".
     *
     * @param rowData row data
     */
    public void addRow(Vector<String> rowData)
    {
        HSSFRow row = null;
        String value = null;

        row = createRow();
        for (int i = 0; i < rowData.size(); i++)
        {
            value = rowData.get(i);
            setCell(row, i, value != null ? value : "-", mCellStyles[0]);
        }
    }

    /**
     * Adds one table row, with the renderer's alignment and weight.
     */
    private void addRow(JTable table, int rowIndex)
    {
        HSSFRow row = null;
        Object tableObject = null;
        Component tableComponent = null;
        int alignment = 0;

        row = createRow();
        for (int j = 0; j < table.getColumnCount(); j++)
        {
            tableObject = table.getValueAt(rowIndex, j);
            tableComponent = getRendererComponent(table, rowIndex, j);
            // The cast requires every cell renderer to be a DefaultTableCellRenderer, as in the
            // other spreadsheet writers.
            switch (((DefaultTableCellRenderer)table.getCellRenderer(rowIndex, j)).getHorizontalAlignment())
            {
                case DefaultTableCellRenderer.CENTER:
                    alignment = 1;
                    break;
                case DefaultTableCellRenderer.RIGHT:
                    alignment = 2;
                    break;
                default:
                    alignment = 0;
                    break;
            }
            setCell(row, j, tableObject != null ? tableObject.toString() : "-",
                tableComponent.getFont().isBold() ? mCellBoldStyles[alignment] : mCellStyles[alignment]);
        }
    }

    /**
     * Creates the next row, first starting a new sheet (with the header again) when the current
     * one is full.
     */
    private HSSFRow createRow()
    {
        if (mCurrentRow == MAX_ROWS)
        {
            setSheet();
            if (mWriteHeader)
            {
                addHeader(mHeaderData);
            }
        }
        return mSheet.createRow(mCurrentRow++);
    }

    /**
     * Sets a text cell. Text starting with "&lt;html&gt;" is reduced to plain text, and the parts
     * that clearHtml marks with angle brackets (the underlined ones) are underlined.
     */
    private void setCell(HSSFRow row, int column, String text, HSSFCellStyle style)
    {
        HSSFCell cell = null;
        HSSFRichTextString richText = null;
        StringBuffer plain = null;
        Vector<int[]> underlined = null;
        int start = -1;
        char c = 0;

        cell = row.createCell(column);
        cell.setCellStyle(style);
        if (text.startsWith("<html>"))
        {
            text = clearHtml(text);
            plain = new StringBuffer("");
            underlined = new Vector<int[]>();
            for (int i = 0; i < text.length(); i++)
            {
                c = text.charAt(i);
                if (c == '<')
                {
                    start = plain.length();
                }
                else if (c == '>')
                {
                    if (start != -1)
                    {
                        underlined.add(new int[] {start, plain.length()});
                    }
                    start = -1;
                }
                else
                {
                    plain.append(c);
                }
            }
            // An unclosed '<' underlines the rest of the text.
            if (start != -1)
            {
                underlined.add(new int[] {start, plain.length()});
            }
            richText = new HSSFRichTextString(plain.toString());
            for (int[] span : underlined)
            {
                if (span[1] > span[0])
                {
                    richText.applyFont(span[0], span[1], mUnderlineFont);
                }
            }
        }
        else
        {
            richText = new HSSFRichTextString(text);
        }
        cell.setCellValue(richText);
    }

    /**
     * Writes the workbook to the file.
     *
     * @throws IOException when the file cannot be written
     */
    public void saveDocument() throws IOException
    {
        FileOutputStream stream = null;

        try
        {
            stream = new FileOutputStream(mFilename);
            mWorkbook.write(stream);
        }
        catch (IOException ioe)
        {
            throw new IOException("Error while writing file " + mFilename + " (" + ioe.getMessage() + ")");
        }
        finally
        {
            if (stream != null)
            {
                stream.close();
            }
            mWorkbook.close();
        }
    }
}
