/*
 * Mirrors the mDeletePeptides flag of a ProteinsFilterConfig in a single "Delete peptides"
 * checkbox. doGui builds the checkbox during construction, setFilterConfig copies the flag into
 * it, and getFilterConfig writes its state back into the config the caller passes in, so either
 * call works on any constructed panel.
 */
package ixvevo.ms.filter.ui;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import ixvevo.ms.filter.ProteinsFilterConfig;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

public class AdvancedProteinPanel extends MScanPanel {

	// Constants
	private static final int MIN_WIDTH = 295;
	
	// GUI
	private JCheckBox mDeletePeptidesCheck = null;
	
	// Constructors 
	public AdvancedProteinPanel(int panelWidth) {
		// A requested width under 295 is raised to MIN_WIDTH, e.g. 200 gives 295 while 400 stays
		// 400.
		super(Math.max(panelWidth, MIN_WIDTH), true, "Peptides ", false);	 
		doGui();
	}
	
	
	// Methods
	public void getFilterConfig(final ProteinsFilterConfig filterConfig) {
		filterConfig.mDeletePeptides = mDeletePeptidesCheck.isSelected();
	}
	
	
	public void setFilterConfig(final ProteinsFilterConfig filterConfig) {		
		mDeletePeptidesCheck.setSelected(filterConfig.mDeletePeptides);
	}
	
	
	private void doGui() {
		JPanel subpanel = null;
		
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		
		mDeletePeptidesCheck = new JCheckBox("Delete peptides");
		MScanGuiTools.setSize(mDeletePeptidesCheck, 200, 20);
		subpanel.add(mDeletePeptidesCheck);
	}
}
