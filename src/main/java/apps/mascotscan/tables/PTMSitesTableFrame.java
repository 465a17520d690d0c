/*
 * Internal frame listing the PTM sites of one protein, within the experiment, group or sample
 * given by the index. doGui builds a PTMSitesTablePanel and installs it only when it has rows.
 * Popup menu commands return to actionPerformed, which either switches the "Separate PTMs" view
 * and rebuilds the table or opens a queries, peptides, proteins or families frame built from the
 * panel's current selection through MScanTableFrameWorker. updateTable closes the frame when the
 * shown object has left the experiment or the rebuilt table is empty.
 */
package apps.mascotscan.tables;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import ixvevo.ms.mass.PTMSite;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.tables.MScanTablePanel;

public class PTMSitesTableFrame extends MascotScanTableFrame {

// VARIABLES
	
	protected MsMsProteinHit mProteinHit = null;	
	protected PTMSitesTablePanel mTablePanel = null;
	
// PUBLIC METHODS
	
    // Constructor
	
	public PTMSitesTableFrame(MScanDesktop desktop, int[] index, MsMsProteinHit proteinHit) {
		
		super(desktop, "PTM sites list: ", index);
		mProteinHit=proteinHit;
	}
	
    // Menu item handling

    public void actionPerformed(ActionEvent evt) {
    	
    	boolean expanded=false;
    	
		// Switches the separate PTMs view
		if (evt.getActionCommand().equals("Separate PTMs")) {
			// The checkbox state becomes the panel's view mode before the rebuild, so updateTable
			// uses the new layout; the config keeps it only when remembering table views is on.
			expanded=((JCheckBoxMenuItem)evt.getSource()).isSelected();
			mTablePanel.setViewExpanded(expanded);
			updateTable();
			if (mConfig.mRememberTableView) { mConfig.mPTMsTableViewExpanded=expanded; }
		}
		// Show associated peptides
		if (evt.getActionCommand().equals("Peptides")) { showPeptidesList(); }
		// Show associated queries
		else if (evt.getActionCommand().equals("Queries")) { showQueriesList(); }
		// Show associated proteins
		else if (evt.getActionCommand().equals("Proteins")) { showProteinsList(); }
		// Show associated families
		else if (evt.getActionCommand().equals("Prot. families")) { showFamiliesList(); }
		// Common actions
		else { super.actionPerformed(evt); }
	}
    
    public void updateTable() {
    	
    	// If the showed object was removed closes the frame
    	if (getCurrentIndex()==null) { close(); return; }

    	// A false result means the rebuilt table has no rows. On success the popup is rebuilt as
    	// well, so the "Separate PTMs" checkbox is created from the panel's current mViewExpanded.
    	if (mTablePanel.updateTable()) {
    		setTitle();
		    setPopupMenu();
    		setSize();
    	}
    	else { close(); }
    }

    public void updateNames() { }

    public MScanTablePanel getTablePanel() { return mTablePanel; }
    
    // Sets frame location 
    
    public void setLocation() { super.setLocation(0, 0); }
    
    // Shows associated queries
    
    public void showQueriesList() {

    	Vector<MsMsPeptideHit> peptidesList=null;
    	StringBuffer title=null;

		if ((peptidesList=mTablePanel.getSelectedPeptides())!=null) {
			// With one peptide the title is "site " plus its sequence; with three it is "sites ",
			// the first peptide's sequence, then ", ...".
			title=new StringBuffer(peptidesList.size()==1 ? "site " : "sites ") ;
			title.append(peptidesList.get(0).getSequence());
			title.append(peptidesList.size()==1 ? "" : ", ...");
    	    // The new frame gets the same group and sample index, so it lists queries within the
    	    // same scope as this frame.
    	    MScanTableFrameWorker.createTable(mParent, new QueriesTableFrame(mDesktop, peptidesList, new int[]{ mGroup, mSample }, title.toString()) );
		}
    }

//  Shows associated peptides
	
    public void showPeptidesList() {
    	
		Vector<MsMsPeptideHit> peptidesList=null;
		Vector<PTMSite> sitesList=null;
		StringBuffer title=null;

		// Retrieves selected peptides
		if ((peptidesList=mTablePanel.getSelectedPeptides())!=null) {
			// Title
			sitesList=mTablePanel.getSelectedSites();
			// The title is taken from the selected sites' ids, while the new table lists the
			// peptides returned for them.
			title=new StringBuffer(sitesList.size()==1 ? "site " : "sites ") ;
			title.append(sitesList.get(0).getId());
			title.append(sitesList.size()==1 ? "" : ", ...");
			// Creates peptides table
		    MScanTableFrameWorker.createTable(mParent, new PeptidesTableFrame(mDesktop, null, new int[]{ mGroup, mSample }, peptidesList, title.toString()) );
		}   	
    }

    // Shows associated proteins
    
    public void showProteinsList() {

    	Vector<MsMsProteinHit> proteinsList=null;
    	Vector<PTMSite> sitesList=null;
    	StringBuffer title=null;

    	// Retrieves selected proteins
		if ((proteinsList=mTablePanel.getSelectedProteins())!=null) {
			// Title
			sitesList=mTablePanel.getSelectedSites();
			title=new StringBuffer(sitesList.size()==1 ? "site " : "sites ") ;
			title.append(sitesList.get(0).getId());
			title.append(sitesList.size()==1 ? "" : ", ...");
			// Creates proteins table
		    MScanTableFrameWorker.createTable(mParent, new ProteinsTableFrame(mDesktop, new int[]{ mGroup, mSample }, proteinsList, title.toString()) );
		}
    }

    // Shows associated families
    
    public void showFamiliesList() {

    	Vector<MsMsProteinFamily> familiesList=null;
    	Vector<MsMsPeptideHit> peptidesList=null;
    	StringBuffer title=null;

    	// Retrieves selected families
		if ((familiesList=mTablePanel.getSelectedFamilies()).size()>0) {
			// Title
			peptidesList=mTablePanel.getSelectedPeptides();
			// The families title is built from the selected peptides, using the first peptide's
			// sequence in the same singular and plural pattern as showQueriesList.
			title=new StringBuffer(peptidesList.size()==1 ? "site " : "sites ") ;
			title.append(peptidesList.get(0).getSequence());
			title.append(peptidesList.size()==1 ? "" : ", ...");
			// Creates families table
			MScanTableFrameWorker.createTable(mParent, new FamiliesTableFrame(mDesktop, new int[]{ mGroup, mSample }, familiesList, title.toString()) );
		}
    }    

    public boolean doGui() {
    	
    	boolean done=true;
    	
    	mTablePanel=new PTMSitesTablePanel(this);
   	    // An empty table leaves the frame with no content and makes doGui return false; otherwise
   	    // the panel, popup, listener and title are installed.
   	    if (mTablePanel.getTable().getRowCount()==0) { done=false; }
	    else {
		    getContentPane().add(mTablePanel);
		    setPopupMenu();
		    addComponentListener(this);
		    setTitle();
			setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
	    }    	
	    return done;
    }	
    
// PRIVATE METHODS

    // Creates the popup menu for the PTM sites table    
    
    private void setPopupMenu() {

    	JMenu viewSubmenu=null, listSubmenu=null;

    	// The menu is created anew on each call and given to the panel as well, so both refer to
    	// the same popup after a rebuild.
    	mPopupMenu=new JPopupMenu();
    	mTablePanel.mPopupMenu=mPopupMenu;
		viewSubmenu=new JMenu("View...");
    	mPopupMenu.add(viewSubmenu);
    		viewSubmenu.add(MScanGuiTools.createCheckBoxMenuItem("Separate PTMs", this, mTablePanel.mViewExpanded));    		
    		viewSubmenu.addSeparator();
   			viewSubmenu.add(mViewColumnsSubmenu=getViewColumnsSubmenu(true, true)); 
		mPopupMenu.addSeparator();
		listSubmenu=new JMenu("List...");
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
    
    // Sets the title
    
    public void setTitle() {
    	
    	StringBuffer frameTitle=null;

    	// For protein P1 shown for sample S1 of group G1, the result is "PTM sites list (protein
    	// P1): S1 (G1)".
    	frameTitle=new StringBuffer("PTM sites list (protein ");    	
       	frameTitle.append(mProteinHit.getId());
       	frameTitle.append("): ");
    	frameTitle.append(getObjectTitle());
    	super.setTitle(frameTitle.toString());
    }      
}
