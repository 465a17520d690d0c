package apps.mascotscan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.families.MsMsProteinFamily;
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
    @AfterAll
    static void close() throws Exception
    {
        JobsCDriver.close();
    }

    @Test
    @Timeout(180)
    void createsFamiliesBySharedPeptidesAndBySequenceIdentityThenFiltersThem(@TempDir Path dir) throws Exception
    {
        JobsCDriver.folder(dir.resolve("exp"), "G1/a", "G1/b", "G2/c", "G2/d");
        JobsCDriver.newScannedExperiment("Families", dir.resolve("exp"), null);
        JobsCDriver.importFasta(JobsCDriver.copy("StatsJobs-seq.fasta", dir.resolve("seq.fasta")));
        Experiment experiment = JobsCDriver.app().mExperiment;

        // by shared peptides: a protein whose peptides all belong to another joins its family
        JobsCDriver.select(-1, -1);
        JobsCDriver.act("Create families");
        JobsCDriver.combo("Create families", "mCreateMethodCombo", 0);
        JobsCDriver.click("Create families", "Create");
        JobsCDriver.waitFor(() -> experiment.hasFamilies(), "families");
        assertEquals(List.of("ALBU_BOVIN SUBS_HUMAN", "ALBU_SHEEP", "CYC_HORSE", "LYSC_CHICK", "RS_X0",
                             "RS_X1", "RS_X2", "SHAR_HUMAN"), families(experiment, -1, -1));

        // by sequence identity: a global BLOSUM62 alignment joins the two albumins at 80%
        JobsCDriver.act("Create families");
        JobsCDriver.click(null, "Yes");
        JobsCDriver.combo("Create families", "mCreateMethodCombo", 1);
        Object panel = JobsCDriver.get(JobsCDriver.frame("Create families"), "mClusteringPanel");
        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                ((JComboBox<?>)JobsCDriver.get(panel, "mDistanceCombo")).setSelectedItem("global align.");
                ((JComboBox<?>)JobsCDriver.get(panel, "mMatrixCombo")).setSelectedItem("BLOSUM62");
                ((MScanNumberEdit)JobsCDriver.get(panel, "mThresholdEdit")).setText("80");
            }
            catch (Exception e)
            {
                throw new IllegalStateException(e);
            }
        });
        JobsCDriver.click("Create families", "Create");
        JobsCDriver.waitFor(() -> families(experiment, -1, -1).contains("ALBU_BOVIN ALBU_SHEEP"), "clustering");
        assertEquals(List.of("ALBU_BOVIN ALBU_SHEEP", "CYC_HORSE", "LYSC_CHICK", "RS_X0", "RS_X1", "RS_X2",
                             "SHAR_HUMAN", "SUBS_HUMAN"), families(experiment, -1, -1));
        assertEquals(List.of("ALBU_BOVIN", "CYC_HORSE", "RS_X0", "RS_X1", "RS_X2", "SHAR_HUMAN",
                             "SUBS_HUMAN"), families(experiment, 0, 0));

        // filter: families found in fewer than 3 of the 4 samples go
        JobsCDriver.act("Filter families");
        JobsCDriver.text("Filter families", "mSamplesEdit", "3");
        JobsCDriver.click("Filter families", "OK");
        JobsCDriver.waitFor(() -> !families(experiment, -1, -1).contains("SHAR_HUMAN"), "sample count filter");
        assertEquals(List.of("ALBU_BOVIN ALBU_SHEEP", "CYC_HORSE", "LYSC_CHICK", "RS_X0", "RS_X1", "RS_X2"),
                     families(experiment, -1, -1));

        // filter: in sample a, families scored below 100 go (the decoys), the others stay
        JobsCDriver.select(0, 0);
        JobsCDriver.act("Filter families");
        JobsCDriver.text("Filter families", "mScoreEdit", "100");
        JobsCDriver.click("Filter families", "OK");
        JobsCDriver.waitFor(() -> !families(experiment, 0, 0).contains("RS_X0"), "score filter");
        for (MsMsProteinFamily family : experiment.getGroup(0).getSample(0).getFamiliesList())
        {
            assertTrue(family.getScore() >= 100, family.getId());
        }
        assertEquals(List.of("ALBU_BOVIN", "CYC_HORSE"), families(experiment, 0, 0));
        assertNull(experiment.getGroup(0).getSample(0).getFamily(new MsMsProteinFamily("RS_X1")));
        assertNotNull(experiment.getGroup(0).getSample(1).getFamily(new MsMsProteinFamily("RS_X1")));
    }

    /**
     * The families of the selected samples, each as the sorted ids of its proteins in those
     * samples joined by spaces, sorted.
     */
    private static List<String> families(Experiment experiment, int group, int sample)
    {
        TreeMap<String, TreeSet<String>> families = new TreeMap<String, TreeSet<String>>();

        for (Sample current : experiment.getSamples(group, sample))
        {
            for (MsMsProteinFamily family : current.getFamiliesList())
            {
                TreeSet<String> ids = families.computeIfAbsent(family.getId(), k -> new TreeSet<String>());
                family.getProteinsIterator().forEachRemaining(e -> ids.add(e.getValue().getId()));
            }
        }
        TreeSet<String> names = new TreeSet<String>();
        for (TreeSet<String> ids : families.values())
        {
            names.add(String.join(" ", ids));
        }
        return new ArrayList<String>(names);
    }
}
