/*
 * Lists the samples of the experiment, one row per sample, with their group, source file and
 * format, and their counts of queries, peptides, proteins and families. The frame builds a
 * SamplesTablePanel that fills its rows from the experiment, and gives it the popup menu that the
 * frame builds. Radio items in the Sort by... submenu re-sort the table through
 * MScanTableFrameWorker. Items in the List... submenu open a queries, peptides, proteins or
 * families frame for the selected sample. The panel enables popup entries by their position, so
 * the order of items in setPopupMenu must stay in step with preparePopup.
 */
package apps.mascotscan.tables;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.tables.MScanTableCellEditor;
import ixvevo.ui.tables.MScanTableCellRenderer;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.tables.MScanTableHeaderCellRenderer;
import ixvevo.ui.tables.MScanTablePanel;

/**
 * Internal frame listing the samples of the experiment with their group, source file and the
 * counts of queries, peptides, proteins and families. The lists of a selected sample open from
 * the popup menu.
 */
public final class SamplesTableFrame extends MascotScanTableFrame
{
    /**
     * Sort labels, indexed by the SamplesTablePanel.SORT_ constants.
     */
    private static final String[] SORT_STR = {"Group", "Name", "Queries", "Peptides", "Proteins"};

    /**
     * Built in doGui and shared with the popup menu; null until doGui runs.
     */
    protected SamplesTablePanel mTablePanel = null;


    public SamplesTableFrame(MScanDesktop desktop)
    {
        super(desktop, "Samples list: ", new int[] {-1, -1});
    }

    public void actionPerformed(ActionEvent evt)
    {
        String command = evt.getActionCommand();
        Sample sample = null;
        int[] index = null;

        // "Queries", "Peptides" and "Proteins" are both sort labels and List... items, so the
        // radio-item check tells them apart. The loop index is the sort constant: for example,
        // "Peptides" from the sort submenu gives i = 3 = SORT_PEPTIDES.
        for (int i = 0; i < SORT_STR.length; i++)
        {
            if (command.equals(SORT_STR[i]) && evt.getSource() instanceof JRadioButtonMenuItem)
            {
                MScanTableFrameWorker.sortTable(mParent, this, i);
                // The stored mode is read back by the panel constructor when a samples frame is
                // next built.
                if (mConfig.mRememberTableView)
                    mConfig.mSamplesTableSort = i;
                return;
            }
        }

        // The list commands need a selected sample. With no selection the command falls through to
        // the base frame's actionPerformed.
        if ((command.equals("Queries") || command.equals("Peptides") || command.equals("Proteins") ||
                command.equals("Prot. families")) && (sample = mTablePanel.getSelectedSample()) != null)
        {
            // Its first entry is the group position, as createTable uses it with getGroup. The
            // whole array is passed to the new frame to pick the sample.
            index = mExperiment.getSampleIndex(sample);
            if (command.equals("Queries"))
                MScanTableFrameWorker.createTable(mParent, new QueriesTableFrame(mDesktop, null, index, null));
            else if (command.equals("Peptides"))
                MScanTableFrameWorker.createTable(mParent, new PeptidesTableFrame(mDesktop, null, index, null, null));
            else if (command.equals("Proteins"))
                MScanTableFrameWorker.createTable(mParent, new ProteinsTableFrame(mDesktop, index, null, null));
            else
                MScanTableFrameWorker.createTable(mParent, new FamiliesTableFrame(mDesktop, index, null, null));
        }
        else
            super.actionPerformed(evt);
    }

    public MScanTablePanel getTablePanel()
    {
        return mTablePanel;
    }

    public void updateNames()
    {
        // Unlike updateTable, this leaves the frame open even when no row is left.
        mTablePanel.updateTable();
        setTitle();
    }

    public void updateTable()
    {
        // A null current index closes the frame, as does a rebuilt table with no rows.
        if (getCurrentIndex() == null)
            close();
        else if (mTablePanel.updateTable())
        {
            // The popup is rebuilt so that its column check marks and sort radio selection match
            // the new table.
            setPopupMenu();
            setSize();
            setTitle();
        }
        else
            close();
    }

    public void setLocation()
    {
        super.setLocation(0, 0);
    }

    public void setTitle()
    {
        super.setTitle("Samples list: " + mExperiment.getName());
    }

    /**
     * Builds the table panel; false if the experiment has no sample.
     */
    public boolean doGui()
    {
        // The panel constructor already fills and sorts the table, so the row count can be checked
        // at once.
        mTablePanel = new SamplesTablePanel(this);
        if (mTablePanel.getTable().getRowCount() == 0)
            return false;

        getContentPane().add(mTablePanel);
        setPopupMenu();
        addComponentListener(this);
        setTitle();
        setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        return true;
    }

    /**
     * Builds the popup menu. SamplesTablePanel.preparePopup enables the List... submenu (3) by
     * position.
     */
    private void setPopupMenu()
    {
        JMenu viewSubmenu = null, sortSubmenu = null, listSubmenu = null;
        ButtonGroup group = null;

        mPopupMenu = new JPopupMenu();
        // The panel reads the same menu in preparePopup, so both must hold one reference.
        mTablePanel.mPopupMenu = mPopupMenu;

        viewSubmenu = new JMenu("View...");
        mPopupMenu.add(viewSubmenu);
        viewSubmenu.add(mViewColumnsSubmenu = getViewColumnsSubmenu(true, true));
        // Each column item is checked when the panel has that model column in view; item 0 is left
        // as the submenu built it.
        for (int i = 1; i < SamplesTablePanel.INFO_COLUMN_NAMES.length; i++)
            checkViewColumnsItem(i, mTablePanel.getTableColumn(i) != null);

        sortSubmenu = new JMenu("Sort by...");
        mPopupMenu.add(sortSubmenu);
        group = new ButtonGroup();
        // Items are added in SORT_STR order, and each label is the action command matched in
        // actionPerformed. The current sort mode is preselected.
        for (int i = 0; i < SORT_STR.length; i++)
            sortSubmenu.add(MScanGuiTools.createRadioButtonMenuItem(SORT_STR[i], group, this, mTablePanel.mSortMode == i));
        mPopupMenu.addSeparator();

        // The submenu ends up at popup position 3 (View 0, Sort 1, separator 2), which
        // preparePopup relies on. "Prot. families" is its item 3.
        listSubmenu = new JMenu("List...");
        mPopupMenu.add(listSubmenu);
        listSubmenu.add(MScanGuiTools.createMenuItem("Queries", this));
        listSubmenu.add(MScanGuiTools.createMenuItem("Peptides", this));
        listSubmenu.add(MScanGuiTools.createMenuItem("Proteins", this));
        listSubmenu.add(MScanGuiTools.createMenuItem("Prot. families", this));
        mPopupMenu.addSeparator();
        mPopupMenu.add(MScanGuiTools.createMenuItem("Save", this));
        mPopupMenu.addSeparator();
        mPopupMenu.add(MScanGuiTools.createMenuItem("Close", this));
    }


    /**
     * Table of the samples: one row per sample, in group order.
     */
    static final class SamplesTablePanel extends MScanTablePanel
    {
        /**
         * The order must match the COLUMN_ constants below.
         */
        protected static final String[] INFO_COLUMN_NAMES = {"#", "Sample", "Group", "File", "Format", "Queries",
                "Peptides", "Proteins", "Families"};
        protected static final int COLUMN_INDEX = 0;
        protected static final int COLUMN_SAMPLE = 1;
        protected static final int COLUMN_GROUP = 2;
        protected static final int COLUMN_FILE = 3;
        protected static final int COLUMN_FORMAT = 4;
        protected static final int COLUMN_QUERIES = 5;
        protected static final int COLUMN_PEPTIDES = 6;
        protected static final int COLUMN_PROTEINS = 7;
        protected static final int COLUMN_FAMILIES = 8;

        /**
         * These values index SORT_STR of the frame, so the popup radio items map straight onto
         * them.
         */
        public static final int SORT_NONE = 0;
        public static final int SORT_NAME = 1;
        public static final int SORT_QUERIES = 2;
        public static final int SORT_PEPTIDES = 3;
        public static final int SORT_PROTEINS = 4;

        protected SamplesTableFrame mParent = null;


        SamplesTablePanel(SamplesTableFrame parent)
        {
            super(parent);

            mParent = parent;
            // A stored mode outside the label range falls back to SORT_NONE, so a value of 5 or
            // more never reaches sortRows.
            mSortMode = (mParent.mConfig.mSamplesTableSort < SORT_STR.length) ? mParent.mConfig.mSamplesTableSort : SORT_NONE;
            createTable();
        }

        protected int getInfoColumnsCount()
        {
            return INFO_COLUMN_NAMES.length;
        }

        protected String[] getInfoColumnNames()
        {
            return INFO_COLUMN_NAMES;
        }

        /**
         * The text columns use the first table colour, the count columns the second.
         */
        protected void setColumnColors()
        {
            mColumnColors = new Color[INFO_COLUMN_NAMES.length];
            // Columns 0 to 4 (index, sample, group, file, format) get colour 0, and columns 5 to
            // 8, the counts, get colour 1.
            for (int i = 0; i < mColumnColors.length; i++)
                mColumnColors[i] = mParent.mConfig.mTableColors[i < COLUMN_QUERIES ? 0 : 1];
        }

        protected void preparePopup()
        {
            // Only a single selection is allowed, because the list actions use only the first
            // selected sample.
            mPopupMenu.getComponent(3).setEnabled(mTable.getSelectedRowCount() == 1);
            ((JMenu)mPopupMenu.getComponent(3)).getMenuComponent(3).setEnabled(mParent.mExperiment.hasFamilies());
        }

        public void createTable()
        {
            Sample[] samples = mParent.mExperiment.getSamples();
            Sample sample = null;
            int[] index = null;
            // A null samples array gives an empty table rather than a failure.
            int count = (samples != null) ? samples.length : 0;

            prepareTable(count);
            setHeader(false, 0, null);
            setColumnColors();
            for (int i = 0; i < count; i++)
            {
                sample = samples[i];
                index = mParent.mExperiment.getSampleIndex(sample);
                mTableModel.setValueAt(sample, i, COLUMN_SAMPLE);
                // The group is found through the sample's index pair, whose entry 0 is the group
                // position.
                mTableModel.setValueAt(mParent.mExperiment.getGroup(index[0]).getName(), i, COLUMN_GROUP);
                // Missing file or format names are stored as empty strings, so the cells and the
                // name sort never see null here.
                mTableModel.setValueAt(sample.getFileName() != null ? sample.getFileName() : "", i, COLUMN_FILE);
                mTableModel.setValueAt(sample.getFileFormatName() != null ? sample.getFileFormatName() : "", i, COLUMN_FORMAT);
                mTableModel.setValueAt(new Integer(sample.getQueriesCount(true)), i, COLUMN_QUERIES);
                mTableModel.setValueAt(new Integer(sample.getPeptidesCount()), i, COLUMN_PEPTIDES);
                mTableModel.setValueAt(new Integer(sample.getProteinsCount()), i, COLUMN_PROTEINS);
                mTableModel.setValueAt(new Integer(sample.getFamiliesCount()), i, COLUMN_FAMILIES);
                // With count 0 the loop body never runs, so the 90 / count step is never taken.
                // Otherwise the row steps add up to 90.
                if (mParent.getWorker() != null)
                    mParent.getWorker().incrementProgress(90.0 / count);
            }

            adjustTable();
            // The families column is hidden when the experiment has no families, which matches the
            // disabled "Prot. families" item.
            showColumn(COLUMN_FAMILIES, mParent.mExperiment.hasFamilies());

            // Each call adds a new scroll pane, so updateTable must remove the old one before
            // calling this.
            mTableScrollPanel = new JScrollPane(mTable);
            setLayout(new GridLayout(1, 0));
            add(mTableScrollPanel);

            setKeyBindings();

            // SORT_NONE needs no sort because rows are already filled in experiment order.
            if (mSortMode != SORT_NONE)
                sortRows(mSortMode);
        }

        public boolean updateTable()
        {
            if (mTableScrollPanel != null)
                remove(mTableScrollPanel);
            createTable();

            return mTable.getRowCount() != 0;
        }

        public void adjustTable()
        {
            TableColumn column = null;
            DefaultTableColumnModel columnModel = (DefaultTableColumnModel)mTable.getColumnModel();
            int modelIndex = -1;

            for (int i = 0; i < mTable.getColumnCount(); i++)
            {
                column = columnModel.getColumn(i);
                column.setCellEditor(new MScanTableCellEditor());
                modelIndex = mTable.convertColumnIndexToModel(i);
                // The index column is drawn like a header cell, and its width is bounded between
                // 40 and 70.
                if (modelIndex == COLUMN_INDEX)
                {
                    column.setPreferredWidth(40);
                    column.setMinWidth(40);
                    column.setMaxWidth(70);
                    column.setCellRenderer(new MScanTableHeaderCellRenderer(mTable.getTableHeader().getDefaultRenderer()));
                }
                else if (modelIndex < COLUMN_QUERIES)
                {
                    // The text columns (sample, group, file, format) are left-aligned, and the
                    // file column is wider at 200.
                    column.setPreferredWidth(modelIndex == COLUMN_FILE ? 200 : 110);
                    column.setCellRenderer(new MScanTableCellRenderer(this, null, JLabel.LEFT));
                }
                else
                {
                    column.setPreferredWidth(70);
                    column.setCellRenderer(new MScanTableCellRenderer(this, null, JLabel.CENTER));
                }
            }

            setTableCounter();
            mTable.repaint();
        }

        /**
         * The sample of the first selected row, or null with no selection.
         */
        public Sample getSelectedSample()
        {
            int index = mTable.getSelectedRow();

            return index != -1 ? (Sample)mTableModel.getValueAt(index, COLUMN_SAMPLE) : null;
        }

        /**
         * Counts are sorted highest first, names alphabetically, and SORT_NONE restores the
         * experiment order.
         */
        public boolean sortRows(int sortMode)
        {
            int rowCount = mTableModel.getRowCount();
            int[] index = null;
            String[] names = null;
            double[] values = null;
            Sample[] samples = mParent.mExperiment.getSamples();

            if (rowCount == 0)
                return false;

            // An identity permutation 0..rowCount-1, which the sorts reorder alongside the keys.
            index = MathFun.setRange(0, rowCount);
            if (sortMode == SORT_NAME)
            {
                names = new String[rowCount];
                for (int i = 0; i < rowCount; i++)
                    names[i] = mTableModel.getValueAt(i, COLUMN_SAMPLE).toString().toLowerCase();
                IndexedHSort.sort(names, index, 0, rowCount - 1);
            }
            else
            {
                values = new double[rowCount];
                for (int i = 0; i < rowCount; i++)
                {
                    if (sortMode == SORT_NONE)
                    {
                        // Each row gets the position of its sample in the experiment array,
                        // compared by identity. For example, a row holding samples[2] gets the key
                        // 2, which restores experiment order.
                        for (int j = 0; j < samples.length; j++)
                            if (samples[j] == mTableModel.getValueAt(i, COLUMN_SAMPLE))
                                values[i] = j;
                    }
                    else
                        values[i] = -((Integer)mTableModel.getValueAt(i, sortMode == SORT_QUERIES ? COLUMN_QUERIES :
                                (sortMode == SORT_PEPTIDES ? COLUMN_PEPTIDES : COLUMN_PROTEINS))).intValue();
                }
                IndexedHSort.sort(values, index, 0, rowCount - 1);
            }

            // The sorted permutation and the mode are passed to the base panel to reorder the
            // rows.
            doSortRows(index, sortMode);
            return true;
        }
    }
}
