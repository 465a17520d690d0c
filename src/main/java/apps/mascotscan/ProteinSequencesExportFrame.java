package apps.mascotscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ixvevo.MScanException;
import ixvevo.ms.db.DBRecord;
import ixvevo.ms.db.FastaRecord;
import ixvevo.ms.db.io.DBFileWriterConfig;
import ixvevo.ms.db.io.DBFileWriterWorker;
import ixvevo.ms.db.ui.FastaPanel;
import ixvevo.ms.db.ui.GenPeptPanel;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;
import ixvevo.ui.threads.MScanWorker;

/**
 * Frame element to export protein sequences.
 */
public final class ProteinSequencesExportFrame extends MScanInternalDialogFrame implements ActionListener, MScanPanelListener, MScanWorkerListener
{
	//variables//////////////////////////////////////////////////////////////////////////////////
	protected Experiment mExperiment = null;
	protected int mGroup    = -1;
	protected int mSample   = -1;
	protected MascotScanConfig mConfig = null;
	
	//list of database records
	private Vector<DBRecord> mRecords = null;
	
	//components variables
	private JComboBox mFormatCombo        = null;
	private JCheckBox mSelectedOnlyCheck  = null;
	private FastaPanel mFastaPanel        = null;
	private GenPeptPanel mGenPeptPanel    = null;
	
	
	//constructors///////////////////////////////////////////////////////////////////////////////
	/**
	 * Constructor.
	 */
	public ProteinSequencesExportFrame(MScanDesktop parent)
	{
		super(parent, "Export sequences", false, true, false, false, false, true);
		
		//get variables
		mExperiment = ((MascotScan)mParent).mExperiment;
		mConfig     = ((MascotScan)mParent).mConfig;
		
		//create the gui
		doGui();
		
		//set the frame icon
		setFrameIcon(MScanGuiTools.getImageIcon("export"));
		
		//set the config
		setConfig(mConfig.mDBWriterConfig);
		
		//update index
		updateIndex();
		
		//help page
		mHelpString = "prot_export_seq";
	}
	
	//event listener/////////////////////////////////////////////////////////////////////////////
	/**
	 * ActionListener.
	 */
	@Override
	public void actionPerformed(ActionEvent evt) 
	{
		// "Save" is matched by action command; the checkbox and combo are matched by source.
		// Everything else, such as Cancel, goes to the superclass.
		if (evt.getActionCommand().equals("Save")) saveRecords();
		else if (evt.getSource() == mSelectedOnlyCheck) updateIndex();
		else if (evt.getSource() == mFormatCombo) switchPanels(mFormatCombo.getSelectedIndex());
		else super.actionPerformed(evt);
	}
	
	/**
	 * MScanPanel listener, not used.
	 */
	@Override
	public void panelAction(JPanel source, ActionEvent evt)
	{

	}
	
	/**
	 * MScanPanel listener, not used.
	 */
	@Override
	public void panelResized(JPanel source)
	{

	}
	
	/**
	 * MScanPanel listener, not used.
	 */
	@Override
	public void panelDisabled(JPanel source) 
	{
		
	}
	
	/**
	 * MScanPanel listener, not used.
	 */
	@Override
	public void panelError(JPanel source, MScanException mse)
	{
	
	}
	
	//MScanWorker listener methods////////////////////////////////////////////////////////////////
	/**
	 * MScanWorker listener, called when the worker thread finish the assigned job.
	 */
	@Override
	public void workerFinished(MScanWorker source)
	{
		// Success and error paths both reset the status bar, drop the glass panel and close the
		// dialog.
		mParent.mStatusBar.resetStatus();
		//deactivate the glass panel
		mParent.mGlassPanel.deactivate(true);
		
		//show message
		JOptionPane.showInternalMessageDialog(mDesktop, "Number of sequences saved: " + ((DBFileWriterWorker)source).getSavedRecordsCount(), mParent.getAppName(), JOptionPane.INFORMATION_MESSAGE, null);
		
		//close dialog
		closeDialog();
	}
	
	/**
	 * MScanWorker listener, called when the worker thread raise an exception.
	 */
	@Override
	public void workerError(MScanWorker source, MScanException mse)
	{
		mParent.mStatusBar.resetStatus();
		//deactivate the glass panel
		mParent.mGlassPanel.deactivate(true);
		
		//show message
		JOptionPane.showInternalMessageDialog(mDesktop, mse.getMessage(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE, null);
		
		//close dialog
		closeDialog();
	}
	
	//public methods/////////////////////////////////////////////////////////////////////////////
	/**
	 * Sets records.
	 */
	public void setRecords(Vector<FastaRecord> records)
	{
		if (records != null)
		{
			// FastaRecords are copied into a DBRecord vector. A null argument leaves mRecords as
			// it was, so saving falls back to proteins from the experiment.
			mRecords = new Vector<DBRecord>(records.size());
			for (int i=0; i<records.size(); i++) mRecords.add(records.get(i));
			
			// Explicit records are written only as FASTA, index 0, matching the ".fa"/".fasta"
			// filter. The combo is disabled so GenPept cannot be chosen.
			mFormatCombo.setSelectedIndex(0);
			mFormatCombo.setEnabled(false);
		}
	}
	
	/**
	 * Sets a unique record.
	 */
	public void setRecord(FastaRecord rec)
	{
	    if (rec != null)
	    {
	        mRecords = new Vector<DBRecord>();
	        mRecords.add(rec);
	        
	        // Same lock to FASTA as in setRecords, for a single record.
	        mFormatCombo.setSelectedIndex(0);
        	mFormatCombo.setEnabled(false);
	    }
	}
	
	//private methods////////////////////////////////////////////////////////////////////////////
	/**
	 * Save records to file.
	 */
	private void saveRecords() 
	{
		//variables
		MScanJFileChooser fileChooser = null; 
		DBFileWriterWorker worker     = null;
		DBFileWriterConfig config     = null;
		//proteins
		LinkedHashMap<String,MsMsProteinHit> selectedProteinHits = null;
		Sample[] samples = null;
		
		//get the DBFileWriterConfig
		config = getConfig();
		
		//create the file chooser
		fileChooser = new MScanJFileChooser(mConfig.mFastaDir, true);
		// Format 0 is FASTA; any other index gets the GenPept filter.
		fileChooser.setFileFilter(config.mFormat == 0 ? new MScanJFileFilter(new String[] {".fa", ".fasta"}, "FASTA file (*.fa; *.fasta)", true) : new MScanJFileFilter(new String[] {".gp"}, "GenPept file (*.gp)", true));
		
		//choose the fasta file
		if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			//set append
			config.mAppend = fileChooser.getAppend();
			
			//set visible
			setVisible(false);
			mGlassPanel.activate(true);
			
			//create the worker
			if (mRecords == null)
			{
				//selected proteins only
				if (config.mSelectedOnly)
				{
					// Selected-only uses the group/sample last read by updateIndex plus the
					// proteins selected in the main window. Otherwise every sample is exported.
					samples = mExperiment.getSamples(mGroup, mSample);
					selectedProteinHits = ((MascotScan)mParent).getSelectedProteinsHash(true);
				}
				//all proteins
				else samples = mExperiment.getSamples(-1, -1);
				
				//create the worker
				worker = new DBFileWriterWorker(mParent, fileChooser.getSelectedFileWithExt().getPath(), config, selectedProteinHits, samples);
			}
			//create worker for FASTA proteins record
			else worker = new DBFileWriterWorker(mParent, fileChooser.getSelectedFileWithExt().getPath(), config, mRecords);
			
			//add the listener
			worker.addWorkerListener(this);
			//start the worker
			worker.mStatusBar.setRange(0, 100);
			// FORMAT_STR also fills the combo, so the selected index picks the matching name.
			worker.mStatusBar.setStatus("Writing " + DBFileWriterConfig.FORMAT_STR[config.mFormat] + " file...", 0);
			// The worker runs on its own thread. The glass panel stays up until workerFinished or
			// workerError deactivates it and closes the dialog.
			worker.start();
			
			//remember the last directory and config
			mConfig.mFastaDir = fileChooser.getSelectedFileWithExt().getParent();
			// The directory and config are remembered right after start, before the write
			// succeeds. The stored config is the same instance the worker was given.
			mConfig.mDBWriterConfig = config;
		}
	}
	
	/**
	 * Set the DBFileWriterConfig data to the GUI.
	 */
	private void setConfig(DBFileWriterConfig config)
	{
		//selected proteins only
		mSelectedOnlyCheck.setSelected(config.mSelectedOnly);
		//file format
		mFormatCombo.setSelectedIndex(config.mFormat);
		// Shows the panel for the stored format even if setting the index fired no combo event.
		switchPanels(config.mFormat);
		//GenPept panel
		mGenPeptPanel.setPeptides(config.mGenPeptPeptides);
		mGenPeptPanel.setCoverage(config.mGenPeptCoverage);
		mGenPeptPanel.setPtms(config.mGenPeptPtms);
		// In the constructor this runs before updateIndex(), so mGroup and mSample are still -1
		// and the PTM list is built from getSamples(-1, -1).
		mGenPeptPanel.setPtmEntries(PTMTools.getPtmSymbolsHash(mExperiment.getSamples(mGroup, mSample)).getPTMNames(true), false);
		mGenPeptPanel.setPtmsShortName(config.mGenPeptPtmsShortName);
		mGenPeptPanel.setPtmsSeparate(config.mGenPeptPtmsSeparate);
		// A config with no enzymes defaults the cleavage list to Trypsin.
		if (config.mEnzymes == null) mGenPeptPanel.setCleavage(config.mGenPeptCleavage, new Enzyme[] {EnzymeMap.getEnzyme("Trypsin")});
		else 						 mGenPeptPanel.setCleavage(config.mGenPeptCleavage, config.mEnzymes);
		//line length
		//FASTA panel
		mFastaPanel.setLineLength(config.mLineLength);
	}
	
	/**
	 * Get the data from the GUI.
	 */
	private DBFileWriterConfig getConfig()
	{
		//variables
		DBFileWriterConfig config = new DBFileWriterConfig();
		String[] ptmNames         = null;
		PTMSymbolsMap ptmMap      = null;
		Character ptmSymbol       = null;
		
		//selected proteins only
		config.mSelectedOnly = mSelectedOnlyCheck.isSelected();
		//file format
		config.mFormat       = mFormatCombo.getSelectedIndex();
		//db, proteins info
		config.mDb          = mExperiment.getDb();
		config.mProteinInfo = mExperiment.getProteinsInfo();
		//line length
		config.mLineLength  = mFastaPanel.getLineLength();
		//peptides
		config.mGenPeptPeptides      = mGenPeptPanel.getPeptides();
		config.mGenPeptCoverage      = mGenPeptPanel.getCoverage();
		//enzymes
		config.mGenPeptCleavage      = mGenPeptPanel.getCleavage();
		config.mEnzymes = mGenPeptPanel.getEnzymes();
		//PTMs
		config.mGenPeptPtms          = mGenPeptPanel.getPtms();
		// When PTMs are off, mPtmsMap, the short name and separate flags keep the
		// DBFileWriterConfig defaults.
		if (config.mGenPeptPtms)
		{
			// Variable PTM symbols always come from the header of sample (0,0), whichever group or
			// sample is selected, so the experiment must hold at least that sample.
			ptmMap = mExperiment.getSample(0,0).getHeader().getVariablePTMsMap();
			//create the map
			ptmNames = mGenPeptPanel.getSelectedPtms();
			// A null or empty selection hands the writer the whole reference map; otherwise only
			// the chosen PTMs are copied in. Names with no symbol in the reference map are
			// silently dropped.
			if (ptmNames != null && ptmNames.length > 0)
			{
				config.mPtmsMap = new PTMSymbolsMap();
				for (int i=0; i<ptmNames.length; i++)
					if ((ptmSymbol = ptmMap.getSymbol(new PTM(ptmNames[i]))) != null) config.mPtmsMap.put(ptmMap.getPTM(ptmSymbol), ptmSymbol);
			}
			//assign the reference map
			else config.mPtmsMap = ptmMap;
			
			//PTM short name
			config.mGenPeptPtmsShortName = mGenPeptPanel.getPtmsShortName();
			//PTMs separate
			config.mGenPeptPtmsSeparate  = mGenPeptPanel.getPtmsSeparate();
		}
		//return
		return config;
	}
	
	/**
	 * Index 0 shows the FASTA panel and 1 the GenPept panel. Any other index hides both, and the
	 * frame is re-packed to the visible panel.
	 */
	private void switchPanels(int idx)
	{
		mFastaPanel.setVisible(idx == 0);
		mGenPeptPanel.setVisible(idx == 1);
		
		//adjust size
		pack();
	}
	
	/**
	 * Builds every component; it must run before setConfig and updateIndex, which read and write
	 * them.
	 */
	private void doGui()
	{
		//variables
		JPanel subpanel          = null;
		JLabel label             = null;
		JPanel formatPanel       = MScanGuiTools.createBoxLayoutYPanel("File format:");
		
		//file format
		formatPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(280, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Select file format:"), 110, 20);
		subpanel.add(label);
		mFormatCombo = new JComboBox(DBFileWriterConfig.FORMAT_STR);
		MScanGuiTools.forceHeavyWeight(mFormatCombo);
		MScanGuiTools.setSize(mFormatCombo, 160, 20);
		mFormatCombo.addActionListener(this);
		subpanel.add(mFormatCombo);
		
		//only selected prots
		formatPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(280, 25));
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		mSelectedOnlyCheck = new JCheckBox("Only from current selection");
		mSelectedOnlyCheck.addActionListener(this);
		MScanGuiTools.setSize(mSelectedOnlyCheck, 280, 20);
		subpanel.add(mSelectedOnlyCheck);
		
		//create the panels
		mFastaPanel  = new FastaPanel(280);
		mGenPeptPanel = new GenPeptPanel(mParent, 280);
		
		//command panel
		JPanel commandPanel = MScanGuiTools.createButtonsPanel(mDefaultButton = new JButton("Save"), new JButton("Cancel"), this);
		
		//create display panel
		JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();
		mainPanel.add(formatPanel);
		mainPanel.add(mFastaPanel);
		mainPanel.add(mGenPeptPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(commandPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		getContentPane().add(mainPanel);
		
		//set frame
		setFrame();
	}
	
	/**
	 * Updates the selected group/sample index and the frame title.
	 */
	@Override
	public void updateIndex()
	{
		//get index
		int[] index = mDesktop.getExperimentFrame().getSelection();
		// index[0] is the group and index[1] the sample. They are stored whatever the checkbox
		// says, so ticking it later needs no new lookup.
		mGroup      = index[0];
		mSample     = index[1];
		
		//if not only the selected
		if (!mSelectedOnlyCheck.isSelected()) index = new int[] {-1, -1};
		
		//set title
		setTitle(SampleTools.getFrameTitle("Export sequences: ", mExperiment, index[0], index[1]));
	}
	
	/**
	 * Update the frame look and feel.
	 */
	@Override
	public void updateLookAndFeel()
	{
		//update ui for tree
		SwingUtilities.updateComponentTreeUI(this);
		
		//pack
		pack();
	}
}
