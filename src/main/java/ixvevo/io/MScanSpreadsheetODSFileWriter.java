package ixvevo.io;

import java.io.IOException;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ixvevo.MScanException;

import org.odftoolkit.odfdom.OdfFileDom;
import org.odftoolkit.odfdom.doc.OdfSpreadsheetDocument;
import org.odftoolkit.odfdom.doc.office.OdfOfficeAutomaticStyles;
import org.odftoolkit.odfdom.doc.office.OdfOfficeSpreadsheet;
import org.odftoolkit.odfdom.doc.office.OdfOfficeStyles;
import org.odftoolkit.odfdom.doc.style.OdfStyle;
import org.odftoolkit.odfdom.doc.style.OdfStyleParagraphProperties;
import org.odftoolkit.odfdom.doc.style.OdfStyleTableColumnProperties;
import org.odftoolkit.odfdom.doc.style.OdfStyleTableRowProperties;
import org.odftoolkit.odfdom.doc.style.OdfStyleTextProperties;
import org.odftoolkit.odfdom.dom.element.table.TableTableElement;
import org.odftoolkit.odfdom.dom.element.table.TableTableCellElement;
import org.odftoolkit.odfdom.dom.element.table.TableTableRowElement;
import org.odftoolkit.odfdom.doc.text.OdfTextParagraph;
import org.odftoolkit.odfdom.doc.text.OdfTextSpan;
import org.odftoolkit.odfdom.dom.attribute.office.OfficeValueTypeAttribute;
import org.odftoolkit.odfdom.dom.element.OdfStyleBase;
import org.odftoolkit.odfdom.dom.style.OdfStyleFamily;
import org.w3c.dom.Node;

/**
  * Class that builds a OpenDocument Spreasheet File
  */
public final class MScanSpreadsheetODSFileWriter extends MScanSpreadsheetFileWriter {

  /**
   * Builds the spreadsheet in memory. Rows go into the current sheet until it holds 65536 rows;
   * that sheet is then attached and a new one is started. Nothing reaches disk until saveDocument.
   */
  private OdfSpreadsheetDocument mOutputDocument;
  private OdfFileDom mContentDom;
  private OdfFileDom mStylesDom;
  private OdfOfficeAutomaticStyles mContentAutoStyles;
  private OdfOfficeStyles mStylesOfficeStyles;
  private OdfOfficeSpreadsheet mOfficeSpreadsheet;
  private TableTableElement mOdfTable;
  private String mColumnStyleName;
  private String mRowStyleName;
  private String mUnderlineStyleName;
  private String mCellCenterStyleName;
  private String mCellCenterBoldStyleName;
  private String mCellRightStyleName;
  private String mCellRightBoldStyleName;
  private String mCellLeftStyleName;
  private String mCellLeftBoldStyleName;
  /**
   * Rows in the current sheet, header included; setTable resets it to zero.
   */
  private int mCurrentRow;
  private int mTablesCount;
  /**
   * Header texts kept so every overflow sheet can repeat them; null until a header is written.
   */
  private Vector mHeaderData;

  /**
    * Constructor
    * @param filename name of the file to be generated
    * @param writeHeader <code>true</code> when a header should be written, <code>false</code> otherwise
    * @throws MScanException when the writer cannot be created
    */
  public MScanSpreadsheetODSFileWriter(String filename, boolean writeHeader) throws MScanException {
    /* Let MScanSpreadsheetFileWriter constructor do stuff */
    super(filename, writeHeader);

    mOutputDocument = null;
    mContentDom = null;
    mStylesDom = null;
    mContentAutoStyles = null;
    mStylesOfficeStyles = null;
    mOfficeSpreadsheet = null;
    mOdfTable = null;
    mColumnStyleName = null;
    mRowStyleName = null;
    mUnderlineStyleName = null;
    mCellCenterStyleName = null;
    mCellCenterBoldStyleName = null;
    mCellRightStyleName = null;
    mCellRightBoldStyleName = null;
    mCellLeftStyleName = null;
    mCellLeftBoldStyleName = null;
    mCurrentRow = 0;
    mTablesCount = 0;
    mHeaderData = null;
  } // End of MScanSpreadsheetODSFileWriter


  /**
    * This method initializes the document
    * @throws IOException when the file cannot be created
    */
  public void initializeDocument() throws IOException {
    /* Open document and define their styles */
    setupDocument();
    // Must follow setupDocument, which sets mOfficeSpreadsheet. The sheet made by setTable is not
    // attached yet, so the clearing leaves it alone. initializeDocument must run before any header
    // or row is added, because those refer to the style names that addAutomaticStyles sets.
    cleanDocument();
    /* Create automatic styles */
    addAutomaticStyles();
  } // End of initializeDocument


  /**
    * This method gets the document dom and the corresponding office members
    * @throws IOException when the file cannot be created
    */
  private void setupDocument() throws IOException {
    try {
      mOutputDocument = OdfSpreadsheetDocument.newSpreadsheetDocument();
      mContentDom = mOutputDocument.getContentDom();
      mStylesDom = mOutputDocument.getStylesDom();
      mContentAutoStyles = mContentDom.getOrCreateAutomaticStyles();
      mStylesOfficeStyles = mOutputDocument.getOrCreateDocumentStyles();
      mOfficeSpreadsheet = mOutputDocument.getContentRoot();
      setTable();
    } catch (Exception e) {
      mOutputDocument = null;
      throw new IOException("Error while opening file " + mFilename + " (" + e.getMessage() + ")");
    } // End of try
  } // End of setupDocument


  /**
    * This method cleans the document
    */
  private void cleanDocument() {
    Node childNode;

    /* Remove previous contents */
    childNode = null;
    // Re-reads the first child after each removal, so the loop stops exactly when the content root
    // is empty, whatever the new document held.
    for (childNode = mOfficeSpreadsheet.getFirstChild(); childNode != null; childNode = mOfficeSpreadsheet.getFirstChild()) {
      mOfficeSpreadsheet.removeChild(childNode);
    } // End of for
  } // End of cleanDocument


  /**
    * This method adds a new Table to the output document
    */
  private void setTable() {
    /* Start a new sheet */
    mTablesCount++;
    mCurrentRow = 0;
    mOdfTable = new TableTableElement(mContentDom);
    // Sheets are named Sheet1, Sheet2 and so on, in creation order. The table is built detached
    // and attached only by appendTable or createDocument.
    mOdfTable.setTableNameAttribute("Sheet" + String.valueOf(mTablesCount));
  } // End of setTable

  private void setFontWeight(OdfStyleBase style, String value) {
    // Weight is set for Western, Asian and complex scripts, so bold shows whatever script the text
    // uses.
    style.setProperty(OdfStyleTextProperties.FontWeight, value);
    style.setProperty(OdfStyleTextProperties.FontWeightAsian, value);
    style.setProperty(OdfStyleTextProperties.FontWeightComplex, value);
  } // End of setFontWeight

  /**
    * This method adds automatic styles needed by the document
    */
  private void addAutomaticStyles() {
    OdfStyle style;

    /* Create automatic styles */
    style = null;

    // newStyle generates the style names, and the fields keep them for cells to refer to. A cell
    // made before this runs carries a null style name.
    style = mContentAutoStyles.newStyle(OdfStyleFamily.TableColumn);
    style.setProperty(OdfStyleTableColumnProperties.ColumnWidth, "2.5cm");
    mColumnStyleName = style.getStyleNameAttribute();

    style = mContentAutoStyles.newStyle(OdfStyleFamily.TableRow);
    style.setProperty(OdfStyleTableRowProperties.RowHeight, "0.5cm");
    mRowStyleName = style.getStyleNameAttribute();

    // The cell styles differ only in alignment and weight. addRow picks one from the Swing
    // renderer's horizontal alignment.
    style = mContentAutoStyles.newStyle(OdfStyleFamily.TableCell);
    style.setProperty(OdfStyleParagraphProperties.TextAlign, "center");
    mCellCenterStyleName = style.getStyleNameAttribute();

    style = mContentAutoStyles.newStyle(OdfStyleFamily.TableCell);
    style.setProperty(OdfStyleParagraphProperties.TextAlign, "center");
    setFontWeight(style,"bold");
    mCellCenterBoldStyleName = style.getStyleNameAttribute();

    style = mContentAutoStyles.newStyle(OdfStyleFamily.TableCell);
    style.setProperty(OdfStyleParagraphProperties.TextAlign, "right");
    mCellRightStyleName = style.getStyleNameAttribute();

    style = mContentAutoStyles.newStyle(OdfStyleFamily.TableCell);
    style.setProperty(OdfStyleParagraphProperties.TextAlign, "left");
    mCellLeftStyleName = style.getStyleNameAttribute();

    style = mContentAutoStyles.newStyle(OdfStyleFamily.TableCell);
    style.setProperty(OdfStyleParagraphProperties.TextAlign, "left");
    setFontWeight(style,"bold");
    mCellLeftBoldStyleName = style.getStyleNameAttribute();

    style = new OdfStyle(mContentDom);
    style = mContentAutoStyles.newStyle(OdfStyleFamily.Text);
    style.setStyleDataStyleNameAttribute("underline");
    style.setProperty(OdfStyleTextProperties.TextUnderlineStyle, "solid");
    mUnderlineStyleName = style.getStyleNameAttribute();
    mContentAutoStyles.appendChild(style);
  } // End of addAutomaticStyles


  /**
    * This method creates a ODS file
    * @param table table containing the data
    * @throws IOException when the file cannot be created
    */
  public void createDocument(JTable table) throws IOException {
    /* Declararions */
    String tableString;
    int rowCount;

    tableString = null;
    rowCount = -1;

    /* Process the table */
    if (mWorker != null) {
      mWorker.mProgress = mMinWorkerProgress;
      mWorker.updateProgress("Writing list...", (int)mWorker.mProgress);
    } // End of if
    try {
      /* Add header */
      if (mWriteHeader) {
        // The header is the first row of the first sheet and counts toward its row limit.
        addHeader(table);
      } // End of if
      /* Add remaining rows */
      rowCount = table.getRowCount();
      for (int i = 0; i < rowCount; i++) {
        addRow(table, i);
        if (mWorker != null) {
          mWorker.mProgress += (0.95 * (mMaxWorkerProgress - mMinWorkerProgress) * (1.0 / rowCount));
          mWorker.updateProgress();
        } // End of if
      } // End of for
      // Attaches only the current, last sheet. Earlier full sheets were attached by addRow when
      // they reached the row limit.
      mOfficeSpreadsheet.appendChild(mOdfTable);
    } catch (Exception e) {
      throw new IOException("Error while creating file" + mFilename + " (" + e.getMessage() + ")");
    }//End of try
  } // End of createDocument


  /**
    * This method appends the table to document
    */
  public void appendTable() {
    // Only this method and createDocument attach the current sheet. Callers of the Vector-based
    // addHeader and addRow must call it before saveDocument, or the last rows are not saved.
    mOfficeSpreadsheet.appendChild(mOdfTable);
  } // End of appendTable


  /**
    * This method adds a bold header to the document
    * @param table value table containing the header
    */
  private void addHeader(JTable table) {
    /* Declarations */
    TableTableRowElement odfRow;
    TableTableCellElement odfCell;
    int columnCount;

    odfRow = null;
    odfCell = null;
    columnCount = -1;

    /* Create dynamic Vector for later use */
    mHeaderData = new Vector();

    /* Create row */
    odfRow = new TableTableRowElement(mContentDom);
    odfRow.setTableStyleNameAttribute(mRowStyleName);
    columnCount = table.getColumnCount();
    for (int i = 0; i < columnCount; i++) {
      odfRow.appendChild(createCell(mCellCenterBoldStyleName, table.getColumnName(i)));
      // Names are remembered so sheets started by addRow can repeat this header.
      mHeaderData.add(table.getColumnName(i));
    } // End of for
    mOdfTable.appendChild(odfRow);
    mCurrentRow++;
  } // End of addHeader


  /**
    * This method adds a bold header to the document
    * @param headerData header data
    */
  public void addHeader(Vector<String> headerData) {
    /* Declarations */
    Object tableObject;
    TableTableRowElement odfRow;
    TableTableCellElement odfCell;
    int columnCount;

    tableObject = null;
    odfRow = null;
    odfCell = null;
    columnCount = -1;

    if (headerData != null) {
      // Keeps the caller's Vector itself, not a copy, so later changes to it show up in the
      // headers of overflow sheets. A null argument writes nothing and keeps the stored header.
      mHeaderData = headerData;
      /* Create row */
      odfRow = new TableTableRowElement(mContentDom);
      odfRow.setTableStyleNameAttribute(mRowStyleName);
      columnCount = headerData.size();
      for (int i = 0; i < columnCount; i++) {
        odfRow.appendChild(createCell(mCellCenterBoldStyleName, headerData.get(i)));
      } // End of for
      mOdfTable.appendChild(odfRow);
      mCurrentRow++;
    } // End of if
  } // End of addHeader


  /**
    * This method adds the header to a current new table if needed
    */
  public void addHeader() {
    // Replays the last header written. If no header was ever written, mHeaderData is null and
    // nothing is added.
    addHeader(mHeaderData);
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
    TableTableRowElement odfRow;
    TableTableCellElement odfCell;
    int columnCount;

    tableObject = null;
    tableRenderer = null;
    odfRow = null;
    odfCell = null;
    columnCount = -1;

    /* Add a table if the actual has the MAX limit of rows */
    if (mCurrentRow == 65536) {
      // A sheet holds at most 65536 rows, header included. With a header, the first sheet takes
      // the header plus 65535 data rows. The next data row (index 65535) then starts Sheet2, which
      // again opens with the header.
      appendTable();
      /* Creates a new table and sets the header if needed */
      setTable();
      if (mWriteHeader) {
        addHeader();
      } // End of if
    } // End of if

    /* Create row */
    odfRow = new TableTableRowElement(mContentDom);
    odfRow.setTableStyleNameAttribute(mRowStyleName);
    columnCount = table.getColumnCount();
    for (int j = 0; j < columnCount; j++) {
      tableObject = table.getValueAt(rowIndex,j);
      // A null value is written as "-".
      odfCell = (tableObject != null) ? createStringCell(tableObject.toString()) : createStringCell("-");
      // The cast requires every cell renderer to be a DefaultTableCellRenderer. Otherwise the
      // ClassCastException is turned into an IOException by createDocument.
      tableRenderer = (DefaultTableCellRenderer)(table.getCellRenderer(rowIndex,j));
      switch (tableRenderer.getHorizontalAlignment()) {
        case DefaultTableCellRenderer.CENTER : odfCell.setTableStyleNameAttribute(mCellCenterStyleName);
                                               break;
        case DefaultTableCellRenderer.RIGHT  : odfCell.setTableStyleNameAttribute(mCellRightStyleName);
                                               break;
        case DefaultTableCellRenderer.LEFT   :
        // LEFT and any other alignment value, such as LEADING or TRAILING, map to the left style.
        default                              : odfCell.setTableStyleNameAttribute(mCellLeftStyleName);
                                               break;
      } // End of switch
      odfRow.appendChild(odfCell);
    } // End of for
    mOdfTable.appendChild(odfRow);
    mCurrentRow++;
  } // End of addRow


  /**
    * This method adds a row to the document
    * @param rowData row data
    */
  public void addRow(Vector<String> rowData) {
    /* Declarations */
    Object tableObject;
    TableTableRowElement odfRow;
    TableTableCellElement odfCell;
    int columnCount;

    tableObject = null;
    odfRow = null;
    odfCell = null;
    columnCount = -1;

    // rowData must not be null. Its size sets this row's cell count, independent of the header
    // width, and these cells get no alignment style.
    columnCount = rowData.size();

    /* Add a table if the actual has the MAX limit of rows */
    if (mCurrentRow == 65536) {
      appendTable();
      /* Creates a new table and sets the header if needed */
      setTable();
      if (mWriteHeader) {
        addHeader();
      } // End of if
    } // End of if

    /* Create row */
    odfRow = new TableTableRowElement(mContentDom);
    odfRow.setTableStyleNameAttribute(mRowStyleName);
    for (int i = 0; i < columnCount; i++) {
      tableObject = rowData.get(i);
      odfCell = (tableObject != null) ? createStringCell(tableObject.toString()) : createStringCell("-");
      odfRow.appendChild(odfCell);
    } // End of for
    mOdfTable.appendChild(odfRow);
    mCurrentRow++;
  } // End of addRow


  /**
    * This method creates a new TableTableCellElement with style and content
    * @param cellStyle name of the style which the cell will be associated with
    * @param content text of the cell
    */
  private TableTableCellElement createCell(String cellStyle, String content) {
    TableTableCellElement cell;
    OdfTextParagraph paragraph;

    cell = new TableTableCellElement(mContentDom);
    // The text is stored twice: as the shown paragraph and as the cell's string value, typed as
    // string.
    paragraph = new OdfTextParagraph(mContentDom, null, content);
    cell.setTableStyleNameAttribute(cellStyle);
    cell.setOfficeStringValueAttribute(content);
    cell.setOfficeValueTypeAttribute(OfficeValueTypeAttribute.Value.STRING.toString());
    cell.appendChild(paragraph);
    return cell;
  } // createCell


  /**
    * This method parses HTML text
    * @param tableString table String
    */
  private TableTableCellElement createStringCell(String tableString) {
    /* Declarations */
    TableTableCellElement odfCell;
    OdfTextParagraph odfParagraph;
    StringBuffer str, spanStr;
    char c;
    boolean inTag;

    odfCell = null;
    odfParagraph = null;
    str = null;
    spanStr = null;
    c = (char)0;
    inTag = false;

    odfCell = new TableTableCellElement(mContentDom);
    odfParagraph = new OdfTextParagraph(mContentDom);
    /* Analyze string for HTML tags */
    if (tableString.startsWith("<html>")) {
      // Only strings starting with "<html>" are parsed. The text clearHtml returns is split on
      // angle brackets: text outside them stays plain, and text between '<' and the next '>'
      // becomes an underlined span. Example: "ab<cd>ef" gives text ab, underlined cd, text ef.
      tableString = clearHtml(tableString);
      str = new StringBuffer("");
      spanStr = new StringBuffer("");
      for (int i = 0; i < tableString.length(); i++) {
        c = tableString.charAt(i);
        if (c == '<') {
          inTag = true;
          if (str.length() > 0) {
            odfParagraph.appendChild(mContentDom.createTextNode(str.toString()));
            str = new StringBuffer("");
          } // End of if
        } else if (c == '>') {
          inTag = false;
          // Every '>' emits a span, even an empty one as in "<>".
          odfParagraph.appendChild(createTextSpan(spanStr.toString()));
          spanStr = new StringBuffer("");
        } else if (inTag) {
          spanStr.append(c);
        } else {
          str.append(c);
        } // End of if
      } // End of for

      if (str.length() > 0) {
        odfParagraph.appendChild(mContentDom.createTextNode(str.toString()));
      } // End of if
      // A '<' that is never closed still has its tail written, underlined.
      if (spanStr.length() > 0) {
        odfParagraph.appendChild(createTextSpan(spanStr.toString()));
      } // End of if
    /* Nothing to analyze - create simply a text node */
    } else {
      str = new StringBuffer(tableString);
      odfParagraph.appendChild(mContentDom.createTextNode(str.toString()));
    } // End of if

    odfCell.appendChild(odfParagraph);
    return odfCell;
  } // End of createStringCell


  /**
    * This method creates a text span element
    * @param str string containing the data
    */
  private OdfTextSpan createTextSpan(String str) {
    OdfTextSpan odfSpan;

    odfSpan = null;

    odfSpan = new OdfTextSpan(mContentDom);
    // Uses the text style made in addAutomaticStyles.
    odfSpan.setStyleName(mUnderlineStyleName);
    odfSpan.appendChild(mContentDom.createTextNode(str));
    return odfSpan;
  } // End of createTextSpan


  /**
  * This method writes the file
  * @throws IOException when the file cannot be created
  */
  public void saveDocument() throws IOException {
    /* Save the output document */
    try {
      // Only sheets already attached to the content root are saved.
      mOutputDocument.save(mFilename);
    } catch (Exception e) {
      throw new IOException("Error while writing file " + mFilename + " (" + e.getMessage() + ")");
    } // End of try
  } // End of saveDocument
} // End of MScanSpreadsheetODSFileWriter
