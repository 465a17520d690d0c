package apps.mascotscan.tables;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ui.tables.MScanTableCellEditor;
import ixvevo.ui.tables.MScanTableHeaderCellRenderer;
import ixvevo.ui.tables.MScanTablePanel;

/**
 * Table of protein families: three info columns (index, ID, name) followed by one column per
 * displayed sample, each holding that sample's copy of the family or null.
 */
public final class FamiliesTablePanel extends MScanTablePanel {

// CONSTANTS
	
	public static final int INFO_COLUMNS_COUNT = 3;	
	protected static final String[] INFO_COLUMN_NAMES = {"#", "ID", "Name"};	
	
	/**
	 * These indices follow the order of INFO_COLUMN_NAMES. Model column INFO_COLUMNS_COUNT (3) is
	 * the first sample column.
	 */
	protected static final int COLUMN_INDEX	= 0;
	protected static final int COLUMN_ID	= 1;
	protected static final int COLUMN_NAME	= 2;	

	/**
	 * SORT_STR is indexed by the SORT_* constants below, so both lists must keep the same order.
	 */
	public static final String[] SORT_STR 	= new String[] {"Sample", "ID", "Name", "Score", "Proteins", "Peptides"};
	
	public static final int SORT_NONE 		= 0;
	public static final int SORT_ID 		= 1;
	public static final int SORT_NAME		= 2;
	public static final int SORT_SCORE 		= 3;
	public static final int SORT_PROTEINS	= 4;
	public static final int SORT_PEPTIDES	= 5;
	
// VARIABLES
	
	protected FamiliesTableFrame mParent = null;		
	/**
	 * Set in createTable before getColumnNames and setColumnColors run, because both size their
	 * arrays from it.
	 */
	private int mSamplesCount = 0;			
		
// PUBLIC METHODS
	
    // Constructor
	
	public FamiliesTablePanel(FamiliesTableFrame parent) {
		
		super(parent);
		mParent 	= parent;
		// The view and sort modes must be set before createTable, which reads both.
		mViewMode 	= mParent.mConfig.mFamiliesTableView;
		mSortMode 	= mParent.mConfig.mFamiliesTableSort;
		createTable();
	}
	
// PROTECTED METHODS
	
	protected int getInfoColumnsCount() { return INFO_COLUMNS_COUNT; }		
	protected String[] getInfoColumnNames() { return INFO_COLUMN_NAMES; }
	    
	protected String[] getColumnNames() { 
		
		String[] columnNames = null;		

		// First displays the common columns
		columnNames=new String[INFO_COLUMNS_COUNT+mSamplesCount];		
		for(int i=0;i<INFO_COLUMNS_COUNT;i++) { columnNames[i]=INFO_COLUMN_NAMES[i]; }		
		// If experiment (and not group) selected displays all samples		
		if (mParent.mSample==-1) {
			// If group not selected displays all samples
			if (mParent.mGroup==-1) {
				for(int i=0;i<mSamplesCount;i++) { columnNames[i+INFO_COLUMNS_COUNT]=mParent.mExperiment.getSample(i).getName(); }
			}
			// Only for selected group
			else {
				for(int i=0;i<mSamplesCount;i++) { columnNames[i+INFO_COLUMNS_COUNT]=mParent.mExperiment.getGroup(mParent.mGroup).getSample(i).getName(); } 	
			}
		}
		// If sample selected displays selected column only
		else { columnNames[3]=mParent.mExperiment.getGroup(mParent.mGroup).getSample(mParent.mSample).getName(); }
		return columnNames;
	}

    // Sets the column colors
    
    protected void setColumnColors() {
    	
    	Color[] columnColors=null;
		int counter=INFO_COLUMNS_COUNT;
		boolean colored=true;		

		// Columns with info about family
		columnColors=new Color[mSamplesCount+INFO_COLUMNS_COUNT];
		// Info columns use colour 0. Sample columns alternate per group: with all groups shown,
		// group 0 uses colour 1, group 1 colour 0, and so on.
		for(int i=0;i<counter;i++) { columnColors[i]=mParent.mConfig.mTableColors[0]; }				
		// If experiment (and not group) selected displays all samples
		if (mParent.mSample==-1) {
			// If group not selected displays all samples
			if (mParent.mGroup==-1) {
				// Fills one entry per sample of every group. This matches the array size only
				// while mSamplesCount equals the total sample count.
				for(int i=0;i<mParent.mExperiment.getGroupsCount() ;i++) {   
					for(int j=0;j<mParent.mExperiment.getGroup(i).getSamplesCount() ;j++) {
						if (!colored) { columnColors[counter]=mParent.mConfig.mTableColors[0]; }
						else          { columnColors[counter]=mParent.mConfig.mTableColors[1]; }
						counter++;
					}
					colored=!colored;
				}
			}
			// Only for selected group
			else {
				for(int i=0;i<mParent.mExperiment.getGroup(mParent.mGroup).getSamplesCount() ;i++) { columnColors[counter++]=mParent.mConfig.mTableColors[1]; }
			}
		}
		// If sample selected displays selected column only
		else { columnColors[counter]=mParent.mConfig.mTableColors[1]; }
		mColumnColors=columnColors;		
    }

    // Enables popup menu items depending on the selection
    
    protected void preparePopup() {
    	
    	int[] indices=null;
    	
    	indices=mTable.getSelectedRows();
    	// These are positions in the popup menu, and separators count as components. Changing the
    	// menu layout shifts these indices.
    	mPopupMenu.getComponent(3).setEnabled(indices.length!=0);
    	mPopupMenu.getComponent(5).setEnabled(indices.length!=0);    	
    }
    
	// Creates the table
    
    public void createTable() {
    	
    	LinkedHashMap<String, MsMsProteinFamily> familiesHash=null; 
    	LinkedHashMap<String, MsMsProteinFamily> experimentFamilies=null; 
    	Vector<MsMsProteinFamily> familiesList=null;
    	Sample[] samples=null;    	
    	MsMsProteinFamily currentFamily=null;
    	MsMsProteinFamily globalFamily=null;
    	MsMsProteinFamily currentSampleFamily=null;
    	int familiesCount=0;    	
    	int index=-1;
    	boolean present=false;
    	    	
    	// Retrieves the list of families
		experimentFamilies=mParent.mExperiment.getFamilies();
		// A preset family list from the parent takes precedence. Otherwise the families are
		// collected for the current group/sample.
		if (mParent.mFamiliesList==null) {
			mParent.mExperiment.getFamilies(familiesHash=new LinkedHashMap<String,MsMsProteinFamily>(100), mParent.mGroup, mParent.mSample);
			familiesList=new Vector<MsMsProteinFamily>(familiesHash.values());
		}
		else { familiesList=mParent.mFamiliesList; }
		// Sample count
		mSamplesCount=mParent.mExperiment.getSamplesCount(mParent.mGroup, mParent.mSample);

    	// Init
    	familiesCount=familiesList.size();
		// The model starts with one row per family. Rows found in no displayed sample are removed
		// in the loop below.
		prepareTable(familiesCount);
		setHeader(true, 3, "Sample: ");
		setColumnColors();
		// Add families
		samples=mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample);
		// Updates the progress bar		
    	if (mParent.getWorker()!=null) { mParent.getWorker().updateProgress(10); }
		// Walks backwards so that removeRow(i) only shifts rows already visited. Progress goes to
		// 10 first, then 90/familiesCount per family, ending at 100. With no families the loop,
		// and that division, never run.
		for(int i=familiesCount-1;i>=0;i--) {
			currentFamily=familiesList.get(i);
			// Looks for family in all displayed samples
			present=false;
    		for(int j=0;j<mSamplesCount;j++) {
    			// If present writes the family
    			if ((currentSampleFamily=samples[j].getFamily(currentFamily)) != null) {    				
    				// Sample j goes to model column j+3, after the info columns.
    				mTableModel.setValueAt(new FamiliesTableObject(currentSampleFamily, mViewMode), i, j+3);
    				present=true;
    			}
    		}
    		if (present) {
    			// Writes global family info
    			if ((globalFamily=experimentFamilies.get(currentFamily.getId())) == null) {
    				globalFamily=new MsMsProteinFamily(currentFamily.getId());
    			}
    			mTableModel.setValueAt(globalFamily.getId(), i, 1);
				// The name column uses view mode 4. setViewMode leaves it unchanged.
				mTableModel.setValueAt(new FamiliesTableObject(globalFamily, 4), i, 2);
    		}
    		// Remove family if not in selected groups/samples
    		else { mTableModel.removeRow(i); }
    		// Updates the progress bar
        	if (mParent.getWorker()!=null) { mParent.getWorker().incrementProgress(90/(double)familiesCount); }    		
		}
		
		adjustTable();				
		mTableScrollPanel=new JScrollPane(mTable);
		setLayout(new GridLayout(1, 0));
		add(mTableScrollPanel);
		setKeyBindings();
		// Sorts rows
		if (mSortMode!=SORT_NONE) { sortRows(mSortMode); }
	}
	
    // Updates the table creating a new data model
    
    public boolean updateTable() {
    	
		// The old scroll pane must go first. Otherwise createTable adds a second one and the
		// GridLayout shows both.
		if (mTableScrollPanel != null) { remove(mTableScrollPanel); }
		createTable();
		// Returns false when no family is left to display.
		if (mTable.getRowCount() !=0) { return true; }
		else { return false; }			
    }
    
	// Updates the title of sample columns
		
	public void updateHeader() {
		
		String[] columnNames=null;	
		int columnCount=1;

		columnNames=getColumnNames();
		columnCount=mTable.getColumnCount();
		for(int i=0;i<columnCount;i++) {
			// View and model column order can differ once columns are dragged, so the header is
			// looked up by model index. Only sample columns are renamed.
			if(mTable.convertColumnIndexToModel(i) >= INFO_COLUMNS_COUNT) {
				mTable.getColumnModel().getColumn(i).setHeaderValue(columnNames[mTable.convertColumnIndexToModel(i)]);
			}
		}
		mTable.repaint();
		mTable.getTableHeader().repaint();
	}
    
    // Adjust the table format:
    // column widths, editors, renderers

    public void adjustTable() {
    	
    	TableColumn column=null;
    	DefaultTableColumnModel columnModel=null;
    	
    	columnModel=(DefaultTableColumnModel)mTable.getColumnModel();
    	for(int i=0;i<mTable.getColumnCount();i++) {
    		column=columnModel.getColumn(i); 
    		// Switching on the model index keeps widths, renderers and editors attached to the
    		// right column after reordering.
    		switch(mTable.convertColumnIndexToModel(i)) {
    			// Column index
	    		case FamiliesTablePanel.COLUMN_INDEX : { 
	    											column.setPreferredWidth(40); 
	    											column.setMinWidth(40);
	    											column.setMaxWidth(70);
	    											column.setCellRenderer(new MScanTableHeaderCellRenderer(mTable.getTableHeader().getDefaultRenderer())); 
	    											column.setCellEditor(new MScanTableCellEditor());
	    											break;
	    										 }
	    		case FamiliesTablePanel.COLUMN_ID 	 : { 
	    											column.setPreferredWidth(80);
	    											column.setCellRenderer(new FamiliesTableCellRenderer(this, 2)); 
	    											column.setCellEditor(new MScanTableCellEditor());  	    											     									
	    											break;
	    										 }
	    		case FamiliesTablePanel.COLUMN_NAME  : { 
	    											column.setPreferredWidth(200);
	    											column.setCellRenderer(new FamiliesTableCellRenderer(this, 2));
	    											column.setCellEditor(new FamiliesTableCellEditor());
	    											break;
	    										 }
	    		default    : {
	    					column.setPreferredWidth(60); 
							column.setCellRenderer(new FamiliesTableCellRenderer(this, 0));
							column.setCellEditor(new MScanTableCellEditor());
							break;
	    		}
    		}
    	}
    	// Update the counter
    	setTableCounter();     	
    	// repaints the table to show the right (new) fonts
    	mTable.repaint();
    }
 
    // Selection methods

    // Returns the family for a selected row    

    public MsMsProteinFamily getSelectedFamily() {
    	
		MsMsProteinFamily family=null;		
		FamiliesTableObject tableObject=null;	
		int index=-1;
		
		index=mTable.getSelectedRow();
		if (index!=-1) {
			// Column 2 holds the FamiliesTableObject. Column 1 holds only the ID.
			tableObject=(FamiliesTableObject) mTableModel.getValueAt(index, 2);
			family=tableObject.getFamily();			
		}
		return family;
    }
    
    // Returns the list of families for the selected rows    

    public Vector<MsMsProteinFamily> getSelectedFamilies() {
    	
    	Vector<MsMsProteinFamily> selectedFamilies=null;
		FamiliesTableObject tableObject=null;	
    	int[] indices=null;

    	indices=mTable.getSelectedRows();
    	// If there are rows selected
    	if (indices.length!=0) {
    		selectedFamilies=new Vector<MsMsProteinFamily>(indices.length);   		
			for(int i=0;i<indices.length;i++) {
				tableObject=(FamiliesTableObject) mTableModel.getValueAt(indices[i], COLUMN_NAME);
				// Adds the family
				selectedFamilies.add(tableObject.getFamily());
			}
    	}
    	// Null, not an empty vector, when nothing is selected.
    	return selectedFamilies;
    }

    // Returns the list of proteins associated to the selected families
    // (proteins from all displayed samples)    
    
    public Vector<MsMsProteinHit> getSelectedProteins() {
    	
    	Vector<MsMsProteinFamily> familiesList=null;
    	LinkedHashMap<String, MsMsProteinHit> proteinsHash=null;
    	MsMsProteinHit protein=null;
    	
    	// Keyed by protein ID, so a protein shared by several selected families appears once, in
    	// first-seen order.
    	proteinsHash=new LinkedHashMap<String, MsMsProteinHit>();
    	if ((familiesList=getSelectedFamilies())!=null) {
			for(int i=0;i<familiesList.size();i++) {
				// Looks fot the protein in all proteins (all displayed samples/groups)
				Iterator<Map.Entry<String, MsMsProteinHit>> it=familiesList.get(i).getProteinsIterator();
				while (it.hasNext()) {
					// Proteins for which the experiment returns null in the current group/sample
					// are left out.
					if ((protein=mParent.mExperiment.getProtein(it.next().getValue(), mParent.mGroup, mParent.mSample))!=null) {
						proteinsHash.put(protein.getId(), protein);
					}
				}
			}	
		}
    	// Never null, so the null checks of callers always pass. An empty selection gives an empty
    	// vector.
    	return new Vector<MsMsProteinHit>(proteinsHash.values());
    }

    // Returns the list of peptides for the selected families (distinct)    
    
    public Vector<MsMsPeptideHit> getSelectedPeptides() {
    	
    	LinkedHashMap<String, MsMsPeptideHit> peptidesHash=null;
    	Vector<MsMsProteinHit> proteinsList=null;
    	
    	// One map collects peptides for all proteins, so the result is distinct by key across
    	// proteins.
    	peptidesHash=new LinkedHashMap<String, MsMsPeptideHit>(100);
    	if ((proteinsList=getSelectedProteins())!=null) {
			for(int i=0;i<proteinsList.size();i++) {
				// Gets peptides for the protein
				mParent.mExperiment.getPeptides(peptidesHash, proteinsList.get(i), mParent.mGroup, mParent.mSample);				
			}
	    }
    	return new Vector<MsMsPeptideHit>(peptidesHash.values());
    }

    // Returns the list of queries for the selected families (distinct)    
    
    public Vector<MsMsQuery> getSelectedQueries() {
    	
    	Sample[] samples=null;
    	Vector<MsMsPeptideHit> peptidesList=null;
    	Vector<MsMsQuery> queriesList=null;
    	Vector<MsMsQuery> sampleQueriesList=null;
    	    	
    	peptidesList=getSelectedPeptides();
    	if (peptidesList!=null) {    		

    		// Queries are appended per sample with no merging, so each displayed sample
    		// contributes its own entries.
    		queriesList=new Vector<MsMsQuery>();
    		// Retrieves the queries (all displayed samples/groups)
        	samples=mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample);
        	for(int i=0;i<samples.length;i++) {
        		sampleQueriesList=samples[i].getQueriesList(peptidesList);
        		for(int j=0;j<sampleQueriesList.size();j++) { queriesList.add(sampleQueriesList.get(j)); }
        	}
    	}
    	return queriesList;
    }
    
    // Removes the selected rows    
    
    public boolean removeRows() {
    	
    	int[] indices=null;
    	FamiliesTableObject tableObject=null;

    	indices=mTable.getSelectedRows();
    	if (indices.length!=0) {
    		// getSelectedRows is ascending, so removing from the highest index down keeps the
    		// remaining indices valid. The family is read before its row is removed.
    		for(int i=indices.length-1;i>=0;i--) {
    			tableObject=(FamiliesTableObject) mTableModel.getValueAt(indices[i], 2);
				mTableModel.removeRow(indices[i]);
				mParent.mExperiment.removeFamily(tableObject.getFamily(), mParent.mGroup, mParent.mSample, false);
    		}
    		setTableCounter();
    	}
		// Returns whether any rows remain.
		if (mTableModel.getRowCount() !=0) { return true; }
		else { return false; }			
    }    
    
    // Updates the view mode of the table
    
    public void setViewMode(int viewMode) {
    	
    	FamiliesTableObject tableObject=null;
		int rowCount=-1;
		int columnCount=-1;
    	    	
		rowCount=mTableModel.getRowCount();
		columnCount=mTableModel.getColumnCount();
		// Changes the view mode for all the objects
		for(int i=0;i<rowCount;i++) {
    		// Only sample columns (from 3) get the new mode. The name column keeps mode 4.
    		for(int j=3;j<columnCount;j++) {
				if ((tableObject=(FamiliesTableObject) mTableModel.getValueAt(i, j)) != null) {
					tableObject.setViewMode(viewMode);
				}
    		}
    	}
		mViewMode=viewMode;
		mTable.repaint();
    }

    // Sorts table row according to the sort mode
    
	public boolean sortRows(int sortMode) {
		
		boolean result=true;
		boolean doSort=true;
		FamiliesTableObject tableObject=null;
		String[] names=null;
		float[] scores=null;
		int[] index=null;
		int rowCount=0;
		int columnCount=0;
		int sampleCount=0;
		
		rowCount=mTableModel.getRowCount();
		columnCount=mTableModel.getColumnCount();
		// If no rows in the table do nothing
		if (rowCount==0) { doSort=false; }
		else {
			// IndexedHSort reorders index alongside the keys. The resulting permutation is passed
			// to doSortRows.
			index=MathFun.setRange(0, rowCount);
			// Sorts by ID or NAME
			if (sortMode==SORT_NAME || sortMode==SORT_ID) {
				names=new String[rowCount];
				for(int i=0;i<names.length;i++) {
					// Comparison is case-insensitive and ignores surrounding spaces. Column 1 is
					// the ID string, and column 2 is compared by the object's text.
					names[i]=mTableModel.getValueAt(i, sortMode==SORT_NAME ? 2:1).toString().toLowerCase().trim();
				}
				IndexedHSort.sort(names, index, 0, names.length-1);
			}
			// Sorts by SCORE, #PROTEINS or #PEPTIDES
			if (sortMode==SORT_SCORE || sortMode==SORT_PROTEINS || sortMode==SORT_PEPTIDES) {
				scores=new float[rowCount];
				for(int i=0;i<scores.length;i++) {
					sampleCount=0;
					for(int j=3;j<columnCount ;j++) {
						if ((tableObject=(FamiliesTableObject)mTableModel.getValueAt(i, j))!=null) {
							switch(sortMode) {
								case SORT_SCORE : { scores[i]+=(tableObject.getFamily().getScore()); break; }  					
								case SORT_PROTEINS : { scores[i]+=(tableObject.getFamily().getProteinCount()); break; }  						
								case SORT_PEPTIDES : { scores[i]+=(tableObject.getFamily().getPeptidesCount()); break; }  						
							}
							sampleCount++;
						}
					}
					// Average over the samples containing the family, negated so the ascending
					// sort puts the largest first. For example, scores 30 and 50 give 80 / -2 =
					// -40. createTable keeps only rows with at least one sample entry, so
					// sampleCount is at least 1 there.
					scores[i]=(float)((double)scores[i] / (-1*(double)(sampleCount))) ;
				}
				IndexedHSort.sort(scores, index, 0, scores.length-1);
			}				
		}
		// Do Sort
		if (index!=null && doSort) { doSortRows(index, sortMode); }
		else { result=false; }	
		// Returns
		return result;
	}    
}
