/*
 * Draws the cells of the proteins table. When a row is not selected, "N/A" in model column 1 and
 * "Not assigned" in model column 2 turn red. Model columns 7 and up hold ProteinsTableObject
 * values: significant proteins are shown in bold, iTRAQ view modes colour the text by regulation,
 * and each cell gets an HTML tooltip with the score, peptide count and per-class ratio table. The
 * iTRAQ and app settings are read from the panel's frame once, at construction.
 */
package apps.mascotscan.tables;

import apps.mascotscan.MascotScanConfig;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

import ixvevo.math.MathFun;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.ms.quantitation.itraq.iTraqResult;
import ixvevo.ui.tables.MScanTableCellRenderer;

public final class ProteinsTableCellRenderer extends MScanTableCellRenderer
{
    ProteinsTablePanel mParent = null;
    iTraqConfig mITraqConfig = null;
    MascotScanConfig mConfig = null;
    
    public ProteinsTableCellRenderer(ProteinsTablePanel tablePanel, int alignment)
    {
        super(tablePanel, null, alignment);

        mParent = tablePanel;
        // Read once here, so the tooltips use the experiment's iTRAQ setup as it was when the
        // renderer was made.
        mITraqConfig = mParent.mParent.mExperiment.getITraqConfig();
        mConfig = mParent.mParent.mConfig;
    }

/******************************************************************************/

    public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column)
    {
        ProteinsTableObject tableObject = null;
        int upRegulated = 0;
        boolean isSignificant = false;
        iTraqResult itraq = null;
    
        // The base renderer prepares the component first; the checks below only change its colour,
        // font and tooltip.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        
        // Converted to the model index, so the column checks follow the data after columns are
        // moved.
        column = table.convertColumnIndexToModel(column);
        
        if (value != null)
        {
            if (!isSelected)
            {
                if (column == 1)
                    if (value.toString().indexOf("N/A") != -1)
                        setForeground(Color.red);

                if (column == 2)
                    if (value.toString().indexOf("Not assigned") != -1)
                        setForeground(Color.red);
            }

            // Only these columns are cast to ProteinsTableObject.
            if (column >= 7)
            {
                tableObject = (ProteinsTableObject)value;
                
                // view modes from 6 upwards show iTRAQ ratios
                if (tableObject.getViewMode() >= 6)
                {
                    // The view mode minus 6 picks the ratio, so mode 6 uses ratio 0 and mode 7
                    // uses ratio 1. Up-regulated (1) is red, down-regulated (-1) is green, and any
                    // other result keeps the base colour.
                    if ((itraq = tableObject.getProtein().getITraq()) != null)
                    {
                        isSignificant = itraq.isSignificant(
                                tableObject.getViewMode() - 6,
                                        mConfig.mPValueThreshold);
                        upRegulated = itraq.isUpRegulated(
                                tableObject.getViewMode() - 6,
                                        mConfig.mOverexpressionThreshold);

                        if (upRegulated == 1)
                            setForeground(new Color(0xff, 0x00, 0x00));
                        else if (upRegulated == -1)
                            setForeground(new Color(0x0c, 0x72, 0x04));
                    }
                }
                else
                    isSignificant = tableObject.getProtein().isSignificant();
                
                if (isSignificant)
                    setFont(mBoldFont);
                
                setToolTipText(getTooltipString(tableObject.getProtein()));
            }
        }
        else
            setToolTipText(null);

        return(this);
    }

/******************************************************************************/
    
    private String getTooltipString(MsMsProteinHit protein)
    {
        StringBuffer tooltipString = null;
        int upRegulated = 0;
        iTraqResult itraq = null;
        int itraqCounter = 0;
        
        tooltipString = new StringBuffer("<html><table>"
                + "<tr><td><b><font color=#505050>Score:</font></b></td>"
                + "<td>");
        
        // A score equal to DbEngineScoring.NA shows as "-"; any other score is bold with two
        // decimals.
        if (protein.getScore() == DbEngineScoring.NA)
            tooltipString.append("-");
        else
        {
            tooltipString.append("<b>");
            tooltipString.append(String.valueOf(MathFun.toPrecision(protein.getScore(), 2)));
            tooltipString.append("</b>");
        }

        tooltipString.append("</td></tr>");
        
        tooltipString.append("<tr><td><b><font color=#505050>Peptides:</font></b></td>"
                + "<td>");
        
        tooltipString.append(String.valueOf(protein.getPeptidesCount()));

        tooltipString.append("</td></tr>");
        
        // One row per class except the reference. itraqCounter indexes the ratio arrays and
        // advances only for non-reference classes. With 4 classes and reference 0, classes 1, 2
        // and 3 use indices 0, 1 and 2, labelled "name1/name0" and so on.
        if ((itraq = protein.getITraq()) != null)
        {
            tooltipString.append("</table><hr><table><tr><td>"
                    + "<b></b></td>"
                    + "<td><b><font color=#505050>Ratio</font></b></td>"
                    + "<td><b><font color=#505050>SD</font></b></td>"
                    + "<td><b><font color=#505050>N</font></b></td>"
                    + "<td><b><font color=#505050>p-value</font></b></td></tr>");
            
            for (int i = 0; i < mITraqConfig.mClassesCount;i++)
                if (i != mITraqConfig.mReferenceClass)
                {
                    tooltipString.append("<tr><td><b><font color=#505050>");
                    tooltipString.append(mITraqConfig.mClassNames.get(i));
                    tooltipString.append("/");
                    tooltipString.append(mITraqConfig.mClassNames.get(mITraqConfig.mReferenceClass));
                    tooltipString.append(":</font></b></td><td>");
                    
                    // A ratio of 0 fills all four cells with "-".
                    if (itraq.getRatios()[itraqCounter] == 0)
                        tooltipString.append("<center>-</center></td>"
                                + "<td><center>-</center></td>"
                                + "<td><center>-</center></td>"
                                + "<td><center>-</center></td></tr>");
                    else
                    {
                        // The same significance and regulation rules as the cell itself give bold
                        // and red or green text.
                        if (itraq.isSignificant(itraqCounter, mConfig.mPValueThreshold))
                            tooltipString.append("<b>");

                        upRegulated = itraq.isUpRegulated(itraqCounter, mConfig.mOverexpressionThreshold);

                        if (upRegulated == 1)
                            tooltipString.append("<font color=#ff0000>");
                        else if (upRegulated == -1)
                            tooltipString.append("<font color=#0c7204>");
                        
                        tooltipString.append(String.valueOf(MathFun.toPrecision(
                                itraq.getRatios()[itraqCounter], 4)));
                        tooltipString.append("</td>");
                        tooltipString.append("<td>");
                        // An SD of -1.0 is shown as "NN".
                        tooltipString.append(itraq.getSDs()[itraqCounter] == -1.0?
                                "NN":String.valueOf(MathFun.toPrecision(
                                itraq.getSDs()[itraqCounter], 4)));
                        tooltipString.append("</td>");
                        tooltipString.append("<td>");
                        tooltipString.append(String.valueOf(itraq.getNs()[itraqCounter]));
                        tooltipString.append("</td>");
                        tooltipString.append("<td>");
                        // p-values are shown to seven digits, against four for the ratio and SD.
                        tooltipString.append(String.valueOf(MathFun.toPrecision(
                                itraq.getPValues()[itraqCounter], 7)));
                        tooltipString.append("</td></tr>");
                    }

                    itraqCounter++;
                }
            
            tooltipString.append("</td></tr></table>");
        }
        
        tooltipString.append("</tale></html>");
        
        return(tooltipString.toString());
    }

/******************************************************************************/

}
