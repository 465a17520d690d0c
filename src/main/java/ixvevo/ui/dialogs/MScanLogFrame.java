package ixvevo.ui.dialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import ixvevo.MScanException;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanPopupMenuListener;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

/**
 * Console frame pinned to the desktop's bottom-right corner in layer 10, with its title pane
 * removed. It hides rather than closes on Escape, ctrl-F4 and close. It listens to both itself and
 * the desktop: its own shown events and the desktop's resize events re-pin it, and any hidden
 * event from either calls mDesktop.activateFrame().
 */
public class MScanLogFrame
	extends MScanInternalFrame
	implements ActionListener, ComponentListener {

	//--------------------------------------------------------------------------------
	//	instance variables
	//--------------------------------------------------------------------------------

	// desktop log pane
	private JTextArea mLogArea = null;

	// context-sensitive popup menu
	private JPopupMenu mPopupMenu = null;

	// background opacity
	private int mOpacity = 200;

	// log frame size
	private int mSizeX = 500;
	/**
	 * Applied to the scroll pane, not the frame, so the packed frame is slightly larger once
	 * borders are added.
	 */
	private int mSizeY = 200;

	////////////////////////////////////////////////////////////////////////
	// instance methods
	////////////////////////////////////////////////////////////////////////

	// ----------------------------------------------------------------------
	// method:	MScanLogFrame
	//			class constructor
	// parameters:
	//			<parent>:		parent desktop
	// ----------------------------------------------------------------------
	public MScanLogFrame(MScanDesktop parent) {

		// call super constructor
		super(parent, "MScan console", true, true, false, false);

		// build GUI
		doGui();

		// add component listener
		mDesktop.addComponentListener(this);

	} // constructor

	// ----------------------------------------------------------------------
	// method:	processKeyBinding
	//			process keyboard events for this window (esp. function keys)
	// ----------------------------------------------------------------------
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {

		// key event's ID type
		int keyType = e.getID();

		// button pressed
		if (keyType == KeyEvent.KEY_PRESSED) {

			// check if ESCAPE or ctrl-F4 pressed
			if ((e.getKeyCode() == KeyEvent.VK_ESCAPE) || (e.getKeyCode() == KeyEvent.VK_F4 && e.getModifiers() == Event.CTRL_MASK)) {

				// hide frame (but do not close)
				setVisible(false);

				// returns true for consumed keys
				return true;

			} // if ESCAPE or ctrl-F4 pressed
		} // if button pressed

		// process other keys as normal
		return super.processKeyBinding(ks, e, condition, pressed);

	} // processKeyBinding

	// ----------------------------------------------------------------------
	// method:	getLogArea
	//			returns reference to the log area
	// ----------------------------------------------------------------------
	public JTextArea getLogArea() {

		// returns reference to the frame's log area
		return mLogArea;

	} // getLogArea

	// ----------------------------------------------------------------------
	// method:	actionPerformed
	//			process actions
	// ----------------------------------------------------------------------
	public void actionPerformed(ActionEvent evt) {

		// "Clear log" menu item pressed
		if (evt.getActionCommand().equals("Clear log")) {

			// clear log area
			clearLogArea();
			// The return keeps the Clear command from also being tested as Save.
			return;

		} // Clear log

		// "Save log" menu item pressed
		if (evt.getActionCommand().equals("Save log")) {

			// initialise local variables
			MScanJFileChooser fc = null;		// file selector

			// if log empty - do nothing
			if (mLogArea.getText().length() == 0) {
				// An empty log opens no chooser and writes no file.
				return;
			}

			// create and initialise file selector (set default dir)
			fc = new MScanJFileChooser(mParent.getConfig().mTxtDir);
			// Shares config.mTxtDir with the text frame, so both save dialogs start in the last
			// folder used by either.
			fc.setFileFilter(new MScanJFileFilter(".log", "Log file (*.log)", true));

			// get the file name
			if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {

				// mTxtDir is updated only when saveLog returns without an exception.
				try {

					// save current log area
					saveLog(fc.getSelectedFileWithExt().getPath());

					// save new default file path
					mParent.getConfig().mTxtDir = fc.getSelectedFileWithExt().getParent();
				}

				// catch any error
				catch (MScanException mte) {
					// The internal dialog is shown inside the desktop rather than as a separate
					// window.
					JOptionPane.showInternalMessageDialog(mDesktop, mte.toString(), "MScan error", JOptionPane.ERROR_MESSAGE);
				}

			} // if approved

			// done
			return;

		} // Save log

	} // actionPerformed

	// ----------------------------------------------------------------------
	// method:	componentShown
	//			process component shown event
	// ----------------------------------------------------------------------
	public void componentShown(ComponentEvent e) {

		// if e derived from this frame
		if (e.getComponent() == this) {

			// relocate internal frame
			setLocation(mDesktop.getSize().width - getSize().width, mDesktop.getSize().height - getSize().height);

		} // if derived ...

	} // componentShown

	// ----------------------------------------------------------------------
	// method:	componentResized
	//			process component resized event
	// ----------------------------------------------------------------------
	public void componentResized(ComponentEvent e) {

		// if e derived from mDesktop
		if (e.getComponent() == mDesktop) {

			// relocate internal frame
			setLocation(mDesktop.getSize().width - getSize().width, mDesktop.getSize().height - getSize().height);

		} // if derived ...

	} // componentResized

	// ----------------------------------------------------------------------
	// method:	componentMoved
	//			process component moved event
	// ----------------------------------------------------------------------
	public void componentMoved(ComponentEvent e) {
		// no action required ...
	} // componentMoved

	// ----------------------------------------------------------------------
	// method:	componentHidden
	//			process component hidden event
	// ----------------------------------------------------------------------
	public void componentHidden(ComponentEvent e) {

		// activate the desktop's current frame
		mDesktop.activateFrame();

	} // componentHidden

	// ----------------------------------------------------------------------
	// method:	updateLookAndFeel
	//			update the frame's current look and feel
	// ----------------------------------------------------------------------
	public void updateLookAndFeel() {

		// update GUI
		SwingUtilities.updateComponentTreeUI(this);
		// The popup is not a child of the frame, so the first call does not reach it. The first
		// call runs this frame's updateUI, which removes the title pane again.
		SwingUtilities.updateComponentTreeUI(mPopupMenu);
		// Re-packed because the new look and feel can change border and scroll bar sizes.
		pack();

	} // updateLookAndFeel

	// ----------------------------------------------------------------------
	// method:	updateIndex
	//			update the frame's current index
	// ----------------------------------------------------------------------
	public void updateIndex() {

		// no action required ...

	} // updateIndex

	// ----------------------------------------------------------------------
	// method:	setVisible
	//			modified version of JInternalFrame's standard method
	// ----------------------------------------------------------------------
	public void setVisible(boolean boFlag) {

		// if desktop not null
		if (mDesktop != null) {

			// relocate log frame before showing
			setLocation(mDesktop.getSize().width - getSize().width, mDesktop.getSize().height - getSize().height);

			// set status menu item
			if (mDesktop.getLogFrameMenu() != null) {
				// Keeps the desktop's menu check mark in step with visibility. The null check on
				// mDesktop covers calls made before the field is assigned. The location is
				// recomputed on both show and hide. For example, a desktop of 1024x768 and a frame
				// of 510x220 give (514, 548).
				mDesktop.getLogFrameMenu().setSelected(boFlag);
			}

		} // if mDesktop ...

		// call JIF standard
		super.setVisible(boFlag);

	} // setVisible

	// ----------------------------------------------------------------------
	// method:	clearLogArea
	//			clear log area
	// ----------------------------------------------------------------------
	public void clearLogArea() {

		// delete log area
		mLogArea.setText("");

	} // clearLogArea

	// ----------------------------------------------------------------------
	// method:	prepareLogArea
	//			prepare log area for output
	// parameters:
	//			msg:	new log line(s) (including linefeeds)
	// ----------------------------------------------------------------------
	public void prepareLogArea(String msg) {

		// initialise local variables
		String text = null;				// current log text

		// extract currently displayed text
		text = mLogArea.getText();

		// set caret to end of log area
		mLogArea.setCaretPosition(text.length());

		// if log not empty
		if (text.length() != 0) {

			// append new cursor into new, blank line
			mLogArea.append("\n");
		}

		// append log message (if one)
		if ((msg != null) && (msg.length() > 0)) {
			// Each message is followed by a newline, and a non-empty log gets another newline
			// first. Two calls with "a" and "b" therefore give "a\n\nb\n", a blank line between
			// entries.
			mLogArea.append(msg);
			mLogArea.append("\n");
		}

	} // prepareLogArea

	// ----------------------------------------------------------------------
	// method:	saveLog
	//			save log area contents to a file
	// parameters:
	//			fileName:	name of file to save log area to
	// ----------------------------------------------------------------------
	private void saveLog(String fileName)
		throws MScanException {

		// initialise local variables
		BufferedWriter bw = null;		// writer to write to the log file

		// instantiate new log file writer stream
		try {
			// FileWriter encodes with the platform default charset. Only the file name is carried
			// into the MScanException.
			bw = new BufferedWriter(new FileWriter(fileName));
		} catch (IOException ioe) {
			throw new MScanException("Error while opening file" + fileName);
		}

		// open the file and save it
		try {

			// save from text pane
			bw.write(mLogArea.getText());
		}

		// catch any error
		catch (IOException ioe) {
			throw new MScanException("Error while writing file" + fileName);
		}

		// finally
		finally {

			// close buffer
			try {
				// An exception thrown from this finally block replaces any write error already
				// being thrown, so only the close error reaches the caller.
				bw.close();
			} catch (IOException ioe) {
				throw new MScanException("Error while closing" + fileName);
			}
		}

	} // saveLog

	// ----------------------------------------------------------------------
	// method:	updateUI
	//			update UI to current look and feel
	// ----------------------------------------------------------------------
	public void updateUI() {

		// call super class method
		super.updateUI();

		// remove user interface north-pane, and with it the window buttons
		((BasicInternalFrameUI) getUI()).setNorthPane(null);

	} // updateUI

	// ----------------------------------------------------------------------
	// method:	doGui
	//			creates the GUI
	// ----------------------------------------------------------------------
	private void doGui() {

		// initialise local variables
		JScrollPane scrollPanel = null;				// panel to hold log display

		// create text area for log area
		mLogArea = new JTextArea();
		// Read-only for the user. Text is added through prepareLogArea or through the area
		// returned by getLogArea.
		mLogArea.setEditable(false);

		// create scroll panel and add log area
		scrollPanel = new JScrollPane(mLogArea);
		scrollPanel.setPreferredSize(new Dimension(mSizeX, mSizeY));

		// add scroll panel to frame
		getContentPane().add(scrollPanel);

		// make frame and panels non-opaque
		setOpaque(false);
		((JComponent) getContentPane()).setOpaque(false);
		// The scroll pane and its viewport are also non-opaque, so only the opaque text area
		// paints its yellow background.
		scrollPanel.setOpaque(false);
		scrollPanel.getViewport().setOpaque(false);

		// set colours
		mLogArea.setBackground(new Color(255, 255, 160));

		// set internal frame properties
		putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);
		// Hide instead of dispose keeps the log contents and the frame's desktop slot for the next
		// show. It also routes through the setVisible override that updates the menu item.
		setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);

		// add component listener
		addComponentListener(this);

		// create the popup menu
		setPopupMenu();

		// resize frame
		pack();

		// add Log frame to layered pane
		mDesktop.add(this, new Integer(10));

	} // doGui

	// ----------------------------------------------------------------------
	// method:	setPopupMenu
	//			creates the popup menu for the log area
	// ----------------------------------------------------------------------
	private void setPopupMenu() {

		// initialise local variables
		JMenuItem menuItem = null;			// menu item to add to the popup menu

		// create new popup menu
		mPopupMenu = new JPopupMenu();

		////////////////////////////////////////////////////////////////////////
		//	Clear log menu item
		////////////////////////////////////////////////////////////////////////

		// create new menu item and add to menu
		menuItem = new JMenuItem("Clear log");
		// The action command defaults to the label, which actionPerformed matches against "Clear
		// log". The label and the check must change together.
		menuItem.addActionListener(this);
		mPopupMenu.add(menuItem);

		// add separator
		mPopupMenu.addSeparator();

		// create new menu item and add to menu
		menuItem = new JMenuItem("Save log");
		// The action command defaults to the label, which actionPerformed matches against "Save
		// log".
		menuItem.addActionListener(this);
		mPopupMenu.add(menuItem);

		// set popup menu as the log area's component popup menu
		mLogArea.setComponentPopupMenu(mPopupMenu);

		// associate popup menu listener with the log area
		mLogArea.addMouseListener(new MScanPopupMenuListener(mPopupMenu));

	} // setPopupMenu

} // class MScanLogFrame
