/*
 * Dialog that exports the MS/MS queries of the samples selected in the experiment frame. The
 * constructor reads that selection through updateIndex before building the controls, because doGui
 * needs the sample count. On Save, getConfig copies the chosen format, the merge flag and the
 * sorted numbers of the selected queries into the shared config. A file chooser then picks the
 * target, and a QueriesFileWriterWorker is started with the dialog hidden. Every other action is
 * passed to the base dialog class.
 */
package apps.mascotscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ixvevo.io.MScanSpreadsheetFileWriter;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.ms.msms.io.QueriesFileWriterWorker;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

public class QueriesExportFrame extends MScanInternalDialogFrame implements ActionListener {

	// - Protected instance attributes --------------------------------------------------------------------------------

	protected Experiment							mExperiment = null;
	protected MascotScanConfig						mConfig = null;
	protected Sample[]								mSamples = null;
	
    protected JComboBox<String>						mFormatCombo = null;
	protected JCheckBox								mMergeCheck = null;
	
	// - Public class constructors ------------------------------------------------------------------------------------

	public QueriesExportFrame(MScanDesktop desktop) {
		
		super(desktop, "Export queries list", false, true, false, false, false, true);
		mExperiment = ((MascotScan)mParent).mExperiment;
		mConfig = ((MascotScan)mParent).mConfig;
		// Must run before doGui, which reads mSamples.length to enable the merge check box.
		updateIndex();
        doGui();
        setFrameIcon(MScanGuiTools.getImageIcon("export"));
  		mHelpString = "psm_export_list";
	}

	// - Public instance methods --------------------------------------------------------------------------------------

	public void actionPerformed(ActionEvent evt) {
		
		if (evt.getActionCommand().equals("Save")) {
			
			QueriesFileWriterWorker							worker = null;
			MScanJFileChooser								fileChooser = null;
	        File											file = null;
	        
	        // Called before the chooser is built, because both the chooser mode and its filters
	        // depend on the freshly read format and merge flag.
	        getConfig();
			fileChooser = new MScanJFileChooser(mConfig.mTxtDir, true);
	        fileChooser.setAcceptAllFileFilterUsed(false);
	        // Several samples exported without merging ask for a target directory instead of a
	        // single file, and append is turned off.
	        if (mSamples.length > 1 && !mConfig.mQueriesWriterConfig.mMerged) {
	        	
	            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	            fileChooser.setAppendOption(false);
	            if (fileChooser.showDialog(this, "Select directory") == JFileChooser.APPROVE_OPTION) {
	            	
	            	file = fileChooser.getSelectedFile();
					mConfig.mTxtDir = file.getPath();
	            }
	        } else {
				// The case follows the index of the format combo. Case 0 offers the spreadsheet
				// formats, and the actual table format is taken from the extension the user picks.
				// Cases 1 and 3 leave the append option at the chooser's setting, and any other
				// index sets no filter.
				switch (mConfig.mQueriesWriterConfig.mFormat) {
				
					case 0:
						fileChooser.setFileFilters(MScanSpreadsheetFileWriter.getFileFormats(true));
						fileChooser.setAppendOption(false);
						break;
		    		case 1:
						fileChooser.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));
						break;
					case 2:
						fileChooser.setFileFilter(new MScanJFileFilter(".itraq", "iTRAQ file (*.itraq)", true));
						fileChooser.setAppendOption(false);
						break;
					case 3:
						fileChooser.setFileFilter(new MScanJFileFilter(".mgf", "MGF file (*.mgf)", true));
						break;
				}
				if (fileChooser.showSaveDialog(mDesktop) == JFileChooser.APPROVE_OPTION) {
					
					file = fileChooser.getSelectedFileWithExt();
					if (mConfig.mQueriesWriterConfig.mFormat == 0) {
						
						String[] ext = fileChooser.getFileFormatExtension();
						mConfig.mQueriesWriterConfig.mTableFormat = MScanSpreadsheetFileWriter.getFileFormat(ext[0]);
					}
					mConfig.mQueriesWriterConfig.mAppend = fileChooser.getAppend();
					// The parent directory is stored so the next export opens in the same place.
					mConfig.mTxtDir = fileChooser.getSelectedFileWithExt().getParent();
				}
	        }
	        // file stays null when either dialog was cancelled; the export dialog then stays open
	        // and nothing is written.
	        if (file != null) {
	        	
	    		worker = new QueriesFileWriterWorker(mParent, mSamples, file, mConfig.mQueriesWriterConfig);
	    		worker.mGlassPanel.activate(true);
	    		worker.mStatusBar.setRange(0, 100);
				worker.mStatusBar.setStatus("Writing queries...", 0);
				// The dialog is hidden rather than closed and handed to the worker before the
				// worker starts.
				setVisible(false);
	    		worker.setDialogFrame(this);
	    		worker.start();
	        }
		} else {
			
			super.actionPerformed(evt);
		}
	}

	/**
	 * The merge flag counts only while the check box is enabled, meaning more than one sample is
	 * selected. mQueriesList stays null when getSelectedQueries returns null. Otherwise it holds
	 * the query numbers in ascending order; a selection of 12, 3 and 7 becomes [3, 7, 12].
	 */
	private void getConfig() {

		Vector<MsMsQuery>							queriesList = null;
		
		mConfig.mQueriesWriterConfig.mFormat = mFormatCombo.getSelectedIndex();
		mConfig.mQueriesWriterConfig.mMerged = (mMergeCheck.isEnabled() ? mMergeCheck.isSelected() : false);
		mConfig.mQueriesWriterConfig.mQueriesList = null;
		if ((queriesList = ((MascotScan)mParent).getSelectedQueries()) != null) {
			
			mConfig.mQueriesWriterConfig.mQueriesList = new int[queriesList.size()];
			for (int i = 0; i < queriesList.size(); i++) {
				
				mConfig.mQueriesWriterConfig.mQueriesList[i] = queriesList.get(i).getNr();
			}
			Arrays.sort(mConfig.mQueriesWriterConfig.mQueriesList);
		}
	}

	/**
	 * Public so that the sample set and title can be refreshed from the current experiment-frame
	 * selection; the first two selection values are passed on to build the title.
	 */
	public void updateIndex() {
		
		int[]										index = null;

		index = mDesktop.getExperimentFrame().getSelection();
		mSamples = mExperiment.getSamples(index);
        setTitle(SampleTools.getFrameTitle("Export queries list: ", mExperiment, index[0], index[1]));
	}

    private void doGui() {
    	
        JPanel										outputPanel = null;
        JLabel										label = null;
        JPanel										subpanel = null;
        JButton										okButton = null;
        JButton										button = null;
        JPanel										commandPanel = null;
        JPanel										mainPanel = null;

        outputPanel = MScanGuiTools.createBoxLayoutYPanel("File format:");
        subpanel = MScanGuiTools.createBoxLayoutXPanel(290, 25);
        outputPanel.add(subpanel);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        subpanel.add(label = new JLabel("Select format:"));
        MScanGuiTools.setSize(label, 100, 20);
        mFormatCombo = new JComboBox<String>(QueriesFileWriterConfig.FORMAT_NO_MGF_STR);
        MScanGuiTools.forceHeavyWeight(mFormatCombo);
        MScanGuiTools.setSize(mFormatCombo, 180, 20);
        // The combo fires its own action event, which is not "Save" and therefore goes to the base
        // class; only the selected index is read later, by getConfig.
        mFormatCombo.setSelectedIndex(mConfig.mQueriesWriterConfig.mFormat);
        mFormatCombo.addActionListener(this);
        subpanel.add(mFormatCombo);
        subpanel = MScanGuiTools.createBoxLayoutXPanel(290, 25);
        outputPanel.add(subpanel);
        subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
        subpanel.add(mMergeCheck = new JCheckBox("Merge lists"));
        MScanGuiTools.setSize(mMergeCheck, 220, 20);
        // Merging is only offered for more than one sample, and the saved merge choice is restored
        // only when the box is enabled.
        mMergeCheck.setEnabled(mSamples.length > 1);
        mMergeCheck.setSelected(mMergeCheck.isEnabled() && mConfig.mQueriesWriterConfig.mMerged);
        commandPanel = MScanGuiTools.createBoxLayoutXPanel();
        commandPanel.add(Box.createHorizontalGlue());
        commandPanel.add(okButton = new JButton("Save"));
        okButton.addActionListener(this);
        commandPanel.add(Box.createRigidArea(new Dimension(10, 20)));
        // Makes Save the button triggered as the dialog's default.
        mDefaultButton = okButton;
        commandPanel.add(button = new JButton("Cancel"));
        button.addActionListener(this);
        commandPanel.add(Box.createRigidArea(new Dimension(5, 20)));
        mainPanel = MScanGuiTools.createBoxLayoutYPanel();
        getContentPane().add(mainPanel);
        mainPanel.add(outputPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(commandPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        setFrame();
    }

	/**
	 * Re-applies the current look and feel to every child component and repacks, since the new
	 * component sizes can differ.
	 */
	public void updateLookAndFeel() {
		
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}
}
