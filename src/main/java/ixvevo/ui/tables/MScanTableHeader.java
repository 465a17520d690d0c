package ixvevo.ui.tables;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

/**
 * Header of the MScan tables. A click on a column name selects the whole column (Shift
 * extends the column selection, Ctrl or Command adds the column to it), and the header can
 * show tooltips for the column names: generated ones (a prefix and the column name, for
 * the columns from a given one on, e.g. "Sample: " before the sample columns) or ones set
 * by setToolTipStrings.
 */
public class MScanTableHeader extends JTableHeader implements MouseListener
{
    /**
     * The table panel holding the table.
     */
    protected MScanTablePanel mTablePanel = null;

    /**
     * True if tooltips are generated for the column names.
     */
    protected boolean mSetTooltips = false;

    /**
     * The first model column that gets a generated tooltip.
     */
    protected int mTooltipsColumnOffset = 0;

    /**
     * Text put before the column name in a generated tooltip.
     */
    protected String mTooltipsPrefix = null;

    /**
     * Tooltips set by setToolTipStrings, indexed by model column; they replace the generated
     * ones. Null if none were set.
     */
    protected String[] mToolTipStrings = null;


    /**
     * Creates the header of the table of a panel. The panel's table must exist
     * (MScanTablePanel.prepareTable).
     *
     * @param tablePanel           The table panel.
     * @param setTooltips          True if tooltips should be generated for the column names.
     * @param tooltipsColumnOffset The first model column getting a generated tooltip.
     * @param tooltipsPrefix       The text put before the column name in the tooltip; may be
     *                             null.
     */
    public MScanTableHeader(MScanTablePanel tablePanel, boolean setTooltips,
            int tooltipsColumnOffset, String tooltipsPrefix)
    {
        // The header must share the column model of the table, which setTableHeader does
        // not pass on.
        super(tablePanel.getTable().getColumnModel());

        mTablePanel = tablePanel;
        mSetTooltips = setTooltips;
        mTooltipsColumnOffset = tooltipsColumnOffset;
        mTooltipsPrefix = tooltipsPrefix;
    }

    /**
     * Sets tooltips for the columns, replacing the generated ones.
     *
     * @param toolTipStrings The tooltips indexed by model column; null entries leave the
     *                       column with its generated tooltip (if any).
     */
    public void setToolTipStrings(String[] toolTipStrings)
    {
        mToolTipStrings = toolTipStrings;
    }

    /**
     * Returns the tooltip of the column under the mouse.
     *
     * @param e The mouse event.
     * @return The tooltip, or null if the column has none.
     */
    @Override
    public String getToolTipText(MouseEvent e)
    {
        int viewColumn = -1;
        int modelColumn = -1;
        Object name = null;

        if (table == null || (viewColumn = columnAtPoint(e.getPoint())) == -1)
            return super.getToolTipText(e);

        modelColumn = table.convertColumnIndexToModel(viewColumn);

        if (mToolTipStrings != null && modelColumn < mToolTipStrings.length &&
                mToolTipStrings[modelColumn] != null)
            return mToolTipStrings[modelColumn];

        // The name is read from the column now, so renamed columns get the new name.
        if (mSetTooltips && modelColumn >= mTooltipsColumnOffset)
        {
            name = getColumnModel().getColumn(viewColumn).getHeaderValue();
            return (mTooltipsPrefix == null ? "" : mTooltipsPrefix) +
                   (name == null ? "" : name.toString());
        }

        return super.getToolTipText(e);
    }

    // MouseListener interface ------------------------------------------------

    /**
     * Selects the clicked column over all rows.
     *
     * @param e The mouse event.
     */
    public void mouseClicked(MouseEvent e)
    {
        JTable table = getTable();
        int column = -1;
        int anchor = -1;

        if (table == null || !SwingUtilities.isLeftMouseButton(e) || getResizingColumn() != null)
            return;
        if ((column = columnAtPoint(e.getPoint())) == -1 || table.getRowCount() == 0)
            return;

        // Ends any open editor, whose value would otherwise stay on screen over the selection.
        if (table.isEditing() && table.getCellEditor() != null)
            table.getCellEditor().stopCellEditing();

        table.setColumnSelectionAllowed(true);
        table.setRowSelectionAllowed(true);

        if ((e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0 &&
                (anchor = table.getColumnModel().getSelectionModel().getAnchorSelectionIndex()) != -1)
            table.setColumnSelectionInterval(anchor, column);
        else if ((e.getModifiersEx() & (InputEvent.CTRL_DOWN_MASK | InputEvent.META_DOWN_MASK)) != 0 &&
                table.getSelectedRowCount() == table.getRowCount())
            table.addColumnSelectionInterval(column, column);
        else
            table.setColumnSelectionInterval(column, column);

        table.setRowSelectionInterval(0, table.getRowCount() - 1);

        repaint();
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }
}
