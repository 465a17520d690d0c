/*
 * Gives the popup's list keyboard bindings for picking several entries without a mouse. After the
 * standard Swing list bindings are installed, unmodified navigation keys are pointed at the
 * lead-moving actions of BasicListUI and Space is bound to toggling. getInputMap returns the
 * focused-state key map with the right-to-left variant chained on top when the list runs right to
 * left.
 */
package ixvevo.ui.popup;

import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.plaf.basic.BasicListUI;

import sun.swing.DefaultLookup;

@SuppressWarnings("restriction")
class MScanPopupListPanelPlaf extends BasicListUI {
	
	/**
	 * The keys are rebound on the list's own focused input map, so they win over the look-and-feel
	 * map that the list uses as a parent.
	 */
	@Override
	@SuppressWarnings("deprecation")
	protected void installKeyboardActions() {
		InputMap iMap = null;
		ActionMap aMap = null;
		// Must run first: super installs the default maps and actions that these bindings name,
		// and any later puts would be overwritten if the order were reversed.
		super.installKeyboardActions();
		
		iMap = list.getInputMap(JComponent.WHEN_FOCUSED);
		// Space toggles the lead row in or out of the selection and makes it the anchor, while
		// Ctrl+Space adds it without clearing the others.
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "toggleAndAnchor");
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.CTRL_DOWN_MASK), "addToSelection");
		// Swing's default list bindings reach these ChangeLead actions only with Ctrl held; bound
		// to plain keys, Home, End, the paging keys and the arrows move the lead row, and Space
		// then decides what is selected.
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), "selectLastRowChangeLead");
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), "selectFirstRowChangeLead");
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), "scrollDownChangeLead");
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), "scrollUpChangeLead");
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "selectNextRowChangeLead");
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "selectPreviousRowChangeLead");
		
		aMap = list.getActionMap();
	}
	
	/**
	 * Only the WHEN_FOCUSED condition is handled; every other condition yields null.
	 */
	InputMap getInputMap(int condition) {
		if (condition == JComponent.WHEN_FOCUSED) {
			InputMap keyMap =
				(InputMap)DefaultLookup.get(list, this, "List.focusInputMap");
			InputMap rtlKeyMap;
			// The left-to-right map is used when the list is left to right or when no
			// right-to-left map is defined.
			if (list.getComponentOrientation().isLeftToRight() ||
			   (rtlKeyMap = (InputMap)DefaultLookup.get(list, this,
							"List.focusInputMap.RightToLeft")) == null) {
				return keyMap;
			} else {
				// Chaining the base map as parent lets the right-to-left map override only the
				// keys it defines, with all others falling back to the normal bindings.
				rtlKeyMap.setParent(keyMap);
				return rtlKeyMap;
			}
		}
		return null;
	}

}
