/*
 * Drives the Jython menu and console of the program started once for the class, whose experiment
 * was scanned from two samples before the first test. console() waits for the console frame with a
 * title and for the job to end. type() waits for the ">>> " prompt before entering each line.
 * text() reads the console's whole document, which each test compares in full once a marker line
 * has appeared. The tests share the program, its desktop and its Jython menu.
 */
package apps.mascotscan;

import static apps.SwingDriver.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;

import console.JConsole;
import ixvevo.jython.ui.MScanJythonConsole;

/**
 * The Jython console and menu on an experiment scanned from two tiny .dat files (group A: run1 = test.dat, group B:
 * run2 = phospho.dat): the Jython console runs "import mscan", "mscan.init()" and evaluates an
 * expression on the session; the Jython menu's "Peptides test" and "Queries test" print the
 * peptides and queries of the first sample of experiment 0 (test.dat); "Update menu" reads
 * jython/menu.xml again.
 */
class JythonJobsConsoleTest
{
    /** The program, with the scanned experiment of MascotScanDriver.runsDir. */
    @RegisterExtension
    static final MascotScanDriver sDriver = MascotScanDriver.withScannedRuns();

    @Test
    @Timeout(120)
    void consoleImportsMscanAndEvaluatesOnTheSession() throws Exception
    {
        sDriver.click("Jython", "Jython console");
        JConsole console = console("Jython console");

        type(console, "import mscan");
        type(console, "mscan.init()");
        type(console, "session.getExperiment(0).getSamplesCount() * 10");
        // Two samples times 10 gives 20; the wait ends on the result and the next prompt, then the
        // exact transcript is compared.
        waitFor("the result", () -> text(console).contains("\n20\n>>> "));
        assertEquals(">>> import mscan\n>>> mscan.init()\n>>> session.getExperiment(0).getSamplesCount() * 10\n20\n>>> ",
                     onEdt(() -> text(console)));
    }

    @Test
    @Timeout(120)
    void peptidesTestPrintsThePeptidesOfTheDatFile() throws Exception
    {
        sDriver.click("Jython", "Peptides test");
        // The console of a menu script is titled with the script's name.
        JConsole console = console("Jython console: peptides_test.py");

        // The line of query 5 is the last one printed, so seeing it means the whole listing is in.
        waitFor("the last peptide", () -> text(console).contains("\t5\t461.747641 (+2)\t10.0\n"));
        // test.dat: query 2 has no match and query 3 an oxidised methionine
        assertEquals("MScan Jython console\n" +
                     "Sequence: LVNELTEFAK\nMass: 1162.62336\nProteins:  ALBU_BOVIN\nQueries: \n\t1\t582.318956 (+2)\t65.3\n" +
                     "Sequence: Not assigned: 461.74764 +2\nMass: 921.48073\nProteins:  N/A\nQueries: \n\t2\t461.747641 (+2)\t-100001.0\n" +
                     "Sequence: MLSGFIPLK + Oxidation (M)\nMass: 1020.56777\nProteins:  ALBU_BOVIN\nQueries: \n\t3\t511.291161 (+2)\t40.0\n" +
                     "Sequence: HLVDEPQNLIK\nMass: 1304.70882\nProteins:  RS_P11111\nQueries: \n\t4\t653.361686 (+2)\t35.0\n" +
                     "Sequence: AEFVEVTK\nMass: 921.48073\nProteins:  ALBU_BOVIN\nQueries: \n\t5\t461.747641 (+2)\t10.0\n",
                     onEdt(() -> text(console)));
    }

    @Test
    @Timeout(120)
    void queriesTestPrintsTheQueriesOfTheDatFile() throws Exception
    {
        sDriver.click("Jython", "Queries test");
        JConsole console = console("Jython console: queries_test.py");

        // Each query block ends with an empty line, so the text ends with two newlines once the
        // fifth block is complete.
        waitFor("the last query", () -> text(console).contains("nr: 5\n") && text(console).endsWith("\n\n"));
        assertEquals("MScan Jython console\n" +
                     query(1, "582.318956", "65.3", "LVNELTEFAK\t65.3") +
                     query(2, "461.747641", "-100001.0", "Not assigned: 461.74764 +2\t-100001.0") +
                     query(3, "511.291161", "40.0", "MLSGFIPLK + Oxidation (M)\t40.0") +
                     query(4, "653.361686", "35.0", "HLVDEPQNLIK\t35.0") +
                     query(5, "461.747641", "10.0", "AEFVEVTK\t10.0"),
                     onEdt(() -> text(console)));
    }

    @Test
    @Timeout(120)
    void updateMenuReadsTheMenuFileAgain() throws Exception
    {
        final List<String> items = new ArrayList<String>();

        onEdt(() ->
        {
            // With the first item removed, only rebuilding the menu brings the item count back to
            // 5.
            sDriver.mApp.mJythonMenu.remove(0);
            return null;
        });
        sDriver.click("Jython", "Update menu");
        waitFor("the menu", () -> sDriver.mApp.mJythonMenu.getItemCount() == 5);
        onEdt(() ->
        {
            JMenu menu = sDriver.mApp.mJythonMenu;
            for (int i = 0; i < menu.getItemCount(); i++)
            {
                // JMenu.getItem returns null for a separator, recorded here as "-".
                items.add(menu.getItem(i) == null ? "-" : menu.getItem(i).getText());
            }
            return null;
        });
        // The menu file is expected in a jython folder at the program's code source location.
        assertTrue(new File(sDriver.mApp.getClass().getProtectionDomain().getCodeSource().getLocation().getPath(),
                            "jython/menu.xml").exists());
        assertEquals(List.of("Peptides test", "Queries test", "-", "Update menu", "Jython console"), items);
    }

    /**
     * What Queries test prints for one query with one assignment (calculated minus query mass 0).
     */
    private static String query(int nr, String mz, String score, String assignment)
    {
        return "nr: " + nr + "\nm/z: " + mz + "\ncharge: 2\nbest score: " + score +
               "\nbest q-value: -100001.0\nAssignments:\n\t" + assignment + "\t0.0\n\n";
    }

    /**
     * Waits for the console window with the title and returns its console.
     */
    private static JConsole console(String title) throws Exception
    {
        final List<JConsole> found = new ArrayList<JConsole>();

        waitFor(title, () ->
        {
            for (JInternalFrame frame : sDriver.mApp.mDesktop.getAllFrames())
            {
                // The found list keeps every distinct console seen across polls, so a second
                // showing console with the same title fails the assertion below.
                if ((frame instanceof MScanJythonConsole) && title.equals(frame.getTitle()) && frame.isShowing() &&
                    !found.contains(((MScanJythonConsole)frame).getConsole()))
                {
                    found.add(((MScanJythonConsole)frame).getConsole());
                }
            }
            // Also waiting for the glass panel to go down keeps the test from reading the console
            // while a job is still running.
            return !found.isEmpty() && !sDriver.mApp.mGlassPanel.isActive();
        });
        assertFalse(found.size() > 1, "more than one " + title);
        return found.get(0);
    }

    /**
     * Types a line at the end of the console and presses Enter, once the prompt is shown.
     */
    private static void type(JConsole console, String line) throws Exception
    {
        // Waiting for the prompt keeps a line from being typed while the previous one still runs.
        waitFor("the prompt", () -> text(console).endsWith(">>> "));
        onEdt(() ->
        {
            // The caret goes to the end so replaceSelection appends the line after the prompt.
            console.setCaretPosition(console.getDocument().getLength());
            console.replaceSelection(line);
            // Enter is simulated by calling the console's console-enter action with a null event.
            console.getActionMap().get("console-enter").actionPerformed(null);
            return null;
        });
    }

    private static String text(JConsole console) throws Exception
    {
        return console.getDocument().getText(0, console.getDocument().getLength());
    }
}
