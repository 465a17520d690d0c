/*
 * Edits the current experiment's iTRAQ quantitation settings in an internal dialog and, on OK,
 * starts a background iTraqWorker over the experiment's samples. The constructor reads the
 * experiment and config from the parent MascotScan, builds the controls with doGui seeded from the
 * experiment's stored iTraqConfig, then calls updateIndex to take the group and sample from the
 * experiment frame's selection for the title. When OK is pressed, getConfig must run before the
 * worker is created, because the worker is handed the config that getConfig has just stored on the
 * experiment. Other events, Cancel included, go to the superclass handler.
 */
package apps.mascotscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.ms.quantitation.itraq.iTraqWorker;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;

/**
 * Dialog frame that is its own listener for the OK and Cancel buttons and for three of the combo
 * boxes; one actionPerformed routes all of them by action command.
 */
public final class iTraqFrame extends MScanInternalDialogFrame implements ActionListener {
  protected Experiment mExperiment = null;
  /**
   * Group and sample indices stay -1 until updateIndex copies them from the experiment frame's
   * selection.
   */
  protected int mGroup = -1;
  protected int mSample = -1;
  protected MascotScanConfig mConfig = null;

  private MsMsProteinHit mProtein = null;

  /**
   * Holds the most recently started worker; each OK press builds and starts a new one and replaces
   * the reference.
   */
  private iTraqWorker mWorker = null;

  /**
   * Number fields for the minimum peptide count, the peptide score threshold and the peak
   * threshold, each seeded from the stored config in doGui and read back in getConfig.
   */
  protected MScanNumberEdit mPeptidesEdit = null;
  protected MScanNumberEdit mScoreEdit = null;
  protected MScanNumberEdit mPeakEdit = null;

  protected JComboBox mRatioCombo = null;
  protected JComboBox mScoreCombo = null;
  protected JComboBox mOutlierCombo = null;
  protected JComboBox mTestCombo = null;
  protected JComboBox mAdjustCombo = null;
  protected JComboBox mNormalizationCombo = null;
  protected JComboBox mUniqueCombo = null;

  protected JCheckBox mNormalCheck = null;
  protected JCheckBox mSeparateQueriesCheck = null;

  /**
   * Free-text parameter string, shown as the stored config's toString() and parsed again by
   * getConfig as the base for the new config.
   */
  protected JTextField mParamsEdit = null;

  /**
   * The cast of mParent requires the dialog's parent to be a MascotScan, and the cast fails at
   * runtime otherwise. The controls must exist before updateIndex sets the title, so doGui runs
   * first.
   */
  public iTraqFrame(MScanDesktop desktop,MsMsProteinHit protein) {
    super(desktop,"iTRAQ",false,true,false,false,false,true);
    mExperiment = ((MascotScan) mParent).mExperiment;
    mConfig = ((MascotScan) mParent).mConfig;
    mProtein = protein;

    doGui();
    setFrameIcon(MScanGuiTools.getImageIcon("quant_itraq"));

    updateIndex();
    
    mHelpString = "itraq";
  }

  /**
   * Routes by action command. A JButton's command defaults to its label, so only the "OK" button
   * matches here. The three combos that register this listener send the default combo-box command
   * instead, so they fall through to super.actionPerformed along with Cancel.
   */
  public void actionPerformed(ActionEvent evt) {
    if (evt.getActionCommand().equals("OK")) {
      // The dialog is hidden before the glass panel is activated and the worker starts, so its
      // controls are not shown while the update runs.
      setVisible(false);

      mGlassPanel.activate(true);

      // Stores the new config on the experiment. The next line reads it back through
      // getITraqConfig, so swapping these two steps would hand the worker the old settings.
      getConfig();

      mWorker = new iTraqWorker(this,mExperiment.getSamples(),mExperiment.getITraqConfig());
      // The progress range is set to 0..100 and reset to 0 before start(), so the worker's status
      // bar begins empty for each run.
      mWorker.mStatusBar.setRange(0,100);
      mWorker.mStatusBar.setStatus("Updateing iTRAQ...",0);
      mWorker.start();
    } else super.actionPerformed(evt);
  }

  /**
   * Builds a fresh iTraqConfig and replaces the experiment's config with it; the previous object
   * is not modified.
   */
  private void getConfig() {
    iTraqConfig config = null;

    // Only fields not set below keep values from the parsed text. If the user edits the ratio, for
    // example, in the text box, the combo's selection still wins because it is written afterwards.
    config = new iTraqConfig(mParamsEdit.getText().trim()); // parse the parameters text, then overwrite with the dialog values
    // Combo selections are stored as raw list indices, so the order of the label arrays must match
    // the meaning of each index in iTraqConfig.
    config.mRatio = mRatioCombo.getSelectedIndex();
    // The (int) cast truncates any fraction toward zero, so a field value of 3.7 is stored as 3.
    config.mPeptidesMinCount = (int) mPeptidesEdit.getValue();
    config.mPeptidesUnique = mUniqueCombo.getSelectedIndex();
    config.mQueriesSeparate = mSeparateQueriesCheck.isSelected();
    config.mPeakThreshold = mPeakEdit.getValue();
    config.mNormMethod = mNormalizationCombo.getSelectedIndex();
    config.mScoreMethod = mScoreCombo.getSelectedIndex();
    config.mScoreThreshold = mScoreEdit.getValue();
    config.mTest = mTestCombo.getSelectedIndex();
    config.mPAdjust = mAdjustCombo.getSelectedIndex();
    mExperiment.setITraqConfig(config);
  }

  /**
   * Can be called again after construction; it only refreshes mGroup, mSample and the title, not
   * the settings controls.
   */
  public void updateIndex() {
    int[] index = null;
    int samplesCount = -1;
    int groupsCount = -1;

    // getSelection must return at least two entries, group at index 0 and sample at index 1, or
    // the reads below throw ArrayIndexOutOfBoundsException.
    index = mDesktop.getExperimentFrame().getSelection();
    mGroup = index[0];
    mSample = index[1];

    setTitle(SampleTools.getFrameTitle("iTRAQ: ",mExperiment,mGroup,mSample));
  }

  /**
   * Builds one vertical "Settings" column of fixed-size rows, followed by an OK/Cancel row. Every
   * control starts from the experiment's current iTraqConfig.
   */
  private void doGui() {
    JPanel frame = null;
    JPanel panel = null;
    JPanel button_panel = null;
    BoxLayout box = null;
    JLabel label = null;
    JButton button = null;

    frame = new JPanel();
    box = new BoxLayout(frame,BoxLayout.Y_AXIS);
    frame.setLayout(box);
    // Each setting row is a horizontal BoxLayout panel pinned to 260x25 by equal minimum,
    // preferred and maximum sizes, so the vertical BoxLayout cannot stretch rows when the frame
    // grows.
    frame.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Settings:"));

      panel = new JPanel();
      box = new BoxLayout(panel,BoxLayout.X_AXIS);
      panel.setLayout(box);

      // The 5-pixel rigid area is a left inset. The two checkbox rows skip it, so their boxes sit
      // flush with the panel's left edge.
      panel.add(Box.createRigidArea(new Dimension(5,20)));

        label = new JLabel("Protein ratio: ");
	// Every label is pinned to 120 pixels wide so the controls in all rows start at the same x
	// position and line up as a column.
	label.setMinimumSize(new Dimension(120,20));
	label.setPreferredSize(new Dimension(120,20));
	label.setMaximumSize(new Dimension(120,20));
	panel.add(label);

	mRatioCombo = new JComboBox(iTraqConfig.RATIO_STR);
	MScanGuiTools.forceHeavyWeight(mRatioCombo);
	// JComboBox.setSelectedIndex throws IllegalArgumentException for an index below -1 or not less
	// than the item count, so the stored mRatio must be a valid position in RATIO_STR. The same
	// holds for each combo seeded this way below.
	mRatioCombo.setSelectedIndex(mExperiment.getITraqConfig().mRatio);
	mRatioCombo.setMinimumSize(new Dimension(130,20));
	mRatioCombo.setPreferredSize(new Dimension(130,20));
	mRatioCombo.setMaximumSize(new Dimension(130,20));
	panel.add(mRatioCombo);

      panel.setMinimumSize(new Dimension(260,25));
      panel.setMaximumSize(new Dimension(260,25));
      panel.setPreferredSize(new Dimension(260,25));
      frame.add(panel);

      panel = new JPanel();
      box = new BoxLayout(panel,BoxLayout.X_AXIS);
      panel.setLayout(box);

      panel.add(Box.createRigidArea(new Dimension(5,20)));

        label = new JLabel("Min # of peptides: ");
	label.setMinimumSize(new Dimension(120,20));
	label.setPreferredSize(new Dimension(120,20));
	label.setMaximumSize(new Dimension(120,20));
	panel.add(label);


	mPeptidesEdit = new MScanNumberEdit((byte) 1,mExperiment.getITraqConfig().mPeptidesMinCount,2.0d,Double.POSITIVE_INFINITY);
	mPeptidesEdit.setMaximumSize(new Dimension(40,20));
	mPeptidesEdit.setPreferredSize(new Dimension(40,20));
	mPeptidesEdit.setMinimumSize(new Dimension(40,20));
	mPeptidesEdit.setHorizontalAlignment(JTextField.RIGHT);
	panel.add(mPeptidesEdit);

      panel.setMinimumSize(new Dimension(260,25));
      panel.setMaximumSize(new Dimension(260,25));
      panel.setPreferredSize(new Dimension(260,25));
      frame.add(panel);

      panel = new JPanel();
      box = new BoxLayout(panel,BoxLayout.X_AXIS);
      panel.setLayout(box);

      panel.add(Box.createRigidArea(new Dimension(5,20)));

        label = new JLabel("Peptide threshold: ");
	label.setMinimumSize(new Dimension(120,20));
	label.setPreferredSize(new Dimension(120,20));
	label.setMaximumSize(new Dimension(120,20));
	panel.add(label);


	// Score names come from DbEngineScoring, and the selected position is what getConfig saves as
	// mScoreMethod.
	mScoreCombo = new JComboBox(DbEngineScoring.getScoreNames());
	MScanGuiTools.forceHeavyWeight(mScoreCombo);
	mScoreCombo.setSelectedIndex(mExperiment.getITraqConfig().mScoreMethod);
	mScoreCombo.setMinimumSize(new Dimension(90,20));
	mScoreCombo.setPreferredSize(new Dimension(90,20));
	mScoreCombo.setMaximumSize(new Dimension(90,20));
	// With this listener, changing the score method fires actionPerformed, which forwards the
	// combo's default command to the superclass.
	mScoreCombo.addActionListener(this);
	panel.add(mScoreCombo);

	panel.add(Box.createRigidArea(new Dimension(5,20)));

        mScoreEdit = new MScanNumberEdit((byte) 0,mExperiment.getITraqConfig().mScoreThreshold,0.0d,Double.POSITIVE_INFINITY);
	mScoreEdit.setMaximumSize(new Dimension(35,20));
	mScoreEdit.setPreferredSize(new Dimension(35,20));
	mScoreEdit.setMinimumSize(new Dimension(35,20));
	mScoreEdit.setHorizontalAlignment(JTextField.RIGHT);
	panel.add(mScoreEdit);

      panel.setMinimumSize(new Dimension(260,25));
      panel.setMaximumSize(new Dimension(260,25));
      panel.setPreferredSize(new Dimension(260,25));
      frame.add(panel);

      panel = new JPanel();
      box = new BoxLayout(panel,BoxLayout.X_AXIS);
      panel.setLayout(box);

      panel.add(Box.createRigidArea(new Dimension(5,20)));

        label = new JLabel("Use peptides: ");
	label.setMinimumSize(new Dimension(120,20));
	label.setPreferredSize(new Dimension(120,20));
	label.setMaximumSize(new Dimension(120,20));
	panel.add(label);


        mUniqueCombo = new JComboBox(iTraqConfig.PEPTIDES_STR);
	MScanGuiTools.forceHeavyWeight(mUniqueCombo);
	mUniqueCombo.setSelectedIndex(mExperiment.getITraqConfig().mPeptidesUnique);
	mUniqueCombo.setMinimumSize(new Dimension(90,20));
	mUniqueCombo.setPreferredSize(new Dimension(90,20));
	mUniqueCombo.setMaximumSize(new Dimension(90,20));
	mUniqueCombo.addActionListener(this);
	panel.add(mUniqueCombo);

      panel.setMinimumSize(new Dimension(260,25));
      panel.setMaximumSize(new Dimension(260,25));
      panel.setPreferredSize(new Dimension(260,25));
      frame.add(panel);

      panel = new JPanel();
      box = new BoxLayout(panel,BoxLayout.X_AXIS);
      panel.setLayout(box);

      // The checkbox reflects mQueriesSeparate, and getConfig writes its state back unchanged.
      mSeparateQueriesCheck = new JCheckBox("Separate queries");
      mSeparateQueriesCheck.setMaximumSize(new Dimension(240,20));
      mSeparateQueriesCheck.setPreferredSize(new Dimension(240,20));
      mSeparateQueriesCheck.setMinimumSize(new Dimension(240,20));
      mSeparateQueriesCheck.setSelected(mExperiment.getITraqConfig().mQueriesSeparate);
      panel.add(mSeparateQueriesCheck);

      panel.setMinimumSize(new Dimension(260,25));
      panel.setMaximumSize(new Dimension(260,25));
      panel.setPreferredSize(new Dimension(260,25));
      frame.add(panel);


      panel = new JPanel();
      box = new BoxLayout(panel,BoxLayout.X_AXIS);
      panel.setLayout(box);

      panel.add(Box.createRigidArea(new Dimension(5,20)));

        label = new JLabel("Peaks threshold: ");
	label.setMinimumSize(new Dimension(120,20));
	label.setPreferredSize(new Dimension(120,20));
	label.setMaximumSize(new Dimension(120,20));
	panel.add(label);


	mPeakEdit = new MScanNumberEdit((byte) 0,mExperiment.getITraqConfig().mPeakThreshold,2.0d,Double.POSITIVE_INFINITY);
	mPeakEdit.setMaximumSize(new Dimension(40,20));
	mPeakEdit.setPreferredSize(new Dimension(40,20));
	mPeakEdit.setMinimumSize(new Dimension(40,20));
	mPeakEdit.setHorizontalAlignment(JTextField.RIGHT);
	panel.add(mPeakEdit);

      panel.setMinimumSize(new Dimension(260,25));
      panel.setMaximumSize(new Dimension(260,25));
      panel.setPreferredSize(new Dimension(260,25));
      frame.add(panel);

      panel = new JPanel();
      box = new BoxLayout(panel,BoxLayout.X_AXIS);
      panel.setLayout(box);

      panel.add(Box.createRigidArea(new Dimension(5,20)));

        label = new JLabel("Normalization: ");
	label.setMinimumSize(new Dimension(120,20));
	label.setPreferredSize(new Dimension(120,20));
	label.setMaximumSize(new Dimension(120,20));
	panel.add(label);


	mNormalizationCombo = new JComboBox(iTraqConfig.NORM_STR);
	MScanGuiTools.forceHeavyWeight(mNormalizationCombo);
	mNormalizationCombo.setSelectedIndex(mExperiment.getITraqConfig().mNormMethod);
	mNormalizationCombo.setMinimumSize(new Dimension(90,20));
	mNormalizationCombo.setPreferredSize(new Dimension(90,20));
	mNormalizationCombo.setMaximumSize(new Dimension(90,20));
	mNormalizationCombo.addActionListener(this);
	panel.add(mNormalizationCombo);

      panel.setMinimumSize(new Dimension(260,25));
      panel.setMaximumSize(new Dimension(260,25));
      panel.setPreferredSize(new Dimension(260,25));
      frame.add(panel);

      panel = new JPanel();
      box = new BoxLayout(panel,BoxLayout.X_AXIS);
      panel.setLayout(box);

      // The checkbox is created disabled and unselected.
      mNormalCheck = new JCheckBox("Test for peptide ratios normality");
      mNormalCheck.setMaximumSize(new Dimension(240,20));
      mNormalCheck.setPreferredSize(new Dimension(240,20));
      mNormalCheck.setMinimumSize(new Dimension(240,20));
      mNormalCheck.setEnabled(false);
      panel.add(mNormalCheck);

      panel.setMinimumSize(new Dimension(260,25));
      panel.setMaximumSize(new Dimension(260,25));
      panel.setPreferredSize(new Dimension(260,25));
      frame.add(panel);

      panel = new JPanel();
      box = new BoxLayout(panel,BoxLayout.X_AXIS);
      panel.setLayout(box);

      panel.add(Box.createRigidArea(new Dimension(5,20)));

        label = new JLabel("Outlier removal: ");
	label.setMinimumSize(new Dimension(120,20));
	label.setPreferredSize(new Dimension(120,20));
	label.setMaximumSize(new Dimension(120,20));
	panel.add(label);

	// The outlier combo uses a literal two-item list and is created disabled. It is not seeded
	// from the config, unlike the other combos.
	mOutlierCombo = new JComboBox(new String[] {"None","Grubbs"});
	MScanGuiTools.forceHeavyWeight(mOutlierCombo);
	mOutlierCombo.setMinimumSize(new Dimension(130,20));
	mOutlierCombo.setPreferredSize(new Dimension(130,20));
	mOutlierCombo.setMaximumSize(new Dimension(130,20));
	mOutlierCombo.setEnabled(false);
	panel.add(mOutlierCombo);

      panel.setMinimumSize(new Dimension(260,25));
      panel.setMaximumSize(new Dimension(260,25));
      panel.setPreferredSize(new Dimension(260,25));
      frame.add(panel);

      panel = new JPanel();
      box = new BoxLayout(panel,BoxLayout.X_AXIS);
      panel.setLayout(box);

      panel.add(Box.createRigidArea(new Dimension(5,20)));

        label = new JLabel("Significance test: ");
	label.setMinimumSize(new Dimension(120,20));
	label.setPreferredSize(new Dimension(120,20));
	label.setMaximumSize(new Dimension(120,20));
	panel.add(label);

	mTestCombo = new JComboBox(iTraqConfig.TEST_STR);
	MScanGuiTools.forceHeavyWeight(mTestCombo);
	mTestCombo.setMinimumSize(new Dimension(130,20));
	mTestCombo.setPreferredSize(new Dimension(130,20));
	mTestCombo.setMaximumSize(new Dimension(130,20));
	// Here the selection is set after sizing rather than before, which has no effect on the
	// result. The index must still lie within TEST_STR.
	mTestCombo.setSelectedIndex(mExperiment.getITraqConfig().mTest);
	panel.add(mTestCombo);

      panel.setMinimumSize(new Dimension(260,25));
      panel.setMaximumSize(new Dimension(260,25));
      panel.setPreferredSize(new Dimension(260,25));
      frame.add(panel);

      panel = new JPanel();
      box = new BoxLayout(panel,BoxLayout.X_AXIS);
      panel.setLayout(box);

      panel.add(Box.createRigidArea(new Dimension(5,20)));

        label = new JLabel("p-value correction: ");
	label.setMinimumSize(new Dimension(120,20));
	label.setPreferredSize(new Dimension(120,20));
	label.setMaximumSize(new Dimension(120,20));
	panel.add(label);

	mAdjustCombo = new JComboBox(iTraqConfig.PADJUST_STR);
	MScanGuiTools.forceHeavyWeight(mAdjustCombo);
	mAdjustCombo.setMinimumSize(new Dimension(130,20));
	mAdjustCombo.setPreferredSize(new Dimension(130,20));
	mAdjustCombo.setMaximumSize(new Dimension(130,20));
	mAdjustCombo.setSelectedIndex(mExperiment.getITraqConfig().mPAdjust);
	panel.add(mAdjustCombo);

      panel.setMinimumSize(new Dimension(260,25));
      panel.setMaximumSize(new Dimension(260,25));
      panel.setPreferredSize(new Dimension(260,25));
      frame.add(panel);

      panel = new JPanel();
      box = new BoxLayout(panel,BoxLayout.X_AXIS);
      panel.setLayout(box);
      panel.add(Box.createRigidArea(new Dimension(5,20)));

        // The text starts as the current config's string form. getConfig parses whatever is in the
        // box, so leaving it unedited round-trips the stored values.
        mParamsEdit = new JTextField(mExperiment.getITraqConfig().toString());
	mParamsEdit.setMaximumSize(new Dimension(250,20));
	mParamsEdit.setPreferredSize(new Dimension(250,20));
	mParamsEdit.setMinimumSize(new Dimension(250,20));
	panel.add(mParamsEdit);

      panel.setMinimumSize(new Dimension(260,25));
      panel.setMaximumSize(new Dimension(260,25));
      panel.setPreferredSize(new Dimension(260,25));
      frame.add(panel);

    button_panel = new JPanel();
    box = new BoxLayout(button_panel,BoxLayout.X_AXIS);
    button_panel.setLayout(box);

    // Glue before the buttons pushes OK and Cancel to the right edge, and the 2-pixel strut after
    // Cancel keeps it off the border.
    button_panel.add(Box.createHorizontalGlue());
    // The label doubles as the action command that actionPerformed compares against, so renaming
    // this button would stop OK from running the update.
    button = new JButton("OK");
    button.addActionListener(this);
    button_panel.add(button);
    // Registered as the default button, so the superclass can trigger OK without a click.
    mDefaultButton = button;
    button_panel.add(Box.createHorizontalStrut(10));
    button = new JButton("Cancel");
    button.addActionListener(this);
    button_panel.add(button);
    button_panel.add(Box.createHorizontalStrut(2));

    panel = new JPanel();
    box = new BoxLayout(panel,BoxLayout.Y_AXIS);
    panel.setLayout(box);

    panel.add(frame);
    panel.add(Box.createVerticalStrut(5));
    panel.add(button_panel);
    panel.add(Box.createVerticalStrut(5));

    getContentPane().add(panel);
    // setFrame is called only after the whole panel has been added to the content pane, so it
    // works on the finished component tree.
    setFrame();
  }

  public void updateLookAndFeel() {
    // Reapplies the current look and feel to every component in the dialog. The pack() that
    // follows resizes the frame to the new preferred sizes, which the new look may have changed.
    SwingUtilities.updateComponentTreeUI(this);
    pack();
  }
}
