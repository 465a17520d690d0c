package ixvevo.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;

import javax.swing.JPanel;

/**
 * Transparent glass pane of an MScan frame. While active it covers the whole window (menu bar
 * included) and swallows the mouse and keyboard input meant for the components below it, e.g.
 * while a worker runs, optionally showing the wait cursor.
 * <p>
 * Modal internal dialogs are added to this panel (it has no layout manager, so they keep their
 * own bounds): they stay usable above the blocked window, and stacked modal dialogs share the
 * one panel.
 */
public class MScanGlassPanel extends JPanel
{
    /** <code>true</code> while the panel blocks the input. */
    private boolean mActive = false;

    /** <code>true</code> while the wait cursor is shown. */
    private boolean mWaitCursor = false;

    /**
     * Creates an inactive (hidden) glass panel.
     */
    public MScanGlassPanel()
    {
        setLayout(null);
        setOpaque(false);
        setVisible(false);
        // Mouse events that reach the panel itself are consumed by having listeners at all:
        // Swing delivers them to the deepest component that listens, i.e. this panel.
        addMouseListener(new MouseAdapter() {});
        addMouseMotionListener(new MouseAdapter() {});
        addMouseWheelListener(new MouseAdapter() {});
        // Consumed key events reach neither the menu accelerators nor the frame bindings.
        addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                evt.consume();
            }

            public void keyReleased(KeyEvent evt)
            {
                evt.consume();
            }

            public void keyTyped(KeyEvent evt)
            {
                evt.consume();
            }
        });
        // Tab must not move the focus to a component below.
        setFocusTraversalKeysEnabled(false);
    }

    /**
     * Activates the panel with the normal cursor, as needed by a modal dialog that the user works
     * with.
     */
    public void activate()
    {
        activate(false);
    }

    /**
     * Activates the panel. With the wait cursor the panel also takes the keyboard focus, so that
     * typing does not reach the window while it is busy.
     *
     * @param waitCursor <code>true</code> to show the wait cursor.
     */
    public void activate(boolean waitCursor)
    {
        mActive = true;
        setWaitCursor(waitCursor);
        setVisible(true);
        if (waitCursor)
        {
            requestFocusInWindow();
        }
    }

    /**
     * Deactivates the panel unless a dialog on it is still visible, e.g. the first of two stacked
     * modal dialogs when the second one closes.
     */
    public void deactivate()
    {
        deactivate(false);
    }

    /**
     * Deactivates the panel: it is hidden, with any dialog on it, and the cursor is reset.
     *
     * @param force <code>true</code> to deactivate even while a dialog on the panel is visible;
     *              <code>false</code> to keep the panel active in that case.
     */
    public void deactivate(boolean force)
    {
        if (!force && hasVisibleDialog())
        {
            return;
        }
        mActive = false;
        setWaitCursor(false);
        setVisible(false);
    }

    /**
     * @return <code>true</code> while the panel blocks the input.
     */
    public boolean isActive()
    {
        return mActive;
    }

    /**
     * @return <code>true</code> while the wait cursor is shown.
     */
    public boolean isWaitCursor()
    {
        return mWaitCursor;
    }

    /**
     * Shows the wait cursor or the normal one over the panel.
     *
     * @param waitCursor <code>true</code> for the wait cursor.
     */
    public void setWaitCursor(boolean waitCursor)
    {
        mWaitCursor = waitCursor;
        setCursor(Cursor.getPredefinedCursor(waitCursor ? Cursor.WAIT_CURSOR :
                                                          Cursor.DEFAULT_CURSOR));
    }

    private boolean hasVisibleDialog()
    {
        Component[] components = getComponents();

        for (int i = 0; i < components.length; i++)
        {
            if (components[i].isVisible())
            {
                return true;
            }
        }
        return false;
    }
}
