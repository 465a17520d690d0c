/*
 * Provides a focusable JTree that returns its selected paths in row order and selects the first
 * row when it gains focus with nothing selected. It registers itself as its own focus and mouse
 * listener, so a mouse press or click first requests focus and then runs that focus handling.
 */
package ixvevo.ui.tree;

import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;

@SuppressWarnings("serial")
public final class MScanTree
	extends JTree
	implements FocusListener, MouseListener {
	
	public MScanTree(TreeModel model) {
		super(model);
		setFocusable(true);
		addFocusListener(this);
		addMouseListener(this);
	}

	// Returns the selected paths ordered by their row in the tree
	public TreePath[] getSelectionPaths() {
		TreePath[] selectedPaths = null;
		TreePath[] orderedSelectedPaths = null;
		int[] selectedRows = null;
		int[] index = null;
		
		selectedPaths =  super.getSelectionPaths();
		// A null selection and an empty selection both fall through, so this returns null rather
		// than an empty array.
		if (selectedPaths != null) {
			selectedRows = super.getSelectionRows();
			if (selectedPaths.length > 0) {
				// index is sorted along with the rows, so afterwards index[i] names the selected
				// path that belongs in slot i of the result.
				index = MathFun.setRange(0, selectedPaths.length);
				IndexedHSort.sort(selectedRows, index, 0, selectedPaths.length - 1);
				orderedSelectedPaths = new TreePath[selectedPaths.length];
				for (int i = 0; i < selectedPaths.length; i++)
					orderedSelectedPaths[i] = selectedPaths[index[i]];
				return orderedSelectedPaths;
			}
		}
		return orderedSelectedPaths;
	}

	public void focusGained(FocusEvent evt) {
		TreePath selectedPath = null;
		Rectangle r = null;
		int x = 0;
		int y = 0;
		
        // Only an empty selection is replaced, and an existing selection is kept when focus
        // returns.
        if ((selectedPath = this.getSelectionPath()) == null) {
        	this.addSelectionRow(0);
        }
	}

	public void focusLost(FocusEvent evt) {
	}

	public void mouseClicked(MouseEvent evt) {
		requestFocusInWindow();
	}

	public void mouseEntered(MouseEvent evt) {
	}

	public void mouseExited(MouseEvent evt) {
	}

	public void mousePressed(MouseEvent evt) {
		requestFocusInWindow();
	}

	public void mouseReleased(MouseEvent evt) {
	}
}
