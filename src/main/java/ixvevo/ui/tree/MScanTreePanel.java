/*
 * Abstract base panel that holds a tree, its model, its root node and a popup menu as public
 * fields. These fields start null and are left for subclasses to fill in, along with node editing
 * that is addressed either by int[] paths or by the current selection.
 */
package ixvevo.ui.tree;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

@SuppressWarnings("serial")
public abstract class MScanTreePanel
	extends JPanel {
	public MScanTree mTree;
	public DefaultTreeModel mTreeModel;
	public DefaultMutableTreeNode mRootNode;
	public JPopupMenu mPopupMenu;
	
	public MScanTreePanel() {
		mTree = null;
		mTreeModel = null;
		mRootNode = null;
		mPopupMenu = null;
	}
    public abstract void updateTree();
    public abstract int[] getSelection();
    public abstract int[][] getSelections();
    public abstract void removeNode();
    public abstract void removeNode(int[] path);
    public abstract void addNode();
    public abstract void addNode(String name, int[] path);
    public abstract void renameNode();
    public abstract boolean renameNode(int[] path, String name);
    
    public void updateLookAndFeel() {
		// The popup menu is updated in its own call because it is not one of this panel's child
		// components here.
		SwingUtilities.updateComponentTreeUI(this);
		SwingUtilities.updateComponentTreeUI(mPopupMenu);    	
    }

}
