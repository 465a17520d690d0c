package apps.mascotscan;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.rt.RTPredictor;

/**
 * Edit > Configuration: the settings are saved to a .cfg file, loaded from one and applied to
 * the program; Cancel applies nothing. Needs a display (CI runs the tests under xvfb-run).
 */
class PreferencesJobsTest
{
    @TempDir
    static Path sDir;

    private static ProteinsJobsDriver sDriver = null;

    @BeforeAll
    static void start() throws Exception
    {
        sDriver = ProteinsJobsDriver.start(sDir, false);
    }

    @AfterAll
    static void close() throws Exception
    {
        if (sDriver != null)
        {
            sDriver.dispose();
        }
    }

    @Test
    @Timeout(60)
    void settingsAreSavedLoadedFromACfgFileAndApplied() throws Exception
    {
        File saved = sDir.resolve("saved.cfg").toFile();
        File other = sDriver.write("other.cfg", "# other settings\nDecoyProteinId = XX_;YY_\nHydrophobicityTable = Eisenberg\n" +
                                                "PiTable = EMBOSS\nRtPredictionMethod = 0\nFastaDir = /data/fasta\n");

        sDriver.click("Edit", "Configuration");
        final PreferencesFrame frame = (PreferencesFrame)sDriver.waitFrame(PreferencesFrame.class);
        SwingUtilities.invokeAndWait(() ->
        {
            ((JTextField)ProteinsJobsDriver.field(frame, "mDecoyIdEdit")).setText("REV_;DEC_");
            ((JComboBox<?>)ProteinsJobsDriver.field(frame, "mPiCombo")).setSelectedItem("EMBOSS");
            ((JComboBox<?>)ProteinsJobsDriver.field(frame, "mRtCombo")).setSelectedIndex(RTPredictor.METHOD_KROKHIN1);
        });

        // Save: what the widgets show, not applied yet
        ProteinsJobsDriver.chooseFile(saved, null);
        ProteinsJobsDriver.press(frame, "Save");
        sDriver.waitFor(saved::exists);
        Thread.sleep(300);
        List<String> lines = Files.readAllLines(saved.toPath());
        assertTrue(lines.contains("DecoyProteinId = REV_;DEC_"), lines.toString());
        assertTrue(lines.contains("PiTable = EMBOSS"));
        assertTrue(lines.contains("RtPredictionMethod = 0"));
        assertArrayEquals(new String[] {"RS_"}, sDriver.mApp.mConfig.mDecoyProteinId);

        // Load: the file fills the widgets
        ProteinsJobsDriver.chooseFile(other, null);
        ProteinsJobsDriver.press(frame, "Load");
        sDriver.waitFor(() -> "XX_;YY_".equals(((JTextField)ProteinsJobsDriver.field(frame, "mDecoyIdEdit")).getText()));
        SwingUtilities.invokeAndWait(() ->
        {
            assertEquals("XX_;YY_", ((JTextField)ProteinsJobsDriver.field(frame, "mDecoyIdEdit")).getText());
            assertEquals("Eisenberg", ((JComboBox<?>)ProteinsJobsDriver.field(frame, "mHydrophobicityCombo")).getSelectedItem());
            assertEquals("/data/fasta", ((JTextField)ProteinsJobsDriver.field(frame, "mFastaDirEdit")).getText());
        });

        // Apply: the program takes the settings, with the tables and predictor they name
        ProteinsJobsDriver.press(frame, "Apply");
        sDriver.waitFor(() -> !frame.isVisible());
        SwingUtilities.invokeAndWait(() -> {});
        MascotScanConfig config = sDriver.mApp.mConfig;
        assertArrayEquals(new String[] {"XX_", "YY_"}, config.mDecoyProteinId);
        assertEquals("/data/fasta", config.mFastaDir);
        assertEquals("Eisenberg", config.mHphobIndexName);
        assertArrayEquals(AminoAcidFeatures.loadFeatureTable1D(32, "Eisenberg"), config.mHphobIndex);
        assertEquals("EMBOSS", config.mIpIndexName);
        assertArrayEquals(AminoAcidFeatures.loadFeatureTable2D(30, "EMBOSS"), config.mIpIndex);
        assertEquals(RTPredictor.METHOD_KROKHIN1, config.mRTPredictor.getPredictionMethod());
    }

    @Test
    @Timeout(60)
    void cancelLeavesTheSettingsAsTheyWere() throws Exception
    {
        final String[] decoys = sDriver.mApp.mConfig.mDecoyProteinId.clone();

        sDriver.click("Edit", "Configuration");
        final PreferencesFrame frame = (PreferencesFrame)sDriver.waitFrame(PreferencesFrame.class);
        SwingUtilities.invokeAndWait(() -> ((JTextField)ProteinsJobsDriver.field(frame, "mDecoyIdEdit")).setText("NEVER_"));
        ProteinsJobsDriver.press(frame, "Cancel");
        sDriver.waitFor(() -> !frame.isVisible());
        SwingUtilities.invokeAndWait(() -> {});
        assertArrayEquals(decoys, sDriver.mApp.mConfig.mDecoyProteinId);
    }
}
