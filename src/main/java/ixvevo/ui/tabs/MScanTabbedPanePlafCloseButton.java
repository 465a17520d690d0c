/*
 * A borderless, unfilled, non-focusable button whose action command is "CloseTab" plus the index
 * it was made for. As a UIResource, JTabbedPane.add keeps it as a plain child rather than making a
 * tab.
 */
package ixvevo.ui.tabs;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.plaf.UIResource;

import ixvevo.ui.MScanGuiTools;

final class MScanTabbedPanePlafCloseButton extends JButton implements UIResource
{
    public MScanTabbedPanePlafCloseButton(int index)
    {
        super();

        setActionCommand("CloseTab" + String.valueOf(index));

        MScanGuiTools.setButtonIcons(this, "tab_close");
        setBorder(BorderFactory.createEmptyBorder());
        setContentAreaFilled(false);
        setFocusable(false);
        setToolTipText("Close");
    }
}
