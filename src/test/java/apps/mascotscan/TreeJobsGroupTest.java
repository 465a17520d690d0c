/*
 * Drives the group pop-up of the experiment tree in a program started separately for each test.
 * The first test writes two result files and an .ipg strip file, then creates a group from the
 * folder. It then sets the samples' pH ranges from the strip file and renames the group, checking
 * the tree, the model and the dialog fields. The second test checks that a ten-line group
 * description makes its text area taller than its visible box. The helpers find dialog widgets by
 * their type, their items or their label.
 */
package apps.mascotscan;

import static apps.SwingDriver.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import apps.mascotscan.tree.ExperimentTree;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.ief.IEFTools;

/**
 * "Add group" of the tree's pop-up (the experiment selected) creates a group from a folder
 * of result files; its "Group properties" then read the pH ranges of the samples from an .ipg strip
 * file (lines "ID [note] lower upper", '#' comments) and rename the group.
 */
class TreeJobsGroupTest
{
    /** The program, started by the test and closed after it. */
    @RegisterExtension
    final MascotScanDriver mDriver = MascotScanDriver.perTest();

    private MascotScan mApp = null;

    @Test
    @Timeout(120)
    void addsAGroupFromAFolderAndSetsItsPhRangesFromAnIpgFile(@TempDir Path tmp) throws Exception
    {
        File dir = tmp.resolve("C").toFile();
        File ipg = tmp.resolve("strips.ipg").toFile();

        MascotScanDriver.copy("/apps/examples/test.dat", new File(dir, "s1.dat").toPath());
        MascotScanDriver.copy("/apps/ptmscan/phospho.dat", new File(dir, "s2.dat").toPath());
        // The strip file holds a comment line, s1 with a note, s2 without one, and an id that
        // matches no sample.
        Files.write(ipg.toPath(), "# strip, note, pH range\ns1 strip-A 3.5 4.25\ns2 5.0 6.5\nother 1 2\n"
                    .getBytes(StandardCharsets.UTF_8));
        // The program starts only after the files exist, and each test gets its own instance.
        mApp = mDriver.start();
        ExperimentTree tree = mDriver.tree();

        MascotScanDriver.select(tree, new int[] {-1, -1});
        MascotScanDriver.popup(tree, "Add group");
        SamplesGroupPropertiesFrame create = mDriver.waitFrame(SamplesGroupPropertiesFrame.class);
        // One group already exists, so the new one is offered the default name Group 2.
        assertEquals("Group properties: Group 2", onEdt(() -> create.getTitle()));
        onEdt(() ->
        {
            // In the create dialog, field 0 is the name and field 1 is the directory.
            fields(create).get(0).setText("C");
            fields(create).get(1).setText(dir.getPath());
            return null;
        });
        press(create, "Create");
        waitFor("the new group", () -> !create.isShowing());
        // Samples take their names from the file names without .dat, and the new group comes after
        // Group 1.
        assertEquals("[[Group 1, [Sample 1]], [C, [s1, s2]]]", onEdt(() -> MascotScanDriver.nodes(tree.mRootNode)));
        SamplesGroup group = mApp.mExperiment.getGroup("C");
        assertEquals(new File(dir, "s2.dat").getPath(), group.getSample("s2").getFileName());

        // pH ranges "From file", then the group renamed
        MascotScanDriver.select(tree, new int[] {1, -1});
        MascotScanDriver.popup(tree, "Group properties");
        SamplesGroupPropertiesFrame edit = mDriver.waitFrame(SamplesGroupPropertiesFrame.class);
        onEdt(() ->
        {
            // The gradient combo is switched to its file mode before the ranges are set.
            gradients(edit).setSelectedIndex(IEFTools.GRADIENT_FILE);
            return null;
        });
        // Several buttons carry this label; the second one is clicked, and its file chooser is
        // answered with the strip file.
        click(buttons(edit, "Set sample ranges").get(1));
        chooseFile(ipg, null);
        // The test waits on s2's upper bound of 6.5, a value that only the strip file supplies.
        waitFor("the pH ranges", () -> group.getSample("s2").getPhRange(1) == 6.5);
        assertArrayEquals(new double[] {3.5, 4.25}, group.getSample("s1").getPhRange());
        assertArrayEquals(new double[] {5.0, 6.5}, group.getSample("s2").getPhRange());
        // In the edit dialog, fields 3 and 4 are pH min and pH max, which span all samples:
        // min(3.5, 5.0) = 3.5 and max(4.25, 6.5) = 6.5, shown with four decimals.
        assertEquals("3.5000 - 6.5000", onEdt(() -> fields(edit).get(3).getText() + " - " + fields(edit).get(4).getText()));

        onEdt(() ->
        {
            fields(edit).get(0).setText("C2");
            return null;
        });
        press(edit, "OK");
        waitFor("the renamed group", () -> !edit.isShowing());
        assertEquals("[[Group 1, [Sample 1]], [C2, [s1, s2]]]", onEdt(() -> MascotScanDriver.nodes(tree.mRootNode)));
        // The rename changes the SamplesGroup object obtained before it, and the gradient mode and
        // range are kept.
        assertEquals("C2", group.getName());
        assertEquals(IEFTools.GRADIENT_FILE, group.getPhGradient());
        assertArrayEquals(new double[] {3.5, 6.5}, group.getPhRange());
    }

    @Test
    @Timeout(120)
    void groupDescriptionLongerThanItsBoxScrolls() throws Exception
    {
        mApp = mDriver.start();

        // {0, -1} selects the first group, Group 1.
        MascotScanDriver.select(mDriver.tree(), new int[] {0, -1});
        MascotScanDriver.popup(mDriver.tree(), "Group properties");
        SamplesGroupPropertiesFrame edit = mDriver.waitFrame(SamplesGroupPropertiesFrame.class);
        // The tab switch, the text change and the viewport lookup run on the event thread, and the
        // viewport is returned to the test thread.
        JViewport viewport = onEdt(() ->
        {
            JTabbedPane tabs = find(edit, JTabbedPane.class);
            tabs.setSelectedIndex(tabs.indexOfTab("Description"));
            find(edit, JTextArea.class).setText("Line 1\nLine 2\nLine 3\nLine 4\nLine 5\nLine 6\nLine 7\nLine 8\nLine 9\nLine 10");
            return find(edit, JViewport.class, v -> v.getView() instanceof JTextArea);
        });
        // The text area growing taller than the viewport's visible extent shows that the
        // description scrolls inside a box that keeps its size.
        waitFor("the description to be taller than its box", () -> viewport.getView().getHeight() > viewport.getExtentSize().height);
        press(edit, "Close");
    }

    /**
     * The text fields of a dialog in the order of its layout: name, (directory,) RT min, RT max,
     * pH min, pH max.
     */
    private static List<JTextField> fields(java.awt.Container dialog)
    {
        return all(dialog, JTextField.class);
    }

    private static JComboBox<?> gradients(java.awt.Container dialog)
    {
        // The gradient combo is found by its item count and its first item, both matching
        // IEFTools.GRADIENT_STR.
        return find(dialog, JComboBox.class, c -> (c.getItemCount() == IEFTools.GRADIENT_STR.length) &&
                                                  IEFTools.GRADIENT_STR[0].equals(c.getItemAt(0)));
    }

    private static List<AbstractButton> buttons(java.awt.Container dialog, String text)
    {
        List<AbstractButton> buttons = all(dialog, AbstractButton.class);

        // The list from all is filtered in place, keeping only buttons whose text is exactly the
        // label.
        buttons.removeIf(b -> !text.equals(b.getText()));
        return buttons;
    }
}
