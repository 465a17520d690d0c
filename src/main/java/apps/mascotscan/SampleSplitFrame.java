/*
 * Asks for a target group name and split options for the sample selected in the experiment tree,
 * then hands the split to SampleSplitFrameWorker. updateIndex stores the selected group index,
 * sample index and sample, and proposes "<name>_splitted" as the group name. On OK the name is
 * checked against every existing group; a duplicate shows an error and reopens the dialog.
 * Otherwise the dialog hides, the glass panel blocks input, and the worker starts. The worker
 * reads this frame's protected fields directly (experiment, indices, sample and the three
 * checkboxes) and closes the frame when it finishes.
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;

/**
 * This frame is responsible for splitting a merged sample.
 */

public final class SampleSplitFrame extends MScanInternalDialogFrame implements ActionListener {

	/* Local instance variables */

	protected Experiment mExperiment = null; // Experiment
    /**
     * Group and sample indices captured when the dialog opens; the worker uses them to remove the
     * original sample when deletion is checked.
     */
    protected int mGroup = -1;
    protected int mSample = -1;
    protected MascotScanConfig mConfig = null; // Configuration
    /**
     * The merged sample passed to the worker for splitting.
     */
    protected Sample mCurrentSample = null; // Current sample

	/* GUI components */

	protected JTextField mNameEdit = null; // Group name
	/**
	 * The worker reads these checkboxes on its own thread while the split runs.
	 */
	protected JCheckBox mDeleteCheck = null; // Delete sample after split
	protected JCheckBox mSortCheck = null; // Sort samples by name
	protected JCheckBox mCoverageCheck = null; // Update protein coverage

	/**
	 * Creates the sample split frame.
	 */

	public SampleSplitFrame(MScanDesktop desktop) {

		super(desktop, "Split sample", false, true, false, false, false, true);
        // The parent must be a MascotScan for these casts to succeed.
        mExperiment = ((MascotScan)mParent).mExperiment;
        mConfig = ((MascotScan)mParent).mConfig;

         // Generates GUI

		doGui();
		setFrameIcon(MScanGuiTools.getImageIcon("split"));

		// Reads the selected sample

		updateIndex();

		mHelpString = "sample_split";
    }
    
    /**
     * This method is called when something happens.
     */
    
    public void actionPerformed(ActionEvent evt) {
    
    	// Only "OK" starts a split; "Cancel" and other commands go to the base class.
    	if(evt.getActionCommand().equals("OK")) {

    		String groupName = null;
    		SampleSplitFrameWorker worker = null;

    		groupName = mNameEdit.getText().trim();

    		// Checks whether the group name already exists

    		if(groupExists(groupName)) {
				// The dialog is hidden and the glass panel released so the error box can take
				// input, then the frame is set up and shown again so the name can be corrected.
				setVisible(false);
				mGlassPanel.deactivate();
				JOptionPane.showInternalMessageDialog(mDesktop, "Group "+groupName+" already exists", "MScan error", JOptionPane.ERROR_MESSAGE, null);
                setFrame();
                setVisible(true);
				return;
    		}
    		else {

   				// Displays wait frame

				setVisible(false);
				// The glass panel stays active until the worker's finished step deactivates it and
				// closes this frame.
				mGlassPanel.activate(true);
    			worker = new SampleSplitFrameWorker(this, groupName);

    			// Progress runs from 0 to 100, and the worker advances it as it splits.
    			worker.mStatusBar.setRange(0, 100);
    			worker.mStatusBar.setStatus("Splitting sample...", 0);
    			worker.start();
    		}
    	}
    	else {
    		super.actionPerformed(evt);
    	}
    }

	/**
	 * Reads the selected sample and proposes the target group name.
	 */

	public void updateIndex() {

		int[] index = null;
		int samplesCount = -1;
		int groupsCount = -1;

		// The selection must point at a sample; its two indices are used without checks, so a
		// group-only selection fails here.
		index = mDesktop.getExperimentFrame().getSelection();
		mGroup = index[0];
		mSample = index[1];
		mCurrentSample = mExperiment.getGroup(index[0]).getSample(index[1]);

		// Update the different values

		mNameEdit.setText(mCurrentSample.getName()+"_splitted");
	}

	/**
	 * Checks whether the given group exists.
	 */

	private boolean groupExists(String groupName) {

		boolean exists = false;
		SamplesGroup currentGroup = null;

		// Each group name is compared with equals, which is exact and case-sensitive: "A_splitted"
		// does not match an existing "a_splitted".
		for(int i=0; i<mExperiment.getGroupsCount(); i++) {

			currentGroup = mExperiment.getGroup(i);
			// The assignment keeps the last comparison, so the loop exits with true on the first
			// match and with false after checking every group.
			if(exists = currentGroup.getName().equals(groupName)) {
				break;
			}
		}
		return exists;
	}

	/**
	 * Creates the user interface.
	 */

	private void doGui() { 

		JPanel panel = new JPanel();
		BoxLayout box = new BoxLayout(panel, BoxLayout.Y_AXIS);
		panel.setLayout(box);
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Settings:"));

		JPanel subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);
        subpanel.add(Box.createRigidArea(new Dimension(5,20)));
        JLabel label = new JLabel("Target group:");
		label.setMinimumSize(new Dimension(90,20));
		label.setPreferredSize(new Dimension(90,20));
		label.setMaximumSize(new Dimension(90,20));
		subpanel.add(label);
		mNameEdit = new JTextField();
		// Every row is fixed at 260 by 25 pixels with fixed-size children, so the BoxLayout panels
		// do not stretch.
		mNameEdit.setCaretPosition(0);
		mNameEdit.setMaximumSize(new Dimension(160,20));
		mNameEdit.setPreferredSize(new Dimension(160,20));
		mNameEdit.setMinimumSize(new Dimension(160,20));
		subpanel.add(mNameEdit);
		subpanel.setMinimumSize(new Dimension(260,25));
		subpanel.setMaximumSize(new Dimension(260,25));
		subpanel.setPreferredSize(new Dimension(260,25));
		panel.add(subpanel);
        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);
		mSortCheck = new JCheckBox("Sort samples by name");
		// Sorting is on by default; deleting the original is off until the user checks it.
		mSortCheck.setSelected(true);
		mSortCheck.setMaximumSize(new Dimension(240,20));
		mSortCheck.setPreferredSize(new Dimension(240,20));
		mSortCheck.setMinimumSize(new Dimension(240,20));
		subpanel.add(mSortCheck);
		subpanel.setMinimumSize(new Dimension(260,25));
		subpanel.setMaximumSize(new Dimension(260,25));
		subpanel.setPreferredSize(new Dimension(260,25));
	   	panel.add(subpanel);
        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);
		mDeleteCheck = new JCheckBox("Delete sample after split");
		mDeleteCheck.setMaximumSize(new Dimension(240,20));
		mDeleteCheck.setPreferredSize(new Dimension(240,20));
		mDeleteCheck.setMinimumSize(new Dimension(240,20));
		subpanel.add(mDeleteCheck);
		subpanel.setMinimumSize(new Dimension(260,25));
		subpanel.setMaximumSize(new Dimension(260,25));
		subpanel.setPreferredSize(new Dimension(260,25));
	   	panel.add(subpanel);
        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);
		mCoverageCheck = new JCheckBox("Update proteins coverage");
		// The coverage option is enabled and preselected only when the experiment has protein
		// info, so without it coverage is never updated.
		mCoverageCheck.setEnabled(mExperiment.hasProteinsInfo());
		mCoverageCheck.setSelected(mCoverageCheck.isEnabled());
		mCoverageCheck.setMaximumSize(new Dimension(250,20));
		mCoverageCheck.setPreferredSize(new Dimension(250,20));
		mCoverageCheck.setMinimumSize(new Dimension(250,20));
		subpanel.add(mCoverageCheck);
		subpanel.setMinimumSize(new Dimension(260,25));
		subpanel.setMaximumSize(new Dimension(260,25));
		subpanel.setPreferredSize(new Dimension(260,25));
	   	panel.add(subpanel);

		JPanel commandPanel = new JPanel();

		box = new BoxLayout(commandPanel, BoxLayout.X_AXIS);
		commandPanel.setLayout(box);
		commandPanel.add(Box.createHorizontalGlue());

		// The OK label doubles as the action command tested in actionPerformed, and the button is
		// the frame's default button.
		JButton button = new JButton("OK");
		button.addActionListener(this);
		commandPanel.add(button);
		mDefaultButton = button;

		commandPanel.add(Box.createHorizontalStrut(10));
		// The Cancel button is handled by the base class's actionPerformed.
		button = new JButton("Cancel");
		button.addActionListener(this);
		commandPanel.add(button);
		commandPanel.add(Box.createHorizontalStrut(2));

		// Create main panel

		JPanel mainPanel = new JPanel();
		box = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
		mainPanel.setLayout(box);
		mainPanel.add(panel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(commandPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		getContentPane().add(mainPanel);

		// Set frame size and display it

		setFrame();
    }

	/**
	 * Updates the look and feel of this frame.
	 */

	public void updateLookAndFeel() {
		
		// The component tree is restyled first and then repacked, because new look-and-feel sizes
		// can change the layout.
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}
}
