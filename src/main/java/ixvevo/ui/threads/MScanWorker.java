/*
 * Base for background tasks that run on a worker thread and talk to the Swing GUI. Subclasses
 * implement construct and, while working, report progress to the frame's status bar, append text
 * to an optional progress area, and ask the user questions through dialogs. The dialogs run on the
 * event thread with invokeAndWait, which blocks the worker until the answer is known. lockGui and
 * unlockGui bracket the work by showing and hiding the frame's glass panel, and registered
 * listeners are told of completion or errors.
 */
package ixvevo.ui.threads;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import ixvevo.MScanException;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.MScanGlassPanel;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanDialog;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.panels.MScanStatusPanel;

public abstract class MScanWorker extends MScanSwingWorker
{
    public MScanFrame mParent = null;
    public MScanDialog mDialogFrame = null;
    public MScanStatusPanel mStatusBar = null;
    public MScanGlassPanel mGlassPanel = null;
    public JTextArea mProgressArea = null;

    public double mProgress = 0.0;
    protected double mLastNotifiedProgress = 0.0;
    /**
     * Smallest change in mProgress that triggers a status-bar refresh; with the 0 to 100 range set
     * by lockGui this is half a percent.
     */
    protected double mProgressStep = 0.5;

    public int mThreadId = 0;
    public int mThreadsCount = 1;
    public boolean mIsFirstThread = false;
    public boolean mIsLastThread = false;

    /**
     * Static, so one value is shared by every worker.
     */
    public static long mStart = 0;

    protected Vector<MScanWorkerListener> mListeners = null;

    public MScanWorker(MScanFrame frame)
    {
        super();

        mParent = frame;
        // Status bar and glass panel are copied from the frame here, so they must be set on the
        // frame before a worker is built; lockGui and unlockGui skip whichever of them is null.
        mStatusBar = mParent.mStatusBar;
        mGlassPanel = mParent.mGlassPanel;
        mListeners = new Vector<MScanWorkerListener>();
    }

    public abstract Object construct();

    public void setProgressArea(JTextArea progressArea)
    {
        mProgressArea = progressArea;
    }

    public void setDialogFrame(MScanDialog dialogFrame)
    {
        mDialogFrame = dialogFrame;
    }

    public Vector<MScanWorkerListener> getWorkerListeners()
    {
        return mListeners;
    }

    public void addWorkerListeners(Vector<MScanWorkerListener> listeners)
    {
        int i = 0;

        if (listeners != null)
        {
        // Elements are copied as they are, without the null check that addWorkerListener applies.
        for (i = 0; i < listeners.size(); i++)
        {
                mListeners.add(listeners.get(i));
            }
        }
    }

    public void addWorkerListener(MScanWorkerListener listener)
    {
        if (listener != null)
        {
            // Duplicates are allowed, and a listener added twice is notified twice.
            mListeners.add(listener);
        }
    }

    public void removeWorkerListener(MScanWorkerListener listener)
    {
        if (mListeners.indexOf(listener) != -1)
        {
            // Vector.remove drops only the first occurrence of the listener.
            mListeners.remove(listener);
        }
    }

    protected void notifyFinished()
    {
        // Listeners are called in the order they were added, on whichever thread calls this
        // method.
        for (int i = 0; i < mListeners.size(); i++)
        {
            mListeners.get(i).workerFinished(this);
        }
    }

    protected void notifyError(MScanException exception)
    {
        for (int i = 0; i < mListeners.size(); i++)
        {
            mListeners.get(i).workerError(this, exception);
        }
    }

    public void lockGui(String message)
    {
        if (mGlassPanel != null)
        {
            // Unlike unlockGui, these calls run directly on the calling thread rather than being
            // posted to the event thread.
            mGlassPanel.activate(true);
        }

        if (mStatusBar != null)
        {
            // The range is fixed at 0 to 100, so progress values read as percentages; a null
            // message shows as an empty string.
            mStatusBar.setRange(0, 100);
            mStatusBar.setStatus(message != null ? message : "", 0);
        }
    }

    public void unlockGui()
    {
        Runnable doUnlockGui = new Runnable()
        {
            public void run()
            {
                if (mStatusBar != null)
                {
                    mStatusBar.resetStatus();
                }

                if (mGlassPanel != null)
                {
                    mGlassPanel.deactivate(true);
                }
            }
        };

        // Posted to the event thread, so the reset runs after any progress updates already queued
        // there.
        SwingUtilities.invokeLater(doUnlockGui);
    }

    public void setIndeterminate(final boolean intremediate)
    {
        Runnable doSetProgressBarValue = new Runnable()
        {
            public void run()
            {
                mStatusBar.setIndeterminate(intremediate);
            }
        };

        SwingUtilities.invokeLater(doSetProgressBarValue);
    }

    public void updateProgress()
    {
        // Recorded before the check below, so the step in updateProgress(double) is measured from
        // this call even when nothing is posted.
        mLastNotifiedProgress = mProgress;

        Runnable doSetProgressBarValue = new Runnable()
        {
            public void run()
            {
                // Reads mProgress when the task runs on the event thread, so it shows the latest
                // value rather than the one at posting time.
                mStatusBar.setValue((int)Math.round(mProgress));
            }
        };

        // The check truncates while the posted value rounds: with the bar at 10, progress 10.6
        // posts nothing and 11.0 posts 11.
        if (mStatusBar != null && (int)mProgress != mStatusBar.getValue())
        {
            SwingUtilities.invokeLater(doSetProgressBarValue);
        }
    }

    public void updateProgress(double p)
    {
        // With a step of 0.5, after a refresh at 10.0 a call with 10.3 only stores the value and
        // 10.6 refreshes; a value below the last refresh never refreshes.
        mProgress = p;

        // the GUI is only refreshed once the progress has moved by at least one step
        if (mProgress - mLastNotifiedProgress >= mProgressStep)
        {
            updateProgress();
        }
    }

    public void updateProgress(int p)
    {
        updateProgress((double)p);
    }

    public void updateProgress(final String message)
    {
        Runnable doSetProgressBarValue = new Runnable()
        {
            public void run()
            {
                mStatusBar.setText(message);
            }
        };

        SwingUtilities.invokeLater(doSetProgressBarValue);
    }

    public void updateProgress(String message, double p)
    {
        updateProgress(message);
        // The text is posted first, then the value, which posts nothing if the step has not been
        // reached.
        updateProgress(p);
    }

    public void incrementProgress(double p)
    {
        // Adds to the stored progress, so the step check applies to the running total; two
        // increments of 0.25 after a refresh at 10.0 refresh on the second.
        updateProgress(mProgress + p);
    }

    public int getProgress()
    {
        // Reads the bar's current value, which lags mProgress until posted updates have run.
        return mStatusBar.getValue();
    }

    public int getMinProgress()
    {
        return mStatusBar.getMinimum();
    }

    public int getMaxProgress()
    {
        return mStatusBar.getMaximum();
    }

    public void updateProgressArea(final String message)
    {
        Runnable doSetProgressArea = new Runnable()
        {
            public void run()
            {
                if (mProgressArea != null && message != null)
                {
                    mProgressArea.append(message);
                }
            }
        };

        SwingUtilities.invokeLater(doSetProgressArea);
    }

    public void updateProgressArea(StringBuffer message)
    {
        // The buffer is converted at call time, so later changes to it do not reach the area.
        updateProgressArea(message.toString());
    }

    public int showOptionDialog(MScanFrame parent,
                                       String message,
                                       String title,
                                       int optionType,
                                       int messageType,
                                       Icon icon,
                                       Object[] options,
                                       Object initialValue)
    {
        // This and the dialog methods below must be called off the event thread, because
        // invokeAndWait throws an Error there; they block the worker until the runnable finishes.
        final MScanWorkerParentOptionDialog OPTION_DIALOG =
            new MScanWorkerParentOptionDialog(parent,
                                              message,
                                              title,
                                              optionType,
                                              messageType,
                                              icon,
                                              options,
                                              initialValue);

        try
        {
            SwingUtilities.invokeAndWait(OPTION_DIALOG);
        }
        catch (InvocationTargetException ite)
        {
            ite.printStackTrace();
        }
        catch (InterruptedException ie)
        {
            // On interruption the flag is restored and the runnable's current result is returned.
            Thread.currentThread().interrupt();
        }

        // The chosen option's index, or -1 when the dialog was closed, the call failed, or the
        // wait was interrupted before a value was set.
        return OPTION_DIALOG.mSelectedOption;
    }

    public void showMessageDialog(final Component parent,
                                  final String message,
                                  final String title,
                                  final int messageType,
                                  final Icon icon)
    {
        final Runnable MESSAGE_DIALOG = new Runnable()
        {
            public void run()
            {
                boolean isWaitCursor = false;

                if (mGlassPanel != null)
                {
                    // The wait-cursor state is saved before the dialog and passed to activate
                    // afterwards, so the glass panel returns to its earlier cursor mode.
                    isWaitCursor = mGlassPanel.isWaitCursor();
                }

                JOptionPane.showMessageDialog(parent, message, title, messageType, icon);

                if (mGlassPanel != null)
                {
                    mGlassPanel.activate(isWaitCursor);
                }
            }
        };

        try
        {
            SwingUtilities.invokeAndWait(MESSAGE_DIALOG);
        }
        catch (InvocationTargetException ite)
        {
            ite.printStackTrace();
        }
        catch (InterruptedException ie)
        {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Unlike the other dialog methods, an interruption during the wait is passed to the caller
     * instead of being caught.
     */
    public int waitForUserConfirmation(final Component parent, final String message, final String title)
        throws InterruptedException
    {
        final class DoShowDialog implements Runnable
        {
            String mMessage = null;
            int mSelectedOption = -1;

            public DoShowDialog(String dialogMessage)
            {
                super();

                mMessage = dialogMessage;
            }

            public void run()
            {
                mSelectedOption = JOptionPane.showOptionDialog(parent,
                                                               message,
                                                               title,
                                                               JOptionPane.YES_NO_OPTION,
                                                               JOptionPane.ERROR_MESSAGE,
                                                               null,
                                                               new String[] {"Skip", "Cancel"},
                                                               "Cancel");
            }
        }

        final DoShowDialog DOSHOWDIALOG = new DoShowDialog(message);

        try
        {
            SwingUtilities.invokeAndWait(DOSHOWDIALOG);
        }
        catch (InvocationTargetException ite)
        {
            ite.printStackTrace();
        }

        // 0 means Skip, 1 means Cancel, and -1 means a closed dialog or a failed call.
        return DOSHOWDIALOG.mSelectedOption;
    }

    public Object showInternalModalDialog(MScanInternalDialogFrame dialog)
    {
        final MScanWorkerInternalModalDialog MODAL_DIALOG =
            new MScanWorkerInternalModalDialog(dialog);

        try
        {
            SwingUtilities.invokeAndWait(MODAL_DIALOG);
        }
        catch (InvocationTargetException ite)
        {
            ite.printStackTrace();
        }
        catch (InterruptedException ie)
        {
            Thread.currentThread().interrupt();
        }

        // Null when the dialog was cancelled or the wait was cut short, otherwise the dialog's
        // value.
        return MODAL_DIALOG.mResult;
    }

    public int showInternalOptionDialog(MScanDesktop desktop,
                                        String message,
                                        String title,
                                        int optionType,
                                        int messageType,
                                        Icon icon,
                                        Object[] options,
                                        Object initialValue)
    {
        // Passes this worker's frame, not the desktop, as the source of the glass panel.
        final MScanWorkerInternalOptionDialog OPTION_DIALOG =
            new MScanWorkerInternalOptionDialog(mParent,
                                                desktop,
                                                message,
                                                title,
                                                optionType,
                                                messageType,
                                                icon,
                                                options,
                                                initialValue);

        try
        {
            SwingUtilities.invokeAndWait(OPTION_DIALOG);
        }
        catch (InvocationTargetException ite)
        {
            ite.printStackTrace();
        }
        catch (InterruptedException ie)
        {
            Thread.currentThread().interrupt();
        }

        return OPTION_DIALOG.mSelectedOption;
    }

    public void showInternalMessageDialog(MScanDesktop desktop,
                                          String message,
                                          String title,
                                          int messageType,
                                          Icon icon)
    {
        final MScanWorkerInternalMessageDialog MESSAGE_DIALOG =
            new MScanWorkerInternalMessageDialog(mParent,
                                                 desktop,
                                                 message,
                                                 title,
                                                 messageType,
                                                 icon);

        try
        {
            SwingUtilities.invokeAndWait(MESSAGE_DIALOG);
        }
        catch (InvocationTargetException ite)
        {
            ite.printStackTrace();
        }
        catch (InterruptedException ie)
        {
            Thread.currentThread().interrupt();
        }
    }
}
