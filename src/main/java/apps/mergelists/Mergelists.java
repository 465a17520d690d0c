/*
 * Builds a Swing window that gathers input, output, value and filter settings and runs a
 * MergelistsWorker with them. The constructor loads mass tables, then schedules doGui and
 * setMergeConfig on the event thread; setMergeConfig copies the shared MergelistsConfig into the
 * controls. On OK, getMergeConfig checks the directories through dialogs and copies the controls
 * back into that config. lockGui then disables the settings and a worker is started with the same
 * config object; workerFinished unlocks the window and reloads the controls from it. The Close
 * button doubles as Stop while a worker runs, because lockGui switches its label.
 */
package apps.mergelists;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import ixvevo.MScanException;
import ixvevo.MScanExceptionGroup;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.filter.PeptidesFilterConfig;
import ixvevo.ms.filter.ProteinsFilterConfig;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanConfig;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.panels.MScanStatusPanel;
import ixvevo.ui.threads.MScanWorker;

import org.simplericity.macify.eawt.ApplicationEvent;

/**
 * The frame is its own listener for the OK and Close buttons, the two directory buttons, the
 * output format combo, the protein filter check box, and the worker's events.
 */
public final class Mergelists extends MScanFrame implements ActionListener, MScanWorkerListener {  
  public static final String APP_NAME = "MergeLists";
  public static final String APP_VERSION = "2.0";  
  public static final String APP_DATE = "09.02.2016"; 
  public static final String APP_INFO = "\n\nJan Nowak 2006-2016"+
                                        "\nExample Lab"+
                                        "\nExample College";
  
  /**
   * One config object is shared by the controls and every worker started from this frame; it is
   * created before the GUI exists, so setMergeConfig can read it on first display.
   */
  private MergelistsConfig mConfig = null;
  
  /**
   * Replaced on each OK; the Stop branch of actionPerformed relies on it being set, which holds
   * because Stop only appears after OK has started a worker.
   */
  private MergelistsWorker mWorker = null;
  
  private JTextField mInputDirEdit = null;
  private JComboBox mInFormatCombo = null, mCreateModeCombo = null;
  
  private JTextField mOutputDirEdit = null;
  private JTextField mDatasetNameEdit = null;
  private JComboBox mFormatCombo = null, mProteinIdCombo = null, mFactorCombo = null, 
                    mNanCombo = null, mSeparatorCombo = null;
  
  /**
   * Value, peak and scale combos are read only in getMergeConfig; unlike mFormatCombo they have no
   * listener.
   */
  private JComboBox mValueCombo = null, mPeaksCombo = null, mLogScaleCombo = null;
  
  /**
   * The peptide box is only enabled while the protein box is ticked, and getMergeConfig only
   * stores the peptide filter as on when both are ticked.
   */
  private JCheckBox mFilterNonUniqueProteinsCheck = null, mFilterNonUniquePeptidesCheck = null;
  
  private JPanel mSettingsPanel = null;
  private JTextArea mProgressArea = null;
  private JButton mCancelButton = null, mOkButton = null;
  
  public Mergelists(String[] args) 
  {
    super(APP_NAME);
    mConfig = new MergelistsConfig();
    // A failure to load the tables is only printed, so the window is still built and shown.
    try {
      MassTools.initMaps(true,MScanSystemTools.getFilePath(MScanSystemTools.getAppDir(),
                                                           "config"));
    } catch (MScanException mse) { 
      System.out.println(mse);
    } 
    // setMergeConfig must run after doGui, because it dereferences the controls that doGui
    // creates; until then every control field is null.
    Runnable guiMaker = new Runnable()
    { public void run() { doGui(); setMergeConfig(); }};
    SwingUtilities.invokeLater(guiMaker);
  }
//----------------------------------------------------------------------------  
  public void actionPerformed(ActionEvent evt) 
  {
    // A JButton with no explicit action command reports its label, so "OK", "Stop" and "Close" are
    // matched through the button texts; the Cancel button yields "Stop" or "Close" depending on
    // the label lockGui last set.
    if (evt.getActionCommand().equals("OK"))
    {
      // getMergeConfig returns false when a dialog in checkFilesAndDirectories was cancelled or
      // failed; in that case nothing is locked and no worker starts.
      if (getMergeConfig())
      {
        lockGui(true);
        // The status bar range is 0..100, and "Reading files..." is shown at 0 until the worker
        // reports progress.
        mStatusBar.setRange(0,100);
        mStatusBar.setStatus("Reading files...",0);

        mWorker = new MergelistsWorker(this,mConfig);
        mWorker.setProgressArea(mProgressArea);
        // Registering this frame means workerFinished runs when the worker ends, which is the only
        // place the GUI is unlocked again.
        mWorker.addWorkerListener(this);
        mWorker.start();
      }
    } else 
    if (evt.getActionCommand().equals("Stop"))
    {
      mWorker.interrupt();
    } else
    if (evt.getActionCommand().equals("get_input_dir"))
    {
      File dir = null;
      // The chooser opens at the last directory stored in the config, not at the text typed in the
      // field; the field and config change only when a directory is approved.
      if ((dir = getDir(mConfig.mInDirname)) != null)
      {
        mConfig.mInDirname = dir.getPath();
        mInputDirEdit.setText(mConfig.mInDirname);
        // Caret at 0 keeps the start of a long path visible in the fixed-width field.
        mInputDirEdit.setCaretPosition(0);
      }
    } else
    if (evt.getActionCommand().equals("get_output_dir"))
    {
      File dir = null;
      if ((dir = getDir(mConfig.mOutDirname)) != null)
      {
        mConfig.mOutDirname = dir.getPath();
        mOutputDirEdit.setText(mConfig.mOutDirname);
        mOutputDirEdit.setCaretPosition(0);
      }
    } else
    if (evt.getSource() == mFormatCombo)
    {
      mConfig.mOutFormat = mFormatCombo.getSelectedIndex();
      setOutFormat();
    } else 
    if (evt.getSource() == mFilterNonUniqueProteinsCheck)
    {
      // Keeps the peptide filter usable only while the protein filter is on; getMergeConfig
      // applies the same rule to the stored value.
      mFilterNonUniquePeptidesCheck.setEnabled(mFilterNonUniqueProteinsCheck.isSelected());            
    } else 
    if (evt.getActionCommand().equals("Close"))
    {
      dispose();
    } else 
    if (evt.getActionCommand().equals("about"))
    {
      showAbout();
    }
  }  
  public void handleQuit(ApplicationEvent event)
  {
    dispose();    
  }
  public void handleAbout(ApplicationEvent event)
  {
    showAbout();
    // Marking the event handled tells the platform the About request was served, so its own
    // default About box is not shown.
    event.setHandled(true);    
  } 
  public void workerError(MScanWorker broadcaster, MScanException mse) { }
  /**
   * The unlock is followed by setMergeConfig, which reloads the controls from the config the
   * worker was given and restores the peptide box's enabled state.
   */
  public void workerFinished(MScanWorker broadcaster) 
  { 
    mStatusBar.resetStatus();
    lockGui(false);
    setMergeConfig();
  }
  public void find(String key, boolean forward, boolean wholeWord) { }
  public void toggleFindPanel(boolean showAll) { }
  public void findPanelToggled(boolean showAll) { }
  public void getHelp(String path) { }

  public MScanConfig getConfig() { return mConfig; }
  public String getAppName(){ return APP_NAME; };  
  /**
   * Joins the version and date with char parentheses, giving "2.0(" + date + ")" with no space,
   * unlike the About text.
   */
  public String getAppVersion(){ return APP_VERSION+'('+APP_DATE+')'; };
//----------------------------------------------------------------------------  
  protected void setMergeConfig()
  {
    // The sub-configs are created lazily here, so getMergeConfig can later write into them without
    // null checks.
    if (mConfig.mScanConfig == null) mConfig.mScanConfig = new MsMsScanConfig();
    if (mConfig.mProteinsFilterConfig == null) mConfig.mProteinsFilterConfig = new ProteinsFilterConfig();
    if (mConfig.mPeptidesFilterConfig == null) mConfig.mPeptidesFilterConfig = new PeptidesFilterConfig();
    mInputDirEdit.setText(mConfig.mInDirname);
    mInFormatCombo.setSelectedIndex(mConfig.mInFormat);
    mCreateModeCombo.setSelectedIndex(mConfig.mCreateExpMode);
    mOutputDirEdit.setText(mConfig.mOutDirname);
    mDatasetNameEdit.setText(mConfig.mDatasetName);
    mValueCombo.setSelectedIndex(mConfig.mScanConfig.mMSparkyValue);
    mPeaksCombo.setSelectedIndex(mConfig.mScanConfig.mMSparkyPeaks);
    mLogScaleCombo.setSelectedIndex(mConfig.mLogScale);
    mFilterNonUniqueProteinsCheck.setSelected(mConfig.mProteinsFilterConfig.mSubsetsFilter);
    mFilterNonUniquePeptidesCheck.setSelected(mConfig.mPeptidesFilterConfig.mSharedFilter);
    // Enabled only when the protein subset filter is on, mirroring the check-box listener in
    // actionPerformed.
    mFilterNonUniquePeptidesCheck.setEnabled(mConfig.mProteinsFilterConfig.mSubsetsFilter);
    // Called last, because it selects mFormatCombo and sets the four format-dependent combos,
    // possibly to fixed presets.
    setOutFormat();
  }
  //sets dataformat dependent components
  protected void setOutFormat()
  {
    mFormatCombo.setSelectedIndex(mConfig.mOutFormat);
    // Format index 3 needs no dataset name; checkFilesAndDirectories skips its empty-name check
    // for the same index.
    mDatasetNameEdit.setEnabled(mFormatCombo.getSelectedIndex() != 3);
    // Only format index 0 lets the user choose protein IDs, factors, missing values and separator;
    // every other index disables them and forces the presets below.
    mProteinIdCombo.setEnabled(mFormatCombo.getSelectedIndex() == 0);
    mFactorCombo.setEnabled(mFormatCombo.getSelectedIndex() == 0);
    mNanCombo.setEnabled(mFormatCombo.getSelectedIndex() == 0);
    mSeparatorCombo.setEnabled(mFormatCombo.getSelectedIndex() == 0);
    
    switch (mFormatCombo.getSelectedIndex())
    {
      // For indices 1 to 3 the stored choices in the config are not restored; the combos show
      // fixed selections, and getMergeConfig later copies these into mOutFormatProteinId and the
      // other three fields.
      case 1:    
        mProteinIdCombo.setSelectedIndex(3);
        mFactorCombo.setSelectedIndex(1);
        mNanCombo.setSelectedIndex(1);
        mSeparatorCombo.setSelectedIndex(0);
        break;
      case 2:
        mProteinIdCombo.setSelectedIndex(2);
        mFactorCombo.setSelectedIndex(2);
        mNanCombo.setSelectedIndex(0);
        mSeparatorCombo.setSelectedIndex(0);
        break;
      case 3:
        mProteinIdCombo.setSelectedIndex(2);
        mFactorCombo.setSelectedIndex(0);
        mNanCombo.setSelectedIndex(3);
        mSeparatorCombo.setSelectedIndex(0);
        break;
      // Reached for index 0, and for any index other than 1 to 3; the user's last stored choices
      // are put back.
      default:
        mProteinIdCombo.setSelectedIndex(mConfig.mOutFormatProteinId);
        mFactorCombo.setSelectedIndex(mConfig.mOutFormatFactor);
        mNanCombo.setSelectedIndex(mConfig.mOutFormatNaN);
        mSeparatorCombo.setSelectedIndex(mConfig.mOutFormatSeparator);
        break;
    }
  }
  private boolean getMergeConfig()
  {
    // Validation runs first, because its dialogs may replace the directory text fields; the reads
    // below then pick up the chosen paths.
    if (!checkFilesAndDirectories()) return false;
    mConfig.mInDirname = mInputDirEdit.getText().trim();
    mConfig.mInFormat = mInFormatCombo.getSelectedIndex();
    // The extension table is indexed by the format combo's position, so IN_FORMAT_EXT must be in
    // the same order as IN_FORMAT_STR.
    mConfig.mInExtension = MergelistsConfig.IN_FORMAT_EXT[mConfig.mInFormat];
    mConfig.mCreateExpMode = mCreateModeCombo.getSelectedIndex();
    mConfig.mOutDirname = mOutputDirEdit.getText().trim();
    mConfig.mDatasetName = mDatasetNameEdit.getText().trim();
    mConfig.mOutFormat = mFormatCombo.getSelectedIndex();
    mConfig.mOutFormatProteinId = mProteinIdCombo.getSelectedIndex();
    mConfig.mOutFormatFactor = mFactorCombo.getSelectedIndex();
    mConfig.mOutFormatNaN = mNanCombo.getSelectedIndex();
    mConfig.mOutFormatSeparator = mSeparatorCombo.getSelectedIndex();
    // The separator char is derived the same way, from SEPARATOR_CHAR at the combo index; with
    // format 1, for example, setOutFormat forced index 0, so entry 0 is used.
    mConfig.mSeparator = MergelistsConfig.SEPARATOR_CHAR[mConfig.mOutFormatSeparator];
    mConfig.mScanConfig.mMSparkyValue = mValueCombo.getSelectedIndex();
    mConfig.mScanConfig.mMSparkyPeaks = mPeaksCombo.getSelectedIndex();
    mConfig.mLogScale = mLogScaleCombo.getSelectedIndex();
    mConfig.mProteinsFilterConfig.mSubsetsFilter = mFilterNonUniqueProteinsCheck.isSelected();
    // Stored as on only when both boxes are ticked, so a ticked but disabled peptide box has no
    // effect.
    mConfig.mPeptidesFilterConfig.mSharedFilter = mFilterNonUniqueProteinsCheck.isSelected() && mFilterNonUniquePeptidesCheck.isSelected();
    return true;
  }
  //checks files and directories, asks for options
  private boolean checkFilesAndDirectories()
  {
    int selectedOption = -1;
    File dir = null;

    // Checks run in this order: dataset name, input field empty, input directory exists, output
    // field empty, output directory exists; the first cancel stops the chain with false.
    if (mDatasetNameEdit.getText().trim().length() == 0 && 
        mConfig.mOutFormat != 3) 
    {
      JOptionPane.showMessageDialog(this,"The dataset name is empty!",
                                    getAppName()+" error",JOptionPane.ERROR_MESSAGE);
      return false;
    }
    if (mInputDirEdit.getText().trim().length() == 0)
    {
      selectedOption = JOptionPane.showOptionDialog(this,"The input directory name is empty!",
                                                    getAppName()+" error",JOptionPane.YES_NO_OPTION,
                                                    JOptionPane.ERROR_MESSAGE,null,
                                                    new String[]{"Select new","Cancel"},"Cancel");
      // showOptionDialog returns the index of the pressed button, so 1 is "Cancel"; any other
      // result, including closing the dialog, goes on to the chooser.
      if (selectedOption == 1)
        return false;
      if ((dir = getDir(mConfig.mInDirname)) != null)
        mInputDirEdit.setText(dir.getPath());
      else 
        return false;
    }
    // This runs on the text after any choice made just above, so a directory picked at the
    // empty-name step is also checked for existence.
    if (!MScanSystemTools.checkDirectory(mInputDirEdit.getText().trim()))
    {      
      selectedOption = JOptionPane.showOptionDialog(this,"The input directory doesn't exist!",
                                                    getAppName()+" error",JOptionPane.YES_NO_OPTION,
                                                    JOptionPane.ERROR_MESSAGE,null,
                                                    new String[]{"Select new","Cancel"},"Cancel");
      if (selectedOption == 1)
        return false;
      // A directory picked from the chooser is written to the field and is not checked again.
      if ((dir = getDir(mConfig.mInDirname)) != null)
        mInputDirEdit.setText(dir.getPath());
      else 
        return false;
    }    
    if (mOutputDirEdit.getText().trim().length() == 0)
    {
      selectedOption = JOptionPane.showOptionDialog(this,"The output directory name is empty!",
                                                    getAppName()+" error",JOptionPane.YES_NO_OPTION,
                                                    JOptionPane.ERROR_MESSAGE,null,
                                                    new String[]{"Select new","Cancel"},"Cancel");
      if (selectedOption == 1)
        return false;
      if ((dir = getDir(mConfig.mOutDirname)) != null)
        mOutputDirEdit.setText(dir.getPath());
      else 
        return false;
    }
    if (!MScanSystemTools.checkDirectory(mOutputDirEdit.getText().trim())) 
    {      
     selectedOption = JOptionPane.showOptionDialog(this,"The output directory does't exist!",
                                                   getAppName()+" error",JOptionPane.YES_NO_CANCEL_OPTION,
                                                   JOptionPane.ERROR_MESSAGE,null,
                                                   new String[]{"Create","Select new","Cancel"},"Cancel");
     // With three buttons, "Cancel" is index 2, and closing the window returns CLOSED_OPTION; both
     // abort.
     if (selectedOption == 2 || selectedOption == JOptionPane.CLOSED_OPTION)
       return false;
     if (selectedOption == 1)
     {
       if ((dir = getDir(mConfig.mOutDirname)) != null)
         mOutputDirEdit.setText(dir.getPath());
       else 
         return false;
     } else
     if (selectedOption == 0)
     {
       if (!MScanSystemTools.createDirectory(mOutputDirEdit.getText().trim()))
       {
         JOptionPane.showMessageDialog(this,"Error while creating output directory:\n"+
                                       mOutputDirEdit.getText().trim(),
                                       getAppName()+" error",JOptionPane.ERROR_MESSAGE);
         return false;
       }
     }
    }
    return true;
  }
  //returns selected dir name
  private File getDir(String initialDir)
  {
    File dir = null;
    JFileChooser fileChooser = null;
    
    // The initial directory comes from the config, so a choice made earlier in this run that has
    // not yet been stored is not the starting point.
    fileChooser  = new JFileChooser(initialDir);
    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    // A null result means the user cancelled or closed the chooser; callers treat null as abort.
    if (fileChooser.showDialog(this,"Select directory") == JFileChooser.APPROVE_OPTION)
      dir = fileChooser.getSelectedFile();
    return dir;
  }
  //info
  private void showAbout()
  {
    JOptionPane.showMessageDialog(this,APP_NAME+' '+APP_VERSION+" ("+APP_DATE+")"+APP_INFO,
                                "About",JOptionPane.INFORMATION_MESSAGE,
                                MScanGuiTools.getImageIcon("about32"));
  }
//----------------------------------------------------------------------------  
  protected void lockGui(boolean lock)
  {
    // Locking disables all settings controls together, so no setting can change while the worker
    // holds the same config.
    MScanGuiTools.lockChildComponents(mSettingsPanel,!lock);
    mOkButton.setEnabled(!lock);    
    if (lock)
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      mProgressArea.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); 
      // Renaming the button also changes its action command, which is how actionPerformed tells a
      // stop request from a close.
      mCancelButton.setText("Stop");
      // The log is cleared only when a new run starts, so the last run's output stays visible
      // after unlocking.
      mProgressArea.setText("");
    } else 
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));      
      mProgressArea.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); 
      mCancelButton.setText("Close");
    }
    // Unlocking re-applies the format-dependent enabled states, so the four format combos are
    // enabled only for format index 0.
    if (!lock)
      setOutFormat();
    // Progress is reset to 0 on both lock and unlock.
    mStatusBar.setValue(0);    
  }
  private void doGui()
  {
    JPanel subpanel = null, inPanel = null, outPanel = null,
           valuesPanel = null, filterPanel = null, progressPanel = null, 
           commandPanel = null, mainPanel = null;
    JLabel label = null;
    
    setLookAndFeel();
    
    // Every settings section is added under mSettingsPanel, so lockGui can lock all of them
    // through this one panel.
    mSettingsPanel = MScanGuiTools.createBoxLayoutYPanel();
    //input files settings:
    inPanel = MScanGuiTools.createBoxLayoutYPanel("Input files:");
    mSettingsPanel.add(inPanel);
    
    inPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(420,25));
    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
    MScanGuiTools.setSize(label = new JLabel("Directory:"),70,20);    
    subpanel.add(label);
    mInputDirEdit = new JTextField();
    MScanGuiTools.setSize(mInputDirEdit,311,20);
    subpanel.add(mInputDirEdit);
    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
    // This button's command "get_input_dir" is matched in actionPerformed; the output one below
    // uses "get_output_dir".
    subpanel.add(MScanGuiTools.createButton("open","get_input_dir",null,null,null,false,false,this));
    
    inPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(420,25));
    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
    MScanGuiTools.setSize(label = new JLabel("Format:"),70,20);    
    subpanel.add(label);
    mInFormatCombo = new JComboBox(MergelistsConfig.IN_FORMAT_STR);
    MScanGuiTools.setSize(mInFormatCombo,130,20);
    subpanel.add(mInFormatCombo);
    subpanel.add(Box.createRigidArea(new Dimension(10,20)));
    MScanGuiTools.setSize(label = new JLabel("Search for:"),70,20);    
    subpanel.add(label);
    mCreateModeCombo = new JComboBox(Experiment.CREATE_MODE_STR);
    MScanGuiTools.setSize(mCreateModeCombo,130,20);
    subpanel.add(mCreateModeCombo);
    //output files settings:
    outPanel = MScanGuiTools.createBoxLayoutYPanel("Output file:");
    mSettingsPanel.add(outPanel);
    
    outPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(420,25));
    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
    MScanGuiTools.setSize(label = new JLabel("Dataset:"),70,20);    
    subpanel.add(label);
    mDatasetNameEdit = new JTextField();
    MScanGuiTools.setSize(mDatasetNameEdit,341,20);
    subpanel.add(mDatasetNameEdit);
    
    outPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(420,25));
    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
    MScanGuiTools.setSize(label = new JLabel("Directory:"),70,20);    
    subpanel.add(label);
    mOutputDirEdit = new JTextField();
    MScanGuiTools.setSize(mOutputDirEdit,311,20);
    subpanel.add(mOutputDirEdit);
    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
    subpanel.add(MScanGuiTools.createButton("open","get_output_dir",null,null,null,false,false,this));    
        
    outPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(420,25));
    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
    MScanGuiTools.setSize(label = new JLabel("Format:"),70,20);    
    subpanel.add(label);
    mFormatCombo = new JComboBox(MergelistsConfig.OUT_FORMAT_STR);
    MScanGuiTools.setSize(mFormatCombo,130,20); 
    // Only the format combo and the protein check box report changes immediately; every other
    // control is read only when OK is pressed.
    mFormatCombo.addActionListener(this);
    subpanel.add(mFormatCombo);
    
    outPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(420,25));
    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
    MScanGuiTools.setSize(label = new JLabel("Protein ID's:"),70,20);    
    subpanel.add(label);
    mProteinIdCombo = new JComboBox(MergelistsConfig.PROTEIN_STR);
    MScanGuiTools.setSize(mProteinIdCombo,130,20);
    subpanel.add(mProteinIdCombo);
    subpanel.add(Box.createRigidArea(new Dimension(10,20)));
    MScanGuiTools.setSize(label = new JLabel("Factors:"),70,20);    
    subpanel.add(label);
    mFactorCombo = new JComboBox(MergelistsConfig.FACTOR_STR);
    MScanGuiTools.setSize(mFactorCombo,130,20);
    subpanel.add(mFactorCombo);
    
    outPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(420,25));
    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
    MScanGuiTools.setSize(label = new JLabel("Missing:"),70,20);    
    subpanel.add(label);
    mNanCombo = new JComboBox(MergelistsConfig.NAN_STR);
    MScanGuiTools.setSize(mNanCombo,130,20);
    subpanel.add(mNanCombo);
    subpanel.add(Box.createRigidArea(new Dimension(10,20)));
    MScanGuiTools.setSize(label = new JLabel("Separator:"),70,20);    
    subpanel.add(label);
    mSeparatorCombo = new JComboBox(MergelistsConfig.SEPARATOR_STR);
    MScanGuiTools.setSize(mSeparatorCombo,130,20);
    subpanel.add(mSeparatorCombo);
    //set values:
    valuesPanel = MScanGuiTools.createBoxLayoutYPanel("Values:");
    mSettingsPanel.add(valuesPanel);

    valuesPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(420,25));
    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
    MScanGuiTools.setSize(label = new JLabel("Values:"),70,20);    
    subpanel.add(label);
    mValueCombo = new JComboBox(MsMsScanConfig.MSPARKY_VALUE_STR);
    MScanGuiTools.setSize(mValueCombo,130,20);
    subpanel.add(mValueCombo);
    subpanel.add(Box.createRigidArea(new Dimension(10,20)));
    MScanGuiTools.setSize(label = new JLabel("Peaks:"),70,20);    
    subpanel.add(label);
    mPeaksCombo = new JComboBox(MsMsScanConfig.MSPARKY_PEAK_STR);
    MScanGuiTools.setSize(mPeaksCombo,130,20);
    subpanel.add(mPeaksCombo);
    
    valuesPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(420,25));
    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
    MScanGuiTools.setSize(label = new JLabel("Data scale:"),70,20);    
    subpanel.add(label);
    mLogScaleCombo = new JComboBox(MergelistsConfig.SCALE_STR);
    MScanGuiTools.setSize(mLogScaleCombo,130,20);
    subpanel.add(mLogScaleCombo);
    //filter
    filterPanel = MScanGuiTools.createBoxLayoutYPanel("Filter:");
    mSettingsPanel.add(filterPanel);    
    
    filterPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(420,25));    
    mFilterNonUniqueProteinsCheck = new JCheckBox("Remove non-unique proteins");
    MScanGuiTools.setSize(mFilterNonUniqueProteinsCheck,215,20);
    mFilterNonUniqueProteinsCheck.addActionListener(this);
    subpanel.add(mFilterNonUniqueProteinsCheck);
    
    mFilterNonUniquePeptidesCheck = new JCheckBox("Remove non-unique peptides");
    MScanGuiTools.setSize(mFilterNonUniquePeptidesCheck,200,20);
    subpanel.add(mFilterNonUniquePeptidesCheck);
    //progress panel:
    progressPanel = MScanGuiTools.createBoxLayoutYPanel("Progress:");

    mProgressArea = new JTextArea();
    mProgressArea.setRows(10);    
    progressPanel.add(new JScrollPane(mProgressArea));
    // The status bar is created here, so mStatusBar must not be used before doGui has run.
    mStatusBar    = new MScanStatusPanel(this,true);
    progressPanel.add(mStatusBar);
    //command panel:
    commandPanel = MScanGuiTools.createBoxLayoutXPanel();

    commandPanel.add(Box.createRigidArea(new Dimension(5,20)));
    commandPanel.add(MScanGuiTools.createButton("about","about","About",null,null,false,true,this));
    commandPanel.add(Box.createHorizontalGlue());
    
    commandPanel.add(mOkButton = new JButton("OK"));
    mOkButton.addActionListener(this);
    commandPanel.add(Box.createRigidArea(new Dimension(10,20)));
    commandPanel.add(mCancelButton = new JButton("Close"));
    mCancelButton.addActionListener(this);

    commandPanel.add(Box.createRigidArea(new Dimension(5,20)));
    //add sub-panels to the main window
    mainPanel = MScanGuiTools.createBoxLayoutYPanel();
    mainPanel.add(mSettingsPanel);
    mainPanel.add(progressPanel);
    mainPanel.add(Box.createVerticalStrut(5));
    mainPanel.add(commandPanel);
    mainPanel.add(Box.createVerticalStrut(5));
    
    getContentPane().add(mainPanel);
        
    // Closing the window disposes it, just like the Close button and handleQuit.
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);    
    setResizable(false);
    
    pack();
    setVisible(true);
  }

//----------------------------------------------------------------------------  
  public static void main (String[] args) 
  {
    MergelistsThread thread = null;

    // The frame is not built here directly; a MergelistsThread is started with a fresh exception
    // group and the command-line arguments.
    thread = new MergelistsThread(new MScanExceptionGroup(),args);
    thread.start();
  }
}
