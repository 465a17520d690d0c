package ixvevo.ms.quantitation.itraq.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.quantitation.itraq.iTraqConfig;

/**
 * Cell renderer for iTraqTable class. Sets background color,
 * reporter colors and bold font for the first column.
 *
 */
public final class iTraqTableCellRenderer extends DefaultTableCellRenderer
{
	// M
	// ==========================================================================================
	// Default background color
	Color mColor														= null;

	// Bold Font for first column
	Font mBoldFont													= null;

	// Fold change threshold (for up- and down-regulated)
	float mFcThreshold											= -1;

	// Statistical significance test threshold
	double mPThreshold											= -1;

	// C
	// ==========================================================================================
	public iTraqTableCellRenderer(Color color, int justification, float fcThreshold)
	{
		super();

		mColor = color;
		mFcThreshold = fcThreshold;

		// Create bold font for first column
		mBoldFont = getFont();
		// Same family and size as the renderer's default font, only bold.
		mBoldFont = new Font( mBoldFont.getFamily(), Font.BOLD, mBoldFont.getSize() );

		// Set text justification
		setHorizontalAlignment( justification );
	}

	// M
	// ==========================================================================================
	// Set font and colors for cells in table
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		Component defaultRenderer = null;
		MsMsProteinHit protein = null;
		int upRegulated = 0;
	
		defaultRenderer = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
		// Uses the model index, so the reporter column keeps its styling even if columns are moved
		// in the view.
		column = table.convertColumnIndexToModel( column );
	
		// Set bold Font for first column with reporter name
		if ( column == 0 )
		{
			// iTraqTable gives each column its own renderer, so the bold font set here stays on
			// the reporter column's renderer only.
			setFont( mBoldFont );
		}

		// Selected rows
		if ( isSelected )
		{
			setBackground( table.getSelectionBackground() );
			setForeground( table.getSelectionForeground() );
		}
		// Other rows
		else
		{
			// Set columns background color
			setBackground( mColor );

			// Rows past the end of ITRAQ_COLORS fall back to the table's own foreground.
			if ( (column == 0) && (row < iTraqConfig.ITRAQ_COLORS.length) )
			{
				setForeground( iTraqConfig.ITRAQ_COLORS[row] );
			}
			else
			{
				setForeground( table.getForeground() );
			}
		}

		// The same component super configured, now with the font and colors set above.
		return this;
	}
}
