package apps.mascotscan;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import apps.mascotscan.tree.ExperimentTree;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.msms.io.MsMsFile;

/**
 * Drives a running MScan as a user would in the jobs tests: starts it as its main does, makes and
 * scans an experiment from a folder of tiny Mascot .dat files (sub-folders are groups, files are
 * samples), and finds the dialogs, message panes and file choosers that the jobs open. Needs a
 * display.
 */
final class WindowJobsDriver
{
    private WindowJobsDriver()
    {
    }

    /**
     * Starts a new MScan as its main does and waits for its window with the empty experiment.
     */
    static MascotScan start() throws Exception
    {
        final List<Frame> before = new ArrayList<Frame>(List.of(Frame.getFrames()));
        final AtomicReference<MascotScan> app = new AtomicReference<MascotScan>();

        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        MascotScan.main(new String[0]);
        waitFor("the main window", () ->
        {
            for (Frame frame : Frame.getFrames())
            {
                if (frame instanceof MascotScan && !before.contains(frame) && frame.isShowing() &&
                    ((MascotScan)frame).mExperiment != null && ((MascotScan)frame).mDesktop != null)
                {
                    app.set((MascotScan)frame);
                }
            }
            return app.get() != null;
        });
        onEdt(() -> null);
        return app.get();
    }

    /**
     * Closes the window of a started MScan without exiting the virtual machine.
     */
    static void close(MascotScan app) throws Exception
    {
        if (app != null)
        {
            onEdt(() ->
            {
                app.dispose();
                return null;
            });
        }
    }

    /**
     * Makes the experiment folder: group A with run1.dat (5 queries of test.dat) and group B with
     * run2.dat (3 queries of phospho.dat).
     */
    static File experimentDir(Path tmp) throws Exception
    {
        File dir = tmp.resolve("exp").toFile();

        copy("/apps/examples/test.dat", new File(dir, "A/run1.dat"));
        copy("/apps/ptmscan/phospho.dat", new File(dir, "B/run2.dat"));
        return dir;
    }

    /**
     * Copies a classpath resource to a file.
     */
    static void copy(String resource, File file) throws Exception
    {
        file.getParentFile().mkdirs();
        try (InputStream in = WindowJobsDriver.class.getResourceAsStream(resource))
        {
            Files.copy(in, file.toPath());
        }
    }

    /**
     * Makes an experiment from a folder as File &gt; New does (Mascot DAT, directories and files)
     * and shows it in the current tab.
     */
    static Experiment experiment(MascotScan app, File dir) throws Exception
    {
        return onEdt(() ->
        {
            app.setExperiment(Experiment.createFromDir("Jobs", dir,
                MsMsFile.getFileFormats(app.mExperiment.getDbEngine(), 1, 0), 0), false);
            return app.mExperiment;
        });
    }

    /**
     * Makes an experiment from a folder as File &gt; New does, then scans it with the Scan
     * dialog's defaults and waits for the scan to end.
     */
    static Experiment scannedExperiment(MascotScan app, File dir) throws Exception
    {
        experiment(app, dir);
        final ScanFrame scan = onEdt(() -> new ScanFrame(app.mDesktop));

        onEdt(() ->
        {
            button(scan, "Scan").doClick();
            return null;
        });
        waitFor("the scan", () -> app.mExperiment.isScanned() && !app.mGlassPanel.isActive() &&
                                  !scan.isShowing());
        onEdt(() -> null);
        return app.mExperiment;
    }

    /**
     * The experiment tree of the current experiment.
     */
    static ExperimentTree tree(MascotScan app) throws Exception
    {
        return onEdt(() -> (ExperimentTree)app.mDesktop.getExperimentFrame());
    }

    /**
     * Selects tree nodes by index ({group, -1} a group, {group, sample} a sample, {-1, -1} the
     * experiment), as clicks on them do.
     */
    static void select(ExperimentTree tree, int[]... indices) throws Exception
    {
        onEdt(() ->
        {
            TreePath[] paths = new TreePath[indices.length];
            for (int i = 0; i < indices.length; i++)
            {
                TreeNode node = tree.mRootNode;
                if (indices[i][0] != -1)
                {
                    node = node.getChildAt(indices[i][0]);
                }
                if (indices[i][1] != -1)
                {
                    node = node.getChildAt(indices[i][1]);
                }
                paths[i] = new TreePath(((DefaultMutableTreeNode)node).getPath());
            }
            tree.mTree.setSelectionPaths(paths);
            return null;
        });
    }

    /**
     * Clicks an item of the tree's pop-up menu (later on the event thread: modal dialogs block).
     */
    static void popup(ExperimentTree tree, String item) throws Exception
    {
        final AtomicReference<JMenuItem> menuItem = new AtomicReference<JMenuItem>();

        onEdt(() ->
        {
            for (Component c : tree.mPopupMenu.getComponents())
            {
                if ((c instanceof JMenuItem) && item.equals(((JMenuItem)c).getText()))
                {
                    menuItem.set((JMenuItem)c);
                }
            }
            return null;
        });
        assertNotNull(menuItem.get(), "no pop-up item " + item);
        SwingUtilities.invokeLater(() -> menuItem.get().doClick());
    }

    /**
     * Clicks an item of a menu of the menu bar, e.g. menu("Window", "Next"), later on the event
     * thread.
     */
    static void menu(MascotScan app, String menu, String item) throws Exception
    {
        final AtomicReference<JMenuItem> menuItem = new AtomicReference<JMenuItem>();

        onEdt(() ->
        {
            for (int i = 0; i < app.getJMenuBar().getMenuCount(); i++)
            {
                JMenu m = app.getJMenuBar().getMenu(i);
                if (menu.equals(m.getText()))
                {
                    for (int j = 0; j < m.getItemCount(); j++)
                    {
                        if ((m.getItem(j) != null) && item.equals(m.getItem(j).getText()))
                        {
                            menuItem.set(m.getItem(j));
                        }
                    }
                }
            }
            return null;
        });
        assertNotNull(menuItem.get(), "no menu item " + menu + " > " + item);
        SwingUtilities.invokeLater(() -> menuItem.get().doClick());
    }

    /**
     * Waits for a showing internal frame of the given class on the current desktop, or on the
     * glass pane of the main window, where modal dialogs are shown.
     */
    static <T extends JInternalFrame> T frame(MascotScan app, Class<T> type) throws Exception
    {
        final AtomicReference<T> found = new AtomicReference<T>();

        waitFor("a " + type.getSimpleName(), () ->
        {
            for (JInternalFrame frame : app.mDesktop.getAllFrames())
            {
                if (type.isInstance(frame) && frame.isShowing())
                {
                    found.set(type.cast(frame));
                }
            }
            if (found.get() == null)
            {
                found.set(find(app.mGlassPanel, type, JInternalFrame::isShowing));
            }
            return found.get() != null;
        });
        return found.get();
    }

    /**
     * Waits for a message or question pane on the desktop whose message starts with the text.
     */
    static JOptionPane message(MascotScan app, String text) throws Exception
    {
        final AtomicReference<JOptionPane> pane = new AtomicReference<JOptionPane>();

        waitFor("the message " + text, () ->
        {
            for (JInternalFrame frame : app.mDesktop.getAllFrames())
            {
                JOptionPane p = find(frame, JOptionPane.class, x -> true);
                if ((p != null) && frame.isShowing() && String.valueOf(p.getMessage()).startsWith(text))
                {
                    pane.set(p);
                }
            }
            return pane.get() != null;
        });
        return pane.get();
    }

    /**
     * Presses a button of a pane or dialog, later on the event thread.
     */
    static void press(Container container, String text) throws Exception
    {
        AbstractButton b = onEdt(() -> button(container, text));
        assertNotNull(b, "no button " + text);
        SwingUtilities.invokeLater(() -> b.doClick());
    }

    /**
     * Clicks a button, later on the event thread.
     */
    static void click(AbstractButton button)
    {
        SwingUtilities.invokeLater(() -> button.doClick());
    }

    /**
     * Waits for an open file chooser, selects the file in it and approves it.
     */
    static void chooseFile(File file) throws Exception
    {
        final AtomicReference<JFileChooser> chooser = new AtomicReference<JFileChooser>();

        waitFor("a file chooser", () ->
        {
            for (Window w : Window.getWindows())
            {
                JFileChooser c = w.isShowing() ? find(w, JFileChooser.class, x -> true) : null;
                if (c != null)
                {
                    chooser.set(c);
                }
            }
            return chooser.get() != null;
        });
        SwingUtilities.invokeLater(() ->
        {
            chooser.get().setSelectedFile(file);
            chooser.get().approveSelection();
        });
    }

    /**
     * The first button of the container with the text, or null.
     */
    static AbstractButton button(Container container, String text)
    {
        return find(container, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /**
     * The first component of the type below the container that the test accepts, or null.
     */
    static <T> T find(Container container, Class<T> type, Predicate<T> test)
    {
        T found = null;

        for (Component c : container.getComponents())
        {
            if (type.isInstance(c) && test.test(type.cast(c)))
            {
                return type.cast(c);
            }
            if ((c instanceof Container) && ((found = find((Container)c, type, test)) != null))
            {
                return found;
            }
        }
        if (container instanceof JMenu)
        {
            for (Component c : ((JMenu)container).getMenuComponents())
            {
                if (type.isInstance(c) && test.test(type.cast(c)))
                {
                    return type.cast(c);
                }
            }
        }
        return null;
    }

    /**
     * The groups and samples of the tree below the root, e.g. "[[A, [run1]], [B]]".
     */
    static String nodes(TreeNode root)
    {
        List<String> groups = new ArrayList<String>();
        List<String> samples = null;

        for (int i = 0; i < root.getChildCount(); i++)
        {
            samples = new ArrayList<String>();
            for (int j = 0; j < root.getChildAt(i).getChildCount(); j++)
            {
                samples.add(root.getChildAt(i).getChildAt(j).toString());
            }
            groups.add("[" + root.getChildAt(i) + (samples.isEmpty() ? "" : ", " + samples) + "]");
        }
        return groups.toString();
    }

    /**
     * Runs the call on the event thread and returns its result.
     */
    static <T> T onEdt(Callable<T> call) throws Exception
    {
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Exception> error = new AtomicReference<Exception>();

        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                result.set(call.call());
            }
            catch (Exception e)
            {
                error.set(e);
            }
        });
        if (error.get() != null)
        {
            throw error.get();
        }
        return result.get();
    }

    /**
     * Polls the condition on the event thread for up to 30 s.
     */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception
    {
        for (int i = 0; i < 600; i++)
        {
            if (onEdt(condition))
            {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue(false, "timed out waiting for " + what);
    }
}
