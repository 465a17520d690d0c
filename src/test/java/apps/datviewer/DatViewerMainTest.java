package apps.datviewer;

import static apps.SwingDriver.all;
import static apps.SwingDriver.chooseFile;
import static apps.SwingDriver.clickMenu;
import static apps.SwingDriver.messages;
import static apps.SwingDriver.onEdt;
import static apps.SwingDriver.waitFor;
import static apps.SwingDriver.waitForValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The DAT viewer started on its own (its main): File > Open of a Mascot .dat reads it and lists
 * its queries, with no error. Only that start loads the mass tables here (each test class runs in
 * a JVM of its own). Needs a display (CI runs the tests under xvfb-run).
 */
class DatViewerMainTest
{
    @TempDir
    Path mDir;

    @Test
    @Timeout(60)
    void opensADatFileOnItsOwn() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Path dat = mDir.resolve("tiny.dat");
        Files.writeString(dat, DatViewerTest.DAT);

        DatViewer.main(new String[0]);
        DatViewer viewer = waitForValue("the viewer", () ->
        {
            for (Frame frame : Frame.getFrames())
            {
                if (frame instanceof DatViewer && frame.isShowing())
                {
                    return (DatViewer)frame;
                }
            }
            return null;
        });
        try
        {
            clickMenu(viewer.getJMenuBar(), "File", "Open");
            chooseFile(dat.toFile(), ".dat");
            // read, or refused with a message
            waitFor("the file read", () -> !viewer.mGlassPanel.isActive() &&
                (viewer.getDatFile() != null || !messages().isEmpty()));
            assertEquals(List.of(), messages());
            JTree tree = all(viewer, JTree.class).get(0);
            assertEquals("tiny.dat (2 queries)", onEdt(() -> tree.getModel().getRoot().toString()));
            assertEquals(2, onEdt(() -> tree.getModel().getChildCount(tree.getModel().getRoot())));
        }
        finally
        {
            SwingUtilities.invokeAndWait(() -> viewer.dispose());
        }
    }
}
