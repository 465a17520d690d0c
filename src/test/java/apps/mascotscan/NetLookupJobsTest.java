package apps.mascotscan;

import static apps.SwingDriver.answer;
import static apps.SwingDriver.field;
import static apps.SwingDriver.messages;
import static apps.SwingDriver.run;
import static apps.SwingDriver.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.sun.net.httpserver.HttpServer;

import ixvevo.ms.exp.Experiment;
import seqlookup.SequenceLookupServer;

/**
 * The protein lookups on the net (File &gt; Import &gt; Protein sequences from "Net", Data &gt;
 * Proteins &gt; Update proteins), run as a user runs them with the program pointed at the lookup
 * stand-in (stubs/seqlookup) by the JVM proxy setting. The stand-in answers from the folder
 * NetLookup/: sp.fasta (P11111, P22222), nr.fasta (gi 1111) and mapping.tsv (YAL005C to P11111,
 * YBR001W to P22222). Each experiment is run2.dat of the proteins tests (P11111 and ALBU_BOVIN)
 * with its ids renamed for the database. Needs a display (CI runs the tests under xvfb-run).
 */
class NetLookupJobsTest
{
    /** The program, started before all tests. */
    @RegisterExtension
    static final MascotScanDriver sDriver = MascotScanDriver.program();

    /** The stand-in of the lookup services. */
    private static HttpServer sServer = null;

    @BeforeAll
    static void startLookupServer() throws Exception
    {
        final Path folder = Files.createDirectories(sDriver.mDir.resolve("lookup"));

        for (String file : List.of("sp.fasta", "nr.fasta", "mapping.tsv"))
        {
            MascotScanDriver.copy("NetLookup/" + file, folder.resolve(file));
        }
        sServer = SequenceLookupServer.start(0, folder.toFile());
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(sServer.getAddress().getPort()));
    }

    @AfterAll
    static void stopLookupServer()
    {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (sServer != null)
        {
            sServer.stop(0);
        }
    }

    @Test
    @Timeout(90)
    void netImportOfASwissProtExperimentStoresTheSequencesAndNamesOfTheFolder() throws Exception
    {
        final Experiment experiment = scannedExperiment("SP", "SwissProt");

        // one query for both ids; the folder has no record of ALBU_BOVIN
        assertEquals("Number of loaded sequences: 1 (of 2)\nNumber of added sequences: 1", netImport());
        assertEquals("Test phosphoprotein", experiment.getProteinInfo("P11111").getName());
        assertEquals("MAAAAAAAAAAAAAAAAAARKTSPLNFKAAAAA", experiment.getProteinInfo("P11111").getSequence());
        assertNull(experiment.getProteinInfo("ALBU_BOVIN"));
    }

    @Test
    @Timeout(90)
    void netImportOfAnSgdExperimentStoresTheMappedSequencesUnderTheExperimentsIds() throws Exception
    {
        final Experiment experiment = scannedExperiment("SGDNET", "SGD", "P11111", "YAL005C", "ALBU_BOVIN", "YCR999W");

        // YCR999W has no mapping: only YAL005C is fetched, as P11111
        assertEquals("Number of loaded sequences: 1 (of 2)\nNumber of added sequences: 1", netImport());
        assertEquals("MAAAAAAAAAAAAAAAAAARKTSPLNFKAAAAA", experiment.getProteinInfo("YAL005C").getSequence());
        assertNull(experiment.getProteinInfo("YCR999W"));
    }

    @Test
    @Timeout(90)
    void updateProteinsOfAnSgdExperimentMapsTheIdsAndStoresTheSequencesAndNamesOfTheFolder() throws Exception
    {
        final Experiment experiment = scannedExperiment("SGD", "SGD", "P11111", "YAL005C", "ALBU_BOVIN", "YBR001W");

        updateProteins();
        assertEquals("Test phosphoprotein", experiment.getProteinInfo("YAL005C").getName());
        assertEquals("MAAAAAAAAAAAAAAAAAARKTSPLNFKAAAAA", experiment.getProteinInfo("YAL005C").getSequence());
        assertEquals("Test albumin", experiment.getProteinInfo("YBR001W").getName());
        assertEquals("MKWVTFISLLLLFSSAYSRDEHVKLVNELTEFAK", experiment.getProteinInfo("YBR001W").getSequence());
    }

    @Test
    @Timeout(90)
    void updateProteinsLeavesAnIdThatTheFolderLacksWithoutSequence() throws Exception
    {
        final Experiment experiment = scannedExperiment("NCBI", "NCBI", "P11111", "gi|1111", "ALBU_BOVIN", "gi|2222");

        // gi 2222 is asked for on its own and answered without any record
        updateProteins();
        assertEquals(List.of(), messages());
        assertEquals("phosphoprotein of the test", experiment.getProteinInfo("gi|1111").getName());
        assertEquals("MAAAAAAAAAAAAAAAAAARKTSPLNFKAAAAA", experiment.getProteinInfo("gi|1111").getSequence());
        assertNull(experiment.getProteinInfo("gi|2222"));
    }

    /**
     * File &gt; New of the database given, in a new tab, on a folder with run2.dat (its ids
     * renamed: old, new, ...), then Scan; returns the experiment.
     */
    private static Experiment scannedExperiment(String name, String db, String... renames) throws Exception
    {
        final Path dir = sDriver.mDir.resolve(name);
        String dat = new String(MascotScanDriver.class.getResourceAsStream("ProteinsJobs-run2.dat").readAllBytes());

        for (int i = 0; i < renames.length; i += 2)
        {
            dat = dat.replace(renames[i], renames[i + 1]);
        }
        Files.writeString(Files.createDirectories(dir.resolve("G")).resolve("run2.dat"), dat);
        sDriver.command("New");
        final ExperimentPropertiesFrame frame = sDriver.waitFrame(ExperimentPropertiesFrame.class);
        run(() ->
        {
            ((JTextComponent)field(frame, "mNameEdit")).setText(name);
            ((JComboBox<?>)field(frame, "mDbCombo")).setSelectedItem(db);
            ((JTextComponent)field(frame, "mDirectoryEdit")).setText(dir.toString());
        });
        MascotScanDriver.press(frame, frame, "Create");
        answer("Please select where do you want to create the new experiment?", "New tab");
        waitFor("the experiment " + name, () -> sDriver.mApp.mExperiment.getName().equals(name));
        sDriver.select(new int[] {-1, -1});
        sDriver.scan(null);
        return sDriver.mApp.mExperiment;
    }

    /**
     * File &gt; Import &gt; Protein sequences from "Net"; returns its closing message once the
     * job has ended.
     */
    private static String netImport() throws Exception
    {
        sDriver.click("File", "Import", "Protein sequences");
        final ProteinSequencesImportFrame frame = sDriver.waitFrame(ProteinSequencesImportFrame.class);
        run(() -> ((JComboBox<?>)field(frame, "mSourceCombo")).setSelectedItem("Net"));
        MascotScanDriver.press(frame, frame, "Import");
        final String message = answer("Number of loaded sequences", null);
        sDriver.waitIdle();
        return message;
    }

    /**
     * Data &gt; Proteins &gt; Update proteins with its default boxes; waits for its end.
     */
    private static void updateProteins() throws Exception
    {
        sDriver.click("Data", "Proteins", "Update proteins");
        final ProteinsUpdateFrame frame = sDriver.waitFrame(ProteinsUpdateFrame.class);
        MascotScanDriver.press(frame, frame, "Update");
        waitFor("the closed update dialog", () -> !frame.isVisible());
        sDriver.waitIdle();
    }
}
