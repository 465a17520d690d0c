/*
 * Renders the cells of a peptides table and builds the HTML tooltip for a peptide. Each cell is
 * first prepared by the base renderer, then adjusted by model column: unassigned sequences turn
 * red, IP values outside the parent panel's mPhRange turn red or green, and peptide columns (model
 * index 7 and up) get bold or italic fonts, iTraq regulation colours and a tooltip from
 * getTooltipString. The static tooltip builder lists at most ten queries and ten proteins of a
 * peptide in HTML tables.
 */
package apps.mascotscan.tables;

import java.awt.Component;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTable;

import ixvevo.math.MathFun;
import ixvevo.math.format.Format;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.tables.MScanTableCellRenderer;

/**
 *  Peptides table list cell renderer.
 *
 */
@SuppressWarnings("serial")
public class PeptidesTableCellRenderer extends MScanTableCellRenderer {

  /** Parent panel */
  PeptidesTablePanel mParent = null;

  /***********************
   * constructors
   **/

  /**
   *  Constructor of peptides table cell renderer.
   *
   * @param tablePanel Parent peptides panel.
   * @param alignment Text alignment
   */
  public PeptidesTableCellRenderer(PeptidesTablePanel tablePanel, int alignment)
  {
    super(tablePanel, null, alignment);

    // Kept as a PeptidesTablePanel so the renderer can read mPhRange and the configuration's
    // overexpression threshold through it.
    mParent = tablePanel;
  }

  /***********************
   * public methods
   **/

  /**
   *  Returns the tool tip to show when the cursor is over the value
   *  for a particular peptide
   *
   * @param peptide Peptide for which the tooltip is returned
   * @return Tooltip value
   */
  public static String getTooltipString(MsMsPeptideHit peptide)
  {
    MsMsQuery query = null;
    MsMsProteinHit protein = null;
    StringBuffer tooltipString = null;
    String colorString = null;
    boolean isSignificant = false,
            isErrorTol = false,
            hasQValue = false,
            hasPEP = false;
    Format formatter = null;
    int itraqCounter = 0;
    Iterator<Map.Entry<String, MsMsProteinHit>> proteinsIterator = null;

    // A null result, when passed to setToolTipText, turns the tooltip off for that cell.
    if ((peptide == null) || (peptide.getQuery(0) == null)) return null;

    // The q-value and PEP header cells are added only when the first query has those values, and
    // the same flags decide the cells of every query row.
    tooltipString = new StringBuffer("<html><table><tr><td><b><font color=#505050>Query</font></b></td>" +
                              "<td><b><font color=#505050>Exp m/z</font></b></td>" +
                              "<td><b><font color=#505050>Rt</font></b></td>" +
                              "<td><b><font color=#505050>Score</font></b></td>");

    // check if first query has q-value assigned (e.g. Percolator Experiment)
    if ((hasQValue = (peptide.getQuery(0).getQValue() != DbEngineScoring.NA))) {
      tooltipString.append("<td><b><font color=#505050>q-value</font></b>");
      // One scientific-notation formatter with four decimals serves both the q-value and PEP
      // columns, so it is created only once.
      formatter = new Format("%.4e");
    }
    // check if first query has PEP assigned (e.g. Percolator Experiment)
    if ((hasPEP = (peptide.getQuery(0).getPEP() != DbEngineScoring.NA))) {
      tooltipString.append("<td><b><font color=#505050>PEP</font></b></td>");
      if (formatter == null) formatter = new Format("%.4e");
    }

    // The error-tolerant flag belongs to the peptide, so it italicises the score of every query
    // row and takes precedence over bold for significant queries.
    isErrorTol = peptide.isErrorTolerant();

    // analyze first several queries
    tooltipString.append("</tr>");
    for (int i=0; i<Math.min(peptide.getQueriesCount(),
                             10); i++) {
      query = peptide.getQuery(i);

      colorString = "<font color=#000000>";

      isSignificant = query.isSignificant();

      // Query:
      tooltipString.append("<tr><td><b><font color=#505050>");
      tooltipString.append(String.valueOf(query.getNr()));
      tooltipString.append("</font></b></td>");

      // Exp m/z:
      tooltipString.append("<td>");
      tooltipString.append(colorString);
      tooltipString.append(String.valueOf(query.getMz()));
      tooltipString.append(" (+");
      tooltipString.append(String.valueOf(query.getCharge()));
      tooltipString.append(")</font></td>");

      // Rt:
      tooltipString.append("<td>");
      tooltipString.append(colorString);
      // A negative retention time is shown as a centred dash.
      tooltipString.append(query.getRt() < 0 ? "<center>-</center>" : String.valueOf(query.getRt()));
      tooltipString.append("</font></td>");

      // Score:
      tooltipString.append("<td>");
      tooltipString.append(colorString);
      if (isErrorTol) {
        tooltipString.append("<i>");
      } else if (isSignificant) {
        tooltipString.append("<b>");
      }
      // Scores equal to DbEngineScoring.NA appear as a dash; other scores are rounded to two
      // places.
      if (query.getScore() != DbEngineScoring.NA) {
        tooltipString.append(String.valueOf(MathFun.toPrecision(query.getScore(), 2)));
      } else {
        tooltipString.append("-");
      }
      if (isErrorTol) {
        tooltipString.append("</i>");
      } else if (isSignificant) {
        tooltipString.append("</b>");
      }
      tooltipString.append(" (");
      // The bracketed value is getMMT, shown only when getMHT or getMIT differs from -100001.0;
      // otherwise a dash.
      if (query.getMHT() != -100001.0 ||
                  query.getMIT() != -100001.0)
      {
        tooltipString.append(String.valueOf(MathFun.toPrecision(query.getMMT(), 2)));
      } else {
        tooltipString.append("-");
      }
      tooltipString.append(")</font></td>");

      // q-value:
      if (hasQValue) {
        tooltipString.append("<td>");
        tooltipString.append(colorString);
        tooltipString.append(formatter.format(query.getQValue()));
        tooltipString.append("</font></td>");
      }
      // PEP:
      if (hasPEP) {
        tooltipString.append("<td>");
        tooltipString.append(colorString);
        tooltipString.append(formatter.format(query.getPEP()));
        tooltipString.append("</font></td>");
      }

      tooltipString.append("</tr>");
    }

    if (peptide.getQueriesCount() > 10) {
      tooltipString.append("<tr><td><b><font color=#505050>...</font></b></td>" +
                           "<td>(");
      tooltipString.append(peptide.getQueriesCount() - 10);
      tooltipString.append(" other queries)</td></tr>");
    }

    // Show proteins (or protein) if any:
    if (peptide.getProteinsCount() >= 1) {
      // get proteins iterator
      proteinsIterator = peptide.getProteinsIterator();
      // With several proteins, the first row carries the "Proteins:" label and the following rows
      // leave that cell empty; the order is that of the peptide's protein iterator.
      if (peptide.getProteinsCount() != 1) {
        // protein hit itself:
        protein = proteinsIterator.next().getValue();
        tooltipString.append("</table><hr><table><tr><td><b><font color=#505050>Proteins:</font></b></td><td>");
        tooltipString.append(protein.getId());
        tooltipString.append("</td><td>");
        if (protein.getName() != null) {
          // Names of 30 or more characters are cut to their first 30 followed by "..."; a
          // 45-character name shows 30 characters and the ellipsis.
          if (protein.getName().length() < 30) {
            tooltipString.append(protein.getName());
          } else {
            tooltipString.append(protein.getName().substring(0, 30));
            tooltipString.append("...");
          }
        }
        tooltipString.append("</td></tr>");

        // The loop starts at 1 because the first protein was already taken from the iterator, and
        // it stops at ten proteins in total.
        for (int i=1; i<Math.min(peptide.getProteinsCount(),
                                 10); i++) {
          protein = proteinsIterator.next().getValue();
          tooltipString.append("<tr><td></td><td>");
          tooltipString.append(protein.getId());
          tooltipString.append("</td><td>");
          if (protein.getName() != null) {
            if (protein.getName().length() < 30) {
              tooltipString.append(protein.getName());
            } else {
              tooltipString.append(protein.getName().substring(0, 30));
              tooltipString.append("...");
            }
          }
          tooltipString.append("</td></tr>");
        }

        if (peptide.getProteinsCount() > 10) {
          tooltipString.append("<tr><td></td><td><b><font color=#505050>...</font></b></td>" +
                               "<td>(");
          tooltipString.append(peptide.getProteinsCount() - 10);
          tooltipString.append(" other proteins)</td></tr>");
        }
      } else {
        // A single protein gets the singular "Protein:" label.
        protein = proteinsIterator.next().getValue();
        tooltipString.append("</table><hr><table><tr><td><b><font color=#505050>Protein:</font></b></td><td>");
        tooltipString.append(protein.getId());
        tooltipString.append("</td><td>");
        if (protein.getName() != null) {
          if (protein.getName().length() < 30) {
            tooltipString.append(protein.getName());
          } else {
            tooltipString.append(protein.getName().substring(0,
                                                    30));
            tooltipString.append("...");
          }
        }
        tooltipString.append("</td></tr>");
      }
    }

    tooltipString.append("</table></html>");

    return tooltipString.toString();
  }

  /**
   *  Return renderer table component.
   */
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus,
                                                 int row, int column)
  {
    PeptidesTableObject tableObject = null;
    int upRegulated = 0;
    double ipValue = 0;

    // The base renderer runs first so that it resets colours and fonts; the changes below then
    // override them for this cell only.
    super.getTableCellRendererComponent
                 (table, value, isSelected, hasFocus, row, column);

    // The rules use model indices, so moving columns in the view does not change which rule a
    // column gets.
    column = table.convertColumnIndexToModel(column);

    if (value != null) {
      // Mark not assigned sequences:
      if (column == 1 && !isSelected) {
        // Selected rows are skipped so that the selection colour is not replaced.
        if (value.toString().indexOf("Not assigned:") != -1) {
          setForeground(RED);
        }
      }

      // Color using too low or too high IP value
      // (if IP value is 0, then IP is not assigned)
      if (column == 4 && !isSelected) {
        // This column must hold a Double, and 0 means no IP value. With mPhRange of [3, 10], 11.2
        // turns red, 2.5 turns green and 7 keeps the default colour.
        ipValue = ((Double) value).doubleValue();
        if (ipValue != 0.0) {
          if (ipValue > mParent.mPhRange[1]) {
            setForeground(RED);
          } else if (ipValue < mParent.mPhRange[0]) {
            setForeground(GREEN);
          }
        }
      }

      // Bold significant / italic error tolerant peptide:
      if (column >= 7) {
        // Columns from model index 7 on must hold PeptidesTableObject values, whose peptide
        // supplies the tooltip.
        tableObject = (PeptidesTableObject) value;
        setToolTipText(getTooltipString(tableObject.getPeptide()));

        if (tableObject.getPeptide().isSignificant()) {
          setFont(mBoldFont);
        }
        if (tableObject.getPeptide().isErrorTolerant()) {
          // Italic is set after bold, so an error-tolerant peptide that is also significant is
          // shown in italic.
          setFont(mItalicFont);
        }

        // Color using iTraq regulation result
        if (!isSelected && tableObject.getViewMode() >= PeptidesTableObject.VIEW_ITRAQ) {
          // The iTraq channel is the view mode minus VIEW_ITRAQ (5); view mode 7 reads channel 2.
          // A result of 1 colours red, -1 green, and anything else keeps the default.
          upRegulated = tableObject.getPeptide().isITraqUpRegulated
                        (tableObject.getViewMode() - PeptidesTableObject.VIEW_ITRAQ,
                         mParent.mParent.mConfig.mOverexpressionThreshold);
          if (upRegulated == 1) {
            setForeground(RED);
          } else if (upRegulated == -1) {
            setForeground(GREEN);
          }
        }
      }

    } else {
      // Swing reuses this one component for every cell, so a null value clears any tooltip left
      // over from an earlier cell.
      setToolTipText(null);
    }

    // The same renderer instance is returned for every cell, configured for this one.
    return this;
  }

}
