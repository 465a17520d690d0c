/*
 * Shows one MS/MS query from the parent's dat file. It offers an assignment selector with the HTML
 * sequence above a set of tabs: spectrum plot with m/z range fields and a quality button, query
 * info, matched peaks, PTM scoring, and iTRAQ when the file is iTRAQ at construction. setQuery
 * drives the display: it clamps the assignment index, rebuilds the selector, derives iTRAQ peaks
 * and the annotated sequence, matches theoretical fragment ions to the spectrum, then sets the
 * plot range and the quality icon. actionPerformed and plotZoomed keep the range fields, zoom and
 * selection in step by calling back into setRange or setQuery, all sharing mQuery. PTM scores are
 * computed only when the PTM results panel reports an action, and the constructor must build the
 * GUI before it configures the PTM config panel.
 */
package apps.datviewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLEditorKit;

import ixvevo.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.ptmscoring.PTMScoreConfig;
import ixvevo.ms.msms.ptmscoring.ptmscan.PTMScorePTMScan;
import ixvevo.ms.msms.ptmscoring.ui.PTMScoreConfigPanel;
import ixvevo.ms.msms.ptmscoring.ui.PTMScoreResultsPanel;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;
import ixvevo.ms.msms.ui.MsMsQueryPanel;
import ixvevo.ms.msms.ui.MsMsSpectrumMatchPanel;
import ixvevo.ms.msms.ui.MsMsSpectrumPanel;
import ixvevo.ms.quantitation.itraq.iTraqTools;
import ixvevo.ms.quantitation.itraq.ui.iTraqTable;
import ixvevo.plots.MScanPlot;
import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanPlotException;
import ixvevo.plots.MScanPlotListener;
import ixvevo.plots.MScanPlottable;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.interfaces.MScanPanelListener;

/**
 * Listens to its own range fields, checkbox and selector, to the spectrum plot's zoom, and to the
 * PTM results panel.
 */
final class DatViewerQueryPanel extends JPanel implements ActionListener, MScanPlotListener, MScanPanelListener
{
   /**
    * Supplies the dat file, its header and tolerances, and the filter config holding the quality
    * object.
    */
   private DatViewer             mParent          = null;

   /**
    * Query on display; null until setQuery, and most handlers do nothing while it or its spectrum
    * is null.
    */
   private MsMsQuery             mQuery           = null;

   private MsMsSpectrumPanel     mPlotPanel       = null;

   private MsMsQueryPanel        mQueryInfoPanel  = null;

   private JTabbedPane           mTabPanel        = null;

   private MScanNumberEdit       mMzMinEdit       = null;

   private MScanNumberEdit       mMzMaxEdit       = null;

   private JButton               mQualityButton   = null;

   private JCheckBox             mFixRangeCheck   = null;

   private iTraqTable            mItraqTable      = null;

   private JComboBox             mAssignmentNrCombo     = null;

   private JTextPane             mAssignemntSequenceEdit = null;

   private MsMsSpectrumMatchPanel mMatchedPeksPanel = null;
   
   private PTMScoreResultsPanel  mPtmResultsPanel  = null;
   
   private PTMScoreConfigPanel   mPtmConfigPanel   = null;

   /**
    * Starts as the defaults built in the constructor and is replaced by the config panel's
    * contents on each scoring run, so user edits apply to the next run.
    */
   private PTMScoreConfig        mPtmScoreConfig   = null;

   /**
    * doGui must run first because it creates mPtmConfigPanel, which the last step fills with the
    * default scoring config.
    */
   DatViewerQueryPanel( DatViewer parent )
   {
      super();
      mParent = parent;
      doGui();
      mPtmScoreConfig = new PTMScoreConfig();
      MsMsSpectrumProcessingConfig processingConfig = new MsMsSpectrumProcessingConfig();
      processingConfig.setPeakPicking( 1 );
      processingConfig.setPeakDepthOptimization( 1 );
      // Fragment tolerance comes from the dat header when a file is loaded; otherwise 0.02 is
      // used, with unit 1 below.
      processingConfig.setFragmentMMD( parent.mDatFile != null ? parent.mDatFile.getHeader().getFragmentMMD() : 0.02 );
      processingConfig
         .setFragmentMMDUnit( parent.mDatFile != null ? MassTools.getMMDUnit( parent.mDatFile.getHeader().getFragmentMMDUnit() )
            : 1 );
      mPtmScoreConfig.setProcessingConfig( processingConfig );
      MsMsFragmentationConfig fragConfig = new MsMsFragmentationConfig();
      // Three ion types and charges 1 and 2 form the default fragment set for PTM scoring;
      // precursor peaks are turned off here, unlike the config setQuery uses for peak matching.
      fragConfig.addIonType( 4 );
      fragConfig.addIonType( 1 );
      fragConfig.addIonType( 0 );
      fragConfig.addCharge( 1 );
      fragConfig.addCharge( 2 );
      fragConfig.setPrecursorNLPeaks( false );
      mPtmScoreConfig.setFragmentationConfig( fragConfig );
      mPtmConfigPanel.setConfig( mPtmScoreConfig );
   }

   public void actionPerformed( ActionEvent evt )
   {
      // The edits fire on their own action events; both fields are read together so either one
      // reapplies the full range.
      if ( (evt.getSource() == mMzMinEdit || evt.getSource() == mMzMaxEdit)
         && mQuery != null )
      {
         // First row is the m/z range; the second, empty row leaves the intensity range to the
         // plot.
         double[][] l_plotRange = new double[][] { { mMzMinEdit.getValue(),
            mMzMaxEdit.getValue() }, new double[] {} };
         // Rejects an empty or inverted range, e.g. min 500 and max 400, with a beep and no
         // change.
         if ( l_plotRange[0][0] >= l_plotRange[0][1] )
         {
            Toolkit.getDefaultToolkit().beep();
            return;
         }
         setRange( l_plotRange[0] );
         mPlotPanel.zoomIn( l_plotRange );
      }
      else if ( evt.getSource() == mFixRangeCheck && mQuery != null
         && mQuery.getSpectrum() != null )
      {
         // Checking Fixed needs no work, since getPlotRange then reads the current edits; only
         // unchecking recomputes the range from the spectrum and resets the zoom.
         if ( mFixRangeCheck.isSelected() ) return;

         // update range
         setRange( getPlotRange( mQuery.getSpectrum().getMzRange() ) );

         // update plot
         mPlotPanel.resetZoomLevel();
         mPlotPanel.updatePlot();
      }
      else if ( evt.getSource() == mAssignmentNrCombo && mQuery != null
         && mQuery.getSpectrum() != null )
      {
         // A new selection reloads the whole query so the sequence, annotation and matched peaks
         // follow the chosen assignment.
         setQuery( mQuery, mAssignmentNrCombo.getSelectedIndex() );
      }
   }

   public void panelAction( JPanel panel, ActionEvent evt )
   {
      // Only the PTM results panel triggers scoring here; the other listener callbacks are empty.
      if (panel.equals( mPtmResultsPanel ))
      {
         PTMScorePTMScan ptmsCalc = null;
         AminoAcidSequence annotation = null;
         MsMsAssignment assignment = null;
         if (mQuery != null && mQuery.getSpectrum() != null)
         {
            // Scores only a modified assignment; otherwise ptmsCalc stays null and the results
            // panel is cleared.
            if ((assignment = mQuery.getAssignment(mAssignmentNrCombo.getSelectedIndex())) != null &&
               assignment.isModified())
            {
               // Takes the panel's current settings so scoring uses what the user has edited.
               mPtmScoreConfig = mPtmConfigPanel.getConfig();
               annotation = new AminoAcidSequence(assignment.getSequence(true));
               annotation.setVariablePTMs(assignment.getPTMsString(),
                  mQuery.getSample().getHeader().getVariablePTMsMap());
               annotation.setFixedPTMs(mQuery.getSample().getHeader().getFixedPTMs());
               ptmsCalc = new PTMScorePTMScan(annotation, mQuery, mPtmScoreConfig);
               ptmsCalc.computeScores();
            }
            mPtmResultsPanel.setResults(ptmsCalc, mQuery.getSample().getHeader().getVariablePTMsMap());
         }
         
      }

   }

   public void panelResized( JPanel panel )
   {
      // NA
   }

   public void panelDisabled( JPanel panel )
   {
      // NA
   }

   public void panelError( JPanel panel, MScanException mse )
   {
      // NA
   }

   public void plotZoomed( MScanPlotArea plotArea )
   {
      // Copies the zoomed x range into the m/z fields and recolours them.
      setRange( plotArea.getRangeX() );
   }

   public void plotClicked( MScanPlotArea plotArea, MScanPlot plot,
      MScanPlottable plottable )
   {
      // NA
   }

   public void plotResized( MScanPlotArea plotArea )
   {
      // NA
   }

   public void plotPopupAction( MScanPlotArea plotArea, ActionEvent evt )
   {
      // NA
   }

   public void plotError( MScanPlotArea plotArea, MScanPlotException mpe )
   {
      // NA
   }

   public MScanPlotArea getPlotPanel()
   {
      return mPlotPanel;
   }

   /**
    * With Fixed checked the fields win; otherwise the spectrum range is widened to whole hundreds,
    * e.g. [123.4, 1487.9] gives [100, 1500].
    */
   public double[] getPlotRange( double[] mzRange )
   {
      double[] plotRange = new double[2];
      if ( mFixRangeCheck.isSelected() )
      {
         plotRange = new double[] { mMzMinEdit.getValue(), mMzMaxEdit.getValue() };
      }
      else
      {
         plotRange = new double[] { 100 * Math.floor( mzRange[0] / 100 ),
            100 * Math.ceil( mzRange[1] / 100 ) };
      }
      return plotRange;
   }

   public void setQuery( MsMsQuery query )
   {
      setQuery( query, 0 );
   }
   
   /**
    * Needs mParent.mDatFile to be set, because the fragment tolerance and its unit are read from
    * its header first.
    */
   public void setQuery( MsMsQuery query, int assignmentNr )
   {
      double[] plotRange = null;
      double quality = Double.NaN;
      Vector<MsMsIonPeak> itraqPeaks = null;
      Vector<MsMsIonPeak> ions = null;
      Vector<MsMsIonPeak> matchedIons = null;
      double tol = mParent.mDatFile.getHeader().getFragmentMMD();
      int tolUnit = MassTools.getMMDUnit( mParent.mDatFile.getHeader().getFragmentMMDUnit() );
      MsMsAssignment assignment = null;
      AminoAcidSequence aaSequence = null;
      mQuery = query;

      // Clamps an index that is too high to the last assignment, e.g. 7 with 5 assignments becomes
      // 4; with no assignments it becomes -1.
      if ( assignmentNr >= mQuery.getAssignmentsCount() )
      {
         assignmentNr = mQuery.getAssignmentsCount() - 1;
      }

      // The selector is rebuilt before the spectrum check, so it matches the query even when there
      // is no spectrum.
      prepareAssignmentNrCombo( mQuery, assignmentNr );
      
      if ( mQuery != null && mQuery.getSpectrum() != null )
      {
         // iTRAQ reporter peaks are read only for iTRAQ files; otherwise the table gets null.
         itraqPeaks = mParent.mDatFile.isITraq() ? iTraqTools.getITraqFromSpectrum(
            mQuery.getSpectrum(), mParent.mDatFile.getITraqType(), tol, tolUnit ) : null;
         mItraqTable.setValues( itraqPeaks, mParent.mDatFile.getITraqType() );

         // get selected assignment
         assignment = mQuery.getAssignment( assignmentNr );

         // set assignment text
         MScanGuiTools.setHtmlText( mAssignemntSequenceEdit, assignment
            .getSequenceHTML( null, true, false, assignment.isErrorTolerant(), null,
               null, mParent.mDatFile.getHeader().getVariablePTMsMap() ) );
         
         // set query to query panel
         mQuery.setSample( mParent.mDatFile );
         // The sample is attached just before this, so the info panel and later PTM scoring can
         // reach the dat header through the query.
         mQueryInfoPanel.setQuery( mQuery );
         mQueryInfoPanel.setAssignment( mQuery, mQuery.getAssignment( assignmentNr ) );

         // generate annotation
         if (!assignment.isNA())
         {
            // No annotation is built for an NA assignment or when AminoAcidSequenceTools.isBXZ is
            // true for the sequence, and the ions and matches then stay null.
            if (!AminoAcidSequenceTools.isBXZ(assignment.getSequence(true)))
            {
               aaSequence = new AminoAcidSequence(assignment.getSequence(true),
                  assignment.getPTMsString(), mParent.mDatFile.getHeader().getVariablePTMsMap(),
                  mParent.mDatFile.getHeader().getFixedPTMs());
            }
         }
         
         // get list of matched fragment ions
         if (aaSequence != null)
         {
            // Uses the instrument's fragmentation rules with precursor peaks and full peak info,
            // unlike the PTM default config.
            MsMsFragmentationConfig config = new MsMsFragmentationConfig();
            config.setFragmetationRules( mParent.mDatFile.getHeader().getInstrument().getFragmentationRules() );
            config.setPrecursorNLPeaks( true );
            config.setFullPeaksInfo( true );
            ions = MsMsFragmentationTools.getIonsList( aaSequence, mQuery.getCharge(), config );
            // Matching uses the same tolerance and unit as the iTRAQ lookup.
            matchedIons = mQuery.getSpectrum().matchPeaks( ions, tol, tolUnit );
         }

         // set spectrum to plot panel
         setRange( plotRange = getPlotRange( mQuery.getSpectrum().getMzRange() ) );
         // The fields are updated before the plot, so they already show the range the spectrum is
         // drawn with.
         mPlotPanel.setSpectrum( mQuery.getSpectrum(), plotRange, matchedIons, itraqPeaks );

         // calculate spectrum quality
         if ( mParent.mConfig.mFilterConfig.mQLT != null )
         {
            // Quality is computed only when the filter config has a quality object; otherwise it
            // stays NaN and the button shows the grey state.
            quality = mParent.mConfig.mFilterConfig.mQLT.getQuality( mQuery
               .getSpectrum().getIntensityValues(), mQuery.getSpectrum().getMzValues(),
               mQuery.getMass() );
         }

         // update quality
         setQuality( quality );
         
         // The PTMs tab is enabled under the same rules as scoring: a modified assignment whose
         // sequence passes the isBXZ check.
         mTabPanel.setEnabledAt( mTabPanel.indexOfTab( "PTMs" ), assignment.isModified() &&
            ! AminoAcidSequenceTools.isBXZ( assignment.getSequence(true) ));
         
         // Old scores belong to the previous query or assignment, so they are cleared; new ones
         // appear only after the next scoring action.
         mPtmResultsPanel.setResults(null, null);
         mMatchedPeksPanel.setPeaks( ions, matchedIons, tolUnit );
      }
      else
      {
         // update range
         setRange( plotRange = new double[] { 100, 1500 } );
         // setRange just above returns at once without a spectrum, so the fields keep their old
         // values and only the plot gets 100 to 1500.
         mPlotPanel.setSpectrum( null, plotRange, null, null );
         mPtmResultsPanel.setResults(null, null);
         mMatchedPeksPanel.setPeaks( null, null, tolUnit );

         // update quality
         setQuality( Double.NaN );
      }
   }

   public void setRelativePlot( boolean relativePlot )
   {
      mPlotPanel.setRelativePlot( relativePlot );
   }

   public void setQuality( double q )
   {
      // Needs a quality object, a threshold that is not NaN and a score that is not NaN; e.g. a
      // score of 0.8 against a threshold of 0.5 shows "ok", and 0.3 shows "not_ok".
      if ( mParent.mConfig.mFilterConfig.mQLT != null
         && !Double.isNaN( mParent.mConfig.mFilterConfig.mQLT.getThreshold() )
         && !Double.isNaN( q ) )
      {
         MScanGuiTools.setButtonIcons( mQualityButton,
            q >= mParent.mConfig.mFilterConfig.mQLT.getThreshold() ? "ok" : "not_ok" );
         // The tooltip is an HTML table with the score and the threshold, each rounded by
         // MathFun.toPrecision to 4.
         mQualityButton.setToolTipText( "<html>" + "<table>" + "<tr>"
            + "<td><b>Spectrum quality:</b></td>" + " <td>"
            + String.valueOf( MathFun.toPrecision( q, 4 ) ) + "</td>" + "</tr>" + " <tr>"
            + "<td><b>Threshold:</b></td>" + "<td>"
            + String.valueOf( MathFun.toPrecision( mParent.mConfig.mFilterConfig.mQLT
               .getThreshold(), 4 ) ) + "</td>" + "</tr>" + "</table>" + "</html>" );
      }
      else
      {
         // Any missing input gives the grey icon and a "NaN" tooltip.
         MScanGuiTools.setButtonIcons( mQualityButton, "not_ok_g" );
         mQualityButton.setToolTipText( "NaN" );
      }
   }

   private void setRange( double[] plotRange )
   {
      // Without a spectrum the fields are left as they are, since the red and black marks compare
      // against its m/z bounds.
      if ( mQuery == null || mQuery.getSpectrum() == null ) return;

      // set min m/z 
      mMzMinEdit.setValue( plotRange[0] );
      // Red marks a bound that cuts off part of the spectrum, e.g. a minimum of 200 for a spectrum
      // starting at 112.
      if ( plotRange[0] > mQuery.getSpectrum().getMzMin() ) mMzMinEdit
         .setForeground( Color.red );
      else mMzMinEdit.setForeground( Color.black );

      // set max m/z
      mMzMaxEdit.setValue( plotRange[1] );
      if ( plotRange[1] < mQuery.getSpectrum().getMzMax() ) mMzMaxEdit
         .setForeground( Color.red );
      else mMzMaxEdit.setForeground( Color.black );
   }

   private void doGui()
   {
      JPanel l_subpanel = null;
      JLabel l_label = null;

      // spectrum panel
      JPanel l_spectrumPanel = MScanGuiTools.createBoxLayoutYPanel();
      
      // add plot panel
      mPlotPanel = new MsMsSpectrumPanel();
      // The plot reports zooms to plotZoomed, which keeps the range fields current.
      mPlotPanel.addPlotListener( this );
      l_spectrumPanel.add( mPlotPanel );

      // sub panel for range values and quality button
      l_subpanel = MScanGuiTools.createBoxLayoutXPanel(
         mPlotPanel.getPreferredSize().width, 25 );
      l_spectrumPanel.add( l_subpanel );
      // Rigid areas give the row fixed margins; the glue before the quality button pushes it to
      // the right end.
      l_subpanel.add( Box.createRigidArea( new Dimension( 2, 20 ) ) );

      // mz range
      l_label = new JLabel( "m/z range:" );
      MScanGuiTools.setSize( l_label, 80, 20 );
      l_subpanel.add( l_label );
      mMzMinEdit = new MScanNumberEdit( (byte) 0, 0, 0, Double.POSITIVE_INFINITY );
      MScanGuiTools.setSize( mMzMinEdit, 60, 20 );
      mMzMinEdit.addActionListener( this );
      l_subpanel.add( mMzMinEdit );
      l_label = new JLabel( "-" );
      MScanGuiTools.setSize( l_label, 10, 20 );
      l_label.setHorizontalAlignment( JLabel.CENTER );
      l_subpanel.add( l_label );
      mMzMaxEdit = new MScanNumberEdit( (byte) 0, 1500, 0, Double.POSITIVE_INFINITY );
      MScanGuiTools.setSize( mMzMaxEdit, 60, 20 );
      mMzMaxEdit.addActionListener( this );
      l_subpanel.add( mMzMaxEdit );
      l_subpanel.add( Box.createRigidArea( new Dimension( 5, 20 ) ) );

      // mz range checkbox
      mFixRangeCheck = new JCheckBox( "Fixed" );
      MScanGuiTools.setSize( mFixRangeCheck, 80, 20 );
      mFixRangeCheck.addActionListener( this );
      l_subpanel.add( mFixRangeCheck );

      // quality button
      l_subpanel.add( Box.createHorizontalGlue() );
      // Starts with the grey "ok_g" icon until setQuality sets it for a query.
      mQualityButton = MScanGuiTools.createButton( "ok_g", "Quality",
         "MS/MS spectrum quality", "", null, true, false, null );
      l_subpanel.add( mQualityButton );
      l_subpanel.add( Box.createRigidArea( new Dimension( 2, 20 ) ) );

      // query info panel
      mQueryInfoPanel = new MsMsQueryPanel( mPlotPanel.getPreferredSize().width,
         false );
      
      // itraq panel
      JPanel iTraqPanel = MScanGuiTools.createBoxLayoutYPanel();
      mItraqTable = new iTraqTable();
      iTraqPanel.add(mItraqTable);
      
      // ion assignment
      JPanel assignmentPanel = MScanGuiTools.createBoxLayoutYPanel();
      l_subpanel = MScanGuiTools.createBoxLayoutXPanel(
         mPlotPanel.getPreferredSize().width, 25 );
      assignmentPanel.add(l_subpanel);
      mAssignmentNrCombo = new JComboBox();
      MScanGuiTools.setSize(mAssignmentNrCombo, 120, 20);
      mAssignmentNrCombo.addActionListener(this);
      l_subpanel.add(mAssignmentNrCombo);
      l_subpanel.add( Box.createRigidArea( new Dimension( 10, 20 ) ));
      mAssignemntSequenceEdit = new JTextPane();
      // An HTML editor kit is needed because setQuery fills this pane with HTML from
      // getSequenceHTML.
      mAssignemntSequenceEdit.setEditorKit( new HTMLEditorKit() );
      MScanGuiTools.setSize( mAssignemntSequenceEdit, 490, 20 );
      l_subpanel.add( mAssignemntSequenceEdit );
      
      // ion peaks
      mMatchedPeksPanel = new MsMsSpectrumMatchPanel( mPlotPanel.getPreferredSize().width );

      // ptms
      JPanel ptmPanel = MScanGuiTools.createBoxLayoutYPanel();
      
      mPtmResultsPanel = new PTMScoreResultsPanel(mPlotPanel.getPreferredSize().width);
      // Registering here makes panelAction run when the results panel fires, which is where scores
      // are computed.
      mPtmResultsPanel.addPanelListener(this);
      ptmPanel.add(mPtmResultsPanel);
      
      mPtmConfigPanel = new PTMScoreConfigPanel(mPlotPanel.getPreferredSize().width);
      ptmPanel.add(mPtmConfigPanel);
      
      // panel layout
      BoxLayout layout = new BoxLayout( this, BoxLayout.Y_AXIS );
      setLayout( layout );
      // The assignment row sits above the tabs, so it stays visible whichever tab is open.
      add( assignmentPanel);
      mTabPanel = new JTabbedPane( JTabbedPane.TOP );
      mTabPanel.add( "MS/MS spectrum", l_spectrumPanel );
      mTabPanel.add( "Query info", mQueryInfoPanel );
      mTabPanel.add("Peaks", mMatchedPeksPanel);
      mTabPanel.add("PTMs", ptmPanel);
      
      // The iTRAQ tab depends on the file loaded at construction; setQuery still fills mItraqTable
      // whether or not the tab exists.
      if (mParent.mDatFile != null && mParent.mDatFile.isITraq())
      {
         mTabPanel.add("iTRAQ", iTraqPanel);
      }
      add( mTabPanel );
   }

   private void prepareAssignmentNrCombo(MsMsQuery query, int assignmentNr)
   {
      
      // Listeners are removed and this panel is added back at the end, so item changes below do
      // not reach actionPerformed and re-enter setQuery.
      MScanGuiTools.removeActionListeners(mAssignmentNrCombo);
      mAssignmentNrCombo.removeAllItems();
      for ( int i = 0; i < query.getAssignmentsCount(); i++ )
      {
         mAssignmentNrCombo.addItem( "Sequence " + String.valueOf( i + 1 ) );
      }
      // With no assignments the index is -1, which leaves the combo with no selection.
      mAssignmentNrCombo.setSelectedIndex( assignmentNr );
      mAssignmentNrCombo.addActionListener( this );
   }

}
