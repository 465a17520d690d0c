/*
 * Builds a Swing form for editing a protein clustering configuration: the linkage method, the
 * distance metric, an optional threshold, and alignment settings (substitution matrix, gap open
 * and extend penalties, and a similarity flag). The constructor stores the incoming configuration
 * and calls doGui, which seeds every widget from that configuration's fields. getClusteringConfig
 * reads the widgets back and replaces the stored configuration with a new one. The alignment box
 * is shown only when the distance metric text contains "align". That check runs at build time,
 * when the distance combo fires an action, and whenever the panel is made visible.
 */
package ixvevo.ms.msms.families.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.math.MathFun;
import ixvevo.ms.align.AlignmentTools;
import ixvevo.ms.msms.families.ProteinsClusteringConfig;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

/**
 * Acts as its own ActionListener, but only the distance combo is registered, so actionPerformed
 * handles that single source.
 */
public final class ProteinsClusteringPanel extends MScanPanel implements ActionListener {

    /**
     * Only seeds widget values inside doGui; after that, each getClusteringConfig call overwrites
     * it.
     */
    private ProteinsClusteringConfig mClusteringConfig = null;
    /**
     * Hides only the threshold row; getThreshold still reads that edit, so the seeded threshold
     * comes back even when the row is hidden.
     */
    private boolean mShowThreshold = false;
    /**
     * Holds the matrix, gap and similarity rows so that one setVisible call shows or hides them
     * together.
     */
    private JPanel mAlignmentPanel = null;
    private MScanNumberEdit mThresholdEdit = null;
    private MScanNumberEdit mGapOpenEdit = null;
    private MScanNumberEdit mGapExtendEdit = null;
    private JComboBox mAlgorithmCombo = null;
    private JComboBox mDistanceCombo = null;
    private JComboBox mMatrixCombo = null;
    private JCheckBox mSimilarityCheck = null;

    public ProteinsClusteringPanel(ProteinsClusteringConfig clusteringConfig, boolean showThreshold) {
        super(230);
        mClusteringConfig = clusteringConfig;
        mShowThreshold = showThreshold;
        // doGui reads both fields just assigned, so these assignments must come before it.
        doGui();
    }

    @Override
    public void actionPerformed(final ActionEvent evt) {
        if (evt.getSource() == mDistanceCombo) {
            // Both "local align." and "global align." contain "align.", while "3-mer" and "4-mer"
            // do not, so the alignment box appears only for the alignment metrics.
            mAlignmentPanel.setVisible(getDistanceMetric().indexOf("align.") != -1);
            this.notifyResized();
        }
    }

    public ProteinsClusteringConfig getClusteringConfig() {
        // Argument order is metric, linkage, matrix, gap open, gap extend, similarity, threshold;
        // each value is read from its widget at the time of the call.
        mClusteringConfig = new ProteinsClusteringConfig(getDistanceMetric(),
                getMethod(), getMatrix(), getGapOpen(), getGapExtend(), getSimilarity(), getThreshold());
        return mClusteringConfig;
    }

    public int getMethod() {
        // The index follows the item order in doGui: 0 average, 1 single, 2 complete. The same
        // index seeds the combo from mLinkage.
        return mAlgorithmCombo.getSelectedIndex();
    }

    public String getDistanceMetric() {
        // Returns the displayed text itself, for example "4-mer", which is also the value matched
        // against mDistanceMetric when seeding.
        return (String) mDistanceCombo.getSelectedItem();
    }

    public String getMatrix() {
        return (String) mMatrixCombo.getSelectedItem();
    }

    /**
     * Converts the edited percentage back to the configuration's threshold scale.
     */
    public double getThreshold() {
        // This inverts the percentage computed in doGui, p = 100 * (1 - 2t). For example, t = 0.1
        // is shown as 80, and (100 - 80) / 200 gives 0.1 again. Edits of 100 and 0 map to 0.0 and
        // 0.5.
        return ((100.0 - mThresholdEdit.getValue()) / 200.0);
    }

    public float getGapOpen() {
        return (float) mGapOpenEdit.getValue();
    }

    public float getGapExtend() {
        return (float) mGapExtendEdit.getValue();
    }

    public int getSimilarity() {
        // Yields 1 when the box is checked and 0 otherwise.
        return mSimilarityCheck.isSelected() ? 1 : 0;
    }

    @Override
    public void setVisible(final boolean visible) {
        super.setVisible(visible);
        // Reapplies the metric check each time the panel is shown, so the alignment box matches
        // the current selection.
        mAlignmentPanel.setVisible(((String) mDistanceCombo.getSelectedItem()).indexOf("align") != -1);
    }

    private void doGui() {
        JPanel parentPanel, subpanel;
        JLabel label;
        BoxLayout box;

        parentPanel = new JPanel();
        box = new BoxLayout(parentPanel, BoxLayout.Y_AXIS);
        parentPanel.setLayout(box);
        parentPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                "Algorithm & distance:"));
        {
            // algorithm
            subpanel = new JPanel();
            box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
            subpanel.setLayout(box);
            subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
            label = new JLabel("Linkage method:");
            label.setMinimumSize(new Dimension(120, 20));
            label.setPreferredSize(new Dimension(120, 20));
            label.setMaximumSize(new Dimension(120, 20));
            subpanel.add(label);
            // The order of these items fixes the mapping between combo index and mLinkage.
            mAlgorithmCombo = new JComboBox<String>(new String[]{"average", "single", "complete"});
            MScanGuiTools.forceHeavyWeight(mAlgorithmCombo);
            mAlgorithmCombo.setSelectedIndex(mClusteringConfig.mLinkage);
            mAlgorithmCombo.setMinimumSize(new Dimension(100, 20));
            mAlgorithmCombo.setPreferredSize(new Dimension(100, 20));
            mAlgorithmCombo.setMaximumSize(new Dimension(100, 20));
            subpanel.add(mAlgorithmCombo);
            subpanel.setMinimumSize(new Dimension(230, 25));
            subpanel.setPreferredSize(new Dimension(230, 25));
            subpanel.setMaximumSize(new Dimension(230, 25));
            parentPanel.add(subpanel);
            // distance metric
            subpanel = new JPanel();
            box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
            subpanel.setLayout(box);
            subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
            label = new JLabel("Distance metric:");
            label.setMinimumSize(new Dimension(120, 20));
            label.setPreferredSize(new Dimension(120, 20));
            label.setMaximumSize(new Dimension(120, 20));
            subpanel.add(label);
            mDistanceCombo = new JComboBox<String>(new String[]{"3-mer", "4-mer", "local align.",
                "global align."});
            MScanGuiTools.forceHeavyWeight(mDistanceCombo);
            // On a non-editable JComboBox, selecting a value that is not in the list is ignored.
            // The combo then keeps its first item, "3-mer".
            mDistanceCombo.setSelectedItem(mClusteringConfig.mDistanceMetric);
            mDistanceCombo.setMinimumSize(new Dimension(100, 20));
            mDistanceCombo.setPreferredSize(new Dimension(100, 20));
            mDistanceCombo.setMaximumSize(new Dimension(100, 20));
            // The listener is added after the initial selection, so seeding fires no event. At
            // this point mAlignmentPanel is still null, and actionPerformed would fail on it.
            mDistanceCombo.addActionListener(this);
            subpanel.add(mDistanceCombo);
            subpanel.setMinimumSize(new Dimension(230, 25));
            subpanel.setPreferredSize(new Dimension(230, 25));
            subpanel.setMaximumSize(new Dimension(230, 25));
            parentPanel.add(subpanel);
            // threshold
            subpanel = new JPanel();
            box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
            subpanel.setLayout(box);
            subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
            label = new JLabel("Threshold:");
            label.setMinimumSize(new Dimension(120, 20));
            label.setPreferredSize(new Dimension(120, 20));
            label.setMaximumSize(new Dimension(120, 20));
            subpanel.add(label);
            // The stored threshold t is shown as the percentage 100 * (1 - 2t). For example, t =
            // 0.25 is shown as 50.0; getThreshold applies the reverse formula.
            mThresholdEdit = new MScanNumberEdit((byte) 0, MathFun.toPrecision(
                    (100.0 * (1.0 - (2.0 * mClusteringConfig.mThreshold))), 3), 0.0, 100.0);
            mThresholdEdit.setMaximumSize(new Dimension(40, 20));
            mThresholdEdit.setPreferredSize(new Dimension(40, 20));
            mThresholdEdit.setMinimumSize(new Dimension(40, 20));
            subpanel.add(mThresholdEdit);
            subpanel.setMinimumSize(new Dimension(230, 25));
            subpanel.setPreferredSize(new Dimension(230, 25));
            subpanel.setMaximumSize(new Dimension(230, 25));
            // Hides just this row; the edit still exists and is read by getThreshold.
            subpanel.setVisible(mShowThreshold);
            parentPanel.add(subpanel);
            // alignment box
            mAlignmentPanel = new JPanel();
            box = new BoxLayout(mAlignmentPanel, BoxLayout.Y_AXIS);
            mAlignmentPanel.setLayout(box);
            mAlignmentPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                    "Alignment:"));
            // Kept hidden while its rows are built; its real visibility is set once they are
            // added.
            mAlignmentPanel.setVisible(false);
            {
                // matrix
                subpanel = new JPanel();
                box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
                subpanel.setLayout(box);
                subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
                label = new JLabel("Matrix:");
                label.setMinimumSize(new Dimension(120, 20));
                label.setPreferredSize(new Dimension(120, 20));
                label.setMaximumSize(new Dimension(120, 20));
                subpanel.add(label);
                // The choices come from AlignmentTools.getMatrices(false). As with the distance
                // combo, a stored matrix name that is not in this list leaves the first entry
                // selected.
                mMatrixCombo = new JComboBox<String>(AlignmentTools.getMatrices(false));
                mMatrixCombo.setSelectedItem(mClusteringConfig.mMatrix);
                MScanGuiTools.forceHeavyWeight(mMatrixCombo);
                mMatrixCombo.setMinimumSize(new Dimension(100, 20));
                mMatrixCombo.setPreferredSize(new Dimension(100, 20));
                mMatrixCombo.setMaximumSize(new Dimension(100, 20));
                subpanel.add(mMatrixCombo);
                subpanel.setMinimumSize(new Dimension(230, 25));
                subpanel.setPreferredSize(new Dimension(230, 25));
                subpanel.setMaximumSize(new Dimension(230, 25));
                mAlignmentPanel.add(subpanel);
                // gap open/extension
                subpanel = new JPanel();
                box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
                subpanel.setLayout(box);
                subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
                label = new JLabel("Open:");
                label.setMinimumSize(new Dimension(40, 20));
                label.setPreferredSize(new Dimension(40, 20));
                label.setMaximumSize(new Dimension(40, 20));
                subpanel.add(label);
                // Seeded from the stored gap open penalty; getGapOpen later narrows the edited
                // double to a float.
                mGapOpenEdit = new MScanNumberEdit((byte) 0, mClusteringConfig.mGapOpen, 0.0,
                        Double.POSITIVE_INFINITY);
                mGapOpenEdit.setMinimumSize(new Dimension(45, 20));
                mGapOpenEdit.setPreferredSize(new Dimension(45, 20));
                mGapOpenEdit.setMaximumSize(new Dimension(45, 20));
                subpanel.add(mGapOpenEdit);
                subpanel.add(Box.createRigidArea(new Dimension(35, 20)));
                label = new JLabel("Extend:");
                label.setMinimumSize(new Dimension(55, 20));
                label.setPreferredSize(new Dimension(55, 20));
                label.setMaximumSize(new Dimension(55, 20));
                subpanel.add(label);
                // Seeded from the stored gap extension penalty; getGapExtend narrows the edited
                // value to a float in the same way.
                mGapExtendEdit = new MScanNumberEdit((byte) 0, mClusteringConfig.mGapExtend, 0.0,
                        Double.POSITIVE_INFINITY);
                mGapExtendEdit.setMinimumSize(new Dimension(45, 20));
                mGapExtendEdit.setPreferredSize(new Dimension(45, 20));
                mGapExtendEdit.setMaximumSize(new Dimension(45, 20));
                subpanel.add(mGapExtendEdit);
                subpanel.setMinimumSize(new Dimension(230, 25));
                subpanel.setPreferredSize(new Dimension(230, 25));
                subpanel.setMaximumSize(new Dimension(230, 25));
                mAlignmentPanel.add(subpanel);
                // use similarity checkbox
                subpanel = new JPanel();
                box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
                subpanel.setLayout(box);
                // The box starts checked only when the stored mSimilarity equals
                // ProteinsClusteringConfig.ALIGNMENT_SIMILARITY.
                mSimilarityCheck = new JCheckBox("Use similarity",
                        mClusteringConfig.mSimilarity == ProteinsClusteringConfig.ALIGNMENT_SIMILARITY);
                mSimilarityCheck.setMaximumSize(new Dimension(160, 25));
                mSimilarityCheck.setPreferredSize(new Dimension(160, 25));
                mSimilarityCheck.setMinimumSize(new Dimension(160, 25));
                subpanel.add(mSimilarityCheck);
                subpanel.setMinimumSize(new Dimension(230, 25));
                subpanel.setPreferredSize(new Dimension(230, 25));
                subpanel.setMaximumSize(new Dimension(230, 25));
                mAlignmentPanel.add(subpanel);
            }
            // Tests the configuration's metric string rather than the combo selection. "align"
            // occurs in both alignment metric names.
            mAlignmentPanel.setVisible(mClusteringConfig.mDistanceMetric.indexOf("align") != -1);
        }
        // The panel stacks the algorithm and distance box above the alignment box; each row is
        // fixed at 230 pixels wide.
        box = new BoxLayout(this, BoxLayout.Y_AXIS);
        this.setLayout(box);
        this.add(parentPanel);
        this.add(mAlignmentPanel);
    }
}
