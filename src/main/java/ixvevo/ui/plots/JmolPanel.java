package ixvevo.ui.plots;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

import org.jmol.adapter.smarter.SmarterJmolAdapter;
import org.jmol.api.JmolViewer;

/**
 * Panel showing a molecular structure through an embedded Jmol viewer. The structure is loaded
 * and styled through the viewer, e.g. getViewer().openFile(url) and
 * getViewer().evalString("ribbon only;").
 */
public class JmolPanel extends JPanel
{
    private JmolViewer mViewer = null;

    /** Reused size of the panel, read on each paint. */
    private final Dimension mCurrentSize = new Dimension();

    /**
     * Creates the panel with its own viewer, which reads the usual structure formats (PDB...).
     */
    public JmolPanel()
    {
        mViewer = JmolViewer.allocateViewer(this, new SmarterJmolAdapter(), null, null, null,
                                            null, null);
    }

    /**
     * @return The Jmol viewer of this panel.
     */
    public JmolViewer getViewer()
    {
        return mViewer;
    }

    /**
     * The viewer renders the structure at the current panel size.
     */
    public void paint(Graphics g)
    {
        getSize(mCurrentSize);
        mViewer.renderScreenImage(g, mCurrentSize.width, mCurrentSize.height);
    }
}
