package ixvevo.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JInternalFrame;

import org.junit.jupiter.api.Test;

/**
 * Stacked modal dialogs share the glass panel: closing one must not unblock the window while
 * another is still shown, whereas a worker's forced deactivation always unblocks it.
 */
class MScanGlassPanelTest
{
    @Test
    void staysActiveWhileADialogOnItIsShown()
    {
        MScanGlassPanel glass = new MScanGlassPanel();
        JInternalFrame first = new JInternalFrame("first");
        JInternalFrame second = new JInternalFrame("second");

        glass.activate();
        glass.add(first);
        glass.add(second);
        first.setVisible(true);
        second.setVisible(true);

        // the second dialog closes: the first one still needs the blocked window
        second.setVisible(false);
        glass.deactivate();
        assertTrue(glass.isActive());
        assertTrue(glass.isVisible());

        // the first one closes too
        first.setVisible(false);
        glass.deactivate();
        assertFalse(glass.isActive());
        assertFalse(glass.isVisible());
    }

    @Test
    void forcedDeactivationUnblocksDespiteADialog()
    {
        MScanGlassPanel glass = new MScanGlassPanel();
        JInternalFrame dialog = new JInternalFrame("dialog");

        glass.add(dialog);
        dialog.setVisible(true);
        glass.activate(true);
        assertTrue(glass.isWaitCursor());

        glass.deactivate(true);
        assertFalse(glass.isActive());
        assertFalse(glass.isWaitCursor());
        assertFalse(glass.isVisible());
    }
}
