package ixvevo.ui.plots;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.math.MathFun;
import ixvevo.math.io.MIOException;
import ixvevo.math.io.MathIO;
import ixvevo.math.stats.distrib.Histogram;
import ixvevo.math.stats.distrib.KernelDensityEstimator;
import ixvevo.math.stats.distrib.ui.HistogramPanel;
import ixvevo.math.stats.distrib.ui.KernelDensityPanel;
import ixvevo.plots.io.ImageTools;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

/**
 * Interface class for a histogram and kernel density plot.
 * 
 * @see Histogram
 * @see KernelDensityEstimator 
 */
public final class MScanIntHistogramPlotFrame extends MScanIntPlotFrame {

  // histograms and KDEs array
  protected Vector<Histogram> mHistograms = null;        
  /**
   * The three vectors are parallel: slot i of mHistograms, mKdes and mVisible all describe plot i,
   * and they always grow together. A slot may hold only a histogram, only a KDE, or neither.
   */
  protected Vector<KernelDensityEstimator> mKdes = null; 
  protected Vector<Boolean> mVisible = null;             
  
  // gui
  private JTextField mValuesCountEdit = null;
  /**
   * These fields show the statistics of the plot chosen in the select panel and are filled by
   * updateActivePlotInfo.
   */
  private JTextField mMinEdit = null;        
  private JTextField mMaxEdit = null;        
  private JTextField mMeanEdit = null;       
  private JTextField mMedianEdit = null;     
  private JTextField mSdEdit = null;         
  private JTextField mMadEdit = null;        
  
  /**
   * panelAction and panelDisabled compare the event source against these references by identity to
   * decide which handler runs.
   */
  private HistogramPanel mHistogramPanel = null;        
  private KernelDensityPanel mKdePanel = null;          
  private MScanPlotSelectPanel mPlotSelectPanel = null; 
  private HistogramPlotPanel mPlotPanel = null;         
  
  
  /**
   * Creates the new plot frame.
   * 
   * @param desktop app's desktop object
   * @param title frame's title
   */
  public MScanIntHistogramPlotFrame(MScanDesktop desktop, String title) {
    super(desktop, title);
    mHistograms = new Vector<Histogram>();
    mKdes = new Vector<KernelDensityEstimator>();
    mVisible = new Vector<Boolean>();
    // doGui creates mPlotPanel and the side panels that setHistogram and setKDE call into, so it
    // must finish before any plot is added.
    doGui();
  }
  
  /**
   * Processes menu actions from the popup menu.
   * 
   * @param evt action event instance
   */
  @Override
  public void actionPerformed(ActionEvent evt) {
    // Every other command, including zoom, "plot_save_values", "plot_save_image" and "Close", is
    // passed to the superclass.
    if(evt.getActionCommand().equals("plot_save_histogram")) {
      saveHistogram();
    } else if(evt.getActionCommand().equals("plot_save_kde")) {
      saveKDE();
    } else {
      super.actionPerformed(evt);
    }
  }
  
  /**
   * Implements Panel Listener interface for the histogram, kde and plot select panels.
   */
  @Override
  public void panelAction(JPanel panel, ActionEvent evt) {
    if(panel == mHistogramPanel) {
      // Normalization only rescales the existing histograms and repaints. Any other histogram
      // panel action reapplies the bin count and recomputes through the update worker.
      if(evt.getActionCommand().equals("Normalized")) {
        normalizeHistograms(mHistogramPanel.getNormalized());
      } else {
        setHistogramParams();
      }
    }
    else if(panel == mKdePanel) {
      setKdeParams();
    }
    else if(panel == mPlotSelectPanel) {
      if(evt.getActionCommand().equals("plot_selection")) {
        // A selection change only refreshes the side panels. A visibility change repaints at once.
        updateActivePlotInfo();
      } else if(evt.getActionCommand().equals("plot_visibility")) {
        setPlotVisible(
            getSelectedSlot(),
            mPlotSelectPanel.getPlotVisible(),
            true);
      }
    }
  }
  
  /**
   * Implements Panel Listener interface for the histogram and kde panels.
   */
  @Override
  public void panelDisabled(JPanel panel) {
    // The panel's own enabled state becomes the visibility flag for every plot of that kind.
    if(panel == mHistogramPanel) {
      setHistogramsVisible(mHistogramPanel.isEnabled(), true);
    }
    else if(panel == mKdePanel) {
      setKdesVisible(mKdePanel.isEnabled(), true);
    }
  }
  
  /**
   * Gets the plot panel that displays the data.
   *
   * @return Plot panel
   */
  @Override
  public HistogramPlotPanel getPlot() {
    return mPlotPanel;
  }
  
  /**
   * Gets the histogram object with the given index.
   * 
   * @param index histogram's index
   * @return Histogram based on the given index
   * @see Histogram
   */
  public Histogram getHistogram(int index) {
    Histogram histogram = null;
    // An index out of range returns null instead of throwing. A slot inside the range can also be
    // null.
    if(index >= 0 && index < mHistograms.size()) {
      histogram = mHistograms.get(index);
    }
    return histogram;
  }
  
  /**
   * Gets the kernel density estimator object with the given index.
   * 
   * @param index kernel density estimator's index
   * @return KenelDensityEstimator based on the given index
   * @see KernelDensityEstimator
   */
  public KernelDensityEstimator getKDE(int index) {
    KernelDensityEstimator kde = null;
    if(index >= 0 && index < mKdes.size()) {
      kde = mKdes.get(index);
    }
    return kde;
  }
  
  /**
   * <p>Sets the histogram object.</p>
   * 
   * <p>Note: only one histogram/kde object per plot can be added, 
   * no repeated objects are allowed.</p>
   * 
   * @param histogram histogram object
   * @param index plot index (histogram's index)
   * @param visible is the histogram visible?
   * @param repaint repaint the plot?
   * @see Histogram
   */
  public void setHistogram(
      Histogram histogram, int index, boolean visible, boolean repaint) {
    if(histogram != null) {
      // Vector.setSize pads with nulls. For example, index 3 on an empty frame leaves slots 0 to 2
      // null in all three vectors.
      if(index >= mHistograms.size()) {
        mHistograms.setSize(index + 1);
        mKdes.setSize(index + 1);
        mVisible.setSize(index + 1);
      }
      // This replaces any histogram already in this slot and keeps the KDE stored at the same
      // index. A null histogram is ignored entirely.
      mHistograms.set(index, histogram);
      // Visibility is applied to the whole slot, so this also shows or hides the KDE at the same
      // index.
      setPlotVisible(index, visible, repaint);
      // The select panel is rebuilt before updateActivePlotInfo, which reads its selected index.
      updatePlotSelectPanel();
      updateActivePlotInfo();
    }
  }
  
  /**
   * <p>Sets the histogram object, but does not repaint plot.</p>
   * 
   * <p>Note: only one histogram/kde object per plot can be added, 
   * no repeated objects are allowed.</p>
   * 
   * @param histogram histogram object
   * @param index plot index (histogram's index)
   * @param visible is the histogram visible?
   * @see Histogram
   */
  public void setHistogram(Histogram histogram, int index, boolean visible) {
    setHistogram(histogram, index, visible, false);
  }
  
  /**
   * <p>Sets the histogram object, default options.</p>
   * 
   * <p>Note: only one histogram/kde object per plot can be added, 
   * no repeated objects are allowed.</p>
   * 
   * @param histogram histogram object
   * @param index plot index (histogram's index)
   * @see Histogram
   */
  public void setHistogram(Histogram histogram, int index) {
    setHistogram(histogram, index, true, false);
  }
  
  /**
   * <p>Adds the histogram object, default options.</p>
   * 
   * <p>Note: only one histogram/kde object per plot can be added, 
   * no repeated objects are allowed.</p>
   * 
   * @param histogram histogram object
   * @see Histogram
   */
  public void addHistogram(Histogram histogram) {
    // The index equals the current size, so all three vectors grow by exactly one slot.
    setHistogram(histogram, mHistograms.size(), true, false);
  }
  
  /**
   * <p>Sets the kernel density estimator object.</p>
   * 
   * <p>Note: only one histogram/kde object per plot can be added, 
   * no repeated objects are allowed.</p>
   * 
   * @param kde kernel density estimator object
   * @param index plot index (histogram's index)
   * @param visible is the kde visible?
   * @param repaint repaints the plot?
   * @see KernelDensityEstimator
   */
  public void setKDE(
      KernelDensityEstimator kde, int index, boolean visible, boolean repaint) {
    if(kde != null) {
      // Only mHistograms is checked because all three vectors share one length.
      if(index >= mHistograms.size()) {
        mHistograms.setSize(index + 1);
        mKdes.setSize(index + 1);
        mVisible.setSize(index + 1);
      }
      // This replaces any KDE in this slot and keeps the histogram at the same index.
      mKdes.set(index, kde);
      setPlotVisible(index, visible, repaint);
      updatePlotSelectPanel();
      updateActivePlotInfo();
    }
  }
  
  /**
   * <p>Sets the kernel density estimator object without repainting the plot.</p>
   * 
   * <p>Note: only one histogram/kde object per plot can be added, 
   * no repeated objects are allowed.</p>
   * 
   * @param kde kernel density estimator object
   * @param index plot index (histogram's index)
   * @param visible is the kde visible?
   * @see KernelDensityEstimator
   */
  public void setKDE(KernelDensityEstimator kde, int index, boolean visible) {
    setKDE(kde, index, visible, false);
  }
  
  /**
   * <p>Sets the kernel density estimator object, sets default options.</p>
   * 
   * <p>Note: only one histogram/kde object per plot can be added, 
   * no repeated objects are allowed.</p>
   * 
   * @param kde kernel density estimator object
   * @param index plot index (histogram's index)
   * @see KernelDensityEstimator
   */
  public void setKDE(KernelDensityEstimator kde, int index) {
    setKDE(kde, index, true, false);
  }
  
  /**
   * Sets histogram plot/plots visible/hidden.
   * 
   * @param visible are histograms visible?
   * @param repaint repaints the plot?
   */
  private void setHistogramsVisible(boolean visible, boolean repaint) {
    
    // A histogram is drawn only when its slot is visible, the requested flag is true and the
    // histogram panel is enabled.
    boolean histogramVisible = false;
    boolean kdeVisible = false;
    
    // processes all the plots in the plot set
    for(int i = 0; i < mHistograms.size(); i++) {
      
      // sets plot visibility
      histogramVisible = Boolean.TRUE.equals(mVisible.get(i)) && visible &&
          mHistogramPanel.isEnabled();
      // KDE visibility ignores the requested flag, so toggling histograms leaves the KDE curves as
      // they were.
      kdeVisible = Boolean.TRUE.equals(mVisible.get(i)) && mKdePanel.isEnabled();
      // Each slot is pushed with repaint off, so ranges and drawing are redone once after the loop
      // rather than per plot.
      mPlotPanel.setHistogram(
          histogramVisible ? mHistograms.get(i) : null, 
          kdeVisible ? mKdes.get(i) : null, i, 
          false);
    }
    
    if(repaint) {
      
      // repaints plot
      mPlotPanel.updateRanges();
      mPlotPanel.updatePlot();
    }
  }
  
  /**
   * Sets kernel density estimator plot/plots visible/hidden.
   * 
   * @param visible are KDEs visible?
   * @param repaint repaints the plot?
   */
  private void setKdesVisible(boolean visible, boolean repaint) {

    boolean histogramVisible = false;
    boolean kdeVisible = false;
    // -1 means the value has not yet been read from the panel.
    int bandwidthEstimation = -1;   // bandwidth estimation method
    int kernelType = -1;            // kernel type 
    double bandwidth = -1;          // bandwidth for a freeze bandwidth estimation method

    // was already KDE calculated?
    if(visible && !mKdes.isEmpty() && mKdes.get(0) == null) {
      
      // gets parameters from the panel
      bandwidthEstimation = mKdePanel.getBandwidthEstimation();
      // Only slot 0 is checked. An empty slot 0 is taken to mean no KDE has been built, and every
      // slot is then recreated from the panel settings.
      kernelType = mKdePanel.getKernelType();
      bandwidth = mKdePanel.getBandwidth();
      
      // there is no current kernel density estimates info,
      // generates kernel density estimates info via the 
      // histogram update worker
      for(int i = 0; i < mKdes.size(); i++) {
        // an empty slot has no values to estimate from
        if(mHistograms.get(i) == null) {
          continue;
        }
        // estimation method 2 uses the bandwidth given in the panel
        if(bandwidthEstimation == KernelDensityEstimator.BANDWIDTH_FIXED) {
          // The constructor overload is chosen by argument type: method 2 passes the double
          // bandwidth from the panel, and other methods pass the int method code.
          mKdes.set(i, 
              new KernelDensityEstimator(bandwidth, 100, kernelType));
        } else {
          mKdes.set(i, 
              new KernelDensityEstimator(bandwidthEstimation, 100, kernelType));
        }
      }
      // Only KDEs are recomputed. This branch does not call setHistogram on the plot panel or
      // repaint.
      startUpdateWorker(false, true);
      
    } else {
    
      // processes all the plots in the plot set
      for(int i = 0; i < mKdes.size(); i++) {
        
        // sets plot visibility
        histogramVisible = Boolean.TRUE.equals(mVisible.get(i)) && mHistogramPanel.isEnabled(); 
        // This mirrors setHistogramsVisible: histogram visibility is recomputed from the slot flag
        // and its panel only.
        kdeVisible = Boolean.TRUE.equals(mVisible.get(i)) && visible && mKdePanel.isEnabled();
        mPlotPanel.setHistogram(
            histogramVisible ? mHistograms.get(i) : null, 
            kdeVisible ? mKdes.get(i) : null, i, 
            false);
      }
      
      if(repaint) {
        
        // repaints plot
        mPlotPanel.updateRanges();
        mPlotPanel.updatePlot();
      }
    }
  }
  
  /**
   * Sets plot visibility.
   * 
   * @param index plot index (histograms index)
   * @param visible is the histogram visible?
   * @param repaint repaints the plot?
   */
  private void setPlotVisible(int index, boolean visible, boolean repaint) {
    boolean histogramVisible = false;
    boolean kdeVisible = false;
    // The slot flag is stored even when a disabled panel hides the plot, so re-enabling that panel
    // brings the plot back.
    mVisible.set(index, new Boolean(visible));
    histogramVisible = visible && mHistogramPanel.isEnabled(); 
    kdeVisible = visible && mKdePanel.isEnabled();
    // Passing null for either part hides it for this slot.
    mPlotPanel.setHistogram(
        histogramVisible ? mHistograms.get(index) : null, 
        kdeVisible ? mKdes.get(index) : null, index, repaint);
    if(repaint) {
      mPlotPanel.updateRanges();
      mPlotPanel.updatePlot();
    }
  }
  
  /**
   * Sets histogram normalization.
   * 
   * @param normalized are histograms normalized?
   * @see Histogram
   */
  private void normalizeHistograms(boolean normalized) {
    for(int i = 0; i < mHistograms.size(); i++) {
      if(mHistograms.get(i) != null) {
        // Slots without a histogram are skipped. Normalizing changes the y scale, so ranges are
        // recomputed afterwards.
        mHistograms.get(i).setNormalized(normalized);
      }
    }
    mPlotPanel.updateRanges();
    mPlotPanel.updatePlot();
  }
  
  /**
   * Sets histogram's parameters and starts update worker.
   * 
   * @see Histogram
   */
  private void setHistogramParams() {
    Histogram histogram = null;
    int binsCount = -1;
    double binWidth = -1;
    
    // sets parameters
    binsCount = mHistogramPanel.getBinsCount();
    for(int i = 0; i < mHistograms.size(); i++) {
      if((histogram = mHistograms.get(i)) != null) {

        // applies settings
        histogram.setBinsCount(binsCount, false);
        
        // flags that histogram needs an update
        histogram.setNeedUpdate(true);
      }
    }
    
    // start the update worker
    startUpdateWorker(true, false);
  }
  
  /**
   * Sets kernel density estimator's parameters.
   * 
   * @see KernelDensityEstimator
   */
  private void setKdeParams() {
    KernelDensityEstimator kde = null;
    int bandwidthEstimation = -1;   // bandwidth estimation method
    int kernelType = -1;            // kernel type 
    double bandwidth = -1;          // bandwidth for a freeze bandwidth estimation method
    
    // sets parameters
    bandwidthEstimation = mKdePanel.getBandwidthEstimation();
    kernelType = mKdePanel.getKernelType();
    bandwidth = mKdePanel.getBandwidth();
    for(int i = 0; i < mKdes.size(); i++) {
      if((kde = mKdes.get(i)) != null) {

        // applies settings (estimation method 2 uses the panel's bandwidth)
        if(bandwidthEstimation == KernelDensityEstimator.BANDWIDTH_FIXED) {
          // Method 2 sets the bandwidth directly; any other method sets the estimation method
          // instead. The kernel type is applied in both cases.
          kde.setBandwidth(bandwidth);
        } else {
          kde.setBandwidthEstimation(bandwidthEstimation, false);
        }
        kde.setKernel(kernelType);
        
        // flags update
        kde.setNeedUpdate(true);
      }
    }
    
    // start the update worker
    startUpdateWorker(false, true);
  }
  
  /**
   * Starts the update worker, which updates
   * histograms and/or kde's.
   * 
   * @param updateHistograms should update all histograms?
   * @param updateKDEs should update all kde's?
   */
  private void startUpdateWorker(
      boolean updateHistograms, boolean updateKDEs) {
    
    // local vars.
    HistogramFrameWorker worker = null;
    
    // instantiates a new update worker
    worker = new HistogramFrameWorker(this, updateHistograms, updateKDEs);
    // The glass panel and status bar are prepared before start(), so the progress bar starts at 0
    // of 0 to 100 when the worker begins.
    worker.mGlassPanel.activate(true);
    worker.mStatusBar.setRange(0, 100);
    worker.mStatusBar.setStatus("Updating histogram...", 0);
    
    // starts the worker
    worker.start();
  }

  /**
   * Saves the selected histogram values.
   */
  @Override
  protected void saveValues() {
    
    // local vars.
    MScanJFileChooser fileChooser = null;
    Histogram histogram = null;
    
    // instantiates the file chooser
    fileChooser = new MScanJFileChooser(mConfig.mTxtDir);
    fileChooser.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));
    // Only a return of 0 proceeds. Any other result writes nothing and keeps the remembered
    // directory.
    if(fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
      // This saves the selected plot's histogram values. A slot holding only a KDE writes nothing.
      if((histogram = getHistogram(
          getSelectedSlot())) != null) {
        // The text directory is remembered only after saveData returns. On MIOException the
        // assignment is skipped and the error is shown instead.
        try {

          // saves data
          MathIO.saveData(histogram.getValues(), 
              fileChooser.getSelectedFileWithExt().getPath(), true);
          
          // sets text directory
          mConfig.mTxtDir = fileChooser.getSelectedFileWithExt().getParent();
          
        } catch (MIOException ioe) {
          JOptionPane.showInternalMessageDialog(
              mDesktop, ioe.getMessage(), 
              mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
        }
      }
    }
  }
  
  /**
   * Saves histogram into a tab-delimited file. Bins are exported as x-coordinates
   * and bins values as y-coordinates.
   */
  private void saveHistogram() {
    
    // local vars.
    MScanJFileChooser fileChooser = null;
    double[][] data = null;
    Histogram histogram = null;
    
    // processes selected histogram
    if((histogram = getHistogram(getSelectedSlot())) != null) {
    
      // instantiates the file chooser
      fileChooser = new MScanJFileChooser(mConfig.mTxtDir);
      fileChooser.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));
      if(fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
        
        // sets-up data array
        data = new double[2][];
        // Row 0 becomes the x-coordinates and row 1 the y-coordinates of the exported file.
        data[0] = histogram.getBins();
        data[1] = histogram.getHistogramValues();
        
        try {
          
          // saves data
          MathIO.saveData(
              data, fileChooser.getSelectedFileWithExt().getPath(), true);
          
          // sets text directory
          mConfig.mTxtDir = fileChooser.getSelectedFileWithExt().getParent();
          
        } catch (MIOException ioe) {
          JOptionPane.showInternalMessageDialog(
              mDesktop, ioe.getMessage(), 
              mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
        }
      }
    }
  }
  
  /**
   * Saves kernel density into a tab-delimited file. KDE is exported in a grid
   * format as x-coordinates and their KDE's values as the y-coordinates.
   */
  private void saveKDE() {
    
    // local vars.
    MScanJFileChooser fileChooser = null;
    double[][] data = null;
    KernelDensityEstimator kde = null;
    
    // processes selected kernel density estimator
    if((kde = getKDE(getSelectedSlot())) != null) {
    
      // instantiates the file chooser
      fileChooser = new MScanJFileChooser(mConfig.mTxtDir);
      fileChooser.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));
      if(fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
        
        // sets-up data array
        data = new double[2][];
        // Same two-row layout as saveHistogram: grid points as x and density values as y.
        data[0] = kde.getGridValues();
        data[1] = kde.getGridKde();
        
        try {
          
          // saves data
          MathIO.saveData(
              data, fileChooser.getSelectedFileWithExt().getPath(), true);
          
          // sets text directory
          mConfig.mTxtDir = fileChooser.getSelectedFileWithExt().getParent();
          
        } catch (MIOException ioe) {
          JOptionPane.showInternalMessageDialog(
              mDesktop, ioe.getMessage(), 
              mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
        }
      }
    }
  }
  
  /**
   * Updates plot select panel's GUI.
   */
  private void updatePlotSelectPanel() {
    
    // local vars.
    LinkedHashMap<Object, Color> plotsHash = new LinkedHashMap<Object, Color>();
    // Colors are picked by slot index modulo the palette length, so empty slots do not shift the
    // colors of the others. For example, with 8 colors slot 9 gets color 1.
    Color[] plotColors = null;
    
    // gets plot colors
    plotColors = mPlotPanel.getPlotColors();
    
    // creates a new hashmap for the plot selection panel
    plotsHash = new LinkedHashMap<Object, Color>();
    // The histogram id is the key when present, and the KDE id only when the slot has no
    // histogram. Empty slots are left out. Insertion order keeps slot order, and two slots with
    // equal ids collapse into one entry at the first position with the later color.
    for(int i = 0; i < mHistograms.size(); i++) {
      if(mHistograms.get(i) != null) {
        plotsHash.put(
            mHistograms.get(i).getId(), 
                plotColors[i % plotColors.length]);
      } else if(mKdes.get(i) != null) {
        plotsHash.put(
            mKdes.get(i).getId(), 
                plotColors[i % plotColors.length]);
      }
    }
    
    // passes the plots to the plot select panel
    mPlotSelectPanel.setPlots(plotsHash);
  }
  
  /**
   * Gets the slot of the plot chosen in the plot select panel, which lists only the slots that
   * hold a histogram or a KDE. For example, with slot 1 empty the second entry is slot 2.
   * 
   * @return slot index, or -1 when no plot is selected
   */
  private int getSelectedSlot() {
    int selected = mPlotSelectPanel.getSelectedPlot();
    for(int i = 0; i < mHistograms.size(); i++) {
      if((mHistograms.get(i) != null || mKdes.get(i) != null) && selected-- == 0) {
        return i;
      }
    }
    return -1;
  }
  
  /**
   * Updates the panels with active plot information.
   */
  private void updateActivePlotInfo() {
    int activePlotIndex = -1;
    Histogram activeHistogram = null;
    KernelDensityEstimator activeKde = null;
    
    // Nothing is updated when no plot is selected (-1) or when the selected slot is empty.
    if((activePlotIndex = 
        getSelectedSlot()) != -1 &&
            (mHistograms.get(activePlotIndex) != null ||
                mKdes.get(activePlotIndex) != null)) {
      
      // sets the visibility of the selected plot in the select panel
      mPlotSelectPanel.setPlotVisible(mVisible.get(activePlotIndex), false);
      
      // sets histogram panel
      if((activeHistogram = mHistograms.get(activePlotIndex)) != null) {
        // The panels show the active plot's settings, so later edits start from them. When a slot
        // lacks a histogram or KDE, that panel keeps its previous values.
        mHistogramPanel.setBinsCount(
            activeHistogram.getBinsCount());
        mHistogramPanel.setBinsCountEstimation(
            activeHistogram.getBinsCountEstimation());
        mHistogramPanel.setNormalized(
            activeHistogram.isNormalized());
      }
      
      // sets kde panel
      if((activeKde = mKdes.get(activePlotIndex)) != null) {
        mKdePanel.setBandwidth(
            activeKde.getBandwidth());
        mKdePanel.setBandwidthEstimation(
            activeKde.getBandwidthEstimation());
        mKdePanel.setKernel(
            activeKde.getKernel().getType());
      }
      
      // sets histogram statistics
      mMinEdit.setText(String.valueOf(MathFun.toPrecision(
          (activeHistogram != null) ? activeHistogram.mMinValue : activeKde.mMinValue, 5)));
      // The caret is moved to 0 so long numbers show their leading digits in the 70-pixel field.
      mMinEdit.setCaretPosition(0);
      mMaxEdit.setText(String.valueOf(MathFun.toPrecision(
          (activeHistogram != null) ? activeHistogram.mMaxValue : activeKde.mMaxValue, 5)));
      mMaxEdit.setCaretPosition(0);
      mMeanEdit.setText(String.valueOf(MathFun.toPrecision(
          (activeHistogram != null) ? activeHistogram.mMean : activeKde.mMean, 5)));
      mMeanEdit.setCaretPosition(0);
      mMedianEdit.setText(String.valueOf(MathFun.toPrecision(
          (activeHistogram != null) ? activeHistogram.mMedian : activeKde.mMedian, 5)));
      mMedianEdit.setCaretPosition(0);
      mSdEdit.setText(String.valueOf(MathFun.toPrecision(
          (activeHistogram != null) ? activeHistogram.mSd : activeKde.mSd, 5)));
      mSdEdit.setCaretPosition(0);
      mMadEdit.setText(String.valueOf(MathFun.toPrecision(
          (activeHistogram != null) ? activeHistogram.mMad : activeKde.mMad, 5)));
      mMadEdit.setCaretPosition(0);
    }
  }
  
  /**
   * Designs GUI of the frame.
   */
  private void doGui() {
    JPanel subpanel = null;
    JLabel label = null;
    // The plot sits on the left and the controls are stacked in a column on the right.
    JPanel mainPanel = MScanGuiTools.createBoxLayoutXPanel();
    getContentPane().add(mainPanel);
    JPanel plotPanel = MScanGuiTools.createBoxLayoutYPanel("Plot:");
    mainPanel.add(plotPanel);
    
    // plot (placed into scroll panel)
    mPlotPanel = new HistogramPlotPanel();
    plotPanel.add(new JScrollPane(mPlotPanel));
    
    JPanel controlPanel = MScanGuiTools.createBoxLayoutYPanel();
    mainPanel.add(controlPanel);
    
    // plot select panel
    mPlotSelectPanel = new MScanPlotSelectPanel(205);
    mPlotSelectPanel.addPanelListener(this);
    controlPanel.add(mPlotSelectPanel);
    
    // histogram panel
    mHistogramPanel = new HistogramPanel(205, true);
    mHistogramPanel.addPanelListener(this);
    controlPanel.add(mHistogramPanel);
    
    // kde panel
    mKdePanel = new KernelDensityPanel(205, false);
    mKdePanel.addPanelListener(this);
    controlPanel.add(mKdePanel);
    
    // statistics panel
    JPanel statsPanel = MScanGuiTools.createBoxLayoutYPanel("Statistics:");
    controlPanel.add(statsPanel);
    
    // minimum value
    statsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(205, 25));
    // Each statistics row is 205 wide: a 5-pixel strut, a 125-pixel label and a 70-pixel field
    // take 200 of it.
    subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
    MScanGuiTools.setSize(label = new JLabel("Minimum value:"), 125, 20);
    subpanel.add(label);
    mMinEdit = new JTextField();
    MScanGuiTools.setSize(mMinEdit, 70, 20);
    subpanel.add(mMinEdit);
    
    statsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(205, 25));
    subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
    MScanGuiTools.setSize(label = new JLabel("Maximum value:"), 125, 20);
    subpanel.add(label);
    mMaxEdit = new JTextField();
    MScanGuiTools.setSize(mMaxEdit, 70, 20);
    subpanel.add(mMaxEdit);
    
    statsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(205, 25));
    subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
    MScanGuiTools.setSize(label = new JLabel("Mean value:"), 125, 20);
    subpanel.add(label);
    mMeanEdit = new JTextField();
    MScanGuiTools.setSize(mMeanEdit, 70, 20);
    subpanel.add(mMeanEdit);
    
    statsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(205, 25));
    subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
    MScanGuiTools.setSize(label = new JLabel("Median value:"), 125, 20);
    subpanel.add(label);
    mMedianEdit = new JTextField();
    MScanGuiTools.setSize(mMedianEdit, 70, 20);
    subpanel.add(mMedianEdit);
    
    statsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(205, 25));
    subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
    MScanGuiTools.setSize(label = new JLabel("Standard deviation:"), 125, 20);
    subpanel.add(label);
    mSdEdit = new JTextField();
    MScanGuiTools.setSize(mSdEdit, 70, 20);
    subpanel.add(mSdEdit);
    
    statsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(205, 25));
    subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
    MScanGuiTools.setSize(label = new JLabel("Median abs. deviation:"), 125, 20);
    subpanel.add(label);
    mMadEdit = new JTextField();
    MScanGuiTools.setSize(mMadEdit, 70, 20);
    subpanel.add(mMadEdit);
    
    controlPanel.add(Box.createVerticalGlue());
    
    // getDefaultPopupMenu dereferences getPlot(), so the popup is set up only after mPlotPanel is
    // created.
    setPopupMenu();
    
    // frame settings
    setFrame(true, 0, 0);
  }

  /**
   * Gets default popup menu instance.
   */
  @Override
  protected JPopupMenu getDefaultPopupMenu() {
    
    // local vars.
    JPopupMenu popupMenu = null;
    JMenuItem menuItem = null;
    JMenu menu = null;
    
    popupMenu = new JPopupMenu();
    menu = new JMenu("Zoom...");
    menu.setIcon(ImageTools.getImageIcon("zoom"));
    // Zoomability is read once when the menu is built and is not refreshed later.
    menu.setEnabled(getPlot().isZoomable());
    popupMenu.add(menu);
    
    menuItem = new JMenuItem("Zoom in", ImageTools.getImageIcon("zoomin"));
    menuItem.setActionCommand("plot_zoom_in");
    menuItem.addActionListener(this);
    menu.add(menuItem);
    
    menuItem = new JMenuItem("Zoom out", ImageTools.getImageIcon("zoomout"));
    menuItem.setActionCommand("plot_zoom_out");
    menuItem.addActionListener(this);
    menu.add(menuItem);
    
    menu.addSeparator();
    
    menuItem = new JMenuItem("Reset zoom", ImageTools.getImageIcon("zoomout_full"));
    menuItem.setActionCommand("plot_zoom_reset");
    menuItem.addActionListener(this);
    menu.add(menuItem);
    
    menu = new JMenu("Save...");
    menu.setIcon(ImageTools.getImageIcon("save"));
    
    popupMenu.add(menu);
    
    menuItem = new JMenuItem("Save values");
    menuItem.setActionCommand("plot_save_values");
    menuItem.addActionListener(this);
    menu.add(menuItem);
    
    menuItem = new JMenuItem("Save histogram");
    // These action command strings must match the ones tested in actionPerformed.
    // "plot_save_values" is not among them and reaches the superclass.
    menuItem.setActionCommand("plot_save_histogram");
    menuItem.addActionListener(this);
    menu.add(menuItem);
    
    menuItem = new JMenuItem("Save KDE");
    menuItem.setActionCommand("plot_save_kde");
    menuItem.addActionListener(this);
    menu.add(menuItem);
    
    menu.addSeparator();
    
    menuItem = new JMenuItem("Save image");
    menuItem.setActionCommand("plot_save_image");
    menuItem.addActionListener(this);
    menu.add(menuItem);
    
    popupMenu.addSeparator();
    
    // With no action command set, Swing reports the item text "Close" as the command.
    menuItem = new JMenuItem("Close", ImageTools.getImageIcon("close"));
    menuItem.addActionListener(this);
    popupMenu.add(menuItem);
    
    return popupMenu;
  }
  
  /**
   * Updates frame's look and feel.
   */
  @Override
  public void updateLookAndFeel() {
    SwingUtilities.updateComponentTreeUI(this);
    // pack runs after the tree update because component sizes can change with the new look and
    // feel.
    pack();
  }
  
  /**
   * Required by MScanIntPlotFrame abstract class.
   */
  @Override
  public void updateIndex() {}
}
