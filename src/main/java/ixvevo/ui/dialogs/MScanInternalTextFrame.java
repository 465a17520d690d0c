package ixvevo.ui.dialogs;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import ixvevo.ui.MScanConfig;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

/**
 * Resizable, closable, maximizable and iconifiable text viewer with a File menu offering Save and
 * Close. It uses the "text" help topic.
 */
public class MScanInternalTextFrame
	extends MScanInternalFrame {

	//--------------------------------------------------------------------------------
	//	class constants
	//--------------------------------------------------------------------------------

	// standard frame size
	public static final int SIZE_X = 550;
	/**
	 * Used for both axes when the constructor is given a null size.
	 */
	public static final int SIZE_Y = 500;

	//--------------------------------------------------------------------------------
	//	instance variables
	//--------------------------------------------------------------------------------

	// text display panel
	private JTextPane mTextPanel = null;

	////////////////////////////////////////////////////////////////////////
	// instance methods
	////////////////////////////////////////////////////////////////////////

	// ----------------------------------------------------------------------
	// method:	MScanInternalTextFrame
	//			class constructor
	// parameters:
	//			<parent>:		parent desktop
	//			<t>:			frame title
	//			<size>:			text frame dimensions
	// ----------------------------------------------------------------------
	public MScanInternalTextFrame(MScanDesktop parent, String t, Dimension size) {

		// call super constructor
		super(parent, t, true, true, true, true);

		// set GUI
		if (size != null) {
			// doGui ends with setFrame(), so the frame is already packed, centred, shown and on
			// the desktop before the constructor returns. setText or setPage then fills it in
			// place.
			doGui(size);
		} else {
			// A null size falls back to 550x500.
			doGui(new Dimension(SIZE_X, SIZE_Y));
		}

		// set global help topic
		mHelpString = "text";

	} // constructor

	// ----------------------------------------------------------------------
	// method:	MScanInternalTextFrame
	//			class constructor
	// parameters:
	//			<parent>:		parent desktop
	//			<t>:			frame title
	// ----------------------------------------------------------------------
	public MScanInternalTextFrame(MScanDesktop parent, String t) {

		// call reduced form of constructor with null dimensions
		this(parent, t, null);

	} // constructor

	// ----------------------------------------------------------------------
	// method:	actionPerformed
	//			process actions
	// ----------------------------------------------------------------------
	public void actionPerformed(ActionEvent evt) {

		// "Save" button pressed
		if (evt.getActionCommand().equals("Save")) {

			// save current text
			saveText();
		}

		// other action
		else {

			// call super class
			super.actionPerformed(evt);

		} // if action

	} // actionPerformed

	// ----------------------------------------------------------------------
	// method:	setPage
	//			initialise the text panel from a URL page
	// parameters:
	//			<url>:		reference to a URL to load
	// ----------------------------------------------------------------------
	public void setPage(URL url) {

		// display URL
		try {
			// On an IOException the error dialog has a null parent, so it is placed relative to
			// the screen rather than the desktop.
			mTextPanel.setPage(url);
		} catch (IOException ioe) {
			JOptionPane.showMessageDialog(null, ioe, "URL error", JOptionPane.ERROR_MESSAGE);
		}

	} // setPage

	// ----------------------------------------------------------------------
	// method:	setText
	//			sets the current text for display
	// parameters:
	//			<txt>:		reference to a string
	// ----------------------------------------------------------------------
	public void setText(String txt) {

		// set text
		mTextPanel.setText(txt);

		// reset caret to start of the text
		mTextPanel.setCaretPosition(0);

	} // setText

	// ----------------------------------------------------------------------
	// method:	setMonospacedFont
	//			set monospaced fonts
	// ----------------------------------------------------------------------
	public void setMonospacedFont() {

		// get current font
		Font font = mTextPanel.getFont();

		// set font to monospaced
		mTextPanel.setFont(new Font("Monospaced", Font.PLAIN, font.getSize()));

	} // setMonospacedFont

	// ----------------------------------------------------------------------
	// method:	setTextSize
	//			set the text size
	// parameters:
	//			<size>:		reference to size dimension
	// ----------------------------------------------------------------------
	public void setTextSize(Dimension size) {

		// set text panel size
		mTextPanel.setSize(size);
		// The preferred and minimum sizes are set as well as the size, because pack() sizes the
		// frame from the preferred size, not from the current one.
		mTextPanel.setPreferredSize(size);
		mTextPanel.setMinimumSize(size);

		// pack frame
		pack();

	} // setTextSize

	// ----------------------------------------------------------------------
	// method:	saveText
	//			save current text to a text file
	// ----------------------------------------------------------------------
	private void saveText() {

		// initialise local variables
		MScanConfig config = null;			// config object reference
		MScanJFileChooser fc = null;		// file selector
		BufferedWriter bw = null;		// writer to write to the text file

		// get the current config
		config = mParent.getConfig();

		// create and initialise file selector
		fc = new MScanJFileChooser(config.mTxtDir);
		// The chooser starts in config.mTxtDir, which is rewritten after a successful write so the
		// next save opens in the same folder.
		fc.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));

		// get the file name
		if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {

			// Any IOException from opening, writing or closing ends in the single dialog below.
			// FileWriter encodes with the platform default charset.
			try {

				// instantiate new text file writer stream
				bw = new BufferedWriter(new FileWriter(fc.getSelectedFileWithExt()));

				// write the file
				try {

					// save from text pane
					bw.write(mTextPanel.getText());

					// save file directory
					config.mTxtDir = fc.getSelectedFileWithExt().getParent();

				} // try ...

				// catch any error
				catch (IOException ioe) {
					// Rethrown so the finally block closes the writer first, and the outer catch
					// then reports the error.
					throw ioe;
				}

				// finally
				finally {

					// close buffer
					bw.close();

				} // finally

			} // try ...

			// catch any error
			catch (IOException ioe) {
				// An error raised only at close still leaves mTxtDir updated, because that happens
				// right after the write.
				JOptionPane.showMessageDialog(null, ioe, "File error", JOptionPane.ERROR_MESSAGE);
			}

		} // if approved

	} // saveText

	// ----------------------------------------------------------------------
	// method:	doGui
	//			creates the GUI
	// parameters:
	//			<size>:		reference to size dimension
	// ----------------------------------------------------------------------
	private void doGui(Dimension size) {

		// initialise local variables
		JPanel textPanel = null;			// panel to hold text display

		// get container for text area
		textPanel = MScanGuiTools.createBoxLayoutYPanel("");

		// create text pane for text area
		mTextPanel = new JTextPane();

		// set text size
		MScanGuiTools.setSize(mTextPanel, size.width, size.height);

		// add panel to scroll panel
		textPanel.add(new JScrollPane(mTextPanel));

		// initialise the frame's main panel
		JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();

		// add text panel to main panel
		mainPanel.add(textPanel);

		// add GUI to frame
		getContentPane().add(mainPanel);

		// create the menu
		setMenu();

		// set frame icon
		setFrameIcon(MScanGuiTools.getImageIcon("text"));

		// set frame final properties
		setFrame();

	} // doGui

	// ----------------------------------------------------------------------
	// method:	setMenu
	//			set the frame menu bar
	// ----------------------------------------------------------------------
	private void setMenu() {

		// initialise local variables
		JMenu menu = null;					// menu
		JMenuItem menuItem = null;			// menu Item
		JMenuBar menuBar = new JMenuBar();			// new menu bar

		// get default key mask
		int keyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

		////////////////////////////////////////////////////////////////////////
		//	File menu
		////////////////////////////////////////////////////////////////////////

		// create menu 
		menu = new JMenu("File");
		// Alt-F opens the File menu.
		menu.setMnemonic(KeyEvent.VK_F);

		// add menu item "save"
		menuItem = new JMenuItem("Save");
		menuItem.setMnemonic(KeyEvent.VK_S);
		// Uses the platform menu shortcut key with S, which is Ctrl on most systems and Command on
		// macOS.
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, keyMask));
		// The item's action command defaults to its label, and actionPerformed compares against
		// "Save". Renaming the label breaks the dispatch.
		menuItem.addActionListener(this);
		menu.add(menuItem);

		// add separator
		menu.addSeparator();

		// add menu item "close"
		menuItem = new JMenuItem("Close");
		// Close has no accelerator, because Escape and ctrl-F4 are already handled by the base
		// class key binding.
		menuItem.setMnemonic(KeyEvent.VK_C);
		// "Close" falls through to the superclass actionPerformed, which calls close().
		menuItem.addActionListener(this);
		menu.add(menuItem);

		// add menu to menu bar
		menuBar.add(menu);

		// activate menu bar
		menuBar.setVisible(true);

		// set menu bar
		setJMenuBar(menuBar);

	} // setMenu

	// ----------------------------------------------------------------------
	// method:	updateIndex
	//			update the frame's current index
	// ----------------------------------------------------------------------
	public void updateIndex() {

		// no action required ...

	} // updateIndex

	// ----------------------------------------------------------------------
	// method:	updateLookAndFeel
	//			update the frame's current look and feel
	// ----------------------------------------------------------------------
	public void updateLookAndFeel() {

		// update GUI
		SwingUtilities.updateComponentTreeUI(this);

	} // updateLookAndFeel

} // class MScanInternalTextFrame
