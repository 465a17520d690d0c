package ixvevo.ui.combo;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.ComboBoxEditor;
import javax.swing.JLabel;
import javax.swing.event.EventListenerList;

/**
 * The color combo box editor class
 */
final class MScanColorComboBoxEditor implements ComboBoxEditor {

    /** The parent combo */
    private MScanColorComboBox mColorCombo = null;

    /** The label */
    private JLabel mEditor = null;

    /** A list of listeners */
    private EventListenerList mListenerList = null;

    /** Default foreground color */
    private Color mDefaultColor = Color.BLACK;

    /**
     * Constructor taking a MScanColorComboBox instance
     *
     * @param combo The parent combo
     */
    MScanColorComboBoxEditor(MScanColorComboBox combo) {

        mColorCombo = combo;

        // Create the JLabel
        mEditor = new JLabel("");
        // The background is copied once. Later changes to the combo's background do not reach the
        // label.
        mEditor.setBackground(mColorCombo.getBackground());
        // Without opacity the label would not paint the copied background.
        mEditor.setOpaque(true);

        mListenerList = new EventListenerList();
    }

    /**
     * Implements ComboBoxEditor's addActionListener method
     *
     * @param l The action listener to add
     */
    public void addActionListener(ActionListener l) {
        mListenerList.add(ActionListener.class, l);
    }

    /**
     * Implements ComboBoxEditor's getEditorComponent method
     *
     * @return The label
     */
    public Component getEditorComponent() {
        return mEditor;
    }

    /**
     * Implements ComboBoxEditor's getItem method
     *
     * @return The item
     */
    public Object getItem() {
        // Returns the shown text, not the item object. Callers get back the item's toString value.
        return mEditor.getText();
    }

    /**
     * Implements ComboBoxEditor's removeActionListener method
     *
     * @param l The action listener to remove
     */
    public void removeActionListener(ActionListener l) {
        mListenerList.remove(ActionListener.class, l);
    }

    /**
     * Implements ComboBoxEditor's selectAll method
     */
    public void selectAll() {

        // Do nothing here
    }

    /**
     * Implements ComboBoxEditor's setItem method
     *
     * @param newValue The item to set
     */
    public void setItem(Object newValue) {

        HashMap<Object, Color> colorHash = null;
        Color color = null;

        // A null item clears the text and resets the colour.
        if(newValue != null) {

            // Set the item
            mEditor.setText(newValue.toString());

            // Set the color if there is a hash
            if((colorHash = mColorCombo.getColorHash()) != null &&
               (color = colorHash.get(newValue)) != null) {

                // The lookup uses the item's equals and hashCode, so the hash must be keyed by the
                // same item objects the combo holds.
                mEditor.setForeground(color);
            }

            // There was no hash, or no corresponding entry for the given item
            else {
                // Reset so that the colour of a previously shown item does not carry over.
                mEditor.setForeground(mDefaultColor);
            }
        }
        else {
            mEditor.setText("");
            mEditor.setForeground(mDefaultColor);
        }
    }
}
