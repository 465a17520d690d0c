package ixvevo.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.nio.file.Path;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.ui.tables.MScanTableFileWriter;

/**
 * Saving a list as .xls (table format 3): header, values as shown, "-" for empty cells, and the
 * underlined residues of HTML cells kept as underlined text.
 */
class MScanSpreadsheetXLSFileWriterTest
{
    @TempDir
    Path mDir;

    @Test
    void savesTheTableAsXls() throws Exception
    {
        Path file = mDir.resolve("list.xls");
        DefaultTableModel model = new DefaultTableModel(new Object[][] {{"P1", 1.5, "<html>A<u>S</u>K</html>"},
            {"P2", null, "GK"}}, new Object[] {"Id", "Score", "Sequence"});

        new MScanTableFileWriter(new JTable(model), file.toString(), 3, true, true).writeTable();

        try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(file.toFile())))
        {
            HSSFSheet sheet = workbook.getSheetAt(0);
            HSSFRichTextString sequence = sheet.getRow(1).getCell(2).getRichStringCellValue();

            assertEquals("Sequence", sheet.getRow(0).getCell(2).getStringCellValue());
            assertEquals("1.5", sheet.getRow(1).getCell(1).getStringCellValue());
            assertEquals("-", sheet.getRow(2).getCell(1).getStringCellValue());
            assertEquals("ASK", sequence.getString());
            // The run starting at the underlined "S" uses a font other than the cell's.
            assertEquals(1, sequence.getIndexOfFormattingRun(0));
            assertTrue(workbook.getFontAt(sequence.getFontOfFormattingRun(0)).getUnderline() != 0);
        }
    }
}
