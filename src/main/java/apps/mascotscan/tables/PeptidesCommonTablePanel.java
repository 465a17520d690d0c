package apps.mascotscan.tables;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ui.tables.MScanTableCellEditor;
import ixvevo.ui.tables.MScanTableHeaderCellRenderer;
import ixvevo.ui.tables.MScanTablePanel;

/**
 * The form of the table with common peptides for all experiments.
 *
 */
@SuppressWarnings("serial")
public final class PeptidesCommonTablePanel extends MScanTablePanel
                                            implements ListSelectionListener
{

  /**
   * Passed to prepareTable when the table is created.
   */
  public static final int MAX_VISIBLE_ROWS = 30;

  /**
   * Must equal the length of INFO_COLUMN_NAMES, because getColumnNames copies exactly this many
   * names from it.
   */
  public static final int INFO_COLUMNS_COUNT = 3;

  /** Array of info columns names */
  protected static final String[] INFO_COLUMN_NAMES = { "#", "Sequence", "Mass" };

  /* Column ids */
  /** Index column */
  protected static final int COLUMN_INDEX = 0;
  /** Sequence column id */
  protected static final int COLUMN_SEQUENCE = 1;
  /** Calculated mass column id */
  protected static final int COLUMN_MASS = 2;

  /***********************
   * protected variables
   **/

  /** Parent frame */
  protected PeptidesCommonTableFrame mParent = null;

  /***********************
   * private variables
   **/

  /** Determines if parent frame should be updated when selection has changed */
  private boolean mUpdateParent = false;

  /** View score mode */
  protected int mViewScoreMode = -1;

  /***********************
   * constructors
   **/

  public PeptidesCommonTablePanel(PeptidesCommonTableFrame parent)
  {
    super(parent);

    mParent = parent;
    // Sample columns start in retention-time view with score mode 0.
    mViewMode = PeptidesTableObject.VIEW_RT;
    mViewScoreMode = 0;
    createTable();
  }

  /***********************
   * public methods
   **/

  @Override
  public void valueChanged(ListSelectionEvent e)
  {
    // Only deselection events from this table's own selection model are forwarded to the parent
    // frame's point selection, and only once the selection has stopped adjusting.
    if (mUpdateParent && e.getSource() == mTable.getSelectionModel()) {
      if (mTable.getRowSelectionAllowed() && !e.getValueIsAdjusting()) {
        mParent.mParentFrame.setSelectedPoints(mTable.getSelectedRows());
      }
    }
    // The flag is set again after every event. A false value therefore blocks forwarding for
    // exactly one event, including the first event after construction.
    mUpdateParent = true;
  }

  /**
   * The indices array must hold at least one element, because indices[0] is read without a check.
   */
  public void setSelectedPeptides(int[] indices)
  {
    // The first index replaces the whole selection. Each later index is toggled in, so an index
    // that appears twice ends up deselected again.
    mUpdateParent = false;
    mTable.changeSelection(indices[0], 1, false, false);
    for (int i = 1; i < indices.length; i++) {
      mUpdateParent = false;
      mTable.changeSelection(indices[i], 1, true, false);
    }
    // Cleared before each programmatic selection change so that its event is not sent back to the
    // parent frame, then restored so that the next user selection is forwarded.
    mUpdateParent = true;
  }

  /***********************
   * protected methods
   **/

  // Abstract overridden methods

  @Override
  /**
   *  Returns number of info columns
   */
  protected int getInfoColumnsCount()
  {
    return INFO_COLUMNS_COUNT;
  }

  /**
   *  Gets array of info columns titles.
   *
   *  @return Column titles array
   */
  @Override
  protected String[] getInfoColumnNames()
  {
    return INFO_COLUMN_NAMES;
  }

  @Override
  protected String[] getColumnNames()
  {
    String[] columnNames = null;

    // Three info columns plus two sample columns gives five: "#", "Sequence", "Mass", "Ref.
    // sample", "Sample". setList writes to model columns 3 and 4.
    columnNames = new String[INFO_COLUMNS_COUNT + 2];

    for (int i=0; i<INFO_COLUMNS_COUNT; i++) {
      columnNames[i] = INFO_COLUMN_NAMES[i];
    }

    columnNames[INFO_COLUMNS_COUNT] = new String("Ref. sample");
    columnNames[INFO_COLUMNS_COUNT+1] = new String("Sample");

    return columnNames;
  }

  @Override
  protected void setColumnColors() { }

  /**
   *  Prepare table - create table and adjust its columns.
   */
  public void createTable()
  {
    prepareTable(MAX_VISIBLE_ROWS);

    // Set up column sizes and settings:
    setHeader(false, 0, null);

    // The listener is registered after prepareTable, which is what sets up mTable.
    mTable.getSelectionModel().addListSelectionListener(this);

    // Set up keyboard actions for table
    setKeyBindings();

    // Adjust table
    adjustTable();

    mTableScrollPanel = new JScrollPane(mTable);
    setLayout(new GridLayout(1, 0));
    add(mTableScrollPanel);
  }

  /**
   *  Adjust everything concerning mTable: column editors, widths and renderers.
   */
  public void adjustTable()
  {
    TableColumn column = null;
    DefaultTableColumnModel columnModel = null;

    columnModel = (DefaultTableColumnModel) mTable.getColumnModel();
    // Widths and renderers are chosen by model index, so each column keeps its settings after the
    // user reorders columns.
    for (int i=0; i<mTable.getColumnCount(); i++) {
      column = columnModel.getColumn(i);

      // Editor which is displayed when in editable mode:
      column.setCellEditor(new MScanTableCellEditor());

      // Adjust column width
      switch(mTable.convertColumnIndexToModel(i)) {
        case COLUMN_INDEX: column.setPreferredWidth(40);
                           column.setMinWidth(40);
                           column.setMaxWidth(70);
                           column.setCellRenderer(new MScanTableHeaderCellRenderer
                                             (mTable.getTableHeader().getDefaultRenderer()));
                           break;
        case COLUMN_SEQUENCE: column.setPreferredWidth(275);
                           // Info columns use table colour 0; every sample column, handled by the
                           // default branch, uses colour 1.
                           column.setCellRenderer(new PeptidesCommonTableCellRenderer
                                                 (this, mParent.mConfig.mTableColors[0],
                                                 JLabel.LEFT));
                           break;
        case COLUMN_MASS: column.setPreferredWidth(80);
                          column.setCellRenderer(new PeptidesCommonTableCellRenderer
                                                (this, mParent.mConfig.mTableColors[0],
                                                JLabel.CENTER));
                          break;
        default: column.setPreferredWidth(70);
                 column.setCellRenderer(new PeptidesCommonTableCellRenderer
                                       (this, mParent.mConfig.mTableColors[1], JLabel.CENTER));
                 break;
      }
    }

    setTableCounter();
  }

  /**
   *  Show appropiate columns in the list (column names and widths)
   */
  public void updateHeader()
  {
  }

  /**
   *  Fill the table with the list of common peptides (reference sample, sample).
   */
  public void setList(Vector<MsMsPeptideHit[]> commonPeptidesList, int rtMode)
  {
    MsMsPeptideHit[] currentPeptides = null;
    int index = 1;
    PTMSymbolsMap ptmSymbolsMap = null;

    if (mParent.mConfig.mPTMColors) {
      // The map stays null when PTM colouring is off, so sequences are then rendered without PTM
      // symbols.
      ptmSymbolsMap = PTMTools.getPtmSymbolsHash(mParent.mExperiment.getSamples());
    }

    // A null list leaves the current rows and selection as they are.
    if (commonPeptidesList != null) {
      mTable.clearSelection();

      // The row count is set before filling, so every row is overwritten and no stale rows are
      // left from an earlier list.
      mTableModel.setRowCount(commonPeptidesList.size());

      for (int i=0; i<commonPeptidesList.size(); i++) {
        // Each entry is a pair: [0] is the reference-sample hit and [1] is the sample hit. Either
        // one may be null, but not both.
        currentPeptides = commonPeptidesList.get(i);

        // Sequence and mass come from the sample hit when it exists, and otherwise from the
        // reference hit.
        index = (currentPeptides[1] != null) ? 1 : 0;  // works also for orphans

        // Sequence
        mTableModel.setValueAt(
                        currentPeptides[index].getSequenceHTML(
                        null, true, false, false, null, null, ptmSymbolsMap), i, 1);

        // Mass
        mTableModel.setValueAt(new PeptidesTableMassObject(currentPeptides[index].getCalcMass()), i, 2);

        // Samples
        if (currentPeptides[0] != null) {
          mTableModel.setValueAt(new PeptidesTableObject(currentPeptides[0],
                                 mViewMode, mViewScoreMode, rtMode), i, 3);
        } else {  // orphan
          // When the reference hit is missing, its cell shows the sample peptide in predicted-RT
          // mode.
          mTableModel.setValueAt(new PeptidesTableObject(currentPeptides[1],
                                 PeptidesTableObject.VIEW_PREDRT, mViewScoreMode, rtMode), i, 3);
        }
        if (currentPeptides[1] != null) {
          mTableModel.setValueAt(new PeptidesTableObject(currentPeptides[1],
                                 mViewMode, mViewScoreMode, rtMode), i, 4);
        } else {  // orphan
          // When the sample hit is missing, its cell shows the reference peptide in predicted-RT
          // mode.
          mTableModel.setValueAt(new PeptidesTableObject(currentPeptides[0],
                                 PeptidesTableObject.VIEW_PREDRT, mViewScoreMode, rtMode), i, 4);
        }
      }

      setTableCounter();
    }
  }

  /**
   *  Do action if array has changed
   */
  @Override
  public boolean updateTable()
  {
    // Returns whether the table has any rows; nothing else is refreshed here.
    if (mTable.getRowCount() != 0) return true;

    return false;
  }

  /**
   *  Do action when project's name has changed.
   */
  public void updateNames() { }

  /**
   *  Returns index of selected query or -1 if not selected
   *
   * @return Index of selected query
   */
  public int getSelectionIndex()
  {
    return mTable.getSelectedRow();
  }

  /**
   *  Do action when file IO has done.
   *
   * @return True if mTable has any rows
   */
  public boolean removeRows()
  {
    if (mTable.getRowCount() != 0) return true;

    return false;
  }

  /**
   *  Set view mode. Done by updating all table objects changing mViewMode variable
   *  and calling repaint() at the end.
   *
   * @param viewMode New view mode.
   * @param scoreMode View score mode
   */
  public void setViewMode(int viewMode, int scoreMode)
  {
    PeptidesTableObject tableObject = null;
    int rowCount = -1;
    int columnCount = -1;

    rowCount = mTableModel.getRowCount();
    columnCount = mTableModel.getColumnCount();
    for (int i=0; i<rowCount; i++) {
      // Only columns from 3 upward hold PeptidesTableObject cells; columns 0–2 are skipped.
      for (int j=3; j<columnCount; j++) {
        tableObject = (PeptidesTableObject) mTableModel.getValueAt(i, j);
        if (tableObject != null) {
            tableObject.setViewMode(viewMode);
            // The score mode is passed to the cells only when switching to score view, while the
            // panel-wide score mode below is always stored.
            if (viewMode == PeptidesTableObject.VIEW_SCORE) {
              tableObject.setScoreMode(scoreMode);
            }
        }
      }
    }

    // The stored modes are applied to rows created by later setList calls.
    mViewMode = viewMode;
    mViewScoreMode = scoreMode;

    // Repaint table
    mTable.repaint();
  }

  /**
   *  Set charge for showing mass/mz.
   *
   * @param viewCharge New charge value.
   */
  public void setViewCharge(int viewCharge)
  {
    PeptidesTableMassObject currentTableObject = null;
    int rowCount = 0;

    rowCount = mTableModel.getRowCount();

    // Set charge for all rows in mass column:
    for (int i=0; i<rowCount; i++) {
        // Column 2 holds PeptidesTableMassObject cells. The charge changes how they are displayed,
        // not the mass they hold.
        currentTableObject = (PeptidesTableMassObject) mTableModel.getValueAt(i, 2);
        if (currentTableObject != null) {
            currentTableObject.setCharge(viewCharge);
        }
    }

    // Change column header:
    mTable.getColumnModel().getColumn(
    mTable.convertColumnIndexToView(2)).setHeaderValue(
                                    (viewCharge > 0 ? "m/z (+" + viewCharge + ")" : "Mass"));
    // The header text changes width, for example "Mass" becomes "m/z (+2)" for charge 2. Any
    // charge of zero or below shows "Mass".
    mTable.getTableHeader().resizeAndRepaint();

    // Repaint the table
    mTable.repaint();
  }

  @Override
  protected void preparePopup()
  {

  }

  /**
   * Returning false leaves the rows in their setList order.
   */
  @Override
  protected boolean sortRows(int sortMode)
  {
    return false;
  }

}
