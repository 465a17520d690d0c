package apps.mascotscan;

import static apps.SwingDriver.answer;
import static apps.SwingDriver.chooseFile;
import static apps.SwingDriver.field;
import static apps.SwingDriver.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.ms.rt.RTPredictor;

/**
 * Experiments of the search-engine readers other than Mascot DAT, run from the menu: File &gt; New
 * and Scan with the default options of a Mascot HTML peptide summary and of ProteoCis result files,
 * then File &gt; Save and Open (the queries, peptides and proteins read again are the saved ones),
 * and File &gt; Export &gt; Queries list of an X!Tandem sample. Needs a display.
 */
class ReadersJobsTest
{
    /** The program, started before all tests. */
    @RegisterExtension
    static final MascotScanDriver sDriver = MascotScanDriver.program();

    @Test
    @Timeout(180)
    void aMascotHtmlQueryUnderTwoProteinsCountsOnceAndANotAssignedOneIsSavedAndOpenedAgain(@TempDir Path dir) throws Exception
    {
        // query 2 (ASWEQLPGDYK) is listed under P9G001 and P9G003, query 7 (NVAEYLSGR) under the
        // peptide matches not assigned to protein hits
        MascotScanDriver.copy("Readers-s1.htm", dir.resolve("exp/G1/s1.htm"));
        sDriver.newExperiment("HTML", dir.resolve("exp").toFile(), "Mascot", "Mascot HTML", "New tab");
        sDriver.select(new int[] {-1, -1});
        sDriver.scan(null);
        final List<String> contents = contents(sDriver.mApp.mExperiment);
        assertEquals(1, sDriver.mApp.mExperiment.getSample(0).getPeptide("ASWEQLPGDYK").getQueriesCount(),
            String.valueOf(contents));

        // the not assigned query has no protein in its line
        sDriver.saveAndOpen(dir.resolve("html"), 1);
        assertEquals(contents, contents(sDriver.mApp.mExperiment));
    }

    @Test
    @Timeout(180)
    void theAssignmentsOfAProteoCisExperimentAnswerTheirUpdatedPeptidesAndAreSavedAndOpenedAgain(@TempDir Path dir) throws Exception
    {
        // 3 and 2 queries with one or two assignments each, no protein hits
        MascotScanDriver.copy("Readers-a.cis", dir.resolve("exp/G1/a.cis"));
        MascotScanDriver.copy("Readers-b.cis", dir.resolve("exp/G2/b.cis"));
        sDriver.newExperiment("ProteoCis", dir.resolve("exp").toFile(), "Other", "ProteoCis", "New tab");
        sDriver.select(new int[] {-1, -1});
        sDriver.scan(null);
        // the queries of a ProteoCis file have no m/z and charge: the scan warns of each
        answer("There were warnings in the scannig process.", null);
        sDriver.waitIdle();

        sDriver.updatePeptides("BjellqvistNC", RTPredictor.METHOD_KROKHIN3);
        final List<String> contents = contents(sDriver.mApp.mExperiment);
        assertNotEquals(-1.0, sDriver.mApp.mExperiment.getSample(0).getQueries()[0].getAssignment().getCalcPi());

        sDriver.saveAndOpen(dir.resolve("cis"), 2);
        assertEquals(contents, contents(sDriver.mApp.mExperiment));
    }

    @Test
    @Timeout(180)
    void theQueriesOfAnXTandemSampleAreExportedAsText(@TempDir Path dir) throws Exception
    {
        final File out = dir.resolve("tandem.txt").toFile();

        // queries 1, 2, 3 and 5 of the spectra of run1.mgf
        MascotScanDriver.copy("/apps/examples/xtandem.xml", dir.resolve("exp/G2/c.xml"));
        sDriver.newExperiment("Tandem", dir.resolve("exp").toFile(), "X!Tandem", "X!Tandem XML", "New tab");
        sDriver.select(new int[] {-1, -1});
        sDriver.scan(null);
        sDriver.click("File", "Export", "Queries list");
        final QueriesExportFrame frame = sDriver.waitFrame(QueriesExportFrame.class);
        run(() ->
        {
            ((JComboBox<?>)field(frame, "mFormatCombo")).setSelectedIndex(QueriesFileWriterConfig.FORMAT_TEXT);
            ((JCheckBox)field(frame, "mMergeCheck")).setSelected(true);
        });
        MascotScanDriver.press(frame, frame, "Save");
        chooseFile(out, null);

        // an exception in the writer ends the export without its summary, the file cut short
        try
        {
            answer("Number of samples", null);
        }
        catch (AssertionError e)
        {
            fail("no summary of the export; the file holds " + Files.readAllLines(out.toPath()), e);
        }
        List<String> lines = Files.readAllLines(out.toPath());
        assertEquals(List.of("Query: 1", "Query: 2", "Query: 3", "Query: 5"),
            lines.stream().filter(l -> l.startsWith("Query: ")).toList());
        assertEquals(4, lines.stream().filter(l -> l.equals("File: run1.mgf")).count());
    }

    /**
     * Sorted lines of each sample's assignments (each checked to answer its peptide's pI and
     * predicted RT), peptides (a query that is not the sample's query of its number is "stale")
     * and proteins.
     */
    private static List<String> contents(Experiment experiment)
    {
        List<String> lines = new ArrayList<String>();

        for (Sample sample : experiment.getSamples())
        {
            for (MsMsQuery query : sample.getQueriesList())
            {
                for (MsMsAssignment assignment : query.getAssignmentsList())
                {
                    String line = sample.getName() + " " + query.getNr() + " " + query.getMz() + " " + query.getCharge() + ": " +
                        assignment.getSequenceKey() + " " + assignment.getScore() + " " + assignment.getCalcPi() + " " +
                        assignment.getCalcRt() + " " + ids(assignment.getProteinHits());
                    MsMsPeptideHit peptide = sample.getPeptide(assignment.getSequenceKey());
                    assertNotNull(peptide, line);
                    assertEquals(peptide.getCalcPi(), assignment.getCalcPi(), line);
                    assertEquals(peptide.getCalcRt(), assignment.getCalcRt(), line);
                    lines.add(line);
                }
            }
            for (MsMsPeptideHit peptide : sample.getPeptides().values())
            {
                TreeSet<String> queries = new TreeSet<String>();
                for (MsMsQuery query : peptide.getQueriesList())
                {
                    queries.add((query == sample.getQueries()[query.getNr() - 1] ? "" : "stale ") + query.getNr());
                }
                lines.add(sample.getName() + " " + peptide.getSequenceKey() + " " + peptide.getQueriesCount() + " " + queries +
                    " " + ids(peptide.getProteinsList()));
            }
            for (MsMsProteinHit protein : sample.getProteinsList())
            {
                TreeSet<String> peptides = new TreeSet<String>();
                for (MsMsPeptideHit peptide : protein.getPeptidesList())
                {
                    peptides.add(peptide.getSequenceKey());
                }
                lines.add(sample.getName() + " " + protein.getId() + " " + peptides);
            }
        }
        Collections.sort(lines);
        return lines;
    }

    /**
     * The sorted ids of the proteins.
     */
    private static TreeSet<String> ids(Iterable<MsMsProteinHit> proteins)
    {
        TreeSet<String> ids = new TreeSet<String>();

        for (MsMsProteinHit protein : proteins)
        {
            ids.add(protein.getId());
        }
        return ids;
    }
}
