package apps.mergelists;

import static apps.SwingDriver.all;
import static apps.SwingDriver.button;
import static apps.SwingDriver.waitFor;
import static apps.SwingDriver.waitForValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.ms.mass.MassTools;

/**
 * Mergelists on a folder with two groups, each holding one MSparky list: the MStat data set holds
 * one row per peptide with its peak heights in both samples (NaN where a sample lacks it), the
 * factor row with the groups, and the proteins file. Needs a display (CI runs the tests under
 * xvfb-run).
 */
class MergelistsTest
{
    @TempDir
    Path mDir;

    @Test
    @Timeout(60)
    void mergesTwoListsIntoAnMStatDataset() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        MassTools.initMaps();
        Path in = mDir.resolve("in");
        Path out = mDir.resolve("out");
        Files.createDirectories(in.resolve("control"));
        Files.createDirectories(in.resolve("treated"));
        Files.createDirectories(out);
        Files.writeString(in.resolve("control").resolve("c1.list"),
            "Sequence\tProtein\tm/z\tRT\tData height\n" +
            "LVNELTEFAK (+2)\tP1\t582.32\t10.5\t1000\n" +
            "AEFVEVTK (+2)\tP1,P2\t461.75\t12.0\t500\n");
        Files.writeString(in.resolve("treated").resolve("t1.list"),
            "Sequence\tProtein\tm/z\tRT\tData height\n" +
            "LVNELTEFAK (+2)\tP1\t582.32\t10.6\t3000\n" +
            "YLYEIAR (+2)\tP2\t464.25\t15.0\t800\n");

        mergeToMStat(in, out);

        assertEquals(List.of(
            "Feature\tc1\tt1",
            "Factor\tcontrol\ttreated",
            "LVNELTEFAK\t1000.0\t3000.0",
            "AEFVEVTK\t500.0\tNaN",
            "YLYEIAR\tNaN\t800.0"), Files.readAllLines(out.resolve("merged.txt")));
        assertEquals(List.of(
            "Feature\tProtein",
            "LVNELTEFAK\tP1",
            "AEFVEVTK\tP1;P2",
            "YLYEIAR\tP2"), Files.readAllLines(out.resolve("merged_proteins.txt")));
    }

    /**
     * Starts Mergelists from its main, merges the lists of the folder in into an MStat dataset
     * "merged" in the folder out and closes the window once the run is over.
     */
    private static void mergeToMStat(Path in, Path out) throws Exception
    {
        Mergelists.main(new String[0]);
        Mergelists frame = waitForFrame();
        try
        {
            SwingUtilities.invokeAndWait(() ->
            {
                List<JTextField> edits = all(frame, JTextField.class);
                edits.get(0).setText(in.toString());
                edits.get(1).setText("merged");
                edits.get(2).setText(out.toString());
                // output format: MStat
                all(frame, JComboBox.class).get(2).setSelectedIndex(MergelistsConfig.OUT_FORMAT_MSTAT);
                button(frame, "OK").doClick();
            });
            // the run is over once the files are written and the Stop button reads Close again
            waitFor("the end of the run", () -> button(frame, "Close") != null);
        }
        finally
        {
            SwingUtilities.invokeAndWait(() -> frame.dispose());
        }
    }

    private static Mergelists waitForFrame() throws Exception
    {
        return waitForValue("the Mergelists window", () ->
        {
            for (Frame frame : Frame.getFrames())
            {
                if (frame instanceof Mergelists && frame.isShowing())
                {
                    return (Mergelists)frame;
                }
            }
            return null;
        });
    }

    @Test
    @Timeout(60)
    void readsAModifiedPeptideStartingWithNA() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        MassTools.initMaps();
        Path in = mDir.resolve("in");
        Path out = mDir.resolve("out");
        Files.createDirectories(in.resolve("control"));
        Files.createDirectories(out);
        // a peptide whose residues start with N and A is a peptide, not the "NA" of an unassigned row
        Files.writeString(in.resolve("control").resolve("c1.list"),
            "Sequence\tProtein\tm/z\tRT\tData height\n" +
            "NAMDK+Oxidation(M) (+2)\tP1\t297.63\t10.5\t1000\n" +
            "GAMDK+Oxidation(M) (+2)\tP2\t269.12\t11.0\t500\n");

        mergeToMStat(in, out);

        // the NA peptide is read with its modification, as any other modified peptide
        assertEquals(List.of(
            "Feature\tc1",
            "Factor\tcontrol",
            "NAMDK + Oxidation (M)\t1000.0",
            "GAMDK + Oxidation (M)\t500.0"), Files.readAllLines(out.resolve("merged.txt")));
    }
}
