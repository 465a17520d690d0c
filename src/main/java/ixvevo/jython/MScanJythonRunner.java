package ixvevo.jython;

import java.util.ArrayList;
import java.util.List;

import org.python.core.PyException;
import org.python.util.PythonInterpreter;

/**
 * Custom runnable class for Jython commands.<br>
 * Executes a list of commands in the given interpreter.
 *
 */

public class MScanJythonRunner implements Runnable {

	/* (non-Jdoc)
	 * 
	 *Attributes
	 */
	
	/** List of jython commands */
	private List<String> mCommands = null;

	/** Jython interpreter */
	private PythonInterpreter mInterpreter = null;	
	
	/* (non-Jdoc)
	 * 
	 *Constructor
	 */

	public MScanJythonRunner(PythonInterpreter inter, String command) {
		// The single command is wrapped in a new list so run() can treat every constructor the
		// same way.
		mInterpreter = inter;

		mCommands = new ArrayList<String>();
		mCommands.add(command);
	}

	public MScanJythonRunner(PythonInterpreter inter, List<String> commands) {
		mInterpreter = inter;
		// The caller's list is kept, not copied, so changes made to it before run() are executed.
		mCommands = commands;
	}	

	public MScanJythonRunner(PythonInterpreter inter, String[] commands) {
		mInterpreter = inter;

		mCommands = new ArrayList<String>(commands.length);
		for (String command : commands) {
			mCommands.add(command);
		}
	}

	@Override
	public void run() {
		// The first command that raises a PyException stops the remaining ones; the trace is
		// printed and run() returns normally.
		try {
			for (String command : mCommands) 
				mInterpreter.exec(command);
		} 
		catch (PyException e) {
			e.printStackTrace();
		}		
	}
}
