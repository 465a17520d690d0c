package apps.mascotscan;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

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
    private static MascotScan sApp = null;

    @Test
    @Timeout(120)
    void startsWithMenusAndTheTreeOfAnEmptyExperiment() throws Exception
    {
        final List<String> menus = new ArrayList<String>();
        final List<String> jythonItems = new ArrayList<String>();
        final AtomicReference<ExperimentTree> tree = new AtomicReference<ExperimentTree>();

        MascotScan app = start();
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
        assertEquals("[[Group 1, [Sample 1]]]", nodes(tree.get().mRootNode));
    }

    @Test
    @Timeout(120)
    void treeAddsRenamesRemovesAndSelectsNodesByIndex() throws Exception
    {
        final AtomicReference<Boolean> refused = new AtomicReference<Boolean>();
        MascotScan app = start();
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
                assertEquals("[[Group 1, [Sample 1]], [Group 2, [A]]]", nodes(tree.mRootNode));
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
            closeMessage(app, "Group \"Group 1\" already exists in the experiment.");
            for (int i = 0; i < 100 && refused.get() == null; i++)
            {
                Thread.sleep(50);
            }
            assertFalse(refused.get());

            SwingUtilities.invokeAndWait(() ->
            {
                assertEquals("Group B", group.getName());
                assertEquals("[[Group 1, [Sample 1]], [Group B, [Sample 1]]]", nodes(tree.mRootNode));

                // removing by index takes the node only: the caller removes the object
                tree.removeNode(new int[] {1, 0});
                assertEquals("[[Group 1, [Sample 1]], [Group B]]", nodes(tree.mRootNode));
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
        assertEquals("[[Group 1, [Sample 1]]]", nodes(tree.mRootNode));
    }

    @AfterAll
    static void close() throws Exception
    {
        if (sApp != null)
        {
            SwingUtilities.invokeAndWait(() -> sApp.dispose());
        }
    }

    /**
     * Starts the program once, as its main does, and waits for its window with the experiment.
     */
    private static synchronized MascotScan start() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        if (sApp == null)
        {
            MascotScan.main(new String[0]);
            for (int i = 0; i < 1200 && sApp == null; i++)
            {
                for (Frame frame : Frame.getFrames())
                {
                    if (frame instanceof MascotScan && frame.isShowing() &&
                        ((MascotScan)frame).mExperiment != null)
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
     * Waits for the message dialog with the given text on the desktop and presses its OK button.
     */
    private static void closeMessage(MascotScan app, String message) throws Exception
    {
        final AtomicReference<JButton> ok = new AtomicReference<JButton>();

        for (int i = 0; i < 200 && ok.get() == null; i++)
        {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() ->
            {
                for (JInternalFrame frame : app.mDesktop.getAllFrames())
                {
                    JOptionPane pane = (JOptionPane)find(frame, JOptionPane.class);
                    if (pane != null && message.equals(pane.getMessage()))
                    {
                        ok.set((JButton)find(pane, JButton.class));
                    }
                }
            });
        }
        assertNotNull(ok.get(), "no message: " + message);
        SwingUtilities.invokeLater(() -> ok.get().doClick());
    }

    private static Component find(Container container, Class<?> type)
    {
        Component found = null;

        for (Component c : container.getComponents())
        {
            if (type.isInstance(c))
            {
                return c;
            }
            if (c instanceof Container && (found = find((Container)c, type)) != null)
            {
                return found;
            }
        }
        return null;
    }

    /**
     * The groups and samples below the root, e.g. "[[Group 1, [Sample 1]], [Group 2]]".
     */
    private static String nodes(TreeNode root)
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

    private static TreePath path(TreeNode node)
    {
        return new TreePath(((DefaultMutableTreeNode)node).getPath());
    }
}
