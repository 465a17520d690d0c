/*
 * Dialog frame that collects RT normalization settings, runs an RtNormalizationWorker in the
 * background and, when that run finishes, can show RT error scatterplots for each calibrated
 * result. The constructor builds the widgets, fills the reference group and sample combos from the
 * experiment selection and loads a default RtNormalizationConfig into them. Pressing OK or Show
 * plots turns the widgets back into a config through getConfig, hides the dialog, blocks the
 * desktop with the glass panel and starts the worker with this frame as listener. workerFinished
 * or workerError then unblocks the desktop and closes the dialog. The normalization method combo
 * decides whether the group combo carries a leading All groups entry, so every group index read
 * from that combo is shifted to match.
 */
package apps.mascotscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ixvevo.MScanException;
import ixvevo.ms.calib.CalibrationParams;
import ixvevo.ms.calib.CalibrationTools;
import ixvevo.ms.calib.RtNormalizationConfig;
import ixvevo.ms.calib.RtNormalizationResults;
import ixvevo.ms.calib.RtNormalizationWorker;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.plots.MScanIntGenericPlotFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Registers itself as listener on the worker it starts, which is why the worker callbacks cast the
 * worker to RtNormalizationWorker.
 */
public final class RtNormalizationFrame extends MScanInternalDialogFrame implements MScanWorkerListener
{
    protected Experiment                mExperiment           = null;
    /**
     * Selected group and sample from the experiment frame; both stay -1 until updateIndex copies
     * them in, and both are passed unchanged into each config.
     */
    protected int                       mGroup                = -1;
    protected int                       mSample               = -1;
    protected MascotScanConfig          mConfig               = null;
    /**
     * Last config built from the widgets; it starts as a default config whose plot flag the
     * constructor clears.
     */
    protected RtNormalizationConfig     mRtNormConfig        = null;
    /**
     * Copied into each config by getConfig; actionPerformed then overwrites that copy according to
     * which button was pressed.
     */
    private boolean                     mOnlyPlots           = false;
    private JComboBox<String>           mNormMethodCombo     = null;
    private JComboBox<String>           mCalibMethodCombo    = null;
    private JComboBox<String>           mPeptideRtCombo      = null;
    private JComboBox<String>           mRefGroupCombo       = null;
    private JComboBox<String>           mRefSampleCombo      = null;
    private JComboBox<String>           mScoreCombo          = null;
    private MScanNumberEdit             mScoreEdit           = null;
    /**
     * Minimum number of samples; it is enabled only for normalization methods other than 0, and
     * its upper limit follows the sample count of the reference group.
     */
    private MScanNumberEdit             mMinSamplesEdit      = null;
    private JCheckBox                   mPlotCheck           = null;
    private JButton                     mPlotsButton         = null;


    public RtNormalizationFrame(MScanDesktop desktop)
    {
        super(desktop, "RT normalization", false, true, false, false, false, true);
        mDesktop = desktop;
        // The experiment and the app config are read from the parent MascotScan frame, so the
        // desktop's parent frame must be a MascotScan.
        mExperiment = ((MascotScan)mDesktop.getParentFrame()).mExperiment;
        mConfig = ((MascotScan)mDesktop.getParentFrame()).mConfig;
        // doGui must run before updateIndex and setConfig, because both of them fill or select
        // combos that doGui creates.
        doGui();
        setFrameIcon(MScanGuiTools.getImageIcon("regress"));
        updateIndex();
        mRtNormConfig = new RtNormalizationConfig();
        // Cleared so the scatterplot checkbox starts unchecked when setConfig loads this config.
        mRtNormConfig.mCalibParams.mShowPlot = false;
        setConfig(mRtNormConfig);
        mHelpString = "rtnorm";
    }



    @Override
    public void actionPerformed(ActionEvent evt)
    {
        // OK runs the full normalization; Show plots runs the same worker with mOnlyPlots set, and
        // workerFinished then plots the results even when the checkbox is off.
        if(evt.getActionCommand().equals("Show plots") ||
           evt.getActionCommand().equals("OK"))
        {
            RtNormalizationWorker worker = null;

            mRtNormConfig = getConfig();
            mRtNormConfig.mOnlyPlots = evt.getActionCommand().equals("Show plots");
            // The dialog is hidden rather than closed while the worker runs, and the worker
            // callbacks close it later. The glass panel blocks input to the desktop until one of
            // those callbacks deactivates it.
            setVisible(false);
            mGlassPanel.activate(true);
            // getConfig always sets mShowLog, so the log frame is prepared for every run. Its
            // title names the current selection and is followed by the config's text form.
            if(mRtNormConfig.mShowLog)
            {
                mRtNormConfig.mProgressArea = mDesktop.getLogArea();
                mDesktop.setLogFrameVisible(true);
                mDesktop.prepareLogFrame(new StringBuilder(String.valueOf(SampleTools.getFrameTitle("RT NORMALIZATION: ",
                    mExperiment, mGroup, mSample))).append(mRtNormConfig.toString()).toString());
            }
            worker = new RtNormalizationWorker(mParent, mExperiment, mRtNormConfig);
            worker.addWorkerListener(this);
            // Progress is reported as a percentage on the worker's status bar.
            worker.mStatusBar.setRange(0, 100);
            worker.mStatusBar.setStatus("Normalizing RT...", 0);
            worker.setDialogFrame(this);
            worker.start();
        }
        else if(evt.getSource() == mRefGroupCombo &&
                mRefSampleCombo != null &&
                mMinSamplesEdit != null)
        {
            int samplesCount = -1;

            updateSamplesCombo();
            // global methods: update min. samples limits
            if(mNormMethodCombo.getSelectedIndex() != 0)
            {
                // The group combo has a leading All groups entry here, so index 0 becomes -1 and
                // index k becomes group k-1. The default minimum is 70% of the sample count,
                // rounded and never below 1: 10 samples give 7, 3 give 2 and 2 give 1.
                samplesCount = mExperiment.getSamplesCount(mRefGroupCombo.getSelectedIndex()-1, -1);
                // With no samples there is nothing to require, so the value is set to 0 and the
                // field is disabled.
                if(samplesCount == 0)
                    mMinSamplesEdit.setValue(0);
                else
                {
                    mMinSamplesEdit.setLimits(new double[] {1,
                        Math.max(1, samplesCount)});
                    mMinSamplesEdit.setValue(Math.max(1, Math.round(0.7 * (double)samplesCount)));
                }
                mMinSamplesEdit.setEnabled(samplesCount != 0);
            }
        }
        else if(evt.getSource() == mNormMethodCombo &&
                mRefSampleCombo != null &&
                mMinSamplesEdit != null)
        {
            int samplesCount = -1;

            // Only method 0 uses a single reference sample; the other methods use the min. samples
            // threshold instead.
            mRefSampleCombo.setEnabled(mNormMethodCombo.getSelectedIndex() == 0);
            mMinSamplesEdit.setEnabled(mNormMethodCombo.getSelectedIndex() != 0);
            // The group combo must be rebuilt first, because its entries, with or without All
            // groups, decide which index updateSamplesCombo reads.
            updateGroupsCombo();
            updateSamplesCombo();
            // global methods: update min. samples limits
            if(mNormMethodCombo.getSelectedIndex() != 0)
            {
                samplesCount = mExperiment.getSamplesCount(mRefGroupCombo.getSelectedIndex()-1, -1);
                if(samplesCount == 0)
                    mMinSamplesEdit.setValue(0);
                else
                {
                    mMinSamplesEdit.setLimits(new double[] {1,
                        Math.max(1, samplesCount)});
                    mMinSamplesEdit.setValue(Math.max(1, Math.round(0.7 * (double)samplesCount)));
                }
                mMinSamplesEdit.setEnabled(samplesCount != 0);
                if(samplesCount != 0)
                    mMinSamplesEdit.setValue(Math.max(1, Math.round(0.7 * (double)samplesCount)));
            }
        }
        else if(evt.getSource() == mScoreCombo &&
                mScoreEdit != null)
        {
            // Each scoring method has its own default threshold and allowed range, so switching
            // the method resets the threshold rather than carrying the previous value over.
            mScoreEdit.setValue(DbEngineScoring.getDefaultScoreThreshold(
                mScoreCombo.getSelectedIndex()));
            mScoreEdit.setLimits(DbEngineScoring.getScoreLimits(mScoreCombo.getSelectedIndex()));
        }
        else
            super.actionPerformed(evt);
    }



    @Override
    public void workerFinished(MScanWorker worker)
    {
        Vector<RtNormalizationResults>  resultsList = null;
        RtNormalizationConfig           config      = null;

        // The worker hands back the config it ran with, so the decision to plot uses the flags of
        // that run rather than the current widgets.
        config = ((RtNormalizationWorker)worker).getCalConfig();
        resultsList = ((RtNormalizationWorker)worker).getCalResults();
        // Unblocks the desktop and clears the progress shown while the worker ran.
        mParent.mGlassPanel.deactivate(true);
        mParent.mStatusBar.resetStatus();

        // A null result list marks a failed run, and the message points the user to the log for
        // details.
        if(resultsList != null)
        {
            // Plots are drawn either because Show plots was pressed or because the scatterplot
            // checkbox was selected.
            if(config.mOnlyPlots || config.mCalibParams.mShowPlot)
                plotResults(resultsList, config);
        }
        else
        {
            JOptionPane.showInternalMessageDialog(mDesktop,
                "There were errors in the normalization process.\n" +
                "See log for details.",
                new StringBuilder(String.valueOf(mParent.getAppName())).append(" error").toString(), JOptionPane.ERROR_MESSAGE);
        }
        // The dialog is closed after success and failure alike.
        closeDialog();
    }



    @Override
    public void workerError(MScanWorker worker, MScanException mse)
    {
        // Desktop state is restored and the dialog closed first; only then is the exception
        // message shown as an error.
        mParent.mStatusBar.resetStatus();
        mParent.mGlassPanel.deactivate(true);
        closeDialog();
        JOptionPane.showInternalMessageDialog(mDesktop, mse.getMessage(),
            new StringBuilder(String.valueOf(mParent.getAppName())).append(" error").toString(), JOptionPane.ERROR_MESSAGE, null);
    }



    /**
     * Builds a fresh config from the current widget state; nothing is read from mRtNormConfig.
     */
    private RtNormalizationConfig getConfig()
    {
        RtNormalizationConfig config = new RtNormalizationConfig();

        config.mScoreMethod = mScoreCombo.getSelectedIndex();
        config.mScoreThreshold = mScoreEdit.getValue();
        config.mMinSamples = (int)mMinSamplesEdit.getValue();

        // The fit combo index is offset by 2 from the stored calibration method, so index 0 is
        // stored as 2 and index 3 as 5; setConfig subtracts the same offset.
        config.mCalibParams.mCalibrationMethod = mCalibMethodCombo.getSelectedIndex()+2;
        config.mPeptideRtMethod = mPeptideRtCombo.getSelectedIndex();
        config.mGroup = mGroup;
        config.mSample = mSample;

        config.mNormalizationMethod = mNormMethodCombo.getSelectedIndex();
        // Methods 1 and 2 read the group combo with its leading All groups entry: All groups
        // becomes -1, entry k becomes group k-1, and no single reference sample is used (-1).
        if(config.mNormalizationMethod == 1 ||
           config.mNormalizationMethod == 2)
        {
            if(((String)mRefGroupCombo.getSelectedItem()).equals("All groups"))
                config.mRefGroup = -1;
            else
                config.mRefGroup = mRefGroupCombo.getSelectedIndex()-1;
            config.mRefSample = -1;
        }
        else if(config.mNormalizationMethod == 0)
        {
            config.mRefGroup = mRefGroupCombo.getSelectedIndex();
            config.mRefSample = mRefSampleCombo.getSelectedIndex();
        }
        config.mCalibParams.mShowPlot = mPlotCheck.isSelected();
        // Logging is always on for runs started from this dialog.
        config.mShowLog = true;
        config.mOnlyPlots = mOnlyPlots;
        return config;
    }



    /**
     * Loads a config into the widgets; the reference group and sample are not taken from the
     * config and stay as updateIndex left them. Score limits are set before the score value.
     */
    private void setConfig(RtNormalizationConfig config)
    {
        int samplesCount = -1;

        mNormMethodCombo.setSelectedIndex(config.mNormalizationMethod);
        mPeptideRtCombo.setSelectedIndex(config.mPeptideRtMethod);
        // Reverses the offset of 2 applied in getConfig.
        mCalibMethodCombo.setSelectedIndex(config.mCalibParams.mCalibrationMethod-2);
        mScoreCombo.setSelectedIndex(config.mScoreMethod);
        mScoreEdit.setLimits(DbEngineScoring.getScoreLimits(config.mScoreMethod));
        mScoreEdit.setValue(config.mScoreThreshold);
        mPlotCheck.setSelected(config.mCalibParams.mShowPlot);
        // global methods: update min. samples limits
        if(mNormMethodCombo.getSelectedIndex() != 0)
        {
            // A zero sample count is not handled on its own here: the limits become 1 to 1 and the
            // value becomes 1.
            samplesCount = mExperiment.getSamplesCount(mRefGroupCombo.getSelectedIndex()-1, -1);
            mMinSamplesEdit.setLimits(new double[] {1,
                Math.max(1, samplesCount)});
            mMinSamplesEdit.setValue(Math.max(1, Math.round(0.7 * (double)samplesCount)));
        }
    }



    /**
     * Reads the group from index 0 and the sample from index 1 of the experiment frame's
     * selection, rebuilds both reference combos and retitles the dialog.
     */
    @Override
    public void updateIndex()
    {
        int[] index = null;

        index = mDesktop.getExperimentFrame().getSelection();
        mGroup = index[0];
        mSample = index[1];

        updateGroupsCombo();
        updateSamplesCombo();

        setTitle(SampleTools.getFrameTitle("RT normalization: ", mExperiment, mGroup, mSample));
    }



    /**
     * Draws one plot panel per calibrated result, all in a single frame created for the first
     * usable result; null and uncalibrated entries are skipped. If no entry qualifies, no frame is
     * created.
     */
    private void plotResults(Vector<RtNormalizationResults> resultsList,
                             RtNormalizationConfig config)
    {
        RtNormalizationResults  results     = null;
        MScanIntGenericPlotFrame  plotFrame     = null;

        for(int i=0; i<resultsList.size(); i++)
        {
            if((results = resultsList.get(i)) == null)
                continue;

            if(results.isCalibrated() == false)
                continue;

            // The frame is created with one panel already, so the first result renames that panel
            // and each later result adds a new one.
            if(plotFrame == null)
            {
                plotFrame = new MScanIntGenericPlotFrame(mDesktop,
                    "RT error vs. RT", true, true, -1, -1);
                plotFrame.setPlotPanelName(0, results.mId);
            }
            else
                plotFrame.addPlotPanel(results.mId);

            // Both scatterplots show RT error against RT and differ only in the boolean passed to
            // createSingleScatterplot.
            CalibrationTools.createSingleScatterplot(plotFrame.getPlot(0),
                            results, false, "RT [sec]", "RT error [sec]");

            CalibrationTools.createSingleScatterplot(plotFrame.getPlot(1),
                            results, true, "RT [sec]", "RT error [sec]");
            plotFrame.alignPlots();
        }
        // These finishing steps run once after the loop, and only when at least one panel exists;
        // the frame receives the image directory from the app config.
        if(plotFrame != null)
        {
            plotFrame.setPlotPanelActive();
            plotFrame.setFrame();
            plotFrame.setImageDir(mConfig.mImageDir);
        }
    }



    /**
     * Rebuilds the reference group list from the experiment's group names, puts All groups first
     * for every method other than 0, and selects the first entry.
     */
    public void updateGroupsCombo()
    {
        String[] names   = null;
        int      itemCount = -1;

        // The listener is detached while items are removed, added and selected, so these changes
        // do not re-enter the reference group branch of actionPerformed; it is attached again at
        // the end.
        mRefGroupCombo.removeActionListener(this);
        itemCount = mRefGroupCombo.getItemCount();
        // Removing from the end keeps the remaining indexes valid during the loop.
        for(int i=itemCount-1; i>=0; i--)
            mRefGroupCombo.removeItemAt(i);
        if(mNormMethodCombo.getSelectedIndex() != 0)
            mRefGroupCombo.addItem("All groups");
        names = mExperiment.getGroupsNames(null);
        if(names != null &&  names.length > 0)
        {
            for(int i=0; i < names.length; i++)
                mRefGroupCombo.addItem(names[i]);
        }
        mRefGroupCombo.setSelectedIndex(0);
        mRefGroupCombo.addActionListener(this);
    }



    /**
     * Rebuilds the reference sample list for the group selected in mRefGroupCombo, so the group
     * combo must be up to date first.
     */
    public void updateSamplesCombo()
    {
        String[] names   = null;
        int      itemCount = -1;

        mRefSampleCombo.removeActionListener(this);
        itemCount = mRefSampleCombo.getItemCount();
        for(int i=itemCount-1; i>=0; i--)
            mRefSampleCombo.removeItemAt(i);
        // For methods other than 0 the group index is shifted by one for the All groups entry,
        // making All groups -1; method 0 uses the combo index directly as a group index.
        if(mNormMethodCombo.getSelectedIndex() != 0)
            names = mExperiment.getSamplesNames(mRefGroupCombo.getSelectedIndex()-1, -1, false);
        else
            names = mExperiment.getGroup(mRefGroupCombo.getSelectedIndex()).getSamplesNames(false);
        if(names != null &&  names.length > 0)
        {
            for(int i=0; i<names.length; i++)
                mRefSampleCombo.addItem(names[i]);
        }
        else
            mRefSampleCombo.addItem("No samples");
        mRefSampleCombo.setSelectedIndex(0);
        mRefSampleCombo.addActionListener(this);
    }



    /**
     * Builds four titled panels stacked vertically (algorithm, reference sample/group, peptide
     * filtering and plots) above a row of buttons, and registers this frame as action listener on
     * the combos and buttons.
     */
    private void doGui()
    {
        JPanel  leftPanel     = null;
        JPanel  rightPanel    = null;
        JPanel  rightTopPanel = null;
        JPanel  mainPanel     = null;
        JLabel  label         = null;
        JPanel  spanel        = null;
        JPanel  panel         = null;
        JButton button        = null;

        // algorithm panel
        leftPanel = MScanGuiTools.createBoxLayoutYPanel("Algorithm:");
            spanel = MScanGuiTools.createBoxLayoutXPanel(290, 25);
                spanel.add(Box.createRigidArea(new Dimension(5, 20)));
                label = new JLabel("Normalization method:");
                    MScanGuiTools.setSize(label, 140, 20);
                spanel.add(label);
                mNormMethodCombo = new JComboBox<String>(RtNormalizationConfig.NORM_METHOD_STR);
                    MScanGuiTools.setSize(mNormMethodCombo, 140, 20);
                    MScanGuiTools.forceHeavyWeight(mNormMethodCombo);
                    mNormMethodCombo.addActionListener(this);
                spanel.add(mNormMethodCombo);
            leftPanel.add(spanel);
            spanel = MScanGuiTools.createBoxLayoutXPanel(290, 25);
                spanel.add(Box.createRigidArea(new Dimension(5, 20)));
                label = new JLabel("Peptide RT calculation:");
                    MScanGuiTools.setSize(label, 140, 20);
                spanel.add(label);
                mPeptideRtCombo = new JComboBox<String>(RtNormalizationConfig.PEPTIDE_RT_STR);
                    MScanGuiTools.forceHeavyWeight(mPeptideRtCombo);
                    MScanGuiTools.setSize(mPeptideRtCombo, 140, 20);
                    mPeptideRtCombo.addActionListener(this);
                spanel.add(mPeptideRtCombo);
            leftPanel.add(spanel);
            spanel = MScanGuiTools.createBoxLayoutXPanel(290, 25);
                spanel.add(Box.createRigidArea(new Dimension(5, 20)));
                label = new JLabel("Fit method:");
                    MScanGuiTools.setSize(label, 140, 20);
                spanel.add(label);
                mCalibMethodCombo = new JComboBox<String>(
                    CalibrationParams.CALIB_METHOD_SHORT);
                    MScanGuiTools.forceHeavyWeight(mCalibMethodCombo);
                    MScanGuiTools.setSize(mCalibMethodCombo, 140, 20);
                    mCalibMethodCombo.addActionListener(this);
                spanel.add(mCalibMethodCombo);
            leftPanel.add(spanel);

        rightTopPanel = MScanGuiTools.createBoxLayoutYPanel("Reference sample/group:");
            spanel = MScanGuiTools.createBoxLayoutXPanel(290, 25);
                spanel.add(Box.createRigidArea(new Dimension(5, 20)));
                label = new JLabel("Reference group:");
                    MScanGuiTools.setSize(label, 140, 20);
                spanel.add(label);
                // These single initial entries are replaced by updateGroupsCombo and
                // updateSamplesCombo once the constructor calls updateIndex.
                mRefGroupCombo = new JComboBox<String>(new String[] {"No groups"});
                    MScanGuiTools.forceHeavyWeight(mRefGroupCombo);
                    MScanGuiTools.setSize(mRefGroupCombo, 140, 20);
                    mRefGroupCombo.addActionListener(this);
                spanel.add(mRefGroupCombo);
            rightTopPanel.add(spanel);
            spanel = MScanGuiTools.createBoxLayoutXPanel(290, 25);
                spanel.add(Box.createRigidArea(new Dimension(5, 20)));
                label = new JLabel("Reference sample:");
                    MScanGuiTools.setSize(label, 140, 20);
                spanel.add(label);
                mRefSampleCombo = new JComboBox<String>(new String[] {"No samples"});
                    MScanGuiTools.forceHeavyWeight(mRefSampleCombo);
                    MScanGuiTools.setSize(mRefSampleCombo, 140, 20);
                    mRefSampleCombo.addActionListener(this);
                spanel.add(mRefSampleCombo);
            rightTopPanel.add(spanel);


        rightPanel = MScanGuiTools.createBoxLayoutYPanel("Peptides filtering:");
            spanel = MScanGuiTools.createBoxLayoutXPanel(290, 25);
                spanel.add(Box.createRigidArea(new Dimension(5, 20)));
                label = new JLabel("Scoring method:");
                    MScanGuiTools.setSize(label, 140, 20);
                spanel.add(label);
                mScoreCombo = new JComboBox<String>(DbEngineScoring.getScoreNames(true));
                    MScanGuiTools.setSize(mScoreCombo, 140, 20);
                    MScanGuiTools.forceHeavyWeight(mScoreCombo);
                    mScoreCombo.addActionListener(this);
                spanel.add(mScoreCombo);
            rightPanel.add(spanel);
            spanel = MScanGuiTools.createBoxLayoutXPanel(290, 25);
                spanel.add(Box.createRigidArea(new Dimension(5, 20)));
                label = new JLabel("Score threshold:");
                    MScanGuiTools.setSize(label, 220, 20);
                spanel.add(label);
                // The score threshold starts unbounded; its limits come from the chosen scoring
                // method in setConfig and whenever the scoring combo changes.
                mScoreEdit = new MScanNumberEdit((byte)0, 0.0,
                    Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
                    MScanGuiTools.setSize(mScoreEdit, 60, 20);
                spanel.add(mScoreEdit);
            rightPanel.add(spanel);
            spanel = MScanGuiTools.createBoxLayoutXPanel(290, 25);
                spanel.add(Box.createRigidArea(new Dimension(5, 20)));
                label = new JLabel("Min. samples:");
                    MScanGuiTools.setSize(label, 220, 20);
                spanel.add(label);
                // Min. samples starts with a lower limit of 1; the handlers narrow the upper limit
                // to the sample count of the reference group.
                mMinSamplesEdit = new MScanNumberEdit((byte)1, 0,
                    1, Integer.MAX_VALUE);
                    MScanGuiTools.setSize(mMinSamplesEdit, 60, 20);
                spanel.add(mMinSamplesEdit);
            rightPanel.add(spanel);

        // plots panel
        panel = MScanGuiTools.createBoxLayoutYPanel("Plots:");
            spanel = MScanGuiTools.createBoxLayoutXPanel(290, 25);
                spanel.add(Box.createRigidArea(new Dimension(3, 20)));
                mPlotCheck = new JCheckBox("Show normalization scatterplots");
            spanel.add(mPlotCheck);
        panel.add(spanel);

        // create buttons
        spanel = MScanGuiTools.createBoxLayoutXPanel();
            spanel.add(Box.createHorizontalStrut(2));
            // Show plots and OK share one branch in actionPerformed, which tells them apart by the
            // action command, the button text.
            mPlotsButton = new JButton("Show plots");
                mPlotsButton.addActionListener(this);
            spanel.add(mPlotsButton);
            spanel.add(Box.createHorizontalGlue());
            button = new JButton("OK");
                button.addActionListener(this);
            spanel.add(button);
            // OK is the default button, so pressing Enter in the dialog starts a full run.
            getRootPane().setDefaultButton(button);
            spanel.add(Box.createHorizontalStrut(10));
            // Close has no branch in actionPerformed and reaches the base frame's handler.
            button = new JButton("Close");
                button.addActionListener(this);
            spanel.add(button);
            spanel.add(Box.createHorizontalStrut(2));

        mainPanel = MScanGuiTools.createBoxLayoutYPanel();
        mainPanel.add(leftPanel);
        mainPanel.add(rightTopPanel);
        mainPanel.add(rightPanel);
        mainPanel.add(panel);
        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(spanel);
        mainPanel.add(Box.createVerticalStrut(5));

        getContentPane().add(mainPanel);
        setFrame();
    }



    /**
     * Reapplies the current look and feel to every child component, then repacks because the new
     * UI can change preferred sizes.
     */
    @Override
    public void updateLookAndFeel()
    {
        SwingUtilities.updateComponentTreeUI(this);
        pack();
    }
}
