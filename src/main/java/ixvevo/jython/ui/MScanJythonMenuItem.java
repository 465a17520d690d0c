package ixvevo.jython.ui;

import java.util.LinkedHashMap;

import javax.swing.JMenuItem;

/**
 * Class representing one menu item for calling Jython scripts.
 * 
 *
 */

public final class MScanJythonMenuItem extends JMenuItem {

	/* (non-Jdoc)
	 * 
	 * Attributes
	 */
	
	/** Filename of the python script */
	private String mFilename = null;
	
	/** Name of the method to run */
	private String mMethod = null;
	
	/** Parameters */
	private LinkedHashMap<String, String> mParametresMap = null;
	
	/* (non-Jdoc)
	 * 
	 * Constructor.<br>
	 */
	
	public MScanJythonMenuItem(String str) {
		// Filename, method and parameters are filled in after construction.
		super(str);
		
		// Insertion-ordered, so keyword arguments are generated in the order they were added.
		// Re-setting an existing name replaces its value but keeps its position.
		mParametresMap = new LinkedHashMap<String, String>();		
	}
	
	/* (non-Jdoc)
	 * 
	 * Setters methods
	 */
	
	/**
	 * Add a parameter
	 * @param paramName
	 * @param paramValue
	 */
	
	public void setParameter(String paramName, String paramValue) { mParametresMap.put(paramName, paramValue); }
	
	/**
	 * Set script name
	 * @param filename
	 */
	
	public void setFilename(String filename) { mFilename = filename; }
	
	/**
	 * Set method to call 
	 * @param method
	 */
	
	public void setMethod(String method) { mMethod = method; }
	
	/* (non-Jdoc)
	 * 
	 * Getters methods
	 */
	
	/**
	 * Get the parameters
	 * @return
	 */
	
	public LinkedHashMap<String, String> getParametersMap() { return mParametresMap; }
	
	/**
	 * Get the number of parameters
	 * @return Number of parameters
	 */
	
	public int getParametersCount() { return mParametresMap.size(); }	
		
	/**
	 * Get the parameter value
	 * @param paramName
	 * @return
	 */
	
	public String getParameterValue(String paramName) { return mParametresMap.get(paramName); }
	
	/**
	 * Get filename
	 * @return
	 */
	
	public String getFilename() { return mFilename; }
	
	/**
	 * Get method
	 * @return
	 */
	
	public String getMethod() { return mMethod; }
}
