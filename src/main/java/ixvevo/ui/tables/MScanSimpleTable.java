package ixvevo.ui.tables;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

/**
 * A read-only table of rows set all at once (setData), shown in its own scroll pane with a
 * fixed number of visible rows, for the property and peak lists of the information
 * windows. The cells can be copied (as HTML, with the Copy key or the popup menu) but not
 * changed; there is no counter column and no sorting.
 */
public class MScanSimpleTable extends MScanTablePanel
{
    /**
     * The column names.
     */
    protected String[] mColumnNames = null;

    /**
     * The preferred column widths, one per column.
     */
    protected int[] mColumnWidths = null;

    /**
     * The number of rows the table shows without scrolling.
     */
    protected int mVisibleRows = 0;

    /**
     * The cell renderers, one per model column.
     */
    protected MScanTableCellRenderer[] mRenderers = null;


    /**
     * Creates an empty table.
     *
     * @param columnNames  The column names.
     * @param columnWidths The preferred column widths, one per column.
     * @param visibleRows  The number of rows shown without scrolling (sets getTableSize).
     */
    public MScanSimpleTable(String[] columnNames, int[] columnWidths, int visibleRows)
    {
        // The table has no table frame: nothing here may reach mTableFrame.
        super(null);

        mColumnNames = columnNames;
        mColumnWidths = columnWidths;
        mVisibleRows = visibleRows;

        createTable();
    }

    /**
     * Builds the table, its header, renderers and scroll pane.
     */
    protected void createTable()
    {
        TableColumn column = null;

        prepareTable(0);
        setHeader(false, 0, null);

        // The columns share the width the table is given, in proportion to their widths.
        mTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

        mRenderers = new MScanTableCellRenderer[mColumnNames.length];
        for (int i = 0; i < mColumnNames.length; i++)
        {
            column = getModelColumn(i);
            if (mColumnWidths != null && i < mColumnWidths.length)
                column.setPreferredWidth(mColumnWidths[i]);
            mRenderers[i] = new MScanTableCellRenderer(this, null, SwingConstants.LEFT);
            column.setCellRenderer(mRenderers[i]);
            column.setCellEditor(new MScanTableCellEditor());
        }

        mTableScrollPanel = new JScrollPane(mTable);
        setLayout(new GridLayout(1, 0));
        add(mTableScrollPanel);

        setKeyBindings();
    }

    /**
     * Replaces the rows of the table.
     *
     * @param data The rows, one array of cell values per row; values past the last column
     *             are ignored. Null or empty clears the table.
     */
    public void setData(Vector<Object[]> data)
    {
        if (mTable.isEditing())
            mTable.getCellEditor().cancelCellEditing();

        mTable.clearSelection();
        mTableModel.setRowCount(0);
        if (data != null)
        {
            for (int i = 0; i < data.size(); i++)
                mTableModel.addRow(data.get(i));
        }
        mTable.repaint();
    }

    /**
     * Sets the horizontal alignment of the columns.
     *
     * @param alignments One SwingConstants alignment (LEFT, CENTER, RIGHT) per column.
     */
    public void setColumnAlignments(int[] alignments)
    {
        for (int i = 0; i < alignments.length && i < mRenderers.length; i++)
            mRenderers[i].setHorizontalAlignment(alignments[i]);
        mTable.repaint();
    }

    /**
     * The table height for the number of visible rows (not for the rows it holds), with the
     * header and the borders of the scroll pane. The header height is its preferred one, so
     * the size is right before the table is shown.
     *
     * @return The height in pixels.
     */
    @Override
    public int getTableHeight()
    {
        int height = mVisibleRows * mTable.getRowHeight() +
                     mTable.getTableHeader().getPreferredSize().height;

        height += mTableScrollPanel.getInsets().top + mTableScrollPanel.getInsets().bottom;
        return height;
    }

    // MScanTablePanel ---------------------------------------------------------

    /**
     * Prepares the popup menu: Copy, and Paste and Delete when paste is allowed.
     */
    @Override
    protected void preparePopup()
    {
        if (mPopupMenu == null)
            mPopupMenu = createPopup(this, mPasteAllowed);
    }

    /**
     * The rows are shown in the order they were set.
     *
     * @return False: the rows are never sorted.
     */
    @Override
    protected boolean sortRows(int sortMode)
    {
        return false;
    }

    /**
     * Repaints the table; its contents change only through setData.
     *
     * @return True if the table holds rows.
     */
    @Override
    protected boolean updateTable()
    {
        mTable.repaint();
        return mTable.getRowCount() != 0;
    }

    /**
     * The columns have no colours of their own.
     */
    @Override
    protected void setColumnColors()
    {
    }

    @Override
    protected int getInfoColumnsCount()
    {
        return mColumnNames.length;
    }

    @Override
    protected String[] getInfoColumnNames()
    {
        return mColumnNames;
    }

    /**
     * Column width changes resize no frame: the table has none.
     *
     * @param e Event reported.
     */
    @Override
    public void propertyChange(PropertyChangeEvent e)
    {
    }

    /**
     * Runs the popup menu commands through the key binding actions of the table.
     *
     * @param e Event reported.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        runTableAction(mTable, e);
    }

    // Shared with MScanListTable ----------------------------------------------

    /**
     * Creates the popup menu of a simple or list table. Its items run, through the panel's
     * actionPerformed, the actions the key bindings installed in the table's action map.
     *
     * @param panel The table panel receiving the menu commands.
     * @param paste True to add Paste and Delete.
     * @return The popup menu.
     */
    static JPopupMenu createPopup(MScanTablePanel panel, boolean paste)
    {
        JPopupMenu popup = new JPopupMenu();
        JMenuItem item = null;

        popup.add(item = new JMenuItem("Copy"));
        item.setActionCommand("Copy");
        item.addActionListener(panel);
        if (paste)
        {
            popup.add(item = new JMenuItem("Paste"));
            item.setActionCommand("Paste");
            item.addActionListener(panel);
            popup.add(item = new JMenuItem("Delete"));
            item.setActionCommand("Delete");
            item.addActionListener(panel);
        }
        return popup;
    }

    /**
     * Runs the action bound in the table's action map under the command of the event (Copy,
     * Paste, Delete), if there is one.
     *
     * @param table The table.
     * @param e     The menu event.
     */
    static void runTableAction(JTable table, ActionEvent e)
    {
        Action action = null;

        if (table != null && e.getActionCommand() != null &&
                (action = table.getActionMap().get(e.getActionCommand())) != null)
            action.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED,
                                                   e.getActionCommand()));
    }
}
