package ixvevo.ui.combo;

import javax.swing.JComboBox;

/**
 * Editable combo box that remembers the entries added to it, newest first, without duplicates:
 * e.g. the address box of the HTML viewer, whose list holds the visited addresses.
 */
public class MScanMemComboBox extends JComboBox<String>
{
    /** Number of entries kept; the oldest entry is dropped beyond it. */
    private static final int MAX_ENTRIES = 20;

    /**
     * Creates an empty, editable combo box.
     */
    public MScanMemComboBox()
    {
        super();
        setEditable(true);
    }

    /**
     * Puts an entry at the top of the list and selects it. An entry already in the list is moved
     * to the top instead of being added again. Adding and selecting may fire action events, so a
     * caller that reacts to them detaches its listener first.
     *
     * @param entry The entry; null or empty entries are ignored.
     */
    public void add(String entry)
    {
        if (entry == null || entry.length() == 0)
        {
            return;
        }
        removeItem(entry);
        insertItemAt(entry, 0);
        while (getItemCount() > MAX_ENTRIES)
        {
            removeItemAt(getItemCount() - 1);
        }
        setSelectedIndex(0);
    }
}
