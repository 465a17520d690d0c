/*
 * Shows protein hits in an internal desktop frame as a table with a right-click menu, and acts on
 * each menu choice. doGui builds the ProteinsTablePanel and the popup menu. actionPerformed then
 * reads each choice by its action command and changes the view mode, column visibility or sort
 * order, opens linked tables, builds graphs or removes rows. When mConfig.mRememberTableView is
 * set, every view, column and sort choice is also written back to mConfig. Graphs are built by an
 * MsMsGraphWorker that reports back to workerFinished, which opens the plot frame. updateTable
 * rebuilds the popup after each data change and closes the frame once the panel has nothing left
 * to show.
 */
package apps.mascotscan.tables;

import apps.mascotscan.MascotScan;
import apps.mascotscan.ProteinInfoFrame;

import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import ixvevo.MScanException;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.graphs.MsMsGraphTools;
import ixvevo.ms.msms.graphs.MsMsGraphWorker;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.plots.MscanIntGraphPlotFrame;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.tables.MScanTablePanel;
import ixvevo.ui.threads.MScanWorker;

/*
 * Mass spectrometry proteins list frame
 * 
 * Main features:
 * 1. Displays a list of proteins in a table,
 *    allowing to select them or to show detailed 'per-protein' data
 */
public final class ProteinsTableFrame extends MascotScanTableFrame implements MScanWorkerListener {
    
    /*
     * Proteins list ************************************************************
     */
    protected Vector<MsMsProteinHit> mProteinsList = null;
    
    /*
     * Table panel and iTRAQ submenu ********************************************
     */
    protected ProteinsTablePanel mTablePanel = null;
    /**
     * Created anew by every setPopupMenu call, so it is null until doGui has run. actionPerformed
     * compares event sources against this menu's items to detect iTRAQ view choices.
     */
    protected JMenu mITraqSubmenu = null;
    
    /*
     * Constructor **************************************************************
     */
    public ProteinsTableFrame(MScanDesktop desktop, int[] index, Vector<MsMsProteinHit> proteinsList, String title) {
        // The index array goes unchanged to the superclass together with the fixed "Proteins list:
        // " prefix.
        super(desktop, "Proteins list: ", index);
        mProteinsList = proteinsList;
        // Optional subtitle. setTitle puts it in parentheses only when it is non-null and
        // non-empty.
        mTitleString = title;
    }
    
    /**
     * actionPerformed: Actions to perform when a menu item is selected
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        // These locals are only used by the Remove and Protein info branches further down.
        int selectedOption = -1;
        MsMsProteinHit protein = null;
        LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
        ProteinInfoFrame frame = null;
        // iTRAQ view modes start at 6
        for (int i = 0; i < mITraqSubmenu.getMenuComponentCount(); i++) {
            // The iTRAQ check runs before any action-command test and returns at once. An iTRAQ
            // item is therefore never mistaken for a view or sort item, even if its label matches
            // one of them.
            if ((JMenuItem)evt.getSource() == mITraqSubmenu.getItem(i)) {
                // iTRAQ modes follow the six fixed view modes, so item i maps to mode 6 + i. For
                // example, the third iTRAQ item (i = 2) selects view mode 8.
                mTablePanel.setViewMode(6 + i);
                // Every view, column and sort branch below follows the same pattern: apply the
                // change to the panel, then store it in mConfig only when table views are
                // remembered.
                if (mConfig.mRememberTableView) {
                    mConfig.mProteinsTableView = 6 + i;
                }
                return;
            }
        }
        // The view-mode numbers are Peptides # = 0, Queries # = 1, Score = 2, Score (peptides #) =
        // 3, Coverage = 4 and Spectral count = 5. setPopupMenu uses the same numbers to pre-select
        // the radio items.
        if (evt.getActionCommand().equals("Score")) {
            mTablePanel.setViewMode(2);
            if (mConfig.mRememberTableView) {
                mConfig.mProteinsTableView = 2;
            }
        }
        else if (evt.getActionCommand().equals("Peptides #")) {
            mTablePanel.setViewMode(0);
            if (mConfig.mRememberTableView) {
                mConfig.mProteinsTableView = 0;
            }
        }
        else if (evt.getActionCommand().equals("Queries #")) {
            mTablePanel.setViewMode(1);
            if (mConfig.mRememberTableView) {
                mConfig.mProteinsTableView = 1;
            }
        }
        else if (evt.getActionCommand().equals("Coverage")) {
            mTablePanel.setViewMode(4);
            if (mConfig.mRememberTableView) {
                mConfig.mProteinsTableView = 4;
            }
        }
        else if (evt.getActionCommand().equals("Score (peptides #)")) {
            mTablePanel.setViewMode(3);
            if (mConfig.mRememberTableView) {
                mConfig.mProteinsTableView = 3;
            }
        }
        else if (evt.getActionCommand().equals("Spectral count")) {
            mTablePanel.setViewMode(5);
            if (mConfig.mRememberTableView) {
                mConfig.mProteinsTableView = 5;
            }
        }
        else if (evt.getActionCommand().equals("Mass column")) {
            // The check box's new state is read after Swing has toggled it, so true means the
            // column should now be shown.
            boolean enableMass = false;
            enableMass = ((JCheckBoxMenuItem)evt.getSource()).isSelected();
            // The column toggles use fixed panel column positions: Family 3, Gene 4, Organism 5
            // and Mass 6. Reordering the panel's columns means updating these numbers too.
            mTablePanel.showColumn(6, enableMass);
            if (mConfig.mRememberTableView) {
                mConfig.mProteinsTableViewMass = enableMass;
            }
            // Showing or hiding a column changes the table width, so the frame is resized to fit.
            setSize();
        }
        else if (evt.getActionCommand().equals("Gene column")) {
            boolean enableGene = false;
            enableGene = ((JCheckBoxMenuItem)evt.getSource()).isSelected();
            mTablePanel.showColumn(4, enableGene);
            if (mConfig.mRememberTableView) {
                mConfig.mProteinsTableViewGene = enableGene;
            }
            setSize();
        }
        else if (evt.getActionCommand().equals("Organism column")) {
            boolean enableOrganism = false;
            enableOrganism = ((JCheckBoxMenuItem)evt.getSource()).isSelected();
            mTablePanel.showColumn(5, enableOrganism);
            if (mConfig.mRememberTableView) {
                mConfig.mProteinsTableViewOrganism = enableOrganism;
            }
            setSize();
        }
        else if (evt.getActionCommand().equals("Family column")) {
            boolean enableFamily = false;
            enableFamily = ((JCheckBoxMenuItem)evt.getSource()).isSelected();
            mTablePanel.showColumn(3, enableFamily);
            if (mConfig.mRememberTableView) {
                mConfig.mProteinsTableViewFamily = enableFamily;
            }
            setSize();
        }
        else if (evt.getActionCommand().equals("Peptides")) {
            // The four list commands open new table frames for the current selection. Each helper
            // does nothing when the selection yields nothing to show.
            showPeptidesList();
        }
        else if (evt.getActionCommand().equals("Queries")) {
            showQueriesList();
        }
        else if (evt.getActionCommand().equals("Prot. families")) {
            showFamiliesList();
        }
        else if (evt.getActionCommand().equals("PTM sites")) {
            showPtmSitesList();
        }
        else if (evt.getActionCommand().equals("Protein-protein") || evt.getActionCommand().equals("Protein-peptide")) {
            // The graph covers the samples for this frame's group and sample. It is built on the
            // worker, and this frame is told when it finishes.
            MsMsGraphWorker worker = new MsMsGraphWorker(mParent, mExperiment.getSamples(mGroup, mSample));
            // Graph type 0 is Protein-protein. Anything else reaching this branch is
            // Protein-peptide, which gets type 1.
            worker.setGraphType((evt.getActionCommand().equals("Protein-protein"))?0:1);
            worker.setFullDependecies(true);
            worker.setMarkSelected(true);
            // The selected proteins are stored on the worker. workerFinished later reads them back
            // to add them to the plot's title.
            worker.setSelectedProteins(mTablePanel.getSelectedProteins());
            // The glass panel blocks input while the worker runs. workerFinished deactivates it
            // again and resets the status bar.
            worker.mGlassPanel.activate(true);
            worker.mStatusBar.setRange(0, 100);
            // The listener must be registered before start(); otherwise workerFinished could miss
            // the finish and the glass panel would stay active.
            worker.addWorkerListener(this);
            worker.mStatusBar.setStatus("Creating graph...", 0);
            worker.start();
        }
        else if (evt.getActionCommand().equals("Protein info")) {
            // Only one protein is used here, and hits for which isNA() is true are skipped without
            // any message.
            protein = mTablePanel.getSelectedProtein();
            if (protein != null && !protein.isNA()) {
                // A fresh map is filled with this protein's peptides for the current group and
                // sample. It is attached to the protein before the info frame is built from it.
                mExperiment.getPeptides((peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>()), protein, mGroup, mSample);
                protein.setPeptides(peptidesHash);
                // The new frame is only assigned to the local variable. Nothing else here uses it
                // after construction.
                frame = new ProteinInfoFrame(mDesktop, protein);
            }
        }
        else if (evt.getActionCommand().equals("Remove")) {
            selectedOption = -1;
            // With YES_NO_CANCEL_OPTION the three custom buttons return their positions. "Yes"
            // returns 0 (YES_OPTION), "Yes (without undo)" returns 1 (NO_OPTION) and "No" returns
            // 2 (CANCEL_OPTION).
            selectedOption = JOptionPane.showInternalOptionDialog(mDesktop, "Are you sure you want to remove the selected proteins?", "Remove", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[] {"Yes", "Yes (without undo)", "No"}, "No");
            
            // Pressing "No" (CANCEL_OPTION) or closing the dialog (CLOSED_OPTION) leaves the table
            // untouched. Either remaining button goes on to remove the rows.
            if (selectedOption != JOptionPane.CANCEL_OPTION && selectedOption != JOptionPane.CLOSED_OPTION) {
                // Only the first button (return value 0) clears the parent's undo state through
                // setUndo(null). The second button skips this step.
                if (selectedOption == JOptionPane.YES_OPTION) {
                    ((MascotScan)mParent).setUndo(null);
                }
                // When removeRows returns false the frame is closed instead of resized.
                if (mTablePanel.removeRows()) {
                    setSize();
                }
                else {
                    close();
                }
                // Other open tables are told about the change even when this frame has just
                // closed.
                mDesktop.updateTables(this);
                // The parent's menu is refreshed only on the same path that cleared the undo
                // state, so the menu reflects that change.
                if (selectedOption == JOptionPane.YES_OPTION) {
                    ((MascotScan)mParent).updateMenu();
                }
            }
        }
        else if (evt.getActionCommand().equals("Sample")) {
            // Sorting by sample only sets the panel's sort mode and rebuilds the table here on the
            // calling thread. All other sort keys go through MScanTableFrameWorker.
            mTablePanel.mSortMode = 0;
            updateTable();
            if (mConfig.mRememberTableView) {
                mConfig.mProteinsTableSort = 0;
            }
        }
        else if (evt.getActionCommand().equals("ID")) {
            // The number passed becomes the sort code, and setPopupMenu uses the same number to
            // pre-select the matching radio item.
            MScanTableFrameWorker.sortTable(mParent, this, 1);
            if (mConfig.mRememberTableView) {
                mConfig.mProteinsTableSort = 1;
            }
        }
        else if (evt.getActionCommand().equals("Name")) {
            MScanTableFrameWorker.sortTable(mParent, this, 2);
            if (mConfig.mRememberTableView) {
                mConfig.mProteinsTableSort = 2;
            }
        }
        else if (evt.getActionCommand().equals("Family")) {
            // Family uses sort code 9, which is out of order with the menu. The codes for ID
            // through Mean coverage are 1 to 8.
            MScanTableFrameWorker.sortTable(mParent, this, 9);
            if (mConfig.mRememberTableView) {
                mConfig.mProteinsTableSort = 9;
            }
        }
        else if (evt.getActionCommand().equals("Gene")) {
            MScanTableFrameWorker.sortTable(mParent, this, 3);
            if (mConfig.mRememberTableView) {
                mConfig.mProteinsTableSort = 3;
            }
        }
        else if (evt.getActionCommand().equals("Organism")) {
            MScanTableFrameWorker.sortTable(mParent, this, 4);
            if (mConfig.mRememberTableView) {
                mConfig.mProteinsTableSort = 4;
            }
        }
        else if (evt.getActionCommand().equals("Mass")) {
            MScanTableFrameWorker.sortTable(mParent, this, 5);
            if (mConfig.mRememberTableView) {
                mConfig.mProteinsTableSort = 5;
            }
        }
        else if (evt.getActionCommand().equals("Mean score")) {
            MScanTableFrameWorker.sortTable(mParent, this, 6);
            if (mConfig.mRememberTableView) {
                mConfig.mProteinsTableSort = 6;
            }
        }
        else if (evt.getActionCommand().equals("Mean peptides #")) {
            MScanTableFrameWorker.sortTable(mParent, this, 7);
            if (mConfig.mRememberTableView) {
                mConfig.mProteinsTableSort = 7;
            }
        }
        else if (evt.getActionCommand().equals("Mean coverage")) {
            MScanTableFrameWorker.sortTable(mParent, this, 8);
            if (mConfig.mRememberTableView) {
                mConfig.mProteinsTableSort = 8;
            }
        }
        else { super.actionPerformed(evt); }
    }
    
    /**
     * Worker listener API
     */
    @Override
    public void workerFinished(MScanWorker worker) {
        // The glass panel and status bar set up in actionPerformed are reset first, for every
        // worker type, before the result is used.
        MsMsGraphWorker graphWorker = null;
        StringBuffer graphTitle = null;
        /*
         * Deactivate waiting
         */
        worker.mGlassPanel.setWaitCursor(false);
        worker.mStatusBar.resetStatus();
        worker.mGlassPanel.deactivate(true);
        // Only graph workers lead to a new window here. Other worker types just have their waiting
        // state cleared.
        if (worker instanceof MsMsGraphWorker) {
            graphWorker = (MsMsGraphWorker)worker;
            // The title has the form "<type name> graph (protein P1): <object title>", or
            // "(proteins P1, ...)" when more than one protein was selected. The bracket part is
            // left out if the worker has no selected-protein list.
            graphTitle = new StringBuffer(MsMsGraphTools.getGraphTypeName(graphWorker.getGraphType()));
            graphTitle.append(" graph");
            if (graphWorker.getSelectedProteins() != null) {
                graphTitle.append(" (");
                graphTitle.append(getTableTitle(graphWorker.getSelectedProteins()));
                graphTitle.append(")");
            }
            graphTitle.append(": ");
            graphTitle.append(getObjectTitle());
            // The plot frame is built from the worker's finished graph, styled with the CSS for
            // the same graph type.
            new MscanIntGraphPlotFrame(mDesktop, graphTitle.toString(), graphWorker.getGraph(), MsMsGraphTools.getGraphTypeCSS(graphWorker.getGraphType()));
        }
    }
    /**
     * Failed workers get no handling here. Their glass panel and status bar are not reset by this
     * method.
     */
    @Override
    public void workerError(MScanWorker worker, MScanException mse) {
    }
    
    /**
     * Exposes the panel that doGui created. This returns null before doGui has run.
     */
    @Override
    public MScanTablePanel getTablePanel() { return mTablePanel; }
    
    /**
     * Runs after data changes. It closes the frame when there is no current index, or when the
     * panel reports that it cannot rebuild.
     */
    @Override
    public void updateTable() {
        if (getCurrentIndex() == null) {
            close();
            return;
        }
        // After a rebuild, the title, popup selections and size are refreshed. The popup is
        // rebuilt so its radio items match the panel's current modes.
        if (mTablePanel.updateTable()) {
            setTitle();
            setPopupMenu();
            setSize();
        }
        else {
            close();
        }
    }
    
    /**
     * Refreshes only the labels, in the frame title and the table header, without rebuilding the
     * rows.
     */
    @Override
    public void updateNames() {
        setTitle();
        mTablePanel.updateHeader();
    }
    
    /**
     * Docks the frame at the desktop's top-right corner. For example, a 1200-pixel-wide desktop
     * and a 400-pixel-wide frame give x = 800 and y = 0.
     */
    @Override
    public void setLocation() { super.setLocation(mDesktop.getSize().width - getSize().width, 0); }
    
    /**
     * getSelectedProteins: Gets the selected proteins in the table
     * return Vector<MsMsProteinHit> of proteins
     */
    public Vector<MsMsProteinHit> getSelectedProteins() { return mTablePanel.getSelectedProteins(); }
    
    /**
     * getSelectedPeptides: Gets the selected peptides in the table
     * return Vector<MsMsPeptideHit> of peptides
     */
    public Vector<MsMsPeptideHit> getSelectedPeptides() { return mTablePanel.getSelectedPeptides(); }
    
    public void showPeptidesList() {
        Vector<MsMsPeptideHit> peptidesList = null;
        Vector<MsMsProteinHit> proteinsList = null;
        // A null peptide list means there is nothing to open. The new frame is bound to one
        // protein only when exactly one protein is selected; otherwise it is passed null.
        if ((peptidesList = mTablePanel.getSelectedPeptides()) != null) {
            proteinsList = mTablePanel.getSelectedProteins();
            MScanTableFrameWorker.createTable(mParent,
                                               new PeptidesTableFrame(mDesktop,
                                                                      (proteinsList.size() == 1)?proteinsList.get(0):null,
                                                                      new int[] {mGroup, mSample},
                                                                      peptidesList,
                                                                      getTableTitle(proteinsList)));
        }
    }
    
    public void showQueriesList() {
        Vector<MsMsPeptideHit> peptidesList = null;
        Vector<MsMsProteinHit> proteinsList = null;
        // Like the peptide list, this is gated on the selected peptides, but the queries frame
        // receives only the peptides and the title, with no protein.
        if ((peptidesList = mTablePanel.getSelectedPeptides()) != null) {
            proteinsList = mTablePanel.getSelectedProteins();
            MScanTableFrameWorker.createTable(mParent,
                                              new QueriesTableFrame(mDesktop,
                                                                    peptidesList, new int[] {mGroup, mSample}
                                                                    , getTableTitle(proteinsList)));
        }
    }
    
    public void showFamiliesList() {
        Vector<MsMsProteinFamily> familiesList = null;
        Vector<MsMsProteinHit> proteinsList = null;
        // The families list is gated on a non-empty result rather than a null check.
        if ((familiesList = mTablePanel.getSelectedFamilies()).size() > 0) {
            proteinsList = mTablePanel.getSelectedProteins();
            MScanTableFrameWorker.createTable(mParent,
                                              new FamiliesTableFrame(mDesktop,
                                                                     new int[] {mGroup, mSample}
                                                                     , familiesList, getTableTitle(proteinsList)));
        }
    }
    
    public void showPtmSitesList() {
        MsMsProteinHit proteinHit = null;
        // PTM sites are listed for the single protein that getSelectedProtein returns, and nothing
        // opens when that is null.
        if ((proteinHit = mTablePanel.getSelectedProtein()) != null) {
            MScanTableFrameWorker.createTable(mParent,
                                              new PTMSitesTableFrame(mDesktop,
                                                                     new int[] {mGroup, mSample}
                                                                     , proteinHit));
        }
    }
    
    /**
     * getTableTitle: gets a string version of different proteins
     */ 
    private String getTableTitle(List<MsMsProteinHit> proteinsList) {
        // A null list gives an empty string. Callers then add their own separators around the
        // result.
        StringBuffer title = new StringBuffer("");
        if (proteinsList != null) {
            // Only the first protein's ID is written out. For example, a list of A1 and B2 gives
            // "proteins A1, ...", while a list of only A1 gives "protein A1".
            title.append((proteinsList.size() == 1)?"protein ":"proteins ");
            title.append(proteinsList.get(0).getId());
            title.append((proteinsList.size() == 1)? "": ", ...");
        }
        return title.toString();
    }
    
    public void setTitle() {
        StringBuffer frameTitle = null;
        frameTitle = new StringBuffer("Proteins list");
        // A null or empty subtitle gives "Proteins list: <object title>". Otherwise the result is
        // "Proteins list (<subtitle>): <object title>".
        if (mTitleString != null && mTitleString.length() != 0) {
            frameTitle.append(" (");
            frameTitle.append(mTitleString);
            frameTitle.append(")");
        }
        frameTitle.append(": ");
        frameTitle.append(getObjectTitle());
        super.setTitle(frameTitle.toString());
    }
    
    /**
     * doGui: sets the window style and components
     * 1) Specifies the properties of the frame
     * 2) Adds the components to the window: the table and popup menus are created here
     */
    @Override
    public boolean doGui() {
        boolean done = true;
        // The panel is created with a reference to this frame. A panel with no rows makes doGui
        // return false, and in that case nothing is added to the frame.
        mTablePanel = new ProteinsTablePanel(this);
        if (mTablePanel.getTable().getRowCount() == 0) {
            done = false;
        }
        else {
            getContentPane().add(mTablePanel);
            setPopupMenu();
            // The frame listens to its own component events, so it receives callbacks such as
            // resize and move.
            addComponentListener(this);
            setTitle();
            // Closing the frame releases it rather than hiding it, so a closed table is not
            // reused.
            setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        }
        return done;
    }
    
    private void setPopupMenu() {
        // The popup is rebuilt from scratch on every call. The same menu instance is also handed
        // to the panel so both use one menu.
        mPopupMenu = new JPopupMenu();
        mTablePanel.mPopupMenu = mPopupMenu;
        /**
         * View submenu
         */
        JMenu viewSubmenu = new JMenu("View...");
        mPopupMenu.add(viewSubmenu);
        // The radio items in one ButtonGroup are mutually exclusive, so the item matching the
        // panel's current view mode is the only one shown as selected.
        ButtonGroup group = new ButtonGroup();
        JRadioButtonMenuItem radioMenuItem = new JRadioButtonMenuItem("Score");
        radioMenuItem.addActionListener(this);
        if (mTablePanel.mViewMode == 2) { radioMenuItem.setSelected(true); }
        viewSubmenu.add(radioMenuItem);
        group.add(radioMenuItem);
        radioMenuItem = new JRadioButtonMenuItem("Peptides #");
        radioMenuItem.addActionListener(this);
        if (mTablePanel.mViewMode == 0) { radioMenuItem.setSelected(true); }
        viewSubmenu.add(radioMenuItem);
        group.add(radioMenuItem);
        radioMenuItem = new JRadioButtonMenuItem("Queries #");
        radioMenuItem.addActionListener(this);
        if (mTablePanel.mViewMode == 1) { radioMenuItem.setSelected(true); }
        viewSubmenu.add(radioMenuItem);
        group.add(radioMenuItem);
        radioMenuItem = new JRadioButtonMenuItem("Score (peptides #)");
        radioMenuItem.addActionListener(this);
        if (mTablePanel.mViewMode == 3) { radioMenuItem.setSelected(true); }
        viewSubmenu.add(radioMenuItem);
        group.add(radioMenuItem);
        radioMenuItem = new JRadioButtonMenuItem("Coverage");
        radioMenuItem.addActionListener(this);
        if (mTablePanel.mViewMode == 4) { radioMenuItem.setSelected(true); }
        viewSubmenu.add(radioMenuItem);
        group.add(radioMenuItem);
        viewSubmenu.addSeparator();
        radioMenuItem = new JRadioButtonMenuItem("Spectral count");
        radioMenuItem.addActionListener(this);
        if (mTablePanel.mViewMode == 5) { radioMenuItem.setSelected(true); }
        viewSubmenu.add(radioMenuItem);
        group.add(radioMenuItem);
        // The iTRAQ submenu is created empty here. actionPerformed maps whatever items it holds to
        // view modes 6 and above.
        mITraqSubmenu = new JMenu("iTRAQ");
        viewSubmenu.add(mITraqSubmenu);
        //
        // the following columns can be checked/unchecked
        viewSubmenu.addSeparator();
        JMenu columnsSubmenu = new JMenu("Columns...");
        viewSubmenu.add(columnsSubmenu);
        JCheckBoxMenuItem checkMenuItem = new JCheckBoxMenuItem("Family column");
        // The column check boxes start from the stored mConfig flags, not from what the panel
        // currently shows.
        checkMenuItem.setSelected(mConfig.mProteinsTableViewFamily);
        checkMenuItem.addActionListener(this);
        columnsSubmenu.add(checkMenuItem);
        checkMenuItem = new JCheckBoxMenuItem("Gene column");
        checkMenuItem.setSelected(mConfig.mProteinsTableViewGene);
        checkMenuItem.addActionListener(this);
        columnsSubmenu.add(checkMenuItem);
        checkMenuItem = new JCheckBoxMenuItem("Organism column");
        checkMenuItem.setSelected(mConfig.mProteinsTableViewOrganism);
        checkMenuItem.addActionListener(this);
        columnsSubmenu.add(checkMenuItem);
        checkMenuItem = new JCheckBoxMenuItem("Mass column");
        checkMenuItem.setSelected(mConfig.mProteinsTableViewMass);
        checkMenuItem.addActionListener(this);
        columnsSubmenu.add(checkMenuItem);
        /**
         * Sort submenu
         */
        JMenu sortSubmenu = new JMenu("Sort by...");
        mPopupMenu.add(sortSubmenu);
        // A new group keeps the sort choices exclusive among themselves without affecting the
        // view-mode group.
        group = new ButtonGroup();
        radioMenuItem = new JRadioButtonMenuItem("Sample");
        radioMenuItem.addActionListener(this);
        if (mTablePanel.mSortMode == 0) { radioMenuItem.setSelected(true); }
        sortSubmenu.add(radioMenuItem);
        group.add(radioMenuItem);
        sortSubmenu.addSeparator();
        radioMenuItem = new JRadioButtonMenuItem("ID");
        radioMenuItem.addActionListener(this);
        if (mTablePanel.mSortMode == 1) { radioMenuItem.setSelected(true); }
        sortSubmenu.add(radioMenuItem);
        group.add(radioMenuItem);
        radioMenuItem = new JRadioButtonMenuItem("Name");
        radioMenuItem.addActionListener(this);
        if (mTablePanel.mSortMode == 2) { radioMenuItem.setSelected(true); }
        sortSubmenu.add(radioMenuItem);
        group.add(radioMenuItem);
        radioMenuItem = new JRadioButtonMenuItem("Family");
        radioMenuItem.addActionListener(this);
        // The Family item is checked against sort mode 9, matching the code used in
        // actionPerformed.
        if (mTablePanel.mSortMode == 9) { radioMenuItem.setSelected(true); }
        sortSubmenu.add(radioMenuItem);
        group.add(radioMenuItem);
        radioMenuItem = new JRadioButtonMenuItem("Gene");
        radioMenuItem.addActionListener(this);
        if (mTablePanel.mSortMode == 3) { radioMenuItem.setSelected(true); }
        sortSubmenu.add(radioMenuItem);
        group.add(radioMenuItem);
        radioMenuItem = new JRadioButtonMenuItem("Organism");
        radioMenuItem.addActionListener(this);
        if (mTablePanel.mSortMode == 4) { radioMenuItem.setSelected(true); }
        sortSubmenu.add(radioMenuItem);
        group.add(radioMenuItem);
        radioMenuItem = new JRadioButtonMenuItem("Mass");
        radioMenuItem.addActionListener(this);
        if (mTablePanel.mSortMode == 5) { radioMenuItem.setSelected(true); }
        sortSubmenu.add(radioMenuItem);
        group.add(radioMenuItem);
        sortSubmenu.addSeparator();
        radioMenuItem = new JRadioButtonMenuItem("Mean score");
        radioMenuItem.addActionListener(this);
        if (mTablePanel.mSortMode == 6) { radioMenuItem.setSelected(true); }
        sortSubmenu.add(radioMenuItem);
        group.add(radioMenuItem);
        radioMenuItem = new JRadioButtonMenuItem("Mean peptides #");
        radioMenuItem.addActionListener(this);
        if (mTablePanel.mSortMode == 7) { radioMenuItem.setSelected(true); }
        sortSubmenu.add(radioMenuItem);
        group.add(radioMenuItem);
        radioMenuItem = new JRadioButtonMenuItem("Mean coverage");
        radioMenuItem.addActionListener(this);
        if (mTablePanel.mSortMode == 8) { radioMenuItem.setSelected(true); }
        sortSubmenu.add(radioMenuItem);
        group.add(radioMenuItem);
        /**
         * List submenu
         */
        mPopupMenu.addSeparator();
        JMenu listSubmenu = new JMenu("List...");
        mPopupMenu.add(listSubmenu);
        // Each item's label also serves as the action command that actionPerformed compares
        // against, so renaming an item means changing the matching test there too.
        listSubmenu.add(MScanGuiTools.createMenuItem("Queries", this));
        listSubmenu.add(MScanGuiTools.createMenuItem("Peptides", this));
        listSubmenu.add(MScanGuiTools.createMenuItem("Prot. families", this));
        listSubmenu.addSeparator();
        listSubmenu.add(MScanGuiTools.createMenuItem("PTM sites", this));
        /**
         * Graphs submenu
         */
        JMenu graphSubmenu = new JMenu("Graphs...");
        mPopupMenu.add(graphSubmenu);
        graphSubmenu.add(MScanGuiTools.createMenuItem("Protein-protein", this));
        graphSubmenu.add(MScanGuiTools.createMenuItem("Protein-peptide", this));
        // Last part of the popup menu
        mPopupMenu.add(MScanGuiTools.createMenuItem("Protein info", this));
        mPopupMenu.add(MScanGuiTools.createMenuItem("Remove", this));
        mPopupMenu.addSeparator();
        // Save and Close are not handled in this class. Their commands fall through to the
        // superclass actionPerformed.
        mPopupMenu.add(MScanGuiTools.createMenuItem("Save", this));
        mPopupMenu.addSeparator();
        mPopupMenu.add(MScanGuiTools.createMenuItem("Close", this));
    }
}
