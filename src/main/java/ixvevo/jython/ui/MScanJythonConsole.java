package ixvevo.jython.ui;

import console.JConsole;

import java.awt.Dimension;
import java.io.Reader;
import java.io.Writer;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import ixvevo.jython.MScanJythonSession;
import ixvevo.jython.MScanJythonTools;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalFrame;

import org.python.util.PythonInterpreter;

/**
 * Jython console built on top of a JConsole.
 * 
 */

public class MScanJythonConsole extends MScanInternalFrame {
	
	/* (non-Jdoc)
	 * 
	 * Attributes
	 */
	
	/** Jython console */
	private JConsole mConsole = null;
	
	/** Interactive mode */
	private boolean mInteractive = true;	
	
	/** Jython session */
	MScanJythonSession mSession = null; 		
	
	/* (non-Jdoc)
	 * 
	 * Constructor
	 */
	
	public MScanJythonConsole(MScanJythonSession session, boolean interactive) {
		// session must have a parent frame, because its desktop hosts this internal frame.
		super(session.getParent().getDesktop(), "Jython console", true, true, true, true);
		
		mSession = session;
		mInteractive = interactive;
		
		// Do GUI
		doGui();
			
		setFrameIcon(MScanGuiTools.getImageIcon("python"));
		
		// mConsole.engine exists only because doGui ran first. A non-interactive console's engine
		// is not initialised; a separate interpreter is wired to its streams instead.
		if (mInteractive)
			MScanJythonTools.initInterpreter(mConsole.engine, mSession);
	}
	
	/* (non-Jdoc)
	 * 
	 * Getter methods
	 */
	
	/**
	 * Get Jython console
	 * @return
	 */
	
	public JConsole getConsole() { return mConsole; }
		
	/**
	 * Is it interactive console ?
	 * @return
	 */
	
	public boolean isInteractive() { return mInteractive; }
	
	/**
	 * Get output stream
	 * @return
	 */
	
	public Writer getOut() { return mConsole.out; }
		
	/**
	 * Get error stream
	 * @return
	 */
	
	public Writer getErr() { return mConsole.err; }
	
	/**
	 * Get input stream
	 * @return
	 */
	
	public Reader getIn() { return mConsole.in; }		
	
	/* (non-Jdoc)
	 * 
	 * Setter methods
	 */
	
	/**
	 * Set output stream
	 * @param inter
	 */
	
	public void setOut(PythonInterpreter inter) {
		// Sends the interpreter's output to this console, so script prints appear here.
		inter.setOut(mConsole.out);
	}
		
	/**
	 * Set error stream
	 * @param inter
	 */
	
	public void setErr(PythonInterpreter inter) {
		inter.setErr(mConsole.err);
	}
	
	/**
	 * Set input stream
	 * @param inter
	 */
	
	public void setIn(PythonInterpreter inter) {
		// Script reads then come from the console's input.
		inter.setIn(mConsole.in);
	}	
	
	/**
	 * Create GUI
	 */
	
	private void doGui() {
		JScrollPane scrollPanel= null;
		
		// Create the console
		mConsole = new JConsole(mInteractive, mInteractive ? null : "MScan Jython console");

		scrollPanel = new JScrollPane(mConsole);
		scrollPanel.setPreferredSize(new Dimension(600, 300));		
		getContentPane().add(scrollPanel);		
		
		// The frame is docked at the desktop's left edge with its bottom on the desktop bottom;
		// e.g. a desktop 800 high and a frame 340 high give y = 460.
		setFrame(false, 0, mDesktop.getSize().height - getSize().height, mInteractive);
		setLocation(0, mDesktop.getSize().height - getSize().height);
	}
	
	/* (non-Jdoc)
	 * 
	 * Implementation of abstract methods
	 */
	
	@Override
	public void updateIndex() { }
	
	@Override
	public void updateLookAndFeel() {								
	    // The look and feel is reapplied to every child, then the frame is packed so sizes match
	    // the new UI.
	    SwingUtilities.updateComponentTreeUI(this);
	    pack();	    
	}
}
