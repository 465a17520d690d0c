package apps.mascotscan.tables;

import apps.mascotscan.MascotScan;
import apps.mascotscan.MascotScanConfig;
import apps.mascotscan.plots.RtNormalizationPlotFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.tables.MScanTableFrame;
import ixvevo.ui.tables.MScanTablePanel;

/**
 * Internal frame listing peptides common to samples, placed to the right of its
 * RtNormalizationPlotFrame.
 */
public final class PeptidesCommonTableFrame extends MScanTableFrame implements ActionListener
{
	protected Experiment mExperiment = null;
	protected MascotScanConfig mConfig = null;
	
	// parent plot frame
	protected RtNormalizationPlotFrame mParentFrame = null;

	// table panel
	private PeptidesCommonTablePanel mTablePanel = null;
	
	/*
	 * A common table is not updated.
	 */
	@Override
	public void updateTable() { }
	
	/*
	 * A common table has no update of column names.
	 */
	@Override
	public void updateNames() { }
	
	/*
	 * Set location of frame.
	 */
	@Override
	public void setLocation()
	{
		// location starts right after the parent plot frame
		super.setLocation(mParentFrame.getLocation().x + mParentFrame.getSize().width, 0);		
	}
	
	/**
	 * Constructor for the class.
	 * @param desktop - desktop in which the table is created
	 * @param parent - parent plot frame
	 */
	public PeptidesCommonTableFrame(MScanDesktop desktop, RtNormalizationPlotFrame parent)
	{
		super(desktop, "Common peptides list", true, false, true, true);
		
		// assign parent frame
		mParentFrame = parent;
		
		// get pointer to configuration parameters
		mConfig = ((MascotScan) mParent).mConfig;
		// mParent must be a MascotScan for these casts.
		mExperiment = ((MascotScan) mParent).mExperiment;
		
		// mark frame as hidden
		mIsHidden = true;

		// do frame
		doGui();
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Score names are matched first, so a score named like a later command would take
		// precedence. Commands matched by no branch, such as Save, Close and the sort items, go to
		// super.
		int scoreIndex = -1;
		
		// get score index from the DbEngineScoring class
		if((scoreIndex = DbEngineScoring.getScoreIndex(e.getActionCommand())) != -1)
		{
			// set view mode to show score
			mTablePanel.setViewMode(0, scoreIndex);
		}
		else if (e.getActionCommand().equals("RT"))
		{
			// RT selects view mode 2 and Exp. m/z selects mode 1. Scores use mode 0 with their
			// score index.
			mTablePanel.setViewMode(2, 0);			
		}
		else if (e.getActionCommand().equals("Exp. m/z"))
		{
			mTablePanel.setViewMode(1, 0);			
		}
		else if (e.getActionCommand().equals("Neutral"))
		{	
			// The charge value is 0 for Neutral and n for +n.
			mTablePanel.setViewCharge(0);						
		}
		else if (e.getActionCommand().equals("+1"))
		{
			mTablePanel.setViewCharge(1);
		}
		else if (e.getActionCommand().equals("+2"))
		{
			mTablePanel.setViewCharge(2);
		}
		else if (e.getActionCommand().equals("+3"))
		{
			mTablePanel.setViewCharge(3);
		}
		else if (e.getActionCommand().equals("+4"))
		{
			mTablePanel.setViewCharge(4);
		}
		else
		{
			super.actionPerformed(e);
		}
	}
	
	@Override
	public MScanTablePanel getTablePanel() { return mTablePanel; }
	
	/**
	 * Set common peptides list to table.
	 * @param peptides
	 * @param normMode
	 */
	public void setList(Vector<MsMsPeptideHit[]> peptides, int normMode)
	{
		// set list
		mTablePanel.setList(peptides, normMode);
		
		// set window size
		this.setSize();
	}
	
	/**
	 * Set selected peptides for table.
	 * @param selectedRows
	 */
	public void setSelectedPeptides(int[] selectedRows)
	{
		// set selected peptides
		mTablePanel.setSelectedPeptides(selectedRows);
	}

	/**
	 * Create frame GUI.
	 */
	@Override
	public boolean doGui()
	{
		// Returns false and leaves the frame unshown and off the desktop when the table has no
		// rows.
		boolean done = true;
	
		// create new peptides summary table
		mTablePanel = new PeptidesCommonTablePanel(this);

		// check if table has at least one row
		if(mTablePanel.getTable().getRowCount() == 0)
		{
			done = false;
		}
		else
		{
			// create popup menu
			setPopupMenu();
			
			// add component listener
			addComponentListener(this);
			
			// assign popup menu
			mTablePanel.mPopupMenu = mPopupMenu;
			
			// add table to frame
			getContentPane().add(mTablePanel);
			
			// ignore close button
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	
			// set location
			setLocation();
			
			// set frame to be visible
			setVisible(true);
			
			// add internal frame to desktop
			mDesktop.add(this);
			
			// set first table
			toFront();
			
			// A vetoed selection is ignored; the frame stays open either way.
			try
			{
				// select frame
				setSelected(true);
			}
			catch(Exception e)
			{
				// nothing
			}			
		}	
		
		return done;
	}
	
	/**
	 * Set popup menu.	
	 * Clears previous configuration and generates a new one. 
	 */
	public void setPopupMenu()
	{
		// Item action commands default to their text, which actionPerformed matches, so renaming
		// an item changes its behavior.
		JMenuItem menuItem;
		ButtonGroup group;
		JRadioButtonMenuItem mrb;
		
		// create popup
		mPopupMenu = new JPopupMenu();
		
		// VIEW SUBMENU for changing view properties
		JMenu viewMenu = new JMenu("View...");
		mPopupMenu.add(viewMenu);
		
		// Charge submenu
		JMenu chargeMenu = new JMenu("Charge...");
		viewMenu.add(chargeMenu);
		
		// add radio buttons group for charge
		group = new ButtonGroup();
		
		// push button for neutral charge
		mrb = new JRadioButtonMenuItem("Neutral");
		mrb.addActionListener(this);
		mrb.setSelected(true);
		group.add(mrb);
		chargeMenu.add(mrb);

		chargeMenu.addSeparator();
		
		// push button for positive charge 1
		mrb = new JRadioButtonMenuItem("+1");
		mrb.addActionListener(this);
		group.add(mrb);
		chargeMenu.add(mrb);
		
		// push button for positive charge 2
		mrb = new JRadioButtonMenuItem("+2");
		mrb.addActionListener(this);
		group.add(mrb);
		chargeMenu.add(mrb);
	
		// push button for positive charge 3
		mrb = new JRadioButtonMenuItem("+3");
		mrb.addActionListener(this);
		group.add(mrb);
		chargeMenu.add(mrb);

		// push button for positive charge 4
		mrb = new JRadioButtonMenuItem("+4");
		mrb.addActionListener(this);
		group.add(mrb);
		chargeMenu.add(mrb);

		// add separator
		viewMenu.addSeparator();

		// scores submenu
		group = new ButtonGroup();
		// This reads mTablePanel, so it must run after the panel is created in doGui. Score items
		// share a group with Exp. m/z and RT so only one view mode is checked.
		viewMenu.add(PeptidesTableFrame.getScoresMenu(group, this, mTablePanel.mViewMode, mTablePanel.mViewScoreMode));

		// push button for experimental m/z
		mrb = new JRadioButtonMenuItem("Exp. m/z");
		mrb.addActionListener(this);
		group.add(mrb);
		viewMenu.add(mrb);

		// push button for RT
		mrb = new JRadioButtonMenuItem("RT");
		mrb.setSelected(true);
		mrb.addActionListener(this);
		group.add(mrb);
		viewMenu.add(mrb);
		
		// SORT by SUBMENU
		JMenu sortMenu = new JMenu("Sort by...");
		mPopupMenu.add(sortMenu);
		// The sort items stay disabled, and their commands would fall through to
		// super.actionPerformed.
		sortMenu.setEnabled(false);
		
		// add radio buttons group
		group = new ButtonGroup();
		// push button	for peptide sequence
		mrb = new JRadioButtonMenuItem("Pep. sequence");
		mrb.addActionListener(this);
		group.add(mrb);
		sortMenu.add(mrb);
		// push button	for mass
		mrb = new JRadioButtonMenuItem("Mass");
		mrb.addActionListener(this);
		group.add(mrb);
		sortMenu.add(mrb);
		// push button	for RT
		mrb = new JRadioButtonMenuItem("Mean RT");
		mrb.addActionListener(this);
		group.add(mrb);
		sortMenu.add(mrb);
		// push button for score
		mrb = new JRadioButtonMenuItem("Mean score");
		mrb.addActionListener(this);
		group.add(mrb);
		sortMenu.add(mrb);
		mPopupMenu.addSeparator();
	
		// push button for saving table
		menuItem = new JMenuItem("Save");
		menuItem.addActionListener(this);
		mPopupMenu.add(menuItem);

		mPopupMenu.addSeparator();
		
		// push button for CLOSE
		menuItem = new JMenuItem("Close");
		menuItem.addActionListener(this);
		mPopupMenu.add(menuItem);
	}
}
