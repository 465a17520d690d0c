package apps.mascotscan.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Listens for selections made in the experiment tree.
 */
final class ExperimentTreeSelectionListener implements TreeSelectionListener {
    
    ExperimentTree mExperimentTree = null;              // The experiment tree which contains the listener
    
    
    /**
     * Creates a new listener for the experiment tree.
     * @param experimentTree Experiment tree which contains the listener
     */
    public ExperimentTreeSelectionListener(final ExperimentTree experimentTree) {
        mExperimentTree = experimentTree;
    }
    
    
    /**
     * A selection in the experiment tree has been made.
     * @param e The event object
     */
    public void valueChanged(final TreeSelectionEvent e) {
        TreePath[] selectedPaths = null;
        
        
        // Get all selected tree paths
        selectedPaths = mExperimentTree.mTree.getSelectionPaths();
        if (selectedPaths != null) {
            // Remove child items from selection
            
            for (int i = 0; i < selectedPaths.length; i++) {
                for (int j = 0; j < selectedPaths.length; j++) {
                    
                    // A path count of 2 is a group and 3 is a sample. Parents are compared with
                    // equals, so equal path objects match.
                    if (selectedPaths[j].getPathCount() == 2 &&
                        (selectedPaths[j].getParentPath().equals(selectedPaths[i]))) {
                        // If the experiment is selected, remove its groups from the selection
                        mExperimentTree.mTree.removeSelectionPath(selectedPaths[j]);
                    }
                    
                    // A sample is dropped when either its group or the experiment is also
                    // selected.
                    if (selectedPaths[j].getPathCount() == 3 &&
                        (selectedPaths[j].getParentPath().equals(selectedPaths[i]) ||
                         selectedPaths[j].getParentPath().getParentPath().equals(selectedPaths[i]))) {
                        // If the group or the experiment is selected, remove its samples from the selection
                        mExperimentTree.mTree.removeSelectionPath(selectedPaths[j]);
                    }
                }
            }
            
            // The index is refreshed once, after all child paths have been pruned.
            mExperimentTree.mDesktop.updateIndex();
        }
    }
}
