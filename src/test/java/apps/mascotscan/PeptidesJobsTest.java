package apps.mascotscan;

import static apps.SwingDriver.chooseFile;
import static apps.SwingDriver.field;
import static apps.SwingDriver.row;
import static apps.SwingDriver.text;
import static apps.SwingDriver.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;

import apps.SwingDriver;
import apps.mascotscan.tables.PeptidesTableFrame;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.mass.MassCalc;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.rt.RTPredictor;
import ixvevo.ms.rt.RTPredictorAnn;
import ixvevo.ms.rt.RTPredictorKrokhin3;
import ixvevo.ms.rt.ui.RTPredictorAnnPanel;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;
import ixvevo.ui.tables.MScanTableFrame;

/**
 * The peptide jobs of the Data menu and of the peptides list (peptide info, find, filter with a
 * sequence-list file, update of pI, RT and MIT, training of the RT neural network), run as a user
 * runs them on a scanned experiment of three Mascot DAT samples (run1 and run3: LVNELTEFAK,
 * MLSGFIPLK + Oxidation, HLVDEPQNLIK, AEFVEVTK and an unassigned query; run2: LVNELTEFAK, shared
 * by ALBU_BOVIN and P11111, and KTSPLNFK phosphorylated on T or on S). Needs a display (CI runs the tests under xvfb-run).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PeptidesJobsTest
{
    /** The program, with the scanned experiment of MascotScanDriver.proteinsDir and its sequences. */
    @RegisterExtension
    static final MascotScanDriver sDriver = MascotScanDriver.withProteins(false);

    @Test
    @Order(1)
    @Timeout(60)
    void peptideInfoShowsMassCompositionAndPredictedProperties() throws Exception
    {
        sDriver.command("Peptides");
        final PeptidesTableFrame list = sDriver.waitFrame(PeptidesTableFrame.class);
        SwingUtilities.invokeAndWait(() ->
        {
            JTable table = list.getTablePanel().getTable();
            int row = row(table, 1, "LVNELTEFAK");
            table.setRowSelectionInterval(row, row);
        });
        MascotScanDriver.press(list, list, "Peptide info");
        final PeptideInfoFrame info = sDriver.waitFrame(PeptideInfoFrame.class);
        SwingUtilities.invokeAndWait(() ->
        {
            assertEquals(1162.6234, ((MScanNumberEdit)field(info, "mMonoMassEdit")).getValue(), 0.0005);
            assertEquals(new MassCalc().getSequenceMass("LVNELTEFAK", 1),
                         ((MScanNumberEdit)field(info, "mAverageMassEdit")).getValue(), 0.0005);
            assertEquals(10, (int)((MScanNumberEdit)field(info, "mLengthEdit")).getValue());
            String composition = ((JTextPane)field(info, "mCompositionEdit")).getText().replaceAll("<[^>]*>|\\s", "");
            assertEquals("C53N12O17H86", composition);
            // the property rows: predicted RT with the program's predictor, pI with its pK table
            JTable properties = SwingDriver.find(info, JTable.class);
            assertEquals("Pred. RT", properties.getValueAt(0, 0));
            assertEquals(String.valueOf(MathFun.toPrecision(sDriver.mApp.mConfig.mRTPredictor.getRt("LVNELTEFAK"), 4)),
                         properties.getValueAt(0, 1));
            assertEquals("pI", properties.getValueAt(2, 0));
            assertEquals(String.valueOf(MathFun.toPrecision(AminoAcidFeatures.getPi("LVNELTEFAK", sDriver.mApp.mConfig.mIpIndex), 4)),
                         properties.getValueAt(2, 1));
            info.close();
            list.close();
        });
    }

    @Test
    @Order(2)
    @Timeout(60)
    void findPeptidesBySequenceMassAndModification() throws Exception
    {
        // sequence: a part, in any case
        assertEquals(List.of("MLSGFIPLK + Oxidation (M)"), find(f ->
        {
            ((JTabbedPane)field(f, "mTabPanel")).setSelectedIndex(0);
            ((JTextField)field(f, "mSequenceEdit")).setText("plk");
        }));
        // mass: within 10 ppm of the precursor of the two phosphopeptides of run2
        assertEquals(List.of("KTSPLNFK + Phospho (ST)", "KTSPLNFK + Phospho (ST)"), find(f ->
        {
            ((JTabbedPane)field(f, "mTabPanel")).setSelectedIndex(1);
            ((MScanNumberEdit)field(f, "mMassEdit")).setValue(1013.4907);
        }));
        // modification: any
        assertEquals(List.of("KTSPLNFK + Phospho (ST)", "KTSPLNFK + Phospho (ST)", "MLSGFIPLK + Oxidation (M)"), find(f ->
            ((JTabbedPane)field(f, "mTabPanel")).setSelectedIndex(2)));
        // MS/MS assignment: shared between proteins of different families (no families: proteins)
        assertEquals(List.of("LVNELTEFAK"), find(f ->
        {
            ((JTabbedPane)field(f, "mTabPanel")).setSelectedIndex(3);
            ((JComboBox<?>)field(f, "mAssignmentCombo")).setSelectedIndex(1);
        }));
    }

    @Test
    @Order(3)
    @Timeout(90)
    void updatePeptidesSetsPiRtAndMitAndTrainsTheRtNetwork() throws Exception
    {
        final Path weights = sDriver.mDir.resolve("rt");
        final double mit = sDriver.mApp.mExperiment.getSample(0).getQuery(0).getMIT();

        sDriver.click("Data", "Peptides", "Update peptides");
        final PeptidesUpdateFrame frame = sDriver.waitFrame(PeptidesUpdateFrame.class);
        SwingUtilities.invokeAndWait(() ->
        {
            ((JComboBox<?>)field(frame.mPiPanel, "mMethodCombo")).setSelectedItem("EMBOSS");
            ((JComboBox<?>)field(frame.mRtPanel, "mMethodCombo")).setSelectedIndex(RTPredictor.METHOD_KROKHIN3);
            frame.mMitPanel.setEnabled(true);
        });
        MascotScanDriver.press(frame, frame, "Update");
        waitFor("the closed update dialog", () -> !frame.isVisible());
        sDriver.waitIdle();
        assertEquals("EMBOSS", sDriver.mApp.mConfig.mIpIndexName);
        for (Sample sample : sDriver.mApp.mExperiment.getSamples())
        {
            for (MsMsPeptideHit peptide : sample.getPeptides().values())
            {
                if (!peptide.isNA())
                {
                    assertEquals(MathFun.toPrecision(RTPredictorKrokhin3.getRt(peptide.getSequence(true)), 2), peptide.getCalcRt(), 1e-9);
                    assertEquals(MathFun.toPrecision(AminoAcidFeatures.getPi(peptide.getSequence(),
                        AminoAcidFeatures.loadFeatureTable2D(30, "EMBOSS")), 2), peptide.getCalcPi(), 1e-9);
                }
            }
        }
        // MIT from p = 0.05 to p = 0.01: floor(10 log10(5)) = 6 more
        MsMsQuery query = sDriver.mApp.mExperiment.getSample(0).getQuery(0);
        assertEquals(mit + 6.0, query.getMIT(), 1e-6);

        // Train: the unmodified assigned peptides of the experiment; weights saved as .net/.norm
        sDriver.click("Data", "Peptides", "Update peptides");
        final PeptidesUpdateFrame train = sDriver.waitFrame(PeptidesUpdateFrame.class);
        final Object before = sDriver.mApp.mConfig.mRTPredictor.getAnnPredictor().getRtNormalizer();
        SwingUtilities.invokeAndWait(() ->
        {
            ((JComboBox<?>)field(train.mRtPanel, "mMethodCombo")).setSelectedIndex(RTPredictor.METHOD_ANN);
            RTPredictorAnnPanel ann = (RTPredictorAnnPanel)field(train.mRtPanel, "mAnnSettingsPanel");
            ((JTextField)field(ann, "mWeightsFileEdit")).setText(weights.toString());
            ((JButton)field(ann, "mTrainingStartButton")).doClick();
        });
        File net = new File(weights + ".net");
        File norm = new File(weights + ".norm");
        // the .norm file is written after the .net one, at once when it is closed
        waitFor("the weights", () -> net.exists() && norm.exists() && norm.length() > 0);
        assertTrue(Files.readString(net.toPath()).startsWith("24,4,1;"));
        // minimum and maximum count of each amino acid, then of the length (8 to 11), over
        // LVNELTEFAK, HLVDEPQNLIK and AEFVEVTK
        List<String> lines = Files.readAllLines(norm.toPath());
        assertTrue(lines.get(0).trim().endsWith(" 8.0"), lines.get(0));
        assertTrue(lines.get(1).trim().endsWith(" 11.0"), lines.get(1));
        assertNotSame(before, sDriver.mApp.mConfig.mRTPredictor.getAnnPredictor().getRtNormalizer());
        SwingUtilities.invokeAndWait(() ->
        {
            for (java.awt.Window w : java.awt.Window.getWindows())
            {
                if (w instanceof javax.swing.JFrame && "Training error".equals(((javax.swing.JFrame)w).getTitle()))
                {
                    w.dispose();
                }
            }
            train.close();
        });
    }

    @Test
    @Order(4)
    @Timeout(60)
    void pickingTheAnnWeightsLoadsThemIntoTheTrainedPredictor() throws Exception
    {
        final double rt = new RTPredictorAnn().getRt("LVNELTEFAK");

        sDriver.click("Data", "Peptides", "Update peptides");
        final PeptidesUpdateFrame frame = sDriver.waitFrame(PeptidesUpdateFrame.class);
        SwingUtilities.invokeAndWait(() ->
        {
            ((JComboBox<?>)field(frame.mRtPanel, "mMethodCombo")).setSelectedIndex(RTPredictor.METHOD_ANN);
            RTPredictorAnnPanel ann = (RTPredictorAnnPanel)field(frame.mRtPanel, "mAnnSettingsPanel");
            ((JComboBox<?>)field(ann, "mWeightsCombo")).setSelectedItem(RTPredictorAnn.DEFAULT_WEIGHTS);
            frame.close();
        });
        // the network trained above gives way to the shipped weights
        assertEquals(rt, sDriver.mApp.mConfig.mRTPredictor.getAnnPredictor().getRt("LVNELTEFAK"), 0);
    }

    @Test
    @Order(5)
    @Timeout(90)
    void filterWithASequenceListLeavesTheListedPeptidesAndTheirModifiedForms() throws Exception
    {
        File list = sDriver.write("list.txt", "LVNELTEFAK\nKTSPLNFK + Phospho (ST)\n");

        // Leave peptides from list
        filterWithList(list, ".txt", 0);

        assertEquals(List.of("LVNELTEFAK"), sequences(sDriver.mApp.mExperiment.getSample(0)));
        assertEquals(List.of("KTSPLNFK + Phospho (ST)", "KTSPLNFK + Phospho (ST)", "LVNELTEFAK"),
                     sequences(sDriver.mApp.mExperiment.getSample(1)));
        assertEquals(List.of("LVNELTEFAK"), sequences(sDriver.mApp.mExperiment.getSample(2)));

        // Edit > Undo brings the peptides back
        sDriver.click("Edit", "Undo");
        sDriver.waitIdle();
        assertEquals(5, sDriver.mApp.mExperiment.getSample(0).getPeptidesCount());
    }

    @Test
    @Order(6)
    @Timeout(90)
    void filterWithAnXmlSequenceListDeletesTheListedPeptides() throws Exception
    {
        File list = sDriver.write("list.xml", "<?xml version=\"1.0\"?>\n<sequences>\n  <sequence>AEFVEVTK</sequence>\n" +
                                              "  <sequence> HLVDEPQNLIK </sequence>\n</sequences>\n");

        // Delete peptides from list
        filterWithList(list, ".xml", 1);

        assertEquals(List.of("LVNELTEFAK", "MLSGFIPLK + Oxidation (M)", "N/A"), sequences(sDriver.mApp.mExperiment.getSample(0)));
        assertEquals(3, sDriver.mApp.mExperiment.getSample(1).getPeptidesCount());

        sDriver.click("Edit", "Undo");
        sDriver.waitIdle();
    }

    @Test
    @Order(7)
    @Timeout(90)
    void filterWithASequenceListLeavesOnlyThePeptidesLeftInTheListAfterItsLoad() throws Exception
    {
        File list = sDriver.write("list2.txt", "LVNELTEFAK\nAEFVEVTK\n");

        // Leave peptides from list, AEFVEVTK deleted from the list after the load
        filterWithList(list, ".txt", 0, table ->
        {
            table.changeSelection(row(table, 0, "AEFVEVTK"), 0, false, false);
            table.getActionMap().get("Delete").actionPerformed(null);
        });

        assertEquals(List.of("LVNELTEFAK"), sequences(sDriver.mApp.mExperiment.getSample(0)));

        sDriver.click("Edit", "Undo");
        sDriver.waitIdle();
    }

    /**
     * Data &gt; Peptides &gt; Filter peptides with the list filter alone: Load... of the
     * Peptides list tab reads the file (the chooser's file type of the extension), then the
     * listed peptides are left (mode 0) or deleted (mode 1) by OK.
     */
    private static void filterWithList(File list, String extension, int mode) throws Exception
    {
        filterWithList(list, extension, mode, table -> {});
    }

    /** As above, with the list table edited after the load. */
    private static void filterWithList(File list, String extension, int mode, Consumer<JTable> edit) throws Exception
    {
        sDriver.click("Data", "Peptides", "Filter peptides");
        final PeptidesFilterFrame frame = sDriver.waitFrame(PeptidesFilterFrame.class);
        final SequencesListPanel listPanel = (SequencesListPanel)field(frame, "mPeptidesListPanel");
        MascotScanDriver.press(frame, frame, "deselect_all");
        SwingUtilities.invokeAndWait(() -> ((MScanPanel)field(frame, "mListPanel")).setEnabled(true));
        SwingUtilities.invokeLater(() -> listPanel.actionPerformed(new java.awt.event.ActionEvent(listPanel, 0, "Load")));
        chooseFile(list, extension);
        waitFor("the loaded list", () -> listPanel.getListTable().getData(false).size() == 2);
        SwingUtilities.invokeAndWait(() ->
        {
            edit.accept(listPanel.getListTable().getTable());
            ((JComboBox<?>)field(field(frame, "mListPanel"), "mDeleteCombo")).setSelectedIndex(mode);
        });
        MascotScanDriver.press(frame, frame, "OK");
        waitFor("the filter", () -> !frame.isVisible() && !sDriver.mApp.mGlassPanel.isVisible());
        sDriver.waitIdle();
    }

    /**
     * Data > Peptides > Find peptides with the settings given; the sorted sequences of the
     * peptides list it opens.
     */
    private static List<String> find(Consumer<PeptidesFindFrame> settings) throws Exception
    {
        final List<String> found = new ArrayList<String>();

        sDriver.click("Data", "Peptides", "Find peptides");
        final PeptidesFindFrame frame = sDriver.waitFrame(PeptidesFindFrame.class);
        SwingUtilities.invokeAndWait(() -> settings.accept(frame));
        MascotScanDriver.press(frame, frame, "Find");
        final PeptidesTableFrame list = sDriver.waitFrame(PeptidesTableFrame.class);
        SwingUtilities.invokeAndWait(() ->
        {
            JTable table = list.getTablePanel().getTable();
            for (int i = 0; i < table.getRowCount(); i++)
            {
                found.add(text(table, i, 1));
            }
            ((MScanTableFrame)list).close();
        });
        Collections.sort(found);
        return found;
    }

    private static List<String> sequences(Sample sample)
    {
        List<String> sequences = new ArrayList<String>();

        for (MsMsPeptideHit peptide : sample.getPeptides().values())
        {
            sequences.add(peptide.isNA() ? "N/A" : peptide.getSequence());
        }
        Collections.sort(sequences);
        return sequences;
    }
}
