package apps.mascotscan.tables;

import apps.mascotscan.MascotScan;
import apps.mascotscan.PeptideInfoFrame;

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

import ixvevo.MScanException;
import ixvevo.ms.db.DBTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.tables.MScanTablePanel;

/** Internal frame containing a table of peptides. */
public final class PeptidesTableFrame extends MascotScanTableFrame
										implements ActionListener {

	/** Peptides list. */
 protected Vector<MsMsPeptideHit> mPeptidesList=null;	
	/** Associated protein. */
	protected MsMsProteinHit mProtein=null;
	/** Menu relative to iTRAQ view mode. */
	protected JMenu mITraqSubmenu=null;
	/** Reference to table panel. */
	protected PeptidesTablePanel mTablePanel=null;

	/** Creates a new instance of PeptidesTableFrame. 
	@param	desktop		reference to the application desktop pane
	@param	protein		protein info
	@param	indices		experiment group and sample indices
	@param	peptides	peptides list
	@param	title		title to be displayed in the frame name
	*/
	public PeptidesTableFrame (MScanDesktop desktop, MsMsProteinHit protein, 
								int [] indices, Vector<MsMsPeptideHit> peptides, String title) {

		// The fixed prefix given here is replaced by setTitle once the panel is built.
		super (desktop, "Peptides list: ", indices);

		//initialization section
		mProtein=protein;
		// The vector is kept by reference, not copied.
		mPeptidesList=peptides;
		mTitleString=title;
		//if the start-end column or protein sequence sort is needed, retrieve the protein sequence
		if ((mConfig.mPeptidesTableViewStartEnd || mConfig.mPeptidesTableSort==2) && mProtein!=null && 
											!mProtein.getId().equals("N/A"))
			mProtein.setSequence(getProteinSequence(mProtein));
	}

	//PUBLIC METHODS SECTION

	/** Manages events from components.
	@param	evt	event passed by a listener
	*/
	public void actionPerformed (ActionEvent evt) {

		int scName=-1;

		// Each item of the iTRAQ submenu maps to a view mode counted from 5, so the first item
		// gives mode 5 and the third gives mode 7. Items are matched by source object rather than
		// by label, and this runs before the label checks. mITraqSubmenu must already have been
		// built by setPopupMenu.
		for (int i=0; i<mITraqSubmenu.getMenuComponentCount(); i++)
			if ((JMenuItem)evt.getSource()==mITraqSubmenu.getItem(i)) {
				mTablePanel.setViewMode (5+i);
				if (mConfig.mRememberTableView)
					mConfig.mPeptidesTableView=5+i;
				return;
			}
	
		// getScoreIndex gives -1 for a label that is not a score name. Any score label therefore
		// selects view mode 0 along with that score index, and only then do the fixed labels below
		// get checked.
		if ((scName=DbEngineScoring.getScoreIndex(evt.getActionCommand()))!=-1) {
			mTablePanel.setViewMode (0, scName);
			if (mConfig.mRememberTableView) {
				mConfig.mPeptidesTableView=0;
				mConfig.mPeptidesTableScoreView=scName;
			}
		}
		else if (evt.getActionCommand().equals("Mass column")) {
			boolean enableMass=((JCheckBoxMenuItem)evt.getSource()).isSelected();
			// Column indices used with showColumn are 2 mass, 3 start-end, 4 pI, 5 predicted RT
			// and 6 proteins. Each toggle is followed by setSize so the frame fits the new column
			// set.
			mTablePanel.showColumn (2, enableMass);
			if (mConfig.mRememberTableView)
				mConfig.mPeptidesTableViewMass=enableMass;
			setSize();
		}
		else if (evt.getActionCommand().equals("Start-End column")) {
			//if the column is enabled, retrieve the protein sequence
			boolean enableStartEnd=false;
			// The sequence is fetched only when the column is being switched on, and before the
			// column is shown. The menu item is disabled when mProtein is null or has the id
			// "N/A", so this branch is reached only with a real protein.
			if (enableStartEnd=((JCheckBoxMenuItem)evt.getSource()).isSelected())
				mProtein.setSequence (getProteinSequence (mProtein));
			mTablePanel.showColumn (3, enableStartEnd);
			if (mConfig.mRememberTableView)
				mConfig.mPeptidesTableViewStartEnd=enableStartEnd;
			//pack header and frame
			setSize();
		}
		else if (evt.getActionCommand().equals("pI column")) {
			boolean enableIp=((JCheckBoxMenuItem)evt.getSource()).isSelected();
			mTablePanel.showColumn (4, enableIp);
			if (mConfig.mRememberTableView)
				mConfig.mPeptidesTableViewIp=enableIp;
			//pack header and frame
			setSize();
		}
		else if (evt.getActionCommand().equals("Pred. RT column")) {
			boolean enableRt=((JCheckBoxMenuItem)evt.getSource()).isSelected();
			mTablePanel.showColumn (5, enableRt);
			if (mConfig.mRememberTableView)
				mConfig.mPeptidesTableViewRtPred=enableRt;
			//pack header and frame
			setSize();
		}
		else if (evt.getActionCommand().equals("Proteins column")) {
			boolean enableProt=((JCheckBoxMenuItem)evt.getSource()).isSelected();
			mTablePanel.showColumn (6, enableProt);
			if (mConfig.mRememberTableView)
				mConfig.mPeptidesTableViewProteins=enableProt;
			//pack header and frame
			setSize();
		}
		else if (evt.getActionCommand().equals("RT")) {
			mTablePanel.setViewMode (2);
			if (mConfig.mRememberTableView)
				mConfig.mPeptidesTableView=2;
		}
		else if (evt.getActionCommand().equals("Exp. m/z")) {
			mTablePanel.setViewMode (1);
			if (mConfig.mRememberTableView)
				mConfig.mPeptidesTableView=1;
		}
		else if (evt.getActionCommand().equals("Queries #")) {
			mTablePanel.setViewMode (3);
			if (mConfig.mRememberTableView)
				mConfig.mPeptidesTableView=3;
		}
		else if (evt.getActionCommand().equals("Neutral"))
			mTablePanel.setViewCharge (0);
		else if (evt.getActionCommand().equals("+1"))
			mTablePanel.setViewCharge (1);
		else if (evt.getActionCommand().equals("+2"))
			mTablePanel.setViewCharge (2);
		else if (evt.getActionCommand().equals("+3"))
			mTablePanel.setViewCharge (3);
		else if (evt.getActionCommand().equals("+4"))
			mTablePanel.setViewCharge (4);									
		else if (evt.getActionCommand().equals("Peptide info")) {
			MsMsPeptideHit peptide=null;
			if ((peptide=mTablePanel.getSelectedPeptide())!=null)
				new PeptideInfoFrame (mDesktop, peptide);
		}
		else if (evt.getActionCommand().equals("Proteins"))
			showProteinsList();
		else if (evt.getActionCommand().equals("Prot. families"))
			showFamiliesList();
		else if (evt.getActionCommand().equals("Queries"))
			showQueriesList();
		else if (evt.getActionCommand().equals("Remove")) {
			int op=-1;
			//ask for confirmation
			if ((op=JOptionPane.showInternalOptionDialog (mDesktop, "Are you sure "+
					"you want to remove the selected peptides?", "Remove", 
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, 
					null, new String [] {"Yes", "Yes (without undo)", "No"}, "No"))==0 || op==1) {
				//first option: reset undo
				if (op==0)
					((MascotScan)mParent).setUndo (null);
				//remove selected rows
				if (mTablePanel.removeRows())
					setSize();
				else
					close();
				// Other open tables are refreshed after every removal, including when this frame
				// has just closed.
				mDesktop.updateTables(this);
				if (op==0)
					((MascotScan)mParent).updateMenu();
			}
		}
		else if (evt.getActionCommand().equals("Sample")) {
			// Sort by sample is the only sort that sets mSortMode directly and refreshes in place
			// without going through MScanTableFrameWorker.
			mTablePanel.mSortMode=0;
			updateTable();
			if (mConfig.mRememberTableView)
				mConfig.mPeptidesTableSort=0;
		}		
		else if (evt.getActionCommand().equals("Protein")) {
			// Sort codes are shared by mTablePanel.mSortMode, mConfig.mPeptidesTableSort and the
			// preselection checks in setPopupMenu. They are 0 sample, 1 sequence, 2 protein
			// sequence, 3 mass, 4 mean RT, 5 mean score, 6 q-value, 7 length, 8 pI, 9 predicted
			// RT, 10 protein, 11 PEP and 12 mean queries. Changing one code means changing all of
			// these places.
			MScanTableFrameWorker.sortTable (mParent, this, 10);
			if (mConfig.mRememberTableView)
				mConfig.mPeptidesTableSort=10;
		}
		else if (evt.getActionCommand().equals("Sequence")) {
			MScanTableFrameWorker.sortTable (mParent, this, 1);
			if (mConfig.mRememberTableView)
				mConfig.mPeptidesTableSort=1;
		}							
		else if (evt.getActionCommand().equals("Sequence length")) {
			MScanTableFrameWorker.sortTable (mParent, this, 7);
			if (mConfig.mRememberTableView)
				mConfig.mPeptidesTableSort=7;
		}							
		else if (evt.getActionCommand().equals("Prot. sequence")) {
			//retrieve the protein sequence and if still null, don't sort
			if (mProtein!=null && !mProtein.getId().equals("N/A")) {
				// The sequence is fetched again on every request. If the user cancels the
				// retrieval, the sequence stays null and the current sort and stored setting are
				// left untouched.
				mProtein.setSequence (getProteinSequence(mProtein));
				if (mProtein.getSequence()!=null) {
					MScanTableFrameWorker.sortTable (mParent, this, 2);
					if (mConfig.mRememberTableView)
						mConfig.mPeptidesTableSort=2;
				}
			}
		}	
		else if (evt.getActionCommand().equals("Mass")) {
			MScanTableFrameWorker.sortTable (mParent, this, 3);
			if (mConfig.mRememberTableView)
				mConfig.mPeptidesTableSort=3;
		}							
		else if (evt.getActionCommand().equals("Mean RT")) {
			MScanTableFrameWorker.sortTable (mParent, this, 4);
			if (mConfig.mRememberTableView)
				mConfig.mPeptidesTableSort=4;
		}							
		else if (evt.getActionCommand().equals("Mean score")) {
			MScanTableFrameWorker.sortTable (mParent, this, 5);
			if (mConfig.mRememberTableView)
				mConfig.mPeptidesTableSort=5;
		}							
		else if (evt.getActionCommand().equals("Mean q-value")) {
			MScanTableFrameWorker.sortTable (mParent, this, 6);
			if (mConfig.mRememberTableView)
				mConfig.mPeptidesTableSort=6;
		}									
		else if (evt.getActionCommand().equals("pI")) {
			MScanTableFrameWorker.sortTable (mParent, this, 8);
			if (mConfig.mRememberTableView)
				mConfig.mPeptidesTableSort=8;
		}							
		else if (evt.getActionCommand().equals("Predicted RT")) {
			MScanTableFrameWorker.sortTable (mParent, this, 9);
			if (mConfig.mRememberTableView)
				mConfig.mPeptidesTableSort=9;
		}	
		else if (evt.getActionCommand().equals("Mean PEP")) {
			MScanTableFrameWorker.sortTable (mParent, this, 11);
			if (mConfig.mRememberTableView)
				mConfig.mPeptidesTableSort=11;
		}
		else if (evt.getActionCommand().equals("Mean queries #")) {
			MScanTableFrameWorker.sortTable (mParent, this, 12);
			if (mConfig.mRememberTableView)
				mConfig.mPeptidesTableSort=12;
		}			
		//if the command is not from menus, let super manage the event
		else
			super.actionPerformed (evt);
	}

	/** Returns a reference to contained table panel.
	@return	reference to contained table panel
	*/
	public MScanTablePanel getTablePanel() {

		return mTablePanel;
	}

	/** Updates the content of the internal frame and its sizes.
	 */
	public void updateTable() {

		//update row content
		if (getCurrentIndex()==null)
			close();
		else if (mTablePanel.updateTable()) {
			// The popup menu is rebuilt after the update so that its radio selections follow the
			// current view and sort modes.
			setTitle();
			setPopupMenu();

			setSize();
		}
		else
			close();
	}

	/** Updates protein names. */
	public void updateNames() {

		setTitle();
		mTablePanel.updateHeader();
	}

	/** Sets position of the frame.
	 */
	public void setLocation() {

		// The frame always opens at the top-left of the desktop, whatever position it had before.
		super.setLocation (0, 0);
	}

	/** Returns selected peptides.
	@return		selected peptides in table as Vector
	*/
	public Vector<MsMsPeptideHit> getSelectedPeptides() {

		return mTablePanel.getSelectedPeptides();
	}

	/** Shows proteins list for the selected peptide. */
	public void showProteinsList() {

		Vector<MsMsProteinHit> proteinsList=null;
		Vector<MsMsPeptideHit> peptidesList=null;
		StringBuffer title=null;

		// Nothing opens when the selected peptides map to no proteins. The title names only the
		// first selected peptide, for example "peptide ABC" for one or "peptides ABC, ..." for
		// several.
		if ((proteinsList=mTablePanel.getSelectedProteins()).size()>0) {
			peptidesList=mTablePanel.getSelectedPeptides();
			title=new StringBuffer (peptidesList.size()==1?"peptide ":"peptides ");
			title.append (peptidesList.get(0).getSequence());
			title.append (peptidesList.size()==1?"":", ...");
			
		//create proteins table frame
			MScanTableFrameWorker.createTable (mParent, new ProteinsTableFrame (mDesktop, 
											new int [] {mGroup, mSample}, proteinsList, title.toString()));
		}
	}
	
	/** Shows queries list for the selected peptide. */
	public void showQueriesList() {

		Vector<MsMsPeptideHit> peptidesList=null;
		StringBuffer title=null;

		// Only null is checked here, so the list title reads the first element of the returned
		// list.
		if ((peptidesList=mTablePanel.getSelectedPeptides())!=null) {
			title=new StringBuffer (peptidesList.size()==1?"peptide ":"peptides ");
			title.append (peptidesList.get(0).getSequence());
			title.append (peptidesList.size()==1?"":", ...");
			//create queries table frame
			MScanTableFrameWorker.createTable (mParent, new QueriesTableFrame (mDesktop, 
										peptidesList, new int [] {mGroup, mSample}, title.toString()));
		}
	}

	/** Shows families list for the selected peptide. */
	public void showFamiliesList() {

		Vector<MsMsProteinFamily> familiesList=null;
		Vector<MsMsPeptideHit> peptidesList=null;
		StringBuffer title=null;

		if ((familiesList=mTablePanel.getSelectedFamilies()).size()>0) {
			peptidesList=mTablePanel.getSelectedPeptides();
			title=new StringBuffer (peptidesList.size()==1?"peptide ":"peptides ");
			title.append (peptidesList.get(0).getSequence());
			title.append (peptidesList.size()==1?"":", ...");
			
		//create families table frame
			MScanTableFrameWorker.createTable (mParent, new FamiliesTableFrame (mDesktop, 
											new int [] {mGroup, mSample}, familiesList, title.toString()));
		}
	}
	
	//PRIVATE/PROTECTED METHODS SECTION

	/** Retrieves the protein sequence from DB.
	@param	protein	protein for which the sequence is retrieved
	@return		protein sequence, or null on error
	*/
	private String getProteinSequence (MsMsProteinHit protein) {

		Protein proteinInfo=null;
		String proteinSeq=null;
		int op=0;

		if (protein!=null) {
			//get protein sequence; if a problem arises, offer option to retry
			while (op==0) {
				// The loop repeats only while the user picks "Retry", which is option 0. "Cancel"
				// gives 1 and closing the dialog gives -1, and either one ends the loop with a
				// null result.
				try {
					mDesktop.setBusy (true);
					proteinInfo=DBTools.retrieveProteinInfo (protein, 
								mExperiment.getProteinsInfo(), mExperiment.
								getDb(), mConfig.mURLRetry);
					((MascotScan)mParent).updateMenu();
					proteinSeq=proteinInfo.getSequence();
					// A successful retrieval leaves the loop directly, skipping any further
					// dialog.
					break;
				}
				catch (MScanException mse) {
					//remove busy icon and wait for user answer
					mDesktop.setBusy (false);
					// The busy state is cleared before the dialog so the desktop is not left busy
					// while waiting for the answer.
					op=JOptionPane.showInternalOptionDialog
									(mDesktop, mse.toString(), mParent.getAppName()+" error", 
									JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, 
									null, new String [] {"Retry", "Cancel"}, "Cancel");
				}
			}
		}
		//set normal status
		mDesktop.setBusy (false);

		// The result is null when protein is null or when the user gave up after an error.
		return proteinSeq;
	}

	/** Lays out the content of the current instance.
	@return		true if lay out completed correctly, false if resulting table is empty
	*/
	public boolean doGui() {

		// False means the panel was built with zero rows. In that case nothing is added to the
		// content pane and no popup, listener or title is set.
		boolean done=true;

		//populate the table panel
		mTablePanel=new PeptidesTablePanel (this);
		//check that resulting table is not empty
		if (mTablePanel.getTable().getRowCount()==0)
			done=false;
		//else add the panel to the content pane
		else {
			getContentPane().add (mTablePanel);

			//set popup menu
			setPopupMenu();
			//listen to component events
			addComponentListener (this);
			//set title
			setTitle();
			//set default close operation
			setDefaultCloseOperation (JInternalFrame.DISPOSE_ON_CLOSE);
		}

		return done;
	}

	/** Sets popup menu. */
	public void setPopupMenu() {

		// The whole menu is rebuilt on each call, and the panel's popup reference is replaced as
		// well, so older menu items are no longer reachable.
		mPopupMenu=new JPopupMenu();
		mTablePanel.mPopupMenu=mPopupMenu;
		
		//view menu
		JMenu viewSubmenu=new JMenu ("View...");
		mPopupMenu.add (viewSubmenu);
		//charge-relative submenu
		JMenu chargeSubmenu=new JMenu ("Charge...");
		viewSubmenu.add (chargeSubmenu);
		ButtonGroup group=new ButtonGroup();
		JRadioButtonMenuItem radioMenuItem=new JRadioButtonMenuItem ("Neutral");
		radioMenuItem.addActionListener (this);
		radioMenuItem.setSelected (true);
		group.add (radioMenuItem);
		chargeSubmenu.add (radioMenuItem);
		radioMenuItem=new JRadioButtonMenuItem ("+1");
		radioMenuItem.addActionListener (this);
		group.add (radioMenuItem);
		chargeSubmenu.add (radioMenuItem);
		radioMenuItem=new JRadioButtonMenuItem ("+2");
		radioMenuItem.addActionListener (this);
		group.add (radioMenuItem);
		chargeSubmenu.add (radioMenuItem);
		radioMenuItem=new JRadioButtonMenuItem ("+3");
		radioMenuItem.addActionListener (this);
		group.add (radioMenuItem);
		chargeSubmenu.add (radioMenuItem);
		radioMenuItem=new JRadioButtonMenuItem ("+4");
		radioMenuItem.addActionListener (this);
		group.add (radioMenuItem);
		chargeSubmenu.add (radioMenuItem);
		viewSubmenu.addSeparator();
		//score submenu
		group=new ButtonGroup();
		viewSubmenu.add (getScoresMenu (group, this, mTablePanel.mViewMode, mTablePanel.mViewScoreMode)); 
		//exp. m/z submenu
		radioMenuItem=new JRadioButtonMenuItem ("Exp. m/z");
		radioMenuItem.addActionListener (this);
		if (mTablePanel.mViewMode==1)
			radioMenuItem.setSelected (true);
		group.add (radioMenuItem);
		viewSubmenu.add (radioMenuItem);
		//RT submenu
		radioMenuItem=new JRadioButtonMenuItem ("RT");
		if (mTablePanel.mViewMode==2)
			radioMenuItem.setSelected (true);
		radioMenuItem.addActionListener (this);
		group.add (radioMenuItem);
		viewSubmenu.add (radioMenuItem);
		//queries number submenu
		radioMenuItem=new JRadioButtonMenuItem ("Queries #");
		if (mTablePanel.mViewMode==3)
			radioMenuItem.setSelected (true);
		radioMenuItem.addActionListener (this);
		group.add (radioMenuItem);
		viewSubmenu.add (radioMenuItem);
		viewSubmenu.addSeparator();
		//iTRAQ ratios
		mITraqSubmenu=new JMenu ("iTRAQ");
		viewSubmenu.add (mITraqSubmenu);
		viewSubmenu.addSeparator();
		//columns submenu
		JMenu columnsSubmenu=new JMenu ("Columns...");
		viewSubmenu.add (columnsSubmenu);
		//proteins column checkbox menu item
		JCheckBoxMenuItem checkMenuItem=
							new JCheckBoxMenuItem ("Proteins column");
		// Column check states come from the stored configuration rather than from what the panel
		// currently shows.
		checkMenuItem.setSelected (mConfig.mPeptidesTableViewProteins);
		checkMenuItem.addActionListener (this);
		columnsSubmenu.add (checkMenuItem);
		//start-end column checkbox menu item
		checkMenuItem=new JCheckBoxMenuItem ("Start-End column");
		//enable only if protein is available
		if (mProtein==null || mProtein.getId().equals("N/A"))
			checkMenuItem.setEnabled (false);
		checkMenuItem.setSelected (mConfig.mPeptidesTableViewStartEnd);
		checkMenuItem.addActionListener (this);
		columnsSubmenu.add (checkMenuItem);
		//mass column checkbox menu item
		checkMenuItem=new JCheckBoxMenuItem ("Mass column");
		checkMenuItem.setSelected (mConfig.mPeptidesTableViewMass);
		checkMenuItem.addActionListener (this);
		columnsSubmenu.add (checkMenuItem);
		//RT pred. column menu item
		checkMenuItem=new JCheckBoxMenuItem ("Pred. RT column");
		checkMenuItem.setSelected (mConfig.mPeptidesTableViewRtPred);
		checkMenuItem.addActionListener (this);
		columnsSubmenu.add (checkMenuItem);
		//pI column checkbox menu item
		checkMenuItem=new JCheckBoxMenuItem ("pI column");
		checkMenuItem.setSelected (mConfig.mPeptidesTableViewIp);
		checkMenuItem.addActionListener (this);
		columnsSubmenu.add (checkMenuItem);

		//sort menu
		JMenu sortSubmenu=new JMenu ("Sort by...");
		mPopupMenu.add (sortSubmenu);
		// A fresh group keeps sort choices independent of view choices, and one sort item can be
		// selected across all sort submenus.
		group=new ButtonGroup();
		//sample submenu
		radioMenuItem=new JRadioButtonMenuItem ("Sample");
		radioMenuItem.addActionListener (this);
		if (mTablePanel.mSortMode==0)
			radioMenuItem.setSelected (true);
		group.add (radioMenuItem);
		sortSubmenu.add (radioMenuItem);
		sortSubmenu.addSeparator();
		//sequence submenu
		radioMenuItem=new JRadioButtonMenuItem ("Sequence");
		radioMenuItem.addActionListener (this);
		if (mTablePanel.mSortMode==1)
			radioMenuItem.setSelected (true);
		group.add (radioMenuItem);
		sortSubmenu.add (radioMenuItem);
		//sequence length submenu
		radioMenuItem=new JRadioButtonMenuItem ("Sequence length");
		radioMenuItem.addActionListener (this);
		if (mTablePanel.mSortMode==7)
			radioMenuItem.setSelected (true);
		group.add (radioMenuItem);
		sortSubmenu.add (radioMenuItem);
		//protein submenu
		radioMenuItem=new JRadioButtonMenuItem ("Protein");
		radioMenuItem.addActionListener (this);
		if (mTablePanel.mSortMode==10)
			radioMenuItem.setSelected (true);
		group.add (radioMenuItem);
		sortSubmenu.add (radioMenuItem);
		//protein sequence submenu
		radioMenuItem=new JRadioButtonMenuItem ("Prot. sequence");
		radioMenuItem.addActionListener (this);
		//enable only if protein is available
		if (mProtein==null || mProtein.getId().equals("N/A"))
			radioMenuItem.setEnabled (false);
		else if (mTablePanel.mSortMode==2)
			radioMenuItem.setSelected (true);
		group.add (radioMenuItem);
		sortSubmenu.add (radioMenuItem);
		sortSubmenu.addSeparator();
		//mass submenu
		radioMenuItem=new JRadioButtonMenuItem ("Mass");
		radioMenuItem.addActionListener (this);
		if (mTablePanel.mSortMode==3)
			radioMenuItem.setSelected (true);
		group.add (radioMenuItem);
		sortSubmenu.add (radioMenuItem);
		//predicted RT submenu
		radioMenuItem=new JRadioButtonMenuItem ("Predicted RT");
		radioMenuItem.addActionListener (this);
		if (mTablePanel.mSortMode==9)
			radioMenuItem.setSelected (true);
		group.add (radioMenuItem);
		sortSubmenu.add (radioMenuItem);
		//pI submenu
		radioMenuItem=new JRadioButtonMenuItem ("pI");
		radioMenuItem.addActionListener (this);
		if (mTablePanel.mSortMode==8)
			radioMenuItem.setSelected (true);
		group.add (radioMenuItem);
		sortSubmenu.add (radioMenuItem);
		sortSubmenu.addSeparator();
		//score submenu
		JMenu sortScoreSubmenu=new JMenu ("Scores...");
		sortSubmenu.add (sortScoreSubmenu);
		//mean score submenu
		radioMenuItem=new JRadioButtonMenuItem ("Mean score");
		radioMenuItem.addActionListener (this);
		if (mTablePanel.mSortMode==5)
			radioMenuItem.setSelected (true);
		group.add (radioMenuItem);
		sortScoreSubmenu.add (radioMenuItem);
		//q-value
		radioMenuItem=new JRadioButtonMenuItem ("Mean q-value");
		radioMenuItem.addActionListener (this);
		if (mTablePanel.mSortMode==6)
			radioMenuItem.setSelected (true);		
		group.add (radioMenuItem);
		sortScoreSubmenu.add (radioMenuItem);		
		//PEP
		radioMenuItem=new JRadioButtonMenuItem ("Mean PEP");
		radioMenuItem.addActionListener (this);
		if (mTablePanel.mSortMode==11)
			radioMenuItem.setSelected (true);		
		group.add (radioMenuItem);
		sortScoreSubmenu.add (radioMenuItem);
		//queries number
		radioMenuItem=new JRadioButtonMenuItem ("Mean queries #");
		radioMenuItem.addActionListener (this);
		if (mTablePanel.mSortMode==12)
			radioMenuItem.setSelected (true);
		group.add (radioMenuItem);
		sortSubmenu.add (radioMenuItem);		
		//mean RT submenu
		radioMenuItem=new JRadioButtonMenuItem ("Mean RT");
		radioMenuItem.addActionListener (this);
		if (mTablePanel.mSortMode==4)
			radioMenuItem.setSelected (true);
		group.add (radioMenuItem);
		sortSubmenu.add (radioMenuItem);
		mPopupMenu.addSeparator();
		
		//list menu item
		JMenu listSubmenu=new JMenu ("List...");
		mPopupMenu.add (listSubmenu);
		//queries list
		listSubmenu.add (MScanGuiTools.createMenuItem ("Queries", this));
		//proteins list
		listSubmenu.add (MScanGuiTools.createMenuItem ("Proteins", this));
		//families list
		listSubmenu.add (MScanGuiTools.createMenuItem ("Prot. families", this));
		//peptide info menu item
		mPopupMenu.add (MScanGuiTools.createMenuItem ("Peptide info", this));
		//remove menu item
		mPopupMenu.add (MScanGuiTools.createMenuItem ("Remove", this));
		mPopupMenu.addSeparator();
		//save menu item
		mPopupMenu.add (MScanGuiTools.createMenuItem ("Save", this));
		mPopupMenu.addSeparator();
		//close menu item
		mPopupMenu.add (MScanGuiTools.createMenuItem ("Close", this));
	}

	/** Returns a reference to the submenu relative to score view depending on parameters.
	@param	group		button group for radio buttons in the menu
	@param	listener	action listener to associate to menu items
	@param	viewMode	current view mode
	@param	scoreMode	current score mode
	@return			scores submenu
	*/
	protected static JMenu getScoresMenu (ButtonGroup group, ActionListener listener, 
																int viewMode, int scoreMode) {

		int i=0;
		JMenu submenu=new JMenu ("Scores...");
		String [] names=DbEngineScoring.getScoreNames (true);
		// Score labels come from DbEngineScoring.getScoreNames, and actionPerformed recognises
		// them through getScoreIndex. Both sides must agree on the names.
		JRadioButtonMenuItem radioMenuItem=null;

		for (; i<names.length; i++) {
			radioMenuItem=new JRadioButtonMenuItem (names[i]);
			radioMenuItem.addActionListener (listener);
			// A score item is preselected only in score view (mode 0) and only when its index
			// matches scoreMode.
			if (viewMode==0 && scoreMode==
															DbEngineScoring.getScoreIndex (names[i]))
				radioMenuItem.setSelected (true);
			group.add (radioMenuItem);
			submenu.add (radioMenuItem);
		}

		return submenu;
	}

	/** Modifies the title with dataset. */
	public void setTitle() {

		StringBuffer frameTitle=null;

		//construct frame title
		frameTitle=new StringBuffer ("Peptides list ");
		//if no title is given, use protein accession or all proteins
		if (mTitleString==null || mTitleString.length()==0)
			mTitleString=mProtein!=null?mProtein.getId():"all proteins";
			//append title if any
		if (mTitleString!=null && mTitleString.length()!=0) {
			// With no given title and no protein, the result is "Peptides list  (all proteins): "
			// followed by the object title.
			frameTitle.append (" (");
			frameTitle.append (mTitleString);
			frameTitle.append (")");
		}

		frameTitle.append (": ");
		frameTitle.append (getObjectTitle());

		//set title
		super.setTitle (frameTitle.toString());
	}

}
