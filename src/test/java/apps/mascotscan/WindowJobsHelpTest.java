package apps.mascotscan;

import static apps.SwingDriver.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;

import apps.htmlviewer.HtmlViewer;

/**
 * Help &gt; Help opens help/MScan/index.html of the program folder in the help viewer;
 * F1 in a dialog opens the dialog's topic page in the same viewer; Help &gt; About shows the
 * program's name and version.
 */
class WindowJobsHelpTest
{
    /** The program, started by the test and closed after it. */
    @RegisterExtension
    final MascotScanDriver mDriver = MascotScanDriver.perTest();

    private MascotScan mApp = null;

    @AfterEach
    void close() throws Exception
    {
        onEdt(() ->
        {
            HtmlViewer viewer = HtmlViewer.getFrame(mApp, "MScan help");
            if (viewer != null)
            {
                viewer.dispose();
            }
            return null;
        });
    }

    @Test
    @Timeout(120)
    void helpOpensTheIndexAndF1TheTopicOfEachDialog() throws Exception
    {
        mApp = mDriver.start();

        mDriver.click("Help", "Help");
        HtmlViewer viewer = page("index.html", "MScan help");

        // F1 in the Scan dialog, the tree's group and experiment dialogs
        onEdt(() ->
        {
            mApp.actionPerformed(new ActionEvent(mApp, ActionEvent.ACTION_PERFORMED, "Scan"));
            return null;
        });
        pressF1(mDriver.waitFrame(ScanFrame.class));
        assertTrue(viewer == page("scan.html", "Scan samples"));

        MascotScanDriver.select(mDriver.tree(), new int[] {0, -1});
        MascotScanDriver.popup(mDriver.tree(), "Group properties");
        pressF1(mDriver.waitFrame(SamplesGroupPropertiesFrame.class));
        page("group_info.html", "Group properties");

        MascotScanDriver.popup(mDriver.tree(), "Experiment properties");
        pressF1(mDriver.waitFrame(ExperimentPropertiesFrame.class));
        page("exp_info.html", "Experiment properties");
    }

    @Test
    @Timeout(120)
    void aboutShowsNameAndVersion() throws Exception
    {
        mApp = mDriver.start();

        mDriver.click("Help", "About");
        JOptionPane about = optionPane("MScan 2.0");
        assertEquals("MScan 2.0 (14.09.2016)" + MascotScan.APP_INFO, about.getMessage());
        assertNotNull(about.getIcon());
        press(about, "OK");
        waitFor("the closed message", () -> !about.isShowing());
    }

    /**
     * Presses F1 in the first text field of the dialog (in its first component otherwise).
     */
    private static void pressF1(JInternalFrame dialog) throws Exception
    {
        onEdt(() ->
        {
            Component target = find(dialog.getContentPane(), JTextField.class);
            target = (target == null) ? dialog.getContentPane().getComponent(0) : target;
            target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                                              KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
    }

    /**
     * Waits until the help viewer shows help/MScan/name with the heading, and returns it.
     */
    private HtmlViewer page(String name, String heading) throws Exception
    {
        final String end = "help" + File.separator + "MScan" + File.separator + name;

        waitFor(name, () ->
        {
            HtmlViewer viewer = HtmlViewer.getFrame(mApp, "MScan help");
            JEditorPane pane = (viewer == null) ? null : find(viewer.getContentPane(), JEditorPane.class);
            return (pane != null) && viewer.isShowing() && (pane.getPage() != null) &&
                   new File(pane.getPage().getPath()).getPath().endsWith(end) &&
                   pane.getDocument().getText(0, pane.getDocument().getLength()).contains(heading);
        });
        return onEdt(() -> HtmlViewer.getFrame(mApp, "MScan help"));
    }
}
