/*
 * Builds and runs a tabbed preferences dialog that edits a MascotScanConfig belonging to the
 * parent MascotScan window. The constructor builds the widgets in doGui and then fills them from
 * the parent's config with setConfig. Widgets are the only working state: Load fills them from a
 * file, and Save and Apply read them back through getConfig into a fresh config seeded from the
 * parent's. Apply stores that result in mNewConfig, sets mValue to 1 and closes, so callers read
 * getMascotScanConfig only after the dialog is done.
 */
package apps.mascotscan;

import apps.mascotscan.tables.FamiliesTableObject;
import apps.mascotscan.tables.FamiliesTablePanel;
import apps.mascotscan.tables.PeptidesTableObject;
import apps.mascotscan.tables.PeptidesTablePanel;
import apps.mascotscan.tables.ProteinsTableObject;
import apps.mascotscan.tables.ProteinsTablePanel;
import apps.mascotscan.tables.QueriesTablePanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.MScanException;
import ixvevo.ms.db.DBTools;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.proteotypic.ProteotypicPredictor;
import ixvevo.ms.proteotypic.ProteotypicPredictorConfig;
import ixvevo.ms.rt.RTPredictor;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

/**
 * A widget to modify MScan configurations.
 */
public final class PreferencesFrame extends MScanInternalDialogFrame implements ActionListener {

	//
	// protected members
	//
	protected Experiment mExperiment   = null;
	protected int        mGroup        = -1;
	protected int        mSample       = -1;
	/**
	 * Parent configuration captured at construction; it gives the start folder for each directory
	 * chooser, the default colours for the colour dialogs and the editor command and file for
	 * Edit.
	 */
	protected MascotScanConfig mConfig = null;
	// private members
	//
	private MascotScanConfig      mNewConfig           = null;

	/**
	 * Directory path fields, one per kind of file; each is paired with the Get button of the same
	 * prefix declared below, and getConfig trims their text into the matching config field.
	 */
	private JTextField            mDatDirEdit          = null;
	private JTextField            mExpDirEdit          = null;
	private JTextField            mTxtDirEdit          = null;
	private JTextField            mImageDirEdit        = null;
	private JTextField            mSparkyDirEdit       = null;
	private JTextField            mFastaDirEdit        = null;
	
	/**
	 * Get buttons; actionPerformed matches them by source identity and writes the chosen folder
	 * into the paired text field.
	 */
	private JButton               mDatDirButton        = null;
	private JButton               mExpDirButton        = null;
	private JButton               mTxtDirButton        = null;
	private JButton               mImageDirButton      = null;
	private JButton               mSparkyDirButton     = null;
	private JButton               mFastaDirButton      = null;

	/**
	 * Sort and view combos for the four result tables; each selected index is stored directly as
	 * the table's sort or view number in the config.
	 */
	private JComboBox             mQueriesSortCombo     = null;
	private JComboBox             mQueriesViewCombo    = null;
	private JComboBox             mPeptidesSortCombo   = null;
	private JComboBox             mPeptidesViewCombo   = null;
	private JComboBox             mProteinsSortCombo   = null;
	private JComboBox             mProteinsViewCombo   = null;
	private JComboBox             mFamiliesSortCombo    = null;
	private JComboBox             mFamiliesViewCombo   = null;
	/**
	 * Whether the tables should keep their view settings; copied straight to mRememberTableView.
	 */
	private JCheckBox             mTablesRememberViewCheck = null;
	/**
	 * The two table colours live only as the backgrounds of these buttons until getConfig reads
	 * them back into mTableColors[0] and [1].
	 */
	private JButton               mTableColor1Button   = null;
	private JButton               mTableColor2Button   = null;
	
	private JComboBox             mDbCombo             = null;
	/**
	 * Holds the decoy protein IDs as one string separated by semicolons, the form setConfig writes
	 * and getConfig splits.
	 */
	private JTextField            mDecoyIdEdit         = null;

	/**
	 * Hydrophobicity and pK combos are matched to the config by table name, the RT combo by method
	 * index and the proteotypicity combo by model name.
	 */
	private JComboBox             mHydrophobicityCombo = null;
	private JComboBox             mPiCombo             = null;
	private JComboBox             mRtCombo             = null;
	private JComboBox             mProteotypicityCombo = null;

	/**
	 * Publicly accessible constructor.
	 *
	 * @param desktop a desktop instance.
	 */
	public PreferencesFrame(MScanDesktop desktop) {
		// Order matters here: the parent's experiment and config are read first, doGui must create
		// every widget before setConfig writes into them, and setConfig needs mConfig set.
		super(desktop,"MScan configuration",false,true,false,false,true,true);
		// Assumes the desktop parent is a MascotScan; any other parent fails this cast.
		mExperiment = ((MascotScan)mParent).mExperiment;
		mConfig     = ((MascotScan)mParent).mConfig;
		doGui();
		setConfig(mConfig);
		setFrameIcon(MScanGuiTools.getImageIcon("config"));
		mHelpString = "prefs";
	}

	/**
	 * Returns null until Apply has been pressed, because only the Apply branch assigns mNewConfig.
	 */
	public MascotScanConfig getMascotScanConfig() {
		return mNewConfig;
	}

	/**
	 * Directory buttons are matched by event source and return at once; the colour buttons are
	 * also matched by source; every other event is matched by its action command text, and
	 * whatever nothing matches goes to the base class.
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		Color col    = null;
		int   index  = -1;
		JFileChooser dlg = null;

		if (evt.getSource() == mExpDirButton) {
			// The chooser opens at the folder in the saved config, not at whatever is currently
			// typed in the text field.
			dlg = new MScanJFileChooser(mConfig.mExpDir);
			dlg.setFileSelectionMode(MScanJFileChooser.DIRECTORIES_ONLY);
			if (dlg.showDialog(this,"Select directory") == MScanJFileChooser.APPROVE_OPTION) {
					mExpDirEdit.setText(dlg.getSelectedFile().getPath());
					// Caret moves to 0 so the start of a long path stays visible in the narrow
					// field.
					mExpDirEdit.setCaretPosition(0);
			}
			return;
		}
		if (evt.getSource() == mDatDirButton) {
			dlg = new MScanJFileChooser(mConfig.mDatDir);
			dlg.setFileSelectionMode(MScanJFileChooser.DIRECTORIES_ONLY);
			if (dlg.showDialog(this,"Select directory") == MScanJFileChooser.APPROVE_OPTION) {
					mDatDirEdit.setText(dlg.getSelectedFile().getPath());
					mDatDirEdit.setCaretPosition(0);
			}
			return;
		}
		if (evt.getSource() == mTxtDirButton) {
			dlg = new MScanJFileChooser(mConfig.mTxtDir);
			dlg.setFileSelectionMode(MScanJFileChooser.DIRECTORIES_ONLY);
			if (dlg.showDialog(this,"Select directory") == MScanJFileChooser.APPROVE_OPTION) {
					mTxtDirEdit.setText(dlg.getSelectedFile().getPath());
					mTxtDirEdit.setCaretPosition(0);
			}
			return;
		}
		if (evt.getSource() == mImageDirButton) {
			dlg = new MScanJFileChooser(mConfig.mImageDir);
			dlg.setFileSelectionMode(MScanJFileChooser.DIRECTORIES_ONLY);
			if (dlg.showDialog(this,"Select directory") == MScanJFileChooser.APPROVE_OPTION) {
					mImageDirEdit.setText(dlg.getSelectedFile().getPath());
					mImageDirEdit.setCaretPosition(0);
			}
			return;
		}
		if (evt.getSource() == mSparkyDirButton) {
			dlg = new MScanJFileChooser(mConfig.mSparkyDir);
			dlg.setFileSelectionMode(MScanJFileChooser.DIRECTORIES_ONLY);
			if (dlg.showDialog(this,"Select directory") == MScanJFileChooser.APPROVE_OPTION) {
					mSparkyDirEdit.setText(dlg.getSelectedFile().getPath());
					mSparkyDirEdit.setCaretPosition(0);
			}
			return;
		}
		if (evt.getSource() == mFastaDirButton) {
			dlg = new MScanJFileChooser(mConfig.mFastaDir);
			dlg.setFileSelectionMode(MScanJFileChooser.DIRECTORIES_ONLY);
			if (dlg.showDialog(this,"Select directory") == MScanJFileChooser.APPROVE_OPTION) {
					mFastaDirEdit.setText(dlg.getSelectedFile().getPath());
					mFastaDirEdit.setCaretPosition(0);
			}
			return;
		}
		// Both colour buttons share one branch; the button that fired is the one recoloured.
		if (evt.getSource() == mTableColor1Button || evt.getSource() == mTableColor2Button) {
			col   = null;
			index = -1;
			// Colour 1 maps to slot 0 and colour 2 to slot 1, so the dialog titles read "Select
			// table color0" and "Select table color1".
			index = (evt.getSource() == mTableColor1Button) ? 0 : 1;
			// A null result means the colour dialog was cancelled and the button keeps its current
			// colour; the default offered is the saved config colour, not the button's current
			// one.
			if ((col = JColorChooser.showDialog(null,"Select table color" + index,mConfig.mTableColors[index])) != null) {
				((JButton)evt.getSource()).setBackground(col);
			}
		} else if (evt.getActionCommand().equals("Edit")) {
			try {
				Runtime.getRuntime().exec(mConfig.mEditor + " " + mConfig.mMascotScanCfg);
			} catch (Exception e) {
				// The glass panel is hidden while the internal message dialog is up and shown
				// again afterwards; the same pattern is used for every error in this class.
				mGlassPanel.setVisible(false);
				JOptionPane.showInternalMessageDialog(mDesktop,"Error while running external editor",
						"MScan error",JOptionPane.ERROR_MESSAGE);
				mGlassPanel.setVisible(true);
			}
		} else if (evt.getActionCommand().equals("Load")) {
			dlg = null;
			dlg = new MScanJFileChooser(".");
			dlg.setFileFilter(new MScanJFileFilter(".cfg","Configuration file (*.cfg)",true));
			if (dlg.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				try {
					// loadConfig throws before setConfig runs, so on a read error the widgets keep
					// their previous values.
					setConfig(loadConfig((dlg.getSelectedFile()).getPath()));
				} catch (MScanException mse) {
					mGlassPanel.setVisible(false);
					JOptionPane.showInternalMessageDialog(mDesktop,mse.toString(),
							"MScan error",JOptionPane.ERROR_MESSAGE);
					mGlassPanel.setVisible(true);
				}
			}
		} else if (evt.getActionCommand().equals("Save")) {
			dlg = null;
			dlg = new MScanJFileChooser(".");
			dlg.setFileFilter(new MScanJFileFilter(".cfg","Configuration file (*.cfg)",true));
			if (dlg.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				try {
					// Save writes what the widgets currently show, built by getConfig, which may
					// itself show predictor or feature-table error dialogs before the file is
					// written.
					saveConfig(((MScanJFileChooser)dlg).getSelectedFileWithExt().getPath());
				} catch (MScanException mse) {
					mGlassPanel.setVisible(false);
					JOptionPane.showInternalMessageDialog(mDesktop,mse.toString(),
							"MScan error",JOptionPane.ERROR_MESSAGE);
					mGlassPanel.setVisible(true);
				}
			}
		} else if (evt.getActionCommand().equals("Apply")) {
			mValue     = 1;
			mNewConfig = getConfig();
			closeDialog();
		} else {
			// Unmatched events, including Cancel and the "comboBoxChanged" events from the pK
			// combo, go to the base class.
			super.actionPerformed(evt);
		}
	}

	/**
	 * Copies a config into the widgets and does nothing for a null config.
	 */
	private void setConfig(MascotScanConfig config) {
		StringBuffer sb = null;
		if (config != null) {
			mExpDirEdit.setText(config.mExpDir);
			mExpDirEdit.setCaretPosition(0);
			mDatDirEdit.setText(config.mDatDir);
			mDatDirEdit.setCaretPosition(0);
			mTxtDirEdit.setText(config.mTxtDir);
			mTxtDirEdit.setCaretPosition(0);
			mImageDirEdit.setText(config.mImageDir);
			mImageDirEdit.setCaretPosition(0);
			mSparkyDirEdit.setText(config.mSparkyDir);
			mSparkyDirEdit.setCaretPosition(0);
			mFastaDirEdit.setText(config.mFastaDir);
			mFastaDirEdit.setCaretPosition(0);
			
			// The database index is used as a position in the DBTools.getDbNames list built in
			// doGui.
			mDbCombo.setSelectedIndex(config.mDb);
			// Joins the decoy IDs with semicolons and no trailing one, so {"REV","DEC"} becomes
			// "REV;DEC" and {""} becomes an empty field.
			sb = new StringBuffer("");
			for (int i = 0;i < config.mDecoyProteinId.length;i++) {
				sb.append(config.mDecoyProteinId[i]);
				if (i < config.mDecoyProteinId.length-1) {
					sb.append(";");
				}
			}
			mDecoyIdEdit.setText(sb.toString());
			
			// Each stored sort or view index is used only when it is below the length of the label
			// array that fills its combo; for example, with four sort labels a stored 5 is skipped
			// and the combo keeps its previous selection.
			if (config.mQueriesTableSort < QueriesTablePanel.SORT_STR.length) {
				mQueriesSortCombo.setSelectedIndex(config.mQueriesTableSort);
			}
			mQueriesViewCombo.setSelectedIndex(config.mQueriesTableView);
			if (config.mPeptidesTableSort < PeptidesTablePanel.SORT_STR.length) {
				mPeptidesSortCombo.setSelectedIndex(config.mPeptidesTableSort);
			}
			if (config.mPeptidesTableView < PeptidesTableObject.VIEW_STR.length) {
				mPeptidesViewCombo.setSelectedIndex(config.mPeptidesTableView);
			}
			if (config.mProteinsTableSort < ProteinsTablePanel.SORT_STR.length) {
				mProteinsSortCombo.setSelectedIndex(config.mProteinsTableSort);
			}
			if (config.mProteinsTableView < ProteinsTableObject.VIEW_STR.length) {
				mProteinsViewCombo.setSelectedIndex(config.mProteinsTableView);
			}
			if (config.mFamiliesTableSort < FamiliesTablePanel.SORT_STR.length) {
				mFamiliesSortCombo.setSelectedIndex(config.mFamiliesTableSort);
			}
			if (config.mFamiliesTableView < FamiliesTableObject.VIEW_STR.length) {
				mFamiliesViewCombo.setSelectedIndex(config.mFamiliesTableView);
			}
			// The colour buttons are set here, so a loaded config changes their backgrounds and
			// the values later read back by getConfig.
			mTablesRememberViewCheck.setSelected(config.mRememberTableView);
			mTableColor1Button.setBackground(config.mTableColors[0]);
			mTableColor2Button.setBackground(config.mTableColors[1]);

			// These selections are made by name; a name missing from the list leaves the combo's
			// selection unchanged.
			mPiCombo.setSelectedItem(config.mIpIndexName);
			mHydrophobicityCombo.setSelectedItem(config.mHphobIndexName);
			// The RT predictor's method number is used as a combo index, so the order of
			// RTPredictor.getMethodNames must match the method numbers, since getConfig reads the
			// index back as the method.
			mRtCombo.setSelectedIndex(config.mRTPredictor.getPredictionMethod());
			mProteotypicityCombo.setSelectedItem(config.mProteoPredictor.getConfig().getModelName());
		}
	}

	/**
	 * Builds a new config seeded from the parent's current config and overwrites every field this
	 * dialog edits with widget values, then rebuilds the feature tables and predictors for the
	 * chosen names.
	 */
	private MascotScanConfig getConfig() {
		MascotScanConfig config = null;
		StringTokenizer st = null;
		int count = -1;
		config = new MascotScanConfig();
		// Reads the parent's config afresh rather than the mConfig captured at construction, so
		// fields this dialog does not edit follow the parent.
		config.setConfig(((MascotScan)mParent).mConfig);
		config.mRememberTableView   = mTablesRememberViewCheck.isSelected();
		config.mTableColors[0]      = mTableColor1Button.getBackground();
		config.mTableColors[1]      = mTableColor2Button.getBackground();
		config.mQueriesTableView    = mQueriesViewCombo.getSelectedIndex();
		config.mQueriesTableSort    = mQueriesSortCombo.getSelectedIndex();
		config.mPeptidesTableView    = mPeptidesViewCombo.getSelectedIndex();
		config.mPeptidesTableSort    = mPeptidesSortCombo.getSelectedIndex();
		config.mProteinsTableView    = mProteinsViewCombo.getSelectedIndex();
		config.mProteinsTableSort    = mProteinsSortCombo.getSelectedIndex();
		config.mFamiliesTableView    = mFamiliesViewCombo.getSelectedIndex();
		config.mFamiliesTableSort    = mFamiliesSortCombo.getSelectedIndex();
		config.mDb                  = mDbCombo.getSelectedIndex();
		// Splits on semicolons after trimming the whole string; empty tokens are dropped but
		// tokens are not trimmed, so "REV;;DEC" gives {"REV","DEC"} and "REV; DEC" gives {"REV","
		// DEC"}.
		st = new StringTokenizer(mDecoyIdEdit.getText().trim(),";");
		if ((count = st.countTokens()) != 0) {
			config.mDecoyProteinId = new String[count];
			for (int i = 0;i < count;i++) {
				config.mDecoyProteinId[i] = st.nextToken();
			}
		} else {
			// Empty input becomes a one-element array holding an empty string rather than an empty
			// array, the shape setConfig turns back into an empty field.
			config.mDecoyProteinId = new String[] {""};
		}
			
		// Trimmed so stray spaces typed around a path are not stored.
		config.mExpDir              = mExpDirEdit.getText().trim();
		config.mDatDir              = mDatDirEdit.getText().trim();
		config.mSparkyDir           = mSparkyDirEdit.getText().trim();
		config.mTxtDir              = mTxtDirEdit.getText().trim();
		config.mImageDir            = mImageDirEdit.getText().trim();
		config.mFastaDir            = mFastaDirEdit.getText().trim();

		// Each feature table and predictor is loaded in its own try block, so a failure in one
		// does not stop the others. The name or method field is assigned before the load call and
		// is set back to the parent's value, with the error shown, when the load throws.
		try {
			// Uses feature type 30, the same type that fills mPiCombo in doGui, so every name
			// offered is one the loader is asked for.
			config.mIpIndexName    = (String)mPiCombo.getSelectedItem();
			config.mIpIndex        = AminoAcidFeatures.loadFeatureTable2D(           // featureType,fileName
					                 30,config.mIpIndexName);
		} catch (MScanException mse) {
			config.mIpIndexName = ((MascotScan)mParent).mConfig.mIpIndexName;
			showError(mse.toString());
		}
		try {
			config.mHphobIndexName = (String)mHydrophobicityCombo.getSelectedItem();
			// Feature type 32 matches the one used to list the hydrophobicity names in doGui.
			config.mHphobIndex     = AminoAcidFeatures.loadFeatureTable1D(           // featureType,fileName
								     32,config.mHphobIndexName);
		} catch (MScanException mse) {
			config.mHphobIndexName = ((MascotScan)mParent).mConfig.mHphobIndexName;
			showError(mse.toString());
		}
		try {
			config.mRtPredMethod   = mRtCombo.getSelectedIndex();
			// The chosen combo index is passed straight to RTPredictor as its method number.
			config.mRTPredictor    = new RTPredictor(config.mRtPredMethod);
		} catch (MScanException mse) {
			config.mRtPredMethod = ((MascotScan)mParent).mConfig.mRtPredMethod;
			showError(mse.toString());
		}
		try {
			config.mProteotypicPredMethod = (String)mProteotypicityCombo.getSelectedItem();
			// This branch does not replace mProteoPredictor; it passes a new
			// ProteotypicPredictorConfig to the predictor object the config already holds.
			config.mProteoPredictor.setConfig(new ProteotypicPredictorConfig(config.mProteotypicPredMethod));
		} catch (MScanException mse) {
			config.mProteotypicPredMethod = ((MascotScan)mParent).mConfig.mProteotypicPredMethod;
			showError(mse.toString());
		}
		return config;
	}

	/**
	 * Shows an error over the desktop, hiding the glass panel while the message is up.
	 */
	private void showError(String msg) {
		mGlassPanel.setVisible(false);
		JOptionPane.showInternalMessageDialog(mDesktop,msg,"MScan error",JOptionPane.ERROR_MESSAGE);
		mGlassPanel.setVisible(true);
	}

	/**
	 * Seeds the result from the parent's config through setConfig and then reads the file over it;
	 * read errors reach the caller as MScanException.
	 */
	private MascotScanConfig loadConfig(String filename) throws MScanException {
		MascotScanConfig config = null;
		config = new MascotScanConfig();
		config.setConfig(((MascotScan)mParent).mConfig);
		config.readConfig(filename);
		return config;
	}
	
	/**
	 * Saves what getConfig builds from the widgets and returns that config; the Save branch
	 * ignores the return value.
	 */
	private MascotScanConfig saveConfig(String filename) throws MScanException {
		MascotScanConfig config = null;
		config = getConfig();
		config.saveConfig(filename);
		return config;
	}

	@Override
	public void updateIndex() {
	}

	/**
	 * Lays out three tabs (Tables, Directories, Other) and a command row; it must run before
	 * setConfig because it creates every widget that setConfig writes.
	 */
	private void doGui() {
		JPanel  panel      = null;
		JPanel  subpanel   = null;
		JLabel  label      = null;
		JButton cmd        = null;

		// Each directory row has a spacer, an 80-pixel label, a 310-pixel text field and a Get
		// button whose listener is this frame.
		JPanel dirsPanel = MScanGuiTools.createBoxLayoutYPanel("Directories settings:");
			dirsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(425,25));
				subpanel.add(Box.createRigidArea(new Dimension(5,20)));
				MScanGuiTools.setSize(label = new JLabel("Experiments:"),80,20);
				subpanel.add(label);
				MScanGuiTools.setSize(mExpDirEdit = new JTextField(),310,20);
				subpanel.add(mExpDirEdit);
				subpanel.add(Box.createRigidArea(new Dimension(5,20)));
				subpanel.add(mExpDirButton = MScanGuiTools.createButton("open",
				"Get",null,null,null,false,false,this));
			dirsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(425,25));
				subpanel.add(Box.createRigidArea(new Dimension(5,20)));
				MScanGuiTools.setSize(label = new JLabel("Data files:"),80,20);
				subpanel.add(label);
				MScanGuiTools.setSize(mDatDirEdit = new JTextField(),310,20);
				subpanel.add(mDatDirEdit);
				subpanel.add(Box.createRigidArea(new Dimension(5,20)));
				subpanel.add(mDatDirButton = MScanGuiTools.createButton("open",
				"Get",null,null,null,false,false,this));
			dirsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(425,25));
				subpanel.add(Box.createRigidArea(new Dimension(5,20)));
				MScanGuiTools.setSize(label = new JLabel("Text files:"),80,20);
				subpanel.add(label);
				MScanGuiTools.setSize(mTxtDirEdit = new JTextField(),310,20);
				subpanel.add(mTxtDirEdit);
				subpanel.add(Box.createRigidArea(new Dimension(5,20)));
				subpanel.add(mTxtDirButton = MScanGuiTools.createButton("open",
				"Get",null,null,null,false,false,this));
			dirsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(425,25));
				subpanel.add(Box.createRigidArea(new Dimension(5,20)));
				MScanGuiTools.setSize(label = new JLabel("Image files:"),80,20);
				subpanel.add(label);
				MScanGuiTools.setSize(mImageDirEdit = new JTextField(),310,20);
				subpanel.add(mImageDirEdit);
				subpanel.add(Box.createRigidArea(new Dimension(5,20)));
				subpanel.add(mImageDirButton = MScanGuiTools.createButton("open",
				"Get",null,null,null,false,false,this));
			dirsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(425,25));
				subpanel.add(Box.createRigidArea(new Dimension(5,20)));
				MScanGuiTools.setSize(label = new JLabel("Sparky files:"),80,20);
				subpanel.add(label);
				MScanGuiTools.setSize(mSparkyDirEdit = new JTextField(),310,20);
				subpanel.add(mSparkyDirEdit);
				subpanel.add(Box.createRigidArea(new Dimension(5,20)));
				subpanel.add(mSparkyDirButton = MScanGuiTools.createButton("open",
				"Get",null,null,null,false,false,this));
			dirsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(425,25));
				subpanel.add(Box.createRigidArea(new Dimension(5,20)));
				MScanGuiTools.setSize(label = new JLabel("FASTA files:"),80,20);
				subpanel.add(label);
				MScanGuiTools.setSize(mFastaDirEdit = new JTextField(),310,20);
				subpanel.add(mFastaDirEdit);
				subpanel.add(Box.createRigidArea(new Dimension(5,20)));
				subpanel.add(mFastaDirButton = MScanGuiTools.createButton("open",
				"Get",null,null,null,false,false,this));
			
		// The Tables tab has two columns: queries, peptides and general settings on the left,
		// proteins and families on the right.
		JPanel tablesPanel = MScanGuiTools.createBoxLayoutXPanel();
		JPanel left = MScanGuiTools.createBoxLayoutYPanel();
			tablesPanel.add(left);
			JPanel right = MScanGuiTools.createBoxLayoutYPanel();
			tablesPanel.add(right);
			panel = MScanGuiTools.createBoxLayoutYPanel("Queries:");
				// These always-true blocks only group each titled panel's code; they always run.
				if (true) {
				left.add(panel);
					panel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(210,25));
						subpanel.add(Box.createRigidArea(new Dimension(5,20)));
						MScanGuiTools.setSize(label = new JLabel("Sort:"),55,20);
						subpanel.add(label);
						// Sort combos are filled from each panel's SORT_STR, which is the same
						// array setConfig checks stored indexes against.
						MScanGuiTools.setSize(mQueriesSortCombo = new JComboBox(QueriesTablePanel.SORT_STR),145,20);
						MScanGuiTools.forceHeavyWeight(mQueriesSortCombo);
						subpanel.add(mQueriesSortCombo);
					panel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(210,25));
						subpanel.add(Box.createRigidArea(new Dimension(5,20)));
						MScanGuiTools.setSize(label = new JLabel("View:"),55,20);
						subpanel.add(label);
						// The queries view combo holds two blank entries and is disabled, yet its
						// index is still written by setConfig and read by getConfig.
						MScanGuiTools.setSize(mQueriesViewCombo = new JComboBox(new String[] {"",""}),145,20);
						MScanGuiTools.forceHeavyWeight(mQueriesViewCombo);
						subpanel.add(mQueriesViewCombo);
						mQueriesViewCombo.setEnabled(false);
			}
			panel = MScanGuiTools.createBoxLayoutYPanel("Peptides:");
				if (true) {
				left.add(panel);
					panel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(210,25));
						subpanel.add(Box.createRigidArea(new Dimension(5,20)));
						MScanGuiTools.setSize(label = new JLabel("Sort:"),55,20);
						subpanel.add(label);
						MScanGuiTools.setSize(mPeptidesSortCombo = new JComboBox(PeptidesTablePanel.SORT_STR),145,20);
						MScanGuiTools.forceHeavyWeight(mPeptidesSortCombo);
						subpanel.add(mPeptidesSortCombo);
					panel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(210,25));
						subpanel.add(Box.createRigidArea(new Dimension(5,20)));
						MScanGuiTools.setSize(label = new JLabel("View:"),55,20);
						subpanel.add(label);
						MScanGuiTools.setSize(mPeptidesViewCombo = new JComboBox(PeptidesTableObject.VIEW_STR),145,20);
						MScanGuiTools.forceHeavyWeight(mPeptidesViewCombo);
						subpanel.add(mPeptidesViewCombo);
			}
			panel = MScanGuiTools.createBoxLayoutYPanel("Proteins:");
				if (true) {
				right.add(panel);
					panel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(210,25));
						subpanel.add(Box.createRigidArea(new Dimension(5,20)));
						MScanGuiTools.setSize(label = new JLabel("Sort:"),55,20);
						subpanel.add(label);
						MScanGuiTools.setSize(mProteinsSortCombo = new JComboBox(ProteinsTablePanel.SORT_STR),145,20);
						MScanGuiTools.forceHeavyWeight(mProteinsSortCombo);
						subpanel.add(mProteinsSortCombo);
					panel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(210,25));
						subpanel.add(Box.createRigidArea(new Dimension(5,20)));
						MScanGuiTools.setSize(label = new JLabel("View:"),55,20);
						subpanel.add(label);
						MScanGuiTools.setSize(mProteinsViewCombo = new JComboBox(ProteinsTableObject.VIEW_STR),145,20);
						MScanGuiTools.forceHeavyWeight(mProteinsViewCombo);
						subpanel.add(mProteinsViewCombo);
			}
			panel = MScanGuiTools.createBoxLayoutYPanel("Families:");
				if (true) {
				right.add(panel);
					panel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(210,25));
						subpanel.add(Box.createRigidArea(new Dimension(5,20)));
						MScanGuiTools.setSize(label = new JLabel("Sort:"),55,20);
						subpanel.add(label);
						MScanGuiTools.setSize(mFamiliesSortCombo = new JComboBox(FamiliesTablePanel.SORT_STR),145,20);
						MScanGuiTools.forceHeavyWeight(mFamiliesSortCombo);
						subpanel.add(mFamiliesSortCombo);
					panel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(210,25));
						subpanel.add(Box.createRigidArea(new Dimension(5,20)));
						MScanGuiTools.setSize(label = new JLabel("View:"),55,20);
						subpanel.add(label);
						MScanGuiTools.setSize(mFamiliesViewCombo = new JComboBox(FamiliesTableObject.VIEW_STR),145,20);
						MScanGuiTools.forceHeavyWeight(mFamiliesViewCombo);
						subpanel.add(mFamiliesViewCombo);
			}
			panel = MScanGuiTools.createBoxLayoutYPanel("General:");
				if (true) {
				left.add(panel);
					panel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(210,25));
						subpanel.add(Box.createRigidArea(new Dimension(3,20)));
						MScanGuiTools.setSize(mTablesRememberViewCheck = new JCheckBox("Remember settings"),160,20);
						subpanel.add(mTablesRememberViewCheck);
					panel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(210,25));
						subpanel.add(Box.createRigidArea(new Dimension(5,20)));
						MScanGuiTools.setSize(mTableColor1Button = new JButton("Color 1"),95,20);
						// The colour buttons are plain JButtons, so they are registered as
						// listeners here by hand.
						mTableColor1Button.addActionListener(this);
						subpanel.add(mTableColor1Button);
						subpanel.add(Box.createRigidArea(new Dimension(10,20)));
						MScanGuiTools.setSize(mTableColor2Button = new JButton("Color 2"),95,20);
						mTableColor2Button.addActionListener(this);
						subpanel.add(mTableColor2Button);
			}
			left.add(Box.createVerticalGlue());
			right.add(Box.createVerticalGlue());

		JPanel otherPanel = MScanGuiTools.createBoxLayoutXPanel();
		left = MScanGuiTools.createBoxLayoutYPanel();
			otherPanel.add(left);
			right = MScanGuiTools.createBoxLayoutYPanel();
			otherPanel.add(right);
			panel = MScanGuiTools.createBoxLayoutYPanel("Predictors:");
				if (true) {
				left.add(panel);
					panel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(210,25));
						subpanel.add(Box.createRigidArea(new Dimension(5,20)));
						MScanGuiTools.setSize(label = new JLabel("RT:"),80,20);
						subpanel.add(label);
						// RT method names fill the combo in method-number order, which setConfig
						// and getConfig rely on.
						MScanGuiTools.setSize(mRtCombo = new JComboBox(RTPredictor.getMethodNames()),120,20);
						MScanGuiTools.forceHeavyWeight(mRtCombo);
						subpanel.add(mRtCombo);
					panel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(210,25));
						subpanel.add(Box.createRigidArea(new Dimension(5,20)));
						MScanGuiTools.setSize(label = new JLabel("Proteotypicity:"),80,20);
						subpanel.add(label);
						MScanGuiTools.setSize(mProteotypicityCombo = new JComboBox(ProteotypicPredictor.getModelsList()),120,20);
						MScanGuiTools.forceHeavyWeight(mProteotypicityCombo);
						subpanel.add(mProteotypicityCombo);
			}
			panel = MScanGuiTools.createBoxLayoutYPanel("Pep. features:");
				if (true) {
				left.add(panel);
					panel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(210,25));
						subpanel.add(Box.createRigidArea(new Dimension(5,20)));
						MScanGuiTools.setSize(label = new JLabel("Hphob. scale:"),80,20);
						subpanel.add(label);
						MScanGuiTools.setSize(mHydrophobicityCombo = new JComboBox(AminoAcidFeatures.
						  getFeatureTableNames(32)),120,20);
						MScanGuiTools.forceHeavyWeight(mHydrophobicityCombo);
						subpanel.add(mHydrophobicityCombo);
					panel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(210,25));
						subpanel.add(Box.createRigidArea(new Dimension(5,20)));
						MScanGuiTools.setSize(label = new JLabel("pK values:"),80,20);
						subpanel.add(label);
						MScanGuiTools.setSize(mPiCombo = new JComboBox(AminoAcidFeatures.
						  getFeatureTableNames(30)),120,20);
						MScanGuiTools.forceHeavyWeight(mPiCombo);
						// Only this combo has this frame as listener; its events match no branch
						// in actionPerformed and go to the base class.
						mPiCombo.addActionListener(this);
						subpanel.add(mPiCombo);
			}
			panel = MScanGuiTools.createBoxLayoutYPanel("Databases:");
				if (true) {
				right.add(panel);
					panel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(210,25));
						subpanel.add(Box.createRigidArea(new Dimension(5,20)));
						MScanGuiTools.setSize(label = new JLabel("Default DB:"),80,20);
						subpanel.add(label);
						// The database combo's positions are the indexes stored in config.mDb.
						MScanGuiTools.setSize(mDbCombo = new JComboBox(DBTools.getDbNames(true)),120,20);
						MScanGuiTools.forceHeavyWeight(mDbCombo);
						subpanel.add(mDbCombo);
					panel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(210,25));
						subpanel.add(Box.createRigidArea(new Dimension(5,20)));
						MScanGuiTools.setSize(label = new JLabel("Decoy ID:"),80,20);
						subpanel.add(label);
						MScanGuiTools.setSize(mDecoyIdEdit = new JTextField(),120,20);
						subpanel.add(mDecoyIdEdit);
			}
			left.add(Box.createVerticalGlue());
			right.add(Box.createVerticalGlue());
			otherPanel.add(Box.createHorizontalGlue());

		// Tab order is Tables, Directories, Other.
		JTabbedPane tabPanel = new JTabbedPane();
			tabPanel.addTab("Tables",tablesPanel);
			tabPanel.addTab("Directories",dirsPanel);
			tabPanel.addTab("Other",otherPanel);

		JPanel commandPanel = MScanGuiTools.createBoxLayoutXPanel();
			commandPanel.add(Box.createHorizontalGlue());
			cmd = new JButton("Edit");
			cmd.addActionListener(this);
			commandPanel.add(cmd);
			commandPanel.add(Box.createHorizontalStrut(10));
			cmd = new JButton("Load");
			cmd.addActionListener(this);
			commandPanel.add(cmd);
			commandPanel.add(Box.createHorizontalStrut(10));
			cmd = new JButton("Save");
			cmd.addActionListener(this);
			commandPanel.add(cmd);
			commandPanel.add(Box.createHorizontalStrut(10));
			cmd = new JButton("Apply");
			cmd.addActionListener(this);
			commandPanel.add(cmd);
			// Apply is the default button, so Apply is the dialog's default action.
			mDefaultButton = cmd;
			commandPanel.add(Box.createHorizontalStrut(10));
			// Cancel has no branch in actionPerformed and is handled by the base class.
			cmd = new JButton("Cancel");
			cmd.addActionListener(this);
			commandPanel.add(cmd);
			commandPanel.add(Box.createHorizontalStrut(2));

		JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();
			mainPanel.add(tabPanel);
			mainPanel.add(Box.createVerticalStrut(5));
			mainPanel.add(commandPanel);
			mainPanel.add(Box.createVerticalStrut(5));
		getContentPane().add(mainPanel);
		// setFrame runs after the content pane is filled.
		setFrame();
	}

	@Override
	public void updateLookAndFeel() {
		// Reapplies the current look and feel to every child widget, then packs the frame to the
		// new preferred sizes.
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}
	
	
}
