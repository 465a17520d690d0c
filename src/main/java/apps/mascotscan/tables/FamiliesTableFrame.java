/*
 * Shows the protein families of one group and sample in a FamiliesTablePanel, and handles the
 * commands sent back by its popup menu. doGui must run first, because it creates mTablePanel,
 * which actionPerformed, updateTable, the selection accessors and setPopupMenu all use. View and
 * sort choices are applied to the panel and, when mConfig.mRememberTableView is set, also saved in
 * the shared config. The List items open proteins, peptides or queries frames for the current
 * selection through MScanTableFrameWorker.createTable. Remove deletes the selected rows,
 * optionally after recording an undo point on the parent MascotScan, and then asks the desktop to
 * refresh its tables.
 */
package apps.mascotscan.tables;

import apps.mascotscan.MascotScan;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.tables.MScanTablePanel;

/**
 * The FamiliesTableFrame class implements a frame that contains
 * a families table panel. It extends the MascotScanTableFrame class.
 *
 * @see         apps.mascotscan.tables.MascotScanTableFrame
 * @see         apps.mascotscan.tables.FamiliesTablePanel
 */
public final class FamiliesTableFrame
    extends MascotScanTableFrame {
  //*****************************************************************... beginning: instance fields
  /**
   * The vector of the families to be displayed in this frame.
   */
  protected Vector<MsMsProteinFamily> mFamiliesList = null;
  /**
   * The panel where the families are displayed.
   */
  protected FamiliesTablePanel mTablePanel = null;
  //*****************************************************************... end: instance fields





  //*****************************************************************... beginning: constructor
  /**
   * Constructor method: initializes class instance.
   *
   *
   * @param desktop the desktop in which the frame will be added.
   * @param index the current index of this object, i.e. group index and
   *                 sample index.
   * @param familiesList the vector of the families represented in this table.
   * @param titleString a string representing the current object's title.
   */
  public FamiliesTableFrame (MScanDesktop desktop, int[] index, 
                             Vector<MsMsProteinFamily> familiesList, String titleString) {
    // The caller's title string is stored only after the superclass constructor returns; setTitle
    // reads it later, when doGui builds the frame.
    super(desktop, "Families list: ", index);
    mFamiliesList = familiesList;
    this.mTitleString = titleString;
  } // end constructor
  //*****************************************************************... end: constructor





  //*****************************************************************... beginning: action method
  /**
   * Calls the action method when a menu item is selected.
   *
   *
   * @param evt the action event.
   */
  public void actionPerformed(ActionEvent evt) {
    // A JMenuItem's action command defaults to its label, so each string compared here must match
    // a label created in setPopupMenu exactly. Each view command switches the panel's view mode
    // first, then saves the same constant as the remembered view only if the config asks for it.
    if (evt.getActionCommand().equals("Score")) {
      this.mTablePanel.setViewMode(FamiliesTableObject.VIEW_SCORE);
      if(this.mConfig.mRememberTableView) {
        this.mConfig.mFamiliesTableView = FamiliesTableObject.VIEW_SCORE;
      }
    }
    else if (evt.getActionCommand().equals("Proteins #")) {
      this.mTablePanel.setViewMode(FamiliesTableObject.VIEW_PROTEIN);
      if(this.mConfig.mRememberTableView) {
        this.mConfig.mFamiliesTableView = FamiliesTableObject.VIEW_PROTEIN;
      }
    }
    else if (evt.getActionCommand().equals("Peptides #")) {
      this.mTablePanel.setViewMode(FamiliesTableObject.VIEW_PEPTIDE);
      if(this.mConfig.mRememberTableView) {
        this.mConfig.mFamiliesTableView = FamiliesTableObject.VIEW_PEPTIDE;
      }
    }
    else if (evt.getActionCommand().equals("Score (peptides #)")) {
      this.mTablePanel.setViewMode(FamiliesTableObject.VIEW_SCORE_PEPTIDE);
      if(this.mConfig.mRememberTableView) {
        this.mConfig.mFamiliesTableView = FamiliesTableObject.VIEW_SCORE_PEPTIDE;
      }
    }
    else if (evt.getActionCommand().equals("Proteins")) {
      this.showProteinsList();
    }
    else if (evt.getActionCommand().equals("Peptides")) {
      this.showPeptidesList();
    }
    else if (evt.getActionCommand().equals("Queries")) {
      this.showQueriesList();
    }
    else if (evt.getActionCommand().equals("Remove")) {
      // The -1 is overwritten at once: the dialog's result is assigned inside the if condition
      // below and tested twice there.
      int selectedOption = -1;

      // The returned value is an index into the options array (0 "Yes", 1 "Yes (without undo)", 2
      // "No") or CLOSED_OPTION when the dialog is dismissed, so the body runs only for 0 or 1.
      if ((selectedOption = JOptionPane.showInternalOptionDialog(this.mDesktop, 
              "Are you sure you want to remove the selected families?", "Remove", 
              JOptionPane.YES_NO_CANCEL_OPTION, 
              JOptionPane.QUESTION_MESSAGE, 
              null, // icon
              new String[] {"Yes", "Yes (without undo)", "No"}, 
              "No"))
              != 2 && selectedOption != JOptionPane.CLOSED_OPTION) { // Yes
        // Option 0 stores a copy of the experiment for Undo before any rows are removed. The
        // parent's menu is then refreshed after the tables are updated.
        if (selectedOption == 0) {
          ((MascotScan)this.mParent).setUndo(null);
        }
        // When removeRows reports true, the frame is resized to fit the rows that are left;
        // otherwise the frame is closed.
        if(this.mTablePanel.removeRows()) {
          this.setSize();
        }
        else {
          this.close();
        }
        // Runs in both cases, so the desktop's other tables are refreshed even when this frame has
        // just closed.
        this.mDesktop.updateTables(this);
        if (selectedOption == 0) {
          ((MascotScan)this.mParent).updateMenu();
        }
      }
    }
    else if (evt.getActionCommand().equals("Sample")) {
      // Sorting by sample is mode 0 and is applied directly to the panel, followed by a full
      // updateTable. Modes 1 to 5 below go through MScanTableFrameWorker.sortTable instead. The
      // numbers must match the mSortMode checks in setPopupMenu, or the wrong radio item will show
      // as selected.
      this.mTablePanel.mSortMode = 0;
      this.updateTable();
      if(this.mConfig.mRememberTableView) {
        this.mConfig.mFamiliesTableSort = 0;
      }
    }
    else if (evt.getActionCommand().equals("ID")) {
      // Hands the parent, this frame and sort mode 1 to the shared worker; the same number is
      // saved in the config when views are remembered.
      MScanTableFrameWorker.sortTable(this.mParent, this, 1);
      if(this.mConfig.mRememberTableView) {
        this.mConfig.mFamiliesTableSort = 1;
      }
    }
    else if (evt.getActionCommand().equals("Name")) {
      MScanTableFrameWorker.sortTable(this.mParent, this, 2);
      if(this.mConfig.mRememberTableView) {
        this.mConfig.mFamiliesTableSort = 2;
      }
    }
    else if (evt.getActionCommand().equals("Mean score")) {
      MScanTableFrameWorker.sortTable(this.mParent, this, 3);
      if(this.mConfig.mRememberTableView) {
        this.mConfig.mFamiliesTableSort = 3;
      }
    }
    else if (evt.getActionCommand().equals("Mean proteins #")) {
      MScanTableFrameWorker.sortTable(this.mParent, this, 4);
      if(this.mConfig.mRememberTableView) {
        this.mConfig.mFamiliesTableSort = 4;
      }
    }
    else if (evt.getActionCommand().equals("Mean peptides #")) {
      MScanTableFrameWorker.sortTable(this.mParent, this, 5);
      if(this.mConfig.mRememberTableView) {
        this.mConfig.mFamiliesTableSort = 5;
      }
    }
    else {
      // Commands with no branch here, such as "Save" and "Close" from the popup, are passed to the
      // superclass handler.
      super.actionPerformed(evt);
    } // end if-else
  } // end method actionPerformed
  //*****************************************************************... end: action method





  //*****************************************************************... beginning: getters
  /**
   * Returns the table panel contained in this frame.
   *
   *
   * @return the table panel.
   */
  public MScanTablePanel getTablePanel () {
    // Returns null until doGui has created the panel.
    return this.mTablePanel;
  } // end method getTablePanel
  //*****************************************************************... end: getters





  //*****************************************************************... beginning: updating methods
  /**
   * Updates the table content.
   */
  public void updateTable () {
    // gets the current index
    if (this.getCurrentIndex() == null) {
      // Without a current index the frame closes at once, and the panel is never asked to update.
      this.close();
      return;
    }
    // updates the table
    if(this.mTablePanel.updateTable()) {
      this.setTitle();
      // Rebuilding the popup brings its radio selections back in line with the panel's current
      // view and sort modes.
      this.setPopupMenu();
      this.setSize();
    }
    else {
      this.close();
    }
  } // end method updateTable

  public void updateNames () {
    // Resets the title and the panel's column header from the current names; the rows themselves
    // are left as they are.
    this.setTitle();
    this.mTablePanel.updateHeader();
  } // end method updateNames

  public void setLocation () {
    // Places the frame in the desktop's top-right corner. For example, a desktop 1200 wide and a
    // frame 400 wide give x = 800 and y = 0.
    this.setLocation(this.mDesktop.getSize().width - this.getSize().width, 0);

    return;
  }
  //*****************************************************************... end: updating methods





  //*****************************************************************... beginning: selection accessors
  public Vector<MsMsProteinFamily> getSelectedFamilies () {
    // Each selection accessor passes the call straight to the panel, so it needs doGui to have
    // run.
    return this.mTablePanel.getSelectedFamilies();
  }

  public Vector<MsMsProteinHit> getSelectedProteins () {
    return this.mTablePanel.getSelectedProteins();
  }

  public Vector<MsMsPeptideHit> getSelectedPeptides () {
    return this.mTablePanel.getSelectedPeptides();
  }
  //*****************************************************************... end: selection accessors





  //*****************************************************************... beginning: display other tables
  public void showProteinsList () {
    Vector<MsMsProteinFamily> familiesList = null;
    Vector<MsMsProteinHit> proteinsList = null;
    StringBuffer title = null;
    
    // Nothing opens when no protein is selected. The title uses the first selected family's id,
    // for example "family 12" for one family, or "families 12, ..." for several. This requires at
    // least one family to be selected whenever proteins are.
    if((proteinsList = this.mTablePanel.getSelectedProteins()).size() > 0) {
      familiesList = this.mTablePanel.getSelectedFamilies();
      title = new StringBuffer((familiesList.size() == 1) ? "family " : "families ");
      title.append(familiesList.get(0).getId());
      title.append((familiesList.size() == 1) ? "" : ", ...");
      // The new frame receives this frame's group and sample as its index pair, so it refers to
      // the same data slot.
      MScanTableFrameWorker.createTable(this.mParent, 
              new ProteinsTableFrame(this.mDesktop, 
                                    new int[] {this.mGroup, this.mSample}, 
                                    proteinsList, 
                                    title.toString()));
    }

    return;
  }

  public void showPeptidesList () {
    Vector<MsMsProteinFamily> familiesList = null;
    Vector<MsMsPeptideHit> peptidesList = null;
    StringBuffer title = null;

    if((peptidesList = this.mTablePanel.getSelectedPeptides()).size() > 0) {
      familiesList = this.mTablePanel.getSelectedFamilies();
      title = new StringBuffer((familiesList.size() == 1) ? "family " : "families ");
      title.append(familiesList.get(0).getId());
      title.append((familiesList.size() == 1) ? "" : ", ...");
      // The new PeptidesTableFrame gets null as its second argument, then the same group and
      // sample index and title scheme as the proteins list.
      MScanTableFrameWorker.createTable(this.mParent, 
              new PeptidesTableFrame(this.mDesktop, 
                                    null, 
                                    new int[] {this.mGroup, this.mSample}, 
                                    peptidesList, 
                                    title.toString()));
    }

    return;
  }

  public void showQueriesList () {
    Vector<MsMsPeptideHit> peptidesList = null;
    Vector<MsMsProteinFamily> familiesList = null;
    StringBuffer title = null;

    // This method checks the selected peptides for null before reading their size; the proteins
    // and peptides methods call size() directly.
    if((peptidesList = this.mTablePanel.getSelectedPeptides()) != null && peptidesList.size() > 0) {
      familiesList = this.mTablePanel.getSelectedFamilies();
      title = new StringBuffer((familiesList.size() == 1) ? 
                               "family " : "families ");
      title.append(familiesList.get(0).getId());
      title.append((familiesList.size() == 1) ? "" : ", ...");
      // QueriesTableFrame takes the peptide list before the index pair, an argument order
      // different from the other two frames.
      MScanTableFrameWorker.createTable(this.mParent, 
              new QueriesTableFrame(this.mDesktop, 
                                    peptidesList, 
                                    new int[] {this.mGroup, this.mSample}, 
                                    title.toString()));
    }

    return;
  }
  //*****************************************************************... end: display other tables





  //*****************************************************************... beginning: drawing methods
  /**
   * Sets the title of the frame.
   */
  public void setTitle () {
    StringBuffer frameTitle = null;

    frameTitle = new StringBuffer("Families list");
    // A null or empty title string leaves out the parentheses. For example, a title of "A" gives
    // "Families list (A): " followed by the object title, and a null title gives "Families list: "
    // followed by it.
    if (this.mTitleString != null && this.mTitleString.length() != 0) {
      frameTitle.append(" (");
      frameTitle.append(this.mTitleString);
      frameTitle.append(")");
    }
    frameTitle.append(": ");
    frameTitle.append(this.getObjectTitle());
    super.setTitle(frameTitle.toString());
  } // end method setTitle
  //*****************************************************************... end: drawing methods





  //*****************************************************************... beginning: gui methods
  /**
   * Creates the GUI and retrieves the data to display.
   *
   *
   * @return a boolean value indicating wheter everything went fine.
   */
  public boolean doGui () {
    boolean done = true;

    // The panel is built from this frame. If it has no rows, doGui returns false and nothing is
    // added to the content pane.
    this.mTablePanel = new FamiliesTablePanel(this);
    if(this.mTablePanel.getTable().getRowCount() == 0) {
      done = false;
    }
    else {
      this.getContentPane().add(this.mTablePanel);

      this.setPopupMenu();
      this.mTablePanel.mPopupMenu = this.mPopupMenu;
      // The frame registers itself as a component listener, so its superclass chain must implement
      // ComponentListener.
      this.addComponentListener(this);

      // sets the title
      this.setTitle();
      // Closing the frame disposes it instead of only hiding it.
      this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    return done;
  } // end doGui

  /**
   * Creates the popup menu of the current table frame.
   */
  private void setPopupMenu () {
    JMenu viewSubmenu = null;
    JMenu sortSubmenu = null;
    JMenu listSubmenu = null;
    JMenuItem menuItem = null;
    ButtonGroup group = null;
    JRadioButtonMenuItem radioMenuItem = null;
    
    // Each call builds a fresh menu and drops the previous one, which is why updateTable can call
    // this again to resync the selections.
    this.mPopupMenu = new JPopupMenu();

    // view submenu
    viewSubmenu = new JMenu("View...");
    this.mPopupMenu.add(viewSubmenu);

    // A ButtonGroup keeps the view items mutually exclusive. The sort submenu gets its own group,
    // so one view and one sort can be selected at the same time.
    group = new ButtonGroup();

    radioMenuItem = new JRadioButtonMenuItem("Proteins #");
    radioMenuItem.addActionListener(this);
    // Only the item whose constant equals the panel's mViewMode is selected. For VIEW_NAME (4),
    // none of the four view items is selected.
    if(this.mTablePanel.mViewMode == FamiliesTableObject.VIEW_PROTEIN) {
      radioMenuItem.setSelected(true);
    }
    viewSubmenu.add(radioMenuItem);
    group.add(radioMenuItem);

    radioMenuItem = new JRadioButtonMenuItem("Peptides #");
    radioMenuItem.addActionListener(this);
    if(this.mTablePanel.mViewMode == FamiliesTableObject.VIEW_PEPTIDE) {
      radioMenuItem.setSelected(true);
    }
    viewSubmenu.add(radioMenuItem);
    group.add(radioMenuItem);

    radioMenuItem = new JRadioButtonMenuItem("Score");
    radioMenuItem.addActionListener(this);
    if(this.mTablePanel.mViewMode == FamiliesTableObject.VIEW_SCORE) {
      radioMenuItem.setSelected(true);
    }
    viewSubmenu.add(radioMenuItem);
    group.add(radioMenuItem);

    radioMenuItem = new JRadioButtonMenuItem("Score (peptides #)");
    radioMenuItem.addActionListener(this);
    if(this.mTablePanel.mViewMode == FamiliesTableObject.VIEW_SCORE_PEPTIDE) {
      radioMenuItem.setSelected(true);
    }
    viewSubmenu.add(radioMenuItem);
    group.add(radioMenuItem);

    // sort submenu
    sortSubmenu = new JMenu("Sort by...");
    this.mPopupMenu.add(sortSubmenu);

    group = new ButtonGroup();

    radioMenuItem = new JRadioButtonMenuItem("Sample");
    radioMenuItem.addActionListener(this);
    // Sort modes 0 to 5 map to Sample, ID, Name, Mean score, Mean proteins # and Mean peptides #;
    // any other value leaves no sort item selected.
    if (this.mTablePanel.mSortMode == 0) {
      radioMenuItem.setSelected(true);
    }
    sortSubmenu.add(radioMenuItem);
    group.add(radioMenuItem);

    sortSubmenu.addSeparator();
    radioMenuItem = new JRadioButtonMenuItem("ID");
    radioMenuItem.addActionListener(this);
    if (this.mTablePanel.mSortMode == 1) {
      radioMenuItem.setSelected(true);
    }
    sortSubmenu.add(radioMenuItem);
    group.add(radioMenuItem);

    radioMenuItem = new JRadioButtonMenuItem("Name");
    radioMenuItem.addActionListener(this);
    if (this.mTablePanel.mSortMode == 2) {
      radioMenuItem.setSelected(true);
    }
    sortSubmenu.add(radioMenuItem);
    group.add(radioMenuItem);

    sortSubmenu.addSeparator();
    radioMenuItem = new JRadioButtonMenuItem("Mean score");
    radioMenuItem.addActionListener(this);
    if (this.mTablePanel.mSortMode == 3) {
      radioMenuItem.setSelected(true);
    }
    sortSubmenu.add(radioMenuItem);
    group.add(radioMenuItem);

    radioMenuItem = new JRadioButtonMenuItem("Mean proteins #");
    radioMenuItem.addActionListener(this);
    if (this.mTablePanel.mSortMode == 4) {
      radioMenuItem.setSelected(true);
    }
    sortSubmenu.add(radioMenuItem);
    group.add(radioMenuItem);

    radioMenuItem = new JRadioButtonMenuItem("Mean peptides #");
    radioMenuItem.addActionListener(this);
    if (this.mTablePanel.mSortMode == 5) {
      radioMenuItem.setSelected(true);
    }
    sortSubmenu.add(radioMenuItem);
    group.add(radioMenuItem);

    this.mPopupMenu.addSeparator();

    // list submenu
    listSubmenu = new JMenu("List...");
    this.mPopupMenu.add(listSubmenu);

    menuItem = new JMenuItem("Queries");
    menuItem.addActionListener(this);
    listSubmenu.add(menuItem);

    menuItem = new JMenuItem("Peptides");
    menuItem.addActionListener(this);
    listSubmenu.add(menuItem);

    menuItem = new JMenuItem("Proteins");
    menuItem.addActionListener(this);
    listSubmenu.add(menuItem);

    menuItem = new JMenuItem("Family info");
    // This item has a listener but is disabled, so it cannot send its command while disabled.
    menuItem.setEnabled(false);
    menuItem.addActionListener(this);
    this.mPopupMenu.add(menuItem);

    menuItem = new JMenuItem("Remove");
    menuItem.addActionListener(this);
    this.mPopupMenu.add(menuItem);

    this.mPopupMenu.addSeparator();
    menuItem = new JMenuItem("Save");
    menuItem.addActionListener(this);
    this.mPopupMenu.add(menuItem);

    this.mPopupMenu.addSeparator();
    menuItem = new JMenuItem("Close");
    menuItem.addActionListener(this);
    this.mPopupMenu.add(menuItem);

    // The panel is given the new menu so that it shows the current one, not a menu left over from
    // an earlier build.
    this.mTablePanel.mPopupMenu = this.mPopupMenu;

    return;
  }
  //*****************************************************************... end: gui methods
} // end class
