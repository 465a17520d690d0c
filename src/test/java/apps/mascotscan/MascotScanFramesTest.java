/*
 * Tests that drive the program's list, export, info, digestion, envelope and IEF-plot windows
 * through the same commands and actions the menus use, then read the results back from the Swing
 * tables, the private fields or the written files. The shared setup writes two small DAT files and
 * a FASTA file, builds an experiment from the directory and scans it. It then imports the
 * sequences once for all tests. Every test works on that one experiment and that one program
 * instance, so a test that changes a writer setting or sample settings puts the setting back or
 * leaves it in place for the others. Work that touches Swing is sent to the event thread. A test
 * waits for the matching frame and for idle before it asserts anything.
 */
package apps.mascotscan;

import static apps.SwingDriver.answer;
import static apps.SwingDriver.chooseFile;
import static apps.SwingDriver.field;
import static apps.SwingDriver.header;
import static apps.SwingDriver.text;
import static apps.SwingDriver.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;

import apps.mascotscan.plots.IsotopicDistribFrame;
import apps.mascotscan.tables.FamiliesTableFrame;
import apps.mascotscan.tables.PeptidesTableFrame;
import apps.mascotscan.tables.ProteinsDigestTableFrame;
import apps.mascotscan.tables.ProteinsTableFrame;
import apps.mascotscan.tables.QueriesTableFrame;
import apps.mascotscan.tables.SamplesTableFrame;
import apps.masscalc.MassCalcFrame;
import ixvevo.ms.exp.Experiment;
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
    /** The program, started before all tests. */
    @RegisterExtension
    static final MascotScanDriver sDriver = MascotScanDriver.program();

    /**
     * P1 has 65 residues and P2 has 43. Every assigned peptide in the DAT files is an exact
     * substring of one or both, so positions() can find its start and end.
     */
    private static final String P1 = "MKWVTFISLLLLFSSAYSRGVFRRDTHKSEIAHRFKDLGEEHFKGLVLIAFSQYLQQCPFDEHVK";
    private static final String P2 = "MSTNPKPQRKDLGEEHFKTNRRPQDVKFPGGGQIVGGVYLLPR";

    /**
     * Runs once before every test. The order matters: the files are written first, then the
     * experiment is created, then scanned, then the sequences are imported.
     */
    @BeforeAll
    static void scanExperiment() throws Exception
    {
        // Each sub-directory becomes one group, G1 and G2, and each DAT file inside it becomes one
        // sample.
        Files.createDirectories(sDriver.mDir.resolve("exp/G1"));
        Files.createDirectories(sDriver.mDir.resolve("exp/G2"));
        // s1: four assigned queries (one peptide shared by both proteins) and one not assigned
        writeDat(sDriver.mDir.resolve("exp/G1/s1.dat"), new Object[][] {
            {"DLGEEHFK", 973.45048, 2, 45.0, 600}, {"FPGGGQIVGGVYLLPR", 1628.90382, 2, 60.0, 900},
            {"WVTFISLLLLFSSAYSR", 2002.09276, 2, 70.0, 1200}, {null, 1004.0, 2, 0.0, 1300},
            {"DTHKSEIAHR", 1192.59487, 3, 20.0, 400}});
        // The s2 file has three queries, all assigned. DLGEEHFK and FPGGGQIVGGVYLLPR come back
        // from s1 with other scores and retention times, so the per-sample columns and the mean
        // score differ.
        writeDat(sDriver.mDir.resolve("exp/G2/s2.dat"), new Object[][] {
            {"DLGEEHFK", 973.45048, 2, 50.0, 610}, {"GLVLIAFSQYLQQCPFDEHVK", 2491.25692, 3, 55.0, 1500},
            {"FPGGGQIVGGVYLLPR", 1628.90382, 3, 40.0, 905}});
        // The FASTA headers use the same accessions as the proteins section that writeDat writes,
        // so the import can attach a sequence to both proteins.
        Files.write(sDriver.mDir.resolve("prots.fasta"), (">P1_TEST Serum albumin test\n" + P1 + "\n>P2_TEST Second test protein\n" +
            P2 + "\n").getBytes(StandardCharsets.US_ASCII));

        // File > New: the sub-directories become groups, the files samples
        SwingUtilities.invokeAndWait(() ->
        {
            // The lambda is a Runnable and cannot throw a checked exception. Any failure is
            // wrapped so that invokeAndWait rethrows it and the setup fails.
            try
            {
                ArrayList<MsMsFileFormat> formats = new ArrayList<MsMsFileFormat>();
                // Only the first registered file format is passed, so files are read with that
                // format alone.
                formats.add(MsMsFile.getFileFormat(0));
                sDriver.mApp.setExperiment(Experiment.createFromDir("FramesTest", sDriver.mDir.resolve("exp").toFile(), formats,
                    Experiment.CREATE_MODE_DIRS_AND_FILES), false);
            }
            catch (Exception e)
            {
                // The wrapped exception makes the error reach the test thread instead of being
                // lost on the event thread.
                throw new RuntimeException(e);
            }
        });
        // Scan
        sDriver.scan(null);
        // The count for sample s1 is 5 because writeDat writes one query per hit, the unassigned
        // one included.
        assertEquals(5, sDriver.mApp.mExperiment.getSample(0).getQueriesCount(true));
        // File > Import > Protein sequences, from the FASTA file
        sDriver.importFasta(sDriver.mDir.resolve("prots.fasta").toFile());
        // The message is passed as the assertion text, so a failing import shows what the program
        // reported.
        assertTrue(sDriver.mImportMessage.startsWith("Number of loaded sequences: 2"), sDriver.mImportMessage);
        assertTrue(sDriver.mApp.mExperiment.getProteinInfo("P1_TEST").hasSequence());
    }

    /**
     * The data comes from the shared experiment. Only-assigned is switched off again at the end
     * because the frame's view setting could otherwise carry over.
     */
    @Test
    @Timeout(60)
    void queriesListShowsEveryQueryAndHidesTheUnassignedOnRequest() throws Exception
    {
        QueriesTableFrame frame = (QueriesTableFrame)openList("Queries", QueriesTableFrame.class);
        JTable table = frame.getTablePanel().getTable();

        // There are 8 rows: the 5 queries of s1 plus the 3 of s2.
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
        // Hiding the unassigned query, the null hit of s1, leaves 7 rows.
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
        // One row is shown per distinct sequence, with one score column per sample.
        PeptidesTableFrame frame = (PeptidesTableFrame)openList("Peptides", PeptidesTableFrame.class);
        JTable table = frame.getTablePanel().getTable();

        // There are 6 rows: the five distinct assigned sequences plus one row for the unassigned
        // query.
        assertEquals(6, table.getRowCount());
        assertEquals("[#, Sequence, s1, s2]", header(table).toString());
        assertEquals("DLGEEHFK", text(table, 0, 1));
        assertEquals("45.0", text(table, 0, 2));
        assertEquals("50.0", text(table, 0, 3));
        // WVTF... is not in s2
        assertEquals(null, table.getValueAt(2, 3));

        // Sort by... > Scores... > Mean score: WVTF... (70), GLVL... (55), FPGG... (50), DLGE... (47.5)
        sortBy(frame, 5);
        assertEquals("WVTFISLLLLFSSAYSR", text(frame.getTablePanel().getTable(), 0, 1));
        assertEquals("GLVLIAFSQYLQQCPFDEHVK", text(frame.getTablePanel().getTable(), 1, 1));
        // Row 5 is the last row. The unassigned row sorts after DTHKSEIAHR, whose mean is 20.
        assertTrue(text(frame.getTablePanel().getTable(), 5, 1).startsWith("Not assigned"));
        sortBy(frame, 0);
        closeFrame(frame);
    }

    /**
     * Column 3 counts the peptides of P1 in s1 and column 4 counts them in s2.
     */
    @Test
    @Timeout(60)
    void proteinsListCountsThePeptidesOfEachSample() throws Exception
    {
        ProteinsTableFrame frame = (ProteinsTableFrame)openList("Proteins", ProteinsTableFrame.class);
        JTable table = frame.getTablePanel().getTable();

        assertEquals("P1_TEST", table.getValueAt(0, 1));
        // In s1, P1 holds DLGEEHFK, WVTFISLLLLFSSAYSR and DTHKSEIAHR, which gives 3.
        // FPGGGQIVGGVYLLPR occurs only in P2.
        assertEquals("3", text(table, 0, 3));
        // In s2, P1 holds DLGEEHFK and GLVLIAFSQYLQQCPFDEHVK, which gives 2.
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

        // There is one row per DAT file.
        assertEquals(2, table.getRowCount());
        // For s1, the values read are columns 1, 2, 5, 6 and 7, joined with spaces in that order.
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
        // Families are created first, through their own frame, because the families list needs
        // them.
        sDriver.command("Create families");
        final FamiliesCreateFrame create = sDriver.waitFrame(FamiliesCreateFrame.class);
        // The action is queued with invokeLater, so the test thread is free to poll for the
        // result.
        SwingUtilities.invokeLater(() -> create.actionPerformed(new ActionEvent(create, 0, "Create")));
        // The test polls until the experiment reports families, then waits for idle so the list is
        // built from them.
        waitFor("the families", () -> sDriver.mApp.mExperiment.hasFamilies());
        sDriver.waitIdle();

        FamiliesTableFrame frame = (FamiliesTableFrame)openList("Prot. families", FamiliesTableFrame.class);
        assertEquals(2, frame.getTablePanel().getTable().getRowCount());
        closeFrame(frame);
    }

    @Test
    @Timeout(60)
    void peptidesExportWritesOneLinePerAssignedPeptide() throws Exception
    {
        File file = sDriver.mDir.resolve("peptides.txt").toFile();
        List<String> lines = null;

        // The export frame is built directly on the event thread instead of through a menu
        // command.
        SwingUtilities.invokeLater(() -> new PeptidesExportFrame(sDriver.mApp.mDesktop).setVisible(true));
        final PeptidesExportFrame export = sDriver.waitFrame(PeptidesExportFrame.class);
        // The selected-only flag in the shared writer config is cleared before Save, so the export
        // is not limited to a selection.
        sDriver.mApp.mConfig.mPeptidesWriterConfig.mSelectedOnly = false;
        // Save opens a file chooser and then a message. With invokeAndWait the test thread would
        // block until they closed, so it could never answer them; invokeLater avoids that.
        SwingUtilities.invokeLater(() -> export.actionPerformed(new ActionEvent(export, 0, "Save")));
        chooseFile(file, null);
        answer("Number of saved peptides: 5", null);
        sDriver.waitIdle();

        lines = Files.readAllLines(file.toPath());
        // The file has one header line plus the five assigned sequences. The unassigned query
        // gives no line.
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
        // The proteins list supplies the selection that the Protein info action reads.
        final ProteinsTableFrame proteins = (ProteinsTableFrame)openList("Proteins", ProteinsTableFrame.class);

        // Row 0 is P1_TEST, as the proteins-list test checks.
        SwingUtilities.invokeAndWait(() -> proteins.getTablePanel().getTable().changeSelection(0, 1, false, false));
        SwingUtilities.invokeLater(() -> proteins.actionPerformed(new ActionEvent(proteins, 0, "Protein info")));
        JInternalFrame info = sDriver.waitFrame(ProteinInfoFrame.class);
        // 56 of the 65 residues of P1 are in its four peptides
        assertEquals("86.2 %", ((JTextField)field(info, "mCoverageEdit")).getText());
        // Row 1 of the peptides table holds WVTFISLLLLFSSAYSR at 3-19, that is P1.indexOf + 1 up
        // to indexOf + length.
        assertEquals("WVTFISLLLLFSSAYSR 3-19", peptideRow(info, 1));
        closeFrame(info);
        closeFrame(proteins);
    }

    @Test
    @Timeout(60)
    void proteinDigestionWithTrypsinListsThePeptidesOfTheProtein() throws Exception
    {
        final ProteinsTableFrame proteins = (ProteinsTableFrame)openList("Proteins", ProteinsTableFrame.class);

        // P1_TEST is selected before the command, so the digestion frame opens on that protein.
        SwingUtilities.invokeAndWait(() -> proteins.getTablePanel().getTable().changeSelection(0, 1, false, false));
        sDriver.command("Protein digestion");
        final ProteinsDigestFrame digest = sDriver.waitFrame(ProteinsDigestFrame.class);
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
        // Digest stops on a message about fixed PTMs, which answer() dismisses. invokeLater keeps
        // the test thread free to do that.
        SwingUtilities.invokeLater(() -> digest.actionPerformed(new ActionEvent(digest, 0, "Digest")));
        answer("Fixed PTMs are not selected.", null);
        JTable table = ((MScanTableFrame)sDriver.waitFrame(ProteinsDigestTableFrame.class)).getTablePanel().getTable();

        // Trypsin, one missed cleavage, 6 residues at least: 10 peptides, sorted by sequence
        assertEquals(10, table.getRowCount());
        assertEquals("DLGEEHFK 37-44", text(table, 0, 1) + " " + table.getValueAt(0, 3));
        assertEquals("DLGEEHFKGLVLIAFSQYLQQCPFDEHVK 37-65", text(table, 1, 1) + " " + table.getValueAt(1, 3));
        // The table frame is looked up again and closed.
        closeFrame((JInternalFrame)sDriver.waitFrame(ProteinsDigestTableFrame.class));
        closeFrame(proteins);
    }

    @Test
    @Timeout(60)
    void digestSettingsFromTheSamplesTakeTheirEnzyme() throws Exception
    {
        // The worker is built without a progress target or a protein list. construct() then runs
        // its work on the test thread, without a separate worker thread.
        ProteinDigestWorker worker = new ProteinDigestWorker(sDriver.mApp, null, sDriver.mApp.mExperiment, null, 0);

        worker.construct();
        // Without proteins, the worker only derives the digest settings. It collects no peptides,
        // so the hash stays null.
        assertTrue(worker.isConfigOnly());
        // The enzyme and missed cleavages come from the CLE and PFA parameters that writeDat puts
        // in every sample.
        assertEquals("Trypsin", worker.getDigestConfig().getEnzyme().getName());
        assertEquals(1, worker.getDigestConfig().mMissedCleavages);
        assertEquals(null, worker.getPeptidesHash());
    }

    @Test
    @Timeout(60)
    void massCalculatorEnvelopeListsTheIsotopicPeaks() throws Exception
    {
        sDriver.command("Mass calculator");
        final MassCalcFrame calc = sDriver.waitFrame(MassCalcFrame.class);
        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                // The sequence pane is private and is filled through the program's HTML text
                // helper, as typing would fill it.
                MScanGuiTools.setHtmlText((javax.swing.JTextPane)field(calc, "mSequenceEdit"), "DLGEEHFK");
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
            // Both actions run in one event-thread task. Get mass comes first, then Envelope, as a
            // user would press them.
            calc.actionPerformed(new ActionEvent(calc, 0, "Get mass"));
            calc.actionPerformed(new ActionEvent(calc, 0, "Envelope"));
        });
        JInternalFrame envelope = sDriver.waitFrame(IsotopicDistribFrame.class);
        // The peak rows are read from the envelope frame's private table. Columns 0, 1 and 2 are
        // the peak label, the m/z and the relative height.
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

        // Each sample gets a pH range, and the plot places its peptides at the midpoint:
        // (3.5+4.5)/2 = 4.0 and (6.0+7.0)/2 = 6.5. The ranges stay set on the shared experiment
        // after the test.
        sDriver.mApp.mExperiment.getSample(0).setPhRange(new double[] {3.5, 4.5});
        sDriver.mApp.mExperiment.getSample(1).setPhRange(new double[] {6.0, 7.0});
        sDriver.command("Statistics");
        final StatsFrame stats = sDriver.waitFrame(StatsFrame.class);
        // The plot is requested through the statistics frame's action and opens as its own frame.
        SwingUtilities.invokeLater(() -> stats.actionPerformed(new ActionEvent(stats, 0, "IEF scatter plot")));
        JInternalFrame plot = sDriver.waitFrame(MScanIntGenericPlotFrame.class);
        // The plotted series are read straight from the frame's private value array.
        values = (double[][])field(plot, "mValues");

        // s1: four assigned peptides at pH 4.0, the unassigned query left out; s2: three at 6.5
        assertEquals(4, values[0].length);
        // The test reads values[0] and values[2] as the fraction pH of s1 and s2, and values[1] as
        // the second series of s1.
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
        // This text serves as the MIME boundary. It appears in the Content-Type header and in
        // every part marker written by section().
        String b = "gc0p4Jq0M2Yt08jU534c0p";
        StringBuilder s = new StringBuilder("MIME-Version: 1.0 (Generated by Mascot version 1.0)\n");
        // Summary, peptide and query lines are built separately in one pass over the hits. The
        // file needs them in separate sections and in a fixed order.
        StringBuilder summary = new StringBuilder(), peptides = new StringBuilder(), queries = new StringBuilder();

        s.append("Content-Type: multipart/mixed; boundary=").append(b).append("\n");
        // Query numbers are 1-based (n = i + 1), and each hit becomes exactly one query.
        for (int i = 0; i < hits.length; i++)
        {
            String seq = (String)hits[i][0];
            // The casts require that the array holds a String or null, a Double, an Integer, a
            // Double and an Integer, in that order. Any other boxing throws a ClassCastException.
            double mass = (Double)hits[i][1];
            int z = (Integer)hits[i][2];
            int n = i + 1;
            // The observed m/z is (mass + z × 1.007276) / z. For DLGEEHFK at charge 2 that is
            // (973.45048 + 2.014552) / 2 = 487.73252, which the export shows as 487.7325. The
            // intensity rises with the query number, 10000 × n.
            summary.append(String.format("qmass%d=%.5f\nqexp%d=%.5f,%d+\nqintensity%d=%d\nqmatch%d=100\nqplughole%d=20.0\n",
                n, mass, n, (mass + z * 1.007276) / z, z, n, 10000 * n, n, n));
            // A null sequence writes a first-rank peptide of -1, which leaves the query
            // unassigned.
            if (seq == null)
                peptides.append(String.format("q%d_p1=-1\n", n));
            else
                peptides.append(String.format("q%d_p1=0,%.5f,0.0,5,%s,10,%s,%.2f,0002002000000000000,0,0;%s\n", n, mass, seq,
                    "0".repeat(seq.length() + 2), (Double)hits[i][3], positions(seq)));
            // Every query part gets its retention time in seconds from hit[4], a scan number of
            // 100 + n, its charge, and the same two fragment peaks.
            queries.append(section(b, "query" + n)).append(String.format("title=spec.%d.%d.%d\nrtinseconds=%d\nscans=%d\ncharge=%d+\n" +
                "Ions1=147.11:100,175.12:300\n", n, n, z, (Integer)hits[i][4], 100 + n, z));
        }
        // CLE and PFA are the enzyme and missed-cleavage count that the digest-settings test
        // expects to find.
        s.append(section(b, "parameters")).append("COM=test\nSEARCH=MIS\nCLE=Trypsin\nPFA=1\nMODS=Carbamidomethyl (C)\n" +
            "MASS=Monoisotopic\nTOL=10\nTOLU=ppm\nITOL=0.5\nITOLU=Da\n");
        s.append(section(b, "masses")).append("FixedMod1=57.021464,Carbamidomethyl (C)\n");
        // The query count in the header equals the number of hits, which matches the query parts
        // appended below.
        s.append(section(b, "header")).append("release=TestDB.fasta\nqueries=").append(hits.length).append("\n");
        s.append(section(b, "summary")).append(summary).append("num_hits=0\n");
        s.append(section(b, "peptides")).append(peptides);
        // The accessions and descriptions here match the FASTA file written in the setup.
        s.append(section(b, "proteins")).append("\"P1_TEST\"=7755.02,\"Serum albumin test\"\n\"P2_TEST\"=4700.00,\"Second test protein\"\n");
        // The query parts come last. The closing marker adds "--" after the boundary to end the
        // multipart body.
        s.append(queries).append("\n--").append(b).append("--\n");
        Files.write(path, s.toString().getBytes(StandardCharsets.US_ASCII));
    }

    private static String section(String boundary, String name)
    {
        // Each part starts with a blank line, the boundary line and its named Content-Type, and
        // then one blank line before the content.
        return "\n--" + boundary + "\nContent-Type: application/x-Mascot; name=\"" + name + "\"\n\n";
    }

    private static String positions(String seq)
    {
        StringBuilder s = new StringBuilder();

        // Positions are 1-based and inclusive, and only the first occurrence counts. DLGEEHFK
        // gives "P1_TEST":0:37:44:1 and then ,"P2_TEST":0:11:18:1.
        if (P1.indexOf(seq) != -1)
            s.append("\"P1_TEST\":0:").append(P1.indexOf(seq) + 1).append(":").append(P1.indexOf(seq) + seq.length()).append(":1");
        // The comma goes in only when P1 already matched. A sequence found in neither protein
        // returns an empty string.
        if (P2.indexOf(seq) != -1)
            s.append(s.length() > 0 ? "," : "").append("\"P2_TEST\":0:").append(P2.indexOf(seq) + 1).append(":")
                .append(P2.indexOf(seq) + seq.length()).append(":1");
        return s.toString();
    }

    /**
     * Opens a list as the popup menu of the tree does (the whole experiment is selected).
     */
    private static JInternalFrame openList(String command, Class<? extends JInternalFrame> type) throws Exception
    {
        // The command acts on the tree selection, which is the whole experiment.
        sDriver.command(command);
        JInternalFrame frame = sDriver.waitFrame(type);
        // The frame can appear before its table is filled. Waiting for idle lets the tests read
        // complete rows.
        sDriver.waitIdle();
        return frame;
    }

    private static void closeFrame(JInternalFrame frame) throws Exception
    {
        // The frame is disposed on the event thread, and the test waits so the next test does not
        // find it still open.
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    private static void menu(QueriesTableFrame frame, String item, boolean selected) throws Exception
    {
        // A detached check-box item carries the wanted on or off state as the event source, as the
        // real menu item would.
        final javax.swing.JCheckBoxMenuItem check = new javax.swing.JCheckBoxMenuItem(item, selected);

        SwingUtilities.invokeAndWait(() -> frame.actionPerformed(new ActionEvent(check, 0, item)));
        sDriver.waitIdle();
    }

    private static void sortBy(MScanTableFrame frame, int sortMode) throws Exception
    {
        // Sorting runs through the table worker with the shared application, and the test then
        // waits for idle so it reads the re-sorted rows.
        ixvevo.ui.tables.MScanTableFrameWorker.sortTable(sDriver.mApp, frame, sortMode);
        sDriver.waitIdle();
    }

    private static String peptideRow(JInternalFrame info, int row) throws Exception
    {
        JTable table = ((MScanSimpleTable)field(info, "mPeptidesTable")).getTable();

        // Columns 0 and 1 are joined with a space, for example "WVTFISLLLLFSSAYSR 3-19".
        return text(table, row, 0) + " " + text(table, row, 1);
    }

    @Test
    @Timeout(60)
    void samplesListOpensTheQueriesListOfTheSelectedSample() throws Exception
    {
        SamplesTableFrame frame = (SamplesTableFrame)openList("Samples", SamplesTableFrame.class);

        // Row 0 is sample s1.
        SwingUtilities.invokeAndWait(() -> frame.getTablePanel().getTable().changeSelection(0, 1, false, false));
        // List... > Queries: the queries of s1, not a sort of the samples list
        apps.SwingDriver.clickMenu((javax.swing.JPopupMenu)field(frame, "mPopupMenu"), "List...", "Queries");
        QueriesTableFrame queries = sDriver.waitFrame(QueriesTableFrame.class);
        sDriver.waitIdle();
        // The result is 5 rows, the queries of s1 only. With all samples the list would have 8.
        assertEquals(5, queries.getTablePanel().getTable().getRowCount());
        closeFrame(queries);
        closeFrame(frame);
    }

    @Test
    @Timeout(60)
    void digestMzRangeTickedAfterAnOpenRangeKeepsAnOpenMaximum() throws Exception
    {
        // A one-element array carries the result out of the event-thread lambda, which can only
        // capture effectively final locals.
        final double[][] range = new double[1][];
        SwingUtilities.invokeAndWait(() ->
        {
            // The panel is a Swing component, so it is built and used on the event thread. The 300
            // is also the lower end the range gets once the box is ticked.
            ixvevo.ms.mass.ui.InSilicoDigestPanel panel = new ixvevo.ms.mass.ui.InSilicoDigestPanel(sDriver.mApp, 300);
            ixvevo.ms.mass.InSilicoDigestConfig config = new ixvevo.ms.mass.InSilicoDigestConfig();
            // the last digest ran without an m/z range
            config.mMzRange = new double[] {0, Double.POSITIVE_INFINITY};
            // Loading a config whose maximum is infinite sets the open range before the box is
            // ticked.
            panel.setConfig(config);
            ((javax.swing.JCheckBox)field(panel, "mMzRangeCheck")).setSelected(true);
            range[0] = panel.getMzRange();
        });
        // The lower end comes back as 300 and the upper end stays above it.
        assertEquals(300.0, range[0][0], 0);
        assertTrue(range[0][1] > 300.0);
    }

    @Test
    @Timeout(60)
    void digestConfigKeepsTheTotalAndSingleVariablePtmCounts() throws Exception
    {
        // The config is read back on the event thread and checked after invokeAndWait returns.
        final ixvevo.ms.mass.InSilicoDigestConfig[] back = new ixvevo.ms.mass.InSilicoDigestConfig[1];
        SwingUtilities.invokeAndWait(() ->
        {
            ixvevo.ms.mass.ui.InSilicoDigestPanel panel = new ixvevo.ms.mass.ui.InSilicoDigestPanel(sDriver.mApp, 300);
            ixvevo.ms.mass.InSilicoDigestConfig config = new ixvevo.ms.mass.InSilicoDigestConfig();
            config.mMaxTotalVarPTMs = 3;
            config.mMaxSingleVarPTM = 2;
            // A round trip through the panel must give back both variable-PTM limits unchanged.
            panel.setConfig(config);
            back[0] = panel.getConfig();
        });
        assertEquals(3, back[0].mMaxTotalVarPTMs);
        assertEquals(2, back[0].mMaxSingleVarPTM);
    }

    @Test
    @Timeout(60)
    void peptidesExportWritesThePredictedRtWithoutTheRtColumn() throws Exception
    {
        File file = sDriver.mDir.resolve("peptides-rtpred.txt").toFile();
        List<String> lines = null;

        SwingUtilities.invokeLater(() -> new PeptidesExportFrame(sDriver.mApp.mDesktop).setVisible(true));
        final PeptidesExportFrame export = sDriver.waitFrame(PeptidesExportFrame.class);
        // The check boxes are set on the event thread, before Save reads them.
        SwingUtilities.invokeAndWait(() ->
        {
            export.mSelectedOnlyCheck.setSelected(false);
            export.mRtColumnCheck.setSelected(false);
            export.mRtPredCheck.setSelected(true);
        });
        try
        {
            SwingUtilities.invokeLater(() -> export.actionPerformed(new ActionEvent(export, 0, "Save")));
            chooseFile(file, null);
            answer("Number of saved peptides: 5", null);
            sDriver.waitIdle();
        }
        finally
        {
            // The finally block puts the shared writer flags back even when saving fails, so later
            // exports keep the measured RT column and leave out the prediction.
            sDriver.mApp.mConfig.mPeptidesWriterConfig.mPeptideRt = true;
            sDriver.mApp.mConfig.mPeptidesWriterConfig.mPeptideRtPred = false;
        }

        lines = Files.readAllLines(file.toPath());
        // EXP.MZ is followed directly by CALC.RT, which shows the measured RT column was dropped
        // and the predicted one added.
        assertTrue(lines.get(0).contains("\tEXP.MZ\tCALC.RT\tSCORE"), lines.get(0));
        // The expected value comes from the same predictor, rounded to two decimals as in the
        // file. The non-zero check makes sure a prediction was actually made.
        double rt = ixvevo.math.MathFun.toPrecision(sDriver.mApp.mConfig.mRTPredictor.getRt("DLGEEHFK"), 2);
        assertTrue(rt != 0);
        assertTrue(lines.contains("DLGEEHFK\t973.4505\t973.4505\t2\t487.7325\t" + rt + "\t50.0\t1.0\tP1_TEST;P2_TEST"),
            lines.toString());
    }
}
