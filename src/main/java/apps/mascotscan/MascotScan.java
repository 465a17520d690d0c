package apps.mascotscan;

import apps.datviewer.DatViewer;
import apps.htmlviewer.HtmlViewer;
import apps.mascotscan.tables.FamiliesTableFrame;
import apps.mascotscan.tables.PeptidesTableFrame;
import apps.mascotscan.tables.ProteinsTableFrame;
import apps.mascotscan.tables.QueriesTableFrame;
import apps.mascotscan.tables.SamplesTableFrame;
import apps.mascotscan.tree.ExperimentTree;
import apps.masscalc.MassCalcFrame;
import apps.treeviewer.TreeViewerFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ixvevo.MScanException;
import ixvevo.MScanExceptionGroup;
import ixvevo.jython.MScanJythonTools;
import ixvevo.jython.ui.MScanJythonConsoleWorker;
import ixvevo.jython.ui.MScanJythonMenuItem;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.io.ExpFile;
import ixvevo.ms.exp.io.ExpFileReaderWorker;
import ixvevo.ms.exp.io.ExpFileWriterWorker;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanConfig;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.MScanGlassPanel;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanExternalFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;
import ixvevo.ui.panels.MScanStatusPanel;
import ixvevo.ui.popup.MScanPopupMenuButton;
import ixvevo.ui.tables.MScanTableFrame;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.tabs.MScanPgsTabbedPanePlaf;
import ixvevo.ui.threads.MScanThread;
import ixvevo.ui.threads.MScanWorker;

import org.simplericity.macify.eawt.ApplicationEvent;

/** 
 *  The main frame class.<p>
 */

public final class MascotScan extends MScanFrame implements ChangeListener, MScanWorkerListener {

    // Application name
    static final String APP_NAME = "MScan";
    // Application version
    static final String APP_VERSION = "2.0";
    // Application date
    static final String APP_DATE = "14.09.2016";
    // Application information
    static final String APP_INFO = "\n\nAlex Sample 2004-2016\n\nDemo Laboratory\nExample College";
    // Current experiment
    public Experiment mExperiment = null;
    // Previous experiment
    public Experiment mUndoExperiment = null;
    // Experiments
    public Vector<Experiment> mExperiments = null;
    // Undo experiments
    public Vector<Experiment> mUndoExperiments = null;
    // Current experiment index
    public int mExperimentIndex = 0;
    // Configuration
    public MascotScanConfig mConfig = null;
    // Toolbars
    public JToolBar mFileToolbar = null, mScanToolbar = null, mDataToolbar = null,
    mImportExportToolbar = null, mToolsToolbar = null, mHelpToolbar = null;
    // Jython menu
    public JMenu mJythonMenu = null;

    /*
     *  Constructor.
     *
     *  @param args arguments
     */

    public MascotScan(String args[]) {
        super(APP_NAME);
        // Default initialization
        mConfig = MascotScanConfig.initConfig();
        // Create GUI
        Runnable guiMaker = new Runnable() {public void run() {doGui(); addExperiment();}};
        // The GUI is built later on the Swing event thread. addExperiment runs after doGui because
        // it needs the tab pane, menus and toolbars that doGui creates.
        SwingUtilities.invokeLater(guiMaker);
    }

    /*
     *  Action event listener.
     *
     *  @param evt event
     */

    public void actionPerformed(ActionEvent evt) {
        int n = -1, currentTabIndex = -1, newTabIndex = -1;
        JInternalFrame[] frames = null;
        StatsFrame statsFrame = null;
        MScanJythonConsoleWorker jconsoleWorker = null;

        //
        //  Jython menu items:
        //
        if((evt.getSource() instanceof MScanJythonMenuItem) || (evt.getActionCommand().equals("Jython console"))) {
            // Input is blocked while the Jython console starts. workerFinished or workerError
            // unblocks it.
            mGlassPanel.activate(true);
            mStatusBar.setIndeterminate(true);
            mStatusBar.setStatus("Initializing Jython...");
            // Start Jython console worker
            jconsoleWorker = new MScanJythonConsoleWorker(this, new MascotScanJythonSession(this), (!(evt.getSource() instanceof MScanJythonMenuItem) ? null : (MScanJythonMenuItem)evt.getSource()));
            jconsoleWorker.addWorkerListener(this);
            jconsoleWorker.start();
        }
        else if(evt.getActionCommand().equals("Update menu")) MScanJythonTools.createJythonMenu(mJythonMenu, this);

        //
        //  File menu:
        //
        if(evt.getActionCommand().equals("New")) new ExperimentPropertiesFrame(mDesktop, true);
        else if(evt.getActionCommand().equals("Open")) openExperiment(null);
        else if(evt.getActionCommand().equals("Reload")) {
            // Reload only works for an experiment that came from a file.
            if((mExperiment.getFilename() != null) && (mExperiment.getFilename().length() > 0)) openExperiment(mExperiment.getFilename());
        }
        else if(Character.isDigit(evt.getActionCommand().charAt(0))) {
            n = -1;
            // Experiment index
            n = Integer.parseInt(evt.getActionCommand().substring(0, evt.getActionCommand().indexOf(":")));
            // Recent file labels read "n: name" with n counted from 1, so the index is n - 1.
            // Example: "3: run.exp" opens recent file 2.
            openExperiment(mConfig.getRecentFile(n - 1));
        }
        else if(evt.getActionCommand().equals("Clear list")) {
            mConfig.clearRecentFiles();
            // Update menu
            updateMenu();
        }
        else if(evt.getActionCommand().equals("Save")) saveExperiment();
        else if(evt.getActionCommand().equals("Queries list")) {
            QueriesExportFrame exportFrame = new QueriesExportFrame(mDesktop);
            exportFrame.setVisible(true);
        }
        else if(evt.getActionCommand().equals("Peptides & proteins list")) {
            PeptidesExportFrame exportFrame = new PeptidesExportFrame(mDesktop);
            exportFrame.setVisible(true);
        }
        else if(evt.getActionCommand().equals("Protein sequences")) {
            // Check which menu item was selected (import or export)
            if((evt.getSource() == ((JMenu)getJMenuBar().getMenu(0).getItem(8)).getItem(0)) ||
                    (evt.getSource() == ((MScanPopupMenuButton)mImportExportToolbar.getComponent(0)).getMenuComponent(0))) {
                // The Import submenu is File menu index 8, counting separators as items. Its first
                // entry, like the first entry of the import toolbar popup, means import. Every
                // other source with this command is an export entry.
                ProteinSequencesImportFrame importFrame = new ProteinSequencesImportFrame(mDesktop);
                importFrame.setVisible(true);
            }
            else {
                ProteinSequencesExportFrame exportFrame = new ProteinSequencesExportFrame(mDesktop);
                exportFrame.setVisible(true);
            }
        }
        else if(evt.getActionCommand().equals("Protein families")) {
            // Check which menu item was selected (import or export)
            if((evt.getSource() == ((JMenu)getJMenuBar().getMenu(0).getItem(8)).getItem(1)) ||
                    (evt.getSource() == ((MScanPopupMenuButton)mImportExportToolbar.getComponent(0)).getMenuComponent(1)))
                importFamilies();
            else exportFamilies();
        }
        else if(evt.getActionCommand().equals("Close")) closeExperiment(true);
        else if(evt.getActionCommand().equals("Close all")) {
            if(JOptionPane.showInternalConfirmDialog(mDesktop, "All experiments will be closed. Do you want to continue?",
                    "Close experiments", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                currentTabIndex = mExperiments.size();
                // The count is taken before the loop because each call shrinks mExperiments. Each
                // call closes whichever experiment is current at that moment.
                for(int i = 0;i < currentTabIndex;i++) closeExperiment(false);
            }
        }
        else if(evt.getActionCommand().startsWith("CloseTab")) {
            currentTabIndex = -1;
            newTabIndex = -1;
            // Show as active tab which should be closed, close and set previously active tab
            currentTabIndex = mTabPanel.getSelectedIndex();
            // The command is "CloseTab" followed by the tab index, so the digits start at offset
            // 8. Example: "CloseTab4" gives 4.
            newTabIndex = Integer.parseInt(evt.getActionCommand().substring(8));
            // The tab to close is made current first, because closeExperiment always acts on the
            // current experiment.
            mTabPanel.setSelectedIndex(newTabIndex);
            selectExperiment();
            // If closing was refused, the tab that was active before is restored.
            if(closeExperiment(true) == false) mTabPanel.setSelectedIndex(currentTabIndex);
            else {
                // Removing a tab left of the previously active one shifts that tab down by one.
                // Example: active 3, close 1, reselect 2. If the closed tab was the active one,
                // the pane's own choice after removal is kept.
                if(newTabIndex != currentTabIndex) mTabPanel.setSelectedIndex((newTabIndex < currentTabIndex ? currentTabIndex - 1 : currentTabIndex));
            }
            selectExperiment();
        }
        else if(evt.getActionCommand().equals("Print")) printTable();
        else if(evt.getActionCommand().equals("Exit")) closeApp();

        //
        //  Edit menu:
        //
        else if(evt.getActionCommand().equals("Undo")) getUndo();
        else if(evt.getActionCommand().equals("Find")) toggleFindPanel(true);
        else if(evt.getActionCommand().equals("Configuration")) {
            PreferencesFrame prefFrame = new PreferencesFrame(mDesktop);
            prefFrame.setVisible(true);
            // Set new configuration
            if(prefFrame.getValue() == 1) setConfig(prefFrame.getMascotScanConfig());
            prefFrame.close();
        }

        //
        //  Data menu:
        //
        else if(evt.getActionCommand().equals("Find peptides")) {
            PeptidesFindFrame peptidesFindFrame = new PeptidesFindFrame(mDesktop, null);
            peptidesFindFrame.setVisible(true);
        }
        else if(evt.getActionCommand().equals("Filter peptides")) {
            PeptidesFilterFrame peptidesFilterFrame = new PeptidesFilterFrame(mDesktop);
            peptidesFilterFrame.setVisible(true);
        }
        else if(evt.getActionCommand().equals("Update peptides")) {
            PeptidesUpdateFrame peptidesUpdateFrame = new PeptidesUpdateFrame(mDesktop);
            peptidesUpdateFrame.setVisible(true);
        }
        else if(evt.getActionCommand().equals("Find proteins")) {
            ProteinsFindFrame proteinsFindFrame = new ProteinsFindFrame(mDesktop);
            proteinsFindFrame.setVisible(true);
        }
        else if(evt.getActionCommand().equals("Filter proteins")) {
            ProteinsFilterFrame2 proteinsFilterFrame = new ProteinsFilterFrame2(mDesktop);
            proteinsFilterFrame.setVisible(true);
        }
        else if(evt.getActionCommand().equals("Update proteins")) {
            ProteinsUpdateFrame proteinsUpdateFrame = new ProteinsUpdateFrame(mDesktop);
            proteinsUpdateFrame.setVisible(true);
        }
        else if(evt.getActionCommand().equals("Filter families")) {
            FamiliesFilterFrame familiesFilterFrame = new FamiliesFilterFrame(mDesktop);
            familiesFilterFrame.setVisible(true);
        }
        else if(evt.getActionCommand().equals("Create families")) {
            // Check if families already exist
            if(mExperiment.hasFamilies()) {
                // Creating families replaces existing ones, so the user must confirm first.
                if(JOptionPane.showInternalOptionDialog(mDesktop, "The existing families will be removed.\nDo you want to continue?",
                        "MScan", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null) == JOptionPane.NO_OPTION) return;
            }
            // Create frame
            FamiliesCreateFrame frame = new FamiliesCreateFrame(mDesktop);
            frame.setVisible(true);
        }
        else if(evt.getActionCommand().indexOf("Cluster samples") != -1) {
            // The "(proteins)" and "(peptides)" menu items share this branch; the label picks the
            // mode.
            boolean prot = evt.getActionCommand().indexOf("proteins") != -1;
            // Start samples clustering worker
            SamplesClusteringWorker clusterWorker = new SamplesClusteringWorker(this, mExperiment.getSamples(), prot);
            clusterWorker.start();
        }
        else if(evt.getActionCommand().equals("FDR estimation")) {
            FDRFrame fdrFrame = new FDRFrame(mDesktop);
            fdrFrame.setVisible(true);
        }
        else if(evt.getActionCommand().equals("RT normalization")) {
            RtNormalizationFrame rtNormalFrame = new RtNormalizationFrame(mDesktop);
            rtNormalFrame.setVisible(true);
        }
        else if(evt.getActionCommand().equals("iTRAQ")) {
            iTraqFrame frame = new iTraqFrame(mDesktop, null);
            frame.setVisible(true);
        }
        else if(evt.getActionCommand().equals("Spectral counting")) {
            SpectralCountFrame frame = new SpectralCountFrame(mDesktop);
            frame.setVisible(true);
        }
        else if(evt.getActionCommand().equals("Statistics")) {
            frames = null;
            statsFrame = null;
            // Check if Statistics frame exists
            if(((frames = mDesktop.getFrames("Statistics")) != null) && (frames.length > 0)) mDesktop.activateFrame(frames[0]);
            else {
                statsFrame = new StatsFrame(mDesktop);
                statsFrame.setVisible(true);
            }
        }

        //
        //  Tools menu:
        //
        else if(evt.getActionCommand().equals("Protein digestion")) new ProteinsDigestFrame(mDesktop, getSelectedProteins(true));
        else if(evt.getActionCommand().equals("Protein alignment")) new AlignmentFrame(mDesktop, getSelectedProteins(true));
        else if(evt.getActionCommand().equals("Protein clustering")) {
            // Check if protein sequences info exits
            if(mExperiment.hasProteinsInfo()) {
                // Without a protein selection in the active table, every protein of the samples
                // selected in the experiment tree is used. The "N/A" placeholder entry is left
                // out.
                LinkedHashMap<String, MsMsProteinHit> proteinsHash = null;
                int[] index = null;
                // Get selected proteins
                if((proteinsHash = getSelectedProteinsHash(true)) == null) {
                    // Get selected sample index
                    index = mDesktop.getExperimentFrame().getSelection();
                    proteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
                    // Get proteins
                    mExperiment.getProteins(proteinsHash, index[0], index[1]);
                    // Remove "N/A" entry
                    proteinsHash.remove("N/A");
                }
                // The tree viewer opens only when at least one protein remains.
                if((proteinsHash != null) && (proteinsHash.size() > 0)) new TreeViewerFrame(mDesktop,
                        new Vector<MsMsProteinHit>(proteinsHash.values()));
            }
            else JOptionPane.showInternalMessageDialog(mDesktop, "Protein sequences not loaded", getAppName() + " error", JOptionPane.ERROR_MESSAGE);
        }
        else if(evt.getActionCommand().equals("Mass calculator")) new MassCalcFrame(mDesktop);

        //
        //  Tools menu:
        //
        else if(evt.getActionCommand().equals("DAT viewer")) new DatViewer(this);

        //
        //  Help menu:
        //
        else if(evt.getActionCommand().equals("About")) showAbout();
        else if(evt.getActionCommand().equals("Help")) getHelp(null);

        //
        //  Pop-up menus:
        //
        else if(evt.getActionCommand().equals("Samples")) {
            // Get parent frame
            MascotScan parent = (MascotScan)mDesktop.getRootPane().getParent();
            // Create table frame
            MScanTableFrameWorker.createTable(parent, new SamplesTableFrame(mDesktop));
        }
        else if(evt.getActionCommand().equals("Prot. families")) {
            MScanTableFrameWorker.createTable(this, new FamiliesTableFrame(mDesktop, mDesktop.getExperimentFrame().getSelection(), null, null));
        }
        else if(evt.getActionCommand().equals("Proteins")) {
            MScanTableFrameWorker.createTable(this, new ProteinsTableFrame(mDesktop, mDesktop.getExperimentFrame().getSelection(), null, null));
        }
        else if(evt.getActionCommand().equals("Peptides")) {
            MScanTableFrameWorker.createTable(this, new PeptidesTableFrame(mDesktop, null, mDesktop.getExperimentFrame().getSelection(), null, null));
        }
        else if(evt.getActionCommand().equals("Queries")) {
            MScanTableFrameWorker.createTable(this, new QueriesTableFrame(mDesktop, null, mDesktop.getExperimentFrame().getSelection(), null));
        }
        else if(evt.getActionCommand().equals("Scan")) new ScanFrame(mDesktop);
    }

    /*
     *  Worker listener interface. Called when worker is finished its job.
     *
     *  @param worker worker
     */

    public void workerFinished(MScanWorker worker) {
        Experiment experiment = null;
        boolean newTab = false;

        // Lifts the input blocker and clears the progress shown when the worker started.
        mGlassPanel.deactivate(true);
        // Clear status
        mStatusBar.resetStatus();

        //
        //  Process worker data:
        //
        if(worker instanceof ExpFileReaderWorker) {
            // Save experiment
            experiment = ((ExpFileReaderWorker)worker).getExperiment();
            // A reader worker started from openExperiment carries the user's new tab or current
            // tab choice through to here.
            newTab = ((ExpFileReaderWorker)worker).getNewTab();
            if(experiment != null) setExperiment(experiment, newTab);
        }
        else if(worker instanceof ExpFileWriterWorker) {
            // Assumes the current experiment is still the one the writer saved. The tab title
            // stays the experiment name; file name and tooltip show the saved path.
            mDesktop.setName(mExperiment.getFilename());
            setTitle(getAppName() + " - [" + mExperiment.getFilename() + "]");
            mTabPanel.setToolTipTextAt(mExperimentIndex, "File: " + mExperiment.getFilename());
            // Experiment saved, add to recent files
            mConfig.addRecentFile(mExperiment.getFilename());
            // Update menu
            updateMenu();
        }

        // Check for Jython console worker
        if(worker instanceof MScanJythonConsoleWorker) {
            // This is a separate check, not part of the chain above. It ends the indeterminate
            // progress set when the console was requested, then runs the chosen menu command, if
            // any.
            mStatusBar.setIndeterminate(false);
            // Show console
            ((MScanJythonConsoleWorker)worker).getConsole().setVisible(true);
            // Run initial command (if any chosen)
            MScanJythonTools.runCommand(((MScanJythonConsoleWorker)worker).getInterpreter(),
                    ((MScanJythonConsoleWorker)worker).getCommand());
        }
    }

    /*
     *  Worker error interface. Called when worker returns an error.
     *
     *  @param worker worker
     *  @param mse MScan exception
     */

    public void workerError(MScanWorker worker, MScanException mse) {
        // The input blocker must be lifted on error too, or the window stays blocked.
        mGlassPanel.deactivate(true);
        // Clear status
        mStatusBar.resetStatus();
        JOptionPane.showInternalMessageDialog(mDesktop, mse.toString(), getAppName() + " error", JOptionPane.ERROR_MESSAGE);
    }

    /*
     *  Chage event listener.
     *
     *  @param evt event
     */

    public void stateChanged(ChangeEvent evt) {
        if((evt.getSource() == mTabPanel) && (mTabPanel != null)) selectExperiment();
    }

    /*
     *  Called when quit action is evoked.
     *
     *  @param evt window event
     */

    public void windowClosing(WindowEvent evt) {closeApp();}

    /*
     *  Called when quit action is evoked.
     *
     *  @param evt Application event
     */

    public void handleQuit(ApplicationEvent evt) {closeApp();}

    /*
     *  Called when About action is evoked.
     *
     *  @param evt Application event
     */

    public void handleAbout(ApplicationEvent evt) {
        showAbout();
        evt.setHandled(true);
    }

    /*
     *  Called when preferences menu item is evoked.
     *
     *  @param evt Application event
     */

    public void handlePreferences(ApplicationEvent evt) {
        PreferencesFrame prefFrame = new PreferencesFrame(mDesktop);
        prefFrame.setVisible(true);
        // Set new configuration
        if(prefFrame.getValue() == 1) setConfig(prefFrame.getMascotScanConfig());
        prefFrame.close();
    }

    /*
     *  Returns name of the application.
     *
     *  @return application name
     */

    public String getAppName() {return(APP_NAME);}

    /*
     *  Returns version of the application.
     *
     *  @return application version
     */

    public String getAppVersion() {return(APP_VERSION + " (" + APP_DATE + ")");}

    /*
     *  Returns current configuration.
     *
     *  @return current configuration
     */

    public MScanConfig getConfig() {return(mConfig);}

    /*
     *  Shows the given help page in the help viewer.
     *
     *  @param helpStr help page name
     */

    public void getHelp(String helpStr) {
        String appPath = null, indexStr = null;
        File helpFile = null;
        HtmlViewer helpFrame = null;

        // Set default skeleton file (if have not been chosen)
        if(helpStr == null) helpStr = "index";
        // Help pages are read from help/MScan/<name>.html under the application directory. A null
        // name opens index.html.
        appPath = MScanSystemTools.getAppDir(getClass());
        // Set help path
        helpStr = appPath + File.separatorChar + "help" + File.separatorChar + "MScan" + File.separatorChar + helpStr + ".html";
        helpFile = new File(helpStr);

        // Check if help skeleton file exists
        if(helpFile.exists() && helpFile.canRead() && !helpFile.isDirectory()) {
            // Set help URL
            helpStr = "file:///" + helpStr;
            // Set index URL
            indexStr = "file:///" + appPath + File.separatorChar + "help" + File.separatorChar + "MScan" + File.separatorChar + "index" + ".html";
            // Check if help file is already opened
            if((helpFrame = HtmlViewer.getFrame(this, "MScan help")) != null) {
                // Make visible (just in case or someone would hide it)
                helpFrame.setVisible(true);
                // An open help viewer is reused and just switched to the new page.
                helpFrame.setPage(helpStr);
            }
            else helpFrame = new HtmlViewer(this, "MScan help", helpStr, indexStr, MScanGuiTools.getImageIcon("help"));
        }
        else JOptionPane.showInternalMessageDialog(mDesktop, "Unable to open help!", "MScan error", JOptionPane.ERROR_MESSAGE);
    }

    /*
     *  Searches current peptide/protein table.
     *
     *  @param str string to search
     *  @param up search direction
     *  @param exact exact search
     */

    public void find(String str, boolean up, boolean exact) {
        JInternalFrame frame = null;
        String lastSearchStr = null;
        boolean proteinsSearch = false;

        // Get new search string
        if((str == null) || ((str = str.trim()).length() == 0)) return;

        // Check if current frame exists and it is MScanTableFrame
        if(((frame = mDesktop.getSelectedFrame()) != null) &&
                (frame instanceof MScanTableFrame)) {
            // Check if search should be done in proteins table
            lastSearchStr = (proteinsSearch = (frame instanceof ProteinsTableFrame) ? true : false) ?
                    mConfig.mLastProteinSearch : mConfig.mLastSequenceSearch;
                    // The search string is upper-cased. After the "not found" dialog the table
                    // frame is reselected because the dialog takes the selection. The last search
                    // is stored per table kind even when nothing was found.
                    if(!((MScanTableFrame)frame).find(str.toUpperCase(), up, exact)) {
                        JOptionPane.showInternalMessageDialog(mDesktop, "Cannot find string " + str, getAppName(), JOptionPane.INFORMATION_MESSAGE);
                        try {
                            frame.setSelected(true);
                        }
                        catch(PropertyVetoException pve) {}
                        toggleFindPanel(true);
                    }
                    // Save current search
                    if(proteinsSearch) mConfig.mLastProteinSearch = str;
                    else mConfig.mLastSequenceSearch = str;
        }
    }

    /*
     *  Toggles find panel.
     *
     *  @param fullView full view
     */

    public void toggleFindPanel(boolean fullView) {
        mStatusBar.getFindPanel().toggleView(true);
    }

    /*
     *  Finds panel toggled action.
     *
     *  @param fullView full view
     */

    public void findPanelToggled(boolean fullView) {}

    /*
     *  Returns current experiment.
     *
     *  @return current experiment
     */

    public Experiment getExperiment() {return(mExperiment);}

    /*
     *  Returns number of opened experiments.
     *
     *  @return number of opened experiments
     */

    public int getExperimentCount() {return(mExperiments == null ? 0 : mExperiments.size());}

    /*
     *  Selects experiment based on tab panel index.
     */

    public void selectExperiment() {selectExperiment(-1);}

    /*
     *  Selects experiment based on given index.
     *
     *  @param index experiment index
     */

    public void selectExperiment(int index) {
        // Get experiment index
        mExperimentIndex = (index == -1 ? mTabPanel.getSelectedIndex() : index);
        // All three vectors and the tab pane share the same index. Switching experiment also
        // switches the desktop that every dialog and table uses.
        mExperiment = mExperiments.get(mExperimentIndex);
        mUndoExperiment = mUndoExperiments.get(mExperimentIndex);
        // Get MScan desktop used for this experiment
        mDesktop = mDesktops.get(mExperimentIndex);
        // Update GUI
        setTitle(getAppName() + " - [" + ((mExperiment.getFilename() == null) || (mExperiment.getFilename().length() == 0) ? "no file" : mExperiment.getFilename()) + "]");
        if(!mTabPanel.getTitleAt(mExperimentIndex).startsWith(mExperiment.getName() + " #")) mTabPanel.setTitleAt(mExperimentIndex, mExperiment.getName());
        mTabPanel.setToolTipTextAt(mExperimentIndex, "<html><b>File:</b> " + mDesktop.getName() + "</html>");
        // Update menu
        updateMenu();
    }

    /*
     *  Adds experiment.
     *
     *  @param newExperiment new experiment
     *  @param newTab open in new tab
     */

    public void setExperiment(Experiment newExperiment, boolean newTab) {
        JSplitPane splitPane = null;
        String experimentTitle = null;
        int experimentNr = 2;

        if(newExperiment != null) {
            // With newTab a fresh slot is added and selected first; otherwise the current slot is
            // reused and its frames are removed. Either way the experiment replaces the one at
            // mExperimentIndex.
            if(newTab) {
                // Add new tab
                addExperiment();
            }
            else {
                // Clear previous experiment
                mDesktop.removeAllFrames();
            }

            // Set modified flag
            newExperiment.setModified(true);
            // Save current experiment
            mExperiments.set(mExperimentIndex, newExperiment);
            // Clear current undo
            mUndoExperiments.set(mExperimentIndex, null);
            // Desktop name - name of loaded file
            mDesktop.setName(newExperiment.getFilename() == null || newExperiment.getFilename().length() == 0 ? "no file" : newExperiment.getFilename());
            // Update recent files list
            if((newExperiment.getFilename() != null) && (newExperiment.getFilename().length() > 0)) mConfig.addRecentFile(newExperiment.getFilename());
            // Check if experiment with the same name already exists
            experimentTitle = newExperiment.getName();
            if((mExperiments.size() > 1) && existsExperimentLabel(experimentTitle)) {
                while(true) {
                    if(existsExperimentLabel(newExperiment.getName() + " #" + experimentNr)) experimentNr++;
                    else break;
                }
                experimentTitle = newExperiment.getName() + " #" + experimentNr;
            }
            // Set experiment title
            mTabPanel.setTitleAt(mExperimentIndex, experimentTitle);
            mTabPanel.setToolTipTextAt(mExperimentIndex, "File: " + mDesktop.getName());
            // selectExperiment refreshes mExperiment and mDesktop from the vectors before the tree
            // is rebuilt.
            selectExperiment();
            // Create experiment tree in active split pane
            splitPane = (JSplitPane)mDesktop.getParent();
            // The desktop is the right side of the split pane created in addExperiment, so its
            // parent is that pane. The tree on the left is replaced to show the new experiment.
            // 170 is the divider position in pixels.
            splitPane.setLeftComponent(new ExperimentTree(mDesktops, mExperiments, mExperimentIndex));
            splitPane.setDividerLocation(170);
            splitPane.setLastDividerLocation(1);
            splitPane.requestFocus();
        }
    }

    /*
     *  Adds experiment.
     */

    private void addExperiment() {
        MScanDesktop newDesktop = null;
        JSplitPane splitPane = null;
        Experiment newExperiment = null;
        String experimentName = null;
        int experimentNr = 2;

        // Check if first experiment is loaded
        if(mExperiments == null) {
            mExperiments = new Vector<Experiment>(1);
            mUndoExperiments = new Vector<Experiment>(1);
            mDesktops = new Vector<MScanDesktop>(1);
        }

        // Generate new experiment name
        experimentName = "New experiment";
        // While other experiments are open, the name gets a number from 2 up, skipping tab labels
        // already used. Example: "New experiment" and "New experiment 2" exist, giving "New
        // experiment 3".
        if(mExperiments.size() > 0) {
            while(true) {
                if(existsExperimentLabel(experimentName + " " + experimentNr)) experimentNr++;
                else break;
            }
            experimentName = experimentName + " " + experimentNr;
        }

        // Create new instance of experiment and add it to the set
        newExperiment = Experiment.createEmpty(experimentName, mConfig.mDb, mConfig.mDbEngine);
        // Experiment, undo slot and desktop are appended before the tab is added and selected. Tab
        // selection can fire stateChanged, which reads all three vectors at the selected index.
        mExperiments.add(newExperiment);
        mUndoExperiments.add(null);

        // Create new desktop
        newDesktop = new MScanDesktop(this, "no file");
        mDesktops.add(newDesktop);

        // Create split pane and add it to active tab
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new ExperimentTree(mDesktops, mExperiments, (mExperiments.size() - 1)), newDesktop);
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerLocation(170);
        splitPane.setLastDividerLocation(1);
        // Add actual tab
        mTabPanel.addTab(newExperiment.getName(), null, splitPane, "File: no file");
        // Set active tab
        mTabPanel.setSelectedIndex((mExperiments.size() - 1));
        // Create log frame
        newDesktop.setLogFrame();
        // The log frame must exist before selection, since openExperiment writes into it.
        selectExperiment();
    }

    /*
     *  Closes experiment.
     *
     *  @param ask ask for closing
     *  @return true for success, otherwise false
     */

    private boolean closeExperiment(boolean ask) {
        // Closes the experiment at mExperimentIndex. It removes the same index from mExperiments,
        // mUndoExperiments and mDesktops, so the three vectors and the tabs stay aligned. Unless
        // ask is true and the experiment is modified, it never prompts. When the last experiment
        // goes, a fresh empty one is added first, so at least one tab always exists. The fresh one
        // takes index 0 in the vectors while the old tab still sits at pane index 0, and removing
        // that tab lines them up again.
        if(ask && (mExperiment.isModified() &&
                (JOptionPane.showInternalConfirmDialog(mDesktop, "The current experiment will be closed. Do you want to continue?",
                        "Close experiment", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION))) return(false);

        // Remove all frames
        mDesktop.removeAllFrames();
        // Remove current experiment
        mExperiments.remove(mExperimentIndex);
        // Remove undo experiment
        mUndoExperiments.remove(mExperimentIndex);
        // Remove current desktop
        mDesktops.remove(mExperimentIndex);

        // If last experiment has been removed
        if(mExperiments.size() == 0) {
            // Add new tab
            addExperiment();
            // Remove old tab
            mTabPanel.remove(mExperimentIndex);
        }
        // Remove current experiment
        else {
            // Removing the tab moves the pane selection to a neighbour, which is then read back
            // into the current experiment fields.
            mTabPanel.remove(mExperimentIndex);
            selectExperiment();
        }

        System.gc();
        return(true);
    }

    /*
     *  Opens some experiment.
     *
     *  @param filename filename
     */

    private void openExperiment(String filename) {
        MScanJFileChooser fileChooser = null;
        ExpFileReaderWorker worker = null;
        boolean newTab = false;
        int fileFormat = -1, selectedOption = -1;

        // Ask for location only if current experiment is modified
        if(mExperiment.isModified()) {
            // Select where to open experiment
            if(((selectedOption = JOptionPane.showInternalOptionDialog(mDesktop, "Please select where do you want to open the experiment?",
                    "MScan", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[] {"New tab",
                    "Current tab", "Cancel"}, "New tab")) == JOptionPane.CANCEL_OPTION) || (selectedOption == JOptionPane.CLOSED_OPTION)) return;
            // The option order maps New tab to YES, Current tab to NO and Cancel to CANCEL.
            // Closing the dialog also cancels. An unmodified experiment is always replaced in the
            // current tab without asking.
            newTab = (selectedOption == JOptionPane.YES_OPTION ? true : false);
        }

        // Show file chooser if file has not been selected
        if(filename == null) {
            // A cancelled chooser leaves filename null, so nothing is loaded.
            fileChooser = new MScanJFileChooser(mConfig.mExpDir);
            // Set file format extension filter
            fileChooser.setFileFilters(ExpFile.getFileFormats(false));
            if(fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                // Get current directory
                mConfig.mExpDir = fileChooser.getSelectedFile().getParent();
                // Get filename
                filename = fileChooser.getSelectedFile().getPath();
            }
        }

        if(filename != null) {
            mGlassPanel.activate(true);
            // Progress runs 0 to 100. Input stays blocked until the worker reports back.
            mStatusBar.setRange(0, 100);
            mStatusBar.setStatus("Loading experiment...", 0);
            // Add filename to log frame
            mDesktop.prepareLogFrame("READING EXPERIMENT: " + filename + "\n");
            // Get file format
            fileFormat = ExpFile.getFileFormat(MScanSystemTools.getExtension(filename));
            // Start worker for reading file
            worker = new ExpFileReaderWorker(this, filename, fileFormat, newTab);
            worker.setProgressArea(mDesktop.getLogArea());
            worker.addWorkerListener(this);
            worker.start();
        }
    }

    /*
     *  Saves some experiment.
     */

    private void saveExperiment() {
        MScanJFileChooser fileChooser = null;
        ExpFileWriterWorker worker = null;
        String defName = "";
        int fileFormat = -1;

        // Create new file chooser
        fileChooser = new MScanJFileChooser(mConfig.mExpDir);
        fileChooser.setFileFilters(ExpFile.getFileFormats(true));
        // If the current file has the extension of format 0, suggest the extension of format 1 instead
        if((mExperiment.getFilename() != null) && (mExperiment.getFilename().length() > 0)) {
            defName = mExperiment.getFilename();
            // The extension is compared without its leading dot.
            if(MScanSystemTools.getExtension(defName).substring(1).equals(ExpFile.getExtension(0)))
                defName = MScanSystemTools.replaceExtension(defName, ExpFile.getExtension(1));
        }
        else defName = "";
        // Set default filename
        fileChooser.setSelectedFile(new File(defName));
        // Get filename set by user
        if(fileChooser.showSaveDialog(mDesktop) == JFileChooser.APPROVE_OPTION) {
            // Get current directory
            mConfig.mExpDir = fileChooser.getSelectedFileWithExt().getParent();
            // Create worker to export data
            mGlassPanel.activate(true);
            // The directory is remembered before writing, even if the write later fails.
            mStatusBar.setRange(0, 100);
            mStatusBar.setStatus("Writing experiment...", 0);
            // Get file format
            fileFormat = ExpFile.getFileFormat(MScanSystemTools.getExtension(fileChooser.getSelectedFileWithExt().getPath()));
            worker = new ExpFileWriterWorker(this, mExperiment, fileChooser.getSelectedFileWithExt().getPath(), fileFormat);
            worker.addWorkerListener(this);
            worker.start();
        }
    }

    /*
     *  Checks if exists tab with desired label (name).
     *
     *  @param experimentName experiment name
     *  @return true if experiment with the same name already exsits
     */

    public boolean existsExperimentLabel(String experimentName) {
        // Compares tab labels, which may differ from experiment names; existsExperiment compares
        // names.
        boolean exists = false;

        // Search tabs for label (experiment name)
        for(int i = 0;i < mTabPanel.getTabCount();i++) {
            if(mTabPanel.getTitleAt(i).equals(experimentName)) {
                exists = true;
                break;
            }
        }
        return(exists);
    }

    /*
     *  Checks if exists experiment with desired name.
     *
     *  @param experimentName experiment name
     *  @return true if experiment with the same name already exsits
     */

    public boolean existsExperiment(String experimentName) {
        boolean exists = false;

        if(mExperiments != null) {
            // Search experiments for label (experiment name)
            for(int i = 0;i < mExperiments.size();i++) {
                if(mExperiments.get(i).getName().equals(experimentName)) {
                    exists = true;
                    break;
                }
            }
        }
        return(exists);
    }

    /*
     *  Suggests next experiment name incrementing given name.
     *
     *  @param experimentName experiment name
     *  @return suggested experiment name
     */

    public String nextExperimentName(String experimentName) {
        // Example: with "Exp" and "Exp 2" present, "Exp 3" is returned. An unused name comes back
        // unchanged.
        int experimentNr = 2;

        // Check if this experiment name already exists
        if((mExperiments.size() > 0) && existsExperiment(experimentName)) {
            while(true) {
                if(existsExperiment(experimentName + " " + experimentNr)) experimentNr++;
                else break;
            }
            // Return available name
            return(experimentName + " " + experimentNr);
        }
        else return(experimentName);
    }

    /*
     *  Creates backup copy to allow Undo command.
     *
     *  @param worker worker
     */

    public void setUndo(MScanWorker worker) {
        Experiment undoExperiment = null;
        String msg = null;

        // With a worker, its status text is saved and restored around the copy and the menu is not
        // refreshed here. Without one, selectExperiment refreshes the menu so Undo becomes
        // enabled.
        if(mConfig.mEnableUndo) {
            if(worker != null) {
                // Save current message
                msg = worker.mStatusBar.getText();
                worker.updateProgress("Creating undo...");
                worker.setIndeterminate(true);
            }
            // The undo slot gets a new Experiment built from the current one. Only one level is
            // kept, per experiment.
            undoExperiment = new Experiment(mExperiment);
            mUndoExperiments.set(mExperimentIndex, undoExperiment);

            // Update menu
            if(worker == null) selectExperiment();
            // Set previous progress value
            if(worker != null) {
                worker.updateProgress(msg);
                worker.setIndeterminate(false);
            }
        }
    }

    /*
     *  Restore previous data.
     */

    public void getUndo() {
        // Undo goes through setExperiment in the current tab, which clears the undo slot and marks
        // the experiment modified.
        if(mConfig.mEnableUndo && (mUndoExperiment != null)) setExperiment(mUndoExperiment, false);
    }

    /*
     *  Resets Undo command.
     *
     *  @param worker worker
     */

    public void resetUndo(MScanWorker worker) {
        // Only the menu is refreshed here, and only when no worker is given.
        if(mConfig.mEnableUndo) {
            mUndoExperiments.set(mExperimentIndex, null);

            // Update menu
            if(worker == null) selectExperiment();
        }
    }

    /*
     *  Gets current selected proteins families.
     *
     *  @return vector with selected proteins families
     */

    public Vector<MsMsProteinFamily> getSelectedFamilies() {
        JInternalFrame activeFrame = null;
        Vector<MsMsProteinFamily> familiesList = null;

        // Check if there any selected objects from families
        if(((activeFrame = mDesktop.getSelectedFrame()) != null) &&
                (activeFrame instanceof FamiliesTableFrame)) familiesList = ((FamiliesTableFrame)activeFrame).getSelectedFamilies();

        return(familiesList);
    }

    /*
     *  Gets current selected proteins families as a hash.
     *
     *  @return hash with selected proteins families
     */

    public LinkedHashMap<String, MsMsProteinFamily> getSelectedFamiliesHash() {
        Vector<MsMsProteinFamily> familiesList = null;
        LinkedHashMap<String, MsMsProteinFamily> familiesHash = null;

        // Check if there any selected objects from families
        if((familiesList = getSelectedFamilies()) != null) {
            familiesHash = new LinkedHashMap<String, MsMsProteinFamily>(familiesList.size());
            for(int i = 0;i < familiesList.size();i++) {
                familiesHash.put(familiesList.get(i).getId(), familiesList.get(i));
            }
        }

        return(familiesHash);
    }

    /*
     *  Gets current selected proteins.
     *
     *  @param removeNA remove not assigned
     *  @return vector with selected proteins
     */

    public Vector<MsMsProteinHit> getSelectedProteins(boolean removeNA) {
        // Only protein or family tables count as a selection source. An empty selection becomes
        // null so callers fall back to whole samples. The "N/A" hit is matched by MsMsProteinHit
        // equality, and only its first occurrence is removed.
        JInternalFrame activeFrame = null;
        Vector<MsMsProteinHit> proteinHitsList = null;
        int naIndex = -1;

        // Check if there any selected objects from proteins or families
        if((activeFrame = mDesktop.getSelectedFrame()) != null) {
            if(activeFrame instanceof ProteinsTableFrame) proteinHitsList = ((ProteinsTableFrame)activeFrame).getSelectedProteins();
            else if(activeFrame instanceof FamiliesTableFrame) proteinHitsList = ((FamiliesTableFrame)activeFrame).getSelectedProteins();
        }

        // Remove N/A if needed
        if((proteinHitsList == null) || (proteinHitsList.size() == 0)) proteinHitsList = null;
        else {
            // Remove N/A if needed
            if(removeNA && ((naIndex = proteinHitsList.indexOf(new MsMsProteinHit("N/A"))) != -1)) proteinHitsList.remove(naIndex);
        }

        return(proteinHitsList);
    }

    /*
     *  Gets current selected proteins as a hash.
     *
     *  @param removeNA remove not assigned
     *  @return hash with selected proteins
     */

    public LinkedHashMap<String, MsMsProteinHit> getSelectedProteinsHash(boolean removeNA) {
        Vector<MsMsProteinHit> proteinHitsList = null;
        LinkedHashMap<String, MsMsProteinHit> proteinHitsHash = null;

        // Check if there any selected objects from families
        if((proteinHitsList = getSelectedProteins(removeNA)) != null) {
            // Keyed by protein id in selection order. A repeated id keeps its first position and
            // the last hit object.
            proteinHitsHash = new LinkedHashMap<String, MsMsProteinHit>(proteinHitsList.size());
            for(int i = 0;i < proteinHitsList.size();i++) {
                proteinHitsHash.put(proteinHitsList.get(i).getId(), proteinHitsList.get(i));
            }
        }

        return(proteinHitsHash);
    }

    /*
     *  Gets current selected peptides.
     *
     *  @return vector with selected peptides
     */

    public Vector<MsMsPeptideHit> getSelectedPeptides() {
        JInternalFrame activeFrame = null;
        Vector<MsMsPeptideHit> selectedPeptides = null;

        // Check if there any selected objects from peptides, proteins or families
        if(((activeFrame = mDesktop.getSelectedFrame()) != null) &&
                (activeFrame instanceof PeptidesTableFrame)) selectedPeptides = ((PeptidesTableFrame)activeFrame).getSelectedPeptides();
        if(activeFrame instanceof ProteinsTableFrame) selectedPeptides = ((ProteinsTableFrame)activeFrame).getSelectedPeptides();
        else if(activeFrame instanceof FamiliesTableFrame) selectedPeptides = ((FamiliesTableFrame)activeFrame).getSelectedPeptides();

        return(selectedPeptides);
    }

    /*
     *  Gets current selected queries.
     *
     *  @return vector with selected queries
     */

    public Vector<MsMsQuery> getSelectedQueries() {
        JInternalFrame activeFrame = null;
        Vector<MsMsQuery> selectedPeptides = null;

        // Check if there any selected objects
        if(((activeFrame = mDesktop.getSelectedFrame()) != null) &&
                (activeFrame instanceof QueriesTableFrame)) {
            selectedPeptides = ((QueriesTableFrame)activeFrame).getSelections();
        }
        return(selectedPeptides);
    }

    /*
     *  Imports selected families.
     */

    private void importFamilies() {
        MScanJFileChooser fileChooser = null;
        LinkedHashMap<String, MsMsProteinFamily> familiesHash = null;
        String filename = null, msgStr = null;

        fileChooser = new MScanJFileChooser(mConfig.mTxtDir);
        // Set file format extension filter
        fileChooser.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));
        if(fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // Get filename
            filename = fileChooser.getSelectedFile().getPath();
            // Get current directory
            mConfig.mTxtDir = fileChooser.getSelectedFile().getParent();
            // Read file
            try {
                // Imported families replace the experiment's families. Matching against proteins
                // is checked only once the experiment is scanned.
                familiesHash = MsMsProteinFamilyTools.readFamilies(filename);
                mExperiment.setFamilies(familiesHash);
                msgStr = "Number of loaded families: " + String.valueOf(familiesHash.size());
                // Verify families
                if(mExperiment.isScanned() && !mExperiment.checkFamilies()) msgStr += "\nNo proteins matching to families found.";
                JOptionPane.showInternalMessageDialog(mDesktop, msgStr, getAppName(), JOptionPane.INFORMATION_MESSAGE);
                // Update menu
                updateMenu();
            } catch (MScanException mse) {JOptionPane.showInternalMessageDialog(mDesktop, mse.toString(), getAppName() + " error", JOptionPane.ERROR_MESSAGE);}
        }
    }

    /*
     *  Exports selected families.
     */

    private void exportFamilies() {
        MScanJFileChooser fileChooser = null;
        LinkedHashMap<String, MsMsProteinFamily> familiesHash = null;

        // Check if protein families exist
        if(!mExperiment.hasFamilies()) {
            JOptionPane.showInternalMessageDialog(mDesktop, "No protein families defined.", getAppName() + " error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Get selected families, if exist, otherwise assume all families
        if((familiesHash = getSelectedFamiliesHash()) == null) familiesHash = mExperiment.getFamilies();

        // Check if we found at least one protein family
        if((familiesHash == null) || (familiesHash.size() == 0)) return;

        // Exports the families selected in an active families table, otherwise all families of the
        // experiment.
        fileChooser = new MScanJFileChooser(mConfig.mTxtDir);
        // Set file format extension filter
        fileChooser.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));
        if(fileChooser.showSaveDialog(mDesktop) == JFileChooser.APPROVE_OPTION) {
            // Write data to file
            try {
                MsMsProteinFamilyTools.writeFamilies(fileChooser.getSelectedFileWithExt().getPath(), familiesHash);
                mConfig.mTxtDir = fileChooser.getSelectedFileWithExt().getParent();
                // Say number of exported families
                JOptionPane.showInternalMessageDialog(mDesktop, "Number families saved: " + String.valueOf(familiesHash.size()),
                        getAppName(), JOptionPane.INFORMATION_MESSAGE);
            } catch (MScanException mte) {JOptionPane.showInternalMessageDialog(mDesktop, mte.toString(), "MScan error", JOptionPane.ERROR_MESSAGE);}
        }
    }

    /*
     *  Set configuration to this specified by configuration file.
     *
     *  @param config configuration
     */

    private void setConfig(MascotScanConfig config) {if(config != null) mConfig.setConfig(config);}

    /*
     *  Print table.
     */

    private void printTable() {
        PrintSettingsFrame prnSettingsFrame = null;
        JInternalFrame frame = null;

        // Check if current frame exists and it is MScanTableFrame
        if(((frame = mDesktop.getSelectedFrame()) != null) &&
                (frame instanceof MScanTableFrame)) {
            // Show print settings frame
            prnSettingsFrame = new PrintSettingsFrame(mDesktop);
            prnSettingsFrame.setVisible(true);
            prnSettingsFrame.close();
        }
        else JOptionPane.showInternalMessageDialog(mDesktop, "There are no selected tables.", "MScan", JOptionPane.ERROR_MESSAGE);
    }

    /*
     *  Closes application.
     */

    private void closeApp() {
        // Check if have to ask user weather to exit of do not
        if(askExit()) {
            // A failed config write is ignored so the application still exits.
            try {mConfig.writeInitFile(mConfig.getInitFile(getAppName()));}
            catch(MScanException mte) {}
            // Quit anyway
            System.exit(0);
        }
    }

    /*
     *  Shows about window.
     */

    private void showAbout() {
        JOptionPane.showInternalMessageDialog(mDesktop, getAppName() + " " + getAppVersion() + APP_INFO, "About", JOptionPane.INFORMATION_MESSAGE, MScanGuiTools.getImageIcon(getAppName() + "48"));
    }

    /*
     *  Asks user weather to exit of do not.
     *
     *  @return yes or no value
     */

    private boolean askExit() {
        // A running worker keeps the glass panel active, and exit is then refused without a
        // prompt.
        Experiment currentExperiment = null;
        boolean exit = true, isScanned = false, isModified = false;

        // Return false if some worker is running
        if(mGlassPanel.isActive()) return(false);

        // Prompt user if asking is enabled
        if(mConfig.mAskOnExit) {
            // Walk through all experiments and check status
            for(int i = 0;i < mExperiments.size();i++) {
                currentExperiment = mExperiments.get(i);
                if((isScanned = currentExperiment.isScanned()) || (isModified = currentExperiment.isModified())) break;
            }

            // Don't ask, if experiments are neither scanned nor mofidified
            if(!isScanned && !isModified) return(exit);

            // Ask for close
            exit = (JOptionPane.showConfirmDialog(null, "There are opened experiments.\nAre you sure you want to close the application?",
                    "MScan", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION ? true : false);
        }
        return(exit);
    }

    /*
     *  Main GUI component.
     */

    protected void doGui() {
        // Toolbar panel
        JPanel toolbarPanel = null;

        setLookAndFeel();
        setToolTipManager();

        // Create tabbed pane
        mTabPanel = new JTabbedPane();
        // Check if Macintosh platform is used (to avoid use custom PgSTabbedPanePlaf)
        if(!MScanSystemTools.isMacOS()) {
            // On Mac OS the platform tab look is kept.
            mTabPanel.setUI(new MScanPgsTabbedPanePlaf(this));
        }
        mTabPanel.addChangeListener(this);
        mTabPanel.setFocusable(false);
        // Create frame
        mTabPanel.setBorder(BorderFactory.createEtchedBorder());
        // Set popup menu for tabbed pane
        mTabPanel.setComponentPopupMenu(getTabPanelPopup());

        // Create status panel with progress bar
        mStatusBar = new MScanStatusPanel(this);
        mStatusBar.setPreferredSize(new Dimension(100, 25));

        // Create toolbar container
        toolbarPanel = new JPanel();
        toolbarPanel.setLayout(new BoxLayout(toolbarPanel, BoxLayout.X_AXIS));
        toolbarPanel.setVisible(mConfig.mShowToolbar);
        // Add toolbars
        mFileToolbar = getFileToolBar();
        toolbarPanel.add(mFileToolbar);
        mScanToolbar = getScanToolBar();
        toolbarPanel.add(mScanToolbar);
        mDataToolbar = getDataToolBar();
        toolbarPanel.add(mDataToolbar);
        mImportExportToolbar = getImportExportToolBar();
        toolbarPanel.add(mImportExportToolbar);
        mToolsToolbar = getToolsToolBar();
        toolbarPanel.add(mToolsToolbar);
        mHelpToolbar = getHelpToolBar();
        toolbarPanel.add(mHelpToolbar);

        // Set content pane
        getContentPane().add(mTabPanel, BorderLayout.CENTER);
        getContentPane().add(toolbarPanel, BorderLayout.NORTH);
        getContentPane().add(mStatusBar, BorderLayout.SOUTH);

        // Set menu
        setMenu();
        // Set keybindings
        setKeyBindings();

        // Show frame
        setSize(Toolkit.getDefaultToolkit().getScreenSize());
        // The frame is first sized to the screen; maximizing is skipped on Yosemite.
        if(!MScanSystemTools.isMacOSYosemite()) setExtendedState(JFrame.MAXIMIZED_BOTH);
        // Closing the window only reaches windowClosing, so closeApp decides whether to exit.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(this);

        // Set glass pane
        mGlassPanel = new MScanGlassPanel();
        // Workers block input through this glass panel, and askExit reads its state.
        setGlassPane(mGlassPanel);

        // Set icon
        setIconImage(MScanGuiTools.getImageIcon(getAppName() + "32").getImage());
        setVisible(true);
    }

    /*
     *  Sets main menu.
     */

    private void setMenu() {
        JMenuBar menuBar = new JMenuBar();
        JMenu menu = null, submenu = null;
        int keyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        boolean isMacOS = MScanSystemTools.isMacOS();

        // Menu bar
        menuBar.setVisible(true);
        setJMenuBar(menuBar);

        //
        //  File menu:
        //
        menuBar.add(menu = MScanGuiTools.createMenu("File", KeyEvent.VK_F));
        menu.add(MScanGuiTools.createMenuItem("New", KeyEvent.VK_N, KeyEvent.VK_N, this, "new"));
        menu.add(MScanGuiTools.createMenuItem("Open", KeyEvent.VK_O, KeyEvent.VK_O, this, "open"));
        // Recent files submenu will be defined later
        menu.add(submenu = MScanGuiTools.createMenu("Recent files...", KeyEvent.VK_R));
        menu.addSeparator();
        menu.add(MScanGuiTools.createMenuItem("Save", KeyEvent.VK_S, KeyEvent.VK_S, this, "save"));
        menu.add(MScanGuiTools.createMenuItem("Close", KeyEvent.VK_C, -1, this, "close"));
        menu.add(MScanGuiTools.createMenuItem("Close all", KeyEvent.VK_C, -1, this, "close_all"));
        menu.addSeparator();
        // Import sub-menu
        menu.add(submenu = MScanGuiTools.createMenu("Import", KeyEvent.VK_I));
        submenu.add(MScanGuiTools.createMenuItem("Protein sequences", KeyEvent.VK_S, -1, keyMask | InputEvent.SHIFT_MASK, this, null));
        submenu.add(MScanGuiTools.createMenuItem("Protein families", KeyEvent.VK_A, -1, keyMask | InputEvent.SHIFT_MASK, this, null));
        // Export sub-menu
        menu.add(submenu = MScanGuiTools.createMenu("Export", KeyEvent.VK_E));
        submenu.add(MScanGuiTools.createMenuItem("Queries list", KeyEvent.VK_Q, -1, keyMask | InputEvent.SHIFT_MASK, this, null));
        submenu.add(MScanGuiTools.createMenuItem("Peptides & proteins list", KeyEvent.VK_P, -1, keyMask | InputEvent.SHIFT_MASK, this, null));
        submenu.addSeparator();
        submenu.add(MScanGuiTools.createMenuItem("Protein sequences", KeyEvent.VK_R, -1, keyMask | InputEvent.SHIFT_MASK, this, null));
        submenu.add(MScanGuiTools.createMenuItem("Protein families", KeyEvent.VK_F, -1, keyMask | InputEvent.SHIFT_MASK, this, null));
        menu.addSeparator();
        menu.add(MScanGuiTools.createMenuItem("Print", KeyEvent.VK_P, -1, this, "print"));
        // Add Exit menu item if current system is not Mac OS
        if(!isMacOS) {
            menu.addSeparator();
            // On Mac OS, Exit, Configuration and About are left out; those actions arrive through
            // handleQuit, handlePreferences and handleAbout instead.
            menu.add(MScanGuiTools.createMenuItem("Exit", KeyEvent.VK_X, KeyEvent.VK_F4, KeyEvent.ALT_MASK, this, "exit"));
        }

        //
        //  Edit menu:
        //
        menuBar.add(menu = MScanGuiTools.createMenu("Edit", KeyEvent.VK_E));
        menu.add(MScanGuiTools.createMenuItem("Undo", KeyEvent.VK_U, KeyEvent.VK_Z, this, "undo"));
        menu.add(MScanGuiTools.createMenuItem("Copy", KeyEvent.VK_C, KeyEvent.VK_C, this, "copy"));
        menu.add(MScanGuiTools.createMenuItem("Find", KeyEvent.VK_F, KeyEvent.VK_F, this, "search"));
        // Add Configuration menu item if current system is not Mac OS
        if(!isMacOS) {
            menu.addSeparator();
            menu.add(MScanGuiTools.createMenuItem("Configuration", KeyEvent.VK_C, -1, this, "config"));
        }
        menuBar.add(menu);

        //
        //  Data menu:
        //
        menuBar.add(menu = MScanGuiTools.createMenu("Data", KeyEvent.VK_D));
        // Data stays disabled until updateMenu finds a scanned experiment.
        menu.setEnabled(false);
        // Peptides find & filter submenu
        menu.add(submenu = MScanGuiTools.createMenu("Peptides", KeyEvent.VK_P));
        submenu.add(MScanGuiTools.createMenuItem("Find peptides", KeyEvent.VK_I, KeyEvent.VK_I, this, null));
        submenu.add(MScanGuiTools.createMenuItem("Filter peptides", KeyEvent.VK_E, KeyEvent.VK_E, this, null));
        submenu.addSeparator();
        submenu.add(MScanGuiTools.createMenuItem("Update peptides", KeyEvent.VK_U, -1, this, null));
        // Proteins find & filter submenu
        menu.add(submenu = MScanGuiTools.createMenu("Proteins", KeyEvent.VK_R));
        submenu.add(MScanGuiTools.createMenuItem("Find proteins", KeyEvent.VK_P, KeyEvent.VK_P, this, null));
        submenu.add(MScanGuiTools.createMenuItem("Filter proteins", KeyEvent.VK_R, KeyEvent.VK_R, this, null));
        submenu.add(MScanGuiTools.createMenuItem("Filter proteins (old)", -1, -1, this, null));
        submenu.addSeparator();
        submenu.add(MScanGuiTools.createMenuItem("Update proteins", KeyEvent.VK_U, -1, this, null));
        // Families filter submenu
        menu.add(submenu = MScanGuiTools.createMenu("Families", KeyEvent.VK_F));
        submenu.add(MScanGuiTools.createMenuItem("Filter families", KeyEvent.VK_F, -1, this, null));
        submenu.addSeparator();
        submenu.add(MScanGuiTools.createMenuItem("Create families", KeyEvent.VK_C, -1, this, null));
        // Samples submenu
        menu.add(submenu = MScanGuiTools.createMenu("Samples", KeyEvent.VK_S));
        submenu.add(MScanGuiTools.createMenuItem("Cluster samples (proteins)", KeyEvent.VK_R, -1, this, null));
        submenu.add(MScanGuiTools.createMenuItem("Cluster samples (peptides)", KeyEvent.VK_P, -1, this, null));
        menu.addSeparator();
        // Processing methods submenu
        menu.add(submenu = MScanGuiTools.createMenu("Processing", KeyEvent.VK_S));
        submenu.add(MScanGuiTools.createMenuItem("FDR estimation", KeyEvent.VK_F, -1, this, null));
        submenu.addSeparator();
        submenu.add(MScanGuiTools.createMenuItem("RT normalization", KeyEvent.VK_R, -1, this, null));
        // Quantitation methods submenu
        menu.add(submenu = MScanGuiTools.createMenu("Quantitation", KeyEvent.VK_Q));
        submenu.add(MScanGuiTools.createMenuItem("iTRAQ", KeyEvent.VK_Q, -1, this, null));
        submenu.add(MScanGuiTools.createMenuItem("Spectral counting", KeyEvent.VK_E, -1, this, null));
        menu.addSeparator();
        menu.add(MScanGuiTools.createMenuItem("Statistics", KeyEvent.VK_T, KeyEvent.VK_T, this, null));

        //
        //  Tools menu:
        //
        menuBar.add(menu = MScanGuiTools.createMenu("Tools", KeyEvent.VK_T));
        menu.add(MScanGuiTools.createMenuItem("Protein digestion", KeyEvent.VK_D, -1, this, null));
        menu.add(MScanGuiTools.createMenuItem("Protein alignment", KeyEvent.VK_L, -1, this, null));
        menu.add(MScanGuiTools.createMenuItem("Protein clustering", KeyEvent.VK_C, -1, this, null));
        menu.addSeparator();
        menu.add(MScanGuiTools.createMenuItem("Mass calculator", KeyEvent.VK_M, -1, this, null));
        menu.addSeparator();
        menu.add(MScanGuiTools.createMenuItem("DAT viewer", KeyEvent.VK_A, -1, this, null));
        // Jython menu
        menuBar.add(mJythonMenu = MScanJythonTools.createJythonMenu(null, this));
        // Window menu
        menuBar.add(new JMenu("Window"));

        //
        //  Help menu:
        //
        menuBar.add(menu = MScanGuiTools.createMenu("Help", KeyEvent.VK_H));
        menu.add(MScanGuiTools.createMenuItem("Help", KeyEvent.VK_H, KeyEvent.VK_F1, 0, this, "help"));
        // Add About menu item if current system is not Mac OS
        if(!isMacOS) {
            menu.addSeparator();
            menu.add(MScanGuiTools.createMenuItem("About", KeyEvent.VK_A, -1, this, "about"));
        }
    }

    /*
     *  Updates enabled status of menu objects.
     */

    public void updateMenu() {
        // Current menu
        JMenu menu = null;
        // Flags - experiment scanned, ITraq info loaded, protein sequences info loaded, multiple samples defined and families loaded
        boolean isScanned = false, isProteinInfo = false, isMultiSample = false, isITraq = false, hasFamilies = false;

        // Get flags states
        isScanned = mExperiment.isScanned();
        isITraq = mExperiment.isITraq();
        isProteinInfo = mExperiment.hasProteinsInfo();
        isMultiSample = (mExperiment.getSamplesCount() > 1 ? true : false);
        hasFamilies = mExperiment.hasFamilies();

        // File menu
        menu = getJMenuBar().getMenu(0);
        // File menu indices count separators: 4 Save, 5 Close, 8 Import, 9 Export. Inside Export,
        // 3 is protein sequences and 4 is protein families. The Mac-only omissions fall at menu
        // ends, so these indices hold on every platform.
        menu.getItem(4).setEnabled(mExperiment.isModified());
        menu.getItem(5).setEnabled(true);
        menu.getItem(8).setEnabled(isScanned);
        menu.getItem(9).setEnabled(isScanned);
        // Prot. seq. & families subitems
        ((JMenu)menu.getItem(9)).getItem(3).setEnabled(isProteinInfo);
        ((JMenu)menu.getItem(9)).getItem(4).setEnabled(hasFamilies);
        // Recent sub-menu
        setRecentSubmenu(false);

        // Edit menu
        menu = getJMenuBar().getMenu(1);
        menu.getItem(0).setEnabled((mUndoExperiment != null ? true : false));

        // Data menu
        menu = getJMenuBar().getMenu(2);
        // Data menu indices: 2 Families, 5 Processing (its item 2 is RT normalization), 6
        // Quantitation (its item 0 is iTRAQ). Tools item 2 is protein clustering. Reordering
        // setMenu means updating these numbers.
        menu.setEnabled(isScanned);
        // Families submenu
        ((JMenu)menu.getItem(2)).getItem(0).setEnabled(hasFamilies);
        // Processing methods submenu
        ((JMenu)menu.getItem(5)).getItem(2).setEnabled(isMultiSample);
        // Quantitation methods submenu
        ((JMenu)menu.getItem(6)).getItem(0).setEnabled(isITraq);

        // Tools menu
        menu = getJMenuBar().getMenu(3);
        // Protein clustering tool
        menu.getItem(2).setEnabled(isProteinInfo);

        // Windows menu
        setWindowMenu();

        // File toolbar
        mFileToolbar.getComponent(2).setEnabled(true);
        // File toolbar components count separators: 2 reload, 3 save, 4 close, 6 print, 8 undo.
        mFileToolbar.getComponent(3).setEnabled(mExperiment.isModified());
        mFileToolbar.getComponent(4).setEnabled(true);
        mFileToolbar.getComponent(6).setEnabled(isScanned);
        mFileToolbar.getComponent(8).setEnabled((mUndoExperiment != null ? true : false));

        // Data toolbar
        mDataToolbar.getComponent(0).setEnabled(isScanned);
        // Families menu item
        ((MScanPopupMenuButton)mDataToolbar.getComponent(0)).getMenuComponent(3).setEnabled(hasFamilies);
        // Data toolbar: 0 lists, 2 filters, 3 find, 5 FDR, 6 RT, 7 create families, 8
        // quantitation, 10 statistics. Popup entries: lists 3 is families, filters 2 is families,
        // quantitation 1 is iTRAQ.
        mDataToolbar.getComponent(2).setEnabled(isScanned);
        // Families filter menu item
        ((MScanPopupMenuButton)mDataToolbar.getComponent(2)).getMenuComponent(2).setEnabled(hasFamilies);
        mDataToolbar.getComponent(3).setEnabled(isScanned);
        mDataToolbar.getComponent(5).setEnabled(isScanned);
        mDataToolbar.getComponent(6).setEnabled(isScanned);
        mDataToolbar.getComponent(7).setEnabled(isScanned);
        mDataToolbar.getComponent(8).setEnabled(isScanned);
        // iTrac menu item
        ((MScanPopupMenuButton)mDataToolbar.getComponent(8)).getMenuComponent(1).setEnabled(isScanned && isITraq);
        mDataToolbar.getComponent(10).setEnabled(isScanned);

        // Import/Export buttons
        mImportExportToolbar.getComponent(0).setEnabled(isScanned);
        // Export popup entries 3 and 4 are protein sequences and families; entry 2 is the "-"
        // separator.
        mImportExportToolbar.getComponent(1).setEnabled(isScanned);
        // Button menu items
        ((MScanPopupMenuButton)mImportExportToolbar.getComponent(1)).getMenuComponent(3).setEnabled(isProteinInfo);
        ((MScanPopupMenuButton)mImportExportToolbar.getComponent(1)).getMenuComponent(4).setEnabled(hasFamilies);
    }

    /*
     *  Sets recent files menu.
     *
     *  @param clearOnly clear only menu
     */

    private void setRecentSubmenu(boolean clearOnly) {
        JMenu recentSubmenu = null;
        JMenuItem menuItem = null;
        String menuName = null;
        int index = -1;

        // Recent files is File menu item 2. Items are removed from the end backwards so the
        // remaining indices stay valid while deleting.
        recentSubmenu = (JMenu)getJMenuBar().getMenu(0).getItem(2);
        // Remove all previous elements
        for(int i = (recentSubmenu.getItemCount() - 1);i >= 0;i--) recentSubmenu.remove(i);
        // Reload item
        menuItem = new JMenuItem("Reload");
        menuItem.addActionListener(this);
        recentSubmenu.add(menuItem);

        // Reload is always present; numbered entries and Clear list appear only when the list is
        // non-empty.
        if(clearOnly || (mConfig.mRecentFiles.size() <= 0)) return;

        recentSubmenu.addSeparator();
        // Rebuild recent files list
        for(int i = 0;i < mConfig.mRecentFiles.size();i++) {
            // Menu label
            menuName = String.valueOf(i + 1) + ": " + MScanSystemTools.getFileName(mConfig.mRecentFiles.get(i), false);
            // The label starts with the number before a colon, which actionPerformed parses back.
            // The full path goes in the tooltip.
            menuItem = new JMenuItem(menuName);
            menuItem.addActionListener(this);
            menuItem.setToolTipText(mConfig.mRecentFiles.get(i));
            recentSubmenu.add(menuItem);
        }
        recentSubmenu.addSeparator();
        // Clear list item
        menuItem = new JMenuItem("Clear list");
        menuItem.addActionListener(this);
        recentSubmenu.add(menuItem);
    }

    /*
     *  Set window menu.
     */

    private void setWindowMenu() {
        JMenu helpMenu = null;

        // Menu bar order is File, Edit, Data, Tools, Jython, Window, Help. Help (6) is removed
        // before Window (5), so index 5 is still valid. The current desktop's window menu is then
        // appended and Help put back last.
        helpMenu = getJMenuBar().getMenu(6);
        getJMenuBar().remove(6);
        getJMenuBar().remove(5);
        getJMenuBar().add(mDesktop.getWindowMenu());
        // Add back Help menu
        getJMenuBar().add(helpMenu);
    }

    /*
     *  Return tab panel pop-up menu.
     *
     *  @return tab panel pop-up menu
     */

    private JPopupMenu getTabPanelPopup() {
        JPopupMenu tabPopup = new JPopupMenu();
        JMenuItem menuItem = null;

        tabPopup.add(menuItem = new JMenuItem("Close"));
        menuItem.addActionListener(this);
        tabPopup.add(menuItem = new JMenuItem("Close all"));
        menuItem.addActionListener(this);

        return(tabPopup);
    }

    /*
     *  Return file toolbar.
     *
     *  @return file toolbar
     */

    private JToolBar getFileToolBar() {
        JToolBar toolBar = new JToolBar();

        // Buttons are added in this order; updateMenu enables them by component index.
        toolBar.add(MScanGuiTools.createButton("new", "New", "Create new experiment", null, null, false, true, this));
        toolBar.add(MScanGuiTools.createButton("open", "Open", "Open experiment", null, null, false, true, this));
        toolBar.add(MScanGuiTools.createButton("reload16", "Reload", "Reload experiment", null, null, false, true, this));
        toolBar.add(MScanGuiTools.createButton("save", "Save", "Save experiment", null, null, false, true, this));
        toolBar.add(MScanGuiTools.createButton("close", "Close", "Close experiment", null, null, false, true, this));
        toolBar.addSeparator(new Dimension(5,16));
        toolBar.add(MScanGuiTools.createButton("print", "Print", "Print table", null, null, false, true, this));
        toolBar.addSeparator();
        toolBar.add(MScanGuiTools.createButton("undo", "Undo", "Undo changes", null, null, false, true, this));

        return(toolBar);
    }

    /*
     *  Return scan toolbar.
     *
     *  @return scan toolbar
     */

    private JToolBar getScanToolBar() {
        JToolBar toolBar = new JToolBar();

        toolBar.add(MScanGuiTools.createButton("go16", "Scan", "Scan files", null, null, false, true, this));

        return(toolBar);
    }

    /*
     *  Return data toolbar.
     *
     *  @return data toolbar
     */

    private JToolBar getDataToolBar() {
        // Components, separators included, are addressed by index in updateMenu; keep both in
        // step.
        JToolBar toolBar = new JToolBar();

        // List menu items
        toolBar.add(MScanGuiTools.createPopupMenuButton("list", "Lists...", null, null, false, true, new String[] {
                "Queries", "Peptides", "Proteins", "Prot. families", "-", "Samples"}, this));
        toolBar.addSeparator(new Dimension(5,16));
        // Filter menu items
        toolBar.add(MScanGuiTools.createPopupMenuButton("filter", "Filters...", null, null, false, true, new String[] {
                "Filter peptides", "Filter proteins", "Filter families"}, this));
        toolBar.add(MScanGuiTools.createPopupMenuButton("search", "Find...", null, null, false, true, new String[] {
                "Find peptides", "Find proteins"}, this));
        toolBar.addSeparator(new Dimension(5,16));
        // Processing methods menu items
        toolBar.add(MScanGuiTools.createButton("sum", "FDR estimation", "FDR estimation", null, null, false, true, this));
        toolBar.add(MScanGuiTools.createButton("regress", "RT normalization", "RT normalization", null, null, false, true, this));
        toolBar.add(MScanGuiTools.createButton("tree", "Create families", "Create families", null, null, false, true, this));
        // Quantitation methods menu items
        toolBar.add(MScanGuiTools.createPopupMenuButton("balance", "Quantitation methods...", null, null, false, true, new String[] {
                "Spectral counting", "iTRAQ"}, this));
        toolBar.addSeparator(new Dimension(5,16));
        // Statistics menu items
        toolBar.add(MScanGuiTools.createButton("stat", "Statistics", "Statistics", null, null, false, true, this));

        return(toolBar);
    }

    /*
     *  Return import/export toolbar.
     *
     *  @return import/export toolbar
     */

    private JToolBar getImportExportToolBar() {
        // The first popup is import and the second is export; actionPerformed and updateMenu rely
        // on this order and on the popup entry positions.
        JToolBar toolBar = new JToolBar();

        // Import menu items:
        // Sequences, families
        toolBar.add(MScanGuiTools.createPopupMenuButton("import", "Import", null, null, false, true, new String[] {
                "Protein sequences", "Protein families"}, this));
        // Export menu items:
        // Queries, peptides and proteins, proteins, families
        toolBar.add(MScanGuiTools.createPopupMenuButton("export", "Export", null, null, false, true, new String[] {
                "Queries list", "Peptides & proteins list", "-", "Protein sequences", "Protein families"}, this));

        return(toolBar);
    }


    /*
     *  Return tools toolbar.
     *
     *  @return tools toolbar
     */

    private JToolBar getToolsToolBar() {
        JToolBar toolBar = new JToolBar();

        // Buttons
        toolBar.add(MScanGuiTools.createButton("digest", "Protein digestion", "Protein digestion", null, null, false, true, this));
        // DatViewer
        toolBar.add(MScanGuiTools.createButton("DatViewer16", "DAT viewer", "DAT viewer", null, null, false, true, this));
        // Jython console menu items
        toolBar.add(MScanGuiTools.createButton("python", "Jython console", "Jython console", null, null, false, true, this));

        return(toolBar);
    }

    /*
     *  Return help toolbar.
     *
     *  @return help toolbar
     */

    private JToolBar getHelpToolBar() {
        JToolBar toolBar = new JToolBar();

        // Buttons
        toolBar.add(MScanGuiTools.createButton("about", "About", "About", null, null, false, true, this));
        toolBar.add(MScanGuiTools.createButton("help", "Help", "Help", null, null, false, true, this));

        return(toolBar);
    }

    /*
     *  Updates look and feel of all frames owned by this frame.
     *
     *  @param lookAndFeel look and feel
     */

    public void updateLookAndFeel(String lookAndFeel) {
        // HTML viewer, dat viewer or other external frames
        Frame[] extFrames = null;

        // Nothing happens if this look and feel is already active. Failures are only printed.
        if(UIManager.getLookAndFeel().getClass().getName().equals(lookAndFeel)) return;
        try {
            UIManager.setLookAndFeel(lookAndFeel);
            SwingUtilities.updateComponentTreeUI(this);

            for(int i = 0;i < mDesktops.size();i++) mDesktops.get(i).updateLookAndFeel();

            // Update external frames
            extFrames = Frame.getFrames();
            // Only external frames owned by this window are updated.
            for(int i = 0;i < extFrames.length;i++) {
                if(extFrames[i] instanceof DatViewer) {
                    if(((DatViewer)extFrames[i]).mParent == this) ((DatViewer)extFrames[i]).updateLookAndFeel(lookAndFeel);
                }
                else if(extFrames[i] instanceof HtmlViewer) {
                    if(((HtmlViewer)extFrames[i]).mParent == this) ((HtmlViewer)extFrames[i]).updateLookAndFeel(lookAndFeel);
                }
                else if(extFrames[i] instanceof MScanExternalFrame) {
                    if(((MScanExternalFrame)extFrames[i]).getParent() == this) ((MScanExternalFrame)extFrames[i]).updateLookAndFeel();
                }
            }
        }
        catch(Exception e) {System.out.println(e);}
    }

    /*
     *  Returns dat viewer frame
     *
     *  @param parent parent frame
     *  @param filename file name
     *  @return dat viewer frame
     */

    public static DatViewer getDatViewerFrame(MScanFrame parent, String filename) {
        // DatViewer frame
        DatViewer currentFrame = null;
        // Extrenal frames
        Frame[] extFrames = null;
        // Current dat file
        MsMsFileReader currentDatFile = null;

        // Look for dat viewer
        extFrames = Frame.getFrames();
        for(int i = 0;i < extFrames.length;i++) {
            // Disposed viewers are skipped. A null filename matches any viewer of this parent;
            // otherwise the loaded file path must equal filename.
            if((extFrames[i] instanceof DatViewer) && (extFrames[i].isDisplayable())) {
                // Get DatViewer frame
                currentFrame = (DatViewer)extFrames[i];
                if((currentFrame.mParent == parent) && (((filename != null) && ((currentDatFile = currentFrame.getDatFile()) != null) && (currentDatFile.getPath().equals(filename))) || (filename == null))) return(currentFrame);
            }
        }
        return(null);
    }

    /*
     *  Shows query using DatViewer viewer.
     *
     *  @param query query
     *  @param parent parent frame
     */

    public static void showQuery(MScanFrame parent, MsMsQuery query) {
        // DatViewer frame
        DatViewer datViewer = null;
        // MS/MS sample of current query
        MsMsSample sample = null;
        // File name of current query
        String filename = null;

        // Check if reference from query to its sample exists
        if((query != null) && ((sample = query.getSample()) != null) && 
                ((filename = sample.getHeader().getFileName()) != null) && (filename.length() > 0) &&
                (sample.getHeader().getFileFormat().hasSpectra())) {
            // Check if data viewer has already loaded data
            if((datViewer = getDatViewerFrame(parent, filename)) != null) {
                // Show query
                datViewer.setQuery(query.getNr());
                // Queries are shown only for samples with a file name and a format that holds
                // spectra. An existing viewer is reused; otherwise a new one loads the file and
                // opens at the query.
                datViewer.setVisible(true);
            }
            else {
                datViewer = new DatViewer(parent);
                datViewer.loadFile(filename, sample.getHeader().getFileFormat(), query.getNr());
            }
        }
    }

    /**
     *  The main entry.
     *
     *  @param args arguments
     */

    public static void main(String[] args) {
        MScanThread thread = null;
        thread = new MascotScanThread(new MScanExceptionGroup(), args);
        thread.start();
    }
}
