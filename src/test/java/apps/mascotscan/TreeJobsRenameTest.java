package apps.mascotscan;

import static apps.SwingDriver.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import apps.mascotscan.tree.ExperimentTree;
import ixvevo.ms.exp.Experiment;

/**
 * The tree's pop-up and cell editor (MascotScanStartTest checks the tree's own
 * add/rename/remove rules): "Rename" edits a node in place and the model listener renames the
 * group or sample, refusing the name of another group; "Remove" asks, then takes samples and
 * groups off the experiment and the tree.
 */
class TreeJobsRenameTest
{
    /** The program, started by the test and closed after it. */
    @RegisterExtension
    final MascotScanDriver mDriver = MascotScanDriver.perTest();

    private MascotScan mApp = null;

    @Test
    @Timeout(120)
    void renamesByEditingAndRemovesAfterAsking(@TempDir Path tmp) throws Exception
    {
        mApp = mDriver.start();
        Experiment experiment = mDriver.experiment(MascotScanDriver.runsDir(tmp));
        ExperimentTree tree = mDriver.tree();
        assertEquals("[[A, [run1]], [B, [run2]]]", onEdt(() -> MascotScanDriver.nodes(tree.mRootNode)));

        // a group and a sample renamed in place
        onEdt(() ->
        {
            experiment.setModified(false);
            return null;
        });
        rename(tree, new int[] {0, -1}, "Alpha");
        assertEquals("Alpha", experiment.getGroup(0).getName());
        rename(tree, new int[] {1, 0}, "second");
        assertEquals("second", experiment.getGroup(1).getSample(0).getName());
        assertEquals("[[Alpha, [run1]], [B, [second]]]", onEdt(() -> MascotScanDriver.nodes(tree.mRootNode)));
        assertTrue(experiment.isModified());

        // the name of the other group is refused and the node keeps its name
        edit(tree, new int[] {0, -1}, "B");
        SwingUtilities.invokeLater(() -> tree.mTree.stopEditing());
        press(optionPane("Group \"B\" already exists in the experiment."), "OK");
        waitFor("the old name", () -> "Alpha".equals(tree.mRootNode.getChildAt(0).toString()));
        assertEquals("Alpha", experiment.getGroup(0).getName());

        // Remove asks: "No" keeps the sample, "Yes" removes it; then its emptied group
        MascotScanDriver.select(tree, new int[] {1, 0});
        MascotScanDriver.popup(tree, "Remove");
        press(optionPane("The selected sample will be removed from the experiment."), "No");
        waitFor("the kept sample", () -> mApp.mDesktop.getAllFrames().length == 1);
        assertEquals(2, experiment.getSamplesCount());
        MascotScanDriver.popup(tree, "Remove");
        press(optionPane("The selected sample will be removed from the experiment."), "Yes");
        waitFor("the removed sample", () -> experiment.getSamplesCount() == 1);
        assertEquals("[[Alpha, [run1]], [B]]", onEdt(() -> MascotScanDriver.nodes(tree.mRootNode)));
        MascotScanDriver.select(tree, new int[] {1, -1});
        MascotScanDriver.popup(tree, "Remove");
        press(optionPane("The selected group will be removed from the experiment."), "Yes");
        waitFor("the removed group", () -> experiment.getGroupsCount() == 1);
        assertEquals("[[Alpha, [run1]]]", onEdt(() -> MascotScanDriver.nodes(tree.mRootNode)));
        assertEquals("run1", experiment.getGroup(0).getSample(0).getName());
    }

    /**
     * Renames a node with the pop-up's "Rename": types the name in the editor and ends editing.
     */
    private static void rename(ExperimentTree tree, int[] index, String name) throws Exception
    {
        edit(tree, index, name);
        onEdt(() -> tree.mTree.stopEditing());
    }

    /**
     * Selects the node, chooses "Rename" in the pop-up and types the name in the editor.
     */
    private static void edit(ExperimentTree tree, int[] index, String name) throws Exception
    {
        MascotScanDriver.select(tree, index);
        MascotScanDriver.popup(tree, "Rename");
        waitFor("the editor", () -> tree.mTree.isEditing() && find(tree.mTree, JTextField.class) != null);
        onEdt(() ->
        {
            find(tree.mTree, JTextField.class).setText(name);
            return null;
        });
    }
}
