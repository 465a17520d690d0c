/*
 * Edits a family's name in a table cell. For mouse events it opens on a double click, and for
 * other events it opens at once. The typed text is written to the family when the edit ends.
 */
package apps.mascotscan.tables;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public final class FamiliesTableCellEditor extends AbstractCellEditor implements TableCellEditor
{
  FamiliesTableObject mTableObject = null;
  JTextField mTextArea = null;



  public FamiliesTableCellEditor()
  {
    mTextArea = new JTextField();
  }



  /**
   * Mouse events need two or more clicks, while keyboard and other events always start editing.
   */
  public boolean isCellEditable(EventObject evt)
  {
    if (evt instanceof MouseEvent)
      if (((MouseEvent)evt).getClickCount() >= 2)
        return true;
      else
        return false;
    else
      return true;
  }



  public Object getCellEditorValue()
  {
    // The name is set on the family here, so the object returned is the same one, edited in place.
    mTableObject.getFamily().setName(mTextArea.getText());
    return mTableObject;
  }



  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    // Keeps the edited cell's object so getCellEditorValue knows which family to rename.
    mTableObject = (FamiliesTableObject)value;
    mTextArea.setText(mTableObject.getFamily().getName());
    return mTextArea;
  }
}
