/*
 * Shows a Swing component in an undecorated window owned by a parent window, as a Popup that the
 * owner positions and toggles. Enter and Escape pressed in the window hide it and, when the
 * content is an MScanPanel, are passed on to the panel's listeners as action commands "VK_ENTER"
 * and "VK_ESCAPE". Losing window focus also reports "VK_ESCAPE" but does not hide the window
 * itself. show and hide add and remove the focus listener, so focus-loss reports arrive only while
 * the popup is shown.
 */
package ixvevo.ui.popup;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JWindow;
import javax.swing.Popup;

import ixvevo.ui.panels.MScanPanel;

public final class MScanPopupWindow extends Popup implements WindowFocusListener {
    private final JWindow mPopupWindow;
    private JComponent mPopupComponent = null;
    private Window mParentWindow = null;

    public MScanPopupWindow(Window parentFrame, JComponent component) {
        mParentWindow = parentFrame;
        mPopupComponent = component;
        // Owning the window by the parent keeps it tied to that window for stacking and disposal.
        mPopupWindow = new JWindow(mParentWindow);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setContentPane(mPopupComponent);
        // Borrows the border of a fresh JPopupMenu so the content looks like a standard menu popup
        // under the current look and feel.
        mPopupComponent.setBorder((new JPopupMenu()).getBorder());
        // Sized once from the preferred size at construction; later changes to the component's
        // content do not resize the window.
        mPopupWindow.setSize(mPopupComponent.getPreferredSize());
        // Both keys hide the window before notifying, so a listener that checks isVisible already
        // sees it closed.
        mPopupWindow.addKeyListener( new KeyAdapter() {
            @Override
            public void keyPressed( KeyEvent e ) {
                if( e.getKeyCode() == KeyEvent.VK_ESCAPE ) {
                    mPopupWindow.setVisible(false);
                    if(mPopupComponent instanceof MScanPanel) {
                        ((MScanPanel)mPopupComponent).notifyAction(new ActionEvent(mPopupComponent, 0, "VK_ESCAPE"));
                    }
                }
                else if( e.getKeyCode() == KeyEvent.VK_ENTER) {
                    mPopupWindow.setVisible(false);
                    if(mPopupComponent instanceof MScanPanel) {
                        ((MScanPanel)mPopupComponent).notifyAction(new ActionEvent(mPopupComponent, 0, "VK_ENTER"));
                    }
                }
            }
        } );
    }
    
    @Override
    public void windowLostFocus(WindowEvent e) {
        if(mPopupComponent instanceof MScanPanel) {
            ((MScanPanel)mPopupComponent).notifyAction(new ActionEvent(mPopupComponent, 0, "VK_ESCAPE"));
        }
    }
    
    @Override
    public void windowGainedFocus(WindowEvent e) {}
    
    public boolean isVisible() {
        return mPopupWindow.isVisible();
    }
    
    public JComponent getPopupComponent() {
        return mPopupComponent;
    }
    
    public Window getParentWindow() {
        return mParentWindow;     
    }
    
    public JWindow getPopupWindow() {
        return mPopupWindow;
    }
    
    public void setLocation( int x, int y ) {
        // JWindow coordinates are screen coordinates, so callers pass positions taken from
        // getLocationOnScreen.
        mPopupWindow.setLocation(x, y);
    }
    
    @Override
    public void show() {
        // The focus listener is registered before the window becomes visible so the first loss of
        // focus is not missed.
        mPopupWindow.addWindowFocusListener(this);
        mPopupWindow.setVisible(true);
    }
    
    @Override
    public void hide() {
        mPopupWindow.setVisible(false);
        // Removing the listener on hide stops focus changes of a hidden window from sending
        // further "VK_ESCAPE" reports.
        mPopupWindow.removeWindowFocusListener(this);
    }
}
