/*
 * Builds a table of theoretical fragment ions, grouped by ion series, and lets the user pick which
 * series to show. The public setPeaks copies intensity and m/z error from a parallel list of
 * matched ions into the source ions, groups the ions in mIonsHash through createIonsHash and
 * refills the combo through setIonTypes. It then renders the first series through the private
 * setPeaks. Later combo selections re-enter the private setPeaks from actionPerformed, and getIons
 * resolves the selected name, including the "All series" entry. An ion counts as matched when its
 * intensity is positive, and that flag drives both the HTML formatting and the matched-peak
 * counter.
 */
package ixvevo.ms.msms.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ixvevo.math.MathFun;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.text.TextTools;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;
import ixvevo.ui.tables.MScanSimpleTable;

/**
 * MS/MS Spectrum ion peak listing panel.
 * 
 */
public class MsMsSpectrumMatchPanel extends MScanPanel
{
  private static final int MIN_WIDTH = 150;
  private static final int COLUMN_COUNT = 5;
  /**
   * The column headers read Ion, Fragment, m/z, Δ m/z (mass error) and Intensity, and are shown in
   * that order.
   */
  private static final String[] COLUMN_STR = { "Ion", "Fragment", "m/z", "\u0394 m/z", "Intensity" };
  private static final int[] COLUMN_WIDTH = { 80, 240, 80, 80, 80 };
  private static final int[] COLUMN_ALIGNMENT = { SwingConstants.LEFT, SwingConstants.LEFT, SwingConstants.CENTER, SwingConstants.CENTER,
      SwingConstants.CENTER };
  /**
   * These indices must stay in step with the order of COLUMN_STR, COLUMN_WIDTH and
   * COLUMN_ALIGNMENT, because each row array is filled by these positions.
   */
  protected static final int COLUMN_ION = 0;
  protected static final int COLUMN_FRAGMENT = 1;
  protected static final int COLUMN_MZ = 2;
  protected static final int COLUMN_MZ_DELTA = 3;
  protected static final int COLUMN_INTENSITY = 4;
  /**
   * Maps a series label to its ions. LinkedHashMap keeps the order in which each label was first
   * seen, so that order sets the combo order and the default series. The field stays null until
   * setPeaks receives a non-null ions list.
   */
  private LinkedHashMap<String, Vector<MsMsIonPeak>> mIonsHash = null;
  private int mTolUnit = 1;
  // GUI
  private JComboBox mIonTypesCombo = null;
  /**
   * Shows how many ions of the currently displayed series have a positive intensity.
   */
  private MScanNumberEdit mPaeksMatchedEdit = null;
  private MScanSimpleTable mPeaksTable = null;

  /**
   * Class constructor.
   */
  public MsMsSpectrumMatchPanel(int panelWidth)
  {
    // Super
    super(Math.max(panelWidth, MIN_WIDTH));
    // Do GUI
    this.doGui();
  }

  /******************************************************************************************************************/
  /*                                            ACTION EVENTS                                                       */
  /******************************************************************************************************************/
  @Override
  public void actionPerformed(ActionEvent evt)
  {
    // A change of selection in the combo re-renders the table for the chosen series before the
    // event is passed on.
    if(evt.getSource() == this.mIonTypesCombo) // Ions type combo box
    {
      this.setPeaks((String)this.mIonTypesCombo.getSelectedItem());
    }
    // Every event is forwarded, including events from sources other than the combo.
    notifyAction(evt);
  }

  /******************************************************************************************************************/
  /*                                                 METHODS                                                        */
  /******************************************************************************************************************/
  /**
   * Sets the displayed peaks.
   * 
   * @param ions source ions list
   * @param matchedIons matched ions list
   * @param tolUnit tolerance unit
   */
  public void setPeaks(Vector<MsMsIonPeak> ions, Vector<MsMsIonPeak> matchedIons, int tolUnit)
  {
    String ionType = null;

    Set<String> ionTypes = null;
    // When ions is null, mIonsHash keeps its previous value, but the combo is emptied and
    // setPeaks(null) clears the table and sets the count to 0.
    if(ions != null) // Create ions series hashtable
    {
      this.mIonsHash = this.createIonsHash(ions, matchedIons);
      this.mTolUnit = tolUnit;
      // An empty map is turned into null, so that iterator().next() is never called on an empty
      // key set, which would throw NoSuchElementException.
      ionTypes = (this.mIonsHash.isEmpty() ? null : this.mIonsHash.keySet());
      ionType = ((ionTypes == null) ? null : ionTypes.iterator().next());
    }
    this.setIonTypes(ionTypes);
    this.setPeaks(ionType);
  }

  /**
   * Sets the peaks of the given ion series.
   * 
   * @param ionType ions series
   */
  private void setPeaks(String ionType)
  {
    Vector<MsMsIonPeak> ions = null;
    MsMsIonPeak ion = null;
    Vector<Object[]> tableData = null;
    String[] tableDataRow = null;
    boolean matched = false;
    int matchedCount = 0;
    // The for loop with a break acts as a single guarded pass. For a null or unknown series,
    // tableData stays null and the count stays 0, and both values are still pushed to the table
    // and the count field below.
    for(; (ionType != null) && ((ions = this.getIons(ionType)) != null);) // Process peaks
    {
      tableData = new Vector<Object[]>(ions.size());
      for(int i = 0; i < ions.size(); i++)
      {
        ion = ions.get(i);
        // The assignment inside the test sets matched for this row. Unmatched ions carry -1.0 from
        // createIonsHash, and an intensity of exactly 0 also counts as unmatched.
        if(matched = (ion.getIntensity() > 0.0)) // Matched ion
        {
          matchedCount++;
        }
        tableDataRow = new String[MsMsSpectrumMatchPanel.COLUMN_COUNT];
        tableDataRow[MsMsSpectrumMatchPanel.COLUMN_ION] = TextTools.formatHTML(ion.getLabel(), matched, false,
            MsMsFragmentationTools.getIonColor(ion));
        tableDataRow[MsMsSpectrumMatchPanel.COLUMN_FRAGMENT] = TextTools.formatHTML(ion.getFragment(), matched, false, null);
        // The m/z value is passed through MathFun.toPrecision with 5 before it is turned into
        // text.
        tableDataRow[MsMsSpectrumMatchPanel.COLUMN_MZ] = TextTools.formatHTML(String.valueOf(MathFun.toPrecision(ion.getMz(), 5)),
            matched, false, null);
        // Unmatched rows show "-" in the delta and intensity columns, because those fields hold
        // -1.0 or whatever value the ion already had.
        tableDataRow[MsMsSpectrumMatchPanel.COLUMN_MZ_DELTA] = (matched
            ? TextTools.formatHTML(String.valueOf(MathFun.toPrecision(ion.getDeltaMz(), 5)), true, false, null) : "-");
        tableDataRow[MsMsSpectrumMatchPanel.COLUMN_INTENSITY] = (matched
            ? TextTools.formatHTML(String.valueOf(MathFun.toPrecision(ion.getIntensity(), 1)), true, false, null) : "-");
        tableData.add(tableDataRow);
      }
      break;
    }
    this.mPeaksTable.setData(tableData);
    this.mPaeksMatchedEdit.setValue(matchedCount);
  }

  /**
   * Creates the ions series hashtable.
   * 
   * @param ions source ions list
   * @param matchedIons matched ions list
   * @return hashtable
   */
  private LinkedHashMap<String, Vector<MsMsIonPeak>> createIonsHash(Vector<MsMsIonPeak> ions, Vector<MsMsIonPeak> matchedIons)
  {
    LinkedHashMap<String, Vector<MsMsIonPeak>> ionSeriesHash = null;

    String ionType = null;
    Vector<MsMsIonPeak> ionTypePeaks = null;
    MsMsIonPeak ion = null;
    MsMsIonPeak matchedIon = null;
    // This is a single pass. It returns null only when ions is null, which the public setPeaks
    // already rules out.
    for(; ions != null;) // Create ions series hashtable
    {
      ionSeriesHash = new LinkedHashMap<String, Vector<MsMsIonPeak>>();
      for(int i = 0; i < ions.size(); i++)
      {
        if((ion = ions.get(i)) != null)
        {
          // matchedIons is read in parallel by index. It must be non-null and at least as long as
          // ions, or Vector.get throws. A null entry at index i marks ion i as unmatched.
          matchedIon = matchedIons.get(i);
          if(matchedIon != null) // Matched ion
          {
            // This mutates the caller's ion objects in place, so the vector passed to setPeaks
            // sees the new intensity and delta as well.
            ion.setIntensity(matchedIon.getIntensity());
            ion.setDeltaMz(matchedIon.getDeltaMz());
          }
          else // Unmatched ion
          {
            // -1.0 marks the ion as unmatched for the positive-intensity test in setPeaks. The
            // delta m/z is left unchanged.
            ion.setIntensity(-1.0);
          }

          // Ions of type 8 are gathered under one "Precursors" label, and all others are grouped
          // by their ion label.
          if(ion.getIonType() == 8) // Precursor
          {
            ionType = "Precursors";
          }
          else // Other
          {
            ionType = MsMsFragmentationTools.getIonLabel(ion);
          }
          if((ionTypePeaks = ionSeriesHash.get(ionType)) == null) // New ions type
          {
            ionTypePeaks = new Vector<MsMsIonPeak>();
          }
          // Re-putting an existing key does not move it in a LinkedHashMap, so each series keeps
          // the position of its first ion.
          ionTypePeaks.add(ion);
          ionSeriesHash.put(ionType, ionTypePeaks);
        }
      }
      break;
    }
    return ionSeriesHash;
  }

  /**
   * Gets the ions for the given series.
   * 
   * @param ionType ions series
   * @return ions list
   */
  private Vector<MsMsIonPeak> getIons(String ionType)
  {
    Vector<MsMsIonPeak> ions = null;
    Iterator<Vector<MsMsIonPeak>> it = null;
    // This string must match the one added in setIonTypes. It builds a new vector that
    // concatenates all series in map order on each call.
    if(ionType.equals("All series")) // All series
    {
      ions = new Vector<MsMsIonPeak>();
      it = this.mIonsHash.values().iterator();
      while(it.hasNext())
      {
        ions.addAll(it.next());
      }
      return ions;
    }
    // Returns the vector stored in the map, or null for an unknown label.
    ions = this.mIonsHash.get(ionType);
    return ions;
  }

  /******************************************************************************************************************/
  /*                                                  GUI                                                           */
  /******************************************************************************************************************/
  /**
   * Sets the ion types combo box.
   * 
   * @param ionTypes ion types
   */
  private void setIonTypes(Set<String> ionTypes)
  {
    Iterator<String> it = null;
    // The listener is detached while the combo is refilled, so that addItem and setSelectedIndex
    // do not fire actionPerformed and render intermediate selections.
    this.mIonTypesCombo.removeActionListener(this);
    this.mIonTypesCombo.removeAllItems();
    if(ionTypes != null) // Set ion types
    {
      this.mIonTypesCombo.addItem("All series");
      it = ionTypes.iterator();
      while(it.hasNext())
      {
        this.mIonTypesCombo.addItem(it.next());
      }
      // Index 1 is the first real series, because index 0 is "All series". This matches the
      // ionType that the public setPeaks renders. Callers pass null rather than an empty set, so
      // index 1 always exists here.
      this.mIonTypesCombo.setSelectedIndex(1);
    }
    this.mIonTypesCombo.addActionListener(this);
  }

  /**
   * Initializes GUI outlook.
   */
  private void doGui()
  {
    JPanel subpanel = null;
    JLabel label = null;

    JPanel listPanel = MScanGuiTools.createBoxLayoutYPanel("Peaks:");
    this.add(listPanel);
    listPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(this.mPanelWidth, 25));
    subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
    MScanGuiTools.setSize(label = new JLabel("Ion series:"), 70, 20);
    subpanel.add(label);
    this.mIonTypesCombo = new JComboBox<String>();
    MScanGuiTools.setSize(this.mIonTypesCombo, 150, 20);
    this.mIonTypesCombo.addActionListener(this);
    subpanel.add(this.mIonTypesCombo);
    subpanel.add(Box.createHorizontalGlue());
    MScanGuiTools.setSize(label = new JLabel("Peaks matched:"), 110, 20);
    subpanel.add(label);
    this.mPaeksMatchedEdit = new MScanNumberEdit((byte) 1, 0, 0, Integer.MAX_VALUE);
    MScanGuiTools.setSize(this.mPaeksMatchedEdit, 50, 20);
    subpanel.add(this.mPaeksMatchedEdit);
    subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
    listPanel.add(Box.createVerticalStrut(5));
    this.mPeaksTable = new MScanSimpleTable(MsMsSpectrumMatchPanel.COLUMN_STR, MsMsSpectrumMatchPanel.COLUMN_WIDTH, 22);
    this.mPeaksTable.setColumnAlignments(MsMsSpectrumMatchPanel.COLUMN_ALIGNMENT);
    this.mPeaksTable.setPasteAllowed(false);
    // The table takes the panel width minus 10 and keeps its own preferred table height.
    MScanGuiTools.setSize(this.mPeaksTable, this.mPanelWidth - 10, this.mPeaksTable.getTableSize().height);
    listPanel.add(this.mPeaksTable);
  }
}
