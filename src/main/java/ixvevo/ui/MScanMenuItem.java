package ixvevo.ui;

import javax.swing.JMenuItem;

import ixvevo.ui.dialogs.MScanInternalFrame;

/**
 * Window menu item standing for an internal frame of the desktop; choosing it activates the
 * frame.
 */
public class MScanMenuItem extends JMenuItem
{
    private MScanInternalFrame mFrame = null;

    /**
     * @param title The item label, normally the frame title.
     * @param frame The internal frame the item stands for.
     */
    public MScanMenuItem(String title, MScanInternalFrame frame)
    {
        super(title);
        mFrame = frame;
    }

    /**
     * @return The internal frame the item stands for.
     */
    public MScanInternalFrame getFrame()
    {
        return mFrame;
    }
}
