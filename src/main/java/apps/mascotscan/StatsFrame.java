/*
 * Builds an internal statistics frame whose two tabs, Peptides and Proteins, let the user choose a
 * histogram, amino acid statistic, sequence logo, IEF scatter plot or peptide subset graph for the
 * samples selected in the experiment frame. A button press reaches actionPerformed, which builds a
 * configuration from the button and its combo box, starts a matching background worker and
 * registers this frame as its listener. When the worker ends, workerFinished opens a plot frame
 * for the result type, or workerError shows the message. The sample selection (mGroup, mSample,
 * mSamples) is shared state: updateIndex fills it, and actionPerformed, getAAStatsConfig and
 * getPlotName read it.
 */
package apps.mascotscan;

import apps.mascotscan.plots.IpPlotWorker;
import apps.mascotscan.plots.RtNormalizationPlotFrame;
import apps.mascotscan.plots.SequenceLogoConfig;
import apps.mascotscan.plots.SequenceLogoFrame;
import apps.mascotscan.plots.SequenceLogoWorker;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import ixvevo.MScanException;
import ixvevo.math.BarPlotData;
import ixvevo.math.stats.distrib.Histogram;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.AminoAcid;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.EnzymeTools;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.graphs.MsMsGraphTools;
import ixvevo.ms.msms.graphs.MsMsGraphWorker;
import ixvevo.ms.stats.AAStatsConfig;
import ixvevo.ms.stats.AAStatsWorker;
import ixvevo.ms.stats.HistogramConfig;
import ixvevo.ms.stats.HistogramWorker;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.plots.MScanIntBarPlotFrame;
import ixvevo.ui.plots.MScanIntHistogramPlotFrame;
import ixvevo.ui.plots.MscanIntGraphPlotFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * MS statistics frame
 *
 */
public final class StatsFrame extends MScanInternalDialogFrame implements ActionListener, MScanWorkerListener {
	
	/**
	 * Experiment, shared with the parent
	 */
	private Experiment mExperiment = null;
	/**
	 * Target sample group
	 */
	private int mGroup = -1,
	/**
	 * Target sample
	 */
	           mSample = -1;
	/**
	 * Configuration
	 */
	private MascotScanConfig mConfig = null;
	/**
	 * Selected samples
	 */
	private Sample[] mSamples = null;
	
	/**
	 * Width passed to every row panel created in doGui, so all rows in both tabs share one width.
	 */
	private int mPanelWidth = 220;

    // PSM
    private JCheckBox mPsmIncludeNA = null;
    /**
     * Each combo pairs with the button of the same name below; getHistogramConfig reads the
     * selected index of the combo whose button was pressed.
     */
    private JComboBox mPsmMassHistCombo = null,
	                  mPsmRtHistCombo   = null,
	                  mPsmIefHistCombo  = null,
	                  mPsmScoreHistCombo = null;
	/**
	 * All four buttons share the action command "Histogram", so only the event source tells them
	 * apart in actionPerformed and getHistogramConfig.
	 */
	private JButton  mPsmMassHistButton = null,
	                 mPsmRtHistButton   = null,
	                 mPsmIefHistButton  = null,
	                 mPsmScoreHistButton = null;
    /**
     * Lists the sequence histograms first, then the amino acid statistics, so its index also
     * decides which kind of worker runs.
     */
    private JComboBox mPeptideSeqHistCombo = null;
    /**
     * Same "Histogram" command as the other histogram buttons; actionPerformed checks for this
     * source to route to amino acid statistics.
     */
    private JButton   mPeptideSeqHistButton = null;
    
    // PROTEINS
    private JComboBox mProteinDbHistCombo = null;
    /**
     * Its selected index is passed directly to MsMsGraphWorker.setGraphType when "Plot graph" is
     * pressed.
     */
    private JComboBox mProteinSubsetsGraphCombo = null;
    /**
     * The graph button uses the command "Plot graph", not "Histogram", so it takes its own branch
     * in actionPerformed.
     */
    private JButton   mProteinDbHistButton = null,
                      mProteinSubsetsGraphButton = null;
	
	/**
	 * Constructor
	 */
	public StatsFrame(MScanDesktop desktop)  {
		// Super-constructor: define frame's behaviour
		super(desktop, "Statistics", false, true, false, false, false, false);	
	    // Get parent's instances
	    mExperiment = ((MascotScan)mParent).mExperiment;
	    mConfig      = ((MascotScan)mParent).mConfig;
	    // The experiment must be set before doGui runs, because doGui calls
	    // mExperiment.hasProteinsInfo to enable the logo button.
	    mGlassPanel  = mParent.mGlassPanel;
		// GUI
		doGui();
		// Frame's icon
		setFrameIcon(MScanGuiTools.getImageIcon("stat"));
	    // Set current samples
	    updateIndex();
		// Help
		mHelpString = "stats";
	}
	
	/**
	 * Dispatches on the action command string; the four plot commands need a non-empty sample
	 * selection, while "RT scatter plot" needs none. Any other command, such as "comboBoxChanged"
	 * from the mass combo that has this frame as its listener, is passed to the superclass.
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {

		// Plot requests: run a worker on the current sample selection
		if( evt.getActionCommand().equals("Histogram")
		   || evt.getActionCommand().equals("Cleavage specificity logo")
		   || evt.getActionCommand().equals("IEF scatter plot")
		   || evt.getActionCommand().equals("Plot graph") ) {
			
			// Must select a group or a sample
	        if( mSamples != null && mSamples.length > 0 ) {
	    	    // Worker: supports any statistics generation task
	    	    MScanWorker worker = null;
	        
				// Histogram
			    if( evt.getActionCommand().equals("Histogram") ) {
				    
				    // Amino acid statistics for peptide sequences
				    if( evt.getSource() == mPeptideSeqHistButton 
				    	  && mPeptideSeqHistCombo.getSelectedIndex() >= HistogramConfig.PEPTIDE_SEQ_HIST_STR.length ) {
					    // An index past the sequence histogram entries means an amino acid
					    // statistic; for example, with three sequence histograms, index 5 gives
					    // statistic type 2 in getAAStatsConfig.
					    AAStatsConfig aaStatsConfig = null;
					    // No worker starts unless the configuration has at least one symbol or
					    // name. getAAStatsConfig leaves both empty when a check fails, often after
					    // it has already shown an error dialog.
					    if( (aaStatsConfig=getAAStatsConfig((Component)evt.getSource())) != null
					          && ((aaStatsConfig.mSymbols != null && aaStatsConfig.mSymbols.length != 0)
					          || (aaStatsConfig.mNames != null && aaStatsConfig.mNames.length != 0)) ) {
			    	    // The worker gets the current mSamples array, read from the last
			    	    // updateIndex call.
			    	    worker = new AAStatsWorker(mParent, mSamples, aaStatsConfig);
					    }
				    }
				    // All other histograms
				    else {
				        // Every other histogram button gets a configuration whose type code
				        // encodes both the button and its combo index.
				        worker = new HistogramWorker(mParent, mSamples, getHistogramConfig((Component)evt.getSource()));
				    }
			    }
			    // Logo
			    else if( evt.getActionCommand().equals("Cleavage specificity logo") ) {
			    	// New worker
   			        worker = new SequenceLogoWorker(mParent, mSamples, mExperiment.getProteinsInfo(), new SequenceLogoConfig());
  	           }
			    // IEF maps
			    else if( evt.getActionCommand().equals("IEF scatter plot") ) {
			    	// New worker
   			        worker = new IpPlotWorker(mParent, mSamples, mConfig.mIpIndex);
  	           }
			    // Protein subsets dep. graph
			    else if( evt.getActionCommand().equals("Plot graph") ) {
			    	// New worker
			        worker = new MsMsGraphWorker(mParent, mSamples);
			        ((MsMsGraphWorker)worker).setGraphType(mProteinSubsetsGraphCombo.getSelectedIndex());
			    }
			    // Run in thread and output in GUI when finished
			    if( worker != null ) {
			    	// The glass panel is activated before the thread starts; workerFinished and
			    	// workerError deactivate it again.
			    	worker.mGlassPanel.activate(true);
			    	// The status bar range is set to 0..100, and the starting status is 0.
			    	worker.mStatusBar.setRange(0,100);
  	    	        // The listener must be registered before start, or the worker could finish
  	    	        // without calling workerFinished or workerError on this frame.
  	    	        worker.addWorkerListener(this);
  	    	        worker.mStatusBar.setStatus("Creating plot...",0);
  					// The work runs off the event thread; results come back through the listener
  					// methods below.
  					worker.start();
			    }
		    } else {
		    	// Also reached by the peptide subset graph and IEF buttons when updateIndex found
		    	// no samples.
		    	JOptionPane.showInternalMessageDialog(mDesktop, "No samples selected!", mParent.getAppName()+" error", JOptionPane.ERROR_MESSAGE, null);		    	
		    }
		}
        // RT scatter plot
        else if (evt.getActionCommand().equals("RT scatter plot")) {
        	// Opens its own frame directly, with no worker and no sample check.
        	new RtNormalizationPlotFrame(mDesktop);
        }        
        // General actions
        else {
            // Lets the superclass handle the commands it defines.
            super.actionPerformed(evt);
        }
	}
	
	/**
	 * Called when the worker task is finished.
	 */
	@Override
	public void workerFinished(MScanWorker worker) {
		
		// Reset status
		worker.mGlassPanel.setWaitCursor(false);
		// This runs for every worker type before the type checks, so the status and glass panel
		// are cleared even when no plot is shown.
		worker.mStatusBar.resetStatus();
		// Pairs with the activate call made in actionPerformed before the worker started.
		worker.mGlassPanel.deactivate(true);
		
		// HISTOGRAM
		if( worker instanceof HistogramWorker ) {
		
		    // The worker returns three histogram slots; any of them may be null, and only non-null
		    // slots are plotted.
		    HistogramWorker histWorker = null;
			Histogram[] histograms = null;
			MScanIntHistogramPlotFrame histFrame = null;
			MScanIntBarPlotFrame barPlotFrame = null;

			// Get histograms
			histWorker  = (HistogramWorker)worker;
		    // The check below reads slots 0 to 2, so the array must hold at least three entries.
		    histograms = histWorker.getHistograms();	
	        
			// Plot histogram in desktop's frame
			if( histograms[0] != null || histograms[1] != null || histograms[2] != null ) {
	    	    
				// *********** BAR PLOT
				if( histWorker.getConfig().mHistogramType == 4 ) {
					// Type 4 is the fifth entry of the MS combo, since that combo's offset in
					// getHistogramConfig is 0; it is shown as a bar plot labelled with charge
					// states instead of a histogram.
					barPlotFrame = new MScanIntBarPlotFrame( mParent.getDesktop(), histWorker.getHistogramName()+": "+getPlotName() );
		    	    // Only slot 0 passes true as the third argument; slots 1 and 2 pass false.
		    	    if( histograms[0] != null ) barPlotFrame.setBarPlot(new BarPlotData(histograms[0],"Charge states"),0,true,true);
	    	        if( histograms[1] != null ) barPlotFrame.setBarPlot(new BarPlotData(histograms[1],"Charge states"),1,false,true);
		    	    if( histograms[2] != null ) barPlotFrame.setBarPlot(new BarPlotData(histograms[2],"Charge states"),2,false,true);
				}
				// *********** DEFAULT HISTOGRAMS
				else {
					// Ordinary histograms take their title from SampleTools.getFrameTitle, while
					// bar plots use getPlotName.
					histFrame = new MScanIntHistogramPlotFrame( mParent.getDesktop(), SampleTools.getFrameTitle( histWorker.getHistogramName()+": ", mExperiment, mGroup, mSample ) );
		    	    // Same slot rule as the bar plot: true as the third argument only for slot 0.
		    	    if( histograms[0] != null ) histFrame.setHistogram(histograms[0],0,true,true);
	    	        if( histograms[1] != null ) histFrame.setHistogram(histograms[1],1,false,true);
		    	    if( histograms[2] != null ) histFrame.setHistogram(histograms[2],2,false,true);
				}
   			}
		}		
		// AMINO ACID STATISTIC
		else if( worker instanceof AAStatsWorker ) {
			// The amino acid results come as a two-slot array of ready-made bar plot data.
			AAStatsWorker aaStatsWorker = null;
			BarPlotData[] aaStatsData = null;
			MScanIntBarPlotFrame aaStatsFrame = null;

			// Get stats
			aaStatsWorker  = (AAStatsWorker)worker;
		    // A frame is opened only if at least one of the two slots is non-null.
		    aaStatsData = aaStatsWorker.getData();	
	        
			// Plot stats in desktop's frame
			if( aaStatsData[0] != null || aaStatsData[1] != null ) {
				// The title joins the worker's bar plot name and the selection name, for example
				// "name: S1 (G1)" when a single sample is selected.
				aaStatsFrame = new MScanIntBarPlotFrame( mParent.getDesktop(), aaStatsWorker.getBarplotName()+": "+getPlotName() );
	    	    if( aaStatsData[0] != null ) aaStatsFrame.setBarPlot(aaStatsData[0],0,true,true);
    	        // The second series, if present, goes into slot 1 with false as the third
    	        // argument.
    	        if( aaStatsData[1] != null ) aaStatsFrame.setBarPlot(aaStatsData[1],1,false,true);
   			}
		}		
		// PEPTIDE SUBSET GRAPH
		else if( worker instanceof MsMsGraphWorker ) {
			// The graph frame gets the graph together with a name and a CSS string, both chosen
			// from the worker's graph type.
			MsMsGraphWorker graphWorker = null;
			MscanIntGraphPlotFrame graphFrame = null;
			
			// Get graph
			graphWorker  = (MsMsGraphWorker)worker;
			// The graph type is read back from the worker, not from the combo, so changing the
			// combo while the worker runs does not change the title.
			graphFrame = new MscanIntGraphPlotFrame( mDesktop, MsMsGraphTools.getGraphTypeName(graphWorker.getGraphType())+" graph", graphWorker.getGraph(), MsMsGraphTools.getGraphTypeCSS(graphWorker.getGraphType()) );
		}
		// SEQUENCE LOGO
		else if( worker instanceof SequenceLogoWorker ) {
			// The logo frame is created empty and then filled with the worker's data.
			SequenceLogoWorker logoWorker = null;
			SequenceLogoFrame logoFrame = null;
			
			// Show logo
			logoWorker = (SequenceLogoWorker)worker;
			// The logo frame is opened on this frame's desktop.
			logoFrame = new SequenceLogoFrame(mDesktop);
			// Unlike the histogram branches, no null check is made here before the data is passed
			// to the frame.
			logoFrame.setLogoData(logoWorker.getLogoData());			
		}

	}
	
	/**
	 * Called when the worker task fails.
	 */
	@Override
	public void workerError(MScanWorker worker, MScanException mse) {
		// Resets the parent's status bar and glass panel, not the worker's, then reports the
		// exception message.
		mParent.mStatusBar.resetStatus();
		mParent.mGlassPanel.deactivate(true);
		// The dialog is internal to the desktop and uses the application name in its title.
		JOptionPane.showInternalMessageDialog(mDesktop, mse.getMessage(), mParent.getAppName()+" error", JOptionPane.ERROR_MESSAGE, null);
	}
	
	/**
	 * Returns the current histogram configuration
	 * 
	 */
	private HistogramConfig getHistogramConfig(Component c) {

		// The type code is combo index plus a category offset: mass 0, RT 100, score 200, IEF 300,
		// sequence 400, protein 500. For example, the third RT entry (index 2) gives 102. A source
		// that matches none of the buttons leaves the type at HistogramConfig's default.
		HistogramConfig config = new HistogramConfig();	
		
		// PEPTIDE histograms
		if( c == mPsmMassHistButton ) config.mHistogramType = mPsmMassHistCombo.getSelectedIndex()+0;
		else if( c == mPsmRtHistButton   ) config.mHistogramType = mPsmRtHistCombo.getSelectedIndex()+100;
		else if( c == mPsmIefHistButton  ) config.mHistogramType = mPsmIefHistCombo.getSelectedIndex()+300;
		else if( c == mPsmScoreHistButton ) config.mHistogramType = mPsmScoreHistCombo.getSelectedIndex()+200;
		else if( c == mPeptideSeqHistButton ) config.mHistogramType = mPeptideSeqHistCombo.getSelectedIndex()+400;
		// PROTEIN histograms
		else if( c == mProteinDbHistButton ) config.mHistogramType = mProteinDbHistCombo.getSelectedIndex()+500;
		
		// Protein
		config.mDecoyProteinId = mConfig.mDecoyProteinId;
		
		// All
		config.mIncludeNA = mPsmIncludeNA.isSelected();
		
		// Done
		return config;
	}
	
	/**
	 * Returns the AA statistics configuration
	 * 
	 */
	private AAStatsConfig getAAStatsConfig(Component c) {
		
		// Stays null for any source other than the sequence button, which actionPerformed treats
		// as "no worker".
		AAStatsConfig config = null;
		int maxMissedCleavages = 0,
		    maxPtmsCount = 0;
		char[] symbols = null;
		String[] names = null;
		PTMSymbolsMap ptmsMap = null;
		
		// **************************************************************** PEPTIDE statistics
		if( c == mPeptideSeqHistButton ) {
			// The statistic type is the combo index minus the number of sequence histogram
			// entries, so it starts at 0 for the first amino acid statistic.
			config = new AAStatsConfig();
		    config.mStatsType = mPeptideSeqHistCombo.getSelectedIndex()-HistogramConfig.PEPTIDE_SEQ_HIST_STR.length;

		    config.mDecoyProteinId = mConfig.mDecoyProteinId;
		    // The protein information is passed on even when the experiment may have none; only
		    // types 3 to 5 check hasProteinsInfo.
		    config.mProteinInfo = mExperiment.getProteinsInfo();
		    
		    // Enzyme: first one known among the samples
		    for( int i=0; i<mSamples.length; i++ ) {
		    	// The assignment inside the test keeps the first sample whose enzyme name
		    	// EnzymeMap resolves; if no sample resolves, mEnzyme ends as null.
		    	if( (config.mEnzyme=EnzymeMap.getEnzyme(mSamples[i].getEnzymeName())) != null ) {
		       	    // Later samples are ignored, so samples with different enzymes use the first
		       	    // known one.
		       	    break;
		    	}
		    }
		    
		    // AA frequencies		
		    if( config.mStatsType == 0 ||
		    	config.mStatsType == 2 ||
		    	config.mStatsType == 1 ) {
  				// Types 0, 1 and 2 use the amino acid symbols that AminoAcid returns when given
  				// the list B, J, X, Z.
  				symbols = AminoAcid.getSymbols(new char[]{'B', 'J', 'X', 'Z'}, true);
		        // The boolean passed here is true for amino acids and false for PTMs in the branch
		        // below.
		        config.setSymbols(symbols, true);
		    }
		    // PTMs frequencies
			else if( config.mStatsType == 7 ) {
		    	// Only PTMs used
		    	ptmsMap = PTMTools.getPtmSymbolsHash(mSamples);
				// PTMs count
				if( ptmsMap.size() > 0 ) {
			    	// PTM symbols and names come from the same map, so their order matches.
			    	symbols = ptmsMap.getSymbols();
					// When the samples carry no PTMs, neither symbols nor names are set, and
					// actionPerformed starts no worker, without showing a dialog.
					config.setSymbols(symbols, false);
					// The PTM names are set from the same map as the symbols above.
					config.setNames(ptmsMap.getPTMNames());
				}
		    }
			// Number of PTMs
			else if( config.mStatsType == 8 ) {
		    	// Largest number of PTMs
				if( (maxPtmsCount=PTMTools.getMaxPTMsCount(mSamples)) >= 0 ) {
			    	// One bin for each PTM count from 0 to the largest; for example, a maximum of
			    	// 3 gives the names "0", "1", "2", "3".
			    	names = new String[maxPtmsCount+1];
			        // Bin names are plain decimal strings of each count.
			        for( int i=0; i<names.length; i++ ) names[i] = String.valueOf(i);
					// A negative maximum skips this, so no worker starts.
					config.setNames(names);
				}
			}
			// Missed cleavages
		    else if( config.mStatsType == 6 ) {
		        // Missed cleavages need a known enzyme with defined cleavage sites; otherwise a
		        // dialog is shown and no names are set.
		        if( config.mEnzyme != null ) {
		        	// isTermEnzyme gates both this branch and the enzyme specificity branch below.
		        	if( config.mEnzyme.isTermEnzyme() ) {
				        // One name per number of missed cleavages, from 0 to the largest
		        		if( (maxMissedCleavages=EnzymeTools.getMaxMissedCleavages(mSamples)) >= 0 ) {
				  	    	// Same scheme as the PTM counts: a maximum of 2 missed cleavages gives
				  	    	// the bins "0", "1", "2".
				  	    	names = new String[maxMissedCleavages+1];
				  	        for( int i=0; i<names.length; i++ ) names[i] = String.valueOf(i);
				  			// These names become the bins of the missed cleavage statistic.
				  			config.setNames(names);
		        		}
		        	}
		        	else {
    		        	// After this dialog the configuration has no names, so the caller does
    		        	// nothing further.
    		        	JOptionPane.showInternalMessageDialog(mDesktop, "The selected enzyme has no defined cleavage sites.", mParent.getAppName()+" error", JOptionPane.ERROR_MESSAGE, null);		    	
		        	}
		        }
		        else {
		        	// Reached when no sample's enzyme name resolved in the loop above.
		        	JOptionPane.showInternalMessageDialog(mDesktop, "Unknown enzyme!", mParent.getAppName()+" error", JOptionPane.ERROR_MESSAGE, null);		    	
		        }
		    }
		    // Enzyme specificity
		    else if( config.mStatsType == 4
		    		  || config.mStatsType == 5
		    		  || config.mStatsType == 3 ) {
		    	// Protein sequences are required
		    	if( mExperiment.hasProteinsInfo() ) {
		    		// If enzyme has cleavage site
			        if( config.mEnzyme != null ) {
			        	// Types 3, 4 and 5 all use the same two categories.
			        	if( config.mEnzyme.isTermEnzyme() ) {
			        		// These two labels name the result categories of the specificity
			        		// statistics.
			        		names = new String[]{"Specific","Non-specific"};
	  				        // Setting names is what lets actionPerformed start the worker for
	  				        // these types.
	  				        config.setNames(names);
			        	}
			        	else {
			        		// Same rejection as for missed cleavages: an enzyme without cleavage
			        		// sites gives no names.
			        		JOptionPane.showInternalMessageDialog(mDesktop, "The selected enzyme has no defined cleavage sites.", mParent.getAppName()+" error", JOptionPane.ERROR_MESSAGE, null);		    	
			        	}			        	
			        }
			        else {
			        	// Shown when no sample's enzyme is known to EnzymeMap.
			        	JOptionPane.showInternalMessageDialog(mDesktop, "Unknown enzyme.", mParent.getAppName()+" error", JOptionPane.ERROR_MESSAGE, null);		    	
			        }
		    	}
		        else {
		        	// Checked first, so this message replaces any enzyme error when protein
		        	// sequences are missing.
		        	JOptionPane.showInternalMessageDialog(mDesktop, "Protein sequences are required for enzyme specificity statistics.", mParent.getAppName()+" error", JOptionPane.ERROR_MESSAGE, null);		    	
		        }
		    }
		}
        
		// Done
		return config;
	}

	/**
	 * Update the sample selection of the frame from the experiment frame
	 * and set the frame's title.
	 */
	@Override
	public void updateIndex() {
		
		// The selection comes as a pair: group index, then sample index.
		int[] index = null;

		// Get selection
		index = mDesktop.getExperimentFrame().getSelection();
		// The same pair is passed to getSamples, so the three fields stay consistent.
		mGroup = index[0];
		mSample = index[1];
	    // The samples are read once here, so later selection changes only take effect when
	    // updateIndex is called again.
	    mSamples = mExperiment.getSamples(index);
	    
        // Title
        setTitle(SampleTools.getFrameTitle("Statistics: ", mExperiment, mGroup, mSample));
	}
	
	/**
	 * Current plot name
	 */
	private String getPlotName() {
		
		// Builds the name used in bar plot titles from the current selection.
		StringBuffer frameTitle = new StringBuffer();
		
		// Title
		if( mSample != -1 ) {
		    // A selected sample gives "sample (group)", using mGroup for the lookup.
		    frameTitle.append(mExperiment.getGroup(mGroup).getSample(mSample).getName());
		    frameTitle.append(" (");
			frameTitle.append(mExperiment.getGroup(mGroup).getName());
		    frameTitle.append(")");
		}
		else {
			// With no sample and group -1 the selection is the whole experiment; otherwise it is
			// the group name alone.
			if( mGroup == -1 ) frameTitle.append("all groups");
			else frameTitle.append(mExperiment.getGroup(mGroup).getName());
		}
		
		// Done
		return frameTitle.toString();
	}
	
	/**
	 * GUI
	 */
	private void doGui() {

		// One subpanel variable is reused for each row; the order in which rows are added to each
		// titled panel sets their order on screen.
		JPanel subpanel = null;
		JButton button = null;

		// ------------------------------------------------------------- PEPTIDE histograms
	    
		// ******** MISC
	    JPanel psmPanel = MScanGuiTools.createBoxLayoutYPanel();
	    // SETTINGS
	    JPanel settingsPanel = MScanGuiTools.createBoxLayoutYPanel("General settings:");
	    // The settings panel comes first in the Peptides tab; its checkbox feeds mIncludeNA for
	    // every histogram configuration.
	    psmPanel.add(settingsPanel);
        settingsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
        subpanel.add(Box.createRigidArea(new Dimension(3,20)));
        // Read by getHistogramConfig for each histogram; getAAStatsConfig does not read it.
        mPsmIncludeNA = new JCheckBox("Include not assigned queries");
        subpanel.add(mPsmIncludeNA);
        
        // ******** MS
	    JPanel psmMsPanel = MScanGuiTools.createBoxLayoutYPanel("MS mesurement:");
	    psmPanel.add(psmMsPanel);
	    psmMsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
	    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	    // The combo entries come from HistogramConfig, so their order must match the type codes
	    // that HistogramConfig expects for offset 0.
	    mPsmMassHistCombo = new JComboBox (HistogramConfig.PEPTIDE_MS_HIST_STR);
	    MScanGuiTools.forceHeavyWeight(mPsmMassHistCombo);
	    MScanGuiTools.setSize(mPsmMassHistCombo,180,20);
	    // Only this combo registers the frame as its listener; its events reach actionPerformed
	    // and fall through to the superclass.
	    mPsmMassHistCombo.addActionListener(this);
	    subpanel.add(mPsmMassHistCombo);
	    subpanel.add(Box.createRigidArea(new Dimension(10,20)));
        subpanel.add(Box.createHorizontalGlue());
	    // The mass button is created with the "Histogram" action command and this frame as its
	    // listener.
	    mPsmMassHistButton = MScanGuiTools.createButton("chart","Histogram","Histogram",null,null,false,false,this);
	    subpanel.add(mPsmMassHistButton);
	    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	    
        // ******** LC
	    JPanel psmLcPanel = MScanGuiTools.createBoxLayoutYPanel("LC separation:");
	    psmPanel.add(psmLcPanel);
	    subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25);
	    psmLcPanel.add(subpanel);
	    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	    // The RT entries map to type codes starting at 100.
	    mPsmRtHistCombo = new JComboBox (HistogramConfig.PEPTIDE_LC_HIST_STR);
	    MScanGuiTools.forceHeavyWeight(mPsmRtHistCombo);
	    MScanGuiTools.setSize(mPsmRtHistCombo,180,20);
	    subpanel.add(mPsmRtHistCombo);
	    subpanel.add(Box.createRigidArea(new Dimension(10,20)));
        subpanel.add(Box.createHorizontalGlue());
	    mPsmRtHistButton = MScanGuiTools.createButton("chart","Histogram","Histogram",null,null,false,false,this);
	    subpanel.add(mPsmRtHistButton);
	    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	    // => RT scatter
	    subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25);
	    psmLcPanel.add(subpanel);
	    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	    // A plain button whose text is its action command, which is how actionPerformed finds the
	    // RT scatter plot.
	    button = new JButton("RT scatter plot");
	    button.addActionListener(this);
	    MScanGuiTools.setSize(button,180,20);
	    subpanel.add(button);
        
	    // ******** IEF
	    JPanel psmIefPanel = MScanGuiTools.createBoxLayoutYPanel("IsoElectroFocusing:");
	    psmPanel.add(psmIefPanel);
	    subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25);
	    psmIefPanel.add(subpanel);
	    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	    // The IEF entries map to type codes starting at 300.
	    mPsmIefHistCombo = new JComboBox (HistogramConfig.PEPTIDE_IEF_HIST_STR);
	    MScanGuiTools.forceHeavyWeight(mPsmIefHistCombo);   
	    MScanGuiTools.setSize(mPsmIefHistCombo,180,20);
	    subpanel.add(mPsmIefHistCombo);
	    subpanel.add(Box.createRigidArea(new Dimension(10,20)));
        subpanel.add(Box.createHorizontalGlue());
	    mPsmIefHistButton = MScanGuiTools.createButton("chart","Histogram","Histogram",null,null,false,false,this);
	    subpanel.add(mPsmIefHistButton);
	    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	    // ==> IEF scatter
	    subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25);
	    psmIefPanel.add(subpanel);
	    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	    // Its text "IEF scatter plot" is matched in actionPerformed; the worker uses
	    // mConfig.mIpIndex.
	    button = new JButton("IEF scatter plot");
	    button.addActionListener(this);
	    MScanGuiTools.setSize(button,180,20);
	    subpanel.add(button);
	    
	    // ******** DB SEARCH
	    JPanel psmDbPanel = MScanGuiTools.createBoxLayoutYPanel("DB search results:");
	    psmPanel.add(psmDbPanel);
	    subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25);
	    psmDbPanel.add(subpanel);
	    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	    // The database score entries map to type codes starting at 200.
	    mPsmScoreHistCombo = new JComboBox (HistogramConfig.PEPTIDE_DB_HIST_STR);
	    MScanGuiTools.forceHeavyWeight(mPsmScoreHistCombo);
	    MScanGuiTools.setSize(mPsmScoreHistCombo,180,20);
	    subpanel.add(mPsmScoreHistCombo);
	    subpanel.add(Box.createRigidArea(new Dimension(10,20)));
        subpanel.add(Box.createHorizontalGlue());
	    mPsmScoreHistButton = MScanGuiTools.createButton("chart","Histogram","Histogram",null,null,false,false,this);
	    subpanel.add(mPsmScoreHistButton);
	    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	    
	    // ******** SEQUENCE
	    JPanel psmSeqPanel = MScanGuiTools.createBoxLayoutYPanel("Sequence:");
	    psmPanel.add(psmSeqPanel);
	    subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25);
	    psmSeqPanel.add(subpanel);
	    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	    // Sequence histograms followed by AA statistics
	    String[] names = new String[HistogramConfig.PEPTIDE_SEQ_HIST_STR.length+AAStatsConfig.STATS_STR.length];
	    for( int i=0; i<HistogramConfig.PEPTIDE_SEQ_HIST_STR.length; i++ ) names[i] = HistogramConfig.PEPTIDE_SEQ_HIST_STR[i];
	    // Statistic entries start right after the last histogram entry, so statistic i sits at
	    // combo index i plus the histogram count.
	    for( int i=0; i<AAStatsConfig.STATS_STR.length; i++ ) names[i+HistogramConfig.PEPTIDE_SEQ_HIST_STR.length] = AAStatsConfig.STATS_STR[i];
	    mPeptideSeqHistCombo = new JComboBox(names);
	    MScanGuiTools.forceHeavyWeight(mPeptideSeqHistCombo);
	    MScanGuiTools.setSize(mPeptideSeqHistCombo,180,20);
	    subpanel.add(mPeptideSeqHistCombo);
	    subpanel.add(Box.createRigidArea(new Dimension(10,20)));
        subpanel.add(Box.createHorizontalGlue());
	    mPeptideSeqHistButton = MScanGuiTools.createButton("chart","Histogram","Histogram",null,null,false,false,this);
	    subpanel.add(mPeptideSeqHistButton);
	    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	    // ==> LOGO
	    subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25);
	    psmSeqPanel.add(subpanel);
	    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	    button = new JButton("Cleavage specificity logo");
	    // The logo needs protein information, so the button is disabled when the experiment has
	    // none; this is checked only once, when the frame is built.
	    button.setEnabled(mExperiment.hasProteinsInfo());
	    button.addActionListener(this);
	    MScanGuiTools.setSize(button,180,20);
	    subpanel.add(button);
	    
	    // ------------------------------------------------------------- PROTEIN histograms
	    
		// ******** MISC
	    JPanel proteinPanel = MScanGuiTools.createBoxLayoutYPanel();
	    
        // ******** DB SEARCH
	    JPanel proteinDbPanel = MScanGuiTools.createBoxLayoutYPanel("DB search results:");
	    proteinPanel.add(proteinDbPanel);
	    subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25);
	    proteinDbPanel.add(subpanel);
	    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	    // Protein histogram entries map to type codes starting at 500.
	    mProteinDbHistCombo = new JComboBox (HistogramConfig.PROTEIN_DB_HIST_STR);
	    MScanGuiTools.forceHeavyWeight(mProteinDbHistCombo);
	    MScanGuiTools.setSize(mProteinDbHistCombo,180,20);
	    subpanel.add(mProteinDbHistCombo);
	    subpanel.add(Box.createRigidArea(new Dimension(10,20)));
        subpanel.add(Box.createHorizontalGlue());
	    mProteinDbHistButton = MScanGuiTools.createButton("chart","Histogram","Histogram",null,null,false,false,this);
	    subpanel.add(mProteinDbHistButton);
	    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	    
	    // ******** PEPTIDE SUBSETS GRAPHS
	    JPanel proteinDepPanel = MScanGuiTools.createBoxLayoutYPanel("Peptide subsets:");
	    proteinPanel.add(proteinDepPanel);
	    subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25);
	    proteinDepPanel.add(subpanel);
	    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	    // Graph types are listed in MsMsGraphTools order, because the index is passed unchanged to
	    // the worker.
	    mProteinSubsetsGraphCombo = new JComboBox (MsMsGraphTools.GRAPH_STR);
	    MScanGuiTools.forceHeavyWeight(mProteinSubsetsGraphCombo);
	    MScanGuiTools.setSize(mProteinSubsetsGraphCombo,180,20);
	    subpanel.add(mProteinSubsetsGraphCombo);
	    subpanel.add(Box.createRigidArea(new Dimension(10,20)));
        subpanel.add(Box.createHorizontalGlue());
	    // The action command "Plot graph" selects the graph branch in actionPerformed.
	    mProteinSubsetsGraphButton = MScanGuiTools.createButton("chart","Plot graph","Plot graph",null,null,false,false,this);
	    subpanel.add(mProteinSubsetsGraphButton);
	    subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	    
        // ******** FINAL
	    JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();
		// The peptide controls go in the first tab and the protein controls in the second.
		JTabbedPane tabPanel = new JTabbedPane();
		tabPanel.add(psmPanel,"Peptides");
		tabPanel.add(proteinPanel,"Proteins");
        mainPanel.add(tabPanel);
		
		// Add layout to content pane
		getContentPane().add( mainPanel );
		
		// Size and position
		setFrame();
		// setFrame sets the size, and the frame is then placed at the top-left corner of the
		// desktop.
		setLocation(0,0);
	}

	/**
	 * Set the UI of all contained components to the current selected
	 * Look and Feel.
	 */	
	@Override
	public void updateLookAndFeel() {
		// Refreshes the UI delegates of the whole component tree, then packs so the frame fits the
		// new sizes.
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}
	
}
