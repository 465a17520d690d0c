/*
 * Drives Data > Create families and Data > Filter families through MScan's menus on a scanned
 * experiment that each test builds in its own temp folder, with samples a and b in G1 and c and d
 * in G2. Samples are selected with sDriver.select, the dialog is opened with sDriver.command, its
 * controls are set by field name and a button is pressed. Each test then waits until the glass
 * panel is hidden and the expected families show up before it reads them through the families
 * helper. Running Create families again on an experiment that already has families first asks a
 * question, which the tests answer with Yes.
 */
package apps.mascotscan;

import static apps.SwingDriver.field;
import static apps.SwingDriver.flush;
import static apps.SwingDriver.later;
import static apps.SwingDriver.messages;
import static apps.SwingDriver.onEdt;
import static apps.SwingDriver.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.families.MsMsProteinFamilyConfig;
import ixvevo.ui.MScanNumberEdit;

/**
 * Data > Families: Create families (by shared peptides, then by sequence identity with BLOSUM62
 * on imported sequences) and Filter families, run from the menu on four scanned samples: a and b
 * hold ALBU_BOVIN, SUBS_HUMAN (identified by two albumin peptides only), SHAR_HUMAN (one shared
 * and two own peptides) and CYC_HORSE; c and d hold ALBU_SHEEP (97% identical to ALBU_BOVIN) and
 * LYSC_CHICK; every sample has three decoy proteins RS_X0..2. Needs a display.
 */
class FamiliesJobsTest
{
    /** The program, started before all tests. */
    @RegisterExtension
    static final MascotScanDriver sDriver = MascotScanDriver.program();

    @Test
    @Timeout(180)
    void createsFamiliesBySharedPeptidesAndBySequenceIdentityThenFiltersThem(@TempDir Path dir) throws Exception
    {
        MascotScanDriver.folder(dir.resolve("exp"), "G1/a", "G1/b", "G2/c", "G2/d");
        sDriver.newScannedExperiment("Families", dir.resolve("exp"), null);
        // The imported sequences are needed for clustering by sequence identity; the gene test at
        // the end runs without them.
        sDriver.importFasta(MascotScanDriver.copy("StatsJobs-seq.fasta", dir.resolve("seq.fasta")).toFile());
        Experiment experiment = sDriver.mApp.mExperiment;

        // by shared peptides: a protein whose peptides all belong to another joins its family
        sDriver.select(new int[] {-1, -1});
        sDriver.command("Create families");
        // Index 0 of the method combo is grouping by shared peptides and index 1 is clustering by
        // sequence identity.
        sDriver.combo("Create families", "mCreateMethodCombo", 0);
        sDriver.clickButton("Create families", "Create");
        waitFor("families", () -> experiment.hasFamilies());
        sDriver.waitIdle();
        // SUBS_HUMAN joins ALBU_BOVIN because both its peptides are albumin peptides; SHAR_HUMAN
        // has peptides of its own, so it stays alone.
        assertEquals(List.of("ALBU_BOVIN SUBS_HUMAN", "ALBU_SHEEP", "CYC_HORSE", "LYSC_CHICK", "RS_X0",
                             "RS_X1", "RS_X2", "SHAR_HUMAN"), families(experiment, -1, -1));

        // by sequence identity: a global BLOSUM62 alignment joins the two albumins at 80%
        sDriver.command("Create families");
        // Families exist already, so the dialog first asks a question; Yes lets the new families
        // replace them.
        sDriver.clickButton(null, "Yes");
        sDriver.combo("Create families", "mCreateMethodCombo", 1);
        Object panel = field(sDriver.frame("Create families"), "mClusteringPanel");
        // The clustering controls are set on the event thread; the field lookup can throw checked
        // exceptions, which are rethrown unchecked.
        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                ((JComboBox<?>)field(panel, "mDistanceCombo")).setSelectedItem("global align.");
                ((JComboBox<?>)field(panel, "mMatrixCombo")).setSelectedItem("BLOSUM62");
                ((MScanNumberEdit)field(panel, "mThresholdEdit")).setText("80");
            }
            catch (Exception e)
            {
                throw new IllegalStateException(e);
            }
        });
        sDriver.clickButton("Create families", "Create");
        // hasFamilies is already true from the first run, so the wait keys on the merged albumin
        // family appearing.
        waitFor("clustering", () -> !sDriver.mApp.mGlassPanel.isVisible() && families(experiment, -1, -1).contains("ALBU_BOVIN ALBU_SHEEP"));
        sDriver.waitIdle();
        // At an 80% threshold the two albumins, 97% identical, join, while SUBS_HUMAN now forms a
        // family of its own.
        assertEquals(List.of("ALBU_BOVIN ALBU_SHEEP", "CYC_HORSE", "LYSC_CHICK", "RS_X0", "RS_X1", "RS_X2",
                             "SHAR_HUMAN", "SUBS_HUMAN"), families(experiment, -1, -1));
        // Restricted to sample a, the same family lists only ALBU_BOVIN, because the helper
        // collects only proteins of the selected samples.
        assertEquals(List.of("ALBU_BOVIN", "CYC_HORSE", "RS_X0", "RS_X1", "RS_X2", "SHAR_HUMAN",
                             "SUBS_HUMAN"), families(experiment, 0, 0));

        // filter: families found in fewer than 3 of the 4 samples go
        sDriver.command("Filter families");
        // Families have to be found in at least 3 of the 4 samples to stay.
        sDriver.setText("Filter families", "mSamplesEdit", "3");
        sDriver.clickButton("Filter families", "OK");
        waitFor("sample count filter", () -> !sDriver.mApp.mGlassPanel.isVisible() && !families(experiment, -1, -1).contains("SHAR_HUMAN"));
        sDriver.waitIdle();
        assertEquals(List.of("ALBU_BOVIN ALBU_SHEEP", "CYC_HORSE", "LYSC_CHICK", "RS_X0", "RS_X1", "RS_X2"),
                     families(experiment, -1, -1));

        // filter: in sample a, families scored below 100 go (the decoys), the others stay
        sDriver.select(new int[] {0, 0});
        sDriver.command("Filter families");
        sDriver.setText("Filter families", "mScoreEdit", "100");
        sDriver.clickButton("Filter families", "OK");
        waitFor("score filter", () -> !sDriver.mApp.mGlassPanel.isVisible() && !families(experiment, 0, 0).contains("RS_X0"));
        sDriver.waitIdle();
        for (MsMsProteinFamily family : experiment.getGroup(0).getSample(0).getFamiliesList())
        {
            assertTrue(family.getScore() >= 100, family.getId());
        }
        assertEquals(List.of("ALBU_BOVIN", "CYC_HORSE"), families(experiment, 0, 0));
        // A family built from an id alone serves as the lookup key for getFamily.
        assertNull(experiment.getGroup(0).getSample(0).getFamily(new MsMsProteinFamily("RS_X1")));
        assertNotNull(experiment.getGroup(0).getSample(1).getFamily(new MsMsProteinFamily("RS_X1")));
    }

    @Test
    @Timeout(180)
    void familiesComeFromAllSamplesUnlessOnlyTheSelectedOnesAreAskedFor(@TempDir Path dir) throws Exception
    {
        MascotScanDriver.folder(dir.resolve("exp"), "G1/a", "G1/b", "G2/c", "G2/d");
        sDriver.newScannedExperiment("Selected", dir.resolve("exp"), null);
        Experiment experiment = sDriver.mApp.mExperiment;

        // sample c selected, the check box left off: the proteins of all samples
        sDriver.select(new int[] {1, 0});
        sDriver.command("Create families");
        sDriver.clickButton("Create families", "Create");
        waitFor("families", () -> experiment.hasFamilies());
        sDriver.waitIdle();
        assertEquals(List.of("ALBU_BOVIN SUBS_HUMAN", "ALBU_SHEEP", "CYC_HORSE", "LYSC_CHICK", "RS_X0",
                             "RS_X1", "RS_X2", "SHAR_HUMAN"), families(experiment, -1, -1));

        // the check box on: the proteins of sample c only
        sDriver.command("Create families");
        sDriver.clickButton(null, "Yes");
        sDriver.check("Create families", "mSelectedOnlyCheck", true);
        sDriver.clickButton("Create families", "Create");
        // SHAR_HUMAN is only in a and b, so its disappearance shows that only the proteins of c
        // were used.
        waitFor("families of c", () -> !sDriver.mApp.mGlassPanel.isVisible() && !families(experiment, -1, -1).contains("SHAR_HUMAN"));
        sDriver.waitIdle();
        assertEquals(List.of("ALBU_SHEEP", "CYC_HORSE", "LYSC_CHICK", "RS_X0", "RS_X1", "RS_X2"), families(experiment, -1, -1));
    }

    @Test
    @Timeout(180)
    void theUseSimilarityChoiceOfTheClusteringIsShownAgainNextTime(@TempDir Path dir) throws Exception
    {
        MascotScanDriver.folder(dir.resolve("exp"), "G1/a", "G2/c");
        sDriver.newScannedExperiment("Similarity", dir.resolve("exp"), null);
        sDriver.importFasta(MascotScanDriver.copy("StatsJobs-seq.fasta", dir.resolve("seq.fasta")).toFile());

        // by sequence identity with Use similarity ticked
        sDriver.command("Create families");
        sDriver.combo("Create families", "mCreateMethodCombo", 1);
        // The check box lives in the clustering panel inside the dialog, hence the two field
        // lookups.
        final JCheckBox similarity = (JCheckBox)field(field(sDriver.frame("Create families"), "mClusteringPanel"), "mSimilarityCheck");
        SwingUtilities.invokeAndWait(() -> similarity.setSelected(true));
        sDriver.clickButton("Create families", "Create");
        waitFor("clustering", () -> !sDriver.mApp.mGlassPanel.isVisible() && sDriver.mApp.mExperiment.hasFamilies());
        sDriver.waitIdle();
        // The ticked box is stored in the clustering configuration as 1, which the next opening of
        // the dialog reads.
        assertEquals(1, sDriver.mApp.mConfig.mTreeViewerConfig.mClusteringConfig.mSimilarity);

        // the dialog opens with the box ticked again
        sDriver.command("Create families");
        sDriver.clickButton(null, "Yes");
        Object panel = field(sDriver.waitFrame("Create families"), "mClusteringPanel");
        // The check box is read on the event thread.
        assertTrue(onEdt(() -> ((JCheckBox)field(panel, "mSimilarityCheck")).isSelected()));
        sDriver.clickButton("Create families", "Cancel");
        sDriver.waitIdle();
    }

    /**
     * The families of the selected samples, each as the sorted ids of its proteins in those
     * samples joined by spaces, sorted.
     */
    private static List<String> families(Experiment experiment, int group, int sample)
    {
        // Keyed by family id, the map merges one family's proteins across the selected samples;
        // the TreeSets sort the ids and the names so the list compares in a fixed order.
        TreeMap<String, TreeSet<String>> families = new TreeMap<String, TreeSet<String>>();

        for (Sample current : experiment.getSamples(group, sample))
        {
            for (MsMsProteinFamily family : current.getFamiliesList())
            {
                TreeSet<String> ids = families.computeIfAbsent(family.getId(), k -> new TreeSet<String>());
                // The proteins iterator yields map entries, and the id of each entry's value is
                // collected.
                family.getProteinsIterator().forEachRemaining(e -> ids.add(e.getValue().getId()));
            }
        }
        TreeSet<String> names = new TreeSet<String>();
        for (TreeSet<String> ids : families.values())
        {
            // Each family becomes one string of its sorted protein ids, for example "ALBU_BOVIN
            // SUBS_HUMAN".
            names.add(String.join(" ", ids));
        }
        return new ArrayList<String>(names);
    }

    @Test
    @Timeout(180)
    void theGeneMethodCanBeChosenWithoutProteinSequences(@TempDir Path dir) throws Exception
    {
        MascotScanDriver.folder(dir.resolve("exp"), "G1/a", "G1/b");
        sDriver.newScannedExperiment("Genes", dir.resolve("exp"), null);
        // No FASTA is imported here, so the experiment has no protein sequences.
        assertFalse(sDriver.mApp.mExperiment.hasProteinsInfo());

        sDriver.command("Create families");
        final JInternalFrame frame = sDriver.waitFrame("Create families");
        final JComboBox<?> combo = (JComboBox<?>)field(frame, "mCreateMethodCombo");
        // The selection is posted with later, and flush lets it run before messages() is expected
        // to be empty, so choosing the gene method raised no message.
        later(() -> combo.setSelectedIndex(MsMsProteinFamilyConfig.METHOD_GENE));
        flush();
        assertEquals(List.of(), messages());
        // The combo still shows the gene method, so the choice was kept and not reset.
        assertEquals(MsMsProteinFamilyConfig.METHOD_GENE, (int)onEdt(() -> combo.getSelectedIndex()));
        sDriver.clickButton("Create families", "Cancel");
        sDriver.waitIdle();
    }
}
