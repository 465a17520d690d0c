/*
 * Drives the experiment jobs of MScan through its window with one shared MascotScanDriver, which
 * holds the running program and an experiment folder with sample files under G1. Most tests begin
 * with closeAll, so what an earlier test left open does not change their counts of tabs and
 * experiments. Each step issues a menu command, answers the option panes that follow it and then
 * waits with waitIdle or waitFor before reading app.mExperiment, app.mExperiments, the tab titles
 * or the recent-files menu. The helpers queries, recentItems and tabs turn experiment contents and
 * Swing state into strings, so one assertEquals can check order and content together.
 */
package apps.mascotscan;

import static apps.SwingDriver.answer;
import static apps.SwingDriver.chooseFile;
import static apps.SwingDriver.field;
import static apps.SwingDriver.find;
import static apps.SwingDriver.onEdt;
import static apps.SwingDriver.optionPane;
import static apps.SwingDriver.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;

import apps.mascotscan.tree.ExperimentTree;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ui.MScanNumberEdit;

/**
 * The experiment jobs of MScan run from its window as a user runs them: File > New from a folder
 * (sub-folders are groups, files samples) and the experiment properties of the tree popup; File >
 * Save (.exp2), Close, the recent-files list (open, Reload, Clear list) and File > Open; new tabs,
 * the close button of a tab and Close all. Needs a display (CI runs the tests under xvfb-run).
 */
class ExperimentJobsTest
{
    /** The program, with the experiment folder of MascotScanDriver.experimentDir. */
    @RegisterExtension
    static final MascotScanDriver sDriver = MascotScanDriver.withFolder();

    @Test
    @Timeout(120)
    void newMakesGroupsOfTheSubFoldersAndSamplesOfTheirFilesAndPropertiesEditIt() throws Exception
    {
        final MascotScan app = sDriver.mApp;

        sDriver.closeAll();
        // File > New, Mascot DAT files: G2 holds none, so it is no group
        sDriver.newExperiment("Created", sDriver.mExpDir, "Mascot DAT");
        // The properties edits below change this same object, which is why the assertions after OK
        // read it again through this reference rather than through app.mExperiment.
        Experiment experiment = app.mExperiment;
        assertEquals("Created", experiment.getName());
        assertEquals(sDriver.mExpDir.getPath(), experiment.getExpDirname());
        assertEquals(1, experiment.getGroupsCount());
        assertEquals("G1", experiment.getGroup(0).getName());
        // The samples are named after their files without the extension and kept in file order, so
        // joining the two names checks both names and their order: "a" then "b".
        assertEquals("a b", experiment.getGroup(0).getSample(0).getName() + " " + experiment.getGroup(0).getSample(1).getName());
        assertEquals(new File(sDriver.mExpDir, "G1/b.dat").getPath(), experiment.getGroup(0).getSample(1).getFileName());
        // A folder read by File > New gives samples with no queries yet; the next test calls
        // sDriver.scan before it compares any queries.
        assertFalse(experiment.isScanned());

        // tree popup > Experiment properties: name, description and RT range of every sample
        final ExperimentTree tree = (ExperimentTree)app.mDesktop.getExperimentFrame();
        // Posted with invokeLater and not invokeAndWait, so the test thread is free to reach
        // waitFrame, which returns once the properties frame shows.
        SwingUtilities.invokeLater(() -> tree.actionPerformed(new ActionEvent(new JMenuItem("Experiment properties"), 0,
            "Experiment properties")));
        final ExperimentPropertiesFrame frame = sDriver.waitFrame(ExperimentPropertiesFrame.class);
        SwingUtilities.invokeAndWait(() ->
        {
            // The name is set with a trailing space, and the check after OK expects "Edited", so
            // the name is stored trimmed.
            assertEquals("Created", ((JTextField)field(frame, "mNameEdit")).getText());
            ((JTextField)field(frame, "mNameEdit")).setText("Edited ");
            ((JTextArea)field(frame, "mDescriptionTextArea")).setText("two runs");
            ((MScanNumberEdit)field(frame, "mRtMinEdit")).setValue(5);
            ((MScanNumberEdit)field(frame, "mRtMaxEdit")).setValue(50);
        });
        MascotScanDriver.press(frame, frame, "OK");
        // OK applies the edits in the background; waitIdle lets that finish before the model is
        // read.
        sDriver.waitIdle();

        assertEquals("Edited", experiment.getName());
        assertEquals("two runs", experiment.getDescription());
        // The RT bounds were entered as the integers 5 and 50 and read back as the doubles 5.0 and
        // 50.0, here on the sample at index 1.
        assertEquals("5.0-50.0", experiment.getSample(1).getRtRange(0) + "-" + experiment.getSample(1).getRtRange(1));
        // A rename has to reach the tree's root node and the title of the active tab, not only the
        // Experiment object.
        assertEquals("Edited", tree.mRootNode.toString());
        assertEquals("Edited", app.mTabPanel.getTitleAt(app.mExperimentIndex));
        assertTrue(experiment.isModified());
    }

    @Test
    @Timeout(120)
    void saveWritesAnExp2FileThatOpenAndReloadReadBackThroughTheRecentFiles() throws Exception
    {
        final MascotScan app = sDriver.mApp;
        final File file = sDriver.mDir.resolve("saved.exp2").toFile();

        sDriver.closeAll();
        sDriver.newExperiment("Saved", sDriver.mExpDir, "Mascot DAT");
        sDriver.scan(null);
        // A text snapshot of every query after the scan, compared after Open, Reload and a second
        // Open to show that the .exp2 file keeps the scan results.
        final String queries = queries(app.mExperiment);

        // File > Save: the chooser adds the .exp2 extension
        sDriver.command("Save");
        // The chosen name has no extension; the wait on the next line matches only once the
        // filename ends in .exp2, so it also checks that the extension was added.
        chooseFile(sDriver.mDir.resolve("saved").toFile(), null);
        waitFor("the saved experiment", () -> file.getPath().equals(app.mExperiment.getFilename()));
        sDriver.waitIdle();
        assertEquals(file.getPath(), app.mExperiment.getFilename());
        assertEquals("MScan - [" + file.getPath() + "]", app.getTitle());
        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals("<format>", lines.get(0));
        assertTrue(lines.contains("Name: Saved"));
        assertTrue(lines.contains("File: " + new File(sDriver.mExpDir, "G1/a.dat").getPath()));
        assertEquals(file.getPath(), app.mConfig.getRecentFile(0));
        // The recent entry is the third item of the recent-files menu; two items come before the
        // numbered files, and Clear list below leaves only Reload.
        assertEquals("1: saved", recentItems().get(2));

        // File > Close, then Recent files > "1: saved"
        sDriver.command("Close");
        answer("The current experiment will be closed. Do you want to continue?", Integer.valueOf(JOptionPane.YES_OPTION));
        sDriver.waitIdle();
        // Closing the only experiment leaves one experiment in the list, unscanned, rather than an
        // empty list.
        assertEquals(1, app.mExperiments.size());
        assertFalse(app.mExperiment.isScanned());
        sDriver.command("1: saved");
        // Opening from the recent list runs in the background, so the test waits for the saved
        // name before it reads the experiment.
        waitFor("the recent file", () -> "Saved".equals(app.mExperiment.getName()));
        sDriver.waitIdle();
        assertEquals(file.getPath(), app.mExperiment.getFilename());
        assertTrue(app.mExperiment.isScanned());
        assertEquals(queries, queries(app.mExperiment));

        // Recent files > Reload, into the current tab: the file is read again
        final Experiment loaded = app.mExperiment;
        sDriver.command("Reload");
        answer("Please select where do you want to open the experiment?", "Current tab");
        waitFor("the reloaded experiment", () -> app.mExperiment != loaded);
        sDriver.waitIdle();
        // Answering "Current tab" replaces the experiment in place, so the count stays at 1.
        assertEquals(1, app.mExperiments.size());
        assertEquals(queries, queries(app.mExperiment));

        // File > Open, into a new tab
        sDriver.command("Open");
        answer("Please select where do you want to open the experiment?", "New tab");
        chooseFile(file, null);
        waitFor("the new tab", () -> app.mExperiments.size() == 2);
        sDriver.waitIdle();
        // Answering "New tab" adds a second experiment and selects it, at index 1.
        assertEquals(1, app.mExperimentIndex);
        assertEquals(file.getPath(), app.mExperiment.getFilename());
        assertEquals(queries, queries(app.mExperiment));
        // Opening through the chooser stores the chosen folder as the experiment folder of the
        // configuration.
        assertEquals(sDriver.mDir.toString(), app.mConfig.mExpDir);

        // Recent files > Clear list leaves Reload only
        sDriver.command("Clear list");
        sDriver.waitIdle();
        assertEquals(List.of("Reload"), recentItems());
    }

    @Test
    @Timeout(120)
    void theCloseButtonOfATabAndCloseAllCloseTheirExperiments() throws Exception
    {
        final MascotScan app = sDriver.mApp;

        sDriver.closeAll();
        // Together with the experiment that closeAll leaves, these give four tabs, with Third
        // selected because it was created last.
        newInTab("First");
        newInTab("Second");
        newInTab("Third");
        // the name of an open experiment is refused
        sDriver.command("New");
        final ExperimentPropertiesFrame frame = sDriver.waitFrame(ExperimentPropertiesFrame.class);
        SwingUtilities.invokeAndWait(() -> ((JTextField)field(frame, "mNameEdit")).setText("Second"));
        MascotScanDriver.press(frame, frame, "Create");
        answer("Please select where do you want to create the new experiment?", "New tab");
        // A second experiment named "Second" is refused with this message; the properties frame
        // then stays open, so the test closes it itself.
        answer("Experiment \"Second\" already exists.", null);
        SwingUtilities.invokeAndWait(() -> frame.closeDialog());
        // The tab titles are unchanged and the star still marks Third as the selected tab.
        assertEquals("[New experiment, First, Second, Third*]", tabs());

        // the close button of the second tab while the last one is active
        sDriver.command("CloseTab1");
        answer("The current experiment will be closed. Do you want to continue?", Integer.valueOf(JOptionPane.YES_OPTION));
        sDriver.waitIdle();
        assertEquals("[New experiment, Second, Third*]", tabs());
        assertEquals("Third", app.mExperiment.getName());
        assertEquals(3, app.mExperiments.size());
        // The experiment list and the desktop list both shrink to 3, so a tab close removes from
        // both.
        assertEquals(3, app.mDesktops.size());

        // File > Close on the active one; then Close all leaves one new empty experiment
        sDriver.command("Close");
        answer("The current experiment will be closed. Do you want to continue?", Integer.valueOf(JOptionPane.YES_OPTION));
        sDriver.waitIdle();
        assertEquals(2, app.mExperiments.size());
        assertFalse(tabs().contains("Third"));
        sDriver.closeAll();
        assertEquals("[New experiment*]", tabs());
        assertEquals(1, app.mExperiments.size());
        // After Close all, the single new experiment holds one group with one sample, as the tree
        // shows.
        assertEquals("[[Group 1, [Sample 1]]]", MascotScanDriver.nodes(sDriver.tree().mRootNode));
    }

    @Test
    @Timeout(120)
    void anExperimentDescriptionLongerThanItsBoxScrolls() throws Exception
    {
        // This test does not call closeAll; it only opens the properties frame and closes it
        // again, so no experiment is created.
        sDriver.command("New");
        final ExperimentPropertiesFrame frame = sDriver.waitFrame(ExperimentPropertiesFrame.class);
        JViewport viewport = onEdt(() ->
        {
            JTabbedPane tabs = find(frame, JTabbedPane.class);
            tabs.setSelectedIndex(tabs.indexOfTab("Description"));
            ((JTextArea)field(frame, "mDescriptionTextArea")).setText("1\n2\n3\n4\n5\n6\n7\n8\n9\n10");
            return find(frame, JViewport.class, v -> v.getView() instanceof JTextArea);
        });
        // Ten lines in the description area only make its view taller than the viewport extent if
        // the area sits in a scroll pane.
        waitFor("the description to be taller than its box", () -> viewport.getView().getHeight() > viewport.getExtentSize().height);
        SwingUtilities.invokeAndWait(() -> frame.closeDialog());
    }

    /**
     * File > New with no folder, into a new tab.
     */
    private static void newInTab(String name) throws Exception
    {
        // No folder and no file type; the last argument answers the where-to-create question with
        // "New tab".
        sDriver.newExperiment(name, null, null, null, "New tab");
    }

    /**
     * Every query of the experiment: sample, number, mass, RT and assignments with their scores.
     */
    private static String queries(Experiment experiment)
    {
        StringBuilder text = new StringBuilder();

        for (Sample sample : experiment.getSamples())
        {
            for (MsMsQuery query : sample.getQueries())
            {
                // Null slots in the queries of a sample are skipped.
                if (query != null)
                {
                    // One line per query, such as "a 3 <mass> <rt> [SEQUENCE score]", with one
                    // bracket for each assignment in order.
                    text.append(sample.getName()).append(' ').append(query.getNr()).append(' ').append(query.getMass())
                        .append(' ').append(query.getRt());
                    for (int i = 0; i < query.getAssignmentsCount(); i++)
                    {
                        text.append(" [").append(query.getAssignment(i).getSequence()).append(' ')
                            .append(query.getAssignment(i).getScore()).append(']');
                    }
                    text.append('\n');
                }
            }
        }
        return text.toString();
    }

    private static List<String> recentItems() throws Exception
    {
        final List<String> items = new ArrayList<String>();

        SwingUtilities.invokeAndWait(() ->
        {
            // Menu 0 is File and its item 2 is the recent-files submenu; JMenu.getItem returns
            // null for a separator, which is listed as "-".
            JMenu recent = (JMenu)sDriver.mApp.getJMenuBar().getMenu(0).getItem(2);
            for (int i = 0; i < recent.getItemCount(); i++)
            {
                items.add(recent.getItem(i) == null ? "-" : recent.getItem(i).getText());
            }
        });
        return items;
    }

    private static String tabs() throws Exception
    {
        final List<String> tabs = new ArrayList<String>();

        SwingUtilities.invokeAndWait(() ->
        {
            for (int i = 0; i < sDriver.mApp.mTabPanel.getTabCount(); i++)
            {
                // The selected tab gets a trailing star, giving for example "[New experiment,
                // First, Second, Third*]".
                tabs.add(sDriver.mApp.mTabPanel.getTitleAt(i) + (i == sDriver.mApp.mTabPanel.getSelectedIndex() ? "*" : ""));
            }
        });
        return tabs.toString();
    }

    @Test
    @Timeout(120)
    void closingTheWhereToCreateQuestionCreatesNoExperiment() throws Exception
    {
        final MascotScan app = sDriver.mApp;

        sDriver.closeAll();
        newInTab("Kept");
        final Experiment kept = app.mExperiment;
        sDriver.command("New");
        final ExperimentPropertiesFrame frame = sDriver.waitFrame(ExperimentPropertiesFrame.class);
        SwingUtilities.invokeAndWait(() -> ((JTextField)field(frame, "mNameEdit")).setText("Dropped"));
        MascotScanDriver.press(frame, frame, "Create");
        // the close button of the question's title bar leaves the value null
        final JOptionPane pane = optionPane("Please select where do you want to create the new experiment?");
        // Setting the value to null is what the close button of the dialog's title bar does; the
        // test then checks that no experiment was added.
        SwingUtilities.invokeLater(() -> pane.setValue(null));
        waitFor("the question to close", () -> !pane.isShowing());
        SwingUtilities.invokeAndWait(() -> frame.closeDialog());
        sDriver.waitIdle();
        // The experiment that was current before is still current, the same object, and no tab was
        // added.
        assertSame(kept, app.mExperiment);
        assertEquals("[New experiment, Kept*]", tabs());
    }
}
