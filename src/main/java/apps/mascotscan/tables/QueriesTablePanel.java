package apps.mascotscan.tables;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.fdr.FDRTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.ui.tables.MScanTableCellEditor;
import ixvevo.ui.tables.MScanTableHeaderCellRenderer;
import ixvevo.ui.tables.MScanTablePanel;

/**
 * Table of MS/MS queries: one row per query of the samples shown by the parent frame (or, when
 * the frame was given a peptides list, per query of those peptides). The query object itself is
 * kept in the score column, and the sample it belongs to in the sample column.
 */
public final class QueriesTablePanel extends MScanTablePanel
{
    /**
     * Order must match the COLUMN_ constants below. The view columns submenu of the frame lists
     * these names, and its item i shows or hides model column i.
     */
    protected static final String[] INFO_COLUMN_NAMES = {"#", "Sample", "Query", "Protein", "Sequence", "Mass", "m/z",
            "Charge", "Mass \u0394", "\u0394 ppm", "RT", "Intensity", "Score", "Score thr."};
    protected static final int INFO_COLUMNS_COUNT = INFO_COLUMN_NAMES.length;

    protected static final int COLUMN_INDEX = 0;
    protected static final int COLUMN_SAMPLE = 1;
    protected static final int COLUMN_NR = 2;
    protected static final int COLUMN_PROTEIN = 3;
    protected static final int COLUMN_SEQUENCE = 4;
    protected static final int COLUMN_MASS = 5;
    protected static final int COLUMN_MZ = 6;
    protected static final int COLUMN_CHARGE = 7;
    protected static final int COLUMN_DELTA = 8;
    protected static final int COLUMN_DELTA_PPM = 9;
    protected static final int COLUMN_RT = 10;
    protected static final int COLUMN_INTENSITY = 11;
    protected static final int COLUMN_SCORE = 12;
    protected static final int COLUMN_SCORE_THR = 13;

    /**
     * Labels of the fixed sort modes, indexed by the SORT_ constants. The score sorts follow from
     * SORT_SCORE (one per score name) and SORT_SCORE_THR (one per threshold name), and have no
     * label here.
     */
    public static final String[] SORT_STR = {"Sample", "Number", "Sequence", "Mass", "m/z", "Mass \u0394", "RT",
            "Intensity", "Protein"};
    public static final int SORT_NONE = 0;
    public static final int SORT_NUMBER = 1;
    public static final int SORT_SEQUENCE = 2;
    public static final int SORT_MASS = 3;
    public static final int SORT_MZ = 4;
    public static final int SORT_DELTA = 5;
    public static final int SORT_RT = 6;
    public static final int SORT_INTENSITY = 7;
    public static final int SORT_PROTEIN = 8;
    public static final int SORT_SCORE = 9;
    public static final int SORT_SCORE_THR = 17;

    /**
     * Only queries whose first assignment is a sequence are listed.
     */
    public boolean mViewAssignedOnly = false;

    /**
     * Only queries whose first assignment maps to target proteins only are listed.
     */
    public boolean mViewTargetOnly = false;

    protected QueriesTableFrame mParent = null;

    /**
     * Score method shown in the score column and threshold method shown in the threshold column.
     */
    private int mViewScore = 0;
    private int mViewScoreThr = 0;


    public QueriesTablePanel(QueriesTableFrame parent)
    {
        super(parent);

        mParent = parent;
        // The modes must be set before createTable, which reads them for the cells and the first
        // sort.
        mSortMode = mParent.mConfig.mQueriesTableSort;
        mViewMode = mParent.mConfig.mQueriesTableView;
        mViewScore = mParent.mConfig.mQueriesTableViewScore;
        mViewScoreThr = mParent.mConfig.mQueriesTableViewScoreThr;
        mViewAssignedOnly = mParent.mConfig.mQueriesTableViewAssignedOnly;
        mViewTargetOnly = mParent.mConfig.mQueriesTableViewTargetOnly;

        createTable();
    }


    // Key bindings: Ctrl-Enter shows the query info

    @Override
    protected void setKeyBindings()
    {
        InputMap iMap = mTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap aMap = mTable.getActionMap();
        int keyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

        super.setKeyBindings();

        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, keyMask), "Peptides list");
        aMap.put("Peptides list", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                mParent.showPeptidesList();
            }
        });
    }


    // Table definition

    @Override
    protected int getInfoColumnsCount()
    {
        return INFO_COLUMNS_COUNT;
    }

    @Override
    protected String[] getInfoColumnNames()
    {
        return INFO_COLUMN_NAMES;
    }

    @Override
    protected void setColumnColors()
    {
        mColumnColors = new java.awt.Color[INFO_COLUMNS_COUNT];
        for (int i = 0; i < INFO_COLUMNS_COUNT; i++)
            mColumnColors[i] = mParent.mConfig.mTableColors[(i >= COLUMN_SCORE) ? 1 : 0];
    }

    /**
     * Enables the popup items that need a selection. The positions follow the menu built by
     * QueriesTableFrame.setPopupMenu: 5 List..., 6 Query info, 7 MS/MS spectrum, 8 Remove.
     */
    @Override
    protected void preparePopup()
    {
        int[] indices = mTable.getSelectedRows();

        mPopupMenu.getComponent(5).setEnabled(indices.length != 0);
        ((JMenu)mPopupMenu.getComponent(5)).getMenuComponent(2).setEnabled(mParent.mExperiment.hasFamilies());
        mPopupMenu.getComponent(6).setEnabled(indices.length == 1);
        mPopupMenu.getComponent(7).setEnabled(indices.length == 1);
        mPopupMenu.getComponent(8).setEnabled(indices.length != 0);
    }

    /**
     * Builds the table from the samples (and peptides) of the parent frame, applying the
     * assigned-only and target-only views, then sorts it with the current sort mode.
     */
    public void createTable()
    {
        Sample[] samples = null;
        Vector<MsMsQuery> sampleQueries = null;
        Vector<MsMsQuery> queries = null;
        Vector<Sample> querySamples = null;
        MsMsQuery query = null;

        samples = mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample);
        queries = new Vector<MsMsQuery>();
        querySamples = new Vector<Sample>();
        for (int i = 0; i < samples.length; i++)
        {
            // A null peptides list gives all the non-null queries of the sample
            sampleQueries = samples[i].getQueriesList(mParent.mPeptidesList);
            for (int j = 0; j < sampleQueries.size(); j++)
            {
                query = sampleQueries.get(j);
                if (isShown(query))
                {
                    queries.add(query);
                    querySamples.add(samples[i]);
                }
            }
        }

        prepareTable(queries.size());
        setHeader(false, 0, null);
        setColumnColors();

        if (mParent.getWorker() != null)
            mParent.getWorker().updateProgress(10);
        for (int i = 0; i < queries.size(); i++)
        {
            setRow(i, queries.get(i), querySamples.get(i));
            if (mParent.getWorker() != null)
                mParent.getWorker().incrementProgress(80.0 / queries.size());
        }

        adjustTable();
        setScoreHeaders();
        // The sample column is only useful when several samples are listed
        showColumn(COLUMN_SAMPLE, samples.length > 1);

        mTableScrollPanel = new JScrollPane(mTable);
        setLayout(new GridLayout(1, 0));
        add(mTableScrollPanel);

        setKeyBindings();

        if (mSortMode != SORT_NONE)
            sortRows(mSortMode);
    }

    /**
     * True if the query is listed with the current view settings.
     */
    private boolean isShown(MsMsQuery query)
    {
        MsMsAssignment assignment = query.getAssignment(0);

        if (mViewAssignedOnly && (assignment == null || assignment.isNA()))
            return false;
        if (mViewTargetOnly && (assignment == null ||
                FDRTools.checkDecoyProteins(assignment.getProteinHits(), mParent.mConfig.mDecoyProteinId) != FDRTools.IS_TARGET))
            return false;
        return true;
    }

    /**
     * Fills one row of the model with a query of a sample.
     */
    private void setRow(int row, MsMsQuery query, Sample sample)
    {
        MsMsAssignment assignment = query.getAssignment(0);

        mTableModel.setValueAt(new Integer(row + 1), row, COLUMN_INDEX);
        mTableModel.setValueAt(sample, row, COLUMN_SAMPLE);
        mTableModel.setValueAt(new Integer(query.getNr()), row, COLUMN_NR);
        mTableModel.setValueAt(QueriesTableObject.getProteinsString(query), row, COLUMN_PROTEIN);
        // The renderer reads the first assignment of every query with a sequence cell, so
        // queries without assignments keep a null cell.
        mTableModel.setValueAt(assignment != null ? new QueriesTableObject(query, QueriesTableObject.VIEW_SEQUENCE_FULL) : null,
                row, COLUMN_SEQUENCE);
        mTableModel.setValueAt(new Double(MathFun.toPrecision(query.getMass(), 5)), row, COLUMN_MASS);
        mTableModel.setValueAt(new Double(MathFun.toPrecision(query.getMz(), 5)), row, COLUMN_MZ);
        mTableModel.setValueAt(QueriesTableObject.getChargeString(query), row, COLUMN_CHARGE);
        // Mass error of the first assignment in Da; the renderer compares it with the tolerance
        mTableModel.setValueAt((assignment != null && !assignment.isNA()) ?
                new Double(MathFun.toPrecision(query.getMass() - assignment.getCalcMass(), 4)) : null, row, COLUMN_DELTA);
        mTableModel.setValueAt(QueriesTableObject.getMassDeltaString(query), row, COLUMN_DELTA_PPM);
        mTableModel.setValueAt(new Double(query.getRt()), row, COLUMN_RT);
        mTableModel.setValueAt(new Double(MathFun.toPrecision(query.getPrecursorIntensity(), 3)), row, COLUMN_INTENSITY);
        mTableModel.setValueAt(new QueriesTableObject(query, QueriesTableObject.VIEW_SCORE, mViewScore), row, COLUMN_SCORE);
        mTableModel.setValueAt(new QueriesTableObject(query, QueriesTableObject.VIEW_SCORE_THR, mViewScoreThr), row,
                COLUMN_SCORE_THR);
    }

    @Override
    public boolean updateTable()
    {
        // The old scroll pane goes first, because createTable adds a new one to the layout.
        if (mTableScrollPanel != null)
            remove(mTableScrollPanel);
        createTable();

        return mTable.getRowCount() != 0;
    }

    /**
     * Sets widths, renderers and editors of the columns in the view.
     */
    public void adjustTable()
    {
        TableColumn column = null;
        DefaultTableColumnModel columnModel = null;
        int modelIndex = -1;

        columnModel = (DefaultTableColumnModel)mTable.getColumnModel();
        for (int i = 0; i < mTable.getColumnCount(); i++)
        {
            column = columnModel.getColumn(i);
            column.setCellEditor(new MScanTableCellEditor());
            modelIndex = mTable.convertColumnIndexToModel(i);
            switch (modelIndex)
            {
                case COLUMN_INDEX:
                    column.setPreferredWidth(40);
                    column.setMinWidth(40);
                    column.setMaxWidth(70);
                    column.setCellRenderer(new MScanTableHeaderCellRenderer(mTable.getTableHeader().getDefaultRenderer()));
                    break;
                case COLUMN_SAMPLE:
                    column.setPreferredWidth(100);
                    column.setCellRenderer(new QueriesTableCellRenderer(this, null, JLabel.LEFT));
                    break;
                case COLUMN_PROTEIN:
                    column.setPreferredWidth(100);
                    column.setCellRenderer(new QueriesTableCellRenderer(this, null, JLabel.LEFT));
                    break;
                case COLUMN_SEQUENCE:
                    column.setPreferredWidth(220);
                    column.setCellRenderer(new QueriesTableCellRenderer(this, null, JLabel.LEFT));
                    break;
                default:
                    column.setPreferredWidth(modelIndex == COLUMN_NR || modelIndex == COLUMN_CHARGE ? 50 : 75);
                    column.setCellRenderer(new QueriesTableCellRenderer(this, null, JLabel.CENTER));
            }
        }

        setTableCounter();
        mTable.repaint();
    }

    /**
     * Titles the score columns with the score and threshold methods they show.
     */
    private void setScoreHeaders()
    {
        String name = null;

        name = DbEngineScoring.getScoreName(mViewScore);
        getModelColumn(COLUMN_SCORE).setHeaderValue(name != null ? name : INFO_COLUMN_NAMES[COLUMN_SCORE]);
        name = DbEngineScoring.getScoreThresholdName(mViewScoreThr);
        getModelColumn(COLUMN_SCORE_THR).setHeaderValue(name != null ? name : INFO_COLUMN_NAMES[COLUMN_SCORE_THR]);
        mTable.getTableHeader().resizeAndRepaint();
    }


    // View settings

    /**
     * Changes the score (view mode 3) or the score threshold (view mode 4) shown.
     *
     * @param viewMode QueriesTableObject.VIEW_SCORE or VIEW_SCORE_THR.
     * @param subMode The score method, or the score threshold method.
     */
    public void setViewMode(int viewMode, int subMode)
    {
        QueriesTableObject tableObject = null;

        for (int i = 0; i < mTableModel.getRowCount(); i++)
        {
            if (viewMode == QueriesTableObject.VIEW_SCORE)
            {
                if ((tableObject = (QueriesTableObject)mTableModel.getValueAt(i, COLUMN_SCORE)) != null)
                    tableObject.setScoreMode(subMode);
            }
            else if (viewMode == QueriesTableObject.VIEW_SCORE_THR)
            {
                if ((tableObject = (QueriesTableObject)mTableModel.getValueAt(i, COLUMN_SCORE_THR)) != null)
                    tableObject.setScoreThrMode(subMode);
            }
        }
        if (viewMode == QueriesTableObject.VIEW_SCORE)
            mViewScore = subMode;
        else if (viewMode == QueriesTableObject.VIEW_SCORE_THR)
            mViewScoreThr = subMode;
        mViewMode = viewMode;

        setScoreHeaders();
        mTable.repaint();
    }

    /**
     * The table must be updated afterwards (the rows are chosen in createTable).
     */
    public void setViewAssignedOnly(boolean assignedOnly)
    {
        mViewAssignedOnly = assignedOnly;
    }

    /**
     * The table must be updated afterwards (the rows are chosen in createTable).
     */
    public void setViewTargetOnly(boolean targetOnly)
    {
        mViewTargetOnly = targetOnly;
    }

    /**
     * Selects the first row holding the query with the given number and scrolls to it.
     *
     * @param queryNr The query number (from 1).
     * @return True if a row was found.
     */
    public boolean goToQuery(int queryNr)
    {
        for (int i = 0; i < mTable.getRowCount(); i++)
        {
            if (((Integer)mTable.getModel().getValueAt(i, COLUMN_NR)).intValue() == queryNr)
            {
                mTable.changeSelection(i, 0, false, false);
                mTable.setColumnSelectionInterval(0, mTable.getColumnCount() - 1);
                mTable.scrollRectToVisible(mTable.getCellRect(i, 0, true));
                return true;
            }
        }
        JOptionPane.showInternalMessageDialog(mParent.mDesktop, "Query " + queryNr + " is not in the list.",
                "Go to query", JOptionPane.INFORMATION_MESSAGE);
        return false;
    }


    // Selection

    private MsMsQuery queryFromRow(int row)
    {
        return ((QueriesTableObject)mTableModel.getValueAt(row, COLUMN_SCORE)).getQuery();
    }

    /**
     * Returns the query of the first selected row, or null with no selection.
     */
    public MsMsQuery getSelectedQuery()
    {
        int index = mTable.getSelectedRow();

        return index != -1 ? queryFromRow(index) : null;
    }

    /**
     * Returns the queries of the selected rows, or null with no selection.
     */
    public Vector<MsMsQuery> getSelectedQueries()
    {
        Vector<MsMsQuery> queries = null;
        int[] indices = mTable.getSelectedRows();

        if (indices.length != 0)
        {
            queries = new Vector<MsMsQuery>(indices.length);
            for (int i = 0; i < indices.length; i++)
                queries.add(queryFromRow(indices[i]));
        }
        return queries;
    }

    /**
     * Returns the peptides assigned to the selected queries (each once), or null with no
     * selection.
     */
    public Vector<MsMsPeptideHit> getSelectedPeptides()
    {
        LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
        MsMsPeptideHit peptide = null;
        MsMsQuery query = null;
        Sample sample = null;
        int[] indices = mTable.getSelectedRows();

        if (indices.length == 0)
            return null;

        peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
        for (int i = 0; i < indices.length; i++)
        {
            query = queryFromRow(indices[i]);
            sample = (Sample)mTableModel.getValueAt(indices[i], COLUMN_SAMPLE);
            for (int j = 0; j < query.getAssignmentsCount(); j++)
            {
                if ((peptide = sample.getPeptide(query.getAssignment(j).getSequenceKey())) != null &&
                        !peptidesHash.containsKey(peptide.getSequenceKey()))
                    peptidesHash.put(peptide.getSequenceKey(), peptide);
            }
        }
        return new Vector<MsMsPeptideHit>(peptidesHash.values());
    }

    /**
     * Returns the proteins of the peptides assigned to the selected queries (each once), or null
     * with no selection.
     */
    public Vector<MsMsProteinHit> getSelectedProteins()
    {
        LinkedHashMap<String, MsMsProteinHit> proteinsHash = null;
        Vector<MsMsPeptideHit> peptides = null;
        Iterator<Map.Entry<String, MsMsProteinHit>> it = null;
        MsMsProteinHit protein = null;

        if ((peptides = getSelectedPeptides()) == null)
            return null;

        proteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
        for (int i = 0; i < peptides.size(); i++)
        {
            it = peptides.get(i).getProteinsIterator();
            while (it.hasNext())
            {
                protein = it.next().getValue();
                if (!proteinsHash.containsKey(protein.getId()))
                    proteinsHash.put(protein.getId(), protein);
            }
        }
        return new Vector<MsMsProteinHit>(proteinsHash.values());
    }

    /**
     * Returns the families of the proteins of the selected queries; never null.
     */
    public Vector<MsMsProteinFamily> getSelectedFamilies()
    {
        LinkedHashMap<String, MsMsProteinFamily> familiesHash = null;
        HashMap<String, Vector<MsMsProteinFamily>> familiesMapping = null;
        Vector<MsMsProteinHit> proteins = null;
        Vector<MsMsProteinFamily> families = null;

        familiesHash = new LinkedHashMap<String, MsMsProteinFamily>();
        if ((proteins = getSelectedProteins()) != null &&
                (familiesMapping = MsMsProteinFamilyTools.getProteins2FamiliesMapping(mParent.mExperiment.getFamilies())) != null)
        {
            for (int i = 0; i < proteins.size(); i++)
            {
                if ((families = familiesMapping.get(proteins.get(i).getId())) != null)
                {
                    for (int j = 0; j < families.size(); j++)
                        familiesHash.put(families.get(j).getId(), families.get(j));
                }
            }
        }
        return new Vector<MsMsProteinFamily>(familiesHash.values());
    }

    /**
     * Removes the selected queries from their samples, and the rows from the table.
     *
     * @return False if no row is left.
     */
    public boolean removeRows()
    {
        int[] indices = mTable.getSelectedRows();
        Sample sample = null;

        if (indices.length != 0)
        {
            // From the last selected row back, so the indices still to be removed do not shift
            for (int i = indices.length - 1; i >= 0; i--)
            {
                sample = (Sample)mTableModel.getValueAt(indices[i], COLUMN_SAMPLE);
                sample.removeQuery(queryFromRow(indices[i]).getNr());
                mTableModel.removeRow(indices[i]);
            }
            setTableCounter();
            SampleTools.updateSamples(mParent.mExperiment, mParent.mGroup, mParent.mSample, false, true, false);
            mParent.mExperiment.trimProteinsInfo();
        }

        return mTableModel.getRowCount() != 0;
    }


    // Sort

    @Override
    public boolean sortRows(int sortMode)
    {
        int rowCount = mTableModel.getRowCount();
        int[] index = null;
        String[] strings = null;
        double[] values = null;
        Sample[] samples = null;
        MsMsQuery query = null;
        MsMsAssignment assignment = null;
        Object value = null;
        double score = 0.0;
        int method = -1;

        if (rowCount == 0)
            return false;

        index = MathFun.setRange(0, rowCount);
        if (sortMode == SORT_SEQUENCE || sortMode == SORT_PROTEIN)
        {
            strings = new String[rowCount];
            for (int i = 0; i < rowCount; i++)
            {
                query = queryFromRow(i);
                assignment = query.getAssignment(0);
                if (sortMode == SORT_SEQUENCE)
                    // Unassigned queries go after the sequences
                    strings[i] = (assignment == null || assignment.isNA()) ? "\u00fc" : assignment.getSequence().toLowerCase();
                else
                {
                    strings[i] = ((String)mTableModel.getValueAt(i, COLUMN_PROTEIN)).toLowerCase().trim();
                    if (strings[i].length() == 0 || strings[i].startsWith("n/a"))
                        strings[i] = "\u00fc" + strings[i];
                }
            }
            IndexedHSort.sort(strings, index, 0, rowCount - 1);
        }
        else
        {
            values = new double[rowCount];
            samples = mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample);
            for (int i = 0; i < rowCount; i++)
            {
                query = queryFromRow(i);
                if (sortMode == SORT_NONE)
                {
                    // Samples in experiment order, then query numbers
                    values[i] = getSampleIndex(samples, (Sample)mTableModel.getValueAt(i, COLUMN_SAMPLE)) * 1.0e9 + query.getNr();
                }
                else if (sortMode == SORT_NUMBER)
                    values[i] = query.getNr();
                else if (sortMode == SORT_MASS)
                    values[i] = query.getMass();
                else if (sortMode == SORT_MZ)
                    values[i] = query.getMz();
                else if (sortMode == SORT_DELTA)
                {
                    // Smallest errors first, queries without error last
                    value = mTableModel.getValueAt(i, COLUMN_DELTA);
                    values[i] = (value != null) ? Math.abs(((Double)value).doubleValue()) : Double.POSITIVE_INFINITY;
                }
                else if (sortMode == SORT_RT)
                    values[i] = query.getRt();
                else if (sortMode == SORT_INTENSITY)
                    // Most intense first
                    values[i] = -query.getPrecursorIntensity();
                else if (sortMode >= SORT_SCORE && sortMode < SORT_SCORE_THR)
                {
                    method = sortMode - SORT_SCORE;
                    if ((score = DbEngineScoring.getScore(query, query.getAssignment(0), method)) == DbEngineScoring.NA)
                        values[i] = Double.POSITIVE_INFINITY;
                    else
                        // Best first: lowest statistical scores, highest other scores
                        values[i] = DbEngineScoring.isStatScore(method) ? score : -score;
                }
                else if (sortMode >= SORT_SCORE_THR)
                {
                    method = sortMode - SORT_SCORE_THR;
                    values[i] = ((score = query.getScoreThreshold(method)) == DbEngineScoring.THR_NA) ?
                            Double.POSITIVE_INFINITY : score;
                }
            }
            IndexedHSort.sort(values, index, 0, rowCount - 1);
        }

        doSortRows(index, sortMode);
        return true;
    }

    /**
     * Position of a sample in the array, by identity; the array length if it is not there.
     */
    private static int getSampleIndex(Sample[] samples, Sample sample)
    {
        for (int i = 0; i < samples.length; i++)
            if (samples[i] == sample)
                return i;
        return samples.length;
    }
}
