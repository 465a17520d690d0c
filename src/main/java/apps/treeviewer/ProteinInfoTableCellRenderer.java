package apps.treeviewer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer of the index column of ProteinInfoTable: each unselected row is painted with the colour
 * of its protein's cluster, as given by the tree viewer (white for singletons), so that the list
 * matches the dendrogram. Selected rows keep the selection colours.
 */
final class ProteinInfoTableCellRenderer extends DefaultTableCellRenderer
{
    /** One colour per row, or null for the table background. */
    private Color[] mColors = null;

    /**
     * @param colors colour of each row; null, or rows past its end, keep the table background
     * @param alignment horizontal alignment of the text (SwingConstants.LEFT, CENTER or RIGHT)
     */
    public ProteinInfoTableCellRenderer(Color[] colors, int alignment)
    {
        super();
        mColors = colors;
        setHorizontalAlignment(alignment);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column)
    {
        int modelRow = -1;

        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (!isSelected)
        {
            modelRow = table.convertRowIndexToModel(row);
            if (mColors != null && modelRow >= 0 && modelRow < mColors.length && mColors[modelRow] != null)
            {
                setBackground(mColors[modelRow]);
                // dark cluster colours get white text
                setForeground(isDark(mColors[modelRow]) ? Color.white : table.getForeground());
            }
            else
            {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }
        }
        return this;
    }

    /**
     * True for colours whose perceived brightness is below the middle, e.g. pure blue or dark red.
     */
    private static boolean isDark(Color color)
    {
        return 0.299 * color.getRed() + 0.587 * color.getGreen() + 0.114 * color.getBlue() < 128;
    }
}
