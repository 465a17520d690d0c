/*
 * Shows the peptides of a protein digest as a Swing table. In collapsed mode there is one row per
 * peptide, and in expanded mode there is one row per query of each peptide. createTable reads the
 * peptide and protein maps held by the parent frame, fills the model, sets widths and renderers
 * through adjustTable, and sorts by the configured mode. The selection methods rebuild peptide
 * hits from the row cells. removeRows uses them to delete whole peptides or single queries from
 * the shared peptide map, then removes the rows. setExpanded and updateTable rebuild every row
 * from the maps.
 */
package apps.mascotscan.tables;

import java.awt.GridLayout;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ui.tables.MScanTableCellEditor;
import ixvevo.ui.tables.MScanTableCellRenderer;
import ixvevo.ui.tables.MScanTableHeaderCellRenderer;
import ixvevo.ui.tables.MScanTablePanel;

public final class ProteinsDigestTablePanel extends MScanTablePanel
{
    /**
     * The order here must match the COLUMN_ constants below. Charge, RT and pI are counted from
     * the end, so they stay the last three columns if names are inserted earlier.
     */
    protected static final String[] INFO_COLUMN_NAMES =
    {
            "#", "Peptide", "Protein", "Start-End", "Mass", "Charge",
            "Pred. RT", "pI"
    };
    
    protected static final int INFO_COLUMNS_COUNT = INFO_COLUMN_NAMES.length;
    protected static final int COLUMN_INDEX = 0,
                               COLUMN_PEPTIDE = 1,
                               COLUMN_PROTEIN = 2,
                               COLUMN_START_END = 3,
                               COLUMN_MASS = 4,
                               COLUMN_CHARGE = INFO_COLUMNS_COUNT - 3,
                               COLUMN_RT = INFO_COLUMNS_COUNT - 2,
                               COLUMN_PI = INFO_COLUMNS_COUNT - 1;

    /**
     * Sort mode codes for sortRows; mSortMode holds one of them. Any other value matches no branch
     * there, so doSortRows gets the index array unsorted.
     */
    public static final int SORT_PEPSEQ = 0;
    public static final int SORT_PEPSEQ_LENGTH = 1;
    public static final int SORT_PROTSEQ = 2;
    public static final int SORT_MASS = 3;
    public static final int SORT_RT = 4;
    public static final int SORT_PI = 5;
    public static final int SORT_PROT = 6;
    
    protected ProteinsDigestTableFrame mParent = null;
    
    /**
     * False gives one row per peptide and true gives one row per query. It is changed through
     * setExpanded, which rebuilds the table.
     */
    protected boolean mExpanded = false;
    
    /**
     * The same map object as the parent frame's, keyed by peptide sequence key, so removals made
     * by removeRows are seen by the frame too.
     */
    protected LinkedHashMap<String, MsMsPeptideHit> mPeptideHash = null;
    /**
     * Looked up by protein id to build the Start-End text of each row.
     */
    protected LinkedHashMap<String, MsMsProteinHit> mProteinHash = null;

    /**
     * The parent's maps and sort mode must be taken before createTable, because it reads all of
     * them.
     */
    public ProteinsDigestTablePanel(ProteinsDigestTableFrame parent)
    {
        super(parent);

        mParent = parent;
        mPeptideHash = mParent.mPeptideHash;
        mProteinHash = mParent.mProteinHash;
        mSortMode = mParent.mConfig.mProteinDigestTableSort;

        createTable();
    }

/******************************************************************************/

    protected int getInfoColumnsCount()
    {
        return(INFO_COLUMNS_COUNT);
    }

    protected String[] getInfoColumnNames()
    {
        return(INFO_COLUMN_NAMES);
    }

    /**
     * Left empty; this table sets no column colours of its own.
     */
    protected void setColumnColors()
    {
    }
    
/******************************************************************************/
    
    protected void preparePopup()
    {
        // Popup entries are addressed by position. The first item of the submenu at position 0 is
        // enabled only when collapsed, and items 3 and 4 only when a row is selected, so
        // reordering the menu means changing these indices.
        int index = mTable.getSelectedRow();
        
        ((JMenu)mPopupMenu.getComponent(0)).getMenuComponent(0).setEnabled(!mExpanded);
        mPopupMenu.getComponent(3).setEnabled(index != -1);
        mPopupMenu.getComponent(4).setEnabled(index != -1);
    } 

/******************************************************************************/
    
    public void createTable()
    {
        Iterator<MsMsPeptideHit> peptidesIterator = null;
        MsMsPeptideHit currentPeptide = null;
        MsMsQuery currentQuery = null;
        int counter = 0,
            i = 0;
        PTMSymbolsMap ptmSymbolsMap = null;

        // The model is sized from getRowsCount, which reads the same mExpanded flag as the loop
        // below, so the row count and the rows written agree.
        prepareTable(getRowsCount());       
       
        setHeader(false, 0, null);

        // ptmSymbolsMap stays null when PTM colouring is off, and that null is passed to every
        // PeptidesTableObject.
        if (mParent.mConfig.mPTMColors)
            ptmSymbolsMap = mParent.mDigestConfig.mVariablePTMsMap;
        
        // LinkedHashMap iteration follows insertion order, which sets the row order before
        // sortRows runs.
        peptidesIterator = mPeptideHash.values().iterator();

        while (peptidesIterator.hasNext())
        {   
            currentPeptide = peptidesIterator.next();
            
            // Each query becomes its own row, and counter counts rows across all peptides. For
            // example, peptides with 2 and 3 queries fill rows 0 to 4, numbered 1 to 5.
            // Peptide-level values repeat on every row, the mass column holds the query m/z, and
            // the charge column holds that query's charge.
            if (mExpanded)
            {
                for (int j = 0; j < currentPeptide.getQueriesCount(); j++)
                {
                    currentQuery = currentPeptide.getQuery(j);

                    mTableModel.setValueAt(new Integer(counter + 1), counter, COLUMN_INDEX);
                    mTableModel.setValueAt(new PeptidesTableObject(currentPeptide,
                                                                  -2, -1, -1, ptmSymbolsMap),
                                           counter, COLUMN_PEPTIDE);
                    mTableModel.setValueAt(
                            AminoAcidSequenceTools.getProteinsString(currentPeptide.getProteins()),
                                           counter, COLUMN_PROTEIN);
                    // The position comes only from the peptide's first protein, found in
                    // mProteinHash by its id.
                    mTableModel.setValueAt(AminoAcidSequenceTools.getPeptidePositionString(currentPeptide.getSequence(),
                                           mProteinHash.get(currentPeptide.getProtein(0).getId())),
                                           counter, COLUMN_START_END);
                    mTableModel.setValueAt(new PeptidesTableMassObject(currentQuery.getMz()),
                                           counter, COLUMN_MASS);
                    // Written as "+" followed by the charge, for example "+2". queryFromRow drops
                    // the first character to parse it back, so this format must stay.
                    mTableModel.setValueAt(new StringBuilder("+").append(String.valueOf(currentQuery.getCharge())).toString(),
                                           counter, COLUMN_CHARGE);
                    mTableModel.setValueAt(new Double(currentPeptide.getCalcRt()),
                                           counter, COLUMN_RT);
                    mTableModel.setValueAt(new Double(currentPeptide.getCalcPi()),
                                           counter, COLUMN_PI);
                    
                    counter++;
                }
            }
            else
            {   
                // One row per peptide at row i. The mass is the calculated peptide mass and the
                // charge cell lists all charges of the peptide.
                mTableModel.setValueAt(new Integer(i), i, COLUMN_INDEX);
                mTableModel.setValueAt(new PeptidesTableObject(currentPeptide,
                                                               -2, -1, -1, ptmSymbolsMap),
                                       i, COLUMN_PEPTIDE);
                mTableModel.setValueAt(AminoAcidSequenceTools.getProteinsString(currentPeptide.getProteins()),
                                       i, COLUMN_PROTEIN);
                mTableModel.setValueAt(AminoAcidSequenceTools.getPeptidePositionString(currentPeptide.getSequence(),
                                       mProteinHash.get(currentPeptide.getProtein(0).getId())),
                                       i, COLUMN_START_END);
                mTableModel.setValueAt(new PeptidesTableMassObject(currentPeptide.getCalcMass()),
                                       i, COLUMN_MASS);
                mTableModel.setValueAt(AminoAcidSequenceTools.createChargesString(currentPeptide.getCharges()),
                                       i, COLUMN_CHARGE);
                mTableModel.setValueAt(new Double(currentPeptide.getCalcRt()),
                                       i, COLUMN_RT);
                mTableModel.setValueAt(new Double(currentPeptide.getCalcPi()),
                                       i, COLUMN_PI);
            }
            
            // i counts peptides in both modes but is used as a row index only when collapsed.
            i++;
        }

        adjustTable();
        
        // A new scroll pane is made on every call; updateTable removes the old one first so that
        // two panes are not added.
        mTableScrollPanel = new JScrollPane(mTable);
        
        setLayout(new GridLayout(1, 0));

        add(mTableScrollPanel);

        setKeyBindings();
        
        // Rows are re-sorted with the saved mode after every rebuild, because filling follows map
        // order.
        sortRows(mSortMode);
    }
    
/******************************************************************************/
 
    public boolean updateTable()
    {
        // Returns true when the rebuilt table has at least one row.
        if (mTableScrollPanel != null) remove(mTableScrollPanel);

        createTable();
        
        if (mTable.getRowCount() != 0)
            return(true);
        else
            return(false);
    }
    
/******************************************************************************/
    
    public void adjustTable()
    {
        TableColumn column = null;
        DefaultTableColumnModel columnModel = null;
        
        columnModel = (DefaultTableColumnModel)mTable.getColumnModel();

        // The loop walks view columns and converts each to its model index, so widths and
        // renderers follow the right data after the user drags columns.
        for (int i = 0; i < mTable.getColumnCount(); i++)
        {
            column = columnModel.getColumn(i);
            // Every column gets the MScanTableCellEditor.
            column.setCellEditor(new MScanTableCellEditor());

            switch (mTable.convertColumnIndexToModel(i))
            {
                // The index column is drawn with the header's renderer so it looks like a row
                // header.
                case COLUMN_INDEX:
                    column.setPreferredWidth(40);
                    column.setMinWidth(40);
                    column.setMaxWidth(70);

                    column.setCellRenderer(
                            new MScanTableHeaderCellRenderer(mTable.getTableHeader().getDefaultRenderer()));
                    break;

                // The peptide column only gets a width here, with no renderer set.
                case COLUMN_PEPTIDE:
                    column.setPreferredWidth(300);

                    break;

                // Protein text is left-aligned; every other column goes to the default branch and
                // is centred.
                case COLUMN_PROTEIN:
                    column.setPreferredWidth(80);
                    column.setCellRenderer(new MScanTableCellRenderer(this,
                            mParent.mConfig.mTableColors[0], SwingConstants.LEFT));
                    
                    break;

                default:
                    column.setPreferredWidth(80);
                    column.setCellRenderer(new MScanTableCellRenderer(this,
                            mParent.mConfig.mTableColors[0], SwingConstants.CENTER));
                    break;
            }
        }

        setTableCounter();

        mTable.repaint();
    }

/******************************************************************************/

    private int getRowsCount()
    {
        // Expanded mode counts rows as the sum of query counts (2 and 3 queries give 5); collapsed
        // mode uses one row per map entry.
        int rowsCount = 0;
        Iterator<MsMsPeptideHit> iterator = null;
        
        if (mExpanded)
        {
            iterator = mPeptideHash.values().iterator();
            
            while (iterator.hasNext())
                rowsCount += iterator.next().getQueriesCount();
            
            return(rowsCount);
        }
        else
        {
            rowsCount = mPeptideHash.size();

            return(rowsCount);
        }
    }

/******************************************************************************/

    private MsMsPeptideHit peptideFromRow(int index)
    {
        // Builds a new MsMsPeptideHit from the peptide stored in the row's peptide cell, passing
        // the current mExpanded flag.
        return(new MsMsPeptideHit(((PeptidesTableObject)mTableModel.getValueAt(index, 
                                                                COLUMN_PEPTIDE)).getPeptide(),
                                  mExpanded));
    }

/******************************************************************************/
    
    private MsMsQuery queryFromRow(int index)
    {
        // Returns null in collapsed mode, and also when no query of the peptide has the row's
        // charge.
        MsMsQuery query = null;
        MsMsPeptideHit peptide = null;
        byte charge = 0;
        
        if (mExpanded)
        {
            peptide = ((PeptidesTableObject)mTableModel.getValueAt(
                                  index, COLUMN_PEPTIDE)).getPeptide();
            
            // The query is found by matching charge alone. The first query of the peptide with the
            // row's charge is used. It is the stored query itself, not a copy, because removeRows
            // finds the queries to remove in the peptide by identity.
            charge = Byte.parseByte(((String)mTableModel.getValueAt(
                    index, COLUMN_CHARGE)).substring(1));
            
            for (int i = 0; i < peptide.getQueriesCount(); i++)
                if (peptide.getQuery(i).getCharge() == charge)
                {
                    query = peptide.getQuery(i);
                    break;
                }

            return(query);
        }
        else
            return(query);
    }

/******************************************************************************/
    
    public MsMsPeptideHit getSelection()
    {
        // Uses only the first selected row and returns null when nothing is selected. In expanded
        // mode the row's query is added to the built hit.
        MsMsPeptideHit peptide = null;
        int index = -1;
        
        if ((index = mTable.getSelectedRow()) != -1)
        {
            peptide = peptideFromRow(index);
            
            if (mExpanded)
                peptide.addQuery(queryFromRow(index));
        }

        return(peptide);
    }

/******************************************************************************/
    
    public Vector<MsMsPeptideHit> getSelections()
    {
        LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
        MsMsPeptideHit peptide = null,
                       hashPeptide = null;
        String sequenceKey = null;
        int[] indices = null;
        
        // Selected rows are merged by sequence key, in first-selected order. When expanded,
        // further rows of the same peptide add their query to the first hit, so rows "+2" and "+3"
        // of one sequence give one hit with two queries. When collapsed, a repeated key replaces
        // the earlier entry.
        if ((indices = mTable.getSelectedRows()).length != 0)
        {
            peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>(indices.length);
            
            for (int i = 0; i < indices.length; i++)
            {
                peptide = peptideFromRow(indices[i]);
                sequenceKey = peptide.getSequenceKey();
                
                if (!mExpanded)
                {
                    peptidesHash.put(sequenceKey, peptide);
                }
                else
                {
                    peptide.addQuery(queryFromRow(indices[i]));

                    if ((hashPeptide = peptidesHash.get(sequenceKey)) != null)
                        hashPeptide.addQuery(peptide.getQuery(0));
                    else
                        peptidesHash.put(sequenceKey, peptide);
                }
            }
        }
        
        // With no selection the map is never created, so an empty vector is returned instead.
        if (peptidesHash == null)
            return(new Vector<MsMsPeptideHit>());

        return(new Vector<MsMsPeptideHit>(peptidesHash.values()));
    }

/******************************************************************************/
    
    public boolean removeRows()
    {
        MsMsPeptideHit selectedPeptide = null,
                       removedPeptide = null;
        Vector<MsMsPeptideHit> peptidesList = null;
        int[] indices = null;
        String sequenceKey = null;

        if ((indices = mTable.getSelectedRows()).length != 0)
        {
            peptidesList = getSelections();
            
            for (int i = 0; i < peptidesList.size(); i++)
            {
                selectedPeptide = peptidesList.get(i);
                
                sequenceKey = selectedPeptide.getSequenceKey();
                // The stored hit in the shared map, as opposed to the rebuilt selection hit.
                removedPeptide = mPeptideHash.get(sequenceKey);
                
                // Equal query counts mean every query of that peptide was selected, so the whole
                // map entry is dropped.
                if (selectedPeptide.getQueriesCount() == removedPeptide.getQueriesCount())
                {
                    //remove everything from this peptide
                    
                    mPeptideHash.remove(sequenceKey);
                }
                else
                {
                    //remove selected queries
                    
                    removedPeptide.removeQueries(selectedPeptide.getQueriesList());
                }
            }

            // Rows are removed from the highest selected index down, so each removal leaves the
            // lower indices still pointing at their rows.
            for (int i = indices.length - 1; i >= 0; i--)
                mTableModel.removeRow(indices[i]);

            setTableCounter();
        }

        // Tells the caller whether any rows remain after removal.
        if (mTable.getRowCount() != 0)
            return(true);
        else
            return(false);
    }

/******************************************************************************/
    
    public void setExpanded(boolean expanded)
    {
        // The table is rebuilt in the new mode, then the mass header is relabelled: expanded rows
        // hold query m/z, and collapsed rows hold the calculated mass.
        mExpanded = expanded;
        
        updateTable();

        mTable.getColumnModel().getColumn(mTable.convertColumnIndexToModel(
                COLUMN_MASS)).setHeaderValue(mExpanded?"m/z":"Mass");
        
        mTable.getTableHeader().resizeAndRepaint();
        
        mTable.repaint();
    }
    
/******************************************************************************/

    public void setViewCharge(byte viewCharge)
    {
        PeptidesTableMassObject tableObject = null;
        int rowCount = -1;

        // Every mass object in the column gets the view charge.
        rowCount = mTableModel.getRowCount();
        
        for (int i = 0; i < rowCount; i++)
            if ((tableObject = (PeptidesTableMassObject)mTableModel.getValueAt(
                    i, COLUMN_MASS)) != null)
                tableObject.setCharge(viewCharge);
        
        // The header reads "m/z (+2)" for charge 2 and "Mass" for zero or below.
        mTable.getColumnModel().getColumn(mTable.convertColumnIndexToView(
                COLUMN_MASS)).setHeaderValue(viewCharge > 0?new StringBuilder(
                                "m/z (+").append(viewCharge).append(")").toString():"Mass");
        
        mTable.getTableHeader().resizeAndRepaint();
        
        mTable.repaint();
    }
        
/******************************************************************************/
    
    public boolean sortRows(int sortMode)
    {
        // Collects one sort key per row, sorts the keys while permuting index alongside, and
        // passes that permutation to doSortRows. Returns false when the table is empty.
        boolean result = true,
                doSort = true;
        String[] strings = null;
        double[] values = null,
                 reorderValues = null;
        String positionString = null;
        int[] index = null;
        int rowCount = 0;

        rowCount = mTableModel.getRowCount();

        if (rowCount == 0)
            doSort = false;
        else
        {
            index = MathFun.setRange(0, rowCount);

            // String keys are the peptide sequence or the protein string shown in the row.
            if (sortMode == SORT_PEPSEQ || sortMode == SORT_PROT)
            {
                strings = new String[rowCount];

                for (int i = 0; i < strings.length; i++)
                    if (sortMode == SORT_PEPSEQ)
                        strings[i] = ((PeptidesTableObject)mTableModel.getValueAt(
                                i, COLUMN_PEPTIDE)).getPeptide().getSequence();
                    else
                        strings[i] = (String)mTableModel.getValueAt(i, COLUMN_PROTEIN);

                IndexedHSort.sort(strings, index, 0, strings.length - 1);
            }
            else if (sortMode == SORT_MASS || sortMode == SORT_PI
                    || sortMode == SORT_RT || sortMode == SORT_PEPSEQ_LENGTH)
            {
                values = new double[rowCount];

                // Numeric keys: mass from the mass object, RT and pI from their Double cells, or
                // sequence length.
                for (int i = 0; i < values.length; i++)
                    if (sortMode == SORT_MASS)
                        values[i] = ((PeptidesTableMassObject)mTableModel.getValueAt(
                                i, COLUMN_MASS)).getMass();
                    else if (sortMode == SORT_RT)
                        values[i] = ((Double)mTableModel.getValueAt(i, COLUMN_RT)).doubleValue();
                    else if (sortMode == SORT_PI)
                        values[i] = ((Double)mTableModel.getValueAt(i, COLUMN_PI)).doubleValue();
                    else if (sortMode == SORT_PEPSEQ_LENGTH)
                        values[i] = ((PeptidesTableObject)mTableModel.getValueAt(
                                i, COLUMN_PEPTIDE)).getPeptide().getSequenceLength();
                    
                IndexedHSort.sort(values, index, 0, values.length - 1);
            }
            else if (sortMode == SORT_PROTSEQ)
            {
                // Sorts by start position in the protein, then passes the sequence lengths,
                // rearranged by MathFun.reorder with the sorted index, to reorderIndex along with
                // the sorted starts.
                values = new double[rowCount];
                reorderValues = new double[rowCount];
                
                for (int i = 0; i < values.length; i++)
                {
                    positionString = (String)mTableModel.getValueAt(i, COLUMN_START_END);
                    // The start is the text before the first "-" of the position cell, so "12-20"
                    // gives 12.0; this depends on the format from getPeptidePositionString.
                    values[i] = Double.parseDouble(positionString.substring(0, positionString.indexOf("-")));
                    reorderValues[i] = ((PeptidesTableObject)mTableModel.getValueAt(
                            i, COLUMN_PEPTIDE)).getPeptide().getSequenceLength();
                }
                
                IndexedHSort.sort(values, index, 0, values.length - 1);
                IndexedHSort.reorderIndex(values, index, MathFun.reorder(reorderValues, index, false));
            }
        }

        // index stays null only when there are no rows, which is also when doSort is false.
        if (index != null && doSort)
            doSortRows(index, sortMode);
        else
            result = false;

        return(result);
    }

/******************************************************************************/

}
