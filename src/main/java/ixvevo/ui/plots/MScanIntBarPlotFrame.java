package ixvevo.ui.plots;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ixvevo.math.BarPlotData;
import ixvevo.math.io.MIOException;
import ixvevo.math.io.MathIO;
import ixvevo.plots.MScanPlotArea;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

/**
 * This class implements a plot frame for bar plots.
 * In addition to the default plot frame, the user can
 * - select the type of the bar plot
 * - show the y-axis in percent
 * - change the visibility of each plot
 */

public final class MScanIntBarPlotFrame extends MScanIntPlotFrame
{
	// bar plots and visibilities of each plot
	protected Vector<BarPlotData> mBarPlots = null;
	/**
	 * Parallel to mBarPlots: slot i holds the visibility of plot i, and both vectors are always
	 * resized together.
	 */
	protected Vector<Boolean> mVisible = null;

	// GUI components
	private MScanPlotSelectPanel mPlotSelectPanel = null;
	private JCheckBox mValuesCheck = null;
	private JComboBox mPlotTypeCombo = null;
	private BarPlotPanel mPlotPanel = null;

	/**
	 * Creates a new BarPlotFrame
	 * @param desktop MScanDesktop on which the plot frame is added
	 * @param frameTitle Title of the frame
	 */
	public MScanIntBarPlotFrame(MScanDesktop desktop, String frameTitle)
	{
		super(desktop, frameTitle);

		// create object arrays
		mBarPlots = new Vector<BarPlotData>();
		mVisible = new Vector<Boolean>();
		// create GUI
		doGui();
	}

	/**
	 * Called whenever an action on the frame is performed.
	 * Checks for user input and responds accordingly.
	 * @param evt ActionEvent given if the user generates this event
	 */
	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource() == mValuesCheck)
			// percent check box, normalize all plots and update panels
			normalizeBarPlots(mValuesCheck.isSelected());
		else if (evt.getSource() == mPlotTypeCombo)
		{
			// plot type combo box, change plot type and update plot
			mPlotPanel.setPlotType(mPlotTypeCombo.getSelectedIndex());
			// Only the drawing style changes here, so the plot is redrawn without recomputing
			// ranges.
			mPlotPanel.updatePlot();
		}
		else
			// check other actions
			super.actionPerformed(evt);
	}

	/**
	 * Handles actions of the plot select panel
	 * @param from panel that called this action
	 * @param evt ActionEvent given if the user generates this event
	 */
	public void panelAction(JPanel from, ActionEvent evt)
	{
		// Only events from this frame's own plot selection panel are handled; others are ignored.
		if (from == mPlotSelectPanel)
		{
			if (evt.getActionCommand().equals("plot_selection"))
				// update info for active plot
				updateActivePlotInfo();
			else if (evt.getActionCommand().equals("plot_visibility"))
				// set visibility of active plot
				setPlotVisible(mPlotSelectPanel.getSelectedPlot(),
					mPlotSelectPanel.getPlotVisible(), true);
		}
	}


	/**
	 * Returns current plot area
	 * @return MScanPlotArea
	 */
	public MScanPlotArea getPlot()
	{
		// The bar plot panel serves as the plot area for the inherited frame actions.
		return(mPlotPanel);
	}

	/**
	 * Returns a specific barplot.
	 * @param index Index of the barplot
	 * @return BarPlotData object with the bar plot, or null if not available
	 */
	public BarPlotData getBarPlot(int index)
	{
		BarPlotData data = null;

		// An out-of-range index yields null instead of an exception; a gap slot also yields null.
		if ((index >= 0) && (index < mBarPlots.size()))
			data = mBarPlots.get(index);

		return(data);
	}
	/**
	 * Sets bar plot (replaces plot with the same index) and decides if the plot should be visible or not and if the
	 * whole plot should be repainted.
	 * @param barplot BarPlotData object with the bar plot
	 * @param index Index of the barplot
	 * @param visible Plot is visible (true) or not (false)
	 * @param repaint If set to true, the whole plot is repainted
	 */
	public void setBarPlot(BarPlotData barplot, int index, boolean visible, boolean repaint)
	{
		// A null plot is ignored entirely, so this method cannot clear a slot.
		if (barplot != null)
		{
			// Growing pads both vectors with null, e.g. size 2 and index 5 gives size 6 with slots
			// 2 to 4 empty. Code that walks the plots must therefore skip nulls.
			if (index >= mBarPlots.size())
			{
				// set new slots
				mBarPlots.setSize(index + 1);
				mVisible.setSize(index + 1);
			}
			// store bar plot
			mBarPlots.set(index, barplot);

			// plot visibile?
			setPlotVisible(index, visible, repaint);

			// update GUI
			updatePlotSelectPanel();
			// This runs after the select panel is rebuilt, so the visibility shown matches the
			// current selection.
			updateActivePlotInfo();
		}
	}

	/**
	 * Sets bar plot (replaces plot with the same index) and decides if the plot should be visible or not.
	 * The plot is not repainted.
	 * @param barplot BarPlotData object with the bar plot
	 * @param index Index of the barplot
	 * @param visible Plot is visible (true) or not (false)
	 */
	public void setBarPlot(BarPlotData barplot, int index, boolean visible)
	{
		setBarPlot(barplot, index, visible, false);
	}

	/**
	 * Sets a bar plot (replaces plot with the same index). The plot is visible and the plot is not repainted.
	 * @param barplot BarPlotData object with the bar plot
	 * @param index Index of the barplot
	 */
	public void setBarPlot(BarPlotData barplot, int index)
	{
		setBarPlot(barplot, index, true, false);
	}

	/**
	 * Adds bar plot at the next index.
	 * @param barplot BarPlotData object with the bar plot
	 */
	public void addBarPlot(BarPlotData barplot)
	{
		// Appends after the last slot, visible, without repainting; call with repaint or update
		// the panel afterwards to see it.
		setBarPlot(barplot, mBarPlots.size(), true, false);
	}

	/**
	 * Sets visibility of a bar plot and updates all other components
	 * @param index Index of the bar plot
	 * @param visible Plot is visible (true) or not (false)
	 * @param repaint If set to true, the whole plot is repainted
	 */
	private void setPlotVisible(int index, boolean visible, boolean repaint)
	{
		// copies bar plot to the plot object in the BarPlotPanel
		mVisible.set(index, new Boolean(visible));
		// A hidden plot is handed to the panel as null but stays in mBarPlots, so it can be shown
		// again later.
		mPlotPanel.setBarPlot((visible) ?
			mBarPlots.get(index) : null, index, repaint);
		// Without repaint, ranges are not recomputed, which lets several plots be set before a
		// single update.
		if (repaint)
		{
			mPlotPanel.updateRanges();
			mPlotPanel.updatePlot();
		}
	}

	/**
	 * Normalizes all bar plots.
	 * @param normalize true (100% barplot), false (absolute values)
	 */
	private void normalizeBarPlots(boolean normalize)
	{
		for (int i = 0; i < mBarPlots.size(); i++)
		{
			// Empty slots left by setSize are skipped.
			if (mBarPlots.get(i) != null)
				mBarPlots.get(i).setNormalized(normalize);
		}
		// Normalizing changes the value scale, so ranges must be recomputed before redrawing.
		mPlotPanel.updateRanges();
		mPlotPanel.updatePlot();
	}
	/**
	 * Stores values of the selected bar plot in a user-defined text file.
	 */
	protected void saveValues()
	{
		MScanJFileChooser fc = null;
		BarPlotData data = null;

		fc = new MScanJFileChooser(mConfig.mTxtDir);
		fc.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));
		if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			data = getBarPlot(mPlotSelectPanel.getSelectedPlot());
			// The selected slot may be an empty gap, in which case nothing is written.
			if (data != null)
			{
				try
				{
					MathIO.saveData(data.getValues(),
								data.getLabels(), fc.getSelectedFileWithExt().getPath(), true);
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
	 * Updates the plot selection panel from the current plots
	 */
	private void updatePlotSelectPanel()
	{
		LinkedHashMap<Object, Color> plotsHash = new LinkedHashMap<Object, Color>();
		Color[] plotColors = null;

		plotColors = mPlotPanel.getPlotColors();
		plotsHash = new LinkedHashMap<Object, Color>();
		for (int i = 0; i < mBarPlots.size(); i++)
		{
			// Empty slots get no entry, but colours are still chosen by slot index, so they match
			// the panel's colours. With 10 colours, plot 12 (index 11) reuses colour 1. Plots
			// sharing an id collapse into one entry, keeping the first position and the last
			// colour.
			if (mBarPlots.get(i) != null)
				// add plot color to hash map
				plotsHash.put(
					(mBarPlots.get(i)).getId(),
					plotColors[i % plotColors.length]);
		}
		mPlotSelectPanel.setPlots(plotsHash);
	}

	/**
	 * Updates the visibility information for the active plot.
	 */
	private void updateActivePlotInfo()
	{
		int activePlotIndex = -1;

		// -1 means no plot is selected.
		if ((activePlotIndex = mPlotSelectPanel.getSelectedPlot()) != -1)
		{
			if (mBarPlots.get(activePlotIndex) != null)
			{
				mPlotSelectPanel.setPlotVisible(
					mVisible.get(activePlotIndex).booleanValue(), false);
			}
		}
	}

	/**
	 * Updates plot frame information.
	 * Updates the index associated to this plot.
	 */
	public void updateIndex() { }

	/**
	 * Updates plot frame's look and feel.
	 */
	public void updateLookAndFeel() { }

	/**
	 * Creates GUI components.
	 */
	private void doGui()
	{
		JPanel mainPanel = null, plotPanel = null, settingsPanel = null, controlPanel = null, subpanel = null;
		JLabel label = null;

		// main (box layout x) panel
		mainPanel = MScanGuiTools.createBoxLayoutXPanel();
		getContentPane().add(mainPanel);

		// plot panel
		plotPanel = MScanGuiTools.createBoxLayoutYPanel("Plot:");
		mainPanel.add(plotPanel);
		// create plot panel
		mPlotPanel = new BarPlotPanel();
		plotPanel.add(new JScrollPane(mPlotPanel));

		// control panel
		controlPanel = MScanGuiTools.createBoxLayoutYPanel();
		mainPanel.add(controlPanel);

		// plot selection panel
		mPlotSelectPanel = new MScanPlotSelectPanel(205);
		// Selection and visibility changes from this panel arrive in panelAction().
		mPlotSelectPanel.addPanelListener(this);
		controlPanel.add(mPlotSelectPanel);

		// plot settings panel
		settingsPanel = MScanGuiTools.createBoxLayoutYPanel("Plot settings:");
		controlPanel.add(settingsPanel);
		// plot type
		settingsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(205, 25));
		// add separator
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		// plot type
		label = new JLabel("Plot type:");
		MScanGuiTools.setSize(label, 55, 20);
		subpanel.add(label);
		// The selected index is passed straight to setPlotType(), so the order of PLOT_TYPE_STR
		// defines the type codes.
		mPlotTypeCombo = new JComboBox(BarPlotPanel.PLOT_TYPE_STR);
		MScanGuiTools.setSize(mPlotTypeCombo, 140, 20);
		mPlotTypeCombo.addActionListener(this);
		subpanel.add(mPlotTypeCombo);
		// percent
		settingsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(205, 25));
		// add separator
		subpanel.add(Box.createRigidArea(new Dimension(3,20)));
		mValuesCheck = new JCheckBox("y-axis in percent");
		MScanGuiTools.setSize(mValuesCheck, 120, 20);
		mValuesCheck.addActionListener(this);
		subpanel.add(mValuesCheck);
		// add glue to hold it all together
		controlPanel.add(Box.createVerticalGlue());

		// initialize popup menu
		setPopupMenu();
		// initialize general settings
		setFrame(true, 0, 0);
	}
}
