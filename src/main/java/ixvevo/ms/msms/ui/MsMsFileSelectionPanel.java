/*
 * Swing panel with a titled border holding one combo box of loaded file names. setFiles refills
 * the box from MsMsFileReader objects, optionally led by an "All files" entry or replaced by a "No
 * files" placeholder, and getFileCount leaves those entries out of its count. Selections in the
 * box are re-sent to listeners registered through addActionListener, with this panel as the
 * source.
 */
package ixvevo.ms.msms.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ui.MScanGuiTools;

public final class MsMsFileSelectionPanel extends JPanel implements ActionListener
{
	private JComboBox mDatFilesCombo = null;

	private int mSizeX = -1;
	private int mSizeY = -1;

	private Vector<ActionListener> mListeners = null;


	public MsMsFileSelectionPanel(int sizeX, int sizeY)
	{
		// Sizes below 200 by 25 are raised to that minimum, so in doGui the combo gets at least
		// 100 wide and 20 high.
		mSizeX = Math.max(sizeX, 200);
		mSizeY = Math.max(sizeY, 25);
		mListeners = new Vector<ActionListener>();

		doGui();
	}


	/**
	 * Re-fires each combo event with this panel as source and a fixed command string, calling
	 * listeners in registration order.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		// Pass the event to my listeners
		ActionEvent newEvt = new ActionEvent(this, evt.getID(), "File selected");
		for(int i=0;i<mListeners.size();i++) {
			mListeners.get(i).actionPerformed(newEvt);
		}
	}


	public void setFiles(Vector<MsMsFileReader> files, String selectedFile, 
			boolean allFiles, boolean withSequencesOnly)
	{
		// Fill combobox with loaded files
		mDatFilesCombo.removeActionListener(this);
		mDatFilesCombo.removeAllItems();
		mDatFilesCombo.setEnabled(true);
		if(allFiles)
			mDatFilesCombo.addItem("All files");
		for(int i=0;i<files.size();i++)
			if(!withSequencesOnly || (withSequencesOnly && files.get(i).hasSequences()))
				mDatFilesCombo.addItem(files.get(i).getNoExtName());
		// With one real file the box is locked, and if "All files" sits at index 0 the real file
		// at index 1 is selected. With allFiles set and nothing listed, only "All files" remains,
		// and it is swapped for a disabled "No files".
		if(getFileCount()==1) {
			mDatFilesCombo.setEnabled(false);
			if(allFiles)
				mDatFilesCombo.setSelectedIndex(1);	// Select that first file
		}
		else if(getFileCount()==0 && mDatFilesCombo.getItemCount()==1) {
			mDatFilesCombo.setEnabled(false);
			mDatFilesCombo.removeItemAt(0);
			mDatFilesCombo.addItem("No files");
		}
		else if(selectedFile!=null)
			mDatFilesCombo.setSelectedItem(selectedFile);

		mDatFilesCombo.addActionListener(this);
	}


	public String getSelectedFile() { return (String)mDatFilesCombo.getSelectedItem(); }
	public int getSelectedFileIndex() { return mDatFilesCombo.getSelectedIndex(); }
	public int getFileCount()
	{
		int fileCount = 0;

		fileCount = mDatFilesCombo.getItemCount();
		if(fileCount>0 && (mDatFilesCombo.getItemAt(0).equals("All files")
				|| mDatFilesCombo.getItemAt(0).equals("No files")))
			fileCount--;

		return fileCount;
	}


	/**
	 * Registers a listener object for this panel.
	 * The panel will fire an ActionEvent when a file has been selected.
	 */
	public void addActionListener(ActionListener listener) { mListeners.add(listener); }


	private void doGui()
	{
		BoxLayout box;
		JPanel subpanel;
		JLabel label;

		// Main layout manager
		box = new BoxLayout(this,BoxLayout.Y_AXIS);
		setLayout(box);
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Files:"));

		// Load panel
		subpanel = MScanGuiTools.createBoxLayoutXPanel(mSizeX,mSizeY);
		add(subpanel);
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		label = new JLabel("Select file:");
		MScanGuiTools.setSize(label,90,20);
		subpanel.add(label);
		mDatFilesCombo = new JComboBox();
		MScanGuiTools.setSize(mDatFilesCombo,mSizeX-100,mSizeY-5);
		subpanel.add(mDatFilesCombo);
		mDatFilesCombo.addActionListener(this);
	}
}
