package ixvevo.ui.tables;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

/**
 * A one-column table holding a list of entries (protein IDs, family IDs or names, peptide
 * sequences) that the user types, pastes (one entry per line) or loads from a file. Empty
 * cells are ignored: the data of the list are the non-empty cells, trimmed, from top to
 * bottom.
 */
public class MScanListTable extends MScanTablePanel
{
    /**
     * The column name (one entry, kept in an array for getInfoColumnNames).
     */
    protected String[] mColumnNames = null;

    /**
     * The number of rows the table shows without scrolling; the table never has fewer rows,
     * so there are empty cells to type in.
     */
    protected int mVisibleRows = 0;


    /**
     * Creates an empty list.
     *
     * @param columnName  The name of the list column.
     * @param visibleRows The number of rows shown without scrolling.
     */
    public MScanListTable(String columnName, int visibleRows)
    {
        // The table has no table frame: nothing here may reach mTableFrame.
        super(null);

        mColumnNames = new String[] { columnName };
        mVisibleRows = visibleRows;

        createTable();
    }

    /**
     * Builds the table, its header and scroll pane, with paste and delete keys.
     */
    protected void createTable()
    {
        TableColumn column = null;

        prepareTable(mVisibleRows);
        setHeader(false, 0, null);

        // The single column takes the whole width of the table.
        mTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        column = getModelColumn(0);
        column.setCellRenderer(new MScanTableCellRenderer(this, null, SwingConstants.LEFT));

        mTableScrollPanel = new JScrollPane(mTable);
        setLayout(new GridLayout(1, 0));
        add(mTableScrollPanel);

        setPasteAllowed(true);
        setKeyBindings();
    }

    /**
     * Renames the list column.
     *
     * @param columnName The new column name.
     */
    public void setColumnNames(String columnName)
    {
        mColumnNames[0] = columnName;
        getModelColumn(0).setHeaderValue(columnName);
        mTable.getTableHeader().repaint();
    }

    /**
     * Replaces the entries of the list.
     *
     * @param data The entries, one per row; null clears the list.
     */
    public void setData(Vector<String> data)
    {
        int rows = 0;

        if (mTable.isEditing())
            mTable.getCellEditor().cancelCellEditing();

        mTable.clearSelection();
        rows = (data == null) ? 0 : data.size();
        mTableModel.setRowCount(0);
        mTableModel.setRowCount(Math.max(rows, mVisibleRows));
        for (int i = 0; i < rows; i++)
            mTableModel.setValueAt(data.get(i), i, 0);
        mTable.repaint();
    }

    /**
     * Returns the entries of the list: the non-empty cells, trimmed, from top to bottom.
     * A cell being edited is taken with its typed value.
     *
     * @param selected True for the entries of the selected rows only.
     * @return The entries (empty if there are none).
     */
    public Vector<String> getData(boolean selected)
    {
        Vector<String> data = new Vector<String>();
        int[] rows = null;
        Object value = null;
        String entry = null;

        // A value still in the editor belongs to the list the user sees.
        if (mTable.isEditing())
            mTable.getCellEditor().stopCellEditing();

        if (selected)
        {
            rows = mTable.getSelectedRows();
            for (int i = 0; i < rows.length; i++)
                rows[i] = mTable.convertRowIndexToModel(rows[i]);
        }
        else
        {
            rows = new int[mTableModel.getRowCount()];
            for (int i = 0; i < rows.length; i++)
                rows[i] = i;
        }

        for (int i = 0; i < rows.length; i++)
        {
            if ((value = mTableModel.getValueAt(rows[i], 0)) != null &&
                    (entry = value.toString().trim()).length() != 0)
                data.add(entry);
        }
        return data;
    }

    /**
     * Returns the distinct entries of the list, in list order.
     *
     * @param selected True for the entries of the selected rows only.
     * @return The set of entries (empty if there are none).
     */
    public LinkedHashSet<String> getDataSet(boolean selected)
    {
        return new LinkedHashSet<String>(getData(selected));
    }

    /**
     * Returns the distinct entries of the list, in list order, each mapped to itself, so
     * that get(entry) is not null for an entry of the list.
     *
     * @param selected True for the entries of the selected rows only.
     * @return The map of entries (empty if there are none).
     */
    public LinkedHashMap<String, String> getDataHash(boolean selected)
    {
        Vector<String> data = getData(selected);
        LinkedHashMap<String, String> hash = new LinkedHashMap<String, String>(data.size() * 2 + 1);

        for (int i = 0; i < data.size(); i++)
            hash.put(data.get(i), data.get(i));
        return hash;
    }

    /**
     * The list height for the number of visible rows, with the header and the borders of
     * the scroll pane. The header height is its preferred one, so the size is right before
     * the table is shown.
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
     * Prepares the popup menu: Copy, Paste and Delete.
     */
    @Override
    protected void preparePopup()
    {
        if (mPopupMenu == null)
            mPopupMenu = MScanSimpleTable.createPopup(this, mPasteAllowed);
    }

    /**
     * The entries stay in the order they were given.
     *
     * @return False: the list is never sorted.
     */
    @Override
    protected boolean sortRows(int sortMode)
    {
        return false;
    }

    /**
     * Repaints the list; its contents change through editing, paste and setData.
     *
     * @return True if the list holds entries.
     */
    @Override
    protected boolean updateTable()
    {
        mTable.repaint();
        return getData(false).size() != 0;
    }

    /**
     * The column has no colour of its own.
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
        MScanSimpleTable.runTableAction(mTable, e);
    }
}
