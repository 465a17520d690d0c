package ixvevo.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Mouse listener that shows a popup menu at the mouse position when the platform popup trigger
 * occurs (a right click on most systems; on some it comes with the press, on others with the
 * release).
 */
public class MScanPopupMenuListener extends MouseAdapter
{
    private JPopupMenu mPopupMenu = null;

    /**
     * @param popupMenu The popup menu to show.
     */
    public MScanPopupMenuListener(JPopupMenu popupMenu)
    {
        mPopupMenu = popupMenu;
    }

    public void mousePressed(MouseEvent evt)
    {
        showPopup(evt);
    }

    public void mouseReleased(MouseEvent evt)
    {
        showPopup(evt);
    }

    private void showPopup(MouseEvent evt)
    {
        // A component that also has the menu as its component popup menu shows it by itself.
        if (evt.isPopupTrigger() && mPopupMenu != null && !mPopupMenu.isVisible())
        {
            mPopupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
        }
    }
}
