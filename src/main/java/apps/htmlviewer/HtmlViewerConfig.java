/*
 * Holds the directory last used by the viewer's open and save dialogs; reading and saving
 * configuration do nothing.
 */
package apps.htmlviewer;

import ixvevo.MScanException;
import ixvevo.ui.MScanConfig;

final class HtmlViewerConfig extends MScanConfig {

	public String mHtmlDir =  ".";
	
	/**
	 * @see MScanConfig#readConfig
	 */
	public void readConfig(String filename) throws MScanException {};
	
	/**
	 * @see MScanConfig#saveConfig
	 */
	public void saveConfig(String filename) throws MScanException {};
}
