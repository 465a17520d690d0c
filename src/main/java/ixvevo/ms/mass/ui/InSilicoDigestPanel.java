/*
 * Swing panel that edits in-silico digest settings: auto-configuration, two enzymes, missed
 * cleavages, length, mass and m/z filters, charge states and PTMs. setConfig pushes an
 * InSilicoDigestConfig into the widgets and getConfig builds a new config from them. Check box
 * toggles and setConfig call updateGui to recompute which controls are enabled, and the charge
 * panel's events reach panelAction, which gates the m/z filter. Each action event that
 * actionPerformed handles is then forwarded to this panel's own listeners through notifyAction.
 */
package ixvevo.ms.mass.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.mass.PTM;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.panels.MScanPanel;

public final class InSilicoDigestPanel extends MScanPanel
							           implements MScanPanelListener
{
	/**
	 * The constructor takes the larger of this and the requested width, so a request of 200 gives
	 * a 260-wide panel.
	 */
	private static final int MIN_WIDTH = 260;
	
	/**
	 * Counts only while both enabled and selected; getConfig then ignores every manual control and
	 * fills fixed placeholders.
	 */
	private JCheckBox                   mAutoConfigCheck    = null;
	private JButton                     mAutoConfigButton   = null;
	private PTMPanel                    mPtmsPanel          = null;
	private MScanNumberEdit             mMinLengthEdit      = null;
	private MScanNumberEdit             mMaxLengthEdit      = null;
	private JCheckBox                   mLengthRangeCheck   = null;
	private JCheckBox                   mMassRangeCheck     = null;
	private MScanNumberEdit             mMinMassEdit        = null;
	private MScanNumberEdit             mMaxMassEdit        = null;
	/**
	 * Its range is returned only while this box is enabled, and updateGui and panelAction enable
	 * it only while the charge panel is ticked.
	 */
	private JCheckBox                   mMzRangeCheck       = null;
	private MScanNumberEdit             mMinMzEdit          = null;
	private MScanNumberEdit             mMaxMzEdit          = null;
	/**
	 * Both combos list EnzymeMap.getNames(true) and use the item "None" for no enzyme; getEnzymes
	 * merges the two choices.
	 */
	private JComboBox                   mEnzyme1Combo       = null;
	private JComboBox                   mEnzyme2Combo       = null;
	private MScanNumberEdit             mMaxMissedEdit      = null;
	/**
	 * Its own check box (isSelected) decides whether charges are used at all and whether the m/z
	 * filter can be reached.
	 */
	private ChargeSelectPanel           mChargeSelectPanel  = null;
	

	
	//==========================================================================
	/** Constructor */
	public InSilicoDigestPanel (Window parent, int panelWidth)
	{
		super (Math.max(panelWidth,MIN_WIDTH));
		
		// Done before doGui, which hands mParentFrame to the charge and PTM subpanels.
		setParentFrame (parent);
		
		doGui ();
		
		
	}
	
	
	//==========================================================================
	/** Handle check box and enzyme selection changes */
	public void actionPerformed (ActionEvent evt)
    {
        // Toggling a filter or auto-config box only refreshes enabled states; the values are read
        // later by the getters.
        if (evt.getSource() == mLengthRangeCheck || 
            evt.getSource() == mMassRangeCheck   ||
            evt.getSource() == mMzRangeCheck     ||
            evt.getSource() == mAutoConfigCheck)
        {
            updateGui ();
        }
        
        else if (evt.getSource() == mEnzyme1Combo ||
        	     evt.getSource() == mEnzyme2Combo)
        {
	        JComboBox  comboBox = null;
	        Enzyme     enzyme   = null;
	        
	        comboBox = (JComboBox) evt.getSource();
	        // The result is dereferenced without a check, so every combo item, "None" included,
	        // must resolve to an Enzyme.
	        enzyme   = EnzymeMap.getEnzyme ((String)comboBox.getSelectedItem());
	        // Only a real enzyme gets an HTML tooltip describing it.
	        if (!enzyme.getName().equals("None")) 
	        {
	        	comboBox.setToolTipText (enzyme.toHtmlString());
	        }
        }
       
        notifyAction (evt);
    }
	
	
	//==========================================================================
    /** The m/z range is only available when charge states are selected */
    public void panelAction (JPanel panel, ActionEvent evt)
    {
    	// The PTM panel also reports here, but only charge-panel events are acted on.
    	if (panel == mChargeSelectPanel)
		{
			// The edits here follow the charge panel alone; the next updateGui also weighs the
			// auto-config and m/z check boxes.
			mMzRangeCheck.setEnabled (mChargeSelectPanel.isSelected());
			mMinMzEdit.setEnabled (mChargeSelectPanel.isSelected());
			mMaxMzEdit.setEnabled (mChargeSelectPanel.isSelected());
		}
    }
    

	//==========================================================================
	/** Enable or disable the auto-config method */
	public void enableAutoConfig (boolean enable)
	{
		// The button is enabled here whatever the check box says, until the next updateGui
		// disables it while the box is ticked.
		mAutoConfigCheck.setEnabled (enable);
		mAutoConfigButton.setEnabled (enable);
	}


	//==========================================================================
	/** Set the InSilico digest settings */
	public void setConfig (InSilicoDigestConfig config)
	{		
		// config must be non-null, and mMzRange, mMassRange and mLengthRange must be non-null
		// two-element arrays, since they are indexed directly.
		mAutoConfigCheck.setSelected (config.mAutoConfig);
		
		// A null array or null slot maps to "None"; element 0 is read without a length check, so a
		// non-null array needs at least one element.
		mEnzyme1Combo.setSelectedItem ((config.mEnzymes == null || config.mEnzymes[0] == null) ? 
											"None" : config.mEnzymes[0].getName());
		mEnzyme2Combo.setSelectedItem ((config.mEnzymes == null || config.mEnzymes.length < 2 || config.mEnzymes[1] == null) ? 
											"None" : config.mEnzymes[1].getName());
		
		// A null array or the single-zero array {0}, which getCharges returns when charges are
		// off, means no charge filter; +2 and +3 are still preselected so ticking the box later
		// starts from them.
		if (config.mCharges == null || (config.mCharges.length == 1 && config.mCharges[0] == 0))
		{
			mChargeSelectPanel.setSelected (false);
			mChargeSelectPanel.setSelectedCharges (new int[] {2,3});
		}
		else
		{
			mChargeSelectPanel.setSelected (true);
			mChargeSelectPanel.setSelectedCharges (config.mCharges);
		}
		
		// {0, infinity} is the no-filter pair that getMzRange also returns; the box is then
		// unticked with 300 shown as the minimum and an empty maximum, which getMzRange reads back
		// as infinity.
		if (config.mMzRange[0] == 0 && Double.isInfinite(config.mMzRange[1]))
		{
			mMzRangeCheck.setSelected (false);
			mMinMzEdit.setValue (300.0);
			mMaxMzEdit.setText ("");
		}
		else
		{
			mMzRangeCheck.setSelected (true);
			mMinMzEdit.setValue (config.mMzRange[0]);
			mMaxMzEdit.setValue (config.mMzRange[1]);
		}
		
		// Same no-filter test as for m/z; the unticked edits show 300 to 6000 as a starting range.
		if (config.mMassRange[0] == 0 && Double.isInfinite(config.mMassRange[1]))
		{
			mMinMassEdit.setValue (300.0);
			mMaxMassEdit.setValue (6000.0);
			mMassRangeCheck.setSelected (false);
		}
		else
		{
			mMinMassEdit.setValue (config.mMassRange[0]);
			mMaxMassEdit.setValue (config.mMassRange[1]);
			mMassRangeCheck.setSelected (true);
		}
		
		// Length uses Integer.MAX_VALUE for unbounded; with a set minimum and an unbounded maximum
		// the max field is left empty, which getLengthRange turns back into Integer.MAX_VALUE.
		if (config.mLengthRange[0] == 0 && config.mLengthRange[1] == Integer.MAX_VALUE)
		{
			mMinLengthEdit.setValue (6);
			mMaxLengthEdit.setValue (120);
			mLengthRangeCheck.setSelected (false);
		}
		else
		{
			mMinLengthEdit.setValue (config.mLengthRange[0]);
			if (config.mLengthRange[1] == Integer.MAX_VALUE) {
				mMaxLengthEdit.setText("");
			} else {
				mMaxLengthEdit.setValue (config.mLengthRange[1]);
			}
			mLengthRangeCheck.setSelected (true);
		}
		
		mPtmsPanel.setFixedPTMs (config.mFixedPTMs);
		mPtmsPanel.setVariablePTMs (config.mVariablePTMs);
		mPtmsPanel.setVariablePTMsCount (config.mMaxTotalVarPTMs);
		mPtmsPanel.setVariableSingleCount (config.mMaxSingleVarPTM);
		
		// setSelected on the check boxes fires no ActionEvent, so the enabled states must be
		// refreshed explicitly here.
		updateGui ();
	}


	//==========================================================================
	/** Get the enzymes to use for in silico digestion */
	public Enzyme[] getEnzymes ()
	{
		String   enzyme1 = null;
		String   enzyme2 = null;
		
		enzyme1 = (String) mEnzyme1Combo.getSelectedItem();
		enzyme2 = (String) mEnzyme2Combo.getSelectedItem();
		
		// Two different enzymes give a two-element array; the same enzyme twice, or one enzyme
		// with "None" in the other combo, give one element. For example A and A give {A}, A and
		// None give {A}, None and B give {B}.
		if (!enzyme1.equals("None") &&
			!enzyme2.equals("None") &&
			!enzyme1.equals(enzyme2))
		{
			return new Enzyme[] {EnzymeMap.getEnzyme(enzyme1), EnzymeMap.getEnzyme(enzyme2)};
		}
		else if (!enzyme1.equals("None") &&
				 enzyme1.equals(enzyme2))
		{
			return new Enzyme[] {EnzymeMap.getEnzyme(enzyme1)};
		}
		else if (!enzyme1.equals("None") &&
				 enzyme2.equals("None"))
		{
			return new Enzyme[] {EnzymeMap.getEnzyme(enzyme1)};
		}
		else if (enzyme1.equals("None") &&
				 !enzyme2.equals("None"))
		{
			return new Enzyme[] {EnzymeMap.getEnzyme(enzyme2)};
		}
		
		// Reached only when both combos show "None".
		return null;
	}


	//==========================================================================
	/** Get the setting of the in-silico panels */
	public InSilicoDigestConfig getConfig ()
	{
		InSilicoDigestConfig config = new InSilicoDigestConfig ();
		
		// Under auto-config every other field gets a fixed placeholder: null enzymes, PTMs, m/z
		// range and charges, -1 missed cleavages, zero PTM counts, and the unbounded length and
		// mass ranges.
		config.mAutoConfig   = getAutoConfig ();
		config.mEnzymes      = (config.mAutoConfig ? null : getEnzymes());
		config.mMissedCleavages = (config.mAutoConfig ? -1 : getMissedCleavagesCount());
		config.mFixedPTMs    = (config.mAutoConfig ? null : getFixedPtms());
		config.setVariablePTMs ((config.mAutoConfig ? null : getVariablePtms()));
		config.mMaxTotalVarPTMs = (config.mAutoConfig ? 0 : getVariablePtmsTotalCount());
		config.mMaxSingleVarPTM = (config.mAutoConfig ? 0 : getVariablePtmsSingleCount());
		config.mLengthRange  = (config.mAutoConfig ? new int[] {0,Integer.MAX_VALUE} : getLengthRange());
		config.mMzRange      = (config.mAutoConfig ? null : getMzRange());
		config.mMassRange    = (config.mAutoConfig ? new double[] {0,Double.POSITIVE_INFINITY} : getMassRange());
		config.mCharges      = (config.mAutoConfig ? null : getCharges());
		
		return config;
	}
	
	
	
	//==========================================================================
	public boolean getAutoConfig ()
	{
		// Requires enabled as well as selected, so enableAutoConfig(false) overrides a ticked box.
		if (mAutoConfigCheck.isEnabled() && mAutoConfigCheck.isSelected()) {
			return true;
		} else {
			return false;
		}
	}

	
	//==========================================================================
	public int getMissedCleavagesCount ()
	{
		// The double value is truncated toward zero by the cast.
		return (int)mMaxMissedEdit.getValue();
	}
	
	
	//==========================================================================
	public int[] getLengthRange ()
	{
		double   min = 0, max = 0;
		
		// An empty field means no bound; a negative minimum clamps to 0 and a maximum below the
		// minimum is raised to it, so min 10 and max 7 give {10, 10}.
		min = (mMinLengthEdit.getText().equals("") ? 0 : Math.max(0,mMinLengthEdit.getValue()));
	    max = (mMaxLengthEdit.getText().equals("") ? Integer.MAX_VALUE : Math.max(min,mMaxLengthEdit.getValue()));
		
		// The bounds are computed either way but are returned only while the box is ticked.
		if (mLengthRangeCheck.isSelected()) {
			return new int[] {(int)min,(int)max};
		} else {
			return new int[] {0, Integer.MAX_VALUE};
		}
	}
	
	
	//==========================================================================
	public int[] getCharges ()
	{
		// With charges off this returns {0}, the same marker setConfig reads as no charge filter;
		// with charges on but none chosen, getSelectedCharges gives null.
		return (mChargeSelectPanel.isSelected() ? mChargeSelectPanel.getSelectedCharges() : new int[1]);
	}
	
	
	//==========================================================================
	public double[] getMzRange ()
	{
		double   min = 0, max = 0;
		
		// Same clamping as length, with infinity for an empty maximum: min 500 and max 400 give
		// {500, 500}.
		min = (mMinMzEdit.getText().equals("") ? 0 : Math.max(0,mMinMzEdit.getValue()));
	    max = (mMaxMzEdit.getText().equals("") ? Double.POSITIVE_INFINITY : Math.max(min,mMaxMzEdit.getValue()));
		
		// Unlike mass and length, the box must also be enabled, so with the charge panel unticked
		// the range falls back to {0, infinity}.
		if (mMzRangeCheck.isEnabled() && mMzRangeCheck.isSelected()) {
			return new double[] {min,max};
		} else {
			return new double[] {0,Double.POSITIVE_INFINITY};
		}
	}
	
	
	//==========================================================================
	public double[] getMassRange ()
	{
		double   min = 0, max = 0;
		
		// Same clamping as m/z; an empty maximum gives infinity.
		min = (mMinMassEdit.getText().equals("") ? 0 : Math.max(0,mMinMassEdit.getValue()));
	    max = (mMaxMassEdit.getText().equals("") ? Double.POSITIVE_INFINITY : Math.max(min,mMaxMassEdit.getValue()));
		
		if (mMassRangeCheck.isSelected()) {
			return new double[] {min,max};
		} else {
			return new double[] {0,Double.POSITIVE_INFINITY};
		}
	}
	
	
	//==========================================================================
	/** Get the list of variable PTMs for in-silico digest */
	public PTM[] getVariablePtms ()
	{
		return mPtmsPanel.getVariablePTMs();
	}
	
	//==========================================================================
	/** Get the list of fixed PTMs for in-silico digest */
	public PTM[] getFixedPtms ()
	{
		return mPtmsPanel.getFixedPTMs();
	}
	
	
	//==========================================================================
	/** Get the maximum number of total variable PTMs allowed per peptide */
	public int getVariablePtmsTotalCount ()
	{
		return mPtmsPanel.getVariableTotalCount();
	}
	
	
	//==========================================================================
	/** Get the maximum number of single variable PTMs allowed per peptide */
	public int getVariablePtmsSingleCount ()
	{
		return mPtmsPanel.getVariableSingleCount();
	}
	
	
	//==========================================================================
	/** Create the graphics */
	private void doGui ()
	{
		JPanel  subpanel = null;
		JLabel  label    = null;
		Font    font     = null;
		
		// Builds four stacked sections (general, enzymes, filter, PTMs), each row a horizontal box
		// padded with rigid areas and glue.
		JPanel generalPanel = MScanGuiTools.createBoxLayoutYPanel ("General settings:");
		add (generalPanel);
		generalPanel.add (subpanel=MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		subpanel.add (Box.createRigidArea(new Dimension(3,20)));
		mAutoConfigCheck = new JCheckBox ("Automatic settings from samples");
		mAutoConfigCheck.addActionListener (this);
		MScanGuiTools.setSize (mAutoConfigCheck,210,20);
		subpanel.add (mAutoConfigCheck);
		subpanel.add (Box.createHorizontalGlue());
		font = UIManager.getFont("Panel.font");
	    // The button font keeps the look-and-feel panel font's family and style but sets size 12.
	    font = new Font (font.getName(), font.getStyle(),12);
		mAutoConfigButton = MScanGuiTools.createButton ("download","Get settings",
					"Get settings",null,font,false,false,this);
		subpanel.add (mAutoConfigButton);
		subpanel.add (Box.createRigidArea(new Dimension(5,20)));
		
		JPanel enzymePanel = MScanGuiTools.createBoxLayoutYPanel ("Enzymes:");
		add (enzymePanel);
		enzymePanel.add (subpanel=MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		subpanel.add (Box.createRigidArea(new Dimension(5,20)));
		label = new JLabel ("Enzyme 1:");
		MScanGuiTools.setSize (label,100,20);
		subpanel.add (label);
		subpanel.add (Box.createHorizontalGlue());
		mEnzyme1Combo = new JComboBox (EnzymeMap.getNames(true));
		mEnzyme1Combo.addActionListener (this);
		// The listener is attached first, so this selection already fires actionPerformed, which
		// can set the tooltip and notify listeners.
		mEnzyme1Combo.setSelectedIndex (0);
		MScanGuiTools.setSize (mEnzyme1Combo,120,20);
		subpanel.add (mEnzyme1Combo);
		subpanel.add (Box.createRigidArea(new Dimension(5,20)));
		
		enzymePanel.add (subpanel=MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		subpanel.add (Box.createRigidArea(new Dimension(5,20)));
		label = new JLabel ("Enzyme 2:");
		MScanGuiTools.setSize (label,100,20);
		subpanel.add (label);
		subpanel.add (Box.createHorizontalGlue());
		mEnzyme2Combo = new JComboBox (EnzymeMap.getNames(true));
		mEnzyme2Combo.addActionListener (this);
		// Enzyme 2 starts at "None", so a fresh panel digests with a single enzyme.
		mEnzyme2Combo.setSelectedItem ("None");
		MScanGuiTools.setSize (mEnzyme2Combo,120,20);
		subpanel.add (mEnzyme2Combo);
		subpanel.add (Box.createRigidArea(new Dimension(5,20)));
		
		enzymePanel.add (subpanel=MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		subpanel.add (Box.createRigidArea(new Dimension(5,20)));
		label = new JLabel ("Missed cleavages:");
		MScanGuiTools.setSize (label,140,20);
		subpanel.add (label);
		subpanel.add (Box.createHorizontalGlue());
		mMaxMissedEdit = new MScanNumberEdit ((byte) 1,
											  1, 0, 1000);
		MScanGuiTools.setSize (mMaxMissedEdit,50,20);
		subpanel.add (mMaxMissedEdit);
		subpanel.add (Box.createRigidArea(new Dimension(5,20)));
		
		JPanel filterPanel = MScanGuiTools.createBoxLayoutYPanel ("Filter:");
		add (filterPanel);
		filterPanel.add (subpanel=MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		subpanel.add (Box.createRigidArea(new Dimension(3,20)));
		mLengthRangeCheck = new JCheckBox ("Length range:");
		mLengthRangeCheck.addActionListener (this);
		MScanGuiTools.setSize (mLengthRangeCheck,140,20);
		subpanel.add (mLengthRangeCheck);
		subpanel.add (Box.createHorizontalGlue());
		mMinLengthEdit = new MScanNumberEdit ((byte) 1,
											  6, 2, Integer.MAX_VALUE);
		MScanGuiTools.setSize (mMinLengthEdit,50,20);
		subpanel.add (mMinLengthEdit);
		label = new JLabel ("-");
		label.setHorizontalAlignment (JLabel.CENTER);
		MScanGuiTools.setSize (label,20,20);
		subpanel.add (label);
		mMaxLengthEdit = new MScanNumberEdit ((byte) 1,
		  					  				  120, 2, Integer.MAX_VALUE);
		MScanGuiTools.setSize (mMaxLengthEdit,50,20);
		subpanel.add (mMaxLengthEdit);
		subpanel.add (Box.createRigidArea(new Dimension(5,20)));
		
		filterPanel.add (subpanel=MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		subpanel.add (Box.createRigidArea(new Dimension(3,20)));
		mMassRangeCheck = new JCheckBox ("Mass range:");
		mMassRangeCheck.addActionListener (this);
		MScanGuiTools.setSize (mMassRangeCheck,105,20);
		subpanel.add (mMassRangeCheck);
		subpanel.add (Box.createHorizontalGlue());
		mMinMassEdit = new MScanNumberEdit ((byte) 0,
											300.0,
										    0.0, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize (mMinMassEdit,50,20);
		subpanel.add (mMinMassEdit);
		label = new JLabel ("-");
		label.setHorizontalAlignment (JLabel.CENTER);
		MScanGuiTools.setSize (label,20,20);
		subpanel.add (label);
		mMaxMassEdit = new MScanNumberEdit ((byte) 0,
											6000.0,
										    0.0, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize (mMaxMassEdit,50,20);
		subpanel.add (mMaxMassEdit);
		subpanel.add (Box.createRigidArea(new Dimension(5,20)));
		
		// The true argument gives the charge panel its own check box; 98 and 105 are its edit and
		// label widths.
		mChargeSelectPanel = new ChargeSelectPanel (mParentFrame,true,mPanelWidth,98,105,"Charge states:");
		filterPanel.add (mChargeSelectPanel);
		// Registering here routes the charge panel's events to panelAction.
		mChargeSelectPanel.addPanelListener (this);
		
		filterPanel.add (subpanel=MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		subpanel.add (Box.createRigidArea(new Dimension(3,20)));
		mMzRangeCheck = new JCheckBox ("m/z range:");
		mMzRangeCheck.addActionListener (this);
		MScanGuiTools.setSize (mMzRangeCheck,105,20);
		subpanel.add (mMzRangeCheck);
		subpanel.add (Box.createHorizontalGlue());
		mMinMzEdit = new MScanNumberEdit ((byte) 0,
												   300.0,
												   0.0, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize (mMinMzEdit,50,20);
		subpanel.add (mMinMzEdit);
		label = new JLabel ("-");
		label.setHorizontalAlignment (JLabel.CENTER);
		MScanGuiTools.setSize (label,20,20);
		subpanel.add (label);
		mMaxMzEdit = new MScanNumberEdit ((byte) 0,
										  200.0,
										  0.0, Double.POSITIVE_INFINITY);
		// Built with a value and then cleared, so the maximum m/z field starts empty and
		// getMzRange reads it as unbounded.
		mMaxMzEdit.setText ("");
		MScanGuiTools.setSize (mMaxMzEdit,50,20);
		subpanel.add (mMaxMzEdit);
		subpanel.add (Box.createRigidArea(new Dimension(5,20)));
		
		mPtmsPanel = new PTMPanel (mParentFrame,mPanelWidth,true,true,true);
		// Its events also reach panelAction, which leaves them alone.
		mPtmsPanel.addPanelListener (this);
		add (mPtmsPanel);
	}
	

	//==========================================================================
	/** Update the GUI */
	private void updateGui ()
	{
		// Auto-config disables every manual control; each range edit also needs its own check box,
		// and the m/z controls also need the charge panel ticked.
		mAutoConfigButton.setEnabled (!mAutoConfigCheck.isSelected());
		mEnzyme1Combo.setEnabled (!mAutoConfigCheck.isSelected());
		mEnzyme2Combo.setEnabled (!mAutoConfigCheck.isSelected());
		mMaxMissedEdit.setEnabled (!mAutoConfigCheck.isSelected());
		mMassRangeCheck.setEnabled (!mAutoConfigCheck.isSelected());
		mMinMassEdit.setEnabled (!mAutoConfigCheck.isSelected() && mMassRangeCheck.isSelected());
		mMaxMassEdit.setEnabled (!mAutoConfigCheck.isSelected() && mMassRangeCheck.isSelected());
		mLengthRangeCheck.setEnabled (!mAutoConfigCheck.isSelected());
		mMinLengthEdit.setEnabled (!mAutoConfigCheck.isSelected() && mLengthRangeCheck.isSelected());
		mMaxLengthEdit.setEnabled (!mAutoConfigCheck.isSelected() && mLengthRangeCheck.isSelected());
		mMzRangeCheck.setEnabled (!mAutoConfigCheck.isSelected() && mChargeSelectPanel.isSelected());
		mMinMzEdit.setEnabled (!mAutoConfigCheck.isSelected() && mMzRangeCheck.isSelected() && mChargeSelectPanel.isSelected());
		mMaxMzEdit.setEnabled (!mAutoConfigCheck.isSelected() && mMzRangeCheck.isSelected() && mChargeSelectPanel.isSelected());
		
		mChargeSelectPanel.setEnabled (!mAutoConfigCheck.isSelected());
		// Only the fixed-PTM part of the PTM panel is toggled here.
		mPtmsPanel.setFixedPTMsEnabled (!mAutoConfigCheck.isSelected());
	}
}

//*****************************************************************************
