/*
 * Runs the protein commands of the menus and of the proteins list against one shared program whose
 * experiment holds three samples, checking the frames they open and the changes they make to the
 * samples. The test order matters: the list, PTM site, graph and digestion checks come first, then
 * find, then the update that rewrites masses, coverage and names, and the filters last, since each
 * filter deletes proteins from the shared experiment and a later test starts from what an earlier
 * one left. Helpers open the proteins list with a row selected, run the filter dialog with an id
 * list file, and read table rows or a sample's protein ids as sorted strings.
 */
package apps.mascotscan;

import static apps.SwingDriver.answer;
import static apps.SwingDriver.chooseFile;
import static apps.SwingDriver.field;
import static apps.SwingDriver.text;
import static apps.SwingDriver.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.graphstream.graph.Graph;
import org.graphstream.graph.Node;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;

import apps.SwingDriver;
import apps.mascotscan.tables.PTMSitesTableFrame;
import apps.mascotscan.tables.ProteinsDigestTableFrame;
import apps.mascotscan.tables.ProteinsTableFrame;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.MassCalc;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.plots.MscanIntGraphPlotFrame;
import ixvevo.ui.tables.MScanListTablePanel;

/**
 * The protein jobs of the Data menu and of the proteins list (PTM sites, protein graphs,
 * digestion, find, filter, update of masses and coverage from the imported sequences), run as a
 * user runs them on a scanned experiment of three Mascot DAT samples (run1 and run3: ALBU_BOVIN
 * with three peptides and the decoy RS_P11111 with one; run2: LVNELTEFAK of ALBU_BOVIN and P11111,
 * and KTSPLNFK of P11111 phosphorylated on T22 or S23). Needs a display (CI runs the tests under
 * xvfb-run).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProteinsJobsTest
{
    /** The program, with the scanned experiment of MascotScanDriver.proteinsDir and its sequences. */
    @RegisterExtension
    static final MascotScanDriver sDriver = MascotScanDriver.withProteins(false);

    @Test
    @Order(1)
    @Timeout(60)
    void ptmSitesListGivesThePositionsInTheProtein() throws Exception
    {
        // P11111 is chosen because its phosphorylated peptide has two candidate sites, so its list
        // gives two rows.
        final ProteinsTableFrame proteins = proteinsList("P11111");
        // The PTM sites button works on the row selected by proteinsList.
        MascotScanDriver.press(proteins, proteins, "PTM sites");
        final PTMSitesTableFrame sites = sDriver.waitFrame(PTMSitesTableFrame.class);
        // Reading and closing share one event-thread call; finally closes both frames even when an
        // assertion fails, so they do not stay open for the tests that follow.
        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                JTable table = sites.getTablePanel().getTable();
                assertEquals(2, table.getRowCount());
                // Columns 1 to 4 joined by spaces give the position in the protein, the residue,
                // the modification and the protein id.
                assertEquals("22 T Phospho (ST) P11111", row(table, 0, 1, 4));
                assertEquals("23 S Phospho (ST) P11111", row(table, 1, 1, 4));
            }
            finally
            {
                sites.close();
                proteins.close();
            }
        });
    }

    @Test
    @Order(1)
    @Timeout(60)
    void proteinsListMarksOnlyTheUnassignedEntryRed() throws Exception
    {
        final ProteinsTableFrame proteins = proteinsList("P11111");
        SwingUtilities.invokeAndWait(() ->
        {
            JTable table = proteins.getTablePanel().getTable();
            // The entry that gathers unassigned queries is found by the text N/A in column 1.
            int na = SwingDriver.row(table, 1, "N/A");
            int albumin = SwingDriver.row(table, 1, "ALBU_BOVIN");
            try
            {
                // cells are painted in any order: the colour of one must not stay for the next
                assertEquals(Color.red, table.prepareRenderer(table.getCellRenderer(na, 1), na, 1).getForeground());
                // The albumin cell is prepared right after the red one, so a renderer that kept
                // the red foreground would fail here.
                assertEquals(table.getForeground(), table.prepareRenderer(table.getCellRenderer(albumin, 1), albumin, 1).getForeground());
            }
            finally
            {
                proteins.close();
            }
        });
    }

    @Test
    @Order(2)
    @Timeout(60)
    void proteinGraphsLinkTheSelectedProteinsWithTheirPeptidesAndStyleThemWithTheConfigCss() throws Exception
    {
        // ALBU_BOVIN is the selected protein the graph is built around.
        final ProteinsTableFrame proteins = proteinsList("ALBU_BOVIN");
        final List<String> peptides = new ArrayList<String>();

        try
        {
            // protein-peptide: ALBU_BOVIN, its peptides, and P11111 through the shared LVNELTEFAK
            MascotScanDriver.press(proteins, proteins, "Protein-peptide");
            final MscanIntGraphPlotFrame plot = sDriver.waitFrame(MscanIntGraphPlotFrame.class);
            SwingUtilities.invokeAndWait(() ->
            {
                try
                {
                    // The graph is read from the plot frame's mGraph field through the driver's
                    // field helper.
                    Graph graph = (Graph)field(plot, "mGraph");
                    for (Node node : graph.getEachNode())
                    {
                        // Peptide nodes are told apart from protein nodes by their ui.class
                        // attribute; the cast to Object fixes the type inferred for the generic
                        // getAttribute result.
                        if ("peptide".equals((Object)node.getAttribute("ui.class")))
                        {
                            peptides.add(node.getId());
                        }
                    }
                    assertEquals("protein", (Object)graph.getNode("ALBU_BOVIN").getAttribute("ui.class"));
                    assertEquals("protein", (Object)graph.getNode("P11111").getAttribute("ui.class"));
                    // Three edges, one per ALBU_BOVIN peptide; the phosphorylated peptide node
                    // hangs off P11111 only.
                    assertEquals(3, graph.getNode("ALBU_BOVIN").getDegree());
                    assertTrue(graph.getNode("P11111").hasEdgeBetween("LVNELTEFAK"));
                    assertTrue(plot.getTitle().startsWith("Protein-peptides graph (protein ALBU_BOVIN)"), plot.getTitle());
                    // the style sheet of the program folder's config directory
                    String css = String.valueOf((Object)graph.getAttribute("ui.stylesheet"));
                    // The stylesheet attribute ends with the file name and a closing bracket;
                    // substring(4, length - 1) drops four leading characters and that bracket, and
                    // the path left must name an existing file.
                    assertTrue(css.endsWith("peptides.graph.css)"), css);
                    assertTrue(new File(css.substring(4, css.length() - 1)).isFile(), css);
                }
                finally
                {
                    plot.close();
                }
            });
            // Node ids come in graph order, so the list is sorted before comparing; ids of
            // modified peptides carry the modification after a plus sign.
            peptides.sort(null);
            assertEquals(List.of("AEFVEVTK", "KTSPLNFK + Phospho (ST)", "LVNELTEFAK", "MLSGFIPLK + Oxidation (M)"), peptides);

            // protein-protein: ALBU_BOVIN and P11111 share LVNELTEFAK, the decoy shares nothing
            SwingUtilities.invokeAndWait(() -> proteins.getTablePanel().getTable().setRowSelectionInterval(0, 2));
            // Works on all selected rows, rows 0 to 2 here.
            MascotScanDriver.press(proteins, proteins, "Protein-protein");
            final MscanIntGraphPlotFrame plot2 = sDriver.waitFrame(MscanIntGraphPlotFrame.class);
            SwingUtilities.invokeAndWait(() ->
            {
                try
                {
                    Graph graph = (Graph)field(plot2, "mGraph");
                    // One node per selected protein and a single edge, the one between ALBU_BOVIN
                    // and P11111; the decoy node has no edge.
                    assertEquals(3, graph.getNodeCount());
                    assertEquals(1, graph.getEdgeCount());
                    assertTrue(graph.getNode("ALBU_BOVIN").hasEdgeBetween("P11111"));
                    // The edge weight 1 matches the single peptide the two proteins share.
                    assertEquals(1, (Object)graph.getEdge(0).getAttribute("weight"));
                    assertTrue(String.valueOf((Object)graph.getAttribute("ui.stylesheet")).endsWith("proteins.graph.css)"));
                }
                finally
                {
                    plot2.close();
                }
            });
        }
        finally
        {
            // Closed on the event thread inside finally, so a failed graph check still closes the
            // list.
            SwingUtilities.invokeAndWait(() -> proteins.close());
        }
    }

    @Test
    @Order(2)
    @Timeout(60)
    void removingAQueryRowOfTheExpandedDigestionTakesTheQueryFromItsPeptide() throws Exception
    {
        final ProteinsTableFrame proteins = proteinsList("ALBU_BOVIN");
        // The proteins list stays open with ALBU_BOVIN selected while the digestion dialog opens.
        sDriver.command("Protein digestion");
        final ProteinsDigestFrame digest = sDriver.waitFrame(ProteinsDigestFrame.class);
        // Selects the first entry of the digestion dialog's list before Digest is pressed.
        SwingUtilities.invokeAndWait(() ->
            ((MScanListTablePanel)field(digest, "mListPanel")).getListTable().getTable().changeSelection(0, 0, false, false));
        MascotScanDriver.press(digest, digest, "Digest");
        // Digest warns first that no fixed PTMs are chosen; answering that message lets the
        // digestion go on.
        answer("Fixed PTMs are not selected.", null);
        final ProteinsDigestTableFrame peptides = sDriver.waitFrame(ProteinsDigestTableFrame.class);
        // View... > Expand queries: a row per charge of each peptide
        final ActionEvent expand = new ActionEvent(new JCheckBoxMenuItem("Expand queries", true), 0, "Expand queries");
        // The source is a selected check box item, so the frame builds one row per charge.
        SwingUtilities.invokeAndWait(() -> peptides.actionPerformed(expand));
        // Snapshot of the expanded rows as sequence and charge strings, taken before anything is
        // removed.
        final List<String> rows = digestRows(peptides);
        // the +2 row of NECFLSHK, which has a +3 row too
        final String removed = "NECFLSHK +2";
        // indexOf finds the row by the same text digestRows built, so the +2 row of NECFLSHK is
        // selected.
        SwingUtilities.invokeAndWait(() -> peptides.getTablePanel().getTable().changeSelection(rows.indexOf(removed), 1, false, false));
        // A new Remove menu item serves as the event source; the confirmation that follows is
        // answered next.
        MascotScanDriver.press(peptides, new JMenuItem("Remove"), "Remove");
        answer("Are you sure you want to remove the selected peptides?", null);
        // The removal must finish before the table is built again.
        sDriver.waitIdle();

        // the row stays gone when the table is built again from the peptides
        SwingUtilities.invokeAndWait(() -> peptides.actionPerformed(expand));
        // The rows after the rebuild, read the same way as the first snapshot.
        final List<String> left = digestRows(peptides);
        SwingUtilities.invokeAndWait(() -> { peptides.close(); proteins.close(); });
        // Both lists are sorted because a rebuilt table may order rows differently; the expected
        // list is the first snapshot less one row, so NECFLSHK +3 must still be present.
        rows.remove(removed);
        rows.sort(null);
        left.sort(null);
        assertEquals(rows, left);
    }

    /**
     * Sequence and charge of every row of a digestion list.
     */
    private static List<String> digestRows(ProteinsDigestTableFrame peptides) throws Exception
    {
        // Filled inside the event-thread call and returned once it has ended, so the table is read
        // only on that thread.
        final List<String> rows = new ArrayList<String>();

        SwingUtilities.invokeAndWait(() ->
        {
            JTable table = peptides.getTablePanel().getTable();
            for (int i = 0; i < table.getRowCount(); i++)
            {
                // Column 1 holds the sequence and column 5 the charge, giving strings such as
                // NECFLSHK +2.
                rows.add(text(table, i, 1) + " " + text(table, i, 5));
            }
        });
        return rows;
    }

    @Test
    @Order(3)
    @Timeout(60)
    void findProteinsByAPartOfTheName() throws Exception
    {
        sDriver.click("Data", "Proteins", "Find proteins");
        final ProteinsFindFrame frame = sDriver.waitFrame(ProteinsFindFrame.class);
        // The text matches part of a protein name, not of an id.
        SwingUtilities.invokeAndWait(() -> ((JTextField)field(frame, "mTextEdit")).setText("albumin"));
        MascotScanDriver.press(frame, frame, "Find");
        final ProteinsTableFrame found = sDriver.waitFrame(ProteinsTableFrame.class);
        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                JTable table = found.getTablePanel().getTable();
                assertTrue(found.getTitle().startsWith("Proteins list (search results)"), found.getTitle());
                // Only ALBU_BOVIN's name holds the text, so the results list has one row.
                assertEquals(1, table.getRowCount());
                assertEquals("ALBU_BOVIN", text(table, 0, 1));
            }
            finally
            {
                found.close();
            }
        });
    }

    @Test
    @Order(4)
    @Timeout(60)
    void updateProteinsComputesMassesCoverageAndNamesFromTheImportedSequences() throws Exception
    {
        // Hits built from an id serve as lookup keys for the hit objects the samples hold, whose
        // values are checked after the update.
        final Sample run1 = sDriver.mApp.mExperiment.getSample(0);
        final MsMsProteinHit decoy = run1.getProtein(new MsMsProteinHit("RS_P11111"));
        final MsMsProteinHit albumin = run1.getProtein(new MsMsProteinHit("ALBU_BOVIN"));
        final MsMsProteinHit phospho = sDriver.mApp.mExperiment.getSample(1).getProtein(new MsMsProteinHit("P11111"));
        // The imported sequence the expected mass is computed from below.
        final String sequence = sDriver.mApp.mExperiment.getProteinInfo("ALBU_BOVIN").getSequence();
        // Coverage and name are cleared first, so the test passes only if the update computes them
        // again.
        albumin.setCoverage(0f);
        phospho.setName("");

        sDriver.click("Data", "Proteins", "Update proteins");
        final ProteinsUpdateFrame frame = sDriver.waitFrame(ProteinsUpdateFrame.class);
        SwingUtilities.invokeAndWait(() ->
        {
            // Gene is left off, so the update changes names, coverage and masses only.
            frame.mNameCheck.setSelected(true);
            frame.mGeneCheck.setSelected(false);
            frame.mCoverageCheck.setSelected(true);
            frame.mMassCheck.setSelected(true);
        });
        MascotScanDriver.press(frame, frame, "Update");
        // The dialog hides before its job ends; waitIdle then waits for the job.
        waitFor("the closed update dialog", () -> !frame.isVisible());
        sDriver.waitIdle();

        // Rounded to two decimals, the same as the masses the update stores, so the comparisons
        // can use a tight tolerance.
        double mass = MathFun.toPrecision(new MassCalc().getSequenceMass(sequence, 0), 2);
        assertEquals(mass, sDriver.mApp.mExperiment.getProteinInfo("ALBU_BOVIN").getMass(), 1e-9);
        assertEquals(mass, albumin.getMass(), 1e-9);
        // Sample 2, run3, has its own ALBU_BOVIN hit, updated as well.
        assertEquals(mass, sDriver.mApp.mExperiment.getSample(2).getProtein(albumin).getMass(), 1e-9);
        // LVNELTEFAK and AEFVEVTK: 18 of 260 residues
        assertEquals(6.92, albumin.getCoverage(), 0.01);
        // a missing name is taken from the imported sequence
        assertEquals("Phosphoprotein", phospho.getName());
        // decoy proteins are left as they are (their mass comes from the search result)
        assertEquals(20000.0, decoy.getMass(), 1e-9);
    }

    @Test
    @Order(5)
    @Timeout(90)
    void filterProteinsWithAnIdListFileDeletesTheListedProteins() throws Exception
    {
        // One id per line; filterWithIdList waits for exactly two loaded entries.
        File list = sDriver.write("ids.txt", "P11111\nRS_P11111\n");

        filterWithIdList(list);

        // The samples that held P11111 or the decoy now keep only ALBU_BOVIN.
        assertEquals(List.of("ALBU_BOVIN"), proteins(sDriver.mApp.mExperiment.getSample(0)));
        assertEquals(List.of("ALBU_BOVIN"), proteins(sDriver.mApp.mExperiment.getSample(1)));

        // Edit > Undo brings them back
        sDriver.click("Edit", "Undo");
        // Undo also runs as a job, so the test waits before reading the samples.
        sDriver.waitIdle();
        // Undo restores sample 1, so the following decoy filter starts from the full experiment.
        assertEquals(List.of("ALBU_BOVIN", "P11111"), proteins(sDriver.mApp.mExperiment.getSample(1)));
    }

    @Test
    @Order(6)
    @Timeout(90)
    void filterProteinsRemovesDecoysAndProteinsWithTooFewPeptides() throws Exception
    {
        sDriver.click("Data", "Proteins", "Filter proteins");
        final ProteinsFilterFrame2 frame = sDriver.waitFrame(ProteinsFilterFrame2.class);
        // the identification filter only: at least 2 peptides, no decoy (prefix RS_)
        MascotScanDriver.press(frame, frame, "deselect_all");
        // The identification panel is enabled again after deselect_all, and only its peptide count
        // and decoy checks stay on.
        SwingUtilities.invokeAndWait(() ->
        {
            Object panel = field(frame, "mIdentificationPanel");
            ((ixvevo.ui.panels.MScanPanel)panel).setEnabled(true);
            ((javax.swing.JCheckBox)field(panel, "mScoreFilterCheck")).setSelected(false);
            ((javax.swing.JCheckBox)field(panel, "mPsmFilterCheck")).setSelected(false);
            ((javax.swing.JCheckBox)field(panel, "mSubsetsFilterCheck")).setSelected(false);
            ((javax.swing.JCheckBox)field(panel, "mPeptideFilterCheck")).setSelected(true);
            ((ixvevo.ui.MScanNumberEdit)field(panel, "mPeptideFilterEdit")).setValue(2);
            ((javax.swing.JCheckBox)field(panel, "mDecoyFilterCheck")).setSelected(true);
        });
        MascotScanDriver.press(frame, frame, "OK");
        // The filter runs behind the glass panel; waiting until both the frame and the glass panel
        // are hidden means the job has ended.
        waitFor("the filter", () -> !frame.isVisible() && !sDriver.mApp.mGlassPanel.isVisible());
        sDriver.waitIdle();

        // The decoy and its single peptide are gone from run1 and run3; run2 keeps both proteins.
        assertEquals(List.of("ALBU_BOVIN"), proteins(sDriver.mApp.mExperiment.getSample(0)));
        assertEquals(List.of("ALBU_BOVIN", "P11111"), proteins(sDriver.mApp.mExperiment.getSample(1)));
        assertEquals(List.of("ALBU_BOVIN"), proteins(sDriver.mApp.mExperiment.getSample(2)));
    }

    /**
     * Lists > Proteins, with the row of the protein selected.
     */
    private static ProteinsTableFrame proteinsList(String id) throws Exception
    {
        // Opens the list by command and selects the row whose column 1 equals the id, so buttons
        // act on that protein.
        sDriver.command("Proteins");
        final ProteinsTableFrame frame = sDriver.waitFrame(ProteinsTableFrame.class);
        SwingUtilities.invokeAndWait(() ->
        {
            JTable table = frame.getTablePanel().getTable();
            int row = SwingDriver.row(table, 1, id);
            table.setRowSelectionInterval(row, row);
        });
        return frame;
    }

    /**
     * Joins the cells from column from to column to, both included, with single spaces; from 1 to
     * 4 gives four cells and three spaces.
     */
    private static String row(JTable table, int row, int from, int to)
    {
        StringBuilder text = new StringBuilder();

        for (int column = from; column <= to; column++)
        {
            // The separator goes before every cell but the first.
            text.append(column > from ? " " : "").append(text(table, row, column));
        }
        return text.toString();
    }

    /**
     * The identified proteins of a sample (without the N/A entry of unassigned queries).
     */
    private static List<String> proteins(Sample sample)
    {
        List<String> ids = new ArrayList<String>();

        for (MsMsProteinHit protein : sample.getProteins().values())
        {
            // The N/A entry gathers unassigned queries and is left out, so the lists hold only
            // proteins.
            if (!protein.isNA())
            {
                ids.add(protein.getId());
            }
        }
        // Sorted, so comparisons do not depend on the order in which the sample hands out its
        // proteins.
        ids.sort(null);
        return ids;
    }

    @Test
    @Order(7)
    @Timeout(90)
    void filterProteinsOfOneSampleLeavesTheOtherSampleOfItsGroup() throws Exception
    {
        // After the decoy filter run1 holds only ALBU_BOVIN, so deleting these ids leaves it
        // empty.
        File list = sDriver.write("ids-run1.txt", "ALBU_BOVIN\nP11111\n");

        // run1 alone (GroupA also holds run2)
        sDriver.select(new int[] {0, 0});
        filterWithIdList(list);

        assertEquals(List.of(), proteins(sDriver.mApp.mExperiment.getSample(0)));
        // run2 is in the same group but was not selected, so both its proteins stay.
        assertEquals(List.of("ALBU_BOVIN", "P11111"), proteins(sDriver.mApp.mExperiment.getSample(1)));
    }

    /**
     * Data > Proteins > Filter proteins with only the list filter on: the two ids of the file
     * are loaded and their proteins deleted.
     */
    private static void filterWithIdList(File list) throws Exception
    {
        sDriver.click("Data", "Proteins", "Filter proteins");
        final ProteinsFilterFrame2 frame = sDriver.waitFrame(ProteinsFilterFrame2.class);
        // The table of the proteins list tab, polled below to know when the file has loaded.
        final ixvevo.ui.tables.MScanListTablePanel listPanel =
            (ixvevo.ui.tables.MScanListTablePanel)field(frame, "mProteinsListPanel");
        MascotScanDriver.press(frame, frame, "deselect_all");
        // The list panel is enabled again after deselect_all so its settings take part in the
        // filter.
        SwingUtilities.invokeAndWait(() -> ((ixvevo.ui.panels.MScanPanel)field(frame, "mListPanel")).setEnabled(true));
        // Proteins list tab: Load...
        SwingUtilities.invokeLater(() -> listPanel.actionPerformed(new java.awt.event.ActionEvent(listPanel, 0, "Load")));
        // Load is posted with invokeLater so the test thread stays free to answer the file chooser
        // it opens.
        chooseFile(list, null);
        // Two entries, one per line of the files the callers write.
        waitFor("the loaded list", () -> listPanel.getListTable().getData(false).size() == 2);
        // Delete proteins from list, by ID
        SwingUtilities.invokeAndWait(() -> ((javax.swing.JComboBox<?>)field(
            field(frame, "mListPanel"), "mDeleteCombo")).setSelectedIndex(1));
        MascotScanDriver.press(frame, frame, "OK");
        // The glass panel hides only when the job has ended, so both conditions are awaited.
        waitFor("the filter", () -> !frame.isVisible() && !sDriver.mApp.mGlassPanel.isVisible());
        sDriver.waitIdle();
    }
}
