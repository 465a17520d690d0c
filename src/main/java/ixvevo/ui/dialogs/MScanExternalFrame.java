package ixvevo.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import ixvevo.MScanException;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.interfaces.MScanPanelListener;

/**
 * A Java frame class which respects the HTML help framework. This is for
 * an un-docked/external window which must have access to HTML help.
 * Note that this is an <i>abstract</i> class!
 */
public abstract class MScanExternalFrame extends JFrame
    implements ActionListener, MScanPanelListener {

    /** The parent frame */
    protected MScanFrame mParent = null;

    /** Indicates whether this frame is hidden */
    protected boolean mIsHidden = false;

    /** Help string which keys the context sensitive help */
    protected String mHelpString = "index";

    /**
     * Constructor taking MScanFrame as its argument
     *
     * @param parent The parent frame
     * @param title The title
     */
    public MScanExternalFrame(MScanFrame parent, String title) {

        // The root pane exists once the JFrame constructor returns, so the key bindings can be
        // installed here.
        super(title);

        // Get the parent
        mParent = parent;

        // Default key bindings
        setKeyBindings();
    }

    /**
     * The ActionListener implementation. For the purposes of this class,
     * we don't have to do anything except respond to a Close or Cancel.
     * When one of these buttons is pressed, we simply dispose of the window.
     *
     * @param evt The action event
     */
    public void actionPerformed(ActionEvent evt) {

        // Cancel or Close
        if(evt.getActionCommand().equals("Close") || evt.getActionCommand().equals("Cancel"))
            dispose();
    }

    /**
     * The MScanPanelListener implementation. Does nothing
     *
     * @param panel The the panel raising the event
     */
    public void panelAction(JPanel panel, ActionEvent evt) {}
    /**
     * Empty listener methods. Subclasses override only the ones they need.
     */
    public void panelDisabled(JPanel panel) {}
    public void panelResized(JPanel panel) {}
    public void panelError(JPanel panel, MScanException mse) {}

    /**
     * Gets the Parent
     *
     * @return The parent frame
     */
    public MScanFrame getParent() {
        return mParent;
    }

    /**
     * Gets the HelpString
     *
     * @return The context sensitive help string
     */
    public String getHelpString() {
        return mHelpString;
    }

    /**
     * Gets hidden status
     *
     * @return Is this window hidden
     */
    public boolean isHidden() {
        return mIsHidden;
    }

    /**
     * Sets the display attributes for this frame
     */
    public void setFrame() {

        // Frame settings
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // pack must come first because the centring uses this frame's size. The parent must be
        // non-null.
        pack();

        // Set location
        setLocation(mParent.getLocation().x + mParent.getWidth() / 2 -
            getWidth() / 2,
            mParent.getLocation().y + mParent.getHeight() / 2 -
            getHeight() / 2);

        // Bring to front
        toFront();
        // Brings the frame forward and asks for focus after placement.
        requestFocus();
    }

    /**
     * Forces an update of the look and feel. This method primarily exists
     * for subclasses; it should be overridden in an implementing class
     */
    public abstract void updateLookAndFeel();

    /**
     * Sets key bindings for all required actions
     */
    private void setKeyBindings() {

        // Bindings fire while focus is anywhere inside the frame.
        InputMap iMap = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap aMap = getRootPane().getActionMap();

        // Escape
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            "escape");
        aMap.put("escape", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Escape behaves like Close and Cancel: the frame is disposed, not hidden.
                dispose();
            }
        });

        // Help - F1
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
            "help");
        aMap.put("help", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Read at key time, so a subclass that sets mHelpString after super still gets its
                // own help page.
                mParent.getHelp(mHelpString);
            }
        });
    }
}
