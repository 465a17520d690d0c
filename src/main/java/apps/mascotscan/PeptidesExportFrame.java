/*
 * Collects export settings in a dialog and hands the export to a background writer. The
 * constructor takes the experiment and configuration from the MascotScan parent and records the
 * current group/sample selection. It then builds controls that start from the values in
 * mConfig.mPeptidesWriterConfig. On Save, getConfig copies the controls back into that same shared
 * object, so the next dialog opens with the last values used. A file is then chosen and a
 * PeptidesFileWriterWorker is started with the experiment and the recorded selection.
 * enableOptions keeps controls enabled only when they apply to the chosen format and range checks.
 */
package apps.mascotscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.io.PeptidesFileWriterConfig;
import ixvevo.ms.msms.io.PeptidesFileWriterWorker;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

/**
 * Dialog that exports the peptides of the experiment (or of the selection) as a peptides list, an
 * MSparky list or a proteins list, with the settings of MascotScanConfig.mPeptidesWriterConfig.
 */
public class PeptidesExportFrame extends MScanInternalDialogFrame implements ActionListener {

	// - Protected instance attributes --------------------------------------------------------------------------------

	protected Experiment							mExperiment = null;
	/**
	 * Application configuration shared with the MascotScan frame; this dialog writes its
	 * mPeptidesWriterConfig and mTxtDir back into it.
	 */
	protected MascotScanConfig						mConfig = null;
	/**
	 * Group and sample selected in the experiment frame; used when only the selection is exported.
	 */
	protected int									mGroup = -1;
	protected int									mSample = -1;

	protected JComboBox<String>						mFormatCombo = null;
	protected JComboBox<String>						mSortCombo = null;
	protected JCheckBox								mSelectedOnlyCheck = null;
	protected JCheckBox								mExcludeNACheck = null;
	protected MScanNumberEdit						mScoreEdit = null;
	protected JCheckBox								mRtCheck = null;
	protected MScanNumberEdit						mRtMinEdit = null;
	protected MScanNumberEdit						mRtMaxEdit = null;
	protected JCheckBox								mMzCheck = null;
	protected MScanNumberEdit						mMzMinEdit = null;
	protected MScanNumberEdit						mMzMaxEdit = null;
	protected JCheckBox								mMergeChargesCheck = null;
	protected JCheckBox								mRtColumnCheck = null;
	protected JCheckBox								mRtPredCheck = null;
	protected JCheckBox								mIpCheck = null;
	protected JCheckBox								mRemoveEqualModifiedCheck = null;
	protected JCheckBox								mPeptidesListCheck = null;
	protected JCheckBox								mCoverageCheck = null;
	protected JCheckBox								mMergeSameSetCheck = null;

	// - Public class constructors ------------------------------------------------------------------------------------

	public PeptidesExportFrame(MScanDesktop desktop) {
		
		super(desktop, "Export peptides & proteins list", false, true, false, false, false, true);
		// The casts require the parent frame to be a MascotScan instance.
		mExperiment = ((MascotScan)mParent).mExperiment;
		mConfig = ((MascotScan)mParent).mConfig;
		updateIndex();
		// Must follow the assignments above, because doGui ends with enableOptions, which calls
		// mExperiment.hasProteinsInfo().
		doGui();
		setFrameIcon(MScanGuiTools.getImageIcon("export"));
		mHelpString = "psm_export_list";
	}

	// - Public instance methods --------------------------------------------------------------------------------------

	public void actionPerformed(ActionEvent evt) {
		
		if (evt.getActionCommand().equals("Save")) {
			
			PeptidesFileWriterWorker						worker = null;
			MScanJFileChooser								fileChooser = null;
			File											file = null;

			// Copies the controls into the writer config first, so the file filter chosen below
			// follows the format now selected.
			getConfig();
			fileChooser = new MScanJFileChooser(mConfig.mTxtDir, false);
			fileChooser.setAcceptAllFileFilterUsed(false);
			if (mConfig.mPeptidesWriterConfig.mFormat == PeptidesFileWriterConfig.FORMAT_MSPARKY) {
				
				fileChooser.setFileFilter(new MScanJFileFilter(".list", "MSparky list (*.list)", true));
			} else {
				
				fileChooser.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));
			}
			// When the file is approved, its folder is stored in mConfig.mTxtDir, which becomes
			// the starting folder of the next chooser.
			if (fileChooser.showSaveDialog(mDesktop) == JFileChooser.APPROVE_OPTION) {
				
				file = fileChooser.getSelectedFileWithExt();
				mConfig.mTxtDir = file.getParent();
			}
			// Nothing is written when the chooser is cancelled; the dialog stays open.
			if (file != null) {
				
				// Uses the group and sample captured by the last updateIndex call, not the
				// selection at the time of saving, unless updateIndex was called again.
				worker = new PeptidesFileWriterWorker(this, file.getPath(), mExperiment, mGroup, mSample);
				worker.mGlassPanel.activate(true);
				// Progress runs on a 0 to 100 scale and starts at 0 with the writing message.
				worker.mStatusBar.setRange(0, 100);
				worker.mStatusBar.setStatus("Writing peptides...", 0);
				// Hidden rather than closed; the worker closes it when finished.
				setVisible(false);
				worker.setDialogFrame(this);
				worker.start();
			}
		} else if (evt.getSource() == mFormatCombo || evt.getSource() == mRtCheck || evt.getSource() == mMzCheck) {
			
			// The format change and the RT/m/z checks only change which controls are enabled;
			// nothing is saved until Save.
			enableOptions();
		} else {
			
			// Cancel and any other command fall through to the base dialog's handling.
			super.actionPerformed(evt);
		}
	}

	/**
	 * Copies the settings shown into the writer configuration.
	 */
	private void getConfig() {
		
		PeptidesFileWriterConfig					config = mConfig.mPeptidesWriterConfig;

		// The combo index is stored as the format code and compared with the FORMAT_ constants, so
		// the entries of FORMAT_STR must follow the order of those constants; the sort combo works
		// the same way.
		config.mFormat = mFormatCombo.getSelectedIndex();
		config.mSortMode = mSortCombo.getSelectedIndex();
		config.mSelectedOnly = mSelectedOnlyCheck.isSelected();
		config.mExcludeNA = mExcludeNACheck.isSelected();
		config.mScoreThreshold = (float)mScoreEdit.getValue();
		config.mRtSubrange = mRtCheck.isSelected();
		// The bounds are ordered whatever the user typed: entering 40 as min and 10 as max stores
		// mRtMin 10 and mRtMax 40. Values are stored even when the range check is off.
		config.mRtMin = Math.min(mRtMinEdit.getValue(), mRtMaxEdit.getValue());
		config.mRtMax = Math.max(mRtMinEdit.getValue(), mRtMaxEdit.getValue());
		config.mMzSubrange = mMzCheck.isSelected();
		config.mMzMin = Math.min(mMzMinEdit.getValue(), mMzMaxEdit.getValue());
		config.mMzMax = Math.max(mMzMinEdit.getValue(), mMzMaxEdit.getValue());
		config.mPeptideMergeCharges = mMergeChargesCheck.isSelected();
		config.mPeptideRt = mRtColumnCheck.isSelected();
		config.mPeptideRtPred = mRtPredCheck.isSelected();
		config.mPeptideIp = mIpCheck.isSelected();
		config.mMSparkyRemoveEqualModified = mRemoveEqualModifiedCheck.isSelected();
		config.mProteinPeptidesList = mPeptidesListCheck.isSelected();
		config.mProteinCoverage = mCoverageCheck.isSelected();
		config.mProteinMergeSameSet = mMergeSameSetCheck.isSelected();
	}

	/**
	 * Enables the options of the chosen format and the ranges that are switched on.
	 */
	private void enableOptions() {
		
		int											format = mFormatCombo.getSelectedIndex();

		// The bound fields can be edited only while their range check is selected.
		mRtMinEdit.setEnabled(mRtCheck.isSelected());
		mRtMaxEdit.setEnabled(mRtCheck.isSelected());
		mMzMinEdit.setEnabled(mMzCheck.isSelected());
		mMzMaxEdit.setEnabled(mMzCheck.isSelected());
		// Both the peptides and the proteins formats enable these four column options; MSparky
		// disables them and enables only the merge-modified option. For example, with
		// FORMAT_PROTEINS every option except remove-equal-modified is enabled, with Coverage also
		// depending on the proteins info.
		mMergeChargesCheck.setEnabled(format != PeptidesFileWriterConfig.FORMAT_MSPARKY);
		mRtColumnCheck.setEnabled(format != PeptidesFileWriterConfig.FORMAT_MSPARKY);
		mRtPredCheck.setEnabled(format != PeptidesFileWriterConfig.FORMAT_MSPARKY);
		mIpCheck.setEnabled(format != PeptidesFileWriterConfig.FORMAT_MSPARKY);
		mRemoveEqualModifiedCheck.setEnabled(format == PeptidesFileWriterConfig.FORMAT_MSPARKY);
		mPeptidesListCheck.setEnabled(format == PeptidesFileWriterConfig.FORMAT_PROTEINS);
		// Coverage needs the protein sequences
		mCoverageCheck.setEnabled(format == PeptidesFileWriterConfig.FORMAT_PROTEINS && mExperiment.hasProteinsInfo());
		mMergeSameSetCheck.setEnabled(format == PeptidesFileWriterConfig.FORMAT_PROTEINS);
	}

	public void updateIndex() {
		
		int[]										index = null;

		// Element 0 of the selection is taken as the group and element 1 as the sample; the title
		// shows that selection.
		index = mDesktop.getExperimentFrame().getSelection();
		mGroup = index[0];
		mSample = index[1];
		setTitle(SampleTools.getFrameTitle("Export peptides & proteins list: ", mExperiment, mGroup, mSample));
	}

	private void doGui() {
		
		PeptidesFileWriterConfig					config = mConfig.mPeptidesWriterConfig;
		JPanel										outputPanel = null;
		JPanel										selectionPanel = null;
		JPanel										optionsPanel = null;
		JPanel										subpanel = null;
		JPanel										commandPanel = null;
		JPanel										mainPanel = null;
		JLabel										label = null;
		JButton										okButton = null;
		JButton										button = null;

		outputPanel = MScanGuiTools.createBoxLayoutYPanel("File format:");
		subpanel = addSubpanel(outputPanel);
		subpanel.add(label = new JLabel("Select format:"));
		MScanGuiTools.setSize(label, 100, 20);
		mFormatCombo = new JComboBox<String>(PeptidesFileWriterConfig.FORMAT_STR);
		MScanGuiTools.forceHeavyWeight(mFormatCombo);
		MScanGuiTools.setSize(mFormatCombo, 180, 20);
		// mFormat must be a valid index of FORMAT_STR, because JComboBox.setSelectedIndex throws
		// IllegalArgumentException for any other value except -1.
		mFormatCombo.setSelectedIndex(config.mFormat);
		// The listener is added after the initial selection, so setting the index cannot call
		// enableOptions before the other controls exist.
		mFormatCombo.addActionListener(this);
		subpanel.add(mFormatCombo);
		subpanel = addSubpanel(outputPanel);
		subpanel.add(label = new JLabel("Sort by:"));
		MScanGuiTools.setSize(label, 100, 20);
		mSortCombo = new JComboBox<String>(PeptidesFileWriterConfig.SORT_STR);
		MScanGuiTools.forceHeavyWeight(mSortCombo);
		MScanGuiTools.setSize(mSortCombo, 180, 20);
		mSortCombo.setSelectedIndex(config.mSortMode);
		subpanel.add(mSortCombo);

		selectionPanel = MScanGuiTools.createBoxLayoutYPanel("Peptides:");
		subpanel = addSubpanel(selectionPanel);
		subpanel.add(mSelectedOnlyCheck = createCheck("Only selected peptides (or group/sample)", config.mSelectedOnly, 310));
		subpanel = addSubpanel(selectionPanel);
		subpanel.add(mExcludeNACheck = createCheck("Exclude not assigned", config.mExcludeNA, 310));
		subpanel = addSubpanel(selectionPanel);
		subpanel.add(label = new JLabel("Min. score:"));
		MScanGuiTools.setSize(label, 100, 20);
		// The minimum score accepts values from 0 up to positive infinity.
		mScoreEdit = new MScanNumberEdit((byte)0, config.mScoreThreshold, 0.0, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mScoreEdit, 60, 20);
		subpanel.add(mScoreEdit);
		subpanel = addSubpanel(selectionPanel);
		subpanel.add(mRtCheck = createCheck("RT range:", config.mRtSubrange, 100));
		mRtCheck.addActionListener(this);
		subpanel.add(mRtMinEdit = createEdit(config.mRtMin));
		subpanel.add(Box.createRigidArea(new Dimension(10, 20)));
		subpanel.add(mRtMaxEdit = createEdit(config.mRtMax));
		subpanel = addSubpanel(selectionPanel);
		subpanel.add(mMzCheck = createCheck("m/z range:", config.mMzSubrange, 100));
		mMzCheck.addActionListener(this);
		subpanel.add(mMzMinEdit = createEdit(config.mMzMin));
		subpanel.add(Box.createRigidArea(new Dimension(10, 20)));
		subpanel.add(mMzMaxEdit = createEdit(config.mMzMax));

		optionsPanel = MScanGuiTools.createBoxLayoutYPanel("Options:");
		subpanel = addSubpanel(optionsPanel);
		subpanel.add(mMergeChargesCheck = createCheck("Merge charges", config.mPeptideMergeCharges, 150));
		subpanel.add(mRtColumnCheck = createCheck("RT", config.mPeptideRt, 150));
		subpanel = addSubpanel(optionsPanel);
		subpanel.add(mRtPredCheck = createCheck("Predicted RT", config.mPeptideRtPred, 150));
		subpanel.add(mIpCheck = createCheck("pI", config.mPeptideIp, 150));
		subpanel = addSubpanel(optionsPanel);
		subpanel.add(mRemoveEqualModifiedCheck = createCheck("MSparky: merge modified forms", config.mMSparkyRemoveEqualModified, 310));
		subpanel = addSubpanel(optionsPanel);
		subpanel.add(mPeptidesListCheck = createCheck("Proteins: peptides", config.mProteinPeptidesList, 150));
		subpanel.add(mCoverageCheck = createCheck("Coverage", config.mProteinCoverage, 150));
		subpanel = addSubpanel(optionsPanel);
		subpanel.add(mMergeSameSetCheck = createCheck("Proteins: merge same peptides set", config.mProteinMergeSameSet, 310));
		// Runs after every option control has been created, because it sets the enabled state of
		// each of them.
		enableOptions();

		commandPanel = MScanGuiTools.createBoxLayoutXPanel();
		commandPanel.add(Box.createHorizontalGlue());
		commandPanel.add(okButton = new JButton("Save"));
		okButton.addActionListener(this);
		commandPanel.add(Box.createRigidArea(new Dimension(10, 20)));
		// Save is registered with the base dialog as its default button.
		mDefaultButton = okButton;
		// The Cancel command is not handled here; actionPerformed passes it to the base class.
		commandPanel.add(button = new JButton("Cancel"));
		button.addActionListener(this);
		commandPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		mainPanel = MScanGuiTools.createBoxLayoutYPanel();
		getContentPane().add(mainPanel);
		mainPanel.add(outputPanel);
		mainPanel.add(selectionPanel);
		mainPanel.add(optionsPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(commandPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		setFrame();
	}

	private static JPanel addSubpanel(JPanel panel) {
		
		// Each row is 330 by 25 and starts with a 5-pixel indent. After the indent, a row holds
		// either one 310-wide check, two 150-wide checks, or a 100-wide label with a 180-wide
		// combo.
		JPanel										subpanel = MScanGuiTools.createBoxLayoutXPanel(330, 25);

		panel.add(subpanel);
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		return subpanel;
	}

	private static JCheckBox createCheck(String text, boolean selected, int width) {
		
		JCheckBox									check = new JCheckBox(text);

		check.setSelected(selected);
		MScanGuiTools.setSize(check, width, 20);
		return check;
	}

	private static MScanNumberEdit createEdit(double value) {
		
		// Used for the RT and m/z bounds; values below 0 are outside the range the edit accepts.
		MScanNumberEdit								edit = new MScanNumberEdit((byte)0, value, 0.0, Double.POSITIVE_INFINITY);

		MScanGuiTools.setSize(edit, 70, 20);
		return edit;
	}

	public void updateLookAndFeel() {
		
		// Applies the current look and feel to every child component, then packs the dialog so it
		// fits the new preferred sizes.
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}
}
