package apps.mascotscan;

import static apps.SwingDriver.cells;
import static apps.SwingDriver.field;
import static apps.SwingDriver.run;
import static apps.SwingDriver.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import apps.mascotscan.tables.QueriesTableFrame;
import apps.mascotscan.tree.ExperimentTree;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.rt.RTPredictor;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

/**
 * Values set on a query or a peptide that a job reads elsewhere, run from the menu: RT
 * normalization against the mean and the median RT of the samples, the queries list of a Mascot
 * HTML report, the predicted RT in the RT scatter plot of a saved experiment, and the pI and
 * predicted RT that a saved experiment keeps after an Undo and in merged and split samples. Needs a
 * display.
 */
class QueryValuesJobsTest
{
    /** The program, started before all tests. */
    @RegisterExtension
    static final MascotScanDriver sDriver = MascotScanDriver.program();

    @Test
    @Timeout(180)
    void rtNormalizationMovesEachSampleToTheMeanOrTheMedianRt(@TempDir Path dir) throws Exception
    {
        // s1 is StatsJobs-a, s2 the same 60 s later, s3 the same 300 s later: every peptide's RT
        // in s1, s2, s3 is x, x + 60, x + 300, so the mean is x + 120 and the median x + 60; the
        // fit of the shifts (sample - reference) is A = 0 and B = -120, -60, 180 (mean) or
        // -60, 0, 240 (median), and the normalized RT is RT - B
        MascotScanDriver.copy("StatsJobs-a.dat", dir.resolve("G1/s1.dat"));
        shifted(dir.resolve("G1/s1.dat"), dir.resolve("G1/s2.dat"), 60);
        shifted(dir.resolve("G1/s1.dat"), dir.resolve("G2/s3.dat"), 300);
        sDriver.newScannedExperiment("RT norm", dir, null);
        assertEquals(List.of(1200.0, 1260.0, 1500.0), firstQueryRts(sDriver.mApp.mExperiment));

        normalize(1);
        assertEquals(List.of(1320.0, 1320.0, 1320.0), firstQueryRts(sDriver.mApp.mExperiment));

        sDriver.select(new int[] {-1, -1});
        sDriver.scan(null);
        normalize(2);
        assertEquals(List.of(1260.0, 1260.0, 1260.0), firstQueryRts(sDriver.mApp.mExperiment));
    }

    @Test
    @Timeout(180)
    void theQueriesListOfAMascotHtmlReportShowsEachQuerysPeptide(@TempDir Path dir) throws Exception
    {
        MascotScanDriver.copy("QueryValues-summary.htm", dir.resolve("G1/summary.htm"));
        sDriver.newExperiment("HTML", dir.toFile(), "Mascot", "Mascot HTML", "New tab");
        sDriver.select(new int[] {-1, -1});
        sDriver.scan(null);
        sDriver.command("Queries");
        QueriesTableFrame queries = sDriver.waitFrame(QueriesTableFrame.class);
        sDriver.waitIdle();

        JTable table = queries.getTablePanel().getTable();
        List<String> rows = new ArrayList<String>();
        for (List<String> row : cells(table))
        {
            rows.add(row.get(2) + " " + row.get(3).replaceAll("<[^>]*>", "") + " " + row.get(6) + " " + row.get(11));
        }
        assertEquals(List.of("ALBU_BOVIN LVNELTEFAK +2 55.0", "ALBU_BOVIN DFYVGMHEAK + OXIDATION (M) +2 42.0",
            "ALBU_BOVIN LGEYGFQNALIVR +3 61.0"), rows);
        run(() -> queries.dispose());
    }

    @Test
    @Timeout(180)
    void theRtPlotOfASavedExperimentComparesASampleWithItsPredictedRts(@TempDir Path dir) throws Exception
    {
        final MascotScan app = sDriver.mApp;

        MascotScanDriver.folder(dir.resolve("exp"), "G1/a", "G2/b");
        sDriver.newExperiment("Predicted", dir.resolve("exp").toFile(), null, null, "New tab");
        sDriver.select(new int[] {-1, -1});
        sDriver.scan(scan -> ((JCheckBox)field(scan, "mUpdateRtCheck")).setSelected(true));
        List<Double> predicted = new ArrayList<Double>();
        for (MsMsPeptideHit peptide : app.mExperiment.getGroup(1).getSample(0).getPeptides().values())
        {
            predicted.add(peptide.getCalcRtInSec());
        }

        // saved and opened again: the peptides are made again from the queries of the file
        sDriver.saveAndOpen(dir.resolve("predicted"), 2);

        // b against the prediction: each point is b's RT and its peptide's predicted RT
        sDriver.select(new int[] {-1, -1});
        JInternalFrame plot = sDriver.rtScatterPlot();
        final JTextField common = (JTextField)field(plot, "mCommonPeptidesCountEdit");
        run(() -> common.setText(""));
        run(() -> ((JComboBox<?>)field(plot, "mRefSampleCombo")).setSelectedIndex(0));
        waitFor("common peptides", () -> common.getText().length() > 0);
        sDriver.waitIdle();
        assertEquals("Prediction", String.valueOf(((JComboBox<?>)field(plot, "mRefSampleCombo")).getSelectedItem()));
        assertEquals("G2: b", String.valueOf(((JComboBox<?>)field(plot, "mSampleCombo")).getSelectedItem()));

        List<?> points = (List<?>)field(field(field(plot, "mPlotPanel"), "mScatterPlot"), "mPoints");
        assertEquals(Integer.parseInt(common.getText()), points.size());
        assertTrue(points.size() > 3);
        for (Object point : points)
        {
            double rt = (double)field(point, "mY");
            assertTrue(predicted.stream().anyMatch(p -> Math.abs(p - rt) < 1e-6) && rt > 0, rt + " in " + predicted);
        }
        run(() -> plot.dispose());
    }

    @Test
    @Timeout(240)
    void theValuesUpdatedAfterAnUndoOfAFilterAreTheOnesSaved(@TempDir Path dir) throws Exception
    {
        MascotScanDriver.folder(dir.resolve("exp"), "G1/a", "G1/b", "G2/c", "G2/d");
        sDriver.newScannedExperiment("Undo", dir.resolve("exp"), null);
        sDriver.updatePeptides("EMBOSS", RTPredictor.METHOD_KROKHIN3);
        final List<String> first = values(sDriver.mApp.mExperiment);

        // Data > Peptides > Filter peptides: score at least 40, with undo; Edit > Undo
        sDriver.click("Data", "Peptides", "Filter peptides");
        final PeptidesFilterFrame filter = sDriver.waitFrame(PeptidesFilterFrame.class);
        MascotScanDriver.press(filter, filter, "deselect_all");
        run(() ->
        {
            MScanPanel assignment = (MScanPanel)field(filter, "mAssignmentPanel");
            assignment.setEnabled(true);
            ((JCheckBox)field(assignment, "mScoreFilterCheck")).setSelected(true);
            ((JComboBox<?>)field(assignment, "mScoreFilterMethodCombo")).setSelectedIndex(DbEngineScoring.SCORE_STANDARD);
            ((MScanNumberEdit)field(assignment, "mScoreFilterThresholdEdit")).setValue(40);
        });
        MascotScanDriver.press(filter, filter, "OK");
        waitFor("the filter", () -> !filter.isVisible() && !sDriver.mApp.mGlassPanel.isVisible());
        sDriver.waitIdle();
        assertTrue(values(sDriver.mApp.mExperiment).size() < first.size());
        sDriver.click("Edit", "Undo");
        sDriver.waitIdle();

        // updated again with the other pK table and RT method: these values are saved
        sDriver.updatePeptides("BjellqvistNC", RTPredictor.METHOD_KROKHIN1);
        final List<String> last = values(sDriver.mApp.mExperiment);
        assertEquals(first.size(), last.size());
        assertNotEquals(first, last);
        sDriver.saveAndOpen(dir.resolve("undo"), 4);
        assertEquals(last, values(sDriver.mApp.mExperiment));
    }

    @Test
    @Timeout(240)
    void aMergedAndASplitSampleSaveTheValuesOfTheirOwnPeptides(@TempDir Path dir) throws Exception
    {
        MascotScanDriver.folder(dir.resolve("exp"), "G1/a", "G1/b", "G2/c");
        sDriver.newScannedExperiment("Merge", dir.resolve("exp"), null);

        // a and b of G1 merged into G1: G1_merged, the sources deleted
        final ExperimentTree tree = sDriver.tree();
        MascotScanDriver.select(tree, new int[] {0, 0}, new int[] {0, 1});
        MascotScanDriver.popup(tree, "Merge samples");
        final SamplesMergeFrame merge = sDriver.waitFrame(SamplesMergeFrame.class);
        MascotScanDriver.press(merge, merge, "OK");
        waitFor("the merged sample", () -> sDriver.mApp.mExperiment.getSamplesCount() == 2 && !merge.isShowing());
        sDriver.waitIdle();

        sDriver.updatePeptides("EMBOSS", RTPredictor.METHOD_KROKHIN3);
        final List<String> updated = values(sDriver.mApp.mExperiment);
        assertTrue(updated.stream().anyMatch(v -> v.startsWith("G1_merged ")), String.valueOf(updated));
        sDriver.saveAndOpen(dir.resolve("merge"), 2);
        assertEquals(updated, values(sDriver.mApp.mExperiment));

        // the reopened merged sample split back into a and b (the merged sample deleted), updated
        // with the other pK table and RT method
        final ExperimentTree opened = sDriver.tree();
        MascotScanDriver.select(opened, new int[] {0, 0});
        MascotScanDriver.popup(opened, "Split sample");
        final SampleSplitFrame split = sDriver.waitFrame(SampleSplitFrame.class);
        run(() -> split.mDeleteCheck.setSelected(true));
        MascotScanDriver.press(split, split, "OK");
        waitFor("the split samples", () -> sDriver.mApp.mExperiment.getSamplesCount() == 3 && !split.isShowing());
        sDriver.waitIdle();
        sDriver.updatePeptides("BjellqvistNC", RTPredictor.METHOD_KROKHIN1);
        final List<String> splitUpdated = values(sDriver.mApp.mExperiment);
        assertTrue(splitUpdated.stream().anyMatch(v -> v.startsWith("a ")), String.valueOf(splitUpdated));
        sDriver.saveAndOpen(dir.resolve("split"), 3);
        assertEquals(splitUpdated, values(sDriver.mApp.mExperiment));
    }

    /**
     * "sample sequence pI RT" of each assigned peptide of each sample, sorted.
     */
    private static List<String> values(Experiment experiment)
    {
        List<String> values = new ArrayList<String>();

        for (Sample sample : experiment.getSamples())
        {
            for (MsMsPeptideHit peptide : sample.getPeptides().values())
            {
                if (!peptide.isNA())
                {
                    values.add(sample.getName() + " " + peptide.getSequenceKey() + " " + peptide.getCalcPi() + " " + peptide.getCalcRt());
                }
            }
        }
        Collections.sort(values);
        return values;
    }

    /**
     * Data &gt; Processing &gt; RT normalization of the whole experiment with the method given (1
     * mean RT, 2 median RT), reference all groups, OK.
     */
    private static void normalize(int method) throws Exception
    {
        sDriver.select(new int[] {-1, -1});
        sDriver.command("RT normalization");
        RtNormalizationFrame frame = sDriver.waitFrame(RtNormalizationFrame.class);
        sDriver.combo("RT normalization", "mNormMethodCombo", method);
        assertEquals("All groups", String.valueOf(((JComboBox<?>)field(frame, "mRefGroupCombo")).getSelectedItem()));
        MascotScanDriver.press(frame, frame, "OK");
        sDriver.waitIdle();
        waitFor("the normalization", () -> !frame.isShowing());
        sDriver.waitIdle();
    }

    /**
     * The RT in seconds of query 1 of each sample.
     */
    private static List<Double> firstQueryRts(Experiment experiment)
    {
        List<Double> rts = new ArrayList<Double>();

        for (int i = 0; i < experiment.getSamplesCount(); i++)
        {
            rts.add(experiment.getSample(i).getQueries()[0].getRtInSec());
        }
        return rts;
    }

    /**
     * Writes a copy of the DAT file whose retention times are the seconds given later.
     */
    private static void shifted(Path from, Path to, int seconds) throws Exception
    {
        Matcher matcher = Pattern.compile("rtinseconds=([0-9.]+)").matcher(Files.readString(from, StandardCharsets.US_ASCII));
        StringBuffer text = new StringBuffer();

        while (matcher.find())
        {
            matcher.appendReplacement(text, "rtinseconds=" + (Double.parseDouble(matcher.group(1)) + seconds));
        }
        matcher.appendTail(text);
        Files.createDirectories(to.getParent());
        Files.writeString(to, text, StandardCharsets.US_ASCII);
    }

    @Test
    @Timeout(180)
    void rtNormalizationAgainstASampleWithNoCommonPeptideLeavesTheRtsAsTheyAre(@TempDir Path dir) throws Exception
    {
        // s1 (StatsJobs-d) and s2 (the examples' test.dat) have no peptide in common
        MascotScanDriver.copy("StatsJobs-d.dat", dir.resolve("G1/s1.dat"));
        MascotScanDriver.copy("/apps/examples/test.dat", dir.resolve("G1/s2.dat"));
        sDriver.newScannedExperiment("RT norm none", dir, null);
        List<Double> before = firstQueryRts(sDriver.mApp.mExperiment);

        // reference sample: s1
        sDriver.select(new int[] {-1, -1});
        sDriver.command("RT normalization");
        RtNormalizationFrame frame = sDriver.waitFrame(RtNormalizationFrame.class);
        sDriver.combo("RT normalization", "mNormMethodCombo", 0);
        MascotScanDriver.press(frame, frame, "OK");
        sDriver.waitIdle();
        waitFor("the normalization", () -> !frame.isShowing());
        sDriver.waitIdle();

        assertEquals(before, firstQueryRts(sDriver.mApp.mExperiment));
    }
}
