/*
 * Settings panel that mirrors an MsMsFragmentationConfig in check boxes: setConfig copies ion
 * types, the doubly charged flag and the precursor neutral-loss flag into the boxes, and getConfig
 * builds a new config from them. Ion types travel as integer codes 0–5 matching the boxes labelled
 * A, B, C, X, Y, Z. The boxes exist only after doGui, which the constructor runs.
 */
package ixvevo.ms.msms.ui;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

public class MsMsFragmentationPanel extends MScanPanel
{
	private static final int MIN_WIDTH = 450;

	private JCheckBox mIonsACheck = null;
	private JCheckBox mIonsBCheck = null;
	private JCheckBox mIonsCCheck = null;
	private JCheckBox mIonsXCheck = null;
	private JCheckBox mIonsYCheck = null;
	private JCheckBox mIonsZCheck = null;
	private JCheckBox mIonsDoubleCheck = null;
	private JCheckBox mIonsH2OCheck = null;
	private JCheckBox mIonsNH3Check = null;
	private JCheckBox mIonsNLCheck = null;


	public MsMsFragmentationPanel(int panelWidth)
	{
		// A width of 300, for example, is raised to 450; doGui sizes each row from the inherited
		// mPanelWidth.
		super(Math.max(panelWidth,MIN_WIDTH));
		doGui();
	}


	public void setConfig(MsMsFragmentationConfig config)
	{
		// Each code read here is the same one getConfig passes to addIonType, so these six types
		// round-trip through the panel.
		mIonsACheck.setSelected(config.hasIonType(0));
		mIonsBCheck.setSelected(config.hasIonType(1));
		mIonsCCheck.setSelected(config.hasIonType(2));
		mIonsXCheck.setSelected(config.hasIonType(3));
		mIonsYCheck.setSelected(config.hasIonType(4));
		mIonsZCheck.setSelected(config.hasIonType(5));
		// Only charge 2 has a box, since getConfig adds charge 1 whatever the boxes show.
		mIonsDoubleCheck.setSelected(config.hasCharge(2));
		mIonsNLCheck.setSelected(config.hasPrecursorNLPeaks());
	}


	public MsMsFragmentationConfig getConfig()
	{
		// A new config is built on each call, so the one last passed to setConfig is left
		// untouched.
		MsMsFragmentationConfig config = new MsMsFragmentationConfig();

		if(mIonsACheck.isSelected()) config.addIonType(0);
		if(mIonsBCheck.isSelected()) config.addIonType(1);
		if(mIonsCCheck.isSelected()) config.addIonType(2);
		if(mIonsXCheck.isSelected()) config.addIonType(3);
		if(mIonsYCheck.isSelected()) config.addIonType(4);
		if(mIonsZCheck.isSelected()) config.addIonType(5);
		// Singly charged ions are always requested; the doubly charged box only adds charge 2 on
		// top.
		config.addCharge(1);
		if(mIonsDoubleCheck.isSelected()) config.addCharge(2);
		config.setPrecursorNLPeaks(mIonsNLCheck.isSelected());

		return config;
	}


	/**
	 * Builds three rows of check boxes: A, X, doubly charged and neutral loss; then B, Y and -H2O;
	 * then C, Z and -NH3.
	 */
	private void doGui()
	{
		JPanel subpanel = null;
		JLabel label = null;
	
		// Ions panel
		JPanel ionsPanel = MScanGuiTools.createBoxLayoutYPanel("Ion series:");
		add(ionsPanel);
		ionsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		mIonsACheck = new JCheckBox("A ions");
		MScanGuiTools.setSize(mIonsACheck,140,20);
		subpanel.add(mIonsACheck);
		mIonsXCheck = new JCheckBox("X ions");
		MScanGuiTools.setSize(mIonsXCheck,140,20);
		subpanel.add(mIonsXCheck);
		mIonsDoubleCheck = new JCheckBox("Doubly charged ions");
		MScanGuiTools.setSize(mIonsDoubleCheck,170,20);
		subpanel.add(mIonsDoubleCheck);
		mIonsNLCheck = new JCheckBox("Neutral loss ions");
		MScanGuiTools.setSize(mIonsNLCheck,140,20);
		subpanel.add(mIonsNLCheck);
		ionsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		mIonsBCheck = new JCheckBox("B ions");
		MScanGuiTools.setSize(mIonsBCheck,140,20);
		subpanel.add(mIonsBCheck);
		mIonsYCheck = new JCheckBox("Y ions");
		MScanGuiTools.setSize(mIonsYCheck,140,20);
		subpanel.add(mIonsYCheck);
		mIonsH2OCheck = new JCheckBox("-H2O ions");
		MScanGuiTools.setSize(mIonsH2OCheck,140,20);
		subpanel.add(mIonsH2OCheck);
		ionsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		mIonsCCheck = new JCheckBox("C ions");
		MScanGuiTools.setSize(mIonsCCheck,140,20);
		subpanel.add(mIonsCCheck);
		mIonsZCheck = new JCheckBox("Z ions");
		MScanGuiTools.setSize(mIonsZCheck,140,20);
		subpanel.add(mIonsZCheck);
		mIonsNH3Check = new JCheckBox("-NH3 ions");
		MScanGuiTools.setSize(mIonsNH3Check,140,20);
		subpanel.add(mIonsNH3Check);
	}
}
