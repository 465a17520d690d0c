/*
 * A popup panel with a scrollable string list and OK and Cancel buttons, used as the content of an
 * MScanPopupWindow. setEntries loads a private copy of the entries, optionally sorted, which also
 * decides whether lookups use binary search. Selections are set by value and read back as indices
 * mapped to strings, singly, as arrays, vectors or joined text. Enter, Escape, OK and Cancel are
 * all passed on to the panel's listeners through notifyAction. storeSelectedEntries and
 * restoreSelectedEntries keep a snapshot of the selection so it can be put back after a cancel.
 */
package ixvevo.ui.popup;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.plaf.ListUI;

import ixvevo.math.MathFun;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

public class MScanPopupWindowListPanel extends MScanPanel {
	/**
	 * Private copy of the caller's entries; sorted in place when mSorted is true, which
	 * getEntryIndex relies on.
	 */
	protected String[] mEntries = null;
	/**
	 * Snapshot of selected values used by restoreSelectedEntries; null means nothing to restore.
	 */
	protected String[] mSelectedEntries = null;
	protected boolean mSorted = false;
	protected String mSeparator = ", ";
	protected JList mList = null;
	
	public MScanPopupWindowListPanel(int panelWidth, int panelHeight) {
		// mPanelHeight must be set before doGui, because setListPanel sizes the scroll pane from
		// it.
		super(panelWidth);
		mPanelHeight = panelHeight;
		doGui();
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		// Only the OK and Cancel buttons are forwarded to listeners; any other command is ignored.
		if(evt.getActionCommand().equals("Cancel")) {
			notifyAction(evt);
		}
		else if(evt.getActionCommand().equals("OK")) {
			notifyAction(evt);
		}	
	}
	
	public void setEntries(String[] entries, boolean sort) {
		// A null array empties the list but leaves mSorted as it was.
		if(entries == null) {
			mEntries = null; 
		}
		else {
			// Copying first means that sorting never reorders the caller's array.
			mEntries = new String[entries.length];
			System.arraycopy(entries, 0, mEntries, 0, entries.length);
			mSorted = sort;
			if(sort) {
				Arrays.sort(mEntries);
			}
		}
		
		// Any stored snapshot is discarded, so storeSelectedEntries has to be called after loading
		// new entries, not before.
		mSelectedEntries = null;
		mList.setListData(mEntries != null ? mEntries : new String[0]);
	}
	
	public void setSelectedEntries(String[] selectedEntries) {
		int i = 0;
		int index = -1;
		int firstIndex = -1;
		int selectedCount = 0;
		int counter = 0;
		int[] selected = null;
		
		if(selectedEntries != null && selectedEntries.length > 0) {
			selected = new int[selectedEntries.length];
			// Unmatched requests keep Integer.MAX_VALUE, which JList.setSelectedIndices skips
			// because it is not below the list size. Example: entries {a, b, c} and request {b, x}
			// give selected = [1, MAX], mSelectedEntries = {b}, and only row 1 is selected.
			MathFun.set(selected, Integer.MAX_VALUE);
			
			for(i = 0; i < selectedEntries.length; i++) {
				if((index = getEntryIndex(selectedEntries[i])) >= 0) {
					selected[i] = index;
					selectedCount++;
					// firstIndex is the first match in request order, not the lowest row, and it
					// is the row scrolled into view.
					if(selectedCount == 1) {
						firstIndex = index;
					}
				}
			}
			
			if(selectedCount > 0) {
				mSelectedEntries = new String[selectedCount];
				for(i = 0; i < selected.length; i++) {
					if(selected[i] != Integer.MAX_VALUE) {
						// Walking the same indices keeps the snapshot in request order; a value
						// requested twice is stored twice.
						mSelectedEntries[counter++] = new String(selectedEntries[i]); 
					}
				}
			}
			else {
				mSelectedEntries = null;
			}
			
			mList.setSelectedIndices(selected);
			if(firstIndex != -1) {
				mList.ensureIndexIsVisible(firstIndex);
			}
		}
		else {
			mSelectedEntries = null;
			mList.clearSelection();
		}	
	}
	
	public void setSelectedEntry(String selectedEntry) {
		if(selectedEntry != null) {
			setSelectedEntries(new String[] {selectedEntry});
		}
		else {
			setSelectedEntries((String[])null);
		}
	}
	
	public void setSeparator(String separator) {
		mSeparator = separator;
	}

	@Override
	public void requestFocus() {
		mList.requestFocus();
	}
	
	public String[] getEntries() {
		return mEntries;
	}
	
	public int getEntriesCount() {
		return mEntries == null ? 0 : mEntries.length;
	}
	
	public String[] getSelectedEntries(boolean sort) {
		String[] selected = null;
		Vector<String> selectedList = null;
		
		selectedList = getSelectedEntriesList(sort);
		if(selectedList != null && selectedList.size() > 0) {
			// Returns null rather than an empty array when nothing is selected.
			selected = selectedList.toArray(new String[selectedList.size()]);
		}
		
		return selected;
	}
	
	public Vector<String> getSelectedEntriesList(boolean sort) {
		Vector<String> selectedList = null;
		int[] selectedIndices = null;
		int i = 0;
		
		selectedIndices = mList.getSelectedIndices();
		// Null is returned when nothing is selected. Values come in ascending row order unless
		// sort is set.
		if(selectedIndices != null && selectedIndices.length != 0) {
			selectedList = new Vector<>();
			for(i = 0; i < selectedIndices.length; i++) {
				selectedList.add((String)mList.getModel().getElementAt(selectedIndices[i]));
			}
			if(sort) {
				Collections.sort(selectedList);
			}
		}
		
		return selectedList;
	}
	
	public String getSelectedEntry() {
		Vector<String> selectedList = null;
		
		if((selectedList = getSelectedEntriesList(false)) != null && selectedList.size() > 0) {
			// The first selected value in row order, which may differ from the first value passed
			// to setSelectedEntries.
			return selectedList.get(0);
		}
		
		return null;
	}
	
	public String getSelectedEntriesString(boolean sort, String separator) {
		StringBuffer str = new StringBuffer("");
		Vector<String> selectedList = null;
		
		// With nothing selected, the result is the empty string. For {a, b} and ", " it is "a, b",
		// with no trailing separator.
		if((selectedList = getSelectedEntriesList(sort)) != null && selectedList.size() > 0) {
			for(int i = 0; i < selectedList.size(); i++) {
				str.append(selectedList.get(i));
				if(i < selectedList.size()-1) {
					str.append(separator);
				}
			}
		}
		
		return str.toString();
	}
	
	public String getSelectedEntriesString(boolean sort) {
		return getSelectedEntriesString(sort, mSeparator);
	}
	
	public String getSelectedEntriesString() {
		return getSelectedEntriesString(false, mSeparator);
	}
	
	public String getSeparator() {
		return mSeparator;
	}
	
	private int getEntryIndex(String entry) {
		int i = 0;
		int index = -1;
		
		if(mEntries != null && entry != null) {
			// Unsorted entries give the first equal match. Sorted entries use binary search, which
			// returns a negative value when the entry is missing and any one position when there
			// are duplicates.
			if(!mSorted) {
				for(i = 0; i < mEntries.length; i++) {
					if(mEntries[i].equals(entry)) {
						index = i;
						break;
					}
				}
			}
			else {
				index = Arrays.binarySearch(mEntries, entry);
			}
		}
		
		return index;
	}
	
	public void storeSelectedEntries() {
		int[] selectedIndices = null;
		int i = 0;
		// Stores values rather than indices, so restoreSelectedEntries looks them up again by
		// value.
		selectedIndices = mList.getSelectedIndices();
		if(selectedIndices != null && selectedIndices.length != 0) {
			mSelectedEntries = new String[selectedIndices.length];
			for(i = 0; i < selectedIndices.length; i++) {
				mSelectedEntries[i] = new String((String)mList.getModel().getElementAt(selectedIndices[i]));
			}
		}
		else {
			mSelectedEntries = null;
		}
	}
	
	public void restoreSelectedEntries() {
		// Restoring re-runs the lookup, so values no longer among the entries are dropped and the
		// snapshot shrinks to the matches.
		setSelectedEntries(mSelectedEntries);
	}
	
	protected void setListPanel() {
		InputMap iMap = null;
		ActionMap aMap = null;
		final MScanPanel panel = this;
		
		mList = new JList();
		// The custom UI supplies the keyboard bindings for picking several entries; the UI's own
		// key listeners are then removed so only MScanPopupListPanelKeyListener handles raw key
		// events.
		mList.setUI((ListUI)new MScanPopupListPanelPlaf());
		KeyListener[] kl = mList.getKeyListeners();
		for(int i = 0; i < kl.length; i++) {
			mList.removeKeyListener(kl[i]);
		}
		
		mList.addKeyListener(new MScanPopupListPanelKeyListener());
		
		iMap = mList.getInputMap(JComponent.WHEN_FOCUSED);
	    aMap = mList.getActionMap();
	    // Enter and Escape are bound on the list itself so they reach the listeners while the list
	    // has focus, which requestFocus ensures when the popup opens.
	    iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
	    aMap.put("ENTER", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				notifyAction(new ActionEvent(panel, 0, "VK_ENTER"));
			}
	    });
		
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE");
	    aMap.put("ESCAPE", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				notifyAction(new ActionEvent(panel, 0, "VK_ESCAPE"));
			}
	    });
		
		JScrollPane scroll = new JScrollPane(mList);
		MScanGuiTools.setSize(scroll, mPanelWidth, mPanelHeight);
		add(scroll);
	}
	
	protected void setCommandPanel() {
		// OK and Cancel are created with this panel as their listener, so they pass through
		// actionPerformed.
		JPanel commandPanel = MScanGuiTools.createBoxLayoutXPanel(this.mPanelWidth, 20);
		add(commandPanel);
		
		commandPanel.add(Box.createHorizontalGlue());
		commandPanel.add(MScanGuiTools.createButton("ok16", "OK", "Accept selection", null, null, true, false, this));
		commandPanel.add(Box.createRigidArea(new Dimension(2,25)));
		commandPanel.add(MScanGuiTools.createButton("cancel16", "Cancel", "Cancel selection", null, null, true, false, this));
		commandPanel.add(Box.createRigidArea(new Dimension(2,20)));
	}
	
	protected void doGui() {
		// The list is added before the command bar, so its scroll pane comes first in the panel.
		setListPanel();
		setCommandPanel();
	}
}
