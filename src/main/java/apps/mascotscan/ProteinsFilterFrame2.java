package apps.mascotscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import ixvevo.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.filter.ProteinsFilterConfig;
import ixvevo.ms.filter.ProteinsFilterWorker;
import ixvevo.ms.filter.ui.AdvancedProteinPanel;
import ixvevo.ms.filter.ui.AdvancedPtmPanel;
import ixvevo.ms.filter.ui.FilterListPanel;
import ixvevo.ms.filter.ui.FilterProteinIdentificationPanel;
import ixvevo.ms.filter.ui.FilterRangePanel;
import ixvevo.ms.filter.ui.FilterSamplesPanel;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.panels.MScanPanel;
import ixvevo.ui.tables.MScanListTable;
import ixvevo.ui.tables.MScanListTablePanel;
import ixvevo.ui.threads.MScanWorker;

/**
 * Filter proteins frame.
 */
public final class ProteinsFilterFrame2 extends MScanInternalDialogFrame implements MScanWorkerListener
{
  // Initialise private members
  protected Experiment mExperiment = null;
  /**
   * Set by updateIndex before doGui runs. setProteinsFilterConfig uses them to size the samples
   * and range panels.
   */
  protected int mGroup = -1,
                mSample = -1;
  protected MascotScanConfig mConfig = null;
  /**
   * Holds only the samples, list and identification panels. Select all, deselect all and
   * checkEnabled see only these, so the range and advanced panels do not count as selected
   * filters.
   */
  private Vector<MScanPanel> mPanelsList = new Vector<MScanPanel>();
  private JTabbedPane mTabPanel = null;
  private FilterSamplesPanel mSamplesPanel = null;
  private FilterProteinIdentificationPanel mIdentificationPanel = null;
  private FilterListPanel mListPanel = null;
  private FilterRangePanel mRangePanel = null;
  private MScanListTablePanel mProteinsListPanel = null;
  private AdvancedPtmPanel mAdvancedPtmPanel = null;
  private AdvancedProteinPanel mAdvancedProteinPanel = null;
  private JCheckBox mDeleteCheck = null;
  private JToggleButton mUndoButton = null;


  // Constructor
  public ProteinsFilterFrame2( MScanDesktop desktop )
  {
    // -- call super constructor --
    super( desktop, "Filter proteins", false, true, false, false, false, true );

    // -- get and set experiment --
    mExperiment = (( MascotScan )mParent ).mExperiment;

    // -- get configuration --
    mConfig = (( MascotScan )mParent ).mConfig;

    // -- get selection index --
    updateIndex();

    // -- create and show interface --
    doGui();
    // setProteinsFilterConfig below needs the panels built by doGui and the group and sample from
    // updateIndex, so it must come after both.
    setFrameIcon( MScanGuiTools.getImageIcon("filter") );

    // -- set filter config --
    setProteinsFilterConfig( mConfig.mProteinsFilterConfig2 );

    // -- set manual page --
    mHelpString = "prot_filter";
  }


  // Handles gui events
  public void actionPerformed( ActionEvent evt )
  {
		// OK hides the frame and covers the desktop first. It is shown again only when no filter
		// is enabled or building the config fails. Otherwise the undo worker runs, and its
		// completion starts the filter worker.
		if( evt.getActionCommand().equals("OK") )
		{
      // -- hide dialog --
      setVisible( false );
      // -- activate glass panel --
      mGlassPanel.activate( true );
      // -- at least one filter selected? --
      if( !checkEnabled() )
      {
        // The glass panel is released before the warning. The frame is then packed and shown again
        // so the user can change the selection.
        mGlassPanel.deactivate();
        JOptionPane.showInternalMessageDialog( mDesktop, "No filters selected.",
                                               mParent.getAppName(), JOptionPane.WARNING_MESSAGE );
        // -- show interface --
        setFrame();
        setVisible( true );
      }
      else
      {
        // getProteinsFilterConfig throws when the list filter is on but the protein list is empty.
        // In that case mConfig keeps its previous filter config and no worker starts.
        try
        {
          // Stored before the undo worker starts, because workerFinished reads the filter config
          // from mConfig rather than from the panels.
          mConfig.mProteinsFilterConfig2 = getProteinsFilterConfig();
          // -- call worker create undo --
          MascotScanUndoWorker undoWorker = new MascotScanUndoWorker( (MascotScan )mParent,
                                                                      ( mConfig.mProteinsFilterConfig2.mCreateUndo )? 0 : 1 );
          // -- add as listener --
          undoWorker.addWorkerListener( this );
          // -- main task --
          undoWorker.start();
        }
        catch( MScanException mse )
        {
          // -- hide dialog and glass panel --
          setVisible( false );
          mGlassPanel.deactivate();
          JOptionPane.showInternalMessageDialog( mDesktop, mse.toString(), mParent.getAppName() + " error",
                                                 JOptionPane.ERROR_MESSAGE );
          // -- show frame --
          setFrame();
          setVisible( true );
        }
      }
    }
		else if( evt.getActionCommand().equals("select_all") )
      selectAll( true );
		else if( evt.getActionCommand().equals("deselect_all") )
      selectAll( false );
    // -- parent class actions --
    else
      super.actionPerformed( evt );
  }


  // Job is finished
  public void workerFinished( MScanWorker worker )
  {
    // -- worker is a MascotScanUndoWorker?
		if( worker instanceof MascotScanUndoWorker )
		{
      // -- show log frame --
		  mDesktop.setLogFrameVisible( true );
      // The log frame gets the selection title followed by the full filter config text, before
      // filtering starts.
      mDesktop.prepareLogFrame( SampleTools.getFrameTitle("FILTERING PROTEINS: ", mExperiment, mGroup, mSample) +
                                 "\n" + mConfig.mProteinsFilterConfig2.toString() );
      // -- create worker --
      ProteinsFilterWorker filterWorker = new ProteinsFilterWorker( mParent, mExperiment, mGroup, mSample,
                                                                    mConfig.mProteinsFilterConfig2 );
      // -- set worker listener --
      filterWorker.addWorkerListener( this );
      // -- set progress bar status --
      filterWorker.mStatusBar.setRange( 0, 100 );
      // The filter worker reports progress both to the status bar and to the desktop log area.
      filterWorker.mStatusBar.setStatus( "Filtering proteins...", 0 );
      // -- set progress area --
      filterWorker.setProgressArea( mDesktop.getLogArea() );
      // -- start working --
      filterWorker.start();
    }
		// -- filter proteins results --
		else if( worker instanceof ProteinsFilterWorker )
    {
      // -- clear filter config --
      mConfig.mProteinsFilterConfig2.clearHashes();
      // -- set updates --
      mExperiment.setModified( true );
      // -- update desktop frames --
      mParent.getDesktop().updateTables();
      // -- show new experiment --
      (( MascotScan )mParent ).selectExperiment();
      // -- reset progress bar --
      mParent.mStatusBar.resetStatus();
      // Reached only when the filter worker completes. Before closing, the experiment is marked
      // modified, desktop tables are refreshed and the experiment is selected again.
      mParent.mGlassPanel.deactivate( true );
      // -- close this dialog --
      closeDialog();
    }
  }


  // An error occurred during job
  public void workerError( MScanWorker worker, MScanException mse )
  {
    // -- do nothing --
  }


  // An error occurred in a panel
  public void panelError( JPanel panel, MScanException mse )
  {
    // The glass panel is hidden while the error message is up and shown again afterwards.
    mGlassPanel.setVisible( false );
    JOptionPane.showInternalMessageDialog( mDesktop, mse.toString(),
                                           mParent.getAppName() + " error",
                                           JOptionPane.ERROR_MESSAGE );
    mGlassPanel.setVisible( true );
  }


  // Disabled a panel
  public void panelDisabled( JPanel panel )
  {
    // -- proteins list panel? --
    if( panel == mListPanel )
      mTabPanel.setEnabledAt( mTabPanel.indexOfTab("Proteins list"), panel.isEnabled() );
  }


  // Returns filter config
  private ProteinsFilterConfig getProteinsFilterConfig() throws MScanException
	{
    // -- initialise private members --
    ProteinsFilterConfig config = new ProteinsFilterConfig();

    // -- multi-threading --
    // (only when more than one sample is filtered, installed CPUs > 1 and multi-threading is enabled)
		config.mMultiThreading = ( mExperiment.getSamplesCount(mGroup, mSample) > 1 && mConfig.mCpuCount > 1 &&
      mConfig.mUseMultiThreading )? true : false;
    // -- create undo --
		config.mCreateUndo = mUndoButton.isSelected();

    // -- samples panel --
    mSamplesPanel.getFilterConfig( config );
    // -- proteins score panel --
    mIdentificationPanel.getFilterConfig( config );
    // -- decoy filter --
    config.mDecoyFilterStr = mConfig.mDecoyProteinId;
    // -- ranges panel --
    mRangePanel.getFilterConfig( config );
    // -- list panel --
    if( ( config.mListFilter = mListPanel.isEnabled() ) )
    {
      // -- proteins list --
      if( ( config.mListFilterSet = mProteinsListPanel.getListTable().getDataSet(false) ) == null ||
            config.mListFilterSet.size() == 0 )
        throw new MScanException( "The list of selected proteins is empty!" );
      // -- list filter --
      mListPanel.getFilterConfig( config );
    }
    // -- advanced panels --
    mAdvancedPtmPanel.getFilterConfig( config );
    mAdvancedProteinPanel.getFilterConfig( config );

    // A new config is built on every call. Only the OK handler stores it in mConfig.
    return config;
	}


  // Sets filter config
  private void setProteinsFilterConfig( ProteinsFilterConfig config )
  {
    // -- initialise private members --
    int samplesCount = -1,
        groupsCount = -1;

    // -- get samples count --
    samplesCount = mExperiment.getSamplesCount( mGroup, mSample );
    // -- get groups count --
    groupsCount = ( mGroup == -1 )? mExperiment.getGroupsCount() : 1;

    // -- create undo --
    mUndoButton.setSelected( config.mCreateUndo );
    // -- samples panel --
    mSamplesPanel.setFilterConfig( config, samplesCount, groupsCount );
    // -- proteins score panel --
    mIdentificationPanel.setFilterConfig( config );
    // -- proteins list --
    mListPanel.setFilterConfig( config );
    // -- ranges panel --
    mRangePanel.setFilterConfig( config, samplesCount, mGroup );
    // -- advanced panels --
    mAdvancedPtmPanel.setFilterConfig( config );
    // When mGroup is -1, the samples panel is given the experiment's full group count. Otherwise
    // it is given 1.
    mAdvancedProteinPanel.setFilterConfig( config );
  }


  // Updates frame title
  public void updateIndex()
  {
    // -- initialise private members --
    int []index = null;
    int samplesCount = -1,
        groupsCount = -1;

    // -- get selection index --
		index = mDesktop.getExperimentFrame().getSelection();
    // Only the title is refreshed here. Panels already built keep the counts from the last
    // setProteinsFilterConfig.
    mGroup = index[0];
    mSample = index[1];
    // -- update title --
    setTitle( SampleTools.getFrameTitle( "Filter proteins: ", mExperiment, mGroup, mSample ) );
  }


  // Selects/deselects all filters
  private void selectAll( boolean enable )
  {
    // Only panels in mPanelsList are toggled.
    for( int i = 0; i < mPanelsList.size(); i++ )
      mPanelsList.get( i ).setEnabled( enable );
  }


  // Returns if there is any filter selected
  private boolean checkEnabled()
  {
    // -- initialise private members --
    boolean selected = false;

    // Stops at the first enabled panel. An empty list gives false.
    for( int i = 0; i < mPanelsList.size(); i++ )
    {
      if( mPanelsList.get( i ).isEnabled() )
      {
        selected = true;
        break;
      }
    }

    return selected;
  }


	// Creates application interface
	private void doGui()
	{
    // -- initialise private members --
    JPanel settingsPanel = null,
           settingsLeftPanel = null,
           settingsRightPanel = null,
           advancedPanel = null,
           advancedLeftPanel = null,
           advancedRightPanel = null,
           subpanel = null,
           commandPanel = null,
           mainPanel = null;
    JLabel label = null;
    JButton button = null;

    // ---------------------
    // TABBED PANE (TOP)
    // ---------------------

    // =====================
    // FILTER SETTINGS TAB
    // =====================

    // -- create settings panel (left) --
    settingsPanel = MScanGuiTools.createBoxLayoutXPanel();
    settingsLeftPanel = MScanGuiTools.createBoxLayoutYPanel();
    settingsPanel.add( settingsLeftPanel );
    // -- create right panel --
    settingsRightPanel = MScanGuiTools.createBoxLayoutYPanel();
    settingsPanel.add( settingsRightPanel );
    // -- create samples panel --
    mSamplesPanel = new FilterSamplesPanel( 295, false );
    settingsLeftPanel.add( mSamplesPanel );
    // -- add samples panel to list --
    mPanelsList.add( mSamplesPanel );
    // -- create list panel --
    mListPanel = new FilterListPanel( 295, false, true );
    // This frame listens to the list panel so panelDisabled can enable or disable the "Proteins
    // list" tab along with it.
    mListPanel.addPanelListener( this );
    settingsLeftPanel.add( mListPanel );
    // -- add list panel to list --
    mPanelsList.add( mListPanel );
    // -- create identification panel --
    mIdentificationPanel = new FilterProteinIdentificationPanel( 295, false );
    settingsRightPanel.add( mIdentificationPanel );
    // -- add identification panel to list --
    mPanelsList.add( mIdentificationPanel );
    // -- create ranges panel --
    mRangePanel = new FilterRangePanel( 295 );
    settingsRightPanel.add( mRangePanel );
    // -- add vertical glue to fill empty space --
    settingsRightPanel.add( Box.createVerticalGlue() );
    settingsLeftPanel.add( Box.createVerticalGlue() );

    // ================
    // ADVANCED TAB
    // ================

    // -- create advanced panels --
    advancedPanel = MScanGuiTools.createBoxLayoutXPanel();
    advancedLeftPanel = MScanGuiTools.createBoxLayoutYPanel();
    advancedPanel.add( advancedLeftPanel );
    // -- create right advanced panels --
    advancedRightPanel = MScanGuiTools.createBoxLayoutYPanel();
    advancedPanel.add( advancedRightPanel );
    // -- create PTM panel --
    mAdvancedPtmPanel = new AdvancedPtmPanel( 295 );
    advancedLeftPanel.add( mAdvancedPtmPanel );
    // -- create protein panel --
    mAdvancedProteinPanel = new AdvancedProteinPanel( 295 );
    advancedRightPanel.add( mAdvancedProteinPanel );
    // -- add vertical glue --
    advancedRightPanel.add( Box.createVerticalGlue() );
    advancedLeftPanel.add( Box.createVerticalGlue() );

    // ===================
    // PROTEINS LIST TAB
    // ===================

    // -- create proteins list panel --
    mProteinsListPanel = new MScanListTablePanel( mParent, 590, new MScanListTable("Protein ID", 8), null );
    mProteinsListPanel.addPanelListener( this );

    // =================
    // CREATE TABS
    // =================

    // -- create tabbed pane --
    mTabPanel = new JTabbedPane();
    mTabPanel.addTab( "Filter settings", settingsPanel );
    // This title is looked up by name in panelDisabled, so renaming it here breaks that lookup.
    mTabPanel.addTab( "Proteins list", mProteinsListPanel );
    mTabPanel.addTab( "Advanced", advancedPanel );

    // -----------------------
    // COMMANDS PANEL
    // -----------------------

    // -- create commands panel --
    commandPanel = MScanGuiTools.createBoxLayoutXPanel();
    // -- select all
    commandPanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) );
    // The action strings "select_all" and "deselect_all" must match the checks in actionPerformed.
    button = MScanGuiTools.createButton( "ok16", "select_all", "Select all", null, null, false, false, this );
    commandPanel.add( button );
    // -- deselect all --
    commandPanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) );
    button = MScanGuiTools.createButton( "cancel16", "deselect_all", "Deselect all", null, null, false, false, this );
    commandPanel.add( button );
		// -- create undo --
    commandPanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) );
		// There is no listener on this button. Its state is read only when OK builds the config.
		// The initial selection is replaced by the stored mCreateUndo in setProteinsFilterConfig.
		mUndoButton = MScanGuiTools.createToggleButton( "undo_no16","undo16", "Create undo", null, null, false, false, null );
		mUndoButton.setSelected( true );
    commandPanel.add( mUndoButton );
    // -- button glue --
    commandPanel.add( Box.createHorizontalGlue() );
    // -- ok
    button = new JButton( "OK" );
    commandPanel.add( button );
    button.addActionListener( this );
    mDefaultButton = button;
    // -- cancel --
    commandPanel.add( Box.createRigidArea( new Dimension( 10, 20 ) ) );
    // "Cancel" has no case in actionPerformed and goes to the parent class.
    button = new JButton( "Cancel" );
    commandPanel.add( button );
    button.addActionListener( this );
    // -- add space --
    commandPanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) );

    // =================
    // MAIN PANEL
    // =================

    // -- create main panel --
    mainPanel = MScanGuiTools.createBoxLayoutYPanel();
    // -- add panels --
    mainPanel.add( mTabPanel );
    mainPanel.add( Box.createVerticalStrut( 5 ) );
    mainPanel.add( commandPanel );
    mainPanel.add( Box.createVerticalStrut( 5 ) );

    // ----------------------------------------------------
    // RELEASE INTERFACE
    // ----------------------------------------------------

    // -- add to frame
    getContentPane().add( mainPanel );
    // -- display --
    setFrame();
	}


  // Refreshes gui
  public void updateLookAndFeel()
  {
    // -- update look and feel --
		SwingUtilities.updateComponentTreeUI( this );
    // -- resize dialog --
    pack();
  }
}
