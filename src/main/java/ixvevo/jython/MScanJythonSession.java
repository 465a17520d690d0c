package ixvevo.jython;

import ixvevo.ui.MScanFrame;

/**
 * Class MScanJythonSession.<br>
 * Session object made available to Jython scripts.
 *
 */

public class MScanJythonSession {

	/** Reference to MScanFrame */
	protected MScanFrame mParent = null;
	
	
	/**
	 * Exposed to scripts under the name 'session' by MScanJythonTools.initInterpreter.
	 */
	public MScanJythonSession(MScanFrame parent) { mParent = parent; }
	
	public MScanFrame getParent() { return mParent; }
}
