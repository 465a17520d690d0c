/*
 * Runs each File menu job as a user does, on the program started once for the class. Before the
 * first test, that program's experiment was scanned with spectra and given the sequences of
 * prot.fasta. Each test checks the summary message that answer returns and reads every written
 * file back. Menu clicks and Save presses are posted to the event thread, so the test thread stays
 * free to answer the file chooser and the option panes they raise, in the order they appear. All
 * tests share that one experiment and the driver's folder, so each writes under a file or folder
 * name of its own.
 */
package apps.mascotscan;

import static apps.SwingDriver.answer;
import static apps.SwingDriver.chooseFile;
import static apps.SwingDriver.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;

import apps.SwingDriver;
import ixvevo.ms.db.DBTools;
import ixvevo.ms.db.FastaRecord;
import ixvevo.ms.db.io.FastaFileReader;
import ixvevo.ms.db.io.FastaImportConfig;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.ms.msms.io.QueriesFileWriterWorker;

/**
 * The import and export jobs of the File menu (protein sequences from a FASTA file, protein
 * families, queries lists, protein sequences as FASTA and GenPept), run as a user runs them on a
 * scanned experiment of three Mascot DAT samples; every written file is read back. Needs a
 * display (CI runs the tests under xvfb-run).
 */
class ImportExportJobsTest
{
    /** The program, with the scanned experiment of MascotScanDriver.proteinsDir and its sequences. */
    @RegisterExtension
    static final MascotScanDriver sDriver = MascotScanDriver.withProteins(true);

    /**
     * mImportMessage was kept by the driver's importFasta during setup, so this test only reads
     * the state that import left.
     */
    @Test
    @Timeout(60)
    void fastaImportStoresTheSequencesOfTheExperimentProteinsAndTheirCoverage() throws Exception
    {
        // the three proteins of the experiment are found in the file, the fourth is not asked for
        assertEquals("Number of loaded sequences: 3 (of 3)\nNumber of added sequences: 3", sDriver.mImportMessage);
        assertEquals("MAAAAKHLVDEPQNLIKNAAAAAAAAAAAAAAAAAAA", sDriver.mApp.mExperiment.getProteinInfo("RS_P11111").getSequence());
        assertEquals("Phosphoprotein", sDriver.mApp.mExperiment.getProteinInfo("P11111").getName());
        assertNull(sDriver.mApp.mExperiment.getProteinInfo("OTHER_PROT"));
        // coverage: HLVDEPQNLIK is 11 of 37 residues; LVNELTEFAK and AEFVEVTK are 18 of 260
        Sample run1 = sDriver.mApp.mExperiment.getSample(0);
        // Coverage is a percentage of residues: 11 / 37 * 100 = 29.73 and 18 / 260 * 100 = 6.92,
        // each checked to within 0.01.
        assertEquals(29.73, run1.getProtein(new ixvevo.ms.msms.MsMsProteinHit("RS_P11111")).getCoverage(), 0.01);
        assertEquals(6.92, run1.getProtein(new ixvevo.ms.msms.MsMsProteinHit("ALBU_BOVIN")).getCoverage(), 0.01);
    }

    @Test
    @Timeout(60)
    void familiesImportedFromATextFileAreExportedAsRead() throws Exception
    {
        // One block per family: a line with its id, a tab and its name ("-" for F2), then one
        // accession per line. The same string is the expected export at the end, so the round trip
        // must keep every byte, trailing newline included.
        String families = "<families>\n<family>\nF1\tAlbumin family\nALBU_BOVIN\nP11111\n</family>\n" +
                          "<family>\nF2\t-\nRS_P11111\n</family>\n</families>\n";
        File in = sDriver.write("families.txt", families);
        File out = sDriver.mDir.resolve("families-out.txt").toFile();

        sDriver.click("File", "Import", "Protein families");
        chooseFile(in, null);
        assertEquals("Number of loaded families: 2", answer("Number of loaded families", null));
        // The keys come out in the order of the file, F1 then F2.
        assertEquals(List.of("F1", "F2"), new ArrayList<String>(sDriver.mApp.mExperiment.getFamilies().keySet()));
        assertEquals("Albumin family", sDriver.mApp.mExperiment.getFamilies().get("F1").getName());

        // no families list open: every family is exported
        sDriver.click("File", "Export", "Protein families");
        chooseFile(out, null);
        assertEquals("Number families saved: 2", answer("Number families saved", null));
        assertEquals(families, Files.readString(out.toPath()));
    }

    @Test
    @Timeout(90)
    void queriesAreExportedPerSampleAsTablesAndMergedAsTextAndMgf() throws Exception
    {
        // The folder must exist before the chooser is given it, since the per-sample export writes
        // one file per sample into it.
        File dir = Files.createDirectories(sDriver.mDir.resolve("queries")).toFile();
        File text = sDriver.mDir.resolve("all.txt").toFile();
        File mgf = sDriver.mDir.resolve("all.mgf").toFile();
        List<String> lines = null;

        // table format, not merged: one file per sample in the chosen directory
        exportQueries(QueriesFileWriterConfig.FORMAT_TABLE, false);
        chooseFile(dir, null);
        // The 13 queries are the 5 of run1, the 3 of run2 and the 5 of run3; the table saves 11 of
        // them, two fewer than the MGF export of the same samples below.
        assertEquals("Number of samples: 3\nNumber of queries: 13\nNumber of nonempty queries: 13\nNumber of saved queries: 11",
                     answer("Number of samples", null));
        // File.list has no set order, hence the sort; each file is named after its sample with a
        // .tsv extension.
        assertEquals(List.of("run1.tsv", "run2.tsv", "run3.tsv"), List.of(dir.list()).stream().sorted().toList());
        lines = Files.readAllLines(dir.toPath().resolve("run2.tsv"));
        // A header line, then one line for each of run2's three queries.
        assertEquals(4, lines.size());
        assertTrue(lines.get(0).startsWith("SAMPLE\tFILE\tNR\tEXP.MZ"));
        // After the charge 2 comes the neutral mass: 507.754616 * 2 - 2 * 1.007276 = 1013.49468.
        assertTrue(lines.get(1).startsWith("run2\trun2.mgf\t1\t507.754616\t2\t1013.49468\t"));
        // The peptide is written with its phosphorylated residue in lower case and the
        // modification named after it.
        assertTrue(lines.get(1).contains("\tKTsPLNFK + Phospho (ST)\t"), lines.get(1));
        assertTrue(lines.get(2).contains("\tLVNELTEFAK\t"), lines.get(2));

        // text format, merged: every query of the three samples in one file
        exportQueries(QueriesFileWriterConfig.FORMAT_TEXT, true);
        chooseFile(text, null);
        answer("Number of samples", null);
        lines = Files.readAllLines(text.toPath());
        assertEquals("Queries: 13", lines.get(0));
        assertEquals(13, lines.stream().filter(l -> l.startsWith("Query: ")).count());
        // An assignment line holds comma-separated fields, the sequence first and the protein
        // accession last.
        assertTrue(lines.contains("Assignment 1: LVNELTEFAK,,1162.62336,-1.0,-1.0,65.3,44.3,-1.0000e+05,ALBU_BOVIN"));
        // The peaks are m/z:intensity pairs; the same six pairs are the peak lines of the first
        // MGF block checked below.
        assertTrue(lines.contains("Spectrum: 175.118952:1000.0,288.203016:500.0,417.245609:800.0,530.329673:1200.0,631.377352:900.0,760.419945:700.0"));

        // Mascot generic format (the writer the worker takes for FORMAT_MGF): one block per spectrum
        QueriesFileWriterConfig config = new QueriesFileWriterConfig();
        // For MGF the config is filled and the worker started by hand here, not through the export
        // dialog.
        config.mFormat = QueriesFileWriterConfig.FORMAT_MGF;
        config.mMerged = true;
        SwingUtilities.invokeAndWait(() ->
        {
            QueriesFileWriterWorker worker = new QueriesFileWriterWorker(sDriver.mApp,
                sDriver.mApp.mExperiment.getSamples(new int[] {-1, -1}), mgf, config);
            worker.mGlassPanel.activate(true);
            worker.start();
        });
        // Unlike the table export, all 13 queries are saved.
        assertEquals("Number of samples: 3\nNumber of queries: 13\nNumber of nonempty queries: 13\nNumber of saved queries: 13",
                     answer("Number of samples", null));
        lines = Files.readAllLines(mgf.toPath());
        assertEquals(13, lines.stream().filter(l -> l.equals("BEGIN IONS")).count());
        int first = lines.indexOf("BEGIN IONS");
        // The first block is query 1 of run1, LVNELTEFAK: (1162.62336 + 2 * 1.007276) / 2 =
        // 582.318956. The line offsets from BEGIN IONS are +2 for the precursor m/z and intensity,
        // +3 for the charge, +4 for the retention time, +6 to +11 for the six peaks, and +12 for
        // END IONS.
        assertEquals("PEPMASS=582.318956 100000.0", lines.get(first + 2));
        assertEquals("CHARGE=+2", lines.get(first + 3));
        assertEquals("RTINSECONDS=600.0", lines.get(first + 4));
        assertEquals("175.118952 1000.0", lines.get(first + 6));
        assertEquals("END IONS", lines.get(first + 12));
    }

    @Test
    @Timeout(60)
    void proteinSequencesAreExportedAsFastaAndGenPept() throws Exception
    {
        File fasta = sDriver.mDir.resolve("out.fa").toFile();
        File genpept = sDriver.mDir.resolve("out.gp").toFile();
        Vector<FastaRecord> records = null;
        LinkedHashMap<String, String> sequences = new LinkedHashMap<String, String>();

        sDriver.click("File", "Export", "Protein sequences");
        final ProteinSequencesExportFrame frame = sDriver.waitFrame(ProteinSequencesExportFrame.class);
        // Index 0 of the format combo is FASTA; index 1, used below, is GenPept.
        SwingUtilities.invokeAndWait(() -> ((JComboBox<?>)field(frame, "mFormatCombo")).setSelectedIndex(0));
        MascotScanDriver.press(frame, frame, "Save");
        chooseFile(fasta, null);
        // Three sequences, one per protein of the experiment; OTHER_PROT was never stored.
        assertEquals("Number of sequences saved: 3", answer("Number of sequences saved", null));
        // read back as the import does
        records = new FastaFileReader(fasta.getPath(), new FastaImportConfig(DBTools.DB_OTHER)).readRecords();
        for (FastaRecord record : records)
        {
            sequences.put(record.getId(), record.getProtein().getSequence());
        }
        // The LinkedHashMap keeps the order of the records in the written file.
        assertEquals(List.of("ALBU_BOVIN", "RS_P11111", "P11111"), new ArrayList<String>(sequences.keySet()));
        assertEquals(sDriver.mApp.mExperiment.getProteinInfo("ALBU_BOVIN").getSequence(), sequences.get("ALBU_BOVIN"));
        // In this sequence M is residue 1 and eighteen A follow, then R20, K21, T22 and S23, the
        // sites checked in the GenPept text.
        assertEquals("MAAAAAAAAAAAAAAAAAARKTSPLNFKAAAAA", sequences.get("P11111"));

        sDriver.click("File", "Export", "Protein sequences");
        final ProteinSequencesExportFrame gp = sDriver.waitFrame(ProteinSequencesExportFrame.class);
        SwingUtilities.invokeAndWait(() -> ((JComboBox<?>)field(gp, "mFormatCombo")).setSelectedIndex(1));
        MascotScanDriver.press(gp, gp, "Save");
        chooseFile(genpept, null);
        answer("Number of sequences saved", null);
        String text = Files.readString(genpept.toPath());
        // A record starts with LOCUS, the accession, the length in residues and the topology, then
        // DEFINITION and the protein name.
        assertTrue(text.startsWith("LOCUS\tALBU_BOVIN\t260 aa\tlinear\nDEFINITION\tSerum albumin\n"), text);
        // Peptide ranges are 1-based and inclusive: 66..75 holds the 10 residues of LVNELTEFAK and
        // 249..256 the 8 of AEFVEVTK, together the 18 of the coverage in the first test.
        assertTrue(text.contains("\tPeptide\t66..75\n\t/label=LVNELTEFAK\n"));
        assertTrue(text.contains("\tPeptide\t249..256\n\t/label=AEFVEVTK\n"));
        // the phosphosites of the two KTSPLNFK assignments, at T22 and S23
        assertTrue(text.contains("\tPhospho[ST]\t22\n") && text.contains("\tPhospho[ST]\t23\n"), text);
        // Each record ends with a // line; the -1 limit keeps the empty piece after the last one,
        // so the number of records is the number of pieces minus one.
        assertEquals(3, text.split("\n//\n", -1).length - 1);
        assertFalse(text.contains("OTHER_PROT"));
    }

    @Test
    @Timeout(60)
    void closingTheFileExistsPromptOfTheSaveChooserKeepsTheFileAndTheChooserOpen() throws Exception
    {
        // The file already exists, so saving to it raises the Overwrite / Append / Cancel prompt.
        File text = sDriver.write("kept.txt", "old\n");

        final QueriesExportFrame frame = exportQueries(QueriesFileWriterConfig.FORMAT_TEXT, true);
        // The chooser is found among the showing windows rather than answered by chooseFile, since
        // the test must see it still open after the prompt.
        final JFileChooser chooser = SwingDriver.waitForValue("a file chooser", () -> List.of(Window.getWindows()).stream()
            .filter(Window::isShowing).map(w -> SwingDriver.find(w, JFileChooser.class)).filter(c -> c != null).findFirst().orElse(null));
        // Posted later: approving leads to the prompt, and the test thread must be free to answer
        // it.
        SwingDriver.later(() ->
        {
            chooser.setSelectedFile(text);
            chooser.approveSelection();
        });
        // Overwrite / Append / Cancel closed as Escape does: the user backed out
        answer("The file kept.txt already exists!", Integer.valueOf(JOptionPane.CLOSED_OPTION));
        assertTrue(SwingDriver.onEdt(() -> chooser.isShowing()));
        // Cancelling the chooser and then the export dialog leaves no window open for the tests
        // that follow.
        SwingDriver.later(() -> chooser.cancelSelection());
        SwingDriver.waitFor("the file chooser to close", () -> !chooser.isShowing());
        MascotScanDriver.press(frame, frame, "Cancel");
        assertEquals("old\n", Files.readString(text.toPath()));
    }

    @Test
    @Timeout(90)
    void closingTheFileExistsPromptOfAPerSampleExportSkipsThatFile() throws Exception
    {
        File dir = Files.createDirectories(sDriver.mDir.resolve("queries-kept")).toFile();
        // Only run1.tsv exists beforehand, so only its save raises the prompt.
        File run1 = Files.writeString(dir.toPath().resolve("run1.tsv"), "old\n").toFile();

        exportQueries(QueriesFileWriterConfig.FORMAT_TABLE, false);
        chooseFile(dir, null);
        // Overwrite / Overwrite all / Skip / Skip all closed as Escape does: run1 is skipped
        answer("The file run1.tsv already exists!", Integer.valueOf(JOptionPane.CLOSED_OPTION));
        // The skipped sample is not counted: 2 of the 3 samples are saved.
        assertTrue(answer("Number of samples", null).startsWith("Number of samples: 2\n"));
        assertEquals("old\n", Files.readString(run1.toPath()));
        assertEquals(List.of("run1.tsv", "run2.tsv", "run3.tsv"), List.of(dir.list()).stream().sorted().toList());
    }

    /**
     * File > Export > Queries list in the format, merged or not, up to its Save button.
     */
    private static QueriesExportFrame exportQueries(int format, boolean merged) throws Exception
    {
        sDriver.click("File", "Export", "Queries list");
        final QueriesExportFrame frame = sDriver.waitFrame(QueriesExportFrame.class);
        // The format constant is used as the combo index, so the FORMAT_ values follow the combo's
        // order.
        SwingUtilities.invokeAndWait(() ->
        {
            ((JComboBox<?>)field(frame, "mFormatCombo")).setSelectedIndex(format);
            ((JCheckBox)field(frame, "mMergeCheck")).setSelected(merged);
        });
        // Save is posted later, so this returns before the file chooser is shown and the caller
        // answers it; the dialog is returned so a caller can press its Cancel button.
        MascotScanDriver.press(frame, frame, "Save");
        return frame;
    }
}
