/*
 * Draws the rows of a Swing tree whose rows below the first hold MsMsQuery user objects. The first
 * row is bold with the group icon and has no tooltip. Each query row is bold when the query is
 * significant, and red when it is not selected and its label has a digit right after a colon. Each
 * query row also gets an HTML tooltip. The constructor prepares the fonts and icons once, and
 * getTreeCellRendererComponent applies them to the inherited label for each row, taking the
 * tooltip text from getTooltipString.
 */
package apps.datviewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import ixvevo.math.MathFun;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanGuiTools;

final class DatViewerTreeCellRenderer extends DefaultTreeCellRenderer {
	
	// fonts
	Font mNormalFont = null;
	Font mBoldFont = null;
	
	// icons
	ImageIcon mGroupIcon = null;
	ImageIcon mLeafIcon = null;
	
	
	
	public DatViewerTreeCellRenderer() {
		
		mNormalFont = UIManager.getFont("Tree.font");
		mBoldFont = new Font(mNormalFont.getFamily(), Font.BOLD, mNormalFont.getSize());
		
		// set icons
		mLeafIcon = MScanGuiTools.getImageIcon("sample");
		mGroupIcon = MScanGuiTools.getImageIcon("group_closed");

		// Collapsed group nodes use the closed-group icon and expanded ones the open-group icon,
		// both chosen by the superclass call for each row.
		setClosedIcon(mGroupIcon);
		setOpenIcon(MScanGuiTools.getImageIcon("group_open"));
	}
	
	

	@Override
	public Component getTreeCellRendererComponent(JTree pTree, Object pValue, boolean pSelected,
			boolean pExpanded, boolean pLeaf, int pRow, boolean pHasFocus) {

		Component comp = null;
		MsMsQuery query = null;
		String valueString = null;
		int index = -1;

		// The superclass sets the text, icon and foreground for the current selection state, so
		// colours and icons set below apply to this row only.
		comp = super.getTreeCellRendererComponent(pTree, pValue, pSelected, pExpanded, pLeaf, pRow, pHasFocus);
		if(pValue != null) {
			if(pRow == 0) {
				setFont(mBoldFont);
				// Replaces the icon the superclass picked, so the first row shows the group icon
				// whether it is expanded or not.
				setIcon(mGroupIcon);
				setToolTipText(null);
			} else {
				setFont(mNormalFont);
				// Each row below the first must be a DefaultMutableTreeNode holding an MsMsQuery;
				// any other node type fails this cast.
				query = (MsMsQuery)((DefaultMutableTreeNode)pValue).getUserObject();
				setToolTipText(getTooltipString(query));
				if(query.isSignificant()) {
					setFont(mBoldFont);
				}
				if(!pSelected) {
					valueString = pValue.toString();
					// A label such as "Q5: 2" has its colon at index 2 and the trimmed rest "2"
					// starts with a digit, so the row turns red.
					if((index = valueString.indexOf(":")) != -1
							&& Character.isDigit(valueString.substring(index+1).trim().charAt(0))) {
						setForeground(Color.red);
					}
				}
			}
		} else {
			setToolTipText(null);
		}
		
		return this;
	}
	
	
	private String getTooltipString(MsMsQuery pQuery) {

		MsMsAssignment assignment = null;
		StringBuffer tooltipString = null;
		StringBuffer sequence = null;
		boolean isSignificant = false;
		boolean isNotAssigned = false;
		int index = -1;
		int modsStrLength = -1;
		
		// When the first assignment is NA, the query counts as unassigned: its number is shown red
		// and the assignment table is left out.
		isNotAssigned = pQuery.getAssignment(0).isNA();
		
		tooltipString = new StringBuffer("<html><table><tr><td><b>Query:</b></td>"
								+ "<td><b>");
		if(isNotAssigned) {
			tooltipString.append("<font color=#ff0000>");
		} else {
			tooltipString.append("<font color=#000000>");
		}
		tooltipString.append(pQuery.getNr());
		tooltipString.append("</font></b></td></tr></table>");
		
		tooltipString.append("<hr>");
		
		tooltipString.append("<table>");
		tooltipString.append("<tr><td><b>Exp. mass (exp. m/z): </b></td><td>");
		tooltipString.append(String.valueOf(MathFun.toPrecision(pQuery.getMass(), 5)));
		tooltipString.append(" (");
		tooltipString.append(String.valueOf(MathFun.toPrecision(pQuery.getMz(), 5)));
		tooltipString.append(" +");
		tooltipString.append(String.valueOf(pQuery.getCharge()));
		tooltipString.append(")</td></tr>");
		tooltipString.append("<tr><td><b>Retention time (scan nr.):</b></td><td>");
		tooltipString.append(String.valueOf(MathFun.toPrecision(pQuery.getRt(), 2)));
		tooltipString.append(" (");
		tooltipString.append(String.valueOf(pQuery.getScan()));
		tooltipString.append(")</td></tr>");
		tooltipString.append("<tr><td><b>MS/MS intensity:</b></td><td>");
		tooltipString.append(String.valueOf(pQuery.getPrecursorIntensity()));
		tooltipString.append("</td></tr>");
		tooltipString.append("<tr><td><b>Identity (Homology):</b></td><td>");
		// A threshold equal to THR_NA is shown as "N/A"; the identity threshold is rounded to 2
		// places, while the homology threshold is printed unrounded.
		tooltipString.append((pQuery.getMIT()==DbEngineScoring.THR_NA? "N/A" : String.valueOf(MathFun.toPrecision(pQuery.getMIT(), 2))));
		tooltipString.append(" (");
		tooltipString.append((pQuery.getMHT()==DbEngineScoring.THR_NA? "N/A" : String.valueOf(pQuery.getMHT())));
		tooltipString.append(")");
		tooltipString.append("</td></tr>");
	
		// header of assigned sequences
		if(pQuery.getAssignmentsCount() != 0 && !isNotAssigned) {
			tooltipString.append("</table><hr><table><tr><td><b>#</b></td>"
					+ "<td><b>Sequence</b></td><td><b>Score</b></td>"
					+ "<td><b>Mass</b></td><td><b>\u0394 [ppm]</b></td></tr>");
	
			// list mascot assignments
			for(int i=0; i<pQuery.getAssignmentsCount(); i++) {
				assignment = pQuery.getAssignment(i);
				isSignificant = pQuery.isSignificant(i);
				tooltipString.append("<tr><td><b>");
				tooltipString.append(String.valueOf(i+1));
				tooltipString.append(".");
				tooltipString.append("</b></td><td>");
				tooltipString.append(assignment.getSequenceHTML(null, false, false, assignment.isErrorTolerant(), null, null, null));
				tooltipString.append("</td><td>");
				if(isSignificant) { tooltipString.append("<b>"); }
				tooltipString.append(String.valueOf(assignment.getMascotScore()));
				if(isSignificant) { tooltipString.append("</b>"); }
				tooltipString.append("</td><td>");
				// Rounds the calculated mass to 5 decimals, for example 1234.567891 becomes
				// 123456789.1, then 123456789, then 1234.56789.
				tooltipString.append(String.valueOf(Math.round(100000*assignment.getCalcMass())/100000d));
				tooltipString.append("</td><td>");
				// The ppm difference between experimental and calculated mass is rounded to one
				// decimal, so 3.46 becomes 34.6, then 35, then 3.5.
				tooltipString.append(String.valueOf(Math.round(10*MassTools.getDeltaPPM(pQuery.getMass(), assignment.getCalcMass()))/10d));
				tooltipString.append("</td></tr>");
			}
		}
		tooltipString.append("</table></html>");
		
		return tooltipString.toString();
	}
}
