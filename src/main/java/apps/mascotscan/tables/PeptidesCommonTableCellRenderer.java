package apps.mascotscan.tables;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ui.tables.MScanTableCellRenderer;

/**
 * Renderer for the common peptides table. It colors unassigned queries and adds peptide tooltips
 * and bold text.
 */
public final class PeptidesCommonTableCellRenderer extends MScanTableCellRenderer
{
	public PeptidesCommonTableCellRenderer(PeptidesCommonTablePanel table, Color color, int alignment)
	{
		super(table, color, alignment);
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// Column checks use model indices so they survive column reordering. Columns 3 and up must
		// hold PeptidesTableObject values, or the cast fails.
		MsMsPeptideHit peptide = null;
		
		// super method (always return this)
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		// get model column from view column
		column = table.convertColumnIndexToModel(column);
						
		// set specific colors for some columns
		if(value != null)
		{
			// set cell color
			if((column == 1) && (isSelected == false))
			{
				// if not assigned query
				if(value.toString().indexOf("Not assigned:") != -1)
				{
					// Red is used only when the row is not selected, so the selection colors stay
					// readable.
					setForeground(Color.red);
				}
			}
			
			// peptide columns, use tooltips
			if(column >= 3)
			{
				// get peptide from table object
				peptide = ((PeptidesTableObject) value).getPeptide();
				
				// set tooltip describing the peptide
				setToolTipText(PeptidesTableCellRenderer.getTooltipString(peptide));
				
				// if peptide is significant use bold font
				if(peptide.isSignificant() == true)
				{
					setFont(mBoldFont);
				}
			}			
		}
		else
		{
			// The renderer is reused for every cell, so the tooltip is cleared for empty cells.
			setToolTipText(null);
		}
		
		return this;	
	}
}
