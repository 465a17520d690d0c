/*
 * Lets the user pick a retention-time prediction method, inside an MScanPanel built with an enable
 * option and the title "Update predicted RT". The combo's selected index is used directly as the
 * method constant. When it equals METHOD_ANN, the nested RTPredictorAnnPanel is shown. This panel
 * registers itself as that nested panel's listener, so the nested panel's notifications come back
 * here.
 */
package ixvevo.ms.rt.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.rt.RTPredictor;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.panels.MScanPanel;

// RTPREDICTORPANEL //////////////////////////////////////////////////////////////////

public final class RTPredictorPanel extends MScanPanel implements ActionListener, MScanPanelListener
{
	/**
	 * Its current method sets the initial combo index, and its ANN predictor is handed to the
	 * nested panel.
	 */
	private RTPredictor     mRTPredictor = null ;
	private JComboBox       mMethodCombo = null ;
	private RTPredictorAnnPanel   mAnnSettingsPanel = null ;
	
	// CONSTRUCTOR /////////////////////////////////////////////////////////////////////
	
	public RTPredictorPanel( int _panelWidth, boolean _enabled, RTPredictor _rtPredictor ) 
	{
		super( _panelWidth, true, "Update predicted RT", true ) ;
		
		mRTPredictor = _rtPredictor ;
		
		doGui( _enabled ) ;
	}
	
	// GUI UPDATES /////////////////////////////////////////////////////////////////////

	@Override
	public void actionPerformed( ActionEvent e )
	{
		if( e.getSource() == mMethodCombo )
		{
			// show/hide settings panel (method 2 - ANN)
			mAnnSettingsPanel.setVisible( mMethodCombo.getSelectedIndex() == RTPredictor.METHOD_ANN ) ;
			notifyResized() ;
		}
		else
		{
			// Any other event source is left to the inherited handler.
			super.actionPerformed( e ) ;
		}
	}
	
	// INTERNAL ////////////////////////////////////////////////////////////////////////
	
	public int getMethod() 
	{ 
		// Returns the combo index only; this class never writes the choice back to mRTPredictor.
		return mMethodCombo.getSelectedIndex() ; 
	}
	
	// GUI /////////////////////////////////////////////////////////////////////////////
	
	private void doGui( boolean _enabled ) 
	{
		// enable external check box
		mEnableCheck.setSelected( _enabled ) ;
		
		// setup panel 
		JPanel     subpanel = null ;
		JLabel     label = null ;
		
		subpanel = MScanGuiTools.createBoxLayoutXPanel( mPanelWidth, 25 ) ;
		add( subpanel ) ;
		
		// method
		subpanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) ) ;
		label = new JLabel( "Prediction method: " ) ;
		MScanGuiTools.setSize( label, 120, 20 ) ;
		label.setEnabled( _enabled ) ;
		subpanel.add( label ) ;
		
		subpanel.add( Box.createHorizontalGlue() ) ;
		
		mMethodCombo = new JComboBox( RTPredictor.getMethodNames() ) ;
		MScanGuiTools.forceHeavyWeight( mMethodCombo ) ;
		MScanGuiTools.setSize( mMethodCombo, 130, 20 ) ;
		// Set before the listener is attached, so the initial selection does not run
		// actionPerformed.
		mMethodCombo.setSelectedIndex( mRTPredictor.getPredictionMethod() ) ;
		mMethodCombo.setEnabled( _enabled ) ;
		mMethodCombo.addActionListener( this ) ;
		subpanel.add( mMethodCombo ) ;
		subpanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) ) ;
		
		// ANN settings	panel
		mAnnSettingsPanel = new RTPredictorAnnPanel( mPanelWidth, false, mRTPredictor.getAnnPredictor() ) ;
		mAnnSettingsPanel.setVisible( mRTPredictor.getPredictionMethod() == RTPredictor.METHOD_ANN ) ; 
		// Registered so that notifications from the nested panel, including its resize and Train
		// events, reach this panel.
		mAnnSettingsPanel.addPanelListener( this ) ;
		add( mAnnSettingsPanel ) ;
	}
}
