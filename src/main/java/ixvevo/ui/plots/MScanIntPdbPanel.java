package ixvevo.ui.plots;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JScrollPane;

import ixvevo.ui.MScanDesktop;
import ixvevo.ui.dialogs.MScanInternalFrame;

import org.jmol.api.JmolViewer;

/**
 * This internal frame shows a PDB structure in a Jmol viewer.
 */
public class MScanIntPdbPanel extends MScanInternalFrame {
	JmolViewer viewer;
	JmolPanel jmolPanel = new JmolPanel();
	/**
	 * Constructs the pdb panel frame.
	 * 
	 * @param desktop
	 *          app's desktop object
	 * @param title
	 *          frame's title
	 * @param pdbId
	 *          PDB structure id
	 * @param peptidePdbArray
	 *          array of JMol commands to manipulate the structure
	 */
	public MScanIntPdbPanel(MScanDesktop desktop, String title,
			String pdbId, ArrayList<String> peptidePdbArray)
	{
		super(desktop, title, true, true, true, true);
		jmolPanel.setPreferredSize(new Dimension(500, 500));
		getContentPane().add(new JScrollPane(jmolPanel));

		setFrame();

		// opens pdb url
		String link = "http://www.rcsb.org/pdb/files/" + pdbId + ".pdb";
		// The structure is fetched over the network by its id while the frame is being
		// constructed.
		jmolPanel.getViewer().openFile(link);

		// shows ribbons only, then runs the given JMol commands
		jmolPanel.getViewer().evalString("select all; " + "ribbon only;");
		for (int i = 0; i < peptidePdbArray.size(); i++) {
			jmolPanel.getViewer().evalString(peptidePdbArray.get(i));
		}
	}

	@Override
	public void updateLookAndFeel() {
	}

	@Override
	public void updateIndex() {
	}

}
