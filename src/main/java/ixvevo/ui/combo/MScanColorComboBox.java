package ixvevo.ui.combo;

import java.awt.Color;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * This is a JComboBox which uses color renderers/editors for populating
 * the menu and the additional editor
 */

public final class MScanColorComboBox extends JComboBox {

    /**
     * Defines a color hash for finding the color associated with an item
     */
    private HashMap<Object, Color> mColorHash = null;

    /**
     * Constructor with a list of items and an associated color hash
     *
     * @param items A list of combo box items in an array
     * @param colorHash The color hash
     */
    public MScanColorComboBox(Object[] items, HashMap<Object, Color> colorHash) {

        super(items);

        // Set the hash
        mColorHash = colorHash;

        // Assign color renderer and editor
        setRenderer(new MScanColorComboBoxRenderer(this));
        // The editor label only shows in the combo's display area while the combo is editable. The
        // label takes no typing, so this is not free text entry.
        setEditor(new MScanColorComboBoxEditor(this));
        setEditable(true);
    }

    /**
     * Constructor with only a list of items
     *
     * @param items The list of items
     */
    public MScanColorComboBox(Object[] items) {
        // With a null hash the editor shows every item in its default black and the renderer keeps
        // the list colours.
        this(items, null);
    }

    /**
     * Constructor with a list of items and an associated color hash
     *
     * @param items A list of combo box items in a Vector
     * @param colorHash The color hash
     */
    public MScanColorComboBox(Vector items, HashMap<Object, Color> colorHash) {

        super(items);

        // Set the hash
        mColorHash = colorHash;

        // Assign color renderer and editor
        setRenderer(new MScanColorComboBoxRenderer(this));
        setEditor(new MScanColorComboBoxEditor(this));
        setEditable(true);
    }

    /**
     * Constructor with only a list of items a Vector
     *
     * @param items The list of items
     */
    public MScanColorComboBox(Vector items) {
        this(items, null);
    }

    // GETTERS AND SETTERS

    /**
     * Gets the combo's colorHash
     *
     * @return The color hash
     */
    public HashMap<Object, Color> getColorHash() {
        // Returns the map itself, so changing it changes the colours the renderer and editor use.
        return mColorHash;
    }

    /**
     * Sets the color hash
     *
     * @param colorHash The color hash
     */
    public void setColorHash(HashMap<Object, Color> colorHash) {
        // Nothing is repainted here. The new map is used the next time a cell is rendered or an
        // item is set in the editor.
        mColorHash = colorHash;
    }
}
