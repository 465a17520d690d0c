package apps.mascotscan.tables;

import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import ixvevo.MScanException;
import ixvevo.ms.db.DBTools;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSite;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.ui.tables.MScanTableCellEditor;
import ixvevo.ui.tables.MScanTableCellRenderer;
import ixvevo.ui.tables.MScanTableHeaderCellRenderer;
import ixvevo.ui.tables.MScanTablePanel;

/**
 * This class implements a table used for showing PTM sites.
 */
public final class PTMSitesTablePanel extends MScanTablePanel
{
	// number of info columns
	protected static final int INFO_COLUMNS_COUNT = 7;
	/**
	 * Order must match the COLUMN_* indices below, and the length must equal INFO_COLUMNS_COUNT
	 * (7).
	 */
	protected static final String[] INFO_COLUMN_NAMES = {"#", "Pos.", "AA", "PTMs", "Proteins", "Pep. #", "Queries #"};
	protected static final int COLUMN_INDEX = 0;
	protected static final int COLUMN_POSITION = 1;
	protected static final int COLUMN_AA = 2;
	protected static final int COLUMN_PTMS = 3;
	protected static final int COLUMN_PROTEINS = 4;
	protected static final int COLUMN_PEPTIDES_COUNT = 5;
	protected static final int COLUMN_QUERIES_COUNT = 6;

	// parent frame (PTMSitesTableFrame)
	protected PTMSitesTableFrame mParent = null;
	/**
	 * When true, there is one row per (site, PTM) pair; when false, one row per site with all its
	 * PTMs joined.
	 */
	protected boolean mViewExpanded = false;

	// array with all PTM sites
	Vector<PTMSite> mSites = null;
	
	/**
	 * Constructor for the class.
	 */
	public PTMSitesTablePanel(PTMSitesTableFrame parent)
	{
		// createTable runs at the end of this constructor and reads mParent and mConfig, so those
		// fields must be assigned before it.
		super(parent);
		
		// assign pointers
		mParent = parent;
	
		// assign sort type for after sort
		mSortMode = mParent.mConfig.mSamplesTableSort;

		// assign view expanded
		mViewExpanded = mParent.mConfig.mPTMsTableViewExpanded;

		// create table
		createTable();		
	}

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
	
	/* 
	 * No fixed colors in this table.
	 */
	@Override
	protected void setColumnColors()
	{
	}
	
	@Override
	protected void preparePopup()
	{		
		// The popup's third component is cast to JMenu, so the popup must keep a submenu at that
		// position.
		int index = mTable.getSelectedRow();
		
		// enable disable all menu items depending if a defined row has been selected
		mPopupMenu.getComponent(2).setEnabled(index != -1);
		
		// enable or disable the submenu item depending on whether the experiment has families
		((JMenu) mPopupMenu.getComponent(2)).getMenuComponent(2).setEnabled(mParent.mExperiment.hasFamilies());
	}
	
	/*
	 * Create table.
	 */
	public void createTable()
	{
		// mSites is fetched only while null, so updateTable rebuilds the rows from the cached
		// sites. The rows written must equal getRowCount, which is counter in expanded view and i
		// otherwise.
		PTMSite site = null;
		Vector<PTM> ptms = null;
		int counter = 0;
		PTMSymbolsMap ptmSymbolsMap = null;
		
		// get list of sites
		if(mSites == null)
		{
			// get list of sites
			mSites = getSitesList();
		}
		
		// if at least one PTM site
		if((mSites != null) && (mSites.size() > 0))
		{
			// prepare table
			prepareTable(getRowCount(mSites, mViewExpanded));
				
			// set header
			setHeader(false, 0, null);
	
			// update progress
			if(mParent.getWorker() != null)
			{
				// Progress is 10 here plus 90 spread evenly over the sites, for 100 in total.
				mParent.getWorker().updateProgress(10.0);
			}

			// get hash with PTM symbols used in samples
			if(mParent.mConfig.mPTMColors == true)
			{
				// The map stays null when PTM colors are off, and the HTML builders then receive
				// null.
				ptmSymbolsMap = PTMTools.getPtmSymbolsHash(mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample));
			}
						
			// set rows for each PTM site
			for(int i = 0; i < mSites.size(); i++)
			{
				// get site
				site = mSites.get(i);
				
				// if view expanded
				if(mViewExpanded == true)
				{
					// get PTMs list
					ptms = site.getPTMs();
					
					// set PTMs
					for(int j = 0; j < ptms.size(); j++)
					{
						// set values for every cell in the row
						mTableModel.setValueAt(site, counter, COLUMN_POSITION);
						mTableModel.setValueAt(site.getAminoAcid(), counter, COLUMN_AA);
						// ptmsFromRow parses this cell back after stripping HTML, so it must stay
						// readable by splitPTMNamesString.
						mTableModel.setValueAt(PTMTools.createPTMNameHtmlString(ptms.get(j), ptmSymbolsMap, true), counter, COLUMN_PTMS);
						mTableModel.setValueAt(site.createProteinsString(ptms.get(j)), counter, COLUMN_PROTEINS);
						mTableModel.setValueAt(site.getPeptidesCount(ptms.get(j)), counter, COLUMN_PEPTIDES_COUNT);
						mTableModel.setValueAt(getSiteQueriesCount(site, ptms.get(j)), counter, COLUMN_QUERIES_COUNT);

						// A site with 3 PTMs fills 3 consecutive rows, each holding the same
						// PTMSite in the position column.
						counter++;
					}
				}
				// if view not expanded
				else
				{
					// set values for every cell in the row
					mTableModel.setValueAt(site, i, COLUMN_POSITION);
					mTableModel.setValueAt(site.getAminoAcid(), i, COLUMN_AA);
					// The "; " separator must match the ";" that ptmsFromRow splits on.
					mTableModel.setValueAt(site.createPTMsHtmlString("; ", ptmSymbolsMap), i, COLUMN_PTMS);
					mTableModel.setValueAt(site.createProteinsString(), i, COLUMN_PROTEINS);
					mTableModel.setValueAt(site.getPeptidesCount(), i, COLUMN_PEPTIDES_COUNT);
					// A null PTM counts queries over all PTMs of the site.
					mTableModel.setValueAt(getSiteQueriesCount(site, null), i, COLUMN_QUERIES_COUNT);					
				}
				
				// update progress
				if(mParent.getWorker() != null)
				{
					// Example: with 4 sites, each step adds 22.5.
					mParent.getWorker().incrementProgress(90.0 / mSites.size());
				}									 									
			}		
	
			// adjust table
			adjustTable();		
			
			// create scroll table
			mTableScrollPanel = new JScrollPane(mTable);
			
			// set grid layout
			setLayout(new GridLayout(1, 0));
			
			// add table to panel		
			add(mTableScrollPanel);			
				
			// set key bindings
			setKeyBindings();
		}	
		// if no PTM sites
		else
		{
			// prepare table (empty)
			prepareTable(0);
		}
	}
	
	@Override
	public boolean updateTable()
	{
		// remove if exists
		if(mTableScrollPanel != null)
		{
			// Drop the old scroll pane first, or createTable would add a second one to the grid
			// layout.
			remove(mTableScrollPanel);
		}

		// update table
		createTable();
		
		// if there is at least one PTM site to show
		if(mTable.getRowCount() != 0)
		{
			// With no sites, createTable only calls prepareTable(0), so this returns false and no
			// scroll pane is shown.
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/*
	 * Adjust table.
	 */
	public void adjustTable()
	{
		// The switch uses model indices, so settings follow the columns when the user reorders
		// them.
		TableColumn column = null;
		DefaultTableColumnModel columnModel = null;

		// get column model from table
		columnModel = (DefaultTableColumnModel) mTable.getColumnModel();
									
		// adjust columns
		for(int i = 0; i < mTable.getColumnCount(); i++)
		{
			// get i-th column
			column = columnModel.getColumn(i);

			// adjust column properties
			switch(mTable.convertColumnIndexToModel(i))
			{
				// assigning width and cell renderer for # and column header renderer
				case COLUMN_INDEX:
					// The row counter column stays between 40 and 70 pixels wide.
					column.setPreferredWidth(40);
					column.setMinWidth(40);
					column.setMaxWidth(70);	
					// cell editor
					column.setCellEditor(new MScanTableCellEditor());
					// column header renderer
					column.setCellRenderer(new MScanTableHeaderCellRenderer(mTable.getTableHeader().getDefaultRenderer()));					
					break;
					
				// adjust position and amino acid columns
				case COLUMN_POSITION:
				case COLUMN_AA:		
					column.setPreferredWidth(40);
					column.setCellRenderer(new MScanTableCellRenderer(this, mParent.mConfig.mTableColors[0], 0));					
					break;
					
				// adjust PTMs and proteins names columns
				case COLUMN_PTMS:					
				// The PTM and protein columns keep the table's default renderer.
				case COLUMN_PROTEINS:
					column.setPreferredWidth(260);
					break;

				// assigning width to remaining columns
				default:
					// assign width according to type of data
					column.setPreferredWidth(60);
					
					// cell editor and renderer
					column.setCellEditor(new MScanTableCellEditor());
					column.setCellRenderer(new MScanTableCellRenderer(this, mParent.mConfig.mTableColors[0], 0));
					
					break;
			}
		}
		
		// set counter for first column
		setTableCounter();

		// repaint table
		mTable.repaint();
	}
	
	/**
	 * Get site corresponding to a table row.
	 * @param row
	 * @return
	 */
	public PTMSite siteFromRow(int row)
	{
		// Relies on createTable storing the PTMSite itself in the position column. In expanded
		// view, several rows return the same site.
		PTMSite site = null;

		// get site stored in the row
		site = (PTMSite) mTableModel.getValueAt(row, COLUMN_POSITION);

		return site;
	}

	/**
	 * Get selected PTMs from a row.
	 * @param row
	 * @return
	 */
	public Vector<PTM> ptmsFromRow(int row)
	{
		// get list with PTMs for current row
		return PTMTools.splitPTMNamesString(removeHTML((String) mTableModel.getValueAt(row, COLUMN_PTMS)), ";");
	}

	/**
	 * Get selected site (if a single site is selected).
	 * @return
	 */
	public PTMSite getSelectedSite()
	{
		// Returns null when no row is selected; with several rows selected, it uses
		// getSelectedRow.
		PTMSite site = null;
		int row = -1;
		
		// get selected row
		if((row = mTable.getSelectedRow()) != -1)
		{
			// get site
			site = siteFromRow(row);
		}
		
		return site;
	}
	
	/**
	 * Get selected sites.
	 * @return
	 */
	public Vector<PTMSite> getSelectedSites()
	{
		// Returns null, not an empty vector, when nothing is selected. Duplicates are removed
		// because expanded rows repeat a site.
		Vector<PTMSite> sites = null;
		PTMSite site = null;
		int[] rows = null;
		
		// get selected rows
		rows = mTable.getSelectedRows();	
		
		// if at least one row has been selected
		if(rows.length != 0)
		{
			// create vector 
			sites = new Vector<PTMSite>(rows.length);
			
			// get site for each selected row
			for(int i = 0; i < rows.length; i++)
			{
				// get site corresponding to current row
				site = siteFromRow(rows[i]);
				
				// add site if it has not been added yet
				if(sites.contains(site) == false)
				{
					sites.add(site);
				}
			}		
			
			// return just selected sites
			return sites;
		}
		else
		{
			return sites;
		}
	}
	
	/**
	 * Get selected peptides.
	 * @return
	 */
	public Vector<MsMsPeptideHit> getSelectedPeptides()
	{
		// Returns null when nothing is selected. The LinkedHashMap merges peptides shared by rows
		// or PTMs and keeps first-seen order.
		Vector<MsMsPeptideHit> peptides = null;
		LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
		PTMSite site = null;
		Vector<PTM> ptms = null;
		int[] rows = null;
		
		// get selected rows
		rows = mTable.getSelectedRows();
		
		// if at least one row has been selected
		if(rows.length != 0)
		{
			// create hashtable
			peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();

			// process each selected row
			for(int i = 0; i < rows.length; i++)
			{
				// get site corresponding to current row
				site = siteFromRow(rows[i]);
				
				// get ptms corresponding to current row
				ptms = ptmsFromRow(rows[i]);
				
				// get peptides for each PTM and add them to hash
				for(int j = 0; j < ptms.size(); j++)
				{
					// Fills peptidesHash in place.
					site.getPeptides(peptidesHash, ptms.get(j));
				}
			}		
			
			// create list with peptides
			peptides = new Vector<MsMsPeptideHit>(peptidesHash.values());
			
			// return just selected peptides
			return peptides;
		}
		else
		{
			return peptides;
		}
	}

	/**
	 * Get selected queries.
	 * @return
	 */
	public Vector<MsMsQuery> getSelectedQueries()
	{
		// Returns null when nothing is selected. Queries are appended sample by sample and are not
		// de-duplicated here.
		Sample[] samples = null;
		Vector<MsMsPeptideHit> peptides = null;
		Vector<MsMsQuery> queries = null;
		Vector<MsMsQuery> sampleQueries = null;
		
		// get selected peptides
		peptides = getSelectedPeptides();
		
		// if at least one peptide has been selected
		if(peptides != null)
		{
			// create list
			queries = new Vector<MsMsQuery>();

			// get samples
			samples = mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample);
			
			// get queries for each sample 
			for(int i = 0; i < samples.length; i++)
			{
				// get queries for every sample
				sampleQueries = samples[i].getQueriesList(peptides);
				
				// add queries to final list
				for(int j = 0; j < sampleQueries.size(); j++)
				{
					queries.add(sampleQueries.get(j));
				}
			}					
			
			// return just selected queries
			return queries;
		}
		else
		{
			return queries;
		}
	}
	
	/**
	 * Get selected proteins.
	 * @return
	 */
	public Vector<MsMsProteinHit> getSelectedProteins()
	{
		// Returns null when nothing is selected. Proteins are merged by key across rows and PTMs
		// in first-seen order.
		Vector<MsMsProteinHit> proteins = null;
		LinkedHashMap<String, MsMsProteinHit> proteinsHash = null;
		PTMSite site = null;
		Vector<PTM> ptms = null;
		int[] rows = null;
		
		// get selected rows
		rows = mTable.getSelectedRows();
		
		// if at least one row has been selected
		if(rows.length != 0)
		{
			// create hashtable
			proteinsHash = new LinkedHashMap<String, MsMsProteinHit>();

			// process each selected row
			for(int i = 0; i < rows.length; i++)
			{
				// get site corresponding to current row
				site = siteFromRow(rows[i]);
				
				// get ptms corresponding to current row
				ptms = ptmsFromRow(rows[i]);
				
				// get proteins for each PTM and add them to hash
				for(int j = 0; j < ptms.size(); j++)
				{
					site.getProteins(proteinsHash, ptms.get(j));
				}
			}		
			
			// create list with proteins
			proteins = new Vector<MsMsProteinHit>(proteinsHash.values());
			
			// return just selected proteins
			return proteins;
		}
		else
		{
			return proteins;
		}
	}
	
	/**
	 * Get selected families.
	 * @return
	 */
	public Vector<MsMsProteinFamily> getSelectedFamilies()
	{			
		// Always returns a vector, which is empty when nothing is selected or there is no mapping.
		// Order follows the HashMap, and families are merged by id.
		HashMap<String, MsMsProteinFamily> familiesHash = null;
		HashMap<String, Vector<MsMsProteinFamily>> familiesMapping = null;
		Vector<MsMsProteinHit> proteins = null;
		Vector<MsMsProteinFamily> currentFamily = null;
		
		// create hash for families
		familiesHash = new HashMap<String, MsMsProteinFamily>();
			
		// get proteins to families mapping
		if(((proteins = getSelectedProteins()) != null) && 
		   ((familiesMapping = MsMsProteinFamilyTools.getProteins2FamiliesMapping(mParent.mExperiment.getFamilies())) != null))
		{
			// add families of every protein to hash (automatic check for families repetitions)
			for(int i = 0; i < proteins.size(); i++)
			{
				// Proteins that belong to no family are skipped.
				if((currentFamily = familiesMapping.get(proteins.get(i).getId())) != null)
				{
					for(int j = 0; j < currentFamily.size(); j++)
					{
						familiesHash.put(currentFamily.get(j).getId(), currentFamily.get(j));
					}
				}
			}
		}
		
		// return families list
		return new Vector<MsMsProteinFamily>(familiesHash.values());
	}
	
	/**
	 * Set view expand method.
	 * @param expanded
	 */
	public void setViewExpanded(boolean expanded)
	{
		// This only stores the flag; rows change on the next createTable or updateTable.
		mViewExpanded = expanded;
	}
	
	/**
	 * Get list of sites in the protein.
	 * @return
	 */
	public Vector<PTMSite> getSitesList()
	{
		// Returns null when the protein cannot be retrieved or has no sequence, which leaves the
		// table empty.
		Vector<PTMSite> sites = null;
		Protein protein = null;
		Sample[] samples = null;
		PTMSymbolsMap ptmSymbolsMap = null;
		
		// get samples
		samples = mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample);
		
		// get hash with PTM symbols used in samples
		ptmSymbolsMap = PTMTools.getPtmSymbolsHash(samples);
		
		// try to retrieve the protein information
		try
		{
			// An MScanException is swallowed, so a failed retrieval just means no sites.
			protein = DBTools.retrieveProteinInfo(mParent.mProteinHit, mParent.mExperiment.getProteinsInfo(), mParent.mExperiment.getDb(), mParent.mConfig.mURLRetry);
		}
		catch(MScanException e)
		{
			// nothing
		}
		
		// if sequence is not null
		if((protein != null) && (protein.getSequence() != null))
		{
			// get list of sites
			sites = PTMTools.getProteinPTMSites(mParent.mProteinHit.getId(), protein.getSequence(),  SampleTools.getProteinPeptides(mParent.mProteinHit, samples), ptmSymbolsMap);

			// add proteins from all samples to site peptides
			updateProteinPTMSites(mParent.mProteinHit.getId(), sites, samples);
		}					
		
		// return sites
		return sites;
	}

	/**
	 * Get number of rows.
	 * @return
	 */
	private int getRowCount(Vector<PTMSite> sites, boolean expanded)
	{
		// Example: sites with 2, 1 and 3 PTMs give 6 rows expanded and 3 collapsed.
		int count = 0;
		
		// if view expanded
		if(expanded == true)
		{
			// get total number of PTMs
			for(int i = 0; i < sites.size(); i++)
			{
				count += sites.get(i).getPTMsCount();
			}
		}
		else
		{
			count = sites.size();
		}
		
		return count; 
	}

	/**
	 * Get number of queries for site.
	 * @param site
	 * @param ptm - PTM of the row in expanded view, otherwise null
	 * @return
	 */
	private int getSiteQueriesCount(PTMSite site, PTM ptm)
	{		
		// Returns 0 when the site has no peptides for the PTM; otherwise it sums query counts over
		// all samples of the current group and sample.
		Sample[] samples = null;
		Vector<MsMsPeptideHit> peptides = null;
		int count = 0;
			
		// only if at least one peptide
		if(site.getPeptidesCount(ptm) > 0)
		{
			// get list of peptides
			peptides = new Vector<MsMsPeptideHit>(site.getPeptides(ptm).values());
			
			// get samples
			samples = mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample);
			
			// look for every sample
			for(int i = 0; i < samples.length; i++)
			{
				count += samples[i].getQueriesList(peptides).size();
			}
		}
		
		return count;
	}

	// this type of table does not have a fixed sort
	@Override
	protected boolean sortRows(int sortType) 
	{
		// Returns false for every sort type.
		return false;
	}
	
	/**
	 * Update protein PTM sites with data from samples.
	 * @param proteinId
	 * @param sites
	 * @param samples
	 */
	private void updateProteinPTMSites(String proteinId, Vector<PTMSite> sites, Sample[] samples)
	{
		// For each sample holding the protein, matches site peptides by sequence key and adds that
		// sample peptide's proteins to the site peptide. This mutates the peptides the sites hold,
		// and protein ids already present are skipped.
		LinkedHashMap<String, MsMsPeptideHit> samplePeptides = null;
		Iterator<Map.Entry<String, MsMsPeptideHit>> peptideIterator = null;
		Iterator<Map.Entry<String, MsMsProteinHit>> proteinIterator = null;
		MsMsProteinHit sampleProteinHit = null;
		MsMsProteinHit tmpProteinHit = null;
		MsMsPeptideHit sitePeptide = null;
		MsMsPeptideHit samplePeptide = null;
		
		// process every sample
		for(int i = 0; i < samples.length; i++)
		{
			// get protein
			if((sampleProteinHit = samples[i].getProtein(proteinId)) != null)
			{					
				// get peptides
				samplePeptides = sampleProteinHit.getPeptides();
				
				// set proteins for each peptide
				for(int j = 0; j < sites.size(); j++)
				{
					// process peptides of current site
					for(peptideIterator = sites.get(j).getPeptides().entrySet().iterator(); peptideIterator.hasNext();)
					{
						// get peptide for current entry
						sitePeptide = peptideIterator.next().getValue();
		
						// if peptide is among the sample protein peptides
						if((samplePeptide = samplePeptides.get(sitePeptide.getSequenceKey())) != null)
						{
							// add proteins of the sample peptide to the site peptide
							for(proteinIterator = samplePeptide.getProteinsIterator(); proteinIterator.hasNext();)
							{
								// get protein for current peptide
								tmpProteinHit = proteinIterator.next().getValue();
								
								// if protein is not already in the list
								if(sitePeptide.getProtein(tmpProteinHit.getId()) == null)
								{
									// add protein to site peptide
									sitePeptide.addProtein(tmpProteinHit);
								}
							}
						}
					}									
				}
			}
		}	
	}
}
