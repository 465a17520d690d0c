package apps.mascotscan;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import apps.mascotscan.tree.ExperimentTree;

/**
 * Drives MScan as a user does, for the tests of the families, quantitation, statistics and tools
 * jobs: the menu commands go through MascotScan.actionPerformed, the dialogs are filled through
 * their own widgets and their buttons are clicked. The program is started once, as its main does,
 * and every test makes its experiment in a new tab from a folder of the StatsJobs-*.dat files.
 */
final class JobsCDriver
{
    private static MascotScan sApp = null;

    private JobsCDriver()
    {
    }

    /**
     * Starts the program once (skipped without a display) and returns its main window.
     */
    static synchronized MascotScan app() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        if (sApp == null || !sApp.isShowing())
        {
            // another test class's window may still be there: take the new one
            List<Frame> before = List.of(Frame.getFrames());
            sApp = null;
            MascotScan.main(new String[0]);
            for (int i = 0; i < 1200 && sApp == null; i++)
            {
                for (Frame frame : Frame.getFrames())
                {
                    if (frame instanceof MascotScan && frame.isShowing() && !before.contains(frame) &&
                        ((MascotScan)frame).mExperiment != null && ((MascotScan)frame).mDesktop != null)
                    {
                        sApp = (MascotScan)frame;
                    }
                }
                Thread.sleep(50);
            }
            assertNotNull(sApp, "no main window");
            SwingUtilities.invokeAndWait(() -> {});
        }
        return sApp;
    }

    /**
     * Closes the window of the program, so that the next test class starts its own.
     */
    static synchronized void close() throws Exception
    {
        if (sApp != null)
        {
            MascotScan app = sApp;
            SwingUtilities.invokeAndWait(() -> app.dispose());
            sApp = null;
        }
    }

    /**
     * Copies the StatsJobs-x.dat resources into dir/group/x.dat: each entry is "group/x".
     */
    static Path folder(Path dir, String... samples) throws Exception
    {
        for (String sample : samples)
        {
            Path file = dir.resolve(sample + ".dat");
            Files.createDirectories(file.getParent());
            copy("StatsJobs-" + sample.substring(sample.indexOf('/') + 1) + ".dat", file);
        }
        return dir;
    }

    /**
     * Copies a classpath resource of apps/mascotscan to file.
     */
    static Path copy(String name, Path file) throws Exception
    {
        try (InputStream in = JobsCDriver.class.getResourceAsStream(name))
        {
            Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /**
     * File > New from the folder, in a new tab, then Scan of the whole experiment, optionally
     * with a labelling method. Returns the scanned experiment.
     */
    static void newScannedExperiment(String name, Path dir, String labelling) throws Exception
    {
        act("New");
        text("Create experiment", "mNameEdit", name);
        text("Create experiment", "mDirectoryEdit", dir.toString());
        click("Create experiment", "Create");
        click(null, "New tab");
        waitFor(() -> app().mExperiment.getName().equals(name), "experiment " + name);
        select(-1, -1);
        act("Scan");
        if (labelling != null)
        {
            combo("Scan", "mLabellingCombo", labelling);
        }
        click("Scan", "Scan");
        waitFor(() -> frame("Scan") == null && app().mExperiment.getSamples()[0].getQueriesCount() > 0,
                "scan");
    }

    /**
     * File > Import > Protein sequences from a FASTA file, as the first item of the Import menu.
     */
    static void importFasta(Path fasta) throws Exception
    {
        MascotScan app = app();

        SwingUtilities.invokeLater(() -> ((JMenu)app.getJMenuBar().getMenu(0).getItem(8)).getItem(0).doClick());
        click("Import sequences", "Import");
        choose(fasta.toFile());
        waitFor(() -> messages().stream().anyMatch(m -> m.startsWith("Number of loaded sequences")),
                "import summary");
        click(null, "OK");
        waitFor(() -> messages().isEmpty(), "summary closed");
    }

    /**
     * Runs a menu command as its menu item does.
     */
    static void act(String command) throws Exception
    {
        MascotScan app = app();

        SwingUtilities.invokeLater(() -> app.actionPerformed(new ActionEvent(app, ActionEvent.ACTION_PERFORMED, command)));
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> {});
    }

    /**
     * Clicks the item of the frame's menu bar with the action command.
     */
    static void menu(JInternalFrame frame, String command) throws Exception
    {
        AtomicReference<JMenuItem> item = new AtomicReference<JMenuItem>();

        SwingUtilities.invokeAndWait(() -> item.set(item(frame.getJMenuBar(), command)));
        assertNotNull(item.get(), "menu item " + command);
        SwingUtilities.invokeLater(() -> item.get().doClick());
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> {});
    }

    private static JMenuItem item(MenuElement menu, String command)
    {
        JMenuItem found = null;

        for (MenuElement element : menu.getSubElements())
        {
            if (element instanceof JMenuItem && !(element instanceof JMenu) &&
                command.equals(((JMenuItem)element).getActionCommand()))
            {
                return (JMenuItem)element;
            }
            if ((found = item(element, command)) != null)
            {
                return found;
            }
        }
        return null;
    }

    /**
     * Selects a node of the experiment tree by group and sample index (-1 for the experiment or
     * the group node).
     */
    static void select(int group, int sample) throws Exception
    {
        ExperimentTree tree = (ExperimentTree)app().mDesktop.getExperimentFrame();

        SwingUtilities.invokeAndWait(() ->
        {
            DefaultMutableTreeNode node = tree.mRootNode;
            if (group >= 0)
            {
                node = (DefaultMutableTreeNode)node.getChildAt(group);
            }
            if (sample >= 0)
            {
                node = (DefaultMutableTreeNode)node.getChildAt(sample);
            }
            tree.mTree.setSelectionPath(new TreePath(node.getPath()));
        });
    }

    /**
     * The internal frames of the main window, those of the modal dialogs on the glass pane too.
     */
    static List<JInternalFrame> frames() throws Exception
    {
        List<JInternalFrame> frames = new ArrayList<JInternalFrame>();
        MascotScan app = app();

        SwingUtilities.invokeAndWait(() ->
        {
            for (Component c : all(app.getRootPane(), JInternalFrame.class))
            {
                frames.add((JInternalFrame)c);
            }
            if (app.getGlassPane() instanceof Container)
            {
                for (Component c : all((Container)app.getGlassPane(), JInternalFrame.class))
                {
                    if (!frames.contains(c))
                    {
                        frames.add((JInternalFrame)c);
                    }
                }
            }
        });
        return frames;
    }

    /**
     * The shown internal frame whose title starts with title, or null.
     */
    static JInternalFrame frame(String title) throws Exception
    {
        for (JInternalFrame frame : frames())
        {
            if (frame.isVisible() && frame.getTitle() != null && frame.getTitle().startsWith(title))
            {
                return frame;
            }
        }
        return null;
    }

    /**
     * Waits for the shown internal frame whose title starts with title.
     */
    static JInternalFrame waitFrame(String title) throws Exception
    {
        AtomicReference<JInternalFrame> found = new AtomicReference<JInternalFrame>();

        waitFor(() ->
        {
            found.set(frame(title));
            return found.get() != null;
        }, "frame " + title);
        return found.get();
    }

    /**
     * Clicks the first button with the text (or action command) in the frame whose title starts
     * with title, or in any shown dialog when title is null.
     */
    static void click(String title, String text) throws Exception
    {
        AtomicReference<AbstractButton> button = new AtomicReference<AbstractButton>();

        waitFor(() ->
        {
            List<Container> places = new ArrayList<Container>();
            for (JInternalFrame frame : frames())
            {
                if (frame.isVisible() && (title == null || (frame.getTitle() != null && frame.getTitle().startsWith(title))))
                {
                    places.add(frame);
                }
            }
            for (Window window : Window.getWindows())
            {
                if (title == null && window.isShowing())
                {
                    places.add(window);
                }
            }
            for (Container place : places)
            {
                for (Component c : all(place, AbstractButton.class))
                {
                    if (button.get() == null && c.isShowing() &&
                        (text.equals(((AbstractButton)c).getText()) || text.equals(((AbstractButton)c).getActionCommand())))
                    {
                        button.set((AbstractButton)c);
                    }
                }
            }
            return button.get() != null;
        }, "button " + text);
        SwingUtilities.invokeLater(() -> button.get().doClick());
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> {});
    }

    /**
     * Clicks a button of the frame, by field name.
     */
    static void press(String title, String field) throws Exception
    {
        AbstractButton button = (AbstractButton)get(waitFrame(title), field);

        SwingUtilities.invokeLater(() -> button.doClick());
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> {});
    }

    /**
     * The messages of the option panes shown now.
     */
    static List<String> messages() throws Exception
    {
        List<String> messages = new ArrayList<String>();

        for (JInternalFrame frame : frames())
        {
            for (Component c : all(frame, JOptionPane.class))
            {
                if (c.isShowing() && !messages.contains(String.valueOf(((JOptionPane)c).getMessage())))
                {
                    messages.add(String.valueOf(((JOptionPane)c).getMessage()));
                }
            }
        }
        return messages;
    }

    /**
     * Approves the file chooser shown now with the file.
     */
    static void choose(File file) throws Exception
    {
        AtomicReference<JFileChooser> chooser = new AtomicReference<JFileChooser>();

        waitFor(() ->
        {
            for (Window window : Window.getWindows())
            {
                if (window.isShowing())
                {
                    for (Component c : all(window, JFileChooser.class))
                    {
                        chooser.set((JFileChooser)c);
                    }
                }
            }
            return chooser.get() != null;
        }, "file chooser");
        SwingUtilities.invokeLater(() ->
        {
            chooser.get().setSelectedFile(file);
            chooser.get().approveSelection();
        });
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> {});
    }

    /**
     * Sets the text of a text field of the frame, by field name.
     */
    static void text(String title, String field, String value) throws Exception
    {
        JTextComponent edit = (JTextComponent)get(waitFrame(title), field);

        SwingUtilities.invokeAndWait(() -> edit.setText(value));
    }

    /**
     * Selects a combo box entry of the frame, by field name: an Integer is an index, anything
     * else an item.
     */
    static void combo(String title, String field, Object value) throws Exception
    {
        JComboBox<?> combo = (JComboBox<?>)get(waitFrame(title), field);

        SwingUtilities.invokeAndWait(() ->
        {
            if (value instanceof Integer)
            {
                combo.setSelectedIndex((Integer)value);
            }
            else
            {
                combo.setSelectedItem(value);
            }
        });
    }

    /**
     * Sets a check box of the frame, by field name, with a click when it changes.
     */
    static void check(String title, String field, boolean value) throws Exception
    {
        JCheckBox box = (JCheckBox)get(waitFrame(title), field);

        SwingUtilities.invokeAndWait(() ->
        {
            if (box.isSelected() != value)
            {
                box.doClick();
            }
        });
    }

    /**
     * The cells of the first table of the frame, row by row.
     */
    static List<List<String>> table(JInternalFrame frame) throws Exception
    {
        List<List<String>> rows = new ArrayList<List<String>>();
        JTable table = (JTable)all(frame, JTable.class).get(0);

        SwingUtilities.invokeAndWait(() ->
        {
            for (int i = 0; i < table.getRowCount(); i++)
            {
                List<String> row = new ArrayList<String>();
                for (int j = 0; j < table.getColumnCount(); j++)
                {
                    row.add(String.valueOf(table.getValueAt(i, j)));
                }
                rows.add(row);
            }
        });
        return rows;
    }

    /**
     * A field of an object, of its class or of a superclass, whatever its access.
     */
    static Object get(Object object, String name) throws Exception
    {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass())
        {
            try
            {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            }
            catch (NoSuchFieldException e)
            {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Polls the condition for up to 30 s.
     */
    static void waitFor(Callable<Boolean> condition, String what) throws Exception
    {
        for (int i = 0; i < 300; i++)
        {
            if (condition.call())
            {
                SwingUtilities.invokeAndWait(() -> {});
                return;
            }
            Thread.sleep(100);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * The components of a type below a container.
     */
    static List<Component> all(Container container, Class<?> type)
    {
        List<Component> found = new ArrayList<Component>();

        for (Component c : container.getComponents())
        {
            if (type.isInstance(c))
            {
                found.add(c);
            }
            if (c instanceof Container)
            {
                found.addAll(all((Container)c, type));
            }
        }
        return found;
    }
}
