package ixvevo.ui;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import ixvevo.ui.interfaces.MScanSearchable;
import ixvevo.ui.panels.MScanStatusPanel;

import org.simplericity.macify.eawt.Application;
import org.simplericity.macify.eawt.ApplicationEvent;
import org.simplericity.macify.eawt.ApplicationListener;

/**
 * Base class of the MScan main windows (MScan itself, the HTML viewer, MergeLists...).
 * <p>
 * A subclass builds its own GUI and fills the shared parts that workers, dialogs and tables
 * reach through the frame: the status bar, the glass panel that blocks the window while a worker
 * runs, and for MScan the tabbed pane with one desktop per experiment. The frame listens to its
 * own menu items and window, and on Mac OS to the application menu (About, Preferences, Quit).
 */
public abstract class MScanFrame extends JFrame
    implements ActionListener, WindowListener, ApplicationListener, MScanSearchable
{
    /** Tooltips stay for this time, in milliseconds, so that long ones can be read. */
    private static final int TOOLTIP_DISMISS_DELAY = 60000;

    /** The desktop of the current experiment, or null for a window without a desktop. */
    public MScanDesktop mDesktop = null;

    /** The desktops of all experiments, in tab order. */
    public Vector<MScanDesktop> mDesktops = null;

    /** The tabbed pane holding the experiments. */
    public JTabbedPane mTabPanel = null;

    /** The status bar with the find panel and the progress bar. */
    public MScanStatusPanel mStatusBar = null;

    /** The glass pane that blocks the window and holds the modal internal dialogs. */
    public MScanGlassPanel mGlassPanel = null;

    /** The window that opened this one (e.g. MScan for its help viewer), or null. */
    public MScanFrame mParent = null;

    /**
     * Creates an untitled frame.
     */
    public MScanFrame()
    {
        super();
    }

    /**
     * Creates a frame.
     *
     * @param title The frame title.
     */
    public MScanFrame(String title)
    {
        super(title);
    }

    /* ***********************************************************************
     *
     *        Methods of the application.
     *
     * **********************************************************************/

    /**
     * @return The name of the application, e.g. "MScan".
     */
    public abstract String getAppName();

    /**
     * @return The version of the application, with its date.
     */
    public abstract String getAppVersion();

    /**
     * @return The configuration of the application.
     */
    public abstract MScanConfig getConfig();

    /**
     * Shows a help page.
     *
     * @param helpStr The topic, i.e. the page name without extension, or null for the index.
     */
    public abstract void getHelp(String helpStr);

    /**
     * @return The desktop of the current experiment, or null.
     */
    public MScanDesktop getDesktop()
    {
        return mDesktop;
    }

    /**
     * @return <code>true</code> if the frame has a desktop, so that dialogs can be shown inside
     *         it.
     */
    public boolean hasDesktop()
    {
        return mDesktop != null;
    }

    /* ***********************************************************************
     *
     *        GUI settings used by the subclasses while building the GUI.
     *
     * **********************************************************************/

    /**
     * Sets the look and feel named in the configuration (the Metal one by default) and applies
     * it to this frame. A child window (with a parent) keeps the look and feel of its parent,
     * which is global.
     */
    public void setLookAndFeel()
    {
        String lookAndFeel = MScanConfig.LOOK_AND_FEEL;

        if (mParent == null)
        {
            if (getConfig() != null && getConfig().mLookAndFeel != null)
            {
                lookAndFeel = getConfig().mLookAndFeel;
            }
            if (UIManager.getLookAndFeel() == null ||
                !UIManager.getLookAndFeel().getClass().getName().equals(lookAndFeel))
            {
                try
                {
                    UIManager.setLookAndFeel(lookAndFeel);
                }
                catch (Exception e)
                {
                    // An unknown or unsupported look and feel leaves the current one.
                    System.out.println(e);
                }
            }
        }
        SwingUtilities.updateComponentTreeUI(this);
    }

    /**
     * Sets up the tooltips of the application: they stay a minute, and they are heavyweight so
     * that they show above the glass pane and its modal dialogs.
     */
    public void setToolTipManager()
    {
        ToolTipManager manager = ToolTipManager.sharedInstance();

        manager.setEnabled(true);
        manager.setLightWeightPopupEnabled(false);
        manager.setDismissDelay(TOOLTIP_DISMISS_DELAY);
    }

    /**
     * Sets the key bindings of the whole window. The find panel of the status bar closes its own
     * view with shortcut+Shift+F only while its text field has the focus; here the same keys
     * close it from anywhere in the window.
     */
    public void setKeyBindings()
    {
        InputMap iMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap aMap = getRootPane().getActionMap();
        int keyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, keyMask | InputEvent.SHIFT_MASK),
                 "Close find");
        aMap.put("Close find", new AbstractAction()
        {
            public void actionPerformed(ActionEvent evt)
            {
                if (mStatusBar != null && mStatusBar.getFindPanel() != null)
                {
                    mStatusBar.getFindPanel().toggleView(false);
                }
            }
        });
    }

    /**
     * Connects the frame to the Mac OS application menu: its About, Preferences and Quit items
     * call handleAbout, handlePreferences and handleQuit. On other systems the application
     * object does nothing.
     *
     * @param application  The application, e.g. a new macify DefaultApplication.
     * @param prefsEnabled <code>true</code> to enable the Preferences item.
     */
    public void setMacifyApplication(Application application, boolean prefsEnabled)
    {
        application.addApplicationListener(this);
        application.addAboutMenuItem();
        application.setEnabledAboutMenu(true);
        application.addPreferencesMenuItem();
        application.setEnabledPreferencesMenu(prefsEnabled);
    }

    /* ***********************************************************************
     *
     *        WindowListener: nothing by default; subclasses override what they need
     *        (e.g. windowClosing to ask before exiting).
     *
     * **********************************************************************/

    public void windowOpened(WindowEvent evt)
    {
    }

    public void windowClosing(WindowEvent evt)
    {
    }

    public void windowClosed(WindowEvent evt)
    {
    }

    public void windowIconified(WindowEvent evt)
    {
    }

    public void windowDeiconified(WindowEvent evt)
    {
    }

    public void windowActivated(WindowEvent evt)
    {
    }

    public void windowDeactivated(WindowEvent evt)
    {
    }

    /* ***********************************************************************
     *
     *        ApplicationListener (Mac OS application menu): nothing by default, and the
     *        events stay unhandled; subclasses override what they support.
     *
     * **********************************************************************/

    public void handleAbout(ApplicationEvent evt)
    {
    }

    public void handleOpenApplication(ApplicationEvent evt)
    {
    }

    public void handleOpenFile(ApplicationEvent evt)
    {
    }

    public void handlePreferences(ApplicationEvent evt)
    {
    }

    public void handlePrintFile(ApplicationEvent evt)
    {
    }

    public void handleQuit(ApplicationEvent evt)
    {
    }

    public void handleReOpenApplication(ApplicationEvent evt)
    {
    }
}
