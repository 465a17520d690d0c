package ixvevo.ui.dialogs;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

import ixvevo.ui.MScanFrame;
import ixvevo.ui.MScanGlassPanel;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.interfaces.MScanDialog;

/**
 * A Java dialog class
 */
public class MScanExternalDialogFrame extends JDialog
    implements ActionListener, WindowListener, MScanDialog {

    // Constants
    public static final int OK_VALUE      = 1;
    /**
     * mValue starts at CANCEL_VALUE. The window close button and Escape set it back to
     * CANCEL_VALUE.
     */
    public static final int CANCEL_VALUE  = 0;

    /** The parent frame */
    protected MScanFrame mParent = null;

    /** The glass panel */
    protected MScanGlassPanel mGlassPanel = null;

    /** Value used to dismiss dialog */
    protected int mValue = CANCEL_VALUE;

    /**
     * Whether the dialog is hidden or disposed after closing. In general,
     * one or the other should be set.
     */
    protected boolean mHideOnClose = true;

    /** The default button */
    protected JButton mDefaultButton = null;

    /** Help string which keys the context sensitive help */
    protected String mHelpString = "index";

    /**
     * Constructor taking MScanFrame as its argument
     *
     * @param parent The parent frame
     * @param title The title
     * @param isModal Is the dialog modal
     * @param hideOnClose Whether to hide or dispose the dialog when closing
     */
    public MScanExternalDialogFrame(MScanFrame parent, String title, boolean isModal, boolean hideOnClose) {

        // The parent must be non-null, since its glass panel is read next.
        super(parent, title, isModal);

        // Get the parent
        mParent = parent;
        // A modal dialog then blocks only its own window tree (DOCUMENT_MODAL).
        mGlassPanel = mParent.mGlassPanel;

        // Set hide on close
        mHideOnClose = hideOnClose;

        // Set modal type
        if(isModal)
            setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);

        // Default key bindings
        setKeyBindings();
    }

    /**
     * The ActionListener implementation
     *
     * @param evt The action event
     */
    public void actionPerformed(ActionEvent evt) {

        // Cancel
        if(evt.getActionCommand().equals("Cancel") || evt.getActionCommand().equals("Close")) {

            // Set before closing so a caller blocked in setVisible(true) reads the final value
            // once it returns.
            mValue = CANCEL_VALUE;
            closeDialog();
        }

        // OK
        else if(evt.getActionCommand().equals("OK")) {

            mValue = OK_VALUE;
            closeDialog();
        }
    }

    /**
     * WindowListener methods. Closing the window closes the dialog
     */
    public void windowActivated(WindowEvent evt) {}
    public void windowClosed(WindowEvent evt) {}
    public void windowClosing(WindowEvent evt) {
        // Reports cancel, then hides or disposes according to mHideOnClose.
        mValue = CANCEL_VALUE;
        closeDialog();
    }
    public void windowDeactivated(WindowEvent evt) {}
    public void windowDeiconified(WindowEvent evt) {}
    public void windowIconified(WindowEvent evt) {}
    public void windowOpened(WindowEvent evt) {}

    /**
     *  Implement MScanDialog method close
     */
    public void close() {
        closeDialog();
    }

    /**
     * Implement MScanDialog method setFrame
     */
    public void setFrame() {

        // Set frame
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // Together with DO_NOTHING_ON_CLOSE this routes the title-bar close through closeDialog.
        // Each call adds the listener again, so call setFrame once.
        addWindowListener(this);
        setResizable(false);
        // pack must come first because the centring uses the dialog's size. For example, a parent
        // at x=100 and 800 wide with a 300-wide dialog gives x = 100 + 400 - 150 = 350.
        pack();

        // Set location
        setLocation(mParent.getLocation().x + mParent.getWidth() / 2 -
            getWidth() / 2,
            mParent.getLocation().y + mParent.getHeight() / 2 -
            getHeight() / 2);
    }

    /**
     * Implement MScanDialog method getParentFrame
     *
     * @return The parent frame
     */
    public MScanFrame getParentFrame() {
        return mParent;
    }

    /**
     * Override of setVisible method. The purpose of this override is to
     * set the default button, if any
     *
     * @param value Sets the state of the dialog to visible
     */
    public void setVisible(boolean value) {

        // Set default component
        if(value && mDefaultButton != null)
            getRootPane().setDefaultButton(mDefaultButton);

        // Standard operation
        super.setVisible(value);
    }

    /**
     * Locks the dialog's child components
     */
    public void lockGui() {

        MScanGuiTools.lockChildComponents(getContentPane(), false);
    }

    /**
     * Unlocks the dialog's child components
     */
    public void unlockGui() {

        MScanGuiTools.lockChildComponents(getContentPane(), true);
    }

    /**
     * Gets the Parent
     *
     * @return The parent frame
     */
    public MScanFrame getParent() {
        // Narrows Component.getParent to the frame given at construction.
        return mParent;
    }

    /**
     * Gets the value used to dismiss the dialog
     *
     * @return The value
     */
    public int getValue() {
        return mValue;
    }

    /**
     * Closes the dialog
     */
    public void closeDialog() {

        // Hide the dialog
        setVisible(false);

        // Close
        if(!mHideOnClose)
            dispose();
    }

    /**
     * Sets key bindings for all required actions
     */
    private void setKeyBindings() {

        // This map fires while focus is anywhere inside the dialog.
        InputMap iMap = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap aMap = getRootPane().getActionMap();
        // Captured because inside the anonymous action, this is the action itself.
        final MScanExternalDialogFrame frame = this;

        // Escape
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            "escape");
        aMap.put("escape", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Escape cancels and closes through closeDialog, so mHideOnClose is applied.
                frame.mValue = CANCEL_VALUE;
                frame.closeDialog();
            }
        });

        // Help - F1
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
            "help");
        aMap.put("help", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // mHelpString is read when F1 is pressed, so subclasses may set it after
                // construction.
                mParent.getHelp(mHelpString);
            }
        });
    }
}
