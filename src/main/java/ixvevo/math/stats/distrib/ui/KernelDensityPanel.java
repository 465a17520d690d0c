/*
 * Swing panel for kernel density settings: a kernel combo filled from
 * KernelDensityEstimator.KERNEL_STR, a bandwidth-mode combo filled from BANDWIDTH_STR, and a
 * bandwidth number field. Combo indices follow the order of those arrays, so the getters return
 * values that match the estimator's KERNEL_* and BANDWIDTH_* constants. The bandwidth field is
 * enabled only in Fixed mode while the panel is enabled. Mode changes refresh the field and are
 * forwarded through notifyAction, and the kernel and mode setters detach this listener so that
 * changes made in code are not forwarded.
 */
package ixvevo.math.stats.distrib.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.math.stats.distrib.KernelDensityEstimator;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

public class KernelDensityPanel extends MScanPanel implements ActionListener
{
	/** Static GUI. */
	private static final int MIN_WIDTH = 205;
	
	/** Main GUI. */
	private JComboBox mKernelCombo = null;
	
	private JComboBox mBandwidthCombo = null;
	
	private MScanNumberEdit mBandwidthEdit = null;
	
	/**
	 * Constructor.
	 * 
	 * @param panelWidth Panel width.
	 * @param enabled Enabled flag.
	 */
	public KernelDensityPanel( final int panelWidth, final boolean enabled )
	{
		// Widths are raised to at least 205; the second row's fixed pieces add up to exactly that
		// (6+68+70+5+50+6).
		super( Math.max( panelWidth, MIN_WIDTH ), true, "Kernel density estimatior:", true ); 
		doGui( enabled );
		
	}
	
	/**
	 * Handles actions. 
	 */
	@Override
	public void actionPerformed( final ActionEvent evt )
	{
		// Only the mode combo is handled here; kernel combo and bandwidth field events fall
		// through to the superclass handler.
		if( evt.getSource() == mBandwidthCombo )
		{
			// The user types a bandwidth only in Fixed mode; in Simple and Plugin modes the
			// estimator computes the value from the data.
			mBandwidthEdit.setEnabled( ((String) mBandwidthCombo.getSelectedItem()).equals( "Fixed" ) );
			notifyAction( this, evt );
		}
		else
		{
			super.actionPerformed( evt );
		}
	}
	
	/**
	 * Gets kernel type.
	 * 
	 * @return Kernel type.
	 */
	public int getKernelType()
	{
		// Indices 0 to 3 map to KERNEL_GAUSS through KERNEL_EPANECHNIKOV, so the result can be
		// passed straight to KernelDensityEstimator.getKernel.
		return mKernelCombo.getSelectedIndex();
	}
	
	/**
	 * Gets bandwidth.
	 * 
	 * @return Bandwidth.
	 */
	public double getBandwidth()
	{
		// Returns the field value in any mode; KernelDensityEstimator.setBandwidth treats 0 or
		// less as a request for plug-in estimation and anything above 0 as a fixed bandwidth.
		return mBandwidthEdit.getValue();
	}
	
	/**
	 * Gets bandwidth estimation.
	 * 
	 * @return Bandwidth estimation.
	 */
	public int getBandwidthEstimation()
	{
		// The index matches BANDWIDTH_SIMPLE, BANDWIDTH_PLUGIN and BANDWIDTH_FIXED (0, 1, 2).
		return mBandwidthCombo.getSelectedIndex();
	}
	
	/**
	 * Sets kernel type without notifying listeners.
	 * 
	 * @param kernel Kernel type.
	 */
	public void setKernel( final int kernel )
	{
		// Detaching the listener keeps the selection change from reaching actionPerformed and,
		// through it, the listeners.
		mKernelCombo.removeActionListener( this );
		mKernelCombo.setSelectedIndex( kernel );
		mKernelCombo.addActionListener( this );
	}
	
	/**
	 * Sets bandwidth.
	 * 
	 * @param bandwidth Bandwidth.
	 */
	public void setBandwidth( final double bandwidth )
	{
		mBandwidthEdit.setValue( bandwidth );
	}
	
	/**
	 * Sets bandwidth estimation without notifying listeners.
	 * 
	 * @param bandwidthEstimation Bandwidth estimation.
	 */
	public void setBandwidthEstimation( final int bandwidthEstimation )
	{
		// The edit's enabled state is refreshed here, because the listener is detached.
		mBandwidthCombo.removeActionListener( this );
		mBandwidthCombo.setSelectedIndex( bandwidthEstimation );
		mBandwidthCombo.addActionListener( this );
		// The combo's own enabled state stands in for the panel flag, so selecting index 2 on a
		// disabled panel still leaves the field disabled.
		mBandwidthEdit.setEnabled( (((String) mBandwidthCombo.getSelectedItem()).equals( "Fixed" )) && mBandwidthCombo.isEnabled() );
	}
	
	@Override
	public void setEnabled( final boolean enabled )
	{
		super.setEnabled( enabled );
		// Combines the panel flag with the mode, so enabling the panel in Simple or Plugin mode
		// leaves the field locked.
		mBandwidthEdit.setEnabled( (((String) mBandwidthCombo.getSelectedItem()).equals( "Fixed" )) && enabled );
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
		label = new JLabel( "Kernel: " );
		MScanGuiTools.setSize( label, 68, 20 );
		label.setEnabled( enabled );
		subpanel.add( label );
		subpanel.add( Box.createHorizontalGlue() );
		mKernelCombo = new JComboBox( KernelDensityEstimator.KERNEL_STR );
		MScanGuiTools.setSize( mKernelCombo, 125, 20 );
		mKernelCombo.setEnabled( enabled );
		mKernelCombo.addActionListener( this );
		subpanel.add( mKernelCombo );
		subpanel.add( Box.createRigidArea( new Dimension( 6, 20 ) ) );
		
		add( subpanel = MScanGuiTools.createBoxLayoutXPanel( mPanelWidth, 25 ) );
		subpanel.add( Box.createRigidArea( new Dimension( 6, 20 ) ) );
		label = new JLabel( "Bandwidth: " );
		MScanGuiTools.setSize( label, 68, 20 );
		label.setEnabled( enabled );
		subpanel.add( label );
		subpanel.add( Box.createHorizontalGlue() );
		mBandwidthCombo = new JComboBox( KernelDensityEstimator.BANDWIDTH_STR );
		MScanGuiTools.setSize( mBandwidthCombo, 70, 20 );
		mBandwidthCombo.setEnabled( enabled );
		mBandwidthCombo.addActionListener( this );
		subpanel.add( mBandwidthCombo );
		subpanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) );
		mBandwidthEdit = new MScanNumberEdit( (byte) 0, 0.0, 0.0, Double.MAX_VALUE );
		MScanGuiTools.setSize( mBandwidthEdit, 50, 20 );
		// A new combo selects its first item, Simple, so the field starts out disabled whatever
		// the enabled flag is.
		mBandwidthEdit.setEnabled( (((String) mBandwidthCombo.getSelectedItem()).equals( "Fixed" )) && enabled );
		// Field events reach actionPerformed and go on to the superclass handler, because they do
		// not come from the mode combo.
		mBandwidthEdit.addActionListener( this );
		subpanel.add( mBandwidthEdit );
		subpanel.add( Box.createRigidArea( new Dimension( 6, 20 ) ) );

	}

}
