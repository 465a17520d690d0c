/*
 * Edits an MsMsSpectrumProcessingConfig. The two combos map their selected index directly to the
 * config's integer codes, and the number edits hold the window width, the fragment m/z tolerance
 * and the peak depth. setConfig pushes every field into the controls, and getConfig builds a new
 * config from them. getConfig copies the peak-depth fields only when the panel was built with peak
 * depth optimization, and the row holding those fields is hidden otherwise. The peak count edit
 * and its label start disabled, and no code in this class enables them.
 */
package ixvevo.ms.msms.ui;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

/**
 * MS/MS peak picking config panel.
 * 
 */
public class MsMsSpectrumProcessingPanel extends MScanPanel
{
  private static final int MIN_WIDTH = 150;
  // GUI
  private JComboBox mPeakPickingCombo = null;
  private JComboBox mPeakDepthCombo = null;
  private MScanNumberEdit mPeakDepthEdit = null;
  private MScanNumberEdit mWindowEdit = null;
  private MScanNumberEdit mTolEdit = null;
  /**
   * This flag is set once in doGui. It decides whether the second row is visible and whether
   * getConfig reads the peak-depth controls.
   */
  private boolean mWithPeakDepthOptim = false;

  /**
   * Class constructor.
   */
  public MsMsSpectrumProcessingPanel(int panelWidth, boolean withPeakDepthOptim)
  {
    // Super
    super(Math.max(panelWidth, MsMsSpectrumProcessingPanel.MIN_WIDTH));
    // Do GUI
    this.doGui(withPeakDepthOptim);
  }

  /******************************************************************************************************************/
  /*                                                 METHODS                                                        */
  /******************************************************************************************************************/
  /**
   * Sets the spectrum processing config
   * 
   * @param config spectrum processing config
   */
  public void setConfig(MsMsSpectrumProcessingConfig config)
  {
    // The config codes are used directly as combo indices. A code outside the names array makes
    // JComboBox throw IllegalArgumentException. The call also fires this panel's action listener.
    this.mPeakPickingCombo.setSelectedIndex(config.getPeakPicking());
    this.mWindowEdit.setValue(config.getWindow());
    this.mTolEdit.setValue(config.getFragmentMMD());
    // The peak-depth controls are filled even when their row is hidden.
    this.mPeakDepthEdit.setValue(config.getPeakDepth());
    this.mPeakDepthCombo.setSelectedIndex(config.getPeakDepthOptimization());
  }

  /**
   * Returns the spectrum processing config
   * 
   * @return spectrum processing config
   */
  public MsMsSpectrumProcessingConfig getConfig()
  {
    MsMsSpectrumProcessingConfig config = new MsMsSpectrumProcessingConfig();
    config.setPeakPicking(this.mPeakPickingCombo.getSelectedIndex());
    config.setWindow(this.mWindowEdit.getValue());
    config.setFragmentMMD(this.mTolEdit.getValue());
    // Without the option, the peak depth and optimization stay at whatever the new config object
    // starts with.
    if (this.mWithPeakDepthOptim)
    {
      // The cast truncates any fraction, so 10.7 becomes 10.
      config.setPeakDepth((int)this.mPeakDepthEdit.getValue());
      config.setPeakDepthOptimization(this.mPeakDepthCombo.getSelectedIndex());
    }
    return config;
  }

  /******************************************************************************************************************/
  /*                                                    GUI                                                         */
  /******************************************************************************************************************/
  /**
   * Initializes GUI controls.
   */
  private void doGui(boolean withPeakDepthOptim)
  {
    JPanel subpanel = null;
    JLabel label = null;
    this.mWithPeakDepthOptim = withPeakDepthOptim;

    JPanel listPanel = MScanGuiTools.createBoxLayoutYPanel("Peak picking:");
    this.add(listPanel);
    // Peak picking
    listPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(this.mPanelWidth, 25));
    subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
    subpanel.add(label = new JLabel("Peak picking range:"));
    MScanGuiTools.setSize(label, 140, 20);
    // The combo is built from the config's own names array, so the selected index equals the
    // config code that setConfig and getConfig exchange.
    this.mPeakPickingCombo = new JComboBox<String>(MsMsSpectrumProcessingConfig.getPeakPickingNames());
    this.mPeakPickingCombo.addActionListener(this);
    MScanGuiTools.setSize(this.mPeakPickingCombo, 120, 20);
    subpanel.add(this.mPeakPickingCombo);
    subpanel.add(Box.createRigidArea(new Dimension(15, 20)));
    subpanel.add(label = new JLabel("Window width:"));
    MScanGuiTools.setSize(label, 100, 20);
    this.mWindowEdit = new MScanNumberEdit((byte) 0, 100.0, 0.0, Double.POSITIVE_INFINITY);
    MScanGuiTools.setSize(this.mWindowEdit, 60, 20);
    subpanel.add(this.mWindowEdit);
    subpanel.add(Box.createRigidArea(new Dimension(15, 20)));
    subpanel.add(label = new JLabel("m/z tollerance:"));
    MScanGuiTools.setSize(label, 100, 20);
    this.mTolEdit = new MScanNumberEdit((byte) 0, 0.02, 0.0, Double.POSITIVE_INFINITY);
    MScanGuiTools.setSize(this.mTolEdit, 60, 20);
    subpanel.add(this.mTolEdit);
    // Peak depth optimization
    listPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(this.mPanelWidth, 25));
    subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
    subpanel.add(label = new JLabel("Peak depth optimization:"));
    MScanGuiTools.setSize(label, 140, 20);
    this.mPeakDepthCombo = new JComboBox<String>(MsMsSpectrumProcessingConfig.getPeakDepthOptimNames());
    this.mPeakDepthCombo.addActionListener(this);
    MScanGuiTools.setSize(this.mPeakDepthCombo, 120, 20);
    subpanel.add(this.mPeakDepthCombo);
    subpanel.add(Box.createRigidArea(new Dimension(15, 20)));
    subpanel.add(label = new JLabel("# of peaks:"));
    MScanGuiTools.setSize(label, 100, 20);
    // The label and the edit are disabled and are never enabled in this class. They can still
    // receive values through setConfig.
    label.setEnabled(false);
    this.mPeakDepthEdit = new MScanNumberEdit((byte) 1, 10.0, 0.0, Double.POSITIVE_INFINITY);
    MScanGuiTools.setSize(this.mPeakDepthEdit, 60, 20);
    subpanel.add(this.mPeakDepthEdit);
    this.mPeakDepthEdit.setEnabled(false);
    // Only this second row is hidden. Its controls exist either way, so setConfig can always write
    // to them.
    subpanel.setVisible(withPeakDepthOptim);
  }
}
