package ixvevo.io;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Component;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import ixvevo.MScanException;

/**
  * Class that builds a PDF File
  */
public final class MScanSpreadsheetPDFFileWriter extends MScanSpreadsheetFileWriter {
  /* Where data will be organized */
  private Document mPdfDocument;
  /**
   * One table at a time; it reaches the document only when createDocument or appendTable adds it.
   */
  private PdfPTable mPdfTable;

  /* Control styles for tables */
  private Font mRegularFont;
  private Font mBoldFont;

  /**
    * Constructor
    * @param filename name of the file to be generated
    * @param writeHeader <code>true</code> when a header should be written, <code>false</code> otherwise
    * @throws MScanException when the writer cannot be created
    */
  public MScanSpreadsheetPDFFileWriter(String filename, boolean writeHeader) throws MScanException {
    /* Let MScanSpreadsheetFileWriter constructor do stuff */
    super(filename, writeHeader);

    /* Declare what mYou need (surprise) */
    mPdfDocument = null;
    mPdfTable = null;

    // Helvetica at 9 pt. createStringCell copies these before coloring, so the shared fonts stay
    // unchanged.
    mRegularFont = new Font(Font.HELVETICA, 9);
    mBoldFont = new Font(Font.HELVETICA, 9, Font.BOLD);
  } // End of MScanSpreadsheetPDFFileWriter


  /**
    * This method initializes the document
    * @throws IOException when the file cannot be created
    */
  public void initializeDocument() throws IOException {
    try {
      /* Open document and build it */
      mPdfDocument = new Document();
      // Binds the document to the file, which is created here. A FileNotFoundException is already
      // an IOException and passes through unwrapped.
      PdfWriter.getInstance(mPdfDocument, new FileOutputStream(mFilename));
      mPdfDocument.open();
      /* Let's use A4 as our page size */
      mPdfDocument.setPageSize(PageSize.A4);
    } catch (DocumentException dee) {
      // Only DocumentException reaches this handler.
      mPdfDocument = null;
      throw new IOException("Error while opening file " + mFilename + " (" + dee.getMessage() + ")");
    } // End of try
  } // End of initializeDocument


  /**
    * This method creates a PDF file
    * @param table value table containing the data
    * @throws IOException when the file cannot be created
    */
  public void createDocument(JTable table) throws IOException {
    /* Declarations */
    TableColumn column;
    DefaultTableColumnModel columnModel;
    float[] columnWidth;
    String tableString;
    int rowCount;
    int columnCount;

    column = null;
    columnModel = null;
    columnWidth = null;
    tableString = null;
    rowCount = -1;
    columnCount = -1;

    /* Process the table */
    if (mWorker != null) {
       mWorker.mProgress = mMinWorkerProgress;
       mWorker.updateProgress("Writing list...", (int)mWorker.mProgress);
    } // End of if
    try {
      columnCount = table.getColumnCount();
      rowCount = table.getRowCount();
      // The cast requires a DefaultTableColumnModel. Only DocumentException is wrapped below; a
      // failed cast or other runtime exception passes through.
      columnModel = (DefaultTableColumnModel)table.getColumnModel();
      columnWidth = new float[columnCount];
      for (int i = 0; i < columnCount; i++) {
        column = columnModel.getColumn(i);
        // Preferred widths act as relative weights. Example: 75, 150 and 75 give 25%, 50% and 25%
        // of the full width set in initializeTable.
        columnWidth[i] = column.getPreferredWidth();
      } // End of for
      /* Let's start making the actual table */
      initializeTable(columnCount);
      // setWidths needs exactly one entry per column, so the table is built from the same
      // columnCount.
      mPdfTable.setWidths(columnWidth);
      /* Add header */
      if (mWriteHeader) {
        addHeader(table);
      } // End of if
      /* Add remaining rows */
      for (int i = 0; i < rowCount; i++) {
        addRow(table, i);
        if (mWorker != null) {
          mWorker.mProgress += (0.95 * (mMaxWorkerProgress - mMinWorkerProgress) * (1.0 / rowCount));
          mWorker.updateProgress();
        } // End of if
      } // End of for
      // The whole table is added at once, after all rows are built.
      mPdfDocument.add(mPdfTable);
    } catch (DocumentException dee) {
      throw new IOException("Error while creating file " + mFilename + " (" + dee.getMessage() + ")");
    } // End of try
  } // End of createDocument


  /**
    * This method initializes the table
    * @param columnCount number of columns that the table has
    */
  private void initializeTable(int columnCount) {
    mPdfTable = new PdfPTable(columnCount);
    // The table spans the full width available on the page.
    mPdfTable.setWidthPercentage(100);
  } // End of initializeTable


  /**
    * This method appends the table to the document
    * @throws IOException when the file cannot be created
    */
  public void appendTable() throws IOException {
    try {
      mPdfDocument.add(mPdfTable);
    } catch (DocumentException dee) {
      throw new IOException("Error while creating file " + mFilename + " (" + dee.getMessage() + ")");
    } // End of try
  } // End of appendTable


  /**
    * This method adds a custom colored header to the document
    * @param table value table containing the header
    */
  private void addHeader(JTable table) {
    /* Declarations */
    PdfPCell pdfCell;
    DefaultTableCellRenderer tableRenderer;
    int columnCount;

    pdfCell = null;
    tableRenderer = null;
    columnCount = -1;

    columnCount = table.getColumnCount();
    // All header cells share the alignment and background of the header's default renderer, whose
    // cast requires a DefaultTableCellRenderer.
    tableRenderer = (DefaultTableCellRenderer)(table.getTableHeader().getDefaultRenderer());
    for (int i = 0; i < columnCount; i++) {
      pdfCell = new PdfPCell(new Paragraph(table.getColumnName(i), mBoldFont));
      switch (tableRenderer.getHorizontalAlignment()) {
        case DefaultTableCellRenderer.CENTER : pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                                               break;
        case DefaultTableCellRenderer.RIGHT  : pdfCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                               break;
        case DefaultTableCellRenderer.LEFT   :
        default                              : pdfCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                               break;
      } // End of switch
      pdfCell.setBackgroundColor(tableRenderer.getBackground());
      // PdfPTable fills cells row by row, so exactly columnCount cells here form one header row.
      mPdfTable.addCell(pdfCell);
    } // End of for
  } // End of addHeader


  /**
    * This method adds a header to the document
    * @param headerData header data
    */
  public void addHeader(Vector<String> headerData) {
    /* Declarations */
    PdfPCell pdfCell;
    int columnCount;

    pdfCell = null;
    columnCount = -1;

    columnCount = headerData.size();
    // The first Vector call fixes the table's column count. Later header and row vectors must have
    // that same size, or their cells wrap across rows. Columns get equal widths, since setWidths
    // is not called on this path.
    if (mPdfTable == null) {
      initializeTable(columnCount);
    } // End of if

    for (int i = 0; i < columnCount; i++) {
      pdfCell = new PdfPCell(new Paragraph(headerData.get(i), mBoldFont));
      mPdfTable.addCell(pdfCell);
    } // End of for
  } // End of addHeader



  /**
    * This method adds the row to the document contents
    * @param table value table containing the data
    * @param rowIndex row which will be written
    */
  private void addRow(JTable table, int rowIndex) {
    /* Declarations */
    Object tableObject;
    DefaultTableCellRenderer tableRenderer;
    Component tableComponent;
    PdfPCell pdfCell;
    int columnCount;

    tableObject = null;
    tableRenderer = null;
    tableComponent = null;
    pdfCell = null;
    columnCount = -1;
    boolean isBold = false;
    Color color = null;

    columnCount = table.getColumnCount();
    for (int j = 0; j < columnCount; j++) {
      tableComponent = getRendererComponent(table, rowIndex, j);
      // The bold weight and foreground color of the renderer component carry over to the PDF text,
      // and its background to the cell.
      isBold = tableComponent.getFont().isBold();
      color = tableComponent.getForeground();

      tableObject = table.getValueAt(rowIndex,j);
      // A null value is written as "-" in plain black, whatever the renderer shows.
      pdfCell = (tableObject != null) ? createStringCell(tableObject.toString(), isBold, color) : createStringCell("-", false, Color.black);
      tableRenderer = (DefaultTableCellRenderer)(table.getCellRenderer(rowIndex,j));
      switch (tableRenderer.getHorizontalAlignment()) {
        case DefaultTableCellRenderer.CENTER : pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                                               break;
        case DefaultTableCellRenderer.RIGHT  : pdfCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                               break;
        case DefaultTableCellRenderer.LEFT   :
        default                              : pdfCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                               break;
      } // End of switch
      pdfCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
      pdfCell.setBackgroundColor(tableComponent.getBackground());
      mPdfTable.addCell(pdfCell);
    } // End of for
  } // End of addRow


  /**
    * This method adds a row to the document
    * @param rowData row data
    */
  public void addRow(Vector<String> rowData) {
    /* Declarations */
    Object tableObject;
    PdfPCell pdfCell;
    int columnCount;

    tableObject = null;
    pdfCell = null;
    columnCount = -1;

    columnCount = rowData.size();
    // Creates the table lazily, as addHeader(Vector) does. This table reaches the document only
    // through appendTable.
    if (mPdfTable == null) {
      initializeTable(columnCount);
    } // End of if

    for (int j = 0; j < columnCount; j++) {
      tableObject = rowData.get(j);
      pdfCell = (tableObject != null) ? createStringCell(tableObject.toString(), false, Color.black) : createStringCell("-", false, Color.black);
      mPdfTable.addCell(pdfCell);
    } // End of for
  } // End of addRow


  /**
    * This method parses HTML text
    * @param tableString table String
    */
  private PdfPCell createStringCell(String tableString, boolean bold, Color color) {
    /* Declarations */
    PdfPCell pdfCell;
    Paragraph pdfParagraph;
    StringBuffer str, spanStr;
    char c;
    boolean inTag;
    Font font;

    pdfCell = null;
    pdfParagraph = null;
    str = null;
    spanStr = null;
    c = (char)0;
    inTag = false;
    font = null;

    // A copy, so setColor does not change the shared fonts used by other cells.
    font = new Font(bold ? mBoldFont : mRegularFont);
    font.setColor(color);
    pdfParagraph = new Paragraph();
    /* Analyze string for HTML tags */
    if (tableString.startsWith("<html>")) {
      // Only strings starting with "<html>" are parsed. Text between '<' and the next '>' becomes
      // an underlined chunk and the rest stays plain. Every '>' gives a chunk, even an empty one,
      // and an unclosed '<' tail is underlined.
      tableString = clearHtml(tableString);
      str = new StringBuffer("");
      spanStr = new StringBuffer("");
      for (int i = 0; i < tableString.length(); i++) {
        c = tableString.charAt(i);
        if (c == '<') {
          inTag = true;
          if (str.length() > 0) {
            pdfParagraph.add(new Chunk(str.toString(), font));
            str = new StringBuffer("");
          } // End of if
        } else if (c == '>') {
          inTag = false;
          pdfParagraph.add(createUnderlineChunk(spanStr.toString(), font));
          spanStr = new StringBuffer("");
        } else if (inTag) {
          spanStr.append(c);
        } else {
          str.append(c);
        } // End of if
      } // End of for

      if (str.length() > 0) {
        pdfParagraph.add(new Chunk(str.toString(), font));
      }//End of if
      if (spanStr.length() > 0) {
        pdfParagraph.add(createUnderlineChunk(spanStr.toString(), font));
      }//End of if
    /* Nothing to analyze - create simply a text node */
    } else {
      str = new StringBuffer(tableString);
      pdfParagraph.add(new Chunk(str.toString(), font));
    } // End of if

    pdfCell = new PdfPCell(pdfParagraph);
    return pdfCell;
  } // End of createStringCell


  /**
    * This method creates a text underlined chunk
    * @param str string containing the data
    * @param font font that the chunk will use
    */
  private Chunk createUnderlineChunk(String str, Font font) {
    Chunk pdfChunk;

    pdfChunk = null;

    pdfChunk = new Chunk(str, font);
    // Underline 0.1 pt thick, drawn 1 pt below the baseline.
    pdfChunk.setUnderline(0.1f, -1f);
    return pdfChunk;
  } // End of createUnderlineChunk


  /**
    * This method writes the file
    * @throws IOException when the file cannot be created
    */
  public void saveDocument() throws IOException {
    /* Save the output document */
    try {
      // close() finishes the PDF and writes it out; nothing can be added afterwards.
      mPdfDocument.close();
    } catch (Exception e) {
      throw new IOException("Error while writing file " + mFilename + " (" + e.getMessage() + ")");
    } // End of try
  } // End of saveDocument
} // End of MScanSpreadsheetPDFFileWriter
