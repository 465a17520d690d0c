/*
 * Dialog for searching the peptides of the selected group and sample by sequence, by precursor
 * mass, by PTM, or by ambiguous or shared MS/MS assignment. Each tab supplies one search mode, and
 * getConfig turns the chosen tab and its controls into a PeptidesFindConfig. findPeptides hands
 * that config to a PeptidesFindWorker running in the background, with this frame as its listener.
 * When the worker finishes, workerFinished either closes the dialog and opens a peptides table of
 * the hits or shows a warning. The group and sample indexes come from the experiment frame's
 * selection and must be set before the PTM tab is built.
 */
package apps.mascotscan;

import apps.mascotscan.tables.PeptidesTableFrame;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import ixvevo.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.mass.ui.PTMSelectPanel;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.threads.MScanWorker;

/**
  * Class PeptidesFindFrame implements GUI for finding peptides in the loaded samples.
  */
public final class PeptidesFindFrame extends MScanInternalDialogFrame implements MScanWorkerListener
{
 /**Loaded top hits results.*/
 protected Experiment mExperiment = null;
 /**Current group.*/
 protected int mGroup = -1;
 /**Current sample.*/
 protected int mSample = -1;
 /**Configuration.*/
 protected MascotScanConfig mConfig = null;

 /**Tab panel.*/
 private JTabbedPane mTabPanel = null;
 /**Find mass.*/
 private MScanNumberEdit mMassEdit = null;
 /**Mass +/- */
 private MScanNumberEdit mMassDeltaEdit = null;
 /**Mass units combo.*/
 private JComboBox mMassUnitCombo = null;
 /**Find sequence.*/
 private JTextField mSequenceEdit = null;
 /**Check box Exclude N/A results.*/
 private JCheckBox mNACheck = null;
 /**Exact match.*/
 private JCheckBox mExactMatchCheck = null;
 /**PTM select panel.*/
 private PTMSelectPanel mPtmSelectPanel = null;
 /**Assignment type combo.*/
 private JComboBox mAssignmentCombo = null;


 /**
   * Creates new form PeptidesFindFrame.
   */
 public PeptidesFindFrame(MScanDesktop desktop, Vector<MsMsPeptideHit> peptidesList)
 {
  super(desktop, "Find peptides", false, true, false, false, false, true);

  // The parent frame is cast to MascotScan so the dialog can share its experiment and
  // configuration objects.
  MascotScan msConvert = (MascotScan)this.mParent;

  this.mExperiment = msConvert.mExperiment;
  this.mConfig = msConvert.mConfig;

  // updateIndex must run before doGui, because doGui reads mGroup and mSample to list the PTMs
  // present in the selected samples.
  updateIndex();
  doGui();

  this.setFrameIcon(MScanGuiTools.getImageIcon("search"));
  mHelpString = "pep_find";
 }

 public void actionPerformed(ActionEvent evt)
 {
  // Only the "Find" command is handled here; every other command, such as "Cancel", goes to the
  // base dialog.
  if(evt.getActionCommand().equals("Find"))
   findPeptides();
  else
   super.actionPerformed(evt);
 }

 public void workerFinished(MScanWorker worker)
 {
  HashMap<String, MsMsPeptideHit> peptidesHash = null;

  // The worker keys hits by sequence key, so each distinct key appears only once in the table; a
  // null or empty map means nothing matched.
  if((peptidesHash = ((PeptidesFindWorker)worker).getPeptidesHash())!=null && peptidesHash.size()>0)
  {
   // The dialog is closed before the table is created, so a successful search ends this frame's
   // use.
   closeDialog();
   MScanTableFrameWorker.createTable(mParent, new PeptidesTableFrame(mDesktop, null, new int[]{mGroup, mSample}, new Vector<MsMsPeptideHit>(peptidesHash.values()), "search results"));
  }
  else
   JOptionPane.showInternalMessageDialog(mDesktop, "No peptides matching the criteria found.", "Find peptides", JOptionPane.WARNING_MESSAGE);
 }

 public void workerError(MScanWorker worker, MScanException mse)
 {
 }

 /**
  * Starts the search worker with the current GUI settings.
  */
 private void findPeptides()
 {
  PeptidesFindConfig config = getConfig();

  // Only the sequence mode has an empty-input check, because an empty string would be a substring
  // of every sequence in the non-exact search.
  if(config.mMode==0 && config.mSequences[0].length()==0)
  {
   // The frame is hidden and the glass panel released while the error is shown, then setFrame
   // restores the frame and it is shown again for another try.
   setVisible(false);
   mGlassPanel.deactivate();
   JOptionPane.showInternalMessageDialog(mDesktop, "String not selected", mParent.getAppName()+" error", JOptionPane.ERROR_MESSAGE);
   setFrame();
   setVisible(true);
   return;
  }

  setVisible(false);
  // The glass panel stays active during the search and is released by the worker's finished
  // method.
  mGlassPanel.activate(true);

  // The worker searches the same samples that getConfig used to build the PTM symbol map, both
  // taken from mGroup and mSample.
  PeptidesFindWorker worker = new PeptidesFindWorker(mParent, mExperiment.getSamples(mGroup, mSample), config);

  worker.addWorkerListener(this);
  worker.setDialogFrame(this);
  // The status bar range is 0 to 100 because the worker adds a percentage step per peptide.
  worker.mStatusBar.setRange(0, 100);
  worker.mStatusBar.setStatus("Searching peptides...", 0);
  worker.start();
 }

 /**
  * Returns GUI settings in nicely formated structure.
  */
 private PeptidesFindConfig getConfig()
 {
  PeptidesFindConfig config = new PeptidesFindConfig();

  // The mode is the selected tab index: 0 sequence, 1 mass, 2 PTM, 3 assignment.
  config.mMode = mTabPanel.getSelectedIndex();

  if(config.mMode==0)
  {
   config.mSequences = new String[1];
   // Trimming and upper-casing make the search ignore surrounding spaces and case in the input, so
   // " pep " is searched as "PEP".
   config.mSequences[0] = mSequenceEdit.getText().trim().toUpperCase();
   config.mExactMatches = mExactMatchCheck.isSelected();
  }
  else if(config.mMode==1)
  {
   // Each value array holds one element here, though the worker loops over any number of them.
   config.mMasses = new double[1];
   config.mMasses[0] = mMassEdit.getValue();
   config.mMassDelta = mMassDeltaEdit.getValue();
   config.mMassUnit = mMassUnitCombo.getSelectedIndex();
   config.mExcludeNA = mNACheck.isSelected();
  }
  else if(config.mMode==2)
  {
   // If no PTM entries come back, mPtmSymbols stays null, and the worker then matches any modified
   // peptide.
   String[] entries = mPtmSelectPanel.getSelectedEntries(true);

   if(entries!=null)
   {
    PTMSymbolsMap ptmSymbolsMap = PTMTools.getPtmSymbolsHash(mExperiment.getSamples(mGroup, mSample));

    config.mPtmSymbols = new char[entries.length];
    for(int i=0; i<entries.length; i++)
     config.mPtmSymbols[i] = ptmSymbolsMap.getSymbol(entries[i]);
   }
  }
  else
   //the assignment tab covers both the ambiguous and the shared mode
   config.mMode += mAssignmentCombo.getSelectedIndex();

  return(config);
 }

 /**
  * Performs updates before showing the frame.
  */
 public void updateIndex()
 {
  int[] index = null;

  //get selection from the experiment frame
  index = mDesktop.getExperimentFrame().getSelection();
  // The selection array holds the group index first and the sample index second.
  mGroup = index[0];
  mSample = index[1];

  this.setTitle( SampleTools.getFrameTitle("Find peptides: ", mExperiment, mGroup, mSample) );
 }

 /**
  * Builds the frame's components.
  */
 private void doGui()
 {
  JPanel commandPanel;
  JPanel subpanel;
  //tab panels
  JPanel sequencePanel;
  JPanel massPanel;
  JPanel modsPanel;
  JPanel assignmentPanel;
  //labels
  JLabel label;

  //create panels and subpanels
  sequencePanel = MScanGuiTools.createBoxLayoutYPanel("Settings:");
  subpanel = MScanGuiTools.createBoxLayoutXPanel(320, 25);
  sequencePanel.add(subpanel);
  subpanel.add( Box.createRigidArea(new Dimension(5,20)) );
  MScanGuiTools.setSize(label = new JLabel("Find string:"), 70, 20);
  subpanel.add(label);
  mSequenceEdit = new JTextField();
  MScanGuiTools.setSize(mSequenceEdit, 240, 20);
  subpanel.add(mSequenceEdit);
  subpanel = MScanGuiTools.createBoxLayoutXPanel(320, 25);
  sequencePanel.add(subpanel);
  subpanel.add( Box.createRigidArea(new Dimension(3,20)) );
  mExactMatchCheck = new JCheckBox("Only exact matches");
  MScanGuiTools.setSize(mExactMatchCheck, 130, 20);
  subpanel.add(mExactMatchCheck);

  massPanel = MScanGuiTools.createBoxLayoutYPanel("Settings:");
  subpanel = MScanGuiTools.createBoxLayoutXPanel(320, 25);
  massPanel.add(subpanel);
  subpanel.add( Box.createRigidArea(new Dimension(5,20)) );
  MScanGuiTools.setSize(label = new JLabel("Find mass:"), 70, 20);
  subpanel.add(label);
  // The mass field starts at 0 and the tolerance field at 10; both accept values from 0 up to
  // positive infinity.
  mMassEdit = new MScanNumberEdit((byte)0, 0d, 0d, Double.POSITIVE_INFINITY);
  MScanGuiTools.setSize(mMassEdit, 80, 20);
  mMassEdit.setHorizontalAlignment(JTextField.RIGHT);
  subpanel.add(mMassEdit);
  MScanGuiTools.setSize(label = new JLabel("\u00B1"), 25, 20);
  label.setHorizontalAlignment(SwingConstants.CENTER);
  subpanel.add(label);
  mMassDeltaEdit = new MScanNumberEdit((byte)0, 10d, 0d, Double.POSITIVE_INFINITY);
  MScanGuiTools.setSize(mMassDeltaEdit, 70, 20);
  mMassDeltaEdit.setHorizontalAlignment(JTextField.RIGHT);
  subpanel.add(mMassDeltaEdit);
  subpanel.add( Box.createRigidArea(new Dimension(5,20)) );
  mMassUnitCombo = new JComboBox(MassTools.MMD_UNITS);
  MScanGuiTools.setSize(mMassUnitCombo, 60, 20);
  MScanGuiTools.forceHeavyWeight(mMassUnitCombo);
  subpanel.add(mMassUnitCombo);
  subpanel = MScanGuiTools.createBoxLayoutXPanel(320, 25);
  massPanel.add(subpanel);
  subpanel.add( Box.createRigidArea(new Dimension(3,20)) );
  mNACheck = new JCheckBox("Exclude not assigned masses");
  MScanGuiTools.setSize(mNACheck, 290, 20);
  subpanel.add(mNACheck);

  modsPanel = MScanGuiTools.createBoxLayoutYPanel("Settings:");
  mPtmSelectPanel = new PTMSelectPanel(mParent, false, 320, 220, 70, "Find PTMs:");
   // The PTM list only offers the modifications found in the currently selected samples.
   mPtmSelectPanel.setEntries(PTMTools.getPtmSymbolsHash(mExperiment.getSamples(mGroup, mSample)).getPTMNames(true), false);
   modsPanel.add(mPtmSelectPanel);

  assignmentPanel = MScanGuiTools.createBoxLayoutYPanel("Settings:");
  subpanel = MScanGuiTools.createBoxLayoutXPanel(320, 25);
  assignmentPanel.add(subpanel);
  subpanel.add( Box.createRigidArea(new Dimension(5,20)) );
  MScanGuiTools.setSize(label = new JLabel("Find:"), 70, 20);
  subpanel.add(label);
  mAssignmentCombo = new JComboBox(new String[] { "Ambiguously assigned to spectrum", "Shared between different protein families" });
   MScanGuiTools.setSize(mAssignmentCombo, 240, 20);
   MScanGuiTools.forceHeavyWeight(mAssignmentCombo);
   subpanel.add(mAssignmentCombo);


  //create command panels
  commandPanel = MScanGuiTools.createButtonsPanel(
                  mDefaultButton = new JButton("Find"),
                  new JButton("Cancel"),
                  this);

  //arrange panels
  JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();
  mTabPanel = new JTabbedPane();
   mTabPanel.addTab("Sequence", sequencePanel);
   mTabPanel.addTab("Mass", massPanel);
   mTabPanel.addTab("PTM", modsPanel);
   mTabPanel.addTab("MS/MS assignment", assignmentPanel);
  mainPanel.add(mTabPanel);
  mainPanel.add( Box.createVerticalStrut(5) );
  mainPanel.add(commandPanel);
  mainPanel.add( Box.createVerticalStrut(5) );

  getContentPane().add(mainPanel);

  // updateIndex runs again after the components exist, refreshing the indexes and title before
  // setFrame.
  updateIndex();
  setFrame();
 }

 /**
  * Updates look and feel of this particular frame.
  */
 public void updateLookAndFeel()
 {
  SwingUtilities.updateComponentTreeUI(this);
  // Repacking after the look-and-feel update lets the frame resize to the new component sizes.
  pack();
 }

}//END: public final class PeptidesFindFrame extends MScanInternalDialogFrame implements MScanWorkerListener
