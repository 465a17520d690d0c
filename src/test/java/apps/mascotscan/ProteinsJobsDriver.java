package apps.mascotscan;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import ixvevo.ui.io.MScanJFileFilter;

/**
 * Drives one MScan main window for the tests of the peptides, proteins, import/export and
 * preferences jobs, as a user does: menu items by their path, dialogs by their buttons, option
 * panes and file choosers by their answers. The experiment is made by File > New from a folder
 * (GroupA: run1 = the examples' test.dat, run2 = the PTMScan phospho.dat with LVNELTEFAK shared by
 * ALBU_BOVIN and P11111; GroupB: run3 = test.dat again), scanned, and given the protein sequences of ProteinsJobs-prot.fasta. Needs a display.
 */
final class ProteinsJobsDriver
{
    final MascotScan mApp;

    final Path mDir;

    /** The summary message of the import of the protein sequences. */
    String mImportMessage = null;

    private ProteinsJobsDriver(MascotScan app, Path dir)
    {
        mApp = app;
        mDir = dir;
    }

    /**
     * Starts the program as its main does, makes, scans the experiment (reading the spectra when
     * asked) and imports the protein sequences.
     */
    static ProteinsJobsDriver start(Path dir, boolean readSpectra) throws Exception
    {
        final Set<Frame> before = new HashSet<Frame>(List.of(Frame.getFrames()));
        MascotScan app = null;
        ProteinsJobsDriver driver = null;

        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Files.createDirectories(dir.resolve("exp/GroupA"));
        Files.createDirectories(dir.resolve("exp/GroupB"));
        copy("/apps/examples/test.dat", dir.resolve("exp/GroupA/run1.dat"));
        copy("ProteinsJobs-run2.dat", dir.resolve("exp/GroupA/run2.dat"));
        copy("/apps/examples/test.dat", dir.resolve("exp/GroupB/run3.dat"));
        copy("ProteinsJobs-prot.fasta", dir.resolve("prot.fasta"));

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
        driver = new ProteinsJobsDriver(app, dir);

        // File > New: name, directory and format; "Current tab"
        driver.command("New");
        final ExperimentPropertiesFrame props = (ExperimentPropertiesFrame)driver.waitFrame(ExperimentPropertiesFrame.class);
        SwingUtilities.invokeAndWait(() ->
        {
            ((JTextField)field(props, "mNameEdit")).setText("Jobs");
            ((JTextField)field(props, "mDirectoryEdit")).setText(dir.resolve("exp").toString());
            ((JComboBox<?>)field(props, "mFileFormatCombo")).setSelectedItem("Mascot DAT");
        });
        press(props, "Create");
        driver.answer("Please select where do you want to create the new experiment?", "Current tab");
        driver.waitIdle();

        // Scan, with the spectra when asked (Advanced tab)
        driver.command("Scan");
        final ScanFrame scan = (ScanFrame)driver.waitFrame(ScanFrame.class);
        SwingUtilities.invokeAndWait(() -> ((javax.swing.JCheckBox)field(scan, "mReadSpectraCheck")).setSelected(readSpectra));
        press(scan, "Scan");
        final MascotScan main = app;
        driver.waitFor(() -> main.mExperiment.isScanned() && !main.mGlassPanel.isVisible());
        driver.waitIdle();

        // File > Import > Protein sequences, from the FASTA file
        driver.click("File", "Import", "Protein sequences");
        final ProteinSequencesImportFrame fasta = (ProteinSequencesImportFrame)driver.waitFrame(ProteinSequencesImportFrame.class);
        chooseFile(dir.resolve("prot.fasta").toFile(), null);
        press(fasta, "Import");
        driver.mImportMessage = driver.answer("Number of loaded sequences", null);
        driver.waitIdle();
        return driver;
    }

    void dispose() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> mApp.dispose());
    }

    private static void copy(String resource, Path file) throws Exception
    {
        try (InputStream in = ProteinsJobsDriver.class.getResourceAsStream(resource))
        {
            Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Writes a small text file in the test folder.
     */
    File write(String name, String text) throws Exception
    {
        return Files.write(mDir.resolve(name), text.getBytes(StandardCharsets.US_ASCII)).toFile();
    }

    /**
     * Runs a command of the main window later on the event thread, as a toolbar button does.
     */
    void command(String command)
    {
        SwingUtilities.invokeLater(() -> mApp.actionPerformed(new ActionEvent(mApp, 0, command)));
    }

    /**
     * Clicks the menu item at the path of labels, e.g. "File", "Import", "Protein sequences".
     */
    void click(String... path) throws Exception
    {
        final AtomicReference<JMenuItem> item = new AtomicReference<JMenuItem>();

        SwingUtilities.invokeAndWait(() ->
        {
            MenuElement element = mApp.getJMenuBar();
            for (String label : path)
            {
                MenuElement next = null;
                for (MenuElement e : (element instanceof JMenu ? ((JMenu)element).getPopupMenu() : element).getSubElements())
                {
                    if (e instanceof JMenuItem && label.equals(((JMenuItem)e).getText()))
                    {
                        next = e;
                    }
                }
                element = next;
            }
            item.set((JMenuItem)element);
        });
        assertNotNull(item.get(), "no menu item " + String.join(" > ", path));
        SwingUtilities.invokeLater(() -> item.get().doClick(0));
    }

    /**
     * Presses a button of a frame (its action command) later on the event thread.
     */
    static void press(ActionListener frame, String command)
    {
        SwingUtilities.invokeLater(() -> frame.actionPerformed(new ActionEvent(frame, 0, command)));
    }

    /**
     * Waits until the condition holds (at most 30 s).
     */
    void waitFor(BooleanSupplier condition) throws Exception
    {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(50);
        }
    }

    /**
     * Waits until the glass panel of the main window is down (no worker is running).
     */
    void waitIdle() throws Exception
    {
        Thread.sleep(200);
        waitFor(() -> !mApp.mGlassPanel.isVisible());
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
     * Waits for the option pane whose message starts with the text, presses the option given
     * (an option label, or null for the first button / OK) and returns the whole message.
     */
    String answer(String message, Object option) throws Exception
    {
        final AtomicReference<JOptionPane> pane = new AtomicReference<JOptionPane>();

        for (int i = 0; i < 600 && pane.get() == null; i++)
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
        return String.valueOf(pane.get().getMessage());
    }

    /**
     * Picks the file in the next file chooser, as the user does; the file type of the extension
     * given (e.g. ".xml") is chosen first (null keeps the chooser's).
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
                                    if (extension != null && filter instanceof MScanJFileFilter &&
                                        List.of(((MScanJFileFilter)filter).getExtensions()).contains(extension))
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
     * Waits for the file to be written and closed by a worker.
     */
    void waitFile(File file) throws Exception
    {
        waitFor(file::exists);
        waitIdle();
    }

    /**
     * The text of a cell without HTML.
     */
    static String text(JTable table, int row, int column)
    {
        Object value = table.getValueAt(row, column);

        return value == null ? null : value.toString().replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
    }

    /**
     * The row whose cell of the column reads the text (without HTML), or -1.
     */
    static int row(JTable table, int column, String text)
    {
        for (int i = 0; i < table.getRowCount(); i++)
        {
            if (text.equals(text(table, i, column)))
            {
                return i;
            }
        }
        return -1;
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
