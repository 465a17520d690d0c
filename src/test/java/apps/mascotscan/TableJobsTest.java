/*
 * Runs the table jobs of the queries, proteins and peptides lists through the program window and
 * checks both the tables and the experiment behind them. Most tests start with scannedQueriesList:
 * close everything, build and scan an experiment of the DAT files, then open and select the
 * Queries list. Jobs are triggered through driver menu commands, through MascotScanDriver.press on
 * a frame, or by posting actionPerformed to a frame on the event dispatch thread. Questions are
 * answered with answer, and waitIdle waits for background work. Results are compared as strings
 * built by rows, column and numbers. Config values changed by one test stay set for the next,
 * since the driver is shared.
 */
package apps.mascotscan;

import static apps.SwingDriver.answer;
import static apps.SwingDriver.chooseFile;
import static apps.SwingDriver.field;
import static apps.SwingDriver.find;
import static apps.SwingDriver.flush;
import static apps.SwingDriver.header;
import static apps.SwingDriver.optionPane;
import static apps.SwingDriver.text;
import static apps.SwingDriver.waitFor;
import static apps.SwingDriver.waitForValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import apps.mascotscan.tables.PeptidesTableFrame;
import apps.mascotscan.tables.ProteinsTableFrame;
import apps.mascotscan.tables.QueriesTableFrame;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanFindPanel;

/**
 * The table jobs of MScan run from its window as a user runs them, on the queries list of an
 * experiment of two scanned Mascot DAT files (sample a: queries 1-5, sample b: queries 1-3): Print,
 * Undo, Find, the Sort by / View / Columns popups, Save in every format (each file read back),
 * Remove with and without undo, and Query info. Needs a display (CI runs the tests under
 * xvfb-run).
 */
class TableJobsTest
{
    /** The program, with the experiment folder of MascotScanDriver.experimentDir. */
    @RegisterExtension
    static final MascotScanDriver sDriver = MascotScanDriver.withFolder();

    /** The queries list as the program shows it first (sequence column). */
    private static final List<String> SEQUENCES = List.of("a 1 LVNELTEFAK", "a 2 Not assigned: 461.74764 +2",
        "a 3 MLSGFIPLK + Oxidation (M)", "a 4 HLVDEPQNLIK", "a 5 AEFVEVTK", "b 1 KTSPLNFK + Phospho (ST)", "b 2 LVNELTEFAK",
        "b 3 KTSPLNFK + Phospho (ST)");

    @Test
    @Timeout(120)
    void printOpensThePrintSettingsAndPrintsTheSelectedTable() throws Exception
    {
        final QueriesTableFrame queries = scannedQueriesList();
        // Snapshot of the open windows taken before Print, so the print dialog can be found as the
        // one showing window that is not in the set.
        final Set<Window> before = new HashSet<Window>(List.of(Window.getWindows()));

        sDriver.command("Print");
        final PrintSettingsFrame settings = sDriver.waitFrame(PrintSettingsFrame.class);
        // Swing state is changed on the event dispatch thread; with the header check ticked the
        // table is printed with its header.
        SwingUtilities.invokeAndWait(() -> ((JCheckBox)field(settings, "mPrintHeaderCheck")).setSelected(true));
        MascotScanDriver.press(settings, settings, "Print");
        // JTable.print shows the print dialog of the system (or its "no print service" message)
        final Window printDialog = waitForValue("the print dialog", () ->
        {
            // The lambda returns null until a window missing from the snapshot is showing, and
            // then returns that window.
            for (Window window : Window.getWindows())
            {
                if (!before.contains(window) && window.isShowing())
                {
                    return window;
                }
            }
            return null;
        });
        assertNotNull(printDialog, "no print dialog");
        SwingUtilities.invokeLater(() -> printDialog.dispose());
        sDriver.waitIdle();
        // After printing is started, the settings frame holds 1 in mValue and is hidden.
        assertEquals(1, (Integer)field(settings, "mValue"));
        assertFalse(settings.isVisible());

        // with no table selected there is nothing to print
        SwingUtilities.invokeAndWait(() -> queries.dispose());
        sDriver.command("Print");
        answer("There are no selected tables.", null);
    }

    @Test
    @Timeout(120)
    void removeTakesTheRowsOutOfTheExperimentAndUndoBringsThemBack() throws Exception
    {
        QueriesTableFrame queries = scannedQueriesList();

        // Remove > Yes: query 4 of a goes, a copy is kept for Undo
        select(queries, 3);
        MascotScanDriver.press(queries, new JMenuItem("Remove"), "Remove");
        answer("Are you sure you want to remove the selected queries?", "Yes");
        sDriver.waitIdle();
        // 8 rows before the removal less the one removed gives 7.
        assertEquals(7, queries.getTablePanel().getTable().getRowCount());
        assertEquals("[1, 2, 3, 5]", numbers(sDriver.mApp.mExperiment.getSample(0)));
        // Menu 1 item 0 is the item that turns disabled again after Undo below. It and toolbar
        // component 8 are enabled while an undo copy is kept.
        assertTrue(sDriver.mApp.getJMenuBar().getMenu(1).getItem(0).isEnabled());
        assertTrue(sDriver.mApp.mFileToolbar.getComponent(8).isEnabled());

        // Edit > Undo
        sDriver.command("Undo");
        sDriver.waitIdle();
        assertEquals("[1, 2, 3, 4, 5]", numbers(sDriver.mApp.mExperiment.getSample(0)));
        // Undo uses up the copy, so no undo experiment is left and the menu item turns off.
        assertNull(sDriver.mApp.mUndoExperiment);
        assertFalse(sDriver.mApp.getJMenuBar().getMenu(1).getItem(0).isEnabled());
        // The queries list is opened again, and it must show all 8 rows of SEQUENCES in their
        // first order.
        queries = openQueriesList();
        assertEquals(SEQUENCES, rows(queries.getTablePanel().getTable()));

        // Remove > No keeps the row; Remove > Yes (without undo) keeps no copy
        select(queries, 0);
        MascotScanDriver.press(queries, new JMenuItem("Remove"), "Remove");
        answer("Are you sure you want to remove the selected queries?", "No");
        sDriver.waitIdle();
        // Answering No leaves all 8 rows.
        assertEquals(8, queries.getTablePanel().getTable().getRowCount());
        // The second Remove acts on the same selection, still row 0.
        MascotScanDriver.press(queries, new JMenuItem("Remove"), "Remove");
        answer("Are you sure you want to remove the selected queries?", "Yes (without undo)");
        sDriver.waitIdle();
        assertEquals("[2, 3, 4, 5]", numbers(sDriver.mApp.mExperiment.getSample(0)));
        // Every row but "a 1" is left, and without undo no copy is kept.
        assertEquals(SEQUENCES.subList(1, 8), rows(queries.getTablePanel().getTable()));
        assertNull(sDriver.mApp.mUndoExperiment);
        assertFalse(sDriver.mApp.getJMenuBar().getMenu(1).getItem(0).isEnabled());

        // removing a protein of the proteins list removes its queries from the open queries list
        sDriver.command("Proteins");
        final ProteinsTableFrame proteins = sDriver.waitFrame(ProteinsTableFrame.class);
        sDriver.waitIdle();
        // Column 1 of the proteins list holds the protein id, and ALBU_BOVIN is in the first row.
        assertEquals("ALBU_BOVIN", proteins.getTablePanel().getTable().getValueAt(0, 1));
        SwingUtilities.invokeAndWait(() -> proteins.getTablePanel().getTable().changeSelection(0, 1, false, false));
        MascotScanDriver.press(proteins, new JMenuItem("Remove"), "Remove");
        answer("Are you sure you want to remove the selected proteins?", "Yes");
        sDriver.waitIdle();
        // Removing ALBU_BOVIN takes queries 3 and 5 from a's remaining [2, 3, 4, 5]; query 2 is
        // not assigned and 4 is RS_P11111. It also takes query 2 from b, leaving [1, 3].
        assertEquals("[2, 4]", numbers(sDriver.mApp.mExperiment.getSample(0)));
        assertEquals("[1, 3]", numbers(sDriver.mApp.mExperiment.getSample(1)));
        // The open queries list follows the removal without being reopened.
        assertEquals(List.of("a 2 Not assigned: 461.74764 +2", "a 4 HLVDEPQNLIK", "b 1 KTSPLNFK + Phospho (ST)",
            "b 3 KTSPLNFK + Phospho (ST)"), rows(queries.getTablePanel().getTable()));
        sDriver.command("Undo");
        sDriver.waitIdle();
        // Undo brings back the state from just before the protein removal, not the first one,
        // since query 1 went without undo.
        assertEquals("[2, 3, 4, 5]", numbers(sDriver.mApp.mExperiment.getSample(0)));
    }

    @Test
    @Timeout(120)
    void findSelectsTheNextCellHoldingTheTextAndReportsAMiss() throws Exception
    {
        final QueriesTableFrame queries = scannedQueriesList();
        final JTable table = queries.getTablePanel().getTable();

        // Edit > Find opens the find panel of the status bar
        sDriver.command("Find");
        sDriver.waitIdle();
        final MScanFindPanel panel = sDriver.mApp.mStatusBar.getFindPanel();
        // Find shows the status bar's find panel in its full view.
        assertTrue(panel.isFullView());

        // "hlvd" in lower case finds HLVDEPQNLIK at row 3, column 4, so a non-exact search ignores
        // case and matches part of a cell.
        find(panel, "hlvd", "Find next", false);
        assertEquals("3 4", table.getSelectedRow() + " " + table.getSelectedColumn());
        // forward from there: the other LVNELTEFAK, in sample b
        find(panel, "lvneltefak", "Find next", false);
        // The search runs forward from row 3, so it skips LVNELTEFAK in row 0 and stops at row 6
        // (b 2).
        assertEquals("6 4", table.getSelectedRow() + " " + table.getSelectedColumn());
        // backward: its protein, the cell to the left
        find(panel, "albu_bovin", "Find previous", false);
        // Backward from (6, 4), the first cell holding ALBU_BOVIN is the protein cell of the same
        // row, column 3.
        assertEquals("6 3", table.getSelectedRow() + " " + table.getSelectedColumn());
        // backward with nothing selected starts in the last row
        SwingUtilities.invokeAndWait(() -> table.clearSelection());
        find(panel, "ktsplnfk", "Find previous", false);
        // With no selection a backward search starts from the end, and row 7 (b 3) is the last
        // KTSPLNFK row.
        assertEquals("7 4", table.getSelectedRow() + " " + table.getSelectedColumn());
        // exact: the whole cell must match, so "KTSPLNFK" alone is not found before the end
        SwingUtilities.invokeAndWait(() -> table.clearSelection());
        find(panel, "ktsplnfk", "Find next", true);
        // No sequence cell is exactly "KTSPLNFK", because both carry " + Phospho (ST)", so the
        // not-found message must be answered.
        answer("Cannot find string ktsplnfk", null);
        sDriver.waitIdle();
        find(panel, "P11111", "Find next", true);
        // An exact search for P11111 skips RS_P11111 in row 3 and stops at the protein of row 5 (b
        // 1).
        assertEquals("5 3", table.getSelectedRow() + " " + table.getSelectedColumn());
        // The last searched text is stored in the program's config.
        assertEquals("P11111", sDriver.mApp.mConfig.mLastSequenceSearch);
    }

    @Test
    @Timeout(120)
    void sortViewAndColumnsOfTheQueriesListReorderFilterAndHide() throws Exception
    {
        final QueriesTableFrame queries = scannedQueriesList();

        // Sort by... > Score: best first, the not assigned query last
        popup(queries, "Scores...", 0);
        // The not assigned query shows "-" as its score and is sorted last.
        assertEquals("[65.3, 65.3, 45.0, 40.0, 35.0, 10.0, 10.0, -]", column(queries.getTablePanel().getTable(), "Score"));
        assertEquals("a 2 Not assigned: 461.74764 +2", rows(queries.getTablePanel().getTable()).get(7));
        // Sort by... > RT (minutes.seconds)
        SwingUtilities.invokeAndWait(() -> queries.actionPerformed(new ActionEvent(new JRadioButtonMenuItem("RT"), 0, "RT")));
        waitSorted();
        assertEquals("[10.0, 10.0, 11.0, 11.0, 11.4, 12.06, 13.2, 15.0]", column(queries.getTablePanel().getTable(), "RT"));
        // The RT sort is recorded in the config as sort 6.
        assertEquals(6, sDriver.mApp.mConfig.mQueriesTableSort);
        // View... > Only assigned
        SwingUtilities.invokeAndWait(() -> queries.actionPerformed(new ActionEvent(new JCheckBoxMenuItem("Only assigned", true), 0,
            "Only assigned")));
        waitSorted();
        assertFalse(rows(queries.getTablePanel().getTable()).contains("a 2 Not assigned: 461.74764 +2"));
        // The filter drops only the one not assigned query, so 8 rows become 7.
        assertEquals(7, queries.getTablePanel().getTable().getRowCount());
        // View... > Scores... > scoreMIT: the score less its identity threshold
        popup(queries, "Scores...", -1);
        // Column 12 of row "a 1" shows 65.3 less its threshold of 30.0, which is 35.3. Parsing the
        // cell to a double and back makes the comparison independent of the cell's number format.
        assertEquals("35.3", String.valueOf(Double.parseDouble(text(queries.getTablePanel().getTable(),
            row(queries, "a 1 LVNELTEFAK"), 12))));
        // View... > Columns... > Protein column off, then on
        columns(queries, "Protein column", false);
        assertFalse(header(queries.getTablePanel().getTable()).contains("Protein"));
        // With Protein hidden, Sequence moves from index 4 to index 3.
        assertEquals("Sequence", queries.getTablePanel().getTable().getColumnName(3));
        columns(queries, "Protein column", true);
        assertTrue(header(queries.getTablePanel().getTable()).contains("Protein"));
        // Turns the assigned-only filter back off.
        SwingUtilities.invokeAndWait(() -> queries.actionPerformed(new ActionEvent(new JCheckBoxMenuItem("Only assigned", false), 0,
            "Only assigned")));
        waitSorted();
    }

    @Test
    @Timeout(120)
    void saveWritesTheTableInEveryFormatAndEachFileReadsBack() throws Exception
    {
        final QueriesTableFrame queries = scannedQueriesList();
        final String header = "#\tSample\tQuery\tProtein\tSequence\tMass\tm/z\tCharge\tMass \u0394\t\u0394 ppm\tRT\tIntensity\tScore\tScore thr.";
        final String first = "1\ta\t1\tALBU_BOVIN\tLVNELTEFAK\t1162.62336\t582.31896\t+2\t0.0\t0.0\t10.0\t5.0\t65.3\t30.0";

        // Each pass saves the same table under the base name "queries" with one extension, then
        // waits for the file to be written.
        for (String extension : new String[] {".tsv", ".csv", ".html", ".xls", ".ods", ".pdf"})
        {
            File file = sDriver.mDir.resolve("queries" + extension).toFile();
            MascotScanDriver.press(queries, new JMenuItem("Save"), "Save");
            chooseFile(sDriver.mDir.resolve("queries").toFile(), extension);
            sDriver.waitFile(file);
            assertTrue(file.exists(), file.getName());
        }

        List<String> tsv = Files.readAllLines(sDriver.mDir.resolve("queries.tsv"), StandardCharsets.UTF_8);
        // One header line and the 8 queries make 9 lines.
        assertEquals(9, tsv.size());
        assertEquals(header, tsv.get(0));
        assertEquals(first, tsv.get(1));
        assertEquals("3\ta\t3\tALBU_BOVIN\tMLSGFIPLK + Oxidation (M)\t1020.56777\t511.29116\t+2\t0.0\t0.0\t12.06\t4.0\t40.0\t20.0", tsv.get(3));
        List<String> csv = Files.readAllLines(sDriver.mDir.resolve("queries.csv"), StandardCharsets.UTF_8);
        // The CSV must equal the TSV with commas in place of tabs; no expected cell holds a comma.
        assertEquals(header.replace('\t', ','), csv.get(0));
        assertEquals(first.replace('\t', ','), csv.get(1));
        assertEquals(9, csv.size());

        String html = Files.readString(sDriver.mDir.resolve("queries.html"), StandardCharsets.UTF_8);
        // The HTML rows are split on <tr> and their <td> cells are collected, with the markup
        // removed.
        List<List<String>> htmlRows = cells(html, "<tr>", "</tr>", "<td[^>]*>(.*?)</td>");
        assertEquals(9, htmlRows.size());
        assertEquals(first, String.join("\t", htmlRows.get(1)));

        List<List<String>> xlsRows = new ArrayList<List<String>>();
        // POI opens the saved XLS workbook, and DataFormatter gives each cell as the text it
        // displays, so numbers compare as strings.
        try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(sDriver.mDir.resolve("queries.xls").toFile())))
        {
            HSSFSheet sheet = workbook.getSheetAt(0);
            for (int i = sheet.getFirstRowNum(); i <= sheet.getLastRowNum(); i++)
            {
                List<String> cells = new ArrayList<String>();
                // getLastCellNum is one past the last cell index, so the loop stops below it.
                for (int j = 0; j < sheet.getRow(i).getLastCellNum(); j++)
                {
                    cells.add(new org.apache.poi.ss.usermodel.DataFormatter().formatCellValue(sheet.getRow(i).getCell(j)));
                }
                xlsRows.add(cells);
            }
        }
        assertEquals(9, xlsRows.size());
        assertEquals(header, String.join("\t", xlsRows.get(0)));
        // Columns 4, 3 and 12 are sequence, protein and score.
        assertEquals("LVNELTEFAK ALBU_BOVIN 65.3", xlsRows.get(1).get(4) + " " + xlsRows.get(1).get(3) + " " + xlsRows.get(1).get(12));
        assertEquals("KTSPLNFK + Phospho (ST)", xlsRows.get(6).get(4));

        String ods = null;
        try (ZipFile zip = new ZipFile(sDriver.mDir.resolve("queries.ods").toFile()))
        {
            // An ODS file is a ZIP archive, and its content.xml entry holds the table.
            ods = new String(zip.getInputStream(zip.getEntry("content.xml")).readAllBytes(), StandardCharsets.UTF_8);
        }
        // The row start is matched without its closing bracket because the tag can carry
        // attributes.
        List<List<String>> odsRows = cells(ods, "<table:table-row", "</table:table-row>", "<table:table-cell[^>]*>(.*?)</table:table-cell>");
        assertEquals(9, odsRows.size());
        assertEquals(header, String.join("\t", odsRows.get(0)));
        assertEquals(first, String.join("\t", odsRows.get(1)));

        PdfReader pdf = new PdfReader(sDriver.mDir.resolve("queries.pdf").toString());
        // Only the text of page 1 is checked.
        String text = new PdfTextExtractor(pdf).getTextFromPage(1);
        pdf.close();
        for (String sequence : new String[] {"LVNELTEFAK", "HLVDEPQNLIK", "AEFVEVTK", "N/A", "65.3"})
        {
            assertTrue(text.contains(sequence), sequence + " in " + text);
        }
        assertFalse(text.contains("/b"), text);
        assertEquals(5, sDriver.mApp.mConfig.mTableFileFormat);
    }

    @Test
    @Timeout(120)
    void queryInfoShowsThePrecursorAndTheAssignmentOfTheSelectedQuery() throws Exception
    {
        final QueriesTableFrame queries = scannedQueriesList();

        // Row 2 is "a 3 MLSGFIPLK + Oxidation (M)".
        select(queries, 2);
        MascotScanDriver.press(queries, new JMenuItem("Query info"), "Query info");
        final QueryInfoFrame info = sDriver.waitFrame(QueryInfoFrame.class);
        final List<String> values = new ArrayList<String>();

        SwingUtilities.invokeAndWait(() ->
        {
            // The panel's fields are read on the event dispatch thread.
            Object panel = field(info, "mQueryPanel");
            values.add(info.getTitle());
            values.add(String.valueOf(((MScanNumberEdit)field(panel, "mQueryMassEdit")).getValue()));
            values.add(String.valueOf(((MScanNumberEdit)field(panel, "mQueryMzEdit")).getValue()));
            values.add(((JTextField)field(panel, "mQueryScanEdit")).getText());
            values.add(String.valueOf(((MScanNumberEdit)field(panel, "mQueryRtEdit")).getValue()));
            // The sequence pane's markup is removed and its white space collapsed, so only the
            // plain text is compared.
            values.add(((JTextPane)field(panel, "mAssignemntSequenceEdit")).getText().replaceAll("<[^>]*>", "")
                .replaceAll("\\s+", " ").trim());
            values.add(String.valueOf(((MScanNumberEdit)field(panel, "mAssignmentScoreEdit")).getValue()));
            values.add(String.valueOf(((MScanNumberEdit)field(panel, "mAssignmentMassEdit")).getValue()));
        });
        // The m/z is (1020.56777 + 2 × 1.007276) / 2 = 511.291161, the mass at charge 2 plus two
        // protons.
        assertEquals(List.of("Query info: 3 (sample a)", "1020.56777", "511.291161", "123", "12.06", "MLSGFIPLK + Oxidation (M)",
            "40.0", "1020.56777"), values);
        SwingUtilities.invokeAndWait(() -> info.dispose());
    }

    /**
     * A new experiment of the Mascot DAT files, scanned, with its queries list open and selected.
     */
    private static QueriesTableFrame scannedQueriesList() throws Exception
    {
        // closeAll comes first, so the Queries command below opens a list of this new experiment
        // only.
        sDriver.closeAll();
        sDriver.newExperiment("Tables", sDriver.mExpDir, "Mascot DAT");
        sDriver.scan(null);
        return openQueriesList();
    }

    private static QueriesTableFrame openQueriesList() throws Exception
    {
        sDriver.command("Queries");
        final QueriesTableFrame queries = sDriver.waitFrame(QueriesTableFrame.class);
        sDriver.waitIdle();
        // The queries frame is made the selected frame, and Print and Find act on the selected
        // table.
        SwingUtilities.invokeAndWait(() -> queries.setSelected(true));
        return queries;
    }

    private static void select(QueriesTableFrame queries, int row) throws Exception
    {
        // Column 4 is the sequence column of the list as it first opens.
        SwingUtilities.invokeAndWait(() -> queries.getTablePanel().getTable().changeSelection(row, 4, false, false));
    }

    private static void find(MScanFindPanel panel, String text, String command, boolean exact) throws Exception
    {
        SwingUtilities.invokeAndWait(() ->
        {
            ((JTextField)field(panel, "mFindEdit")).setText(text);
            ((JCheckBox)field(panel, "mExactCheck")).setSelected(exact);
        });
        // Posted with invokeLater so this helper does not wait on the action, whose not-found
        // message the caller answers afterwards.
        SwingUtilities.invokeLater(() -> panel.actionPerformed(new ActionEvent(panel, 0, command)));
        flush();
    }

    /**
     * Clicks an item of a score submenu of the popup: the first one (Sort by...) for a sort, the
     * second one (View...) for a view, as the popup of the frame holds them.
     */
    private static void popup(QueriesTableFrame queries, String submenu, int sortItem) throws Exception
    {
        // A non-negative sortItem picks the sort submenu and uses sortItem as the item index; a
        // negative one picks item 1 of the view submenu.
        final JMenu menu = (JMenu)field(queries, sortItem >= 0 ? "mSortScoreSubmenu" : "mViewScoreSubmenu");
        final JMenuItem item = menu.getItem(sortItem >= 0 ? sortItem : 1);

        // Checks that the submenu is the expected one before its item is fired.
        assertEquals(submenu, menu.getText());
        SwingUtilities.invokeAndWait(() -> queries.actionPerformed(new ActionEvent(item, 0, item.getText())));
        waitSorted();
    }

    private static void columns(QueriesTableFrame queries, String name, boolean shown) throws Exception
    {
        SwingUtilities.invokeAndWait(() ->
        {
            JMenu menu = (JMenu)field(queries, "mViewColumnsSubmenu");
            for (int i = 0; i < menu.getItemCount(); i++)
            {
                if (menu.getItem(i).getText().equals(name))
                {
                    // The item's state is set first, as a click would set it, and only then does
                    // the frame get the action.
                    menu.getItem(i).setSelected(shown);
                    queries.actionPerformed(new ActionEvent(menu.getItem(i), 0, name));
                }
            }
        });
    }

    private static void waitSorted() throws Exception
    {
        sDriver.waitIdle();
    }

    /**
     * Sample, query and sequence of every row.
     */
    private static List<String> rows(JTable table)
    {
        List<String> rows = new ArrayList<String>();

        for (int i = 0; i < table.getRowCount(); i++)
        {
            // Columns 1 and 2 are sample and query number. The Sequence column is looked up by
            // header, so the rows stay right when columns are hidden.
            rows.add(text(table, i, 1) + " " + text(table, i, 2) + " " +
                text(table, i, header(table).indexOf("Sequence")));
        }
        return rows;
    }

    private static int row(QueriesTableFrame queries, String row)
    {
        // Returns -1 when no row has this text.
        return rows(queries.getTablePanel().getTable()).indexOf(row);
    }

    private static String column(JTable table, String name)
    {
        List<String> values = new ArrayList<String>();

        for (int i = 0; i < table.getRowCount(); i++)
        {
            // A name missing from the header gives index -1.
            values.add(text(table, i, header(table).indexOf(name)));
        }
        return values.toString();
    }

    private static String numbers(Sample sample)
    {
        List<Integer> numbers = new ArrayList<Integer>();

        for (MsMsQuery query : sample.getQueries())
        {
            // Null slots of the query array are skipped, so removed queries do not appear in the
            // list.
            if (query != null)
            {
                numbers.add(query.getNr());
            }
        }
        return numbers.toString();
    }

    /**
     * The text of the cells of each row of an HTML or XML document, markup removed.
     */
    private static List<List<String>> cells(String document, String rowStart, String rowEnd, String cell)
    {
        List<List<String>> rows = new ArrayList<List<String>>();
        Pattern cellPattern = Pattern.compile(cell, Pattern.DOTALL);
        int start = -1;
        int end = 0;

        // Each row runs from its start tag to the next end tag. The next search starts at that
        // end, so rows are read in document order.
        while ((start = document.indexOf(rowStart, end)) != -1)
        {
            end = document.indexOf(rowEnd, start);
            Matcher matcher = cellPattern.matcher(document.substring(start, end));
            List<String> cells = new ArrayList<String>();
            // DOTALL with a lazy group lets a cell span lines without running into the next cell.
            // &nbsp; and &amp; are turned back into plain text.
            while (matcher.find())
            {
                cells.add(matcher.group(1).replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&amp;", "&").trim());
            }
            rows.add(cells);
        }
        return rows;
    }

    @Test
    @Timeout(120)
    void closingTheRemoveQuestionOfThePeptidesListRemovesNothing() throws Exception
    {
        // Only the scanned experiment is needed here; the queries list that comes back is not
        // used.
        scannedQueriesList();
        sDriver.command("Peptides");
        final PeptidesTableFrame peptides = sDriver.waitFrame(PeptidesTableFrame.class);
        sDriver.waitIdle();
        final int rows = peptides.getTablePanel().getTable().getRowCount();
        // The total number of peptides of both samples, so the test can check the model as well as
        // the table.
        final int count = sDriver.mApp.mExperiment.getSample(0).getPeptidesCount() +
            sDriver.mApp.mExperiment.getSample(1).getPeptidesCount();

        // Remove, then the question's window is closed instead of answered
        SwingUtilities.invokeAndWait(() -> peptides.getTablePanel().getTable().changeSelection(0, 1, false, false));
        MascotScanDriver.press(peptides, new JMenuItem("Remove"), "Remove");
        final JOptionPane pane = optionPane("Are you sure you want to remove the selected peptides?");
        // The question's internal frame is closed through its close action instead of a button,
        // which must count as no answer.
        SwingUtilities.invokeLater(() ->
            ((JInternalFrame)SwingUtilities.getAncestorOfClass(JInternalFrame.class, pane)).doDefaultCloseAction());
        waitFor("the closed question", () -> !pane.isShowing());
        sDriver.waitIdle();
        // Neither the table nor the samples lose a peptide.
        assertEquals(rows, peptides.getTablePanel().getTable().getRowCount());
        assertEquals(count, sDriver.mApp.mExperiment.getSample(0).getPeptidesCount() +
            sDriver.mApp.mExperiment.getSample(1).getPeptidesCount());
    }
}
