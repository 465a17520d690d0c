package apps.mascotscan.tree;

import apps.mascotscan.ExperimentPropertiesFrame;
import apps.mascotscan.SamplePropertiesFrame;
import apps.mascotscan.SampleSplitFrame;
import apps.mascotscan.SamplesGroupPropertiesFrame;
import apps.mascotscan.SamplesMergeFrame;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.msms.io.MsMsFile;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.tree.MScanTree;
import ixvevo.ui.tree.MScanTreePanel;

/**
 * The experiment tree shown left of the desktop of an experiment: the experiment is the root, its
 * groups are the children of the root and the samples are the children of their group. Nodes are
 * addressed by an index {group, sample}, where -1 means "nothing at that level": {-1, -1} is the
 * experiment, {g, -1} the group g and {g, s} the sample s of group g. The pop-up menu opens the
 * properties of the experiment, groups and samples, adds, renames and removes nodes, and splits or
 * merges samples.
 */
@SuppressWarnings("serial")
public final class ExperimentTree extends MScanTreePanel implements ActionListener
{
    /* Pop-up menu commands */
    static final String EXPERIMENT_PROPERTIES = "Experiment properties";
    static final String GROUP_PROPERTIES = "Group properties";
    static final String SAMPLE_PROPERTIES = "Sample properties";
    static final String ADD_GROUP = "Add group";
    static final String ADD_SAMPLE = "Add sample";
    static final String RENAME = "Rename";
    static final String REMOVE = "Remove";
    static final String SPLIT = "Split sample";
    static final String MERGE = "Merge samples";

    MScanDesktop mDesktop = null;                       // Desktop of the experiment
    Experiment mExperiment = null;                      // Experiment shown by the tree
    ExperimentTreeModelListener mModelListener = null;  // Listener of the tree model (renames by editing)


    /**
     * Creates the tree of one of the opened experiments.
     * @param desktops The desktops of the opened experiments
     * @param experiments The opened experiments
     * @param index Index of the experiment (and of its desktop) to show
     */
    public ExperimentTree(final Vector<MScanDesktop> desktops, final Vector<Experiment> experiments, final int index)
    {
        ExperimentTreeCellRenderer renderer = null;


        mDesktop = desktops.get(index);
        mExperiment = experiments.get(index);

        // The nodes are built before the model listener is added, so building the tree does not
        // mark the experiment modified.
        mRootNode = new DefaultMutableTreeNode(mExperiment.getName());
        addExperimentNodes();
        mTreeModel = new DefaultTreeModel(mRootNode);

        mTree = new MScanTree(mTreeModel);
        mTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        mTree.setShowsRootHandles(true);
        // The renderer must exist before the editor, which takes its icons from it.
        renderer = new ExperimentTreeCellRenderer(this);
        mTree.setCellRenderer(renderer);
        mTree.setCellEditor(new ExperimentTreeCellEditor(mTree, renderer));
        mTree.setEditable(true);
        // Leaving the edited cell keeps the text typed so far.
        mTree.setInvokesStopCellEditing(true);
        // The renderer sets tool tips on the samples.
        ToolTipManager.sharedInstance().registerComponent(mTree);
        mTree.addTreeSelectionListener(new ExperimentTreeSelectionListener(this));
        mModelListener = new ExperimentTreeModelListener(this);
        mTreeModel.addTreeModelListener(mModelListener);
        mTree.addMouseListener(new PopupListener());
        expandAll();

        mPopupMenu = createPopupMenu();

        setLayout(new BorderLayout());
        add(new JScrollPane(mTree), BorderLayout.CENTER);
    }


    /**
     * Pop-up menu commands.
     * @param evt The event object
     */
    public void actionPerformed(final ActionEvent evt)
    {
        int[] index = null;
        SampleSplitFrame splitFrame = null;
        SamplesMergeFrame mergeFrame = null;


        index = getSelection();
        if (evt.getActionCommand().equals(EXPERIMENT_PROPERTIES))
        {
            new ExperimentPropertiesFrame(mDesktop, false);
        }
        else if (evt.getActionCommand().equals(GROUP_PROPERTIES))
        {
            // A selected sample opens the properties of its group.
            if (index[0] != -1)
            {
                new SamplesGroupPropertiesFrame(mDesktop, mExperiment.getGroup(index[0]), false);
            }
        }
        else if (evt.getActionCommand().equals(SAMPLE_PROPERTIES))
        {
            if (index[1] != -1)
            {
                new SamplePropertiesFrame(mDesktop, mExperiment.getSample(index), false);
            }
        }
        else if (evt.getActionCommand().equals(ADD_GROUP) || evt.getActionCommand().equals(ADD_SAMPLE))
        {
            addNode();
        }
        else if (evt.getActionCommand().equals(RENAME))
        {
            renameNode();
        }
        else if (evt.getActionCommand().equals(REMOVE))
        {
            removeNode();
        }
        else if (evt.getActionCommand().equals(SPLIT))
        {
            // Split and merge are modal: setVisible returns when they are closed.
            splitFrame = new SampleSplitFrame(mDesktop);
            splitFrame.setVisible(true);
        }
        else if (evt.getActionCommand().equals(MERGE))
        {
            mergeFrame = new SamplesMergeFrame(mDesktop);
            mergeFrame.setVisible(true);
        }
    }


    /**
     * Rebuilds all nodes from the experiment, e.g. after samples were removed from it, and expands
     * the tree.
     */
    public void updateTree()
    {
        mRootNode.setUserObject(mExperiment.getName());
        mRootNode.removeAllChildren();
        addExperimentNodes();
        mTreeModel.reload();
        expandAll();
    }


    /**
     * Returns the index of the current node: the lead of the selection, or the first selected node
     * when the lead is not selected.
     * @return {group, sample}; {-1, -1} for the experiment or when nothing is selected
     */
    public int[] getSelection()
    {
        TreePath path = null;
        TreePath[] paths = null;


        path = mTree.getLeadSelectionPath();
        if ((path == null) || !mTree.isPathSelected(path))
        {
            path = ((paths = mTree.getSelectionPaths()) != null) ? paths[0] : null;
        }
        return getIndex(path);
    }


    /**
     * Returns the indices of all selected nodes, in the order of the rows.
     * @return one {group, sample} per selected node; {{-1, -1}} when nothing is selected
     */
    public int[][] getSelections()
    {
        TreePath[] paths = null;
        int[][] indices = null;


        if ((paths = mTree.getSelectionPaths()) == null)
        {
            return new int[][] {{-1, -1}};
        }
        indices = new int[paths.length][];
        for (int i = 0; i < paths.length; i++)
        {
            indices[i] = getIndex(paths[i]);
        }
        return indices;
    }


    /**
     * Removes the selected groups and samples from the experiment and from the tree, after asking
     * the user. The experiment itself cannot be removed.
     */
    public void removeNode()
    {
        int[][] indices = null;
        Vector<Object> objects = null;
        SamplesGroup group = null;
        int[] index = null;
        int groupIndex = -1;


        indices = getSelections();
        for (int i = 0; i < indices.length; i++)
        {
            if (indices[i][0] == -1)
            {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
        }
        if (JOptionPane.showInternalConfirmDialog(mDesktop, "The selected " + (indices.length == 1 ? (indices[0][1] == -1 ? "group" : "sample") : "items") +
                                                  " will be removed from the experiment. Do you want to continue?",
                                                  "Remove", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
        {
            return;
        }

        // The objects are taken first, because every removal shifts the indices that follow.
        objects = new Vector<Object>(indices.length);
        for (int i = 0; i < indices.length; i++)
        {
            objects.add((indices[i][1] == -1) ? (Object)mExperiment.getGroup(indices[i][0]) : (Object)mExperiment.getSample(indices[i]));
        }
        for (int i = 0; i < objects.size(); i++)
        {
            if (objects.get(i) instanceof SamplesGroup)
            {
                group = (SamplesGroup)objects.get(i);
                if ((groupIndex = mExperiment.getGroupIndex(group)) != -1)
                {
                    mExperiment.removeGroup(groupIndex);
                    removeNode(new int[] {groupIndex, -1});
                }
            }
            else if (objects.get(i) != null)
            {
                index = mExperiment.getSampleIndex((Sample)objects.get(i));
                if (index[0] != -1)
                {
                    mExperiment.removeSample(index);
                    removeNode(index);
                }
            }
        }
        mDesktop.updateIndex();
        mDesktop.updateTables();
    }


    /**
     * Removes the node of a group or a sample from the tree. The experiment is not changed: the
     * caller removes the group or the sample from it.
     * @param path {group, -1} for a group, {group, sample} for a sample
     */
    public void removeNode(final int[] path)
    {
        DefaultMutableTreeNode node = null;


        if ((path[0] != -1) && ((node = getNode(path)) != null))
        {
            mTreeModel.removeNodeFromParent(node);
        }
    }


    /**
     * Adds a node below the selected one: a group when the experiment is selected, a sample when a
     * group or a sample is selected (in the group). The properties dialog of the new group or
     * sample is opened in create mode; it adds the group or sample to the experiment and its node
     * to the tree.
     */
    public void addNode()
    {
        int[] index = null;
        SamplesGroup group = null;
        Sample sample = null;
        int nr = 1;


        index = getSelection();
        if (index[0] == -1)
        {
            // New group
            while (mExperiment.getGroup("Group " + nr) != null)
            {
                nr++;
            }
            new SamplesGroupPropertiesFrame(mDesktop, new SamplesGroup("Group " + nr), true);
        }
        else
        {
            // New sample of the selected group
            group = mExperiment.getGroup(index[0]);
            while (group.getSample("Sample " + nr) != null)
            {
                nr++;
            }
            sample = new Sample("Sample " + nr);
            sample.setFileFormat(MsMsFile.getDefaultFileFormat(mExperiment.getDbEngine()));
            new SamplePropertiesFrame(mDesktop, sample, true);
        }
    }


    /**
     * Adds a node at the end of the experiment (a group) or of a group (a sample). The experiment
     * is not changed: the caller adds the group or the sample to it. Names are unique among the
     * groups and among the samples of a group, so a node that its parent already has under this
     * name stands for the same group or sample (e.g. after {@link #updateTree()}) and is not added
     * twice.
     * @param name Name of the group or sample
     * @param path {-1, -1} to add a group, {group, -1} to add a sample to the group
     */
    public void addNode(final String name, final int[] path)
    {
        DefaultMutableTreeNode parent = null;
        DefaultMutableTreeNode node = null;


        if ((parent = getNode(new int[] {path[0], -1})) != null)
        {
            for (int i = 0; i < parent.getChildCount(); i++)
            {
                if (name.equals(((DefaultMutableTreeNode)parent.getChildAt(i)).getUserObject()))
                {
                    return;
                }
            }
            node = new DefaultMutableTreeNode(name);
            mTreeModel.insertNodeInto(node, parent, parent.getChildCount());
            mTree.scrollPathToVisible(new TreePath(node.getPath()));
        }
    }


    /**
     * Starts editing the name of the current node in the tree. The model listener checks and
     * applies the new name when the editing stops.
     */
    public void renameNode()
    {
        TreePath path = null;


        if ((path = mTree.getLeadSelectionPath()) == null)
        {
            path = mTree.getSelectionPath();
        }
        if (path != null)
        {
            mTree.startEditingAtPath(path);
        }
    }


    /**
     * Renames the experiment, a group or a sample, and its node. Group names must be unique in the
     * experiment and sample names in their group; a name in use by another group or sample is
     * refused with a message.
     * @param path {-1, -1} for the experiment, {group, -1} for a group, {group, sample} for a sample
     * @param name The new name
     * @return false if the name is used by another group or sample (nothing is renamed), true
     * otherwise
     */
    public boolean renameNode(final int[] path, final String name)
    {
        DefaultMutableTreeNode node = null;
        SamplesGroup group = null;
        SamplesGroup otherGroup = null;
        Sample sample = null;
        Sample otherSample = null;


        if ((node = getNode(path)) == null)
        {
            return false;
        }
        if (path[0] == -1)
        {
            mExperiment.setName(name);
        }
        else if (path[1] == -1)
        {
            group = mExperiment.getGroup(path[0]);
            if (((otherGroup = mExperiment.getGroup(name)) != null) && (otherGroup != group))
            {
                showNameError("Group \"" + name + "\" already exists in the experiment.");
                return false;
            }
            group.setName(name);
        }
        else
        {
            group = mExperiment.getGroup(path[0]);
            sample = group.getSample(path[1]);
            if (((otherSample = group.getSample(name)) != null) && (otherSample != sample))
            {
                showNameError("Sample \"" + name + "\" already exists in the group \"" + group.getName() + "\".");
                return false;
            }
            sample.setName(name);
        }

        // The model listener takes the edited node from the selection, which need not be this
        // node, so it must not see this change.
        node.setUserObject(name);
        mTreeModel.removeTreeModelListener(mModelListener);
        mTreeModel.nodeChanged(node);
        mTreeModel.addTreeModelListener(mModelListener);
        mDesktop.updateNames();
        return true;
    }


    /**
     * Returns the index of the node at the end of a path.
     * @param path A path of the tree, or null
     * @return {group, sample}; {-1, -1} for the root or a null path
     */
    private int[] getIndex(final TreePath path)
    {
        int[] index = new int[] {-1, -1};
        DefaultMutableTreeNode node = null;


        if (path != null)
        {
            node = (DefaultMutableTreeNode)path.getLastPathComponent();
            if (node.getLevel() == 1)
            {
                index[0] = mRootNode.getIndex(node);
            }
            else if (node.getLevel() == 2)
            {
                index[0] = mRootNode.getIndex(node.getParent());
                index[1] = node.getParent().getIndex(node);
            }
        }
        return index;
    }


    /**
     * Returns the node of an index.
     * @param path {group, sample}, with -1 for "nothing at that level"
     * @return the node, or null when the index has no node
     */
    private DefaultMutableTreeNode getNode(final int[] path)
    {
        DefaultMutableTreeNode node = mRootNode;


        if (path[0] != -1)
        {
            if ((path[0] < 0) || (path[0] >= mRootNode.getChildCount()))
            {
                return null;
            }
            node = (DefaultMutableTreeNode)mRootNode.getChildAt(path[0]);
            if (path[1] != -1)
            {
                if ((path[1] < 0) || (path[1] >= node.getChildCount()))
                {
                    return null;
                }
                node = (DefaultMutableTreeNode)node.getChildAt(path[1]);
            }
        }
        return node;
    }


    /**
     * Adds the nodes of the groups and samples of the experiment to the root node.
     */
    private void addExperimentNodes()
    {
        SamplesGroup group = null;
        DefaultMutableTreeNode groupNode = null;


        for (int i = 0; i < mExperiment.getGroupsCount(); i++)
        {
            group = mExperiment.getGroup(i);
            groupNode = new DefaultMutableTreeNode(group.getName());
            for (int j = 0; j < group.getSamplesCount(); j++)
            {
                groupNode.add(new DefaultMutableTreeNode(group.getSample(j).getName()));
            }
            mRootNode.add(groupNode);
        }
    }


    /**
     * Expands every group.
     */
    private void expandAll()
    {
        // Expanding a row adds the rows of its children, so the count is read on every turn.
        for (int i = 0; i < mTree.getRowCount(); i++)
        {
            mTree.expandRow(i);
        }
    }


    /**
     * Tells the user that a name is in use.
     * @param message The message
     */
    private void showNameError(final String message)
    {
        Toolkit.getDefaultToolkit().beep();
        JOptionPane.showInternalMessageDialog(mDesktop, message, mDesktop.getParentFrame().getAppName() + " error", JOptionPane.ERROR_MESSAGE);
    }


    /**
     * Creates the pop-up menu of the tree.
     * @return The pop-up menu
     */
    private JPopupMenu createPopupMenu()
    {
        JPopupMenu popupMenu = new JPopupMenu();


        popupMenu.add(MScanGuiTools.createMenuItem(EXPERIMENT_PROPERTIES, -1, -1, 0, this, "exp_prefs"));
        popupMenu.add(MScanGuiTools.createMenuItem(GROUP_PROPERTIES, -1, -1, 0, this, "group_prefs"));
        popupMenu.add(MScanGuiTools.createMenuItem(SAMPLE_PROPERTIES, -1, -1, 0, this, "sample_prefs"));
        popupMenu.addSeparator();
        popupMenu.add(MScanGuiTools.createMenuItem(ADD_GROUP, -1, -1, 0, this, "group_closed"));
        popupMenu.add(MScanGuiTools.createMenuItem(ADD_SAMPLE, -1, -1, 0, this, "sample"));
        popupMenu.add(MScanGuiTools.createMenuItem(RENAME, -1, -1, 0, this, null));
        popupMenu.add(MScanGuiTools.createMenuItem(REMOVE, -1, -1, 0, this, null));
        popupMenu.addSeparator();
        popupMenu.add(MScanGuiTools.createMenuItem(SPLIT, -1, -1, 0, this, "split"));
        popupMenu.add(MScanGuiTools.createMenuItem(MERGE, -1, -1, 0, this, "merge"));
        return popupMenu;
    }


    /**
     * Enables the pop-up menu items that apply to the current selection.
     */
    private void updatePopupMenu()
    {
        int[] index = null;
        int[][] indices = null;
        boolean hasRoot = false;
        Sample sample = null;


        index = getSelection();
        indices = getSelections();
        for (int i = 0; i < indices.length; i++)
        {
            hasRoot |= (indices[i][0] == -1);
        }
        sample = (index[1] != -1) ? mExperiment.getSample(index) : null;

        for (int i = 0; i < mPopupMenu.getComponentCount(); i++)
        {
            if (mPopupMenu.getComponent(i) instanceof JMenuItem)
            {
                JMenuItem menuItem = (JMenuItem)mPopupMenu.getComponent(i);
                String command = menuItem.getActionCommand();

                if (command.equals(GROUP_PROPERTIES) || command.equals(ADD_SAMPLE))
                {
                    menuItem.setEnabled(index[0] != -1);
                }
                else if (command.equals(SAMPLE_PROPERTIES))
                {
                    menuItem.setEnabled(sample != null);
                }
                else if (command.equals(ADD_GROUP))
                {
                    menuItem.setEnabled(index[0] == -1);
                }
                else if (command.equals(RENAME))
                {
                    menuItem.setEnabled(indices.length == 1);
                }
                else if (command.equals(REMOVE))
                {
                    menuItem.setEnabled(!hasRoot);
                }
                else if (command.equals(SPLIT))
                {
                    // Only a sample made by merging can be split.
                    menuItem.setEnabled((indices.length == 1) && (sample != null) && sample.isMerged());
                }
                else if (command.equals(MERGE))
                {
                    // Merging needs results and more than one sample: several nodes, a group or
                    // the experiment.
                    menuItem.setEnabled(mExperiment.isScanned() && ((indices.length > 1) || (index[1] == -1)));
                }
            }
        }
    }


    /**
     * Shows the pop-up menu on the platform's pop-up trigger. A node clicked outside the selection
     * becomes the selection first.
     */
    private final class PopupListener extends MouseAdapter
    {
        public void mousePressed(final MouseEvent evt)
        {
            showPopup(evt);
        }

        public void mouseReleased(final MouseEvent evt)
        {
            showPopup(evt);
        }

        private void showPopup(final MouseEvent evt)
        {
            TreePath path = null;


            if (evt.isPopupTrigger() && !mPopupMenu.isVisible())
            {
                if (((path = mTree.getPathForLocation(evt.getX(), evt.getY())) != null) && !mTree.isPathSelected(path))
                {
                    mTree.setSelectionPath(path);
                }
                updatePopupMenu();
                mPopupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
            }
        }
    }
}
