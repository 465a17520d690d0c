package ixvevo.ui.panels;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

import ixvevo.ui.MScanGuiTools;

/**
 * <p>Title: MScanListSelectionPanel</p>
 * <p>Description: This panel displays a list of available and a list of selected
 * properties and lets the user move entries between them.</p>
 */
public class MScanListSelectionPanel extends MScanPanel implements ActionListener
{

	/** The minimum width of this panel. */
	private final static int MIN_WIDTH   = 240;
	/** The minimum height of this panel. */
	private final static int MIN_HEGHT   = 50;
	//------------------------------------------------------------------------
	private HashMap<String, String> mProperties = null;
	private JList             mAvailableList = null;
	private JList             mSelectedList  = null;
	private JButton           mAddButton     = null;
	private JButton           mRemoveButton  = null;
	//------------------------------------------------------------------------

	/**
	 * Constructor
	 * @param panelWidth The width of this panel. If it is smaller than the <CODE>MIN_WIDTH</CODE>
	 * value it will be set to <CODE>MIN_WIDTH</CODE>.
	 * @param panelHeight The height of this panel. If it is smaller than the <CODE>MIN_HEGHT</CODE>
	 * value it will be set to <CODE>MIN_HEGHT</CODE>.
	 */
	public MScanListSelectionPanel( int panelWidth, int panelHeight )
	{
		//### Call super ###///
		super( Math.max( panelWidth, MIN_WIDTH ) );
		//------------------//

		mPanelHeight = Math.max( panelHeight, MIN_HEGHT );
		// The lists stay empty until setProperties is called.
		mProperties = new HashMap<String, String>();
		doGui();
	}

	/**
	 * This method sets the specified properties to this panel.
	 * <p>
	 * @param properties The properties to be set.
	 */
	public void setProperties( HashMap<String, String> properties )
	{
		// The map is kept, not copied, so Add and Remove change the caller's map. It must not be
		// null.
		mProperties = properties;
		updateProperties();
	}

	/**
	 * This method returns the new properties, which have been set.
	 * <p>
	 * @return The properties, mapped to "true" if selected and "false" otherwise.
	 */
	public HashMap<String, String> getProperties()
	{
		HashMap<String, String>   properties    = null;
		ListModel listModel     = null;
		//--------------------------------------------------------------------------------------

		//### collect data ###///
		properties = new HashMap<String, String>();
		listModel = mAvailableList.getModel();
		for ( int i = 0; i < listModel.getSize(); i++ )
			properties.put( (String) listModel.getElementAt( i ), "false" );
		listModel = mSelectedList.getModel();
		for ( int i = 0; i < listModel.getSize(); i++ )
			properties.put( (String) listModel.getElementAt( i ), "true" );

		return properties;
	}

	/**
	 * This method updates the properties to the available and selected list.
	 */
	private void updateProperties()
	{
		//--------------------------------------------------------------------------------------
		Iterator<Map.Entry<String, String>> iterator  = null;
		Map.Entry<String, String>           entry     = null;
		Vector<String>	available = null;
		Vector<String>  selected  = null;
		//--------------------------------------------------------------------------------------

		available = new Vector<String>();
		selected  = new Vector<String>();
		iterator = mProperties.entrySet().iterator();
		while ( iterator.hasNext() )
		{
			// Only the exact value "true" counts as selected. "TRUE", "yes" or any other value
			// puts the key in the available list, and a null value fails.
			entry = iterator.next();

			//--- add to list and check values -------------------------------------------------------
			if ( entry.getValue().equals( "true" ) )
				selected.add( entry.getKey() );
			else
				available.add( entry.getKey() );
		}
		// List order follows HashMap iteration, not insertion order.
		mAvailableList.setListData( available );
		mSelectedList.setListData( selected );
		// A button is disabled while its source list is empty.
		mAddButton.setEnabled( available.size() != 0 );
		mRemoveButton.setEnabled( selected.size() != 0 );
	}

	/**
	 * This is an actionPerformed event handler.
	 * <p>
	 * @param e The related ActionEvent.
	 */
	public void actionPerformed( ActionEvent e )
	{
		//--------------------------------------------------------------------------------------
		Object[] selected = null;
		//--------------------------------------------------------------------------------------

		if ( e.getSource() == mAddButton )
		{
			// If nothing is selected, the map is unchanged, but the lists are still rebuilt below.
			selected = mAvailableList.getSelectedValues();
			for ( int i = 0; i < selected.length; i++ )
				mProperties.put( (String) selected[ i ], "true" );
		}
		else if ( e.getSource() == mRemoveButton )
		{
			selected = mSelectedList.getSelectedValues();
			for ( int i = 0; i < selected.length; i++ )
				mProperties.put( (String) selected[ i ], "false" );
		}
		// Rebuilding the lists clears their selection after every action.
		updateProperties();
	}

	/**
	 * This method builds the GUI.
	 */
	private void doGui()
	{
		//--------------------------------------------------------------------------------------
		JPanel      mainPanel = null;
		JPanel      commandPanel = null;
		JPanel      subpanel     = null;
		JScrollPane     scroll     = null;
		// Each list gets half the width left after this column. At 240, that is (240 - 30) / 2 =
		// 105.
		int         commandPanelWidth = 30;
		//--------------------------------------------------------------------------------------

		mainPanel = MScanGuiTools.createBoxLayoutXPanel( mPanelWidth, mPanelHeight );
		add( mainPanel );

		//--- create list of available properties --------------------------------------------------
		mAvailableList = new JList();
		MScanGuiTools.setSize( scroll = new JScrollPane( mAvailableList ),
						  ( mPanelWidth - commandPanelWidth ) / 2, mPanelHeight );
		mainPanel.add( scroll );

		//--- create properties control panel ------------------------------------------------------
		commandPanel = MScanGuiTools.createBoxLayoutYPanel();
		mainPanel.add( commandPanel );
		// The 25-pixel row height matches the spacer placed before each button.
		commandPanel.add( subpanel = MScanGuiTools.createBoxLayoutXPanel( commandPanelWidth, 25 ) );
		subpanel.add( Box.createRigidArea( new Dimension( 3, 25 ) ) );
		mAddButton = MScanGuiTools.createButton( "add16", "add", null, null, null, false, false, this );
		subpanel.add( mAddButton );
		commandPanel.add( subpanel = MScanGuiTools.createBoxLayoutXPanel( commandPanelWidth, 25 ) );
		subpanel.add( Box.createRigidArea( new Dimension( 3, 25 ) ) );
		mRemoveButton = MScanGuiTools.createButton( "remove16", "remove", null, null, null, false, false, this );
		subpanel.add( mRemoveButton );

		//--- create list for selected properties --------------------------------------------------
		mSelectedList = new JList();
		MScanGuiTools.setSize( scroll = new JScrollPane( mSelectedList ),
						  ( mPanelWidth - commandPanelWidth ) / 2, mPanelHeight );
		mainPanel.add( scroll );
	}

}
