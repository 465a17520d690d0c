/*
 * Shows a chosen set of MS/MS queries as a table in an internal frame and turns popup-menu choices
 * into view, sort, list, navigation and removal actions on that table. doGui must be called once
 * after construction: it builds the QueriesTablePanel, the popup menu and the title, and it
 * returns false when the table has no rows. actionPerformed matches score items by identity and
 * all other items by action-command text, then calls the panel or MScanTableFrameWorker. When
 * mConfig.mRememberTableView is set, each choice is also written to mConfig, and setPopupMenu
 * reads those values back to preselect items. Integer sort codes link the menu, the config and the
 * worker: 0–8 are fixed columns, 9+i is score i and 17+i is score threshold i.
 */
package apps.mascotscan.tables;

import apps.mascotscan.MascotScan;
import apps.mascotscan.QueryInfoFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.tables.MScanTablePanel;

/**
 * <code>QueriesTableFrame</code> is an implementation of the <code>MascotScanTableFrame</code> class.
 * It contains queries <code>QueriesTablePanel</code>.  
 */
public final class QueriesTableFrame extends MascotScanTableFrame {
	
	/**
	 * Peptide list passed to the constructor; it is only stored here.
	 */
	protected Vector<MsMsPeptideHit>   mPeptidesList			    = null; // list of peptides
	/**
	 * Created by doGui; every action and update goes through it, so it must exist before any menu
	 * event arrives.
	 */
	protected QueriesTablePanel      mTablePanel			    = null; // table panel containing all data

	/**
	 * Four score submenus rebuilt by setPopupMenu; actionPerformed finds which item fired by its
	 * position in them, and that position is the score index.
	 */
	protected JMenu                       mViewScoreSubmenu     =null;  // Popup-menu
	protected JMenu                       mViewScoreThrSubmenu  =null;
	protected JMenu                       mSortScoreSubmenu     =null;
	protected JMenu                       mSortScoreThrSubmenu  =null;
	
	/**
	 * Allocates and constructs an <code>QueriesTableFrame</code> instance with the specified
	 * parameters.
	 * 
	 * @param desktop Reference to the desktop on which the frame is to be created. 
	 * @param peptidesList Reference to the list of peptides.
	 * @param index indexes of MS/MS objects on which the frame is to be initialized.
	 * @param title additional title of the frame.
	 */
	public QueriesTableFrame(MScanDesktop desktop,Vector<MsMsPeptideHit> peptidesList,int[] index,String title) {
		// The title given here is temporary, because doGui calls setTitle, which rebuilds it from
		// mTitleString and the object title.
		super(desktop,"Queries list: ",index);

		mPeptidesList=peptidesList;

		mTitleString=title;
	}
	
	/**
	 * Manages the graphical-user-interface events associated with this class.
	 */
	public void actionPerformed(ActionEvent evt) {
		// Holds the new checkbox state, read from the menu item after the click has already
		// toggled it.
		boolean assignedOnly=false,targetOnly=false;
		int selectedOption=-1;
		String str=null;
		int queryNr=1;
		MsMsQuery query=null;
		
		// Score items are matched by object identity, not by text, so these loops run first and
		// each returns at once; a score name equal to a command string below is therefore never
		// handled twice.
		for(int i=0;i<mViewScoreSubmenu.getMenuComponentCount();i++)
			if((JMenuItem)evt.getSource()==mViewScoreSubmenu.getItem(i)) {
				// View mode 3 shows score i; view mode 4, in the next loop, shows score threshold
				// i.
				mTablePanel.setViewMode(3,i);
				if(mConfig.mRememberTableView)
					mConfig.mQueriesTableViewScore=i;
				return;
			}

		for(int i=0;i<mViewScoreThrSubmenu.getMenuComponentCount();i++)
			if((JMenuItem)evt.getSource()==mViewScoreThrSubmenu.getItem(i)) {
				mTablePanel.setViewMode(4,i);
				if(mConfig.mRememberTableView)
					mConfig.mQueriesTableViewScoreThr=i;
				return;
			}

		for(int i=0;i<mSortScoreSubmenu.getMenuComponentCount();i++)
			if((JMenuItem)evt.getSource()==mSortScoreSubmenu.getItem(i)) {
				// The sort code is offset by 9, so score index 2 gives sort code 11, which is also
				// the value stored in the config.
				MScanTableFrameWorker.sortTable(mParent,this,9+i);
				if(mConfig.mRememberTableView)
					mConfig.mQueriesTableSort=9+i;
				return;
			}

		for(int i=0;i<mSortScoreThrSubmenu.getMenuComponentCount();i++)
			if((JMenuItem)evt.getSource()==mSortScoreThrSubmenu.getItem(i)) {
				// Threshold sort codes begin at 17, so threshold index 0 gives code 17, and
				// setPopupMenu subtracts 17 to recover the index.
				MScanTableFrameWorker.sortTable(mParent,this,17+i);
				if(mConfig.mRememberTableView)
					mConfig.mQueriesTableSort=17+i;
				return;
			}
		
		if(evt.getActionCommand().equals("Only assigned")) {
			assignedOnly=((JCheckBoxMenuItem)evt.getSource()).isSelected();
			mTablePanel.setViewAssignedOnly(assignedOnly);
			// The panel only records the filter; the table is filled again through the worker.
			MScanTableFrameWorker.updateTable(mParent,this);
			if(mConfig.mRememberTableView)
				mConfig.mQueriesTableViewAssignedOnly=assignedOnly;
		}
		else if(evt.getActionCommand().equals("Only target")) {
			targetOnly=((JCheckBoxMenuItem)evt.getSource()).isSelected();
			mTablePanel.setViewTargetOnly(targetOnly);
			MScanTableFrameWorker.updateTable(mParent,this);
			if(mConfig.mRememberTableView)
				mConfig.mQueriesTableViewTargetOnly=targetOnly;
		}
		else if(evt.getActionCommand().equals("Sample")) {
			MScanTableFrameWorker.sortTable(mParent,this,0);
			if(mConfig.mRememberTableView)
				mConfig.mQueriesTableSort=0;
		}
		else if(evt.getActionCommand().equals("Number")) {
			MScanTableFrameWorker.sortTable(mParent,this,1);
			if(mConfig.mRememberTableView)
				mConfig.mQueriesTableSort=1;
		}
		else if(evt.getActionCommand().equals("Sequence")) {
			MScanTableFrameWorker.sortTable(mParent,this,2);
			if(mConfig.mRememberTableView)
				mConfig.mQueriesTableSort=2;
		}
		else if(evt.getActionCommand().equals("Protein")) {
			// Protein sorting uses code 8 even though it is listed after Sequence (2), so menu
			// position and sort code are not in the same order.
			MScanTableFrameWorker.sortTable(mParent,this,8);
			if(mConfig.mRememberTableView)
				mConfig.mQueriesTableSort=8;
		}
		else if(evt.getActionCommand().equals("Mass")) {
			MScanTableFrameWorker.sortTable(mParent,this,3);
			if(mConfig.mRememberTableView)
				mConfig.mQueriesTableSort=3;
		}
		else if(evt.getActionCommand().equals("m/z")) {
			MScanTableFrameWorker.sortTable(mParent,this,4);
			if(mConfig.mRememberTableView)
				mConfig.mQueriesTableSort=4;
		}
		else if(evt.getActionCommand().equals("Mass \u0394")) {
			MScanTableFrameWorker.sortTable(mParent,this,5);
			if(mConfig.mRememberTableView)
				mConfig.mQueriesTableSort=5;
		}
		else if(evt.getActionCommand().equals("RT")) {
			MScanTableFrameWorker.sortTable(mParent,this,6);
			if(mConfig.mRememberTableView)
				mConfig.mQueriesTableSort=6;
		}
		else if(evt.getActionCommand().equals("Intensity")) {
			MScanTableFrameWorker.sortTable(mParent,this,7);
			if(mConfig.mRememberTableView)
				mConfig.mQueriesTableSort=7;
		}
		else if(evt.getActionCommand().equals("Go to...")) {
			// The dialog starts at "1"; Cancel returns null and an empty entry is ignored, so
			// neither one moves the table.
			if((str=(String)JOptionPane.showInputDialog(null,"Query number:","Go to query",JOptionPane.QUESTION_MESSAGE,null,null,String.valueOf(1)))==null || str.length()==0)
				return;
			try {
				queryNr=Integer.parseInt(str);
			}
			catch(NumberFormatException e) {
				// A non-integer entry only shows an error and leaves the selection as it was.
				JOptionPane.showMessageDialog(null,"Wrong query number","MScan error",JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			mTablePanel.goToQuery(queryNr);
		}
		else if(evt.getActionCommand().equals("Peptides")) 
			showPeptidesList();
		else if(evt.getActionCommand().equals("Proteins")) 
			showProteinsList();
		else if(evt.getActionCommand().equals("Prot. families")) {
			showFamiliesList();
		}
		else if(evt.getActionCommand().equals("Query info")) {
			// Does nothing when no query is selected.
			if((query=mTablePanel.getSelectedQuery())!=null) 
				new QueryInfoFrame(mDesktop,query);
		}
		else if(evt.getActionCommand().equals("MS/MS spectrum")) {
			if((query=mTablePanel.getSelectedQuery())!=null) 
				MascotScan.showQuery(mParent,query);
		}
		else if(evt.getActionCommand().equals("Remove")) {
			selectedOption=-1;
			// The result is an index into the option array, so 2 is "No" and
			// JOptionPane.YES_OPTION (0) is "Yes". Only "Yes" or "Yes (without undo)" goes ahead with the removal.
			if((selectedOption=JOptionPane.showInternalOptionDialog(mDesktop,"Are you sure you want to remove the selected queries?","Remove",JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE,null,new String[]{"Yes","Yes (without undo)","No"},"No"))>=0 && selectedOption!=2) {					
					// Choosing index 0 also clears the undo state before the rows are removed, and
					// for that choice alone the main menu is refreshed afterwards.
					if(selectedOption==JOptionPane.YES_OPTION)
						((MascotScan)mParent).setUndo(null);
					// The frame is kept and resized when removeRows returns true, and closed when
					// it returns false.
					if(mTablePanel.removeRows())
						setSize();
					else 
						close();
					// Lets the desktop update its other tables after the removal.
					mDesktop.updateTables(this);
					if(selectedOption==JOptionPane.YES_OPTION) 
						((MascotScan)mParent).updateMenu();
				}
		}
		else
			super.actionPerformed(evt);
	}

	public MScanTablePanel getTablePanel() {
		return(mTablePanel);
	}
	
	/**
	 * A function called when names of objects have been changed. 
	 */
	public void updateNames() {
		setTitle();
	}

	/**
	 * A function called when the contents of the table has been changed. 
	 */
	public void updateTable() {
		// Closes the frame when its current index is null.
		if(getCurrentIndex()==null)
			close();
		else {
			// When the panel refresh succeeds, the popup menu is built again, so the new menu must
			// be handed back to the panel or the panel would keep showing the old one.
			if(mTablePanel.updateTable()) {
				setPopupMenu();
				setSize();
				mTablePanel.mPopupMenu=mPopupMenu;
				updateNames();
			}
			else
				close();
		}
	}
	
	/**
	 * Returns selected MsMsQuery objects.
	 * 
	 * @return a vector of MsMsQuery objects.
	 */
	public Vector<MsMsQuery> getSelections() {
		// Returns whatever the panel reports as selected, in the panel's order.
		return(mTablePanel.getSelectedQueries());
	}

	/**
	 * Opens a peptides table for the selected queries and labels it with the first selected query
	 * number, e.g. "query 12", or "queries 12, ..." when more than one is selected.
	 * queriesList.get(0) assumes that at least one query is selected whenever peptides were
	 * returned.
	 */
	public void showPeptidesList() {
		Vector<MsMsPeptideHit> peptidesList=null;
		Vector<MsMsQuery> queriesList=null;
		StringBuffer title=null;

		if((peptidesList=mTablePanel.getSelectedPeptides())!=null) {
			queriesList=mTablePanel.getSelectedQueries();
			title=new StringBuffer(queriesList.size()==1?"query ":"queries ");
			title.append(queriesList.get(0).getNr());
			title.append(queriesList.size()==1?"":", ...");
			// The new frame gets the group and sample of this frame as its index.
			MScanTableFrameWorker.createTable(mParent,new PeptidesTableFrame(mDesktop,null,new int[]{mGroup,mSample},peptidesList,title.toString()));
		}
	}
	
	/**
	 * Does the same as showPeptidesList for proteins, and returns without opening anything when
	 * getSelectedProteins gives null.
	 */
	public void showProteinsList() {
		Vector<MsMsProteinHit> proteinsList=null;
		Vector<MsMsQuery> queriesList=null;
		StringBuffer title=null;

		if((proteinsList=mTablePanel.getSelectedProteins())!=null) {
			queriesList=mTablePanel.getSelectedQueries();
			title=new StringBuffer(queriesList.size()==1?"query ":"queries ");
			title.append(queriesList.get(0).getNr());
			title.append(queriesList.size()==1?"":", ...");
			MScanTableFrameWorker.createTable(mParent,new ProteinsTableFrame(mDesktop,new int[]{mGroup,mSample},proteinsList,title.toString()));
		}
	}
	
	/**
	 * Unlike the two methods above, it checks for an empty list and not for null, so
	 * getSelectedFamilies must return a list.
	 */
	public void showFamiliesList() {
		Vector<MsMsProteinFamily> familiesList=null;
		Vector<MsMsQuery> queriesList=null;
		StringBuffer title=null;

		if((familiesList=mTablePanel.getSelectedFamilies()).size()>0) {
			queriesList=mTablePanel.getSelectedQueries();
			title=new StringBuffer(queriesList.size()==1?"query ":"queries ");
			title.append(queriesList.get(0).getNr());
			title.append(queriesList.size()==1?"":", ...");
			MScanTableFrameWorker.createTable(mParent,new FamiliesTableFrame(mDesktop,new int[]{mGroup,mSample},familiesList,title.toString()));
		}
	}

	/**
	 * Sets a title for this frame.
	 */
	public void setTitle() {
		// Builds, for example, "Queries list (abc): " followed by the object title; the brackets
		// are left out when mTitleString is null or empty.
		StringBuffer frameTitle=null;

		frameTitle=new StringBuffer("Queries list");

		if(mTitleString!=null && mTitleString.length()!=0) {
			frameTitle.append(" (");
			frameTitle.append(mTitleString);
			frameTitle.append(")");
		}
		frameTitle.append(": ");
		frameTitle.append(getObjectTitle());
		
		super.setTitle(frameTitle.toString());
	}

	/**
	 * <p>Initializes and lays out the graphical-user-interface of this class. Must be called once when
	 * creating a <code>QueriesTableFrame</code> instance.</p>
	 * 
	 * @return <code>true</code> if the graphical-user-interface has been created properly;
	 *         <code>false</code> is returned if the table contains no rows. 
	 */
	public boolean doGui() {
		// When the table has no rows, nothing is added to the frame and no popup menu is built, so
		// the caller should drop the frame on false.
		boolean done=true;

		mTablePanel=new QueriesTablePanel(this);
		if(mTablePanel.getTable().getRowCount()==0)
			done=false;
		else {
			// The popup menu must be built before it is passed to the panel, because setPopupMenu
			// reads the panel's filter flags, sort mode and columns.
			setPopupMenu();
			mTablePanel.mPopupMenu=mPopupMenu;
			getContentPane().add(mTablePanel);
			// Registers the frame as its own component listener, so it reacts to its own component
			// events.
			addComponentListener(this);
			setTitle();
			setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
		}

		return(done);
	}
	
	/**
	 * Sets the location of this frame to the top-left corner.
	 */
	public void setLocation() {
		super.setLocation(0,0);
	}
	
	/**
	 * Initializes the popup-menu associated with this frame.
	 */
	public void setPopupMenu() {
		// Rebuilds the whole menu from scratch each time; earlier item references, including the
		// score submenu fields, are replaced.
		JMenu viewSubmenu=null,sortSubmenu=null,listSubmenu=null;
		ButtonGroup group=null;

		mPopupMenu=new JPopupMenu();
		
		// View submenu
		viewSubmenu=new JMenu("View...");
		mPopupMenu.add(viewSubmenu);
		// The two view score submenus each get their own ButtonGroup, so one score and one
		// threshold can be selected at the same time.
		viewSubmenu.add(mViewScoreSubmenu=getScoresMenu(new ButtonGroup(),this,mConfig.mQueriesTableViewScore));
		viewSubmenu.add(mViewScoreThrSubmenu=getScoresThrMenu(new ButtonGroup(),this,mConfig.mQueriesTableViewScoreThr));
		viewSubmenu.addSeparator();
		viewSubmenu.add(MScanGuiTools.createCheckBoxMenuItem("Only assigned",this,mTablePanel.mViewAssignedOnly));
		viewSubmenu.add(MScanGuiTools.createCheckBoxMenuItem("Only target",this,mTablePanel.mViewTargetOnly));
		viewSubmenu.addSeparator();
		
		viewSubmenu.add(mViewColumnsSubmenu=getViewColumnsSubmenu(true,true));
		// Checks the column items 3 and 1 only when the panel currently has those columns.
		checkViewColumnsItem(3,(getTablePanel().getTableColumn(3)!=null));
		checkViewColumnsItem(1,(getTablePanel().getTableColumn(1)!=null));

		// Sort submenu
		sortSubmenu=new JMenu("Sort by...");
		mPopupMenu.add(sortSubmenu);
		// One ButtonGroup covers the whole sort submenu, so exactly one sort item, whether score,
		// threshold or fixed, shows as selected.
		group=new ButtonGroup();
		// Turns the stored sort code back into a score index; for code 12 the scores menu selects
		// index 3, and the threshold menu gets -5, so none of its items is selected.
		sortSubmenu.add(mSortScoreSubmenu=getScoresMenu(group,this,mConfig.mQueriesTableSort-9));
		sortSubmenu.add(mSortScoreThrSubmenu=getScoresThrMenu(group,this,mConfig.mQueriesTableSort-17));
		sortSubmenu.addSeparator();
		sortSubmenu.add(MScanGuiTools.createRadioButtonMenuItem("Sample",group,this,(mTablePanel.mSortMode==0)));
		sortSubmenu.add(MScanGuiTools.createRadioButtonMenuItem("Number",group,this,(mTablePanel.mSortMode==1)));
		sortSubmenu.add(MScanGuiTools.createRadioButtonMenuItem("Sequence",group,this,(mTablePanel.mSortMode==2)));
		sortSubmenu.add(MScanGuiTools.createRadioButtonMenuItem("Protein",group,this,(mTablePanel.mSortMode==8)));
		sortSubmenu.add(MScanGuiTools.createRadioButtonMenuItem("Mass",group,this,(mTablePanel.mSortMode==3)));
		sortSubmenu.add(MScanGuiTools.createRadioButtonMenuItem("m/z",group,this,(mTablePanel.mSortMode==4)));
		sortSubmenu.add(MScanGuiTools.createRadioButtonMenuItem("Mass \u0394",group,this,(mTablePanel.mSortMode==5)));
		sortSubmenu.add(MScanGuiTools.createRadioButtonMenuItem("RT",group,this,(mTablePanel.mSortMode==6)));
		sortSubmenu.add(MScanGuiTools.createRadioButtonMenuItem("Intensity",group,this,(mTablePanel.mSortMode==7)));
		mPopupMenu.addSeparator();

		mPopupMenu.add(MScanGuiTools.createMenuItem("Go to...",this));
		mPopupMenu.addSeparator();

		// List submenu
		listSubmenu=new JMenu("List...");
		mPopupMenu.add(listSubmenu);
		listSubmenu.add(MScanGuiTools.createMenuItem("Peptides",this));
		listSubmenu.add(MScanGuiTools.createMenuItem("Proteins",this));
		listSubmenu.add(MScanGuiTools.createMenuItem("Prot. families",this));
		
		// View
		mPopupMenu.add(MScanGuiTools.createMenuItem("Query info",this));
		mPopupMenu.add(MScanGuiTools.createMenuItem("MS/MS spectrum",this));

		mPopupMenu.add(MScanGuiTools.createMenuItem("Remove",this));
		mPopupMenu.addSeparator();
		mPopupMenu.add(MScanGuiTools.createMenuItem("Save",this));
		mPopupMenu.addSeparator();
		mPopupMenu.add(MScanGuiTools.createMenuItem("Close",this));
	}
	
	/**
	 * Builds one radio item per name from DbEngineScoring.getScoreNames(true), in that order, so
	 * item position equals the score index used by actionPerformed. An out-of-range selected value
	 * leaves every item unselected.
	 */
	protected static JMenu getScoresMenu(ButtonGroup group,ActionListener listener,int selected) {
		JMenu submenu=null;
		JRadioButtonMenuItem radioMenuItem=null;
		String[] names=null;
		
		submenu=new JMenu("Scores...");
		
		names=DbEngineScoring.getScoreNames(true);
		for(int i=0;i<names.length;i++) {
			radioMenuItem=new JRadioButtonMenuItem(names[i]);
			radioMenuItem.addActionListener(listener);
			group.add(radioMenuItem);
			submenu.add(radioMenuItem);
			if(i==selected)
				radioMenuItem.setSelected(true);
		}

		return(submenu);
	}
	
	/**
	 * Builds the threshold radio items the same way from getScoreThresholdNames; the caller's
	 * ButtonGroup decides whether the selection is shared with other submenus.
	 */
	protected static JMenu getScoresThrMenu(ButtonGroup group,ActionListener listener,int selected) {
		JMenu submenu=null;
		JRadioButtonMenuItem radioMenuItem=null;
		String[] names=null;
		
		submenu=new JMenu("Score thrs...");
		
		names=DbEngineScoring.getScoreThresholdNames();
		for(int i=0;i<names.length;i++) {
			radioMenuItem=new JRadioButtonMenuItem(names[i]);
			radioMenuItem.addActionListener(listener);
			group.add(radioMenuItem);
			submenu.add(radioMenuItem);
			if(i==selected)
				radioMenuItem.setSelected(true);
		}

		return(submenu);
	}
}
