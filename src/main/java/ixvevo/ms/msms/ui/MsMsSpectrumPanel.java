/*
 * Draws an MS/MS spectrum as vertical stick lines, overlaid with iTRAQ reporter peaks and matched
 * model peaks, on either a relative or an absolute intensity axis. setSpectrum and setRelativePlot
 * store state and then call updatePlot. plotImage sets the box and axis labels, rebuilds the
 * plottable list in plotSpectrum and draws the axes. Each call to plotSpectrum recomputes the y
 * range from the highest intensity inside the current x range, so zooming in m/z rescales all
 * heights, including the overlays, which share the spectrum's scale factor.
 */
package ixvevo.ms.msms.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Vector;

import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.plots.MScanLine;
import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanTextLabel;

/**
 * MS/MS Spectrum plotting panel.
 * 
 */
public final class MsMsSpectrumPanel extends MScanPlotArea
{
  /**
   * This is the m/z range applied when the spectrum is cleared with null.
   */
  private static final float RANGE_MIN = 100.0f;
  private static final float RANGE_MAX = 1500.0f;
  public static final int PLOT_WIDTH = 620;
  public static final int PLOT_HEIGHT = 370;
  private MsMsSpectrum mSpectrum = null;
  /**
   * Entry i is drawn in iTraqConfig.ITRAQ_COLORS[i], so this list must not be longer than that
   * color table. Null entries are skipped.
   */
  private Vector<MsMsIonPeak> mItraqPeaks = null;
  private Vector<MsMsIonPeak> mMatchedPeaks = null;
  private boolean mPlotRelative = true;
  private boolean mPlotModelPeaks = true;
  private boolean mPlotITraqPeaks = true;

  /**
   * Class constructor.
   */
  public MsMsSpectrumPanel()
  {
    // Super
    super(MsMsSpectrumPanel.PLOT_WIDTH, MsMsSpectrumPanel.PLOT_HEIGHT, true);
    // This gives an initial y range for the empty plot, before any spectrum sets its own range.
    this.setRangeY(0.0, 100.0);
    this.setZoomable(true, false, true);
    this.resetZoomLevel();
    this.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
    this.setCursorCoordinatesVisible(true);

    this.updatePlot();
  }

  /******************************************************************************************************************/
  /*                                                  PLOTING                                                       */
  /******************************************************************************************************************/
  public void plotImage(Graphics2D g2d)
  {
    this.setBox(true);
    this.setLabelX("m/z");
    this.setLabelY(this.mPlotRelative ? "Relative intensity [%]" : "Intensity");
    // Plot spectrum
    this.plotSpectrum(g2d);
    // Set axes
    this.plotAxes(g2d);
  }

  /******************************************************************************************************************/
  /*                                                  METHODS                                                       */
  /******************************************************************************************************************/
  /**
   * Sets the MS/MS spectrum to plot.
   * 
   * @param spectrum MS/MS spectrum
   * @param mzRange plot m/z range
   * @param matchedPeaks matched peaks
   * @param itraqPeaks iTRAQ peaks
   */
  public void setSpectrum(MsMsSpectrum spectrum, double[] mzRange, Vector<MsMsIonPeak> matchedPeaks, Vector<MsMsIonPeak> itraqPeaks)
  {
    // The spectrum is stored even when it is null, and a null spectrum makes plotSpectrum draw
    // nothing.
    this.mSpectrum = spectrum;
    if(this.mSpectrum != null) // Set spectrum
    {
      // The caller supplies the m/z range, and the zoom is reset so that the new range shows in
      // full.
      this.setRangeX(mzRange);
      this.resetZoomLevel();
      this.mItraqPeaks = itraqPeaks;
      this.mMatchedPeaks = matchedPeaks;
    }
    else // Clear plot
    {
      // Clearing resets only the x range. The old iTRAQ and matched peak lists stay referenced,
      // but they are not drawn while the spectrum is null.
      this.setRangeX(MsMsSpectrumPanel.RANGE_MIN, MsMsSpectrumPanel.RANGE_MAX);
    }
    this.updatePlot();
  }

  /**
   * Sets the relative plot option.
   * 
   * @param plotRelative TRUE for relative plot, FALSE absolute plot
   */
  public void setRelativePlot(boolean plotRelative)
  {
    this.mPlotRelative = plotRelative;
    this.updatePlot();
  }

  /******************************************************************************************************************/
  /*                                                  PLOTTING                                                      */
  /******************************************************************************************************************/
  /**
   * Plots the spectrum.
   * 
   * @param g2d graphic context
   */
  private void plotSpectrum(Graphics2D g2d)
  {
    MScanLine line = null;
    MScanTextLabel label = null;
    MsMsIonPeak peak = null;
    double mz = -1.0;
    double scale = -1.0;
    double maxValue = -1.0;
    // Plot spectrum
    for(this.mPlottables = new ArrayList<>(); this.mSpectrum != null;)
    {
      // The maximum is taken only within the visible m/z window, so the scaling follows zoom.
      maxValue = this.mSpectrum.getIntensityMax(this.mMinX, this.mMaxX);
      // Relative mode gives a 0 to 110 axis, which leaves 10 % headroom above 100 %. Absolute mode
      // uses 1.1 × max, so a max of 2500 gives 0 to 2750. The floor of 1.0 keeps the axis from
      // collapsing when the max is 0 or negative.
      this.setRangeY(0.0, Math.max((this.mPlotRelative ? 110.0 : 1.1 * maxValue), 1.0));
      // In relative mode, a max of 2500 gives a scale of 0.04, so a peak of 1250 is drawn at 50 %.
      scale = (this.mPlotRelative ? (100.0 / maxValue) : 1.0);

      // Plot spectrum
      for(int i = 0; i < this.mSpectrum.getPeaksCount(); i++)
      {
        mz = this.mSpectrum.getPeakMz(i);
        // Peaks outside the visible range are skipped, both here and for the overlays below.
        if((mz < this.mMinX) || (mz > this.mMaxX))
        {
          continue;
        }
        line = new MScanLine(this, mz, 0.0, mz, this.mSpectrum.getPeakIntensity(i) * scale);
        line.setFaceColor(Color.black);
        line.setLineWidth(1.0f);
        this.addPlottable(line, false);
      }

      // iTRAQ peaks
      if(this.mPlotITraqPeaks && (this.mItraqPeaks != null)) // Plot iTRAQ peaks
      {
        for(int i = 0; i < this.mItraqPeaks.size(); i++)
        {
          if(((peak = this.mItraqPeaks.get(i)) == null) || (peak.getMz() < this.mMinX) || (peak.getMz() > this.mMaxX))
          {
            continue;
          }
          // iTRAQ lines use the spectrum's scale and a wider line than the 1.0 used for the
          // spectrum itself.
          line = new MScanLine(this, peak.getMz(), 0.0, peak.getMz(), peak.getIntensity() * scale);
          line.setFaceColor(iTraqConfig.ITRAQ_COLORS[i]);
          line.setLineWidth(1.5f);
          this.addPlottable(line, false);
        }
      }
      // Model peaks
      if(this.mPlotModelPeaks && (this.mMatchedPeaks != null)) // Plot matched peaks
      {
        for(int i = 0; i < this.mMatchedPeaks.size(); i++)
        {
          if(((peak = this.mMatchedPeaks.get(i)) == null) || (peak.getMz() < this.mMinX) || (peak.getMz() > this.mMaxX))
          {
            continue;
          }
          line = new MScanLine(this, peak.getMz(), 0.0, peak.getMz(), peak.getIntensity() * scale);
          // A matched peak without its own color is drawn in black, and its label falls back to
          // gray.
          line.setFaceColor((peak.getColor() != null) ? peak.getColor() : Color.BLACK);
          line.setLineWidth(1.5f);
          this.addPlottable(line, false);
          // Peak label (precursor or singly charged basic ion)
          if((peak.getIonType() == 8) || (peak.isBasicIonType() && (peak.getCharge() == 1)))
          {
            label = new MScanTextLabel(this, peak.getLabel(), peak.getMz(), peak.getIntensity() * scale, true);
            label.setFaceColor((peak.getColor() != null) ? peak.getColor() : Color.GRAY);
            label.setAlpha(0.2f);
            label.setRound(true);
            this.addPlottable(label, false);
          }
        }
      }
      // The redraw below runs even when the list is empty, which clears the plot area.
      break;
    }
    // Redraw plot
    this.redrawPlottables(g2d);
  }
}
