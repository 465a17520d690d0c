package ixvevo.ui.popup;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.text.Position;

/**
 * Type-ahead for the list of a popup list panel. Typing moves the lead (the focused row) to the
 * next entry that starts with the typed text, ignoring case, without changing the selection:
 * like the arrow keys of that list, so that space can then toggle the entry. Letters typed within
 * a second of each other make up one prefix, e.g. "ph" goes to "Phospho" past "Pyro".
 */
public class MScanPopupListPanelKeyListener extends KeyAdapter
{
    /** Time within which typed letters extend the prefix, in milliseconds. */
    private static final long PREFIX_DELAY = 1000L;

    private String mPrefix = "";
    private long mLastTime = 0L;

    public void keyTyped(KeyEvent evt)
    {
        JList<?> list = null;
        ListSelectionModel selectionModel = null;
        char c = evt.getKeyChar();
        int start = 0;
        int index = -1;

        if (!(evt.getSource() instanceof JList) || evt.isControlDown() || evt.isAltDown() ||
            evt.isMetaDown() || c == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(c) ||
            c == ' ')
        {
            return;
        }
        list = (JList<?>)evt.getSource();
        if (list.getModel().getSize() == 0)
        {
            return;
        }
        // A new prefix starts after the next row; a longer one may stay on the current row.
        if (evt.getWhen() - mLastTime < PREFIX_DELAY)
        {
            mPrefix += c;
            start = Math.max(0, list.getLeadSelectionIndex());
        }
        else
        {
            mPrefix = String.valueOf(c);
            start = list.getLeadSelectionIndex() + 1;
        }
        mLastTime = evt.getWhen();
        if (start >= list.getModel().getSize())
        {
            start = 0;
        }
        if ((index = list.getNextMatch(mPrefix, start, Position.Bias.Forward)) < 0)
        {
            return;
        }
        selectionModel = list.getSelectionModel();
        if (selectionModel instanceof DefaultListSelectionModel)
        {
            ((DefaultListSelectionModel)selectionModel).moveLeadSelectionIndex(index);
        }
        else
        {
            selectionModel.setLeadSelectionIndex(index);
        }
        list.ensureIndexIsVisible(index);
        list.repaint();
        evt.consume();
    }
}
