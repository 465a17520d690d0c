package apps.mascotscan;

import static apps.SwingDriver.answer;
import static apps.SwingDriver.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;

import apps.mascotscan.tree.ExperimentTree;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;

/**
 * MScan started as its main does: the main window with its menus (the Jython menu read from
 * jython/menu.xml of the program folder) and the tree of the empty experiment; then the rules of
 * the tree that the group, sample, split and merge dialogs rest on. Needs a display (CI runs the
 * tests under xvfb-run).
 */
class MascotScanStartTest
{
    /** The program, started before all tests. */
    @RegisterExtension
    static final MascotScanDriver sDriver = MascotScanDriver.program();

    @Test
    @Timeout(120)
    void startsWithMenusAndTheTreeOfAnEmptyExperiment() throws Exception
    {
        final List<String> menus = new ArrayList<String>();
        final List<String> jythonItems = new ArrayList<String>();
        final AtomicReference<ExperimentTree> tree = new AtomicReference<ExperimentTree>();

        MascotScan app = sDriver.mApp;
        SwingUtilities.invokeAndWait(() ->
        {
            for (int i = 0; i < app.getJMenuBar().getMenuCount(); i++)
            {
                menus.add(app.getJMenuBar().getMenu(i).getText());
            }
            JMenu jython = app.getJMenuBar().getMenu(4);
            for (int i = 0; i < jython.getItemCount(); i++)
            {
                if (jython.getItem(i) != null)
                {
                    jythonItems.add(jython.getItem(i).getText());
                }
            }
            tree.set((ExperimentTree)app.mDesktop.getExperimentFrame());
        });
        assertTrue(app.isShowing());
        assertEquals(List.of("File", "Edit", "Data", "Tools", "Jython", "Window", "Help"), menus);
        assertEquals(List.of("Peptides test", "Queries test", "Update menu", "Jython console"),
                     jythonItems);
        assertNotNull(tree.get());
        assertTrue(tree.get().isShowing());
        assertEquals("New experiment", tree.get().mRootNode.toString());
        assertEquals("[[Group 1, [Sample 1]]]", MascotScanDriver.nodes(tree.get().mRootNode));
    }

    @Test
    @Timeout(120)
    void treeAddsRenamesRemovesAndSelectsNodesByIndex() throws Exception
    {
        final AtomicReference<Boolean> refused = new AtomicReference<Boolean>();
        MascotScan app = sDriver.mApp;
        final ExperimentTree tree = (ExperimentTree)app.mDesktop.getExperimentFrame();
        final Experiment experiment = app.mExperiment;
        final SamplesGroup group = new SamplesGroup("Group 2");

        try
        {
            SwingUtilities.invokeAndWait(() ->
            {
                // as the group dialog creates a group: the experiment first, then the nodes
                experiment.setModified(false);
                experiment.addGroup(group);
                group.addSample(new Sample("A"));
                tree.addNode("Group 2", new int[] {-1, -1});
                tree.addNode("A", new int[] {1, -1});
                // as the merge dialog does after rebuilding the tree: no second node of a name
                tree.updateTree();
                tree.addNode("A", new int[] {1, -1});
                assertEquals("[[Group 1, [Sample 1]], [Group 2, [A]]]", MascotScanDriver.nodes(tree.mRootNode));
                assertTrue(experiment.isModified());

                // a group and a sample of the other group, selected: indices in row order
                tree.mTree.setSelectionPaths(new TreePath[] {
                    path(tree.mRootNode.getChildAt(1).getChildAt(0)),
                    path(tree.mRootNode.getChildAt(0))});
                assertArrayEquals(new int[][] {{0, -1}, {1, 0}}, tree.getSelections());
                tree.mTree.setSelectionPath(path(tree.mRootNode.getChildAt(1).getChildAt(0)));
                assertArrayEquals(new int[] {1, 0}, tree.getSelection());

                // a name kept, or one used by no other group, is taken by object and node
                assertTrue(tree.renameNode(new int[] {1, 0}, "A"));
                assertTrue(tree.renameNode(new int[] {1, -1}, "Group B"));
                assertEquals("Group B", group.getName());
                assertEquals("Group B", tree.mRootNode.getChildAt(1).toString());
                // a sample name must only be unique in its own group
                assertTrue(tree.renameNode(new int[] {1, 0}, "Sample 1"));
                assertEquals("Sample 1", group.getSample(0).getName());
            });

            // the name of another group is refused with a message
            SwingUtilities.invokeLater(() -> refused.set(tree.renameNode(new int[] {1, -1}, "Group 1")));
            assertEquals("Group \"Group 1\" already exists in the experiment.",
                answer("Group \"Group 1\" already exists in the experiment.", null));
            waitFor("the refusal", () -> refused.get() != null);
            assertFalse(refused.get());

            SwingUtilities.invokeAndWait(() ->
            {
                assertEquals("Group B", group.getName());
                assertEquals("[[Group 1, [Sample 1]], [Group B, [Sample 1]]]", MascotScanDriver.nodes(tree.mRootNode));

                // removing by index takes the node only: the caller removes the object
                tree.removeNode(new int[] {1, 0});
                assertEquals("[[Group 1, [Sample 1]], [Group B]]", MascotScanDriver.nodes(tree.mRootNode));
                assertEquals(1, group.getSamplesCount());
            });
        }
        finally
        {
            SwingUtilities.invokeAndWait(() ->
            {
                experiment.removeGroup(experiment.getGroupIndex(group));
                tree.updateTree();
            });
        }
        assertEquals("[[Group 1, [Sample 1]]]", MascotScanDriver.nodes(tree.mRootNode));
    }

    private static TreePath path(TreeNode node)
    {
        return new TreePath(((DefaultMutableTreeNode)node).getPath());
    }
}
