/*
 * Shows an internal message dialog on a desktop on behalf of a worker; it is run through
 * invokeAndWait, so the worker waits until the user dismisses it. The frame's glass panel is
 * deactivated while the dialog is up and then reactivated with the wait-cursor state it had
 * before.
 */
package ixvevo.ui.threads;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.MScanGlassPanel;

final class MScanWorkerInternalMessageDialog implements Runnable
{
    private MScanFrame mParent = null;
    private MScanDesktop mDesktop = null;
    private MScanGlassPanel mGlassPanel = null;
    private String mTitle = null;
    private String mMessage = null;
    private int mMessageType = 0;
    private Icon mIcon = null;

    public MScanWorkerInternalMessageDialog(MScanFrame parent,
                                            MScanDesktop desktop,
                                            String message,
                                            String title,
                                            int messageType,
                                            Icon icon)
    {
        super();

        mParent = parent;
        mDesktop = desktop;
        // The frame and its glass panel must be non-null, since both are dereferenced here or in
        // run.
        mGlassPanel = mParent.mGlassPanel;

        mMessage = message;
        mTitle = title;
        mMessageType = messageType;
        mIcon = icon;
    }

    public void run()
    {
        boolean isWaitCursor = mGlassPanel.isWaitCursor();

        mGlassPanel.deactivate(true);

        // Blocks until the user closes the internal dialog.
        JOptionPane.showInternalMessageDialog(mDesktop,
                                              mMessage,
                                              mTitle,
                                              mMessageType,
                                              mIcon);

        mGlassPanel.activate(isWaitCursor);
    }
}
