package ixvevo.ui.tables;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer of the MScan tables. It paints the unselected cells of its column with the
 * background colour given (or, when none is given, with the colour set for the column in
 * the table panel), aligns the text as asked and prepares the bold and italic fonts that
 * subclasses use to mark significant or error tolerant items. Subclasses call
 * getTableCellRendererComponent first and then change colours, font and tooltip.
 */
public class MScanTableCellRenderer extends DefaultTableCellRenderer
{
    /**
     * Foreground of up-regulated and out-of-range values.
     */
    public static final Color RED = new Color(0xff, 0x00, 0x00);

    /**
     * Foreground of down-regulated and below-range values.
     */
    public static final Color GREEN = new Color(0x0c, 0x72, 0x04);

    /**
     * The table font in bold. Set anew on each getTableCellRendererComponent call.
     */
    protected Font mBoldFont = null;

    /**
     * The table font in italic. Set anew on each getTableCellRendererComponent call.
     */
    protected Font mItalicFont = null;

    /**
     * The table panel whose column colours are used when no colour is given.
     */
    protected MScanTablePanel mTablePanel = null;

    /**
     * Background of the unselected cells; null to use the column colours of the panel.
     */
    protected Color mColor = null;


    /**
     * Creates a cell renderer.
     *
     * @param tablePanel The table panel holding the table; may be null.
     * @param color      Background colour of the unselected cells; null to use the colour
     *                   set for the column in the table panel, or the table background if
     *                   the panel has none.
     * @param alignment  Horizontal alignment of the text (SwingConstants.LEFT, CENTER or
     *                   RIGHT).
     */
    public MScanTableCellRenderer(MScanTablePanel tablePanel, Color color, int alignment)
    {
        super();

        mTablePanel = tablePanel;
        mColor = color;
        setHorizontalAlignment(alignment);
    }

    /**
     * Prepares the renderer for a cell: the default look (selection colours, focus border,
     * table font), then the background of unselected cells.
     *
     * @param table      The table.
     * @param value      The cell value.
     * @param isSelected True if the cell is selected.
     * @param hasFocus   True if the cell has the focus.
     * @param row        The view row.
     * @param column     The view column.
     * @return This renderer.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column)
    {
        Color background = null;

        // A colour set by a subclass for one cell would stay as the default foreground of the
        // next cells (DefaultTableCellRenderer keeps it); the table foreground is used again.
        setForeground(null);
        setBackground(null);
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // The super call has set the table font, so the derived fonts follow it when the
        // look and feel or the font size changes.
        if (mBoldFont == null || !sameFamilyAndSize(mBoldFont, getFont()))
        {
            mBoldFont = getFont().deriveFont(Font.BOLD);
            mItalicFont = getFont().deriveFont(Font.ITALIC);
        }

        if (!isSelected && table != null)
        {
            background = getCellBackground(table, column);
            if (background != null)
                super.setBackground(background);
        }

        return this;
    }

    /**
     * Background of an unselected cell: the colour given to the renderer, else the colour
     * the panel sets for the model column, else null (the table background stays).
     */
    private Color getCellBackground(JTable table, int column)
    {
        Color[] colors = null;
        int modelColumn = -1;

        if (mColor != null)
            return mColor;

        if (mTablePanel != null && (colors = mTablePanel.getColumnColors()) != null)
        {
            modelColumn = table.convertColumnIndexToModel(column);
            if (modelColumn >= 0 && modelColumn < colors.length)
                return colors[modelColumn];
        }
        return null;
    }

    /**
     * True if both fonts have the same family and size.
     */
    private static boolean sameFamilyAndSize(Font a, Font b)
    {
        return a.getFamily().equals(b.getFamily()) && a.getSize2D() == b.getSize2D();
    }
}
