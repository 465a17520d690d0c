package apps.mascotscan.plots;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ixvevo.math.MathFun;
import ixvevo.math.io.MIOException;
import ixvevo.math.io.MathIO;
import ixvevo.ms.mass.MassCalc;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.envelope.IsotopicDistribution;
import ixvevo.ms.mass.envelope.IsotopicEnvelope;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.plots.MScanPlotArea;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;
import ixvevo.ui.plots.MScanIntPlotFrame;
import ixvevo.ui.plots.MScanPlotPanel;
import ixvevo.ui.tables.MScanSimpleTable;
import ixvevo.ui.tables.MScanSimpleTablePanel;

/**
 * Internal frame with the isotopic distribution of a peptide (its sequence, variable PTMs and the
 * given fixed PTMs): the centroid peaks at the chosen charge, listed and drawn with the envelope
 * they give at the chosen resolution and peak shape.
 */
public final class IsotopicDistribFrame extends MScanIntPlotFrame
{
    /**
     * Peaks below this fraction of the highest one are left out.
     */
    private static final double PEAK_THRESHOLD = 0.001;
    /**
     * Pruning thresholds of the convolution.
     */
    private static final double PRUNING_THRESHOLD = 1.0e-8;
    /**
     * Points of the envelope.
     */
    private static final int ENVELOPE_POINTS = 1000;
    private static final String[] SHAPE_STR = {"Gauss", "Lorentz"};
    private static final String[] CHARGE_STR = {"+1", "+2", "+3", "+4", "+5"};

    private MsMsPeptideHit mPeptide = null;
    private boolean mRelative = true;

    /**
     * Distribution of the neutral peptide, the peaks above the threshold.
     */
    private IsotopicDistribution mIsoDistrib = null;

    /**
     * m/z and abundance of the peaks shown, for saving.
     */
    private double[][] mValues = null;

    private MScanPlotPanel mPlotPanel = null;
    private MScanSimpleTable mPeaksTable = null;
    private JComboBox<String> mChargeCombo = null;
    private JComboBox<String> mShapeCombo = null;
    private MScanNumberEdit mResolutionEdit = null;


    /**
     * Computes the distribution and shows the frame.
     *
     * @param desktop The desktop of the frame.
     * @param peptide The peptide: sequence and variable PTMs.
     * @param relative True to show the abundances relative to the highest peak (in %), false to
     *        show the probabilities of the peaks.
     * @param fixedPtms The fixed PTMs applied to the residues of the sequence; may be null.
     */
    public IsotopicDistribFrame(MScanDesktop desktop, MsMsPeptideHit peptide, boolean relative, PTM[] fixedPtms)
    {
        super(desktop, "Isotopic distribution: " + peptide.getSequence());

        MassCalc massCalc = null;
        IsotopicDistribution isoDistrib = null;

        mPeptide = peptide;
        mRelative = relative;

        massCalc = new MassCalc();
        if (fixedPtms != null)
            massCalc.setFixedMods(fixedPtms);
        if (mPeptide.isNA() || (isoDistrib = massCalc.getIsotopicDistribution(mPeptide.getSequence(), PRUNING_THRESHOLD,
                PRUNING_THRESHOLD, false)) == null || massCalc.getErrorsCount() != 0)
        {
            JOptionPane.showInternalMessageDialog(mDesktop, "Cannot compute the isotopic distribution of:\n" +
                    mPeptide.getSequence(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
            dispose();
            return;
        }
        mIsoDistrib = massCalc.getRelativeIsotopicDistribution(isoDistrib, PEAK_THRESHOLD, IsotopicDistribution.RELATIVE_NONE);

        doGui();
        setFrameIcon(MScanGuiTools.getImageIcon("chart"));
        setDistribution();
        setFrame();
        setPopupMenu();
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getSource() == mChargeCombo || evt.getSource() == mShapeCombo || evt.getSource() == mResolutionEdit)
            setDistribution();
        else
            super.actionPerformed(evt);
    }

    @Override
    public MScanPlotArea getPlot()
    {
        return mPlotPanel;
    }

    /**
     * Saves the m/z and abundance of the peaks shown.
     */
    @Override
    protected void saveValues()
    {
        MScanJFileChooser fileChooser = null;

        if (mValues != null)
        {
            fileChooser = new MScanJFileChooser(mConfig.mTxtDir);
            fileChooser.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));
            if (fileChooser.showSaveDialog(this) == javax.swing.JFileChooser.APPROVE_OPTION)
            {
                try
                {
                    MathIO.saveData(mValues, fileChooser.getSelectedFileWithExt().getPath(), true);
                    mConfig.mTxtDir = fileChooser.getSelectedFileWithExt().getParent();
                }
                catch (MIOException mioe)
                {
                    JOptionPane.showInternalMessageDialog(mDesktop, mioe.getMessage(), mParent.getAppName() + " error",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Fills the peaks table and draws the peaks and the envelope at the current charge,
     * resolution and peak shape.
     */
    private void setDistribution()
    {
        IsotopicEnvelope envelope = null;
        Vector<Object[]> data = null;
        double[] probs = null, mzs = null, envelopeMzs = null, envelopeValues = null;
        double maxProb = 0.0, scaling = 1.0;
        byte charge = (byte)(mChargeCombo.getSelectedIndex() + 1);
        int peaksCount = mIsoDistrib.length();

        probs = mIsoDistrib.getRelativeProbs(mRelative ? IsotopicDistribution.RELATIVE_MAX_PEAK : IsotopicDistribution.RELATIVE_NONE);
        mzs = new double[peaksCount];
        data = new Vector<Object[]>(peaksCount);
        mValues = new double[2][peaksCount];
        for (int i = 0; i < peaksCount; i++)
        {
            mzs[i] = mIsoDistrib.getMz(i, charge);
            if (mRelative)
                probs[i] *= 100.0;
            maxProb = Math.max(maxProb, probs[i]);
            mValues[0][i] = mzs[i];
            mValues[1][i] = probs[i];
            data.add(new String[] {"M+" + i, String.valueOf(MathFun.toPrecision(mzs[i], 5)),
                    String.valueOf(MathFun.toPrecision(probs[i], mRelative ? 2 : 5))});
        }
        mPeaksTable.setData(data);

        mPlotPanel.resetPlot();
        mPlotPanel.setLabelX("m/z");
        mPlotPanel.setLabelY(mRelative ? "Relative abundance (%)" : "Probability");
        // The envelope of the charged peptide, scaled to the highest peak
        envelope = new IsotopicEnvelope(mIsoDistrib, false, charge, mResolutionEdit.getValue(), 0,
                ENVELOPE_POINTS, mShapeCombo.getSelectedIndex(), -1, -1);
        envelopeMzs = new double[ENVELOPE_POINTS];
        envelopeValues = new double[ENVELOPE_POINTS];
        if (envelope.mEnvelopeMax > 0)
            scaling = maxProb / envelope.mEnvelopeMax;
        for (int i = 0; i < ENVELOPE_POINTS; i++)
        {
            envelopeMzs[i] = envelope.mMzMin + i * envelope.mMzStep;
            envelopeValues[i] = envelope.mEnvelope[i] * scaling;
        }
        mPlotPanel.addLinePlot(envelopeMzs, envelopeValues, "Envelope", false);
        mPlotPanel.addScatterPlot(mzs, probs, "Peaks");
        mPlotPanel.updatePlot();
    }

    /**
     * Creates the settings, plot and peaks table.
     */
    private void doGui()
    {
        JPanel settingsPanel = null, mainPanel = null, commandPanel = null;
        JLabel label = null;

        settingsPanel = MScanGuiTools.createBoxLayoutXPanel(500, 25);
        settingsPanel.add(Box.createRigidArea(new Dimension(5, 20)));
        settingsPanel.add(label = new JLabel("Charge:"));
        MScanGuiTools.setSize(label, 55, 20);
        mChargeCombo = new JComboBox<String>(CHARGE_STR);
        MScanGuiTools.setSize(mChargeCombo, 60, 20);
        // The charge of the first query of the peptide, if any
        mChargeCombo.setSelectedIndex((mPeptide.getQuery(0) != null && mPeptide.getQuery(0).getCharge() > 0 &&
                mPeptide.getQuery(0).getCharge() <= CHARGE_STR.length) ? mPeptide.getQuery(0).getCharge() - 1 : 0);
        mChargeCombo.addActionListener(this);
        settingsPanel.add(mChargeCombo);
        settingsPanel.add(Box.createRigidArea(new Dimension(10, 20)));
        settingsPanel.add(label = new JLabel("Resolution:"));
        MScanGuiTools.setSize(label, 75, 20);
        mResolutionEdit = new MScanNumberEdit((byte)1, 10000, 1, 10000000);
        MScanGuiTools.setSize(mResolutionEdit, 70, 20);
        mResolutionEdit.addActionListener(this);
        settingsPanel.add(mResolutionEdit);
        settingsPanel.add(Box.createRigidArea(new Dimension(10, 20)));
        settingsPanel.add(label = new JLabel("Peak shape:"));
        MScanGuiTools.setSize(label, 80, 20);
        mShapeCombo = new JComboBox<String>(SHAPE_STR);
        MScanGuiTools.setSize(mShapeCombo, 90, 20);
        mShapeCombo.addActionListener(this);
        settingsPanel.add(mShapeCombo);
        settingsPanel.add(Box.createHorizontalGlue());

        mPlotPanel = new MScanPlotPanel(500, 300);
        mPlotPanel.addPlotListener(this);
        mPlotPanel.setGrid(true);
        mPlotPanel.setBox(true);

        mPeaksTable = new MScanSimpleTable(new String[] {"Peak", "m/z", mRelative ? "Abundance (%)" : "Probability"},
                new int[] {60, 150, 150}, 6);
        mPeaksTable.setColumnAlignments(new int[] {SwingConstants.CENTER, SwingConstants.CENTER, SwingConstants.CENTER});

        commandPanel = MScanGuiTools.createButtonsPanel(null, new JButton("Close"), this);

        mainPanel = MScanGuiTools.createBoxLayoutYPanel();
        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(settingsPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(mPlotPanel);
        mainPanel.add(new MScanSimpleTablePanel(mParent, 500, mPeaksTable, null));
        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(commandPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        getContentPane().add(mainPanel);
    }
}
