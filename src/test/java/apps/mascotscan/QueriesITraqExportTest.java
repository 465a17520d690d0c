package apps.mascotscan;

import static apps.SwingDriver.answer;
import static apps.SwingDriver.chooseFile;
import static apps.SwingDriver.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.ms.msms.io.QueriesFileWriterConfig;

/**
 * File &gt; Export &gt; Queries list in iTRAQ format, run as a user runs it on two Mascot DAT
 * samples scanned with iTRAQ 4plex (StatsJobs-a.dat and -b.dat: every query carries the four
 * reporter ions first in its spectrum). Needs a display.
 */
class QueriesITraqExportTest
{
    /** The program, started before all tests. */
    @RegisterExtension
    static final MascotScanDriver sDriver = MascotScanDriver.program();

    @Test
    @Timeout(180)
    void mergedITraqExportListsTheReporterIntensitiesOfEveryQuery(@TempDir Path dir) throws Exception
    {
        MascotScanDriver.folder(dir.resolve("exp"), "G1/a", "G1/b");
        sDriver.newScannedExperiment("iTRAQ", dir.resolve("exp"), "iTRAQ 4plex");
        File out = dir.resolve("all.itraq").toFile();
        List<String> expected = new ArrayList<String>();

        sDriver.click("File", "Export", "Queries list");
        final QueriesExportFrame frame = sDriver.waitFrame(QueriesExportFrame.class);
        SwingUtilities.invokeAndWait(() ->
        {
            ((JComboBox<?>)field(frame, "mFormatCombo")).setSelectedIndex(QueriesFileWriterConfig.FORMAT_ITRAQ);
            ((JCheckBox)field(frame, "mMergeCheck")).setSelected(true);
        });
        MascotScanDriver.press(frame, frame, "Save");
        chooseFile(out, null);
        // each DAT query has a decoy twin (74 queries); the 37 targets carry the reporter ions
        assertEquals("Number of samples: 2\nNumber of queries: 74\nNumber of nonempty queries: 74\nNumber of saved queries: 37",
                     answer("Number of samples", null));

        // sample, query number and the four reporter intensities of each query of the DAT files
        for (String sample : new String[] {"a", "b"})
        {
            String nr = null;
            for (String line : Files.readAllLines(dir.resolve("exp/G1/" + sample + ".dat")))
            {
                if (line.startsWith("Content-Type: application/x-Mascot; name=\"query"))
                {
                    nr = line.replaceAll("\\D", "");
                }
                else if (line.startsWith("Ions1="))
                {
                    String[] peaks = line.substring(6).split(",");
                    String reporters = sample + "\t" + nr;
                    for (int i = 0; i < 4; i++)
                    {
                        reporters += "\t" + Double.parseDouble(peaks[i].split(":")[1]);
                    }
                    expected.add(reporters);
                }
            }
        }

        List<String> lines = Files.readAllLines(out.toPath());
        assertEquals("SAMPLE\tNR\tEXP.MZ\tCHARGE\tSEQUENCE\tPROTEIN\t114\t115\t116\t117", lines.get(0));
        assertEquals(expected.size() + 1, lines.size());
        for (int i = 1; i < lines.size(); i++)
        {
            String[] cells = lines.get(i).split("\t");
            assertEquals(10, cells.length, lines.get(i));
            assertEquals(expected.get(i - 1), cells[0] + "\t" + cells[1] + "\t" + String.join("\t", List.of(cells).subList(6, 10)));
        }
        // m/z, charge, sequence and protein of the first assignment; '-' without assignment
        assertEquals("a\t1\t582.318959\t2\tLVNELTEFAK\tALBU_BOVIN\t1082.0\t2077.0\t1101.0\t583.0", lines.get(1));
        assertTrue(lines.get(16).startsWith("a\t16\t501.257276\t2\t-\t-\t"), lines.get(16));
    }
}
