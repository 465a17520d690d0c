package apps.treeviewer;

import static apps.SwingDriver.all;
import static apps.SwingDriver.button;
import static apps.SwingDriver.find;
import static apps.SwingDriver.onEdt;
import static apps.SwingDriver.waitForValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import apps.SwingDriver;
import apps.mascotscan.MascotScan;
import apps.mascotscan.MascotScanDriver;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.io.MsMsFile;
import ixvevo.ms.msms.io.MsMsFileFormat;
import ixvevo.ms.msms.io.MsMsScanConfig;

/**
 * Data > Samples > Cluster samples and Tools > Protein clustering in the running program, on three
 * tiny MSparky samples: each shows its dendrogram with one leaf per sample or protein, and a click
 * on the first leaf shows its name in the frame. Needs a display (CI runs the tests under
 * xvfb-run).
 */
class TreeViewersTest
{
    /** The program, started by the test and closed after it. */
    @RegisterExtension
    final MascotScanDriver mDriver = MascotScanDriver.perTest();

    @TempDir
    Path mDir;

    @Test
    @Timeout(90)
    void drawsTheSamplesAndProteinsDendrograms() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        MascotScan mscan = start(
            "LVNELTEFAK (+2)\tALBU_BOVIN\t582.32\t10.5\t1000\n" + "TGPNLHGLFGR (+2)\tCYC_HORSE\t584.81\t11.0\t500\n",
            "LVNELTEFAK (+2)\tALBU_BOVIN\t582.32\t10.6\t900\n" + "TGPNLHGLFGR (+2)\tCYC_HORSE\t584.81\t11.1\t400\n",
            "LVNEVTEFAK (+2)\tALBU_HUMAN\t575.31\t10.4\t800\n");

        // samples: one leaf per sample, the click names the first leaf
        JMenuItem clusterSamples = menuItem(mscan, "Cluster samples (proteins)");
        SwingUtilities.invokeLater(() -> clusterSamples.doClick());
        TreeViewer2 samplesFrame = waitForValue("the samples tree", () -> find(mscan, TreeViewer2.class));
        TreePlotPanel2 samplesPlot = waitForValue("the samples plot sized for its tree", () ->
        {
            TreePlotPanel2 plot = find(samplesFrame, TreePlotPanel2.class);
            return plot != null && leafs(plot) > 0 ? plot : null;
        });
        assertEquals(3, leafs(samplesPlot));
        click(samplesPlot);
        assertEquals(onEdt(() -> samplesFrame.mProteinsList.get(0)),
            onEdt(() -> find(samplesFrame, JTextField.class).getText()));

        // proteins: the settings dialog first, then one leaf per protein
        TreeViewerFrame proteinsFrame = clusterProteins(mscan);
        TreePlotPanel proteinsPlot = waitForValue("the proteins plot sized for its tree", () ->
        {
            TreePlotPanel plot = find(proteinsFrame, TreePlotPanel.class);
            return plot != null && leafs(plot) > 0 ? plot : null;
        });
        assertEquals(3, leafs(proteinsPlot));
        click(proteinsPlot);
        String protein = onEdt(() -> proteinsFrame.mProteinsList.get(0).getId());
        String shown = onEdt(() -> find(proteinsFrame, JTextField.class).getText());
        assertTrue(shown.startsWith(protein + ": "), shown);
    }

    /**
     * Starts the program on an experiment of MSparky list samples s1, s2, … (one a rows text,
     * scanned) with the sequences of their three proteins, and returns it.
     */
    private MascotScan start(String... rows) throws Exception
    {
        MassTools.initMaps();
        String header = "Sequence\tProtein\tm/z\tRT\tData height\n";
        for (int i = 0; i < rows.length; i++)
        {
            Files.writeString(mDir.resolve("s" + (i + 1) + ".list"), header + rows[i]);
        }
        ArrayList<MsMsFileFormat> formats = new ArrayList<MsMsFileFormat>();
        formats.add(MsMsFile.getFileFormat(MsMsFile.FORMAT_MSPARKY_LIST));
        Experiment experiment = Experiment.createFromDir("trees", new File(mDir.toString()), formats,
            Experiment.CREATE_MODE_FILES_ONLY);
        for (Sample sample : experiment.getSamples())
        {
            sample.scan(new MsMsScanConfig(), null, 0, 0);
        }
        HashMap<String, Protein> info = new HashMap<String, Protein>();
        info.put("ALBU_BOVIN", protein("ALBU_BOVIN", "MKWVTFISLLLLFSSAYSRGVFRRDTHKSEIAHRFKDLGEEHFKGLVLIAFSQYLQQCPFDEHVKLVNELTEFAK"));
        info.put("ALBU_HUMAN", protein("ALBU_HUMAN", "MKWVTFISLLFLFSSAYSRGVFRRDAHKSEVAHRFKDLGEENFKALVLIAFAQYLQQCPFEDHVKLVNEVTEFAK"));
        info.put("CYC_HORSE", protein("CYC_HORSE", "MGDVEKGKKIFVQKCAQCHTVEKGGKHKTGPNLHGLFGRKTGQAPGFTYTDANKNKGITWKEETLMEYLENPKK"));
        experiment.setProteinsInfo(info);

        MascotScan mscan = mDriver.start();
        SwingUtilities.invokeAndWait(() -> mscan.setExperiment(experiment, false));
        return mscan;
    }

    /**
     * Tools > Protein clustering with the default settings, and the proteins tree it opens.
     */
    private static TreeViewerFrame clusterProteins(MascotScan mscan) throws Exception
    {
        JMenuItem clusterProteins = menuItem(mscan, "Protein clustering");
        SwingUtilities.invokeLater(() -> clusterProteins.doClick());
        JInternalFrame settings = waitForValue("the clustering settings", () -> titled(mscan, "Clustering settings"));
        SwingUtilities.invokeLater(() -> button(settings, "OK").doClick());
        return waitForValue("the proteins tree", () -> find(mscan, TreeViewerFrame.class));
    }

    private static Protein protein(String id, String sequence)
    {
        Protein protein = new Protein(id, 0);

        protein.setName(id);
        protein.setSequence(sequence);
        return protein;
    }

    /**
     * Number of leaves the plot is sized for.
     */
    private static int leafs(TreePlotPanel plot) throws Exception
    {
        return onEdt(() -> (plot.getPreferredSize().height - 2 * TreePlotPanel.MARGIN -
            TreePlotPanel.AXIS_HEIGHT) / TreePlotPanel.LEAF_STEP);
    }

    /**
     * A click on the label of the first leaf.
     */
    private static void click(TreePlotPanel plot) throws Exception
    {
        int x = TreePlotPanel.MARGIN + TreePlotPanel.TREE_WIDTH + TreePlotPanel.LABEL_GAP + 5;
        int y = TreePlotPanel.MARGIN + TreePlotPanel.LEAF_STEP / 2;

        SwingUtilities.invokeAndWait(() -> plot.dispatchEvent(new MouseEvent(plot,
            MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    private static JMenuItem menuItem(MascotScan mscan, String text) throws Exception
    {
        return onEdt(() -> SwingDriver.menuItem(mscan.getJMenuBar(), item -> text.equals(item.getText())));
    }

    private static JInternalFrame titled(MascotScan mscan, String title)
    {
        for (JInternalFrame frame : all(mscan.getRootPane(), JInternalFrame.class))
        {
            if (frame.isShowing() && frame.getTitle().startsWith(title))
            {
                return frame;
            }
        }
        return null;
    }

    /**
     * View > Leafs switched off in the plot's pop-up menu and then on again in the frame's menu:
     * the labels are shown again, as both check boxes follow the setting.
     */
    @Test
    @Timeout(90)
    void leafsSwitchedInThePopupAndBackInTheMenu() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        MascotScan mscan = start(
            "LVNELTEFAK (+2)\tALBU_BOVIN\t582.32\t10.5\t1000\n" + "TGPNLHGLFGR (+2)\tCYC_HORSE\t584.81\t11.0\t500\n",
            "LVNEVTEFAK (+2)\tALBU_HUMAN\t575.31\t10.4\t800\n");
        TreeViewerFrame frame = clusterProteins(mscan);
        waitForValue("the proteins plot", () -> find(frame, TreePlotPanel.class));
        JMenuItem popupLeafs = onEdt(() -> SwingDriver.menuItem(find(frame, TreePlotPanel.class).getComponentPopupMenu(),
            "View", "Leafs"));
        JMenuItem menuLeafs = onEdt(() -> SwingDriver.menuItem(frame.getJMenuBar(), "View", "Labels", "Leafs"));
        boolean shown = onEdt(() -> frame.mConfig.mPlotLabels);

        SwingUtilities.invokeAndWait(() -> popupLeafs.doClick());
        assertEquals(!shown, onEdt(() -> frame.mConfig.mPlotLabels));
        SwingUtilities.invokeAndWait(() -> menuLeafs.doClick());
        assertEquals(shown, onEdt(() -> frame.mConfig.mPlotLabels));
    }
}
