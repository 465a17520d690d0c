package apps.mascotscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.MScanException;
import ixvevo.ms.db.DBTools;
import ixvevo.ms.db.FastaRecord;
import ixvevo.ms.db.io.FastaImportConfig;
import ixvevo.ms.db.io.FastaImportWorker;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;
import ixvevo.ui.threads.MScanWorker;

/**
 * Dialog for importing protein sequences.
 */
public final class ProteinSequencesImportFrame
	extends MScanInternalDialogFrame
	implements MScanWorkerListener {

	//
	//Fields
	//

	//Experiment
	protected Experiment mExperiment = null;

	//Current selection
	protected int mGroup = -1, mSample = -1;

	//Application settings
	protected MascotScanConfig mConfig = null;

	//Number of sequences requested for import
	protected int mSequencesCount = 0;

	//GUI references
	private JComboBox mDbCombo = null;
	private JComboBox mSourceCombo = null;
	private JCheckBox mReplaceCheck = null;
	private JCheckBox mSelectedOnlyCheck = null;
	private JPanel mFileFormatPanel = null;
	private JPanel mFileRegExPanel = null;
	private JTextField mFileRegexIdEdit = null;
	private JTextField mFileRegexNameEdit = null;


	//
	//Public constructor
	//

	/**
	* Public constructor.
	*/
	public ProteinSequencesImportFrame(MScanDesktop desktop) {

		super(desktop, "Import sequences", false, true, false, false, false, true);

		//Store parameters
		mExperiment = ((MascotScan)mParent).mExperiment;
		// Like the line above, this cast requires the desktop's parent to be a MascotScan.
		mConfig = ((MascotScan)mParent).mConfig;

		//Create GUI
		doGui();

		//Set frame icon
		setFrameIcon(MScanGuiTools.getImageIcon("import"));

		//Update frame title
		updateIndex();

		//Update help string
		mHelpString = "prot_import_seq";
	}


	//
	//Override methods
	//

	@Override
	public void actionPerformed(ActionEvent evt) {

		// Matches the label of the "Import" button created in doGui; a JButton's action command
		// defaults to its text, so renaming the button disables this branch.
		if(evt.getActionCommand().equals("Import")) {

			//OK action
			FastaImportConfig config = null;
			FastaImportWorker worker = null;

			//Check configuration (getConfig() method reacts to errors)
			if(((config = getConfig()) != null)) {

				//Ok, apply configuration
				setVisible(false);
				// The dialog is hidden and the glass panel raised before the protein list is
				// checked; on the worker path it stays raised until workerFinished handles the
				// update worker.
				mGlassPanel.activate(true);

				// A null or empty map means nothing to import; the message depends on whether only
				// the current selection was requested.
				if(config.mProteinsHash == null || config.mProteinsHash.size() == 0) {

					//No proteins found, notify
					closeDialog();
					if(mSelectedOnlyCheck.isSelected()) {

						JOptionPane.showInternalMessageDialog(
							mDesktop, "Please select proteins for import",
							mParent.getAppName(), JOptionPane.ERROR_MESSAGE, null);
					}
					else {

						JOptionPane.showInternalMessageDialog(
							mDesktop, "", mParent.getAppName(),
							JOptionPane.ERROR_MESSAGE, null);
					}
				}
				else {

					//Import: get number of sequences
					mSequencesCount = config.mProteinsHash.size();

					//Start worker
					worker = new FastaImportWorker(mParent, config);
					// Registered before start() so neither workerFinished nor workerError can be
					// missed.
					worker.addWorkerListener(this);
					// Progress is reported on a 0-100 scale.
					worker.mStatusBar.setRange(0, 100);

					//Set status bar message
					if(config.mFilename != null) {

						//Import from file
						worker.mStatusBar.setStatus("Loading FASTA file...", 0);
					}
					else {

						//Importing online
						worker.mStatusBar.setStatus("Retrieving sequences...", 0);
					}

					//All set, run
					worker.start();
				}
			}
		}
		else if(evt.getSource() == mSourceCombo && mFileFormatPanel != null) {

			//Show/hide file format panel
			mFileFormatPanel.setVisible(mSourceCombo.getSelectedIndex() == 0);
			// Re-pack so the frame grows or shrinks with the shown or hidden format panel.
			pack();
		}
		else if(evt.getSource() == mDbCombo && mFileRegExPanel != null) {

			//Lock/unlock regular expression panel
			MScanGuiTools.lockChildComponents(
				mFileRegExPanel, mDbCombo.getSelectedIndex() == 0);
		}
		else if(evt.getSource() == mSelectedOnlyCheck) {

			//Selected only check box
			updateIndex();
		}
		else {

			//Call superclass
			super.actionPerformed(evt);
		}
	}

	//Worker callbacks

	/**
	* Worker callback method.
	*/
	public void workerFinished(MScanWorker worker) {

		// Import runs in two chained stages that both report here: FastaImportWorker fetches the
		// records, then UpdateProteinsInfoWorker stores them. Replacing is requested only if the
		// replace box is enabled, which doGui allows only when the experiment already has protein
		// info.
		if(worker instanceof FastaImportWorker) {

			//Import finished, start updating thread
			HashMap<String, Vector<FastaRecord>> fastaRecordsHash =
				((FastaImportWorker)worker).getRecordsHash();

			//Create updating worker
			UpdateProteinsInfoWorker updateWorker = new UpdateProteinsInfoWorker(
				(MascotScan)mParent, fastaRecordsHash,
				(mReplaceCheck.isEnabled() && mReplaceCheck.isSelected()));

			// Without this listener the second stage would never release the UI or show the
			// summary.
			updateWorker.addWorkerListener(this);
			updateWorker.mStatusBar.setRange(0, 100);
			updateWorker.mStatusBar.setStatus("Updating local DB...", 0);

			//All set, run
			updateWorker.start();
		}
		else if(worker instanceof UpdateProteinsInfoWorker) {

			//Updating finished, release UI
			mParent.mStatusBar.resetStatus();
			// The UI is released only after the second stage, not after the FASTA load.
			mParent.mGlassPanel.deactivate(true);

			//Show summary dialog
			JOptionPane.showInternalMessageDialog(mDesktop,
				"Number of loaded sequences: " +
				((UpdateProteinsInfoWorker)worker).getLoadedCount() +
				" (of " + mSequencesCount + ")\n" +
				"Number of added sequences: " +
				((UpdateProteinsInfoWorker)worker).getAddedCount(),
				mParent.getAppName(), JOptionPane.INFORMATION_MESSAGE);

			//Update main menu
			((MascotScan)mParent).updateMenu();

			//Activate desktop
			mDesktop.activateFrame();

			//Close
			closeDialog();
		}
	}

	/**
	* Worker callback method.
	*/
	public void workerError(MScanWorker worker, MScanException mse) {

		// Called for failures in either worker stage.
		JOptionPane.showInternalMessageDialog(
			mDesktop, mse.toString(), mParent.getAppName(),
			JOptionPane.ERROR_MESSAGE, null);
	}


	//
	//Private methods
	//

	/**
	* Checks configuration and returns a new FastaImportConfig instance.
	*/
	private FastaImportConfig getConfig() {

		//Create configuration object
		FastaImportConfig config = null;

		//Additional objects
		MScanJFileChooser fileChooser = null;
		// A null return means the user cancelled or an input was invalid; the caller then does
		// nothing further.
		String errorMsg = null;

		//Check if DB from the list differs than the experiment's DB; warn the user
		if(mDbCombo.getSelectedIndex() != mExperiment.getDb() &&
			JOptionPane.showConfirmDialog(mDesktop,
				"The selected DB and the experiment DB are different.\n" +
				" Are you sure you want to continue?",
				"New experiment", JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {

			//Don't continue
			return null;
		}

		//Create configuration object and set mandatory parameters
		if(mSourceCombo.getSelectedIndex() == 0) {

			//File import source; initialize configuration with selected DB
			config = new FastaImportConfig(mDbCombo.getSelectedIndex());

			//Check regular expressions
			if((errorMsg = checkRegExp()) != null) {

				//Incorrect expression, notify
				JOptionPane.showMessageDialog(
					mDesktop, errorMsg, mParent.getAppName(),
					JOptionPane.ERROR_MESSAGE, null);

				//Exit
				return null;
			}
			else {

				//Regex OK, save fields
				config.mIdRegExp = mFileRegexIdEdit.getText();
				// The raw texts are stored only after both expressions have compiled.
				config.mNameRegExp = mFileRegexNameEdit.getText();
			}

			//Create file chooser
			fileChooser = new MScanJFileChooser(mConfig.mFastaDir);
			// Only .fa and .fasta files are offered.
			fileChooser.setFileFilter(new MScanJFileFilter(
				new String[] {".fa", ".fasta"}, "FASTA file (*.fa; *.fasta)", true));

			//Show dialog
			if(fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {

				//Cancel or error; just exit
				return null;
			}
			else {

				//Initialize file path field
				config.mFilename = fileChooser.getSelectedFile().getPath();

				//Store FASTA dir
				mConfig.mFastaDir = fileChooser.getSelectedFile().getParent();
			}
		}
		else {

			//Net import source; initialize configuration with experiment's DB
			config = new FastaImportConfig(mExperiment.getDb());
		}

		//Now set additional settings
		config.mMultipleQueries = mConfig.mMultipleQueries;
		// These settings are copied for both file and net sources.
		config.mUrlRetry = mConfig.mURLRetry;

		//Format hashmap for import depending on selection criteria
		if(mSelectedOnlyCheck.isSelected()) {

			//Get selected proteins
			config.mProteinsHash = ((MascotScan)mParent).getSelectedProteinsHash(true);

			//If there is no protein selection, retrieve proteins of the current group/sample
			if(config.mProteinsHash == null) {

				// mGroup and mSample hold the selection from the last updateIndex call.
				mExperiment.getProteins(
					(config.mProteinsHash = new LinkedHashMap<>()),
					mGroup, mSample);
			}
		}
		else {

			//Get all proteins
			mExperiment.getProteins(
				(config.mProteinsHash = new LinkedHashMap<>()));
		}

		//Remove N/A and return
		if(config.mProteinsHash != null) {

			// The "N/A" entry is never imported; removing an absent key does nothing. The caller
			// counts requested sequences after this removal.
			config.mProteinsHash.remove("N/A");
		}
		// The map may still be empty here; actionPerformed checks for that.
		return config;
	}

	/**
	* Returns null if regular expressions are correct.
	* Otherwise returns an error message.
	*/
	private String checkRegExp() {

		Pattern pattern = null;
		String regExp = null;

		//Get id expression
		regExp = mFileRegexIdEdit.getText();
		if(regExp != null) {

			//Try to compile with a case-insensitive pattern
			try {

				// Compiled only to check syntax; the Pattern is discarded and the text is stored
				// instead. An empty field compiles and passes.
				pattern = Pattern.compile(regExp, Pattern.CASE_INSENSITIVE);
			}
			catch(PatternSyntaxException pse) {

				//Incorrect expression
				return "Incorrect protein ID regular expression!";
			}
		}

		//Get name expression
		regExp = mFileRegexNameEdit.getText();
		if(regExp != null) {

			//Try to compile with a case-insensitive pattern
			try {

				pattern = Pattern.compile(regExp, Pattern.CASE_INSENSITIVE);
			}
			catch(PatternSyntaxException pse) {

				//Incorrect expression
				return "Incorrect protein name regular expression!";
			}
		}

		//Everything OK
		return null;
	}

	/**
	* Creates GUI.
	*/
	private void doGui() {

		//Common objects
		JPanel subpanel = null;
		JLabel label = null;

		//Source panel
		JPanel sourcePanel = MScanGuiTools.createBoxLayoutYPanel("Source:");

		sourcePanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(240, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));

		MScanGuiTools.setSize((label = new JLabel("Import from:")), 100, 20);
		subpanel.add(label);

		// Index 0 must stay "File": actionPerformed and getConfig treat index 0 as file import.
		mSourceCombo = new JComboBox(new String[] {"File", "Net"});
		MScanGuiTools.forceHeavyWeight(mSourceCombo);
		mSourceCombo.addActionListener(this);
		MScanGuiTools.setSize(mSourceCombo, 130, 20);
		subpanel.add(mSourceCombo);

		//If experiment's DB is 0 - disable source combobox and select file source
		mSourceCombo.setEnabled(mExperiment.getDb() != 0);
		// With experiment DB 0 only file import is possible, so File is forced and the combo
		// disabled. The listener is already attached, so this can call actionPerformed while
		// mFileFormatPanel is still null; the null check there covers that.
		mSourceCombo.setSelectedIndex(mExperiment.getDb() != 0 ?
			mSourceCombo.getSelectedIndex() : 0);

		//File format panel
		mFileFormatPanel = MScanGuiTools.createBoxLayoutYPanel("File format:");

		mFileFormatPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(240, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));

		MScanGuiTools.setSize((label = new JLabel("FASTA format:")), 100, 20);
		subpanel.add(label);

		// Combo indices are used directly as DB identifiers, here and in getConfig.
		mDbCombo = new JComboBox(DBTools.getDbNames(true));
		MScanGuiTools.forceHeavyWeight(mDbCombo);
		// getDb() must be a valid index of this list, otherwise JComboBox throws
		// IllegalArgumentException.
		mDbCombo.setSelectedIndex(mExperiment.getDb());
		// Added after the initial selection so no event fires before mFileRegExPanel exists; the
		// initial lock state is set explicitly below.
		mDbCombo.addActionListener(this);
		MScanGuiTools.setSize(mDbCombo, 130, 20);
		subpanel.add(mDbCombo);

		//File regular expressions
		mFileRegExPanel = MScanGuiTools.createBoxLayoutYPanel();
		// Nested in the format panel so it hides together with it for net import.
		mFileFormatPanel.add(mFileRegExPanel);

		mFileRegExPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(240, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));

		MScanGuiTools.setSize((label = new JLabel("Prot. ID regex:")), 100, 20);
		subpanel.add(label);

		//Add a id regular expression edit
		mFileRegexIdEdit = new JTextField(">([^\\| ]*)");
		// The default ID pattern captures the header text after '>' up to the first '|' or space:
		// for ">sp|P12345 Some protein" the group is "sp".
		MScanGuiTools.setSize(mFileRegexIdEdit, 130, 20);
		subpanel.add(mFileRegexIdEdit);

		mFileRegExPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(240, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));

		MScanGuiTools.setSize((label = new JLabel("Prot. name regex:")), 100, 20);
		subpanel.add(label);

		//Add a name regular expression edit
		mFileRegexNameEdit = new JTextField("[^ ]* (.*)");
		// The default name pattern captures everything after the first space: "Some protein" in
		// the header above.
		MScanGuiTools.setSize(mFileRegexNameEdit, 130, 20);
		subpanel.add(mFileRegexNameEdit);

		//Disable/enable components
		MScanGuiTools.lockChildComponents(
			mFileRegExPanel, mDbCombo.getSelectedIndex() == 0);

		//Settings panel
		JPanel settingsPanel = MScanGuiTools.createBoxLayoutYPanel("Settings:");

		//Import for current selection check
		settingsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(240, 25));
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));

		mSelectedOnlyCheck = new JCheckBox("Import only for current selection");
		// Toggling the box recomputes the title and the stored group/sample.
		mSelectedOnlyCheck.addActionListener(this);
		MScanGuiTools.setSize(mSelectedOnlyCheck, 240, 20);
		subpanel.add(mSelectedOnlyCheck);

		//Replace sequences check
		settingsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(240, 25));
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));

		mReplaceCheck = new JCheckBox("Replace current sequences");
		MScanGuiTools.setSize(mReplaceCheck, 200, 20);
		mReplaceCheck.setSelected(true);
		// Defaults to replace, but can only be changed, and only takes effect, when the experiment
		// already has protein info.
		mReplaceCheck.setEnabled(mExperiment.hasProteinsInfo());

		subpanel.add(mReplaceCheck);

		//Create command panel
		JPanel commandPanel = MScanGuiTools.createButtonsPanel(
			mDefaultButton = new JButton("Import"), new JButton("Cancel"), this);

		//Create main panel
		JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();

		mainPanel.add(sourcePanel);
		mainPanel.add(settingsPanel);
		mainPanel.add(mFileFormatPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(commandPanel);
		mainPanel.add(Box.createVerticalStrut(5));

		//Add major panel to content pane
		getContentPane().add(mainPanel);

		//Set frame
		setFrame();
	}


	//
	//Override methods
	//

	@Override
	public void updateLookAndFeel() {

		// Re-pack after the look-and-feel change so the frame fits the new component sizes.
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}

	/**
	 * Called from the constructor after doGui; it needs mSelectedOnlyCheck to exist.
	 */
	@Override
	public void updateIndex() {

		//Get current selection
		int[] index = mDesktop.getExperimentFrame().getSelection();
		// The selection array must hold at least group and sample.
		mGroup = index[0];
		mSample = index[1];

		//Update frame title
		if(!mSelectedOnlyCheck.isSelected()) {

			//Import for all
			index = new int[] {-1, -1};
		}
		// The group and sample are always stored, but the title shows them only when importing
		// just the current selection; otherwise -1, -1 is used.
		setTitle(SampleTools.getFrameTitle("Import sequences: ",
			mExperiment, index[0], index[1]));
	}
}
