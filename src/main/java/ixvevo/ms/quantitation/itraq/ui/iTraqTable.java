package ixvevo.ms.quantitation.itraq.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import ixvevo.math.MathFun;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.ms.quantitation.itraq.iTraqTools;
import ixvevo.ui.tables.MScanTable;
import ixvevo.ui.tables.MScanTableCellEditor;

/**
 * Table to display iTraq and TMT reporter values.
 */
public final class iTraqTable extends JPanel
{
	// I
	// ==========================================================================================
	// Number of default columns
	private static final int INFO_COLUMNS_COUNT	= 6;

	// Rows visible in table by default
	private static final int MAX_VISIBLE_ROWS		= 4;

	// M
	// ==========================================================================================
	// Dialog's table
	private JTable mTable									= null;
	
	// Table's model
	private DefaultTableModel mTableModel	= null;

	// Scroll pane for table
	private JScrollPane mTableScrollPanel	= null;
	
	// Table size calculated from column sizes and current rows count
	private int mTableWidth								= 0;
	private int mTableHeight							= 0;

	// C
	// ==========================================================================================
	public iTraqTable()
	{
		// Create table and set its proportions
		createTable();
		// Must follow createTable because it reads mTable and mTableModel.
		adjustTable();

		// Create table scroll panel
		mTableScrollPanel = new JScrollPane( mTable );

		setLayout( new GridLayout(1, 0) );
		add( mTableScrollPanel );
	}

	// Return table's Dimension object
	public Dimension getSize()
	{
		// This replaces the panel's real size with the computed table size plus a 3 pixel margin,
		// e.g. 60 + 5 * 90 = 510 gives width 513.
		return new Dimension( mTableWidth + 3, mTableHeight + 3 );
	}

	// Return table reference
	public JTable getTable() { return mTable; }

	// Create table with default values
	public void createTable()
	{
		String[] columnNames = null;

		// Create table model
		// -----------------------------------------------------------------------------------
		columnNames = new String[ INFO_COLUMNS_COUNT ];
		columnNames[0] = new String( "Reporter" );
		columnNames[1] = new String( "m/z" );
		columnNames[2] = new String( "m/z delta" );
		columnNames[3] = new String( "Peak int." );
		columnNames[4] = new String( "Reporter int." );
		columnNames[5] = new String( "Ratio" );

		// The model starts with MAX_VISIBLE_ROWS empty rows, which set the initial height.
		mTableModel = new DefaultTableModel( columnNames, MAX_VISIBLE_ROWS );
		mTable = new MScanTable( mTableModel );
	}

	// Setup table column's width and height
	public void adjustTable()
	{
		TableColumn column = null;
		DefaultTableColumnModel columnModel = null;
		iTraqTableCellRenderer renderer = null;
		Color color = new Color( 240, 240, 240 );
		
		columnModel = (DefaultTableColumnModel) mTable.getColumnModel();
		mTableWidth = 0;

		// Set cell renderer and editor, column's width etc
		for ( int i = 0; i < mTable.getColumnCount(); i++ )
		{
			column = columnModel.getColumn( i );
			column.setCellEditor( new MScanTableCellEditor() );
			
			switch( i )
			{
				// Reporter names
				case 0:
				{
					column.setPreferredWidth( 60 );
					renderer = new iTraqTableCellRenderer( color, SwingConstants.CENTER, 0 );
					column.setCellRenderer( renderer );
				}
				break;
				
				// Values
				default:
				{
					column.setPreferredWidth( 90 );
					renderer = new iTraqTableCellRenderer( Color.white, SwingConstants.CENTER, 0 );
					column.setCellRenderer( renderer );
				}
				break;
			}

			mTableWidth += column.getPreferredWidth();
		}
		
		// Calculate table height
		mTableHeight = (1 + mTableModel.getRowCount()) * mTable.getRowHeight();
		// Uses the width and height just computed, so it must come last.
		mTable.setPreferredScrollableViewportSize( getSize() );
	}

	// Return table's currently selected row
	public int getSelected() { return mTable.getSelectedRow(); }

	// Display iTraq/TMT values for given reporter peaks
	public void setValues(Vector<MsMsIonPeak> itraqPeaks, int itraqType)
	{
		MsMsIonPeak peak = null;
		double[] c = null;
		double[] itraqValues = null;

		// Resize table in case of replex type was changed in options
		// (otherwise there will be redundant rows)
		mTableModel.setRowCount( Math.max(itraqType, MAX_VISIBLE_ROWS) );

		// Copy values from iTraq peaks list for correction
		if ( itraqPeaks != null )
		{
			// A null peak leaves 0 at its index, so correction sees a zero intensity for it.
			itraqValues = new double[ itraqPeaks.size() ];

			for ( int i = 0; i < itraqPeaks.size(); i++ )
			{
				if ( itraqPeaks.get(i) != null )
				{
					itraqValues[i] = itraqPeaks.get(i).getIntensity();
				}
			}

			// Perform all impurity corrections
			c = iTraqTools.correctITraq( itraqValues, null );

			// Display peak's values in table
			for ( int i = 0; i < mTableModel.getRowCount(); i++ )
			{
				// Fill with iTraq values from selected peaks list
				if ( i < itraqType  )
				{
					peak = itraqPeaks.get(i);

					// Fill the tag column with names of i-th reporters
					mTableModel.setValueAt( (itraqType == iTraqConfig.ITRAQ4PLEX) ? iTraqConfig.ITRAQ4PLEX_CHANNEL_STR[i] :
																											 iTraqConfig.ITRAQ8PLEX_CHANNEL_STR[i], i, 0 );

					// Null peak means that peak was not found
					if ( peak == null )
					{
						// Fills every column except the name, which is column 0.
						for ( int j = 1; j < 6; j++ )
						{
							mTableModel.setValueAt( new String("-"), i, j );
						}
					}
					else
					{
						// m/z
						mTableModel.setValueAt( new Double( MathFun.toPrecision(peak.getMz(), 4) ), i, 1 );

						// m/z delta
						mTableModel.setValueAt( new Double( MathFun.toPrecision(peak.getMz() - ((itraqValues.length == 4) ? iTraqConfig.ITRAQ4PLEX_MZ[i] : iTraqConfig.ITRAQ8PLEX_MZ[i]), 4) ),
																		i, 2 );
		
						// Peak intensity
						mTableModel.setValueAt( new Double( MathFun.toPrecision(peak.getIntensity(), 2) ), i, 3 );

						// Corrected iTraq value
						mTableModel.setValueAt( new Double( MathFun.toPrecision(c[i], 2) ), i, 4 );

						// Ratio to first reporter's value if it is non-zero after correction
						if ( (i != 0) && (c[0] != 0) )
						{
							// Both values are rounded to 3 places before dividing, e.g. 1234.5678
							// / 617.2839 becomes 1234.568 / 617.284 = 2.0.
							mTableModel.setValueAt( new Double( MathFun.toPrecision(MathFun.toPrecision(c[i], 3) / MathFun.toPrecision(c[0], 3), 3) ), i, 5 );
						}
						else
						{
							// The first reporter and a zero corrected reference both show "-".
							mTableModel.setValueAt( new String("-"), i, 5 );
						}
					}
				}
				// Delete rows for inactive tags
				else
				{
					clearRow( i );
				}
			}
			// Returns early so the reporter-names-only fill below does not overwrite the values.
			return;
		}

		// No peaks - show reporter names only
		clearTable();
		for ( int i = 0; i < itraqType; i++ )
		{
			mTableModel.setValueAt( (itraqType == iTraqConfig.ITRAQ4PLEX) ? iTraqConfig.ITRAQ4PLEX_CHANNEL_STR[i] :
																									 iTraqConfig.ITRAQ8PLEX_CHANNEL_STR[i], i, 0 );

			for ( int j = 1; j < mTableModel.getColumnCount(); j++ )
			{
				mTableModel.setValueAt( new String("-"), i, j );
			}
		}
	}

	// Clear row
	private void clearRow(int index)
	{
		// Test if row is in table
		if ( index >= mTableModel.getRowCount() )
		{
			return;
		}
		
		for ( int j = 0; j < INFO_COLUMNS_COUNT; j++ )
		{
			// The reporter name column is cleared as well.
			mTableModel.setValueAt( null, index, j );
		}
	}
	
	// Clear table
	private void clearTable()
	{
		for ( int i = 0; i < mTableModel.getRowCount(); i++ )
		{
			clearRow( i );
		}
	}
}
