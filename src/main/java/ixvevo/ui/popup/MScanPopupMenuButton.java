/*
 * A button that opens a drop-down menu as soon as the mouse is pressed on it. The constructor
 * styles the button through MScanGuiTools, creates an empty JPopupMenu and registers the button as
 * its own mouse listener. Items are then added as menu items with a shared ActionListener, or as
 * labels where "-" becomes a separator. The menu-access methods all assume the menu is not null,
 * which the constructor ensures until setPopupMenu is given null.
 */
package ixvevo.ui.popup;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import ixvevo.ui.MScanGuiTools;

public class MScanPopupMenuButton extends JButton implements MouseListener
{
    /**
     * Created in doGui; every method that reads it throws NullPointerException if it has been
     * replaced by null.
     */
    private JPopupMenu mPopupMenu = null;
	
	public MScanPopupMenuButton(String filename, String actionCommand, String toolTipText, String altText, Font font, boolean noBorder, boolean areaFilled) {
	    doGui(filename, actionCommand, toolTipText, altText, font, noBorder, areaFilled);
	}
	
    @Override
    public void mousePressed(MouseEvent e) {
        if(isEnabled()) {
            mPopupMenu.show(e.getComponent(), 0, this.getHeight()-5);
        }
    }
    
    @Override
    public void mouseClicked(MouseEvent e){}
    
    @Override
    public void mouseReleased(MouseEvent e){}
    
    @Override
    public void mouseEntered(MouseEvent e){}
    
    @Override
    public void mouseExited(MouseEvent e){}
    
    public Component getMenuComponent(int index) {
        // Out-of-range indices return null instead of throwing, which lets callers probe with any
        // int.
        if(index >= 0 && index < mPopupMenu.getComponentCount()) {
            return mPopupMenu.getComponent(index);
        }
        
        return null;
    }

    public int getMenuComponentCount() {
        return mPopupMenu.getComponentCount();
    }
    
    public JPopupMenu getPopupMenu() {
        return mPopupMenu;
    }
    
    /**
     * Replaces the menu outright: items added earlier stay on the old menu and are no longer
     * shown.
     */
    public void setPopupMenu(JPopupMenu popupMenu) {
        this.mPopupMenu = popupMenu;
    }
    
    public void add(JMenuItem menuItem, ActionListener popupListener) {
        mPopupMenu.add(menuItem);
        // The listener is attached to each item, so one ActionListener can serve the whole menu
        // and tell items apart by their action command, which defaults to the label text.
        menuItem.addActionListener(popupListener);
    }
    
    public void add(String[] menuItems, ActionListener popupListener) {
        int i;
        
        if(menuItems != null) {
            for(i = 0; i < menuItems.length; i++) {
                // A null array is ignored, but a null element throws NullPointerException here.
                // For example, {"Open", "-", "Close"} gives two items with a separator between
                // them.
                if(menuItems[i].equals("-")) {
                    mPopupMenu.addSeparator();
                }
                else {
                    add(new JMenuItem(menuItems[i]), popupListener);
                }
            }
        }
    }
    
    private void doGui(String filename, String actionCommand, String toolTipText, String altText, Font font, boolean noBorder, boolean areaFilled) {
        // No ActionListener is passed, so a plain click fires nothing extra; the button's effect
        // comes only from the menu that mousePressed opens.
        MScanGuiTools.setButton((AbstractButton)this, 
                                filename, 
                                actionCommand, 
                                toolTipText, 
                                altText, 
                                font, 
                                noBorder, 
                                areaFilled, 
                                (ActionListener)null);
        mPopupMenu = new JPopupMenu();
        addMouseListener(this);
    }
}
