package apps.treeviewer;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.tables.MScanTableCellEditor;
import ixvevo.ui.tables.MScanTablePanel;

/**
 * Lists the proteins shown in the tree viewer with a running number, ID and name. Row selection is
 * forwarded to the tree frame, and selection set from there is applied back here.
 */
final class ProteinInfoTable extends MScanTablePanel implements ListSelectionListener {

    /**
     * maximum visible rows
     */
    protected static final int MAX_VISIBLE_ROWS = 30;

    /**
     * info table columns count
     */
    protected static final int INFO_COLUMNS_COUNT = 3;

    /**
     * info table columns names
     */
    protected static final String[] INFO_COLUMN_NAMES = {"#", "ID", "Name"};

    /**
     * index column index
     */
    protected static final int COLUMN_INDEX = 0;

    /**
     * ID column index
     */
    protected static final int COLUMN_ID = 1;

    /**
     * name column index
     */
    protected static final int COLUMN_NAME = 2;

    /**
     * parent frame
     */
    protected ProteinInfoTableFrame mParent = null;

    /**
     * send selection change to parent
     */
    private boolean mUpdateParent = false;

    /**
     * create a new ProteinInfoTable object
     *
     * @param parent the parent frame for this table 
     */
    public ProteinInfoTable(ProteinInfoTableFrame parent) {
        super(parent);
        this.mParent = parent;
        createTable();
    }

    /**
     * get info table columns count
     *
     * @return info table columns count
     */
    @Override
    protected int getInfoColumnsCount() {
        return INFO_COLUMNS_COUNT;
    }

    /**
     * get info table columns names
     *
     * @return info table columns names
     */
    @Override
    protected String[] getInfoColumnNames() {
        return INFO_COLUMN_NAMES;
    }

    /**
     * set names and info columns colors
     */
    @Override
    protected void setColumnColors() {
    }

    /**
     * create table
     */
    public void createTable() {
        MsMsPeptideHit currentPeptide = null;

        // MAX_VISIBLE_ROWS is passed as the row count the panel is prepared for.
        prepareTable(MAX_VISIBLE_ROWS);
        setHeader(false, 0, null);
        // The listener is attached before the scroll pane exists, so selection changes are seen
        // from the first row set onward.
        mTable.getSelectionModel().addListSelectionListener(this);
        adjustTable(null);
        mTableScrollPanel = new JScrollPane(mTable);
        setLayout(new GridLayout(1, 0));
        add(mTableScrollPanel);
        setKeyBindings();
    }

    /**
     * adjust table widths
     */
    public void adjustTable() {
    }

    /**
     * adjust table widths
     */
    public void adjustTable(Color[] colors) {
        TableColumn column = null;
        DefaultTableColumnModel columnModel = null;
        DefaultTableCellRenderer renderer = null;

        // Widths and renderers are chosen by model column, so they stay with their column after
        // the user reorders columns.
        columnModel = (DefaultTableColumnModel) mTable.getColumnModel();
        for (int i = 0; i < mTable.getColumnCount(); i++) {
            column = columnModel.getColumn(i);

            // set editor
            column.setCellEditor(new MScanTableCellEditor());

            // set width and renderer for columns
            switch (mTable.convertColumnIndexToModel(i)) {
                case COLUMN_INDEX:
                    column.setPreferredWidth(40);
                    column.setMinWidth(40);
                    column.setMaxWidth(70);
                    // Only the index column gets the row colors; the other columns use plain
                    // left-aligned renderers.
                    column.setCellRenderer(
                        new ProteinInfoTableCellRenderer(colors, 4));
                    break;
                case COLUMN_ID:
                    column.setPreferredWidth(80);
                    renderer = new DefaultTableCellRenderer();
                    renderer.setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
                    column.setCellRenderer(renderer);
                    break;
                case COLUMN_NAME:
                    column.setPreferredWidth(300);
                    renderer = new DefaultTableCellRenderer();
                    renderer.setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
                    column.setCellRenderer(renderer);
                    break;
            }
        }
    }

    /**
     * update table header
     */
    public void updateHeader() {
    }

    /**
     * listen to table selection changes
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {

        // prevent setting selection
        if (mUpdateParent) {
            // Forwards only finished row selections on this table's own model and skips
            // intermediate events while the selection is still adjusting.
            if (e.getSource() == mTable.getSelectionModel() &&
                mTable.getRowSelectionAllowed() && !e.getValueIsAdjusting()) {
                mParent.mParentFrame.setSelectedLeafs(mTable.getSelectedRows());
            }
        }

        // allow setting selection
        mUpdateParent = true;

    }

    /**
     * set selection indices
     *
     * @param indices proteins indices in the proteins hash
     */
    public void setSelected(int[] indices) {
        mTable.getSelectionModel().removeListSelectionListener(this);
        if (indices == null || indices.length == 0) {
            mTable.clearSelection();
        } else {
            // The first index replaces the current selection. Each later index toggles its row, so
            // a duplicate index deselects a row chosen earlier.
            mTable.changeSelection(indices[0], 1, false, false);
            for (int i = 1; i < indices.length; i++) {
                mTable.changeSelection(indices[i], 1, true, false);
            }
        }
        // The listener is detached while the selection changes, so these events are not sent back
        // to the tree frame that asked for this selection.
        mTable.getSelectionModel().addListSelectionListener(this);
    }

    /**
     * set table table data
     *
     * @param proteinsList proteins list
     * @param colors       colors corresponding to each row
     */
    public void setList(Vector proteinsList, Color[] colors) {
        MsMsProteinHit currentProtein = null;

        // A null list leaves the current rows, colors and selection untouched.
        if (proteinsList == null) {
            return;
        }
        mTable.clearSelection();
        mTableModel.setRowCount(proteinsList.size());
        for (int i = 0; i < proteinsList.size(); i++) {
            currentProtein = (MsMsProteinHit) proteinsList.get(i);
            // The running number is 1-based: row 0 shows 1.
            mTableModel.setValueAt(new Integer(i + 1), i, COLUMN_INDEX);
            mTableModel.setValueAt(new String(currentProtein.getId()), i,
                                   COLUMN_ID);
            mTableModel.setValueAt(new String(currentProtein.getName()), i,
                                   COLUMN_NAME);
        }
        // Renderers are rebuilt so the index column uses the colors given for this list.
        adjustTable(colors);
    }

    /**
     * get selection index
     *
     * @return selection index
     */
    public int getSelectionIndex() {
        return mTable.getSelectedRow();
    }

    /**
     * get selected protein
     *
     * @return selected protein
     */
    public MsMsProteinHit getSelectedProtein() {
        int index = -1;
        MsMsProteinHit protein = null;

        // getSelectedRow gives only one row, or -1 when nothing is selected, so this returns null
        // on an empty selection.
        index = mTable.getSelectedRow();
        if (index != -1) {
            // Builds a new hit from the table's ID and name only. It is not the object originally
            // passed to setList.
            protein = new MsMsProteinHit(
                (String) mTableModel.getValueAt(index, COLUMN_ID));
            protein.setName((String) mTableModel.getValueAt(index,
                         COLUMN_NAME));
        }
        return protein;
    }

    /**
     * get selected proteins
     *
     * @return selected proteins
     */
    public Vector<MsMsProteinHit> getSelectedProteins() {
        Vector<MsMsProteinHit> selectedProteins = null;
        int[] indices = null;
        MsMsProteinHit currentProtein = null;

        indices = mTable.getSelectedRows();
        if (indices.length == 0) {
            // Returns null, not an empty vector, when nothing is selected; callers test for null
            // to fall back to all rows.
            return selectedProteins;
        }
        selectedProteins = new Vector<MsMsProteinHit>(indices.length);
        for (int i = 0; i < indices.length; i++) {
            currentProtein = new MsMsProteinHit(
                (String) mTableModel.getValueAt(indices[i], COLUMN_ID));
            currentProtein.setName((String) mTableModel.getValueAt(indices[i],
                            COLUMN_NAME));
            selectedProteins.add(currentProtein);
        }
        return selectedProteins;
    }

    /**
     * get all proteins
     *
     * @return all proteins in the table
     */
    public Vector getAllProteins() {
        Vector selectedProteins = null;
        MsMsProteinHit currentProtein = null;
        int rowCount = -1;

        // Returns null when the table has no rows.
        if ((rowCount = mTable.getRowCount()) <= 0) {
            return selectedProteins;
        }
        selectedProteins = new Vector<MsMsProteinHit>(rowCount);
        for (int i = 0; i < rowCount; i++) {
                currentProtein = new MsMsProteinHit(
                    (String) mTableModel.getValueAt(i, COLUMN_ID));
                currentProtein.setName(
                    (String) mTableModel.getValueAt(i, COLUMN_NAME));
                selectedProteins.add(currentProtein);
        }
        return selectedProteins;
    }

    /**
     * prepare popup menu
     */
    @Override
    protected void preparePopup() {
        int[] indices = null;

        indices = mTable.getSelectedRows();
        if (indices.length == 0) {
            // Item positions follow the order in setPopupMenu: 0 Peptides list, 2 Protein info, 3
            // Align. Reordering the menu breaks this mapping. Proteins list stays enabled, because
            // with no selection it uses all rows.
            mPopupMenu.getComponent(0).setEnabled(false);
            mPopupMenu.getComponent(2).setEnabled(false);
        } else {
            mPopupMenu.getComponent(0).setEnabled(true);
            mPopupMenu.getComponent(2).setEnabled(true);
            // Align is enabled only for exactly two selected rows, matching the size check in the
            // frame.
            if (indices.length == 2) {
                mPopupMenu.getComponent(3).setEnabled(true);
            } else {
                mPopupMenu.getComponent(3).setEnabled(false);
            }
        }
    }

    /**
     * sort rows (not supported)
     *
     * @param sortMode sort mode
     * @return always false
     */
    @Override
    protected boolean sortRows(int sortMode) {
        // Sorting is refused, so row order always matches the list indices used by setSelected and
        // the tree frame.
        return false;
    }

    /**
     * update table data
     *
     * @return true for update and false if no update was performed
     */
    @Override
    protected boolean updateTable() {
        return false;
    }
}
