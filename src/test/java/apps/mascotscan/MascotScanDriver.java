package apps.mascotscan;

import static apps.SwingDriver.all;
import static apps.SwingDriver.answer;
import static apps.SwingDriver.chooseFile;
import static apps.SwingDriver.click;
import static apps.SwingDriver.clickMenu;
import static apps.SwingDriver.field;
import static apps.SwingDriver.flush;
import static apps.SwingDriver.later;
import static apps.SwingDriver.menuItem;
import static apps.SwingDriver.onEdt;
import static apps.SwingDriver.run;
import static apps.SwingDriver.waitFor;
import static apps.SwingDriver.waitForValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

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
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

import apps.SwingDriver;
import apps.mascotscan.tree.ExperimentTree;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.msms.io.MsMsFile;
import ixvevo.ui.panels.MScanPanel;

/**
 * Drives one MScan main window from a test as a user does: menu commands by their action
 * commands or their menu path, dialogs by their fields and buttons, option panes and file
 * choosers by their answers (see apps.SwingDriver). Registered as an extension of a test class
 * (a static field), it starts the program in a folder of its own before all tests, makes the
 * experiment the factory names and closes the program after all tests; registered on an instance
 * field with perTest(), the test starts the program and the driver closes it after the test.
 * Needs a display: the tests are skipped without one.
 */
public final class MascotScanDriver implements BeforeAllCallback, AfterAllCallback, AfterEachCallback
{
    /**
     * What a driver makes once the program is started.
     */
    interface Setup
    {
        void make(MascotScanDriver driver) throws Exception;
    }

    /** The main window, null until started. */
    public MascotScan mApp = null;

    /** The folder of the test class (a driver of a whole class only). */
    Path mDir = null;

    /** The experiment folder of experimentDir(), made by withFolder(). */
    File mExpDir = null;

    /** The summary message of the last import of protein sequences. */
    String mImportMessage = null;

    private final Setup mSetup;

    private MascotScanDriver(Setup setup)
    {
        mSetup = setup;
    }

    /**
     * The program started before all tests of the class, with its new empty experiment.
     */
    static MascotScanDriver program()
    {
        return new MascotScanDriver(driver -> {});
    }

    /**
     * The program started before all tests of the class and the experiment folder of
     * experimentDir() in mExpDir.
     */
    static MascotScanDriver withFolder()
    {
        return new MascotScanDriver(driver -> driver.mExpDir = experimentDir(driver.mDir));
    }

    /**
     * The program started before all tests of the class with the experiment of proteinsDir(),
     * made by File &gt; New, scanned (reading the spectra when asked) and given the protein
     * sequences of its FASTA file.
     */
    static MascotScanDriver withProteins(boolean readSpectra)
    {
        return new MascotScanDriver(driver ->
        {
            driver.newExperiment("Jobs", proteinsDir(driver.mDir), null, "Mascot DAT", "Current tab");
            driver.scan(scan -> ((JCheckBox)field(scan, "mReadSpectraCheck")).setSelected(readSpectra));
            driver.importFasta(driver.mDir.resolve("prot.fasta").toFile());
        });
    }

    /**
     * The program started before all tests of the class with the experiment of runsDir(),
     * scanned.
     */
    static MascotScanDriver withScannedRuns()
    {
        return new MascotScanDriver(driver -> driver.scannedExperiment(runsDir(driver.mDir)));
    }

    /**
     * A driver on an instance field: the test starts the program (start()), the driver closes it
     * after the test.
     */
    public static MascotScanDriver perTest()
    {
        return new MascotScanDriver(null);
    }

    @Override
    public void beforeAll(ExtensionContext context) throws Exception
    {
        if (mSetup != null)
        {
            assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
            mDir = Files.createTempDirectory("mscan-test");
            start();
            mSetup.make(this);
        }
    }

    @Override
    public void afterEach(ExtensionContext context) throws Exception
    {
        if (mSetup == null)
        {
            dispose();
        }
    }

    @Override
    public void afterAll(ExtensionContext context) throws Exception
    {
        dispose();
        if (mDir != null)
        {
            try (Stream<Path> files = Files.walk(mDir))
            {
                for (Path file : (Iterable<Path>)files.sorted(Comparator.reverseOrder())::iterator)
                {
                    Files.deleteIfExists(file);
                }
            }
            mDir = null;
        }
    }

    /**
     * Starts the program as its main does and waits for its new main window with its empty
     * experiment.
     */
    public MascotScan start() throws Exception
    {
        final List<Frame> before = List.of(Frame.getFrames());

        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        MascotScan.main(new String[0]);
        mApp = waitForValue("the main window", 60, () ->
        {
            for (Frame frame : Frame.getFrames())
            {
                if (frame instanceof MascotScan && !before.contains(frame) && frame.isShowing() &&
                    ((MascotScan)frame).mExperiment != null && ((MascotScan)frame).mDesktop != null)
                {
                    return (MascotScan)frame;
                }
            }
            return null;
        });
        flush();
        return mApp;
    }

    /**
     * Closes the main window without exiting the virtual machine.
     */
    public void dispose() throws Exception
    {
        final MascotScan app = mApp;

        mApp = null;
        if (app != null)
        {
            run(() -> app.dispose());
        }
    }

    /**
     * Copies a classpath resource (a name of apps/mascotscan or an absolute one) to the file,
     * making its folder.
     */
    static Path copy(String resource, Path file) throws Exception
    {
        Files.createDirectories(file.toAbsolutePath().getParent());
        try (InputStream in = MascotScanDriver.class.getResourceAsStream(resource))
        {
            assertNotNull(in, "no resource " + resource);
            Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /**
     * Makes the folder of an experiment from the test files of the examples: groups G1 (a.dat,
     * b.dat: Mascot) and G2 (c.xml: X!Tandem, d.mgf: Mascot peak list).
     */
    static File experimentDir(Path dir) throws Exception
    {
        Path exp = dir.resolve("exp");

        copy("/apps/examples/test.dat", exp.resolve("G1/a.dat"));
        copy("/apps/ptmscan/phospho.dat", exp.resolve("G1/b.dat"));
        copy("/apps/examples/xtandem.xml", exp.resolve("G2/c.xml"));
        copy("/apps/examples/test.mgf", exp.resolve("G2/d.mgf"));
        return exp.toFile();
    }

    /**
     * Makes the experiment folder: group A with run1.dat (5 queries of test.dat) and group B with
     * run2.dat (3 queries of phospho.dat).
     */
    static File runsDir(Path dir) throws Exception
    {
        Path exp = dir.resolve("exp");

        copy("/apps/examples/test.dat", exp.resolve("A/run1.dat"));
        copy("/apps/ptmscan/phospho.dat", exp.resolve("B/run2.dat"));
        return exp.toFile();
    }

    /**
     * Makes the experiment folder of the peptides and proteins tests (GroupA: run1 = the examples'
     * test.dat, run2 = the PTMScan phospho.dat with LVNELTEFAK shared by ALBU_BOVIN and P11111;
     * GroupB: run3 = test.dat again) and the protein sequences beside it, prot.fasta.
     */
    static File proteinsDir(Path dir) throws Exception
    {
        Path exp = dir.resolve("exp");

        copy("/apps/examples/test.dat", exp.resolve("GroupA/run1.dat"));
        copy("ProteinsJobs-run2.dat", exp.resolve("GroupA/run2.dat"));
        copy("/apps/examples/test.dat", exp.resolve("GroupB/run3.dat"));
        copy("ProteinsJobs-prot.fasta", dir.resolve("prot.fasta"));
        return exp.toFile();
    }

    /**
     * Copies the StatsJobs-x.dat resources into dir/group/x.dat: each entry is "group/x".
     */
    static Path folder(Path dir, String... samples) throws Exception
    {
        for (String sample : samples)
        {
            copy("StatsJobs-" + sample.substring(sample.indexOf('/') + 1) + ".dat", dir.resolve(sample + ".dat"));
        }
        return dir;
    }

    /**
     * Writes a small text file in the folder of the driver.
     */
    File write(String name, String text) throws Exception
    {
        return Files.write(mDir.resolve(name), text.getBytes(StandardCharsets.US_ASCII)).toFile();
    }

    /**
     * Runs a menu or toolbar command later on the event thread, as a click does.
     */
    void command(String command)
    {
        final MascotScan app = mApp;

        later(() -> app.actionPerformed(new ActionEvent(app, ActionEvent.ACTION_PERFORMED, command)));
    }

    /**
     * Clicks the menu item of the menu bar at the path of labels, e.g. "File", "Import",
     * "Protein sequences".
     */
    void click(String... path) throws Exception
    {
        clickMenu(mApp.getJMenuBar(), path);
    }

    /**
     * Presses a button of a frame (its action command) later on the event thread; the source is
     * the button or menu item the frame reads.
     */
    static void press(ActionListener frame, Object source, String command)
    {
        later(() -> frame.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command)));
    }

    /**
     * Waits until the events posted so far are handled and the glass panel of the main window is
     * down (no worker is running).
     */
    void waitIdle() throws Exception
    {
        final MascotScan app = mApp;

        flush();
        waitFor("the end of the job", () -> !app.mGlassPanel.isVisible());
        flush();
    }

    /**
     * Waits for the file to be written and closed by a worker.
     */
    void waitFile(File file) throws Exception
    {
        waitFor(file.getName(), file::exists);
        waitIdle();
    }

    /**
     * The internal frames of the main window: those of its desktops and of the modal dialogs on
     * its glass panel.
     */
    List<JInternalFrame> frames() throws Exception
    {
        final MascotScan app = mApp;

        return onEdt(() ->
        {
            List<JInternalFrame> frames = new ArrayList<JInternalFrame>(all(app.getRootPane(), JInternalFrame.class));
            for (JInternalFrame frame : app.getGlassPane() instanceof Container ?
                all(app.getGlassPane(), JInternalFrame.class) : List.<JInternalFrame>of())
            {
                if (!frames.contains(frame))
                {
                    frames.add(frame);
                }
            }
            return frames;
        });
    }

    /**
     * The shown internal frame whose title starts with the title, or null.
     */
    JInternalFrame frame(String title) throws Exception
    {
        for (JInternalFrame frame : frames())
        {
            if (frame.isShowing() && frame.getTitle() != null && frame.getTitle().startsWith(title))
            {
                return frame;
            }
        }
        return null;
    }

    /**
     * Waits for the shown internal frame whose title starts with the title.
     */
    JInternalFrame waitFrame(String title) throws Exception
    {
        return waitForValue("the frame " + title, () -> frame(title));
    }

    /**
     * Waits for a shown internal frame of the type, on a desktop or (modal) on the glass panel.
     */
    <T extends JInternalFrame> T waitFrame(Class<T> type) throws Exception
    {
        return waitForValue("a " + type.getSimpleName(), () ->
        {
            for (JInternalFrame frame : frames())
            {
                if (type.isInstance(frame) && frame.isShowing())
                {
                    return type.cast(frame);
                }
            }
            return null;
        });
    }

    /**
     * Clicks the first shown button with the text (or action command) in the frame whose title
     * starts with the title, or in any shown window when the title is null, once there is one.
     */
    void clickButton(String title, String text) throws Exception
    {
        final AbstractButton button = waitForValue("the button " + text, () ->
        {
            List<Container> places = new ArrayList<Container>();
            for (JInternalFrame frame : frames())
            {
                if (frame.isShowing() && (title == null || (frame.getTitle() != null && frame.getTitle().startsWith(title))))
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
                AbstractButton b = SwingDriver.find(place, AbstractButton.class, c -> c.isShowing() &&
                    (text.equals(c.getText()) || text.equals(c.getActionCommand())));
                if (b != null)
                {
                    return b;
                }
            }
            return null;
        });

        SwingDriver.click(button);
        flush();
    }

    /**
     * Data &gt; Statistics, "RT scatter plot" for the samples selected; returns the plot frame
     * once it has counted the common peptides and its job has ended.
     */
    JInternalFrame rtScatterPlot() throws Exception
    {
        command("Statistics");
        clickButton("Statistics", "RT scatter plot");
        final JInternalFrame plot = waitFrame("RT scatter plot");
        waitFor("common peptides", () -> ((JTextComponent)field(plot, "mCommonPeptidesCountEdit")).getText().length() > 0);
        waitIdle();
        return plot;
    }

    /**
     * Data &gt; Peptides &gt; Update peptides of pI (pK table given) and RT (method given), alone.
     */
    void updatePeptides(String pkTable, int rtMethod) throws Exception
    {
        select(new int[] {-1, -1});
        click("Data", "Peptides", "Update peptides");
        final PeptidesUpdateFrame frame = waitFrame(PeptidesUpdateFrame.class);
        run(() ->
        {
            ((JComboBox<?>)field(frame.mPiPanel, "mMethodCombo")).setSelectedItem(pkTable);
            ((JComboBox<?>)field(frame.mRtPanel, "mMethodCombo")).setSelectedIndex(rtMethod);
            frame.mMitPanel.setEnabled(false);
        });
        press(frame, frame, "Update");
        waitFor("the closed update dialog", () -> !frame.isVisible());
        waitIdle();
    }

    /**
     * File &gt; Save as the file given (without extension), then File &gt; Open of it in a new
     * tab; waits for the experiment read (another than the saved one, in the last tab, with the
     * samples count given) and fails with the messages shown instead.
     */
    void saveAndOpen(Path name, int samplesCount) throws Exception
    {
        final MascotScan app = mApp;
        final File file = new File(name + ".exp2");
        final Experiment saved = app.mExperiment;

        command("Save");
        chooseFile(name.toFile(), null);
        waitFor("the saved experiment", () -> file.getPath().equals(app.mExperiment.getFilename()));
        waitIdle();
        command("Open");
        answer("Please select where do you want to open the experiment?", "New tab");
        chooseFile(file, null);
        waitFor("the opened experiment or a message", () -> !SwingDriver.messages().isEmpty() || (app.mExperiment != saved &&
            file.getPath().equals(app.mExperiment.getFilename()) && app.mExperiment.isScanned() &&
            app.mExperiment.getSamplesCount() == samplesCount && app.mExperimentIndex == app.mExperiments.size() - 1));
        assertEquals(List.of(), SwingDriver.messages());
        waitIdle();
    }

    /**
     * Clicks a button of the frame whose title starts with the title, by field name.
     */
    void clickField(String title, String field) throws Exception
    {
        SwingDriver.click((AbstractButton)field(waitFrame(title), field));
        flush();
    }

    /**
     * Clicks the item of the frame's menu bar with the action command.
     */
    void clickFrameMenu(JInternalFrame frame, String command) throws Exception
    {
        final JMenuItem item = onEdt(() -> menuItem(frame.getJMenuBar(), i -> !(i instanceof javax.swing.JMenu) &&
            command.equals(i.getActionCommand())));

        assertNotNull(item, "no menu item " + command);
        SwingDriver.click(item);
        flush();
    }

    /**
     * Sets the text of a text field of the frame whose title starts with the title, by field name.
     */
    void setText(String title, String field, String value) throws Exception
    {
        final JTextComponent edit = (JTextComponent)field(waitFrame(title), field);

        run(() -> edit.setText(value));
    }

    /**
     * Selects a combo box entry of the frame whose title starts with the title, by field name: an
     * Integer is an index, anything else an item.
     */
    void combo(String title, String field, Object value) throws Exception
    {
        final JComboBox<?> combo = (JComboBox<?>)field(waitFrame(title), field);

        run(() ->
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
     * Sets a check box of the frame whose title starts with the title, by field name, with a
     * click when it changes.
     */
    void check(String title, String field, boolean value) throws Exception
    {
        final JCheckBox box = (JCheckBox)field(waitFrame(title), field);

        run(() ->
        {
            if (box.isSelected() != value)
            {
                box.doClick();
            }
        });
    }

    /**
     * File &gt; Close all, answered yes: one new empty experiment is left.
     */
    void closeAll() throws Exception
    {
        command("Close all");
        answer("All experiments will be closed. Do you want to continue?", Integer.valueOf(0));
        waitIdle();
    }

    /**
     * File &gt; New with the directory and file format given, answered "Current tab".
     */
    void newExperiment(String name, File dir, String format) throws Exception
    {
        newExperiment(name, dir, "Mascot", format, "Current tab");
    }

    /**
     * File &gt; New with the name, search engine, directory and file format given (null keeps the
     * dialog's), answered with the place given ("Current tab" or "New tab").
     */
    void newExperiment(String name, File dir, String engine, String format, String place) throws Exception
    {
        command("New");
        final ExperimentPropertiesFrame frame = waitFrame(ExperimentPropertiesFrame.class);
        run(() ->
        {
            ((JTextComponent)field(frame, "mNameEdit")).setText(name);
            if (engine != null)
            {
                ((JComboBox<?>)field(frame, "mDbEngineCombo")).setSelectedItem(engine);
            }
            if (dir != null)
            {
                ((JTextComponent)field(frame, "mDirectoryEdit")).setText(dir.getPath());
            }
            if (format != null)
            {
                ((JComboBox<?>)field(frame, "mFileFormatCombo")).setSelectedItem(format);
            }
        });
        press(frame, frame, "Create");
        answer("Please select where do you want to create the new experiment?", place);
        waitIdle();
    }

    /**
     * File &gt; New from the folder, in a new tab, then Scan of the whole experiment, with a
     * labelling method when one is given.
     */
    void newScannedExperiment(String name, Path dir, String labelling) throws Exception
    {
        newExperiment(name, dir.toFile(), null, null, "New tab");
        waitFor("the experiment " + name, () -> mApp.mExperiment.getName().equals(name));
        select(new int[] {-1, -1});
        scan(labelling == null ? null : frame -> ((JComboBox<?>)field(frame, "mLabellingCombo")).setSelectedItem(labelling));
    }

    /**
     * The Scan button: the dialog is set by the caller, then Scan is pressed; waits for the end.
     */
    void scan(Consumer<ScanFrame> settings) throws Exception
    {
        command("Scan");
        scan(waitFrame(ScanFrame.class), settings);
    }

    /**
     * Sets the scan dialog, presses its Scan button and waits for the end of the scan.
     */
    private void scan(ScanFrame frame, Consumer<ScanFrame> settings) throws Exception
    {
        final MascotScan app = mApp;

        if (settings != null)
        {
            run(() -> settings.accept(frame));
        }
        press(frame, frame, "Scan");
        flush();
        waitFor("the scan", () -> !frame.isShowing() && !app.mGlassPanel.isVisible());
        waitIdle();
    }

    /**
     * Makes an experiment from a folder as File &gt; New does (Mascot DAT, directories and files)
     * and shows it in the current tab.
     */
    Experiment experiment(File dir) throws Exception
    {
        final MascotScan app = mApp;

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
    Experiment scannedExperiment(File dir) throws Exception
    {
        final MascotScan app = mApp;

        experiment(dir);
        scan(onEdt(() -> new ScanFrame(app.mDesktop)), null);
        return mApp.mExperiment;
    }

    /**
     * File &gt; Import &gt; Protein sequences from a FASTA file; keeps the summary message in
     * mImportMessage.
     */
    void importFasta(File fasta) throws Exception
    {
        click("File", "Import", "Protein sequences");
        final ProteinSequencesImportFrame frame = waitFrame(ProteinSequencesImportFrame.class);
        press(frame, frame, "Import");
        chooseFile(fasta, null);
        mImportMessage = answer("Number of loaded sequences", null);
        waitIdle();
    }

    /**
     * The experiment tree of the current experiment.
     */
    ExperimentTree tree() throws Exception
    {
        final MascotScan app = mApp;

        return onEdt(() -> (ExperimentTree)app.mDesktop.getExperimentFrame());
    }

    /**
     * Selects nodes of the tree of the current experiment by index ({group, -1} a group,
     * {group, sample} a sample, {-1, -1} the experiment), as clicks on them do.
     */
    void select(int[]... indices) throws Exception
    {
        select(tree(), indices);
    }

    /**
     * Selects tree nodes by index ({group, -1} a group, {group, sample} a sample, {-1, -1} the
     * experiment), as clicks on them do.
     */
    static void select(ExperimentTree tree, int[]... indices) throws Exception
    {
        run(() ->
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
        });
    }

    /**
     * Clicks an item of the tree's pop-up menu (later on the event thread: modal dialogs block).
     */
    static void popup(ExperimentTree tree, String item) throws Exception
    {
        clickMenu(tree.mPopupMenu, item);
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
}
