// A replacement in stubs/ for the unserved package com.pagosoft.plaf, written from its callers in
// this project (the tab UI of the main window: ixvevo/ui/tabs/MScanPgsTabbedPanePlaf).
package com.pagosoft.plaf;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * The tabbed-pane UI that MScanPgsTabbedPanePlaf extends; it keeps the basic Swing tab painting,
 * layout (createLayoutManager) and tab insets (getTabInsets) for the subclass to change.
 */
public class PgsTabbedPaneUI extends BasicTabbedPaneUI
{
    public PgsTabbedPaneUI()
    {
        super();
    }
}
