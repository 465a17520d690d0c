/*
 * Shows an internal option dialog on a desktop and leaves the user's choice in mSelectedOption for
 * the worker to read once invokeAndWait returns. Around the dialog the frame's glass panel is
 * deactivated, then reactivated with its saved wait-cursor state.
 */
package ixvevo.ui.threads;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.MScanGlassPanel;

final class MScanWorkerInternalOptionDialog implements Runnable
{
    private MScanFrame mParent = null;
    private MScanDesktop mDesktop = null;
    private MScanGlassPanel mGlassPanel = null;
    private String mTitle = null;
    private String mMessage = null;
    private int mOptionType = 0;
    private int mMessageType = 0;
    private Icon mIcon = null;
    private Object[] mOptions = null;
    private Object mInitialValue = null;

    /**
     * Starts at -1, so a dialog that never ran reads the same as one closed without a choice.
     * After run it holds the index into mOptions or, with null options, the JOptionPane constant
     * for the button pressed under the given option type.
     */
    public int mSelectedOption = -1;

    public MScanWorkerInternalOptionDialog(MScanFrame parent,
                                           MScanDesktop desktop,
                                           String message,
                                           String title,
                                           int optionType,
                                           int messageType,
                                           Icon icon,
                                           Object[] options,
                                           Object initialValue)
    {
        super();

        mParent = parent;
        mDesktop = desktop;
        // The frame serves only to reach its glass panel; run calls that panel directly, so it
        // must be non-null.
        mGlassPanel = mParent.mGlassPanel;

        mMessage = message;
        mTitle = title;
        mOptionType = optionType;
        mMessageType = messageType;
        mIcon =icon;
        mOptions = options;
        mInitialValue = initialValue;

        mMessage = message;

        mSelectedOption = -1;
    }

    public void run()
    {
        // Read before deactivate, so the saved flag reflects the state before the dialog.
        boolean isWaitCursor = mGlassPanel.isWaitCursor();

        mGlassPanel.deactivate(true);

        mSelectedOption = JOptionPane.showInternalOptionDialog(mDesktop,
                                                               mMessage,
                                                               mTitle,
                                                               mOptionType,
                                                               mMessageType,
                                                               mIcon,
                                                               mOptions,
                                                               mInitialValue);

        mGlassPanel.activate(isWaitCursor);
    }
}
