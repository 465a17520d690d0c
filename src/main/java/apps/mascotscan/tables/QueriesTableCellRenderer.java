package apps.mascotscan.tables;

import java.awt.Color;
import java.awt.Component;
import java.util.Iterator;

import javax.swing.JTable;

import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ui.tables.MScanTableCellRenderer;

/**
 * <code>QueriesTableCellRenderer</code> is a specialized cell renderer for the
 * <code>QueriesTablePanel</code>.  The query column and the mass tolerance column are additionally color-formatted.
 */
public final class QueriesTableCellRenderer extends MScanTableCellRenderer {
	
	private QueriesTablePanel mTablePanel                 = null; // reference to the parent table panel
	
	/**
	 * Allocates and constructs an <code>QueriesTableCellRenderer</code> instance.
	 * 
	 * @param tablePanel The <code>QueriesTablePanel</code> parent component.
	 * @param color Color to be used for highlighting numerical values.
	 * @param alignment alignment of the cell contents.
	 */
	public QueriesTableCellRenderer(QueriesTablePanel tablePanel,Color color,int alignment) {
		super(tablePanel,color,alignment);
		mTablePanel=tablePanel;
	}
	
	/**
	 * Returns the default table cell renderer. This method adds extra color formatting
	 * in comparison to the <code>MScanTableCellRenderer</code> class.
	 */
	public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column) {
		MsMsQuery query=null;

		// The base renderer runs first so its colors and alignment apply, and the red foreground
		// set below overrides them.
		super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);

		// The model index is used, so the checks against 4 and 8 still hold after the user drags
		// columns into another order.
		column=table.convertColumnIndexToModel(column);
		if(value!=null) {
			if(column==4) {
				// The tooltip query is read from model column 12, not from the cell value.
				// Assignment 0 must exist, because it is read without a count check.
				query=((QueriesTableObject)table.getModel().getValueAt(row,12)).getQuery();
				if(isSelected==false && query.getAssignment(0).isNA())
					setForeground(Color.red);
				setToolTipText(getTooltipString(query));
			}
			else if(column==8) {
				// The absolute value is used, so a delta of -0.8 is flagged just like +0.8 when
				// the tolerance is below 0.8. Selected rows keep the selection color.
				if(isSelected==false && Math.abs(((Double)value).doubleValue())>mTablePanel.mParent.mConfig.mMassTollerance) {
					setForeground(Color.red);
				}
			}
		}
		else
			setToolTipText(null);

		return(this);
	}

	private String getTooltipString(Object value) {
		MsMsQuery query=null;
		MsMsAssignment assignment=null;
		MsMsProteinHit proteinHit=null;
		Iterator<MsMsProteinHit> it=null;
		StringBuffer tooltipString=null;
		int counter=1,protCounter=0;
		
		query=(MsMsQuery)value;
		
		tooltipString=new StringBuffer("<html><table><tr><td><b>#</b></td><td><b><font color=#505050>Protein</font></b></td><td><b><font color=#505050>Sequence</font></b></td></tr>");
		// At most 4 assignments are listed. Any others are summed up in one row after the loop.
		for(int i=0;i<Math.min(query.getAssignmentsCount(),4);i++) {
			assignment=query.getAssignment(i);
			protCounter=0;
			it=assignment.getProteinHitsIterator();
			while(it.hasNext()) {
				proteinHit=it.next();
				tooltipString.append("<tr><td><b><font color=#505050>");
				tooltipString.append(String.valueOf(counter++));
				tooltipString.append("</font></b></td><td>");
				if(proteinHit==null)
					tooltipString.append("DODAC BIALKA");
				else
					tooltipString.append(proteinHit.getId());
				tooltipString.append("</td><td>");
				tooltipString.append(assignment.getSequenceHTML(null,false,false,assignment.isErrorTolerant(),null,null,null));
				tooltipString.append("</td></tr>");
				// protCounter is compared before it increments, so the break comes after the
				// fourth protein row (counts 0 to 3).
				if(protCounter++>=3) {
					break;
				}
			}
			if(assignment.getProteinHitsCount()>4) {
				tooltipString.append("<tr><td><b><font color=#505050>...</font></b></td><td>(");
				tooltipString.append(assignment.getProteinHitsCount()-4);
				tooltipString.append(" other proteins)</td></tr>");
				// Numbering skips the hidden proteins. For example, an assignment with 6 hits
				// shows rows 1 to 4, and the next assignment starts at 7.
				counter+=assignment.getProteinHitsCount()-4;
			}
			// This empty row separates one assignment's rows from the next.
			tooltipString.append("<tr></tr>");
		}
		if(query.getAssignmentsCount()>4) {
			tooltipString.append("<tr><td><b><font color=#505050>...</font></b></td><td>(");
			tooltipString.append(query.getAssignmentsCount()-4);
			tooltipString.append(" other assignments)</td></tr>");
		}
		tooltipString.append("</table></html>");
		return(tooltipString.toString());
	}
}
