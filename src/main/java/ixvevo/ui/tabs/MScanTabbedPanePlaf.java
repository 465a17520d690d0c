/*
 * Uses the same close-button scheme as the PgsTabbedPaneUI variant, built on MetalTabbedPaneUI.
 * getTabInsets reserves room at each tab's right edge, and the layout manager from
 * createLayoutManager places a button there for every tab after the normal layout. Each button's
 * list position equals its tab index, and its clicks go to the frame given at construction.
 */
package ixvevo.ui.tabs;

import java.awt.Container;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

import ixvevo.ui.MScanFrame;

public final class MScanTabbedPanePlaf extends MetalTabbedPaneUI
{
    private MScanFrame mParent = null;

    public MScanTabbedPanePlaf(MScanFrame frame)
    {
        super();

        mParent = frame;
    }

    @Override
    protected LayoutManager createLayoutManager()
    {
        return new MScanTabbedPanePlafLayout(mParent);
    }

    @Override
    protected Insets getTabInsets(int tabPlacement, int tabIndex)
    {
        final Insets DEFAULT_INSETS = (Insets)super.getTabInsets(tabPlacement, tabIndex).clone();

        // extra room on the right for the close button
        DEFAULT_INSETS.right += 30;
        DEFAULT_INSETS.bottom += 2;

        return DEFAULT_INSETS;
    }

    /**
     * TabbedPaneLayout here is MetalTabbedPaneUI's own inner layout, so Metal's tab layout runs
     * before the buttons are placed.
     */
    final class MScanTabbedPanePlafLayout extends TabbedPaneLayout
    {
        private MScanFrame mParent = null; 
        private ArrayList mCloseButtons = null;

        public MScanTabbedPanePlafLayout(MScanFrame frame)
        {
            super();

            mParent = frame;
            mCloseButtons = new ArrayList();
        }

        public void layoutContainer(Container parent)
        {
            JButton button = null;
            Rectangle tabRect = null;
            int tabIndex = -1;

            super.layoutContainer(parent);

            // Only grows the list: a new button gets the current list size as its index, so with 2
            // buttons and 4 tabs it makes buttons 2 and 3.
            while (tabPane.getTabCount() > mCloseButtons.size())
            {
                button = new MScanTabbedPanePlafCloseButton(mCloseButtons.size());
                button.addActionListener(mParent);
                mCloseButtons.add(button);
            }

            tabRect = new Rectangle();

            for (tabIndex = 0; tabIndex < tabPane.getTabCount(); tabIndex++)
            {
                tabRect = getTabBounds(tabIndex, tabRect);
                button = (JButton)mCloseButtons.get(tabIndex);
                button.setLocation(tabRect.x + tabRect.width - 20, tabRect.y + 5);
                button.setSize(13,11);
                tabPane.add(button);
            }

            // close buttons of tabs that no longer exist
            for (; tabIndex < mCloseButtons.size(); tabIndex++)
            {
                // Buttons beyond the tab count leave the pane but stay in the list for reuse.
                tabPane.remove((JButton)mCloseButtons.get(tabIndex));
            }
        }
    }
}
