/*
 * Dialog that deletes protein families from the selected part of an experiment using one chosen
 * filter: sample count, group count, score or an ID/name list, plus options to delete proteins,
 * delete peptides and create an undo. The constructor builds the widgets only when the experiment
 * has families, then updateIndex reads the desktop selection and enables the tabs that make sense
 * for it. Pressing OK turns the widget state into a FamiliesFilterConfig via getConfig and starts
 * a FamiliesFilterWorker with this dialog as listener. When the worker finishes, the dialog marks
 * the experiment modified, refreshes the desktop and closes itself.
 */
package apps.mascotscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.filter.FamiliesFilterConfig;
import ixvevo.ms.filter.FamiliesFilterWorker;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.tables.MScanListTable;
import ixvevo.ui.tables.MScanListTablePanel;
import ixvevo.ui.threads.MScanWorker;

public final class FamiliesFilterFrame extends MScanInternalDialogFrame implements ActionListener, MScanWorkerListener {

    /**
     * The experiment, group index and sample index together define what the worker filters; mGroup
     * and mSample are overwritten from the desktop selection on every updateIndex call.
     */
    protected Experiment mExperiment = null;
    protected int mGroup = -1;
    protected int mSample = -1;
    protected MascotScanConfig mConfig = null;
    /**
     * Read once at construction and used only to decide whether the dialog opens at all.
     */
    private LinkedHashMap<String, MsMsProteinFamily> mProteinsFamilies = null;
    private MScanNumberEdit mSamplesEdit = null;
    private MScanNumberEdit mScoreEdit = null;
    private MScanNumberEdit mGroupsEdit = null;
    private JButton mOKButton = null;
    private JComboBox mGtLtCombo = null;
    private JComboBox mMoreLessCombo = null;
    private JComboBox mGroupsMoreLessCombo = null;
    private JComboBox mGroupCombo = null;
    private JCheckBox mDeleteProteinsCheck = null;
    private JCheckBox mDeletePeptidesCheck = null;
    private JCheckBox mUndoCheck = null;
    private JTabbedPane mTabPanel = null;
    private MScanListTablePanel mListTablePanel = null;
    private JComboBox mListRemoveCombo = null;
    private JComboBox mListModeCombo = null;
    private JButton mListLoadButton = null;
    private JButton mListSaveButton = null;
    /**
     * Filled in on OK and passed to the worker; it stays null until the first OK.
     */
    protected FamiliesFilterConfig mFamiliesFilterConfig = null;

    public FamiliesFilterFrame(final MScanDesktop desktop) {

        super(desktop, "Filter families", false, true, false, false, false, true);

        // The parent frame is cast to MascotScan to reach its current experiment and application
        // config, so this dialog only works under that frame type.
        mExperiment = ((MascotScan)mParent).mExperiment;
        mConfig = ((MascotScan)mParent).mConfig;
        mProteinsFamilies = mExperiment.getFamilies();

        // With a null or empty family map the dialog closes before any widget exists, and
        // updateIndex is skipped because it would touch those widgets.
        if (mProteinsFamilies == null || mProteinsFamilies.size() == 0) close();
        else {
            // doGui must run before updateIndex, which sets values and limits on the edits and
            // tabs that doGui creates.
            doGui();
            setFrameIcon(MScanGuiTools.getImageIcon("filter"));
            updateIndex();
        }

        mHelpString = "protfam_filter";

    }

    /**
     * OK starts the filter and returns at once. The delete-proteins check only toggles the
     * peptides check. A list-mode change renames the list column and still falls through to the
     * superclass, which handles every other event, including Cancel.
     */
    public void actionPerformed(final ActionEvent evt) {

        if (evt.getActionCommand().equals("OK")) {

            // The config is read while the widgets are still live, before the dialog is hidden and
            // the worker reads it on its own.
            mFamiliesFilterConfig = getConfig();
            setVisible(false);
            // The glass panel stays up while the worker runs; workerFinished deactivates the
            // parent's glass panel.
            mGlassPanel.activate(true);
            FamiliesFilterWorker worker = new FamiliesFilterWorker(mParent, mExperiment, mGroup, mSample, mFamiliesFilterConfig);
            worker.addWorkerListener(this);
            // The status bar runs from 0 to 100 and starts at 0 with the filtering message.
            worker.mStatusBar.setRange(0, 100);
            worker.mStatusBar.setStatus("Filtering families...", 0);
            worker.start();

            return;
        }

        if (evt.getSource() == mDeleteProteinsCheck) {

            // Peptide deletion is offered only while protein deletion is ticked; getConfig also
            // combines the two, so an earlier peptide tick is ignored once proteins are unticked.
            mDeletePeptidesCheck.setEnabled(mDeleteProteinsCheck.isSelected());
            return;
        }

        if (evt.getSource()==mListModeCombo){

            switch (mListModeCombo.getSelectedIndex()){

                // The column header follows the mode: index 0 is ID and 1 is Name. getConfig
                // passes the same index on as mFamilyListMode.
                case 0: mListTablePanel.getListTable().setColumnNames("Family ID"); break;
                case 1: mListTablePanel.getListTable().setColumnNames("Family Name"); break;
                default: ;

            }

        }

        super.actionPerformed(evt);

    }

    /**
     * Runs the completion steps in order: mark the experiment modified so it counts as changed,
     * refresh desktop tables, reselect the experiment, reset the status bar, lift the glass panel
     * and close the dialog.
     */
    public void workerFinished(final MScanWorker worker) {

        mExperiment.setModified(true);
        mParent.getDesktop().updateTables();
        ((MascotScan)mParent).selectExperiment();
        mParent.mStatusBar.resetStatus();
        mParent.mGlassPanel.deactivate(true);
        closeDialog();

    }

    public void workerError(final MScanWorker worker, final MScanException mse) {

    }

    /**
     * Only the filter of the selected tab is switched on. Tabs map to filter slots as Samples to
     * 2, Groups to 3, Score to 0 and List to 4, and slot 1 is never set here.
     */
    private FamiliesFilterConfig getConfig() {

        FamiliesFilterConfig config = null;
        int tabIndex = -1;

        config = new FamiliesFilterConfig();

        config.mDeleteProteins = mDeleteProteinsCheck.isSelected();
        // Peptide deletion needs protein deletion too, so a ticked peptides box with proteins
        // unticked gives false.
        config.mDeletePeptides = config.mDeleteProteins && mDeletePeptidesCheck.isSelected();
        config.mCreateUndo = mUndoCheck.isSelected();

            switch (mTabPanel.getSelectedIndex()) {

            case 0: // Sample

                // The selected group combo index is shifted down by one, so its first entry
                // becomes -1 and entry 3 becomes group 2.
                config.mFamilyFilters[2] = true;
                config.mFamilySampleCount = (int)mSamplesEdit.getValue();
                // Index 1 of the combo is "more than"; "less than" gives false.
                config.mFamilySampleMore = mMoreLessCombo.getSelectedIndex() == 1;
                config.mFamilySampleGroup = mGroupCombo.getSelectedIndex()-1;
                break;

            case 1: //groups

                config.mFamilyFilters[3] = true;
                config.mFamilyGroupCount = (int)mGroupsEdit.getValue();
                // Same index rule as the samples tab: item 1 "more than" gives true.
                config.mFamilyGroupMore = (mGroupsMoreLessCombo.getSelectedIndex() == 1 ? true : false);
                break;

            case 2: // Score

                config.mFamilyFilters[0] = true;
                config.mFamilyScoreThreshold = (float)mScoreEdit.getValue();
                // The direction is chosen by the item text, so renaming "greater than" in doGui
                // would make every score filter delete below the threshold.
                config.mFamilyScoreAbove = ((String)mGtLtCombo.getSelectedItem()).equals("greater than");
                break;

            case 3: // List

                config.mFamilyFilters[4] = true;
                config.mFamilyListHash = mListTablePanel.getListTable().getDataHash(false);
                config.mFamilyListMode = mListModeCombo.getSelectedIndex();
                // Also matched by text: only the exact "Delete families from list" item sets
                // removal; the other item leaves those families.
                config.mFamilyListRemoveFromList = ((String)mListRemoveCombo.getSelectedItem()).equals("Delete families from list");
                break;

        }

        // mFamilyFilter becomes true as soon as any slot is set; for example the Score tab sets
        // slot 0 and the loop stops at i = 0.
        i:
        for (int i = 0; i < config.mFamilyFilters.length; i++) {

            if (config.mFamilyFilters[i]) {

                config.mFamilyFilter = true;
                break i;
            }
        }

        return config;

    }

    /**
     * Reads the current group and sample from the experiment frame, resets every dependent widget
     * to disabled, then enables only what fits. With a single sample selected, only Score is
     * offered and selected. With no single sample, 4 samples and no single group over 2 groups,
     * the Samples, Groups and Score tabs plus the group combo are all enabled.
     */
    public void updateIndex() {

        int[] index = null;
        int samplesCount = -1;
        int groupsCount = -1;

        index = mDesktop.getExperimentFrame().getSelection();
        mGroup = index[0];
        mSample = index[1];

        //Get the samples count to set up the samples edit
        samplesCount = mExperiment.getSamplesCount(mGroup, mSample);
        // The sample edit starts at the full count and is limited to 1 through that count, so with
        // 6 samples the user can pick 1 to 6.
        mSamplesEdit.setValue(samplesCount);
        mSamplesEdit.setLimits(1, samplesCount);

        groupsCount = mExperiment.getGroupsCount();;
        // The group edit gets the same treatment from the experiment's total group count.
        mGroupsEdit.setValue(groupsCount);
        mGroupsEdit.setLimits(1, groupsCount);

        //Update the other items
        mTabPanel.setEnabledAt(mTabPanel.indexOfTab("Samples"), false);
        mTabPanel.setEnabledAt(mTabPanel.indexOfTab("Groups"), false);
        mTabPanel.setEnabledAt(mTabPanel.indexOfTab("Score"), false);
        mOKButton.setEnabled(false);
        mGroupCombo.setEnabled(false);

        // With no samples the OK button stays disabled, so no filter can be started.
        if (samplesCount > 0) {

            mOKButton.setEnabled(true);
            mTabPanel.setEnabledAt(mTabPanel.indexOfTab("Score"), true);

            // A specific sample was chosen, so a sample or group count filter has nothing to count
            // over and only Score is selected.
            if (mSample != -1) {

                mTabPanel.setSelectedIndex(mTabPanel.indexOfTab("Score"));

            } else {

                if (samplesCount > 1) {

                    mTabPanel.setEnabledAt(mTabPanel.indexOfTab("Samples"), true);

                    if (mGroup == -1) {

                        // The Groups tab and the group combo need no single group selected and at
                        // least two groups in the experiment.
                        if (groupsCount > 1) {

                            mTabPanel.setEnabledAt(mTabPanel.indexOfTab("Groups"), true);
                            mGroupCombo.setEnabled(true);
                        }
                    }

                } else {

                    // Exactly one sample in the selection: counting samples is pointless, so Score
                    // is selected.
                    mTabPanel.setSelectedIndex(mTabPanel.indexOfTab("Score"));
                }
            }
        }

        //Update title bar
        setTitle(SampleTools.getFrameTitle("Filter families: ", mExperiment, mGroup, mSample));

    }

    /**
     * Builds the four tab panels, the additional-settings panel and the OK/Cancel row, stacked
     * vertically in one main panel. Each row is a horizontal box pinned to 520 by 25 so the tabs
     * line up.
     */
    private void doGui() {

        JPanel samplesPanel = new JPanel();
        BoxLayout box = new BoxLayout(samplesPanel, BoxLayout.Y_AXIS);
        samplesPanel.setLayout(box);
        samplesPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Filter settings:"));

        JPanel subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);

        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));

        JLabel label = new JLabel("Delete families detected in");
        label.setMinimumSize(new Dimension(160, 20));
        label.setPreferredSize(new Dimension(160, 20));
        label.setMaximumSize(new Dimension(160, 20));
        subpanel.add(label);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));

        mMoreLessCombo = new JComboBox(new String[]{"less than", "more than"});
        MScanGuiTools.forceHeavyWeight(mMoreLessCombo);
        mMoreLessCombo.setMinimumSize(new Dimension(100, 20));
        mMoreLessCombo.setPreferredSize(new Dimension(100, 20));
        mMoreLessCombo.setMaximumSize(new Dimension(100, 20));
        subpanel.add(mMoreLessCombo);

        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        mSamplesEdit = new MScanNumberEdit((byte) 1, 1, 0, 1000000);
        mSamplesEdit.setColumns(5);
        mSamplesEdit.setMaximumSize(new Dimension(45, 20));
        mSamplesEdit.setPreferredSize(new Dimension(45, 20));
        mSamplesEdit.setMinimumSize(new Dimension(45, 20));
        mSamplesEdit.setHorizontalAlignment(JTextField.RIGHT);
        subpanel.add(mSamplesEdit);

        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        label = new JLabel("samples from");
        label.setMinimumSize(new Dimension(90, 20));
        label.setPreferredSize(new Dimension(90, 20));
        label.setMaximumSize(new Dimension(90, 20));
        subpanel.add(label);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));

        // The group combo starts disabled; only updateIndex enables it, when whole-experiment
        // group filtering applies.
        mGroupCombo = new JComboBox(mExperiment.getGroupsNames("all groups"));
        MScanGuiTools.forceHeavyWeight(mGroupCombo);
        mGroupCombo.setEnabled(false);
        mGroupCombo.setMinimumSize(new Dimension(100, 20));
        mGroupCombo.setPreferredSize(new Dimension(100, 20));
        mGroupCombo.setMaximumSize(new Dimension(100, 20));
        subpanel.add(mGroupCombo);

        subpanel.setPreferredSize(new Dimension(520, 25));
        subpanel.setMinimumSize(new Dimension(520, 25));
        subpanel.setMaximumSize(new Dimension(520, 25));
        samplesPanel.add(subpanel);

        JPanel groupsPanel = new JPanel();
        box = new BoxLayout(groupsPanel, BoxLayout.Y_AXIS);
        groupsPanel.setLayout(box);
        groupsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Filter settings:"));

        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);

        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));

        label = new JLabel("Delete families detected in");
        label.setMinimumSize(new Dimension(160, 20));
        label.setPreferredSize(new Dimension(160, 20));
        label.setMaximumSize(new Dimension(160, 20));
        subpanel.add(label);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));

        mGroupsMoreLessCombo = new JComboBox(new String[]{"less than", "more than"});
        MScanGuiTools.forceHeavyWeight(mGroupsMoreLessCombo);
        mGroupsMoreLessCombo.setMinimumSize(new Dimension(100, 20));
        mGroupsMoreLessCombo.setPreferredSize(new Dimension(100, 20));
        mGroupsMoreLessCombo.setMaximumSize(new Dimension(100, 20));
        subpanel.add(mGroupsMoreLessCombo);

        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        mGroupsEdit = new MScanNumberEdit((byte) 1, 1, 0, 1000000);
        mGroupsEdit.setColumns(5);
        mGroupsEdit.setMaximumSize(new Dimension(45, 20));
        mGroupsEdit.setPreferredSize(new Dimension(45, 20));
        mGroupsEdit.setMinimumSize(new Dimension(45, 20));
        mGroupsEdit.setHorizontalAlignment(JTextField.RIGHT);
        subpanel.add(mGroupsEdit);

        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        label = new JLabel("groups");
        label.setMinimumSize(new Dimension(50, 20));
        label.setPreferredSize(new Dimension(50, 20));
        label.setMaximumSize(new Dimension(50, 20));
        subpanel.add(label);

        subpanel.setPreferredSize(new Dimension(520, 25));
        subpanel.setMinimumSize(new Dimension(520, 25));
        subpanel.setMaximumSize(new Dimension(520, 25));
        groupsPanel.add(subpanel);

        JPanel scorePanel = new JPanel();
        box = new BoxLayout(scorePanel, BoxLayout.Y_AXIS);
        scorePanel.setLayout(box);
        scorePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Filter settings:"));

        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);

        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));

        label = new JLabel("Delete families with scores");
        label.setMinimumSize(new Dimension(160, 20));
        label.setPreferredSize(new Dimension(160, 20));
        label.setMaximumSize(new Dimension(160, 20));
        subpanel.add(label);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));

        mGtLtCombo = new JComboBox(new String[]{"less than", "greater than"});
        MScanGuiTools.forceHeavyWeight(mGtLtCombo);
        mGtLtCombo.setMinimumSize(new Dimension(100, 20));
        mGtLtCombo.setPreferredSize(new Dimension(100, 20));
        mGtLtCombo.setMaximumSize(new Dimension(100, 20));
        subpanel.add(mGtLtCombo);

        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        // Scores may be any non-negative value, with no upper limit.
        mScoreEdit = new MScanNumberEdit((byte) 0, 0.0, 0.0, Double.POSITIVE_INFINITY);
        mScoreEdit.setColumns(5);
        mScoreEdit.setMaximumSize(new Dimension(45, 20));
        mScoreEdit.setPreferredSize(new Dimension(45, 20));
        mScoreEdit.setMinimumSize(new Dimension(45, 20));
        mScoreEdit.setHorizontalAlignment(JTextField.RIGHT);
        subpanel.add(mScoreEdit);

        subpanel.setPreferredSize(new Dimension(520, 25));
        subpanel.setMinimumSize(new Dimension(520, 25));
        subpanel.setMaximumSize(new Dimension(520, 25));
        scorePanel.add(subpanel);

        subpanel = MScanGuiTools.createBoxLayoutXPanel();
        mListRemoveCombo = new JComboBox(new String[]{"Leave families from list", "Delete families from list"});
        MScanGuiTools.forceHeavyWeight(mListRemoveCombo);
        MScanGuiTools.setSize(mListRemoveCombo, 170, 20);
        subpanel.add(mListRemoveCombo);
        subpanel.add(Box.createRigidArea(new Dimension(10,20)));
        mListModeCombo = new JComboBox(new String[]{"ID", "Name"});
        MScanGuiTools.forceHeavyWeight(mListModeCombo);
        MScanGuiTools.setSize(mListModeCombo, 100, 20);
        // Only the mode combo among the list controls needs this listener, so the table header can
        // follow the chosen mode.
        mListModeCombo.addActionListener(this);
        subpanel.add(mListModeCombo);


        // The list table starts with the "Family ID" header, matching the mode combo's default
        // index 0.
        mListTablePanel = new MScanListTablePanel(mParent, 520, new MScanListTable("Family ID", 8), subpanel);
        mListTablePanel.addPanelListener(this);

        //Add panels to tab pane
        mTabPanel = new JTabbedPane();
        // The order of adding tabs fixes the indices used by the switch in getConfig; changing
        // this order changes which filter each tab starts.
        mTabPanel.addTab("Samples", samplesPanel);
        mTabPanel.addTab("Groups", groupsPanel);
        mTabPanel.addTab("Score", scorePanel);
        mTabPanel.addTab("List", mListTablePanel);

        JPanel settingsPanel = new JPanel();
        box = new BoxLayout(settingsPanel, BoxLayout.Y_AXIS);
        settingsPanel.setLayout(box);
        settingsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Additional settings:"));

        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);
        mDeleteProteinsCheck = new JCheckBox("Delete proteins");
        mDeleteProteinsCheck.addActionListener(this);
        mDeleteProteinsCheck.setMinimumSize(new Dimension(250, 20));
        mDeleteProteinsCheck.setPreferredSize(new Dimension(250, 20));
        mDeleteProteinsCheck.setMaximumSize(new Dimension(250, 20));
        subpanel.add(mDeleteProteinsCheck);
        subpanel.setPreferredSize(new Dimension(520, 25));
        subpanel.setMinimumSize(new Dimension(520, 25));
        subpanel.setMaximumSize(new Dimension(520, 25));
        settingsPanel.add(subpanel);

        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);
        mDeletePeptidesCheck = new JCheckBox("Delete peptides");
        mDeletePeptidesCheck.setMinimumSize(new Dimension(250, 20));
        mDeletePeptidesCheck.setPreferredSize(new Dimension(250, 20));
        mDeletePeptidesCheck.setMaximumSize(new Dimension(250, 20));
        // Starts disabled because the proteins check starts unticked.
        mDeletePeptidesCheck.setEnabled(mDeleteProteinsCheck.isSelected());
        subpanel.add(mDeletePeptidesCheck);
        subpanel.setPreferredSize(new Dimension(520, 25));
        subpanel.setMinimumSize(new Dimension(520, 25));
        subpanel.setMaximumSize(new Dimension(520, 25));
        settingsPanel.add(subpanel);

        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);
        mUndoCheck = new JCheckBox("Create undo");
        mUndoCheck.setMinimumSize(new Dimension(250, 20));
        mUndoCheck.setPreferredSize(new Dimension(250, 20));
        mUndoCheck.setMaximumSize(new Dimension(250, 20));
        // Undo is available only when the application config enables it, and whenever it is
        // enabled it starts ticked.
        mUndoCheck.setEnabled(mConfig.mEnableUndo);
        mUndoCheck.setSelected(mUndoCheck.isEnabled());
        subpanel.add(mUndoCheck);
        subpanel.setPreferredSize(new Dimension(520, 25));
        subpanel.setMinimumSize(new Dimension(520, 25));
        subpanel.setMaximumSize(new Dimension(520, 25));
        settingsPanel.add(subpanel);

        JPanel commandPanel = new JPanel();
        box = new BoxLayout(commandPanel, BoxLayout.X_AXIS);
        commandPanel.setLayout(box);
        commandPanel.add(Box.createHorizontalGlue());

        mOKButton = new JButton("OK");
        mOKButton.addActionListener(this);
        commandPanel.add(mOKButton);
        // Making OK the default button lets the dialog's default action start the filter.
        mDefaultButton = mOKButton;
        commandPanel.add(Box.createRigidArea(new Dimension(10, 20)));
        // Cancel has no branch of its own in actionPerformed and is handled by the superclass.
        JButton CancelButton = new JButton("Cancel");
        CancelButton.addActionListener(this);
        commandPanel.add(CancelButton);
        commandPanel.add(Box.createRigidArea(new Dimension(4, 20)));

        JPanel mainPanel = new JPanel();
        box = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
        mainPanel.setLayout(box);

        mainPanel.add(mTabPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(settingsPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(commandPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        getContentPane().add(mainPanel);

        setFrame();

    }

    /**
     * Reapplies UI delegates to the whole component tree and repacks so fixed sizes fit the new
     * look.
     */
    public void updateLookAndFeel () {

        SwingUtilities.updateComponentTreeUI (this);
        pack();
    }

}
