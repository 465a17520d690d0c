package apps.mascotscan;

import static apps.SwingDriver.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import apps.mascotscan.tables.PeptidesTableFrame;
import ixvevo.ui.dialogs.MScanLogFrame;
import ixvevo.ui.plots.MScanIntPlotFrame;

/**
 * The main window (what the start test leaves out: the toolbars and the log window) and its Window
 * menu, which moves between the frames of the desktop (Next, Previous), closes the selected one, folds
 * the experiment tree, shows or hides the log window, and lists the open tables, windows and
 * plots.
 */
class WindowJobsWindowMenuTest
{
    /** The program, started by the test and closed after it. */
    @RegisterExtension
    final MascotScanDriver mDriver = MascotScanDriver.perTest();

    private MascotScan mApp = null;

    @Test
    @Timeout(120)
    void startShowsTheToolbarsAndAHiddenLogWindowThatTheMenuShows() throws Exception
    {
        final List<String> buttons = new ArrayList<String>();

        mApp = mDriver.start();
        onEdt(() ->
        {
            for (JToolBar bar : List.of(mApp.mFileToolbar, mApp.mScanToolbar, mApp.mDataToolbar,
                                        mApp.mImportExportToolbar, mApp.mToolsToolbar, mApp.mHelpToolbar))
            {
                for (Component c : bar.getComponents())
                {
                    if (c instanceof AbstractButton)
                    {
                        // the pop-up buttons have a tool tip only
                        String name = ((AbstractButton)c).getActionCommand();
                        name = (name == null || name.isEmpty()) ? ((AbstractButton)c).getToolTipText() : name;
                        buttons.add(name + (c.isEnabled() ? "" : "(off)"));
                    }
                }
            }
            return null;
        });
        // nothing is scanned yet: the data and import/export buttons wait for a scan
        assertEquals(List.of("New", "Open", "Reload", "Save(off)", "Close", "Print(off)", "Undo(off)", "Scan",
                             "Lists...(off)", "Filters...(off)", "Find...(off)", "FDR estimation(off)",
                             "RT normalization(off)", "Create families(off)", "Quantitation methods...(off)",
                             "Statistics(off)", "Import(off)", "Export(off)", "Protein digestion", "DAT viewer",
                             "Jython console", "About", "Help"), buttons);

        // the log window exists from the start, hidden, and Window > Log window shows it in the
        // desktop's bottom right corner
        MScanLogFrame log = onEdt(() -> mApp.mDesktop.getLogFrame());
        assertFalse(onEdt(() -> log.isVisible()));
        assertFalse(onEdt(() -> mApp.mDesktop.getLogFrameMenu().isSelected()));
        mDriver.click("Window", "Log window");
        waitFor("the log window", () -> log.isShowing());
        assertTrue(onEdt(() -> mApp.mDesktop.getLogFrameMenu().isSelected()));
        assertEquals(onEdt(() -> mApp.mDesktop.getWidth() - log.getWidth()), onEdt(() -> log.getX()));
        assertEquals(onEdt(() -> mApp.mDesktop.getHeight() - log.getHeight()), onEdt(() -> log.getY()));
        mDriver.click("Window", "Log window");
        waitFor("the hidden log window", () -> !log.isVisible());
    }

    @Test
    @Timeout(180)
    void windowMenuMovesClosesAndListsFrames(@TempDir Path tmp) throws Exception
    {
        mApp = mDriver.start();
        mDriver.scannedExperiment(MascotScanDriver.runsDir(tmp));

        // a table (Lists... > Peptides), a window (Statistics) and a plot (its first Histogram)
        MascotScanDriver.select(mDriver.tree(), new int[] {0, 0});
        command("Peptides");
        PeptidesTableFrame table = mDriver.waitFrame(PeptidesTableFrame.class);
        command("Statistics");
        StatsFrame stats = mDriver.waitFrame(StatsFrame.class);
        AbstractButton histogram = onEdt(() -> find(stats, AbstractButton.class,
                                                    b -> "Histogram".equals(b.getActionCommand())));
        onEdt(() ->
        {
            histogram.doClick();
            return null;
        });
        MScanIntPlotFrame plot = mDriver.waitFrame(MScanIntPlotFrame.class);
        waitFor("the plot selected", () -> mApp.mDesktop.getSelectedFrame() == plot && !mApp.mGlassPanel.isActive());

        assertEquals(List.of(onEdt(() -> table.getTitle())), submenu("Lists"));
        assertEquals(List.of("Statistics"), submenu("Windows"));
        assertEquals(List.of(onEdt(() -> plot.getTitle())), submenu("Plots"));

        // Next and Previous go round the frames in the order they were opened
        mDriver.click("Window", "Next");
        waitFor("the table selected", () -> mApp.mDesktop.getSelectedFrame() == table);
        mDriver.click("Window", "Next");
        waitFor("the statistics selected", () -> mApp.mDesktop.getSelectedFrame() == stats);
        mDriver.click("Window", "Previous");
        waitFor("the table selected", () -> mApp.mDesktop.getSelectedFrame() == table);
        mDriver.click("Window", "Previous");
        waitFor("the plot selected", () -> mApp.mDesktop.getSelectedFrame() == plot);

        // an entry of a list selects its frame
        onEdt(() ->
        {
            ((JMenu)mApp.mDesktop.getWindowMenu().getMenuComponent(9)).getItem(0).doClick();
            return null;
        });
        waitFor("the statistics selected", () -> mApp.mDesktop.getSelectedFrame() == stats);

        // Close closes the selected frame and takes it off the menu
        mDriver.click("Window", "Close");
        waitFor("the closed statistics", () -> !stats.isShowing());
        assertEquals(List.of(), submenu("Windows"));
        assertFalse(onEdt(() -> List.of(mApp.mDesktop.getAllFrames()).contains(stats)));

        // Experiment folds the tree away and back
        JSplitPane split = onEdt(() -> (JSplitPane)mApp.mDesktop.getParent());
        int divider = onEdt(() -> split.getDividerLocation());
        mDriver.click("Window", "Experiment");
        waitFor("the folded tree", () -> split.getDividerLocation() == 1);
        mDriver.click("Window", "Experiment");
        waitFor("the tree", () -> split.getDividerLocation() == divider);

        // the log window, shown by the scan, can be hidden but not closed
        MScanLogFrame log = onEdt(() -> mApp.mDesktop.getLogFrame());
        JCheckBoxMenuItem logItem = onEdt(() -> mApp.mDesktop.getLogFrameMenu());
        assertTrue(onEdt(() -> log.isShowing() && logItem.isSelected()));
        mDriver.click("Window", "Log window");
        waitFor("the hidden log window", () -> !log.isVisible() && !logItem.isSelected());
        onEdt(() ->
        {
            mApp.mDesktop.removeFrame(log);
            return null;
        });
        assertSame(log, onEdt(() -> mApp.mDesktop.getLogFrame()));
        assertTrue(onEdt(() -> List.of(mApp.mDesktop.getAllFrames()).contains(log)));
    }

    /**
     * Runs a command of the main window's toolbars and menus, as its buttons do.
     */
    private void command(String command) throws Exception
    {
        onEdt(() ->
        {
            mApp.actionPerformed(new ActionEvent(mApp, ActionEvent.ACTION_PERFORMED, command));
            return null;
        });
    }

    /**
     * The entries of a submenu of the Window menu (Lists, Windows or Plots).
     */
    private List<String> submenu(String name) throws Exception
    {
        return onEdt(() ->
        {
            List<String> entries = new ArrayList<String>();
            JMenu window = mApp.getJMenuBar().getMenu(5);
            for (int i = 0; i < window.getItemCount(); i++)
            {
                if ((window.getItem(i) instanceof JMenu) && name.equals(window.getItem(i).getText()))
                {
                    for (int j = 0; j < ((JMenu)window.getItem(i)).getItemCount(); j++)
                    {
                        entries.add(((JMenu)window.getItem(i)).getItem(j).getText());
                    }
                }
            }
            return entries;
        });
    }
}
