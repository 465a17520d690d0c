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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ixvevo.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.families.MsMsProteinFamilyConfig;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.ms.msms.families.ProteinsClusteringWorker;
import ixvevo.ms.msms.families.ui.ProteinsClusteringPanel;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.threads.MScanWorker;

/**
 * GUI of the dialog allowing to select options and create
 * proteins families.
 */
public final class FamiliesCreateFrame extends MScanInternalDialogFrame implements ActionListener,MScanPanelListener, MScanWorkerListener {
  protected Experiment mExperiment=null; // experiment with the proteins families
  protected int mGroup=-1; // current group index
  protected int mSample=-1; // sample index
  protected MascotScanConfig mConfig=null; // application configuration
  protected MsMsProteinFamilyConfig mFamiliesConfig=null; // proteins families configuration
  private ProteinsClusteringPanel mClusteringPanel=null; // clustering configuration panel
  private JComboBox mCreateMethodCombo=null; // create method combo box
  private JComboBox mSingletonesCombo=null; // singletones combo box
  private JComboBox mRenameCombo=null; // rename families combo box
  private JCheckBox mSelectedOnlyCheck=null; // selected samples only check box
    
  /**
   * Constructor.
   * Creates a new FamiliesCreateFrame.
   * 
   * @param desktop ms/ms desktop
   */
  public FamiliesCreateFrame(MScanDesktop desktop) {  
    super(desktop,"Create families",false,true,false,false,false,true);
    
    mExperiment=((MascotScan)mParent).mExperiment; // get experiment reference
    mConfig=((MascotScan)mParent).mConfig; // get configuration reference
    mFamiliesConfig=new MsMsProteinFamilyConfig();
    // get last used clustering options
    if(mConfig.mTreeViewerConfig.mClusteringConfig!=null) {
      mFamiliesConfig.mClusteringConfig=mConfig.mTreeViewerConfig.mClusteringConfig;
    }
    
    // mFamiliesConfig must exist before doGui(), which reads its singleton, rename and clustering
    // settings to preset the controls. updateIndex() touches no widgets, so it may run first.
    updateIndex();
    doGui();      
    
    setFrameIcon(MScanGuiTools.getImageIcon("tree"));   
    mHelpString="protfam_create";
  }

  /**
   * Handles actions.
   * 
   * @param evt action event 
   */
  public void actionPerformed(ActionEvent evt) {
    // "Create" is the default button's label, which also serves as its action command.
    if(evt.getActionCommand().equals("Create")) {
      createFamilies();
    }
    // handle methods
    else if(evt.getSource()==mCreateMethodCombo) {
      // check if protein sequences are loaded if needed
      if(mCreateMethodCombo.getSelectedIndex()==1 && !mExperiment.hasProteinsInfo()) {
        setVisible(false);
        mGlassPanel.deactivate();
        JOptionPane.showInternalMessageDialog(mDesktop,
                                      "Protein sequences not loaded.",
                                      "MScan error",JOptionPane.ERROR_MESSAGE);        
        mCreateMethodCombo.setSelectedIndex(0);
        setFrame();
        setVisible(true);
        return;
      }      
      // Index 1 is the clustering method; its options are shown only then.
      mClusteringPanel.setVisible(mCreateMethodCombo.getSelectedIndex()==1);
      pack();
    }
    else super.actionPerformed(evt);
  }  

  /**
   * Handles actions taking place in the panel.
   * 
   * @param panel panel
   * @param evt action event
   */ 
  public void panelAction(JPanel panel,ActionEvent evt) {

  }
    
  /**
   * Reacts when the panel is resized.
   * 
   * @param panel panel
   */
  public void panelResized(JPanel panel) {
    // The clustering panel can change size, so re-pack to fit it.
    pack();
  } 
    
  /**
   * Reacts when the panel is disabled.
   * 
   * @param panel panel
   */
  public void panelDisabled(JPanel panel) {
  }

  /**
   * Handles errors taking place in the panel.
   * 
   * @param panel panel
   * @param mse ms/ms exception 
   */
  public void panelError(JPanel panel,MScanException mse) {
   
  }

  /**
   * Should perform some job when the worker finished.
   * 
   * @param worker families create or clustering worker
   */
  public void workerFinished(MScanWorker worker) {
    LinkedHashMap<String,MsMsProteinFamily> familiesHash=null; // proteins families
    // reset status bar and glass panel
    mParent.mStatusBar.resetStatus();
    mParent.mGlassPanel.deactivate(true);
    
    // check the method
    if(mFamiliesConfig.mCreateMethod==1) {
      Vector<MsMsProteinFamily> familiesList=null; // families list
      // get families
      familiesList=((ProteinsClusteringWorker)worker).getFamilies();   
      // store families into an hash        
      familiesHash=new LinkedHashMap<String,MsMsProteinFamily>(familiesList.size());
      for(int i=0;i<familiesList.size();i++) {
        familiesHash.put(familiesList.get(i).getId(),familiesList.get(i));
      }     
      // Reordering runs on the hash once all families are in.
      MsMsProteinFamilyTools.reorderFamilies(familiesHash,mFamiliesConfig);
    }
    else {
      familiesHash=((FamiliesCreateWorker)worker).getFamilies();      
    }
    
    // With no result the experiment keeps its current families, but the dialog is still closed.
    if(familiesHash!=null) {
      // set families into the experiment
      mExperiment.setFamilies(familiesHash);    
      // update GUI and menu
      mConfig.mTreeViewerConfig.mClusteringConfig=mFamiliesConfig.mClusteringConfig;
      ((MascotScan)mParent).updateMenu();   
      mDesktop.updateTables();
    } 
    
    closeDialog();
  }
    
  /**
   * Should perform some job when a worker throws an error.
   * 
   * @param worker MS/MS worker
   * @param mse MScan exception
   */
  public void workerError(MScanWorker worker,MScanException mse) {
    
  }
  
  /**
   * Performs the request job (clustering or rewriting).
   */
  private void createFamilies() {
    FamiliesCreateWorker worker=null; // families create worker
    // samples the families are made from: all, unless only the selected ones are asked for
    int[] index=mSelectedOnlyCheck.isSelected()?new int[] {mGroup,mSample}:new int[] {-1,-1};
        
    // get families Config
    mFamiliesConfig=getConfig();
  
    setVisible(false);
    mGlassPanel.activate(true);
    
    // status bar setup
    mParent.mStatusBar.setRange(0,100); 
    mParent.mStatusBar.setStatus("Creating families...",0);
    
    // clustering method
    if(mFamiliesConfig.mCreateMethod==1) { 
      LinkedHashMap<String,MsMsProteinHit> proteinsHash=null; // proteins hash
      Vector proteinsList=null; // list of proteins to be clustered
      ProteinsClusteringWorker clusteringWorker=null; // proteins clustering thread
      Vector<int[][]> indices=null; // proteins indices
      
      // Clustering needs protein sequences; without them the dialog closes with an error and no
      // worker starts.
      if(!mExperiment.hasProteinsInfo()) {
        showErrorMessage("Protein sequences not loaded");
        closeDialog();
        return;
      }
      
      // get proteins from experiment
      proteinsHash=new LinkedHashMap<String,MsMsProteinHit>();
      mExperiment.getProteins(proteinsHash,index[0],index[1]);      
      // Proteins stored under the "N/A" key are left out of clustering.
      proteinsHash.remove("N/A");
      proteinsList=new Vector<MsMsProteinHit>(proteinsHash.values());
      // split the job into jobs
      indices=ProteinsClusteringWorker.splitJob(proteinsList.size(),mConfig.mCpuCount);
      
      for(int i=0;i<indices.size();i++) {
        // start clustering process
        clusteringWorker=new ProteinsClusteringWorker(this,mFamiliesConfig,proteinsList,indices.get(i),null,i,indices.size());
        // This frame listens to every chunk worker.
        clusteringWorker.addWorkerListener(this);
        clusteringWorker.start();
      }
    }
    else {
      worker=new FamiliesCreateWorker(mParent,mExperiment,index[0],index[1],mFamiliesConfig);
      worker.setDialogFrame(this);  
      worker.addWorkerListener(this);  
      worker.start();
    }
  }
  
  /**
   * Gets the configuration from the GUI.
   * 
   * @return configuration
   */
  private MsMsProteinFamilyConfig getConfig() {
    MsMsProteinFamilyConfig config=null; // config
    
    config=new MsMsProteinFamilyConfig();
    config.mCreateMethod=mCreateMethodCombo.getSelectedIndex();
    // This dialog uses only add method 0.
    config.mAddMethod=0;
    config.mSingletones=mSingletonesCombo.getSelectedIndex();
    config.mRename=mRenameCombo.getSelectedIndex();    
    // Clustering options are read from the panel even when another method is chosen, so they are
    // remembered after every run.
    config.mClusteringConfig=mClusteringPanel.getClusteringConfig();
    
    return config;
  }

  /**
   * Updates current index, when they are changed in the experiment frame. 
   */
  public void updateIndex() {
    int index[]=null; // experiment/sample index
    
    // get current indices
    index=mDesktop.getExperimentFrame().getSelection();
    mGroup=index[0];
    mSample=index[1];
  }

  //////////////////////////////////////////////////////////////
  // GUI function
  //////////////////////////////////////////////////////////////
  /**
   * Builds the GUI.
   */  
  private void doGui() {
    JPanel familiesPanel=null; // families panel  
    JPanel cmdPanel=null; // commands panel
    JPanel mainPanel=null; // main panel
    JPanel subpanel=null; // subpanel
    JLabel label=null; // label label
  
    // create options panel
    familiesPanel=MScanGuiTools.createBoxLayoutYPanel("Settings");  

    // create method group
    subpanel=MScanGuiTools.createBoxLayoutXPanel(230,25);
    familiesPanel.add(subpanel);
    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
    label=new JLabel("Method:");
    MScanGuiTools.setSize(label,85,20);
    subpanel.add(label);
    mCreateMethodCombo=new JComboBox(MsMsProteinFamilyConfig.METHOD_STR);
    MScanGuiTools.forceHeavyWeight(mCreateMethodCombo);
    MScanGuiTools.setSize(mCreateMethodCombo,135,20);
    mCreateMethodCombo.setSelectedIndex(0);
    mCreateMethodCombo.addActionListener(this); 
    subpanel.add(mCreateMethodCombo);  

    // create singletones group
    subpanel=MScanGuiTools.createBoxLayoutXPanel(230,25);
    familiesPanel.add(subpanel);    
    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
    label=new JLabel("Singletones:");
    MScanGuiTools.setSize(label,85,20);
    subpanel.add(label);
    mSingletonesCombo=new JComboBox(MsMsProteinFamilyConfig.SINGLETONES_STR);
    MScanGuiTools.forceHeavyWeight(mSingletonesCombo);
    MScanGuiTools.setSize(mSingletonesCombo,135,20);
    mSingletonesCombo.setSelectedIndex(mFamiliesConfig.mSingletones);
    mSingletonesCombo.addActionListener(this); 
    subpanel.add(mSingletonesCombo);  
    
    // create rename group
    subpanel=MScanGuiTools.createBoxLayoutXPanel(230,25);
    familiesPanel.add(subpanel);    
    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
    label=new JLabel("Name & ID:");
    MScanGuiTools.setSize(label,85,20);
    subpanel.add(label);
    mRenameCombo=new JComboBox(MsMsProteinFamilyConfig.RENAME_STR);
    MScanGuiTools.forceHeavyWeight(mRenameCombo);
    MScanGuiTools.setSize(mRenameCombo,135,20);
    mRenameCombo.setSelectedIndex(mFamiliesConfig.mRename);
    mRenameCombo.addActionListener(this); 
    subpanel.add(mRenameCombo);
    
    // check
    subpanel=MScanGuiTools.createBoxLayoutXPanel(230,25);
    familiesPanel.add(subpanel);
    subpanel.add(Box.createRigidArea(new Dimension(3,20)));
    mSelectedOnlyCheck=new JCheckBox("Use only the selected samples");
    MScanGuiTools.setSize(mSelectedOnlyCheck,230,20);
    subpanel.add(mSelectedOnlyCheck);
        
    // Built from the last used clustering options and hidden until method 1 is chosen.
    mClusteringPanel=new ProteinsClusteringPanel(mFamiliesConfig.mClusteringConfig,true);  
    mClusteringPanel.addPanelListener(this);
    mClusteringPanel.setVisible(false);
    
    // create command panel
    cmdPanel=MScanGuiTools.createButtonsPanel(mDefaultButton=new JButton("Create"),
                                              new JButton("Cancel"),this);
                                        
    // create main panel and fill it
    mainPanel=MScanGuiTools.createBoxLayoutYPanel();    
    mainPanel.add(familiesPanel);
    mainPanel.add(mClusteringPanel);
    mainPanel.add(Box.createVerticalStrut(5));             
    mainPanel.add(cmdPanel);    
    mainPanel.add(Box.createVerticalStrut(5));    
    this.getContentPane().add(mainPanel);  
    
    setFrame();
  }
  
  /**
   * Updates the look and feel of the frame.
   */
  public void updateLookAndFeel() {
    SwingUtilities.updateComponentTreeUI(this);
    pack();
  }  
}
