/*
 * Drives the configuration dialog through the running program's menus and checks what reaches the
 * file on disk and the program's config object. The first test edits widgets on the event thread,
 * saves them, loads a second file written beforehand into the widgets, then applies and compares
 * the program's config, including the feature tables and predictor built from the named settings.
 * The second test edits a field, cancels, and compares the decoy prefixes with a copy taken before
 * the dialog opened. Both tests share one program instance held in a static extension, so each
 * sees whatever config the other left.
 */
package apps.mascotscan;

import static apps.SwingDriver.chooseFile;
import static apps.SwingDriver.field;
import static apps.SwingDriver.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;

import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.rt.RTPredictor;

/**
 * Edit > Configuration: the settings are saved to a .cfg file, loaded from one and applied to
 * the program; Cancel applies nothing. Needs a display (CI runs the tests under xvfb-run).
 */
class PreferencesJobsTest
{
    /** The program, with the scanned experiment of MascotScanDriver.proteinsDir and its sequences. */
    @RegisterExtension
    static final MascotScanDriver sDriver = MascotScanDriver.withProteins(false);

    @Test
    @Timeout(60)
    void settingsAreSavedLoadedFromACfgFileAndApplied() throws Exception
    {
        // Only the target is named here; the file appearing on disk is what later signals that the
        // save has run.
        File saved = sDriver.mDir.resolve("saved.cfg").toFile();
        // Its values differ from the ones typed into the dialog, so after Load the widget contents
        // tell which source they came from.
        File other = sDriver.write("other.cfg", "# other settings\nDecoyProteinId = XX_;YY_\nHydrophobicityTable = Eisenberg\n" +
                                                "PiTable = EMBOSS\nRtPredictionMethod = 0\nFastaDir = /data/fasta\n");

        sDriver.click("Edit", "Configuration");
        final PreferencesFrame frame = sDriver.waitFrame(PreferencesFrame.class);
        // Widgets are changed only on the event thread, and invokeAndWait returns once the edits
        // are done, so the Save below sees them.
        SwingUtilities.invokeAndWait(() ->
        {
            ((JTextField)field(frame, "mDecoyIdEdit")).setText("REV_;DEC_");
            ((JComboBox<?>)field(frame, "mPiCombo")).setSelectedItem("EMBOSS");
            ((JComboBox<?>)field(frame, "mRtCombo")).setSelectedIndex(RTPredictor.METHOD_KROKHIN1);
        });

        // Save: what the widgets show, not applied yet
        MascotScanDriver.press(frame, frame, "Save");
        // Answers the file chooser that Save opens with the target file.
        chooseFile(saved, null);
        // written on the event thread once the chooser is closed
        waitFor("the saved settings", saved::exists);
        List<String> lines = Files.readAllLines(saved.toPath());
        // Lines are compared whole, so the key, the single spaces around the equals sign and the
        // value must all match; the message prints the whole file when it fails.
        assertTrue(lines.contains("DecoyProteinId = REV_;DEC_"), lines.toString());
        assertTrue(lines.contains("PiTable = EMBOSS"));
        assertTrue(lines.contains("RtPredictionMethod = 0"));
        // Saving must not apply anything: the program still has its single prefix RS_.
        assertArrayEquals(new String[] {"RS_"}, sDriver.mApp.mConfig.mDecoyProteinId);

        // Load: the file fills the widgets
        MascotScanDriver.press(frame, frame, "Load");
        chooseFile(other, null);
        // The load runs after the chooser closes, so the test polls until the decoy field changes
        // before reading the other widgets.
        waitFor("the loaded settings", () -> "XX_;YY_".equals(((JTextField)field(frame, "mDecoyIdEdit")).getText()));
        SwingUtilities.invokeAndWait(() ->
        {
            assertEquals("XX_;YY_", ((JTextField)field(frame, "mDecoyIdEdit")).getText());
            // The combo holds table names as items, so the selected item equals the string read
            // from the file.
            assertEquals("Eisenberg", ((JComboBox<?>)field(frame, "mHydrophobicityCombo")).getSelectedItem());
            assertEquals("/data/fasta", ((JTextField)field(frame, "mFastaDirEdit")).getText());
        });

        // Apply: the program takes the settings, with the tables and predictor they name
        MascotScanDriver.press(frame, frame, "Apply");
        waitFor("the applied settings", () -> !frame.isVisible());
        // Apply hides the frame; this empty event-thread call returns only after work queued
        // before it has run, so the config read next is the applied one.
        SwingUtilities.invokeAndWait(() -> {});
        MascotScanConfig config = sDriver.mApp.mConfig;
        // The semicolon-separated field is split into one prefix per entry, XX_ and YY_.
        assertArrayEquals(new String[] {"XX_", "YY_"}, config.mDecoyProteinId);
        assertEquals("/data/fasta", config.mFastaDir);
        assertEquals("Eisenberg", config.mHphobIndexName);
        // Applying also loads the table the name points to, so the array must equal a fresh load
        // with the same arguments.
        assertArrayEquals(AminoAcidFeatures.loadFeatureTable1D(32, "Eisenberg"), config.mHphobIndex);
        assertEquals("EMBOSS", config.mIpIndexName);
        assertArrayEquals(AminoAcidFeatures.loadFeatureTable2D(30, "EMBOSS"), config.mIpIndex);
        // The predictor is rebuilt with the method the RT combo shows after the load.
        assertEquals(RTPredictor.METHOD_KROKHIN1, config.mRTPredictor.getPredictionMethod());
    }

    @Test
    @Timeout(60)
    void cancelLeavesTheSettingsAsTheyWere() throws Exception
    {
        // A copy, so the check compares against the values held before the dialog opened even if
        // the config's own array changes.
        final String[] decoys = sDriver.mApp.mConfig.mDecoyProteinId.clone();

        sDriver.click("Edit", "Configuration");
        final PreferencesFrame frame = sDriver.waitFrame(PreferencesFrame.class);
        // A prefix no config holds, so any leak of it into the program would show.
        SwingUtilities.invokeAndWait(() -> ((JTextField)field(frame, "mDecoyIdEdit")).setText("NEVER_"));
        MascotScanDriver.press(frame, frame, "Cancel");
        waitFor("the cancelled dialog", () -> !frame.isVisible());
        // Flushes work queued on the event thread behind Cancel before the config is read.
        SwingUtilities.invokeAndWait(() -> {});
        assertArrayEquals(decoys, sDriver.mApp.mConfig.mDecoyProteinId);
    }
}
