/*
 * Builds a configuration panel that stacks a spectrum processing sub-panel above a fragmentation
 * sub-panel and converts between them and a PTMScoreConfig: setConfig pushes each half of a config
 * into its own sub-panel, and getConfig assembles a fresh config from the current state of both.
 */
package ixvevo.ms.msms.ptmscoring.ui;

import ixvevo.ms.msms.ptmscoring.PTMScoreConfig;
import ixvevo.ms.msms.ui.MsMsFragmentationPanel;
import ixvevo.ms.msms.ui.MsMsSpectrumProcessingPanel;
import ixvevo.ui.panels.MScanPanel;

public class PTMScoreConfigPanel
	extends MScanPanel
{
    //////////////
    // Constants
    //////////////
	
	private static final int MIN_WIDTH = 450;
	
	
	///////////////
	// Components
	//////////////
	
	private MsMsSpectrumProcessingPanel mProcessingPanel = null;
	private MsMsFragmentationPanel mFragmentationPanel = null;
	
	
    ///////////////////
    // Constructors
    ///////////////////
	
	public PTMScoreConfigPanel(int panelWidth)
	{
		// The base panel never gets a width below MIN_WIDTH, so a request of 300 becomes 450;
		// doGui then sizes both sub-panels from that stored width through mPanelWidth.
		super(Math.max(panelWidth, MIN_WIDTH));
		
        doGui();
	}
	
	
    ///////////////////////
    // Config
    ///////////////////////
	
	public void setConfig(PTMScoreConfig config)
	{
		// Both sub-panels are created by doGui in the constructor, so they exist here; a null
		// config would throw on the first getter.
		mFragmentationPanel.setConfig(config.getFragmentationConfig());
		mProcessingPanel.setConfig(config.getProcessingConfig());
	}


	public PTMScoreConfig getConfig()
	{
		PTMScoreConfig config = new PTMScoreConfig();
		
		config.setFragmentationConfig(mFragmentationPanel.getConfig());
		config.setProcessingConfig(mProcessingPanel.getConfig());

		return config;
	}
	
	
	//////////////////////////////
	// Gui
	/////////////////////////////
	
	private void doGui()
	{
		add(mProcessingPanel = new MsMsSpectrumProcessingPanel(mPanelWidth, true));
		add(mFragmentationPanel = new MsMsFragmentationPanel(mPanelWidth));
	}

}
