package apps.datviewer;

import apps.htmlviewer.HtmlViewer;
import apps.mascotscan.MascotScanConfig;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import ixvevo.MScanException;
import ixvevo.MScanExceptionGroup;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsInstrument;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFile;
import ixvevo.ms.msms.io.MsMsFileFormat;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanConfig;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.MScanGlassPanel;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.panels.MScanStatusPanel;
import ixvevo.ui.threads.MScanThread;

/**
 * Viewer of result files with spectra (Mascot DAT, MGF, X!Tandem XML, pepXML, MScanDb OUT). The
 * queries of the file are listed in a tree on the left; the selected one is shown on the right by
 * a DatViewerQueryPanel: its spectrum with the matched fragment ions, query info, peaks and PTM
 * scoring. A viewer opened by MScan (parent set) only disposes itself on exit; a standalone one,
 * started by main through DatViewerThread, ends the program.
 */
public final class DatViewer extends MScanFrame implements TreeSelectionListener
{
    static final String APP_NAME = "DatViewer";
    static final String APP_VERSION = "2.0";
    static final String APP_DATE = "15.03.2016";
    static final String APP_INFO = "\n\nViewer of MS/MS search results with spectra";

    /** Title of the tree root while no file is loaded. */
    private static final String NO_FILE_STR = "No file";

    /** Settings, read by the workers and the query panel. */
    DatViewerConfig mConfig = null;

    /** The file loaded (its header, queries and spectra), or null. */
    MsMsFileReader mDatFile = null;

    private JTree mTree = null;

    private DefaultTreeModel mTreeModel = null;

    private DefaultMutableTreeNode mRootNode = null;

    private JSplitPane mSplitPane = null;

    private DatViewerQueryPanel mQueryPanel = null;

    private JCheckBoxMenuItem mRelativeItem = null;

    /**
     * Creates and shows the viewer, empty.
     *
     * @param parent the MScan window that opened it, or null when it runs on its own
     */
    public DatViewer(MScanFrame parent)
    {
        super(APP_NAME);
        mParent = parent;
        initConfig();
        doGui();
    }

    /* ***********************************************************************
     *
     *        Actions.
     *
     * **********************************************************************/

    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getActionCommand().equals("Open"))
        {
            openFile();
        }
        else if (evt.getActionCommand().equals("Close"))
        {
            setDatFile(null, -1);
        }
        else if (evt.getActionCommand().equals("Exit"))
        {
            exit();
        }
        else if (evt.getActionCommand().equals("Find"))
        {
            toggleFindPanel(true);
        }
        else if (evt.getActionCommand().equals("Relative intensities"))
        {
            mQueryPanel.setRelativePlot(mRelativeItem.isSelected());
        }
        else if (evt.getActionCommand().equals("Go to query"))
        {
            goToQuery();
        }
        else if (evt.getActionCommand().equals("About"))
        {
            JOptionPane.showMessageDialog(this, APP_NAME + " " + APP_VERSION + " (" + APP_DATE + ")" +
                APP_INFO, "About", JOptionPane.INFORMATION_MESSAGE,
                MScanGuiTools.getImageIcon("about32"));
        }
    }

    /**
     * Shows the query of the node selected in the tree; the root shows nothing new.
     */
    public void valueChanged(TreeSelectionEvent evt)
    {
        DefaultMutableTreeNode node = null;

        if ((node = (DefaultMutableTreeNode)mTree.getLastSelectedPathComponent()) != null &&
            node.getUserObject() instanceof MsMsQuery)
        {
            mQueryPanel.setQuery((MsMsQuery)node.getUserObject());
        }
    }

    public void windowClosing(WindowEvent evt)
    {
        exit();
    }

    /* ***********************************************************************
     *
     *        Application.
     *
     * **********************************************************************/

    /**
     * @see MScanFrame#getAppName
     */
    public String getAppName()
    {
        return APP_NAME;
    }

    /**
     * @see MScanFrame#getAppVersion
     */
    public String getAppVersion()
    {
        return APP_VERSION + "(" + APP_DATE + ")";
    }

    /**
     * @see MScanFrame#getConfig
     */
    public MScanConfig getConfig()
    {
        return mConfig;
    }

    /**
     * Shows a page of the viewer's help (help/DatViewer/ in the program folder) in an HTML viewer.
     *
     * @see MScanFrame#getHelp
     */
    public void getHelp(String helpStr)
    {
        File helpFile = null;

        helpFile = new File(MScanSystemTools.getAppDir(getClass()) + File.separatorChar + "help" +
            File.separatorChar + APP_NAME + File.separatorChar +
            (helpStr == null ? "index" : helpStr) + ".html");
        if (!helpFile.isFile() || !helpFile.canRead())
        {
            JOptionPane.showMessageDialog(this, "Unable to open help!", APP_NAME + " error",
                JOptionPane.ERROR_MESSAGE);
            return;
        }
        new HtmlViewer(this, APP_NAME + " help", "file:///" + helpFile.getPath());
    }

    /**
     * @return the file loaded, or null
     */
    public MsMsFileReader getDatFile()
    {
        return mDatFile;
    }

    /* ***********************************************************************
     *
     *        Files and queries.
     *
     * **********************************************************************/

    /**
     * Reads a result file in the background and shows it; the query numbered queryNr (or the first
     * one when there is no such query) is then selected. Formats without spectra are refused.
     *
     * @param filename the result file
     * @param fileFormat its format
     * @param queryNr the query to show first, or -1
     */
    public void loadFile(final String filename, final MsMsFileFormat fileFormat, final int queryNr)
    {
        DatViewerWorker worker = null;

        setVisible(true);
        if (fileFormat == null || !fileFormat.hasSpectra())
        {
            JOptionPane.showMessageDialog(this, "The file format has no spectra:\n" + filename,
                APP_NAME + " error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        mGlassPanel.activate(true);
        mStatusBar.setRange(0, 100);
        mStatusBar.setStatus("Reading " + MScanSystemTools.getFileName(filename, true) + "...", 0);

        worker = new DatViewerWorker(this)
        {
            private MScanException mError = null;

            public Object construct()
            {
                MsMsFileReader reader = null;
                MsMsScanConfig scanConfig = null;

                try
                {
                    scanConfig = new MsMsScanConfig(mConfig.mScanConfig);
                    scanConfig.mReadSpectra = true;
                    scanConfig.mOnlyFirstAssignment = false;
                    if ((reader = MsMsFile.getFileReader(fileFormat, filename, scanConfig)) == null)
                    {
                        throw new MScanException("No reader for the format " + fileFormat.getName());
                    }
                    reader.setWorker(this, 0, 100);
                    reader.readFile();
                }
                catch (MScanException mse)
                {
                    mError = mse;
                    reader = null;
                }
                catch (RuntimeException re)
                {
                    mError = new MScanException("Error while reading " + filename + ":\n" + re);
                    reader = null;
                }
                return reader;
            }

            public void finished()
            {
                mGlassPanel.deactivate(true);
                mStatusBar.resetStatus();
                if (mError != null)
                {
                    JOptionPane.showMessageDialog(DatViewer.this, mError.getMessage(),
                        APP_NAME + " error", JOptionPane.ERROR_MESSAGE);
                }
                else
                {
                    setDatFile((MsMsFileReader)get(), queryNr);
                }
            }
        };
        worker.start();
    }

    /**
     * Selects the query numbered queryNr in the tree, which shows it. Unknown numbers only beep.
     *
     * @param queryNr the query number
     */
    public void setQuery(int queryNr)
    {
        DefaultMutableTreeNode node = null;

        if ((node = getQueryNode(queryNr)) != null)
        {
            selectNode(node);
        }
        else
        {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    /**
     * Sets the file shown (null empties the viewer), fills the tree with its queries and selects
     * queryNr, or the first query.
     */
    private void setDatFile(MsMsFileReader datFile, int queryNr)
    {
        MsMsQuery[] queries = null;
        DefaultMutableTreeNode node = null;

        mDatFile = datFile;
        // Files that name no instrument (an MGF without INSTRUMENT, pepXML) are matched with the
        // default fragmentation rules.
        if (mDatFile != null && mDatFile.getHeader().getInstrument() == null)
        {
            mDatFile.getHeader().setInstrument(new MsMsInstrument());
        }

        // The panel is rebuilt for each file, so its iTRAQ tab follows the file loaded.
        mQueryPanel = new DatViewerQueryPanel(this);
        mQueryPanel.setRelativePlot(mRelativeItem.isSelected());
        mSplitPane.setRightComponent(mQueryPanel);

        mRootNode.removeAllChildren();
        if (mDatFile == null)
        {
            mRootNode.setUserObject(NO_FILE_STR);
            setTitle(APP_NAME);
        }
        else
        {
            mRootNode.setUserObject(MScanSystemTools.getFileName(mDatFile.getPath(), true) + " (" +
                mDatFile.getQueriesCount(true) + " queries)");
            setTitle(APP_NAME + " - " + mDatFile.getPath());
            if ((queries = mDatFile.getQueries()) != null)
            {
                for (int i = 0; i < queries.length; i++)
                {
                    if (queries[i] != null)
                    {
                        mRootNode.add(new DefaultMutableTreeNode(queries[i], false));
                    }
                }
            }
        }
        mTreeModel.reload();
        mTree.expandRow(0);
        updateMenu();

        if (mRootNode.getChildCount() > 0)
        {
            if ((node = getQueryNode(queryNr)) == null)
            {
                node = (DefaultMutableTreeNode)mRootNode.getFirstChild();
            }
            selectNode(node);
        }
        validate();
        repaint();
    }

    private DefaultMutableTreeNode getQueryNode(int queryNr)
    {
        DefaultMutableTreeNode node = null;
        Enumeration children = mRootNode.children();

        while (children.hasMoreElements())
        {
            node = (DefaultMutableTreeNode)children.nextElement();
            if (((MsMsQuery)node.getUserObject()).getNr() == queryNr)
            {
                return node;
            }
        }
        return null;
    }

    private void selectNode(DefaultMutableTreeNode node)
    {
        TreePath path = new TreePath(node.getPath());

        mTree.setSelectionPath(path);
        mTree.scrollPathToVisible(path);
    }

    /**
     * Asks for a result file with spectra; its format is the one of the filter chosen.
     */
    private void openFile()
    {
        MScanJFileChooser fileChooser = null;
        MsMsFileFormat fileFormat = null;
        String filename = null;

        fileChooser = MsMsFile.getFileChooser(-1, MsMsFile.SEQUENCES_ANY, MsMsFile.SPECTRA_TRUE,
            mConfig.mDatDir);
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            filename = fileChooser.getSelectedFile().getPath();
            if ((fileFormat = MsMsFile.getFileFormat(fileChooser.getFileFilter().getDescription())) == null)
            {
                fileFormat = MsMsFile.getFileFormat(-1, MsMsFile.SEQUENCES_ANY, MsMsFile.SPECTRA_TRUE,
                    MScanSystemTools.getExtension(filename));
            }
            mConfig.mDatDir = fileChooser.getSelectedFile().getParent();
            loadFile(filename, fileFormat, -1);
        }
    }

    /**
     * Asks for a query number and shows that query.
     */
    private void goToQuery()
    {
        String answer = null;

        if ((answer = JOptionPane.showInputDialog(this, "Query number:", "Go to query",
            JOptionPane.QUESTION_MESSAGE)) != null)
        {
            try
            {
                setQuery(Integer.parseInt(answer.trim()));
            }
            catch (NumberFormatException nfe)
            {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    /* ***********************************************************************
     *
     *        Find (status bar find panel): the text is looked for in the query labels, or
     *        taken as a query number.
     *
     * **********************************************************************/

    public void find(String text, boolean backwards, boolean exact)
    {
        DefaultMutableTreeNode node = null;
        MsMsQuery query = null;
        int count = mRootNode.getChildCount();
        int start = -1;
        int index = -1;
        String label = null;

        if (text == null || (text = text.trim()).length() == 0 || count == 0)
        {
            return;
        }
        if ((node = (DefaultMutableTreeNode)mTree.getLastSelectedPathComponent()) != null &&
            node != mRootNode)
        {
            start = mRootNode.getIndex(node);
        }
        else
        {
            start = backwards ? count : -1;
        }
        for (int i = 1; i <= count; i++)
        {
            index = ((start + (backwards ? -i : i)) % count + count) % count;
            node = (DefaultMutableTreeNode)mRootNode.getChildAt(index);
            query = (MsMsQuery)node.getUserObject();
            label = query.toString();
            if (text.equals(String.valueOf(query.getNr())) ||
                (exact ? label.equalsIgnoreCase(text) :
                    label.toLowerCase().indexOf(text.toLowerCase()) != -1))
            {
                selectNode(node);
                return;
            }
        }
        Toolkit.getDefaultToolkit().beep();
    }

    public void toggleFindPanel(boolean visible)
    {
        mStatusBar.getFindPanel().toggleView(visible);
    }

    public void findPanelToggled(boolean visible)
    {
    }

    /* ***********************************************************************
     *
     *        Configuration, exit and look and feel.
     *
     * **********************************************************************/

    /**
     * Opened from MScan, the viewer starts in its result files directory and reads files with its
     * options (decoy IDs, thresholds).
     */
    private void initConfig()
    {
        MScanConfig parentConfig = null;

        mConfig = new DatViewerConfig();
        if (mParent != null && (parentConfig = mParent.getConfig()) instanceof MascotScanConfig)
        {
            mConfig.mDatDir = ((MascotScanConfig)parentConfig).mDatDir;
            mConfig.mScanConfig = new MsMsScanConfig(((MascotScanConfig)parentConfig).mScanConfig);
            mConfig.mScanConfig.mReadSpectra = true;
            mConfig.mScanConfig.mOnlyFirstAssignment = false;
        }
    }

    /**
     * Refused while a file is being read.
     */
    private boolean askExit()
    {
        return !mGlassPanel.isActive();
    }

    /**
     * A viewer with a parent disposes itself; a standalone one ends the program.
     */
    public void exit()
    {
        if (!askExit())
        {
            return;
        }
        if (mParent != null)
        {
            dispose();
        }
        else
        {
            System.exit(0);
        }
    }

    /**
     * Applies a look and feel. Only a standalone viewer sets it globally; a child viewer follows the
     * one its parent has set.
     */
    public void updateLookAndFeel(String lookAndFeel)
    {
        if (mParent == null && !UIManager.getLookAndFeel().getClass().getName().equals(lookAndFeel))
        {
            try
            {
                UIManager.setLookAndFeel(lookAndFeel);
            }
            catch (Exception e)
            {
                System.out.println(e);
            }
        }
        SwingUtilities.updateComponentTreeUI(this);
    }

    /* ***********************************************************************
     *
     *        GUI.
     *
     * **********************************************************************/

    private void doGui()
    {
        JScrollPane treeScrollPane = null;

        setToolTipManager();
        setLookAndFeel();

        mRootNode = new DefaultMutableTreeNode(NO_FILE_STR);
        mTreeModel = new DefaultTreeModel(mRootNode);
        mTree = new JTree(mTreeModel);
        mTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        mTree.setCellRenderer(new DatViewerTreeCellRenderer());
        mTree.addTreeSelectionListener(this);
        ToolTipManager.sharedInstance().registerComponent(mTree);
        treeScrollPane = new JScrollPane(mTree);
        treeScrollPane.setPreferredSize(new Dimension(260, 400));
        treeScrollPane.setMinimumSize(new Dimension(120, 100));

        mQueryPanel = new DatViewerQueryPanel(this);

        mSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeScrollPane, mQueryPanel);
        mSplitPane.setOneTouchExpandable(true);

        mStatusBar = new MScanStatusPanel(this);
        mStatusBar.setPreferredSize(new Dimension(100, 25));

        getContentPane().add(mSplitPane, BorderLayout.CENTER);
        getContentPane().add(mStatusBar, BorderLayout.SOUTH);

        mGlassPanel = new MScanGlassPanel();
        setGlassPane(mGlassPanel);

        setMenu();
        setKeyBindings();
        setIconImage(MScanGuiTools.getImageIcon("DatViewer16").getImage());

        // A child viewer is disposed on close; a standalone one goes through exit().
        if (mParent == null)
        {
            setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            addWindowListener(this);
        }
        else
        {
            setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        }
        pack();
        setLocationRelativeTo(mParent);
        setVisible(true);
    }

    private void setMenu()
    {
        JMenuBar menuBar = new JMenuBar();
        JMenu menu = null;
        JMenuItem menuItem = null;
        int keyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

        // FILE
        menu = new JMenu("File");
        menu.setMnemonic(KeyEvent.VK_F);
        menuItem = new JMenuItem("Open", MScanGuiTools.getImageIcon("open"));
        menuItem.setMnemonic(KeyEvent.VK_O);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, keyMask));
        menuItem.addActionListener(this);
        menu.add(menuItem);
        menuItem = new JMenuItem("Close", MScanGuiTools.getImageIcon("close"));
        menuItem.setMnemonic(KeyEvent.VK_C);
        menuItem.addActionListener(this);
        menu.add(menuItem);
        menu.addSeparator();
        menuItem = new JMenuItem("Exit", MScanGuiTools.getImageIcon("exit"));
        menuItem.setMnemonic(KeyEvent.VK_X);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_MASK));
        menuItem.addActionListener(this);
        menu.add(menuItem);
        menuBar.add(menu);

        // EDIT
        menu = new JMenu("Edit");
        menu.setMnemonic(KeyEvent.VK_E);
        menuItem = new JMenuItem("Find", MScanGuiTools.getImageIcon("search"));
        menuItem.setMnemonic(KeyEvent.VK_F);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, keyMask));
        menuItem.addActionListener(this);
        menu.add(menuItem);
        menuItem = new JMenuItem("Go to query", MScanGuiTools.getImageIcon("go16"));
        menuItem.setMnemonic(KeyEvent.VK_G);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, keyMask));
        menuItem.addActionListener(this);
        menu.add(menuItem);
        menuBar.add(menu);

        // VIEW
        menu = new JMenu("View");
        menu.setMnemonic(KeyEvent.VK_V);
        // The spectrum panel starts with relative intensities.
        mRelativeItem = new JCheckBoxMenuItem("Relative intensities", true);
        mRelativeItem.setMnemonic(KeyEvent.VK_R);
        mRelativeItem.addActionListener(this);
        menu.add(mRelativeItem);
        menuBar.add(menu);

        // HELP
        menu = new JMenu("Help");
        menu.setMnemonic(KeyEvent.VK_H);
        menuItem = new JMenuItem("About", MScanGuiTools.getImageIcon("about"));
        menuItem.setMnemonic(KeyEvent.VK_A);
        menuItem.addActionListener(this);
        menu.add(menuItem);
        menuBar.add(menu);

        setJMenuBar(menuBar);
        updateMenu();
    }

    /**
     * Close and the Edit menu need a file.
     */
    private void updateMenu()
    {
        getJMenuBar().getMenu(0).getItem(1).setEnabled(mDatFile != null);
        getJMenuBar().getMenu(1).setEnabled(mDatFile != null);
    }

    /**
     * Starts the viewer on its own, with the mass tables loaded as MScan loads them at its start
     * (a failure is only printed).
     */
    public static void main(String[] args)
    {
        MScanThread thread = null;

        try
        {
            MassTools.initMaps(true, MScanSystemTools.getFilePath(MScanSystemTools.getAppDir(), "config"));
        }
        catch (MScanException mse)
        {
            System.out.println(mse);
        }
        thread = new DatViewerThread(new MScanExceptionGroup(), args);
        thread.start();
    }
}
