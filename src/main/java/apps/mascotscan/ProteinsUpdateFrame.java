/*
 * A dialog with four check boxes choosing which protein attributes to refresh: names, gene
 * symbols, coverage and masses, with coverage checked by default. Pressing Update with at least
 * one box checked hides the dialog, activates the glass panel and starts a
 * ProteinsUpdateFrameWorker that is given this dialog and the four flags; with no box checked the
 * press does nothing and the dialog stays open. Cancel and any other command go to the superclass
 * handler. updateIndex stores the experiment frame selection in mGroup and mSample and is called
 * once from the constructor.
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
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ixvevo.ms.exp.Experiment;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;

/**
 * Both the Update and Cancel buttons register this frame as their listener in doGui.
 */
public final class ProteinsUpdateFrame extends MScanInternalDialogFrame implements ActionListener
{
	protected Experiment mExperiment = null;
	protected int mGroup = -1;
	protected int mSample = -1;
	protected MascotScanConfig mConfig = null;

	protected JCheckBox mNameCheck = null;
	protected JCheckBox mCoverageCheck = null;
	protected JCheckBox mMassCheck = null;
	protected JCheckBox mGeneCheck = null;
	
	
	
	
	public ProteinsUpdateFrame(MScanDesktop desktop)
	{
		super(desktop,"Update proteins",false, true, false, false, false, true);
		
		// mParent is cast to MascotScan, so this dialog can only be built under that application.
		mExperiment = ((MascotScan)mParent).mExperiment;
		mConfig = ((MascotScan)mParent).mConfig;
		
		// build the gui
		doGui();
		
		// update index
		updateIndex();

		// set help string
		mHelpString = "prot_update";
	}

	
	
	
	// ******
	// Actions
	// *******
	public void actionPerformed(ActionEvent evt) 
	{
		ProteinsUpdateFrameWorker worker = null;
		
		if (evt.getActionCommand().equals("Update"))
		{
			// At least one flag must be set; otherwise there is nothing to update and no worker is
			// started.
			if (mNameCheck.isSelected() || mCoverageCheck.isSelected() || mMassCheck.isSelected() || mGeneCheck.isSelected())
			{
				// disable dialog
				this.setVisible(false);
				// The worker's boolean arguments come in the order name, coverage, mass, gene,
				// which differs from the on-screen order name, gene, coverage, mass, so keep them
				// aligned when adding a flag.
				mGlassPanel.activate(true);

				// create worker
				worker = new ProteinsUpdateFrameWorker(this,
													   mNameCheck.isSelected(), 
													   mCoverageCheck.isSelected(), 
													   mMassCheck.isSelected(),
													   mGeneCheck.isSelected()); 
				
				// start worker
				worker.mStatusBar.setRange(0,100);
				// The range and first message are set before start so the status bar is ready as
				// soon as the worker begins reporting progress.
				worker.mStatusBar.setStatus("Getting proteins...", 0);
				worker.start();
			}
		}
		else super.actionPerformed(evt);
	}
	
	
	/**
	 * Unlike the find dialog, the window title is not updated here; only the group and sample
	 * indices change.
	 */
	public void updateIndex()
	{
		int[] index = null;
		
		// get current selection
		index = mDesktop.getExperimentFrame().getSelection();
		mGroup = index[0];
		mSample = index[1];
	}
	
	
	
	
	
	// *********
	// GUI
	// ******
	private void doGui()
	{
		JPanel panel;
		JPanel subpanel;
		JButton button;
		JPanel mainPanel;
		BoxLayout box;
		JPanel commandPanel;
		
		// settings panel
		panel = new JPanel();
		// A BoxLayout must be built with the same container it is installed on; sharing it with
		// another panel makes Swing throw at layout time, hence a new one for each panel below.
		box = new BoxLayout(panel,BoxLayout.Y_AXIS);
		panel.setLayout(box);
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Settings:" ));
		
		
			// names check
			subpanel = new JPanel();
			box = new BoxLayout(subpanel,BoxLayout.X_AXIS);
			subpanel.setLayout(box);
			
				// names
				mNameCheck = new JCheckBox("Update names");
				// Minimum, preferred and maximum are all set to 240x20 because BoxLayout honours
				// the maximum size; the 260x25 subpanel then leaves a fixed 20-pixel margin beside
				// the check box.
				mNameCheck.setMaximumSize(new Dimension(240,20));
				mNameCheck.setPreferredSize(new Dimension(240,20));
				mNameCheck.setMinimumSize(new Dimension(240,20));
				subpanel.add(mNameCheck);
				subpanel.setMinimumSize(new Dimension(260,25));
				subpanel.setMaximumSize(new Dimension(260,25));
				subpanel.setPreferredSize(new Dimension(260,25));
				panel.add(subpanel);
				
			// gene check
			subpanel = new JPanel();
			box = new BoxLayout(subpanel,BoxLayout.X_AXIS);
			subpanel.setLayout(box);

				// gene symbols
				mGeneCheck = new JCheckBox("Update gene symbols");
				mGeneCheck.setMaximumSize(new Dimension(240,20));
				mGeneCheck.setPreferredSize(new Dimension(240,20));
				mGeneCheck.setMinimumSize(new Dimension(240,20));
				subpanel.add(mGeneCheck);
				subpanel.setMinimumSize(new Dimension(260,25));
				subpanel.setMaximumSize(new Dimension(260,25));
				subpanel.setPreferredSize(new Dimension(260,25));
				panel.add(subpanel);

			// coverage check
			subpanel = new JPanel();
			box = new BoxLayout(subpanel,BoxLayout.X_AXIS);
			subpanel.setLayout(box);
			
				// coverage
				mCoverageCheck = new JCheckBox("Update coverage");
				mCoverageCheck.setMaximumSize(new Dimension(240,20));
				mCoverageCheck.setPreferredSize(new Dimension(240,20));
				mCoverageCheck.setMinimumSize(new Dimension(240,20));
				// Coverage is the only option selected when the dialog opens, so pressing Update
				// straight away refreshes coverage alone.
				mCoverageCheck.setSelected(true);
				subpanel.add(mCoverageCheck);
				subpanel.setMinimumSize(new Dimension(260,25));
				subpanel.setMaximumSize(new Dimension(260,25));
				subpanel.setPreferredSize(new Dimension(260,25));
				panel.add(subpanel);
	
			// mass check
			subpanel = new JPanel();
			box = new BoxLayout(subpanel,BoxLayout.X_AXIS);
			subpanel.setLayout(box);
			
				// masses
				mMassCheck = new JCheckBox("Update masses");
				mMassCheck.setMaximumSize(new Dimension(240,20));
				mMassCheck.setPreferredSize(new Dimension(240,20));
				mMassCheck.setMinimumSize(new Dimension(240,20));
				subpanel.add(mMassCheck);
				subpanel.setMinimumSize(new Dimension(260,25));
				subpanel.setMaximumSize(new Dimension(260,25));
				subpanel.setPreferredSize(new Dimension(260,25));
				panel.add(subpanel);				
		
		// command panel
		commandPanel = new JPanel();
		box = new BoxLayout(commandPanel,BoxLayout.X_AXIS);
		commandPanel.setLayout(box);

			// The leading glue pushes both buttons to the right edge, with a 10-pixel gap between
			// them and a 2-pixel margin after Cancel.
			commandPanel.add(Box.createHorizontalGlue());
			button = new JButton("Update");
			button.addActionListener(this);
			commandPanel.add(button);
			// Update is stored in the inherited mDefaultButton field.
			mDefaultButton = button;
			commandPanel.add(Box.createHorizontalStrut(10));
			button = new JButton("Cancel");
			button.addActionListener(this);
			commandPanel.add(button);
			commandPanel.add(Box.createHorizontalStrut(2));

		// main panel
		mainPanel = new JPanel();
		box = new BoxLayout(mainPanel,BoxLayout.Y_AXIS);
		mainPanel.setLayout(box);
		
			mainPanel.add(panel);
			mainPanel.add(Box.createVerticalStrut(5));
			mainPanel.add(commandPanel);
			mainPanel.add(Box.createVerticalStrut(5));
		
			getContentPane().add(mainPanel);

			setFrame();
	}
	
	
	public void updateLookAndFeel()
	{
        // Packs again because component sizes can change with the new look and feel.
        SwingUtilities.updateComponentTreeUI(this);
        pack();
	}  
	
}
