/*
 * Runs a thread inside an MScanExceptionGroup whose task throws at once, then looks among all
 * frames for a displayable MScanExternalTextFrame and checks that its text pane starts with the
 * exception's type and message. The text is read on the event thread, and the frame is disposed
 * there afterwards.
 */
package ixvevo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.util.Arrays;

import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import apps.SwingDriver;
import ixvevo.ui.dialogs.MScanExternalTextFrame;

/**
 * An exception no thread of the group catches opens the error window with its stack trace. Needs
 * a display.
 */
class MScanExceptionGroupTest
{
    @Test
    @Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void showsTheErrorOfAThreadThatFailsBeforeItIsSetOnTheGroup() throws Exception
    {
        // The thread has no handler of its own, so when its task throws, the uncaught exception is
        // passed to its thread group, the MScanExceptionGroup given here.
        Thread thread = new Thread(new MScanExceptionGroup(), () -> { throw new IllegalStateException("no config"); });

        thread.start();
        thread.join();
        Frame error = Arrays.stream(Frame.getFrames())
            .filter(frame -> frame instanceof MScanExternalTextFrame && frame.isDisplayable()).findFirst().orElseThrow();
        assertTrue(SwingDriver.onEdt(() -> SwingDriver.find(error, JTextPane.class).getText())
                   .startsWith("java.lang.IllegalStateException: no config"));
        SwingDriver.run(() -> error.dispose());
    }
}
