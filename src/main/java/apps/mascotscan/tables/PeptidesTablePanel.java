/*
 * Builds and maintains the peptides table of a PeptidesTableFrame, with one row per peptide. Each
 * row has seven info columns followed by one column per displayed sample, holding that sample's
 * PeptidesTableObject or null. createTable gathers the peptides from the frame's own list or from
 * the experiment, fills rows from the last, drops rows found in no displayed sample, and then
 * applies widths, renderers, visible columns and the saved sort. Changes of view, charge and score
 * mode update the cell objects in place. The selection helpers read peptides back from the
 * Sequence column, and removeRows also deletes the peptides from the experiment. Every method
 * reads the parent frame's experiment, group, sample, protein and config.
 */
package apps.mascotscan.tables;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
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
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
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
 * Table of peptides: seven info columns (index, sequence, mass, start-end in the protein, pI,
 * predicted RT, proteins) followed by one column per displayed sample, each holding that sample's
 * copy of the peptide or null.
 */
public final class PeptidesTablePanel extends MScanTablePanel
{
    /**
     * Must equal the length of INFO_COLUMN_NAMES; sample columns start at this model index.
     */
    protected static final int INFO_COLUMNS_COUNT = 7;
    /**
     * Order must match the COLUMN_ constants below.
     */
    protected static final String[] INFO_COLUMN_NAMES = {"#", "Sequence", "Mass", "Start-End", "pI", "Pred. RT", "Proteins"};

    /**
     * These are model indices. Code that works on view columns maps them with
     * convertColumnIndexToModel, because columns can be hidden or moved.
     */
    protected static final int COLUMN_INDEX = 0;
    protected static final int COLUMN_SEQUENCE = 1;
    protected static final int COLUMN_MASS = 2;
    protected static final int COLUMN_START_END = 3;
    protected static final int COLUMN_PI = 4;
    protected static final int COLUMN_RT_PRED = 5;
    protected static final int COLUMN_PROTEINS = 6;

    /**
     * Labels indexed by the SORT_ constants, with SORT_NONE shown as "Sample".
     */
    public static final String[] SORT_STR = {"Sample", "Sequence", "Prot. sequence", "Mass", "Mean RT", "Mean score",
            "Mean q-value", "Sequence length", "pI", "Predicted RT", "Protein", "Mean PEP", "Mean queries #"};
    /**
     * Each value indexes SORT_STR. RT, score, q-value, PEP and queries are sorted by a mean over
     * the samples in getSamplesMean; the other modes use a key computed directly in sortRows.
     */
    public static final int SORT_NONE = 0;
    public static final int SORT_SEQUENCE = 1;
    public static final int SORT_PROT_SEQUENCE = 2;
    public static final int SORT_MASS = 3;
    public static final int SORT_RT = 4;
    public static final int SORT_SCORE = 5;
    public static final int SORT_QVALUE = 6;
    public static final int SORT_LENGTH = 7;
    public static final int SORT_PI = 8;
    public static final int SORT_RT_PRED = 9;
    public static final int SORT_PROTEIN = 10;
    public static final int SORT_PEP = 11;
    public static final int SORT_QUERIES = 12;

    /**
     * Typed reference to the owning frame; its experiment, group, sample, protein, peptide list
     * and config are read throughout.
     */
    protected PeptidesTableFrame mParent = null;

    /**
     * Score method shown in score view.
     */
    protected int mViewScoreMode = 0;

    /**
     * pH range of the displayed samples; the renderer colours pI values outside it.
     */
    protected double[] mPhRange = {0, 14};

    /**
     * Set by createTable from the displayed samples. getColumnNames and setColumnColors size their
     * arrays from it, so they are valid only after createTable has run.
     */
    private int mSamplesCount = 0;


    public PeptidesTablePanel(PeptidesTableFrame parent)
    {
        super(parent);

        mParent = parent;
        // Both modes must be set before createTable, which reads them for the cells and the sort.
        mSortMode = mParent.mConfig.mPeptidesTableSort;
        mViewMode = mParent.mConfig.mPeptidesTableView;
        // The score mode comes from the config as well; setViewMode later changes it for the
        // existing cells.
        mViewScoreMode = mParent.mConfig.mPeptidesTableScoreView;

        // The table is built at once, so the parent's experiment and config must be ready before
        // this panel is created.
        createTable();
    }


    // Key bindings: Ctrl-Enter shows the proteins of the selected peptides

    @Override
    protected void setKeyBindings()
    {
        InputMap iMap = mTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap aMap = mTable.getActionMap();
        // The menu shortcut mask is Ctrl on most platforms and Command on macOS. The binding is
        // registered for WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so it fires while focus is anywhere
        // inside the table.
        int keyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

        // The base bindings are installed first, then the shortcut+Enter entry is added to the
        // same maps.
        super.setKeyBindings();

        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, keyMask), "Protein list");
        aMap.put("Protein list", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                mParent.showProteinsList();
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

    /**
     * Info column names followed by the names of the displayed samples.
     */
    @Override
    protected String[] getColumnNames()
    {
        // Names come from getSamples with the parent's current group and sample. That selection
        // must still match the one used at the last createTable, or samples[i] may run short of
        // mSamplesCount.
        String[] columnNames = new String[INFO_COLUMNS_COUNT + mSamplesCount];
        Sample[] samples = mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample);

        for (int i = 0; i < INFO_COLUMNS_COUNT; i++)
            columnNames[i] = INFO_COLUMN_NAMES[i];
        for (int i = 0; i < mSamplesCount; i++)
            columnNames[INFO_COLUMNS_COUNT + i] = samples[i].getName();
        return columnNames;
    }

    /**
     * Info columns use colour 0. Sample columns alternate per group, starting with colour 1.
     */
    @Override
    protected void setColumnColors()
    {
        // Example with all samples shown and groups of 2 and 3 samples: the sample columns get
        // colours 1,1,0,0,0. When a single group or sample is shown, the loop below gives every
        // sample column colour 1.
        Color[] columnColors = new Color[INFO_COLUMNS_COUNT + mSamplesCount];
        int counter = INFO_COLUMNS_COUNT;
        boolean colored = true;

        for (int i = 0; i < INFO_COLUMNS_COUNT; i++)
            columnColors[i] = mParent.mConfig.mTableColors[0];
        if (mParent.mSample == -1 && mParent.mGroup == -1)
        {
            for (int i = 0; i < mParent.mExperiment.getGroupsCount(); i++)
            {
                // The counter bound stops the loop at the array end if the groups hold more
                // samples than there are columns.
                for (int j = 0; j < mParent.mExperiment.getGroup(i).getSamplesCount() && counter < columnColors.length; j++)
                    columnColors[counter++] = mParent.mConfig.mTableColors[colored ? 1 : 0];
                colored = !colored;
            }
        }
        while (counter < columnColors.length)
            columnColors[counter++] = mParent.mConfig.mTableColors[1];
        mColumnColors = columnColors;
    }

    /**
     * Enables the popup items that need a selection. The positions follow the menu built by
     * PeptidesTableFrame.setPopupMenu: 3 List..., 4 Peptide info, 5 Remove.
     */
    @Override
    protected void preparePopup()
    {
        // The popup items are addressed by position, so reordering the menu in PeptidesTableFrame
        // breaks these lines. Component 3 must be a JMenu, and its third item, the families list,
        // needs families in the experiment.
        int[] indices = mTable.getSelectedRows();

        mPopupMenu.getComponent(3).setEnabled(indices.length != 0);
        ((JMenu)mPopupMenu.getComponent(3)).getMenuComponent(2).setEnabled(mParent.mExperiment.hasFamilies());
        mPopupMenu.getComponent(4).setEnabled(indices.length == 1);
        mPopupMenu.getComponent(5).setEnabled(indices.length != 0);

        // The iTRAQ submenu is rebuilt every time the popup is prepared.
        prepareITraqPopup();
    }

    /**
     * Builds the table: the peptides given to the parent frame, or else the peptides of its
     * protein (all peptides without protein) in the displayed samples.
     */
    public void createTable()
    {
        LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
        LinkedHashMap<String, MsMsProteinHit> proteinsHash = null;
        Vector<MsMsPeptideHit> peptidesList = null;
        Sample[] samples = null;
        MsMsPeptideHit currentPeptide = null, samplePeptide = null, infoPeptide = null;
        PTMSymbolsMap ptmSymbolsMap = null;
        MsMsProteinHit protein = mParent.mProtein;
        int peptidesCount = 0, naIndex = -1;

        // A peptide list set on the parent frame takes priority. Otherwise the experiment fills an
        // insertion-ordered map for the frame's protein, group and sample. Either way a new Vector
        // is built, so moving the not-assigned peptide never reorders the parent's list.
        if (mParent.mPeptidesList == null)
        {
            peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>(1000);
            mParent.mExperiment.getPeptides(peptidesHash, protein, mParent.mGroup, mParent.mSample);
            peptidesList = new Vector<MsMsPeptideHit>(peptidesHash.values());
        }
        else
            peptidesList = new Vector<MsMsPeptideHit>(mParent.mPeptidesList);
        // The not assigned peptide goes to the end
        for (int i = 0; i < peptidesList.size(); i++)
            if (peptidesList.get(i).isNA())
            {
                // Only the first not-assigned peptide is moved to the end.
                naIndex = i;
                break;
            }
        if (naIndex != -1)
            peptidesList.add(peptidesList.remove(naIndex));

        samples = mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample);
        mSamplesCount = samples.length;
        // The widest pH range of the displayed samples; the renderer reads mPhRange to colour pI
        // values outside it.
        mPhRange = getPhRange(samples);
        // The PTM symbols map exists only when PTM colours are on; otherwise null is passed to the
        // sequence cells. Error-tolerant peptides also get null.
        if (mParent.mConfig.mPTMColors)
            ptmSymbolsMap = PTMTools.getPtmSymbolsHash(mParent.mExperiment.getSamples());

        peptidesCount = peptidesList.size();
        // Rows are allocated for every peptide up front; rows whose peptide has no copy in any
        // displayed sample are removed in the loop.
        prepareTable(peptidesCount);
        setHeader(true, INFO_COLUMNS_COUNT, "Sample: ");
        setColumnColors();

        // Progress goes to 10 here, then 80 is spread evenly over the rows, reaching 90 when the
        // loop ends.
        if (mParent.getWorker() != null)
            mParent.getWorker().updateProgress(10);
        // Rows are filled from the last, so removeRow(i) only shifts rows already done.
        for (int i = peptidesCount - 1; i >= 0; i--)
        {
            currentPeptide = peptidesList.get(i);
            infoPeptide = null;
            proteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
            for (int j = 0; j < mSamplesCount; j++)
            {
                // With a protein, its own copy of the peptide in the sample
                if ((samplePeptide = samples[j].getPeptide(currentPeptide, protein)) != null)
                {
                    mTableModel.setValueAt(new PeptidesTableObject(samplePeptide, mViewMode, mViewScoreMode,
                            MsMsPeptideHit.RT_MAX_INTENSITY), i, INFO_COLUMNS_COUNT + j);
                    // The first displayed sample holding the peptide supplies the info columns,
                    // including the Sequence cell that peptideFromRow reads later.
                    if (infoPeptide == null)
                        infoPeptide = samplePeptide;
                    // Proteins from every sample's copy accumulate in one map, so the Proteins
                    // column covers all displayed samples.
                    samplePeptide.getProteins(proteinsHash);
                }
            }
            if (infoPeptide != null)
            {
                mTableModel.setValueAt(new PeptidesTableObject(infoPeptide, PeptidesTableObject.VIEW_SEQUENCE_HTML,
                        mViewScoreMode, MsMsPeptideHit.RT_MAX_INTENSITY, infoPeptide.isErrorTolerant() ? null : ptmSymbolsMap),
                        i, COLUMN_SEQUENCE);
                mTableModel.setValueAt(new PeptidesTableMassObject(infoPeptide.getCalcMass()), i, COLUMN_MASS);
                // Start-End is filled only when the frame has a protein with a sequence and the
                // peptide is assigned; otherwise it is an empty string.
                mTableModel.setValueAt((protein != null && protein.getSequence() != null && !infoPeptide.isNA()) ?
                        AminoAcidSequenceTools.getPeptidePositionString(infoPeptide.getSequence(), protein) : "",
                        i, COLUMN_START_END);
                mTableModel.setValueAt(new Double(infoPeptide.getCalcPi()), i, COLUMN_PI);
                mTableModel.setValueAt(new Double(infoPeptide.getCalcRt()), i, COLUMN_RT_PRED);
                mTableModel.setValueAt(AminoAcidSequenceTools.getProteinsString(proteinsHash), i, COLUMN_PROTEINS);
            }
            else
                mTableModel.removeRow(i);
            if (mParent.getWorker() != null)
                mParent.getWorker().incrementProgress(80.0 / peptidesCount);
        }

        // adjustTable runs before the showColumn calls so that every column has its renderer. The
        // config then hides columns; Start-End also needs a protein that is not the not-assigned
        // one.
        adjustTable();
        showColumn(COLUMN_MASS, mParent.mConfig.mPeptidesTableViewMass);
        showColumn(COLUMN_START_END, mParent.mConfig.mPeptidesTableViewStartEnd && protein != null && !protein.isNA());
        showColumn(COLUMN_PI, mParent.mConfig.mPeptidesTableViewIp);
        showColumn(COLUMN_RT_PRED, mParent.mConfig.mPeptidesTableViewRtPred);
        showColumn(COLUMN_PROTEINS, mParent.mConfig.mPeptidesTableViewProteins);

        // Each call adds a new scroll pane; updateTable removes the previous one first.
        mTableScrollPanel = new JScrollPane(mTable);
        setLayout(new GridLayout(1, 0));
        add(mTableScrollPanel);

        setKeyBindings();

        // The saved sort is reapplied after every rebuild, because the rows come out in list
        // order.
        if (mSortMode != SORT_NONE)
            sortRows(mSortMode);
    }

    /**
     * Lowest minimum and highest maximum of the samples pH ranges.
     */
    private static double[] getPhRange(Sample[] samples)
    {
        // The range starts inverted, and samples without a range are skipped. Example: ranges 3-10
        // and 4-7 give 3-10. If no sample has a range the minimum stays above the maximum, and the
        // default 0-14 is returned.
        double[] range = {Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY};
        double[] sampleRange = null;

        for (int i = 0; i < samples.length; i++)
        {
            if ((sampleRange = samples[i].getPhRange()) != null)
            {
                range[0] = Math.min(range[0], sampleRange[0]);
                range[1] = Math.max(range[1], sampleRange[1]);
            }
        }
        if (range[0] > range[1])
            return new double[] {0, 14};
        return range;
    }

    @Override
    public boolean updateTable()
    {
        // The old scroll pane must go before createTable adds a new one; otherwise the grid layout
        // would show both.
        if (mTableScrollPanel != null)
            remove(mTableScrollPanel);
        createTable();

        // False when no row remains, for example after every peptide has been removed.
        return mTable.getRowCount() != 0;
    }

    /**
     * Renames the sample columns after the samples.
     */
    public void updateHeader()
    {
        // Only sample columns are renamed, looked up by model index, so hidden or reordered
        // columns keep the right name.
        String[] columnNames = getColumnNames();

        for (int i = 0; i < mTable.getColumnCount(); i++)
        {
            if (mTable.convertColumnIndexToModel(i) >= INFO_COLUMNS_COUNT)
                mTable.getColumnModel().getColumn(i).setHeaderValue(columnNames[mTable.convertColumnIndexToModel(i)]);
        }
        mTable.repaint();
        mTable.getTableHeader().repaint();
    }

    /**
     * Sets widths, renderers and editors of the columns in the view.
     */
    public void adjustTable()
    {
        TableColumn column = null;
        DefaultTableColumnModel columnModel = null;

        // The switch works on model indices, so each column gets its renderer even after
        // reordering. Every column gets a new MScanTableCellEditor.
        columnModel = (DefaultTableColumnModel)mTable.getColumnModel();
        for (int i = 0; i < mTable.getColumnCount(); i++)
        {
            column = columnModel.getColumn(i);
            column.setCellEditor(new MScanTableCellEditor());
            switch (mTable.convertColumnIndexToModel(i))
            {
                case COLUMN_INDEX:
                    column.setPreferredWidth(40);
                    column.setMinWidth(40);
                    column.setMaxWidth(70);
                    column.setCellRenderer(new MScanTableHeaderCellRenderer(mTable.getTableHeader().getDefaultRenderer()));
                    break;
                case COLUMN_SEQUENCE:
                    column.setPreferredWidth(250);
                    column.setCellRenderer(new PeptidesTableCellRenderer(this, JLabel.LEFT));
                    break;
                case COLUMN_PROTEINS:
                    column.setPreferredWidth(120);
                    column.setCellRenderer(new PeptidesTableCellRenderer(this, JLabel.LEFT));
                    break;
                case COLUMN_MASS:
                case COLUMN_START_END:
                    column.setPreferredWidth(80);
                    column.setCellRenderer(new PeptidesTableCellRenderer(this, JLabel.CENTER));
                    break;
                case COLUMN_PI:
                case COLUMN_RT_PRED:
                    column.setPreferredWidth(60);
                    column.setCellRenderer(new PeptidesTableCellRenderer(this, JLabel.CENTER));
                    break;
                default:
                    // Sample columns are wider (110 instead of 70) in VIEW_EXPMASS.
                    column.setPreferredWidth(mViewMode == PeptidesTableObject.VIEW_EXPMASS ? 110 : 70);
                    column.setCellRenderer(new PeptidesTableCellRenderer(this, JLabel.CENTER));
            }
        }

        setTableCounter();
        mTable.repaint();
    }


    // View settings

    /**
     * Changes the view of the sample columns (PeptidesTableObject.VIEW_*; VIEW_ITRAQ and up select
     * an iTRAQ ratio).
     */
    public void setViewMode(int viewMode)
    {
        // Keeps the current score mode.
        setViewMode(viewMode, mViewScoreMode);
    }

    /**
     * Changes the view of the sample columns and the score method shown in score view.
     */
    public void setViewMode(int viewMode, int scoreMode)
    {
        PeptidesTableObject tableObject = null;

        for (int i = 0; i < mTableModel.getRowCount(); i++)
        {
            for (int j = INFO_COLUMNS_COUNT; j < mTableModel.getColumnCount(); j++)
            {
                // Empty cells, where the peptide is missing from that sample, are skipped. The
                // objects change in place and the model is not rebuilt.
                if ((tableObject = (PeptidesTableObject)mTableModel.getValueAt(i, j)) != null)
                {
                    tableObject.setViewMode(viewMode);
                    tableObject.setScoreMode(scoreMode);
                }
            }
        }
        // Stored so that the next createTable builds its cells with the same modes.
        mViewMode = viewMode;
        mViewScoreMode = scoreMode;
        // The sample column widths depend on the view mode
        adjustTable();
    }

    /**
     * Shows the masses as m/z values of the given charge (0 for neutral masses).
     */
    public void setViewCharge(int viewCharge)
    {
        PeptidesTableMassObject tableObject = null;

        for (int i = 0; i < mTableModel.getRowCount(); i++)
        {
            // Only the Mass column objects change; sample cells are left as they are.
            if ((tableObject = (PeptidesTableMassObject)mTableModel.getValueAt(i, COLUMN_MASS)) != null)
                tableObject.setCharge(viewCharge);
        }
        // The model column keeps its header while it is hidden
        getModelColumn(COLUMN_MASS).setHeaderValue(viewCharge > 0 ? "m/z (+" + viewCharge + ")" : "Mass");
        mTable.getTableHeader().resizeAndRepaint();
        mTable.repaint();
    }

    /**
     * Rebuilds the iTRAQ submenu of the frame: one item per class other than the reference,
     * matching view modes VIEW_ITRAQ, VIEW_ITRAQ+1...
     */
    private void prepareITraqPopup()
    {
        JRadioButtonMenuItem radioMenuItem = null;
        String referenceClassName = null;
        boolean isITraq = false;
        int itraqCounter = 0;

        isITraq = mParent.mExperiment.isITraq();
        mParent.mITraqSubmenu.setEnabled(isITraq);
        if (isITraq)
        {
            mParent.mITraqSubmenu.removeAll();
            // The reference class name becomes the denominator of every ratio label.
            referenceClassName = mParent.mExperiment.getITraqConfig().mClassNames.get(mParent.mExperiment.getITraqConfig().mReferenceClass);
            for (int i = 0; i < mParent.mExperiment.getITraqConfig().mClassesCount; i++)
            {
                if (i != mParent.mExperiment.getITraqConfig().mReferenceClass)
                {
                    radioMenuItem = new JRadioButtonMenuItem(mParent.mExperiment.getITraqConfig().mClassNames.get(i) + "/" +
                            referenceClassName);
                    radioMenuItem.addActionListener(mParent);
                    // itraqCounter counts only the classes that are not the reference, so view
                    // mode VIEW_ITRAQ+k is the k-th such class. Example: with 4 classes and
                    // reference 1, the items 0/1, 2/1 and 3/1 map to VIEW_ITRAQ, +1 and +2.
                    if (mViewMode == PeptidesTableObject.VIEW_ITRAQ + itraqCounter)
                        radioMenuItem.setSelected(true);
                    mParent.mITraqSubmenu.add(radioMenuItem);
                    itraqCounter++;
                }
            }
        }
    }


    // Selection

    private MsMsPeptideHit peptideFromRow(int row)
    {
        // Reads the peptide of the first sample holding it. Every remaining row has this cell,
        // because rows without any sample copy were removed in createTable.
        return ((PeptidesTableObject)mTableModel.getValueAt(row, COLUMN_SEQUENCE)).getPeptide();
    }

    /**
     * Returns the peptide of the first selected row, with the queries of all displayed samples,
     * or null with no selection.
     */
    public MsMsPeptideHit getSelectedPeptide()
    {
        MsMsPeptideHit peptide = null, samplePeptide = null;
        PeptidesTableObject tableObject = null;
        int index = mTable.getSelectedRow();

        if (index != -1)
        {
            // Builds a new peptide from the row's Sequence peptide, copies the calculated mass
            // onto it, and then adds the queries of every sample column. Each sample replaces the
            // proteins in turn, so the last non-empty sample column decides them.
            peptide = new MsMsPeptideHit(peptideFromRow(index), true);
            peptide.setCalcMass(peptideFromRow(index).getCalcMass());
            for (int j = INFO_COLUMNS_COUNT; j < mTableModel.getColumnCount(); j++)
            {
                if ((tableObject = (PeptidesTableObject)mTableModel.getValueAt(index, j)) != null)
                {
                    samplePeptide = tableObject.getPeptide();
                    for (int k = 0; k < samplePeptide.getQueriesCount(); k++)
                        peptide.addQuery(samplePeptide.getQuery(k));
                    peptide.setProteins(samplePeptide.getProteins());
                }
            }
        }
        return peptide;
    }

    /**
     * Returns the peptides of the selected rows, or null with no selection.
     */
    public Vector<MsMsPeptideHit> getSelectedPeptides()
    {
        Vector<MsMsPeptideHit> peptides = null;
        int[] indices = mTable.getSelectedRows();

        if (indices.length != 0)
        {
            // Returns the Sequence-column peptides as stored, without merging queries across
            // samples as getSelectedPeptide does.
            peptides = new Vector<MsMsPeptideHit>(indices.length);
            for (int i = 0; i < indices.length; i++)
                peptides.add(peptideFromRow(indices[i]));
        }
        return peptides;
    }

    /**
     * Returns the proteins of the selected peptides in the displayed samples; never null.
     */
    public Vector<MsMsProteinHit> getSelectedProteins()
    {
        // Proteins are keyed by ID; the first hit seen for an ID is kept, in order of discovery.
        LinkedHashMap<String, MsMsProteinHit> proteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
        PeptidesTableObject tableObject = null;
        Iterator<Map.Entry<String, MsMsProteinHit>> it = null;
        MsMsProteinHit protein = null;
        int[] indices = mTable.getSelectedRows();

        for (int i = 0; i < indices.length; i++)
        {
            for (int j = INFO_COLUMNS_COUNT; j < mTableModel.getColumnCount(); j++)
            {
                if ((tableObject = (PeptidesTableObject)mTableModel.getValueAt(indices[i], j)) != null)
                {
                    it = tableObject.getPeptide().getProteinsIterator();
                    while (it.hasNext())
                    {
                        protein = it.next().getValue();
                        if (!proteinsHash.containsKey(protein.getId()))
                            proteinsHash.put(protein.getId(), protein);
                    }
                }
            }
        }
        return new Vector<MsMsProteinHit>(proteinsHash.values());
    }

    /**
     * Returns the families of the proteins of the selected peptides; never null.
     */
    public Vector<MsMsProteinFamily> getSelectedFamilies()
    {
        LinkedHashMap<String, MsMsProteinFamily> familiesHash = new LinkedHashMap<String, MsMsProteinFamily>();
        HashMap<String, Vector<MsMsProteinFamily>> familiesMapping = null;
        Vector<MsMsProteinHit> proteins = getSelectedProteins();
        Vector<MsMsProteinFamily> families = null;

        // A null mapping gives an empty vector. A family reached from several proteins is stored
        // once under its ID.
        if ((familiesMapping = MsMsProteinFamilyTools.getProteins2FamiliesMapping(mParent.mExperiment.getFamilies())) != null)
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
     * Removes the selected peptides (from the protein of the frame, or from all their proteins)
     * in the displayed samples, and their rows.
     *
     * @return False if no row is left.
     */
    public boolean removeRows()
    {
        int[] indices = mTable.getSelectedRows();

        if (indices.length != 0)
        {
            // Going from the last selected index back means each removeRow shifts only rows that
            // have already been handled.
            for (int i = indices.length - 1; i >= 0; i--)
            {
                mParent.mExperiment.removePeptide(peptideFromRow(indices[i]), mParent.mProtein, mParent.mGroup, mParent.mSample);
                mTableModel.removeRow(indices[i]);
            }
            setTableCounter();
            // Samples are updated and protein info trimmed once, after all removals.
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
        MsMsPeptideHit peptide = null;
        String position = null;

        // An empty table is left as it is and false is returned.
        if (rowCount == 0)
            return false;

        // index is the row permutation sorted together with the keys and then handed to
        // doSortRows. For SORT_NONE it is passed on unsorted.
        index = MathFun.setRange(0, rowCount);
        // String keys are lowercased so that case is ignored. Not-assigned peptides get a prefix
        // that compares after plain lowercase letters.
        if (sortMode == SORT_SEQUENCE || sortMode == SORT_PROTEIN)
        {
            strings = new String[rowCount];
            for (int i = 0; i < rowCount; i++)
            {
                peptide = peptideFromRow(i);
                if (sortMode == SORT_SEQUENCE)
                    strings[i] = peptide.getSequence().toLowerCase();
                else
                    strings[i] = ((String)mTableModel.getValueAt(i, COLUMN_PROTEINS)).toLowerCase();
                // Not assigned peptides go last
                if (peptide.isNA())
                    strings[i] = "\u00fc" + strings[i];
            }
            IndexedHSort.sort(strings, index, 0, rowCount - 1);
        }
        else if (sortMode != SORT_NONE)
        {
            values = new double[rowCount];
            for (int i = 0; i < rowCount; i++)
            {
                peptide = peptideFromRow(i);
                if (sortMode == SORT_PROT_SEQUENCE)
                {
                    // Start position in the protein; peptides not found go last
                    position = AminoAcidSequenceTools.getPeptidePositionString(peptide.getSequence(), mParent.mProtein);
                    // The key is the start from the "start-end" string; for example, "12-20" gives
                    // 12. A start of 0, meaning the peptide was not found, becomes infinity.
                    values[i] = Double.parseDouble(position.substring(0, position.indexOf("-")));
                    if (values[i] == 0)
                        values[i] = Double.POSITIVE_INFINITY;
                }
                else if (sortMode == SORT_MASS)
                    values[i] = peptide.getCalcMass();
                else if (sortMode == SORT_LENGTH)
                    values[i] = peptide.getSequenceLength();
                else if (sortMode == SORT_PI)
                    values[i] = peptide.getCalcPi();
                else if (sortMode == SORT_RT_PRED)
                    values[i] = peptide.getCalcRt();
                else
                    values[i] = getSamplesMean(i, sortMode);
                // Not-assigned peptides go last in every numeric sort, whatever their key.
                if (peptide.isNA())
                    values[i] = Double.POSITIVE_INFINITY;
            }
            IndexedHSort.sort(values, index, 0, rowCount - 1);
        }

        doSortRows(index, sortMode);
        return true;
    }

    /**
     * Mean over the displayed samples of the value sorted by: RT, score, q-value, PEP or queries
     * count. Values sorted best first are negated. Rows without a value go last.
     */
    private double getSamplesMean(int row, int sortMode)
    {
        // Example with scores 40 and 60 of a non-statistical method: the values become -40 and
        // -60, giving a mean of -50. An ascending sort therefore puts higher scores first.
        PeptidesTableObject tableObject = null;
        MsMsPeptideHit peptide = null;
        MsMsQuery query = null;
        double sum = 0.0, value = 0.0;
        int counter = 0;

        for (int j = INFO_COLUMNS_COUNT; j < mTableModel.getColumnCount(); j++)
        {
            if ((tableObject = (PeptidesTableObject)mTableModel.getValueAt(row, j)) == null)
                continue;
            peptide = tableObject.getPeptide();
            // Score and q-value come from each sample copy's first query; a sample with no query
            // adds nothing to those two means.
            query = peptide.getQuery(0);
            switch (sortMode)
            {
                case SORT_RT:
                    value = peptide.getRt(MsMsPeptideHit.RT_MAX_INTENSITY);
                    break;
                case SORT_SCORE:
                    if (query == null || (value = query.getScore(mViewScoreMode)) == DbEngineScoring.NA)
                        continue;
                    // Best first: lowest statistical scores, highest other scores
                    if (!DbEngineScoring.isStatScore(mViewScoreMode))
                        value = -value;
                    break;
                case SORT_QVALUE:
                    // Missing or negative q-values are left out of the mean.
                    if (query == null || (value = query.getQValue()) == DbEngineScoring.NA || value < 0)
                        continue;
                    break;
                case SORT_PEP:
                    if ((value = peptide.getPEP()) < 0)
                        continue;
                    break;
                case SORT_QUERIES:
                    // Negated so that peptides with more queries sort first.
                    value = -peptide.getQueriesCount();
                    break;
                default:
                    continue;
            }
            sum += value;
            counter++;
        }
        // A row with no usable value in any sample gets infinity and sorts last.
        return counter != 0 ? sum / counter : Double.POSITIVE_INFINITY;
    }
}
