/*
 * Swing panel with one checkbox for the EmPaiConfig protein-sequence flag. getConfig writes the
 * checkbox state into a config, and setConfig loads the flag back into the checkbox.
 */
package ixvevo.ms.quantitation.sc.empai.ui;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.quantitation.sc.empai.EmPaiConfig;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

/**
 * Panel for emPAi parameters
 */
public class EmPaiPanel extends MScanPanel {
	

	private static final int MIN_WIDTH = 260;	
	// =======================================
	/** Create GUI by this constructor
	 * @param	width	panel width
	 */
	public EmPaiPanel(int width) {
		// Width is raised to at least MIN_WIDTH, and doGui must run here because getConfig and
		// setConfig use the checkbox it creates.
		super(Math.max(width, MIN_WIDTH), true, "emPAI settings:", false);
		doGui();
	}
	/**
	 * Getter
	 */
	public void getConfig(EmPaiConfig emPaiConfig) {
		emPaiConfig.mUseProteinSequences = mUseSequencesCheck.isSelected();
	}
	
	/**
	 * Setter
	 */
	public void setConfig( EmPaiConfig emPaiConfig ) {
		mUseSequencesCheck.setSelected( emPaiConfig.mUseProteinSequences );
	}
	
	// ================ layout ============================
	private void doGui() {
		JPanel lpanel= null;
		JLabel llabel= null;
		
		// One horizontal row holds a small rigid gap and then the checkbox, which is sized
		// MIN_WIDTH by 20.
		add(	lpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		lpanel.add( Box.createRigidArea(new Dimension(3,20)));
		lpanel.add( mUseSequencesCheck = new JCheckBox("Use protein sequences if available" ));
		MScanGuiTools.setSize(mUseSequencesCheck,MIN_WIDTH,20);
	}
	
	private JCheckBox mUseSequencesCheck = null;
}
