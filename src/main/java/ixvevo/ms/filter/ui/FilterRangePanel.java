/*
 * Single-row panel that chooses which range the filters apply to, stored as the index
 * FilterConfig.mFilterRange. setFilterConfig swaps the combo's items according to the sample count
 * and group, and getFilterConfig reads the selected index back.
 */
package ixvevo.ms.filter.ui;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.filter.FilterConfig;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

/**
 * Panel to set filter range
 *
 */
public class FilterRangePanel extends MScanPanel {
	
	// min. width
	private static final int MIN_WIDTH = 295;
	
	// range
	private JComboBox mRangeCombo =  null;

	/**
	 * Makes the panel
	 */
	public FilterRangePanel(int panelWidth) {
		super(Math.max(panelWidth, MIN_WIDTH), true, "Filters range ", false);
        doGui();
	}

	public void getFilterConfig(FilterConfig config) {
		// Read even when the combo is disabled; for a single sample this is index 0.
		config.mFilterRange = mRangeCombo.getSelectedIndex();
	}
	
	public void setFilterConfig(FilterConfig config, int samplesCount, int group) {
		// With one sample, the combo stays disabled at index 0 and keeps its current item list.
		mRangeCombo.setEnabled(samplesCount > 1);
		mRangeCombo.setSelectedIndex(0);
		
		if (samplesCount > 1) {
			// -1 means no group
			if (group == -1) {
				mRangeCombo.setModel(new DefaultComboBoxModel(FilterConfig.APPLY_STR));
			} else {
				mRangeCombo.setModel(new DefaultComboBoxModel(FilterConfig.APPLY_STR_NO_EXP));
			}
			// The stored index is clamped to the new list: mFilterRange 4 with 3 items selects
			// index 2.
			mRangeCombo.setSelectedIndex(
				Math.min(mRangeCombo.getItemCount() - 1, config.mFilterRange)
			);
		}
	}
	
	/**
	 * Builds the panel components
	 */
	private void doGui() {
		JPanel subpanel = null;
		JLabel label = null;
		
        // filter range
        add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        subpanel.add(label = new JLabel("Apply to: "));
        MScanGuiTools.setSize(label, 55, 20);
        mRangeCombo = new JComboBox(FilterConfig.APPLY_STR);
		MScanGuiTools.forceHeavyWeight(mRangeCombo);
        MScanGuiTools.setSize(mRangeCombo, 150, 20);
		subpanel.add(mRangeCombo);
	}
}
