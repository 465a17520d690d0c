package ixvevo.ui.tables;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The JTable of the MScan tables. Cell editing ends (and a typed value is kept) as soon as
 * the table loses the focus, so that a value typed in a list is not lost when the user
 * goes straight to a button of the window. The table fills the height of its scroll pane,
 * so the empty area below the rows takes the table background and clicks there reach the
 * table.
 */
public class MScanTable extends JTable
{
    /**
     * Creates a table on the given model.
     *
     * @param model The table model.
     */
    public MScanTable(TableModel model)
    {
        super(model);

        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        setFillsViewportHeight(true);
    }
}
