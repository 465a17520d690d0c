package ixvevo.ui.tables;

import static apps.SwingDriver.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Vector;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/**
 * The lists of the filter and digestion windows hand their entries to the jobs through
 * getData/getDataSet: empty cells are skipped, entries trimmed and repeated ones kept once,
 * and the digestion takes the selected rows only. The tables copy to the clipboard as HTML
 * whose plain text keeps cells apart by tabs. (Needs a display: the key bindings read the
 * menu shortcut key of the toolkit.)
 */
class MScanListTableTest
{
    /**
     * Runs a key binding action of a table, as its key would.
     */
    private static void runBinding(JTable table, String name)
    {
        table.getActionMap().get(name).actionPerformed(new ActionEvent(table, 0, name));
    }

    @Test
    void pastedLinesBecomeDistinctTrimmedEntries() throws Exception
    {
        run(() ->
        {
            MScanListTable list = new MScanListTable("Protein ID", 3);
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

            list.setData(new Vector<String>(Arrays.asList("P1")));
            clipboard.setContents(new StringSelection("P2\n  P3 \n\nP1\nP4\n"), null);

            // pasted from row 2 on: the list grows past its 3 visible rows
            list.getTable().changeSelection(2, 0, false, false);
            runBinding(list.getTable(), "Paste");

            assertEquals(7, list.getTable().getRowCount());
            assertEquals(Arrays.asList("P1", "P2", "P3", "P1", "P4"), list.getData(false));
            assertEquals(new LinkedHashSet<String>(Arrays.asList("P1", "P2", "P3", "P4")),
                         list.getDataSet(false));
        });
    }

    @Test
    void selectedOnlyTakesTheNonEmptySelectedRows() throws Exception
    {
        run(() ->
        {
            MScanListTable list = new MScanListTable("Protein ID", 5);

            list.setData(new Vector<String>(Arrays.asList("P1", "P2", "P3")));
            assertTrue(list.getData(true).isEmpty());

            // rows 1 to 3: row 3 is an empty cell
            list.getTable().setColumnSelectionInterval(0, 0);
            list.getTable().setRowSelectionInterval(1, 3);
            assertEquals(Arrays.asList("P2", "P3"), list.getData(true));
        });
    }

    @Test
    void copiedCellsReadAsTabSeparatedText() throws Exception
    {
        run(() ->
        {
            MScanSimpleTable table = new MScanSimpleTable(new String[] { "Property", "Value" },
                                                          new int[] { 200, 100 }, 4);
            Vector<Object[]> rows = new Vector<Object[]>();
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

            rows.add(new String[] { "<html><b>Mass</b></html>", "1234.5" });
            rows.add(new String[] { "pI", "6.1" });
            table.setData(rows);
            table.getTable().setRowSelectionInterval(0, 1);
            table.getTable().setColumnSelectionInterval(0, 1);
            runBinding(table.getTable(), "Copy");

            try
            {
                assertEquals("Mass\t1234.5\npI\t6.1\n", clipboard.getData(DataFlavor.stringFlavor));
                assertTrue(((String) clipboard.getData(DataFlavor.allHtmlFlavor))
                               .contains("<td><font face=\"Helvetica\"><b>Mass</b></font>"));
            }
            catch (Exception e)
            {
                throw new AssertionError(e);
            }
        });
    }
}
