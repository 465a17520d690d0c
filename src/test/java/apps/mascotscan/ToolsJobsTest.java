/*
 * Drives the running program through its Tools menu and checks what it shows. The alignment and
 * clustering tests each build an experiment from sample folders a and c, import the same FASTA
 * file and select the whole experiment. The alignment test then picks the two albumins in the
 * proteins list and checks the alignment figures, Z-scores, residue composition and saved text.
 * The clustering test reads pairwise distances from the tree frame's matrix. The other two tests
 * open the mass calculator. All four share the one static driver, so they act on the same program
 * instance.
 */
package apps.mascotscan;

import static apps.SwingDriver.all;
import static apps.SwingDriver.cells;
import static apps.SwingDriver.chooseFile;
import static apps.SwingDriver.field;
import static apps.SwingDriver.find;
import static apps.SwingDriver.run;
import static apps.SwingDriver.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;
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
    /** The program, started before all tests. */
    @RegisterExtension
    static final MascotScanDriver sDriver = MascotScanDriver.program();

    @Test
    @Timeout(180)
    void alignsTwoSelectedProteinsWithScoresStatsAndSave(@TempDir Path dir) throws Exception
    {
        // Lays out the experiment folder as groups G1 and G2, holding samples a and c, for the
        // scan in the next call to read.
        MascotScanDriver.folder(dir.resolve("exp"), "G1/a", "G2/c");
        sDriver.newScannedExperiment("Alignment", dir.resolve("exp"), null);
        sDriver.importFasta(MascotScanDriver.copy("StatsJobs-seq.fasta", dir.resolve("seq.fasta")).toFile());
        // {-1, -1} selects the experiment node itself, so the commands that follow cover both
        // groups and both samples.
        sDriver.select(new int[] {-1, -1});
        sDriver.command("Proteins");
        JInternalFrame proteins = sDriver.waitFrame("Proteins list");
        JTable table = all(proteins, JTable.class).get(0);
        // The table is changed on the event thread, and invokeAndWait makes the selection complete
        // before the alignment command reads it.
        SwingUtilities.invokeAndWait(() ->
        {
            // Clearing first leaves only the albumin rows selected, whatever the list opened with.
            table.clearSelection();
            for (int i = 0; i < table.getRowCount(); i++)
            {
                // Column 1 holds the protein id, so this matches ALBU_BOVIN and ALBU_SHEEP.
                if (String.valueOf(table.getValueAt(i, 1)).startsWith("ALBU_"))
                {
                    // addRowSelectionInterval extends the selection, so both rows stay selected
                    // even when they are not adjacent.
                    table.addRowSelectionInterval(i, i);
                }
            }
        });

        sDriver.command("Protein alignment");
        JInternalFrame frame = sDriver.waitFrame("Sequence alignment");
        // global BLOSUM62 alignment: 271 identical residues of 280, no gaps
        assertEquals("96.79", fieldText(frame, "mIdentityEdit"));
        assertEquals("0.0", fieldText(frame, "mGapsEdit"));
        assertEquals("280", fieldText(frame, "mLenghtEdit"));
        // The global score is kept so that a change in the score field can show when the new
        // alignment has been drawn.
        String global = fieldText(frame, "mScoreEdit");

        // local, with PAM250: the same residues pair up, with another score
        sDriver.combo("Sequence alignment", "mAlignmentCombo", 1);
        sDriver.combo("Sequence alignment", "mMatrixCombo", "PAM250");
        sDriver.clickButton("Sequence alignment", "Align");
        // The score field is polled rather than read at once, since the new alignment may not be
        // shown yet when Align returns.
        waitFor("local alignment", () -> !fieldText(frame, "mScoreEdit").equals(global));
        // Local alignment pairs the same residues, so identity stays at 96.79 even though the
        // score changes.
        assertEquals("96.79", fieldText(frame, "mIdentityEdit"));

        sDriver.clickButton("Sequence alignment", "Compute Z-Score");
        waitFor("Z-score", () -> fieldText(frame, "mZScoreEdit").length() > 0);
        // The field text is the failure message, so a bad value shows in the report.
        assertTrue(Double.parseDouble(fieldText(frame, "mZScoreEdit")) > 10, fieldText(frame, "mZScoreEdit"));

        sDriver.clickButton("Sequence alignment", "Z-Scores histogram");
        // The histogram frame keeps its data in a Vector; the first histogram holds the Z-scores
        // of the random alignments.
        Histogram zscores = ((Vector<Histogram>)field(sDriver.waitFrame("Alignment Z-Scores histogram"),
                                                                "mHistograms")).get(0);
        // the 100 random alignments, which score far below the real one
        assertEquals(100, zscores.mValues.length);
        // Every random Z-score, up to the largest one, lies below the Z-score of the real
        // alignment.
        assertTrue(zscores.mMaxValue < Double.parseDouble(fieldText(frame, "mZScoreEdit")));

        // Stats of the first sequence's tab
        for (java.awt.Component button : all((java.awt.Container)field(frame, "mSequence1Panel"),
                                                         javax.swing.AbstractButton.class))
        {
            // Only the button whose action command is Stats is clicked, among all the buttons of
            // the first sequence's panel.
            if ("Stats".equals(((javax.swing.AbstractButton)button).getActionCommand()))
            {
                // invokeLater lets the test thread go on at once and wait for the composition
                // frame.
                SwingUtilities.invokeLater(() -> ((javax.swing.AbstractButton)button).doClick());
            }
        }
        BarPlotData composition = ((Vector<BarPlotData>)field(
            sDriver.waitFrame("Protein amino acid composition"), "mBarPlots")).get(0);
        // The bar values are residue counts, so they sum to the sequence length of 280.
        assertEquals(280.0, java.util.Arrays.stream(composition.getValues()).sum());

        Path saved = dir.resolve("alignment.txt");
        // The save action is called directly with its command string. invokeLater is needed
        // because it opens a file chooser: invokeAndWait would block until the chooser closed, and
        // only this thread answers it, through chooseFile.
        SwingUtilities.invokeLater(() -> ((AlignmentFrame)frame).actionPerformed(
            new java.awt.event.ActionEvent(frame, 0, "Save alignment")));
        chooseFile(saved.toFile(), null);
        // The file is read only once it exists and is not empty.
        waitFor("saved alignment", () -> Files.exists(saved) && Files.size(saved) > 0);
        List<String> lines = Files.readAllLines(saved);
        // The first line holds the name padded to a fixed width, the start position 1 and the
        // first residues.
        assertTrue(lines.get(0).startsWith("ALBU_BOVIN   1 MKWVTFISLL"), lines.get(0));
        // One of the ALBU_SHEEP lines ends with 280, the position of its last residue.
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("ALBU_SHEEP ") && l.endsWith(" 280")), lines.toString());
    }

    @Test
    @Timeout(180)
    void clustersTheProteinsOfTheSelectedSamplesBySequence(@TempDir Path dir) throws Exception
    {
        MascotScanDriver.folder(dir.resolve("exp"), "G1/a", "G2/c");
        sDriver.newScannedExperiment("Clustering", dir.resolve("exp"), null);
        sDriver.importFasta(MascotScanDriver.copy("StatsJobs-seq.fasta", dir.resolve("seq.fasta")).toFile());
        sDriver.select(new int[] {-1, -1});

        sDriver.command("Protein clustering");
        // OK accepts the default clustering settings.
        sDriver.clickButton("Clustering settings", "OK");
        TreeViewerFrame tree = (TreeViewerFrame)sDriver.waitFrame("Proteins clustering");
        assertTrue(tree.isShowing());
        // every protein of a and c but the "N/A" placeholder, the decoys too
        assertEquals(List.of("ALBU_BOVIN", "ALBU_SHEEP", "CYC_HORSE", "LYSC_CHICK", "RS_X0", "RS_X1", "RS_X2",
                             "SHAR_HUMAN", "SUBS_HUMAN"),
                     tree.mProteinsList.stream().map(MsMsProteinHit::getId).sorted().toList());
        // the default 4-mer distance: 88.09% of the albumins' 4-mers are shared
        assertEquals(1 - 0.8809, distance(tree, "ALBU_BOVIN", "ALBU_SHEEP"), 1e-3);
        // Unrelated proteins share almost no 4-mers, so their distance stays above 0.9.
        assertTrue(distance(tree, "ALBU_BOVIN", "CYC_HORSE") > 0.9);

        sDriver.clickFrameMenu(tree, "Proteins list");
        JInternalFrame list = sDriver.waitFrame("Proteins clusteing list");
        // The list has one row for each of the nine clustered proteins.
        assertEquals(9, cells(find(list, JTable.class)).size());
    }

    @Test
    @Timeout(120)
    void massCalculatorGivesMassesAppliesAPtmAndShowsTheEnvelope() throws Exception
    {
        sDriver.command("Mass calculator");
        JInternalFrame frame = sDriver.waitFrame("Mass calculator");

        // MLSGFIPLK with an oxidised methionine: C48H80N10O12S
        sDriver.setText("Mass calculator", "mSequenceEdit", "MLSGFIPLK + Oxidation (M)");
        sDriver.clickButton("Mass calculator", "Get mass");
        // 1020.5678 is the monoisotopic mass of the neutral peptide.
        assertEquals(1020.5678, ((MScanNumberEdit)field(frame, "mMonoMassEdit")).getValue(), 1e-3);
        // At charge +1 the m/z is M plus one proton: 1020.5678 + 1.0073 = 1021.5751, within the
        // 1e-3 tolerance.
        assertEquals(1021.5750, ((MScanNumberEdit)field(frame, "mMzEdit")).getValue(), 1e-3);
        sDriver.combo("Mass calculator", "mChargeCombo", "+2");
        // (1020.5678 + 2 × 1.0073) / 2 = 511.2912.
        assertEquals(511.2912, ((MScanNumberEdit)field(frame, "mMzEdit")).getValue(), 1e-3);

        // a phosphate on the serine, position 3
        sDriver.combo("Mass calculator", "mVariablePtmsCombo", 3);
        PTMSelectPanel variable = (PTMSelectPanel)field(frame, "mVariablePtmsPanel");
        SwingUtilities.invokeAndWait(() -> variable.setSelectedEntry("Phospho (ST)"));
        sDriver.clickButton("Mass calculator", "Apply PTM");
        // The phosphate adds 79.9663: 1020.5678 + 79.9663 = 1100.5341.
        assertEquals(1100.5341, ((MScanNumberEdit)field(frame, "mMonoMassEdit")).getValue(), 1e-3);
        // The charge stays at +2: (1100.5341 + 2.0146) / 2 = 551.2743.
        assertEquals(551.2743, ((MScanNumberEdit)field(frame, "mMzEdit")).getValue(), 1e-3);
        // The combo now shows the modified residue and its position.
        assertEquals("S 3", String.valueOf(((JComboBox<?>)field(frame, "mVariablePtmsCombo")).getSelectedItem()));

        sDriver.clickButton("Mass calculator", "Envelope");
        JInternalFrame envelope = sDriver.waitFrame("Isotopic distribution");
        // The title of the envelope frame names the PTM that was applied, which shows the envelope
        // uses the modified peptide.
        assertTrue(envelope.getTitle().contains("Phospho (ST)"), envelope.getTitle());
    }

    @Test
    @Timeout(120)
    void otherListsStillSelectWithTheDownKeyOnceTheMassCalculatorIsOpen() throws Exception
    {
        // the calculator makes the pop-up lists of its PTM panels
        sDriver.command("Mass calculator");
        sDriver.waitFrame("Mass calculator");

        run(() ->
        {
            // A fresh list is made after the calculator is open, so it picks up whatever key
            // bindings are current at that point.
            JList<String> list = new JList<String>(new String[] {"a", "b", "c"});
            list.setSelectedIndex(0);
            // The action bound to a plain Down key is looked up through the input and action maps
            // and invoked directly, with no key event needed.
            Object down = list.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
            list.getActionMap().get(down).actionPerformed(new ActionEvent(list, 0, null));
            // The Down action must move the selection from row 0 to row 1.
            assertEquals(1, list.getSelectedIndex());
        });
    }

    private static String fieldText(JInternalFrame frame, String name) throws Exception
    {
        // The named component must be a JTextField, or the cast fails.
        return ((JTextField)field(frame, name)).getText();
    }

    /**
     * The position of each id in mProteinsList is used as its row and column in mDistMtx. Both
     * positions are found in one pass over the list.
     */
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
