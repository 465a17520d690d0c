/*
 * Runs the Scan job through the window of one shared program and checks the experiment it leaves
 * on mApp.mExperiment, along with the text of the log area. Each test first closes everything. It
 * then builds a new experiment from the driver's folder with a chosen engine and file format, and
 * calls scan, optionally with a callback that sets fields of the scan frame before it runs. The
 * helpers queries and peptides flatten a sample into comparable strings and hit lists, and log
 * reads the log area on the event dispatch thread. The driver is static, so frames and settings
 * carry over from one test to the next unless closeAll clears them.
 */
package apps.mascotscan;

import static apps.SwingDriver.field;
import static apps.SwingDriver.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;

import apps.mascotscan.tree.ExperimentTree;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.ief.IEFTools;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFile;
import ixvevo.ui.MScanNumberEdit;

/**
 * The Scan button of MScan run as a user runs it on experiments made by File > New from a folder:
 * Mascot DAT files with the default settings, with a score threshold and the pI and RT updates,
 * an X!Tandem XML file, and one selected sample whose file is a Mascot MGF peak list. Needs a
 * display (CI runs the tests under xvfb-run).
 */
class ScanJobsTest
{
    /** The program, with the experiment folder of MascotScanDriver.experimentDir. */
    @RegisterExtension
    static final MascotScanDriver sDriver = MascotScanDriver.withFolder();

    @Test
    @Timeout(120)
    void scanReadsTheQueriesAndAssignmentsOfTheMascotDatFiles() throws Exception
    {
        // The driver is shared by every test, so the previous test's frames and experiment are
        // closed before a new experiment is built.
        sDriver.closeAll();
        sDriver.newExperiment("Dat", sDriver.mExpDir, "Mascot DAT");
        // The third menu of the bar must be disabled before the scan; the assertion after the scan
        // shows the scan is what turns it on.
        assertFalse(sDriver.mApp.getJMenuBar().getMenu(2).isEnabled());
        // A null callback leaves every setting of the scan frame at its default.
        sDriver.scan(null);
        Experiment experiment = sDriver.mApp.mExperiment;

        assertTrue(experiment.isScanned());
        assertTrue(sDriver.mApp.getJMenuBar().getMenu(2).isEnabled());
        // RT in minutes.seconds: 725.5 s is 12 min 5.5 s
        assertEquals(List.of("1 1162.62336 10.0 LVNELTEFAK 65.3 ALBU_BOVIN", "2 921.48073 11.0 N/A",
            "3 1020.56777 12.06 MLSGFIPLK + Oxidation (M) 40.0 ALBU_BOVIN", "4 1304.70882 13.2 HLVDEPQNLIK 35.0 RS_P11111",
            "5 921.48073 15.0 AEFVEVTK 10.0 ALBU_BOVIN"), queries(experiment.getSample(0)));
        // Sample b's three queries; its query 2 has the same mass, sequence, score and protein as
        // query 1 of sample a.
        assertEquals(List.of("1 1013.49468 10.0 KTSPLNFK + Phospho (ST) 45.0 P11111", "2 1162.62336 11.0 LVNELTEFAK 65.3 ALBU_BOVIN",
            "3 1013.49468 11.4 KTSPLNFK + Phospho (ST) 10.0 P11111"), queries(experiment.getSample(1)));
        // no update asked: no pI, no predicted RT
        for (MsMsPeptideHit peptide : peptides(experiment.getSample(0)))
        {
            // -1.0 is the value a hit keeps when neither the pI nor the RT update was ticked.
            assertEquals(-1.0, peptide.getCalcPi());
            assertEquals(-1.0, peptide.getCalcRt());
        }
        // With no threshold all 5 queries of a.dat count as over threshold, and 4 are assigned,
        // because query 2 is N/A in the list above.
        assertTrue(log().contains("Sample: a\n    scanning file a.dat ...\n    queries: 5 (over threshold: 5, assigned to sequence: 4"),
            log());
    }

    @Test
    @Timeout(120)
    void aScoreThresholdDropsTheWorseQueriesAndTheUpdatesComputePiAndRt() throws Exception
    {
        sDriver.closeAll();
        sDriver.newExperiment("Threshold", sDriver.mExpDir, "Mascot DAT");
        // doClick toggles the score check and fires its action listeners, which setSelected would
        // not do. The two update checks are only set on.
        sDriver.scan(frame ->
        {
            // Minimum value of score: 30, not assigned masses are then left out
            ((JCheckBox)field(frame, "mAssignmentScoreCheck")).doClick();
            ((MScanNumberEdit)field(frame, "mAssignmentScoreEdit")).setValue(30);
            ((JCheckBox)field(frame, "mUpdateIpCheck")).setSelected(true);
            ((JCheckBox)field(frame, "mUpdateRtCheck")).setSelected(true);
        });
        Experiment experiment = sDriver.mApp.mExperiment;

        // Score >= 30 keeps queries 1, 3 and 4 of a (65.3, 40.0, 35.0). It drops query 5 (10.0)
        // and the not assigned query 2.
        assertEquals(List.of("1 1162.62336 10.0 LVNELTEFAK 65.3 ALBU_BOVIN", "3 1020.56777 12.06 MLSGFIPLK + Oxidation (M) 40.0 ALBU_BOVIN",
            "4 1304.70882 13.2 HLVDEPQNLIK 35.0 RS_P11111"), queries(experiment.getSample(0)));
        // In sample b, query 3 (score 10.0) falls under 30 and is left out.
        assertEquals(List.of("1 1013.49468 10.0 KTSPLNFK + Phospho (ST) 45.0 P11111", "2 1162.62336 11.0 LVNELTEFAK 65.3 ALBU_BOVIN"),
            queries(experiment.getSample(1)));
        // 3 of the 5 queries of a.dat reach the threshold of 30.0.
        assertTrue(log().contains("    threshold: score >= 30.0\n    queries: 5 (over threshold: 3"), log());
        // every peptide gets the pI of the configured pK table and the RT of the configured method
        List<MsMsPeptideHit> peptides = peptides(experiment.getSample(0));
        // The three peptides are the sequences of the three queries kept in sample a.
        assertEquals(3, peptides.size());
        for (MsMsPeptideHit peptide : peptides)
        {
            // The expected pI uses the pK table index from the program's config, rounded to
            // IEFTools.PI_PRECISION. The expected RT uses the configured predictor, rounded to 4
            // places. The test therefore follows whatever the config holds.
            assertEquals(MathFun.toPrecision(AminoAcidFeatures.getPi(peptide.getSequence(), sDriver.mApp.mConfig.mIpIndex),
                IEFTools.PI_PRECISION), peptide.getCalcPi(), peptide.getSequence());
            assertEquals(MathFun.toPrecision(sDriver.mApp.mConfig.mRTPredictor.getRt(peptide.getSequence()), 4),
                peptide.getCalcRt(), peptide.getSequence());
        }
        // LVNELTEFAK is acidic, MLSGFIPLK basic
        assertTrue(peptides.get(0).getCalcPi() < 5.0);
        // Index 0 and 1 follow the order in which getPeptidesIterator yields the peptides.
        assertTrue(peptides.get(1).getCalcPi() > 8.0);
    }

    @Test
    @Timeout(120)
    void anXTandemXmlFileIsScannedWithTheXTandemEngine() throws Exception
    {
        sDriver.closeAll();
        // The X!Tandem engine and the X!Tandem XML format are chosen in the new-experiment dialog.
        // Only sample c of group G2 is taken into the experiment, as the next assertions check.
        sDriver.newExperiment("Tandem", sDriver.mExpDir, "X!Tandem", "X!Tandem XML", "Current tab");
        sDriver.scan(null);
        Experiment experiment = sDriver.mApp.mExperiment;

        assertEquals(1, experiment.getSamplesCount());
        assertEquals("G2", experiment.getGroup(0).getName());
        assertEquals("c", experiment.getSample(0).getName());
        // spectrum 4 is not in the file; precursor mh less a hydrogen
        List<String> queries = queries(experiment.getSample(0));
        // Four queries, although the numbering below runs to 5.
        assertEquals(4, queries.size());
        assertTrue(queries.get(0).startsWith("1 1162.62281"), queries.toString());
        assertTrue(queries.get(0).endsWith(" LVNELTEFAK 65.3 ALBU_BOVIN"), queries.toString());
        assertTrue(queries.get(1).contains(" YICDNQDTISSK + "), queries.toString());
        assertTrue(queries.get(2).endsWith(" HLVDEPQNLIK 35.0 RS_P11111"), queries.toString());
        // The last query keeps number 5 rather than 4, so query numbers follow the file and leave
        // a gap where spectrum 4 is missing.
        assertTrue(queries.get(3).startsWith("5 "), queries.toString());
        assertTrue(queries.get(3).endsWith(" AEFVEVTK 10.0 ALBU_BOVIN"), queries.toString());
    }

    @Test
    @Timeout(120)
    void aSelectedSampleIsScannedAloneAndAnMgfPeakListScansItsQueries() throws Exception
    {
        // One-element arrays carry values out of lambdas run on the event dispatch thread, since
        // captured locals must be effectively final.
        final ExperimentTree[] tree = new ExperimentTree[1];

        sDriver.closeAll();
        sDriver.newExperiment("Selected", sDriver.mExpDir, "Mascot DAT");
        final Experiment experiment = sDriver.mApp.mExperiment;
        // The model and the tree selection are changed on the event dispatch thread, and
        // invokeAndWait makes both changes happen before the scan starts.
        SwingUtilities.invokeAndWait(() ->
        {
            // sample b takes the peak list, as the sample dialog stores a file and its format
            experiment.getSample(1).setFileName(new File(sDriver.mExpDir, "G2/d.mgf").getPath());
            experiment.getSample(1).setFileFormat(MsMsFile.getFileFormat("Mascot MGF"));
            tree[0] = (ExperimentTree)sDriver.mApp.mDesktop.getExperimentFrame();
            // Selects child 1 of the root's child 0, the second sample of the first group. The
            // title "Scan: b" and the log line "b (G1)" confirm it is sample b.
            tree[0].mTree.setSelectionPath(new TreePath(((DefaultMutableTreeNode)tree[0].mRootNode.getChildAt(0).getChildAt(1)).getPath()));
        });
        final String[] title = new String[1];
        // The callback only records the scan frame's title and leaves its settings untouched.
        sDriver.scan(frame -> title[0] = frame.getTitle());

        assertEquals("Scan: b", title[0]);
        // Sample a was not scanned, so it has no counted queries.
        assertEquals(0, experiment.getSample(0).getQueriesCount(true));
        assertEquals(2, experiment.getSample(1).getQueriesCount());
        assertTrue(log().contains("SCANNING SAMPLES: b (G1)"), log());
        // The MGF peak list gives 2 queries, and none of them is over the threshold.
        assertTrue(log().contains("scanning file d.mgf ...\n    queries: 2 (over threshold: 0"), log());
        assertFalse(log().contains("scanning file a.dat"), log());
        // no error or warning message
        for (JInternalFrame frame : sDriver.mApp.mDesktop.getAllFrames())
        {
            // A frame passes if it holds no JOptionPane or is not visible.
            assertTrue(find(frame, JOptionPane.class) == null || !frame.isVisible(), frame.getTitle());
        }
    }

    /**
     * Reads the log area's text on the event dispatch thread and hands it back through a
     * one-element array.
     */
    private static String log() throws Exception
    {
        final String[] text = new String[1];

        SwingUtilities.invokeAndWait(() -> text[0] = sDriver.mApp.mDesktop.getLogArea().getText());
        return text[0];
    }

    /**
     * The queries of the sample: number, mass, RT, then sequence, score and first protein of the
     * assignment, or N/A.
     */
    private static List<String> queries(Sample sample)
    {
        // Example entry: "3 1020.56777 12.06 MLSGFIPLK + Oxidation (M) 40.0 ALBU_BOVIN". Only the
        // first protein hit of the assignment is shown.
        List<String> list = new ArrayList<String>();

        for (MsMsQuery query : sample.getQueries())
        {
            // The query array of a sample can hold null slots, and these are skipped.
            if (query != null)
            {
                String text = query.getNr() + " " + query.getMass() + " " + query.getRt();
                if (query.getAssignment().isNA())
                {
                    text += " N/A";
                }
                else
                {
                    text += " " + query.getAssignment().getSequence() + " " + query.getAssignment().getScore() + " " +
                        query.getAssignment().getProteinHits().get(0).getId();
                }
                list.add(text);
            }
        }
        return list;
    }

    private static List<MsMsPeptideHit> peptides(Sample sample)
    {
        List<MsMsPeptideHit> list = new ArrayList<MsMsPeptideHit>();
        // The peptides are held in a map keyed by string; only the values are read, and N/A
        // peptides are left out.
        Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = sample.getPeptidesIterator();

        while (iterator.hasNext())
        {
            MsMsPeptideHit peptide = iterator.next().getValue();
            if (!peptide.isNA())
            {
                list.add(peptide);
            }
        }
        return list;
    }
}
