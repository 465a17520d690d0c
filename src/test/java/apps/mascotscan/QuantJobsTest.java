/*
 * Builds a fresh scanned experiment per test in a temporary folder, runs one processing or
 * quantitation dialog on it through the menus, and checks the numbers the job stores on queries
 * and proteins. All tests share one program instance, so each replaces the experiment, and the
 * last resets the config object the spectral counting dialog leaves behind. Two helpers read a
 * protein by sample index and id, and the first retention time of each peptide sequence.
 */
package apps.mascotscan;

import static apps.SwingDriver.field;
import static apps.SwingDriver.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.quantitation.itraq.iTraqResult;
import ixvevo.ms.quantitation.sc.empai.EmPaiResult;

/**
 * Data > Processing and Data > Quantitation run from the menu on small Mascot results: every
 * query of StatsJobs-a.dat and -b.dat has a target hit scored 15-70 and a decoy hit (proteins
 * RS_X0..2: the config's decoy prefix) scored 2-25, and carries iTRAQ reporter ions near
 * 1100:2150:1100:550; b's retention times are 1.1 times a's plus 30 s. Needs a display.
 */
class QuantJobsTest
{
    /** The program, started before all tests. */
    @RegisterExtension
    static final MascotScanDriver sDriver = MascotScanDriver.program();

    @Test
    @Timeout(180)
    void fdrEstimationComputesQValuesFromDecoysAndShowsThePlot(@TempDir Path dir) throws Exception
    {
        // Lays out the sample file under a group folder before the scan.
        MascotScanDriver.folder(dir, "G1/a");
        sDriver.newScannedExperiment("FDR", dir, null);
        Sample sample = sDriver.mApp.mExperiment.getGroup(0).getSample(0);

        sDriver.select(new int[] {0, 0});
        sDriver.command("FDR estimation");
        // Turns on the extra score plot, whose frame is waited for below.
        sDriver.check("FDR estimation", "mQueriesScorePlotCheck", true);
        sDriver.clickButton("FDR estimation", "OK");
        // Both plot frames must appear before the results are read.
        sDriver.waitFrame("Number of queries vs. q-values");
        sDriver.waitFrame("q-values vs. scoreMMT");

        // 15 target and 15 decoy hits, told apart by the decoy prefix of the protein ids
        String log = sDriver.mApp.mDesktop.getLogArea().getText();
        assertTrue(log.contains("Target database queries: 15"), log);
        assertTrue(log.contains("Decoy database queries: 15"), log);

        // q-values never fall as the score falls; the best target has no decoy above it
        MsMsQuery[] queries = sample.getQueries(true);
        // The best target is the top assignment with the highest positive score.
        MsMsQuery best = null;
        for (MsMsQuery query : queries)
        {
            if (query.getAssignment(0).getMascotScore() > 0 &&
                (best == null || query.getAssignment(0).getMascotScore() > best.getAssignment(0).getMascotScore()))
            {
                best = query;
            }
        }
        // No decoy scores above the best target, so its q-value is 0.
        assertEquals(0.0, best.getQValue());
        // Every pair of queries with a q-value is checked: a higher score must not come with a
        // larger q-value; negative q-values are left out.
        for (MsMsQuery q1 : queries)
        {
            for (MsMsQuery q2 : queries)
            {
                // the dialog's default sorting score, scoreMMT
                if (q1.getQValue() >= 0 && q2.getQValue() >= 0 &&
                    DbEngineScoring.getScore(q1, q1.getAssignment(0), 3) >
                    DbEngineScoring.getScore(q2, q2.getAssignment(0), 3))
                {
                    assertTrue(q1.getQValue() <= q2.getQValue(), q1.getNr() + " " + q2.getNr());
                }
            }
        }
        // At least one q-value is positive, so the ordering check above is not met by zeros alone.
        assertTrue(Arrays.stream(queries).anyMatch(q -> q.getQValue() > 0));

        // the count plot ends at its upper limit with the queries whose q-value is at most 0.1
        double[][] values = (double[][])field(sDriver.frame("Number of queries vs. q-values"), "mValues");
        // Counts target queries with a q-value from 0 to 0.1, judging decoys by the RS_ prefix of
        // the first protein.
        long within = Arrays.stream(queries).filter(q -> q.getQValue() >= 0 && q.getQValue() <= 0.1 &&
            !q.getAssignment(0).getProteinHits().iterator().next().getId().startsWith("RS_")).count();
        // The last x value is the plot's upper limit, 0.1.
        assertEquals(0.1, values[0][values[0].length - 1]);
        // The last count is one less than the target queries counted, compared with a tolerance
        // because the plot holds doubles.
        assertEquals(within - 1, values[1][values[1].length - 1], 1e-9);
    }

    @Test
    @Timeout(180)
    void rtNormalizationMapsTheSecondSampleOntoTheReference(@TempDir Path dir) throws Exception
    {
        // Two groups with one sample each; by the header b's times are later than a's, which the
        // check below confirms for LVNELTEFAK.
        MascotScanDriver.folder(dir, "G1/a", "G2/b");
        sDriver.newScannedExperiment("RT", dir, null);
        Experiment experiment = sDriver.mApp.mExperiment;
        Map<String, Double> reference = rts(experiment.getGroup(0).getSample(0));
        Map<String, Double> before = rts(experiment.getGroup(1).getSample(0));
        assertTrue(before.get("LVNELTEFAK") - reference.get("LVNELTEFAK") > 100);

        sDriver.select(new int[] {-1, -1});
        sDriver.command("RT normalization");
        // Sample a is the reference, so only b's times may change.
        sDriver.combo("RT normalization", "mRefSampleCombo", "a");
        sDriver.clickButton("RT normalization", "OK");
        // Polls until LVNELTEFAK in b is within 5 s of the reference, then waits for the rest of
        // the job.
        waitFor("normalized RT", () -> Math.abs(rts(experiment.getGroup(1).getSample(0)).get("LVNELTEFAK") -
                                                reference.get("LVNELTEFAK")) < 5);
        sDriver.waitIdle();
        Map<String, Double> after = rts(experiment.getGroup(1).getSample(0));
        for (String peptide : reference.keySet())
        {
            if (after.containsKey(peptide))
            {
                // Peptides missing from b are skipped; the others must land within 6 s of the
                // reference.
                assertEquals(reference.get(peptide), after.get(peptide), 6.0, peptide);
            }
        }
        // The reference sample keeps its times exactly.
        assertEquals(reference, rts(experiment.getGroup(0).getSample(0)));
    }

    @Test
    @Timeout(180)
    void itraqQuantitationGivesTheReporterRatiosOfEachProtein(@TempDir Path dir) throws Exception
    {
        MascotScanDriver.folder(dir, "G1/a", "G1/b");
        // The last argument sets the experiment's quantitation type, which isITraq confirms.
        sDriver.newScannedExperiment("iTRAQ", dir, "iTRAQ 4plex");
        Experiment experiment = sDriver.mApp.mExperiment;
        assertTrue(experiment.isITraq());

        sDriver.select(new int[] {-1, -1});
        sDriver.command("iTRAQ");
        // No normalization, so the ratios follow the reporter intensities after isotope
        // correction.
        sDriver.combo("iTRAQ", "mNormalizationCombo", "None");
        sDriver.clickButton("iTRAQ", "OK");
        waitFor("iTRAQ", () -> protein(experiment, 0, "ALBU_BOVIN").getITraq() != null);
        sDriver.waitIdle();
        for (Sample sample : experiment.getSamples())
        {
            for (String id : new String[] {"ALBU_BOVIN", "CYC_HORSE", "SHAR_HUMAN"})
            {
                iTraqResult result = sample.getProteins().get(id).getITraq();
                assertNotNull(result, id);
                // 115/114, 116/114 and 117/114 of the reporter intensities, after the isotope
                // correction
                assertEquals(2.0, result.getRatios()[0], 0.2, id);
                // From the header's intensities 1100:2150:1100:550 the raw ratios are 2150/1100 ≈
                // 1.95, 1100/1100 = 1 and 550/1100 = 0.5; the tolerances leave room for the
                // correction.
                assertEquals(0.92, result.getRatios()[1], 0.1, id);
                assertEquals(0.5, result.getRatios()[2], 0.05, id);
                assertTrue(result.getPValues()[0] < 0.01, id);
            }
            // Decoy proteins get no reporter result.
            assertNull(sample.getProteins().get("RS_X0").getITraq());
        }
        assertEquals(8, protein(experiment, 0, "ALBU_BOVIN").getITraq().getNs()[0]);
    }

    @Test
    @Timeout(180)
    void spectralCountingGivesNsafAndDnsafPerSample(@TempDir Path dir) throws Exception
    {
        // The experiment sits in its own subfolder, apart from the sequence file copied next to
        // it.
        MascotScanDriver.folder(dir.resolve("exp"), "G1/a", "G2/d");
        sDriver.newScannedExperiment("SC", dir.resolve("exp"), null);
        // The imported sequences give the protein lengths the counting divides by.
        sDriver.importFasta(MascotScanDriver.copy("StatsJobs-seq.fasta", dir.resolve("seq.fasta")).toFile());
        Experiment experiment = sDriver.mApp.mExperiment;

        // the dialog opens on emPAI when no earlier run left its settings
        sDriver.select(new int[] {-1, -1});
        sDriver.command("Spectral counting");
        sDriver.waitFrame("SC quantitation");
        sDriver.combo("SC quantitation", "mMethodCombo", "NSAF");
        // Each sample is computed on its own, as the expected values below, which cover sample d
        // alone, assume.
        sDriver.check("SC quantitation", "mSeparateSamplesCheck", true);
        sDriver.clickButton("SC quantitation", "OK");
        // Sample index 1 is d; a value there shows the job has stored its results.
        waitFor("NSAF", () -> protein(experiment, 1, "LYSC_CHICK").getSpectralCount() != null);
        sDriver.waitIdle();
        // d: 5 spectra of LYSC_CHICK (129 residues) and 4 of ALBU_SHEEP (280 residues)
        double lysc = 5 / 129.0;
        double sheep = 4 / 280.0;
        // 5/129 ≈ 0.0388 and 4/280 ≈ 0.0143, so LYSC_CHICK expects about 0.731 and ALBU_SHEEP
        // about 0.269.
        assertEquals(lysc / (lysc + sheep), protein(experiment, 1, "LYSC_CHICK").getSpectralCount().getValue(), 1e-3);
        assertEquals(sheep / (lysc + sheep), protein(experiment, 1, "ALBU_SHEEP").getSpectralCount().getValue(), 1e-3);

        // dNSAF shares the spectra of shared peptides by unique ones: SUBS_HUMAN has none
        sDriver.command("Spectral counting");
        sDriver.combo("SC quantitation", "mMethodCombo", "dNSAF");
        sDriver.check("SC quantitation", "mSeparateSamplesCheck", true);
        sDriver.clickButton("SC quantitation", "OK");
        // The wait checks the algorithm name because the NSAF results of the first run are already
        // there.
        waitFor("dNSAF", () ->
            protein(experiment, 0, "SUBS_HUMAN").getSpectralCount().getAlgorithmName().equals("dNSAF"));
        sDriver.waitIdle();
        assertEquals(0.0, protein(experiment, 0, "SUBS_HUMAN").getSpectralCount().getValue());
        assertTrue(protein(experiment, 0, "ALBU_BOVIN").getSpectralCount().getValue() > 0);
        // The decoy protein gets no spectral count.
        assertNull(protein(experiment, 0, "RS_X0").getSpectralCount());
    }

    @Test
    @Timeout(180)
    void mascotEmPaiTakesTheMassFromTheSequenceWhenTheResultsGiveNone(@TempDir Path dir) throws Exception
    {
        // pepXML results carry no protein masses; the enzyme named as in the enzyme list
        Path pepXml = MascotScanDriver.copy("/ixvevo/ms/msms/io/test.pepXML", dir.resolve("exp/G1/s.pepXML"));
        // The replace changes every quoted trypsin in the copy before the experiment reads it.
        Files.writeString(pepXml, Files.readString(pepXml).replace("\"trypsin\"", "\"Trypsin\""));
        sDriver.newExperiment("emPAI", dir.resolve("exp").toFile(), "Sequest", "Sequest pepXML", "New tab");
        sDriver.select(new int[] {-1, -1});
        // The scan reads the pepXML results; the sequences imported next supply what they lack.
        sDriver.scan(null);
        sDriver.importFasta(MascotScanDriver.copy("StatsJobs-seq.fasta", dir.resolve("seq.fasta")).toFile());
        Experiment experiment = sDriver.mApp.mExperiment;

        sDriver.select(new int[] {-1, -1});
        sDriver.command("Spectral counting");
        sDriver.combo("SC quantitation", "mMethodCombo", "emPAI (Mascot)");
        sDriver.clickButton("SC quantitation", "OK");
        waitFor("emPAI", () -> protein(experiment, 0, "ALBU_BOVIN").getSpectralCount() != null);
        sDriver.waitIdle();
        // Cast to EmPaiResult since that method was chosen; a positive observable count and value
        // show the sequence was used.
        EmPaiResult result = (EmPaiResult)protein(experiment, 0, "ALBU_BOVIN").getSpectralCount();
        assertTrue(result.mObservableN > 0, result.toString());
        assertTrue(result.getValue() > 0, result.toString());
    }

    @Test
    @Timeout(180)
    void dnsafIsZeroWhenNoSpectrumOfTheSampleIsUnique(@TempDir Path dir) throws Exception
    {
        MascotScanDriver.folder(dir.resolve("exp"), "G1/a");
        sDriver.newScannedExperiment("dNSAF", dir.resolve("exp"), null);
        sDriver.importFasta(MascotScanDriver.copy("StatsJobs-seq.fasta", dir.resolve("seq.fasta")).toFile());
        Experiment experiment = sDriver.mApp.mExperiment;

        // score 61 leaves one spectrum, of LVNELTEFAK shared by ALBU_BOVIN, SHAR_HUMAN and SUBS_HUMAN
        sDriver.select(new int[] {-1, -1});
        sDriver.command("Spectral counting");
        sDriver.combo("SC quantitation", "mMethodCombo", "dNSAF");
        sDriver.check("SC quantitation", "mScoreCheck", true);
        // Picks the first entry of the score list, with the threshold 61 set next.
        sDriver.combo("SC quantitation", "mScoreCombo", 0);
        sDriver.setText("SC quantitation", "mScoreEdit", "61");
        // try/finally, so the config reset runs even when the wait or the assertion fails.
        try
        {
            sDriver.clickButton("SC quantitation", "OK");
            waitFor("dNSAF", () -> protein(experiment, 0, "ALBU_BOVIN").getSpectralCount() != null);
            sDriver.waitIdle();
            // With only a shared spectrum left, there is no unique spectrum to share it by, so the
            // value is 0.
            assertEquals(0.0, protein(experiment, 0, "ALBU_BOVIN").getSpectralCount().getValue());
        }
        finally
        {
            // the next run of the dialog starts without the score filter
            sDriver.mApp.mConfig.mSpectralCountConfig = null;
        }
    }

    private static MsMsProteinHit protein(Experiment experiment, int sample, String id)
    {
        // The index counts samples across all groups in order, so in the two-group tests 1 is the
        // sample of the second group.
        return experiment.getSamples()[sample].getProteins().get(id);
    }

    /**
     * The retention time (s) of each peptide's first query.
     */
    private static Map<String, Double> rts(Sample sample)
    {
        Map<String, Double> rts = new HashMap<String, Double>();

        for (MsMsQuery query : sample.getQueries(true))
        {
            // Unassigned queries are skipped.
            if (!query.getAssignment(0).isNA())
            {
                // putIfAbsent keeps the first query met for each sequence and ignores later ones.
                rts.putIfAbsent(query.getAssignment(0).getSequence(), query.getRtInSec());
            }
        }
        return rts;
    }
}
