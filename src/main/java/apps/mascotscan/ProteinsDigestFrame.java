package apps.mascotscan;

import apps.mascotscan.tables.ProteinsDigestTableFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ixvevo.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.mass.ui.InSilicoDigestPanel;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.tables.MScanListTable;
import ixvevo.ui.tables.MScanListTablePanel;
import ixvevo.ui.threads.MScanWorker;

/**
 * In-silico proteins digestion frame.
 */
public final class ProteinsDigestFrame extends MScanInternalDialogFrame implements ActionListener,
                                                                                   MScanPanelListener,
                                                                                   MScanWorkerListener
{
  /*
   * Initialise private fields.
   */
  private Experiment mExperiment = null;
  /**
   * mGroup and mSample stay -1 until updateIndex copies the experiment frame's selection into
   * them.
   */
  private MascotScanConfig mConfig = null;
  private int mGroup = -1,
              mSample = -1;
  private MScanListTablePanel mListPanel = null;
  private InSilicoDigestPanel mDigestPanel = null;


  // Constructor
  public ProteinsDigestFrame( MScanDesktop desktop, Vector<MsMsProteinHit> proteinHitsList )
  {
    // -- call super constructor --
    super( desktop,
           "Proteins in silico digestion",
           false, true, false, false, false, false );

    mHelpString = "prot_digest";

    // -- get and set experiment --
    mExperiment = (( MascotScan )mParent ).mExperiment;

    // -- get configuration --
    mConfig = (( MascotScan )mParent ).mConfig;

    // -- create and show interface --
    doGui();
    // doGui must run before this and the steps below, because setProteins and setConfig use
    // mListPanel and mDigestPanel, which doGui creates.
    setFrameIcon( MScanGuiTools.getImageIcon("digest") );

    // -- set protein ids list (if any) --
    if( proteinHitsList != null )
      setProteins( proteinHitsList );

    // -- set last digest config --
    mDigestPanel.setConfig( mConfig.mDigestConfig );

    // -- get selection index --
    updateIndex();
  }


  // Handles gui events
  public void actionPerformed( ActionEvent evt )
  {
    // Digest goes ahead only when auto-config is on or enzymes are set. With auto-config off and
    // no fixed PTMs, the user is asked to confirm, and "No" ends the action with no message.
    ProteinDigestWorker worker = null;
    InSilicoDigestConfig digestConfig = null;
    Vector<String> idList = null;

    // -- digest proteins --
		if( evt.getActionCommand().equals("Digest") )
		{
      // -- get config set on the interface --
      digestConfig = mDigestPanel.getConfig();
      // -- enzymes selected? --
      if( digestConfig.mAutoConfig || ( !( digestConfig.mAutoConfig ) && digestConfig.mEnzymes != null ) )
      {
        // -- have fixed modifications been selected? --
        if( digestConfig.mAutoConfig || ( !( digestConfig.mAutoConfig ) && digestConfig.mFixedPTMs != null ) ||
              JOptionPane.showInternalConfirmDialog( mDesktop, "Fixed PTMs are not selected.\n" +
                                                                " Do you want to continue?",
                                                     mParent.getAppName(), JOptionPane.YES_NO_OPTION,
                                                     JOptionPane.QUESTION_MESSAGE ) == JOptionPane.YES_OPTION )
        {
          // -- get selected proteins list --
          idList = mListPanel.getListTable().getData( true );
          // A null or empty selection shows an error and starts no worker. Otherwise the worker
          // starts and the config is saved for later frames. When auto-config is on, a new
          // InSilicoDigestConfig(true) is stored instead of the panel's values.
          if( idList != null && idList.size() > 0 )
          {
            // -- create worker--
            worker = new ProteinDigestWorker( mParent, digestConfig, mExperiment, idList, mConfig.mURLRetry );
            // -- add listener --
            worker.addWorkerListener( this );
            // -- activate progress bar --
            worker.mGlassPanel.activate( true );
            // -- reset progress bar --
            worker.mStatusBar.setRange( 0, 100 );
            // The bar runs from 0 to 100. workerFinished resets it on the parent once the job is
            // done.
            worker.mStatusBar.setStatus( "Retrieving sequences...", 0 );
            // -- main task --
            worker.start();
            // -- save config --
            mConfig.mDigestConfig = (mDigestPanel.getAutoConfig())? new InSilicoDigestConfig(true) : digestConfig;
          }
          else
            JOptionPane.showInternalMessageDialog( mDesktop, "No proteins selected.",
                                                   mParent.getAppName() + " error",
                                                   JOptionPane.ERROR_MESSAGE );
        }
      }
      else
        JOptionPane.showInternalMessageDialog( mDesktop, "No enzymes selected.",
                                               mParent.getAppName() + " error",
                                               JOptionPane.ERROR_MESSAGE );
    }
    // -- parent class action? --
    else
      super.actionPerformed( evt );
  }


  // Worker job is complete
  public void workerFinished( MScanWorker worker )
  {
    // -- initialise private members --
    LinkedHashMap<String,MsMsPeptideHit> peptideHash = null;
    // Before the table frame opens, each peptide gets a calculated RT and pI, kept to 2 decimals.
    // A null or empty peptide hash opens nothing and shows no message.
    LinkedHashMap<String,MsMsProteinHit> proteinHash = null;
    ProteinDigestWorker digestWorker = null;

    // -- reset progress bar --
    mParent.mStatusBar.resetStatus();
    // Progress is cleared before the result is looked at, so it is also cleared for config-only
    // runs and empty results.
    mParent.mGlassPanel.deactivate( true );
    // -- get ProteinDigestWorker reference --
    digestWorker = ( ProteinDigestWorker )worker;

    // -- only configurations? --
    if( digestWorker.isConfigOnly() )
      mDigestPanel.setConfig( digestWorker.getDigestConfig() );
    // -- polypeptides found? --
    else if( (( peptideHash = digestWorker.getPeptidesHash() ) != null ) && ( peptideHash.size() > 0 ) )
    {
      // -- add RT and pI to peptides --
      for( MsMsPeptideHit peptide: peptideHash.values() )
      {
        // -- set calculated RT --
        peptide.setCalcRt( MathFun.toPrecision( mConfig.mRTPredictor.getRt( peptide.getSequence() ), 2 ) );
        // -- set calculated pI --
        peptide.setCalcPi( MathFun.toPrecision( AminoAcidFeatures.getPi( peptide.getSequence(),
                                                                         mConfig.mIpIndex ), 2 ) );
      }

      // -- get proteins --
      proteinHash = digestWorker.getProteinsHash();

      // -- open and show new table --
      new ProteinsDigestTableFrame( mDesktop, peptideHash, proteinHash, digestWorker.getDigestConfig() );
    }
  }


  // An error occurred while executing the job
  public void workerError( MScanWorker worker, MScanException mse )
  {
    // -- do nothing --
  }


	// Received message from panels
  public void panelAction( JPanel panel, ActionEvent evt )
  {
    // -- initialise private members --
    ProteinDigestWorker worker = null;

    // -- digest panel? --
    if( panel == mDigestPanel )
    {
      // -- get settings --
      if( evt.getActionCommand() == "Get settings" )
      {
        // -- digest worker --
        worker = new ProteinDigestWorker( mParent, null, mExperiment, null, 0 );
        // -- add listener --
        worker.addWorkerListener( this );
        // -- activate progress bar --
        worker.mGlassPanel.activate( true );
        // -- reset progress bar --
        worker.mStatusBar.setRange( 0, 100 );
        // No config, no id list and a retry count of 0. The result comes back through
        // workerFinished, and a config-only result is only loaded into the digest panel.
        worker.mStatusBar.setStatus( "Creating config...", 0 );
        // -- main task --
        worker.start();
      }
    }
  }


  // An error occurred in the panel
  public void panelError( JPanel panel, MScanException mse )
  {
    // Errors from the list and digest panels are shown as the exception text in a modal message.
    JOptionPane.showInternalMessageDialog( mDesktop, mse.toString(), mParent.getAppName() + " error",
                                           JOptionPane.ERROR_MESSAGE );
  }


  // Sets list of proteins
  private void setProteins( Vector<MsMsProteinHit> proteinHitsList )
  {
    // IDs are added in list order and duplicates are kept. The constructor only calls this with a
    // non-null list.
    Vector<String> data = null;

    // -- get protein ids --
    data = new Vector<String>( proteinHitsList.size() );
    for( int i = 0; i < proteinHitsList.size(); i++ )
      data.add( proteinHitsList.get( i ).getId() );
    // -- set data --
    mListPanel.getListTable().setData( data );
  }


	// Creates the user interface
	private void doGui()
	{
    // -- initialise private members --
    JPanel settingsPanel = null,
           commandPanel = null,
           mainPanel = null;

    // -- create settings panel --
    settingsPanel = MScanGuiTools.createBoxLayoutXPanel();
    // -- create list panel --
    mListPanel = new MScanListTablePanel( mParent, 150, new MScanListTable("Protein ID", 22) );
    // This frame listens to both panels, but panelAction only reacts to the digest panel.
    mListPanel.addPanelListener( this );
    settingsPanel.add( mListPanel );
    // -- create in-silico parameters panel --
    mDigestPanel = new InSilicoDigestPanel( mParent, 300 );
    mDigestPanel.addPanelListener( this );
    settingsPanel.add( mDigestPanel );

    // -- create commands panel --
    mDefaultButton = new JButton( "Digest" );
    // Both buttons send their action commands to actionPerformed. "Close" has no case there and
    // goes to the parent class.
    commandPanel = MScanGuiTools.createButtonsPanel( mDefaultButton, new JButton( "Close" ), this );

    // -- create main panel --
    mainPanel = MScanGuiTools.createBoxLayoutYPanel();
    getContentPane().add( mainPanel );
    mainPanel.add( settingsPanel );
    mainPanel.add( Box.createVerticalStrut( 5 ) );
    mainPanel.add( commandPanel );
    mainPanel.add( Box.createVerticalStrut( 5 ) );
    // -- pack and show interface --
    setFrame();
	}


  // Updates selection index
  public void updateIndex()
  {
    // -- initialise private members --
    int []index = null;
    // Auto-config is offered only when the experiment is scanned and has samples. Otherwise the
    // panel's auto-config option is disabled.
    Sample []samples = null;
    boolean autoconfig = true;

    // -- get selection index from experiment frame --
		index = mDesktop.getExperimentFrame().getSelection();
    // The selection array is read as group at index 0 and sample at index 1.
    mGroup = index[0];
    mSample = index[1];

    // -- check for scans info --
    if( !( mExperiment.isScanned() ) || ( samples = mExperiment.getSamples() ) == null )
      autoconfig = false;
    // -- update interface --
    mDigestPanel.enableAutoConfig( autoconfig );
	}


  // Refreshes gui
  public void updateLookAndFeel()
  {
    // -- update look and feel --
		SwingUtilities.updateComponentTreeUI( this );
    // -- pack --
    pack();
	}
}
