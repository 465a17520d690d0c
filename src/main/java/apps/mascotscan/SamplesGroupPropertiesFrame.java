/*
 * Shows a dialog that edits an existing samples group or creates a new one, optionally loading it
 * from a directory of MS/MS files. The constructor takes the experiment and config from the parent
 * application, builds the widgets in doGui, then calls updateIndex. updateIndex closes the dialog
 * if the group is gone, or otherwise fills the widgets from mCurrentGroup. actionPerformed routes
 * every button and combo event. Its pH handlers write per-sample pH ranges straight into the
 * current group's samples. On OK or Create, getGroupProperties copies the widget values back into
 * a group before the experiment is marked modified and the dialog closes.
 */
package apps.mascotscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.ief.IEFTools;
import ixvevo.ms.ief.io.IPGFileReader;
import ixvevo.ms.msms.io.MsMsFile;
import ixvevo.ms.msms.io.MsMsFileFormat;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

public final class SamplesGroupPropertiesFrame extends MScanInternalDialogFrame
	implements ActionListener
{
	private Experiment mExperiment;
	private MascotScanConfig mConfig;
	/**
	 * When true, the dialog shows the Files tab and a Create button instead of OK, and updateIndex
	 * skips its check that the group exists.
	 */
	private boolean mCreateMode;
	private SamplesGroup mCurrentGroup;
	private JTextField mNameEdit;
	private JTextField mDirectoryEdit;
	private JButton mDirectoryButton;
	private JComboBox mFileFormatCombo;
	private JComboBox mCreateModeCombo;
	private MScanNumberEdit mRtMinEdit;
	private MScanNumberEdit mRtMaxEdit;
	private JButton mSetRtButton;
	private MScanNumberEdit mPhMinEdit;
	private MScanNumberEdit mPhMaxEdit;
	private JComboBox mSetPhCombo;
	private JButton mSetPhButton;
	private JTextArea mDescriptionTextArea;

	public SamplesGroupPropertiesFrame(MScanDesktop desktop, SamplesGroup group, boolean createMode)
	{
		super(desktop, "Group properties: ", false, true, false, false, false, false);
		mExperiment = null;
		mConfig = null;
		mCurrentGroup = null;
		mCreateMode = false;
		mNameEdit = null;
		mDirectoryEdit = null;
		mDirectoryButton = null;
		mFileFormatCombo = null;
		mCreateModeCombo = null;
		mRtMinEdit = null;
		mRtMaxEdit = null;
		mSetRtButton = null;
		mSetPhCombo = null;
		mSetPhButton = null;
		mPhMinEdit = null;
		mPhMaxEdit = null;
		mDescriptionTextArea = null;
		mExperiment = ((MascotScan)mParent).mExperiment;
		mConfig = ((MascotScan)mParent).mConfig;
		mCurrentGroup = group;
		mCreateMode = createMode;
		doGui();
		updateIndex();
		mHelpString = "group_info";
	}
	public void actionPerformed(ActionEvent evt)
	{
		// The action command is the button label chosen in doGui: "Create" in create mode, "OK"
		// otherwise.
		if (evt.getActionCommand().equals("OK"))
		{
			// The tree node is renamed first, and the group's properties are copied only if that
			// succeeds. A refused rename instead restores the old name in the edit box and keeps
			// the dialog open.
			if (mDesktop.getExperimentFrame().renameNode(
					new int[] {mExperiment.getGroupIndex(mCurrentGroup), -1}, mNameEdit.getText().trim()))
			{
				getGroupProperties(mCurrentGroup);
				mExperiment.setModified(true);
				((MascotScan)mParent).selectExperiment();
				close();
			}
			else
				mNameEdit.setText(mCurrentGroup.getName());
		}
		else if (evt.getActionCommand().equals("Create"))
		{
			SamplesGroup newGroup = null;
			String groupDir ;
			ArrayList<MsMsFileFormat> fileFormats;
			// A name that already belongs to a group in the experiment is rejected, and the name
			// edit is reset to the current group's name.
			if (mExperiment.getGroup(mNameEdit.getText().trim()) == null)
			{
				groupDir = mDirectoryEdit.getText().trim();
				if (groupDir.length() != 0)
				{
					try
					{
						// A selected entry starting with "All" loads every file format for the
						// experiment's database engine. Any other entry loads only the named
						// format.
						if (((String)mFileFormatCombo.getSelectedItem()).startsWith("All"))
							fileFormats = MsMsFile.getFileFormats(mExperiment.getDbEngine(), 1, 0);
						else
						{
							fileFormats = new ArrayList<MsMsFileFormat>(1);
							fileFormats.add(MsMsFile.getFileFormat(
								(String)mFileFormatCombo.getSelectedItem()));
						}
						newGroup = SamplesGroup.createFromDir(mNameEdit.getText().trim(), 
							new File(groupDir), fileFormats);
					}
					catch (MScanException mse)
					{
						// On a load failure, newGroup is set to null, so nothing is added and the
						// dialog stays open.
						JOptionPane.showInternalMessageDialog(this,
							mse.toString(),
							mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
						newGroup = null;
					}
				}
				else
					newGroup = mCurrentGroup;
				if (newGroup != null)
				{
					getGroupProperties(newGroup);
					mExperiment.addGroup(newGroup);
					// The group node is added with index pair {-1, -1}. Each sample node is then
					// placed under group index getGroupsCount() - 1, read after addGroup.
					mDesktop.getExperimentFrame().addNode(newGroup.getName(), new int[] {-1, -1});
					for (int i = 0; i < newGroup.getSamplesCount(); i++)
						mDesktop.getExperimentFrame().addNode(
							newGroup.getSample(i).getName(), new int[] {mExperiment.getGroupsCount() - 1, -1});
					mDesktop.updateIndex();
					mExperiment.setModified(true);
					((MascotScan)mParent).selectExperiment();
					close();
				}
			}
			else
			{
				JOptionPane.showInternalMessageDialog(this,
					"Group \"" + mNameEdit.getText().trim() +
						"\" already exists in the experiemnt.",
					mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
				mNameEdit.setText(mCurrentGroup.getName());
			}
		}
		else if (evt.getSource() == mDirectoryButton)
		{
			MScanJFileChooser fileChooser = null;
			fileChooser = new MScanJFileChooser(mConfig.mDatDir);
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (fileChooser.showDialog(this, "Select directory") == JFileChooser.APPROVE_OPTION)
			{
				mDirectoryEdit.setText(fileChooser.getSelectedFile().getPath());
				mDirectoryEdit.setCaretPosition(0);
				// The chosen directory's name is also proposed as the group name.
				mNameEdit.setText(MScanSystemTools.getFileName(fileChooser.getSelectedFile().getPath(), true));
			}
		}
		else if (evt.getSource() == mSetRtButton)
			setRtRanges();
		else if (evt.getSource() == mSetPhButton)
		{
			double phMin = 0;
			double phMax = 0;
			phMin = mPhMinEdit.getValue();
			phMax = mPhMaxEdit.getValue();
			switch (mSetPhCombo.getSelectedIndex())
			{
				// Each preset gradient applies its own pH table. Index 2 falls through to the
				// linear split, using the 3.5 to 4.5 values the combo handler placed in the edits.
				case 0:
					setNonlinearPh(IEFTools.GRADIENT_DEF_NLIN_3_10);
					break;
				case 1:
					setNonlinearPh(IEFTools.GRADIENT_DEF_NLIN_3_11);
					break;
				case 2:
					;
				case 3:
					setLinearPh(phMin, phMax);
					break;
				case 4:
					setConstantPh(phMin, phMax);
					break;
				case 5:
					setFilePh();
					break;
				// Clearing the group range with null and reading it back shows in the edits
				// whatever range the group then reports.
				case 6:
					mCurrentGroup.setPhRange(null);
					mPhMinEdit.setValue(mCurrentGroup.getPhRange(0));
					mPhMaxEdit.setValue(mCurrentGroup.getPhRange(1));
					break;
				default:
					break;
			}
		}
		else if (evt.getSource() == mSetPhCombo)
		{
			double phMin = 0;
			double phMax = 0;
			boolean enabled = false;
			// Picking a gradient loads its preset range into the pH edits. Only indices 3 and 4
			// make the edits editable, since only the linear and constant splits read user-typed
			// values. For example, index 0 shows 3 to 10, read-only.
			switch (mSetPhCombo.getSelectedIndex())
			{
				case 0:
					phMin = 3;
					phMax = 10;
					break;
				case 1:
					phMin = 3;
					phMax = 11;
					break;
				case 2:
					phMin = 3.5;
					phMax = 4.5;
					break;
				case 3:
					;
				case 4:
					phMin = 0;
					phMax = 14;
					enabled = true;
					break;
				case 5:
					;
				case 6:
					phMin = 0;
					phMax = 14;
					break;
				default:
					break;
			}
			mPhMinEdit.setValue(phMin);
			mPhMinEdit.setEditable(enabled);
			mPhMaxEdit.setValue(phMax);
			mPhMaxEdit.setEditable(enabled);
		}
		else
			super.actionPerformed(evt);
	}
	public void setGroupInfo()
	{
		setTitle("Group properties: " + mCurrentGroup.getName());
		if (mCurrentGroup.getName() != null)
			mNameEdit.setText(mCurrentGroup.getName());
		mNameEdit.setCaretPosition(0);
		mPhMinEdit.setValue(mCurrentGroup.getPhRange(0));
		mPhMaxEdit.setValue(mCurrentGroup.getPhRange(1));
		// The listener is removed while the stored gradient is selected; otherwise the combo
		// handler would run and replace the group's saved pH range in the edits with the preset
		// values.
		mSetPhCombo.removeActionListener(this);
		mSetPhCombo.setSelectedIndex(mCurrentGroup.getPhGradient());
		mSetPhCombo.addActionListener(this);
		if (mCurrentGroup.getDescription() != null)
			mDescriptionTextArea.setText(mCurrentGroup.getDescription());
	}
	/**
	 * Gives every sample the same full range, with no division.
	 */
	private void setConstantPh(double phMin, double phMax)
	{
		for (int j = 0; j < mCurrentGroup.getSamplesCount(); j++)
		{
			mCurrentGroup.getSample(j).setPhRange(0, phMin);
			mCurrentGroup.getSample(j).setPhRange(1, phMax);
		}
	}
	private void setLinearPh(double phMin, double phMax)
	{
		double phStep = 0;
		// The range is split into one equal step per sample, each sample ending where the next
		// begins. For 3 to 10 over 4 samples, the step is 1.75, giving 3–4.75, 4.75–6.5, 6.5–8.25
		// and 8.25–10, each rounded to 4 decimals. With zero samples the loop does not run, so the
		// division result is never used.
		phStep = (phMax - phMin) / mCurrentGroup.getSamplesCount();
		for (int j = 0; j < mCurrentGroup.getSamplesCount(); j++)
		{
			mCurrentGroup.getSample(j).setPhRange(0,
				MathFun.toPrecision(phMin + (j * phStep), 4));
			mCurrentGroup.getSample(j).setPhRange(1,
				MathFun.toPrecision(phMin + ((j + 1) * phStep), 4));
		}
	}
	/**
	 * The strip is walked by relative position from 0 to 1, and each bound is read from the strip
	 * table, so equal-length segments can get unequal pH widths. For 4 samples the positions are
	 * 0, 0.25, 0.5, 0.75 and 1. Clamping with Math.min keeps accumulated rounding from passing 1.
	 */
	private void setNonlinearPh(double[][] strip)
	{
		double pos = 0;
		double posStep = 0;
		// samples split the strip into equal-length segments
		posStep = ((double)1) / mCurrentGroup.getSamplesCount();
		for (int j = 0; j < mCurrentGroup.getSamplesCount(); j++)
		{
			mCurrentGroup.getSample(j).setPhRange(0,
				MathFun.toPrecision(IEFTools.getStripPH(strip, pos), 4));
			mCurrentGroup.getSample(j).setPhRange(1,
				MathFun.toPrecision(
					IEFTools.getStripPH(strip, Math.min(pos + posStep, 1)), 4));
			pos = Math.min(pos + posStep, 1);
		}
	}
	private void setFilePh()
	{
		MScanJFileChooser fileChooser = null;
		HashMap<String, double[]> ipgHash = null;
		IPGFileReader reader = null;
		double[] phRange = null;
		boolean error = false;
		fileChooser = new MScanJFileChooser(mConfig.mTxtDir);
		fileChooser.setFileFilter(new MScanJFileFilter(".ipg", "IPG strip file(*.ipg)", true));
		if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			try
			{
				reader = new IPGFileReader(fileChooser.getSelectedFile().getPath());
				ipgHash = reader.readFile();
				for (int j = 0; j < mCurrentGroup.getSamplesCount(); j++)
				{
					// Ranges are looked up by exact sample name in the map read from the file.
					// Samples missing from the file keep their old range and trigger the warning
					// below.
					if ((phRange = ipgHash.get(mCurrentGroup.getSample(j).getName())) != null)
					{
						mCurrentGroup.getSample(j).setPhRange(0, MathFun.toPrecision(phRange[0], 4));
						mCurrentGroup.getSample(j).setPhRange(1, MathFun.toPrecision(phRange[1], 4));
					}
					else
						error = true;
				}
				// The group range is cleared, then read back so that the edits show it.
				mCurrentGroup.setPhRange(null);
				mPhMinEdit.setValue(mCurrentGroup.getPhRange(0));
				mPhMaxEdit.setValue(mCurrentGroup.getPhRange(1));
				if (error)
					JOptionPane.showInternalMessageDialog(mDesktop,
						"pH ranges were not set for all samples.", 
						"MascotScan warning", JOptionPane.WARNING_MESSAGE);
				// The directory is remembered as the next starting folder only after a successful
				// read.
				mConfig.mTxtDir = fileChooser.getSelectedFile().getParent();
			}
			catch (MScanException mte)
			{
				JOptionPane.showInternalMessageDialog(mDesktop,
					mte.toString(), "MScan error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	/**
	 * Copies the two RT edit values into every sample of the current group, replacing each
	 * sample's own range.
	 */
	public void setRtRanges()
	{
		for (int j = 0; j < mCurrentGroup.getSamplesCount(); j++)
		{
			mCurrentGroup.getSample(j).setRtRange(0, mRtMinEdit.getValue());
			mCurrentGroup.getSample(j).setRtRange(1, mRtMaxEdit.getValue());
		}
	}
	private void getGroupProperties(SamplesGroup group)
	{
		group.setName(mNameEdit.getText().trim());
		// The two edits are ordered before storing, and both bounds are capped at 14. For example,
		// min 11 and max 3 are stored as 3 and 11.
		group.setPhRange(0,
			Math.min(Math.min(mPhMinEdit.getValue(), mPhMaxEdit.getValue()), 14));
		group.setPhRange(1,
			Math.min(Math.max(mPhMinEdit.getValue(), mPhMaxEdit.getValue()), 14));
		// The combo index is stored as the gradient, and setGroupInfo restores it with
		// setSelectedIndex.
		group.setPhGradient(mSetPhCombo.getSelectedIndex());
		group.setDescription(mDescriptionTextArea.getText().trim());
	}
	public void updateIndex()
	{
		int index = -1;
		// Outside create mode, a null group, or one the experiment no longer indexes, closes the
		// dialog instead of showing stale data.
		if (!mCreateMode && (mCurrentGroup == null || (index = mExperiment.getGroupIndex(mCurrentGroup)) == -1))
		{
			closeDialog();
			return;
		}
		setGroupInfo();
		mDesktop.refershWindowMenu();
	}
	/**
	 * Refills the format combo for the given engine. The last flag passed to getFileFormatNames is
	 * false only for engines 4 and -1. A null result leaves the combo empty.
	 */
	private void setFileFormats(int dbEngine)
	{
		String[] formatNames = null;
		mFileFormatCombo.removeAllItems();
		if ((formatNames = MsMsFile.getFileFormatNames(
				dbEngine, 1, 0,
					!(dbEngine == 4 || dbEngine == -1))) == null)
			return;
		for (int i = 0; i < formatNames.length; i++)
			mFileFormatCombo.addItem(formatNames[i]);
	}
	private void doGui()
	{
		JPanel panel = null;
		JPanel subpanel = null;
		JLabel label = null;
		JPanel infoPanel	= MScanGuiTools.createBoxLayoutYPanel("Group info:");
		infoPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(560, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Name:"), 90, 20);
		subpanel.add(label);
		mNameEdit = new JTextField();
		MScanGuiTools.setSize(mNameEdit, 460, 20);
		subpanel.add(mNameEdit);
		JPanel filesPanel	= MScanGuiTools.createBoxLayoutYPanel();
		panel	= MScanGuiTools.createBoxLayoutYPanel("Group files:");
		filesPanel.add(panel);
		panel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(560, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Directory:"), 90, 20);
		subpanel.add(label);
		mDirectoryEdit = new JTextField();
			MScanGuiTools.setSize(mDirectoryEdit, 431, 20);
		subpanel.add(mDirectoryEdit);
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		mDirectoryButton = MScanGuiTools.createButton("open", "Get",
			null, null, null, false, false, this);
		subpanel.add(mDirectoryButton);
		panel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(560, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("File format:"), 90, 20);
		subpanel.add(label);
		mFileFormatCombo = new JComboBox();
		MScanGuiTools.setSize(mFileFormatCombo, 160, 20);
		subpanel.add(mFileFormatCombo);
		setFileFormats(mExperiment.getDbEngine());
		JPanel rangesPanel	= MScanGuiTools.createBoxLayoutYPanel();
		panel	= MScanGuiTools.createBoxLayoutYPanel("Ranges:");
		rangesPanel.add(panel);
		panel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(560, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("RT range:"), 90, 20);
		subpanel.add(label);
		// RT bounds accept any value from 0 upward. The pH edits that follow are limited to 0–14
		// with 4 decimals, and start read-only until a gradient allowing typed values is picked.
		mRtMinEdit = new MScanNumberEdit((byte)0, 0, 0, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mRtMinEdit, 50, 20);
		subpanel.add(mRtMinEdit);
		MScanGuiTools.setSize(label = new JLabel("-"), 20, 20);
		label.setHorizontalAlignment(JLabel.CENTER);
		subpanel.add(label);
		mRtMaxEdit = new MScanNumberEdit((byte)0, 0, 0, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mRtMaxEdit, 50, 20);
		subpanel.add(mRtMaxEdit);
		subpanel.add(Box.createHorizontalGlue());
		mSetRtButton = new JButton("Set sample ranges");
		MScanGuiTools.setSize(mSetRtButton, 150, 20);
		mSetRtButton.addActionListener(this);
		subpanel.add(mSetRtButton);
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		panel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(560, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("pH range:"), 90, 20);
		subpanel.add(label);
		mPhMinEdit = new MScanNumberEdit((byte)0, 0, 0, 14);
		mPhMinEdit.setPrecision(4);
		mPhMinEdit.setEditable(false);
		MScanGuiTools.setSize(mPhMinEdit, 50, 20);
		subpanel.add(mPhMinEdit);
		label = new JLabel("-");
		label.setHorizontalAlignment(JLabel.CENTER);
		MScanGuiTools.setSize(label, 20, 20);
		subpanel.add(label);
		mPhMaxEdit = new MScanNumberEdit((byte)0, 14, 0, 14);
		mPhMaxEdit.setPrecision(4);
		mPhMaxEdit.setEditable(false);
		MScanGuiTools.setSize(mPhMaxEdit, 50, 20);
		subpanel.add(mPhMaxEdit);
		subpanel.add(Box.createRigidArea(new Dimension(10, 20)));
		mSetPhCombo = new JComboBox(IEFTools.GRADIENT_STR);
		mSetPhCombo.addActionListener(this);
		MScanGuiTools.setSize(mSetPhCombo, 140, 20);
		subpanel.add(mSetPhCombo);
		subpanel.add(Box.createHorizontalGlue());
		mSetPhButton = new JButton("Set sample ranges");
		MScanGuiTools.setSize(mSetPhButton, 150, 20);
		mSetPhButton.addActionListener(this);
		subpanel.add(mSetPhButton);
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		JPanel descriptionPanel = MScanGuiTools.createBoxLayoutYPanel("Group description:");
		mDescriptionTextArea = new JTextArea();
		JScrollPane descriptionScroll = new JScrollPane(mDescriptionTextArea);
		descriptionScroll.setPreferredSize(new Dimension(550, 80));
		descriptionPanel.add(descriptionScroll);
		JTabbedPane tabPanel = new JTabbedPane();
		// The Files tab, and with it the directory and format fields read by Create, exists only
		// in create mode.
		if (mCreateMode)
			tabPanel.addTab("Files", filesPanel);
		tabPanel.addTab("LC & IEF", rangesPanel);
		tabPanel.addTab("Description", descriptionPanel);
		JPanel commandPanel = MScanGuiTools.createButtonsPanel(
			mDefaultButton = new JButton(mCreateMode ? "Create" : "OK"),
			new JButton("Close"), this);
		JPanel mainPanel	= MScanGuiTools.createBoxLayoutYPanel();
		mainPanel.add(infoPanel);
		mainPanel.add(tabPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(commandPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		getContentPane().add(mainPanel);
		setFrameIcon(MScanGuiTools.getImageIcon("group_prefs"));
		setFrame();
	}
	/**
	 * Reapplies the current look and feel to the whole component tree, then packs the frame to fit
	 * the new component sizes.
	 */
	public void updateLookAndFeel()
	{
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}
}
