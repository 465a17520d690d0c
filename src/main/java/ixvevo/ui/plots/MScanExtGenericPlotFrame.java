package ixvevo.ui.plots;

import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import ixvevo.ui.MScanFrame;
import ixvevo.ui.MScanGuiTools;

/**
 * Frame to display a plot panel or plot panels in tabs.
 */
public class MScanExtGenericPlotFrame extends MScanExtPlotFrame {


    /*---- PROTECTED VARIABLES ----*/
        
        protected Vector<MScanPlotDualPanel> mPlotsPanelsList;
        protected JPanel mMainPanel;
        protected JTabbedPane mTabPanel;
        
        protected boolean mMultipleTabs;
        protected boolean mDualPlot;
        protected int mDefaultPlotWidth;
        protected int mDefaultPlotHeight;
        
    
    
    
    /* ----------------------- invariant part ------------------------- */
    
    /*---- CONSTRUCTOR ----*/
    
        /**
         * Default constructor;
         * <br>Initializes the plot window.
         * 
         * @param parent
         *      the parent frame.
         * @param frameTitle
         *      the frame title.
         * @param multipleTabs
         *      allow multiple plots, via tabs.
         * @param dualPlot
         *      allow both image based and dynamic plots.
         * @param plotWidth
         *      the initial plot width.
         * @param plotHeight
         *      the initial plot height.
         */
        public MScanExtGenericPlotFrame(MScanFrame parent, String frameTitle,
        		        boolean multipleTabs, boolean dualPlot,
        		        int plotWidth, int plotHeight) {
            
            // The flags and sizes must be set before doGui, because doGui reads them to build the
            // panels.
            super(parent, frameTitle);
            
            // The panel list stays null until addPlotPanel creates it, and addPlotPanel is first
            // called from doGui.
            mPlotsPanelsList = null;
            mMainPanel = null;
            mTabPanel = null;
            
            mMultipleTabs = multipleTabs;
            mDualPlot = dualPlot;
            mDefaultPlotWidth = plotWidth;
            mDefaultPlotHeight = plotHeight;
            
            doGui();
        }
        
        /**
         * Default constructor;
         * <br>Uses default plot dimensions.
         *  
         * @param parent
         *      the parent frame.
         * @param title
         *      the frame title.
         * @param multiple
         *      allow multiple plots, via tabs.
         * @param dual
         *      allow both image based and dynamic plots.
         */
        public MScanExtGenericPlotFrame(MScanFrame parent, String title, boolean multiple, boolean dual) {
            this(parent, title, multiple, dual, -1, -1);
        }
        
        /**
         * Default constructor;
         * <br>Uses default plot dimensions, a single plot panel,
         * no dynamic plots.
         *  
         * @param parent
         *      the parent frame.
         * @param frameTitle
         *      the frame title.
         */
        public MScanExtGenericPlotFrame(MScanFrame parent, String frameTitle) {
        	this(parent, frameTitle, false, false, -1, -1);
        }
        
        /**
         * Default constructor;
         * <br>Uses default plot dimensions and frame title, a single plot panel,
         * no dynamic plots.
         *  
         * @param parent
         *      the parent frame.
         */
        public MScanExtGenericPlotFrame(MScanFrame parent) {
        	this(parent, "Plot", false, false, -1, -1);
        }
    
        

    
    /*---- GETTERS AND SETTERS ----*/
        
        /**
         * Get the currently active plot panel.
         * @return
         *      the active plot panel.
         */
        public MScanPlotPanel getPlot() {
            MScanPlotPanel plotPanel = null;
            
            // Returns null when there is no plots panel for the selected tab.
            if (getPlotsPanel() != null)
            	plotPanel = getPlotsPanel().getActivePlot();
            
            return plotPanel;
        }  
        
        /**
    	 * Get a plot in the currently selected tab.
    	 * @param plotIndex
    	 * 			index of the plot to return.
    	 * @return
    	 * 			the plot panel at the given index.
    	 */
    	public MScanPlotPanel getPlot(int plotIndex) {
    		MScanPlotPanel plotPanel = null;
    			
    		if (getPlotsPanel() != null)
    			plotPanel = getPlotsPanel().getPlotPanel(plotIndex);
    			
    		return plotPanel;
    	}
    			
    	/**
    	 * Get a plot panel from a tab and at a given index.
    	 * @param panelIndex
    	 * 			index of the tab (or the only tab if not in multiple tabs mode).
    	 * @param plotIndex
    	 * 			index of the plot in a dual plotting panel (index < 0 for the active plot).
    	 * @return
    	 * 			the plot panel at the given index.
    	 */
    	public MScanPlotPanel getPlot(int panelIndex, int plotIndex) {
    		MScanPlotPanel plotPanel = null;
    				
    		if (getPlotsPanel(panelIndex) != null)
    			plotPanel = getPlotsPanel(panelIndex).getPlotPanel(plotIndex);
    			
    		return plotPanel;
    	}

    	@Override
        protected void saveValues() { }
    
        /**
         * Returns whether both image based and dynamic plots are allowed.
         * @return
         * 		true if both plot types are allowed.
         */
        public boolean isDualPlot() {
        	return mDualPlot;
        }
        
        /**
         * Returns whether multiple tabs are allowed.
         * @return
         * 		true if multiple tabs are allowed.
         */
        public boolean isMultipleTabs() {
        	return mMultipleTabs;
        }
        
        /**
         * Get the main window panel.
         * @return
         * 		the main window panel.
         */
        public JPanel getMainPanel() {
            return mMainPanel;
        }
        
        /**
         * Get the tabbed panel, or null if not created; in case
         * only a single plotting panel should be used, use it instead.
         * @return
         * 		the tabbed panel.
         */
        public JTabbedPane getTabPanel() {
            return mTabPanel;
        }
        
    	/**
         * Get the plots panel of a tab.
         * @param index
         * 			index of the tab (index < 0 for the selected tab).
         * @return
         * 			the plots panel at the given index.
         */
    	public MScanPlotDualPanel getPlotsPanel(int index) {
    		MScanPlotDualPanel plotsPanel = null;
    		
    		// A negative index means the selected tab in tab mode, or the single panel 0
    		// otherwise. If no tab is selected, getSelectedIndex gives -1 and null is returned.
    		if(index < 0)
    			index = (mMultipleTabs) ? mTabPanel.getSelectedIndex() : 0;
    		
    		// An out-of-range index returns null instead of throwing.
    		if ((index >= 0) && (index < mPlotsPanelsList.size()))
    			plotsPanel = mPlotsPanelsList.get(index); 
    		
    		return plotsPanel;
    	}
    	
    	/**
         * Get the active plot panel, as determined by the active tab.
         * @return
         * 			the active plot panel.
         */
    	public MScanPlotDualPanel getPlotsPanel() {
    		return getPlotsPanel(-1);
    	}
    	
    	/**
    	 * Add a new plot panel, possibly to a new tab.
    	 * @param plotTitle
    	 * 			the tab title or null for a default title.
    	 */
    	public void addPlotPanel(String plotTitle) {
    		MScanPlotDualPanel plotsPanel = null;
    		
    		if (mPlotsPanelsList == null) {
    			mPlotsPanelsList = new Vector<MScanPlotDualPanel>();
    		}
    		
    		plotsPanel = new MScanPlotDualPanel(mDualPlot, mDefaultPlotWidth, mDefaultPlotHeight, null);
    		
    		// In tab mode every call adds a tab. In single-panel mode only the first panel is
    		// kept, and later calls leave the frame unchanged.
    		if (mMultipleTabs) {
    			mPlotsPanelsList.add(plotsPanel);
    			
    			// Default titles are numbered from the current tab count, so with 2 tabs the new
    			// one becomes "Plot 3".
    			if (plotTitle == null)
    				plotTitle = "Plot " + (mTabPanel.getComponentCount() + 1);
    			
    			mTabPanel.addTab(plotTitle, plotsPanel);
    			// The new tab is selected, so it becomes the target of getPlot() and
    			// getPlotsPanel().
    			mTabPanel.setSelectedIndex(mTabPanel.getComponentCount() - 1);
    		} else if (mPlotsPanelsList.size() == 0) {
    			mPlotsPanelsList.add(plotsPanel);
    			mMainPanel.add(plotsPanel);
    		}
    	}
    	
    	/**
    	 * Add a new plot panel, possibly to a new tab,
    	 * using default settings.
    	 */
    	public void addPlotPanel() {
    		addPlotPanel(null);
    	}
    	
    	/**
		 * Set the name of a tab.
		 * @param index
		 * 			index of the tab.
		 * @param plotTitle
		 * 			the new title.
		 */
		public void setPlotPanelName(int index, String plotTitle) {
			// Ignored in single-panel mode and for out-of-range indices.
			if (mMultipleTabs && (index >= 0 && index < mTabPanel.getComponentCount()))
				mTabPanel.setTitleAt(index, plotTitle);
		}
		
		/**
		 * Set the active panel.
		 * @param index
		 * 			index of the panel.
		 */
		public void setPlotPanelActive(int index) {
			// Ignored in single-panel mode and for out-of-range indices.
			if (mMultipleTabs && (index >= 0 && index < mTabPanel.getComponentCount()))
				mTabPanel.setSelectedIndex(index);
		}
		
		/**
		 * Set the first panel as the active one.
		 */
		public void setPlotPanelActive() {
			setPlotPanelActive(0);
		}
		
		/**
	     * Set the directory in which to save the images.
	     * @param imageDir
	     *      the directory for the images.
	     */
		public void setImageDir(String imageDir) {
			int i = 0;
			
			// Every existing plots panel gets the same directory.
			if (mPlotsPanelsList != null) {
				for(i = 0; i < mPlotsPanelsList.size(); i++)
					mPlotsPanelsList.get(i).setImageDir(imageDir);
			}
		}
						
		/**
		 * Align the plots of the active plot panel.
		 */
		public void alignPlots() {
			getPlotsPanel().alignPlots();
		}
    
    
    
    /*---- PRIVATE METHODS AND THREADS ----*/

    	/**
         * Creates the plotting area.
         */
        private void doGui() {
        	mMainPanel = MScanGuiTools.createBoxLayoutYPanel();
            getContentPane().add(mMainPanel);
            
            // The tab pane must exist before addPlotPanel runs, because in tab mode it adds the
            // first tab there.
            if (mMultipleTabs) {
	            mTabPanel = new JTabbedPane();
	            mMainPanel.add(mTabPanel);
            }
            
            // Every frame therefore starts with exactly one plots panel.
            addPlotPanel();
        }  
        
        @Override
    	public void setFrame() {
    		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    		
    		// pack runs before the frame is shown, so the window is sized from its content, and it
    		// is placed at the parent's location.
    		pack();
    		setLocation(mParent.getLocation());
    		setVisible(true);
    		toFront();
    	}
    	
    	@Override
    	public void updateLookAndFeel() {
    		SwingUtilities.updateComponentTreeUI(this);
    		// Re-packs because a new look and feel can change the preferred sizes of components.
    		pack();
    	}  
        
        
  
}
