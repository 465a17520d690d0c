package ixvevo.ui.plots;

import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import ixvevo.math.io.MIOException;
import ixvevo.math.io.MathIO;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

/**
 * This class implements a plot frame that contains one or several plot panels
 * (single or dual plots).
 * In the default constructor, one plot panel is created.
 * Multiple plot panels are put in different tabs.
 */
public class MScanIntGenericPlotFrame extends MScanIntPlotFrame
{
	// plot panels
	protected Vector<MScanPlotDualPanel> mPlotsPanelsList = null;
	// main panel
	protected JPanel mMainPanel = null;
	// tab panel
	protected JTabbedPane mTabPanel = null;
	// multiple tabs / one panel
	protected boolean mMultipleTabs = false;
	// dual plot
	protected boolean mDualPlot = false;
	// default plot dimensions
	protected int mDefaultPlotWidth = -1, mDefaultPlotHeight = -1;
	// plot values
	protected double[][] mValues = null;


	/**
	 * Creates a PlotFrame containing one plot panel, resp. one dual plot panel.
	 * Additional plot panels are added later via addPlotPanel()
	 * @param desktop MScanDesktop on which the plot frame is added
	 * @param frameTitle Title of the frame
	 * @param multipleTabs create several plot panels in tabs (true) or one panel (false)
	 * @param dualPlot create dual plots
	 * @param defPlotWidth width of default plots
	 * @param defPlotHeight height of default plots
	 */
	public MScanIntGenericPlotFrame(MScanDesktop desktop, String frameTitle,
	  boolean multipleTabs, boolean dualPlot, int defPlotWidth, int defPlotHeight)
	{
		super(desktop, frameTitle);
		// These fields must be set before doGui(), which reads mMultipleTabs, and addPlotPanel(),
		// which reads the dual flag and default sizes.
		mMultipleTabs = multipleTabs;
		mDualPlot = dualPlot;
		mDefaultPlotWidth = defPlotWidth;
		mDefaultPlotHeight = defPlotHeight;

		// create GUI
		doGui();
	}
	/**
	 * Creates a PlotFrame containing one default plot panel.
	 * @param desktop MScanDesktop on which the plot frame is added
	 * @param frameTitle Title of the frame
	 */
	public MScanIntGenericPlotFrame(MScanDesktop desktop, String frameTitle)
	{
		this(desktop, frameTitle, false, false, -1, -1);
	}

	/**
	 * Returns the active plot of the active plots panel.
	 * @return MScanPlotPanel
	 */
	public MScanPlotPanel getPlot()
	{
		MScanPlotPanel plotPanel = null;

		// getPlotsPanel() is null when no panel exists or no tab is selected.
		if (getPlotsPanel() != null)
			plotPanel = getPlotsPanel().getActivePlot();
		return(plotPanel);
	}

	/**
	 * Returns a plot of the active plots panel.
	 * @param index Index of the plot
	 * @return MScanPlotPanel
	 */
	public MScanPlotPanel getPlot(int index)
	{
		MScanPlotPanel plotPanel = null;

		if (getPlotsPanel() != null)
			plotPanel = getPlotsPanel().getPlotPanel(index);
		return(plotPanel);
	}

	/**
	 * Returns a plot of the given plots panel.
	 * @param index Index of the plots panel
	 * @param plotIndex Index of the plot
	 * @return MScanPlotPanel
	 */
	public MScanPlotPanel getPlot(int index, int plotIndex)
	{
		MScanPlotPanel plotPanel = null;

		if (getPlotsPanel(index) != null)
			plotPanel = getPlotsPanel(index).getPlotPanel(plotIndex);
		return(plotPanel);
	}

	/**
	 * Stores current values in a user-defined text file.
	 */
	protected void saveValues()
	{
		MScanJFileChooser fc = null;

		// Without values from setValues(), no dialog is shown and nothing is saved.
		if (mValues != null)
		{
			fc = new MScanJFileChooser(mConfig.mTxtDir);
			fc.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));
			if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
			{
				try
				{
					MathIO.saveData(mValues, fc.getSelectedFileWithExt().getPath(), true);
					// The directory is remembered only after a successful save.
					mConfig.mTxtDir = fc.getSelectedFileWithExt().getParent();
				}
				catch (MIOException ioe)
				{
					JOptionPane.showInternalMessageDialog(mDesktop,
						ioe.getMessage(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	/**
	 * Returns true for dual plots
	 * @return boolean true (dual plots), false (single plots)
	 */
	public boolean isDualPlot() { return mDualPlot; }

	/**
	 * Returns true if frame uses multiple tabs.
	 * @return boolean true (multiple tabs), false (single panel)
	 */
	public boolean isMultipleTabs() { return mMultipleTabs; }

	/**
	 * Returns main panel
	 * @return JPanel
	 */
	public JPanel getMainPanel() { return mMainPanel; }

	/**
	 * Returns tab panel
	 * @return JTabbedPane
	 */
	public JTabbedPane getTabPanel() { return mTabPanel; }

	/**
	 * Returns plot panel containing one or two plots ONLY.
	 * A negative index selects the active panel.
	 * Returns null if the index is out of range.
	 * @param index panel index
	 */
	public MScanPlotDualPanel getPlotsPanel(int index)
	{
		MScanPlotDualPanel plotsPanel = null;

		// A negative index selects the active panel. In tab mode getSelectedIndex() is -1 when
		// there are no tabs, which yields null below.
		if (index < 0)
			index = ((mMultipleTabs) ? mTabPanel.getSelectedIndex() : 0);
		if ((index >= 0) && (index < mPlotsPanelsList.size()))
			plotsPanel = mPlotsPanelsList.get(index);
		return(plotsPanel);
	}

	/**
	 * Returns selected plot panel containing one or two plots ONLY.
	 * Returns null if no panel is selected.
	 */
	public MScanPlotDualPanel getPlotsPanel()
	{
		return getPlotsPanel(-1);
	}

	/**
	 * Adds a new plot panel (single or dual plots) either as next tab or to the main panel, depending
	 * on the constructor.
	 * @param plotTitle Title of the plot
	 */
	public void addPlotPanel(String plotTitle)
	{
		MScanPlotDualPanel plotsPanel = null;

		// Created lazily because the first call comes from doGui() during construction.
		if (mPlotsPanelsList == null)
			mPlotsPanelsList = new Vector<MScanPlotDualPanel>();
		plotsPanel = new MScanPlotDualPanel(mDualPlot, mDefaultPlotWidth, mDefaultPlotHeight, null);
		if (mMultipleTabs)
		{
			mPlotsPanelsList.add(plotsPanel);
			if (plotTitle == null)
				plotTitle = "Plot " + (mTabPanel.getComponentCount() + 1);
			mTabPanel.addTab(plotTitle, plotsPanel);
			// The new tab is selected, so getPlot() and getPlotsPanel() refer to it afterwards.
			mTabPanel.setSelectedIndex(mTabPanel.getComponentCount() - 1);
		}
		else if (mPlotsPanelsList.size() == 0)
		{
			mPlotsPanelsList.add(plotsPanel);
			mMainPanel.add(plotsPanel);
		}
	}

	/**
	 * Adds a new plot panel (single or dual plots) either as next tab or to the main panel, depending
	 * on the constructor.
	 */
	public void addPlotPanel()
	{
		addPlotPanel(null);
	}

	/**
	 * Updates the Title in the tab panel
	 * @param index Index of the tab
	 * @param title Title to display
	 */
	public void setPlotPanelName(int index, String title)
	{
		// Titles exist only in tab mode; other modes and out-of-range indices are ignored.
		if ((mMultipleTabs) && (index >= 0) && (index < mTabPanel.getComponentCount()))
			mTabPanel.setTitleAt(index, title);
	}

	/**
	 * Sets an active plot panel (single or dual plots)
	 * @param index Index of the plot
	 */
	public void setPlotPanelActive(int index)
	{
		// Ignored in single-panel mode or for an out-of-range index.
		if ((mMultipleTabs) && (index >= 0) && (index < mTabPanel.getComponentCount()))
			mTabPanel.setSelectedIndex(index);
	}

	/**
	 * Sets the first plot panel (single or dual plots) active
	 */
	public void setPlotPanelActive()
	{
		// call to public method
		setPlotPanelActive(0);
	}

	/**
	 * Change image directory for all plot panels
	 * @param imageDir Name of the image directory
	 */
	public void setImageDir(String imageDir)
	{
		// change all image directories in all single plot panels
		if (mPlotsPanelsList != null)
		{
			for (int i = 0; i < mPlotsPanelsList.size(); i++)
				mPlotsPanelsList.get(i).setImageDir(imageDir);
		}
	}

	/**
	 * Aligns all plots in the active plot panel
	 */
	public void alignPlots()
	{
		getPlotsPanel().alignPlots();
	}

	/**
	 * Sets values of default plot.
	 * The values are later stored on disk.
	 * @param values double[][] with table values
	 */
	public void setValues(double[][] values)
	{
		// The array is kept by reference, so later changes to it are what gets saved.
		mValues = values;
	}

	/**
	 * Creates GUI components
	 */
	private void doGui()
	{
		// The main panel must exist before addPlotPanel(), which adds to it or to the tab panel
		// inside it.
		mMainPanel = MScanGuiTools.createBoxLayoutYPanel();
		getContentPane().add(mMainPanel);

		if (mMultipleTabs)
		{
			mTabPanel = new JTabbedPane();
			mMainPanel.add(mTabPanel);
		}
		// Every frame starts with one plot panel, selected if tabs are used.
		addPlotPanel();
	}
}
