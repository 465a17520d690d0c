/*
 * A Swing browser window that shows pages in a read-only JEditorPane, with a toolbar, an address
 * combo, menus and back/forward history. Requests from the combo, menus, buttons and clicked links
 * pass through actionPerformed or hyperlinkUpdate, which record the page being left with
 * updateHistory and then call setPage. setPage raises the glass panel and a busy status bar before
 * loading. The pane's "page" property change then lowers them in propertyChange, which also
 * re-enables menus and buttons from the two history lists. The constructor builds the GUI before
 * the lists and first page, because setPage and updateMenu read the pane, glass panel and status
 * bar.
 */
package apps.htmlviewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanConfig;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.MScanGlassPanel;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.combo.MScanMemComboBox;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;
import ixvevo.ui.panels.MScanStatusPanel;

public final class HtmlViewer extends MScanFrame
	implements HyperlinkListener, ActionListener, PropertyChangeListener,
	WindowListener {
	
	/**
	 * Used in the about text, the window title from main, and the help and default home paths
	 * under the application's help directory.
	 */
	static final String APP_NAME = "HTMLViewer";
	static final String APP_VERSION = "0.1";
	static final String APP_DATE = "22.06.2011";
	static final String APP_INFO = "\n\nAlex Sample 2010-2011\n\n" +
		"Sample Lab\n" +
		"Sample College";
		
	/**
	 * Holds the directory last used by the open and save dialogs; getConfig exposes it.
	 */
	protected HtmlViewerConfig mConfig = null;
	
	// HTML panel
	protected MScanMemComboBox mUrlCombo = null;
	/**
	 * Read-only view whose current URL, from getPage, drives reload, save and history.
	 */
	protected JEditorPane mHtmlPanel = null;
	
	// history lists
	protected LinkedList mForwardList = null;
	/**
	 * Both lists act as stacks through add and removeLast, newest entry last; Back pops mBackList
	 * and pushes onto mForwardList, and Forward does the reverse.
	 */
	protected LinkedList mBackList = null;
	
	// buttons
	private JButton mBackButton = null;
	/**
	 * Back, Forward and Reload are enabled by updateMenu from the history sizes; Home is never
	 * disabled.
	 */
	private JButton mForwardButton = null;
	private JButton mHomeButton = null;
	private JButton mReloadButton = null;
	
	// home page
	private String mHomeUrlStr = "file:///" + MScanSystemTools.getAppDir(getClass()) +
		File.separatorChar + "help" + File.separatorChar + APP_NAME +
		File.separatorChar + "blank.html";
	
	//////////
	// Initialization
	//////////
	
	public HtmlViewer(MScanFrame parent, String title, String url) {
		// Passes no home page or icon, so the default blank help page stays the home page.
		this(parent, title, url, null, null);
	}
	
	public HtmlViewer(MScanFrame parent, String title, String url, String homeUrl) {
		this(parent, title, url, homeUrl, null);
	}
	
	/**
	 * The GUI must exist before setPage, which uses the glass panel, status bar and pane, so doGui
	 * runs first and the page loads last.
	 */
	public HtmlViewer(MScanFrame parent, String title, String url, String homeUrl, ImageIcon icon) {
		mParent = parent;
		initConfig();
		doGui();
		setTitle(title);
		mForwardList = new LinkedList();
		mBackList = new LinkedList();
		if(homeUrl != null) mHomeUrlStr = homeUrl;
		if(icon != null) this.setIconImage(icon.getImage());
		// With a null url the pane stays empty and getPage returns null, so the first navigation
		// adds nothing to the back list.
		if(url != null)	setPage(url);
	}
	
	
	////////////////////////////////////////////////
	// Actions
	////////////////////////////////////////////////
	
	public void actionPerformed(ActionEvent evt) {
		String urlString = null;
		URL url = null;
		
		// URL bookmark combo
		if(evt.getSource() == mUrlCombo) {
			if((url = getUrl((String)mUrlCombo.getSelectedItem())) != null) {
				updateHistory(url);
				setPage(url);
			}
			
		} else { // Menu
			// All other sources, menu items included, are dispatched on their action command text.
			if(evt.getActionCommand().equals("Open")) {
				openFile();
				
			} else if(evt.getActionCommand().equals("Save")) {
				saveFile();
				
			} else if(evt.getActionCommand().equals("Close")) {
				return;
				
			} else if(evt.getActionCommand().equals("Exit")) {
				exit();
				
			} else if(evt.getActionCommand().equals("Find")) {
				toggleFindPanel(true);
				
			} else if(evt.getActionCommand().equals("Reload")) {
				// setPage clears the document's stream property first, so the same URL is fetched
				// again instead of being skipped as already loaded.
				setPage(mHtmlPanel.getPage());
				
			} else if(evt.getActionCommand().equals("Home")) {
				if((url = getUrl(mHomeUrlStr)) != null) {
					updateHistory(url);
					setPage(url);
				}
				
			} else if(evt.getActionCommand().equals("Back")) {
				// Bypasses updateHistory, so the forward list is kept; the Back controls are
				// enabled by updateMenu only while mBackList has an entry.
				mForwardList.add(mHtmlPanel.getPage());
				url = (URL)mBackList.removeLast();
				setPage(url);
				
			} else if(evt.getActionCommand().equals("Forward")) {
				// Mirror of Back: the current page moves to the back list and the newest forward
				// entry is loaded.
				mBackList.add(mHtmlPanel.getPage());
				url = (URL)mForwardList.removeLast();
				setPage(url);
				
			} else if(evt.getActionCommand().equals("About")) {
				JOptionPane.showMessageDialog(
					this, 
					APP_NAME + " " + APP_VERSION + " (" + APP_DATE + ")" + APP_INFO,
					"About",
					JOptionPane.INFORMATION_MESSAGE,
					MScanGuiTools.getImageIcon("about32")
				);
				
			} else if(evt.getActionCommand().equals("Help")) {
				// A null name makes getHelp load index.html from the help directory.
				getHelp(null);
				
			}
		}
	}
	
	public void hyperlinkUpdate(HyperlinkEvent event) {
		// Only clicks (ACTIVATED) navigate; ENTERED and EXITED hover events are ignored.
		if(event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			updateHistory(event.getURL());
			setPage(event.getURL());
		}
	} 
	
	public void propertyChange(PropertyChangeEvent event) {
		// The pane fires "page" when a load started by setPage finishes, so this ends the busy
		// state that setPage began.
		if(event.getPropertyName().equals("page")) {
			updateMenu();
			mGlassPanel.deactivate(true);
			mStatusBar.setIndeterminate(false);
			mStatusBar.resetStatus();
		}
	}

	//////////
	// Window
	//////////
    
	public void windowClosing(WindowEvent evt) { exit(); }
	public void windowOpened(WindowEvent evt) {}
	public void windowClosed(WindowEvent evt) {}
	public void windowIconified(WindowEvent evt) {}
	public void windowDeiconified(WindowEvent evt) {}
	public void windowActivated(WindowEvent evt) {}
	public void windowDeactivated(WindowEvent evt) {}
	
	
	///////////
	// Getters
	///////////
    
    /**
     * @see MScanFrame#getAppName
     */
	public String getAppName() { return APP_NAME; }
    
    /**
     * @see MScanFrame#getAppVersion
     */
    public String getAppVersion() { return APP_VERSION + "(" + APP_DATE + ")"; }
    
	/**
	 * @see MScanFrame#getConfig
	 */
	public MScanConfig getConfig() { return mConfig; }
	
	/**
	 * Scans every AWT frame in the process for a displayable HtmlViewer whose title contains title
	 * (any title when null) and whose parent is exactly parent; the first match is returned,
	 * otherwise null.
	 */
	public static HtmlViewer getFrame(MScanFrame parent, String title) {
		HtmlViewer currentFrame = null;
		Frame[] extFrames = null;
		
		extFrames = Frame.getFrames();
		
		for(int i = 0; i < extFrames.length; i++) {
			if(!(extFrames[i] instanceof HtmlViewer)) continue;
			if(!extFrames[i].isDisplayable() || (title != null &&
				(title == null || extFrames[i].getTitle().indexOf(title) == -1))) continue;

			currentFrame = (HtmlViewer)extFrames[i];

			// Parents are compared by identity, so a viewer opened standalone only matches a null
			// parent.
			if(currentFrame.mParent != parent) continue;
			else return currentFrame;
		}
		return null;
	}
	
	////////
	// Help
	////////
    
    /**
     * @see MScanFrame#getHelp
     */
    public void getHelp(String helpStr) {
		String appPath = null;
		File helpFile = null;
		URL url = null;
    	// Builds <appDir>/help/HTMLViewer/<name>.html, so getHelp("about") looks for about.html in
    	// that folder.
    	if(helpStr == null) helpStr = "index";
		appPath = MScanSystemTools.getAppDir(getClass());		
		helpStr = appPath + File.separatorChar + "help" +
			File.separatorChar + APP_NAME + File.separatorChar +
			helpStr + ".html";
		helpFile = new File(helpStr);
		// The file is checked on disk first, so a missing help page gives a dialog instead of a
		// load error from the pane.
		if(!helpFile.exists() || !helpFile.canRead() || 
			helpFile.isDirectory()) {
			JOptionPane.showMessageDialog(
				this, 
				"Unable to open help!", 
				APP_NAME + " error",
				JOptionPane.ERROR_MESSAGE
			);
			return;
		}
		// getUrl keeps this string unchanged because it already starts with "file:/".
		helpStr = "file:///" + helpStr;
		if((url = getUrl(helpStr)) != null) {
			updateHistory(url);
			setPage(helpStr);
		}
    }
    
    public void find(String text, boolean up, boolean exact) {}
    
    public void findPanelToggled(boolean fullView) {}
    
    public void toggleFindPanel(boolean fullView) {
		// Shows the status bar's find panel.
		mStatusBar.getFindPanel().toggleView(true);
    }
	
	///////////////////
	// docs operations
	///////////////////

	public void openFile() {
		MScanJFileChooser fileChooser = null;
		
		// input file
		fileChooser = new MScanJFileChooser(mConfig.mHtmlDir);
		fileChooser.setFileFilter(
			new MScanJFileFilter(
				new String[] {".htm", ".html"}, 
				"Mascot HTML file (*.html; *.htm)", 
				true
			)
		);
		if(fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// File.toURI escapes characters such as spaces, so the resulting URL is valid for the
			// pane.
			URL url = getUrl(fileChooser.getSelectedFile());
			if(url != null) updateHistory(url);
			// A null url is ignored by setPage, so a failed conversion only shows the error
			// dialog.
			setPage(url);
			// Remembered for the next open or save dialog.
			mConfig.mHtmlDir = fileChooser.getSelectedFile().getParent();
		}
	}
	
	public void saveFile() {
		Document document = null;
		HTMLEditorKit htmlEditorKit = null;
		MScanJFileChooser fileChooser = null;
		BufferedWriter buffer = null;
		
		// output file
		fileChooser = new MScanJFileChooser(mConfig.mHtmlDir);
		fileChooser.setFileFilter(
			new MScanJFileFilter(
				new String[] {".htm", ".html"}, 
				"Mascot HTML file (*.html; *.htm)", 
				true
			)
		);
		if(fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			// The pane may hold HTML or other content; HTMLEditorKit writes non-HTML documents as text.
			document = mHtmlPanel.getDocument();
			try {
				// save document
				buffer = new BufferedWriter(
					new FileWriter(fileChooser.getSelectedFileWithExt())
				);
				htmlEditorKit = new HTMLEditorKit();
				// Writes the whole document, from offset 0 to its length.
				htmlEditorKit.write(buffer, document, 0, document.getLength());
				// The directory is remembered only after a successful write.
				mConfig.mHtmlDir = fileChooser.getSelectedFileWithExt().getParent();
			} catch(IOException ioe) {
				JOptionPane.showMessageDialog(
					this, 
					"Error while writing file " + fileChooser.getSelectedFileWithExt().getName(),
					"Error",
					JOptionPane.INFORMATION_MESSAGE
				);
			} catch(BadLocationException e) {
				System.out.println("Document error");
			} finally {
				
				try {
					// Runs in finally so the writer is closed whether or not writing failed.
					if(buffer != null) buffer.close(); // close stream
				} catch(IOException ioe) {
					System.out.println("Error while closing");
				}
			}
		}
	}
	
	public void setPage(String urlString) {
		URL url = null;
		// Parse failures were already reported by getUrl, so nothing loads then.
		if((url = getUrl(urlString)) != null) setPage(url);
	}
	
	public void setPage(URL url) {
		// A null URL is ignored, which lets callers pass getUrl results unchecked.
		if(url == null) return;
		// The glass panel blocks input and the status bar spins until propertyChange sees the
		// "page" event.
		mGlassPanel.activate(true);
		mStatusBar.setText("Loading page...");
		mStatusBar.setIndeterminate(true);
		Document doc = mHtmlPanel.getDocument();
		// The current stream property is kept so the old document can be restored if the load
		// fails.
		Object stream = (doc != null) ? doc.getProperty("stream") : null;
		try {
			// Clearing the stream property forces the pane to reload even when url equals the
			// current page.
			invalidatePage();
			mHtmlPanel.setPage(url);
			// The listener is detached while the entry is added, so any action event the combo
			// fires does not reach actionPerformed and start another load.
			mUrlCombo.removeActionListener(this);
			mUrlCombo.add(url.toString());
			mUrlCombo.addActionListener(this);
		} catch(IOException ioe) {
			JOptionPane.showMessageDialog(
				mParent, 
				ioe, 
				"URL error", 
				JOptionPane.ERROR_MESSAGE
			);
			// On failure the previous stream property is restored and the busy state is undone
			// here directly.
			if(doc != null) doc.putProperty("stream", stream);
			mGlassPanel.deactivate(true);
			mStatusBar.setIndeterminate(false);
			mStatusBar.resetStatus();
		}
	}
	
	private URL getUrl(String urlString) {
		URL url = null;
		try {
			// Null or empty input returns null without a dialog.
			if(urlString != null && urlString.length() > 0) {
				if( !urlString.startsWith("http://")  && // no known protocol prefix?
					!urlString.startsWith("https://") && 
					!urlString.startsWith("ftp://") && 
					!urlString.startsWith("file:/") ) {
					urlString = "http://" + urlString;
				}
				url = new URL(urlString);
			}
		} catch(MalformedURLException mue) {
			// Callers treat the null returned after this dialog as "do nothing".
			JOptionPane.showMessageDialog(
				this, 
				mue.getMessage(), 
				"URL error", 
				JOptionPane.ERROR_MESSAGE
			);
		}
		return url;
	}
	
	private URL getUrl(File file) {
		URL url = null;
		try {
			// A null file yields a null URL.
			if(file != null)
				url = file.toURI().toURL();
		} catch(MalformedURLException mue) {
			JOptionPane.showMessageDialog(
				this, 
				mue.getMessage(), 
				"URL error", 
				JOptionPane.ERROR_MESSAGE
			);
		}
		return url;
	}
	
	/**
	 * Browser-style history: the page being left goes onto the back list and the forward list is
	 * discarded, so A then B gives back [A] and forward [].
	 */
	private void updateHistory(URL url) {
		URL currentUrl = null;
		
		// Nothing is recorded before the first page loads or when the target equals the current
		// page, so reloading or re-clicking a link adds no duplicate entries.
		if((currentUrl = mHtmlPanel.getPage()) == null) return;
		if(url.equals(currentUrl)) return;
		mBackList.add(currentUrl);
		mForwardList = new LinkedList();
	}
	
	private void invalidatePage() {
		 Document doc = mHtmlPanel.getDocument();
		 // JEditorPane reloads a URL it already shows only when this property has been cleared.
		 if(doc != null) doc.putProperty("stream", null);
	}
	
	///////////////////////
	// Configuration stuff
	///////////////////////
	
	private void initConfig() {
		// A fresh config starts with mHtmlDir set to ".".
		mConfig = new HtmlViewerConfig();
	}
	
	///////////////////////
	// Application control 
	///////////////////////

	private boolean askExit() {
		boolean exit = true;
		// Exit is allowed only while the glass panel is down, that is, while no page load is in
		// progress.
		if(!mGlassPanel.isActive()) {
			exit = true;
		} else {
			exit = false;
		}
		return exit;
	}
	
	public void exit() {
        // With a parent only this window is disposed; standalone, the JVM exits. During a load
        // neither happens.
        if(mParent != null && askExit()) {
            dispose();
        } else if(askExit()) {
            System.exit(0);
        }
	}
	
	////////////
	// Look&Feel
	////////////
	
	public void updateLookAndFeel() {
		SwingUtilities.updateComponentTreeUI(this);
	}

	public void updateLookAndFeel(String lookAndFeel) {
		JInternalFrame[] frames = null;
		Frame[] extFrames = null;
		// Only a standalone viewer changes the global look and feel, and only when the class name
		// differs from the current one.
		if(	(mParent == null) && (!UIManager.getLookAndFeel().getClass()
			.getName().equals(lookAndFeel)) ) {
			try {
				UIManager.setLookAndFeel(lookAndFeel);
				SwingUtilities.updateComponentTreeUI(this);
			} catch(Exception e) {
				// A failed look-and-feel change is printed and the current one stays.
				System.out.println(e);
			}
		}
	}
	
	
	///////////////
	// GUI creator
	///////////////
	
	private void doGui() {
		
		setToolTipManager();
		setLookAndFeel();
		
		JPanel urlPanel = new JPanel();
		BoxLayout box = new BoxLayout(urlPanel, BoxLayout.X_AXIS);
		urlPanel.setLayout(box);
		urlPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ""));
		
		Font font = UIManager.getFont("Panel.font");
		// Keeps the panel font's family and style and sets the size to 12.
		font = new Font(font.getName(), font.getStyle(), 12);
		
		mBackButton = MScanGuiTools.createButton(
			"back", "Back", "Go back one page", null, font, true, false, this
		);
		// Back, Forward and Reload start disabled until the first "page" event runs updateMenu.
		mBackButton.setEnabled(false);
		urlPanel.add(mBackButton);
		urlPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		mForwardButton = MScanGuiTools.createButton(
			"forward", "Forward", "Go forward one page", null, font, true, false, this
		);
		mForwardButton.setEnabled(false);
		urlPanel.add(mForwardButton);
		urlPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		mReloadButton = MScanGuiTools.createButton(
			"reload", "Reload", "Reload current page", null, font, true, false, this
		);
		mReloadButton.setEnabled(false);
		urlPanel.add(mReloadButton);
		urlPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		mHomeButton = MScanGuiTools.createButton(
			"home", "Home", "Home page", null, font, true, false, this
		);
		urlPanel.add(mHomeButton);
		urlPanel.add(Box.createRigidArea(new Dimension(10, 20)));
		mUrlCombo = new MScanMemComboBox();
		mUrlCombo.setPreferredSize(new Dimension(100, 20));
		mUrlCombo.setMinimumSize(new Dimension(100, 20));
		mUrlCombo.addActionListener(this);
		urlPanel.add(mUrlCombo);
		urlPanel.add(Box.createHorizontalGlue());
		
		mHtmlPanel = new JEditorPane();
		// The pane must be non-editable for clicks on links to fire hyperlink events.
		mHtmlPanel.setEditable(false);
		mHtmlPanel.addHyperlinkListener(this);
		// Delivers the "page" event that ends each load in propertyChange.
		mHtmlPanel.addPropertyChangeListener(this);
		
		mStatusBar = new MScanStatusPanel(this);
		mStatusBar.setPreferredSize(new Dimension(100, 25));
		
		getContentPane().add(urlPanel, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(mHtmlPanel), BorderLayout.CENTER);
		getContentPane().add(mStatusBar, BorderLayout.SOUTH);
		
		// glass panel
		mGlassPanel = new MScanGlassPanel();
		// Used by setPage and propertyChange to block input during loads, and by askExit to refuse
		// exit meanwhile.
		setGlassPane(mGlassPanel);
		
		// updateMenu reads menus and items by position, so the menu bar must exist before any page
		// loads.
		setMenu(); // set menu
		setKeyBindings(); // set key bindings
		pack();
		// A null size makes the window 80% of the screen and shows it.
		setFrame(null);
	}
	
	private void setMenu() {
		
		JMenuBar menuBar = new JMenuBar();
		
		// The platform's menu shortcut key, Ctrl or Command.
		int keyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		
		// FILE -----------------------------------------------
		
		JMenu menu = new JMenu("File");
		menu.setMnemonic(KeyEvent.VK_F);
		
		JMenuItem menuItem = new JMenuItem(
			"Open", MScanGuiTools.getImageIcon("open")
		);
		menuItem.setMnemonic(KeyEvent.VK_O);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, keyMask));
		menuItem.addActionListener(this);
		menu.add(menuItem);
		
		menuItem = new JMenuItem(
			"Save", MScanGuiTools.getImageIcon("save")
		);
		menuItem.setMnemonic(KeyEvent.VK_S);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, keyMask));
		menuItem.addActionListener(this);
		// Item 1 of the File menu; updateMenu enables it by that index once a page has loaded.
		menuItem.setEnabled(false);
		menu.add(menuItem);
		
		menuItem = new JMenuItem(
			"Close", MScanGuiTools.getImageIcon("close")
		);
		menuItem.setMnemonic(KeyEvent.VK_C);
		menuItem.addActionListener(this);
		menuItem.setEnabled(false);
		menu.add(menuItem);
		
		menuItem = new JMenuItem("Close all");
		menuItem.setMnemonic(KeyEvent.VK_L);
		menuItem.addActionListener(this);
		menuItem.setEnabled(false);
		menu.add(menuItem);

		menu.addSeparator();
		
		menuItem = new JMenuItem(
			"Print", MScanGuiTools.getImageIcon("print")
		);
		menuItem.setMnemonic(KeyEvent.VK_P);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, keyMask));
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menu.addSeparator(); 

		menuItem = new JMenuItem(
			"Exit", MScanGuiTools.getImageIcon("exit")
		);
        menuItem.setMnemonic(KeyEvent.VK_X);
        // Exit uses Alt+F4 rather than the platform shortcut key.
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_MASK));
		menuItem.addActionListener(this);
		menu.add(menuItem);
		
		menuBar.add(menu);
		
		// EDIT -----------------------------------------------
		
		menu = new JMenu("Edit");
		menu.setMnemonic(KeyEvent.VK_E);
		
		menuItem = new JMenuItem(
			"Find", MScanGuiTools.getImageIcon("search")
		);
		menuItem.setMnemonic(KeyEvent.VK_F);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, keyMask));
		menuItem.addActionListener(this);
		menu.add(menuItem);
			
		menuBar.add(menu);
		
		// VIEW -----------------------------------------------
		
		menu = new JMenu("View");
		menu.setMnemonic(KeyEvent.VK_E);
		
		menuItem = new JMenuItem(
			"Reload", MScanGuiTools.getImageIcon("reload16")
		);
		menuItem.setMnemonic(KeyEvent.VK_R);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, keyMask));
		menuItem.addActionListener(this);
		menu.add(menuItem);
			
		menuBar.add(menu);
		
		// HISTORY --------------------------------------------
		
		menu = new JMenu("History");
		menu.setMnemonic(KeyEvent.VK_I);
		
		menuItem = new JMenuItem(
			"Back", MScanGuiTools.getImageIcon("back16")
		);
		menuItem.setMnemonic(KeyEvent.VK_B);
		// Back and Forward must remain items 0 and 1 of this menu, as updateMenu enables them by
		// index.
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, keyMask));
		menuItem.addActionListener(this);
		menu.add(menuItem);
		
		menuItem = new JMenuItem(
			"Forward", MScanGuiTools.getImageIcon("forward16")
		);
		menuItem.setMnemonic(KeyEvent.VK_F);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, keyMask));
		menuItem.addActionListener(this);
		menu.add(menuItem);
		
		menu.addSeparator();
		
		menuItem = new JMenuItem(
			"Home", MScanGuiTools.getImageIcon("home16")
		);
		menuItem.setMnemonic(KeyEvent.VK_H);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, keyMask));
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menuBar.add(menu);
		
		// HELP -----------------------------------------------
		
		menu = new JMenu("Help");
		menu.setMnemonic(KeyEvent.VK_H);
		
		menuItem = new JMenuItem(
			"Help", MScanGuiTools.getImageIcon("help")
		);
		menuItem.setMnemonic(KeyEvent.VK_H);
		// F1 with no modifier.
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		menuItem.addActionListener(this);
		menu.add(menuItem);
		menu.addSeparator();

		menuItem = new JMenuItem(
			"About", MScanGuiTools.getImageIcon("about")
		);
		menuItem.setMnemonic(KeyEvent.VK_A);
		menuItem.addActionListener(this);
		menu.add(menuItem);
		
		menuBar.add(menu);
		
		menuBar.setVisible(true);
		setJMenuBar(menuBar);
		mUrlCombo.grabFocus();
	}
	
	private void updateMenu() {
		JMenu menu = null;
		boolean isOpened = false;
		int filesCounter = 0;
		
		// mHtmlPanel is created in doGui, so once the GUI exists this is true and only the history
		// sizes vary.
		isOpened = (mHtmlPanel != null);
		
		// file
		menu = getJMenuBar().getMenu(0);
		menu.getItem(1).setEnabled(isOpened);
		
		// edit
		menu = getJMenuBar().getMenu(1);
		menu.setEnabled(isOpened);
		
		// view
		menu = getJMenuBar().getMenu(2);
		menu.setEnabled(isOpened);
		
		// history
		menu = getJMenuBar().getMenu(3);
		// At page B with back [A] and forward [], Back is enabled and Forward disabled; after
		// Back, forward holds [B] and back is empty, so the states swap.
		menu.getItem(0).setEnabled(isOpened && (mBackList.size() >= 1));
		menu.getItem(1).setEnabled(isOpened && (mForwardList.size() >= 1));
		// carousel buttons
		mBackButton.setEnabled(isOpened && (mBackList.size() >= 1));
		mForwardButton.setEnabled(isOpened && (mForwardList.size() >= 1));
		mReloadButton.setEnabled(isOpened);
	}
	
	private void setFrame(Dimension frameSize) {
		Dimension screenSize = null;
		int width = -1;
		int height = -1;
		// Standalone, closing goes through windowClosing and exit(), which can end the JVM.
		if(mParent == null) {
			setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			addWindowListener(this);
		} else setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		if(frameSize == null) {
			screenSize = getToolkit().getScreenSize();
			// A 1920x1080 screen gives 1536x864 placed at (192, 108).
			width = screenSize.width * 8 / 10;
			height = screenSize.height * 8 / 10;
			setBounds(width / 8, height / 8, width, height);
		}
		// Centering on the screen replaces the offset set above.
		setLocationRelativeTo(null);
		setVisible(true);
	}
	
	public static void main(String[] args) {
		// The optional first argument is the initial URL; with no parent, exit ends the JVM.
		new HtmlViewer(null, APP_NAME, args.length == 0 ? null : args[0]);
    }
}
