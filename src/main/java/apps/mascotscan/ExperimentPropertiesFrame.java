package apps.mascotscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import ixvevo.MScanException;
import ixvevo.ms.db.DBTools;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.io.MsMsFile;
import ixvevo.ms.msms.io.MsMsFileFormat;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.io.MScanJFileChooser;

//------------------------------------------------------------------------
// ExperimentPropertiesFrame class definition
//------------------------------------------------------------------------
/**
 * Dialog for creating an experiment or editing the properties of the current one
 */
public final class ExperimentPropertiesFrame extends MScanInternalDialogFrame implements ActionListener {
    //------------------------------------------------------------------------
    // Class members
    //------------------------------------------------------------------------
    /* Reference to an opened experiment */
    protected Experiment mExperiment;

    /* Configurations */
    protected MascotScanConfig mConfig;

    // Create experiment document mode
    private boolean mCreateMode;

    /* GUI components */
    private JTextField mNameEdit;
    private JComboBox mDbCombo, mDbEngineCombo;
    private JTextField mDirectoryEdit;
    private JButton mDirectoryButton;
    private JComboBox mFileFormatCombo;
    private JComboBox mCreateModeCombo;   // Create experiment mode combo box
    private MScanNumberEdit mRtMinEdit, mRtMaxEdit;
    private JButton mSetRtButton;
    private JTextArea mDescriptionTextArea;
    
    //------------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------------
    public ExperimentPropertiesFrame(MScanDesktop desktop, boolean createMode) {
        // Parent constructor
        super(desktop, createMode ? "Create experiment" : "Experiment properties", false, true, false, false, false, false);

        // Initialisation
        mExperiment = null;
        mConfig = null;
        mCreateMode = false;
        mNameEdit = null;
        mDbCombo = null;
        mDbEngineCombo = null;
        mDirectoryEdit = null;
        mDirectoryButton = null;
        mFileFormatCombo = null;
        mCreateModeCombo = null;
        mRtMinEdit = null;
        mRtMaxEdit = null;
        mSetRtButton = null;
        mDescriptionTextArea = null;

        // mParent must be a MascotScan. The config has to be loaded before doGui(), which reads
        // mConfig.mMascotOnly to enable the engine combo.
        mConfig = ((MascotScan)mParent).mConfig;
        // Must be set before doGui(): it decides whether the Files tab exists and whether the
        // default button reads "Create" or "OK", and that label is the action command matched in
        // actionPerformed.
        mCreateMode = createMode;

        // Build the dialog GUI
        doGui();
        
        // Load the current experiment
        updateIndex();

        // Help string
        mHelpString = "exp_info";
    }

    //------------------------------------------------------------------------
    // Actions
    //------------------------------------------------------------------------
    public void actionPerformed(ActionEvent evt) {
        // OK command
        if (evt.getActionCommand().equals("OK")) {
            // Experiment properties
            getExpeirmentProperties(mExperiment);

            // Rename the experiment node
            mDesktop.getExperimentFrame().renameNode(new int[]{-1, -1}, mExperiment.getName());

            // Update experiment and tables
            mDesktop.refreshTables();
            ((MascotScan)mDesktop.getRootPane().getParent()).selectExperiment();

            closeDialog();
        }
        // Create command
        else if (evt.getActionCommand().equals("Create")) {
            // The new experiment
            Experiment newExperiment = null;
            // Open new experiment in a new tab flag
            boolean newTab = false;
            // Option dialog selection
            int selectedOption = 0;

            // Create experiment in...
            if ((selectedOption=JOptionPane.showInternalOptionDialog(mDesktop, "Please select where do you want to create the new experiment?", "MScan", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[]{"New tab", "Current tab", "Cancel"}, "New tab")) == 2 || selectedOption == JOptionPane.CLOSED_OPTION){
                return;
            }
            // Button indices follow the array order: 0 is "New tab", 1 is "Current tab", 2 is
            // "Cancel". Any value other than 0 uses the current tab.
            newTab = selectedOption == 0;

            // Test for existing experiment with the same name (in a new tab, or in the current tab under a different name)
            if (((MascotScan)mParent).existsExperiment(mNameEdit.getText().trim()) && (newTab || (!newTab && !mExperiment.getName().equals(mNameEdit.getText().trim())))) {
                // Error message
                JOptionPane.showInternalMessageDialog(mDesktop, "Experiment \"" + mNameEdit.getText() + "\" already exists.", mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
                // Returning without closing keeps the dialog open so the name can be changed.
                return;
            }

            // Get the experiment properties
            if ((newExperiment=createExperiment()) != null) {
                // Runs after createExperiment, so the dialog's name, directory, database, engine,
                // description and RT range overwrite whatever createFromDir or the
                // empty-experiment branch set. The RT range reaches every created sample.
                getExpeirmentProperties(newExperiment);

                // And set this experiment
                ((MascotScan)mParent).setExperiment(newExperiment, newTab);

                // Update the menus
                ((MascotScan)mParent).updateMenu();

                // The dialog closes only when an experiment was built. On null an error was
                // already shown and the fields stay editable.
                closeDialog();
            }
        }
        else if (evt.getSource() == mDirectoryButton) {
            // File chooser
            MScanJFileChooser fileChooser = null;
            // Current directory
            String parentDir = null;

            // Set the current directory
            // In create mode...
            if (mCreateMode) {
                // The general data directory
                parentDir = mConfig.mDatDir;
            }
            // In edit mode
            else {
                // Where is set the experiment directory?
                if (mExperiment.getExpDirname() != null && mExperiment.getExpDirname().length() != 0) {
                    // In the experiment directory 
                    parentDir = MScanSystemTools.getFileParent(mExperiment.getExpDirname());
                }
                else {
                    // No directory has been set, user could want to select the experiment directory
                    parentDir = MScanSystemTools.getFileParent(mDirectoryEdit.getText().trim());
                }
            }

            // If no default directory has been set use the general data directory
            fileChooser = new MScanJFileChooser(parentDir != null ? parentDir : mConfig.mDatDir);

            // Show only directories
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

            // Show the directory selection dialog box
            if (fileChooser.showDialog(this, "Select directory") == JFileChooser.APPROVE_OPTION) {
                // The caret is moved to 0 so the start of a long path stays visible.
                mDirectoryEdit.setText(fileChooser.getSelectedFile().getPath());
                mDirectoryEdit.setCaretPosition(0);
                // Keep last used directory
                mConfig.mDatDir = MScanSystemTools.getFileParent(fileChooser.getSelectedFile().getPath());
            }
        }
        // Apply the RT range to all samples
        else if (evt.getActionCommand().equals("Set sample ranges")) {
            // Writes the RT range into every sample of mExperiment at once, independent of OK or
            // Create.
            getRtRanges(mExperiment);
        }
        // Search engine (used for correct file filter)
        else if (evt.getSource() == mDbEngineCombo) {
            // Update file formats combo box
            setFileFormats(mDbEngineCombo.getSelectedIndex());
        }
        // Other commands
        else {
            // Let parent actionPerformed decide if something should be done on this GUI object
            super.actionPerformed(evt);
        }
    }

    //------------------------------------------------------------------------
    // Methods
    //------------------------------------------------------------------------
    /**
     * Copies the dialog values into the given experiment
     */
    private void getExpeirmentProperties(Experiment experiment) {
        // Name, directory and description are stored trimmed, matching the trimmed name used when
        // creating.
        experiment.setName(mNameEdit.getText().trim());
        experiment.setExpDirName(mDirectoryEdit.getText().trim());
        experiment.setDb(DBTools.getDb((String)mDbCombo.getSelectedItem()));
        experiment.setDbEngine(DbEngineScoring.getDbEngineIndex((String)mDbEngineCombo.getSelectedItem()));
        // Marks the experiment modified whether or not any field actually changed.
        experiment.setModified(true);
        experiment.setDescription(mDescriptionTextArea.getText().trim());
        getRtRanges(experiment);
    }

    /**
     * Fills the dialog fields from the current experiment or the configuration
     */
    private void setExperimentProperties() {
        // Edit mode
        if (!mCreateMode) {
            // Name
            if (mExperiment.getName() != null) {
                mNameEdit.setText(mExperiment.getName());
            }
            mNameEdit.setCaretPosition(0);
            // The combo index is used directly as the experiment's database index, and
            // getExpeirmentProperties maps the selected name back. Both directions only agree
            // while the combo order matches the database indices.
            mDbCombo.setSelectedIndex(mExperiment.getDb());
            // As with the database, the engine combo order must match the engine indices used by
            // DbEngineScoring.
            mDbEngineCombo.setSelectedIndex(mExperiment.getDbEngine());
            // Called explicitly so the format list always matches the engine just selected.
            setFileFormats(mExperiment.getDbEngine());
            if (mExperiment.getExpDirname() != null) {
                mDirectoryEdit.setText(mExperiment.getExpDirname());
            }
            // The caret is set to 0 even when no directory was loaded.
            mDirectoryEdit.setCaretPosition(0);
            if (mExperiment.getDescription() != null) {
                mDescriptionTextArea.setText(mExperiment.getDescription());
            }
        }
        // Creation mode
        else {
            // The new experiment has a defaut name
            if (((MascotScan)mParent).getExperimentCount() == 1 && !mExperiment.isModified()) {
                // The plain name is used only when the application holds exactly one experiment
                // and it is unmodified. Otherwise nextExperimentName supplies it, and the Create
                // handler still rejects existing names.
                mNameEdit.setText("New experiment");
            }
            else {
                mNameEdit.setText(((MascotScan)mParent).nextExperimentName("New experiment"));
            }
            mNameEdit.setCaretPosition(0);
System.out.println(mConfig.mDb);
            mDbCombo.setSelectedIndex(mConfig.mDb);
            mDbEngineCombo.setSelectedIndex(mConfig.mDbEngine);
            setFileFormats(mConfig.mDbEngine);
        }
    }

    /**
    * Creates a new experiment from the selected directory, or an empty one if no directory is given
    */
    private Experiment createExperiment() {
        // New experiment
        Experiment newExperiment = null;
        // Data samples group
        SamplesGroup newSamplesGroup = null;
        // New sample
        Sample newSample = null;
        // Experiment directory
        String experimentDir = null;
        // Search for files...
        ArrayList<MsMsFileFormat> fileFormats = null;

        // Must enter at leat an experiment directory
        if ((experimentDir=mDirectoryEdit.getText().trim()).length() != 0) {
            // Create an experiment from the selected directory
            try {
                // Compute the file formats for which this experiment will be scanned
                if (((String)mFileFormatCombo.getSelectedItem()).startsWith("All")) {
                    // Get the list of file formats for this engine
                    fileFormats = MsMsFile.getFileFormats(mDbEngineCombo.getSelectedIndex(), 1, 0);
                }
                else {
                    // Any entry whose name starts with "All" scans every format of the engine. Any
                    // other entry is looked up by its display name as a single format.
                    fileFormats = new ArrayList<MsMsFileFormat>(1);
                    fileFormats.add(MsMsFile.getFileFormat((String)mFileFormatCombo.getSelectedItem()));
                }   

                // Create experiment method
                newExperiment = Experiment.createFromDir(mNameEdit.getText().trim(), new File(experimentDir), fileFormats, mCreateModeCombo.getSelectedIndex());

                // Check if the directory contains data
                if (newExperiment.getSamplesCount() == 0) {
                    // A directory that yields zero samples counts as a failure, not as an empty
                    // experiment.
                    JOptionPane.showInternalMessageDialog(mDesktop, "The selected directory is empty!", mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
                    // Invalidate the new experiment
                    newExperiment = null;
                }
            }
            catch(MScanException mse) {
                // The scan error is reported and the experiment discarded, so the dialog stays
                // open.
                JOptionPane.showInternalMessageDialog(mDesktop, mse.toString(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
                // Invalidate the new experiment
                newExperiment = null;
            }
        }
        // Create an experiment with an empty data group
        else {
            // New experiment
            newExperiment = new Experiment(mNameEdit.getText().trim());
            // These are set from combo indices here. The caller's getExpeirmentProperties then
            // sets them again from the selected names.
            newExperiment.setDb(mDbCombo.getSelectedIndex());
            newExperiment.setDbEngine(mDbEngineCombo.getSelectedIndex());

            // Create a default group
            newSamplesGroup = new SamplesGroup("Group 1");
            // Even without a directory, the experiment gets one group with one sample, so RT
            // ranges and a file format have somewhere to go.
            newExperiment.addGroup(newSamplesGroup);

            // Create a default sample in this group
            newSample = new Sample("Sample 1");
            // Set the sample format...
            newSample.setFileFormat(MsMsFile.getDefaultFileFormat(newExperiment.getDbEngine()));
            newSamplesGroup.addSample(newSample);
        }

        // Returns null when the directory holds no samples or scanning failed. The caller then
        // keeps the dialog open.
        return newExperiment;
    }

    /**
    * Applies the RT range of the dialog to all samples of the experiment
    */
    public void getRtRanges(Experiment experiment) {
        SamplesGroup currentGroup = null;
        
        for (int i=0; i<experiment.getGroupsCount(); i++) {
            currentGroup = experiment.getGroup(i);
            for (int j=0; j<currentGroup.getSamplesCount(); j++) {
                // Index 0 holds the lower bound and index 1 the upper bound. Both edits only
                // accept values from 0 up to positive infinity. An experiment with no groups or
                // samples is left unchanged.
                currentGroup.getSample(j).setRtRange(0, mRtMinEdit.getValue());
                currentGroup.getSample(j).setRtRange(1, mRtMaxEdit.getValue());
            }
        }
    }
    
    /**
     * Rereads the parent's current experiment and refills the fields. The fields must already
     * exist, so this only runs after doGui(). In create mode mExperiment is still needed, because
     * setExperimentProperties reads isModified().
     */
    public void updateIndex() {
        // Get an index on the current experiment
        mExperiment = ((MascotScan)mParent).mExperiment;

        // Fill the dialog fields
        setExperimentProperties();
    }

    /**
     * Fills the file format combo box for the given search engine
     */
    private void setFileFormats(int dbEngine) {
        // File formats names
        String[] formatNames = null;

        // Cleared first so switching engines does not append formats to the old list.
        mFileFormatCombo.removeAllItems();

        // The last flag is false for engine 4 and for -1, the index getSelectedIndex returns when
        // nothing is selected. A null name array leaves the combo empty.
        if ((formatNames=MsMsFile.getFileFormatNames(dbEngine, 1, 0, dbEngine != 4 && dbEngine != -1)) != null) {
            for (int i=0; i<formatNames.length; i++) {
                mFileFormatCombo.addItem(formatNames[i]);
            }
        }
    }


    //------------------------------------------------------------------------
    // GUI
    //------------------------------------------------------------------------
    private void doGui() {
        // Generic labels
        JLabel label = null;
        // Generic panels for horizontal layout
        JPanel panel = null, subpanel = null;
        // Component tab panel
        JTabbedPane tabPanel = null;
        // Other panels
        JPanel infoPanel = null, filesPanel = null, rangesPanel = null, descriptionPanel = null, commandPanel = null, mainPanel = null;

        // Experiment information
        // Name, DB, search engine
        infoPanel = MScanGuiTools.createBoxLayoutYPanel("Experiment info:");
        infoPanel.add(subpanel=MScanGuiTools.createBoxLayoutXPanel(560, 25));
            subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
            MScanGuiTools.setSize(label = new JLabel("Name:"), 90, 20);
            subpanel.add(label);
            mNameEdit = new JTextField();
            MScanGuiTools.setSize(mNameEdit, 460, 20);
            subpanel.add(mNameEdit);
        infoPanel.add(subpanel=MScanGuiTools.createBoxLayoutXPanel(560, 25));
            subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
            MScanGuiTools.setSize(label = new JLabel("Database:"), 90, 20);
            subpanel.add(label);
            mDbCombo = new JComboBox<String>(DBTools.getDbNames(true));
            mDbCombo.addActionListener(this);
            MScanGuiTools.setSize(mDbCombo, 160, 20);
            subpanel.add(mDbCombo);
            subpanel.add(Box.createRigidArea(new Dimension(50, 20)));
            MScanGuiTools.setSize(label = new JLabel("Search engine:"), 90, 20);
            subpanel.add(label);
            mDbEngineCombo = new JComboBox<String>(DbEngineScoring.getDbEngineNames());
            mDbEngineCombo.setEnabled(!mConfig.mMascotOnly);    // Disable if only mascot is visible
            // A change of engine reaches actionPerformed and refreshes the file format list.
            mDbEngineCombo.addActionListener(this);
            MScanGuiTools.setSize(mDbEngineCombo, 160, 20);
            subpanel.add(mDbEngineCombo);

        // Files
        // Directory, samples
        filesPanel = MScanGuiTools.createBoxLayoutYPanel();
        panel = MScanGuiTools.createBoxLayoutYPanel("Experiment files:");
        filesPanel.add(panel);
        panel.add(subpanel=MScanGuiTools.createBoxLayoutXPanel(560, 25));
            subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
            MScanGuiTools.setSize(label = new JLabel("Directory:"), 90, 20);
            subpanel.add(label);
            mDirectoryEdit = new JTextField();
            MScanGuiTools.setSize(mDirectoryEdit, 431, 20);
            subpanel.add(mDirectoryEdit);
            subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
            // Recognised in actionPerformed by source, not by action command.
            mDirectoryButton = MScanGuiTools.createButton("open", "Get", null, null, null, false, false, this);
            subpanel.add(mDirectoryButton);
        panel.add(subpanel=MScanGuiTools.createBoxLayoutXPanel(560, 25));
            subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
            MScanGuiTools.setSize(label = new JLabel("File format:"), 90, 20);
            subpanel.add(label);
            // Stays empty until setFileFormats fills it for an engine.
            mFileFormatCombo = new JComboBox<String>();
            MScanGuiTools.setSize(mFileFormatCombo, 160, 20);
            subpanel.add(mFileFormatCombo);
            subpanel.add(Box.createRigidArea(new Dimension(50, 20)));
            MScanGuiTools.setSize(label = new JLabel("Search for:"), 90, 20);
            subpanel.add(label);
            // The selected index of this combo is passed as the create mode to createFromDir, so
            // its items must stay in the order of Experiment.CREATE_MODE_STR.
            mCreateModeCombo = new JComboBox<String>(Experiment.CREATE_MODE_STR);
            MScanGuiTools.setSize(mCreateModeCombo, 160, 20);
            subpanel.add(mCreateModeCombo);

        // Samples description  
        descriptionPanel = MScanGuiTools.createBoxLayoutYPanel("Experiment description:");
        JScrollPane descriptionScroll = new JScrollPane(mDescriptionTextArea = new JTextArea());
        descriptionScroll.setPreferredSize(new Dimension(550, 80));
        descriptionPanel.add(descriptionScroll);

        // Ranges
        rangesPanel = MScanGuiTools.createBoxLayoutYPanel();
        panel = MScanGuiTools.createBoxLayoutYPanel("Ranges:");
        rangesPanel.add(panel);
        // RT
        panel.add(subpanel=MScanGuiTools.createBoxLayoutXPanel(560, 25));
            subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
            MScanGuiTools.setSize(label = new JLabel("RT range:"), 90, 20);
            subpanel.add(label);
            // The initial value is 0 and the accepted range is 0 to positive infinity. The same
            // applies to the maximum edit.
            mRtMinEdit = new MScanNumberEdit((byte)0, 0d, 0d, Double.POSITIVE_INFINITY);
            MScanGuiTools.setSize(mRtMinEdit, 50, 20);
            subpanel.add(mRtMinEdit);
            MScanGuiTools.setSize(label = new JLabel("-"), 20, 20);
            label.setHorizontalAlignment(SwingConstants.CENTER);
            subpanel.add(label);
            mRtMaxEdit = new MScanNumberEdit((byte)0, 0d, 0d, Double.POSITIVE_INFINITY);
            MScanGuiTools.setSize(mRtMaxEdit, 50, 20);
            subpanel.add(mRtMaxEdit);
            subpanel.add(Box.createHorizontalGlue());
            // The button text is also the action command matched in actionPerformed, so renaming
            // it stops the handler.
            mSetRtButton = new JButton("Set sample ranges");
            mSetRtButton.addActionListener(this);
            MScanGuiTools.setSize(mSetRtButton, 150, 20);
            subpanel.add(mSetRtButton);
            subpanel.add(Box.createRigidArea(new Dimension(5, 20)));

        // Create a tabbed pane and append the above panels
        tabPanel = new JTabbedPane();
        // The files tab is shown only in create mode
        if (mCreateMode) {
            // In edit mode the directory field is not shown, but getExpeirmentProperties still
            // copies its contents, as filled from the experiment.
            tabPanel.addTab("Files", filesPanel);
        }
        tabPanel.addTab("LC & IEF", rangesPanel);
        tabPanel.addTab("Description", descriptionPanel);

        // OK (or Create) and Close buttons
        commandPanel = MScanGuiTools.createButtonsPanel(mDefaultButton=new JButton(mCreateMode ? "Create" : "OK"), new JButton("Close"), this);

        // Create the final layout
        // Full dialog
        mainPanel = MScanGuiTools.createBoxLayoutYPanel();
        mainPanel.add(infoPanel);
        mainPanel.add(tabPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(commandPanel);
        mainPanel.add(Box.createVerticalStrut(5));

        // Add the full dialog
        getContentPane().add(mainPanel);

        // Frame icon
        setFrameIcon(MScanGuiTools.getImageIcon("exp_prefs"));

        // Set the frame
        setFrame();
    }


    /**
     * Updates the look and feel
     */
    public void updateLookAndFeel() {
        // Delegates UI to all internal components
        SwingUtilities.updateComponentTreeUI(this);

        // Need to repack elements
        pack();
    }
}
