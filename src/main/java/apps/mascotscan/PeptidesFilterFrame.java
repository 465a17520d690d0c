/*
 * Collects peptide filter settings from a set of filter sub-panels into a PeptidesFilterConfig,
 * stores it in the application config and runs the filtering as two chained workers. The
 * constructor reads the experiment and config from the parent, reads the current group and sample
 * selection, builds the GUI, and then loads the last saved configuration back into the panels. On
 * OK, actionPerformed checks the input (at least one panel enabled, protein info for enzyme
 * specificity, q-value confirmation) and starts an undo worker. When it finishes, workerFinished
 * starts the filter worker; when that one finishes, it marks the experiment modified, refreshes
 * the views and closes the frame. Each early return turns the glass panel off and shows the frame
 * again, so the user can change the settings.
 */
package apps.mascotscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import ixvevo.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.fdr.FDRTools;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.filter.PeptidesFilterConfig;
import ixvevo.ms.filter.PeptidesFilterWorker;
import ixvevo.ms.filter.ui.FilterAssignmentPanel;
import ixvevo.ms.filter.ui.FilterIefPanel;
import ixvevo.ms.filter.ui.FilterListPanel;
import ixvevo.ms.filter.ui.FilterPrecursorPanel;
import ixvevo.ms.filter.ui.FilterPtmPanel;
import ixvevo.ms.filter.ui.FilterRangePanel;
import ixvevo.ms.filter.ui.FilterSamplesPanel;
import ixvevo.ms.filter.ui.FilterSequencePanel;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.panels.MScanPanel;
import ixvevo.ui.tables.MScanListTable;
import ixvevo.ui.threads.MScanWorker;

/**
   <dl>
   <dt><b>Peptides filter GUI frame for MascotScan</b>

   <p>This frame allows to set the peptides filters.</p>

   </dl>
*/
public final class PeptidesFilterFrame extends MScanInternalDialogFrame implements MScanWorkerListener
{
protected Experiment             mExperiment   = null;
/**
 * A value of -1 makes setPeptidesFilterConfig count every group of the experiment instead of a
 * single one.
 */
protected int                    mGroup        = -1;                        // group index
protected int                    mSample       = -1;                        // sample index

/**
 * Shared application config; the OK handler writes the built filter config into it, so the next
 * opening of this frame restores those settings.
 */
protected MascotScanConfig       mConfig       = null;

/**
 * Holds every filter panel built in doGui; selectAll and checkEnabled iterate it, and
 * mPeptidesListPanel is not part of it.
 */
private Vector<MScanPanel>       mPanelsList   = new Vector<MScanPanel>();

/**
 * Holds two tabs; panelDisabled finds the second one by its title, so the titles must stay in step
 * with addTab.
 */
private JTabbedPane              mTabPanel         = null;

private FilterPrecursorPanel     mPrecursorPanel   = null;

private FilterSamplesPanel       mSamplesPanel     = null;

private FilterSequencePanel      mSequencePanel    = null;

private FilterAssignmentPanel    mAssignmentPanel  = null;

private FilterPtmPanel           mPtmPanel         = null;

private FilterIefPanel           mIefPanel         = null;

private FilterListPanel          mListPanel        = null;

private FilterRangePanel         mRangePanel       = null;

/**
 * When the list filter is enabled, this panel supplies the peptide hash that
 * getPeptidesFilterConfig requires to be non-empty.
 */
private SequencesListPanel       mPeptidesListPanel     = null;
/**
 * Its selected state becomes mCreateUndo, which chooses the undo worker mode.
 */
private JToggleButton            mUndoButton       = null;


/**
 * The order of steps matters: updateIndex must set mGroup and mSample before doGui uses them for
 * PTM symbols, and doGui must create the panels and mUndoButton before setPeptidesFilterConfig
 * writes into them.
 */
public PeptidesFilterFrame( MScanDesktop desktop ) 
{
    super( desktop, "Filter peptides", false, true, false, false, false, true );

    // The cast requires the parent application to be a MascotScan; any other type throws
    // ClassCastException.
    mExperiment = ((MascotScan)mParent).mExperiment;
    mConfig     = ((MascotScan)mParent).mConfig;

    updateIndex();

    doGui();

    setFrameIcon( MScanGuiTools.getImageIcon("filter") );

    // apply last filters configuration
    setPeptidesFilterConfig( mConfig.mPeptidesFilterConfig );

    mHelpString = "pep_filter";
}


/**
   Handles action events occurred in the panel components.<br>
   Overrides the actionPerformed method of the superclass.
*/
@Override
public void actionPerformed( ActionEvent evt )
{
    // The frame is hidden and the glass panel turned on first; each early return below undoes both
    // with deactivate, setFrame and setVisible(true).
    if ( evt.getActionCommand().equals("OK") )
    {
	setVisible( false );
	mGlassPanel.activate( true );


	// If no panel in mPanelsList is enabled, a warning is shown instead of filtering.
	if ( checkEnabled() ) 
	{
	    try 
	    {
		// The config is stored before validation, so a run that is rejected below still keeps its
		// settings; an empty peptide list throws here and is shown by the catch block.
		mConfig.mPeptidesFilterConfig = getPeptidesFilterConfig();

		// Enzyme specificity filtering needs protein sequences, so it is refused when the
		// experiment has none.
		if ( mConfig.mPeptidesFilterConfig.mEnzymeSpecFilter && 
		     !mExperiment.hasProteinsInfo() )
		{
		    mGlassPanel.deactivate();

		    JOptionPane.showInternalMessageDialog( mDesktop,
							   "Protein sequences are required for enzyme specificity filtering.",
							   mParent.getAppName()+" error",
							   JOptionPane.ERROR_MESSAGE,
							   null );
		    setFrame();
		    setVisible( true );

		    return;
		}

		// score method 6: q-value
		if ( mConfig.mPeptidesFilterConfig.mQueriesFilterConfig.mScoreFilter &&
		     mConfig.mPeptidesFilterConfig.mQueriesFilterConfig.mScoreFilterScoreMethod == DbEngineScoring.SCORE_QVALUE &&
		     !FDRTools.checkQValues( mExperiment.getSamples(mGroup,mSample) ) )
		{
		    mGlassPanel.deactivate();

		    // Only NO cancels; closing the dialog returns CLOSED_OPTION, which goes on like YES
		    // and turns the glass panel on again.
		    if ( JOptionPane.showInternalOptionDialog( mDesktop,
							       "q-values may not be correctly estimated.\nDo you want to continue?",
							       mParent.getAppName(), JOptionPane.YES_NO_OPTION,
							       JOptionPane.QUESTION_MESSAGE, null,null,null ) == JOptionPane.NO_OPTION )
		    {
			setFrame();
			setVisible( true );

			return;
		    }

		    mGlassPanel.activate( true );
		}

		// undo mode: 0 = save undo, 1 = no undo
		MascotScanUndoWorker undoWorker = new MascotScanUndoWorker( (MascotScan)mParent, 
									    mConfig.mPeptidesFilterConfig.mCreateUndo ? 
									    0 :
									    1 ); 
		// Registering this frame lets workerFinished start the filter stage after the undo stage;
		// the return leaves the frame hidden and the glass panel on while the workers run.
		undoWorker.addWorkerListener( this );
		undoWorker.start();
		return;
	    }
	    catch( MScanException mse ) 
	    {
		// Errors from building the config bring the dialog back with the same settings after the
		// message.
		setVisible( false );
		mGlassPanel.deactivate();

		JOptionPane.showInternalMessageDialog( mDesktop,
						       mse.toString(),
						       mParent.getAppName()+" error",
						       JOptionPane.ERROR_MESSAGE );
		setFrame();
		setVisible( true );

		return;
	    }
	}
	else
	{
	    mGlassPanel.deactivate();

	    JOptionPane.showInternalMessageDialog( mDesktop,
						   "No filters selected.",
						   mParent.getAppName(),					     
						   JOptionPane.WARNING_MESSAGE );
	    setFrame();
	    setVisible( true );
	    return;
	}
    }
    else if ( evt.getActionCommand().equals("select_all") )
	selectAll(true);
    else if ( evt.getActionCommand().equals("deselect_all") )
	selectAll(false);
    else
	super.actionPerformed( evt );
}


@Override
public void workerFinished( MScanWorker worker )
{
    // The undo worker finishing is the first stage: it opens the log frame with a title built from
    // the selection plus the config text, then starts the filter worker.
    if ( worker instanceof MascotScanUndoWorker )
    {
	mDesktop.setLogFrameVisible( true );
	mDesktop.prepareLogFrame( SampleTools.getFrameTitle( "FILTERING PEPTIDES: ", mExperiment, mGroup, mSample )+     "\n"+
				  mConfig.mPeptidesFilterConfig.toString() );

	PeptidesFilterWorker filterWorker = new PeptidesFilterWorker( mParent, mExperiment, mGroup, mSample,
								      mConfig.mPeptidesFilterConfig );
	filterWorker.addWorkerListener( this );
	// Progress is reported on a 0 to 100 scale, starting at 0.
	filterWorker.mStatusBar.setRange( 0, 100 );
	filterWorker.mStatusBar.setStatus( "Filtering peptides...", 0 );
	filterWorker.setProgressArea( mDesktop.getLogArea() );
	filterWorker.start();
    }
    else if ( worker instanceof PeptidesFilterWorker )
    {
	mConfig.mPeptidesFilterConfig.clearHashes();   // must clear hashes before setting the modified flag

	// update all
	mExperiment.setModified( true );
	// Tables and the experiment selection are refreshed so the views show the filtered data.
	mParent.getDesktop().updateTables();
	((MascotScan)mParent).selectExperiment();
	mParent.mStatusBar.resetStatus();

	mParent.mGlassPanel.deactivate( true );

	closeDialog(); // closes this frame
    }
}


@Override
public void workerError( MScanWorker worker, MScanException mse )
{
}


@Override
public void panelError( JPanel panel, MScanException mse )
{
    // Hides the glass panel while the error message is on screen and shows it again afterwards.
    mGlassPanel.setVisible( false );
    JOptionPane.showInternalMessageDialog( mDesktop,
					   mse.toString(),
					   mParent.getAppName()+" error",
					   JOptionPane.ERROR_MESSAGE );
    mGlassPanel.setVisible( true );
}


@Override
public void panelDisabled( JPanel panel )
{
    // Only the list panel changes the tab: the "Peptides list" tab is enabled or disabled to match
    // the list panel's enabled state.
    if ( panel == mListPanel )
	mTabPanel.setEnabledAt( mTabPanel.indexOfTab("Peptides list"), 
				panel.isEnabled() );
}


/**
 * Builds a new config on each call, letting every panel write its part in turn. It throws
 * MScanException when the list filter is on but no peptides are selected.
 */
private PeptidesFilterConfig getPeptidesFilterConfig() throws MScanException 
{
    PeptidesFilterConfig config = new PeptidesFilterConfig();

    // Multithreading needs all three conditions; for example, a single selected sample gives false
    // whatever the CPU count.
    config.mMultiThreading = mExperiment.getSamplesCount(mGroup,mSample) > 1 && 
	mConfig.mCpuCount > 1 && mConfig.mUseMultiThreading;
    config.mCreateUndo     = mUndoButton.isSelected();


    // SAMPLES FILTERS

    mSamplesPanel.getFilterConfig( config );
    
    
    // SEQUENCE FILTERS

    mSequencePanel.getFilterConfig( config );
    
    // protein info is needed for enzyme specificity filtering
    if ( config.mEnzymeSpecFilter )
	config.mProteinInfo = mExperiment.getProteinsInfo();

    
    // PTM FILTERS

    config.mPtmSymbolsMap = PTMTools.getPtmSymbolsHash( mExperiment.getSamples(mGroup,mSample) );
    // The PTM symbol map is filled from the selected samples before the PTM panel writes its
    // settings.
    mPtmPanel.getFilterConfig( config );
    
    
    // SUBQUERIES FILTERS

    mPrecursorPanel.getFilterConfig( config.mQueriesFilterConfig );


    // ASSIGNMENT FILTERS

    mAssignmentPanel.getFilterConfig( config );


    // QUERIES FILTERS

    config.mQueriesFilterConfig.mEmptySpectraFilter = false;
    // The decoy protein id comes from the application config, not from a panel.
    config.mDecoyFilterStr = mConfig.mDecoyProteinId;


    // IEF FILTERS

    mIefPanel.getFilterConfig( config );
    
    // mIefFilterPkTable
    config.mIefFilterPkTable = mConfig.mIpIndex;


    // RANGE FILTERS

    mRangePanel.getFilterConfig( config );


    // LIST FILTERS

    if ( config.mListFilter = mListPanel.isEnabled() )
    {
	// The assignment in the enclosing if sets mListFilter from the list panel's enabled state; a
	// null or empty peptide hash aborts the build.
	if ( (config.mListFilterHash = mPeptidesListPanel.getPeptidesHash()) == null ||
	     config.mListFilterHash.size() == 0 )
	    throw new MScanException( "The list of selected peptides is empty!" );

	mListPanel.getFilterConfig( config );
    }


    return config;
}


/**
 * Loads the config into the panels. It also changes the passed config (mEnzyme, mPtmSymbolsMap),
 * and since the constructor passes the shared config, those changes stay in mConfig.
 */
private void setPeptidesFilterConfig( PeptidesFilterConfig config )
{
    Sample[] samples        = null;
    int      samplesCount   = -1;
    int      groupsCount    = -1;

    samples      = mExperiment.getSamples( mGroup, mSample );
    samplesCount = mExperiment.getSamplesCount( mGroup, mSample );
    // All groups count when no single group is selected (mGroup == -1); otherwise the count is 1.
    groupsCount  = mGroup == -1 ? mExperiment.getGroupsCount() : 1;

    mUndoButton.setSelected( config.mCreateUndo );

    mSamplesPanel.setFilterConfig( config, samplesCount, groupsCount );

    // use the first known enzyme of the samples, falling back to Trypsin
    if ( config.mEnzyme == null )
    {
	// Stops at the first sample whose enzyme name EnzymeMap resolves; if none resolves, mEnzyme
	// stays null.
	for ( int i=0; i<samples.length; i++ )
	    if ( (config.mEnzyme = EnzymeMap.getEnzyme(samples[i].getEnzymeName())) != null )
		break;

	// Trypsin is used when no enzyme was found or the one found is not a terminal enzyme.
	if ( config.mEnzyme == null || !config.mEnzyme.isTermEnzyme() )
	    config.mEnzyme = EnzymeMap.getEnzyme( "Trypsin" );
    }

    mSequencePanel.setFilterConfig( config );

    config.mPtmSymbolsMap = PTMTools.getPtmSymbolsHash( mExperiment.getSamples(mGroup,mSample) );
    mPtmPanel.setFilterConfig( config );

    mPrecursorPanel.setFilterConfig( config.mQueriesFilterConfig );

    mAssignmentPanel.setFilterConfig( config );

    mIefPanel.setFilterConfig( config );

    // The range panel receives the group index itself, not the groups count given to the samples
    // panel.
    mRangePanel.setFilterConfig( config, samplesCount, mGroup );

    mListPanel.setFilterConfig( config );
}


/**
   Updates the index of the currently selected sample.
*/
@Override
public void updateIndex()
{
    // updates the group and sample indices
    int[] index = null;

    // The selection array holds the group index at position 0 and the sample index at position 1.
    index = mDesktop.getExperimentFrame().getSelection();
    mGroup  = index[0];
    mSample = index[1];
    setTitle( SampleTools.getFrameTitle("Filter peptides: ", mExperiment, mGroup, mSample) );
}


private void selectAll( boolean enable )
{
    // Enables or disables every panel in mPanelsList; the peptides list panel is left out.
    for ( int i=0; i<mPanelsList.size(); i++ )
	mPanelsList.get(i).setEnabled( enable );
}


/**
 * Returns true as soon as one panel is enabled; an empty panel list gives false.
 */
private boolean checkEnabled()
{
    boolean selected = false; 

    for ( int i=0; i<mPanelsList.size(); i++ )
	if ( mPanelsList.get(i).isEnabled() )
	{
	    selected = true;
	    break;
	}

    return selected;
}


private void doGui()
{
    JPanel  subpanel     = null; 
    JLabel  label        = null;

    // Lays the filter panels out in two columns, each 295 pixels wide; the peptides list panel
    // below is 590, the width of both columns.
    JPanel settingsPanel = MScanGuiTools.createBoxLayoutXPanel();
    JPanel settingsLeftPanel = MScanGuiTools.createBoxLayoutYPanel();
    settingsPanel.add( settingsLeftPanel );
    JPanel settingsRightPanel = MScanGuiTools.createBoxLayoutYPanel();
    settingsPanel.add( settingsRightPanel );

    // spectra precursor filter panel 
    mPrecursorPanel = new FilterPrecursorPanel( mParent, 295, false );
    settingsLeftPanel.add( mPrecursorPanel ); 
    mPanelsList.add( mPrecursorPanel );

    // samples filter panel 
    mSamplesPanel = new FilterSamplesPanel( 295, false );
    settingsLeftPanel.add( mSamplesPanel );
    mPanelsList.add( mSamplesPanel );

    // sequence filter panel 
    mSequencePanel = new FilterSequencePanel( 295, false );
    settingsLeftPanel.add( mSequencePanel );
    mPanelsList.add( mSequencePanel );

    // list filter panel 
    mListPanel = new FilterListPanel( 295, false, false );
    // panel listener to get the events when the enabled state is changed!
    mListPanel.addPanelListener( this );
    // The list panel is registered as a listener so that panelDisabled can switch the "Peptides
    // list" tab when it is enabled or disabled.
    settingsLeftPanel.add( mListPanel );
    mPanelsList.add( mListPanel );


    // assignment filter panel
    mAssignmentPanel = new FilterAssignmentPanel( 295, false, true );
    settingsRightPanel.add( mAssignmentPanel );
    mPanelsList.add( mAssignmentPanel );

    // IEF filter panel 
    mIefPanel = new FilterIefPanel( 295, false );
    settingsRightPanel.add( mIefPanel );
    mPanelsList.add( mIefPanel );

    // ptm filter panel 
    mPtmPanel = new FilterPtmPanel( mParent, 295, false );
    settingsRightPanel.add( mPtmPanel );
    mPanelsList.add( mPtmPanel );
    
    // range filter panel
    mRangePanel = new FilterRangePanel( 295 );
    settingsRightPanel.add( mRangePanel );
    mPanelsList.add( mRangePanel );


    // Glue keeps the panels at the top of each column.
    settingsRightPanel.add( Box.createVerticalGlue() );
    settingsLeftPanel.add( Box.createVerticalGlue() );


    // sequence list filter panel
    mPeptidesListPanel = new SequencesListPanel( mParent, 590, 
						 new MScanListTable("Sequence",24),
						 null, PTMTools.getPtmSymbolsHash(mExperiment.getSamples(mGroup,mSample)) );
    // panel listener to get the events when the enabled state is changed!
    mPeptidesListPanel.addPanelListener( this );
    
    // The tab titles here must match the one looked up with indexOfTab in panelDisabled.
    mTabPanel = new JTabbedPane();
    mTabPanel.addTab( "Filter settings", settingsPanel );
    mTabPanel.addTab( "Peptides list", mPeptidesListPanel );
 


    JPanel commandPanel = MScanGuiTools.createBoxLayoutXPanel();  

    // buttons
    commandPanel.add( Box.createRigidArea(new Dimension(5,20)) );
    // button
    JButton button = MScanGuiTools.createButton( "ok16", "select_all", "Select all", null, null, false, false, this );
    // The "select_all" and "deselect_all" commands are handled in actionPerformed.
    commandPanel.add( button );
    commandPanel.add( Box.createRigidArea(new Dimension(5,20)) );
    // button
    button = MScanGuiTools.createButton( "cancel16", "deselect_all", "Deselect all", null, null, false, false, this );
    commandPanel.add( button );

    // create undo button
    commandPanel.add( Box.createRigidArea(new Dimension(5,20)) );
    mUndoButton = MScanGuiTools.createToggleButton( "undo_no16", "undo16",
						    "Create undo", null, null, 
						    false, false, null );
    // The initial selection is overwritten by setPeptidesFilterConfig from the saved config; the
    // button has no listener and is only read on OK.
    mUndoButton.setSelected( true );
    commandPanel.add( mUndoButton );

    
    commandPanel.add( Box.createHorizontalGlue() );

    // The command "OK" is the button label that actionPerformed checks; "Cancel" has no match
    // there and goes to the superclass handler.
    button = new JButton( "OK" ); 
    commandPanel.add( button ); 
    button.addActionListener( this );
    mDefaultButton = button;

    commandPanel.add( Box.createRigidArea(new Dimension(10,20)) );
    button = new JButton( "Cancel" );
    commandPanel.add( button );
    button.addActionListener( this );
    
    commandPanel.add( Box.createRigidArea(new Dimension(5,20)) );
    
    JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();
    mainPanel.add( mTabPanel );
    mainPanel.add( Box.createVerticalStrut(5) );
    mainPanel.add( commandPanel );
    mainPanel.add( Box.createVerticalStrut(5) );

    getContentPane().add( mainPanel );

    setFrame();
}


/**
   Sets the appearance of all the GUI components.
   This method should be called again after each look and feel update.
*/
@Override
public void updateLookAndFeel()
{
    // The frame is packed after the UI update so its size fits the new component sizes.
    SwingUtilities.updateComponentTreeUI( this ); 

    pack();
}

}
