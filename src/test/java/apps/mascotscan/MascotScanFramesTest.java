package apps.mascotscan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import apps.masscalc.MassCalcFrame;
import apps.mascotscan.plots.IsotopicDistribFrame;
import apps.mascotscan.tables.FamiliesTableFrame;
import apps.mascotscan.tables.PeptidesTableFrame;
import apps.mascotscan.tables.ProteinsDigestTableFrame;
import apps.mascotscan.tables.ProteinsTableFrame;
import apps.mascotscan.tables.QueriesTableFrame;
import apps.mascotscan.tables.SamplesTableFrame;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.io.MsMsFile;
import ixvevo.ms.msms.io.MsMsFileFormat;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.plots.MScanIntGenericPlotFrame;
import ixvevo.ui.tables.MScanListTablePanel;
import ixvevo.ui.tables.MScanSimpleTable;
import ixvevo.ui.tables.MScanTableFrame;

/**
 * The lists, export, info, digestion, envelope and IEF plot of MScan, run as the menus run them
 * on an experiment made of two tiny Mascot DAT files (groups G1 and G2, one sample each) that is
 * scanned and given the protein sequences of a FASTA file. Needs a display (CI runs the tests
 * under xvfb-run).
 */
class MascotScanFramesTest
{
    @TempDir
    static Path sDir;

    private static MascotScan sApp = null;

    private static final String P1 = "MKWVTFISLLLLFSSAYSRGVFRRDTHKSEIAHRFKDLGEEHFKGLVLIAFSQYLQQCPFDEHVK";
    private static final String P2 = "MSTNPKPQRKDLGEEHFKTNRRPQDVKFPGGGQIVGGVYLLPR";

    @BeforeAll
    static void scanExperiment() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Files.createDirectories(sDir.resolve("exp/G1"));
        Files.createDirectories(sDir.resolve("exp/G2"));
        // s1: four assigned queries (one peptide shared by both proteins) and one not assigned
        writeDat(sDir.resolve("exp/G1/s1.dat"), new Object[][] {
            {"DLGEEHFK", 973.45048, 2, 45.0, 600}, {"FPGGGQIVGGVYLLPR", 1628.90382, 2, 60.0, 900},
            {"WVTFISLLLLFSSAYSR", 2002.09276, 2, 70.0, 1200}, {null, 1004.0, 2, 0.0, 1300},
            {"DTHKSEIAHR", 1192.59487, 3, 20.0, 400}});
        writeDat(sDir.resolve("exp/G2/s2.dat"), new Object[][] {
            {"DLGEEHFK", 973.45048, 2, 50.0, 610}, {"GLVLIAFSQYLQQCPFDEHVK", 2491.25692, 3, 55.0, 1500},
            {"FPGGGQIVGGVYLLPR", 1628.90382, 3, 40.0, 905}});
        Files.write(sDir.resolve("prots.fasta"), (">P1_TEST Serum albumin test\n" + P1 + "\n>P2_TEST Second test protein\n" +
            P2 + "\n").getBytes(StandardCharsets.US_ASCII));

        MascotScan.main(new String[0]);
        for (int i = 0; i < 1200 && sApp == null; i++)
        {
            for (Frame frame : Frame.getFrames())
                if (frame instanceof MascotScan && frame.isShowing() && ((MascotScan)frame).mExperiment != null)
                    sApp = (MascotScan)frame;
            Thread.sleep(50);
        }
        assertNotNull(sApp, "no main window");

        // File > New: the sub-directories become groups, the files samples
        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                ArrayList<MsMsFileFormat> formats = new ArrayList<MsMsFileFormat>();
                formats.add(MsMsFile.getFileFormat(0));
                sApp.setExperiment(Experiment.createFromDir("FramesTest", sDir.resolve("exp").toFile(), formats,
                    Experiment.CREATE_MODE_DIRS_AND_FILES), false);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        });
        // Scan
        command("Scan");
        final ScanFrame scan = (ScanFrame)waitFrame(ScanFrame.class);
        SwingUtilities.invokeLater(() -> scan.actionPerformed(new ActionEvent(scan, 0, "Scan")));
        waitIdle();
        assertEquals(5, sApp.mExperiment.getSample(0).getQueriesCount(true));
        // File > Import > Protein sequences, from the FASTA file
        SwingUtilities.invokeLater(() -> new ProteinSequencesImportFrame(sApp.mDesktop).setVisible(true));
        final ProteinSequencesImportFrame fasta = (ProteinSequencesImportFrame)waitFrame(ProteinSequencesImportFrame.class);
        chooseFile(sDir.resolve("prots.fasta").toFile());
        SwingUtilities.invokeLater(() -> fasta.actionPerformed(new ActionEvent(fasta, 0, "Import")));
        closeMessage("Number of loaded sequences: 2");
        waitIdle();
        assertTrue(sApp.mExperiment.getProteinInfo("P1_TEST").hasSequence());
    }

    @AfterAll
    static void close() throws Exception
    {
        if (sApp != null)
            SwingUtilities.invokeAndWait(() -> sApp.dispose());
    }

    @Test
    @Timeout(60)
    void queriesListShowsEveryQueryAndHidesTheUnassignedOnRequest() throws Exception
    {
        QueriesTableFrame frame = (QueriesTableFrame)openList("Queries", QueriesTableFrame.class);
        JTable table = frame.getTablePanel().getTable();

        assertEquals(8, table.getRowCount());
        // row 3: sample s1, query 3, protein, sequence, ..., score
        assertEquals("s1", table.getModel().getValueAt(2, 1).toString());
        assertEquals(3, table.getModel().getValueAt(2, 2));
        assertEquals("P1_TEST", table.getModel().getValueAt(2, 3));
        assertTrue(text(table, 2, 4).contains("WVTFISLLLLFSSAYSR"));
        assertEquals("70.0", table.getModel().getValueAt(2, 12).toString());
        assertTrue(text(table, 3, 4).startsWith("Not assigned"));

        // View... > Only assigned
        menu(frame, "Only assigned", true);
        assertEquals(7, frame.getTablePanel().getTable().getRowCount());
        // Sort by... > Scores... > first score: best first
        sortBy(frame, 9);
        assertEquals("70.0", frame.getTablePanel().getTable().getModel().getValueAt(0, 12).toString());
        menu(frame, "Only assigned", false);
        closeFrame(frame);
    }

    @Test
    @Timeout(60)
    void peptidesListShowsTheScoreOfEachSampleAndSortsByMeanScore() throws Exception
    {
        PeptidesTableFrame frame = (PeptidesTableFrame)openList("Peptides", PeptidesTableFrame.class);
        JTable table = frame.getTablePanel().getTable();

        assertEquals(6, table.getRowCount());
        assertEquals("[#, Sequence, s1, s2]", columns(table));
        assertEquals("DLGEEHFK", text(table, 0, 1));
        assertEquals("45.0", text(table, 0, 2));
        assertEquals("50.0", text(table, 0, 3));
        // WVTF... is not in s2
        assertEquals(null, table.getValueAt(2, 3));

        // Sort by... > Scores... > Mean score: WVTF... (70), GLVL... (55), FPGG... (50), DLGE... (47.5)
        sortBy(frame, 5);
        assertEquals("WVTFISLLLLFSSAYSR", text(frame.getTablePanel().getTable(), 0, 1));
        assertEquals("GLVLIAFSQYLQQCPFDEHVK", text(frame.getTablePanel().getTable(), 1, 1));
        assertTrue(text(frame.getTablePanel().getTable(), 5, 1).startsWith("Not assigned"));
        sortBy(frame, 0);
        closeFrame(frame);
    }

    @Test
    @Timeout(60)
    void proteinsListCountsThePeptidesOfEachSample() throws Exception
    {
        ProteinsTableFrame frame = (ProteinsTableFrame)openList("Proteins", ProteinsTableFrame.class);
        JTable table = frame.getTablePanel().getTable();

        assertEquals("P1_TEST", table.getValueAt(0, 1));
        assertEquals("3", text(table, 0, 3));
        assertEquals("2", text(table, 0, 4));
        assertEquals("P2_TEST", table.getValueAt(1, 1));
        closeFrame(frame);
    }

    @Test
    @Timeout(60)
    void samplesListShowsGroupFileAndCounts() throws Exception
    {
        SamplesTableFrame frame = (SamplesTableFrame)openList("Samples", SamplesTableFrame.class);
        JTable table = frame.getTablePanel().getTable();

        assertEquals(2, table.getRowCount());
        assertEquals("s1 G1 5 5 3", text(table, 0, 1) + " " + text(table, 0, 2) + " " + text(table, 0, 5) + " " +
            text(table, 0, 6) + " " + text(table, 0, 7));
        assertEquals("s2 G2 3 3 2", text(table, 1, 1) + " " + text(table, 1, 2) + " " + text(table, 1, 5) + " " +
            text(table, 1, 6) + " " + text(table, 1, 7));
        closeFrame(frame);
    }

    @Test
    @Timeout(60)
    void familiesListShowsTheCreatedFamilies() throws Exception
    {
        command("Create families");
        final FamiliesCreateFrame create = (FamiliesCreateFrame)waitFrame(FamiliesCreateFrame.class);
        SwingUtilities.invokeLater(() -> create.actionPerformed(new ActionEvent(create, 0, "Create")));
        for (int i = 0; i < 200 && !sApp.mExperiment.hasFamilies(); i++)
            Thread.sleep(50);
        waitIdle();

        FamiliesTableFrame frame = (FamiliesTableFrame)openList("Prot. families", FamiliesTableFrame.class);
        assertEquals(2, frame.getTablePanel().getTable().getRowCount());
        closeFrame(frame);
    }

    @Test
    @Timeout(60)
    void peptidesExportWritesOneLinePerAssignedPeptide() throws Exception
    {
        File file = sDir.resolve("peptides.txt").toFile();
        List<String> lines = null;

        SwingUtilities.invokeLater(() -> new PeptidesExportFrame(sApp.mDesktop).setVisible(true));
        final PeptidesExportFrame export = (PeptidesExportFrame)waitFrame(PeptidesExportFrame.class);
        sApp.mConfig.mPeptidesWriterConfig.mSelectedOnly = false;
        chooseFile(file);
        SwingUtilities.invokeLater(() -> export.actionPerformed(new ActionEvent(export, 0, "Save")));
        closeMessage("Number of saved peptides: 5");
        waitIdle();

        lines = Files.readAllLines(file.toPath());
        assertEquals(6, lines.size());
        assertTrue(lines.get(0).startsWith("SEQUENCE"));
        // in both samples: RT median 10.05 min, best score 50
        // no q-values computed: the default 1
        assertTrue(lines.contains("DLGEEHFK\t973.4505\t973.4505\t2\t487.7325\t10.05\t50.0\t1.0\tP1_TEST;P2_TEST"),
            lines.toString());
        assertTrue(lines.stream().noneMatch(l -> l.startsWith("Not assigned")));
    }

    @Test
    @Timeout(60)
    void proteinInfoShowsTheCoverageOfThePeptides() throws Exception
    {
        final ProteinsTableFrame proteins = (ProteinsTableFrame)openList("Proteins", ProteinsTableFrame.class);

        SwingUtilities.invokeAndWait(() -> proteins.getTablePanel().getTable().changeSelection(0, 1, false, false));
        SwingUtilities.invokeLater(() -> proteins.actionPerformed(new ActionEvent(proteins, 0, "Protein info")));
        JInternalFrame info = waitFrame(ProteinInfoFrame.class);
        // 56 of the 65 residues of P1 are in its four peptides
        assertEquals("86.2 %", ((JTextField)field(info, "mCoverageEdit")).getText());
        assertEquals("WVTFISLLLLFSSAYSR 3-19", peptideRow(info, 1));
        closeFrame(info);
        closeFrame(proteins);
    }

    @Test
    @Timeout(60)
    void proteinDigestionWithTrypsinListsThePeptidesOfTheProtein() throws Exception
    {
        final ProteinsTableFrame proteins = (ProteinsTableFrame)openList("Proteins", ProteinsTableFrame.class);

        SwingUtilities.invokeAndWait(() -> proteins.getTablePanel().getTable().changeSelection(0, 1, false, false));
        command("Protein digestion");
        final ProteinsDigestFrame digest = (ProteinsDigestFrame)waitFrame(ProteinsDigestFrame.class);
        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                ((MScanListTablePanel)field(digest, "mListPanel")).getListTable().getTable().changeSelection(0, 0, false, false);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        });
        SwingUtilities.invokeLater(() -> digest.actionPerformed(new ActionEvent(digest, 0, "Digest")));
        closeMessage("Fixed PTMs are not selected.");
        JTable table = ((MScanTableFrame)waitFrame(ProteinsDigestTableFrame.class)).getTablePanel().getTable();

        // Trypsin, one missed cleavage, 6 residues at least: 10 peptides, sorted by sequence
        assertEquals(10, table.getRowCount());
        assertEquals("DLGEEHFK 37-44", text(table, 0, 1) + " " + table.getValueAt(0, 3));
        assertEquals("DLGEEHFKGLVLIAFSQYLQQCPFDEHVK 37-65", text(table, 1, 1) + " " + table.getValueAt(1, 3));
        closeFrame((JInternalFrame)waitFrame(ProteinsDigestTableFrame.class));
        closeFrame(proteins);
    }

    @Test
    @Timeout(60)
    void digestSettingsFromTheSamplesTakeTheirEnzyme() throws Exception
    {
        ProteinDigestWorker worker = new ProteinDigestWorker(sApp, null, sApp.mExperiment, null, 0);

        worker.construct();
        assertTrue(worker.isConfigOnly());
        assertEquals("Trypsin", worker.getDigestConfig().getEnzyme().getName());
        assertEquals(1, worker.getDigestConfig().mMissedCleavages);
        assertEquals(null, worker.getPeptidesHash());
    }

    @Test
    @Timeout(60)
    void massCalculatorEnvelopeListsTheIsotopicPeaks() throws Exception
    {
        command("Mass calculator");
        final MassCalcFrame calc = (MassCalcFrame)waitFrame(MassCalcFrame.class);
        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                MScanGuiTools.setHtmlText((javax.swing.JTextPane)field(calc, "mSequenceEdit"), "DLGEEHFK");
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
            calc.actionPerformed(new ActionEvent(calc, 0, "Get mass"));
            calc.actionPerformed(new ActionEvent(calc, 0, "Envelope"));
        });
        JInternalFrame envelope = waitFrame(IsotopicDistribFrame.class);
        JTable peaks = ((MScanSimpleTable)field(envelope, "mPeaksTable")).getTable();

        // C44H63N11O15 + H+: monoisotopic m/z 974.4578, second peak about half of it
        assertEquals("M+0 974.45779 100.0", text(peaks, 0, 0) + " " + text(peaks, 0, 1) + " " + text(peaks, 0, 2));
        assertEquals("51.82", text(peaks, 1, 2));
        closeFrame(envelope);
        closeFrame(calc);
    }

    @Test
    @Timeout(60)
    void iefScatterPlotPutsThePeptidesAtThePhOfTheirFraction() throws Exception
    {
        double[][] values = null;

        sApp.mExperiment.getSample(0).setPhRange(new double[] {3.5, 4.5});
        sApp.mExperiment.getSample(1).setPhRange(new double[] {6.0, 7.0});
        command("Statistics");
        final StatsFrame stats = (StatsFrame)waitFrame(StatsFrame.class);
        SwingUtilities.invokeLater(() -> stats.actionPerformed(new ActionEvent(stats, 0, "IEF scatter plot")));
        JInternalFrame plot = waitFrame(MScanIntGenericPlotFrame.class);
        values = (double[][])field(plot, "mValues");

        // s1: four assigned peptides at pH 4.0, the unassigned query left out; s2: three at 6.5
        assertEquals(4, values[0].length);
        assertEquals(4.0, values[0][0]);
        assertEquals(3, values[2].length);
        assertEquals(6.5, values[2][0]);
        // DLGEEHFK is acidic
        assertTrue(values[1][0] < 5.0);
        closeFrame(plot);
        closeFrame(stats);
    }


    // Helpers

    /**
     * Writes a Mascot DAT file: each hit is {sequence or null, mass, charge, score, RT in seconds}.
     */
    private static void writeDat(Path path, Object[][] hits) throws Exception
    {
        String b = "gc0p4Jq0M2Yt08jU534c0p";
        StringBuilder s = new StringBuilder("MIME-Version: 1.0 (Generated by Mascot version 1.0)\n");
        StringBuilder summary = new StringBuilder(), peptides = new StringBuilder(), queries = new StringBuilder();

        s.append("Content-Type: multipart/mixed; boundary=").append(b).append("\n");
        for (int i = 0; i < hits.length; i++)
        {
            String seq = (String)hits[i][0];
            double mass = (Double)hits[i][1];
            int z = (Integer)hits[i][2];
            int n = i + 1;
            summary.append(String.format("qmass%d=%.5f\nqexp%d=%.5f,%d+\nqintensity%d=%d\nqmatch%d=100\nqplughole%d=20.0\n",
                n, mass, n, (mass + z * 1.007276) / z, z, n, 10000 * n, n, n));
            if (seq == null)
                peptides.append(String.format("q%d_p1=-1\n", n));
            else
                peptides.append(String.format("q%d_p1=0,%.5f,0.0,5,%s,10,%s,%.2f,0002002000000000000,0,0;%s\n", n, mass, seq,
                    "0".repeat(seq.length() + 2), (Double)hits[i][3], positions(seq)));
            queries.append(section(b, "query" + n)).append(String.format("title=spec.%d.%d.%d\nrtinseconds=%d\nscans=%d\ncharge=%d+\n" +
                "Ions1=147.11:100,175.12:300\n", n, n, z, (Integer)hits[i][4], 100 + n, z));
        }
        s.append(section(b, "parameters")).append("COM=test\nSEARCH=MIS\nCLE=Trypsin\nPFA=1\nMODS=Carbamidomethyl (C)\n" +
            "MASS=Monoisotopic\nTOL=10\nTOLU=ppm\nITOL=0.5\nITOLU=Da\n");
        s.append(section(b, "masses")).append("FixedMod1=57.021464,Carbamidomethyl (C)\n");
        s.append(section(b, "header")).append("release=TestDB.fasta\nqueries=").append(hits.length).append("\n");
        s.append(section(b, "summary")).append(summary).append("num_hits=0\n");
        s.append(section(b, "peptides")).append(peptides);
        s.append(section(b, "proteins")).append("\"P1_TEST\"=7755.02,\"Serum albumin test\"\n\"P2_TEST\"=4700.00,\"Second test protein\"\n");
        s.append(queries).append("\n--").append(b).append("--\n");
        Files.write(path, s.toString().getBytes(StandardCharsets.US_ASCII));
    }

    private static String section(String boundary, String name)
    {
        return "\n--" + boundary + "\nContent-Type: application/x-Mascot; name=\"" + name + "\"\n\n";
    }

    private static String positions(String seq)
    {
        StringBuilder s = new StringBuilder();

        if (P1.indexOf(seq) != -1)
            s.append("\"P1_TEST\":0:").append(P1.indexOf(seq) + 1).append(":").append(P1.indexOf(seq) + seq.length()).append(":1");
        if (P2.indexOf(seq) != -1)
            s.append(s.length() > 0 ? "," : "").append("\"P2_TEST\":0:").append(P2.indexOf(seq) + 1).append(":")
                .append(P2.indexOf(seq) + seq.length()).append(":1");
        return s.toString();
    }

    private static void command(String command)
    {
        SwingUtilities.invokeLater(() -> sApp.actionPerformed(new ActionEvent(sApp, 0, command)));
    }

    /**
     * Opens a list as the popup menu of the tree does (the whole experiment is selected).
     */
    private static JInternalFrame openList(String command, Class<?> type) throws Exception
    {
        command(command);
        JInternalFrame frame = waitFrame(type);
        waitIdle();
        return frame;
    }

    /**
     * Waits until the glass panel of the main window is down (no worker is running).
     */
    private static void waitIdle() throws Exception
    {
        Thread.sleep(300);
        for (int i = 0; i < 600 && sApp.mGlassPanel.isVisible(); i++)
            Thread.sleep(50);
        SwingUtilities.invokeAndWait(() -> {});
    }

    /**
     * Waits for a shown internal frame of the type, on the desktop or (modal) on the glass panel.
     */
    private static JInternalFrame waitFrame(Class<?> type) throws Exception
    {
        final AtomicReference<JInternalFrame> found = new AtomicReference<JInternalFrame>();

        for (int i = 0; i < 400 && found.get() == null; i++)
        {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() ->
            {
                List<Component> all = new ArrayList<Component>(List.of(sApp.mDesktop.getAllFrames()));
                all.addAll(List.of(sApp.mGlassPanel.getComponents()));
                for (Component c : all)
                    if (type.isInstance(c) && c.isVisible())
                        found.set((JInternalFrame)c);
            });
        }
        assertNotNull(found.get(), "no " + type.getSimpleName());
        return found.get();
    }

    private static void closeFrame(JInternalFrame frame) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    /**
     * Waits for the option pane whose message starts with the text and presses its first button.
     */
    private static void closeMessage(String message) throws Exception
    {
        final AtomicReference<JOptionPane> pane = new AtomicReference<JOptionPane>();

        for (int i = 0; i < 400 && pane.get() == null; i++)
        {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() ->
            {
                List<Component> all = new ArrayList<Component>(List.of(sApp.mDesktop.getAllFrames()));
                all.addAll(List.of(sApp.mGlassPanel.getComponents()));
                for (Component c : all)
                {
                    JOptionPane p = (JOptionPane)find(c, JOptionPane.class);
                    if (p != null && c.isVisible() && String.valueOf(p.getMessage()).startsWith(message))
                        pane.set(p);
                }
            });
        }
        assertNotNull(pane.get(), "no message: " + message);
        SwingUtilities.invokeLater(() -> pane.get().setValue(Integer.valueOf(0)));
    }

    /**
     * Picks the file in the next file chooser, as the user does.
     */
    private static void chooseFile(File file)
    {
        new Thread(() ->
        {
            for (int i = 0; i < 400; i++)
            {
                try
                {
                    Thread.sleep(50);
                    for (Window w : Window.getWindows())
                    {
                        JFileChooser chooser = (JFileChooser)find(w, JFileChooser.class);
                        if (chooser != null && w.isShowing())
                        {
                            SwingUtilities.invokeAndWait(() ->
                            {
                                chooser.setSelectedFile(file);
                                chooser.approveSelection();
                            });
                            return;
                        }
                    }
                }
                catch (Exception e)
                {
                    return;
                }
            }
        }).start();
    }

    private static void menu(QueriesTableFrame frame, String item, boolean selected) throws Exception
    {
        final javax.swing.JCheckBoxMenuItem check = new javax.swing.JCheckBoxMenuItem(item, selected);

        SwingUtilities.invokeAndWait(() -> frame.actionPerformed(new ActionEvent(check, 0, item)));
        waitIdle();
    }

    private static void sortBy(MScanTableFrame frame, int sortMode) throws Exception
    {
        ixvevo.ui.tables.MScanTableFrameWorker.sortTable(sApp, frame, sortMode);
        waitIdle();
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> {});
    }

    private static String peptideRow(JInternalFrame info, int row) throws Exception
    {
        JTable table = ((MScanSimpleTable)field(info, "mPeptidesTable")).getTable();

        return text(table, row, 0) + " " + text(table, row, 1);
    }

    private static String text(JTable table, int row, int column)
    {
        Object value = table.getValueAt(row, column);

        return value == null ? null : value.toString().replaceAll("<[^>]*>", "");
    }

    private static String columns(JTable table)
    {
        List<String> names = new ArrayList<String>();

        for (int i = 0; i < table.getColumnCount(); i++)
            names.add(table.getColumnName(i));
        return names.toString();
    }

    private static Object field(Object object, String name) throws Exception
    {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass())
        {
            try
            {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(object);
            }
            catch (NoSuchFieldException e)
            {
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Component find(Component container, Class<?> type)
    {
        Component found = null;

        if (type.isInstance(container))
            return container;
        if (container instanceof Container)
            for (Component c : ((Container)container).getComponents())
                if ((found = find(c, type)) != null)
                    return found;
        return null;
    }
}
