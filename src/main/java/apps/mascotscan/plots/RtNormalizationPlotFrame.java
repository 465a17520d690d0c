/*
 * Shows an internal desktop window that plots the retention times of peptides found in two samples
 * of the loaded experiment against each other, fits a curve to them and reports peptide counts and
 * a similarity value. The constructor chooses a starting sample pair in updateIndex, builds
 * widgets and menus in doGui and setMenu, then calls changeSamples for the first plot. Every later
 * user change goes through actionPerformed, which updates mRtNormConfig and calls changeSamples
 * again; that copies the widget state into the config and starts a background
 * RtNormalizationPlotWorker. The worker's results come back through workerFinished into setPlot,
 * which fills the plot panel, the linked peptide table frame and the statistics fields. In both
 * sample combos entry 0 is "Prediction", so a sample index is always the combo index minus one,
 * with -1 meaning prediction.
 */
package apps.mascotscan.plots;

import apps.mascotscan.MascotScan;
import apps.mascotscan.tables.PeptidesCommonTableFrame;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import ixvevo.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.calib.CalibrationResults;
import ixvevo.ms.calib.RtNormalizationConfig;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.plots.MScanPlot;
import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanPlotException;
import ixvevo.plots.MScanPlottable;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.plots.MScanIntPlotFrame;
import ixvevo.ui.threads.MScanWorker;

public final class RtNormalizationPlotFrame extends MScanIntPlotFrame
         implements MScanWorkerListener
{




    /**
     * Taken from the parent application in the constructor; updateIndex and doGui read its sample
     * and group counts and names.
     */
    protected Experiment mExperiment = null;




    /**
     * Holds every setting the worker needs: getConfig refreshes the sample, score and RT-method
     * fields from the widgets, while the plot domain, fit method and normalize flag are written
     * straight from the menu handlers.
     */
    protected RtNormalizationConfig mRtNormConfig = null;




    /**
     * Set only by setPlot when the worker returns a non-null map; its size drives the
     * common-peptide count, the similarity value and the empty-result message in workerFinished.
     */
    protected LinkedHashMap<String, MsMsPeptideHit[]> mCommonPeptidesHash = null;




    /**
     * Mirrors whether the peptide list frame is shown, so updateMenu can keep the View menu check
     * box in step when showList is called from outside the menu.
     */
    private boolean mListVisible = true;




    /**
     * The selected index is used directly as the score method number passed to DbEngineScoring and
     * stored in mRtNormConfig.mScoreMethod.
     */
    private JComboBox mScoreThresholdCombo = null ;




    /**
     * Reference sample selector; index 0 is "Prediction", index i+1 is sample i.
     */
    private JComboBox mRefSampleCombo = null ;




    /**
     * Compared sample selector, with the same index layout as mRefSampleCombo.
     */
    private JComboBox mSampleCombo = null ;




    /**
     * Its index is stored as mPeptideRtMethod and is also handed to the list frame in setPlot.
     */
    private JComboBox mPeptideRtCombo = null ;




    /**
     * Score cut-off; its default value and limits are replaced whenever a score method is chosen
     * in mScoreThresholdCombo.
     */
    private MScanNumberEdit mScoreThresholdEdit = null;




    /**
     * Read-only statistics field written only by setPlot.
     */
    private JTextField mSamplePeptidesCountEdit = null;




    private JTextField mRefPeptidesCountEdit = null;




    /**
     * Read-only field showing the size of mCommonPeptidesHash.
     */
    private JTextField mCommonPeptidesCountEdit = null;




    /**
     * Read-only field showing the similarity computed in setPlot.
     */
    private JTextField mSimilarityEdit = null;




    /**
     * Scatter plot component; this frame is registered as its listener, so clicks, resizes and
     * errors come back to the plot* callbacks below.
     */
    private RtNormalizationPlotPanel mPlotPanel = null;




    /**
     * Peptide table created at the end of doGui and closed in dispose; it receives the common
     * peptides and the selection from plot clicks.
     */
    private PeptidesCommonTableFrame mListFrame = null;






    /**
     * Call order matters: mExperiment and mConfig must be set before updateIndex and doGui read
     * them, updateIndex must run before doGui because the combos take their first selection from
     * mRtNormConfig, and changeSamples must come last because getConfig reads the combos.
     */
    public RtNormalizationPlotFrame(MScanDesktop desktop)
    {
        super(desktop,"");

        //select experiment
        mExperiment = ((MascotScan)mParent).mExperiment;

        mConfig = ((MascotScan)mParent).mConfig;

        mHelpString="rtplot";

        //create rt normalization configuration
        mRtNormConfig = new RtNormalizationConfig();

        // Correlation is always computed, normalization starts off (the Normalize check box is
        // built from this flag), and domain 0 makes "RT vs RT" the selected radio item in setMenu.
        mRtNormConfig.mCalibParams.mComputeR = true;
        mRtNormConfig.mCalibParams.mCalibration = false;
        mRtNormConfig.mCalibDomain = 0;

        updateIndex();

        doGui();

        changeSamples(true);

    } //end-constructor




    /////////////////////////////////////////////////////////////////////////////////
    //actionPerformed
    public void actionPerformed(ActionEvent evt)
    {

        // Menu items and the "vs" button are recognised by their action command, while combos and
        // the score edit are recognised by their source object.
        if ( evt.getActionCommand().equals("Image") )
        {
            saveImage();
        }

        else if ( evt.getActionCommand().equals("Peptides List") )
        {
            // The check box's new state decides whether the list frame is shown or hidden.
            showList( ((JCheckBoxMenuItem)evt.getSource()).getState() );
        }

        else if ( evt.getActionCommand().equals("RT vs RT") )
        {
            // Plot domain 0 is "RT vs RT" and 1 is "RT vs RT error"; changeSamples(false) replots
            // without asking the worker to recollect the common peptides, since the sample pair
            // and score filter are unchanged.
            mRtNormConfig.mCalibDomain = 0;
            changeSamples(false);
        }

        else if ( evt.getActionCommand().equals("RT vs RT error") )
        {
            mRtNormConfig.mCalibDomain = 1;
            changeSamples(false);
        }

        else if ( evt.getActionCommand().equals("LS") )
        {
            // Fit method numbers 2, 3 and 4 must match the values that setMenu compares when it
            // selects the LS, RLS and LOESS radio items.
            mRtNormConfig.mCalibParams.mCalibrationMethod = 2;
            changeSamples(false);
        }

        else if ( evt.getActionCommand().equals("RLS") )
        {
            mRtNormConfig.mCalibParams.mCalibrationMethod = 3;
            changeSamples(false);
        }

        else if ( evt.getActionCommand().equals("LOESS") )
        {
            mRtNormConfig.mCalibParams.mCalibrationMethod = 4;
            changeSamples(false);
        }

        // Starts a second if-chain that is tested for every event, independently of the branches
        // above.
        if ( evt.getActionCommand().equals("Normalize") )
        {
            // The check box's state becomes the calibration flag, which the Normalize item was
            // built from in setMenu.
            mRtNormConfig.mCalibParams.mCalibration = ((JCheckBoxMenuItem)evt.getSource()).getState();
            changeSamples(false);
        }

        else if ( evt.getSource() == mSampleCombo ||
                  evt.getSource() == mRefSampleCombo )
        {
            // A new pair is accepted only if the two indices differ and at least one differs from
            // the stored config. Example: stored sample 0 vs reference 1 (combos at 1 and 2);
            // choosing combo index 2 in mSampleCombo gives 1 vs 1, which is refused and the combo
            // is set back to 1.
            int sampleIndex = -1;
            int refSampleIndex = -1;

            sampleIndex = mSampleCombo.getSelectedIndex() -1;  //-1=prediction
            refSampleIndex = mRefSampleCombo.getSelectedIndex() -1;

            if ( sampleIndex != refSampleIndex )
            {
                if ( sampleIndex != mRtNormConfig.mSample ||
                     refSampleIndex != mRtNormConfig.mRefSample )
                {
                    // changeSamples runs getConfig, which copies the new combo indices into
                    // mRtNormConfig.
                    changeSamples(true);
                    return;
                }
            }

            // Refused or unchanged choices put both combos back to the last accepted pair held in
            // the config.
            mSampleCombo.setSelectedIndex(mRtNormConfig.mSample + 1);  //-1=prediction
            mRefSampleCombo.setSelectedIndex(mRtNormConfig.mRefSample + 1);

            return;
        }

        else if ( evt.getActionCommand().equals("vs") )
        {
            // Swaps the two combos. Example: sample combo at 1 and reference combo at 3 give
            // refSampleIndex 0 and sampleIndex 2, so the sample combo becomes 3 and the reference
            // combo 1.
            int sampleIndex = -1;
            int refSampleIndex = -1;

            refSampleIndex = mSampleCombo.getSelectedIndex() -1;  //-1=prediction
            sampleIndex = mRefSampleCombo.getSelectedIndex() -1;

            // Listeners are removed during the swap because after the first setSelectedIndex both
            // combos briefly show the same entry, which the sample-combo branch above would treat
            // as a clash and revert.
            mRefSampleCombo.removeActionListener(this);
            mSampleCombo.removeActionListener(this);

            mSampleCombo.setSelectedIndex(sampleIndex + 1);  //-1=prediction
            mRefSampleCombo.setSelectedIndex(refSampleIndex + 1);

            // Runs while listeners are still detached, so only this single recalculation is
            // started for the swap.
            changeSamples(true);

            // Re-attaching afterwards restores normal handling of later user selections.
            mRefSampleCombo.addActionListener(this);
            mSampleCombo.addActionListener(this);
        }

        else if ( (evt.getSource() == mScoreThresholdEdit ||
                   evt.getSource() == mScoreThresholdCombo) &&
                  mScoreThresholdEdit != null &&
                  mScoreThresholdCombo != null )
        {
            // The null checks skip events the score combo can fire from setSelectedIndex inside
            // doGui, before mScoreThresholdEdit has been created.
            if ( evt.getSource() == mScoreThresholdCombo )
            {
                // Choosing a score method resets the threshold to that method's default and range
                // before recalculating, so an old cut-off is not applied to a different score
                // scale.
                mScoreThresholdEdit.setValue(DbEngineScoring.getDefaultScoreThreshold(mScoreThresholdCombo.getSelectedIndex()));
                mScoreThresholdEdit.setLimits(DbEngineScoring.getScoreLimits(mScoreThresholdCombo.getSelectedIndex()));
            }

            changeSamples(true);
        }

        else if ( evt.getSource() == mPeptideRtCombo )
        {
            // A different peptide RT calculation needs the common peptides collected again, hence
            // true.
            changeSamples(true);
        }

        else
            super.actionPerformed(evt);
    
    } //end-actionPerformed







    /////////////////////////////////////////////////////////////////////////////////
    //workerFinished
    public void workerFinished(MScanWorker worker )
    {
        // The cast holds because changeSamples is the only place that registers this frame as a
        // worker listener, and it does so only for RtNormalizationPlotWorker.
        RtNormalizationPlotWorker rtWorker = null;

        rtWorker = (RtNormalizationPlotWorker)worker;

        // Counts of -1 and null results are handled inside setPlot, which skips the matching part
        // of the display.
        setPlot(rtWorker.getCommonPeptides(),
                rtWorker.getCalResults(),
                rtWorker.getRefSamplePeptidesCount(),
                rtWorker.getSamplePeptidesCount() );

        // Releases the glass panel and status bar that changeSamples activated before starting the
        // worker.
        rtWorker.mGlassPanel.deactivate(true);
        rtWorker.mStatusBar.resetStatus();

        // The message shows ≤ for score methods that DbEngineScoring marks as statistical and ≥
        // for the others, followed by the threshold in use.
        if (mCommonPeptidesHash.size() == 0)
        {
            JOptionPane.showInternalMessageDialog(mDesktop,
                "There are no peptides with "+DbEngineScoring.getScoreName(mRtNormConfig.mScoreMethod)+((DbEngineScoring.isStatScore(mRtNormConfig.mScoreMethod))?"≤":"≥")+String.valueOf(mRtNormConfig.mScoreThreshold)+"\ncommon for selected samples",
                mParent.getAppName() + " error",
                JOptionPane.ERROR_MESSAGE);
        }

    } //end-workerFinished






    /////////////////////////////////////////////////////////////////////////////////
    //workerError
    public void workerError(MScanWorker worker, MScanException mse)
    {
        // Reports the worker's exception text in an internal dialog on the desktop.
        JOptionPane.showInternalMessageDialog(mDesktop,
                                              mse.toString(),
                                              mParent.getAppName() + " error",
                                              JOptionPane.ERROR_MESSAGE);
    } //end-workerError







    /////////////////////////////////////////////////////////////////////////////////
    //plotZoomed
    public void plotZoomed(MScanPlotArea plotArea)
    {
    
    } //end-plotZoomed






    /////////////////////////////////////////////////////////////////////////////////
    //plotClicked
    public void plotClicked(MScanPlotArea plotArea, MScanPlot plot, MScanPlottable plottable)
    {
        // Redraws first, then passes the clicked point's index to the list frame as the single
        // selected row.
        mPlotPanel.updatePlot();

        mListFrame.setSelectedPeptides(new int[]{plottable.getIndex()});
        
    } //end-plotClicked






    /////////////////////////////////////////////////////////////////////////////////
    //plotResized
    /**
    Callback of plot

    @param source MScanPlotArea
    */
    public void plotResized(MScanPlotArea source)
    {
        //repack frame
        pack();
    } //end-plotResized






    /////////////////////////////////////////////////////////////////////////////////
    //plotPopupAction
    public void plotPopupAction(MScanPlotArea plotArea, ActionEvent evt)
    {
    
    } //end-plotPopupAction






    /////////////////////////////////////////////////////////////////////////////////
    //plotError
    /**
    Callback of plot

    @param source MScanPlotArea
    @param mpe MScanPlotException
    */
    public void plotError(MScanPlotArea source, MScanPlotException mpe)
    {
        // Plot errors are shown in a dialog owned by this frame rather than by the desktop.
        JOptionPane.showMessageDialog(this,
                                      mpe.getMessage(),
                                      mParent.getAppName() + " error",
                                      JOptionPane.ERROR_MESSAGE);
    } //end-plotError






    /**
     * Exposes the plot panel to code outside this class as an MScanPlotArea.
     */
    public MScanPlotArea getPlot()
    {
        return mPlotPanel;
    }

    protected void saveValues()
    {
    
    }






    /////////////////////////////////////////////////////////////////////////////////
    //changeSamples
    /**
    Actions to do when changing samples.

    @param getCommonPeptides Re-calculate common peptides only if there are changes in active peptides
    or peptide score threshold.
    */
    private void changeSamples(boolean getCommonPeptides)
    {
        // getConfig must run before the worker is built so it sees the current widget values. The
        // flag tells the worker whether to collect common peptides again or only redo the fit; the
        // glass panel blocks input until workerFinished releases it.
        RtNormalizationPlotWorker worker = null;

        getConfig();

        worker = new RtNormalizationPlotWorker(this, getCommonPeptides);
        worker.addWorkerListener( this );
        worker.mGlassPanel.activate(true);
        worker.mStatusBar.setRange(0,100);
        worker.mStatusBar.setStatus("Plotting...",0);

        worker.start();

    } //end-changeSamples






    /////////////////////////////////////////////////////////////////////////////////
    //getConfig
    private void getConfig()
    {
        // Combo indices map directly to score and RT method numbers; the domain, fit method and
        // normalize flag are not touched here because the menu handlers already set them.
        mRtNormConfig.mScoreMethod = mScoreThresholdCombo.getSelectedIndex();

        mRtNormConfig.mPeptideRtMethod = mPeptideRtCombo.getSelectedIndex();

        mRtNormConfig.mScoreThreshold = mScoreThresholdEdit.getValue();

        // Example: combo index 0 gives -1 (prediction) and combo index 3 gives sample 2.
        mRtNormConfig.mSample = mSampleCombo.getSelectedIndex() -1;  //-1 = prediction

        mRtNormConfig.mRefSample = mRefSampleCombo.getSelectedIndex() - 1;

    } //end-getConfig







   public void dispose()
   {
        // Closes the linked list frame first so it does not stay open after the plot window is
        // gone.
        mListFrame.close();

        super.dispose();
   }






    /////////////////////////////////////////////////////////////////////////////////
    //setPlot
    protected void setPlot(LinkedHashMap<String, MsMsPeptideHit[]> commonPeptidesHash,
                           CalibrationResults calResults,
                           int refSamplePeptidesCount,
                           int samplePeptidesCount )
    {
        // A null map leaves the previous list and common count in place.
        if (commonPeptidesHash != null)
        {
            mCommonPeptidesHash = commonPeptidesHash;

            // The list frame gets a copy of the map's values in insertion order together with the
            // current RT method.
            mListFrame.setList(new Vector<MsMsPeptideHit[]>(mCommonPeptidesHash.values()),
                               mRtNormConfig.mPeptideRtMethod);

            mCommonPeptidesCountEdit.setText(String.valueOf(mCommonPeptidesHash.size()));
            mCommonPeptidesCountEdit.setCaretPosition(0);
        }

        // With no calibration results the plot is cleared instead of keeping stale points.
        if (calResults != null)
        {
            mPlotPanel.setPoints(calResults.mPoints,
                                 calResults.mPointsDelta,
                                 calResults.mA,
                                 calResults.mB,
                                 calResults.mR,
                                 (calResults.mS != null) ? calResults.mS.m_pdSmoothData:null,
                                 calResults.mOutliers);
        }
        else
        {
            mPlotPanel.resetPlot();
        }

        // Either count being -1 means the worker returned no counts, and the statistics fields
        // keep their old values.
        if (refSamplePeptidesCount != -1 && samplePeptidesCount != -1)
        {
            mSamplePeptidesCountEdit.setText(String.valueOf(samplePeptidesCount));	
            mSamplePeptidesCountEdit.setCaretPosition(0);

            mRefPeptidesCountEdit.setText(String.valueOf(refSamplePeptidesCount));	
            mRefPeptidesCountEdit.setCaretPosition(0);
            
            // With no common peptides the similarity is written as "0" without calling soerensen.
            if (mCommonPeptidesHash.size() > 0)
            {
                // The Sørensen index is 2·common/(sample+reference), rounded by
                // MathFun.toPrecision with 3; for example 40 and 60 peptides with 30 in common
                // give 60/100 = 0.6.
                mSimilarityEdit.setText(String.valueOf(MathFun.toPrecision(MathFun.soerensen(samplePeptidesCount, refSamplePeptidesCount, mCommonPeptidesHash.size()),3)));	
            }
            else
            {
                mSimilarityEdit.setText("0");	
            }

            mSimilarityEdit.setCaretPosition(0);
        }

    } //end-setPlot






    /////////////////////////////////////////////////////////////////////////////////
    //setSelectedPoints
    /**
    Set selected RT points and update plot.
    */
    public void setSelectedPoints(int[] selectedPoints)
    {
        // Counterpart of plotClicked: marks the given points in the scatter plot and redraws it.
        mPlotPanel.getScatterPlot().setSelected(selectedPoints);
        mPlotPanel.updatePlot();
    
    } //end-setSelectedPoints






    public void updateIndex()
    {
        int samplesCount = -1;
        int[] index = null;

        // With no samples at all the config indices are left unchanged.
        if ((samplesCount = mExperiment.getSamplesCount()) > 0)
        {
            if (samplesCount == 1)
            {
                // A single sample can only be compared against prediction (-1).
                mRtNormConfig.mRefSample = -1;
                mRtNormConfig.mSample    = 0;
            }
            else
            {
                // The experiment frame selection holds the group index in index[0] and the sample
                // index within that group in index[1], with -1 there when no sample is selected.
                index = mDesktop.getExperimentFrame().getSelection();

                if (index[1] != -1)
                {
                    // Turns the group/sample pair into a global sample index by adding the sample
                    // counts of all earlier groups to whatever mSample already holds. Example with
                    // groups of 3 and 2 samples, a selection of group 1 sample 1 and mSample
                    // starting at 0: 3 + 1 = 4.
                    for (int i=0; i<index[0]; i++)
                    {
                        mRtNormConfig.mSample += mExperiment.getGroup(i).getSamplesCount();
                    }

                    mRtNormConfig.mSample += index[1];

                    // The reference becomes the lowest sample index that is not the selected
                    // sample.
                    for (int i=0; i<samplesCount; i++)
                    {
                        if (i != mRtNormConfig.mSample)
                        {
                            mRtNormConfig.mRefSample = i;
                            break;
                        }
                    }
                }
                else
                {
                    // Without a selected sample the first two samples are compared.
                    mRtNormConfig.mRefSample = 0;
                    mRtNormConfig.mSample    = 1;
                }
            }
        }
    }






    /////////////////////////////////////////////////////////////////////////////////
    //doGui
    private void doGui()
    {

        String[] sampleNames = null;
        String[] comboSampleNames = null;

        //Plot Panel
        JPanel plotPanel = new JPanel();
        BoxLayout box = new BoxLayout(plotPanel, BoxLayout.Y_AXIS);
        plotPanel.setLayout(box);
        plotPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),""));


        //plot panel
        mPlotPanel = new RtNormalizationPlotPanel(475, 410);
        // The image directory from the application config is given to the plot for image export.
        mPlotPanel.setImageDir( mConfig.mImageDir );
        mPlotPanel.addPlotListener(this);
        plotPanel.add(mPlotPanel);


        //sample panel
        JPanel subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);

        sampleNames = mExperiment.getSamplesNames(true);

        // Prepends "Prediction" so that combo index = sample index + 1.
        comboSampleNames = new String[sampleNames.length+1];
        comboSampleNames[0] = "Prediction";

        for (int i=0; i < sampleNames.length; i++)
        {
            comboSampleNames[i+1] = sampleNames[i];
        }

        mSampleCombo = new JComboBox(comboSampleNames);
        // The initial selection is set before the listener is attached, so building the combo does
        // not trigger actionPerformed.
        mSampleCombo.setSelectedIndex(mRtNormConfig.mSample + 1);  //-1=prediction
        mSampleCombo.addActionListener(this);
        mSampleCombo.setMinimumSize(new Dimension(220,20));
        mSampleCombo.setPreferredSize(new Dimension(220,20));
        mSampleCombo.setMaximumSize(new Dimension(220,20));
        subpanel.add(mSampleCombo);

        JButton button = new JButton("vs");
        button.setMargin(new Insets(0,0,0,0));
        button.setFont( new Font( button.getFont().getName(), button.getFont().getStyle(), 10 ) );
        button.setMaximumSize(new Dimension(35,20));
        button.setPreferredSize(new Dimension(35,20));
        button.setMinimumSize(new Dimension(35,20));
        button.addActionListener(this);
        subpanel.add(button);

        mRefSampleCombo = new JComboBox(comboSampleNames);
        mRefSampleCombo.setSelectedIndex(mRtNormConfig.mRefSample + 1);
        mRefSampleCombo.addActionListener(this);
        mRefSampleCombo.setMinimumSize(new Dimension(220,20));
        mRefSampleCombo.setPreferredSize(new Dimension(220,20));
        mRefSampleCombo.setMaximumSize(new Dimension(220,20));
        subpanel.add(mRefSampleCombo);

        // Each row panel is fixed to the plot's preferred width so the vertical box layout keeps
        // the rows aligned with the plot.
        subpanel.setPreferredSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
        subpanel.setMinimumSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
        subpanel.setMaximumSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
        plotPanel.add(subpanel);


        //score combo
        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);

        JLabel label = new JLabel("Score th.:");
        label.setMaximumSize(new Dimension(65,20));
        label.setPreferredSize(new Dimension(65,20));
        label.setMinimumSize(new Dimension(65,20));
        subpanel.add(label);

        mScoreThresholdCombo = new JComboBox(DbEngineScoring.getScoreNames());
        mScoreThresholdCombo.addActionListener(this);
        mScoreThresholdCombo.setMinimumSize(new Dimension(100,20));
        mScoreThresholdCombo.setPreferredSize(new Dimension(100,20));
        mScoreThresholdCombo.setMaximumSize(new Dimension(100,20));
        // This runs after the listener is attached, so it may fire actionPerformed; the score
        // branch there ignores it until mScoreThresholdEdit exists.
        mScoreThresholdCombo.setSelectedIndex(mRtNormConfig.mScoreMethod);
        subpanel.add(mScoreThresholdCombo);

        subpanel.add(Box.createRigidArea(new Dimension(5,20)));


        //score threshold
        mScoreThresholdEdit = new MScanNumberEdit((byte) 0,
                                                0.0,
                                                Double.NEGATIVE_INFINITY,
                                                Double.POSITIVE_INFINITY);
        // Starts at 0.0 with unbounded limits; selecting a score method later replaces both.
        mScoreThresholdEdit.addActionListener( this );
        mScoreThresholdEdit.setMaximumSize(new Dimension(50,20));
        mScoreThresholdEdit.setPreferredSize(new Dimension(50,20));
        mScoreThresholdEdit.setMinimumSize(new Dimension(50,20));
        subpanel.add(mScoreThresholdEdit);

        subpanel.add(Box.createRigidArea(new Dimension(35,20)));

        label = new JLabel("Peptide RT calc.:");
        label.setMaximumSize(new Dimension(110,20));
        label.setPreferredSize(new Dimension(110,20));
        label.setMinimumSize(new Dimension(110,20));
        subpanel.add(label);

        // The entries come from RtNormalizationConfig.PEPTIDE_RT_STR, so the index matches the RT
        // method numbers stored in the config.
        mPeptideRtCombo = new JComboBox( RtNormalizationConfig.PEPTIDE_RT_STR );
        mPeptideRtCombo.addActionListener(this);
        mPeptideRtCombo.setMinimumSize(new Dimension(110,20));
        mPeptideRtCombo.setPreferredSize(new Dimension(110,20));
        mPeptideRtCombo.setMaximumSize(new Dimension(110,20));
        mPeptideRtCombo.setSelectedIndex(mRtNormConfig.mPeptideRtMethod);
        subpanel.add(mPeptideRtCombo);

        subpanel.setPreferredSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
        subpanel.setMinimumSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
        subpanel.setMaximumSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
        plotPanel.add(subpanel);


        //statistics panel
        JPanel statsPanel = new JPanel();
        box = new BoxLayout(statsPanel, BoxLayout.Y_AXIS);
        statsPanel.setLayout(box);
        statsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Statistics:"));


        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);

        label = new JLabel("Peptides in current sample:");
        label.setMaximumSize(new Dimension(185,20));
        label.setPreferredSize(new Dimension(185,20));
        label.setMinimumSize(new Dimension(185,20));
        subpanel.add(label);

        mSamplePeptidesCountEdit = new JTextField();
        mSamplePeptidesCountEdit.setEditable(false);
        mSamplePeptidesCountEdit.setMaximumSize(new Dimension(40,20));
        mSamplePeptidesCountEdit.setPreferredSize(new Dimension(40,20));
        mSamplePeptidesCountEdit.setMinimumSize(new Dimension(40,20));
        mSamplePeptidesCountEdit.setHorizontalAlignment(SwingConstants.RIGHT);
        subpanel.add(mSamplePeptidesCountEdit);

        subpanel.add(Box.createRigidArea(new Dimension(25,20)));

        label = new JLabel("Peptides in reference sample:");
        label.setMaximumSize(new Dimension(185,20));
        label.setPreferredSize(new Dimension(185,20));
        label.setMinimumSize(new Dimension(185,20));
        subpanel.add(label);

        mRefPeptidesCountEdit = new JTextField();
        mRefPeptidesCountEdit.setEditable(false);
        mRefPeptidesCountEdit.setMaximumSize(new Dimension(40,20));
        mRefPeptidesCountEdit.setPreferredSize(new Dimension(40,20));
        mRefPeptidesCountEdit.setMinimumSize(new Dimension(40,20));
        mRefPeptidesCountEdit.setHorizontalAlignment(SwingConstants.RIGHT);
        subpanel.add(mRefPeptidesCountEdit);

        subpanel.setPreferredSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
        subpanel.setMinimumSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
        subpanel.setMaximumSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
        statsPanel.add(subpanel);


        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);

        label = new JLabel("Common peptides:");
        label.setMaximumSize(new Dimension(185,20));
        label.setPreferredSize(new Dimension(185,20));
        label.setMinimumSize(new Dimension(185,20));
        subpanel.add(label);

        mCommonPeptidesCountEdit = new JTextField();
        mCommonPeptidesCountEdit.setEditable(false);
        mCommonPeptidesCountEdit.setMaximumSize(new Dimension(40,20));
        mCommonPeptidesCountEdit.setPreferredSize(new Dimension(40,20));
        mCommonPeptidesCountEdit.setMinimumSize(new Dimension(40,20));
        mCommonPeptidesCountEdit.setHorizontalAlignment(SwingConstants.RIGHT);
        subpanel.add(mCommonPeptidesCountEdit);

        subpanel.add(Box.createRigidArea(new Dimension(25,20)));

        label = new JLabel("Samples similarity:");
        label.setMaximumSize(new Dimension(185,20));
        label.setPreferredSize(new Dimension(185,20));
        label.setMinimumSize(new Dimension(185,20));
        subpanel.add(label);

        mSimilarityEdit = new JTextField();
        mSimilarityEdit.setEditable(false);
        mSimilarityEdit.setMaximumSize(new Dimension(40,20));
        mSimilarityEdit.setPreferredSize(new Dimension(40,20));
        mSimilarityEdit.setMinimumSize(new Dimension(40,20));
        mSimilarityEdit.setHorizontalAlignment(SwingConstants.RIGHT);
        subpanel.add(mSimilarityEdit);

        subpanel.setPreferredSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
        subpanel.setMinimumSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
        subpanel.setMaximumSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
        statsPanel.add(subpanel);


        //main frame
        JPanel mainPanel = new JPanel();

        box = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
        mainPanel.setLayout(box);

        mainPanel.add(plotPanel);
        plotPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(statsPanel);
        mainPanel.add(Box.createVerticalStrut(5));


        getContentPane().add(mainPanel);
        setMenu();

        //window
        setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        setTitle("RT scatter plot");
        pack();
        setLocation(0,0);
        setVisible(true);
        // The frame is added to the desktop before the list frame is built, because the list frame
        // is given both the desktop and this frame.
        mDesktop.add(this);
        toFront();

        //peptides list
        mListFrame = new PeptidesCommonTableFrame(mDesktop, this);
        // Selected again after the list frame is created so this frame ends up as the active
        // internal frame.
        setSelected(true);

    } //end-doGui






    /////////////////////////////////////////////////////////////////////////////////
    //setMenu
    private void setMenu()
    {
        JMenuBar menuBar = new JMenuBar();


        //file menu
        JMenu menu = new JMenu("File");
        menu.setMnemonic(KeyEvent.VK_F);

        JMenuItem menuItem = new JMenuItem("Save");
        // The Save item is shown but disabled; "Close" is not handled in actionPerformed and
        // reaches the superclass.
        menuItem.setEnabled(false);
        menuItem.setMnemonic(KeyEvent.VK_S);
        menuItem.addActionListener(this);
        menu.add(menuItem);

        JMenu submenu = new JMenu("Export");
        submenu.setMnemonic(KeyEvent.VK_E);

        menuItem = new JMenuItem("Image");
        menuItem.setMnemonic(KeyEvent.VK_I);
        menuItem.addActionListener(this);
        submenu.add(menuItem);

        menu.add(submenu);

        menu.addSeparator();

        menuItem = new JMenuItem("Close");
        menuItem.setMnemonic(KeyEvent.VK_C);
        menuItem.addActionListener(this);
        menu.add(menuItem);

        menuBar.add(menu);


        //view menu
        menu = new JMenu("View");
        menu.setMnemonic(KeyEvent.VK_V);

        // View must stay the second menu and this item its first entry, because updateMenu finds
        // it by those positions; it starts checked to match mListVisible.
        JCheckBoxMenuItem checkMenuItem = new JCheckBoxMenuItem("Peptides List");
        checkMenuItem.setMnemonic(KeyEvent.VK_L);
        checkMenuItem.addActionListener(this);
        checkMenuItem.setSelected(true);
        menu.add(checkMenuItem);

        submenu = new JMenu("Plot");
        ButtonGroup group = new ButtonGroup();

        JRadioButtonMenuItem radioMenuItem = new JRadioButtonMenuItem("RT vs RT");
        // The radio items are preselected from the config values the constructor set, and their
        // labels are the action commands tested in actionPerformed.
        radioMenuItem.setSelected( mRtNormConfig.mCalibDomain == 0 );
        radioMenuItem.addActionListener( this );
        submenu.add( radioMenuItem );
        group.add(radioMenuItem);

        radioMenuItem = new JRadioButtonMenuItem("RT vs RT error");
        radioMenuItem.setSelected( mRtNormConfig.mCalibDomain == 1 );
        radioMenuItem.addActionListener( this );
        submenu.add( radioMenuItem );
        group.add(radioMenuItem);

        menu.add( submenu );

        submenu = new JMenu("Fit");
        group = new ButtonGroup();

        radioMenuItem = new JRadioButtonMenuItem("LS");
        radioMenuItem.setSelected( mRtNormConfig.mCalibParams.mCalibrationMethod == 2 );
        radioMenuItem.addActionListener( this );
        submenu.add( radioMenuItem );
        group.add( radioMenuItem );

        radioMenuItem = new JRadioButtonMenuItem("RLS");
        radioMenuItem.setSelected( mRtNormConfig.mCalibParams.mCalibrationMethod == 3 );
        radioMenuItem.addActionListener( this );
        submenu.add( radioMenuItem );
        group.add( radioMenuItem );

        radioMenuItem = new JRadioButtonMenuItem("LOESS");
        radioMenuItem.setSelected( mRtNormConfig.mCalibParams.mCalibrationMethod == 4 );
        radioMenuItem.addActionListener( this );
        submenu.add( radioMenuItem );
        group.add( radioMenuItem );

        menu.add( submenu );

        menuBar.add(menu);


        //Data menu
        menu = new JMenu("Data");
        menu.setMnemonic(KeyEvent.VK_D);

        checkMenuItem = new JCheckBoxMenuItem("Normalize");
        checkMenuItem.setMnemonic(KeyEvent.VK_N);
        checkMenuItem.addActionListener( this );
        // Reflects the calibration flag, which is false when the frame opens.
        checkMenuItem.setSelected( mRtNormConfig.mCalibParams.mCalibration );
        menu.add(checkMenuItem);

        menuBar.add(menu);

        menuBar.setVisible(true);
        setJMenuBar(menuBar);
        
    } //end-setMenu






    /////////////////////////////////////////////////////////////////////////////////
    //updateMenu
    /**
    Update menu according peptide list status.
    */
    private void updateMenu()
    {
        JMenu menu = null;

        // Menu 1 is View and item 0 is the Peptides List check box, as built in setMenu.
        menu = getJMenuBar().getMenu(1);
        
        ((JCheckBoxMenuItem)menu.getItem(0)).setState(mListVisible);

    } //end-updateMenu






    /////////////////////////////////////////////////////////////////////////////////
    //showList
    public void showList(boolean show)
    {
        // Stores the flag before updating the menu so the check box reflects the new visibility,
        // even when the call does not come from the menu.
        mListVisible = show;
        mListFrame.setVisible(show);
        updateMenu();

    } //end-showList






    /////////////////////////////////////////////////////////////////////////////////
    //updateLookAndFeel
    public void updateLookAndFeel()
    {
        // Re-applies the current look and feel to all child components and repacks, since their
        // sizes may change with it.
        SwingUtilities.updateComponentTreeUI( this );
        pack();

    } //end-updateLookAndFeel




} //end-class RtNormalizationPlotFrame
