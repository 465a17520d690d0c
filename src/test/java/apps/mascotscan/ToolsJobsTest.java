package apps.mascotscan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import apps.treeviewer.TreeViewerFrame;
import ixvevo.math.BarPlotData;
import ixvevo.math.stats.distrib.Histogram;
import ixvevo.ms.mass.ui.PTMSelectPanel;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanNumberEdit;

/**
 * Tools menu: protein alignment and protein clustering on the imported sequences of the proteins
 * of StatsJobs-a.dat and -c.dat (ALBU_BOVIN and ALBU_SHEEP differ at 9 of 280 residues), and the
 * mass calculator. Needs a display.
 */
class ToolsJobsTest
{
    @AfterAll
    static void close() throws Exception
    {
        JobsCDriver.close();
    }

    @Test
    @Timeout(180)
    void alignsTwoSelectedProteinsWithScoresStatsAndSave(@TempDir Path dir) throws Exception
    {
        JobsCDriver.folder(dir.resolve("exp"), "G1/a", "G2/c");
        JobsCDriver.newScannedExperiment("Alignment", dir.resolve("exp"), null);
        JobsCDriver.importFasta(JobsCDriver.copy("StatsJobs-seq.fasta", dir.resolve("seq.fasta")));
        JobsCDriver.select(-1, -1);
        JobsCDriver.act("Proteins");
        JInternalFrame proteins = JobsCDriver.waitFrame("Proteins list");
        JTable table = (JTable)JobsCDriver.all(proteins, JTable.class).get(0);
        SwingUtilities.invokeAndWait(() ->
        {
            table.clearSelection();
            for (int i = 0; i < table.getRowCount(); i++)
            {
                if (String.valueOf(table.getValueAt(i, 1)).startsWith("ALBU_"))
                {
                    table.addRowSelectionInterval(i, i);
                }
            }
        });

        JobsCDriver.act("Protein alignment");
        JInternalFrame frame = JobsCDriver.waitFrame("Sequence alignment");
        // global BLOSUM62 alignment: 271 identical residues of 280, no gaps
        assertEquals("96.79", field(frame, "mIdentityEdit"));
        assertEquals("0.0", field(frame, "mGapsEdit"));
        assertEquals("280", field(frame, "mLenghtEdit"));
        String global = field(frame, "mScoreEdit");

        // local, with PAM250: the same residues pair up, with another score
        JobsCDriver.combo("Sequence alignment", "mAlignmentCombo", 1);
        JobsCDriver.combo("Sequence alignment", "mMatrixCombo", "PAM250");
        JobsCDriver.click("Sequence alignment", "Align");
        JobsCDriver.waitFor(() -> !field(frame, "mScoreEdit").equals(global), "local alignment");
        assertEquals("96.79", field(frame, "mIdentityEdit"));

        JobsCDriver.click("Sequence alignment", "Compute Z-Score");
        JobsCDriver.waitFor(() -> field(frame, "mZScoreEdit").length() > 0, "Z-score");
        assertTrue(Double.parseDouble(field(frame, "mZScoreEdit")) > 10, field(frame, "mZScoreEdit"));

        JobsCDriver.click("Sequence alignment", "Z-Scores histogram");
        Histogram zscores = ((Vector<Histogram>)JobsCDriver.get(JobsCDriver.waitFrame("Alignment Z-Scores histogram"),
                                                                "mHistograms")).get(0);
        // the random alignments score far below the real one
        assertTrue(zscores.mMaxValue < Double.parseDouble(field(frame, "mZScoreEdit")));

        // Stats of the first sequence's tab
        for (java.awt.Component button : JobsCDriver.all((java.awt.Container)JobsCDriver.get(frame, "mSequence1Panel"),
                                                         javax.swing.AbstractButton.class))
        {
            if ("Stats".equals(((javax.swing.AbstractButton)button).getActionCommand()))
            {
                SwingUtilities.invokeLater(() -> ((javax.swing.AbstractButton)button).doClick());
            }
        }
        BarPlotData composition = ((Vector<BarPlotData>)JobsCDriver.get(
            JobsCDriver.waitFrame("Protein amino acid composition"), "mBarPlots")).get(0);
        assertEquals(280.0, java.util.Arrays.stream(composition.getValues()).sum());

        Path saved = dir.resolve("alignment.txt");
        SwingUtilities.invokeLater(() -> ((AlignmentFrame)frame).actionPerformed(
            new java.awt.event.ActionEvent(frame, 0, "Save alignment")));
        JobsCDriver.choose(saved.toFile());
        JobsCDriver.waitFor(() -> Files.exists(saved) && Files.size(saved) > 0, "saved alignment");
        List<String> lines = Files.readAllLines(saved);
        assertTrue(lines.get(0).startsWith("ALBU_BOVIN   1 MKWVTFISLL"), lines.get(0));
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("ALBU_SHEEP ") && l.endsWith(" 280")), lines.toString());
    }

    @Test
    @Timeout(180)
    void clustersTheProteinsOfTheSelectedSamplesBySequence(@TempDir Path dir) throws Exception
    {
        JobsCDriver.folder(dir.resolve("exp"), "G1/a", "G2/c");
        JobsCDriver.newScannedExperiment("Clustering", dir.resolve("exp"), null);
        JobsCDriver.importFasta(JobsCDriver.copy("StatsJobs-seq.fasta", dir.resolve("seq.fasta")));
        JobsCDriver.select(-1, -1);

        JobsCDriver.act("Protein clustering");
        JobsCDriver.click("Clustering settings", "OK");
        TreeViewerFrame tree = (TreeViewerFrame)JobsCDriver.waitFrame("Proteins clustering");
        assertTrue(tree.isShowing());
        // every protein of a and c but the "N/A" placeholder, the decoys too
        assertEquals(List.of("ALBU_BOVIN", "ALBU_SHEEP", "CYC_HORSE", "LYSC_CHICK", "RS_X0", "RS_X1", "RS_X2",
                             "SHAR_HUMAN", "SUBS_HUMAN"),
                     tree.mProteinsList.stream().map(MsMsProteinHit::getId).sorted().toList());
        // the default 4-mer distance: 88.09% of the albumins' 4-mers are shared
        assertEquals(1 - 0.8809, distance(tree, "ALBU_BOVIN", "ALBU_SHEEP"), 1e-3);
        assertTrue(distance(tree, "ALBU_BOVIN", "CYC_HORSE") > 0.9);

        JobsCDriver.menu(tree, "Proteins list");
        JInternalFrame list = JobsCDriver.waitFrame("Proteins clusteing list");
        assertEquals(9, JobsCDriver.table(list).size());
    }

    @Test
    @Timeout(120)
    void massCalculatorGivesMassesAppliesAPtmAndShowsTheEnvelope() throws Exception
    {
        JobsCDriver.app();
        JobsCDriver.act("Mass calculator");
        JInternalFrame frame = JobsCDriver.waitFrame("Mass calculator");

        // MLSGFIPLK with an oxidised methionine: C48H80N10O12S
        JobsCDriver.text("Mass calculator", "mSequenceEdit", "MLSGFIPLK + Oxidation (M)");
        JobsCDriver.click("Mass calculator", "Get mass");
        assertEquals(1020.5678, ((MScanNumberEdit)JobsCDriver.get(frame, "mMonoMassEdit")).getValue(), 1e-3);
        assertEquals(1021.5750, ((MScanNumberEdit)JobsCDriver.get(frame, "mMzEdit")).getValue(), 1e-3);
        JobsCDriver.combo("Mass calculator", "mChargeCombo", "+2");
        assertEquals(511.2912, ((MScanNumberEdit)JobsCDriver.get(frame, "mMzEdit")).getValue(), 1e-3);

        // a phosphate on the serine, position 3
        JobsCDriver.combo("Mass calculator", "mVariablePtmsCombo", 3);
        PTMSelectPanel variable = (PTMSelectPanel)JobsCDriver.get(frame, "mVariablePtmsPanel");
        SwingUtilities.invokeAndWait(() -> variable.setSelectedEntry("Phospho (ST)"));
        JobsCDriver.click("Mass calculator", "Apply PTM");
        assertEquals(1100.5341, ((MScanNumberEdit)JobsCDriver.get(frame, "mMonoMassEdit")).getValue(), 1e-3);
        assertEquals(551.2743, ((MScanNumberEdit)JobsCDriver.get(frame, "mMzEdit")).getValue(), 1e-3);
        assertEquals("S 3", String.valueOf(((JComboBox<?>)JobsCDriver.get(frame, "mVariablePtmsCombo")).getSelectedItem()));

        JobsCDriver.click("Mass calculator", "Envelope");
        JInternalFrame envelope = JobsCDriver.waitFrame("Isotopic distribution");
        assertTrue(envelope.getTitle().contains("Phospho (ST)"), envelope.getTitle());
    }

    private static String field(JInternalFrame frame, String name) throws Exception
    {
        return ((JTextField)JobsCDriver.get(frame, name)).getText();
    }

    private static double distance(TreeViewerFrame tree, String id1, String id2)
    {
        int i = -1;
        int j = -1;

        for (int k = 0; k < tree.mProteinsList.size(); k++)
        {
            i = tree.mProteinsList.get(k).getId().equals(id1) ? k : i;
            j = tree.mProteinsList.get(k).getId().equals(id2) ? k : j;
        }
        return tree.mDistMtx.getAt(i, j);
    }
}
