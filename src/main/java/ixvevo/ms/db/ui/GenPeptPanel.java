/*
 * Provides a Swing settings panel for GenPept export, with toggles for peptides, coverage, PTM
 * sites (plus two PTM sub-options) and cleavage sites with one enzyme combo. Setters copy saved
 * settings into the widgets, and getters read them back, with null standing for "off" in
 * getSelectedPtms and getEnzymes. Two listeners keep dependent widgets in step: actionPerformed
 * enables the enzyme combo from the cleavage checkbox, and panelAction enables the PTM sub-options
 * from the PTM panel's own selection. The parent frame must be set before doGui runs, because the
 * PTM panel is built with it.
 */
package ixvevo.ms.db.ui;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.ui.PTMSelectPanel;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.panels.MScanPanel;

public class GenPeptPanel extends MScanPanel implements MScanPanelListener {

    private final static int MIN_WIDTH = 280;
    
    private JCheckBox mPeptidesCheck = null;
    private JCheckBox mCoverageCheck = null;
    
    private JCheckBox mCleavageCheck = null;
    private JComboBox mEnzyme1Combo = null;

    private JCheckBox mPtmsSeparateCheck = null;
    private JCheckBox mPtmsShortNameCheck = null;
    private PTMSelectPanel mPtmsSelectPanel = null;

    public GenPeptPanel(Window parentFrame, int panelWidth) {
        
        // The width is at least 280 pixels.
        super(Math.max(MIN_WIDTH, panelWidth), "GenPept settings:", false);

        // Must come before doGui, which passes mParentFrame to the PTMSelectPanel constructor.
        setParentFrame(parentFrame);

        doGui();
    }
    
    public void actionPerformed(ActionEvent evt) {

        // Enables the enzyme combo from the cleavage box. A combo change refreshes its tooltip
        // with the chosen enzyme's HTML description, except for "None", which leaves the previous
        // tooltip in place. Other sources are passed to MScanPanel.
        if (evt.getSource() == mCleavageCheck)
            mEnzyme1Combo.setEnabled(mCleavageCheck.isSelected());
        else if (evt.getSource() == mEnzyme1Combo) { 
            
            JComboBox comboBox = null;
            Enzyme enzyme = null;

            comboBox = (JComboBox)evt.getSource();
            enzyme = EnzymeMap.getEnzyme((String)comboBox.getSelectedItem());

            if (!enzyme.getName().equals("None"))
                comboBox.setToolTipText(enzyme.toHtmlString());
        }
        else
            super.actionPerformed(evt);
    }
    
    public void panelAction(JPanel panel, ActionEvent evt) {

        // Called by the PTM panel. Its selected state decides whether the two PTM sub-option
        // checkboxes can be used.
        if (panel == mPtmsSelectPanel) {
            mPtmsShortNameCheck.setEnabled(mPtmsSelectPanel.isSelected());
            mPtmsSeparateCheck.setEnabled(mPtmsSelectPanel.isSelected());
        }
    }
    
    public void setPeptides(boolean peptides) {
        mPeptidesCheck.setSelected(peptides);
    }

    public void setCoverage(boolean coverage) {
        mCoverageCheck.setSelected(coverage);
    }
    
    public void setPtms(boolean ptms) {

        // Applies the same enable rule as panelAction, because setting the PTM panel directly may
        // not notify this listener.
        mPtmsSelectPanel.setSelected(ptms);

        mPtmsShortNameCheck.setEnabled(mPtmsSelectPanel.isSelected());
        mPtmsSeparateCheck.setEnabled(mPtmsSelectPanel.isSelected());
    }

    public void setPtmEntries(String[] entries, boolean sort) {
        mPtmsSelectPanel.setEntries(entries, sort);
    }
    
    public void setPtmsShortName(boolean shortNames) {
        mPtmsShortNameCheck.setSelected(shortNames);
    }
    
    public void setPtmsSeparate(boolean separate) {
        mPtmsSeparateCheck.setSelected(separate);
    }
    
    public void setCleavage(boolean cleavege, Enzyme enzymes[]) {

        // Only the first enzyme is shown. A null array or a null first entry selects "None". The
        // checkbox is set afterwards, and the combo's enabled state is then matched to it.
        if (enzymes == null)
            mEnzyme1Combo.setSelectedItem("None");
        else
            mEnzyme1Combo.setSelectedItem(enzymes[0] != null
                    ? enzymes[0].getName() : "None");

        mCleavageCheck.setSelected(cleavege);
        mEnzyme1Combo.setEnabled(mCleavageCheck.isSelected());
    }
    
    public boolean getPeptides() {
        return mPeptidesCheck.isSelected();
    }

    public boolean getCoverage() {
        return mCoverageCheck.isSelected();
    }
    
    public boolean getPtms() {
        return mPtmsSelectPanel.isSelected();
    }

    public String[] getSelectedPtms() {
        
        // Returns null when PTM sites are off, so callers never see a selection from a disabled
        // panel.
        if (getPtms())
            return mPtmsSelectPanel.getSelectedEntries(true);
        
        return null;
    }
    
    public boolean getPtmsShortName() {
        return mPtmsShortNameCheck.isSelected();
    }
    
    public boolean getPtmsSeparate() {
        return mPtmsSeparateCheck.isSelected();
    }

    public boolean getCleavage() {
        return mCleavageCheck.isSelected();
    }

    public Enzyme[] getEnzymes() {

        String enzyme1 = null;

        // Returns null when cleavage is off or "None" is chosen. Otherwise it returns a
        // one-element array, for example {Trypsin} for the default selection.
        if (!mCleavageCheck.isSelected())
            return null;
        
        enzyme1 = (String)mEnzyme1Combo.getSelectedItem();

        if (!enzyme1.equals("None"))
            return new Enzyme[]{EnzymeMap.getEnzyme(enzyme1)};
        
        return null;
    }
    
    private void doGui() {

        JPanel subpanel = null;
        
        // Each option gets its own 25-pixel-high horizontal row. Top-level checkboxes are indented
        // by 3 pixels.
        add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
        
        subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
        
        mPeptidesCheck = new JCheckBox("Peptides");
        mPeptidesCheck.setSelected(true);
        MScanGuiTools.setSize(mPeptidesCheck, 110, 20);
        subpanel.add(mPeptidesCheck);
        
        add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
        
        subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
        
        mCoverageCheck = new JCheckBox("Coverage");
        mCoverageCheck.setSelected(true);
        MScanGuiTools.setSize(mCoverageCheck, 110, 20);
        subpanel.add(mCoverageCheck);
        
        mPtmsSelectPanel = new PTMSelectPanel(mParentFrame, true, mPanelWidth,
                140, 110, "PTM sites:");
        mPtmsSelectPanel.addPanelListener(this);
        add(mPtmsSelectPanel);
        
        add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
        
        // The 20-pixel indent marks the two PTM rows as sub-options of the PTM panel above them.
        subpanel.add(Box.createRigidArea(new Dimension(20, 20)));
        
        mPtmsSeparateCheck = new JCheckBox("Export as separate features");
        mPtmsSeparateCheck.setSelected(true);
        MScanGuiTools.setSize(mPtmsSeparateCheck, 200, 20);
        subpanel.add(mPtmsSeparateCheck);
        
        add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
        
        subpanel.add(Box.createRigidArea(new Dimension(20, 20)));
        
        mPtmsShortNameCheck = new JCheckBox("Use short modification names");
        mPtmsShortNameCheck.setSelected(true);
        MScanGuiTools.setSize(mPtmsShortNameCheck, 200, 20);
        subpanel.add(mPtmsShortNameCheck);
        
        add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
        subpanel.add(Box.createRigidArea(new Dimension(3, 20)));

        mCleavageCheck = new JCheckBox("Cleavage sites:");
        mCleavageCheck.addActionListener(this);
        mCleavageCheck.setSelected(true);
        MScanGuiTools.setSize(mCleavageCheck, 110, 20);
        subpanel.add(mCleavageCheck);
        subpanel.add(Box.createHorizontalGlue());
        // The names list comes from EnzymeMap.getNames(true). getEnzymes and the tooltip code
        // assume it includes "None".
        mEnzyme1Combo = new JComboBox(EnzymeMap.getNames(true));
        MScanGuiTools.forceHeavyWeight(mEnzyme1Combo);
        MScanGuiTools.setSize(mEnzyme1Combo, 160, 20);
        // The listener is attached before "Trypsin" is selected, so that selection fires
        // actionPerformed and sets the initial tooltip.
        mEnzyme1Combo.addActionListener(this);
        mEnzyme1Combo.setSelectedItem("Trypsin");
        subpanel.add(mEnzyme1Combo);

        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
    }
}
