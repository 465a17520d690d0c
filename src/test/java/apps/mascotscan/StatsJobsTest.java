package apps.mascotscan;

import static apps.SwingDriver.field;
import static apps.SwingDriver.run;
import static apps.SwingDriver.waitForValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;

import apps.SwingDriver;
import apps.treeviewer.TreeViewer2;
import ixvevo.math.BarPlotData;
import ixvevo.math.stats.distrib.Histogram;
import ixvevo.math.stats.distrib.KernelDensityEstimator;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.stats.AAStatsConfig;
import ixvevo.ms.stats.AAStatsWorker;
import ixvevo.ms.stats.HistogramConfig;
import ixvevo.ms.stats.HistogramWorker;
import ixvevo.ui.plots.MScanIntHistogramPlotFrame;

/**
 * Data > Samples and Data > Statistics run from the menu: samples clustering, histograms and bar
 * plots, the cleavage-specificity logo and the RT scatter plot, on the StatsJobs-*.dat samples
 * (a and b share their proteins but LYSC_CHICK, which only b has; c and d share theirs but
 * CYC_HORSE, which only c has; b's retention times are 1.1 times a's plus 30 s). Needs a display.
 */
class StatsJobsTest
{
    /** The program, started before all tests. */
    @RegisterExtension
    static final MascotScanDriver sDriver = MascotScanDriver.program();

    @Test
    @Timeout(180)
    void clustersSamplesByProteinsAndByPeptides(@TempDir Path dir) throws Exception
    {
        MascotScanDriver.folder(dir, "G1/a", "G1/b", "G2/c", "G2/d");
        sDriver.newScannedExperiment("Clusters", dir, null);

        sDriver.command("Cluster samples (proteins)");
        TreeViewer2 tree = (TreeViewer2)sDriver.waitFrame("Samples clustering");
        assertTrue(tree.isShowing());
        // Sørensen distances of the protein sets: a 6 and b 7 proteins, all of a's in b; c 6
        // and d 5, all of d's in c
        assertEquals(1 - 14 / 15.0, distance(tree, "a", "b"), 1e-4);
        assertEquals(1 - 10 / 11.0, distance(tree, "c", "d"), 1e-4);
        assertTrue(distance(tree, "a", "c") > distance(tree, "c", "d"));
        sDriver.clickButton("Samples clustering", "Close");

        sDriver.command("Cluster samples (peptides)");
        tree = (TreeViewer2)sDriver.waitFrame("Samples clustering");
        // peptides: a 22 and b 30, c 22 and d 14, each the smaller set within the larger
        assertEquals(1 - 44 / 52.0, distance(tree, "a", "b"), 1e-4);
        assertEquals(1 - 28 / 36.0, distance(tree, "c", "d"), 1e-4);
        sDriver.clickButton("Samples clustering", "Close");
    }

    @Test
    @Timeout(180)
    void statisticsPlotHistogramsBarPlotsAndTheCleavageLogo(@TempDir Path dir) throws Exception
    {
        MascotScanDriver.folder(dir.resolve("exp"), "G1/a", "G2/b");
        sDriver.newScannedExperiment("Statistics", dir.resolve("exp"), null);
        sDriver.importFasta(MascotScanDriver.copy("StatsJobs-seq.fasta", dir.resolve("seq.fasta")).toFile());
        sDriver.select(new int[] {-1, -1});
        sDriver.command("Statistics");
        JInternalFrame stats = sDriver.waitFrame("Statistics");

        // peptide length of the 15 target peptides: 7 to 16 residues, 162 in all
        sDriver.combo("Statistics", "mPeptideSeqHistCombo", "length");
        sDriver.clickField("Statistics", "mPeptideSeqHistButton");
        Histogram length = ((Vector<Histogram>)field(sDriver.waitFrame("Peptide length"), "mHistograms")).get(0);
        assertEquals(15, length.getValues().length);
        assertEquals(7.0, length.mMinValue);
        assertEquals(16.0, length.mMaxValue);
        assertEquals(10.8, length.mMean, 1e-9);
        assertEquals("10.8", ((JTextField)field(sDriver.frame("Peptide length"), "mMeanEdit")).getText());

        // C-terminal residues: 10 K and 5 R
        sDriver.combo("Statistics", "mPeptideSeqHistCombo", "C-terminal amino acids");
        sDriver.clickField("Statistics", "mPeptideSeqHistButton");
        BarPlotData cterm = ((Vector<BarPlotData>)field(sDriver.waitFrame("C-terminal amino acid"), "mBarPlots")).get(0);
        double[] counts = new double[128];
        for (int i = 0; i < cterm.getValuesCount(); i++)
        {
            counts[cterm.getLabels()[i].charAt(0)] = cterm.getValues()[i];
        }
        assertEquals(10.0, counts['K']);
        assertEquals(5.0, counts['R']);
        assertEquals(15.0, java.util.Arrays.stream(cterm.getValues()).sum());

        // the PSM charge bar plot: every target query is 2+
        sDriver.combo("Statistics", "mPsmMassHistCombo", "charge");
        sDriver.clickField("Statistics", "mPsmMassHistButton");
        BarPlotData charge = ((Vector<BarPlotData>)field(sDriver.waitFrame("PSM charge"), "mBarPlots")).get(0);
        assertEquals(List.of("2"), List.of(charge.getLabels()));

        // the logo: P1 holds only K and R, and its stack is as high, in bits, as the y range
        sDriver.clickButton("Statistics", "Cleavage specificity logo");
        Object logo = field(sDriver.waitFrame("Cleavage specificity logo"), "mPlotPanel");
        double[] p1 = new double[1];
        List<String> letters = new ArrayList<String>();
        for (Object letter : (List<?>)field(logo, "mPlottables"))
        {
            if ((double)call(letter, "getMinX") == 2.5)
            {
                p1[0] = Math.max(p1[0], (double)call(letter, "getMaxY"));
                letters.add(String.valueOf(field(letter, "mSymbol")));
            }
        }
        assertEquals(List.of("K", "R"), letters.stream().sorted().toList());
        assertEquals(((double[])call(logo, "getRangeY"))[1], p1[0], 1e-6);
        assertTrue(stats.isVisible());
    }

    @Test
    @Timeout(180)
    void rtScatterPlotComparesTheSamplesAndFitsTheShift(@TempDir Path dir) throws Exception
    {
        MascotScanDriver.folder(dir, "G1/a", "G2/b");
        sDriver.newScannedExperiment("RT plot", dir, null);
        Sample a = sDriver.mApp.mExperiment.getGroup(0).getSample(0);
        Sample b = sDriver.mApp.mExperiment.getGroup(1).getSample(0);
        sDriver.select(new int[] {-1, -1});
        JInternalFrame plot = sDriver.rtScatterPlot();

        // b against the reference a, peptides above the scoreMMT threshold 0
        assertEquals("G2: b", String.valueOf(((javax.swing.JComboBox<?>)field(plot, "mSampleCombo")).getSelectedItem()));
        assertEquals(String.valueOf(significant(b)), ((JTextField)field(plot, "mSamplePeptidesCountEdit")).getText());
        assertEquals(String.valueOf(significant(a)), ((JTextField)field(plot, "mRefPeptidesCountEdit")).getText());
        assertTrue(significant(a) != significant(b));
        Object panel = field(plot, "mPlotPanel");

        // the LOESS curve is drawn by increasing RT
        sDriver.clickFrameMenu(plot, "LOESS");
        sDriver.waitIdle();
        double[] x = (double[])field(waitForValue("LOESS curve", () -> line(panel)), "mXValues");
        for (int i = 1; i < x.length; i++)
        {
            assertTrue(x[i - 1] <= x[i], java.util.Arrays.toString(x));
        }
        assertTrue(x.length > 3);
    }

    @Test
    @Timeout(60)
    void specificityCountsAPeptideWhoseLastProteinHasNoSequence() throws Exception
    {
        // AEFVEVTK follows P in P1, so it is non-specific there; P2 has no sequence. YLYEIAR is
        // tryptic in P1.
        MsMsQuery[] queries = new MsMsQuery[2];
        String[][] hits = {{"AEFVEVTK", "P1,P2"}, {"YLYEIAR", "P1"}};
        for (int i = 0; i < queries.length; i++)
        {
            queries[i] = new MsMsQuery(i + 1);
            queries[i].setSubSample(0);
            queries[i].setCharge(2);
            MsMsAssignment assignment = new MsMsAssignment(hits[i][0], "", 0);
            assignment.setScore(50);
            for (String id : hits[i][1].split(","))
                assignment.addProteinHit(new MsMsProteinHit(id), new char[] {'K', '-'}, new int[] {1, 10});
            queries[i].addAssignment(assignment, false);
        }
        Sample sample = new Sample("s");
        sample.setQueries(queries, true);
        Protein p1 = new Protein("P1", 0);
        p1.setSequence("MSQWPAEFVEVTKGGRYLYEIARHH");
        AAStatsConfig config = new AAStatsConfig();
        config.mStatsType = AAStatsConfig.STATS_NTERM_SPEC;
        config.mEnzyme = new Enzyme("Trypsin", "RK", "", "", "P", false);
        config.mProteinInfo = new HashMap<String, Protein>(Map.of("P1", p1));
        config.setNames(new String[] {"Specific", "Non-specific"});

        AAStatsWorker worker = new AAStatsWorker(sDriver.mApp, new Sample[] {sample}, config);
        worker.construct();
        BarPlotData target = worker.getData()[0];
        assertEquals(1.0, target.getValue(0));
        assertEquals(1.0, target.getValue(1));
    }

    @Test
    @Timeout(60)
    void ppmErrorHistogramOfEqualErrorsHasOneBin() throws Exception
    {
        // two target PSMs of AAVLLK, both 5 ppm off
        MsMsQuery[] queries = new MsMsQuery[2];
        for (int i = 0; i < queries.length; i++)
        {
            queries[i] = new MsMsQuery(i + 1);
            queries[i].setSubSample(0);
            queries[i].setCharge(2);
            queries[i].setMz(321.2 * (1 + 5e-6));
            MsMsAssignment assignment = new MsMsAssignment("AAVLLK", "", 0);
            assignment.setCalcMass(2 * (321.2 - 1.007276));
            assignment.addProteinHit(new MsMsProteinHit("P1"), new char[] {'K', '-'}, new int[] {1, 6});
            queries[i].addAssignment(assignment, false);
        }
        Sample sample = new Sample("s");
        sample.setQueries(queries, true);
        HistogramConfig config = new HistogramConfig();
        config.mHistogramType = HistogramConfig.PEPTIDE_MS_HIST_DMZ;

        HistogramWorker worker = new HistogramWorker(sDriver.mApp, new Sample[] {sample}, config);
        worker.construct();
        Histogram ppm = worker.getHistograms()[0];
        assertEquals(1, ppm.mHistogramValues.length);
        assertEquals(2.0, ppm.mHistogramValues[0]);
    }

    @Test
    @Timeout(180)
    void barPlotSeriesKeepTheLegendColoursWhenPlotsAreHiddenAndShown(@TempDir Path dir) throws Exception
    {
        MascotScanDriver.folder(dir.resolve("exp"), "G1/a", "G2/b");
        sDriver.newScannedExperiment("Bar colours", dir.resolve("exp"), null);
        sDriver.select(new int[] {-1, -1});
        sDriver.command("Statistics");
        sDriver.combo("Statistics", "mPsmMassHistCombo", "charge");
        sDriver.clickField("Statistics", "mPsmMassHistButton");
        JInternalFrame plot = sDriver.waitFrame("PSM charge");
        Object select = field(plot, "mPlotSelectPanel");
        JComboBox<?> combo = (JComboBox<?>)field(select, "mPlotCombo");
        JCheckBox visible = (JCheckBox)field(select, "mPlotVisibleCheck");
        Object panel = field(plot, "mPlotPanel");

        // plot 0 (Target) is shown, plot 1 (Decoy) hidden: show Decoy, then hide Target
        SwingDriver.run(() ->
        {
            combo.setSelectedIndex(1);
            visible.doClick();
            combo.setSelectedIndex(0);
            visible.doClick();
        });
        CategoryPlot chart = ((JFreeChart)field(panel, "mChart")).getCategoryPlot();
        assertEquals(List.of("Decoy"), chart.getDataset().getRowKeys());
        // the one series left is drawn in Decoy's colour, as the plot selection shows it
        assertEquals(((Color[])call(panel, "getPlotColors"))[1].getRGB() & 0xFFFFFF,
                     ((Color)chart.getRenderer().getSeriesPaint(0)).getRGB() & 0xFFFFFF);
    }

    @Test
    @Timeout(180)
    void psmHistogramWithoutDecoysHidesItsHistograms(@TempDir Path dir) throws Exception
    {
        // a search without decoy hits, one of its queries not assigned
        Path dat = MascotScanDriver.copy("/apps/examples/test.dat", dir.resolve("G1/a.dat"));
        Files.writeString(dat, Files.readString(dat).replace("RS_P11111", "P11111"));
        sDriver.newScannedExperiment("No decoys", dir, null);
        sDriver.select(new int[] {-1, -1});
        sDriver.command("Statistics");
        sDriver.check("Statistics", "mPsmIncludeNA", true);
        sDriver.combo("Statistics", "mPsmMassHistCombo", "mass");
        sDriver.clickField("Statistics", "mPsmMassHistButton");
        JInternalFrame plot = sDriver.waitFrame("PSM mass");
        // target and not assigned histograms, no decoy one between them
        assertEquals(null, ((Vector<Histogram>)field(plot, "mHistograms")).get(1));

        // unticking the histograms panel hides the histograms
        JCheckBox enable = (JCheckBox)field(field(plot, "mHistogramPanel"), "mEnableCheck");
        run(() -> enable.doClick());
        assertEquals(Arrays.asList(null, null, null), field(field(plot, "mPlotPanel"), "mHistograms"));

        // ticking the KDE panel estimates the KDEs of the two histograms, and the job ends
        JCheckBox kde = (JCheckBox)field(field(plot, "mKdePanel"), "mEnableCheck");
        run(() -> kde.doClick());
        sDriver.waitIdle();
        Vector<?> kdes = (Vector<?>)field(plot, "mKdes");
        assertEquals(null, kdes.get(1));
        assertTrue(kdes.get(0) != null && kdes.get(2) != null);
    }

    @Test
    @Timeout(60)
    void kdeOnlyPlotShowsItsStatisticsAndTakesNewKdeSettings() throws Exception
    {
        // a plot holding only the KDE of 1, 2, 3 and 10
        KernelDensityEstimator kde = new KernelDensityEstimator(KernelDensityEstimator.BANDWIDTH_SIMPLE, 100, KernelDensityEstimator.KERNEL_GAUSS);
        kde.setId("Lengths");
        kde.setValues(new double[] {1, 2, 3, 10});
        kde.setStats();
        MScanIntHistogramPlotFrame plot = SwingDriver.onEdt(() -> new MScanIntHistogramPlotFrame(sDriver.mApp.getDesktop(), "KDE only"));
        run(() -> plot.setKDE(kde, 0));
        assertEquals("10.0", ((JTextField)field(plot, "mMaxEdit")).getText());
        assertEquals("4.0", ((JTextField)field(plot, "mMeanEdit")).getText());
        assertEquals("2.5", ((JTextField)field(plot, "mMedianEdit")).getText());

        // applying the KDE settings estimates it again from its own values, and the job ends
        run(() -> plot.panelAction((JPanel)field(plot, "mKdePanel"), new ActionEvent(plot, 0, "Kernel")));
        sDriver.waitIdle();
        assertFalse(kde.getNeedUpdate());
        run(() -> plot.dispose());
    }

    @Test
    @Timeout(60)
    void thePlotAfterAnEmptySlotIsTheOneChosenAndShown() throws Exception
    {
        // target and not assigned histograms, the decoy slot between them empty, as Statistics
        // opens them for a search without decoys
        Histogram target = new Histogram(5);
        Histogram notAssigned = new Histogram(5);
        target.setId("Target");
        target.setValues(new double[] {1, 2, 3});
        notAssigned.setId("Not assigned");
        notAssigned.setValues(new double[] {7, 8, 12});
        MScanIntHistogramPlotFrame plot = SwingDriver.onEdt(() -> new MScanIntHistogramPlotFrame(sDriver.mApp.getDesktop(), "Slots"));
        Object select = field(plot, "mPlotSelectPanel");
        run(() ->
        {
            plot.setHistogram(target, 0, true, true);
            plot.setHistogram(notAssigned, 2, false, true);
            ((JComboBox<?>)field(select, "mPlotCombo")).setSelectedIndex(1);
            ((JCheckBox)field(select, "mPlotVisibleCheck")).doClick();
        });
        assertEquals("7.0", ((JTextField)field(plot, "mMinEdit")).getText());
        assertEquals(notAssigned, ((List<?>)field(field(plot, "mPlotPanel"), "mHistograms")).get(2));
        run(() -> plot.dispose());
    }

    /**
     * The distance of two samples in the tree viewer, by sample name.
     */
    private static double distance(TreeViewer2 tree, String sample1, String sample2)
    {
        return tree.mDistMtx.getAt(tree.mProteinsList.indexOf(sample1), tree.mProteinsList.indexOf(sample2));
    }

    /**
     * The peptides of the sample scored over the scoreMMT threshold 0.
     */
    private static int significant(Sample sample)
    {
        return ixvevo.ms.msms.dbengines.DbEngineScoring.getSignificantPeptidesCount(sample.getPeptides(), 3, 0.0);
    }

    /**
     * The line plot (fit curve) among the plottables of the RT plot panel, or null.
     */
    private static Object line(Object panel) throws Exception
    {
        for (Object plottable : (List<?>)field(panel, "mPlottables"))
        {
            if (plottable instanceof ixvevo.plots.MScanLinePlot && field(plottable, "mXValues") != null)
            {
                return plottable;
            }
        }
        return null;
    }

    /**
     * Calls a method without arguments of an object of a class of another package.
     */
    private static Object call(Object object, String name) throws Exception
    {
        Method method = null;

        for (Class<?> c = object.getClass(); method == null && c != null; c = c.getSuperclass())
        {
            for (Method m : c.getDeclaredMethods())
            {
                if (m.getName().equals(name) && m.getParameterCount() == 0)
                {
                    method = m;
                }
            }
        }
        method.setAccessible(true);
        return method.invoke(object);
    }
}
