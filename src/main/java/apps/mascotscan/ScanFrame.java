/*
 * Shows a dialog that edits the scan settings in the parent MascotScan's configuration and then
 * starts a background scan. The constructor takes the experiment and config from the parent,
 * builds two tabs of widgets seeded from mConfig.mScanConfig, and reads the experiment frame's
 * selection to choose whether one sample, one group or the whole experiment is scanned. Pressing
 * Scan hides the dialog, copies the widget states back into mConfig.mScanConfig through getConfig,
 * and starts a ScanWorker. The worker reads this frame's experiment, group and sample fields and
 * the shared configuration. The assignment score checkbox and combo both route through changeGui
 * to keep the threshold widgets consistent.
 */
package apps.mascotscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;

/**
 * Scan parameters window.
 */
public final class ScanFrame extends MScanInternalDialogFrame implements ActionListener {

	/** utils */
	protected Experiment mExperiment = null;	
	/**
	 * Group and sample indexes from the experiment frame's selection, where -1 means nothing is
	 * selected at that level. updateIndex sets them, and ScanWorker copies them when it is built.
	 */
	protected int mGroup = -1;
	protected int mSample = -1;
	/**
	 * Shared with the parent MascotScan, so values written by getConfig are what the worker later
	 * scans with.
	 */
	protected MascotScanConfig mConfig = null;
	
	/** model parameters GUI */
	private MScanNumberEdit mAssignmentScoreEdit = null;
	private JComboBox mAssignmentScoreCombo = null;
	private JCheckBox mAssignmentScoreCheck = null;
	private JCheckBox mNotAssignedMassesCheck = null;

	/**
	 * Holds "None" and the two iTraq names, in that order.
	 */
	private JComboBox mLabellingCombo = null;
	
	/** advanced parameters GUI */
	private JCheckBox mUpdateMassCheck = null;
	private JCheckBox mUpdateRtCheck = null;
	private JCheckBox mUpdateIpCheck = null;
	private JCheckBox mReadSpectraCheck = null;
	private JCheckBox mSortPeptidesCheck = null;
	private JCheckBox mSortProteinsCheck = null;
	

	/**
	 * Constructor. Creates scan parameters window.
	 * @param desktop desktop identifier
	 */	
	public ScanFrame(MScanDesktop desktop){
		
		super(desktop,"Scan",false,true,false,false,false,false);
		
		// Both casts require that this frame's parent is a MascotScan.
		mExperiment = ((MascotScan)mParent).mExperiment;
		mConfig = ((MascotScan)mParent).mConfig;
		
		// Must run after mExperiment and mConfig are set, because the widgets take their initial
		// states from them.
		doGui();											// creates GUI
		setFrameIcon(MScanGuiTools.getImageIcon("go16"));
		// Sets the scan scope and the window title from the current selection.
		updateIndex();
		
		mHelpString = "scan";								// help instruction
		
	}
	
	/**
	 * Handles buttons pressed.  
	 * @param evt event to be handled
	 */
	public void actionPerformed(ActionEvent evt){

		// accepted -> scan
		if(evt.getActionCommand().equals("Scan"))
			scan();	
		
		// assignment score checkbox or combo
		else if(evt.getSource() == mAssignmentScoreCheck ||
				evt.getSource() == mAssignmentScoreCombo)
			changeGui();												// changes GUI
		
		else super.actionPerformed(evt);	
		
	}
	
	/** Scans spectra and wait for results.
	 */
	private void scan(){

		ScanWorker worker = null;						// worker thread identifier
		
		// The dialog is only hidden here; the worker closes it through closeDialog once the scan
		// finishes.
		setVisible(false);															// hides scan parameters window
		mDesktop.setLogFrameVisible(true);											// shows log window
		mDesktop.prepareLogFrame(SampleTools.getFrameTitle("SCANNING SAMPLES: ",	// scanning title and...
				   	   								  mExperiment,				// experiment name...
					                                  mGroup,mSample)+"\n");	// group and sample names and new line
		
		// Must come before the worker is created, because the ScanWorker constructor takes its
		// progress area from mScanConfig.mProgressArea, which getConfig fills from the desktop log
		// area.
		getConfig();																				// gets scan configuration
		worker = new ScanWorker(this);													// gets worker
		worker.mGlassPanel.activate(true);												// glass panel ON						
		worker.mStatusBar.setRange(0,100);												// status bar range
		worker.mStatusBar.setStatus("Scanning...",0);									// status message
		worker.start();																	// starts working thread
		
	}

	
	/**
	 * Gets scan configuration.
	 */
	private void getConfig(){
		
		// Forced on every scan, whatever value the configuration held before.
		mConfig.mScanConfig.mProteinScoreThreshold = -1;						// protein score threshold
		
		// These retrieval flags are fixed to true on every scan and have no widget in this dialog.
		mConfig.mScanConfig.mSamePeptidesSet = true;							// gets same peptides set
		mConfig.mScanConfig.mNotAssignedPeptides = true;						// gets not assigned peptides
		mConfig.mScanConfig.mBelowThreshPeptides = true;						// gets below threshold peptides
		mConfig.mScanConfig.mGetIdentity = true;								// gets identity scores
		mConfig.mScanConfig.mGetMerge = true;									// gets below merge peptide scores
		
		mConfig.mScanConfig.mGetIntensity = true;								// gets precursor intensity	
		mConfig.mScanConfig.mGetPTMsPos = true;									// gets PTMs positions
		
		// With the filter unchecked the threshold becomes -100001 and the method -1. With it
		// checked and, say, combo index 2 and value 30, the threshold is 30 and the method is 2.
		mConfig.mScanConfig.mPeptideScoreThreshold = !mAssignmentScoreCheck.isSelected()?
													  -100001:mAssignmentScoreEdit.getValue();						// min peptide score
		mConfig.mScanConfig.mPeptideScoreMethod = !mAssignmentScoreCheck.isSelected()?
				  									  -1:mAssignmentScoreCombo.getSelectedIndex();					// score method	
		// The remaining flags copy their checkbox states one-to-one.
		mConfig.mScanConfig.mNotAssignedMasses = mNotAssignedMassesCheck.isSelected();

		mConfig.mScanConfig.mUpdateIp = mUpdateIpCheck.isSelected();			// updates precursor isoelectric point
		mConfig.mScanConfig.mUpdateRtPred = mUpdateRtCheck.isSelected();		// updates predicted retention time
		mConfig.mScanConfig.mUpdateMass = mUpdateMassCheck.isSelected();		// updates mass
		
		mConfig.mScanConfig.mReadSpectra = mReadSpectraCheck.isSelected();		// reads spectra
		mConfig.mScanConfig.mSortPeptides = mSortPeptidesCheck.isSelected();	// sort peptides
		mConfig.mScanConfig.mSortProteins = mSortProteinsCheck.isSelected();	// sort proteins

		// True when the combo shows either iTraq name. "None" gives false, and the iTraq
		// configuration is then cleared.
		mConfig.mScanConfig.mGetITraq = ((String)mLabellingCombo.getSelectedItem()).equals(iTraqConfig.ITRAQ_STR[0]) ||		// labelling method
										((String)mLabellingCombo.getSelectedItem()).equals(iTraqConfig.ITRAQ_STR[1]);
		if(mConfig.mScanConfig.mGetITraq){
			
			// A labelling already stored in the experiment wins over the combo and is copied.
			// Otherwise ITRAQ_STR[0] gives a 4-plex configuration and ITRAQ_STR[1] gives an 8-plex
			// one.
			if(mExperiment.isITraq())					// existing labelling method?
				 mConfig.mScanConfig.mITraqConfig = new iTraqConfig(mExperiment.getITraqConfig());	// get existing labelling method
			else mConfig.mScanConfig.mITraqConfig = ((String)mLabellingCombo.getSelectedItem()).equals(iTraqConfig.ITRAQ_STR[0])?	// selected labelling method
					                                 new iTraqConfig(4):new iTraqConfig(8);								// creates configuration
		}
		else mConfig.mScanConfig.mITraqConfig = null;
		
		mConfig.mScanConfig.mDb = mExperiment.getDb();					// database
		mConfig.mScanConfig.mProgressArea = mDesktop.getLogArea();		// log text area
		
		// Taken from the top-level MascotScan configuration, not from the scan sub-configuration.
		mConfig.mScanConfig.mDecoyProteinId = mConfig.mDecoyProteinId;	// decoy protein identifier
		
	}
	
	/**
	 * Creates GUI.
	 */
	private void doGui(){
		
		JPanel peptidesPanel;					// assignments filter panel
		JPanel labellingPanel;					// labelling panel
		JPanel settingsPanel;					// scan parameters panel

		JPanel advancedPanel;					// advanced parameters panel
		JPanel updatePanel;						// update panel
		JPanel readerPanel;						// MS/MS file reader panel
		BoxLayout box;							// box layout
		JPanel mainPanel;						// main panel
		JPanel commandPanel;					// command panel
		JTabbedPane tabPanel;					// tab panel
		
		JPanel subpanel = null;					// sub- panel 
		JLabel label = null;					// label

		// settings panel
		settingsPanel = new JPanel();
		// The settings tab stacks the assignments, quantitation and update boxes vertically.
		box = new BoxLayout(settingsPanel,BoxLayout.Y_AXIS);
		settingsPanel.setLayout(box);
		
		// assignments filter panel
		peptidesPanel = MScanGuiTools.createBoxLayoutYPanel("Assignments filter:");
		settingsPanel.add(peptidesPanel);
	
		// Score threshold
		peptidesPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(285,25));
	
			subpanel.add(Box.createRigidArea(new Dimension(3,20)));
			
			mAssignmentScoreCheck = new JCheckBox("Minimum value of");
			MScanGuiTools.setSize(mAssignmentScoreCheck,125,20);
			mAssignmentScoreCheck.addActionListener(this);
			subpanel.add(mAssignmentScoreCheck);
			// The selected index of this combo is passed on as the peptide score method in
			// getConfig and as the argument to getDefaultScoreThreshold.
			mAssignmentScoreCombo = new JComboBox(DbEngineScoring.getScoreNames(false));
			MScanGuiTools.setSize(mAssignmentScoreCombo,90,20);
			MScanGuiTools.forceHeavyWeight(mAssignmentScoreCombo);
			mAssignmentScoreCombo.addActionListener(this);
			subpanel.add(mAssignmentScoreCombo);

			subpanel.add(Box.createRigidArea(new Dimension(5,20)));

			// A stored threshold of -1 is shown as 0, and any other stored value is shown
			// unchanged. The allowed range is 0 to positive infinity.
			mAssignmentScoreEdit = new MScanNumberEdit((byte)0,
											 mConfig.mScanConfig.mPeptideScoreThreshold==-1?
											 0:mConfig.mScanConfig.mPeptideScoreThreshold,
											 0,Double.POSITIVE_INFINITY);
			MScanGuiTools.setSize(mAssignmentScoreEdit,60,20);
			subpanel.add(mAssignmentScoreEdit);
			
		// not assigned peptides masses
		peptidesPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(285,25));
			
			subpanel.add(Box.createRigidArea(new Dimension(3,20)));
			
			mNotAssignedMassesCheck = new JCheckBox("Include masses not assigned to sequences");
			// The checkbox starts from the stored setting, as the update and reader checkboxes
			// below also do.
			mNotAssignedMassesCheck.setSelected(mConfig.mScanConfig.mNotAssignedMasses);
			MScanGuiTools.setSize(mNotAssignedMassesCheck,285,20);
			subpanel.add(mNotAssignedMassesCheck);

		// labelling panel
		labellingPanel = MScanGuiTools.createBoxLayoutYPanel("Quantitation:");
		settingsPanel.add(labellingPanel);
		
		// labelling method combo
		labellingPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(285,25));
	
			subpanel.add(Box.createRigidArea(new Dimension(5,20)));
			
			MScanGuiTools.setSize(label = new JLabel("Labelling method:"),125,20);
			subpanel.add(label);
			
			// Starts at "None" and moves to 4-plex when the experiment or the previous scan
			// configuration is 4-plex. 8-plex is checked only if 4-plex did not match.
			mLabellingCombo = new JComboBox(new String[]{ "None", iTraqConfig.ITRAQ_STR[0], iTraqConfig.ITRAQ_STR[1] });
			mLabellingCombo.setSelectedItem("None");
			if(mExperiment.isITraq4Plex() ||				// label existing?
			   (mConfig.mScanConfig.mITraqConfig!=null && mConfig.mScanConfig.mITraqConfig.isITraq4Plex()))
				 mLabellingCombo.setSelectedItem(iTraqConfig.ITRAQ_STR[0]);		// use label type
			else if(mExperiment.isITraq8Plex() || 
					(mConfig.mScanConfig.mITraqConfig!=null && mConfig.mScanConfig.mITraqConfig.isITraq8Plex()))
				  mLabellingCombo.setSelectedItem(iTraqConfig.ITRAQ_STR[1]);
			mLabellingCombo.addActionListener(this);
			
			MScanGuiTools.setSize(mLabellingCombo,150,20);
			subpanel.add(mLabellingCombo);
			
			
		// update panel
		updatePanel = MScanGuiTools.createBoxLayoutYPanel("Update:");
		settingsPanel.add(updatePanel);

		// predicted retention time
		updatePanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(285,25));
		
			subpanel.add(Box.createRigidArea(new Dimension(3,20)));
			
			mUpdateRtCheck = new JCheckBox("Compute predicted retention time");
			mUpdateRtCheck.setSelected(mConfig.mScanConfig.mUpdateRtPred);
			MScanGuiTools.setSize(mUpdateRtCheck,285,20);
			subpanel.add(mUpdateRtCheck);

		// isolectric point
		updatePanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(285,25));
		
			subpanel.add(Box.createRigidArea(new Dimension(3,20)));
			
			mUpdateIpCheck = new JCheckBox("Compute isolectric point");
			mUpdateIpCheck.setSelected(mConfig.mScanConfig.mUpdateIp);
			MScanGuiTools.setSize(mUpdateIpCheck,285,20);
			subpanel.add(mUpdateIpCheck);

		// recalculate mass
		updatePanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(285,25));
		
			subpanel.add(Box.createRigidArea(new Dimension(3,20)));
			
			mUpdateMassCheck = new JCheckBox("Recalculate mass");
			mUpdateMassCheck.setSelected(mConfig.mScanConfig.mUpdateMass);
			MScanGuiTools.setSize(mUpdateMassCheck,285,20);
			subpanel.add(mUpdateMassCheck);

			
	    // advanced panel
		advancedPanel = MScanGuiTools.createBoxLayoutYPanel();
			
		// MS/MS file reader panel
		readerPanel = MScanGuiTools.createBoxLayoutYPanel("MS/MS file reader:");
		advancedPanel.add(readerPanel);

		// read spectra
		readerPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(285,25));
		
			subpanel.add(Box.createRigidArea(new Dimension(3,20)));
			
			mReadSpectraCheck = new JCheckBox("Read MS/MS spectra");
			mReadSpectraCheck.setSelected(mConfig.mScanConfig.mReadSpectra);
			MScanGuiTools.setSize(mReadSpectraCheck,285,20);
			subpanel.add(mReadSpectraCheck);

		// sort proteins
		readerPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(285,25));
		
			subpanel.add(Box.createRigidArea(new Dimension(3,20)));
			
			mSortProteinsCheck = new JCheckBox("Sort proteins by score");
			mSortProteinsCheck.setSelected(mConfig.mScanConfig.mSortProteins);
			MScanGuiTools.setSize(mSortProteinsCheck,285,20);
			subpanel.add(mSortProteinsCheck);

		// sort peptides
		readerPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(285,25));
		
			subpanel.add(Box.createRigidArea(new Dimension(3,20)));
			
			mSortPeptidesCheck = new JCheckBox("Sort peptides by score");
			mSortPeptidesCheck.setSelected(mConfig.mScanConfig.mSortPeptides);
			MScanGuiTools.setSize(mSortPeptidesCheck,285,20);
			subpanel.add(mSortPeptidesCheck);


		// command panel
		commandPanel = MScanGuiTools.createButtonsPanel(mDefaultButton = new JButton("Scan"),
											            new JButton("Close"),this);

		// main panel
		mainPanel = new JPanel();
		box = new BoxLayout(mainPanel,BoxLayout.Y_AXIS);
		mainPanel.setLayout(box);
		// The Settings and Advanced tabs are added in that order, followed by the Scan and Close
		// buttons.
		tabPanel = new JTabbedPane();
		tabPanel.add(settingsPanel,"Settings");
		tabPanel.add(advancedPanel,"Advanced");
		mainPanel.add(tabPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(commandPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		
		getContentPane().add(mainPanel);
		// Runs after every widget exists, because it reads the check and combo and replaces the
		// edit's value with the selected score's default threshold.
		changeGui();
		// Called once the content pane is filled, so the frame is set up with all its widgets in
		// place.
		setFrame();

	}
	
	
	/**
	 * Changes GUI status.
	 */
	private void changeGui(){
		
		// The combo and edit are only editable while the filter checkbox is selected.
		mAssignmentScoreCombo.setEnabled(mAssignmentScoreCheck.isSelected());			// enables/disables assignments filters 
		mAssignmentScoreEdit.setEnabled(mAssignmentScoreCheck.isSelected());
		// The value is reset on every checkbox or combo event, so switching the score method loses
		// any value the user typed.
		mAssignmentScoreEdit.setValue(DbEngineScoring.getDefaultScoreThreshold(mAssignmentScoreCombo.getSelectedIndex()));
		// Score index 5 is treated as a maximum bound, so the label reads "Maximum value of".
		// Every other index keeps "Minimum value of".
		mAssignmentScoreCheck.setText(mAssignmentScoreCombo.getSelectedIndex()==5?"Maximum value of":"Minimum value of");
		// Turning the filter on clears the not-assigned masses option, but turning it off does not
		// restore it.
		if(mAssignmentScoreCheck.isSelected())
			mNotAssignedMassesCheck.setSelected(false);
			
	}
	

	/**
	 * Updates look and feel.
	 */
	public void updateLookAndFeel(){
		
		// Re-applies the current look and feel to every child component, and pack then resizes the
		// frame to the new preferred sizes.
		SwingUtilities.updateComponentTreeUI(this);
		pack();
		
	}

	/**
	 * Updates index.
	 */
	public void updateIndex(){

		int[] index = null;
		String name = "";
		
		// Index 0 is the group and index 1 is the sample. For example, {2,-1} selects group 2, so
		// the whole group is scanned and the title shows its name.
		index = mDesktop.getExperimentFrame().getSelection();
		mGroup = index[0];
		mSample = index[1];
		// The sample is checked first, so the most specific selection names the window. With no
		// group either, the experiment name is used.
		if(mSample!=-1)
			name = mExperiment.getGroup(mGroup).getSample(mSample).getName();
		else if(mGroup!=-1)
			name = mExperiment.getGroup(mGroup).getName();
		else name = mExperiment.getName();
		
		setTitle("Scan: "+name);
		
	}

	
}
