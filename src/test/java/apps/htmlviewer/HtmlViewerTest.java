package apps.htmlviewer;

import static apps.SwingDriver.find;
import static apps.SwingDriver.menuItem;
import static apps.SwingDriver.onEdt;
import static apps.SwingDriver.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The HTML viewer started from its main on a local page: the page shows, its link, Back, the
 * address box and Help (its own page in help/HTMLViewer/ of the program folder) work. Needs a
 * display (CI runs the tests under xvfb-run).
 */
class HtmlViewerTest
{
    @TempDir
    Path mDir;

    @Test
    @Timeout(60)
    void browsesLocalPagesAndOpensItsHelp() throws Exception
    {
        HtmlViewer viewer = null;
        String page1 = null;
        String page2 = null;

        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Files.write(mDir.resolve("page1.html"), ("<html><body><h1>Page one</h1>" +
            "<p><a href=\"page2.html\">Go to page two</a></p></body></html>")
            .getBytes(StandardCharsets.UTF_8));
        Files.write(mDir.resolve("page2.html"),
            "<html><body><h1>Page two</h1></body></html>".getBytes(StandardCharsets.UTF_8));
        page1 = mDir.resolve("page1.html").toUri().toURL().toString();
        page2 = mDir.resolve("page2.html").toUri().toURL().toString();

        HtmlViewer.main(new String[] {page1});
        try
        {
            viewer = findViewer();
            assertNotNull(viewer, "no viewer window");
            assertTrue(viewer.isShowing());
            waitForPage(viewer, "page1.html", "Page one");

            // a click on the link
            clickText(viewer, "Go to page two");
            waitForPage(viewer, "page2.html", "Page two");

            // the Back button
            final AbstractButton back = find(viewer.getContentPane(), AbstractButton.class,
                b -> "Back".equals(b.getActionCommand()));
            assertTrue(back.isEnabled());
            SwingUtilities.invokeAndWait(() -> back.doClick());
            waitForPage(viewer, "page1.html", "Page one");

            // an address typed in the address box and Enter
            final HtmlViewer v = viewer;
            final String typed = page2;
            SwingUtilities.invokeAndWait(() ->
            {
                JTextField editor = (JTextField)v.mUrlCombo.getEditor().getEditorComponent();
                editor.setText(typed);
                editor.postActionEvent();
            });
            waitForPage(viewer, "page2.html", "Page two");
            // the address box remembers each page once, the latest on top
            assertEquals(2, viewer.mUrlCombo.getItemCount());
            assertTrue(viewer.mUrlCombo.getItemAt(0).endsWith("page2.html"));

            // Help > Help shows help/HTMLViewer/index.html of the program folder; without it an
            // error dialog would block the event thread, hence invokeLater
            final JMenuItem help = onEdt(() -> menuItem(v.getJMenuBar(), "Help", "Help"));
            assertNotNull(help, "no menu item Help > Help");
            SwingUtilities.invokeLater(() -> help.doClick());
            waitForPage(viewer, "help" + File.separator + "HTMLViewer" + File.separator +
                        "index.html", "HTMLViewer help");
        }
        finally
        {
            if (viewer != null)
            {
                final HtmlViewer v = viewer;
                SwingUtilities.invokeAndWait(() -> v.dispose());
            }
        }
    }

    private static HtmlViewer findViewer()
    {
        for (Frame frame : Frame.getFrames())
        {
            if (frame instanceof HtmlViewer && frame.isDisplayable())
            {
                return (HtmlViewer)frame;
            }
        }
        return null;
    }

    /**
     * Waits until the page with the given end of address is shown with the text, and the busy
     * state of the loading is over.
     */
    private static void waitForPage(HtmlViewer viewer, String urlEnd, String text)
        throws Exception
    {
        waitFor("the page " + urlEnd + " with " + text, () ->
        {
            String url = viewer.mHtmlPanel.getPage() == null ? null : viewer.mHtmlPanel.getPage().toString();
            return url != null && url.replace('/', File.separatorChar).endsWith(urlEnd) &&
                textOf(viewer.mHtmlPanel.getDocument()).contains(text) && !viewer.mGlassPanel.isActive();
        });
    }

    private static String textOf(Document document) throws Exception
    {
        return document.getText(0, document.getLength());
    }

    /**
     * Clicks with the mouse on a text of the page, as a user does on a link.
     */
    private static void clickText(HtmlViewer viewer, String text) throws Exception
    {
        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                int offset = textOf(viewer.mHtmlPanel.getDocument()).indexOf(text) + 1;
                Rectangle r = viewer.mHtmlPanel.modelToView2D(offset).getBounds();
                long now = System.currentTimeMillis();
                viewer.mHtmlPanel.dispatchEvent(new MouseEvent(viewer.mHtmlPanel,
                    MouseEvent.MOUSE_CLICKED, now, InputEvent.BUTTON1_DOWN_MASK,
                    r.x + 1, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
            }
            catch (Exception e)
            {
                throw new AssertionError(e);
            }
        });
    }
}
