/*
 * Stacks the desktop above an empty text area in a vertical split pane, with the divider set 1000
 * pixels down and one-touch expansion enabled.
 */
package apps.mascotscan;

import javax.swing.JSplitPane;
import javax.swing.JTextArea;

import ixvevo.ui.MScanDesktop;

public final class MascotScanDesktop extends JSplitPane {

    public MascotScanDesktop(MScanDesktop desktop){

        super(JSplitPane.VERTICAL_SPLIT, desktop, new JTextArea());
        setOneTouchExpandable(true);
        setDividerLocation(1000);

    }

}
