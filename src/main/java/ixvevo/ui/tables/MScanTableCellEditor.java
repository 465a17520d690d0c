package ixvevo.ui.tables;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import ixvevo.text.TextTools;

/**
 * Read-only cell editor of the MScan tables. A double click on a cell opens its text (without
 * HTML formatting) in a text field that cannot be changed, so that the user can select and
 * copy part of it. The cell keeps its value: the editor gives back the object it was
 * started with, so the table objects in the model are never replaced by strings.
 */
public class MScanTableCellEditor extends AbstractCellEditor implements TableCellEditor
{
    /**
     * The text field showing the cell text.
     */
    protected JTextField mTextField = null;

    /**
     * The value of the cell being edited.
     */
    protected Object mValue = null;


    /**
     * Creates the editor.
     */
    public MScanTableCellEditor()
    {
        mTextField = new JTextField();
        mTextField.setEditable(false);
    }

    /**
     * A mouse starts the editor only with a double click, and typing never starts it (the
     * field is read-only). Other requests, such as the start-editing key (F2), start it.
     *
     * @param evt The event asking to start the editor.
     * @return True if the editor may start.
     */
    @Override
    public boolean isCellEditable(EventObject evt)
    {
        if (evt instanceof MouseEvent)
            return ((MouseEvent) evt).getClickCount() >= 2;
        else if (evt instanceof KeyEvent)
            return false;
        else
            return true;
    }

    /**
     * Returns the value the editor was started with, unchanged.
     *
     * @return The cell value.
     */
    public Object getCellEditorValue()
    {
        return mValue;
    }

    /**
     * Shows the text of the cell in the read-only text field.
     *
     * @param table      The table.
     * @param value      The cell value.
     * @param isSelected True if the cell is selected.
     * @param row        The view row.
     * @param column     The view column.
     * @return The text field.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column)
    {
        String text = null;

        mValue = value;

        text = (value == null) ? "" : value.toString();
        if (text == null)
            text = "";
        else if (text.startsWith("<html>"))
            text = TextTools.removeHTML(text);

        mTextField.setText(text);
        mTextField.setCaretPosition(0);
        mTextField.setFont(table.getFont());
        mTextField.setBorder(BorderFactory.createLineBorder(table.getGridColor()));

        return mTextField;
    }
}
