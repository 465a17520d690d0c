package ixvevo.jython;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenu;

import ixvevo.MScanException;
import ixvevo.io.MScanParameters;
import ixvevo.io.MScanXMLConfigFileReader;
import ixvevo.jython.ui.MScanJythonMenuItem;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanGuiTools;

import org.python.core.PyException;
import org.python.util.PythonInterpreter;

/**
 * Collection of tools for running Jython scripts.
 *
 */

public class MScanJythonTools {
	
	public static final String JYTHON_DIR = "jython";
	public static final String JYTHON_MENU = "menu.xml";
	
	/**
	 * Holds static helpers only, so it is never instantiated.
	 */
	private MScanJythonTools() { }
	
	/**
	 * Main method creating the Jython menu or updating it.
	 * 
	 * @param menuJython
	 */
	
	public static JMenu createJythonMenu(JMenu menuJython, ActionListener listener) {	
		
		MScanJythonMenuItem menItemJython= null;				
		
		// An existing menu is emptied and refilled, so calling this again rebuilds it instead of
		// adding duplicate items.
		if (menuJython == null) 
			menuJython = new JMenu("Jython"); 		
		else
			menuJython.removeAll();
		
		try {
			// Read menu file
			String menuPath = MScanSystemTools.getFilePath(MScanSystemTools.getFilePath(MScanSystemTools.getAppDir(), MScanJythonTools.JYTHON_DIR), MScanJythonTools.JYTHON_MENU);
			MScanXMLConfigFileReader reader = new MScanXMLConfigFileReader(menuPath);
			reader.parse();
			MScanParameters settings = reader.getParameters();
		
			// Each map key gives one entry, in the map's iteration order. Keys containing
			// "Separator" become separators.
			for (String key : settings.getMap().keySet()) {
				
				if (key.indexOf("Separator") != -1) { 
					menuJython.addSeparator();
				} 
				else {
					// The label is the text after the first '.'. A key without a '.' keeps its
					// whole text, because indexOf returns -1 and substring(0) is the full key.
					menItemJython = new MScanJythonMenuItem(key.substring(key.indexOf(".") + 1));
					
					// Expected layout: [script, method or "null", name1, value1, name2, value2,
					// ...]. A key with no values produces no item.
					ArrayList<String> values = settings.getList(key);
					
					if (values != null && values.size() > 0) {
						// Get name of the python script
						menItemJython.setFilename(values.get(0));
						menItemJython.setActionCommand(values.get(0));	    					
						
						menItemJython.addActionListener(listener);
						menuJython.add(menItemJython);					
						// Fields are removed from the front as they are read, so index 0 always
						// holds the next field.
						values.remove(0);
						
						if (values.size() > 0) {
							// Get method of the python script 
							if (!values.get(0).equals("null"))
								menItemJython.setMethod(values.get(0));;
							values.remove(0);
							
							// Add parameters
							if (values.size() > 0 && values.size() % 2 == 0) {
								// Parameters are read only when names and values pair up evenly;
								// an odd count drops them all. The text "null" stands for a null
								// value.
								for (int i = 0; i < values.size(); i+=2) 
									menItemJython.setParameter(values.get(i), values.get(i+1).equals("null") ? null : values.get(i+1));
							}
						}
					}
				}
			}
		} catch (MScanException e) {
			
		}
		
		// A failure to read the menu file is ignored, and these fixed items are still appended.
		menuJython.addSeparator();
		menuJython.add(MScanGuiTools.createMenuItem("Update menu", KeyEvent.VK_U, -1, listener, null));
		menuJython.add(MScanGuiTools.createMenuItem("Jython console", KeyEvent.VK_J, -1, listener, "python"));
		
		return menuJython;
	}
	
	/**
	 * Make a few settings to the Jython interpreter before using it.<br>
	 * 
	 * @param inter Jython interpreter
	 * @param jySession Jython session
	 */
	
	public static void initInterpreter(PythonInterpreter inter, MScanJythonSession jySession) {				
	
		// A PyException at any step skips the remaining steps and is only printed.
		try {
			// Make MScanJythonSession available inside Jython scripts.
			inter.set("session", jySession);
			
			inter.exec("import sys");			    			
			// The Jython folder must be on sys.path before 'import mscan'. The path is pasted into
			// a quoted Python literal, which is why getJythonDirPath doubles its backslashes.
			inter.exec("sys.path.append('" + getJythonDirPath() + "')");
			inter.exec("import mscan");
			inter.exec("mscan.init()");
		
		} catch (PyException e) {
			e.printStackTrace();			
		}		
	}
	
	/**
	 * Run a command in Jython
	 * @param inter
	 * @param scriptName
	 * @param method
	 * @param paramsList
	 */
	
	public static void runCommand(PythonInterpreter inter, String scriptName, String method, HashMap<String, String> paramsList) {
		// The commands run in order on a daemon thread, so this returns at once and the thread
		// does not keep the JVM alive.
		Thread jythonThread= null;
		ArrayList<String> cmdList = new ArrayList<String>();
		
		// Import script to run
		cmdList.add("import " + scriptName);
		
		// Update module
		cmdList.add(scriptName + ".session=session");
		
		// Get commands string
		if (method != null)
			cmdList.add(getCommandStr(scriptName, method, paramsList));
		
		// Create runnable object in a thread
		jythonThread = new Thread(new MScanJythonRunner(inter, cmdList));
		jythonThread.setDaemon(true);
		jythonThread.start();
	}
	
	/**
	 * Run a command in Jython
	 * @param inter
	 * @param menuItem
	 */
	
	public static void runCommand(PythonInterpreter inter, MScanJythonMenuItem menuItem) {
	
		if (menuItem != null)
			runCommand(inter, menuItem.getFilename(), menuItem.getMethod(), menuItem.getParametersMap());
	}
	
	/**
	 * Get method name and its parameters to run in Jython
	 * @param script
	 * @param method
	 * @param paramsList
	 * @return
	 */
	
	public static String getCommandStr(String script, String method, HashMap<String, String> paramsList) {
		// Example: script "foo", method "bar", params {a="1", b="'x'"} gives "foo.bar(a=1,b='x')".
		// Values are pasted as raw Python text, and a null value is written as "null". paramsList
		// must not be null.
		StringBuffer str = new StringBuffer("");
		
		str.append(script);
		str.append(".");
		str.append(method);
		
		// Get parameters
		if (paramsList.size() != 0) {
			int counter = 0;
			
			str.append("(");
			
			for(Map.Entry<String, String> param : paramsList.entrySet()) {				
	            	               
				str.append(param.getKey());
				str.append("=");
				str.append(param.getValue());
				
				// A comma follows every entry except the last. The argument order follows the
				// map's iteration order.
				if (counter++ < paramsList.size()-1)
					str.append(",");
			}
			
			str.append(")");
		}
		else
			str.append("()");
		
		return str.toString();
	}
	
	/**
	 * Get directory of the Jython folder
	 * @return
	 */
	
	public static String getJythonDirPath() {
		// Backslashes are doubled so the path survives inside a Python string literal; e.g.
		// C:\app\jython becomes C:\\app\\jython.
		String jythonPath = null;					
		String pythonPath = null;
		
		// getFilePath python script
		jythonPath = MScanSystemTools.getFilePath(MScanSystemTools.getAppDir(), JYTHON_DIR);
		
		// Replace all '\' by '\\' (otherwise we've got "import \j\ython"
		pythonPath = jythonPath.replace("\\", "\\\\");		
				
		return pythonPath;
	}
	
	/**
	 * Get real filename (including path)
	 * @param fileName
	 * @return
	 */
	
	public static String getJythonFilePath(String fileName) {
		// The same backslash doubling as getJythonDirPath is applied, here to the path of a file
		// inside the Jython folder.
		String jythonPath = MScanSystemTools.getFilePath(MScanSystemTools.getAppDir(), JYTHON_DIR);
		jythonPath = MScanSystemTools.getFilePath(jythonPath, fileName);
		
		// Replace all '\' by '\\' (otherwise we've got "import \m\scan")
		jythonPath = jythonPath.replace("\\", "\\\\");
		
		return jythonPath;
	}	
}
