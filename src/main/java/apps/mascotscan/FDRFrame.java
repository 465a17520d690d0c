/*
 * Collects FDR (q-value) estimation options from Swing controls, packs them into an FDRConfig and
 * hands that to an FDRWorker thread, together with the experiment and the group/sample currently
 * selected in the experiment frame. The constructor takes the experiment and configuration from
 * the parent MascotScan, builds the controls in doGui and only then calls updateIndex, which needs
 * the merge-samples check to exist. The OK and Show plot buttons share one path in actionPerformed
 * and differ only in the plots-only flag. updateIndex is public so a new selection can refresh the
 * group, sample, merge option and title.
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
import ixvevo.ms.fdr.FDRConfig;
import ixvevo.ms.fdr.FDRTools;
import ixvevo.ms.fdr.FDRWorker;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;

/**
 * GUI of the dialog for setting the configuration of the FDR 
 * estimation process and run it.
 */
public final class FDRFrame extends MScanInternalDialogFrame implements ActionListener {
  /**
   * Shared with the parent application; passed unchanged to FDRWorker and asked for the sample
   * count in updateIndex.
   */
  private Experiment mExperiment = null; // experiment with the q-values
  /**
   * Stays -1 until updateIndex copies element 0 of the experiment frame selection here; passed to
   * the worker and to the frame title.
   */
  protected int mGroup = -1; // current group index
  /**
   * Element 1 of the same selection, set together with mGroup.
   */
  protected int mSample = -1; // current sample index
  private MascotScanConfig mConfig = null; // application configuration
  
  protected JTabbedPane mTabPanel = null; // tabbed panel
  private JComboBox mDatabaseCombo = null; // target/decoy databases
  private JCheckBox mProportionCorrectionCheck = null; // proportion correction check
  private JComboBox mScoreCombo = null; // scores
  private JComboBox mBothDbCombo = null; // both databases combo
  private JCheckBox mRerankingCheck = null; // assignments reranking check
  private JCheckBox mMergeSamplesCheck = null; // merge samples check
  private JCheckBox mQueriesNumberPlotCheck = null; // queries vs. qvalues check
  private JCheckBox mQueriesScorePlotCheck = null; // queries vs. score check
  private JCheckBox mSeparatePlotsCheck = null; // separate plots check  
  private JCheckBox mLogCheck = null; // show log check
  private MScanNumberEdit mPlotMinEdit = null; // q-values plots range min(th)
  private MScanNumberEdit mPlotMaxEdit = null; // q-values plots range max(th)
  private JButton mPlotsButton = null; // plots button
  private JButton mCloseButton = null; // close button
  private JButton mOKButton = null; // OK button
 
  /**
   * Constructor. 
   * Creates a new FDRFrame.
   * 
   * @param desktop ms/ms desktop
   */
  public FDRFrame(MScanDesktop desktop) {
    super(desktop,"FDR estimation",false,true,false,false,false,true);
    
    // mParent must be a MascotScan or these casts throw; both fields keep the parent's references,
    // not copies made here.
    mExperiment=((MascotScan)mParent).mExperiment; // get experiment reference
    mConfig=((MascotScan)mParent).mConfig; // get configuration reference
    
    // Do GUI
    doGui();      
    
    setFrameIcon(MScanGuiTools.getImageIcon("sum"));  
    // Must run after doGui, because it enables or clears mMergeSamplesCheck and replaces the fixed
    // title given to super.
    updateIndex();   
    mHelpString="fdr";    
  }

  /**
   * Handles user actions.
   * 
   * @param evt action event
   */
  public void actionPerformed(ActionEvent evt) {
    // A JButton's action command defaults to its label, so this test depends on the texts set in
    // doGui; renaming either button breaks the routing.
    if(evt.getActionCommand().equals("OK")||
       evt.getActionCommand().equals("Show plot")) {
      FDRWorker worker=null; // FDR compute worker
      FDRConfig config=null; // FDR configuration
      
      // The frame is hidden and the glass panel activated before any work starts; the frame is
      // then handed to the worker through setDialogFrame.
      setVisible(false);
      mGlassPanel.activate(true);   
      // get options
      config=getConfig(evt.getActionCommand().equals("Show plot"));            
      
      // show log frame if required
      if(mLogCheck.isSelected()) {
        // show log frame
        mDesktop.setLogFrameVisible(true);  
        // prepare output frame for logging
        mDesktop.prepareLogFrame(SampleTools.getFrameTitle("COMPUTING Q-VALUES: ",mExperiment,mGroup,mSample)+config.toString());
      }          

      // start q-values computation
      worker=new FDRWorker(mParent,mExperiment,mGroup,mSample,config);
      worker.setDialogFrame(this);  
      worker.setProgressArea(mDesktop.getLogArea());          
      // The worker's status bar runs from 0 to 100 and starts at 0 with the computing message.
      worker.mStatusBar.setRange(0,100); 
      worker.mStatusBar.setStatus("Computing q-values...",0);
      // The computation runs on the worker's own thread, so this method returns at once and the
      // dialog stays hidden meanwhile.
      worker.start();
    }
    else if(evt.getActionCommand().equals("Compute q-values")) {     
      // indexOfTab matches the tab title added in doGui; if the titles differ it returns -1 and
      // setEnabledAt throws. The cast assumes this command's source is a JCheckBox.
      mTabPanel.setEnabledAt(mTabPanel.indexOfTab("Plots & log"),((JCheckBox)evt.getSource()).isSelected());
      mPlotsButton.setEnabled(((JCheckBox)evt.getSource()).isSelected());
      // Repacks so the frame size follows the enabled state.
      pack();
    }
    else super.actionPerformed(evt);
  }  
  
  /**
   * Gets the configuration from the GUI.
   * 
   * @param plotsOnly true if only plots are required
   * 
   * @return configuration
   */
  private FDRConfig getConfig(boolean plotsOnly) {
    FDRConfig config=null; // configuration
    
    // A new config is built on each run, so no option carries over from an earlier run except
    // through the controls themselves.
    config=new FDRConfig();
    config.mDecoyProteinId=mConfig.mDecoyProteinId;
    // The three combo values are stored as raw positions, so their meaning depends on the order of
    // the name lists that filled each box.
    config.mDatabase=mDatabaseCombo.getSelectedIndex();
    config.mScoreMethod=mScoreCombo.getSelectedIndex();
    config.mBothDbMethod=mBothDbCombo.getSelectedIndex();
    config.mProportionCorrection=mProportionCorrectionCheck.isSelected();
    config.mMergeSamples=mMergeSamplesCheck.isSelected();
    // Set to true on every run; no control in this dialog changes it.
    config.mNaProtQValues=true;
    config.mReranking=mRerankingCheck.isSelected();
    // true only for the Show plot command; OK passes false.
    config.mPlotsOnly=plotsOnly;
    config.mQueriesNumberPlot=mQueriesNumberPlotCheck.isSelected(); 
    config.mQueriesScorePlot=mQueriesScorePlotCheck.isSelected();
    config.mSeparatePlots=mSeparatePlotsCheck.isSelected();    
    config.mPlotsMin=mPlotMinEdit.getValue();
    config.mPlotsMax=mPlotMaxEdit.getValue();
    
    return config;
  }
    
  /**
   * Updates current index, when they are changed in the experiment frame. 
   */
  public void updateIndex() {
    int index[]=null; // experiment/sample index
    int samplesCount=-1; // samples count
    
    // get current indices
    index=mDesktop.getExperimentFrame().getSelection();
    mGroup=index[0];
    mSample=index[1];
    
    samplesCount=mExperiment.getSamplesCount(mGroup,mSample);
    // Merging needs more than one sample: a count of 1 disables and clears the box so getConfig
    // reports false, while a count of 3 enables it and keeps its prior state; any count other than
    // 1, zero included, enables it.
    mMergeSamplesCheck.setEnabled(samplesCount!=1);
    if(samplesCount==1) {
      mMergeSamplesCheck.setSelected(false);
    }
    
    // The title carries the current group and sample, so it changes with each updateIndex call.
    setTitle(SampleTools.getFrameTitle("FDR estimation: ",mExperiment,mGroup,mSample));
  }

  ///////////////////////////////////////////////////////////////////
  // GUI
  ///////////////////////////////////////////////////////////////////
  /**
   * Builds the frame.
   */
  private void doGui() {
     JPanel settingsPanel=null; // settings panel
     JPanel methodPanel=null; // method panel
     JPanel plotsAndLogPanel=null;
     JPanel queriesPanel=null; // queries panel
     JPanel samplesPanel=null; // samples panel
     JPanel plotsPanel=null; // plots panel     
     JPanel logPanel=null; // log panel
     JPanel commandPanel=null; // commands panel
     JPanel mainPanel=null; // main panel
     JPanel subpanel=null; // sub panel
     JLabel label=null; // label
              
     // settings panel
     settingsPanel=MScanGuiTools.createBoxLayoutYPanel();
     // method panel
     methodPanel=MScanGuiTools.createBoxLayoutYPanel("Database:");
     settingsPanel.add(methodPanel);
     subpanel=MScanGuiTools.createBoxLayoutXPanel(320,25);
     methodPanel.add(subpanel);
     subpanel.add(Box.createRigidArea(new Dimension(5,20)));
     label=new JLabel("Target/decoy database:");
     MScanGuiTools.setSize(label,160,20);
     subpanel.add(label);
     mDatabaseCombo=new JComboBox(FDRTools.getDbTypesNames());
     // Starts on the first database type; getConfig reads whatever index is selected when OK or
     // Show plot is pressed.
     mDatabaseCombo.setSelectedIndex(0);
     MScanGuiTools.forceHeavyWeight(mDatabaseCombo);
     MScanGuiTools.setSize(mDatabaseCombo,150,20);
     // Selecting a database fires actionPerformed, which falls through to the base class since its
     // command matches no branch here.
     mDatabaseCombo.addActionListener(this);
     subpanel.add(mDatabaseCombo);
     subpanel=MScanGuiTools.createBoxLayoutXPanel(320,25);
     methodPanel.add(subpanel);
     mProportionCorrectionCheck=new JCheckBox("Apply target/decoy proportion correction");
     MScanGuiTools.setSize(mProportionCorrectionCheck,290,25);
     subpanel.add(mProportionCorrectionCheck);
     
     // samples options panel
     samplesPanel=MScanGuiTools.createBoxLayoutYPanel("Samples:");
     settingsPanel.add(samplesPanel);
     subpanel=MScanGuiTools.createBoxLayoutXPanel(320,25);
     samplesPanel.add(subpanel);
     mMergeSamplesCheck=new JCheckBox("Merge samples before q-values estimation");
     MScanGuiTools.setSize(mMergeSamplesCheck,290,25);
     subpanel.add(mMergeSamplesCheck);     
     
     // queries options panel
     queriesPanel=MScanGuiTools.createBoxLayoutYPanel("Queries:");
     settingsPanel.add(queriesPanel);
     subpanel=MScanGuiTools.createBoxLayoutXPanel(320,25);
     queriesPanel.add(subpanel);
     subpanel.add(Box.createRigidArea(new Dimension(5,20)));
     label=new JLabel("Queries sorting method:");
     MScanGuiTools.setSize(label,210,20);
     subpanel.add(label);
     mScoreCombo=new JComboBox(DbEngineScoring.getScoreNames());
     // The score list starts at position 3 and the both-databases list at position 2; getConfig
     // stores those positions unchanged.
     mScoreCombo.setSelectedIndex(3);
     MScanGuiTools.forceHeavyWeight(mScoreCombo);
     MScanGuiTools.setSize(mScoreCombo,100,20);
     mScoreCombo.addActionListener(this);
     subpanel.add(mScoreCombo);
     subpanel=MScanGuiTools.createBoxLayoutXPanel(320,25);
     queriesPanel.add(subpanel);
     subpanel.add(Box.createRigidArea(new Dimension(5,20)));
     label=new JLabel("Queries existing in both databases:");
     MScanGuiTools.setSize(label,210,20);
     subpanel.add(label);
     mBothDbCombo=new JComboBox(FDRTools.getBothDbMethodNames());
     MScanGuiTools.forceHeavyWeight(mBothDbCombo);
     mBothDbCombo.setSelectedIndex(2);
     MScanGuiTools.setSize(mBothDbCombo,100,20);
     mBothDbCombo.addActionListener(this);
     subpanel.add(mBothDbCombo);
     subpanel=MScanGuiTools.createBoxLayoutXPanel(320,25);
     queriesPanel.add(subpanel);
     mRerankingCheck=new JCheckBox("Allow assignments re-ranking");
     // The re-ranking box is created disabled, so the user cannot tick it.
     mRerankingCheck.setEnabled(false);
     MScanGuiTools.setSize(mRerankingCheck,290,25);
     subpanel.add(mRerankingCheck);
          
     // plots and log postprocessing panel
     plotsAndLogPanel=MScanGuiTools.createBoxLayoutYPanel();    
     
     // plots options panel
     plotsPanel=MScanGuiTools.createBoxLayoutYPanel("Plots:");
     plotsAndLogPanel.add(plotsPanel);
     subpanel=MScanGuiTools.createBoxLayoutXPanel(320,25);
     plotsPanel.add(subpanel);
     mQueriesNumberPlotCheck=new JCheckBox("Plot number of queries vs. q-values");
     // Only the queries-vs-q-values plot is on by default; the score plot and separate plots start
     // unselected.
     mQueriesNumberPlotCheck.setSelected(true);
     MScanGuiTools.setSize(mQueriesNumberPlotCheck,290,25);
     subpanel.add(mQueriesNumberPlotCheck);  
     subpanel=MScanGuiTools.createBoxLayoutXPanel(320,25);
     plotsPanel.add(subpanel);
     mQueriesScorePlotCheck=new JCheckBox("Plot q-values vs. scores");
     MScanGuiTools.setSize(mQueriesScorePlotCheck,290,25);
     subpanel.add(mQueriesScorePlotCheck);  
     subpanel=MScanGuiTools.createBoxLayoutXPanel(320,25);
     plotsPanel.add(subpanel);
     mSeparatePlotsCheck=new JCheckBox("Separate plots for samples");
     mSeparatePlotsCheck.setSelected(false);
     MScanGuiTools.setSize(mSeparatePlotsCheck,190,25);
     subpanel.add(mSeparatePlotsCheck);
     subpanel=MScanGuiTools.createBoxLayoutXPanel(320,25);
     plotsPanel.add(subpanel);
     subpanel.add(Box.createRigidArea(new Dimension(5,20)));
     label=new JLabel("Plots range:");
     MScanGuiTools.setSize(label,90,20);
     subpanel.add(label);
     // The two number edits supply mPlotsMin and mPlotsMax in getConfig.
     mPlotMinEdit=new MScanNumberEdit((byte)0,0,0,1);    
     MScanGuiTools.setSize(mPlotMinEdit,50,20);
     subpanel.add(mPlotMinEdit);
     label=new JLabel("-");
     MScanGuiTools.setSize(label,20,20);
     label.setHorizontalAlignment(JLabel.CENTER);
     subpanel.add(label);    
     mPlotMaxEdit=new MScanNumberEdit((byte)0,0.1,0.0,1.0);  
     MScanGuiTools.setSize(mPlotMaxEdit,50,20);
     subpanel.add(mPlotMaxEdit);

     logPanel=MScanGuiTools.createBoxLayoutYPanel("Log");
     plotsAndLogPanel.add(logPanel);
     subpanel=MScanGuiTools.createBoxLayoutXPanel(320,25);
     logPanel.add(subpanel);
     // Checked by default, so a run opens and prepares the log frame unless the user clears it.
     mLogCheck=new JCheckBox("Show log",true);
     subpanel.add(mLogCheck);
     
     // create command panel
     commandPanel=new JPanel();
     BoxLayout box=new BoxLayout(commandPanel,BoxLayout.X_AXIS);
     commandPanel.setLayout(box);        
     commandPanel.add(Box.createHorizontalStrut(2));    
     // plots button
     mPlotsButton=new JButton("Show plot");
     mPlotsButton.addActionListener(this);
     commandPanel.add(mPlotsButton);
     commandPanel.add(Box.createHorizontalGlue());
     // OK button
     mOKButton=new JButton("OK");
     mOKButton.addActionListener(this);
     mDefaultButton=mOKButton;
     commandPanel.add(mOKButton);
     commandPanel.add(Box.createHorizontalStrut(10));
     // cancel button
     mCloseButton=new JButton("Cancel");
     mCloseButton.addActionListener(this);
     commandPanel.add(mCloseButton);
     commandPanel.add(Box.createHorizontalStrut(2));
     
     mainPanel=MScanGuiTools.createBoxLayoutYPanel();
     // create tabbed panel
     mTabPanel=new JTabbedPane();
     mTabPanel.add(settingsPanel,"Settings");
     // This title must match the string looked up with indexOfTab in actionPerformed.
     mTabPanel.add(plotsAndLogPanel,"Plots & log");
     mainPanel.add(mTabPanel);
     
     mainPanel.add(Box.createVerticalStrut(5));
     mainPanel.add(commandPanel);
     mainPanel.add(Box.createVerticalStrut(5));
     this.getContentPane().add(mainPanel);
     // Called last, after the main panel is added to the content pane.
     setFrame();
  }     
  
  /**
   * Updates the look and feel of the frame.
   */
  public void updateLookAndFeel() {
    // Refreshes every component's UI delegate, then repacks because the new look and feel can
    // change preferred sizes.
    SwingUtilities.updateComponentTreeUI(this);
    pack();
  }  
}
