/*
 * Internal dialog showing one peptide hit: its HTML sequence, variable modifications, elemental
 * composition, length, monoisotopic and average mass, and a table of computed amino-acid
 * properties. The constructor builds the components in doGui, then updateIndex picks the first
 * sample of the current experiment selection and calls setPeptide, which fills the sequence, mass
 * and property fields. The modifications toggle reruns setPeptide so the masses are recomputed
 * with or without variable modifications, and the Envelope button opens an isotopic distribution
 * frame for the same peptide with the sample's fixed modifications.
 */
package apps.mascotscan;

import apps.mascotscan.plots.IsotopicDistribFrame;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.mass.AminoAcidFeaturesConfig;
import ixvevo.ms.mass.MassCalc;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.tables.MScanSimpleTable;
import ixvevo.ui.tables.MScanSimpleTablePanel;

/**
 * La classe {@link PeptideInfoFrame} rappresenta una finestra grafica interna
 * attraverso la quale visualizzare diverse informazioni sul peptide che viene
 * passato all'oggetto.
 */

//------------------------------------------------------------------------------

public final class PeptideInfoFrame extends MScanInternalDialogFrame {

	//==========================================================================
	//		Campi
	//==========================================================================
	
	/**
	 * L'esperimento
	 */
	
	protected Experiment mExperiment = null;
	
	/**
	 * Le opzioni dell'applicazione
	 */
	
	protected MascotScanConfig mConfig = null;
	
	/**
	 * Il peptide di cui mostrare informazioni
	 */
	
	private MsMsPeptideHit mPeptide = null;
	
	/**
	 * Il campione attualmente selezionato
	 */
	
	private Sample mCurrentSample = null;
	
	/**
	 * Il campo per visualizzare la sequenza del peptide
	 */

	private JTextPane mSequenceEdit = null;
	
	/**
	 * Il campo per visualizzare la composizione del peptide
	 */

	private JTextPane mCompositionEdit = null;
	
	/**
	 * Il campo per visualizzare la lungezza in residui amminoacidici del peptide
	 */

	private MScanNumberEdit mLengthEdit = null;
	
	/**
	 * Il campo per visualizzare le modifiche post traduzionali di natura
	 * variabile
	 */
	
	private JTextPane mVariablePtmEdit = null;

	/**
	 * Il pulsante per abilitare / disabilitare le modifiche post traduzionali
	 */
	
	private JToggleButton mVariablePtmToggle = null;
	
	/**
	 * Il campo per visualizzare la massa monoisotopica del peptide
	 */
	
	private MScanNumberEdit mMonoMassEdit = null;
	
	/**
	 * Il campo per visualizzare la massa media del peptide
	 */
	
	private MScanNumberEdit mAverageMassEdit = null;
	
	/**
	 * Il campo per visualizzare il rapporto massa-carica del peptide
	 */
	
	private MScanNumberEdit mMzEdit = null;
	
	/**
	 * Il campo per visualizzare l'elenco delle proprietà del peptide
	 */
	
	private MScanSimpleTable mPropTable = null;

	//==========================================================================
	//		Costruttori
	//==========================================================================
	
	/**
	 * Crea una nuova istanza.
	 * 
	 * @param desktop Il gestore delle finestre interne
	 * @param peptideHit Il peptide di cui mostrare informazioni
	 */
	
	public PeptideInfoFrame (final MScanDesktop desktop, final MsMsPeptideHit peptideHit) {
		
		// The bare title is replaced at the end of doGui by one that adds the peptide sequence.
		super (desktop, "Peptide info: ", false, true, false, false, false, false);

		mExperiment = ((MascotScan) mParent).mExperiment;
		mConfig = ((MascotScan) mParent).mConfig;
		// Must be set before doGui, which reads the peptide sequence for the title.
		mPeptide = peptideHit;
		
		doGui ();
		setFrameIcon (MScanGuiTools.getImageIcon ("about"));
		
		// doGui has to run first because setPeptide writes into the components it creates; this
		// call also sets mCurrentSample, which the action handlers rely on.
		updateIndex ();

		mHelpString = "pep_info";
		
	}	// PeptideInfoFrame
	
	//==========================================================================
	//		Altri metodi
	//==========================================================================
	
	@Override
	public void actionPerformed (final ActionEvent evt) {
		
		// A JButton's action command defaults to its label, which is how the Envelope button
		// matches; "fixed_ptms" is the command given to the modifications toggle, and anything
		// else, such as Close, is passed to the superclass.
		if (evt.getActionCommand ().equals ("Envelope")) {

			// Uses the sample chosen by the latest updateIndex, so the envelope reflects that
			// sample's fixed modifications.
			new IsotopicDistribFrame (mDesktop, mPeptide, true, mCurrentSample.getFixedPtms ());

		} else if (evt.getActionCommand ().equals ("fixed_ptms")) {
			
			setPeptide ();
			
		} else
			super.actionPerformed (evt);
		
	}	// actionPerformed
	
	//--------------------------------------------------------------------------
	
	@Override
	public void updateIndex () {
		
		Sample[] samples = null;	// campioni selezionati
		int[] index = null;	// indici esperimenti attualmente selezionati
		
		index = mDesktop.getExperimentFrame ().getSelection ();
		samples = mExperiment.getSamples (index);
		// Only the first sample of the selection is used; an empty samples array makes this index
		// throw ArrayIndexOutOfBoundsException.
		mCurrentSample = samples[0];
		
		// Everything is recomputed because the sample's modification settings feed both the
		// sequence HTML and the masses.
		setPeptide ();
		
	}	// updateIndex
	
	//--------------------------------------------------------------------------
	
	private void setPeptide () {
		
		AminoAcidFeaturesConfig config = null;
		String[] names = null;
		double[] values = null;
		Vector<Object[]> data = null;
		String[] dataRow = null;
		
		setSequence ();
		setMass ();
		
		// For an NA peptide the property table is not touched, so it keeps its earlier content,
		// which is empty on the first call.
		if (!mPeptide.isNA ()) {
			
			config = new AminoAcidFeaturesConfig ();
			
			// codici numerici delle proprietà amminoacidiche da calcolare
			config.addFeature (29, mConfig.mRTPredictor);
			// The first three features also take a method chosen in the application options; the
			// others use no extra argument.
			config.addFeature (32, mConfig.mHphobIndex);
			config.addFeature (30, mConfig.mIpIndex);
			config.addFeature (31);
			config.addFeature (33);
			config.addFeature (34);
			config.addFeature (35);
			config.addFeature (36);
			config.addFeature (44);
			config.addFeature (43);
			config.addFeature (38);
			config.addFeature (39);
			config.addFeature (40);
			config.addFeature (41);
			config.addFeature (42);
			config.addFeature (37);
			
			values = AminoAcidFeatures.getProperties (mPeptide.getSequence (), config);
			MathFun.toPrecision (values, 4);
			names = config.getFeatureNames ();
			
			data = new Vector<Object[]> (names.length);
			// Row i pairs names[i] with values[i], so getProperties and getFeatureNames must list
			// the features in the same order; each row has two cells, matching the two table
			// columns.
			for (int i = 0; i < names.length; i++) {
				
				dataRow = new String[2];
				
				dataRow[0] = names[i];
				dataRow[1] = String.valueOf (values[i]);
				
				data.add (dataRow);
				
			}	// end for (i)
			
			mPropTable.setData (data);
			
		}	// end if
		// !mPeptide.isNA ()
		
	}	// setPeptide
	
	//--------------------------------------------------------------------------
	
	private void setSequence () {
		
		String seqString = null;
		String ptmString = null;
		int index = -1;
		
		// An unmodified NA peptide is drawn in red (ff0000), any other unmodified one in black;
		// the modified branch always uses black.
		if (!mPeptide.isModified ())
			seqString = mPeptide.getSequenceHTML (null, true, false, mPeptide.isErrorTolerant (), null, mPeptide.isNA () ? "ff0000" : "000000", mCurrentSample.getHeader ().getVariablePTMsMap ());
		else {
			
			seqString = mPeptide.getSequenceHTML (null, true, false, mPeptide.isErrorTolerant (), null, "000000", mCurrentSample.getHeader ().getVariablePTMsMap ());
			
			// The modifications follow " + " in the HTML; for example, with "<html><nobr>PEPTIDE +
			// Oxidation (M)</nobr></html>" the sequence pane gets
			// "<html><nobr>PEPTIDE</nobr></html>" and the modifications pane gets
			// "<html><nobr>Oxidation (M)</nobr></html>", each piece closed or reopened so it stays
			// valid HTML.
			if ((index = seqString.indexOf (" + ")) != -1) {
				
				ptmString = "<html><nobr>" + seqString.substring (index + 3);
				seqString = seqString.substring (0, index) + "</nobr></html>";
				
			}	// end if
			
		}	// end else
		
		MScanGuiTools.setHtmlText (mSequenceEdit, seqString);
		
		// ptmString stays null when the peptide is unmodified or has no " + ", which disables the
		// toggle; the modifications pane shows text only while the toggle is not selected.
		mVariablePtmToggle.setEnabled (ptmString != null);
		mVariablePtmEdit.setEnabled (ptmString != null && !mVariablePtmToggle.isSelected ());
		MScanGuiTools.setHtmlText (mVariablePtmEdit, ptmString != null && !mVariablePtmToggle.isSelected () ? ptmString : "");
		
		// An NA peptide shows length 0 in a disabled field.
		mLengthEdit.setValue (mPeptide.isNA () ? 0 : mPeptide.getSequenceLength ());
		mLengthEdit.setEnabled (!mPeptide.isNA ());
		
	}	// setSequence
	
	//--------------------------------------------------------------------------
	
	private void setMass () {
		
		MassCalc MT = null;
		
		// For an NA peptide this reported mass is what stays shown; otherwise it is overwritten
		// below by the computed mass.
		mMonoMassEdit.setValue (mPeptide.getCalcMass ());
		
		if (!mPeptide.isNA ()) {
			
			MT = new MassCalc ();
			
			MT.setFixedMods (mCurrentSample.getFixedPtmNames ());
			MT.setVariableMods (mCurrentSample.getVariablePtmNames ());

			// The toggle state selects which form of the sequence is used, so switching it changes
			// both masses and the composition.
			MT.setAminoacidsSequence (mPeptide.getSequence (mVariablePtmToggle.isSelected ()));
			
			// 0 = massa monoisotopica, 1 = massa media
			mMonoMassEdit.setValue (MT.getSequenceMass (0));
			mAverageMassEdit.setValue (MT.getSequenceMass (1));
			
			MScanGuiTools.setHtmlText (mCompositionEdit, MT.getSequenceElementsHTMLString (true));
			
		} else {
			
			// The average mass field is never written on this path, so it keeps its earlier value.
			mMonoMassEdit.setEnabled (false);
			mAverageMassEdit.setEnabled (false);
			mCompositionEdit.setEnabled (false);
			
		}	// end else
		
	}	// setMass
	
	//--------------------------------------------------------------------------

	/**
	 * Crea la struttura grafica utente.
	 */
	
	private void doGui () {

		JPanel sequencePanel = null;	// pannello sequenza
		JPanel massPanel = null;	// pannello masse
		MScanSimpleTablePanel listPanel = null;	// pannello elenco proprietà
		JPanel subpanel = null;	// sottopannello di appoggio
		JPanel commandPanel = null;	// pannello comandi
		JPanel mainPanel = null;	// pannello principale
		JLabel label = null;
		JButton button = null;	// generico pulsante
		
		// Creazione dei componenti grafici
		// ======================================================================
		
		sequencePanel = MScanGuiTools.createBoxLayoutYPanel ("Sequence:");
		massPanel = MScanGuiTools.createBoxLayoutYPanel ("MS properties:");
		
		// sequenza
		// ----------------------------------------------------------------------
		
		sequencePanel.add (subpanel = MScanGuiTools.createBoxLayoutXPanel (440, 25));
		subpanel.add (Box.createRigidArea (new Dimension (5, 20)));
		
		subpanel.add (label = new JLabel ("Sequence:"));
		MScanGuiTools.setSize (label, 90, 20);
		
		mSequenceEdit = new JTextPane ();
		mSequenceEdit.setEditorKit (new HTMLEditorKit ());
		MScanGuiTools.setSize (mSequenceEdit, 340, 21);
		subpanel.add (mSequenceEdit);
		
		sequencePanel.add (subpanel = MScanGuiTools.createBoxLayoutXPanel (440, 25));
		subpanel.add (Box.createRigidArea (new Dimension (5, 20)));
		
		
		subpanel.add (label = new JLabel ("Modifications:"));
		MScanGuiTools.setSize (label, 90, 20);
		
		mVariablePtmEdit = new JTextPane ();
		mVariablePtmEdit.setEditorKit (new HTMLEditorKit ());
		// This row adds the toggle: 5 + 90 + 320 + 20 = 435, the same width as the sequence row.
		MScanGuiTools.setSize (mVariablePtmEdit, 320, 21);
		subpanel.add (mVariablePtmEdit);
	
		mVariablePtmToggle = MScanGuiTools.createToggleButton ("ok16", "cancel16", "fixed_ptms", "Enable/disable PTMs", null, null, true, false, this);
		MScanGuiTools.setSize (mVariablePtmToggle, 20, 20);
		subpanel.add (mVariablePtmToggle);
		
		sequencePanel.add (subpanel = MScanGuiTools.createBoxLayoutXPanel (440, 25));
		subpanel.add (Box.createRigidArea (new Dimension (5, 20)));
		
		subpanel.add (label = new JLabel ("Composition:"));
		MScanGuiTools.setSize (label, 90, 20);
		
		mCompositionEdit = new JTextPane ();
		mCompositionEdit.setEditorKit (new HTMLEditorKit ());
		MScanGuiTools.setSize (mCompositionEdit, 240, 20);
		subpanel.add (mCompositionEdit);
		
		// Composition row widths: 5 + 90 + 240 + 10 + 45 label + 45 length field = 435.
		subpanel.add (Box.createRigidArea (new Dimension (10, 20)));
		
		subpanel.add (label = new JLabel ("Length:"));
		MScanGuiTools.setSize (label, 45, 20);
		
		// campo numerico intero
		mLengthEdit = new MScanNumberEdit ((byte) 1, 0.0, 0.0, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize (mLengthEdit, 45, 20);
		subpanel.add (mLengthEdit);
		
		// massa peso molecolare
		// ----------------------------------------------------------------------
		
		massPanel.add (subpanel = MScanGuiTools.createBoxLayoutXPanel (440, 25));
		subpanel.add (Box.createRigidArea (new Dimension (5, 20)));
		
		subpanel.add (label = new JLabel ("Mono. mass:"));
		MScanGuiTools.setSize (label, 90, 20);
		
		// campo numerico decimale
		mMonoMassEdit = new MScanNumberEdit ((byte) 0, 0.0, 0.0, Double.POSITIVE_INFINITY);
		// Masses are shown with five decimals.
		mMonoMassEdit.setPrecision (5);
		MScanGuiTools.setSize (mMonoMassEdit, 75, 20);
		subpanel.add (mMonoMassEdit);
		
		subpanel.add (Box.createRigidArea (new Dimension (10, 20)));
		
		subpanel.add (label = new JLabel ("Avg. mass:"));
		MScanGuiTools.setSize (label, 80, 20);
		
		mAverageMassEdit = new MScanNumberEdit ((byte) 0, 0.0, 0.0, Double.POSITIVE_INFINITY);
		mAverageMassEdit.setPrecision (5);
		MScanGuiTools.setSize (mAverageMassEdit, 75, 20);
		subpanel.add (mAverageMassEdit);
		
		subpanel.add (Box.createRigidArea (new Dimension (10, 20)));
		
		// Mass row widths: 5 + 90 + 75 + 10 + 80 + 75 + 10 + 90 button = 435.
		MScanGuiTools.setSize (button = new JButton ("Envelope"), 90, 20);
		button.addActionListener (this);
		subpanel.add (button);

		// elenco proprietà
		// ----------------------------------------------------------------------
		
		mPropTable = new MScanSimpleTable (new String[] { "Property", "Value" }, new int[] { 200, 100 }, 10);
		// The table's columns are 200 and 100 wide, and the panel matches the 440 width of the
		// other rows.
		listPanel = new MScanSimpleTablePanel (mParent, 440, mPropTable, null);
		
		commandPanel = MScanGuiTools.createButtonsPanel (null, new JButton ("Close"), this);
		
		// Composizione finale del pannello principale
		// ======================================================================

		mainPanel = MScanGuiTools.createBoxLayoutYPanel ();
		
		mainPanel.add (sequencePanel);
		mainPanel.add (massPanel);
		mainPanel.add (listPanel);
		mainPanel.add (Box.createVerticalStrut (5));
		mainPanel.add (commandPanel);
		mainPanel.add (Box.createVerticalStrut (5));
		
		getContentPane ().add (mainPanel);
		
		// Replaces the bare title given to super with one that includes the peptide's sequence.
		setTitle ("Peptide info: " + mPeptide.getSequence ());

		setFrame ();
		
	}	// doGui
	
	//--------------------------------------------------------------------------

	/**
	 * Aggiorna l'interfaccia utente all'interno del gestore finestre interne.
	 */
	
	@Override
	public void updateLookAndFeel () {

		// Reapplies the look-and-feel delegates to every child component; pack then resizes the
		// frame to the new preferred sizes.
		SwingUtilities.updateComponentTreeUI (this);
		pack ();

	}	// updateLookAndFeel
	
}	// class PeptideInfoFrame

//------------------------------------------------------------------------------
