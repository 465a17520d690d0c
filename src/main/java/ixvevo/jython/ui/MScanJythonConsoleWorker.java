package ixvevo.jython.ui;

import ixvevo.jython.MScanJythonSession;
import ixvevo.jython.MScanJythonTools;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.threads.MScanWorker;

import org.python.core.PySystemState;
import org.python.util.PythonInterpreter;

/**
 * Worker class to create Jython console and its interpreter.
 *
 */

public class MScanJythonConsoleWorker extends MScanWorker {

	/* (non-Jdoc)
	 * 
	 * Attributes
	 */
	
	/** Reference to Jython console */
	private MScanJythonConsole mConsole = null;
	
	/** Jython session */
	private MScanJythonSession mSession = null;
	
	/** Jython interpreter */
	private PythonInterpreter mInterpreter = null;
	
	/** Jython menu item */
	private MScanJythonMenuItem mMenuItem = null;
	
	/* (non-Jdoc)
	 * 
	 * Constructors
	 */
	
	public MScanJythonConsoleWorker(MScanFrame parent, MScanJythonSession session, MScanJythonMenuItem menuItem) {
		// A null menuItem yields an interactive console, and getInterpreter then stays null.
		super(parent);
		
		mSession = session;
		mMenuItem = menuItem;
	}
	
	public MScanJythonConsoleWorker(MScanFrame parent, MScanJythonSession session) {
		this(parent, session, null);
	}
	
	/* (non-Jdoc)
	 * 
	 * Implentation of methods 
	 * coming from ixvevo.ui.threads.MScanWorker.
	 */
	
	@Override
	public Object construct() {
			
		// With a menu item the console is not interactive, and a separate interpreter is built
		// here to run that script.
		mConsole = new MScanJythonConsole(mSession, mMenuItem == null);

		if (mMenuItem != null) {		
			mConsole.setTitle(mConsole.getTitle() + ": " + mMenuItem.getFilename() + ".py");
		
			// Create Jython interpreter
			mInterpreter = new PythonInterpreter(null, new PySystemState());
			// The streams are attached before initialisation, so anything printed by mscan.init()
			// shows in the console.
			mInterpreter.setOut(mConsole.getOut());			
			mInterpreter.setErr(mConsole.getErr());
			
			MScanJythonTools.initInterpreter(mInterpreter, mSession);
		}					
		 
		return null;
	}
	
	@Override
	public void finished() { notifyFinished(); }
	
	/**
	 * Get interpreter
	 * @return
	 */
	
	public PythonInterpreter getInterpreter() { return mInterpreter; }
	
	/**
	 * Get Jython console
	 * @return
	 */
	
	public MScanJythonConsole getConsole() { return mConsole; }
	
	/**
	 * Get Jython menu item
	 * @return
	 */
	
	public MScanJythonMenuItem getCommand() { return mMenuItem; }
}
