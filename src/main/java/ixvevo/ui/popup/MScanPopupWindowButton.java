/*
 * A button that toggles an MScanPopupWindow placed under it, while keeping the popup inside the
 * bounds of the parent window. Each click either positions and shows the popup or hides it. When
 * the content is an MScanPanel, the button listens to it so that Enter, Escape or focus loss
 * reported by the panel close the popup. Optional active and inactive icons are swapped in as the
 * popup opens and closes.
 */
package ixvevo.ui.popup;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import ixvevo.MScanException;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.panels.MScanPanel;

public class MScanPopupWindowButton extends JButton implements MScanPanelListener {
    private MScanPopupWindow mPopupWindow = null;
    private Icon mInactiveIcon = null;
    private Icon mActiveIcon = null;
    
    public MScanPopupWindowButton(Window parentFrame, JComponent component) {
        // The popup window is built once here and reused for every toggle.
        mPopupWindow = new MScanPopupWindow(parentFrame, component);
        if(component instanceof MScanPanel) {
            ((MScanPanel)component).addPanelListener((MScanPanelListener)this);
        }
    }
    
    @Override
    public void panelAction(JPanel panel, ActionEvent evt) {
        // When the popup loses focus because this button was clicked, the pointer is over the
        // button; closing here would let the following click toggle reopen it, so that case is
        // left to fireActionPerformed, which closes it.
        if(!getModel().isRollover()) {
            setPopupVisible(false);
        }
    }
    
    @Override
    public void panelResized(JPanel panel) {}
    
    @Override
    public void panelDisabled(JPanel panel) {}
    
    @Override
    public void panelError(JPanel panel, MScanException mse) {}
    
    public boolean isPopupVisible() {
        return mPopupWindow.isVisible();
    }
    
    public MScanPopupWindow getPopupWindow() {
        return mPopupWindow;
    }
    
    public JComponent getPopupComponent() {
        return mPopupWindow.getPopupComponent();
    }
    
    public Icon getActiveIcon() {
        return mActiveIcon;
    }
    
    public Icon getInactiveIcon() {
        return mInactiveIcon;
    }
    
    public void setPopupVisible(boolean show) {
        // Focus goes to the content after the window is shown, so key handling such as Enter and
        // Escape reaches the popup right away.
        if(show) {
            mPopupWindow.show();
            mPopupWindow.getPopupComponent().requestFocus();
            // A null icon leaves the current icon unchanged rather than clearing it.
            if(mActiveIcon != null) {
                setIcon(mActiveIcon);
            }
        }
        else {
            mPopupWindow.hide();
            if(mInactiveIcon != null) {
                setIcon(mInactiveIcon);
            }
        }
    }
    
    public void setActiveIcon(Icon icon) {
        mActiveIcon = icon;
    }
    
    public void setInactiveIcon(Icon icon) {
        mInactiveIcon = icon;
    }
    
    @Override
    protected void fireActionPerformed(ActionEvent event) {
        Point location = null;
        Point parentLocation = null;
        Dimension parentSize = null;
        Dimension popupSize = null;
        int x = -1;
        int y = -1;
        boolean isVisible = false;
        
        if(!(isVisible = isPopupVisible())) {
            location = getLocationOnScreen();
            parentLocation = mPopupWindow.getParentWindow().getLocation();
            parentSize = mPopupWindow.getParentWindow().getSize();
            popupSize = mPopupWindow.getPopupWindow().getSize();
            x = (int) location.getX();
            //popup on the left of the button avoiding to get out of the window from the right side
            if(x + popupSize.width > parentLocation.x + parentSize.width) {
                x = x - popupSize.width + this.getWidth();
            }
            //popup above the button avoiding to get out of the window from the bottom
            y = (int) (location.getY() + this.getHeight());
            // Example: button at y 700 and 30 high gives y 730. With a popup 150 high and a parent
            // ending at 800, 880 > 800, so y = 730 - 150 - 30 = 550 and the popup ends at 700, the
            // button's top edge.
            if(y + popupSize.height > parentLocation.y + parentSize.height) {
                y = y - popupSize.height - this.getHeight();
            }
            mPopupWindow.setLocation(x, y);
        }
        setPopupVisible(!isVisible);
    }
}
