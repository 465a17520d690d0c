/*
 * Shows a modal option dialog owned by the frame and stores the chosen index in mSelectedOption,
 * which stays -1 until run completes. The glass panel's wait-cursor state is saved first and
 * passed to activate once the dialog closes; unlike the internal variants, the panel is not
 * deactivated beforehand.
 */
package ixvevo.ui.threads;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import ixvevo.ui.MScanFrame;
import ixvevo.ui.MScanGlassPanel;

final class MScanWorkerParentOptionDialog implements Runnable
{
    private MScanFrame mParent = null;
    private MScanGlassPanel mGlassPanel = null;
    private String mTitle = null;
    private String mMessage = null;
    private int mOptionType = 0;
    private int mMessageType = 0;
    private Icon mIcon = null;
    private Object[] mOptions = null;
    private Object mInitialValue = null;

    /**
     * After run this holds the chosen option's index, JOptionPane.CLOSED_OPTION (-1) when the
     * dialog was closed or, with null options, the constant for the pressed button.
     */
    public int mSelectedOption = -1;

    public MScanWorkerParentOptionDialog(MScanFrame parent,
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
        // The frame must be non-null and have a glass panel, since run uses that panel without a
        // check.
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
        boolean isWaitCursor = mGlassPanel.isWaitCursor();

        mSelectedOption = JOptionPane.showOptionDialog(mParent,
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
