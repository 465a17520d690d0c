package ixvevo.ui.tables;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.CellEditor;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import ixvevo.system.MScanSystemTools;
import ixvevo.text.TextTools;
import ixvevo.ui.MScanFrame;

/**
 * The model for abstract JPanel subclasses with a JTable in JScrollPane 
 * panel.
 */
public abstract class MScanTablePanel extends JPanel implements ActionListener,
        MouseListener, MouseMotionListener, PropertyChangeListener {

    /**
     * MScanTableFrame containing this panel.
     */
    public MScanTableFrame mTableFrame = null;

    /**
     * The main table.
     */
    public JTable mTable = null;

    /**
     * The table model.
     */
    public DefaultTableModel mTableModel = null;

    /**
     * The main table scrolling panel.
     */
    public JScrollPane mTableScrollPanel = null;

    /**
     * Current sorting mode.
     */
    public int mSortMode = 0;

    /**
     * The view mode.
     */
    public int mViewMode = 0;
    
    /**
     * Popup menu to be attached to the table.
     */
    public JPopupMenu mPopupMenu = null;
    
    /**
     * List of color codes for the table columns.
     */
    protected Color[] mColumnColors = null;

    /**
     * Copies of the TableColumn objects as they were created in
     * prepareTable(). Each column is identified by its model index:
     *     
     *     new Integer(i).
     */
    protected TableColumn[] mModelColumns = null; 

    /**
     * Whether paste and delete key bindings are installed on the table.
     */
    protected boolean mPasteAllowed = false;
    
    
    // Methods ----------------------------------------------------------------

    public MScanTablePanel(MScanTableFrame tableFrame) {
        super();
        // No table is built here. prepareTable must run before any listener, clipboard or find
        // method, since they all dereference mTable.
        mTableFrame = tableFrame;    
	}


   /**
    * This method should prepare popup menu.
    */
    protected abstract void preparePopup();

    /**
     * This method should sort the table rows.
     *
     * @param sortMode The sorting mode.
     * @return True if the rows were sorted.
     */
    protected abstract boolean sortRows(int sortMode);

    /**
     * This method should update the table contents.
     *
     * @return True if the table was updated.
     */
    protected abstract boolean updateTable();
    
    /**
     * This method should set the colors of the table columns.
     */
    protected abstract void setColumnColors();

    
    /**
     * This method should return the number of table columns. It will be 
     * called on embedded tables in several methods.
     * 
     * @return The number of columns in the information part of the table.
     */
    protected abstract int getInfoColumnsCount();

    /**
     * This method should return a list of column names. It will be 
     * called on embedded tables in several methods.
     * 
     * @return A list of column names in the information part of a table.
     */
    protected abstract String[] getInfoColumnNames();
    

    // ActionListener interface -----------------------------------------------
    
    /**
     * This routine listens to widget hooks on this panel.
     * 
     * @param e Event reported.
     */
    public void actionPerformed(ActionEvent e) {
    }

        
    // MouseListener interface ------------------------------------------------
    
    /**
     * This routine listens to mouse actions in embedded tables
     * when these occur and as long as they last.
     * 
     * @param  e Mouse event signalled on mouse press based on the display
     *           index. Coordinates received contain the information on the
     *           display index.
     */
    public void mousePressed(MouseEvent e) {
        Point p = null;     // Mouse location coordinates
        int col = -1;       // Table position
        int row = -1;       // Table position

        p = new Point(e.getX(), e.getY());
        // columnAtPoint gives -1 outside any column, and that stays -1 after conversion. The test
        // uses the model index, so the counter column still selects the whole row after it is
        // dragged elsewhere in the view.
        col = mTable.convertColumnIndexToModel(mTable.columnAtPoint(p));
        row = mTable.rowAtPoint(p);

        // Pressing inside the first model column selects the whole row
        if (row != -1)
            if (col == 0)
                mTable.setColumnSelectionInterval(0,
                                             mTable.getColumnModel().getColumnCount() - 1);

        // Check whether popup menu should be active
        maybeShowPopup(e);
    }
    
    /**
     * This routine listens to mouse actions in embedded tables
     * when these occur and as long as they last.
     * 
     * @param  e Mouse event signalled on mouse click based on the display
     *           index. Coordinates received contain the information on the
     *           display index.
     */
    public void mouseClicked(MouseEvent e) {
        // Check whether popup menu should be active
        maybeShowPopup(e);
    }
    
    /**
     * This routine listens to mouse actions in embedded tables
     * when these occur and as long as they last.
     * 
     * @param  e Mouse event signalled on mouse enter based on the display
     *           index. Coordinates received contain the information on the
     *           display index.
     */
    public void mouseEntered(MouseEvent e) {
    }

    /**
     * This routine listens to mouse actions in embedded tables
     * when these occur and as long as they last.
     * 
     * @param  e Mouse event signalled on mouse exit based on the display
     *           index. Coordinates received contain the information on the
     *           display index.
     */
    public void mouseExited(MouseEvent e) {
    }
    
    /**
     * This routine listens to mouse actions in embedded tables
     * when these occur and as long as they last.
     * 
     * @param  e Mouse event signalled on mouse release based on the display
     *           index. Coordinates received contain the information on the
     *           display index.
     */
    public void mouseReleased(MouseEvent e) {
        mTable.getTableHeader().invalidate();
        mTable.getTableHeader().repaint();

        // Check whether popup menu should be active
        maybeShowPopup(e);
    }
    
    /**
     * This routine listens to mouse actions in embedded tables
     * when these occur and as long as they last.
     * 
     * @param  e Mouse event signalled on mouse dragging based on the display
     *           index. Coordinates received contain the information on the
     *           display index.
     */
    public void mouseDragged(MouseEvent e) {
        Point p = null;     // Mouse location coordinates
        int col = -1;       // Table position
        int row = -1;       // Table position

        p = new Point(e.getX(), e.getY());
        col = mTable.convertColumnIndexToModel(mTable.columnAtPoint(p));
        row = mTable.rowAtPoint(p);
        
        // Dragging inside the first model column selects the whole row
        if (row != -1)
            if (col == 0)
                mTable.setColumnSelectionInterval(0,
                                             mTable.getColumnModel().getColumnCount() - 1);

        mTable.getTableHeader().invalidate();
        mTable.getTableHeader().repaint();
    }

    // MouseMotionListener interface ------------------------------------------
    
    /**
     * This routine listens to mouse actions in embedded tables
     * when these occur and as long as they last.
     * 
     * @param  e Mouse event signalled on mouse motion based on the display
     *           index. Coordinates received contain the information on the
     *           display index.
     */
    public void mouseMoved(MouseEvent e) {
    }
    
    // PropertyChangeListener interface ---------------------------------------
    
    /**
     * This routine listens to property changes of the table columns.
     * 
     * @param e Event reported.
     */
    public void propertyChange(PropertyChangeEvent e) {

        // Only preferred-width changes resize the frame, because getTableWidth sums preferred
        // widths. Other column property changes are ignored.
        if (e.getPropertyName().equals("preferredWidth")) {
            // Resizing table columns changes the table size, so the
            // frame is resized appropriately.
            mTableFrame.setSize();
        } else return;
    }

    //------------------------------------------------------------------------

    /**
     * Common part of the table frame definition.
     * 
     * @param rows Number of displayed rows
     */
    public void prepareTable(int rows) {

        // Setup table and table model
        mTableModel = new DefaultTableModel(getColumnNames(), rows);
        mTable = new MScanTable(mTableModel);

        // Prepare a copy of table columns that may not be among currently
        // added to the table
        mModelColumns = new TableColumn[mTable.getColumnCount()];
        // Tag each column with its model index
        for (int i = 0; i < mTable.getColumnCount(); i++) {
            // These same TableColumn objects are re-added by showColumn. Listeners and renderers
            // attached to them stay in place while a column is hidden.
            mModelColumns[i] = ((DefaultTableColumnModel) mTable.getColumnModel()).getColumn(i);
            // The Integer model index becomes the column identifier. getTableColumn(int) relies on
            // this to find a column by JTable.getColumn, and it keeps working after columns are
            // hidden or moved.
            mModelColumns[i].setIdentifier(new Integer(i));
        }

        if (MScanSystemTools.isMacOS()) mTable.setGridColor(Color.black);
        
        // With auto-resize off, each column keeps its preferred width. getTableWidth and
        // resizeTable rely on this to know the table width.
        mTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
        setTableMouseListeners();
        // Called before any column is hidden, so every model column gets the width listener.
        setTablePropertyListeners();
    }

    //---CLIPBOARD ---------------------------------------------------------

    /**
     * Set the variable regulating table paste operations.
     *
     * @param paste If true, allow paste to table
     */
    public void setPasteAllowed(boolean paste) {
        mPasteAllowed = paste;
    }
    
    //---

    /**
     * Installs an MScanTableHeader and header cell renderers on the table.
     *
     * @param setTooltips True if manual tooltip setting should take place.
     * @param tooltipsColumnOffset The first column index used for tooltips.
     * @param tooltipsPrefix The prefix used to generate tooltip string.
     */
    public void setHeader(boolean setTooltips, int tooltipsColumnOffset,
            String tooltipsPrefix) {
        
        MScanTableHeader header = null;
        DefaultTableColumnModel colModel = null;

        header = 
                new MScanTableHeader(this, setTooltips, tooltipsColumnOffset,
                                tooltipsPrefix);     
        mTable.setTableHeader(header);
        mTable.getTableHeader().addMouseListener(header);

        colModel = (DefaultTableColumnModel) mTable.getColumnModel();
        // Only columns in the view at call time get the header renderer. Call this before hiding
        // any column.
        for (int i = 0; i < mTable.getColumnCount(); i++) {
            colModel.getColumn(i).setHeaderRenderer(
                                        new MScanTableHeaderCellRenderer(
                                                mTable.getTableHeader().getDefaultRenderer(),
                                                    false));
        }
    }

    /**
     * Overrides manually set tooltip values.
     * 
     * @param toolString An array of strings containing tooltips for the table 
     *        columns.
     */
    public void setHeaderTooltips(String[] toolString) {
        ((MScanTableHeader) mTable.getTableHeader()).setToolTipStrings(toolString);
    }
    
    //---
    
    /**
     * Register mouse listeners to the table.
     */
    public void setTableMouseListeners() {
        mTable.setColumnSelectionAllowed(true);
        mTable.setRowSelectionAllowed(true);

        mTable.addMouseListener(this);
        mTable.addMouseMotionListener(this);
    }

    /**
     * Register property change listeners to the table columns.
     */
    public void setTablePropertyListeners() {
        
        DefaultTableColumnModel colModel = null; // Table column model

        if (mTable != null) {
            colModel = (DefaultTableColumnModel) mTable.getColumnModel();
            for (int i = 0; i < mTable.getColumnCount(); i++)
                colModel.getColumn(i).addPropertyChangeListener(this);
        }
    }

    //---
    
    /**
     * Add number counter to the first table column.
     */
    protected void setTableCounter() {
        
        if (mTable != null) {
            // Writes 1-based numbers into model column 0 of every row; row 0 shows 1.
            for (int i = 0; i < mTableModel.getRowCount(); i++) {
                mTableModel.setValueAt(new Integer(i + 1), i, 0);
            }
        }
    }

    //---CLIPBOARD ---------------------------------------------------------

    /**
     * Table clipboard operations: copy, paste (optional), delete (optional)
     * attached to the respective handles.
     */
    protected void setKeyBindings() {

        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT keeps these keys working while a cell editor inside
        // the table has focus.
        InputMap iMap = mTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap aMap = mTable.getActionMap();
        // The menu shortcut mask is Command on macOS and Ctrl elsewhere.
        int Accelerator =
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, Accelerator), "Copy");
        aMap.put("Copy", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                copyToClipboard();
            }
        });
        
        // mPasteAllowed is read only here. setPasteAllowed must be called before setKeyBindings,
        // and later changes add or remove no bindings.
        if (mPasteAllowed) {
            iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, Accelerator), "Paste");
            aMap.put("Paste", new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    pasteFromClipboard();
                }
            });
            
            iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "Delete");
            aMap.put("Delete", new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    clearSelected();
                }
            });
        }
        
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_CONTEXT_MENU, 0), "Context menu");
        aMap.put("Context menu", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                Rectangle r = null;
                int row = 0;
                int col = 0;
                int xPos = 0;
                int yPos = 0;

                if (mTable != null) {
                    // Show the menu below the selected cell, if any
                    if ((row = mTable.getSelectedRow()) >= 0) {
                        col = mTable.getSelectedColumn();
                        r = mTable.getCellRect(row, col, true);
                        // getWidth is the panel's width, since AbstractAction has none. It keeps
                        // the menu's left edge inside the panel.
                        xPos = Math.min(r.x + r.width, getWidth());
                        yPos = r.y + r.height;
                    }
                    // Without a selected row the menu opens at the table's top-left corner.
                    // preparePopup must leave mPopupMenu set here, as it is shown without a null
                    // check.
                    preparePopup();
                    mPopupMenu.show(mTable, xPos, yPos);
                }
            }
        });
    }
    
    
    // Utility methods --------------------------------------------------------

    /**
     * Retrieve the embedded table.
     *
     * @return The table
     */
    public JTable getTable() {
        return mTable;
    }
    
    /**
     * Get instantaneous table size.
     * 
     * @return The table size in pixels
     */
    public Dimension getTableSize() {
        return new Dimension(getTableWidth(), getTableHeight());
    }

    /**
     * Get instnataneous column object associated with the given identfier.
     * 
     * @param  id An identification object associated with this table column.
     * @return TableColumn with the given id in the table. The method returns
     *         null if the column cannot be found (removed from table).
     */
    public TableColumn getTableColumn(Integer id) {
        
        TableColumn column = null;
        
        try {
            // JTable.getColumn throws IllegalArgumentException for an identifier not in the view.
            // That is mapped to null, so null means the column is hidden.
            column = mTable.getColumn(id);
        } catch (IllegalArgumentException iae) {
            column = null;
        }
        
        return column;
    }
    
    /**
     * Same as getTableColumn(Integer id).
     * 
     * @param  index Column identification index
     * @return Same as for getTableColumn(Integer id)
     */
    public TableColumn getTableColumn(int index) {
        return getTableColumn(new Integer(index));
    }
    
    /**
     * Get a column object associated with the given index as when it was
     * added to the model table.
     * 
     * @param  index Column identification in model table.
     * @return TableColumn with the given index, or null if the index is
     *         out of range.
     */
    public TableColumn getModelColumn(int index) {

        TableColumn column = null;
        
        // Unlike getTableColumn, this returns the column whether or not it is currently shown.
        if (mModelColumns != null)
            if (index >= 0 && index < mModelColumns.length)
                column = mModelColumns[index];
        
        return column;
    }
    
    /**
     * Get instantaneous table height.
     * 
     * @return The table height in pixels
     */
    public int getTableHeight() {
        
        int height = 0;

        if (mTable != null) {
            // Worked example: 10 rows of height 16 plus a 20-pixel header give 180, before the
            // header and scroll pane insets are added.
            height = mTable.getRowCount() * mTable.getRowHeight() +
                        mTable.getTableHeader().getHeight();
            height += mTable.getTableHeader().getInsets().top +
                        mTable.getTableHeader().getInsets().bottom;

            // mTableScrollPanel must be assigned whenever mTable exists, as it is dereferenced
            // here without a check.
            height += mTableScrollPanel.getInsets().top +
                        mTableScrollPanel.getInsets().bottom;
        }

        return height;
    }

    /**
     * Get the table width.
     * 
     * @return The table width in pixels
     */
    public int getTableWidth() {
        int width = 0;

        if (mTable != null) {
            // The sum of preferred widths equals the table width only because auto-resize is off.
            for (int i = 0; i < mTable.getColumnCount(); i++)
                width += mTable.getColumnModel().getColumn(i).getPreferredWidth();
            width += mTableScrollPanel.getInsets().left +
                        mTableScrollPanel.getInsets().right;
            return width;
        } else return width;
    }

    /**
     * Get full column set.
     * 
     * @return The list of column titles as an array of String
     */
    protected String[] getColumnNames() {
        
        String[] columnNames = null; // Table column names

        // Only the first getInfoColumnsCount names are used, so getInfoColumnNames must return at
        // least that many. Example: a count of 3 with 5 names keeps the first 3.
        columnNames = new String[getInfoColumnsCount()];
        for (int i = 0; i < columnNames.length; i++) {
            columnNames[i] = getInfoColumnNames()[i];
        }
            
        return columnNames;
    }

    /**
     * Get the index corresponding to the selection event.
     *
     * @return The first selected table row, or -1 if none is selected.
     */
    public int getSelectedIndex() {
        // This is a view row index; it is -1 with no selection.
        return mTable.getSelectedRow();
    }
    
    /**
     * Get the indices involved in the selection event.
     *  
     * @return  The list of selected table rows.
     */
    public int[] getSelectionIndices() {
        return mTable.getSelectedRows();
    }
    
    /**
     * Get color map defined for the table columns.
     * 
     * @return The color map defined for the table columns.
     */
    protected Color[] getColumnColors() {
        return mColumnColors;
    }

    /**
     * Adjust table column widths to occupy full viewport of the enclosing
     * scroll pane.
     */
    public synchronized void resizeTable() {

        int deltaWidth = -1; // Column length changes
        int remainWidth = -1; // Width left over for the last column

        // Make sure resizeTable() is called only after the table is up and
        // running
        if (mTable != null) {

            // Worked example: a viewport 800 wide and column preferred widths summing to 700 give
            // deltaWidth 100. getTableWidth adds the scroll pane's side insets, so they are
            // subtracted again here to compare bare column widths with the viewport.
            deltaWidth =
                    mTableScrollPanel.getViewport().getWidth() -
                    (getTableWidth() - mTableScrollPanel.getInsets().left -
                                mTableScrollPanel.getInsets().right);

            // Resizing happens only when the spare width exceeds the column count, so every column
            // can get a share of at least one pixel. The table never shrinks here.
            if (deltaWidth > mTable.getColumnCount()) {

                // Column 0 is never widened. Each inner column gets deltaWidth / columnCount, and
                // the last column gets whatever is left. With 5 columns and deltaWidth 103,
                // columns 1 to 3 gain 20 each and column 4 gains 103 - 60 = 43. With a single
                // column, that column takes the whole delta.
                remainWidth = deltaWidth;
                // Enlarge the inner columns (from 1 to column count - 2)
                for (int i = 1; i < mTable.getColumnCount() - 1; i++) {

                    mTable.getColumnModel().getColumn(i).setPreferredWidth(
                            mTable.getColumnModel().getColumn(i).getPreferredWidth()
                                + (deltaWidth / mTable.getColumnCount()));
                    remainWidth -= (deltaWidth / mTable.getColumnCount());
                }
                // The last column takes the remaining width
                mTable.getColumnModel().getColumn(mTable.getColumnCount() - 1).
                                            setPreferredWidth(
                        mTable.getColumnModel().getColumn(mTable.getColumnCount() - 1).getPreferredWidth() +
                            remainWidth);

                mTable.invalidate();
                mTable.validate();
                mTable.repaint();
            }
        }
    }
    
    // Utilities ----------------------------------------------------

    /**
     * Shows the popup menu if the mouse event is a popup trigger.
     */
    private void maybeShowPopup(MouseEvent e) {

        // Popup triggers fire on press on some platforms and on release on others. This is why
        // press, release and click all call this method.
        if (e.isPopupTrigger()) {

            preparePopup();
            if (mPopupMenu != null)
                mPopupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /**
     * Create a MScanHtmlSelection instance allowing to retain formatting upon
     * copying a table selection.
     */
    private void copyToClipboard() {

        Clipboard clipBoard = null;        // Clipboard
        MScanHtmlSelection selection = null; // Transferable object holding HTML

        StringBuffer htmlBuf = null;    // String to receive HTML
        Object tableObject = null;       // Embedded object
        String tableString = null;       // Embedded string (part of object)
        
        int[] rows = null;  // Table rows selected
        int[] cols = null;  // Table columns selected
        
        
        rows = mTable.getSelectedRows();
        cols = mTable.getSelectedColumns();
        
        // An empty selection also takes this branch and yields an empty HTML table.
        if (rows.length != 1 || cols.length != 1) { // More than one cell is
                                                    // copied as an HTML table
            htmlBuf = new StringBuffer("<html><body><table>");

            for (int row = 0; row < rows.length; row++) {

                htmlBuf.append("<tr>");
                for (int col = 0; col < cols.length; col++) {

                    // Check whether the cell is empty or not
                    if ((tableObject = mTable.getValueAt(rows[row], cols[col])) != null) {

                        // A value starting with <html> must also contain </html>; only the text
                        // between the two tags is kept.
                        tableString = tableObject.toString();
                        // Strip the enclosing html tags of an already
                        // formatted string
                        if (tableString.startsWith("<html>"))
                            tableString =
                                    tableString.substring("<html>".length(),
                                                        tableString.indexOf("</html>"));

                        // A tab inside each cell but the last also keeps the columns apart when a
                        // program reads the copy as plain text.
                        htmlBuf.append("<td><font face=\"Helvetica\">" + tableString);
                        htmlBuf.append("</font>");
                        if (col < cols.length - 1)
                            htmlBuf.append("\t");
                    } else {
                        htmlBuf.append("<td>");
                        if (col < cols.length - 1)
                            htmlBuf.append("\t");
                    }
                    htmlBuf.append("</td>");
                }
                htmlBuf.append("</tr>\n");
            }
            htmlBuf.append("</table></body></html>");
        } else {
            
            htmlBuf = new StringBuffer("<html><body>");
            
            // A null single cell gives an empty HTML body.
            if ((tableObject = mTable.getValueAt(rows[0], cols[0])) != null) {

                if ((tableString = tableObject.toString()).startsWith("<html>"))
                    tableString =
                            tableString.substring("<html>".length(),
                                            tableString.indexOf("</html>"));
                htmlBuf.append(tableString);
            }
            htmlBuf.append("</body></html>");
        }
        
        clipBoard = Toolkit.getDefaultToolkit().getSystemClipboard();
        selection = new MScanHtmlSelection(htmlBuf.toString());
        clipBoard.setContents(selection, null);
    }

    /**
     * This method takes strings from the system clipboard and inserts
     * them line by line into the column of the current selection, starting
     * from the selected row. 
     */
    private void pasteFromClipboard() {

        Clipboard clipBoard = null;        // Clipboard
        Transferable transferData = null; // Incoming object from clipboard

        String[] clipValues = null; // Clipboard input split into lines
        int cols = -1;  // Column of the paste area
        int rows = -1;  // First row of the paste area
        CellEditor editor = null; // Edited cell
        
        clipBoard = Toolkit.getDefaultToolkit().getSystemClipboard();
        
        if ((transferData = clipBoard.getContents(this)) != null) {
            try {

                // Lines split on LF or CRLF. String.split drops trailing empty strings, so a final
                // newline adds no empty cell. Tabs are not split: a tab-separated line goes whole
                // into one cell.
                clipValues =
                        transferData.getTransferData(DataFlavor.stringFlavor).
                                        toString().split("\\r?\\n");

                // Find the upper-left corner of the paste area
                cols = Math.max(mTable.getSelectedColumn(), 0);
                // With no selection the paste starts at row 0, column 0. All lines go down this
                // single column.
                rows = Math.max(mTable.getSelectedRow(), 0);

                // Make sure the destination table is long enough.
                // Additional rows will be added if needed
                mTableModel.setRowCount(Math.max(mTableModel.getRowCount(),
                                                rows + clipValues.length));

                // Read clipboard line by line starting from the most
                // upper-left corner
                for (int i = 0; i < clipValues.length; i++) {

                    // Skip cells that are not editable
                    if (mTable.isCellEditable(rows + i, cols)) {

                        // Example: pasting 5 lines at row 8 of a 10-row table first grows the
                        // model to max(10, 8 + 5) = 13 rows. A non-editable cell is skipped but
                        // still uses up its line.
                        mTable.setValueAt(clipValues[i].trim(), rows + i,
                                cols);

                        // Restart the editor of the cell being edited so
                        // that it shows the pasted value
                        if (mTable.getEditingRow() == rows + i && 
                                mTable.getEditingColumn() == cols) { 
                            
                            editor = mTable.getCellEditor();
                            editor.cancelCellEditing();
                            mTable.editCellAt(rows + i, cols);
                        }
                    }
                }
                mTable.repaint();
            } catch (UnsupportedFlavorException e) {
                // Both exceptions come from getTransferData before any row is added or cell
                // written, so a failed paste leaves the table unchanged.
                System.err.println("UNSUPPORTED FLAVOR EXCEPTION " +
                        e.getLocalizedMessage());
            } catch (IOException e) {
                System.err.println("DATA CONSUMED EXCEPTION " +
                        e.getLocalizedMessage());
            }
        }
    }
    
    // Clears all of the cells in the selected areas.
    private void clearSelected() {

        int[] rows = null;  // Table rows selected
        int[] cols = null;  // Table columns selected
        CellEditor editor = null;
        
        rows = mTable.getSelectedRows();
        cols = mTable.getSelectedColumns();

        for (int i = 0; i < rows.length; i++) {

            int row = rows[i];
            for (int k = 0; k < cols.length; k++) {

                int col = cols[k];
                if (mTable.isCellEditable(row, col)) {

                    // Setting null clears the cell. Non-editable cells in the selection are left
                    // as they are.
                    mTable.setValueAt(null, row, col);

                    if (mTable.getEditingRow() == row && 
                            mTable.getEditingColumn() == col) {

                        editor = mTable.getCellEditor();
                        editor.cancelCellEditing();
                        mTable.editCellAt(row, col);
                    }
                }
            }
        }
        mTable.repaint();
    }

    /**
     * This method allows adding and removing columns to the view as 
     * appropriate.
     * 
     * @param index   The model index of the column
     * @param display Set true to display, false to hide the column
     */
    public void showColumn(int index, boolean display) {

        TableColumn column = null;  // The column to be added or removed
        int viewPosition = 0;       // Column position in the view at the time
        // An out-of-range index gives a null column, and then nothing changes.
        column = getModelColumn(index);
        if (column != null) {
            if (display) {
                // The column is added only if it is not already in the view, so showing it twice
                // never duplicates it.
                if (getTableColumn((Integer) column.getIdentifier()) == null) { 
                    mTable.addColumn(column);
                    // The new view position is the number of visible columns with a lower model
                    // index. Example: with model columns 0 to 4 and columns 1 and 3 hidden,
                    // showing 3 counts columns 0 and 2, so it moves to view position 2. This keeps
                    // model order only while visible columns have not been reordered by hand.
                    for (int i = 0; i < index; i++)
                        if (getTableColumn(i) != null)
                            viewPosition ++;
                    mTable.moveColumn(mTable.getColumnCount() - 1, viewPosition);
                }
            } else mTable.removeColumn(column);
        }
    }
    
    //---

    /**
     * This method reorders the rows of the table model according to a
     * sorting map and renumbers the first column.
     *
     * @param sortMap     Map mapping new row positions onto existing indices
     * @param sortingMode The sorting mode
     */
    protected void doSortRows(int[] sortMap, int sortingMode) {

        DefaultTableModel tmpModel = null; // Table buffer (tableModel) mirror
        int rowCount = 0;    // Row count in the table
        int columnCount = 0; // Column count in the table
            
        if (mTableModel != null) {
            
            if (mTableFrame.getWorker() != null && mTableFrame.getWorker().isSortMode())
                mTableFrame.getWorker().updateProgress(10d);
                
            mSortMode = sortingMode;
            rowCount = mTableModel.getRowCount();
            columnCount = mTableModel.getColumnCount();
            // Rows are copied into a separate model first. Writing the permutation in place would
            // overwrite rows that later entries of sortMap still need to read.
            tmpModel = new DefaultTableModel(rowCount, columnCount);
            // Make a sorted copy of the table
            for (int i = 0; i < rowCount; i++) {
                for (int j = 0; j < columnCount; j++) {
                    // sortMap[i] is the current row index whose contents end up at row i. It needs
                    // at least rowCount entries, each in the range 0 to rowCount - 1.
                    tmpModel.setValueAt(mTableModel.getValueAt(sortMap[i], j), i, j);
                }
                // Each copied row adds 20 / rowCount and each written row adds 80 / rowCount. With
                // 200 rows that is 0.1 and 0.4 per row.
                if (mTableFrame.getWorker() != null && mTableFrame.getWorker().isSortMode())
                    mTableFrame.getWorker().incrementProgress(
                            (double) 20 / rowCount);
            }
            // Copy the sorted rows back, renumbering the first column. In
            // sort mode the values are set through the worker.
            for (int i = 0; i < rowCount; i++) {
                for (int j = 0; j < columnCount; j++) {
                    // Column 0 is not carried over but renumbered 1..n, so the counter always
                    // follows the new order. In sort mode the worker writes the values instead of
                    // the model.
                    if (mTableFrame.getWorker() != null && mTableFrame.getWorker().isSortMode())
                        mTableFrame.getWorker().setValueAt((j == 0) ? new Integer(i + 1) :
                                                                        tmpModel.getValueAt(i, j),
                                                            i, j);
                    else mTableModel.setValueAt((j == 0) ? new Integer(i + 1) :
                                                                tmpModel.getValueAt(i, j),
                                                i, j);
                }
                if (mTableFrame.getWorker() != null && mTableFrame.getWorker().isSortMode())
                    mTableFrame.getWorker().incrementProgress(
                            (double) 80 / rowCount);
            }

            if (mTableFrame.getWorker() != null && mTableFrame.getWorker().isSortMode()) {

                // Restore the selection inside the event dispatch thread
                final int[] index = sortMap;
                // In sort mode the selection is restored on the event dispatch thread. The array
                // is copied into a final local so the Runnable can capture it.
                Runnable doRestoreSelection = new Runnable() {
                    public void run() {
                        restoreSelection(index);
                    }
                };
                SwingUtilities.invokeLater(doRestoreSelection);
            } else restoreSelection(sortMap);
        }
    }

    /**
     * Utility for restoring selection post sorting. The selected rows are
     * reselected at their new positions together with the previously
     * selected columns.
     *
     * @param index Row permutation array used for sorting.
     */
    private void restoreSelection(int[] index) {

        int[] selectedRows = null;
        int[] selectedColumns = null;

        int minSelectedIndex = -1;

        selectedRows = mTable.getSelectedRows();
        selectedColumns = mTable.getSelectedColumns();

        // minSelectedIndex starts past the last row, so any reselected row replaces it. It ends as
        // the topmost new position, which is scrolled into view.
        minSelectedIndex = mTableModel.getRowCount();
        if (selectedRows != null && selectedRows.length > 0) {
            // Clear all previous table selection
            mTable.clearSelection();
            // Each previously selected row is located in the permutation. The position j where
            // index[j] equals the old row is its new place after sorting.
            for (int i = selectedRows.length - 1; i >= 0; i--) {
                for (int j = 0; j < index.length; j++) {
                    if (index[j] == selectedRows[i]) {
                        // Reselect the row at its new position with the
                        // previously selected columns
                        mTable.addRowSelectionInterval(j, j);
                        for (int k = 0; k < selectedColumns.length; k++)
                            mTable.addColumnSelectionInterval(selectedColumns[k], selectedColumns[k]);

                        if (j < minSelectedIndex)
                            minSelectedIndex = j;
                        break;
                    }
                }
            }
            mTable.scrollRectToVisible(mTable.getCellRect(minSelectedIndex, 0, true));
        }
    }

    //---FIND---------------------------------------------------------------

    /**
     * @param token  Text to be searched for.
     * @param up     True if search direction is from the end.
     * @param exact  True if the whole cell text must match.
     * @param desktop Parent component of the confirmation dialog.
     * 
     * @return True if the token is successfully found.
     */
    public boolean find(String token, boolean up, boolean exact, Component desktop) {

        boolean find = false; // Searching pattern found
        int startRow = -1;    // Table position to start search from
        int startCol = -1;    // Table position to start
        int rows = -1;        // Table row count
        int cols = -1;        // Table column count

        if (token != null) {
            if (up) {

                rows = mTable.getRowCount();
                cols = mTable.getColumnCount();

                startRow = mTable.getSelectedRow();
                // With no selection, an upward search starts at the last row.
                if (startRow == -1)
                    startRow = rows - 1;
                startCol = mTable.getSelectedColumn();

                for (int i = startRow; i >= 0; i--) {

                    // The start row is scanned only up to the columns before the selected one.
                    // Earlier rows are scanned across all columns. Each row is still scanned left
                    // to right.
                    find =
                            findInRow(token, i, 0, (i == startRow && startCol != -1 ? startCol : cols), 
                                      exact);
                    if (find)
                        break;
                }

                // The wrap prompt is skipped when the search already began at the last row, since
                // the whole table has then been covered.
                if (!find && startRow != rows - 1) {

                    int option = JOptionPane.showInternalConfirmDialog(desktop,
                                                            "Beginning of the table reached.\n" +
                                                                "Continue the search?",
                                                             "Find",
                                                             JOptionPane.YES_NO_OPTION,
                                                             JOptionPane.QUESTION_MESSAGE);
                    // Declining returns true, so the caller gets the same result as for a hit and
                    // stops searching.
                    if (option == JOptionPane.YES_OPTION) {

                        // Bring find dialog to the top
                        mTableFrame.setSelected(true);
                        mTableFrame.mParent.toggleFindPanel(true);

                        // The wrapped pass includes startRow, so the part of the starting row not
                        // yet searched is checked as well.
                        for (int i = rows - 1; i >= startRow; i--) {
                            find = findInRow(token, i, 0, cols, exact);
                            if (find)
                                break;
                        }
                    } else find = true;
                }
            } else {

                rows = mTable.getRowCount();
                cols = mTable.getColumnCount();

                startRow = mTable.getSelectedRow();
                if (startRow == -1)
                    startRow = 0;
                startCol = mTable.getSelectedColumn();
                for (int i = startRow; i < rows; i++) {

                    // With no selected column, startCol is -1, so the first row is searched from
                    // column 0. Otherwise the search starts just after the selected cell so the
                    // same hit is not found again.
                    find = findInRow(token, i, (i == startRow ? startCol + 1 : 0),
                                                cols, exact);
                    if (find)
                        break;
                }

                // The wrap prompt is skipped when the search began at row 0, since every row has
                // then been searched.
                if (!find && startRow != 0) {

                    int option = JOptionPane.showInternalConfirmDialog(desktop,
                                                            "End of the table reached.\n" +
                                                                "Continue the search?",
                                                             "Find",
                                                             JOptionPane.YES_NO_OPTION,
                                                             JOptionPane.QUESTION_MESSAGE);
                    if (option == JOptionPane.YES_OPTION) {

                        // Bring find dialog to the top
                        mTableFrame.setSelected(true);
                        mTableFrame.mParent.toggleFindPanel(true);

                        // The wrapped pass runs through startRow inclusive, so the beginning of
                        // the starting row is searched too.
                        for (int i = 0; i <= startRow; i++) {
                            find = findInRow(token, i, 0, cols, exact);
                            if (find)
                                break;
                        }
                    } else find = true;
                }
            }
        }
        return find;
    }

    /**
     * Utility to search for a pattern in a single row.
     *
     * @param token  Token to look for
     * @param row    Row to search
     * @param start  First column to search
     * @param stop   Column to stop before
     * @param exact  Search for exact string match
     * @return True if the token was found and its cell selected
     */
    private boolean findInRow(String token, int row, int start, int stop, boolean exact) {

        boolean find  = false;  // Token found inside the cell
        Object  tableObject = null; // Cell contents
        String  tableStr    = null; // Cell contents converted to String

        for (int i = start; i < stop; i++) {

            tableObject = mTable.getValueAt(row, i);
            if (tableObject != null) {

                tableStr = tableObject.toString();
                // Strip HTML formatting before comparing
                if (tableStr.startsWith("<html>"))
                    tableStr = removeHTML(tableObject.toString());

                // Only the cell text is upper-cased, so a token containing lower-case letters
                // never matches. With exact set, the whole upper-cased text must equal the token;
                // otherwise containing it is enough.
                if (!exact && tableStr.toUpperCase().indexOf(token) != -1 
                            || exact && tableStr.toUpperCase().equals(token)) { 
                    // Only the first hit in the row is selected. changeSelection replaces the
                    // selection with that single cell.
                    mTable.changeSelection(row, i, false, false);
                    find = true;
                    break;
                }
            }
        }
        return find;
    }
    
    //---SAVE---------------------------------------------------------------
    
    /**
     * A method saving table list into a file.
     * 
     * @param parent MScan console containing the table.
     * @param fileName Non-empty file name. Needs to be valid before the 
     *        method is called. 
     */
    public void saveList(MScanFrame parent, String fileName) {
        // The overloads default to mode 0 and set header, lower-case and deactivate all to true.
        saveList(parent, fileName, 0, true, true, true);
    }

    /**
     * A method saving table list into a file.
     * 
     * @param parent MScan console containing the table.
     * @param fileName Non-empty file name. Needs to be valid before the 
     *        method is called. 
     * @param mode Output file format.
     */
    public void saveList(MScanFrame parent, String fileName, int mode) {
        saveList(parent, fileName, mode, true, true, true);
    }
    
    
    /**
     * A method saving table list into a file.
     * 
     * @param parent     MScan console containing the table.
     * @param fileName   Non-empty file name. Needs to be valid before the 
     *                   method is called. 
     * @param mode       Output file format.
     * @param headerFlag Output file header flag.
     */
    public void saveList(MScanFrame parent, String fileName, int mode, boolean headerFlag) {
        saveList(parent, fileName, mode, headerFlag, true, true);
    }
    
    
    /**
     * A method saving table list into a file.
     * 
     * @param parent MScan console containing the table.
     * @param fileName Non-empty file name. Needs to be valid before the 
     *        method is called. 
     * @param mode Output file format.
     * @param headerFlag Output file header flag.
     * @param lowerCaseMods Lower-case modifications flag passed to the writer.
     */
    public void saveList(MScanFrame parent, String fileName, int mode, boolean headerFlag, boolean lowerCaseMods) {
        saveList(parent, fileName, mode, headerFlag, lowerCaseMods, true);
    }

    /**
     * A method saving table list into a file.
     * 
     * @param parent MScan console containing the table.
     * @param fileName Non-empty file name. Needs to be valid before the 
     *        method is called. 
     * @param mode Output file format.
     * @param headerFlag Output file header flag.
     * @param lowerCaseMods Lower-case modifications flag passed to the writer.
     * @param deactivate A flag to turn off glass panel after the file is saved.
     */
    public void saveList(MScanFrame parent, String fileName, int mode, boolean headerFlag, 
            boolean lowerCaseMods, boolean deactivate) {
        
        MScanTableFileWriterWorker worker = null; // Async thread for list writing
        
        // Block the window and reset the status bar
        parent.mGlassPanel.activate(true);
        parent.mStatusBar.setRange(0, 100);
        parent.mStatusBar.setStatus("Writing list...", 0);
        
        // The glass panel stays active until the worker ends. The deactivate flag is what tells
        // the worker to turn it off after saving.
        worker = new MScanTableFileWriterWorker(parent, mTable, fileName, mode,
                                                headerFlag, lowerCaseMods, deactivate);
        // Writing runs on the worker thread. This method returns before the file is written.
        worker.start();
    }
    
    /**
     * Utility to remove HTML formatting from strings.
     *
     * @param html String to be inspected.
     * 
     * @return String with HTML formatting removed.
     */
    public String removeHTML(String html) {

        return TextTools.removeHTML(html);
    }
}
