/*
 * Lets the user load or type two sequences, align them with a chosen algorithm, substitution
 * matrix and gap penalties, and inspect the result as formatted text, percentages, k-mer
 * identities and a randomization Z-Score. The sequences live in the two-slot mProteinInfo array,
 * which tabs 0 and 1 display and edit: getSequencePanels copies edits back into it before each
 * alignment, and setSequencePanels pushes database lookups out to the panels. A successful
 * alignProteins stores mAlignment and the k-mer values, which setAlignmentInfo renders in the
 * selected format and which getZScores and saveAlignment need before they do anything. Buttons,
 * combos, the summary checkbox, the popup item and the accession fields all report to
 * actionPerformed, which tests sources and commands in order and returns after the first match,
 * except in the accession branch.
 */
package apps.mascotscan;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import ixvevo.MScanException;
import ixvevo.arrays.ArrayTools;
import ixvevo.math.BarPlotData;
import ixvevo.math.MathFun;
import ixvevo.math.stats.distrib.Histogram;
import ixvevo.ms.RandomizationTools;
import ixvevo.ms.align.Alignment;
import ixvevo.ms.align.AlignmentTools;
import ixvevo.ms.align.formats.CLUSTAL;
import ixvevo.ms.align.formats.FASTA;
import ixvevo.ms.align.formats.Format;
import ixvevo.ms.align.formats.Pair;
import ixvevo.ms.align.matrix.SubstitutionMatrix;
import ixvevo.ms.align.matrix.SubstitutionMatrixLoader;
import ixvevo.ms.align.matrix.SubstitutionMatrixLoaderException;
import ixvevo.ms.db.DBTools;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.mass.ui.SequencePanel;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.MScanPopupMenuListener;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;
import ixvevo.ui.plots.MScanIntBarPlotFrame;
import ixvevo.ui.plots.MScanIntHistogramPlotFrame;

/**
 * Align protein sequences implementation<p>
 * 
 * Aligns proteins sequences (edited)<br>
 * Retrieve align scores and Z-Scores.<br>
 * Display aligned sequences information.<br>
 * Display sequences composition information<br>
 */
public final class AlignmentFrame extends MScanInternalDialogFrame 
	implements ActionListener, MScanPanelListener
{
	/**Experiment*/
	protected Experiment mExperiment = null;
	/**Configuration*/
	protected MascotScanConfig mConfig = null;
	
	/**Z-Scores repetitions for computation*/
	private static final int ZSCORE_REPETITIONS = 100;
	
	/**Proteins information*/
	private Protein[] mProteinInfo = new Protein[2];
	/**Proteins alignment*/
	private Alignment mAlignment = null;
	/**Alignment 3mer identity*/
	private float mKmer3 = -1;
	/**Alignment 4mer identity*/
	private float mKmer4 = -1;
	/**Alignment Z-Score*/
	private float mZScore = -1;
	/**Random alignments Z-Scores*/
	private float[] mZScores = null;
	
	/**Alignment area*/
	private JTextArea mAlignmentArea = null;
	/**Alignment algorithm combo*/
	private JComboBox mAlignmentCombo = null;
	/**Sequence type combo*/
	private JComboBox mSequenceTypeCombo = null;
	/**Substitution matrix combo*/
	private JComboBox mMatrixCombo = null;
	/**Alignment format combo*/
	private JComboBox mFormatCombo = null;
	
	/**Alignments summary check*/
	private JCheckBox mAppendSummaryCheck = null;
	
	/**Gap open*/
	private MScanNumberEdit mGapOpenEdit = null;
	/**Gap extend*/
	private MScanNumberEdit mGapExtendEdit = null;
	
	/**Alignment lenght*/
	private JTextField mLenghtEdit = null;
	/**Alignment identity*/
	private JTextField mIdentityEdit = null;
	/**Alignment similarity*/
	private JTextField mSimilarityEdit = null;
	/**Alignment score*/
	private JTextField mScoreEdit = null;
	/**Alignment gaps*/
	private JTextField mGapsEdit = null;
	
	/**Kmer 3 identity*/
	private JTextField mKmer3Edit = null;
	/**Kmer 4 identity*/
	private JTextField mKmer4Edit = null;
	/**Z-Score*/
	private JTextField mZScoreEdit = null;
		
	/**First sequence accession number*/
	private JTextField mId1Edit = null;
	/**Second sequence accession number*/
	private JTextField mId2Edit = null;
	/**First sequence name*/
	private JTextField mName1Edit = null;
	/**Second sequence name*/
	private JTextField mName2Edit = null;
	/**First sequence NCBI accession*/
	private JTextField mNcbi1Edit = null;
	/**Second sequence NCBI accession*/
	private JTextField mNcbi2Edit = null;
	/**First sequence SwissProt accession*/
	private JTextField mSwissProt1Edit = null;
	/**Second sequence SwissProt accession*/
	private JTextField mSwissProt2Edit = null;
	
	/**First sequence panel*/
	private SequencePanel mSequence1Panel = null;
	/**Second sequence panel*/
	private SequencePanel mSequence2Panel = null;
	
	/**Tabs panel*/
	private JTabbedPane mTabPanel = null;
	/**Alignment area popup menu*/
	private JPopupMenu mAlignmentPopupMenu = null;
	/**Sequence popup menu*/
	private JPopupMenu mSequencePopupMenu = null;

	/**
	 * Constructor
	 * 
	 * @param desktop
	 * @param proteinsList Proteins to align
	 */
	public AlignmentFrame (MScanDesktop desktop, Vector<MsMsProteinHit> proteinsList)
	{
		super(desktop, "Sequence alignment", false, true, false, false, false, false);

		// These casts require the parent frame to be a MascotScan, and the experiment and
		// configuration must be copied before doGui runs, because doGui reads saved settings from
		// mConfig to fill the matrix combo, the gap edits and the summary checkbox.
		mExperiment = ((MascotScan)mParent).mExperiment;
		mConfig = ((MascotScan)mParent).mConfig;			
		
		// Gui items
		doGui();
		
		// Align proteins
		if (initProteins(proteinsList))
			alignProteins(); // Align loaded proteins
		else
			mTabPanel.setSelectedIndex(0); // Select first protein tab
		
		// Help
		mHelpString = "prot_align";
	}
	
	/**
	 * Buttons pressed
	 * @param evt
	 */
	public void actionPerformed(ActionEvent evt) 
	{		
		//***
		//*** Enter sequence accession
		//***
		
		// Protein accession edited
		if (evt.getSource() == mNcbi1Edit || 
				evt.getSource() == mSwissProt1Edit || 
				evt.getSource() == mNcbi2Edit || 
				evt.getSource() == mSwissProt2Edit)
		{
			// Pressing Enter in one of the four accession fields looks that accession up and, on
			// success, replaces the protein of the visible tab; this branch does not return, so
			// the same event then continues through the command checks below.
			Protein proteinInfo = null; // Protein info
			String id = null;			// Protein accession
			int db = 0;					// Protein database
			
			// Surrounding blanks are trimmed, so an accession with stray spaces still matches and
			// a field holding only spaces counts as empty.
			id = ((JTextField)evt.getSource()).getText().trim();
			
			// Blank fields are ignored and leave the current protein and panels unchanged.
			if (id != null && id.length() != 0) // Non void accession
			{
				// Determine database
				if (evt.getSource() == mNcbi1Edit || evt.getSource() == mNcbi2Edit)
					db = 1; // NCBI
				// The database code is 1 for the NCBI fields and 2 for the SwissProt fields; the
				// hit is built from the bare accession text and queried there instead of in the
				// experiment's own database.
				if (evt.getSource() == mSwissProt1Edit || evt.getSource() == mSwissProt2Edit)
					db = 2; // SwissProt
					
				// Retrieve protein
				if ((proteinInfo = getProteinInfo(new MsMsProteinHit(id), db)) != null)
				{
					// The slot is picked by the selected tab, index 0 or 1, which is the tab
					// holding the edited field; both panels are then refilled from the slots. A
					// failed lookup leaves the slot and the panels as they were.
					mProteinInfo[mTabPanel.getSelectedIndex()] = proteinInfo; // Set info
					setSequencePanels();				// Set display
				}
			}
		}
		
		//***
		//*** Align proteins
		//***
		
		if (evt.getActionCommand().equals("Align"))
		{
			// On success the view jumps to the Alignment tab at index 2; on failure alignProteins
			// has already shown an error dialog and the current tab stays.
			if (alignProteins()) // Aligned
				mTabPanel.setSelectedIndex(2); // Show alignment
			
			// Done
			return;
		}
		
		//***
		//*** Compute Z-Score
		//***
		
		if (evt.getActionCommand().equals("Compute Z-Score"))
		{
			// Always recomputes the random scores, even when a set is cached. Slot
			// ZSCORE_REPETITIONS holds the original alignment's normalized score, which is the
			// value shown; a null result leaves the field as it was.
			if ( (mZScores = getZScores(ZSCORE_REPETITIONS)) != null)
				mZScoreEdit.setText(String.valueOf(MathFun.toPrecision(mZScores[ZSCORE_REPETITIONS], 2)));

			// Done
			return;
		}
		
		//***
		//*** Display Z-Scores histogram
		//***
		
		if (evt.getActionCommand().equals("Z-Scores histogram"))
		{
			Histogram histogram = null;
			MScanIntHistogramPlotFrame histFrame = null;
			
			// Reuses the cached scores when present and computes them only otherwise;
			// alignProteins clears the cache after every new alignment, so a fresh alignment
			// forces a new computation here.
			if (mZScores != null || (mZScores = getZScores(ZSCORE_REPETITIONS)) != null)
			{
				// Z-Scores histogram
				histogram = new Histogram(25);
				// Passing the length ZSCORE_REPETITIONS hands the histogram the random scores
				// only, leaving out the last slot that holds the original alignment's value.
				histogram.setValues(ArrayTools.copyOf(mZScores, ZSCORE_REPETITIONS));
				
				// Display histogram
				histFrame = new MScanIntHistogramPlotFrame(mDesktop, "Alignment Z-Scores histogram");
				histFrame.setHistogram(histogram, 0, true, true);

				// Update edit
				mZScoreEdit.setText(String.valueOf(MathFun.toPrecision(mZScores[ZSCORE_REPETITIONS], 2)));
			}

			// Done
			return;
		}
		
		//***
		//*** Display summary
		//***
		
		if (evt.getSource() == mAppendSummaryCheck)
		{
			// Re-renders the text area with or without the summary block, then stores the choice
			// in the configuration, which doGui reads when it sets up the checkbox.
			setAlignmentInfo();
			
			// Save setting
			mConfig.mAlignSummary = mAppendSummaryCheck.isSelected();

			// Done
			return;
		}
		
		//***
		//*** Change format
		//***
		
		if (evt.getSource() == mFormatCombo)
		{
			// Only the text layout changes: the stored alignment is reformatted without being
			// realigned.
			setAlignmentInfo();
			
			// Done
			return;
		}
		
		//***
		//*** Change sequence type
		//***
		
		if (evt.getSource() == mSequenceTypeCombo)
		{	
			String[] matrices = null;
			
			// Clear existing matrix list
			mMatrixCombo.removeActionListener(this);
			// The listener is detached first because removing and adding items changes the combo
			// selection, which would otherwise dispatch events into actionPerformed during the
			// rebuild. Items are removed from the last index down so each removal leaves the lower
			// indices in place.
			for (int i = mMatrixCombo.getItemCount() - 1; i >= 0; i-=1)
				mMatrixCombo.removeItemAt(i);
			
			// Retrieve matrices and set matrix list
			matrices = AlignmentTools.getMatrices(((String)mSequenceTypeCombo.getSelectedItem()).startsWith("Nucleotides"));
			for (int i = 0; i < matrices.length; i+=1)
				mMatrixCombo.addItem(matrices[i]);
			mMatrixCombo.addActionListener(this);

			// Done
			return;
		}
		
		//***
		//*** Save alignment
		//***
		
		if (evt.getActionCommand().equals("Save alignment"))
		{
			// Only the popup menu item on the alignment area carries this command.
			saveAlignment(); // Save

			// Done
			return;
		}
		
		// Commands not matched above, including the Close button and any accession event after its
		// lookup, go to the inherited handler.
		super.actionPerformed(evt);
	}
	
	/**
	 * Sequences panel listener
	 * @param panel
	 * @param evt
	 */
	public void panelAction(JPanel panel, ActionEvent evt) 
	{
		// Only the Stats command from either sequence panel is handled; the panel supplies its own
		// composition data, and a null result opens no window.
		if ((panel == mSequence1Panel || panel == mSequence2Panel) && evt.getActionCommand().equals("Stats"))
		{
			BarPlotData data = null;
			MScanIntBarPlotFrame frame = null;		
			
			// Retrieve sequence associated data
			if ((data = ((SequencePanel)panel).getBarPlotData()) != null)
			{
				// Display protein amino acid composition
				frame = new MScanIntBarPlotFrame(mDesktop, "Protein amino acid composition");
				frame.setBarPlot(data, 0, true, true);
			}
		}
	}

	// Not implemented
	/** Sequence panel resized*/
	public void panelResized(JPanel panel) {}
	/** Sequence panel disable*/
	public void panelDisabled(JPanel panel) {}
	/** Sequence panel error*/
	public void panelError(JPanel panel, MScanException mse) {}
	
	/**
	 * Init proteins<p>
	 * 
	 * If proteins list has 2 or more proteins retrieve the first two as proteins to align.<br>
	 * Proteins not loaded are replaced by void proteins.<br>
	 * Display proteins to align.
	 * 
	 * @param proteinsList Proteins to align
	 * @return True if the two proteins to align successfully loaded
	 */
	private boolean initProteins(Vector<MsMsProteinHit> proteinsList)
	{
		// Starts true and drops to false as soon as either slot ends up without a loaded protein.
		boolean result = true; // Result

		// Valid protein list
		if (proteinsList != null && proteinsList.size() >= 2)
		{
			// Only the first two hits are used, each looked up in the experiment's database; with
			// a null list or fewer than two hits nothing is looked up and both slots stay null for
			// the loop below.
			for (int i = 0; i < mProteinInfo.length; i+=1)
				mProteinInfo[i] = getProteinInfo(proteinsList.get(i), mExperiment.getDb());
		}
		
		// Protein not loaded
		for (int i = 0; i < mProteinInfo.length; i+=1)
		{
			// Every null slot gets an empty Protein so later code can call its methods without
			// null checks; one failed slot still keeps the other, loaded protein.
			if (mProteinInfo[i] == null)
			{
				mProteinInfo[i] = new Protein(); //  Void protein
				result = false;
			}
		}

		// The panels are filled even when loading failed, so the user can type sequences into the
		// empty slots.
		setSequencePanels(); // Show sequences
		
		return result;
	}

	/**
	 * Retrieve protein information from database
	 * 
	 * @param protein Protein to retrieve 
	 * @param db Database to query
	 * 
	 * @return Protein information or null in case of problem
	 */
	private Protein getProteinInfo(MsMsProteinHit protein, int db)
	{
		// Returns null for a null hit or when the lookup throws MScanException; in the error case
		// a dialog has already been shown, and each caller decides what null means.
		Protein proteinInfo = null; // Protein info
		
		// Protein to retrieve
		if (protein != null)
		{
			try
			{
				// Retrieve info
				mDesktop.setBusy(true);
				// The lookup receives the experiment's protein list and the configured retry
				// count, and the parent menu is refreshed right after; the busy flag is cleared
				// both after success and in the MScanException handler.
				proteinInfo = DBTools.retrieveProteinInfo(protein, mExperiment.getProteinsInfo(), db, mConfig.mURLRetry);
				((MascotScan)mParent).updateMenu(); // Update display for proteins list change
				mDesktop.setBusy(false);
			}
			catch (MScanException mte)
			{
				// Error retrieving info
				mDesktop.setBusy(false);
				// The exception text is shown unchanged in an internal dialog on the desktop.
				JOptionPane.showInternalMessageDialog(mDesktop, mte.toString(), "MScan error", JOptionPane.ERROR_MESSAGE);
			}
		}
		
		return proteinInfo;
	}
			
	/**
	 * Align proteins<p>
	 * 
	 * Retrieve sequence(s).<br>
	 * Align sequences.<br>
	 * Computes identities.<br>
	 * Display alignment.
	 * 
	 * @return True if aligned
	 */
	private boolean alignProteins()
	{
		// Returns true only when both slots have sequences and the matrix loads; every failure
		// shows a dialog and leaves the previous alignment, k-mer values and Z-Scores untouched.
		boolean result = false; // Result
		boolean local = false; 	// Local align
		boolean nucleic = false;// Nucleic only
		
		String sequenceId1 = null; // First sequence ID
		String sequenceId2 = null; // Second sequence ID
		
		SubstitutionMatrix mtx = null; // Substitution matrix
		
		// Retrieve sequences
		getSequencePanels();
		
		// Edits from both tabs have just been copied into the slots, so this test sees the
		// sequences as currently typed, not as they were loaded.
		if (mProteinInfo[0].hasSequence() && mProteinInfo[1].hasSequence())
		{
			// An empty ID falls back to the fixed label SEQUENCE1 or SEQUENCE2 as the name handed
			// to the aligner.
			sequenceId1 = mProteinInfo[0].getId().length() == 0 ? "SEQUENCE1" : mProteinInfo[0].getId();
			sequenceId2 = mProteinInfo[1].getId().length() == 0 ? "SEQUENCE2" : mProteinInfo[1].getId();
			
			// The mode flags come from the combo texts by prefix: Local selects the local
			// algorithm and Nucleotides selects nucleic mode; any other text means global
			// alignment of amino acids.
			local = ((String)mAlignmentCombo.getSelectedItem()).startsWith("Local");
			nucleic = ((String)mSequenceTypeCombo.getSelectedItem()).startsWith("Nucleotides");
			
			try
			{
				// Retrieve substitution matrix
				mtx = SubstitutionMatrixLoader.load((String)mMatrixCombo.getSelectedItem());
			} 
			catch (SubstitutionMatrixLoaderException mte) 
			{
				JOptionPane.showInternalMessageDialog(mDesktop, "Error while loading substitution matrix", "MScan error", JOptionPane.ERROR_MESSAGE);
				// A matrix that fails to load ends the call before anything is aligned or saved.
				return false;
			}
			
			// Align proteins
			mAlignment = AlignmentTools.align(mProteinInfo[0].getSequence().toUpperCase(), sequenceId1,
											  mProteinInfo[1].getSequence().toUpperCase(), sequenceId2,
											  mtx, (float) mGapOpenEdit.getValue(), (float) mGapExtendEdit.getValue(), local, nucleic);
			
			// Compute kmer distances
			mKmer3 = AlignmentTools.kmerDist(mProteinInfo[0].getSequence().toUpperCase(), mProteinInfo[1].getSequence().toUpperCase(), 3);
			// Both k-mer values are computed from the raw upper-cased sequences, not from the
			// alignment, so they do not depend on the matrix, the gap penalties or the algorithm.
			mKmer4 = AlignmentTools.kmerDist(mProteinInfo[0].getSequence().toUpperCase(), mProteinInfo[1].getSequence().toUpperCase(), 4);
			
			// Save align settings
			mConfig.mAlignMatrix = (String)mMatrixCombo.getSelectedItem();
			// Matrix and gap values reach the configuration only after a successful alignment, so
			// a failed attempt keeps the last working settings.
			mConfig.mAlignGapOpen = (float) mGapOpenEdit.getValue();
			mConfig.mAlignGapExtend = (float) mGapExtendEdit.getValue();
			
			// Set display
			setAlignmentInfo();
			// Any existing Z-Scores belong to the previous alignment, so the field is reset and
			// the cache cleared; the next histogram request recomputes.
			mZScoreEdit.setText("0"); // Reset
			mZScores = null;
			result = true;
		}
		else
			JOptionPane.showInternalMessageDialog(mDesktop, "Proteins sequences not defined", "MScan error", JOptionPane.ERROR_MESSAGE);
		
		return result;
	}
	
	/**
	 * Display alignment Z-Scores<p>
	 * 
	 * Retrieve aminoacid distribution from first protein sequence.<br>
	 * Compute random sequence based on this distribution.<br>
	 * Computes random alignments scores. Save score.<br>
	 * Normalize all scores using random scores mean and standard deviation.<br>
	 * 
	 * @param repetitions Repetitions for Z-Scores computation
	 * @return Z-Scores (last item contains original alignment Z-Score)
	 */
	private float[] getZScores(int repetitions)
	{
		// Returns repetitions + 1 normalized scores, or null when there is no alignment or a
		// matrix load fails. The first repetitions slots are random alignment scores and the last
		// one is the real score, all scaled with the mean and sample standard deviation of the
		// random scores alone.
		float[] scores = null; // Z-Scores
		
		float scoresMean = 0; // Z-Scores average
		float scoresSd = 0;   // Z-Scores standard deviation
		float tempSd = 0;	  // Temporary standard deviation
		
		double[] aminoacidDistrib = null; // Aminoacids distribution
		String randSequence = null; // Generated sequence
		Alignment alignment = null; // Alignment
		
		int sequenceLength = -1; 	// Sequence lenght
		boolean local = false;  	// Local align
		boolean nucleic = false;	// Nucleic only
		
		// Alignment exists
		if (mAlignment != null) 
		{
			try
			{
				// The extra slot at index repetitions keeps the real score apart from the random
				// ones, so the mean and deviation loops below stop before it.
				scores = new float[repetitions+1];				
				scores[repetitions] = mAlignment.getScore(); // Copy original alignment score
				
				// Get aminoacid distribution and sequence length
				aminoacidDistrib = RandomizationTools.getAminoacidDistrib(mProteinInfo[0].getSequence());
				// Random sequences copy the first protein's composition and length, and each is
				// aligned against that same first protein; the second protein contributes only
				// through the original score.
				sequenceLength = mProteinInfo[0].getSequence().length();	
				
				// Algorithm, type, matrix and gap penalties are read from the widgets at call
				// time, so they follow the current settings shown in the frame.
				local = ((String)mAlignmentCombo.getSelectedItem()).startsWith("Local");
				nucleic = ((String)mSequenceTypeCombo.getSelectedItem()).startsWith("Nucleotides");
				
				// Compute random alignments
				for (int i = 0; i < repetitions; i+=1)
				{
					// Get random sequence
					randSequence = RandomizationTools.getRandomSequence(sequenceLength, aminoacidDistrib);
					// Align random sequence
					alignment = AlignmentTools.align(mProteinInfo[0].getSequence().toUpperCase(), "1", randSequence.toUpperCase(), "2", SubstitutionMatrixLoader.load((String)mMatrixCombo.getSelectedItem()), 
													 (float)mGapOpenEdit.getValue(), (float)mGapExtendEdit.getValue(), local, nucleic);
					
					// Save score
					scores[i] = alignment.getScore();
					scoresMean += scores[i];
				}
				
				// Worked example with 4 repetitions and random scores 10, 12, 14 and 16: the sum
				// 52 divided by 4 gives a mean of 13.
				scoresMean /= (float) repetitions;
				
				// Compute sample standard deviation
				for (int i = 0; i < repetitions; i+=1)
				{
					tempSd = scores[i] - scoresMean;
					scoresSd += tempSd * tempSd;
				}
				// Continuing the example, squared deviations 9, 1, 1 and 9 sum to 20, and dividing
				// by repetitions - 1 = 3 gives a deviation of about 2.58; this divisor needs at
				// least 2 repetitions. A real score of 21 then becomes (21 - 13) / 2.58, about
				// 3.1, and the normalizing loop runs to i <= repetitions so that last slot is
				// scaled too.
				scoresSd = (float) Math.sqrt(scoresSd / (repetitions-1));
					
				// Normalize
				for (int i = 0; i <= repetitions; i+=1)
					scores[i] = (scores[i] - scoresMean) / scoresSd;
			}
			catch (SubstitutionMatrixLoaderException mle)
			{
				// Matrix error
				JOptionPane.showInternalMessageDialog(mDesktop, "An error occured when computing alignment", "MScan error", JOptionPane.ERROR_MESSAGE);
				// Partial results are discarded, so callers get the same null as when no alignment
				// exists.
				scores = null;
			}
		}
		
		return scores;
	}
	
	/**
	 * Save alignment to file<p>
	 * 
	 * Ask user for output file selection
	 */
	private void saveAlignment()
	{
		MScanJFileChooser fileChooser = null; // File chooser
		BufferedWriter buffer = null; // File buffer
		
		// Nothing happens without an alignment, even if the text area already holds text.
		if (mAlignment != null) // Alignment exists
		{
			// The chooser opens in the last text directory used and filters for .txt files.
			fileChooser = new MScanJFileChooser(mConfig.mTxtDir);
			fileChooser.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));
			
			if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) // File selected
			{
				try 
				{
					// Write alignment
					buffer = new BufferedWriter(new FileWriter(fileChooser.getSelectedFileWithExt()));
					try 
					{
						// The file receives the text area's current content, so the selected
						// format and the summary setting decide what is saved.
						buffer.write(mAlignmentArea.getText());
						// The directory is remembered only after a successful write.
						mConfig.mTxtDir = fileChooser.getSelectedFileWithExt().getParent(); // Save location
					}
					catch (IOException ioe) 
					{
						// Error writing to file
						JOptionPane.showInternalMessageDialog(mDesktop, "Error while writing file: " + fileChooser.getSelectedFileWithExt().getName(), 
								"MScan error", JOptionPane.ERROR_MESSAGE);
					}
					finally 
					{
						// Closing runs whether or not the write failed; an IOException thrown by
						// close itself reaches the outer handler and is reported with the
						// opening-error message.
						buffer.close();
					}
				} 
				catch (IOException ioe) 
				{
					// Error opening file
					JOptionPane.showInternalMessageDialog(mDesktop, "Error while opening file: " + fileChooser.getSelectedFileWithExt().getName(), 
							"MScan error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	/**
	 * Update index
	 * 
	 * Not implemented
	 */
	public void updateIndex() {}
	
	/**
	 * Set sequences panels<p>
	 * 
	 * Set info based on current sequence information
	 */
	private void setSequencePanels()
	{
		// Set first protein
		mSequence1Panel.setSequence(mProteinInfo[0].getSequence(), null);
		// Name and ID fields are overwritten from the slots, replacing any name edits not yet
		// copied back by getSequencePanels.
		mName1Edit.setText(mProteinInfo[0].getName()); // First sequence name
		// Caret positions are reset to 0 after each text change so long names and IDs show from
		// their start.
		mName1Edit.setCaretPosition(0);
		mId1Edit.setText(mProteinInfo[0].getId()); // First sequence ID
		mId1Edit.setCaretPosition(0);
		
		// Set second protein
		mSequence2Panel.setSequence(mProteinInfo[1].getSequence(), null);
		mName2Edit.setText(mProteinInfo[1].getName()); // Second sequence name
		mName2Edit.setCaretPosition(0);
		mId2Edit.setText(mProteinInfo[1].getId()); // Second sequence ID
		mId2Edit.setCaretPosition(0);
	}
	
	/**
	 * Get sequences panels<p>
	 * 
	 * Set proteins information based on user edits 
	 */
	private void getSequencePanels()
	{
		// Get first protein
		mProteinInfo[0].setName(mName1Edit.getText());
		// Only names and sequences flow back; the ID fields are not read here, so IDs come solely
		// from the loaded proteins.
		mProteinInfo[0].setSequence(mSequence1Panel.getSequence());
		
		// Get second protein
		mProteinInfo[1].setName(mName2Edit.getText());
		mProteinInfo[1].setSequence(mSequence2Panel.getSequence());
	}
	
	/**
	 * Display alignment information
	 */
	private void setAlignmentInfo()
	{
		// Does nothing until an alignment exists, so changing the format or the summary setting
		// before the first alignment leaves the area as it is.
		Format alignmentFormat = null; // Alignment format
		int alignmentLenght = 0; 	   // Alignment lenght
		
		if (mAlignment != null) // Alignment exists
		{
			// The three cases follow the combo's item order PAIR, CLUSTAL, FASTA; reordering the
			// combo means changing these indices.
			switch (mFormatCombo.getSelectedIndex())
			{
				case 0: // PAIR Format
					
					alignmentFormat = new Pair();
					break;
				
				case 1: // CLUSTAL Format
					
					alignmentFormat = new CLUSTAL();
					break;
					
				case 2: // FASTA format
					
					alignmentFormat = new FASTA();
					break;
			}
			
			// Append summary
			if (mAppendSummaryCheck.isSelected())
			{
				// Display summary
				mAlignmentArea.setText(mAlignment.getSummary(mProteinInfo[0].getSequence().length(), mProteinInfo[1].getSequence().length()));
				// With the summary on, the area starts with the alignment's summary, built from
				// both original sequence lengths, then the two k-mer identities as percentages,
				// then a blank line before the formatted alignment.
				mAlignmentArea.append("3-mer identity: "); 						
				mAlignmentArea.append(String.valueOf(MathFun.toPrecision(100 * mKmer3, 2)));
				mAlignmentArea.append("%"+ "\n"); 
				mAlignmentArea.append("4-mer identity: ");
				mAlignmentArea.append(String.valueOf(MathFun.toPrecision(100 * mKmer4, 2)));
				mAlignmentArea.append("%" + "\n");
				// Display alignment
				mAlignmentArea.append("\n");
				mAlignmentArea.append(alignmentFormat.format(mAlignment));
			}
			// Hide summary
			else
				mAlignmentArea.setText(alignmentFormat.format(mAlignment));
			
			// Scrolls the area back to the top after its text is replaced.
			mAlignmentArea.setCaretPosition(0);
			
			// Display alignment information
			alignmentLenght = mAlignment.getSequence1().length;
			// The length is the number of columns in the first aligned row, and it is the common
			// divisor for the three percentages below.
			mLenghtEdit.setText(String.valueOf(alignmentLenght));
			mScoreEdit.setText(String.valueOf(MathFun.toPrecision(mAlignment.getScore(), 2)));
			// Example: 45 identical columns out of 60 gives 100 * 45 / 60 = 75, and 20 of 60 gives
			// about 33.33.
			mIdentityEdit.setText(String.valueOf(MathFun.toPrecision( (100 * (float)mAlignment.getIdentity()) / alignmentLenght, 2)));
			mSimilarityEdit.setText(String.valueOf(MathFun.toPrecision( (100 * (float)mAlignment.getSimilarity()) / alignmentLenght, 2)));
			mGapsEdit.setText(String.valueOf(MathFun.toPrecision( (100 * (float)mAlignment.getGaps()) / alignmentLenght, 2)));
			// The k-mer fields show the stored fractions times 100, so a stored 0.4 appears as 40.
			mKmer3Edit.setText(String.valueOf(MathFun.toPrecision(100 * mKmer3, 2)));
			mKmer4Edit.setText(String.valueOf(MathFun.toPrecision(100 * mKmer4, 2)));
		}
	}
	
	/**
	 * Create gui items
	 */
	private void doGui()
	{
		// Builds three tabs, two sequence tabs with info fields and a SequencePanel each and an
		// Alignment tab with settings, results and significance sections, plus a command row
		// below. Rows use BoxLayout with equal minimum, preferred and maximum sizes, mostly 570 by
		// 25, so the layout cannot stretch them.
		JLabel label = null;		// Label
		JButton button = null;		// Button
		JPanel panel = null;		// Main panel
		JPanel subpanel = null;		// Panel
		JPanel commandPanel = null; // Command panel
		BoxLayout box = null;		// Box layout
		
		//***
		//*** Sequence 1 panel
		//***

		JPanel sequence1Panel = new JPanel();
		box = new BoxLayout(sequence1Panel, BoxLayout.Y_AXIS);
		sequence1Panel.setLayout(box);
		
		panel = new JPanel();
		box = new BoxLayout(panel, BoxLayout.Y_AXIS);
		panel.setLayout(box);
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Info:"));
		
		// Name
		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		label = new JLabel("Name:");
		label.setMinimumSize(new Dimension(70, 20));
		label.setPreferredSize(new Dimension(70, 20));
		label.setMaximumSize(new Dimension(70, 20));
		subpanel.add(label);
		mName1Edit = new JTextField();
		mName1Edit.setMaximumSize(new Dimension(500, 20));
		mName1Edit.setPreferredSize(new Dimension(500, 20));
		mName1Edit.setMinimumSize(new Dimension(500, 20));
		subpanel.add(mName1Edit);
		subpanel.setMaximumSize(new Dimension(570, 25));
		subpanel.setPreferredSize(new Dimension(570, 25));
		subpanel.setMinimumSize(new Dimension(570, 25));
		panel.add(subpanel);
		
		// ID
		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		label = new JLabel("ID:");
		label.setMinimumSize(new Dimension(70, 20));
		label.setPreferredSize(new Dimension(70, 20));
		label.setMaximumSize(new Dimension(70, 20));
		subpanel.add(label);
		mId1Edit = new JTextField();
		mId1Edit.addActionListener(this);
		mId1Edit.setMaximumSize(new Dimension(150, 20));
		mId1Edit.setPreferredSize(new Dimension(150, 20));
		mId1Edit.setMinimumSize(new Dimension(150, 20));
		subpanel.add(mId1Edit);
		subpanel.setMaximumSize(new Dimension(570, 25));
		subpanel.setPreferredSize(new Dimension(570, 25));
		subpanel.setMinimumSize(new Dimension(570, 25));
		panel.add(subpanel);
		
		// NCBI
		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		label = new JLabel("NCBI:");
		label.setMinimumSize(new Dimension(70, 20));
		label.setPreferredSize(new Dimension(70, 20));
		label.setMaximumSize(new Dimension(70, 20));
		subpanel.add(label);
		mNcbi1Edit = new JTextField();
		// Enter in this field triggers the NCBI lookup in actionPerformed; the SwissProt field
		// below works the same way.
		mNcbi1Edit.addActionListener(this);
		mNcbi1Edit.setMaximumSize(new Dimension(150, 20));
		mNcbi1Edit.setPreferredSize(new Dimension(150, 20));
		mNcbi1Edit.setMinimumSize(new Dimension(150, 20));
		subpanel.add(mNcbi1Edit);
		subpanel.setMaximumSize(new Dimension(570, 25));
		subpanel.setPreferredSize(new Dimension(570, 25));
		subpanel.setMinimumSize(new Dimension(570, 25));
		panel.add(subpanel);
		
		// SwissProt
		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		label = new JLabel("SwissProt:");
		label.setMinimumSize(new Dimension(70, 20));
		label.setPreferredSize(new Dimension(70, 20));
		label.setMaximumSize(new Dimension(70, 20));
		subpanel.add(label);
		mSwissProt1Edit = new JTextField();
		mSwissProt1Edit.addActionListener(this);
		mSwissProt1Edit.setMaximumSize(new Dimension(150, 20));
		mSwissProt1Edit.setPreferredSize(new Dimension(150, 20));
		mSwissProt1Edit.setMinimumSize(new Dimension(150, 20));
		subpanel.add(mSwissProt1Edit);
		subpanel.setMaximumSize(new Dimension(570, 25));
		subpanel.setPreferredSize(new Dimension(570, 25));
		subpanel.setMinimumSize(new Dimension(570, 25));
		panel.add(subpanel);
		
		sequence1Panel.add(panel);
		
		// The panel reports its actions through panelAction; its width of 570 matches the info
		// rows above it.
		mSequence1Panel = new SequencePanel(570, null, null);
		mSequence1Panel.addPanelListener(this);
		sequence1Panel.add(mSequence1Panel);
		
		//***
		//*** Sequence 2 panel
		//***

		JPanel sequence2Panel = new JPanel();
		box = new BoxLayout(sequence2Panel, BoxLayout.Y_AXIS);
		sequence2Panel.setLayout(box);
		
		panel = new JPanel();
		box = new BoxLayout(panel, BoxLayout.Y_AXIS);
		panel.setLayout(box);
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Info:"));
		
		// Name
		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		label = new JLabel("Name:");
		label.setMinimumSize(new Dimension(70, 20));
		label.setPreferredSize(new Dimension(70, 20));
		label.setMaximumSize(new Dimension(70, 20));
		subpanel.add(label);
		mName2Edit = new JTextField();
		mName2Edit.setMaximumSize(new Dimension(500, 20));
		mName2Edit.setPreferredSize(new Dimension(500, 20));
		mName2Edit.setMinimumSize(new Dimension(500, 20));
		subpanel.add(mName2Edit);
		subpanel.setMaximumSize(new Dimension(570, 25));
		subpanel.setPreferredSize(new Dimension(570, 25));
		subpanel.setMinimumSize(new Dimension(570, 25));
		panel.add(subpanel);
		
		// ID
		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		label = new JLabel("ID:");
		label.setMinimumSize(new Dimension(70, 20));
		label.setPreferredSize(new Dimension(70, 20));
		label.setMaximumSize(new Dimension(70, 20));
		subpanel.add(label);
		mId2Edit = new JTextField();
		mId2Edit.addActionListener(this);
		mId2Edit.setMaximumSize(new Dimension(150, 20));
		mId2Edit.setPreferredSize(new Dimension(150, 20));
		mId2Edit.setMinimumSize(new Dimension(150, 20));
		subpanel.add(mId2Edit);
		subpanel.setMaximumSize(new Dimension(570, 25));
		subpanel.setPreferredSize(new Dimension(570, 25));
		subpanel.setMinimumSize(new Dimension(570, 25));
		panel.add(subpanel);
		
		// NCBI
		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		label = new JLabel("NCBI:");
		label.setMinimumSize(new Dimension(70, 20));
		label.setPreferredSize(new Dimension(70, 20));
		label.setMaximumSize(new Dimension(70, 20));
		subpanel.add(label);
		mNcbi2Edit = new JTextField();
		mNcbi2Edit.addActionListener(this);
		mNcbi2Edit.setMaximumSize(new Dimension(150, 20));
		mNcbi2Edit.setPreferredSize(new Dimension(150, 20));
		mNcbi2Edit.setMinimumSize(new Dimension(150, 20));
		subpanel.add(mNcbi2Edit);
		subpanel.setMaximumSize(new Dimension(570, 25));
		subpanel.setPreferredSize(new Dimension(570, 25));
		subpanel.setMinimumSize(new Dimension(570, 25));
		panel.add(subpanel);
		
		// SwissProt
		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		label = new JLabel("SwissProt:");
		label.setMinimumSize(new Dimension(70, 20));
		label.setPreferredSize(new Dimension(70, 20));
		label.setMaximumSize(new Dimension(70, 20));
		subpanel.add(label);
		mSwissProt2Edit = new JTextField();
		mSwissProt2Edit.addActionListener(this);
		mSwissProt2Edit.setMaximumSize(new Dimension(150, 20));
		mSwissProt2Edit.setPreferredSize(new Dimension(150, 20));
		mSwissProt2Edit.setMinimumSize(new Dimension(150, 20));
		subpanel.add(mSwissProt2Edit);
		subpanel.setMaximumSize(new Dimension(570, 25));
		subpanel.setPreferredSize(new Dimension(570, 25));
		subpanel.setMinimumSize(new Dimension(570, 25));
		panel.add(subpanel);
		
		sequence2Panel.add(panel);

		mSequence2Panel = new SequencePanel(570, null, null);
		mSequence2Panel.addPanelListener(this);
		sequence2Panel.add(mSequence2Panel);
		
		//***
		//*** Settings panel
		//***
		
		JPanel settingsPanel = new JPanel();
		box = new BoxLayout(settingsPanel, BoxLayout.Y_AXIS);
		settingsPanel.setLayout(box);
		settingsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Settings:"));
		
		// Sequence type
		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		label = new JLabel("Type of sequence:");
		label.setMinimumSize(new Dimension(125, 20));
		label.setPreferredSize(new Dimension(125, 20));
		label.setMaximumSize(new Dimension(125, 20));
		subpanel.add(label);
		// Amino acids is the initial selection, matching the matrix list loaded below with
		// getMatrices(false).
		mSequenceTypeCombo = new JComboBox(new String[] {"Amino acids", "Nucleotides"});
		mSequenceTypeCombo.addActionListener(this);
		mSequenceTypeCombo.setMinimumSize(new Dimension(190, 20));
		mSequenceTypeCombo.setPreferredSize(new Dimension(190, 20));
		mSequenceTypeCombo.setMaximumSize(new Dimension(190, 20));
		subpanel.add(mSequenceTypeCombo);
		subpanel.setMaximumSize(new Dimension(570, 25));
		subpanel.setPreferredSize(new Dimension(570, 25));
		subpanel.setMinimumSize(new Dimension(570, 25));
		settingsPanel.add(subpanel);
		
		// Algorithm
		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		label = new JLabel("Alignment algorithm:");			
		label.setMinimumSize(new Dimension(125, 20));
		label.setPreferredSize(new Dimension(125, 20));
		label.setMaximumSize(new Dimension(125, 20));
		subpanel.add(label);
		// Only the Local prefix is tested later, so any text after it can change without affecting
		// the algorithm choice.
		mAlignmentCombo = new JComboBox(new String[] {"Global (Needleman-Wunsch)", "Local (Smith\u2013Waterman)"});
		mAlignmentCombo.addActionListener(this);
		mAlignmentCombo.setMinimumSize(new Dimension(190, 20));
		mAlignmentCombo.setPreferredSize(new Dimension(190, 20));
		mAlignmentCombo.setMaximumSize(new Dimension(190, 20));
		subpanel.add(mAlignmentCombo);
		subpanel.setMaximumSize(new Dimension(570, 25));
		subpanel.setPreferredSize(new Dimension(570, 25));
		subpanel.setMinimumSize(new Dimension(570, 25));
		settingsPanel.add(subpanel);
		
		// Substitution matrix
		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		label = new JLabel("Substitution matrix:");			
		label.setMinimumSize(new Dimension(125, 20));
		label.setPreferredSize(new Dimension(125, 20));
		label.setMaximumSize(new Dimension(125, 20));
		subpanel.add(label);
		mMatrixCombo = new JComboBox(AlignmentTools.getMatrices(false));
		// The saved matrix is selected before the listener is attached, so restoring it dispatches
		// no event to this frame.
		mMatrixCombo.setSelectedItem(mConfig.mAlignMatrix);
		mMatrixCombo.addActionListener(this);
		mMatrixCombo.setMinimumSize(new Dimension(190, 20));
		mMatrixCombo.setPreferredSize(new Dimension(190, 20));
		mMatrixCombo.setMaximumSize(new Dimension(190, 20));
		subpanel.add(mMatrixCombo);
		subpanel.add(Box.createRigidArea(new Dimension(40, 20)));
		label = new JLabel("Open:");
		label.setMinimumSize(new Dimension(55, 20));
		label.setPreferredSize(new Dimension(55, 20));
		label.setMaximumSize(new Dimension(55, 20));
		subpanel.add(label);
		// Both gap penalties start from the values stored by the last successful alignment.
		mGapOpenEdit = new MScanNumberEdit((byte) 0, mConfig.mAlignGapOpen, 0.0, Double.POSITIVE_INFINITY);
		mGapOpenEdit.setMinimumSize(new Dimension(45, 20));
		mGapOpenEdit.setPreferredSize(new Dimension(45, 20));
		mGapOpenEdit.setMaximumSize(new Dimension(45, 20));
		subpanel.add(mGapOpenEdit);
		subpanel.add(Box.createRigidArea(new Dimension(10, 20)));
		label = new JLabel("Extend:");
		label.setMinimumSize(new Dimension(55, 20));
		label.setPreferredSize(new Dimension(55, 20));
		label.setMaximumSize(new Dimension(55, 20));
		subpanel.add(label);
		mGapExtendEdit = new MScanNumberEdit((byte) 0, mConfig.mAlignGapExtend, 0.0, Double.POSITIVE_INFINITY);
		mGapExtendEdit.setMinimumSize(new Dimension(45, 20));
		mGapExtendEdit.setPreferredSize(new Dimension(45, 20));
		mGapExtendEdit.setMaximumSize(new Dimension(45, 20));
		subpanel.add(mGapExtendEdit);
		subpanel.setMaximumSize(new Dimension(570, 25));
		subpanel.setPreferredSize(new Dimension(570, 25));
		subpanel.setMinimumSize(new Dimension(570, 25));
		settingsPanel.add(subpanel);
		
		//***
		//*** Alignment panel
		//***
		
		JPanel alignmentPanel = new JPanel();
		box = new BoxLayout(alignmentPanel, BoxLayout.Y_AXIS);
		alignmentPanel.setLayout(box);
		alignmentPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Alignment:"));
		
		// Numerical info
		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		label = new JLabel("Identity %:");
		label.setMinimumSize(new Dimension(65, 20));
		label.setPreferredSize(new Dimension(65, 20));
		label.setMaximumSize(new Dimension(65, 20));
		subpanel.add(label);
		mIdentityEdit = new JTextField("0");
		mIdentityEdit.setMinimumSize(new Dimension(45, 20));
		mIdentityEdit.setPreferredSize(new Dimension(45, 20));
		mIdentityEdit.setMaximumSize(new Dimension(45, 20));
		mIdentityEdit.setHorizontalAlignment(JTextField.RIGHT);
		subpanel.add(mIdentityEdit);
		subpanel.add(Box.createRigidArea(new Dimension(15, 20)));
		label = new JLabel("Similarity %:");
		label.setMinimumSize(new Dimension(70, 20));
		label.setPreferredSize(new Dimension(70, 20));
		label.setMaximumSize(new Dimension(70, 20));
		subpanel.add(label);
		mSimilarityEdit = new JTextField("0");
		mSimilarityEdit.setMinimumSize(new Dimension(45, 20));
		mSimilarityEdit.setPreferredSize(new Dimension(45, 20));
		mSimilarityEdit.setMaximumSize(new Dimension(45, 20));
		mSimilarityEdit.setHorizontalAlignment(JTextField.RIGHT);
		subpanel.add(mSimilarityEdit);
		subpanel.add(Box.createRigidArea(new Dimension(10, 20)));
		label = new JLabel("Gaps %:");
		label.setMinimumSize(new Dimension(50, 20));
		label.setPreferredSize(new Dimension(50, 20));
		label.setMaximumSize(new Dimension(50, 20));
		subpanel.add(label);
		mGapsEdit = new JTextField("0");
		mGapsEdit.setMinimumSize(new Dimension(45, 20));
		mGapsEdit.setPreferredSize(new Dimension(45, 20));
		mGapsEdit.setMaximumSize(new Dimension(45, 20));
		mGapsEdit.setHorizontalAlignment(JTextField.RIGHT);
		subpanel.add(mGapsEdit);
		subpanel.add(Box.createRigidArea(new Dimension(10, 20)));
		label = new JLabel("Score:");
		label.setMinimumSize(new Dimension(55, 20));
		label.setPreferredSize(new Dimension(55, 20));
		label.setMaximumSize(new Dimension(55, 20));
		subpanel.add(label);
		mScoreEdit = new JTextField("0");
		mScoreEdit.setMinimumSize(new Dimension(45, 20));
		mScoreEdit.setPreferredSize(new Dimension(45, 20));
		mScoreEdit.setMaximumSize(new Dimension(45, 20));
		mScoreEdit.setHorizontalAlignment(JTextField.RIGHT);
		subpanel.add(mScoreEdit);
		subpanel.add(Box.createRigidArea(new Dimension(10, 20)));
		label = new JLabel("Lenght:");
		label.setMinimumSize(new Dimension(55, 20));
		label.setPreferredSize(new Dimension(55, 20));
		label.setMaximumSize(new Dimension(55, 20));
		subpanel.add(label);
		mLenghtEdit = new JTextField("0");
		mLenghtEdit.setMinimumSize(new Dimension(45, 20));
		mLenghtEdit.setPreferredSize(new Dimension(45, 20));
		mLenghtEdit.setMaximumSize(new Dimension(45, 20));
		mLenghtEdit.setHorizontalAlignment(JTextField.RIGHT);
		subpanel.add(mLenghtEdit);
		subpanel.setMaximumSize(new Dimension(570, 25));
		subpanel.setPreferredSize(new Dimension(570, 25));
		subpanel.setMinimumSize(new Dimension(570, 25));
		alignmentPanel.add(subpanel);
		
		// Kmer info
		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		label = new JLabel("3mer id.%:");
		label.setMinimumSize(new Dimension(65, 20));
		label.setPreferredSize(new Dimension(65, 20));
		label.setMaximumSize(new Dimension(65, 20));
		subpanel.add(label);
		mKmer3Edit = new JTextField("0");
		mKmer3Edit.setMinimumSize(new Dimension(45, 20));
		mKmer3Edit.setPreferredSize(new Dimension(45, 20));
		mKmer3Edit.setMaximumSize(new Dimension(45, 20));
		mKmer3Edit.setHorizontalAlignment(JTextField.RIGHT);
		subpanel.add(mKmer3Edit);
		subpanel.add(Box.createRigidArea(new Dimension(15, 20)));
		label = new JLabel("4mer id.%:");
		label.setMinimumSize(new Dimension(70, 20));
		label.setPreferredSize(new Dimension(70, 20));
		label.setMaximumSize(new Dimension(70, 20));
		subpanel.add(label);
		mKmer4Edit = new JTextField("0");
		mKmer4Edit.setMinimumSize(new Dimension(45, 20));
		mKmer4Edit.setPreferredSize(new Dimension(45, 20));
		mKmer4Edit.setMaximumSize(new Dimension(45, 20));
		mKmer4Edit.setHorizontalAlignment(JTextField.RIGHT);
		subpanel.add(mKmer4Edit);
		subpanel.setMaximumSize(new Dimension(570, 25));
		subpanel.setPreferredSize(new Dimension(570, 25));
		subpanel.setMinimumSize(new Dimension(570, 25));
		alignmentPanel.add(subpanel);

		// Alignment area
		mAlignmentArea = new JTextArea();
		mAlignmentArea.setRows(16);
		// A monospaced font keeps the aligned columns lined up.
		mAlignmentArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
		alignmentPanel.add(new JScrollPane(mAlignmentArea));
		
		// Format and summary info
		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		subpanel.add(Box.createRigidArea(new Dimension(2, 20)));
		// The order of these labels fixes the indices tested in setAlignmentInfo.
		mFormatCombo = new JComboBox(new String[] {"PAIR", "CLUSTAL", "FASTA"});
		mFormatCombo.addActionListener(this);
		mFormatCombo.setMinimumSize(new Dimension(90, 20));
		mFormatCombo.setPreferredSize(new Dimension(90, 20));
		mFormatCombo.setMaximumSize(new Dimension(90, 20));
		subpanel.add(mFormatCombo);
		subpanel.add(Box.createRigidArea(new Dimension(10, 20)));
		mAppendSummaryCheck = new JCheckBox("Display summary");
		mAppendSummaryCheck.addActionListener(this);
		mAppendSummaryCheck.setMaximumSize(new Dimension(250, 25));
		mAppendSummaryCheck.setPreferredSize(new Dimension(250, 25));
		mAppendSummaryCheck.setMinimumSize(new Dimension(250, 25));
		// The checkbox starts from the saved configuration; toggling it before any alignment
		// changes only the saved setting.
		mAppendSummaryCheck.setSelected(mConfig.mAlignSummary);
		subpanel.add(mAppendSummaryCheck);
		subpanel.setMaximumSize(new Dimension(570, 25));
		subpanel.setPreferredSize(new Dimension(570, 25));
		subpanel.setMinimumSize(new Dimension(570, 25));
		alignmentPanel.add(subpanel);
		
		//***
		//*** Significance panel
		//***
		
		JPanel significancePanel = new JPanel();
		box = new BoxLayout(significancePanel, BoxLayout.Y_AXIS);
		significancePanel.setLayout(box);
		significancePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Alignment significance:"));
		
		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		label = new JLabel("Z-Score:");
		label.setMinimumSize(new Dimension(65, 20));
		label.setPreferredSize(new Dimension(65, 20));
		label.setMaximumSize(new Dimension(65, 20));
		subpanel.add(label);
		mZScoreEdit = new JTextField("0");
		mZScoreEdit.setMinimumSize(new Dimension(45, 20));
		mZScoreEdit.setPreferredSize(new Dimension(45, 20));
		mZScoreEdit.setMaximumSize(new Dimension(45, 20));
		mZScoreEdit.setHorizontalAlignment(JTextField.RIGHT);
		subpanel.add(mZScoreEdit);
		subpanel.add(Box.createRigidArea(new Dimension(15, 20)));
		// The two Z-Score buttons are matched in actionPerformed by their label text, so renaming
		// a button requires changing that check too.
		button = new JButton("Compute Z-Score");
		button.addActionListener(this);
		button.setPreferredSize(new Dimension(button.getPreferredSize().width, 20));
		button.setMaximumSize(new Dimension(button.getPreferredSize().width, 20));
		button.setMinimumSize(new Dimension(button.getPreferredSize().width, 20));
		subpanel.add(button);
		subpanel.add(Box.createRigidArea(new Dimension(15, 20)));
		button = new JButton("Z-Scores histogram");
		button.addActionListener(this);
		button.setPreferredSize(new Dimension(button.getPreferredSize().width, 20));
		button.setMaximumSize(new Dimension(button.getPreferredSize().width, 20));
		button.setMinimumSize(new Dimension(button.getPreferredSize().width, 20));
		subpanel.add(button);
		subpanel.setMaximumSize(new Dimension(570, 25));
		subpanel.setPreferredSize(new Dimension(570, 25));
		subpanel.setMinimumSize(new Dimension(570, 25));
		significancePanel.add(subpanel);		
		
		//***
		//*** Command panel
		//***
		
		commandPanel = new JPanel();
		box = new BoxLayout(commandPanel, BoxLayout.X_AXIS);
		commandPanel.setLayout(box);
			
		commandPanel.add(Box.createHorizontalGlue());
		button = new JButton("Align");
		button.addActionListener(this);
		commandPanel.add(button);
		// Align is stored in the inherited default button field.
		mDefaultButton = button; // Default button
		commandPanel.add(Box.createHorizontalStrut(10));
		button = new JButton("Close");
		button.addActionListener(this);
		commandPanel.add(button);
		commandPanel.add(Box.createHorizontalStrut(2));
		
		//***
		//*** Tab panel
		//***
		
		mTabPanel = new JTabbedPane();
		
		panel = new JPanel();
		box = new BoxLayout(panel, BoxLayout.Y_AXIS);
		panel.setLayout(box);
		
		panel.add(settingsPanel);
		panel.add(alignmentPanel);
		panel.add(significancePanel);
		
		mTabPanel.addTab("Sequence 1", sequence1Panel);
		mTabPanel.addTab("Sequence 2", sequence2Panel);
		mTabPanel.addTab("Alignment", panel);
		// The Alignment tab is shown first; the constructor switches to the first sequence tab
		// when the initial proteins did not load.
		mTabPanel.setSelectedIndex(2); // Alignment selected
		
		// Populate main panel
		JPanel mainPanel = new JPanel();
		box = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
		mainPanel.setLayout(box);
		mainPanel.add(mTabPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(commandPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		
		// Add components
		getContentPane().add(mainPanel);
		// Popup menu and key bindings use mAlignmentArea and mTabPanel, so they are set only after
		// all components exist.
		setPopupMenu();
		setKeyBindings();
		setFrame();
	}

    /**
     * Define alignment area popup menu
     */
    private void setPopupMenu()
    {
        // The single item's text doubles as its action command, which actionPerformed matches to
        // call saveAlignment.
        JMenuItem menuItem = null; // Menu Item

        mAlignmentPopupMenu = new JPopupMenu();

        // Set save option
        menuItem = new JMenuItem("Save alignment");
        menuItem.addActionListener(this);
        mAlignmentPopupMenu.add(menuItem);

        // Assign popup menu to alignment area
        mAlignmentArea.setComponentPopupMenu(mAlignmentPopupMenu);
        mAlignmentArea.addMouseListener(new MScanPopupMenuListener(mAlignmentPopupMenu));
    }

    /**
	 * Sets keybindings for sequence view options
	 */
    private void setKeyBindings()
	{
	    // Bindings sit on the frame with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so they fire while
	    // focus is in any child, such as a sequence panel or a text field.
	    InputMap iMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	    ActionMap aMap = getActionMap();
        // The menu shortcut mask is Control on most platforms and Command on macOS, so the
        // Control-F below means the platform shortcut.
        int keyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

	    // Control-F
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, keyMask), "Open find");
        aMap.put("Open find", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Tab 0 targets the first sequence panel; any other tab, including the Alignment
                // tab, targets the second.
                if (mTabPanel.getSelectedIndex() == 0)
                    mSequence1Panel.toggleFindPanel(true);
                else
                    mSequence2Panel.toggleFindPanel(true);
            }
        });

        // Control-Shift-F
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, keyMask | InputEvent.SHIFT_MASK), "Close find");
        aMap.put("Close find", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Same tab rule as the opening binding, but hides the find panel.
                if (mTabPanel.getSelectedIndex() == 0)
                    mSequence1Panel.toggleFindPanel(false);
                else
                    mSequence2Panel.toggleFindPanel(false);
            }
        });
	}
    
    /**
     * Update look and feel for this component and its child components
     */
    public void updateLookAndFeel()
    {
        SwingUtilities.updateComponentTreeUI(this);
        // Popup menus are outside the frame's component tree while hidden, so they need their own
        // update call.
        SwingUtilities.updateComponentTreeUI(mAlignmentPopupMenu);
        if (mSequencePopupMenu != null)
            SwingUtilities.updateComponentTreeUI(mSequencePopupMenu);

        // Packing recomputes the frame size for the new look and feel.
        pack(); // Refresh display
    }
}
