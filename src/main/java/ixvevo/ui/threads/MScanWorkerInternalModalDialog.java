/*
 * Shows an internal dialog frame for a worker and stores its outcome in mResult: null when the
 * dialog's value equals CANCEL_VALUE, otherwise what get returns. The glass panel's wait cursor is
 * turned off while the dialog is up and restored afterwards.
 */
package ixvevo.ui.threads;

import ixvevo.ui.MScanGlassPanel;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;

final class MScanWorkerInternalModalDialog implements Runnable
{
    private MScanInternalDialogFrame mDialog = null;
    private MScanGlassPanel mGlassPanel = null;
    public Object mResult = null;

    public MScanWorkerInternalModalDialog(MScanInternalDialogFrame dialog)
    {
        super();

        mDialog = dialog;
        mGlassPanel = dialog.getGlassPanel();
    }

    public void run()
    {
        boolean isWaitCursor = mGlassPanel.isWaitCursor();

        mGlassPanel.setWaitCursor(false);

        mDialog.setVisible(true);
        mResult = mDialog.getValue() == MScanInternalDialogFrame.CANCEL_VALUE ? null : mDialog.get();
        mDialog.close();

        mGlassPanel.setWaitCursor(isWaitCursor);
    }
}
