package ixvevo.ui.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dialog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import apps.SwingDriver;
import apps.htmlviewer.HtmlViewer;

/**
 * A dialog asked for as modal blocks its own window tree only; one asked for as modeless blocks
 * nothing. Needs a display.
 */
class MScanExternalDialogFrameTest
{
    @Test
    @Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void isModalOnlyWhenAskedTo() throws Exception
    {
        SwingDriver.run(() ->
        {
            HtmlViewer parent = new HtmlViewer(null, "Help", null);

            assertEquals(Dialog.ModalityType.DOCUMENT_MODAL, new MScanExternalDialogFrame(parent, "Modal", true, false).getModalityType());
            assertEquals(Dialog.ModalityType.MODELESS, new MScanExternalDialogFrame(parent, "Modeless", false, false).getModalityType());
            parent.dispose();
        });
    }
}
