package apps.mascotscan;

import static apps.SwingDriver.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import apps.mascotscan.tree.ExperimentTree;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;

/**
 * The tree's pop-up merges two scanned samples into a new sample (the sources deleted),
 * then splits the merged sample back into a new group of one sample per source, each with the
 * queries of its .dat file.
 */
class TreeJobsMergeSplitTest
{
    /** The program, started by the test and closed after it. */
    @RegisterExtension
    final MascotScanDriver mDriver = MascotScanDriver.perTest();

    private MascotScan mApp = null;

    @Test
    @Timeout(180)
    void mergesTwoSamplesAndSplitsThemBack(@TempDir Path tmp) throws Exception
    {
        mApp = mDriver.start();
        Experiment experiment = mDriver.scannedExperiment(MascotScanDriver.runsDir(tmp));
        ExperimentTree tree = mDriver.tree();

        // run1 (5 queries) of group A and run2 (3 queries) of group B, merged into group A
        MascotScanDriver.select(tree, new int[] {0, 0}, new int[] {1, 0});
        MascotScanDriver.popup(tree, "Merge samples");
        SamplesMergeFrame merge = mDriver.waitFrame(SamplesMergeFrame.class);
        assertEquals("samples_merged", onEdt(() -> merge.mNameEdit.getText()));
        assertTrue(onEdt(() -> merge.mDeleteCheck.isSelected()));
        press(merge, "OK");
        waitFor("the merged sample", () -> experiment.getGroup(0).getSample("samples_merged") != null &&
                                           !merge.isShowing());
        onEdt(() -> null);
        Sample merged = experiment.getGroup(0).getSample("samples_merged");
        assertEquals("[[A, [samples_merged]], [B]]", onEdt(() -> MascotScanDriver.nodes(tree.mRootNode)));
        assertEquals(1, experiment.getSamplesCount());
        assertEquals(8, merged.getQueriesCount(false));
        assertTrue(merged.isMerged());

        // split the merged sample into a new group, deleting it: group A is left empty and goes
        MascotScanDriver.select(tree, new int[] {0, 0});
        MascotScanDriver.popup(tree, "Split sample");
        SampleSplitFrame split = mDriver.waitFrame(SampleSplitFrame.class);
        assertEquals("samples_merged_splitted", onEdt(() -> split.mNameEdit.getText()));
        onEdt(() ->
        {
            split.mDeleteCheck.setSelected(true);
            return null;
        });
        press(split, "OK");
        waitFor("the split group", () -> experiment.getGroup("samples_merged_splitted") != null &&
                                         !split.isShowing() && !mApp.mGlassPanel.isActive());
        onEdt(() -> null);
        assertEquals("[[B], [samples_merged_splitted, [run1, run2]]]", onEdt(() -> MascotScanDriver.nodes(tree.mRootNode)));
        assertFalse(experiment.getGroup("samples_merged_splitted").getSample("run1").isMerged());
        assertEquals(5, experiment.getGroup("samples_merged_splitted").getSample("run1").getQueriesCount(false));
        assertEquals(3, experiment.getGroup("samples_merged_splitted").getSample("run2").getQueriesCount(false));
    }
}
