package apps.mascotscan;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Drives one MScan main window from a test as a user does: menu commands by their action
 * commands, dialogs by their buttons, option panes and file choosers by their answers. Needs a
 * display.
 */
final class ScanJobsDriver
{
    final MascotScan mApp;

    private ScanJobsDriver(MascotScan app)
    {
        mApp = app;
    }

    /**
     * Starts the program as its main does and waits for its new main window.
     */
    static ScanJobsDriver start() throws Exception
    {
        final Set<Frame> before = new HashSet<Frame>(List.of(Frame.getFrames()));
        MascotScan app = null;

        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        MascotScan.main(new String[0]);
        for (int i = 0; i < 1200 && app == null; i++)
        {
            for (Frame frame : Frame.getFrames())
            {
                if (frame instanceof MascotScan && !before.contains(frame) && frame.isShowing() &&
                    ((MascotScan)frame).mExperiment != null)
                {
                    app = (MascotScan)frame;
                }
            }
            Thread.sleep(50);
        }
        assertNotNull(app, "no main window");
        SwingUtilities.invokeAndWait(() -> {});
        return new ScanJobsDriver(app);
    }

    void dispose() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> mApp.dispose());
    }

    /**
     * Makes the folder of an experiment from the test files of the examples: groups G1 (a.dat,
     * b.dat: Mascot) and G2 (c.xml: X!Tandem, d.mgf: Mascot peak list).
     */
    static File experimentDir(java.nio.file.Path dir) throws Exception
    {
        java.nio.file.Path exp = dir.resolve("exp");

        java.nio.file.Files.createDirectories(exp.resolve("G1"));
        java.nio.file.Files.createDirectories(exp.resolve("G2"));
        copy("/apps/examples/test.dat", exp.resolve("G1/a.dat"));
        copy("/apps/ptmscan/phospho.dat", exp.resolve("G1/b.dat"));
        copy("/apps/examples/xtandem.xml", exp.resolve("G2/c.xml"));
        copy("/apps/examples/test.mgf", exp.resolve("G2/d.mgf"));
        return exp.toFile();
    }

    private static void copy(String resource, java.nio.file.Path file) throws Exception
    {
        try (java.io.InputStream in = ScanJobsDriver.class.getResourceAsStream(resource))
        {
            java.nio.file.Files.copy(in, file, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Runs a menu or toolbar command later on the event thread, as a click does.
     */
    void command(String command)
    {
        SwingUtilities.invokeLater(() -> mApp.actionPerformed(new ActionEvent(mApp, 0, command)));
    }

    /**
     * Presses a button of a frame (its action command) later on the event thread.
     */
    static void press(java.awt.event.ActionListener frame, Object source, String command)
    {
        SwingUtilities.invokeLater(() -> frame.actionPerformed(new ActionEvent(source, 0, command)));
    }

    /**
     * File > Close all, answered yes: one new empty experiment is left.
     */
    void closeAll() throws Exception
    {
        command("Close all");
        answer("All experiments will be closed. Do you want to continue?", Integer.valueOf(JOptionPane.YES_OPTION));
        waitIdle();
    }

    /**
     * File > New with the directory and file format given, answered "Current tab".
     */
    void newExperiment(String name, File dir, String format) throws Exception
    {
        newExperiment(name, dir, "Mascot", format);
    }

    /**
     * File > New with the search engine, directory and file format given, answered "Current
     * tab".
     */
    void newExperiment(String name, File dir, String engine, String format) throws Exception
    {
        command("New");
        final ExperimentPropertiesFrame frame = (ExperimentPropertiesFrame)waitFrame(ExperimentPropertiesFrame.class);
        SwingUtilities.invokeAndWait(() ->
        {
            ((JTextField)field(frame, "mNameEdit")).setText(name);
            ((JComboBox<?>)field(frame, "mDbEngineCombo")).setSelectedItem(engine);
            ((JTextField)field(frame, "mDirectoryEdit")).setText(dir.getPath());
            ((JComboBox<?>)field(frame, "mFileFormatCombo")).setSelectedItem(format);
        });
        press(frame, frame, "Create");
        answer("Please select where do you want to create the new experiment?", "Current tab");
        waitIdle();
    }

    /**
     * The Scan button: the dialog is set by the caller, then Scan is pressed; waits for the end.
     */
    void scan(java.util.function.Consumer<ScanFrame> settings) throws Exception
    {
        command("Scan");
        final ScanFrame frame = (ScanFrame)waitFrame(ScanFrame.class);
        if (settings != null)
        {
            SwingUtilities.invokeAndWait(() -> settings.accept(frame));
        }
        press(frame, frame, "Scan");
        Thread.sleep(300);
        for (int i = 0; i < 600 && frame.isShowing() || mApp.mGlassPanel.isVisible(); i++)
        {
            Thread.sleep(50);
        }
        waitIdle();
    }

    /**
     * Waits until the glass panel of the main window is down (no worker is running).
     */
    void waitIdle() throws Exception
    {
        Thread.sleep(200);
        for (int i = 0; i < 600 && mApp.mGlassPanel.isVisible(); i++)
        {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> {});
    }

    /**
     * Waits for a shown internal frame of the type, on the desktop or (modal) on the glass panel.
     */
    JInternalFrame waitFrame(Class<?> type) throws Exception
    {
        final AtomicReference<JInternalFrame> found = new AtomicReference<JInternalFrame>();

        for (int i = 0; i < 400 && found.get() == null; i++)
        {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() ->
            {
                List<Component> all = new ArrayList<Component>(List.of(mApp.mDesktop.getAllFrames()));
                all.addAll(List.of(mApp.mGlassPanel.getComponents()));
                for (Component c : all)
                {
                    if (type.isInstance(c) && c.isVisible())
                    {
                        found.set((JInternalFrame)c);
                    }
                }
            });
        }
        assertNotNull(found.get(), "no " + type.getSimpleName());
        return found.get();
    }

    /**
     * Waits for the option pane whose message starts with the text and presses the option given
     * (an option label, or null for the first button / OK).
     */
    void answer(String message, Object option) throws Exception
    {
        final AtomicReference<JOptionPane> pane = new AtomicReference<JOptionPane>();

        for (int i = 0; i < 400 && pane.get() == null; i++)
        {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() ->
            {
                List<Component> all = new ArrayList<Component>(List.of(mApp.mDesktop.getAllFrames()));
                all.addAll(List.of(mApp.mGlassPanel.getComponents()));
                all.addAll(List.of(mApp.getLayeredPane().getComponents()));
                for (Component c : all)
                {
                    JOptionPane p = (JOptionPane)find(c, JOptionPane.class);
                    if (p != null && c.isVisible() && String.valueOf(p.getMessage()).startsWith(message))
                    {
                        pane.set(p);
                    }
                }
            });
        }
        assertNotNull(pane.get(), "no message: " + message);
        SwingUtilities.invokeLater(() -> pane.get().setValue(option == null ? Integer.valueOf(0) : option));
        Thread.sleep(100);
    }

    /**
     * Picks the file in the next file chooser, as the user does; the file type whose extension
     * is given is chosen first (null keeps the chooser's).
     */
    static void chooseFile(File file, String extension)
    {
        new Thread(() ->
        {
            for (int i = 0; i < 400; i++)
            {
                try
                {
                    Thread.sleep(50);
                    for (Window w : Window.getWindows())
                    {
                        JFileChooser chooser = (JFileChooser)find(w, JFileChooser.class);
                        if (chooser != null && w.isShowing())
                        {
                            SwingUtilities.invokeAndWait(() ->
                            {
                                for (javax.swing.filechooser.FileFilter filter : chooser.getChoosableFileFilters())
                                {
                                    if (extension != null && filter.getDescription().contains("*" + extension + ")"))
                                    {
                                        chooser.setFileFilter(filter);
                                    }
                                }
                                chooser.setSelectedFile(file);
                                chooser.approveSelection();
                            });
                            return;
                        }
                    }
                }
                catch (Exception e)
                {
                    return;
                }
            }
        }).start();
    }

    /**
     * The text of a cell without HTML.
     */
    static String text(JTable table, int row, int column)
    {
        Object value = table.getValueAt(row, column);

        return value == null ? null : value.toString().replaceAll("<[^>]*>", "").trim();
    }

    static Object field(Object object, String name)
    {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass())
        {
            try
            {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(object);
            }
            catch (NoSuchFieldException e)
            {
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    static Component find(Component container, Class<?> type)
    {
        Component found = null;

        if (type.isInstance(container))
        {
            return container;
        }
        if (container instanceof Container)
        {
            for (Component c : ((Container)container).getComponents())
            {
                if ((found = find(c, type)) != null)
                {
                    return found;
                }
            }
        }
        return null;
    }
}
