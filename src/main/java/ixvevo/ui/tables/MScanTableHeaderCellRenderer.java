package ixvevo.ui.tables;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a cell with the look of the table header, by handing it to the header renderer
 * of the look and feel. It serves two uses:
 * <ul>
 * <li>as the cell renderer of the counter column (#), so that the row numbers look like a
 * row header; the number of each selected row is shown in bold;</li>
 * <li>as the header renderer of the columns; the name of each column holding the selection
 * is shown in bold.</li>
 * </ul>
 * It extends DefaultTableCellRenderer, with the alignment of the header text, because the
 * table writers read the alignment of every cell renderer through that class.
 */
public class MScanTableHeaderCellRenderer extends DefaultTableCellRenderer
{
    /**
     * The header renderer of the look and feel doing the painting.
     */
    protected TableCellRenderer mRenderer = null;

    /**
     * True when rendering the cells of a row header column, false when rendering column
     * headers.
     */
    protected boolean mRowHeader = true;


    /**
     * Creates a renderer for the cells of a row header (counter) column.
     *
     * @param renderer The header renderer of the table (JTableHeader.getDefaultRenderer).
     */
    public MScanTableHeaderCellRenderer(TableCellRenderer renderer)
    {
        this(renderer, true);
    }

    /**
     * Creates a renderer with the look of the table header.
     *
     * @param renderer  The header renderer of the table (JTableHeader.getDefaultRenderer).
     * @param rowHeader True for the cells of a row header (counter) column, false for the
     *                  column headers.
     */
    public MScanTableHeaderCellRenderer(TableCellRenderer renderer, boolean rowHeader)
    {
        super();

        mRenderer = renderer;
        mRowHeader = rowHeader;
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * Returns the header renderer component prepared for the cell, in bold when its row (row
     * header) or its column (column header) is selected.
     *
     * @param table      The table.
     * @param value      The cell value or the column name.
     * @param isSelected True if the cell is selected (row header use).
     * @param hasFocus   True if the cell has the focus.
     * @param row        The view row; -1 for a column header.
     * @param column     The view column.
     * @return The component that paints the cell.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column)
    {
        Component component = null;
        boolean highlight = false;

        if (mRenderer == null)
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                                                       column);

        if (table != null)
        {
            // A row number is marked when its row is selected; a column name when its column
            // holds part of the selection.
            if (mRowHeader)
                highlight = row >= 0 && table.isRowSelected(row);
            else
                highlight = column >= 0 && table.getSelectedRowCount() > 0 &&
                            table.isColumnSelected(column);
        }

        // The header look has neither selection colours nor a focus border, so the cell is
        // always passed as unselected and unfocused.
        component = mRenderer.getTableCellRendererComponent(table, value, false, false, row,
                                                            column);

        // The header renderer sets its font again on every call, so the bold font does not
        // carry over to the next cell.
        if (highlight && component.getFont() != null)
            component.setFont(component.getFont().deriveFont(Font.BOLD));

        return component;
    }
}
