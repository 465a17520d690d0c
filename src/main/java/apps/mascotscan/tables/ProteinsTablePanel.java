/*
 * Builds and maintains a Swing table of protein hits for the parent frame's current group and
 * sample choice, with seven info columns followed by one column per displayed sample. createTable
 * gathers the proteins (or reuses the parent's ready-made list), fills each sample cell with a
 * ProteinsTableObject, deletes rows found in no displayed sample, then sets renderers, column
 * visibility, key bindings and the saved sort. The selection getters turn the selected rows back
 * into proteins, peptides, families and queries by re-reading the ID column. All state about the
 * experiment and configuration is read from the parent frame: mExperiment, mConfig, mGroup,
 * mSample and mProteinsList.
 */
package apps.mascotscan.tables;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.ui.tables.MScanTableCellEditor;
import ixvevo.ui.tables.MScanTableHeaderCellRenderer;
import ixvevo.ui.tables.MScanTablePanel;

public final class ProteinsTablePanel extends MScanTablePanel {

	/**
	 * Must equal the length of INFO_COLUMN_NAMES and the number of COLUMN_* indices; sample
	 * columns start at this model index.
	 */
	protected static final int INFO_COLUMNS_COUNT=7;
 	protected static final String[] INFO_COLUMN_NAMES={"#","ID","Name","Family","Gene","Organism","Mass"};

 	protected static final int COLUMN_INDEX=0;
 	protected static final int COLUMN_ID=1;
 	protected static final int COLUMN_NAME=2;
 	protected static final int COLUMN_FAMILY=3;
 	protected static final int COLUMN_GENE=4;
 	protected static final int COLUMN_ORGANISM=5;
 	protected static final int COLUMN_MASS=6;

	/**
	 * Labels line up with the SORT_* constants by index, from SORT_NONE at 0 to SORT_COVERAGE at
	 * 8.
	 */
	public static final String[] SORT_STR={"Sample","ID","Name","Gene","Organism","Mass","Score","Pep. count","Coverage"};
	public static final int SORT_NONE=0;
	public static final int SORT_ID=1;
 	public static final int SORT_NAME=2;
 	public static final int SORT_GENE=3;
 	public static final int SORT_ORGANISM=4;
 	public static final int SORT_MASS=5;
 	public static final int SORT_SCORE=6;
 	public static final int SORT_PEPTIDES=7;
 	public static final int SORT_COVERAGE=8;
 	public static final int SORT_FAMILY=9;

 	/**
 	 * Owning frame that supplies the experiment, configuration, current group and sample, popup
 	 * submenu and worker progress.
 	 */
 	protected ProteinsTableFrame mParent=null;
 	/**
 	 * Number of sample columns, set at the start of each createTable; getColumnNames and
 	 * setColumnColors size their arrays from it, so it must be set before the header and colors
 	 * are built.
 	 */
 	private int mSamplesCount=0;


//***************
// Constructors *
//***************

	// Constructor
	public ProteinsTablePanel(ProteinsTableFrame parent) {

		// The base constructor runs first; sort and view modes are read from the configuration
		// afterwards so that createTable can apply them.
		super(parent);

		// Setting parent frame
		mParent=parent;

		// Setting the sort and view modes
		mSortMode=mParent.mConfig.mProteinsTableSort;
		mViewMode=mParent.mConfig.mProteinsTableView;

		// Builds the whole table at construction time; the last step reapplies mSortMode if it is
		// not SORT_NONE.
		createTable();

	}


//**************************
// Key strokes and bindings *
//**************************

	// Sets the key strokes and bindings
	@Override
    protected void setKeyBindings() {

		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets the binding fire while the table or a component
		// inside it, such as a cell editor, has focus.
		InputMap iMap = mTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap aMap = mTable.getActionMap();
		// The platform's menu shortcut modifier, such as Ctrl on most systems or Command on macOS.
		int keyMask = (Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());

		// Base bindings are registered first; the put below would replace any base entry for the
		// same keystroke.
		super.setKeyBindings();

		// Menu-shortcut plus Enter opens the peptides list for the current selection through the
		// parent frame.
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, keyMask), "Peptide list");
		aMap.put("Peptide list", new AbstractAction() { public void actionPerformed(ActionEvent e) { mParent.showPeptidesList(); } });

	}


//**************
// Table stuff *
//**************

	// Returns the number of info columns
	@Override
    protected int getInfoColumnsCount() {
		return INFO_COLUMNS_COUNT;
	}

	// Returns the info columns names
	@Override
    protected String[] getInfoColumnNames() {
		return INFO_COLUMN_NAMES;
	}

	// Returns the column names based on the selected samples
	@Override
    protected String[] getColumnNames() {

		// Info names are copied first and sample names are appended from index INFO_COLUMNS_COUNT
		// on.
		String[] columnNames=null;
		int counter=INFO_COLUMNS_COUNT;

		columnNames=new String[INFO_COLUMNS_COUNT+mSamplesCount];

		for (int i=0;i<INFO_COLUMNS_COUNT;i++) columnNames[i]=INFO_COLUMN_NAMES[i];

		// Three cases: mSample and mGroup both -1 name every experiment sample; only mSample at -1
		// names the samples of group mGroup by their index within that group; otherwise only the
		// single chosen sample fills the first sample column.
		if (mParent.mSample==-1) {
			if (mParent.mGroup==-1) {
				for (int i=0;i<mSamplesCount;i++) {
					columnNames[counter++]=mParent.mExperiment.getSample(i).getName();
				}
			}
			else {
				for (int i=0;i<mSamplesCount;i++) {
					columnNames[counter++]=mParent.mExperiment.getGroup(mParent.mGroup).getSample(i).getName();
				}
			}
		}
		else columnNames[counter]=mParent.mExperiment.getGroup(mParent.mGroup).getSample(mParent.mSample).getName();

		return columnNames;

	}

	// Sets the table cells colors
	@Override
    protected void setColumnColors() {

		// In the all-samples view the color alternates per group, so neighbouring groups contrast.
		// Example: groups of 2 and 3 samples give model columns 7 and 8 mTableColors[1], then 9 to
		// 11 mTableColors[0].
		int counter=INFO_COLUMNS_COUNT;
		boolean colored=true;
		Color[] columnColors=null;

		columnColors=new Color[INFO_COLUMNS_COUNT+mSamplesCount];
		for (int i=0;i<INFO_COLUMNS_COUNT;i++) columnColors[i]=mParent.mConfig.mTableColors[0];

		if (mParent.mSample==-1) {
			if (mParent.mGroup==-1) {
				for (int i=0;i<mParent.mExperiment.getGroupsCount();i++) {
					for (int j=0;j<mParent.mExperiment.getGroup(i).getSamplesCount();j++) {
						if (!colored) columnColors[counter]=mParent.mConfig.mTableColors[0];
						else columnColors[counter]=mParent.mConfig.mTableColors[1];
						counter++;
					}
					colored=(!colored);
				}
		    }
			else {
				for (int i=0;i<mParent.mExperiment.getGroup(mParent.mGroup).getSamplesCount();i++) {
					columnColors[counter++]=mParent.mConfig.mTableColors[1];
				}
			}
		}
		else columnColors[counter]=mParent.mConfig.mTableColors[1];

		mColumnColors=columnColors;

	}

	// Prepares the popup
	@Override
    protected void preparePopup() {

		// Menu items are reached by fixed positions, so reordering the popup menu would toggle the
		// wrong items.
		int[] indices=mTable.getSelectedRows();

		// Family related items depend on the experiment having families
		((JMenu)((JMenu)mPopupMenu.getComponent(0)).getMenuComponent(9)).getMenuComponent(0).setEnabled(mParent.mExperiment.hasFamilies());
		((JMenu)mPopupMenu.getComponent(1)).getMenuComponent(4).setEnabled(mParent.mExperiment.hasFamilies());

		// Options depending on the selection
		mPopupMenu.getComponent(3).setEnabled(indices.length!=0);
		((JMenu)mPopupMenu.getComponent(3)).getMenuComponent(2).setEnabled(mParent.mExperiment.hasFamilies());
		((JMenu)mPopupMenu.getComponent(3)).getMenuComponent(4).setEnabled(indices.length==1);
		// Items 4 to 6 need at least one selected row; item 7 needs exactly two.
		mPopupMenu.getComponent(4).setEnabled(indices.length!=0);
		mPopupMenu.getComponent(5).setEnabled(indices.length!=0);
		mPopupMenu.getComponent(6).setEnabled(indices.length!=0);
		mPopupMenu.getComponent(7).setEnabled(indices.length==2);

		// The iTraq submenu is rebuilt every time the popup is prepared.
		prepareITraqPopup();

	}

	// Creates the table
    public void createTable() {

		LinkedHashMap<String,MsMsProteinHit> proteinsHash=null;
		Vector<MsMsProteinHit> proteinsList=null;
		Sample[] samples=null;
		MsMsProteinHit currentProtein=null,currentSampleProtein=null;
		HashMap<String,Vector<MsMsProteinFamily>> familiesMapping=null;
		int proteinsCount=0,naIndex=0;
		boolean present=false;

		// Creating the proteins list
		if (mParent.mProteinsList==null) {
			// A LinkedHashMap keeps the order in which getProteins adds entries, and that order
			// becomes the row order.
			proteinsHash=new LinkedHashMap<String,MsMsProteinHit>(1000);
			// Searching for proteins associated to the current sample(s)
			mParent.mExperiment.getProteins(proteinsHash,mParent.mGroup,mParent.mSample);
			// The "N/A" entry is then found by equality with a new hit of that ID and moved to the
			// end of the list.
			proteinsList=new Vector<MsMsProteinHit>(proteinsHash.values());
			// Searching for "N/A" protein
			if ((naIndex=proteinsList.indexOf(new MsMsProteinHit("N/A")))!=-1) {
				// Moving the "N/A" protein to the end of the list
				proteinsList.add(proteinsList.remove(naIndex));
			}
		}
		else proteinsList=mParent.mProteinsList;

		// Creating the table
		mSamplesCount=mParent.mExperiment.getSamplesCount(mParent.mGroup,mParent.mSample);
		proteinsCount=proteinsList.size();
		// Rows are created for every protein before filling; rows without any sample hit are
		// removed below.
		prepareTable(proteinsCount);
		setHeader(true,INFO_COLUMNS_COUNT,"Sample: ");
		setColumnColors();

		// Filling the table
		samples=mParent.mExperiment.getSamples(mParent.mGroup,mParent.mSample);
		// May be null when there are no families; the Family column then stays empty.
		familiesMapping=MsMsProteinFamilyTools.getProteins2FamiliesMapping(mParent.mExperiment.getFamilies());
		// Progress gets 10 up front and 90 spread over the proteins: with 450 proteins each row
		// adds 0.2.
		if (mParent.getWorker()!=null) mParent.getWorker().updateProgress(10);
		// Rows are walked from the last to the first so that removeRow(i) only shifts rows already
		// handled.
		for (int i=proteinsCount-1;i>=0;i--) {
			currentProtein=proteinsList.get(i);
			present=false;
			for (int j=0;j<mSamplesCount;j++) {
				// The cell holds the sample's own hit, not the listed protein, so per-sample
				// score, coverage and peptide counts are shown in the current view mode.
				if ( (currentSampleProtein=samples[j].getProtein(currentProtein))!=null) {
					mTableModel.setValueAt(new ProteinsTableObject(currentSampleProtein,mViewMode),i,j+INFO_COLUMNS_COUNT);
					present=true;
				}
			}
			// Info columns come from the listed protein; a protein absent from every displayed
			// sample loses its row.
			if (present) {
				mTableModel.setValueAt(currentProtein.getId(),i,COLUMN_ID);
				mTableModel.setValueAt(currentProtein.getName(),i,COLUMN_NAME);
				// Family names for the protein ID are joined with "; ".
				mTableModel.setValueAt((familiesMapping!=null ? AminoAcidSequenceTools.getFamilesString(familiesMapping.get(currentProtein.getId()),"; ") : ""),i,COLUMN_FAMILY);
				mTableModel.setValueAt( (currentProtein.getGene()==null ? "" : currentProtein.getGene()),i,COLUMN_GENE);
				mTableModel.setValueAt( (currentProtein.getOrganism()==null ? "" : currentProtein.getOrganism()),i,COLUMN_ORGANISM);
				// Stored as a Double because sortRows casts the mass cell back to Double.
				mTableModel.setValueAt(new Double(currentProtein.getMass()),i,COLUMN_MASS);
			}
			else mTableModel.removeRow(i);
			if (mParent.getWorker()!=null) mParent.getWorker().incrementProgress(90.0/proteinsCount);
		}

		// Widths and renderers are set after filling, then the four optional info columns are
		// shown or hidden from the configuration flags.
		adjustTable();
		showColumn(COLUMN_FAMILY,mParent.mConfig.mProteinsTableViewFamily);
		showColumn(COLUMN_GENE,mParent.mConfig.mProteinsTableViewGene);
		showColumn(COLUMN_ORGANISM,mParent.mConfig.mProteinsTableViewOrganism);
		showColumn(COLUMN_MASS,mParent.mConfig.mProteinsTableViewMass);

		// A new scroll pane is made on each build; updateTable removes the previous one before
		// rebuilding.
		mTableScrollPanel=new JScrollPane(mTable);
		setLayout(new GridLayout(1,0));
		add(mTableScrollPanel);

		// Bindings are re-registered on every build.
		setKeyBindings();

		// Reapplies the saved sort to the freshly built rows.
		if (mSortMode!=SORT_NONE) sortRows(mSortMode);

	}

	// Updates the table
	@Override
    public boolean updateTable() {

		// Tears down and rebuilds the table; the result tells whether any rows remain.
		if (mTableScrollPanel!=null) remove(mTableScrollPanel);
		createTable();

		if (mTable.getRowCount()!=0) return true;

		return false;

	}

	// Updates the table's header
    public void updateHeader() {

		String[] columnNames=null;
		int columnCount=1;

		// Only sample columns are relabelled; the info headers keep their fixed names.
		columnNames=getColumnNames();
		columnCount=mTable.getColumnCount();

		for (int i=0;i<columnCount;i++) {
			// View indices are converted to model indices because the user may have dragged
			// columns into a new order.
			if (mTable.convertColumnIndexToModel(i)>=INFO_COLUMNS_COUNT) {
				mTable.getColumnModel().getColumn(i).setHeaderValue(columnNames[mTable.convertColumnIndexToModel(i)]);
			}
		}
		// Both the body and the header are repainted so the new labels show at once.
		mTable.repaint();
		mTable.getTableHeader().repaint();

	}

	// Adjusts the table
    public void adjustTable() {

		TableColumn column=null;
		DefaultTableColumnModel columnModel=null;

		columnModel=(DefaultTableColumnModel)mTable.getColumnModel();
		// Walks view columns but chooses settings by model index, so moved columns keep their
		// proper width and renderer.
		for (int i=0;i<mTable.getColumnCount();i++) {
			column=columnModel.getColumn(i);
			// Every column gets its own new cell editor.
			column.setCellEditor(new MScanTableCellEditor());
			switch(mTable.convertColumnIndexToModel(i)) {
				case COLUMN_INDEX:
				 	column.setPreferredWidth(40);
				 	column.setMinWidth(40);
				 	column.setMaxWidth(70);
					// The index column is drawn with the header renderer so it looks like a row
					// header.
					column.setCellRenderer(new MScanTableHeaderCellRenderer(mTable.getTableHeader().getDefaultRenderer()));
					break;
				case COLUMN_ID:
					column.setPreferredWidth(80);
					column.setCellRenderer(new ProteinsTableCellRenderer(this,JLabel.LEFT));
					break;
				case COLUMN_NAME:
					column.setPreferredWidth(300);
					column.setCellRenderer(new ProteinsTableCellRenderer(this,JLabel.LEFT));
					break;
				case COLUMN_FAMILY:
					column.setPreferredWidth(120);
					column.setCellRenderer(new ProteinsTableCellRenderer(this,JLabel.LEFT));
					break;
				case COLUMN_GENE:
					column.setPreferredWidth(80);
					column.setCellRenderer(new ProteinsTableCellRenderer(this,JLabel.LEFT));
					break;
				case COLUMN_ORGANISM:
					column.setPreferredWidth(120);
					column.setCellRenderer(new ProteinsTableCellRenderer(this,JLabel.LEFT));
					break;
				case COLUMN_MASS:
					column.setPreferredWidth(80);
					column.setCellRenderer(new ProteinsTableCellRenderer(this,JLabel.CENTER));
					break;

				default:
					// View mode 3 gets wider sample columns, 80 instead of 60.
					if (mViewMode==3) column.setPreferredWidth(80);
					else column.setPreferredWidth(60);
					column.setCellRenderer(new ProteinsTableCellRenderer(this,JLabel.CENTER));
	   		}
		}

		// Refreshes the row counter after any row changes.
		setTableCounter();
		mTable.repaint();

	}


//********************************************************
// Setting and getting selected stuff from the experiment *
//********************************************************

	// Returns the selected protein
	public MsMsProteinHit getSelectedProtein() {

		int index=-1;
		MsMsProteinHit[] proteinInfo=null;
		MsMsProteinHit protein=null;

		// getSelectedRow gives the lowest selected row, or -1 when nothing is selected, in which
		// case null is returned.
		index=mTable.getSelectedRow();
		if (index!=-1) {
			// The row's ID is looked up in every displayed sample; the result holds one entry per
			// sample, null where the protein is absent.
			proteinInfo=SampleTools.getProteinInSamples(new MsMsProteinHit((String)mTableModel.getValueAt(index,COLUMN_ID)),mParent.mExperiment.getSamples(mParent.mGroup,mParent.mSample));
			// Returns a hit built from the first sample that holds the protein, or null if none
			// does.
			for (int i=0;i<mSamplesCount;i++) {
				if (proteinInfo[i]!=null) {
					protein=new MsMsProteinHit(proteinInfo[i],true);
					return protein;
				}
			}
		}

		return protein;

	}

	// Returns the selected proteins
	public Vector<MsMsProteinHit> getSelectedProteins() {

		Vector<MsMsProteinHit> selectedProteins=null;
		int[] indices=null;
		MsMsProteinHit currentProtein=null;

		// Returns null, not an empty vector, when nothing is selected; each hit carries only the
		// ID and name read from the row.
		indices=mTable.getSelectedRows();
		if (indices.length!=0) {
			selectedProteins=new Vector<MsMsProteinHit>(indices.length);
			for (int i=0;i<indices.length;i++) {
				currentProtein=new MsMsProteinHit((String)mTableModel.getValueAt(indices[i],COLUMN_ID));
				currentProtein.setName((String)mTableModel.getValueAt(indices[i],COLUMN_NAME));
				selectedProteins.add(currentProtein);
			}
		}

		return selectedProteins;

	}

	// Returns the peptides associated with the selected proteins
	public Vector<MsMsPeptideHit> getSelectedPeptides() {

		LinkedHashMap<String,MsMsPeptideHit> peptidesHash=null;
		Vector<MsMsProteinHit> proteinsList=null;

		// The LinkedHashMap merges peptides shared by several selected proteins in first-seen
		// order; an empty vector is returned when nothing is selected.
		peptidesHash=new LinkedHashMap<String,MsMsPeptideHit>(100);
		// Getting the selected proteins
		if ( (proteinsList=getSelectedProteins())!=null) {
			// Adding the associated peptides to the hash
			for (int i=0;i<proteinsList.size();i++) {
				mParent.mExperiment.getPeptides(peptidesHash,proteinsList.get(i),mParent.mGroup,mParent.mSample);
			}
		}

		return new Vector<MsMsPeptideHit>(peptidesHash.values());

	}

	// Returns the families associated with the selected proteins
	public Vector<MsMsProteinFamily> getSelectedFamilies() {

		HashMap<String,MsMsProteinFamily> familiesHash=null;
		HashMap<String,Vector<MsMsProteinFamily>> familiesMapping=null;
		Vector<MsMsProteinHit> proteinsList=null;
		Vector<MsMsProteinFamily> currentFamilesList=null;

		familiesHash=new HashMap<String,MsMsProteinFamily>();
		// Yields an empty vector when nothing is selected or the experiment has no family mapping.
		if ( ((proteinsList=getSelectedProteins())!=null) && ((familiesMapping=MsMsProteinFamilyTools.getProteins2FamiliesMapping(mParent.mExperiment.getFamilies()))!=null) ) {
			// Adding the associated families to the hash
			for (int i=0;i<proteinsList.size();i++) {
				if ( (currentFamilesList=familiesMapping.get(proteinsList.get(i).getId()))!=null ) {
					// Families are keyed by family ID, so one shared by several selected proteins
					// appears once.
					for (int j=0;j<currentFamilesList.size();j++) familiesHash.put(currentFamilesList.get(j).getId(),currentFamilesList.get(j));
				}
			}
		}

		return new Vector<MsMsProteinFamily>(familiesHash.values());

	}

	// Returns the queries associated with the selected proteins
	public Vector<MsMsQuery> getSelectedQueries() {

		Sample[] samples=null;
		Vector<MsMsPeptideHit> peptidesList=null;
		Vector<MsMsQuery> queriesList=null,sampleQueriesList=null;

		// Getting the selected peptides
		peptidesList=getSelectedPeptides();
		// getSelectedPeptides never returns null, so a vector is always returned; queries are
		// appended sample by sample without merging.
		if (peptidesList!=null) {
			queriesList=new Vector<MsMsQuery>();
			// Adding the associated queries to the list
			samples=mParent.mExperiment.getSamples(mParent.mGroup,mParent.mSample);
			for (int i=0;i<samples.length;i++) {
				sampleQueriesList=samples[i].getQueriesList(peptidesList);
				for (int j=0;j<sampleQueriesList.size();j++) {
					queriesList.add(sampleQueriesList.get(j));
				}
			}
		}

		return queriesList;

	}

	// Removes the selected rows
	public boolean removeRows() {

		int[] indices=null;
		MsMsProteinHit currentProtein=null;

		// getSelectedRows is ascending, so removing from the end keeps the remaining indices
		// valid; the "N/A" row in the ID column is never removed.
		indices=mTable.getSelectedRows();
		if (indices.length!=0) {
			for (int i=indices.length-1;i>=0;i--) {
				if (!((String)mTableModel.getValueAt(indices[i],1)).equals("N/A")) {
					currentProtein=new MsMsProteinHit((String)mTableModel.getValueAt(indices[i],1));
					mTableModel.removeRow(indices[i]);
					mParent.mExperiment.removeProtein(currentProtein,mParent.mGroup,mParent.mSample);
				}
			}
			// After the rows are gone the counter is refreshed, the samples are updated and the
			// experiment's protein info is trimmed; the result tells whether any rows remain.
			setTableCounter();
			// Updating all samples
			SampleTools.updateSamples(mParent.mExperiment,mParent.mGroup,mParent.mSample,false,true,false);
			mParent.mExperiment.trimProteinsInfo();
		}

		if (mTableModel.getRowCount()!=0) return true;

		return false;

	}


//***************************
// Shows or hides info stuff *
//***************************

	// Sets the view mode
    public void setViewMode(int viewMode) {

		ProteinsTableObject tableObject=null;
		int rowCount=-1,columnCount=-1;

		// Changes each cell object's mode in place, then adjustTable reapplies the column widths,
		// which depend on the mode.
		rowCount=mTableModel.getRowCount();
		columnCount=mTableModel.getColumnCount();

		for (int i=0;i<rowCount;i++) {
			for (int j=INFO_COLUMNS_COUNT;j<columnCount;j++) {
				if ( (tableObject=(ProteinsTableObject)mTableModel.getValueAt(i,j))!=null) {
					tableObject.setViewMode(viewMode);
				}
			}
		}

		mViewMode=viewMode;
		adjustTable();

	}


//********
// Sort  *
//********

	// Sorts the table rows
	@Override
    public boolean sortRows(int sortMode) {

		// Builds one sort key per row, sorts the keys together with index and passes index to
		// doSortRows; false is returned only when the table has no rows.
		boolean result=true,doSort=true;
		String[] strings=null;
		double[] values=null;
		int[] index=null;
		ProteinsTableObject tableObject=null;
		int rowCount=0,columnCount=0,sampleCount=0;

		rowCount=mTableModel.getRowCount();
		columnCount=mTableModel.getColumnCount();

		if (rowCount==0) doSort=false;
		else {
			// Modes that match no branch below leave index as built here and still reach
			// doSortRows.
			index=MathFun.setRange(0,rowCount);

			if (sortMode==SORT_ID || sortMode==SORT_NAME || sortMode==SORT_GENE || sortMode==SORT_FAMILY || sortMode==SORT_ORGANISM) {
				strings=new String[rowCount];
				for (int i=0;i<strings.length;i++) {
					if (sortMode==SORT_ID) {
						strings[i]=(String)mTableModel.getValueAt(i,COLUMN_ID);
						strings[i]=(strings[i]!=null ? strings[i].toLowerCase().trim() : "");
						// The "ü" prefix moves entries such as "N/A" past plain-letter keys under
						// char-code ordering.
						if (strings[i].startsWith("n/a")) strings[i]="ü"+strings[i];
					}
					// A plain if, not else-if: for SORT_ID this test fails and no branch of the
					// chain below matches, so the ID key stands.
					if (sortMode==SORT_NAME) {
						strings[i]=(String)mTableModel.getValueAt(i,COLUMN_NAME);
						strings[i]=(strings[i]!=null ? strings[i].toLowerCase().trim() : "");
						if (strings[i].startsWith("not ass")) strings[i]="ü"+strings[i];
					}
					else if (sortMode==SORT_FAMILY) {
						strings[i]=(String)mTableModel.getValueAt(i,COLUMN_FAMILY);
						// Family keys keep their case and spaces; an empty family sorts last as
						// "ü".
						if (strings[i].length()==0) strings[i]="ü";
					}
					else if (sortMode==SORT_GENE) {
						strings[i]=(String)mTableModel.getValueAt(i,COLUMN_GENE);
						strings[i]=strings[i].toLowerCase().trim();
						// Blank genes become "ü", or "üü" for "N/A" rows, so the order is known
						// genes, then blanks, then "N/A".
						if (strings[i].length()==0) strings[i] =  (((String)mTableModel.getValueAt(i,COLUMN_ID)).startsWith("N/A") ? "üü" : "ü");
					}
					else if (sortMode==SORT_ORGANISM) {
						strings[i]=(String)mTableModel.getValueAt(i,COLUMN_ORGANISM);
						strings[i]=strings[i].toLowerCase().trim();
						if (strings[i].length()==0) strings[i] =  (((String)mTableModel.getValueAt(i,COLUMN_ID)).startsWith("N/A") ? "üü" : "ü");
					}
				}
			    IndexedHSort.sort(strings,index,0,strings.length-1);
			}
			else if (sortMode==SORT_SCORE || sortMode==SORT_COVERAGE || sortMode==SORT_PEPTIDES) {
				values=new double[rowCount];
				for (int i=0;i<values.length;i++) {
					// Rows whose ID holds "N/A" get positive infinity and sort last.
					if (((String)mTableModel.getValueAt(i,COLUMN_ID)).indexOf("N/A")==-1) {
						sampleCount=0;
						for (int j=INFO_COLUMNS_COUNT;j<columnCount;j++) {
							if ( (tableObject=(ProteinsTableObject)mTableModel.getValueAt(i,j))!=null) {
							   	if (sortMode==SORT_COVERAGE) values[i]+=tableObject.getProtein().getCoverage();
							   	else if (sortMode==SORT_SCORE) values[i]+=tableObject.getProtein().getScore();
							   	if (sortMode==SORT_PEPTIDES) values[i]+=tableObject.getProtein().getPeptidesCount();
								sampleCount++;
							}
						}
						 // Dividing by minus the sample count turns the per-sample mean negative,
						 // so an ascending sort puts the highest mean first. Example: scores 60
						 // and 40 give -50, and a single score of 80 gives -80, which sorts ahead.
						 values[i]/=(-1.0*sampleCount);
					}
					else values[i]=Double.POSITIVE_INFINITY;
				}
				IndexedHSort.sort(values,index,0,values.length-1);
			}
			else if (sortMode==SORT_MASS) {
				values=new double[rowCount];
				for (int i=0;i<values.length;i++) {
					// Ascending mass, with "N/A" rows placed last by positive infinity.
					if (((String)mTableModel.getValueAt(i,COLUMN_ID)).indexOf("N/A")!=-1) {
						values[i]=Double.POSITIVE_INFINITY;
					}
					else values[i]=((Double)mTableModel.getValueAt(i,COLUMN_MASS)).doubleValue();
				}
				IndexedHSort.sort(values,index,0,values.length-1);
			}
		}

		if (index!=null && doSort) doSortRows(index,sortMode);
		else result=false;

		return result;

	}

	// Prepares the iTraq popup menu
	private void prepareITraqPopup() {

		JRadioButtonMenuItem radioMenuItem=null;
		String referenceClassName=null,currentClassName=null;
		boolean isITraq=false;
		int itraqCounter=0;

		// The submenu is enabled only for iTraq experiments and is rebuilt from the iTraq
		// configuration on each call.
		isITraq=mParent.mExperiment.isITraq();
		mParent.mITraqSubmenu.setEnabled(isITraq);
		if (isITraq) {
			// Existing items are removed from the end before the submenu is refilled.
			for (int i=mParent.mITraqSubmenu.getMenuComponentCount()-1;i>=0;i--) {
				mParent.mITraqSubmenu.remove(i);
			}
			referenceClassName=mParent.mExperiment.getITraqConfig().mClassNames.get(mParent.mExperiment.getITraqConfig().mReferenceClass);
			// One radio item per non-reference class, labelled class/reference. Example: 4 classes
			// with reference 1 give items for classes 0, 2 and 3, tied to view modes 6, 7 and 8.
			for (int i=0;i<mParent.mExperiment.getITraqConfig().mClassesCount;i++) {
				if (i!=mParent.mExperiment.getITraqConfig().mReferenceClass) {
					currentClassName=mParent.mExperiment.getITraqConfig().mClassNames.get(i);
					radioMenuItem=new JRadioButtonMenuItem(currentClassName+"/"+referenceClassName);
					// The parent frame handles the selection of each ratio item.
					radioMenuItem.addActionListener(mParent);
					// iTraq view modes start at 6, one per non-reference class
					if (mViewMode==6+itraqCounter) radioMenuItem.setSelected(true);
					mParent.mITraqSubmenu.add(radioMenuItem);
					itraqCounter++;
				}
			}
		}

	}


}
