/*
 * Swing panel for histogram settings: a bin-count mode combo, a bin-count number field and a
 * normalize-by-area check box, all built once by doGui from the constructor. Callers read the
 * settings through the getters and push values in through the setters. The number field is enabled
 * only while the combo shows "Fixed" and the panel is enabled. Mode changes refresh the field and
 * are forwarded through notifyAction, and every other event goes to the superclass handler.
 */
package ixvevo.math.stats.distrib.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

public class HistogramPanel extends MScanPanel
{
	/** Static GUI. */
	private static final int MIN_WIDTH = 205;
	
	/** Main GUI. */
	private MScanNumberEdit mBinsCountEdit = null;

	private JCheckBox mNormalizedCheck = null;
	
	private JComboBox mBinsCountCombo = null;
	
	/**
	 * Constructor.
	 * 
	 * @param panelWidth Panel width.
	 * @param enabled Enabled flag.
	 */
	public HistogramPanel( final int panelWidth, final boolean enabled )
	{
		// Widths below MIN_WIDTH are raised to it, so 150 becomes 205; the first row's fixed
		// pieces add up to exactly 205 (6+68+70+5+50+6).
		super( Math.max( panelWidth, MIN_WIDTH ), true, "Histogram:", true ); 
		// Builds the rows only after the superclass is constructed, because doGui reads the
		// inherited mPanelWidth and mEnableCheck.
		doGui( enabled );
		
	}
	
	/**
	 * Handles actions. 
	 */
	@Override
	public void actionPerformed( final ActionEvent evt )
	{
		// Identity comparison sends only combo events down this branch; the number field and check
		// box events fall through to the superclass.
		if( evt.getSource() == mBinsCountCombo )
		{
			// Recomputed on every selection, so the bins field is editable only in Fixed mode.
			mBinsCountEdit.setEnabled( ((String) mBinsCountCombo.getSelectedItem()).equals( "Fixed" ) );
			notifyAction( this, evt );
		}
		else
		{
			super.actionPerformed( evt );
		}
	}
	
	/**
	 * Gets bins count.
	 * 
	 * @return Bins count.
	 */
	public int getBinsCount()
	{
		// The cast drops any fractional part of the field value, so 12.9 becomes 12.
		return (int) mBinsCountEdit.getValue();
	}
	
	/**
	 * Gets bins count estimation.
	 * 
	 * @return Bins count estimation.
	 */
	public int getBinsCountEstimation()
	{
		// With "Fixed" as the combo's only entry, this returns 0 whenever an item is selected.
		return mBinsCountCombo.getSelectedIndex();
	}
	
	/**
	 * Gets normalization flag.
	 * 
	 * @return Normalization flag.
	 */
	public boolean getNormalized()
	{
		return mNormalizedCheck.isSelected();
	}
	
	/**
	 * Sets bins count.
	 * 
	 * @param binsCount Bins count.
	 */
	public void setBinsCount( final int binsCount )
	{
		mBinsCountEdit.setValue( binsCount );
	}
	
	/**
	 * Sets bins count estimation without notifying listeners.
	 * 
	 * @param binsCountEstimation Bins count estimation.
	 */
	public void setBinsCountEstimation( final int binsCountEstimation )
	{
		// Detaching the listener keeps setSelectedIndex from reaching actionPerformed, so the
		// change is not forwarded to listeners.
		mBinsCountCombo.removeActionListener( this );
		mBinsCountCombo.setSelectedIndex( binsCountEstimation );
		mBinsCountCombo.addActionListener( this );
	}
	
	/**
	 * Sets normalization flag.
	 * 
	 * @param normalized Normalization flag.
	 */
	public void setNormalized( final boolean normalized )
	{
		mNormalizedCheck.setSelected( normalized );
		
	}
	
	@Override
	public void setEnabled( final boolean enabled )
	{
		super.setEnabled( enabled );
		// Combines the panel flag with the mode, so enabling the panel does not unlock the field
		// outside Fixed mode.
		mBinsCountEdit.setEnabled( (((String) mBinsCountCombo.getSelectedItem()).equals( "Fixed" )) && enabled );
	}

	/** 
	 * Builds GUI.
	 */
	private void doGui( final boolean enabled )
	{
		JPanel subpanel = null;
		JLabel label = null;
		
		mEnableCheck.setSelected( enabled );

		add( subpanel = MScanGuiTools.createBoxLayoutXPanel( mPanelWidth, 25 ) );
		subpanel.add( Box.createRigidArea( new Dimension( 6, 20 ) ) );
		label = new JLabel( "Bins count: " );
		MScanGuiTools.setSize( label, 68, 20 );
		label.setEnabled( enabled );
		subpanel.add( label );
		subpanel.add( Box.createHorizontalGlue() );
		// Only one mode is offered, so in practice the bins field follows the panel's enabled
		// state.
		mBinsCountCombo = new JComboBox( new String[] {"Fixed"} );
		MScanGuiTools.setSize( mBinsCountCombo, 70, 20 );
		mBinsCountCombo.setEnabled( enabled );
		mBinsCountCombo.addActionListener( this );
		subpanel.add( mBinsCountCombo );
		subpanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) );
		mBinsCountEdit = new MScanNumberEdit( (byte) 1, 0, 0, Integer.MAX_VALUE );
		MScanGuiTools.setSize( mBinsCountEdit, 50, 20 );
		mBinsCountEdit.setEnabled( enabled );
		// Distinct action commands tell the field's events apart from the check box's once they
		// reach the superclass handler.
		mBinsCountEdit.setActionCommand( "Bins count" );
		mBinsCountEdit.addActionListener( this );
		subpanel.add( mBinsCountEdit );
		subpanel.add( Box.createRigidArea( new Dimension( 6, 20 ) ) );
		
		add( subpanel = MScanGuiTools.createBoxLayoutXPanel( mPanelWidth, 25 ) );
		subpanel.add( Box.createRigidArea( new Dimension( 4, 20 ) ) );
		mNormalizedCheck = new JCheckBox( "Normalize by total area" );
		MScanGuiTools.setSize( mNormalizedCheck, 150, 20 );
		mNormalizedCheck.setEnabled( enabled );
		mNormalizedCheck.setActionCommand( "Normalized" );
		mNormalizedCheck.addActionListener( this );
		subpanel.add( mNormalizedCheck );
		

	}

}
