/*
 * Dialog showing the details of one MS/MS query in an MsMsQueryPanel, with a button to open its
 * spectrum. The constructor builds the controls before handing the query to the panel and enabling
 * the spectrum button. The panel callbacks and updateIndex are empty, so the dialog keeps showing
 * the query it was created with.
 */
package apps.mascotscan;

import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ixvevo.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.ui.MsMsQueryPanel;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;

public class QueryInfoFrame extends MScanInternalDialogFrame {

	// - Protected instance attributes --------------------------------------------------------------------------------

	protected Experiment							mExperiment = null;
	protected MascotScanConfig						mConfig = null;

	private MsMsQueryPanel							mQueryPanel = null;
	private JButton									mMsMsSpectrumButton = null;
	
	// - Public class constructors ------------------------------------------------------------------------------------

	public QueryInfoFrame(MScanDesktop desktop, MsMsQuery query) {
		
		super(desktop, "Query info: ", false, true, false, false, false, false);
		mExperiment = ((MascotScan)mParent).mExperiment;
		mConfig = ((MascotScan)mParent).mConfig;
        doGui();
        setFrameIcon(MScanGuiTools.getImageIcon("about"));
        setTitle("Query info: " + query.getNr() + " (sample " + query.getSample().getName() + ")");
        mQueryPanel.setQuery(query);
		// Only enabled when the sample header names a non-empty file whose format holds spectra;
		// the null check runs before length() so a missing name cannot throw.
		mMsMsSpectrumButton.setEnabled(query.getSample().getHeader().getFileName() != null &&
				query.getSample().getHeader().getFileName().length() > 0 &&
				query.getSample().getHeader().getFileFormat().hasSpectra());
		mHelpString = "psm_info";
	}

	// - Public instance methods --------------------------------------------------------------------------------------

	public void actionPerformed(ActionEvent evt) {
		
		// Any other source, such as the Close button, is passed on to the base dialog class.
		if (evt.getSource() == mMsMsSpectrumButton) {
			
			// Uses the query held by the panel, which is the one given to the constructor.
			MascotScan.showQuery(mParent, mQueryPanel.getQuery());
		} else {
			
			super.actionPerformed(evt);
		}
	}
		
	@Override
	public void panelAction(JPanel panel, ActionEvent evt) {
	}

	@Override
	public void panelDisabled(JPanel panel) {
	}

	@Override
	public void panelResized(JPanel panel) {
	}

	@Override
	public void panelError(JPanel panel, MScanException mse) {
	}

	/**
	 * Left empty so the dialog ignores changes of the experiment selection.
	 */
	@Override
	public void updateIndex() {
	}

	public void updateLookAndFeel() {
		
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}

	private void doGui() {

		JPanel											commandPanel = null;
        JPanel											mainPanel = null;

		mQueryPanel = new MsMsQueryPanel();
		// Both buttons are wired to this frame's actionPerformed through createButtonsPanel.
		commandPanel = MScanGuiTools.createButtonsPanel(mMsMsSpectrumButton = new JButton("MS/MS spectrum"),
				new JButton("Close"), this);
        mainPanel = MScanGuiTools.createBoxLayoutYPanel();
		mainPanel.add(mQueryPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(commandPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        getContentPane().add(mainPanel);
        setFrame();
	}
}
