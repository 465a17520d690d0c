package ixvevo.ui.dialogs;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import ixvevo.MScanException;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.interfaces.MScanPanelListener;

/**
 * Abstract base for internal frames on an MScanDesktop. Escape or ctrl-F4 disposes the frame and
 * F1 opens the help topic named by mHelpString. Subclasses must implement updateLookAndFeel and
 * updateIndex.
 */
public abstract class MScanInternalFrame
	extends JInternalFrame
	implements ActionListener, MScanPanelListener {

	//--------------------------------------------------------------------------------
	//	instance variables
	//--------------------------------------------------------------------------------

	// the frame's parent master frame
	public MScanFrame mParent = null;

	// the frame's parent desktop (usually the <parent>'s desktop)
	public MScanDesktop mDesktop = null;

	// flag if the internal frame is hidden or closed
	public boolean mIsHidden = false;

	// name of help topic file for the internal frame
	public String mHelpString = "index";

	// ----------------------------------------------------------------------
	// method:	MScanInternalFrame
	//			class constructor
	// ----------------------------------------------------------------------
	public MScanInternalFrame(MScanDesktop desktop, String title, boolean boResizable, boolean boClosable, boolean boMaximizable, boolean boIconifiable) {

		// call super constructor
		super(title, boResizable, boClosable, boMaximizable, boIconifiable);

		// set parent references
		mDesktop = desktop;
		// The desktop must be non-null and its root pane's parent must be an MScanFrame. Otherwise
		// construction fails with a NullPointerException or a ClassCastException.
		mParent = (MScanFrame) mDesktop.getRootPane().getParent();

	} // constructor

	////////////////////////////////////////////////////////////////////////
	// instance methods
	////////////////////////////////////////////////////////////////////////

	// ----------------------------------------------------------------------
	// method:	processKeyBinding
	//			process keyboard events for this window (esp. function keys)
	// ----------------------------------------------------------------------
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {

		// Only key-pressed events close the frame. Ctrl-F4 needs the modifiers to be exactly
		// CTRL_MASK, so ctrl-shift-F4 does not match.
		if (e.getID() == KeyEvent.KEY_PRESSED) {

			// ESCAPE or ctrl-F4
			if ((e.getKeyCode() == KeyEvent.VK_ESCAPE) ||
				(e.getKeyCode() == KeyEvent.VK_F4 && e.getModifiers() == Event.CTRL_MASK)) {

				// dispose this internal frame
				dispose();
				// Returning true marks the key as consumed, so no other binding sees it.
				return true;

			} // if ESCAPE or ctrl-F4

		} // if key pressed

		// F1 key
		if (e.getKeyCode() == KeyEvent.VK_F1) {

			// open help window
			((MScanFrame)mDesktop.getRootPane().getParent()).getHelp(mHelpString);
			// Every F1 event with this key code is consumed here and never reaches the superclass
			// bindings.
			return true;
		}

		// process other key events
		return super.processKeyBinding(ks, e, condition, pressed);

	} // processKeyBinding

	// ----------------------------------------------------------------------
	// method:	actionPerformed
	//			process actions
	// ----------------------------------------------------------------------
	public void actionPerformed(ActionEvent evt) {

		// "Cancel" or "Close" button pressed
		if (evt.getActionCommand().equals("Cancel") || evt.getActionCommand().equals("Close")) {

			// close frame
			close();
			// Other commands are ignored here, so subclasses pass unhandled commands to this
			// method to keep Cancel and Close working.
			return;

		} // Cancel / Close

	} // actionPerformed

	// ----------------------------------------------------------------------
	// method:	panelAction
	//			process panel actions
	// parameters:
	//			parent:		reference to the calling panel
	// ----------------------------------------------------------------------
	public void panelAction(JPanel parent, ActionEvent evt) {
		// to be overidden by conrete classes
	} // panelAction

	// ----------------------------------------------------------------------
	// method:	panelError
	//			process panel error
	// parameters:
	//			parent:		reference to the calling panel
	//			mse:		reference to the exception
	// ----------------------------------------------------------------------
	public void panelError(JPanel parent, MScanException mse) {
		// to be overidden by conrete classes
	} // panelError

	// ----------------------------------------------------------------------
	// method:	panelResized
	//			process panel resize
	// parameters:
	//			parent:		reference to the calling panel
	// ----------------------------------------------------------------------
	public void panelResized(JPanel parent) {
		// to be overidden by conrete classes
	} // panelResized

	// ----------------------------------------------------------------------
	// method:	panelDisabled
	//			process panel disabled
	// parameters:
	//			parent:		reference to the calling panel
	// ----------------------------------------------------------------------
	public void panelDisabled(JPanel parent) {
		// to be overidden by conrete classes
	} // panelDisabled

	// ----------------------------------------------------------------------
	// method:	getHelpString
	//			returns the help topic file name
	// ----------------------------------------------------------------------
	public String getHelpString() {

		// returns the help topic file name
		return mHelpString;

	} // getHelpString

	// ----------------------------------------------------------------------
	// method:	close
	//			close the internal frame
	// ----------------------------------------------------------------------
	public void close() {
		// A vetoed close is swallowed, so the frame simply stays open and the caller is not told.
		try {
			setClosed(true);
		} catch (PropertyVetoException pve) {}
	} // close

	// ----------------------------------------------------------------------
	// method:	setSelected
	//			activate the frame (surrogate for overidden JIF method)
	// parameters:
	//			boSelected:		flag to indicate frame selection status
	// ----------------------------------------------------------------------
	public void setSelected(boolean boSelected) {
		// Hides the checked PropertyVetoException so callers need no try block. After a veto the
		// selection state stays unchanged.
		try {
			super.setSelected(boSelected);
		} catch (PropertyVetoException pve) {};
	} // setSelected

	// ----------------------------------------------------------------------
	// method:	setFrame
	//			set cuurent frame properties
	// ----------------------------------------------------------------------
	public void setFrame() {
		// Defaults to shown, centred (negative coordinates) and brought to front.
		setFrame(true, -1, -1);
	} // setFrame

	// ----------------------------------------------------------------------
	// method:	setFrame
	//			set cuurent frame properties
	// parameters:
	//			boShown:		flag if frame is shown or not
	// ----------------------------------------------------------------------
	public void setFrame(boolean boShown) {
		// Negative coordinates make the four-argument form centre the frame.
		setFrame(boShown, -1, -1);
	} // setFrame

	// ----------------------------------------------------------------------
	// method:	setFrame
	//			set cuurent frame properties
	// parameters:
	//			boShown:		flag if frame is shown or not
	// ----------------------------------------------------------------------
	public void setFrame(boolean boShown, int x, int y) {
		// This form always brings the frame to the front.
		setFrame(boShown, x, y, true);
	} // setFrame

	// ----------------------------------------------------------------------
	// method:	setFrame
	//			set current frame properties
	// parameters:
	//			boShown:		flag if frame is shown or not
	//			boToFront:		flag if frame be displayed at front
	//			x:				x coordinate of the frame
	//			y:				y coordinate of the frame
	// ----------------------------------------------------------------------
	public void setFrame(boolean boShown, int x, int y, boolean boToFront) {

		// set close operation
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// resize frame to packed size
		pack();

		// location not set - place in centre of parent
		if ((x < 0) || (y < 0)) {
			// If either coordinate is negative, both are replaced by centring on the packed size,
			// so pack() must run first. For example, a desktop of 800x600 and a frame of 550x500
			// give (125, 50). A frame larger than the desktop gets a negative position.
			setLocation(mDesktop.getWidth() / 2 - getWidth() / 2, mDesktop.getHeight() / 2 - getHeight() / 2);
		}

		// location set
		else {

			// locate frame here
			setLocation(x, y);
		}

		// show frame
		setVisible(boShown);

		// add frame to desktop
		mDesktop.add(this);

		// bring frame to front and activate
		if (boToFront) {
			// Runs only after the frame has been added to the desktop, so there is a parent to
			// raise it in and to select it within.
			toFront();
			setSelected(true);
		}

	} // setFrame

	// ----------------------------------------------------------------------
	// method:	updateLookAndFeel
	//			update the frame's current look and feel
	// ----------------------------------------------------------------------
	public abstract void updateLookAndFeel();

	// ----------------------------------------------------------------------
	// method:	updateIndex
	//			update the frame's current index
	// ----------------------------------------------------------------------
	public abstract void updateIndex();

} // class MScanInternalFrame
