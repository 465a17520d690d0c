/*
 * Shows an iTRAQ scatter plot for one sample, with log10 normalised values of the reference class
 * on x and those of a chosen class on y. The constructor builds the sample and class combo boxes,
 * draws the first plot and sets up the frame. Choosing an entry in either combo stores its index
 * and redraws through setPlot. mValues holds one double[][] per sample, in the same order as
 * mSamples, with one row per class. setPlot reads the normalisation coefficients from the frame's
 * own iTraqConfig after calling iTraqTools.getITraqNormCoeffs on it.
 */
package apps.mascotscan.plots;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.ms.quantitation.itraq.iTraqTools;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.plots.MScanIntGenericPlotFrame;

public final class iTraqPlotFrame extends MScanIntGenericPlotFrame
{
  private iTraqConfig mITraqConfig = null;

  private Vector mValues = null;
  private Sample[] mSamples = null;
  private int mSampleIndex = 0;
  private int mClassIndex = 0;
  private int mReferenceIndex = 0;

  private JComboBox mSampleCombo = null;
  private JComboBox mClassCombo = null;



  public iTraqPlotFrame(MScanDesktop desktop, iTraqConfig config, Vector values, Sample[] samples)
  {
    super(desktop, "iTRAQ plot");

    // The frame keeps its own config object, built from the one passed in, for computing
    // coefficients.
    mITraqConfig = new iTraqConfig(config);
    mValues = values;
    mSamples = samples;

    // Both indices start at 0, so the first plot shows sample 0 and class 0 against the reference.
    doGui();
    setPlot();
    setFrame();
  }



  public void actionPerformed(ActionEvent evt)
  {
    // Both checks run on every event, but only the combo that fired changes its index.
    if (evt.getSource() == mClassCombo)
    {
      mClassIndex = mClassCombo.getSelectedIndex();
      setPlot();
    }


    if (evt.getSource() == mSampleCombo)
    {
      mSampleIndex = mSampleCombo.getSelectedIndex();
      setPlot();
    }

    // Every event is passed on to the superclass afterwards, so the controls it handles keep
    // working.
    super.actionPerformed(evt);
  }



  private void setPlot()
  {
    Sample sample = null;
    double[][] values = null;
    double[][] plotValues = null;
    Vector sampleValuesList = null;
    double[][] sampleValues = null;
    int counter = 0;


    // The reference class is read again from the config on each redraw.
    mReferenceIndex = mITraqConfig.mReferenceClass;

    if (mValues != null)
    {
      sample = mSamples[mSampleIndex];
      values = (double[][])mValues.get(mSampleIndex);

      // Coefficients are computed for the current sample before mNormCoeffs[0] is read below for
      // each class.
      iTraqTools.getITraqNormCoeffs(values, mITraqConfig, 0);

      // A sample with no value columns leaves the previous plot on screen.
      if (values[0].length != 0)
      {
        plotValues = new double[2][values[0].length];

        for (int i=0; i < values[0].length; i++)
        {
          // Each value is scaled by its class coefficient, then log10 is taken. For example,
          // coefficient 2 and value 50 give log10(100) = 2. A zero product gives negative
          // infinity.
          plotValues[0][i] = Math.log10(mITraqConfig.mNormCoeffs[0][mReferenceIndex] * values[mReferenceIndex][i]);
          plotValues[1][i] = Math.log10(mITraqConfig.mNormCoeffs[0][mClassIndex] * values[mClassIndex][i]);
        }

        // Old plottables are cleared, so each redraw shows only the current sample and class.
        getPlot().resetPlottables();
        getPlot().addScatterPlot(plotValues[0], plotValues[1], "Points", Color.blue, Color.black, true);
        // The line is drawn from constant arguments and does not depend on plotValues.
        getPlot().addLinePlot(new double[]{1,4},1,0,"Regression line",Color.black,true);
        getPlot().updatePlot();
      }
    }
  }



  private void doGui()
  {
    JPanel controlPanel = new JPanel();
    BoxLayout box = new BoxLayout(controlPanel, BoxLayout.Y_AXIS);
    controlPanel.setLayout(box);
    controlPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),""));
    mMainPanel.add(controlPanel);

      JPanel subpanel = new JPanel();
      box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
      subpanel.setLayout(box);

        JLabel label = new JLabel("Sample:");
        label.setMinimumSize(new Dimension(70,20));
        label.setPreferredSize(new Dimension(70,20));
        label.setMaximumSize(new Dimension(70,20));
        subpanel.add(label);

        // The combo order matches mSamples, so the selected index maps directly to mSamples and
        // mValues.
        String[] sampleNames = new String[mSamples.length];
        for (int i=0; i < mSamples.length; i++)
          sampleNames[i] = mSamples[i].getName();

        mSampleCombo = new JComboBox(sampleNames);
        mSampleCombo.setMaximumSize(new Dimension(160,20));
        mSampleCombo.setMinimumSize(new Dimension(160,20));
        mSampleCombo.setPreferredSize(new Dimension(160,20));
        mSampleCombo.addActionListener(this);
        subpanel.add(mSampleCombo);
        subpanel.add(Box.createRigidArea(new Dimension(5,25)));

        label = new JLabel("Class:");
        label.setMinimumSize(new Dimension(80,20));
        label.setPreferredSize(new Dimension(80,20));
        label.setMaximumSize(new Dimension(80,20));
        subpanel.add(label);

        // Each entry reads "class/reference". The reference class is listed too, and choosing it
        // plots the reference against itself.
        String[] classNames = new String[mITraqConfig.mClassesCount];
        int counter = 0;
        for (int i=0; i < mITraqConfig.mClassesCount; i++)
          classNames[counter++] = mITraqConfig.mClassNames.get(i)+"/"+mITraqConfig.mClassNames.get(mITraqConfig.mReferenceClass);

        mClassCombo = new JComboBox(classNames);
        mClassCombo.setMaximumSize(new Dimension(160,20));
        mClassCombo.setMinimumSize(new Dimension(160,20));
        mClassCombo.setPreferredSize(new Dimension(160,20));
        mClassCombo.addActionListener(this);
        subpanel.add(mClassCombo);
      subpanel.setPreferredSize(new Dimension(550,25));
      subpanel.setMinimumSize(new Dimension(550,25));
      subpanel.setMaximumSize(new Dimension(550,25));
      controlPanel.add(subpanel);
  }
}
