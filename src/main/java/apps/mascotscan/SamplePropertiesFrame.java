/*
 * Shows one sample's name, results file, search header, retention-time and pH ranges and
 * description in an internal dialog, and writes the user's edits back to that sample. The
 * constructor builds the widgets and then calls updateIndex. updateIndex finds the sample's group
 * and fills the fields through setSampleProperties, in create mode taking the group from the tree
 * selection. On OK or Create, actionPerformed gathers the fields into a separate Sample with
 * getSampleProperties and checks that the name is free. Only then does it copy the values onto
 * mCurrentSample, add a new sample to its group and tree, and mark the experiment modified.
 */
package apps.mascotscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.msms.io.MsMsFile;
import ixvevo.ms.msms.io.MsMsFileFormat;
import ixvevo.ms.msms.ui.MsMsSampleStatsPanel;
import ixvevo.ms.msms.ui.MsMsSearchInfoPanel;
import ixvevo.ms.msms.ui.MsMsSearchParamsPanel;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.io.MScanJFileChooser;

/**
 * This frame is used to set/get sample properties.
 */

public final class SamplePropertiesFrame extends MScanInternalDialogFrame{

	/* Local instance variables */

	protected Experiment mExperiment = null;	// Data
	/**
	 * Shared application configuration; its mDatDir is the chooser's starting folder and is
	 * overwritten with the folder of each accepted results file.
	 */
	protected MascotScanConfig mConfig = null;	// Configuration
	private Sample mCurrentSample = null; 		// Current sample
	/**
	 * Group that holds the sample; it must be set by updateIndex before setSampleProperties runs,
	 * because the title uses its name.
	 */
	private SamplesGroup mCurrentGroup = null;	// Current group
	/**
	 * Stays null until a file is picked under a recognised filter; a null value leaves the
	 * sample's existing format untouched on OK.
	 */
	private MsMsFileFormat mFileFormat = null;	// Results file format
	/**
	 * True when the sample is not yet in any group; it picks the button label, the name check, and
	 * whether the sample is added on success.
	 */
	private boolean mCreateMode = false;		// "Create mode"

	/* GUI components */

	private JTextField mNameEdit = null;  // Sample name
	/**
	 * Not editable; its text changes only through the file button or setSampleProperties.
	 */
	private JTextField mFileNameEdit = null;	// Sample's file
    private JButton mFileButton = null;		// Opens dialog for selecting the results file
    private MsMsSampleStatsPanel mStatsPanel = null;	// Contains sample's stats
    private MScanNumberEdit mRtMinEdit = null;		// Minimum RT value
    private MScanNumberEdit mRtMaxEdit = null;		// Max RT value
    private MScanNumberEdit mPhMinEdit = null;		// Minimum pH value
    private MScanNumberEdit mPhMaxEdit = null;		// Maximum pH Value
    private MsMsSearchParamsPanel mSearchParamsPanel = null;	// Contains the search parameters
    private MsMsSearchInfoPanel mSearchInfoPanel = null;		// Contains the sample header

    private JTextArea mDescriptionTextArea = null;	// Holds the sample description

	/**
	 * Creates the sample properties frame.
	 */

	public SamplePropertiesFrame(MScanDesktop desktop, Sample sample, boolean createMode) {

		// The title is completed with sample and group names by setSampleProperties.
		super(desktop, "Sample properties: ", false, true, false, false, false, false);
        // The parent is cast to MascotScan to reach its experiment and configuration, so another
        // parent type throws ClassCastException here.
        mExperiment = ((MascotScan)mParent).mExperiment;
        mConfig = ((MascotScan)mParent).mConfig;
		mCurrentSample = sample;
		mCreateMode = createMode;

		// Generates GUI

		doGui();

		// Fills in the sample properties

		updateIndex();

		mHelpString = "sample_info";
    }
    
    /**
     * This method is called when something happens.
     */
    
    public void actionPerformed(ActionEvent evt) {
    	
    	// Open a file dialog for getting a result file

    	if(evt.getSource() == mFileButton) {

    		String filepath = null;
			MScanJFileChooser fileChooser = null;
			JTextField filenameEdit = null;

			// The chooser opens in the folder remembered in the configuration.
			fileChooser = MsMsFile.getFileChooser(mExperiment.getDbEngine(), 1, 0, mConfig.mDatDir);

			// We got one file name!!

			if(fileChooser.showDialog(this, "Select file") == JFileChooser.APPROVE_OPTION) {

				// Get the file format

				mFileFormat = MsMsFile.getFileFormat(fileChooser.getFileFilter().getDescription());

				// A null format means the filter is unknown; an error is shown and the fields keep
				// their old values.
				if(mFileFormat != null) {

					// Shows the selected file

					filepath = fileChooser.getSelectedFile().getPath();
					mFileNameEdit.setText(filepath);
					// Moving the caret to 0 keeps the start of a long path visible in the narrow
					// field.
					mFileNameEdit.setCaretPosition(0);

					if(evt.getSource() == mFileButton) {

						// The sample name is replaced by one derived from the chosen file's path.
						mNameEdit.setText(MScanSystemTools.getFileName(filepath, false));
						mNameEdit.setCaretPosition(0);
						mConfig.mDatDir = fileChooser.getSelectedFile().getParent();
					}
				}
				else {
					JOptionPane.showInternalMessageDialog(mDesktop, "Unknown file format!", mParent.getAppName()+" error", JOptionPane.ERROR_MESSAGE);
				}
			}
    	}

		else if(evt.getActionCommand().equals("OK") || evt.getActionCommand().equals("Create")) {
			
			Sample sample = null;
			boolean notExists = false;

			// Edits go into a separate Sample first, so mCurrentSample stays unchanged if the name
			// is rejected.
			sample = getSampleProperties();
			if(mCreateMode) {
				// A new sample's trimmed name is accepted only if its group has no sample under
				// that name.
				notExists = mCurrentGroup.getSample(mNameEdit.getText().trim()) == null;
			}
			else {
				// For an existing sample, the boolean returned by renameNode on the tree decides
				// acceptance.
				notExists = mDesktop.getExperimentFrame().renameNode(mExperiment.getSampleIndex(mCurrentSample), mNameEdit.getText().trim());
			}
			if(notExists) {

				// Values are copied one by one onto the existing object, so other holders of
				// mCurrentSample see the changes.
				mCurrentSample.setName(sample.getName());
				mCurrentSample.setFileName(sample.getFileName());
				// The file format is replaced only when a new file was chosen in this dialog.
				if(mFileFormat != null) {
					mCurrentSample.setFileFormat(mFileFormat);
				}
				mCurrentSample.setDescription(sample.getDescription());
				mCurrentSample.setRtRange(sample.getRtRange());
				mCurrentSample.setPhRange(sample.getPhRange());
				
				if(mCreateMode) {
					mCurrentGroup.addSample(mCurrentSample);
					// The new sample becomes a tree node under its group's index; the second
					// element is -1.
					mDesktop.getExperimentFrame().addNode(mCurrentSample.getName(), new int[]{mExperiment.getGroupIndex(mCurrentGroup), -1});
				}
				mDesktop.updateIndex();
				mExperiment.setModified(true);
				((MascotScan)mDesktop.getRootPane().getParent()).selectExperiment();
				close();			
			}
			else {
				if(mCreateMode) {
					JOptionPane.showInternalMessageDialog(this, "Sample \""+mNameEdit.getText().trim()+"\" already exists in the group \""+mCurrentGroup.getName()+"\".", mParent.getAppName()+" error", JOptionPane.ERROR_MESSAGE);
				}
				// On rejection only the name field is reset; the other edited fields keep their
				// values and the dialog stays open.
				mNameEdit.setText(mCurrentSample.getName()); // Restores the original sample name
			}
		}
		else {
			super.actionPerformed(evt);
		}
    }

	/**
	 * Sets the sample properties.
	 */

	public void setSampleProperties() {

		// A null mCurrentGroup throws NullPointerException here, so updateIndex must set it first.
		setTitle("Sample properties: "+mCurrentSample.getName()+" ("+mCurrentGroup.getName()+")");
		// A null name leaves the field's current text in place; the file name and description are
		// handled the same way.
		if(mCurrentSample.getName() != null) {
			mNameEdit.setText(mCurrentSample.getName());
		}
		mNameEdit.setCaretPosition(0);
		if(mCurrentSample.getFileName() != null) {
			mFileNameEdit.setText(mCurrentSample.getFileName());
		}
		mFileNameEdit.setCaretPosition(0);
		// Three panels read the same header, so a sample without a header throws
		// NullPointerException at these lines.
		mSearchInfoPanel.setSearchInfo(mCurrentSample.getHeader());
		mSearchParamsPanel.setSearchParams(mCurrentSample.getHeader());
		mStatsPanel.setSampleStats(mCurrentSample.getHeader().getScanInfo());
		mRtMinEdit.setValue(mCurrentSample.getRtRange(0));
		mRtMaxEdit.setValue(mCurrentSample.getRtRange(1));
		mPhMinEdit.setValue(mCurrentSample.getPhRange(0));
		mPhMaxEdit.setValue(mCurrentSample.getPhRange(1));
		if(mCurrentSample.getDescription() != null) {
			mDescriptionTextArea.setText(mCurrentSample.getDescription());
		}
	}

	/**
	 * Gets the sample properties.
	 */

	public Sample getSampleProperties() {

		Sample sample = null;

		// The result starts from mCurrentSample through the Sample(Sample, boolean) constructor;
		// only the fields below come from the dialog.
		sample = new Sample(mCurrentSample, true);
		sample.setName(mNameEdit.getText().trim());
		sample.setFileName(mFileNameEdit.getText().trim());
		sample.setDescription(mDescriptionTextArea.getText().trim());
		sample.setRtRange(0, mRtMinEdit.getValue());
		sample.setRtRange(1, mRtMaxEdit.getValue());
		// The pH bounds are ordered and capped at 14, unlike the RT bounds, which are taken as
		// entered: min 9 and max 3 give 3 to 9, and min 5 and max 20 give 5 to 14.
		sample.setPhRange(0, Math.min(Math.min(mPhMinEdit.getValue(), mPhMaxEdit.getValue()), 14));
		sample.setPhRange(1, Math.min(Math.max(mPhMinEdit.getValue(), mPhMaxEdit.getValue()), 14));
		return sample;
	}

	/**
	 * Updates the sample properties according to current index.
	 */

	public void updateIndex() {

		int[] index = null;

		if(!mCreateMode) {

			if(mCurrentSample != null) {
				// The sample's position is looked up each time, so renames and moves elsewhere are
				// picked up.
				index = mExperiment.getSampleIndex(mCurrentSample);
			}
			// A missing index, or -1 as its second element, means the sample is no longer in a
			// group, so the dialog closes itself.
			if(index != null && index[1] != -1) {
				mCurrentGroup = mExperiment.getGroup(index[0]);
				setSampleProperties();
				// The window menu is refreshed after setSampleProperties has changed the title.
				mDesktop.refershWindowMenu();
			}
			else {
				closeDialog();
			}
		}
		else {
			// In create mode the tree selection is assumed to exist; its first element is used as
			// the target group index.
			index = mDesktop.getExperimentFrame().getSelection();
			mCurrentGroup = mExperiment.getGroup(index[0]);
			setSampleProperties();
		}
	}

	/**
	 * Creates the user interface.
	 */

	private void doGui() {

		JPanel panel = null;
		JPanel subpanel = null;
		JLabel label = null;
		JPanel samplePanel = MScanGuiTools.createBoxLayoutYPanel("Sample info:");
		
		samplePanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(620, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		MScanGuiTools.setSize(label = new JLabel("Name:"), 90, 20);
		subpanel.add(label);
		mNameEdit = new JTextField();
		MScanGuiTools.setSize(mNameEdit, 520, 20);
		subpanel.add(mNameEdit);
		samplePanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(620, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		MScanGuiTools.setSize(label = new JLabel("Results file:"), 90, 20);
		subpanel.add(label);
		mFileNameEdit = new JTextField();
		MScanGuiTools.setSize(mFileNameEdit, 490, 20);
		mFileNameEdit.setEditable(false);
		subpanel.add(mFileNameEdit);
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		// The dialog itself is the button's listener, so clicks arrive in actionPerformed as
		// mFileButton events.
		mFileButton = MScanGuiTools.createButton("open", "Get", null, null, null, false, false, this);
		subpanel.add(mFileButton);
		mSearchInfoPanel = new MsMsSearchInfoPanel(false);
		mSearchParamsPanel = new MsMsSearchParamsPanel(mParent, false);
		mStatsPanel = new MsMsSampleStatsPanel();

		JPanel rangesPanel = MScanGuiTools.createBoxLayoutYPanel();

		panel = MScanGuiTools.createBoxLayoutYPanel("Ranges:");
		rangesPanel.add(panel);
		subpanel = MScanGuiTools.createBoxLayoutXPanel(620, 25);
		panel.add(subpanel);
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		label = new JLabel("RT range:");
		MScanGuiTools.setSize(label, 90, 20);
		subpanel.add(label);
		mRtMinEdit = new MScanNumberEdit((byte) 0, 0, 0, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mRtMinEdit, 50, 20);
		subpanel.add(mRtMinEdit);
		label = new JLabel("-");
		label.setHorizontalAlignment(JLabel.CENTER);
		MScanGuiTools.setSize(label, 20, 20);
		subpanel.add(label);
		mRtMaxEdit = new MScanNumberEdit((byte) 0, 0, 0, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mRtMaxEdit, 50, 20);
		subpanel.add(mRtMaxEdit);
		subpanel = MScanGuiTools.createBoxLayoutXPanel(620, 25);
		panel.add(subpanel);
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		label = new JLabel("pH range:");
		MScanGuiTools.setSize(label, 90, 20);
		subpanel.add(label); 
		mPhMinEdit = new MScanNumberEdit((byte) 0, 0, 0, 14);
		// The pH fields are set to a precision of 4.
		mPhMinEdit.setPrecision(4);
		MScanGuiTools.setSize(mPhMinEdit, 50, 20);
		subpanel.add(mPhMinEdit);
		label = new JLabel("-");
		label.setHorizontalAlignment(JLabel.CENTER);
		MScanGuiTools.setSize(label, 20, 20);
		subpanel.add(label);
		mPhMaxEdit = new MScanNumberEdit((byte) 0, 14, 0, 14);
		mPhMaxEdit.setPrecision(4);
		MScanGuiTools.setSize(mPhMaxEdit, 50, 20);
		subpanel.add(mPhMaxEdit);

		JPanel descriptionPanel = MScanGuiTools.createBoxLayoutYPanel("Sample description:");
		mDescriptionTextArea = new JTextArea();
		descriptionPanel.add(new JScrollPane(mDescriptionTextArea));
		
		// Add tabs

		JTabbedPane tabPanel = new JTabbedPane();

		tabPanel.addTab("Search info", mSearchInfoPanel);
		tabPanel.addTab("Search parameters", mSearchParamsPanel);
		tabPanel.addTab("LC & IEF", rangesPanel);
		tabPanel.addTab("Description", descriptionPanel);

		// A JButton's label is its default action command, which is why actionPerformed accepts
		// both "OK" and "Create".
		JPanel commandPanel = MScanGuiTools.createButtonsPanel(mDefaultButton = new JButton(mCreateMode ? "Create" : "OK"), 
																new JButton("Close"), this);
		JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();

		mainPanel.add(samplePanel);
		mainPanel.add(tabPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(commandPanel);
		mainPanel.add(Box.createVerticalStrut(5));

		// Add the panel to the frame

		getContentPane().add(mainPanel);
		setFrameIcon(MScanGuiTools.getImageIcon("sample_prefs"));
		// setFrame is called only after the content pane is filled, so the frame is set up with
		// its final contents.
		setFrame();
	}

	/**
	 * Updates the look and feel of this frame.
	 */

	public void updateLookAndFeel() {
		
		// The component tree is restyled first and then repacked, because new look-and-feel sizes
		// can change the layout.
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}
}
