package apps.mascotscan.tree;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The cell editor for the experiment tree.
 */
final class ExperimentTreeCellEditor extends DefaultTreeCellEditor {
    
    /**
     * Creates an editor for the experiment tree, with the specified parent and renderer.
     * @param tree The experiment tree
     * @param renderer The tree renderer
     */
    public ExperimentTreeCellEditor(final JTree tree, final DefaultTreeCellRenderer renderer) {
        // The renderer must be an ExperimentTreeCellRenderer, because determineOffset casts it to
        // that type to reach the sample icon.
        super(tree, renderer);
    }
    
    
    /**
     * Overrides the determineOffset method of the default editor.
     * See method of the default editor for more information.
     * @param tree The experiment tree
     * @param value An object that contains the node information
     * @param isSelected Is the node selected?
     * @param expanded Is the node expanded?
     * @param leaf Is the node a leaf?
     * @param row Row number of selected node in the tree
     */
    protected void determineOffset(final JTree tree, final Object value, final boolean isSelected, final boolean expanded, final boolean leaf, final int row) {
        TreePath path = null;
        DefaultMutableTreeNode node = null;
        ExperimentTreeCellRenderer renderer = null;
        
        
        // This cast throws ClassCastException if the editor was built with any other
        // DefaultTreeCellRenderer.
        renderer = (ExperimentTreeCellRenderer)(super.renderer);
        // When the row has no path, editingIcon keeps whatever it held from the previous edit.
        if ((path = tree.getPathForRow(row)) != null) {
            node = (DefaultMutableTreeNode)path.getLastPathComponent();
            // Levels are 0 for the experiment, 1 for a group and 2 for a sample, so samples get
            // their own icon whether expanded or not.
            if (node.getLevel() == 2) {             // Sample
                editingIcon = renderer.mSampleIcon;
            }
            else if (expanded) {
                editingIcon = super.renderer.getOpenIcon();
            }
            else {
                editingIcon = super.renderer.getClosedIcon();
            }
        }
        
        // The offset is where the editing text field starts, after icon and gap. For example, a
        // 16-pixel icon with a gap of 4 gives 20.
        if (editingIcon != null) {
            offset = super.renderer.getIconTextGap() + editingIcon.getIconWidth();
        }
        else {
            offset = super.renderer.getIconTextGap();
        }
    }
}
