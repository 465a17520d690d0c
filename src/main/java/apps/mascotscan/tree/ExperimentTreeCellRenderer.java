package apps.mascotscan.tree;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import ixvevo.ms.exp.Sample;
import ixvevo.ui.MScanGuiTools;

/**
 * The renderer for the experiment tree.
 */
final class ExperimentTreeCellRenderer extends DefaultTreeCellRenderer {
    
    ExperimentTree mParent = null;                      // Experiment tree that contains the renderer
    ImageIcon mGroupIcon = null;                        // Image for group
    ImageIcon mSampleIcon = null;                       // Image for sample
    
    
    /**
     * Creates a renderer for the experiment tree.
     * @param parent The experiment tree which contains the renderer
     */
    public ExperimentTreeCellRenderer(ExperimentTree parent) {
        ImageIcon imageIcon = null;
        
        
        mParent = parent;
        // The sample icon is read by ExperimentTreeCellEditor, so it must be set before the tree
        // starts editing.
        mSampleIcon = MScanGuiTools.getImageIcon("sample");
        mGroupIcon = MScanGuiTools.getImageIcon("group_closed");
        // The editor takes the open and closed icons for groups from here.
        setClosedIcon(mGroupIcon);
        setOpenIcon(MScanGuiTools.getImageIcon("group_open"));
    }
    
    
    /**
     * Overrides the getTreeCellRendererComponent method of the default renderer.
     * See method of the default renderer for more information.
     * @param tree Experiment tree that contains the renderer
     * @param value An object that contains the node information
     * @param isSelected Is the node selected?
     * @param isExpanded Is the node expanded?
     * @param isLeaf Is the node a leaf?
     * @param row Row number of selected node in the tree
     * @param hasFocus Tree has focus?
     * @return The renderer component
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean isExpanded, boolean isLeaf, int row, boolean hasFocus) {
        Component defaultRenderer = null;
        TreePath path = null;
        DefaultMutableTreeNode node = null;
        Sample sample = null;
        String str = null;
        
        
        // Create the default renderer
        defaultRenderer = super.getTreeCellRendererComponent(tree, value, isSelected, isExpanded, isLeaf, row, hasFocus);
        
        // Setup tool tip text
        if (isLeaf && value != null) {
            str = (String)(((DefaultMutableTreeNode)value).getUserObject());
            
            // The path is looked up by row in the parent's tree, not in the tree argument.
            if ((path = mParent.mTree.getPathForRow(row)) != null) {
                node = (DefaultMutableTreeNode)path.getLastPathComponent();
                
                // Find sample and set tool tip text
                if (node.getLevel() != 1
                        && (sample = mParent.mExperiment.getSample(mParent.mTreeModel.getIndexOfChild(mParent.mRootNode, node.getParent()),
                                                            mParent.mTreeModel.getIndexOfChild(node.getParent(), node))) != null) {
                    // If no sample is found, or the node is a group, the tooltip is cleared.
                    setToolTipText(getTooltipString(sample));
                }
                else {
                    setToolTipText(null);
                }
                
                // An empty group is a leaf too, so the level, not leaf status, chooses between the
                // group and sample icons.
                if (node.getLevel() == 1) {
                    // Group
                    setIcon(mGroupIcon);
                }
                else {
                    // Sample
                    setIcon(mSampleIcon);
                }
            }
        }
        else {
            // This one component draws every cell, so a non-leaf row must clear the tooltip a
            // previous sample row left behind.
            setToolTipText(null);
        }
        
        // The renderer returns itself, like the default renderer does, so icon and tooltip must be
        // set on every call.
        return this;
    }
    
    
    /**
     * Generates a tooltip with details about the sample.
     * @param sample The sample object with sample information
     * @return The text of the tool tip
     */
    private String getTooltipString(Sample sample) {
        StringBuffer tooltipString = null;
        
        // The HTML wrapper makes Swing draw the tooltip as two tables separated by a rule. A null
        // name or file name leaves its cell empty.
        tooltipString = new StringBuffer("<html><table><tr><td><b>Sample:</b></td><td>");
        
        if (sample.getName() != null) {
            tooltipString.append(sample.getName());
        }
        tooltipString.append("</td></tr></table>");
        
        tooltipString.append("<hr>");
        tooltipString.append("<table><tr><td><b>Mascot file:</b></td><td>");
        
        if (sample.getFileName() != null) {
            tooltipString.append(sample.getFileName());
        }
        tooltipString.append("</td></tr></table></html>");
        
        return tooltipString.toString();
    }
}
