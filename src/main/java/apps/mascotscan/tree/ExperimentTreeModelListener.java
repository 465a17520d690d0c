package apps.mascotscan.tree;

import apps.mascotscan.MascotScan;

import java.awt.Toolkit;

import javax.swing.JOptionPane;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Listens for events generated when changes are made to the experiment tree.
 */
final class ExperimentTreeModelListener implements TreeModelListener {
    
    ExperimentTree mParent = null;                      // Experiment tree containing the listener
    
    
    /**
     * Creates a new listener for the experiment tree.
     * @param parent Experiment tree containing the listener
     */
    public ExperimentTreeModelListener(final ExperimentTree parent) {
        mParent = parent;
    }
    
    
    /**
     * The tree node has been changed.
     * @param e The event object
     */
    public void treeNodesChanged(final TreeModelEvent e) {
        DefaultMutableTreeNode node = null;
        int[] selectionIndex = null;
        String newName = null;
        boolean modified = false;
        
        
        // The event path ends at the parent of the changed nodes, unless the root itself changed.
        node = (DefaultMutableTreeNode)e.getTreePath().getLastPathComponent();
        
        // Get changed node
        try {
            // Only the first changed child is handled.
            node = (DefaultMutableTreeNode)node.getChildAt(e.getChildIndices()[0]);
        }
        catch (NullPointerException ex) {}  // No child indices: the node of the tree path itself has changed
        
        // The edited node is assumed to be the selected one. Index 0 is the group and index 1 the
        // sample, and they locate it in the experiment.
        selectionIndex = mParent.getSelection();
        newName = node.toString();
        
        // An experiment rename is accepted without any uniqueness check.
        if (node.getLevel() == 0) {         // Experiment name
            mParent.mExperiment.setName(node.toString());
            ((MascotScan)(mParent.mDesktop.getRootPane().getParent())).selectExperiment();
            modified = true;
        }
        
        // Comparing with the stored name makes an edit that keeps the old text do nothing.
        if ((node.getLevel() == 1) && !(mParent.mExperiment.getGroup(selectionIndex[0]).getName().equals(newName))) {
            
            // Group names must be unique within the experiment. On a clash, the node goes back to
            // the old name and nothing is marked modified.
            if (mParent.mExperiment.getGroup(newName) == null) {
                // Set new group name
                mParent.mExperiment.getGroup(selectionIndex[0]).setName(newName);
                modified = true;
            }
            else {
                // Old name
                node.setUserObject(mParent.mExperiment.getGroup(selectionIndex[0]).getName());
                
                Toolkit.getDefaultToolkit().beep();
                JOptionPane.showInternalMessageDialog(mParent.mDesktop,
                                                      "Group \"" + newName + "\" already exists in the experiment.",
                                                      mParent.mDesktop.getParentFrame().getAppName() + " error",
                                                      JOptionPane.ERROR_MESSAGE);
            }
        }
        
        // Sample names only need to be unique within their own group.
        if ((node.getLevel() == 2) && !(mParent.mExperiment.getGroup(selectionIndex[0]).getSample(selectionIndex[1]).getName().equals(newName))) {
            
            if (mParent.mExperiment.getGroup(selectionIndex[0]).getSample(newName) == null) {
                // Set new sample name
                mParent.mExperiment.getGroup(selectionIndex[0]).getSample(selectionIndex[1]).setName(newName);
                modified = true;
            }
            else {
                // Old name
                node.setUserObject(mParent.mExperiment.getGroup(selectionIndex[0]).getSample(selectionIndex[1]).getName());
                
                Toolkit.getDefaultToolkit().beep();
                JOptionPane.showInternalMessageDialog(mParent.mDesktop,
                                                      "Sample \"" + newName + "\" already exists in the group \"" + mParent.mExperiment.getGroup(selectionIndex[0]).getName() + "\".",
                                                      mParent.mDesktop.getParentFrame().getAppName() + " error",
                                                      JOptionPane.ERROR_MESSAGE);
            }
        }
        
        // The experiment is marked modified only after an accepted rename; the desktop's names and
        // index then follow the new name.
        if (modified == true) {
            mParent.mExperiment.setModified(true);
            ((MascotScan)(mParent.mDesktop.getRootPane().getParent())).selectExperiment();
            mParent.mDesktop.updateNames();
            mParent.mDesktop.updateIndex();
        }
    }
    
    
    /**
     * A node was inserted in the experiment tree.
     * @param e The event object
     */
    public void treeNodesInserted(final TreeModelEvent e) {
        // Every insert, removal or structure change counts as a modification, with no check of
        // what changed.
        mParent.mExperiment.setModified(true);
        ((MascotScan)(mParent.mDesktop.getRootPane().getParent())).selectExperiment();
    }
    
    
    /**
     * A node was removed from the experiment tree.
     * @param e The event object
     */
    public void treeNodesRemoved(final TreeModelEvent e) {
        mParent.mExperiment.setModified(true);
        ((MascotScan)(mParent.mDesktop.getRootPane().getParent())).selectExperiment();
    }
    
    
    /**
     * The experiment tree structure has been changed.
     * @param e The event object
     */
    public void treeStructureChanged(final TreeModelEvent e) {
        mParent.mExperiment.setModified(true);
        ((MascotScan)(mParent.mDesktop.getRootPane().getParent())).selectExperiment();
    }
}
