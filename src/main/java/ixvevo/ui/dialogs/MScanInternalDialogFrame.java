package ixvevo.ui.dialogs;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MenuComponent;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.MScanGlassPanel;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.interfaces.MScanDialog;

/**
 * A Java dialog class
 */
public abstract class MScanInternalDialogFrame extends MScanInternalFrame implements InternalFrameListener, MScanDialog {

    // Constants
    public static final int CANCEL_VALUE  = 0;
    /**
     * mValue starts at CANCEL_VALUE. Closing without OK reports cancel.
     */
    public static final int OK_VALUE      = 1;

    /** The glass panel if this is a modal frame */
    protected MScanGlassPanel mGlassPanel = null;

    /** Value used to dismiss dialog */
    protected int mValue = CANCEL_VALUE;

    /**
     * Whether the dialog is hidden or disposed after closing. In general,
     * one or the other should be set. Essentially, hiding is done if the
     * dialog is reused, and dispose otherwise. If this value is set, setVisible
     * is called false; if not set, the dialog is disposed.
     */
    protected boolean mHideOnClose = true;

    /**
     * Whether this dialog is modal or non-modal. Modal dialogs prevent all
     * other interaction, whereas non modal dialogs allow completion without
     * immediate response.
     *
     * Default:
     * false = non-modal
     */
    protected boolean mIsModal = false;

    /** The default button */
    protected JButton mDefaultButton = null;

    /**
     * Constructor taking MScanDesktop as its arguments
     *
     * @param desktop The desktop
     * @param title The dialog title
     * @param resizable Whether the dialog is resizable
     * @param closable Whether the dialog is closable
     * @param maximizable Whether the dialog is maximizable
     * @param iconifiable Whether the dialog is iconifiable
     * @param hideOnClose Whether to hide or dispose when closing
     * @param isModal Whether the dialog is modal
     */
    public MScanInternalDialogFrame(MScanDesktop desktop, String title,
        boolean resizable, boolean closable, boolean maximizable,
        boolean iconifiable, boolean hideOnClose, boolean isModal) {

        super(desktop, title, resizable, closable, maximizable, iconifiable);

        // Set hide on close
        mHideOnClose = hideOnClose;

        // Set modality
        mIsModal = isModal;
    }

    /**
     * Gets the modal dialog's associated glass panel
     *
     */
    public MScanGlassPanel getGlassPanel() {
        // Null until setFrame has run for a modal dialog. It is always null for non-modal ones.
        return mGlassPanel;
    }

    /**
     * Processes key bindings. The purpose of this override is to allow closing
     * using the escape key
     *
     * @param ks The keystroke
     * @param e The key event
     * @param condition The focus condition
     * @param pressed Was the key pressed
     */
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {

        // Handle escape, control-F4 and alt-F4
        if(e.getID() == KeyEvent.KEY_PRESSED &&
           (e.getKeyCode() == KeyEvent.VK_ESCAPE ||
            e.getKeyCode() == KeyEvent.VK_F4 && e.getModifiers() == InputEvent.CTRL_MASK ||
            e.getKeyCode() == KeyEvent.VK_F4 && e.getModifiers() == InputEvent.ALT_MASK)) {

            // Modifiers must match exactly, so Ctrl+Shift+F4 is not caught. Returning true stops
            // other bindings from seeing the key.
            mValue = CANCEL_VALUE;
            closeDialog();
            return true;
        }

        // Standard operation
        return super.processKeyBinding(ks, e, condition, pressed);
    }

    /**
     * The ActionListener implementation. Required for listening for
     * the default button operations
     *
     * @param evt The action event
     */
    public void actionPerformed(ActionEvent evt) {

        // Cancel or Close
        if(evt.getActionCommand().equals("Cancel") || evt.getActionCommand().equals("Close")) {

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
     * InternalFrameListener interface implementation. In the internal frame,
     * the internalFrameClosing method is used to close the window.
     *
     * @param evt The internal frame event
     */
    public void internalFrameActivated(InternalFrameEvent evt) {}
    public void internalFrameClosed(InternalFrameEvent evt) {}
    public void internalFrameClosing(InternalFrameEvent evt) {
        // Closing a shown dialog from the title bar reports cancel. A close() after OK has
        // hidden the dialog keeps OK.
        if(isVisible())
            mValue = CANCEL_VALUE;
        closeDialog();
    }
    public void internalFrameDeactivated(InternalFrameEvent evt) {}
    public void internalFrameDeiconified(InternalFrameEvent evt) {}
    public void internalFrameIconified(InternalFrameEvent evt) {}
    public void internalFrameOpened(InternalFrameEvent evt) {}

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

        // lockGui passes false and unlockGui passes true.
        MScanGuiTools.lockChildComponents(getContentPane(), true);
    }

    /**
     * Closes the dialog
     */
    public void closeDialog() {

        // Hide the dialog
        setVisible(false);

        // Deactivate modal glasspane
        if(mIsModal && mGlassPanel != null)
            mGlassPanel.deactivate();

        // Close
        if(!mHideOnClose)
            dispose();

        // Request focus on the desktop active frame
        mDesktop.activateFrame();
    }

    /**
     * Inherited MScanDialog method. Gets the parent frame
     *
     * @return The parent frame
     */
    public MScanFrame getParentFrame() {

        // mParent comes from the superclass. It is not set in this class.
        return mParent;
    }

    /**
     * Dispose of the dialog - overridden to clean up the glass panel
     */
    public void dispose() {

        // Deactivate modal glasspane
        if(mIsModal && mGlassPanel != null)
            mGlassPanel.deactivate();

        // Dispose of the frame
        super.dispose();
    }

    /**
     * Override of setVisible method. The purpose of this override is two-fold:
     * 1) Set the default button, if any
     * 2) Set the modality
     *
     * @param value Sets the state of the dialog to visible
     */
    public void setVisible(boolean value) {

        // Standard operation
        super.setVisible(value);

        // Set default component
        if(value) {

            // super.setVisible runs first, so isVisible is already true when startModal loops.
            // When hiding, isVisible is already false before stopModal wakes any waiters.
            if(mDefaultButton != null)
                getRootPane().setDefaultButton(mDefaultButton);

            // Set modal state
            if(mIsModal)
                startModal();
        }
        else if(mIsModal)
            stopModal();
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
     * Obtains the information to retain out of the dialog. This consists
     * of all modified dialog variables. This method is only required by
     * dialogs which require the return of an object
     *
     * @return An object
     */
    public Object get() {
        // Returns null by default. Dialogs that hand data back override this.
        return null;
    }

    /**
     * Places the dialog in a modal state and dispatches events accordingly
     * while the dialog is visible
     */
    private synchronized void startModal() {

        // Calling this on the event thread does not return until the dialog is hidden. Events keep
        // flowing because the loop pumps them itself.
        EventQueue theQueue = null;
        AWTEvent event = null;
        Object source = null;

        if(mIsModal) {

            try {

                // ...and DispatchThread
                if(SwingUtilities.isEventDispatchThread()) {

                    theQueue = getToolkit().getSystemEventQueue();
                    
                    // The loop ends when an event it dispatches hides the dialog. Hiding runs on
                    // this same thread, and the monitor is re-entrant.
                    while(isVisible()) {
    
                        // getNextEvent blocks until an event is queued.
                        event = theQueue.getNextEvent();
                        source = event.getSource();
    
                        // ActiveEvents, such as invokeLater runnables, run themselves. Other
                        // events go to their source.
                        if(event instanceof ActiveEvent)
                            ((ActiveEvent)event).dispatch();
    
                        else if(source instanceof Component)
                            ((Component)source).dispatchEvent(event);
    
                        else if(source instanceof MenuComponent)
                            ((MenuComponent)source).dispatchEvent(event);
    
                        else
                            System.err.println("Unable to dispatch: " + event);
                    }
                }

                // The non-dispatch thread...
                else {
                    
                    // wait releases the monitor, so the event thread can call stopModal. An
                    // interrupt ends the wait even if the dialog is still shown.
                    while(isVisible())
                        wait();
                }
            }
            catch(InterruptedException e) {
                // Do nothing
            }
        }
    }

    /**
     * Stops the modal state
     */
    private synchronized void stopModal() {

        // Wakes non-event-thread callers that are blocked in startModal.
        if(mIsModal)
            notifyAll();
    }

    /**
     * Initialises and displays the dialog
     */
    public void setFrame() {

        // A modal dialog is not shown here. The caller then calls setVisible(true), which blocks.
        // A non-modal dialog is shown at once.
        setFrame(!mIsModal);
    }

    /**
     * Initialises and displays the dialog with the specified visibility
     *
     * @param visible Set the visibility of this modal frame
     */
    public void setFrame(boolean visible) {

        // Set frame
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Each call adds this listener again, so call setFrame once.
        addInternalFrameListener(this);
        // pack comes first because both branches centre on the dialog's size. The modal case adds
        // the desktop offset and 40 pixels. For example, a desktop at y=60, 600 high, with a
        // 200-high dialog gives y = 60 + 300 - 100 + 40 = 300.
        pack();

        // Handle modal instances
        if(mIsModal) {

            // Get the glasspane
            mGlassPanel = mParent.mGlassPanel;

            // Activate if the glasspane isn't displayed
            if(!mGlassPanel.isActive()) {
                // Activated only if not already active, so stacked modal dialogs share one glass
                // panel.
                mGlassPanel.activate();
            }

            // Add the dialog to the frame
            mGlassPanel.add(this);

            // Set location
            setLocation(mDesktop.getLocation().x + mDesktop.getWidth() / 2 -
                getWidth() / 2,
                mDesktop.getLocation().y + mDesktop.getHeight() / 2 -
                getHeight() / 2 + 40);
        }

        // Non-modal
        else {

            // Add to the desktop
            mDesktop.add(this);

            // Bring window to the front of the desktop
            toFront();
            // A non-modal dialog is a desktop child, so its location is relative to the desktop
            // and has no offset.
            setSelected(true);

            // Set location within the desktop
            setLocation(mDesktop.getWidth() / 2 - getWidth() / 2,
                mDesktop.getHeight() / 2 - getHeight() / 2);
        }

        // Show the dialog
        setVisible(visible);
    }

    /**
     * Displays an error message
     */
    public void showErrorMessage(String msg) {

        // Deactivate
        if(mIsModal) {
            // For a modal dialog the glass panel is deactivated and the status reset before the
            // message is shown.
            mGlassPanel.deactivate(true);
            mParent.mStatusBar.resetStatus();
        }

        // Create the message box
        JOptionPane.showInternalMessageDialog(mDesktop,
            msg,
            mParent.getAppName(),
            JOptionPane.ERROR_MESSAGE);
    }
}
