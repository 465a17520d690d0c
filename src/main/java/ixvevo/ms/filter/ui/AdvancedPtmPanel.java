/*
 * Mirrors the mIgnorePtms flag of a FilterConfig in a single "Ignore modified peptides" checkbox.
 * doGui builds the checkbox during construction, setFilterConfig copies the flag into it, and
 * getFilterConfig writes its state back into the config the caller passes in, so either call works
 * on any constructed panel.
 */
package ixvevo.ms.filter.ui;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import ixvevo.ms.filter.FilterConfig;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

public class AdvancedPtmPanel extends MScanPanel {

	// Constants
	private static final int MIN_WIDTH = 295;
	
	// GUI
	private JCheckBox mIgnorePtmCheck = null;
	
	// Constructors 
	public AdvancedPtmPanel(int panelWidth) {
		// A requested width under 295 is raised to MIN_WIDTH, e.g. 200 gives 295 while 400 stays
		// 400.
		super(Math.max(panelWidth, MIN_WIDTH), true, "PTMs ", false);	 
		doGui();
	}
	
	
	// Methods
	public void getFilterConfig(final FilterConfig filterConfig) {
		filterConfig.mIgnorePtms = mIgnorePtmCheck.isSelected();
	}
	
	
	public void setFilterConfig(final FilterConfig filterConfig) {		
		mIgnorePtmCheck.setSelected(filterConfig.mIgnorePtms);
	}
	
	
	private void doGui() {
		JPanel subpanel = null;
		
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		
		mIgnorePtmCheck = new JCheckBox("Ignore modified peptides");
		MScanGuiTools.setSize(mIgnorePtmCheck, 200, 20);
		subpanel.add(mIgnorePtmCheck);
	}
}
