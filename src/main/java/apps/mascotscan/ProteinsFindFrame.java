/*
 * Lets the user search the proteins of the currently selected group and sample for a text, either
 * in one field or in all fields, and optionally only for exact matches. Pressing Find builds a
 * ProteinsFindConfig from the widgets, hides the dialog, activates the glass panel and starts a
 * ProteinsFindWorker, which calls back into workerFinished when it ends. If proteins were found,
 * the dialog closes and they open in a ProteinsTableFrame; otherwise a warning is shown. mGroup
 * and mSample must be set by updateIndex before a search, because findProteins reads them to pick
 * the samples the worker scans.
 */
package apps.mascotscan;

import apps.mascotscan.tables.ProteinsTableFrame;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.threads.MScanWorker;

public final class ProteinsFindFrame extends MScanInternalDialogFrame implements MScanWorkerListener
{
	
	/**
	 * Copied from the owning application in the constructor; findProteins asks it for the samples
	 * of the selected group and sample.
	 */
	protected Experiment mExperiment = null;
	/**
	 * Group and sample indices of the experiment frame selection, filled by updateIndex; -1 until
	 * then, and handed as a pair to the result table.
	 */
	protected int mGroup = -1;
	protected int mSample = -1;
	protected MascotScanConfig mConfig = null;
	
	private JTextField mTextEdit = null;
	/**
	 * Its selected index becomes the search mode, so the order of ProteinsFindConfig.MODE_STR must
	 * match the mode numbers that ProteinsFindWorker.checkProtein tests.
	 */
	private JComboBox mModeCombo = null;
	private JCheckBox mExactMatchCheck = null;
	
	
	
	
	public ProteinsFindFrame(MScanDesktop desktop)
	{
		super(desktop,"Find proteins",false, true, false, false, false, true);
	
		// mParent is cast to MascotScan, so constructing this dialog under any other parent type
		// throws a ClassCastException.
		mExperiment = ((MascotScan)mParent).mExperiment;
		mConfig = ((MascotScan)mParent).mConfig;
		 
		doGui();

		// Runs after doGui so the selection and the window title are set before the user can press
		// Find.
		updateIndex();

		setFrameIcon(MScanGuiTools.getImageIcon("search"));
		
		mHelpString = "prot_find";
	}
	
	
	
	
	public void actionPerformed(ActionEvent evt) 
	{
		// Every other command, including Cancel and the combo box's own action events, goes to the
		// superclass handler.
		if (evt.getActionCommand().equals("Find")) findProteins();
		else super.actionPerformed(evt);
	}
	
	
	//
	// WorkerListener Interface
	//
	public void workerError(MScanWorker worker, MScanException mse){}
	
	
	/**
	 * The worker is cast to ProteinsFindWorker, so this listener must only be registered on that
	 * type. The hash values are copied into a Vector in the map's insertion order, which is the
	 * order matches were first found.
	 */
	public void workerFinished(MScanWorker worker) 
	{
		HashMap<String,MsMsProteinHit> proteinsHash = null;

		// check proteins
		if ((proteinsHash = ((ProteinsFindWorker)worker).getProteinsHash())!=null && proteinsHash.size()>0)
		{	
			closeDialog();
			
			MScanTableFrameWorker.createTable(mParent,
											  new ProteinsTableFrame(this.mDesktop,
													  		new int[]{mGroup,mSample},
															new Vector<MsMsProteinHit>(proteinsHash.values()),
															"search results"));

		}
		else
		{
			JOptionPane.showInternalMessageDialog(this.mDesktop,"No proteins matching the criteria found.","Find peptides", JOptionPane.WARNING_MESSAGE);	 
		}
		
	}
	
	
	
	
	
	private void findProteins()
	{
		ProteinsFindConfig config = null;
		ProteinsFindWorker worker = null;
		
		// check and get config
		if ((config=getConfig()).mSequences[0].length()==0)
		{	
			// setVisible
			this.setVisible(false);
			mGlassPanel.deactivate();
			JOptionPane.showInternalMessageDialog(this.mDesktop,"String not selected", this.mParent.getAppName() + " error",JOptionPane.ERROR_MESSAGE);
			setFrame();
			this.setVisible(true);
			return;
		}
		
		// set setVisible
		this.setVisible(false);
		// The dialog is hidden and the glass panel activated before the worker starts, so the user
		// cannot change anything while it searches; the worker's finished releases the panel.
		mGlassPanel.activate(true);
		
		// start thread worker
		worker = new ProteinsFindWorker(this.mParent,this.mExperiment.getSamples(mGroup,mSample),config);
		worker.addWorkerListener(this);
		worker.setDialogFrame(this);
		// The 0–100 range matches the worker, which adds 100 divided by the total protein count
		// for each protein it checks.
		worker.mStatusBar.setRange(0,100);
		worker.mStatusBar.setStatus("Searching proteins...", 0);
		worker.start();
	}
	
	
	private ProteinsFindConfig getConfig()
	{
		ProteinsFindConfig config = new ProteinsFindConfig();
	
		// get configuration
		config.mMode = mModeCombo.getSelectedIndex();
		// Lower-cased here because the worker lower-cases each protein field and compares it
		// against this string unchanged; for example "P12345 " becomes "p12345".
		config.mSequences = new String[]{mTextEdit.getText().trim().toLowerCase()};
		config.mExactMatches = mExactMatchCheck.isSelected();
		
		return config;
	}
	
	
	
	
	public void updateIndex() 
	{
		int[] index = null;
		
		// get current selection
		index = this.mDesktop.getExperimentFrame().getSelection();
		mGroup = index[0];
		mSample = index[1];
		
		setTitle(SampleTools.getFrameTitle("Find proteins: ",this.mExperiment,mGroup,mSample));
	}

	
	
	private void doGui()
	{
		JPanel mainPanel;
		JPanel settingsPanel;
		JPanel commandPanel;
		JPanel subpanel;
		JLabel label;
		
		
		// settings
		settingsPanel = MScanGuiTools.createBoxLayoutYPanel("Settings:");
		
			// find string
			subpanel = MScanGuiTools.createBoxLayoutXPanel(320,25);
			settingsPanel.add(subpanel);
			subpanel.add(Box.createRigidArea(new Dimension(5,20)));
			// label
			MScanGuiTools.setSize(label = new JLabel("Find string:"),75,20);
			subpanel.add(label);
			mTextEdit = new JTextField();
			MScanGuiTools.setSize(mTextEdit,235,20);
			subpanel.add(mTextEdit);

			
			// search mode and exact matches
			subpanel = MScanGuiTools.createBoxLayoutXPanel(320,25);
			settingsPanel.add(subpanel);
			subpanel.add(Box.createRigidArea(new Dimension(5,20)));
			// label
			MScanGuiTools.setSize(label = new JLabel("Search in:"),75,20);
			subpanel.add(label);
			mModeCombo = new JComboBox(ProteinsFindConfig.MODE_STR);
			MScanGuiTools.forceHeavyWeight(mModeCombo);
			MScanGuiTools.setSize(mModeCombo,100,20);
			// Combo box events reach actionPerformed but do not match "Find", so they fall through
			// to the superclass.
			mModeCombo.addActionListener(this);
			subpanel.add(mModeCombo);
			subpanel.add(Box.createRigidArea(new Dimension(5,20)));
			mExactMatchCheck = new JCheckBox("Only exact matches");
			MScanGuiTools.setSize(mExactMatchCheck,130,20);
			subpanel.add(mExactMatchCheck);
		
		
		// command
		commandPanel = MScanGuiTools.createButtonsPanel(mDefaultButton = new JButton("Find"),
				new JButton("Cancel"),
				this); 
  
		
		// main
		mainPanel = MScanGuiTools.createBoxLayoutYPanel();
		mainPanel.add(settingsPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(commandPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		getContentPane().add(mainPanel);
		
		setFrame();
	}
	
	
	
	public void updateLookAndFeel()
	{
		SwingUtilities.updateComponentTreeUI(this);
		// Packs again because component sizes can change with the new look and feel.
		pack();
	}  
	
}
