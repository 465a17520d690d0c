package apps.mascotscan;

import static apps.SwingDriver.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * File &gt; Exit asks while an experiment is scanned; "No" keeps MScan running, "Yes"
 * writes ~/MScan.ini with the recent files and exits; a restart reads them back into File &gt;
 * Recent files, whose entry opens the saved experiment again. The exit itself is caught (a
 * security manager refuses it), so the test's virtual machine goes on.
 */
@SuppressWarnings("removal")
class WindowJobsExitTest
{
    /** The program, started by the test and closed after it. */
    @RegisterExtension
    final MascotScanDriver mDriver = MascotScanDriver.perTest();

    /** The program started again, closed after the test. */
    @RegisterExtension
    final MascotScanDriver mRestartedDriver = MascotScanDriver.perTest();

    private MascotScan mApp = null;
    private MascotScan mRestarted = null;
    private String mHome = null;

    @AfterEach
    void close() throws Exception
    {
        System.setProperty("user.home", mHome);
    }

    @Test
    @Timeout(180)
    void exitAsksWritesTheRecentFilesAndARestartReadsThemBack(@TempDir Path tmp) throws Exception
    {
        final File saved = tmp.resolve("jobs.exp2").toFile();
        final File ini = tmp.resolve("MScan.ini").toFile();
        final AtomicBoolean exited = new AtomicBoolean(false);
        final SecurityManager noExit = new SecurityManager()
        {
            @Override
            public void checkPermission(Permission perm)
            {
            }

            @Override
            public void checkExit(int status)
            {
                throw new SecurityException("exit " + status);
            }
        };

        mHome = System.getProperty("user.home");
        System.setProperty("user.home", tmp.toString());
        mApp = mDriver.start();
        mDriver.scannedExperiment(MascotScanDriver.runsDir(tmp));

        // File > Save: the saved file becomes a recent file
        mDriver.click("File", "Save");
        chooseFile(saved, null);
        waitFor("the saved experiment", () -> saved.exists() && !mApp.mGlassPanel.isActive());
        assertEquals(List.of(saved.getPath()), onEdt(() -> List.copyOf(mApp.mConfig.mRecentFiles)));

        // File > Exit with a scanned experiment asks; "No" changes nothing
        final JMenuItem exit = fileItem(mApp, "Exit");
        SwingUtilities.invokeLater(() -> exit.doClick());
        press(question(), "No");
        onEdt(() -> null);
        assertTrue(mApp.isShowing());
        assertFalse(ini.exists());

        // "Yes" writes the ini file, then exits
        System.setSecurityManager(noExit);
        try
        {
            SwingUtilities.invokeLater(() ->
            {
                try
                {
                    exit.doClick();
                }
                catch (SecurityException se)
                {
                    exited.set(true);
                }
            });
            press(question(), "Yes");
            waitFor("the exit", () -> exited.get());
        }
        finally
        {
            System.setSecurityManager(null);
        }
        assertEquals("[RECENT FILES]\n" + saved.getPath() + "\n",
                     new String(Files.readAllBytes(ini.toPath()), StandardCharsets.UTF_8).replace("\r\n", "\n"));

        // a restart lists it under File > Recent files...; the entry opens the experiment
        mRestarted = mRestartedDriver.start();
        final JMenuItem recent = onEdt(() ->
        {
            JMenu submenu = (JMenu)mRestarted.getJMenuBar().getMenu(0).getItem(2);
            for (int i = 0; i < submenu.getItemCount(); i++)
            {
                if ((submenu.getItem(i) != null) && saved.getPath().equals(submenu.getItem(i).getToolTipText()))
                {
                    return submenu.getItem(i);
                }
            }
            return null;
        });
        assertNotNull(recent, "no recent file entry");
        assertEquals("1: jobs", recent.getText());
        SwingUtilities.invokeLater(() -> recent.doClick());
        waitFor("the opened experiment", () -> saved.getPath().equals(mRestarted.mExperiment.getFilename()) &&
                                               !mRestarted.mGlassPanel.isActive());
        assertEquals("Jobs", mRestarted.mExperiment.getName());
        assertEquals(2, mRestarted.mExperiment.getSamplesCount());
        assertTrue(mRestarted.mExperiment.isScanned());
    }

    /**
     * The item of the File menu with the text.
     */
    private static JMenuItem fileItem(MascotScan app, String item) throws Exception
    {
        return onEdt(() -> menuItem(app.getJMenuBar(), "File", item));
    }

    /**
     * Waits for the exit question, a dialog of its own.
     */
    private static JOptionPane question() throws Exception
    {
        return optionPane("There are opened experiments.");
    }
}
