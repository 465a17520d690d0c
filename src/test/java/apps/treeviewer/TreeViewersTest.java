package apps.treeviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import apps.mascotscan.MascotScan;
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
    @TempDir
    Path mDir;

    @Test
    @Timeout(90)
    void drawsTheSamplesAndProteinsDendrograms() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        MassTools.initMaps();
        String header = "Sequence\tProtein\tm/z\tRT\tData height\n";
        Files.writeString(mDir.resolve("s1.list"), header + "LVNELTEFAK (+2)\tALBU_BOVIN\t582.32\t10.5\t1000\n" +
            "TGPNLHGLFGR (+2)\tCYC_HORSE\t584.81\t11.0\t500\n");
        Files.writeString(mDir.resolve("s2.list"), header + "LVNELTEFAK (+2)\tALBU_BOVIN\t582.32\t10.6\t900\n" +
            "TGPNLHGLFGR (+2)\tCYC_HORSE\t584.81\t11.1\t400\n");
        Files.writeString(mDir.resolve("s3.list"), header + "LVNEVTEFAK (+2)\tALBU_HUMAN\t575.31\t10.4\t800\n");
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

        MascotScan.main(new String[0]);
        MascotScan mscan = waitFor(() ->
        {
            for (Frame frame : Frame.getFrames())
            {
                if (frame instanceof MascotScan && frame.isShowing())
                {
                    return (MascotScan)frame;
                }
            }
            return null;
        });
        try
        {
            Thread.sleep(1000);
            SwingUtilities.invokeAndWait(() -> mscan.setExperiment(experiment, false));

            // samples: one leaf per sample, the click names the first leaf
            JMenuItem clusterSamples = menuItem(mscan, "Cluster samples (proteins)");
            SwingUtilities.invokeLater(() -> clusterSamples.doClick());
            TreeViewer2 samplesFrame = waitFor(() -> first(mscan, TreeViewer2.class));
            TreePlotPanel2 samplesPlot = waitFor(() ->
            {
                TreePlotPanel2 plot = first(samplesFrame, TreePlotPanel2.class);
                return plot != null && plot.getPreferredSize().height > 2 * TreePlotPanel.MARGIN +
                    TreePlotPanel.AXIS_HEIGHT ? plot : null;
            });
            assertEquals(3, leafs(samplesPlot));
            click(samplesPlot);
            assertEquals(onEdt(() -> samplesFrame.mProteinsList.get(0)),
                onEdt(() -> first(samplesFrame, JTextField.class).getText()));

            // proteins: the settings dialog first, then one leaf per protein
            JMenuItem clusterProteins = menuItem(mscan, "Protein clustering");
            SwingUtilities.invokeLater(() -> clusterProteins.doClick());
            JInternalFrame settings = waitFor(() -> titled(mscan, "Clustering settings"));
            SwingUtilities.invokeLater(() -> button(settings, "OK").doClick());
            TreeViewerFrame proteinsFrame = waitFor(() -> first(mscan, TreeViewerFrame.class));
            TreePlotPanel proteinsPlot = waitFor(() ->
            {
                TreePlotPanel plot = first(proteinsFrame, TreePlotPanel.class);
                return plot != null && plot.getPreferredSize().height > 2 * TreePlotPanel.MARGIN +
                    TreePlotPanel.AXIS_HEIGHT ? plot : null;
            });
            assertEquals(3, leafs(proteinsPlot));
            click(proteinsPlot);
            String protein = onEdt(() -> proteinsFrame.mProteinsList.get(0).getId());
            String shown = onEdt(() -> first(proteinsFrame, JTextField.class).getText());
            assertTrue(shown.startsWith(protein + ": "), shown);
        }
        finally
        {
            SwingUtilities.invokeAndWait(() -> mscan.dispose());
        }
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
        return onEdt(() ->
        {
            for (int i = 0; i < mscan.getJMenuBar().getMenuCount(); i++)
            {
                JMenuItem item = menuItem(mscan.getJMenuBar().getMenu(i), text);
                if (item != null)
                {
                    return item;
                }
            }
            return null;
        });
    }

    private static JMenuItem menuItem(JMenu menu, String text)
    {
        for (int i = 0; i < menu.getItemCount(); i++)
        {
            JMenuItem item = menu.getItem(i);
            if (item instanceof JMenu && menuItem((JMenu)item, text) != null)
            {
                return menuItem((JMenu)item, text);
            }
            if (item != null && text.equals(item.getText()))
            {
                return item;
            }
        }
        return null;
    }

    private static JInternalFrame titled(MascotScan mscan, String title)
    {
        for (JInternalFrame frame : find(mscan.getRootPane(), JInternalFrame.class))
        {
            if (frame.isShowing() && frame.getTitle().startsWith(title))
            {
                return frame;
            }
        }
        return null;
    }

    private static AbstractButton button(Container container, String text)
    {
        for (JButton button : find(container, JButton.class))
        {
            if (text.equals(button.getText()))
            {
                return button;
            }
        }
        return null;
    }

    private static <T> T first(Container container, Class<T> type)
    {
        List<T> found = find(container, type);

        return found.isEmpty() ? null : found.get(0);
    }

    private static <T> List<T> find(Container container, Class<T> type)
    {
        List<T> found = new ArrayList<T>();

        for (Component component : container.getComponents())
        {
            if (type.isInstance(component))
            {
                found.add(type.cast(component));
            }
            if (component instanceof Container)
            {
                found.addAll(find((Container)component, type));
            }
        }
        return found;
    }

    /**
     * Asks on the event thread until the answer is not null.
     */
    private static <T> T waitFor(Callable<T> call) throws Exception
    {
        for (int i = 0; i < 300; i++)
        {
            T result = onEdt(call);
            if (result != null)
            {
                return result;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    private static <T> T onEdt(Callable<T> call) throws Exception
    {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();

        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                result.set(call.call());
            }
            catch (Exception e)
            {
                error.set(e);
            }
        });
        if (error.get() != null)
        {
            throw error.get();
        }
        return result.get();
    }
}
