package apps.mascotscan;

import static apps.SwingDriver.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import apps.mascotscan.tree.ExperimentTree;
import ixvevo.ms.exp.Sample;

/**
 * "Sample properties" of the tree's pop-up rename a sample and set its ranges; "Add sample"
 * (a group selected) creates a sample from a result file picked with "Get", which the Scan dialog
 * then reads: the 5 queries of test.dat.
 */
class TreeJobsSampleTest
{
    /** The program, started by the test and closed after it. */
    @RegisterExtension
    final MascotScanDriver mDriver = MascotScanDriver.perTest();

    private MascotScan mApp = null;

    @Test
    @Timeout(120)
    void editsASampleAndAddsOneFromAResultFile(@TempDir Path tmp) throws Exception
    {
        File dat = tmp.resolve("run1.dat").toFile();

        MascotScanDriver.copy("/apps/examples/test.dat", dat.toPath());
        mApp = mDriver.start();
        ExperimentTree tree = mDriver.tree();
        Sample first = mApp.mExperiment.getSample(new int[] {0, 0});

        // Sample 1 renamed, with an RT and a pH range (the pH bounds given the wrong way round)
        MascotScanDriver.select(tree, new int[] {0, 0});
        MascotScanDriver.popup(tree, "Sample properties");
        SamplePropertiesFrame edit = mDriver.waitFrame(SamplePropertiesFrame.class);
        assertEquals("Sample properties: Sample 1 (Group 1)", onEdt(() -> edit.getTitle()));
        onEdt(() ->
        {
            List<JTextField> fields = fields(edit);
            fields.get(0).setText("First");
            fields.get(fields.size() - 4).setText("10");
            fields.get(fields.size() - 3).setText("20");
            fields.get(fields.size() - 2).setText("9");
            fields.get(fields.size() - 1).setText("3");
            return null;
        });
        press(edit, "OK");
        waitFor("the edited sample", () -> !edit.isShowing());
        assertEquals("[[Group 1, [First]]]", onEdt(() -> MascotScanDriver.nodes(tree.mRootNode)));
        assertEquals("First", first.getName());
        assertArrayEquals(new double[] {10, 20}, first.getRtRange());
        assertArrayEquals(new double[] {3, 9}, first.getPhRange());

        // a new sample of the group, from run1.dat
        MascotScanDriver.select(tree, new int[] {0, -1});
        MascotScanDriver.popup(tree, "Add sample");
        SamplePropertiesFrame create = mDriver.waitFrame(SamplePropertiesFrame.class);
        assertEquals("Sample properties: Sample 1 (Group 1)", onEdt(() -> create.getTitle()));
        click(onEdt(() -> find(create, AbstractButton.class, b -> "Get".equals(b.getActionCommand()))));
        chooseFile(dat, null);
        waitFor("the file", () -> dat.getPath().equals(fields(create).get(1).getText()));
        assertEquals("run1", onEdt(() -> fields(create).get(0).getText()));
        press(create, "Create");
        waitFor("the new sample", () -> !create.isShowing());
        assertEquals("[[Group 1, [First, run1]]]", onEdt(() -> MascotScanDriver.nodes(tree.mRootNode)));
        Sample added = mApp.mExperiment.getSample(new int[] {0, 1});
        assertEquals(dat.getPath(), added.getFileName());
        assertEquals("Mascot DAT", added.getFileFormatName());

        // the Scan dialog reads the selected new sample (into a copy that replaces it)
        MascotScanDriver.select(tree, new int[] {0, 1});
        onEdt(() ->
        {
            mApp.actionPerformed(new ActionEvent(mApp, ActionEvent.ACTION_PERFORMED, "Scan"));
            return null;
        });
        ScanFrame scan = mDriver.waitFrame(ScanFrame.class);
        onEdt(() ->
        {
            button(scan, "Scan").doClick();
            return null;
        });
        waitFor("the scan", () -> mApp.mExperiment.getSample(new int[] {0, 1}).isScanned() &&
                                  !mApp.mGlassPanel.isActive());
        assertEquals(5, mApp.mExperiment.getSample(new int[] {0, 1}).getQueriesCount(false));
        assertEquals("run1", mApp.mExperiment.getSample(new int[] {0, 1}).getName());
        assertFalse(mApp.mExperiment.getSample(new int[] {0, 0}).isScanned());
    }

    /**
     * The text fields of the dialog in the order of its layout: name, results file, the search
     * info and parameters, then RT min, RT max, pH min and pH max.
     */
    private static List<JTextField> fields(java.awt.Container dialog)
    {
        return all(dialog, JTextField.class);
    }
}
