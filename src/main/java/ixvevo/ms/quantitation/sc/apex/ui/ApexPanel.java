/*
 * Swing panel that edits APEX settings in two label-plus-combo rows, one picking the proteotypic
 * model and one the probability mode. getConfig copies the selections into an ApexConfig and
 * replaces the predictor's config with one built from the chosen model name. setConfig pushes the
 * config values back into the combos. Both methods read combos that doGui creates, so the
 * constructor must run doGui first.
 */
package ixvevo.ms.quantitation.sc.apex.ui;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.MScanException;
import ixvevo.ms.proteotypic.ProteotypicPredictor;
import ixvevo.ms.proteotypic.ProteotypicPredictorConfig;
import ixvevo.ms.quantitation.sc.apex.ApexConfig;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

public class ApexPanel extends MScanPanel
{
	private static final int MIN_WIDTH = 260;
	
	private JComboBox mAPEXVersionCombo = null;
	private JComboBox mModelCombo = null;
	
	public ApexPanel(int panelWidth) 
	{
		// The width is clamped to at least MIN_WIDTH. For example, a request of 200 becomes 260,
		// so the 120-pixel labels and 140-pixel combos still fit.
		super(Math.max(panelWidth, MIN_WIDTH), true, "APEX settings:", false);
		doGui();
	}
	
	public void getConfig(ApexConfig config) throws MScanException
	{
		// The combo index is saved as the mode, so 0 means none, 1 means only proteotypic and 2
		// means all.
		config.mAPEXVersion = mAPEXVersionCombo.getSelectedIndex();
		config.mPredictor.setConfig(new ProteotypicPredictorConfig((String)mModelCombo.getSelectedItem()));
	}
	
	public void setConfig(ApexConfig config) 
	{
		// JComboBox throws IllegalArgumentException for an index below -1 or past the list, so
		// mAPEXVersion must stay within 0 to 2.
		mAPEXVersionCombo.setSelectedIndex(config.mAPEXVersion);
		
		if(config.mPredictor.getConfig().getModelName() != null) {
			
		}
		
		// For a non-editable combo, a model name missing from the list leaves the current
		// selection unchanged.
		mModelCombo.setSelectedItem(config.mPredictor.getConfig().getModelName());
	}
	
	private void doGui()
	{
		JPanel subpanel = null;
		JLabel label = null;
				
		// Model combo box
		
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		
		// Label
		
		MScanGuiTools.setSize(label = new JLabel("Model:"), 120, 20);
		subpanel.add(label);
		
		subpanel.add(Box.createHorizontalGlue());
		
		// Combo box
		
		mModelCombo = new JComboBox(ProteotypicPredictor.getModelsList());
		MScanGuiTools.setSize(mModelCombo, 140, 20);
		MScanGuiTools.forceHeavyWeight(mModelCombo);
		subpanel.add(mModelCombo);
		
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		
		// Probability combo box
		
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		
		// Label
		
		MScanGuiTools.setSize(label = new JLabel("Probability:"), 120, 20);
		subpanel.add(label);
		
		subpanel.add(Box.createHorizontalGlue());
		
		// Combo box
		
		mAPEXVersionCombo = new JComboBox(ApexConfig.APEX_PROBABILITY_STR);
		MScanGuiTools.setSize(mAPEXVersionCombo, 140, 20);
		MScanGuiTools.forceHeavyWeight(mAPEXVersionCombo);
		subpanel.add(mAPEXVersionCombo);
		
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
	}

}
