package apps.mascotscan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ixvevo.MScanException;
import ixvevo.ms.msms.families.ProteinsClusteringConfig;
import ixvevo.ms.msms.families.ui.ProteinsClusteringPanel;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanPanelListener;

/**
 * Clustering settings dialog.
 */
public final class ProteinsClusteringFrame
	extends MScanInternalDialogFrame
	implements ActionListener, MScanPanelListener {

	//
	//Private fields
	//

	//Clustering config
	private ProteinsClusteringConfig mClusteringConfig = null;
	/**
	 * Passed to the clustering panel to decide whether the threshold is shown.
	 */
	private boolean mShowThreshold = false;

	//GUI references
	private ProteinsClusteringPanel mClusteringPanel = null;


	//
	//Public constructor
	//

	/**
	* Public constructor.
	*/
	public ProteinsClusteringFrame(MScanDesktop desktop,
		ProteinsClusteringConfig clusteringConfig, boolean showThreshold) {

		super(desktop, "Clustering settings", false, true, false, false, true, true);

		//Store request parameters
		mClusteringConfig = clusteringConfig;

		//Create a default config if none was provided
		if(clusteringConfig == null) {

			// A null argument is replaced by a default config, so the panel and
			// getClusteringConfig always have one.
			mClusteringConfig = new ProteinsClusteringConfig();
		}

		//Set threshold visibility flag
		mShowThreshold = showThreshold;

		//Create GUI
		doGui();

		//Set frame icon
		setFrameIcon(MScanGuiTools.getImageIcon("tree"));

		//Set help string
		mHelpString = "prot_clustering";
	}


	//
	//Override methods
	//

	@Override
	public void actionPerformed(ActionEvent evt) {

		// Matches the "OK" button label. mValue = 1 marks acceptance, and the frame is only hidden
		// so the caller can still read the config.
		if(evt.getActionCommand().equals("OK")) {

			//OK on the main panel
			mValue = 1;

			//Retrieve clustering config
			mClusteringConfig = mClusteringPanel.getClusteringConfig();

			//Just hide frame
			setVisible(false);
			mGlassPanel.setVisible(false);
		}
		else {

			//Super class
			super.actionPerformed(evt);
		}
	}

	//Panel

	/**
	* Panel callback method.
	*/
	public void panelAction(JPanel panel, ActionEvent evt) {

	}

	/**
	* Panel callback method.
	*/
	public void panelResized(JPanel panel) {

		// Keeps the frame fitted when the clustering panel changes size.
		pack();
	}

	/**
	* Panel callback method.
	*/
	public void panelDisabled(JPanel panel) {

	}

	/**
	* Panel callback method.
	*/
	public void panelError(JPanel panel, MScanException mse) {

	}

	/**
	* Returns the configuration of the clustering
	* provided by the user.
	*/
	public ProteinsClusteringConfig getClusteringConfig() {

		// Holds the constructor's config, or the default one, unless OK was pressed, in which case
		// it holds the config read from the panel. Cancel leaves it unchanged.
		return mClusteringConfig;
	}

	//
	//Override methods
	//

	@Override
	public void updateIndex() {

	}


	//
	//Private methods
	//

	/**
	* Creates the GUI.
	*/
	private void doGui() {

		//Create clustering panel
		mClusteringPanel = new ProteinsClusteringPanel(
			mClusteringConfig, mShowThreshold);

		//Register listener
		mClusteringPanel.addPanelListener(this);

		//Create command panel
		JPanel commandPanel = new JPanel();
		BoxLayout box = new BoxLayout(commandPanel, BoxLayout.X_AXIS);
		commandPanel.setLayout(box);

		// The glue pushes the buttons to the right edge.
		commandPanel.add(Box.createHorizontalGlue());

		JButton button = new JButton("OK");
		button.addActionListener(this);
		commandPanel.add(button);
		// OK becomes the default button.
		mDefaultButton = button;

		commandPanel.add(Box.createHorizontalStrut(10));

		button = new JButton("Cancel");
		button.addActionListener(this);
		commandPanel.add(button);

		commandPanel.add(Box.createHorizontalStrut(2));

		//Create major panel
		JPanel mainPanel = new JPanel();
		box = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
		mainPanel.setLayout(box);

		// The clustering panel goes above the buttons, with 5-pixel gaps around them.
		mainPanel.add(mClusteringPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(commandPanel);
		mainPanel.add(Box.createVerticalStrut(5));

		//Add major panel to content pane
		getContentPane().add(mainPanel);

		//Set frame
		setFrame();
	}

	//Override methods

	@Override
	public void updateLookAndFeel() {

		// Re-pack after the look-and-feel change so the frame fits the new component sizes.
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}
}
