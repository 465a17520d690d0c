/*
 * Displays and edits the settings of an artificial neural network (ANN) retention-time predictor.
 * Choosing an entry in the weights combo loads that weight set into the shared predictor and then
 * initialises its RT normalisation. The Train button is not handled here: its event is passed on
 * to the panel's listeners. A collapsible section holds the training settings: hidden-neuron
 * count, auto-optimise flag and output weights file. Listeners read these through the three
 * getters once a Train event arrives. The predictor must be passed to the constructor because
 * building the controls reads its weight names and neuron count.
 */
package ixvevo.ms.rt.ui;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ixvevo.MScanException;
import ixvevo.ms.rt.RTPredictorAnn;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;
import ixvevo.ui.panels.MScanPanel;

public final class RTPredictorAnnPanel extends MScanPanel implements ActionListener
{
	/**
	 * Predictor shared with the owner and reconfigured in place when the weights combo changes; it
	 * must be non-null because doGui dereferences it to fill the combo and the neuron edit.
	 */
	private RTPredictorAnn  mAnnPredictor = null ;
	
	private JComboBox   mWeightsCombo = null ;
	private JTextField  mWeightsFileEdit = null ;
	/**
	 * actionPerformed routes events by comparing the event source with these buttons by identity.
	 */
	private JButton     mTrainingStartButton = null, mTrainingSettingsButton = null, mWeightsFileButton = null ;
	
	/**
	 * Nested section holding the neuron, auto-optimise and file rows; mTrainingSettingsButton
	 * shows and hides it.
	 */
	private MScanPanel          mTrainingSettingsPanel = null ;
	
	private MScanNumberEdit  mHiddenNeuronsEdit = null ;
	private JCheckBox        mAutoOptimizeCheck = null ;
	
	// CONSTRUCTOR ////////////////////////////////////////////////////////////
	
	public RTPredictorAnnPanel( int _panelWidth, boolean _settingsVisible, RTPredictorAnn _annPredictor )
	{
		super( _panelWidth ) ;
		
		// Set before doGui, which reads the weight names and layer neuron count from the
		// predictor.
		mAnnPredictor = _annPredictor ;
		
		doGui( _settingsVisible ) ;
	}
	
	// GUI UPDATES ////////////////////////////////////////////////////////////
	
	@Override
	public void actionPerformed( ActionEvent e )
	{
		if( e.getSource() == mTrainingSettingsButton )
		{
			mTrainingSettingsPanel.setVisible( !mTrainingSettingsPanel.isVisible() ) ;
			// Sets the button label to the glyph for the new state; the glyph set in doGui is the
			// one used for the collapsed state.
			mTrainingSettingsButton.setText( mTrainingSettingsPanel.isVisible() ? "\u25B4" : "\u25BE" ) ;
			// The panel height changes with the section's visibility, so the change is reported
			// through the inherited notification.
			notifyResized() ;
		}
		// process start button (send event to listeners)
		else if( e.getSource() == mTrainingStartButton )
		{
			// Forwards the event with this panel as the source, so a listener can read the
			// training settings from the getters below.
			notifyAction( this, e ) ;
		}
		// weights combo: load the chosen weights, with the normalization, into the predictor
		else if( e.getSource() == mWeightsCombo )
		{
			try
			{
				// Builds the path from the default weights home, the selected name and
				// WEIGHTS_EXTENSION. An exception from either call goes to notifyError instead of
				// propagating, so the combo keeps the new selection even if loading failed.
				mAnnPredictor.initNetwork( MScanSystemTools.getFilePath( RTPredictorAnn.DEFAULT_WEIGHTS_HOME, mWeightsCombo.getSelectedItem() + RTPredictorAnn.WEIGHTS_EXTENSION, true ), true ) ;
				mAnnPredictor.initRtNorm( null, null ) ;
			}
			catch( MScanException mse )
			{
				notifyError( mse ) ;
			}
		}
		// input file button
		else if( e.getSource() == mWeightsFileButton )
		{
			MScanJFileChooser fileChooser = new MScanJFileChooser( "." ) ;
			// The chooser opens in the working directory and shows only files ending in .net.
			fileChooser.setFileFilter( new MScanJFileFilter( new String[] { ".net" }, "ANN weights file (*.net)", true ) ) ;
			// 0 - file approved
			if( fileChooser.showDialog( this, "Select file" ) == JFileChooser.APPROVE_OPTION )
			{
				// Only fills the text field; nothing is read or written here, and the path is used
				// later through getOutputWeightsFile.
				mWeightsFileEdit.setText( fileChooser.getSelectedFile().getPath() ) ;
				// Puts the caret at the start so the beginning of a long path is visible in the
				// 170-pixel field.
				mWeightsFileEdit.setCaretPosition( 0 ) ;
			}
		}
	}
	
	// INTERNAL ///////////////////////////////////////////////////////////////
	
	public String getOutputWeightsFile()
	{ 
		// Returns the raw field text, which is empty if the user neither typed nor chose a file.
		return mWeightsFileEdit.getText() ;
	}
	
	public int getNeuronsCount() 
	{ 
		// Narrows the edit's value to int; doGui limits the edit to 0 through Integer.MAX_VALUE.
		return (int)mHiddenNeuronsEdit.getValue() ; 
	}
	
	public boolean getOptimizeNeuronsCount() 
	{ 
		return mAutoOptimizeCheck.isSelected() ; 
	}
	
	// GUI ////////////////////////////////////////////////////////////////////
	
	private void doGui( boolean _settingsVisible )
	{
		// setup panel 
		JPanel     subpanel = null ;
		JLabel     label = null ;
		
		// Each row is a horizontal box panel mPanelWidth wide and 25 high: padding, label, glue,
		// control, padding.
		subpanel = MScanGuiTools.createBoxLayoutXPanel( mPanelWidth, 25 ) ;
		add( subpanel ) ;
		
		// networks
		subpanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) ) ;
		label = new JLabel( "ANN weights: " ) ;
		MScanGuiTools.setSize( label, 120, 20 ) ;
		subpanel.add( label ) ;
		subpanel.add( Box.createHorizontalGlue() ) ;
		mWeightsCombo = new JComboBox( mAnnPredictor.getWeightsNames() ) ;
		MScanGuiTools.forceHeavyWeight( mWeightsCombo ) ;
		MScanGuiTools.setSize( mWeightsCombo, 130, 20 ) ;
		// The listener is attached after the items are set, so no weights load while the panel is
		// being built; they load only on a later selection.
		mWeightsCombo.addActionListener( this ) ;
		subpanel.add( mWeightsCombo ) ;
		subpanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) ) ;
		
		subpanel = MScanGuiTools.createBoxLayoutXPanel( mPanelWidth, 25 ) ;
		add( subpanel ) ;
		
		subpanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) ) ;
		subpanel.add( Box.createHorizontalGlue() ) ;
		
		// start training button
		mTrainingStartButton = new JButton( "Train" ) ;
		mTrainingStartButton.addActionListener( this ) ;
		MScanGuiTools.setSize( mTrainingStartButton, 110, 20 ) ;
		subpanel.add( mTrainingStartButton ) ;
		
		// Starts with the glyph that actionPerformed uses for the collapsed state.
		mTrainingSettingsButton = new JButton( "\u25BE" ) ;
		mTrainingSettingsButton.addActionListener( this ) ;
		MScanGuiTools.setSize( mTrainingSettingsButton, 20, 20 ) ;
		mTrainingSettingsButton.setMargin( new Insets( 0, 0, 0, 0 ) ) ;
		subpanel.add( mTrainingSettingsButton ) ;
		
		subpanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) ) ;
		
		// training mode settings
		mTrainingSettingsPanel = new MScanPanel( mPanelWidth ) ; 
		// Initial visibility comes only from the constructor argument; RTPredictorPanel passes
		// false.
		mTrainingSettingsPanel.setVisible( _settingsVisible ) ;
		add( mTrainingSettingsPanel ) ;
		
		subpanel = MScanGuiTools.createBoxLayoutXPanel( mPanelWidth, 25 ) ;
		mTrainingSettingsPanel.add( subpanel ) ;
		// add padding
		subpanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) ) ;

		// neurons count
		label = new JLabel( "Hidden neurons:" ) ;
		MScanGuiTools.setSize( label, 120, 20 ) ;
		subpanel.add( label ) ;
		
		subpanel.add( Box.createHorizontalGlue() ) ;
		 
		// The initial value is the predictor's neuron count for layer index 1, bounded to 0
		// through Integer.MAX_VALUE.
		mHiddenNeuronsEdit = new MScanNumberEdit( (byte)1, 
													mAnnPredictor.getNeuronCount( 1 ), 
													0, Integer.MAX_VALUE ) ;
		MScanGuiTools.setSize( mHiddenNeuronsEdit, 50, 20 ) ;
		subpanel.add( mHiddenNeuronsEdit ) ;

		// separator
		subpanel.add( Box.createHorizontalGlue() ) ;
		
		// auto optimize
		mAutoOptimizeCheck = new JCheckBox( "Auto opt." ) ;
		MScanGuiTools.setSize( mAutoOptimizeCheck, 80, 20 ) ;
		subpanel.add( mAutoOptimizeCheck ) ;
		
		subpanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) ) ;
		
		subpanel = MScanGuiTools.createBoxLayoutXPanel( mPanelWidth, 25 ) ;
		mTrainingSettingsPanel.add( subpanel ) ;
		
		// add padding
		subpanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) ) ;
		
		// weights (output) file edit
		label = new JLabel( "File:" ) ;
		MScanGuiTools.setSize( label, 50, 20 ) ;
		subpanel.add( label ) ;
		
		subpanel.add( Box.createHorizontalGlue() ) ;
		
		mWeightsFileEdit = new JTextField() ;
		MScanGuiTools.setSize( mWeightsFileEdit, 170, 20 ) ;
		subpanel.add( mWeightsFileEdit ) ;
		
		subpanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) ) ;
		
		// This panel is passed as the listener, so clicks reach the weights-file branch of
		// actionPerformed.
		mWeightsFileButton = MScanGuiTools.createButton( "open", "Get", null, null, null, false, false, this ) ;
		subpanel.add( mWeightsFileButton ) ;
		
		subpanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) ) ;
	}
}
