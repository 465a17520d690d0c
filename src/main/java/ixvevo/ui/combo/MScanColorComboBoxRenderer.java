package ixvevo.ui.combo;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Renders colors in an associated MScanColorComboBox.
 */
final class MScanColorComboBoxRenderer extends DefaultListCellRenderer {

    /** The color combo using this renderer */
    private MScanColorComboBox mColorCombo = null;

    /**
     * Constructor taking the renderer's parent as its argument
     *
     * @param parent The parent combo box
     */
    public MScanColorComboBoxRenderer(MScanColorComboBox parent) {
        // The hash is read from the parent on every render call, so setColorHash on the combo
        // takes effect on the next repaint.
        mColorCombo = parent;
    }

    /**
     * Used by the BasicComboBoxUI to dynamically generate cells and write
     * them to the combo drop-down list.
     *
     * @param list The parent list
     * @param value The value to render
     * @param index The index of the value (can be > 0 if it is a dropped-down list)
     * @param isSelected Is this list value selected
     * @param cellHasFocus Does the cell have focus in its parent list
     * @return The populated JLabel component
     */
    @Override
    public Component getListCellRendererComponent(JList list,
            Object value, int index, boolean isSelected, boolean cellHasFocus) {

        JLabel renderer = null;

        HashMap<Object, Color> colorHash = null;
        Color color = null;

        // Create the renderer
        renderer = (JLabel)super.getListCellRendererComponent(
                      list,
                      value,
                      index,
                      isSelected,
                      cellHasFocus);

        // Set the text colour
        if(value != null &&
           (colorHash = mColorCombo.getColorHash()) != null &&
           (color = colorHash.get(value)) != null) {

            // Set after super so it overrides the selection foreground. Items without an entry
            // keep the look-and-feel colours.
            renderer.setForeground(color);
        }

        // DefaultListCellRenderer returns one shared label for every cell. The foreground is
        // therefore set per call, and super resets it first.
        return renderer;
    }
}
