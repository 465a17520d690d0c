/*
 * Renders cells of a families table: it colours placeholder text red, adds HTML tooltips and bolds
 * significant families. Columns are converted to model indices before any test, so moving columns
 * does not change which rule applies. Column 2 gets a tooltip listing up to ten member proteins.
 * Higher columns get a tooltip with the score and protein count. Any non-null value in column 2 or
 * higher must be a FamiliesTableObject.
 */
package apps.mascotscan.tables;

import java.awt.Color;
import java.awt.Component;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTable;

import ixvevo.math.MathFun;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ui.tables.MScanTableCellRenderer;

/** Cell renderer.
  *
  */
public final class FamiliesTableCellRenderer extends MScanTableCellRenderer
{
  public FamiliesTableCellRenderer(FamiliesTablePanel tablePanel, int alignment)
  {
    super(tablePanel, null, alignment);
  }



  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    FamiliesTableObject tableObject = null;


    // The superclass sets the base colours and font first, and the changes below are applied on
    // top.
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    column = table.convertColumnIndexToModel(column);                     // set model index

    if (value != null)
    {
      // Red text is used only for unselected rows, so the selection colours stay readable.
      if (!isSelected)
      {
        if ((column == 1) && (value.toString().indexOf("N/A") != -1))
         setForeground(Color.red);

        if ((column == 2) && (value.toString().indexOf("Not assigned") != -1))
          setForeground(Color.red);
      }



      // The cast relies on these columns holding FamiliesTableObject values.
      if (column >= 2)
      {
        tableObject = (FamiliesTableObject)value;
        setToolTipText(getTooltipString(tableObject.getFamily(), column));

        // Bold text applies only to columns after 2, and only for significant families.
        if (column > 2)
          if (tableObject.getFamily().isSignificant())
            setFont(mBoldFont);
      }
    }
    else
      setToolTipText(null);

    return this;
  }





  private String getTooltipString(Object value, int column)
  {
    MsMsProteinFamily family = null;
    MsMsProteinHit protein = null;
    StringBuffer tooltipString = null;
    Iterator<Map.Entry<String,MsMsProteinHit>> proteinsIterator = null;


    family = (MsMsProteinFamily)value;

    if (column == 2)
    {
      // Unassigned families get no tooltip.
      if (family.isNA())
        return null;

      tooltipString = new StringBuffer("<html><table><tr><td><b>#</b></td><td><b><font color=#505050>ID</font></b></td><td><b><font color=#505050>Name</font></b>");

      proteinsIterator = family.getProteinsIterator();
      // At most ten proteins are listed. With 13 proteins, ten rows are shown, followed by "(3
      // other proteins)".
      for (int i=0; i < Math.min(family.getProteinCount(),10); i++)
      {
        protein = proteinsIterator.next().getValue();

        tooltipString.append("</td></tr><tr><td><b><font color=#505050>");
        tooltipString.append(String.valueOf(i+1));
        tooltipString.append("</font></b></td><td>");
        tooltipString.append(protein.getId());
        tooltipString.append("</td><td>");
        // Names of 30 or more characters are cut to 30 and end with "...". A null name leaves the
        // cell empty.
        if (protein.getName() != null)
          if (protein.getName().length() < 30)
            tooltipString.append(protein.getName());
          else
          {
            tooltipString.append(protein.getName().substring(0,30));
            tooltipString.append("...");
          }
      }

      if (family.getProteinCount() > 10)
      {
        tooltipString.append("</td></tr><tr><td><b><font color=#505050>...</font></b><td>(");
        tooltipString.append((family.getProteinCount() - 10));
        tooltipString.append(" other proteins)");
      }
      
    }
    else
    {
      tooltipString = new StringBuffer("<html><table><tr><td><b>Score:</b></td><td>");
      tooltipString.append(String.valueOf(MathFun.toPrecision(family.getScore(),2)));
      tooltipString.append("</td></tr><tr><td><b>Proteins:</b></td><td>");
      tooltipString.append(String.valueOf(family.getProteinCount()));
    }

    // Closes the last open row and the table for both kinds of tooltip.
    tooltipString.append("</td></tr></table></html>");
    
    return tooltipString.toString();
  }
}
